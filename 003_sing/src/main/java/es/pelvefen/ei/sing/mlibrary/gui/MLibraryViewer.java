/*
 * Builds, once and in the constructor, a fully expanded tree of the library under a fixed root. It
 * has three branches: the databases, each with the compounds it iterates over, then the markers,
 * then the modifications. Each node holds the repository's own object, so the tree labels it with
 * that object's toString. Later changes to the library don't show until a new viewer is made.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.database.MLibrary;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree of the library: its databases with their compounds, the markers and the modifications, as
 * the repositories hand them out.
 */
public class MLibraryViewer extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public MLibraryViewer(MLibrary library) {
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode("MLibrary");
		
		final DefaultMutableTreeNode databases = new DefaultMutableTreeNode("Databases");
		for (IDatabase database : library.getDatabaseRespository()) {
			// The node holds the database itself, and its children are the compounds met while
			// iterating over it.
			final DefaultMutableTreeNode databaseNode = new DefaultMutableTreeNode(database);
			for (ICompound compound : database) {
				databaseNode.add(new DefaultMutableTreeNode(compound));
			}
			databases.add(databaseNode);
		}
		root.add(databases);
		
		final DefaultMutableTreeNode markers = new DefaultMutableTreeNode("Markers");
		for (IMarker marker : library.getMarkersRespository()) {
			markers.add(new DefaultMutableTreeNode(marker));
		}
		root.add(markers);
		
		final DefaultMutableTreeNode modifications = new DefaultMutableTreeNode("Modifications");
		for (IModification modification : library.getModificationRespository()) {
			modifications.add(new DefaultMutableTreeNode(modification));
		}
		root.add(modifications);
		
		final JTree tree = new JTree(root);
		// Rows are added as they expand, so every node ends up expanded.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		// The tree sits in the scroll pane's viewport, so a long library scrolls.
		this.setViewportView(tree);
	}
}
