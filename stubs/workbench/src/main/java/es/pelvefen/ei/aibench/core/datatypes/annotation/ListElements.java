/*
 * Stand-in for the workbench host framework: marks the getter of a LIST datatype that returns its elements.
 */
package es.pelvefen.ei.aibench.core.datatypes.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ListElements {
	boolean modifiable() default true;
}
