/*
 * Keeps only the peaks whose intensity reaches the threshold stored under min_intensity, and
 * returns them in a separate spectrum object.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.filtering;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.HashMap;

public class IntensityFilter implements PeakFilter{

	private static final long serialVersionUID = 7382395556678055741L;
	//Parameters
	public static final String MIN_INTENSTY = "min_intensity";
	
	
	private HashMap<String,String> parameters;
	
	public IntensityFilter(HashMap<String, String> parameters) {
		this.parameters = parameters;
	}

	@Override
	public SpectrumData preprocess(SpectrumData data) {
		
		SpectrumData sdToret = data.clone();
		// Cloning and then emptying gives a result that keeps whatever clone carries over, but
		// holds no measurements.
		sdToret.removeAllElements();
		
		// Throws if the key is absent or its text is not numeric.
		float minIntensity = Float.valueOf(parameters.get(MIN_INTENSTY));
		
		for(IPeak peak : data){
			// The test is inclusive: with a minimum of 5.0, a peak of 5.0 is kept and a peak of
			// 4.9 is dropped.
			if(peak.getIntensity()>=minIntensity)
				sdToret.addMeasurement(peak.getMass(), peak.getIntensity());
		}
		return sdToret;
	}
	
}
