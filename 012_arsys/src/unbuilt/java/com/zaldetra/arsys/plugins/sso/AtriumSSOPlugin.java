/*
 * Authenticates AR System logins against an Atrium SSO server. initialize reads the server
 * location and keystore settings from AR configuration, decrypts the keystore password and
 * installs the keystore as trust store. It then keeps the server's Realms and Authentication
 * objects, which areaVerifyLogin needs, so a successful initialize must come first. A login either
 * connects with the username and password through SSOAuthCallbackHandler or reuses a supplied
 * token, then resolves the token to a principal whose groups go into the response. onEvent reruns
 * initialize under a lock when event 10005 arrives.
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
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * This class does the authentication using the Atrium SSO
 */
public class AtriumSSOPlugin extends AREAPlugin {

	private Authentication ssoContext;
	private Realms rootRealm;
	/**
	 * onEvent sets this to 1 before re-initializing; initialize then sets checkLocation, and
	 * otherwise resets the flag to 0.
	 */
	private int onEventFlag = 0;
	private boolean checkLocation = true;

	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * Identity passed to every logMessage call in this class, so all its log lines are tagged with
	 * this plugin.
	 */
	private final ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.AREA.ATRIUMSSO",this);

	
	/**
	 * Answers the JAAS callbacks that the SSO connect requests: name callbacks get the stored
	 * login and password callbacks get the stored password. Any other callback kind aborts the
	 * whole handle call with UnsupportedCallbackException.
	 */
	static class SSOAuthCallbackHandler implements CallbackHandler {
		private String user;
		private String password;

		public SSOAuthCallbackHandler(String login, String password) {
			super();
			this.user = login;
			this.password = password;
		}

		public void handle(Callback[] callback) throws IOException, UnsupportedCallbackException {
			for (int i = 0; i < callback.length; i++) {
				if (callback[i] instanceof NameCallback) {
					((NameCallback) callback[i]).setName(this.user);
				} else if (callback[i] instanceof PasswordCallback) {
					((PasswordCallback) callback[i]).setPassword(this.password.toCharArray());
				} else {
					throw new UnsupportedCallbackException(callback[i], "Unrecognized Callback");
				}
			}
		}
	};

	public void initialize(ARPluginContext context) throws ARException {
		System.out.println("Intializing plug-in : " + context.getPluginInfo().getName());
		String sso_location = context.getARConfigEntry("Atrium-SSO-Location");
		String keyStorePath = context.getARConfigEntry("Atrium-SSO-Keystore-Path");
		String keyStorePassword = context.getARConfigEntry("Atrium-SSO-Keystore-Password");
		// A missing location is only logged, and ssoContext and rootRealm keep whatever values
		// they had before.
		if (sso_location == null || sso_location.length() == 0) {
			context.logMessage(pluginInfo, 1, "Atrium SSO Server Location Is Null");
		} else {
			if (onEventFlag == 1)
				checkLocation = true;
			else
				onEventFlag = 0;

			try {
				// The configured password is stored encrypted; its bytes are decrypted and rebuilt
				// into the string used to open the keystore, and any failure becomes ARException
				// 8753.
				if (keyStorePassword != null) {
					PasswordReserveFieldEncryption encrp = new PasswordReserveFieldEncryption(
							false);
					byte[] decryptedSAMLPwd = encrp
							.decryptPasswordEx(keyStorePassword.getBytes());
					keyStorePassword = new String(decryptedSAMLPwd);
				}
			} catch (Exception e) {
				context.logMessage(pluginInfo, 2, e.toString());
				throw new ARException(2, 8753, e.getMessage());
			}

			SSOServer server = null;
			try {
				server = SSOServer.getInstance(sso_location);
				this.rootRealm = server.getRealms();
				// With a path, a JKS file is loaded with the decrypted password and set as trust
				// store; a path with no configured password fails here as error 8753. Without a
				// path, accept-all-certificates is explicitly turned off.
				if (keyStorePath != null) {
					try {
						FileInputStream keyStoreFile = new FileInputStream(
								keyStorePath);
						KeyStore trustStore = KeyStore.getInstance("jks");
						trustStore.load(keyStoreFile, keyStorePassword
								.toCharArray());
						server.setTrustStore(trustStore);
					} catch (Exception e) {
						context.logMessage(pluginInfo, 2, e.toString());
						throw new ARException(2, 8753, e.getMessage());
					}
				} else {
					server.setAcceptAllServerCertificates(false);
				}
				context.logMessage(pluginInfo, 0, "Fetching Realms");

				// Any AtriumSSOException from getInstance, getRealms or getAuthentication is
				// mapped to ARException 8753.
				this.ssoContext = server.getAuthentication();
			} catch (AtriumSSOException e) {
				context.logMessage(pluginInfo, 2, e.toString());
				throw new ARException(2, 8753, e.getMessage());
			}
			System.out.println("Intializing plugin "
					+ context.getPluginInfo().getName());
		}
	}

