package com.zaldetra.arsys.apiext.data.jaxb.options;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element ref="{}command" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="isSerial" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "command" })
@XmlRootElement(name = "commands")
public class Commands {

	// JAXB reads and writes this field directly, so it stays null after reading a document with no
	// command element; use getCommand() instead. The required flag describes the schema and is not
	// checked when reading without validation.
	@XmlElement(required = true)
	protected List<Command> command;
	// Kept as a Boolean so an absent attribute stays null and is not written back; isIsSerial()
	// treats null as false.
	@XmlAttribute
	protected Boolean isSerial;

	/**
	 * Gets the value of the command property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the command property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCommand().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Command }
	 * 
	 * 
	 */
	public List<Command> getCommand() {
		// Created on first use so callers never get null and can add to the list directly.
		if (command == null) {
			command = new ArrayList<Command>();
		}

		return this.command;
	}

	/**
	 * Gets the value of the isSerial property.
	 * 
	 * @return the isSerial value, or false if it is not set
	 * 
	 */
	public boolean isIsSerial() {
		// A missing isSerial attribute counts as false.
		if (isSerial == null) {
			return false;
		} else {
			return isSerial;
		}
	}

	/**
	 * Sets the value of the isSerial property.
	 * 
	 * @param isSerial
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsSerial(Boolean isSerial) {
		this.isSerial = isSerial;
	}

}
