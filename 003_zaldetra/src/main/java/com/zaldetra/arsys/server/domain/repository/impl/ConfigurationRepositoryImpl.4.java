package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.encrypt.ARCryptoConstants;
import com.zaldetra.arsys.common.transcode.ARCharSet;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EncryptionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EnvironmentConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ErrorReportingServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WebServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.LicenseConfigurationHelper;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestApi;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestSql;
import com.zaldetra.arsys.server.domain.export.data.EntryExporter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class ConfigurationRepositoryImpl implements ConfigurationRepository {

    private final Configuration configBundleService;

    private ServerGroupService serverGroupService;

    private FTSService ftsService;

    private ARObjectTimestampManager objectTimestampManager;

    private ConfigurationService configService;

    private ControlDAO controlDAO;

    private ServerStatisticsManager serverStatisticsManager;

    private EntryExporter eboDataExporter;

    private RpcExecutorFactory rpcExecutorFactoryService;

    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

    @Override
    public ServerInfoMap getServerInfo(final List<ServerInfo> requestServerInfoTagList, final ConfigSettingType configSettingType) throws ARException {
        ServerInfoMap retMap = new ServerInfoMap();
        Value value;
        CommonConfiguration commonConfig = null;
        EncryptionConfiguration encConfig = null;
        EnvironmentConfiguration environmentConfig = null;
        AuthConfiguration authConfig = null;

        for (ServerInfo tag : requestServerInfoTagList) {
            value = null;
            if (tag.isDeprecated()) {
                value = new ValueImpl("");
                retMap.put(tag, value);
                continue;
            }
            switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[tag.ordinal()]) {
                case 2:
                case 55: {
                    LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
                    value = new ValueImpl(licenseConfig.getLicenseString(tag));
                    break;
                }
                case 3:
                case 25: {
                    LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
                    value = new ValueImpl(licenseConfig.getLicenseCount(tag));
                    break;
                }
                case 6:
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isWhatfixDisabled());
                    break;
                case 18:
                    try {
                        Value orig = getConfigurationMapItem(tag, configSettingType);
                        if (orig != null) {
                            value = (Value) orig.clone();
                            String serverLogDirectory = value.getStringValue();
                            // Ensure ending with file separator
                            if (!serverLogDirectory.endsWith(File.separator)) {
                                serverLogDirectory += File.separator;
                                value.setValue(serverLogDirectory);
                            }
                        }
                    } catch (CloneNotSupportedException cne) {
                        // value stays unset
                    }
                    break;
                case 30: {
                    LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
                    value = new ValueImpl(licenseConfig.getCustomerId());
                    break;
                }
                case 48:
                case 49: {
                    LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
                    value = new ValueImpl(licenseConfig.getLicenseCount(tag));
                    break;
                }
                case 56:
                    value = getDSOSystemFormName(SystemFormType.DISTRIB_MAPPING);
                    break;
                case 57:
                    value = getDSOSystemFormName(SystemFormType.DISTRIB_PENDING);
                    break;
                case 64:
                    if (objectTimestampManager != null) {
                        long userChangeTimestamp = objectTimestampManager.getLastUserChangeTime();
                        int timestamp = (int) (userChangeTimestamp / 1000);
                        value = new ValueImpl(timestamp);
                    }
                    break;
                case 65:
                    if (objectTimestampManager != null) {
                        long groupChangeTimestamp = objectTimestampManager.getLastGroupChangeTime();
                        int timestamp = (int) (groupChangeTimestamp / 1000);
                        value = new ValueImpl(timestamp);
                    }
                    break;
                case 66:
                    if (objectTimestampManager != null) {
                        long metadataChangeTimestamp = objectTimestampManager.getLastMetadataChangeTime();
                        int timestamp = (int) (metadataChangeTimestamp / 1000);
                        value = new ValueImpl(timestamp);
                    }
                    break;
                case 69: {
                    ImmutableConfiguration immutableConfig = getConfiguration(ImmutableConfiguration.class);
                    String lang = immutableConfig.getServerLang();
                    // Clients below API version 12 get the language with the server's known default charset
                    CallContext context = ThreadLocalStorage.getCallContext();
                    if (context != null && context.getClientApiVersion() < 12) {
                        String[] tokens = lang.split(";");
                        if (tokens.length > 1) {
                            String charSet = ARCharSet.getServerKnownCharSetString(Charset.defaultCharset().toString());
                            value = new ValueImpl(tokens[0] + ";" + charSet);
                        }
                    } else {
                        value = new ValueImpl(lang);
                    }
                    break;
                }
                case 108: {
                    ImmutableConfiguration immutableConfig = getConfiguration(ImmutableConfiguration.class);
                    LicenseConfiguration licenseConfig = getConfiguration(LicenseConfiguration.class);
                    if (licenseConfig.isAppPendingLicensed() || immutableConfig.isApplicationPendingEnable()){
                        value = new ValueImpl(getSystemFormService().getFormName(SystemFormType.APPLICATION_PENDING));
                    }
                    break;
                }
                case 113:
                    triggerDump();
                    value = new ValueImpl(1);
                    break;
                case 115: {
                    String logFile = configService.getConfigurator().getConfiguration(
                            LoggingConfiguration.class).getAlwaysOnLogfile();
                    if (logFile == null) {
                        ServerInfo serverInfo = ServerInfo.ALWAYS_ON_LOG_FILE;
                        ConfigKeyWithDefaults configKey = serverInfo.getConfigKeyWithDefaults();
                        if (configKey instanceof ServerConfigKey) {
                            logFile = new File(configBundleService.getString((ServerConfigKey) configKey)).getName();
                        }
                    } else {
                        logFile = new File(logFile).getName();
                    }
                    value = new ValueImpl(logFile);
                    break;
                }
                case 121:
                    // The stored flag is reported inverted
                    value = getConfigurationMapItem(tag, configSettingType);
                    if(value.getIntValue() == 1)
                        value.setValue(0);
                    else if (value.getIntValue() == 0)
                        value.setValue(1);
                    break;
                case 134: {
                    Value floatTimeOutVal = getConfigurationMapItem(ServerInfo.FLOAT_TIMEOUT, configSettingType);
                    int floatTimeout = floatTimeOutVal.getIntValue();
                    ServerConfigKey configKey = ServerInfo.USER_INST_TIMEOUT.getKey();

                    // Defaults to the float timeout, converted from hours to seconds
                    ConfigKeyWithDefaults userInstConfigKeyDefault = new LicenseConfigurationHelper.LicenseConfigKey(
                            configKey.getKey(), configKey.getIntDefaultValue(), floatTimeout * 60 * 60);

                    int userInstTimeout = configBundleService.getInt(userInstConfigKeyDefault, ConfigSettingType.MERGE_SETTING);

                    value = new ValueImpl(userInstTimeout);
                    break;
                }
                case 142: {
                    ImmutableConfiguration immutableServerTimeConfig = getConfiguration(ImmutableConfiguration.class);
                    value = new ValueImpl(immutableServerTimeConfig.getServerTime().intValue());
                    break;
                }
                case 154:
                    value = getDSOSystemFormName(SystemFormType.DISTRIB_POOL);
                    break;
                    /* server encryption number fields */
                case 157: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    int pubKeyExp = encConfig.getEncPublicKeyExpire();
                    value = new ValueImpl(pubKeyExp);
                    break;
                }
                case 158: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    int dataKeyExp = encConfig.getEncDataKeyExpire();
                    value = new ValueImpl(dataKeyExp);
                    break;
                }
                case 171: {
                    String svrEventList = getServerEventList(configSettingType);
                    value = new ValueImpl(svrEventList);
                    break;
                }
                case 188: {
                    String defaultWebPath = getDefaultWebPath(configSettingType);
                    if (StringUtils.isNotEmpty(defaultWebPath)) {
                        value = new ValueImpl(defaultWebPath);
                    }
                }
                break;
                case 227:
                    value = new ValueImpl(true);
                    break;
                case 235:
                    value = getServerGroupServiceState(OperationType.EMAIL_ENGINE);
                    break;
                case 236:
                    value = getServerGroupServiceState(OperationType.FLASHBOARDS);
                    break;
                case 238: {
                    String adminServerName = serverGroupService.getControllingServerName(OperationType.ADMINISTRATION);
                    value = new ValueImpl(adminServerName);
                    break;
                }
                case 239: {
                    String escalationServerName = serverGroupService.getControllingServerName(OperationType.ESCALATION);
                    value = new ValueImpl(escalationServerName);
                    break;
                }
                case 240: {
                    Collection<String> scheduledEscalations = getEscalationService().getScheduledEscalations();
                    if ((scheduledEscalations != null && !scheduledEscalations.isEmpty())
                            || getEscalationService().isEscalationsRunningNow()) {
                        value = new ValueImpl("T");
                    }
                    else{
                        value = new ValueImpl("F");
                    }

                    break;
                }
                case 243:
                    value = new ValueImpl((int)(getRoleService().getRolesLastChanged().getTime() / 1000));
                    break;
                case 244: {
                    Integer adminPort = serverGroupService.getControllingServerPort(OperationType.ADMINISTRATION);
                    if (adminPort != null){
                        value = new ValueImpl(adminPort.intValue());
                    }
                    break;
                }
                case 246: {
                    CacheConfiguration cacheConfig = getConfiguration(CacheConfiguration.class);
                    value = new ValueImpl(cacheConfig.getCacheMode());
                    break;
                }
                case 247:
                case 276:
                case 304: {
                    value = getTransactionalServerInfo(tag, configSettingType);
                    break;
                }
                case 267: {
                    String notifWebPath = getNotifyWebPath(configSettingType);
                    if (notifWebPath != null && notifWebPath.length() > 0) {
                        value = new ValueImpl(notifWebPath);
                    }
                    break;
                }
                case 277:
                case 278:
                    value = new ValueImpl(ftsService.getIndexingForms());
                    break;
                case 286: {
                    ARFTSConfiguration ftsConfig = getConfiguration(ARFTSConfiguration.class);
                    if (ftsConfig != null && ftsConfig.getStopWords() != null) {
                        if (ThreadLocalStorage.getCallContext().isWithinRxInstanceTransaction()) {
                            value = new ValueImpl(ftsConfig.getStopWords());
                        } else {
                            String stopWords = ftsConfig.getStopWords();
                            // Replace tabs and new lines with semicolons
                            if (stopWords != null) {
                                stopWords = stopWords.replaceAll("[\t\n\r]", ";");
                            }
                            value = new ValueImpl(stopWords);
                        }
                    }
                }
                break;
                case 287: {
                    ARFTSConfiguration ftsConfig = getConfiguration(ARFTSConfiguration.class);
                    if (ftsConfig != null) {
                        value = new ValueImpl(ftsConfig.getSynonymsWords());
                    }
                }
                break;
                case 298:
                    value = getConfigurationMapItem(tag, configSettingType);
                    if(value.getIntValue() == 1)
                        value.setValue(new Integer (3));
                    break;
                case 323: {

                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String fipsServerMode = encConfig.getFipsServerModeStr();
                    value = new ValueImpl(fipsServerMode);

                    break;
                }
                case 324: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String fipsClientMode = encConfig.getFipsClientModeStr();
                    value = new ValueImpl(fipsClientMode);
                    break;
                }
                case 325: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String fipsStatus = encConfig.getFipsStatusStr();
                    value = new ValueImpl(fipsStatus);
                    break;
                }
                case 326: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    int encLevel = encConfig.getEncLevel();
                    encLevel = validateEncryptionLevel(encLevel);
                    value = new ValueImpl(ARCryptoConstants.encryptionLevelName[encLevel]);
                    break;
                }
                case 327: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String encAlgo = encConfig.getEncAlgorithmStr();
                    value = new ValueImpl(encAlgo);
                    break;
                }
                case 328: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    int fipsMode = encConfig.getFipsModeIndex();
                    value = new ValueImpl(fipsMode);
                    break;

                }
                case 351: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String pubKey = encConfig.getEncPublicKeyAlgStr();
                    value = new ValueImpl(pubKey);
                    break;
                }
                case 353: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    String encPolicy = encConfig.getEncSecurityPolicyStr();
                    value = new ValueImpl(encPolicy);
                    break;
                }
                case 354: {
                    encConfig = getEncryptionConfigForSettingType(configSettingType);
                    int encLibLevel = encConfig.getEncLevel();
                    encLibLevel = validateEncryptionLevel(encLibLevel);
                    value = new ValueImpl(encLibLevel);
                    break;
                }
                case 358:
                    value = new ValueImpl(getDebugEnabledRpcQueuesAsString(configSettingType));
                    break;
                case 365:
                    value = getServerGroupServiceState(OperationType.ATRIUM_INTEGRATION_ENGINE);
                    break;
                case 368: {
                    value = getDSOSystemFormName(SystemFormType.DISTRIB_PENDING_ERRORS);
                    break;
                }
                case 387: {
                    int maxAttachSize = getMaxAttachSize(configSettingType);
                    int operatingMode = getOperatingMode(configSettingType);
                    if (maxAttachSize != 0) {
                        // Handshake calls made while upgrading get no attachment size limit
                        Boolean duringHandshakeCall = ThreadLocalStorage.getDuringHandshakeCall();
                        boolean isUpgrading = operatingMode != 0;
                        if (isUpgrading && duringHandshakeCall != null && duringHandshakeCall) {
                            maxAttachSize = 0;
                        }
                    }
                    value = new ValueImpl(maxAttachSize);
                    break;
                }
                case 395:
                    value = getDSOSystemFormName(SystemFormType.DISTRIB_LOGICAL_MAPPING);
                    break;
                case 408:
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getContentHandlerMetaData());
                    break;
                case 409: {
                    String url = null;
                    if (serverGroupService.isServerGroupMember()) {
                        url = serverGroupService.getCoordinatorBrokerURL();
                    } else {
                        url = serverGroupService.getLocalBrokerURL();
                    }
                    value = new ValueImpl(url);
                    break;
                }
                case 456: {
                    List<ServerStatisticsLongestApi> openApis = serverStatisticsManager
                            .getOpenApis();
                    exportEntries(SystemFormType.SVR_STATS_LONG_API);
                    String exportedIncompleteApis = eboDataExporter.export(openApis);
                    value = new ValueImpl(exportedIncompleteApis);
                    break;
                }
                case 457: {
                    List<ServerStatisticsLongestApi> collectedLongestApis = serverStatisticsManager
                            .getCollectedLongestApis();
                    exportEntries(SystemFormType.SVR_STATS_LONG_API);
                    String exportedLongestApis = eboDataExporter.export(collectedLongestApis);
                    value = new ValueImpl(exportedLongestApis);
                    break;
                }
                case 458: {
                    List<ServerStatisticsLongestSql> openSqls = serverStatisticsManager
                            .getOpenSqls();
                    exportEntries(SystemFormType.SVR_STATS_LONG_SQL);
                    String exportedIncompleteSqls = eboDataExporter.export(openSqls);
                    value = new ValueImpl(exportedIncompleteSqls);
                    break;
                }
                case 459: {
                    List<ServerStatisticsLongestSql> collectedLongestSqls = serverStatisticsManager
                            .getCollectedLongestSqls();
                    exportEntries(SystemFormType.SVR_STATS_LONG_SQL);
                    String exportedLongestSqls = eboDataExporter.export(collectedLongestSqls);
                    value = new ValueImpl(exportedLongestSqls);
                    break;
                }
                case 472: {
                    WebServiceConfiguration wsConfig = getConfiguration(WebServiceConfiguration.class);
                    Boolean isUseOldParsingMechanism = wsConfig.isUseOldParsingMechanism();
                    value = new ValueImpl(isUseOldParsingMechanism.booleanValue());
                    break;
                }
                case 500: {
                    String queueStat = rpcExecutorFactoryService.getRPCQueueStatistic();
                    value = new ValueImpl(queueStat);
                    break;
                }
                case 502: {
                    int mode = getOperatingMode(configSettingType);
                    value = new ValueImpl(mode);
                    break;
                }
                case 504: {
                    environmentConfig = getConfiguration(EnvironmentConfiguration.class);
                    value = new ValueImpl(environmentConfig.isCacheProcessInfoOnly());
                    break;
                }
                case 505: {
                    environmentConfig = getConfiguration(EnvironmentConfiguration.class);
                    value = new ValueImpl(environmentConfig.getFlushExpiryTimerInterval());
                    break;
                }
                case 510: {
                    String serverDirectory = ConfigurationFileFinder.getHomeDirectory().getAbsolutePath();
                    if (serverDirectory == null || !serverDirectory.endsWith(File.separator)) {
                        serverDirectory += File.separator;
                    }
                    value = new ValueImpl(serverDirectory);
                    break;
                }
                case 512: {
                    authConfig = getConfiguration(AuthConfiguration.class);
                    Boolean useSHA256 = authConfig.isUseSHA256();
                    value = new ValueImpl(useSHA256.booleanValue());
                    break;
                }
                case 513: {
                    authConfig = getConfiguration(AuthConfiguration.class);
                    Boolean usePBKDF2 = authConfig.isUsePBKDF2();
                    value = new ValueImpl(usePBKDF2.booleanValue());
                    break;
                }
                case 514: {
                    String upgradeStatus = controlDAO.getUpgradeStatus();
                    if (upgradeStatus == null || upgradeStatus.equals("")) {
                        upgradeStatus = "Done";
                    }
                    value = new ValueImpl(upgradeStatus);
                    break;
                }
                case 515: {
                    String appsUpgradeStatus = controlDAO.getAppsUpgradeStatus();
                    if (appsUpgradeStatus == null) {
                        appsUpgradeStatus = "Done";
                    }
                    value = new ValueImpl(appsUpgradeStatus);
                    break;
                }
                case 533:
                    value = new ValueImpl(ftsService.getIndexingSchemaIds());
                    break;
                case 548: {
                    String tz = Calendar.getInstance().getTimeZone().getID();
                    value = new ValueImpl(tz);
                    break;
                }
                case 575: {
                    authConfig = getConfiguration(AuthConfiguration.class);
                    value = new ValueImpl(authConfig.getSessionAbsoluteTimeout());
                    break;
                }
                case 576: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getFieldIdRange());
                    break;
                }
                case 577: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getDeveloperId());
                    break;
                }
                case 578: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isEnforcePasswordValidation());
                    break;
                }
                case 581: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isEnableIpRestriction());
                    break;
                }
                case 584: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    User user = ContextUtils.getContext().getUserObject();
                    GenericAccessControl accessControlInstance = GenericAccessControl.getInstance();
                    boolean isAdmin = accessControlInstance.isAdminUser(user);
                    if (isAdmin) {
                        value = new ValueImpl(cognitiveServiceConfiguration.getMachineLearningProviderCredentialsForDisplay());
                    } else {
                        throw new ARException(2, 6730);
                    }
                    break;
                }
                case 585: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getMachineLearningProviderCognitiveServiceRegions());
                    break;
                }
                case 586: {
                        CognitiveServiceConfiguration cognitiveServiceConfiguration =
                                getConfiguration(CognitiveServiceConfiguration.class);
                        value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveServiceOrgDetail());
                        break;
                    }
                case 587: {
                        CognitiveServiceConfiguration cognitiveServiceConfiguration =
                                getConfiguration(CognitiveServiceConfiguration.class);
                        value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveServiceOrgDetailMaxDataSet());
                        break;
                    }
                case 588: {
                        CognitiveServiceConfiguration cognitiveServiceConfiguration =
                                getConfiguration(CognitiveServiceConfiguration.class);
                        value = new ValueImpl(cognitiveServiceConfiguration.getMaxTestRecords());
                        break;
                    }
                case 589: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveAdminCredentialForDisplay());
                    break;
                }
                case 590: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration = getConfiguration(CognitiveServiceConfiguration.class);
                    if(isAdmin()) {
                        value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveAdminTenantCredentialForDisplay());
                    } else {
                        throw new ARException(2, 6730);
                    }
                    break;
                }
                case 594: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getChatbotProvider());
                    break;
                }
                case 595: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonMessageRetryCount());
                    break;
                }
                case 596: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonMessageTimeout());
                    break;
                }
                case 597: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonSearchRetryCount());
                    break;
                }
                case 598: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonSearchTimeout());
                    break;
                }
                case 599: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveServicesEnabled());
                    break;
                }
                case 600: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getCognitiveSearchServiceProvider());
                    break;
                }
                case 601: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getClassificationServiceProvider());
                    break;
                }
                case 602: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getToneAnalysisServiceProvider());
                    break;
                }
                case 604: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getGcpServiceCredential());
                    break;
                }
                case 605: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getGcpProjectId());
                    break;
                }
                case 608: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getTranslationServiceProvider());
                    break;
                }
                case 609: {
                    CognitiveServiceConfiguration cognitiveConfig =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveConfig.getMicrosoftServiceCredentialConfigurationsForDisplay());
                    break;
                }
                case 612: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getSummarizationEndpointConfigurationsForDisplay());
                    break;
                }
                case 613: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration = getConfiguration(CognitiveServiceConfiguration.class);
                    if(isAdmin()) {
                        value = new ValueImpl(cognitiveServiceConfiguration.getSummarizationTenantConfiguration());
                    } else {
                        throw new ARException(2, 6730);
                    }
                    break;
                }
                case 614: {
                    ErrorReportingServiceConfiguration errorReportingServiceConfig =
                            getConfiguration(ErrorReportingServiceConfiguration.class);
                    value = new ValueImpl(errorReportingServiceConfig.getErrorReportingSaasConfiguration(true));
                    break;
                }
                case 615: {
                    ErrorReportingServiceConfiguration errorReportingServiceConfig =
                            getConfiguration(ErrorReportingServiceConfiguration.class);
                    value = new ValueImpl(errorReportingServiceConfig.getErrorReportingTenantConfiguration());
                    break;
                }
                case 616: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getTrustedIframeSites());
                    break;
                }
                case 617: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getTrustedWebsites());
                    break;
                }
                case 618: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getPermissionsPolicy());
                    break;
                }
                case 619: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getMaxNumberOfTrainingRecordsPerFile());
                    break;
                }
                case 620: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonConversationEndpoint());
                    break;
                }
                case 621: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonClassifierEndpoint());
                    break;
                }
                case 622: {
                    CognitiveServiceConfiguration cognitiveServiceConfiguration =
                            getConfiguration(CognitiveServiceConfiguration.class);
                    value = new ValueImpl(cognitiveServiceConfiguration.getWatsonDiscoveryEndpoint());
                    break;
                }
                case 629: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getProcessHistoryLevel());
                    break;
                }
                case 633: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isUpgradeMode());
                    break;
                }
                case 635: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getUpgradeNotificationText());
                    break;
                }
                case 641: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isEnableMessagePersistence());
                    break;
                }
                case 642: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getPersistenceMessageRetryInterval());
                    break;
                }
                case 646: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getPreferredUserLocale());
                    break;
                }
                case 650: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isInsecureConnectionTrusted());
                    break;
                }
                case 659: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getProcessDataArchivalInterval());
                    break;
                }
                case 660: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isEnableProcessDataCleanup());
                    break;
                }
                case 661: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getProcessDataCleanupFrom());
                    break;
                }
                case 662: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getProcessDataCleanupChunkSize());
                    break;
                }
                case 664: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getRlsImplementation());
                    break;
                }
                case 670: {
                    environmentConfig = getConfiguration(EnvironmentConfiguration.class);
                    value = new ValueImpl(environmentConfig.getPasswordEncryptionVersion());
                    break;
                }
                case 671: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.isEnableRegexUserSearch());
                    break;
                }
                case 672: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getUserMessageRetentionDuration());
                    break;
                }
                case 673: {
                    commonConfig = getConfiguration(CommonConfiguration.class);
                    value = new ValueImpl(commonConfig.getUserMessageCleanupFrequency());
                    break;
                }
                default: {
                    try {
                        Value orig = getConfigurationMapItem(tag, configSettingType);
                        if (orig != null) {
                            value = (Value) orig.clone();
                        }
                    } catch (CloneNotSupportedException cne) {
                        // value stays unset
                    }
                    break;
                }
            }
            if (value == null) {
                value = new ValueImpl();
            }
            if (tag.isHiddenPassword()) {
                String strValue = value.getStringValue();
                if (strValue.isEmpty()) {
                    value = new ValueImpl();
                } else {
                    // Hidden passwords are never returned
                    value.setValue("");
                }
            }
            retMap.put(tag, value);
        }
        return retMap;
    }

}
