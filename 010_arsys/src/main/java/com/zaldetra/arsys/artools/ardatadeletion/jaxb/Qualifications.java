package com.zaldetra.arsys.artools.ardatadeletion.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element ref="{}qual" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="formName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "qual" })
@XmlRootElement(name = "qualifications")
public class Qualifications {

    // Each qual entry is a plain string. It is required, so the sequence expects at least one.
    @XmlElement(required = true)
    protected List<String> qual;
    // This is read from and written to an XML attribute rather than a child element. It stays null
    // when the input has no formName attribute.
    @XmlAttribute
    protected String formName;

    /**
     * Gets the value of the qual property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the qual property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getQual().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getQual() {
        // Lazy creation returns an empty list instead of null when no qual elements were read.
        // Later calls share that same list.
        if (qual == null) {
            qual = new ArrayList<String>();
        }
        return this.qual;
    }

    /**
     * Gets the value of the formName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormName() {
        return formName;
    }

    /**
     * Sets the value of the formName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormName(String value) {
        this.formName = value;
    }

}
