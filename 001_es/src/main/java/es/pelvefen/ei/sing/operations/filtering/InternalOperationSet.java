/*
 * Filters a train and a test delimiter-separated file down to the columns whose headers appear in
 * both. doIntersection reads each file's header row, keeps the train headers also present in the
 * test file, in train order, and stores them in goodHeaders. execute then rewrites both files in
 * parallel on two threads and returns once both have finished. The output getters only wrap the
 * configured paths.
 */
package es.pelvefen.ei.sing.operations.filtering;

import java.io.File;

/*
 * 
 *	Execute the operation of "intersection Set" in a bagofwords file
 * 
 */

public class InternalOperationSet {

	private String inputTrainSparseMatrix;
	private String inputTestSparseMatrix;
	private String outputTrainSparseMatrix;
	private String outputTestSparseMatrix;
	private String[] goodHeaders;
	private String FS;

	public InternalOperationSet(String inputTrainSparseMatrix,
			String inputTestSparseMatrix, String outputTrainSparseMatrix,
			String outputTestSparseMatrix) {
		this.inputTrainSparseMatrix = inputTrainSparseMatrix;
		this.inputTestSparseMatrix = inputTestSparseMatrix;
		this.outputTrainSparseMatrix = outputTrainSparseMatrix;
		this.outputTestSparseMatrix = outputTestSparseMatrix;
		// Comma is the default separator; the five-argument constructor overrides it.
		this.FS = ",";
	}

	public InternalOperationSet(String inputTrainSparseMatrix,
			String inputTestSparseMatrix, String outputTrainSparseMatrix,
			String outputTestSparseMatrix, String FS) {
		this(inputTrainSparseMatrix, inputTestSparseMatrix,
				outputTrainSparseMatrix, outputTestSparseMatrix);
		this.FS = FS;
	}

	public String getFS() {
		return FS;
	}

	public void setFS(String fS) {
		FS = fS;
	}

	private void execute() {

		MyThread t1 = new MyThread(this.goodHeaders,
				this.inputTrainSparseMatrix, this.outputTrainSparseMatrix, FS);
		MyThread t2 = new MyThread(this.goodHeaders,
				this.inputTestSparseMatrix, this.outputTestSparseMatrix, FS);
		t1.start();
		t2.start();

		try {
			// Joining both threads ensures the output files are fully written before
			// doIntersection returns.
			t1.join();
			t2.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public void doIntersection() {

		/* dot the frist intersection operation */

		CSVFileReader trainReader = new CSVFileReader(this.inputTrainSparseMatrix, FS);
		trainReader.readHeaders();

		CSVFileReader testReader = new CSVFileReader(this.inputTestSparseMatrix, FS);
		testReader.readHeaders();

		// Must run before execute, which hands goodHeaders to both threads.
		this.goodHeaders = CSVFileReader.intersectionOperation(trainReader.getHeaders(),
				testReader.getHeaders());

		execute();

	}

	public File getOutputTrainSparseMatrix() {
		return new File(this.outputTrainSparseMatrix);
	}
	
	public File getOutputTestSparseMatrix() {
		return new File(this.outputTestSparseMatrix);

	}

}
