/*
 * Confirms a user account as soon as the bean is created for a request, using the uuid request
 * parameter. It redirects to index.xhtml when the confirmation fails with no matching result or
 * because the user is already active.
 */
package es.pelvefen.ei.sing.sepia.web.jsf.security;

import es.pelvefen.ei.sing.sepia.service.UserEJB;
import es.pelvefen.ei.sing.sepia.service.exception.UserAlreadyActiveException;
import es.pelvefen.ei.sing.sepia.web.jsf.util.HttpParam;

import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.NoResultException;

@RequestScoped
@Named ("ConfirmBean")
public class ConfirmBean implements Serializable {
	private static final long serialVersionUID = 1L;

	@EJB
	private UserEJB userEJB;
	
	// Filled from the "uuid" HTTP parameter through the @HttpParam qualifier before doConfirm()
	// runs.
	@Inject
	@HttpParam("uuid")
	private String uuid;

	@PostConstruct
	public void doConfirm() {
		try{
			userEJB.confirmUser(this.uuid);
			
		}catch(EJBException e){
			// The cause's class is compared exactly, so subclasses of these two exceptions do not
			// match; any other cause also leaves the method without a redirect.
			if(e.getCausedByException().getClass()== NoResultException.class || e.getCausedByException().getClass()== UserAlreadyActiveException.class ){
				try {
					FacesContext.getCurrentInstance().getExternalContext().redirect("index.xhtml");
				} catch (IOException ioe) {
					// Wrapped because a @PostConstruct method cannot declare a checked exception.
					throw new UncheckedIOException(ioe);
				}
			}
		}
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	
	
	
}
