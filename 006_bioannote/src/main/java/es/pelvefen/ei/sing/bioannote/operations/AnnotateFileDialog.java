package es.pelvefen.ei.sing.bioannote.operations;

import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamsWindow;
import es.pelvefen.ei.sing.bioannote.gui.dialogs.SourceSelectionDialog;
import es.pelvefen.ei.sing.bioannote.medicalface.NCBOOntologiesReader;
import es.pelvefen.ei.sing.bioannote.medicalface.ServerOntologiesReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Parameter window for AnnotateFile. It replaces the inputs of the two ontology ports with
 * add/remove list panels, and other ports keep the default providers.
 */
public class AnnotateFileDialog extends ParamsWindow {
	private static final long serialVersionUID = 1L;

	/* JPanel to choose the NCBO ontologies that one wants to use for the annotation*/
	private OntologiesPort ontologiesPanel;
	
	/* JPanel to choose the BioAnnote ontologies that one wants to use for the annotation*/
	private LocalOntologiesPort localontologiesPanel;

	/* Icons needed for these JPanels */
	private static final ImageIcon ICON_ADD_ONE = new ImageIcon(SourceSelectionDialog.class.getResource("/icons/addOne.png"));
	private static final ImageIcon ICON_REMOVE = new ImageIcon(SourceSelectionDialog.class.getResource("/icons/removeOne.png"));	
	private static final ImageIcon ICON_CLEAR = new ImageIcon(SourceSelectionDialog.class.getResource("/icons/removeAll.png"));
	
	/*
	 * Check boxes telling whether the NCBO and the BioAnnote server
	 * searches are enabled.
	 */
	private JCheckBox ncboCB;
	private JCheckBox serverCB;


	/**
	 * Using the aforementioned JPanels as inputs, this method creates
	 * a ParamProvider that uses those inputs.
	 */
	@Override
	protected ParamProvider getParamProvider( Port port, Class<?> type, Object value) {
		// Ports are matched by name, so these labels must stay equal to the names in
		// AnnotateFile's @Port annotations.
		if (port.name().equals(AnnotateFile.NCBOLabel)) {
			// A new panel is built on each call and kept in the field, so getSelectedOntologies
			// reads the panel from the latest call.
			ontologiesPanel = new OntologiesPort();
			ontologiesPanel.setEnabled(true);
			return new AbstractParamProvider() {
				@Override
				public JComponent getComponent() {
					return ontologiesPanel;
				}

				@Override
				public ParamSpec getParamSpec() throws IllegalArgumentException {
					// Each selected entry is wrapped as a String ParamSpec, and the whole array is
					// delivered to the String[] port.
					return new ParamSpec(port.name(), String[].class,
							getSelectedOntologies());
				}

				@Override
				public Port getPort() {
					return port;
				}

				@Override
				public boolean isValidValue() {
					// Always accepted here; the case where both lists are empty is rejected by
					// AnnotateFile.validateNcboOntologies.
					return true;
				}
			};
		}
		else if (port.name().equals(AnnotateFile.ServerLabel)) {
			localontologiesPanel = new LocalOntologiesPort();
			localontologiesPanel.setEnabled(true);
			return new AbstractParamProvider() {
				@Override
				public JComponent getComponent() {
					return localontologiesPanel;
				}

				@Override
				public ParamSpec getParamSpec() throws IllegalArgumentException {
					return new ParamSpec(port.name(), String[].class,
							getSelectedLocalOntologies());
				}

				@Override
				public Port getPort() {
					return port;
				}

				@Override
				public boolean isValidValue() {
					return true;
				}
			};
		}
		else {
			return super.getParamProvider(port, type, value);
		}
	}
	
	/**
	 * Check whether the BioAnnote search is enabled and there is any
	 * ontology selected.
	 * 
	 * @return False if BioAnnote is enabled and no ontology is selected.
	 * True otherwise.
	 */
	protected boolean isValidValueServerOntologies() {
		// Needs serverCB and localontologiesPanel to be non-null before it is called.
		if(this.serverCB.isSelected()) {
			if(this.localontologiesPanel.getSelectedOntologies().length > 0) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return true;
		}
	}
	
	/**
	 * Check whether the NCBO search is enabled and there is any
	 * ontology selected.
	 * 
	 * @return False if NCBO is enabled and no ontology is selected.
	 * True otherwise.
	 */
	protected boolean isValidValueNCBOOntologies() {
		// Needs ncboCB and ontologiesPanel to be non-null before it is called.
		if(this.ncboCB.isSelected()) {
			if(this.ontologiesPanel.getSelectedOntologies().length > 0) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return true;
		}
	}

	/**
	 * Uses the JPanel used for the NCBO search to retrieve 
	 * the ontologies chosen by the user.
	 */
	protected ParamSpec[] getSelectedOntologies() {
	    return ontologiesPanel.getSelectedOntologies();
	}

