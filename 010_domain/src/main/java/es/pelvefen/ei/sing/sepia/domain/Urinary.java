/*
 * JPA entity extending FocusControl with one nullable Boolean for obstructive uropathy, where null
 * stays distinct from false.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class Urinary extends FocusControl {

	/**
	 * tinyint(1) is a database-specific column definition that holds the Boolean as 0 or 1.
	 */
	@Column(columnDefinition="tinyint(1)")
	private Boolean obstructiveUropathy = null;
	public Urinary(){
	}
	public Urinary(Boolean obs){
		super();
		obstructiveUropathy = obs;
	}
	
	public Boolean getObstructiveUropathy() {
		return obstructiveUropathy;
	}

	public void setObstructiveUropathy(Boolean obstructiveUropathy) {
		this.obstructiveUropathy = obstructiveUropathy;
	}
	
	/**
	 * Returns the field name rather than its value; getValue returns the value.
	 */
	@Override
	public String toString(){
		String toret = "obstructiveUropathy";
		return toret;
	}
	
	public Boolean getValue() {
		return this.obstructiveUropathy;
	}
}
