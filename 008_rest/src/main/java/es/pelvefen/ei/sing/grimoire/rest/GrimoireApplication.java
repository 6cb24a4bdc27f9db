/*
 * Registers the JAX-RS application so its resources are served under /api.
 */
package es.pelvefen.ei.sing.grimoire.rest;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("/api")
public class GrimoireApplication extends Application {

}
