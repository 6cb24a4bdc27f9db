/*
 * Stateless EJB that stores, queries, updates and deletes a patient and the clinical records tied
 * to that patient (background, foci, treatments, measurements, cultures, images,
 * electrocardiograms, symptoms and SOFA scores) through one JPA EntityManager. Most per-patient
 * queries first load the Patient by id with em.find and then filter the child entity on that
 * instance. Updates and deletes reload the stored entity by id and change or remove that managed
 * copy, not the object the caller passed in. Linking a patient to the logged-in user goes through
 * UserEJB. The scoring methods at the end (filtration, SOFA, APACHE, Glasgow, Child) are pure
 * arithmetic on their arguments and touch no persistent state.
 */
package es.pelvefen.ei.sing.sepia.service;

import es.pelvefen.ei.sing.sepia.domain.Background;
import es.pelvefen.ei.sing.sepia.domain.Constants;
import es.pelvefen.ei.sing.sepia.domain.Cultures;
import es.pelvefen.ei.sing.sepia.domain.Electrocardiogram;
import es.pelvefen.ei.sing.sepia.domain.FocusControl;
import es.pelvefen.ei.sing.sepia.domain.FocusPatient;
import es.pelvefen.ei.sing.sepia.domain.FocusType;
import es.pelvefen.ei.sing.sepia.domain.Gasometry;
import es.pelvefen.ei.sing.sepia.domain.Image;
import es.pelvefen.ei.sing.sepia.domain.LaboratoryTest;
import es.pelvefen.ei.sing.sepia.domain.Lactato;
import es.pelvefen.ei.sing.sepia.domain.LiverFailure;
import es.pelvefen.ei.sing.sepia.domain.Measurements;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.Respiratory;
import es.pelvefen.ei.sing.sepia.domain.SOFA;
import es.pelvefen.ei.sing.sepia.domain.SkinAndSoftParts;
import es.pelvefen.ei.sing.sepia.domain.Status;
import es.pelvefen.ei.sing.sepia.domain.SubStatus;
import es.pelvefen.ei.sing.sepia.domain.Symptom;
import es.pelvefen.ei.sing.sepia.domain.Treatment;
import es.pelvefen.ei.sing.sepia.domain.TypeVasopressor;
import es.pelvefen.ei.sing.sepia.domain.Urinary;
import es.pelvefen.ei.sing.sepia.domain.User;

import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;

@Stateless
public class PatientEJB {

	/**
	 * Container-injected persistence context; entities returned by find or a query are managed
	 * within the current container transaction, so changes made through their setters are written
	 * when that transaction commits.
	 */
	@PersistenceContext
	private EntityManager em;
	
	/**
	 * Used only to get the logged-in user when a patient is linked to or unlinked from that user.
	 */
	@EJB
	private UserEJB userEjb;
	
	@Resource
	private SessionContext ctx;
	
	@EJB
	private SepiaRulesEJB sepiaRulesEjb; 

	public Patient getByIdPatient(int id) {
		// Looks up by primary key and returns null when no patient has this id; every per-patient
		// query and update below starts from this result.
		return em.find(Patient.class, id);
	}
	
	/**
	 * The DNI of a patient is its idPatient (see Patient.getDni).
	 */
	public Patient getByDni(String dni) {
		// The string must hold a decimal integer, otherwise Integer.parseInt throws
		// NumberFormatException before any lookup happens.
		return this.getByIdPatient(Integer.parseInt(dni));
	}
	
	public User getByIdUser(String login) {
		return em.find(User.class, login);
	}
	
	public FocusPatient getFocusId(int id) {
		return em.find(FocusPatient.class, id);
	}
	
	public FocusControl getRespiratory(int id) {
		return em.find(Respiratory.class, id);
	} 
	
	public void addPatient(Patient patient) {
		// Status and sub-status are always overwritten here, so whatever the caller set on the new
		// patient is replaced by active / vivo before the insert.
		patient.setStatus(Status.active);
		patient.setSubStatus(SubStatus.vivo);

		em.persist(patient);
	}

	public void addBackground(Background background) {
		em.persist(background);
	}

	public void addSofaScore(SOFA sofa) {
		em.persist(sofa);
	}

	public void addTreatment(Treatment treatment) {
		em.persist(treatment);
	}
	
	public void addContants(Constants cons) {
		em.persist(cons);
	}
	public void addBloodCulture(Cultures blood) {
		em.persist(blood);
	}
	public void addImage(Image image) {
		em.persist(image);
	}
	public void addLaboratory(LaboratoryTest supple) {
		em.persist(supple);
	}
	
	public void addLactato(Lactato lactato) {
		em.persist(lactato);
	}
	
	public void addElectro(Electrocardiogram electro) {
		em.persist(electro);
	}

	public List<Patient> searchByIdPatient(int id) {
		// The id is matched as text against the id turned into a string, so it is a substring
		// match: searching 12 returns patients 12, 112 and 1203.
		return em.createQuery("SELECT p FROM Patient p WHERE str(idPatient) LIKE :idPatient", Patient.class)
		.setParameter("idPatient", "%" + id + "%")
		.getResultList();
	}
	
	public List<Patient> searchPatientsActive(int id){
		// Same substring match on the id as searchByIdPatient, restricted to patients whose status
		// matches Status.active.
		return em.createQuery("SELECT p FROM Patient p WHERE status LIKE :active AND str(idPatient) LIKE :idPatient", Patient.class)
				.setParameter("active", Status.active)
				.setParameter("idPatient", "%" + id + "%")	
				.getResultList();
	}
	
