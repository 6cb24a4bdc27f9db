/*
 * Stand-in for jmzML's Constants (uk.ac.ebi.jmzml.xml), which no registry here serves: the element
 * paths (below the mzML root) that MzMLUnmarshaller counts and unmarshals.
 */
package uk.ac.ebi.jmzml.xml;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Constants {

	public static final Set<String> XML_INDEXED_XPATHS = Collections.unmodifiableSet(new LinkedHashSet<String>(Arrays.asList(
			"/mzML/cvList",
			"/mzML/fileDescription",
			"/mzML/softwareList",
			"/mzML/run/spectrumList/spectrum")));
}