	/*
	 * To decide whether the login be carried out @param context, the plug-in
	 * context @param username, the user name passed @param password, the
	 * password for the login @param networkAddr, not used @param authString,
	 * an existing SSO token, if any @return the information whether the login
	 * was successful and the user is entitled or not
	 */
	public AREAResponse areaVerifyLogin(ARPluginContext context, String username,
			String password, String networkAddr, String authString)
			throws ARException {	
		context.logMessage(pluginInfo, 0, "areaVerifyLogin()");
		AREAResponse response = new AREAResponse();
		
		// Returns early without contacting the SSO server at all.
		if(ARPluginSvrThreadLocalStorageBlock.getTLB().getAPIClientType() == 38) { // do not authenticate calls initiated by the Atrium SSO Server
			response.setLoginStatus(2);
			context.logMessage(pluginInfo, 0, "Not authenticating calls initiated by Atrium SSO Server..returning");
			return response;
		}
				
		try {
			String token = null;
			// if authString is null, then have to autheticate using the SSO
			// API connect()
			// if authstring is not null, that means the user already has a
			// valid token
			if (authString == null || authString.length() == 0) {
				context.logMessage(pluginInfo, 0, "authString is null ");
				context.logMessage(pluginInfo, 0, "User Name : " + username);
				// Logs into the root realm; the returned token string is then validated exactly
				// like a supplied one.
				token = ssoContext.connect(rootRealm.getRootRealm(),
						new SSOAuthCallbackHandler(username, password));
			} else {
				token = authString;				
				context.logMessage(pluginInfo, 0, "authString is provided");
			}

			// Both paths go through getToken, so a caller-supplied token is also checked by the
			// SSO server.
			SSOToken ssoToken = ssoContext.getToken(token);
			response.setLoginStatus(1);
			// A valid supplied token is still rejected when no username is given.
			if (username == null || ssoToken == null) {
				context.logMessage(pluginInfo, 0, "Login Failed");
				String msg = "Invalid user or password provided.";
				StatusInfo status = new StatusInfo(
						2,
						1000L, msg, username);
				ArrayList<StatusInfo> statusList = new ArrayList<StatusInfo>();
				statusList.add(status);
				throw new ARException(statusList);
			}

			SSOPrincipal userPrinciple = ssoToken.getPrincipal();			
			response.setLoginStatus(0);
			context.logMessage(pluginInfo, 0, "Login Successful");
			response.setLicenseWrite(1);
			final List<?> grouplst = userPrinciple.getGroups();
			String groupList = null;
			// Each group name is followed by a semicolon, e.g. groups Admin and Sales give
			// "Admin;Sales;". An empty group list leaves groups null, and a non-String element
			// throws, which surfaces as error 8753.
			for (final Object o1 : grouplst) {
				if (groupList == null)
					groupList = new String((String) o1);
				else
					groupList = groupList.concat((String) o1);
				groupList = groupList.concat(";");

			}
			response.setGroups(groupList);
			
			context.logMessage(pluginInfo, 0, "AREA Response Details : ");
			context.logMessage(pluginInfo, 0, "GroupList : " + response.getGroups());			

		} catch (AtriumSSOException e) {
			context.logMessage(pluginInfo, 2, e.toString());
			throw new ARException(2, 8753, e.getMessage());

		} catch (Exception e) {
			context.logMessage(pluginInfo, 2, e.toString());
			throw new ARException(2, 8753, e.getMessage());
		}
		return response;
	}

	/*
	 * To decide whether the syncing of users is required @param context, the
	 * plug-in context @return the information whether the sync of user is
	 * required or not
	 */
	public boolean areaNeedSync(ARPluginContext context) throws ARException {
		// Always reports that user sync is needed, whatever the context.
		return true;
	}

	// Re-initializes the plug-in when event 10005 is received.
	public void onEvent(ARPluginContext context, int eventType)
			throws ARException {
		context.logMessage(pluginInfo, 0, "on event called with event id " + String.valueOf(eventType));
		// Only onEvent takes this lock, so it serializes re-initializations triggered by events.
		this.lock.lock();
		try {
			// Any other event type is only logged.
			if (eventType == 10005) {
				this.onEventFlag = 1;
				initialize(context);
			}
		} finally {
			this.lock.unlock();
		}
	}

}
