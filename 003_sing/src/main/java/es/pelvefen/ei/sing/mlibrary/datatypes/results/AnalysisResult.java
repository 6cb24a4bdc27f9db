/*
 * Works out, once at construction, how a spectrum's measured peaks relate to a set of reference
 * targets given a match list. The outcome is stored as unmodifiable lists plus display labels.
 * Each measured peak goes to matched or not matched by asking the match list. Each target stays
 * missing until some match of a matched peak has exactly its mass. Nothing is recomputed later, so
 * the getters only return what the constructor built.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.sing.mlibrary.datatypes.matches.ITargetMatchesList;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked","rawtypes"})
public class AnalysisResult<D extends SpectrumData, P extends IPeak, T extends TargetMatch<P>> implements IAnalysisResult<D, P> {
	protected final D data;
	protected final MassPeptideToleranceType massPeptideToleranceType;
	protected final float massPeptideTolerance;
	protected final List<P> targets; 

	protected final List<P> missing;
	protected final List<IPeak> matched;
	protected final List<IPeak> notMatched;
	
	// Data labels
	protected final ConstantStringDatatype lblData;
	protected final ConstantStringDatatype lblMassPeptideTolerance;
	
	// Statistics
	protected final ConstantStringDatatype measuredMatchesSummary, referenceMatchesSummary;
	
	protected final ConstantStringDatatype matchedCount, notMatchedCount, missingCount;
	
	public AnalysisResult(D data, MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, 
			ITargetMatchesList<P, T> matchesList, Collection<P> targets) {

		this.data = data;
		// Copy so later changes to the caller's collection do not alter listTargets.
		this.targets = new ArrayList<P>(targets);
		this.massPeptideToleranceType = massPeptideToleranceType;
		this.massPeptideTolerance = massPeptideTolerance;

		this.lblData = new ConstantStringDatatype(this.data.getName());
		
		switch (this.massPeptideToleranceType) {
		case ABSOLUTE:
			this.lblMassPeptideTolerance = new ConstantStringDatatype(Float.toString(this.massPeptideTolerance));
			break;
		case RELATIVE:
			// Relative tolerance is a fraction shown as a percentage: 0.05 becomes "5.00%".
			this.lblMassPeptideTolerance = new ConstantStringDatatype(String.format("%.2f%%",this.massPeptideTolerance*100));
			break;
		case PPM:
			this.lblMassPeptideTolerance = new ConstantStringDatatype(Float.toString(this.massPeptideTolerance)+" ppm");
			break;
		default:
			this.lblMassPeptideTolerance = new ConstantStringDatatype("Undefined");
		}

		// Data matched and not matched
		List<IPeak> _matched = new ArrayList<IPeak>();
		List<IPeak> _notMatched = new ArrayList<IPeak>();
		// Starts as every target and shrinks as matches are found.
		List<P> _missing = new ArrayList<P>(targets);

		for (IPeak peak : data) {
			if (matchesList.containsPeak(peak)) {
				Set<T> matches = matchesList.getPeakMatches(peak);

				_matched.add(peak);

				// Removal while iterating: after removing index i, the i-- revisits that index,
				// which now holds the next target. The break stops checking further matches for a
				// target already removed. Masses are compared by exact float equality.
				for (int i = 0 ; i < _missing.size() ; i++) {
					IPeak missingPeak = _missing.get(i);

					for (T match : matches) {
						if (missingPeak.getMass() == match.getMatchMass()) {
							_missing.remove(i--);
							break;
						}
					}
				}
			} else {
				_notMatched.add(peak);
			}
		}
		
		this.matched = Collections.unmodifiableList(_matched);
		this.notMatched = Collections.unmodifiableList(_notMatched);
		this.missing = Collections.unmodifiableList(_missing);

		this.matchedCount = new ConstantStringDatatype(Integer.toString(matched.size()));
		this.notMatchedCount = new ConstantStringDatatype(Integer.toString(notMatched.size()));
		this.missingCount = new ConstantStringDatatype(Integer.toString(missing.size()));

		// Generate statistics
		if (data.size() <= 0) {
			this.measuredMatchesSummary = new ConstantStringDatatype("No Data");
			this.referenceMatchesSummary = new ConstantStringDatatype("No Data");
		} else {
			// countMatches counts match entries, so a peak with two matches counts twice; 3
			// entries over 12 peaks read "3/12 (25.00%)".
			this.measuredMatchesSummary = new ConstantStringDatatype(
					String.format("%d/%d (%.2f%%)", 
							matchesList.countMatches(), this.data.size(), ((float) matchesList.countMatches()/this.data.size()*100)));

			// The same match count set against the number of targets: 3 entries and 4 targets give
			// "3/4 (75.00%)".
			this.referenceMatchesSummary = new ConstantStringDatatype(
					String.format("%d/%d (%.2f%%)",
							matchesList.countMatches(), this.targets.size(), ((float) matchesList.countMatches()/this.targets.size())*100));
		}
	}
	
	@Override
	public D getData() {
		return this.data;
	}

	@Override
	public List<P> listTargets() {
		return this.targets;
	}

	@Override
	public List<IPeak> listMatched() {
		return this.matched;
	}

	@Override
	public List<IPeak> listNotMatched() {
		return this.notMatched;
	}

	@Override
	public List<P> listMissing() {
		return this.missing;
	}
}
