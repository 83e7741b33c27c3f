/*
 * Confirms a user's password against the Atrium SSO server as a filter API plugin. The result is a
 * single Value: 1 when a connect returns a token id, and 0 when input is missing or no token is
 * obtained; SSO and other failures surface as ARException. initialize must run first: it reads the
 * SSO location and optional keystore from the server configuration, decrypts the keystore password
 * once per distinct configured value, and builds the ssoContext and defaultRealm that
 * filterAPICall uses. filterAPICall maps the AR user to an SSO name through AtriumSSOUserMapping,
 * takes the realm from the caller's token when it can, and retries with other mapped names when
 * the first connect fails. onEvent re-runs initialize under a lock when event 10005 arrives.
 */
package com.zaldetra.arsys.plugins.sso;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.atrium.sso.common.AtriumSSOException;
import com.zaldetra.atrium.sso.sdk.Authentication;
import com.zaldetra.atrium.sso.sdk.Realms;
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
 * Filter API for confirming user entered password with Atrium SSO
 */
public class AtriumSSOConfirmPassword extends ARFilterAPIPlugin {
	
    /** The SSO authentication context */
    private Authentication ssoContext;
    
    /** The default realm connect if no specific realm information available */
    private Realms.Realm defaultRealm;
    
    /** Flag for On event handling */
    private int onEventFlag = 0;
    
    /** Plugin information */
    private final ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ARF.ATSSOCONFIRMPWD",this);
    
    /** copy of the password used to generate the encrypted password */
    private String keyStorePasswordCopy = null;
    
    /** decrypted form of keyStorePasswordCopy */
    private String keyStorePasswordDecrypted = null;
    
    /** Use reentrant lock to acquire locks/unlocks inside the same thread */
    private final ReentrantLock lock = new ReentrantLock();
    
    public AtriumSSOConfirmPassword()
    {
    	
    }
    
