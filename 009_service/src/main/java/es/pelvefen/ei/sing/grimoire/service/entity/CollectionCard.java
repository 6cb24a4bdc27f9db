/*
 * Builds a service-side summary of one card from a group of domain collection entries: name, set
 * and rarity come from the first entry, while each entry becomes its own status.
 */
package es.pelvefen.ei.sing.grimoire.service.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.Rarity;
import es.pelvefen.ei.sing.grimoire.domain.util.Checks;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class CollectionCard {
    private String name;
    private String set;
    private String variation;
    private Rarity rarity;
    private List<CollectionCardStatus> statuses;

    public CollectionCard(Collection<es.pelvefen.ei.sing.grimoire.domain.entity.CollectionCard> cards) {
        Checks.requireNonEmpty(cards);

        // Only this first entry supplies name, set and rarity, so entries with other printings
        // would still get statuses but would not show in these fields.
        final es.pelvefen.ei.sing.grimoire.domain.entity.CollectionCard firstCard = cards.iterator().next();
        this.name = firstCard.getPrinting().getCard().getName();
        this.set = firstCard.getPrinting().getCardSet().getName();
        // TODO - card variation
        this.rarity = firstCard.getPrinting().getRarity();

        // One status per entry, in the collection's iteration order, duplicates included.
        this.statuses = cards.stream().map(CollectionCardStatus::new).collect(Collectors.toList());
    }

    public String getName() {
        return name;
    }

    public String getSet() {
        return set;
    }

    public String getVariation() {
        return variation;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public List<CollectionCardStatus> getStatuses() {
        return statuses;
    }
}
