/*
 * JPA entity extending FocusControl with one nullable flag stored as tinyint(1). getValue returns
 * the flag and toString returns its field name as the label, as Respiratory does for its flu flag.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class SkinAndSoftParts extends FocusControl{

	@Column(columnDefinition = "tinyint(1)")
	private Boolean necrotizingFasciitis= null;

	public SkinAndSoftParts(){}

	public SkinAndSoftParts(Boolean necrotizingFasciitis) {
		super();
		this.necrotizingFasciitis = necrotizingFasciitis;
	}


	public Boolean getNecrotizingFasciitis() {
		return necrotizingFasciitis;
	}

	public void setNecrotizingFasciitis(Boolean necrotizingFasciitis) {
		this.necrotizingFasciitis = necrotizingFasciitis;
	}

	public String toString(){
		String toret="necrotizingFasciitis";
		return toret;
	}

	public Boolean getValue() {
		return  necrotizingFasciitis;
	}
}
