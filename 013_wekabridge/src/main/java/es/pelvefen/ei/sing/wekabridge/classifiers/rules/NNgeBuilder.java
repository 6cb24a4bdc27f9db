/*
 * Wraps a Weka NNge rule learner as a workbench operation. Three input ports store the debug flag
 * and the two generalization settings in fields. The output port copies those values onto one
 * shared template classifier and returns a serialized copy of it inside a ClassifierAdapter.
 * Inputs may arrive in any order; only the values present when buildClassifier runs reach the
 * copy.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.NNge;

@Operation
public class NNgeBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	/**
	 * Template reused by every build; each call overwrites its options before copying, so it ends
	 * up holding the last configuration that was built.
	 */
	protected final NNge 	_classifier = new NNge();;
	
	protected boolean debug;
	protected int numAttemptsOfGeneOption;
	protected int numFoldersMIOption;
	
	
	@Port(
		direction = Direction.INPUT,
		name = "debug",
		description = "If set to true, classifier may output additional info to the console.",
		defaultValue = "false",
		order = 0
	)
	public void setDebug(boolean value) {
		this.debug = value;
	}
	
	public boolean getDebug() {
		return debug;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "numAttemptsOfGeneOption",
		description = "Sets the number of attempts for generalization.",
		defaultValue = "5",
		order = 1
	)
	public void setNumAttemptsOfGeneOption(int value) {
		this.numAttemptsOfGeneOption = value;
	}
	
	public int getNumAttemptsOfGeneOption() {
		return numAttemptsOfGeneOption;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "numFoldersMIOption",
		description = "Sets the number of folder for mutual information.",
		defaultValue = "5",
		order = 2
	)
	public void setNumFoldersMIOption(int value) {
		this.numFoldersMIOption = value;
	}
	
	public int getNumFoldersMIOption() {
		return numFoldersMIOption;
	}

	/**
	 * Order 1003 places the output after the three inputs ordered 0 to 2. makeCopy duplicates the
	 * template, so a later setter call or build leaves adapters already returned unchanged.
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1003
	)

	public ClassifierAdapter buildClassifier() throws Exception {
		// Set the properties of the classifier
		 this._classifier.setDebug(this.debug);
		 this._classifier.setNumAttemptsOfGeneOption(this.numAttemptsOfGeneOption);
		 this._classifier.setNumFoldersMIOption(this.numFoldersMIOption);
		 	 
		 // Return the new classifier
		return new ClassifierAdapter((NNge) AbstractClassifier.makeCopy(_classifier));
	}

	
}
