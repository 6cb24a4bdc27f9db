/*
 * Backs a JSF form that records or edits a patient's clinical background. On construction, init
 * reads the id request parameter and loads the patient. When a background already exists, init
 * copies its values into the form fields and sets mode to 1. The page binds to the getters and
 * setters, and each Boolean check array ticks the constants of its matching enum array by shared
 * index. saveBackground builds a Background with AlergyInfo, Epoc, Surgery and ChronicRenalFailure
 * parts, clears dependent answers whose parent answer is not yes, then adds or updates it through
 * PatientEJB according to mode.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.AlergyInfo;
import es.pelvefen.ei.sing.sepia.domain.AlergyType;
import es.pelvefen.ei.sing.sepia.domain.Background;
import es.pelvefen.ei.sing.sepia.domain.ChronicRenalFailure;
import es.pelvefen.ei.sing.sepia.domain.Epoc;
import es.pelvefen.ei.sing.sepia.domain.FocusType;
import es.pelvefen.ei.sing.sepia.domain.Gender;
import es.pelvefen.ei.sing.sepia.domain.GradeEPOC;
import es.pelvefen.ei.sing.sepia.domain.Immunodeppression;
import es.pelvefen.ei.sing.sepia.domain.Immunosuppression;
import es.pelvefen.ei.sing.sepia.domain.LiverFailure;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.PreResultsMicrobiological;
import es.pelvefen.ei.sing.sepia.domain.RiskPseudoAeruginosa;
import es.pelvefen.ei.sing.sepia.domain.Surgery;
import es.pelvefen.ei.sing.sepia.domain.Tolerance;
import es.pelvefen.ei.sing.sepia.domain.TypeSurgery;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.service.UserEJB;

import java.io.IOException;
import java.security.Principal;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Exposed to EL as AddBackground; view scope keeps idPatient, mode and the check arrays alive
 * across postbacks of the same page, which saveBackground depends on when the form is submitted.
 */
@ManagedBean(name = "AddBackground")
@ViewScoped
public class AddBackgroundBean {

	@EJB
	private PatientEJB patientEjb;
	@EJB
	private UserEJB userEjb;
	/**
	 * The request is only used by doLogout; the injected principal is handed out unchanged by
	 * getCurrentUser.
	 */
	@Inject
	private HttpServletRequest request;
	@Inject
	private Principal currentUserPrincipal;

	/**
	 * Holds the patient's gender as an enum constant name, copied by init from
	 * Patient.getGender().name().
	 */
	private String gender;
	private String namePatient;
	/**
	 * 0 means no stored background was found, so saveBackground calls addBackground; init switches
	 * it to 1 when one was loaded, so saveBackground calls updateBackground instead.
	 */
	private int mode = 0;
	private String error;
	private String success;
	/**
	 * Inputs to calculateFiltrado, whose output is kept in resultado for the page to show.
	 */
	private double fgEstimado;
	private int edad;
	private boolean razaNegra;
	private boolean mujer;
	private double resultado;
	/**
	 * Output of calculateLiver, computed from bilirrubina, albumina, tp, ascitis and
	 * encefHepatica.
	 */
	private LiverFailure resultadoLiver;
	private int bilirrubina;
	private int albumina;
	private int tp;
	private String ascitis;
	private String encefHepatica;
	/**
	 * Set by init from the id request parameter and reused by saveBackground to look the patient
	 * up again when saving.
	 */
	private int idPatient;
	private Patient patient;
	private Boolean drugAllergies;
	private Boolean preValuation;
	private Boolean mellitusDiabetes;
	private Boolean epoc;
	/**
	 * gradeEpoc, typeSurgery and liverFailure hold enum constant names; saveBackground turns them
	 * back into constants with valueOf and reads null or an empty string as no value.
	 */
	private String gradeEpoc;
	private Boolean recentSurgery;
	private String typeSurgery;
	private Boolean chronicRenalFailure;
	/**
	 * Copied straight into ChronicRenalFailure on save; as a primitive it defaults to 0 when
	 * nothing was loaded or entered.
	 */
	private float glomerularFiltration;
	private Boolean hemodialisis;
	private Boolean liverCirrhosis;
	private String liverFailure;
	private Boolean instPatient;
	private Boolean recentIncome;
	private Boolean recentAntibio;
	private Boolean containsPreMicroResult;
	private Boolean pregnancy;
	private Boolean flueSuspectedA;
	

