/*
 * JPA entity with a generated id, a nullable recent-surgery flag stored as tinyint(1) and the
 * surgery type stored by constant name.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Surgery {
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int id;
	@Column(columnDefinition = "tinyint(1)")
	private Boolean recentSurgery;
	/**
	 * Stored as the constant name, so renaming a TypeSurgery constant leaves existing rows
	 * unmatched.
	 */
	@Enumerated(EnumType.STRING)
	private TypeSurgery typeSurgery;


	public Surgery(){}

	/**
	 * The recentHospAdmission argument is stored in recentSurgery, the same field setRecentSurgery
	 * writes; no other field receives it.
	 */
	public Surgery(Boolean recentHospAdmission, TypeSurgery typeSurgery) {
		super();
		this.recentSurgery = recentHospAdmission;
		this.typeSurgery= typeSurgery;
	}

	/**
	 * @return the recentSurgery
	 */
	public Boolean getRecentSurgery() {
		return recentSurgery;
	}

	/**
	 * @param recentHospAdmission the recentHospAdmission to set
	 */
	public void setRecentSurgery(Boolean recentHospAdmission) {
		this.recentSurgery = recentHospAdmission;
	}

	/**
	 * @return the typeSurgery
	 */
	public TypeSurgery getTypeSurgery() {
		return typeSurgery;
	}

	/**
	 * @param typeSurgery the typeSurgery to set
	 */
	public void setTypeSurgery(TypeSurgery typeSurgery) {
		this.typeSurgery = typeSurgery;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
