/*
 * SepiaDateEJB.getCurrentDate moves the system time forward by the gap between a stored desired
 * time and the moment it was set, and returns the plain system time when no SepiaConfig is found.
 * DefaultSepiaDate's hour comparisons are checked against a fixed instant. clockWith puts a proxy
 * EntityManager into the bean through reflection.
 */
package es.pelvefen.ei.sing.sepia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.sepia.domain.DefaultSepiaDate;
import es.pelvefen.ei.sing.sepia.domain.SepiaConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Date;

import javax.persistence.EntityManager;

import org.junit.Test;

/**
 * The virtual clock: SepiaDateEJB shifts the time by the configured difference, and the hour
 * checks of DefaultSepiaDate run against it.
 */
public class VirtualClockTest {

	private static final long HOUR = 3_600_000L;

	@Test
	public void currentDateIsShiftedByTheConfiguredDifference() throws Exception {
		Date setAt = new Date(1_000_000_000_000L);
		// The desired time is 240 hours after the moment it was set, so the clock must run 240
		// hours ahead of the system time.
		SepiaDateEJB clock = clockWith(new SepiaConfig(new Date(setAt.getTime() + 240 * HOUR), setAt));
		long shifted = clock.getCurrentDate().getTime() - System.currentTimeMillis();
		// The 5-second tolerance absorbs the time between the two clock reads.
		assertEquals(240 * HOUR, shifted, 5_000);
	}

	@Test
	public void currentDateIsNowWithoutConfiguration() throws Exception {
		long now = clockWith(null).getCurrentDate().getTime();
		assertEquals(System.currentTimeMillis(), now, 5_000);
	}

	@Test
	public void hourChecksIncludeTheBoundary() {
		final Date now = new Date(1_000_000_000_000L);
		DefaultSepiaDate clock = new DefaultSepiaDate() {
			@Override
			protected Date getCurrentDate() {
				return now;
			}
		};
		Date twoHoursAgo = new Date(now.getTime() - 2 * HOUR);
		// At exactly two hours, both olderThan and newerThan hold, so both comparisons include the
		// boundary.
		assertTrue(clock.olderThan(twoHoursAgo, 2));
		assertTrue(clock.newerThan(twoHoursAgo, 2));
		assertTrue(clock.checkFocus(twoHoursAgo, 2));

		// One millisecond inside the window the time is no longer older, while it is still newer;
		// one millisecond outside it is no longer newer.
		Date justUnder = new Date(now.getTime() - 2 * HOUR + 1);
		assertFalse(clock.olderThan(justUnder, 2));
		assertTrue(clock.newerThan(justUnder, 2));
		assertFalse(clock.newerThan(new Date(now.getTime() - 2 * HOUR - 1), 2));
	}

	private static SepiaDateEJB clockWith(final SepiaConfig config) throws Exception {
		SepiaDateEJB clock = new SepiaDateEJB();
		// The proxy answers only find on SepiaConfig, returning the given config, which may be
		// null; any other EntityManager call throws and fails the test.
		EntityManager em = (EntityManager) Proxy.newProxyInstance(EntityManager.class.getClassLoader(),
				new Class<?>[] { EntityManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("find") && args[0] == SepiaConfig.class) {
						return config;
					}
					throw new UnsupportedOperationException(method.getName());
				});
		// em is private and has no setter, so reflection writes the proxy into it.
		Field field = SepiaDateEJB.class.getDeclaredField("em");
		field.setAccessible(true);
		field.set(clock, em);
		return clock;
	}
}
