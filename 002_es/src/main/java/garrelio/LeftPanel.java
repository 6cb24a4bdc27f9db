package garrelio;

/**
 * 
 * The left panel of {@link GarreLio}.
 *
 */

public interface LeftPanel {
	/**
	 * Lets callers ask the panel to repaint itself.
	 */
	public abstract void repaint();
}
