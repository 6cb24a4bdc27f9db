/*
 * Shows two stacked sliders that pick a lower and an upper bound within a range, and keeps the
 * lower bound strictly below the upper. The upper slider runs right-to-left, so its model stores
 * the distance from maxValue, and the labels and getMaxValue convert it back. Each slider's
 * listener pushes the other slider when the two would cross, refreshes its own label and passes
 * the change on to listeners registered on the panel. Callers can check isAdjusting to ignore
 * events fired during a drag.
 */
package es.pelvefen.ei.sing.bi.gui;

import java.awt.Color;
import java.awt.ComponentOrientation;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MinMaxSliders extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JSlider sldMinimumPercentage;
	private final JSlider sldMaximumPercentage;

	public MinMaxSliders(String minLabel, String maxLabel) {
		this(0, 100, 0, 0, 100, minLabel, maxLabel);
	}
	public MinMaxSliders(int minValue, int maxValue, int extent, int initialMin, int initialMax, String minLabel, String maxLabel) {
		BoxLayout layout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
		this.setLayout(layout);
		// Keeps the starting lower bound below maxValue; for example, with range 0..100, an
		// initialMin of 100 starts the slider at 99.
		int initMin = initialMin>=maxValue?maxValue-1:initialMin;
		// The maximum slider is shown right-to-left, so its value is stored as maxValue - maximum
		int initMax = initialMax==maxValue?0:maxValue - initialMax;
		// Both models span minValue..maxValue-1, so with the defaults the lower bound ranges over
		// 0..99 and the upper bound over 1..100.
		DefaultBoundedRangeModel minModel = new DefaultBoundedRangeModel(initMin, extent, minValue, maxValue-1);
		DefaultBoundedRangeModel maxModel = new DefaultBoundedRangeModel(initMax, extent, minValue, maxValue-1);
		this.sldMinimumPercentage = new JSlider(minModel);
		this.sldMaximumPercentage = new JSlider(maxModel);
		final JLabel lblMinimumPercentage = new JLabel(String.format(minLabel, initialMin, minValue));
		final JLabel lblMaximumPercentage = new JLabel(String.format(maxLabel, initialMax, maxValue));
		this.sldMaximumPercentage.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

		this.add(Box.createVerticalGlue());
		this.add(lblMinimumPercentage);
		this.add(sldMinimumPercentage);
		this.add(Box.createVerticalStrut(10));
		this.add(lblMaximumPercentage);
		this.add(sldMaximumPercentage);
		this.add(Box.createVerticalGlue());
		this.sldMaximumPercentage.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Lowering the upper bound onto the lower one drags the lower bound to one below
				// it: a stored 60 gives an upper bound of 40, so a lower bound of 40 becomes 39.
				// That setValue also fires the other slider's listener.
				if (sldMinimumPercentage.getValue()>= maxValue-sldMaximumPercentage.getValue()) {
					sldMinimumPercentage.setValue(maxValue-sldMaximumPercentage.getValue()-1);
				}
				lblMaximumPercentage.setText(String.format(maxLabel,maxValue-sldMaximumPercentage.getValue()));
				fireStateChanged();
			}
		});
		this.sldMinimumPercentage.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (sldMinimumPercentage.getValue()>= maxValue-sldMaximumPercentage.getValue()) {
					// Storing maxValue - min - 1 puts the upper bound at min + 1.
					sldMaximumPercentage.setValue(maxValue-sldMinimumPercentage.getValue()-1);
				}
				lblMinimumPercentage.setText(String.format(minLabel,sldMinimumPercentage.getValue()));
				fireStateChanged();
			}
		});
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.sldMaximumPercentage.setEnabled(enabled);
		this.sldMinimumPercentage.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		// The look and feel can call setBackground from the JPanel constructor before the sliders
		// are assigned.
		if (this.sldMinimumPercentage!=null) {
			this.sldMinimumPercentage.setBackground(bg);
		}
		if (this.sldMaximumPercentage!=null) {
			this.sldMaximumPercentage.setBackground(bg);
		}
	}
	public boolean isAdjusting() {
		return this.sldMaximumPercentage.getValueIsAdjusting() || this.sldMinimumPercentage.getValueIsAdjusting();
	}
	public void addChangeListener(ChangeListener l) {
		this.listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		this.listenerList.remove(ChangeListener.class, l);
	}

	public ChangeListener[] getChangeListeners() {
		return this.listenerList.getListeners(ChangeListener.class);
	}

	protected void fireStateChanged() {
		ChangeEvent changeEvent = new ChangeEvent(this);
		// The listener array alternates class objects and listeners, so the instanceof test keeps
		// only the listeners.
		for (Object listener : this.listenerList.getListenerList()) {
			if (listener instanceof ChangeListener) {
				((ChangeListener) listener).stateChanged(changeEvent);
			}
		}
	}
	public int getMinValue() {
		return this.sldMinimumPercentage.getValue();
	}
	public int getMaxValue() {
		// getMaximum() is maxValue-1, so this gives maxValue minus the stored value, the same
		// number the label shows.
		return this.sldMaximumPercentage.getMaximum()-this.sldMaximumPercentage.getValue()+1;
	}

}
