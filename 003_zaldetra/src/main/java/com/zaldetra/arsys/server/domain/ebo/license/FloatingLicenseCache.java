package com.zaldetra.arsys.server.domain.ebo.license;

import java.io.Serializable;

/**
 * getLicenseInfo returns a FloatingLicense, which is itself Serializable, so the whole cache entry
 * can be serialized.
 */
public interface FloatingLicenseCache extends Serializable {

	/**
	 * Get server name
	 */
	public String getServerName();
	
	/**
	 * Get user name
	 */
	public String getUserName();
	
	/**
	 * Get reserved pool id
	 */
	public int getReservedPoolId();

	/**
	 * Get FloatingLicense info
	 */
	public FloatingLicense getLicenseInfo();

}
