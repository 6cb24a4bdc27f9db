/*
 * Card subclass in Card's single table that adds a loyalty string.
 */
package es.pelvefen.ei.sing.grimoire.domain.entity;

import javax.persistence.Entity;

@Entity
public class PlaneswalkerCard extends Card {
	private static final long serialVersionUID = 1L;

	private String loyalty;

	public String getLoyalty() {
		return loyalty;
	}
}
