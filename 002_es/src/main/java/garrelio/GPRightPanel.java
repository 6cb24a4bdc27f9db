/*
 * Shows at most 20 rows of a genomic position file in a table. Each load asks the shared
 * GarreLio's seeker for an iterator, parses the lines with its parseLine, rebuilds the gp data set
 * with one variable per column of the widest row, then has GarreLio build the table that this
 * panel shows in a scroll pane. The constructor loads from position 1 of the first chromosome that
 * yields an iterator; updateTable loads a start-to-end range, and updateTableNextChromosome loads
 * a chromosome from position 1. All state lives on GarreLio, and both update methods set the page
 * buttons from whether the iterator has lines left.
 */
package garrelio;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The right panel of GarreLio
 * 
 * @see RightPanel
 *
 */

public class GPRightPanel extends JPanel implements RightPanel{

	/**
	 * Shared viewer; this panel reads and replaces its iterator, data set, table and scroll pane.
	 */
	protected GarreLio c;
	
	/**
	  * Creates the right panel
	  * @param content The {@link GarreLio}
	  */
	public  GPRightPanel(GarreLio content){
		super();
		c=content;
		
		
	
		  setLayout(new BorderLayout());
	    	
	      Vector<Vector<String>> lines=new Vector<Vector<String>>();
	      
	 	  try{
	 			 
		 			content.it=null;
		 			int i=0;
		 			// use the first chromosome that yields an iterator
		 			while(i<content.chromosomas.length && content.it==null){
		 				content.it=content.seeker.seek(content.chromosomas[i],1);
		 				i++;
		 			}
		 		
					// If no chromosome gave an iterator, it is still null here; hasNext then
					// throws, the outer catch swallows it, and the table is built with no rows.
					int j=0;
					try{
		 			// Reads at most 20 lines; a NoSuchElementException from next ends the read
		 			// early and keeps the rows already parsed.
		 			while(content.it.hasNext() && (j<20)){
		 				// checkError flushes standard output and reports whether writing to it has
		 				// failed; the process then exits instead of reading on.
		 				if(System.out.checkError()) System.exit(0);
		 				String tmp=content.it.next();
		 				System.out.println(tmp);
		 				Vector<String> currentLine=content.parseLine(tmp);
		 				lines.add(currentLine);
		 				j++;
		 			}
			
					}catch(NoSuchElementException e){
					}
			   }catch(Exception e){
				}
			   // The widest parsed row sets the column count, so rows of 5 and 7 fields give 7
			   // variables.
			   int maxCols=0;
	      	for(int i=0;i<lines.size();i++)
		   	{
		    		if(lines.get(i).size()>maxCols){
		    			maxCols=lines.get(i).size();
		    		}
		   	}
	      	
	       	// createData starts a fresh data set named after the file. Names come from columNames
	       	// indices 1 to maxCols, so index 0 is never used and the array needs maxCols+1
	       	// entries.
	       	content.gp.createData(content.gp.getFile().getName());
	       	String[] columNames=content.gp.getColumNames(maxCols);
	        for(int i=1;i<=maxCols;i++){
		    	 String idString=new String(columNames[i]);
		    	 content.gp.addVariable(idString,1);
		    }
	     	
	    	for(int i=0; i<lines.size(); i++) {
	    		Vector<String> currentLine=lines.get(i);
	    		
	    		Object [] sampleData=new Object[currentLine.size()];
	    		
	    		for (int j=0;j<currentLine.size();j++){
	    			
	    			sampleData[j]=currentLine.get(j);
	    		}	
	   
	    		// Each row's id is its list position as text: "0" for the first, "19" for the
	    		// twentieth.
	    		content.gp.addSample(String.valueOf(i),new Vector(Arrays.asList(sampleData)));
	    	}
	       	
	    	try{
	    	// The end shown is the second field (value 1) of the last row; if that lookup fails,
	    	// the label stays as it was.
	    	content.currentLabel.setText("Viewing chromosoma "+ content.chromosomas[content.chromosomasCB.getSelectedIndex()]+" at positions ["+Integer.toString(content.genomicPosition)+","+content.gp.getData().getSampleAt(content.gp.getData().getSampleCount()-1).getValueAt(1).toString()+"]");
	    	}catch (Exception e){
	    		
	    	}
	    	content.createTable(content.gp.getData());
	    	
	    	content.tableScroll = new JScrollPane(content.table);
	    	add(content.tableScroll);

	}
	
