/*
 * Runs each BioClass operation without a window through the workbench core and checks what it
 * leaves on the clipboard. The workbench starts once for the whole class, so all tests share one
 * clipboard. Inputs are passed as their clipboard items through item, and results are read back
 * with newest, which returns the last matching item. Each check therefore relies on the operation
 * just run having added the latest item of its type. Where the filter tests check the returned
 * array, its first entries are the very input corpora and the later ones are the filtered corpora.
 */
package es.pelvefen.ei.sing;

import static es.pelvefen.ei.sing.BioClass.item;
import static es.pelvefen.ei.sing.BioClass.load;
import static es.pelvefen.ei.sing.BioClass.newest;
import static es.pelvefen.ei.sing.BioClass.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.classifiers.updateable.hmm.TCBRHMMClassifier;
import es.pelvefen.ei.sing.classifiers.updateable.hmm.THMM;
import es.pelvefen.ei.sing.classifiers.updateable.hmm.THMMClassifier;
import es.pelvefen.ei.sing.datatypes.KnnSearchAlgorithm;
import es.pelvefen.ei.sing.datatypes.RankerModel;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;
import es.pelvefen.ei.sing.datatypes.TestedClassifierModel;
import es.pelvefen.ei.sing.datatypes.TrainedClassifierModel;
import es.pelvefen.ei.sing.datatypes.classifiers.CostSvm;
import es.pelvefen.ei.sing.datatypes.classifiers.KnnDecorator;
import es.pelvefen.ei.sing.datatypes.classifiers.NaiveBayesDecorator;
import es.pelvefen.ei.sing.datatypes.classifiers.NuSvm;
import es.pelvefen.ei.sing.datatypes.classifiers.TCBRHMMDecorator;
import es.pelvefen.ei.sing.datatypes.classifiers.THMMDecorator;
import es.pelvefen.ei.sing.datatypes.classifiers.kernel.Kernel;
import es.pelvefen.ei.sing.operations.classification.CreateKnn;
import es.pelvefen.ei.sing.operations.classification.CreateKnnSearchAlgorithm;
import es.pelvefen.ei.sing.operations.classification.CreateNaiveBayes;
import es.pelvefen.ei.sing.operations.classification.CreateTCBRHMM;
import es.pelvefen.ei.sing.operations.classification.CreateTHMM;
import es.pelvefen.ei.sing.operations.classification.TestCVModel;
import es.pelvefen.ei.sing.operations.classification.TestModel;
import es.pelvefen.ei.sing.operations.classification.TrainModel;
import es.pelvefen.ei.sing.operations.classification.UpdateModel;
import es.pelvefen.ei.sing.operations.classification.SVM.CreateCostSvm;
import es.pelvefen.ei.sing.operations.classification.SVM.CreateNuSvm;
import es.pelvefen.ei.sing.operations.classification.SVM.kernel.CreatePolyKernel;
import es.pelvefen.ei.sing.operations.classification.SVM.kernel.CreateSigmoidKernel;
import es.pelvefen.ei.sing.operations.filtering.OperationsSets;
import es.pelvefen.ei.sing.operations.filtering.attributes.CfsSubsetEval;
import es.pelvefen.ei.sing.operations.filtering.attributes.InfoGainAttributeEval;
import es.pelvefen.ei.sing.operations.filtering.attributes.Ranker;
import es.pelvefen.ei.sing.operations.filtering.instances.ReSampling;
import es.pelvefen.ei.sing.operations.filtering.instances.SubSampling;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.functions.LibSVM;
import weka.core.Instances;

/**
 * One test per BioClass job, each run through the workbench core as its menu entry runs it.
 */
public class BioClassJobsTest {

	/**
	 * Each test gets a fresh folder for the files the filter operations write, and the folder is
	 * deleted afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Started once before all tests and never stopped, so items from one test remain on the
	 * clipboard for the next.
	 */
	@BeforeClass
	public static void start() {
		BioClass.startWithoutWindow();
	}

	/**
	 * Lists attribute names in index order, class included, so the columns of two data sets can be
	 * compared.
	 */
	private static String[] attributeNames(Instances ins) {
		String[] names = new String[ins.numAttributes()];
		for (int i = 0; i < names.length; i++)
			names[i] = ins.attribute(i).name();
		return names;
	}

