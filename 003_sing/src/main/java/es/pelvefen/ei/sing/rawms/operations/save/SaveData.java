/*
 * Writes each selected item under its own subdirectory of the output directory. Setting the output
 * directory starts the save, so the data port must already be set. For each item, SaveFactory
 * picks a DataStorer and getValidDirectory picks an unused directory name. Progress advances once
 * per item, and items with no matching saver are skipped but still counted.
 */
package es.pelvefen.ei.sing.rawms.operations.save;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.interfaces.IStorable;
import es.pelvefen.ei.sing.bi.data.interfaces.Identifiable;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;

import java.io.File;

@Operation(name = "Save Data", description = "Saves data.")
public class SaveData {

	/**
	 * Each element is also cast to Identifiable to get its id.
	 */
	private IStorable datas[];
	private File outputDir;
	

	@Port(name = "Data", description = "The data elements that you want to save.", direction = Direction.INPUT, order = 1, allowNull = false)
	public void setPeakList(IStorable datas[]) {
		this.datas = datas;
	}

	@Port(name = "Output directory", direction = Direction.INPUT, description = "The output directory", order = 2, allowNull = false)
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
		// With order 2 this is the last input set, so saving starts as soon as it arrives.
		saveExperimentalData();
	}

	public void saveExperimentalData() { 
		outputDir.mkdirs();
		progress.handler.totalSteps(datas.length);
		for (IStorable data : datas) {
			progress.handler.currentTask("Storing data " + ((Identifiable) data).getId());
			DataStorer storer = SaveFactory.getDataSaver(data);
			// The directory name is chosen even when no saver matches; nothing here creates it,
			// since the savers call mkdirs themselves.
			File currentDataOutputDir = getValidDirectory(outputDir, ((Identifiable) data).getId());
			if(storer != null){
				storer.setData(data);
				storer.setOutputDirectory(currentDataOutputDir);
			}
			progress.handler.finishedSteps(progress.handler.getCurrentStep() + 1);
		}
		progress.handler.finished();
	}

	private FiniteProgressBean progress = new FiniteProgressBean();

	@Progress
	public FiniteProgressBean getProgress() {
		return progress;
	}

	/* Returns a directory named after the id that doesn't exist yet, adding a numeric suffix if needed */
	public static File getValidDirectory(File baseFile, String id){
		int i = 1;
		File toret = new File(baseFile, id);
		// Only an existing directory forces a suffix. With run and run-1 present, id run yields
		// run-2; a plain file named run does not force a suffix.
		while(toret.isDirectory()){
			toret = new File(baseFile, id + "-" + i);
			i++;
		}
		return toret;

	}

}
