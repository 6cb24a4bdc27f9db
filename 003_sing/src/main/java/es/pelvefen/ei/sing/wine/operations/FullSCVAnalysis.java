package es.pelvefen.ei.sing.wine.operations;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

/**
 * Sample cross-validation (the replicates of one sample are the test set) of every classifier on
 * the ARFF file, for each minimum number of repetitions from 1 to the largest number of replicates
 * of a sample. Each result goes to "&lt;classifier&gt;_&lt;repetitions&gt;.txt" (continuous) or
 * "&lt;classifier&gt;_&lt;repetitions&gt;-D.txt" (discretized) in the output directory.
 */
public class FullSCVAnalysis extends FullCVAnalysis {
	@Override
	public void analyzeArff(File outputDirectory) throws Exception {
		final boolean[] discretizations = FullLOOCVAnalysis.discretizations(this.analysisType);
		// The instances read here are used only to count replicates. Each run is given the file
		// itself, not these instances.
		final int maxReplicates = maxReplicates(ConverterUtils.DataSource.read(this.arffFile.getAbsolutePath()));
		
		// One step per classifier, discretization and repetition count. For example, 3
		// classifiers, two discretizations and 4 replicates give 24 steps, one for each
		// increaseCurrent call.
		this.progressBean.setTotal(this.classifiers.size() * discretizations.length * maxReplicates);
		this.progressBean.resetCurrent();
		
		for (int repetitions = 1; repetitions <= maxReplicates; repetitions++) {
			for (Map.Entry<String, Classifier> classifier : this.classifiers.entrySet()) {
				this.progressBean.setCurrentAlgorithm(classifier.getKey());
				
				for (boolean discretize : discretizations) {
					final SampleCrossValidation cv = new SampleCrossValidation();
					cv.setFile(this.arffFile);
					cv.setDiscretize(discretize);
					cv.setMinimumRepetitions(repetitions);
					// Each run gets its own copy, so no run starts from a classifier trained by an
					// earlier one.
					cv.setClassifier(AbstractClassifier.makeCopy(classifier.getValue()));
					this.progressBean.setProgressBean(cv.getProgress());
					
					// A classifier that cannot handle the data leaves no result file; the others
					// still run.
					try {
						FileUtils.write(
							new File(outputDirectory, classifier.getKey() + "_" + repetitions + (discretize ? "-D" : "") + ".txt"),
							cv.classify()
						);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// This also runs after a failed run, so the count still reaches the total.
					this.progressBean.increaseCurrent();
				}
			}
		}
	}
	
	/**
	 * The largest number of instances (replicates) that share a sample name, the "sample" value
	 * up to its '#'.
	 */
	private static int maxReplicates(Instances instances) {
		// With no instances this stays 0, and analyzeArff then runs nothing.
		int max = 0;
		
		for (List<Instance> replicates : SampleCrossValidation.sampleInstances(instances).values()) {
			max = Math.max(max, replicates.size());
		}
		
		return max;
	}
}
