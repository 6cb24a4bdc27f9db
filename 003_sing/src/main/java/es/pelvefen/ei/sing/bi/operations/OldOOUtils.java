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

@Deprecated
public final class OldOOUtils {
	public final static int DEFAULT_MAX_TRIES = 10;
	public final static char[] LETTERS = new char[] {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
	};
	
	private static XComponentContext context = null;
	
	private static XMultiComponentFactory serviceManager = null;
	
	private static Object desktop = null;
	
	private static XComponentLoader componentLoader = null;
	
	
	// Reset methods.
	
	public static synchronized void resetOO() {
		context = null;
		serviceManager = null;
		desktop = null;
		componentLoader = null;
	}
	
	// Context methods.
	
	private static synchronized void createContext() {
		if (context==null)
			try {
				context = Bootstrap.bootstrap();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public static XComponentContext getContext() {
		if (context==null)
			createContext();
		return context;
	}
	
	// ServiceManager methods.
	
	private static synchronized void createServiceManager() {
		if (serviceManager==null && getContext()!=null)
			serviceManager = getContext().getServiceManager();
	}
	
	public static XMultiComponentFactory getServiceManager() {
		if (serviceManager==null)
			createServiceManager();
		return serviceManager;
	}

	
	// Desktop methods.
	
	private static synchronized void createDesktop() {
		if (desktop==null && getContext()!=null)
			try {
				desktop = getServiceManager().createInstanceWithContext(
						"com.sun.star.frame.Desktop", getContext());
			} catch (com.sun.star.uno.Exception e) {
				e.printStackTrace();
			}
	}
	
	public static Object getDesktop() {
		if (desktop==null)
			createDesktop();
		return desktop;
	}
	
	
	// ComponentLoader methods.
	
	private static synchronized void createComponentLoader() {
		if (componentLoader==null && getDesktop()!=null)
			componentLoader = (XComponentLoader)UnoRuntime.queryInterface(
					XComponentLoader.class, getDesktop());
	}
	
	public static XComponentLoader getComponentLoader() {
		if (componentLoader==null)
			createComponentLoader();
		return componentLoader;
	}
	
	
	
	private OldOOUtils() {}
	
	
	public static String cell(int column, int row) {
		return cell(column, row, false, false);
	}
	
	public static String cell(int column, int row, boolean colFixed, boolean rowFixed) {
		return
			(colFixed ? "$" : "") + numberToLetter(column+1) +
			(rowFixed ? "$" : "") + (row+1);
	}
	
	public static String cellOperation(int c1,int r1,int c2,int r2,char operation){
		return cell(c1,r1)+operation+cell(c2,r2);
	}
	
	public static String numberToLetter(int number) {
		String letter = "";
		
		for(int i=(int)Math.log(25*(number+1.0)); i>=0; i--) {
			int x = (int)(Math.pow(26,i+1)-1)/25 - 1;
			if (number>x)
				letter += LETTERS[((number-x-1)/(int)Math.pow(26, i))%26];
		}
		
		return letter;
	}
	
	public static int letterToNumber(String letters) {
		int number = 0;
		
		for(int i=letters.length()-1; i>=0; i--) {
			char letter = letters.charAt(i);
			int index = Arrays.binarySearch(LETTERS, letter)+1;
			number += index*Math.pow(LETTERS.length, letters.length()-i-1);
		}
		
		return number;
	}
	
	public static String moveCell(String cellReference,int columns,int rows)
		throws com.sun.star.lang.IndexOutOfBoundsException, com.sun.star.lang.IllegalArgumentException {
		
		int column =letterToNumber(getCellColumn(cellReference));
		int row =getCellRow(cellReference);
		
		column+=columns;
		row+=rows;
		
		if (column<0)
			throw new com.sun.star.lang.IndexOutOfBoundsException(
				"column out of bounds; "+column
			);
		if (row<1)
			throw new com.sun.star.lang.IndexOutOfBoundsException(
				"row out of bounds; "+row
			);
		
		return numberToLetter(column)+row;
	}
	
	public static int getCellRow(String cellReference)
		throws com.sun.star.lang.IllegalArgumentException {
		if(!isCellReference(cellReference))
			throw new com.sun.star.lang.IllegalArgumentException("Invalid cell reference");
		
		cellReference =cellReference.toUpperCase();
		
		cellReference =cellReference.replaceAll("[A-Z]*", "");
		
		return Integer.parseInt(cellReference);
	}
	
	public static String getCellColumn(String cellReference)
		throws com.sun.star.lang.IllegalArgumentException {
		if(!isCellReference(cellReference))
			throw new com.sun.star.lang.IllegalArgumentException("Invalid cell reference");
		
		cellReference =cellReference.toUpperCase();
		
		String column = "";
		int index;
		for (char c : cellReference.toCharArray())
			if( (index =Arrays.binarySearch(LETTERS, c))>=0)
				column+=c;
			else
				break;
		
		return column;
	}
	
	public static boolean isCellReference(String cellReference) {
		cellReference =cellReference.toUpperCase();
		
		int index;
		char lastLetter ='\u0000';
		boolean hasLetter =false;
		for (char c : cellReference.toCharArray())
			if( (index =Arrays.binarySearch(LETTERS, c))>=0) {
				hasLetter =true;
				lastLetter =c;
			}else if(!hasLetter)
				return false;
			else
				break;
		
		String number =cellReference.substring(
			cellReference.lastIndexOf(lastLetter)+1
		);
		
		if(number.isEmpty())
			return false;
		
		try {
			return Integer.parseInt(number)>0;
		} catch(NumberFormatException nfe) {
			return false;
		}
	}
	
	public static XComponent newDocComponent(String docType) throws Exception {
		return newDocComponent(docType, true);
	}
	
	public static XComponent newDocComponent(String docType, boolean hidden) throws Exception {
		PropertyValue[] properties;
		
		if (hidden) {
			properties = new PropertyValue[1];
			properties[0] = new PropertyValue();
			properties[0].Name = "Hidden";
			properties[0].Value = Boolean.TRUE;
		} else properties = new PropertyValue[0];
		
		return getComponentLoader().loadComponentFromURL(
				"private:factory/"+docType,"_blank",0,properties);
	}
	
	public static XSpreadsheetDocument newSpreadsheetDocument() throws Exception {
		return newSpreadsheetDocument(true);
	}
	
	public static XSpreadsheetDocument newSpreadsheetDocument(boolean hidden) throws Exception {
		return (XSpreadsheetDocument) UnoRuntime.queryInterface(
			XSpreadsheetDocument.class, newDocComponent("scalc", hidden));
	}
	
	public static XSpreadsheetDocument loadSpreadsheetDocument(String url, boolean hidden)
		throws IOException, com.sun.star.lang.IllegalArgumentException {
		PropertyValue[] properties;
		
		if (hidden) {
			properties = new PropertyValue[1];
			properties[0] = new PropertyValue();
			properties[0].Name = "Hidden";
			properties[0].Value = true;
		} else properties = new PropertyValue[0];
		
		return (XSpreadsheetDocument) UnoRuntime.queryInterface(
			XSpreadsheetDocument.class,
			getComponentLoader().loadComponentFromURL(url,"_blank",0,properties)
		);
	}
	
	public static XSpreadsheet newSpreadsheet(XSpreadsheetDocument xCalcDocument, String name)
		throws NoSuchElementException, WrappedTargetException {
		
		XSpreadsheets xSpreadsheets;
		
		xSpreadsheets = xCalcDocument.getSheets();
		
		xSpreadsheets.insertNewByName(name, (short)0);
		
		return (XSpreadsheet) UnoRuntime.queryInterface(
				XSpreadsheet.class, xSpreadsheets.getByName(name));
	}
	
	public static void saveObject(Object object, File saveFile)
		throws MalformedURLException, IOException {
		
		String saveFileURL = saveFile.toURI().toURL().toString();
		
		XStorable storable = (XStorable)UnoRuntime.queryInterface(
				XStorable.class, object);
		
		PropertyValue[] properties = new PropertyValue[0];
		storable.storeAsURL(saveFileURL, properties);
	}
	
	public static void closeObject(Object object) throws CloseVetoException {
		XCloseable closeable = (XCloseable) UnoRuntime.queryInterface(XCloseable.class, object);
		closeable.close(true);
	}
	
	public static void saveAndCloseObject(Object object, File saveFile)
		throws MalformedURLException, IOException, CloseVetoException {
		
		saveObject(object, saveFile);
		closeObject(object);
	}
	
	public static int addNumberFormat(Object object, String format)
		throws MalformedNumberFormatException {
		XNumberFormatsSupplier nfSupplier = (XNumberFormatsSupplier)
				UnoRuntime.queryInterface(XNumberFormatsSupplier.class, object);
		
		return nfSupplier.getNumberFormats().addNew(format, new Locale());
	}
	
	public static int getNumberFormat(Object object, short numberFormatId) {
		XNumberFormatsSupplier nfSupplier = (XNumberFormatsSupplier)
				UnoRuntime.queryInterface(XNumberFormatsSupplier.class, object);
		XNumberFormats numberFormats = nfSupplier.getNumberFormats();
		XNumberFormatTypes xNumberFormatTypes = (XNumberFormatTypes)
				UnoRuntime.queryInterface(XNumberFormatTypes.class, numberFormats);
		
		return xNumberFormatTypes.getStandardFormat(numberFormatId, new Locale());
	}
	
	public static void setNumberFormat(Object object, int format)
		throws UnknownPropertyException, PropertyVetoException,
		com.sun.star.lang.IllegalArgumentException, WrappedTargetException {
		
		XPropertySet propertySet = (XPropertySet)
			UnoRuntime.queryInterface(XPropertySet.class, object);
		
		propertySet.setPropertyValue("NumberFormat", format);
	}
	
	public static void setSpreadsheetVisible(XSpreadsheet sheet) {
		XPropertySet sheetProperties = (XPropertySet)
		UnoRuntime.queryInterface(XPropertySet.class, sheet);

		try {
			sheetProperties.setPropertyValue("IsVisible", true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void emptySpreadsheet(XSpreadsheetDocument document)
		throws NoSuchElementException, WrappedTargetException{
		XSpreadsheets sheets =document.getSheets();
		
		String[] names =sheets.getElementNames();
		
		for(int i =0; i<names.length; i ++)
			sheets.removeByName(names[i]);
	}
	
	public static FilenameFilter createSpreadsheetFilenameFilter() {
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.length() >= 3 && name.substring(name.length()-3).equalsIgnoreCase("ods");
			}
		};
	}
}
