/*
 * At application startup, queues feature extraction for every printing that has an image but no
 * stored features.
 */
package es.pelvefen.ei.sing.grimoire.service;

import es.pelvefen.ei.sing.grimoire.domain.entity.Printing;
import es.pelvefen.ei.sing.grimoire.domain.entity.PrintingId;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Singleton
@Startup
public class PrintingFeaturesUpdateService {
	@PersistenceContext
	private EntityManager em;

	@Inject
	private CardRecognitionService service;

	@PostConstruct
	public void updateDescriptors() {
		List<Printing> printings = this.em.createQuery(
			"SELECT p FROM Printing p"
			+ " WHERE p.image IS NOT NULL AND p.features IS NULL"
		, Printing.class).getResultList();

		// Calls go through the injected bean, so calculateFeature's @Asynchronous applies and
		// startup does not wait for extraction.
		printings.stream().map(PrintingId::new).forEach(service::calculateFeature);
	}
}
