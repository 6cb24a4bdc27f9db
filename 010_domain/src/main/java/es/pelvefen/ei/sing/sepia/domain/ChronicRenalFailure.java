/*
 * Renal-failure details for a Background, persisted as its own entity with nullable hemodialisis
 * and chronicRenalFailure flags plus a primitive float filtration value.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class ChronicRenalFailure {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int id;
	/**
	 * Both flags use tinyint(1) columns and stay null until set.
	 */
	@Column(columnDefinition="tinyint(1)")
	private Boolean hemodialisis;
	@Column(columnDefinition="tinyint(1)")
	private Boolean chronicRenalFailure;
	/**
	 * Primitive, so it reads 0.0 when never set, the same as a measured zero.
	 */
	private float glomerularFiltration;

	public ChronicRenalFailure() {

	}

	/**
	 * Sets only hemodialisis; chronicRenalFailure stays null and glomerularFiltration stays 0.0.
	 */
	public ChronicRenalFailure(Boolean hemodialisis) {

		this.hemodialisis = hemodialisis;

	}

	public ChronicRenalFailure(Boolean hemodialisis,
			Boolean chronicRenalFailure, float glomerularFiltration) {
		super();
		this.hemodialisis = hemodialisis;
		this.chronicRenalFailure = chronicRenalFailure;
		this.glomerularFiltration = glomerularFiltration;
	}

	public Boolean getChronicRenalFailure() {
		return chronicRenalFailure;
	}

	public void setChronicRenalFailure(Boolean chronicRenalFailure) {
		this.chronicRenalFailure = chronicRenalFailure;
	}

	public Boolean getHemodialisis() {
		return hemodialisis;
	}

	public void setHemodialisis(Boolean hemodialisis) {
		this.hemodialisis = hemodialisis;
	}

	public float getGlomerularFiltration() {
		return glomerularFiltration;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public void setGlomerularFiltration(float glomerularFiltration) {
		this.glomerularFiltration = glomerularFiltration;
	}

}
