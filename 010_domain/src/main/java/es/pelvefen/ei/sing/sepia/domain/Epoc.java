/*
 * Holds the Epoc answers for a Background as a JPA entity: a nullable flag, a GradeEPOC stored by
 * constant name, and a set of RiskPseudoAeruginosa values in a collection table.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Epoc {

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private int id;
	/**
	 * Null, false and true are three distinct stored states in the tinyint(1) column.
	 */
	@Column(columnDefinition="tinyint(1)")
	private Boolean epoc;
	@Enumerated(EnumType.STRING)
	private GradeEPOC gradeEpoc;
	/**
	 * Has no initializer, so it is null after the no-argument constructor; the other constructor
	 * stores the caller's set as given.
	 */
	@ElementCollection
	@Enumerated(EnumType.STRING)
	private Set<RiskPseudoAeruginosa> riskPseudo;

	public Epoc(Boolean epoc,GradeEPOC gradeEpoc, Set<RiskPseudoAeruginosa> riskPseudo){
		this.epoc = epoc;
		this.gradeEpoc = gradeEpoc;
		this.riskPseudo = riskPseudo;

	}

	public Epoc() {

	}

	public Boolean getEpoc() {
		return epoc;
	}

	public void setEpoc(Boolean epoc) {
		this.epoc = epoc;
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public GradeEPOC getGradeEpoc() {
		return gradeEpoc;
	}

	public void setGradeEpoc(GradeEPOC gradeEpoc) {
		this.gradeEpoc = gradeEpoc;
	}

	public Set<RiskPseudoAeruginosa> getRiskPseudo() {
		return riskPseudo;
	}

	public void setRiskPseudo(Set<RiskPseudoAeruginosa> riskPseudo) {
		this.riskPseudo = riskPseudo;
	}

}