	/**
	 * TrainModel takes the corpus and the untrained model as clipboard items; its result is read
	 * back as the newest trained model rather than from the returned list.
	 */
	private static TrainedClassifierModel train(SparseCSVMatrixData matrix, Object model) {
		run(TrainModel.class, item(matrix), item(model));
		return newest(TrainedClassifierModel.class);
	}

	@Test
	public void loadCorpus() {
		// The arguments after the name are the corpus file, the identifier column name and false
		// for a corpus without document identifiers. The name gets the Corpus_ prefix, and the
		// returned object is the same one that sits on the clipboard.
		List<Object> out = run(es.pelvefen.ei.sing.operations.corpus.LoadCorpus.class, "news",
			BioClass.corpus("train.arff"), "PMID", false);
		SparseCSVMatrixData matrix = (SparseCSVMatrixData) out.get(0);
		assertEquals("Corpus_news", matrix.getName());
		assertEquals(12, matrix.getIns().numInstances());
		assertEquals("class", matrix.getIns().classAttribute().name());
		assertTrue(matrix.getIns().classAttribute().isNominal());
		assertSame(matrix, item(matrix).getUserData());
	}

	@Test
	public void knnWithAManhattanSearch() {
		SparseCSVMatrixData train = load("knn-train.arff", "train");
		SparseCSVMatrixData test = load("knn-test.arff", "test");
		// The search algorithm is created by name and goes to CreateKnn as a clipboard item after
		// the other settings; testModel calls CreateKnn without it.
		KnnSearchAlgorithm manhattan = (KnnSearchAlgorithm) run(CreateKnnSearchAlgorithm.class, "Manhattan").get(0);
		run(CreateKnn.class, "manhattan", 1, false, KnnDecorator.Distance.None, item(manhattan));
		// Train and test are chained here: the trained model that the helper returns goes straight
		// to TestModel as its clipboard item.
		run(TestModel.class, item(test), item(train(train, newest(KnnDecorator.class))));
		// Two of the four test documents come out right by Manhattan distance (three by the Euclidean).
		assertEquals(50., newest(TestedClassifierModel.class).getClassifierModel().getEvaluation().pctCorrect(), 1e-9);
	}

	@Test
	public void createNaiveBayes() {
		// The first flag turns on supervised discretization, as the assertion confirms; the name
		// gets the NaiveBayes_ prefix.
		run(CreateNaiveBayes.class, "nb", true, false);
		NaiveBayesDecorator nb = newest(NaiveBayesDecorator.class);
		assertEquals("NaiveBayes_nb", nb.getName());
		assertTrue(((NaiveBayes) nb.getClassifierModel()).getUseSupervisedDiscretization());
	}

	@Test
	public void createCostSvmWithPolynomialKernel() throws Exception {
		// The kernel arguments reach LibSVM as gamma 0.5, coef0 1.0 and degree 2, and the kernel
		// is named Poly_ plus the given name.
		Kernel kernel = (Kernel) run(CreatePolyKernel.class, "p", 0.5, 1.0, 2).get(0);
		assertEquals("Poly_p", kernel.getName());
		// Of these arguments only the kernel and the last value, the cost 2.0, are checked.
		run(CreateCostSvm.class, "c", 0.001, false, false, true, item(kernel), 2.0);
		CostSvm svm = newest(CostSvm.class);
		LibSVM libsvm = (LibSVM) svm.getClassifierModel();
		assertEquals(LibSVM.SVMTYPE_C_SVC, libsvm.getSVMType().getSelectedTag().getID());
		assertEquals(LibSVM.KERNELTYPE_POLYNOMIAL, libsvm.getKernelType().getSelectedTag().getID());
		assertEquals(2, libsvm.getDegree());
		assertEquals(0.5, libsvm.getGamma(), 1e-9);
		assertEquals(1.0, libsvm.getCoef0(), 1e-9);
		assertEquals(2.0, libsvm.getCost(), 1e-9);
		// Weka's wrapper finds the libsvm classes at run time.
		SparseCSVMatrixData train = load("train.arff", "train");
		// Training on the 12-document corpus must succeed and keep all 12 documents as the
		// classifier's training set.
		Instances ins = train(train, svm).getClassifierModel().getTrain();
		assertEquals(12, ins.numInstances());
	}

