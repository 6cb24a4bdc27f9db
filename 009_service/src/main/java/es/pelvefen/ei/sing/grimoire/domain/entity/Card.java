package es.pelvefen.ei.sing.grimoire.domain.entity;

import java.io.Serializable;
import java.util.Collection;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;

/**
 * A card as printed in any set. Creatures and planeswalkers are subclasses stored in the same
 * table.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class Card implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private Integer id;

	private String name;

	private String manaCost;

	private String type;

	@Column(length = 2000)
	private String rulesText;

	/**
	 * Inverse side: Printing.card owns the join column, so changing this collection alone stores
	 * nothing.
	 */
	@OneToMany(mappedBy = "card")
	private Collection<Printing> printings;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getManaCost() {
		return manaCost;
	}

	public String getType() {
		return type;
	}

	public String getRulesText() {
		return rulesText;
	}

	public Collection<Printing> getPrintings() {
		return printings;
	}

	/**
	 * The sets this card was printed in, taken from its printings.
	 */
	public Collection<CardSet> getCardSets() {
		// Duplicates are dropped by equals, which CardSet does not override. Two printings
		// therefore share a set only when they hold the same instance, which a single persistence
		// context gives. Sets keep the order of the printings.
		return this.printings.stream()
			.map(Printing::getCardSet)
			.distinct()
			.collect(Collectors.toList());
	}
}
