/*
 * Builds the input panel for an operation port that takes an optional intra-sample alignment step:
 * a checkbox gates two numeric fields, POP and tolerance, held in an inner panel. When the
 * workbench asks for the parameter spec, a ticked box turns the field values into a
 * MaldiQuantAlignment placed on the shared clipboard and referenced from the spec. An unticked box
 * yields a clipboard spec with a null value.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.sing.rawms.alignment.MaldiQuantAlignment;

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

public class IntraSampleAlignmentParamProvider extends AbstractParamProvider{
	
	private JPanel checkPanel; 
	private JCheckBox useISA = new JCheckBox();
	private JPanel componentPanel;
	private ParametersPanel parametersPanel;
	private ParamsReceiver receiver;

	
	public IntraSampleAlignmentParamProvider(ParamsReceiver receiver, Port p, Class<?> clazz, Object operationObject) {
		super(receiver, p, (Class<Object>) clazz, operationObject);
		this.receiver=receiver;
		
		// The listener reads parametersPanel only when it fires, after the constructor below has
		// assigned it; the box starts unticked, so the fields start read-only.
		useISA.addActionListener (
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						parametersPanel.setFieldsEnabled(useISA.isSelected());	
					}
		});		
		
		checkPanel = new JPanel(new GridLayout(1,0));
		checkPanel.add(useISA);
		checkPanel.add(new JLabel("Use Intra-sample alignment"));
		
		parametersPanel = new ParametersPanel();
		
		componentPanel = new JPanel(new BorderLayout());
		componentPanel.add(checkPanel,BorderLayout.NORTH);
		componentPanel.add(parametersPanel);
		componentPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	}
	
	/**
	 * Holds the two alignment settings with defaults POP 0.8 and tolerance 0.002; they stay
	 * read-only until setFieldsEnabled(true).
	 */
	class ParametersPanel extends JPanel{
	
		private static final long serialVersionUID = 1L;
		private DecimalFormat popFormatter = new DecimalFormat("0.##");
		private DecimalFormat toleranceFormatter = new DecimalFormat("##.######");
		private JFormattedTextField popField = new JFormattedTextField(popFormatter); 
		private JFormattedTextField toleranceField = new JFormattedTextField(toleranceFormatter); 
		
		public ParametersPanel(){
			super();
			
			popField.setEditable(false);
			toleranceField.setEditable(false);
			
			setLayout(new GridLayout(2,2));
			
			add(new JLabel("POP:"));
			add(popField);
			popField.setValue(0.8f);
			
			add(new JLabel("Tolerance:"));
			add(toleranceField);
			toleranceField.setValue(0.002f);
		}
		
		public void setFieldsEnabled(boolean enabled){
			popField.setEditable(enabled);
			toleranceField.setEditable(enabled);
		}
		
		/**
		 * Parses each field's displayed text with Float.valueOf, so the defaults give tolerance
		 * 0.002f and POP 0.8f; text that is not a float literal throws NumberFormatException.
		 */
		public HashMap<String,Float> getParameters(){
			HashMap<String,Float> parameters = new HashMap<String,Float>();
			
			parameters.put("tolerance", Float.valueOf(toleranceField.getText()));
			parameters.put("POP", Float.valueOf(popField.getText()));
			
			return parameters;
		}

	}
	
	@Override
	public JComponent getComponent() {
		return componentPanel;
	}

	@Override
	public ParamSpec getParamSpec() throws IllegalArgumentException {
		// The aligner is put on the clipboard first so that its ClipboardItem can be looked up by
		// instance and used as the spec's value; that item is then passed in a one-element list to
		// removeAfterTermination.
		if (useISA.isSelected()){
			MaldiQuantAlignment aligner = new MaldiQuantAlignment(parametersPanel.getParameters());
			Core.getInstance().getClipboard().putItem(aligner, "Aligner");
			ClipboardItem toret = Core.getInstance().getClipboard().getClipboardItem(aligner);
			LinkedList<ClipboardItem> l = new LinkedList<ClipboardItem>();
			l.add(toret);
			receiver.removeAfterTermination(l);
			return new ParamSpec(port.name(), clazz,toret,ParamSource.CLIPBOARD);
		}else{
			// No aligner is created here; the spec still names the CLIPBOARD source but carries
			// null.
			return new ParamSpec(port.name(),clazz,null,ParamSource.CLIPBOARD);
		}
	}

	@Override
	public boolean isValidValue() {
		return true;
	}

}
