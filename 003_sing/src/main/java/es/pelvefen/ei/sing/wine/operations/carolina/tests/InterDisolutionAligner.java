/*
 * Operation that loads, for every disolution directory, one labelled dataset per condition from
 * the subdirectory named after that condition. It intersects these datasets with a single filtered
 * inter-class intersector configured from the POP and ppm inputs. Each result is collected under
 * the directory's name in an InterDisolutionAlignment. The four setter ports must be set before
 * align runs; conditions drives both validation and loading.
 */
package es.pelvefen.ei.sing.wine.operations.carolina.tests;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.operations.FilteredSimpleInterClassIntersection;

import java.io.File;

@Operation(
	name="Inter-disolution alignment"
)
public class InterDisolutionAligner {
	private File[] disolutionDir;
	private String[] conditions;
	private float ppm = 150;
	private double pop = 0.8;

	@Port(
		name="POP",
		order=1,
		allowNull=false,
		defaultValue="0.8",
		direction=Direction.INPUT
	)
	public void setPop(double pop) {
		this.pop = pop;
	}

	@Port(
		name="PPM",
		order=2,
		allowNull=false,
		defaultValue="150",
		direction=Direction.INPUT
	)
	public void setPpm(float ppm) {
		this.ppm = ppm;
	}

	@Port(
		name="Conditions",
		order=3,
		allowNull=false,
		direction=Direction.INPUT
	)
	public void setConditions(String[] conditions) {
		this.conditions = conditions;
	}

	@Port(
		name="Disolution dir.",
		order=4,
		allowNull=false,
		direction=Direction.INPUT
	)
	public void setDisolutionDir(File[] disolutionDir) {
		this.disolutionDir = disolutionDir;
	}

	@Port(
		order=1000,
		direction=Direction.OUTPUT
	)
	public InterDisolutionAlignment align() throws PAException {
		// One intersector is reused for all directories; only its data is replaced on each
		// iteration.
		FilteredSimpleInterClassIntersection intersector = new FilteredSimpleInterClassIntersection();

		intersector.setIntraSamplePOP(this.pop);
		intersector.setMassPeptideToleraceType(MassPeptideToleranceType.PPM);
		intersector.setMassPeptideTolerance(this.ppm);

		InterDisolutionAlignment intersections =
			new InterDisolutionAlignment(this.pop, this.ppm);

		for (File dir : this.disolutionDir) {
			// Checked before loading, so a malformed directory ends the run with
			// IllegalArgumentException and no alignment is returned, even when earlier directories
			// were already processed.
			this.validateDirectory(dir);

			intersector.setData(this.loadLabeledData(dir));
			// Keyed by the bare directory name, so when two directories share a name only the
			// later intersection is kept under that key.
			intersections.addIntersection(dir.getName(), intersector.intersecStrains());
		}

		return intersections;
	}

	protected LabeledData[] loadLabeledData(File dir) throws PAException {
		// Returns one dataset per condition, in the order of conditions; e.g. directory D1 with
		// condition red loads D1/red with id D1_red.
		final LabeledData[] data = new LabeledData[this.conditions.length];

		int index = 0;
		for(String condition : this.conditions) {
			LoadLabeledData loader = new LoadLabeledData();
			loader.setClassName(condition);
			loader.setDataDirectory(new File(dir, condition));
			loader.setId(dir.getName()+"_"+condition);
			// An intensity threshold of 0 and percentage off are passed unchanged to every loader.
			loader.setPeakIntensity(0.0F);
			loader.setPercentage(false);
			data[index++] = loader.load();
		}

		return data;
	}

	private void validateDirectory(File dir) {
		// Both the disolution directory and each condition subdirectory must exist as directories;
		// the exception message names the first failing path.
		if (dir.isDirectory()) {
			for (String condition : this.conditions) {
				final File conditionDir = new File(dir, condition);
				if (!conditionDir.isDirectory()) {
					throw new IllegalArgumentException(
							conditionDir + " is not a directory"
					);
				}
			}
		} else {
			throw new IllegalArgumentException(
					dir + " is not a directory"
			);
		}
	}
}
