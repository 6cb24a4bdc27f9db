/*
 * Fixed tree of infection focus types, with each constant holding its parent or null for a root.
 * isOfType walks parent links upward, and the static queries and isLeaf scan values() with it to
 * find roots, children and descendants. depth counts the links up to the root. Every parent
 * constant is declared before its children, as Java rejects a simple-name forward reference in
 * these constructor arguments.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.ArrayList;
import java.util.List;

public enum FocusType {

	urinary(null, "Urinary"),
	skinAndSoftParts(null, "Skin and soft parts"),
	focusUnknown(null, "Focos unknown"),
	febrileNeutropenia(null, "Febrile Neutropenia"),
	respiratory(null, "Respiratory"),
	pneumonia(respiratory, "Pneumonia"),
	mechanicalVentilationAssociatedPneumonia(respiratory, "Mechanical Ventilation Associated Pneumonia"),
	aspirationPneumonia(respiratory, "Aspiration Pneumonia"),
	necrotizingPneumonia(respiratory, "Necrotizing Pneumonia"),
	reexaminationEPOCWithoutPneumonia(respiratory, "Reexamination EPOC Without Pneumonia"),

	// LungAbscess (Unique, Multiple)
	lungAbscess(respiratory, "Lung Abscess"),
	uniqueLungAbscess(lungAbscess, "Unique"),
	multipleLungAbscess(lungAbscess, "Multiple"),

	// Abdomen: Peritonitis (primarySpontaneousBacterial, secondary, tertiary),
	abdomen(null, "Abdomen"),
	peritonitis(abdomen, "Peritonitis"),
	primarySpontaneousBacterial(peritonitis, "Primary Spontaneous Bacterial"),
	secondary(peritonitis, "Secondary"),
	tertiary(peritonitis, "Tertiary"),
	pancreaticInfection(abdomen, "Pancreatic Infection"),

	// ViaBiliar: cholecystitis, cholecystitisAlitiasica, cholangitis
	viaBiliar(abdomen, "Via Biliar"),
	cholecystitis(viaBiliar, "Cholecistitis"),
	cholecystitisAlitiasica(viaBiliar, "Cholecystitis Alitiasica"),
	cholangitis(viaBiliar, "Cholangitis"),
	abscess(abdomen, "Abscess"),
	hepatic(abscess, "Hepatic"),
	splenic(abscess, "Splenic"),
	appendicitis(abdomen, "Appendicitis"),
	diverticulitis(abdomen, "Diverticulitis"),

	//CNS: Meningitis, Brain abscess (Unique, PostTCE or PostSurgery SNC)
	centralNervousSystem(null, "Central Nervous System"),
	meningitis(centralNervousSystem, "Meningitis"),
	// Community, PostSurgerySNC, PatientSewerDrainageVentricular, PostTCE, MeningitisLiquidLightLowGlycemia
	community(meningitis, "Community"),
	postSurgerySNC(meningitis, "Post-Surgery SNC"),
	patientSewerDrainageVentricular(meningitis, "Patient Sewer Drainage Ventricular"),
	postTCE(meningitis, "Post TCE"),
	meningitisLiquidLightLowGlycemia(meningitis, "Meningitis with liquid light and low glycemia"),

	//BrainAbscess: Unique, PostTCE or PostSurgery SNC
	brainAbscess(centralNervousSystem, "Brain abscess"),
	uniqueBrainAbscess(brainAbscess, "Unique"),
	postTCEOrPostSurgerySNC(brainAbscess, "PostTCE or PostSurgery SNC"),

	//Mediastinitis: PerforationEsophagueal, PostSternotomy
	mediastinitis(null, "Mediastinitis"),
	perforationEsophagueal(mediastinitis, "Perforation Esophagueal"),
	postSternotomy(mediastinitis, "Post-Sternotomy");

	/**
	 * Null marks a root of the tree.
	 */
	private FocusType parentType = null;
	private String text;

	private FocusType() {
	}

	private FocusType(FocusType parentType, String text) {
		this.parentType = parentType;
		this.text = text;
	}

	private FocusType(String text) {
		this.text = text;
	}

	/**
	 * True when type is this constant or any ancestor: secondary.isOfType(abdomen) goes secondary,
	 * peritonitis, abdomen and matches. A null type never matches.
	 */
	public boolean isOfType(FocusType type) {

		FocusType currentFocusType = this;

		do {
			if (currentFocusType.equals(type))
				return true;
			currentFocusType = currentFocusType.parentType;
		} while (currentFocusType != null);

		return false;
	}

	/**
	 * Collects every strict descendant of parentType in declaration order, excluding parentType
	 * itself; ofType(viaBiliar) gives cholecystitis, cholecystitisAlitiasica, cholangitis. A null
	 * argument yields an empty list.
	 */
	public static List<FocusType> ofType(FocusType parentType) {

		List<FocusType> result = new ArrayList<FocusType>();

		for (FocusType type : FocusType.values()) {

			if (type.equals(parentType) || !type.isOfType(parentType))
				continue;

			result.add(type);
		}

		return result;
	}

	/**
	 * Returns the eight roots in declaration order, from urinary to mediastinitis.
	 */
	public static List<FocusType> getFocusTypeParents(){

		List<FocusType> parentValues = new ArrayList<FocusType>();

		for(FocusType p : FocusType.values())
			if(p.getParentType()==null)
				parentValues.add(p);

		return parentValues;
	}

	/**
	 * One level only: abdomen gives peritonitis, pancreaticInfection, viaBiliar, abscess,
	 * appendicitis, diverticulitis, but not secondary. A null argument yields an empty list.
	 */
	public static List<FocusType> getFocusTypeDirectChildren(FocusType parentType){
		List<FocusType> childrenValues = new ArrayList<FocusType>();

		for(FocusType p : FocusType.values())
			if(p.getParentType()!=null && p.getParentType().equals(parentType))
				childrenValues.add(p);

		return childrenValues;
	}

	public FocusType getParentType(){
		return this.parentType;
	}

	/**
	 * Enum constants are single shared instances, so this changes the tree that every caller sees
	 * for the rest of the run.
	 */
	public void setParentType(FocusType parentType){
		this.parentType = parentType;
	}

	public String getText(){
		return this.text;
	}

	/**
	 * True when no other constant lists this one as an ancestor; for example, uniqueLungAbscess is
	 * a leaf and lungAbscess is not. Each call scans all constants and walks their parent chains.
	 */
	public boolean isLeaf(){
		for(FocusType ft : FocusType.values()){
			if(!ft.equals(this) && ft.isOfType(this))
				return false;
		}
		return true;
	}

	/**
	 * Roots have depth 0; primarySpontaneousBacterial climbs peritonitis then abdomen, giving 2.
	 */
	public int depth(){
		int depth = 0;
		FocusType current = parentType;

		while(current != null){
			current = current.parentType;
			depth++;
		}

		return depth;
	}
}
