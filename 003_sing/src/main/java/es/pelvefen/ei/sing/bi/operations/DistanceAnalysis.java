/*
 * Computes distances between labeled samples and between their classes. analysis() first gets a
 * peptide list: either the one supplied, or one built from the reference masses of a peak
 * intersection (intra-class for one class, inter-class for several). It then converts every sample
 * into a Weka instance over those peptides. From these it fills a sample-by-sample distance matrix
 * with id headers. For every class pair, each class with itself included, it gathers the sample
 * distances into DescriptiveStatistics. The setters are input ports read by analysis(), and the
 * shared ProgressBean reports each phase.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunction;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.utils.ProgressBean;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.log4j.Logger;

import weka.core.Instance;
import weka.core.Instances;

@Operation(
	name="Distance Analysis",
	description="Performs distance analysis."
)
public class DistanceAnalysis {
	private static final Logger logger = Logger.getLogger(DistanceAnalysis.class);
	
    /**
     * analysis() resets this to 0 and changes its action text at each phase, so the progress shown
     * is per phase rather than overall.
     */
    private final ProgressBean progressBean = new ProgressBean();
    private LabeledData[] data;
    private DiscriminantPeptideList peptideList;
    private MassPeptideToleranceType peptideToleranceType = MassPeptideToleranceType.PPM;
    /**
     * Read in the unit chosen by peptideToleranceType (150 ppm by default). It is used both to
     * build a generated peptide list and to convert samples into instances.
     */
    private float peptideTolerance = 150;
    /**
     * Only passed on to the result, where it picks which statistic the class matrix shows; it does
     * not change any computed distance.
     */
    private DistanceStrategy distanceStrategy = DistanceStrategy.AVG;
    /**
     * Gives the DistanceFunction used for both the sample and the class distances.
     */
    private DistanceFunctionType distance = DistanceFunctionType.HAMMING;
    private ExperimentalDataToInstance.ConversionValues conversionValues = ExperimentalDataToInstance.ConversionValues.PRESENCE;
    private float minimumPresence = 1;
    
    @Port(
        name="Data",
        description="Strains data to analyze",
        allowNull=false,
        direction=Direction.INPUT,
        order=1
    )
    public void setData(LabeledData[] data) {
    	this.data = data;
    }
    
    @Port(
        name="Peptide List",
        description="If provided, only these peptides will be analyzed.",
        allowNull=true,
        direction=Direction.INPUT,
        order=2
    )
    public void setPeptideList(DiscriminantPeptideList peptideList) {
    	// Null is allowed and makes analysis() build the list from the data itself.
    	this.peptideList = peptideList;
    }
    
    @Port(
        name="Peptide Mass Tolerance Type",
        description="Type of peptide mass tolerace used: absolute, relative or ppm.",
        allowNull=true,
        direction=Direction.INPUT,
        defaultValue="PPM",
        order=3
    )
    public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
    	this.peptideToleranceType = peptideToleranceType;
    }
    
    @Port(
        name="Peptide Mass Tolerance",
        description="Acceptable difference between two measurements of the same mass.",
        allowNull=true,
        direction=Direction.INPUT,
        defaultValue="150",
        order=4
    )
    public void setPeptideTolerance(float peptideTolerance) {
    	this.peptideTolerance = peptideTolerance;
    }

    @Port(
        name="DistanceFunctionType Reference",
        description="Which value use when comparing two clusters.",
        direction=Direction.INPUT,
        allowNull=false,
        defaultValue="Average",
        order=5
    )
    public void setDistanceStrategy(DistanceStrategy distanceStrategy) {
    	this.distanceStrategy = distanceStrategy;
    }
    
    @Port(
        name="DistanceFunctionType Function",
        description="Function used to measure the distance between to clusters.",
        direction=Direction.INPUT,
        allowNull=false,
        defaultValue="Jaccard",
        order=6
    )
    public void setDistance(DistanceFunctionType distance) {
    	this.distance = distance;
    }

    @Port(
        name = "Conversion Values",
        description = "",
        direction = Direction.INPUT,
        allowNull = false,
        defaultValue = "Presence",
        order = 7
    )
	public void setConversionValues(ExperimentalDataToInstance.ConversionValues conversionValues) {
		this.conversionValues = conversionValues;
	}
    
    @Port(
        name = "Minimum Presence",
        description = "",
        direction = Direction.INPUT,
        allowNull = false,
        defaultValue = "1",
        order = 8
    )
	public void setMinimumPresence(float minimumPresence) {
		this.minimumPresence = minimumPresence;
	}
    
    @Port(
        direction = Direction.OUTPUT,
        order = 1000
    )
    public DistanceAnalysisResult analysis() throws Exception {
    	// This local shadows the field, so a generated list is never stored; each call of
    	// analysis() with no supplied list generates a new one.
    	final DiscriminantPeptideList peptideList;
    	if (this.peptideList == null) {
    		logger.info("Generating peptide list...");
    		progressBean.setAction("Generating peptide list...");
    		progressBean.setProgress(0);
    	
    		// With no classes there is nothing to intersect, so the call stops here; one class
    		// takes the intra-class path and two or more take the inter-class path.
    		if (data.length == 0) {
    			throw new IllegalArgumentException("data is empty");
    		} else if (data.length == 1) {
    			List<LabeledExperimentalData> eData = data[0].getExperimentalData();
    			// The intersection takes an ExperimentalData array, so the single class's labeled
    			// samples are copied into one, each stored as its ExperimentalData supertype.
    			ExperimentalData[] eDataArray = new ExperimentalData[eData.size()];
    			
    			int i = 0;
    			for (LabeledExperimentalData ceData : eData) {
    				eDataArray[i++] = ceData;
    			}
    			
    			IntraClassIntersecStrain intersection = new IntraClassIntersecStrain();
    			intersection.setClassName(data[0].getClassName());
    			intersection.setExperimentalData(eDataArray);
    			intersection.setMassPeptideToleraceType(peptideToleranceType);
    			intersection.setMassPeptideTolerance(peptideTolerance);
    			// Peak unification averages reference masses here regardless of distanceStrategy,
    			// which only affects how the class matrix is shown.
    			intersection.setReferenceType(PeakUnification.ReferenceType.AVG);
    			
    			IntraClassIntersection result = intersection.intersecStrains();
    			peptideList = new DiscriminantPeptideList(
    				data[0].getClassName(),
    				result.getReferenceMasses()
    			);
    		} else {
    			InterClassIntersecStrain intersection = new InterClassIntersecStrain();
    			intersection.setData(this.data);
    			intersection.setMassPeptideToleraceType(peptideToleranceType);
    			intersection.setMassPeptideTolerance(peptideTolerance);
    			intersection.setReferenceType(PeakUnification.ReferenceType.AVG);
    			
    			InterClassIntersection result = intersection.intersecStrains();
    			// With several classes the list covers all of them, hence the name "ALL".
    			peptideList = new DiscriminantPeptideList("ALL", result.getReferenceMasses());
    		}
    	
    		progressBean.setProgress(1);
    		logger.info("Peptide list generated. Peptides: "+peptideList.size());
    	} else {
    		peptideList = this.peptideList;
    	}

    	progressBean.setProgress(0);
        progressBean.setAction("Generating instances...");

        // Uses the same tolerance settings as list generation. Later loops map instance positions
        // back to samples by walking data class by class, so that mapping holds only if the
        // instances come in that order.
        Instances instances = ExperimentalDataToInstance.convertClassifiedData(
            data,
            peptideList,
            peptideToleranceType,
            peptideTolerance,
            progressBean,
            minimumPresence,
            conversionValues
        );
        
        // Runs before the distance function is given the instances, so removed attributes never
        // enter any distance.
        ExperimentalDataToInstance.removeZeroAttributes(instances);
        
        progressBean.setAction("Calculating instances distance...");
        
        // The extra row and column hold sample ids, and [0][0] stays null. With 3 samples the
        // matrix is 4x4 and the distances sit in [1..3][1..3].
        Object[][] sampleDistance = new Object[instances.size()+1][instances.size()+1];
        final DistanceFunction dFunction = this.distance.getFunction();
        // setInstances is called once, before any distance() call in either loop below.
        dFunction.setInstances(instances);
        
        for (int i = 0; i < instances.numInstances(); i++) {
        	Instance iInstance = instances.instance(i);
        	for (int j = 0; j < instances.numInstances(); j++) {
        		// The diagonal is set to 0 without calling the function. Every other ordered pair
        		// is computed, so [i][j] and [j][i] are each evaluated.
        		double distance = i == j ? 0 : dFunction.distance(iInstance, instances.instance(j));
        	
        		sampleDistance[i+1][j+1] = distance;
                progressBean.setProgress(i*instances.numInstances()+j/(instances.numInstances()*2));
        	}
        }
        
        // Starts at 1 to skip the header row and column. Header i labels instance i-1 because both
        // follow the order of classes in data, then of samples within each class.
        int i = 1;
        for (LabeledData cData : data) {
        	for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
        		sampleDistance[i][0] = sampleDistance[0][i] = ceData.getId();
        		i++;
        	}
        }

        progressBean.setProgress(0);
        progressBean.setAction("Calculating classes distance...");
        
        // Number of class pairs (each class with itself included): n*(n+1)/2
        final float progressMax = data.length%2 == 0 ?
        	(data.length+1)*(data.length/2) :
        	data.length*(data.length/2)+data.length;
    	
        // Only cells with k >= j are filled below; the lower triangle stays null, and
        // DistanceAnalysisResult mirrors the upper one when formatting.
        final DescriptiveStatistics[][] classDistance =
        	new DescriptiveStatistics[data.length][data.length];

        // cDataCount is the position of class j's first instance; cData2Count does the same for
        // class k. Example: classes of sizes 2 and 3 start at positions 0 and 2.
        int cDataCount = 0;
        for (int j = 0; j < data.length; j++) {
        	final LabeledData cData = data[j];
        	int cData2Count = cDataCount;
        	
        	for (int k = j; k < data.length; k++) {
                final DescriptiveStatistics stats = new DescriptiveStatistics();
            	final LabeledData cData2 = data[k];
            	int ceDataCount = cDataCount;
            	for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
                    Instance instance = instances.instance(ceDataCount++);
                    int ceData2Count = cData2Count;
                     for (LabeledExperimentalData ceData2 : cData2.getExperimentalData()) {
                         Instance instance2 = instances.instance(ceData2Count++);
                         // Comparing references skips only a sample paired with itself, which can
                         // happen only when j == k. Within one class each unordered pair is added
                         // twice (a,b and b,a), and a one-sample class leaves its own cell empty.
                         if (ceData != ceData2) {
                             stats.addValue(dFunction.distance(instance, instance2));
                         }
                     }
            	}
            	// Moves the class-k offset past class k, so the next k starts at its own first
            	// instance.
            	cData2Count += cData2.getExperimentalData().size();
                classDistance[j][k] = stats;

                progressBean.setProgress((j%2 == 0 ?
                    (j+1)*(j/2) : j*(j/2)+j
                )/progressMax);

        	}
        	
        	// Moves class j's offset past its samples for the next outer pass.
        	cDataCount += cData.countExperimentalData();
        }
        
        // Class ids in data order, matching the indices of classDistance.
        final Object[] ids = new Object[data.length];
        for (int j = 0; j < data.length; j++) {
        	ids[j] = data[j].getId();
        }
        
        progressBean.setProgress(0);
        progressBean.setAction("Printing...");
        
        // The result uses this function's class to decide whether bigger values mean nearer.
        final DistanceAnalysisResult result =
        	new DistanceAnalysisResult(ids, sampleDistance, classDistance, this.distance.getFunction(), distanceStrategy);
        
        return result;
    }
    
    /**
     * Registers this bean with the framework as the operation's progress source.
     */
    @Progress
    public ProgressBean getProgressBean() {
        return progressBean;
    }

	public LabeledData[] getData() {
		return data;
	}

	public DiscriminantPeptideList getPeptideList() {
		return peptideList;
	}

	public MassPeptideToleranceType getPeptideToleranceType() {
		return peptideToleranceType;
	}

	public float getPeptideTolerance() {
		return peptideTolerance;
	}

	public DistanceStrategy getDistanceStrategy() {
		return distanceStrategy;
	}

	public DistanceFunctionType getDistance() {
		return distance;
	}

	public ExperimentalDataToInstance.ConversionValues getConversionValues() {
		return conversionValues;
	}

	public float getMinimumPresence() {
		return minimumPresence;
	}
}
