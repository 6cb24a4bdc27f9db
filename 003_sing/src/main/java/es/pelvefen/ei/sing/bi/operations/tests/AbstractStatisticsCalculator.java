/*
 * Base for statistics calculators that keeps a thread-safe list of progress listeners, notifies
 * them of progress values, lets long computations stop when their thread is interrupted, and
 * classifies one measurement as absent, present or undecided against two thresholds.
 */
package es.pelvefen.ei.sing.bi.operations.tests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractStatisticsCalculator implements StatisticsCalculator {
	private final List<ProgressHandler> handlers;

	public AbstractStatisticsCalculator() {
		this.handlers = Collections.synchronizedList(new LinkedList<>());
	}

	@Override
	public void addProgressHandler(ProgressHandler handler) {
		this.handlers.add(handler);
	}

	@Override
	public boolean removeProgressHandler(ProgressHandler handler) {
		return this.handlers.remove(handler);
	}

	@Override
	public boolean containsProgressHandler(ProgressHandler handler) {
		return this.handlers.contains(handler);
	}

	@Override
	public List<ProgressHandler> getProgressHandlers() {
		// Returns a snapshot, so listeners may be added or removed while an event is being
		// delivered.
		return new ArrayList<>(this.handlers);
	}

	protected synchronized void checkInterrupted() throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			// The interrupt flag stays set, since isInterrupted does not clear it.
			throw new InterruptedException();
		}
	}

	protected synchronized void fireProgressEvent(float progress) {
		final List<ProgressHandler> handlers = getProgressHandlers();
		final ProgressEvent event = new ProgressEvent(progress);

		for (ProgressHandler handler : handlers) {
		    handler.processed(event);
		}
	}

	/**
	 * FALSE at or below the absence threshold, TRUE at or above the presence threshold, null in
	 * between. With rounding, value and thresholds are truncated toward zero first: 2.7 against
	 * 2.5 and 3.0 becomes 2 against 2 and 3, so FALSE, while unrounded it is null. A null value
	 * throws NullPointerException on unboxing.
	 */
	protected Boolean getAbsencePresence(Float value, float absenceThreshold, float presenceThreshold, boolean roundToInteger) {
		if (roundToInteger) {
			int intValue = value.intValue(); 
			if (intValue <= (int) (absenceThreshold)){
				return Boolean.FALSE;			
			}else if(intValue >= (int) (presenceThreshold)){
				return Boolean.TRUE;
			}else {
				return null;
			}
		}else{
			if (value <= absenceThreshold) {
				return Boolean.FALSE;
			} else if (value >= presenceThreshold) {
				return Boolean.TRUE;
			} else {
				return null;
			}
		}
	}
}
