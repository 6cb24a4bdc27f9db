package es.pelvefen.ei.sing.datatypes.classifiers;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;

import weka.classifiers.lazy.IBk;
import weka.core.SelectedTag;
import weka.core.SerializedObject;
import weka.core.neighboursearch.NearestNeighbourSearch;

/**
 * The {@link KnnDecorator} represents the k-nearest neighbour classifier of weka.
 * 
 * 
 */
@Datatype(namingMethod = "getName", setNameMethod = "setName")
public class KnnDecorator extends ClassifierModel {
	public enum Distance {None, Inverse, Reverse};
	private Distance distance;
	private int knn;
	
	/**
	 * Any distance other than Inverse or Reverse, null included, means no weighting.
	 */
	public KnnDecorator(int n, Distance d, boolean cross) {
		IBk classifier = new IBk();
		classifier.setKNN(n);
		if(d==Distance.Inverse)
			classifier.setDistanceWeighting(new SelectedTag(IBk.WEIGHT_INVERSE, IBk.TAGS_WEIGHTING));
		else if (d==Distance.Reverse)
			classifier.setDistanceWeighting(new SelectedTag(IBk.WEIGHT_SIMILARITY, IBk.TAGS_WEIGHTING));
		else
			classifier.setDistanceWeighting(new SelectedTag(IBk.WEIGHT_NONE, IBk.TAGS_WEIGHTING));
		this.knn=n;
		this.distance=d;		
		classifier.setCrossValidate(cross);
		this.classifierModel=classifier;		
	}
	
	/**
	 * @return the distance
	 */
	public Distance getDistance() {		
		return distance;
	}
	
	/**
	 * @return the knn
	 */
	public int getKnn() {
		return knn;
	}

	/**
	 * Sets a new value for knn
	 * @param n value 
	 */
	public void setKnn(int n) {
		// The stored field and the wrapped IBk both take the new k.
		((IBk) this.classifierModel).setKNN(n);
		this.knn = n;
	}

	/**
	 * Sets a new value for distance
	 * @param d new distance
	 */
	public void setDistance(Distance d) {
		// The stored field and the IBk weighting both take the new distance.
		IBk classifier = (IBk) this.classifierModel;
		if(d==Distance.Inverse)
			classifier.setDistanceWeighting(new SelectedTag(IBk.WEIGHT_INVERSE, IBk.TAGS_WEIGHTING));
		else if (d==Distance.Reverse)
			classifier.setDistanceWeighting(new SelectedTag(IBk.WEIGHT_SIMILARITY, IBk.TAGS_WEIGHTING));
		else
			classifier.setDistanceWeighting(new SelectedTag(IBk.WEIGHT_NONE, IBk.TAGS_WEIGHTING));
		this.distance = d;
	}
	
	public boolean getCrossValidate() {
		return ((IBk) this.classifierModel).getCrossValidate();
	}

	public void setCrossValidate(boolean b) {
		((IBk) this.classifierModel).setCrossValidate(b);
	}
	
	/**
	 * Creates a new KnnDecorator whith the default values of weka
	 */
	public KnnDecorator() {
		classifierModel = new IBk();
	}
	
	@Override
	public ClassifierModel cloneModel() {
		// Takes k from IBk and distance from the field; setKnn and setDistance keep both in step.
		KnnDecorator tmp = new KnnDecorator(((IBk)classifierModel).getKNN(),
				this.distance,
				((IBk)classifierModel).getCrossValidate());
		try {
			// A copy of the search algorithm, so that each trained model searches its own instances.
			((IBk)tmp.classifierModel).setNearestNeighbourSearchAlgorithm((NearestNeighbourSearch) new SerializedObject(((IBk)classifierModel).getNearestNeighbourSearchAlgorithm()).getObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tmp.setName(this.getName());		
		return tmp;
	}
}
