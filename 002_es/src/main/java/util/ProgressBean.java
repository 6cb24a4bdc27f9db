/*
 * Holds one progress handler per bean, which subclasses also read, and exposes that handler's
 * current task.
 */
package util;

import es.cnio.bioinfo.pileline.core.DefaultProgressHandler;

public class ProgressBean {
    public DefaultProgressHandler handler = new DefaultProgressHandler();

    public String getTask() {
        return handler.getTask();
    }
}
