package es.pelvefen.ei.sing.bims.lcm;

import es.pelvefen.ei.sing.bims.InputData;
import es.pelvefen.ei.sing.bims.InputDataSample;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

@Deprecated
public class LCMInputData implements InputData {

	private final List<InputDataSample> samples;
	private final List<String> sampleIds;
	private final List<String> massIds;

	public LCMInputData(File samplesFile, File sampleIds, File massIds)
			throws IOException {
		this.samples = new ArrayList<InputDataSample>();
		this.sampleIds = new ArrayList<String>();
		this.massIds = new ArrayList<String>();

		// Each line yields a sample, where every token must parse as an integer. Each line of the
		// sample id file yields an id, which is the second whitespace token. A line with fewer than
		// two tokens throws.
		List<String> lines = FileUtils.readLines(samplesFile);
		for (String line : lines) {
			this.samples.add(new LCMInputDataSample(line));
		}
		lines = FileUtils.readLines(sampleIds);
		for (String line : lines) {
			this.sampleIds.add(line.split("\\s")[1]);
		}

		lines = FileUtils.readLines(massIds);
		// Only the second token of each mass line is kept. The first token is ignored, so ids keep
		// file order.
		for (String line : lines) {
			this.massIds.add(line.split("\\s")[1]);
		}
	}

	/**
	 * The lists are stored as given, not copied.
	 */
	public LCMInputData(List<InputDataSample> samples, List<String> sampleIds,
			List<String> massIds) {
		this.samples = samples;
		this.sampleIds = sampleIds;
		this.massIds = massIds;
	}

	@Override
	public List<InputDataSample> getSamples() {
		return samples;
	}

	@Override
	public String getSampleId(int index) {
		return this.sampleIds.get(index);
	}

	@Override
	public String getMassId(int index) {
		return this.massIds.get(index);
	}

	/**
	 * Counts ids rather than samples, so both lists must have the same length.
	 */
	@Override
	public int countSamples() {
		return this.sampleIds.size();
	}

	@Override
	public int countMasses() {
		return this.massIds.size();
	}

}
