/*
 * Holds progress that a long task writes through ProgressHandler and observers read through the
 * getters; requestStop sets a flag the task polls via shouldStop, and nothing here clears it.
 */
package es.pelvefen.ei.sing.rawms.util;

public class DefaultProgressHandler implements ProgressHandler {
	private String task = "";
	/**
	 * -1 means no total has been reported yet.
	 */
	private int total = -1;
	private boolean shouldStop = false;
	private int finishedSteps = 0;

	protected boolean finished = false;

	public String getTask() {
		return task;
	}

	public int getTotal() {
		return total;
	}

	public int getCurrentStep() {
		return finishedSteps;
	}

	public void requestStop() {
		shouldStop = true;
	}

	public boolean hasFinished() {
		return finished;
	}

	@Override
	public void currentTask(String task) {
		this.task = task;
	}

	@Override
	public void finishedSteps(int steps) {
		finishedSteps = steps;
	}

	@Override
	public boolean shouldStop() {
		return shouldStop;
	}

	@Override
	public void totalSteps(int steps) {
		// A new total resets the step count and finished flag, so it must come before steps are
		// reported.
		total = steps;
		this.finished = false;
		this.finishedSteps = 0;
	}

	@Override
	public void finished() {
		this.finished = true;
	}
}
