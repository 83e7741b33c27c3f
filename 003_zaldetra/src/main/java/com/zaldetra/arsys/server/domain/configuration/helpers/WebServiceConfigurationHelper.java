/*
 * Loads the web service registry settings (location, user name, password) and the old-parsing flag
 * from stored configuration, and keeps them in step across a configuration object, the shared
 * configuration map and the delegator. At startup, initConfiguration reads every setting at once.
 * A change to one setting goes through two steps. First, convert builds a fresh configuration
 * object and a map of the changed keys. Then prepareStoreConfiguration copies only those keys onto
 * the cached configuration. handleSpecialSSI acts on a request to flush the registry endpoint
 * cache; it changes no settings.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.WebServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.RegistryUtil;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Map;
import java.util.Set;

/**
 * The WebService config handler
 */

public class WebServiceConfigurationHelper extends ConfigurationHelper {

    /**
     * This is the integer value of REG_ENDPOINT_CACHE_FLUSH that triggers a flush in
     * handleSpecialSSI; any other integer is ignored there.
     */
    private static final int FLUSH_WEB_SERVICE_CACHE = 1;

    public WebServiceConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService, ARConfigDelegator configDelegator) {
        super(configRepository, configBundleService, configDelegator);
    }

    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {

        // The argument must be a WebServiceConfiguration, or this cast throws ClassCastException.
        WebServiceConfiguration webServiceConfiguration = (WebServiceConfiguration)configuration;

        ServerInfoMap serverInfoList = new ServerInfoMap();
        ServerInfo serverInfo;
        ServerConfigKey configKey;

        // Each setting is written three times: into the configuration object, into the shared
        // configuration map, and into the map this method returns. A null string is wrapped as it
        // is.
        serverInfo = ServerInfo.REGISTRY_LOCATION;
        configKey = serverInfo.getKey();
        String registryURL = getConfigurationStringValue(configKey);
        webServiceConfiguration.setRegistryURL(registryURL);
        updateConfigurationMapItem(serverInfo, new ValueImpl(registryURL));
        serverInfoList.put(serverInfo, new ValueImpl(registryURL));
        serverInfo = ServerInfo.REGISTRY_USER;
        configKey = serverInfo.getKey();
        String registryUserName = getConfigurationStringValue(configKey);
        webServiceConfiguration.setRegistryUserName(registryUserName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(registryUserName));
        serverInfoList.put(serverInfo, new ValueImpl(registryUserName));
        serverInfo = ServerInfo.REGISTRY_PASSWORD;
        configKey = serverInfo.getKey();
        String registryPassword;
        registryPassword = getConfigurationStringValue(configKey);
        // A stored password of at most 30 characters is used as given; a longer one is passed
        // through decryptPassword. In both cases the stored string is also kept as the encrypted
        // password. If decryptPassword throws, neither setter runs, because setEncRegistryPassword
        // follows it inside the same try.
        try {
            if (registryPassword != null) {
                if (registryPassword.length() <= 30) {
                    webServiceConfiguration.setRegistryPassword(registryPassword);
                }
                else {
                    webServiceConfiguration.setRegistryPassword(decryptPassword(serverInfo, registryPassword));
                }

                webServiceConfiguration.setEncRegistryPassword(registryPassword);
            }
        } catch (ARException e) {
            //do nothing. we'll go with whatever we provide as value.
        }
        // The map entries always carry the stored string, never the decrypted one, and they are
        // written even when the value is null.
        updateConfigurationMapItem(serverInfo, new ValueImpl(registryPassword));
        serverInfoList.put(serverInfo, new ValueImpl(registryPassword));

        // Whether web services use the old parsing mechanism.
        serverInfo = ServerInfo.WS_USE_OLD_PARSING;
        // This setting is read as a boolean through its shared key, not through getKey.
        SharedServerConfigKey sharedKey = serverInfo.getSharedKey();
        boolean useOldParsingMechanism = getConfigurationBooleanValue(sharedKey);
        webServiceConfiguration.setUseOldParsingMechanism(useOldParsingMechanism);
        updateConfigurationMapItem(serverInfo, new ValueImpl(useOldParsingMechanism));
        serverInfoList.put(serverInfo, new ValueImpl(useOldParsingMechanism));

        return serverInfoList;
    }

    //Builds the configuration change for a single web service setting.
    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
        // The fresh object holds only the one changed setting, and its other fields keep their
        // defaults. The changed map gets exactly one entry for the four handled settings and none
        // for any other setting. prepareStoreConfiguration relies on this map to decide which
        // fields to copy. needServerRestart is never set here.
        WebServiceConfiguration webServiceConfiguration = new WebServiceConfiguration();
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        boolean needServerRestart = false;
        String location;
        String user;
        String passwd;
        boolean useOldParsingMechanism;

        switch (serverInfo) {
            case REGISTRY_LOCATION:
                location = getServerInfoChar(serverInfo, value);
                webServiceConfiguration.setRegistryURL(location);
                changedConfiguration.put(serverInfo, new ValueImpl(location));
                break;
            case REGISTRY_USER:
                user = getServerInfoChar(serverInfo, value);
                webServiceConfiguration.setRegistryUserName(user);
                changedConfiguration.put(serverInfo, new ValueImpl(user));
                break;
            // The decrypted form goes to the plain password field. The encrypted form goes to the
            // encrypted field and into the changed map, so only the encrypted form is carried in
            // the map.
            case REGISTRY_PASSWORD:
                passwd = getServerInfoChar(serverInfo, value);
                webServiceConfiguration.setRegistryPassword(getServerInfoPasswordDecrypted(serverInfo, passwd));
                passwd = getServerInfoPasswordEncrypted(serverInfo, passwd);
                webServiceConfiguration.setEncRegistryPassword(passwd);
                changedConfiguration.put(serverInfo, new ValueImpl(passwd));
                break;

            case WS_USE_OLD_PARSING:
                useOldParsingMechanism = getServerInfoBoolean(serverInfo, value);
                webServiceConfiguration.setUseOldParsingMechanism(useOldParsingMechanism);
                // This value is stored as the text "true" or "false", whereas initConfiguration
                // stores a boolean ValueImpl.
                changedConfiguration.put(serverInfo, new ValueImpl(Boolean.toString(useOldParsingMechanism)));
                break;
            default:
                break;
        }
        return createConfigurationInfo(webServiceConfiguration, changedConfiguration, needServerRestart);
    }

    /**
     *  Update changed settings onto the cached configuration
     *
     */
    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
        // The method copies from the source only the fields whose key appears in the changed map,
        // so defaults in the freshly built source do not overwrite cached values. It returns true
        // whenever the map has any key, even one that falls through to default.
        boolean needToPersistChanges = false;
        WebServiceConfiguration destConfig = (WebServiceConfiguration)cachedConfig;
        WebServiceConfiguration srcConfig = (WebServiceConfiguration)configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

        // any changed setting has to be persisted.
        if (!changedConfiguration.isEmpty()) { needToPersistChanges = true; }

        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            // Every key is cast to ServerInfo; a key of any other ServerInfoTag type would throw
            // ClassCastException.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;

            switch (serverInfo) {
                case REGISTRY_LOCATION: {
                    String registryURL = srcConfig.getRegistryURL();
                    destConfig.setRegistryURL(registryURL);
                    // The value may be null here, hence createValueCheckNull. The same string is
                    // also pushed to the delegator under the setting's key.
                    updateConfigurationMapItem(serverInfo, createValueCheckNull(registryURL));
                    configDelegator.setProperty(serverInfo.getKey(), registryURL);
                    break;
                }
                case REGISTRY_USER: {
                    String registryUserName = srcConfig.getRegistryUserName();
                    destConfig.setRegistryUserName(registryUserName);
                    updateConfigurationMapItem(serverInfo, createValueCheckNull(registryUserName));
                    configDelegator.setProperty(serverInfo.getKey(), registryUserName);
                    break;
                }
                case REGISTRY_PASSWORD: {
                    // The delegator receives the encrypted password, not the decrypted one, and
                    // this case leaves the configuration map unchanged.
                    String registryPassword = srcConfig.getRegistryPassword();
                    destConfig.setRegistryPassword(registryPassword);
                    String registryEncryptedPassword = srcConfig.getEncRegistryPassword();
                    destConfig.setEncRegistryPassword(registryEncryptedPassword);
                    configDelegator.setProperty(serverInfo.getKey(), registryEncryptedPassword);
                    break;
                }
                case WS_USE_OLD_PARSING: {
                    // This case updates only the cached object and the configuration map; nothing
                    // is sent to the delegator.
                    boolean useOldParsingMechanism = srcConfig.isUseOldParsingMechanism();
                    destConfig.setUseOldParsingMechanism(useOldParsingMechanism);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(useOldParsingMechanism));
                    break;
                }
                default:
                    break;
            }
        }
        return needToPersistChanges;
    }

    @Override
    public ConfigurationInfo handleSpecialSSI(CallContext context, ServerInfoMap serverInfoMap) {

        // The loop scans every entry but acts only on REG_ENDPOINT_CACHE_FLUSH and ignores all
        // other keys.
        for (Map.Entry<ServerInfoTag, Value> mapEntry : serverInfoMap.entrySet()) {
            ServerInfo serverInfo = (ServerInfo) mapEntry.getKey();
            Value value = mapEntry.getValue();
            switch (serverInfo) {
                case REG_ENDPOINT_CACHE_FLUSH:
                    // A null value or a NULL-typed value is skipped silently. An INTEGER value of
                    // 1 flushes the cache, and any other integer does nothing. A value of any
                    // other type adds a message whose appended text is the setting's int value.
                    if (value != null && value.getDataType() != DataType.NULL) {
                        if (value.getDataType() == DataType.INTEGER) {
                            if (value.getIntValue() == FLUSH_WEB_SERVICE_CACHE) {
                                RegistryUtil.flushRegistryEndPointCache(context);
                            }
                        }
                        else {
                            // report a value of the wrong type for this setting
                            String appendedText = String.valueOf(serverInfo.intValue());
                            context.addMessage(2, 219, appendedText);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // The method returns null on every path, so it never produces a configuration change to
        // store.
        return null;
    }
}
