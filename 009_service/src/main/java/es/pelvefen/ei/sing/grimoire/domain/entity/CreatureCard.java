/*
 * Creature subclass kept in Card's single table, with power and toughness held as strings.
 */
package es.pelvefen.ei.sing.grimoire.domain.entity;

import javax.persistence.Entity;

@Entity
public class CreatureCard extends Card {
	private static final long serialVersionUID = 1L;

	private String power;

	private String toughness;

	public String getPower() {
		return power;
	}

	public String getToughness() {
		return toughness;
	}
}
