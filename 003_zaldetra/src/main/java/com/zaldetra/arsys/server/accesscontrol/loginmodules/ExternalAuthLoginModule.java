/*
 * Authenticates a user by asking each configured external authentication plugin to verify the
 * login. The call context and extension factory the plugins need arrive from the CallbackHandler
 * through the custom callbacks. login gathers the name, password, auth login name, auth string,
 * call context and factory in one handle call, fills an internal call context from them, and then
 * asks the plugins in order until one responds without a positive status. On success it builds a
 * UserPrincipal from that plugin's property map. commit adds the principal to the Subject, and
 * logout or abort clear the subject's principals.
 */
package com.zaldetra.arsys.server.accesscontrol.loginmodules;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.UserPrincipal;
import com.zaldetra.arsys.server.accesscontrol.callbacks.AREAPluginListCallback;
import com.zaldetra.arsys.server.accesscontrol.callbacks.CallcontextCallback;
import com.zaldetra.arsys.server.accesscontrol.callbacks.ExtensionCallBack;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.services.v1.extension.AREAExtension;
import com.zaldetra.arsys.services.v1.extension.Extension;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AccountException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;

/**
 * JAAS Login Module for External authentication
 *
 */
public class ExternalAuthLoginModule implements LoginModule {

	private boolean debug;
	private CallbackHandler callbackHandler;
	private final static Logger LOGGER = PlatformLogFactory
			.getLogger(ExternalAuthLoginModule.class);
	private Subject subject;
	private String username;
	private String password;
	private CallContext callContext;
	private ExtensionFactory extensionFactory;
	private boolean isValid;
	private Principal principal;
	/**
	 * This is the principal type tag for users admitted by this module; DefaultLoginModule uses
	 * "ARS" instead.
	 */
	private static final String TYPE = "AREA";
	/**
	 * The two TextInputCallbacks built from these constants differ only in their prompt strings.
	 */
	private static final String USERNAME = "user name: ";
	private static final String PASSWORD = "password: ";
	private static final String AUTHENTICATIONLOGINNAME = "authenticationLoginName: ";
	private static final String AUTHENTICATIONSTRING = "authenticationString: ";

