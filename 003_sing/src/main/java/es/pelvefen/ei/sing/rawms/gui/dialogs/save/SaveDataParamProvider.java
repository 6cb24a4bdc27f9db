/*
 * Supplies the value for a single port that can take one of seven data types. At construction,
 * each type that has at least one clipboard item gets a nested provider for an array of that type,
 * and the nested provider's component is added as a card. A combo box lists the available types
 * and switches cards. getParamSpec and isValidValue delegate to the provider of the selected type,
 * and the set of types is not refreshed after construction.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs.save;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProviderFactory;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledRawData;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledRawData;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SaveDataParamProvider extends AbstractParamProvider {	
	private ParamsReceiver receiver;
	private JPanel componentPanel;
	/**
	 * Card names are the same label constants used as keys in paramProvider, which lets the combo
	 * box selection pick both the card and the provider.
	 */
	private JPanel cards = new JPanel(new CardLayout());
	
	private static final String PORT_LabeledRawData = "Labeled Raw Data";
	private static final String PORT_LabeledPeakList = "Labeled Peak List";
	private static final String PORT_LabeledAlignedPeakList = "Labeled Aligned Peak List";
	private static final String PORT_UnlabeledRawData = "Unlabeled Raw Data";
	private static final String PORT_UnabeledPeakList = "Unlabeled Peak List";
	private static final String PORT_UnabeledAlignedPeakList = "Unlabeled Aligned Peak List";
	private static final String PORT_DiscriminantPeptideList = "Discriminant Peak List";
		
	/**
	 * The combo box takes its order from this HashMap's keys, not from the order in which
	 * initialize checks the types.
	 */
	private HashMap<String, ParamProvider> paramProvider = new HashMap<String, ParamProvider>();
	
	private JComboBox<String> comboBox;

	/**
	 * port and operationObject are assigned here as well because initialize reads them to build
	 * each nested provider.
	 */
	public SaveDataParamProvider(ParamsReceiver receiver, Port p, Class<?> clazz, Object operationObject) {
		super(receiver, p, clazz, operationObject);
		this.receiver = receiver;
		this.port = p;
		this.operationObject = operationObject;
		this.initialize();
	}

	private void initialize(){
		this.componentPanel = new JPanel();
		this.componentPanel.setLayout(new BorderLayout());
		this.componentPanel.add(cards, BorderLayout.CENTER);
		
		// Each block follows the same pattern: the nested provider is created for the array class,
		// so the chosen value is an array of that type, and its component becomes the card named
		// by the label.
		if (thereAreItems(LabeledRawData.class)){
			paramProvider.put(PORT_LabeledRawData, 
					ParamProviderFactory.createParamProvider(receiver, port, LabeledRawData[].class, operationObject));
			cards.add(PORT_LabeledRawData, paramProvider.get(PORT_LabeledRawData).getComponent());
		}
		
		if (thereAreItems(LabeledPeakList.class)){
			paramProvider.put(PORT_LabeledPeakList, 
					ParamProviderFactory.createParamProvider(receiver, port, LabeledPeakList[].class, operationObject));
			cards.add(PORT_LabeledPeakList, paramProvider.get(PORT_LabeledPeakList).getComponent());
		}
		
		if (thereAreItems(LabeledAlignedPeakList.class)){
			paramProvider.put(PORT_LabeledAlignedPeakList, 
					ParamProviderFactory.createParamProvider(receiver, port, LabeledAlignedPeakList[].class, operationObject));
			cards.add(PORT_LabeledAlignedPeakList, paramProvider.get(PORT_LabeledAlignedPeakList).getComponent());
		}
		
		if (thereAreItems(UnlabeledRawData.class)){
			paramProvider.put(PORT_UnlabeledRawData, 
					ParamProviderFactory.createParamProvider(receiver, port, UnlabeledRawData[].class, operationObject));
			cards.add(PORT_UnlabeledRawData, paramProvider.get(PORT_UnlabeledRawData).getComponent());
		}
		
		if (thereAreItems(UnlabeledPeakList.class)){
			paramProvider.put(PORT_UnabeledPeakList, 
					ParamProviderFactory.createParamProvider(receiver, port, UnlabeledPeakList[].class, operationObject));
			cards.add(PORT_UnabeledPeakList, paramProvider.get(PORT_UnabeledPeakList).getComponent());
		}
		
		if (thereAreItems(UnlabeledAlignedPeakList.class)){
			paramProvider.put(PORT_UnabeledAlignedPeakList, 
					ParamProviderFactory.createParamProvider(receiver, port, UnlabeledAlignedPeakList[].class, operationObject));
			cards.add(PORT_UnabeledAlignedPeakList, paramProvider.get(PORT_UnabeledAlignedPeakList).getComponent());
		}
		
		// The card label for DiscriminantPeptideList items reads "Discriminant Peak List".
		if (thereAreItems(DiscriminantPeptideList.class)){
			paramProvider.put(PORT_DiscriminantPeptideList, 
					ParamProviderFactory.createParamProvider(receiver, port, DiscriminantPeptideList[].class, operationObject));
			cards.add(PORT_DiscriminantPeptideList, paramProvider.get(PORT_DiscriminantPeptideList).getComponent());
		}
		
		// With no matching clipboard items the combo box is empty and no card is ever shown.
		this.comboBox = new JComboBox<>(paramProvider.keySet().toArray(new String[paramProvider.keySet().size()]));
		
		this.comboBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selected label works as a card name because every card was added under the
				// same constant as its map key.
				CardLayout cl = (CardLayout)(cards.getLayout());
			    cl.show(cards, comboBox.getSelectedItem().toString());				
			}
		});
		
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.LINE_AXIS));
		northPanel.add(new JLabel("Data type "));
		northPanel.add(this.comboBox);
		this.componentPanel.add(northPanel, BorderLayout.NORTH);
		
		// Skipped when no type matched, since an empty combo box has no index 0. Selecting it
		// fires the listener, so the shown card follows the combo box rather than the first card
		// added.
		if (this.comboBox.getItemCount() > 0)
			this.comboBox.setSelectedIndex(0);

	}
	
	@Override
	public JComponent getComponent() {
		return this.componentPanel;
	}

	@Override
	public ParamSpec getParamSpec() throws IllegalArgumentException {
		// Assumes at least one type was available; with an empty combo box getSelectedItem returns
		// null and the lookup fails. The value comes entirely from the nested provider for the
		// shown type.
		return this.paramProvider.get(this.comboBox.getSelectedItem().toString()).getParamSpec();		
	}

	@Override
	public boolean isValidValue() {
		// Validity also depends only on the selected type's nested provider; providers for types
		// not shown are ignored.
		return this.paramProvider.get(this.comboBox.getSelectedItem().toString()).isValidValue();
	}
	
	/**
	 * True when the clipboard returns at least one item for clazz; the query is rerun on each
	 * call.
	 */
	private boolean thereAreItems(Class<?> clazz){
		if (Core.getInstance().getClipboard().getItemsByClass(clazz).size() > 0)
			return true;
		return false;
	}
}
