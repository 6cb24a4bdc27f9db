/*
 * JPA entity in table SepiaConfig holding a desired date and when it was set. The id is fixed at 0
 * with no generator or setter, so every instance maps to the same primary key and the table holds
 * at most one row.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SepiaConfig")
public class SepiaConfig {

    @Id
    private int id = 0;

    private Date desiredDate;

    private Date desiredDateSetTime;
    public SepiaConfig() {}

    public SepiaConfig(Date desiredDate, Date desiredDateSetTime) {
        super();
        this.desiredDate = desiredDate;
        this.desiredDateSetTime = desiredDateSetTime;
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



}