	/* (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#initialize(javax.security.auth.Subject, javax.security.auth.callback.CallbackHandler, java.util.Map, java.util.Map)
	 */
	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler,
			Map<String, ?> sharedState, Map<String, ?> options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		for (Map.Entry<String, ?> option : options.entrySet()) {
			if (option.getKey().equalsIgnoreCase("debug")) {
				debug = Boolean.parseBoolean((String) option.getValue());
			}
		}
	}

	/* (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#login()
	 */
	@Override
	public boolean login() throws LoginException {

		List<AREAExtension> areaExtensionList = new ArrayList<AREAExtension>();
		String authLoginName = null;
		String authLoginString = null;

		if (callbackHandler == null) {
			throw new LoginException(
					"Missing callback to gather information from the user.");
		}

		NameCallback usernameCallback = new NameCallback(USERNAME);
		PasswordCallback passwordCallback = new PasswordCallback(PASSWORD,
				false);

		TextInputCallback authLoginNameCallback = new TextInputCallback(
				AUTHENTICATIONLOGINNAME);

		CallcontextCallback callContextCallback = new CallcontextCallback();

		ExtensionCallBack extensionCallBack = new ExtensionCallBack();

		AREAPluginListCallback areaPluginListCallback = new AREAPluginListCallback();

		TextInputCallback authLoginStringCallback = new TextInputCallback(
				AUTHENTICATIONSTRING);
		InternalCallContext internalContext = null;

		Callback[] callbacks = new Callback[8];
		callbacks[0] = usernameCallback;
		callbacks[1] = passwordCallback;
		callbacks[2] = authLoginStringCallback;
		callbacks[4] = callContextCallback;
		callbacks[5] = extensionCallBack;
		callbacks[6] = areaPluginListCallback;
		callbacks[7] = authLoginNameCallback;

		try {
			// The handler fills the standard callbacks and the custom ones carrying the call
			// context and extension factory in a single call.
			callbackHandler.handle(callbacks);
			username = usernameCallback.getName();

			// Without a password the field keeps whatever it held before, possibly null, and that
			// value is still passed to the plugins below.
			if (passwordCallback.getPassword() != null) {
				password = new String(passwordCallback.getPassword());
			}
			callContext = callContextCallback.getCallContext();
			extensionFactory = extensionCallBack.getExtensionFactory();

			// A missing auth login name or auth string becomes an empty string.
			authLoginName = authLoginNameCallback.getText() == null ? ""
					: String.valueOf(authLoginNameCallback.getText().toString());
			authLoginString = authLoginStringCallback.getText() == null ? ""
					: String.valueOf(authLoginStringCallback.getText()
							.toString());

			// Both objects are required before any plugin can be reached. This LoginException
			// matches none of the catch clauses below, so it goes straight to the caller after the
			// finally block has run.
			if (callContext == null || extensionFactory == null) {
				throw new LoginException(
						"call context or extension object is coming null from ARSCallbackhandler");
			}
			List<Extension> extensions = extensionFactory
					.getAllExtension(AREAExtension.class);

			internalContext = extensionFactory
					.getInternalCallContext(callContext);

			// The plugins see the auth login name as the user when one was supplied, and the typed
			// user name otherwise. For example, user "u1" with auth login name "alias1" is
			// verified as "alias1".
			if (authLoginName == null || authLoginName.isEmpty()) {
				internalContext.setUser(username);
			} else {
				internalContext.setUser(authLoginName);
			}

			// An auth string already on the context is kept; the supplied one only fills an empty
			// slot.
			if (internalContext.getAuthString() == null
					|| internalContext.getAuthString().isEmpty()) {
				if (authLoginString != null) {
					internalContext.setAuthString(authLoginString);
				}
			}
			internalContext.setPassword(password);

			/**
			 * Loop all the AREA plugins configured in the current list of
			 * extensions and verify login over them
			 */
			ObjectPropertyMap objectPropertyMap = null;
			int retStatus = 0; // initialize it to a default value
			boolean pluginResponded = false;
			// Plugins are tried in the order the factory returns them. retStatus keeps the largest
			// status seen, so once any plugin reports a positive status, later zeros cannot bring
			// it back to 0. For example, statuses 2 then 0 give 2 and a failed login. A responding
			// plugin whose map holds no status value leaves retStatus at 0 and ends the loop as a
			// success.
			for (Extension extension : extensions) {
				AREAExtension areaExtension = (AREAExtension) extension;
				objectPropertyMap = areaExtension.verifyLogin(internalContext);
				// Messages the plugin left on the internal context are handed to the caller's
				// context after every call, whether or not the plugin responded.
				callContext.setMessages(internalContext.getMessages());
				// A null map counts as no answer; retStatus is left untouched and the next plugin
				// is tried.
				if (objectPropertyMap != null) {
					pluginResponded = true;
					Value extAuthReturnStatus = objectPropertyMap
							.get(new MiscPropertyName(8, DataType.INTEGER));
					if (extAuthReturnStatus != null) {
						if (retStatus < extAuthReturnStatus.getIntValue()) {
							retStatus = extAuthReturnStatus.getIntValue();
						}
					}
					/*
					 * Stop looping if retStatus =0 that means we got sucessful
					 * verification
					 */
					if (retStatus == 0) {
						break;
					}
				}
				areaExtensionList.add(areaExtension);
			}

			// retStatus =0 means sucessfull verification of authentication
			if (!pluginResponded) {
				isValid = false;
			} else if (retStatus == 0) {
				isValid = true;
				LOGGER.info("External auth success");
				// objectPropertyMap here is the map from the plugin that ended the loop, because a
				// zero status always breaks out right after a non-null response.
				principal = getUserPrincipal(objectPropertyMap);
			} else if (retStatus == 1) {
				throw new AccountException("Account does not exist");
			} else if (retStatus == 2) {
				throw new FailedLoginException("Login Failed");
			}

		} catch (ARException re) {
			// Checked failures from the plugins, from I/O or from the handler are logged with
			// their cause and rethrown as a plain LoginException carrying only their text.
			LOGGER.error(new StringBuilder(" External auth Login module")
					.append(re.getMessage()).toString(), re);
			throw new LoginException(new StringBuilder(
					" External auth Login module").append(re.toString())
					.toString());
		} catch (IOException ie) {
			LOGGER.error(new StringBuilder(" External auth Login module")
					.append(ie.getMessage()).toString(), ie);
			throw new LoginException(new StringBuilder(
					" External auth Login module").append(ie.toString())
					.toString());
		} catch (UnsupportedCallbackException uce) {
			LOGGER.error(new StringBuilder(" External auth Login module")
					.append(uce.getMessage()).toString(), uce);
			throw new LoginException(new StringBuilder(
					" External auth Login module").append(uce.toString())
					.toString());
		} finally {
			// This runs on success and on every exception, so the auth GUID is cleared from the
			// call context whichever way login ends.
			if (callContext != null) {
				callContext.setAuthGuid(null);

			}
		}
		return isValid;
	}

	/* (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#commit()
	 */
	@Override
	public boolean commit() throws LoginException {
		if ((!isValid) || (subject == null)) {
			return false;
		}
		// If login succeeded without building a principal, a bare principal is created from the
		// user name.
		if (principal == null) {
			principal = new UserPrincipal(username, TYPE);
		}
		subject.getPrincipals().add(principal);
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#abort()
	 */
	@Override
	public boolean abort() throws LoginException {
		return logout();
	}

	/* (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#logout()
	 */
	@Override
	public boolean logout() throws LoginException {
		// This clears every principal in the subject, not only the one this module committed.
		subject.getPrincipals().clear();
		principal = null;
		if (username != null) {
			LOGGER.debug(new StringBuilder("logging out ").append(username)
					.toString());
			username = null;
		}
		return true;
	}

	/**
	 * Builds the user principal from the attributes returned by the
	 * external authentication plugin.
	 * @param objectPropertyMap
	 * @return Principal
	 */
	private Principal getUserPrincipal(ObjectPropertyMap objectPropertyMap) {
		// Each attribute starts as null or -1 and is replaced only when the map holds a non-null
		// value under that key number and data type.
		String authEmail = null;
		String roles = null;
		String licenseApp = null;
		int notifyMech = -1;
		int licenseType = -1;
		int licenseMask = -1;
		int defaultLicenseType = -1;
		String defaultLicenseApp = null;
		String pluginName = null;

		if (objectPropertyMap != null) {
			Value value = objectPropertyMap.get(new MiscPropertyName(
					7, DataType.CHAR));
			if (value != null && value.getValue() != null) {
				authEmail = value.getStringValue();
			}

			value = objectPropertyMap.get(new MiscPropertyName(
					6, DataType.CHAR));
			if (value != null && value.getValue() != null) {
				roles = value.getStringValue();
			}
			value = objectPropertyMap.get(new MiscPropertyName(
					11,
					DataType.INTEGER));
			if (value != null && value.getValue() != null) {
				notifyMech = value.getIntValue();
			}
			value = objectPropertyMap.get(new MiscPropertyName(
					3,
					DataType.INTEGER));
			if (value != null && value.getValue() != null) {
				licenseType = value.getIntValue();
			}
			value = objectPropertyMap.get(new MiscPropertyName(
					15, DataType.CHAR));
			if (value != null && value.getValue() != null) {
				licenseApp = value.getStringValue();
			}
			value = objectPropertyMap.get(new MiscPropertyName(
					18,
					DataType.INTEGER));
			if (value != null && value.getValue() != null) {
				licenseMask = value.getIntValue();
			}

			value = objectPropertyMap.get(new MiscPropertyName(
					19,
					DataType.INTEGER));
			if (value != null && value.getValue() != null) {
				defaultLicenseType = value.getIntValue();
			}
			value = objectPropertyMap.get(new MiscPropertyName(
					20,
					DataType.CHAR));
			if (value != null && value.getValue() != null) {
				defaultLicenseApp = value.getStringValue();
			}
			value = objectPropertyMap.get(new MiscPropertyName(
					21,
					DataType.CHAR));
			if (value != null && value.getValue() != null) {
				pluginName = value.getStringValue();
			}

		}
		UserPrincipal newPrincipal = new UserPrincipal(username, TYPE,
				authEmail, roles, notifyMech, licenseMask, licenseType, null,
				null, licenseApp, pluginName);

		// The default license type and app are applied through setters after construction, keeping
		// -1 or null when the plugin omitted them.
		newPrincipal.setDefaultLicenseType(defaultLicenseType);
		newPrincipal.setDefaultLicenseApp(defaultLicenseApp);

		return newPrincipal;

	}

}
