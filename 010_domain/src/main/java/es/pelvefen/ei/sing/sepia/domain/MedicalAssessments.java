/*
 * Specialist evaluations that can be requested for a patient. Each constant carries the display
 * label that getText returns, separate from the constant name used in code.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum MedicalAssessments {

	EvaluationCardiacSurgery("Evaluation Cardiac Surgery"),
	EvaluationNeurologyORInterventionalRadiology("Evaluation Neurology or Interventional Radiology"),
	EvaluationByThoracicSurgery("Evaluation By Thoracic Surgery"),
	EvaluationByGeneralSurgery("Evaluation By General Surgery"),
	DigestiveEvaluationForERCP("Digestive Evaluation For ERCP");

	private String text;

	private MedicalAssessments(String text){
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
