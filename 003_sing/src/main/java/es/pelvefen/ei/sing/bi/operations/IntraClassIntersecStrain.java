/*
 * Intersects the replicates of one class through the inherited intersection and labels the result
 * with the class name and the experimental data held by the base class. FullDistanceAnalysis uses
 * it when given a single class.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecStrain;

@Operation(
name="Intra-class Intersection",
description="Intersecs several strain data with the same class and generates a peptide occurrence matrix.",
enabled=false)
public class IntraClassIntersecStrain extends IntersecStrain{

	private String className;
	
	@Port(direction=Direction.INPUT,name="Class Name",description="Name of the strains class",allowNull=false,order=0)
	public void setClassName(String className) {
		this.className = className;
	}
	
	@Override
	@Port(direction=Direction.OUTPUT,order=1000)
	public IntraClassIntersection intersecStrains() {
		// experimentalData is the inherited field filled by the base setter, so it must be set
		// before this call.
		return new IntraClassIntersection(this.className, experimentalData, super.intersecStrains());
	}
}
