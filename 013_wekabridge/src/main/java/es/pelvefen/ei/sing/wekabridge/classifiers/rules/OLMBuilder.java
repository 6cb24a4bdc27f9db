/*
 * Configures a Weka OLM rule learner from four workbench input ports and returns a copied
 * instance. The two mode settings are held as enums whose display names become Weka SelectedTag
 * values only at build time; debug and rule size are plain fields. buildClassifier pushes each
 * stored value onto a shared template, then wraps a copy of it in a ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.OLM;
import weka.core.SelectedTag;
import weka.core.Tag;

@Operation
public class OLMBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constants are matched by their display text, not by the digit in their names or their
	 * declaration order, so reordering them changes nothing in value().
	 */
	public static enum ENUM_RESOLUTIONMODE implements Serializable {
		
		VALUE_3("No conflict resolution"),
		VALUE_2("Resolution using average"),
		VALUE_1("Random resolution"),
		VALUE_0("Conservative resolution");
		
		private String name;
		
		private ENUM_RESOLUTIONMODE(String name) {
			this.name=name;
		}
		
		/**
		 * Selects the entry of the classifier's own resolution tags, the only ones it takes, whose
		 * read string equals this constant's display name; the names here must stay identical to
		 * those tag texts.
		 */
		public SelectedTag value() {
			return new SelectedTag(toString(),OLM.TAGS_RESOLUTION);
		}
		
		/**
		 * Returns the display text rather than the constant name; both value() methods depend on
		 * this to pick a tag.
		 */
		public String toString() {
            return name;
		}
	} 
	
	public static enum ENUM_CLASSIFICATIONMODE implements Serializable {
		
		VALUE_0("Nearest neighbour classification"),
		VALUE_1("Conservative classification");

		private String name;
		
		private ENUM_CLASSIFICATIONMODE(String name) {
			this.name=name;
		}
		
		/**
		 * Builds a fresh two-entry tag array on each call, with ids 0 and 1, and selects the entry
		 * whose text matches this constant's display name. For example, VALUE_1 yields
		 * "Conservative classification", which selects the tag with id 1.
		 */
		public SelectedTag value() {
			Tag[] tags = new Tag[2];
			tags[0] = new Tag(0,"0","Nearest neighbour classification");
			tags[1] = new Tag(1,"1","Conservative classification");
			return new SelectedTag(toString(),tags);
		}
		
		public String toString() {
            return name;
		}

	} 

	
	protected final OLM 	_classifier = new OLM();
	
	protected ENUM_CLASSIFICATIONMODE classificationMode;
	protected boolean debug;
	protected ENUM_RESOLUTIONMODE resolutionMode;
	/**
	 * Passed to OLM as is; per the port description, 0 means an unlimited rule base.
	 */
	protected int ruleSize;
	
	@Port(direction = Direction.INPUT, name = "classificationMode", description = "The classification mode to use.", defaultValue = "VALUE_1", order = 0)
	public void setClassificationMode(ENUM_CLASSIFICATIONMODE value) {
		this.classificationMode = value;
	}
	
	public ENUM_CLASSIFICATIONMODE getClassificationMode() {
		return classificationMode;
	}
		
	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 1)
	public void setDebug(boolean value) {
		this.debug = value;
	}
	
	public boolean getDebug() {
		return debug;
	}
		
	@Port(direction = Direction.INPUT, name = "resolutionMode", description = "The resolution mode to use.", defaultValue = "VALUE_0", order = 2)
	public void setResolutionMode(ENUM_RESOLUTIONMODE value) {
		this.resolutionMode = value;
	}
	
	public ENUM_RESOLUTIONMODE getResolutionMode() {
		return resolutionMode;
	}
		
	@Port(direction = Direction.INPUT, name = "ruleSize", description = "Set the rule base size 0 - unlimited", defaultValue = "0", order = 3)
	public void setRuleSize(int value) {
		this.ruleSize = value;
	}
	
	public int getRuleSize() {
		return ruleSize;
	}
		
	/**
	 * Order 1004 places the output after the four inputs ordered 0 to 3.
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order = 1004)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Set the properties of the classifier
		if (this.classificationMode != null) this._classifier.setClassificationMode(this.classificationMode.value());		
		this._classifier.setDebug(this.debug);
		if (this.resolutionMode != null) this._classifier.setResolutionMode(this.resolutionMode.value());
		this._classifier.setRuleSize(this.ruleSize);

		// Return the new classifier
		return new ClassifierAdapter((OLM) AbstractClassifier.makeCopy(_classifier));
	}
}
