/*
 * Holds the values of one alert registration as a mutable bean behind the AlertRegistration
 * interface. The constructor fills the user, plug-in name, plug-in values and request id; every
 * other value starts null except the flag set, which starts as an empty EnumSet. Getters and
 * setters store and return references as they are, with no checks, copies or conversions, so
 * objects such as the flag set and the dates are shared with whoever passed them in or read them
 * out. toString shows only four of the values.
 */
package com.zaldetra.arsys.domain.alert.impl;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.constants.AlertRegistrationFlagType;
import com.zaldetra.arsys.domain.locators.AlertRegistrationLocator;

import java.io.Serializable;
import java.util.Date;
import java.util.EnumSet;

/**
 * One alert registration: the user registered for alerts, the plug-in that delivers them with its
 * plug-in values, and the values of the registration's entry in the alert registration form.
 * The flags start empty; every other value stays null until it is set.
 */
public class AlertRegistrationImpl implements AlertRegistration, Serializable {

	/**
	 * Fixed at 1, so serialized forms stay readable across changes to the fields only as far as
	 * Java's default serialization allows.
	 */
	private static final long serialVersionUID = 1L;
	private String registeredUser;
	private String encryptPluginValues;
	private String pluginName;
	private String pluginValues;
	private Integer clientVersion;
	private Integer expirationTimesecs;
	private Integer reRegister;
	private Integer deRegister;
	private Integer updateSentflag;
	/**
	 * Starts empty rather than null, so a reader can call contains or add before any setFlags;
	 * setFlags can still replace it with null.
	 */
	private EnumSet<AlertRegistrationFlagType> flags = EnumSet.noneOf(AlertRegistrationFlagType.class);
	private String charset;
	private AlertRegistrationLocator locator;
	private String requestID;
	private Date createDate;
	private String assignedTo;
	private String lastModifiedBy;
	private Date modifiedDate;
	private Long status;
	private String shortDescription;

	/**
	 * Only these four values are taken here; all the rest must come through setters, and nothing
	 * checks any of the four for null.
	 */
	public AlertRegistrationImpl(String registeredUser, String pluginName, String pluginValues, String requestID) {
		this.registeredUser = registeredUser;
		this.pluginName = pluginName;
		this.pluginValues = pluginValues;
		this.requestID = requestID;
	}

	@Override
	public String getRegisteredUser() {
		return registeredUser;
	}

	@Override
	public void setRegisteredUser(String registeredUser) {
		this.registeredUser = registeredUser;
	}

	@Override
	public String getEncryptPluginValues() {
		return encryptPluginValues;
	}

	@Override
	public void setEncryptPluginValues(String encryptPluginValues) {
		this.encryptPluginValues = encryptPluginValues;
	}

	@Override
	public String getPluginName() {
		return pluginName;
	}

	@Override
	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	@Override
	public String getPluginValues() {
		return pluginValues;
	}

	@Override
	public void setPluginValues(String pluginValues) {
		this.pluginValues = pluginValues;
	}

	@Override
	public Integer getClientVersion() {
		return clientVersion;
	}

	@Override
	public void setClientVersion(Integer clientVersion) {
		this.clientVersion = clientVersion;
	}

	@Override
	public Integer getExpirationTimesecs() {
		return expirationTimesecs;
	}

	@Override
	public void setExpirationTimesecs(Integer expirationTimesecs) {
		this.expirationTimesecs = expirationTimesecs;
	}

	@Override
	public Integer getReRegister() {
		return reRegister;
	}

	@Override
	public void setReRegister(Integer reRegister) {
		this.reRegister = reRegister;
	}

	@Override
	public Integer getDeRegister() {
		return deRegister;
	}

	@Override
	public void setDeRegister(Integer deRegister) {
		this.deRegister = deRegister;
	}

	@Override
	public Integer getUpdateSentflag() {
		return updateSentflag;
	}

	@Override
	public void setUpdateSentflag(Integer updateSentflag) {
		this.updateSentflag = updateSentflag;
	}

	/**
	 * Returns the held set itself, so adding or removing flags on the result changes this
	 * registration.
	 */
	@Override
	public EnumSet<AlertRegistrationFlagType> getFlags() {
		return flags;
	}

	/**
	 * Keeps the caller's set, not a copy; later changes made to it by the caller show up here.
	 */
	@Override
	public void setFlags(EnumSet<AlertRegistrationFlagType> flags) {
		this.flags = flags;
	}

	@Override
	public String getCharset() {
		return charset;
	}

	@Override
	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public AlertRegistrationLocator getLocator() {
		return locator;
	}

	@Override
	public void setLocator(AlertRegistrationLocator locator) {
		this.locator = locator;
	}

	@Override
	public String getRequestID() {
		return requestID;
	}

	@Override
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	/**
	 * java.util.Date is mutable and is returned as held, so changing the returned object changes
	 * this registration's create date.
	 */
	@Override
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * The given Date is stored by reference, and the same holds for setModifiedDate.
	 */
	@Override
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Override
	public String getAssignedTo() {
		return assignedTo;
	}

	@Override
	public void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}

	@Override
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	@Override
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	@Override
	public Date getModifiedDate() {
		return modifiedDate;
	}

	@Override
	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	@Override
	public Long getStatus() {
		return status;
	}

	@Override
	public void setStatus(Long status) {
		this.status = status;
	}

	@Override
	public String getShortDescription() {
		return shortDescription;
	}

	@Override
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * Only the registered user, plug-in name, request id and flags appear; plug-in values, dates
	 * and the other fields are left out of the text.
	 */
	@Override
	public String toString() {
		// Null values print as "null", and the flag set prints in EnumSet order, for example "[A,
		// B]".
		return getClass().getSimpleName() + " [registeredUser=" + registeredUser + ", pluginName=" + pluginName
				+ ", requestID=" + requestID + ", flags=" + flags + "]";
	}
}
