/*
 * Holds recognition scores for card printings and a bounded, ranked selection of cards built from
 * them. The constructor copies the score map and sorts its keys, while the card set starts empty.
 * Cards arrive later through addCard, which ranks each one by getCardScore (the lowest score among
 * its scored printings) and trims the set back to maxCards after every insert.
 */
package es.pelvefen.ei.sing.grimoire.service.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.Card;
import es.pelvefen.ei.sing.grimoire.domain.entity.PrintingId;
import es.pelvefen.ei.sing.grimoire.domain.util.Checks;
import es.pelvefen.ei.sing.grimoire.domain.util.Compare;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class CardRecognitionResult {
	private final Map<PrintingId, Double> scores;
	private final SortedSet<PrintingId> printingIds;
	
	private final SortedSet<Card> cards;
	private final int maxCards;
	
	public CardRecognitionResult(Map<PrintingId, Double> scores, int maxCards) {
		this.scores = new HashMap<>(Checks.requireNonEmpty(scores));
		this.maxCards = Checks.requirePositive(maxCards);
		
		// Printing ids are ordered by score, and ties are broken by card id, then set id, then
		// variation, so two distinct ids with equal scores both stay in the set.
		this.printingIds = new TreeSet<>((p1, p2) -> Compare.objects(p1, p2)
			.byDouble(scores::get)
			.thenBy(PrintingId::getCardId)
			.thenBy(PrintingId::getSetId)
			.thenBy(PrintingId::getVariation).andGet()
		);
		this.printingIds.addAll(scores.keySet());
		
		// The comparator calls getCardScore on every comparison. Card id breaks ties, so a card
		// with the same score and id as one already held counts as a duplicate.
		this.cards = new TreeSet<>((c1, c2) -> Compare.objects(c1, c2)
			.byDouble(this::getCardScore)
			.thenByInt(Card::getId).andGet());
	}

	public double getCardScore(Card card) {
		// Printings without a score come back as NaN and are filtered out. For example, printings
		// scored 0.4, unscored and 0.2 give 0.2, and a card with no scored printing gives NaN.
		return card.getPrintings().stream()
			.map(PrintingId::new)
			.mapToDouble(this::getPrintingScore)
			.filter(score -> !Double.isNaN(score))
			.min().orElse(Double.NaN);
	}
	
	public double getPrintingScore(PrintingId printing) {
		return scores.getOrDefault(printing, Double.NaN);
	}
	
	public SortedSet<PrintingId> getPrintingIds() {
		return Collections.unmodifiableSortedSet(this.printingIds);
	}
	
	public SortedSet<Card> getCards() {
		return Collections.unmodifiableSortedSet(this.cards);
	}
	
	public boolean addCard(Card card) {
		if (this.cards.add(card)) {
			this.adjustCardsSize();
			
			// Example with maxCards 2: after a third card is inserted, adjustCardsSize skips the
			// first two in sort order and removes the rest, so this returns false when the new
			// card is the one trimmed off.
			return this.cards.contains(card);
		} else {
			return false;
		}
	}
	
	public int countCards() {
		return this.cards.size();
	}
	
	public int countPrintingIds() {
		return this.printingIds.size();
	}
	
	private void adjustCardsSize() {
		if (this.cards.size() > this.maxCards) {
			this.cards.removeAll(this.cards.stream()
				.skip(this.maxCards)
				.collect(Collectors.toSet()));
		}
	}
}
