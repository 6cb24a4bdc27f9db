/*
 * Stand-in for the workbench host framework: the main window: menus (File, then those of the operation
 * paths), tool bar, the clipboard tree on the left and the views of the shown items in tabs.
 */
package es.pelvefen.ei.aibench.workbench;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.workbench.interfaces.WorkbenchListener;
import es.pelvefen.ei.aibench.workbench.tree.AIBenchJTreeManager;

public class MainWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	private final JToolBar toolBar;
	private final JTabbedPane tabs = new JTabbedPane();
	private final Map<ClipboardItem, JComponent> tabOf = new LinkedHashMap<ClipboardItem, JComponent>();
	private final Map<ClipboardItem, List<Component>> viewsOf = new LinkedHashMap<ClipboardItem, List<Component>>();
	private ClipboardItem selected;

	MainWindow(String title, JMenuBar menuBar, JToolBar toolBar, AIBenchJTreeManager treeManager) {
		super(title);
		this.toolBar = toolBar;
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setJMenuBar(menuBar);
		JScrollPane treeScroll = new JScrollPane(treeManager.getAIBenchClipboardTree());
		treeScroll.setPreferredSize(new Dimension(240, 400));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, tabs);
		split.setDividerLocation(240);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				ClipboardItem now = itemOf(tabs.getSelectedComponent());
				if (selected != null && selected != now && tabOf.containsKey(selected)) {
					for (WorkbenchListener l : Workbench.getInstance().getListeners()) l.dataHidded(selected);
				}
				selected = now;
			}
		});
		setSize(1000, 700);
		setLocationRelativeTo(null);
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	/** The open view components of the item; empty when it is not shown. */
	public List<Component> getDataViews(ClipboardItem item) {
		List<Component> views = viewsOf.get(item);
		return views == null ? new ArrayList<Component>() : new ArrayList<Component>(views);
	}

	private ClipboardItem itemOf(Component tab) {
		for (Map.Entry<ClipboardItem, JComponent> e : tabOf.entrySet()) {
			if (e.getValue() == tab) return e.getKey();
		}
		return null;
	}

	void showData(final ClipboardItem item) {
		JComponent tab = tabOf.get(item);
		if (tab == null) {
			List<Component> views = createViews(item);
			if (views.size() == 1) {
				tab = (JComponent) views.get(0);
			} else {
				JTabbedPane inner = new JTabbedPane(JTabbedPane.BOTTOM);
				for (Component c : views) inner.addTab(c.getName(), c);
				tab = inner;
			}
			tabOf.put(item, tab);
			viewsOf.put(item, views);
			tabs.addTab(item.getName(), tab);
			tabs.setTabComponentAt(tabs.indexOfComponent(tab), tabLabel(item));
			for (WorkbenchListener l : Workbench.getInstance().getListeners()) {
				l.componentAdded("view:" + item.getName(), item.getName(), item.getName(), tab);
			}
		}
		tabs.setSelectedComponent(tab);
		for (WorkbenchListener l : Workbench.getInstance().getListeners()) l.dataShowed(item);
	}

	private JComponent tabLabel(final ClipboardItem item) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		panel.setOpaque(false);
		Object data = item.getUserData();
		JLabel label = new JLabel(item.getName(), Workbench.getInstance().getDataTypeIcon(data == null ? Object.class : data.getClass()), JLabel.LEFT);
		JButton close = new JButton("x");
		close.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		close.setContentAreaFilled(false);
		close.setToolTipText("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeData(item);
			}
		});
		panel.add(label);
		panel.add(close);
		return panel;
	}

	void closeData(ClipboardItem item) {
		JComponent tab = tabOf.remove(item);
		viewsOf.remove(item);
		if (tab == null) return;
		tabs.remove(tab);
		if (selected == item) selected = null;
		for (WorkbenchListener l : Workbench.getInstance().getListeners()) {
			l.dataClosed(item);
			l.componentRemoved("view:" + item.getName(), tab);
		}
	}

	/** The registered views of the item's class (a default view when there are none). */
	private List<Component> createViews(ClipboardItem item) {
		List<Component> result = new ArrayList<Component>();
		Object data = item.getUserData();
		if (data != null) {
			for (Workbench.ViewEntry entry : Workbench.getInstance().getViews(data.getClass())) {
				Component view;
				try {
					view = createView(entry, data);
				} catch (Throwable t) {
					Throwable cause = t.getCause() != null ? t.getCause() : t;
					cause.printStackTrace();
					JTextArea text = new JTextArea("The view " + entry.componentClass + " failed:\n" + cause);
					text.setEditable(false);
					view = new JScrollPane(text);
				}
				view.setName(entry.name != null ? entry.name : entry.componentClass.substring(entry.componentClass.lastIndexOf('.') + 1));
				result.add(view);
			}
		}
		if (result.isEmpty()) {
			Component view = new DefaultDataView(data);
			view.setName("Data");
			result.add(view);
		}
		return result;
	}

	private static Component createView(Workbench.ViewEntry entry, Object data) throws Exception {
		Class<?> c = Class.forName(entry.componentClass, true, entry.datatype.getClassLoader());
		for (Constructor<?> constructor : c.getConstructors()) {
			Class<?>[] types = constructor.getParameterTypes();
			if (types.length == 1 && types[0].isInstance(data)) return (Component) constructor.newInstance(data);
		}
		return (Component) c.getConstructor().newInstance();
	}

	/** A menu bar with the File menu (Exit). */
	static JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		file.add(exit);
		bar.add(file);
		return bar;
	}

	/** Adds the operation's item under the menus of its path ("Operations" when it has none). */
	static JMenuItem addOperation(JMenuBar bar, OperationDefinition<?> op) {
		List<String> path = new ArrayList<String>();
		for (String p : op.getPath().split("/")) {
			if (p.trim().length() > 0) path.add(p.trim());
		}
		if (path.isEmpty()) path.add("Operations");
		JMenu menu = null;
		for (int i = 0; i < bar.getMenuCount() && menu == null; i++) {
			if (bar.getMenu(i) != null && path.get(0).equals(bar.getMenu(i).getText())) menu = bar.getMenu(i);
		}
		if (menu == null) {
			menu = new JMenu(path.get(0));
			bar.add(menu);
		}
		for (String name : path.subList(1, path.size())) {
			JMenu sub = null;
			for (Component c : menu.getMenuComponents()) {
				if (c instanceof JMenu && name.equals(((JMenu) c).getText())) sub = (JMenu) c;
			}
			if (sub == null) {
				sub = new JMenu(name);
				menu.add(sub);
			}
			menu = sub;
		}
		JMenuItem item = new JMenuItem(op.getName());
		if (op.getDescription().length() > 0) item.setToolTipText(op.getDescription());
		item.setEnabled(op.isEnabled());
		menu.add(item);
		return item;
	}
}
