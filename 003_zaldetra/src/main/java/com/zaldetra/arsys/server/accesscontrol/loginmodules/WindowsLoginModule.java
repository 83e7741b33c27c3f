/*
 * Authenticates a user against Windows as a JAAS login module. login gathers a user name, an
 * encrypted password and optional domain and login-name text through the callback handler,
 * decrypts the password and tries Windows logons until one yields an identity. On success it
 * builds a user principal and role principals for the identity's groups and holds them in a
 * private set until commit copies them into the subject; abort and logout clear the subject's
 * principals. Calls are expected in the JAAS order initialize, login, then commit or abort,
 * because login reads the handler stored by initialize and commit reads the flag and set that
 * login leaves.
 */
package com.zaldetra.arsys.server.accesscontrol.loginmodules;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.accesscontrol.PrincipalFormat;
import com.zaldetra.arsys.server.accesscontrol.RolePrincipal;
import com.zaldetra.arsys.server.accesscontrol.UserPrincipal;
import com.zaldetra.arsys.server.accesscontrol.nativeInterface.AuthProvider;
import com.sun.jna.platform.win32.Netapi32Util;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;

import waffle.windows.auth.IWindowsAccount;
import waffle.windows.auth.IWindowsIdentity;

public class WindowsLoginModule implements LoginModule {
	private String username;
	private boolean debug;
	private Subject subject;
	private CallbackHandler callbackHandler;
	private static final String SERVICENAME = "Windows";
	private Set<Principal> principals;
	/**
	 * Defaults to fqn and can be replaced by the principalFormat option in initialize.
	 */
	private PrincipalFormat principalFormat = PrincipalFormat.fqn;
	/**
	 * Fixed at fqn, so each group yields one role principal named by its fully qualified name.
	 */
	private final PrincipalFormat roleFormat = PrincipalFormat.fqn;
	/**
	 * Defaults to false, so guest identities are refused unless setAllowGuestLogin(true) is called
	 * before login.
	 */
	private boolean allowGuestLogin = false;
	private static final String TYPE = "OS";
	private static final Logger LOGGER = PlatformLogFactory
			.getLogger(WindowsLoginModule.class);
	/**
	 * Set true only when login obtains an identity that passes the guest check; commit adds
	 * principals only when it is true.
	 */
	private boolean authenticated;
	private static final String USERNAME = "user name: ";
	private static final String PASSWORD = "password: ";
	private static final String DOMAIN = "domain: ";
	private static final String AUTHENTICATIONLOGINNAME = "authenticationLoginName: ";
	private static final String AUTHENTICATIONSTRING = "authenticationString: ";

	/**
	 * Option keys are matched ignoring case and their values are cast to String; an unknown
	 * principalFormat name makes PrincipalFormat.valueOf throw IllegalArgumentException.
	 */
	public void initialize(Subject subject, CallbackHandler callbackHandler,
			Map<String, ?> sharedState, Map<String, ?> options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		for (Map.Entry<String, ?> option : options.entrySet()) {
			if (option.getKey().equalsIgnoreCase("debug")) {
				debug = Boolean.parseBoolean((String) option.getValue());
			} else if (option.getKey().equalsIgnoreCase("principalFormat")) {
				principalFormat = PrincipalFormat.valueOf((String) option
						.getValue());
			}
		}
	}

