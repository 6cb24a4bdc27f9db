/*
 * Configures a classifier that learns through a clusterer, taking the clusterer and a debug flag
 * as ports. buildClassifier applies them to the one ClassificationViaClustering template in
 * _classifier and returns a deep copy in a ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.meta.ClassificationViaClustering;
import weka.clusterers.Clusterer;

@Operation
public class ClassificationViaClusteringBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Template kept for the builder's lifetime, so a clusterer set once persists across builds.
	 */
	protected final ClassificationViaClustering _classifier = new ClassificationViaClustering();
	
	/**
	 * The only non-classifier input among these builders; null is allowed and skipped at build
	 * time.
	 */
	protected Clusterer clusterer;
	protected boolean debug;
	
	@Port(
		direction = Direction.INPUT,
		name = "clusterer", 
		description = "The clusterer to be used.", 
		allowNull = true,
		order = 0
	)
	public void setClusterer(Clusterer clusterer) {
		this.clusterer = clusterer;
	}
	
	public Clusterer getClusterer() {
		return clusterer;
	}

	@Port(
		direction = Direction.INPUT,
		name = "debug", 
		description = "If set to true, classifier may output additional info to the console.", 
		defaultValue = "false", 
		order = 1
	)
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean getDebug() {
		return debug;
	}
	
	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.wekabridge.ClassifierBuilder#buildClassifier()
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1002
	)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Only a non-null clusterer replaces the template's current one.
		if (this.clusterer != null) {
			this._classifier.setClusterer(this.clusterer);
		}
		// Debug is applied unconditionally.
		this._classifier.setDebug(this.debug);
		// The deep copy includes the clusterer, so the returned classifier does not share it with
		// this builder.
		return new ClassifierAdapter(
			(ClassificationViaClustering) AbstractClassifier.makeCopy(this._classifier)
		);
	}

}
