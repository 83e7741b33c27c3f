package com.zaldetra.arsys.server.accesscontrol.loginmodules;

import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.accesscontrol.UserPrincipal;
import com.zaldetra.arsys.server.accesscontrol.nativeInterface.AuthProvider;

import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;

public class UnixLoginModule implements LoginModule {

	/**
	 * Unix login module logger
	 */
	private static final Logger LOGGER = PlatformLogFactory
			.getLogger(UnixLoginModule.class);

	private Subject subject;
	private CallbackHandler callbackHandler;
	private boolean debug;
	private boolean authenticated;
	private Principal principal;

	private static final String TYPE = "OS";
	private String username;
	private static final String USERNAME = "user name: ";
	private static final String PASSWORD = "password: ";
	private static final String AUTHENTICATIONLOGINNAME = "authenticationLoginName: ";

	/**
	 * Standard initialization routine invoked by the framework.
	 *
	 * @param subject
	 *            The Subject to be authenticated.
	 * @param callbackHandler
	 *            A CallbackHandler for communicating with the end user (prompting
	 *            for user names and passwords, for example).
	 * @param sharedState
	 *            State shared with other configured LoginModules.
	 * @param options
	 *            Options specified in the LoginModule configuration for this
	 *            particular LoginModule.
	 */
	@Override
	public void initialize(final Subject subject,
			final CallbackHandler callbackHandler,
			@SuppressWarnings("rawtypes") final Map sharedState,
			@SuppressWarnings("rawtypes") final Map options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;

		for (final Object option : options.entrySet()) {
			if (option.toString().equalsIgnoreCase("debug"))
			{
				this.debug = true;
			}
		}
	}

	/**
	 * Abort method is called if the overall authentication failed.
	 *
	 * @return Boolean
	 * @throws LoginException
	 */
	@Override
	public boolean abort() throws LoginException
	{
		return true;
	}

	/**
	 * Method invoked when the overall authentication succeeded. This method
	 * adds the Principal to the subject.
	 *
	 * @return Boolean
	 * @throws LoginException
	 */
	@Override
	public boolean commit() throws LoginException {
		LOGGER.info("Commit");
		if (this.authenticated && this.subject != null) {
			LOGGER.info("authenticated");
			this.subject.getPrincipals().add(principal);
		} else {
			LOGGER.info("false");
			return false;
		}
		return true;
	}

	/**
	 * Creates the OS type user principal for the current user name.
	 * <p>
	 * @return Principal
	 */
	private Principal getUserPrincipal() {
		final Principal newPrincipal = new UserPrincipal(this.username, TYPE);

		return newPrincipal;
	}

	/**
	 * This method authenticates the user through an {@link AuthProvider},
	 * using the authentication login name when one is given and the user name
	 * otherwise.
	 *
	 * @return Boolean
	 * @throws LoginException
	 */
	@Override
	public boolean login() throws LoginException {
		String authLoginName = null;

		if (this.callbackHandler == null) {
			throw new LoginException(
					"Missing callback to gather information from the user.");
		}

		final NameCallback usernameCallback = new NameCallback(USERNAME);
		final PasswordCallback passwordCallback = new PasswordCallback(
				PASSWORD, false);
		final TextInputCallback authLoginNameCallback = new TextInputCallback(
				AUTHENTICATIONLOGINNAME);
		final Callback[] callbacks = new Callback[3];

		callbacks[0] = usernameCallback;
		callbacks[1] = passwordCallback;

		/*	If an authentication login name is given, then that value is used
			for authentication, else the user name is used.*/
		callbacks[2] = authLoginNameCallback;

		try {
			this.callbackHandler.handle(callbacks);
			final String password = passwordCallback.getPassword() == null ? ""
					: String.valueOf(passwordCallback.getPassword());

			authLoginName = authLoginNameCallback.getText() == null ? ""
					: String.valueOf(authLoginNameCallback.getText().toString());
			final String decryptedPassword = EncryptionHelper.decrypt(password, 0);

			if (authLoginName != null && !authLoginName.isEmpty())
			{
				this.authenticated = new AuthProvider("auth").authenticate(
						authLoginName, decryptedPassword);
			}
			else
			{
				this.authenticated = new AuthProvider("auth").authenticate(
						usernameCallback.getName(), decryptedPassword);
			}

			if (this.authenticated == true) {
				this.username = usernameCallback.getName();
				this.principal = this.getUserPrincipal();
				LOGGER.info("Successfully authenticated on unix");
			}
			return this.authenticated;

		} catch (final Exception ex) {
			LOGGER.error("Authentication failure in unix login module "
					+ ex.toString());
			throw new LoginException(ex.getMessage() + ex.getCause());
		}
	}

	/**
	 * This method logs out the user. It clears all the user related variables
	 * and removes the principals.
	 *
	 * @return Boolean
	 * @throws LoginException
	 */
	@Override
	public boolean logout() throws LoginException {
		this.subject.getPrincipals().clear();
		this.principal = null;
		if (this.username != null) {
			LOGGER.debug("logging out " + this.username);
			this.username = null;
		}
		return true;
	}
}
