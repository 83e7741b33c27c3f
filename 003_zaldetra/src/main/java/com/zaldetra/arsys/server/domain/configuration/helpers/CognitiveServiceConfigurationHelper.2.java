package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

// Reads cognitive service settings from configuration, copies them onto the configuration object,
// and records them in a server info map.
public class CognitiveServiceConfigurationHelper extends ConfigurationHelper {

    /**
     * Supplies the license service for validateServiceLicense.
     */
    private ConfigurationRepository configRepository;

    /**
     * Initializes the configuration value for the cognitiveService configuration provider
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {

        // The caller must pass a CognitiveServiceConfiguration. Any other ARConfiguration fails
        // this cast with a ClassCastException before any setting is read.
        CognitiveServiceConfiguration cognitiveServiceConfiguration = (CognitiveServiceConfiguration) configuration;

        // A fresh map is built on each call. It ends with one entry for each setting handled
        // below.
        ServerInfoMap serverInfoList = new ServerInfoMap();

        String cognitiveServiceCredential;
        String cognitiveServiceTenantConfiguration;
        // serverInfo and configKey are reused by every block. Each block must reassign both before
        // reading, or it would read and record under the previous key.
        ServerInfo serverInfo = ServerInfo.COGNITIVE_SERVICE_CREDENTIAL;
        ConfigKeyWithDefaults configKey = serverInfo.getConfigKeyWithDefaults();

        // set the cognitiveServiceCredential
        cognitiveServiceCredential = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setMachineLearningProviderCredentials(cognitiveServiceCredential);
        // Each setting goes three places: the configuration object, the shared configuration map,
        // and the returned map. A separate ValueImpl is built for each map rather than one shared
        // instance.
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceCredential));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveServiceCredential));

        //set the cognitiveServiceTenantConfiguration
        serverInfo = ServerInfo.COGNITIVE_SERVICE_REGION_TENANT_CONFIGURATION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        cognitiveServiceTenantConfiguration = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setMachineLearningProviderCognitiveServiceRegions(cognitiveServiceTenantConfiguration);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceTenantConfiguration));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveServiceTenantConfiguration));

        //set the cognitiveServiceOrgDetail
        serverInfo = ServerInfo.COGNITIVE_SERVICE_ORG_DETAIL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String cognitiveServiceOrgDetail = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setCognitiveServiceOrgDetail(cognitiveServiceOrgDetail);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceOrgDetail));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveServiceOrgDetail));

        //set the cognitiveServiceOrgDetailMaxDataSet
        serverInfo = ServerInfo.COGNITTIVE_SERVICE_ORG_DETAIL_MAX_DATASET;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String cognitiveServiceOrgDetailMaxDataSet = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setCognitiveServiceOrgDetailMaxDataSet(cognitiveServiceOrgDetailMaxDataSet);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceOrgDetailMaxDataSet));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveServiceOrgDetailMaxDataSet));

        //set the cognitiveSearchServiceProvider
        serverInfo = ServerInfo.COGNITIVE_SEARCH_SERVICE_PROVIDER;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String cognitiveSearchServiceProvider = getConfigurationStringValue(configKey);
        // Only the search provider falls back to the key's default when the read returns null.
        // Every other string setting passes a null straight to its setter and into both maps.
        if (cognitiveSearchServiceProvider == null) cognitiveSearchServiceProvider = configKey.getDefaultValue();
        cognitiveServiceConfiguration.setCognitiveSearchServiceProvider(cognitiveSearchServiceProvider);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveSearchServiceProvider));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveSearchServiceProvider));

        //set the chat bot provider
        serverInfo = ServerInfo.CHATBOT_PROVIDER;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String chatbotProvider = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setChatbotProvider(chatbotProvider);
        updateConfigurationMapItem(serverInfo, new ValueImpl(chatbotProvider));
        serverInfoList.put(serverInfo, new ValueImpl(chatbotProvider));

        //set the ToneAnalysisServiceProvider
        serverInfo = ServerInfo.TONE_ANALYSIS_SERVICE_PROVIDER;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String toneAnalysisServiceProvider = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setToneAnalysisServiceProvider(toneAnalysisServiceProvider);
        updateConfigurationMapItem(serverInfo, new ValueImpl(toneAnalysisServiceProvider));
        serverInfoList.put(serverInfo, new ValueImpl(toneAnalysisServiceProvider));


        //set the ToneScoreThreshold
        serverInfo = ServerInfo.TONE_SCORE_THRESHOLD;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // No zero-to-default fallback applies to the threshold, so a read of 0 is kept as 0.
        double toneScoreThreshold = getConfigurationDoubleValue(configKey);
        cognitiveServiceConfiguration.setToneScoreThreshold(toneScoreThreshold);
        // The shared configuration map gets the double itself, while the returned map gets its
        // text form. For example, 0.75 is stored as 0.75 and returned as "0.75".
        updateConfigurationMapItem(serverInfo, new ValueImpl(toneScoreThreshold));
        serverInfoList.put(serverInfo, new ValueImpl(Double.toString(toneScoreThreshold)));

        //set the ClassificationServiceProvider
        serverInfo = ServerInfo.CLASSIFICATION_SERVICE_PROVIDER;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String classificationServiceProvider = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setClassificationServiceProvider(classificationServiceProvider);
        updateConfigurationMapItem(serverInfo, new ValueImpl(classificationServiceProvider));
        serverInfoList.put(serverInfo, new ValueImpl(classificationServiceProvider));

        //set the gcpServiceCredential.
        serverInfo = ServerInfo.GCP_SERVICE_CREDENTIAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String gcpServiceCredential = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setGcpServiceCredential(gcpServiceCredential);
        updateConfigurationMapItem(serverInfo, new ValueImpl(gcpServiceCredential));
        serverInfoList.put(serverInfo, new ValueImpl(gcpServiceCredential));

        //set the gcpProjectId.
        serverInfo = ServerInfo.GCP_PROJECT_ID;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String gcpProjectId = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setGcpProjectId(gcpProjectId);
        updateConfigurationMapItem(serverInfo, new ValueImpl(gcpProjectId));
        serverInfoList.put(serverInfo, new ValueImpl(gcpProjectId));

        //set the gcpRegion
        serverInfo = ServerInfo.GCP_REGION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String gcpRegion = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setGcpRegion(gcpRegion);
        updateConfigurationMapItem(serverInfo, new ValueImpl(gcpRegion));
        serverInfoList.put(serverInfo, new ValueImpl(gcpRegion));


        //set the TranslationServiceProvider
        serverInfo = ServerInfo.TRANSLATION_SERVICE_PROVIDER;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String translationServiceProvider = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setTranslationServiceProvider(translationServiceProvider);
        updateConfigurationMapItem(serverInfo, new ValueImpl(translationServiceProvider));
        serverInfoList.put(serverInfo, new ValueImpl(translationServiceProvider));

        //set the GCPTranslationServiceCredential
        serverInfo = ServerInfo.GCP_TRANSLATION_SERVICE_CREDENTIAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String gcpTranslationServiceCredential = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setGcpTranslationServiceCredential(gcpTranslationServiceCredential);
        updateConfigurationMapItem(serverInfo, new ValueImpl(gcpTranslationServiceCredential));
        serverInfoList.put(serverInfo, new ValueImpl(gcpTranslationServiceCredential));


        //set the MicrosoftService Credential
        serverInfo = ServerInfo.MICROSOFT_SERVICE_CREDENTIAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String microsoftServiceCredential = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setMicrosoftServiceCredential(microsoftServiceCredential);
        updateConfigurationMapItem(serverInfo, new ValueImpl(microsoftServiceCredential));
        serverInfoList.put(serverInfo, new ValueImpl(microsoftServiceCredential));


        //set the ChatSessionIdleTimeout
        serverInfo = ServerInfo.CHAT_SESSION_IDLE_TIMEOUT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // This timeout has no zero-to-default fallback, so a read of 0 is stored as 0. The
        // returned map holds its decimal text, for example 300 as "300", while the configuration
        // map keeps the int.
        int chatSessionIdleTimeout = getConfigurationIntValue(configKey);
        cognitiveServiceConfiguration.setChatSessionIdleTimeout(chatSessionIdleTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(chatSessionIdleTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(chatSessionIdleTimeout)));


        //set the ChatUserIdleTimeout
        serverInfo = ServerInfo.CHAT_USER_IDLE_TIMEOUT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int chatUserIdleTimeout = getConfigurationIntValue(configKey);
        cognitiveServiceConfiguration.setChatUserIdleTimeout(chatUserIdleTimeout);
        // Same split as the session timeout: an int for the configuration map, decimal text for
        // the returned map.
        updateConfigurationMapItem(serverInfo, new ValueImpl(chatUserIdleTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(chatUserIdleTimeout)));

        //set the LiveChatClientPoll
        serverInfo = ServerInfo.LIVE_CHAT_CLIENT_POLL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int liveChatClientPoll = getConfigurationIntValue(configKey);
        cognitiveServiceConfiguration.setLiveChatClientPoll(liveChatClientPoll);
        // Same split as the timeouts: an int for the configuration map, decimal text for the
        // returned map.
        updateConfigurationMapItem(serverInfo, new ValueImpl(liveChatClientPoll));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(liveChatClientPoll)));

        //set the CHAT_CONTEXT_VARIABLES_PROCESS_NAME
        serverInfo = ServerInfo.CHAT_CONTEXT_VARIABLES_PROCESS_NAME;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String chatContextVariablesProcessName = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setChatContextVariablesProcessName(chatContextVariablesProcessName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(chatContextVariablesProcessName));
        serverInfoList.put(serverInfo, new ValueImpl(chatContextVariablesProcessName));

        //set the CognitiveMaxTestRecords
        serverInfo = ServerInfo.COGNITIVE_MAX_TEST_RECORDS;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // Zero counts as unset here. An explicit 0 in configuration is replaced by the key's int
        // default, so zero can never be stored for this setting or for the four Watson settings
        // that follow.
        int maxTestRecords = getConfigurationIntValue(configKey);
        // if no configKey value found set to default
        if (maxTestRecords == 0) {
            maxTestRecords = configKey.getIntDefaultValue();
        }
        cognitiveServiceConfiguration.setMaxTestRecords(maxTestRecords);
        // Reading back through the getter makes both maps record the value the configuration
        // object holds rather than the raw read. Keep the get after the set, here and in the
        // Watson blocks below.
        maxTestRecords = cognitiveServiceConfiguration.getMaxTestRecords();
        // Unlike the timeouts and the poll interval, these counts go into both maps as int values,
        // not as text.
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxTestRecords));
        serverInfoList.put(serverInfo, new ValueImpl(maxTestRecords));

        //set WATSON_MESSAGE_RETRY_COUNT
        serverInfo = ServerInfo.WATSON_MESSAGE_RETRY_COUNT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int watsonMessageRetryCount = getConfigurationIntValue(configKey);
        // Same zero-means-default rule as the test-record limit.
        if (watsonMessageRetryCount == 0) {
            watsonMessageRetryCount = configKey.getIntDefaultValue();
        }
        cognitiveServiceConfiguration.setWatsonMessageRetryCount(watsonMessageRetryCount);
        // Read back after the set, as with the test-record limit.
        watsonMessageRetryCount = cognitiveServiceConfiguration.getWatsonMessageRetryCount();
        updateConfigurationMapItem(serverInfo, new ValueImpl(watsonMessageRetryCount));
        serverInfoList.put(serverInfo, new ValueImpl(watsonMessageRetryCount));

        //set WATSON_MESSAGE_TIMEOUT
        serverInfo = ServerInfo.WATSON_MESSAGE_TIMEOUT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int watsonMessageTimeout = getConfigurationIntValue(configKey);
        if (watsonMessageTimeout == 0) {
            watsonMessageTimeout = configKey.getIntDefaultValue();
        }
        cognitiveServiceConfiguration.setWatsonMessageTimeout(watsonMessageTimeout);
        // Read back after the set, as with the test-record limit.
        watsonMessageTimeout = cognitiveServiceConfiguration.getWatsonMessageTimeout();
        updateConfigurationMapItem(serverInfo, new ValueImpl(watsonMessageTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(watsonMessageTimeout));

        //set WATSON_SEARCH_RETRY_COUNT
        serverInfo = ServerInfo.WATSON_SEARCH_RETRY_COUNT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int watsonSearchRetryCount = getConfigurationIntValue(configKey);
        if (watsonSearchRetryCount == 0) {
            watsonSearchRetryCount = configKey.getIntDefaultValue();
        }
        cognitiveServiceConfiguration.setWatsonSearchRetryCount(watsonSearchRetryCount);
        // Read back after the set, as with the test-record limit.
        watsonSearchRetryCount = cognitiveServiceConfiguration.getWatsonSearchRetryCount();
        updateConfigurationMapItem(serverInfo, new ValueImpl(watsonSearchRetryCount));
        serverInfoList.put(serverInfo, new ValueImpl(watsonSearchRetryCount));

        //set WATSON_SEARCH_TIMEOUT
        serverInfo = ServerInfo.WATSON_SEARCH_TIMEOUT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int watsonSearchTimeout = getConfigurationIntValue(configKey);
        if (watsonSearchTimeout == 0) {
            watsonSearchTimeout = configKey.getIntDefaultValue();
        }
        cognitiveServiceConfiguration.setWatsonSearchTimeout(watsonSearchTimeout);
        // Read back after the set, as with the test-record limit.
        watsonSearchTimeout = cognitiveServiceConfiguration.getWatsonSearchTimeout();
        updateConfigurationMapItem(serverInfo, new ValueImpl(watsonSearchTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(watsonSearchTimeout));

        //set the cognitive admin credential.
        serverInfo = ServerInfo.COGNITIVE_ADMIN_CREDENTIAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String cognitiveAdminCredential = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setCognitiveAdminCredential(cognitiveAdminCredential);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveAdminCredential));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveAdminCredential));

        //set the cognitive admin tenant credential.
        serverInfo = ServerInfo.COGNITIVE_ADMIN_TENANT_CREDENTIAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String cognitiveAdminTenantCredential = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setCognitiveAdminTenantCredential(cognitiveAdminTenantCredential);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveAdminTenantCredential));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveAdminTenantCredential));

        //set the SummarizationServiceEndpointConfigurations.
        serverInfo = ServerInfo.SUMMARIZATION_SERVICE_ENDPOINT_CONFIGURATION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String summarizationServiceEndpointConfiguration = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setSummarizationEndpointConfigurations(summarizationServiceEndpointConfiguration);
        updateConfigurationMapItem(serverInfo, new ValueImpl(summarizationServiceEndpointConfiguration));
        serverInfoList.put(serverInfo, new ValueImpl(summarizationServiceEndpointConfiguration));

        //set the SummarizationTenantConfiguration
        serverInfo = ServerInfo.SUMMARIZATION_SERVICE_TENANT_CONFIGURATION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String summarizationTenantConfiguration = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setSummarizationTenantConfiguration(summarizationTenantConfiguration);
        updateConfigurationMapItem(serverInfo, new ValueImpl(summarizationTenantConfiguration));
        serverInfoList.put(serverInfo, new ValueImpl(summarizationTenantConfiguration));

        //set the cognitive conversation service end point.
        serverInfo = ServerInfo.AR_SERVER_INFO_WATSON_CONVERSATION_ENDPOINT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String watsonConversationEndpoint = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setWatsonConversationEndpoint(watsonConversationEndpoint);
        updateConfigurationMapItem(serverInfo, new ValueImpl(watsonConversationEndpoint));
        serverInfoList.put(serverInfo, new ValueImpl(watsonConversationEndpoint));

        //set the cognitive classifier service end point.
        serverInfo = ServerInfo.AR_SERVER_INFO_WATSON_CLASSIFIER_ENDPOINT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String watsonClassifierEndpoint = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setWatsonClassifierEndpoint(watsonClassifierEndpoint);
        updateConfigurationMapItem(serverInfo, new ValueImpl(watsonClassifierEndpoint));
        serverInfoList.put(serverInfo, new ValueImpl(watsonClassifierEndpoint));

        //set the cognitive discovery service end point.
        serverInfo = ServerInfo.AR_SERVER_INFO_WATSON_DISCOVERY_ENDPOINT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String watsonDiscoveryEndpoint = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setWatsonDiscoveryEndpoint(watsonDiscoveryEndpoint);
        updateConfigurationMapItem(serverInfo, new ValueImpl(watsonDiscoveryEndpoint));
        serverInfoList.put(serverInfo, new ValueImpl(watsonDiscoveryEndpoint));

        // The returned map mirrors what went into the shared configuration map, except that the
        // threshold, both idle timeouts and the poll interval appear as text.
        return serverInfoList;
    }


    /**
     * The license is checked only when the repository supplies a license service. With none, every
     * service type passes. An unlicensed type raises RxFrameworkException 14065, with the type's
     * display name as its single argument.
     */
    private void validateServiceLicense(CallContext context, ServiceType serviceType) throws RxFrameworkException {

        LicenseService licenseService = configRepository.getLicenseService();
        if (licenseService != null) {
            boolean isServiceLicensed = licenseService.isServiceLicensed(context, serviceType);
            if (!isServiceLicensed)
                throw new RxFrameworkException(14065, new Object[]{serviceType.getDisplayName()});
        }
    }
}
