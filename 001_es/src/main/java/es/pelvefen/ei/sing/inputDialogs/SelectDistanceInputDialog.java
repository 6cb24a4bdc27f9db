package es.pelvefen.ei.sing.inputDialogs;

import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamsWindow;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Limits the "Distance Type" port, which CreateKnn declares as a KnnDecorator.Distance, to three
 * labelled choices.
 */
public class SelectDistanceInputDialog extends ParamsWindow {

	private static final long serialVersionUID = -6198143502041369281L;
	private JComboBox cb= new JComboBox(new String[]{"No distance weighting","1-Distance (Similarity)","1/Distance (Reverse)"});
	
	@Override
	protected ParamProvider getParamProvider(final Port port, final Class<?> type, Object value) {
		if (port.name().equals("Distance Type")){
			return new AbstractParamProvider(){

				@Override
				public JComponent getComponent() {
					return cb;
				}

				@Override
				public ParamSpec getParamSpec() throws IllegalArgumentException {
					// Each label is handed to the port type's String constructor, so the texts
					// here and the ones that type accepts must stay in step.
					return new ParamSpec(port.name(),type,cb.getSelectedItem().toString(),ParamSource.STRING_CONSTRUCTOR);	
				}

				@Override
				public Port getPort() {
					return port;
				}

				@Override
				public boolean isValidValue() {
					return true;
				}
		
			};
		}
		else return super.getParamProvider(port, type, value);
		
	}

}
