/*
 * Pairs a Weka classifier with predicted class labels recorded per ExperimentalData, matched by
 * that type's equals and hashCode.
 */
package es.pelvefen.ei.sing.wine.datatypes.classification;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import weka.classifiers.Classifier;

public class TrainedClassifier implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private final Classifier classifier;
	private final Map<ExperimentalData, String> predictions;
	
	public TrainedClassifier(Classifier classifier) {
		this.classifier = classifier;
		this.predictions = new HashMap<ExperimentalData, String>();
	}
	
	public Classifier getClassifier() {
		return classifier;
	}
	
	public void addPrediction(ExperimentalData data, String prediction) {
		// Adding the same data again replaces its earlier prediction.
		this.predictions.put(data, prediction);
	}
	
	public void removePrediction(ExperimentalData data) {
		this.predictions.remove(data);
	}
	
	public boolean containsPredition(ExperimentalData data) {
		return this.predictions.containsKey(data);
	}
	
	public Set<ExperimentalData> getSamples() {
		// Returns the map's live key view: removing a key from it drops that prediction too, and
		// the view grows as predictions are added.
		return this.predictions.keySet();
	}
	
	public int countPreditions() {
		return this.predictions.size();
	}
}
