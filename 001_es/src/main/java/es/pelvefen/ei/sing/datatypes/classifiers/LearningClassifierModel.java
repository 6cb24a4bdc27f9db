/*
 * Common abstract parent of TCBRHMMDecorator and THMMDecorator, adding nothing to ClassifierModel.
 */
package es.pelvefen.ei.sing.datatypes.classifiers;

public abstract class LearningClassifierModel extends ClassifierModel {
    
}