	public void add(GarreLio content){
		
		add(content.tableScroll);
	}

	/**
	 * Must run before tableScroll is replaced, since only the pane the field still holds is
	 * removed.
	 */
	public void remove(GarreLio content){
		
			remove(content.tableScroll);
	}
	
	/**
	 * Stores the start on the viewer and loads up to 20 rows between it and the end held in
	 * c.genomicPositionFinal.
	 */
	public void updateTable(String chromosome, int genomicPosition) {
    	Vector<Vector<String>> lines=new Vector<Vector<String>>();
    	
    	
    	c.genomicPosition=genomicPosition;
    	
		 System.out.println("C.GENOMICPOSITION "+c.genomicPosition);
		
	      try{
	 			 c.it=null;
	 			
	 			  // If the seek throws, the outer catch swallows it, the iterator stays null, and
	 			  // the table is rebuilt with no rows.
	 			  c.it=c.seeker.seek(chromosome,c.genomicPosition,c.genomicPositionFinal);
	 			
				    	int i=0;
				    	try{
				    		while(c.it.hasNext() && (i<20)){
	 			 				if(System.out.checkError()) System.exit(0);
	 			 				String tmp=c.it.next();
	 			 				System.out.println(tmp);
	 			 				Vector<String> currentLine=c.parseLine(tmp);
	 			 				lines.add(currentLine);
	 			 				i++;
	 			 			}
				    	}catch (NoSuchElementException e){
						}
	    	  }catch(Exception e){
	    	  }
	      	int maxCols=0;
	      	for(int i=0;i<lines.size();i++)
		   	{
		    		if(lines.get(i).size()>maxCols){
		    			maxCols=lines.get(i).size();
		    		}
		   	}
	      	
	       	c.gp.createData(c.gp.getFile().getName());
	        String[] columNames=c.gp.getColumNames(maxCols);
	        for(int i=1;i<=maxCols;i++){
		    	 String idString=new String(columNames[i]);
		    	 c.gp.addVariable(idString,1);
		    }
	     	
	    	for(int i=0; i<lines.size(); i++) {
	    		Vector<String> currentLine=lines.get(i);
	    		
	    		Object [] sampleData=new Object[currentLine.size()];
	    		
	    		for (int j=0;j<currentLine.size();j++){
	    			
	    			sampleData[j]=currentLine.get(j);
	    		}	
	   
	    		c.gp.addSample(String.valueOf(i),new Vector(Arrays.asList(sampleData)));
	    	}
	    	// When the seek above failed, the iterator is null and no next page is offered.
	    	if(c.it == null || (!c.it.hasNext())){
	    		System.out.println("IT NOOOO TIENE NEXT");
	    			c.nextPageButton.setEnabled(false);
	    		
	    	}else{
	    		System.out.println("IT TIENE NEXT");
	    		c.nextPageButton.setEnabled(true);
	    		// hasNext still true means the 20-row cap stopped the read, so a last row exists;
	    		// its second field is parsed as the next page's start.
	    		c.nextGenomicPosition=Integer.parseInt(c.gp.getData().getSampleAt(c.gp.getData().getSampleCount()-1).getValueAt(1).toString());
	    		System.out.println("Next Genomic Position "+c.nextGenomicPosition);
	    	}
	    	
	    	
	    	// Previous page follows lastGenomicPosition: 0 disables it, any other value enables
	    	// it.
	    	if(c.lastGenomicPosition!=0){
	    		c.lastPageButton.setEnabled(true);
	    	}else{
	    		c.lastPageButton.setEnabled(false);
	    	}

	       
	    	c.createTable(c.gp.getData());
	    	
	    	// The old pane is removed while tableScroll still refers to it; once the field is
	    	// replaced it could no longer be removed.
	    	remove(c.tableScroll);
	    	c.tableScroll = new JScrollPane(c.table);
	    	
	    	add(c.tableScroll);
	    	
	    	repaint();
	    	c.repaint();

	}
	
