/*
 * Stand-in for the workbench host framework: base of the port value providers. It is Observable: typing
 * (keyReleased) and actions on the components it listens to tell its observers.
 */
package es.pelvefen.ei.aibench.workbench.inputgui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Observable;

import javax.swing.JComponent;

import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;

public abstract class AbstractParamProvider extends Observable implements ParamProvider, KeyListener, ActionListener {
	protected Port port;
	protected Class<?> clazz;
	protected Object operationObject;

	public AbstractParamProvider() {
	}

	/** The receiver is not kept. */
	public AbstractParamProvider(ParamsReceiver receiver, Port port, Class<?> clazz, Object operationObject) {
		this.port = port;
		this.clazz = clazz;
		this.operationObject = operationObject;
	}

	public abstract JComponent getComponent();

	public abstract ParamSpec getParamSpec() throws IllegalArgumentException;

	public abstract boolean isValidValue();

	public void init() {
	}

	public Port getPort() {
		return port;
	}

	public void finish() {
	}

	/** Tells the observers that the value changed. */
	void changed() {
		setChanged();
		notifyObservers();
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		changed();
	}

	public void actionPerformed(ActionEvent e) {
		changed();
	}
}
