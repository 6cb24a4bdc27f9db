/*
 * Runs a Weka principal component analysis on an instance set and packs the result into a PCAData.
 * The setters only store options, either on the shared PrincipalComponents evaluator or in fields,
 * so they must all be called before analysis(). analysis() first pulls sample names out of the
 * data, then optionally turns every non-class value into 0 or 1, builds and applies the evaluator,
 * and trims trailing components. Finally it turns each transformed row into a PCASample and parses
 * the eigenvalue table out of the evaluator's text summary. The input Instances object is changed
 * in place along the way.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.datatypes.PCAData;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import weka.attributeSelection.PrincipalComponents;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

@Operation(name = "Principal Component Analysis (Weka)")
public class PrincipalComponentAnalysisWeka {
	protected PrincipalComponents pca = new PrincipalComponents();
	protected boolean discretize;
	
	protected Instances instances;
	/**
	 * Values of zero or below mean no trimming after the transform.
	 */
	protected int maximumAttributes = -1;

	public PrincipalComponentAnalysisWeka() {
		setDiscretize(true);
	}

	@Port(name = "Data", direction = Direction.INPUT, allowNull = false, description = "Input instances.", order = 1)
	public void setInstances(Instances instances) {
		this.instances = instances;
	}
	
	@Port(name = "Max. Components", direction = Direction.INPUT, defaultValue = "-1", allowNull = false, description = "Maximum number of PC to retain", order = 2)
	public void setMaximumAttributes(int maximumAttributes) {
		// The value goes both to the evaluator and to a field that analysis() uses to cut
		// components afterwards.
		this.pca.setMaximumAttributeNames(maximumAttributes);
		this.maximumAttributes = maximumAttributes;
	}
	
	@Port(name = "Variance Covered", direction = Direction.INPUT, defaultValue = "0.95", allowNull = false, description = "Amount of variance to account for when retaining PC.", order = 3)
	public void setVarianceCovered(double varianceCovered) {
		this.pca.setVarianceCovered(varianceCovered);
	}
	
	@Port(name = "Normalize", direction = Direction.INPUT, defaultValue = "true", allowNull = false, description = "Whether to center (rather than standardize) the data. If set to true then PCA is computed from the covariance rather than correlation matrix.", order = 4)
	public void setNormalize(boolean normalize) {
		this.pca.setCenterData(normalize);
	}
	
	@Port(name = "Discretize", direction = Direction.INPUT, defaultValue = "true", allowNull = false, description = "Whether input data will be discretized into 0 and 1 vectors before applying PCA.", order = 5)
	public void setDiscretize(boolean discretize) {
		this.discretize = discretize;
	}
	
	
	
	@Port(direction = Direction.OUTPUT, order = 1000)
	public PCAData analysis() throws Exception {
		// Sample ids must be taken first because this deletes the "sample" attribute; otherwise it
		// would be binarized and fed into the PCA.
		final String[] sampleIds = this.extractSampleIds(instances);
		if (discretize) {
			this.discretizeInstances(instances);
		}
		
		this.pca.buildEvaluator(this.instances);
		final Instances pcaInstances = this.pca.transformedData(this.instances);
		if (this.maximumAttributes > 0) {
			// Counts only non-class attributes. Attributes are deleted from the end, skipping the
			// class. For example, with five components plus a class at index 5 and a maximum of 3,
			// index 5 is skipped, 4 and 3 are deleted, and the loop stops at 3.
			int components = pcaInstances.numAttributes() - (pcaInstances.classIndex() < 0 ? 0 : 1);
			for (int i = pcaInstances.numAttributes() - 1; i >= 0 && components > this.maximumAttributes; i--) {
				if (i != pcaInstances.classIndex()) {
					pcaInstances.deleteAttributeAt(i);
					components--;
				}
			}
		}
		// Taken from the original data, and then looked up by name among the transformed
		// attributes.
		final Attribute classAttribute = this.instances.classIndex() < 0 ? null : this.instances.classAttribute();
		final PCAData.PCASample[] pcaSamples = this.extractPCASamples(pcaInstances, classAttribute, sampleIds);
		
		return new PCAData(
			"PCA " + this.instances.relationName(), 
			this.pca.getVarianceCovered(),
			pcaSamples, 
			classAttribute == null ? null : "class",
			this.extractSummary(this.pca.toString()),
			this.extractEigenValues(this.pca.toString())
		);
	}

	protected String extractSummary(String summary) {
		// Strips the evaluator's header line from its text output.
		return summary.replaceAll("\tPrincipal Components Attribute Transformer\n\n", "");
	}
	
	/**
	 * Finds the line that starts with "eigenvalue" in the evaluator's text, then reads each
	 * following line up to the first empty one. On each line the first three tab-separated fields
	 * are the eigenvalue, its proportion and the cumulative proportion. The list is empty if no
	 * such header is found.
	 */
	protected List<PCAData.EigenValue> extractEigenValues(String summary) {
		List<PCAData.EigenValue> eigenValues = new LinkedList<PCAData.EigenValue>();
		String[] textStr = summary.split("\\r?\\n");
		Iterator<String> iterator = Arrays.asList(textStr).iterator();
		while (iterator.hasNext()) {
			String line = iterator.next();
			if (line.startsWith("eigenvalue")) {
				String eigenValueLine = iterator.next();
				while (!eigenValueLine.equals("")) {
					String[] lineSplit = eigenValueLine.split("\t");
					Double eigenValue = Double.valueOf(lineSplit[0].trim());
					Double proportion = Double.valueOf(lineSplit[1].trim());
					Double cummulative = Double.valueOf(lineSplit[2].trim());
					
					eigenValues.add(new PCAData.EigenValue(
							eigenValue,
							proportion,
							cummulative));
					eigenValueLine = iterator.next();
				}
				
				return eigenValues;
			}
		}
		
		return eigenValues;
	}
	
	
	protected PCAData.PCASample[] extractPCASamples(Instances pcaInstances, Attribute classAttribute, String[] sampleIds) {
		final PCAData.PCASample[] pcaSamples = new PCAData.PCASample[pcaInstances.numInstances()];
		int i = 0;
		// With no class, each sample gets only its values; otherwise it also gets a one-entry map
		// from "class" to the row's class label.
		final Attribute pcaClassAttr = classAttribute == null ? null : pcaInstances.attribute(classAttribute.name());
		for (Instance instance : pcaInstances) {
			if (pcaClassAttr == null) {
				pcaSamples[i] = new PCAData.PCASample(
					sampleIds[i],
					values(instance)
				);
			} else {
				pcaSamples[i] = new PCAData.PCASample(
					sampleIds[i], 
					values(instance), 
					Collections.singletonMap(
						"class", 
						pcaClassAttr.value((int) instance.value(pcaClassAttr))
					)
				);
			}
			i++;
		}
		
		return pcaSamples;
	}

	protected String[] extractSampleIds(Instances instances) {
		// Without a "sample" attribute, ids are "Sample 0", "Sample 1" and so on, in row order.
		// With one, each row's label is read and the attribute is then deleted from the data.
		final Attribute sampleAttr = instances.attribute("sample");
		final String[] sampleIds = new String[instances.numInstances()];
		
		if (sampleAttr == null) {
			for (int i = 0; i < sampleIds.length; i++) {
				sampleIds[i] = "Sample " + i;
			}
			
			return sampleIds;
		} else {
			int i = 0;
			for (Instance instance : instances) {
				sampleIds[i++] = sampleAttr.value((int) instance.value(sampleAttr));
			}

			instances.deleteAttributeAt(sampleAttr.index());
		}
		
		return sampleIds;
	}

	protected double[] values(Instance instance) {
		// Copies every non-class value in attribute order, so the array is one shorter when a
		// class is set.
		final int numValues = instance.numAttributes() - (instance.classIndex() < 0 ? 0 : 1);
		final double[] values = new double[numValues];
		
		int index = 0;
		for (int i=0; i<instance.numAttributes(); i++) {
			if (i != instance.classIndex()) {
				values[index++] = instance.value(i);
			}
		}
		
		return values;
	}

	/**
	 * Every non-class value above zero becomes 1 and every other value becomes 0; for example 0.4
	 * gives 1, while 0 and -2 give 0.
	 */
	protected void discretizeInstances(Instances instances) {
		final Attribute classAttribute = instances.classIndex() < 0 ? null :instances.classAttribute();
		for (Instance instance : instances) {
			for (int i=0;i<instances.numAttributes();i++) {
				Attribute attr = instances.attribute(i);
				if (!attr.equals(classAttribute)) {
					if (instance.value(attr) > 0)
						instance.setValue(attr, 1d);
					else
						instance.setValue(attr, 0d);
				}
			}
		}
	}
}
