/*
 * Aligns several spectra with the MALDIquant R package. Every input is loaded into an R list, then
 * the alignment parameter script and the caller's overrides are evaluated and the intra-sample
 * alignment script runs. Each aligned mass vector is read back and paired with that input's
 * original intensities.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.alignment;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.r.Util;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.Map;

import org.rosuda.JRI.Rengine;

public class MaldiQuantAlignment implements SampleAligner, ROperation {

    private static final long serialVersionUID = 7382395556678055741L;
    public static final String TOLERANCE_PARAMETER = "tolerance";
    public static final String POP_PARAMETER = "POP";

    
    private Map<String, Float> parameters;
    
	public MaldiQuantAlignment(Map<String, Float> parameters){
	    this.parameters = parameters;
	}
    
	/* (non-Javadoc)
     * @see es.pelvefen.ei.sing.rawms.preprocessing.alignment.SampleAligner#preprocess(es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData[])
     */
    @Override
    public SpectrumData[] preprocess(SpectrumData[] data) {
        SpectrumData[] toret = new SpectrumData[data.length];
        Rengine engine = RengineFactory.getEngine();

        engine.eval("library(\"MALDIquant\");");

        initializeSpectra(data);

        // Launch the scripts to execute MALDIquant alignment
        RScripts.evalScript(RScripts.ALIGNMENT_MALDIQ_PARAMETERS);
        // These assignments run after the parameters script, so they override its defaults; for
        // example, the key tolerance with value 0.002 evaluates as tolerance <- 0.002.
        for(String s : parameters.keySet()){
            engine.eval(s + " <- "+parameters.get(s));
        }
        RScripts.evalScript(RScripts.INTRA_SAMPLE_ALIGNMENT_MALDIQ);
        for (int i=0; i<data.length; i++) {
            // Empty spectra skip R and come back empty, with their field names kept.
            if (data[i].isEmpty()) {
                toret[i] = new SpectrumData(data[i].getSimpleName(), data[i].getSource(), data[i].getPeakIntensity(), data[i].getFieldNames());
            } else {
                // R lists are 1-based, hence i + 1; this relies on binnedPeaks, made by the
                // alignment script, holding one entry per input in input order.
                engine.eval("spectrumMasses <- as.double(mass(binnedPeaks[[" + (i + 1) + "]]))");
                Util.createMatrix(data[i].getIntensities(), "spectrumIntensities");
                
                toret[i] = RScripts.readPreprocessedSpectrum(data[i]);
            }
        }

        return toret;
    }

    /**
     * Creates the required datastructures for performing the alignment
     * 
     * @param data
     */
    public static void initializeSpectra(SpectrumData[] data) {
        Rengine engine = RengineFactory.getEngine();

        engine.eval("samplesSpectra <- list();");
        for (SpectrumData spectrum : data) {
            Util.createMatrix(spectrum.getIntensities(), "spectrumIntensities");
            Util.createMatrix(spectrum.getMasses(), "spectrumMasses");

            // Wraps the current globals as a MALDIquant MassPeaks object and appends it, so
            // samplesSpectra follows the order of data.
            engine.eval("spectrum <- createMassPeaks(as.numeric(spectrumMasses), as.numeric(spectrumIntensities));");
            engine.eval("samplesSpectra <- c(samplesSpectra, spectrum);");

        }
    }
}
