/*
 * Lets the user split a list of named strains into two groups, Class A and Class B, shown as three
 * side-by-side lists with a column of move buttons between each pair. Every strain starts in the
 * middle list wrapped together with its position in the constructor's names array. Moving a strain
 * keeps that wrapper, so getClassAIndexes and getClassBIndexes can report the original positions.
 * Each button action that actually moves something ends by calling fireStateChanged to notify
 * registered ChangeListeners.
 */
package es.pelvefen.ei.sing.bi.gui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.action.AbstractActionExt;

public class StrainSelector  extends JPanel{

	private static final long serialVersionUID = 1L;
	
	private static final ImageIcon ICON_ADD_ALL_LEFT 		= new ImageIcon(StrainSelector.class.getResource("images/AddAllLeft.png"));
	private static final ImageIcon ICON_ADD_LEFT 			= new ImageIcon(StrainSelector.class.getResource("images/AddLeft.png"));
	private static final ImageIcon ICON_ADD_ALL_RIGHT 		= new ImageIcon(StrainSelector.class.getResource("images/AddAllRight.png"));
	private static final ImageIcon ICON_ADD_RIGHT 			= new ImageIcon(StrainSelector.class.getResource("images/AddRight.png"));
	
	private final JList listClassA;
	private final JList listClassB;
	private final JList listStrains;

	/**
	 * The three models are the only selection state; ButtonsPanel reaches them through each list's
	 * getModel and casts them back to DefaultListModel.
	 */
	private final DefaultListModel listClassAModel;
	private final DefaultListModel listClassBModel;
	private final DefaultListModel listStrainsModel;
	
	/**
	 * names must not be null; each entry becomes one strain whose index is its array position, so
	 * two equal names still stay separate entries.
	 */
	public StrainSelector(String[] names){
		super();
		
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		// Create models
		this.listClassAModel 	= new DefaultListModel();
		this.listStrainsModel 	= new DefaultListModel();
		this.listClassBModel 	= new DefaultListModel();
		
		this.listClassA 	= new JList(this.listClassAModel);
		this.listStrains 	= new JList(this.listStrainsModel);
		this.listClassB 	= new JList(this.listClassBModel);
		
		// Initial strains
		for (int i=0;i<names.length;i++)
			this.listStrainsModel.add(i, new StrainIndex(names[i],i));
		
		JScrollPane scrollListClassA 	= new JScrollPane(this.listClassA);
	    JScrollPane scrollListStrains 	= new JScrollPane(this.listStrains);
	    JScrollPane scrollListClassB 	= new JScrollPane(this.listClassB);
	    
	    // Giving preferred, minimum and maximum the same 100x150 size stops BoxLayout from
	    // stretching the lists; the glue added first and last takes up spare width so the row
	    // stays centred.
	    Dimension size = new Dimension(100,150);
	    scrollListClassA.setPreferredSize(size);
	    scrollListClassA.setSize(size);
	    scrollListClassA.setMinimumSize(size);
	    scrollListClassA.setMaximumSize(size);
	    scrollListStrains.setPreferredSize(size);
	    scrollListStrains.setSize(size);
	    scrollListStrains.setMinimumSize(size);
	    scrollListStrains.setMaximumSize(size);
	    scrollListClassB.setPreferredSize(size);
	    scrollListClassB.setSize(size);
	    scrollListClassB.setMinimumSize(size);
	    scrollListClassB.setMaximumSize(size);
	    
		this.add(Box.createHorizontalGlue());
		
		JXTitledPanel classAPanel = new JXTitledPanel("Class A", scrollListClassA);
		this.add(classAPanel);
		
		// With leftToRight true, Class A is the origin and Strains the destiny, so "add" pulls
		// selected strains into Class A.
		this.add(new ButtonsPanel(listClassA, listStrains, true));

		this.add(new JXTitledPanel("Strains", scrollListStrains));
		
		// With leftToRight false, the right list (Class B) becomes the origin, so in both panels
		// the origin is a class list and the destiny is Strains.
		this.add(new ButtonsPanel(this.listStrains, this.listClassB, false));
		
		this.add(new JXTitledPanel("Class B", scrollListClassB));
		
		this.add(Box.createHorizontalGlue());
	}
	
	public void addChangeListener(ChangeListener l) {this.listenerList.add(ChangeListener.class, l);}
	public void removeChangeListener(ChangeListener l) {this.listenerList.remove(ChangeListener.class, l);}
	public ChangeListener[] getChangeListeners() {return (ChangeListener[])listenerList.getListeners(ChangeListener.class);}

	/**
	 * getListenerList alternates class objects and listeners; the instanceof test skips the class
	 * slots and notifies each ChangeListener from front to back.
	 */
	protected void fireStateChanged() {
		ChangeEvent changeEvent = new ChangeEvent(this);
		Object[] listeners = listenerList.getListenerList();
		for (Object listener : listeners)
			if (listener instanceof ChangeListener)
				((ChangeListener)listener).stateChanged(changeEvent);
	}
	
