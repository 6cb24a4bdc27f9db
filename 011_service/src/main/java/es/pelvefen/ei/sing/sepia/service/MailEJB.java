/*
 * Builds an HTML confirmation email for a user and sends it through the container-provided mail
 * session. The email holds a link made from the given path plus the user's uuid. Any messaging
 * failure is logged rather than thrown.
 */
package es.pelvefen.ei.sing.sepia.service;

import es.pelvefen.ei.sing.sepia.domain.User;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.annotation.security.PermitAll;
import javax.ejb.EJBContext;
import javax.ejb.Stateless;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

@Stateless
public class MailEJB {

	/**
	 * The mail session comes from the container under this JNDI name, which the start creates.
	 */
	@Resource(lookup = "mail/sepia")
	private Session session;

	@Resource
	private EJBContext context;

	/**
	 * Any caller may invoke this method, whatever its role. The user's uuid is appended as a query
	 * parameter, so a path of /confirm with uuid abc yields /confirm?uuid=abc.
	 */
	@PermitAll
	public void sendConfirmationEmail(User user, String path) {
		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress("no-reply@mailer.example"));
			// A malformed address makes parse throw AddressException, a MessagingException
			// subclass, which the catch below handles.
			message.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(user.getEmail()));
			message.setSubject("Confirm your new account in SEPIA!");
			path = path + "?uuid=" + user.getUuid();
			message.setContent("Welcome to SEPIA, "
					+ "Your pre-registration request has been successfully received. "
					+ "<br> Click <a href='" + path
					+ "'>here</a> to confirm your account.</br>",
					"text/html; charset=utf-8");

			// This blocks until the session's transport accepts or rejects the message.
			Transport.send(message);
		} catch (MessagingException e) {
			// The method still returns normally, so callers cannot tell whether the email was
			// sent.
			Logger.getLogger(MailEJB.class.getName()).log(Level.WARNING,
					"Cannot send email, try again", e);

		}
	}
}
