/*
 * Collects the settings of a Weka EnsembleSelection meta-classifier through annotated input ports
 * and turns them into a ready-to-train classifier wrapped in a ClassifierAdapter. Each setter only
 * stores its value in a field, and nothing reaches Weka until buildClassifier. That method copies
 * every field onto the single EnsembleSelection instance this builder owns and returns a deep copy
 * of it. The two nested enums map the choice lists for the search algorithm and the hill-climbing
 * metric onto Weka SelectedTag values. Setters can run in any order, but a build uses only the
 * values set before it.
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
import weka.classifiers.meta.EnsembleSelection;
import weka.classifiers.meta.ensembleSelection.EnsembleSelectionLibrary;
import weka.core.SelectedTag;

@Operation
public class EnsembleSelectionBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1;	
	/**
	 * Choices for the ensemble search strategy. Ports refer to them by constant name (the
	 * algorithm port defaults to VALUE_0), while the text label is what value() matches against
	 * Weka's algorithm tags.
	 */
	public static enum ENUM_ALGORITHM implements Serializable{
		VALUE_0("Forward selection"),
		VALUE_1("Backward elimation"),
		VALUE_2("Forward Selection + Backward Elimination"),
		VALUE_3("Best model"),
		VALUE_4("Build Library Only");
		
		private String name;
		ENUM_ALGORITHM(String name){
			this.name= name;
		}
		
		/**
		 * SelectedTag looks the tag up by text, picking the entry of TAGS_ALGORITHM whose readable
		 * text matches this label, and throws IllegalArgumentException when none does, so editing
		 * a label can make buildClassifier fail.
		 */
		public SelectedTag value(){
			return new SelectedTag(toString(), EnsembleSelection.TAGS_ALGORITHM);
		}
		/**
		 * Overridden so the label, not the constant name, is what is shown and what value() passes
		 * to the tag lookup.
		 */
		public String toString(){
			return this.name;
		}
	};
	
	/**
	 * Choices for the metric that hill climbing optimizes, mapped to tags the same way as
	 * ENUM_ALGORITHM but against TAGS_METRIC; the hillclimbMetric port defaults to VALUE_1.
	 */
	public static enum ENUM_HILLCLIMBMETRIC implements Serializable{
		VALUE_0("Optimize with Accuracy"),
		VALUE_1("Optimize with RMSE"),
		VALUE_2("Optimize with ROC"),
		VALUE_3("Optimize with precision"),
		VALUE_4("Optimize with recall"),
		VALUE_5("Optimize with fscore"),
		VALUE_6("Optimize with all metrics");
		
		private String name;
		ENUM_HILLCLIMBMETRIC(String name){
			this.name= name;
		}
		
		public SelectedTag value(){
			return new SelectedTag(toString(), EnsembleSelection.TAGS_METRIC);
		}
		public String toString(){
			return this.name;
		}
	
	}
	
	/**
	 * The one Weka object this builder configures, reused by every build. A null algorithm,
	 * metric, library or working directory therefore leaves what it already holds: its own default
	 * on the first build, or the value from an earlier one.
	 */
	protected final EnsembleSelection _classifier = new EnsembleSelection();
	/**
	 * Fields mirror the input ports one to one. Primitives start at Java's zero or false, and the
	 * enum, library and directory fields stay null until their setters run.
	 */
	protected ENUM_ALGORITHM algorithm;
	protected boolean debug;
	protected boolean greedySortInitialization;
	protected int hillclimbIterations;
	protected ENUM_HILLCLIMBMETRIC hillclimbMetric;
	protected EnsembleSelectionLibrary library;
	protected double modelRatio;
	protected int numFolds;
	protected int numModelBags;
	protected boolean replacement;
	protected int seed;
	protected double sortInitializationRatio;
	protected double validationRatio;
	protected boolean verboseOutput;
	protected File workingDirectory;
	
	@Port(direction=Direction.INPUT,name="algorithm",description="the algorithm used to optimizer the ensemble",order=0,defaultValue="VALUE_0")
	public void setAlgorithm(ENUM_ALGORITHM newValue){
		algorithm=newValue;
	}
	
	public ENUM_ALGORITHM getAlgorithm(){
		return algorithm;
	}
	
	@Port(direction=Direction.INPUT,name="debug",description="If set to true, classifier may output additional info to the console.",order=1,defaultValue="false")
	public void setDebug(boolean newValue){
		debug=newValue;
	}
	
	public boolean getDebug(){
		return debug;
	}
	
	@Port(direction=Direction.INPUT,name="greedySortInitialization",description="Whether sort initialization greedily stops adding models when performance degrades.",order=2,defaultValue="true")
	public void setGreedySortInitialization(boolean newValue){
		greedySortInitialization=newValue;
	}
	
	public boolean getGreedySortInitialization(){
		return greedySortInitialization;
	}
	
	@Port(direction=Direction.INPUT,name="hillclimbIterations",description="The number of hillclimbing iterations for the ensemble selection algorithm.",order=3,defaultValue="100")
	public void setHillclimbIterations(int newValue){
		hillclimbIterations=newValue;
	}
	
	public int getHillclimbIterations(){
		return hillclimbIterations;
	}
	
	@Port(direction=Direction.INPUT,name="hillclimbMetric",description="the metric that will be used to optimizer the chosen ensemble..",order=4,defaultValue="VALUE_1")
	public void setHillclimbMetric(ENUM_HILLCLIMBMETRIC newValue){
		hillclimbMetric=newValue;
	}
	
	public ENUM_HILLCLIMBMETRIC getHillclimbMetric(){
		return hillclimbMetric;
	}
	
	/**
	 * May be null, in which case buildClassifier leaves the wrapped object's library untouched.
	 */
	@Port(direction=Direction.INPUT,name="library",description="An ensemble library.",order=5,allowNull=true)
	public void setLibrary(EnsembleSelectionLibrary newValue){
		library=newValue;
	}
	
	public EnsembleSelectionLibrary getLibrary(){
		return library;
	}
	
	/**
	 * Ratios are stored as given with no checks here, so a validationRatio of 0.25 is passed
	 * straight to Weka as 0.25.
	 */
	@Port(direction=Direction.INPUT,name="modelRatio",description="The ratio of library models that will be randomly chosen to be used for each iteration.",order=6,defaultValue="0.5")
	public void setModelRatio(double newValue){
		modelRatio=newValue;
	}
	
	public double getModelRatio(){
		return modelRatio;
	}
	
	@Port(direction=Direction.INPUT,name="numFolds",description="The number of folds used for cross-validation.",order=7,defaultValue="1")
	public void setNumFolds(int newValue){
		numFolds=newValue;
	}
	
	public int getNumFolds(){
		return numFolds;
	}
	
	@Port(direction=Direction.INPUT,name="numModelBags",description="The number of \"model bags\" used in the ensemble selection algorithm.",order=8,defaultValue="10")
	public void setNumModelBags(int newValue){
		numModelBags=newValue;
	}
	
	public int getNumModelBags(){
		return numModelBags;
	}
	
	@Port(direction=Direction.INPUT,name="replacement",description="Whether models in the library can be included more than once in an ensemble.",order=9,defaultValue="true")
	public void setReplacement(boolean newValue){
		replacement=newValue;
	}
	
	public boolean getReplacement(){
		return replacement;
	}
	
	@Port(direction=Direction.INPUT,name="seed",description="The random number seed to be used.",order=10,defaultValue="1")
	public void setSeed(int newValue){
		seed=newValue;
	}
	
	public int getSeed(){
		return seed;
	}
	
	@Port(direction=Direction.INPUT,name="sortInitializationRatio",description="The ratio of library models to be used for sort initialization.",order=11,defaultValue="1.0")
	public void setSortInitializationRatio(double newValue){
		sortInitializationRatio=newValue;
	}
	
	public double getSortInitializationRatio(){
		return sortInitializationRatio;
	}
	
	@Port(direction=Direction.INPUT,name="validationRatio",description="The ratio of the training data set that will be reserved for validation.",order=12,defaultValue="0.25")
	public void setValidationRatio(double newValue){
		validationRatio=newValue;
	}
	
	public double getValidationRatio(){
		return validationRatio;
	}
	
	@Port(direction=Direction.INPUT,name="verboseOutput",description="Whether metrics are printed for each model.",order=13,defaultValue="false")
	public void setVerboseOutput(boolean newValue){
		verboseOutput=newValue;
	}
	
	public boolean getVerboseOutput(){
		return verboseOutput;
	}
	
	@Port(direction=Direction.INPUT,name="workingDirectory",description="The working directory of the ensemble - where trained models will be stored.",order=14,allowNull=true)
	public void setWorkingDirectory(File newValue){
		workingDirectory=newValue;
	}
	
	public File getWorkingDirectory(){
		return workingDirectory;
	}
	
	
	/**
	 * Output port whose order value, 1015, is above every input order (0 to 14).
	 */
	@Port(direction=Direction.OUTPUT,order=1015)
	@Override
	public ClassifierAdapter buildClassifier() throws Exception{
		// Enum inputs go through value(), which can throw if a label matches no tag; that aborts
		// the build before any copy is made.
		if (algorithm!=null) _classifier.setAlgorithm(algorithm.value());
		_classifier.setDebug(debug);
		_classifier.setGreedySortInitialization(greedySortInitialization);
		_classifier.setHillclimbIterations(hillclimbIterations);
		if (hillclimbMetric!=null) _classifier.setHillclimbMetric(hillclimbMetric.value());
		if (library!=null) _classifier.setLibrary(library);
		_classifier.setModelRatio(modelRatio);
		_classifier.setNumFolds(numFolds);
		_classifier.setNumModelBags(numModelBags);
		_classifier.setReplacement(replacement);
		_classifier.setSeed(seed);
		_classifier.setSortInitializationRatio(sortInitializationRatio);
		_classifier.setValidationRatio(validationRatio);
		_classifier.setVerboseOutput(verboseOutput);
		if (workingDirectory!=null) _classifier.setWorkingDirectory(workingDirectory);
		// AbstractClassifier.makeCopy deep-copies by serialization, so the adapter gets its own
		// EnsembleSelection that later setter calls or builds cannot alter. The cast is needed
		// because makeCopy returns Classifier.
		return new ClassifierAdapter((EnsembleSelection) AbstractClassifier.makeCopy(_classifier));
	}

}
