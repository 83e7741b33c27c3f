package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * API for handling license use entries
 * 
 */
public interface CurrentLicenseUseService extends EBOService<CurrentLicenseUse>, ConfigurationChangeListener {
	/**
	 * Redeclared from EBOService. Because the service is also a ConfigurationChangeListener, it
	 * can be told about configuration changes after init as well as during setup.
	 */
	@Override
	void init();

	/**
	 * Add license information for a user
	 * 
	 * @param userName
	 * 
	 * @param userLicense the license information of a user
	 * 
	 * @throws ARException
	 */
	void addUserLicenseInfo(String userName, UserLicense userLicense) throws ARException;
	
	/**
	 * Update license information for a user
	 * 
	 * @param userName
	 * 
	 * @param userLicense the license information of a user
	 * 
	 * @throws ARException
	 */	
	void updateUserLicense(String userName, UserLicense userLicense) throws ARException;
	
	/**
	 * Delete license information for a user
	 * 
	 * @param userName
	 * 
	 * @throws ARException
	 */		
	void removeUserLicenseInfo(String userName) throws ARException;
}
