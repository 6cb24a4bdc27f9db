/*
 * Shows up to 20 parsed records per page in a table inside this panel's scroll pane. Each
 * operation reads lines from the viewer's iterator `it` and sizes the columns from the widest row.
 * It then rebuilds the `gp` data with one sample per row and takes column 1 of the first row as
 * `genomicPosition`. Finally it sets the navigation buttons and swaps in a new `JScrollPane`. All
 * state lives on the shared viewer: `it`, `page`, `genomicPosition`, `pageToGenomicPosition`,
 * `table` and `tableScroll`. `nextPage` does no seek of its own, so the constructor or one of the
 * update methods must have set `it` first.
 */
package es.pelvefen.ei.sing.pileline.gui.gpfilesviewer;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GPRightPanel extends JPanel implements RightPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Viewer passed to the constructor; every method reads and writes its fields rather than
	 * keeping state here.
	 */
	protected GPFilesViewer c;
	
	/**
	 * Builds the first page from the first chromosome, in `chromosomas` order, whose seek from
	 * position 1 returns an iterator.
	 */
	public GPRightPanel(GPFilesViewer content){
		this.c = content;
		
		this.setLayout(new BorderLayout());

		Vector<Vector<String>> lines = new Vector<Vector<String>>();
		try {
			/* Reads the first 20 lines searching for the line with maximum
			 * number of columns. In this way, it can set a correct number of
			 * columns in the table. */
			int i=0;
			// Clearing `it` makes the loop stop at the first non-null seek result. If no
			// chromosome yields one, `it.hasNext()` throws, the outer catch swallows it and
			// `lines` stays empty.
			content.it = null;
			// Seeks the first chromosome that yields an iterator
			while (i<content.chromosomas.length && content.it==null) {
				content.it = content.seeker.seek(content.chromosomas[i], 1);
				i++;
			}
			int j=0;
			try {
				// At most 20 lines form one page. A `NoSuchElementException` ends reading early
				// but keeps the rows already read.
				while (content.it.hasNext() && j < 20) {
					// `checkError` flushes stdout and reports whether a write to it has failed; in
					// that case the whole program exits instead of building the page.
					if (System.out.checkError()) {
						System.exit(0);
					}
					
					String tmp = content.it.next();
					System.out.println(tmp);
					
					Vector<String> currentLine = content.parseLine(tmp); 
					
					lines.add(currentLine);
					j++;
				}
			} catch (NoSuchElementException e){}
		} catch (Exception e) {
		}
		// The widest row fixes the column count: rows of 5, 7 and 6 cells give 7 columns. With no
		// rows it stays 0 and no variables are added.
		int maxCols = 0;
		for (int i=0; i<lines.size(); i++) {
			if (lines.get(i).size() > maxCols) {
				maxCols = lines.get(i).size();
			}
		}
		
		content.gp.createData(content.gp.getFile().getName());
		String[] columNames = content.gp.getColumNames(maxCols);
		// Indices run from 1 to `maxCols` inclusive, so `getColumNames(maxCols)` must return at
		// least `maxCols + 1` names, or `columNames[i]` throws; index 0 is not added.
		for (int i=1; i<=maxCols; i++) {
			content.gp.addVariable(columNames[i], 1);
		}

		// Each row becomes a sample named by its index ("0", "1", …) and keeps its own cell count,
		// even when it is shorter than `maxCols`.
		for (int i=0; i<lines.size(); i++) {
			Vector<String> currentLine = lines.get(i); 
			
			Object[] sampleData = new Object[currentLine.size()];
			for (int j=0; j<currentLine.size(); j++) {
				sampleData[j] = currentLine.get(j);
			}
			
			content.gp.addSample(String.valueOf(i), new Vector<Object>(Arrays
					.asList(sampleData)));
		}
		// Column 1 of the first row is taken as the page's genomic position. With no rows the
		// position is left as it was; a non-numeric value makes this line throw.
		if (!lines.isEmpty()) c.genomicPosition = Integer.parseInt(c.gp.getData().getSampleAt(0).getValueAt(1).toString());
		
		// Next is enabled only when the iterator still has lines after this page. Only then is the
		// current page mapped to its first position in `pageToGenomicPosition`.
		if(c.it != null && c.it.hasNext()){
			System.out.println("IT TIENE NEXT");
			System.out.println("La posicion actual es " + c.genomicPosition);
			c.nextPageButton.setEnabled(true);
			
			System.out.println("Al crearlo meto Pagina = " + c.page + " Y su posicion es " + c.genomicPosition);
			c.pageToGenomicPosition.put(c.page,c.genomicPosition);
		}else{
			System.out.println("IT NOOOO TIENE NEXT");
			c.nextPageButton.setEnabled(false);
		}
		// The label spans column 1 of the first and last rows. Any exception, such as an empty
		// table or a `-1` selected index, leaves the label unchanged.
		try{
			content.currentLabel.setText("Viewing chromosoma "+ content.chromosomas[content.chromosomasCB.getSelectedIndex()] + " at positions ["+Integer.toString(content.genomicPosition)+","+
					content.gp.getData().getSampleAt(content.gp.getData().getSampleCount()-1).getValueAt(1).toString()+"]");
		}catch(Exception e){
		}
		
		// The new scroll pane is stored on the viewer so the update methods can later remove
		// exactly this component.
		content.createTable(content.gp.getData());
		content.tableScroll = new JScrollPane(content.table);
		
		this.add(content.tableScroll);
	}
	
	@Override
	public void add(GPFilesViewer content) {
		this.add(content.tableScroll);
	}
	
	@Override
	public void remove(GPFilesViewer content) {
		this.remove(content.tableScroll);
	}
	
	@Override
	public void updateTable(String chromosome,int genomicPosition) {
		Vector<Vector<String>> lines = new Vector<Vector<String>>();
		// Stored before the seek, so it stays as given when no rows come back, because the later
		// overwrite needs at least one row.
		c.genomicPosition = genomicPosition;
		System.out.println("C.GENOMICPOSITION " + c.genomicPosition);
		try {
			c.it = null;
			c.it = c.seeker.seek(chromosome, c.genomicPosition,c.genomicPositionFinal);
			int i=0;
			try {
				while (c.it.hasNext() && i < 20) {
					if (System.out.checkError()) {
						System.exit(0);
					}
					String tmp = c.it.next();
					System.out.println(tmp);
					
					Vector<String> currentLine = c.parseLine(tmp); 
					
					lines.add(currentLine);
					i++;
				}
			} catch (NoSuchElementException e){}
		} catch (Exception e) {
		}
		int maxCols = 0;
		for (int i=0; i<lines.size(); i++) {
			if (lines.get(i).size() > maxCols) {
				maxCols = lines.get(i).size();
			}
		}
		
		c.gp.createData(c.gp.getFile().getName());
		String[] columNames = c.gp.getColumNames(maxCols);
		for (int i=1; i<=maxCols; i++) {
			c.gp.addVariable(columNames[i], 1);
		}

		for (int i=0; i<lines.size(); i++) {
			Vector<String> currentLine = lines.get(i); 
			
			Object[] sampleData = new Object[currentLine.size()];
			for (int j=0; j<currentLine.size(); j++) {
				sampleData[j] = currentLine.get(j);
			}
			
			c.gp.addSample(String.valueOf(i), new Vector<Object>(Arrays
					.asList(sampleData)));
		}
		// Replaces the requested position with the first row's actual column-1 value; a
		// non-numeric value throws here.
		if (!lines.isEmpty()) c.genomicPosition = Integer.parseInt(c.gp.getData().getSampleAt(0).getValueAt(1).toString());
			
		if(c.it != null && c.it.hasNext()){
			System.out.println("IT TIENE NEXT");
			System.out.println("La posicion actual es " + c.genomicPosition);
			c.nextPageButton.setEnabled(true);
			
			System.out.println("Al crearlo meto Pagina = " + c.page + " Y su posicion es " + c.genomicPosition);
			c.pageToGenomicPosition.put(c.page,c.genomicPosition);
		}else{
			System.out.println("IT NOOOO TIENE NEXT");
			c.nextPageButton.setEnabled(false);
		}
		// The previous-page button is off only on page 1.
		if(c.page == 1)
			c.lastPageButton.setEnabled(false);
		else
			c.lastPageButton.setEnabled(true);

		c.createTable(c.gp.getData());
		
		// The old pane is removed before the new one is added, so the panel keeps just one table
		// child.
		this.remove(c.tableScroll);
		
		c.tableScroll = new JScrollPane(c.table);
		this.add(c.tableScroll);
		
		// Both this panel and the viewer are repainted so the swapped component shows at once.
		this.repaint();
		c.repaint();
	}
	
	@Override
	public void updateTableNextChromosome(String chromosome) {
		Vector<Vector<String>> lines = new Vector<Vector<String>>();
		System.out.println("C.GENOMICPOSITION " + c.genomicPosition);
		try {
			c.it = null;
			c.it = c.seeker.seek(chromosome, 1);
			int i=0;
			try {
				while (c.it.hasNext() && i < 20) {
					if (System.out.checkError()) {
						System.exit(0);
					}
					String tmp = c.it.next();
					System.out.println(tmp);
					
					Vector<String> currentLine = c.parseLine(tmp); 
					
					lines.add(currentLine);
					i++;
				}
			} catch (NoSuchElementException e){}
		} catch (Exception e) {
		}
		int maxCols = 0;
		for (int i=0; i<lines.size(); i++) {
			if (lines.get(i).size() > maxCols) {
				maxCols = lines.get(i).size();
			}
		}
		
		c.gp.createData(c.gp.getFile().getName());
		String[] columNames = c.gp.getColumNames(maxCols);
		for (int i=1; i<=maxCols; i++) {
			c.gp.addVariable(columNames[i], 1);
		}

		for (int i=0; i<lines.size(); i++) {
			Vector<String> currentLine = lines.get(i); 
			
			Object[] sampleData = new Object[currentLine.size()];
			for (int j=0; j<currentLine.size(); j++) {
				sampleData[j] = currentLine.get(j);
			}
			
			c.gp.addSample(String.valueOf(i), new Vector<Object>(Arrays
					.asList(sampleData)));
		}
		
		// Needs at least one row: with none, `getSampleAt(-1)` and `getSampleAt(0)` are reached
		// outside any catch.
		c.gpFinalText.setText(c.gp.getData().getSampleAt(c.gp.getData().getSampleCount()-1).getValueAt(1).toString());
		c.gpText.setText(c.gp.getData().getSampleAt(0).getValueAt(1).toString());
		c.genomicPosition = Integer.parseInt(c.gp.getData().getSampleAt(0).getValueAt(1).toString());
		
			
		// Here `it` is used without a null check; a failed seek leaves it null.
		if(c.it.hasNext()){
			System.out.println("IT TIENE NEXT");
			System.out.println("La posicion actual es " + c.genomicPosition);

			c.nextPageButton.setEnabled(true);
			
			c.pageToGenomicPosition.put(c.page,c.genomicPosition);
		}else{
			System.out.println("IT NOOOO TIENE NEXT");
			c.nextPageButton.setEnabled(false);
		}
		try{
			c.currentLabel.setText("Viewing chromosoma "+ c.chromosomas[c.chromosomasCB.getSelectedIndex()] + " at positions ["+
					c.gp.getData().getSampleAt(0).getValueAt(1).toString()+","+
					c.gp.getData().getSampleAt(c.gp.getData().getSampleCount()-1).getValueAt(1).toString()+"]");
		}catch(Exception e){
		}

		c.createTable(c.gp.getData());
		
		this.remove(c.tableScroll);
		
		c.tableScroll = new JScrollPane(c.table);
		this.add(c.tableScroll);
		
		this.repaint();
		c.repaint();
	}
	
	@Override
	public void nextPage() {
		Vector<Vector<String>> lines = new Vector<Vector<String>>();
		try {
			int i=0;
			try {
				while (this.c.it.hasNext() && i < 20) {
					if (System.out.checkError()) {
						System.exit(0);
					}
					
					String tmp = this.c.it.next();
					
					Vector<String> currentLine = this.c.parseLine(tmp); 
					
					lines.add(currentLine);
					i++;
				}
			} catch (NoSuchElementException e){}
		} catch (Exception e) {
		}
		int maxCols = 0;
		for (int i=0; i<lines.size(); i++) {
			if (lines.get(i).size() > maxCols) {
				maxCols = lines.get(i).size();
			}
		}
		
		this.c.gp.createData(this.c.gp.getFile().getName());
		String[] columNames = this.c.gp.getColumNames(maxCols);
		for (int i=1; i<=maxCols; i++) {
			this.c.gp.addVariable(columNames[i], 1);
		}

		for (int i=0; i<lines.size(); i++) {
			Vector<String> currentLine = lines.get(i); 
			
			Object[] sampleData = new Object[currentLine.size()];
			for (int j=0; j<currentLine.size(); j++) {
				sampleData[j] = currentLine.get(j);
			}
			
			this.c.gp.addSample(String.valueOf(i), new Vector<Object>(Arrays
					.asList(sampleData)));
		}
		// Like `updateTableNextChromosome`, this needs at least one row read in this call.
		this.c.gpFinalText.setText(this.c.gp.getData().getSampleAt(this.c.gp.getData().getSampleCount()-1).getValueAt(1).toString());
		this.c.gpText.setText(this.c.gp.getData().getSampleAt(0).getValueAt(1).toString());
		this.c.genomicPosition = Integer.parseInt(this.c.gp.getData().getSampleAt(0).getValueAt(1).toString());
			
		// `page` increments before the mapping is stored, so the new page is keyed to its own
		// first row. Moving from page 1 to 2 with a first position of 1040 stores 2→1040.
		this.c.page++;
		if(this.c.it.hasNext()){
			System.out.println("IT TIENE NEXT");
			System.out.println("La posicion actual es " + this.c.genomicPosition);


			this.c.nextPageButton.setEnabled(true);
			
			this.c.pageToGenomicPosition.put(this.c.page,this.c.genomicPosition);
		}else{
			System.out.println("IT NOOOO TIENE NEXT");
			this.c.nextPageButton.setEnabled(false);
		}
		// Previous is enabled from page 2 on.
		if(this.c.page.intValue() > 1){
			this.c.lastPageButton.setEnabled(true);
		}else{
			this.c.lastPageButton.setEnabled(false);
		}
		try{
			this.c.currentLabel.setText("Viewing chromosoma "+ this.c.chromosomas[this.c.chromosomasCB.getSelectedIndex()] + " at positions ["+
					this.c.gp.getData().getSampleAt(0).getValueAt(1).toString()+","+
					this.c.gp.getData().getSampleAt(this.c.gp.getData().getSampleCount()-1).getValueAt(1).toString()+"]");
		}catch(Exception e){
		}

		this.c.createTable(this.c.gp.getData());
		
		this.remove(this.c.tableScroll);
		
		this.c.tableScroll = new JScrollPane(this.c.table);
		this.add(this.c.tableScroll);
		
		this.repaint();
		this.c.repaint();
	}
	
	@Override
	public void lastPage(String chromosome, int position) {
		Vector<Vector<String>> lines = new Vector<Vector<String>>();
		System.out.println("C.GENOMICPOSITION " + c.genomicPosition);
		try {
			c.it = null;
			c.it = c.seeker.seek(chromosome, position);
			int i=0;
			try {
				while (c.it.hasNext() && i < 20) {
					if (System.out.checkError()) {
						System.exit(0);
					}
					
					String tmp = c.it.next();
					
					Vector<String> currentLine = c.parseLine(tmp); 
					
					lines.add(currentLine);
					i++;
				}
			} catch (NoSuchElementException e){}
		} catch (Exception e) {
		}
		int maxCols = 0;
		for (int i=0; i<lines.size(); i++) {
			if (lines.get(i).size() > maxCols) {
				maxCols = lines.get(i).size();
			}
		}
		
		c.gp.createData(c.gp.getFile().getName());
		String[] columNames = c.gp.getColumNames(maxCols);
		for (int i=1; i<=maxCols; i++) {
			c.gp.addVariable(columNames[i], 1);
		}

		for (int i=0; i<lines.size(); i++) {
			Vector<String> currentLine = lines.get(i); 
			
			Object[] sampleData = new Object[currentLine.size()];
			for (int j=0; j<currentLine.size(); j++) {
				sampleData[j] = currentLine.get(j);
			}
			
			c.gp.addSample(String.valueOf(i), new Vector<Object>(Arrays
					.asList(sampleData)));
		}
		
		c.gpFinalText.setText(c.gp.getData().getSampleAt(c.gp.getData().getSampleCount()-1).getValueAt(1).toString());
		c.gpText.setText(c.gp.getData().getSampleAt(0).getValueAt(1).toString());
		c.genomicPosition = Integer.parseInt(c.gp.getData().getSampleAt(0).getValueAt(1).toString());
		// Unlike the other branches, no page-to-position entry is written here.
		if(c.it.hasNext()){
			System.out.println("IT TIENE NEXT");
			System.out.println("La posicion actual es " + c.genomicPosition);


			c.nextPageButton.setEnabled(true);
			
		}else{
			System.out.println("IT NOOOO TIENE NEXT");
			c.nextPageButton.setEnabled(false);
		}
		if(c.page.intValue() > 1){
			c.lastPageButton.setEnabled(true);
		}else{
			c.lastPageButton.setEnabled(false);
		}
		try{
			c.currentLabel.setText("Viewing chromosoma "+ c.chromosomas[c.chromosomasCB.getSelectedIndex()] + " at positions ["+
					c.gp.getData().getSampleAt(0).getValueAt(1).toString()+","+
					c.gp.getData().getSampleAt(c.gp.getData().getSampleCount()-1).getValueAt(1).toString()+"]");
		}catch(Exception e){
		}
		// The table is rebuilt from the fresh `gp` data and swapped in the same way as in the
		// other methods.
		c.createTable(c.gp.getData());
		
		this.remove(c.tableScroll);
		
		c.tableScroll = new JScrollPane(c.table);
		this.add(c.tableScroll);
		
		this.repaint();
		c.repaint();
	}
}
