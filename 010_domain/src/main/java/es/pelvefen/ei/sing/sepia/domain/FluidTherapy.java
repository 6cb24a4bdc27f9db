/*
 * Fluid-therapy choices as a plain enum with no fields or behaviour.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum FluidTherapy {
	Crystalloids, MaintenanceFluidTherapy, noradrenalinePerfusion, RenalReplacementTherapyContinues;
}
