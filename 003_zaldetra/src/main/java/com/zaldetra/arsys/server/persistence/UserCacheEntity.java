/*
 * Maps each row of the user_cache table to one JPA entity whose identity is the entryId column.
 * The row's user, authentication, license, group and password-counter values are held as plain
 * fields. Every accessor reads or writes a single field with no checks or conversions, so any
 * validation has to happen in callers before a persist or merge. Five text columns pass through
 * LobConverter on the way to and from the database, and the rest use the provider's default
 * mapping. No method depends on another, so setters may be called in any order.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * The persistent class for the user_cache database table.
 * 
 */
@Entity
@Table(name="user_cache")
public class UserCacheEntity implements Serializable {

	/**
	 * An ordinary column, not part of the key, so this mapping by itself does not stop two rows
	 * from sharing a userName.
	 */
	@Basic
	@Column(name="userName")
	private String userName;

	/**
	 * A primitive int, so a new instance starts at 0 and the field cannot hold null, unlike the
	 * Integer fields below.
	 */
	@Basic
	@Column(name="serverId")
	private int serverId;	

	@Id	
    @Column(name="entryId")
	private String entryId;

	@Basic
	@Column(name="password")
	private String password;

	@Basic
	@Column(name="authUserName")
	private String authUserName;

	@Basic
	@Column(name="shortAuthString")
	private String shortAuthString;

	/**
	 * Reads and writes go through the converter named lobConverter, which is declared the same way
	 * on licTypeApp, longGroup, longCompGroup and fixedLicChange. The matching short column is
	 * mapped without any converter.
	 */
	@Column(name="longAuthString")
	@Convert("lobConverter")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	private String longAuthString;

	@Basic
	@Column(name="licensePool")
	private String licensePool;
	
	@Basic
	@Column(name="email")
	private String email;

	@Basic
	@Column(name="notifyMech")
	private Integer notifyMech;

	@Basic
	@Column(name="licType")
	private Integer licType;
	
	@Basic
	@Column(name="licTypeFText")
	private Integer licTypeFText; // Full text
	
	@Basic
	@Column(name="licTypeReserv1")
	private Integer licTypeReserv1;

	@Column(name="licTypeApp")
	@Convert("lobConverter")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	private String licTypeApp;

	@Basic
	@Column(name="timestamp")
	private Integer timestamp;

	@Basic
	@Column(name="validateKey")
	private String validateKey;
	
	@Basic
	@Column(name="shortGroup")
	private String shortGroup;

	@Column(name="longGroup")
	@Convert("lobConverter")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	private String longGroup;

	@Basic
	@Column(name="shortCompGroup")
	private String shortCompGroup;

	@Column(name="longCompGroup")
	@Convert("lobConverter")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	private String longCompGroup;

	@Column(name="fixedLicChange")
	@Convert("lobConverter")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	private String fixedLicChange;
	
	@Basic
	@Column(name="badPwd")
	private Integer badPwd;
	
	@Basic
	@Column(name="badPwdTotal")
	private Integer badPwdTotal;
	
	@Basic
	@Column(name="pwdChange")
	private Integer pwdChange;
	
	@Basic
	@Column(name="allowedClientType")
	private String allowedClientType;
	
	/**
	 * Java deserialization accepts a stream only when this value matches the class, so raise it if
	 * a field change makes older serialized instances incompatible.
	 */
	private static final long serialVersionUID = 1L;

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getServerId() {
		return this.serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	
	public String getEntryId() {
		return this.entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

    public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getAuthUserName() {
		return this.authUserName;
	}

	public void setAuthUserName(String authUserName) {
		this.authUserName = authUserName;
	}

	public String getShortAuthString() {
		return this.shortAuthString;
	}

	public void setShortAuthString(String shortAuthString) {
		this.shortAuthString = shortAuthString;
	}

	public String getLongAuthString() {
		return this.longAuthString;
	}

	public void setLongAuthString(String longAuthString) {
		this.longAuthString = longAuthString;
	}

	public String getLicensePool() {
		return this.licensePool;
	}

	public void setLicensePool(String licensepool) {
		this.licensePool = licensepool;
	}
	
	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * Exposes the notifyMech field under a different name and returns it as stored, which may be
	 * null.
	 */
	public Integer getDefaultNotifyMech() {
		return this.notifyMech;
	}

	public void setDefaultNotifyMech(Integer notifymech) {
		this.notifyMech = notifymech;
	}
	
	public Integer getLicType() {
		return this.licType;
	}

	public void setLicType(Integer type) {
		this.licType = type;
	}
	
	public Integer getFullTextLicType() {
		return this.licTypeFText;
	}
	
	public void setFullTextLicType(Integer type) {
		this.licTypeFText = type;
	}
	
	public Integer getReservedLicType() {
		return this.licTypeReserv1;
	}
	
	public void setReservedLicType(Integer type) {
		this.licTypeReserv1 = type;
	}
	
	public String getAppLicType() {
		return this.licTypeApp;
	}
	
	public void setAppLicType(String type) {
		this.licTypeApp = type;
	}

	public Integer getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(Integer timestamp) {
		this.timestamp = timestamp;
	}
	
	public String getValidateKey() {
		return this.validateKey;
	}

	public void setValidateKey(String validatekey) {
		this.validateKey = validatekey;
	}
	
	public String getShortGroup() {
		return this.shortGroup;
	}

	public void setShortGroup(String shortgroup) {
		this.shortGroup = shortgroup;
	}
	
	public String getLongGroup() {
		return this.longGroup;
	}

	public void setLongGroup(String longgroup) {
		this.longGroup = longgroup;
	}

	public String getShortComputedGroup() {
		return this.shortCompGroup;
	}

	public void setShortComputedGroup(String shortcompgroup) {
		this.shortCompGroup = shortcompgroup;
	}

	public String getLongComputedGroup() {
		return this.longCompGroup;
	}

	public void setLongComputedGroup(String longcompgroup) {
		this.longCompGroup = longcompgroup;
	}

	public String getFixedLicChange() {
		return this.fixedLicChange;
	}

	public void setFixedLicChange(String fixedlicchange) {
		this.fixedLicChange = fixedlicchange;
	}

	/**
	 * The password counters are nullable Integers returned as stored. Nothing here increments or
	 * resets them, so callers must read, change and set the value back themselves.
	 */
	public Integer getBadPwd() {
		return this.badPwd;
	}

	public void setBadPwd(Integer badpwd) {
		this.badPwd = badpwd;
	}
	
	public Integer getBadPwdTotal() {
		return this.badPwdTotal;
	}

	public void setBadPwdTotal(Integer badpwdtotal) {
		this.badPwdTotal = badpwdtotal;
	}
	
	public Integer getPwdChange() {
		return this.pwdChange;
	}

	public void setPwdChange(Integer pwdchange) {
		this.pwdChange = pwdchange;
	}
	
	public String getAllowedClientType() {
		return allowedClientType;
	}

	public void setAllowedClientType(String allowedClientType) {
		this.allowedClientType = allowedClientType;
	}
}
