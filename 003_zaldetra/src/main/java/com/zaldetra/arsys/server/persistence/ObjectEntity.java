package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.persistence.annotations.QueryField;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * This abstract class is used as parent to other metadata entities. It contains
 * common metadata properties, such as name, owner, lastChanged, timestamp,
 * changeDiary, helpText, resolvedName, smObjProp and overlayProp.
 * 
 */
@MappedSuperclass
public abstract class ObjectEntity {
	
	@QueryField(name="name")
	@Basic
	@Column(name = "name")
	protected String name;
	
	@QueryField(name="owner")
	@Basic
	@Column(name = "owner")
	protected String owner;
	
	@QueryField(name="lastChanged")
	@Basic
	@Column(name = "lastChanged")
	protected String lastChanged;
	
	/**
	 * For top-level entity types, ObjectEntityListener sets this before each update, along with
	 * owner and lastChanged.
	 */
	@QueryField(name="timestamp")
	@Basic
	@Column(name = "timestamp")
	protected int timestamp;
	
	/**
	 * changeDiary and helpText both go through LobConverter, declared under the name lobConverter.
	 */
	@Column(name = "changeDiary")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String changeDiary;
	
	@QueryField(name="helpText")
	@Column(name = "helpText")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String helpText;
	
	@Column(name = "resolvedName")
	protected String resolvedName;
	
	@Column(name = "smObjProp")
	protected String smObjProp;
	
	/**
	 * Bit 1 of this value decides ordering in the overlay comparators when two entries share an
	 * id.
	 */
	@Column(name = "overlayProp")
	protected int overlayProp;
	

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

	/**
	 * Gets the value of the owner property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Sets the value of the owner property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setOwner(String value) {
		this.owner = value;
	}

	/**
	 * Gets the value of the lastChanged property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getLastChanged() {
		return lastChanged;
	}

	/**
	 * Sets the value of the lastChanged property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setLastChanged(String value) {
		this.lastChanged = value;
	}

	/**
	 * Gets the value of the timestamp property.
	 *
	 */
	public int getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the value of the timestamp property.
	 *
	 */
	public void setTimestamp(int value) {
		this.timestamp = value;
	}

	/**
	 * Gets the value of the changeDiary property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getChangeDiary() {
		return changeDiary;
	}

	/**
	 * Sets the value of the changeDiary property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setChangeDiary(String value) {
		this.changeDiary = value;
	}

	/**
	 * Gets the value of the helpText property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getHelpText() {
		return helpText;
	}

	/**
	 * Sets the value of the helpText property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setHelpText(String value) {
	    this.helpText = value;
	}

	public void setResolvedName(String resolvedName) {
		this.resolvedName = resolvedName;
	}

	public String getResolvedName() {
		return resolvedName;
	}

	/**
	 * Gets the value of the smObjProp property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getSmObjProp() {
		return smObjProp;
	}

	public void setSmObjProp(String smObjProp) {
		this.smObjProp = smObjProp;
	}

	public void setOverlayProp(int overlayProp){
		this.overlayProp=overlayProp;
	}
	
	public int getOverlayProp(){
		return this.overlayProp;
	}
	
	/**
	 * Abstract because overlayGroup is declared and mapped in subclasses, where it is part of the
	 * key.
	 */
	public abstract void setOverlayGroup(String overlayGroup);
	
	public abstract String getOverlayGroup();
	
	/**
	 * Calls getOverlayGroup() because the field lives in subclasses, not here.
	 */
	public String toString() {
		final StringBuilder sb = new StringBuilder();
        sb.append("name=").append(name);
        sb.append(", overlayGroup=").append(getOverlayGroup());
        sb.append(", overlayProp=").append(overlayProp);
        return sb.toString();
	}
}
