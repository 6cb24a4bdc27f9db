package es.pelvefen.ei.sing.dpd.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.ReproduciblePeptide;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.ReproduciblePeptideData;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.IntersecPeptide;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.IntersecPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;

import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.math3.stat.inference.TestUtils;

/**
 * Turns intersected peptides into per-peptide mean ratios and standard deviations. Each entry of
 * replicas is the number of spectra in one experimental data set.
 */
@Operation(
	name = "Generate Results",
	enabled = true
)
public class GenerateResults{

	private ExperimentIntersec intersec;
	private int[] replicas;
	
	@Port(
		direction = Direction.INPUT
	)
	public void setIntersecPeptides(ExperimentIntersec intersec){
		this.intersec = intersec;
	}
	
	@Port(
		direction = Direction.INPUT
	)
	public void setReplicas(int[] replicas){
		this.replicas = replicas;
	}
	
	@Port(
		direction = Direction.OUTPUT
	)
	public MatrixData generateResults(){
		MatrixData resultData;
		
		//Si la longitud del vector replicas es 1 significa que no es un experimento de
		//marcaje si no uno de quantificacion.
		//En ese caso, se crea un QuantificationPeptideData.
		if(replicas.length == 1){
			QuantificationPeptideData data = new QuantificationPeptideData("Protein Quantification Ratios");
			
			resultData = data;
			
			//First, for each peptide we hall the ratios without permutations.
			for(int indexPep = 0; indexPep < intersec.countPeptides(); indexPep++){
				float directRatio = 0, directStdDev = 0;
				
				//Calculates the ratio for all the experiments without permutations.
				for(int indexExp = 0; indexExp < replicas[0]; indexExp++)
					directRatio += intersec.data[indexExp].elementAt(indexPep).ratio;

				// Mean of one peptide's ratio across replicas, taken at the same peptide index in
				// every replica.
				directRatio /= replicas[0];
				
				//Calculates the standard desviation for all the ratios.
				for(int indexExp = 0; indexExp < replicas[0]; indexExp++)
					directStdDev += Math.pow(intersec.data[indexExp].elementAt(indexPep).ratio - directRatio, 2);

				// Sample standard deviation (n - 1). Ratios 1.0, 1.2 and 1.4 give a mean of 1.2,
				// squares summing to 0.08, 0.08 / 2 = 0.04, so 0.2. One replica gives 0/0, which
				// is NaN.
				directStdDev = (float) Math.sqrt(directStdDev / (float)(replicas[0] - 1));
								
				// Sequence, mass and overlapping come from the first replica, assuming all
				// replicas list peptides in the same order.
				data.addPeptide(intersec.data[0].elementAt(indexPep).PepSequence, intersec.data[0].elementAt(indexPep).MassInSilico, intersec.data[0].elementAt(indexPep).Overlapping, directRatio, directStdDev);
			}
			
			return resultData;
		}
		
		else{
		
			//Create the ReproduciblePeptideData to return
			ReproduciblePeptideData data = new ReproduciblePeptideData("Reproducible Peptide Data");
			
			resultData = data;
			
			//First, for each peptide we hall the ratios without permutations and with permutations.
			for(int indexPep = 0; indexPep < intersec.countPeptides(); indexPep++){
				float directRatio = 0, directStdDev = 0, inverseRatio = 0, inverseStdDev = 0;
				double[] direct = new double[replicas[0]];
				double[] inverse = new double[replicas[1]];
				
				//Calculates the ratio for all the experiments without permutations.
				for(int indexExp = 0; indexExp < replicas[0]; indexExp++){
					directRatio += intersec.data[indexExp].elementAt(indexPep).ratio;
					direct[indexExp] = intersec.data[indexExp].elementAt(indexPep).ratio;
				}
				directRatio /= replicas[0];
				
				//Calculates the standard desviation for all the ratios.
				for(int indexExp = 0; indexExp < replicas[0]; indexExp++)
					directStdDev += Math.pow(intersec.data[indexExp].elementAt(indexPep).ratio - directRatio, 2);

				directStdDev = (float) Math.sqrt(directStdDev / (float)(replicas[0] - 1));
				
				//Calculates the ratio for all the experiments with permutations.
				if(replicas.length>1){
					// The inverse block follows the direct block. With replicas {3, 2}, direct
					// uses 0..2 and inverse uses 3..4. Inverting makes swapped-label ratios
					// comparable, and a ratio of 0 becomes Infinity.
					for(int indexExp = replicas[0]; indexExp < (replicas[0] + replicas[1]); indexExp++){
						inverseRatio += (1 / intersec.data[indexExp].elementAt(indexPep).ratio);
						inverse[indexExp - replicas[0]] = (1 / intersec.data[indexExp].elementAt(indexPep).ratio);
					}
					inverseRatio /= replicas[1];
					
					for(int indexExp = replicas[0]; indexExp < (replicas[0] + replicas[1]); indexExp++)
						inverseStdDev += Math.pow((1 / intersec.data[indexExp].elementAt(indexPep).ratio) - inverseRatio, 2);

					inverseStdDev = (float) Math.sqrt(inverseStdDev /  (float)(replicas[1] - 1));
				}
				
				double tStudent;
				try {
					// The t-test needs at least two values per sample. Failures become NaN so the
					// peptide is still added.
					tStudent = TestUtils.tTest(direct, inverse);
				} catch (Exception e){
					tStudent = Double.NaN;
				}
				
				data.addPeptide(intersec.data[0].elementAt(indexPep).PepSequence, intersec.data[0].elementAt(indexPep).MassInSilico, intersec.data[0].elementAt(indexPep).Overlapping, directRatio, directStdDev, inverseRatio, inverseStdDev, tStudent);
			}
			
			//Order the data by their RSD
			Collections.sort(data, new Comparator<ReproduciblePeptide>() {
				
				@Override
				public int compare(ReproduciblePeptide o1, ReproduciblePeptide o2) {
					if(o1.getRsd() == o2.getRsd()) return 0;
					else return o1.getRsd() < o2.getRsd() ? -1 : 1;
				}
				
			});
			
			return resultData;
			
		}
	}
}
