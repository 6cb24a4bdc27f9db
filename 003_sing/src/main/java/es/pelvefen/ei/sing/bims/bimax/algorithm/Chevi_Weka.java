/*
 * Loads an ARFF dataset into Weka Instances and rewrites it in place through Weka filters that
 * fill missing values, rescale numeric attributes to [0,1] or standardize them. It can also print
 * the data, save it as ARFF and compute per-instance minima and maxima. leeFichero must run first,
 * since it sets m_Data and numInstances, which every filter method loops over. The filters and the
 * saver are static, so all objects share one instance of each.
 */
package es.pelvefen.ei.sing.bims.bimax.algorithm;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ArffSaver;
import weka.core.converters.Saver;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Normalize;
import weka.filters.unsupervised.attribute.ReplaceMissingValues;
import weka.filters.unsupervised.attribute.Standardize;

public class Chevi_Weka {

	public Instances m_Data = null;
	static Filter m_Filter = new Normalize();
	static Filter m_FilterS = new Standardize();
	static Filter m_FMissing = new ReplaceMissingValues();
	static Saver m_Saver = new ArffSaver();
	public int numInstances = 0;
	public int numAttributes = 0;
	/**
	 * Per-instance (row) minimum and maximum over numeric, non-class, present attributes, filled
	 * by MaxMinValues.
	 */
	double[] m_MinArray = null;
	double[] m_MaxArray = null;
	static String nomFich = "c:\\Biclustering2.txt";

	public Chevi_Weka() {
	}

	public void leeFichero(String fInput) {
		try {
			FileReader reader = new FileReader(fInput);

			m_Data = new Instances(reader);

			// A class attribute is moved to the last column only when one is already set at an
			// index above 0.
			if (m_Data.classIndex() > 0)
				m_Data.setClassIndex(m_Data.numAttributes() - 1);

			numInstances = m_Data.numInstances();
			numAttributes = m_Data.numAttributes();

			System.out.println("BICLUSTERING");
			System.out.println("============\n");
			System.out.println("Nombre del archivo ARFF: " + fInput + '\n');
			System.out.println("Numero de instancias: " + numInstances + '\n');
			System.out.println("Numero de atributos: " + numAttributes + '\n');

			reader.close();

		} catch (IOException e) {
			System.out.println(e);
			}
		}

	public void replaceMissingVAlues() throws Exception {
		Instance i_aux = null;
		m_FMissing.setInputFormat(m_Data);

		// Every row is queued into the filter; batchFinished then computes the replacement values
		// and releases the output rows.
		for (int i = 0; i < numInstances; i++) {
			m_FMissing.input(m_Data.instance(i));
		}

		m_FMissing.batchFinished();
		// Rows are removed before the filtered ones are re-added so the dataset is not doubled.
		// The existing header is kept, because this filter's output format matches its input.
		m_Data.delete();
		m_FMissing.getOutputFormat();

		while ((i_aux = m_FMissing.output()) != null) {
			m_Data.add(i_aux);
		}

		System.out.println("\nThe Missing Values are replaced");
	}

	public void normalizeFile() throws Exception {
		Instance i_aux = null;
		m_Filter.setInputFormat(m_Data);

		// filling normalized dataset
		for (int i = 0; i < numInstances; i++) {
			m_Filter.input(m_Data.instance(i));
		}

		m_Filter.batchFinished();
		m_Data.delete();
		// Unlike missing-value replacement, m_Data here is swapped for the filter's output header
		// before the normalized rows are added.
		m_Data = m_Filter.getOutputFormat();

		while ((i_aux = m_Filter.output()) != null) {
			m_Data.add(i_aux);
		}
		System.out.println("\nThe Dataset is normalized");
	}

	public void standarizeFile() throws Exception {
		Instance i_aux = null;
		m_FilterS.setInputFormat(m_Data);

		// filling estandarize dataset
		for (int i = 0; i < numInstances; i++) {
			m_FilterS.input(m_Data.instance(i));
		}

		m_FilterS.batchFinished();
		m_Data.delete();
		m_Data = m_FilterS.getOutputFormat();

		while ((i_aux = m_FilterS.output()) != null) {
			m_Data.add(i_aux);
		}
		System.out.println("\nThe Dataset is estandarize");
	}

	public void PrintDataSet() throws IOException {
		System.out.println("\nDataset:\n");
		System.out.println(m_Data);
	}

	public void SaveDataSet(String fOutput, Instances dataSet) throws Exception {
		FileOutputStream writer = new FileOutputStream(fOutput);

		m_Saver.setDir("c:\\");
		m_Saver.setFilePrefix("p_");
		// The ARFF is written to the stream given here, which is closed after writeBatch.
		m_Saver.setDestination(writer);
		m_Saver.setInstances(dataSet);

		System.out.println(m_Saver.filePrefix() + '\n');
		System.out.println(m_Saver.getFileExtension() + '\n');
		System.out.println(m_Saver.retrieveDir() + '\n');
		System.out.println(m_Saver.retrieveDir() + '\n');

		m_Saver.writeBatch();

		writer.close();

	}

	public void MaxMinValues(Instances dataSet) throws Exception {
		m_MinArray = new double[dataSet.numInstances()];
		m_MaxArray = new double[dataSet.numInstances()];
		double[] value;

		for (int i = 0; i < dataSet.numInstances(); i++) {
			m_MinArray[i] = m_MinArray[i] = Double.NaN;
		}

		for (int j = 0; j < dataSet.numInstances(); j++) {
			value = dataSet.instance(j).toDoubleArray();

			for (int i = 0; i < dataSet.numAttributes(); i++) {
				if (dataSet.attribute(i).isNumeric()
						&& dataSet.classIndex() != i
						&& !dataSet.instance(j).isMissing(i)) {
					// A NaN minimum marks that no qualifying value has been seen yet for the row:
					// the first value sets both ends and later ones widen them. For values 3, 7, 1
					// the row ends with min 1 and max 7. A row with no qualifying value keeps NaN
					// as its minimum.
					if (Double.isNaN(m_MinArray[j])) {
						m_MinArray[j] = m_MaxArray[j] = value[i];
					} else {
						if (value[i] < m_MinArray[j]) {
							m_MinArray[j] = value[i];
						}

						if (value[i] > m_MaxArray[j]) {
							m_MaxArray[j] = value[i];
						}
					}
				}
			}
		}
	}
}
