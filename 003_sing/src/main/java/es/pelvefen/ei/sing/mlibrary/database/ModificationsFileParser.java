/*
 * Declares a class with no fields or methods, so it carries no behaviour.
 */
package es.pelvefen.ei.sing.mlibrary.database;

public class ModificationsFileParser {

}
