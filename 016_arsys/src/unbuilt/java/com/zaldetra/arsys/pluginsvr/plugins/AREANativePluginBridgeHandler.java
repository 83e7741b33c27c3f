/*
 * Forwards a verify-login request to the native plugin server over RPC and returns that server's
 * reply as the login response. The constructor reads the "Plugin" config entry once. It disables
 * the bridge when that entry is absent, or when it names the areaatriumsso library for the current
 * OS. handleAREAVerifyLogin then rejects every call with an ARException. When the bridge is
 * enabled, the method may replace the request's control password, sends the request to the
 * configured host and port, and builds the response from the decoded reply.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apitransport.session.ArEsRpcClientStub;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.xdr.DecoratedArRpcXdrOut;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.encrypt.ARDefaultConfigurationPropertyFetcher;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.commons.lang.StringUtils;

/*This plugin is used to forward the request to Native Plugin server & return back the response to the caller
 * The purpose of this plugin is to allow Java plugins executing on Java Plugin server talk to Native Plugin Server
 */
public class AREANativePluginBridgeHandler extends AREAHandler
{
    /**
     * Set only by the constructor; false makes every verify call throw.
     */
    private boolean enabled = true;
	private static ARLogger LOGGER = ARLogger.getLogger(AREANativePluginBridgeHandler.class);
	
	public AREANativePluginBridgeHandler() {	
		String osName = System.getProperty("os.name");
		// Windows is detected by matching the first three letters of os.name against "Win",
		// ignoring case; for example, "Windows Server" gives true.
		boolean isWindowsOS = (osName!=null && (osName.substring(0, 3).equalsIgnoreCase("Win"))) ? true : false;
		ARPluginServerConfiguration pc = ARPluginServerConfiguration.getInstance();
		String pluginList = pc.getARConfigEntry("Plugin");
		LOGGER.debug(pluginList);
		//If there are no native plugins that are enabled, disable AREANativePluginBridgeHandler
		if(pluginList == null)
		{
			enabled = false;
			return;
		}
		
		if(isWindowsOS)
		{
			// This is a substring match on the whole entry, so the library name appearing anywhere
			// in the list disables the bridge.
			if(pluginList.contains("areaatriumsso.dll"))
				enabled = false;
		}
		else
		{	if(pluginList.contains("areaatriumsso.so"))
				enabled = false;
		}		
	}
	
	
	@Override
	public AREAResponse handleAREAVerifyLogin(ArEsRequest4In argIn) throws ARException {
		LOGGER.debug("areaVerifyLogin() method started");
		AREAResponseBuilder respBuild = new AREAResponseBuilder();
		// The OS check is repeated here only to choose which library name and config file name the
		// error reports.
		if(!enabled)
		{
			String osName = System.getProperty("os.name");
			boolean isWindowsOS = (osName!=null && (osName.substring(0, 3).equalsIgnoreCase("Win"))) ? true : false;
			String pluginName = isWindowsOS ? "areaatriumsso.dll" : "areaatriumsso.so";
			String configFileName = isWindowsOS ? "ar.cfg" : "ar.conf";
			LOGGER.error(pluginName+ "enabled in configurations or no native plugins are configured in "+configFileName );
			LOGGER.error("Kindly disable the plugin "+pluginName + " in " + configFileName + " and restart the services,in order to be able to use the Native Plugin Bridge");
			throw new ARException(2,8769,pluginName + " configured or no native plugins are configured in "+configFileName);
		}		
		
		ARPluginServerConfiguration pc = ARPluginServerConfiguration.getInstance();
		String encNativePass = pc.getARConfigEntry("Plugin-Password");
		String arcfgPass = ARDefaultConfigurationPropertyFetcher.getDefaultConfigPropertyValue("AR_PLUGIN_USER_DEFAULT_K");
		boolean changeInPassRequired = false;
		// A non-blank Plugin-Password entry, converted by toPswdString, replaces the default read
		// from AR_PLUGIN_USER_DEFAULT_K.
		if(encNativePass != null && !encNativePass.trim().isEmpty())
		{	
			arcfgPass = ARPluginServerEncryptionInfo.getInstance().toPswdString(encNativePass);					
		}	
		
		// The native plugin server password must be sent when it differs from the Java plugin server password
		String javaPluginPassword = pc.getPluginPassword();
		// The control password is replaced only when the Java plugin server has a password and it
		// differs from the native one; otherwise the request keeps its original password.
		if((javaPluginPassword != null) && (!arcfgPass.equals(javaPluginPassword)))
		{			
			changeInPassRequired = true;
		}
		
		if(changeInPassRequired)
		{
			try {
				// The native password goes through doMagic and is then encrypted with mode 0
				// before being placed on the request control.
				String password = ARPluginServerEncryptionInfo.getInstance().doMagic(arcfgPass);
				String encryptPassword = EncryptionHelper.encrypt(password, 0);
				argIn.getControl().setPassword(encryptPassword);
			} catch (AREncryptionException e) {
				LOGGER.error("Exception occured during encrypting Native Plugin Server default password: ",e);
				throw new ARException(2,8784,"Encryption failed for plugin Server Password");
			}
				
		}
		
		String port =  pc.getARConfigEntry("Plugin-Port");
		// The port stays 0 when Plugin-Port is missing or empty.
		int plugPort = 0;
		ArEsRpcClientStub client = null;
		ArEsRequest4Out esRequestOut = new ArEsRequest4Out();
		try {						
			if (StringUtils.isNotEmpty(port)) {
				plugPort = Integer.parseInt(port);
			}
			client = new ArEsRpcClientStub(pc.getHostID(),plugPort, 500000 , 0);
			LOGGER.debug("Calling Native Plugin Server executing on host:" + pc.getHostID().getHostName() + " port: "+plugPort);
			
			// The reply is decoded into this wrapper and read back with getTheObject, so
			// esRequestOut ends up holding the decoded reply instead of the empty object created
			// above.
			DecoratedArRpcXdrOut desRequestOut = new DecoratedArRpcXdrOut(esRequestOut);
			client.arCall(1, argIn, desRequestOut);
			esRequestOut = (ArEsRequest4Out) desRequestOut.getTheObject();
			LOGGER.debug("ExternalServerRequest Call returned");
		} catch (OncRpcException e) {
			LOGGER.error("ONCRPCException occured during RPC call",e);
			throw new ARException(2,91,"ONCRPCException occured");
		} catch (IOException e) {
			LOGGER.error("IOException occured during RPC call",e);
			throw new ARException(2,91,"IOException occured during RPC call");
		} catch (AREncryptionException e) {
			LOGGER.error("Exception occured during encrypting Native Plugin Server default password: ",e);
			throw new ARException(2,8784,"Encryption failed for plugin Server Password");
		}
		finally{
			// The client is closed on every path, and a failure while closing is ignored so it
			// does not replace the earlier result or exception.
			if(client != null){
				try {
					client.close();
				} catch (OncRpcException e) {				
				}
				client = null;
			}
		}
		
		LOGGER.debug("Building Response object from ARExternalServerRequestOut object");			
		respBuild.setResp(esRequestOut);
		// Only login status 0 is logged as SUCCESS; any other value is logged as FAIL.
		LOGGER.debug("LoginStatus:" + (respBuild.getResp().getLoginStatus() == 0 ? "SUCCESS" : "FAIL"));
		return respBuild.getResp();
	}

}
