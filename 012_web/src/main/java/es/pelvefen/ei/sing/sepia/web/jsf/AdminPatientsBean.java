package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Constants;
import es.pelvefen.ei.sing.sepia.domain.Cultures;
import es.pelvefen.ei.sing.sepia.domain.Electrocardiogram;
import es.pelvefen.ei.sing.sepia.domain.FluidTherapy;
import es.pelvefen.ei.sing.sepia.domain.FocusControlTreatment;
import es.pelvefen.ei.sing.sepia.domain.FocusPatient;
import es.pelvefen.ei.sing.sepia.domain.Gasometry;
import es.pelvefen.ei.sing.sepia.domain.Image;
import es.pelvefen.ei.sing.sepia.domain.ImagesTest;
import es.pelvefen.ei.sing.sepia.domain.LaboratoryTest;
import es.pelvefen.ei.sing.sepia.domain.Lactato;
import es.pelvefen.ei.sing.sepia.domain.Measurements;
import es.pelvefen.ei.sing.sepia.domain.MedicalAssessments;
import es.pelvefen.ei.sing.sepia.domain.Notification;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.SOFA;
import es.pelvefen.ei.sing.sepia.domain.SurgeryFocusControl;
import es.pelvefen.ei.sing.sepia.domain.Symptom;
import es.pelvefen.ei.sing.sepia.domain.Treatment;
import es.pelvefen.ei.sing.sepia.domain.TreatmentType;
import es.pelvefen.ei.sing.sepia.domain.TypeCultures;
import es.pelvefen.ei.sing.sepia.domain.TypeVasopressor;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.service.SepiaDateLocal;
import es.pelvefen.ei.sing.sepia.service.SepiaRulesEJB;
import es.pelvefen.ei.sing.sepia.service.UserEJB;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;

/**
 * Clase controlador para todas las pantallas del sistema relacionadas 
 * con los pacientes. Esta clase realiza un mapeo con 
 * otras clases java javax.faces.bean.*.These can be referred to using 
 * Unified EL expressions by their names.
 *
 */
@ManagedBean(name = "AdminPatients")
@SessionScoped
public class AdminPatientsBean implements Serializable {

    /**
     * Servicio de acceso a los datos de los pacientes
     */
    @EJB
    private PatientEJB patientEjb;
    /**
     * Servicio de las reglas de negocio
     */
    @EJB
    private SepiaRulesEJB sepiaRulesEjb;
    /**
     * Almacena la fecha del servidor
     */
    @EJB
    private SepiaDateLocal sepiaDateEjb;
    /**
     * Información relacionada con el usuario
     */
    @EJB
    private UserEJB userEjb;
    /**
     * Paciente por el cual se guarda la información
     */
    private Patient patient;
    /**
     * Almacena los focos del paciente
     */
    private FocusPatient focusPatient;
    /**
     * Estado del paciente
     */
    private String statusP;
    /**
     * Identificador de las notificaciones
     */
    private int idNotifP;
    /**
     * Paciente seleccionado
     */
    private Patient patientSelect;
    /**
     * Inserta una fecha del tratamiento
     */
    private Date dateTreatment;
    /**
     * Tipo de tratamientos.En esta enumeración se aglutinan los
     * distintos tipos de tratamiento posible para un paciente.
     */
    private String typeTreatment;
    /**
     * Tipo de líquidos intravenosos para un paciente
     */
    private String fluidTherapy;
    /**
     * Tipo de valoración médica
     */
    private String medicalAssessments;
    /**
     * Control de focos en pacientes
     */
    private String focusControlTreatment;
    /**
     * Tipo control de cirugía para pacientes
     */
    private String typeSurgeryControl;
    /**
     * Tipo de vasopresores
     */
    private String vasopressorType;
    /**
     *Almacena si se utilizaran reglas de negocio
     */
    @NotNull(message = "Need to answered")
    private Boolean activeResRules;
    /**
     *Fecha utlizada por las reglas de negocio
     */
    @NotNull(message = "The date is important, for the rules")
    private Date activeDateResuc;
    /**
     * Objeto que contiene los tratamientos del paciente
     */
    private Treatment treatment;
    /**
     * Actualiza la fecha de los tratamiento
     */
    private Date dateTreatUpdate;
    /**
     *Actualiza el tipo de tratamiento
     */
    private String typeTretUpdate;
    /**
     *Dni del tratamiento para un paciente
     */
    private String dniTreatment;
    /**
     *Id del tratamiento para un paciente
     */
    private int idTreatment;
    /**
     * Objeto que contiene los parámetros de los pacientes
     */
    private Patient patientTreatUpdate;
    /**
     *Dosis del tratamiento
     */
    private int dose;
    /**
     *Fecha deseada
     */
    private Date desiredDate;
    /**
     * Almacena las fechas de la medidas del paciente
     */
    private Date dateMeasure;
    /**
     * Valor del lactato del paciente
     */
    private float lactato;
    /**
     *Recomendación de normas
     */
    private int phase;
    /**
     * Identificador del paciente
     */
    private int idPatient;
    /**
     * Lista de notificaciones de un paciente
     */
    private List<Notification> patientNotif;
    /**
     *Almacenamieno de los tests suplementarios
     */
    private List<LaboratoryTest> suppleTest;
    /**
     * fecha de los test.
     */
    private Date dateTest;
    /**
     * Mediciones de las constantes de los pacientes
     */
    private List<Constants> constans;
    /**
     * Tratamiento del paciente
     */
    private Treatment patTre;
    /**
     * Temperatura
     */
    private float temperatura;
    /**
     * presión sistólica
     */
    private float systolicBloodPressure;
    /**
     * presión diastólica
     */
    private float diastolicBloodPressure;
    /**
     * presión arterial media
     */
    private float averageBloodPressure;
    /**
     * Contiene el valor total media
     */
    private float totalMedia;
    /**
     * Contiene el valor total
     */
    private float total;
    /**
     * Frecuencia cardíaca, frecuencia respiratoria y saturación arterial
     */
    private int heartRate;
    private int breathingRate;
    private int arterialSaturation;
    /**
     * Aire ambiente
     */
    private Boolean ambientAir;
    /**
     *Volumen de orina en un periodo de tiempo
     */
    private float diuresis;
    /**
     * Tipo de  oxígeno aportado
    */
    private int nasalGoggles;
    /**
     * The four oxygen-support values are copied into Constants exactly as the form leaves them.
     */
    private int  vMask;
    private int  nonInvasiveMV;
    private int  invasiveMV;          
    /**
     * Vasopresores consumidos
     */
    private Boolean vasopressor;
    /**
     * Name of a TypeVasopressor constant, or null or empty for none; it is parsed in addConstants.
     */
    private String typeVasopressorConstants;
    /**
     * Dosis de vasopresor
     */
    private float doseConstants;
    /**
     * FiO2
     */
    private float fioAmbient;
    /**
     * Los puntos que concede cada prueba, es necesario porque
     * tiene que dar la suma total  y esto sirve para coma de glasgow
     */   
    private int pointsRespOcular;
    private int pointsRespVerbal;
    private int pointsRespMotor;
    private int pointsGlas;
    /**
     * Resultados de los test suplementarios
     */
    private float leukocytes;
    private float neutrophils;
    private float  lymphocytes;
    private float  platelets;
    private float  hemoglobin;
    private float  hematocrit;
    private float  creatinine;
    private float urea;
    private float  bilirubin;
    private float glucose;
    private float  sodium;
    private float  potassium;
    private float tp;
    private float tpta;
    private float procalcitonin;
    /**
     * Cultivo de sangre
     */
    private Boolean tincionGram;
    private Boolean status;
    private Boolean gripeA;
    @NotNull(message = "Type culture is neccesary for solicited")
    private  String cultures;
    private Date dateCulture;
    /**
     *Gasometría
     */
    private String gasometry;
    /**
     * The gasometry values are saved only when a gasometry type is chosen, and pO only for an
     * arterial one.
     */
    private float pH;
    private float pO;
    private float pCO;
    private float HCO;
    private float ABE;
    /**
     *Fecha del electrocardiograma
     */
    private Date dateElectro;
    /**
     * Enum con los tipos de gasometrías que existen
     */
    private final Gasometry[] gasometryNames = Gasometry.values();
    /**
     * Enum con los tipos de imágenes que existen
     */
    private final ImagesTest[] imageNames = ImagesTest.values();
    /**
     * Propiedades para el botón de checkbox con los tipos de imagen
     */
    private Boolean[] checkImageType = new Boolean[imageNames.length];
    /**
     * Enum con los tipos de cultivos que existen
     */
    private final TypeCultures[] culturesNames = TypeCultures.values();
    /**
     *Enum con los tipos de control de cirugía
     */
    private final SurgeryFocusControl[] surgeryFocusControlNames = SurgeryFocusControl.values();
    /**
     * Enum con los tipos de vasopresores
     */
    private final TypeVasopressor[] typeVasopressorNames = TypeVasopressor.values();
    /**
     * Función ventricular izquierda
     */
    private int ventricularFunction;
    /**
     * Gasto cardiaco
     */
    private int cardiacOutput;
     /**
      * ITV
      */
    private int ITV;
    /**
     * Fecha de la imagen 
     */
    private Date dateImage;
    /**
     * Puntuación del sofa
     */
    private int scoreSofa;    
    /**
     * Puntuación de la respiración
     */
    private int respiracion;
    /**
     * Puntuación de la coagulación
     */
    private int coagulacion;
    /**
     * Puntuación del Hígado
     */
    private int higado;
    /**
     * Puntuación del corazón
     */
    private int cardio;
    /**
     * Puntuación del SNC
     */
    private int snc;
    /**
     * Puntuación del riñón
     */
    private int renal;
    /**
     * Fecha del SOFA
     */
    private Date dateSofa;
    /**
     * Porcentaje
     */
    private String porcentageMortality;
    /**
     * String para almacenar errores
     */
    private String error = null;
    /**
     * String success
     */
    private String success = null;

