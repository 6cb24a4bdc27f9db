/*
 * Configures a Weka LibSVM as a C-SVC classifier, setting the cost along with the SVM options
 * shared through SvmDecorator and the kernel parameters. The full constructor fills every option
 * and then applies the kernel. setKernel copies the parameters of the chosen kernel type into
 * LibSVM. cloneModel reads the current options back from LibSVM to build an untrained copy.
 */
package es.pelvefen.ei.sing.datatypes.classifiers;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.Kernel;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.PolyKernel;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.RadialKernel;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.SigmoidKernel;

import weka.classifiers.functions.LibSVM;
import weka.core.SelectedTag;

/**
 * The {@link CostSvm} represents the cost-svm classifier of weka.
 * 
 * 
 */
@Datatype(namingMethod = "getName", setNameMethod = "setName")
public class CostSvm extends SvmDecorator {
	
    
    public CostSvm(String name, double eps, boolean normalize, boolean probEstimates, boolean shrinking, Kernel kernel, double cost) {
        setName(name);
        LibSVM classifier = new LibSVM();
        classifier.setSVMType(new SelectedTag(LibSVM.SVMTYPE_C_SVC,
                LibSVM.TAGS_SVMTYPE));
        classifier.setCost(cost);
        classifier.setEps(eps);
        classifier.setNormalize(normalize);
        classifier.setProbabilityEstimates(probEstimates);
        classifier.setShrinking(shrinking);
        // classifierModel has to be set before setKernel runs, because setKernel casts it to
        // LibSVM.
        classifierModel = classifier;
        setKernel(kernel);       
    }
    
    /**
     * Leaves kernel null and every option except the SVM type at the LibSVM defaults.
     */
    public CostSvm() {
        classifierModel = new LibSVM();
        ((LibSVM)classifierModel).setSVMType(new SelectedTag(LibSVM.SVMTYPE_C_SVC,
                LibSVM.TAGS_SVMTYPE));
    }
	
	public double getCost() {	
		return ((LibSVM)classifierModel).getCost();
	}
	
	public void setCost(float cost) {
	    ((LibSVM)classifierModel).setCost(cost);
	}
        
    @Override
    public void setKernel(Kernel kernel) {
        this.kernel = kernel;
        ((LibSVM) classifierModel).setKernelType(kernel.getSeletedTag());
        // Only the parameters that belong to the recognised kernel type are copied; a
        // RadialKernel, for example, sets gamma alone. Any other Kernel sets just the kernel type
        // and leaves coef0, degree and gamma as they were.
        if (kernel instanceof PolyKernel) {
            ((LibSVM)classifierModel).setCoef0(((PolyKernel)kernel).getCoef());
            ((LibSVM)classifierModel).setDegree(((PolyKernel)kernel).getDegree());
            ((LibSVM)classifierModel).setGamma(((PolyKernel)kernel).getGamma());
        } else if (kernel instanceof RadialKernel) {
            ((LibSVM)classifierModel).setGamma(((RadialKernel)kernel).getGamma());
        } else if (kernel instanceof SigmoidKernel) {
            ((LibSVM)classifierModel).setGamma(((SigmoidKernel)kernel).getGamma());
            ((LibSVM)classifierModel).setCoef0(((SigmoidKernel)kernel).getCoef());
        }
    }
	
	@Override
	public ClassifierModel cloneModel() {
	    // Takes eps, normalize, probability estimates, shrinking and cost from LibSVM and passes a
	    // clone of the kernel. The copy has the same settings but a new, untrained LibSVM.
	    CostSvm tmp = new CostSvm(this.getName(),
            ((LibSVM)classifierModel).getEps(),
            ((LibSVM)classifierModel).getNormalize(),
            ((LibSVM)classifierModel).getProbabilityEstimates(),
            ((LibSVM)classifierModel).getShrinking(),
            this.getKernel().clone(),
            ((LibSVM)classifierModel).getCost());
	    return tmp;
	}
}
