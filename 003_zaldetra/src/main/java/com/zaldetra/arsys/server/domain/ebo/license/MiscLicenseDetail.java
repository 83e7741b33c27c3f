/*
 * Plain LicenseDetail that keeps the four values passed to its constructor and returns them
 * unchanged; it has no setters, so the values stay fixed after construction.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

public class MiscLicenseDetail implements LicenseDetail {

	/**
	 * Arguments are stored as passed, with no null checks, so a null argument comes back as null
	 * from its getter.
	 */
	public MiscLicenseDetail(String label, String value, DataDictionaryLicenseType licenseType, String category) {
		this.label = label;
		this.value = value;
		this.licenseType = licenseType;
		this.category = category;
	}
	
	private String label;
	private String value;
	private DataDictionaryLicenseType licenseType;
	private String category;
	
	@Override
	public String getLabel(){
		return label;
	}
	
	@Override
	public String getValue() {
		return value;
	}
	
	@Override
	public DataDictionaryLicenseType getLicenseType() {
		return licenseType;
	}
	
	@Override
	public String getCategory(){
		return category;
	}
	
}
