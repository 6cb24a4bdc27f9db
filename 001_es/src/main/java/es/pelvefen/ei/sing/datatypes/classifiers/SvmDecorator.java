/*
 * Shared base of the LibSVM wrappers. Its getters and setters forward eps, normalization,
 * probability estimates and shrinking to the LibSVM in classifierModel, so every subclass must
 * store a LibSVM there. The kernel is kept in a field of its own, which subclasses update together
 * with LibSVM in setKernel.
 */
package es.pelvefen.ei.sing.datatypes.classifiers;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.Kernel;

import weka.classifiers.functions.LibSVM;

/**
 * The {@link SvmDecorator} is the base of the svm classifiers of weka.
 * 
 * 
 */
@Datatype(namingMethod = "getName", setNameMethod = "setName")
public abstract class SvmDecorator extends ClassifierModel {

    /**
     * Kept here so subclasses can clone it in cloneModel. It stays null until setKernel runs.
     */
    protected Kernel kernel;

    public Kernel getKernel() {
        return kernel;
    }
    
    protected abstract void setKernel(Kernel kernel);
    
    public double getEps() {	
        return ((LibSVM)classifierModel).getEps();
    }
    
    public void setEps(float eps) {
        ((LibSVM)classifierModel).setEps(eps);
    }    
    
    public boolean isNormalize() {
        return ((LibSVM)classifierModel).getNormalize();
    }
    
    public void setNormalize(boolean normalize) {
        ((LibSVM)classifierModel).setNormalize(normalize);
    }
    
    public boolean isProbEstimates() {
        return ((LibSVM)classifierModel).getProbabilityEstimates();
    }
    
    public void setProbEstimates(boolean probEstimates) {
        ((LibSVM)classifierModel).setProbabilityEstimates(probEstimates);
    }
    
    public boolean isShrinking() {
        return ((LibSVM)classifierModel).getShrinking();
    }
    
    public void setShrinking(boolean shrinking) {
        ((LibSVM)classifierModel).setShrinking(shrinking);
    }
    
}
