package es.pelvefen.ei.sing.rawms.baseline;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.r.Util;
import es.pelvefen.ei.sing.rawms.rawdata.DataUtil;
import es.pelvefen.ei.sing.rawms.rawdata.RAWData;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

/**
 * Baseline (offset) removal
 * 
 */
public class PROcessBaselineCorrection implements BaselineCorrector {

	private static final long serialVersionUID = 1L;
	
	public final static String PROcessLibrary = "library(PROcess)";

	
	// baseline method. 
	public enum BaselineMethods {
		/**
		 * Each value is passed verbatim to bslnoff as its method argument.
		 */
		PROCESS_APPROX("approx"), PROCESS_LOESS("loess");

		private String value;

		BaselineMethods(String text) {
			this.value = text;
		}

		public String toString() {
			return this.value;
		}

	}

	private BaselineMethods baselinemethod; // approximation method
	private float bw; // bandwidth for loess

	
	/* These are the baseline correction parameters required for the PROcess
	 * R package 
	 * */
	
	/**
	 * approx method, and 0.1 bandwith for loess
	 */
	public PROcessBaselineCorrection() {
		this(BaselineMethods.PROCESS_APPROX, 0.1f);
	}

	
	/**
	 * baseline correction with specific values for the baseline correction
	 * parameters
	 * 
	 * @param baselinemethod
	 * @param bw
	 */
	public PROcessBaselineCorrection(BaselineMethods baselinemethod, float bw) {
		this.baselinemethod = baselinemethod;
		this.bw = bw;
	}

	/**
	 * Given an array of mz and intensities, a baseline correction method, and
	 * its parameters (fixed to 0.1)
	 * 
	 * @param mz
	 * @param intensities
	 * @return A RAWData object with the baseline correction applied
	 */
	public static RAWData baselineCorrection(BaselineMethods method,
			double[] mz, double[] intensities) {
		// Uses 0.1 as the loess bandwidth, the same default as the no-argument constructor.
		return baselineCorrection(method, 0.1, mz, intensities);
	}

	public static RAWData baselineCorrection(BaselineMethods method,
			double bwD, double[] mz, double[] intensities) {
		RAWData result = null;
		Rengine engine = RengineFactory.getEngine();
		// Other code that also locks on the engine cannot interleave its R calls with the clear,
		// build, run and read steps below.
		synchronized (engine) {
			// Clears the whole R workspace, including variables set by other code, so original and
			// bseoff start empty.
			engine.eval("rm(list=ls(all=TRUE));");
			Util.createMatrix(mz, intensities, "original");
			
			//Call to the R package
			engine.eval(PROcessLibrary);
			String bw = String.valueOf(bwD);
			engine.eval("bseoff <-bslnoff(original,method=\""+ method
					+ "\",plot=FALSE, bw=" + bw + ")");	
			REXP response = engine.eval("bseoff");	
			// If bslnoff yields no matrix, result stays null and null is returned.
			if (response.asMatrix()!=null){
				double[][] bseoff = response.asMatrix();
				// Columns 0 and 1 are taken in the same order as mz and intensities were passed to
				// createMatrix.
				result = new RAWData(DataUtil.getColumn(bseoff, 0), DataUtil.getColumn(bseoff, 1));
			}
		}
		return result;
	}

	
	public SpectrumData preprocess(SpectrumData data) {
		// The float bw widens to double, so 0.1f reaches R as 0.10000000149011612.
		RAWData toret = baselineCorrection(baselinemethod, bw, data.getMasses(),
				data.getIntensities());
		return toret.getSpectrum();
	}
	
	/*For preprocessing methods with parameters*/
	/**
	 * @return the baseline correction method used
	 */
	public BaselineMethods getBaselinemethod() {
		return baselinemethod;
	}

	/**
	 * @param baselinemethod the baseline correction method to use
	 */
	public void setBaselinemethod(BaselineMethods baselinemethod) {
		this.baselinemethod = baselinemethod;
	}

	/**
	 * @return bw
	 */
	public float getBw() {
		return bw;
	}

	/**
	 * @param bw the bandwidth to use
	 */
	public void setBw(float bw) {
		this.bw = bw;
	}
	
	@Override
	public String toString() {
		String toret = "";
		// Lists method and bw one per line, using the platform line separator.
		toret += "#Baseline correction : PROcess"
				+ System.getProperty("line.separator");
		toret += "method : " + baselinemethod
				+ System.getProperty("line.separator");
		toret += "bw : " + bw + System.getProperty("line.separator");
		return toret;
	}

}
