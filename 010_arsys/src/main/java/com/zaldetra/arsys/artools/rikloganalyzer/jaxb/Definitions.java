package com.zaldetra.arsys.artools.rikloganalyzer.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for definitions complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "definitions", propOrder = {
    "definition"
})
public class Definitions {

    // As with the other list holders, this field is filled only by unmarshalling or by
    // getDefinition, so a direct read can see null.
    @XmlElement(required = true)
    protected List<Definition> definition;
    // count is stored exactly as given. It is not derived from the size of the definition list.
    @XmlAttribute(required = true)
    protected int count;
    // This is a boxed Long, so a missing attribute stays null instead of reading as 0.
    @XmlAttribute
    protected Long elapsedTime;
    // timeTaken is kept as text rather than a number, and no format is checked here.
    @XmlAttribute(required = true)
    protected String timeTaken;

    /**
     * Gets the value of the definition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the definition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDefinition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Definition }
     * 
     * 
     */
    public List<Definition> getDefinition() {
        // Creating the list lazily means getDefinition never returns null. Changes to the returned
        // list go into this object.
        if (definition == null) {
            definition = new ArrayList<Definition>();
        }
        return this.definition;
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

    /**
     * Gets the value of the elapsedTime property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Sets the value of the elapsedTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setElapsedTime(Long value) {
        this.elapsedTime = value;
    }

    /**
     * Gets the value of the timeTaken property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimeTaken() {
        return timeTaken;
    }

    /**
     * Sets the value of the timeTaken property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimeTaken(String value) {
        this.timeTaken = value;
    }

}
