package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.rpc.RpcQueueByClientType;
import com.zaldetra.arsys.domain.rpc.impl.RPCQueueInfoImpl;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DisableClientInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.dataload.impl.DataLoadTenantsByServerType;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.util.StringUtils;

/**
 * Applies the entries of a configuration change to the cached CommonConfiguration. Most entries
 * are also written to the configuration map through updateConfigurationMapItem and to
 * configDelegator as a property under the ServerInfo key.
 */
public class CommonConfigurationHelper extends ConfigurationHelper
{
	/**
	 * In the code here it is used only to write the upgrade status, in the 514 case.
	 */
	private final ControlDAO           controlDAO;
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

	/**
	 * Returns true whenever the change set holds at least one key, even if no key matches a case
	 * below. Values are read from the submitted configuration, not from the change map, so the map
	 * only decides which fields are copied. Keys are applied one at a time, so an exception on one
	 * key leaves the keys handled before it already applied to the cached config, the map and the
	 * delegator.
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo cfgInfo,
	        ARConfiguration cachedConfig)
	            throws ARException
	{
		// Stays false only for an empty change set. The return value does not show whether any
		// case actually ran.
		boolean needToPersistChanges = false;
		CommonConfiguration config = (CommonConfiguration) cachedConfig;
		// This is the submitted configuration. Only the fields named by changed keys are copied
		// from it, and all its other fields are ignored.
		CommonConfiguration modifiedConfig = (CommonConfiguration) cfgInfo.getConfiguration();

		// Only the key set is used. The map's values are never read here.
		ServerInfoMap configurationChangeMap = cfgInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

		/***
		 * If the changedConfiguration set contains any key
		 *   then these values need to be persisted in DB.
		 */
		if (!changedConfiguration.isEmpty())
			needToPersistChanges = true;

