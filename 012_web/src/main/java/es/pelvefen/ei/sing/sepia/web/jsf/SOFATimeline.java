/*
 * Holds SOFA score points over time, each tagged with the hours since the timeline's start, plus a
 * fixed hoursFromNow of 72 that has no setter. Points keep insertion order, with no sorting or
 * duplicate check.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import java.util.ArrayList;
import java.util.List;

public class SOFATimeline {
	/**
	 * Inner, non-static class, so creating a point needs an enclosing timeline, as in timeline.new
	 * SOFATimelinePoint(6, 3); both values are fixed after construction.
	 */
	public class SOFATimelinePoint {
		private int hoursAfterStartTimeline;
		private int SOFAScore;
		
		public SOFATimelinePoint(int hoursAfterStartTimeline, int sOFAScore) {
			super();
			this.hoursAfterStartTimeline = hoursAfterStartTimeline;
			SOFAScore = sOFAScore;
		}
		
		public int getHoursAfterStartTimeline() {
			return hoursAfterStartTimeline;
		}

		public int getSOFAScore() {
			return SOFAScore;
		}
		
	}
	
	private int hoursFromNow = 72;
	
	private List<SOFATimelinePoint> points;

	public SOFATimeline() {
		this.points = new ArrayList<SOFATimeline.SOFATimelinePoint>();
	}

	public void addPoint(SOFATimelinePoint point) {
		this.points.add(point);
		
	}

	public List<SOFATimelinePoint> getPoints() {
		return points;
	}

	public int getHoursFromNow() {
		return hoursFromNow;
	}
	
}