	public boolean login() throws LoginException {
		String localUsername = null;
		String password = null;
		String domainName = null;
		String authLoginName = null;
		String authString = null;
		IWindowsIdentity windowsIdentity = null;
		if (callbackHandler == null) {
			throw new LoginException(
					"Missing callback to gather information from the user.");
		}

		NameCallback usernameCallback = new NameCallback(USERNAME);
		PasswordCallback passwordCallback = new PasswordCallback(PASSWORD,
				false);
		TextInputCallback domainNameCallback = new TextInputCallback(DOMAIN);
		TextInputCallback authLoginNameCallback = new TextInputCallback(
				AUTHENTICATIONLOGINNAME);
		// authenticationString is used as the domain name when an
		// authenticationLoginName is given
		TextInputCallback authStringCallback = new TextInputCallback(
				AUTHENTICATIONSTRING);
		Callback[] callbacks = {usernameCallback, passwordCallback, null,
				domainNameCallback, authLoginNameCallback, authStringCallback};

		try {
			// The handler fills each callback in place; an IOException or
			// UnsupportedCallbackException from it is turned into a LoginException below.
			callbackHandler.handle(callbacks);

			localUsername = usernameCallback.getName();
			// Null answers become empty strings, so the branch tests below only need isEmpty to
			// detect a missing value.
			password = passwordCallback.getPassword() == null ? ""
					: (String.valueOf(passwordCallback.getPassword()));
			domainName = domainNameCallback.getText() == null ? ""
					: (String.valueOf(domainNameCallback.getText()
							.toString()));
			authLoginName = authLoginNameCallback.getText() == null ? ""
					: (String.valueOf(authLoginNameCallback.getText()
							.toString()));
			authString = authStringCallback.getText() == null ? ""
					: (String.valueOf(authStringCallback.getText()
							.toString()));

			// The password arrives encrypted; a decryption failure surfaces as a LoginException
			// carrying the encryption error, and the callback's copy is cleared once the plain
			// text is held locally.
			String decryptedPassword = EncryptionHelper.decrypt(password, 0);
			passwordCallback.clearPassword();

			AuthProvider auth = new AuthProvider(SERVICENAME);

			// With no domain given, the logon uses "." and the trusted-domain fallback further
			// down becomes possible.
			if (domainName == null || domainName.isEmpty()) {
				domainName = ".";
			}

			// The branches choose the account and the domain. A login name with an authentication
			// string logs that name into the string's domain, a login name alone uses the domain
			// text, and otherwise the plain user name is used. Example: authLoginName "svc" with
			// an empty authString and an empty domain gives logonDomainUser("svc", ".", password).
			if (authLoginName != null && !authLoginName.isEmpty()
					&& authString != null && !authString.isEmpty()) {
				LOGGER.debug("Trying to get Windows Identity for login "
						+ authLoginName + " for domain name " + authString);
				windowsIdentity = auth.logonDomainUser(authLoginName,
						authString, decryptedPassword);
			} else if (authLoginName != null && !authLoginName.isEmpty()
					&& (authString == null || authString.isEmpty())) {
				LOGGER.debug("Trying to get Windows Identity for login "
						+ authLoginName + " for domain name " + domainName);
				windowsIdentity = auth.logonDomainUser(authLoginName,
						domainName, decryptedPassword);
			} else if (authLoginName != null && !authLoginName.isEmpty()
					|| authString == null || authString.isEmpty()) {
				try {
					LOGGER.debug("Trying to get Windows Identity for domain name "
							+ domainName);
					windowsIdentity = auth.logonDomainUser(localUsername,
							domainName, decryptedPassword);
				} catch (Exception e) {
					LOGGER.debug("Error while getting Windows Identity "
							+ e.toString());
				}
				// No domain given and the local machine login failed:
				// try each trusted domain until one succeeds
				if (windowsIdentity == null && domainName.equals(".")) {
					// The DNS name of each trusted domain is tried in order. The loop stops at the
					// first logon that does not throw, and each failure is only logged.
					Netapi32Util.DomainTrust[] trustedDomains = Netapi32Util
							.getDomainTrusts();
					for (Netapi32Util.DomainTrust trustedDomain : trustedDomains) {
						LOGGER.debug("Trying to get Windows Identity for trusted domain name "
								+ trustedDomain.DnsDomainName);
						try {
							windowsIdentity = auth.logonDomainUser(
									localUsername, trustedDomain.DnsDomainName,
									decryptedPassword);
							break;
						} catch (Exception e) {
							LOGGER.debug("Error while getting Windows Identity "
									+ e.toString());
						}
					}

				}
			} else {
				// With an empty login name and an authentication string, the user name is logged
				// on in the domain the string names.
				LOGGER.debug("Trying to get Windows Identity for domain name "
						+ authString);
				windowsIdentity = auth.logonDomainUser(localUsername,
						authString, decryptedPassword);
			}

			// A null identity leaves authenticated false, so login returns false.
			if (windowsIdentity != null) {
				LOGGER.debug("successfully logged in with windows authetication "
						+ localUsername
						+ " ("
						+ windowsIdentity.getSidString()
						+ ")  ("
						+ windowsIdentity.getFqn() + " ) ");

				// The LoginException thrown here is caught by the general Exception handler below,
				// so a refused guest makes login return false instead of propagating the
				// exception.
				if (!allowGuestLogin && windowsIdentity.isGuest()) {
					LOGGER.debug("guest login disabled: "
							+ windowsIdentity.getFqn());
					throw new LoginException("Guest login disabled");
				}

				// The LinkedHashSet keeps insertion order, with the user principal first and the
				// group roles after it.
				principals = new LinkedHashSet<Principal>();
				// add a user principal for the user
				principals.add(getUserPrincipals(windowsIdentity,
						principalFormat));

				// add a principal for each group
				if (roleFormat != PrincipalFormat.none
						&& (windowsIdentity.getGroups() != null)) {
					for (IWindowsAccount group : windowsIdentity.getGroups()) {
						principals.addAll(getRolePrincipals(group, roleFormat));
					}
				}
				// The fully qualified name replaces the entered name for the log line that
				// follows.
				localUsername = windowsIdentity.getFqn();

				LOGGER.info("Successfully authenticated on Windows "
						+ localUsername + " ("
						+ windowsIdentity.getSidString() + ")");
				authenticated = true;
			}
		} catch (IOException e) {
			LOGGER.error("IO exception in windows login module "
					+ e.toString());
			throw new LoginException(e.getMessage() + e.getCause());
		} catch (UnsupportedCallbackException e) {
			LOGGER.error("Call back is not supported in windows login module"
					+ e.toString());
			throw new LoginException("Callback "
					+ e.getCallback().getClass().getName()
					+ " not available" + e.getMessage() + e.getCause());
		} catch (AREncryptionException e) {
			LOGGER.error("Error while decrypting the pasword in windows login module"
					+ e.toString());
			throw new LoginException("windows password decryption error "
					+ e.getMessage() + e.getCause());
		} catch (Exception e) {
			// Any other failure, including logon errors from the first two branches and the guest
			// refusal, is logged at info and reported as a false result instead of an exception.
			LOGGER.info("Exception in windows login module " + e.toString());
			return false;
		} finally {
			// The identity is disposed whether or not login succeeded.
			if (windowsIdentity != null) {
				windowsIdentity.dispose();
			}
		}
		return authenticated;
	}

