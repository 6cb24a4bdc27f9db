package es.pelvefen.ei.sing.datatypes.featureselection;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.util.List;

/**
 * The variables a feature selection kept from a data, best first, with the score of each one:
 * getRanking().get(i) belongs to getSelectedVariables().get(i).
 */
@Datatype(structure = Structure.SIMPLE)
public class FeatureSelectionResults {
	private final Data data;
	private final List<Variable> selectedVariables;
	private final List<Double> ranking;

	/**
	 * The lists are kept as given. ranking needs one score per selected variable, in the same
	 * order.
	 */
	public FeatureSelectionResults(Data data, List<Variable> selectedVariables, List<Double> ranking) {
		this.data = data;
		this.selectedVariables = selectedVariables;
		this.ranking = ranking;
	}

	/**
	 * The variables of the data the selection was made on.
	 */
	public List<Variable> getSelectedVariables() {
		return selectedVariables;
	}

	public List<Double> getRanking() {
		return ranking;
	}
}
