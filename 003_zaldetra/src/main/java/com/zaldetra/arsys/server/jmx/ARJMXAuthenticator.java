/*
 * Checks JMX client credentials against the server's access control service and admits only admin
 * users. The credentials must be a String array holding the user name and then the password. A
 * known internal user name gets an internal admin call context, and any other name gets a plain
 * one. Each rejection, including an ARException from the service, is raised as a
 * SecurityException.
 */
package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;

import java.util.Collections;

import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXPrincipal;
import javax.security.auth.Subject;

/**
 * An Authenticator interface for validating credentials provided by JMX clients
 * 
 */
public class ARJMXAuthenticator implements JMXAuthenticator {
	private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger(
			"arstartup_trace");
	private AccessControlService accessControlService;

	public ARJMXAuthenticator(AccessControlService accessControlService) {
		this.accessControlService = accessControlService;
		STARTUP_LOGGER.info("Initializing JMX authenticator.");
	}

	/**
	 * Validates credentials provide by the JMX client.
	 * 
	 * @param credentials
	 *            This has to be a String array containing username and password
	 * 
	 * @throws SecurityException
	 *             if the username and password is incorrect
	 */
	@Override
	public Subject authenticate(Object credentials) {
		if (credentials == null) {
			throw new SecurityException("Credentials required");
		}

		if (!(credentials instanceof String[])) {
			throw new SecurityException("Credentials should be String[]");
		}

		final String[] aCredentials = (String[]) credentials;
		if (aCredentials.length < 1) {
			throw new SecurityException("Credentials should have at least 1 element (username)");
		}

		String userName = aCredentials[0];
		String password = null;
		// A one-element array leaves the password null, so it is rejected below in the same way as
		// an explicit null second element.
		if (aCredentials.length > 1) {
			password = aCredentials[1];
		}
		if (password == null) {
			throw new SecurityException("Please provide password");
		}

		try {
			final InternalUsers internalUser = InternalUsers
					.getInternalUserByName(userName);
			final CallContext callContext;
			// Internal users go through a prebuilt admin context that still needs the supplied
			// password. Other names go through a plain context built from the name and password.
			if (internalUser != null) {
				callContext = AccessControlServiceImpl
						.createInternalAdminUser(internalUser);
				callContext.setPassword(password);
				callContext.setClientApiVersion(19);
			} else {
				callContext = new CallContext(userName, password);
			}
			AuthenticationResponse response = accessControlService
					.authenticate(callContext);
			// Any login status of 2 or higher counts as a failed login.
			if (response.getLoginStatus() >= 2) {
				throw new SecurityException("Invalid credentials");
			}
			// Even credentials that pass authentication are refused unless the context is an admin
			// one.
			if (!callContext.isAdminUser()) {
				throw new SecurityException(
						"Not enough privilege - must be an admin user");
			}

			// The subject is read-only and holds only a JMX principal for the user name, with no
			// credentials attached.
			return new Subject(true, Collections.singleton(new JMXPrincipal(userName)), Collections.EMPTY_SET, Collections.EMPTY_SET);

		} catch (ARException ex) {
			throw new SecurityException("Invalid credentials" + ex.toString());
		}

	}
}
