/*
 * Configures a Weka LibSVM as a nu-SVC classifier, setting nu along with the SVM options shared
 * through SvmDecorator and the kernel parameters. The full constructor fills every option and then
 * applies the kernel. setKernel copies the parameters of the chosen kernel into LibSVM. cloneModel
 * reads the current options back from LibSVM to build an untrained copy.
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
 * The {@link NuSvm} represents the nu-svm classifier of weka.
 * 
 * 
 */
@Datatype(namingMethod = "getName", setNameMethod = "setName")
public class NuSvm extends SvmDecorator {
    
    public NuSvm(String name, double eps, boolean normalize, boolean probEstimates, boolean shrinking, Kernel kernel, double nu) {
        setName(name);
        LibSVM classifier = new LibSVM();
        classifier.setSVMType(new SelectedTag(LibSVM.SVMTYPE_NU_SVC,
                LibSVM.TAGS_SVMTYPE));
        classifier.setNu(nu);
        classifier.setEps(eps);
        classifier.setNormalize(normalize);
        classifier.setProbabilityEstimates(probEstimates);
        classifier.setShrinking(shrinking);
        // Must be assigned before setKernel, which casts classifierModel to LibSVM.
        classifierModel = classifier;
        setKernel(kernel);       
    }
    
    /**
     * Leaves kernel null and every option except the SVM type at the LibSVM defaults.
     */
    public NuSvm() {
        classifierModel = new LibSVM();
        ((LibSVM)classifierModel).setSVMType(new SelectedTag(LibSVM.SVMTYPE_NU_SVC,
                LibSVM.TAGS_SVMTYPE));
    }
	
	public double getNu() {
	    return ((LibSVM)classifierModel).getNu();
	}
	
	/**
	 * The float is widened to the double that LibSVM stores, so 0.1f is read back by getNu as
	 * about 0.10000000149.
	 */
	public void setNu(float nu) {
	    ((LibSVM)classifierModel).setNu(nu);
	}
	
    @Override
    public void setKernel(Kernel kernel) {
        this.kernel = kernel;
        ((LibSVM)classifierModel).setKernelType(kernel.getSeletedTag());
        // Only the parameters of the matched kernel type are written, so a SigmoidKernel sets
        // gamma and coef0 but not degree. Any other Kernel sets the kernel type alone.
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
        // Passes eps, normalize, probability estimates, shrinking and nu from LibSVM, together
        // with a clone of the kernel.
        NuSvm tmp = new NuSvm(this.getName(),
            ((LibSVM)classifierModel).getEps(),
            ((LibSVM)classifierModel).getNormalize(),
            ((LibSVM)classifierModel).getProbabilityEstimates(),
            ((LibSVM)classifierModel).getShrinking(),
            this.getKernel().clone(),
            ((LibSVM)classifierModel).getNu());
        return tmp;
    }
}
