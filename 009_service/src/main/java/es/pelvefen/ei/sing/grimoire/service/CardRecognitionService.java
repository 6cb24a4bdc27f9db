/*
 * Recognizes which card printings a photo shows, and precomputes the image features it compares
 * against. calculateFeature extracts SURF features from a printing's stored image with the shared
 * descriptor and saves them, serialized, in the printing's features column. list loads the ids of
 * every printing that has features, and match scores the uploaded image against each of them. The
 * scores go into a CardRecognitionResult, from which up to max cards are then loaded. The bytes
 * written by calculateFeature must stay readable by the unserialize call in match.
 */
package es.pelvefen.ei.sing.grimoire.service;

import boofcv.abst.feature.detect.interest.ConfigFastHessian;
import boofcv.factory.feature.detdesc.FactoryDetectDescribe;
import boofcv.struct.feature.BrightFeature;
import boofcv.struct.image.GrayF32;

import es.pelvefen.ei.sing.grimoire.domain.entity.Printing;
import es.pelvefen.ei.sing.grimoire.domain.entity.PrintingId;
import es.pelvefen.ei.sing.grimoire.service.cv.AssociationScore;
import es.pelvefen.ei.sing.grimoire.service.cv.AssociationScoreCalculator;
import es.pelvefen.ei.sing.grimoire.service.cv.ImageDescriptor;
import es.pelvefen.ei.sing.grimoire.service.cv.LazyAssociatorsRespository;
import es.pelvefen.ei.sing.grimoire.service.cv.SerializableBrightFeature;
import es.pelvefen.ei.sing.grimoire.service.entity.CardRecognitionResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.security.PermitAll;
import javax.ejb.Asynchronous;
import javax.ejb.Stateless;
import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.transaction.Transactional;

@Stateless
@PermitAll
public class CardRecognitionService {
	private Logger LOGGER = Logger.getLogger(CardRecognitionResult.class.getName());
	/**
	 * Used by both list and calculateFeature, so stored features and query features come from the
	 * same SURF settings; after changing these settings, features already stored were made with
	 * the old ones.
	 */
	private ImageDescriptor<GrayF32, BrightFeature> descriptor =
		new ImageDescriptor<>(
			it -> FactoryDetectDescribe.surfStable(
				new ConfigFastHessian(
					1f, // detector threshold
					2, // extractRadius
					150, // max features per scale
					1, // initial sample size
					9, // initial size
					4, // number of scales per octave
					4 // number of octaves
				),
				null, null, it
			),
			GrayF32.class
		);

	@PersistenceContext
	private EntityManager em;

	public CardRecognitionResult list(byte[] image, int max) {
		List<PrintingId> printings = em.createQuery(
			"SELECT new es.pelvefen.ei.sing.grimoire.domain.entity.PrintingId(p)"
				+ " FROM Printing p"
				+ " WHERE p.features IS NOT NULL"
			, PrintingId.class
		).getResultList();

		// Every printing that has features is scored, not just the best max; max only limits how
		// many cards are loaded below.
		Map<PrintingId, Double> match = this.match(image, printings);
		CardRecognitionResult result = new CardRecognitionResult(match, max);

		Iterator<PrintingId> itPrintingIds = result.getPrintingIds().iterator();
		// Stops once max cards have been added or the result's ids run out.
		while (itPrintingIds.hasNext() && result.countCards() < max) {
			Printing printing = em.find(Printing.class, itPrintingIds.next());
			result.addCard(printing.getCard());
		}

		return result;
	}

	private Map<PrintingId, Double> match(byte[] image, Collection<PrintingId> printingIds) {
		LazyAssociatorsRespository<PrintingId, BrightFeature> repository =
			new LazyAssociatorsRespository<>();

		// Each printing gets a supplier rather than a decoded calculator. The supplier reads the
		// printing, decodes its features and returns null if they cannot be read.
		printingIds.forEach(printingId -> repository.add(printingId, () -> {
			final Printing printing = em.find(Printing.class, printingId);

			AssociationScoreCalculator calculator;
			try (ByteArrayInputStream img = new ByteArrayInputStream(printing.getFeatures())) {
				try (ObjectInputStream ois = new ObjectInputStream(img)) {
					calculator = AssociationScoreCalculator.unserialize(
						ois, SerializableBrightFeature::toBrightFeature);
				}
			} catch (IOException | ClassNotFoundException ioe1) {
				ioe1.printStackTrace();
				return null;
			} finally {
				// Runs whether or not decoding succeeded, and takes the printing out of the
				// persistence context once its features bytes have been used.
				em.detach(printing);
			}
			return calculator;
		}));

		try (ByteArrayInputStream bais = new ByteArrayInputStream(image)) {
			// Collectors.toMap throws IllegalStateException if two scores carry the same printing
			// id; an IOException from the upload is rethrown unchecked.
			return repository
				.score(descriptor.describe(ImageIO.read(bais)))
				.stream()
				.collect(Collectors.toMap(AssociationScore::getId, AssociationScore::getScore));
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	@Asynchronous
	@Transactional(Transactional.TxType.REQUIRES_NEW)
	public void calculateFeature(PrintingId printingId) {
		final Printing printing = em.find(Printing.class, printingId);

		try (ByteArrayInputStream img = new ByteArrayInputStream(printing.getImage())) {
			AssociationScoreCalculator<BrightFeature> scoreCalculator =
				new AssociationScoreCalculator<>(descriptor.describe(ImageIO.read(img)));

			try (
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos)
			) {
				scoreCalculator.serialize(oos, SerializableBrightFeature::new);

				printing.setFeatures(baos.toByteArray());
				// The printing is managed, so setting features is what records them; the new bytes
				// are written when the surrounding transaction commits.
				em.persist(printing);
				LOGGER.info(printingId + " features created");
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
