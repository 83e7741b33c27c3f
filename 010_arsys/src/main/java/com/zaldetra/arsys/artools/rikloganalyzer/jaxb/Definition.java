package com.zaldetra.arsys.artools.rikloganalyzer.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for definition complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "definition")
public class Definition {

    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String path;
    @XmlAttribute
    protected String version;
    @XmlAttribute
    protected String componant;
    @XmlAttribute
    protected String locale;
    @XmlAttribute(required = true)
    protected String startTime;
    @XmlAttribute(required = true)
    protected String endTime;
    @XmlAttribute(required = true)
    protected String timeTaken;
    @XmlAttribute
    protected Long elapsedTime;

    /**
     * Gets the value of the name property.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the path property.
     * 
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the version property.
     * 
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the componant property.
     * 
     */
    public String getComponant() {
        return componant;
    }

    /**
     * Sets the value of the componant property.
     * 
     */
    public void setComponant(String value) {
        this.componant = value;
    }

    /**
     * Gets the value of the locale property.
     * 
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the value of the locale property.
     * 
     */
    public void setLocale(String value) {
        this.locale = value;
    }

    /**
     * Gets the value of the startTime property.
     * 
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Sets the value of the startTime property.
     * 
     */
    public void setStartTime(String value) {
        this.startTime = value;
    }

    /**
     * Gets the value of the endTime property.
     * 
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * Sets the value of the endTime property.
     * 
     */
    public void setEndTime(String value) {
        this.endTime = value;
    }

    /**
     * Gets the value of the timeTaken property.
     * 
     */
    public String getTimeTaken() {
        return timeTaken;
    }

    /**
     * Sets the value of the timeTaken property.
     * 
     */
    public void setTimeTaken(String value) {
        this.timeTaken = value;
    }

    /**
     * Gets the value of the elapsedTime property.
     * 
     */
    public Long getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Sets the value of the elapsedTime property.
     * 
     */
    public void setElapsedTime(Long value) {
        this.elapsedTime = value;
    }

}
