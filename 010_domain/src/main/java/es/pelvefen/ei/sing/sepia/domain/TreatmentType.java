/*
 * Treatment drugs arranged as a tree through each constant's optional parent, with helpers that
 * walk it upward or scan every constant. Every constant here uses the no-argument constructor, so
 * parent and text start null: each one is a root, a leaf and at depth 0. setParentType and setText
 * change these shared enum singletons for all code at runtime.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.ArrayList;
import java.util.List;

public enum TreatmentType {
	Amikacyn,
	Amoxicillin,
	AmoxicillinClavunalic,
	Anidulafungin,
	Azithromycin,
	Aztreonam,
	Caspofungin,
	Cefotaxima,
	Ceftriaxone,
	Ciprofloxacin,
	Clavulanic,
	Clindamycin,
	Cloxacilin,
	Ertapenem,
	Fosfomycin,
	Imipenem,
	Isoniazida,
	Levofloxacin,
	Linezolid,
	Meropenem,
	Metronidazol,
	Micafungin,
	Oseltamivir,
	PiperacillinTazobactam,
	Pirazinamida,
	Rifampicina,
	Tazobactam,
	Tigecycline,
	Tobramycin,
	Vancomycin;
	
	private TreatmentType parentType = null;
	private String text;

	TreatmentType() {}

	TreatmentType(TreatmentType parentType, String text) {
		this.parentType = parentType;
		this.text = text;
	}
	TreatmentType(String text) {
		this.text = text;
	}
	
	// Walks up the parent chain looking for the given type
	public boolean isOfType(TreatmentType type) {
		// Starting at this means every type counts as being of its own type.
		TreatmentType currentTypeTreatment = this;
		do {
			if (currentTypeTreatment.equals(type)) {
				return true;
			}

			currentTypeTreatment = currentTypeTreatment.parentType;
		} while (currentTypeTreatment != null);

		return false;
	}
	/**
	 * The parent itself is excluded; with no parents set the list is empty, and a null argument
	 * also gives an empty list because no chain ever equals null.
	 */
	public static List<TreatmentType> ofType(TreatmentType parentType) {
		final List<TreatmentType> result = new ArrayList<>();

		for (TreatmentType type : values()) {
			if (!type.equals(parentType)) {
				if (type.isOfType(parentType)) {
					result.add(type);
				}
			}
		}

		return result;
	}
	
	/**
	 * Roots are constants with a null parent, which with the declarations above is every constant.
	 */
	public static List<TreatmentType> getTypeTreatmentParents(){
		List<TreatmentType> parentValues = new ArrayList<TreatmentType>();
		
		for (TreatmentType p : TreatmentType.values()){
			if (p.getParentType()== null) {
				parentValues.add(p);
			}
		}
		
		return parentValues;
	}

	
	public static List<TreatmentType> getTypeTreatmentDirectChildren(TreatmentType parentType){
		List<TreatmentType> childrenValues = new ArrayList<TreatmentType>();
		
		for (TreatmentType p : TreatmentType.values()){
			if (p.getParentType()!= null && p.getParentType().equals(parentType)) {
				childrenValues.add(p);
			}
		}
		
		return childrenValues;
	}
	
	public String getText() {
		return text;
	}
	public TreatmentType getParentType() {
		return parentType;
	}
	public void setParentType(TreatmentType parentType) {
		this.parentType = parentType;
	}
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * True when no other constant has this one anywhere in its parent chain.
	 */
	public boolean isLeaf() {
		for (TreatmentType tt : TreatmentType.values()) {
			if (!tt.equals(this)) {
				if (tt.isOfType(this)) {
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Counts ancestors: a root gives 0 and a child of a root gives 1. Parent links must not form a
	 * cycle, or this loop and isOfType never end.
	 */
	public int depth() {
		int depth = 0;

		TreatmentType current = parentType;
		while (current != null) {
			current = current.parentType;
			depth++;
		}

		return depth;
	}
}
