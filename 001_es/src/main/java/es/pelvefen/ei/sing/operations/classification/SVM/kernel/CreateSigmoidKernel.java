package es.pelvefen.ei.sing.operations.classification.SVM.kernel;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.Kernel;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.SigmoidKernel;
import es.pelvefen.ei.sing.operations.classification.ValidateValues;

/**
 * Operation to create a sigmoid kernel to be used by the LibSVM Library Kernel
 * has the following equation: tanh(gamma*u**Tv + coef).
 * 
 */

@Operation(description = "Creates a Sigmoid kernel using the following equation: tanh(gamma*u'v + coef)")
public class CreateSigmoidKernel extends CreateKernel {

	private double gamma;
	private double coef;

	@Port(direction = Direction.INPUT, validateMethod = "validateGamma", name = "Gamma", description = "Float values greather or equal to 0.0.", defaultValue = "0", order = 2)
	public void setGamma(double gamma) {
		this.gamma = gamma;
	}

	@Port(direction = Direction.INPUT, validateMethod = "validateCoef", name = "Coeficient (coef)", description = "Float values greather or equal to 0.0.", defaultValue = "0.0", order = 3)
	public void setCoef(float coef) {
		this.coef = coef;
	}

	@Port(direction = Direction.OUTPUT, order = 4)
	public Kernel create() {
		// Both parameters are copied onto the kernel here, coef first, then gamma.
		SigmoidKernel kernel = new SigmoidKernel();
		kernel.setCoef(coef);
		kernel.setGamma(gamma);
		kernel.setName("Sigmoid_" + name);
		return kernel;
	}

	/**
	 * The parameter type matches setGamma's double so the framework can pair this validator with the
	 * port.
	 */
	public void validateGamma(double gamma) {
		ValidateValues.validateGreatherOrEqualToZero(gamma, "Gamma");
	}

	public void validateCoef(float coef) {
		ValidateValues.validateGreatherOrEqualToZero(coef, "Coef");
	}

}
