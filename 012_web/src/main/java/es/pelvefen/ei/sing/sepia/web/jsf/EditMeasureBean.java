/*
 * Backs a JSF page that edits or deletes one stored patient measurement, which may be a Lactato,
 * Constants or LaboratoryTest record. On construction, init reads the "id" request parameter,
 * loads that measurement through PatientEJB and copies its fields into this bean's flat
 * properties, recording the concrete class name in type. The page edits those properties; then
 * updateMeasure uses type to build a new entity of the same kind, saves it and deletes the old
 * record by id. calculate and calculateComaGlasgow derive the mean blood pressure and the Glasgow
 * total from entered values, and removeMeasure deletes the record outright.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Constants;
import es.pelvefen.ei.sing.sepia.domain.Gasometry;
import es.pelvefen.ei.sing.sepia.domain.LaboratoryTest;
import es.pelvefen.ei.sing.sepia.domain.Lactato;
import es.pelvefen.ei.sing.sepia.domain.Measurements;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.TypeVasopressor;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.service.SepiaDateLocal;
import es.pelvefen.ei.sing.sepia.service.SepiaRulesEJB;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Request scoped, so each request gets a fresh instance and a fresh init run; state carries from
 * one request to the next only through what the page submits.
 */
@SuppressWarnings("serial")
@ManagedBean(name = "EditMeasure")
@RequestScoped
public class EditMeasureBean {

	/**
	 * Used to load, save and delete measurements, to look up the patient by key and to compute the
	 * Glasgow total.
	 */
	@EJB
	private PatientEJB patientEjb;

	@EJB

	private SepiaRulesEJB sepiaRulesEjb;

	/**
	 * Supplies the current date stamped on a replacement record when the measurement has no date.
	 */
	@EJB
	private SepiaDateLocal sepiaDateEjb;

	/**
	 * Primary key of the measurement being edited; stays 0 when the request has no "id" parameter.
	 * updateMeasure and removeMeasure delete the record with this key.
	 */
	private int id;
	/**
	 * Key of the owning patient, copied from the loaded measurement; updateMeasure looks the
	 * patient up again by this key to attach it to the replacement record.
	 */
	private int idPatient;
	/**
	 * Simple class name of the loaded measurement. updateMeasure compares it with exactly
	 * "Lactato", "Constants" and "LaboratoryTest", so any other value saves nothing, and a null
	 * value makes the equals call throw.
	 */
	private String type;
	private String success;
	private String error;
	private String successTwo;

	private Measurements measure;
	private Patient patient;
	/**
	 * Written only by updateMeasure, which stores the current date from SepiaDateLocal here when
	 * no measurement date was given.
	 */
	private Date desiredDate;
	/**
	 * Date of the loaded measurement; when it is null, updateMeasure stamps the replacement with
	 * the current date instead.
	 */
	private Date dateMeasure;

	private float lactato;

	private float temperatura;
	private float systolicBloodPressure;
	private float diastolicBloodPressure;
	private float averageBloodPressure;
	private int heartRate;
	private int breathingRate;
	private float fioAmbient;
	/**
	 * Intermediate sum from calculate, 2 × diastolic + systolic, before the division by three.
	 */
	private float totalMedia;
	private int arterialSaturation;
	/**
	 * Boxed Boolean, so it can be null; it is copied to and from Constants unchanged.
	 */
	private Boolean ambientAir;
	//soporte ventilatorio
	private int nasalGoggles;
	private int vMask;
	private int nonInvasiveMV;
	private int invasiveMV;
	private Boolean vasopressor;
	/**
	 * Name of a TypeVasopressor constant, or null or empty for none; kept as text for the page and
	 * turned back into the enum in updateMeasure.
	 */
	private String typeVasopressor;
	//vasopresores
	private float dose;
	//diuresis
	private float diuresis;

