/*
 * Base for cross-validation analyses of an ARFF file over a fixed set of Weka classifiers. The
 * constructor registers ten classifiers under short keys in a TreeMap, so iteration follows the
 * keys' string order. Subclasses implement analyzeArff and can report progress through the shared
 * CustomProgressBean, which the framework reads through the @Progress getter.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.datatypes.progress.ProgressBean;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import weka.classifiers.Classifier;
import weka.classifiers.bayes.BayesNet;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.bayes.NaiveBayesSimple;
import weka.classifiers.functions.LibSVM;
import weka.classifiers.functions.SMO;
import weka.classifiers.lazy.IB1;
import weka.classifiers.lazy.IBk;
import weka.classifiers.trees.J48;
import weka.classifiers.trees.RandomForest;
import weka.core.SelectedTag;

public abstract class FullCVAnalysis {
	/**
	 * Keys are three-character codes, and the TreeMap orders them, for example "NBS" before "NaB".
	 */
	protected final Map<String, Classifier> classifiers;
	protected File arffFile;
	protected AnalysisType analysisType = AnalysisType.BOTH;
	protected CustomProgressBean progressBean = new CustomProgressBean();
	
	public FullCVAnalysis() {
		this.classifiers = new TreeMap<>();
		 
		this.classifiers.put("SMO", new SMO());
		this.classifiers.put("BaN", new BayesNet());
		this.classifiers.put("NaB", new NaiveBayes());
		this.classifiers.put("NBS", new NaiveBayesSimple());
		
		LibSVM svmLinear = new LibSVM();
		
		// Both LibSVM variants normalize their input and differ only in kernel type, linear versus
		// RBF.
		svmLinear.setKernelType(new SelectedTag(LibSVM.KERNELTYPE_LINEAR, LibSVM.TAGS_KERNELTYPE));
		svmLinear.setNormalize(true);
		this.classifiers.put("SVL", svmLinear);
		
		LibSVM svmRBF = new LibSVM();
		
		svmRBF.setKernelType(new SelectedTag(LibSVM.KERNELTYPE_RBF, LibSVM.TAGS_KERNELTYPE));
		svmRBF.setNormalize(true);
		this.classifiers.put("SVR", svmRBF);

		IB1 ib1 = new IB1();
		
		this.classifiers.put("IB1", ib1);
		
		IBk ibk = new IBk();
		
		// With cross-validation enabled, Weka's IBk chooses the best neighbour count up to the KNN
		// value of 10.
		ibk.setCrossValidate(true);
		ibk.setKNN(10);
		this.classifiers.put("IBk", ibk);
		
		this.classifiers.put("RaF", new RandomForest());
		this.classifiers.put("J48", new J48());
	}

	public Map<String, Classifier> getClassifiers() {
		// Returns the live map, so callers who change it change the classifiers the analysis uses.
		return this.classifiers;
	}
	
	@Port(
		name="ARFF File", 
		direction=Direction.INPUT, 
		order=1
	)
	public void setArffFile(File arffFile) {
		this.arffFile = arffFile;
	}	
	
	@Port(
		name="Analysis Type", 
		direction=Direction.INPUT, 
		defaultValue="BOTH", 
		order=2
	)
	public void setAnalysisType(AnalysisType analysisType) {
		this.analysisType = analysisType;
	}
	
	public abstract void analyzeArff(File arffFile) throws Exception;
	
	@Progress
	public ProgressBean getProgressBean() {
		return this.progressBean;
	}
	
	/**
	 * Tracks overall progress as a count of finished steps out of total, refined by a nested bean
	 * that reports progress within the current step.
	 */
	protected static class CustomProgressBean implements ProgressBean {
		private float total = 0f;
		private float current = 0f;
		private String currentAlgorithm = "";
		
		private ProgressBean progressBean;
		
		public void setTotal(float total) {
			this.total = total;
		}
		
		public void setProgressBean(ProgressBean progress) {
			this.progressBean = progress;
		}
		
		public void increaseCurrent() {
			this.current++;
		}
		
		public void setProcessed(int processed) {
			this.current = processed;
		}
		
		/**
		 * Synchronized on the bean, unlike increaseCurrent, which performs the same increment
		 * without locking.
		 */
		public synchronized void increase() {
			this.current++;
		}
		
		public void resetCurrent() {
			this.current = 0f;
		}
		
		public void setCurrentAlgorithm(String currentAlgorithm) {
			this.currentAlgorithm = currentAlgorithm;
		}
		
		public String getAlgorithm() {
			return this.currentAlgorithm;
		}

		@Override
		public float getProgress() {
			// Without a nested bean the value stays at 0 even if steps have been counted.
			if (this.progressBean == null) {
				return 0f;
			} else {
				// When current equals total, 1 is reported directly, which also covers total and
				// current both being 0. For example, total 10, current 3 and a nested value of 0.5
				// give 0.3 + 0.05 = 0.35.
				if (this.total == this.current) {
					return 1f;
				} else {
					// Completed steps plus the fraction of the current step
					return (this.current / this.total) + (1f/this.total)*this.progressBean.getProgress();
				}
			}
		}
	}
}
