/*
 * Builds a radial basis function SVM kernel: the framework sets the inherited kernel name and
 * gamma through input ports, checks gamma with validateGamma, and create packs both into a new
 * RadialKernel.
 */
package es.pelvefen.ei.sing.operations.classification.SVM.kernel;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.Kernel;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.RadialKernel;
import es.pelvefen.ei.sing.operations.classification.ValidateValues;

/**
 * Operation to create a radial kernel to be used by the LibSVM Library Kernel
 * has the following equation: exp(-gamma*|u-v|**2)
 * 
 */

@Operation(description = "Creates a Radial Basis Function kernel using the following equation: exp(-gamma*|u-v|^2).")
public class CreateRadialKernel extends CreateKernel {

	private double gamma;

	@Port(direction = Direction.INPUT, validateMethod = "validateGamma", name = "Gamma", description = "Float values greather or equal to 0.0.", defaultValue = "0", order = 2)
	public void setGamma(double gamma) {
		this.gamma = gamma;
	}

	@Port(direction = Direction.OUTPUT, order = 3)
	public Kernel create() {
		RadialKernel kernel = new RadialKernel();
		kernel.setGamma(gamma);
		// Prefixes the type, so a name of "k1" gives "RBF_k1".
		kernel.setName("RBF_" + name);
		return kernel;
	}

	/**
	 * Named by the gamma port's validateMethod; delegates to the shared check that gamma is zero
	 * or more, labelled "Gamma" for its message.
	 */
	public void validateGamma(double gamma) {
		ValidateValues.validateGreatherOrEqualToZero(gamma, "Gamma");
	}
}
