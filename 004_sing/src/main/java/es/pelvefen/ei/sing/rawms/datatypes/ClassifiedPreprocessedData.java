/*
 * Marks classified data as preprocessed; both constructors pass the id, the class name and the
 * experimental data, given as varargs or as a list, straight to ClassifiedData.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;

import java.util.List;

public class ClassifiedPreprocessedData extends ClassifiedData {

	private static final long serialVersionUID = 1L;

	public ClassifiedPreprocessedData(String id,
			String className,
			ClassifiedExperimentalData... experimentalData) {
		super(id, className, experimentalData);
	}

	public ClassifiedPreprocessedData(String id,
			String className,
			List<ClassifiedExperimentalData> experimentalData) {
		super(id, className, experimentalData);
	}
}
