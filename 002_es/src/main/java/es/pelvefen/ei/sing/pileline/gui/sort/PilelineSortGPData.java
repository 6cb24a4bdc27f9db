/*
 * Sorts data that is already loaded as GPData by giving its file to a new PilelineSort and
 * returning that sorter's result. The output name is an optional string. The inner sorter's
 * progress bean is not exposed here, so this operation reports no progress and offers no cancel.
 */
package es.pelvefen.ei.sing.pileline.gui.sort;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPData;

import java.io.File;
import java.io.IOException;

@Operation (description = "This is a sample operation that adds two numbers.")
public class PilelineSortGPData {
        
	private GPData gpdata;
	@Port (direction=Direction.INPUT, name="GP File", order=1)
	public void setGPData(GPData data){
		this.gpdata = data;
	}
	private String outputFile;
        @Port (direction=Direction.INPUT, name="Output file name", order=2)
        public void setOutputFileName(String output){
                this.outputFile = output;
        }

	
	
	@Port (direction=Direction.OUTPUT, order=3)
	public GPData Sort() throws IOException {
		PilelineSort PLSort = new PilelineSort();
		PLSort.setFile(this.gpdata.getFile());
		// With no name given, the sorter's output file is never set.
		if (this.outputFile != null) {
			PLSort.setOutputFile(new File(this.outputFile));
		}
		GPData toret = PLSort.Sort();
		return toret;
	}	
}
