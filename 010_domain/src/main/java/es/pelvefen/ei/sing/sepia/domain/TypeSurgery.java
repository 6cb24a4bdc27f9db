/*
 * Surgical specialties, each with an English display label; the single constructor makes every
 * constant supply one.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum TypeSurgery {
	heartSurgery ("Heart surgery"),
	SNC ("SNC"),
	vascular ("Vascular"),
	thoracic ("Thoracic"),
	abdominal ("Abdominal"),
	urological ("Urological"),
	gynaecological ("Gynaecological"),
	traumatology ("Traumatology");
	
	private String text;
	
	TypeSurgery(String text){
		this.text=text;
	}
	
	public String getText(){
		return this.text;
	}
}
