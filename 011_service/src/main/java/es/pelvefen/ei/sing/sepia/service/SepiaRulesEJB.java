/*
 * Builds a user's notification list by running Drools rules over that user's patients. Each call
 * takes a fresh KIE session from the injected CDI instance and sets the "out" and "sepiaDate"
 * globals. It then inserts the patients returned by UserEJB, fires the rules and collects the
 * Notification facts left in working memory. The session is released before the list is sorted by
 * patient name, then message; the filtered overload reuses that sorted list.
 */
package es.pelvefen.ei.sing.sepia.service;

import es.pelvefen.ei.sing.sepia.domain.Notification;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.enterprise.inject.Instance;
import javax.faces.bean.ManagedBean;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.kie.api.cdi.KSession;
import org.kie.api.runtime.ClassObjectFilter;
import org.kie.api.runtime.KieSession;

@Stateless
@ManagedBean(name = "rules")
public class SepiaRulesEJB {

	@KSession("default-ksession")
	@Inject
	private Instance<KieSession> kSessionFactory;

	@EJB
	private UserEJB userEjb;

	@PersistenceContext
	private EntityManager em;

	@EJB
	private SepiaDateLocal sepiaDateEjb;

	public List<Notification> getNotifications(final User currentLoggedUser) {
		final KieSession kSession = this.kSessionFactory.get();
		final List<Notification> notifications;
		try {
			kSession.setGlobal("out", System.out);
			kSession.setGlobal("sepiaDate", this.sepiaDateEjb);

			final List<Patient> patients = this.userEjb.getPatientsByUser(currentLoggedUser);

			patients.forEach(kSession::insert);

			kSession.fireAllRules();

			// Copies the matched facts into a list owned here, so the sort below works on it after
			// the session is disposed.
			notifications = new ArrayList<>((Collection<? extends Notification>) kSession
					.getObjects(new ClassObjectFilter(
							Notification.class)));
		} finally {
			// Runs even if a rule throws; the session is disposed before the CDI instance releases
			// it.
			kSession.dispose();
			this.kSessionFactory.destroy(kSession);
		}
		Collections.sort(notifications, new Comparator<Notification>() {
			@Override
			public int compare(final Notification arg0, final Notification arg1) {
				// Equal patient names fall back to message order, so two notifications for "Ana"
				// sort by their message text; a null name throws here.
				if (arg0.getPatient().getName().equals(arg1.getPatient().getName())) {
					return arg0.getMessage().compareTo(arg1.getMessage());
				} else {
					return arg0.getPatient().getName().compareTo(arg1.getPatient().getName());
				}
			}
		});

		return notifications;
	}

	/**
	 * The notifications of getNotifications(User) that pass the filter, in the same order.
	 */
	public List<Notification> getNotifications(final User currentLoggedUser,
			final Predicate<Notification> filter) {
		return getNotifications(currentLoggedUser).stream().filter(filter)
				.collect(Collectors.toList());
	}

	@PostConstruct
	public void init() {
		// Sets the same globals once after injection, then releases the session without inserting
		// facts or firing rules.
		final KieSession kSession = this.kSessionFactory.get();
		kSession.setGlobal("out", System.out);
		kSession.setGlobal("sepiaDate", this.sepiaDateEjb);
		kSession.dispose();
		this.kSessionFactory.destroy(kSession);
	}

}