    /**
     * Obtiene los errores 
     * @return error
     */
    public String getError() {
        return error;
    }

    /**
     * Setea el error
     * @param error 
     */
    public void setError(String error) {
        this.error = error;
    }

    /**
     * Obtiene success
     * @return success
     */
    public String getSuccess() {
        return success;
    }

    /**
     * Setea success
     * @param success 
     */
    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * Obtiene los checks de los tipos de imágenes
     * @return checkImageType
     */
    public Boolean[] getCheckImageType() {
        // Returns the array itself, so the view writes the checkbox states straight into this
        // bean's array.
        return checkImageType;
    }

    /**
     * Obtiene el Id del paciente
     * @return idPatient
     */
    public int getIdPatient() {
        return idPatient;
    }

    /**
     * Asigna el id del paciente
     * @param idPatient 
     */
    public void setIdPatient(int idPatient) {
        this.idPatient = idPatient;
    }

    /**
     * Obtiene la fase de las rescomendaciones
     * @return phase
     */
    public int getPhase() {
        return phase;
    }

    /**
     * Settea la fase de las rescomendaciones
     * @param phase 
     */
    public void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * Obtiene la dosis del tratamiento
     * @return dose
     */
    public int getDose() {
        return dose;
    }

    /**
     * Asigna la dosis del paciente
     * @param dose 
     */
    public void setDose(int dose) {
        this.dose = dose;
    }

    /**
     * Obtiene el tipo de cultivo de sangre
     * @return cultures
     */
    public String getCultures() {
        return cultures;
    }

    /**
     *Asigna el tipo de cultivo de sangre
     * @param cultures
     */
    public void setCultures(String cultures) {
        this.cultures = cultures;
    }

    /**
     *Obtiene el array con los tipo de cultivos
     * @return culturesNames
     */
    public TypeCultures[] getCulturesNames() {
        return culturesNames;
    }

    /**
     * Asigna los focos del paciente
     * @param focusPatient 
     */
    public void setFocusPatient(FocusPatient focusPatient) {
        this.focusPatient = focusPatient;
    }

    /**
     * Settea los checks para las imágenes
     * @param checkImageType 
     */
    public void setCheckImageType(Boolean[] checkImageType) {
        // A replacement array must match imageNames in length and order, because addImage pairs
        // the two by index.
        this.checkImageType = checkImageType;
    }

    /**
     * Obtiene los nombres de la imágenes
     * @return imageNames
     */
    public ImagesTest[] getImageNames() {
        return imageNames;
    }

    /**
     * Obtiene las gasometrías
     * @return gasometry
     */
    public String getGasometry() {
        return gasometry;
    }
    
    /**
     * Asigna las gasometrías
     * @param gasometry 
     */
    public void setGasometry(String gasometry) {
        this.gasometry = gasometry;
    }

    /**
     * Obtiene las gasometrías
     * @return gasometryNames
     */
    public Gasometry[] getGasometryNames() {
        return gasometryNames;
    }

    /**
     * Obtiene Fio2
     * @return fioAmbient
     */
    public float getFioAmbient() {
        return fioAmbient;
    }

    /**
     * Asigna el Fio2
     * @param fioAmbient 
     */
    public void setFioAmbient(float fioAmbient) {
        this.fioAmbient = fioAmbient;
    }

    /**
     * Obtiene el resultado de la prueba cultivo de sangre técnica de la tinción
     * @return tincionGram
     */
    public Boolean getTincionGram() {
        return tincionGram;
    }

    /**
     *Obtiene la Procalcitonin
     * @return procalcitonin
     */
    public float getProcalcitonin() {
        return procalcitonin;
    }

    /**
     * Asigna la Procalcitonin
     * @param procalcitonin
     */
    public void setProcalcitonin(float procalcitonin) {
        this.procalcitonin = procalcitonin;
    }
    
    /**
     * Asigna resultado de la prueba cultivo de sangre técnica de la tinción
     * @param tincionGram 
     */
    public void setTincionGram(Boolean tincionGram) {
        this.tincionGram = tincionGram;
    }

    /**
     * Obtiene resultado de la prueba 
     * @return status
     */
    public Boolean getStatus() {
        return status;
    }

    /**
     * Asigna resultado de la prueba
     * @param status 
     */
    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Obtiene la Gripe A
     * @return gripeA
     */
    public Boolean getGripeA() {
        return gripeA;
    }
    
    /**
     * Asigna si se pasa la prueba de la Gripe A
     * @param gripeA 
     */
    public void setGripeA(Boolean gripeA) {
        this.gripeA = gripeA;
    }

    /**
     * Obtiene leucocitos
     * @return leukocytes
     */
    public float getLeukocytes() {
        return leukocytes;
    }

    /**
     * Asigna leucocitos
     * @param leukocytes 
     */
    public void setLeukocytes(float leukocytes) {
        this.leukocytes = leukocytes;
    }

    /**
     * Obtiene neutrofilos
     * @return neutrophils
     */
    public float getNeutrophils() {
        return neutrophils;
    }

    /**
     * Asigna neutrofilos
     * @param neutrophils 
     */
    public void setNeutrophils(float neutrophils) {
        this.neutrophils = neutrophils;
    }

    /**
     * Obtiene la saturación arterial de oxígeno (SatO2)
     * @return arterialSaturation
     */
    public int getArterialSaturation() {
        return arterialSaturation;
    }

    /** 
     * Asigna la saturación arterial de oxígeno (SatO2)
     * @param arterialSaturation 
     */
    public void setArterialSaturation(int arterialSaturation) {
        this.arterialSaturation = arterialSaturation;
    }

    /**
     * Obtiene si hay aire ambiente
     * @return ambientAir
     */
    public Boolean getAmbientAir() {
        return ambientAir;
    }

    /**
     * Asigana si hay aire ambiente
     * @param ambientAir 
     */
    public void setAmbientAir(Boolean ambientAir) {
        this.ambientAir = ambientAir;
    }

    /**
     * Obtine el resultado de la medición de la prueba diuresis
     * @return diuresis
     */
    public float getDiuresis() {
        return diuresis;
    }

    /**
     * Asigna resultado de la medición de la prueba diuresis
     * @param diuresis 
     */
    public void setDiuresis(float diuresis) {
        this.diuresis = diuresis;
    }

    /**
     * Obtiene el tipo de oxígeno
     * @return nasalGoggles
     */
    public int getNasalGoggles() {
        return nasalGoggles;
    }

    /**
     * Asigna el tipo de oxígeno
     * @param nasalGoggles 
     */
    public void setNasalGoggles(int nasalGoggles) {
        this.nasalGoggles = nasalGoggles;
    }

    /**
     * Obtiene el tipo de oxígeno
     * @return vMask
     */
    public int getvMask() {
        return vMask;
    }

    /**
     * Asigna el tipo de oxígeno
     * @param vMask 
     */
    public void setvMask(int vMask) {
        this.vMask = vMask;
    }

    /**
     * Obtiene el tipo de oxígeno
     * @return nonInvasiveMV
     */
    public int getNonInvasiveMV() {
        return nonInvasiveMV;
    }

    /**
     * Asigna el tipo de oxígeno
     * @param nonInvasiveMV 
     */
    public void setNonInvasiveMV(int nonInvasiveMV) {
        this.nonInvasiveMV = nonInvasiveMV;
    }

    /**
     * Obtiene el tipo de oxígeno
     * @return invasiveMV
     */
    public int getInvasiveMV() {
        return invasiveMV;
    }

    /**
     * Asigna el tipo de oxígeno
     * @param invasiveMV 
     */
    public void setInvasiveMV(int invasiveMV) {
        this.invasiveMV = invasiveMV;
    }

    /**
     * Obtiene linfocitos
     * @return lymphocytes
     */
    public float getLymphocytes() {
        return lymphocytes;
    }

    /**
     * Asigna linfocitos
     * @param lymphocytes 
     */
    public void setLymphocytes(float lymphocytes) {
        this.lymphocytes = lymphocytes;
    }

    /**
     * Obtiene los vasopresores
     * @return vasopressor
     */
    public Boolean getVasopressor() {
        return vasopressor;
    }

