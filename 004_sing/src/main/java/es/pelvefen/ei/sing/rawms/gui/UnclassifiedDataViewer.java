/*
 * Wraps an UnclassifiedData in a panel by converting it to ClassifiedData and showing that in a
 * ClassifiedDataViewer, which fills the centre of a BorderLayout. The static conversion can also
 * be used on its own. It labels every experimental entry, and the resulting set, with the class
 * "NA".
 */
package es.pelvefen.ei.sing.rawms.gui;

import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;
import es.pelvefen.ei.sing.bi.gui.ClassifiedDataViewer;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedData;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public class UnclassifiedDataViewer extends JPanel{
	private static final long serialVersionUID = 1L;

	public UnclassifiedDataViewer (UnclassifiedData data){

		ClassifiedData cdata = UnclassifiedDataViewer.generateClassifiedData(data);
		ClassifiedDataViewer cdviewer= new ClassifiedDataViewer(cdata);

		this.setLayout(new BorderLayout());
		this.add(cdviewer,BorderLayout.CENTER);
	}

	/**
	 * Keeps the order of getExperimentalData and reuses the source id; an empty input gives a
	 * ClassifiedData with an empty list.
	 */
	public static ClassifiedData generateClassifiedData(UnclassifiedData data){
		List<ClassifiedExperimentalData> cdatalist = new LinkedList<ClassifiedExperimentalData>();

		for (ExperimentalData d: data.getExperimentalData()){
			cdatalist.add(new ClassifiedExperimentalData(d,"NA"));
		}
		return new ClassifiedData(data.getId(),"NA",cdatalist);
	}
}
