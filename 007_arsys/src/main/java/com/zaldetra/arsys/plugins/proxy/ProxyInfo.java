package com.zaldetra.arsys.plugins.proxy;

/**
 * The HTTP proxy a plugin connects out through, as ProxyUtil reads it from the server's proxy
 * configuration form: host, port and, optionally, user and password.
 */
public class ProxyInfo {

	private String httpProxyHost;

	private int httpProxyPort;

	private String httpProxyUser;

	private String httpProxyPassword;

	public String getHttpProxyHost() {
		return httpProxyHost;
	}

	public void setHttpProxyHost(String httpProxyHost) {
		this.httpProxyHost = httpProxyHost;
	}

	public int getHttpProxyPort() {
		return httpProxyPort;
	}

	public void setHttpProxyPort(int httpProxyPort) {
		this.httpProxyPort = httpProxyPort;
	}

	public String getHttpProxyUser() {
		return httpProxyUser;
	}

	public void setHttpProxyUser(String httpProxyUser) {
		this.httpProxyUser = httpProxyUser;
	}

	public String getHttpProxyPassword() {
		return httpProxyPassword;
	}

	public void setHttpProxyPassword(String httpProxyPassword) {
		this.httpProxyPassword = httpProxyPassword;
	}
}
