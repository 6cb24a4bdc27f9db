/*
 * Request-scoped JSF bean that logs users in and out through the servlet container and lets the
 * logged-in user edit their name and password. init fills the name from UserEJB's logged user, and
 * edit sends a new User built from the form to updateUser.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.User;
import es.pelvefen.ei.sing.sepia.service.UserEJB;

import java.security.Principal;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

@ManagedBean(name = "login")
@RequestScoped
public class LoginBean {
	
	@Inject
	private Principal currentUserPrincipal;
	
	@Inject
	private HttpServletRequest request;
	@Inject
	private UserEJB userEjb;
	
	private String name;
	private String login;
	private String password;
	
	private String message = "";
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String doLogin() {
		try {
			this.request.login(this.getLogin(), this.getPassword());
			// The redirect starts a fresh request, so the page renders under the new login.
			return this.getViewId() + "?faces-redirect=true";
		} catch (ServletException e) {
			// There is no redirect here, so this request-scoped message is still set when the same
			// view renders.
			message ="Login failed";
			return getViewId();
		}
	}
	
	public String doLogout() throws ServletException {
		this.request.logout();
		return this.getViewId() + "?faces-redirect=true";
	}
	
	public Principal getCurrentUser() { 
		return this.currentUserPrincipal; 
	}
	
	private String getViewId() {
		return FacesContext.getCurrentInstance().getViewRoot().getViewId();
	}
	
	public void edit() {		
		String newPassword = this.password;
		// A blank password field keeps the stored password. If no user is logged in, the blank
		// value is sent unchanged.
		if (newPassword == null || newPassword.isEmpty()) {
			User current = this.userEjb.getLoggedUser();
			if (current != null) {
				newPassword = current.getPassword();
			}
		}
		
		// Only the name and password are set on the User passed to updateUser.
		User user = new User();
		user.setName(this.name);
		user.setPassword(newPassword);
		
		this.userEjb.updateUser(user);	
	}
	
	@PostConstruct
	public void init() {
		User u = this.userEjb.getLoggedUser();
		if (u != null) {
			this.name = u.getName();
		}
	}
	
}
