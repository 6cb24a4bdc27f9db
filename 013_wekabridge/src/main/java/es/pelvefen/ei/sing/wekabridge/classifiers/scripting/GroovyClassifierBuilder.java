/*
 * Builds a Weka GroovyClassifier from three input ports and returns it inside a ClassifierAdapter.
 * The setters only store values. buildClassifier writes them into the single held classifier and
 * then deep-copies it, so each returned classifier keeps the settings it had at build time.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.scripting;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.File;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.scripting.GroovyClassifier;

@Operation
public class GroovyClassifierBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;

	/**
	 * The same instance serves every build, so a setting stays on it until a later build
	 * overwrites it.
	 */
	protected final GroovyClassifier _classifier = new GroovyClassifier();
	protected boolean debug;
	protected File groovyModule;
	protected String groovyOptions;
	
	@Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
	public void setDebug(boolean value) { this.debug = value; }
	public boolean getDebug() { return this.debug; }
	
	@Port(direction=Direction.INPUT, name="groovyModule", description="", allowNull=true, order=1)
	public void setGroovyModule(File value) { this.groovyModule = value; }
	public File getGroovyModule() { return this.groovyModule; }
	
	@Port(direction=Direction.INPUT, name="groovyOptions", description="", allowNull=true, defaultValue="", order=2)
	public void setGroovyOptions(String value) { this.groovyOptions = value; }
	public String getGroovyOptions() { return this.groovyOptions; }
	
	@Override
	@Port(direction=Direction.OUTPUT, order=1003)
	public ClassifierAdapter buildClassifier() throws Exception {
		_classifier.setDebug(debug);		
		// A null module or null options leaves the earlier setting in place. For example, after a
		// build with module X, setting the module to null and building again still gives a copy
		// that uses X.
		if (groovyModule != null)
			_classifier.setGroovyModule(groovyModule);		
		if (groovyOptions != null)
			_classifier.setGroovyOptions(groovyOptions);		
		
		// makeCopy deep-copies through serialization, so later builds never change a classifier
		// that was already returned.
		return new ClassifierAdapter((GroovyClassifier)AbstractClassifier.makeCopy(_classifier));
	}
}
