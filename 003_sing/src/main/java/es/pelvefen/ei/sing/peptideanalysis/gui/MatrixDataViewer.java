/*
 * Shows a MatrixData table with optional controls above it, built once in the constructor. When
 * the data is Overlapeable, a combo box filters rows by the boolean in column 0 and a check box
 * adds or removes a shared highlighter for those rows. When the data has a threshold, a slider
 * steps through the sorted numeric values of the threshold column. Each move calls
 * updateThresholdValues, which splits those values into under and over ranges, and repaints.
 * ThresholdHighlighter reads those ranges on every paint to shade each row by where its value
 * falls within its range.
 */
package es.pelvefen.ei.sing.peptideanalysis.gui;

import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;
import es.pelvefen.ei.sing.peptideanalysis.tad.Overlapeable;
import es.pelvefen.ei.sing.swingx.testfilters.EqualsTester;
import es.pelvefen.ei.sing.swingx.testfilters.TestRowFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class MatrixDataViewer extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Decides which side of the threshold gets coloured, and which side a value equal to the
	 * threshold joins. BOTH colours neither side for equal values; the ONLY_ types colour one side
	 * and leave the rest uncoloured.
	 */
	protected static enum ThresholdType { ONLY_OVER, ONLY_UNDER, ONLY_OVER_EQUALS, ONLY_UNDER_EQUALS, BOTH, BOTH_OVER_EQUALS, BOTH_UNDER_EQUALS };
	
	/**
	 * One static instance is shared by every viewer, so the identity checks in the check box
	 * listener and in removeHighlighter refer to this exact object.
	 */
	protected static final ColorHighlighter OVERLAPING_HIGHLIGHTER = new OverlappingHighlighter();
	
	protected final MatrixData data;
	protected final CSVTable table;
		
	protected String thresholdPrefix = "Threshold: ";
	
	/**
	 * underColor and overColor pick the channel that varies: 0 is red, 1 is green, 2 is blue. The
	 * other two channels keep their fixed base values.
	 */
	protected ThresholdType thresholdType = ThresholdType.BOTH_UNDER_EQUALS;
	protected boolean underInvert = false;
	protected int underColor = 1;
	protected int underRed = 125, underGreen = 155, underBlue = 125;
	
	protected boolean overInvert = false;
	protected int overColor = 0;
	protected int overRed = 155, overGreen = 125, overBlue = 125;
	
	protected final JCheckBox chkOverlapping;
	protected final JComboBox<String> cmbOverlapping;
	
	public MatrixDataViewer(MatrixData data) {
		super(new BorderLayout());
		
		this.table = new CSVTable(data.getMatrixData(), data.getFieldNames());
		this.table.setColumnSelectionAllowed(false);
		this.table.setCellSelectionEnabled(false);
		this.table.setRowSelectionAllowed(true);
		final JScrollPane scrollPane = new JScrollPane(this.table);
		
		this.add(scrollPane, BorderLayout.CENTER);
		this.data = data;
		
		boolean addUpperPanel = false;
		JPanel upperPanel;
		upperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		upperPanel.setBackground(Color.white);
		
		if (this.data instanceof Overlapeable) {
			final JLabel lblOverlapping = new JLabel("Show Overlapping");
			this.chkOverlapping = new JCheckBox("Mark Overlapping");
			this.chkOverlapping.setOpaque(false);
			
			// Any column-0 value that is not Boolean.TRUE counts as False, so the True and False
			// counts add up to all.
			int all = this.data.getMatrixData().length;
			int overlappingTrue = 0;
			int overlappingFalse = 0;
			for (Object[] row : this.data.getMatrixData()) {
				if ( row[0].equals(Boolean.TRUE) )
					++overlappingTrue;
				else ++overlappingFalse;
			}
			
			final String[] values = {
					String.format("All [%d]", all),
					String.format("True [%d]", overlappingTrue),
					String.format("False [%d]", overlappingFalse),
			};
			
			this.cmbOverlapping = new JComboBox<String>(values);
			this.cmbOverlapping.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// The listener matches on the label's leading word, so the labels built above
					// must keep starting with All, True or False.
					if ( cmbOverlapping.getSelectedItem().toString().startsWith("All") ) {
						table.setRowFilter(new TestRowFilter());
					} else if ( cmbOverlapping.getSelectedItem().toString().startsWith("True") ) {
						table.setRowFilter(new TestRowFilter(new EqualsTester(true), 0));
					} else if ( cmbOverlapping.getSelectedItem().toString().startsWith("False") ) {
						table.setRowFilter(new TestRowFilter(new EqualsTester(false), 0));
					}
				}
			});
			
			// A ChangeListener fires on rollover and press as well as selection, so the loop stops
			// the same highlighter from being added twice.
			this.chkOverlapping.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					if (chkOverlapping.isSelected()) {
						for (Highlighter highlighter : table.getHighlighters())
							if (highlighter == OVERLAPING_HIGHLIGHTER)
								return;
						table.addHighlighter(OVERLAPING_HIGHLIGHTER);
					} else {
						table.removeHighlighter(OVERLAPING_HIGHLIGHTER);
					}
				}
			});
			
			lblOverlapping.setLabelFor(cmbOverlapping);
			upperPanel.add(lblOverlapping);
			upperPanel.add(this.cmbOverlapping);
			upperPanel.add(this.chkOverlapping);
			addUpperPanel = true;
		} else {
			this.chkOverlapping = null;
			this.cmbOverlapping = null;
		}
		
		if ( this.data.getThreshold() != null ) {
			// Rebuilt from its text so that compareTo works against the BigDecimal values of the
			// column.
			threshold = new BigDecimal(this.data.getThreshold().toString());
			final List<BigDecimal> sliderList = new ArrayList<BigDecimal>(this.data.getMatrixData().length + 1);
			final List<BigDecimal> valuesList = new ArrayList<BigDecimal>(this.data.getMatrixData().length);
			boolean thresholdAdded = false;
			
			for ( Object[] row : this.data.getMatrixData() ) {
				// Only Number fields are kept. A Double NaN or infinity has text that BigDecimal
				// rejects, and the catch below skips it.
				final Object field = row[this.data.getThresholdIndex()];
				if ( field != null && field instanceof Number ) {
					try {
						final BigDecimal value = new BigDecimal(field.toString());
						// The threshold is put into the slider list exactly once, at the first row
						// value (in row order) that equals or exceeds it. If a value is
						// numerically equal, the threshold becomes that same object. That lets
						// indexOf, which compares scale through equals, find it after sorting.
						if ( !thresholdAdded ) {
							if ( value.compareTo(this.threshold) == 0 ) {
								this.threshold = value;
								thresholdAdded = true;
							} else if ( value.compareTo(this.threshold) > 0 ) {
								sliderList.add(this.threshold);
								thresholdAdded = true;
							}
						}
						
						sliderList.add(value);
						valuesList.add(value);
					} catch (NumberFormatException e) {}
				}
			}
			
			// Every value is below the threshold, so it is added on its own and ends up as the
			// last slider position.
			if ( !thresholdAdded )
				sliderList.add(this.threshold);
			
			Collections.sort(sliderList);
			Collections.sort(valuesList);
			
			final JLabel lblThresholdValue = new JLabel(String.format("%s%.4f", this.thresholdPrefix, this.threshold.floatValue()));
			// The slider moves over positions in sliderList, not over values. For example, values
			// 1, 3 and 4 with threshold 2 give the list [1, 2, 3, 4] and a starting position of 1.
			this.sliderThreshold = new JSlider(0, sliderList.size() - 1, sliderList.indexOf(this.threshold));
			this.sliderThreshold.setOpaque(false);
			this.sliderThreshold.setToolTipText(sliderList.get(this.sliderThreshold.getValue()).toPlainString());
			lblThresholdValue.setToolTipText(sliderList.get(this.sliderThreshold.getValue()).toPlainString());
			lblThresholdValue.setLabelFor(this.sliderThreshold);
			// The ranges must exist before the highlighter is built, because its constructor reads
			// them.
			this.updateThresholdValues(this.threshold, valuesList);

			final ThresholdHighlighter highlighter = new ThresholdHighlighter();
			// This replaces any existing highlighters, so the overlapping highlighter can only be
			// stacked on top later through the check box.
			this.table.setHighlighters(new Highlighter[] {highlighter});
			
			this.sliderThreshold.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					lblThresholdValue.setText(String.format("%s%.4f", thresholdPrefix, sliderList.get(sliderThreshold.getValue()).floatValue()));
					sliderThreshold.setToolTipText(sliderList.get(sliderThreshold.getValue()).toPlainString());
					lblThresholdValue.setToolTipText(sliderList.get(sliderThreshold.getValue()).toPlainString());
					
					MatrixDataViewer.this.updateThresholdValues(sliderList.get(sliderThreshold.getValue()), valuesList);
					MatrixDataViewer.this.repaint();
				}
			});
			
			final JPanel panelLeft = upperPanel;
			final JPanel panelRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			panelRight.setBackground(Color.white);
			panelRight.add(lblThresholdValue);
			panelRight.add(this.sliderThreshold);
			
			// Wraps the left panel, whether or not it holds overlapping controls, and the slider
			// panel in two equal columns.
			upperPanel = new JPanel(new GridLayout(1, 2, 20, 0));
			upperPanel.setBackground(Color.white);
			upperPanel.add(panelLeft);
			upperPanel.add(panelRight);
			
			addUpperPanel = true;
		} else {
			this.sliderThreshold = null;
		}
		
		if (addUpperPanel) {
			upperPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			this.add(upperPanel, BorderLayout.NORTH);
		}
	}
	
	/**
	 * The constructor and updateThresholdValues write these fields, and ThresholdHighlighter reads
	 * them on every paint. A range stays null when no value falls on that side.
	 */
	private BigDecimal threshold, minUnder, maxUnder, minOver, maxOver;
	
	/**
	 * Rebuilds the under and over ranges from the sorted column values for a new threshold. Take
	 * values 1, 2, 3 and 4 with threshold 2 and BOTH_UNDER_EQUALS: the under range is 1 to 2 and
	 * the over range is 3 to 4. With BOTH, the equal value 2 joins neither range, so the under
	 * range is 1 to 1.
	 */
	private synchronized void updateThresholdValues(BigDecimal threshold, List<BigDecimal> valuesList) {
		this.threshold = threshold;
		
		this.minUnder = null;
		this.maxUnder = null;
		this.minOver = null;
		this.maxOver = null;
		
		for ( BigDecimal number : valuesList ) {
			if ( threshold.compareTo(number) > 0 ) {
				if ( this.minUnder == null || number.compareTo(this.minUnder) < 0 )
					this.minUnder = number;
				
				if ( this.maxUnder == null || number.compareTo(this.maxUnder) > 0 )
					this.maxUnder = number;
			} else if ( threshold.compareTo(number) < 0 ) {
				if ( this.minOver == null || number.compareTo(this.minOver) < 0 )
					this.minOver = number;
				
				if ( this.maxOver == null || number.compareTo(this.maxOver) > 0 )
					this.maxOver = number;
			} else {
				if ( this.thresholdType == ThresholdType.BOTH_UNDER_EQUALS || this.thresholdType == ThresholdType.ONLY_UNDER_EQUALS ) {
					if ( this.minUnder == null || number.compareTo(this.minUnder) < 0 )
						this.minUnder = number;
					if ( this.maxUnder == null || number.compareTo(this.maxUnder) > 0 )
						this.maxUnder = number;
				} else if ( this.thresholdType == ThresholdType.BOTH_OVER_EQUALS || this.thresholdType == ThresholdType.ONLY_OVER_EQUALS ) {
					if ( this.minOver == null || number.compareTo(this.minOver) < 0 )
						this.minOver = number;
					if ( this.maxOver == null || number.compareTo(this.maxOver) > 0 )
						this.maxOver = number;
				}
			}
		}
	}
	
	private static final class OverlappingHighlighter extends ColorHighlighter implements Serializable {
		private static final long serialVersionUID = 1L;

		public OverlappingHighlighter() {
			super(new OverlappingHighlightPredicate(), HighlighterFactory.BEIGE, Color.BLACK);
		}
	}
	
	private static final class OverlappingHighlightPredicate implements HighlightPredicate, Serializable {
		private static final long serialVersionUID = 1L;
		
		@Override
		public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
			// Column 0 is read as text, and only text reading true, in any case, is highlighted.
			return Boolean.parseBoolean(adapter.getString(0));
		}
	}
	
	public CSVTable getTable() {
		return table;
	}
	
	public MatrixData getData() {
		return data;
	}
	
	private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

	private class ThresholdHighlighter extends ColorHighlighter {
		private static final long serialVersionUID = 1L;

		/**
		 * These hold the width of each range (max minus min), used as the divisor when scaling a
		 * value to 0 to 100.
		 */
		private BigDecimal adjuntedMaxUnder;
		private BigDecimal adjuntedMaxOver;
		
		public ThresholdHighlighter() {
			updateAdjustedValues();
		}
		
		/**
		 * Called on each paint as well as in the constructor, because a slider move changes the
		 * ranges after the highlighter is created.
		 */
		public void updateAdjustedValues() {
			if ( MatrixDataViewer.this.minUnder != null && MatrixDataViewer.this.maxUnder != null )
				this.adjuntedMaxUnder = MatrixDataViewer.this.maxUnder.subtract(MatrixDataViewer.this.minUnder);
			else this.adjuntedMaxUnder = null;
			if ( MatrixDataViewer.this.minOver != null && MatrixDataViewer.this.maxOver != null )
				this.adjuntedMaxOver = MatrixDataViewer.this.maxOver.subtract(MatrixDataViewer.this.minOver);
			else this.adjuntedMaxOver = null;
		}
		
		private Color getUnderColor(BigDecimal value) {
			if ( minUnder != null && maxUnder != null ) {
				// When a range holds a single value, the divisor would be zero, so a fixed colour
				// with the chosen channel at 255 is used instead.
				if ( minUnder.compareTo(maxUnder) == 0 ) {
					return new Color(
						underColor == 0 ? 255 : underRed,
						underColor == 1 ? 255 : underGreen,
						underColor == 2 ? 255 : underBlue
					);
				} else {
					BigDecimal adjustedValue = value.subtract(minUnder);
					// The value is scaled to 0 to 100 across the range, rounded at the dividend's
					// scale. For a range of 1 to 2 with value 1.5, this gives 50. Without
					// inversion, 100 minus 50 is 50, so green with the defaults becomes 155 + 50 =
					// 205. The range minimum gets the full 100, and the maximum gets 0.
					adjustedValue = adjustedValue.multiply(ONE_HUNDRED).divide(adjuntedMaxUnder, 3);
					if ( ! underInvert )
						adjustedValue = ONE_HUNDRED.subtract(adjustedValue);
					return new Color(
						underColor == 0 ? adjustedValue.intValue() + underRed : underRed,
						underColor == 1 ? adjustedValue.intValue() + underGreen : underGreen,
						underColor == 2 ? adjustedValue.intValue() + underBlue : underBlue
					);
				}
			} else {
				return Color.white;
			}
		}

		private Color getOverColor(BigDecimal value) {
			if ( minOver != null && maxOver != null ) {
				// The over side mirrors getUnderColor, using the over range, the over base
				// channels and overInvert.
				if ( minOver.compareTo(maxOver) == 0 ) {
					return new Color(
						overColor == 0 ? 255 : overRed,
						overColor == 1 ? 255 : overGreen,
						overColor == 2 ? 255 : overBlue
					);
				} else {
					BigDecimal adjustedValue = value.subtract(minOver);
					adjustedValue = adjustedValue.multiply(ONE_HUNDRED).divide(adjuntedMaxOver, 3);
					if ( ! overInvert )
						adjustedValue = ONE_HUNDRED.subtract(adjustedValue);
					return new Color(
						overColor == 0 ? adjustedValue.intValue() + overRed : overRed,
						overColor == 1 ? adjustedValue.intValue() + overGreen : overGreen,
						overColor == 2 ? adjustedValue.intValue() + overBlue : overBlue
						);
				}				
			} else {
				return Color.white;
			}
		}
		
		@Override
		protected synchronized void applyBackground(Component renderer, ComponentAdapter adapter) {
			// Selected rows keep the selection background and get no threshold shading.
			if ( adapter.isSelected() ) {
				if ( getSelectedBackground() != null ) {
					renderer.setBackground(getSelectedBackground());
				}
			} else {
				updateAdjustedValues();
				// When a cell needs no shading, or a failure is caught below, its background is
				// left untouched.
				if ( MatrixDataViewer.this.data.getThreshold() != null ) {
					BigDecimal bdValue = null;
					try {
						Object value = adapter.getValue(MatrixDataViewer.this.data.getThresholdIndex());
						if ( value instanceof Number ) { 
							// Double and Float go through their decimal text, as the ranges do;
							// each comparison still uses compareTo, which ignores scale.
							if ( value instanceof Double )
								bdValue = new BigDecimal( ((Double)value).toString() );
							else if ( value instanceof Float )
								bdValue = new BigDecimal( ((Float)value).toString() );
							else
								bdValue = new BigDecimal( ((Number)value).toString() );
						} else if ( value instanceof String ) {
							// Text cells are parsed as decimals. Text that is not a number throws,
							// and the catch below prints the error and skips shading.
							bdValue = new BigDecimal((String)value);
						}
						
						if ( bdValue != null ) {
							// The test against the threshold picks which range colours the row.
							// The value passed to getUnderColor or getOverColor should lie inside
							// that range for the 0 to 100 scaling to hold.
							switch (thresholdType) {
								case ONLY_OVER:
									if ( threshold.compareTo(bdValue) < 0 ) {
										renderer.setBackground(this.getOverColor(bdValue));
									}
									break;
								case ONLY_UNDER:
									if ( threshold.compareTo(bdValue) > 0 ) {
										renderer.setBackground(this.getUnderColor(bdValue));
									}
									break;
								case ONLY_OVER_EQUALS:
									if ( threshold.compareTo(bdValue) <= 0 ) {
										renderer.setBackground(this.getOverColor(bdValue));
									}
									break;
								case ONLY_UNDER_EQUALS:
									if ( threshold.compareTo(bdValue) >= 0) {
										renderer.setBackground(this.getUnderColor(bdValue));
									}
									break;
								case BOTH:
									if ( threshold.compareTo(bdValue) < 0 ) {
										renderer.setBackground(this.getOverColor(bdValue));
									} else if ( threshold.compareTo(bdValue) > 0 ) {
										renderer.setBackground(this.getUnderColor(bdValue));
									}
									break;
								case BOTH_OVER_EQUALS:
									if ( threshold.compareTo(bdValue) <= 0 ) {
										renderer.setBackground(this.getOverColor(bdValue));
									} else {
										renderer.setBackground(this.getUnderColor(bdValue));
									}
									break;
								case BOTH_UNDER_EQUALS:
									if ( threshold.compareTo(bdValue) >= 0) {
										renderer.setBackground(this.getUnderColor(bdValue));
									} else {
										renderer.setBackground(this.getOverColor(bdValue));
									}
									break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Null when the data has no threshold.
	 */
	protected final JSlider sliderThreshold;
}