	/**
	 * Option lists for the page. The order of each values() array fixes the layout of the matching
	 * check array, so index i of a check array always refers to constant i of its Names array.
	 */
	private final Gender[] genderNames = Gender.values();
	private final LiverFailure[] liverFailureNames = LiverFailure.values();
	private final GradeEPOC[] gradeEPOCNames = GradeEPOC.values();
	private final TypeSurgery[] surgeryNames = TypeSurgery.values();
	private final AlergyType[] alergyTypeNames = AlergyType.values();
	private final Tolerance[] toleranceNames = Tolerance.values();
	private final RiskPseudoAeruginosa[] riskPseudoNames = RiskPseudoAeruginosa.values();
	private final Immunodeppression[] inmunodepresionNames = Immunodeppression.values();
	private final Immunosuppression[] inmunosupresionNames = Immunosuppression.values();
	private final PreResultsMicrobiological[] preResultMicroNames = PreResultsMicrobiological.values();


	/**
	 * Each is sized in init to the length of its Names array; entries stay null until init loads a
	 * background or the form submits a value.
	 */
	private Boolean[] checkInmunodepresion;
	private Boolean[] checkInmunosupresion;
	private Boolean[] checkPreResultsMicro;
	private Boolean[] checkRiskPseudo;
	private Boolean[] checkTolerance;
	private Boolean[] checkAlergyType;

	
	public Gender[] getGenderNames() {
		return genderNames;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNamePatient() {
		return namePatient;
	}

	public void setNamePatient(String namePatient) {
		this.namePatient = namePatient;
	}

	public int getIdPatient() {
		return idPatient;
	}

	public void setIdPatient(int idPatient) {
		this.idPatient = idPatient;
	}


	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	
	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public Boolean getEpoc() {
		return epoc;
	}

	public void setEpoc(Boolean epoc) {
		this.epoc = epoc;
	}

	public Boolean getChronicRenalFailure() {
		return chronicRenalFailure;
	}

	public void setChronicRenalFailure(Boolean chronicRenalFailure) {
		this.chronicRenalFailure = chronicRenalFailure;
	}

	public LiverFailure getResultadoLiver() {
		return resultadoLiver;
	}

	public void setResultadoLiver(LiverFailure resultadoLiver) {
		this.resultadoLiver = resultadoLiver;
	}

	public int getBilirrubina() {
		return bilirrubina;
	}

	public void setBilirrubina(int bilirrubina) {
		this.bilirrubina = bilirrubina;
	}

	public int getAlbumina() {
		return albumina;
	}

	public void setAlbumina(int albumina) {
		this.albumina = albumina;
	}

	public int getTp() {
		return tp;
	}

	public void setTp(int tp) {
		this.tp = tp;
	}

	public Boolean getLiverCirrhosis() {
		return liverCirrhosis;
	}

	public void setLiverCirrhosis(Boolean liverCirrhosis) {
		this.liverCirrhosis = liverCirrhosis;
	}

	public String getAscitis() {
		return ascitis;
	}

	public void setAscitis(String ascitis) {
		this.ascitis = ascitis;
	}

	public String getEncefHepatica() {
		return encefHepatica;
	}

	public void setEncefHepatica(String encefHepatica) {
		this.encefHepatica = encefHepatica;
	}

	public double getResultado() {
		return resultado;
	}

	public void setResultado(double resultado) {
		this.resultado = resultado;
	}

	public double getFgEstimado() {
		return fgEstimado;
	}

	public void setFgEstimado(double fgEstimado) {
		this.fgEstimado = fgEstimado;
	}

	public int getEdad() {
		return edad;
	}

	public void setEdad(int edad) {
		this.edad = edad;
	}

	public boolean isRazaNegra() {
		return razaNegra;
	}

	public void setRazaNegra(boolean razaNegra) {
		this.razaNegra = razaNegra;
	}

	public boolean isMujer() {
		return mujer;
	}

	public void setMujer(boolean mujer) {
		this.mujer = mujer;
	}

	public Boolean getDrugAllergies() {
		return drugAllergies;
	}

	public void setDrugAllergies(Boolean drugAllergies) {
		this.drugAllergies = drugAllergies;
	}

	public Boolean getPreValuation() {
		return preValuation;
	}

	public void setPreValuation(Boolean preValuation) {
		this.preValuation = preValuation;
	}

	public String getGradeEpoc() {
		return gradeEpoc;
	}

	public void setGradeEpoc(String gradeEpoc) {
		this.gradeEpoc = gradeEpoc;
	}

	public String getTypeSurgery() {
		return typeSurgery;
	}

	public void setTypeSurgery(String typeSurgery) {
		this.typeSurgery = typeSurgery;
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

	public void setGlomerularFiltration(float glomerularFiltration) {
		this.glomerularFiltration = glomerularFiltration;
	}

	public String getLiverFailure() {
		return liverFailure;
	}

	public void setLiverFailure(String liverFailure) {
		this.liverFailure = liverFailure;
	}

	public Boolean getRecentSurgery() {
		return recentSurgery;
	}

	public void setRecentSurgery(Boolean recentSurgery) {
		this.recentSurgery = recentSurgery;
	}

	public Boolean getRecentAntibio() {
		return recentAntibio;
	}

	public void setRecentAntibio(Boolean recentAntibio) {
		this.recentAntibio = recentAntibio;
	}

	public Boolean getInstPatient() {
		return instPatient;
	}

	public void setInstPatient(Boolean instPatient) {
		this.instPatient = instPatient;
	}

	public Boolean getRecentIncome() {
		return recentIncome;
	}

	public void setRecentIncome(Boolean recentIncome) {
		this.recentIncome = recentIncome;
	}

	public Boolean getPregnancy() {
		return pregnancy;
	}

	public void setPregnancy(Boolean pregnancy) {
		this.pregnancy = pregnancy;
	}

	public Boolean getContainsPreMicroResult() {
		return containsPreMicroResult;
	}

	public void setContainsPreMicroResult(Boolean containsPreMicroResult) {
		this.containsPreMicroResult = containsPreMicroResult;
	}

	public Boolean getMellitusDiabetes() {
		return mellitusDiabetes;
	}

	public void setMellitusDiabetes(Boolean mellitusDiabetes) {
		this.mellitusDiabetes = mellitusDiabetes;
	}

	public Boolean[] getCheckInmunodepresion() {
		return checkInmunodepresion;
	}

	public void setCheckInmunodepresion(Boolean[] checkInmunodepresion) {
		this.checkInmunodepresion = checkInmunodepresion;
	}

	public Boolean[] getCheckInmunosupresion() {
		return checkInmunosupresion;
	}

	public void setCheckInmunosupresion(Boolean[] checkInmunosupresion) {
		this.checkInmunosupresion = checkInmunosupresion;
	}

	public Boolean[] getCheckRiskPseudo() {
		return checkRiskPseudo;
	}

	public void setCheckRiskPseudo(Boolean[] checkRiskPseudo) {
		this.checkRiskPseudo = checkRiskPseudo;
	}

	public Boolean[] getCheckPreResultsMicro() {
		return checkPreResultsMicro;
	}

	public void setCheckPreResultsMicro(Boolean[] checkPreResultsMicro) {
		this.checkPreResultsMicro = checkPreResultsMicro;
	}

	public Boolean[] getCheckTolerance() {
		return checkTolerance;
	}

	public void setCheckTolerance(Boolean[] checkTolerance) {
		this.checkTolerance = checkTolerance;
	}

	public Boolean[] getCheckAlergyType() {
		return checkAlergyType;
	}

	public void setCheckAlergyType(Boolean[] checkAlergyType) {
		this.checkAlergyType = checkAlergyType;
	}

	public LiverFailure[] getLiverFailureNames() {
		return liverFailureNames;
	}

	public GradeEPOC[] getGradeEPOCNames() {
		return gradeEPOCNames;
	}

	public TypeSurgery[] getSurgeryNames() {
		return surgeryNames;
	}

	public AlergyType[] getAlergyTypeNames() {
		return alergyTypeNames;
	}

	public Tolerance[] getToleranceNames() {
		return toleranceNames;
	}

	public RiskPseudoAeruginosa[] getRiskPseudoNames() {
		return riskPseudoNames;
	}

	public Immunodeppression[] getInmunodepresionNames() {
		return inmunodepresionNames;
	}

	public Immunosuppression[] getInmunosupresionNames() {
		return inmunosupresionNames;
	}

	public PreResultsMicrobiological[] getPreResultMicroNames() {
		return preResultMicroNames;
	}

	public Boolean getFlueSuspectedA() {
		return flueSuspectedA;
	}

	public void setFlueSuspectedA(Boolean flueSuspectedA) {
		this.flueSuspectedA = flueSuspectedA;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	/**
	 * Arrays.asList wraps a fresh values() array, so the returned list is fixed-size and every
	 * call gets a new one.
	 */
	public List<FocusType> getAllFocusTypes() {
		return Arrays.asList(FocusType.values());
	}

	public boolean isLeaf(FocusType ft) {
		return ft.isLeaf();
	}

	/**
	 * Indents a constant by its tree depth for a select box by prefixing one non-breaking space
	 * entity per level; for example, depth 2 and text "Abdominal" give "&nbsp;&nbsp;Abdominal".
	 */
	public String getFocusTypeTextForSelectBox(FocusType ft) {
		String text = ft.getText();
		for (int i = 0; i < ft.depth(); i++) {
			text = "&nbsp;" + text;
		}
		return text;
	}

	/**
	 * Logs the user out of the container session, then redirects to the current view id so the
	 * page is requested again under the new state.
	 */
	public String doLogout() throws ServletException {
		this.request.logout();
		return this.getViewId() + "?faces-redirect=true";
	}

	private String getViewId() {
		return FacesContext.getCurrentInstance().getViewRoot().getViewId();
	}

	public Principal getCurrentUser() {
		return currentUserPrincipal;
	}

	/**
	 * Delegates to PatientEJB.calculateFiltration and stores the value in resultado so a later
	 * render can read it through getResultado.
	 */
	public double calculateFiltrado() {
		resultado = patientEjb.calculateFiltration(fgEstimado, edad, razaNegra,mujer);
		return resultado;
	}

	/**
	 * Delegates the score to PatientEJB.calculateChild and keeps the returned LiverFailure in
	 * resultadoLiver for display.
	 */
	public LiverFailure calculateLiver() {
		resultadoLiver = patientEjb.calculateChild(bilirrubina, albumina, tp, ascitis, encefHepatica);
		return resultadoLiver;
	}

	/**
	 * Converts the form state into a Background and persists it, returning a redirect outcome.
	 * valueOf on the string enum fields throws IllegalArgumentException if a name does not match a
	 * constant.
	 */
	public String saveBackground() throws ParseException, IOException {
		// Each of the six loops builds a set from a check array by keeping the constant at every
		// index whose entry is true; for example, checkTolerance {false, true, false} yields a set
		// holding only toleranceNames[1].
		Set<AlergyType> alergyTypes = new HashSet<>();
		for (int i = 0; i < checkAlergyType.length; i++) {
			if (checkAlergyType[i] == true) {
				alergyTypes.add(alergyTypeNames[i]);
			}
		}
		Set<Tolerance> tolerances = new HashSet<>();
		for (int i = 0; i < checkTolerance.length; i++) {
			if (checkTolerance[i] == true) {
				tolerances.add(toleranceNames[i]);
			}
		}
		Set<Immunosuppression> inmunosupresions = new HashSet<>();
		for (int i = 0; i < checkInmunosupresion.length; i++) {
			if (checkInmunosupresion[i] == true) {
				inmunosupresions.add(inmunosupresionNames[i]);
			}
		}
		Set<Immunodeppression> inmunodepresions = new HashSet<>();
		for (int i = 0; i < checkInmunodepresion.length; i++) {
			if (checkInmunodepresion[i] == true) {
				inmunodepresions.add(inmunodepresionNames[i]);
			}
		}
		Set<RiskPseudoAeruginosa> riskPseudoAeruginosas = new HashSet<>();
		for (int i = 0; i < checkRiskPseudo.length; i++) {
			if (checkRiskPseudo[i] == true) {
				riskPseudoAeruginosas.add(riskPseudoNames[i]);
			}
		}
		Set<PreResultsMicrobiological> preResultsMicrobiologicals = new HashSet<>();
		for (int i = 0; i < checkPreResultsMicro.length; i++) {
			if (checkPreResultsMicro[i] == true) {
				preResultsMicrobiologicals.add(preResultMicroNames[i]);
			}
		}
		AlergyInfo alergyInfo = new AlergyInfo();
		alergyInfo.setDrugAllergies(drugAllergies);
		alergyInfo.setPreValuation(preValuation);
		alergyInfo.setAlergyType(alergyTypes);
		// When quinolonas is the only allergy type chosen, tolerance and preValuation are stored
		// as null; with it plus any other type, or with other types alone, the tolerance set and
		// preValuation are kept.
		if (alergyTypes.size() == 1 && alergyTypes.contains(AlergyType.quinolonas)){
			alergyInfo.setAlergyType(alergyTypes);
			alergyInfo.setTolerance(null);
			alergyInfo.setPreValuation(null);
		} else {
			alergyInfo.setTolerance(tolerances);
			alergyInfo.setPreValuation(preValuation);
		}
		// Unless drug allergies were answered yes, the allergy types and tolerance are dropped
		// whatever the branch above chose, while preValuation keeps the value set above.
		if(drugAllergies==null || drugAllergies == false || drugAllergies.equals("")){
			alergyInfo.setAlergyType(null);
			alergyInfo.setTolerance(null);
		}
		// The local deliberately shadows the String field of the same name; a null or empty field
		// leaves the surgery type null.
		TypeSurgery typeSurgery = null;
		if (this.typeSurgery != null && !this.typeSurgery.equals("")) {
			typeSurgery = TypeSurgery.valueOf(this.typeSurgery);
		}
		Surgery surgery = new Surgery(recentSurgery, typeSurgery);

		// The constructor receives hemodialysis first, then the renal failure flag, then the
		// filtration rate.
		ChronicRenalFailure chroRenal = new ChronicRenalFailure(hemodialisis, chronicRenalFailure,
				glomerularFiltration);
		GradeEPOC grade = null;
		if (gradeEpoc != null && !gradeEpoc.equals("")) {
			grade = GradeEPOC.valueOf(gradeEpoc);
		}
		Epoc epoc = new Epoc();
		epoc.setEpoc(this.epoc);
		epoc.setGradeEpoc(grade);
		// A null grade also passes this test, because mildModerate.equals(null) is false, so the
		// risk set is kept for every grade except mildModerate.
		if (!GradeEPOC.mildModerate.equals(grade)) {
			epoc.setRiskPseudo(riskPseudoAeruginosas);
		} else {
			epoc.setRiskPseudo(null);
		}
		// If EPOC was not answered yes, the grade and the risk set are both cleared, overriding
		// the choice made just above.
		if(this.epoc==null||this.epoc == false||this.epoc.equals("")){
			epoc.setRiskPseudo(null);
			epoc.setGradeEpoc(null);
		}
		// Same name-to-constant mapping as for surgery and grade, with null or empty meaning no
		// liver failure value.
		LiverFailure liverFailure = null;
		if (this.liverFailure != null && !this.liverFailure.equals("")) {
			liverFailure = LiverFailure.valueOf(this.liverFailure);
		}

		// Immunodepression and immunosuppression sets are stored as built, even when empty, unlike
		// the other sets, which are nulled under a parent answer.
		Background b = new Background();
		b.setAlergyInfo(alergyInfo);
		b.setEpoc(epoc);
		b.setSurgery(surgery);
		b.setChronicRenal(chroRenal);
		b.setMellitusDiabetes(mellitusDiabetes);
		b.setLiverCirrhosis(liverCirrhosis);
		b.setLiverFailure(liverFailure);
		b.setInmunodepresion(inmunodepresions);
		b.setInmunosupresion(inmunosupresions);
		b.setInstPatient(instPatient);
		b.setRecentIncome(recentIncome);
		b.setRecentAntibio(recentAntibio);
		b.setPregnancy(pregnancy);
		b.setContainsPreMicroResult(containsPreMicroResult);
		// The previous microbiology result set is kept only when containsPreMicroResult is true;
		// null or false stores null.
		if (containsPreMicroResult == null || containsPreMicroResult == false
				|| (containsPreMicroResult == null || containsPreMicroResult.equals(""))) {
			b.setPreResultsMicro(null);
		} else {
			b.setPreResultsMicro(preResultsMicrobiologicals);
		}
		// Diagnostic output to standard out; it has no effect on what is saved.
		System.out.println(this.mode);
		System.out.println("ID: " + this.idPatient);
		System.out.println("pregnancy "+ this.pregnancy);
		// Both branches fetch the patient again by idPatient and attach it before saving. A new
		// background leads on to focusType.xhtml, an edited one to /adminIndex.xhtml, each
		// carrying the patient id and a redirect flag.
		if (this.mode == 0) {
			b.setPatient(patientEjb.getByIdPatient(idPatient));
			patientEjb.addBackground(b);
			return "focusType.xhtml?id=" + b.getPatient().getIdPatient() + "&faces-redirect=true";
		} else {
			b.setPatient(patientEjb.getByIdPatient(idPatient));
			patientEjb.updateBackground(b);
			return "/adminIndex.xhtml?id=" + b.getPatient().getIdPatient() + "&faces-redirect=true";
		}
	}

	/**
	 * Runs once per view instance after injection, before any getter is read, so the check arrays
	 * exist before the page binds to them.
	 */
	@PostConstruct
	public void init() {
		// Sizing from the Names arrays keeps each check array aligned index for index with its
		// enum constants.
		this.checkInmunodepresion = new Boolean[inmunodepresionNames.length];
		this.checkInmunosupresion = new Boolean[inmunosupresionNames.length];
		this.checkRiskPseudo = new Boolean[riskPseudoNames.length];
		this.checkPreResultsMicro = new Boolean[preResultMicroNames.length];
		this.checkTolerance = new Boolean[toleranceNames.length];
		this.checkAlergyType = new Boolean[alergyTypeNames.length];
		
		final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		// Without an id parameter nothing is loaded, so mode stays 0 and idPatient stays 0.
		final String id = context.getRequestParameterMap().getOrDefault("id", null);
		if (id != null) {
			// Integer.parseInt throws NumberFormatException if the parameter is not a decimal
			// integer.
			this.idPatient = Integer.parseInt(id);
			Patient p = patientEjb.getByIdPatient(idPatient);
			System.out.println("HEY" + this.idPatient);
			this.gender = p.getGender().name();
			this.namePatient = p.getAlias();
			System.out.println("GENDER " + p.getGender().name());
			this.mode = 0;
			// mode is reset to 0 first and only becomes 1 if a stored background is returned,
			// which makes the later save an update rather than an insert.
			Background back = patientEjb.getFullBackground(idPatient);
			if (back != null) {
				this.mode = 1;
				System.out.println(back.getLiverCirrhosis());
					// Every loop sets each index to true or false, so after loading no checkbox
					// entry is left null; the collections read here are expected to be non-null.
					for (int i = 0; i < inmunodepresionNames.length; i++) {
						if (back.getInmunodepresion().contains(inmunodepresionNames[i])) {
							this.checkInmunodepresion[i]=true;
						} else {
							this.checkInmunodepresion[i]=false;
						}
					}
					
					for (int i = 0; i < inmunosupresionNames.length; i++) {
						if (back.getInmunosupresion().contains(inmunosupresionNames[i])) {
							this.checkInmunosupresion[i]=true;
						} else {
							this.checkInmunosupresion[i]=false;
						}
					}
					
					for (int i = 0; i < preResultMicroNames.length; i++) {
						if (back.getPreResultsMicro().contains(preResultMicroNames[i])) {
							this.checkPreResultsMicro[i]=true;
						} else {
							this.checkPreResultsMicro[i]=false;
						}
					}
					
					// Drug allergy answers are copied back before the allergy type and tolerance
					// boxes are ticked from the stored sets.
					this.drugAllergies = back.getAlergyInfo().getDrugAllergies();
					this.preValuation = back.getAlergyInfo().getPreValuation();
					
					for (int i = 0; i < toleranceNames.length; i++) {
						if (back.getAlergyInfo().getTolerance().contains(toleranceNames[i])) {
							this.checkTolerance[i]=true;
						} else {
							this.checkTolerance[i]=false;
						}
					}
					
					for (int i = 0; i < alergyTypeNames.length; i++) {
						if (back.getAlergyInfo().getAlergyType().contains(alergyTypeNames[i])) {
							this.checkAlergyType[i]=true;
						} else {
							this.checkAlergyType[i]=false;
						}
					}
					this.epoc = back.getEpoc().getEpoc();
					// Grade, surgery type and liver failure names are copied only when present;
					// otherwise the String field keeps its earlier value, which is null on a new
					// view.
					if (back.getEpoc().getGradeEpoc() != null) {
						this.gradeEpoc = back.getEpoc().getGradeEpoc().name();
					}
					for (int i = 0; i < riskPseudoNames.length; i++) {
						if (back.getEpoc().getRiskPseudo().contains(riskPseudoNames[i])) {
							this.checkRiskPseudo[i]=true;
						} else {
							this.checkRiskPseudo[i]=false;
						}
					}
					
					this.recentSurgery = back.getSurgery().getRecentSurgery();
					if (back.getSurgery().getTypeSurgery() != null) {
						this.typeSurgery = back.getSurgery().getTypeSurgery().name();
					}
					// Unboxed into the float field, so the stored filtration value must not be
					// null here.
					this.glomerularFiltration = back.getChronicRenal().getGlomerularFiltration();
					this.hemodialisis = back.getChronicRenal().getHemodialisis();
					this.chronicRenalFailure = back.getChronicRenal().getChronicRenalFailure();
					if (back.getLiverFailure() != null) {
						this.liverFailure = back.getLiverFailure().name();
					}
					// Restores the flag that decides, on the next save, whether the microbiology
					// result set is stored.
					this.containsPreMicroResult = back.getContainsPreMicroResult();
					this.mellitusDiabetes = back.getMellitusDiabetes();

					this.liverCirrhosis = back.getLiverCirrhosis();
					this.recentIncome = back.getRecentIncome();
					this.recentAntibio = back.getRecentAntibio();
					this.instPatient = back.getInstPatient();
					this.pregnancy = back.getPregnancy();
					
			} else {
				// With no stored background the form starts empty in add mode; only the patient's
				// gender and alias were filled.
				System.out.println("Background null");
			}
		}
	}

}
