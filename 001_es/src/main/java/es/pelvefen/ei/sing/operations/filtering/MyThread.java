package es.pelvefen.ei.sing.operations.filtering;

/*
 * 
 * Subclass of Thread to run concurrently writeHeader operation
 * 
 */

class MyThread extends Thread {
	/**
	 * Shared with the other thread but only read, never written.
	 */
	final String[] headers;
	final String inputTrainSparseMatrix;
	final String outputTrainSparseMatrix;
	final String FS;

	MyThread(String[] headers, String inputTrainSparseMatrix,
			String outputTrainSparseMatrix, String FS) {
		this.headers = headers;
		this.inputTrainSparseMatrix = inputTrainSparseMatrix;
		this.outputTrainSparseMatrix = outputTrainSparseMatrix;
		this.FS = FS;
	}

	/**
	 * Errors inside writeHeaders are printed, not thrown, so join cannot tell whether this run
	 * failed.
	 */
	public void run() {

		CSVFileReader.writeHeaders(headers, inputTrainSparseMatrix,
				outputTrainSparseMatrix, FS);

	}

}
