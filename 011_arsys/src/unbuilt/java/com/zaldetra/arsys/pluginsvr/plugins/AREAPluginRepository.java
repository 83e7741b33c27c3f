/*
 * Keeps the registered authentication plugins in a list and serves two requests against them:
 * login verification and the sync check. Each request first passes the control password to
 * validateClient, then walks the plugins in registration order. Each plugin gets a context built
 * from the request control and its own plugin info; one plugin's failure is logged and the walk
 * goes on. The first decisive answer ends the walk and becomes a tagged property list on the
 * reply, and errors that escape become an RPC status instead. Event delivery and termination also
 * visit every plugin, setting the shared context's plugin info before each call.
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
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AREAPluginRepository extends ARPluginRepository {
    private static Logger LOGGER = Logger.getLogger(AREAPluginRepository.class);
    
    /**
     * Property tags for the authentication lists. Requests are read for tags 1, 2, 10 and 14, and
     * responseToPropList writes tags from 3 upward.
     */
    private static final int AR_AUTH_PROP_NONE = 0;
    private static final int AR_AUTH_PROP_NAME = 1;
    private static final int AR_AUTH_PROP_PASSWORD = 2;
    private static final int AR_AUTH_PROP_LICENSE_TYPE = 3;
    private static final int AR_AUTH_PROP_LICENSE_FTS = 4;
    private static final int AR_AUTH_PROP_LICENSE_RES1 = 5;
    private static final int AR_AUTH_PROP_GROUPS = 6;
    private static final int AR_AUTH_PROP_EMAIL = 7;
    private static final int AR_AUTH_PROP_STATUS = 8;
    private static final int AR_AUTH_PROP_MESSAGE_TEXT = 9;
    private static final int AR_AUTH_PROP_NETWORK_ADDR = 10;
    private static final int AR_AUTH_PROP_NOTIFY_MECH = 11;
    private static final int AR_AUTH_PROP_LOG_TEXT = 12;
    private static final int AR_AUTH_PROP_MOD_TIME = 13;
    private static final int AR_AUTH_PROP_AUTH_STRING = 14;
    private static final int AR_AUTH_PROP_LICENSE_APPS = 15;
    private static final int AR_AUTH_PROP_BSM_AUTH = 16;
    /**
     * Sizes the response array. At most twelve slots fill (status, four license values, groups,
     * notify, email, time, trust flag, message, log), so the tail stays null.
     */
    private static final int AR_AUTH_MAX_PROP = 16;
    
    public static final int AREA_VERIFY_LOGIN = 1;
    public static final int AREA_NEED_SYNC = 2;
    
    /**
     * Envelopes in registration order. Both AREA calls consult plugins in this order, and nothing
     * here stops two envelopes sharing a name.
     */
    protected ArrayList<PluginEnvelope> mPlugins = new ArrayList<PluginEnvelope>();
    
    AREAPluginRepository() {
    }
    
    @Override
    void addPlugin(String pName, PluginEnvelope pEnvelope) throws ARException {
        // pName is not stored; lookups read the name from each envelope instead.
        mPlugins.add(pEnvelope);
    }
    
    @Override
    PluginEnvelope getPlugin(String pName) {
        // Linear scan that returns the first envelope whose plugin name equals pName, or null if
        // none does. With duplicates, the earliest registered wins.
        Iterator<PluginEnvelope> ite = mPlugins.iterator();
        while (ite.hasNext()) {
            PluginEnvelope envelope = ite.next();
            
            if (envelope.getPluginName().equals(pName))
                return envelope;
        }
        
        return null;
    }
    
    /**
     * Answers with one AR_AUTH_PROP_STATUS property: 1 if any plugin reports a sync is needed, 0
     * otherwise.
     */
    public ArEsRequest4Out AREANeedSync(ArEsRequest4In argIn) {
        ArEsRequest4Out out = new ArEsRequest4Out();
        out.setControl(argIn.getControl());
        out.setStatus(new ArStatusList6());
        
        PropInfo[] retProps = null;
        
        retProps = new PropInfo[1];
        retProps[0] = new PropInfo(AR_AUTH_PROP_STATUS, new Value(1));
        
        try {
            // validate the client and throw the exception
            validateClient(argIn.getControl().getPassword());
            
            // needSync changes only when a plugin call returns, so a plugin that throws counts as
            // no.
            boolean needSync = false;
            PluginEnvelope envelope = null;
            AREAPluggable pl = null;
            Iterator<PluginEnvelope> ite = mPlugins.iterator();
            while (ite.hasNext()) {
                try {
                    envelope = ite.next();
                    
                    pl = (AREAPluggable)envelope.mPlugin;
                    
                    needSync = pl.areaNeedSync(
                            ApiToRpcMapping.getInstance().getContextFromControl(argIn.getControl(), envelope.mPluginInfo));
                    
                    // The first yes ends the search, and later plugins are not asked.
                    if (needSync) {
                        break;
                    }
                } catch (ARException are) {
                    // lets log the error here adn continue to the next plugin
                    LOGGER.warn("AREANeedSync() FAIL: for plugin " + envelope.getPluginName(), are);
                } catch (Throwable e) {
                    // lets log the error here adn continue to the next plugin
                    LOGGER.warn("AREANeedSync() FAIL: for plugin " + envelope.getPluginName(), e);
                }
            }
            
            retProps[0] = new PropInfo(AR_AUTH_PROP_STATUS, new Value(needSync ? 1 : 0));
            out.setProps(ValueObjectFactory.setPropList(retProps));
        } catch (ARException are) {
            LOGGER.error("AREANeedSync() FAIL: ", are);
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(are.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.warn("AREANeedSync() FAIL: ", e);
            
            // Any other failure becomes one status entry built from catalog message 8790 and the
            // exception's localized text.
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790,
                    CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
            out.setStatus(status);
        }
        
        return out;
    }
    
    /**
     * Reads the login properties, asks plugins in turn to verify them until one gives a decisive
     * answer, and returns that answer as properties.
     */
    public ArEsRequest4Out AREAVerifyLogin(ArEsRequest4In argIn) {
        ArEsRequest4Out out = new ArEsRequest4Out();
        out.setControl(argIn.getControl());
        out.setStatus(new ArStatusList6());
        
        try {
            // validate the client and throw the exception
            validateClient(argIn.getControl().getPassword());
            
            ArPropList propList = argIn.getProps();
            PropInfo[] props = ValueObjectFactory.getPropList(propList);
            
            String username = null;
            String password = null;
            String ipAddress = null;
            String authString = null;
            // Unknown tags are ignored, and a repeated tag keeps its later value. Any of the four
            // values stays null when its tag is absent.
            for (int i = 0; i < props.length; i++) {
                switch (props[i].getPropertyTag()) {
                case AR_AUTH_PROP_NAME:
                    username = (String)props[i].getPropertyValue().getValue();
                    break;
                case AR_AUTH_PROP_PASSWORD:
                    password = (String)props[i].getPropertyValue().getValue();
                    
                    // The password arrives encrypted and is decrypted here, using the platform
                    // default charset both ways. Any decryption error aborts the whole call with
                    // an ARException reading Decryption Failed.
                    PasswordEncryption pwdEnc = new PasswordEncryption(0,
                            false);
                    try {
                        byte[] decryptedBytes = pwdEnc.decryptPasswordEx(password.getBytes());
                        password = new String(decryptedBytes);
                    } catch (AREncryptionException ence) {
                        throw new ARException(0, 0, "Decryption Failed");
                    }
                    
                    break;
                case AR_AUTH_PROP_AUTH_STRING:
                    authString = (String)props[i].getPropertyValue().getValue();
                    break;
                case AR_AUTH_PROP_NETWORK_ADDR:
                    ipAddress = (String)props[i].getPropertyValue().getValue();
                    break;
                }
            }
            
            AREAResponse resp = null;
            PluginEnvelope envelope = null;
            AREAPluggable pl = null;
            Iterator<PluginEnvelope> ite = mPlugins.iterator();
            while (ite.hasNext()) {
                try {
                    envelope = ite.next();
                    
                    pl = (AREAPluggable)envelope.mPlugin;
                    
                    resp = pl.areaVerifyLogin(
                            ApiToRpcMapping.getInstance().getContextFromControl(argIn.getControl(), envelope.mPluginInfo),
                            username, password, ipAddress, authString);
                    
                    // Success or lockout ends the search, while unknown user or failed moves on.
                    // resp keeps the last value a plugin returned, which may be null. A null resp
                    // makes this check throw, and that is logged like any other plugin failure.
                    if (resp.getLoginStatus() == AREAResponse.AREA_LOGIN_SUCCESS
                            || resp.getLoginStatus() == AREAResponse.AREA_LOGIN_LOCK_OUT) {
                        break;
                    }
                } catch (ARException are) {
                    // lets log the error here adn continue to the next plugin
                    LOGGER.warn("AREAVerifyLogin() FAIL for plugin " + envelope.getPluginName(), are);
                } catch (Throwable e) {
                    // lets log the error here adn continue to the next plugin
                    LOGGER.warn("AREAVerifyLogin() FAIL for plugin " + envelope.getPluginName(), e);
                }
            }
            
            PropInfo[] retProps = null;
            
            // envelope is the plugin tried last: the one that broke the loop, or the final one in
            // the list.
            boolean isTrustedAreaPlugin = false;
            if (envelope != null)
                isTrustedAreaPlugin = envelope.isTrustedAreaPlugin();
            
            retProps = responseToPropList(resp, isTrustedAreaPlugin);
            out.setProps(ValueObjectFactory.setPropList(retProps));
        } catch (ARException are) {
            // api to rpc mapping
            // for arexceptions just need to add the status in the out.
            LOGGER.error("AREAVerifyLogin() FAIL: ", are);
            // Error handling matches AREANeedSync.
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(are.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("AREAVerifyLogin() FAIL: ", e);
            
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790,
                    CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
            out.setStatus(status);
        }
        
        return out;
    }
    
    /**
     * Fills slots in a fixed order, with i pointing at the next free slot of an AR_AUTH_MAX_PROP
     * array.
     */
    private PropInfo[] responseToPropList(AREAResponse resp, boolean isTrustedAreaPlugin) {
        PropInfo[] props = null;
        int i = 0;
        // With no response, because no plugin is registered or none returned one, the reply is a
        // single status of 1. That is the same number as AREA_LOGIN_UNKNOWN_USER.
        if (resp == null) {
            props = new PropInfo[1];
            Value val = new Value(1);
            props[i] = new PropInfo(AR_AUTH_PROP_STATUS, val);
            return props;
        }
        
        props = new PropInfo[AR_AUTH_MAX_PROP];
        Value val = new Value(resp.getLoginStatus());
        props[i] = new PropInfo(AR_AUTH_PROP_STATUS, val);
        i++;
        // Only a successful login sends license, group, notify, email, time and trust values.
        if (resp.getLoginStatus() == AREAResponse.AREA_LOGIN_SUCCESS) {
            
            // Example: a mask of 11 (8+2+1) with licenseApps set adds LICENSE_TYPE, LICENSE_FTS
            // and LICENSE_APPS. The apps bit is skipped when the string is null.
            if ((resp.getLicenseMask() & 1) > 0) {
                val = new Value(resp.getLicenseWrite());
                props[i] = new PropInfo(AR_AUTH_PROP_LICENSE_TYPE, val);
                i++;
            }
            if ((resp.getLicenseMask() & 2) > 0) {
                val = new Value(resp.getLicenseFTS());
                props[i] = new PropInfo(AR_AUTH_PROP_LICENSE_FTS, val);
                i++;
            }
            if ((resp.getLicenseMask() & 4) > 0) {
                val = new Value(resp.getLicenseRes1());
                props[i] = new PropInfo(AR_AUTH_PROP_LICENSE_RES1, val);
                i++;
            }
            if ((resp.getLicenseMask() & 8) > 0
                    && resp.getLicenseApps() != null) {
                val = new Value(resp.getLicenseApps());
                props[i] = new PropInfo(AR_AUTH_PROP_LICENSE_APPS, val);
                i++;
            }
            if (resp.getGroups() != null) {
                val = new Value(resp.getGroups());
                props[i] = new PropInfo(AR_AUTH_PROP_GROUPS, val);
                i++;
            }
            // Any value up to 3 is sent, negatives included.
            if (resp.getNotifyMech() <= 3) {
                val = new Value(resp.getNotifyMech());
                props[i] = new PropInfo(AR_AUTH_PROP_NOTIFY_MECH, val);
                i++;
            }
            if (resp.getEmail() != null) {
                val = new Value(resp.getEmail());
                props[i] = new PropInfo(AR_AUTH_PROP_EMAIL, val);
                i++;
            }
            if (resp.getModTime() != null) {
                val = new Value(resp.getModTime());
                props[i] = new PropInfo(AR_AUTH_PROP_MOD_TIME, val);
                i++;
            }
            
            // A trusted plugin adds AR_AUTH_PROP_BSM_AUTH with value 1.
            if (isTrustedAreaPlugin) {
                val = new Value(1);
                props[i] = new PropInfo(AR_AUTH_PROP_BSM_AUTH, val);
                i++;
            }
        }
        // Message and log text follow for any status, after the success-only block.
        if (resp.getMessageText() != null) {
            val = new Value(resp.getMessageText());
            props[i] = new PropInfo(AR_AUTH_PROP_MESSAGE_TEXT, val);
            i++;
        }
        if (resp.getLogText() != null) {
            val = new Value(resp.getLogText());
            props[i] = new PropInfo(AR_AUTH_PROP_LOG_TEXT, val);
            i++;
        }
        
        if (i == 0) {
            props = null;
        }
        
        return props;
    }
    
    @Override
    public List<StatusInfo> onEvent(ARPluginContext context, int eventID) {
        ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
        
        Iterator<PluginEnvelope> iter = mPlugins.iterator();
        
        while (iter.hasNext()) {
            PluginEnvelope env = iter.next();
            
            try {
                // The one context is reused, so after the loop it still holds the last plugin's
                // info.
                context.setPluginInfo(env.mPluginInfo);
                env.mPlugin.onEvent(context, eventID);
            } catch (ARException e) {
                status.addAll(e.getLastStatus());
            }
        }
        
        return status;
    }
    
    @Override
    void terminatePlugins(ARPluginContext context) {
        Iterator<PluginEnvelope> iter = mPlugins.iterator();
        
        while (iter.hasNext()) {
            PluginEnvelope env = iter.next();
            
            try {
                context.setPluginInfo(env.mPluginInfo);
                env.mPlugin.terminate(context);
            } catch (ARException e) {
                LOGGER.warn(CatalogReader.getInstance().getMessage(8794)
                        + env.getPluginName() + " for thread Id: " + Thread.currentThread().getId(), e);
            }
        }
    }
    
}
