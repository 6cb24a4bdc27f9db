package es.pelvefen.ei.sing.aibench.documentor.generators;

import es.pelvefen.ei.sing.aibench.documentor.models.AIBenchInstanceModel;

/**
 * Base of the documentation generators: keeps the model of the project to
 * document.
 */
public abstract class Generator {
	/**
	 * The same object the caller passed, read by subclasses in generate.
	 */
	protected AIBenchInstanceModel instance;

	/**
	 * @param instance
	 *            model containing the whole project
	 */
	public Generator(AIBenchInstanceModel instance) {
		this.instance = instance;
	}

	/**
	 * Writes the documentation of the model.
	 */
	public abstract void generate();
}
