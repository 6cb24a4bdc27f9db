/*
 * Checks the HMM layer that the HMM classifiers use, over a four-word vocabulary. It covers plain
 * and scaled Baum-Welch learning on a three-state left-to-right chain, scaled learning on a
 * sequence whose plain probability underflows, and smoothing with normalizeProbabilites. It then
 * checks THMMClassifier and TCBRHMMClassifier on the corpus files, and that a serialized copy of a
 * classifier predicts the same.
 */
package es.pelvefen.ei.sing;

import static es.pelvefen.ei.sing.BioClass.emission;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import be.ac.ulg.montefiore.run.jahmm.ObservationInteger;
import be.ac.ulg.montefiore.run.jahmm.OpdfInteger;

import es.pelvefen.ei.sing.classifiers.updateable.hmm.TCBRHMMClassifier;
import es.pelvefen.ei.sing.classifiers.updateable.hmm.THMM;
import es.pelvefen.ei.sing.classifiers.updateable.hmm.THMMClassifier;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import weka.classifiers.Classifier;
import weka.core.Instances;

/**
 * The HMM library replacement as the HMM classifiers use it: learning and scoring sequences.
 */
public class HmmLearningTest {

	/**
	 * The vocabulary given to each THMM; "price" never occurs in the training sequences, so it
	 * tests how an unseen word is handled.
	 */
	private static final List<String> WORDS = Arrays.asList("gene", "protein", "cell", "price");

	/**
	 * Turns words into observations through the model's own word-to-index mapping, so the indices
	 * match that model's emission tables.
	 */
	private static List<ObservationInteger> sequence(THMM hmm, String... words) {
		List<ObservationInteger> seq = new ArrayList<ObservationInteger>();
		for (String w : words)
			seq.add(new ObservationInteger(hmm.attributeToInt(w)));
		return seq;
	}

	/**
	 * Three sequences of three words each; position by position they give the counts behind the
	 * expected emissions below.
	 */
	private static List<List<ObservationInteger>> threeSequences(THMM hmm) {
		List<List<ObservationInteger>> seqs = new ArrayList<List<ObservationInteger>>();
		seqs.add(sequence(hmm, "gene", "protein", "cell"));
		seqs.add(sequence(hmm, "gene", "cell", "protein"));
		seqs.add(sequence(hmm, "protein", "gene", "cell"));
		return seqs;
	}

	private static Instances corpus(String file) {
		return new SparseCSVMatrixData(BioClass.corpus(file)).getIns();
	}

	@Test
	public void baumWelchLearnsTheStatesOfTheLeftToRightChain() {
		THMM plain = new THMM(3, WORDS);
		THMM scaled = new THMM(3, WORDS);
		List<List<ObservationInteger>> seqs = threeSequences(plain);
		// An untrained model is expected to give each of the 4 words 1/4 at every step, so a
		// three-word sequence scores 0.25^3.
		assertEquals(Math.pow(0.25, 3), plain.getProbabilidad(seqs.get(0)), 1e-12);

		plain.BaumWelchLearn(seqs, 2);
		scaled.BaumWelchScaledLearn(seqs, 2);

		// Each state sees the word at its position: state 0 gene twice and protein once.
		for (THMM hmm : new THMM[] { plain, scaled }) {
			assertEquals(2. / 3, emission(hmm, 0, "gene"), 1e-9);
			assertEquals(1. / 3, emission(hmm, 0, "protein"), 1e-9);
			assertEquals(0., emission(hmm, 0, "price"), 1e-12);
			assertEquals(2. / 3, emission(hmm, 2, "cell"), 1e-9);
			assertEquals(1., hmm.getHmm().getAij(0, 1), 1e-12);
			assertEquals(0., hmm.getHmm().getAij(0, 2), 1e-12);
			// State 0 gives gene 2/3, state 1 gives protein 1/3 (its words are protein, cell and
			// gene) and state 2 gives cell 2/3, so 2/3 * 1/3 * 2/3 = 4/27.
			assertEquals(4. / 27, hmm.getProbabilidad(seqs.get(0)), 1e-9);
			assertEquals(0., hmm.getProbabilidad(sequence(hmm, "price")), 1e-12);
		}
	}

	@Test
	public void scaledLearningCopesWithLongSequences() {
		THMM hmm = new THMM(3, WORDS);
		List<ObservationInteger> cycle = new ArrayList<ObservationInteger>();
		for (int i = 0; i < 400; i++)
			cycle.addAll(sequence(hmm, "gene", "protein", "cell"));
		List<List<ObservationInteger>> seqs = new ArrayList<List<ObservationInteger>>();
		seqs.add(cycle);
		// 1200 symbols of probability 1/4 each: far below the smallest double.
		assertEquals(0., hmm.getProbabilidad(cycle), 0.);

		// The scaled variant must learn from the same sequence without underflowing.
		hmm.BaumWelchScaledLearn(seqs, 1);

		assertEquals(1., emission(hmm, 0, "gene"), 1e-9);
		assertEquals(1., emission(hmm, 1, "protein"), 1e-9);
		// After one pass, each state emits its word with certainty and the whole 1200-symbol cycle
		// scores 1.
		assertEquals(1., hmm.getProbabilidad(cycle), 1e-9);
	}

