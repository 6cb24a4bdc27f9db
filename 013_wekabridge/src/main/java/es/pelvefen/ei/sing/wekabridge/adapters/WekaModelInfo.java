/*
 * Describes the options of a Weka OptionHandler as four parallel arrays of names, synopses,
 * descriptions and types, filled once in the constructor from listOptions(). Index i in each array
 * refers to the same option. Every type is String, so callers pass every value as an option
 * string. toString walks the same indices and prints one block per option.
 */
package es.pelvefen.ei.sing.wekabridge.adapters;

import es.pelvefen.ei.sing.datatypes.model.ModelInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import weka.classifiers.meta.AdaBoostM1;
import weka.core.Option;
import weka.core.OptionHandler;

/**
 * An adapter for the Weka {@link ModelInfo} system. Represents Weka's
 * {@link OptionHandler} and {@link Option} structure, typing every
 * parameter as a string.
 */
public class WekaModelInfo implements ModelInfo, Serializable {

	private static final long serialVersionUID = 1L;
	private final String[] paramNames;
	private final String[] paramSynopsis;
	private final String[] paramDescription;
	private final Type[] paramTypes;

	/**
	 * The options are first copied into a list because the enumeration gives no count, and the
	 * four arrays need their length up front. A handler with no options yields four empty arrays.
	 */
	public WekaModelInfo(OptionHandler optionHandler) {
		
		@SuppressWarnings("rawtypes")
		Enumeration options = optionHandler.listOptions();
		
		final List<Option> listOptions = new ArrayList<Option>();
		while (options.hasMoreElements()) {
			listOptions.add((Option) options.nextElement());
		}

		this.paramNames = new String[listOptions.size()];
		this.paramSynopsis = new String[listOptions.size()];
		this.paramDescription = new String[listOptions.size()];
		this.paramTypes = new Type[listOptions.size()];
		
		for (int i = 0; i < listOptions.size(); i++) {
			final Option option = listOptions.get(i);
			
			this.paramNames[i] = option.name();
			this.paramSynopsis[i] = option.synopsis();
			this.paramDescription[i] = option.description();
			this.paramTypes[i] = String.class;
		}

	}

	@Override
	public String[] getParamNames() {
		// Each getter returns the stored array itself, so a caller that writes into it changes
		// this object.
		return paramNames;
	}

	@Override
	public String[] getParamSynopsis() {
		return paramSynopsis;
	}

	@Override
	public String[] getParamDescription() {
		return paramDescription;
	}

	@Override
	public Type[] getParamTypes() {
		return paramTypes;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		for(int i=0; i<paramNames.length; i++) {
			if(i != 0) {
				sb.append('\n');
			}
			// For an option named "W" this prints "W (class java.lang.String)", because
			// Class.toString prefixes "class ". Each block ends with a newline and the next one
			// starts with another, which leaves a blank line between blocks.
			sb.append(String.format("%s (%s)", paramNames[i], paramTypes[i].toString()));
			sb.append("\nSynopsis: ");
			sb.append(paramSynopsis[i]);
			sb.append("\nDescription");
			sb.append(paramDescription[i]);
			sb.append('\n');
		}
		
		return sb.toString();
	}
	
	// Testing
	public static void main(String[] args) {
		
		AdaBoostM1 abm1 = new AdaBoostM1();
		
		WekaModelInfo modelInfo = new WekaModelInfo(abm1);
		
		System.out.println(modelInfo.toString());
	}

}
