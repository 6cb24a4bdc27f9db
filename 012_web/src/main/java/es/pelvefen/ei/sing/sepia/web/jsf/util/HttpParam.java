package es.pelvefen.ei.sing.sepia.web.jsf.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

/**
 * Injects the request parameter named by value, as HttpParamProducer reads it.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
public @interface HttpParam {

	// Nonbinding, so the one producer serves every parameter name instead of each name needing its
	// own.
	@Nonbinding
	String value() default "";
}
