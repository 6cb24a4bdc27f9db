/*
 * Builds the input panel for a peak-detection port. Three radio buttons choose between no
 * detection, MassSpecWavelet and MALDIquant, and a CardLayout shows the matching parameter card,
 * which reads its fields into a name-to-Float map. In getParamSpec, the selected button decides
 * the value. None reuses a NoPreprocessing item already on the clipboard. Either detector option
 * builds a new detector from its card's map, puts it on the clipboard and hands its item to the
 * receiver's removeAfterTermination.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.sing.rawms.NoPreprocessing;
import es.pelvefen.ei.sing.rawms.peackdetection.MaldiQuantPeakDetection;
import es.pelvefen.ei.sing.rawms.peackdetection.MassSpecWaveletPeakDetection;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

public class PeakDetectionParamProvider extends AbstractParamProvider{

	private JPanel radioPanel;
	private ButtonGroup group = new ButtonGroup();
	private JRadioButton noneRB = new JRadioButton("None",true);
	private JRadioButton mswRB = new JRadioButton("MSW",false);
	private JRadioButton maldiqRB = new JRadioButton("MQ",false);
	private JPanel componentPanel;
	private JPanel cards = new JPanel(new CardLayout());
	private JPanel nonePanel;
	private MassSpecWaveletPanel mswPanel;
	private MaldiQuantPanel maldiqPanel;
	private ParamsReceiver receiver;
	
	
	/**
	 * Card names linking each radio button to its panel in the CardLayout; the same string must be
	 * used when adding a card and when showing it.
	 */
	private final static String NONE_PANEL = "nonePanel";
	private final static String MSW_PANEL = "mswPanel";
	private final static String MALDIQ_PANEL = "maldiqPanel";
	
	
	/**
	 * Parameter card for MassSpecWavelet with defaults SNR 6, peak scale range 2 and amplitude
	 * threshold 0.0001.
	 */
	class MassSpecWaveletPanel extends JPanel{
		
		private static final long serialVersionUID = 1L;
		
		private DecimalFormat floatFormatter = new DecimalFormat("##.####");
		private DecimalFormat floatFormatter2 = new DecimalFormat("#.#");
		private NumberFormat integerFormatter = NumberFormat.getNumberInstance();
		
		private JFormattedTextField snrTF = new JFormattedTextField(floatFormatter2);
		private JFormattedTextField psrTF = new JFormattedTextField(integerFormatter);
		private JFormattedTextField ampthTF = new JFormattedTextField(floatFormatter);

		public MassSpecWaveletPanel(){
			
			this.setBorder(BorderFactory.createTitledBorder("MassSpecWavelet"));
			
			snrTF.setValue(6);
			psrTF.setValue(2);
			ampthTF.setValue(0.0001f);
			
			setLayout(new GridLayout(3,2));
			
			add(new JLabel("SNR"));
			add(snrTF);
			
			add(new JLabel("PeakScaleRange"));
			add(psrTF);
			
			add(new JLabel("amp.th"));
			add(ampthTF);	
			
		}
		
		/**
		 * Keys are SNR.Th, amp.Th and peakScaleRange; integer defaults convert too, so SNR 6
		 * becomes 6.0f and the scale range 2 becomes 2.0f.
		 */
		public HashMap<String,Float> getParameters(){
			HashMap<String,Float> parameters = new HashMap<String,Float>();
			// Values come from the fields' committed values, so grouping separators (e.g. "1,000"
			// from the number format) or locale decimal commas in the text do not matter.
			parameters.put("SNR.Th", ((Number) snrTF.getValue()).floatValue());
			parameters.put("amp.Th", ((Number) ampthTF.getValue()).floatValue());
			parameters.put("peakScaleRange", ((Number) psrTF.getValue()).floatValue());
			return parameters;
		}
	}
	
	
	/**
	 * Parameter card for MALDIquant with defaults SNR 3 and half window size 60.
	 */
	class MaldiQuantPanel extends JPanel{
		
		private static final long serialVersionUID = 1L;
		private DecimalFormat floatFormatter = new DecimalFormat("#.#");
		private NumberFormat integerFormatter = NumberFormat.getNumberInstance();
		
		private JFormattedTextField snrTF = new JFormattedTextField(floatFormatter);
		private JFormattedTextField hwsTF = new JFormattedTextField(integerFormatter);

		public MaldiQuantPanel(){
			
			this.setBorder(BorderFactory.createTitledBorder("MALDIquant"));
			
			snrTF.setValue(3f);
			hwsTF.setValue(60);
			
			
			setLayout(new GridLayout(3,2));
			
			add(new JLabel("SNR"));
			add(snrTF);
			
			add(new JLabel("HalfWindowSize"));
			add(hwsTF);
		}
		
		/**
		 * Keys are SNR and halfWindowSize; the integer default 60 comes back as 60.0f. Both fields
		 * get values in the constructor, so getValue returns a Number here.
		 */
		public HashMap<String,Float> getParameters(){
			HashMap<String,Float> parameters = new HashMap<String,Float>();
			parameters.put("SNR", ((Number) snrTF.getValue()).floatValue());
			parameters.put("halfWindowSize", ((Number) hwsTF.getValue()).floatValue());
			return parameters;
		}
	}
	
	public PeakDetectionParamProvider(ParamsReceiver receiver, Port p,
			Class<?> clazz, Object operationObject) {
		super(receiver, p, (Class<Object>) clazz, operationObject);
		
		this.receiver = receiver;
		
		// Grouping makes the buttons mutually exclusive; None starts selected and clicking a
		// selected radio button does not clear it, so one stays selected, which the final else in
		// getParamSpec relies on.
		group.add(noneRB);
		group.add(mswRB);
		group.add(maldiqRB);
		
		// One listener serves all three buttons and picks the card by comparing the event source;
		// any other source leaves the card unchanged.
		ActionListener ac = new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				CardLayout cl = (CardLayout)(cards.getLayout());
				
				if (e.getSource().equals(noneRB)){
					cl.show(cards, NONE_PANEL);
				}else if (e.getSource().equals(mswRB)){
					cl.show(cards, MSW_PANEL);
				}else if (e.getSource().equals(maldiqRB)){
					cl.show(cards, MALDIQ_PANEL);
				}				
			}
		};
		
		noneRB.addActionListener(ac);
		mswRB.addActionListener(ac);
		maldiqRB.addActionListener(ac);
		
		
		radioPanel = new JPanel(new GridLayout(1,0));
		radioPanel.add(noneRB);
		radioPanel.add(mswRB);
		radioPanel.add(maldiqRB);
		
		nonePanel = new JPanel();
		mswPanel = new MassSpecWaveletPanel();
		maldiqPanel = new MaldiQuantPanel();
		
		// CardLayout first shows the first card added, which matches None being preselected.
		cards.add(NONE_PANEL,nonePanel);
		cards.add(MSW_PANEL,mswPanel);
		cards.add(MALDIQ_PANEL,maldiqPanel);
		
		componentPanel = new JPanel(new BorderLayout());
		componentPanel.add(radioPanel,BorderLayout.NORTH);
		componentPanel.add(cards,BorderLayout.CENTER);
		componentPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
	}


	@Override
	public JComponent getComponent() {
		return componentPanel;
	}
	@Override
	public ParamSpec getParamSpec() throws IllegalArgumentException {
		ClipboardItem toret;
		// Requires at least one NoPreprocessing item on the clipboard: with none,
		// iterator().next() throws NoSuchElementException, and with several the iterator's first
		// is used.
		if (noneRB.isSelected()){
			toret = Core.getInstance().getClipboard().getItemsByClass(NoPreprocessing.class).iterator().next();
			return new ParamSpec(port.name(), clazz,toret,ParamSource.CLIPBOARD);
		}else if (mswRB.isSelected()){
			// getParameters runs twice, once for the printed copy and once for the detector, each
			// time building a new map from the current field values.
			System.out.println(mswPanel.getParameters());
			// The detector is put on the clipboard under MSWPeakDetector so its ClipboardItem can
			// be found by instance and used as the spec's value; that item also goes in a
			// one-element list to removeAfterTermination.
			MassSpecWaveletPeakDetection aligner = new MassSpecWaveletPeakDetection(mswPanel.getParameters());
			Core.getInstance().getClipboard().putItem(aligner, "MSWPeakDetector");
			toret = Core.getInstance().getClipboard().getClipboardItem(aligner);
			LinkedList<ClipboardItem> l = new LinkedList<ClipboardItem>();
			l.add(toret);
			receiver.removeAfterTermination(l);
			return new ParamSpec(port.name(), clazz,toret,ParamSource.CLIPBOARD);
		}else{
			System.out.println(maldiqPanel.getParameters());
			MaldiQuantPeakDetection aligner = new MaldiQuantPeakDetection(maldiqPanel.getParameters());
			Core.getInstance().getClipboard().putItem(aligner, "MQPeakDetector");
			toret = Core.getInstance().getClipboard().getClipboardItem(aligner);
			LinkedList<ClipboardItem> l = new LinkedList<ClipboardItem>();
			l.add(toret);
			receiver.removeAfterTermination(l);
			return new ParamSpec(port.name(), clazz,toret,ParamSource.CLIPBOARD);
		}
	}
	@Override
	public boolean isValidValue() {
		return true;
	}
}
