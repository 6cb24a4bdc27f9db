/*
 * Builds a Weka JythonClassifier from four input ports and returns it inside a ClassifierAdapter.
 * The setters only record values. buildClassifier writes them into the one held classifier and
 * then copies it, so each adapter holds the settings current at that call. Settings whose fields
 * are null are skipped, so the held classifier keeps whatever an earlier build gave it.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.scripting;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.File;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.scripting.JythonClassifier;

@Operation
public class JythonClassifierBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all builds, so its state carries over from one call to the next.
	 */
	protected final JythonClassifier _classifier = new JythonClassifier();
	protected boolean debug;
	protected File jythonModule;
	protected String jythonOptions;
	/**
	 * Stored and passed on as one string. This builder never splits the comma-separated list.
	 */
	protected String jythonPaths;

	
	@Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
	public void setDebug(boolean value) { this.debug = value; }
	public boolean getDebug() { return this.debug; }
	
	@Port(direction=Direction.INPUT, name="jythonModule", description="The Jython module to load and execute.", allowNull=true, order=1)
	public void setJythonModule(File value) { this.jythonModule = value; }
	public File getJythonModule() { return this.jythonModule; }
	
	@Port(direction=Direction.INPUT, name="jythonOptions", description="The options for the Jython module.", allowNull=true, defaultValue="", order=2)
	public void setJythonOptions(String value) { this.jythonOptions = value; }
	public String getJythonOptions() { return this.jythonOptions; }
	
	@Port(direction=Direction.INPUT, name="jythonPaths", description="Comma-separated list of additional paths that get added to 'sys.path'.", allowNull=true, defaultValue="", order=3)
	public void setJythonPaths(String value) { this.jythonPaths = value; }
	public String getJythonPaths() { return this.jythonPaths; }
	
	
	@Override
	@Port(direction=Direction.OUTPUT, order=1004)
	public ClassifierAdapter buildClassifier() throws Exception {
		_classifier.setDebug(debug);		
		if (jythonModule != null)
			_classifier.setJythonModule(jythonModule);
		if (jythonOptions != null)
			_classifier.setJythonOptions(jythonOptions);
		// For example, a build with paths "a,b" followed by one with null still leaves "a,b" in
		// the new copy.
		if (jythonPaths != null)
			_classifier.setJythonPaths(jythonPaths);
		
		// The copy is deep, so port changes made later do not reach adapters that were already
		// returned.
		return new ClassifierAdapter((JythonClassifier)AbstractClassifier.makeCopy(_classifier));
	}
}
