/*
 * Builds a Weka subset evaluator that measures a classifier's accuracy on attribute subsets, using
 * either the training data or a hold-out file, and returns it wrapped in a SubsetEvaluatorAdapter.
 * Setters store the three inputs. buildEvaluator applies the non-null ones and the useTraining
 * flag to the shared template, then wraps a serialized copy. A null classifier or hold-out file
 * leaves the template's previous value in place, so a build can inherit a file set by an earlier
 * one.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.SubsetEvaluatorBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.SubsetEvaluatorAdapter;

import java.io.File;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ClassifierSubsetEval;
import weka.classifiers.Classifier;

@Operation
public class ClassifierSubsetEvalBuilder implements SubsetEvaluatorBuilder {
	private static final long serialVersionUID = 1L;
	
	final protected ClassifierSubsetEval _attributeEvaluator = new ClassifierSubsetEval();
	
	protected Classifier classifier;

	protected File holdOutFile;

	protected boolean useTraining;

	@Port(direction=Direction.INPUT, name="classifier", description="Classifier to use for estimating the accuracy of subsets", allowNull=true, order=0)
	public void setClassifier(Classifier value) {
		this.classifier = value;
	}

	public Classifier getClassifier() {
		return this.classifier;
	}
	
	@Port(direction=Direction.INPUT, name="holdOutFile", description="File containing hold out/test instances.", allowNull=true, order=1)
	public void setHoldOutFile(File value) {
		this.holdOutFile = value;
	}

	public File getHoldOutFile() {
		return this.holdOutFile;
	}
	
	@Port(direction=Direction.INPUT, name="useTraining", description="Use training data instead of hold out/test instances.", defaultValue="true", order=2)
	public void setUseTraining(boolean value) {
		this.useTraining = value;
	}

	public boolean getUseTraining() {
		return this.useTraining;
	}
	
	@Port(direction=Direction.OUTPUT, order=1003)
	@Override
	public SubsetEvaluatorAdapter buildEvaluator() throws Exception {
		// setting properties
		if (classifier!=null)
			_attributeEvaluator.setClassifier(classifier);
		
		if (holdOutFile!=null)
			_attributeEvaluator.setHoldOutFile(holdOutFile);
		
		// Written on every build, even when useTraining is false and no hold-out file was ever
		// set. This class does not check the two settings against each other.
		_attributeEvaluator.setUseTraining(useTraining);
		return new SubsetEvaluatorAdapter((ClassifierSubsetEval) ASEvaluation.makeCopies(_attributeEvaluator, 1)[0]);
	}

}
