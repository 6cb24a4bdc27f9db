/*
 * Saver contract: setData first, then setOutputDirectory, which triggers writing.
 */
package es.pelvefen.ei.sing.rawms.operations.save;

import es.pelvefen.ei.sing.bi.data.interfaces.IStorable;

import java.io.File;

public interface DataStorer {
	public void setData(IStorable data);
	public void setOutputDirectory(File outputDir);

}
