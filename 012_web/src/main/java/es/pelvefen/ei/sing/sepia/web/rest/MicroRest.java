/*
 * Exposes POST /micro/culture, which copies the date, tincionGram, gripeA, cultures and
 * microorganisms fields of the input into a Cultures entity. It attaches the patient looked up by
 * id and stores the entity through PatientEJB, answering 200 with an empty body when nothing
 * throws.
 */
package es.pelvefen.ei.sing.sepia.web.rest;

import es.pelvefen.ei.sing.sepia.domain.Cultures;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.web.rest.entities.MicroInputData;

import javax.ejb.EJB;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * @see Patient
 * @see Cultures
 * @see PatientEJB
 */
@Path("/micro")
@Consumes("application/json")
@Produces("application/json")
public class MicroRest {

	@EJB
	private PatientEJB patientEjb;

	@Path("culture")
	@POST
	public Response createCulture(MicroInputData microInputData) {
		Cultures cul = new Cultures();
		cul.setDateCulture(microInputData.getDateCulture());
		cul.setTincionGram(microInputData.getTincionGram());
		cul.setGripeA(microInputData.getGripeA());
		cul.setCultures(microInputData.getCultures());
		cul.setMicroorganisms(microInputData.getMicroorganisms());
		// The patient is resolved from the posted id, the same way as in the measurement
		// endpoints.
		final Patient patient = patientEjb.getByIdPatient(microInputData.getPatientId());
		cul.setPatient(patient);
        // Stored through addBloodCulture; any exception it throws propagates, since this method
        // catches nothing.
        patientEjb.addBloodCulture(cul);
        return Response.ok().build();
    }

	

}
