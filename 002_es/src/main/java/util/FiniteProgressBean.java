/*
 * Gives progress as current step over total, e.g. step 3 of 4 gives 0.75.
 */
package util;

public class FiniteProgressBean extends ProgressBean{
    public float getTotal() {
        if (handler.getTotal()==-1) return -1;
        // A zero total returns 0 rather than dividing by zero.
        if (handler.getTotal()==0) return 0;
        return ((float) handler.getCurrentStep()) / handler.getTotal();
    }
}
