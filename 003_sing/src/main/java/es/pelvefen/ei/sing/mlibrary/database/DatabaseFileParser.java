/*
 * Declares a parser type that has only a no-argument constructor and holds no state.
 */
package es.pelvefen.ei.sing.mlibrary.database;

public class DatabaseFileParser {
	
	public DatabaseFileParser() {
		
	}
	
}
