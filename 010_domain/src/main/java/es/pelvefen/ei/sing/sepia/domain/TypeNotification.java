/*
 * Notification categories, each paired with a display string returned by getText; most strings are
 * in Spanish, and the first three are generic numbered labels.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum TypeNotification {
	background ("tipo 1"),
	focusType ("tipo 2"),
	placeAcquisition ("tipo 3"),
	laboratory("Laboratorio"),
	sofa("SOFA"),
	image("Image"),
	focusControl("Control de Foco"),
	microbiology("Microbiologia"),
	emergency("Emergencia"),
	resucitacionProtocolImage("Protocolo de resucitación Imagen"),
	resucitacionProtocol("Resucitación"),
	ProtocolInsufRenal("Protocolo de manejo de insuficiencia renal"),
	treatmentApplication("Aplicacion de tratamiento"),
	resucitacionProtocolMeasure("Protocolo de resucitación medidas"),
	recommendedTreatmentProtocol("Protocolo tratamiento recomendado"),
	variablesRevision("Revision variables");
	
	private String text;
	
	/**
	 * This is the only constructor, so every constant must supply its text.
	 */
	private TypeNotification(String text){
		this.text=text;
	}
	
	public String getText(){
		return this.text;
	}
}
