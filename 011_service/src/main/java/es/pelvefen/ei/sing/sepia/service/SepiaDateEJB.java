/*
 * Keeps one persisted clock setting, the row with key 0, and serves a shifted current time from
 * it. The offset is the desired date minus the moment it was set, added to the real clock, so the
 * shifted time keeps advancing.
 */
package es.pelvefen.ei.sing.sepia.service;

import es.pelvefen.ei.sing.sepia.domain.DefaultSepiaDate;
import es.pelvefen.ei.sing.sepia.domain.SepiaConfig;

import java.util.Date;

import javax.ejb.Singleton;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Singleton
public class SepiaDateEJB extends DefaultSepiaDate implements SepiaDateLocal {

    @PersistenceContext
    private EntityManager em;

    public SepiaDateEJB() {}

    @Override
    public SepiaConfig getSepiaConfig() {
        // Returns null when no row with key 0 exists, which getCurrentDate treats as no shift.
        return em.find(SepiaConfig.class, 0);
    }

    @Override
    public void saveDate(SepiaConfig dateSepia) {
        em.merge(dateSepia);
    }

    @Override
    public void updateDate(SepiaConfig dateSepia) {
        em.merge(dateSepia);
    }

    @Override
    public void deleteDate() {
        SepiaConfig toRemove = this.getSepiaConfig();
        em.remove(toRemove);
    }

    @Override
    public Date getCurrentDate() {

    	SepiaConfig config = getSepiaConfig();
    	if(config==null){
            return new Date(); 			//si no hay configuración momentanea usar el tiempo actual
    	}
        // Example: a desired date of 10:00 set at 08:00 gives a two-hour diff, so at a real 09:00
        // the method returns 11:00.
        long diff = getSepiaConfig().getDesiredDate().getTime()
        		  - getSepiaConfig().getDesiredDateSetTime().getTime();
        System.out.println("diff: "+diff);

        Date toret = new Date(new Date().getTime() + diff);
        System.out.println("HOLI"+toret);

        return toret;
    }
}
