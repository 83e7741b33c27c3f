/*
 * Loads, converts and applies six source-code-control settings: comment on checkin, comment on
 * checkout, enabled, integration mode, provider name and target directory. initConfiguration reads
 * each setting through the inherited lookups and writes it into the given SCCConfiguration and the
 * shared configuration map, then returns all six as strings. convert turns one incoming ServerInfo
 * value into a new SCCConfiguration plus a change map, both wrapped in a ConfigurationInfo.
 * prepareStoreConfiguration then copies each key in that change map from the converted object into
 * the cached configuration, the configuration map and configDelegator. It therefore expects a
 * ConfigurationInfo shaped like the one convert produces.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.SCCConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

public class SCCConfigurationHelper
    extends ConfigurationHelper
{
    /**
     * The three collaborators go unchanged to ConfigurationHelper; prepareStoreConfiguration later
     * uses the inherited configDelegator field.
     */
    public SCCConfigurationHelper(final ConfigurationRepository configRepository,
                                  final Configuration configBundleService,
                                  final ARConfigDelegator configDelegator)
    {
        super(configRepository, configBundleService, configDelegator);
    }

    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException
    {
        // The cast throws ClassCastException if the caller passes any other ARConfiguration
        // subtype.
        SCCConfiguration sccConfig = (SCCConfiguration) configuration;
        ServerInfoMap serverInfoList = new ServerInfoMap();
        ServerInfo serverInfo = ServerInfo.SCC_COMMENT_CHECKIN;
        ServerConfigKey configKey = serverInfo.getKey();
        // Each of the six blocks repeats the same four steps: read the value by its key, set it on
        // sccConfig, record it in the inherited configuration map, and add it to the returned map.
        int sccCommentCheckin = getConfigurationIntValue(configKey);
        sccConfig.setSccCommentCheckin(sccCommentCheckin);
        // The configuration map gets the int itself, but the returned map gets its decimal text. A
        // stored 1 becomes ValueImpl(1) here and ValueImpl("1") in serverInfoList.
        updateConfigurationMapItem(serverInfo, new ValueImpl(sccCommentCheckin));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(sccCommentCheckin)));

        serverInfo = ServerInfo.SCC_COMMENT_CHECKOUT;
        configKey = serverInfo.getKey();
        int sccCommentCheckout = getConfigurationIntValue(configKey);
        sccConfig.setSccCommentCheckout(sccCommentCheckout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(sccCommentCheckout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(sccCommentCheckout)));

        serverInfo = ServerInfo.SCC_ENABLED;
        configKey = serverInfo.getKey();
        int sccEnabled = getConfigurationIntValue(configKey);
        sccConfig.setSccEnabled(sccEnabled);
        updateConfigurationMapItem(serverInfo, new ValueImpl(sccEnabled));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(sccEnabled)));

        serverInfo = ServerInfo.SCC_INTEGRATION_MODE;
        configKey = serverInfo.getKey();
        int sccIntegrationMode = getConfigurationIntValue(configKey);
        sccConfig.setSccIntegrationMode(sccIntegrationMode);
        updateConfigurationMapItem(serverInfo, new ValueImpl(sccIntegrationMode));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(sccIntegrationMode)));

        serverInfo = ServerInfo.SCC_PROVIDER_NAME;
        configKey = serverInfo.getKey();
        // String settings go into both maps unchanged, so the configuration map and the returned
        // map hold the same text.
        String sccProviderName = getConfigurationStringValue(configKey);
        sccConfig.setSccProviderName(sccProviderName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(sccProviderName));
        serverInfoList.put(serverInfo, new ValueImpl(sccProviderName));

        serverInfo = ServerInfo.SCC_TARGET_DIR;
        configKey = serverInfo.getKey();
        String sccTargetDir = getConfigurationStringValue(configKey);
        sccConfig.setSccTargetDir(sccTargetDir);
        updateConfigurationMapItem(serverInfo, new ValueImpl(sccTargetDir));
        serverInfoList.put(serverInfo, new ValueImpl(sccTargetDir));

        // The returned map always holds exactly these six keys, whatever values the lookups gave.
        return serverInfoList;
    }

    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException
    {
        // The new object gets only the one field named by serverInfo. Every other field keeps
        // whatever SCCConfiguration's constructor sets, so callers must use the change map to tell
        // which field is meaningful.
        SCCConfiguration sccConfiguration = new SCCConfiguration();
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        // No case below changes this flag, so a ConfigurationInfo built here never asks for a
        // server restart.
        boolean needServerRestart = false;

        // A ServerInfo outside these six matches no case, so the result carries an empty change
        // map and an unset configuration.
        switch (serverInfo) {
            case SCC_ENABLED:
                int sccEnabled = getServerInfoInt(serverInfo, value);
                sccConfiguration.setSccEnabled(sccEnabled);
                // Int settings go into the change map as text: an enabled value of 0 is stored as
                // "0".
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(sccEnabled)));
                break;

            case SCC_PROVIDER_NAME:
                // The provider name and the target directory both pass 255 as the third argument
                // to getServerInfoChar.
                String providerName = getServerInfoChar(serverInfo, value, 255);
                sccConfiguration.setSccProviderName(providerName);
                changedConfiguration.put(serverInfo, new ValueImpl(providerName));
                break;

            case SCC_TARGET_DIR:
                String targetDir = getServerInfoChar(serverInfo, value, 255);
                sccConfiguration.setSccTargetDir(targetDir);
                changedConfiguration.put(serverInfo, new ValueImpl(targetDir));
                break;

            case SCC_COMMENT_CHECKIN:
                int commentCheckin = getServerInfoInt(serverInfo, value);
                sccConfiguration.setSccCommentCheckin(commentCheckin);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(commentCheckin)));
                break;

            case SCC_COMMENT_CHECKOUT:
                int commentCheckout = getServerInfoInt(serverInfo, value);
                sccConfiguration.setSccCommentCheckout(commentCheckout);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(commentCheckout)));
                break;

            case SCC_INTEGRATION_MODE:
                int integrationMode = getServerInfoInt(serverInfo, value);
                sccConfiguration.setSccIntegrationMode(integrationMode);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(integrationMode)));
                break;
        }

        return createConfigurationInfo(sccConfiguration, changedConfiguration, needServerRestart);
    }

    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig)
    {
        // The result depends only on whether the change map has any keys, not on whether any value
        // differs from the cached one.
        boolean needToPersistChanges = false;

        SCCConfiguration destConfig = (SCCConfiguration) cachedConfig;

        // srcConfig is read only for the keys in the change map. Its other fields may hold unset
        // constructor values and must not be copied.
        SCCConfiguration srcConfig = (SCCConfiguration) configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        // A change map whose only keys are non-SCC ServerInfo values still makes this method
        // return true, even though the default branch then applies nothing.
        if (!changedConfiguration.isEmpty())
            needToPersistChanges = true;

        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            // The cast assumes every tag is a ServerInfo; any other ServerInfoTag implementation
            // throws ClassCastException.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            // Each case updates three places in the same order: the cached object, the shared
            // configuration map, and a property set through configDelegator under the setting's
            // key.
            switch (serverInfo) {
                case SCC_ENABLED:
                    int sccEnabled = srcConfig.getSccEnabled();
                    destConfig.setSccEnabled(sccEnabled);
                    // As in initConfiguration, int settings go into the configuration map as ints,
                    // unlike the text form convert puts in its change map.
                    updateConfigurationMapItem(serverInfo, new ValueImpl(sccEnabled));
                    configDelegator.setProperty(serverInfo.getKey(), sccEnabled);
                    break;

                case SCC_PROVIDER_NAME:
                    String sccProviderName = srcConfig.getSccProviderName();
                    destConfig.setSccProviderName(sccProviderName);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(sccProviderName));
                    configDelegator.setProperty(serverInfo.getKey(), sccProviderName);
                    break;

                case SCC_TARGET_DIR:
                    String sccTargetDir = srcConfig.getSccTargetDir();
                    destConfig.setSccTargetDir(sccTargetDir);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(sccTargetDir));
                    configDelegator.setProperty(serverInfo.getKey(), sccTargetDir);
                    break;

                case SCC_COMMENT_CHECKIN:
                    int sccCommentCheckin = srcConfig.getSccCommentCheckin();
                    destConfig.setSccCommentCheckin(sccCommentCheckin);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(sccCommentCheckin));
                    configDelegator.setProperty(serverInfo.getKey(), sccCommentCheckin);
                    break;

                case SCC_COMMENT_CHECKOUT:
                    int sccCommentCheckout = srcConfig.getSccCommentCheckout();
                    destConfig.setSccCommentCheckout(sccCommentCheckout);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(sccCommentCheckout));
                    configDelegator.setProperty(serverInfo.getKey(), sccCommentCheckout);
                    break;

                case SCC_INTEGRATION_MODE:
                    int sccIntegrationMode = srcConfig.getSccIntegrationMode();
                    destConfig.setSccIntegrationMode(sccIntegrationMode);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(sccIntegrationMode));
                    configDelegator.setProperty(serverInfo.getKey(), sccIntegrationMode);
                    break;

                // Keys this helper does not own are skipped without error.
                default:
                    break;
            }
        }

        // A true result tells the caller that the change map was non-empty and the updates above
        // ran.
        return needToPersistChanges;
    }
}
