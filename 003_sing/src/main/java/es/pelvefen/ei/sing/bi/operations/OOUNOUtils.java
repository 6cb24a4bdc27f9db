/*
 * Wraps the UNO office API with static helpers for spreadsheet work: lazily bootstrapping one
 * shared office connection, building and parsing A1-style cell references, creating, loading,
 * saving and closing documents, and handling number formats. The four connection fields form a
 * chain (component loader from desktop, desktop from service manager, service manager from
 * context), and each getter builds its link on first use. Cell helpers convert between letter
 * columns and numbers with a 1-based column scheme in which A is 1 and AA is 27. Document helpers
 * all reach the office through getComponentLoader.
 */
package es.pelvefen.ei.sing.bi.operations;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.io.IOException;
import com.sun.star.lang.Locale;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.sheet.XSpreadsheets;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.CloseVetoException;
import com.sun.star.util.MalformedNumberFormatException;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XNumberFormatTypes;
import com.sun.star.util.XNumberFormats;
import com.sun.star.util.XNumberFormatsSupplier;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.util.Arrays;

public final class OOUNOUtils {
	public static final int DEFAULT_MAX_TRIES = 10;
	/**
	 * Must stay in alphabetical order, because letterToNumber, getCellColumn and isCellReference
	 * look characters up with Arrays.binarySearch.
	 */
	public static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	/**
	 * Clears the whole chain so that the next getter call bootstraps a new office connection
	 * instead of reusing a stale one.
	 */
	public static synchronized void resetOO() {
		context = null;
		serviceManager = null;
		desktop = null;
		componentLoader = null;
	}

