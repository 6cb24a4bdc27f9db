/*
 * Tests the recognition scores on three synthetic images, each described once with a fixed
 * detector. The assertions expect an image to score 0.0 against its own features and rank first.
 * Features written out and read back must score as the originals did. A null calculator, a blank
 * image and an empty repository all get Double.MAX_VALUE. Scores order by value, then by id, with
 * a null id last. The tests index IMAGES in seed order, so they rely on it holding exactly three
 * entries.
 */
package es.pelvefen.ei.sing.grimoire.service.cv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import boofcv.abst.feature.detect.interest.ConfigFastHessian;
import boofcv.factory.feature.detdesc.FactoryDetectDescribe;
import boofcv.struct.feature.BrightFeature;
import boofcv.struct.image.GrayF32;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import org.ddogleg.struct.FastQueue;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scores the card recognition rests on, on small images of coloured shapes made here.
 */
public class AssociationScoresTest {
	// The detector the recognition service uses.
	private static final ImageDescriptor<GrayF32, BrightFeature> DESCRIPTOR = new ImageDescriptor<>(
		it -> FactoryDetectDescribe.surfStable(new ConfigFastHessian(1f, 2, 150, 1, 9, 4, 4), null, null, it),
		GrayF32.class
	);

	/**
	 * Index i holds the features of the image made from seed i + 1.
	 */
	private static final List<FastQueue<BrightFeature>> IMAGES = new ArrayList<>();

	@BeforeClass
	public static void describeImages() {
		// The seeds are fixed, so Random draws the same shapes on every run and the features and
		// scores stay repeatable.
		for (int seed = 1; seed <= 3; seed++) {
			IMAGES.add(DESCRIPTOR.describe(makeImage(seed)));
		}
	}

	@Test
	public void theSameImageScoresZeroAndRanksFirst() {
		final LazyAssociatorsRespository<Integer, BrightFeature> repository = new LazyAssociatorsRespository<>();
		for (int i = 0; i < IMAGES.size(); i++) {
			final FastQueue<BrightFeature> features = IMAGES.get(i);
			// features is copied into a final local because the lambda cannot capture the loop
			// counter i.
			repository.add(i, () -> new AssociationScoreCalculator<>(features));
		}

		// Copied into a list for index access, and the assertions expect the entries in ascending
		// order of score, best first.
		final List<AssociationScore<Integer, BrightFeature>> scores = new ArrayList<>(repository.score(IMAGES.get(1)));
		assertEquals(3, scores.size());
		assertEquals(Integer.valueOf(1), scores.get(0).getId());
		assertEquals(0.0, scores.get(0).getScore(), 1e-12);
		assertTrue(scores.get(1).getScore() > 0);
		// bestScore is expected to agree with the first entry of score.
		assertEquals(Integer.valueOf(1), repository.bestScore(IMAGES.get(1)).getId());
	}

	@Test
	public void storedFeaturesScoreAsTheOnesTheyWereMadeFrom() throws IOException, ClassNotFoundException {
		final AssociationScoreCalculator<BrightFeature> original = new AssociationScoreCalculator<>(IMAGES.get(0));
		final ByteArrayOutputStream stored = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(stored)) {
			// Each feature is converted to SerializableBrightFeature for writing, and reading uses
			// the matching conversion back.
			original.serialize(oos, SerializableBrightFeature::new);
		}

		final AssociationScoreCalculator<BrightFeature> restored;
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(stored.toByteArray()))) {
			restored = AssociationScoreCalculator.unserialize(ois, SerializableBrightFeature::toBrightFeature);
		}

		// A different image is scored here, so the check covers more than a self-match.
		assertEquals(original.score(IMAGES.get(2)), restored.score(IMAGES.get(2)), 1e-12);
		assertEquals(0.0, restored.score(IMAGES.get(0)), 1e-12);
	}

	@Test
	public void aPrintingWhoseFeaturesCannotBeReadRanksLast() {
		final LazyAssociatorsRespository<Integer, BrightFeature> repository = new LazyAssociatorsRespository<>();
		// The entry for id 0 yields no calculator. It is expected to rank after id 1 with
		// Double.MAX_VALUE.
		repository.add(0, () -> null);
		repository.add(1, () -> new AssociationScoreCalculator<>(IMAGES.get(1)));

		final List<AssociationScore<Integer, BrightFeature>> scores = new ArrayList<>(repository.score(IMAGES.get(2)));
		assertEquals(Integer.valueOf(0), scores.get(1).getId());
		assertEquals(Double.MAX_VALUE, scores.get(1).getScore(), 0);
	}

	@Test
	public void aBlankImageMatchesNothingAndScoresWorst() {
		// A new TYPE_INT_RGB image starts all black, so it has no shapes for the detector to
		// describe or match.
		final FastQueue<BrightFeature> blank = DESCRIPTOR.describe(new BufferedImage(96, 134, BufferedImage.TYPE_INT_RGB));
		assertEquals(Double.MAX_VALUE, new AssociationScoreCalculator<>(IMAGES.get(0)).score(blank), 0);
	}

	@Test
	public void scoresOrderByValueThenByIdWithNoIdLast() {
		// A TreeSet sorts by the natural order and drops any element that compares equal to
		// another, so all four ids must differ for all four to stay.
		final List<AssociationScore<String, BrightFeature>> scores = new ArrayList<>(new TreeSet<>(Arrays.asList(
			new AssociationScore<String, BrightFeature>(null, 0.5),
			new AssociationScore<String, BrightFeature>("b", 0.5),
			new AssociationScore<String, BrightFeature>("z", 0.1),
			new AssociationScore<String, BrightFeature>("a", 0.5)
		)));

		// z wins with its lower 0.1, the three at 0.5 fall back to id order with a before b, and
		// the null id goes last.
		assertEquals(Arrays.asList("z", "a", "b", null), Arrays.asList(
			scores.get(0).getId(), scores.get(1).getId(), scores.get(2).getId(), scores.get(3).getId()));

		// An empty repository still returns a score object rather than null.
		final AssociationScore<Integer, BrightFeature> none =
			new LazyAssociatorsRespository<Integer, BrightFeature>().bestScore(IMAGES.get(0));
		assertNull(none.getId());
		assertEquals(Double.MAX_VALUE, none.getScore(), 0);
	}

	/**
	 * A small image of coloured shapes placed from the seed, so that each seed gives other
	 * features.
	 */
	private static BufferedImage makeImage(long seed) {
		final Random random = new Random(seed);
		final BufferedImage image = new BufferedImage(96, 134, BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = image.createGraphics();
		// Filled white first, because a new image starts black.
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		// Ten shapes, each with a random colour, a top-left corner at x 0..79 and y 0..117, and
		// sides of 8 to 31 pixels, drawn as an oval or a rectangle. A shape can run past the edge
		// and is clipped.
		for (int i = 0; i < 10; i++) {
			graphics.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			final int x = random.nextInt(80), y = random.nextInt(118);
			final int width = 8 + random.nextInt(24), height = 8 + random.nextInt(24);
			if (random.nextBoolean()) {
				graphics.fillOval(x, y, width, height);
			} else {
				graphics.fillRect(x, y, width, height);
			}
		}
		// Releases the graphics context once drawing is done, and the image keeps what was drawn.
		graphics.dispose();
		return image;
	}
}
