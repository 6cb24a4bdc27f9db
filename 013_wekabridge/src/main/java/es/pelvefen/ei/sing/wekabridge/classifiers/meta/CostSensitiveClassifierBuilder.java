/*
 * Configures a Weka CostSensitiveClassifier from seven input ports and returns a copy of it
 * wrapped in a ClassifierAdapter. The setters only store values in fields. buildClassifier pushes
 * those values into the single _classifier instance kept for the builder's lifetime, then returns
 * a deep copy, so later builds cannot alter classifiers already handed out. Object inputs that are
 * null are skipped, so the wrapped instance keeps what it held before: either its own default or a
 * value from an earlier build. The nested enum maps the matrix-source choice onto Weka's tag set.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.File;
import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.CostMatrix;
import weka.classifiers.meta.CostSensitiveClassifier;
import weka.core.SelectedTag;

@Operation
public class CostSensitiveClassifierBuilder implements ClassifierBuilder {
	/**
	 * Two choices for where the cost matrix comes from. Each carries the label that value() also
	 * uses to find the matching Weka tag.
	 */
	public static enum ENUM_COSTMATRIXSOURCE implements Serializable {
		VALUE_1("Load cost matrix on demand"),
		VALUE_2("Use explicit cost matrix")
		;
		
		/**
		 * Label text that serves two purposes: toString returns it for display, and value() uses
		 * it as the key looked up in TAGS_MATRIX_SOURCE.
		 */
		private String name;
		private ENUM_COSTMATRIXSOURCE(String name) {
			this.name = name;
		}
		/**
		 * Builds a SelectedTag by matching toString against
		 * CostSensitiveClassifier.TAGS_MATRIX_SOURCE, so the label must match a tag's text
		 * exactly. For example, VALUE_2 selects the tag whose text is "Use explicit cost matrix".
		 */
		public SelectedTag value() {
			return new SelectedTag(this.toString(), CostSensitiveClassifier.TAGS_MATRIX_SOURCE);
		}
		public String toString() {
			return name;
		}
	};
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Template instance reused by every buildClassifier call. Settings accumulate on it, and it is
	 * never returned directly, only copied.
	 */
	protected final CostSensitiveClassifier _classifier = new CostSensitiveClassifier();
	protected Classifier classifier;
	protected CostMatrix costMatrix;
	/**
	 * Stays null until set. While it is null, buildClassifier leaves the template's matrix source
	 * unchanged.
	 */
	protected ENUM_COSTMATRIXSOURCE costMatrixSource;
	protected boolean debug;
	protected boolean minimizeExpectedCost;
	protected File onDemandDirectory;
	protected int seed;
	
	public CostSensitiveClassifierBuilder() { }

	@Port(direction = Direction.INPUT, name = "classifier", description = "The base classifier to be used.", allowNull = true, order = 0)
	public void setClassifier(Classifier value) {
		this.classifier = value;
	}
	public Classifier getClassifier() {
		return this.classifier;
	}

	@Port(direction = Direction.INPUT, name = "costMatrix", description = "Sets the cost matrix explicitly. This matrix is used if the costMatrixSource property is set to \"Supplied\".", allowNull = true, order = 1)
	public void setCostMatrix(CostMatrix value) {
		this.costMatrix = value;
	}
	public CostMatrix getCostMatrix() {
		return this.costMatrix;
	}

	@Port(direction = Direction.INPUT, name = "costMatrixSource", description = "Sets where to get the cost matrix. The two options areto use the supplied explicit cost matrix (the setting of the costMatrix property), or to load a cost matrix from a file when required (this file will be loaded from the directory set by the onDemandDirectory property and will be named relation_name.cost).", defaultValue = "VALUE_1", order = 2)
	public void setCostMatrixSource(ENUM_COSTMATRIXSOURCE value) {
		this.costMatrixSource = value;
	}
	public ENUM_COSTMATRIXSOURCE getCostMatrixSource() {
		return this.costMatrixSource;
	}

	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 3)
	public void setDebug(boolean value) {
		this.debug = value;
	}
	public boolean getDebug() {
		return this.debug;
	}

	@Port(direction = Direction.INPUT, name = "minimizeExpectedCost", description = "Sets whether the minimum expected cost criteria will be used. If this is false, the training data will be reweighted according to the costs assigned to each class. If true, the minimum expected cost criteria will be used.", defaultValue = "false", order = 4)
	public void setMinimizeExpectedCost(boolean value) {
		this.minimizeExpectedCost = value;
	}
	public boolean getMinimizeExpectedCost() {
		return this.minimizeExpectedCost;
	}

	@Port(direction = Direction.INPUT, name = "onDemandDirectory", description = "Sets the directory where cost files are loaded from. This option is used when the costMatrixSource is set to \"On Demand\".", allowNull = true, order = 5)
	public void setOnDemandDirectory(File value) {
		this.onDemandDirectory = value;
	}
	public File getOnDemandDirectory() {
		return this.onDemandDirectory;
	}

	@Port(direction = Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue = "1", order = 6)
	public void setSeed(int value) {
		this.seed = value;
	}
	public int getSeed() {
		return this.seed;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1007)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Null-guarded inputs are skipped rather than cleared. Setting one back to null after a
		// build therefore keeps the earlier value in the template.
		if (classifier != null)
			_classifier.setClassifier(classifier);
		if (costMatrix != null)
			_classifier.setCostMatrix(costMatrix);
		if (costMatrixSource != null)
			_classifier.setCostMatrixSource(costMatrixSource.value());
		// Primitive settings have no null state, so they are pushed on every call and overwrite
		// the template each time.
		_classifier.setDebug(debug);
		_classifier.setMinimizeExpectedCost(minimizeExpectedCost);
		if (onDemandDirectory != null)
			_classifier.setOnDemandDirectory(onDemandDirectory);
		_classifier.setSeed(seed);

		// makeCopy serializes and deserializes the template to produce a deep copy. Each adapter
		// thus owns an independent classifier even though _classifier keeps changing.
		return new ClassifierAdapter(
				(CostSensitiveClassifier)AbstractClassifier.makeCopy(_classifier)
		);
	}

}
