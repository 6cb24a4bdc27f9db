/*
 * Procedures for focus control. Unlike the labelled enums here, these constants carry no text, so
 * only name() identifies them.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum SurgeryFocusControl {
	CatheterRemoval,
	AbdominalSurgery,
	EndoscopicRetrogradePancreaticCholangiography,
	PercutaneousCholecystostomy,
	PercutaneousDrainageOfAbdominalAbscess,
	PercutaneousNephrostomy,
	DoubleJCatheterPlacement,
	Nephrectomy,
	DebridementOfSkinAndSoftTissues,
	Thoracentesis,
	ChestTubePlacement,
	Pericardiocentesis;
}
