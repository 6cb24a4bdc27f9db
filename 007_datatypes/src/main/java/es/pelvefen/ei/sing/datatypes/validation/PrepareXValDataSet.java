/*
 * Builds k cross-validation folds from a dataset by dealing sample positions round-robin: position
 * i goes to the test set of fold i mod k and to the training set of every other fold. When
 * stratified, positions are first mapped through a list of sample indices grouped by class of the
 * first target variable, so each class is spread evenly across the folds. Each fold's parts are
 * replicated with the chosen replication mode.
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
public class PrepareXValDataSet {

	
	private int k;
	private boolean stratified;
	private Data data;
	private ReplicationMode replicationMode = ReplicationMode.VIEW;
	

    /**
     * set the data.
     *
     * @param data the desired Data
     */
    @Port(direction=Direction.INPUT, name="Original dataset", order=1)
    public void setData(Data data){
        this.data = data;
    }
    
    
    @Port(direction=Direction.INPUT, name="Replication Mode", order=2, allowNull=true)
	public void setReplicationMode(ReplicationMode replicationMode) {
		if(replicationMode == null)
    		this.replicationMode = ReplicationMode.VIEW;
    	else
    		this.replicationMode = replicationMode;
	}

	@Port(direction=Direction.INPUT, name="folds", order=3, defaultValue="10")
    public void setK(int k){
        this.k = k;
    }

    @Port(direction=Direction.INPUT, name="stratified", order=4, defaultValue="true")
    public void setStratified(boolean stratified){
        this.stratified = stratified;
    }

    @Port(direction=Direction.OUTPUT, order=1000)
	public FoldsDataSet prepareSet(){
    	List<Data> trainData = new LinkedList<Data>();
    	List<Data> testData = new LinkedList<Data>();
    	List<Integer> ordered = new LinkedList<Integer>();
    	if(this.stratified){
    		// Keyed on the class value's toString, so values with equal strings share a class.
    		HashMap<String,List<Integer>> classTotal = new HashMap<String, List<Integer>>();
    		if(data.getTargetVariables().isEmpty())
    			throw new RuntimeException("can't do an stratification with no target variable on data");
    		Variable target = this.data.getTargetVariables().get(0);
    		for(int i=0;i<data.getSampleCount();i++){
    			Sample s = data.getSampleAt(i);
    			String classValue = s.getVariableValue(target).toString();
    			if(classTotal.get(classValue) == null){
    				List<Integer> indicesOfClass = new LinkedList<Integer>();
    				indicesOfClass.add(i);
    				classTotal.put(classValue, indicesOfClass);
    			}else
    				classTotal.get(classValue).add(i);
    		}
    		// Joining the per-class lists puts each class in one contiguous run, which the
    		// round-robin dealing below spreads over all folds; class order follows the HashMap's
    		// unspecified iteration.
    		for(List<Integer> classIndices:classTotal.values())
    			ordered.addAll(classIndices);
    	}
    	for(int fold=0; fold<k;fold++){
    		// Test size is the ceiling of (n-fold)/k, the count of positions fold, fold+k, ...
    		// below n. Example n=23, k=10: fold 2 gives 21/10=2 plus 1 for the remainder, so 3
    		// (positions 2, 12, 22); fold 3 gives exactly 2 (positions 3, 13).
    		int sampleSize = (data.getSampleCount() - fold)/k;
    		if(((data.getSampleCount() - fold))%k!=0)
    			sampleSize++;
    		
    		int[] sampleTestIndices = new int[sampleSize];
    		int sampleTestCounter = 0;
    		int[] sampleTrainIndices = new int[data.getSampleCount()-sampleSize];
    		int sampleTrainCounter = 0;
    		for(int i=0;i<data.getSampleCount();i++){
    			int orderedPos = stratified?ordered.get(i):i;
    			// For i below fold, i-fold is negative and greater than -k, so Java's remainder is
    			// nonzero and those positions go to training.
    			if((i-fold)%k==0)
    				sampleTestIndices[sampleTestCounter++] = orderedPos;
    			else
    				sampleTrainIndices[sampleTrainCounter++] = orderedPos;
    		}
    		trainData.add(DataFactory.replicateData(this.replicationMode, data, null, sampleTrainIndices));
    		testData.add(DataFactory.replicateData(this.replicationMode, data, null, sampleTestIndices));
    	}
    	return new FoldsDataSet(trainData, testData);
    }
    
}
