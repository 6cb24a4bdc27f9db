/*
 * Holds the settings of a sigmoid kernel for LibSVM (gamma and coef), with the kernel-type tag set
 * to Weka's sigmoid constant in the constructor; unlike the polynomial kernel it has no degree.
 */
package es.pelvefen.ei.sing.datatypes.classifiers.kernel;

import weka.classifiers.functions.LibSVM;
import weka.core.SelectedTag;

public class SigmoidKernel extends Kernel {
	private double gamma;
	private double coef;

	public SigmoidKernel() {
		this.seletedTag = new SelectedTag(LibSVM.KERNELTYPE_SIGMOID, LibSVM.TAGS_KERNELTYPE);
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

	@Override
	public Kernel clone() {
		SigmoidKernel kernel = new SigmoidKernel();
		kernel.setSeletedTag(this.seletedTag);
		kernel.setGamma(this.gamma);
		kernel.setCoef(this.coef);
		return kernel;
	}
}
