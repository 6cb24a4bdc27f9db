/*
 * An operation that builds a new Data from a source Data through DataFactory.replicateData, using
 * a replication mode and optional variable and sample selections. The selection setters parse
 * strings such as "0-5,8" into index arrays held in fields, and filter reads those fields, so the
 * setters must run first; the port order values 1, 2, 3 and 1000 rank them ahead of filter. A null
 * selection stays null through to the factory call.
 */
package es.pelvefen.ei.sing.datatypes.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

@Operation(description = "Derives a data from another.")
public class DeriveData {
	private DataFactory.ReplicationMode replicationMode;
	private int[] variablesArray;
	private int[] samplesArray;

	@Port(name = "Replication Mode", defaultValue = "VIEW", direction = Direction.INPUT, order = 1)
	public void setReplicationMode(DataFactory.ReplicationMode replicationMode) {
		this.replicationMode = replicationMode;
	}

	@Port(name = "Selected variables", description = "ex: 0 or 0-5 or 0,3,7 or 0-5,8,10. NULL=all", direction = Direction.INPUT, allowNull = true, defaultValue = "<NULL>", order = 2)
	public void setVariables(String variables) throws IllegalArgumentException {
		this.variablesArray = indexes(variables);
	}

	@Port(name = "Selected samples", direction = Direction.INPUT, defaultValue = "<NULL>", allowNull = true, description = "ex: 0 or 0-5 or 0,3,7 or 0-5,8,10. NULL=all", order = 3)
	public void setSamples(String samples) throws IllegalArgumentException {
		this.samplesArray = indexes(samples);
	}

	/**
	 * Splits on commas and spaces, then each token on dashes and spaces; the first number is
	 * added, and a second adds first+1 through itself. Example: "0-3,7" gives [0,1,2,3,7]; "5-2"
	 * gives just [5] because the range loop never runs; an empty string gives an empty array.
	 */
	private final static int[] indexes(String indexStr) throws IllegalArgumentException {
		if (indexStr == null) {
			return null;
		}

		List<Integer> indexes = new LinkedList<Integer>();
		StringTokenizer commaTk = new StringTokenizer(indexStr, ", ");

		while (commaTk.hasMoreTokens()) {
			final String token = commaTk.nextToken();

			StringTokenizer guionTk = new StringTokenizer(token, "- ");

			// -1 works as "not yet seen" because '-' is a delimiter, so parsed numbers are never
			// negative.
			int firstElement = -1;
			int lastElement = -1;
			while (guionTk.hasMoreTokens()) {
				final String token2 = guionTk.nextToken();
				
				try {
					int index = Integer.parseInt(token2);
					// A third number in one dash token, as in "1-2-3", is rejected here.
					if (lastElement != -1) {
						throw new IllegalArgumentException("Cannot accept two '-' without a ',' ");
					}
					
					if (firstElement == -1) {
						firstElement = index;
						indexes.add(index);
					} else {
						for (int i = firstElement + 1; i <= index; i++) {
							indexes.add(i);
						}
						lastElement = index;
					}
				} catch(NumberFormatException e) {
					// Any non-numeric piece, such as "a" in "1,a", ends parsing with an
					// IllegalArgumentException.
					throw new IllegalArgumentException("The index must be only numbers, '-' or ','");
				}
			}		
		}

		// Make all elements index fixed size array
		int[] indexArray = new int[indexes.size()];
		
		for (int i = 0; i < indexes.size(); i++) {
			indexArray[i] = indexes.get(i);
		}
		
		return indexArray;
	}
	
	@Port(name = "Data", direction = Direction.BOTH, description = "source data", order = 1000, lock = true)
	public Data filter(Data data) {
		// Null arrays from "<NULL>" selections are passed through unchanged.
		return DataFactory.replicateData(replicationMode, data, variablesArray, samplesArray);
	}
}
