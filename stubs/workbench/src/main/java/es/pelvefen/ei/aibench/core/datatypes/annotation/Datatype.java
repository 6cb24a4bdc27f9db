/*
 * Stand-in for the workbench host framework: describes a datatype shown on the clipboard.
 */
package es.pelvefen.ei.aibench.core.datatypes.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Datatype {
	Structure structure() default Structure.SIMPLE;

	String namingMethod() default "";

	String setNameMethod() default "";

	boolean renameable() default true;

	boolean removable() default true;

	String removeMethod() default "";

	boolean viewable() default true;

	String help() default "";
}
