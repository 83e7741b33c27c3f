/*
 * Pairs each license type with an int and a display name. APPLICATION and COMPONENT both carry 8
 * and "Component/Application", so neither getter tells them apart.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

/**
 * Data model of data dictionary License Type.
 */
public enum DataDictionaryLicenseType {
	
	AR_USER(1, "AR User"),
	APPLICATION_USER(2, "Application User"),
	BUNDLED_USER(4, "Bundled User"),
	APPLICATION(8, "Component/Application"),
	COMPONENT(8, "Component/Application");
	
	private int value;
	private String name;
	
	DataDictionaryLicenseType(int licenseValue, String name){
		this.value = licenseValue;
		this.name = name;
	}
	
	public int getValue(){
		return this.value;
	}
	
	public String getName(){
		return this.name;
	}

}
