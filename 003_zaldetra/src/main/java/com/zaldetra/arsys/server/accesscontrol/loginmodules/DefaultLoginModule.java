/*
 * Authenticates a user by comparing the password they typed with the password stored for them,
 * both supplied by the caller's CallbackHandler. The host calls initialize, then login, then
 * commit or abort. login leaves its verdict in isValid and its principal in a field, and commit
 * copies that principal into the Subject. logout and abort clear the subject's principals and
 * forget the user name.
 */
package com.zaldetra.arsys.server.accesscontrol.loginmodules;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.accesscontrol.UserPrincipal;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.security.Principal;
import java.util.Map;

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

public class DefaultLoginModule implements LoginModule {

	private boolean debug;
	private CallbackHandler callbackHandler;
	private final static Logger LOGGER = PlatformLogFactory
			.getLogger(DefaultLoginModule.class);
	private Subject subject;
	private Principal principal;
	private boolean isValid;
	private final static String TYPE = "ARS";
	private String username;

	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler,
			Map<String, ?> sharedState, Map<String, ?> options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		for (Map.Entry<String, ?> option : options.entrySet()) {
			if (option.getKey().equalsIgnoreCase("debug")) {
				// Only an option whose key is "debug", in any case, is read. Its value must be a
				// String, and anything other than "true" (ignoring case) leaves debug false.
				debug = Boolean.parseBoolean((String) option.getValue());
			}
		}
	}

	@Override
	public boolean login() throws LoginException {
		String suppliedPassword = null;
		String userDBPassword = null;
		String crossRefBlank = null;
		Boolean isUserInUserForm = true;
		if (callbackHandler == null) {
			throw new LoginException(
					"Missing callback to gather information from the user.");
		}
		NameCallback usernameCallback = new NameCallback(
				"user name: ");
		PasswordCallback passwordCallback = new PasswordCallback(
				"password: ", false);
		TextInputCallback crossrefBlankPasswordCallback = new TextInputCallback(
				"crossrefBlank: ");
		TextInputCallback userDBPasswordCallback = new TextInputCallback(
				"userDBPassword: ");
        TextInputCallback isUserInUserFormCallback = new TextInputCallback(
                "isInUserForm: ");

		Callback[] callbacks = new Callback[5];
		callbacks[0] = usernameCallback;
		callbacks[1] = passwordCallback;
		callbacks[2] = userDBPasswordCallback;
		callbacks[3] = crossrefBlankPasswordCallback;
		callbacks[4] = isUserInUserFormCallback;

		try {
			// All five values are gathered in one handle call before any check runs.
			callbackHandler.handle(callbacks);
			username = usernameCallback.getName();
			// A handler that sets no password yields an empty string, so the comparison below
			// still has a value to check.
			suppliedPassword = passwordCallback.getPassword() == null ? ""
					: new String(passwordCallback.getPassword());
			userDBPassword = userDBPasswordCallback.getText();
			crossRefBlank = crossrefBlankPasswordCallback.getText();
            // A missing flag counts as true, so the password check is the default. Only an
            // explicit value other than "true" skips it.
            isUserInUserForm = isUserInUserFormCallback.getText() == null ||
                    isUserInUserFormCallback.getText().equalsIgnoreCase("true");
			// When the cross-reference flag is "true", the user is not one of the three internal
			// users, and the stored password validates against an empty string, login returns
			// isValid as it stands. On a fresh module that is false, and no principal is built.
			if (crossRefBlank.equalsIgnoreCase("true")
					&& ((isSpecialUserName() == false) && EncryptionUtil
							.hasValidPassword(userDBPassword, "", false)))
				return isValid;
			// A user absent from the user form is accepted without any password comparison.
			if(!isUserInUserForm) {
			    isValid = true;
            } else {
                isValid = (EncryptionUtil.hasValidPassword(userDBPassword,
                        suppliedPassword, false));
            }
			if (isValid) {
				principal = getUserPrincipal();
			}
			if (debug) {
				LOGGER.debug(new StringBuilder(" valid user ? ").append(
						isValid).toString());
			}

		} catch (ARException dpe) {
			throw new LoginException(dpe.toString());

		} catch (UnsupportedCallbackException uce) {
			throw new LoginException(uce.toString());
		} catch (Exception e) {
			// Any other failure, including runtime exceptions, is also rethrown as a
			// LoginException carrying only its text.
			throw new LoginException(e.toString());
		}
		return isValid;
	}

	/**
	 * As we have handled all parsing to check value true or not in above method, if we have reached here
	 * it means we can create UserPrincipal  object to be used in other places
	 * @return Principal
	 */
	private Principal getUserPrincipal() {
		Principal newPrincipal = new UserPrincipal(username, TYPE);
		return newPrincipal;
	}

	private boolean isSpecialUserName() {
		if (username.equals(InternalUsers.DS_USER.getName())
				|| username.equals(InternalUsers.MT_USER.getName())
				|| username.equals(InternalUsers.APP_USER.getName()))
			return true;
		else
			return false;
	}

	@Override
	public boolean abort() throws LoginException {
		return logout();
	}

	@Override
	public boolean commit() throws LoginException {
		// Nothing is added when login failed or no subject was given, and commit returns false.
		if ((!isValid) || (subject == null)) {
			return false;
		}
		subject.getPrincipals().add(principal);
		return true;
	}

	@Override
	public boolean logout() throws LoginException {
		// This clears every principal in the subject, including any added by other modules, not
		// only the one this module committed.
		subject.getPrincipals().clear();
		principal = null;
		if (username != null) {
			LOGGER.debug(new StringBuilder("logging out ").append(username)
					.toString());
			username = null;
		}
		return true;
	}
}
