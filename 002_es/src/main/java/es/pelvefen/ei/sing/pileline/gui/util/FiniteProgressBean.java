/*
 * Reports progress as a fraction; for example, step 25 of 100 gives 0.25, total -1 gives -1, and
 * total 0 gives 0.
 */
package es.pelvefen.ei.sing.pileline.gui.util;

public class FiniteProgressBean extends ProgressBean{
    public float getTotal(){
        if (handler.getTotal()==-1)
            return -1;
        if (handler.getTotal()==0)
            return 0.0f;
        return ((float)handler.getCurrentStep())/handler.getTotal();
    }
}
