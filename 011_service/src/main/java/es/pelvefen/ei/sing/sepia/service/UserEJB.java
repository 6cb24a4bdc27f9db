/*
 * Manages user accounts and their patient lookups through a JPA entity manager, keyed by the login
 * as the User primary key. Registration persists a user and mails a confirmation link. Activation
 * later flips the active flag by uuid. Login resolution requires an active user before the
 * password comparison. The caller's identity comes from the session context principal name. The
 * patient queries filter on whether a user belongs to a patient's users collection.
 */
package es.pelvefen.ei.sing.sepia.service;

import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.User;
import es.pelvefen.ei.sing.sepia.service.exception.UserAlreadyActiveException;
import es.pelvefen.ei.sing.sepia.service.exception.UserNotActiveException;

import java.util.List;

import javax.annotation.Resource;
import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.security.auth.login.FailedLoginException;
import javax.validation.ConstraintViolationException;

@Stateless
@RolesAllowed("user")
public class UserEJB {
	@PersistenceContext
	private EntityManager em;

	@Resource
	private SessionContext ctx;

	@EJB
	private PatientEJB patientEjb;
	@EJB
	private MailEJB mailEjb;

	
	public List<User> findAllUsers() {
		return this.em.createQuery("SELECT u FROM User u", User.class).getResultList();

	}

	/**
	 * Primary-key lookup by login; yields null rather than throwing when no row matches.
	 */
	public User getUser(String login) {
		return em.find(User.class, login);
	}
	

	public User getByLogin(String login) {
		return em.find(User.class, login);
	}
	/**
	 * The confirmation mail is sent only after persist returns; a constraint failure propagates
	 * unchanged and no mail goes out.
	 */
	@PermitAll
	public User createUser(String login, String name, String password, String email, String path ) throws ConstraintViolationException {
		User user = new User(login, name, password, email);
		try {
			em.persist(user);
			mailEjb.sendConfirmationEmail(user,path);
			return user;
		} catch (ConstraintViolationException e) {
			throw e;
		}
	}
	/**
	 * Activation is one-way: a second call with the same uuid raises UserAlreadyActiveException
	 * instead of re-merging.
	 */
	@PermitAll
	public void confirmUser(String uuid) throws UserAlreadyActiveException {
		User user;
		 user = this.findUserByUuid(uuid);

		 if(user.isActive()) { 
			throw new UserAlreadyActiveException("Already activated");
		 }else {
			user.setActive(true);

			em.merge(user);
		}		
		
	}

	/**
	 * getSingleResult throws NoResultException when no user carries this uuid, and confirmUser
	 * lets that propagate.
	 */
	private User findUserByUuid(String uuid) throws NoResultException {
		return em.createQuery("SELECT u FROM User u WHERE u.uuid=:u",User.class)
				.setParameter("u", uuid).getSingleResult();
		
	}



	public void addUser(User u) {
		User existUser = getUser(u.getLogin());
		if(existUser != null) {
			try {
				throw new DuplicateKeyException("Ya existe este usuario");
			} catch (DuplicateKeyException e) {
				e.printStackTrace();
			}
		}
		// The role is overwritten with "user" whatever the incoming entity held.
		u.setRole("user");
		em.persist(u);
	}

	public void updateUser(User u){
		
		// Edits the caller's own record, not the passed entity; only password and name are copied
		// from u, so its login and other fields are ignored.
		User toUpdate = getLoggedUser();
		toUpdate.setPassword(u.getPassword());
		toUpdate.setName(u.getName());
		
		em.merge(toUpdate);
		
	}

	public void removeUser(User u) {
		// Reloads by login so em.remove receives a managed instance rather than the possibly
		// detached argument.
		u = this.getByLogin(u.getLogin());
		em.remove(u);		
		
	}
	
	@PermitAll
	public User findRegisteredUser(String login) throws UserNotActiveException {
		User user = this.getByLogin(login);
		// An unknown login and an unconfirmed one raise the same exception, so callers cannot tell
		// them apart.
		if(user == null || !user.isActive()) {
			throw new UserNotActiveException("Couldn't find the active user "+login);
		}

		return user;
	}
	@PermitAll
	public User checkLoggedUser(String login, String password) throws FailedLoginException {
		// Activation is checked first, so an inactive account fails with UserNotActiveException
		// before the password is compared; the comparison is exact and case-sensitive.
		User userLogged = this.findRegisteredUser(login);
		if(userLogged.getPassword().equals(password)) {
			return userLogged;
		}else {
			throw new FailedLoginException("Incorrect password.");
		}
	}
	@PermitAll
	public User getLoggedUser() {
		// The principal name doubles as the User key; find returns null if no user has that login.
		String login = this.ctx.getCallerPrincipal().getName();
		return this.em.find(User.class, login);
	}
	

	public List<Patient> getAllPatient() {
		return em.createQuery("SELECT c FROM Patient c", Patient.class).getResultList();
	}

	public List<Patient> getPatientsByUser(User u) {
		// MEMBER OF keeps only patients whose users collection contains u.
		return em.createQuery("SELECT c FROM Patient c WHERE :u MEMBER OF c.users", Patient.class)
				.setParameter("u", u)
				.getResultList();
	}

	public List<Patient>  getUnassignedPatients(User u) {
		try {
		    return em.createQuery("SELECT c FROM Patient c WHERE :u NOT MEMBER OF c.users", Patient.class)
		            .setParameter("u", u)
		            .getResultList();
		} catch (NoResultException e) {
		    return null;
		}
	}
	
	public List<Patient> getAllPatientsByUser(User u){
		try {
		    return em.createQuery("SELECT c FROM Patient c WHERE :u MEMBER OF c.users", Patient.class)
		            .setParameter("u", u)
		            .getResultList();
		} catch (NoResultException e) {
		    return null;
		}
	}

	public List<Patient> getAllPatientsActiveByUser(User u) {
		try {
		    // Status is matched against the literal 'active'; the sibling query uses 'close'.
		    return em.createQuery("SELECT c FROM Patient c "
		    		+ " WHERE c.status = 'active' AND :u MEMBER OF c.users", Patient.class)
		            .setParameter("u", u)
		            .getResultList();
		} catch (NoResultException e) {
		    return null;
		}
	}
	public List<Patient> getAllPatientsCloseByUser(User u) {
		try {
		    return em.createQuery("SELECT c FROM Patient c "
		    		+ " WHERE c.status = 'close' AND :u MEMBER OF c.users", Patient.class)
		            .setParameter("u", u)
		            .getResultList();
		} catch (NoResultException e) {
		    return null;
		}
	}

	
	public List<Patient> getAllPatientsExa(String login) {
		// l is null when the login is unknown, and it is bound as-is to the comparison.
		User l = this.getByLogin(login);

		try {
			return this.em.createQuery("SELECT u FROM Patient u WHERE u.patient = :l", Patient.class).setParameter("l", l)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}

	

	public List<User> findPatientByUser() {
		// The inner join drops users linked to no patient, and DISTINCT collapses a user linked to
		// several patients into one entry.
		return em.createQuery("SELECT DISTINCT u FROM Patient c JOIN c.users u",User.class).getResultList();
	}

	
}
