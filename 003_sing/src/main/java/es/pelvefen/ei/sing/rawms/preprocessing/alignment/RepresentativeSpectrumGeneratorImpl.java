/*
 * Builds one representative spectrum by keeping each mass that occurs in at least the POP fraction
 * of the inputs, paired with its mean intensity.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.alignment;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepresentativeSpectrumGeneratorImpl implements RepresentativeSpectrumGenerator {

    private HashMap<String, Float> parameters;
    private static final long serialVersionUID = 1L;
    
    
    public RepresentativeSpectrumGeneratorImpl(HashMap<String, Float> parameters){
	this.parameters = parameters;
    }
    @Override
    public SpectrumData preprocess(SpectrumData[] data) {
	// Requires at least one spectrum: the name comes from the first one, the source is empty and
	// the peak intensity is zero.
	SpectrumData representativeSpectrum = new SpectrumData(data[0].getSimpleName(),"",0.0f);
	HashMap<Float, List<Float>> popMatrix = new HashMap<Float, List<Float>>();
	for(SpectrumData d : data){
	    for(IPeak peak : d){
		// Masses are grouped by exact float equality, so peaks merge only when the inputs already
		// share identical masses.
		if(popMatrix.get(peak.getMass())==null){
		    popMatrix.put(peak.getMass(), new ArrayList<Float>());
		}
		popMatrix.get(peak.getMass()).add(peak.getIntensity());
	    }
	}
	
	// Keep only the masses present in at least the given fraction of spectra
	Float pop = parameters.get(POP_PARAMETER);
	for(Float mass : popMatrix.keySet()){
	    // Example: a mass seen in 3 of 4 spectra gives 0.75, so with POP at 0.5 it is kept with
	    // the mean of its three intensities.
	    float currentPop = popMatrix.get(mass).size()/(float) data.length;
	    if(currentPop >= pop){
		Float meanIntensity = 0.0f;
		for(Float intensity : popMatrix.get(mass)){
		    meanIntensity+=intensity;
		}
		meanIntensity/=popMatrix.get(mass).size();
		representativeSpectrum.addMeasurement(mass.floatValue(), meanIntensity.floatValue());
	    }
	}	
	return representativeSpectrum;
    }

}