	/**
	 * Loads up to 20 rows from position 1 of the chromosome and copies the first and last rows'
	 * positions into the start and end fields; unlike updateTable, it leaves c.genomicPosition
	 * unchanged.
	 */
	public void updateTableNextChromosome(String chromosome) {
    	Vector<Vector<String>> lines=new Vector<Vector<String>>();
    	
    	
		 System.out.println("C.GENOMICPOSITION "+c.genomicPosition);
		 
		 
	      try{
	 			 c.it=null;
	 			
	 			 // No end position is given, so only the 20-row cap or the iterator running out
	 			 // stops the read.
	 			 c.it=c.seeker.seek(chromosome,1);
	 			
				    	int i=0;
				    	try{
				    		while(c.it.hasNext() && (i<20)){
	 			 				if(System.out.checkError()) System.exit(0);
	 			 				String tmp=c.it.next();
	 			 				System.out.println(tmp);
	 			 				Vector<String> currentLine=c.parseLine(tmp);
	 			 				lines.add(currentLine);
	 			 				i++;
	 			 			}
				    	}catch (NoSuchElementException e){
						}
	    	  }catch(Exception e){
	    	  }
	      	int maxCols=0;
	      	for(int i=0;i<lines.size();i++)
		   	{
		    		if(lines.get(i).size()>maxCols){
		    			maxCols=lines.get(i).size();
		    		}
		   	}
	      	
	       	c.gp.createData(c.gp.getFile().getName());
	        String[] columNames=c.gp.getColumNames(maxCols);
	        for(int i=1;i<=maxCols;i++){
		    	 String idString=new String(columNames[i]);
		    	 c.gp.addVariable(idString,1);
		    }
	     	
	    	for(int i=0; i<lines.size(); i++) {
	    		Vector<String> currentLine=lines.get(i);
	    		
	    		Object [] sampleData=new Object[currentLine.size()];
	    		
	    		for (int j=0;j<currentLine.size();j++){
	    			
	    			sampleData[j]=currentLine.get(j);
	    		}	
	   
	    		c.gp.addSample(String.valueOf(i),new Vector(Arrays.asList(sampleData)));
	    	}
	    	// The end field gets the last row's second field: rows running from position 1000 to
	    	// 1019 give 1000 as the start and 1019 as the end.
	    	c.gpFinalText.setText(c.gp.getData().getSampleAt(c.gp.getData().getSampleCount()-1).getValueAt(1).toString());
	    	// The start field is read from the first row shown.
	    	c.gpText.setText(c.gp.getData().getSampleAt(0).getValueAt(1).toString());
	    	if((!c.it.hasNext())){
	    		System.out.println("IT NOOOO TIENE NEXT");
	    			c.nextPageButton.setEnabled(false);
	    		
	    	}else{
	    		System.out.println("IT TIENE NEXT");
	    		c.nextPageButton.setEnabled(true);
	    		c.nextGenomicPosition=Integer.parseInt(c.gp.getData().getSampleAt(c.gp.getData().getSampleCount()-1).getValueAt(1).toString());
	    		System.out.println("Next Genomic Position "+c.nextGenomicPosition);
	    	}
	    	
	    	// The previous page button is disabled on a chromosome's first page.
	    	c.lastPageButton.setEnabled(false);
    	
	    	try{
		    	// The label shows the same first and last positions; any failure leaves it
		    	// unchanged.
		    	c.currentLabel.setText("Viewing chromosoma "+ c.chromosomas[c.chromosomasCB.getSelectedIndex()]+" at positions ["+ c.gp.getData().getSampleAt(0).getValueAt(1).toString()+","+c.gp.getData().getSampleAt(c.gp.getData().getSampleCount()-1).getValueAt(1).toString()+"]");
		    	}catch (Exception e){
		    		
		    	}
	       
	    	c.createTable(c.gp.getData());
	    	
	    	remove(c.tableScroll);
	    	c.tableScroll = new JScrollPane(c.table);
	    	
	    	add(c.tableScroll);
	    	
	    	repaint();
	    	c.repaint();

	}
	
	
	
		
		
	
}
