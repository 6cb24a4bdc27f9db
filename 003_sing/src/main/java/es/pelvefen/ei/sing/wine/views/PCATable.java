package es.pelvefen.ei.sing.wine.views;

import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.wine.datatypes.PCAData;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * A {@link CSVTable} specially designed to represent the values of a PCA.
 * <p>
 * The first three rows of the table contain the eigenvalue, variance and
 * cumulative variance for each PC. The remaining rows contain, for each
 * sample, its identifier, its value for each principal component and the
 * corresponding meta-data values.
 * <p>
 * Rows can be selected, while column selection is disabled.
 */
public class PCATable extends CSVTable {

    private static final long serialVersionUID = 1L;

    // TODO Edit cells

    protected PCAData data;

    public PCATable(final PCAData data) {
        super(new PCATableModel(data));

        this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.setRowSelectionAllowed(true);
        this.setColumnSelectionAllowed(false);
    }

    /**
     * {@link AbstractTableModel} specially designed to work in conjunction with
     * {@link PCATable}. In this model, the first three rows of the table contain
     * the eigenvalue, variance and cummulative variance information for each PC
     * column, and the last columns contain the meta-data values.
     * 
     * @see PCATable
     */
    public static class PCATableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        private final PCAData data;

        public PCATableModel(final PCAData data) {
            this.data = data;
        }

        @Override
        public int getRowCount() {
            // The three leading rows hold eigenvalue, variance and cumulative values; sample rows
            // start at index 3.
            return 3 + this.data.getSampleCount();
        }

        @Override
        public int getColumnCount() {
            // Columns are the ID, then one per component, then one per metadata key; for example 5
            // components and 2 keys give 8 columns.
            return 1 + this.data.getComponentsCount() + this.data.getMetadataKeys().length;
        }

        @Override
        public String getColumnName(final int column) {
            if (column == 0) {
                return "ID";
            } else if (column <= this.data.getComponentsCount()) {
                // Column 1 maps to component 0, so the header numbering matches the zero-based PC
                // labels of the scatter chart.
                return "PC" + (column - 1);
            } else {
                // The first metadata column lies right after the last component column, so it gets
                // metadata index 0.
                final int metaIndex = column - this.data.getComponentsCount() - 1;
                return this.data.getMetadataKeys()[metaIndex];
            }
        }

        // TODO Refactor; Use metadata (aux method)
        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            if (rowIndex == 0) {
                if (columnIndex == 0) {
                    return "Eigenvalue";
                } else if (columnIndex <= this.data.getComponentsCount()) {
                    return this.data.getEigenValues().get(columnIndex - 1).getValue();
                } else {
                    // Summary rows have no metadata, so those cells show an empty string.
                    return "";
                }
            } else if (rowIndex == 1) {
                if (columnIndex == 0) {
                    return "Variance";
                } else if (columnIndex <= this.data.getComponentsCount()) {
                    return this.data.getEigenValues().get(columnIndex - 1).getProportion();
                } else {
                    return "";
                }
            } else if (rowIndex == 2) {
                if (columnIndex == 0) {
                    return "Cumulative";
                } else if (columnIndex <= this.data.getComponentsCount()) {
                    return this.data.getEigenValues().get(columnIndex - 1).getCummulative();
                } else {
                    return "";
                }
            } else {
                // The row is shifted by the three summary rows to get the sample position.
                final PCAData.PCASample sample = this.data.getSamples()[rowIndex - 3];
                if (columnIndex == 0) {
                    return sample.getId();
                } else if (columnIndex <= this.data.getComponentsCount()) {
                    return sample.getData()[columnIndex - 1];
                } else {
                    final int metaIndex = columnIndex - this.data.getComponentsCount() - 1;
                    return sample.getMetadata(this.data.getMetadataKeys()[metaIndex]);
                }
            }
        }
    }
}
