/*
 * Adapts a GPData input to PilelineSort: the wrapped file and the output name, turned into a File,
 * feed a new PilelineSort whose Sort result is returned unchanged.
 */
package sort;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.io.IOException;

import jalvotec.GPData;

@Operation(
		description="This is a sample operation that adds two numbers."
		)
		public class PilelineSortGPData {

			private GPData gpdata;
			private String outputFile;

			@Port(direction=Direction.INPUT,
					name="GP File",
					order=1)
					public void setX(GPData g){
						this.gpdata=g;
					}

			@Port(direction=Direction.INPUT,
					name="Output file name",
					order=1)
					public void setX(String output){
						this.outputFile=output;
					}

			@Port(direction=Direction.OUTPUT, order=3)
			public GPData Sort() throws IOException {

				PilelineSort PLSort = new PilelineSort();
				PLSort.setX(gpdata.getFile());
				PLSort.setOutputFile(new File(outputFile));
				GPData toret = PLSort.Sort();
				return toret;
			}
}