	/**
	 * Expects pInValues[0] to be the AR user name and pInValues[1] the password, both read through
	 * toString; extra values are ignored. On a normal return the list holds exactly one Value,
	 * which starts as 0 and becomes 1 only after a connect returns a non-empty token id. Any
	 * exception, including a failed final fallback connect, is logged and rethrown as
	 * ARException(2, 8753, message).
	 */
	@Override
	public List<Value> filterAPICall(ARPluginContext context,
			List<Value> pInValues) throws ARException {

		List<Value> outValues = null;
		String user = null;
		String pwd = null;
		String ssoUserName = null;
		try {
			context.logMessage(pluginInfo, 0, "filterapiCall()");
			
			// The fail value must be in the list before any return, because the early exits below
			// hand back this same list.
			outValues = new ArrayList<Value>(1);
			
			// Set it to fail
			outValues.add(new Value(0));
												
			// Check if any values are provided 
			if(pInValues == null || pInValues.size() < 2)
			{
				context.logMessage(pluginInfo, 0, "Input values not provided.");
				return outValues;
			}
			
			// Get the user name from the input value
			user = pInValues.get(0).toString();
			pwd = pInValues.get(1).toString();
			
			// An empty user name returns the default 0 without contacting SSO.
			if(user.isEmpty())
			{
				context.logMessage(pluginInfo, 0, "User Name empty");
				return outValues;
			}
			else
			{				
				String tokenid = null;
				
				context.logMessage(pluginInfo, 0, "User Name : " + user);
				context.logMessage(pluginInfo, 0, "Pwd Length : " + pwd.length());
				// The third argument true selects the mapping for the first attempt. The second
				// fallback asks for the same user with false.
				ssoUserName = AtriumSSOUserMapping.getInstance().getSSOUserName(user, context, true);				
				context.logMessage(pluginInfo, 0, "SSO mapped name : " + ssoUserName);
			
				/* Get the realm info from the token */
				SSOToken ssoToken = null;
				// defaultRealm is kept unless the caller's auth string resolves to a token. A
				// failed or null token lookup only logs and leaves the default in place.
				Realms.Realm userRealm = defaultRealm;
				
				String tokenId = context.getAuthString();
				if (tokenId != null) {
					try {
						ssoToken = ssoContext.getToken(tokenId);
						if (ssoToken != null)
							userRealm = ssoToken.getAuthenticationRealm();
					} catch (AtriumSSOException e) {
						context.logMessage(pluginInfo, 0, "Could not get realm");
					}
				}
				else
				{
					context.logMessage(pluginInfo, 0, "Could not get realm:Token id null.");					
				}
				
				// The handler answers the SSO name and password callbacks with the mapped name and
				// the entered password.
				CallbackHandler handler = new SSOAuthCallbackHandler(ssoUserName, pwd);
				
				context.logMessage(pluginInfo, 0, "Connecting to SSO : User name : " + ssoUserName + ": User realm : " + userRealm);
				try
				{
					tokenid = ssoContext.connect(userRealm, handler);
				}
				catch (AtriumSSOException e) {
					// Fallback order: first bestCaseMappingName1, from getSSOUserNameWithoutEmail,
					// tried only when it differs from ssoUserName. Then, in the finally block and
					// only if no token was obtained, bestCaseMappingName2, from getSSOUserName
					// with false, again only when it differs. If that second name equals
					// ssoUserName, the original exception e is rethrown. Example: if name1 equals
					// ssoUserName and name2 differs, only name2 is tried.
					context.logMessage(pluginInfo, 0, "SSO connect failed : " + ssoUserName + ". Get best case mappings.");
					String bestCaseMappingName1 = AtriumSSOUserMapping.getInstance().getSSOUserNameWithoutEmail(ssoUserName, context);
					String bestCaseMappingName2 = AtriumSSOUserMapping.getInstance().getSSOUserName(user, context, false);
					try
					{
						if(!ssoUserName.equals(bestCaseMappingName1))
						{
							context.logMessage(pluginInfo, 0, "Connecting to SSO without email with name : " + bestCaseMappingName1);
							handler = new SSOAuthCallbackHandler(bestCaseMappingName1, pwd);								
							context.logMessage(pluginInfo, 0, "Connecting to SSO");
							tokenid = ssoContext.connect(userRealm, handler);
						}
					}
					catch (AtriumSSOException e1)
					{
						context.logMessage(pluginInfo, 0, "SSO connect failed : " + bestCaseMappingName1);
					}
					finally {
						// This block runs whether the first fallback succeeded, threw or was
						// skipped. A non-empty tokenid from it skips the second attempt, and an
						// exception from the second connect propagates to the outer handler.
						if(tokenid == null || tokenid.isEmpty())
						{
							if(!ssoUserName.equals(bestCaseMappingName2))
							{
								context.logMessage(pluginInfo, 0, "Connecting to SSO without name replace with name : " + bestCaseMappingName2);
								handler = new SSOAuthCallbackHandler(bestCaseMappingName2, pwd);								
								context.logMessage(pluginInfo, 0, "Connecting to SSO");
								tokenid = ssoContext.connect(userRealm, handler);
							}
							else
							{									
								throw e;
							}
						}
					}
				}
				
				context.logMessage(pluginInfo, 0, "Connected. Valid username/password");
				// Clearing before adding keeps the list at exactly one element, now 1 instead of
				// 0.
				if(tokenid != null && !tokenid.isEmpty())
				{
					outValues.clear();
					outValues.add(new Value(1));
				}							
				
				context.logMessage(pluginInfo, 0, "Disconnecting from SSO");
				// The session opened only for the check is closed after the result has been set.
				ssoContext.disconnect(tokenid);
				context.logMessage(pluginInfo, 0, "Disconnected.");
				
			}
		} catch (AtriumSSOException e) {
			context.logMessage(pluginInfo, 0, e.toString());
			throw new ARException(2, 8753, e.getMessage());
		} 
		catch (Exception e) {
			context.logMessage(pluginInfo, 0, e.toString());
			throw new ARException(2, 8753, e.getMessage());
		}

		return outValues;
	}

