package es.pelvefen.ei.sing.aibench.documentor.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a type used by operations and views. A datatype (isDatatype) has a
 * structure: simple, list (with its list elements method) or complex (with its
 * property and clipboard methods). Other types, such as files, are only named.
 */
public class DatatypeModel {
	private String name;
	private boolean datatype;
	/**
	 * The simple, list and complex flags are independent; nothing here keeps them exclusive.
	 */
	private boolean simple;
	private boolean list;
	private boolean complex;
	/**
	 * Null unless it is set; only list types are meant to have it.
	 */
	private MethodModel listElements;
	private List<MethodModel> properties = new ArrayList<MethodModel>();
	private List<MethodModel> clipboards = new ArrayList<MethodModel>();
	/**
	 * Filled by OperationModel.addPort, not by this class.
	 */
	private List<OperationModel> inputFor = new ArrayList<OperationModel>();
	private List<OperationModel> outputFor = new ArrayList<OperationModel>();
	private List<ViewModel> views = new ArrayList<ViewModel>();
	private List<DatatypeModel> transformedFrom = new ArrayList<DatatypeModel>();
	private List<DatatypeModel> transformedInto = new ArrayList<DatatypeModel>();

	/**
	 * A method of a datatype (list elements, property or clipboard) and the
	 * type it returns.
	 */
	public static class MethodModel {
		private String name;
		private DatatypeModel datatype;

		public MethodModel(String name, DatatypeModel datatype) {
			this.name = name;
			this.datatype = datatype;
		}

		public String getName() {
			return name;
		}

		public DatatypeModel getDatatype() {
			return datatype;
		}
	}

	public DatatypeModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isDatatype() {
		return datatype;
	}

	public void setDatatype(boolean datatype) {
		this.datatype = datatype;
	}

	public boolean isSimple() {
		return simple;
	}

	public void setSimple(boolean simple) {
		this.simple = simple;
	}

	public boolean isList() {
		return list;
	}

	public void setList(boolean list) {
		this.list = list;
	}

	public boolean isComplex() {
		return complex;
	}

	public void setComplex(boolean complex) {
		this.complex = complex;
	}

	public MethodModel getListElements() {
		return listElements;
	}

	public void setListElements(MethodModel listElements) {
		this.listElements = listElements;
	}

	/**
	 * These getters return the live lists.
	 */
	public List<MethodModel> getProperties() {
		return properties;
	}

	public void addProperty(MethodModel property) {
		properties.add(property);
	}

	public List<MethodModel> getClipboards() {
		return clipboards;
	}

	public void addClipboard(MethodModel clipboard) {
		clipboards.add(clipboard);
	}

	/**
	 * @return the operations with a port taking this type in
	 */
	public List<OperationModel> getInputFor() {
		return inputFor;
	}

	/**
	 * @return the operations with a port giving this type out
	 */
	public List<OperationModel> getOutputFor() {
		return outputFor;
	}

	public List<ViewModel> getViews() {
		return views;
	}

	public List<DatatypeModel> getTransformedFrom() {
		return transformedFrom;
	}

	public List<DatatypeModel> getTransformedInto() {
		return transformedInto;
	}

	/**
	 * Records that this type can be transformed into the other, and the other
	 * from this one.
	 */
	public void addTransformedInto(DatatypeModel other) {
		// There is no duplicate check, so two calls record the link twice.
		transformedInto.add(other);
		// Keeps both sides in step; adding to only one list leaves the other side unaware.
		other.transformedFrom.add(this);
	}
}