	@Test
	public void createNuSvmWithSigmoidKernel() {
		// Gamma is passed here as an int and coef as a float; the assertions read them back as 2.0
		// and 0.5.
		Kernel kernel = (Kernel) run(CreateSigmoidKernel.class, "s", 2, 0.5f).get(0);
		// The last value is nu, which is read back as 0.3.
		run(CreateNuSvm.class, "n", 0.001, true, false, true, item(kernel), 0.3);
		NuSvm svm = newest(NuSvm.class);
		assertEquals("Svm_n", svm.getName());
		LibSVM libsvm = (LibSVM) svm.getClassifierModel();
		assertEquals(LibSVM.SVMTYPE_NU_SVC, libsvm.getSVMType().getSelectedTag().getID());
		assertEquals(LibSVM.KERNELTYPE_SIGMOID, libsvm.getKernelType().getSelectedTag().getID());
		assertEquals(2.0, libsvm.getGamma(), 1e-9);
		assertEquals(0.5, libsvm.getCoef0(), 1e-9);
		assertEquals(0.3, libsvm.getNu(), 1e-9);
	}

	@Test
	public void costSvmWithASigmoidKernelOfGammaOneHalf() {
		SparseCSVMatrixData train = load("train.arff", "train");
		SparseCSVMatrixData test = load("test.arff", "test");
		// Coef is 0.0f here; the test checks that a fractional gamma of 0.5 reaches the trained
		// LibSVM unchanged, hence the zero tolerance.
		Kernel kernel = (Kernel) run(CreateSigmoidKernel.class, "half", 0.5, 0.0f).get(0);
		run(CreateCostSvm.class, "sigmoid", 0.001, false, false, true, item(kernel), 1.0);
		TrainedClassifierModel trained = train(train, newest(CostSvm.class));
		assertEquals(0.5, ((LibSVM) trained.getClassifierModel().getClassifierModel()).getGamma(), 0.);
		run(TestModel.class, item(test), item(trained));
		assertEquals(6, newest(TestedClassifierModel.class).getClassifierModel().getEvaluation().numInstances(), 0.);
	}

	@Test
	public void createTHMM() {
		// The 4 states and the factor 0.5 go straight into the classifier, and the name gets the
		// THMM_ prefix.
		run(CreateTHMM.class, "t", 4, 0.5);
		THMMDecorator hmm = newest(THMMDecorator.class);
		assertEquals("THMM_t", hmm.getName());
		assertEquals(4, ((THMMClassifier) hmm.getClassifierModel()).getNumStates());
		assertEquals(0.5, ((THMMClassifier) hmm.getClassifierModel()).getFactor(), 0.);
	}

	@Test
	public void createTCBRHMM() {
		// The same check is done for the TCBRHMM classifier, with 5 states and a factor of 0.75.
		run(CreateTCBRHMM.class, "c", 5, 0.75);
		TCBRHMMDecorator hmm = newest(TCBRHMMDecorator.class);
		assertEquals("TCBRHMM_c", hmm.getName());
		assertEquals(5, ((TCBRHMMClassifier) hmm.getClassifierModel()).getNumStates());
		assertEquals(0.75, ((TCBRHMMClassifier) hmm.getClassifierModel()).getFactor(), 0.);
	}

	@Test
	public void trainModel() throws Exception {
		SparseCSVMatrixData train = load("train.arff", "train");
		run(CreateNaiveBayes.class, "plain", false, false);
		NaiveBayesDecorator nb = newest(NaiveBayesDecorator.class);
		TrainedClassifierModel trained = train(train, nb);
		// Training appends _Trained to the model's name and keeps a reference to the very corpus
		// it learned from.
		assertEquals("NaiveBayes_plain_Trained", trained.getName());
		assertSame(train, trained.getSparseMatrix());
		// The trained model holds a different object from the decorator it was built from.
		assertNotSame(nb, trained.getClassifierModel());
		Instances ins = train.getIns();
		// Naive Bayes must give back the class of every training document of this small corpus.
		for (int i = 0; i < ins.numInstances(); i++)
			assertEquals(ins.instance(i).classValue(),
				trained.getClassifierModel().getClassifierModel().classifyInstance(ins.instance(i)), 0.);
	}

