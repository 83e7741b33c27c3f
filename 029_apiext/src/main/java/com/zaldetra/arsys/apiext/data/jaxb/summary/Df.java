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
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "df")
public class Df {

	// The element's text becomes this value. Because of @XmlValue, the class may hold only
	// attributes besides it, never child elements.
	@XmlValue
	protected String content;
	// The XML attribute is spelled "Mode" with a capital M; changing that name stops existing
	// files from matching. Absent attributes stay null.
	@XmlAttribute(name = "Mode")
	protected String mode;
	@XmlAttribute
	protected String altfid;
	@XmlAttribute
	protected String log;

	/**
	 * @return The name of the entry in the datafilelist
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            The name of the entry in the datafilelist
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return The mode of the entry in the datafilelist
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            The mode of the entry in the datafilelist
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * @return The alternative field ID of the entry in the datafilelist
	 */
	public String getAltfid() {
		return altfid;
	}

	/**
	 * @param altfid
	 *            The alternative field ID of the entry in the datafilelist
	 */
	public void setAltfid(String altfid) {
		this.altfid = altfid;
	}

	/**
	 * @return The log of the entry in the datafilelist
	 */
	public String getLog() {
		return log;
	}

	/**
	 * @param log
	 *            The log of the entry in the datafilelist
	 */
	public void setLog(String log) {
		this.log = log;
	}

}
