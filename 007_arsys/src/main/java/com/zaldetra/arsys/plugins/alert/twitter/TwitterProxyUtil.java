/*
 * Copies HTTP proxy settings into a twitter4j ConfigurationBuilder and returns that same builder.
 * Nothing is set when proxyInfo is null or its host is blank. A non-blank host always brings the
 * port with it, while the user and password are each set only when they are non-blank.
 */
package com.zaldetra.arsys.plugins.alert.twitter;

import com.zaldetra.arsys.plugins.proxy.ProxyInfo;

import twitter4j.conf.ConfigurationBuilder;

public class TwitterProxyUtil {
	public static ConfigurationBuilder getConfigBuilderWithProxyAndSSL(ConfigurationBuilder cb, ProxyInfo proxyInfo) {

		if (proxyInfo == null) {
			return cb;
		}

		String httpProxyHost = proxyInfo.getHttpProxyHost();

		if (httpProxyHost != null && httpProxyHost.trim().length() > 0) {
			cb.setHttpProxyHost(httpProxyHost);

			cb.setHttpProxyPort(proxyInfo.getHttpProxyPort());

			String httpProxyUser = proxyInfo.getHttpProxyUser();

			if (httpProxyUser != null && httpProxyUser.trim().length() > 0) {
				cb.setHttpProxyUser(httpProxyUser);
			}

			String httpProxyPassword = proxyInfo.getHttpProxyPassword();

			if (httpProxyPassword != null && httpProxyPassword.trim().length() > 0) {
				cb.setHttpProxyPassword(httpProxyPassword);
			}
		}

		return cb;
	}
}
