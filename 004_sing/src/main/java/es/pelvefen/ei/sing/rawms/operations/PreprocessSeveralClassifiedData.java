/*
 * Runs the inherited classified preprocessing over several datasets in turn, sending each to a
 * subdirectory of the output directory named by its class name, then loads all those
 * subdirectories as one batch. A custom progress bean, installed by the constructor, turns the
 * per-dataset step reports into one fraction over the samples of the whole batch.
 */
package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.util.DefaultProgressHandler;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;

@Operation(name = "Preprocess Several Classified Data", description = "Preprocess several Classified Data.")
public class PreprocessSeveralClassifiedData extends PreprocessClassifiedData {

	private ClassifiedData[] cdatas;

	/**
	 * getTotal is finishedTotalSteps divided by totalSteps, where totalSteps is the sample count
	 * of all datasets, set by preprocess2.
	 */
	public static final class CustomFiniteProgressBean extends FiniteProgressBean {
		private float totalSteps;
		float finishedTotalSteps;
		
		public CustomFiniteProgressBean() {
			super();
			this.handler = new DefaultProgressHandler() {
							
				@Override
				public void totalSteps(int totalSteps) {
					super.totalSteps(totalSteps);
				}
				
				@Override
				public void finishedSteps(int steps) {
					// Adds only the rise since the last report: moving from step 2 to 3 adds 1, so
					// the batch count keeps growing as each dataset reports its own steps.
					finishedTotalSteps = finishedTotalSteps + (steps - super.getCurrentStep());
					super.finishedSteps(steps);
				}
			};
			
			this.totalSteps = 0f;
			this.finishedTotalSteps = 0f;
		}		
		
		public void setTotalSteps(int steps) {
			this.totalSteps = steps;
		}

		public float getPartial() {
			return super.getTotal();
		}
		
		@Override
		public float getTotal() {
			// Returns 0 until setTotalSteps sets a non-zero total, which avoids dividing by zero.
			if(totalSteps == 0) return 0;
			else return this.finishedTotalSteps / this.totalSteps;
		}
	}

	public PreprocessSeveralClassifiedData() {
		this.progress = new CustomFiniteProgressBean();  
	}

	@Override
	public void setData(ClassifiedData data) {
		super.setData(data);
	}
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Classified Data", order = 1)
	public void setDatas(ClassifiedData[] datas) {
		this.cdatas = datas;
	}
	
	
	@Port(direction = Direction.OUTPUT, order = 1000)
	public void preprocess2() throws NoSuchElementException, IOException, PAException {

		int total = 0;
		
		for(ClassifiedData cdata : cdatas) {
			// Counted per sample to match the inherited preprocess, which reports one step per
			// sample: datasets of 4 and 6 samples give 10.
			total += cdata.countExperimentalData();
		}
		
		((CustomFiniteProgressBean) this.progress).setTotalSteps(total);
		
		File[] outputs = new File[cdatas.length];
		int output = 0;
		
		// outputDir must already be set through the inherited setter; each dataset's directory is
		// then placed under it.
		File outputDirectory = new File(this.outputDir.getAbsolutePath());
		
		for(ClassifiedData cdata : cdatas) {
			
			super.setData(cdata);			
			
			// Datasets that share a class name share one directory. A cancelled run deletes what it
			// created there.
			File classifiedDataDir = new File(outputDirectory, cdata.getClassName());
			super.setOutputDirectory(classifiedDataDir);
			
			// The result is discarded, but a null from cancellation stops the whole batch.
			if(super.preprocess() == null) return;
			
			outputs[output++] = classifiedDataDir;
		}
		
		// Loads every class directory together, with a peak intensity of 0 and percentage off; the
		// loaded result is not returned, since preprocess2 returns nothing.
		LoadBatchClassifiedData loader = new LoadBatchClassifiedData();		
		loader.setDataDirectory(outputs);
		loader.setPeakIntensity(0f);
		loader.setPercentage(false);
		loader.setStrainFileExtensions("csv");
		
		loader.load();
		 
	}
	
	@Override
	public ClassifiedData preprocess() throws IOException, PAException, NoSuchElementException {
		 return super.preprocess();
	}
	
	@Override
	@Cancel 
	public void cancel() {
		super.cancel();
	}
}
