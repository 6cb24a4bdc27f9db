/*
 * Stand-in for the workbench host framework: marks a class as an operation; menus and ids come from the plug-in descriptor.
 */
package es.pelvefen.ei.aibench.core.operation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Operation {
	String name() default "";

	String description() default "";

	boolean enabled() default true;
}
