package es.pelvefen.ei.sing.sepia.domain;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A clinician who logs in; the login is the key, and equality and hash code depend only on it.
 */
@Entity
@Table(name = "User")
public class User {

	@Id
	private String login;
	private String name;
	private String password;
	private String email;
	/**
	 * Set at construction, so it can go into the confirmation mail before the user is saved.
	 */
	private String uuid = UUID.randomUUID().toString();
	private boolean active;
	private String role;

	/**
	 * The other side of Patient.users (table User_Patient); left out of XML to avoid a loop.
	 */
	@XmlTransient
	@ManyToMany(mappedBy = "users")
	private Set<Patient> patients = new HashSet<Patient>();

	public User() {
	}

	/**
	 * Leaves active false and role null until they are set; the uuid is already assigned.
	 */
	public User(String login, String name, String password, String email) {
		this.login = login;
		this.name = name;
		this.password = password;
		this.email = email;
	}

	public String getLogin() {
		return login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setRole(String role) {
		this.role = role;
	}

	@Override
	public int hashCode() {
		// Only the login is hashed, and it has no setter. A user's hash therefore stays fixed
		// while the user is held in a hash set. All users with a null login hash to 0 and are
		// equal.
		return login == null ? 0 : login.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		return login == null ? other.login == null : login.equals(other.login);
	}
}
