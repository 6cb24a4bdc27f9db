/*
 * Turns the combo-box choice for the "Distance Type" parameter into a KnnDecorator.Distance value,
 * passed as an enum parameter. All other parameters go to ParamsWindow. The labels in cb and the
 * WEIGHTINGS array are linked only by position.
 */
package es.pelvefen.ei.sing.inputDialogs;

import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamsWindow;
import es.pelvefen.ei.sing.datatypes.classifiers.KnnDecorator;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class SelectDistanceInputDialog extends ParamsWindow {

	private static final long serialVersionUID = -6198143502041369281L;
	private JComboBox cb= new JComboBox(new String[]{"No distance weighting","1-Distance (Similarity)","1/Distance (Reverse)"});
	/**
	 * This array must keep the same length and order as the labels in cb, because the selected
	 * index is used directly as the array index. An extra label with no matching entry would throw
	 * ArrayIndexOutOfBoundsException. For example, picking the third label gives index 2, which is
	 * Distance.Inverse.
	 */
	private static final KnnDecorator.Distance[] WEIGHTINGS={KnnDecorator.Distance.None,KnnDecorator.Distance.Reverse,KnnDecorator.Distance.Inverse};
	
	@Override
	protected ParamProvider getParamProvider(final Port port, final Class<?> type, Object value) {
		// This string must equal the port name declared on the operation's setter, such as
		// "Distance Type" on CreateKnn.setDistance.
		if (port.name().equals("Distance Type")){
			return new AbstractParamProvider(){

				@Override
				public JComponent getComponent() {
					return cb;
				}

				@Override
				public ParamSpec getParamSpec() throws IllegalArgumentException {
					// The labels stand for the weightings None, Reverse (1-distance) and Inverse
					// (1/distance), in that order.
					return new ParamSpec(port.name(),type,WEIGHTINGS[cb.getSelectedIndex()],ParamSource.ENUM);	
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
