/*
 * An operation that builds a k-nearest-neighbour classifier from its input ports and registers it
 * in the clipboard's classification model list instead of returning it. The framework calls the
 * setters in port order, with the neighbour count checked by validateNeighbors, and then calls
 * create. create wraps the settings in a KnnDecorator, optionally swaps in a custom Weka search
 * algorithm, and adds the model to each matching ModelList.
 */
package es.pelvefen.ei.sing.operations.classification;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.KnnSearchAlgorithm;
import es.pelvefen.ei.sing.datatypes.ModelList;
import es.pelvefen.ei.sing.datatypes.classifiers.ClassifierModel;
import es.pelvefen.ei.sing.datatypes.classifiers.KnnDecorator;

import java.util.List;

import weka.classifiers.lazy.IBk;

@Operation(description = "Creates a K Nearest Neighbor classifier model")
public class CreateKnn {
	
	private int neighbors;
	private boolean cossValidate;
	private String name="Knn_";
	private KnnDecorator.Distance distance;
	private KnnSearchAlgorithm knnSA;

	@Port(direction = Direction.INPUT, description="i.e My Knn.", name="Classifier Name",order = 1)
	public void setName(String name) {
		
		// The user's text is appended to the "Knn_" prefix, so "My Knn" becomes "Knn_My Knn".
		this.name=this.name+name;
	
	}
	
	@Port(direction = Direction.INPUT, validateMethod="validateNeighbors",defaultValue="1",
		  name="Neighbors number",description="Integer values greather or equal to 1.",order = 2)
	public void setNeighbors(int n) {
		
		this.neighbors=n;
	
	}
	
	@Port(direction = Direction.INPUT, name="Cross Validate",order = 3)
	public void setCossValidation(boolean b) {
		
		this.cossValidate=b;
	
	}
	
	@Port(direction = Direction.INPUT, name="Distance Type",order = 4)
	public void setDistance(KnnDecorator.Distance s) {
		
		this.distance=s;
	
	}
	
	@Port(direction = Direction.INPUT, name="Search Algorithm", allowNull=true, order = 5)
	public void setKnnSearchAlgorithm(KnnSearchAlgorithm knnSA) {
		
		this.knnSA=knnSA;
	
	}
	
	

	@Port(direction = Direction.OUTPUT,order = 6)
	public ClassifierModel create() {
		
		KnnDecorator clas=new KnnDecorator(neighbors,distance,cossValidate);
		// A null search algorithm is allowed by the port and leaves the classifier's search
		// untouched. Otherwise the wrapped model is cast to Weka's IBk before its search is
		// replaced.
		if (knnSA!=null)
			((IBk) clas.getClassifierModel()).setNearestNeighbourSearchAlgorithm(knnSA.getSearch());
		clas.setName(name);
		List<ClipboardItem> items=Core.getInstance().getClipboard().getItemsByClass(ModelList.class);
		// Every clipboard ModelList named "Classification Model List", case ignored, gets the same
		// model object. If there is no match, the model is built but kept nowhere.
		for (ClipboardItem item:items){
			if (item.getName().equalsIgnoreCase("Classification Model List")){
				((ModelList)item.getUserData()).add(clas);
			}
		}
		
		// The output port yields null, so the model reaches the user only through the model list.
		return null;
		
	}
	
	public void validateNeighbors (int i){
		
		// The port's validateMethod names this method as a string, so the two must be renamed
		// together.
		ValidateValues.validateGreatherOrEqualToOne(i,"Neighbors");		
		
	}
	
}
