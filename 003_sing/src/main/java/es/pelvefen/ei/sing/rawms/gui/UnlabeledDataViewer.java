/*
 * Shows unlabeled experimental data in the labeled-data viewer by giving every sample the
 * placeholder class "NA".
 */
package es.pelvefen.ei.sing.rawms.gui;

import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.gui.LabeledDataViewer;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledData;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public class UnlabeledDataViewer extends JPanel
{
	
	private static final long serialVersionUID = 1L;
	
	public UnlabeledDataViewer(UnlabeledData data)
	{
		// Create clasified data
		LabeledData cdata =
				generateClassifiedData(data);
		LabeledDataViewer cdviewer =
				new LabeledDataViewer(cdata);		
		// Add the viewer
		this.setLayout(new BorderLayout());
		// The viewer fills the whole panel through the centre region of the BorderLayout.
		this.add(cdviewer, BorderLayout.CENTER);
	}
	
	/**
	 * Wraps each sample in order with the label "NA" and builds a labeled set with the data's id,
	 * passing "NA" again as its second argument.
	 */
	public static LabeledData
	generateClassifiedData(UnlabeledData data)
	{
		List<LabeledExperimentalData> cdatalist =
				new LinkedList<LabeledExperimentalData>();
		for(ExperimentalData d : data.getExperimentalData())
			cdatalist.add(new LabeledExperimentalData(d,"NA"));
		return new LabeledData(data.getId(),"NA",cdatalist);
	}
	
}
