/*
 * Stand-in for jzy3d's camera mouse controller: dragging turns the view (azimuth, elevation), the
 * wheel zooms, a double click starts the slave thread controller turning the view and a press
 * stops it.
 */
package org.jzy3d.chart.controllers.mouse.camera;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import org.jzy3d.chart.Chart;
import org.jzy3d.chart.controllers.thread.camera.CameraThreadController;
import org.jzy3d.maths.Coord3d;

public class CameraMouseController implements MouseListener, MouseMotionListener, MouseWheelListener {
	protected CameraThreadController threadController;
	private Chart chart;
	private Point previous;

	public CameraMouseController() {
	}

	public void addSlaveThreadController(CameraThreadController controller) {
		this.threadController = controller;
		if (this.chart != null) {
			controller.register(this.chart);
		}
	}

	public void register(Chart chart) {
		this.chart = chart;
		if (this.threadController != null) {
			this.threadController.register(chart);
		}
	}

	public void dispose() {
		if (this.threadController != null) {
			this.threadController.stop();
		}
		this.chart = null;
	}

	public void zoomX(float factor, boolean updateView) {
		this.zoom(0, factor, updateView);
	}

	public void zoomY(float factor, boolean updateView) {
		this.zoom(1, factor, updateView);
	}

	public void zoomZ(float factor, boolean updateView) {
		this.zoom(2, factor, updateView);
	}

	private void zoom(int axis, float factor, boolean updateView) {
		if (this.chart != null) {
			this.chart.getView().zoom(axis, factor, updateView);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (this.threadController != null) {
			this.threadController.stop();
		}
		final float factor = 1 + e.getWheelRotation() / 10f;
		this.zoomX(factor, false);
		this.zoomY(factor, false);
		this.zoomZ(factor, true);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (this.threadController != null) {
			this.threadController.stop();
		}
		this.previous = e.getPoint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Any mouse button turns the view here, unlike jzy3d's camera controller, which turns it
		// only on a left-button drag and shifts the view on a right-button drag.
		if (this.chart != null && this.previous != null) {
			final Coord3d viewPoint = this.chart.getView().getViewPoint();
			viewPoint.x -= (e.getX() - this.previous.x) / 100f;
			viewPoint.y += (e.getY() - this.previous.y) / 100f;
			viewPoint.y = (float) Math.max(-Math.PI / 2, Math.min(Math.PI / 2, viewPoint.y));
			this.chart.getView().setViewPoint(viewPoint, true);
		}
		this.previous = e.getPoint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && this.threadController != null) {
			this.threadController.start();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		this.previous = null;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}
}
