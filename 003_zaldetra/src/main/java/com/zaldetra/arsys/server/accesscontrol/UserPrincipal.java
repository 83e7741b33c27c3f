/*
 * Holds a user's name and principal type, which are fixed at construction, along with mutable
 * attributes: email, roles, notify mechanism, license mask and types, license strings, default
 * license values and the auth plugin name. The two-argument constructor leaves every int attribute
 * at -1 and every string null. The full constructor sets all but the default license type and
 * default license app, which stay at -1 and null until their setters are called. getName returns
 * the user name, as java.security.Principal requires.
 */
package com.zaldetra.arsys.server.accesscontrol;

import java.security.Principal;

public class UserPrincipal implements Principal
{
	private final String userName;
	private final String principalType;
	private String authEmail;
	private String roles;
	/**
	 * -1 is the unset value for each int attribute in this class.
	 */
	private int notifyMech = -1;
	private int licenseMask = -1;
	private int licenseType = -1;
	private String licenseFTS;
	private String licenseRes1;
	private String licenseApp;
	/**
	 * Neither constructor sets this; only setDefaultLicenseType changes it from -1.
	 */
	private int defaultLicenseType = -1;
	private String defaultLicenseApp;
	private String authPluginName = null;

	public String getAuthPluginName() {
		return authPluginName;
	}

	public void setAuthPluginName(String authPluginName) {
		this.authPluginName = authPluginName;
	}

	public UserPrincipal(String userName, String principalType)
	{
		this.userName = userName;
		this.principalType = principalType;
	}

	/**
	 * pluginName is stored as authPluginName. The default license type and app are not parameters,
	 * so they keep their unset values.
	 */
	public UserPrincipal(String userName, String principalType, String authEmail, String roles,
		int notifyMech, int licenseMask, int licenseType, String licenseFTS, String licenseRes1,
		String licenseApp, String pluginName)
	{
		this.userName = userName;
		this.principalType = principalType;
		this.authEmail = authEmail;
		this.roles = roles;
		this.notifyMech = notifyMech;
		this.licenseMask = licenseMask;
		this.licenseType = licenseType;
		this.licenseFTS = licenseFTS;
		this.licenseRes1 = licenseRes1;
		this.licenseApp = licenseApp;
		this.authPluginName = pluginName;
	}

	@Override
	public String getName()
	{
		return userName;
	}

	/**
	 * Final and without a setter, so only the constructors assign it.
	 */
	public String getPrincipalType()
	{
		return principalType;
	}

	public String getAuthEmail() {
		return authEmail;
	}

	public void setAuthEmail(String authEmail) {
		this.authEmail = authEmail;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public int getNotifyMech() {
		return notifyMech;
	}

	public void setNotifyMech(int notifyMech) {
		this.notifyMech = notifyMech;
	}

	public int getLicenseMask() {
		return licenseMask;
	}

	public void setLicenseMask(int licenseMask) {
		this.licenseMask = licenseMask;
	}

	public int getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(int licenseType) {
		this.licenseType = licenseType;
	}

	public String getLicenseFTS() {
		return licenseFTS;
	}

	public void setLicenseFTS(String licenseFTS) {
		this.licenseFTS = licenseFTS;
	}

	public String getLicenseRes1() {
		return licenseRes1;
	}

	public void setLicenseRes1(String licenseRes1) {
		this.licenseRes1 = licenseRes1;
	}

	public String getLicenseApp() {
		return licenseApp;
	}

	public void setLicenseApp(String licenseApp) {
		this.licenseApp = licenseApp;
	}

	public int getDefaultLicenseType() {
		return defaultLicenseType;
	}

	public void setDefaultLicenseType(int defaultLicenseType) {
		this.defaultLicenseType = defaultLicenseType;
	}

	public String getDefaultLicenseApp() {
		return defaultLicenseApp;
	}

	public void setDefaultLicenseApp(String defaultLicenseApp) {
		this.defaultLicenseApp = defaultLicenseApp;
	}
}
