/*
 * Builds the viewer's control strip and wires its events. The constructor creates the chromosome
 * combo box, the start and end position fields, the Seek button and the chromosome and page
 * buttons, and stores each on the shared GPFilesViewer so listeners and other panels reach them
 * through it. The chromosome list comes from the sequence names a FastSeeker finds in the viewer's
 * file. Each user action ends in a call on c.rightPanel: a seek loads from the typed start, a
 * chromosome change reloads from its beginning, and the page buttons move forward or back. Seeks
 * and chromosome changes call firstPage first, so page numbering and recorded page starts begin
 * again.
 */
package es.pelvefen.ei.sing.pileline.gui.gpfilesviewer;

import es.cnio.bioinfo.pileline.core.FastSeeker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The left panel of GPFilesViewer
 * 
 * @see LeftPanel
 *
 */
public class GPLeftPanel extends JPanel implements LeftPanel{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The viewer whose fields this panel fills and reads; the inner listener classes keep their
	 * own reference to the same object.
	 */
	protected GPFilesViewer c;
	

	
	/**
	  * Creates the left panel
	  * @param content The {@link GPFilesViewer}
	  */
	public GPLeftPanel(GPFilesViewer content){
		super();
		
		c= content;
        
        // CENTER holds the row of titled groups (seek, chromosome, page); SOUTH holds the status
        // label added near the end.
        setLayout(new BorderLayout());
		//=========================== Panel Central
        
        JPanel optionsPane=new JPanel();
        optionsPane.setLayout (new BoxLayout (optionsPane ,BoxLayout.X_AXIS));
        // Glue before and after the seek group spreads the spare width around it.
        optionsPane.add (Box.createHorizontalGlue ());
		add(optionsPane,BorderLayout.CENTER);
		
		//=========================== SEEKER; 
		JPanel seekPane=new JPanel();
		seekPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()
		,"Seek: Chromosome - Genomic Position"));
		seekPane.setLayout (new BoxLayout (seekPane, BoxLayout.X_AXIS));
		optionsPane.add(seekPane);
		optionsPane.add (Box.createHorizontalGlue ());
		
		
		//=========================== CHROMOSOMA
        
		JPanel chrPanel=new JPanel(); chrPanel.setLayout (new BoxLayout (chrPanel, BoxLayout.X_AXIS));
		JPanel positionPanel=new JPanel(); positionPanel.setLayout (new BoxLayout (positionPanel, BoxLayout.X_AXIS));
		JPanel rightPositionPanel=new JPanel(); rightPositionPanel.setLayout (new BoxLayout (rightPositionPanel, BoxLayout.X_AXIS));
		JPanel initialPositionPanel=new JPanel(); 
		JPanel finalPositionPanel=new JPanel(); 
		initialPositionPanel.setLayout (new BoxLayout (initialPositionPanel, BoxLayout.X_AXIS));
		finalPositionPanel.setLayout (new BoxLayout (finalPositionPanel, BoxLayout.X_AXIS));
		positionPanel.add(rightPositionPanel);
		
		JLabel chrLabel=new JLabel("Chromosome: ");
		
	
		
		content.chrText= new JTextField();
		content.chrText.setEnabled(true);
		content.chrText.setMinimumSize(new Dimension(80, 25));
		content.chrText.setMaximumSize(new Dimension(80, 25));
		
		content.chromosomas=new String[1];
		try {
			// Lists the sequence names found in the file; a file that cannot be read or sought
			// fails the panel.
			FastSeeker fSeeker= new FastSeeker(this.c.gp.getFile());
			Set<String> chromosomasSet= fSeeker.getSequences();
			// The set's own iteration order is copied into a vector and then sorted in natural
			// String order, which compares character by character, so for example "chr10" sorts
			// before "chr2".
			Object[] chromosomasArrayObjects=chromosomasSet.toArray();
			// The array is sized to the set, replacing the one-element array created before the
			// try.
			content.chromosomas=new String[chromosomasSet.size()];
			Vector<String> chromosomasString= new Vector<String>(chromosomasSet.size());
			
			for (int i=0;i<chromosomasSet.size();i++){
				System.out.println("------>"+chromosomasArrayObjects[i].toString());
				chromosomasString.add(chromosomasArrayObjects[i].toString());
			}
			Collections.sort(chromosomasString);
			for (int i=0;i<chromosomasSet.size();i++){
				content.chromosomas[i]=chromosomasString.get(i);
			}
			
			
			
		} catch (IOException e) {
			// The constructor declares no checked exceptions, so the IOException is rethrown
			// unchecked and the panel is not built.
			throw new RuntimeException(e);
		}
		// Receives the whole index range, 0 to length-1, of the array already sorted above.
		content.quicksort(content.chromosomas, 0, content.chromosomas.length-1);
	
		
		
		//--------------------------------------------------------------------------------------------------------------
	    
		content.chromosomasCB = new JComboBox(content.chromosomas);
		
		// Built from a non-empty array, the combo box starts with its first name selected, which
		// the status label below reads. Choosing a chromosome resets the start field to 1 and the
		// paging state, then reloads the right panel from that chromosome's start.
		content.chromosomasCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
	    		 // getSelectedIndex is -1 when nothing is selected; that case skips the reload.
	    		 int selectedChromosome=c.chromosomasCB.getSelectedIndex();
	    		 if(selectedChromosome>=0){
	    			 c.gpText.setText("1");
	    			 firstPage();
	    			 c.rightPanel.updateTableNextChromosome(c.chromosomas[c.chromosomasCB.getSelectedIndex()]);
	    		 }
	       		 if(selectedChromosome<c.chromosomas.length){
	       			c.nextButton.setEnabled(true);
	       		 }
	       		 // Index 0 is the first chromosome, so there is none before it to go back to.
	       		 if(selectedChromosome==0){
	       			 c.lastButton.setEnabled(false);
	       		 }
	       		 
	       		 
	       		 
	    	}
	    });
		// BoxLayout honours the maximum size, which keeps the combo box from stretching across the
		// row.
		Dimension d=new Dimension(75, 25);
		content.chromosomasCB.setSize(d);
		content.chromosomasCB.setMaximumSize(d);

		
		
		
		
		
		chrPanel.add(chrLabel);
		chrPanel.add(content.chromosomasCB);
		seekPane.add(chrPanel);
		
		
		
		//=========================== GENOMIC POSITION

		JPanel gpPanel=new JPanel(); gpPanel.setLayout (new BoxLayout (gpPanel, BoxLayout.X_AXIS));
		// d is reassigned here and reused: both position fields get a 150 by 20 minimum size.
		JLabel gpLabel=new JLabel("Initial position: "); d=new Dimension(150, 20);
		
	

		content.gpText= new JTextField();
		content.gpText.setEnabled(true);
		content.gpText.setMinimumSize(d);
		content.gpText.setSize(d);
		initialPositionPanel.add(gpLabel);
		initialPositionPanel.add(content.gpText);
		
		JLabel gpLabelFinal=new JLabel("Final  position: ");
		content.gpFinalText= new JTextField();
		content.gpFinalText.setEnabled(true);
		content.gpFinalText.setMinimumSize(d);
		content.gpFinalText.setSize(d);
		
		//Add KeyListener
		   KeyListener kL=new KeyListener(){
			 public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ENTER) seek();
			 }
			  public void keyTyped(KeyEvent e) {}
			  public void keyReleased(KeyEvent e) {}
		   };
		   		   
	   	   content.gpFinalText.addKeyListener(kL);
	   	   content.gpText.addKeyListener(kL);
		  
		   finalPositionPanel.add(gpLabelFinal);
           finalPositionPanel.add(content.gpFinalText);
		   
		   rightPositionPanel.add(initialPositionPanel);
			rightPositionPanel.add(finalPositionPanel);
		   
		   
		// A 3-pixel gap separates the chromosome selector from the position fields.
		seekPane.add(Box.createRigidArea(new Dimension(3, 0)));
		
		seekPane.add(positionPanel);

		
		//========================SEEK
		JPanel buttonsPanel=new JPanel(); buttonsPanel.setLayout (new BoxLayout (buttonsPanel, BoxLayout.X_AXIS));
		JButton updateTableButton =new JButton("Seek");
		updateTableButton.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e){
			  seek();
		   }
		 });
		buttonsPanel.add(updateTableButton);	
		
		seekPane.add(buttonsPanel);

		JPanel movePane=new JPanel();
		movePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Chromosome"));
		movePane.setLayout (new BoxLayout (movePane, BoxLayout.X_AXIS));
		optionsPane.add(movePane);
		
		//=========================== CHROMOSOMAS
		JPanel buttonsPanel2=new JPanel();
	
		
		    // Previous starts disabled because the first chromosome is selected when the panel
		    // opens.
		    content.nextButton=new JButton("Next");
		    content.lastButton=new JButton("Previous");
		    nextChromosomeButtonListener nCListener= new nextChromosomeButtonListener(content);
		    content.nextButton.addActionListener(nCListener);
		    lastChromosomeButtonListener lCListener= new lastChromosomeButtonListener(content);
		    content.lastButton.addActionListener(lCListener);
		    content.lastButton.setEnabled(false);
		    buttonsPanel2.add(content.lastButton);
		    buttonsPanel2.add(content.nextButton);
		    movePane.add(buttonsPanel2);
		    
		    //--------------------------------------------------------------------------------------------------------
		    
		    JPanel movePositionPane=new JPanel();
		    movePositionPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Page"));
		    movePositionPane.setLayout (new BoxLayout (movePositionPane, BoxLayout.X_AXIS));
			optionsPane.add(movePositionPane);
			
			//=========================== PAGES
			JPanel buttonsPanel3=new JPanel();
		
			
		    content.lastPageButton=new JButton("Previous");
		    content.nextPageButton=new JButton("Next");
		    nextPosButtonListener nPListener=new nextPosButtonListener(content);
		    // Both page buttons start disabled; nothing in this constructor enables them.
		    content.nextPageButton.setEnabled(false);
		    content.nextPageButton.addActionListener(nPListener);
		    lastPosButtonListener lPListener=new lastPosButtonListener(content);
		    content.lastPageButton.addActionListener(lPListener);
		    content.lastPageButton.setEnabled(false);
		    buttonsPanel3.add(content.lastPageButton); 
		    buttonsPanel3.add(content.nextPageButton);
		   
		    movePositionPane.add(buttonsPanel3);
	 
        
		//=========================== Panel Bottom
		JPanel labelPanel=new JPanel();
		// Caps the status strip's height at 40 pixels.
		labelPanel.setMaximumSize(new Dimension(1000, 40));
		add(labelPanel,BorderLayout.SOUTH);
		    	
		// The label shows a 21-position window counted from one: with genomicPosition 0 it reads
		// [1,21], while the start field set below shows the raw value, 0.
		content.currentLabel=new JLabel("Viewing chromosoma "+ content.chromosomas[content.chromosomasCB.getSelectedIndex()]+" at positions ["+Integer.toString(content.genomicPosition+1)+","+Integer.toString(content.genomicPosition+21)+"]");
		labelPanel.add(content.currentLabel);
       	//---------------------------------------------------------------------------------------------------------------
		content.gpText.setText(Integer.toString(content.genomicPosition));
		
		
		 // getResource returns null for a missing icon and the ImageIcon constructor then throws;
		 // the empty catch leaves the buttons as text, and every step after the failing one,
		 // including the text placement, is skipped.
		 try{
		    	
			   	ImageIcon iC=new ImageIcon(getClass().getResource("icons/seek.gif"));
			   	updateTableButton.setIcon(iC);
				
		    	iC=new ImageIcon(getClass().getResource("icons/1leftarrow.png"));
			    content.lastPageButton.setIcon(iC);
			    
			    iC=new ImageIcon(getClass().getResource("icons/1rightarrow.png"));
			    content.nextPageButton.setIcon(iC);
			    
			    iC=new ImageIcon(getClass().getResource("icons/1leftarrow.png"));
			    content.lastButton.setIcon(iC);
			    
			    iC=new ImageIcon(getClass().getResource("icons/1rightarrow.png"));
			    content.nextButton.setIcon(iC);
			    
			    // Text sits left of the icon, so the right arrow ends up on the outer side of both
			    // Next buttons.
			    content.nextButton.setHorizontalTextPosition(SwingConstants.LEFT); 
			    content.nextPageButton.setHorizontalTextPosition(SwingConstants.LEFT); 
		    }catch (Exception ex){}
		
	}
	
	/**
	 * Moves the selection one chromosome forward and reloads from its start. The tests use
	 * selectedChromosome+1: equal to length means the last one is already selected, so Next is
	 * disabled and nothing moves; above 0 means a valid selection, so Previous is enabled. With 3
	 * names at index 1, the selection becomes 2.
	 */
	public class nextChromosomeButtonListener implements ActionListener{
		    /**
		     * Same viewer as the outer panel's c, passed in through the constructor.
		     */
		    GPFilesViewer c;
		    
		    public nextChromosomeButtonListener (GPFilesViewer content){c=content;}
		    public void actionPerformed(ActionEvent e) {
		    	int selectedChromosome=c.chromosomasCB.getSelectedIndex();
		    	
		    	if((selectedChromosome+1)==c.chromosomas.length){
		    		c.nextButton.setEnabled(false);
		    	}
		    	if((selectedChromosome+1)>0){
		    		c.lastButton.setEnabled(true);
		    	}
		    	if((selectedChromosome+1)!=(c.chromosomas.length)){
		    		c.chromosomasCB.setSelectedIndex(selectedChromosome+1);
		    		firstPage();
		    		c.rightPanel.updateTableNextChromosome(c.chromosomas[c.chromosomasCB.getSelectedIndex()]);
		    	}
		    }
	}
	
	/**
	 * Moves the selection one chromosome back, resets the start field to 1 and the paging state,
	 * and reloads the right panel from that chromosome's start, then re-enables Next.
	 */
	public class lastChromosomeButtonListener implements ActionListener{
		    GPFilesViewer c;
		    public lastChromosomeButtonListener (GPFilesViewer content){c=content;}
		    public void actionPerformed(ActionEvent e) {
		    	 int selectedChromosome=c.chromosomasCB.getSelectedIndex();
		    	 if(selectedChromosome>=0){
		    		 c.chromosomasCB.setSelectedIndex(selectedChromosome-1);
		    		 c.gpText.setText("1");
		    		 firstPage();
		    		 c.rightPanel.updateTableNextChromosome(c.chromosomas[c.chromosomasCB.getSelectedIndex()]);
		    	 }
		    	 if(selectedChromosome<(c.chromosomas.length)){
		    		c.nextButton.setEnabled(true);
		    	 }
		    	 if(selectedChromosome==0){
		    		 c.lastButton.setEnabled(false);
		    	 }
		    	 
		    }
	}
	
	/**
	 * Reads the next page from where the right panel's iterator stands.
	 */
	public class nextPosButtonListener implements ActionListener{
		    GPFilesViewer c;
		    public nextPosButtonListener (GPFilesViewer content){c=content;}
		    public void actionPerformed(ActionEvent e) {
		    	c.rightPanel.nextPage();
		    }
	}
	
	/**
	 * Goes back one page, to the start the right panel recorded for it.
	 */
	public class lastPosButtonListener implements ActionListener{
		    GPFilesViewer c;
		    
		    public lastPosButtonListener (GPFilesViewer content){c=content;}
		    public void actionPerformed(ActionEvent e) {
		    	try{
		    		// Reads the start recorded under page-1 before decrementing, so on page 3 it
		    		// reloads from the start stored for page 2.
		    		Integer posicion= c.pageToGenomicPosition.get(c.page-1);
		    		c.page--;
			    	c.rightPanel.lastPage(c.chromosomas[c.chromosomasCB.getSelectedIndex()], posicion.intValue());
		    	}catch (Exception ex){
		    		// no previous page recorded
		    	}
		    }
	}
	

	
	//*********************SEEKS 
	
	public void seek(){
		// Paging restarts before the new load, so Previous page and the recorded starts no longer
		// point into the old view.
		firstPage();
		String chromosome= c.chromosomas[c.chromosomasCB.getSelectedIndex()];
		
		c.lastPageButton.setEnabled(false);
		
		// A start that is not an integer, whether empty, letters or beyond int range, falls back
		// to 1.
		try{
			c.genomicPosition=Integer.valueOf(c.gpText.getText());
		}catch (Exception ex){
			c.genomicPosition=1;
		}
		try{
			// A missing or bad end gives a 20-position window after the start: start 100 gives end
			// 120, and a bad start with a bad end gives 1 and 21.
			c.genomicPositionFinal=Integer.valueOf(c.gpFinalText.getText());
		}catch (Exception ex){
			c.genomicPositionFinal=c.genomicPosition+20;
		}
		
		System.out.println("Chromosome "+chromosome);
		System.out.println("Genomic Position "+c.genomicPosition);
		System.out.println("Final Genomic Position (no cambia) "+c.genomicPositionFinal);
		// Only the start is passed here; the end is left on the viewer in genomicPositionFinal.
		c.rightPanel.updateTable(chromosome, c.genomicPosition);
		
		// Shows the typed or defaulted bounds as they are, without the +1 offset the constructor's
		// label applies.
		c.currentLabel.setText("Viewing chromosoma "+ c.chromosomas[c.chromosomasCB.getSelectedIndex()]+" at positions ["+Integer.toString(c.genomicPosition)+","+Integer.toString(c.genomicPositionFinal)+"]");
	}
	
	/**
	 * Paging starts again at page 1: the right panel records each page's start from there.
	 */
	private void firstPage(){
		// Clearing the map drops every recorded page start, so Previous page cannot lead back into
		// an earlier view.
		c.page=1;
		c.pageToGenomicPosition.clear();
		c.lastPageButton.setEnabled(false);
	}

}
