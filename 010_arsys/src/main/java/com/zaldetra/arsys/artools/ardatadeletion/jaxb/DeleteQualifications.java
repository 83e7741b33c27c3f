package com.zaldetra.arsys.artools.ardatadeletion.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}qualifications" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "qualifications" })
@XmlRootElement(name = "delete_qualifications")
public class DeleteQualifications {

    // Marked required, so the schema expects at least one qualifications child. Field access means
    // JAXB fills this field directly, not through a setter.
    @XmlElement(required = true)
    protected List<Qualifications> qualifications;

    /**
     * Gets the value of the qualifications property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the qualifications property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getQualifications().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Qualifications }
     * 
     * 
     */
    public List<Qualifications> getQualifications() {
        // Created lazily so callers never get null, even when the unmarshalled XML had no
        // qualifications element. Later calls return the same list.
        if (qualifications == null) {
            qualifications = new ArrayList<Qualifications>();
        }
        return this.qualifications;
    }

}
