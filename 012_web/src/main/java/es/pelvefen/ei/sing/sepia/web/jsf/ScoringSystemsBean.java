/*
 * Holds form inputs for two patient scores and hands them to PatientEJB. scoreApache() passes
 * fourteen integer inputs to calculateAPACHE, and scoreSofa() passes six component values to
 * calculateSOFA. saveScoreSofa() builds a SOFA record from the components, total, date and patient
 * id, and stores it through addSofaScore. Each result is kept in a field as well as returned, so
 * the page can read it back through its getter. The bean is request scoped, so every request
 * starts from a fresh instance whose int fields are 0 and whose Date and Patient are null; every
 * input a method needs must arrive in the same request that calls it.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.SOFA;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;

import java.util.Date;

import javax.ejb.EJB;
import javax.enterprise.context.RequestScoped;
import javax.faces.bean.ManagedBean;

/**
 * Pages reach this bean through the EL name "Scores", not through the class name.
 */
@ManagedBean(name = "Scores")
@RequestScoped
public class ScoringSystemsBean {

	 
	/**
	 * Container-injected service that does all calculation, lookup and persistence; the bean
	 * itself computes nothing.
	 */
	@EJB
    private PatientEJB patientEjb;

	    /**
	     * This field through edad are the fourteen arguments of calculateAPACHE, passed in the
	     * order declared here; an input left unset in the request goes through as 0.
	     */
	    private int tRectal; 
	    private int pam;
	    private int freCard;
	    private int freResp;
	    private int oxig;
	    private int phArterial;
	    private int naPlas;
	    private int kPlas;
	    private int creat;
	    private int hematrocito;
	    private int leucocitos;
	    private int enfCro;
	    private int gcs;
	    private int edad;
	    /**
	     * Written by scoreApache() so the page can show the last result; a value posted through
	     * its setter is overwritten when scoreApache() runs.
	     */
	    private int scoreApache;
	    
	    private Patient patient;
	    /**
	     * Only the id is posted; saveScoreSofa() resolves it to a Patient through getByIdPatient
	     * at save time.
	     */
	    private int idPatient;
	    /**
	     * Set either by scoreSofa() or through its setter; saveScoreSofa() stores whatever it
	     * holds, which is 0 if neither happened in this request.
	     */
	    private int scoreSofa;
	    /**
	     * respiracion through renal are the six components, passed to calculateSOFA and copied
	     * onto the saved record in this same order.
	     */
	    private int respiracion; 
	    private int coagulacion; 
	    private int higado; 
	    private int cardio;
	    private int snc;
	    private int renal;
	    /**
	     * Copied onto the saved record as it is; null if the request did not supply it.
	     */
	    private Date dateSofa;
	    
	    
	    
	    public  ScoringSystemsBean() {
	    
	    }

	
		public int gettRectal() {
			return tRectal;
		}


		public void settRectal(int tRectal) {
			this.tRectal = tRectal;
		}


		public int getPam() {
			return pam;
		}


		public void setPam(int pam) {
			this.pam = pam;
		}


		public int getFreCard() {
			return freCard;
		}


		public void setFreCard(int freCard) {
			this.freCard = freCard;
		}


		public int getFreResp() {
			return freResp;
		}


		public void setFreResp(int freResp) {
			this.freResp = freResp;
		}


		public int getOxig() {
			return oxig;
		}


		public void setOxig(int oxig) {
			this.oxig = oxig;
		}


		public int getPhArterial() {
			return phArterial;
		}


		public void setPhArterial(int phArterial) {
			this.phArterial = phArterial;
		}


		public int getNaPlas() {
			return naPlas;
		}


		public void setNaPlas(int naPlas) {
			this.naPlas = naPlas;
		}


		public int getkPlas() {
			return kPlas;
		}


		public void setkPlas(int kPlas) {
			this.kPlas = kPlas;
		}


		public int getCreat() {
			return creat;
		}


		public void setCreat(int creat) {
			this.creat = creat;
		}


		public int getHematrocito() {
			return hematrocito;
		}


		public void setHematrocito(int hematrocito) {
			this.hematrocito = hematrocito;
		}


		public int getLeucocitos() {
			return leucocitos;
		}


		public void setLeucocitos(int leucocitos) {
			this.leucocitos = leucocitos;
		}


