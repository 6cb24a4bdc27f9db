/*
 * Supplies a request-scoped page with the logged-in user's notifications from SepiaRulesEJB, in
 * four views. Three of them group notifications by patient: all of them, only
 * recommendedTreatmentProtocol ones, and every other type. The fourth is the flat, unfiltered
 * list. Each getter computes its list on first call and stores it in its own field, so repeated EL
 * evaluations within one request reuse it and each new request recomputes. The grouped views go
 * through convertToPatientNotifications, which builds one PatientNotifications per distinct
 * patient.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Notification;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.TypeNotification;
import es.pelvefen.ei.sing.sepia.domain.User;
import es.pelvefen.ei.sing.sepia.service.SepiaRulesEJB;
import es.pelvefen.ei.sing.sepia.service.UserEJB;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

@ManagedBean(name = "Notifications")
@RequestScoped
public class NotificationsBean {

	@EJB
	private UserEJB userEjb;

	@EJB
	private SepiaRulesEJB sepiaRulesEjb;

	/**
	 * Each cache field starts null, meaning not yet computed; an empty list counts as computed and
	 * is returned as is.
	 */
	private List<PatientNotifications> notifications = null;

	private List<PatientNotifications> prescriptionNotifications = null;

	private List<PatientNotifications> notifiPrincipal = null;

	private List<Notification> allNotifications = null;

	public List<PatientNotifications> getPrescriptionNotifications() {

		if (prescriptionNotifications != null) {
			System.out.println("Recuperamos getPrescriptionNotifications precalculadas");
			return prescriptionNotifications;
		}

		System.out.println("Entra a calcular getPrescriptionNotifications");

		User user = this.userEjb.getLoggedUser();
                // Keeps only recommendedTreatmentProtocol notifications; getNotifiPrincipal uses
                // the opposite test, so the two predicates are complements.
                List<Notification> pnotifications = this.sepiaRulesEjb.getNotifications(user, n -> n.getTypeNotif() == TypeNotification.recommendedTreatmentProtocol);
                List<PatientNotifications> patientNotifications =  convertToPatientNotifications(pnotifications);
		
		prescriptionNotifications = patientNotifications;

		System.out.println("Sale getPrescriptionNotifications");

		return prescriptionNotifications;
		
		
	}

        public List<PatientNotifications> getNotifiPrincipal() {

		if (notifiPrincipal != null) {
			System.out.println("Recuperamos getPrescriptionNotifications precalculadas");
			return notifiPrincipal;
		}

		System.out.println("Entra a calcular getPrescriptionNotifications");

		User user = this.userEjb.getLoggedUser();
                // Every notification type except recommendedTreatmentProtocol.
                List<Notification> pnotifications = this.sepiaRulesEjb.getNotifications(user, n -> n.getTypeNotif() != TypeNotification.recommendedTreatmentProtocol);
                List<PatientNotifications> patientNotifications =  convertToPatientNotifications(pnotifications);
		
		notifiPrincipal = patientNotifications;

		System.out.println("Sale getPrescriptionNotifications");

		return notifiPrincipal;
		
		
	}

	public List<PatientNotifications> getNotifications() {

		if (notifications != null) {
			System.out.println("Recuperamos notificaciones precalculadas");
			return this.notifications;
		}

		System.out.println("Entra a calcular Notifications");

		System.out.println("ERROR AQUI");
		User user = this.userEjb.getLoggedUser();
                // No predicate, so all of the user's notifications are grouped.
                List<Notification> pnotifications = this.sepiaRulesEjb.getNotifications(user);
                List<PatientNotifications> patientNotifications =  convertToPatientNotifications(pnotifications);

		
		this.notifications = patientNotifications;

		System.out.println("Sale get Notifications");

		return notifications;
		
	}

        /**
         * Groups by patient through a HashMap, so Patient's equals and hashCode decide which
         * notifications share a group. Within a group notifications keep their input order, but
         * the order of groups follows HashMap iteration rather than the input. For example,
         * notifications for patients A, B, A give two groups: A holding its two in order and B
         * holding one. Empty input yields an empty list.
         */
        private List<PatientNotifications> convertToPatientNotifications(List<Notification> pnotifications) {
            
            HashMap<Patient, PatientNotifications> patientNotificationsMap = new HashMap<>();
                
            for (Notification notification : pnotifications) {
                Patient patient = notification.getPatient();
                // The first notification for a patient creates that patient's holder, and later
                // ones are appended to it.
                if (!patientNotificationsMap.containsKey(patient)) {
                    patientNotificationsMap.put(patient, new PatientNotifications(patient));
                }
                PatientNotifications patientNotifications = patientNotificationsMap.get(patient);
                patientNotifications.addNotification(notification);
            }
                        
            List<PatientNotifications> patientNotifications = new ArrayList<>(patientNotificationsMap.values());
            return patientNotifications;
        }
	
	/**
	 * Returns the service's list ungrouped and unfiltered; the two stderr lines bracket the
	 * service call with timestamps.
	 */
	public List<Notification> getAllNotifications(){
		if (allNotifications != null) {
			System.out.println("Recuperamos allNotifications precalculadas");
			return this.allNotifications;
		}
		
		System.out.println("Calculamos allNotifications");
		User user = this.userEjb.getLoggedUser();
		System.err.println("Getting notifications: "+ new Date());
		allNotifications = this.sepiaRulesEjb.getNotifications(user);
		System.err.println("AllNotifications arrived: "+ new Date());
		return allNotifications;
	}
}