	/**
	 * Uses the JPanel used for the BioAnnote search to retrieve 
	 * the ontologies chosen by the user.
	 */
	protected ParamSpec[] getSelectedLocalOntologies() {
	    return localontologiesPanel.getSelectedOntologies();
	}
	
	/**
	 * JPanel to choose the NCBO ontologies that one wants to use 
	 * for the annotation
	 */
	private class OntologiesPort extends JPanel {

		private static final long serialVersionUID = 1L;
		
		/* JList where the selected ontologies appear */
		private JList selectedOntologies;
		
		/* List model associated with the above JList */
		private DefaultListModel model;
		
		/* Combobox where the possible ontologies are shown */
		private JComboBox ontologiesCombo;
		
		private JButton add;
		private JButton remove;
		private JButton clear;

		public OntologiesPort() {
			super();
			this.setLayout(new BorderLayout());
			
		    /* Get the NCBO ontologies to fill the combobox */
			HashMap<String, String> ncboOntologies = NCBOOntologiesReader.getOntologies();
			// A null result is treated as no ontologies, which leads to the placeholder branch
			// below.
			if (ncboOntologies == null) {
				ncboOntologies = new HashMap<String, String>();
			}
			/*
			 * Sort the ontology names alphabetically, ignoring case.
			 */
			List<String> ontologies = new LinkedList<String>();
			ontologies.addAll(ncboOntologies.keySet());

			// Case-insensitive after trimming, so "Alpha" sorts before " beta". Names that are
			// equal apart from case keep their original relative order, since the sort is stable.
			Collections.sort(ontologies, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					return o1.toLowerCase().trim().compareTo(o2.toLowerCase().trim());
				}
			});
			
			/* Create the JComboBox and JButton */

			this.ontologiesCombo = new JComboBox(ontologies.toArray());
			
			this.add = new JButton(ICON_ADD_ONE);
			this.remove = new JButton(ICON_REMOVE);
			this.clear = new JButton(ICON_CLEAR);
			
			JPanel buttonsPanel = new JPanel();
			
			buttonsPanel.setLayout(new GridLayout(1,3));
			