		public int getEnfCro() {
			return enfCro;
		}


		public void setEnfCro(int enfCro) {
			this.enfCro = enfCro;
		}


		public int getGcs() {
			return gcs;
		}


		public void setGcs(int gcs) {
			this.gcs = gcs;
		}


		public int getEdad() {
			return edad;
		}


		public void setEdad(int edad) {
			this.edad = edad;
		}


		public int getScoreApache() {
			return scoreApache;
		}

	
		public void setScoreApache(int scoreApache) {
			this.scoreApache = scoreApache;
		}


		public int getScoreSofa() {
			return scoreSofa;
		}


		public void setScoreSofa(int scoreSofa) {
			this.scoreSofa = scoreSofa;
		}


		public int getRespiracion() {
			return respiracion;
		}


		public void setRespiracion(int respiracion) {
			this.respiracion = respiracion;
		}


		public int getCoagulacion() {
			return coagulacion;
		}


		public void setCoagulacion(int coagulacion) {
			this.coagulacion = coagulacion;
		}


		public int getHigado() {
			return higado;
		}


		public void setHigado(int higado) {
			this.higado = higado;
		}


		public int getCardio() {
			return cardio;
		}


		public void setCardio(int cardio) {
			this.cardio = cardio;
		}


		public int getSnc() {
			return snc;
		}


		public void setSnc(int snc) {
			this.snc = snc;
		}


		public int getRenal() {
			return renal;
		}


		public void setRenal(int renal) {
			this.renal = renal;
		}


		public Patient getPatient() {
			return patient;
		}


		public void setPatient(Patient patient) {
			this.patient = patient;
		}


		public int getIdPatient() {
			return idPatient;
		}


		public void setIdPatient(int idPatient) {
			this.idPatient = idPatient;
		}


		public Date getDateSofa() {
			return dateSofa;
		}


		public void setDateSofa(Date dateSofa) {
			this.dateSofa = dateSofa;
		}
		
	    

	    

	    /**
	     * The result depends entirely on calculateAPACHE; it is cached in scoreApache and
	     * returned, so later reads in the same request see it.
	     */
	    public int scoreApache() {
	    	
	    	System.out.println("ENTRA METODO");
	    	scoreApache=patientEjb.calculateAPACHE(tRectal, pam, freCard, freResp, oxig, phArterial, naPlas, kPlas, creat, hematrocito, leucocitos, enfCro, gcs, edad);
	    	System.out.println("HOLA APACHE "+scoreApache);
	    	
	    	return this.scoreApache;
	    }
	    
	    //GUARDAR EL HISTORICO DE LAS MEDIDAS SOFA
	    public void saveScoreSofa(){
	    	// Each call builds a fresh SOFA, so nothing from an earlier save is reused.
	    	SOFA sofa=new SOFA();
	    	sofa.setDateSofa(this.dateSofa);
	    	sofa.setPatient(patientEjb.getByIdPatient(idPatient));
	    	// The total is not recomputed here; to store a calculated total, scoreSofa() or the
	    	// setter must run earlier in the same request, otherwise 0 is stored.
	    	sofa.setScoreSofa(this.scoreSofa);	    	
	    	sofa.setRespiracion(this.respiracion);
	    	sofa.setCoagulacion(this.coagulacion);
	    	sofa.setHigado(this.higado);
	    	sofa.setCardio(this.cardio);
	    	sofa.setSnc(this.snc);
	    	sofa.setRenal(this.renal);
	    	patientEjb.addSofaScore(sofa);
	    }
	   
	    /**
	     * Components are taken as set on this instance. For example, with respiracion=2,
	     * coagulacion=1 and the rest unset, calculateSOFA receives 2, 1, 0, 0, 0, 0. The result
	     * replaces scoreSofa, which saveScoreSofa() then reads.
	     */
	    public int scoreSofa(){
	    	System.err.println("SOFA ENTRO");
	    	
	    	scoreSofa=patientEjb.calculateSOFA(this.respiracion,this.coagulacion,this.higado,this.cardio,this.snc,this.renal);
	    	
	    	System.out.println("RESULTADO SOFA"+scoreSofa);
	    	
	    
	    	
			return scoreSofa;
	    }
	    
	    
}
