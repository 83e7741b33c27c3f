package com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Packing_List_SectionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Packing_List_SectionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}pl" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Packing_List_SectionType", propOrder = {
    "pl"
})
public class PackingListSectionType {

    // Holds the pl children in document order. The schema requires at least one, but the getter
    // still returns an empty list when none was read.
    @XmlElement(required = true)
    protected List<PlType> pl;

    /**
     * Gets the value of the pl property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the pl property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPl().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PlType }
     * 
     * 
     */
    public List<PlType> getPl() {
        // Lazy creation means getPl() never returns null, and additions go into the object that
        // gets marshalled.
        if (pl == null) {
            pl = new ArrayList<PlType>();
        }
        return this.pl;
    }

}
