/*
 * A plain data holder for one AREA login reply, read and written through its getters and setters.
 * Its twelve annotated fields carry offsets 0 through 11 under the struct name AREAResponseStruct.
 * The no-argument constructor leaves three license fields at -1. The full constructor sets every
 * field from its arguments.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

/**
 * NumberOfMembers is 12, matching the twelve annotated fields below with offsets 0 to 11; a new
 * member needs the next offset and a raised count.
 */
@ARStructTypeInfo(Name = "AREAResponseStruct", NumberOfMembers = 12)
public class AREAResponse {

	/** normal case - user is found and password matches what is stored in AR System */
	public static final int AREA_LOGIN_SUCCESS     = 0;
	/** user not found on system */
	public static final int AREA_LOGIN_UNKNOWN_USER = 1;
	/** password doesn't match value in AR */
	public static final int AREA_LOGIN_FAILED      = 2;
	/** account locked out. */
	public static final int AREA_LOGIN_LOCK_OUT     = 3;

	/**
	 * Unlike the three license fields after it, licenseMask has no initializer, so a default-built
	 * response carries 0 here.
	 */
	@ARStructMemTypeInfo(Name = "licenseMask", Offset = 0)
	private int licenseMask;
	/**
	 * The -1 initializers on licenseWrite, licenseFTS and licenseRes1 take effect only through the
	 * no-argument constructor; the full constructor overwrites them.
	 */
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
	@ARStructMemTypeInfo(Name = "notifyMech", Offset = 6)
	private int notifyMech;
	@ARStructMemTypeInfo(Name = "email", Offset = 7)
	private String email;
	// one of the AREA_LOGIN_* codes
	@ARStructMemTypeInfo(Name = "loginStatus", Offset = 8)
	private int loginStatus;
	@ARStructMemTypeInfo(Name = "messageText", Offset = 9)
	private String messageText;
	@ARStructMemTypeInfo(Name = "logText", Offset = 10)
	private String logText;
	@ARStructMemTypeInfo(Name = "modTime", Offset = 11)
	private Timestamp modTime;

	/**
	 * Leaves licenseWrite, licenseFTS and licenseRes1 at -1, the other ints at 0, and the strings
	 * and modTime null.
	 */
	public AREAResponse(){
	}

	/**
	 * Parameters come in the same order as the member offsets, 0 for licenseMask through 11 for
	 * modTime, so each argument lines up with one struct slot.
	 */
	public AREAResponse(int licenseMask, int licenseWrite, int licenseFTS,
			int licenseRes1, String licenseApps, String groups,
			int notifyMech, String email, int loginStatus, String messageText,
			String logText, Timestamp modTime) {
		super();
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
	 * Retrieve the userLicense mask
	 */
	public int getLicenseMask() {
		return licenseMask;
	}

	/**
	 * Sets the licenseMask.
	 */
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

	/**
	 * Stores any int without checking it against the four AREA_LOGIN_* values, so 7 is kept as 7.
	 */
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

	/**
	 * Keeps the given Timestamp reference itself, so later changes to that object show through
	 * getModTime.
	 */
	public void setModTime(Timestamp modTime) {
		this.modTime = modTime;
	}

	public int getNotifyMech() {
		return notifyMech;
	}

	public void setNotifyMech(int notifyMech) {
		this.notifyMech = notifyMech;
	}

}