	@Test
	public void testModel() {
		SparseCSVMatrixData train = load("train.arff", "train");
		SparseCSVMatrixData test = load("test.arff", "test");
		run(CreateKnn.class, "one", 1, false, KnnDecorator.Distance.None);
		TrainedClassifierModel trained = train(train, newest(KnnDecorator.class));
		run(TestModel.class, item(test), item(trained));
		TestedClassifierModel tested = newest(TestedClassifierModel.class);
		// Testing appends _Tested and keeps the test corpus itself; the model is evaluated on all
		// 6 documents and classifies all of them correctly.
		assertEquals("Knn_one_Trained_Tested", tested.getName());
		assertSame(test, tested.getSparseMatrix());
		assertEquals(6, tested.getClassifierModel().getEvaluation().numInstances(), 0.);
		assertEquals(100., tested.getClassifierModel().getEvaluation().pctCorrect(), 1e-9);
	}

	@Test
	public void crossValidatedTest() {
		SparseCSVMatrixData train = load("train.arff", "train");
		run(CreateNaiveBayes.class, "cv", false, false);
		// TestCVModel takes a corpus, an untrained model and 3, and needs no separate test set.
		run(TestCVModel.class, item(train), item(newest(NaiveBayesDecorator.class)), 3);
		TestedClassifierModel tested = newest(TestedClassifierModel.class);
		// Cross-validation names the result with _CV_Tested, and the evaluation counts all 12
		// training documents.
		assertEquals("NaiveBayes_cv_CV_Tested", tested.getName());
		assertEquals(12, tested.getClassifierModel().getEvaluation().numInstances(), 0.);
	}

	@Test
	public void updateHmmModel() {
		SparseCSVMatrixData train = load("train.arff", "train");
		SparseCSVMatrixData learn = load("learn.arff", "learn");
		run(CreateTCBRHMM.class, "u", 3, 0.25);
		TrainedClassifierModel trained = train(train, newest(TCBRHMMDecorator.class));
		// This is element 1 of the classifier's HMM list; its probability of emitting cell from
		// state 0 is recorded before the update.
		THMM relevant = ((TCBRHMMClassifier) trained.getClassifierModel().getClassifierModel()).myHMMs.get(1);
		double cellFirst = BioClass.emission(relevant, 0, "cell");

		// The checks below use the references taken before this call, so the update must change
		// this trained model and this HMM object in place.
		run(UpdateModel.class, item(learn), item(trained), 1.0, false);

		// The name gains _and_Learned, and the learned-from list holds exactly the learn corpus.
		assertEquals("TCBRHMM_u_Trained_and_Learned", trained.getName());
		assertEquals(1, trained.getLearnedFrom().size());
		assertSame(learn, trained.getLearnedFrom().get(0));
		// A strictly larger probability shows that the update reached the HMM's emissions.
		assertTrue(BioClass.emission(relevant, 0, "cell") > cellFirst);
	}

	@Test
	public void filterAttributesOnTrainAndTest() {
		SparseCSVMatrixData train = load("train.arff", "train");
		SparseCSVMatrixData test = load("test.arff", "test");
		File outTrain = new File(folder.getRoot(), "train-cfs");
		File outTest = new File(folder.getRoot(), "test-cfs");
		// The output files are given without an extension; the chosen format adds it, as the
		// checks for train-cfs.csv and test-cfs.csv show.
		SparseCSVMatrixData[] out = (SparseCSVMatrixData[]) run(CfsSubsetEval.class, item(train), item(test),
			outTrain, outTest, FormatFile.csv).get(0);
		// The array holds the two inputs, then the filtered train corpus and the filtered test
		// corpus.
		assertSame(train, out[0]);
		assertSame(test, out[1]);
		assertTrue(new File(folder.getRoot(), "train-cfs.csv").isFile());
		assertTrue(new File(folder.getRoot(), "test-cfs.csv").isFile());
		assertEquals("Corpus_train_Filtered", out[2].getName());
		Instances filtered = out[2].getIns();
		// The subset must drop attributes and keep the class last. Train and test must end with
		// the same columns in the same order, and they keep all 12 and 6 documents.
		assertTrue(filtered.numAttributes() < train.getIns().numAttributes());
		assertEquals("class", filtered.attribute(filtered.numAttributes() - 1).name());
		assertArrayEquals(attributeNames(filtered), attributeNames(out[3].getIns()));
		assertEquals(12, filtered.numInstances());
		assertEquals(6, out[3].getIns().numInstances());
	}

