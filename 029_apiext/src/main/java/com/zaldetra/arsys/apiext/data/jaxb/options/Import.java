package com.zaldetra.arsys.apiext.data.jaxb.options;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}global" minOccurs="0"/>
 *         &lt;element ref="{}commands" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "global", "commands" })
@XmlRootElement(name = "import")
public class Import {

	// Optional element (minOccurs 0), so getGlobal() returns null when the document has no global
	// element.
	protected Global global;
	// Null after reading a document with no commands element. The required flag is only schema
	// metadata, not a check made when reading.
	@XmlElement(required = true)
	protected List<Commands> commands;

	/**
	 * Gets the value of the global property.
	 * 
	 * @return possible object is {@link Global }
	 * 
	 */
	public Global getGlobal() {
		return global;
	}
	
	/**
	 * Sets the value of the global property.
	 * 
	 * @param global
	 *            allowed object is {@link Global }
	 * 
	 */
	public void setGlobal(Global global) {
		this.global = global;
	}

	/**
	 * Gets the value of the commands property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the commands property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCommands().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Commands
	 * }
	 * 
	 * 
	 */
	public List<Commands> getCommands() {
		// Created on first use, so the returned list is never null and changes to it are written
		// out on marshalling.
		if (commands == null) {
			commands = new ArrayList<Commands>();
		}

		return this.commands;
	}

}
