package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.rpc.RpcQueueByClientType;
import com.zaldetra.arsys.domain.rpc.impl.RPCQueueInfoImpl;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.dataload.impl.DataLoadTenantsByServerType;
import com.zaldetra.arsys.server.domain.util.ConfigurationUtil;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import java.util.Map;
import java.util.Set;
import org.springframework.util.StringUtils;

/**
 * Turns one ServerInfo setting into a CommonConfiguration that carries only that field. It also
 * builds a ServerInfoMap holding the value in the form it is recorded, and a re-login flag. All
 * three go to createConfigurationInfo.
 */
public class CommonConfigurationHelper extends ConfigurationHelper {
    private final ControlDAO controlDAO;
    /**
     * Indexed by ServerInfo ordinal in convert. A key whose table entry matches no case below
     * falls to the default branch.
     */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

    // Converts a server setting into its typed configuration value and records the change.
    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo key, Value value) throws ARException {
        // A fresh configuration per call. Only the one field belonging to key is ever set on it.
        CommonConfiguration commonConfiguration = new CommonConfiguration();
        String stringValue;
        // Receives at most one entry, for key. It stays empty when the key is unhandled or a
        // boolean validator below returns false.
        ServerInfoMap serverInfoMap = new ServerInfoMap();
        // Starts false and is raised only by the cases that handle these settings: TCP port,
        // selector threads, broker port and inactivity settings, JMX port and SSL, JMS queue
        // memory limit, multiple servers, shared library and CMDB paths, SSL key and trust stores,
        // and object cache form count. Only one case runs per call, so the cases that assign false
        // leave it as it started.
        boolean reLogin = false;
        // case labels are positions in the ServerInfo switch table
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[key.ordinal()]) {
            // Lower bound 1 with no upper bound passed. The validated result, not the raw input,
            // is what gets stored and recorded.
            case 40:
                int entriesChunkSize = getServerInfoInt(key, value);
                entriesChunkSize = validateServerInfoInt(key, entriesChunkSize, 1, null, 0);
                commonConfiguration.setEntriesChunkSize(entriesChunkSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(entriesChunkSize)));
                break;

            // Lower bound 10000, no upper bound passed; the validated result is stored.
            case 39:
                int entriesChunkThreshold = getServerInfoInt(key, value);
                entriesChunkThreshold = validateServerInfoInt(key, entriesChunkThreshold, 10000, null, 0);
                commonConfiguration.setEntriesChunkThreshold(entriesChunkThreshold);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(entriesChunkThreshold)));
                break;

            // Lower bound 0, so zero is accepted; no upper bound passed.
            case 37:
                int maxEntries = getServerInfoInt(key, value);
                maxEntries = validateServerInfoInt(key, maxEntries, 0, null, 0);
                commonConfiguration.setServerMaxEntries(maxEntries);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(maxEntries)));
                break;

            // Lower bound 1, no upper bound passed.
            case 38:
                int queryPageSize = getServerInfoInt(key, value);
                queryPageSize = validateServerInfoInt(key, queryPageSize, 1, null, 0);
                // Accepted range is 0 through 2.
                commonConfiguration.setServerMaxEntries(queryPageSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(queryPageSize)));
                break;

            case 27:
                boolean unqualifiedQueries = getServerInfoBoolean(key, value);
                commonConfiguration.setUnqualifiedQueries(unqualifiedQueries);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(unqualifiedQueries)));
                break;

            case 60:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSuppressWarningListFromString(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Range 0 to 0xFFFF (65535), the whole range a TCP port number can take. A change
            // raises reLogin.
            case 63:
                int saveLogin = getServerInfoInt(key, value);
                saveLogin = validateServerInfoInt(key, saveLogin, 0, 2, 263);
                commonConfiguration.setSaveLogin(saveLogin);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(saveLogin)));
                break;

            case 97:
                boolean sortByEntryId = getServerInfoBoolean(key, value);
                commonConfiguration.setDefaultSortByEntryID(sortByEntryId);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(sortByEntryId)));
                break;

            case 118:
                boolean clusteredIndex = getServerInfoBoolean(key, value);
                commonConfiguration.setClusteredIndex(clusteredIndex);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(clusteredIndex)));
                break;

            case 79:
                int tcpPort = getServerInfoInt(key, value);
                tcpPort = validateServerInfoInt(key, tcpPort, 0,
                        0xFFFF, 8202);
                commonConfiguration.setTcpPort(tcpPort);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(tcpPort)));
                reLogin = true;
                break;

            // Accepted range is 0 through 19.
            case 145:
                int minApiVersion = getServerInfoInt(key, value);
                minApiVersion = validateServerInfoInt(key, minApiVersion, 0,
                        19, 0);
                commonConfiguration.setMinAPIVersion(minApiVersion);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(minApiVersion)));
                break;


            case 165:
                int prefPriority = getServerInfoInt(key, value);
                prefPriority = validateServerInfoInt(key, prefPriority, 0, null, 0);
                commonConfiguration.setPreferencePriority(prefPriority);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(prefPriority)));
                break;


            // Accepted range is 100 through 9999.
            case 217:
                int cutoff = getServerInfoInt(key, value);
                cutoff = validateServerInfoInt(key, cutoff, 100, 9999, 1);
                commonConfiguration.setTwoDigitYearCutoff(cutoff);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(cutoff)));
                break;


            // Accepted range is 1 through 3.
            case 254:
                int prefServerOption = getServerInfoInt(key, value);
                prefServerOption = validateServerInfoInt(key, prefServerOption, 1, 3, 490);
                commonConfiguration.setPreferenceServerOption(prefServerOption);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(prefServerOption)));
                break;


            case 141:
                boolean useEnumFieldRecompute = getServerInfoBoolean(key, value);
                commonConfiguration.setUseEnumFieldRecompute(useEnumFieldRecompute);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(useEnumFieldRecompute)));
                break;


            case 104:
                boolean portmapper = getServerInfoBoolean(key, value);
                commonConfiguration.setRegPortMapper(portmapper);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(portmapper)));
                break;


            // No range check; any int getServerInfoInt returns is stored.
            case 256:
                int exceptionOption = getServerInfoInt(key, value);
                commonConfiguration.setExceptionOption(exceptionOption);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(exceptionOption)));
                break;


            // Accepted range is 0 through 4.
            case 305:
                int minCmdbVersion = getServerInfoInt(key, value);
                minCmdbVersion = validateServerInfoInt(key, minCmdbVersion, 0, 4, 0);
                commonConfiguration.setMinCMDBAPIVersion(minCmdbVersion);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(minCmdbVersion)));
                break;


            case 169:
                boolean isLocalized = getServerInfoBoolean(key, value);
                commonConfiguration.setLocalized(isLocalized);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(isLocalized)));
                break;

            case 170:
                boolean isFieldValueLocalized = getServerInfoBoolean(key, value);
                commonConfiguration.setFieldValueLocalized(isFieldValueLocalized);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(isFieldValueLocalized)));
                break;

            case 171:
                stringValue = getServerInfoChar(key, value);
                Set<ServerEventType> serverEvents = ConfigurationUtil.parseServerInfoValueOfRecordServerEvent(stringValue);
                commonConfiguration.setServerEventsConfig(serverEvents);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 312:
                String reLogDir = getServerInfoChar(key, value);
                commonConfiguration.setReLogDir(reLogDir);
                serverInfoMap.put(key, new ValueImpl(reLogDir));
                reLogin = false;
                break;


            // Accepted range is 0 through 1, so only two values pass.
            case 391:
                int reqFieldLocation = getServerInfoInt(key, value);
                reqFieldLocation = validateServerInfoInt(key, reqFieldLocation, 0, 1, 0);
                commonConfiguration.setReqFieldIdentifierLocation(reqFieldLocation);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(reqFieldLocation)));
                break;


            case 394:
                int overlayMode = getServerInfoInt(key, value);
                commonConfiguration.setOverlayMode(overlayMode);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(overlayMode)));
                break;


            case 402:
                int messagesDisplayed = getServerInfoInt(key, value);
                commonConfiguration.setSystemMessagesDisplayed(messagesDisplayed);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(messagesDisplayed)));
                break;


            case 250:
                boolean nonBlockingIO = getServerInfoBoolean(key, value);
                commonConfiguration.setRpcNonBlockingIO(nonBlockingIO);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(nonBlockingIO)));
                break;

            case 251:
                int sysLoggingOpt = getServerInfoInt(key, value);
                sysLoggingOpt = validateServerInfoInt(key, sysLoggingOpt, 0, null, 0);
                commonConfiguration.setSystemLoggingOptionsMask(sysLoggingOpt);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(sysLoggingOpt)));
                break;


            // No range check before storing. A change raises reLogin.
            case 410:
                int numSelectorThreads = getServerInfoInt(key, value);
                commonConfiguration.setNumSelectorThreads(numSelectorThreads);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(numSelectorThreads)));
                reLogin = true;
                break;


            // No range check before storing. A change raises reLogin, as for the TCP port.
            case 411:
                int messageBrokerPort = getServerInfoInt(key, value);
                commonConfiguration.setMessageBrokerPort(messageBrokerPort);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(messageBrokerPort)));
                reLogin = true;
                break;


            case 417:
                int brokerSendFailedNoSpaceAfterTimeout = getServerInfoInt(key, value);
                commonConfiguration.setBrokerSendFailedNoSpaceAfterTimeout(brokerSendFailedNoSpaceAfterTimeout);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(brokerSendFailedNoSpaceAfterTimeout)));
                break;


            case 415:
                int brokerMaxTempStorage = getServerInfoInt(key, value);
                commonConfiguration.setBrokerMaxTempStorage(brokerMaxTempStorage);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(brokerMaxTempStorage)));
                break;


            case 414:
                int brokerMaxMemoryUsage = getServerInfoInt(key, value);
                commonConfiguration.setBrokerMaxMemoryUsage(brokerMaxMemoryUsage);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(brokerMaxMemoryUsage)));
                break;


            case 413:
                int maxInactivityDuration = getServerInfoInt(key, value);
                commonConfiguration.setBrokerMaxInactivityDuration(maxInactivityDuration);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(maxInactivityDuration)));
                reLogin = true;
                break;


            case 412:
                int maxInactivityDurationIniDelay = getServerInfoInt(key, value);
                commonConfiguration.setBrokerMaxInactivityDurationIniDelay(maxInactivityDurationIniDelay);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(maxInactivityDurationIniDelay)));
                reLogin = true;
                break;


            // No range check before storing. A change raises reLogin.
            case 419:
                int jmxPort = getServerInfoInt(key, value);
                commonConfiguration.setJMXPort(jmxPort);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(jmxPort)));
                reLogin = true;
                break;


            case 427:
                int apiRecordingInterval = getServerInfoInt(key, value);
                commonConfiguration.setApiRecordingUpdateInterval(apiRecordingInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(apiRecordingInterval)));
                break;

            case 431:
                int serviceRecordingInterval = getServerInfoInt(key, value);
                commonConfiguration.setServiceRecordingUpdateInterval(serviceRecordingInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(serviceRecordingInterval)));
                break;

            // Parsed into a map and serialized again, so the recorded text is whatever
            // RpcQueueByClientType.serialize produces from the parsed map rather than the raw
            // input.
            case 498:
                stringValue = getServerInfoChar(key, value);
                Map<Integer, Integer> queueByClient = RpcQueueByClientType.fromString(stringValue);
                commonConfiguration.setRpcQueueByClientType(queueByClient);
                stringValue = RpcQueueByClientType.serialize(queueByClient);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 499:
                stringValue = getServerInfoChar(key, value);
                Map<String, Integer> formActionRestriction = FormActionRestrictionHelper.fromString(stringValue);
                commonConfiguration.setFormActionRestriction(formActionRestriction);
                FormActionRestrictionHelper.serialize(formActionRestriction);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Accepted range is 0 through 3.
            case 502:
                int operatingMode = getServerInfoInt(key, value);
                operatingMode = validateServerInfoInt(key, operatingMode, 0, 3, 8852);
                commonConfiguration.setOperatingMode(operatingMode);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(operatingMode)));
                break;

            case 503:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setOperatingModeBackup(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 507:
                int rxMaxAllowedPageSize = getServerInfoInt(key, value);
                commonConfiguration.setRxMaxAllowedPageSize(rxMaxAllowedPageSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(rxMaxAllowedPageSize)));
                break;

            // The DAO write comes before the in-memory setter. If it throws, the configuration is
            // not updated and no ConfigurationInfo is returned for this call.
            case 514:
                stringValue = getServerInfoChar(key, value);
                controlDAO.setUpgradeStatus(stringValue);
                commonConfiguration.setUpgradeStatus(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The recorded value comes from the parsed status object, so the map holds the
            // status's own string form rather than the raw input.
            case 515:
                ZDTAppsUpgradeStatus appsUpgradeStatus = ZDTAppsUpgradeStatus.getStatus(getServerInfoChar(key, value, null));
                commonConfiguration.setAppsUpgradeStatus(appsUpgradeStatus);
                serverInfoMap.put(key, new ValueImpl(appsUpgradeStatus.getStatus()));
                break;

            // When validateMaxConnections returns false, neither the configuration nor the map is
            // changed, and no error comes from this method. On success the map holds an integer
            // Value, not the decimal string most numeric cases record.
            case 516:
                int jmsMaxConnections = getServerInfoInt(key, value);
                if (validateMaxConnections(jmsMaxConnections)) {
                    commonConfiguration.setJmsMaxConnection(jmsMaxConnections);
                    serverInfoMap.put(key, new ValueImpl(jmsMaxConnections));
                }
                break;

            // Same pattern as the max-connections case: a false result from the validator leaves
            // both the configuration and the map untouched.
            case 517:
                int jmsMaxSessionsPerConnection = getServerInfoInt(key, value);
                if (validateMaxSessionsPerConnection(jmsMaxSessionsPerConnection)) {
                    commonConfiguration.setJmsMaxActiveSessionsPerConnection(jmsMaxSessionsPerConnection);
                    serverInfoMap.put(key, new ValueImpl(jmsMaxSessionsPerConnection));
                }
                break;

            case 518:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCognitiveServiceUserName(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The configuration keeps both the decrypted password and its encrypted form. Only the
            // encrypted form is put into the recorded map, so the map never holds the decrypted
            // text.
            case 519:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCognitiveServiceUserPassword(getServerInfoPasswordDecrypted(key, stringValue));
                stringValue = getServerInfoPasswordEncrypted(key, stringValue);
                commonConfiguration.setEncryptedCognitiveServiceUserPassword(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 520:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCognitiveServiceUrl(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The value returned by validateConfidenceThreshold, not the raw input, is stored and
            // recorded.
            case 523:
                double confidenceThreshold = getServerInfoDouble(key, value);
                confidenceThreshold = validateConfidenceThreshold(confidenceThreshold);
                commonConfiguration.setConfidenceThreshold(confidenceThreshold);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(confidenceThreshold)));
                break;

            // A false result from the thread-count validator leaves both the configuration and the
            // map untouched.
            case 521:
                int numberOfTrainingDataGeneratorThreads = getServerInfoInt(key, value);
                if (validateTrainingDataGeneratorThreadsCount(numberOfTrainingDataGeneratorThreads)) {
                    commonConfiguration.setCognitiveServiceTrainingDataGeneratorThreads(numberOfTrainingDataGeneratorThreads);
                    serverInfoMap.put(key, new ValueImpl(numberOfTrainingDataGeneratorThreads));
                }
                break;

            case 522:
                boolean isCognitiveServiceEnabled = getServerInfoBoolean(key, value);
                commonConfiguration.setCognitiveServiceEnabled(isCognitiveServiceEnabled);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(isCognitiveServiceEnabled)));
                break;

            // A false result from validateRollbackTimeoutInterval leaves both the configuration
            // and the map untouched.
            case 536:
                int rollbackTimeoutInterval = getServerInfoInt(key, value);
                if (validateRollbackTimeoutInterval(rollbackTimeoutInterval)) {
                    commonConfiguration.setRollbackTimeoutInterval(rollbackTimeoutInterval);
                    serverInfoMap.put(key, new ValueImpl(rollbackTimeoutInterval));
                }
                break;

            // A false result from validateZDTMaxWaitHour leaves both the configuration and the map
            // untouched.
            case 524:
                int zdtUpgradeMaxWaitHour = getServerInfoInt(key, value);
                if (validateZDTMaxWaitHour(zdtUpgradeMaxWaitHour)) {
                    commonConfiguration.setZdtUpgradeMaxWaitHour(zdtUpgradeMaxWaitHour);
                    serverInfoMap.put(key, new ValueImpl(zdtUpgradeMaxWaitHour));
                }
                break;

            case 525:
                int jettyPort = getServerInfoInt(key, value);
                commonConfiguration.setJettyPort(jettyPort);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(jettyPort)));
                break;

            case 532:
                long maxGetLogFileSize = getServerInfoLong(key, value);
                commonConfiguration.setMaxGetLogFileSize(maxGetLogFileSize);
                serverInfoMap.put(key, new ValueImpl(maxGetLogFileSize));
                break;

            case 390:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setReqFieldIdentifier(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Accepted range is 1 through 10000.
            case 537:
                int serverTempTableThreshold = getServerInfoInt(key, value);
                serverTempTableThreshold = validateServerInfoInt(key, serverTempTableThreshold, 1, 10000, 0);
                commonConfiguration.setServerTempTableThreshold(serverTempTableThreshold);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(serverTempTableThreshold)));
                break;

            // Accepted range is 1 through 10000, the same as the server temp-table threshold.
            case 538:
                int rlsSubqueryTempTableThreshold = getServerInfoInt(key, value);
                rlsSubqueryTempTableThreshold = validateServerInfoInt(key, rlsSubqueryTempTableThreshold, 1, 10000, 0);
                commonConfiguration.setRlsSubqueryTempTableThreshold(rlsSubqueryTempTableThreshold);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(rlsSubqueryTempTableThreshold)));
                break;

            case 6:
                boolean whatfixDisabled = getServerInfoBoolean(key, value);
                commonConfiguration.setWhatfixDisabled(whatfixDisabled);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(whatfixDisabled)));
                break;

            case 539:
                boolean customDbFunctionValidation = getServerInfoBoolean(key, value);
                commonConfiguration.setCustomDbFunctionValidation(customDbFunctionValidation);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(customDbFunctionValidation)));
                reLogin = false;
                break;

            case 540:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setArJdbcScriptExecutionStatus(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = false;
                break;

            case 541:
                boolean calculateObjectCacheStats = getServerInfoBoolean(key, value);
                commonConfiguration.setCalculateObjectCacheStats(calculateObjectCacheStats);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(calculateObjectCacheStats)));
                reLogin = false;
                break;

            // Validation runs before the setter. If the validator throws, nothing has been stored
            // and no ConfigurationInfo is returned.
            case 543:
                stringValue = getServerInfoChar(key, value);
                validateCrossOriginAllowOriginHeaderValue(stringValue);
                commonConfiguration.setCorsAccessControlAllowOrigin(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Recorded as a boolean Value rather than the "true"/"false" string most boolean cases
            // here produce.
            case 544:
                boolean corsAccessControlAllowCredentials = getServerInfoBoolean(key, value);
                commonConfiguration.setCorsAccessControlAllowCredentials(corsAccessControlAllowCredentials);
                serverInfoMap.put(key, new ValueImpl(corsAccessControlAllowCredentials));
                break;

            // Validated before it is stored, as in the allow-origin case.
            case 545:
                stringValue = getServerInfoChar(key, value);
                validateCrossOriginAllowMethodsHeaderValue(stringValue);
                commonConfiguration.setCorsAccessControlAllowMethods(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Shares its validator with the expose-headers case below; only the second argument
            // differs. It runs before the setter, as in the allow-origin case.
            case 546:
                stringValue = getServerInfoChar(key, value);
                validateCrossOriginAllowAndExposeHeadersHeaderValue(stringValue, 8522);
                commonConfiguration.setCorsAccessControlAllowHeaders(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Same shared validator as the allow-headers case, called with a different second
            // argument.
            case 547:
                stringValue = getServerInfoChar(key, value);
                validateCrossOriginAllowAndExposeHeadersHeaderValue(stringValue, 8523);
                commonConfiguration.setCorsAccessControlExposeHeaders(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Parsed and serialized again with this class's own helpers. The recorded text is the
            // serialized map, not the raw input.
            case 559:
                stringValue = getServerInfoChar(key, value);
                Map<Integer, Integer> numEscalationThreadByPool = fromNumEscalationString(stringValue);
                commonConfiguration.setNumEscalationThreads(numEscalationThreadByPool);
                stringValue = serializeNumEscalationThread(numEscalationThreadByPool);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 551:
                boolean escalationPushActionCreateTimePerEntry = getServerInfoBoolean(key, value);
                commonConfiguration.setEscalationPushActionCreateTimePerEntry(escalationPushActionCreateTimePerEntry);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(escalationPushActionCreateTimePerEntry)));
                break;

            case 552:
                boolean enforceAppsZDTUpgrade = getServerInfoBoolean(key, value);
                commonConfiguration.setEnforceAppsZDTUpgrade(enforceAppsZDTUpgrade);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enforceAppsZDTUpgrade)));
                break;

            case 553:
                int appsZDTMaxServerRestartWaitInterval = getServerInfoInt(key, value);
                commonConfiguration.setAppsZDTMaxServerRestartWaitInterval(appsZDTMaxServerRestartWaitInterval);
                serverInfoMap.put(key, new ValueImpl(appsZDTMaxServerRestartWaitInterval));
                break;

            case 555:
                int webhookCallbackRetryInterval = getServerInfoInt(key, value);
                commonConfiguration.setWebhookCallbackRetryInterval(webhookCallbackRetryInterval);
                serverInfoMap.put(key, new ValueImpl(webhookCallbackRetryInterval));
                break;

            case 556:
                int webhookCallbackMaxRetries = getServerInfoInt(key, value);
                commonConfiguration.setWebhookCallbackMaxRetries(webhookCallbackMaxRetries);
                serverInfoMap.put(key, new ValueImpl(webhookCallbackMaxRetries));
                break;

            case 557:
                int webhookWorkerThreadCount = getServerInfoInt(key, value);
                commonConfiguration.setWebhookWorkerThreadCount(webhookWorkerThreadCount);
                serverInfoMap.put(key, new ValueImpl(webhookWorkerThreadCount));
                break;

            case 558:
                boolean enableMaintenanceWindow = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableMaintenanceWindow(enableMaintenanceWindow);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableMaintenanceWindow)));
                break;

            case 560:
                int webhookPendingPollingInterval = getServerInfoInt(key, value);
                commonConfiguration.setWebhookPendingPollingInterval(webhookPendingPollingInterval);
                serverInfoMap.put(key, new ValueImpl(webhookPendingPollingInterval));
                break;

            case 561:
                int outboundHttpClientReadTimeout = getServerInfoInt(key, value);
                commonConfiguration.setOutboundHttpClientReadTimeout(outboundHttpClientReadTimeout);
                serverInfoMap.put(key, new ValueImpl(outboundHttpClientReadTimeout));
                break;

            case 562:
                boolean enableProgressiveViews = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableProgressiveViews(enableProgressiveViews);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableProgressiveViews)));
                break;

            case 563:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCorsAllowOriginValidationRegex(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 564:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCorsAllowAndExposeHeaderValidationRegex(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 565:
                boolean allowSemiColonInLoginName = getServerInfoBoolean(key, value);
                commonConfiguration.setAllowSemiColonInLoginName(allowSemiColonInLoginName);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(allowSemiColonInLoginName)));
                break;

            case 566:
                int rlsAutodiscoveryTimeoutInterval = getServerInfoInt(key, value);
                commonConfiguration.setRlsAutoDiscoveryThreshold(rlsAutodiscoveryTimeoutInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(rlsAutodiscoveryTimeoutInterval)));
                break;

            case 567:
                boolean filterSetValidatesLimits = getServerInfoBoolean(key, value);
                commonConfiguration.setFilterSetValidatesLimits(filterSetValidatesLimits);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(filterSetValidatesLimits)));
                break;
            // Accepted range is 0 through 2.
            case 629:
                int processHistoryLevel = getServerInfoInt(key, value);
                processHistoryLevel = validateServerInfoInt(key, processHistoryLevel, 0, 2, 6731);
                commonConfiguration.setProcessHistoryLevel(processHistoryLevel);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(processHistoryLevel)));
                break;
            // getServerInfoInt yields an int that is widened to long here. This path can therefore
            // set no limit above 2,147,483,647 even though the setter takes a long. Raises
            // reLogin.
            case 630:
                long jmsQueueMemoryUsageLimit = getServerInfoInt(key, value);
                commonConfiguration.setJmsQueueMemoryUsageLimit(jmsQueueMemoryUsageLimit);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(jmsQueueMemoryUsageLimit)));
                reLogin=true;
                break;


            case 631:
                int asyncMessageHandlerThreadPoolSize = getServerInfoInt(key, value);
                commonConfiguration.setAsyncMessageThreadPoolSize(asyncMessageHandlerThreadPoolSize);
                serverInfoMap.put(key, new ValueImpl(asyncMessageHandlerThreadPoolSize));
                break;

            case 632:
                int asyncMessageHandlerQueueSize = getServerInfoInt(key, value);
                commonConfiguration.setAsyncMessageQueueSize(asyncMessageHandlerQueueSize);
                serverInfoMap.put(key, new ValueImpl(asyncMessageHandlerQueueSize));
                break;

            // Recorded as a boolean Value, not as its String.valueOf text.
            case 633:
                boolean upgradeMode = getServerInfoBoolean(key, value);
                commonConfiguration.setUpgradeMode(upgradeMode);
                serverInfoMap.put(key, new ValueImpl(upgradeMode));
                break;

            // Widened from int, so this path cannot supply more than 2,147,483,647. A zero is
            // replaced with the current time in epoch seconds, so the stored value is never zero.
            // Example: 1,234,567,890,123 ms / 1000 gives 1,234,567,890 s.
            case 634:
                long dbBackupTimestamp = getServerInfoInt(key,value);
                if(dbBackupTimestamp==0)
                    dbBackupTimestamp=System.currentTimeMillis()/1000;

                commonConfiguration.setUpgradeDbBackupTime(dbBackupTimestamp);
                serverInfoMap.put(key, new ValueImpl(dbBackupTimestamp));
                break;

            case 636:
                int throttleInterval = getServerInfoInt(key, value);
                commonConfiguration.setThrottleInterval(throttleInterval);
                serverInfoMap.put(key,new ValueImpl(throttleInterval));
                break;

            case 638:
                int httpClientMaxTotalConnections = getServerInfoInt(key, value);
                commonConfiguration.setHttpClientMaxTotalConnections(httpClientMaxTotalConnections);
                serverInfoMap.put(key,new ValueImpl(httpClientMaxTotalConnections));
                break;

            case 639:
                int httpClientMaxTotalConnectionsPerRoute = getServerInfoInt(key, value);
                commonConfiguration.setHttpClientMaxTotalConnectionsPerRoute(httpClientMaxTotalConnectionsPerRoute);
                serverInfoMap.put(key,new ValueImpl(httpClientMaxTotalConnectionsPerRoute));
                break;

            case 650:
                boolean trustInsecureConnectionValue = getServerInfoBoolean(key, value);
                commonConfiguration.setTrustInsecureConnection(trustInsecureConnectionValue);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(trustInsecureConnectionValue)));
                break;

            case 659:
                int processDataArchivalInterval = getServerInfoInt(key, value, 90);
                commonConfiguration.setProcessDataArchivalInterval(processDataArchivalInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(processDataArchivalInterval)));
                break;

            case 662:
                int processDataCleanupChunkSize = getServerInfoInt(key, value);
                commonConfiguration.setProcessDataCleanupChunkSize(processDataCleanupChunkSize);
                serverInfoMap.put(key, new ValueImpl(processDataCleanupChunkSize));
                break;

            case 663:
                int maxFileSizeToPushToChatClient = getServerInfoInt(key, value);
                commonConfiguration.setMaxFileSizetoPushToChatClient(maxFileSizeToPushToChatClient);
                serverInfoMap.put(key, new ValueImpl(maxFileSizeToPushToChatClient));
                break;

            // The only case that passes the call context on. Validation happens before the setter,
            // so a rejection that throws stores nothing.
            case 664:
                int rlsImplementation = getServerInfoInt(key, value, 1);
                validateRLSMigrationValue(context, rlsImplementation);
                commonConfiguration.setRlsImplementation(rlsImplementation);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(rlsImplementation)));
                break;

            case 677:
                boolean useOldGetListGroup = getServerInfoBoolean(key, value);
                commonConfiguration.setUseOldGetListGroup(useOldGetListGroup);
                serverInfoMap.put(key, new ValueImpl(Boolean.toString(useOldGetListGroup)));
                break;

            case 495:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setRlsFieldOrderRlsSplit(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 496:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setRlsFieldOrderCombinedLikes(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 568:
                boolean useOldServiceEntryFlow = getServerInfoBoolean(key, value);
                commonConfiguration.setUseOldServiceEntry(useOldServiceEntryFlow);
                serverInfoMap.put(key, new ValueImpl(Boolean.toString(useOldServiceEntryFlow)));
                break;

            case 570:
                boolean useExternalCommandReplaceNewFlow = getServerInfoBoolean(key, value);
                commonConfiguration.setExternalCommandReplaceNewFlow(useExternalCommandReplaceNewFlow);
                serverInfoMap.put(key, new ValueImpl(Boolean.toString(useExternalCommandReplaceNewFlow)));
                break;

            case 572:
                boolean colopsOnAllRows = getServerInfoBoolean(key, value);
                commonConfiguration.setColopsOnAllRows(colopsOnAllRows);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(colopsOnAllRows)));
                break;

            case 649:
                String errorReportingDR = getServerInfoChar(key, value);
                commonConfiguration.setErrorReportingDR(errorReportingDR);
                serverInfoMap.put(key, new ValueImpl(errorReportingDR));
                break;

            case 497:
                String devStudioreconPackingList = getServerInfoChar(key, value);
                commonConfiguration.setDevStudioThreeWayReconPackingList(devStudioreconPackingList);
                serverInfoMap.put(key, new ValueImpl(devStudioreconPackingList));
                break;

            case 665:
                String satToolUrl = getServerInfoChar(key, value);
                commonConfiguration.setSatToolHostname(satToolUrl);
                serverInfoMap.put(key, new ValueImpl(satToolUrl));
                break;

            case 667:
                String oAuthURL = getServerInfoChar(key, value);
                commonConfiguration.setOAuthURL(oAuthURL);
                serverInfoMap.put(key, new ValueImpl(oAuthURL));
                break;

            case 668:
                String oAuthClientId = getServerInfoChar(key, value);
                commonConfiguration.setOAuthClientId(oAuthClientId);
                serverInfoMap.put(key, new ValueImpl(oAuthClientId));
                break;

            case 669:
                String oAuthClientSecret = getServerInfoChar(key, value);
                commonConfiguration.setOAuthClientSecret(oAuthClientSecret);
                serverInfoMap.put(key, new ValueImpl(oAuthClientSecret));
                break;

            case 671:
                boolean enableRegexUserSearch = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableRegexUserSearch(enableRegexUserSearch);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableRegexUserSearch)));
                break;

            case 674:
                boolean executeALOnWindowCloseUndisplay = getServerInfoBoolean(key, value);
                commonConfiguration.setExecuteWindowCloseUndisplayActivelinks(executeALOnWindowCloseUndisplay);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(executeALOnWindowCloseUndisplay)));
                break;

            // The recorded value is read back from the configuration after setting. The map
            // therefore holds whatever the setter keeps, not the built list as returned by
            // buildFinalRuleExceptionList.
            case 676:
                stringValue = getServerInfoChar(key, value);
                String finalRuleExceptionList = buildFinalRuleExceptionList(stringValue);
                commonConfiguration.setRuleExceptionListString(finalRuleExceptionList);
                finalRuleExceptionList = commonConfiguration.getRuleExceptionListString();
                serverInfoMap.put(key, new ValueImpl(finalRuleExceptionList));
                break;

            case 679:
                stringValue = getServerInfoChar(key, value, 255);
                commonConfiguration.setServerWebPath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 188:
                stringValue = getServerInfoChar(key, value, 255);
                commonConfiguration.setDefaultWebPath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 267:
                stringValue = getServerInfoChar(key, value, 255);
                commonConfiguration.setNotifyWebPath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 257:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setErrorListFromString(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            // Round-trips through deserializeRpcQueues and serializeRpcQueues with a space
            // separator. The recorded text is the serialized form of the parsed set, not the raw
            // input.
            case 103:
                stringValue = getServerInfoChar(key, value);
                Set<RPCQueueInfo> queues = RPCQueueInfoImpl.deserializeRpcQueues(stringValue);
                commonConfiguration.setRpcQueues(queues);
                stringValue = RPCQueueInfoImpl.serializeRpcQueues(queues, ' ');
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 105:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setServerName(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 106:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setServerConnectName(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 199:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setIpNameListFromString(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 190:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setDisabledClientListFromString(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 231:
                stringValue = getServerInfoChar(key, value, 254);
                commonConfiguration.setJavaVMOptions(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 234:
                int sstableChunkSize = getServerInfoInt(key, value);
                sstableChunkSize = validateServerInfoInt(key, sstableChunkSize, 0, null, 0);
                commonConfiguration.setSstableChunkSize(sstableChunkSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(sstableChunkSize)));
                break;


            case 197:
                stringValue = getServerInfoChar(key, value, 254);
                commonConfiguration.setInitForm(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 224:
                stringValue = getServerInfoChar(key, value, 254);
                commonConfiguration.setHomepageForm(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 226:
                boolean disableArchive = getServerInfoBoolean(key, value);
                commonConfiguration.setDisableArchive(disableArchive);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(disableArchive)));
                break;


            // validateGuidPrefix's return value replaces the input in both the configuration and
            // the map.
            case 302:
                stringValue = getServerInfoChar(key, value);
                stringValue = validateGuidPrefix(stringValue);
                commonConfiguration.setGuidPrefix(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            // The setter runs before the JSON parse, and the parsed map is not kept. Spring's
            // StringUtils.isEmpty is true for both null and "", so either is stored without being
            // parsed.
            case 268:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setRetrialDurationTimeoutMap(stringValue);
                if (!StringUtils.isEmpty(stringValue))
                    ObjectUtils.deserializeJsonString(stringValue, Map.class);

                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Same order as the retrial-duration case: stored first, then parsed as a JSON map
            // only when non-empty, and the parsed result is discarded.
            case 269:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setBundleDeployControlMap(stringValue);
                if (!StringUtils.isEmpty(stringValue))
                    ObjectUtils.deserializeJsonString(stringValue, Map.class);

                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 270:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setMigrationMode(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Lower bound 120, no upper bound passed.
            case 271:
                int rxTxnTimeout = getServerInfoInt(key, value);
                rxTxnTimeout = validateServerInfoInt(key, rxTxnTimeout, 120, null, 0);
                commonConfiguration.setRxTransactionTimeout(rxTxnTimeout);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(rxTxnTimeout)));
                break;

            case 272:
                boolean disableNonUnicode = getServerInfoBoolean(key, value);
                commonConfiguration.setDisableNonUnicodeClients(disableNonUnicode);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(disableNonUnicode)));
                break;

            // A change raises reLogin.
            case 303:
                boolean multipleServers = getServerInfoBoolean(key, value);
                commonConfiguration.setMultipleServers(multipleServers);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(multipleServers)));
                reLogin = true;
                break;

            case 416:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setBrokerTempStorageDir(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Changing the shared library, its path, or the CMDB install directory raises reLogin.
            case 309:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSharedLib(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;

            case 310:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSharedLibPath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;

            case 311:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCmdbInstallDir(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;

            // Each of the four SSL key store and trust store settings below raises reLogin.
            case 421:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSSLKeystorePath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;
            case 422:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSSLKeystorePassword(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;
            case 423:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSSLTruststorePath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;
            case 424:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSSLTruststorePassword(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;


            case 297:
                int clientXdrLimit = getServerInfoInt(key, value);
                commonConfiguration.setClientXdrSizeLimit(clientXdrLimit);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(clientXdrLimit)));
                break;

            case 428:
                String apiRecordingClient = getServerInfoChar(key, value);
                commonConfiguration.setApiRecordingClientType(apiRecordingClient);
                serverInfoMap.put(key, new ValueImpl(apiRecordingClient));
                break;

            case 429:
                boolean apiRecordingEnabled = getServerInfoBoolean(key, value);
                commonConfiguration.setApiRecordingEnabled(apiRecordingEnabled);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(apiRecordingEnabled)));
                break;

            case 430:
                boolean serviceRecordingEnabled = getServerInfoBoolean(key, value);
                commonConfiguration.setServiceRecordingEnabled(serviceRecordingEnabled);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(serviceRecordingEnabled)));
                break;

            case 299:
                boolean useNameInStats = getServerInfoBoolean(key, value);
                commonConfiguration.setUseServerConnectNameInStats(useNameInStats);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(useNameInStats)));
                break;


            case 442:
                int devStudioDevelopmentMode = getServerInfoInt(key, value);
                validateServerInfoInt(key, devStudioDevelopmentMode, 1, 3, 8852);
                commonConfiguration.setDevStudioDevelopmentMode(devStudioDevelopmentMode);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(devStudioDevelopmentMode)));
                break;


            // The value returned by validateArchiveInterval, not the raw input, is stored and
            // recorded.
            case 450:
                double archiveInterval = getServerInfoDouble(key, value);
                archiveInterval = validateArchiveInterval(archiveInterval);
                commonConfiguration.setArchiveInterval(archiveInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(archiveInterval)));
                break;

            case 465:
                boolean disableArchiveGlobal = getServerInfoBoolean(key, value);
                commonConfiguration.setDisableArchiveGlobal(disableArchiveGlobal);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(disableArchiveGlobal)));
                break;

            // A false result from validateDeploymentPayloadIntervalHour leaves both the
            // configuration and the map untouched.
            case 451:
                int deploymentPayloadIntervalHour = getServerInfoInt(key, value);
                if (validateDeploymentPayloadIntervalHour(deploymentPayloadIntervalHour)) {
                    commonConfiguration.setDeploymentPayloadInterval(deploymentPayloadIntervalHour);
                    serverInfoMap.put(key, new ValueImpl(deploymentPayloadIntervalHour));
                }
                break;

            case 535:
                int numArchiveThreads = getServerInfoInt(key, value);
                numArchiveThreads = validateServerInfoInt(key, numArchiveThreads, 0, null, 0);
                commonConfiguration.setNumArchiveThreads(numArchiveThreads);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(numArchiveThreads)));
                break;

            case 470:
                String wsFilterapiNoMustUnderstandURLs = getServerInfoChar(key, value);
                commonConfiguration.setWsFilterApiNoMustUnderstandEndpoints(wsFilterapiNoMustUnderstandURLs);
                serverInfoMap.put(key, new ValueImpl(wsFilterapiNoMustUnderstandURLs));
                break;

            case 471:
                String wsFilterapiUsePreemptiveAuthURLs = getServerInfoChar(key, value);
                commonConfiguration.setWsFilterApiUsePreemptiveAuthEndpoints(wsFilterapiUsePreemptiveAuthURLs);
                serverInfoMap.put(key, new ValueImpl(wsFilterapiUsePreemptiveAuthURLs));
                break;

            case 473:
                boolean useOldParsingMechanism = getServerInfoBoolean(key, value);
                commonConfiguration.setUseOldParsingMechanism(useOldParsingMechanism);
                serverInfoMap.put(key, new ValueImpl(Boolean.toString(useOldParsingMechanism)));
                break;

            case 474:
                boolean hgDisable = getServerInfoBoolean(key, value);
                commonConfiguration.setHgDisable(hgDisable);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(hgDisable)));
                break;

            case 475:
                int hgInterval = getServerInfoInt(key, value);
                hgInterval = validateServerInfoInt(key, hgInterval, 0, null, 0);
                commonConfiguration.setHgInterval(hgInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(hgInterval)));
                break;

            case 476:
                int hgThreadPoolSize = getServerInfoInt(key, value);
                validateServerInfoInt(key, hgThreadPoolSize, 0, null, 0);
                commonConfiguration.setHgThreadPoolSize(hgThreadPoolSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(hgThreadPoolSize)));
                break;

            // Lower bound 1000, no upper bound passed.
            case 477:
                int hgChunkSize = getServerInfoInt(key, value);
                hgChunkSize = validateServerInfoInt(key, hgChunkSize, 1000, null, 0);
                commonConfiguration.setHgChunkSize(hgChunkSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(hgChunkSize)));
                break;

            case 493:
                boolean hgEnableFallback = getServerInfoBoolean(key, value);
                commonConfiguration.setHgEnableFallback(hgEnableFallback);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(hgEnableFallback)));
                break;
            case 494:
                boolean newRLSImplDisabled = getServerInfoBoolean(key, value);
                commonConfiguration.setNewRLSImplDisabled(newRLSImplDisabled);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(newRLSImplDisabled)));
                break;

            case 332:
                boolean recordObjectRels = getServerInfoBoolean(key, value);
                commonConfiguration.setRecordObjectRels(recordObjectRels);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(recordObjectRels)));
                break;

            case 675:
                boolean ignoreDSTHandling = getServerInfoBoolean(key, value);
                commonConfiguration.setIgnoreDSTHandling(ignoreDSTHandling);
                serverInfoMap.put(key, new ValueImpl(Boolean.toString(ignoreDSTHandling)));
                break;

            case 387:
                int maxAttachSize = getServerInfoInt(key, value);
                commonConfiguration.setMaxAttachSize(maxAttachSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(maxAttachSize)));
                break;

            case 388:
                boolean disableSignals = getServerInfoBoolean(key, value);
                commonConfiguration.setDisableARSignals(disableSignals);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(disableSignals)));
                break;

            case 407:
                boolean enforceARSignalsAdminPrivs = getServerInfoBoolean(key, value);
                commonConfiguration.setEnforceArsignalsAdminPrivileges(enforceARSignalsAdminPrivs);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enforceARSignalsAdminPrivs)));
                break;

            case 400:
                boolean suppressDomain = getServerInfoBoolean(key, value);
                commonConfiguration.setSuppressDomainInUrl(suppressDomain);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(suppressDomain)));
                break;

            case 418:
                boolean sendJMSForUserPropertyChange = getServerInfoBoolean(key, value);
                commonConfiguration.setSendJMSForUserPropertyChange(sendJMSForUserPropertyChange);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(sendJMSForUserPropertyChange)));
                break;

            case 420:
                boolean jmxUseLSSL = getServerInfoBoolean(key, value);
                commonConfiguration.setJmxUseSSL(jmxUseLSSL);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(jmxUseLSSL)));
                reLogin = true;
                break;

            case 644:
                boolean importAppVersionInPlace = getServerInfoBoolean(key, value);
                commonConfiguration.setImportAppVersionInPlace(importAppVersionInPlace);
                serverInfoMap.put(key, new ValueImpl(importAppVersionInPlace));
                break;

            case 645:
                boolean compareDefinitionOnImport = getServerInfoBoolean(key, value);
                commonConfiguration.setCompareDefinitionOnImport(compareDefinitionOnImport);
                serverInfoMap.put(key, new ValueImpl(compareDefinitionOnImport));
                break;

            case 637:
                boolean disableUpgradeDBTransLock = getServerInfoBoolean(key, value);
                commonConfiguration.setDisableUpgradeDBTransactionLock(disableUpgradeDBTransLock);
                serverInfoMap.put(key, new ValueImpl(disableUpgradeDBTransLock));
                break;

            // Round-trips through deserializeDataLoadTenants and serialize with a comma separator.
            // The recorded text is the serialized form of the parsed map.
            case 640:
                String dataLoadTenants = getServerInfoChar(key, value);
                Map<String, Set<String>> dataLoadTenantsByServer = DataLoadTenantsByServerType.deserializeDataLoadTenants(dataLoadTenants);
                commonConfiguration.setDataLoadTenantsByServer(dataLoadTenantsByServer);
                dataLoadTenants = DataLoadTenantsByServerType.serialize(dataLoadTenantsByServer, ',');
                serverInfoMap.put(key, new ValueImpl(dataLoadTenants));
                break;

            case 641:
                boolean enableMessagePersistence = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableMessagePersistence(enableMessagePersistence);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableMessagePersistence)));
                break;

            case 642:
                int persistenceMessageRetryInterval = getServerInfoInt(key, value);
                commonConfiguration.setPersistenceMessageRetryInterval(persistenceMessageRetryInterval);
                serverInfoMap.put(key, new ValueImpl(persistenceMessageRetryInterval));
                break;

            case 643:
                int persistenceMessageProcessThresholdMinutes = getServerInfoInt(key, value);
                commonConfiguration.setPersistenceMessagePendingThresholdMinutes(persistenceMessageProcessThresholdMinutes);
                serverInfoMap.put(key, new ValueImpl(persistenceMessageProcessThresholdMinutes));
                break;

            case 646:
                String preferredUserLocale = getServerInfoChar(key, value);
                commonConfiguration.setPreferredUserLocale(preferredUserLocale);
                serverInfoMap.put(key, new ValueImpl(preferredUserLocale));
                break;

            case 648:
                String errorReportingLP = getServerInfoChar(key, value);
                commonConfiguration.setErrorReportingLP(errorReportingLP);
                serverInfoMap.put(key, new ValueImpl(errorReportingLP));
                break;

            case 647:
                String npsSurveyBaseURL = getServerInfoChar(key, value);
                commonConfiguration.setNpsSurveyBaseURL(npsSurveyBaseURL);
                serverInfoMap.put(key, new ValueImpl(npsSurveyBaseURL));
                break;

            // A change raises reLogin.
            case 241:
                int objectCacheFormCount = getServerInfoInt(key, value);
                commonConfiguration.setPreLoadFormsCountFromStats(objectCacheFormCount);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(objectCacheFormCount)));
                reLogin = true;
                break;

            case 511:
                boolean ignoreFormPermissionsForNotificationData = getServerInfoBoolean(key, value);
                commonConfiguration.setIgnoreFormPermissionsForNotificationData(ignoreFormPermissionsForNotificationData);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(ignoreFormPermissionsForNotificationData)));
                break;

            // String.valueOf on a String argument resolves to valueOf(Object). A null from
            // getServerInfoChar is therefore recorded as the four-character text "null".
            case 661:
                String processDataCleanupFrom = getServerInfoChar(key, value);
                commonConfiguration.setProcessDataCleanupFrom(processDataCleanupFrom);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(processDataCleanupFrom)));
                break;

            case 660:
                boolean enableProcessDataCleanup = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableProcessDataCleanup(enableProcessDataCleanup);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableProcessDataCleanup)));
                break;

            // Empty input records an empty string without calling generateJsonString. Non-empty
            // input is replaced by the generated JSON in both the configuration and the map.
            // getServerInfoChar must return non-null here, since isEmpty is called on the result
            // directly.
            case 408:
                stringValue = getServerInfoChar(key, value);
                String generatedJson = "";
                if (!stringValue.isEmpty())
                    generatedJson = generateJsonString(stringValue);

                commonConfiguration.setContentHandlerMetaData(generatedJson);
                serverInfoMap.put(key, new ValueImpl(generatedJson));
                break;

            case 666:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setInstallNameSpace(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 576:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setFieldIdRange(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 577:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setDeveloperId(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 579:
                int emailMaxAttachmentSize = getServerInfoInt(key, value);
                commonConfiguration.setEmailMaxAttchmentSize(emailMaxAttachmentSize);
                serverInfoMap.put(key, new ValueImpl(emailMaxAttachmentSize));
                break;

            case 580:
                int emailMaxNumberOfAttachments = getServerInfoInt(key, value);
                commonConfiguration.setEmailMaxNumberOfAttchments(emailMaxNumberOfAttachments);
                serverInfoMap.put(key, new ValueImpl(emailMaxNumberOfAttachments));
                break;

            // As with the process-data cleanup setting, String.valueOf turns a null here into the
            // text "null" in the map while the configuration receives null.
            case 616:
                String trustedIframeSites = getServerInfoChar(key,value);
                commonConfiguration.setTrustedIframeSites(trustedIframeSites);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(trustedIframeSites)));
                break;

            case 617:
                String trustedWebsites = getServerInfoChar(key,value);
                commonConfiguration.setTrustedWebsites(trustedWebsites);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(trustedWebsites)));
                break;

            case 618:
                String permissionsPolicy = getServerInfoChar(key,value);
                commonConfiguration.setPermissionsPolicy(permissionsPolicy);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(permissionsPolicy)));
                break;

            case 581:
                boolean enableIpRestriction = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableIpRestriction(enableIpRestriction);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableIpRestriction)));
                break;


            case 578:
                boolean enforcePasswordValidation = getServerInfoBoolean(key, value);
                commonConfiguration.setEnforcePasswordValidation(enforcePasswordValidation);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enforcePasswordValidation)));
                break;
            case 526:
                String jettyProtocol = getServerInfoChar(key, value);
                commonConfiguration.setJettyProtocol(jettyProtocol);
                serverInfoMap.put(key, new ValueImpl(jettyProtocol));
                break;

            // String.valueOf records a null as the text "null"; the configuration receives the
            // value unchanged.
            case 529:
                String providerId = getServerInfoChar(key,value);
                commonConfiguration.setProviderId(providerId);
                serverInfoMap.put(key,new ValueImpl(String.valueOf(providerId)));
                break;
            case 530:
                String disableManageProcessOperation = getServerInfoChar(key,value);
                commonConfiguration.setDisableManageProcessOperation(disableManageProcessOperation);
                serverInfoMap.put(key,new ValueImpl(String.valueOf(disableManageProcessOperation)));
                break;
            case 531:
                String disableViewLog = getServerInfoChar(key,value);
                commonConfiguration.setDisableViewLog(disableViewLog);
                serverInfoMap.put(key,new ValueImpl(String.valueOf(disableViewLog)));
                break;

            case 635:
                String upgradeNotificationText = getServerInfoChar(key, value);
                commonConfiguration.setUpgradeNotificationText(upgradeNotificationText);
                serverInfoMap.put(key, new ValueImpl(upgradeNotificationText));
                break;

            case 218:
                boolean allowBackquote = getServerInfoBoolean(key, value);
                commonConfiguration.setAllowBackquoteInProcessString(allowBackquote);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(allowBackquote)));
                break;

            case 683:
                String smartAppUpgradeIdentifier = getServerInfoChar(key, value);
                commonConfiguration.setSmartAppUpgradeIdentifier(smartAppUpgradeIdentifier);
                serverInfoMap.put(key, new ValueImpl(smartAppUpgradeIdentifier));
                break;

            // An unhandled key still yields a ConfigurationInfo, built from an empty configuration
            // and an empty map.
            default:
                break;
        }

        // reLogin is passed to createConfigurationInfo, which receives only what this one case
        // set.
        return createConfigurationInfo(commonConfiguration, serverInfoMap, reLogin);
    }

}
