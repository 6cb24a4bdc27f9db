/*
 * Builds a polynomial SVM kernel from values gathered through input ports. The framework sets the
 * kernel name inherited from the base operation, then gamma, coef and degree in port order,
 * calling the validator named in each port's validateMethod. create then copies the stored values
 * into a new PolyKernel and returns it on the output port.
 */
package es.pelvefen.ei.sing.operations.classification.SVM.kernel;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.Kernel;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.PolyKernel;
import es.pelvefen.ei.sing.operations.classification.ValidateValues;

/**
 * Operation to create a poly kernel to be used by the LibSVM Library Kernel has
 * the following equation: (gamma*u**Tv + coef)**degree.
 * 
 */

@Operation(description = "Creates a Polynomial kernel using the following equation: (gamma*u'*v + coef)^degree.")
public class CreatePolyKernel extends CreateKernel {

	/**
	 * Port defaults are 0.0 for gamma and coef and 3 for degree; each validator requires its value
	 * to be zero or more.
	 */
	private double gamma;
	private double coef;
	private int degree;

	@Port(direction = Direction.INPUT, validateMethod = "validateGamma", name = "Gamma", description = "Float values greather or equal to 0.0.", defaultValue = "0.0", order = 2)
	public void setGamma(double gamma) {
		this.gamma = gamma;
	}

	@Port(direction = Direction.INPUT, validateMethod = "validateCoef", name = "Coeficient (Coef)", description = "Float values greather or equal to 0.0.", defaultValue = "0.0", order = 3)
	public void setCoef(double coef) {
		this.coef = coef;
	}

	@Port(direction = Direction.INPUT, validateMethod = "validateDegree", name = "Degree", description = "Integer values greather or equal to 0.", defaultValue = "3", order = 4)
	public void setDegree(int degree) {
		this.degree = degree;
	}

	@Port(direction = Direction.OUTPUT, order = 5)
	public Kernel create() {
		PolyKernel kernel = new PolyKernel();
		kernel.setCoef(coef);
		kernel.setDegree(degree);
		kernel.setGamma(gamma);
		// The name gets a type prefix, so a kernel name of "k1" becomes "Poly_k1"; an unset name
		// yields "Poly_null" through string concatenation.
		kernel.setName("Poly_" + name);
		return kernel;
	}

	public void validateGamma(double gamma) {
		ValidateValues.validateGreatherOrEqualToZero(gamma, "Gamma");
	}

	public void validateCoef(double coef) {
		ValidateValues.validateGreatherOrEqualToZero(coef, "Coef");
	}

	public void validateDegree(int degree) {
		ValidateValues.validateGreatherOrEqualToZero(degree, "Degree");

	}

}
