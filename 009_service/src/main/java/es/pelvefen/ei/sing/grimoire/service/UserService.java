/*
 * Returns a user record only to an ADMIN caller or to the user whose login it is.
 */
package es.pelvefen.ei.sing.grimoire.service;

import es.pelvefen.ei.sing.grimoire.domain.entity.User;

import javax.annotation.Resource;
import javax.annotation.security.PermitAll;
import javax.ejb.EJBAccessException;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
@PermitAll
public class UserService {
	@PersistenceContext
	private EntityManager em;

	@Resource
	private SessionContext context;

	public User get(String login) {
		final boolean isAdmin = this.context.isCallerInRole("ADMIN");
		final boolean isTheSameUser = this.context.getCallerPrincipal().getName().equals(login);
		// Any other caller gets EJBAccessException. For a permitted login with no stored user,
		// em.find returns null.
		if (isAdmin || isTheSameUser) {
			return this.em.find(User.class, login);
		} else {
			throw new EJBAccessException("Illegal access to user's data");
		}
	}

}
