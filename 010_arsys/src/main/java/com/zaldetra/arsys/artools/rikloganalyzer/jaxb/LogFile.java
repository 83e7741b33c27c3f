package com.zaldetra.arsys.artools.rikloganalyzer.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for logFile complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logFile", propOrder = {
    "adf",
    "rikCommands",
    "patterns"
})
public class LogFile {

    // The adf list is created lazily in getAdf. The propOrder above fixes the element order as
    // adf, rikCommands, patterns when writing XML, so any new element must also be listed there.
    @XmlElement(required = true)
    protected List<Adf> adf;
    // rikCommands and patterns are single elements that are not created on access. getRikCommands
    // and getPatterns can return null until they are set or unmarshalled.
    @XmlElement(required = true)
    protected RikCommands rikCommands;
    @XmlElement(required = true)
    protected Patterns patterns;
    // Both timing attributes are held as strings, so a caller must parse them before doing any
    // arithmetic.
    @XmlAttribute(required = true)
    protected String dataTimeTaken;
    @XmlAttribute(required = true)
    protected String defTimeTaken;
    // name is marked required, but setName accepts null without any check.
    @XmlAttribute(required = true)
    protected String name;

    /**
     * Gets the value of the adf property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the adf property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAdf().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Adf }
     * 
     * 
     */
    public List<Adf> getAdf() {
        // Unlike the single-element getters below, this getter creates its list on demand and so
        // never returns null.
        if (adf == null) {
            adf = new ArrayList<Adf>();
        }
        return this.adf;
    }

    /**
     * Gets the value of the rikCommands property.
     * 
     * @return
     *     possible object is
     *     {@link RikCommands }
     *     
     */
    public RikCommands getRikCommands() {
        return rikCommands;
    }

    /**
     * Sets the value of the rikCommands property.
     * 
     * @param value
     *     allowed object is
     *     {@link RikCommands }
     *     
     */
    public void setRikCommands(RikCommands value) {
        this.rikCommands = value;
    }

    /**
     * Gets the value of the patterns property.
     * 
     * @return
     *     possible object is
     *     {@link Patterns }
     *     
     */
    public Patterns getPatterns() {
        return patterns;
    }

    /**
     * Sets the value of the patterns property.
     * 
     * @param value
     *     allowed object is
     *     {@link Patterns }
     *     
     */
    public void setPatterns(Patterns value) {
        this.patterns = value;
    }

    /**
     * Gets the value of the dataTimeTaken property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataTimeTaken() {
        return dataTimeTaken;
    }

    /**
     * Sets the value of the dataTimeTaken property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataTimeTaken(String value) {
        this.dataTimeTaken = value;
    }

    /**
     * Gets the value of the defTimeTaken property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefTimeTaken() {
        return defTimeTaken;
    }

    /**
     * Sets the value of the defTimeTaken property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefTimeTaken(String value) {
        this.defTimeTaken = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
