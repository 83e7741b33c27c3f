/*
 * Holds one mutable application name behind a plain getter and setter; it is null until set.
 */
package com.zaldetra.arsys.domain.datastreaming;

public class Application {
	
	private  String applicationName;
	
	public String getApplicationName() {
		return applicationName;
	}
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	

}
