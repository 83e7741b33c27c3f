package com.zaldetra.arsys.artools.rikloganalyzer.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "logs"
})
@XmlRootElement(name = "RLA")
public class RLA {

    // Each Logs entry becomes a logs child of the RLA root element. The list stays null until
    // getLogs or unmarshalling creates it.
    @XmlElement(required = true)
    protected List<Logs> logs;

    /**
     * Gets the value of the logs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the logs property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLogs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Logs }
     * 
     * 
     */
    public List<Logs> getLogs() {
        // getLogs never returns null. Items added to the returned list are what gets written under
        // RLA.
        if (logs == null) {
            logs = new ArrayList<Logs>();
        }
        return this.logs;
    }

}