    /**
     * Asigna los vasapresores
     * @param vasopressor 
     */
    public void setVasopressor(Boolean vasopressor) {
        this.vasopressor = vasopressor;
    }

    /**
     * Obtiene la dosis del vasopresor
     * @return doseConstants
     */
    public float getDoseSupple() {
        // This pair and getDoseConstants/setDoseConstants read and write the same doseConstants
        // field.
        return doseConstants;
    }

    /**
     * Asigna la dosis del vasopresor
     * @param doseSupple 
     */
    public void setDoseSupple(float doseSupple) {
        this.doseConstants = doseSupple;
    }

    /**
     * Obtiene el pH de la sangre
     * @return pH
     */
    public float getpH() {
        return pH;
    }

    /**
     * Asigna el pH de la sangre
     * @param pH 
     */
    public void setpH(float pH) {
        this.pH = pH;
    }

    /**
     * Obtiene la pO2
     * @return pO
     */
    public float getpO() {
        return pO;
    }

    /**
     * Asigna la pO2
     * @param pO 
     */
    public void setpO(float pO) {
        this.pO = pO;
    }

    /**
     * Obtiene la pCO2
     * @return pCO
     */
    public float getpCO() {
        return pCO;
    }

    /**
     * Asigna la pCO2
     * @param pCO 
     */
    public void setpCO(float pCO) {
        this.pCO = pCO;
    }

    /**
     * Obtiene el HCO3
     * @return HCO
     */
    public float getHCO() {
        return HCO;
    }

    /**
     * Asigna el HCO3
     * @param hCO 
     */
    public void setHCO(float hCO) {
        HCO = hCO;
    }

    /**
     * Obtiene el ABE
     * @return ABE
     */
    public float getABE() {
        return ABE;
    }

    /**
     * Asigna el ABE
     * @param aBE 
     */
    public void setABE(float aBE) {
        ABE = aBE;
    }

    /**
     * Obtiene el resultado del análisis platelets
     * @return platelets
     */
    public float getPlatelets() {
        return platelets;
    }

    /**
     * Asigna el resultado del análisis platelets
     * @param platelets 
     */
    public void setPlatelets(float platelets) {
        this.platelets = platelets;
    }

    /**
     * Obtiene el resultado del análisis hemoglobin
     * @return hemoglobin
     */
    public float getHemoglobin() {
        return hemoglobin;
    }

    /**
     *Asigna el resultado del análisis hemoglobin
     * @param hemoglobin 
     */
    public void setHemoglobin(float hemoglobin) {
        this.hemoglobin = hemoglobin;
    }

    /**
     * Obtiene el resultado del análisis Hematocrito
     * @return hematocrit
     */
    public float getHematocrit() {
        return hematocrit;
    }

    /**
     * Asigna el resultado del análisis Hematocrito
     * @param hematocrit 
     */
    public void setHematocrit(float hematocrit) {
        this.hematocrit = hematocrit;
    }

    /**
     * Obtiene el resultado del análisis de la creatinina
     * @return creatinine
     */
    public float getCreatinine() {
        return creatinine;
    }

    /**
     *Asigna el resultado del análisis de la creatinina 
     * @param creatinine
     */
    public void setCreatinine(float creatinine) {
        this.creatinine = creatinine;
    }

    /**
     * Obtiene el resultado del análisis de la urea
     * @return urea
     */
    public float getUrea() {
        return urea;
    }
    

    /**
     * Asigna el resultado del análisis de la urea
     * @param urea 
     */
    public void setUrea(float urea) {
        this.urea = urea;
    }

    /**
     * Obtiene el resultado del análisis de la bilirrubina
     * @return bilirubin
     */
    public float getBilirubin() {
        return bilirubin;
    }

    /**
     *Asigna el resultado del análisis de la bilirrubina
     * @param bilirubin 
     */
    public void setBilirubin(float bilirubin) {
        this.bilirubin = bilirubin;
    }

    /**
     * Obtiene el resultado del análisis de la glucosa
     * @return glucose
     */
    public float getGlucose() {
        return glucose;
    }

    /**
     * Asigna el resultado del análisis de la glucosa
     * @param glucose 
     */
    public void setGlucose(float glucose) {
        this.glucose = glucose;
    }

    /**
     * Obtiene el resultado del análisis de sodio
     * @return sodium
     */
    public float getSodium() {
        return sodium;
    }

    /**
     * Asigna el resultado del análisis de sodio
     * @param sodium 
     */
    public void setSodium(float sodium) {
        this.sodium = sodium;
    }

    /**
     * Obtiene el resultado del análisis de potasio
     * @return potassium
     */
    public float getPotassium() {
        return potassium;
    }

    /**
     *Asigna el resultado del análisis de potasio
     * @param potassium 
     */
    public void setPotassium(float potassium) {
        this.potassium = potassium;
    }

    /**
     * Obtiene el resultado del análisis de tiempo parcial
     * @return tp
     */
    public float getTp() {
        return tp;
    }

    /**
     * Asigna el resultado del análisis de tiempo parcial
     * @param tp 
     */
    public void setTp(float tp) {
        this.tp = tp;
    }

    /**
     * Obtiene el resultado del análisis de tiempo parcial
     * @return tpta
     */
    public float getTpta() {
        return tpta;
    }

    /**
     * Asigna el resultado del análisis de tiempo parcial
     * @param tpta 
     */
    public void setTpta(float tpta) {
        this.tpta = tpta;
    }

    /**
     * Obtiene la temperatura
     * @return temperatura
     */
    public float getTemperatura() {
        return temperatura;
    }

    /**
     * Asigna la temperatura
     * @param temperatura 
     */
    public void setTemperatura(float temperatura) {
        this.temperatura = temperatura;
    }

    /**
     * Obtiene la presión sistólica
     * @return systolicBloodPressure
     */
    public float getSystolicBloodPressure() {
        return systolicBloodPressure;
    }

    /**
     * Asigna la presión sistólica 
     * @param systolicBloodPressure 
     */
    public void setSystolicBloodPressure(float systolicBloodPressure) {
        this.systolicBloodPressure = systolicBloodPressure;
    }

    /**
     * Obtiene la presión diastólica
     * @return diastolicBloodPressure
     */
    public float getDiastolicBloodPressure() {
        return diastolicBloodPressure;
    }

    /**
     *Asigna  la presión diastólica 
     * @param diastolicBloodPressure 
     */
    public void setDiastolicBloodPressure(float diastolicBloodPressure) {
        this.diastolicBloodPressure = diastolicBloodPressure;
    }

    /**
     *Obtiene la presión arterial media
     * @return averageBloodPressure
     */
    public float getAverageBloodPressure() {
        return averageBloodPressure;
    }

    /**
     *Asigna  la presión arterial media
     * @param averageBloodPressure 
     */
    public void setAverageBloodPressure(float averageBloodPressure) {
        this.averageBloodPressure = averageBloodPressure;
    }

    /**
     * Obtiene el ritmo cardíaco
     * @return heartRate
     */
    public int getHeartRate() {
        return heartRate;
    }

    /**
     * Asigna el ritmo cardíaco
     * @param heartRate 
     */
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     *Obtiene el ritmo respiratorio
     * @return breathingRate
     */
    public int getBreathingRate() {
        return breathingRate;
    }

    /**
     *Asigna el ritmo respiratorio
     * @param breathingRate 
     */
    public void setBreathingRate(int breathingRate) {
        this.breathingRate = breathingRate;
    }

    /**
     * Obtiene los Test de suplementos
     * @return suppleTest
     */
    public List<LaboratoryTest> getSuppleTest() {
        return suppleTest;
    }

    /**
     * Obtiene las constantes de los pacientes
     * @return constans
     */
    public List<Constants> getConstans() {
        return constans;
    }

    /**
     * Obtiene la fecha del test
     * @return dateTest
     */
    public Date getDateTest() {
        return dateTest;
    }

    /**
     * Asigna la fecha del test
     * @param dateTest 
     */
    public void setDateTest(Date dateTest) {
        this.dateTest = dateTest;
    }

    /**
     * Obtiene el tratamiento del paciente
     * @return patTre
     */
    public Treatment getPatTre() {
        return patTre;
    }

    /**
     *Asigna el tratamiento del paciente
     * @param patTre 
     */
    public void setPatTre(Treatment patTre) {
        this.patTre = patTre;
    }

    /**
     * Obtiene los pacientes 
     * @return patientTreatUpdate
     */
    public Patient getPatientTreatUpdate() {
        return patientTreatUpdate;
    }

    /**
     * Asigna los pacientes
     * @param patientTreatUpdate 
     */
    public void setPatientTreatUpdate(Patient patientTreatUpdate) {
        this.patientTreatUpdate = patientTreatUpdate;
    }

    /**
     *Obtiene el Id del tratamiento
     * @return idTreatment
     */
    public int getIdTreatment() {
        return idTreatment;
    }

    /**
     *Asigna el Id del tratamiento
     * @param idTreatment 
     */
    public void setIdTreatment(int idTreatment) {
        this.idTreatment = idTreatment;
    }

