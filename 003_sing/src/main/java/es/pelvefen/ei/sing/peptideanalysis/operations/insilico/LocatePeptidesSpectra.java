/*
 * Locates in-silico peptides in one spectrum. Taking peptides in ascending mass order, it picks
 * the closest peak to each mass as I0, then the peaks about 2 and 4 above it as I2 and I4.
 * Peptides with both I2 and I4 go to the labeled list. Other peptides with an I0 go to the
 * non-labeled list, and those with no I0 go to neither. getLabeledData runs the search, and
 * getNonLabeledData returns its second list.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.insilico;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoPeptide;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideData;

import java.util.Collections;
import java.util.Comparator;

@Operation(
	name="Locate Spectra Peptides",
	description="Locate the peptide ocurrences in an experimental spectra data.",
	enabled=true
)
public class LocatePeptidesSpectra {
	protected float peptideTolerance;
	protected float experimentalOverlapping;
	protected SpectrumData data;
	protected InSilicoData inSilicoData;

	private NonLabeledRealPeptideData nonLabeledData = null;
	private RealPeptideData labeledData = null;

	@Port(
		name="Peptide Tolerance",
		direction=Direction.INPUT,
		description="Peptide tolerance ± (m/z)",
		allowNull=false,
		defaultValue="0.5",
		order=1
	)
	public void setPeptideTolerance(float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
	}

	@Port(
		name="Experimental Overlapping",
		direction=Direction.INPUT,
		description="If two masses are within this distance, only the lower will be taken into account.",
		allowNull=false,
		defaultValue="0",
		order=2
	)
	public void setExperimentalOverlapping(float experimentalOverlapping) {
		this.experimentalOverlapping = experimentalOverlapping;
	}

	@Port(
		name="In-Silico Data",
		direction=Direction.INPUT,
		description="In-silico peptide data.",
		allowNull=false,
		order=3
	)
	public void setInSilicoData(InSilicoData data) {
		// The sort in locatePeptides reorders the object stored here, the result of clone(), not
		// the reference passed in.
		this.inSilicoData = data.clone();
	}

	@Port(
		name="Spectra Data",
		direction=Direction.INPUT,
		description="An independent spectra data.",
		allowNull=false,
		order=4
	)
	public void setSpectra(SpectrumData data) {
		this.data = data;
	}

	@Port(direction=Direction.OUTPUT, order=5)
	public RealPeptideData getLabeledData() {
		locatePeptides();
		return this.labeledData;
	}

	@Port(direction=Direction.OUTPUT, order=6)
	public NonLabeledRealPeptideData getNonLabeledData() {
		// Returns the list built by the last getLabeledData call, or null before the first one.
		return this.nonLabeledData;
	}

	private synchronized void locatePeptides() {
		// Fresh lists are built on every call, so results from a previous spectrum are not carried
		// over.
		this.labeledData = new RealPeptideData("Real Peptides", this.data.getSource(), this.peptideTolerance);
		this.nonLabeledData = new NonLabeledRealPeptideData("Non-Labeled Peptides", this.data.getSource(), this.peptideTolerance);

		// Ascending order matters because minimumBaseMass only grows as the peptides are walked.
		Collections.sort(this.inSilicoData, new Comparator<InSilicoPeptide>() {
			@Override
			public int compare(InSilicoPeptide o1, InSilicoPeptide o2) {
				return (o1.Mass == o2.Mass) ? 0 : ((o1.Mass < o2.Mass) ? -1 : 1);
			}
		});

		int indexI0;  /*!< Position de la I0 dins el conjunt d'intensitats */
		int indexI2;  /*!< Position de la I2 dins el conjunt d'intensitats */
		int indexI4;  /*!< Position de la I4 dins el conjunt d'intensitats */
		float i0;  /*!< Intensitat I0 */
		float i2;  /*!< Intensitat I2 */
		float i4;  /*!< Intensitat I4 */
		float distMax;  /*!< Distància màxima admessible entre el pic i la massa buscada*/
		float targetMass;
		// An exclusive lower bound for I0 peaks. It starts at -1 on each call, so the first
		// peptide can use any peak above -1.
		float minimumBaseMass = -1;

		for (InSilicoPeptide peptide : this.inSilicoData) {
			i0 = 0f;
			i2 = 0f;
			i4 = 0f;
			indexI0 = -1;
			indexI2 = 0;
			indexI4 = 0;

			// Each search starts at the full tolerance and narrows to the best distance found, so
			// the closest peak strictly within tolerance wins. On equal distance the earlier peak
			// is kept.
			distMax = this.peptideTolerance; /*!< Distància màxima admessible entre el pic i la massa buscada*/
			targetMass = peptide.Mass;

			//==========================================
			//  BUSQUEM A EXPERIMENTALS 	         	//
			//==========================================

			//===============================================
			//     Localització de la i0experimental 		//
			//===============================================

			for (int iPepReal=0; iPepReal < this.data.size(); iPepReal++) {

				float mass = this.data.get(iPepReal).getMass();

				if (mass > minimumBaseMass && (Math.abs(mass - targetMass) < distMax)) {
					indexI0 = iPepReal;
					i0 = this.data.get(indexI0).getIntensity();
					distMax = Math.abs(this.data.get(indexI0).getMass() - targetMass);
				}
			}

			// When no peak is within tolerance, indexI0 stays -1 and the peptide is left out of
			// both lists.
			if (indexI0 >= 0) {
				// Later peptides may only use I0 peaks above this peak plus the overlapping
				// distance. For example, I0 at 1000.2 with overlapping 0.5 bars peaks up to
				// 1000.7, and with 0 the same peak cannot be reused.
				minimumBaseMass = this.data.get(indexI0).getMass() + this.experimentalOverlapping;
			}

			/**=============================================
			 *             Localització de la i2			*
			 *=============================================*/

			if (indexI0 >= 0) {
				// I2 is sought 2 above the observed I0 mass, not above the in-silico mass, and is
				// not limited by minimumBaseMass, so peptides may share I2 and I4 peaks.
				targetMass = this.data.get(indexI0).getMass() + 2;
				distMax = this.peptideTolerance;

				for (int indexPepReal=0; indexPepReal < this.data.size(); indexPepReal++) {
					if (Math.abs(this.data.get(indexPepReal).getMass() - targetMass) < distMax) {
						indexI2 = indexPepReal;
						i2 = this.data.get(indexI2).getIntensity();
						distMax = Math.abs(this.data.get(indexPepReal).getMass() - targetMass);
					}
				}

				/**=============================================
				 *             Localització de la i4			*
				 *=============================================*/

				targetMass = indexI2 > 0
					? this.data.get(indexI2).getMass() + 2
					: this.data.get(indexI0).getMass() + 4;
				// The I4 target set above is the I2 mass plus 2 when I2 matched, otherwise the I0
				// mass plus 4. For example, I0 at 1000.1 and I2 at 1002.3 give 1004.3; without I2
				// the target is 1004.1.
				distMax = this.peptideTolerance;

				for (int indexPepReal=0; indexPepReal < this.data.size(); indexPepReal++) {
					if (Math.abs(this.data.get(indexPepReal).getMass() - targetMass) < distMax) {
						indexI4 = indexPepReal;
						i4 = this.data.get(indexI4).getIntensity();
						distMax = Math.abs(this.data.get(indexPepReal).getMass() - targetMass);
					}
				}

				if (indexI2 > 0 && indexI4 > 0) {
					this.labeledData.addPeptide(
						this.data.get(indexI0).getMass(), i0,
						this.data.get(indexI2).getMass(), i2,
						this.data.get(indexI4).getMass(), i4,
						peptide.Mass, peptide.Overlapping
					);
				} else {
					// Missing I2 or I4 masses and intensities are recorded as -1.
					this.nonLabeledData.addPeptide(
						this.data.get(indexI0).getMass(), i0,
						(indexI2 > 0) ? this.data.get(indexI2).getMass() : -1,
						(indexI2 > 0) ? i2 : -1,
						(indexI4 > 0) ? this.data.get(indexI4).getMass() : -1,
						(indexI4 > 0) ? i4 : -1,
						peptide.Mass,
						peptide.Overlapping
					);
				}
			}
		}
	}
}
