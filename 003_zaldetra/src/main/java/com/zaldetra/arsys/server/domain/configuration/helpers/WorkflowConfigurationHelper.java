/*
 * Loads workflow settings from configuration into a WorkflowConfiguration and a ServerInfoMap,
 * turns one incoming server-info change into a ConfigurationInfo, and applies such changes to the
 * cached configuration. initConfiguration reads each setting once, stores it on the configuration
 * object, records a typed value through the inherited updateConfigurationMapItem, and returns a
 * string-valued map. convert builds a ConfigurationInfo whose configuration holds only the changed
 * field and whose change map names that field. prepareStoreConfiguration consumes that
 * ConfigurationInfo: it copies only the named fields onto the cached configuration and, for
 * several of them, writes the value through the inherited configDelegator.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

/**
 * Relies on the base ConfigurationHelper for the typed config readers, the server-info value
 * parsers, updateConfigurationMapItem, createConfigurationInfo and the configDelegator field.
 */
public class WorkflowConfigurationHelper extends ConfigurationHelper {

	/**
	 * The delegator passed here is the one prepareStoreConfiguration later writes changed
	 * properties through.
	 */
	public WorkflowConfigurationHelper(ConfigurationRepository configRepository,
			Configuration configBundleService, ARConfigDelegator configDelegator) {
		super(configRepository, configBundleService, configDelegator);
	}

