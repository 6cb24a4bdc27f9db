/*
 * Local EJB view of the shifted clock, covering reading, saving, updating and deleting the stored
 * setting, plus the current time derived from it.
 */
package es.pelvefen.ei.sing.sepia.service;

import es.pelvefen.ei.sing.sepia.domain.SepiaConfig;
import es.pelvefen.ei.sing.sepia.domain.SepiaDate;

import java.util.Date;

import javax.ejb.Local;

@Local
public interface SepiaDateLocal extends SepiaDate {

    SepiaConfig getSepiaConfig();

    void saveDate(SepiaConfig dateSepia);

    void updateDate(SepiaConfig dateSepia);

    void deleteDate();

    Date getCurrentDate();
}
