/*
 * Splits a dataset into one train/test pair by a train percentage. The split runs either over the
 * plain sample order or per class of the first target variable, so that each class keeps roughly
 * the same share in both parts. Both parts are replicated from the source data with the chosen
 * replication mode and returned as a TrainTestDatatSet.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.DataFactory.ReplicationMode;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Operation(description="Prepares a k-fold [stratified] XValidation data sets")
public class PrepareSplitDataSet {

	private float trainPercentage;
	private boolean stratified;
	private Data data;
	private ReplicationMode replicationMode = ReplicationMode.VIEW;
	


	@Port(direction=Direction.INPUT, name="Original Dataset", order=1)
	public void setData(Data data) {
		this.data = data;
	}
	@Port(direction=Direction.INPUT, name="Replication Mode", order=2, allowNull=true)
	public void setReplicationMode(ReplicationMode replicationMode) {
		if(replicationMode == null)
			this.replicationMode = ReplicationMode.VIEW;
		else 
			this.replicationMode = replicationMode;
	}	

	@Port(direction=Direction.INPUT, name="Train Percentage", order=3, defaultValue="0.75")
	public void setTrainPercentage(float trainPercentage) {
		this.trainPercentage = trainPercentage;
	}

	@Port(direction=Direction.INPUT, name="Stratified", order=4, defaultValue="true")
	public void setStratified(boolean stratified) {
		this.stratified = stratified;
	}

	@Port(direction=Direction.OUTPUT, order=1000)
	public TrainTestDatatSet prepareSet(){
		if(this.stratified){
			// Stratification uses only the first target variable; data with none is rejected.
			if(data.getTargetVariables().isEmpty())
				throw new RuntimeException("can't do a stratification with no target variables on data");
			// Groups sample indices by class value, keyed by the value's equals and hashCode, with
			// each list in ascending sample order.
			HashMap<Object, List<Integer>> classesIndexes = new HashMap<Object, List<Integer>>();
			Variable target = this.data.getTargetVariables().get(0);
			for(int i=0;i<data.getSampleCount();i++){
				Sample sample = data.getSampleAt(i);
				Object classValue = sample.getVariableValue(target);
				if(!classesIndexes.containsKey(classValue))
					classesIndexes.put(classValue, new LinkedList<Integer>());
				classesIndexes.get(classValue).add(i);
			}
			List<Integer> trainDataIndexes = new LinkedList<Integer>();
			List<Integer> testDataIndexes = new LinkedList<Integer>();
			for(Object classValue:classesIndexes.keySet()){
				
				List<Integer> classIndexes = classesIndexes.get(classValue);
				// Math.round on a float rounds half up: a class of 10 samples at 0.75 gives
				// round(7.5)=8 training and 2 test samples, and a class of 1 at 0.4 gives 0
				// training. A percentage above 1 makes remove(0) run past the list and throw.
				int trainSize = Math.round(classIndexes.size() * this.trainPercentage);
				for(int i=0;i<trainSize;i++)
					trainDataIndexes.add(classIndexes.remove(0));
				
				// What remains after the removals is the class's test share; class groups are
				// visited in HashMap key order, which is unspecified.
				testDataIndexes.addAll(classIndexes);
			}
			int[] trainIndexes = new int[trainDataIndexes.size()];
			int[] testIndexes = new int[testDataIndexes.size()];
			int index = 0;
			for(Integer iTrain:trainDataIndexes)
				trainIndexes[index++]=iTrain;
			index = 0;
			for(Integer iTest:testDataIndexes)
				testIndexes[index++]=iTest;
			
			return new TrainTestDatatSet(DataFactory.replicateData(this.replicationMode, data, null, trainIndexes),DataFactory.replicateData(this.replicationMode, data, null, testIndexes));
		}else{
			// Unstratified: the first trainSize samples in data order train and the rest test,
			// e.g. 10 samples at 0.75 gives indices 0..7 and 8..9. A percentage above 1 makes the
			// test array size negative, and the allocation throws NegativeArraySizeException.
			int trainSize = Math.round(this.data.getSampleCount() * this.trainPercentage);
			int[] trainIndexes = new int[trainSize];
			int[] testIndexes = new int[data.getSampleCount() - trainSize];
			int iTrain = 0, iTest = 0;
			for(int i=0;i<this.data.getSampleCount();i++){
				if(i < trainSize)
					trainIndexes[iTrain++]=i;
				else
					testIndexes[iTest++]=i;
			}

			return new TrainTestDatatSet(DataFactory.replicateData(this.replicationMode, data, null, trainIndexes),DataFactory.replicateData(this.replicationMode, data, null, testIndexes));
		}
	}
}
