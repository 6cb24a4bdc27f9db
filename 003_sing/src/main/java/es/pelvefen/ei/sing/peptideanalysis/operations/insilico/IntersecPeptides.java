/*
 * Intersects an in-silico peptide list with several experimental peptide lists, matching peptide
 * mass against each experimental peptide's stored in-silico mass. A peptide is kept when it is
 * found in at least a minimum number of the lists. It is then added, with its sequence, masses and
 * matched I0, I2 and I4 intensities, to the result list of every experiment where it was found.
 * The result holds one list per experiment, in input order, each named after that experiment's
 * source.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.insilico;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.AbstractRealPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.AbstractRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoPeptide;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.IntersecPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptide;

import java.util.Iterator;

@Operation(name="Intersec Peptides", enabled=true)
public class IntersecPeptides {
	private String name;
	private InSilicoData inSilicoData;
	private AbstractRealPeptideDataSet<?> realDataSet;
	/**
	 * In intersecPeptides, any value outside 0 to the number of experiments, including the default
	 * -1, is replaced by that number.
	 */
	private int minOccurrences = -1;

	@Port(name="Name", direction=Direction.INPUT, order=1, allowNull=true, defaultValue="Experiment Intersec")
	public void setName(String name) {
		this.name = name;
	}

	@Port(name="In-Silico Data", direction=Direction.INPUT, order=2, allowNull=false)
	public void setInSilicoData(InSilicoData inSilicoData) {
		this.inSilicoData = inSilicoData;
	}

	@Port(name="Real Peptide Data Sets", direction=Direction.INPUT, order=3, allowNull=false)
	public void setRealDataSets(AbstractRealPeptideDataSet<?> realDataSets) {
		this.realDataSet = realDataSets;
	}

	@Port(name="Min. Occurrences", direction=Direction.INPUT, order=4, allowNull=false, defaultValue="-1", description="Minimum number of occurrences to select a peptide (-1 means that the peptide must appear on each spectra).")
	public void setMinOccurrences(int minOccurrences) {
		this.minOccurrences = minOccurrences;
	}

	@Port(direction=Direction.OUTPUT, order=5)
	public ExperimentIntersec intersecPeptides() {
		int numExperiments = ((AbstractRealPeptideData[])realDataSet.data).length;
		// For example, with 3 experiments a value of 2 stays 2, while -1 or 5 becomes 3, so the
		// peptide must then appear in all three.
		int minOcurrences = (minOccurrences >= 0 && minOccurrences <= numExperiments) ? minOccurrences : numExperiments;
		ExperimentIntersec result = new ExperimentIntersec(name, numExperiments);
		int voting;
		int[] indices;

		for (int i=0; i < result.data.length; i++) {
			result.data[i] = new IntersecPeptideData(
				"Intersec Data " + ((AbstractRealPeptideData[])realDataSet.data)[i].getSource()
			);
		}

		for (InSilicoPeptide peptide : inSilicoData) {
			voting = 0;
			// indices[i] holds the position of the matching peptide in experiment i, or -1 when
			// there is none.
			indices = new int[result.data.length];

			for (int i=0; i < ((AbstractRealPeptideData[])realDataSet.data).length; i++) {
				indices[i] = -1;
				for (Iterator iterator = ((AbstractRealPeptideData[])realDataSet.data)[i].iterator(); iterator.hasNext();) {
					RealPeptide expPeptide = (RealPeptide) iterator.next();
					// Masses are compared with exact float equality, and the loop breaks at the
					// first match, so each experiment adds at most one vote.
					if (expPeptide.MassInSilico == peptide.Mass) {
						voting++;
						indices[i] = ((AbstractRealPeptideData[])realDataSet.data)[i].indexOf(expPeptide);
						break;
					}
				}
			}

			if (voting >= minOcurrences) {
				for (int i=0; i < result.data.length; i++) {
					// With a threshold of 0 every peptide passes the vote, but it is still added
					// only to the experiments where it was found.
					if (indices[i] != -1) {
						result.data[i].addPeptide(
							(peptide.PeptideSequence) + (peptide.CysCAM ? "[CysCAM]" : ""),
							peptide.Mass,
							peptide.Overlapping,
							peptide.M0, peptide.M2, peptide.M4,
							((RealPeptide)((AbstractRealPeptideData[])realDataSet.data)[i].elementAt(indices[i])).I0,
							((RealPeptide)((AbstractRealPeptideData[])realDataSet.data)[i].elementAt(indices[i])).I2,
							((RealPeptide)((AbstractRealPeptideData[])realDataSet.data)[i].elementAt(indices[i])).I4
						);
					}
				}
			}
		}

		return result;
	}
}
