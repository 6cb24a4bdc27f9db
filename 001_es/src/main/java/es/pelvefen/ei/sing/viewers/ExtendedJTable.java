package es.pelvefen.ei.sing.viewers;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class ExtendedJTable extends JTable{
	
	private static final String iconDown = "plugins_bin/classification/icons/down.png";
	private static final String iconUp = "plugins_bin/classification/icons/up.png";
	private int actualColumSorted = -1;	
	private boolean ascendingOrder = true;

	public ExtendedJTable() {
		super();
	}

	
	
	/**
	 * Hide the column in index "column" without deleting its associated data 
	 * in the model.
	 * 
	 * @param column
	 */
	public void setHideColumn(int column){
		this.getColumnModel().getColumn(column).setMinWidth(0);
		this.getColumnModel().getColumn(column).setMaxWidth(0);
		this.getTableHeader().getColumnModel().getColumn(column).setMinWidth(0);
		this.getTableHeader().getColumnModel().getColumn(column).setMaxWidth(0);

		this.getTableHeader().resizeAndRepaint();
	}
	
	
	/** 
	 * Sets an icon in the head of the column specified in col_index
	 * 
	 * @param col_index column index
	 * @param icon icon to set in the head of the column 
	 * @param name column name
	 */
	public void setIcon(int col_index, ImageIcon icon, String name)
	{
		// The header renderer casts its value to TxtIcon, so the renderer and the TxtIcon header
		// value must be set together; a String header under this renderer throws
		// ClassCastException.
		this.getTableHeader().getColumnModel().getColumn(col_index).setHeaderRenderer(new IconRenderer());
		this.getColumnModel().getColumn(col_index).setHeaderValue(new TxtIcon(name, icon));
	}
	
	/** 
	 * Sets an icon in the head of a particular column.
	 * 
	 * @param col_index column index
	 * @param icon icon to set in the head of the column
	 */
	public void setIcon(int col_index, ImageIcon icon)
	{		
		Object ob = this.getColumnModel().getColumn(col_index).getHeaderValue();
		if(ob instanceof String)
			setIcon(col_index, icon, (String)ob);
		else
			setIcon(col_index, icon, ((TxtIcon)ob).getTxt());
	}
	
	/**
	 * Sets an icon in column's head.
	 * 
	 * @param col_index column index
	 */
	public void setIcon(int col_index){
		
		ImageIcon icon = null;
		
		// The icon follows ascendingOrder: ascending shows down.png, descending shows up.png. The
		// paths are relative to the working directory, so a missing file gives an empty icon
		// rather than an error.
		if(!ascendingOrder)
		{
			icon = new ImageIcon(iconUp);
		}else
		{
			icon = new ImageIcon(iconDown);
		}
		setIcon(col_index, icon);
	}
	
  
	
	/** 
	 * Sorts the Table respect to a particular col_index
	 * 
	 * @param col_index column index
	 * @param ascending
	 */
	public void sortAllRowsBy(int col_index, boolean ascending) {
		
		DefaultTableModel model = (DefaultTableModel) this.getModel();
		Vector data = model.getDataVector();
		Collections.sort(data, new ColumnSorter(col_index, ascending));
		// A data change is fired because the rows were reordered in place inside the model's
		// vector; listeners reread all rows while the columns keep their settings.
		model.fireTableDataChanged();
	}

	/** 
	 * Sorts the Table respect to a particular col_index, toggling the order
	 * if the table is already sorted by that column.
	 * 
	 * @param col_index column index
	 */
	public void sortAllRowsBy(int col_index) {
		
		// Clicking the same column twice flips the order; a new column always starts ascending.
		int previousCol = actualColumSorted;
		if(col_index == actualColumSorted){
			ascendingOrder = !ascendingOrder;
			sortAllRowsBy(col_index, ascendingOrder);	
		}else{
			ascendingOrder = true;
			sortAllRowsBy(col_index, ascendingOrder);	
			
			// Resetting the old icon
			actualColumSorted = col_index;
			// With previousCol at -1 there was no sorted column yet, so there is no old header
			// icon to clear. A null icon keeps the column's text and drops only the arrow.
			if(previousCol >= 0)
				this.setIcon(previousCol, null);
		}
		this.setIcon(col_index);
	}
	
	
	/**
	 *  Sorts the Table by the first column and the actual order.
	 */
	public void defaultSort() {
		// This forces column 0 as the sorted column but keeps the current ascendingOrder, so a
		// later click on column 0 toggles from that order.
		this.actualColumSorted = 0;
		sortAllRowsBy(actualColumSorted, ascendingOrder);	
		this.setIcon(this.actualColumSorted);
	}
	
	/** 
	 * Filter the instances of the Table that dont contain "value" in "col" deleting them of 
	 * the dtmTable3 model.
	 * @param col	column's index.
	 * @param value value to find.
	 */
	public void removeFilteredInstances(int col, String value)
	{
		DefaultTableModel dtmTable3 =(DefaultTableModel)this.getModel();				
		String att;		
		List <Integer> l = new ArrayList <Integer>();
		for (int i = 0; i < dtmTable3.getRowCount(); i++) {
			// Every cell in col must be a non-null String; null throws NullPointerException and
			// other types throw ClassCastException.
			att = (String)dtmTable3.getValueAt(i, col);
			if(!att.contains(value.subSequence(0, value.length())))					
				l.add(i);
		}		
		// Rows are removed from the highest index down, so earlier removals do not shift the
		// indices still pending; ascending removal would delete the wrong rows.
		for (int i = l.size()-1; i >= 0; i--)
			dtmTable3.removeRow(l.get(i));
	}
	
	/**
	 * Removes all the rows from ExtendedJTable.
	 */
	public void resetJTable()
	{
		DefaultTableModel dtmTable = (DefaultTableModel)this.getModel();
		while(dtmTable.getRowCount() > 0)
			dtmTable.removeRow(0);
	}
		
	
	/**
	 * Private class TxtIcon that defines a Text and a Icon
	 *
	 */
	private class TxtIcon
	{
		String txt;
		ImageIcon imageIcon;
		
		TxtIcon(String Txt, ImageIcon ImageIcon)
		{
			txt = Txt;
			imageIcon = ImageIcon;
		}


		/**
		 * @return Returns the txt.
		 */
		public String getTxt() {
			return txt;
		}

		/**
		 * @param txt The txt to set.
		 */
		public void setTxt(String txt) {
			this.txt = txt;
		}

		/**
		 * @return Returns the imageIcon.
		 */
		public ImageIcon getImageIcon() {
			return imageIcon;
		}

		/**
		 * @param imageIcon The imageIcon to set.
		 */
		public void setImageIcon(ImageIcon imageIcon) {
			this.imageIcon = imageIcon;
		}
	}
	
	
	
	/**
	 * Private class IconRenderer defines how can be rendered the image and the text
	 * into the heading of a table.
	 *
	 */
	private class IconRenderer extends DefaultTableCellRenderer 
	{
		private static final long serialVersionUID = 1L;
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
				         boolean hasFocus, int row, int column) 
		{			
			TxtIcon i = (TxtIcon)obj;
			if (obj == i) 
			{
				setText(i.txt);
				setIcon(i.imageIcon);
			}
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(CENTER);
			return this;
		}
	}



	
	/**
	 * Gets all the instances values for the attribute "col".
	 * Return the instances values in a String[]
	 * @param col
	 * @return values 
	 */
	public String[] getColumnStringValues(int col) 
	{
		DefaultTableModel dtmTable =(DefaultTableModel) this.getModel();
		String[] ss = new String[dtmTable.getRowCount()];		
		for (int i=0; i < dtmTable.getRowCount(); i++){
			// String.valueOf turns a null cell into the text "null", which getColumnIntValues then
			// fails to parse.
			String att = String.valueOf((dtmTable.getValueAt(i, col)));
			ss[i] = att; 
		}
		return ss;
	}
	
	/**
	 * Gets all the instances values for the attribute "col".
	 * Return the instances values in a int[]
	 * @param col
	 * @return values 
	 */
	public int[] getColumnIntValues(int col) 
	{
		String [] ss = getColumnStringValues(col);
		int [] ii = new int[ss.length];
		
		for (int i = 0; i < ss.length; i++) 
		{
			// A non-numeric cell throws NumberFormatException, and the whole array is lost.
			ii[i] = Integer.valueOf(ss[i]);
		}
		return ii;
		
	}
	
	
	@Override 
	public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int colIndex)
	{
		Component component = super.prepareRenderer(renderer, rowIndex, colIndex);
		// The selected row keeps the selection colour; other rows alternate, with even indices
		// tinted and odd ones white.
		if (rowIndex != getSelectedRow())
		{
			if (rowIndex % 2 == 0)
			{
				component.setBackground(new Color(248,248,255));
			}	
			else{		
				component.setBackground(Color.white);
			}				
		}	
		return component;
	}
	
}
