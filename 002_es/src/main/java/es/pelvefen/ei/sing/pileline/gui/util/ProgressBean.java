/*
 * Holds a public DefaultProgressHandler and returns its current task text for display.
 */
package es.pelvefen.ei.sing.pileline.gui.util;

import es.cnio.bioinfo.pileline.core.DefaultProgressHandler;

public class ProgressBean {
    public DefaultProgressHandler  handler = new DefaultProgressHandler() ;
    public String getTask(){
        return handler.getTask();
    }
}
