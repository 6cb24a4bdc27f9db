/*
 * Aligns spectra in Java by pooling every peak, tagged with its spectrum index, into a
 * ForwardPeakUnification. Each spectrum is then rebuilt at the reference masses that the
 * unification assigns to it, keeping each original peak's intensity.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.alignment;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.ForwardPeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassAndReference;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassReferences;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SingForwardAlignment implements SampleAligner {

    private static final long serialVersionUID = 7382395556678055741L;
    protected final MassPeptideToleranceType peptideToleranceType;
    protected final float massPeptideTolerance;
  
    private PeakUnification.ReferenceType referenceType = PeakUnification.ReferenceType.AVG;
    
    public static final String TOLERANCE_TYPE_PARAMETER = "tolerance_type";
    public static final String TOLERANCE_PARAMETER = "tolerance";
    public static final String REFERENCE_TYPE_PARAMETER = "reference_type";

	/**
	 * The map must hold a Float under tolerance, a MassPeptideToleranceType under tolerance_type
	 * and a PeakUnification.ReferenceType under reference_type. A wrong type fails the cast, a
	 * missing tolerance fails unboxing, and the AVG default is replaced by whatever reference_type
	 * holds.
	 */
	public SingForwardAlignment(HashMap<String, Object> parameters) {
		
		massPeptideTolerance = (Float) parameters.get(TOLERANCE_PARAMETER);
	    peptideToleranceType = (MassPeptideToleranceType) parameters.get(TOLERANCE_TYPE_PARAMETER);
	    referenceType = (PeakUnification.ReferenceType) parameters.get(REFERENCE_TYPE_PARAMETER);
    
	}

    /* (non-Javadoc)
     * @see es.pelvefen.ei.sing.rawms.preprocessing.alignment.SampleAligner#preprocess(es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData[])
     */
    @Override
    public SpectrumData[] preprocess(SpectrumData[] data) {
        SpectrumData[] toret = new SpectrumData[data.length];

		List<PeakUnification.IndexedPeak> masses = new ArrayList<PeakUnification.IndexedPeak>();
		for (int i = 0; i < data.length; i++) {
			for (IPeak peak : data[i]) {
				// The index i lets the unification report reference masses back per spectrum.
				masses.add(new PeakUnification.IndexedPeak(peak.getMass(), peak.getIntensity(), i));
			}
		}

		PeakUnification unification = new ForwardPeakUnification(data.length,
				massPeptideTolerance, masses, referenceType, peptideToleranceType);
		for (int i = 0; i < data.length; i++) {
			SpectrumData currentSData = new SpectrumData(data[i].getSimpleName(), data[i].getSource(), massPeptideTolerance);
			// The single-element list makes this outer loop run exactly once, over the references
			// for spectrum i.
			for (MassReferences m : Arrays.asList(new MassReferences[]{unification.getReferenceMasses(i)})) {
				for (MassAndReference mar : m) {
					// Each measurement takes the reference mass but the intensity found at the
					// peak's original mass in the input spectrum.
					currentSData.addMeasurement(mar.getReference(), data[i].getMeasurement(mar.getMass()).getIntensity());
				}
			}
			toret[i] = currentSData;
		}

        return toret;
    }
}
