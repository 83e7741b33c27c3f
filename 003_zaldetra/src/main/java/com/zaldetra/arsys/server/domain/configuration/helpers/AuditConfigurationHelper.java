/*
 * Converts, loads and applies the single audit setting that disables auditing of only changed
 * fields. convert turns an incoming value into a ConfigurationInfo that pairs an
 * AuditConfiguration with a map of the keys it changed. initConfiguration reads the boolean from
 * configuration, records it in the shared configuration map and returns it as a string.
 * prepareStoreConfiguration later copies each changed key from that submitted configuration into
 * the cached one, pushes it to the map and the delegator, and reports whether anything needs
 * persisting.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.AuditConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

public class AuditConfigurationHelper extends ConfigurationHelper {
    public AuditConfigurationHelper(ConfigurationRepository configRepository,
            Configuration configBundleService, ARConfigDelegator configDelegator) {
        super(configRepository, configBundleService, configDelegator);
    }
    @Override
    public ConfigurationInfo convert(CallContext context,
                                     ServerInfo configKey,
                                     Value value) throws ARException {
        AuditConfiguration auditConfiguration = new AuditConfiguration();

        // Only keys handled by the switch are added, so any other key yields an empty change map.
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        // Nothing sets this, so changing this setting never asks for a server restart.
        boolean needServerRestart = false;
        switch (configKey) {
            case DISABLE_AUDIT_ONLY_CHANGED_FIELDS:
                boolean disableAuditOnlyChangeFields = getServerInfoBoolean(configKey, value);
                auditConfiguration.setDisableAuditOnlyChangeFields(disableAuditOnlyChangeFields);
                // The change map holds the text form, so a true value is stored as the string
                // "true".
                changedConfiguration.put(configKey, new ValueImpl(String.valueOf(disableAuditOnlyChangeFields)));
                break;
            default:
            	break;
        }

        return createConfigurationInfo(auditConfiguration, changedConfiguration, needServerRestart);
    }

    
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
        AuditConfiguration auditConfiguration = new AuditConfiguration();
        ServerInfoMap serverInfoList = new ServerInfoMap();

        ServerInfo serverInfo = ServerInfo.DISABLE_AUDIT_ONLY_CHANGED_FIELDS;
        ConfigKeyWithDefaults configKey = serverInfo.getConfigKeyWithDefaults();
        // The value comes from the key's configuration entry, which carries its own default.
        final boolean disableAuditOnlyChangeFields = getConfigurationBooleanValue(configKey);
        auditConfiguration.setDisableAuditOnlyChangeFields(disableAuditOnlyChangeFields);
        // The shared map gets the boolean value while the returned map below gets its string form.
        updateConfigurationMapItem(serverInfo, new ValueImpl(disableAuditOnlyChangeFields));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(disableAuditOnlyChangeFields)));

        return serverInfoList;
    }
    
    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) throws ARException
    {
        boolean needToPersistChanges = false;
        // Both casts assume audit configurations; any other type throws ClassCastException.
        AuditConfiguration destConfig = (AuditConfiguration) cachedConfig;
        AuditConfiguration srcConfig = (AuditConfiguration) configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        // Only keys in the change map are copied; an empty map leaves the cached configuration
        // alone and returns false.
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            ServerInfo configKey = (ServerInfo) serverInfoTag;
            switch(configKey){
            case DISABLE_AUDIT_ONLY_CHANGED_FIELDS:
                final boolean disableAuditOnlyChangeFields = srcConfig.isDisableAuditOnlyChangeFields(); 
                destConfig.setDisableAuditOnlyChangeFields(disableAuditOnlyChangeFields);
                updateConfigurationMapItem(configKey, new ValueImpl(disableAuditOnlyChangeFields));
                // The delegator gets the same value as a Boolean under the key's name, keeping it
                // in step with the cached configuration.
                configDelegator.setProperty(configKey.getKey(), Boolean.valueOf(disableAuditOnlyChangeFields));
                needToPersistChanges = true;
                break;
            default:
            	break;
            }
        }
        return needToPersistChanges;
    }
}
