/*
 * Runs the parent intra-class intersection and prints diagnostics before returning the result
 * unchanged. It first prints the mass correspondence table as one row per reference mass, with one
 * column per sample. For each fingerprint i, it then checks every reference mass whose column i is
 * filled. It prints that fingerprint's presence at the exact mass or else the nearest one within
 * 0.5. If neither exists, it prints the index and the bare mass.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.operations.IntraClassIntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;

import java.util.Map.Entry;

@Operation(name = "Check Intra Class Intersec Strain")
public class CheckIntraClassIntersecStrain extends IntraClassIntersecStrain {
	@Override
	@Port(direction = Direction.OUTPUT, order = 1000)
	public IntraClassIntersection intersecStrains() {
		final IntraClassIntersection intersection = super.intersecStrains();
	
		for (Entry<Float, Float[]> entry : intersection.getMassCorrespondence().entrySet()) {
			System.out.printf("%.4f -->\t", entry.getKey());
			
			for (Float value : entry.getValue()) {
				System.out.printf("%.4f\t", value);
			}
			
			System.out.println();
		}
		
		final PeptideFingerprints fps = intersection.getFingerprints();
		
		for (int i = 0; i < fps.data.length; i++) {
			final Fingerprint fingerprint = fps.data[i];
			
			for (Entry<Float, Float[]> entry : intersection.getMassCorrespondence().entrySet()) {
				final Float reference = entry.getKey();
				final Float[] values = entry.getValue();
				
				// Column i of the correspondence is assumed to belong to fingerprint i of the
				// fingerprints array.
				if (values[i] != null) {
					final PeptidePresence exactPresence = fingerprint.getPresence(reference);
					
					if (exactPresence == null) {
						// Falls back to a tolerance search because the exact lookup can miss when
						// the stored mass differs slightly from the reference.
						final PeptidePresence presence = getPresence(fingerprint, reference, 0.5f);
						
						if (presence == null) {
							System.out.println(i + ": " + reference);
						} else {
							System.out.println(i + ": " + presence);
						}
					} else {
						System.out.println(exactPresence);
					}
				}
			}
		}
		
		return intersection;
	}
	
	/**
	 * Linear scan for the presence whose reference mass is closest to mass and no farther than
	 * tolerance. It returns null when the fingerprint is empty or nothing is within range. Because
	 * of the strict comparison, ties keep the first one seen: for mass 100 with 99.7 and 100.3,
	 * the earlier of the two is returned.
	 */
	public PeptidePresence getPresence(Fingerprint fp, float mass, float tolerance) {
		float minimumDistance = Float.MAX_VALUE;
		PeptidePresence nearest = null;
		
		for (PeptidePresence presence : fp) {
			final float distance = Math.abs(presence.referenceMass - mass);
			
			if (distance <= tolerance && distance < minimumDistance) {
				minimumDistance = distance;
				nearest = presence;
			}
		}
		
		return nearest;
	}
}
