/*
 * Enum of places of acquisition, arranged as a tree through parentType. Community, hospital, UCI
 * and associatedWithHealthCare are roots, and the six remaining constants are children of
 * associatedWithHealthCare. Instance queries climb parent links, while the static helpers scan
 * values() in declaration order.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.ArrayList;
import java.util.List;

public enum PlaceOfAcquisition {
	community(null, "Community"), hospital(null , "Hospital"), UCI(null , "UCI"),
	associatedWithHealthCare(null, "Associated With Health Care"), recentIncome(associatedWithHealthCare, "Recent Income"), //associatedWithHealthCare
	institution(associatedWithHealthCare, "Institution"), hemodialysis(associatedWithHealthCare, "Hemodialysis"), // Associated With Health Care
	outpatientIntravenousTreatment(associatedWithHealthCare, "Outpatient Intravenous Treatment"), ambulatoryCures (associatedWithHealthCare, "Ambulatory Cures"), //Associated With Health Care
	colonizedFamily(associatedWithHealthCare, "Colonized Family"); //Associated With Health Care

	/**
	 * Null marks a root. setParentType rewrites it on the shared constant for the whole JVM.
	 */
	private PlaceOfAcquisition parentType = null;


	private PlaceOfAcquisition() {
	}


	private PlaceOfAcquisition(final PlaceOfAcquisition parentType, final String text) {
		this.parentType = parentType;
		this.text = text;

	}

	/**
	 * True when type is this constant or any ancestor:
	 * hemodialysis.isOfType(associatedWithHealthCare) is true, community.isOfType(hospital) is
	 * false, and a null type gives false.
	 */
	public boolean isOfType(final PlaceOfAcquisition type) {
		PlaceOfAcquisition currentPlaceofAcquisition = this;
		do {
			if (currentPlaceofAcquisition.equals(type)) {
				return true;
			}
			currentPlaceofAcquisition = currentPlaceofAcquisition.parentType;
		} while (currentPlaceofAcquisition != null);
		return false;
	}

	/**
	 * Strict descendants only, since the parent itself is excluded:
	 * ofType(associatedWithHealthCare) gives its six children, and ofType(community) gives an
	 * empty list.
	 */
	public static List<PlaceOfAcquisition> ofType(final PlaceOfAcquisition parentType) {
		final List<PlaceOfAcquisition> result = new ArrayList<PlaceOfAcquisition>();
		for (final PlaceOfAcquisition type : PlaceOfAcquisition.values()) {
			if (!type.equals(parentType) && type.isOfType(parentType)) {
				result.add(type);
			}
		}
		return result;
	}


	public static List<PlaceOfAcquisition> getPlaceOfAcquisitionParents() {
		final List<PlaceOfAcquisition> parentValues = new ArrayList<PlaceOfAcquisition>();
		for (final PlaceOfAcquisition p : PlaceOfAcquisition.values()) {
			if (p.getParentType() == null) {
				parentValues.add(p);
			}
		}
		return parentValues;
	}


	/**
	 * Only constants whose immediate parent is parentType; ofType also returns deeper descendants.
	 */
	public static List<PlaceOfAcquisition> getPlaceOfAcquisitionDirectChildren(
			final PlaceOfAcquisition parentType) {
		final List<PlaceOfAcquisition> childrenValues = new ArrayList<PlaceOfAcquisition>();
		for (final PlaceOfAcquisition p : PlaceOfAcquisition.values()) {
			if ((p.getParentType() != null) && p.getParentType().equals(parentType)) {
				childrenValues.add(p);
			}
		}
		return childrenValues;
	}

	public PlaceOfAcquisition getParentType() {
		return this.parentType;
	}


	public void setParentType(final PlaceOfAcquisition parentType) {
		this.parentType = parentType;
	}

	private String text;


	private PlaceOfAcquisition(final String text) {
		this.text = text;
	}

	public String getText() {

		return this.text;
	}

	/**
	 * A constant is a leaf when no other constant has it as an ancestor: associatedWithHealthCare
	 * is not a leaf, hemodialysis is.
	 */
	public boolean isLeaf() {

		for (final PlaceOfAcquisition ft : PlaceOfAcquisition.values()) {
			if (!ft.equals(this) && ft.isOfType(this)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts ancestors: roots give 0, and children of associatedWithHealthCare give 1.
	 */
	public int depth() {
		int depth = 0;
		PlaceOfAcquisition current = this.parentType;
		while (current != null) {
			current = current.parentType;
			depth++;
		}
		return depth;
	}





}
