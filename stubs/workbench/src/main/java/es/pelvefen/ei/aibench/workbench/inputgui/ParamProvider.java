/*
 * Stand-in for the workbench host framework: gives the value of one port in an input dialog.
 */
package es.pelvefen.ei.aibench.workbench.inputgui;

import javax.swing.JComponent;

import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

public interface ParamProvider {
	JComponent getComponent();

	ParamSpec getParamSpec() throws IllegalArgumentException;

	boolean isValidValue();

	void finish();

	void init();

	Port getPort();
}
