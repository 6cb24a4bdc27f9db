/*
 * A set of cards keyed by id; Card.getCardSets collects these from printings, and CardSetSummary
 * copies their id and name.
 */
package es.pelvefen.ei.sing.grimoire.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class CardSet implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private Integer id;

	private String name;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
