/*
 * Stand-in for TreeView's text view manager: holds the label views of a dendrogram view.
 */
package edu.stanford.genetics.treeview.plugin.dendroview;

import java.util.ArrayList;
import java.util.List;

public class TextViewManager {
	private final List<TextView> textViews = new ArrayList<TextView>();

	void add(TextView textView) {
		this.textViews.add(textView);
	}

	public List<TextView> getTextViews() {
		return this.textViews;
	}
}
