/*
 * Stand-in for the workbench host framework: an operation's input dialog. The window calls init, which
 * shows the dialog; the dialog hands its values to the receiver; the window then calls finish, or
 * onValidationError when a port's validateMethod rejects a value.
 */
package es.pelvefen.ei.aibench.workbench;

import es.pelvefen.ei.aibench.core.operation.OperationDefinition;

public interface InputGUI {
	void init(ParamsReceiver receiver, OperationDefinition<?> operation);

	void onValidationError(Throwable t);

	void finish();
}
