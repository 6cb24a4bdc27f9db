/*
 * Backs a request-scoped JSF page that edits or removes one stored imaging record of a patient.
 * init reads the "id" request parameter and loads the Image through PatientEJB. It turns the
 * record's set of ImagesTest values into one checkbox flag per constant and copies the date and
 * three measurements. updateImage reverses this: it reloads the same record, rebuilds the set from
 * the ticked flags, keeps the measurements only when ecocardiogram is among them and saves through
 * PatientEJB.updateImage. checkImageType and imageNames are parallel arrays, so index i of one
 * matches index i of the other.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Image;
import es.pelvefen.ei.sing.sepia.domain.ImagesTest;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.service.SepiaDateLocal;
import es.pelvefen.ei.sing.sepia.service.SepiaRulesEJB;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

@ManagedBean(name = "Image")
@RequestScoped
public class ImageBean {

	@EJB
	private PatientEJB patientEjb;

	@EJB
	private SepiaRulesEJB sepiaRulesEjb;

	@EJB
	private SepiaDateLocal sepiaDateEjb;

	private Patient patient;

	/**
	 * Holds the Image record loaded in init; getImageType and getImage both expose it.
	 */
	private Image imageType;

	private int idImage;
	private int idPatient;
	private String namePatient;

	/**
	 * Fixed order of the checkbox list, built once per bean from ImagesTest.values().
	 */
	private final ImagesTest imageNames[] = ImagesTest.values();

	/**
	 * Flag i tells whether imageNames[i] is selected; entries start as null until init fills them.
	 */
	private Boolean checkImageType[] = new Boolean[imageNames.length];

	private int ventricularFunction;
	private int cardiacOutput;
	private int ITV;

	private Date dateImage;
	private Date desiredDate;

	private String success;
	private String error;

	// *************************** GETTERS AND SETTERS
	// ***********************************

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public Image getImageType() {
		return imageType;
	}

	public void setImageType(Image imageType) {
		this.imageType = imageType;
	}

	public Image getImage() {
		return imageType;
	}

	public void setImage(Image image) {
		this.imageType = image;
	}

	public int getIdImage() {
		return idImage;
	}

	public void setIdImage(int idImage) {
		this.idImage = idImage;
	}

	public int getIdPatient() {
		return idPatient;
	}

	public void setIdPatient(int idPatient) {
		this.idPatient = idPatient;
	}

	public Boolean[] getCheckImageType() {
		return checkImageType;
	}

	public void setCheckImageType(Boolean[] checkImageType) {
		this.checkImageType = checkImageType;
	}

	public int getVentricularFunction() {
		return ventricularFunction;
	}

	public void setVentricularFunction(int ventricularFunction) {
		this.ventricularFunction = ventricularFunction;
	}

	public int getCardiacOutput() {
		return cardiacOutput;
	}

	public void setCardiacOutput(int cardiacOutput) {
		this.cardiacOutput = cardiacOutput;
	}

	public int getITV() {
		return ITV;
	}

	public void setITV(int iTV) {
		ITV = iTV;
	}

	public Date getDateImage() {
		return dateImage;
	}

	public void setDateImage(Date dateImage) {
		this.dateImage = dateImage;
	}

	public Date getDesiredDate() {
		return desiredDate;
	}

	public void setDesiredDate(Date desiredDate) {
		this.desiredDate = desiredDate;
	}

	public ImagesTest[] getImageNames() {
		return imageNames;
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

	public String getNamePatient() {
		return namePatient;
	}

	public void setNamePatient(String namePatient) {
		this.namePatient = namePatient;
	}

	// *************************** UPDATE IMAGE
	// ***********************************

	public void updateImage() {

		Image im;

		im = patientEjb.getImageId(idImage);
		Set<ImagesTest> imageTypes = new HashSet<ImagesTest>();

		// Every flag must be non-null here, since unboxing a null Boolean throws
		// NullPointerException. Example: flags [true, false, true] put imageNames[0] and
		// imageNames[2] in the set.
		for (int i = 0; i < checkImageType.length; i++) {
			if (checkImageType[i]) {
				imageTypes.add(imageNames[i]);
			}
		}

		// The three measurements are kept only with an ecocardiogram; otherwise they are stored as
		// 0, so unticking ecocardiogram overwrites earlier values.
		if (imageTypes.contains(ImagesTest.ecocardiogram)) {
			im.setVentricularFunction(ventricularFunction);
			im.setCardiacOutput(cardiacOutput);
			im.setITV(ITV);
			im.setImage(imageTypes);
		} else {

			im.setVentricularFunction(0);
			im.setCardiacOutput(0);
			im.setITV(0);
			im.setImage(imageTypes);

		}

		if (dateImage == null) {
			this.desiredDate = sepiaDateEjb.getCurrentDate();
			im.setDateImage(desiredDate);
		} else {
			im.setDateImage(dateImage);
		}
		// The patient is looked up again by idPatient, which init takes from the loaded record.
		im.setPatient(patientEjb.getByIdPatient(idPatient));

		patientEjb.updateImage(im);

		success = "The image was modified correctly";
	}

	/**
	 * Deletes by idImage, which init takes from the id request parameter.
	 */
	public void removeImage() {

		patientEjb.removeImage(idImage);

		success = "The image was removed correctly";

	}

	/**
	 * Without an id parameter nothing is loaded and every flag stays null. With one,
	 * Integer.parseInt throws NumberFormatException on a non-numeric value, and the record's date,
	 * measurements, flags and patient are copied into the form fields.
	 */
	@PostConstruct
	public void init() {

		checkImageType = new Boolean[imageNames.length];
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		String id = context.getRequestParameterMap().getOrDefault("id", null);

		if (id != null) {
			this.idImage = Integer.parseInt(id);

			imageType = patientEjb.getImageId(idImage);
			dateImage = imageType.getDateImage();
			cardiacOutput = imageType.getCardiacOutput();
			ITV = imageType.getITV();
			ventricularFunction = imageType.getVentricularFunction();

			if (imageType != null) {
				// Example: a record holding only ecocardiogram sets that flag to true and every
				// other flag to false.
				for (int i = 0; i < imageNames.length; i++) {
					if (imageType.getImage().contains(imageNames[i])) {
						checkImageType[i] = true;
					} else {
						checkImageType[i] = false;
					}
				}
			}
			this.idPatient = imageType.getPatient().getIdPatient();
			this.namePatient = imageType.getPatient().getAlias();
		}

	}

}
