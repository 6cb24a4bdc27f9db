/*
 * Condenses biclusters mined over a mass-by-sample peak matrix. filter drops masses that are
 * present in at least the given fraction of samples. It then renumbers the bicluster mass indexes,
 * deletes those masses from the adapter, drops biclusters left with one mass or fewer, and merges
 * biclusters whose mass lists are equal. mergeBiClusters greedily joins the closest pairs,
 * measured by difference, until no pair is within the threshold.
 */
package es.pelvefen.ei.sing.bims;

import es.pelvefen.ei.sing.bims.lcm.LCMBiCluster;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class FilterUselessMasses {
	
	public static void filter(BiClusters biClusters, MSDataAdapter data, double presencePercentage) {
		// Gets the masses that we will delete
		SortedSet<Integer> toDelete = new TreeSet<Integer>();
		for (int m = 0; m < data.getNumMasses(); m++) {
			double count = 0;
			for (int s = 0; s < data.getNumSamples(); s++) {
				if (data.hasPeak(m, s)) {
					count+=1;
				}
			}
			// With 8 peaks in 10 samples and a fraction of 0.8, the test is 0.8 >= 0.8, so the
			// mass is marked. With zero samples the ratio is NaN and no mass is marked.
			if (((double)count/(double)data.getNumSamples()) >= presencePercentage) {
				toDelete.add(m);
			}
		}

		// count is the number of deleted masses below m, and each kept index moves down by that
		// many. Deleting mass 2 from masses 0..4 turns 3 into 2 and 4 into 3. The renumbered
		// values are appended, so the order within a list can change.
		int count = 0;
		for (int m = 0; m < data.getNumMasses(); m++) {
			if (toDelete.contains(m)) { // We must delete the mass
				for (BiCluster biCluster : biClusters) {
					biCluster.getMasses().remove(Integer.valueOf(m));
				}
				count++;
			} else { // We must fix the mass indexes
				for (BiCluster biCluster : biClusters) {
					if (biCluster.getMasses().remove(Integer.valueOf(m)))
						biCluster.getMasses().add(Integer.valueOf(m-count));
				}
			}
		}
		// Each earlier deletion moves later indexes down by one, so toDelete {2, 5} deletes 2 and
		// then 4.
		count = 0;
		for (Integer mass : toDelete) {
			data.deleteMass(mass-(count++));
		}
		
		// Delete biclusters with only 1 mass and equals bicusters
		ListIterator<BiCluster> itBicluster = biClusters.listIterator();				
		while (itBicluster.hasNext())
			if (itBicluster.next().getMasses().size() <= 1) itBicluster.remove();

		System.out.println("Antes: " + biClusters.size());
		Set<BiCluster> bcToDelete = new HashSet<BiCluster>();
		ListIterator<BiCluster> iterator = biClusters.listIterator();
		// Each bicluster absorbs every later bicluster whose mass list is equal, compared in
		// order. Absorbed biclusters are marked, then removed when the outer loop reaches them.
		while (iterator.hasNext()) {
			BiCluster bc1 = iterator.next();
			if (bcToDelete.contains(bc1)) {
				iterator.remove();
				bcToDelete.remove(bc1);
				continue;
			}
			if (iterator.hasNext()) {
				ListIterator<BiCluster> iterator2 = biClusters.listIterator(iterator.nextIndex());
				while(iterator2.hasNext()){
					BiCluster bc2 = iterator2.next();
					if (!bcToDelete.contains(bc2) && bc1.getMasses().equals(bc2.getMasses())) {
						bcToDelete.add(bc2);
						// bc1 now refers to the merged bicluster, whose masses are sorted.
						iterator.set(bc1 = mergeSingleBiClusters(bc1, bc2));
					}
				}
			}
		}
		biClusters.removeAll(bcToDelete);
		System.out.println("After: " + biClusters.size());
	}
	
	public static void mergeBiClusters(BiClusters biClusters, MSDataAdapter data, double threshold) {

		// compareTo never returns 0, so the TreeSet keeps pairs whose distances tie.
		class Distance implements Comparable<Distance> {
			public final BiCluster bc1;
			public final BiCluster bc2;
			public final double distance;
			public Distance(BiCluster bc1, BiCluster bc2, double distance) {
				this.bc1 = bc1;
				this.bc2 = bc2;
				this.distance = distance;
			}
			public boolean hasBiCluster(BiCluster biCluster) {
				if (this.bc1.equals(biCluster) || this.bc2.equals(biCluster)) return true;
				return false;
			}
			@Override
			public int compareTo(Distance o) {
				if (this.distance == o.distance) return -1;
				return Double.compare(this.distance, o.distance);
			}
		}
		
		SortedSet<Distance> distances = new TreeSet<Distance>();
		
		ListIterator<BiCluster> itBC1 = biClusters.listIterator();
		ListIterator<BiCluster> itBC2;
		BiCluster bc1, bc2;
		double distance;
		while (itBC1.hasNext()) {
			bc1 = itBC1.next();
			if (itBC1.hasNext()) {
				itBC2 = biClusters.listIterator(itBC1.nextIndex());
				while (itBC2.hasNext()) {
					bc2 = itBC2.next();
					distance = difference(bc1, bc2, data);
					if (distance <= threshold)
						distances.add(new Distance(bc1, bc2, distance));
				}
			}
			System.out.println(itBC1.nextIndex());
		}
		System.out.println(distances.size());
		
		// Takes the pair with the lowest distance and drops both of its biclusters along with
		// every pending pair that involves either one. It then queues the pairs between the merged
		// bicluster and the rest, and appends the merged bicluster.
		while (!distances.isEmpty()) {
			Distance nearest = distances.first();
			distances.remove(nearest);
			biClusters.remove(nearest.bc1);
			biClusters.remove(nearest.bc2);
			Iterator<Distance> itDistances = distances.iterator();
			while (itDistances.hasNext()) {
				Distance distance2 = itDistances.next();
				if (distance2.hasBiCluster(nearest.bc1) ||
						distance2.hasBiCluster(nearest.bc2))
					itDistances.remove();
			}
			BiCluster merge = mergeSingleBiClusters(nearest.bc1, nearest.bc2);
			for (BiCluster bc: biClusters) {
				// New pairs use difference, as the initial pairs do.
				double distance3 = difference(bc, merge, data);
				if (distance3 <= threshold)
					distances.add(new Distance(bc, merge, distance3));
			}
			biClusters.add(merge);
			
			System.out.println(distances.size());
		}
	}
	
	
	/**
	 * Fraction of cells with no peak, over the union of masses crossed with the union of samples.
	 * For example, 2 masses by 3 samples with 1 empty cell gives 1/6 ≈ 0.167. Two empty biclusters
	 * give 0.0/0.0, which is NaN and fails every <= test.
	 */
	public static double difference(BiCluster bc1, BiCluster bc2, MSDataAdapter data) {
		Set<Integer> masses = new TreeSet<Integer>(bc1.getMasses()),
				samples = new TreeSet<Integer>(bc1.getSamples());
		masses.addAll(bc2.getMasses());
		samples.addAll(bc2.getSamples());
		int count = 0;
		for (Integer m : masses) for (Integer s : samples)
			if (!data.hasPeak(m, s)) count++;
		return (double)count/(double)(masses.size()*samples.size());
	}
	
	/**
	 * Jaccard distance between the cell sets, where each cell is written as mass#sample. The sets
	 * {1#1, 1#2} and {1#2, 1#3} share 1 of 3 cells, so the result is 1 - 1/3 ≈ 0.667.
	 */
	public static double jaccard(BiCluster bc1, BiCluster bc2) {
		Set<String> bc1Data = new HashSet<String>(), bc2Data = new HashSet<String>();
		
		for (Integer mass : bc1.getMasses())
			for (Integer sample : bc1.getSamples())
				bc1Data.add(mass + "#" + sample);
		
		for (Integer mass : bc2.getMasses())
			for (Integer sample : bc2.getSamples())
				bc2Data.add(mass + "#" + sample);
	
		Set<String> intersection = new HashSet<String>(bc1Data), union = new HashSet<String>(bc1Data);
		intersection.retainAll(bc2Data);
		union.addAll(bc2Data);
		
		return 1-((double)intersection.size()/(double)union.size());
	}
		
	/**
	 * The TreeSets make both result lists ascending and free of duplicates.
	 */
	public static BiCluster mergeSingleBiClusters(BiCluster ... toMerge) {
		Set<Integer> masses = new TreeSet<Integer>(), samples = new TreeSet<Integer>();
		for (BiCluster biCluster : toMerge) {
			masses.addAll(biCluster.getMasses());
			samples.addAll(biCluster.getSamples());
		}
		return new LCMBiCluster(new ArrayList<Integer>(masses), new ArrayList<Integer>(samples), false);
	}
}