    /**
     * Obtiene la fecha del tratamiento
     * @return dateTreatUpdate
     */
    public Date getDateTreatUpdate() {
        return dateTreatUpdate;
    }

    /**
     * Asigna la fecha del tratamiento
     * @param dateTreatUpdate 
     */
    public void setDateTreatUpdate(Date dateTreatUpdate) {
        this.dateTreatUpdate = dateTreatUpdate;
    }

    /**
     * Obtiene el tipo de tratamiento
     * @return typeTretUpdate
     */
    public String getTypeTretUpdate() {
        return typeTretUpdate;
    }

    /**
     * Asigna el tipo de tratamiento
     * @param typeTretUpdate 
     */
    public void setTypeTretUpdate(String typeTretUpdate) {
        this.typeTretUpdate = typeTretUpdate;
    }

    /**
     * Obtiene el DNI de los pacientes
     * @return dniTreatment
     */
    public String getDniTreatment() {
        return dniTreatment;
    }

    /**
     * Asigna el DNI a un paciente
     * @param dniTreatment 
     */
    public void setDniTreatment(String dniTreatment) {
        this.dniTreatment = dniTreatment;
    }

    /**
     *Obtiene el tipo de fluidoterapia
     * @return fluidTherapy
     */
    public String getFluidTherapy() {
        return fluidTherapy;
    }

    /**
     * Asigna el tipo de fluidoterapia
     * @param fluidTherapy 
     */
    public void setFluidTherapy(String fluidTherapy) {
        this.fluidTherapy = fluidTherapy;
    }

    /**
     *Obtiene el lactato
     * @return lactato
     */
    public float getLactato() {
        return lactato;
    }

    /**
     * Asigna el lactato
     * @param lactato 
     */
    public void setLactato(float lactato) {
        this.lactato = lactato;
    }

    /**
     * Obtiene la fecha de la medida de la constantes del paciente
     * @return dateMeasure
     */
    public Date getDateMeasure() {
        return dateMeasure;
    }

    /**
     *Asigna la fecha de la medida de la constantes del paciente
     * @param dateMeasure 
     */
    public void setDateMeasure(Date dateMeasure) {
        this.dateMeasure = dateMeasure;
    }

    /**
     *Obtiene fecha del tratamiento
     * @return dateTreatment
     */
    public Date getDateTreatment() {
        return dateTreatment;
    }

    /**
     * Asigna fecha del tratamiento
     * @param dateTreatment 
     */
    public void setDateTreatment(Date dateTreatment) {
        this.dateTreatment = dateTreatment;
    }

    /**
     * Obtiene el tipo de tratamiento
     * @return typeTreatment
     */
    public String getTypeTreatment() {
        return typeTreatment;
    }

    /**
     * Asigna el tipo de tratamiento
     * @param typeTreatment 
     */
    public void setTypeTreatment(String typeTreatment) {
        this.typeTreatment = typeTreatment;
    }

    /**
     * Obtiene el paciente que se ha seleccionado
     * @return patientSelect
     */
    public Patient getPatientSelect() {
        return patientSelect;
    }

    /**
     * Asigna el paciente que se ha seleccionado
     * @param patientSelect 
     */
    public void setPatientSelect(Patient patientSelect) {
        this.patientSelect = patientSelect;
    }

    /**
     * Obtiene si hay o no alguna regla activa 
     * @return activeResRules
     */
    public Boolean getActiveResRules() {
        return activeResRules;
    }

    /**
     *Asigna si hay o no alguna regla activa 
     * @param activeResRules 
     */
    public void setActiveResRules(Boolean activeResRules) {
        this.activeResRules = activeResRules;
    }

    /**
     * Este método obtiene al paciente que está seleccionado para introducirle
     * los diferentes datos
     * @return patient
     */
    public Patient getPatient() {

        if (patient != null) {
            // While a patient is selected, every read reloads it from the service by its id, so
            // the page sees current data; each EL evaluation is a separate lookup. With no
            // selection this returns null.
            patient = patientEjb.getByIdPatient(patient.getIdPatient());
        }

        return patient;
    }

    /**
     *Obtiene el foco del paciente
     * @return focusPatient
     */
    public FocusPatient getFocusPatient() {
        // The focus is refreshed only once one has been set. It is looked up by idPatient, not by
        // the stored focus, so it follows the selected patient. Until a focus is set this returns
        // null.
        if (focusPatient != null) {
            focusPatient = patientEjb.getFocusByIdPatient(idPatient);
            return focusPatient;
        } else {
            return null;
        }
    }

    /**
     * Asigna los pacientes seleccionados
     * @param patient 
     */
    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    /**
     * Obtiene la dosis del vasopresor
     * @return doseConstants
     */
    public float getDoseConstants() {
        return doseConstants;
    }

    /**
     *Asigna la dosis del vasopresor
     * @param doseConstants 
     */
    public void setDoseConstants(float doseConstants) {
        this.doseConstants = doseConstants;
    }

    /**
     * Obtiene los puntos del Glasgow
     * @return pointsGlas
     */
    public int getPointsGlas() {
        return pointsGlas;
    }

    /**
     * Asigna los puntos del Glasgow
     * @param pointsGlas 
     */
    public void setPointsGlas(int pointsGlas) {
        this.pointsGlas = pointsGlas;
    }

    /**
     * Obtiene el tipo de control de cirugía
     * @return typeSurgeryControl
     */
    public String getTypeSurgeryControl() {
        return typeSurgeryControl;
    }

    /**
     * Asigna el tipo de control de cirugía
     * @param typeSurgeryControl 
     */
    public void setTypeSurgeryControl(String typeSurgeryControl) {
        this.typeSurgeryControl = typeSurgeryControl;
    }

    /**
     * Obtiene el tipo de vasopresores
     * @return vasopressorType
     */
    public String getVasopressorType() {
        return vasopressorType;
    }

    /**
     * Asigna el tipo de vasopresores
     * @param vasopressorType 
     */
    public void setVasopressorType(String vasopressorType) {
        this.vasopressorType = vasopressorType;
    }

    /**
     *Obtiene la puntuación de la apertura ocular
     * @return pointsRespOcular
     */
    public int getPointsRespOcular() {
        return pointsRespOcular;
    }

    /**
     *Asigna la puntuación de la apertura ocular
     * @param pointsRespOcular 
     */
    public void setPointsRespOcular(int pointsRespOcular) {
        this.pointsRespOcular = pointsRespOcular;
    }

    /**
     * Obtiene la puntuación de la repuesta verbal
     * @return pointsRespVerbal
     */
    public int getPointsRespVerbal() {
        return pointsRespVerbal;
    }

    /**
     * Asigna la puntuación de la repuesta verbal
     * @param pointsRespVerbal 
     */
    public void setPointsRespVerbal(int pointsRespVerbal) {
        this.pointsRespVerbal = pointsRespVerbal;
    }

    /**
     * Obtiene la puntuación de la respuesta motora
     * @return pointsRespMotor
     */
    public int getPointsRespMotor() {
        return pointsRespMotor;
    }

    /**
     * Asigna la puntuación de la respuesta motora
     * @param pointsRespMotor 
     */
    public void setPointsRespMotor(int pointsRespMotor) {
        this.pointsRespMotor = pointsRespMotor;
    }

    /**
     * Obtiene el estado de los pacientes
     * @return statusP
     */
    public String getStatusP() {
        return statusP;
    }

    /**
     * Asigna el estado de los pacientes
     * @param statusP 
     */
    public void setStatusP(String statusP) {
        this.statusP = statusP;
    }

    /**
     *Asigna una lista de test de suplementos
     * @param suppleTest 
     */
    public void setSuppleTest(List<LaboratoryTest> suppleTest) {
        this.suppleTest = suppleTest;
    }

    /**
     * Asigna una lista de constantes de los pacientes
     * @param constans 
     */
    public void setConstans(List<Constants> constans) {
        this.constans = constans;
    }

    /**
     *Obtiene las notificaciones que tiene un paciente
     * @return patientNotif
     */
    public List<Notification> getPatientNotif() {
        return patientNotif;
    }

    /**
     *Asigna las notificaciones que tiene un paciente
     * @param patientNotif 
     */
    public void setPatientNotif(List<Notification> patientNotif) {
        this.patientNotif = patientNotif;
    }

    /**
     * Obtiene la fecha deseada de la notificación del paciente
     * @return desiredDate
     */
    public Date getDesiredDate() {
        return desiredDate;
    }

    /**
     * Asigna la fecha deseada de la notificación del paciente
     * @param desiredDate 
     */
    public void setDesiredDate(Date desiredDate) {
        this.desiredDate = desiredDate;
    }

    /**
     *Obtiene la función del ventrículo del paciente
     * @return ventricularFunction
     */
    public int getVentricularFunction() {
        return ventricularFunction;
    }

    /**
     *Asigna la función del ventrículo del paciente
     * @param ventricularFunction 
     */
    public void setVentricularFunction(int ventricularFunction) {
        this.ventricularFunction = ventricularFunction;
    }

