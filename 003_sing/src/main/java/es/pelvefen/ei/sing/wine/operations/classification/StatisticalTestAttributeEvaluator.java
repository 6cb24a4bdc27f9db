/*
 * Scores each attribute of a Weka dataset by how strongly its zero versus non-zero split depends
 * on the nominal class. buildEvaluator counts a two-row contingency table per non-class attribute,
 * runs the chosen test of independence over all tables in one call, optionally corrects the
 * p-values for multiple testing and keeps them; evaluateAttribute turns each kept value into a
 * score. Numeric option codes map to test and correction objects and back, so settings round-trip
 * through setOptions and getOptions. With logging on, each build appends a score table to the log
 * file.
 */
package es.pelvefen.ei.sing.wine.operations.classification;

import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.Correction;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.FDRCorrection;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.HolmBonferroniCorrection;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.ChiSquareTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.FisherTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.RandomizationTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.TestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.YatesChiSquareTestOfIndependence;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.io.FileUtils;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.AttributeEvaluator;
import weka.core.Attribute;
import weka.core.Capabilities;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Option;
import weka.core.OptionHandler;
import weka.core.Utils;

public class StatisticalTestAttributeEvaluator
extends ASEvaluation
implements AttributeEvaluator, OptionHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * Test applied to every contingency table; buildEvaluator needs it set.
	 */
	protected TestOfIndependence test;
	/**
	 * Optional multiple-testing correction; null keeps the raw p-values.
	 */
	protected Correction correction;

	/**
	 * Class attribute position in the last built dataset, used to map dataset indices onto
	 * probabilities.
	 */
	protected int classIndex;
	/**
	 * One value per non-class attribute in dataset order with the class skipped; null until
	 * buildEvaluator runs.
	 */
	protected double[] probabilities;
	
	protected String logPath;
	protected boolean logEnabled;
	
	public void resetOptions() {
		this.test = null;
		this.correction = null;
		this.classIndex = -1;
		this.probabilities = null;
		this.logEnabled = false;
		this.logPath = "";
	}

	public TestOfIndependence getTest() {
		return test;
	}

	public void setTest(TestOfIndependence test) {
		this.test = test;
	}

	public Correction getCorrection() {
		return correction;
	}

	public void setCorrection(Correction correction) {
		this.correction = correction;
	}
	
	/**
	 * After this, evaluateAttribute needs a new buildEvaluator call.
	 */
	public void clearProbabilities() {
		this.probabilities = null;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public void setLogEnabled(boolean log) {
		this.logEnabled = log;
	}

	/**
	 * The codes listed here are the ones setOptions reads and getOptions writes.
	 */
	public Enumeration<Option> listOptions() {
		List<Option> options = new ArrayList<Option>(2);
		
		options.add(new Option(
			"\tSet the type of Test of Independence to use (default: 0)"
			+ "\t\t 0 = Fisher's Exact Test\n"
			+ "\t\t 1 = Chi-Square Test\n"
			+ "\t\t 2 = Chi-Square Test with Yates' Correction\n"
			+ "\t\t 3 = Randomization Test",
			"T", 1, "-T"
		));
		
		options.add(new Option(
			"\tSet the type of correction to use (default: 0)"
			+ "\t\t 0 = Benjamini Hochberg FDR\n"
			+ "\t\t 1 = Bonferroni Hoch\n"
			+ "\t\t 2 = None",
			"C", 1, "-C"
		));

		options.add(new Option("\tLog path (default: empty)", "P", 1, "-P"));
		
		options.add(new Option("\tLog enabled (default: false)", "L", 1, "-L"));

		return Collections.enumeration(options);
	}

	@Override
	public void setOptions(String[] options) throws Exception {
		// Utils.getOption returns an empty string when the flag is absent, which selects the
		// default below.
		String tmpStr = Utils.getOption('T', options);
		
		if(tmpStr.length() != 0) {
			// Non-numeric text throws NumberFormatException; codes outside 0 to 3 match no case
			// and leave the current test as it was.
			switch(Integer.valueOf(tmpStr)) {
				case 0: test = new FisherTestOfIndependence(); break;
				case 1: test = new ChiSquareTestOfIndependence(); break;
				case 2: test = new YatesChiSquareTestOfIndependence(); break;
				case 3: test = new RandomizationTestOfIndependence(); break;
			}
		} else {
			test = new FisherTestOfIndependence();
		}
		
		tmpStr = Utils.getOption('C', options);
		
		if(tmpStr.length() != 0) {
			// Code 2 turns correction off, so buildEvaluator skips it; an absent -C gives the FDR
			// correction.
			switch(Integer.valueOf(tmpStr)) {
				case 0: correction = new FDRCorrection(); break;
				case 1: correction = new HolmBonferroniCorrection(); break;
				case 2: correction = null; break;
			}
		} else {
			correction = new FDRCorrection();
		}
		
		// Any -L value other than true, including an absent flag, leaves logging off.
		this.logEnabled = Boolean.parseBoolean(Utils.getOption('L', options));
		this.logPath = Utils.getOption('P', options);
	}
	
	/**
	 * Maps the test object back to its -T code, or -1 for a type without one.
	 */
	private int currentTestIndex() {
		if(test instanceof FisherTestOfIndependence) {
			return 0;
		} else if(test instanceof ChiSquareTestOfIndependence) {
			return 1;
		} else if(test instanceof YatesChiSquareTestOfIndependence) {
			return 2;
		} else if(test instanceof RandomizationTestOfIndependence) {
			return 3;
		} else {
			return -1;
		}
	}
	
	/**
	 * Null maps to code 2; an unknown correction type gives -1.
	 */
	private int currentCorrection() {
		if(correction instanceof FDRCorrection) {
			return 0;
		} else if(correction instanceof HolmBonferroniCorrection) {
			return 1;
		} else if(correction == null) {
			return 2;
		} else {
			return -1;
		}
	}

	@Override
	public String[] getOptions() {
		// A -1 code is written as an empty value, which setOptions treats like an absent flag and
		// replaces with its default.
		final int currentTest = currentTestIndex(); 
		final int currentCorrection = currentCorrection(); 
		
		return new String[] {
			"-T", currentTest < 0 ? "" : Integer.toString(currentTest),
			"-C", currentCorrection < 0 ? "" : Integer.toString(currentCorrection),
			"-L", Boolean.toString(isLogEnabled()),
			"-P", getLogPath(),
		};
	}

	@Override
	public Capabilities getCapabilities() {
		Capabilities result = super.getCapabilities();
		// Only binary attributes, missing values and a nominal class stay accepted, matching the
		// two-row counting in buildEvaluator.
		result.disableAll();
		
		result.enable(Capabilities.Capability.BINARY_ATTRIBUTES);
		result.enable(Capabilities.Capability.MISSING_VALUES);
		
		result.enable(Capabilities.Capability.NOMINAL_CLASS);
		
		return result;
	}
	
	public double evaluateAttribute(int attribute) throws Exception {
		// Probabilities skip the class attribute, so later indices shift by one
		final int index = attribute > classIndex ? attribute - 1 : attribute;
		
		// Requires buildEvaluator first. With classIndex 2, attribute 5 reads probabilities[4] and
		// attribute 1 reads probabilities[1].
		final double prob = probabilities[index];
		
		// Higher means stronger dependence: p = 0.03 scores 0.97, and a NaN from the test scores
		// 0.
		return Double.isNaN(prob) ? 0.0 : 1.0 - prob;
	}

	public void buildEvaluator(Instances data) throws Exception {
		final Attribute classAttr = data.classAttribute();
		final String[] classValues = new String[classAttr.numValues()];
		
		this.classIndex = classAttr.index();
		
		for(int i = 0; i < classAttr.numValues(); i++) {
			classValues[i] = classAttr.value(i);
		}

		// One table per non-class attribute; classAttribute() fails when no class is set, so the
		// class always takes one slot.
		final int[][][] counts = new int[data.numAttributes() - 1][][];
		int index = 0;
		for(int i = 0; i < data.numAttributes(); i++) {
			final Attribute attr = data.attribute(i);
			
			if(attr == classAttr) {
				continue;
			}
			
			// Row 0 counts instances whose value is 0, row 1 all others; columns follow the class
			// value order.
			int[][] countMatrix = new int[2][classValues.length];
			
			for(Instance instance : data) {
				// An instance missing this attribute is left out of this table only.
				if(instance.isMissing(attr)) {
					continue;
				}
				// Example: in a two-class set, an instance of the second class with value 1 adds
				// to countMatrix[1][1].
				final String classValue = classAttr.value((int) instance.value(classAttr));
				final boolean isNegativeValue = instance.value(attr) == 0;
				
				final int classIndex = classIndex(classValues, classValue);
				final int valueIndex = isNegativeValue ? 0 : 1;
				
				countMatrix[valueIndex][classIndex]++;
			}
			
			counts[index++] = countMatrix;
		}
		
		// All tables go to the test in one call, so result order matches counts, which the index
		// shift in evaluateAttribute relies on.
		this.probabilities = test.multiTest(counts);
		
		// The correction receives the whole vector at once, as adjustments across many tests need.
		if(correction != null) {
			this.probabilities = correction.correct(this.probabilities);
		}
		
		if(this.logEnabled) {
			StringBuilder sb = new StringBuilder();
			
			sb.append("===== BUILDING =====\n");
			
			sb.append("Attribute,");
			if(correction == null) {
				sb.append("p-value\n");
			} else {
				sb.append("q-value\n");
			}
			
			// Rows hold evaluateAttribute(i), the one-minus-value score, in dataset order.
			for(int i = 0; i < data.numAttributes(); i++) {
				final Attribute attr = data.attribute(i);
				
				if(attr == classAttr) {
					continue;
				}
				
				sb
					.append(attr.name()).append(',')
					.append(evaluateAttribute(i)).append('\n');
			}
			
			// The final true appends, so repeated builds add blocks to the same file.
			FileUtils.write(new File(this.logPath), sb, true);
		}
	}
	
	/**
	 * Linear search for a label's column; -1 when absent.
	 */
	private static int classIndex(String[] classValues, String className) {
		for(int i = 0; i < classValues.length; i++) {
			if(classValues[i].equals(className)) {
				return i;
			}
		}
		
		return -1;
	}
}
