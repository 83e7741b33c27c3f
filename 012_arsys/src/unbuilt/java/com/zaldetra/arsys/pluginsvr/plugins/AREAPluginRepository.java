/*
 * Dispatches AREA authentication requests to a list of registered plugin envelopes and turns their
 * answers into RPC property and status lists. AREANeedSync and AREAVerifyLogin both first check
 * the caller's password with validateClient. They then walk mPlugins in registration order,
 * building each plugin's context from the request control and that envelope's plugin info, and
 * stop at the first plugin whose answer settles the request. An error from a single plugin is
 * logged and the walk goes on; errors outside the walk become the reply status instead of an
 * exception. onEvent and terminatePlugins walk all plugins, setting the shared context's plugin
 * info before each call, and carry on after an ARException from any one of them.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.PropInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * AREAPluginRepository extends ARPluginRepository layer.
 * Holds all registered AREA plugins and passes AREA calls on to them.
 */
public class AREAPluginRepository extends ARPluginRepository 
{
	private static Logger LOGGER = Logger.getLogger (AREAPluginRepository.class);

    // EA Prop ID values
    private static final int AR_AUTH_PROP_NONE              = 0;   
    private static final int AR_AUTH_PROP_NAME              = 1;   
    private static final int AR_AUTH_PROP_PASSWORD          = 2;   
    private static final int AR_AUTH_PROP_LICENSE_TYPE      = 3;   
    private static final int AR_AUTH_PROP_LICENSE_FTS       = 4;   
    private static final int AR_AUTH_PROP_LICENSE_RES1      = 5;   
    private static final int AR_AUTH_PROP_GROUPS            = 6;   
    private static final int AR_AUTH_PROP_EMAIL             = 7;   
    private static final int AR_AUTH_PROP_STATUS            = 8;   
    private static final int AR_AUTH_PROP_MESSAGE_TEXT      = 9;
    private static final int AR_AUTH_PROP_NETWORK_ADDR      = 10;  // Only used for client-to-server 
    private static final int AR_AUTH_PROP_NOTIFY_MECH       = 11;  // AR_NOTIFY_NONE, _EMAIL, _ALERT
    private static final int AR_AUTH_PROP_LOG_TEXT          = 12;  
    private static final int AR_AUTH_PROP_MOD_TIME          = 13;  
    private static final int AR_AUTH_PROP_AUTH_STRING       = 14;  // Only used for client-to-server 
    private static final int AR_AUTH_PROP_LICENSE_APPS      = 15;  
    private static final int AR_AUTH_PROP_BSM_AUTH	        = 16;  
    private static final int AR_AUTH_PROP_CLIENT_TYPE       = 17;
    /**
     * Equal to the highest tag value and used as the length of the reply array in
     * responseToPropList, so every tag fits even though at most twelve slots can be filled.
     */
    private static final int AR_AUTH_MAX_PROP               = 17;
    
    public static final int AREA_VERIFY_LOGIN       = 1;
    public static final int AREA_NEED_SYNC          = 2;
    
    /**
     * Plugins in the order addPlugin received them; every dispatch method walks this list in that
     * order, so the order decides which plugin gets to answer first.
     */
    protected ArrayList<PluginEnvelope> mPlugins = new ArrayList<PluginEnvelope>();
    
    AREAPluginRepository() {
        
    }

    @Override
    void addPlugin(String name, PluginEnvelope plugin) throws ARException {
        // The name argument is not kept; getPlugin matches on the envelope's own plugin name, and
        // adding the same envelope twice gives two entries.
        mPlugins.add(plugin);
    }

    @Override
    PluginEnvelope getPlugin(String pluginName) {
        // Linear search that returns the first envelope whose name matches exactly, or null when
        // none does; a later envelope with the same name is never reached.
        for (PluginEnvelope envelope:mPlugins) {
            if (envelope.getPluginName().equals(pluginName)) {
                return envelope;
            }
        }
        return null;
    }
	