    /**
     *Obtiene valoración médica
     * @return medicalAssessments
     */
    public String getMedicalAssessments() {
        return medicalAssessments;
    }

    /**
     * Asigna valoración médica
     * @param medicalAssessments 
     */
    public void setMedicalAssessments(String medicalAssessments) {
        this.medicalAssessments = medicalAssessments;
    }

    /**
     *Obtiene el tratamiento de control del foco
     * @return focusControlTreatment
     */
    public String getFocusControlTreatment() {
        return focusControlTreatment;
    }

    /**
     * Asigna el tratamiento de control del foco
     * @param focusControlTreatment 
     */
    public void setFocusControlTreatment(String focusControlTreatment) {
        this.focusControlTreatment = focusControlTreatment;
    }

    /**
     *Obtiene el gasto cardiaco
     * @return cardiacOutput
     */
    public int getCardiacOutput() {
        return cardiacOutput;
    }

    /**
     *Asigna el gasto cardiaco
     * @param cardiacOutput 
     */
    public void setCardiacOutput(int cardiacOutput) {
        this.cardiacOutput = cardiacOutput;
    }

    /**
     * Obtiene el resultado de ITV
     * @return ITV
     */
    public int getITV() {
        return ITV;
    }

    /**
     *Asigna el resultado de ITV
     * @param iTV 
     */
    public void setITV(int iTV) {
        ITV = iTV;
    }

    /**
     * Obtiene el tipo de vasopresores
     * @return typeVasopressorConstants
     */
    public String getTypeVasopressorConstants() {
        return typeVasopressorConstants;
    }

    /**
     *Asigna el tipo de vasopresores
     * @param typeVasopressorConstants 
     */
    public void setTypeVasopressorConstants(String typeVasopressorConstants) {
        this.typeVasopressorConstants = typeVasopressorConstants;
    }

    /**
     *Obtiene la fecha del cultivo de sangre
     * @return dateCulture
     */
    public Date getDateCulture() {
        return dateCulture;
    }

    /**
     *Asigna la fecha del cultivo de sangre
     * @param dateCulture 
     */
    public void setDateCulture(Date dateCulture) {
        this.dateCulture = dateCulture;
    }

    /**
     * Obtiene la fecha de la imagen
     * @return dateImage
     */
    public Date getDateImage() {
        return dateImage;
    }

    /**
     * Asigna la fecha de la imagen
     * @param dateImage 
     */
    public void setDateImage(Date dateImage) {
        this.dateImage = dateImage;
    }

    /**
     * Obtiene la puntuación del SOFA
     * @return scoreSofa
     */
    public int getScoreSofa() {
        return scoreSofa;
    }

    /**
     * Asigna la puntuación del SOFA
     * @param scoreSofa 
     */
    public void setScoreSofa(int scoreSofa) {
        this.scoreSofa = scoreSofa;
    }

    /**
     * Obtine la puntuación de la respiración del SOFA
     * @return respiracion
     */
    public int getRespiracion() {
        return respiracion;
    }

    /**
     * Asigna la puntuación de la respiración del SOFA
     * @param respiracion 
     */
    public void setRespiracion(int respiracion) {
        this.respiracion = respiracion;
    }

    /**
     * Obtiene la puntuación de la coagulación del SOFA
     * @return coagulacion
     */
    public int getCoagulacion() {
        return coagulacion;
    }

    /**
     * Asigna la puntuación de la coagulación del SOFA
     * @param coagulacion 
     */
    public void setCoagulacion(int coagulacion) {
        this.coagulacion = coagulacion;
    }

    /**
     * Obtiene la puntuación del hígado en el SOFA
     * @return higado
     */
    public int getHigado() {
        return higado;
    }

    /**
     * Asigna la puntuación del hígado en el SOFA
     * @param higado 
     */
    public void setHigado(int higado) {
        this.higado = higado;
    }

    /**
     * Obtiene la puntuación del cardio en el SOFA
     * @return cardio
     */
    public int getCardio() {
        return cardio;
    }

    /**
     * Asigna la puntuación del cardio en el SOFA
     * @param cardio 
     */
    public void setCardio(int cardio) {
        this.cardio = cardio;
    }

    /**
     * Obtiene la puntuación del SNC en el SOFA
     * @return snc
     */
    public int getSnc() {
        return snc;
    }

    /**
     * Asigna la puntuación del SNC en el SOFA
     * @param snc 
     */
    public void setSnc(int snc) {
        this.snc = snc;
    }

    /**
     * Obtiene la puntuación del riñón en el SOFA
     * @return renal
     */
    public int getRenal() {
        return renal;
    }

    /**
     * Asigna la puntuación del riñón en el SOFA
     * @param renal 
     */
    public void setRenal(int renal) {
        this.renal = renal;
    }

    /**
     * Obtiene fecha del SOFA
     * @return dateSofa
     */
    public Date getDateSofa() {
        return dateSofa;
    }

    /**
     * Asigna fecha del SOFA
     * @param dateSofa 
     */
    public void setDateSofa(Date dateSofa) {
        this.dateSofa = dateSofa;
    }

    /**
     * Obtiene fecha del electro
     * @return dateElectro
     */
    public Date getDateElectro() {
        return dateElectro;
    }

    /**
     * Asigna fecha del electro
     * @param dateElectro 
     */
    public void setDateElectro(Date dateElectro) {
        this.dateElectro = dateElectro;
    }

    /**
     * Mostrar los pacientes del usuario
     * @return getPatientsActive
     */
    public List<Patient> getPatients() {
        // Recomputed on every call and limited to the logged-in user's patients.
        return patientEjb.getAllPatientsActiveByUser(userEjb.getLoggedUser());
    }

    /**
     * Mostrar los tipos de tratamientos
     * @return TreatmentType.values()
     */
    public List<TreatmentType> getAllTypeTreatments() {
        // Arrays.asList returns a fixed-size list over a fresh values() array, so adding or
        // removing entries throws.
        return Arrays.asList(TreatmentType.values());
    }

    /**
     * Muestra todos los tipos de fluidoterapias
     * @return FluidTherapy.values()
     */
    public List<FluidTherapy> getAllFluidTherapies() {
        return Arrays.asList(FluidTherapy.values());
    }

    /**
     * Muestra los tipos de vasopresores
     * @return TypeVasopressor.values()
     */
    public List<TypeVasopressor> getAllVasopressor() {
        return Arrays.asList(TypeVasopressor.values());
    }

    /**
     * Muestra el tipo de valoración médica
     * @return MedicalAssessments.values()
     */
    public List<MedicalAssessments> getAllMedicalAssessments() {
        return Arrays.asList(MedicalAssessments.values());
    }

    /**
     * Muestra el tratamiento del foco
     * @return FocusControlTreatment.values();
     */
    public List<FocusControlTreatment> getAllFocusControlTreatments() {
        return Arrays.asList(FocusControlTreatment.values());
    }

    /**
     * Muestra el tipo de cirugía del foco
     * @return surgeryFocusControlNames
     */
    public SurgeryFocusControl[] getSurgeryFocusControlNames() {
        return surgeryFocusControlNames;
    }

    /**
     * Muestra el tipo de vasopresor
     * @return typeVasopressorNames
     */
    public TypeVasopressor[] getTypeVasopressorNames() {
        return typeVasopressorNames;
    }

    /**
     * @param tt
     * @return true si el tipo de tratamiento es una hoja
     */
    public boolean isLeaf(TreatmentType tt) {
        // tt must be non-null.
        return tt.isLeaf();
    }

    /**
     * Este método nos permite mostrar los tipos de tratamientos de los pacientes
     * además de añadirlos como texto al selectOneMenu
     * @param tt
     * @return texto sangrado según la profundidad del tipo de tratamiento
     */
    public String getTypeTreatmentTextForSelectBox(TreatmentType tt) {

        String txt = tt.getText();
        // Each depth level prepends two &nbsp; entities, so a type at depth 2 gets four. They are
        // plain text and indent only where the view renders the label unescaped.
        for (int i = 0; i < tt.depth(); i++) {
            txt = "&nbsp;&nbsp;" + txt;
        }
        return txt;
    }

    /**
     * Este método avisa del paciente que hemos cambiado.
     */
    public void onChange() {
        patient = patientSelect;
        // patientSelect must be non-null here, or getIdPatient throws a NullPointerException.
        idPatient = patient.getIdPatient();
    }

    /**
     * Nos selecciona el paciente de la lista
     * @param id 
     */
    public void selectPatient(int id) {

        patient = patientEjb.getByIdPatient(id);
        // If the service returns null for the id, getIdPatient throws here.
        idPatient = patient.getIdPatient();

    }

    /**
     *Este método obtiene todos los tratamientos del paciente
     * @return patientEjb.getAllTreatmentsPatient(idPatient);
     */
    public List<Treatment> getAllTreatmentsPatient() {
        // This and the other per-patient queries use idPatient, which stays 0 until a patient is
        // selected, and they hit the service on every evaluation.
        return patientEjb.getAllTreatmentsPatient(idPatient);
    }

