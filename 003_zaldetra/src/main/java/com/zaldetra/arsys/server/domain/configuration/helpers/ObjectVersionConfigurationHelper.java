/*
 * Reads and updates four object-version settings: reservation mode, reservation repository type,
 * modification log mode and definition file save mode. initConfiguration reads each setting as an
 * int and copies it into the supplied configuration and the shared configuration map, then returns
 * the values as strings. convert checks one value from a caller and wraps it, with a one-entry
 * change map, in a ConfigurationInfo. prepareStoreConfiguration takes that ConfigurationInfo,
 * copies each changed value into the cached configuration, updates the map and passes the value on
 * to configDelegator.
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
import com.zaldetra.arsys.server.domain.configuration.data.ObjectVersionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

public class ObjectVersionConfigurationHelper extends ConfigurationHelper {

    /**
     * All three collaborators go to the base class; configDelegator is later used as an inherited
     * field when changes are stored.
     */
    public ObjectVersionConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService, ARConfigDelegator configDelegator) {
        super(configRepository, configBundleService, configDelegator);
    }

    @Override
    public ServerInfoMap initConfiguration(final ARConfiguration configuration) throws ARException {
        // The cast requires the caller to pass an ObjectVersionConfiguration; any other
        // ARConfiguration fails with a ClassCastException.
        final ObjectVersionConfiguration config = (ObjectVersionConfiguration) configuration;
        // The returned map holds the values as strings, while the shared configuration map gets
        // int-typed values.
        final ServerInfoMap serverInfoList = new ServerInfoMap();
        ServerInfo serverInfo;
        ServerConfigKey configKey;
        // Object Reservation Mode
        serverInfo = ServerInfo.OBJ_RESERVATION_MODE;
        configKey = serverInfo.getKey();
        // The base helper looks up the int stored under this setting's ServerConfigKey.
        final int reservationMode = getConfigurationIntValue(configKey);
        config.setObjectReservationMode(reservationMode);
        // The same int goes two ways: a stored mode of 10 becomes an int value 10 here and the
        // string "10" in the returned map on the next line.
        updateConfigurationMapItem(serverInfo, new ValueImpl(reservationMode));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(reservationMode)));
        // Object Reservation Repository Type
        serverInfo = ServerInfo.OBJ_RESERVATION_REPOSITORY_TYPE;
        configKey = serverInfo.getKey();
        final int repositoryType = getConfigurationIntValue(configKey);
        config.setObjectReservationRepositoryType(repositoryType);
        updateConfigurationMapItem(serverInfo, new ValueImpl(repositoryType));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(repositoryType)));
        // Object Modification Logging Mode
        serverInfo = ServerInfo.VERCNTL_OBJ_MOD_LOG_MODE;
        configKey = serverInfo.getKey();
        final int logMode = getConfigurationIntValue(configKey);
        config.setObjectModificationLogMode(logMode);
        updateConfigurationMapItem(serverInfo, new ValueImpl(logMode));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(logMode)));
        // Definition File Save Mode
        serverInfo = ServerInfo.VERCNTL_OBJ_MOD_LOG_SAVE_DEF;
        configKey = serverInfo.getKey();
        final int defFileSaveMode = getConfigurationIntValue(configKey);
        config.setDefinitionFileSaveMode(defFileSaveMode);
        updateConfigurationMapItem(serverInfo, new ValueImpl(defFileSaveMode));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(defFileSaveMode)));

        // Each of the four blocks adds one entry, so the map holds four entries when
        // initialisation succeeds.
        return serverInfoList;
    }

    @Override
    public ConfigurationInfo convert(final CallContext context, final ServerInfo serverInfo, final Value value)
            throws ARException {
        // A new configuration is built for each call, and only the field that matches serverInfo
        // is set on it; the other fields stay as constructed.
        final ObjectVersionConfiguration configuration = new ObjectVersionConfiguration();
        final ServerInfoMap changedConfiguration = new ServerInfoMap();
        // None of these settings asks for a server restart, so the flag is a constant false.
        final boolean needServerRestart = false;
        // Set the configuration item from the user input
        switch (serverInfo) {
            case OBJ_RESERVATION_MODE:
                final int reservationMode = getServerInfoInt(serverInfo, value);
                // Check if the reservation mode is valid
                if (reservationMode != 0 && reservationMode != 10) {
                    throw new ARException(2, 8302);
                }
                // Update the configuration and add it to the changed configuration map
                configuration.setObjectReservationMode(reservationMode);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(reservationMode)));
                break;
            case OBJ_RESERVATION_REPOSITORY_TYPE:
                final int repositoryType = getServerInfoInt(serverInfo, value);
                // Check if the repository type is valid
                if (repositoryType != 0 && repositoryType != 10) {
                    throw new ARException(2, 8374);
                }
                // Update the configuration and add it to the changed configuration map
                configuration.setObjectReservationRepositoryType(repositoryType);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(repositoryType)));
                break;
            case VERCNTL_OBJ_MOD_LOG_MODE:
                final int loggingMode = getServerInfoInt(serverInfo, value);
                // Check if the log mode is valid
                if (loggingMode != 0 && loggingMode != 10) {
                    throw new ARException(2, 8351);
                }
                // Update the configuration and add it to the changed configuration map
                configuration.setObjectModificationLogMode(loggingMode);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(loggingMode)));
                break;
            case VERCNTL_OBJ_MOD_LOG_SAVE_DEF:
                final int saveDefFileMode = getServerInfoInt(serverInfo, value);
                // Check if the definition file mode is valid
                if (saveDefFileMode != 0 && saveDefFileMode != 10) {
                    throw new ARException(2, 8355);
                }
                // Update the configuration and add it to the changed configuration map
                configuration.setDefinitionFileSaveMode(saveDefFileMode);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(saveDefFileMode)));
                break;
            // Other settings are ignored, and the change map comes back empty.
            // prepareStoreConfiguration then returns false and stores nothing.
            default:
                break;
        }
        // The changed map's keys tell prepareStoreConfiguration which fields of the configuration
        // to read.
        return createConfigurationInfo(configuration, changedConfiguration, needServerRestart);
    }

    @Override
    public boolean prepareStoreConfiguration(final ConfigurationInfo configurationInfo, final ARConfiguration cachedConfig) {
        // checks if any properties have changed
        final ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        final Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        // With no changed keys, the cached configuration, the configuration map and the delegator
        // are all left as they were.
        if (changedConfiguration.isEmpty()){
            return false;
        }
        // The flag is never reset, so every call that gets past the empty check returns true.
        boolean needToPersistChanges = true;
        // Get the cached configuration and the new updated one
        final ObjectVersionConfiguration destConfig = (ObjectVersionConfiguration) cachedConfig;
        // This is the configuration built by convert. For each key in the change map, the matching
        // field was set there.
        final ObjectVersionConfiguration srcConfig = (ObjectVersionConfiguration) configurationInfo.getConfiguration();
        for (final ServerInfoTag serverInfoTag : changedConfiguration) {
            // The cast requires every key in the change map to be a ServerInfo, which convert
            // ensures by using its serverInfo argument as the key.
            final ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            // copy the changes into cached config and update the static configuration map
            switch (serverInfo) {
                case OBJ_RESERVATION_MODE:
                    // The getter returns an Integer. The intValue call below relies on this field
                    // having been set along with its key, as convert does.
                    final Integer reservationMode = srcConfig.getObjectReservationMode();
                    destConfig.setObjectReservationMode(reservationMode);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(reservationMode.intValue()));
                    // After the cached object and the shared map, the delegator gets the same
                    // boxed value under the setting's config key.
                    configDelegator.setProperty(serverInfo.getKey(), reservationMode);
                    break;
                case OBJ_RESERVATION_REPOSITORY_TYPE:
                    final Integer repositoryType = srcConfig.getObjectReservationRepositoryType();
                    // Writes into the cached configuration in place, so holders of that instance
                    // see the new repository type at once.
                    destConfig.setObjectReservationRepositoryType(repositoryType);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(repositoryType.intValue()));
                    configDelegator.setProperty(serverInfo.getKey(), repositoryType);
                    break;
                case VERCNTL_OBJ_MOD_LOG_MODE:
                    final Integer loggingMode = srcConfig.getObjectModificationLogMode();
                    // Updates the cached instance first, then the map and the delegator, in the
                    // same order as the other cases.
                    destConfig.setObjectModificationLogMode(loggingMode);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(loggingMode.intValue()));
                    configDelegator.setProperty(serverInfo.getKey(), loggingMode);
                    break;
                case VERCNTL_OBJ_MOD_LOG_SAVE_DEF:
                    final Integer saveDefFileMode = srcConfig.getDefinitionFileSaveMode();
                    // The last of the four settings follows the same three steps as the others.
                    destConfig.setDefinitionFileSaveMode(saveDefFileMode);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(saveDefFileMode.intValue()));
                    configDelegator.setProperty(serverInfo.getKey(), saveDefFileMode);
                    break;
                // Keys this helper does not know are skipped, but the method still returns true.
                default:
                    break;
            }
        }
        // True tells the caller that at least one changed key was present.
        return needToPersistChanges;
    }
}
