/*
 * Names the two labelling directions; their name() strings are the keys the experiment uses to
 * find its data.
 */
package es.pelvefen.ei.sing.dpd.datatypes.labeling;

public enum LabelType {
    DIRECT,
    INVERSE;
}
