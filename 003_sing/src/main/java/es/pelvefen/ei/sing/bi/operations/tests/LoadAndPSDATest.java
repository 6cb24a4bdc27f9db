/*
 * Sweeps peak-intensity and filtering thresholds over two nested ranges. For each pair without an
 * existing result file, it loads every data file with those thresholds through
 * LoadAndFilterClassifiedData and passes the labeled data to the inherited test. The sweep runs
 * inside setResultsDirectory, whose port order 2000 comes after every other setting (1000 to
 * 1090), so columns, ranges and files are stored before it starts. Pairs whose file already exists
 * are skipped, so a rerun into the same directory computes only the missing ones.
 */
package es.pelvefen.ei.sing.bi.operations.tests;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndFilterClassifiedData;

import java.io.File;

/**
 * Proxy for {@link ParametrizableSpectraDistanceAnalysisTest}.
 * <p/>
 * 
 * This operation loads multiple datasets using a set of files to filtrate peaks using
 * combination of peak intensity and filtering values in the range [min,max,step].
 * The operation calls to {@link #test(File)} for each combination of values on every data
 * group, so the results must be independent for every dataset.
 * <p/>
 * 
 * This operation internally uses the operation {@link es.pelvefen.ei.sing.bi.operations.data.LoadAndFilterClassifiedData} to load data.
 * 
 * @see {@link ParametrizableSpectraDistanceAnalysisTest}.
 */
@Operation(name="Load and PSDA Test")
public class LoadAndPSDATest extends ParametrizableSpectraDistanceAnalysisTest {
	/**
	 * Each file is loaded as one class, named by its file name.
	 */
	protected File[] dataFiles;
	
	/**
	 * These defaults match the defaultValue strings of the ports below.
	 */
	protected String fieldSeparator = ",";
	protected String massColumn = "m/z";
	protected String intensityColumn = "Rel. Intens.";
	protected String filteringColumn = "SN";

	/**
	 * Each range is swept as min, min + step and so on while the value stays at most max. Both
	 * steps must be positive or the loops never end, and a min above max gives no runs; the
	 * defaults nominally give 6 × 8 = 48 result files.
	 */
	protected float minPI  = 0;
	protected float maxPI  = .25f;
	protected float stepPI = .05f;
	protected float minFV  = 3;
	protected float maxFV  = 10;
	protected float stepFV = 1;
	
	@Port(name="Data Files", description="Data Files.",  direction=Direction.INPUT, order=1000, allowNull=false)	
	public void setDataFiles(File[] dataFiles) {
		this.dataFiles = dataFiles;
	}

	@Port(direction=Direction.INPUT, 
		allowNull=false, 
		name="Field Separator", 
		description="Field delimiter character or string.",
		defaultValue=",",
		order=1005)
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}
	
	@Port(name="Mass Column", 
		description="Column used as mass column.", 
		direction=Direction.INPUT, order=1010, allowNull=false, defaultValue="m/z")
	public void setMassColumn(String massColumn) {
		this.massColumn = massColumn;
	}
	
	@Port(name="Intensity Column", 
			description="Column used as intensity column.", 
			direction=Direction.INPUT, order=1020, allowNull=false, defaultValue="Rel. Intens.")
	public void setIntensityColumn(String intensityColumn) {
		this.intensityColumn = intensityColumn;
	}	
	
	@Port(name="Filtering Column", 
			description="Column used as filter.", 
			direction=Direction.INPUT, order=1030, allowNull=false, defaultValue="SN")
	public void setFilteringColumn(String filteringColumn) {
		this.filteringColumn = filteringColumn;
	}	
	

	@Port(name="Min. Peak Intensity", 
		  description="Minimum peak intensity",
          allowNull=false,
          defaultValue = "0.0",
          direction=Direction.INPUT, order=1040)
	public void setMinPI(float minPI) {
		this.minPI = minPI;
	}

	@Port(name="Max. Peak Intensity", 
		  description="Maximum peak intensity",
          allowNull=false,
		  defaultValue = "0.25",
          direction=Direction.INPUT, order=1050)
	public void setMaxPI(float maxPI) {
		this.maxPI = maxPI;
	}

	@Port(name="Step Peak Intensity", 
		  allowNull=false,
		  description="Step peak intensity",
		  defaultValue = "0.05",
		  direction=Direction.INPUT,
		  order=1060)
	public void setStepPI(float stepPI) {
		this.stepPI = stepPI;
	}

	@Port(name="Min. Filtering Value", 
		  description="Minimum filtering value",
          allowNull=false,
		  defaultValue = "3.0",
          direction=Direction.INPUT, order=1070)
	public void setMinFV(float minFV) {
		this.minFV = minFV;
	}

	@Port(name="Max. Filtering Value",
		  description="Maximum filtering value",
          allowNull=false,
		  defaultValue = "10.0",
		  direction=Direction.INPUT,
		  order=1080)
	public void setMaxFV(float maxFV) {
		this.maxFV = maxFV;
	}

	@Port(name="Step Filtering Value",
		  allowNull=false,
          description="Step filtering value",
          defaultValue = "1.0",
          direction=Direction.INPUT, order=1090)
	public void setStepFV(float stepFV) {
		this.stepFV = stepFV;
	}
	
	@Port(name="Results Directory",
          allowNull=false,
		  description="Results directory",
          direction=Direction.INPUT,
          order=2000)
	public void setResultsDirectory(File resultsDirectory) throws Exception {
		// One loader serves every pair: the column settings are copied once here, and the
		// threshold, class name and directory setters run before each load.
		final LoadAndFilterClassifiedData load = new LoadAndFilterClassifiedData();
		
		load.setFieldSeparator(this.fieldSeparator);
		load.setFilteringColumn(this.filteringColumn);
		load.setIntensityColumn(this.intensityColumn);
		load.setMassColumn(this.massColumn);
		
		for (float pi=minPI; pi<=maxPI; pi += stepPI) {
			load.setPeakIntensity(pi);
			
			for (float fv=minFV; fv<=maxFV; fv += stepFV) {
				// The file is named by the pair at three decimals in the default locale, for
				// example 0.050_3.000.ods for pi 0.05 and fv 3.
				final File resultsFile = new File(resultsDirectory, String.format("%.3f_%.3f.ods", pi, fv));
				
				if (!resultsFile.exists()) {
					load.setFilteringValue(fv);
					// Rebuilt for each pair, so every test call sees data loaded with the current
					// thresholds, one entry per data file in array order.
					final LabeledData[] data = new LabeledData[this.dataFiles.length];
					
					for (int i=0; i<this.dataFiles.length; i++) {
						load.setClassName(this.dataFiles[i].getName());
						load.setDataDirectory(this.dataFiles[i]);
						
						data[i] = load.load();
					}
					
					// Each pair writes its own file through the inherited setData and test.
					this.setData(data);
					this.test(resultsFile);
				}
			}
		}		
	}
	
	@Override
	public void setData(LabeledData[] data) {
		super.setData(data);
	}
	
	@Override
	public void test(File resultsFile) throws Exception {
		super.test(resultsFile);
	}
}
