package com.zaldetra.arsys.domain.datastreaming;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What the data streaming service answers when an application is registered: the application's
 * name and the user name and password it connects with. Other properties of the answer are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationResponse {

	private String applicationName;
	private String userName;
	private String password;

	public String getApplicationName() {
		return applicationName;
	}
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

}
