/*
 * Builds a Weka ReliefF attribute evaluator from five inputs that cover neighbour count, sampling
 * and distance weighting. The setters only store values. buildEvaluator pushes all five into the
 * held evaluator and returns a serialized copy, so the held evaluator carries the last build's
 * settings while each returned one is independent.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ReliefFAttributeEval;

@Operation
public class ReliefFAttributeEvalBuilder implements ASEvaluationBuilder{
	private static final long serialVersionUID = 1L;

	protected final ReliefFAttributeEval _attributeEvaluator = new ReliefFAttributeEval();

	@Port(direction=Direction.INPUT,name="numNeighbours",description="Number of nearest neighbours for attribute estimation.",defaultValue="10",order=0)
	public void setNumNeighbours(int value) { numNeighbours = value; }
	public int getNumNeighbours() { return numNeighbours; }
	protected int numNeighbours;

	@Port(direction=Direction.INPUT,name="sampleSize",description="Number of instances to sample. Default (-1) indicates that all " + "instances will be used for attribute estimation.",defaultValue="-1",order=1)
	public void setSampleSize(int value) {	sampleSize = value;	}
	public int getSampleSize() { return sampleSize; }
	/**
	 * Per the port text, -1 means every instance is used. The Java default until the setter runs
	 * is 0, not -1.
	 */
	protected int sampleSize;

	@Port(direction=Direction.INPUT,name="seed",description="Random seed for sampling instances.",defaultValue="1",order=2)
	public void setSeed(int value) { seed = value; }
	public int getSeed() { return seed; }
	protected int seed;

	@Port(direction=Direction.INPUT,name="sigma",description="Set influence of nearest neighbours. Used in an exp function to control how " + "quickly weights decrease for more distant instances. Use in conjunction with weightByDistance. Sensible values = 1/5 " + "to 1/10 the number of nearest neighbours.",defaultValue="2",order=3)
	public void setSigma(int value) { sigma = value; }
	public int getSigma() { return sigma; }
	/**
	 * Holds ints only. With the default of 10 neighbours, the port text's range of 1/5 to 1/10 of
	 * that count gives 2 down to 1, and 2 is the declared default.
	 */
	protected int sigma;

	@Port(direction=Direction.INPUT,name="weightByDistance",description="Weight nearest neighbours by their distance.",defaultValue="false",order=4)
	public void setWeightByDistance(boolean value) {this.weightByDistance = value;}
	public boolean getWeightByDistance() { return weightByDistance; }
	/**
	 * Per the port text, sigma takes effect together with this flag.
	 */
	protected boolean weightByDistance;

	@Override
	@Port(direction=Direction.OUTPUT,order=1005)
	public ReliefFAttributeEval buildEvaluator() throws Exception {
		this._attributeEvaluator.setNumNeighbours(numNeighbours);
		this._attributeEvaluator.setSampleSize(sampleSize);
		this._attributeEvaluator.setSeed(seed);
		this._attributeEvaluator.setSigma(sigma);
		this._attributeEvaluator.setWeightByDistance(weightByDistance);
		// The copy is made through serialization, so the returned evaluator shares no state with
		// the held one.
		return (ReliefFAttributeEval) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0];
	}

}