		// Keys are handled in the iteration order of the change map's key set. That order only
		// matters when a key throws partway through.
		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			// Every changed key must be a ServerInfo. Any other ServerInfoTag fails here with a
			// ClassCastException before anything is applied for it.
			ServerInfo serverInfo = (ServerInfo)serverInfoTag;
			// case labels are the positions that the ServerInfo switch table assigns to each constant
			switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
				// Most cases follow the same three steps: update the cached config, then the
				// configuration map item, then the delegator property under serverInfo.getKey().
				// Some cases leave out the map step or the delegator step, and those cases differ
				// only in that respect.
				case 6:
					{
						boolean whatfixDisabled = modifiedConfig.isWhatfixDisabled();
						config.setWhatfixDisabled(whatfixDisabled);
						updateConfigurationMapItem(serverInfo, new ValueImpl(whatfixDisabled));
						configDelegator.setProperty(serverInfo.getKey(), whatfixDisabled);
					}
					break;
				case 27:
					{
						boolean unqualifiedQueries = modifiedConfig.isUnqualifiedQueries();
						config.setUnqualifiedQueries(unqualifiedQueries);
						updateConfigurationMapItem(serverInfo, new ValueImpl(unqualifiedQueries));
						configDelegator.setProperty(serverInfo.getKey(), unqualifiedQueries);
					}
					break;
				case 37:
					{
						long serverMaxEntries = modifiedConfig.getServerMaxEntries();
						config.setServerMaxEntries(serverMaxEntries);
						// The map item is built from an int cast of the long, but the cached
						// config and the delegator keep the full long. A value above
						// Integer.MAX_VALUE wraps, so 3,000,000,000 gives -1,294,967,296 in the
						// map item.
						updateConfigurationMapItem(serverInfo, new ValueImpl((int)serverMaxEntries));
						configDelegator.setProperty(serverInfo.getKey(), serverMaxEntries);
					}
					break;
				case 38:
					{
						int queryPageSize = modifiedConfig.getConnectorQueryPageSize();
						config.setConnectorQueryPageSize(queryPageSize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(queryPageSize));
						configDelegator.setProperty(serverInfo.getKey(), queryPageSize);
					}
					break;
				case 39:
					{
						int chunkThreshold = modifiedConfig.getEntriesChunkThreshold();
						config.setEntriesChunkThreshold(chunkThreshold);
						updateConfigurationMapItem(serverInfo, new ValueImpl(chunkThreshold));
						configDelegator.setProperty(serverInfo.getKey(), chunkThreshold);
					}
					break;
				case 40:
					{
						int chunkSize = modifiedConfig.getEntriesChunkSize();
						config.setEntriesChunkSize(chunkSize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(chunkSize));
						configDelegator.setProperty(serverInfo.getKey(), chunkSize);
					}
					break;
				case 60:
					{
						// The cached config keeps the list. The map and the delegator both get the
						// string form from getSuppressWarningListAsString.
						List<Long> suppressWarningList = modifiedConfig.getSuppressWarningList();
						config.setSuppressWarningList(suppressWarningList);
						updateConfigurationMapItem(serverInfo, new ValueImpl(modifiedConfig.getSuppressWarningListAsString()));
						configDelegator.setProperty(serverInfo.getKey(), modifiedConfig.getSuppressWarningListAsString());
					}
					break;
				case 63:
					{
						int saveLogin = modifiedConfig.getSaveLogin();
						config.setSaveLogin(saveLogin);
						updateConfigurationMapItem(serverInfo, new ValueImpl(saveLogin));
						configDelegator.setProperty(serverInfo.getKey(), saveLogin);
					}
					break;
				case 79:
					{
						int tcpPort = modifiedConfig.getTcpPort();
						config.setTcpPort(tcpPort);
						updateConfigurationMapItem(serverInfo, new ValueImpl(tcpPort));
						configDelegator.setProperty(serverInfo.getKey(), tcpPort);
					}
					break;
				case 97:
					{
						boolean defaultSortByEntryID = modifiedConfig.isDefaultSortByEntryID();
						config.setDefaultSortByEntryID(defaultSortByEntryID);
						updateConfigurationMapItem(serverInfo, new ValueImpl(defaultSortByEntryID));
						configDelegator.setProperty(serverInfo.getKey(), defaultSortByEntryID);
					}
					break;
				case 103:
					{
						Set<RPCQueueInfo> rpcQueues = modifiedConfig.getRpcQueues();
						config.setRpcQueues(rpcQueues);
						// The map gets the default serialization of the queues.
						String strQueues = RPCQueueInfoImpl.serializeRpcQueues(rpcQueues);
						updateConfigurationMapItem(serverInfo, new ValueImpl(strQueues));
						// The delegator gets a second serialization built with a space as the
						// separator, so the two stores hold differently delimited text for the
						// same queues.
						strQueues = RPCQueueInfoImpl.serializeRpcQueues(rpcQueues, ' ');
						configDelegator.setProperty(serverInfo.getKey(), strQueues);
					}
					break;
				case 104:
					{
						boolean regPortMapper = modifiedConfig.isRegPortMapper();
						config.setRegPortMapper(regPortMapper);
						updateConfigurationMapItem(serverInfo, new ValueImpl(regPortMapper));
						configDelegator.setProperty(serverInfo.getKey(), regPortMapper);
					}
					break;
				case 105:
					{
						String serverName = modifiedConfig.getServerName();
						config.setServerName(serverName);
						updateConfigurationMapItem(serverInfo, new ValueImpl(serverName));
						configDelegator.setProperty(serverInfo.getKey(), serverName);
					}
					break;
				case 106:
					{
						String serverConnectName = modifiedConfig.getServerConnectName();
						updateConfigurationMapItem(serverInfo, new ValueImpl(serverConnectName));
						configDelegator.setProperty(serverInfo.getKey(), serverConnectName);
					}
					break;
				case 118:
					{
						boolean clusteredIndex = modifiedConfig.isClusteredIndex();
						config.setClusteredIndex(clusteredIndex);
						updateConfigurationMapItem(serverInfo, new ValueImpl(clusteredIndex));
						configDelegator.setProperty(serverInfo.getKey(), clusteredIndex);
					}
					break;
				case 141:
					{
						boolean useEnumFieldRecompute = modifiedConfig.isUseEnumFieldRecompute();
						config.setUseEnumFieldRecompute(useEnumFieldRecompute);
						updateConfigurationMapItem(serverInfo, new ValueImpl(useEnumFieldRecompute));
						configDelegator.setProperty(serverInfo.getKey(), useEnumFieldRecompute);
					}
					break;
				case 145:
					{
						int minAPIVersion = modifiedConfig.getMinAPIVersion();
						config.setMinAPIVersion(minAPIVersion);
						updateConfigurationMapItem(serverInfo, new ValueImpl(minAPIVersion));
						configDelegator.setProperty(serverInfo.getKey(), minAPIVersion);
					}
					break;
				case 165:
					{
						int preferencePriority = modifiedConfig.getPreferencePriority();
						config.setPreferencePriority(preferencePriority);
						updateConfigurationMapItem(serverInfo, new ValueImpl(preferencePriority));
						configDelegator.setProperty(serverInfo.getKey(), preferencePriority);
					}
					break;
				case 169:
					{
						boolean localized = modifiedConfig.isLocalized();
						config.setLocalized(localized);
						updateConfigurationMapItem(serverInfo, new ValueImpl(localized));
						configDelegator.setProperty(serverInfo.getKey(), localized);
					}
					break;
				case 171:
					{
						Set<ServerEventType> serverEvents = modifiedConfig.getServerEventsConfig();
						config.setServerEventsConfig(serverEvents);
						// The text is serialized from the cached config after the set, so the map
						// and the delegator get exactly what the config now holds.
						String serialized = config.serializeServerEvents();
						updateConfigurationMapItem(serverInfo, new ValueImpl(serialized));
						configDelegator.setProperty(serverInfo.getKey(), serialized);
					}
					break;
				case 188:
					{
						String defaultWebpath = modifiedConfig.getDefaultWebPath();
						config.setDefaultWebPath(defaultWebpath);
						// Nullable string settings in this method go through createValueCheckNull
						// instead of new ValueImpl. The delegator still gets the raw string.
						updateConfigurationMapItem(serverInfo, createValueCheckNull(defaultWebpath));
						configDelegator.setProperty(serverInfo.getKey(), defaultWebpath);
					}
					break;
				case 190:
					{
						List<DisableClientInfo> configValue = modifiedConfig.getDisabledClientList() ;
						config.setDisabledClientList(configValue);
						String configValueInString = modifiedConfig.getDisabledClientListAsString();
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValueInString));
						configDelegator.setProperty(serverInfo.getKey(), configValueInString);
					}
					break;
				case 197:
					{
						String initForm = modifiedConfig.getInitForm();
						config.setInitForm(initForm);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(initForm));
						configDelegator.setProperty(serverInfo.getKey(), initForm);
					}
					break;
				case 199:
					{
						List<String> configValue = modifiedConfig.getIpNameList() ;
						config.setIpNameList(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(modifiedConfig.getIpNameListAsString()));
						configDelegator.setProperty(serverInfo.getKey(), modifiedConfig.getIpNameListAsString());
					}
					break;
				case 217:
					{
						int twoDigitYearCutoff = modifiedConfig.getTwoDigitYearCutoff();
						config.setTwoDigitYearCutoff(twoDigitYearCutoff);
						updateConfigurationMapItem(serverInfo, new ValueImpl(twoDigitYearCutoff));
						configDelegator.setProperty(serverInfo.getKey(), twoDigitYearCutoff);
					}
					break;
				case 218:
					{
						boolean allowBackquoteInProcessString = modifiedConfig.isAllowBackquoteInProcessString();
						config.setAllowBackquoteInProcessString(allowBackquoteInProcessString);
						updateConfigurationMapItem(serverInfo, new ValueImpl(allowBackquoteInProcessString));
						configDelegator.setProperty(serverInfo.getKey(), allowBackquoteInProcessString);
					}
					break;
				case 224:
					{
						String homepageForm = modifiedConfig.getHomepageForm();
						config.setHomepageForm(homepageForm);
						updateConfigurationMapItem(serverInfo, new ValueImpl(homepageForm));
						configDelegator.setProperty(serverInfo.getKey(), homepageForm);
					}
					break;
				case 226:
					{
						boolean disableArchive = modifiedConfig.isDisableArchive();
						config.setDisableArchive(disableArchive);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableArchive));
						configDelegator.setProperty(serverInfo.getKey(), disableArchive);
					}
					break;
				case 231:
					{
						String javaVMOptions = modifiedConfig.getJavaVMOptions();
						config.setJavaVMOptions(javaVMOptions);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(javaVMOptions));
						configDelegator.setProperty(serverInfo.getKey(), javaVMOptions);
					}
					break;
				case 234:
					{
						int sstableChunkSize = modifiedConfig.getSstableChunkSize();
						config.setSstableChunkSize(sstableChunkSize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sstableChunkSize));
						configDelegator.setProperty(serverInfo.getKey(), sstableChunkSize);
					}
					break;
				case 241:
					{
						int preloadFormsCount = modifiedConfig.getPreLoadFormsCountFromStats();
						config.setPreLoadFormsCountFromStats(preloadFormsCount);
						updateConfigurationMapItem(serverInfo, new ValueImpl(preloadFormsCount));
						configDelegator.setProperty(serverInfo.getKey(), preloadFormsCount);
					}
					break;
				case 250:
					{
						boolean rpcNonBlockingIO = modifiedConfig.isRpcNonBlockingIO();
						config.setRpcNonBlockingIO(rpcNonBlockingIO);
						updateConfigurationMapItem(serverInfo, new ValueImpl(rpcNonBlockingIO));
						configDelegator.setProperty(serverInfo.getKey(), rpcNonBlockingIO);
					}
					break;
				case 251:
					{
						int systemLoggingOptionsMask = modifiedConfig.getSystemLoggingOptionsMask();
						config.setSystemLoggingOptionsMask(systemLoggingOptionsMask);
						updateConfigurationMapItem(serverInfo, new ValueImpl(systemLoggingOptionsMask));
						configDelegator.setProperty(serverInfo.getKey(), systemLoggingOptionsMask);
					}
					break;
				case 254:
					{
						int preferenceServerOption = modifiedConfig.getPreferenceServerOption();
						config.setPreferenceServerOption(preferenceServerOption);
						updateConfigurationMapItem(serverInfo, new ValueImpl(preferenceServerOption));
						configDelegator.setProperty(serverInfo.getKey(), preferenceServerOption);
					}
					break;
				case 256:
					{
						int exceptionOption = modifiedConfig.getExceptionOption();
						config.setExceptionOption(exceptionOption);
						updateConfigurationMapItem(serverInfo, new ValueImpl(exceptionOption));
						configDelegator.setProperty(serverInfo.getKey(), exceptionOption);
					}
					break;
				case 257:
					{
						List<Integer> errorList = modifiedConfig.getErrorList();
						config.setErrorList(errorList);
						updateConfigurationMapItem(serverInfo, new ValueImpl(modifiedConfig.getErrorListAsString()));
						configDelegator.setProperty(serverInfo.getKey(), modifiedConfig.getErrorListAsString());
					}
					break;
				case 267:
					{
						String msgWebPath = modifiedConfig.getNotifyWebPath();
						config.setNotifyWebPath(msgWebPath);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(msgWebPath));
						configDelegator.setProperty(serverInfo.getKey(), msgWebPath);
					}
					break;
				case 268:
					{
						// The check runs only for a non-empty value. Null or empty text is stored
						// as is in all three places.
						String configVal = modifiedConfig.getRetrialDurationTimeoutMap();
						// parsing rejects a value that is not a valid JSON map
						if (!StringUtils.isEmpty(configVal)) {
							ObjectUtils.deserializeJsonString(configVal, Map.class);
						}
						// This line is reached only after the value has parsed as a map. A
						// rejected value throws before the config, the map or the delegator change
						// for this key. The parsed result is discarded and only the original text
						// is stored.
						config.setRetrialDurationTimeoutMap(configVal);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(configVal));
						configDelegator.setProperty(serverInfo.getKey(), configVal);
					}
					break;
				case 269:
					{
						// Follows the same rule as the previous case: a non-empty value must parse
						// as a JSON map before anything is stored, and the stored value is the
						// original text.
						String bundleDeployControlMap = modifiedConfig.getBundleDeployControlMap();
						// parsing rejects a value that is not a valid JSON map
						if (!StringUtils.isEmpty(bundleDeployControlMap)) {
							ObjectUtils.deserializeJsonString(bundleDeployControlMap, Map.class);
						}
						config.setBundleDeployControlMap(bundleDeployControlMap);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(bundleDeployControlMap));
						configDelegator.setProperty(serverInfo.getKey(), bundleDeployControlMap);
					}
					break;
				case 270:
					{
						String configValue = modifiedConfig.getMigrationMode();
						config.setMigrationMode(configValue);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 271:
					{
						int rxTxnTimeout = modifiedConfig.getRxTransactionTimeout();
						config.setRxTransactionTimeout(rxTxnTimeout);
						updateConfigurationMapItem(serverInfo, new ValueImpl(rxTxnTimeout));
						configDelegator.setProperty(serverInfo.getKey(), rxTxnTimeout);
					}
					break;
				case 272:
					{
						boolean disableNonUnicodeClients = modifiedConfig.isDisableNonUnicodeClients();
						config.setDisableNonUnicodeClients(disableNonUnicodeClients);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableNonUnicodeClients));
						configDelegator.setProperty(serverInfo.getKey(), disableNonUnicodeClients);
					}
					break;
				case 297:
					{
						int clientXdrSizeLimit = modifiedConfig.getClientXdrSizeLimit();
						config.setClientXdrSizeLimit(clientXdrSizeLimit);
						updateConfigurationMapItem(serverInfo, new ValueImpl(clientXdrSizeLimit));
						configDelegator.setProperty(serverInfo.getKey(), clientXdrSizeLimit);
					}
					break;
				case 299:
					{
						boolean useServerConnectNameInStats = modifiedConfig.isUseServerConnectNameInStats();
						config.setUseServerConnectNameInStats(useServerConnectNameInStats);
						updateConfigurationMapItem(serverInfo, new ValueImpl(useServerConnectNameInStats));
						configDelegator.setProperty(serverInfo.getKey(), useServerConnectNameInStats);
					}
					break;
				case 302:
					{
						String guidPrefix = modifiedConfig.getGuidPrefix() ;
						config.setGuidPrefix(guidPrefix);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(guidPrefix));
						configDelegator.setProperty(serverInfo.getKey(), guidPrefix);
					}
					break;
				case 303:
					{
						boolean multipleServerSupport = modifiedConfig.isMultipleServers();
						config.setMultipleServers(multipleServerSupport);
						updateConfigurationMapItem(serverInfo, new ValueImpl(multipleServerSupport));
						configDelegator.setProperty(serverInfo.getKey(), multipleServerSupport);
					}
					break;
				case 305:
					{
						int minCMDBAPIversion = modifiedConfig.getMinCMDBAPIVersion();
						config.setMinCMDBAPIVersion(minCMDBAPIversion);
						updateConfigurationMapItem(serverInfo, new ValueImpl(minCMDBAPIversion));
						configDelegator.setProperty(serverInfo.getKey(), minCMDBAPIversion);
					}
					break;
				case 309:
					{
						String sharedLib = modifiedConfig.getSharedLib();
						config.setSharedLib(sharedLib);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sharedLib));
						configDelegator.setProperty(serverInfo.getKey(), sharedLib);
					}
					break;
				case 310:
					{
						String sharedLibPath = modifiedConfig.getSharedLibPath();
						config.setSharedLibPath(sharedLibPath);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sharedLibPath));
						configDelegator.setProperty(serverInfo.getKey(), sharedLibPath);
					}
					break;
				case 311:
					{
						String cmdbInstallDir = modifiedConfig.getCmdbInstallDir();
						config.setCmdbInstallDir(cmdbInstallDir);
						updateConfigurationMapItem(serverInfo, new ValueImpl(cmdbInstallDir));
						configDelegator.setProperty(serverInfo.getKey(), cmdbInstallDir);
					}
					break;
				case 312:
					{
						String reLogDir = modifiedConfig.getReLogDir();
						config.setReLogDir(reLogDir);
						updateConfigurationMapItem(serverInfo, new ValueImpl(reLogDir));
						configDelegator.setProperty(serverInfo.getKey(), reLogDir);
					}
					break;
				case 332:
					{
						boolean recObjRels = modifiedConfig.isRecordObjectRels();
						config.setRecordObjectRels(recObjRels);
						// This key updates only the cached config and the map item. No delegator
						// property is set.
						updateConfigurationMapItem(serverInfo, new ValueImpl(recObjRels));
					}
					break;
				case 387:
					{
						int maxattachsize = modifiedConfig.getMaxAttachSize();
						config.setMaxAttachSize(maxattachsize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(maxattachsize));
						configDelegator.setProperty(serverInfo.getKey(), maxattachsize);
					}
					break;
				case 388:
					{
						boolean disableARSignals = modifiedConfig.isDisableARSignals();
						config.setDisableARSignals(disableARSignals);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableARSignals));
						configDelegator.setProperty(serverInfo.getKey(), disableARSignals);
					}
					break;
				case 390:
					{
						String prefix = modifiedConfig.getReqFieldIdentifier();
						config.setReqFieldIdentifier(prefix);
						updateConfigurationMapItem(serverInfo, new ValueImpl(prefix));
						configDelegator.setProperty(serverInfo.getKey(), prefix);
					}
					break;
				case 391:
					{
						int position = modifiedConfig.getReqFieldIdentifierLocation();
						config.setReqFieldIdentifierLocation(position);
						updateConfigurationMapItem(serverInfo, new ValueImpl(position));
						configDelegator.setProperty(serverInfo.getKey(), position);
					}
					break;
				case 394:
					{
						int exportOverlay = modifiedConfig.getOverlayMode() ;
						config.setOverlayMode(exportOverlay);
						updateConfigurationMapItem(serverInfo, new ValueImpl(exportOverlay));
						configDelegator.setProperty(serverInfo.getKey(), exportOverlay);
					}
					break;
				case 400:
					{
						boolean suppressDomainInUrl = modifiedConfig.isSuppressDomainInUrl();
						config.setSuppressDomainInUrl(suppressDomainInUrl);
						updateConfigurationMapItem(serverInfo, new ValueImpl(suppressDomainInUrl));
						configDelegator.setProperty(serverInfo.getKey(), suppressDomainInUrl);
					}
					break;
				case 402:
					{
						int systemMessagesDisplayed = modifiedConfig.getSystemMessagesDisplayed();
						config.setSystemMessagesDisplayed(systemMessagesDisplayed);
						updateConfigurationMapItem(serverInfo, new ValueImpl(systemMessagesDisplayed));
						configDelegator.setProperty(serverInfo.getKey(), systemMessagesDisplayed);
					}
					break;
				case 407:
					{
						boolean enforceSigAdminPriv = modifiedConfig.isEnforceArsignalsAdminPrivileges();
						config.setEnforceArsignalsAdminPrivileges(enforceSigAdminPriv);
						updateConfigurationMapItem(serverInfo, new ValueImpl(enforceSigAdminPriv));
						configDelegator.setProperty(serverInfo.getKey(), enforceSigAdminPriv);
					}
					break;
				case 408:
					{
						String contentDefinition = modifiedConfig.getContentHandlerMetaData();
						// There is no map item for this key. Only the cached config and the
						// delegator property change.
						config.setContentHandlerMetaData(contentDefinition);
						configDelegator.setProperty(serverInfo.getKey(), contentDefinition);
					}
					break;
				case 410:
					{
						int numSelectorThreads = modifiedConfig.getNumSelectorThreads();
						config.setNumSelectorThreads(numSelectorThreads);
						updateConfigurationMapItem(serverInfo, new ValueImpl(numSelectorThreads));
						configDelegator.setProperty(serverInfo.getKey(), numSelectorThreads);
					}
					break;
				case 411:
					{
						int messageBrokerPort = modifiedConfig.getMessageBrokerPort();
						config.setMessageBrokerPort(messageBrokerPort);
						updateConfigurationMapItem(serverInfo, new ValueImpl(messageBrokerPort));
						configDelegator.setProperty(serverInfo.getKey(), messageBrokerPort);
					}
					break;
				case 412:
					{
						int configValue = modifiedConfig.getBrokerMaxInactivityDurationIniDelay() ;
						config.setBrokerMaxInactivityDurationIniDelay(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 413:
					{
						int configValue = modifiedConfig.getBrokerMaxInactivityDuration() ;
						config.setBrokerMaxInactivityDuration(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 414:
					{
						int configValue = modifiedConfig.getBrokerMaxMemoryUsage() ;
						config.setBrokerMaxMemoryUsage(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 415:
					{
						int configValue = modifiedConfig.getBrokerMaxTempStorage() ;
						config.setBrokerMaxTempStorage(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 416:
					{
						String configValue = modifiedConfig.getBrokerTempStorageDir() ;
						config.setBrokerTempStorageDir(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 417:
					{
						int configValue = modifiedConfig.getBrokerSendFailedNoSpaceAfterTimeout() ;
						config.setBrokerSendFailedNoSpaceAfterTimeout(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 418:
					{
						boolean sendJMSForUserPropertyChange = modifiedConfig.isSendJMSForUserPropertyChange();
						config.setSendJMSForUserPropertyChange(sendJMSForUserPropertyChange);
						// There is no map item for this key. Only the cached config and the
						// delegator property change.
						configDelegator.setProperty(serverInfo.getKey(), sendJMSForUserPropertyChange);
					}
					break;
				case 419:
					{
						int jmxPort = modifiedConfig.getJmxPort();
						config.setJMXPort(jmxPort);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jmxPort));
						configDelegator.setProperty(serverInfo.getKey(), jmxPort);
					}
					break;
				case 420:
					{
						boolean jmxUseSSL = modifiedConfig.isJmxUseSSL();
						config.setJmxUseSSL(jmxUseSSL);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jmxUseSSL));
						configDelegator.setProperty(serverInfo.getKey(), jmxUseSSL);
					}
					break;
				case 421:
					{
						String sslKeystorePath = modifiedConfig.getSSLKeystorePath();
						config.setSSLKeystorePath(sslKeystorePath);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sslKeystorePath));
						configDelegator.setProperty(serverInfo.getKey(), sslKeystorePath);
					}
					break;
				case 422:
					{
						String sslKeystorePassword = modifiedConfig.getSSLKeystorePassword();
						config.setSSLKeystorePassword(sslKeystorePassword);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sslKeystorePassword));
						configDelegator.setProperty(serverInfo.getKey(), sslKeystorePassword);
					}
					break;
				case 423:
					{
						String sslTruststorePath = modifiedConfig.getSSLTruststorePath();
						config.setSSLTruststorePath(sslTruststorePath);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sslTruststorePath));
						configDelegator.setProperty(serverInfo.getKey(), sslTruststorePath);
					}
					break;
				case 424:
					{
						String sslTruststorePassword = modifiedConfig.getSSLTruststorePassword();
						config.setSSLTruststorePassword(sslTruststorePassword);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sslTruststorePassword));
						configDelegator.setProperty(serverInfo.getKey(), sslTruststorePassword);
					}
					break;
				case 427:
					{
						int interval = modifiedConfig.getApiRecordingUpdateInterval();
						config.setApiRecordingUpdateInterval(interval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(interval));
						configDelegator.setProperty(serverInfo.getKey(), interval);
					}
					break;
				case 428:
					{
						String clientTypes = modifiedConfig.getApiRecordingClientType();
						config.setApiRecordingClientType(clientTypes);
						updateConfigurationMapItem(serverInfo, new ValueImpl(clientTypes));
						configDelegator.setProperty(serverInfo.getKey(), clientTypes);
					}
					break;
				case 429:
					{
						boolean enabled = modifiedConfig.isApiRecordingEnabled();
						config.setApiRecordingEnabled(enabled);
						updateConfigurationMapItem(serverInfo, new ValueImpl(enabled));
						configDelegator.setProperty(serverInfo.getKey(), enabled);
					}
					break;
				case 430:
					{
						boolean serviceRecordingEnabled = modifiedConfig.isServiceRecordingEnabled();
						config.setServiceRecordingEnabled(serviceRecordingEnabled);
						updateConfigurationMapItem(serverInfo, new ValueImpl(serviceRecordingEnabled));
						configDelegator.setProperty(serverInfo.getKey(), serviceRecordingEnabled);
					}
					break;
				case 431:
					{
						int serviceRecordingUpdateInterval = modifiedConfig.getServiceRecordingUpdateInterval();
						updateConfigurationMapItem(serverInfo, new ValueImpl(serviceRecordingUpdateInterval));
						configDelegator.setProperty(serverInfo.getKey(), serviceRecordingUpdateInterval);
					}
					break;
				case 442:
					{
						int devStudioDevelopmentMode = modifiedConfig.getDevStudioDevelopmentMode();
						config.setDevStudioDevelopmentMode(devStudioDevelopmentMode);
						updateConfigurationMapItem(serverInfo, new ValueImpl(devStudioDevelopmentMode));
						configDelegator.setProperty(serverInfo.getKey(), devStudioDevelopmentMode);
					}
					break;
				case 450:
					{
						double archiveInterval = modifiedConfig.getArchiveInterval();
						config.setArchiveInterval(archiveInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(archiveInterval));
						configDelegator.setProperty(serverInfo.getKey(), archiveInterval);
					}
					break;
				case 451:
					{
						int deploymentPayloadInterval = modifiedConfig.getDeploymentPayloadInterval();
						config.setDeploymentPayloadInterval(deploymentPayloadInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(deploymentPayloadInterval));
						configDelegator.setProperty(serverInfo.getKey(), deploymentPayloadInterval);
					}
					break;
				case 465:
					{
						boolean disableArchiveGlobal = modifiedConfig.isDisableArchiveGlobal();
						config.setDisableArchiveGlobal(disableArchiveGlobal);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableArchiveGlobal));
					}
					break;
				case 470:
					{
						String wsFilterapiNoMustUnderstandURLs = modifiedConfig.getWsFilterApiNoMustUnderstandEndpoints();
						config.setWsFilterApiNoMustUnderstandEndpoints(wsFilterapiNoMustUnderstandURLs);
						updateConfigurationMapItem(serverInfo, new ValueImpl(wsFilterapiNoMustUnderstandURLs));
						configDelegator.setProperty(serverInfo.getKey(), wsFilterapiNoMustUnderstandURLs);
					}
					break;
				case 471:
					{
						String wsFilterapiUsePreemptiveAuthURLs = modifiedConfig.getWsFilterApiUsePreemptiveAuthEndpoints();
						config.setWsFilterApiUsePreemptiveAuthEndpoints(wsFilterapiUsePreemptiveAuthURLs);
						updateConfigurationMapItem(serverInfo, new ValueImpl(wsFilterapiUsePreemptiveAuthURLs));
						configDelegator.setProperty(serverInfo.getKey(), wsFilterapiUsePreemptiveAuthURLs);
					}
					break;
				case 473:
					{
						boolean useOldParsingMechanism = modifiedConfig.isUseOldParsingMechanism();
						config.setUseOldParsingMechanism(useOldParsingMechanism);
						updateConfigurationMapItem(serverInfo, new ValueImpl(useOldParsingMechanism));
					}
					break;
				case 474:
					{
						boolean hgDisable = modifiedConfig.isHgDisable();
						config.setHgDisable(hgDisable);
						configDelegator.setProperty(serverInfo.getKey(), hgDisable);
					}
					break;
				case 475:
					{
						int hgInterval = modifiedConfig.getHgInterval();
						config.setHgInterval(hgInterval);
						configDelegator.setProperty(serverInfo.getKey(), hgInterval);
					}
					break;
				case 476:
					{
						int hgThreadPoolSize = modifiedConfig.getHgThreadPoolSize();
						config.setHgThreadPoolSize(hgThreadPoolSize);
						configDelegator.setProperty(serverInfo.getKey(), hgThreadPoolSize);
					}
					break;
				case 477:
					{
						int hgChunkSize = modifiedConfig.getHgChunkSize();
						config.setHgChunkSize(hgChunkSize);
						configDelegator.setProperty(serverInfo.getKey(), hgChunkSize);
					}
					break;
				case 493:
					{
						boolean hgEnableFallback = modifiedConfig.isHgEnableFallback();
						config.setHgEnableFallback(hgEnableFallback);
						updateConfigurationMapItem(serverInfo, new ValueImpl(hgEnableFallback));
						configDelegator.setProperty(serverInfo.getKey(), hgEnableFallback);
					}
					break;
				case 494:
					{
						boolean newRLSImplDisabled = modifiedConfig.isNewRLSImplDisabled();
						config.setNewRLSImplDisabled(newRLSImplDisabled);
						updateConfigurationMapItem(serverInfo, new ValueImpl(newRLSImplDisabled));
						configDelegator.setProperty(serverInfo.getKey(), newRLSImplDisabled);
					}
					break;
				case 495:
					{
						String rlsFieldOrderRlsSplit = modifiedConfig.getRlsFieldOrderRlsSplit();
						config.setRlsFieldOrderRlsSplit(rlsFieldOrderRlsSplit);
						configDelegator.setProperty(serverInfo.getKey(), rlsFieldOrderRlsSplit);
					}
					break;
				case 496:
					{
						String rlsFieldOrderCombinedLikes = modifiedConfig.getRlsFieldOrderCombinedLikes();
						config.setRlsFieldOrderCombinedLikes(rlsFieldOrderCombinedLikes);
						configDelegator.setProperty(serverInfo.getKey(), rlsFieldOrderCombinedLikes);
					}
					break;
				case 497:
					{
						String devStudioReconPackingList = modifiedConfig.getDevStudioThreeWayReconPackingList();
						config.setDevStudioThreeWayReconPackingList(devStudioReconPackingList);
						updateConfigurationMapItem(serverInfo, new ValueImpl(devStudioReconPackingList));
						configDelegator.setProperty(serverInfo.getKey(), devStudioReconPackingList);
					}
					break;
				case 498:
					{
						Map<Integer, Integer> queueByClient = modifiedConfig.getRpcQueueByClientType();
						config.setRpcQueueByClientType(queueByClient);
						// This key updates only the cached config and the map item. The map gets
						// the text produced by RpcQueueByClientType.serialize.
						String serializedQueueByClient = RpcQueueByClientType.serialize(queueByClient);
						updateConfigurationMapItem(serverInfo, new ValueImpl(serializedQueueByClient));
					}
					break;
				case 499:
					{
						Map<String, Integer> configValue = modifiedConfig.getFormActionRestriction();
						config.setFormActionRestriction(configValue);
						// The map gets the text produced by FormActionRestrictionHelper.serialize.
						// No delegator property is set.
						String configValueInString = FormActionRestrictionHelper.serialize(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValueInString));
					}
					break;
				case 502:
					{
						int operatingMode = modifiedConfig.getOperatingMode();
						config.setOperatingMode(operatingMode);
						updateConfigurationMapItem(serverInfo, new ValueImpl(operatingMode));
						configDelegator.setProperty(serverInfo.getKey(), operatingMode);
					}
					break;
				case 503:
					{
						String operatingModeBackup = modifiedConfig.getOperatingModeBackup();
						config.setOperatingModeBackup(operatingModeBackup);
						updateConfigurationMapItem(serverInfo, new ValueImpl(operatingModeBackup));
						configDelegator.setProperty(serverInfo.getKey(), operatingModeBackup);
					}
					break;
				case 507:
					{
						int rxMaxAllowedPageSize = modifiedConfig.getRxMaxAllowedPageSize();
						config.setRxMaxAllowedPageSize(rxMaxAllowedPageSize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(rxMaxAllowedPageSize));
						configDelegator.setProperty(serverInfo.getKey(), rxMaxAllowedPageSize);
					}
					break;
				case 511:
					{
						boolean ignoreFormPermissionsForNotificationData = modifiedConfig.doIgnoreFormPermissionsForNotificationData();
						config.setIgnoreFormPermissionsForNotificationData(ignoreFormPermissionsForNotificationData);
						updateConfigurationMapItem(serverInfo, new ValueImpl(ignoreFormPermissionsForNotificationData));
						configDelegator.setProperty(serverInfo.getKey(), ignoreFormPermissionsForNotificationData);
					}
					break;
				case 514:
					{
						// The status is written through controlDAO first. If that call throws, the
						// cached config, the map and the delegator are not updated for this key.
						String upgradeStatus = modifiedConfig.getUpgradeStatus();
						controlDAO.setUpgradeStatus(upgradeStatus);
						config.setUpgradeStatus(upgradeStatus);
						updateConfigurationMapItem(serverInfo, new ValueImpl(upgradeStatus));
						configDelegator.setProperty(serverInfo.getKey(), upgradeStatus);
					}
					break;
				case 515:
					{
						ZDTAppsUpgradeStatus appsUpgradeStatus = modifiedConfig.getAppsUpgradeStatus();
						config.setAppsUpgradeStatus(appsUpgradeStatus);
						// The map stores only getStatus() of the upgrade status object. This needs
						// getAppsUpgradeStatus() to be non-null; a null value throws a
						// NullPointerException here. No delegator property is set.
						updateConfigurationMapItem(serverInfo, new ValueImpl(appsUpgradeStatus.getStatus()));
					}
					break;
				case 516:
					{
						int jmsMaxConnections = modifiedConfig.getJmsMaxConnection();
						config.setJmsMaxConnection(jmsMaxConnections);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jmsMaxConnections));
						configDelegator.setProperty(serverInfo.getKey(), jmsMaxConnections);
					}
					break;
				case 517:
					{
						int jmsMaxActiveSessionsPerConnection = modifiedConfig.getJmsMaxActiveSessionsPerConnection();
						config.setJmsMaxActiveSessionsPerConnection(jmsMaxActiveSessionsPerConnection);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jmsMaxActiveSessionsPerConnection));
						configDelegator.setProperty(serverInfo.getKey(), jmsMaxActiveSessionsPerConnection);
					}
					break;
				case 518:
					{
						String cognitiveServiceUserName = modifiedConfig.getCognitiveServiceUserName();
						config.setCognitiveServiceUserName(cognitiveServiceUserName);
						updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceUserName));
						configDelegator.setProperty(serverInfo.getKey(), cognitiveServiceUserName);
					}
					break;
				case 519:
					{
						// The cached config keeps both the plain and the encrypted password. Only
						// the encrypted form reaches the delegator, and no map item is written for
						// this key.
						String cognitiveServiceUserPassword = modifiedConfig.getCognitiveServiceUserPassword();
						config.setCognitiveServiceUserPassword(cognitiveServiceUserPassword);
						String encryptedCognitiveServiceUserPassword = modifiedConfig.getEncryptedCognitiveServiceUserPassword();
						config.setEncryptedCognitiveServiceUserPassword(encryptedCognitiveServiceUserPassword);
						configDelegator.setProperty(serverInfo.getKey(), encryptedCognitiveServiceUserPassword);
					}
					break;
				case 520:
					{
						String cognitiveServiceUrl = modifiedConfig.getCognitiveServiceUrl();
						config.setCognitiveServiceUrl(cognitiveServiceUrl);
						updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceUrl));
						configDelegator.setProperty(serverInfo.getKey(), cognitiveServiceUrl);
					}
					break;
				case 521:
					{
						int trainingDataThreadCount = modifiedConfig.getCognitiveServiceTrainingDataGeneratorThreads();
						config.setCognitiveServiceTrainingDataGeneratorThreads(trainingDataThreadCount);
						updateConfigurationMapItem(serverInfo, new ValueImpl(trainingDataThreadCount));
						configDelegator.setProperty(serverInfo.getKey(), trainingDataThreadCount);
					}
					break;
				case 522:
					{
						boolean isCognitiveServiceEnabled = modifiedConfig.isCognitiveServiceEnabled();
						config.setCognitiveServiceEnabled(isCognitiveServiceEnabled);
						updateConfigurationMapItem(serverInfo, new ValueImpl(isCognitiveServiceEnabled));
						configDelegator.setProperty(serverInfo.getKey(), isCognitiveServiceEnabled);
					}
					break;
				case 523:
					{
						double confidenceThreshold = modifiedConfig.getArchiveInterval();
						config.setConfidenceThreshold(confidenceThreshold);
						updateConfigurationMapItem(serverInfo, new ValueImpl(confidenceThreshold));
						configDelegator.setProperty(serverInfo.getKey(), confidenceThreshold);
					}
					break;
				case 524:
					{
						int zdtUpgradeMaxWaitHour = modifiedConfig.getZdtUpgradeMaxWaitHour();
						config.setZdtUpgradeMaxWaitHour(zdtUpgradeMaxWaitHour);
						updateConfigurationMapItem(serverInfo, new ValueImpl(zdtUpgradeMaxWaitHour));
						configDelegator.setProperty(serverInfo.getKey(), zdtUpgradeMaxWaitHour);
					}
					break;
				case 525:
					{
						int jettyPort = modifiedConfig.getJettyPort();
						config.setJettyPort(jettyPort);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jettyPort));
						configDelegator.setProperty(serverInfo.getKey(), jettyPort);
					}
					break;
				case 526:
					{
						String jettyProtocol = modifiedConfig.getJettyProtocol();
						config.setJettyProtocol(jettyProtocol);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jettyProtocol));
						configDelegator.setProperty(serverInfo.getKey(), jettyProtocol);
					}
					break;
				case 529:
					{
						String providerId = modifiedConfig.getProviderId();
						config.setProviderId(providerId);
						updateConfigurationMapItem(serverInfo, new ValueImpl(providerId));
						configDelegator.setProperty(serverInfo.getKey(), providerId);
					}
					break;
				case 530:
					{
						String disableManageProcessOperation = modifiedConfig.getDisableManageProcessOperation();
						config.setDisableManageProcessOperation(disableManageProcessOperation);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableManageProcessOperation));
						configDelegator.setProperty(serverInfo.getKey(), disableManageProcessOperation);
					}
					break;
				case 531:
					{
						String disableViewLog = modifiedConfig.getDisableViewLog();
						config.setDisableViewLog(disableViewLog);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableViewLog));
						configDelegator.setProperty(serverInfo.getKey(), disableViewLog);
					}
					break;
				case 532:
					{
						long maxGetLogFileSize = modifiedConfig.getMaxGetLogFileSize();
						config.setMaxGetLogFileSize(maxGetLogFileSize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(maxGetLogFileSize));
						configDelegator.setProperty(serverInfo.getKey(), maxGetLogFileSize);
					}
					break;
				case 535:
					{
						int numArchiveThreads = modifiedConfig.getNumArchiveThreads();
						config.setNumArchiveThreads(numArchiveThreads);
						updateConfigurationMapItem(serverInfo, new ValueImpl(numArchiveThreads));
						configDelegator.setProperty(serverInfo.getKey(), numArchiveThreads);
					}
					break;
				case 536:
					{
						int rollbackTimeoutInterval = modifiedConfig.getRollbackTimeoutInterval();
						config.setRollbackTimeoutInterval(rollbackTimeoutInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(rollbackTimeoutInterval));
						configDelegator.setProperty(serverInfo.getKey(), rollbackTimeoutInterval);
					}
					break;
				case 537:
					{
						int serverTempTableThreshold = modifiedConfig.getServerTempTableThreshold();
						config.setServerTempTableThreshold(serverTempTableThreshold);
						// The map item holds the decimal text of the number, while the delegator
						// gets the int itself. For example, 500 is stored in the map as "500".
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(serverTempTableThreshold)));
						configDelegator.setProperty(serverInfo.getKey(), serverTempTableThreshold);
					}
					break;
				case 538:
					{
						int rlsSubqueryTempTableThreshold = modifiedConfig.getRlsSubqueryTempTableThreshold();
						config.setRlsSubqueryTempTableThreshold(rlsSubqueryTempTableThreshold);
						// The same split applies here: the map gets String.valueOf of the
						// threshold and the delegator gets the int.
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(rlsSubqueryTempTableThreshold)));
						configDelegator.setProperty(serverInfo.getKey(), rlsSubqueryTempTableThreshold);
					}
					break;
				// The order of case labels has no effect, because each label is matched by value.
				// That is why 540 can come before 539.
				case 540:
					{
						String arJdbcScriptExecutionStatus = modifiedConfig.getArJdbcScriptExecutionStatus();
						config.setArJdbcScriptExecutionStatus(arJdbcScriptExecutionStatus);
						updateConfigurationMapItem(serverInfo, new ValueImpl(arJdbcScriptExecutionStatus));
						configDelegator.setProperty(serverInfo.getKey(), arJdbcScriptExecutionStatus);
					}
					break;
				case 539:
					{
						boolean customDbFunctionValidation = modifiedConfig.isCustomDbFunctionValidation();
						config.setCustomDbFunctionValidation(customDbFunctionValidation);
						// The map item is the text "true" or "false", while the delegator gets the
						// boolean.
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(customDbFunctionValidation)));
						configDelegator.setProperty(serverInfo.getKey(), customDbFunctionValidation);
					}
					break;
				case 551:
					{
						boolean escalationPushActionCreateTimePerEntry = modifiedConfig.isEscalationPushActionCreateTimePerEntry();
						config.setEscalationPushActionCreateTimePerEntry(escalationPushActionCreateTimePerEntry);
						// The map gets "true" or "false" as text, and the delegator gets the
						// boolean.
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(escalationPushActionCreateTimePerEntry)));
						configDelegator.setProperty(serverInfo.getKey(), escalationPushActionCreateTimePerEntry);
					}
					break;
				case 541:
					{
						boolean calculateObjectCacheStats = modifiedConfig.isCalculateObjectCacheStats();
						config.setCalculateObjectCacheStats(calculateObjectCacheStats);
						updateConfigurationMapItem(serverInfo, new ValueImpl(calculateObjectCacheStats));
						configDelegator.setProperty(serverInfo.getKey(), calculateObjectCacheStats);
					}
					break;
				case 543:
					{
						String allowOrigin = modifiedConfig.getCorsAccessControlAllowOrigin();
						config.setCorsAccessControlAllowOrigin(allowOrigin);
						updateConfigurationMapItem(serverInfo, new ValueImpl(allowOrigin));
						configDelegator.setProperty(serverInfo.getKey(), allowOrigin);
					}
					break;
				case 544:
					{
						boolean allowCredentials = modifiedConfig.isCorsAccessControlAllowCredentials();
						config.setCorsAccessControlAllowCredentials(allowCredentials);
						// The map gets "true" or "false" as text, and the delegator gets the
						// boolean.
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(allowCredentials)));
						configDelegator.setProperty(serverInfo.getKey(), allowCredentials);
					}
					break;
				case 545:
					{
						String allowMethods = modifiedConfig.getCorsAccessControlAllowMethods();
						config.setCorsAccessControlAllowMethods(allowMethods);
						updateConfigurationMapItem(serverInfo, new ValueImpl(allowMethods));
						configDelegator.setProperty(serverInfo.getKey(), allowMethods);
					}
					break;
				case 546:
					{
						String allowHeaders = modifiedConfig.getCorsAccessControlAllowHeaders();
						config.setCorsAccessControlAllowHeaders(allowHeaders);
						updateConfigurationMapItem(serverInfo, new ValueImpl(allowHeaders));
						configDelegator.setProperty(serverInfo.getKey(), allowHeaders);
					}
					break;
				case 547:
					{
						String exposeHeaders = modifiedConfig.getCorsAccessControlExposeHeaders();
						config.setCorsAccessControlExposeHeaders(exposeHeaders);
						updateConfigurationMapItem(serverInfo, new ValueImpl(exposeHeaders));
						configDelegator.setProperty(serverInfo.getKey(), exposeHeaders);
					}
					break;
				case 552:
					{
						boolean enforceAppsZDTUpgrade = modifiedConfig.isEnforceAppsZDTUpgrade();
						config.setEnforceAppsZDTUpgrade(enforceAppsZDTUpgrade);
						// From here through 575, the cases write only to the cached config and the
						// map item. No delegator property is set.
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(enforceAppsZDTUpgrade)));
					}
					break;
				case 553:
					{
						int appsZDTMaxServerRestartWaitInterval = modifiedConfig.getAppsZDTMaxServerRestartWaitInterval();
						config.setAppsZDTMaxServerRestartWaitInterval(appsZDTMaxServerRestartWaitInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(appsZDTMaxServerRestartWaitInterval));
					}
					break;
				case 555:
					{
						int webhookCallbackRetryInterval = modifiedConfig.getWebhookCallbackRetryInterval();
						config.setWebhookCallbackRetryInterval(webhookCallbackRetryInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(webhookCallbackRetryInterval));
					}
					break;
				case 556:
					{
						int webhookCallbackMaxRetries = modifiedConfig.getWebhookCallbackMaxRetries();
						config.setWebhookCallbackMaxRetries(webhookCallbackMaxRetries);
						updateConfigurationMapItem(serverInfo, new ValueImpl(webhookCallbackMaxRetries));
					}
					break;
				case 557:
					{
						int webhookWorkerThreadCount = modifiedConfig.getWebhookWorkerThreadCount();
						config.setWebhookWorkerThreadCount(webhookWorkerThreadCount);
						updateConfigurationMapItem(serverInfo, new ValueImpl(webhookWorkerThreadCount));
					}
					break;
				case 558:
					{
						boolean enableMaintenanceWindow = modifiedConfig.isEnableMaintenanceWindow();
						config.setEnableMaintenanceWindow(enableMaintenanceWindow);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(enableMaintenanceWindow)));
					}
					break;
				case 559:
					{
						Map<Integer, Integer> numEscalationThreadByPool = modifiedConfig.getNumEscalationThreads();
						config.setNumEscalationThreads(numEscalationThreadByPool);
						// The map gets the text from serializeNumEscalationThread, while the
						// cached config keeps the pool-to-count map.
						String serializedNumEscalationThreads = serializeNumEscalationThread(numEscalationThreadByPool);
						updateConfigurationMapItem(serverInfo, new ValueImpl(serializedNumEscalationThreads));
					}
					break;
				case 560:
					{
						int webhookPendingPollingInterval = modifiedConfig.getWebhookPendingPollingInterval();
						config.setWebhookPendingPollingInterval(webhookPendingPollingInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(webhookPendingPollingInterval));
					}
					break;
				case 561:
					{
						int outboundHttpClientReadTimeout = modifiedConfig.getOutboundHttpClientReadTimeout();
						config.setOutboundHttpClientReadTimeout(outboundHttpClientReadTimeout);
						// The map stores the timeout as decimal text.
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(outboundHttpClientReadTimeout)));
					}
					break;
				case 562:
					{
						boolean enableProgressiveViews = modifiedConfig.isEnableProgressiveViews();
						config.setEnableProgressiveViews(enableProgressiveViews);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(enableProgressiveViews)));
					}
					break;
				case 563:
					{
						String corsAllowOriginValidationRegex = modifiedConfig.getCorsAllowOriginValidationRegex();
						config.setCorsAllowOriginValidationRegex(corsAllowOriginValidationRegex);
						updateConfigurationMapItem(serverInfo, new ValueImpl(corsAllowOriginValidationRegex));
					}
					break;
				case 564:
					{
						String corsAllowAndExposeHeaderValidationRegex = modifiedConfig.getCorsAllowAndExposeHeaderValidationRegex();
						config.setCorsAllowAndExposeHeaderValidationRegex(corsAllowAndExposeHeaderValidationRegex);
						updateConfigurationMapItem(serverInfo, new ValueImpl(corsAllowAndExposeHeaderValidationRegex));
					}
					break;
				case 565:
					{
						boolean allowSemiColonInLoginName = modifiedConfig.isAllowSemiColonInLoginName();
						config.setAllowSemiColonInLoginName(allowSemiColonInLoginName);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(allowSemiColonInLoginName)));
					}
					break;
				case 566:
					{
						int rlsAutoDiscoveryThreshold = modifiedConfig.getRlsAutoDiscoveryThreshold();
						config.setRlsAutoDiscoveryThreshold(rlsAutoDiscoveryThreshold);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(rlsAutoDiscoveryThreshold)));
					}
					break;
				case 567:
					{
						boolean filterSetValidatesLimits = modifiedConfig.isFilterSetValidatesLimits();
						config.setFilterSetValidatesLimits(filterSetValidatesLimits);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(filterSetValidatesLimits)));
					}
					break;
				case 568:
					{
						boolean useOldServiceEntryFlow = modifiedConfig.isUseOldServiceEntry();
						config.setUseOldServiceEntry(useOldServiceEntryFlow);
						updateConfigurationMapItem(serverInfo, new ValueImpl(useOldServiceEntryFlow));
					}
					break;
				case 570:
					{
						boolean externalCommandReplaceNewFlow = modifiedConfig.isExternalCommandReplaceNewFlow();
						config.setExternalCommandReplaceNewFlow(externalCommandReplaceNewFlow);
						updateConfigurationMapItem(serverInfo, new ValueImpl(externalCommandReplaceNewFlow));
					}
					break;
				case 572:
					{
						boolean colopsOnAllRows = modifiedConfig.isColopsOnAllRows();
						config.setColopsOnAllRows(colopsOnAllRows);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(colopsOnAllRows)));
					}
					break;
				case 576:
					{
						String fieldIdRange = modifiedConfig.getFieldIdRange();
						config.setFieldIdRange(fieldIdRange);
						// From here on, most cases update only the cached config and the delegator
						// property, with no map item. The exceptions are the cases that call
						// updateConfigurationMapItem.
						configDelegator.setProperty(serverInfo.getKey(), fieldIdRange);
					}
					break;
				case 577:
					{
						String developerId = modifiedConfig.getDeveloperId();
						config.setDeveloperId(developerId);
						configDelegator.setProperty(serverInfo.getKey(), developerId);
					}
					break;
				case 578:
					{
						boolean enforcePasswordPolicy = modifiedConfig.isEnforcePasswordValidation();
						config.setEnforcePasswordValidation(enforcePasswordPolicy);
						configDelegator.setProperty(serverInfo.getKey(), enforcePasswordPolicy);
					}
					break;
				case 579:
					{
						int emailMaxAttchmentSize = modifiedConfig.getEmailMaxAttchmentSize();
						config.setEmailMaxAttchmentSize(emailMaxAttchmentSize);
						configDelegator.setProperty(serverInfo.getKey(), emailMaxAttchmentSize);
					}
					break;
				case 580:
					{
						int emailMaxNumberOfAttchments = modifiedConfig.getEmailMaxNumberOfAttchments();
						config.setEmailMaxNumberOfAttchments(emailMaxNumberOfAttchments);
						configDelegator.setProperty(serverInfo.getKey(), emailMaxNumberOfAttchments);
					}
					break;
				case 581:
					{
						boolean enableIpRestriction = modifiedConfig.isEnableIpRestriction();
						config.setEnableIpRestriction(enableIpRestriction);
						configDelegator.setProperty(serverInfo.getKey(), enableIpRestriction);
					}
					break;
				case 616:
					{
						String trustedIframeSites = modifiedConfig.getTrustedIframeSites();
						config.setTrustedIframeSites(trustedIframeSites);
						configDelegator.setProperty(serverInfo.getKey(), trustedIframeSites);
					}
					break;
				case 617:
					{
						String trustedWebsites = modifiedConfig.getTrustedWebsites();
						config.setTrustedWebsites(trustedWebsites);
						configDelegator.setProperty(serverInfo.getKey(), trustedWebsites);
					}
					break;
				case 618:
					{
						String permissionsPolicy = modifiedConfig.getPermissionsPolicy();
						config.setPermissionsPolicy(permissionsPolicy);
						configDelegator.setProperty(serverInfo.getKey(), permissionsPolicy);
					}
					break;
				case 629:
					{
						int processHistoryLevel = modifiedConfig.getProcessHistoryLevel();
						config.setProcessHistoryLevel(processHistoryLevel);
						configDelegator.setProperty(serverInfo.getKey(), processHistoryLevel);
					}
					break;
				case 630:
					{
						long jmsQueueMemoryUsageLimit = modifiedConfig.getJmsQueueMemoryUsageLimit();
						config.setJmsQueueMemoryUsageLimit(jmsQueueMemoryUsageLimit);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jmsQueueMemoryUsageLimit));
						configDelegator.setProperty(serverInfo.getKey(), jmsQueueMemoryUsageLimit);
					}
					break;
				case 631:
					{
						int asyncMessageThreadPoolSize = modifiedConfig.getAsyncMessageThreadPoolSize();
						config.setAsyncMessageThreadPoolSize(asyncMessageThreadPoolSize);
						configDelegator.setProperty(serverInfo.getKey(), asyncMessageThreadPoolSize);
					}
					break;
				case 632:
					{
						int asyncMessageQueueSize = modifiedConfig.getEmailMaxAttchmentSize();
						config.setAsyncMessageQueueSize(asyncMessageQueueSize);
						configDelegator.setProperty(serverInfo.getKey(), asyncMessageQueueSize);
					}
					break;
				case 633:
					{
						boolean upgradeMode = modifiedConfig.isUpgradeMode();
						config.setUpgradeMode(upgradeMode);
						configDelegator.setProperty(serverInfo.getKey(), upgradeMode);
					}
					break;
				case 634:
					{
						long dbBackupTimestamp = modifiedConfig.getUpgradeDbBackupTime();
						config.setUpgradeDbBackupTime(dbBackupTimestamp);
						configDelegator.setProperty(serverInfo.getKey(), dbBackupTimestamp);
					}
					break;
				case 635:
					{
						String upgradeNotificationText = modifiedConfig.getUpgradeNotificationText();
						config.setUpgradeNotificationText(upgradeNotificationText);
						configDelegator.setProperty(serverInfo.getKey(), upgradeNotificationText);
					}
					break;
				case 636:
					{
						int throttleIntervalInSec = modifiedConfig.getThrottleInterval();
						config.setThrottleInterval(throttleIntervalInSec);
						configDelegator.setProperty(serverInfo.getKey(), throttleIntervalInSec);
					}
					break;
				case 637:
					{
						boolean disableUpgradeDBTransactionLock = modifiedConfig.isDisableUpgradeDBTransactionLock();
						config.setDisableUpgradeDBTransactionLock(disableUpgradeDBTransactionLock);
						configDelegator.setProperty(serverInfo.getKey(), disableUpgradeDBTransactionLock);
					}
					break;
				case 638:
					{
						int httpClientMaxTotalConnections = modifiedConfig.getHttpClientMaxTotalConnections();
						config.setHttpClientMaxTotalConnections(httpClientMaxTotalConnections);
						configDelegator.setProperty(serverInfo.getKey(), httpClientMaxTotalConnections);
					}
					break;
				case 639:
					{
						int httpClientMaxTotalConnectionsPerRoute = modifiedConfig.getHttpClientMaxTotalConnectionsPerRoute();
						config.setHttpClientMaxTotalConnectionsPerRoute(httpClientMaxTotalConnectionsPerRoute);
						configDelegator.setProperty(serverInfo.getKey(), httpClientMaxTotalConnectionsPerRoute);
					}
					break;
				case 640:
					{
						Map<String, Set<String>> dataLoadTenantsByServer = modifiedConfig.getDataLoadTenantsByServer();
						config.setDataLoadTenantsByServer(dataLoadTenantsByServer);
						// The map gets the default serialization.
						String dataLoadTenantsByServerString = DataLoadTenantsByServerType.serialize(dataLoadTenantsByServer);
						updateConfigurationMapItem(serverInfo, new ValueImpl(dataLoadTenantsByServerString));
						// The delegator gets a second serialization built with a space as the
						// separator. This is the same two-format pattern as the RPC queues case.
						dataLoadTenantsByServerString = DataLoadTenantsByServerType.serialize(dataLoadTenantsByServer, ' ');
						configDelegator.setProperty(serverInfo.getKey(), dataLoadTenantsByServerString);
					}
					break;
				case 641:
					{
						boolean enableMessagePersistence = modifiedConfig.isEnableMessagePersistence();
						config.setEnableMessagePersistence(enableMessagePersistence);
						configDelegator.setProperty(serverInfo.getKey(), enableMessagePersistence);
					}
					break;
				case 642:
					{
						int persistenceMessageRetryInterval = modifiedConfig.getPersistenceMessageRetryInterval();
						config.setPersistenceMessageRetryInterval(persistenceMessageRetryInterval);
						configDelegator.setProperty(serverInfo.getKey(), persistenceMessageRetryInterval);
					}
					break;
				case 643:
					{
						int persistenceMessageProcessThresholdMinutes = modifiedConfig.getPersistenceMessagePendingThresholdMinutes();
						config.setPersistenceMessagePendingThresholdMinutes(persistenceMessageProcessThresholdMinutes);
						configDelegator.setProperty(serverInfo.getKey(), persistenceMessageProcessThresholdMinutes);
					}
					break;
				case 644:
					{
						boolean importAppVersionInPlace = modifiedConfig.isImportAppVersionInPlace();
						config.setImportAppVersionInPlace(importAppVersionInPlace);
						configDelegator.setProperty(serverInfo.getKey(), importAppVersionInPlace);
					}
					break;
				case 645:
					{
						boolean compareDefinitionOnImport = modifiedConfig.isCompareDefinitionOnImport();
						config.setCompareDefinitionOnImport(compareDefinitionOnImport);
						configDelegator.setProperty(serverInfo.getKey(), compareDefinitionOnImport);
					}
					break;
				case 646:
					{
						String configValue = modifiedConfig.getPreferredUserLocale() ;
						config.setPreferredUserLocale(configValue);
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 647:
					{
						String npsSurveyBaseURL = modifiedConfig.getNpsSurveyBaseURL();
						config.setNpsSurveyBaseURL(npsSurveyBaseURL);
						configDelegator.setProperty(serverInfo.getKey(), npsSurveyBaseURL);
					}
					break;
				case 648:
					{
						String errorReportingLP = modifiedConfig.getErrorReportingLP();
						config.setErrorReportingLP(errorReportingLP);
						configDelegator.setProperty(serverInfo.getKey(), errorReportingLP);
					}
					break;
				case 649:
					{
						String errorReportingDR = modifiedConfig.getErrorReportingDR();
						config.setErrorReportingDR(errorReportingDR);
						configDelegator.setProperty(serverInfo.getKey(), errorReportingDR);
					}
					break;
				case 650:
					{
						boolean trustInsecureConnection = modifiedConfig.isInsecureConnectionTrusted();
						config.setTrustInsecureConnection(trustInsecureConnection);
						configDelegator.setProperty(serverInfo.getKey(), trustInsecureConnection);
					}
					break;
				case 659:
					{
						int processDataArchivalInterval = modifiedConfig.getProcessDataArchivalInterval();
						config.setProcessDataArchivalInterval(processDataArchivalInterval);
						configDelegator.setProperty(serverInfo.getKey(), processDataArchivalInterval);
					}
					break;
				case 660:
					{
						boolean enableProcessDataCleanup = modifiedConfig.isEnableProcessDataCleanup();
						config.setEnableProcessDataCleanup(enableProcessDataCleanup);
						configDelegator.setProperty(serverInfo.getKey(), enableProcessDataCleanup);
					}
					break;
				case 661:
					{
						String processDataCleanupFrom = modifiedConfig.getProcessDataCleanupFrom();
						config.setProcessDataCleanupFrom(processDataCleanupFrom);
						configDelegator.setProperty(serverInfo.getKey(), processDataCleanupFrom);
					}
					break;
				case 662:
					{
						int processDataCleanupChunkSize = modifiedConfig.getProcessDataCleanupChunkSize();
						config.setProcessDataCleanupChunkSize(processDataCleanupChunkSize);
						configDelegator.setProperty(serverInfo.getKey(), processDataCleanupChunkSize);
					}
					break;
				case 663:
					{
						int maxFileSizeToPushToChatClient = modifiedConfig.getMaxFileSizetoPushToChatClient();
						config.setMaxFileSizetoPushToChatClient(maxFileSizeToPushToChatClient);
						configDelegator.setProperty(serverInfo.getKey(), maxFileSizeToPushToChatClient);
					}
					break;
				case 664:
					{
						int rlsImplementation = modifiedConfig.getRlsImplementation();
						config.setRlsImplementation(rlsImplementation);
						configDelegator.setProperty(serverInfo.getKey(), rlsImplementation);
					}
					break;
				case 665:
					{
						String satToolHostname = modifiedConfig.getSatToolHostname();
						config.setSatToolHostname(satToolHostname);
						configDelegator.setProperty(serverInfo.getKey(), satToolHostname);
					}
					break;
				case 666:
					{
						String installNameSpace = modifiedConfig.getInstallNameSpace();
						config.setInstallNameSpace(installNameSpace);
						configDelegator.setProperty(serverInfo.getKey(), installNameSpace);
					}
					break;
				case 667:
					{
						String oAuthURL = modifiedConfig.getOAuthURL();
						config.setOAuthURL(oAuthURL);
						configDelegator.setProperty(serverInfo.getKey(), oAuthURL);
					}
					break;
				case 668:
					{
						String oAuthClientId = modifiedConfig.getOAuthClientId();
						config.setOAuthClientId(oAuthClientId);
						configDelegator.setProperty(serverInfo.getKey(), oAuthClientId);
					}
					break;
				case 669:
					{
						String oAuthClientSecret = modifiedConfig.getOAuthClientSecret();
						config.setOAuthClientSecret(oAuthClientSecret);
						configDelegator.setProperty(serverInfo.getKey(), oAuthClientSecret);
					}
					break;
				case 671:
					{
						boolean enableRegexUserSearch = modifiedConfig.isEnableRegexUserSearch();
						config.setEnableRegexUserSearch(enableRegexUserSearch);
						configDelegator.setProperty(serverInfo.getKey(), enableRegexUserSearch);
					}
					break;
				case 674:
					{
						boolean configValue = modifiedConfig.isExecuteWindowCloseUndisplayActivelinks() ;
						config.setExecuteWindowCloseUndisplayActivelinks(configValue);
						// The map gets "true" or "false" as text. No delegator property is set.
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(configValue)));
					}
					break;
				case 675:
					{
						boolean ignoreDSTHandling = modifiedConfig.isIgnoreDSTHandling();
						config.setIgnoreDSTHandling(ignoreDSTHandling);
						// This key updates only the cached config and the map item. No delegator
						// property is set.
						updateConfigurationMapItem(serverInfo, new ValueImpl(ignoreDSTHandling));
					}
					break;
				case 676:
					{
						String ruleExceptionList = modifiedConfig.getRuleExceptionListString();
						// The submitted text is passed through buildFinalRuleExceptionList before
						// it is stored, so the cached value may differ from what was submitted.
						String finalRuleExceptionList = buildFinalRuleExceptionList(ruleExceptionList);
						config.setRuleExceptionListString(finalRuleExceptionList);
						// The map item is read back from the cached config, so it gets the
						// processed list rather than the raw input. No delegator property is set.
						updateConfigurationMapItem(serverInfo, new ValueImpl(config.getRuleExceptionListString()));
					}
					break;
				case 677:
					{
						boolean useOldGetListGroup = modifiedConfig.isUseOldGetListGroup();
						config.setUseOldGetListGroup(useOldGetListGroup);
						updateConfigurationMapItem(serverInfo, new ValueImpl(useOldGetListGroup));
					}
					break;
				case 679:
					{
						String serverWebPath = modifiedConfig.getServerWebPath();
						config.setNotifyWebPath(serverWebPath);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(serverWebPath));
						configDelegator.setProperty(serverInfo.getKey(), serverWebPath);
					}
					break;
				case 683:
					{
						String smartAppUpgradeIdentifier = modifiedConfig.getSmartAppUpgradeIdentifier();
						config.setSmartAppUpgradeIdentifier(smartAppUpgradeIdentifier);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(smartAppUpgradeIdentifier));
						configDelegator.setProperty(serverInfo.getKey(), smartAppUpgradeIdentifier);
					}
					break;
				// A changed key with no case here changes nothing, but it has already made the
				// method return true.
				default:
					break;
			}
		}
		// True means only that at least one key was present in the change set.
		return needToPersistChanges;
	}
}
