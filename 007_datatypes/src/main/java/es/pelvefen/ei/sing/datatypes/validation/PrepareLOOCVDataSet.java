/*
 * Builds the leave-one-out folds for a dataset: for n samples, n train/test pairs where pair i
 * tests on sample i alone and trains on the remaining n-1. Each part is replicated from the source
 * data with the chosen replication mode.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.DataFactory.ReplicationMode;

@Operation(description="Prepares a leave-one-out validation data sets")
public class PrepareLOOCVDataSet {
	private Data data;
	private ReplicationMode replicationMode = ReplicationMode.VIEW;
	
    
    @Port(direction=Direction.INPUT, name="Original dataset", order=1)
    public void setData(Data data){
        this.data = data;
    }
    
    /**
     * @param replicationMode the replicationMode to set
     */
	@Port(direction=Direction.INPUT, name="Replication Mode", order=2)
    public void setReplicationMode(ReplicationMode replicationMode) {
    	if(replicationMode == null)
    		this.replicationMode = ReplicationMode.VIEW;
    	else
    		this.replicationMode = replicationMode;
    }    
    
    
    @Port(direction=Direction.OUTPUT, order=1000)
	public FoldsDataSet prepareSet(){
    	// Example n=4, i=2: trainIndexes {0,1,3}, test {2}. Null data throws here; zero samples
    	// yields empty fold arrays.
    	int sampleCount = this.data.getSampleCount();
    	Data[] trainData = new Data[sampleCount]; 
    	Data[] testData = new Data[sampleCount];
    	for(int i=0;i<sampleCount;i++){
    		// Filled in ascending order with i skipped, so exactly n-1 slots are used.
    		int[] trainIndexes = new int[sampleCount-1];
    		int iTrain=0;
    		for(int j=0;j<sampleCount;j++)
    			if(j!=i)
    				trainIndexes[iTrain++] = j;
    		
    		trainData[i] = DataFactory.replicateData(this.replicationMode, data, null, trainIndexes);
    		testData[i] = DataFactory.replicateData(this.replicationMode, data, null, new int[]{i});
    	}
    		
    	return new FoldsDataSet(trainData, testData);
    }
}
