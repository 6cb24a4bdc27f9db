/*
 * Stand-in for the workbench's shell plug-in: the one BeanShell interpreter of the workbench, with
 * core bound to the Core and workbench to the Workbench.
 */
package es.pelvefen.ei.sing.aibench.shell;

import bsh.EvalError;
import bsh.Interpreter;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.workbench.Workbench;

public class AIBenchInterpreter {
	private static AIBenchInterpreter instance;

	private final Interpreter interpreter = new Interpreter();

	private AIBenchInterpreter() {
		try {
			interpreter.set("core", Core.getInstance());
			interpreter.set("workbench", Workbench.getInstance());
		} catch (EvalError e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized AIBenchInterpreter getInstance() {
		if (instance == null) instance = new AIBenchInterpreter();
		return instance;
	}

	public Interpreter getInterpreter() {
		return interpreter;
	}
}
