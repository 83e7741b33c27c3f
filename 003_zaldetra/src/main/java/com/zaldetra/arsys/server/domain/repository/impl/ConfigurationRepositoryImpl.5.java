package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.config.ARPropertiesConfiguration;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.rpc.impl.RPCQueueInfoImpl;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EncryptionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.helpers.EncryptionConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentService;
import com.zaldetra.arsys.server.domain.export.data.EntryExportContext;
import com.zaldetra.arsys.server.domain.export.data.EntryExporter;
import com.zaldetra.arsys.server.domain.export.data.impl.CSVDataExporter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.jms.AlwaysOnLogDumpToFileMessageData;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.AlwaysOnLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.io.FileUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class ConfigurationRepositoryImpl implements ConfigurationRepository {

	private static Logger logger;

	/**
	 * LinkedHashMap keeps helpers in registration order for anything that iterates them.
	 */
	protected Map<Class<? extends ARConfiguration>, ConfigurationHelper> configurationsHelpers = new LinkedHashMap<>();
	private final Map<Class<? extends ARConfiguration>, ARConfiguration> configurationsMap;

	private ARConfigDelegator configDelegator;

	private FileBasedConfigurationBuilder<PropertiesConfiguration> arNativeConfigBuilder;

	private final Configuration configBundleService;
	private final ApiDescriptorMap apiDescriptorMap;
	private ServerGroupService serverGroupService;
	private FormRepository formRepository;

	private ConfigurationService configService;
	private ConfigComponentService configComponentService;
	private EntryExporter eboDataExporter;
	private final Lock configChangeLock;
	private static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction;
	private static JoinPoint.StaticPart ajc$tjp_2;

	// Separate logger for temporary trace output.
	private static class Temp {
		private static Logger logger = LoggerFactory.getLogger(Temp.class);
	}

	/**
	 * The current user comes from the request context and is checked against the generic access
	 * control singleton.
	 */
	protected boolean isAdmin() {
		User user = ContextUtils.getContext().getUserObject();
		GenericAccessControl accessControlInstance = GenericAccessControl.getInstance();
		return accessControlInstance.isAdminUser(user);
	}

	private int getOperatingMode(ConfigSettingType configSettingType) throws ARException {
		int operatingMode = 0;

		// The merged setting comes from the cached CommonConfiguration. Other setting types read
		// the stored item directly.
		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			CommonConfiguration commonConfig = getConfiguration(CommonConfiguration.class);
			operatingMode = commonConfig.getOperatingMode();
		} else {
			Value operatingModeValue = getConfigurationMapItem(
				ServerInfo.OPERATING_MODE.getKey(), configSettingType);
			operatingMode = operatingModeValue.getIntValue();
		}

		return operatingMode;
	}

	private int getMaxAttachSize(ConfigSettingType configSettingType) throws ARException {
		int maxAttachSize = 0;

		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			CommonConfiguration commonConfig = getConfiguration(CommonConfiguration.class);
			maxAttachSize = commonConfig.getMaxAttachSize();
		} else {
			Value maxAttachValue = getConfigurationMapItem(
				ServerInfo.MAX_ATTACH_SIZE.getKey(), configSettingType);
			maxAttachSize = maxAttachValue.getIntValue();
		}

		return maxAttachSize;
	}

	private String getDefaultWebPath(ConfigSettingType configSettingType) throws ARException {
		CommonConfiguration commonConfig = null;
		String defaultWebPath = "";

		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			commonConfig = getConfiguration(CommonConfiguration.class);
			defaultWebPath = commonConfig.getDefaultWebPath();
		} else {
			Value value = getConfigurationMapItem(
				ServerInfo.DEFAULT_WEB_PATH.getKey(), configSettingType);
			// A missing value or a NULL-typed value leaves the path as an empty string.
			if (value != null && value.getDataType() != DataType.NULL) {
				defaultWebPath = value.toString();
			}
		}

		return defaultWebPath;
	}

	private String getNotifyWebPath(ConfigSettingType configSettingType) throws ARException {
		CommonConfiguration commonConfig = null;
		String notifyWebPath = "";

		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			commonConfig = getConfiguration(CommonConfiguration.class);
			notifyWebPath = commonConfig.getNotifyWebPath();
		} else {
			Value value = getConfigurationMapItem(
				SharedServerConfigKey.NotifyWebPath);
			if (value != null && value.getDataType() != DataType.NULL) {
				notifyWebPath = value.toString();
			}
		}

		return notifyWebPath;
	}

	private String getServerEventList(ConfigSettingType configSettingType)
		throws ARException {
		String serverEvents = "";
		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			CommonConfiguration commonConfig = getConfiguration(CommonConfiguration.class);
			serverEvents = commonConfig.serializeServerEvents();
		} else {
			Value eventList = getConfigurationMapItem(ServerInfo.SVR_EVENT_LIST.getKey(), configSettingType);
			// A missing or NULL-typed event list yields an empty string.
			if (eventList != null && eventList.getDataType() != DataType.NULL) {
				serverEvents = eventList.toString();
			}
		}
		return serverEvents;
	}

	private EncryptionConfiguration getEncryptionConfigForSettingType(ConfigSettingType configSettingType)
		throws ARException {
		if (ConfigSettingType.MERGE_SETTING == configSettingType) {
			return getConfiguration(EncryptionConfiguration.class);
		}

		// This cast assumes the helper registered for EncryptionConfiguration is an
		// EncryptionConfigurationHelper.
		ConfigurationHelper helper = configurationsHelpers.get(EncryptionConfiguration.class);
		EncryptionConfigurationHelper encryptionConfigurationHelper = (EncryptionConfigurationHelper) helper;

		return encryptionConfigurationHelper.getConfigurationWithSpecifiedSettingType(configSettingType);
	}

	private String getDebugEnabledRpcQueuesAsString(ConfigSettingType configSettingType) throws ARException {
		Set<Integer> debugQueues = new HashSet<>();
		CommonConfiguration commonConfig = null;

		if (configSettingType == ConfigSettingType.MERGE_SETTING) {
			commonConfig = getConfiguration(CommonConfiguration.class);
			return commonConfig.getDebugEnabledRpcQueuesAsString();
		}
		// For non-merge types, the debug set is rebuilt from the raw RPC queue entries stored for
		// that setting type.
		List<String> rpcQueues = configBundleService.getList(ServerConfigKey.RPCQueue, configSettingType);

		Set<RPCQueueInfo> queueList = RPCQueueInfoImpl.deserializeRpcQueues(rpcQueues);
		for (RPCQueueInfo info : queueList) {
			if (info.isDebugEnabled()) {
				debugQueues.add(info.getId());
			}
		}

		// A fresh CommonConfiguration is used only for formatting when the repository is not yet
		// initialized, so this branch still answers before startup completes.
		try {
			commonConfig = getConfiguration(CommonConfiguration.class);
		} catch (ARException e) {
			commonConfig = new CommonConfiguration();
		}
		return commonConfig.getDebugEnabledRpcQueuesAsString(debugQueues);
	}

	private void triggerDump() {
		AlwaysOnLogger aoLogger = AlwaysOnLogger.getInstance();
		// The local dump is skipped when no AlwaysOnLogger instance exists, but the server group
		// broadcast is still attempted.
		if (aoLogger != null) {
			aoLogger.triggerDump();
		}

		publishSvrGrpDumpAlwaysOnLog();
	}

	private void publishSvrGrpDumpAlwaysOnLog() {
		// Only server group members broadcast. Send failures of any kind are logged and never
		// propagate to the caller.
		if (!serverGroupService.isServerGroupMember()) {
			return;
		}
		AlwaysOnLogDumpToFileMessageData messageData = new AlwaysOnLogDumpToFileMessageData(ServerGroupMessageType.ALWAYS_ON_LOG_DUMP_TO_FILE);
		ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
		try {
			messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
		} catch (Throwable e) {
			logger.warn(String.format("Error sending 'dump always on log to file' to server group members") + messageData, e);
		}
	}

	private void exportEntries(SystemFormType systemFormType) throws ARException {
		List<Integer> fieldIds = getLongestStatisticFields(systemFormType);
		CallContext context = ThreadLocalStorage.getCallContext();
		// Without a call context nothing is exported. The exporter is replaced only when
		// localization info is present, otherwise the previous exporter stays.
		if (context != null) {
			String systemForm = getSystemFormService().getFormName(systemFormType);
			Form form = formRepository.get(systemForm);
			// Entries are exported with UTF-8 encoding.
			EntryExportContext entryExportContext = new EntryExportContext(context, form, null, fieldIds, null, null, "UTF-8");
			if (context.getLocalizationInfo() != null) {
				eboDataExporter = new CSVDataExporter(DataExportType.CSV, entryExportContext, null);
			}
		}
	}

	// The transaction is applied by the transactional aspect around the method body.
	@Transactional(readOnly = true, rollbackFor = ARException.class)
	private Value getTransactionalServerInfo(ServerInfo requestServerInfoTag, ConfigSettingType configSettingType)
		throws ARException {
		try {
			ServerInfo info = requestServerInfoTag;
			ConfigSettingType type = configSettingType;
			JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, info, type);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// The closure arguments must stay in this order: this, info, type, join point. The
			// aspect runs the method body inside the read-only transaction.
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = info;
			closureArgs[2] = type;
			closureArgs[3] = point;
			return (Value) manager.manageTransaction(((AroundClosure) new ConfigurationRepositoryImpl$AjcClosure11(closureArgs))
				.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			// Checked exceptions other than ARException, and any Throwable from the aspect, are
			// rethrown through rethrow$.
			throw rethrow$(undeclared$);
		}
	}

	// Field ids exported for the long API and long SQL statistic forms.
	private List<Integer> getLongestStatisticFields(SystemFormType systemFormType) {
		List<Integer> fields = new ArrayList<>();
		if (systemFormType == SystemFormType.SVR_STATS_LONG_API) {
			fields.add(1400);
			fields.add(1401);
			fields.add(1405);
			fields.add(1404);
			fields.add(1403);
			fields.add(1411);
			fields.add(1409);
			fields.add(1406);
			fields.add(1402);
			fields.add(1407);
		} else if (systemFormType == SystemFormType.SVR_STATS_LONG_SQL) {
			fields.add(1400);
			fields.add(1401);
			fields.add(1405);
			fields.add(1404);
			fields.add(1403);
			fields.add(1411);
			fields.add(1409);
			fields.add(1406);
			fields.add(1402);
			fields.add(1408);
		}
		return fields;
	}

	private Value getDSOSystemFormName(SystemFormType formType) throws ARException {
			LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
			// This returns null unless the license configuration reports DSO as licensed.
			if (licenseConfig.isDsoLicensed()) {
				return new ValueImpl(getSystemFormService().getFormName(formType));
			}

		return null;
	}

	private Value getServerGroupServiceState(OperationType operationType) throws ARException {
		int val = 0;
		// 0 means not a server group member, 1 means member with the operation not controlled, 2
		// means member with the operation controlled.
		if (serverGroupService.isServerGroupMember()) {
			val = serverGroupService.isOperationControlled(operationType) ? 2 : 1;
		}
		return new ValueImpl(val);
	}

	//////////////////////////////////////// Configuration repository related methods ////////////////////////////////////
	@Override
	@SuppressWarnings("unchecked")
	public <T extends ARConfiguration> T getConfiguration(Class<T> configurationClazz) throws ARException {
		T configuration = null;
		if (configurationsMap != null) {
			configuration = (T) configurationsMap.get(configurationClazz);
		}
		// This never returns null. A null map or an unregistered class both raise ARException
		// 8790, "not initialized".
		if (configuration == null) {
			throw new ARException(2, 8790,
				"configuration repository has not been initialized.");
		}

		return configuration;
	}

	@Override
	public ApiDescriptorMap getApiDescriptorMap() {
		return apiDescriptorMap;
	}

	@Override
	public boolean saveConfiguration(ConfigurationInfo configurationInfo) throws ARException {
		boolean needToPersistChanges = false;
		// A null request persists nothing and reports false.
		if (configurationInfo == null) {
			return false;
		}

		ConfigurationInfo.ConfigurationSavingType savingType = configurationInfo.getSavingType();
		if (savingType == ConfigurationInfo.ConfigurationSavingType.BACKUP_TO_FILE) {
			ServerInfoMap changedConfig = configurationInfo.getChangedConfiguration();
			if (changedConfig != null) {
				Set<Map.Entry<ServerInfoTag, Value>> entrySet = changedConfig.entrySet();
				// Each changed entry is written under its ServerInfo key. A null Value is written
				// as a null property.
				for (Map.Entry<ServerInfoTag, Value> mapEntry : entrySet) {
					ServerInfo serverInfo = (ServerInfo) mapEntry.getKey();
					ServerConfigKey configKey = serverInfo.getKey();
					Value value = mapEntry.getValue();
					Object propValue = null;
					if (value != null) {
						propValue = value.getValue();
					}
					configDelegator.setProperty(configKey, propValue);
				}
			} else {
				String settingName = configurationInfo.getSettingName();
				String settingValue = configurationInfo.getSettingValue();

				// Cases 1 and 3 write the supplied value, and case 2 writes null for the setting.
				// Any other action changes nothing but still returns true.
				switch ($SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction()[configurationInfo.getAction()
					.ordinal()]) {
					case 1:
					case 3:
						configDelegator.setProperty(settingName, settingValue);
						break;
					case 2:
						configDelegator.setProperty(settingName, null);
						break;
					default:
						break;
				}
			}

			// BACKUP_TO_FILE always reports that changes need persisting.
			needToPersistChanges = true;
		}
		else {
			ARConfiguration configuration = configurationInfo.getConfiguration();
			Class<? extends ARConfiguration> configClazz = configuration.getClass();
			// The helper and cached instance are looked up by the runtime class of the
			// configuration. The helper alone decides whether a store is needed.
			ConfigurationHelper configurationHelper = configurationsHelpers.get(configClazz);
			ARConfiguration cacheConfig = configurationsMap.get(configClazz);

			needToPersistChanges = configurationHelper.prepareStoreConfiguration(configurationInfo, cacheConfig);
		}
		return needToPersistChanges;
	}

	@Override
	public void persistArConfFile() throws ARException {
		// The lock covers backup, save, restore and timestamp update so concurrent writers cannot
		// interleave. It is released in the outer finally on every path.
		configChangeLock.lock();
		try {
			if (arNativeConfigBuilder != null) {
				ImmutableConfiguration configuration = getConfiguration(ImmutableConfiguration.class);
				File srcFile = getConfigFile();
				// The backup sits beside the live file with ".bak" appended, e.g. ar.conf becomes
				// ar.conf.bak. A later backup overwrites it.
				File destFile = new File(srcFile.getAbsolutePath() + ".bak");
				try {
					// A failed backup aborts before save(), so the live file is never written
					// without a copy. IOException is wrapped as ARException 8790, and anything
					// else is rethrown unchanged.
					FileUtils.copyFile(srcFile, destFile);
				} catch (IOException e) {
					logger.error("Error backing up configuration file. ar.cfg/ar.conf may be out of sync with CCS - " + e.getMessage(), e);
					throw new ARException(2, 8790, "Error backing up configuration file. ar.cfg/ar.conf may be out of sync with CCS" + e.getMessage());
				} catch (Throwable e) {
					logger.error("Error backing up configuration file. ar.cfg/ar.conf may be out of sync with CCS - " + e.getMessage(), e);
					throw e;
				}
				Temp.logger.trace("[TEMPORARY] Inside ConfigurationRepositoryImpl's persistArConfFile method - before saving");
				// Duplicate keys are checked on the in-memory configuration before writing.
				checkForDuplicateConfigItems(getArNativeConfig());

				try {
					arNativeConfigBuilder.save();
				} catch (ConfigurationException e) {
					logger.error("Unable to save ar.cfg/ar.conf", e);
				} catch (Exception e) {
					logger.error("Unable to save ar.cfg/ar.conf", e);
					throw e;
				} finally {
					// Restore the backup when the saved file is too small and lacks the required parameters.
					if (ThreadLocalStorage.getCallContext() != null) {
						if (ThreadLocalStorage.getCallContext().getClientType() != null && !ThreadLocalStorage.getCallContext().getClientType().equals(PredefinedClientType.ARSRename)) {
							// Restore only when the saved file is under 2048 bytes and lacks the
							// minimum required parameters. Calls made by the ARSRename client
							// type, or with no call context, never trigger the restore.
							if (srcFile.length() < 2048L && !isConfigurationFileHasMinRequiredParameters()) {
								try {
									// Moving the backup over the live file consumes the .bak copy.
									// No backup remains after a restore.
									Files.move(destFile.toPath(), srcFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
								} catch (IOException e) {
									logger.error("Restoring from backed up configuration file failed. - " + e.getMessage(), e);
									throw new ARException(2, 8790, "Restoring from backed up configuration file failed.");
								} catch (Throwable e) {
									logger.error("Restoring from backed up configuration file failed. - " + e.getMessage(), e);
									throw e;
								}
								logger.error("Error saving changes to ar.cfg/ar.conf. The file is restored from backed up configuration file.");
								// The caller still gets an error after a successful restore,
								// because the requested changes were not persisted.
								throw new ARException(2, 8790, "Error saving changes to ar.cfg/ar.conf. The file is restored from backed up configuration file.");
							}
						}
					}
				}
				// After saving, the file is reloaded from disk and checked again. Failures here
				// are only logged and never stop the timestamp update.
				try {
					Temp.logger.trace("[TEMPORARY] Inside ConfigurationRepositoryImpl's persistArConfFile method - after saving");
					File tempConfigFile = getConfigFile();
					FileBasedConfigurationBuilder<PropertiesConfiguration> tempConfigBuilder = ARPropertiesConfiguration.getARConfiguration(tempConfigFile, null, false);
					checkForDuplicateConfigItems(tempConfigBuilder.getConfiguration());
				} catch (Exception e) {
					logger.error("Error in tempConfigFile which is used at checkForDuplicateConfigItems");
				}
				// The expected timestamp and modified time are refreshed only when both services
				// are set. This lets the next change check treat this write as already known.
				if (configService != null && configComponentService != null) {

					Date fileTimestamp = getConfigFileTimestamp();
					String componentName = getConfigurationName();
					configComponentService.updateExpectedFileTimestamp(fileTimestamp, componentName);
					configService.setFileModifiedTime(getConfigFile().lastModified());
				}
			}
		}
		finally {
			configChangeLock.unlock();
		}
	}
}
