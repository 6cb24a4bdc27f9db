/*
 * Runs an m/z correction over each subdirectory of a sample directory and returns one corrected
 * result per subdirectory. The five setters only store settings. correct() copies the format and
 * tolerance settings into a single SpectraMZCorrection. For each subdirectory it points that
 * object at the directory, and at a result location when one was given, then collects what its
 * correct() returns. The array follows the order File.listFiles returns, which the platform does
 * not fix.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.io.FileFilter;

@Operation(name="Sample m/z Correction")
public class SampleMZCorrection {

	private boolean fullFormat = true;
	
	private File sampleDir, resultDir;
	private MassPeptideToleranceType toleranceType;
	private float tolerance;
	
	/**
	 * Keeps only directories, so plain files lying directly in the sample directory are never
	 * treated as samples.
	 */
	private static final FileFilter DIRECTORY_FILTER = new FileFilter() {
		
		@Override
		public boolean accept(File pathname) {
			return pathname.isDirectory();
		}
	};
	
	@Port(name="Sample Directory", direction=Direction.INPUT, allowNull=false, order=1)
	public void setSampleDir(File sampleDir) {
		this.sampleDir = sampleDir;
	}
	
	@Port(name="Full Format", direction=Direction.INPUT, allowNull=false, defaultValue="true", order=2)
	public void setFullFormat(boolean fullFormat) {
		this.fullFormat = fullFormat;
	}
	
	@Port(name="Tolerance Type", direction=Direction.INPUT, allowNull=false, defaultValue="PPM", order=3)
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}
	
	@Port(name="Tolerance value", direction=Direction.INPUT, allowNull=false, defaultValue="400", order=4)
	public void setTolerance(float tolerance) {
		this.tolerance = tolerance;
	}
	
	@Port(name="Result Directory", direction=Direction.INPUT, allowNull=true, order=5)
	public void setResultDir(File resultDir) {
		this.resultDir = resultDir;
	}
	
	@Port(direction=Direction.OUTPUT, order=1000)
	public ExperimentalData[] correct() throws PAException {
		// One correction object is reused for every subdirectory, so the format and tolerance set
		// before the loop apply to all of them.
		SpectraMZCorrection correction = new SpectraMZCorrection();
		correction.setFullFormat(fullFormat);
		correction.setToleranceType(toleranceType);
		correction.setTolerance(tolerance);
		
		final File[] dataDirs = sampleDir.listFiles(DIRECTORY_FILTER);
		final ExperimentalData[] correctedData = new ExperimentalData[dataDirs.length];
		
		for (int i=0; i<dataDirs.length; i++) {
			correction.setSpectraData(dataDirs[i]);
			// With a result directory R, a subdirectory named S writes under R/S, which keeps the
			// outputs of different samples apart. Without R, setResultDir is never called.
			if (this.resultDir != null) {
				correction.setResultDir(new File(resultDir, dataDirs[i].getName()));
			}
			// Slot i receives the result for dataDirs[i], so the output matches the directory
			// listing one to one.
			correctedData[i] = correction.correct();
		}
		
		return correctedData;
	}
}
