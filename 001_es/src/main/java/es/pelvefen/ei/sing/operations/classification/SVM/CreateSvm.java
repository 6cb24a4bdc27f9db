/*
 * Holds the input ports that the SVM creation operations share: name, termination tolerance,
 * normalisation, probability estimates, shrinking and kernel. These ports are numbered 1 to 6, so
 * subclasses add their own from 7. Subclasses read the protected fields when they build a model,
 * so every setter must run before their create.
 */
package es.pelvefen.ei.sing.operations.classification.SVM;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.Kernel;
import es.pelvefen.ei.sing.operations.classification.ValidateValues;

import org.apache.log4j.Logger;

public class CreateSvm{
    static Logger logger = Logger.getLogger(CreateSvm.class);
    
    /**
     * setName appends to this prefix instead of replacing it; for example, "My SVM" gives "Svm_My
     * SVM", and a second call on the same instance appends again.
     */
    protected String name="Svm_";
    protected double eps;
    protected boolean normalize;
    protected boolean probEstimates;
    protected boolean shrinking;
    protected Kernel kernelType;
    
    @Port(direction=Direction.INPUT,description="i.e My SVM.",name="Classifier name",order=1)
    public void setName(String name){
	// A null argument appends the text "null", by Java string concatenation.
	this.name+=name;
    }
    
    @Port(direction=Direction.INPUT,validateMethod="validateEps",description="Float values greather than 0.0.",defaultValue="0.0010",name="Tolerance of termination",order=2)
    public void setEps(double eps){
	this.eps=eps;
    }
    
    @Port(direction=Direction.INPUT,name="Normalize",order=3)
    public void setNormalize(boolean norm){
	this.normalize=norm;
    }    
    
    @Port(direction=Direction.INPUT,name="Probability estimates",order=4)
    public void setProbEstimates(boolean prob){
	this.probEstimates=prob;
    }
    
    @Port(direction=Direction.INPUT,defaultValue="true",name="Shrinking heuristic",order=5)
    public void setShrinking(boolean sh){
	this.shrinking=sh;
    } 
    
    @Port(direction=Direction.INPUT,description="Kernel type: Lineal, Poplynomial, RBF or Sigmoid",name="Kernel type",order=6)
    public void setKernelType(Kernel kernel){
	this.kernelType=kernel;
    }
    
    /**
     * Tolerance is checked against the inclusive range 0.0 to 0.5: the default 0.0010 passes, and
     * 0.6 throws IllegalArgumentException.
     */
    public void validateEps(double f){
	ValidateValues.validateBetweenZeroToHalf(f,"Tolerance of termination");
    }
}
