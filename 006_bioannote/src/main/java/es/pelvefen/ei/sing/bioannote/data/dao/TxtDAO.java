package es.pelvefen.ei.sing.bioannote.data.dao;

import java.io.File;

/**
 * A plain text document: the text is the file's own content, and the file it is saved to is the
 * file itself until setTxtFile points it elsewhere.
 */
public class TxtDAO implements TextDAO {

	private File sourceFile; //Original file
	private File textFile; //File the text is read from and saved to
	private String text; //Content of textFile

	/**
	 * Both files start as f; getName keeps using the source file's name even after setTxtFile.
	 */
	public TxtDAO(File f) {
		sourceFile = f;
		textFile = f;
	}

	public File getFile() {
		return textFile;
	}

	public String getName() {
		return sourceFile.getName();
	}

	public String getText() {

		// The text is read once and cached; an unreadable file caches "", and it is not read again
		// until setTxtFile.
		if (text == null){
			text = Utils.readTxtFile(textFile);
		}

		return text;
	}

	public void setTxtFile(File f) {
		textFile = f;
		text = null; //This will generate the text content automatically at first call of getText()
	}
}
