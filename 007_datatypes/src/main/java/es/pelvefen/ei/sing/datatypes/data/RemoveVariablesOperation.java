/*
 * An operation that removes variables from a Data, chosen either by numeric positions and ranges
 * or by names. checkVariables parses the selection text according to the current type, so setType
 * must run before setSamples, and fills either a position list or a name list. filter then removes
 * variables from the given data. In both modes removal proceeds from the highest position down, so
 * earlier removals never shift the positions still to be handled.
 */
package es.pelvefen.ei.sing.datatypes.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

@Operation(description = "This operations deletes variables from a given data\nPlease select the variables providing an index range or a comma-separated set of names")
public class RemoveVariablesOperation {

	private List<Integer> variablesIndex  = new ArrayList<Integer>();	
	private List<String>  variablesName   = new ArrayList<String>(); 
	
	private RemoveParamType type;
	
	@Port(name = "Variable selection", description = "What the next param means", direction = Direction.INPUT, defaultValue = "INDEX")
	public void setType(RemoveParamType type) {
		this.type = type;
	}
	
	@Port(name="Variables", direction = Direction.INPUT, description = "ex: 0 or 0-5 or 0,3,7 or 0-5,8,10", order = 1)
	public void setSamples(String s) {
		checkVariables(s);
	}
	
	/**
	 * Results accumulate into the operation's lists, so a selection is added to whatever earlier
	 * calls stored.
	 */
	public void checkVariables(String s) throws IllegalArgumentException {
		if (s == null)
			throw new IllegalArgumentException ("The samples couldn't be null");
		
		//Check all elements
		StringTokenizer commaTk = new StringTokenizer(s, ", ");
		while (commaTk.hasMoreTokens()) {
			String token = commaTk.nextToken();
			
			StringTokenizer guionTk = new StringTokenizer (token, "- ");
			int firstElement = -1;
			int lastElement = -1;
			while (guionTk.hasMoreTokens()) {
				final String token2 = guionTk.nextToken();
				
				try {
				
					// The mode is read at parse time; changing it afterwards does not reparse the
					// stored text.
					if (type == RemoveParamType.INDEX) {
						final int index = Integer.parseInt(token2);
						
						if (lastElement != -1) {
							throw new IllegalArgumentException ("Cannot accept two '-' without a ',' ");
						} 
						if (firstElement == -1) {
							firstElement = index;
							variablesIndex.add(index);
						} else {
							for (int i = firstElement+1; i <= index; i++) {
								variablesIndex.add (i);
							}
							lastElement = index;
						}
					} else {
						// In NAME mode tokens are still split on commas, spaces and dashes, so
						// "a-b" yields the two names "a" and "b".
						variablesName.add(token2);
					}
					
				} catch (final NumberFormatException e) {
					throw new IllegalArgumentException ("The index must be only numbers, '-' or ','");
				}
				
			}
		}
		
		// Sorts positions in descending order, e.g. "0-2,5" gives [5,2,1,0], so removing 5 first
		// leaves 2, 1 and 0 still valid.
		final Integer[] toArray = new Integer[variablesIndex.size()];
		variablesIndex.toArray(toArray);
		Arrays.sort(toArray, new Comparator<Integer>() {
			
			@Override
			public int compare(Integer arg0, Integer arg1) {
				return arg1.compareTo(arg0);
			}
		});
		variablesIndex = Arrays.asList(toArray);
		
	}
	
	
	@Port(name = "Data", direction = Direction.INPUT, description = "filter data", order = 2, lock = true)
	public void filter (Data data) {
		if(type == RemoveParamType.INDEX) {
			// Positions refer to the data's current order, and each removal shrinks it; the
			// descending order keeps the rest correct.
			for (Integer pos : variablesIndex)
				data.removeVariable(data.getVariableAt(pos));
		}
		else {
			// The variables are copied before any removal so positions in vars stay fixed while
			// data shrinks.
			List<Variable> vars = new ArrayList<Variable>();
			for(int i = 0; i < data.getVariableCount(); i++)
				vars.add(data.getVariableAt(i));
			Variable varsArray[] = new Variable[vars.size()];
			vars.toArray(varsArray);
			for(int i = varsArray.length - 1; i >= 0; i--) {
				// Only names listed in the selection match; a name absent from the data is
				// silently ignored.
				int pos = variablesName.indexOf(varsArray[i].getName());
				if(pos != -1)
					data.removeVariable(vars.get(i));
			}
		}
	}
}
