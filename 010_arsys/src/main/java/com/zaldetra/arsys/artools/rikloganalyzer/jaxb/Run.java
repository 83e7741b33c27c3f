package com.zaldetra.arsys.artools.rikloganalyzer.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for run complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "run")
public class Run {

    @XmlAttribute
    protected String parameters;
    @XmlAttribute(required = true)
    protected String startTime;
    @XmlAttribute(required = true)
    protected String endTime;
    @XmlAttribute(required = true)
    protected String timeTaken;

    /**
     * Gets the value of the parameters property.
     * 
     */
    public String getParameters() {
        return parameters;
    }

    /**
     * Sets the value of the parameters property.
     * 
     */
    public void setParameters(String value) {
        this.parameters = value;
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

}
