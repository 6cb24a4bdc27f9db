/*
 * Carries one analysis status change to listeners. The event always has a status, and when built
 * with the three-argument constructor it also holds the intersection and statistics, which the
 * panel supplies only for FINISHED.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.operations.tests.StatisticsCalculator.Statistics;

public class MultiClassDifferentialAnalysisEvent {
	public enum Status {
		STARTED,
		ERROR,
		CANCELLED,
		FINISHED;
	}

	private final Status status;
	private final InterClassIntersection intersection;
	private final Statistics statistics;

	/**
	 * Creates a status-only event; the intersection and statistics are left null.
	 */
	public MultiClassDifferentialAnalysisEvent(Status status) {
		this(status, null, null);
	}

	public MultiClassDifferentialAnalysisEvent(
		Status status, 
		InterClassIntersection intersection,
		Statistics statistics
	) {
		this.status = status;
		this.intersection = intersection;
		this.statistics = statistics;
	}

	public Status getStatus() {
		return status;
	}

	public InterClassIntersection getIntersection() {
		return intersection;
	}

	public Statistics getStatistics() {
		return this.statistics;
	}
}
