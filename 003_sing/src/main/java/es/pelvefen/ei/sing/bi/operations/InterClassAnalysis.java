/*
 * Intersects the replicates of several classes as one pool, then wraps the inherited intersection
 * result together with the class array. setData flattens every class's experimental data, in class
 * order, into a single array handed to the base class; intersecStrains then needs that data to
 * have been set.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecStrain;

import java.util.ArrayList;
import java.util.List;

@Operation(
name="Inter-class Intersection",
description="Intersecs several strain data with different class and generates a peptide occurrence matrix.",
enabled=false)
public class InterClassAnalysis extends IntersecStrain {

	private LabeledData[] data;
	
	@Port(direction=Direction.INPUT,name="Classified Data",description="Strains grouped in classes",allowNull=false,order=0)
	public void setData(LabeledData[] data) {
		this.data = data;
		// Replicates are appended class by class, so the base class sees all classes as one flat
		// array.
		List<ExperimentalData> eData = new ArrayList<ExperimentalData>();
		for(LabeledData cData : data)
			eData.addAll(cData.getExperimentalData());

		this.setExperimentalData(eData.toArray(new ExperimentalData[eData.size()]));
		
	}

	/**
	 * Only delegates to the base setter.
	 */
	@Override
	public void setExperimentalData(ExperimentalData[] spectraIntersections) {
		super.setExperimentalData(spectraIntersections);
	}	
	
	@Override
	@Port(direction=Direction.OUTPUT,order=1000)
	public InterClassIntersection intersecStrains() {
		// Pairs the base intersection with the class array it was computed from.
		return new InterClassIntersection(this.data, super.intersecStrains());
	}
}
