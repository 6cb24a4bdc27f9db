/*
 * Reports progress as a fraction of the handler's total, e.g. 3 of 12 steps gives 0.25, or -1
 * while no total is set.
 */
package es.pelvefen.ei.sing.rawms.util;

public class FiniteProgressBean extends ProgressBean {
	public float getTotal() {
		if (handler.getTotal() == -1) {
			return -1;
		} else if (handler.getTotal() == 0) {
			return 0f;
		} else {
			return ((float) handler.getCurrentStep()) / ((float) handler.getTotal());
		}
	}
}
