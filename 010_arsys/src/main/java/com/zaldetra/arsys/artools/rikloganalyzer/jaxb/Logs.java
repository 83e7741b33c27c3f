package com.zaldetra.arsys.artools.rikloganalyzer.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for logs complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logs", propOrder = {
    "logFile"
})
public class Logs {

    // The logFile list is created on first access. Because propOrder lists only logFile, the three
    // String fields are written as attributes, not child elements.
    @XmlElement(required = true)
    protected List<LogFile> logFile;
    // dataTimeTaken and defTimeTaken have the same names as the attributes on LogFile. Nothing
    // here computes them from the child entries.
    @XmlAttribute(required = true)
    protected String dataTimeTaken;
    @XmlAttribute(required = true)
    protected String defTimeTaken;
    // name is a required attribute, but setName accepts null without any check.
    @XmlAttribute(required = true)
    protected String name;

    /**
     * Gets the value of the logFile property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the logFile property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLogFile().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LogFile }
     * 
     * 
     */
    public List<LogFile> getLogFile() {
        // Returns the live list, never null. Anything added through it is what gets marshalled.
        if (logFile == null) {
            logFile = new ArrayList<LogFile>();
        }
        return this.logFile;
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
