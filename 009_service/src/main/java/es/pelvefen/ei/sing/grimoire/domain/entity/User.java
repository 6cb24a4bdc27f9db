package es.pelvefen.ei.sing.grimoire.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A user of the application. The table is also the server's login realm: it reads the password
 * (SHA-256, in hex) and the user's group from it.
 */
@Entity
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String login;

	/**
	 * SHA-256 in hex is always 64 characters.
	 */
	private String password;

	private String userGroup;

	public String getLogin() {
		return login;
	}
}
