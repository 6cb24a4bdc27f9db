/*
 * Linear kernel variant: the constructor selects the LibSVM linear type, and clone builds a fresh
 * instance sharing this tag object.
 */
package es.pelvefen.ei.sing.datatypes.classifiers.kernel;

import weka.classifiers.functions.LibSVM;
import weka.core.SelectedTag;

public class LinearKernel extends Kernel {
	public LinearKernel() {
		this.seletedTag = new SelectedTag(LibSVM.KERNELTYPE_LINEAR, LibSVM.TAGS_KERNELTYPE);
	}
	
	@Override
	public Kernel clone() {
		LinearKernel kernel = new LinearKernel();
		kernel.setSeletedTag(this.seletedTag);
		return kernel;
	}
}
