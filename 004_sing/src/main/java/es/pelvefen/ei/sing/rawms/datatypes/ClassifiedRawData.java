/*
 * Marks classified data as raw; both constructors pass the id, the class name and the experimental
 * data, given as varargs or as a list, straight to ClassifiedData.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;

import java.util.List;

public class ClassifiedRawData extends ClassifiedData {

	private static final long serialVersionUID = 1L;

	public ClassifiedRawData(String id,
			String className,
			ClassifiedExperimentalData... experimentalData) {
		super(id, className, experimentalData);
	}

	public ClassifiedRawData(String id,
			String className,
			List<ClassifiedExperimentalData> experimentalData) {
		super(id, className, experimentalData);
	}
}
