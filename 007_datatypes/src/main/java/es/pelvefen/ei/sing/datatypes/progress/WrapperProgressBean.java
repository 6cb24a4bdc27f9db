/*
 * Forwards progress from an inner bean that can be swapped at any time, and reports 0 while none
 * is set.
 */
package es.pelvefen.ei.sing.datatypes.progress;

public class WrapperProgressBean implements ProgressBean {

	private ProgressBean progressBean = null;

	public void setProgressBean(ProgressBean progressBean) {
		this.progressBean = progressBean;
	}

	@Override
	public float getProgress() {
		if (this.progressBean == null)
			return 0.0f;

		return this.progressBean.getProgress();
	}

}