	/**
	 * Asks the registered AREA plugins one by one whether a sync is needed,
	 * stopping at the first plugin that answers yes.
	 */
    public ArEsRequest4Out AREANeedSync(ArEsRequest4In in) {
        ArEsRequest4Out result = new ArEsRequest4Out();
        // The request control is echoed back, and the empty status list stays in place unless one
        // of the catches below replaces it.
        result.setControl(in.getControl());
        result.setStatus(new ArStatusList6());

        // Property - we only have to answer a value for NeedSync property
        PropInfo[] props = new PropInfo[1];
        props[0] = new PropInfo(AR_AUTH_PROP_STATUS, new Value(1));
        String pluginName = "";
        AREAPluggable plugin = null;
        
        try {
            // Check if client is allowed to access plugin
            validateClient(in.getControl().getPassword());
            
            PluginEnvelope envelope = null;
            Iterator<PluginEnvelope> it = mPlugins.iterator();
            // Stays false if every plugin answers no or throws; because the loop breaks on the
            // first true, a later plugin's error can never reset an earlier yes.
            boolean needSync = false;
            while (it.hasNext()) {
                try {
                    envelope = it.next();
                    pluginName = envelope.getPluginName();
                    plugin = (AREAPluggable)envelope.mPlugin;
                    
                    needSync = plugin.areaNeedSync(ApiToRpcMapping.getInstance().
                            getContextFromControl(in.getControl(), envelope.mPluginInfo));
                    if (needSync) {
                        break;
                    }
                } catch (ARException x) {
                    // A failing plugin is only logged and the next one is asked, so one broken
                    // plugin does not keep the others from answering.
                    LOGGER.warn("AREANeedSync() FAIL: for plugin " + envelope.getPluginName(), x);
                } catch (Throwable x) {
                    LOGGER.warn("AREANeedSync() FAIL: for plugin " + envelope.getPluginName(), x);
                }
            }
            // Reports 1 when some plugin asked for a sync and 0 otherwise, replacing the default
            // built before the walk.
            props[0] = new PropInfo(AR_AUTH_PROP_STATUS, new Value(needSync?1:0));
            result.setProps(ValueObjectFactory.setPropList(props));
            return result;
                
        } catch (ARException x) {                
            // Reached mainly when validateClient rejects the caller, since plugin exceptions are
            // caught inside the loop; the exception's status list becomes the reply status.
            LOGGER.warn("AREANeedSync() FAIL: ", x );
            result.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(x.getLastStatus()));
        } catch (Throwable x) {
            LOGGER.warn("AREANeedSync() FAILs in plugin: " + pluginName, x );
            // send back a status - Exception occured in plugin
            ArStatusList6 errorList = new ArStatusList6();
            errorList.value = new ArStatusStruct6[1];
            // Any other error yields a single status entry with catalog message 8753 and, as extra
            // text, the name of the last plugin reached, or "" if the walk never started.
            errorList.value[0] = new ArStatusStruct6(2, 
                    8753, CatalogReader.getInstance().getMessage(8753), pluginName);                
            result.setStatus(errorList);                
        }
        return result;
    }
	public ArEsRequest4Out AREAVerifyLogin(ArEsRequest4In in) {
        ArEsRequest4Out result = new ArEsRequest4Out();
        result.setControl(in.getControl());
        result.setStatus(new ArStatusList6());
        AREAPluggable plugin = null;
        String pluginName = "";
        
        try {            
            // Check if client is allowed to access plugin
            validateClient(in.getControl().getPassword());

            PropInfo[] props = ValueObjectFactory.getPropList(in.getProps());
            String username = null;
            String password = null;
            String network_address = null;
            String auth_string = null;

            // get property told by caller
            for (int i = 0; i < props.length; i++) {
                switch (props[i].getPropertyTag()) {
                    case AR_AUTH_PROP_NETWORK_ADDR:
                        network_address = (String)props[i].getPropertyValue().getValue();
                        break;
                    case AR_AUTH_PROP_AUTH_STRING:
                        auth_string = (String)props[i].getPropertyValue().getValue();
                        break;
                    case AR_AUTH_PROP_NAME:
                        username = (String)props[i].getPropertyValue().getValue();
                        break;
                    case AR_AUTH_PROP_PASSWORD:
                        password = (String)props[i].getPropertyValue().getValue();
                        if (password != null) {
                            PasswordEncryption pwdDecrypt = new PasswordEncryption(0, false);
                            try {
                                // The password arrives encrypted; it is decrypted as bytes and
                                // turned back into a string with the remote host character set
                                // stored in this thread's storage block, so the result depends on
                                // that charset.
                                password = new String(pwdDecrypt.decryptPasswordEx(password.getBytes()), ARPluginSvrThreadLocalStorageBlock.getTLB().
                                        getRemoteHostCharSet());
                            } catch (AREncryptionException ex) {
                                // A decryption failure becomes an ARException, which the outer
                                // catch turns into the reply status, so no plugin is asked at all.
                                throw new ARException(0, 0, "Decryption Failed");
                            }
                        }
                    
                        break;
                    case AR_AUTH_PROP_CLIENT_TYPE:
                        // The client type is kept in the thread-local block rather than passed to
                        // the plugins, and is read as an int, unlike the string tags above.
                        ARPluginSvrThreadLocalStorageBlock.getTLB().setAPIClientType(props[i].getPropertyValue().getIntValue());
                        break;
                    default:
                        break;
                }
            }
            
            PluginEnvelope envelope = null;
            Iterator<PluginEnvelope> it = mPlugins.iterator();
            AREAResponse resp = null;
            while (it.hasNext()) {
                try {
                    envelope = it.next();
                    pluginName = envelope.getPluginName();
                    plugin = (AREAPluggable)envelope.mPlugin;
                    
                    resp = plugin.areaVerifyLogin(ApiToRpcMapping.getInstance().
                            getContextFromControl(in.getControl(), envelope.mPluginInfo),
                            username, password, network_address, auth_string);
                    // Login status 0 or 3 ends the walk; any other status lets the next plugin
                    // try. If nothing ends it, resp holds the last response a plugin returned, or
                    // null if none returned one.
                    if (resp.getLoginStatus() == 0 || resp.getLoginStatus() == 3) {
                        
                        break;
                    }
                } catch (ARException x) {
                    LOGGER.warn("AREAVerifyLogin() FAIL for plugin " + envelope.getPluginName(), x);
                } catch (Throwable x) {
                    LOGGER.warn("AREAVerifyLogin() FAIL for plugin " + envelope.getPluginName(), x);
                }
            }
            
            boolean isTrusted = false;
            // envelope is the last plugin visited, which is the answering plugin when the loop
            // broke; it stays null only when mPlugins is empty.
            if (envelope != null) {
                isTrusted = envelope.isTrustedAreaPlugin();
            }
            
            // A null resp, from an empty list or from plugins that all threw, becomes the
            // one-entry status list built at the top of responseToPropList.
            result.setProps(ValueObjectFactory.setPropList(responseToPropList(resp, isTrusted)));
        } catch (ARException x) {                
            LOGGER.warn("AREAVerifyLogin() FAILs in plugin: " + pluginName, x );
            result.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(x.getLastStatus()));
        } catch (Throwable x) {
            LOGGER.warn("AREAVerifyLogin() FAILs in plugin: " + pluginName, x );
            // send back a status - Exception occured in plugin
            ArStatusList6 errorList = new ArStatusList6();
            errorList.value = new ArStatusStruct6[1];
            errorList.value[0] = new ArStatusStruct6(2, 
                    8753, CatalogReader.getInstance().getMessage(8753), pluginName);                
            result.setStatus(errorList);                
        }
        return result;
	}
    
    /**
     * Convert an EAResponse object to a response property list
     * @param response the EA Response object to convert
     * @param isTrusted whether the answering plugin is a trusted AREA plugin
     * @return The response propertylist
     */
    private PropInfo[] responseToPropList(AREAResponse response, boolean isTrusted) {
        PropInfo[] retList = null;
        int count = 0;        
        
        if (response == null) {
            // Default response is failed without message return
            //
            retList = new PropInfo[1];
            Value v = new Value(1);
            retList[0] = new PropInfo(AR_AUTH_PROP_STATUS, v);
            return retList;
        }
        // Sized for the worst case; the slots after count stay null.
        retList = new PropInfo[AR_AUTH_MAX_PROP];            

        // Status field
        Value v = new Value(response.getLoginStatus());
        retList[count++] = new PropInfo(AR_AUTH_PROP_STATUS, v);
        
        // Account details are added only for status 0, while message text and log text below are
        // added for any status.
        if (response.getLoginStatus() == 0) {
        
            // Add general proplist data
            // 
            if ((response.getLicenseMask() & 1) > 0) {
                v = new Value(response.getLicenseWrite());
                retList[count++] = new PropInfo(AR_AUTH_PROP_LICENSE_TYPE, v);
            }
            if ((response.getLicenseMask() & 2) > 0) {
                v = new Value(response.getLicenseFTS());
                retList[count++] = new PropInfo(AR_AUTH_PROP_LICENSE_FTS, v);
            }
            
            if ((response.getLicenseMask() & 4)> 0) {
                v = new Value(response.getLicenseRes1());
                retList[count++] = new PropInfo(AR_AUTH_PROP_LICENSE_RES1, v);
            }
            if (((response.getLicenseMask() & 8) > 0) &&
            		(response.getLicenseApps() != null)) {
                v = new Value(response.getLicenseApps());
                retList[count++] = new PropInfo(AR_AUTH_PROP_LICENSE_APPS, v);
            }
            
            if (response.getGroups() != null) {
                v = new Value(response.getGroups());
                retList[count++] = new PropInfo(AR_AUTH_PROP_GROUPS, v);            
            }
            
            // Notify mechanisms above 3 are left out of the reply; any value up to 3, including a
            // negative one, is passed on.
            if (response.getNotifyMech() <= 3) {
                v = new Value(response.getNotifyMech());
                retList[count++] = new PropInfo(AR_AUTH_PROP_NOTIFY_MECH, v);            
            }
            if (response.getEmail() != null) {
                v = new Value(response.getEmail());
                retList[count++] = new PropInfo(AR_AUTH_PROP_EMAIL, v);            
            }
            if (response.getModTime() != null) {
                v = new Value(response.getModTime());
                retList[count++] = new PropInfo(AR_AUTH_PROP_MOD_TIME, v);            
            }
            // The trusted flag of the answering envelope is sent as BSM_AUTH with value 1; for an
            // untrusted plugin the property is absent.
            if (isTrusted) {
            	v = new Value(1);
            	retList[count++] = new PropInfo(AR_AUTH_PROP_BSM_AUTH, v);
            }
            
        }
        if (response.getMessageText() != null) {
            v = new Value(response.getMessageText());
            retList[count++] = new PropInfo(AR_AUTH_PROP_MESSAGE_TEXT, v);            
        }
        if (response.getLogText() != null) {
            v = new Value(response.getLogText());
            retList[count++] = new PropInfo(AR_AUTH_PROP_LOG_TEXT, v);            
        }
        
        if (count == 0) {
            retList = null;
        }
        
        return retList;
    }

    @Override
    public List<StatusInfo> onEvent(ARPluginContext pluginContext, int eventId) {
        ArrayList<StatusInfo> errors = new ArrayList<StatusInfo>();
        for (PluginEnvelope envelope : mPlugins) {
            try {
                // The same context object is reused for every plugin, so the plugin info is set
                // before each call to give that plugin its own settings.
                pluginContext.setPluginInfo(envelope.mPluginInfo);
                envelope.mPlugin.onEvent(pluginContext, eventId);
            } catch (ARException ex) {
                // Each plugin's ARException adds all of its status entries and the loop continues;
                // other exception types are not caught here and end the walk.
                for (StatusInfo info : ex.getLastStatus()) {
                    errors.add(info);
                }
            }
        }
        // An empty list means no plugin reported an ARException.
        return errors;
    }

    @Override
    void terminatePlugins(ARPluginContext arContext) {
        for (PluginEnvelope envelope : mPlugins) {
            try {
                arContext.setPluginInfo(envelope.mPluginInfo);
                envelope.mPlugin.terminate(arContext);
            } catch (ARException ex) {
                // A failed terminate is logged with catalog message 8794, the plugin name and the
                // current thread id, and the remaining plugins are still terminated.
                LOGGER.warn(CatalogReader.getInstance().getMessage(8794) + envelope.getPluginName() + " for thread Id: "+ Thread.currentThread().getId(), ex);
            }
        }
    }
}
