/*
 * Builds and holds the result of intersecting strains as a matrix. Its rows follow the sorted
 * order of the reference masses, and its columns are the peak mass followed by one presence value
 * per fingerprint. Every public constructor funnels into the ten-argument one, which fills the
 * matrix from PeptideFingerprints and names the columns from the strain names. The protected
 * constructor only stores ready-made parts for clone. Getters expose the parts to the datatype
 * annotations, while getMassPresence and getPopValues derive summaries from massCorrespondence and
 * from the matrix.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

@Datatype(structure = Structure.COMPLEX, namingMethod = "getName", removable = true, removeMethod = "clear")
public class IntersectedStrainResult implements MatrixData
{
	private static final long serialVersionUID = 1L;

	//simple
	private final String name;
	private final MassPeptideToleranceType massPeptideToleranceType;
	private final float massPeptideTolerance;
	private final boolean percentage;
	//complex
	private final PeptideFingerprints fingerprints;
	private final IntersectedSpectraResult[] intersectedSpectraResult;
	private final StrainNames strainNamesList;
	private final SortedSet<Float> masses;
	/**
	 * Maps each reference mass to an array with a null slot wherever no matching mass was found;
	 * getMassPresence reads only this null pattern.
	 */
	private final Map<Float, Float[]> massCorrespondence;
	private final String[] simpleFieldNames;
	private final String[] fieldNames;
	/**
	 * Row i is [mass i, presence in fingerprint 0, ..., presence in fingerprint n-1], filled once
	 * by the main constructor.
	 */
	private final Float[][] data;

	/**
	 * Non-static inner list, so each instance keeps a reference to its enclosing result; clone
	 * copies the list but shares the ConstantStringDatatype elements.
	 */
	@Datatype(structure = Structure.LIST, namingMethod = "getName")
	public class StrainNames extends ArrayList<ConstantStringDatatype>
	{
		private static final long serialVersionUID = 1L;

		public StrainNames()
		{
			super();
		}

		public StrainNames(Collection<? extends ConstantStringDatatype> c)
		{
			super(c);
		}

		public StrainNames(int initialCapacity)
		{
			super(initialCapacity);
		}

		@ListElements(modifiable = false)
		public List<ConstantStringDatatype> listItems()
		{
			return this;
		}

		public String[] listNames()
		{
			String[] names = new String[this.size()];

			for (int i = 0; i < names.length; i++)
			{
				names[i] = this.get(i).getName();
			}

			return names;
		}

		public String getName()
		{
			return "Strains Intersected";
		}

		@Override
		public StrainNames clone()
		{
			return new StrainNames(this);
		}
	}

	/**
	 * Stores each part as given without rebuilding the matrix, so clone keeps the data and field
	 * names exactly as they are.
	 */
	protected IntersectedStrainResult(String name, MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, PeptideFingerprints fingerprints, IntersectedSpectraResult[] intersectedSpectraResult, StrainNames strainNamesList, SortedSet<Float> masses, Map<Float, Float[]> massCorrespondence, String[] simpleFieldNames, String[] fieldNames, Float[][] data, boolean percentage)
	{
		this.name = name;
		this.massPeptideToleranceType = massPeptideToleranceType;
		this.massPeptideTolerance = massPeptideTolerance;
		this.fingerprints = fingerprints;
		this.intersectedSpectraResult = intersectedSpectraResult;
		this.strainNamesList = strainNamesList;
		this.masses = masses;
		this.massCorrespondence = massCorrespondence;
		this.simpleFieldNames = simpleFieldNames;
		this.fieldNames = fieldNames;
		this.data = data;
		this.percentage = percentage;
	}

	public IntersectedStrainResult(String name, MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, List<String> simpleStrainNames, List<String> strainNames, IntersectedSpectraResult[] intersectedSpectraResult, PeptideFingerprints fingerprints, SortedSet<Float> referenceMasses, Map<Float, Float[]> massCorrespondence)
	{
		// Keeps percentage scaling on; simpleStrainNames supplies the short column names.
		this(name, massPeptideToleranceType, massPeptideTolerance, simpleStrainNames, strainNames, intersectedSpectraResult, fingerprints, referenceMasses, massCorrespondence, true);
	}

	public IntersectedStrainResult(String name, MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, List<String> strainNames, IntersectedSpectraResult[] intersectedSpectraResult, PeptideFingerprints fingerprints, SortedSet<Float> masses, Map<Float, Float[]> massCorrespondence)
	{
		// Null simple names make getSimpleFieldNames return the same array as getFieldNames.
		this(name, massPeptideToleranceType, massPeptideTolerance, null, strainNames, intersectedSpectraResult, fingerprints, masses, massCorrespondence, true);
	}

	public IntersectedStrainResult(String name, MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, List<String> strainNames, IntersectedSpectraResult[] intersectedSpectraResult, PeptideFingerprints fingerprints, SortedSet<Float> masses, Map<Float, Float[]> massCorrespondence, boolean percentage)
	{
		this(name, massPeptideToleranceType, massPeptideTolerance, null, strainNames, intersectedSpectraResult, fingerprints, masses, massCorrespondence, percentage);
	}

	/**
	 * strainNames must not be null and must have no more entries than fingerprints.data, because
	 * the header array is sized as the fingerprint count plus one; fewer names leave trailing
	 * header slots null. The same rule holds for simpleStrainNames when it is given.
	 */
	public IntersectedStrainResult(String name, MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, List<String> simpleStrainNames, List<String> strainNames, IntersectedSpectraResult[] intersectedSpectraResult, PeptideFingerprints fingerprints, SortedSet<Float> masses, Map<Float, Float[]> massCorrespondence, boolean percentage)
	{
		this.name = name;
		this.massPeptideToleranceType = massPeptideToleranceType;
		this.massPeptideTolerance = massPeptideTolerance;
		this.intersectedSpectraResult = intersectedSpectraResult;
		this.fingerprints = fingerprints;
		this.strainNamesList = new StrainNames(strainNames.size());
		for (final String sName : strainNames)
		{
			this.strainNamesList.add(new ConstantStringDatatype(sName));
		}
		this.masses = masses;
		this.massCorrespondence = massCorrespondence;
		this.percentage = percentage;

		final int rows = this.masses.size();
		final int columns = this.fingerprints.data.length + 1;
		final Iterator<Float> itMasses = this.masses.iterator();

		this.data = new Float[rows][columns];

		float mass;
		Float value;
		int j;
		for (int i = 0; i < rows; i++)
		{
			mass = itMasses.next();

			j = 0;
			this.data[i][j++] = mass;
			for (final Fingerprint fingerprint : this.fingerprints.data)
			{
				value = fingerprint.getPercentageOfPresence(mass);

				// A fingerprint with no value for this mass gives 0 rather than null, so every
				// cell of data is non-null.
				if (value == null)
				{
					this.data[i][j++] = 0f;
				}
				else
				{
					// With percentage on, a presence of 0.75 is stored as 75.0; with it off, the
					// value stays 0.75.
					this.data[i][j++] = value * (percentage ? 100 : 1);
				}
			}
		}

		this.fieldNames = new String[columns];
		j = 0;
		this.fieldNames[j++] = "Peak";
		for (final String strainName : strainNames)
		{
			this.fieldNames[j++] = strainName;
		}

		if (simpleStrainNames != null)
		{
			this.simpleFieldNames = new String[columns];
			j = 0;
			this.simpleFieldNames[j++] = "Peak";
			for (final String simpleStrainName : simpleStrainNames)
			{
				this.simpleFieldNames[j++] = simpleStrainName;
			}
		}
		else
		{
			// Without short names, both getters return the same array object.
			this.simpleFieldNames = this.fieldNames;
		}

	}

	@Override
	public String[] getFieldNames()
	{
		return this.fieldNames;
	}

	public String[] getSimpleFieldNames()
	{
		return this.simpleFieldNames;
	}

	@Override
	public Float[][] getMatrixData()
	{
		return this.data;
	}

	public String getSimpleName()
	{
		return this.name;
	}

	@Override
	public String getName()
	{
		// Appends the mass count: a name of Result with 12 masses gives Result [12].
		return String.format("%s [%d]", this.name, this.masses.size());
	}

	@Property(name = "Mass Peptide Tolerance Type")
	public MassPeptideToleranceType getMassPeptideToleranceType()
	{
		return this.massPeptideToleranceType;
	}

	@Property(name = "Mass Peptide Tolerance")
	public float getMassPeptideTolerance()
	{
		return this.massPeptideTolerance;
	}

	@Clipboard(name = "Strain Fingerprints", order = 1)
	public PeptideFingerprints getFingerprints()
	{
		return this.fingerprints;
	}

	@Clipboard(name = "Strains Intersection", order = 2)
	public StrainNames getStrainNames()
	{
		return this.strainNamesList;
	}

	public IntersectedSpectraResult[] getIntersectedSpectraResult()
	{
		return this.intersectedSpectraResult;
	}

	public int countStrains()
	{
		return this.fingerprints.data.length;
	}

	public int countMasses()
	{
		return this.masses.size();
	}

	public SortedSet<Float> getReferenceMasses()
	{
		return this.masses;
	}

	public Map<Float, Float[]> getMassCorrespondence()
	{
		return this.massCorrespondence;
	}

	/**
	 * For each reference mass, takes the mean of 1 for every non-null slot and 0 for every null
	 * one, so [1.2, null, 1.3, null] gives 0.5. An empty array gives NaN, which is what
	 * DescriptiveStatistics returns when it holds no values. The TreeMap returns the keys in
	 * ascending order.
	 */
	public Map<Float, Float> getMassPresence()
	{
		final Map<Float, Float> presence = new TreeMap<Float, Float>();

		DescriptiveStatistics ds;
		for (final Map.Entry<Float, Float[]> mc : this.massCorrespondence.entrySet())
		{
			ds = new DescriptiveStatistics();
			for (Float f : mc.getValue())
			{
				ds.addValue(f == null ? 0 : 1);
			}
			presence.put(mc.getKey(), (float) ds.getMean());
		}

		return presence;
	}

	@Override
	public Number getThreshold()
	{
		return null;
	}

	@Override
	public int getThresholdIndex()
	{
		return -1;
	}

	public boolean isPercentage()
	{
		return this.percentage;
	}

	/**
	 * Collects the distinct presence values from every column except the first, ascending through
	 * the TreeSet, then truncates each to int: {0, 33.3, 66.7, 100} gives [0, 33, 66, 100]. Values
	 * that differ only in their fraction, such as 66.2 and 66.7, stay as two set entries, and both
	 * become 66.
	 */
	public int[] getPopValues()
	{
		final Set<Float> values = new TreeSet<Float>();

		for (final Float[] row : this.getMatrixData())
		{

			for (int col = 1; col < row.length; col++)
			{
				values.add(row[col]);
			}
		}

		final int[] toret = new int[values.size()];
		int i = 0;
		for (final Float value : values)
		{
			toret[i++] = value.intValue();
		}

		return toret;
	}

	public void clear()
	{
	}

	@Override
	public IntersectedStrainResult clone()
	{
		IntersectedSpectraResult[] intersectedSpectraResult = new IntersectedSpectraResult[this.intersectedSpectraResult.length];

		for (int i = 0; i < intersectedSpectraResult.length; i++)
		{
			intersectedSpectraResult[i] = this.intersectedSpectraResult[i].clone();
		}

		// Deep-copies the spectra results, fingerprints and strain list, and copies masses and the
		// correspondence map into new collections. The map's Float[] values and the rows of data
		// stay shared, since data.clone copies only the outer array.
		return new IntersectedStrainResult(
				this.name,
				this.massPeptideToleranceType,
				this.massPeptideTolerance,
				this.fingerprints.clone(),
				intersectedSpectraResult,
				this.strainNamesList.clone(),
				new TreeSet<Float>(this.masses),
				new HashMap<Float, Float[]>(this.massCorrespondence),
				this.simpleFieldNames.clone(),
				this.fieldNames.clone(),
				this.data.clone(),
				this.percentage
		);
	}
}