    /**
     *Este método obtiene los tratamientos actuales del paciente
     * @return patientEjb.getTratP(idPatient);
     */
    public List<Treatment> getCurrentPatientTreatments() {
        System.out.println("Entra getCurrentPatientTreatments");
        return patientEjb.getTratP(idPatient);

    }
    
    /**
     *Este método obtiene el SOFA de los pacientes
     * @return patientEjb.getCurrentPatientSOFA(idPatient);
     */
    public List<SOFA> getCurrentPatientSofa() {

        return patientEjb.getCurrentPatientSOFA(idPatient);

    }

    /**
     *Obtiene la fluidoterapia del paciente
     * @return patientEjb.getFluidTherapyPatient(idPatient);
     */
    public List<Treatment> getCurrentPatientFluidTherapy() {

        return patientEjb.getFluidTherapyPatient(idPatient);

    }

    /**
     * Obtiene el tratamiento vasopresor del paciente
     * @return patientEjb.getVasopressoresPatient(idPatient);
     */
    public List<Treatment> getVasopressorTreatment() {

        return patientEjb.getVasopressoresPatient(idPatient);

    }

    /**
     *Obtiene las medidas del paciente
     * @return patientEjb.getMeasuresPatient(idPatient);
     */
    public List<Measurements> getCurrentPatientMeasures() {
        System.out.println("Entra getCurrentPatientMeasures");
        return patientEjb.getMeasuresPatient(idPatient);

    }

    /**
     *Este método obtiene el lactato de un paciente en particular
     * @return patientEjb.getLactatoPatient(idPatient);
     */
    public List<Lactato> getCurrentPatientLactate() {

        return patientEjb.getLactatoPatient(idPatient);

    }

    /**
     * Este método obtiene las constantes del paciente
     * @return   patientEjb.getConstantsPatient(idPatient);
     */
    public List<Constants> getCurrentPatientConstants() {

        return patientEjb.getConstantsPatient(idPatient);

    }

    /**
     * Este método obtiene los test suplementarios del paciente
     * @return patientEjb.getLaboratoryPatient(idPatient);
     */
    public List<LaboratoryTest> getCurrentPatientLaboratory() {

        return patientEjb.getLaboratoryPatient(idPatient);

    }

    /**
     *Este método calcula la presión arterial media
     */
    public void calculate() {

        // A zero on either side is taken as "not entered" and the mean becomes 0. In that case
        // totalMedia keeps its previous value.
        if (diastolicBloodPressure != 0 && systolicBloodPressure != 0) {
            // Mean arterial pressure is (2 × diastolic + systolic) / 3. For 120/80, totalMedia =
            // 2·80 + 120 = 280 and the mean is 93.33.
            totalMedia = diastolicBloodPressure * 2 + systolicBloodPressure;
            averageBloodPressure = totalMedia / 3;
        } else {
            setAverageBloodPressure(0);
        }
    }

    /**
     *Obtiene el último foco del paciente
     * @return patient.getNewestFocusPatient().getFocusType().getText();
     */
    public String getLastFocus() {

        // Requires a selected patient whose getNewestFocusPatient() is non-null; otherwise a
        // NullPointerException is thrown.
        return patient.getNewestFocusPatient().getFocusType().getText();
    }

    /**
     * Obtiene la lista de focos del paciente
     * @return patientEjb.getListFocusPatient(idPatient).
     */
    public List<FocusPatient> getListFocusPatient() {

        return patientEjb.getListFocusPatient(idPatient);
    }

    /**
     *Obtiene el tratamiento del control del foco del paciente
     * @return patientEjb.getFocusControlTreatmentPatient(idPatient)
     */
    public List<Treatment> getCurrentPatientFocusControlTreatment() {

        return patientEjb.getFocusControlTreatmentPatient(idPatient);

    }

    /**
     *Obtiene la valoración médica que se le ha dado al paciente
     * @return patientEjb.getMedicalAssessmentsPatient(idPatient);
     */
    public List<Treatment> getCurrentMedicalAssTreatment() {

        return patientEjb.getMedicalAssessmentsPatient(idPatient);

    }

    /**
     * Obtiene la lista de imágenes que se le han hecho al paciente
     * @return  patientEjb.getImagesPatient(idPatient);
     */
    public List<Image> getCurrentPatientImages() {

        return patientEjb.getImagesPatient(idPatient);
    }

    /**
     * Obtiene la lista de electrocardiograma que se le han hecho al paciente
     * @return patientEjb.getElectrosPatient(idPatient);
     */
    public List<Electrocardiogram> getCurrentPatientElectros() {

        return patientEjb.getElectrosPatient(idPatient);
    }

    /**
     * Obtiene la lista de síntomas del paciente
     * @return patientEjb.getSymptomsPatient(idPatient);
     */
    public List<Symptom> getCurrentPatientSymptoms() {

        return patientEjb.getSymptomsPatient(idPatient);
    }
    
    /**
     * Obtiene la lista cultivo de sangre que se le han hecho al paciente
     * @return patientEjb.getCulturesPatient(idPatient);
     */
    public List<Cultures> getCurrentPatientCultures() {

        return patientEjb.getCulturesPatient(idPatient);
    }

    /**
     * Obtiene el tratamiento
     * @return treatment
     */
    public Treatment getTreatment() {
        return treatment;
    }

    /**
     *Asigna el tratamiento
     * @param treatment 
     */
    public void setTreatment(Treatment treatment) {
        this.treatment = treatment;
    }

    /**
     *Para que la fecha y la hora se muestre bien, sobre todo ,en doble dígitos.
     * Obtiene la fecha con la hora y los minutos
     * @param d
     * @return la fecha con el formato dd-M-yyyy HH:mm
     */
    public String formatDate(Date d) {

        // The Date getters used below read the fields in the JVM's default time zone. A null d
        // throws a NullPointerException.
        String day = "";
        String hours = "";
        String minutes = "";

        // Day, hours and minutes are padded to two digits; the month is not. Day 5, getMonth() 2
        // and 9:07 give "05-3-<year> 09:07".
        if (d.getDate() < 10) {

            day = "0" + d.getDate();
        } else {
            day += d.getDate();
        }

        // getMonth() counts from 0, so one is added.
        int month = d.getMonth() + 1;

        // getYear() counts from 1900, so the offset restores the full year.
        int year = d.getYear() + 1900;
        if (d.getHours() < 10) {

            hours = "0" + d.getHours();
        } else {
            hours += d.getHours();
        }
        if (d.getMinutes() < 10) {
            minutes = "0" + d.getMinutes();

        } else {
            minutes += d.getMinutes();
        }

        return day + "-" + month + "-" + year + " " + hours + ":" + minutes;
    }

    /**
     * Método para guardar el tratamiento que se le ha hecho al paciente 
     */
    public void saveTreatment() {
       
       
        Treatment t = new Treatment();
        // The patient is reloaded by idPatient rather than taken from the patient field, so saves
        // go to the patient last chosen through onChange or selectPatient.
        t.setPatient(patientEjb.getByIdPatient(idPatient));

        t.setDose(dose);
        // valueOf throws an IllegalArgumentException for a name that is not a TreatmentType
        // constant, and a NullPointerException for null, before anything is stored.
        t.setTreatmentType(TreatmentType.valueOf(typeTreatment));

        // Without a chosen date the server date is used and also left in desiredDate. The bean is
        // session scoped, so a date once chosen stays in dateTreatment and is reused by later
        // saves until the form changes it.
        if (dateTreatment == null) {
            desiredDate = sepiaDateEjb.getCurrentDate();
            t.setDateTreatment(desiredDate);
        } else {
            t.setDateTreatment(dateTreatment);
        }
        patientEjb.addTreatment(t);
    }

    /**
     * Método para guardar el tratamiento de fluidoterapia que se le ha hecho al paciente 
     */
    public void saveFluidTherapyTreatment() {
        System.out.println("Entra save treatment");
        System.out.println(idPatient);

        Treatment t = new Treatment();
        t.setPatient(patientEjb.getByIdPatient(idPatient));
        // Same valueOf rule as in saveTreatment: an unknown or null fluid therapy name throws
        // before the treatment is stored.
        t.setFluidTherapy(FluidTherapy.valueOf(fluidTherapy));
        t.setDose(dose);

        if (dateTreatment == null) {
            desiredDate = sepiaDateEjb.getCurrentDate();
            t.setDateTreatment(desiredDate);
        } else {
            t.setDateTreatment(dateTreatment);
        }
        patientEjb.addTreatment(t);
    }

    /**
     * Método para guardar el tratamiento del vasopresor que se le ha hecho al paciente
     */
    public void saveVasopressorTreatment() {

        Treatment t = new Treatment();
        t.setPatient(patientEjb.getByIdPatient(idPatient));
        // No dose is set on this treatment, unlike saveTreatment and saveFluidTherapyTreatment.
        t.setVasopressorType(TypeVasopressor.valueOf(vasopressorType));
        if (dateTreatment == null) {
            desiredDate = sepiaDateEjb.getCurrentDate();
            t.setDateTreatment(desiredDate);
        } else {
            t.setDateTreatment(dateTreatment);
        }
        patientEjb.addTreatment(t);
    }

