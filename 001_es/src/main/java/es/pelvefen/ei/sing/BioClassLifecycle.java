package es.pelvefen.ei.sing;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.sing.datatypes.ModelList;

import org.platonos.pluginengine.PluginLifecycle;

/**
 * Start of BioClass: puts on the clipboard the three model lists that the create, train and test
 * operations add their models to.
 */
public class BioClassLifecycle extends PluginLifecycle {

	@Override
	public void start() {
		// The clipboard name is all that tells the three lists apart; each one is a plain, empty
		// ModelList.
		Core.getInstance().getClipboard().putItem(new ModelList(), "Classification Model List");
		Core.getInstance().getClipboard().putItem(new ModelList(), "Trained Model List");
		Core.getInstance().getClipboard().putItem(new ModelList(), "Tested Model List");
	}
}