	@Test
	public void normalizingGivesUnseenWordsAShare() {
		THMM hmm = new THMM(3, WORDS);
		hmm.BaumWelchLearn(threeSequences(hmm), 1);
		// After smoothing, every entry of state 0 is positive and sums to 1, and the learned order
		// gene > protein > unseen price still holds.
		hmm.normalizeProbabilites(0.5);
		OpdfInteger first = (OpdfInteger) hmm.getHmm().getOpdf(0);
		double sum = 0;
		for (int i = 0; i < first.nbEntries(); i++) {
			assertTrue(first.probability(new ObservationInteger(i)) > 0);
			sum += first.probability(new ObservationInteger(i));
		}
		assertEquals(1., sum, 1e-9);
		assertTrue(emission(hmm, 0, "gene") > emission(hmm, 0, "protein"));
		assertTrue(emission(hmm, 0, "protein") > emission(hmm, 0, "price"));
	}

	@Test
	public void thmmClassifierPicksTheClassWhoseHmmScoresHighest() throws Exception {
		Instances train = corpus("train.arff");
		Instances test = corpus("test.arff");
		THMMClassifier classifier = new THMMClassifier();
		classifier.setNumStates(3);
		classifier.buildClassifier(train);
		for (Instances data : new Instances[] { train, test })
			for (int i = 0; i < data.numInstances(); i++)
				assertEquals(data.instance(i).classValue(), classifier.classifyInstance(data.instance(i)), 0.);
		// The classifier keeps one HMM per class in myHMMs, indexed by class value. The first test
		// document scores higher under class 1's model, which is why it is classified as class 1.
		List<ObservationInteger> genes = classifier.myHMMs.get(0).transformarInstance(test.instance(0));
		assertTrue(classifier.myHMMs.get(1).getProbabilidad(genes) > classifier.myHMMs.get(0).getProbabilidad(genes));
	}

	@Test
	public void tcbrUpdateLearnsAllOrOnlyTheErrors() throws Exception {
		Instances train = corpus("train.arff");
		TCBRHMMClassifier classifier = new TCBRHMMClassifier();
		classifier.setNumStates(3);
		classifier.buildClassifier(train);
		// This is kept so the test can show that the no-op update leaves the model unchanged and
		// that learn.arff then moves it.
		double geneFirst = emission(classifier.myHMMs.get(1), 0, "gene");

		// The training documents are all classified right: nothing to learn from.
		classifier.updateInstances(train, 1.0, true);
		// With true, only misclassified documents are learned. None are misclassified here, so
		// both per-class counts stay at 6.
		assertEquals(Arrays.asList(6, 6), classifier.instancesPerHMM);
		assertEquals(geneFirst, emission(classifier.myHMMs.get(1), 0, "gene"), 0.);

		// With false, every document of learn.arff is learned, and each class count grows by 2.
		classifier.updateInstances(corpus("learn.arff"), 1.0, false);
		assertEquals(Arrays.asList(8, 8), classifier.instancesPerHMM);
		assertTrue(emission(classifier.myHMMs.get(1), 0, "cell") > emission(classifier.myHMMs.get(1), 0, "protein"));
		assertTrue(emission(classifier.myHMMs.get(1), 0, "gene") < geneFirst);
	}

	@Test
	public void copiesOfATrainedHmmClassifierPredictAlike() throws Exception {
		// Cross-validation copies classifiers by serialization.
		Instances train = corpus("train.arff");
		Instances test = corpus("test.arff");
		TCBRHMMClassifier classifier = new TCBRHMMClassifier();
		classifier.setNumStates(3);
		classifier.buildClassifier(train);
		// makeCopy copies the classifier by serialization, so the trained HMMs must survive it.
		// The probability check uses a delta of 0, so the copy must match exactly.
		Classifier copy = Classifier.makeCopy(classifier);
		for (int i = 0; i < test.numInstances(); i++)
			assertEquals(classifier.classifyInstance(test.instance(i)), copy.classifyInstance(test.instance(i)), 0.);
		assertEquals(classifier.myHMMs.get(1).getProbabilidad(classifier.myHMMs.get(1).transformarInstance(test.instance(0))),
			((TCBRHMMClassifier) copy).myHMMs.get(1).getProbabilidad(classifier.myHMMs.get(1).transformarInstance(test.instance(0))), 0.);
	}
}