    /**
     * Método para guardar el tratamiento en el control del foco que se le ha hecho al paciente
     */
    public void saveFocusControlTreatment() {

        Treatment t = new Treatment();
        t.setPatient(patientEjb.getByIdPatient(idPatient));
        t.setFocusControlTreatment(FocusControlTreatment.valueOf(focusControlTreatment));
        // The surgery type is parsed only for ListSurgeryFocusControl. For other choices
        // typeSurgeryControl is ignored and may be null.
        if (t.getFocusControlTreatment().equals(FocusControlTreatment.ListSurgeryFocusControl)) {
            t.setTypeSurgeryControl(SurgeryFocusControl.valueOf(typeSurgeryControl));
        }
        if (dateTreatment == null) {
            desiredDate = sepiaDateEjb.getCurrentDate();
            t.setDateTreatment(desiredDate);
        } else {
            t.setDateTreatment(dateTreatment);
        }
        patientEjb.addTreatment(t);
    }

    /**
     * Método para guardar el tratamiento de la evaluación médica que se le ha hecho al paciente
     */
    public void saveMedicalAssessmentsTreatment() {

        Treatment t = new Treatment();
        t.setPatient(patientEjb.getByIdPatient(idPatient));
        t.setMedicalAssessments(MedicalAssessments.valueOf(medicalAssessments));
        if (dateTreatment == null) {
            desiredDate = sepiaDateEjb.getCurrentDate();
            t.setDateTreatment(desiredDate);
        } else {
            t.setDateTreatment(dateTreatment);
        }
        patientEjb.addTreatment(t);
    }

    /**
     * Obtiene el formato de la fecha
     * @return "MM/dd/YYYY HH:mm:ss"; 
     */
    public String getDateFormat() {
        return "MM/dd/YYYY HH:mm:ss";
    }

   /**
    * Obtiene la fecha del servidor según un formato
    * @return new SimpleDateFormat(getDateFormat()).format(sepiaDateEjb.getCurrentDate());
    */
    public String getSepiaDate() {
        // A new SimpleDateFormat is built on every call because SimpleDateFormat keeps mutable
        // state and is not meant to be shared across threads.
        return new SimpleDateFormat(getDateFormat()).format(sepiaDateEjb.getCurrentDate());
    }

    /**
     * Método que agregará una nueva medida de lactato al paciente
     * Si no se indica fecha, se usa la fecha del servidor
     */
    public void addLactato() {

        Lactato l = new Lactato(lactato);
        l.setPatient(patientEjb.getByIdPatient(idPatient));
        // Without a measurement date the server date is used. dateMeasure is shared with
        // addConstants and addSuppleTest, so one chosen date applies to all three kinds of record.
        if (dateMeasure == null) {
            desiredDate = sepiaDateEjb.getCurrentDate();
            l.setDateMeasure(desiredDate);
        } else {
            l.setDateMeasure(dateMeasure);
        }
        patientEjb.addLactato(l);
    }

    /**
     * Método que agregará el cultivo de sangre al paciente
     * Si no se indica fecha, se usa la fecha del servidor
     */
    public void addBloodCulture() {

        TypeCultures cultures = null;
        // A null or empty culture choice is stored as no culture type instead of being passed to
        // valueOf, which would throw.
        if (this.cultures != null && !this.cultures.equals("")) {
            cultures = TypeCultures.valueOf(this.cultures);
        }

        Cultures b = new Cultures();

        b.setPatient(patientEjb.getByIdPatient(idPatient));

        // The same server-date fallback applies, keyed on dateCulture.
        if (dateCulture == null) {
            desiredDate = sepiaDateEjb.getCurrentDate();
            b.setDateCulture(desiredDate);
        } else {
            b.setDateCulture(dateCulture);
        }

        b.setGripeA(gripeA);
        b.setTincionGram(tincionGram);
        b.setCultures(cultures);

        patientEjb.addBloodCulture(b);

    }

    /**
     * Método que agregará el electrocardiograma al paciente
     * Si no se indica fecha, se usa la fecha del servidor
     */
    public void addElectro() {

     // The electrocardiogram record carries only its date and the patient.
     Electrocardiogram electro = new Electrocardiogram();
      

        if (dateElectro== null) {
            desiredDate = sepiaDateEjb.getCurrentDate();
           electro.setDateElectro(desiredDate);
        } else {
           electro.setDateElectro(dateElectro);
        }

        electro.setPatient(patientEjb.getByIdPatient(idPatient));
      patientEjb.addElectro(electro);
    }
    
    /**
     * Método que agregará la imagen al paciente
     * Si no se indica fecha, se usa la fecha del servidor
     */
    public void addImage() {

        Image im = new Image();
        // A HashSet keeps each image type once, whatever checkboxes were ticked.
        Set<ImagesTest> imageTypes = new HashSet<ImagesTest>();
        for (int i = 0; i < checkImageType.length; i++) {

            // Each element is unboxed here, and the array starts out filled with null, so every
            // checkbox must have been bound to true or false before this runs or a
            // NullPointerException follows. Index i pairs a checkbox with the image type at the
            // same position in imageNames.
            if (checkImageType[i]) {
                imageTypes.add(imageNames[i]);
            }
        }

        // Ventricular function, cardiac output and ITV are copied only when an echocardiogram is
        // among the chosen types; for any other selection they are left unset on the image.
        if (imageTypes.contains(ImagesTest.ecocardiogram)) {

            im.setVentricularFunction(ventricularFunction);
            im.setCardiacOutput(cardiacOutput);
            im.setITV(ITV);
            im.setImage(imageTypes);

        } else {
            im.setImage(imageTypes);

        }

        // Falls back to the server date when no image date was given; the fallback also overwrites
        // desiredDate.
        if (dateImage == null) {
            desiredDate = sepiaDateEjb.getCurrentDate();
            im.setDateImage(desiredDate);
        } else {
            im.setDateImage(dateImage);
        }
        im.setImage(imageTypes);
        im.setPatient(patientEjb.getByIdPatient(idPatient));

        patientEjb.addImage(im);
    }

    
    /**
     * Este método guarda las constantes que ha sido analizadas en el paciente 
     */
    public void addConstants() {

        TypeVasopressor typeVasopressor = null;
        // An empty or null vasopressor type means no type is saved; any other name must match a
        // TypeVasopressor constant.
        if (typeVasopressorConstants != null && !typeVasopressorConstants.equals("")) {
            typeVasopressor = TypeVasopressor.valueOf(typeVasopressorConstants);
        }

        Constants c = new Constants();

        c.setTemperatura(temperatura);
        c.setSystolicBloodPressure(systolicBloodPressure);
        c.setDiastolicBloodPressure(diastolicBloodPressure);
        // The mean pressure saved is whatever calculate() or the setter last left in the field; it
        // is not recomputed here.
        c.setAverageBloodPressure(averageBloodPressure);
        c.setHeartRate(heartRate);
        c.setBreathingRate(breathingRate);
        c.setArterialSaturation(arterialSaturation);
        c.setAmbientAir(ambientAir);
        c.setFioAmbient(fioAmbient);
        c.setDiuresis(diuresis);
        c.setNasalGoggles(nasalGoggles);
        c.setvMask(vMask);
        c.setNonInvasiveMV(nonInvasiveMV);
        c.setInvasiveMV(invasiveMV);
        c.setVasopressor(vasopressor);
        c.setDose(doseConstants);
        // pointsGlas comes from the last calculateComaGlasgow call or from its setter.
        c.setPointsGlasgow(pointsGlas);

        c.setTypeVasopressor(typeVasopressor);

        if (dateMeasure == null) {
            desiredDate = sepiaDateEjb.getCurrentDate();
            c.setDateMeasure(desiredDate);
        } else {
            c.setDateMeasure(dateMeasure);
        }

        c.setPatient(patientEjb.getByIdPatient(idPatient));
        patientEjb.addContants(c);

    }

    /**
     * Este método guarda las reglas activas en un paciente, además de la fecha de las reglas
     */
    public void saveQuestionRules() {

        // The two rule values are copied onto a freshly loaded patient, so the rest of the patient
        // is saved as the service currently holds it.
        Patient p = patientEjb.getByIdPatient(idPatient);
       

       p.setActiveResucRules(activeResRules);
        p.setActiveDateResuc(activeDateResuc);
       
       patientEjb.activeResRules(p);
    
        // The message stays in success for the page to show; nothing in this bean clears it
        // afterwards.
        success = "Thank you, your awnser be save";
       
    }

