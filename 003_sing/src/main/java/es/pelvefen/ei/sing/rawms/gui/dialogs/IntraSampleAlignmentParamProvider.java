/*
 * Builds an input panel with a checkbox that turns intra-sample alignment on or off, and two
 * numeric fields (POP and tolerance) that can be edited only while the box is ticked. When the
 * workbench asks for the parameter, a ticked box leads to an aligner built from the field values.
 * The aligner is placed on the AIBench clipboard and scheduled for removal once the operation
 * finishes. An unticked box gives a clipboard parameter with a null value.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.MaldiQuantAlignment;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class IntraSampleAlignmentParamProvider extends AbstractParamProvider {
	private JPanel checkPanel;
	/**
	 * Starts unselected, which matches the read-only state the fields are given in
	 * ParametersPanel.
	 */
	private JCheckBox useISA = new JCheckBox();
	private JPanel componentPanel;
	private ParametersPanel parametersPanel;
	
	/**
	 * Kept so that getParamSpec can schedule the clipboard aligner for removal after the operation
	 * ends.
	 */
	private ParamsReceiver receiver;
	
	/**
	 * Constructor.
	 */
	public IntraSampleAlignmentParamProvider(ParamsReceiver rec, Port port, Class<?> clazz, Object cmp) {
		super(rec, port, clazz, cmp);
		this.receiver = rec;
		this.useISA.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				parametersPanel.setFieldsEnabled(useISA.isSelected());
			}
		});
		
		// One row with any number of columns, so the checkbox and its label sit side by side.
		checkPanel = new JPanel(new GridLayout(1, 0));
        checkPanel.add(this.useISA);
        checkPanel.add(new JLabel("Use Intra-sample alignment"));
		
		parametersPanel = new ParametersPanel();
		componentPanel = new JPanel(new BorderLayout());
		componentPanel.add(checkPanel, BorderLayout.NORTH);
		componentPanel.add(parametersPanel, BorderLayout.CENTER);
		componentPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	}
	
	class ParametersPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		/**
		 * Shows at least one integer digit and up to two decimals, so the default 0.8 appears as
		 * "0.8".
		 */
		private DecimalFormat popFormatter = new DecimalFormat( "0.##" );
		/**
		 * Allows up to six decimals, so the default 0.002 is shown without rounding.
		 */
		private DecimalFormat toleranceFormatter = new DecimalFormat( "##.######" );
		
		private JFormattedTextField popField = new JFormattedTextField(popFormatter);
		private JFormattedTextField toleranceField = new JFormattedTextField(toleranceFormatter);
		
		/**
		 * Constructor.
		 */
		public ParametersPanel(){
			this.popField.setEditable(false);
			this.toleranceField.setEditable(false);
			
			this.setLayout(new GridLayout(2,2));
			
			this.add(new JLabel("POP:"));
			this.add(this.popField);
			this.popField.setValue((float) 0.8);
			
			this.add(new JLabel("Tolerance:"));
			this.add(this.toleranceField);
			this.toleranceField.setValue((float) 0.002);
		}
		
		/**
		 * Method to set the editability of the fields.
		 */
		public void setFieldsEnabled(boolean enable){
			this.popField.setEditable(enable);
			this.toleranceField.setEditable(enable);
		}
		
		/**
		 * Method to get the parameters as a hash map.
		 */
		public HashMap<String, Float> getParameters(){
			// Parses the displayed text rather than the formatter value, and Float.valueOf throws
			// NumberFormatException on text it cannot read.
			HashMap<String, Float> parameters = new HashMap<String, Float>();
			
			parameters.put("tolerance", Float.valueOf(this.toleranceField.getText()));
			parameters.put("POP", Float.valueOf(this.popField.getText()));
			
			return parameters;
		}
	}
	
	@Override
	public JComponent getComponent() {
		return this.componentPanel;
	}

	/**
	 * Method to get paramSpec
	 */
	@Override
	public ParamSpec getParamSpec() throws IllegalArgumentException {
		// With the box ticked, the aligner is added to the clipboard and then looked up again by
		// identity to get its ClipboardItem wrapper.
		if (this.useISA.isSelected()){
			// Create the aligner and put it in the clipboard so it can be passed to the operation
			MaldiQuantAlignment aligner = new MaldiQuantAlignment(this.parametersPanel.getParameters());
			
			Core.getInstance().getClipboard().putItem(aligner, "Aligner");
			ClipboardItem toret = Core.getInstance().getClipboard().getClipboardItem(aligner);
			LinkedList<ClipboardItem> l = new LinkedList<>();
			l.add(toret);
			
			// Keeps aligners from building up on the clipboard across runs.
			this.receiver.removeAfterTermination(l);
			
			return new ParamSpec(this.port.name(), this.clazz, toret, ParamSource.CLIPBOARD);
		}
		else	
			return new ParamSpec(this.port.name(), this.clazz, null, ParamSource.CLIPBOARD);
	}

	@Override
	public boolean isValidValue() {
		// Field parsing errors appear only later, when getParamSpec runs.
		return true;
	}

}
