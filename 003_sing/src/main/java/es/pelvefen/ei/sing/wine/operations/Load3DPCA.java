/*
 * Reads a headerless CSV file whose rows are x, y, z and a class label. It groups the parsed
 * points into lists by label and wraps them in PCA3DData. Any empty file, row without exactly four
 * columns, or unparsable number aborts the load with an IOException.
 */
package es.pelvefen.ei.sing.wine.operations;

import au.com.bytecode.opencsv.CSVReader;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jzy3d.maths.Coord3d;

@Operation(name = "Load 3D PCA")
public class Load3DPCA {

	@Port(name = "File", description = "File containing 3D PCA data", direction = Direction.BOTH, order = 1000)
	public PCA3DData getCoords(File file) throws FileNotFoundException, IOException {
		CSVReader reader = null;
		try {
			reader = new CSVReader(new FileReader(file));
			String[] line;
			// A file with no rows is rejected rather than returning empty data.
			if ((line = reader.readNext()) == null) {
				throw new IOException("Empty file");
			}
			if (line.length != 4) {
				throw new IOException("Illegal number of columns. 4 needed");
			}
			
			Map<String, List<Coord3d>> coordsMap = new HashMap<String, List<Coord3d>>();
			// A do-while is used so the row already read for the checks above is processed as
			// data.
			do {
				if (line.length != 4) {
					throw new IOException("Illegal number of columns. 4 needed");
				}
				
				try {
					Coord3d coord = new Coord3d(
						Double.parseDouble(line[0]),
						Double.parseDouble(line[1]),
						Double.parseDouble(line[2])
					);
					String cls = line[3];
					
					// Points keep file order within each class. The map is a HashMap, so the order
					// of the classes themselves is not defined.
					if (!coordsMap.containsKey(cls)) {
						coordsMap.put(cls, new ArrayList<Coord3d>());
					}
					
					coordsMap.get(cls).add(coord);
				} catch(NumberFormatException nfe) {
					// A header row such as "x,y,z,class" fails here, because the first row is
					// parsed as data.
					throw new IOException("Illegal number format in file", nfe);
				}
			} while((line = reader.readNext()) != null);
			
			return new PCA3DData(coordsMap);
		} finally {
			// The reader is null when opening the file failed, so there is nothing to close in
			// that case.
			if (reader != null) {
				reader.close();
			}
		}
	}
	
}
