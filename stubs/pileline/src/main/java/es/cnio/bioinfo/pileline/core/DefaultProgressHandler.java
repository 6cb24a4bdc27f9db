/*
 * Stand-in for PileLine's DefaultProgressHandler (es.cnio.bioinfo.pileline.core), which no registry
 * serves. The tools report their task, total and current step through it, and a caller asks them to
 * stop with requestStop.
 */
package es.cnio.bioinfo.pileline.core;

public class DefaultProgressHandler {

	private volatile String task = "";
	private volatile long total = -1;
	private volatile long currentStep = 0;
	private volatile boolean stop = false;

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	/**
	 * -1 while the amount of work is not known.
	 */
	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(long currentStep) {
		this.currentStep = currentStep;
	}

	public void requestStop() {
		this.stop = true;
	}

	public boolean shouldStop() {
		return stop;
	}
}
