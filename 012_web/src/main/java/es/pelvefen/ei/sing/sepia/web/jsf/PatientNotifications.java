/*
 * Mutable holder for one patient and the notifications collected for that patient;
 * NotificationsBean creates one per patient and appends to it through addNotification. The getters
 * return the internal lists themselves, so changes made by callers show up here. The single
 * notification field is separate from the list and changes only through its setter.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Notification;
import es.pelvefen.ei.sing.sepia.domain.Patient;

import java.util.LinkedList;
import java.util.List;

/**
 * Class that associates a patient with his/her notifications.
 */
public class PatientNotifications {
    private Patient patient;
    
    private Notification notification;
    
    private List<Notification> notifications = new LinkedList<>();
    
    private List<Notification> notifAntibio = new LinkedList<>();
    
    public PatientNotifications(Patient patient) {
        this.patient = patient;
    }

    public void addNotification(Notification notification) {
        notifications.add(notification);
    }
    
    public List<Notification> getNotifications() {
        return notifications;
    }

    public Patient getPatient() {
        return patient;
    }

    public List<Notification> getNotifAntibio() {
        return notifAntibio;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
