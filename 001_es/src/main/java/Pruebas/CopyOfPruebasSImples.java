/*
 * Loads the C14 train, test and validation ARFF sets with Weka and makes the last attribute of
 * each the class. It then trains a 30-nearest-neighbour IBk model on the training set and prints
 * its confusion matrix, per-class statistics and summary on the test set. The HMM, SVM and naive
 * Bayes objects are set up, but only the k-NN model is built and evaluated. Any exception is
 * printed and ends the run, so the steps after it are skipped.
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

public class CopyOfPruebasSImples {

	public static void main(String[] args) {
		
		// Each category has a train, test and validation file in the same folder; only the C14
		// trio is read below.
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
			
			// With clsIndex fixed to "last", the middle branch runs, so a file with 501 attributes
			// gets class index 500. The class index has to be set before buildClassifier, because
			// Weka classifiers need to know which attribute is the target.
			String clsIndex = "last";
			if (clsIndex.equals("first"))
				dataTrain.setClassIndex(0);
			else if (clsIndex.equals("last"))
				dataTrain.setClassIndex(dataTrain.numAttributes() - 1);
			else
				dataTrain.setClassIndex(Integer.parseInt(clsIndex) - 1);
			
			
			
			dataTrain.numInstances();
			
			
			// The test set is read the same way and should have the same attribute layout as the
			// training set, or the model cannot score it.
			Instances dataTest = DataSource.read(dataC14GreatTest);
			
			clsIndex = "last";
			if (clsIndex.equals("first"))
				dataTest.setClassIndex(0);
			else if (clsIndex.equals("last"))
				dataTest.setClassIndex(dataTest.numAttributes() - 1);
			else
				dataTest.setClassIndex(Integer.parseInt(clsIndex) - 1);
			
			dataTest.numInstances();
			
			

			
			Instances dataEval = DataSource.read(dataC14Evaluation);
			
			clsIndex = "last";
			if (clsIndex.equals("first"))
				dataEval.setClassIndex(0);
			else if (clsIndex.equals("last"))
				dataEval.setClassIndex(dataEval.numAttributes() - 1);
			else
				dataEval.setClassIndex(Integer.parseInt(clsIndex) - 1);
			
			dataEval.numInstances();
			
			
			TCBRHMMClassifier hmm = new TCBRHMMClassifier();
			hmm.setFactor(0.25);
			hmm.setNumStates(30);
			
			LibSVM svm = new LibSVM();
			NaiveBayes naive = new NaiveBayes();
			// k = 30: each test instance is labelled from its 30 nearest training instances.
			IBk knn = new IBk(30);
					
			
			
			System.out.println("Building KNN");
			knn.buildClassifier(dataTrain);
			
			// The Evaluation takes the test set for its header and class priors. evaluateModel
			// then predicts every test instance with knn and gathers the counts printed below.
			Evaluation eval = new Evaluation(dataTest);
			eval.evaluateModel(knn, dataTest, new Object[] {});
			
			System.out.println("RESULTADOS PARA KNN");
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
	 * Writes the content in one call and then closes the writer, which flushes the buffer.
	 * IOExceptions are printed rather than rethrown.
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
	 * Returns a writer that creates or overwrites the file. If the file cannot be opened it prints
	 * the trace and returns null.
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
