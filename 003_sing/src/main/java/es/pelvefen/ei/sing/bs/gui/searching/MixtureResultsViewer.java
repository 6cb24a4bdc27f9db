/*
 * Shows MixtureResults in the inherited matrix table. Once the superclass constructor has run, it
 * overrides that table's settings: rows start sorted by the second-to-last column, highest first.
 * The threshold label reads as an average-ratio threshold, and only values over or equal to it get
 * the over-threshold colour.
 */
package es.pelvefen.ei.sing.bs.gui.searching;

import es.pelvefen.ei.sing.bs.datatypes.searching.MixtureResults;
import es.pelvefen.ei.sing.peptideanalysis.gui.MatrixDataViewer;

import javax.swing.SortOrder;

public class MixtureResultsViewer extends MatrixDataViewer {
    private static final long serialVersionUID = 1L;

    public MixtureResultsViewer(MixtureResults results) {
        super(results);
        this.table.setSortOrder(this.table.getColumnCount() - 2, SortOrder.DESCENDING);
        
        this.thresholdPrefix = "Average Ratio Threshold: ";
        this.thresholdType = ThresholdType.ONLY_OVER_EQUALS;
        this.underColor = -1;
        this.underRed = 255;
        this.underGreen = 255;
        this.underBlue = 255;
        this.overInvert = true;
        this.overColor = 1;
        this.overRed = 125;
        this.overGreen = 155;
        this.overBlue = 125;
    }
}
