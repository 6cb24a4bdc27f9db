package es.pelvefen.ei.sing.operations.classification.SVM.kernel;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.Kernel;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.LinearKernel;

/**
 * Operation to create a lineal kernel to be used by the LibSVM Library Kernel
 * has the following equation: u**Tv.
 * 
 */

@Operation(description = "Creates a Lineal kernel using the following equation: u'*v. (it doesn't have parameters to configure)")
public class CreateLinearKernel extends CreateKernel {

	@Port(direction = Direction.OUTPUT, order = 2)
	public Kernel create() {
		// The linear kernel has no parameters, so only the name is set on it.
		Kernel kernel = new LinearKernel();
		// The prefix marks the kernel type in the name, e.g. "My kernel" becomes "Lineal_My
		// kernel".
		kernel.setName("Lineal_" + name);
		return kernel;
	}
}