	/**
	 * Returns the original names positions in the model's current order, which is the order of
	 * moving; e.g. with names {x,y,z}, moving z and then x gives {2,0}, and an empty class gives
	 * an empty array.
	 */
	public int[] getClassAIndexes(){
		int[] classA = new int[this.listClassAModel.size()]; 
		for (int i=0;i<classA.length;i++){
			classA[i] = ((StrainIndex)listClassAModel.get(i)).index; 
		}
		return classA;
	}
	
	public int[] getClassBIndexes(){
		int[] classB = new int[this.listClassBModel.size()]; 
		for (int i=0;i<classB.length;i++){
			classB[i] = ((StrainIndex)listClassBModel.get(i)).index; 
		}
		return classB;
	}

	/**
	 * toString supplies the text JList shows; there is no equals override, so removeElement in the
	 * buttons matches the exact instance.
	 */
	private static final class StrainIndex {
		public final String strain;
		public final int index;
		
		public StrainIndex(String strain, int index){
			this.strain = strain;
			this.index = index;
		}
		
		@Override
		public String toString() {
			return strain;
		}
	}
	
	private final class ButtonsPanel extends JPanel{
		private static final long serialVersionUID = 1L;
		
		public ButtonsPanel(final JList leftList, final JList rightList, boolean leftToRight){
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			// "Add" moves items from the destiny list into the origin list, "remove" the other way round
			final JList originList = leftToRight?leftList:rightList;  
			final JList destinyList = leftToRight?rightList:leftList;
			
			final DefaultListModel originModel = (DefaultListModel)originList.getModel();
			final DefaultListModel destinyModel = (DefaultListModel)destinyList.getModel();
			
			// Arrows point the way items travel: with leftToRight true, "add" moves into the left
			// list and uses AddLeft, and "remove" moves right.
			final Icon addIcon = leftToRight?ICON_ADD_LEFT:ICON_ADD_RIGHT;
			final Icon addAllIcon = leftToRight?ICON_ADD_ALL_LEFT:ICON_ADD_ALL_RIGHT;
			final Icon removeIcon = leftToRight?ICON_ADD_RIGHT:ICON_ADD_LEFT;
			final Icon removeAllIcon = leftToRight?ICON_ADD_ALL_RIGHT:ICON_ADD_ALL_LEFT;
			
			final JButton addButton = new JButton(new AbstractActionExt("",addIcon) {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					if (!destinyList.isSelectionEmpty()){
						// The selected values are copied into an array before any removal, so
						// shrinking the model does not disturb the loop.
						Object elements[] = destinyList.getSelectedValues();
						
						for (Object element:elements){
							destinyModel.removeElement(element);
							originModel.addElement(element);
						}
						
						StrainSelector.this.fireStateChanged();
					}
				}
			});
			
			final JButton addAllButton = new JButton(new AbstractActionExt("",addAllIcon) {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					// The guard means no change event fires when there is nothing to move.
					if (!destinyModel.isEmpty()){
						// The snapshot is taken before clearing the model, otherwise nothing would
						// be left to copy across.
						Object elements[] = destinyModel.toArray();
						destinyModel.removeAllElements();
						
						for (Object element:elements){
							originModel.addElement(element);
						}
						
						StrainSelector.this.fireStateChanged();
					}
				}
			});
			
			final JButton removeButton = new JButton(new AbstractActionExt("",removeIcon) {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					if (!originList.isSelectionEmpty()){
						Object elements[] = originList.getSelectedValues();
						
						for (Object element:elements){
							originModel.removeElement(element);
							destinyModel.addElement(element);
						}
						
						StrainSelector.this.fireStateChanged();
					}
				}
			});

			final JButton removeAllButton = new JButton(new AbstractActionExt("",removeAllIcon) {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					if (!originModel.isEmpty()){
						Object elements[] = originModel.toArray();
						originModel.removeAllElements();
						
						for (Object element:elements){
							destinyModel.addElement(element);
						}
						StrainSelector.this.fireStateChanged();
					}
				}
			});
			
			Dimension sizeButtons = new Dimension(24,24);
			// All four buttons are drawn borderless as bare 24x24 icons with a hand cursor.
			for (JButton button : new JButton[]{addButton,addAllButton,removeButton,removeAllButton}){
				button.setBorderPainted(false);
				button.setContentAreaFilled(false);
				button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				button.setSize(sizeButtons);
				button.setPreferredSize(sizeButtons);
				button.setMinimumSize(sizeButtons);
				button.setMaximumSize(sizeButtons);
			}
			
			// Glue above and below centres the button column vertically.
			this.add(Box.createVerticalGlue());
			this.add(addButton);
			this.add(addAllButton);
			this.add(removeButton);
			this.add(removeAllButton);
			this.add(Box.createVerticalGlue());
		}
	}
}