	/**
	 * Reads Atrium-SSO-Location, Atrium-SSO-Keystore-Path and Atrium-SSO-Keystore-Password from
	 * the AR configuration. With no location it logs and returns, leaving ssoContext and
	 * defaultRealm as they were. Otherwise it gets the SSO server and its default realm, installs
	 * a JKS trust store when a keystore path is set, obtains the authentication context and
	 * finally initializes the shared AtriumSSOUserMapping.
	 */
	@Override
	public void initialize(ARPluginContext context) throws ARException {
		System.out.println("Intializing plug-in : " + context.getPluginInfo().getName());
		SSOServer server = null;
		
		// Fetch SSO Server Instance
		String atriumSSOLocation = null;
		String keyStoreLocation = null;
		String keyStorePassword = null;
		
		atriumSSOLocation = context.getARConfigEntry("Atrium-SSO-Location");
		keyStoreLocation = context.getARConfigEntry("Atrium-SSO-Keystore-Path");
		keyStorePassword = context.getARConfigEntry("Atrium-SSO-Keystore-Password");
		
		if(atriumSSOLocation == null || atriumSSOLocation.length() == 0)
		{
			context.logMessage(pluginInfo, 1, "Atrium SSO Server Location Is Null");			
			return;
		}
	
		try
		{
			// Check if the password we received is different than the one before. If it 
			// has changed, decrypt the password in order to use it
			if (keyStorePassword != null) {				
				// Decryption runs only when the configured value differs from the last one seen.
				// Example: a first call with value X stores X in keyStorePasswordCopy and decrypts
				// it. A later call with X reuses keyStorePasswordDecrypted, and a call with Y
				// decrypts again.
				if (keyStorePasswordCopy == null || keyStorePassword.compareTo(keyStorePasswordCopy) != 0) {
					keyStorePasswordCopy = new String(keyStorePassword);
					PasswordReserveFieldEncryption pwdEnc = new PasswordReserveFieldEncryption(false);
					byte[] decPasswd = pwdEnc.decryptPasswordEx(keyStorePassword.getBytes());
					keyStorePassword = new String(decPasswd);
					keyStorePasswordDecrypted = keyStorePassword;
				} else if (keyStorePasswordDecrypted != null) {
					keyStorePassword = keyStorePasswordDecrypted;
				}
			}
		}
		catch (Exception e) {
			context.logMessage(pluginInfo, 2, e.toString());
			throw new ARException(2, 8753, e.getMessage());
		}
		
		try {
	 		
			FileInputStream inputStream = null;
			context.logMessage(pluginInfo, 0, "Get SSO Server instance");
		
			server = SSOServer.getInstance(atriumSSOLocation);
			
			context.logMessage(pluginInfo, 0, "Get default realm");
			
			defaultRealm = server.getRealms().getDefaultRealm();
			
			context.logMessage(pluginInfo, 0, "Default realm is : " + defaultRealm);

			if(keyStoreLocation != null)
			{
				try
				{
					// The keystore is loaded as JKS with the decrypted password and becomes the
					// server's trust store. Any failure here is rethrown as ARException, and the
					// finally block closes the stream either way.
					inputStream = new FileInputStream(keyStoreLocation);
					KeyStore keystore = KeyStore.getInstance("jks");
					char[] keyPass = keyStorePassword.toCharArray();
					keystore.load(inputStream, keyPass);
					server.setTrustStore(keystore);
				}
				catch(Exception e)
				{
					context.logMessage(pluginInfo, 2, e.toString());
					throw new ARException(2, 8753, e.getMessage());
				}
				finally
				{
					try
					{
						if (inputStream != null)
						{
							inputStream.close();
						}						
					}
					catch(IOException e)
					{
						//consume
					}					
				}
			}
			else
			{
				// validate server certificates against the platform default trust store
				server.setAcceptAllServerCertificates(false);
			}
		
			context.logMessage(pluginInfo, 0, "Get SSO Context");
			// ssoContext is assigned last, after the trust store is set, and filterAPICall
			// connects through it.
			ssoContext = server.getAuthentication();
			context.logMessage(pluginInfo, 0, "SSO Context created");		
		} 
		catch (AtriumSSOException e) 
		{
			context.logMessage(pluginInfo, 2, e.toString());
			throw new ARException(2, 8753, e.getMessage());
		}
		
		// Initialize considering Exact Mappings now.
		AtriumSSOUserMapping.getInstance().init(context);
		
		System.out.println("Intializing plugin " + context.getPluginInfo().getName());		
	}
	
	/**
	 * Only event 10005 does any work: it sets onEventFlag and re-runs initialize, which re-reads
	 * the location, keystore path and password from the configuration. The lock serializes
	 * concurrent onEvent calls; filterAPICall does not take it.
	 */
	@Override
	public void onEvent(ARPluginContext context, int pEventID)
			throws ARException {
		
		context.logMessage(pluginInfo, 0, "on event called with event id " + String.valueOf(pEventID));		
		lock.lock();
		try
		{
			//check for arplugindataupdatedone
			if(pEventID == 10005)
			{
				//Reload SSO User Mapping
				onEventFlag = 1;
				initialize(context);
			}
		}
		finally
		{
			lock.unlock();
		}			
	}

	/**
	 * SSOAuthCallbackHandler implementation for receiving the username and password a callback
	 * is a way to get user input.
	 */
	private class SSOAuthCallbackHandler implements CallbackHandler {
    
	    private String user;

	    private String password;
	    
	    public SSOAuthCallbackHandler(String user, String password)
	    {
	    	this.user = user;
	    	this.password = password;
	    }
	    
	    /**
	     * Fills each NameCallback with the user and each PasswordCallback with a new char array of
	     * the password. Callbacks of any other type are skipped without error.
	     */
	    @Override
	    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
	        
	        for (int i = 0; i < callbacks.length; i++) {
	            if (callbacks[i] instanceof NameCallback) {
	            	NameCallback nc = (NameCallback)  callbacks[i];
	                nc.setName(user);
	            } 
	            else if (callbacks[i] instanceof PasswordCallback) {
	            	PasswordCallback pc = (PasswordCallback)  callbacks[i];
	               pc.setPassword(password.toCharArray());
	            }
	        }
	        
	    }
	   
	}
	
}
