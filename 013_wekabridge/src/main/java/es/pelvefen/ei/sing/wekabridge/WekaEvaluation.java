/*
 * Pairs a Weka Evaluation with the predicted class value for each sample, and exposes the class
 * labels taken from the evaluation's dataset header.
 */
package es.pelvefen.ei.sing.wekabridge;

import es.pelvefen.ei.sing.wekabridge.adapters.SampleAdapter;

import java.util.Map;

import weka.classifiers.Evaluation;
import weka.core.Attribute;

public class WekaEvaluation {
	private final Evaluation evaluation;
	private final Map<SampleAdapter, Double> predictedClasses;

	public WekaEvaluation(Evaluation evaluation, Map<SampleAdapter, Double> predictions) {
		this.evaluation = evaluation;
		this.predictedClasses = predictions;
	}

	public Evaluation getEvaluation() {
		return evaluation;
	}
	
	public Map<SampleAdapter, Double> getPredictedClasses() {
		return predictedClasses;
	}
	
	public String[] getClasses() {
		return getPossibleClassValues(this.evaluation);
	}
	
	/**
	 * Labels are copied in attribute value order, so position i holds the label for class value i;
	 * for example, a class attribute {yes, no} gives ["yes", "no"].
	 */
	public static final String[] getPossibleClassValues(Evaluation evaluation) {
		final Attribute classAttribute = evaluation.getHeader().classAttribute();
		final String[] classes = new String[classAttribute.numValues()];
		for (int i=0; i<classes.length; i++) {
			classes[i] = classAttribute.value(i);
		}
		
		return classes;
	}
}
