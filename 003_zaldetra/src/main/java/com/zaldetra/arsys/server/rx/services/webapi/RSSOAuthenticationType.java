/*
 * OAuth2 authentication settings with an added login name. The token path, the endpoint, the form
 * parameters and the Bearer header all come from OAuth2AuthenticationType.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

public class RSSOAuthenticationType extends OAuth2AuthenticationType{

	public static final String LOGIN_NAME = "loginName";
	
	/**
	 * Has no default and stays null until setLoginName is called.
	 */
	protected String loginName;
	
	public RSSOAuthenticationType(String userName, String password , String tokenPath) {
		super(userName, password, tokenPath);
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

}
