package es.pelvefen.ei.sing.operations.classification.SVM.kernel;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

/**
 * Base operation for the kernel creation operations; holds the kernel name.
 * 
 */

public class CreateKernel {

	/**
	 * Left null until the name port is set, so a kernel built without it is named with the prefix
	 * followed by "null".
	 */
	protected String name;

	@Port(direction = Direction.INPUT, name = "Kernel name", description = "i.e My kernel.", order = 1)
	public void setName(String name) {
		this.name = name;
	}

}
