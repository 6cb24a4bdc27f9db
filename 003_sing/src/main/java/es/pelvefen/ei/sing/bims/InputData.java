/*
 * A deprecated read-only view that gives the samples, their counts, and the ids of samples and
 * masses by index.
 */
package es.pelvefen.ei.sing.bims;

import java.util.List;

@Deprecated
public interface InputData {
	public List<InputDataSample> getSamples();
	
	public int countSamples();
	public int countMasses();
	
	public String getSampleId(int index);
	public String getMassId(int index);
}
