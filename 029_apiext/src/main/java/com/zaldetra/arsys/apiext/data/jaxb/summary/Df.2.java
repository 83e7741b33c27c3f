package com.zaldetra.arsys.apiext.data.jaxb.summary;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="Mode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="altfid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="log" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "df")
public class Df {

    // @XmlValue binds the text of the df element. A class with an @XmlValue property may carry
    // only attributes besides it, so no child elements can be added here.
    @XmlValue
    protected String content;
    // XML names are case-sensitive: the attribute must be written "Mode", and a lowercase "mode"
    // would not bind to this field.
    @XmlAttribute(name = "Mode")
    protected String mode;
    // All three attributes are optional and are null when absent from the element.
    @XmlAttribute(name = "altfid")
    protected String altfid;
    @XmlAttribute(name = "log")
    protected String log;

    /**
     * Gets the value of the content property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContent(String value) {
        this.content = value;
    }

    /**
     * Gets the value of the mode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMode(String value) {
        this.mode = value;
    }

    /**
     * Gets the value of the altfid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAltfid() {
        return altfid;
    }

    /**
     * Sets the value of the altfid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAltfid(String value) {
        this.altfid = value;
    }

    /**
     * Gets the value of the log property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLog() {
        return log;
    }

    /**
     * Sets the value of the log property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLog(String value) {
        this.log = value;
    }

}
