package es.pelvefen.ei.sing.datatypes.model;

/**
 * Abstract implementation of <code>Model</code> whose pre/post hooks
 * do nothing and whose parameter methods are unsupported.
 *
 */
public abstract class AbstractModel implements Model {

	/**
	 * The pre and post hooks do nothing, so subclasses override only the hooks they need.
	 */
	@Override
	public void postEvaluation() {
	}

	@Override
	public void postPredict() {
	}

	@Override
	public void postTrain() {
	}

	@Override
	public void preEvaluation() {
	}

	@Override
	public void prePredict() {
	}

	@Override
	public void preTrain() {
	}

	/**
	 * Models that take parameters must override this and getModelInfo.
	 */
	@Override
	public void setParam(String name, String value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ModelInfo getModelInfo() {
		throw new UnsupportedOperationException();
	}
}