	public boolean abort() throws LoginException {
		// Reuses logout, so it clears every principal in the subject, not only the ones this
		// module added.
		return logout();
	}

	public boolean commit() throws LoginException {
		// Returns false without touching the subject when login did not authenticate or no
		// principal set exists; a read-only subject is rejected with a LoginException.
		if (authenticated) {
			if (principals == null) {
				return false;
			}

			if (subject.isReadOnly()) {
				throw new LoginException("Subject cannot be read-only.");
			}

			Set<java.security.Principal> subjectPrin = subject.getPrincipals();
			subjectPrin.addAll(principals);

			LOGGER.debug("committing " + subject.getPrincipals().size()
					+ " principals");
			// Individual principal names are logged only when the debug option was set.
			if (debug) {
				for (java.security.Principal principal : principals) {
					LOGGER.debug(" principal: " + principal.getName());	
				}

			}
			return true;
		}
		return false;
	}

	public boolean logout() throws LoginException {
		// Throws on a read-only subject before changing anything; otherwise it empties the
		// subject's principal set, drops this module's set and returns true.
		if (subject.isReadOnly()) {
			throw new LoginException("Subject cannot be read-only.");
		}

		subject.getPrincipals().clear();
		principals = null;

		if (username != null) {
			LOGGER.debug("logging out " + username);
			username = null;
		}

		return true;
	}

	private static Principal getUserPrincipals(
			IWindowsIdentity windowsIdentity, PrincipalFormat principalFormat) {
		// Builds one user principal of type OS named by the identity's fully qualified name.
		Principal principal = new UserPrincipal(windowsIdentity.getFqn(), TYPE);
		return principal;
	}

	private static List<Principal> getRolePrincipals(IWindowsAccount group,
			PrincipalFormat principalFormat) {
		List<Principal> principals = new ArrayList<Principal>();
		// Maps one group to role principals by format: fqn gives its name, sid gives its SID
		// string, and both gives the two in that order. Any other format yields an empty list.
		switch (principalFormat) {
		case fqn:
			principals.add(new RolePrincipal(group.getFqn()));
			break;
		case sid:
			principals.add(new RolePrincipal(group.getSidString()));
			break;
		case both:
			principals.add(new RolePrincipal(group.getFqn()));
			principals.add(new RolePrincipal(group.getSidString()));
			break;
		}
		return principals;
	}

	public boolean getAllowGuestLogin() {
		// Read during login, so a change after login does not affect an identity already checked.
		return allowGuestLogin;
	}

	public void setAllowGuestLogin(boolean value) {
		allowGuestLogin = value;
	}
}
