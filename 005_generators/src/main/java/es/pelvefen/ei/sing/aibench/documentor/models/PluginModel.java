package es.pelvefen.ei.sing.aibench.documentor.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Model of a plug-in: its operations, its views and the datatypes its
 * operations and views use.
 */
public class PluginModel {
	private String id;
	private String name;
	private List<OperationModel> operations = new ArrayList<OperationModel>();
	private List<ViewModel> views = new ArrayList<ViewModel>();
	private List<DatatypeModel> datatypes = new ArrayList<DatatypeModel>();

	public PluginModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Adds the operation to this plug-in, which becomes its plug-in.
	 */
	public void addOperation(OperationModel operation) {
		operations.add(operation);
		// An operation added to a second plug-in points to that one but remains in the first
		// plug-in's list.
		operation.setPlugin(this);
	}

	/**
	 * Adds the view to this plug-in, which becomes its plug-in.
	 */
	public void addView(ViewModel view) {
		views.add(view);
		// The same holds for views as for operations.
		view.setPlugin(this);
	}

	/**
	 * Adds a type used by this plug-in; types that are not datatypes (such as
	 * files) are added too.
	 */
	public void addDatatype(DatatypeModel datatype) {
		// Nothing is deduplicated here; AIBenchInstanceModel.getDatatypes removes repeats across
		// plug-ins.
		datatypes.add(datatype);
	}

	public List<OperationModel> getOperations() {
		// These getters return the live lists.
		return operations;
	}

	public List<ViewModel> getViews() {
		return views;
	}

	public List<DatatypeModel> getDatatypes() {
		return datatypes;
	}

	public boolean hasOperations() {
		return !operations.isEmpty();
	}

	public boolean hasViews() {
		return !views.isEmpty();
	}

	public List<OperationModel> getOperationsSortedByName() {
		List<OperationModel> sorted = new ArrayList<OperationModel>(operations);
		Collections.sort(sorted, new Comparator<OperationModel>() {
			public int compare(OperationModel o1, OperationModel o2) {
				// Case-sensitive compareTo; a null name throws.
				return o1.getName().compareTo(o2.getName());
			}
		});
		return sorted;
	}

	public List<ViewModel> getViewsSortedByName() {
		List<ViewModel> sorted = new ArrayList<ViewModel>(views);
		Collections.sort(sorted, new Comparator<ViewModel>() {
			public int compare(ViewModel v1, ViewModel v2) {
				return v1.getName().compareTo(v2.getName());
			}
		});
		return sorted;
	}

	/**
	 * @return a new list, which the caller may change
	 */
	public List<DatatypeModel> getDatatypesSortedByName() {
		List<DatatypeModel> sorted = new ArrayList<DatatypeModel>(datatypes);
		Collections.sort(sorted, new Comparator<DatatypeModel>() {
			public int compare(DatatypeModel d1, DatatypeModel d2) {
				return d1.getName().compareTo(d2.getName());
			}
		});
		return sorted;
	}
}
