/*
 * Runs the rules of the classpath session default-ksession against one patient and reads back the
 * notifications they insert, keyed by kind. Each test builds a patient with patient, may fill
 * every part through complete, and then calls fire, which pins the rules' clock to the field now
 * so that every hour window is deterministic. A test that edits measures must do so after
 * complete, because the stale-test case moves the first measure the iterator yields, which it
 * expects to be the laboratory test complete adds.
 */
package es.pelvefen.ei.sing.sepia.rules;

import static org.junit.Assert.assertEquals;

import es.pelvefen.ei.sing.sepia.domain.Background;
import es.pelvefen.ei.sing.sepia.domain.Cultures;
import es.pelvefen.ei.sing.sepia.domain.DefaultSepiaDate;
import es.pelvefen.ei.sing.sepia.domain.FocusPatient;
import es.pelvefen.ei.sing.sepia.domain.FocusType;
import es.pelvefen.ei.sing.sepia.domain.LaboratoryTest;
import es.pelvefen.ei.sing.sepia.domain.Lactato;
import es.pelvefen.ei.sing.sepia.domain.Notification;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.PlaceOfAcquisition;
import es.pelvefen.ei.sing.sepia.domain.SOFA;
import es.pelvefen.ei.sing.sepia.domain.Status;
import es.pelvefen.ei.sing.sepia.domain.TypeNotification;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.kie.api.KieServices;
import org.kie.api.runtime.ClassObjectFilter;
import org.kie.api.runtime.KieSession;

/**
 * The rules of the session default-ksession, fired as SepiaRulesEJB fires them, against a fixed
 * current date.
 */
public class NotificationRulesTest {

	/**
	 * One hour in milliseconds; every time window in these tests is a multiple of it.
	 */
	private static final long HOUR = 3_600_000L;

	/**
	 * Fixed instant shared by complete and fire; every relative time is now minus some hours, so
	 * results never depend on the wall clock.
	 */
	private final Date now = new Date(1_800_000_000_000L);

	@Test
	public void remindsOfEveryMissingPartOfANewPatient() {
		// The expected text relies on fire's TreeMap ordering keys by enum name, so the kinds
		// print alphabetically whatever order the rules fire in.
		assertEquals("[background, focusType, laboratory, microbiology, placeAcquisition, sofa]",
				fire(patient(Status.active)).keySet().toString());
	}

	@Test
	public void recommendsTheProtocolOnceTheFlowIsComplete() {
		// Once every part is present, the missing-part reminders stop and only the protocol
		// recommendation remains.
		Patient p = complete(patient(Status.active));
		Map<TypeNotification, String> notifications = fire(p);
		assertEquals("[recommendedTreatmentProtocol]", notifications.keySet().toString());
		// The message combines the focus and place of acquisition that complete sets.
		assertEquals("Treatment protocol for the focus Pneumonia, acquired in Hospital",
				notifications.get(TypeNotification.recommendedTreatmentProtocol));
	}

	@Test
	public void flagsAStaleTestAndAHighLactateOfTheLastDay() {
		Patient p = complete(patient(Status.active));
		// Moving the laboratory test to 25 hours ago puts it just outside the 24-hour window, so
		// the laboratory reminder comes back.
		p.getMeasures().iterator().next().setDateMeasure(new Date(now.getTime() - 25 * HOUR));
		Lactato lactate = new Lactato(4.5f);
		lactate.setDateMeasure(new Date(now.getTime() - 3 * HOUR));
		p.getMeasures().add(lactate);
		// This 9 mmol/L lactate is 30 hours old, outside the window, so the expected emergency
		// message quotes 4.5, the value measured 3 hours ago.
		Lactato old = new Lactato(9f);
		old.setDateMeasure(new Date(now.getTime() - 30 * HOUR));
		p.getMeasures().add(old);
		Map<TypeNotification, String> notifications = fire(p);
		assertEquals("No laboratory test in the last 24 hours", notifications.get(TypeNotification.laboratory));
		assertEquals("Lactate of 4.5 mmol/L in the last 24 hours", notifications.get(TypeNotification.emergency));
	}

	@Test
	public void reportsAnActiveResuscitationProtocol() {
		Patient p = complete(patient(Status.active));
		p.setActiveResucRules(true);
		// The activation time equals now, so the expected message embeds now's Date.toString text.
		p.setActiveDateResuc(now);
		assertEquals("Resuscitation protocol active since " + now,
				fire(p).get(TypeNotification.resucitacionProtocol));
	}

	@Test
	public void saysNothingOfAClosedPatient() {
		// A closed patient gets no notification at all, even with every part missing, so the map
		// prints as empty braces.
		assertEquals("{}", fire(patient(Status.close)).toString());
	}

	private static Patient patient(Status status) {
		Patient p = new Patient();
		p.setName("Ana");
		p.setStatus(status);
		return p;
	}

	/**
	 * Background, focus, place, and a laboratory test, SOFA score and culture of the last hours.
	 */
	private Patient complete(Patient p) {
		// Two hours old, well inside the 24-hour windows the stale-data rules check.
		Date recent = new Date(now.getTime() - 2 * HOUR);
		p.setBackground(new Background());
		p.getFocusPatient().add(new FocusPatient(1, p, FocusType.pneumonia, recent, null));
		p.setPlaceAcquisition(PlaceOfAcquisition.hospital);
		LaboratoryTest lab = new LaboratoryTest();
		lab.setDateMeasure(recent);
		p.getMeasures().add(lab);
		SOFA sofa = new SOFA();
		sofa.setDateSofa(recent);
		p.getSofa().add(sofa);
		// A culture is enough to clear the microbiology reminder that the first test sees.
		p.getCultures().add(new Cultures());
		return p;
	}

	/**
	 * The messages of the notifications the rules raise, by kind.
	 */
	private Map<TypeNotification, String> fire(Patient p) {
		// A new session on every call, so no facts or notifications carry over between tests.
		KieSession session = KieServices.Factory.get().getKieClasspathContainer().newKieSession("default-ksession");
		// Both globals are set before insert and fireAllRules; the sepiaDate override replaces the
		// real current time with now.
		session.setGlobal("out", System.out);
		session.setGlobal("sepiaDate", new DefaultSepiaDate() {
			@Override
			protected Date getCurrentDate() {
				return now;
			}
		});
		session.insert(p);
		session.fireAllRules();
		// Sorted by enum name rather than ordinal; a later notification of the same kind
		// overwrites an earlier one.
		Map<TypeNotification, String> messages = new TreeMap<>((a, b) -> a.name().compareTo(b.name()));
		for (Object n : session.getObjects(new ClassObjectFilter(Notification.class))) {
			messages.put(((Notification) n).getTypeNotif(), ((Notification) n).getMessage());
		}
		// Disposed only after the notifications have been read out of the session.
		session.dispose();
		return messages;
	}
}
