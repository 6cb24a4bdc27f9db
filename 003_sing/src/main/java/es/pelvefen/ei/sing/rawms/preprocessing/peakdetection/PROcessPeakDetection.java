/*
 * Detects peaks by calling isPeak from the R library PROcess directly. The static peackDetection
 * turns each optional setting into R argument text, using a fixed default when a setting is null.
 * It then clears the workspace, loads the data as a matrix named original, and runs isPeak. Rows
 * flagged as peaks are copied into a new SpectrumData. preprocess supplies the fields set through
 * the constructor or the setters.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.peakdetection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.r.Util;
import es.pelvefen.ei.sing.rawms.ROperation;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.RVector;
import org.rosuda.JRI.Rengine;

public class PROcessPeakDetection implements PeakDetector, ROperation{

	private static final long serialVersionUID = 1L;
	
	public static final String PROcessLibrary = "library(PROcess)";

	private Float snr;
	private Float areaw;
	private Float ratio;

	
	/**
	 * Leaves all three settings null, so peackDetection uses SoN 2, area.w 0.003 and ratio 0.2
	 * until the setters are called.
	 */
	public PROcessPeakDetection(){}

	public PROcessPeakDetection( Float snr, Float areaw,
			Float ratio){
		this.snr   = snr;
		this.areaw = areaw;
		this.ratio = ratio;
	}
	
	
	/**
	 * 
	 * @param mz
	 * @param intensities
	 * @param smspan
	 * @param snr
	 * @param zerothrsh
	 * @param areaw
	 * @param ratio
	 * @return SpectrumData : with peaks detected
	 */
	public static SpectrumData peackDetection(double[] mz, double[] intensities, Integer smspan, Float snr,
			Float zerothrsh, Float areaw, Float ratio){
		String smspanStr = "sm.span = ";
		if(smspan==null)
			smspanStr+="11";
		else
			smspanStr+=Integer.toString(smspan);

		// Each argument is built as name = value text; snr 3.0 yields SoN = 3.0, and a null snr
		// yields SoN = 2.
		String snrSTR = "SoN = ";
		if(snr==null)
			snrSTR+="2";
		else
			snrSTR+=Float.toString(snr);

		String zerothrshSTR = " zerothrsh = ";
		if(zerothrsh==null)
			zerothrshSTR+="2";
		else
			zerothrshSTR+=Float.toString(zerothrsh);

		String areawSTR = "area.w =";
		if(areaw==null)
			areawSTR+="0.003";
		else
			areawSTR+=Float.toString(areaw);

		String ratioSTR = "ratio = ";
		if(ratio==null)
			ratioSTR+="0.2";
		else
			ratioSTR+=Float.toString(ratio);

		Rengine r = RengineFactory.getEngine();
		double[] xend;
		double[] yend;

		// Locking on the engine keeps other code that synchronises on it from running R between
		// the workspace reset and the read-back.
		synchronized(r){

			//clear the workspace
			r.eval("rm(list=ls(all=TRUE));");

			//create the original matrix
			Util.createMatrix(mz, intensities, "original");

			//load PROcess library
			r.eval(PROcessLibrary);

				//compute isPeak
				r.eval("pkgobj <- isPeak(original, "+
						smspanStr+","+		
						zerothrshSTR+","
						+ snrSTR+","
						+ areawSTR+","
						+ ratioSTR+","
						+ "plot=FALSE)");

				//filter real peaks
				r.eval("pckobjTrue <- pkgobj[pkgobj[,1]>0,]");

				// pckobjTrue holds only the isPeak rows whose first column is positive. Its
				// elements are taken by position: element 1 as intensities and element 2 as
				// masses.
				REXP resp = r.eval("pckobjTrue");
				if(resp.asVector()!=null){
					REXP r1 = null;
					REXP r2 = null;
					RVector vres = resp.asVector();
					for(int i=0;i<vres.size();i++){
						REXP someValue = (REXP)vres.get(i);
						if(i==1)
							r1=someValue;
						else if(i==2)
							r2=someValue;
					}
					yend = r1.asDoubleArray();
					xend = r2.asDoubleArray();

				}
				else{
					yend = null;
					xend = null;
				}
				//create spectrum
            	SpectrumData peaks = new SpectrumData("","",0);
            	
    			for(int i=0;i<xend.length;i++){
            		// Both values are narrowed from double to float when stored.
            		peaks.addMeasurement((float)xend[i], (float)yend[i]);
            	}
    			return peaks;
		}


	}

	@Override
	public SpectrumData preprocess(SpectrumData data) {
		// Smoothing span and zero threshold always take their defaults here. snr and ratio are
		// passed in and reach isPeak.
		return peackDetection(data.getMasses(),data.getIntensities(), null, snr, null, areaw, ratio);
	}

	public Float getSnr() {
		return snr;
	}

	public void setSnr(Float snr) {
		this.snr = snr;
	}

	public Float getAreaw() {
		return areaw;
	}

	public void setAreaw(Float areaw) {
		this.areaw = areaw;
	}

	public Float getRatio() {
		return ratio;
	}

	public void setRatio(Float ratio) {
		this.ratio = ratio;
	}
	
	@Override
	public String toString(){
		String toret = "";
		// Each line ends with the platform line separator, and any unset field prints as null.
		toret+="#Peak detection : PROcess"+System.getProperty("line.separator");
		toret+="SNR : "+snr+System.getProperty("line.separator");
		toret+="areaw : "+areaw+System.getProperty("line.separator");
		toret+="ratio : "+ratio+System.getProperty("line.separator");

		return toret;
	}
}
