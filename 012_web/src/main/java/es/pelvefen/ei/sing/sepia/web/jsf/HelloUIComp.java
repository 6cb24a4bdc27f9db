/*
 * Custom JSF component that renders a heading and two Highcharts charts for the current patient,
 * one of lactate values and one of SOFA scores. encodeBegin resolves the AdminPatients bean
 * through the expression language and writes an h3 with the optional hellomsg attribute. For each
 * chart it then writes a sized div and a script that builds the chart from values joined into a
 * JavaScript array literal. The scripts call $(function ...) and Highcharts.chart, so the page has
 * to provide both.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Lactato;
import es.pelvefen.ei.sing.sepia.domain.SOFA;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;

import java.io.IOException;
import java.util.Iterator;

import javax.ejb.EJB;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

@FacesComponent("HelloUIComp")
public class HelloUIComp extends UIComponentBase {


	@EJB
	private PatientEJB patientEjb;	
	

	public void encodeBegin(FacesContext context) throws IOException {
		// The bean is resolved on every render through the EL name AdminPatients; its
		// current-patient lists supply both data series.
		AdminPatientsBean bean = context.getApplication().evaluateExpressionGet(context, "#{AdminPatients}", AdminPatientsBean.class);
		ResponseWriter writer = context.getResponseWriter();
		String hellomsg = (String) getAttributes().get("hellomsg");

		 writer.startElement("h3", this);
		    		   
		if(hellomsg != null){
			writer.writeText(hellomsg, "hellomsg");
		}
		writer.endElement("h3");
		writer.startElement("div", this);

	    writer.writeAttribute("id", "lactateChart", null);
	    writer.writeAttribute("style", "width:50%; height:300px;", null);
	    writer.endElement("div");


		writer.startElement("script", this);
		
		// Builds the series text as " data: [a,b,],"; an empty list gives " data: [],". JavaScript
		// array literals accept the trailing comma.
		String data = " data: [";
		
		Iterator<Lactato> m = bean.getCurrentPatientLactate().iterator();
		while(m.hasNext()) {
			Lactato l = m.next();
	        data = data + l.getValue() + ",";
	    }	
	
		data = data + "],";
		
		// zones splits the line at x = 9: points before index 9 use the default style and later
		// points are drawn dotted.
		writer.write("$(function () { var myChart = Highcharts.chart('lactateChart', {"
				+ "title: { text: 'Lactate Evolution'},"
				+ "chart: { type: 'spline'}, " 
				+ "subtitle: { text: 'Prognosis'},"
				+ "series: [{ name: 'Lactato', "
				+ data 
				+ " zoneAxis: 'x', zones: [{ value: 9}, { dashStyle: 'dot'}]}] });});");

		writer.endElement("script");
		
		
		writer.startElement("div", this);
		writer.writeAttribute("id", "sofaChart", null);
		// The negative top margin and fixed left margin shift this div up and to the right of
		// where it would otherwise flow after the lactate chart.
		writer.writeAttribute("style", "width:50%; height:300px;margin-top: -281px; margin-left: 539px;", null);
		writer.endElement("div");
		
	
		writer.startElement("script", this);

		
		String dataSofa = " data: [";
		
		// Same array building as for lactate, taking each SOFA entry's score.
		Iterator<SOFA> m1 = bean.getCurrentPatientSofa().iterator();
		while(m1.hasNext()) {
			SOFA l = m1.next();
	        dataSofa = dataSofa + l.getScoreSofa() + ",";
	    }	
	
		dataSofa = dataSofa + "],";
		
		
		
		writer.write("$(function () { var myChart = Highcharts.chart('sofaChart', {"
				+ "title: { text: 'SOFA SCORE'},"
				+ "chart: { type: 'column'}, " 
				+ "subtitle: { text: 'Mortality'},"
				+ "yAxis: { title: { text: 'Porcentage(%)' },},"
				+ "series: [{ name: 'Mortality %', color: '#a40b3e', "
				+ dataSofa 
				+ " zoneAxis: 'x', zones: [{ value: 9}, { dashStyle: 'dot'}]}] });});");
		
		
		
		writer.endElement("script");

	}

	/**
	 * Family name JSF requires of every component; this component writes its own markup in
	 * encodeBegin.
	 */
	public String getFamily() {
		return "HelloFamily";
	}

}
