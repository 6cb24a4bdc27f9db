/*
 * Offers three evaluation strategies as radio buttons and keeps the chosen strategy and a string
 * map of its parameters for callers to read. Selecting a button records its strategy, empties the
 * map and lets that row write its own keys. Spinner edits update the map only while their row is
 * selected. Each row's spinner and label are enabled only while its button is selected.
 */
package es.pelvefen.ei.sing.wine.gui.classification;

import es.pelvefen.ei.sing.wine.operations.classification.EvaluationStrategy;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EvaluationPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the default until the first selection event. The constructor ends by selecting
	 * cross-validation, which sets the same value and fills the map.
	 */
	private EvaluationStrategy strategy = EvaluationStrategy.XValidation;

	private Map<String, String> properties = new HashMap<>();

	public EvaluationPanel() {
		// -1 means the sample count is unknown, which gives the fold spinner no upper bound below.
		this(-1);
	}

	public EvaluationPanel(int numOfSamples) {
		super(new GridLayout(3, 1));

		final JRadioButton rbCV = new JRadioButton("");
		final JRadioButton rbLOOCV = new JRadioButton("");
		final JRadioButton rbSplit = new JRadioButton("");

		final ButtonGroup bgValidationType = new ButtonGroup();
		bgValidationType.add(rbCV);
		bgValidationType.add(rbLOOCV);
		bgValidationType.add(rbSplit);

		// With no sample count the fold spinner starts at 10 and has no upper limit. Otherwise it
		// starts at min(5, n) and is capped at n, so n = 20 gives 5 within 2..20, and n = 3 gives
		// 3 within 2..3.
		final JSpinner spnCV = new JSpinner(numOfSamples <= 0
				? new SpinnerNumberModel(10, 2, Integer.MAX_VALUE, 1)
				: new SpinnerNumberModel(Math.min(5, numOfSamples), 2,
						numOfSamples, 1));
		spnCV.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		spnCV.setBorder(null);

		final JSpinner spnSplit = new JSpinner(new SpinnerNumberModel(0.75,
				0.09, 1, 0.05));
		// The "0%" pattern displays the fraction as a percentage, for example 0.75 as 75%. The
		// spinner value stays a fraction, so trainPercentage is stored as "0.75".
		spnSplit.setEditor(new JSpinner.NumberEditor(spnSplit, "0%"));
		spnSplit.setBorder(null);
		spnSplit.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

		final JPanel panelCV = new JPanel(new FlowLayout(FlowLayout.LEFT, 2,
				0));
		final JPanel panelLOOCV = new JPanel(new FlowLayout(FlowLayout.LEFT,
				2, 0));
		final JPanel panelSplit = new JPanel(new FlowLayout(FlowLayout.LEFT,
				2, 0));

		final JLabel lblCV = new JLabel("-fold cross");
		final JLabel lblLOOCV = new JLabel("leave-one-out");
		final JLabel lblSplit = new JLabel(" train");

		panelCV.add(rbCV);
		panelCV.add(spnCV);
		panelCV.add(lblCV);

		panelLOOCV.add(rbLOOCV);
		panelLOOCV.add(lblLOOCV);

		panelSplit.add(rbSplit);
		panelSplit.add(spnSplit);
		panelSplit.add(lblSplit);

		this.add(panelCV);
		this.add(panelLOOCV);
		this.add(panelSplit);

		final EnableChangeListener[] changeListeners = new EnableChangeListener[] {
				new EnableChangeListener(rbCV, spnCV, lblCV),
				new EnableChangeListener(rbLOOCV, lblLOOCV),
				new EnableChangeListener(rbSplit, spnSplit, lblSplit) };

		// Each button gets all three enable listeners, so a change on any button refreshes every
		// row, not only its own.
		for (AbstractButton rb : Collections.list(bgValidationType
				.getElements())) {
			for (EnableChangeListener listener : changeListeners) {
				rb.addItemListener(listener);
			}
		}

		// Spinner values are read when the button is selected, and again whenever the selected
		// row's spinner changes.
		rbCV.addItemListener(new StrategyChangeListener(
				EvaluationStrategy.XValidation, new Runnable() {
					@Override
					public void run() {
						EvaluationPanel.this.properties.put("k",
								spnCV.getValue().toString());
						EvaluationPanel.this.properties.put("stratified",
								"true");
					}
				}));
		rbLOOCV.addItemListener(new StrategyChangeListener(
				EvaluationStrategy.LOOCValidation));
		rbSplit.addItemListener(new StrategyChangeListener(
				EvaluationStrategy.SplitValidation, new Runnable() {
					@Override
					public void run() {
						EvaluationPanel.this.properties.put("trainPercentage",
								spnSplit.getValue().toString());
						EvaluationPanel.this.properties.put("stratified",
								"true");
					}
				}));

		spnCV.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (rbCV.isSelected()) {
					EvaluationPanel.this.properties.put("k",
							spnCV.getValue().toString());
				}
			}
		});
		spnSplit.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (rbSplit.isSelected()) {
					EvaluationPanel.this.properties.put("trainPercentage",
							spnSplit.getValue().toString());
				}
			}
		});

		// Selecting here fires the listeners added above, which disables the other two rows and
		// writes k and stratified. Before this call no button is selected and the map is empty.
		rbCV.setSelected(true);
	}

	public EvaluationStrategy getStrategy() {
		return strategy;
	}

	public Map<String, String> getStrategyProperties() {
		// Returns a read-only view rather than a copy, so callers see later updates and the
		// clearing done on each strategy change.
		return Collections.unmodifiableMap(properties);
	}

	private class StrategyChangeListener implements ItemListener {
		private final EvaluationStrategy strategy;
		private final Runnable postChange;

		public StrategyChangeListener(EvaluationStrategy strategy) {
			this(strategy, null);
		}

		public StrategyChangeListener(EvaluationStrategy strategy,
				Runnable postChange) {
			this.strategy = strategy;
			this.postChange = postChange;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() instanceof AbstractButton) {
				final AbstractButton rb = (AbstractButton) e.getSource();

				// Only the newly selected button acts. The deselect event sent to the previous
				// button fails this check and is ignored.
				if (rb.isSelected()) {
					EvaluationPanel.this.strategy = this.strategy;
					// Clearing first removes the previous strategy's keys, for example k when
					// switching to split. Leave-one-out therefore ends with an empty map.
					EvaluationPanel.this.properties.clear();

					if (this.postChange != null) {
						this.postChange.run();
					}
				}
			}
		}
	}

	private static class EnableChangeListener implements ItemListener {
		private final JRadioButton rb;
		private final JComponent[] components;

		public EnableChangeListener(JRadioButton rb, JComponent... components) {
			this.rb = rb;
			this.components = components;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Reads the button's current state rather than the event, so the listener gives the
			// same result whichever button fired it.
			boolean isSelected = this.rb.isSelected();

			for (JComponent component : components) {
				component.setEnabled(isSelected);
			}
		}
	}
}
