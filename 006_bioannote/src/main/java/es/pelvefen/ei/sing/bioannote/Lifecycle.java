/*
 * Plugin start-up that wires the annotation tool into the AIBench workbench by registering
 * clipboard and workbench listeners, filling the toolbar and menu, installing the clipboard tree
 * mouse listener and defining BeanShell functions. The annotatefile operation starts disabled, and
 * BringViewListener switches it on and off as SourceText items come and go, gated on
 * isServerStarted. If the code location string contains a space, start stops early after disabling
 * the loading operations. In that case the help button, browser platform initialisation and
 * ontology download are skipped.
 */
package es.pelvefen.ei.sing.bioannote;

import bsh.EvalError;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardListener;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.interfaces.WorkbenchListener;
import es.pelvefen.ei.sing.aibench.shell.AIBenchInterpreter;
import es.pelvefen.ei.sing.bioannote.data.AnnotatedText;
import es.pelvefen.ei.sing.bioannote.data.SourceText;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceConnection;
import es.pelvefen.ei.sing.bioannote.medicalface.NCBOOntologiesReader;
import es.pelvefen.ei.sing.bioannote.scripts.BioAnnoteBeanShell;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.lobobrowser.main.PlatformInit;
import org.platonos.pluginengine.PluginLifecycle;

/**
 * Sets up the workbench, toolbar, shell functions and listeners when the plugin starts.
 */
