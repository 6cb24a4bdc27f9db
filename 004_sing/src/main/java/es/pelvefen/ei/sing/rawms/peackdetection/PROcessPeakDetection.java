/*
 * Detects peaks with the R PROcess package's isPeak function on the shared JRI engine. preprocess
 * forwards the spectrum's masses and intensities with the stored snr, areaw and ratio to the
 * static peackDetection method. That method turns each argument into an R "name = value" string,
 * loads the data as an R matrix, runs isPeak, and copies the surviving rows into a new
 * SpectrumData.
 */
package es.pelvefen.ei.sing.rawms.peackdetection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.r.Util;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.RVector;
import org.rosuda.JRI.Rengine;

public class PROcessPeakDetection implements PeakDetector {

	private static final long serialVersionUID = 1L;
	public static final String PROcessLibrary = "library(PROcess)";

	private Float snr;

	private Float areaw;

	private Float ratio;


	public PROcessPeakDetection(){

	}
		
	public PROcessPeakDetection(Float snr, Float areaw, Float ratio) {

		this.snr = snr;
		this.areaw = areaw;
		this.ratio = ratio;

	}

	/**
	 * A null argument falls back to a fixed default: sm.span 11, SoN 2, zerothrsh 2, area.w 0.003
	 * and ratio 0.2. For example, snr = 3f gives "SoN = 3.0".
	 */
	public static SpectrumData peackDetection(double[] mz, double[] intensities, Integer smspan, Float snr, Float zerothrsh, Float areaw, Float ratio){
		String smspanStr = "sm.span = ";
		if (smspan == null){
			smspanStr+="11";
		}else{
			smspanStr+=Integer.toString(smspan);
		}
		String snrSTR = "SoN = ";
		if (snr == null){
			snrSTR+="2";
		}else{
			snrSTR+= Float. toString(snr);
		}
		String zerothrshSTR = " zerothrsh = ";
		if (zerothrsh == null){
			zerothrshSTR+="2";
		}else{
			zerothrshSTR += Float.toString(zerothrsh);
		}
		String areawSTR = "area.w =";
		if (areaw == null){
			areawSTR+="0.003";
		}else{
			areawSTR += Float.toString(areaw);
		}
		String ratioSTR = "ratio = ";
		if (ratio == null){
			ratioSTR+="0.2";
		}else{
			ratioSTR+=Float.toString(ratio);
		}
		SpectrumData peaks= null;
		Rengine rengine = RengineFactory.getEngine();
		// Locking the shared engine keeps other callers' R commands from interleaving. Clearing
		// the workspace first removes any variables left by earlier scripts.
		synchronized(rengine){
			rengine.eval("rm(list=ls(all=TRUE));");
			Util.createMatrix(mz, intensities, "original");
			rengine.eval(PROcessPeakDetection.PROcessLibrary);
			rengine.eval("pkgobj <- isPeak(original, "+snrSTR+","+smspanStr+","+zerothrshSTR+","+areawSTR+","+ratioSTR+","+"plot=FALSE)");
			// Only rows whose first column is positive are kept.
			rengine.eval("pckobjTrue <- pkgobj[pkgobj[,1]>0,]");
			REXP response = rengine.eval("pckobjTrue");
			RVector vector = null;
			double[] intensitiesPeaks = null;
			double[] newMasses = null;
			if (response.asVector() != null){
				vector = response.asVector();
				// Element 1 of the result supplies the peak intensities and element 2 the masses.
				// All other elements are ignored.
				for (int i = 0; i<vector.size(); i++){
					double[] line = ((REXP) vector.get(i)).asDoubleArray();
					if (i ==1) {
						intensitiesPeaks = line;
					} else if (i == 2) {
						newMasses = line;
					}
				}
			}
			// The returned spectrum holds only the detected peaks, with each mass and intensity
			// narrowed from double to float.
			peaks = new SpectrumData("", "",0);
			for (int i = 0; i<newMasses.length;i++){
				peaks.addMeasurement((float)newMasses[i],(float)intensitiesPeaks[i]);
			}
		}
		return peaks;
	}

	@Override
	public SpectrumData preprocess(SpectrumData data) {
		// smspan and zerothrsh are always null here, so they take the defaults 11 and 2.
		return peackDetection(data.getMasses(), data.getIntensities(), null, snr, null, areaw, ratio);
	}

	


	/**
	 * @return the snr
	 */
	public Float getSnr() {
		return snr;
	}

	/**
	 * @param snr the snr to set
	 */
	public void setSnr(Float snr) {
		this.snr = snr;
	}

	/**
	 * @return the areaw
	 */
	public Float getAreaw() {
		return areaw;
	}

	/**
	 * @param areaw the areaw to set
	 */
	public void setAreaw(Float areaw) {
		this.areaw = areaw;
	}

	/**
	 * @return the ratio
	 */
	public Float getRatio() {
		return ratio;
	}

	/**
	 * @param ratio the ratio to set
	 */
	public void setRatio(Float ratio) {
		this.ratio = ratio;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The result has one line per setting, for example "SNR : 2.0". An unset value prints as
		// "null".
		String toret = "";
		toret += "#Peak detection : PROcess"+System.getProperty("line.separator");
		toret += "SNR : "+this.snr+System.getProperty("line.separator");
		toret += "areaw : "+this.areaw+System.getProperty("line.separator");
		toret += "ratio : "+this.ratio+System.getProperty("line.separator");
		return toret;
	}

	
}