	private static synchronized void createContext() {
		if (context == null) {
			try {
				// On failure the stack trace is printed and context stays null, so getContext
				// returns null and a later call tries bootstrapping again.
				context = Bootstrap.bootstrap();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static XComponentContext context;

	/**
	 * The unsynchronized null check skips locking once a context exists. createContext re-checks
	 * under the class lock, so concurrent first calls bootstrap once.
	 */
	public static XComponentContext getContext() {
		if (context == null) {
			createContext();
		}
		return context;
	}

	private static synchronized void createServiceManager() {
		// If bootstrapping failed, the service manager is left null rather than throwing.
		if (serviceManager == null && getContext() != null) {
			serviceManager = getContext().getServiceManager();
		}
	}

	private static XMultiComponentFactory serviceManager;

	public static XMultiComponentFactory getServiceManager() {
		if (serviceManager == null) {
			createServiceManager();
		}
		return serviceManager;
	}

	private static synchronized void createDesktop() {
		if (desktop == null && getContext() != null) {
			try {
				// Instantiates the Desktop service, which is queried for XComponentLoader below.
				desktop = getServiceManager().createInstanceWithContext(
						"com.sun.star.frame.Desktop", getContext());
			} catch (com.sun.star.uno.Exception e) {
				e.printStackTrace();
			}

		}
	}

	private static Object desktop;

	public static Object getDesktop() {
		if (desktop == null) {
			createDesktop();
		}
		return desktop;
	}

	private static synchronized void createComponentLoader() {
		if (componentLoader == null && getDesktop() != null) {
			componentLoader = (XComponentLoader) UnoRuntime
					.queryInterface(XComponentLoader.class, getDesktop());
		}
	}

	private static XComponentLoader componentLoader;

	public static XComponentLoader getComponentLoader() {
		if (componentLoader == null) {
			createComponentLoader();
		}
		return componentLoader;
	}

	private OOUNOUtils() {
	}

	/**
	 * Takes zero-based column and row. For example, cell(0, 0) gives "A1".
	 */
	public static String cell(int column, int row) {
		return cell(column, row, false, false);
	}

	/**
	 * The $ markers make the column or row absolute. For example, cell(1, 2, true, false) gives
	 * "$B3".
	 */
	public static String cell(int column, int row, boolean colFixed,
			boolean rowFixed) {
		return "" + (colFixed ? "$" : "") + numberToLetter(column + 1)
				+ (rowFixed ? "$" : "") + (row + 1);
	}

	/**
	 * Joins two relative references with an operator character. For example, (0,0,1,0,'+') gives
	 * "A1+B1".
	 */
	public static String cellOperation(int c1, int r1, int c2, int r2,
			char operation) {
		return cell(c1, r1) + operation + cell(c2, r2);
	}

	/**
	 * Expects a 1-based column number and returns "" for 0. The loop starts at a digit count
	 * safely above what is needed. Each digit i is emitted only once number exceeds x, the count
	 * of columns that fit in fewer than i+1 letters. Trace for 27: at i=1, x=26, so the digit is
	 * (27-26-1)/26 % 26 = 0, giving 'A'. At i=0, x=0, so the digit is 26 % 26 = 0, giving 'A'. The
	 * result is "AA".
	 */
	public static String numberToLetter(int number) {
		String letter = "";

		for (int i = (int) Math.log(25.0 * (number + 1.0)); i >= 0; i--) {
			final int x = (int) (Math.pow(LETTERS.length, i + 1) - 1) / 25 - 1;
			if (number > x) {
				letter += LETTERS[((number - x - 1) / (int) Math.pow(
						LETTERS.length, i))
						% LETTERS.length];
			}
		}

		return letter;
	}

	/**
	 * Reads the letters as base-26 digits worth 1 to 26, rightmost first. "AA" gives 1*1 + 1*26 =
	 * 27. Letters are expected in upper case, since lower case is not found by the binary search.
	 */
	public static int letterToNumber(String letters) {
		int number = 0;

		for (int i = letters.length() - 1; i >= 0; i--) {
			final char letter = letters.charAt(i);
			final int index = Arrays.binarySearch(LETTERS, letter) + 1;

			number += index
					* Math.pow(LETTERS.length, letters.length() - i - 1);
		}

		return number;
	}

	/**
	 * Shifts a reference by the given column and row offsets. For example, moveCell("B2", 1, -1)
	 * turns column 2 into 3 and row 2 into 1, giving "C1". Rows are 1-based, so a result row below
	 * 1 is rejected.
	 */
	public static String moveCell(String cellReference, int columns, int rows)
			throws com.sun.star.lang.IndexOutOfBoundsException,
			com.sun.star.lang.IllegalArgumentException {
		int column = letterToNumber(getCellColumn(cellReference));
		int row = getCellRow(cellReference);

		column += columns;
		row += rows;

		if (column < 0)
			throw new com.sun.star.lang.IndexOutOfBoundsException(
					"column out of bounds; " + column);
		if (row < 1)
			throw new com.sun.star.lang.IndexOutOfBoundsException(
					"row out of bounds; " + row);

		return numberToLetter(column) + row;
	}

	public static int getCellRow(String cellReference)
			throws com.sun.star.lang.IllegalArgumentException {
		if (!isCellReference(cellReference)) {
			throw new com.sun.star.lang.IllegalArgumentException(
					"Invalid cell reference");
		}

		cellReference = cellReference.toUpperCase();
		// After validation the reference is letters followed by digits, so stripping the letters
		// leaves only the row number. "AB12" gives 12.
		cellReference = cellReference.replaceAll("[A-Z]*", "");

		return Integer.parseInt(cellReference);
	}

	public static String getCellColumn(String cellReference)
			throws com.sun.star.lang.IllegalArgumentException {
		if (!isCellReference(cellReference)) {
			throw new com.sun.star.lang.IllegalArgumentException(
					"Invalid cell reference");
		}

		cellReference = cellReference.toUpperCase();
		String column = "";

		// Collects the leading run of letters and stops at the first non-letter, so "ab12" gives
		// "AB".
		for (char c : cellReference.toCharArray()) {
			final int index = Arrays.binarySearch(LETTERS, c);

			if (index >= 0) {
				column += c;
			} else {
				break;
			}
		}

		return column;
	}

	/**
	 * Accepts one or more letters followed by a positive integer and nothing else. "A1" and "aa10"
	 * pass. "1A", "A", "A0" and "A1B2" fail; for "A1B2" the text after the last 'A' is "1B2",
	 * which does not parse. A null argument throws NullPointerException.
	 */
	public static boolean isCellReference(String cellReference) {
		cellReference = cellReference.toUpperCase();

		char lastLetter = 0;
		boolean hasLetter = false;

		for (char c : cellReference.toCharArray()) {
			final int index = Arrays.binarySearch(LETTERS, c);

			if (index >= 0) {
				hasLetter = true;
				lastLetter = c;
			} else if (!hasLetter) {
				return false;
			} else {
				break;
			}
		}

		// For an empty string lastLetter is never set and lastIndexOf returns -1, so the substring
		// is the whole empty string and is rejected below.
		final String number = cellReference.substring(cellReference
				.lastIndexOf(lastLetter) + 1);
		if (number.isEmpty()) {
			return false;
		}

		try {
			if (Integer.parseInt(number) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	public static XComponent newDocComponent(String docType) throws Exception {
		return newDocComponent(docType, true);
	}

	public static XComponent newDocComponent(String docType, boolean hidden)
			throws Exception {
		PropertyValue[] properties;

		if (hidden) {
			properties = new PropertyValue[1];
			properties[0] = new PropertyValue();
			properties[0].Name = "Hidden";
			properties[0].Value = Boolean.TRUE;
		} else {
			properties = new PropertyValue[0];
		}

		// docType is appended to the factory URL (for example "scalc"), and "_blank" asks for a
		// new frame. Hidden opens the document without showing a window.
		return getComponentLoader().loadComponentFromURL(
				"private:factory/" + docType, "_blank", 0, properties);
	}

	public static XSpreadsheetDocument newSpreadsheetDocument() throws Exception {
		return newSpreadsheetDocument(true);
	}

	public static XSpreadsheetDocument newSpreadsheetDocument(boolean hidden)
			throws Exception {
		// Returns null if the loaded component does not support XSpreadsheetDocument.
		return (XSpreadsheetDocument) UnoRuntime.queryInterface(
				XSpreadsheetDocument.class, newDocComponent("scalc", hidden));
	}

	public static XSpreadsheetDocument loadSpreadsheetDocument(String url,
			boolean hidden) throws IOException,
			com.sun.star.lang.IllegalArgumentException {
		PropertyValue[] properties;

		if (hidden) {
			properties = new PropertyValue[1];
			properties[0] = new PropertyValue();
			properties[0].Name = "Hidden";
			properties[0].Value = true;
		} else {
			properties = new PropertyValue[0];
		}

		return (XSpreadsheetDocument) UnoRuntime.queryInterface(
				XSpreadsheetDocument.class, getComponentLoader()
						.loadComponentFromURL(url, "_blank", 0, properties));
	}

	public static XSpreadsheet newSpreadsheet(XSpreadsheetDocument xCalcDocument, String name) 
			throws NoSuchElementException, WrappedTargetException {
		XSpreadsheets xSpreadsheets = xCalcDocument.getSheets();
		// Inserting at position 0 makes the new sheet the first one. It is then fetched by name to
		// get its XSpreadsheet interface.
		xSpreadsheets.insertNewByName(name, (short) 0);

		return (XSpreadsheet) UnoRuntime.queryInterface(XSpreadsheet.class,
				xSpreadsheets.getByName(name));
	}

	public static void saveObject(Object object, File saveFile)
			throws MalformedURLException, IOException {
		// Converts the local file path to a file: URL, which storeAsURL requires.
		final String saveFileURL = saveFile.toURI().toURL().toString();
		final XStorable storable = (XStorable) UnoRuntime.queryInterface(
				XStorable.class, object);

		final PropertyValue[] properties = new PropertyValue[0];

		storable.storeAsURL(saveFileURL, properties);
	}

	public static void closeObject(Object object) throws CloseVetoException {
		final XCloseable closeable = (XCloseable) UnoRuntime.queryInterface(
				XCloseable.class, object);

		// Passing true hands closing responsibility to any listener that vetoes the close.
		closeable.close(true);
	}

	public static void saveAndCloseObject(Object object, File saveFile)
			throws MalformedURLException, IOException, CloseVetoException {
		// Saving comes first; if it throws, the close is skipped and the document stays open.
		saveObject(object, saveFile);
		closeObject(object);
	}

	public static int addNumberFormat(Object object, String format)
			throws MalformedNumberFormatException {
		final XNumberFormatsSupplier nfSupplier = (XNumberFormatsSupplier) UnoRuntime
				.queryInterface(XNumberFormatsSupplier.class, object);

		// Registers the format code with an empty Locale and returns its key, which can be passed
		// to setNumberFormat.
		return nfSupplier.getNumberFormats().addNew(format, new Locale());
	}

	/**
	 * Looks up the document's standard format key for a number format type constant, again with an
	 * empty Locale.
	 */
	public static int getNumberFormat(Object object, short numberFormatId) {
		final XNumberFormatsSupplier nfSupplier = (XNumberFormatsSupplier) UnoRuntime
				.queryInterface(XNumberFormatsSupplier.class, object);

		final XNumberFormats numberFormats = nfSupplier.getNumberFormats();
		final XNumberFormatTypes xNumberFormatTypes = (XNumberFormatTypes) UnoRuntime
				.queryInterface(XNumberFormatTypes.class, numberFormats);

		return xNumberFormatTypes.getStandardFormat(numberFormatId,
				new Locale());
	}

	public static void setNumberFormat(Object object, int format)
			throws UnknownPropertyException, PropertyVetoException,
			com.sun.star.lang.IllegalArgumentException, WrappedTargetException {

		XPropertySet propertySet = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, object);
		// The object must expose a NumberFormat property, such as a cell or cell range. The key
		// should come from the same document's formats.
		propertySet.setPropertyValue("NumberFormat", format);

	}

	public static void setSpreadsheetVisible(XSpreadsheet sheet) {
		XPropertySet sheetProperties = (XPropertySet) UnoRuntime
				.queryInterface(XPropertySet.class, sheet);
		try {
			sheetProperties.setPropertyValue("IsVisible", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void emptySpreadsheet(XSpreadsheetDocument document)
			throws NoSuchElementException, WrappedTargetException {

		XSpreadsheets sheets = document.getSheets();
		// The names are taken as a snapshot before the loop, so removing sheets does not disturb
		// the iteration.
		String[] names = sheets.getElementNames();
		for (int i = 0; i < names.length; i++) {
			sheets.removeByName(names[i]);
		}
	}
	
	public static FilenameFilter createSpreadsheetFilenameFilter() {
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Only the last three characters are compared, ignoring case. The length check
				// keeps substring from failing on names shorter than three characters.
				return name.length() >= 3
						&& name.substring(name.length() - 3).equalsIgnoreCase("ods");
			}
		};
	}
}