public class Lifecycle extends PluginLifecycle
{
    public void start()
    {
        Core.getInstance().getClipboard().addClipboardListener(
            new BringViewListener());
        
        Workbench.getInstance().addWorkbenchListener(new MyWorkBenchListener());
        
     // add buttons to toolbar
        Workbench.getInstance().getToolBar().add(new JButton(new ShowShellAction()));
        Workbench.getInstance().getToolBar().add(Box.createRigidArea(new Dimension(10, 0)));
        Workbench.getInstance().getToolBar().add(new JButton(new ClearClipboardAction()));
        
        AboutFrame.getInstance().addToJToolbar( Workbench.getInstance().getToolBar());

        Workbench.getInstance().getMainFrame().setIconImage( new ImageIcon(this.getClass().getResource("/icons/annotator-icon-3.png")).getImage());
        
        ClipboardViewsMouseListener.setAsDefaultClipboardTreeListener();
        
        AboutFrame.getInstance().addToJMenubar(Workbench.getInstance().getMenuBar());

        // Kept off until the clipboard holds a SourceText and the annotation server answers; see
        // BringViewListener.
        Core.getInstance().disableOperation("annotation.annotatefile");

        // Each eval defines functions in the shared interpreter. The first EvalError skips the
        // remaining definitions and is only printed, so start carries on.
        try{
            AIBenchInterpreter.getInstance().getInterpreter().eval(BioAnnoteBeanShell.getLoadDirectoryFunction());
            AIBenchInterpreter.getInstance().getInterpreter().eval(BioAnnoteBeanShell.getAnnotateallFunction());
            AIBenchInterpreter.getInstance().getInterpreter().eval(BioAnnoteBeanShell.getClearClipboardFunction());
            AIBenchInterpreter.getInstance().getInterpreter().eval(BioAnnoteBeanShell.getClearAnnotationsFunction());
            
        }catch(EvalError ee){
            ee.printStackTrace();
        }
        
        //Maximize JFrame Principal size
        Workbench.getInstance().getMainFrame().setExtendedState(JFrame.MAXIMIZED_BOTH);
        
        String path = this.getApplicationDirectory();
        // The test is on the code source URL string. Returning here skips every later step of
        // start.
        if (path.contains(" ")) {
        	JOptionPane.showMessageDialog(Workbench.getInstance().getMainFrame(), "Please run the program in a directory with no withespaces in the path", "Application directory error", JOptionPane.ERROR_MESSAGE);
        	System.out.println("PATH = " + path);
            Core.getInstance().disableOperation("annotation.newannotation");
            Core.getInstance().disableOperation("annotation.loadfile");
            Core.getInstance().disableOperation("annotation.loadxmlfile");
            Core.getInstance().disableOperation("annotation.annotatefile");
            return;
        }
        
        // Help Button
        Workbench.getInstance().getToolBar().add(new JButton("Help")
        {
			private static final long serialVersionUID = 1L;
			{
				// The instance initializer of this anonymous JButton wires the click to the
				// workbench help and sets the button icon.
				addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent arg0)
					{
						Workbench.getInstance().showHelp();
					}
				});
				setIcon(new ImageIcon(this.getClass().getResource("/icons/help-contents.png")));
			}
        });
        
        // Loggers initialization
        try {
			PlatformInit.getInstance().initLogging(false);
			PlatformInit.getInstance().initOtherProperties();
	        PlatformInit.getInstance().initProtocols();
	        PlatformInit.getInstance().initExtensions();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        /* Request to NCBO to download the ontology list */
        new Thread(new Runnable() {
			
			@Override
			public void run() {
		        // Runs on its own thread so start returns without waiting for the NCBO request.
		        NCBOOntologiesReader.getOntologies();
			}
		}).start();
        
    }
    
    /**
     * Enables annotatefile when a SourceText exists and the server answers, disables it when none
     * remain, and opens views for newly added texts.
     */
    private class BringViewListener implements ClipboardListener
    {
        public void elementAdded(ClipboardItem item)
        {
            // Evaluated on every addition. The size test comes first, so the HTTP probe in
            // isServerStarted runs only while a SourceText is present.
            if ((Core.getInstance().getClipboard().getItemsByClass(SourceText.class).size() >= 1) && isServerStarted())
                Core.getInstance().enableOperation("annotation.annotatefile");
            
            List<Class<?>> autoOpenClasses = new LinkedList<Class<?>>();
            autoOpenClasses.add(AnnotatedText.class);
            autoOpenClasses.add(SourceText.class);
            
            // isAssignableFrom also matches subclasses of AnnotatedText and SourceText, so their
            // items are opened in a view as soon as they are added.
            for (Class<?> autoOpen : autoOpenClasses)
                if (autoOpen.isAssignableFrom((item.getUserData().getClass())))
                    Workbench.getInstance().showData(item);
        }
        
        public void elementRemoved(ClipboardItem item)
        {
            // Disabling needs no server check; the operation goes off once the last SourceText
            // item leaves the clipboard.
            if (Core.getInstance().getClipboard().getItemsByClass(SourceText.class).size() < 1)
                Core.getInstance().disableOperation("annotation.annotatefile");
        }
    }
    
    /**
     * Only dataClosed does anything; the other callbacks are empty.
     */
    private class MyWorkBenchListener implements WorkbenchListener {

		@Override
		public void componentAdded(String arg0, String arg1, String arg2,
				JComponent arg3) {
		}

		@Override
		public void componentRemoved(String arg0, JComponent arg1) {}

		/**
		 * Clears the view of a closed item that holds a SourceText; other user data is ignored.
		 */
		@Override
		public void dataClosed(ClipboardItem item) {
			if (item.getUserData() instanceof SourceText)
				((SourceText)item.getUserData()).setView(null);
		}

		@Override
		public void dataHidded(ClipboardItem arg0) {}

		@Override
		public void dataShowed(ClipboardItem arg0) {}
		
	}
    
    /**
     * appDir is always null here, so the method returns the string form of the URL the class was
     * loaded from, such as a jar or classes directory location.
     */
    public String getApplicationDirectory() {
		File appDir = null;
        
        if (appDir == null) {
        	ProtectionDomain pd = this.getClass().getProtectionDomain();
    		CodeSource cs = pd.getCodeSource();
    		
    		URL url = cs.getLocation();
       		
            return url.toString();
        } else {
            return "";
        }
    }

	/**
	 * Checks if the annotation server has already started
	 * 
	 * @return true if the server has been initialized, false otherwise
	 */
	public static synchronized boolean isServerStarted() {
		// Synchronized and static, so concurrent probes run one after another. Only a 200 response
		// counts as started: a 404 or 503, for example, returns false. Any IOException also
		// returns false, including a malformed server URL or a refused connection.
		try {
			URL url;
			url = new URL(MedicalFaceConnection.getServerURL());

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			int code = connection.getResponseCode();
			
			if (code != 200)
				return false;
			
			return true;
		} catch (IOException e) {
			return false;
		}
	}

}
