/*
 * Stand-in for the workbench host framework: marks a getter of a COMPLEX datatype whose value is put on the clipboard as a sub-item.
 */
package es.pelvefen.ei.aibench.core.datatypes.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Clipboard {
	String name() default "";

	int order() default 0;
}
