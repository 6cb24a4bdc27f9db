/*
 * Enum of risk factors, each with a display label. It carries the same parent-tree helpers as
 * PlaceOfAcquisition, but all three constants use the text-only constructor, so every parentType
 * starts null and each constant is a root.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.ArrayList;
import java.util.List;

public enum RiskPseudoAeruginosa {

	moreFourCyclesAntibiotic(">4 cycles antibiotic"),
	systemicCorticosteroids("Systemic corticosteroids"), preIsolationOfPseudomonasAeruginosa("Pre Isolation of pseudomonas aeruginosa") ;

	private String text;
	private RiskPseudoAeruginosa parentType = null;

	private RiskPseudoAeruginosa() {
	}

	private RiskPseudoAeruginosa(final RiskPseudoAeruginosa parentType, final String text) {
		this.parentType = parentType;
		this.text = text;

	}

	/**
	 * With no parent set the loop runs once, so the result is true only when type is this same
	 * constant.
	 */
	public boolean isOfType(final RiskPseudoAeruginosa type) {
		RiskPseudoAeruginosa currentRisk = this;
		do {
			if (currentRisk.equals(type)) {
				return true;
			}
			currentRisk = currentRisk.parentType;
		} while (currentRisk != null);
		return false;
	}

	/**
	 * Excludes parentType itself and, with no parent links, finds no descendants, so it returns an
	 * empty list until setParentType links constants.
	 */
	public static List<RiskPseudoAeruginosa> ofType(final RiskPseudoAeruginosa parentType) {
		final List<RiskPseudoAeruginosa> result = new ArrayList<RiskPseudoAeruginosa>();
		for (final RiskPseudoAeruginosa type : RiskPseudoAeruginosa.values()) {
			if (!type.equals(parentType) && type.isOfType(parentType)) {
				result.add(type);
			}
		}
		return result;
	}


	/**
	 * Returns all three constants in declaration order while no parent is set.
	 */
	public static List<RiskPseudoAeruginosa> getRiskPseudoAeruginosaParents() {
		final List<RiskPseudoAeruginosa> parentValues = new ArrayList<RiskPseudoAeruginosa>();
		for (final RiskPseudoAeruginosa p : RiskPseudoAeruginosa.values()) {
			if (p.getParentType() == null) {
				parentValues.add(p);
			}
		}
		return parentValues;
	}


	public static List<RiskPseudoAeruginosa> getRiskPseudoAeruginosaDirectChildren(
			final RiskPseudoAeruginosa parentType) {
		final List<RiskPseudoAeruginosa> childrenValues = new ArrayList<RiskPseudoAeruginosa>();
		for (final RiskPseudoAeruginosa p : RiskPseudoAeruginosa.values()) {
			if ((p.getParentType() != null) && p.getParentType().equals(parentType)) {
				childrenValues.add(p);
			}
		}
		return childrenValues;
	}

	public RiskPseudoAeruginosa getParentType() {
		return this.parentType;
	}


	/**
	 * Mutates the shared constant, changing what every caller's hierarchy queries see.
	 */
	public void setParentType(final RiskPseudoAeruginosa parentType) {
		this.parentType = parentType;
	}


	private RiskPseudoAeruginosa(final String text) {
		this.text = text;
	}

	public String getText() {

		return this.text;
	}

}
