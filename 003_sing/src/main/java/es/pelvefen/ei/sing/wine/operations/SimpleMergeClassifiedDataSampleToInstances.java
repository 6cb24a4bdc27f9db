/*
 * Turns classified samples into a Weka data set with one row per sample. exportToWeka first runs
 * FilteredSimpleInterClassIntersection with the stored tolerance and intra-sample presence
 * settings, which yields the reference masses and the sample fingerprints. Each row then holds the
 * sample index, one intensity per reference mass and the class index. The rows are wrapped in
 * Instances with the class attribute set. Rows follow the iteration order of data and of each
 * entry's experimental data, and fingerprints are read by that same position.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;

@Operation(name="Merged Classified Data Sample to Instances", 
		description="Converts Classified Data to Weka Instances by performing an intra-sample alignment followed by an inter-class alignment. " +
				"This conversion method is preferred to the 'Export Classified Data to Weka' as sample data keeps independent.")
public class SimpleMergeClassifiedDataSampleToInstances {

	private LabeledData[] data;
	
	/**
	 * Defaults used when the matching setter is not called.
	 */
	private MassPeptideToleranceType massPeptideToleranceType = MassPeptideToleranceType.PPM;
	private float massPeptideTolerance = 150f;
	private double intraSamplePresence = 0d;
	private boolean addNames = false;
	
	private String attrPrefix = "";
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Classified Data", description="Classified experimental data.", order=1)
	public void setData(LabeledData[] data) {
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
		final FilteredSimpleInterClassIntersection intersecStrain = new FilteredSimpleInterClassIntersection();
		intersecStrain.setIntraSamplePOP(intraSamplePresence);
		intersecStrain.setData(data);		
		intersecStrain.setMassPeptideToleraceType(massPeptideToleranceType);
		intersecStrain.setMassPeptideTolerance(massPeptideTolerance);
	
		final InterClassIntersection intersection = intersecStrain.intersecStrains();
		final PeptideFingerprints fingerprints = intersection.getFingerprints();
		
		// Parallel lists indexed by sample position: the sample itself, its growing row of values,
		// and its nominal label.
		List<LabeledExperimentalData> classifiedExperimentalData = new ArrayList<LabeledExperimentalData>();
		List<List<Double>> instanceValuesList = new ArrayList<List<Double>>();
		List<String> labels = new LinkedList<String>();
		
		int labelIndex = 0;
		for (LabeledData cData : data) {
			for (LabeledExperimentalData leData : cData.getExperimentalData()) {
				classifiedExperimentalData.add(leData);
				
				// Capacity counts the sample column, one column per mass and the class column.
				List<Double> values = new ArrayList<Double>(intersection.countMasses() + 2);
				instanceValuesList.add(values);
				
				// The running index is global across classes and makes every label unique, which a
				// nominal Weka attribute needs. With class A holding two samples and class B one,
				// the labels are A#0, A#1 and B#2, with #id appended when names are on.
				if (this.addNames) {
					labels.add(leData.getClassName() + "#" + labelIndex + "#" + leData.getId());
				} else {
					labels.add(leData.getClassName() + "#" + labelIndex);
				}
				
				// The first value is the sample's position in the label list, which equals its
				// value index in the nominal sample attribute.
				values.add((double) labelIndex++);
			}
		}
		
		final ArrayList<Attribute> attributes = new ArrayList<Attribute>(intersection.countMasses() + 2);
		attributes.add(new Attribute("sample", new ArrayList<String>(labels)));
		
		@SuppressWarnings("unchecked")
		final List<Double>[] instanceValues = instanceValuesList.toArray(new List[instanceValuesList.size()]);
		
		// Each reference mass adds one numeric column named by the prefix followed by the float's
		// text; prefix m and mass 1234.5 give m1234.5.
		for (Float referenceMass : intersection.getReferenceMasses()) {
			attributes.add(new Attribute(this.attrPrefix + referenceMass));
			
			for (int i=0; i<instanceValues.length; i++) {
				// Assumes fingerprint i belongs to the i-th sample counted in the loop above.
				Fingerprint f = fingerprints.data[i];
				PeptidePresence pp = f.getPresence(referenceMass);
				
				// A mass missing from a sample, or present without a reference measurement, is
				// recorded as intensity 0.
				if (pp == null) {
					instanceValues[i].add(0d);
				} else {
					IPeak p = pp.referenceMeasurement;
					
					double intensity = p == null ? 0d : p.getIntensity();
					
					instanceValues[i].add(intensity);
				}
			}
		}
		
		// Class indices follow first appearance. Samples of classes A, A, B get 0, 0, 1 with
		// classNames [A, B], so the class attribute built from this list maps each index back to
		// its name.
		final List<String> classNames = new ArrayList<String>();
		int j=0;
		for (LabeledExperimentalData ceData : classifiedExperimentalData) {
			final String className = ceData.getClassName();
			if (!classNames.contains(className)) {
				classNames.add(className);
			}
				
			// j walks the same order as the rows, so each row gets its class value as its last
			// column.
			instanceValues[j++].add((double) classNames.indexOf(className));
		}
		
		final Attribute classAttribute = new Attribute("class", classNames);
		attributes.add(classAttribute);
		
		final Instances instances = new Instances("MergedData", attributes, 0);
		for (List<Double> values : instanceValues) {
			double[] dValues = new double[values.size()];
			for (int i=0; i<values.size(); i++) {
				dValues[i] = values.get(i);
			}
			
			// Every row has weight 1. Its values are indices for the two nominal columns and raw
			// intensities for the mass columns.
			instances.add(new DenseInstance(1d, dValues));
		}
		
		// Marks the last column as the target used by classifiers.
		instances.setClass(classAttribute);
		
		return instances;
	}
}