	//supplementary
	private float leukocytes;
	private float neutrophils;
	private float lymphocytes;
	private float platelets;
	private float hemoglobin;
	private float hematocrit;
	private float creatinine;
	private float urea;
	private float bilirubin;
	private float glucose;
	private float sodium;
	private float potassium;
	private float tp;
	private float tpta;
	private float procalcitonin;
	//coma de Glasgow
	private int pointsRespOcular;
	private int pointsRespVerbal;
	private int pointsRespMotor;
	private int resultadoPointsGlas;
	/**
	 * Glasgow total that is stored in Constants; set from the stored record by init or recomputed
	 * by calculateComaGlasgow.
	 */
	private int pointGlas;

	/**
	 * Name of a Gasometry constant as text; when null or empty, updateMeasure writes no blood gas
	 * values.
	 */
	private String gasometry;
	private float pH;
	private float pO;
	private float pCO;
	private float HCO;
	private float ABE;
	/**
	 * Holds all Gasometry constants for the page to choose from; getGasometryNames returns this
	 * same array instance on every call.
	 */
	private final Gasometry gasometryNames[] = Gasometry.values();

	public int getIdPatient() {
		return idPatient;
	}

	public void setIdPatient(int idPatient) {
		this.idPatient = idPatient;
	}

	public String getGasometry() {
		return gasometry;
	}

	public void setGasometry(String gasometry) {
		this.gasometry = gasometry;
	}

	public float getpH() {
		return pH;
	}

	public void setpH(float pH) {
		this.pH = pH;
	}

	public float getpO() {
		return pO;
	}

	public void setpO(float pO) {
		this.pO = pO;
	}

	public float getpCO() {
		return pCO;
	}

	public void setpCO(float pCO) {
		this.pCO = pCO;
	}

	public float getFioAmbient() {
		return fioAmbient;
	}

	public void setFioAmbient(float fioAmbient) {
		this.fioAmbient = fioAmbient;
	}

	public float getHCO() {
		return HCO;
	}

	public void setHCO(float HCO) {
		this.HCO = HCO;
	}

	public float getABE() {
		return ABE;
	}

	public void setABE(float ABE) {
		this.ABE = ABE;
	}

	public PatientEJB getPatientEjb() {
		return patientEjb;
	}

	public void setPatientEjb(PatientEJB patientEjb) {
		this.patientEjb = patientEjb;
	}

	public int getArterialSaturation() {
		return arterialSaturation;
	}

	public void setArterialSaturation(int arterialSaturation) {
		this.arterialSaturation = arterialSaturation;
	}

	public Boolean getAmbientAir() {
		return ambientAir;
	}

	public int getResultadoPointsGlas() {
		return resultadoPointsGlas;
	}

	public void setResultadoPointsGlas(int resultadoPointsGlas) {
		this.resultadoPointsGlas = resultadoPointsGlas;
	}

	public void setAmbientAir(Boolean ambientAir) {
		this.ambientAir = ambientAir;
	}


	public float getDiuresis() {
		return diuresis;
	}

	public void setDiuresis(float diuresis) {
		this.diuresis = diuresis;
	}

	public int getNasalGoggles() {
		return nasalGoggles;
	}

	public void setNasalGoggles(int nasalGoggles) {
		this.nasalGoggles = nasalGoggles;
	}

	public int getvMask() {
		return vMask;
	}

	public int getPointGlas() {
		return pointGlas;
	}

	public void setPointGlas(int pointGlas) {
		this.pointGlas = pointGlas;
	}

	public void setvMask(int vMask) {
		this.vMask = vMask;
	}

	public int getNonInvasiveMV() {
		return nonInvasiveMV;
	}

	public void setNonInvasiveMV(int nonInvasiveMV) {
		this.nonInvasiveMV = nonInvasiveMV;
	}

	public int getInvasiveMV() {
		return invasiveMV;
	}

	public void setInvasiveMV(int invasiveMV) {
		this.invasiveMV = invasiveMV;
	}

	public Boolean getVasopressor() {
		return vasopressor;
	}

	public void setVasopressor(Boolean vasopressor) {
		this.vasopressor = vasopressor;
	}

	public float getDose() {
		return dose;
	}

	public void setDose(float dose) {
		this.dose = dose;
	}

