/*
 * Read-only accessors for one license item: label, value, DataDictionaryLicenseType and category.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

public interface LicenseDetail {

	public String getLabel();
	
	public String getValue();
	
	public DataDictionaryLicenseType getLicenseType();
	
	public String getCategory();
	
}
