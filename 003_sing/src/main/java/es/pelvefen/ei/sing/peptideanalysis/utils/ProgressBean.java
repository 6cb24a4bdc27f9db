package es.pelvefen.ei.sing.peptideanalysis.utils;

/**
 * Progress of a running operation, as returned by its @Progress method: the current action and
 * the fraction of it done (0 to 1).
 */
public class ProgressBean {
	/**
	 * Volatile, so the operation's thread can update these while another thread reads them,
	 * without locking.
	 */
	private volatile String action = "";
	private volatile float progress = 0f;

	public String getAction() {
		return this.action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public float getProgress() {
		return this.progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	/**
	 * Forgets the action and sets the progress back to 0.
	 */
	public void clear() {
		this.action = "";
		this.progress = 0f;
	}
}
