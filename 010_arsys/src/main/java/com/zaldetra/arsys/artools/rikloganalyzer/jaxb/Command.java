package com.zaldetra.arsys.artools.rikloganalyzer.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for command complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "command", propOrder = {
    "run"
})
public class Command {

    @XmlElement(required = true)
    protected List<Run> run;
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected int count;

    /**
     * Gets the value of the run property: the live list, created on first access.
     * 
     */
    public List<Run> getRun() {
        if (run == null) {
            run = new ArrayList<Run>();
        }
        return this.run;
    }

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
     * Gets the value of the count property.
     * 
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the value of the count property.
     * 
     */
    public void setCount(int value) {
        this.count = value;
    }

}
