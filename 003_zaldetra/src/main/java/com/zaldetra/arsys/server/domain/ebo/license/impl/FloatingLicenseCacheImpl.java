package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicense;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicenseCache;

/**
 * A floating license held by a user on a server of the server group: the server, the user and the
 * reserved pool (group) the license was taken from, and the license when it is known.
 */
public class FloatingLicenseCacheImpl implements FloatingLicenseCache {

	private static final long serialVersionUID = -6285470716940618112L;

	private final String serverName;

	private final int reservedPoolId;

	private final String userName;

	private final FloatingLicense licenseInfo;

	/**
	 * @param serverName the server the license is held on
	 * @param reservedPoolId the reserved pool the license was taken from
	 * @param userName the user holding the license
	 */
	public FloatingLicenseCacheImpl(String serverName, int reservedPoolId, String userName) {
		this(serverName, reservedPoolId, userName, null);
	}

	/**
	 * @param serverName the server the license is held on
	 * @param reservedPoolId the reserved pool the license was taken from
	 * @param userName the user holding the license
	 * @param licenseInfo the license held
	 */
	public FloatingLicenseCacheImpl(String serverName, int reservedPoolId, String userName, FloatingLicense licenseInfo) {
		this.serverName = serverName;
		this.reservedPoolId = reservedPoolId;
		this.userName = userName;
		this.licenseInfo = licenseInfo;
	}

	@Override
	public String getServerName() {
		return serverName;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public int getReservedPoolId() {
		return reservedPoolId;
	}

	/**
	 * @return the license held, null when only the holder is known
	 */
	@Override
	public FloatingLicense getLicenseInfo() {
		return licenseInfo;
	}

	@Override
	public String toString() {
		return "FloatingLicenseCacheImpl [serverName=" + serverName + ", reservedPoolId=" + reservedPoolId
				+ ", userName=" + userName + "]";
	}
}
