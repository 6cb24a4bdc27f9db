/*
 * Checks, through the static helpers of BioClass, that the classification jobs reject inputs they
 * cannot use and leave the stored models as they were. Tests load matrices with load, build
 * classifiers with run on a Create operation and train them through the train helper. Each failing
 * case is then caught in one of three ways: by the error text errorsOf collects, by a
 * RuntimeException out of run, or by an IllegalArgumentException from an operation's validate
 * method called directly. Counts taken with count before and after a failing job show that it
 * added no trained or tested model.
 */
package es.pelvefen.ei.sing;

import static es.pelvefen.ei.sing.BioClass.count;
import static es.pelvefen.ei.sing.BioClass.errorsOf;
import static es.pelvefen.ei.sing.BioClass.item;
import static es.pelvefen.ei.sing.BioClass.load;
import static es.pelvefen.ei.sing.BioClass.newest;
import static es.pelvefen.ei.sing.BioClass.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;
import es.pelvefen.ei.sing.datatypes.TestedClassifierModel;
import es.pelvefen.ei.sing.datatypes.TrainedClassifierModel;
import es.pelvefen.ei.sing.datatypes.classifiers.NaiveBayesDecorator;
import es.pelvefen.ei.sing.datatypes.classifiers.TCBRHMMDecorator;
import es.pelvefen.ei.sing.operations.classification.CreateKnn;
import es.pelvefen.ei.sing.operations.classification.CreateNaiveBayes;
import es.pelvefen.ei.sing.operations.classification.CreateTCBRHMM;
import es.pelvefen.ei.sing.operations.classification.CreateTHMM;
import es.pelvefen.ei.sing.operations.classification.TestCVModel;
import es.pelvefen.ei.sing.operations.classification.TestModel;
import es.pelvefen.ei.sing.operations.classification.TrainModel;
import es.pelvefen.ei.sing.operations.classification.UpdateModel;
import es.pelvefen.ei.sing.operations.classification.SVM.CreateNuSvm;
import es.pelvefen.ei.sing.operations.corpus.LoadCorpus;
import es.pelvefen.ei.sing.operations.filtering.attributes.CfsSubsetEval;
import es.pelvefen.ei.sing.operations.filtering.attributes.Ranker;
import es.pelvefen.ei.sing.operations.filtering.instances.ReSampling;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules and error paths the BioClass jobs rest on.
 */
