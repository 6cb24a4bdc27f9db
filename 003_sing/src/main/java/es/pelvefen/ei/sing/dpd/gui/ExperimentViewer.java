/*
 * Builds the Swing view of one experiment: a collapsible parameters panel above a tabbed pane that
 * holds the input data and one tab per result. The three spinners write every change straight back
 * into the experiment, while overlapping mass and, for quantification experiments, the
 * internal-standard amount are shown read-only. The execute button sends the RSD threshold and the
 * experiment to a workbench operation. The view observes the experiment's result list, and the
 * experiment too when it is Observable. Each notification that carries an IResult goes to
 * toggleResultTab, which keeps the tab pane and the results map in step. showTab lets callers
 * bring forward the tab that shows a given object.
 */
package es.pelvefen.ei.sing.dpd.gui;

import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.dpd.datatypes.IExperiment;
import es.pelvefen.ei.sing.dpd.datatypes.IResult;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.DirectExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.InverseExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.LabelingExperiment;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationExperiment;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.gui.MatrixDataSetViewer;
import es.pelvefen.ei.sing.peptideanalysis.gui.MatrixDataViewer;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXTitledPanel;

public class ExperimentViewer extends JPanel	implements Observer {
	/**
	 * Operation id used twice: to fetch the execute button's icon and to run the operation.
	 */
	private static final String OPERATION_EXECUTE_EXPERIMENT =
		"es.pelvefen.ei.sing.dpd.operations.executeexperiment";

	/**
	 * Icons are loaded once, when the class loads, from resources next to this class.
	 */
	private static final ImageIcon ICON_DATA_AND_RESULTS = new ImageIcon(
		ExperimentViewer.class.getResource("images/DataAndResults.png")
	);
	private static final ImageIcon ICON_MINIMIZE = new ImageIcon(
		ExperimentViewer.class.getResource("images/Minimize.png")
	);
	private static final ImageIcon ICON_MAXIMIZE = new ImageIcon(
		ExperimentViewer.class.getResource("images/Maximize.png")
	);
	
	private static final long serialVersionUID = 1L;
	
	private final IExperiment experiment;
	
	/**
	 * Tabs are added in a fixed order: in silico data at index 0, then experimental data in id
	 * order, then results. showTab's fixed indexes depend on this order.
	 */
	private final JTabbedPane tpaneData = new JTabbedPane();
	/**
	 * A result is a key here exactly while its tab is in tpaneData. toggleResultTab is the only
	 * method that changes both, so the map and the tabs stay in step.
	 */
	private final Map<IResult, ResultViewer> results =
		new HashMap<IResult, ResultViewer>();
	
