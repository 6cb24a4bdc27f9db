/*
 * Toolbar action that opens a window holding one shared shell component. It disables itself while
 * that window is open and re-enables when the user closes it.
 */
package es.pelvefen.ei.sing.bioannote;

import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.aibench.shell.ShellComponent;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * An action that opens the BeanShell console in its own window
 *
 */
public class ShowShellAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    private static final ImageIcon IMAGE_SHELL = new ImageIcon(ShowShellAction.class.getResource("/icons/terminal.png"));
    /**
     * One static component serves every instance. A Swing component has only one parent, so adding
     * it to a new frame detaches it from any earlier one.
     */
    public static JComponent shell = new ShellComponent();
    
    public ShowShellAction()
    {
        super("Show shell", IMAGE_SHELL);
        putValue(SHORT_DESCRIPTION, "Show shell");
    }
    
    public void actionPerformed(ActionEvent e)
    {
    	final JFrame frame = new JFrame();
		// The minimum size is half the main window; for example, 1600x900 gives 800x450.
		frame.setMinimumSize(new Dimension(Workbench.getInstance().getMainFrame().getWidth()/2, Workbench.getInstance().getMainFrame().getHeight()/2));
		
		
		frame.add(shell);
		
		frame.setVisible(true);
		frame.setIconImage(new ImageIcon(getClass().getResource("/icons/annotator-icon-3.png")).getImage());
		frame.setTitle("BioAnnote - BeanShell");
		frame.setLocationRelativeTo(null);
		
		// Registered after setVisible, but the opened event is queued, so when this runs on the
		// event thread the listener still receives it.
		frame.addWindowListener(new WindowListener() {
			
			@Override
			public void windowOpened(WindowEvent arg0) {
				ShowShellAction.this.setEnabled(false);
				
			}
			
			@Override
			public void windowIconified(WindowEvent arg0) {
				
				
			}
			
			@Override
			public void windowDeiconified(WindowEvent arg0) {
				
				
			}
			
			@Override
			public void windowDeactivated(WindowEvent arg0) {
				
				
			}
			
			@Override
			public void windowClosing(WindowEvent arg0) {
				// Re-enabled on closing rather than closed. The frame keeps the default close
				// operation, which hides it.
				ShowShellAction.this.setEnabled(true);
				
			}
			
			@Override
			public void windowClosed(WindowEvent arg0) {
				
				
			}
			
			@Override
			public void windowActivated(WindowEvent arg0) {
				
				
			}
		});

    } // actionPerformed
}
