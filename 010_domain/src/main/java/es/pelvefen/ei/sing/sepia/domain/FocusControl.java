/*
 * Abstract JPA base for focus-control records. All its subclasses share one table, and a string
 * column named "FocusControl" records which subclass each row belongs to. JAXB reads its fields
 * directly rather than through accessors, and the generated id is the only state kept here.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "FocusControl", discriminatorType = DiscriminatorType.STRING)
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class FocusControl {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int id;

}
