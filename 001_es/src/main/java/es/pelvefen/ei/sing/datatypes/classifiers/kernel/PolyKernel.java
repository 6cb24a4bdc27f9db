/*
 * Holds the settings of a polynomial kernel for LibSVM (gamma, coef and degree), with the
 * kernel-type tag set to Weka's polynomial constant in the constructor.
 */
package es.pelvefen.ei.sing.datatypes.classifiers.kernel;

import weka.classifiers.functions.LibSVM;
import weka.core.SelectedTag;

public class PolyKernel extends Kernel {
	private double gamma;
	private double coef;
	private int degree;

	public PolyKernel() {
		this.seletedTag = new SelectedTag(LibSVM.KERNELTYPE_POLYNOMIAL, LibSVM.TAGS_KERNELTYPE);
	}

	public double getGamma() {
		return gamma;
	}

	public void setGamma(double gamma) {
		this.gamma = gamma;
	}

	public double getCoef() {
		return coef;
	}

	public void setCoef(double coef) {
		this.coef = coef;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	@Override
	public Kernel clone() {
		// The copy gets this tag and the three settings, so a later setter call on either object
		// leaves the other's numbers alone.
		PolyKernel kernel = new PolyKernel();
		kernel.setSeletedTag(this.seletedTag);
		kernel.setGamma(this.gamma);
		kernel.setCoef(this.coef);
		kernel.setDegree(this.degree);
		return kernel;
	}
}
