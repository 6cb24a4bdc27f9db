/*
 * Radial basis kernel variant carrying a gamma value; the constructor selects the LibSVM RBF type.
 */
package es.pelvefen.ei.sing.datatypes.classifiers.kernel;

import weka.classifiers.functions.LibSVM;
import weka.core.SelectedTag;

public class RadialKernel extends Kernel {
	/**
	 * Stays 0.0 until setGamma is called; clone copies it to the new instance.
	 */
	private double gamma;

	public RadialKernel() {
		this.seletedTag = new SelectedTag(LibSVM.KERNELTYPE_RBF, LibSVM.TAGS_KERNELTYPE);
	}

	public double getGamma() {
		return gamma;
	}

	public void setGamma(double gamma) {
		this.gamma = gamma;
	}
	
	@Override
	public Kernel clone() {
		RadialKernel kernel = new RadialKernel();
		kernel.setSeletedTag(this.seletedTag);
		kernel.setGamma(this.gamma);
		return kernel;
	}
}
