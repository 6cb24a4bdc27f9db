/*
 * Exposes three JSON POST endpoints under /measure. Each one turns an input object into a domain
 * entity, attaches the patient found by the posted patient id, and passes the entity to PatientEJB
 * for storage. Fields are copied one for one without checks or conversion, so a field added to an
 * input class and its entity needs a matching line here. A call that completes returns 200 with no
 * body; exceptions thrown by the service are not caught in this class.
 */
package es.pelvefen.ei.sing.sepia.web.rest;

import es.pelvefen.ei.sing.sepia.domain.Constants;
import es.pelvefen.ei.sing.sepia.domain.LaboratoryTest;
import es.pelvefen.ei.sing.sepia.domain.Lactato;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.web.rest.entities.ConstansInputData;
import es.pelvefen.ei.sing.sepia.web.rest.entities.LaboratoryInputData;
import es.pelvefen.ei.sing.sepia.web.rest.entities.LactatoInputData;

import javax.ejb.EJB;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * @see Patient
 * @see ConstansInputData
 * @see PatientEJB
 */
@Path("/measure")
@Consumes("application/json")
@Produces("application/json")
public class MeasurementsRest {

	/**
	 * The only collaborator; every patient lookup and every save goes through it.
	 */
	@EJB
	private PatientEJB patientEjb;

	/**
	 * POST /measure/lactato stores one lactato value together with its measurement date.
	 */
	@Path("lactato")
	@POST
	public Response createLactato(LactatoInputData lactatoInputData) {
		Lactato lactato = new Lactato();
		lactato.setLactato(lactatoInputData.getLactato());
		lactato.setDateMeasure(lactatoInputData.getMeasurementDate());
		// The patient is looked up by id rather than built from the input, so the stored reading
		// refers to whatever getByIdPatient returns.
		Patient patient = patientEjb.getByIdPatient(lactatoInputData.getPatientId());
		lactato.setPatient(patient);
		patientEjb.addLactato(lactato);
		
		// Nothing about the stored entity is sent back, so callers receive no id.
		return Response.ok().build();

	}

	/**
	 * POST /measure/laboratory copies twenty-two result fields plus the measurement date into a
	 * single LaboratoryTest.
	 */
	@Path("laboratory")
	@POST
	public Response createLaboratory(LaboratoryInputData laboratoryInputData) {
		LaboratoryTest lab = new LaboratoryTest();
		lab.setLeukocytes(laboratoryInputData.getLeukocytes());
		lab.setNeutrophils(laboratoryInputData.getNeutrophils());
		lab.setLymphocytes(laboratoryInputData.getLymphocytes());
		lab.setPlatelets(laboratoryInputData.getPlatelets());
		lab.setHemoglobin(laboratoryInputData.getHemoglobin());
		lab.setHematocrit(laboratoryInputData.getHematocrit());
		lab.setCreatinine(laboratoryInputData.getCreatinine());
		lab.setUrea(laboratoryInputData.getUrea());
		lab.setBilirubin(laboratoryInputData.getBilirubin());
		lab.setGlucose(laboratoryInputData.getGlucose());
		lab.setSodium(laboratoryInputData.getSodium());
		lab.setPotassium(laboratoryInputData.getPotassium());
		lab.setCloro(laboratoryInputData.getCloro());
		lab.setTp(laboratoryInputData.getTp());
		lab.setTpta(laboratoryInputData.getTpta());
		lab.setProcalcitonin(laboratoryInputData.getProcalcitonin());
		lab.setGasometry(laboratoryInputData.getGasometry());
		lab.setpO(laboratoryInputData.getpO());
		lab.setpH(laboratoryInputData.getpH());
		lab.setpCO(laboratoryInputData.getpCO());
		lab.setHCO(laboratoryInputData.getHCO());
		lab.setABE(laboratoryInputData.getABE());
		lab.setDateMeasure(laboratoryInputData.getMeasurementDate());

		// Same lookup-then-attach step as the other endpoints; the patient is set before
		// addLaboratory receives the entity.
		Patient patient = patientEjb.getByIdPatient(laboratoryInputData.getPatientId());
		lab.setPatient(patient);
		patientEjb.addLaboratory(lab);
		return Response.ok().build();

	}
	
	
	

    /**
     * POST /measure/constants copies seventeen values and the measurement date into one Constants
     * entity.
     */
    @Path("constants")
    @POST
    public Response createConstants(ConstansInputData constantsInputData) {
        final Constants con = new Constants();
        con.setTemperatura(constantsInputData.getTemperatura()); 
        con.setSystolicBloodPressure(constantsInputData.getSystolicBloodPressure());
        con.setDiastolicBloodPressure(constantsInputData.getDiastolicBloodPressure());
        con.setAverageBloodPressure(constantsInputData.getAverageBloodPressure());
        con.setHeartRate(constantsInputData.getHeartRate());
        con.setBreathingRate(constantsInputData.getBreathingRate());
        con.setPointsGlasgow(constantsInputData.getPointsGlasgow());
        con.setArterialSaturation(constantsInputData.getArterialSaturation());
        con.setFioAmbient(constantsInputData.getFioAmbient());
        con.setAmbientAir(constantsInputData.getAmbientAir());
        con.setDiuresis(constantsInputData.getDiuresis());
        con.setNasalGoggles(constantsInputData.getNasalGoggles() );
        con.setvMask(constantsInputData.getvMask()  );
        con.setNonInvasiveMV(constantsInputData.getNonInvasiveMV() );
        con.setInvasiveMV(constantsInputData.getInvasiveMV() );
        con.setVasopressor(constantsInputData.getVasopressor() );
        con.setTypeVasopressor(constantsInputData.getTypeVasopressor() );
        con.setDateMeasure(constantsInputData.getMeasurementDate());       
        // The patient is resolved last, after all measured values are copied, and the entity is
        // then saved through addContants.
        final Patient patient = patientEjb.getByIdPatient(constantsInputData.getPatientId());
        con.setPatient(patient);
        patientEjb.addContants(con);
        return Response.ok().build();
    }
	
}
