/*
 * Authenticates AR Server logins against Atrium SSO as an external authentication plugin.
 * initialize reads the SSO location and keystore settings, decrypts the keystore password when its
 * configured value changes, and sets up the realms and authentication context that areaVerifyLogin
 * uses. onEvent re-runs initialize on event 10005 under a lock. areaVerifyLogin accepts either an
 * existing SSO token passed as authString or a user name and password, validates the token with
 * the SSO server, and returns the user's SSO groups as a semicolon-terminated string.
 */
package com.zaldetra.arsys.plugins.sso;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.plugins.AREAPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.atrium.sso.common.AtriumSSOException;
import com.zaldetra.atrium.sso.sdk.Authentication;
import com.zaldetra.atrium.sso.sdk.Realms;
import com.zaldetra.atrium.sso.sdk.SSOPrincipal;
import com.zaldetra.atrium.sso.sdk.SSOServer;
import com.zaldetra.atrium.sso.sdk.SSOToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class AtriumSSOPlugin extends AREAPlugin {

	/** SSO root realm. */
	private Realms rootRealm;

	/** The SSO context. */
	private Authentication ssoContext;

	/** Flag for On event handling. */
	private int onEventFlag = 0;

	/** for creating Plugin with Name ARSYS.AREA.ATRIUMSSO. */
	private final ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.AREA.ATRIUMSSO",this);

	/** for deciding whether to check if given SSO Location is null or not. */
	private boolean checkLocation = true;

	/**
	 * for storing copy of the password used to generate the encrypted password.
	 */
	private String keyStorePasswordCopy = null;

	/** decrypted form of keyStorePasswordCopy. */
	private String keyStorePasswordDecrypted = null;

	/** The SSO Server Instance's Location. */
	String atriumSSOLocation = null;

	/** Use reentrant lock to acquire locks/unlocks inside the same thread. */
	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * Returns status 2 without contacting SSO when no location is configured or when the call
	 * comes from the SSO server itself. Otherwise it resolves a token id and looks it up with
	 * getToken. Status 0, write license 1 and the group list are set only when that lookup returns
	 * a token; a null token throws. Every exception is logged and rethrown as a new ARException(2,
	 * 8753, message).
	 */
	@Override
	public AREAResponse areaVerifyLogin(ARPluginContext context, String user,
			String password, String networkAddress, String authString)
			throws ARException {

		context.logMessage(pluginInfo, 0,
				"areaVerifyLogin()");

		AREAResponse resp_ = new AREAResponse();

		// atriumSSOLocation is set only by initialize, so this holds until initialize has read a
		// non-empty location.
		if (atriumSSOLocation == null || atriumSSOLocation.length() == 0) {
			resp_.setLoginStatus(2);
			context.logMessage(pluginInfo, 2,
					"Login Failed as Atrium SSO Server Location is null");
			return resp_;
		}

		// Skip calls initiated by the Atrium SSO Server.
		if (ARPluginSvrThreadLocalStorageBlock.getTLB().getAPIClientType() == 38) {
			resp_.setLoginStatus(2);
			context.logMessage(pluginInfo, 0,
					"Not authenticating calls initiated by Atrium SSO Server..returning");
			return resp_;
		}

		try {

			String tokenId = null;

			// An authString is used as the SSO token; otherwise
			// connect with the password.
			if (authString != null && authString.length() != 0) {
				context.logMessage(pluginInfo, 0,
						"User Name : " + user);
				context.logMessage(pluginInfo, 0,
						"authString length: " + authString.length());				
				tokenId = authString;
			}

			else {
				context.logMessage(pluginInfo, 0,
						"authString is null ");
				context.logMessage(pluginInfo, 0,
						"User Name : " + user);
				// The connect uses the root realm. A null or empty password leaves tokenId null,
				// which ends in the "tokenId is null" error below.
				if (password != null && password.length() != 0) {
					tokenId = ssoContext.connect(rootRealm.getRootRealm(),
							new SSOAuthCallbackHandler(user, password));
				}

				else {
					context.logMessage(pluginInfo,
							0, "Password is null ");
				}

			}

			SSOToken ssoToken = null;
			if (tokenId != null) {
				ssoToken = ssoContext.getToken(tokenId);
			}

			// Status 1 is a placeholder; success overwrites it with 0, and a failed lookup throws
			// before the response is returned.
			resp_.setLoginStatus(1);

			if (ssoToken == null) {
				context.logMessage(pluginInfo,
						0, "Login Failed");
				StatusInfo info = null;

				if (tokenId != null) {
					info = new StatusInfo(2, 1000L,
							"Invalid tokenId for ", user);
				}

				else {
					info = new StatusInfo(2, 1000L,
							"tokenId is null for ", user);

				}

				// The generic handler below catches this ARException and replaces it with a new
				// one built from its message.
				ArrayList<StatusInfo> list = new ArrayList<StatusInfo>();
				list.add(info);
				throw new ARException(list);
			}
			SSOPrincipal ssoPrinc = ssoToken.getPrincipal();

			resp_.setLoginStatus(0);
			context.logMessage(pluginInfo, 0,
					"Login Successful");
			resp_.setLicenseWrite(1);

			String extGroups = null;

			// Each group is appended followed by ';', so groups Admin and Users give
			// "Admin;Users;". With no groups, extGroups stays null and null is set on the
			// response.
			for (String g : ssoPrinc.getGroups()) {

				if (extGroups == null) {
					extGroups = new String(g);
				} else {
					extGroups = extGroups.concat(g);
				}
				extGroups = extGroups.concat(";");

			}

			resp_.setGroups(extGroups);

			context.logMessage(pluginInfo, 0,
					"AREA Response Details : ");
			context.logMessage(pluginInfo, 0,
					"GroupList : " + resp_.getGroups());

		}

		catch (AtriumSSOException e) {
			context.logMessage(pluginInfo, 2,
					e.toString());
			throw new ARException(2, 8753, e.getMessage());
		}

		catch (Exception e) {
			context.logMessage(pluginInfo, 2,
					e.toString());
			throw new ARException(2, 8753, e.getMessage());
		}

		return resp_;
	}

	@Override
	public void initialize(ARPluginContext context) throws ARException {
		System.out.println("Intializing plug-in : "
				+ context.getPluginInfo().getName());

		SSOServer server = null;
		String keyStoreLocation = null;
		String keyStorePassword = null;

		// The field is assigned before the empty check, so a location removed from the
		// configuration makes later logins return status 2 after a reload.
		atriumSSOLocation = context.getARConfigEntry("Atrium-SSO-Location");
		keyStoreLocation = context.getARConfigEntry("Atrium-SSO-Keystore-Path");
		keyStorePassword = context
				.getARConfigEntry("Atrium-SSO-Keystore-Password");

		if (atriumSSOLocation == null || atriumSSOLocation.length() == 0) {
			context.logMessage(pluginInfo, 0,
					"Atrium SSO Server Location Is Null");
			return;
		}

		// When onEvent is called, set checkLocation to true
		// in order to proceed with initialization.
		if (onEventFlag == 1) {
			checkLocation = true;
		}

		else {
			onEventFlag = 0;
		}

		try {
			// Check if the password we received is different than the one
			// before. If it
			// has changed, decrypt the password in order to use it
			if (keyStorePassword != null) {
				// Same cache as the copy/decrypted pair: a repeat of the last configured value
				// reuses the stored decryption, and a new value is decrypted and stored.
				if (keyStorePasswordCopy == null
						|| keyStorePassword.compareTo(keyStorePasswordCopy) != 0) {
					keyStorePasswordCopy = new String(keyStorePassword);
					PasswordReserveFieldEncryption pwdEnc = new PasswordReserveFieldEncryption(
							false);
					byte[] decPasswd = pwdEnc.decryptPasswordEx(keyStorePassword
							.getBytes());
					keyStorePassword = new String(decPasswd);
					keyStorePasswordDecrypted = keyStorePassword;
				} else if (keyStorePasswordDecrypted != null) {
					keyStorePassword = keyStorePasswordDecrypted;
				}
			}
		} catch (Exception e) {
			context.logMessage(pluginInfo, 2,
					e.toString());
			throw new ARException(2, 8753, e.getMessage());
		}

		try {
			// Fetch SSO Server Instance
			server = SSOServer.getInstance(atriumSSOLocation);

			// rootRealm holds the realm collection, and areaVerifyLogin connects through
			// rootRealm.getRootRealm().
			rootRealm = server.getRealms();

			if (keyStoreLocation != null) {
				FileInputStream inputStream = null;
				try {
					// Loads the JKS keystore with the decrypted password as the server's trust
					// store. Failures become ARException, and the stream is closed in finally
					// either way.
					inputStream = new FileInputStream(
							keyStoreLocation);
					KeyStore keystore = KeyStore.getInstance("jks");
					char[] keyPass = keyStorePassword.toCharArray();
					keystore.load(inputStream, keyPass);
					server.setTrustStore(keystore);
				} catch (Exception e) {
					context.logMessage(pluginInfo,
							2, e.toString());
					throw new ARException(2, 8753, e.getMessage());

				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						// consume
					}
				}
			} else {
				// validate server certificates against the platform default trust store
				server.setAcceptAllServerCertificates(false);
			}

			context.logMessage(pluginInfo, 0,
					"Fetching Realms");

			// ssoContext is assigned only after the trust store choice, and areaVerifyLogin
			// depends on it for connect and getToken.
			ssoContext = server.getAuthentication();

		} catch (AtriumSSOException e) {
			context.logMessage(pluginInfo, 2,
					e.toString());
			throw new ARException(2, 8753, e.getMessage());
		}
		System.out.println("Intializing plugin " + context.getPluginInfo().getName());
	}

	/**
	 * Always returns true, whatever the context.
	 */
	@Override
	public boolean areaNeedSync(ARPluginContext context) throws ARException {
		return true;

	}

	/**
	 * Only event 10005 acts: it sets onEventFlag so that initialize sets checkLocation, then
	 * re-runs initialize, which re-reads the configuration. The lock serializes concurrent onEvent
	 * calls.
	 */
	@Override
	public void onEvent(ARPluginContext context, int pEventID)
			throws ARException {

		context.logMessage(pluginInfo, 0,
				"on event called with event id " + String.valueOf(pEventID));
		lock.lock();
		try {
			// check for arplugindataupdatedone
			if (pEventID == 10005) {
				// initialize once more in order to load certificates
				onEventFlag = 1;
				initialize(context);
			}
		}

		finally {
			lock.unlock();
		}
	}

	static class SSOAuthCallbackHandler implements CallbackHandler {
		private String user;

		private String password;

		public SSOAuthCallbackHandler(String user, String password) {
			this.user = user;
			this.password = password;
		}

		/**
		 * Supplies the user for NameCallback and a new char array of the password for
		 * PasswordCallback. Unlike the handler in AtriumSSOConfirmPassword, this one throws
		 * UnsupportedCallbackException for any other callback type.
		 */
		@Override
		public void handle(Callback[] callbacks) throws IOException,
				UnsupportedCallbackException {
			for (int i = 0; i < callbacks.length; i++) {
				if (callbacks[i] instanceof NameCallback) {
					NameCallback nc = (NameCallback) callbacks[i];
					nc.setName(user);
				} else if (callbacks[i] instanceof PasswordCallback) {
					PasswordCallback pc = (PasswordCallback) callbacks[i];
					pc.setPassword(password.toCharArray());
				} else {
					throw new UnsupportedCallbackException(callbacks[i],
							"Unrecognized Callback");
				}
			}
		}

	}

}
