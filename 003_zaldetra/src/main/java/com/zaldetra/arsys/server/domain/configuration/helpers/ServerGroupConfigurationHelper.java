/*
 * Bridges the server-group settings between the generic configuration machinery inherited from
 * ConfigurationHelper, the servgrp_config table reached through ServerGroupConfigDAOManager, and
 * properties set through configDelegator. initConfiguration fills a ServerGroupConfiguration at
 * startup from configuration values and, when membership is on, from the table row, and mirrors
 * each value into the inherited map and a returned ServerInfoMap. convert and handleSpecialSSI
 * turn incoming values into a fresh ServerGroupConfiguration plus a map of changed keys, checking
 * and clamping values on the way. prepareStoreConfiguration then copies those changed keys into
 * the cached configuration and sends each one either to the table or to a delegator property.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ServerGroupConfig;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupConfigDAOManager;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.slf4j.Logger;

public class ServerGroupConfigurationHelper extends ConfigurationHelper {
	
	private static Logger logger = PlatformLogFactory
			.getCommonLogger(ServerGroupConfigurationHelper.class);
	/**
	 * Only the check interval and the group name are written through this DAO; every other setting
	 * changed here goes through configDelegator instead.
	 */
	private final ServerGroupConfigDAOManager serverGroupConfigDAOManager;
	
	public ServerGroupConfigurationHelper(
			ConfigurationRepository configRepository,
			Configuration configBundleService, ARConfigDelegator configDelegator,
			ServerGroupConfigDAOManager serverGroupConfigDAOManager) {
		super(configRepository, configBundleService, configDelegator);
		
		this.serverGroupConfigDAOManager = serverGroupConfigDAOManager;
	}
	
	/**
	 * Used by initConfiguration, which reads the interval and name straight from the returned row.
	 */
	private ServerGroupConfig getServerGroupConfig() throws ARException {
		return serverGroupConfigDAOManager.get();
	}

	/**
	 * Read-modify-write of the stored row: the current row is fetched, only its name is replaced,
	 * and it is written back with set, so other columns keep their stored values. An ARException
	 * is only logged, so prepareStoreConfiguration sees no failure and goes on with its remaining
	 * keys.
	 */
	private void setServerGroupName(String serverGroupName) {
		try {
			ServerGroupConfig serverGroupConfig = serverGroupConfigDAOManager
					.get();
			
			serverGroupConfig.setServerGroupName(serverGroupName);
			
			serverGroupConfigDAOManager.set(serverGroupConfig);
		} catch (ARException e) {
			logger.error("Failed to update server group name in the servgrp_config table");
		}
	}

	/**
	 * Unlike the name, the interval is stored by deleting the row and creating it again; when get
	 * returns null nothing is written. Errors are logged and not rethrown, as for the name.
	 */
	private void setServerGroupInterval(int checkInterval) {
		try {
			ServerGroupConfig serverGroupConfig = serverGroupConfigDAOManager
					.get();
			
			if (serverGroupConfig != null) {
				
				// The row is removed first and then recreated from the object fetched above, so
				// every column other than the interval is written back with its fetched value.
				serverGroupConfigDAOManager.delete();
				
				serverGroupConfig.setCheckInterval(checkInterval);
				
				serverGroupConfigDAOManager.create(serverGroupConfig);
			}
		} catch (ARException e) {
			logger.error("Failed to update check interval in the servgrp_config table");
		}
	}	
		
	/**
	 * The argument must be a ServerGroupConfiguration, or the cast throws ClassCastException. Each
	 * setting is placed in three spots: a setter on that object, updateConfigurationMapItem with a
	 * typed ValueImpl, and serverInfoList with a string ValueImpl. Membership is resolved first
	 * because it decides whether the table row is read at all.
	 */
	@Override
	public ServerInfoMap initConfiguration(ARConfiguration configuration)
			throws ARException {
		
		ServerGroupConfiguration serverGroupConfig = (ServerGroupConfiguration) configuration;
		
		ServerInfoMap serverInfoList = new ServerInfoMap();
		
		ServerInfo serverInfo = ServerInfo.SERVERGROUP_MEMBER;
		
		ServerConfigKey configKey = serverInfo.getKey();
		
		boolean serverGroupMember = getConfigurationBooleanValue(configKey);
		
		// The configured membership value is overridden by the database mode: false on a read-only
		// database and true otherwise; a warning is logged only when the value actually changes.
		// Example: a configured false on a writable database becomes true and logs the warning.
		boolean isReadOnlyDb = this.configRepository.getConfiguration(ImmutableConfiguration.class).isReadOnlyDB();
		if (isReadOnlyDb) {
			// For a read only database, server group membership is always off
			if (serverGroupMember) {
				serverGroupMember = false;
				serverGroupConfig.setServerGroupMember(serverGroupMember);
				logger.warn("Server group member is deprecated. By default it is always false for read only database.");
			}
		} else {
			//If server group is not configured for the server, then mark it as server group member
			//Deprecate server group member
			if(!serverGroupMember) {
				serverGroupMember = true;
				serverGroupConfig.setServerGroupMember(serverGroupMember);
				logger.warn("Server group member is deprecated. By default it is always true.");
			} else {
				// Still set when already true so the configuration object carries the flag on
				// every path.
				serverGroupConfig.setServerGroupMember(serverGroupMember);
			}
		}
		
		updateConfigurationMapItem(serverInfo, new ValueImpl(serverGroupMember));
		
		serverInfoList.put(serverInfo,
				new ValueImpl(Boolean.toString(serverGroupMember)));
		
		// With membership on, which by the rules above holds for every writable database, interval
		// and name come from the table row, not from configuration values. On a read-only database
		// these two entries are left out of the returned map.
		if (serverGroupMember) {
			ServerGroupConfig serverGroupConfigFromDB = getServerGroupConfig();
			
			serverInfo = ServerInfo.SERVERGROUP_INTERVAL;
			
			int serverGroupInterval = serverGroupConfigFromDB.getCheckInterval();
			
			serverGroupConfig.setServerGroupInterval(serverGroupInterval);
			
			updateConfigurationMapItem(serverInfo, new ValueImpl(
					serverGroupInterval));
			
			serverInfoList.put(serverInfo,
					new ValueImpl(Integer.toString(serverGroupInterval)));
			
			serverInfo = ServerInfo.SERVERGROUP_NAME;
			
			String serverGroupName = serverGroupConfigFromDB
					.getServerGroupName();
			
			serverGroupConfig.setServerGroupName(serverGroupName);
			
			updateConfigurationMapItem(serverInfo, new ValueImpl(
					serverGroupName));
			
			serverInfoList.put(serverInfo, new ValueImpl(serverGroupName));
		}
		
		// The remaining settings are read from configuration values whatever the membership state.
		serverInfo = ServerInfo.SG_ADMIN_SERVER_PORT;
		
		configKey = serverInfo.getKey();
		
		int serverGroupEmailAdminPort = getConfigurationIntValue(configKey);
		
		serverGroupConfig
				.setServerGroupEmailAdminPort(serverGroupEmailAdminPort);
		
		updateConfigurationMapItem(serverInfo, new ValueImpl(
				serverGroupEmailAdminPort));
		
		serverInfoList.put(serverInfo, new ValueImpl(Integer
				.toString(serverGroupEmailAdminPort)));
		
		serverInfo = ServerInfo.SERVERGROUP_FLASHBOARD_ADMIN_PORT;
		configKey = serverInfo.getKey();
		
		int serverGroupFlashboardAdminPort = getConfigurationIntValue(configKey);
		
		serverGroupConfig
				.setServerGroupFlashboardAdminPort(serverGroupFlashboardAdminPort);
		
		updateConfigurationMapItem(serverInfo, new ValueImpl(
				serverGroupFlashboardAdminPort));
		
		serverInfoList.put(serverInfo, new ValueImpl(Integer
				.toString(serverGroupFlashboardAdminPort)));
		
		// QuickDiscovery is only set on the configuration object; it is neither put in the
		// inherited map nor returned in serverInfoList.
		configKey = ServerConfigKey.QuickDiscovery;
		
		boolean quickDiscovery = getConfigurationBooleanValue(configKey);
		
		serverGroupConfig.setQuickDiscovery(quickDiscovery);
		
		serverInfo = ServerInfo.SG_FLASHBOARDS_STATE;
		configKey = serverInfo.getKey();
		
		int serverGroupFlashboardState = getConfigurationIntValue(configKey);
		
		serverGroupConfig
				.setServerGroupFlashboardState(serverGroupFlashboardState);
		
		updateConfigurationMapItem(serverInfo, new ValueImpl(
				serverGroupFlashboardState));
		
		serverInfoList.put(serverInfo, new ValueImpl(Integer
				.toString(serverGroupFlashboardState)));
		
		serverInfo = ServerInfo.SG_EMAIL_STATE;
		configKey = serverInfo.getKey();
		
		int sgEmailState = getConfigurationIntValue(configKey);
		
		serverGroupConfig.setServerGroupEmailState(sgEmailState);
		
		updateConfigurationMapItem(serverInfo, new ValueImpl(sgEmailState));
		
		serverInfoList.put(serverInfo,
				new ValueImpl(Integer.toString(sgEmailState)));
		
		serverInfo = ServerInfo.SUPPRESS_LOGOFF_SIGNALS;
		configKey = ServerConfigKey.SuppressLogoffSignals;
		
		boolean suppressLogoffSignals = getConfigurationBooleanValue(configKey);
		
		serverGroupConfig.setSuppressLogoffSignals(suppressLogoffSignals);
		
		updateConfigurationMapItem(serverInfo,
				new ValueImpl(suppressLogoffSignals));
		
		serverInfoList.put(serverInfo,
				new ValueImpl(Boolean.toString(suppressLogoffSignals)));
		
		return serverInfoList;
	}
	 
	
	/**
	 * Handles a single key: the new ServerGroupConfiguration carries only that one field, and
	 * changedConfiguration holds the key with its value as a string. Keys with no case, such as
	 * SG_EMAIL_STATE and SG_FLASHBOARDS_STATE, reach the default branch, so
	 * createConfigurationInfo receives an empty change map.
	 */
	@Override
	public ConfigurationInfo convert(CallContext context,
			ServerInfo serverInfo, Value value) throws ARException {
		
		ServerGroupConfiguration serverGroupConfiguration = new ServerGroupConfiguration();
		
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		
		boolean needServerRestart = false;
		
		switch (serverInfo) {
		case SERVERGROUP_MEMBER:
			boolean serverGroupMember = getServerInfoBoolean(serverInfo, value);
			
			boolean isReadOnlyDb = this.configRepository.getConfiguration(ImmutableConfiguration.class).isReadOnlyDB();
			// Only the value matching the database mode is accepted, true on a writable database
			// and false on a read-only one; the other value throws ARException with code 3339. A
			// request can therefore confirm membership but never change it, and an accepted
			// request is still marked as needing a restart.
			if (isReadOnlyDb) {
				// For Read only Database ,"Server group member" can not set to true
				if (serverGroupMember) {
					logger.warn("Server group member is depricated.");
					throw new ARException(1, 3339);
				}
			}
			else {
				// Deprecate server group member
				if (!serverGroupMember) {
					logger.warn("Server group member is depricated.");
					throw new ARException(1, 3339);
				}
			}
			       
			serverGroupConfiguration
					.setServerGroupMember(serverGroupMember);
			changedConfiguration.put(serverInfo,
					new ValueImpl(String.valueOf(serverGroupMember)));
			
			needServerRestart = true;
			break;
		case SERVERGROUP_INTERVAL:
			// 60 is passed as the default to getServerInfoInt, and any result below 30 is raised
			// to 30; for example 10 is stored as 30. Message 3335 is added for every accepted
			// interval, and 3327 only when the value was raised.
			int serverGroupInterval = getServerInfoInt(serverInfo, value, 60);
			
			boolean isBelowMin = serverGroupInterval < 30;
			
			if (isBelowMin)
				serverGroupInterval = 30;
			
			serverGroupConfiguration.setServerGroupInterval(serverGroupInterval);
			changedConfiguration.put(serverInfo,
					new ValueImpl(String.valueOf(serverGroupInterval)));
			
			needServerRestart = true;
			
			context.addMessage(1, 3335);
			
			if (isBelowMin) {
				// The appended text is the numeric id of the SERVERGROUP_INTERVAL tag itself, not
				// the interval that was given or stored.
				String appendedText = String.valueOf(ServerInfo.SERVERGROUP_INTERVAL.intValue());
				context.addMessage(1, 3327, appendedText);
			}
			
			break;
		case SERVERGROUP_NAME:
			// Uses the same arguments as handleSpecialSSI, so the name is read alike on both
			// paths.
			String serverGroupName = getServerInfoChar(serverInfo, value, null,
					254);
			serverGroupConfiguration.setServerGroupName(serverGroupName);
			changedConfiguration.put(serverInfo, new ValueImpl(serverGroupName));
			break;
		case SG_ADMIN_SERVER_PORT:
			int serverGroupEmailAdminPort = getServerInfoInt(serverInfo, value);
			serverGroupConfiguration
					.setServerGroupEmailAdminPort(serverGroupEmailAdminPort);
			changedConfiguration.put(serverInfo, new ValueImpl(String
					.valueOf(serverGroupEmailAdminPort)));
			break;
		case SUPPRESS_LOGOFF_SIGNALS:
			boolean supressLogoffSignals = getServerInfoBoolean(serverInfo,
					value);
			serverGroupConfiguration
					.setSuppressLogoffSignals(supressLogoffSignals);
			changedConfiguration.put(serverInfo, new ValueImpl(String
					.valueOf(supressLogoffSignals)));
			break;
		case SERVERGROUP_FLASHBOARD_ADMIN_PORT:
			int serverGroupFlashboardAdminPort = getServerInfoInt(serverInfo,
					value);
			serverGroupConfiguration
					.setServerGroupFlashboardAdminPort(serverGroupFlashboardAdminPort);
			changedConfiguration.put(serverInfo, new ValueImpl(String
					.valueOf(serverGroupFlashboardAdminPort)));
			break;
		default:;
		}
		
		return createConfigurationInfo(serverGroupConfiguration,
				changedConfiguration, needServerRestart);
	}

	
	/**
	 * Batch form for interval and name only; all other keys are skipped. An ARException for one
	 * entry becomes messages on the context and the loop goes on, so a bad name does not block a
	 * valid interval in the same map. Returns null when nothing changed, otherwise an IN_MEMORY
	 * UPDATE ConfigurationInfo.
	 */
	@Override
	public ConfigurationInfo handleSpecialSSI(CallContext context,
			ServerInfoMap serverInfoMap) {
		
		ConfigurationInfo configurationInfo = null;
		
		ServerGroupConfiguration serverGroupConfiguration = new ServerGroupConfiguration();
		
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		
		boolean needServerRestart = false;
		
		for (Map.Entry<ServerInfoTag, Value> mapEntry : serverInfoMap.entrySet()) {
			// The cast requires every key in the map to be a ServerInfo.
			ServerInfo serverInfo = (ServerInfo) mapEntry.getKey();
			
			Value value = mapEntry.getValue();
			
			try {
				switch (serverInfo) {
				case SERVERGROUP_INTERVAL:
					int serverGroupInterval = getServerInfoInt(serverInfo,
							value, 60);
					
					boolean belowMin = serverGroupInterval < 30;
					
					if (belowMin)
						serverGroupInterval = 30;
					
					serverGroupConfiguration
							.setServerGroupInterval(serverGroupInterval);
					changedConfiguration.put(serverInfo, new ValueImpl(String
							.valueOf(serverGroupInterval)));
					
					needServerRestart = true;
					
					context.addMessage(1, 3335);
					
					// Here message 3327 is added without the appended text that convert supplies.
					if (belowMin)
						context.addMessage(1, 3327);
					break;
				case SERVERGROUP_NAME:
					String serverGroupName = getServerInfoChar(serverInfo,
							value, null, 254);
					serverGroupConfiguration
							.setServerGroupName(serverGroupName);
					changedConfiguration.put(serverInfo,
							new ValueImpl(serverGroupName));
					break;
				default:
					;
				}
			} catch (ARException e) {
				SortedSet<StatusInfo> lastStatus = e.getLastStatus();
				
				context.addMessages(lastStatus);
			}
		}
		
		if (!changedConfiguration.isEmpty()) {
			configurationInfo = new ConfigurationInfo(serverGroupConfiguration,
					changedConfiguration, ConfigurationInfo.ConfigurationAction.UPDATE,
					ConfigurationInfo.ConfigurationSavingType.IN_MEMORY, needServerRestart);
		}

		return configurationInfo;
	}

	
	/**
	 * Walks only the keys in the change map, copying each value from the request configuration
	 * into the cached one and into the inherited map. Interval and name are then written to
	 * servgrp_config by the private helpers and leave needToPersistChanges false; every other
	 * handled key sets a delegator property and makes the method return true. Example: a change to
	 * SERVERGROUP_NAME alone returns false, while name plus SG_ADMIN_SERVER_PORT returns true.
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo,
			ARConfiguration cachedConfig) {
		
		boolean needToPersistChanges = false;
		
		// Both casts require the ServerGroupConfiguration type, as in initConfiguration.
		ServerGroupConfiguration destConfig = (ServerGroupConfiguration) cachedConfig;
		
		ServerGroupConfiguration srcConfig = (ServerGroupConfiguration) configurationInfo
				.getConfiguration();
		
		ServerInfoMap configurationChangeMap = configurationInfo
				.getChangedConfiguration();
		
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap
				.keySet();
		
		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			ServerInfo serverInfo = (ServerInfo) serverInfoTag;
			
			switch (serverInfo) {
			case SERVERGROUP_MEMBER:
				boolean serverGroupMember = srcConfig.isServerGroupMember();
				destConfig.setServerGroupMember(serverGroupMember);
				updateConfigurationMapItem(serverInfo, new ValueImpl(
						serverGroupMember));
				
				configDelegator.setProperty(serverInfo.getKey(),
						Boolean.valueOf(serverGroupMember));
				
				needToPersistChanges = true;
				break;
			case SERVERGROUP_INTERVAL:
				int serverGroupInterval = srcConfig.getServerGroupInterval();
				destConfig.setServerGroupInterval(serverGroupInterval);
				updateConfigurationMapItem(serverInfo, new ValueImpl(
						serverGroupInterval));
				
				// The table is written after the cached value and map are updated; a failed write
				// is only logged by the helper.
				setServerGroupInterval(serverGroupInterval);
				break;
			case SG_EMAIL_STATE:
				int sgEmailState = srcConfig.getServerGroupEmailState();
				destConfig.setServerGroupEmailState(sgEmailState);
				updateConfigurationMapItem(serverInfo, new ValueImpl(
						sgEmailState));

				configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(sgEmailState));
				needToPersistChanges = true;
				break;
			case SG_FLASHBOARDS_STATE:
				int sgFlashboardState = srcConfig
						.getServerGroupFlashboardState();
				destConfig.setServerGroupFlashboardState(sgFlashboardState);
				updateConfigurationMapItem(serverInfo, new ValueImpl(
						sgFlashboardState));
				configDelegator.setProperty(serverInfo.getKey(),
						Integer.valueOf(sgFlashboardState));
				needToPersistChanges = true;
				break;
			case SERVERGROUP_NAME:
				String serverGroupName = srcConfig.getServerGroupName();
				destConfig.setServerGroupName(serverGroupName);
				// The name is the only String value handled here, so it goes through
				// createValueCheckNull instead of new ValueImpl.
				updateConfigurationMapItem(serverInfo,
						createValueCheckNull(serverGroupName));
				setServerGroupName(serverGroupName);
				break;
			case SG_ADMIN_SERVER_PORT:
				int serverGroupEmailAdminPort = srcConfig
						.getServerGroupEmailAdminPort();
				destConfig
						.setServerGroupEmailAdminPort(serverGroupEmailAdminPort);
				updateConfigurationMapItem(serverInfo, new ValueImpl(
						serverGroupEmailAdminPort));
				configDelegator.setProperty(serverInfo.getKey(),
						Integer.valueOf(serverGroupEmailAdminPort));
				needToPersistChanges = true;
				break;
			case SUPPRESS_LOGOFF_SIGNALS:
				boolean supressLogoffSignals = srcConfig
						.isSuppressLogoffSignals();
				destConfig.setSuppressLogoffSignals(supressLogoffSignals);
				updateConfigurationMapItem(serverInfo, new ValueImpl(
						supressLogoffSignals));
				configDelegator.setProperty(serverInfo.getKey(),
						Boolean.valueOf(supressLogoffSignals));
				needToPersistChanges = true;
				break;
			case SERVERGROUP_FLASHBOARD_ADMIN_PORT:
				int serverGroupFlashboardAdminPort = srcConfig
						.getServerGroupFlashboardAdminPort();
				destConfig
						.setServerGroupFlashboardAdminPort(serverGroupFlashboardAdminPort);
				updateConfigurationMapItem(serverInfo, new ValueImpl(
						serverGroupFlashboardAdminPort));
				configDelegator.setProperty(serverInfo.getKey(),
						Integer.valueOf(serverGroupFlashboardAdminPort));
				needToPersistChanges = true;
				break;
			default:
			}
		}
		
		// True only if at least one key was sent to configDelegator; table-backed keys never set
		// it.
		return needToPersistChanges;
	}
}