    /**
     *Este método guarda las test suplementarios de un paciente
     */
    public void addSuppleTest() {

        LaboratoryTest s = new LaboratoryTest();

        s.setLeukocytes(leukocytes);
        s.setNeutrophils(neutrophils);
        s.setLymphocytes(lymphocytes);
        s.setPlatelets(platelets);
        s.setHemoglobin(hemoglobin);
        s.setHematocrit(hematocrit);
        s.setCreatinine(creatinine);
        s.setUrea(urea);
        s.setBilirubin(bilirubin);
        s.setGlucose(glucose);
        s.setSodium(sodium);
        s.setPotassium(potassium);
        s.setTp(tp);
        s.setTpta(tpta);
       

        s.setProcalcitonin(procalcitonin);

        Gasometry gaso = null;
        // A null or empty selection leaves the gasometry and all its values unset. Any other name
        // that is not a Gasometry constant makes valueOf throw an IllegalArgumentException before
        // anything is saved.
        if (gasometry != null && !gasometry.equals("")) {
            gaso = Gasometry.valueOf(gasometry);
            s.setGasometry(gaso);

            // Only an arterial gasometry keeps pO. Every other type stores pO as 0 while still
            // keeping pH, pCO, HCO and ABE.
            if (gaso == Gasometry.arterial) {

                s.setpH(pH);
                s.setpO(pO);
                s.setpCO(pCO);
                s.setHCO(HCO);
                s.setABE(ABE);

            } else {
                s.setpO(0);
                s.setpH(pH);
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

        s.setPatient(patientEjb.getByIdPatient(idPatient));
        patientEjb.addLaboratory(s);

    }

    /**
     * Este método sirve para refrescar los grids una vez agregado el tratamiento a fin de que se borren todos los datos
     * introducidos
     */
    public void reload() throws IOException {
        System.out.println("Entra reload");
        // Needs an active FacesContext. An IOException from the redirect propagates to the caller.
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        // getRequestURI leaves out the query string, so the browser's new GET loads the same page
        // without parameters. The redirect by itself does not reset the fields of this
        // session-scoped bean.
        ec.redirect(((HttpServletRequest) ec.getRequest()).getRequestURI());
     
        System.out.println("Sale reload");
    }

    /**
     * Método que calcula la puntuación de la escala de Glasgow
     * La escala de Glasgow es utilizada en medicina para describir el nivel de conciencia
     * de un individuo.
     * Esta escala da globalmente me medida del daño cerebral y se utiliza como predicción
     * pronostico.
     * La escala se divide en tres partes que examinan la respuesta de un paciente a estímulos externos.
     * @return pointsGlas
     */

    public int calculateComaGlasgow() {

        // The total lands in pointsGlas, which addConstants copies into the saved constants. Run
        // this before addConstants, or the previous total, or 0, is stored.
        pointsGlas = patientEjb.calculateComaGlasgowTest(pointsRespOcular, pointsRespVerbal, pointsRespMotor);
        return pointsGlas;
    }
    
    /**
     * Método para guardar la puntuación SOFA que tiene un paciente
     */
    public void saveScoreSofa() {

        SOFA sofa = new SOFA();
        
        // dateSofa is stored as given; unlike the other save methods there is no fallback to the
        // server date here.
        sofa.setDateSofa(dateSofa);

        sofa.setPatient(patientEjb.getByIdPatient(idPatient));
        // The score sent with the record is recomputed from the six organ sub-scores, not read
        // from the scoreSofa field as the form last showed it.
        sofa.setScoreSofa(scoreSofa());
        // Each scoreSofa() call asks the service for a new total and stores it in the scoreSofa
        // field. The bare field on the right of && already holds the value from the call to its
        // left, since Java evaluates operands left to right.
        if (scoreSofa() >= 0 && scoreSofa <= 6) {
            // Bands: 0–6 "<10%", 7–9 "15-20%", 10–12 "40-50%", 13–14 "50-60%", 15 ">80%", anything
            // else ">90%". These strings are repeated in scoreMortalitySofa and must stay in step
            // with it.
            sofa.setPorcentageMortality("<10%");
        } else if (scoreSofa() >= 7 && scoreSofa() <= 9) {
            sofa.setPorcentageMortality("15-20%");
        } else if (scoreSofa() >= 10 && scoreSofa() <= 12) {
            sofa.setPorcentageMortality("40-50%");
        } else if (scoreSofa() >= 13 && scoreSofa() <= 14) {
            sofa.setPorcentageMortality("50-60%");
        } else if (scoreSofa() == 15) {
            sofa.setPorcentageMortality(">80%");
        } else {
            sofa.setPorcentageMortality(">90%");
        }
       
        sofa.setRespiracion(respiracion);
        sofa.setCoagulacion(coagulacion);
        sofa.setHigado(higado);
        sofa.setCardio(cardio);
        sofa.setSnc(snc);
        sofa.setRenal(renal);
        patientEjb.addSofaScore(sofa);
        
    }
    /**
     * Obtiene el porcentaje de mortalidad de un paciente según la puntuación de la escala SOFA
     * @return porcentageMortality
     */
    public String getPorcentageMortality() {
        return porcentageMortality;
    }

     /**
      * Asigna el porcentaje de mortalidad de un paciente según la puntuación de la escala SOFA
      * @param porcentageMortality 
      */
     
    public void setPorcentageMortality(String porcentageMortality) {
        this.porcentageMortality = porcentageMortality;
    }

    /**
     * Método que nos muestra el SOFA y el porcentaje de mortalidad del paciente
     * @return porcentageMortality
     */
    public String scoreMortalitySofa() {

        // The total is computed here and again by every scoreSofa() call below, each one a
        // separate service call.
        scoreSofa = patientEjb.calculateSOFA(respiracion, coagulacion, higado, cardio, snc, renal);
        // The ifs are independent but their ranges do not overlap, so at most one sets the
        // percentage. A total of 6 or less maps to "<10%".
        if (scoreSofa() <= 6) {
            setPorcentageMortality("<10%");
        }
        if (scoreSofa() >= 7 && scoreSofa() <= 9) {
            setPorcentageMortality("15-20%");
        }
        if (scoreSofa() >= 10 && scoreSofa() <= 12) {
            setPorcentageMortality("40-50%");
        }
        if (scoreSofa() >= 13 && scoreSofa() <= 14) {
            setPorcentageMortality("50-60%");
        }
        if (scoreSofa() == 15) {
            setPorcentageMortality(">80%");
        }
        if (scoreSofa() > 15) {
            setPorcentageMortality(">90%");
        }

        System.out.println("PORCENTALEEEEE" + porcentageMortality);

        // The result also stays in porcentageMortality for the page to read through
        // getPorcentageMortality; saveScoreSofa does not use this field.
        return porcentageMortality;
    }

    /**
     * Método que obtiene el SOFA con la suma de todas las puntuaciones
     * @return scoreSofa 
     */
    public int scoreSofa() {
        // Overwrites the scoreSofa field on every call, so anything bound to getScoreSofa sees the
        // last computed total.
        scoreSofa = patientEjb.calculateSOFA(respiracion, coagulacion, higado, cardio, snc, renal);
        return scoreSofa;
    }

    /**
     * Obtiene la media total
     * @return totalMedia
     */
    public float getTotalMedia() {
        return totalMedia;
    }

    /**
     *Asigna la media total
     * @param totalMedia 
     */
    public void setTotalMedia(float totalMedia) {
        this.totalMedia = totalMedia;
    }

    /**
     * Obtiene todo el total
     * @return total
     */
    public float getTotal() {
        return total;
    }

    /**
     * Asigna todo el total
     * @param total 
     */
    public void setTotal(float total) {
        this.total = total;
    }

    /**
     *Borra el tratamiento
     * @param t 
     */
    public void removeTreatmentId(Treatment t) {

        patientEjb.removeTreatmentId(t);

    }

    /**
     * Borra la medida del paciente
     * @param m 
     */
    public void removeMeasureId(Measurements m) {

        patientEjb.removeMeasureId(m);

    }
    /**
     * Borra la imagen del paciente
     * @param i 
     */
    public void removeImageId(Image i) {

        patientEjb.removeImageId(i);

    }
    
    /**
     * Borra el electro del paciente
     * @param e 
     */
    public void removeElectroId(Electrocardiogram e) {

        patientEjb.removeElectroId(e);

    }
    
    /**
     * Borra el cultivo
     * @param c 
     */
    public void removeCultureId(Cultures c) {

        patientEjb.removeCultureId(c);

    }
   
    /**
     * Borra el SOFA
     * @param s 
     */
    public void removeSofaId(SOFA s) {

        patientEjb.removeSofa(s);

    }
    /**
     * Borra el tratamiento
     */
    public void removeTreatment() {

        // Deletes by the idTreatment field, which must be set before this action runs.
        patientEjb.removeTreatment(idTreatment);
    }

    /**
     * Obtiene el Id de las notificaciones de un paciente
     * @return idNotifP
     */
    public int getIdNotifP() {
        return idNotifP;
    }

    /**
     *Asigna el Id de las notificaciones de un paciente
     * @param idNotifP 
     */
    public void setIdNotifP(int idNotifP) {
        this.idNotifP = idNotifP;
    }

    /**
     * Obtiene la fecha de las reglas de la notificación
     * @return activeDateResuc
     */
    public Date getActiveDateResuc() {
        return activeDateResuc;
    }

    /**
     * Asigna la fecha de las reglas de la notificación
     * @param activeDateResuc 
     */
    public void setActiveDateResuc(Date activeDateResuc) {
        this.activeDateResuc = activeDateResuc;
    }

}