	public ExperimentViewer(IExperiment experiment) {
		super(new BorderLayout());
		
		this.experiment = experiment;
		
		final JPanel panelParameters = new JPanel(new BorderLayout());
		// Four rows of label/field pairs. setRows(5) below adds a row when quantification inserts
		// the amount pair.
		final GridLayout panelDataLayout = new GridLayout(4, 2, 12, 4);
		final JPanel panelData = new JPanel(panelDataLayout);
		final JPanel panelExecute = new JPanel();
	
		final JXTitledPanel titledPanelParameters = 
			new JXTitledPanel("Experiment Parameters", panelParameters);
		
		panelParameters.add(panelData, BorderLayout.CENTER);
		panelParameters.add(panelExecute, BorderLayout.SOUTH);
		
		
		// Selected means the parameters panel is expanded, so the icon offers the minimize action.
		final JCheckBox chkHideData = new JCheckBox(ICON_MINIMIZE, true);
		chkHideData.setToolTipText("Minimize experiment parameters panel");
		chkHideData.setOpaque(false);
		chkHideData.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Tooltip and icon always describe what the next click will do, not the current
				// state.
				panelParameters.setVisible(chkHideData.isSelected());
				if (chkHideData.isSelected()) {
					chkHideData
						.setToolTipText("Minimize experiment parameters panel");
					chkHideData.setIcon(ExperimentViewer.ICON_MINIMIZE);
				} else {
					chkHideData
						.setToolTipText("Maximize experiment parameters panel");
					chkHideData.setIcon(ExperimentViewer.ICON_MAXIMIZE);				
				}
			}
		});
		titledPanelParameters.setLeftDecoration(new JLabel(
			Workbench.getInstance().getDataTypeIcon(IExperiment.class)));
		titledPanelParameters.setRightDecoration(chkHideData);
					
		panelData.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		
		
		final JLabel lblOverlappingMass = new JLabel("Overlapping Mass",
												JLabel.RIGHT);
		final JLabel lblPeptideTolerance = new JLabel("Peptide Mass Tolerance (m/z)",
											JLabel.RIGHT);
		final JLabel lblRatioI4I0 = new JLabel("Ratio I4/I0",
											JLabel.RIGHT);
		final JLabel lblExperimentalOverlapping = new JLabel("Experimental Overlapping",
											JLabel.RIGHT);
		final JFormattedTextField txtOverlappingMass = new JFormattedTextField(new
				DecimalFormat("0.00"));	
		txtOverlappingMass.setValue(this.experiment.getOverlappingMass());			
		
		// The experiment's current value is the initial value, the range is -1000 to 1000 and the
		// float step widens to 0.05 as a double. SpinnerNumberModel throws
		// IllegalArgumentException if the initial value falls outside that range.
		final SpinnerNumberModel modelPeptideTolerance = new SpinnerNumberModel(
							this.experiment.getPeptideTolerance(),
							-1000d, 1000d, 0.05f);
		final SpinnerNumberModel modelRatioI4I0 = new SpinnerNumberModel(
							this.experiment.getRatioI4I0(),
							-1000d, 1000d, 0.05f);
		final SpinnerNumberModel modelExperimentalOverlapping = new SpinnerNumberModel(
							this.experiment.getExperimentalOverlapping(),
							-1000d, 1000d, 0.05f);
		
		final JSpinner spnPeptideTolerance = new JSpinner(modelPeptideTolerance);
		final JSpinner spnRatioI4I0 = new JSpinner(modelRatioI4I0);
		final JSpinner spnExperimentalOverlapping = new JSpinner(modelExperimentalOverlapping);

		// The editors round only the display to two decimals. The model keeps the full value that
		// is written back to the experiment.
		spnPeptideTolerance.setEditor(new JSpinner.NumberEditor(spnPeptideTolerance, "0.00"));
		spnRatioI4I0.setEditor(new JSpinner.NumberEditor(spnRatioI4I0, "0.00"));
		spnExperimentalOverlapping.setEditor(new JSpinner.NumberEditor(spnExperimentalOverlapping, "0.00"));

		
		txtOverlappingMass.setEditable(false);
		
		panelData.add(lblOverlappingMass);
		panelData.add(txtOverlappingMass);
		
		// For quantification experiments the amount pair goes directly under overlapping mass.
		if(this.experiment instanceof QuantificationExperiment){
			final QuantificationExperiment qexperiment = (QuantificationExperiment)this.experiment;
			
			final JLabel lblAmount = new JLabel("Amount of Internal Standard");			
			final JFormattedTextField txtAmount = new JFormattedTextField(new
					DecimalFormat("0.00"));	
			txtAmount.setValue(qexperiment.getAmountOfInternalStandard());			
			txtAmount.setEditable(false);
			
			panelData.add(lblAmount);
			panelData.add(txtAmount);
			
			// Needed because GridLayout derives columns from a non-zero row count. With 4 rows and
			// 10 components it would compute (10+4-1)/4 = 3 columns and break the label/field
			// pairing. With 5 rows it keeps 2 columns.
			panelDataLayout.setRows(5);
		}
		

		panelData.add(lblPeptideTolerance);
		panelData.add(spnPeptideTolerance);
		panelData.add(lblExperimentalOverlapping);
		panelData.add(spnExperimentalOverlapping);
		panelData.add(lblRatioI4I0);
		panelData.add(spnRatioI4I0);
		
		// The in silico data always becomes tab 0, which showTab relies on.
		tpaneData.addTab(this.experiment.getInSilicoData().getName(),
			Workbench.getInstance().getDataTypeIcon(
				this.experiment.getInSilicoData().getClass()),
			new MatrixDataViewer(this.experiment.getInSilicoData()));
		
		// Ids whose data is null get no tab.
		for (String id : this.experiment.getExperimentalDataIds()) {
			ExperimentalData data = this.experiment.getExperimentalData(id);
			if (data != null) {
				tpaneData.addTab(data.getName(),
					Workbench.getInstance().getDataTypeIcon(data.getClass()),
					new MatrixDataSetViewer(
						this.experiment.getExperimentalData(id)));
			}
		}
		
		// The map is still empty here, so each call adds a tab. The last result added ends up
		// selected.
		for (IResult result : this.experiment.getResults().listElements()) {
			toggleResultTab(result);
		}
														
		final JButton btnExecute = new JButton(
			"Execute Experiment", Workbench.getInstance()
				.getOperationBigIcon(
					ExperimentViewer.OPERATION_EXECUTE_EXPERIMENT));
		btnExecute.setContentAreaFilled(false);
		btnExecute.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null RSD means the dialog was cancelled or the text did not parse, and in that
				// case nothing is executed.
				Float RSD;
				if(ExperimentViewer.this.experiment instanceof LabelingExperiment){
					// Offers 50.0 as the default. showInputDialog returns null when the user
					// cancels.
					final Object value = JOptionPane.showInputDialog(
							Workbench.getInstance().getMainFrame(),
							"RSD Threshold", "Execute " + experiment.getName() , JOptionPane.QUESTION_MESSAGE,
									null, null, 50.0f);	
					if(value == null){
						RSD = null;
					}
					else{						
						try {	
							// For example, "abc" throws NumberFormatException, which is reported
							// through the workbench, and no execution follows.
							RSD = Float.valueOf(value.toString());
						} catch (NumberFormatException nfe) {
							Workbench.getInstance().error(nfe);
							RSD = null;
						}
					}
				}
				else{
					// Other experiment types need no threshold and are sent 0.
					RSD = 0.0f;
				}
				if (RSD != null) {
					// Parameters are passed in this order: RSD first, then the experiment.
					final List<Object>params = new ArrayList<Object>();
					params.add(RSD);	
					params.add(experiment);					
					Workbench.getInstance().executeOperation(
						ExperimentViewer.OPERATION_EXECUTE_EXPERIMENT, null, params);
					// After the first submission the button reads "Re-execute Experiment".
					if (e.getSource() instanceof JButton) {					
						((JButton)e.getSource()).setText("Re-execute Experiment");						
					}				
				}
			}
		});
		
		panelExecute.add(btnExecute);
		
		// The wrapper uses JPanel's default FlowLayout, so the parameters panel keeps its
		// preferred size in the NORTH region.
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
		panel.add(titledPanelParameters);
		final JXTitledPanel panelDataAndResults = new JXTitledPanel(
			"Data & Results", tpaneData);
		panelDataAndResults.setLeftDecoration(new JLabel(
			ExperimentViewer.ICON_DATA_AND_RESULTS));
		this.add(panel, BorderLayout.NORTH);
		this.add(panelDataAndResults, BorderLayout.CENTER);
		
		// Each change converts the spinner value to float and stores it in the experiment at once.
		// There is no separate apply step.
		spnPeptideTolerance.addChangeListener(new ChangeListener() {					
			@Override
			public void stateChanged(ChangeEvent e) {
				Number value = modelPeptideTolerance.getNumber();					
				ExperimentViewer.this.experiment.setPeptideTolerance(value.floatValue());					
			}
		});
		
		spnRatioI4I0.addChangeListener(new ChangeListener() {					
			@Override
			public void stateChanged(ChangeEvent e) {
				Number value = modelRatioI4I0.getNumber();					
				ExperimentViewer.this.experiment.setRatioI4I0(value.floatValue());					
			}
		});
		
		spnExperimentalOverlapping.addChangeListener(new ChangeListener() {					
			@Override
			public void stateChanged(ChangeEvent e) {
				Number value = modelExperimentalOverlapping.getNumber();					
				ExperimentViewer.this.experiment.setExperimentalOverlapping(value.floatValue());					
			}
		});
		
		// Notifications from the experiment also reach update, but only those whose argument is an
		// IResult take effect.
		if (this.experiment instanceof Observable) {
			((Observable)this.experiment).addObserver(this);
		}
		this.experiment.getResults().addObserver(this);
	}
	
	
	/**
	 * Selects the tab that shows the given object and returns whether one was found. MatrixData is
	 * offered to each tab's viewer in tab order, and the first match wins. Specific data types map
	 * to fixed indexes. An IResult is looked up in the map, and any other object is offered to
	 * each result viewer.
	 */
	public boolean showTab(Object element) {
		if(element instanceof MatrixData){
			for(int i=0; i < this.tpaneData.getTabCount(); i++){
				Component component = tpaneData.getComponentAt(i);
				if(component instanceof ResultViewer){
					if (((ResultViewer) component).showTab(element)) {
						tpaneData.setSelectedComponent(component);
						return true;
					}
				}
				else if (component instanceof MatrixDataSetViewer) {
					if(((MatrixDataSetViewer)component).showData(element)){
						tpaneData.setSelectedComponent(component);
						return true;
					}
				} else if(component instanceof MatrixDataViewer){
					if (((MatrixDataViewer)component).getData().equals(
							element)) {
						tpaneData.setSelectedComponent(component);
						return true;
					}
				}
			}						
			return false;
		}
		else if (element instanceof InSilicoData) {
			// The indexes follow the constructor's tab order: in silico at 0, the first
			// experimental data at 1 and the second at 2.
			tpaneData.setSelectedIndex(0);
			return true;
		} else if (element instanceof DirectExperimentalData) {
			tpaneData.setSelectedIndex(1);
			return true;
		} else if (element instanceof InverseExperimentalData) {
			tpaneData.setSelectedIndex(2);
			return true;
		} else if (element instanceof QuantificationExperimentalData) {
			tpaneData.setSelectedIndex(1);
			return true;
		} else if(element instanceof IResult){
			// A result without a tab has no viewer in the map, so nothing is selected.
			final ResultViewer viewer = results.get(element);
			if (viewer == null) {
				return false;
			}
			tpaneData.setSelectedComponent(viewer);
			return true;
		}

		// Fallback for objects of no listed type. HashMap iteration order is unspecified, so when
		// several result viewers match, which one gets selected is not fixed.
		for (ResultViewer rv : this.results.values()) {
			if (rv.showTab(element)) {
				tpaneData.setSelectedComponent(rv);
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Adds a tab for a result that has none and selects it, or removes the result's existing tab.
	 * For example, a second notification for the same result removes the tab the first one added.
	 */
	public void toggleResultTab(IResult result) {
			if (this.results.containsKey(result)) {
			this.tpaneData.remove(this.results.get(result));
			this.results.remove(result);
			} else {
				ResultViewer viewer = new ResultViewer(result);
				this.tpaneData.addTab(result.getName(),
					Workbench.getInstance().getDataTypeIcon(result.getClass()),
					viewer);
				this.results.put(result, viewer);
				this.tpaneData.setSelectedComponent(viewer);
			}
		}

	/**
	 * Forwards result notifications from the observed list or experiment to toggleResultTab and
	 * ignores every other argument.
	 */
	@Override
	public void update(Observable o, Object arg) {
			if (arg instanceof IResult) {
				final IResult result = (IResult) arg;
				toggleResultTab(result);
			}
		}
	}
