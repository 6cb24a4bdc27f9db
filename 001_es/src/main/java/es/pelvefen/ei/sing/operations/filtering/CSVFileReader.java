/*
 * Reads delimiter-separated text files and rewrites them keeping chosen columns. Instances hold a
 * file name and separator (comma unless given): readHeaders splits only the first line into
 * storeHeaders, while ReadFile stores every raw line in storeValues and prints each token. The
 * static helpers work on header arrays: intersectionOperation finds shared headers,
 * findHeaderPositions maps them to column indexes, and writeHeaders uses orderPositions to copy
 * each line of a file with just those columns, in the chosen order.
 */
package es.pelvefen.ei.sing.operations.filtering;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CSVFileReader {

	String fileName;
	String FS = ",";
	ArrayList<String> storeValues = new ArrayList<String>();
	String[] storeHeaders;

	public CSVFileReader(String fileName, String FS) {
		this.fileName = fileName;
		this.FS = FS;

	}

	public CSVFileReader(String fileName) {
		this.fileName = fileName;

	}

	public void ReadFile() {
		BufferedReader br = null;
		String line;
		int lineNumber = 0, tokenNumber = 0;
		StringTokenizer st = null;
		// Each call starts from an empty list, so repeated reads don't accumulate lines.
		try {
			// clean storeValues
			this.storeValues.clear();

			// read from file
			br = new BufferedReader(new FileReader(this.fileName));

			while ((line = br.readLine()) != null) {
				lineNumber++;
				System.out.println(line);
				this.storeValues.add(line);

				// use comma as separator
				st = new StringTokenizer(line, FS);
				// StringTokenizer treats every character of FS as a delimiter and skips empty
				// fields, so "a,,b" prints two tokens, unlike the split used by readHeaders.
				while (st.hasMoreTokens()) {
					tokenNumber++;
					System.out.println("Line # " + lineNumber + ", Token # "
							+ tokenNumber + ", Token : " + st.nextToken());
				}

				// reset token number
				tokenNumber = 0;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setFileName(String name) {
		this.fileName = name;
	}

	public String getFileName() {
		return this.fileName;
	}

	public ArrayList<String> getFileValues() {
		return this.storeValues;
	}

	public void displayArrayList() {
		for (int x = 0; x < this.storeValues.size(); x++)
			System.out.println(storeValues.get(x));
	}

	public void displayHeaders() {
		for (String s : this.storeHeaders)
			System.out.print(s + " ");
		System.out.println("\nHeaders: " + this.storeHeaders.length);
	}

	public void readHeaders() {
		String rawLine = null;
		String[] tmpArray;
		try {
			BufferedReader br = new BufferedReader(new FileReader(this.fileName));
			rawLine = br.readLine();
			if (null != rawLine) {
				// split treats FS as a regular expression and drops trailing empty strings, so
				// "a,b," gives two headers.
				tmpArray = rawLine.split(FS);
				this.storeHeaders = tmpArray;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String[] getHeaders() {
		return this.storeHeaders;
	}

	/* aux functions */

	public static String[] intersectionOperation(String[] s1, String[] s2) {
		ArrayList<String> tmpArray = new ArrayList<String>();
		boolean flag;
		// Keeps s1's order and any duplicates it has; e.g. s1 {a,b,c} and s2 {c,a} give {a,c}.
		for (String aux : s1) {
			flag = false;
			for (String aux2 : s2) {
				if (aux2.equals(aux)) {
					flag = true;
					break;
				}
			}
			if (flag == true)
				tmpArray.add(aux);
		}
		String[] tmpString = new String[tmpArray.size()];
		for (int index = 0; index < tmpString.length; index++) {
			tmpString[index] = tmpArray.get(index);
		}

		return tmpString;
	}

	public static String writeHeaders(String[] goodHeaders, String inFile,
			String outFile, String FS) {
		Integer[] headerPositions;
		String[] currentHeaders, tmpSplitArray;
		String line;

		/* create header vector of Integer */
		CSVFileReader fileObjInput = new CSVFileReader(inFile, FS);
		fileObjInput.readHeaders();
		currentHeaders = fileObjInput.getHeaders();

		// Positions come from the input's own header row, so the caller's headers may be in any
		// order.
		headerPositions = CSVFileReader.findHeaderPositions(goodHeaders,
				currentHeaders);

		BufferedReader br;
		BufferedWriter bw;
		try {
			br = new BufferedReader(new FileReader(inFile));
			bw = new BufferedWriter(new FileWriter(outFile));
			// The header row goes through the same reordering as data rows, so the output starts
			// with goodHeaders itself.
			while ((line = br.readLine()) != null) {
				// Example: headers "x,y,z" with goodHeaders {z,x} give positions {2,0}, so the
				// line "1,2,3" is written as "3,1".
				tmpSplitArray = line.split(FS);
				tmpSplitArray = CSVFileReader.orderPositions(tmpSplitArray,
						headerPositions);

				for (int i = 0; i < tmpSplitArray.length; i++) {
					if (i == (tmpSplitArray.length - 1))
						bw.write(tmpSplitArray[i]);
					else
						bw.write(tmpSplitArray[i] + FS);
				}
				bw.newLine();

			}

			br.close();
			bw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return outFile;
	}

	public static Integer[] findHeaderPositions(String[] goodHeaders,
			String[] currentHeaders) {
		Integer[] headerPositions = new Integer[goodHeaders.length];

		// When a header appears more than once the last match wins; a header not found leaves its
		// entry null.
		for (int index = 0; index < goodHeaders.length; index++) {
			for (int index2 = 0; index2 < currentHeaders.length; index2++)
				if (goodHeaders[index].equals(currentHeaders[index2]))
					headerPositions[index] = index2;
		}

		return headerPositions;

	}

	private static boolean checkPosition(Integer[] arrayPositions, int number) {

		boolean flag = false;
		for (Integer aux : arrayPositions) {
			if (aux == number) {
				flag = true;
				break;

			}
		}

		return flag;
	}

	public static String[] orderPositions(String[] data, Integer[] headerPos) {
		String[] newArray = new String[headerPos.length];
		for (int i = 0; i < headerPos.length; i++)
			newArray[i] = data[headerPos[i]];
		return newArray;

	}

	public static boolean compareHeaders(String[] s1, String[] s2) {
		boolean flag = true;
		if (s1.length != s2.length) {
			flag = false;
			return flag;
		} else {
			// Checks every position rather than stopping at the first difference, printing each
			// mismatch.
			for (int index = 0; index < s1.length; index++) {
				if (!s1[index].equals(s2[index])) {
					System.out
							.println("En la posicion i:" + index + " [s1]:"
									+ s1[index] + " [s2]:" + s2[index]);
					flag = false;
				}

			}
		}
		return flag;
	}

}
