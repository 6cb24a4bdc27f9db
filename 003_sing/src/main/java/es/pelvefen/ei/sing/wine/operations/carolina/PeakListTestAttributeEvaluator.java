package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.AttributeEvaluator;
import weka.core.Attribute;
import weka.core.Instances;
import weka.core.Option;
import weka.core.OptionHandler;

/**
 * Attribute evaluator that tests if attribute names are includes in a list of peaks
 * represented by floats.
 *
 */
public class PeakListTestAttributeEvaluator
		extends ASEvaluation
		implements AttributeEvaluator, OptionHandler {
	/**
	 * Fixed serialization version, so serialized evaluators stay readable while the field layout
	 * is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private float[] peakList;
	private MassPeptideToleranceType toleranceType;
	private float tolerance;
	private String prefix;

	protected String logPath;
	protected boolean logEnabled;

	/**
	 * Indexes of the attributes whose parsed peak matched the peak list. Filled by buildEvaluator
	 * and read by evaluateAttribute.
	 */
	private Set<Integer> validIndexes = new HashSet<Integer>();

	public PeakListTestAttributeEvaluator() {
		this(new float[0], MassPeptideToleranceType.PPM, 150);
	}

	public PeakListTestAttributeEvaluator(
			final float[] peakList,
			final MassPeptideToleranceType toleranceType, final float tolerance
	) {
		// This constructor keeps the array in the order given. The early break in buildEvaluator
		// needs ascending order, which only setPeakList and setOptions apply.
		this.peakList = peakList;
		this.toleranceType = toleranceType;
		this.tolerance = tolerance;
		this.logEnabled = false;
		this.logPath = "";
	}

	/* (non-Javadoc)
	 * @see weka.core.OptionHandler#resetOptions()
	 */
	public void resetOptions() {
		this.peakList = new float[0];
		this.toleranceType = MassPeptideToleranceType.PPM;
		this.tolerance = 150;
		this.logEnabled = false;
		this.logPath = "";
	}

	/**
	 * Sets the peak list to filter.
	 * 
	 * @param peakList the peak list to filter.
	 */
	public void setPeakList(final float[] peakList) {
		// The caller's array is kept and sorted in place, so the caller sees it reordered.
		this.peakList = peakList;
		Arrays.sort(this.peakList);
	}

	/**
	 * Gets the current peak list to filter.
	 * 
	 * @return the current peak list to filter.
	 */
	public float[] getPeakList() {
		return this.peakList;
	}

	/**
	 * Sets the tolerance for comparison between peaks and the peak list to filter.
	 * 
	 * @param tolerance the tolerance for comparison.
	 */
	public void setTolerance(float tolerance) {
		this.tolerance = tolerance;
	}

	/**
	 * Sets the type of tolerance used for comparison between peaks and the peak list to filter.
	 * 
	 * @param toleranceType the type tolerance for comparison.
	 */
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}

	/**
	 * Gets the current tolerance used for comparison between peaks
	 * and the peak list to filter.
	 * 
	 * @return the current tolerance used for comparison.
	 */
	public float getTolerance() {
		return this.tolerance;
	}

	/**
	 * Gets the current type of tolerance used for comparison between peaks
	 * and the peak list to filter.
	 * 
	 * @return the current type of tolerance used for comparison.
	 */
	public MassPeptideToleranceType getToleranceType() {
		return this.toleranceType;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public void setLogEnabled(boolean log) {
		this.logEnabled = log;
	}
	
	/* (non-Javadoc)
	 * @see weka.core.OptionHandler#listOptions()
	 */
	public Enumeration<Option> listOptions() {
		List<Option> options = new ArrayList<Option>(2);

		options.add(new Option(
			"\tSet the peak list. Comma separated values (default: <empty>)",
			"F", 1,"-F"
		));
		options.add(new Option(
			"\tSet the peptide tolerance type (default: 2)" +
			"\t\t 0 = Absolute" + "\n" +
			"\t\t 1 = Relative" + "\n" + 
			"\t\t 2 = PPM",
			"T", 1,"-T"
		));
		options.add(new Option(
			"\tSet the peptide tolerance value (default: 150)",
			"V", 1, "-V"
		));
		options.add(new Option(
			"\tLog path (default: empty)",
			"P", 1, "-P"
		));
		options.add(new Option(
			"\tLog enabled (default: false)",
			"L", 1, "-L"
		));
		
		return Collections.enumeration(options);
	}

	/* (non-Javadoc)
	 * @see weka.core.OptionHandler#setOptions(java.lang.String[])
	 */
	@Override
	public void setOptions(String[] options) throws Exception {
		// -F is a comma separated list such as "100.5,200,150", which is stored sorted as {100.5,
		// 150, 200}. A value that is not a number throws NumberFormatException.
		String tmpStr = weka.core.Utils.getOption('F', options);
		
		if (tmpStr.length() != 0) {
			String[] values = tmpStr.split(",");

			this.peakList = new float[values.length];
			for (int i = 0; i < values.length; i++) {
				this.peakList[i] = Float.parseFloat(values[i]);
			}
			Arrays.sort(this.peakList);
		} else {
			this.peakList = new float[0];
		}
		
		tmpStr = weka.core.Utils.getOption('T', options);
		if(tmpStr.length() != 0) {
			// -T is the ordinal of the tolerance type, matching what getOptions writes. A value
			// outside the enum range throws ArrayIndexOutOfBoundsException.
			this.toleranceType = MassPeptideToleranceType.values()[Integer.valueOf(tmpStr)];
		} else {
			this.toleranceType = MassPeptideToleranceType.PPM;
		}
		
		tmpStr = weka.core.Utils.getOption('V', options);
		if(tmpStr.length() != 0) {
			this.tolerance = Float.parseFloat(tmpStr);
		} else {
			this.tolerance = 150;
		}
		
		tmpStr = weka.core.Utils.getOption('L', options);
		this.logEnabled = Boolean.parseBoolean(tmpStr);
		this.logPath = weka.core.Utils.getOption('P', options);
	}
	
	private String getPeakListAsString() {
		StringBuilder sb = new StringBuilder();
		
		for (float peak : this.peakList) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(peak);
		}
		
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see weka.core.OptionHandler#getOptions()
	 */
	@Override
	public String[] getOptions() {
		return new String[] {
			"-F", getPeakListAsString(),
			"-T", Integer.toString(this.toleranceType.ordinal()),
			"-V", Float.toString(this.tolerance),
			"-L", Boolean.toString(isLogEnabled()),
			"-P", getLogPath()
		};
	}

	/**
	 * Scores 1.0 for attributes matched in the last buildEvaluator call and 0.0 for all others,
	 * including the class attribute.
	 */
	@Override
	public double evaluateAttribute(final int attribute) throws Exception {
		return this.validIndexes.contains(attribute)? 1.0 : 0.0;
	}

	@Override
	public void buildEvaluator(Instances data) throws Exception {
		// Clears matches from earlier datasets so that rebuilding never keeps stale indexes.
		this.validIndexes.clear();
		
		final Attribute classAttr = data.classAttribute();
		
		for (int i = 0; i < data.numAttributes(); i++) {
			final Attribute attr = data.attribute(i);
			
			// The class attribute is skipped by identity. Every other attribute name must parse as
			// a float once the prefix is removed.
			if (attr != classAttr) {
				// The prefix is used as a regular expression by replaceFirst, so regex
				// metacharacters in it must be escaped.
				final String value = (this.prefix == null)?
					attr.name() : attr.name().replaceFirst(this.prefix, "");
				
				final float peak = Float.parseFloat(value);
				// The peak list is sorted, so the search can stop once it is passed
				for (float peakFilter : this.peakList) {
					if (this.toleranceType.match(this.tolerance, peakFilter, peak)) {
						this.validIndexes.add(i);
					} else if (peak < peakFilter) {
						break;
					}
				}
			}
		}

		if (logEnabled) {
			StringBuilder sb = new StringBuilder(); 
			
			sb.append("===== BUILDING =====\n");
			sb.append("Attribute,Evaluation\n");
			for (int i = 0; i < data.numAttributes(); i++) {
				final Attribute attr = data.attribute(i);
				
				if (attr != classAttr) {
					sb.append(attr.name())
						.append(',')
						.append(this.evaluateAttribute(i))
						.append('\n');
				}
			}
			
			// Appends to the log file, so repeated builds add one section each.
			FileUtils.write(new File(this.logPath), sb, true);
		}
	}
}
