/*
 * Stand-in for PileLine's FilteredBufferedReader (es.cnio.bioinfo.pileline.io), which no registry
 * serves: a BufferedReader whose readLine skips the lines its LineFilter rejects.
 */
package es.cnio.bioinfo.pileline.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class FilteredBufferedReader extends BufferedReader {

	private final LineFilter filter;

	public FilteredBufferedReader(Reader in, LineFilter filter) {
		super(in);
		this.filter = filter;
	}

	@Override
	public String readLine() throws IOException {
		String line;
		while ((line = super.readLine()) != null) {
			if (filter.accept(line)) {
				return line;
			}
		}
		return null;
	}
}
