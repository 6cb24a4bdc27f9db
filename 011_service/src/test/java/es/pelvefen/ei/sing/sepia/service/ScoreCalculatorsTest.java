/*
 * Checks the score arithmetic of PatientEJB on a plain instance: SOFA, APACHE, Glasgow, Child-Pugh
 * and glomerular filtration. Each test pins the extreme inputs and at least one mixed case, with
 * the mixed sums worked out beside the assertions.
 */
package es.pelvefen.ei.sing.sepia.service;

import static org.junit.Assert.assertEquals;

import es.pelvefen.ei.sing.sepia.domain.LiverFailure;

import org.junit.Test;

/**
 * The score calculators of PatientEJB, which the score pages call.
 */
public class ScoreCalculatorsTest {

	/**
	 * Constructed directly; the calculators are called without injecting anything.
	 */
	private final PatientEJB calculators = new PatientEJB();

	@Test
	public void sofaAddsZeroToFourPointsPerOrganFromTheChosenRange() {
		// Range 1 scores 0 and range 5 scores 4 for each organ, so range r gives r - 1 points: 1 +
		// 2 + 3 + 4 + 0 + 1 = 11 on the third line.
		assertEquals(0, calculators.calculateSOFA(1, 1, 1, 1, 1, 1));
		assertEquals(24, calculators.calculateSOFA(5, 5, 5, 5, 5, 5));
		assertEquals(11, calculators.calculateSOFA(2, 3, 4, 5, 1, 2));
		// a range outside 1 to 5 adds nothing
		assertEquals(4, calculators.calculateSOFA(0, 6, 1, 1, 5, 1));
	}

	@Test
	public void apacheAddsThePhysiologyTheAgeAndTheChronicHealthPoints() {
		assertEquals(2, calculators.calculateAPACHE(5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 1, 15, 1));
		assertEquals(67, calculators.calculateAPACHE(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 5));
		// physiology 3 + 2 + 2 + 1 + 1 + 1, Glasgow 15 - 15, chronic disease 5, age 2
		assertEquals(17, calculators.calculateAPACHE(8, 3, 7, 4, 5, 5, 5, 6, 5, 4, 5, 2, 15, 2));
	}

	@Test
	public void glasgowAddsTheThreeResponses() {
		// The plain sum of the three responses: 2 + 3 + 4 = 9.
		assertEquals(15, calculators.calculateComaGlasgowTest(4, 5, 6));
		assertEquals(3, calculators.calculateComaGlasgowTest(1, 1, 1));
		assertEquals(9, calculators.calculateComaGlasgowTest(2, 3, 4));
	}

	@Test
	public void childPughClassesFiveToSixAsAandSevenToNineAsB() {
		// As the test name states, totals from 5 to 6 give childA and from 7 to 9 give childB; the
		// last two cases land in childC.
		assertEquals(LiverFailure.childA, calculators.calculateChild(1, 1, 1, "ausente", "ausente"));
		assertEquals(LiverFailure.childA, calculators.calculateChild(2, 1, 1, "ausente", "ausente"));
		assertEquals(LiverFailure.childB, calculators.calculateChild(2, 2, 1, "ausente", "ausente"));
		assertEquals(LiverFailure.childB, calculators.calculateChild(2, 2, 2, "leve", "ausente"));
		assertEquals(LiverFailure.childC, calculators.calculateChild(3, 2, 2, "leve", "grado1-2"));
		assertEquals(LiverFailure.childC, calculators.calculateChild(3, 3, 3, "modSevera", "grado3-4"));
	}

	@Test
	public void filtrationAppliesTheRaceAndSexFactors() {
		// Delta 0 requires these exact three-decimal values. The fourth flag scales the result by
		// about 0.742 in both pairs: 84.066 to 62.377 and 42.693 to 31.678.
		assertEquals(84.066, calculators.calculateFiltration(1.0, 50, false, false), 0);
		assertEquals(62.377, calculators.calculateFiltration(1.0, 50, false, true), 0);
		assertEquals(42.693, calculators.calculateFiltration(2.0, 70, true, false), 0);
		assertEquals(31.678, calculators.calculateFiltration(2.0, 70, true, true), 0);
	}
}
