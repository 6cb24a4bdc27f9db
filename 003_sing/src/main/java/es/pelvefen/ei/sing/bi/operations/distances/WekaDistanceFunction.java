/*
 * Adapts a Weka distance function to this package's DistanceFunction interface, forwarding dataset
 * binding and distance calls straight to the wrapped object.
 */
package es.pelvefen.ei.sing.bi.operations.distances;

import weka.core.Instance;
import weka.core.Instances;

public class WekaDistanceFunction implements DistanceFunction {

	protected final weka.core.DistanceFunction distanceFunction;

	public WekaDistanceFunction(weka.core.DistanceFunction distanceFunction) {
		this.distanceFunction = distanceFunction;
	}

	@Override
	public void setInstances(Instances instances) {
		this.distanceFunction.setInstances(instances);
	}

	@Override
	public double distance(Instance instanceA, Instance instanceB) {
		return this.distanceFunction.distance(instanceA, instanceB);

	}

	@Override
	public WekaDistanceFunction clone() {
		// The copy is built through the wrapped class's no-argument constructor, so it keeps the
		// options but not the bound dataset; any reflection or option failure is rethrown
		// unchecked.
		try {
			// Creates a fresh instance of the same class and copies its options
			weka.core.DistanceFunction newInstance = (weka.core.DistanceFunction) this.distanceFunction.getClass().newInstance();
			newInstance.setOptions(this.distanceFunction.getOptions());
			return new WekaDistanceFunction(newInstance);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
	}

}
