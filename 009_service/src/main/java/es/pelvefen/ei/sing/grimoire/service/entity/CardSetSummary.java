/*
 * Plain object with no JPA mapping that holds a card set's id and name, copied once when it is
 * built.
 */
package es.pelvefen.ei.sing.grimoire.service.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.CardSet;

public class CardSetSummary {
	private Integer id;
	private String name;
	
	public CardSetSummary() {}
	public CardSetSummary(CardSet cardSet) {
		this.id = cardSet.getId();
		this.name = cardSet.getName();
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
