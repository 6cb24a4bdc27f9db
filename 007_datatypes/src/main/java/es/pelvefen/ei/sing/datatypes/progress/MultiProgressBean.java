/*
 * Combines a sequence of progress beans into one overall fraction. Each bean gets an equal share,
 * and beans before the current index count as finished.
 */
package es.pelvefen.ei.sing.datatypes.progress;

public class MultiProgressBean implements ProgressBean {

	private ProgressBean[] progressBeans;

	private float stepSize;
	private int currentBean;

	public MultiProgressBean() {
		this(new ProgressBean[0]);
	}

	public MultiProgressBean(ProgressBean[] progressBeans) {
		this.progressBeans = progressBeans;
		this.stepSize = 1.0f / this.progressBeans.length;
		this.currentBean = 0;
	}

	public void setProgressBeans(ProgressBean[] progressBeans) {
		this.progressBeans = progressBeans;
		this.stepSize = 1.0f / this.progressBeans.length;
		this.currentBean = 0;
	}

	public void clearCurrentBean() {
		this.currentBean = 0;
	}

	public void setCurrentBean(int currentBean) {
		this.currentBean = currentBean;
	}

	@Override
	public float getProgress() {
		// An index past the last bean means every step is done.
		if (this.currentBean >= this.progressBeans.length)
			return 1.0f;

		// Finished beans count whole. For example, four beans, index 2 and the current bean at 0.5
		// give 2*0.25 + 0.25*0.5 = 0.625; a null slot adds nothing.
		float completed = this.currentBean * this.stepSize;
		if (this.progressBeans[this.currentBean] != null) {
			ProgressBean current = this.progressBeans[this.currentBean];
			completed += this.stepSize * current.getProgress();
		}

		return completed;
	}

}
