/*
 * Loads the C14 train, test and validation ARFF sets and trains four Weka classifiers on the
 * training set: the HMM-based classifier, LibSVM, 3-nearest-neighbour IBk and naive Bayes. For
 * each model it prints the confusion matrix, per-class details and summary on the test set. It
 * then calls updateInstances on the HMM with the validation set and scores it again on the same
 * test set, so the last block can be set against the first HMM block. Any exception ends the run
 * after its trace is printed.
 */
package Pruebas;

import es.pelvefen.ei.sing.classifiers.updateable.hmm.TCBRHMMClassifier;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import weka.classifiers.Evaluation;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.functions.LibSVM;
import weka.classifiers.lazy.IBk;
import weka.core.Instances;
import weka.core.converters.ConverterUtils.DataSource;

public class PruebasSImples {

	public static void main(String[] args) {
		
		// Every category has train, test and validation paths; only the C14 set is loaded below.
		String dataC04GreatTrain = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C04Relevant/CBR2/trainCBRC04.arff";
		String dataC04GreatTest = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C04Relevant/CBR2/testCBRC04.arff";
		String dataC04Evaluation = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C04Relevant/CBR2/validationCBRC04.arff";
		
		String dataC06GreatTrain = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C06Relevant/CBR2/trainCBRC06.arff";
		String dataC06GreatTest = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C06Relevant/CBR2/testCBRC06.arff";
		String dataC06Evaluation = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C06Relevant/CBR2/validationCBRC06.arff";
		
		String dataC14GreatTrain = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C14Relevant/CBR2/trainCBRC14.arff";
		String dataC14GreatTest = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C14Relevant/CBR2/testCBRC14.arff";
		String dataC14Evaluation = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C14Relevant/CBR2/validationCBRC14.arff";
		
		String dataC20GreatTrain = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C20Relevant/CBR2/trainCBRC20.arff";
		String dataC20GreatTest = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C20Relevant/CBR2/testCBRC20.arff";
		String dataC20Evaluation = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C20Relevant/CBR2/validationCBRC20.arff";
		
		String dataC23GreatTrain = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C23Relevant/CBR2/trainCBRC23.arff";
		String dataC23GreatTest = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C23Relevant/CBR2/testCBRC23.arff";
		String dataC23Evaluation = "/Users/jdoe/Documents/Mis documentos/Markov/OHSUMEDCorpusHMMFinal/C23Relevant/CBR2/validationCBRC23.arff";
		
		
		
		try {
			Instances dataTrain = DataSource.read(dataC14GreatTrain);
			
			String clsIndex = "last";
			// clsIndex is "last", so the class becomes the final attribute, e.g. index 500 of 501.
			// It must be set before any buildClassifier call below.
			if (clsIndex.equals("first"))
				dataTrain.setClassIndex(0);
			else if (clsIndex.equals("last"))
				dataTrain.setClassIndex(dataTrain.numAttributes() - 1);
			else
				dataTrain.setClassIndex(Integer.parseInt(clsIndex) - 1);
			
			
			
			dataTrain.numInstances();
			
			
			Instances dataTest = DataSource.read(dataC14GreatTest);
			
			clsIndex = "last";
			if (clsIndex.equals("first"))
				dataTest.setClassIndex(0);
			else if (clsIndex.equals("last"))
				dataTest.setClassIndex(dataTest.numAttributes() - 1);
			else
				dataTest.setClassIndex(Integer.parseInt(clsIndex) - 1);
			
			dataTest.numInstances();
			
			

			
			// The validation set trains none of the four models; its only use is the HMM update
			// near the end.
			Instances dataEval = DataSource.read(dataC14Evaluation);
			
			clsIndex = "last";
			if (clsIndex.equals("first"))
				dataEval.setClassIndex(0);
			else if (clsIndex.equals("last"))
				dataEval.setClassIndex(dataEval.numAttributes() - 1);
			else
				dataEval.setClassIndex(Integer.parseInt(clsIndex) - 1);
			
			dataEval.numInstances();
			
			
			// The HMM gets factor 0.25 and 30 states. The other models keep their defaults, apart
			// from k for IBk.
			TCBRHMMClassifier hmm = new TCBRHMMClassifier();
			hmm.setFactor(0.25);
			hmm.setNumStates(30);
			
			LibSVM svm = new LibSVM();
			NaiveBayes naive = new NaiveBayes();
			// k = 3 neighbours vote on each prediction.
			IBk knn = new IBk(3);
			
			
			// All four models are trained before any evaluation, so a failure during training
			// stops the run before any results are printed.
			System.out.println("Building HMM");
			hmm.buildClassifier(dataTrain);
			System.out.println("Building SVM");
			svm.buildClassifier(dataTrain);
			System.out.println("Building KNN");
			knn.buildClassifier(dataTrain);
			System.out.println("Building NAIVE");
			naive.buildClassifier(dataTrain);
			
			
			// A new Evaluation is created for each classifier so that one model's counts do not
			// mix into the next. The test set supplies the header and class priors.
			Evaluation eval = new Evaluation(dataTest);
			eval.evaluateModel(hmm, dataTest, new Object[] {});
			
			System.out.println("RESULTADOS PARA HMM");
			System.out.println(eval.toMatrixString());
			System.out.println(eval.toClassDetailsString());
			System.out.println(eval.toSummaryString());
			
			System.out.println("--------------------------");
			System.out.println("--------------------------");
			
			// Reassigning eval throws away the HMM statistics already printed and starts from zero
			// for the SVM.
			eval = new Evaluation(dataTest);
			eval.evaluateModel(svm, dataTest, new Object[] {});
			
			System.out.println("RESULTADOS PARA SVM");
			System.out.println(eval.toMatrixString());
			System.out.println(eval.toClassDetailsString());
			System.out.println(eval.toSummaryString());
			
			System.out.println("--------------------------");
			System.out.println("--------------------------");
			
			
			eval = new Evaluation(dataTest);
			eval.evaluateModel(naive, dataTest, new Object[] {});
			
			System.out.println("RESULTADOS PARA NAVIE");
			System.out.println(eval.toMatrixString());
			System.out.println(eval.toClassDetailsString());
			System.out.println(eval.toSummaryString());
			
			System.out.println("--------------------------");
			System.out.println("--------------------------");
			
			eval = new Evaluation(dataTest);
			eval.evaluateModel(knn, dataTest, new Object[] {});
			
			System.out.println("RESULTADOS PARA KNN");
			System.out.println(eval.toMatrixString());
			System.out.println(eval.toClassDetailsString());
			System.out.println(eval.toSummaryString());
			
			System.out.println("--------------------------");
			System.out.println("--------------------------");
			
			// The HMM is updated with the validation instances, with 1.0 and false as given. The
			// other models are left as they are, so only the HMM result below can differ from its
			// earlier block.
			hmm.updateInstances(dataEval, 1.0, false);
			
			// The same test set is used as before, so this block compares directly with the first
			// HMM block.
			eval = new Evaluation(dataTest);
			eval.evaluateModel(hmm, dataTest, new Object[] {});
			
			System.out.println("RESULTADOS PARA HMM LEARNED");
			System.out.println(eval.toMatrixString());
			System.out.println(eval.toClassDetailsString());
			System.out.println(eval.toSummaryString());
			
			System.out.println("--------------------------");
			System.out.println("--------------------------");
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Writes the whole string and then closes the writer, which flushes it. IOExceptions are
	 * printed, not thrown.
	 */
	private static void writeFile(String content, String path) {
	
		BufferedWriter bw = getBufferedWriter(path);
		
		try {
			bw.write(content);					
			bw.close();			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the file for writing and truncates any existing content. Returns null after printing
	 * the trace if it cannot be opened.
	 */
	private static BufferedWriter getBufferedWriter(String fichero) {

		BufferedWriter bw = null;
		
		try {
			bw = new BufferedWriter(new FileWriter(fichero));
		} catch (IOException e) {
		
			e.printStackTrace();
		}
		
		return bw;
	}

}
