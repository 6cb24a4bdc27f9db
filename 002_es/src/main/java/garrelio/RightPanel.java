package garrelio;

/**
 * Contract for the central panel the viewer shows below the navigation panel.
 */
public interface RightPanel 
{
	
	/**
	 * Repaints this component.
	 */
	public abstract  void repaint();
	
	public abstract void remove(GarreLio pdv);
	
	public abstract void add(GarreLio pdv);
	/**
	 * Updates the content of this panel with data 
	 * from the given position.
	 * @param pos is the a position from witch the panel will be actualised
	 */
	public abstract void updateTable(String pos, int flag);
	
	/**
	 * Updates the content of this panel with data 
	 * from the given position.
	 * @param pos is the a position from witch the panel will be actualised.
	 */
	public abstract void updateTableNextChromosome(String pos);
	
	
}
