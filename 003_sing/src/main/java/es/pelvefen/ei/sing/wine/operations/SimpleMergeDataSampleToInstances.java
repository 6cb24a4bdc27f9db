/*
 * Turns a list of experimental data into a Weka data set with one row per sample and no class
 * column. Each row holds a nominal sample column followed by one intensity column per aligned
 * mass. exportToWeka runs FilteredSimpleIntraClassIntersection with the stored tolerance and
 * intra-sample presence settings, then reads the reference masses and fingerprints it produced.
 * Rows follow the order of the data list, and row i reads fingerprint i. The labels and the
 * finished Instances are written to the debug log.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;

@Operation(name="Merged Classified Data Sample to Instances", 
		description="Converts Classified Data to Weka Instances by performing an intra-sample alignment followed by an inter-class alignment. " +
				"This conversion method is preferred to the 'Export Classified Data to Weka' as sample data keeps independent.")
public class SimpleMergeDataSampleToInstances {
	private static final Logger LOG = Logger.getLogger(SimpleMergeDataSampleToInstances.class);

	/**
	 * The list order decides both the row order and which fingerprint each row reads.
	 */
	private List<ExperimentalData> data;
	
	/**
	 * Defaults used when the matching setter is not called.
	 */
	private MassPeptideToleranceType massPeptideToleranceType = MassPeptideToleranceType.PPM;
	private float massPeptideTolerance = 150f;
	private double intraSamplePresence = 0d;
	private boolean addNames = false;
	
	private String attrPrefix = "";
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Classified Data", description="Classified experimental data.", order=1)
	public void setData(List<ExperimentalData> data) {
		this.data = data;
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Peptide Mass Tolerance Type", description="Type of peptide mass tolerace used: absolute, relative or ppm.", defaultValue="PPM", order=2)
	public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
		this.massPeptideToleranceType = massPeptideToleranceType;
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Peptide Mass Tolerance", description="Acceptable difference between two measurements of the same mass.", defaultValue="150", order=3)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Intra-sample Presence", defaultValue="0.0", order=4)
	public void setIntraSamplePresence(double intraSamplePresence) {
		this.intraSamplePresence = intraSamplePresence;
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Add Names", defaultValue="false", order=5)
	public void setAddNames(boolean addNames) {
		this.addNames = addNames;
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Attr. Prefix", defaultValue="", order=6)
	public void setAttrPrefix(String attrPrefix) {
		this.attrPrefix = attrPrefix;
	}
	
	@Port(direction=Direction.OUTPUT, order=1000)
	public Instances exportToWeka() throws Exception {
		final FilteredSimpleIntraClassIntersection intersecStrain = new FilteredSimpleIntraClassIntersection();
		intersecStrain.setIntraSamplePOP(intraSamplePresence);
		intersecStrain.setData(data);		
		intersecStrain.setMassPeptideToleraceType(massPeptideToleranceType);
		intersecStrain.setMassPeptideTolerance(massPeptideTolerance);
	
		final IntraClassIntersection intersection = intersecStrain.intersecStrains();
		final PeptideFingerprints fingerprints = intersection.getFingerprints();
		
		final List<ExperimentalData> experimentalData = new ArrayList<ExperimentalData>();
		final List<String> labels = new LinkedList<String>();
		// One list of values per sample. Each starts with the sample's index and later gets one
		// intensity per reference mass.
		final List<List<Double>> instanceValuesList = new ArrayList<List<Double>>();
		
		int labelIndex = 0;
		for (final ExperimentalData leData : data) {
			experimentalData.add(leData);
			
			// Capacity holds the sample column plus one column per mass; there is no class column
			// here.
			final List<Double> values = new ArrayList<Double>(intersection.countMasses() + 1);
			instanceValuesList.add(values);
			
			// The running index keeps labels unique, which the nominal sample attribute needs.
			// Without names the labels are 0, 1, 2; with names they are 0#id, 1#id and so on.
			if (this.addNames) {
				labels.add(labelIndex + "#" + leData.getId());
			} else {
				labels.add(Integer.toString(labelIndex));
			}
			
			// The stored value is the label's position, which matches its index in the nominal
			// sample attribute.
			values.add((double) labelIndex++);
		}
		
		LOG.debug(labels);
		
		final ArrayList<Attribute> attributes = new ArrayList<Attribute>(intersection.countMasses() + 2);
		attributes.add(new Attribute("sample", new ArrayList<String>(labels)));
		
		@SuppressWarnings("unchecked")
		final List<Double>[] instanceValues = instanceValuesList.toArray(new List[instanceValuesList.size()]);
		
		// Each reference mass adds one numeric column named by the prefix plus the float's text.
		// Every row gets a value for it, so rows keep the same length as the attribute list.
		for (Float referenceMass : intersection.getReferenceMasses()) {
			attributes.add(new Attribute(this.attrPrefix + referenceMass));
			
			for (int i=0; i<instanceValues.length; i++) {
				// Assumes the fingerprints are in the same order as the data list.
				Fingerprint f = fingerprints.data[i];
				PeptidePresence pp = f.getPresence(referenceMass);
				
				// No presence, or a presence without a reference measurement, gives intensity 0.
				if (pp == null) {
					instanceValues[i].add(0d);
				} else {
					IPeak p = pp.referenceMeasurement;
					
					double intensity = p == null ? 0d : p.getIntensity();
					
					instanceValues[i].add(intensity);
				}
			}
		}
		
		// No class index is set, so a caller that needs a target must choose one on the returned
		// Instances.
		final Instances instances = new Instances("WineMassData", attributes, 0);
		for (List<Double> values : instanceValues) {
			double[] dValues = new double[values.size()];
			for (int i=0; i<values.size(); i++) {
				dValues[i] = values.get(i);
			}
			
			instances.add(new DenseInstance(1d, dValues));
		}
		
		LOG.debug(instances);
		
		return instances;
	}
}
