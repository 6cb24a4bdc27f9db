/*
 * Stand-in for jzy3d's camera thread controller: turns the view of its chart round (its azimuth)
 * in a background thread between start and stop.
 */
package org.jzy3d.chart.controllers.thread.camera;

import org.jzy3d.chart.Chart;
import org.jzy3d.maths.Coord3d;

public class CameraThreadController {
	private Chart chart;
	private volatile Thread thread;

	public void register(Chart chart) {
		this.chart = chart;
	}

	public synchronized void start() {
		if (this.thread == null && this.chart != null) {
			this.thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (CameraThreadController.this.thread == Thread.currentThread()) {
						final Coord3d viewPoint = chart.getView().getViewPoint();
						viewPoint.x += 0.01f;
						chart.getView().setViewPoint(viewPoint, true);
						try {
							Thread.sleep(40);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "jzy3d camera");
			this.thread.setDaemon(true);
			this.thread.start();
		}
	}

	public synchronized void stop() {
		final Thread running = this.thread;
		this.thread = null;
		if (running != null) {
			running.interrupt();
		}
	}

	public boolean isRunning() {
		return this.thread != null;
	}
}
