/*
 * Builds a named DiscriminantPeptideList from a peptide array given as input. The name comes from
 * setName, whose port order 1 comes before create's 1000; if the name is never set, the list gets
 * a null name.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;

import java.util.Arrays;

@Operation(name="Create Discriminant Peptide List")
public class CreateDiscriminantPeptideList {
	private String name;
	
	@Port(direction=Direction.INPUT, name="Name", description="List name", order=1)
	public void setName(String name) {
		this.name = name;
	}
	
	@Port(direction=Direction.BOTH, name="Peptides", description="List of the discriminant peptides", order=1000)
	public DiscriminantPeptideList create(Float[] peptides) {
		return new DiscriminantPeptideList(name, Arrays.asList(peptides));
	}
}
