/*
 * Collects a Weka attribute evaluator and an optional search method through input ports. On the
 * output port it hands both to Adaptations.createFeatureSelector, which produces a
 * WekaFeatureSelector. The order values place the evaluator at 1, the searcher at 2 and the output
 * at 1000.
 */
package es.pelvefen.ei.sing.wekabridge.adapters.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.adapters.Adaptations;
import es.pelvefen.ei.sing.wekabridge.adapters.WekaFeatureSelector;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ASSearch;

@Operation(name = "Create Feature Selector")
public class CreateWekaFeatureSelection {

	private ASEvaluation evaluation;
	private ASSearch search;

	@Port(name = "Attribute Evaluation", direction = Direction.INPUT, allowNull = false, order = 1)
	public void setEvaluation(ASEvaluation evaluation) {
		this.evaluation = evaluation;
	}

	@Port(name = "Searcher", direction = Direction.INPUT, allowNull = true, order = 2)
	public void setSearch(ASSearch search) {
		// The searcher port allows null, so create may pass a null search to the factory.
		this.search = search;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public WekaFeatureSelector create() {
		return Adaptations.createFeatureSelector(evaluation, search);
	}

}