			buttonsPanel.add(this.add);
			add.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					addElement();
				}
			});
			buttonsPanel.add(this.remove);
			remove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					removeElement();
				}
			});
			buttonsPanel.add(this.clear);
			clear.addActionListener(new ActionListener() {	
				@Override
				public void actionPerformed(ActionEvent e) {
					clearList();
				}
			});
			
			// With nothing to choose from, the buttons are disabled and the combo is replaced by a
			// one-entry placeholder.
			if(ncboOntologies.isEmpty()) {
				add.setEnabled(false);
				remove.setEnabled(false);
				clear.setEnabled(false);
				
				Object[] combo = new Object[1];
				combo[0] = "Could not retrieve annotations";
				
				this.ontologiesCombo = new JComboBox(combo);
			}
			
			/* Create the JList where the user sees the selected ontologies */
		    
			this.model = new DefaultListModel();
		    selectedOntologies = new JList(this.model);
			
		    selectedOntologies.setMaximumSize(new Dimension(300,300));
		   
		    JScrollPane scrollList = new JScrollPane(selectedOntologies);

		    /* Add everything to the main window */

			JPanel northPanel = new JPanel(new BorderLayout());
			// The combo is added here, after the possible replacement above, so the placeholder is
			// the one shown.
			northPanel.add(this.ontologiesCombo, BorderLayout.NORTH);
			northPanel.add(buttonsPanel, BorderLayout.SOUTH);
			
			this.add(northPanel, BorderLayout.NORTH);
			this.add(scrollList, BorderLayout.CENTER);
		}
		
		/* Logic associated to each component */
		
		protected void removeElement() {
			// getSelectedIndex is -1 when nothing is selected. With several rows selected, only
			// the first one is removed.
			if(selectedOntologies.getSelectedIndex() != -1) {
				this.model.remove(selectedOntologies.getSelectedIndex());
			}
		}

		protected void clearList() {
			this.model.removeAllElements();
		}

		protected void addElement() {
			// Skips an entry already in the list, so each ontology is sent at most once.
			if(!model.contains(this.ontologiesCombo.getSelectedItem())) {
				this.model.addElement(this.ontologiesCombo.getSelectedItem());
			}
		}
		
		public ParamSpec[] getSelectedOntologies() {
			ParamSpec[] stringsSeleccionadas = new ParamSpec[model.getSize()];

			for (int i = 0; i < model.getSize(); i++) {
				// Entries are wrapped in list order, so the port receives the ontologies in the
				// order they were added.
				stringsSeleccionadas[i] = new ParamSpec("nada", String.class, model.get(i), ParamSource.STRING);
			}

			return stringsSeleccionadas;
		}
		
		@Override
		public void setEnabled(boolean enabled) {
			// Enabling turns every button on, including those switched off in the constructor when
			// no ontologies were found.
			if (enabled) {
				enableComponents();
			} else {
				disableComponents();
			}
		}
		
		public void disableComponents() {
			this.ontologiesCombo.setEnabled(false);
			this.selectedOntologies.setEnabled(false);
			this.add.setEnabled(false);
			this.remove.setEnabled(false);
			this.clear.setEnabled(false);
		}
		
		public void enableComponents() {
			this.ontologiesCombo.setEnabled(true);
			this.selectedOntologies.setEnabled(true);
			this.add.setEnabled(true);
			this.remove.setEnabled(true);
			this.clear.setEnabled(true);
		}
		
	}
	
	/**
	 * JPanel to choose the BioAnnote ontologies that one wants to use 
	 * for the annotation
	 * 
	 * Equal to OntologiesPort with other ontologies
	 */
	private class LocalOntologiesPort extends JPanel {

		private static final long serialVersionUID = 1L;
		private JList selectedOntologies;
		private DefaultListModel model;
		private JComboBox ontologiesCombo;
		private JButton add;
		private JButton remove;
		private JButton clear;

		public LocalOntologiesPort() {
			super();
			this.setLayout(new BorderLayout());
			
		    /* Get the BioAnnote server ontologies to fill the combobox */
			List<String> ontologies = ServerOntologiesReader.getOntologies();
			// A null result becomes an empty list. Collections.sort below sorts the list in place,
			// so it must be modifiable.
			if (ontologies == null) {
				ontologies = new ArrayList<String>();
			}

			Collections.sort(ontologies, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					return o1.toLowerCase().trim().compareTo(o2.toLowerCase().trim());
				}
			});
			
			/* Create the JComboBox and JButton */

			this.ontologiesCombo = new JComboBox(ontologies.toArray());
			
			this.add = new JButton(ICON_ADD_ONE);
			this.remove = new JButton(ICON_REMOVE);
			this.clear = new JButton(ICON_CLEAR);
			
			JPanel buttonsPanel = new JPanel();
			
			buttonsPanel.setLayout(new GridLayout(1,3));
			
			buttonsPanel.add(this.add);
			add.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					addElement();
				}
			});
			buttonsPanel.add(this.remove);
			remove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					removeElement();
				}
			});
			buttonsPanel.add(this.clear);
			clear.addActionListener(new ActionListener() {	
				@Override
				public void actionPerformed(ActionEvent e) {
					clearList();
				}
			});
			
			if(ontologies.isEmpty()) {
				add.setEnabled(false);
				remove.setEnabled(false);
				clear.setEnabled(false);
				
				Object[] combo = new Object[1];
				combo[0] = "Could not retrieve annotations";
				
				this.ontologiesCombo = new JComboBox(combo);
			}
			
			/* Create the JList where the user sees the selected ontologies, all selected at first */
		    
			this.model = new DefaultListModel();
		    selectedOntologies = new JList(this.model);
			// Unlike the NCBO panel, every server ontology starts selected. A list emptied by the
			// user leaves gate off in AnnotateFile.
			for (String s : ontologies) {
				this.model.addElement(s);
			}
		    selectedOntologies.setMaximumSize(new Dimension(300,300));
		    JScrollPane scrollList = new JScrollPane(selectedOntologies);

		    /* Add everything to the main window */

			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(this.ontologiesCombo, BorderLayout.NORTH);
			northPanel.add(buttonsPanel, BorderLayout.SOUTH);
			
			this.add(northPanel, BorderLayout.NORTH);
			this.add(scrollList, BorderLayout.CENTER);
		}
		
		/* Logic associated to each component */
		
		protected void removeElement() {
			if(selectedOntologies.getSelectedIndex() != -1) {
				this.model.remove(selectedOntologies.getSelectedIndex());
			}
		}

		protected void clearList() {
			this.model.removeAllElements();
		}

		protected void addElement() {
			if(!model.contains(this.ontologiesCombo.getSelectedItem())) {
				this.model.addElement(this.ontologiesCombo.getSelectedItem());
			}
		}
		
		public ParamSpec[] getSelectedOntologies() {
			ParamSpec[] stringsSeleccionadas = new ParamSpec[model.getSize()];

			for (int i = 0; i < model.getSize(); i++) {
				stringsSeleccionadas[i] = new ParamSpec("nada", String.class, model.get(i), ParamSource.STRING);
			}

			return stringsSeleccionadas;
		}
		
		@Override
		public void setEnabled(boolean enabled) {
			if (enabled) {
				enableComponents();
			} else {
				disableComponents();
			}
		}
		
		public void disableComponents() {
			this.ontologiesCombo.setEnabled(false);
			this.selectedOntologies.setEnabled(false);
			this.add.setEnabled(false);
			this.remove.setEnabled(false);
			this.clear.setEnabled(false);
		}
		
		public void enableComponents() {
			this.ontologiesCombo.setEnabled(true);
			this.selectedOntologies.setEnabled(true);
			this.add.setEnabled(true);
			this.remove.setEnabled(true);
			this.clear.setEnabled(true);
		}
		
	}
}
