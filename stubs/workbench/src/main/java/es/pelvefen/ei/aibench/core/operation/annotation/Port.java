/*
 * Stand-in for the workbench host framework: marks an operation method as an input, output or in-out port.
 */
package es.pelvefen.ei.aibench.core.operation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Port {
	Direction direction();

	String name() default "";

	String description() default "";

	int order() default 0;

	boolean allowNull() default false;

	String defaultValue() default "";

	String validateMethod() default "";

	String extras() default "";

	boolean lock() default false;
}
