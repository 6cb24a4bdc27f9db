/*
 * Builds the label that shows a parameter's description, either as a help icon with the text as
 * its tooltip or as plain text, depending on a workbench configuration property.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs;

import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamsWindow;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class WorkbenchUtils {
	public static JComponent createDescriptionComponent(String description) {
		String showHelpAsIcon = Workbench.CONFIG.getProperty("paramswindow.showhelpicon");
		
		// Icon mode needs the property to equal true, ignoring case, and a non-empty description;
		// description must not be null, since equals is called on it.
		if (showHelpAsIcon != null && showHelpAsIcon.equalsIgnoreCase("true") && !description.equals("")) {
			JLabel commentLabel = new JLabel();
			// The image is loaded from the classpath through ParamsWindow's class.
			commentLabel.setIcon(new ImageIcon(ParamsWindow.class.getResource("/images/dialog-help.png")));
			commentLabel.setToolTipText(description);
			return commentLabel;
		} else {
			return new JLabel(description);
		}
	}
}
