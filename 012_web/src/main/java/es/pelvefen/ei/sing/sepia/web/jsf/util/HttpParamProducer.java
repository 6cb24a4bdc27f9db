package es.pelvefen.ei.sing.sepia.web.jsf.util;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

/**
 * Produces the value of the request parameter an @HttpParam injection point names, or null when
 * the request has none.
 */
@Dependent
public class HttpParamProducer {

	@Inject
	private HttpServletRequest request;

	/**
	 * Dependent by default, so the parameter is read anew at each injection, from the request
	 * current then.
	 */
	@Produces
	@HttpParam
	public String getParameter(InjectionPoint injectionPoint) {
		// The name comes from the annotation at the injection point; the empty default names no
		// real parameter.
		String name = injectionPoint.getAnnotated().getAnnotation(HttpParam.class).value();
		return this.request.getParameter(name);
	}
}
