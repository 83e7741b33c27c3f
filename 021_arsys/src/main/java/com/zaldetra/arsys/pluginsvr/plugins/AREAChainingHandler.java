/*
 * Handles a login check by reading the user name, password, authentication string, authentication
 * data and client type from the request's property list. It decrypts the password, then offers the
 * credentials to each AREA plug-in envelope in list order. The first plug-in whose response status
 * is 0 or 3 has its name stamped on the response, and the loop stops there. A plug-in that throws
 * is logged and skipped. The client type is written to the thread-local storage block for the
 * current request thread.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.PropInfo;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcTranslator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/***
 * Calls the given AREA plug-ins one after another until one of them reports
 * a successful or intermediate login status.
 *
 */
public class AREAChainingHandler extends AREAHandler {

	private static Logger logger = Logger.getLogger(AREAChainingHandler.class);
	
	/**
	 * These are the property tags matched in handleAREAVerifyLogin; a property whose tag the
	 * switch does not handle is skipped.
	 */
	private static final int PROP_TAG_NONE = 0;
    private static final int PROP_USER_NAME = 1;
    private static final int PROP_PASSWORD = 2;
    private static final int PROP_AUTH_STRING = 10;
    private static final int PROP_AUTH_DATA = 14;
    private static final int PROP_CLIENT_TYPE = 17;
    
	public static final int AREA_VERIFY_LOGIN = 1;
	public static final int AREA_NEED_SYNC = 2;
	
	@Override
	public AREAResponse handleAREAVerifyLogin(ArEsRequest4In in ,PluginEnvelope pluginEnvelope, ArrayList envelopes) throws ARException {
		
		PropInfo[] props = ArValueConverter.getPropList(in.getProps());
		String areaUserName=null;
		String areaPassword = null;
		String areaAuthString = null;
		String areaAuthData= null;
		// When two properties share a tag, the later one overwrites the earlier value.
		for(int j=0 ; j<props.length;j++) {
			switch(props[j].getPropertyTag()) {
			case PROP_CLIENT_TYPE: {
				ARPluginSvrThreadLocalStorageBlock.getTLB().setAPIClientType(props[j].getPropertyValue().getIntValue());
				break;
			}
			case PROP_USER_NAME: {
				areaUserName = (String) props[j].getPropertyValue().getValue();
				break;
			}
			case PROP_PASSWORD: {
				areaPassword = (String) props[j].getPropertyValue().getValue();
				if(areaPassword != null )
				{
				    com.zaldetra.arsys.arencrypt.PasswordEncryption instance = null;
			        instance = new com.zaldetra.arsys.arencrypt.PasswordEncryption(0, false);
			            
					byte[] decryptedPass;
					try {
						// Decryption works on the string's default-charset bytes, and the result
						// is decoded with the remote host's character set. Either failure becomes
						// ARException 8784, so no plug-in is tried.
						decryptedPass = instance.decryptPasswordEx(areaPassword.getBytes());
						areaPassword = new String(decryptedPass,  ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
					} catch (AREncryptionException e) {
						throw new ARException(2, 8784,e.getMessage());
					}catch(UnsupportedEncodingException uE)
					{
						throw new ARException(2, 8784,uE.getMessage());
					}
				}
				break;
			}
			case PROP_AUTH_STRING: {
				areaAuthString = (String) props[j].getPropertyValue().getValue();
				break;
			}
			case PROP_AUTH_DATA: {
				areaAuthData = (String) props[j].getPropertyValue().getValue();
				break;
			}
			}
		}
		Iterator it = envelopes.iterator();
		PluginEnvelope envelope = null;
		AREAResponse response = null;
		// Starts empty so that a warning logged before the first envelope is read still has a name
		// string.
		String pluginName = "";
		while (it.hasNext()) {
			
			try {
				envelope = (PluginEnvelope)it.next();
                pluginName = envelope.getPluginName();				
				AREAPluggable mPlugin = (AREAPluggable) envelope.mPlugin;
				logger.debug("Calling AREAVerifyLogin() through plugin: " + pluginName);
				// Each plug-in gets a context built from the request control plus its own plug-in
				// info.
				response = mPlugin.areaVerifyLogin(ArdbcTranslator.getInstance().toPluginContext(in.getControl(),
						envelope.mPluginInfo), areaUserName, areaPassword, areaAuthString, areaAuthData);
				// 0 = success, 3 = intermediate status
				if((response.getLoginStatus() == 0) || (response.getLoginStatus() == 3) ){
					response.setPluginName(pluginName);
					logger.debug("Response for AREAVerifyLogin() recieved for plugin: " + pluginName);
					break;
				}
			} catch (ARException e) {
				// A thrown exception is only logged, and the loop moves on to the next envelope.
				logger.warn("AREAVerifyLogin() FAIL for plugin " + pluginName,e);
			}
			catch(Throwable e)
			{
				logger.warn("AREAVerifyLogin() FAIL for plugin " + pluginName,e);
			}
		}
		// Returns the last response any plug-in gave, or null if the list is empty or every call
		// threw. For example, if A answers status 1 and B then throws, A's response comes back
		// without a plug-in name set.
		return response;
	}
}
