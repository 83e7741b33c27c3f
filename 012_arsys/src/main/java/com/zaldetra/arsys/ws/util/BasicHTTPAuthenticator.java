/*
 * Answers the JDK's credential requests with a fixed user name and password once it is installed
 * through Authenticator.setDefault.
 */
package com.zaldetra.arsys.ws.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class BasicHTTPAuthenticator extends Authenticator {

	String authUser = null;
	String authPass = null;
	public BasicHTTPAuthenticator(String user, String pass) {
		authUser = user;
		authPass = pass;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		// If either value is null, the request fails with ARWSException instead of returning null.
		if (authUser != null && authPass != null) {
			char[] pass = authPass.toCharArray();
			return new PasswordAuthentication(authUser, pass);
		} else
			throw new ARWSException(ARWSException.OTHER_ERROR,"Authorization required for this site. Missing authUser and/or authPass system properties");
	}
}
