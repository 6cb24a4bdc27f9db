/*
 * A JFileChooser that also carries the messages logged after a save or a cancel, a log flag, and
 * the component the save dialog is shown over. ViewerUtils.exportAs reads these and maps the
 * selected filter's position to an exporter.
 */
package es.pelvefen.ei.sing.viewers.utils;

import java.awt.Component;

import javax.swing.JFileChooser;

public class ViewerChooser extends JFileChooser{
	
	private static final long serialVersionUID = 1L;

	private String savingMessage;
	private String cancelMessage;
	private boolean logOutput;
	private Component parent;
	
	public ViewerChooser(String savingMessage, String cancelMessage, boolean logOutput, Component parent) {
		this.savingMessage = savingMessage;
		this.cancelMessage = cancelMessage;
		this.logOutput = logOutput;
		this.parent = parent;
	}
	
	public String getSavingMessage() {
		return savingMessage;
	}
	
	public String getCancelMessage() {
		return cancelMessage;
	}
	
	public boolean getlogOutput() {
		return logOutput;
	}
	
	 
	public Component getComponent() {
		return parent;
	}
	
	/**
	 *  @return the index of the selected Filter. Return -1 if no filter is selected.
	 */
	public int getFileFilterIndex(){
		// Scans every choosable filter and keeps the position of the one equal to the current
		// filter; -1 remains when none matches.
		int toret=-1;
		
		for(int i=0;i<this.getChoosableFileFilters().length;i++)
			if(this.getFileFilter().equals(this.getChoosableFileFilters()[i]))
				toret=i;
		return toret;
	}
	
}
