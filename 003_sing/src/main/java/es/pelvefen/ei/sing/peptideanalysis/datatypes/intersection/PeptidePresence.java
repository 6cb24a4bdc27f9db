/*
 * Records one reference mass, its presence value and the peaks matched to it, keyed by integer
 * index in a sorted map where a null value marks an index with no matched peak. The reference
 * comes either as a bare mass or as an IPeak, whose mass is then copied into referenceMass.
 * getMeasurementsMasses and toArray lay the map out as arrays indexed by key.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class PeptidePresence implements Data, Cloneable
{
	public final IPeak referenceMeasurement;
	public final float referenceMass;	
	public final float percentageOfPresence;
	public final SortedMap<Integer, IPeak> measurements;
	
	public PeptidePresence(float referenceMass, float percentageOfPresence, SortedMap<Integer, IPeak> measurements)
	{
		this.referenceMass = referenceMass;
		this.referenceMeasurement = null;		
		this.percentageOfPresence = percentageOfPresence;
		this.measurements = measurements;
	}
		
	public PeptidePresence(IPeak referenceMeasurement, float percentageOfPresence, SortedMap<Integer, IPeak> measurements)
	{
		this.referenceMass = referenceMeasurement.getMass();
		this.referenceMeasurement = referenceMeasurement;		
		this.percentageOfPresence = percentageOfPresence;
		this.measurements = measurements;
	}
	
	public Float[] getMeasurementsMasses()
	{		
		// Keys serve directly as array indices, so they must run 0..size-1 without gaps: keys {0,
		// 1, 2} fill a length-3 array, while keys {0, 2} need index 2 in a length-2 array and
		// throw.
		Float[] masses = new Float[this.measurements.size()];
		IPeak peak;
		
		for (Integer key : this.measurements.keySet())
		{
			peak = this.measurements.get(key);
			
			masses[key] = peak == null ? null : peak.getMass();
		}
		
		return masses;
	}
	
	public int countTotalPeaks()
	{
		return this.measurements.size();
	}
	
	public int countAlignedPeaks()
	{
		int i = 0;
		
		for (IPeak m : this.measurements.values())
		{
			if (m != null)
			{
				i++;
			}
		}
		
		return i;
	}
	
	public Float[] toArray(boolean asPercentage, boolean includeReplicas)
	{
		Float[] toret;
		
		// With replicas, key k lands at index k+2 under the same gap-free key rule, so keys {0, 1}
		// with presence 0.5 and asPercentage give [ref, 50.0, m0, m1]. Without replicas, the
		// presence comes back as stored and asPercentage has no effect.
		if (includeReplicas)
		{
			toret = new Float[2 + this.measurements.size()];
		
			toret[0] = this.referenceMass;
			toret[1] = asPercentage ? this.percentageOfPresence * 100 : this.percentageOfPresence;
					
			for (Integer key : this.measurements.keySet())
			{
				if (this.measurements.get(key) == null)
				{
					toret[key + 2] = null;
				}
				else
				{
					toret[key + 2] = this.measurements.get(key).getMass();
				}
			}		
		}
		else
		{
			toret = new Float[]{this.referenceMass, this.percentageOfPresence};
		}
		
		return toret;
	}
	
	@Override
	public Float[] toArray()
	{
		return this.toArray(false, false);		
	}
	
	@Override
	public String toString()
	{
		// Always scales by 100, so a presence of 0.5 shows as [50.0%].
		return (this.referenceMeasurement == null ? String.valueOf(this.referenceMass) : this.referenceMeasurement.toString()) + " [" + this.percentageOfPresence * 100 + "%]";
	}
	
	@Override
	public PeptidePresence clone()
	{
		// Copies the map, but the IPeak objects stay shared with the original.
		SortedMap<Integer, IPeak> measurements = new TreeMap<Integer, IPeak>();
		
		for (Map.Entry<Integer, IPeak> measurement : this.measurements.entrySet())
		{
			measurements.put(measurement.getKey(), measurement.getValue());			
		}
		
		if (this.referenceMeasurement == null)
		{
			return new PeptidePresence(this.referenceMass, this.percentageOfPresence, measurements);
		}		
		else
		{
			return new PeptidePresence(this.referenceMeasurement, this.percentageOfPresence, measurements);
		}
	}
}
