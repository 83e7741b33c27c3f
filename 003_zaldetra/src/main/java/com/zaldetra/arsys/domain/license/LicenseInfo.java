package com.zaldetra.arsys.domain.license;

import java.util.Date;

/**
 * Internal domain object.
 * Holds AR System License data.
 * 
 */
public interface LicenseInfo extends License
{
	/**
	 * @return License format.
	 */
	String getLicenseFormat();
	/**
	 * @return Type of license
	 */
	String getLicenseType();
	
	/**
	 * @return Index
	 */
	String getIndex();
	
	/**
	 * @return Site ID
	 */
	String getSiteID();
	
	/**
	 * @return IP address of the host.
	 */
	String getHostIpAddress();
	
	/**
	 * @return comments.
	 */
	String getComments();
	
	/**
	 * @return Signature
	 */
	String getSignature();
	
	/**
	 * @return Boolean, indicating if this is a server license.
	 */
	boolean isServerLicense();
	
	/*************************
     * Methods for setting *
     *************************/
	
	/***
	 * Store Submitter data.
	 */
	void setSubmitter(String data);
	
	/***
	 * Store Assigned To data.
	 */
	void setAssignedTo(String data);
	
	/***
	 * Store Status data.
	 */
	void setStatus(Long data);
	
	/***
	 * Store Short Description data.
	 */
	void setShortDescription(String data);
	
	/***
	 * Store License Format data.
	 */
	void setLicenseFormat(String licenseFormat);
	
	/***
	 * @param data License Feature Name data to be stored.
	 * Product or Feature Name (e.g. “AR System Developer - Named Floating”, “AR System Server Floating”,"AR System Server Tokens")
	 */
	void setLicenseFeatureName(String data);
	
	
	/***
	 * Store License Key data.
	 */
	void setLicenseKey(String data);
	
	/***
	 * Store Number Of Licenses data.
	 */
	void setNumberOfLicenses(int data);
	
	/**
	 * Store License Type data.
	 */
	void setLicenseType(String licenseType);
	
	/***
	 * Store Index data.
	 */
	void setIndex(String data);
	
	/***
	 * Store SiteID data.
	 */
	void setSiteID(String data);
	
	/***
	 * Store Host data.
	 */
	void setHost(String host);
	
	/***
	 * Store IP address of the host.
	 */
	void setHostIpAddress(String data);
	
	/***
	 * Store Host ID data.
	 */
	void setHostID(String data);
	
	/***
	 * Store Issued Date data.
	 */
	void setIssuedDate(Date data);
	
	/***
	 * Store Expiration Date data.
	 */
	void setExpirationDate(Date data);
	
	/***
	 * Store Qualifier data.
	 */
	void setQualifier(String data);
	
	/***
	 * Store comments data.
	 */
	void setComments(String data);
	
	/***
	 * Store signature data.
	 */
	void setSignature(String data);
}
