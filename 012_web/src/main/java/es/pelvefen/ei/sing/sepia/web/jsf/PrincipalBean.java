/*
 * Request-scoped JSF bean that lets a page show, save, update or delete a SepiaConfig date through
 * the injected SepiaDateLocal EJB. Form fields bind to desiredDate, desiredDateSetTime and mode,
 * and saveDateSepia packs them into a new SepiaConfig. The getters for the current date and config
 * call the EJB on every read.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.SepiaConfig;
import es.pelvefen.ei.sing.sepia.service.SepiaDateLocal;
import es.pelvefen.ei.sing.sepia.service.SepiaRulesEJB;

import java.util.Date;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

@ManagedBean(name = "Principal")
@RequestScoped
public class PrincipalBean {
	

	@EJB
	private SepiaRulesEJB sepiaRulesEjb;
	
	@EJB
	private SepiaDateLocal sepiaDateEjb;
	
	private Date dateSe;
	
	private Date desiredDate;
	
	private Date desiredDateSetTime;
	
	private String success;
	
	private String error;
	
	private Date sepiaCo;
	
	/**
	 * Starts at 0 on each request; 0 makes saveDateSepia call saveDate, and any other value calls
	 * updateDate.
	 */
	private int mode = 0;

	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public Date getDesiredDate() {
		return desiredDate;
	}

	public void setDesiredDate(Date desiredDate) {
		this.desiredDate = desiredDate;
	}

	public Date getDesiredDateSetTime() {
		return desiredDateSetTime;
	}

	public void setDesiredDateSetTime(Date desiredDateSetTime) {
		this.desiredDateSetTime = desiredDateSetTime;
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
	
	public void deleteDateSepia() {
		// Deletes and sets the success message only when a config exists; otherwise success stays
		// null.
		if(this.sepiaDateEjb.getSepiaConfig()!= null) {
			this.sepiaDateEjb.deleteDate();
			this.success = "The date was deleted correctly";
		}
	}
	
	
	public void saveDateSepia() {
		
		
		// Only the two dates are set on the new config, and both may still be null if the form
		// left them empty.
		SepiaConfig dateSepia = new SepiaConfig();
		if(this.mode == 0) {
			dateSepia.setDesiredDate(desiredDate);
			dateSepia.setDesiredDateSetTime(desiredDateSetTime);
			sepiaDateEjb.saveDate(dateSepia);
			
		}else {
			dateSepia.setDesiredDate(desiredDate);
			dateSepia.setDesiredDateSetTime(desiredDateSetTime);
			sepiaDateEjb.updateDate(dateSepia);
			
		}
		

	}

	public void setSepiaCo(Date sepiaCo) {
		this.sepiaCo = sepiaCo;
	}



	public SepiaConfig getSepiaCo() {
		SepiaConfig sepia = sepiaDateEjb.getSepiaConfig();
		return sepia;
	}

	public Date getDateSe() {
		// Every read replaces dateSe from the EJB, so a value from setDateSe is lost at the next
		// get.
		this.dateSe = sepiaDateEjb.getCurrentDate();
		return dateSe;
	}

	public void setDateSe(Date dateSe) {
		this.dateSe = dateSe;
	}

}
