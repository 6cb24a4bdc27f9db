/*
 * Thread that copies one file keeping only the given columns, by calling
 * CSVFileReader.writeHeaders with values fixed at construction, so the train and test files can be
 * filtered concurrently.
 */
package es.pelvefen.ei.sing.operations.filtering;

/*
 * 
 * Subclass of Thread to run concurrently writeHeader operation
 * 
 */

class MyThread extends Thread {
	final String[] headers;
	final String inputFile;
	final String outputFile;
	final String FS;

	MyThread(String[] headers, String inputFile,
			String outputFile, String FS) {
		this.headers = headers;
		this.inputFile = inputFile;
		this.outputFile = outputFile;
		this.FS = FS;
	}

	public void run() {

		CSVFileReader.writeHeaders(headers, inputFile,
				outputFile, FS);

	}

}
