package es.pelvefen.ei.sing.bioannote.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab header with the tab's title and a button that closes the tab.
 */
public class ButtonTabComponent extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Shown before browser tab titles; every other type gets Resources.ICON_TAB_ANNOTATED.
	 */
	private static final ImageIcon ICON_PAGE = new ImageIcon(ButtonTabComponent.class.getResource("/icons/BioTextViewer/page_html.PNG"));

	/** Type of the header of a browser tab; any other type is an annotation tab. */
	private static final int BROWSER_TAB = 1;

	private final JTabbedPane pane;

	/**
	 * The title is read from the pane when the header is painted, so the header must be set on a tab
	 * of that pane.
	 * 
	 * @param type 0 for an annotation tab, 1 for a browser tab, which decides the icon shown before
	 *            the title
	 */
	public ButtonTabComponent(final JTabbedPane pane, int type) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.pane = pane;
		setOpaque(false);

		// The title is read at each paint, so setTitleAt on the pane shows at once; it is null
		// until the header is on a tab.
		JLabel title = new JLabel() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getText() {
				int i = pane.indexOfTabComponent(ButtonTabComponent.this);
				return i == -1 ? null : pane.getTitleAt(i);
			}
		};
		title.setIcon(type == BROWSER_TAB ? ICON_PAGE : Resources.ICON_TAB_ANNOTATED);
		title.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(title);

		JButton close = new JButton("x");
		close.setToolTipText("Close this tab");
		close.setBorder(BorderFactory.createEmptyBorder());
		close.setContentAreaFilled(false);
		// Not focusable, so clicking x leaves keyboard focus where it was.
		close.setFocusable(false);
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeTab();
			}
		});
		add(close);
	}

	/**
	 * Removes the tab this header belongs to.
	 */
	private void closeTab() {
		// The index is looked up at click time, because removing earlier tabs shifts it.
		int i = this.pane.indexOfTabComponent(this);
		if (i != -1) {
			this.pane.remove(i);
		}
	}
}