	public float getProcalcitonin() {
		return procalcitonin;
	}

	public void setProcalcitonin(float procalcitonin) {
		this.procalcitonin = procalcitonin;
	}

	public Gasometry[] getGasometryNames() {
		return gasometryNames;
	}

	public String getSuccessTwo() {
		return successTwo;

	}

	public void setSuccessTwo(String successTwo) {
		this.successTwo = successTwo;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Measurements getMeasure() {
		return measure;
	}

	public void setMeasure(Measurements measure) {
		this.measure = measure;
	}

	public Date getDateMeasure() {
		return dateMeasure;
	}

	public void setDateMeasure(Date dateMeasure) {
		this.dateMeasure = dateMeasure;
	}

	public float getLactato() {
		return lactato;
	}

	public void setLactato(float lactato) {
		this.lactato = lactato;
	}

	public float getTemperatura() {
		return temperatura;
	}

	public void setTemperatura(float temperatura) {
		this.temperatura = temperatura;
	}

	public float getSystolicBloodPressure() {
		return systolicBloodPressure;
	}

	public void setSystolicBloodPressure(float systolicBloodPressure) {
		this.systolicBloodPressure = systolicBloodPressure;
	}

	public float getDiastolicBloodPressure() {
		return diastolicBloodPressure;
	}

	public void setDiastolicBloodPressure(float diastolicBloodPressure) {
		this.diastolicBloodPressure = diastolicBloodPressure;
	}

	public float getAverageBloodPressure() {
		return averageBloodPressure;
	}

	public void setAverageBloodPressure(float averageBloodPressure) {
		this.averageBloodPressure = averageBloodPressure;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getBreathingRate() {
		return breathingRate;
	}

	public void setBreathingRate(int breathingRate) {
		this.breathingRate = breathingRate;
	}

	public float getLeukocytes() {
		return leukocytes;
	}

	public void setLeukocytes(float leukocytes) {
		this.leukocytes = leukocytes;
	}

	public float getNeutrophils() {
		return neutrophils;
	}

	public void setNeutrophils(float neutrophils) {
		this.neutrophils = neutrophils;
	}

	public float getLymphocytes() {
		return lymphocytes;
	}

	public void setLymphocytes(float lymphocytes) {
		this.lymphocytes = lymphocytes;
	}

	public float getPlatelets() {
		return platelets;
	}

	public void setPlatelets(float platelets) {
		this.platelets = platelets;
	}

	public float getHemoglobin() {
		return hemoglobin;
	}

	public void setHemoglobin(float hemoglobin) {
		this.hemoglobin = hemoglobin;
	}

	public float getHematocrit() {
		return hematocrit;
	}

	public void setHematocrit(float hematocrit) {
		this.hematocrit = hematocrit;
	}

	public float getCreatinine() {
		return creatinine;
	}

	public void setCreatinine(float creatinine) {
		this.creatinine = creatinine;
	}

	public float getUrea() {
		return urea;
	}

	public void setUrea(float urea) {
		this.urea = urea;
	}

	public float getBilirubin() {
		return bilirubin;
	}

	public void setBilirubin(float bilirubin) {
		this.bilirubin = bilirubin;
	}

	public float getGlucose() {
		return glucose;
	}

	public void setGlucose(float glucose) {
		this.glucose = glucose;
	}

	public float getSodium() {
		return sodium;
	}

	public void setSodium(float sodium) {
		this.sodium = sodium;
	}

	public float getPotassium() {
		return potassium;
	}

	public void setPotassium(float potassium) {
		this.potassium = potassium;
	}

	public float getTp() {
		return tp;
	}

	public void setTp(float tp) {
		this.tp = tp;
	}

	public float getTpta() {
		return tpta;
	}

	public void setTpta(float tpta) {
		this.tpta = tpta;
	}

	public int getPointsRespOcular() {
		return pointsRespOcular;
	}

	public void setPointsRespOcular(int pointsRespOcular) {
		this.pointsRespOcular = pointsRespOcular;
	}

	public int getPointsRespVerbal() {
		return pointsRespVerbal;
	}

	public void setPointsRespVerbal(int pointsRespVerbal) {
		this.pointsRespVerbal = pointsRespVerbal;
	}

	public int getPointsRespMotor() {
		return pointsRespMotor;
	}

	public void setPointsRespMotor(int pointsRespMotor) {
		this.pointsRespMotor = pointsRespMotor;
	}

	public Date getDesiredDate() {
		return desiredDate;
	}

	public void setDesiredDate(Date desiredDate) {
		this.desiredDate = desiredDate;
	}

	public String getTypeVasopressor() {
		return typeVasopressor;
	}

	public void setTypeVasopressor(String typeVasopressor) {
		this.typeVasopressor = typeVasopressor;
	}

	/**
	 * Applies edits by replacing the record rather than changing it. For the branch matching type,
	 * it builds a new entity of that class from the bean's properties, attaches the patient found
	 * by idPatient, saves it through PatientEJB and then removes the old measurement by id. The
	 * new record gets its own key, and id still names the deleted one afterwards. An exception
	 * from the save call stops the method before the old record is removed.
	 */
	public void updateMeasure() {
		System.out.println("entra measuree " + type);

		if (this.type.equals("Lactato")) {
			System.out.println("LACTATO");
			Lactato l = new Lactato();
			l.setLactato(this.lactato);
			// Keeps the original measurement time; only a missing date falls back to the current
			// date, which is also kept in desiredDate.
			if (dateMeasure == null) {
				desiredDate = sepiaDateEjb.getCurrentDate();
				l.setDateMeasure(desiredDate);
			} else {
				l.setDateMeasure(dateMeasure);
			}
			l.setPatient(this.patientEjb.getByIdPatient(this.idPatient));
			this.patientEjb.addLactato(l);
			// Removal comes after the save, so within this method the old row is deleted only once
			// the replacement has been added.
			this.patientEjb.removeMeasure(this.id);
		}
		if (this.type.equals("Constants")) {
			// The local enum shadows the String field of the same name. Blank text maps to null;
			// any other text must match a TypeVasopressor constant name exactly, or valueOf throws
			// IllegalArgumentException.
			TypeVasopressor typeVasopressor = null;
			if (this.typeVasopressor != null && !this.typeVasopressor.equals(""))
				typeVasopressor = TypeVasopressor.valueOf(this.typeVasopressor);
			System.out.println("CONSTANTS");
			Constants c = new Constants();
			c.setTemperatura(this.temperatura);
			c.setSystolicBloodPressure(this.systolicBloodPressure);
			c.setDiastolicBloodPressure(this.diastolicBloodPressure);
			c.setAverageBloodPressure(this.averageBloodPressure);
			c.setHeartRate(this.heartRate);
			c.setBreathingRate(this.breathingRate);
			c.setArterialSaturation(this.arterialSaturation);
			c.setAmbientAir(this.ambientAir);
			c.setDiuresis(this.diuresis);
			c.setFioAmbient(this.fioAmbient);
			c.setNasalGoggles(this.nasalGoggles);
			c.setvMask(this.vMask);
			c.setNonInvasiveMV(this.nonInvasiveMV);
			c.setInvasiveMV(this.invasiveMV);
			c.setVasopressor(this.vasopressor);
			c.setDose(this.dose);
			// pointGlas holds the last value from init or calculateComaGlasgow; the three
			// component scores themselves are not stored.
			c.setPointsGlasgow(this.pointGlas);
			c.setTypeVasopressor(typeVasopressor);
			if (dateMeasure == null) {
				desiredDate = sepiaDateEjb.getCurrentDate();
				c.setDateMeasure(desiredDate);
			} else {
				c.setDateMeasure(dateMeasure);
			}
			c.setPatient(this.patientEjb.getByIdPatient(this.idPatient));
			this.patientEjb.addContants(c);
			this.patientEjb.removeMeasure(this.id);
		}
		if (this.type.equals("LaboratoryTest")) {
			System.out.println("SUPPLE");
			LaboratoryTest s = new LaboratoryTest();
			s.setBilirubin(this.bilirubin);
			s.setCreatinine(this.creatinine);
			s.setGlucose(this.glucose);
			s.setHematocrit(this.hematocrit);
			s.setHemoglobin(this.hemoglobin);
			s.setLeukocytes(this.leukocytes);
			s.setLymphocytes(this.lymphocytes);
			s.setNeutrophils(this.neutrophils);
			s.setPlatelets(this.platelets);
			s.setPotassium(this.potassium);
			s.setSodium(this.sodium);
			s.setUrea(this.urea);
			s.setTp(this.tp);
			s.setTpta(this.tpta);
			s.setProcalcitonin(this.procalcitonin);
			// Blood gas values are written only when a gasometry kind was chosen. With none, the
			// new LaboratoryTest keeps its own defaults for pH, pO, pCO, HCO and ABE.
			Gasometry gaso = null;
			if (gasometry != null && !gasometry.equals("")) {
				gaso = Gasometry.valueOf(this.gasometry);
				s.setGasometry(gaso);
				// Only an arterial sample keeps pO; for any other kind, pO is forced to 0 while
				// the remaining four values are copied. For example, a non-arterial sample entered
				// with pO 40 is saved with pO 0.
				if (gaso == Gasometry.arterial) {
					s.setpH(this.pH);
					s.setpO(this.pO);
					s.setpCO(pCO);
					s.setHCO(HCO);
					s.setABE(ABE);
				} else {
					s.setpO(0);
					s.setpH(this.pH);
					s.setpCO(pCO);
					s.setHCO(HCO);
					s.setABE(ABE);
				}
			}
			if (dateMeasure == null) {
				desiredDate = sepiaDateEjb.getCurrentDate();
				s.setDateMeasure(desiredDate);
			} else {
				s.setDateMeasure(dateMeasure);
			}
			s.setPatient(this.patientEjb.getByIdPatient(this.idPatient));
			this.patientEjb.addLaboratory(s);
			this.patientEjb.removeMeasure(this.id);
		}
	}


	/**
	 * Deletes the measurement named by id, then sets the success text the page shows. The text is
	 * set once the removal call returns without throwing.
	 */
	public void removeMeasure() {
		this.patientEjb.removeMeasure(this.id);
		this.setSuccess("The measure was deleted correctly");
	}

	/**
	 * Sends the ocular, verbal and motor scores to PatientEJB for the total and stores it in
	 * pointGlas, so a later updateMeasure on a Constants record saves it.
	 */
	public int calculateComaGlasgow() {
		this.pointGlas=patientEjb.calculateComaGlasgowTest(this.pointsRespOcular,this.pointsRespVerbal,this.pointsRespMotor);
		return this.pointGlas;
	}

	public float getTotalMedia() {
		return totalMedia;
	}

	public void setTotalMedia(float totalMedia) {
		this.totalMedia = totalMedia;
	}

	/**
	 * Derives the mean blood pressure as (2 × diastolic + systolic) / 3, weighting diastole twice.
	 * With systolic 120 and diastolic 80, totalMedia is 280 and averageBloodPressure is about
	 * 93.33. If either pressure is 0, the average is set to 0 and totalMedia keeps its previous
	 * value.
	 */
	public void calculate() {
		System.out.println("ENTRA CALCULATE");
		if (this.diastolicBloodPressure != 0 && this.systolicBloodPressure != 0) {
			totalMedia = this.diastolicBloodPressure * 2 + this.systolicBloodPressure;
			this.averageBloodPressure = totalMedia / 3;
		} else {
			this.setAverageBloodPressure(0);
		}
	}

	/**
	 * Runs once after injection, so the EJB fields are already set. Without an "id" parameter
	 * nothing is loaded and every property keeps its default. A value that is not a whole number
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	@PostConstruct
	public void init() {
		final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		final String id = context.getRequestParameterMap().getOrDefault("id",
				null);
		if (id != null) {
			this.id = Integer.parseInt(id);
			this.measure = patientEjb.getMeasureById(this.id);
			this.dateMeasure = measure.getDateMeasure();
			System.out.println("FECHAA MEASURE" + measure.getDateMeasure());
			this.patient = measure.getPatient();
			this.idPatient = measure.getPatient().getIdPatient();
			// The concrete class name drives both the switch below and the branches in
			// updateMeasure, so the names must match in both places. A measurement of any other
			// class leaves its value fields at their defaults here.
			this.type = measure.getClass().getSimpleName();
			System.out.println("HOLA type" + this.type);

			switch (this.type) {
				case "Lactato":
					// The value is read with getValue here, while updateMeasure writes it into a
					// new Lactato with setLactato.
					this.lactato = ((Lactato) measure).getValue();
					break;
				case "Constants":
					System.out.println("entroooooooo CONSTANTS");
					this.temperatura = ((Constants) measure).getTemperatura();
					this.systolicBloodPressure = ((Constants) measure).getSystolicBloodPressure();
					this.diastolicBloodPressure = ((Constants) measure).getDiastolicBloodPressure();
					this.averageBloodPressure = ((Constants) measure).getAverageBloodPressure();
					this.heartRate = ((Constants) measure).getHeartRate();
					this.breathingRate = ((Constants) measure).getBreathingRate();
					this.arterialSaturation = ((Constants) measure).getArterialSaturation();
					this.fioAmbient = ((Constants) measure).getFioAmbient();
					this.ambientAir = ((Constants) measure).getAmbientAir();
					this.diuresis = ((Constants) measure).getDiuresis();
					this.nasalGoggles = ((Constants) measure).getNasalGoggles();
					this.vMask = ((Constants) measure).getvMask();
					this.nonInvasiveMV = ((Constants) measure).getNonInvasiveMV();
					this.invasiveMV = ((Constants) measure).getInvasiveMV();
					this.vasopressor = ((Constants) measure).getVasopressor();
					this.dose = ((Constants) measure).getDose();
					this.pointGlas = ((Constants) measure).getPointsGlasgow();
					// The enum is kept by name so the page can bind it as text; a null type leaves
					// typeVasopressor null.
					if (((Constants) measure).getTypeVasopressor() != null) {
						this.typeVasopressor = ((Constants) measure).getTypeVasopressor().name();
					}
					break;
				case "LaboratoryTest":
					System.out.println("sUPLLE ENTRA");
					this.leukocytes = ((LaboratoryTest) measure).getLeukocytes();
					System.out.println("LEU" + leukocytes);
					this.neutrophils = ((LaboratoryTest) measure).getNeutrophils();
					this.lymphocytes = ((LaboratoryTest) measure).getLymphocytes();
					this.platelets = ((LaboratoryTest) measure).getPlatelets();
					this.hemoglobin = ((LaboratoryTest) measure).getHemoglobin();
					this.hematocrit = ((LaboratoryTest) measure).getHematocrit();
					this.creatinine = ((LaboratoryTest) measure).getCreatinine();
					this.urea = ((LaboratoryTest) measure).getUrea();
					this.bilirubin = ((LaboratoryTest) measure).getBilirubin();
					this.glucose = ((LaboratoryTest) measure).getGlucose();
					this.sodium = ((LaboratoryTest) measure).getSodium();
					this.potassium = ((LaboratoryTest) measure).getPotassium();
					this.tp = ((LaboratoryTest) measure).getTp();
					this.tpta = ((LaboratoryTest) measure).getTpta();
					this.procalcitonin = ((LaboratoryTest) measure).getProcalcitonin();
					if (((LaboratoryTest) measure).getGasometry() != null) {
						this.gasometry = ((LaboratoryTest) measure).getGasometry().name();
					}
					// The five blood gas values are copied whatever the gasometry kind, including
					// when none is set.
					this.pH = ((LaboratoryTest) measure).getpH();
					this.pO = ((LaboratoryTest) measure).getpO();
					this.pCO = ((LaboratoryTest) measure).getpCO();
					this.HCO = ((LaboratoryTest) measure).getHCO();
					this.ABE = ((LaboratoryTest) measure).getABE();
					break;
			}
		}
	}
}