	public Background getByPatientId(int id) {
		Patient p = this.getByIdPatient(id);
		
		// getSingleResult throws NoResultException when the patient has no background, which is
		// turned into null; more than one matching background makes it throw
		// NonUniqueResultException, which is not caught.
		try {
			return em
				.createQuery("SELECT c FROM Background c WHERE c.patient = :p", Background.class)
				.setParameter("p", p)
				.getSingleResult();
			
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public FocusPatient getFocusByIdPatient(int id) {
		Patient p = this.getByIdPatient(id);
		
		try {
			return em
				.createQuery("SELECT c FROM FocusPatient c WHERE c.patient = :p", FocusPatient.class)
				.setParameter("p", p)
				.getSingleResult();
			
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<Patient> getUnassignedPatients(User u) {
		try {
			// getResultList returns an empty list when nothing matches and does not throw
			// NoResultException, so this and the other list queries below give callers an empty
			// list rather than null for "no rows".
			return em
				.createQuery("SELECT c FROM Patient c WHERE :u NOT MEMBER OF c.users", Patient.class)
				.setParameter("u", u)
				.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<Patient> getAllPatientsByUser(User u) {
		try {
			return em
				.createQuery("SELECT c FROM Patient c WHERE :u MEMBER OF c.users", Patient.class)
				.setParameter("u", u)
				.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}

	public List<Patient> getAllPatientsActiveByUser(User u) {
		try {
			return em
				.createQuery("SELECT c FROM Patient c  WHERE c.status = 'active' AND :u MEMBER OF c.users", Patient.class)
				.setParameter("u", u)
				.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<Patient> getAllPatientsCloseByUser(User u) {
		try {
			return em
				.createQuery("SELECT c FROM Patient c  WHERE c.status = 'close' AND :u MEMBER OF c.users", Patient.class)
				.setParameter("u", u)
				.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public User getByLogin(String login) {		
		// Same primary-key lookup as getByIdUser; returns null for an unknown login.
		return em.find(User.class, login);
	}

	public List<Patient> getAllPatientsExa(String login) {
		
		// l is null when no user has this login.
		User l = this.getByLogin(login);
		try {
			return em
					.createQuery("SELECT u FROM Patient u WHERE u.patient = :l", Patient.class)
					.setParameter("l", l)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	
	public List<Treatment> getFluidTherapyPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			// Treatment rows of different kinds share one entity and are told apart by which
			// attribute is filled in; this one keeps rows whose fluidTherapy is set, while the
			// sibling queries filter on treatmentType, medicalAssessments, vasopressorType or
			// focusControlTreatment.
			return em
					.createQuery("SELECT t FROM Treatment t WHERE t.fluidTherapy IS NOT NULL AND t.patient = :p", Treatment.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}

	public List<Treatment> getAllTreatmentsPatient(int id) {
		Patient p = this.getByIdPatient(id);
		
		try {
			return em
					.createQuery("SELECT c FROM Treatment c WHERE c.patient = :p", Treatment.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}

	//REVISAR ESTA CONSULTA
	public List<Treatment> getTratP(int id) {
		Patient p = this.getByIdPatient(id); 
		try {
			return em
					.createQuery("SELECT c FROM Treatment c WHERE c.treatmentType IS NOT NULL AND c.patient = :p", Treatment.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<SOFA> getCurrentPatientSOFA(int id) {
		Patient p = this.getByIdPatient(id);
		
		try {
			// Only SOFA rows with a stored scoreSofa are returned; getValuesOfSofa returns every
			// SOFA row of the patient, with or without a score.
			return em
					.createQuery("SELECT c FROM SOFA c WHERE c.scoreSofa IS NOT NULL AND c.patient = :p", SOFA.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	//REVISAR
	public List<Measurements> getValuesForCalculateSOFA(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			// Restricts the polymorphic Measurements query to the two subtypes named in TYPE and
			// to rows whose dateMeasure is later than startDate, in ascending date order.
			return em
					.createQuery("SELECT m FROM Measurements m WHERE (TYPE(m) = ConstantsTest OR TYPE(m) = LaboratoryTest)"
								+ " AND dateMeasure > startDate AND m.patient = :p ORDER BY dateMeasure", Measurements.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	public List<Treatment> getMedicalAssessmentsPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			return em
					.createQuery("SELECT m FROM Treatment m WHERE m.medicalAssessments IS NOT NULL AND m.patient = :p", Treatment.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<Treatment> getVasopressoresPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			return em
					.createQuery("SELECT v FROM Treatment v WHERE v.vasopressorType IS NOT NULL AND v.patient = :p", Treatment.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<Treatment> getFocusControlTreatmentPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			return em
					.createQuery("SELECT f FROM Treatment f WHERE f.focusControlTreatment IS NOT NULL AND f.patient = :p", Treatment.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<SOFA> getValuesOfSofa(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			return em
					.createQuery("SELECT c FROM SOFA c WHERE c.patient = :p", SOFA.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	//revisar
	
	public Lactato updateLactato(Lactato l) {
		// The id must belong to an existing Lactato row: a missing row makes toUpdate null and the
		// setter throws NullPointerException, and a row of another Measurements subtype fails the
		// cast. Only the lactate value is copied; because toUpdate is managed, the change is
		// written at commit without a merge.
		Lactato toUpdate = (Lactato) this.getMeasureById(l.getIdMeasure());

		toUpdate.setLactato(l.getLactato());

		return toUpdate;
	}
	
	public Constants updateConstant(Constants c) {
		// Same pattern as updateLactato: reload the managed Constants by id and copy every
		// vital-sign, ventilation and vasopressor field from the argument, so a null field in c
		// overwrites the stored value with null.
		Constants toUpdate = (Constants) this.getMeasureById(c.getIdMeasure());

		toUpdate.setTemperatura(c.getTemperatura());
		toUpdate.setSystolicBloodPressure(c.getSystolicBloodPressure());
		toUpdate.setDiastolicBloodPressure(c.getDiastolicBloodPressure());
		toUpdate.setAverageBloodPressure(c.getAverageBloodPressure());
		toUpdate.setHeartRate(c.getHeartRate());
		toUpdate.setBreathingRate(c.getBreathingRate());
		toUpdate.setPointsGlasgow(c.getPointsGlasgow());
		toUpdate.setArterialSaturation(c.getArterialSaturation());
		toUpdate.setFioAmbient(c.getFioAmbient());
		toUpdate.setAmbientAir(c.getAmbientAir());
		toUpdate.setDiuresis(c.getDiuresis());
		toUpdate.setNasalGoggles(c.getNasalGoggles());
		toUpdate.setvMask(c.getvMask());
		toUpdate.setNonInvasiveMV(c.getNonInvasiveMV());
		toUpdate.setInvasiveMV(c.getInvasiveMV());
		toUpdate.setVasopressor(c.getVasopressor());
		toUpdate.setDose(c.getDose());
		toUpdate.setTypeVasopressor(c.getTypeVasopressor());

		return toUpdate;
	}

	public LaboratoryTest updateLaboratory(LaboratoryTest l) {
		// Copies every blood-count, biochemistry, coagulation and gasometry field from l onto the
		// managed row; the id must refer to a LaboratoryTest or the cast fails.
		LaboratoryTest toUpdate = (LaboratoryTest) this.getMeasureById(l.getIdMeasure());

		toUpdate.setLeukocytes(l.getLeukocytes());
		toUpdate.setNeutrophils(l.getNeutrophils());
		toUpdate.setLymphocytes(l.getLymphocytes());
		toUpdate.setPlatelets(l.getPlatelets());
		toUpdate.setHemoglobin(l.getHemoglobin());
		toUpdate.setHematocrit(l.getHematocrit());
		toUpdate.setCreatinine(l.getCreatinine());
		toUpdate.setUrea(l.getUrea());
		toUpdate.setBilirubin(l.getBilirubin());
		toUpdate.setGlucose(l.getGlucose());
		toUpdate.setSodium(l.getSodium());
		toUpdate.setPotassium(l.getPotassium());
		toUpdate.setCloro(l.getCloro());
		toUpdate.setTp(l.getTp());
		toUpdate.setTpta(l.getTpta());
		toUpdate.setProcalcitonin(l.getProcalcitonin());
		toUpdate.setGasometry(l.getGasometry());
		toUpdate.setpO(l.getpO());
		toUpdate.setpH(l.getpH());
		toUpdate.setpCO(l.getpCO());
		toUpdate.setHCO(l.getHCO());
		toUpdate.setABE(l.getABE());

		return toUpdate;
	}
	
	public List<Lactato> getLactatoPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			// Keeps only Lactato rows that have a lactate value.
			return em
					.createQuery("SELECT f FROM Lactato f WHERE f.lactato IS NOT NULL AND f.patient = :p", Lactato.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<Constants> getConstantsPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			return em
					.createQuery("SELECT f FROM Constants f WHERE f.patient = :p", Constants.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<LaboratoryTest> getLaboratoryPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			return em
					.createQuery("SELECT f FROM LaboratoryTest f WHERE f.patient = :p", LaboratoryTest.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<Measurements> getMeasuresPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			// Returns the patient's measurements whose lactato attribute is null.
			return em
					.createQuery("SELECT c FROM Measurements c WHERE c.lactato IS NULL AND c.patient = :p", Measurements.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<FocusPatient> getListFocusPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			return em
					.createQuery("SELECT c FROM FocusPatient c WHERE c.patient = :p", FocusPatient.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public Treatment getTreatById(int id) {
		return em.find(Treatment.class, id);

	}

	public LaboratoryTest getSuppleById(int id) {
		return em.find(LaboratoryTest.class, id);

	}
	
	public Constants getConstantsById(int id) {
		return em.find(Constants.class, id);
		
	}
	
	public Lactato getLactatoById(int id) {
		return em.find(Lactato.class, id);
	}
	
	public Cultures getBloodById(int id) {
		return em.find(Cultures.class, id);
	}

	public Gasometry getGasometryId(int id) {
		return em.find(Gasometry.class, id);
	}

	public Image getImageId(int id) {
		return em.find(Image.class, id);
		
	}

	public Cultures getCultureId(int id) {
		return em.find(Cultures.class, id);
		
	}
	
	public SOFA getSofaId(int id) {
		return em.find(SOFA.class, id);
	}
	
	public Measurements getMeasureById(int id) {
		return em.find(Measurements.class, id);
	}
	
	public FocusPatient getFocusPatient(int id) {
		return em.find(FocusPatient.class, id);
	}
	
	public Background getFullBackground(int idPatient) {
		// Fetch joins load the background's collections and its allergy and EPOC details in one
		// query; each row is an Object[] of background, allergy info and EPOC, and the query is
		// untyped, hence the raw list.
		List<Object[]> backgrounds = em.createQuery(
				"SELECT b, ai, ep FROM Background b"
				+ " LEFT JOIN FETCH b.inmunodepresion"
				+ " LEFT JOIN FETCH b.inmunosupresion"
				+ " LEFT JOIN FETCH b.preResultsMicro"
				+ " LEFT JOIN b.alergyInfo ai LEFT JOIN FETCH ai.alergyType"
				+ " LEFT JOIN FETCH ai.tolerance"
				+ " LEFT JOIN b.epoc ep LEFT JOIN FETCH ep.riskPseudo"
				+ " WHERE b.patient.idPatient = :idPatient")
		.setParameter("idPatient", idPatient)
		.getResultList();
		
		// No background for this patient id yields null rather than an exception.
		if (backgrounds.size() == 0) {
			return null;
		} else {
			// Fetch-joined collections can repeat the same background across several rows, so only
			// the first element of the first row is returned.
			return (Background) backgrounds.get(0)[0];
		}
	}
		
	public List<Image> getImagesPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			return em
					.createQuery("SELECT i FROM Image i WHERE i.patient = :p", Image.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<FocusPatient> getAllFocusPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try { 
			return em
					.createQuery("SELECT f FROM FocusPatient f WHERE f.patient = :f", FocusPatient.class)
					.setParameter("f", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	public List<Electrocardiogram> getElectrosPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			return em
					.createQuery("SELECT e FROM Electrocardiogram e WHERE e.patient = :p", Electrocardiogram.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}

	public List<Symptom> getSymptomsPatient(int id) {
		Patient p = this.getByIdPatient(id);
		// Unlike the sibling queries there is no try block; an empty list comes back when the
		// patient has no symptoms.
		return em
				.createQuery("SELECT s FROM Symptom s WHERE s.patient = :p", Symptom.class)
				.setParameter("p", p)
				.getResultList();
	}
	
	public List<Cultures> getCulturesPatient(int id) {
		Patient p = this.getByIdPatient(id);
		try {
			return em
					.createQuery("SELECT c FROM Cultures c WHERE c.patient = :p", Cultures.class)
					.setParameter("p", p)
					.getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}

	//REVISAR
	
	public LaboratoryTest getFullSuppleTest(int id) {
		return em.find(LaboratoryTest.class, id);
	}

	public void removePatient(Patient p) {
		// em.remove needs a managed instance, so the entity is reloaded by id; a detached object
		// passed in could not be removed directly. The same reload precedes each remove below.
		p = this.getByIdPatient(p.getIdPatient());
		em.remove(p);
	}
	
	public void removeTreatmentId(Treatment t) {
		t = this.getTreatById(t.getId());
		em.remove(t);
	}
	
	public void removeMeasureId(Measurements m) {
		
		m = this.getMeasureById(m.getIdMeasure());
		em.remove(m);
	}
	public void addPatientId(Patient p) {
		p = this.getByIdPatient(p.getIdPatient());
		// Adds the logged-in user to the patient's users, which is what getAllPatientsByUser and
		// getUnassignedPatients test with MEMBER OF.
		p.addUser(userEjb.getLoggedUser());
		em.merge(p);
	}

	public void removePatientToMyUser(Patient p) {
		p = this.getByIdPatient(p.getIdPatient());
		// Reverse of addPatientId: drops the logged-in user from the patient's users so the
		// patient shows up again in getUnassignedPatients for that user.
		p.removeUser(userEjb.getLoggedUser());
		em.merge(p);
	}

	public void removeCultureId(Cultures c) {
		c = this.getCultureId(c.getIdCulture());
		em.remove(c);
	}
	
	public void removeSofa(SOFA s) {
		s = this.getSofaId(s.getId());
		em.remove(s);
	}
	
	public void removeImageId(Image i) {
		i = this.getImageId(i.getIdImage());
		em.remove(i);
	}
	public void removeElectroId(Electrocardiogram e) {
		e = em.find(Electrocardiogram.class, e.getIdElectro());
		em.remove(e);
	}
	
	public Symptom getSympById(int id) {
		return em.find(Symptom.class, id);
	}
	
	public void removeSymptom(int id) {
		Symptom toRemove = this.getSympById(id);
		em.remove(toRemove);
	}

	public void removeTreatment(int id) {
		Treatment toRemove = this.getTreatById(id);
		em.remove(toRemove);
	}
	
	public void removeCulture(int id) {
		Cultures toRemove = this.getCultureId(id);
		em.remove(toRemove);
	}
	
	public void removeImage(int id) {
		Image toRemove = this.getImageId(id);
		em.remove(toRemove);
	}

	public void removeMeasure(int id) {
		Measurements toRemove = this.getMeasureById(id);
		em.remove(toRemove);
	}

	public void updatePatient(Patient p) {
		
		// Only the demographic fields below are copied; status, sub-status, discharge data and
		// rule flags are changed by updateStatusPatient and activeResRules instead.
		Patient toUpdate = this.getByIdPatient(p.getIdPatient());

		toUpdate.setName(p.getName());
		toUpdate.setLastname(p.getLastname());
		toUpdate.setAlias(p.getAlias());
		toUpdate.setBirthdate(p.getBirthdate());
		toUpdate.setTimestamp(p.getTimestamp());
		toUpdate.setGender(p.getGender());
		toUpdate.setWeight(p.getWeight());
		toUpdate.setHeight(p.getHeight());

		em.merge(toUpdate);
	}
	
	public void activeResRules(Patient patient) {
		Patient toUpdate = this.getByIdPatient(patient.getIdPatient());
		toUpdate.setActiveDateResuc(patient.getActiveDateResuc());
		// Turning the rules on always sets the flag to true and takes the activation date from the
		// argument; nothing here sets it back to false.
		toUpdate.setActiveResucRules(true);
		em.merge(toUpdate);
	}

	public void updateStatusPatient(Patient p) {

		// Copies only the closing-related fields (status, sub-status, message, discharge date),
		// leaving demographics untouched.
		Patient toUpdate = this.getByIdPatient(p.getIdPatient());

		toUpdate.setStatus(p.getStatus());
		toUpdate.setSubStatus(p.getSubStatus());
		toUpdate.setStatusMessage(p.getStatusMessage());
		toUpdate.setDischargeDate(p.getDischargeDate());

		em.merge(toUpdate);
	}

	public void updateTreatment(Treatment t) {

		// Only the type, date and dose are copied, so attributes that mark other treatment kinds
		// (vasopressor, fluid therapy, focus control) keep their stored values.
		Treatment toUpdate = this.getTreatById(t.getId());

		if (toUpdate != null) {
			toUpdate.setTreatmentType(t.getTreatmentType());
			toUpdate.setDateTreatment(t.getDateTreatment());
			toUpdate.setDose(t.getDose());
		}
		em.merge(toUpdate);
	}

	public void updateTreatmentVasopressor(Treatment t) {

		// Vasopressor variant: copies the vasopressor type and date, not the dose.
		Treatment toUpdate = this.getTreatById(t.getId());
		
		if (toUpdate != null) {
			toUpdate.setVasopressorType(t.getVasopressorType());
			toUpdate.setDateTreatment(t.getDateTreatment());
		}
		em.merge(toUpdate);
	}
	
	public void updateTreatmentFluid(Treatment t) {

		// Fluid-therapy variant: copies the fluid, date and dose.
		Treatment toUpdate = this.getTreatById(t.getId());
		
		if (toUpdate != null) {
			toUpdate.setFluidTherapy(t.getFluidTherapy());
			toUpdate.setDateTreatment(t.getDateTreatment());
			toUpdate.setDose(t.getDose());
		}
		em.merge(toUpdate);
	}
	
	public void updateTreatmentFocusControl(Treatment t) {

		// Focus-control variant: copies the focus-control treatment, surgery type and date.
		Treatment toUpdate = this.getTreatById(t.getId());
		
		if (toUpdate != null) {
			toUpdate.setFocusControlTreatment(t.getFocusControlTreatment());
			toUpdate.setTypeSurgeryControl(t.getTypeSurgeryControl());
			toUpdate.setDateTreatment(t.getDateTreatment());
		}
		em.merge(toUpdate);
	}
	
	public void updateSymptom(Symptom s) {

		// Copies the date and type of the symptom onto the stored row found by the same id.
		Symptom toUpdate = this.getSympById(s.getId());

		if (toUpdate != null) {
			toUpdate.setDateSymptom(s.getDateSymptom());
			toUpdate.setSymptomType(s.getSymptomType());
		}
		em.merge(toUpdate);
	}

	public void updateImage(Image i) {

		// Copies the image and its cardiac output, date, ITV and ventricular function onto the
		// stored row.
		Image toUpdate = this.getImageId(i.getIdImage());

		if (toUpdate != null) {
			toUpdate.setImage(i.getImage());
			toUpdate.setCardiacOutput(i.getCardiacOutput());
			toUpdate.setDateImage(i.getDateImage());
			toUpdate.setITV(i.getITV());
			toUpdate.setVentricularFunction(i.getVentricularFunction());
		}
		em.merge(toUpdate);
	}

	public void updateCultures(Cultures c) {
		
		// Copies the culture result, date, flu A flag, microorganisms and Gram stain onto the
		// stored row.
		Cultures toUpdate = this.getCultureId(c.getIdCulture());

		if (toUpdate != null) {
			toUpdate.setCultures(c.getCultures());
			toUpdate.setDateCulture(c.getDateCulture());
			toUpdate.setGripeA(c.getGripeA());
			toUpdate.setMicroorganisms(c.getMicroorganisms());
			toUpdate.setTincionGram(c.getTincionGram());
		}
		em.merge(toUpdate);
	}

	public void updateBackground(Background b) {
		// The stored background is found through the patient's id, not the background's own id, so
		// b.getPatient() must be set.
		Background toUpdate = this.getByPatientId(b.getPatient().getIdPatient());

		if (toUpdate != null) {
			toUpdate.setPatient(b.getPatient());
			// The incoming allergy, EPOC, surgery and chronic renal objects take the ids of the
			// stored ones before being attached, so they refer to the same rows; both sides must
			// have these four parts non-null or a NullPointerException is thrown.
			b.getAlergyInfo().setId(toUpdate.getAlergyInfo().getId());
			toUpdate.setAlergyInfo(b.getAlergyInfo());
			b.getEpoc().setId(toUpdate.getEpoc().getId());
			toUpdate.setEpoc(b.getEpoc());
			b.getSurgery().setId(toUpdate.getSurgery().getId());
			toUpdate.setSurgery(b.getSurgery());
			b.getChronicRenal().setId(toUpdate.getChronicRenal().getId());
			toUpdate.setChronicRenal(b.getChronicRenal());
			// These attributes are copied as they are, with no id carried over.
			toUpdate.setLiverFailure(b.getLiverFailure());
			toUpdate.setInmunodepresion(b.getInmunodepresion());
			toUpdate.setInmunosupresion(b.getInmunosupresion());
			toUpdate.setMellitusDiabetes(b.getMellitusDiabetes());
			toUpdate.setLiverCirrhosis(b.getLiverCirrhosis());
			toUpdate.setRecentIncome(b.getRecentIncome());
			toUpdate.setRecentAntibio(b.getRecentAntibio());
			toUpdate.setContainsPreMicroResult(b.getContainsPreMicroResult());
			toUpdate.setInstPatient(b.getInstPatient());
			toUpdate.setPreResultsMicro(b.getPreResultsMicro());
			toUpdate.setPregnancy(b.getPregnancy());
		}
		em.merge(toUpdate);
	}
	
	public void addFocus(FocusPatient focus) {
		em.persist(focus);
	}
	
	public void updatePlace(Patient p) {
		// Only the place of acquisition is copied from p.
		Patient toUpdate = em.find(Patient.class, p.getIdPatient());
		if (toUpdate != null) {
			toUpdate.setPlaceAcquisition(p.getPlaceAcquisition());
		}
		em.merge(toUpdate);
	}
	
	public void updateFocus(FocusPatient p, Boolean value, Boolean flueSuspectedA) {
		// A fresh FocusPatient is built and persisted, so each call adds a new focus row for the
		// patient and p itself is left as it is.
		FocusPatient toUpdate = new FocusPatient();
		
		// Respiratory focus: value is stored as pleural effusion and flueSuspectedA as the flu A
		// suspicion; flueSuspectedA is used only in this branch.
		if(p.getFocusType().isOfType(FocusType.respiratory)) {
			//pneumonia respiratory
			Respiratory r = new Respiratory();
			r.setPleuralEffusion(value);
			r.setFlueSuspectedA(flueSuspectedA);
			toUpdate.setFocusControl(r);
		}
		
		// Urinary focus: value is stored as obstructive uropathy.
		if (p.getFocusType().isOfType(FocusType.urinary)) {
			//urinario
			Urinary u = new Urinary();
			u.setObstructiveUropathy(value);
			toUpdate.setFocusControl(u);
		}
		
		// Skin and soft-tissue focus: value is stored as necrotizing fasciitis; the else-if that
		// follows belongs to this if only.
		if (p.getFocusType().isOfType(FocusType.skinAndSoftParts)) {
			//piel y partes blandas
			SkinAndSoftParts s = new SkinAndSoftParts();
			s.setNecrotizingFasciitis(value);
			toUpdate.setFocusControl(s);
		} 
		
		else if (p.getFocusType().isOfType(FocusType.focusUnknown) ||
				p.getFocusType().isOfType(FocusType.febrileNeutropenia) ||
				p.getFocusType().isOfType(FocusType.meningitis) ||
				p.getFocusType().isOfType(FocusType.abdomen) ||
				p.getFocusType().isOfType(FocusType.peritonitis) ||
				p.getFocusType().isOfType(FocusType.viaBiliar) || 
				p.getFocusType().isOfType(FocusType.abscess) ||
				p.getFocusType().isOfType(FocusType.mediastinitis) || 
				p.getFocusType().isOfType(FocusType.brainAbscess)){ 
			
			// The focus types listed above carry no focus-control details.
			toUpdate.setFocusControl(null);
		}
		
		// Date, patient and type always come from p, whatever branch was taken.
		toUpdate.setDateFocus(p.getDateFocus());
		toUpdate.setPatient(p.getPatient());
		toUpdate.setFocusType(p.getFocusType());

		em.persist(toUpdate);
		}
	
	// calculo filtrado glomerular
	public double calculateFiltration(double fgEstimado, int edad, boolean razaNegra, boolean mujer ) {
		// The result is 186 × creatinine^-1.154 × age^-0.203, times 1.21 when razaNegra and times
		// 0.742 when mujer. Example: creatinine 1.0 and age 50 give 186 × 1 × 0.452 ≈ 84.07 for a
		// man who is not black, and ≈ 62.38 for a woman who is not black.
		double resultado = 0;
		double potCreatinina = -1.154;
		double potEdad = -0.203;
		
		if ((!(razaNegra)) && (!(mujer))) {
			// Math.rint(x * 1000) / 1000 rounds to three decimals, e.g. 84.0664 becomes 84.066.
			return resultado = Math.rint((186.0 * ((Math.pow(fgEstimado, potCreatinina)) * (Math.pow(edad, potEdad)))) * 1000d) / 1000d;
		
		} else if (razaNegra && !mujer) {
			return resultado = Math.rint(186.0 * ((Math.pow(fgEstimado, potCreatinina)) * (Math.pow(edad, potEdad)) * 1.21) * 1000d) / 1000d;
		} 
		else if (razaNegra && mujer) {			
			return resultado = Math.rint(186.0 * ((Math.pow(fgEstimado, potCreatinina)) * (Math.pow(edad, potEdad)) * 1.21 * 0.742) * 1000d) / 1000d;
		}
		else if (!(razaNegra) && mujer) {
			return resultado = Math.rint(186.0 * ((Math.pow(fgEstimado, potCreatinina)) * (Math.pow(edad, potEdad)) * 0.742) * 1000d) / 1000d;
		}
		System.out.println(resultado);
		return resultado;
	}
	
	//calculo automatico de SOFA
	public int calculateSOFAAuto(float respiracionConstant, float plaquetasLab, float bilirrubinaLab, float cardioConstant, TypeVasopressor vasopressor, 
			float doseVasopressor, int glasgowConstant, float creatitinaLab) {
		
		//crear points del SOFA
		int pointsRes = 0;
		// Each organ system gets 0–4 points from the raw value passed in and the six are summed,
		// so the total lies between 0 and 24.
		int pointsCoag = 0;
		int pointsHigado = 0;
		int pointsCardio = 0;
		int pointsSNC = 0;
		int pointsRenal = 0;
		int pointsSOFA = 0; 
		
		if (respiracionConstant > 400) {
			pointsRes += 0;
		} else if (respiracionConstant < 100 && respiracionConstant < 67){
			pointsRes += 4;
		} else if (respiracionConstant < 200) {
			pointsRes += 3;
		} else if (respiracionConstant < 300) {
			pointsRes += 2;
		} else if (respiracionConstant < 400) {
			pointsRes += 1;
		}
		
		// Example: 45 platelets fails the first two tests and passes < 50, giving 3 points.
		if (plaquetasLab > 150) {
			pointsCoag += 0;
		} else if (plaquetasLab < 20) {
			pointsCoag += 4;
		} else if (plaquetasLab < 50) {
			pointsCoag += 3;
		} else if (plaquetasLab < 100) {
			pointsCoag += 2;
		} else if (plaquetasLab < 150) {
			pointsCoag += 1;
		}
		
		// Example: bilirubin 1.5 is above 1.2 and below 2.0, giving 1 point; 12.0 and above gives
		// 4.
		if (bilirrubinaLab <= 1.2) {
			pointsHigado += 0;
		} else if(bilirrubinaLab > 1.2 && bilirrubinaLab < 2.0) {
			pointsHigado += 1;
		} else if(bilirrubinaLab >= 2.0 && bilirrubinaLab < 6.0) {
			pointsHigado += 2;
		} else if(bilirrubinaLab >= 6.0 && bilirrubinaLab < 12.0) {
			pointsHigado += 3;
		} else if(bilirrubinaLab >= 12.0) {
			pointsHigado += 4;
		}
		
		// && binds tighter than ||, so each line is one drug-and-dose test. Example:
		// cardioConstant 65 with noradrenalina at 0.2 gives 4, the same at 0.05 gives 3, and a
		// null vasopressor matches no drug test and falls through to the last branch, giving 1.
		if (cardioConstant >= 70) {
			pointsCardio += 0;
		} else if (TypeVasopressor.dopamina.equals(vasopressor) && doseVasopressor > 15 || 
				TypeVasopressor.adrenalina.equals(vasopressor) && doseVasopressor > 0.1 || 
				TypeVasopressor.noradrenalina.equals(vasopressor) && doseVasopressor > 0.1) {
			pointsCardio += 4;
		} else if (TypeVasopressor.dopamina.equals(vasopressor) && doseVasopressor >= 5.1 && doseVasopressor <= 15 || 
				TypeVasopressor.adrenalina.equals(vasopressor) && doseVasopressor <= 0.1 || 
				TypeVasopressor.noradrenalina.equals(vasopressor) && doseVasopressor <= 0.1) {
			pointsCardio += 3;
		} else if (TypeVasopressor.adrenalina.equals(vasopressor) || TypeVasopressor.dopamina.equals(vasopressor) || (TypeVasopressor.noradrenalina.equals(vasopressor) && doseVasopressor < 5.0f)) {
			pointsCardio += 2;
		} else if (cardioConstant < 70) {
			pointsCardio += 1;
		}
		
		// Example: Glasgow 11 gives 2 points and 15 gives 0.
		if (glasgowConstant == 15) {
			pointsSNC += 0;
		} else if(glasgowConstant == 13 || glasgowConstant == 14) {
			pointsSNC += 1;
		} else if (glasgowConstant >= 10 && glasgowConstant <= 12) {
			pointsSNC += 2;
		} else if (glasgowConstant >= 6 && glasgowConstant <= 9) {
			pointsSNC += 3;
		} else if (glasgowConstant < 6) {
			pointsSNC += 4;
		}
		
		// Example: creatinine 2.5 gives 2 points and 5.0 or more gives 4.
		if (creatitinaLab < 1.2) {
			pointsRenal += 0;
		} else if (creatitinaLab >= 1.2 && creatitinaLab <= 1.9) {
			pointsRenal += 1;
		} else if (creatitinaLab>= 2.0 && creatitinaLab <= 3.4) {
			pointsRenal += 2;
		} else if (creatitinaLab >= 3.5 && creatitinaLab <= 4.9) {
			pointsRenal += 3;
		} else if (creatitinaLab >= 5.0) {
			pointsRenal += 4;
		}
		
		// Example: respiratory 2, coagulation 3, liver 1, cardiovascular 4, nervous system 2 and
		// renal 2 add up to a SOFA of 14.
		pointsSOFA = pointsRes + pointsCoag + pointsHigado + pointsCardio + pointsSNC + pointsRenal;
		System.out.println("SOFA autoo" + pointsSOFA);
		return pointsSOFA;
	}
	
	//calculo manual de SOFA
	public int calculateSOFA(int respiracion, int coagulacion, int higado, int cardio, int snc, int renal) {
	        //crear points del SOFA
			int pointsRes = 0;
			// Each argument is a category code from 1 to 5 that maps to 0–4 points; any other code
			// adds nothing. Example: (1, 2, 3, 4, 5, 1) gives 0 + 1 + 2 + 3 + 4 + 0 = 10.
			int pointsCoag = 0;
			int pointsHigado = 0;
			int pointsCardio = 0;
			int pointsSNC = 0;
			int pointsRenal = 0;
			int pointsSOFA = 0; 
			
			if (respiracion == 1) {
				pointsRes += 0;
			} else if (respiracion == 2) {
				pointsRes += 1;
			} else if (respiracion == 3) {
				pointsRes += 2;
			} else if (respiracion == 4) {
				pointsRes += 3;
			} else if (respiracion == 5){
				pointsRes += 4;
			}
			
			if (coagulacion == 1) {
				pointsCoag += 0;
			} else if (coagulacion == 2) {
				pointsCoag += 1;
			} else if (coagulacion == 3) {
				pointsCoag += 2;
			} else if (coagulacion == 4) {
				pointsCoag += 3;
			} else if (coagulacion == 5) {
				pointsCoag += 4;
			}
			
			if (higado == 1) {
				pointsHigado += 0;
			} else if(higado == 2) {
				pointsHigado += 1;
			} else if(higado == 3) {
				pointsHigado += 2;
			} else if(higado == 4) {
				pointsHigado += 3;
			} else if(higado == 5) {
				pointsHigado += 4;
			}
			
			if (cardio == 1) {
				pointsCardio += 0;
			} else if (cardio == 2) {
				pointsCardio += 1;
			} else if (cardio == 3) {
				pointsCardio += 2;
			} else if (cardio == 4) {
				pointsCardio += 3;
			} else if (cardio == 5) {
				pointsCardio += 4;
			}
			
			if (snc == 1) {
				pointsSNC += 0;
			} else if(snc == 2) {
				pointsSNC += 1;
			} else if (snc == 3) {
				pointsSNC += 2;
			} else if (snc == 4) {
				pointsSNC += 3;
			} else if (snc == 5) {
				pointsSNC += 4;
			}
			
			if (renal == 1) {
				pointsRenal += 0;
			} else if (renal == 2) {
				pointsRenal += 1;
			} else if (renal == 3) {
				pointsRenal += 2;
			} else if (renal == 4) {
				pointsRenal += 3;
			} else if (renal == 5) {
				pointsRenal += 4;
			}
			
			pointsSOFA = pointsRes + pointsCoag + pointsHigado + pointsCardio + pointsSNC + pointsRenal;
			System.out.println("SOFA" + pointsSOFA);
			return pointsSOFA;
		}
	
	public int calculateAPACHE(int tRectal, int pam, int freCard, int freResp, int oxig, int phArterial, int naPlas, 
			int kPlas, int creat, int hematrocito, int leucocitos, int enfCro, int gcs, int edad) {
		
		// Every physiological argument is a category code, mostly 1 to 9 with 5 as the normal
		// band; a code with no matching branch adds 0 points. Age codes 1 to 5 map to 0, 2, 3, 5
		// and 6 points.
		int pointsApache = 0;
		int pointsAps = 0;
		// Starts at 15 and later has gcs subtracted, so a Glasgow of 15 adds 0 and a Glasgow of 8
		// adds 7.
		int pointsGCS = 15;
		int pointsEdad = 0;
		int pointsEnfPrevia = 0;

		//Escala fisiologica aguda de la parte del Apache
		if (tRectal == 1 || tRectal == 9) {
			pointsAps += 4;
		} else if(tRectal == 8) {
			pointsAps += 3;
		} else if (tRectal == 3 || tRectal == 7) {
			pointsAps +=2;
		} else if (tRectal == 4 || tRectal == 6) {
			pointsAps+=1;
		} else if(tRectal == 5) {
			pointsAps+=0;
		} 
	
		if (pam == 1 || pam == 9) {
			pointsAps += 4;
		} else if (pam == 2) {
			pointsAps += 3;
		} else if(pam == 3 || pam == 7) {
			pointsAps += 2;
		} else if(pam == 5) {
			pointsAps += 0;
		}
		
		if (freCard == 1 || freCard == 9) {
			pointsAps += 4;
		} else if (freCard == 2 || freCard == 8){
			pointsAps += 3;
		} else if(freCard == 3 || freCard == 7) {
			pointsAps += 2;
		} else if(freCard == 5) {
			pointsAps += 0;
		}
		
		if (freResp == 1 || freResp == 9) {
			pointsAps += 4;
		} else if (freResp == 2) {
			pointsAps += 3;
		} else if(freResp == 7) {
			pointsAps += 2;
		}  else if(freResp == 4 || freResp == 6) {
			pointsAps += 1;
		} else if(freResp == 5) {
			pointsAps += 0;
		}
		
		if (oxig == 1 || oxig == 9) {
			pointsAps += 4;
		} else if (oxig == 2 || oxig == 8) {
			pointsAps += 3;
		} else if (oxig == 3) {
			pointsAps += 2;
		} else if (oxig == 6) {
			pointsAps += 1;
		} else if (oxig == 5) {
			pointsAps += 0;
		}
		
		if (phArterial == 1 || phArterial == 9) {
			pointsAps += 4;
		} else if (phArterial == 2 || phArterial == 8) {
			pointsAps += 3;
		} else if (phArterial == 7) {
			pointsAps += 2;
		} else if (phArterial == 4) {
			pointsAps += 1;
		} else if (phArterial == 5) {
			pointsAps += 0;
		}
		
		if (naPlas == 1 || naPlas == 9) {
			pointsAps += 4;
		} else if (naPlas == 2 || naPlas == 8) {
			pointsAps += 3;
		} else if (naPlas == 3 || naPlas == 7) {
			pointsAps += 2;
		} else if (naPlas == 4) {
			pointsAps += 1;
		} else if (naPlas == 5) {
			pointsAps += 0;
		}
		
		if (kPlas == 1 || kPlas == 9) {
			pointsAps += 4;
		} else if (kPlas == 2) {
			pointsAps += 3;
		} else if (kPlas == 7) {
			pointsAps += 2;
		} else if (kPlas == 4 || kPlas == 6) {
			pointsAps += 1;
		} else if (kPlas == 5) {
			pointsAps += 0;
		}
		
		if (creat == 1 || creat == 9) {
			pointsAps += 4;
		} else if (creat == 2) {
			pointsAps += 3;
		} else if (creat == 3 || creat == 7) {
			pointsAps += 2;
		} else if (creat == 5) {
			pointsAps += 0;
		}
		
		if (hematrocito == 1 || hematrocito == 9) {
			pointsAps += 4;
		} else if (hematrocito == 3 || hematrocito == 7) {
			pointsAps += 2;
		} else if (hematrocito == 4) {
			pointsAps += 1;
		} else if (hematrocito == 5) {
			pointsAps += 0;
		}
		
		if (leucocitos == 1 || leucocitos == 9) {
			pointsAps += 4;
		} else if (leucocitos == 3 || leucocitos == 7) {
			pointsAps += 2;
		} else if (leucocitos == 4) {
			pointsAps += 1;
		} else if (leucocitos == 5) {
			pointsAps += 0;
		}
		
		//points de la edad
		if (edad == 1) {
			pointsEdad += 0;
		} else if (edad == 2) {
			pointsEdad += 2;
		} else if (edad == 3) {
			pointsEdad += 3;
		} else if (edad == 4) {
			pointsEdad += 5;
		} else if (edad == 5) {
			pointsEdad += 6;
		}
		
		//coma glasgow
		pointsGCS -= gcs;
		
		// Any value other than 1 for enfCro, including 0, adds 5 points instead of 2.
		if (enfCro == 1) {
			pointsEnfPrevia += 2;
		} else {
			pointsEnfPrevia += 5;
		}	
			
		// Example: every physiological code 5, age code 1, gcs 15 and enfCro 1 give 0 + 0 + 0 + 2
		// = 2.
		pointsApache = pointsAps + pointsGCS + pointsEdad + pointsEnfPrevia;
		
		return pointsApache;
	}

	//calculo prueba de glasgow
	public int calculateComaGlasgowTest(int pointsRespOcular, int pointsRespVerbal, int pointsRespMotor) {
		
		// The value returned is the plain sum of the three component scores as passed in; e.g.
		// ocular 4, verbal 5 and motor 6 give 15, and 1, 1 and 1 give 3.
		int pointsGlas = 0;
		
		if (pointsRespOcular == 4) {
			pointsGlas += 4;
		} else if (pointsRespOcular == 3) {
			pointsGlas += 3;
		} else if(pointsRespOcular == 2) {
			pointsGlas += 2;
		} else if(pointsRespOcular == 1) {
			pointsGlas += 1;
		} 
		
		if (pointsRespVerbal == 5){
			pointsGlas +=5;
		} else if (pointsRespVerbal == 4) {
			pointsGlas += 4;
		} else if (pointsRespVerbal == 3) {
			pointsGlas += 3;
		} else if (pointsRespVerbal == 2){
			pointsGlas += 2;
		} else if (pointsRespVerbal == 1) {
			pointsGlas += 1;
		}
		
		if (pointsRespMotor == 6) {
			pointsGlas += 6;
		} else if (pointsRespMotor == 5) {
			pointsGlas += 5;
		} else if (pointsRespMotor == 4) {
			pointsGlas += 4;
		} else if (pointsRespMotor == 3) {
			pointsGlas += 3;
		} else if (pointsRespMotor == 2) {
			pointsGlas += 2;
		} else if (pointsRespMotor == 1) {
			pointsGlas += 1;
		}
		
		pointsGlas = pointsRespMotor + pointsRespOcular + pointsRespVerbal;
		
		return pointsGlas;
	}
	
	//calculo de la escala CHILD para cirrosis pronosticada como index de Child-Pugh
	public LiverFailure calculateChild(int bilirrubina, int albumina, int tp, String ascitis, String encefHepatica) {
		// Five criteria add 1–3 points each and the total picks the Child class; ascitis and
		// encefHepatica must be non-null, since equals is called on them.
		int points = 0;
		// Codes 1 and 2 add 1 and 2 points; any other bilirubin code, including 0, adds 3.
		if (bilirrubina == 1) {
			points += 1;
		} else if (bilirrubina == 2) {
			points += 2;
		} else {
			points += 3;
		}
		
		if (albumina == 1) {
			points += 1;
		} else if (albumina == 2) {
			points +=2;
		} else if(albumina == 3) {
			points +=3;
		}
		
		if (tp == 1) {
			points +=1;
		} else if (tp == 2) {
			points += 2;
		} else if (tp == 3) {
			points += 3;
		}
		
		// Only the exact strings ausente, leve and modSevera score; any other text adds nothing.
		// The hepatic encephalopathy strings below work the same way.
		if(ascitis.equals("ausente")) {
			points += 1;
		} else if(ascitis.equals("leve")){
			points += 2;
		} else if(ascitis.equals("modSevera")) {
			points +=3;
		}
		
		if(encefHepatica.equals("ausente")) {
			points +=1;
		} else if(encefHepatica.equals("grado1-2")) {
			points += 2;
		} else if(encefHepatica.equals("grado3-4")) {
			points +=3;
		}
		
		// Totals 5–6 give childA and 7–9 childB; anything else, including totals under 5 when some
		// inputs match no branch, gives childC. Example: bilirubin 1, albumin 2, tp 1, "leve",
		// "ausente" total 7, giving childB.
		if(points >= 5 && points <= 6) {
			return LiverFailure.childA;
		} else if(points >= 7 && points <= 9) {
			return LiverFailure.childB;
		} else {
			return LiverFailure.childC;
		}
		//5 a 6 childA
		//7 a 9 childB
		//10-15 childC
	}
}
