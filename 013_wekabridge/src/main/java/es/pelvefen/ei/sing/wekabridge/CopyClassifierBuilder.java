/*
 * Keeps one template Weka classifier and, on each build, hands out a copy made by
 * AbstractClassifier.makeCopy and wrapped in ClassifierAdapter. Callers therefore get an
 * independent instance each time rather than the shared template.
 */
package es.pelvefen.ei.sing.wekabridge;

import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;

public class CopyClassifierBuilder<C extends Classifier> implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	private final C classifier;
	
	public CopyClassifierBuilder(C classifier) {
		this.classifier = classifier;
	}

	public C getClassifier() {
		return this.classifier;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ClassifierAdapter buildClassifier() throws Exception {
		return new ClassifierAdapter((C) AbstractClassifier.makeCopy(this.classifier));
	}
}