	@Test
	public void rankAttributes() {
		SparseCSVMatrixData train = load("train.arff", "train");
		SparseCSVMatrixData test = load("test.arff", "test");
		// The Ranker model is created first and passed to the evaluator as its last input.
		RankerModel ranker = (RankerModel) run(Ranker.class, 2, "", 0.0).get(0);
		SparseCSVMatrixData[] out = (SparseCSVMatrixData[]) run(InfoGainAttributeEval.class, item(train),
			item(test), new File(folder.getRoot(), "a"), new File(folder.getRoot(), "b"), FormatFile.arff,
			item(ranker)).get(0);
		assertTrue(new File(folder.getRoot(), "a.arff").isFile());
		// Three attributes survive in both sets, with the class at index 2, so two attributes
		// besides the class are kept.
		assertEquals(3, out[2].getIns().numAttributes());
		assertEquals(3, out[3].getIns().numAttributes());
		assertEquals("class", out[2].getIns().attribute(2).name());
	}

	@Test
	public void resample() {
		SparseCSVMatrixData train = load("train.arff", "train");
		File target = new File(folder.getRoot(), "half");
		// The test checks that half.arff is written and that 6 of the 12 documents remain.
		SparseCSVMatrixData[] out = (SparseCSVMatrixData[]) run(ReSampling.class, item(train), target, 0.0f,
			false, true, 1, 50.0f, FormatFile.arff).get(0);
		assertSame(train, out[0]);
		assertTrue(new File(folder.getRoot(), "half.arff").isFile());
		assertEquals(6, out[1].getIns().numInstances());
	}

	@Test
	public void subsample() {
		SparseCSVMatrixData train = load("train.arff", "train");
		// Four documents remain, two of them with the first class value, and the output is named
		// like the other filters' results.
		SparseCSVMatrixData[] out = (SparseCSVMatrixData[]) run(SubSampling.class, item(train),
			new File(folder.getRoot(), "few"), false, 0.0, 2.0, 1, FormatFile.csv).get(0);
		Instances few = out[1].getIns();
		assertEquals(4, few.numInstances());
		assertEquals(2, few.attributeStats(few.classIndex()).nominalCounts[0]);
		assertEquals("Corpus_train_Filtered", out[1].getName());
	}

	@Test
	public void intersectAttributeSets() {
		// The operation keeps its work files under tmp/ of the working directory.
		new File("tmp").mkdirs();
		SparseCSVMatrixData train = load("train.arff", "train");
		SparseCSVMatrixData other = load("other.arff", "other");
		// The first argument chooses the set operation by name; the attributes both corpora share
		// are kept in the order listed below.
		SparseCSVMatrixData[] out = (SparseCSVMatrixData[]) run(OperationsSets.class, "Intersection",
			item(train), item(other), new File(folder.getRoot(), "x"), new File(folder.getRoot(), "y"),
			FormatFile.arff).get(0);
		String[] shared = { "gene", "cell", "price", "stock", "class" };
		assertArrayEquals(shared, attributeNames(out[2].getIns()));
		assertArrayEquals(shared, attributeNames(out[3].getIns()));
		// Only the columns change: train keeps its 12 documents, and other gives 4.
		assertEquals(12, out[2].getIns().numInstances());
		assertEquals(4, out[3].getIns().numInstances());
		assertTrue(new File(folder.getRoot(), "x.arff").isFile());
		assertEquals("Corpus_other_Filtered", out[3].getName());
	}
}
