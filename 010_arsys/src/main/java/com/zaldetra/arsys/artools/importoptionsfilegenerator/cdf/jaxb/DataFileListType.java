package com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Data_File_ListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Data_File_ListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="importoption" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element ref="{}df" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Type">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *             &lt;whiteSpace value="collapse"/>
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Data_File_ListType", propOrder = {
    "importoption",
    "df"
})
public class DataFileListType {

    // Optional element; it stays null when no importoption element is present. Fields are bound
    // directly, so JAXB does not go through the accessors below.
    protected String importoption;
    // Entries keep document order, and propOrder writes importoption before any df.
    @XmlElement(required = true)
    protected List<Df> df;
    // Bound to the attribute "Type" with a capital T, unlike the field name.
    @XmlAttribute(name = "Type")
    protected String type;

    /**
     * Gets the value of the importoption property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImportoption() {
        return importoption;
    }

    /**
     * Sets the value of the importoption property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImportoption(String value) {
        this.importoption = value;
    }

    /**
     * Gets the value of the df property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the df property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDf().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Df }
     * 
     * 
     */
    public List<Df> getDf() {
        // Created on first access, so callers never get null, even when no df element was read.
        if (df == null) {
            df = new ArrayList<Df>();
        }
        return this.df;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

}
