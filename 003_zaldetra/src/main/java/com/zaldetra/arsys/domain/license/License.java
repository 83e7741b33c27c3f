package com.zaldetra.arsys.domain.license;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

/**
 *  Provides the relevant data of a license.
 */
public interface License extends EntryBackedObject
{
	/***
	 * Retrieves the product or feature name for the license.
	 * e.g.: "AR System Developer - Named Floating"
	 *   	 "AR System Server Floating"
	 *   	 "AR System Server Tokens"
	 * 
	 * @return product name.
	 */
	String getLicenseFeatureName();
	
	/**
	 * Retrieves total number of licenses for the corresponding product name
	 * @return total number of licenses
	 */
	int getNumberOfLicenses();
	
	/**
	 * The date on which the license expires.
	 * @return expiration date or null if there is no expiration date, or in case when there is an error obtaining
	 * 		   the expiration date in the proper format (e.g. dd-MMM-yy)
	 */
	Date getExpirationDate();
	
	/**
	 * Retrieves the license key value.
	 * @return The License Key or <tt>null</tt>.
	 */
	String getLicenseKey();
	
	/**
	 * @return the date on which the license was issued.
	 */
	Date getIssuedDate();
	
	/**
	 * @return the qualifier of the license.
	 */
	String getQualifier();
	
	
	/**
	 * @return True for demo (time-limited) licenses, false otherwise
	 */
	boolean isDemo();
	
	/**
	 * @return host name
	 */
	String getHost();
	
	/**
	 * @return host ID
	 */
	String getHostID();
	
	/**
	 * @return The status of the license
	 */
	int getStatus();
}