	@Override
	public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {

		WorkflowConfiguration workflowConfig = (WorkflowConfiguration) configuration;
		ServerInfoMap serverInfoList = new ServerInfoMap();

		// DebugWorkflow and EmitWorkflowJSToFile are only set on the configuration object; neither
		// is recorded through updateConfigurationMapItem nor added to the returned map.
		ServerConfigKey configKey = ServerConfigKey.DebugWorkflow;
		boolean debugWorkflow = getConfigurationBooleanValue(configKey);
		workflowConfig.setDebugWorkflow(debugWorkflow);

		configKey = ServerConfigKey.EmitWorkflowJSToFile;
		boolean emitWorkflowJSToFile = getConfigurationBooleanValue(configKey);
		workflowConfig.setEmitWorkflowJSToFile(emitWorkflowJSToFile);

		// The two filter limits are read through the key's ConfigKeyWithDefaults, so the int
		// lookup has a default to use, unlike the getKey() reads further down.
		ServerInfo serverInfo = ServerInfo.FILT_MAX_TOTAL;
		ConfigKeyWithDefaults configKeyWithDefault = serverInfo.getConfigKeyWithDefaults();
		int filterMaxTotal = getConfigurationIntValue(configKeyWithDefault);
		workflowConfig.setFilterMaxTotal(filterMaxTotal);
		
		// The same number is stored twice in different forms: a typed ValueImpl(int) in the
		// internal map and its decimal string in the returned map, e.g. 5 becomes ValueImpl(5) and
		// ValueImpl("5").
		updateConfigurationMapItem(serverInfo, new ValueImpl(filterMaxTotal));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(filterMaxTotal)));

		serverInfo = ServerInfo.FILT_MAX_STACK;
		configKeyWithDefault = serverInfo.getConfigKeyWithDefaults();
		int filterMaxStack = getConfigurationIntValue(configKeyWithDefault);
		workflowConfig.setFilterMaxStack(filterMaxStack);

		updateConfigurationMapItem(serverInfo, new ValueImpl(filterMaxStack));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(filterMaxStack)));

		// DISABLE_ESCALATIONS is read through its per-server key, while DISABLE_ESCALATIONS_GLOBAL
		// below uses getSharedKey(), so the two flags come from different key sets.
		serverInfo = ServerInfo.DISABLE_ESCALATIONS;
		configKey = serverInfo.getKey();
		boolean disableEscalations = getConfigurationBooleanValue(configKey);
		workflowConfig.setDisableEscalations(disableEscalations);

		updateConfigurationMapItem(serverInfo, new ValueImpl(disableEscalations));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(disableEscalations)));
		
		serverInfo = ServerInfo.ACTLINK_DIR;
		configKey = serverInfo.getKey();
		// String settings go into both maps unchanged, with no string conversion step.
		String actlinkDir = getConfigurationStringValue(configKey);
		workflowConfig.setActlinkDir(actlinkDir);
		
		updateConfigurationMapItem(serverInfo, new ValueImpl(actlinkDir));
		serverInfoList.put(serverInfo, new ValueImpl(actlinkDir));
		
		serverInfo = ServerInfo.ACTLINK_SHELL;
		configKey = serverInfo.getKey();
		String actlinkShell = getConfigurationStringValue(configKey);
		workflowConfig.setActlinkShell(actlinkShell);
		
		updateConfigurationMapItem(serverInfo, new ValueImpl(actlinkShell));
		serverInfoList.put(serverInfo, new ValueImpl(actlinkShell));
		
		serverInfo = ServerInfo.CREATE_WKFLW_PLACEHOLDER;
		configKey = serverInfo.getKey();
		boolean createPlaceholder = getConfigurationBooleanValue(configKey);
		workflowConfig.setCreatePlaceholderForms(createPlaceholder);
		updateConfigurationMapItem(serverInfo, new ValueImpl(createPlaceholder));		
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(createPlaceholder)));
		
		// This getConfigurationBooleanValue overload takes a SharedServerConfigKey;
		// DISABLE_NOTIFICATIONS and RUN_PROCESS_COMMAND_WHITELIST are read the same way.
		serverInfo = ServerInfo.DISABLE_ESCALATIONS_GLOBAL;
		SharedServerConfigKey sharedConfigKey = serverInfo.getSharedKey();
		boolean disableEscalationsGlobal = getConfigurationBooleanValue(sharedConfigKey);
		workflowConfig.setDisableEscalationsGlobal(disableEscalationsGlobal);
		updateConfigurationMapItem(serverInfo, new ValueImpl(disableEscalationsGlobal));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(disableEscalationsGlobal)));

		serverInfo = ServerInfo.PROCESS_TIMER_JOB_THREAD_POOL_SIZE;
		configKey = serverInfo.getKey();
		int processTimerJobThreadPoolSize = getConfigurationIntValue(configKey);
		workflowConfig.setProcessTimerJobThreadPoolSize(processTimerJobThreadPoolSize);
		updateConfigurationMapItem(serverInfo, new ValueImpl(processTimerJobThreadPoolSize));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(processTimerJobThreadPoolSize)));

		serverInfo = ServerInfo.ENTRY_EVENT_NOTIFICATION_THREAD_POOL_SIZE;
		configKey = serverInfo.getKey();
		int entryEventNotificationThreadPoolSize = getConfigurationIntValue(configKey);
		workflowConfig.setEntryEventNotificationThreadPoolSize(entryEventNotificationThreadPoolSize);
		updateConfigurationMapItem(serverInfo, new ValueImpl(entryEventNotificationThreadPoolSize));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(entryEventNotificationThreadPoolSize)));

		serverInfo = ServerInfo.DISABLE_NOTIFICATIONS;
		sharedConfigKey = serverInfo.getSharedKey();
		boolean disableNotifications = getConfigurationBooleanValue(sharedConfigKey);
		workflowConfig.setDisableNotifications(disableNotifications);
		updateConfigurationMapItem(serverInfo, new ValueImpl(disableNotifications));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(disableNotifications)));

		serverInfo = ServerInfo.WORKFLOW_SERVER_CHAR_SET;
		configKey = serverInfo.getKey();
		String workflowServerCharSet = getConfigurationStringValue(configKey);
		workflowConfig.setWorkflowServerCharSet(workflowServerCharSet);
		updateConfigurationMapItem(serverInfo, new ValueImpl(workflowServerCharSet));
		serverInfoList.put(serverInfo, new ValueImpl(workflowServerCharSet));
		
		serverInfo = ServerInfo.RUN_PROCESS_COMMAND_WHITELIST;
		SharedServerConfigKey key = serverInfo.getSharedKey();
		String runProcessCommandWhiteList = getConfigurationStringValue(key);
		workflowConfig.setRunProcessCommandWhitelist(runProcessCommandWhiteList);
		updateConfigurationMapItem(serverInfo, new ValueImpl(runProcessCommandWhiteList));
		serverInfoList.put(serverInfo, new ValueImpl(runProcessCommandWhiteList));

		// The map has one entry for each of the twelve distinct ServerInfo items put above, and
		// all its values are strings.
		return serverInfoList;
	}

	@Override
	public ConfigurationInfo convert(CallContext context,	ServerInfo serverInfo, Value value) throws ARException {
		WorkflowConfiguration workflowConfiguration = new WorkflowConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		// Only ACTLINK_DIR and ACTLINK_SHELL set this flag to true; every other case returns
		// false.
		boolean needServerRestart = false;

		switch (serverInfo) {
		case WORKFLOW_SERVER_CHAR_SET:
			// Parsing the raw Value into a typed result is left to the inherited
			// getServerInfoChar, getServerInfoInt and getServerInfoBoolean helpers.
			String workflowServerCharSet = getServerInfoChar(serverInfo, value);
			workflowConfiguration.setWorkflowServerCharSet(workflowServerCharSet);
			changedConfiguration.put(serverInfo, new ValueImpl(workflowServerCharSet));
			break;
		case FILT_MAX_TOTAL:
			int filterMaxTotal = getServerInfoInt(serverInfo, value);
			workflowConfiguration.setFilterMaxTotal(filterMaxTotal);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(filterMaxTotal)));
			break;
		case FILT_MAX_STACK:
			int filterMaxStack = getServerInfoInt(serverInfo, value);
			workflowConfiguration.setFilterMaxStack(filterMaxStack);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(filterMaxStack)));
			break;
		case ACTLINK_DIR:
			// The two action-link string settings pass an extra argument of 255 to
			// getServerInfoChar; the char set and whitelist cases call it without one.
			String actlinkDir = getServerInfoChar(serverInfo, value, 255);
			workflowConfiguration.setActlinkDir(actlinkDir);
			changedConfiguration.put(serverInfo, new ValueImpl(actlinkDir));
			needServerRestart = true;
			break;
		case ACTLINK_SHELL:
			String actlinkShell = getServerInfoChar(serverInfo, value, 255);
			workflowConfiguration.setActlinkShell(actlinkShell);
			changedConfiguration.put(serverInfo, new ValueImpl(actlinkShell));
			needServerRestart = true;
			break;
		case DISABLE_ESCALATIONS:
			boolean disableEsc = getServerInfoBoolean(serverInfo, value);
			workflowConfiguration.setDisableEscalations(disableEsc);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(disableEsc)));
			break;
		case CREATE_WKFLW_PLACEHOLDER:
			boolean createPlaceholder = getServerInfoBoolean(serverInfo, value);
			workflowConfiguration.setCreatePlaceholderForms(createPlaceholder);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(createPlaceholder)));
			break;
		case DISABLE_ESCALATIONS_GLOBAL:
			boolean disableEscGlobal = getServerInfoBoolean(serverInfo, value);
			workflowConfiguration.setDisableEscalationsGlobal(disableEscGlobal);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(disableEscGlobal)));
			break;
		case DISABLE_NOTIFICATIONS:
			boolean disableNotifications = getServerInfoBoolean(serverInfo, value);
			workflowConfiguration.setDisableNotifications(disableNotifications);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(disableNotifications)));
			break;
		case PROCESS_TIMER_JOB_THREAD_POOL_SIZE:
			int processTimerJobThreadPoolSize = getServerInfoInt(serverInfo, value);
			workflowConfiguration.setProcessTimerJobThreadPoolSize(processTimerJobThreadPoolSize);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(processTimerJobThreadPoolSize)));
			break;
		case ENTRY_EVENT_NOTIFICATION_THREAD_POOL_SIZE:
			int entryEventNotificationThreadPoolSize = getServerInfoInt(serverInfo, value);
			workflowConfiguration.setEntryEventNotificationThreadPoolSize(entryEventNotificationThreadPoolSize);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(entryEventNotificationThreadPoolSize)));
			break;
		case RUN_PROCESS_COMMAND_WHITELIST:
			String runProcessCommandWhitelist = getServerInfoChar(serverInfo, value);
			workflowConfiguration.setRunProcessCommandWhitelist(runProcessCommandWhitelist);
			changedConfiguration.put(serverInfo, new ValueImpl(runProcessCommandWhitelist));
			break;
		// Any other ServerInfo leaves changedConfiguration empty, so the returned info carries no
		// change, and prepareStoreConfiguration then returns false for it.
		default:
			break;
		}
		// Bundles the partly filled configuration, the one-entry (or empty) change map and the
		// restart flag for the later store step.
		return createConfigurationInfo(workflowConfiguration, changedConfiguration, needServerRestart);
	}

	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		boolean needToPersistChanges = false;
		WorkflowConfiguration destConfig = (WorkflowConfiguration) cachedConfig;
		WorkflowConfiguration srcConfig = (WorkflowConfiguration) configurationInfo.getConfiguration();
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
    	
    	// The result depends only on whether any key was named, not on whether the new value
    	// differs from the cached one. For example, resending the current FILT_MAX_TOTAL still
    	// returns true.
    	if (!changedConfiguration.isEmpty()){
    		needToPersistChanges = true;
    	}

		
		// For every changed item, transfer it from config to map
		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			// Each tag in the change map is cast to ServerInfo; a tag of any other type would
			// throw ClassCastException here.
			ServerInfo serverInfo = (ServerInfo)serverInfoTag;

			switch (serverInfo) {
			// The char set update goes only to the cached configuration and the internal map; it
			// is not written through configDelegator.
			case WORKFLOW_SERVER_CHAR_SET:
				String workflowServerCharSet = srcConfig.getWorkflowServerCharSet();
				destConfig.setWorkflowServerCharSet(workflowServerCharSet);
				updateConfigurationMapItem(serverInfo, new ValueImpl(workflowServerCharSet));
				break;
			case FILT_MAX_TOTAL:
				int filterMaxTotal = srcConfig.getFilterMaxTotal();
				destConfig.setFilterMaxTotal(filterMaxTotal);
				updateConfigurationMapItem(serverInfo, new ValueImpl(filterMaxTotal));
				// Writes through the per-server key from getKey(), the same key type
				// initConfiguration used for most settings, so the delegator holds the value under
				// the name it is read from.
				configDelegator.setProperty(serverInfo.getKey(), filterMaxTotal);
				break;
			case FILT_MAX_STACK:
				int filterMaxStack = srcConfig.getFilterMaxStack();
				destConfig.setFilterMaxStack(filterMaxStack);
				updateConfigurationMapItem(serverInfo, new ValueImpl(filterMaxStack));
				configDelegator.setProperty(serverInfo.getKey(), filterMaxStack);
				break;
			case ACTLINK_DIR:
				String actlinkDir = srcConfig.getActlinkDir();
				destConfig.setActlinkDir(actlinkDir);
				updateConfigurationMapItem(serverInfo, new ValueImpl(actlinkDir));
				// ACTLINK_DIR is saved here even though convert marked it as needing a server
				// restart; the flag is carried in the ConfigurationInfo, not acted on in this
				// method.
				configDelegator.setProperty(serverInfo.getKey(), actlinkDir);
				break;
			case ACTLINK_SHELL:
				String actlinkShell = srcConfig.getActlinkShell();
				destConfig.setActlinkShell(actlinkShell);
				updateConfigurationMapItem(serverInfo, new ValueImpl(actlinkShell));
				configDelegator.setProperty(serverInfo.getKey(), actlinkShell);
				break;
			case DISABLE_ESCALATIONS:
				boolean disableEscalations = srcConfig.isDisableEscalations();
				destConfig.setDisableEscalations(disableEscalations);
				updateConfigurationMapItem(serverInfo, new ValueImpl(disableEscalations));
				configDelegator.setProperty(serverInfo.getKey(), disableEscalations);
				break;
			case CREATE_WKFLW_PLACEHOLDER:
				// The placeholder getter is named createPlaceholderForms, not
				// isCreatePlaceholderForms, unlike the other boolean getters.
				boolean createPlaceholder = srcConfig.createPlaceholderForms();
				destConfig.setCreatePlaceholderForms(createPlaceholder);
				updateConfigurationMapItem(serverInfo, new ValueImpl(createPlaceholder));
				configDelegator.setProperty(serverInfo.getKey(), createPlaceholder);
				break;
			// DISABLE_ESCALATIONS_GLOBAL, DISABLE_NOTIFICATIONS and RUN_PROCESS_COMMAND_WHITELIST,
			// the three settings initConfiguration reads through shared keys, update only the
			// cached configuration and internal map in this method, with no configDelegator write.
			case DISABLE_ESCALATIONS_GLOBAL:
				boolean disableEscalationsGlobal = srcConfig.isDisableEscalationsGlobal();
				destConfig.setDisableEscalationsGlobal(disableEscalationsGlobal);
				updateConfigurationMapItem(serverInfo, new ValueImpl(disableEscalationsGlobal));
				break;
			case DISABLE_NOTIFICATIONS:
				boolean disableNotifications = srcConfig.isDisableNotifications();
				destConfig.setDisableNotifications(disableNotifications);
				updateConfigurationMapItem(serverInfo, new ValueImpl(disableNotifications));
				break;
			case PROCESS_TIMER_JOB_THREAD_POOL_SIZE:
				int processTimerJobThreadPoolSize = srcConfig.getProcessTimerJobThreadPoolSize();
				destConfig.setProcessTimerJobThreadPoolSize(processTimerJobThreadPoolSize);
				updateConfigurationMapItem(serverInfo, new ValueImpl(processTimerJobThreadPoolSize));
				// Both thread pool sizes are written to the delegator as ints, in the same form
				// getConfigurationIntValue read them.
				configDelegator.setProperty(serverInfo.getKey(), processTimerJobThreadPoolSize);
				break;
			case ENTRY_EVENT_NOTIFICATION_THREAD_POOL_SIZE:
				int entryEventNotificationThreadPoolSize = srcConfig.getEntryEventNotificationThreadPoolSize();
				destConfig.setEntryEventNotificationThreadPoolSize(entryEventNotificationThreadPoolSize);
				updateConfigurationMapItem(serverInfo, new ValueImpl(entryEventNotificationThreadPoolSize));
				configDelegator.setProperty(serverInfo.getKey(), entryEventNotificationThreadPoolSize);
				break;
			case RUN_PROCESS_COMMAND_WHITELIST:
				String runProcessCommandWhitelist = srcConfig.getRunProcessCommandWhitelist();
				destConfig.setRunProcessCommandWhitelist(runProcessCommandWhitelist);
				updateConfigurationMapItem(serverInfo, new ValueImpl(runProcessCommandWhitelist));
				break;
			// A ServerInfo with no case here is skipped, yet it still counted toward
			// needToPersistChanges above.
			default:
				break;
			}
		}
		

		// True whenever the change map had at least one key, including keys the switch skipped.
		return needToPersistChanges;
	}
}
