/*
 * Stand-in for PileLine's LineFilter (es.cnio.bioinfo.pileline.io), which no registry serves: decides
 * which lines FilteredBufferedReader and FilteredPrintStream let through.
 */
package es.cnio.bioinfo.pileline.io;

public interface LineFilter {
	public boolean accept(String line);
}
