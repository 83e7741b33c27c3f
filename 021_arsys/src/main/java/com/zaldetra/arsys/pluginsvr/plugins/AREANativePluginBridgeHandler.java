/*
 * Forwards a login check over ONC RPC to a separately running native plug-in server instead of
 * calling a Java plug-in. The constructor reads the Plugin configuration entry once. It disables
 * the bridge when that entry is missing or names a specific adapter library for the current OS,
 * and handleAREAVerifyLogin then fails with ARException 8769. Otherwise the request may have its
 * control password replaced by an encrypted plug-in server password. The request is then sent to
 * the configured host and Plugin-Port, and AREAResponseBuilder turns the reply's properties into
 * an AREAResponse.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apitransport.session.ArEsRpcClientStub;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.encryption.ServerEncryptionInfo;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * Bridge Handler for Native Authentication Plugin.
 * 	This handler is used to forward the incoming  RPC request with method name areaVerifyLogin() to Native Plugin Server
 * 
 *
 */
public class AREANativePluginBridgeHandler extends AREAHandler {

/**
 * Stays true unless the constructor disables the bridge; nothing sets it back afterwards.
 */
private boolean pluginConfigured = true;

    private static Logger logger = Logger
            .getLogger(AREANativePluginBridgeHandler.class);

    /**
     * Constructor for AREANativePluginBridgeHandler
     */
    public AREANativePluginBridgeHandler() {
    	String osName = System.getProperty("os.name");
		boolean isWindows = false;
		if(osName != null) {
			// An OS name starting with "Win" in any letter case, such as "Windows Server", selects
			// the .dll library name; any other name selects the .so name.
			if((osName.substring(0, 3)).equalsIgnoreCase("Win")){
				isWindows = true;
			}
		}
		String pluginName = PluginServerConfig.getInstance().getARConfigEntry("Plugin");
		logger.debug(pluginName);
		if(pluginName == null) {
			pluginConfigured = false;
   			return;
		}
		if(isWindows) {
			// This is a plain substring test, so the library name appearing anywhere in the entry
			// disables the bridge.
			if(pluginName.contains("areaatriumsso.dll")) {
				pluginConfigured = false;
   			return;
			}
		}else {
			if(pluginName.contains("areaatriumsso.so")) {
				pluginConfigured = false;
   			return;
			}
		}
    }

    /**
     * Provides logic to handle AREAVerifyLogin request. The implementation is to forward the request to the Native Plugin Server.
     */
    @Override
    public AREAResponse handleAREAVerifyLogin(ArEsRequest4In in)
            throws ARException {

        logger.debug("areaVerifyLogin() method started");
        AREAResponseBuilder builder = new AREAResponseBuilder();
        // The OS check is repeated here only to choose the library and configuration file names
        // used in the log and error text.
        if(!pluginConfigured) {
        	String osName = System.getProperty("os.name");
    		boolean isWindows = false;
    		if(osName != null) {
    			if((osName.substring(0, 3)).equalsIgnoreCase("Win")){
    				isWindows = true;
    			}
    		}
    		String atriumAdapter = isWindows ? "areaatriumsso.dll" : "areaatriumsso.so";
    		String configFileName = isWindows ? "ar.cfg" : "ar.conf";
           logger.error(atriumAdapter + "enabled in configurations or no native plugins are configured in " + configFileName);
            logger.error("Kindly disable the plugin " + atriumAdapter + " in " + configFileName + " and restart the services," +
            		"in order to be able to use the Native Plugin Bridge" );
    	    throw new ARException(2, 8769, atriumAdapter + " configured or no native plugins are configured in " +
        			configFileName );
       }
        PluginServerConfig config = PluginServerConfig
                .getInstance();
        String pluginPassword = config
                .getARConfigEntry("Plugin-Password");
        // Keeps this built-in default unless a non-blank Plugin-Password entry exists; in that
        // case the decrypted entry replaces it.
        String defaultPlugInPwd = "<PLUGIN_DEFAULT_PASSWORD>";
        boolean doEncryption = false;
        if (pluginPassword != null && !pluginPassword.trim().isEmpty()) {
            ServerEncryptionInfo encryptInfo = ServerEncryptionInfo
                    .getInstance();
            defaultPlugInPwd = encryptInfo.decryptPasswordForHost(pluginPassword);
        }
        
        String configPluginPassword = config.getPluginPassword();
        
        // The request password is replaced only when the server configuration holds a plug-in
        // password that differs from the chosen one. Otherwise the client's password is forwarded
        // unchanged.
        if(configPluginPassword!= null && !defaultPlugInPwd.equals(configPluginPassword)) {
        	doEncryption = true;
        }
         
        if(doEncryption) {
            
        com.zaldetra.arsys.arencrypt.PasswordEncryption instance = null;
        instance = new com.zaldetra.arsys.arencrypt.PasswordEncryption(0, false);
        
        try {
        	
            // The password is padded by the server's mixing routine, then encrypted and placed on
            // the request control, so the native server receives the encrypted form.
            byte[] encryptedBytes = instance.encryptPasswordEx(ServerEncryptionInfo.getInstance().mixWithPadding(
            defaultPlugInPwd).getBytes());
            defaultPlugInPwd = new String(encryptedBytes);
            in.getControl().setPassword(defaultPlugInPwd);
        } catch (AREncryptionException e) {
            logger.error( "Exception occured during encrypting Native Plugin Server default password: ",e);
            throw new ARException(2, 8784,"Encryption failed for plugin Server Password");
        }
        
        }
        
        String pluginPortNumber = config
        .getARConfigEntry("Plugin-Port");
        
        ArEsRequest4Out out = new ArEsRequest4Out();

        ArEsRpcClientStub stub = null;
        try {
            int port = 0;
            // A missing or empty Plugin-Port entry leaves the port at 0.
            if(pluginPortNumber  != null && !pluginPortNumber.isEmpty() ) {            	
            	port  = Integer.parseInt(pluginPortNumber);
            }
            // The finally block closes this stub whether or not the call succeeds, and a failure
            // while closing is ignored.
            stub = new ArEsRpcClientStub(config.getHostID(), port,500000, 0);
            logger.debug("Calling Native Plugin Server executing on host:" + config.getHostID().getHostName() + " port: " + port );
            // The call fills out with the native server's reply.
            stub.arCall(1, in,out);
            logger.debug("ExternalServerRequest Call returned");
        } catch (OncRpcException e) {
            logger.error("ONCRPCException occured during RPC call",e);
            // Both transport failures surface as ARException 91, and the underlying cause is kept
            // only in the log.
            throw new ARException(2, 91, "ONCRPCException occured");
        } catch (IOException e) {
            logger.error("IOException occured during RPC call",e);
            throw new ARException(2, 91, "IOException occured during RPC call");
        } catch (AREncryptionException e) {
        	logger.error( "Exception occured during encrypting Native Plugin Server default password: ",e);
            throw new ARException(2, 8784,"Encryption failed for plugin Server Password");
        } finally {
            try {
                if (stub != null) {
                    stub.close();
                }
            } catch (OncRpcException e) {
            }
            stub = null;
        }

        logger.debug("Building Response object from ARExternalServerRequestOut object");
        // Copies the recognized reply properties into the builder's response; with no properties,
        // the response keeps its defaults.
        builder.setResp(out);

        // Only status 0 is logged as SUCCESS; any other value, including 3, shows as FAIL.
        logger.debug("LoginStatus:"
                + new String((builder.getResp().getLoginStatus() == 0)  ? "SUCCESS"
                        : "FAIL"));

        return builder.getResp();
    }

}