public class BioClassRulesTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so output paths built under
	 * it cannot meet files left by another test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs once for the whole class, before any test, so all tests share the one BioClass that
	 * startWithoutWindow starts.
	 */
	@BeforeClass
	public static void start() {
		BioClass.startWithoutWindow();
	}

	/**
	 * Takes the newest TrainedClassifierModel to be the one this TrainModel run produced, so two
	 * trainings must not overlap.
	 */
	private static TrainedClassifierModel train(SparseCSVMatrixData matrix, Object model) {
		run(TrainModel.class, item(matrix), item(model));
		return newest(TrainedClassifierModel.class);
	}

	/**
	 * Passes only when the Runnable throws IllegalArgumentException. The AssertionError from fail
	 * is not an IllegalArgumentException, so it escapes the catch and fails the test, and so does
	 * any other exception.
	 */
	private static void assertRejected(Runnable validation) {
		try {
			validation.run();
			fail("accepted");
		} catch (IllegalArgumentException e) {
			// rejected
		}
	}

	@Test
	public void loadCorpusWithDocumentIdentifier() {
		// The empty first argument still yields the name Corpus_pmid.csv; the file, the identifier
		// attribute and true follow as the job's other inputs.
		SparseCSVMatrixData matrix = (SparseCSVMatrixData) run(LoadCorpus.class, "", BioClass.corpus("pmid.csv"),
			"PMID", true).get(0);
		assertEquals("Corpus_pmid.csv", matrix.getName());
		assertEquals(SparseCSVMatrixData.FormatFile.csv, matrix.getFormat());
		assertTrue(matrix.isHasPmidIdentifier());
		assertEquals("PMID", matrix.getPmid());
		// The identifier column is nominal, so its values read back as strings: the third
		// instance, index 2, holds 1003.
		assertTrue(matrix.getIns().attribute("PMID").isNominal());
		assertEquals("1003", matrix.getIns().instance(2).stringValue(0));
		assertTrue(matrix.getIns().classAttribute().isNominal());
	}

	@Test
	public void loadCorpusReportsAMissingIdentifier() {
		// A one-element array lets the anonymous Runnable hand its result out, since it may only
		// capture final locals.
		final Object[] out = new Object[1];
		String errors = errorsOf(new Runnable() {
			public void run() {
				out[0] = BioClass.run(LoadCorpus.class, "ids", BioClass.corpus("pmid.csv"), "DOI", true).get(0);
			}
		});
		// No corpus comes back for the absent DOI attribute; the reason shows up only in the text
		// errorsOf gathered.
		assertNull(out[0]);
		assertTrue(errors, errors.contains("Attribute doesn't exist in current corpus"));
	}

	@Test
	public void testingAndUpdatingNeedTheTrainingAttributes() {
		SparseCSVMatrixData train = load("train.arff", "train");
		final SparseCSVMatrixData other = load("other.arff", "other");
		// Two models are trained on train.arff: a naive Bayes one for TestModel and a TCBRHMM one,
		// which UpdateModel accepts, for the update.
		run(CreateNaiveBayes.class, "nb", false, false);
		final TrainedClassifierModel nb = train(train, newest(NaiveBayesDecorator.class));
		run(CreateTCBRHMM.class, "hmm", 3, 0.25);
		final TrainedClassifierModel hmm = train(train, newest(TCBRHMMDecorator.class));
		// Taken before the failing jobs so that the equal count afterwards shows TestModel stored
		// no result.
		int tested = count(TestedClassifierModel.class);

		String errors = errorsOf(new Runnable() {
			public void run() {
				// other.arff carries attributes that differ from those of train.arff, so both jobs
				// report the mismatch instead of producing output.
				BioClass.run(TestModel.class, item(other), item(nb));
				BioClass.run(UpdateModel.class, item(other), item(hmm), 1.0, false);
			}
		});

		assertTrue(errors, errors.contains("Test matrix must have the same train attribute collection"));
		assertTrue(errors, errors.contains("Learn matrix must have the same train attribute collection"));
		assertEquals(tested, count(TestedClassifierModel.class));
		// The HMM keeps its trained name and an empty learnedFrom list, so the rejected update
		// left it untouched.
		assertEquals("TCBRHMM_hmm_Trained", hmm.getName());
		assertTrue(hmm.getLearnedFrom().isEmpty());
	}

	/**
	 * Weka's classifiers take no text attribute, so neither training nor cross-validation on a
	 * corpus with titles gives a model.
	 */
	@Test
	public void aModelThatCannotBeBuiltIsReported() {
		// The title attribute of this corpus is what makes both jobs below fail.
		SparseCSVMatrixData titled = load("titled.arff", "titled");
		run(CreateNaiveBayes.class, "titled", false, false);
		NaiveBayesDecorator nb = newest(NaiveBayesDecorator.class);
		// Counts taken before both jobs; equal counts afterwards show that a failing job stores no
		// model.
		int trained = count(TrainedClassifierModel.class);
		int tested = count(TestedClassifierModel.class);
		try {
			run(TrainModel.class, item(titled), item(nb));
			fail("no error reported");
		} catch (RuntimeException e) {
			// reported
		}
		try {
			run(TestCVModel.class, item(titled), item(nb), 2);
			fail("no error reported");
		} catch (RuntimeException e) {
			// reported
		}
		assertEquals(trained, count(TrainedClassifierModel.class));
		assertEquals(tested, count(TestedClassifierModel.class));
	}

	@Test
	public void filteringNeedsTheTrainingAttributes() {
		final SparseCSVMatrixData train = load("train.arff", "train");
		final SparseCSVMatrixData other = load("other.arff", "other");
		// The same out path is given for both outputs; the check on out.csv shows that nothing was
		// written under that name with the csv format.
		final File out = new File(folder.getRoot(), "out");
		// The array carries the returned list out of the Runnable. Its first element is null when
		// the attributes do not match.
		final List<?>[] result = new List<?>[1];
		String errors = errorsOf(new Runnable() {
			public void run() {
				result[0] = BioClass.run(CfsSubsetEval.class, item(train), item(other), out, out, FormatFile.csv);
			}
		});
		assertNull(result[0].get(0));
		assertTrue(errors, errors.contains("Test matrix must have the same train attribute collection"));
		assertFalse(new File(folder.getRoot(), "out.csv").exists());
	}

	@Test
	public void resamplingReportsAnOutputItCannotWrite() throws IOException {
		SparseCSVMatrixData train = load("train.arff", "train");
		// A file stands where the output's folder should be.
		File target = new File(folder.newFile("blocked"), "half");
		try {
			// The inputs after the target are passed as the job's ports in order. The job fails
			// because its output folder cannot be made.
			run(ReSampling.class, item(train), target, 0.0f, false, true, 1, 50.0f, FormatFile.arff);
			fail("no error reported");
		} catch (RuntimeException e) {
			// Walks down the chain of causes to the first IOException, or to the last cause, since
			// the IOException may sit under one or more wrappers.
			Throwable cause = e;
			while (!(cause instanceof IOException) && cause.getCause() != null)
				cause = cause.getCause();
			assertTrue(String.valueOf(cause), cause instanceof IOException);
		}
	}

	@Test
	public void onlyUpdateableModelsCanBeUpdated() {
		SparseCSVMatrixData train = load("train.arff", "train");
		// A trained naive Bayes model fails validateTrainedModel and a trained TCBRHMM model
		// passes it.
		run(CreateNaiveBayes.class, "fixed", false, false);
		final TrainedClassifierModel nb = train(train, newest(NaiveBayesDecorator.class));
		run(CreateTCBRHMM.class, "updateable", 3, 0.25);
		TrainedClassifierModel hmm = train(train, newest(TCBRHMMDecorator.class));
		assertRejected(new Runnable() {
			public void run() {
				new UpdateModel().validateTrainedModel(nb);
			}
		});
		// Must return normally; any exception here fails the test.
		new UpdateModel().validateTrainedModel(hmm);
	}

	@Test
	public void inputValidatorsCheckTheirRanges() {
		// Each validator returns in range and throws IllegalArgumentException out of range. The
		// factor 0.25 passes and 1.5 fails, 0 neighbours fail, a nu of 0.6 fails, and a start set
		// with an empty item between two commas fails.
		new CreateTHMM().validateFactor(0.25);
		assertRejected(new Runnable() {
			public void run() {
				new CreateTHMM().validateFactor(1.5);
			}
		});
		assertRejected(new Runnable() {
			public void run() {
				new CreateKnn().validateNeighbors(0);
			}
		});
		assertRejected(new Runnable() {
			public void run() {
				new CreateNuSvm().validateNu(0.6);
			}
		});
		new Ranker().validateStartSet("gene,cell");
		assertRejected(new Runnable() {
			public void run() {
				new Ranker().validateStartSet("gene,,cell");
			}
		});
	}
}
