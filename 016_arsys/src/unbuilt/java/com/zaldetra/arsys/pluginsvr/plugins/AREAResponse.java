/*
 * Carries the result of an AREA login check from a handler back to the plug-in repository, which
 * turns its fields into authentication properties. Field annotations give each member's name and
 * position for struct mapping. The integer license and notify fields start at -1 and the strings
 * start as null. The repository reads those values as "not supplied" and leaves such fields out of
 * the reply.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

@ARStructTypeInfo(Name = "AREAResponseStruct", NumberOfMembers = 12)
public class AREAResponse {

	public AREAResponse() { }

	/**
	 * Sets the first twelve members; pluginName and pluginServer are left null and must be set
	 * through their setters.
	 */
	public AREAResponse(int licenseMask, int licenseWrite, int licenseFTS, int licenseRes1,
			String licenseApps, String groups, int notifyMech, String email, int loginStatus,
			String messageText, String logText, Timestamp modTime) {
		this.licenseMask = licenseMask;
		this.licenseWrite = licenseWrite;
		this.licenseFTS = licenseFTS;
		this.licenseRes1 = licenseRes1;
		this.licenseApps = licenseApps;
		this.groups = groups;
		this.notifyMech = notifyMech;
		this.email = email;
		this.loginStatus = loginStatus;
		this.messageText = messageText;
		this.logText = logText;
		this.modTime = modTime;
	}

	/**
	 * Bit flags read by the repository: 1 license type, 2 FTS, 4 RES1, 8 apps. The default 0 sends
	 * none of them.
	 */
	@ARStructMemTypeInfo(Name = "licenseMask", Offset = 0)
	private int licenseMask;
	@ARStructMemTypeInfo(Name = "licenseWrite", Offset = 1)
	private int licenseWrite = -1;
	@ARStructMemTypeInfo(Name = "licenseFTS", Offset = 2)
	private int licenseFTS = -1;
	@ARStructMemTypeInfo(Name = "licenseRes1", Offset = 3)
	private int licenseRes1 = -1;
	@ARStructMemTypeInfo(Name = "licenseApps", Offset = 4)
	private String licenseApps;
	@ARStructMemTypeInfo(Name = "groups", Offset = 5)
	private String groups;
	/**
	 * The repository sends only values 0 through 3, so the default -1 is omitted.
	 */
	@ARStructMemTypeInfo(Name = "notifyMech", Offset = 6)
	private int notifyMech = -1;
	@ARStructMemTypeInfo(Name = "email", Offset = 7)
	private String email;
	/**
	 * Defaults to 0, which equals AREA_LOGIN_SUCCESS, so a response built without setting a status
	 * reads as a successful login.
	 */
	@ARStructMemTypeInfo(Name = "loginStatus", Offset = 8)
	private int loginStatus;
	@ARStructMemTypeInfo(Name = "messageText", Offset = 9)
	private String messageText;
	@ARStructMemTypeInfo(Name = "logText", Offset = 10)
	private String logText;
	@ARStructMemTypeInfo(Name = "modTime", Offset = 11)
	private Timestamp modTime;
	/**
	 * The repository looks up the envelope by this name to decide whether the answering plug-in is
	 * trusted.
	 */
	@ARStructMemTypeInfo(Name = "pluginName", Offset = 12)
	private String pluginName;
	@ARStructMemTypeInfo(Name = "pluginServer", Offset = 13)
	private String pluginServer;

	public int getLicenseMask() {
		return licenseMask;
	}
	public void setLicenseMask(int licenseMask) {
		this.licenseMask = licenseMask;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getGroups() {
		return groups;
	}
	public void setGroups(String groups) {
		this.groups = groups;
	}
	public String getLicenseApps() {
		return licenseApps;
	}
	public void setLicenseApps(String licenseApps) {
		this.licenseApps = licenseApps;
	}
	public int getLicenseFTS() {
		return licenseFTS;
	}
	public void setLicenseFTS(int licenseFTS) {
		this.licenseFTS = licenseFTS;
	}
	public int getLicenseRes1() {
		return licenseRes1;
	}
	public void setLicenseRes1(int licenseRes1) {
		this.licenseRes1 = licenseRes1;
	}
	public int getLicenseWrite() {
		return licenseWrite;
	}
	public void setLicenseWrite(int licenseWrite) {
		this.licenseWrite = licenseWrite;
	}
	public int getLoginStatus() {
		return loginStatus;
	}
	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}
	public String getLogText() {
		return logText;
	}
	public void setLogText(String logText) {
		this.logText = logText;
	}
	public String getMessageText() {
		return messageText;
	}
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
	public Timestamp getModTime() {
		return modTime;
	}
	public void setModTime(Timestamp modTime) {
		this.modTime = modTime;
	}
	public int getNotifyMech() {
		return notifyMech;
	}
	public void setNotifyMech(int notifyMech) {
		this.notifyMech = notifyMech;
	}
	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}
	public String getPluginName() {
		return pluginName;
	}
	public String getPluginServer() {
		return pluginServer;
	}
	public void setPluginServer(String pluginServer) {
		this.pluginServer = pluginServer;
	}

	/**
	 * Login outcomes in loginStatus. With the native bridge on, any status other than success or
	 * lock-out triggers the proxy handler.
	 */
	public static final int AREA_LOGIN_SUCCESS = 0;
	public static final int AREA_LOGIN_UNKNOWN_USER = 1;
	public static final int AREA_LOGIN_FAILED = 2;
	public static final int AREA_LOGIN_LOCK_OUT = 3;
}
