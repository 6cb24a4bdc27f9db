/*
 * Chooses the parameter-entry provider for an operation port from the port's declared class. The
 * transform, smoothing, normalization and baseline types share the clipboard-based provider, peak
 * detection gets its own provider, and any other class yields null.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs;

import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.sing.rawms.preprocessing.baseline.BaselineCorrector;
import es.pelvefen.ei.sing.rawms.preprocessing.normalization.Normalizer;
import es.pelvefen.ei.sing.rawms.preprocessing.peakdetection.PeakDetector;
import es.pelvefen.ei.sing.rawms.preprocessing.smoothing.Smoother;
import es.pelvefen.ei.sing.rawms.preprocessing.transform.Transformer;

public class PreprocessingParamProviderFactory {
	public static ParamProvider createParamProvider(ParamsReceiver paramRecv, Port port, Class<?> clazz, Object operationObject) {
		// isAssignableFrom is true when clazz is the listed type or one of its supertypes, so the
		// checks run in order and the first match wins; a clazz of Object, for example, takes this
		// first branch.
		if (clazz.isAssignableFrom(Transformer.class))
			return new CustomClipboardParamProvider(paramRecv, port, clazz, operationObject);
		if (clazz.isAssignableFrom(Smoother.class))
			return new CustomClipboardParamProvider(paramRecv, port, clazz, operationObject);
		if (clazz.isAssignableFrom(Normalizer.class))
			return new CustomClipboardParamProvider(paramRecv, port, clazz, operationObject);
		if (clazz.isAssignableFrom(BaselineCorrector.class))
			return new CustomClipboardParamProvider(paramRecv, port, clazz, operationObject);
		if (clazz.isAssignableFrom(PeakDetector.class))
			return new PeakDetectionParamProvider(paramRecv, port, clazz, operationObject);
		
		// Reached only when clazz matches none of the five preprocessing types.
		return null;
	}

}
