package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.SummarizationProvider;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Turns one ServerInfo setting into a CognitiveServiceConfiguration carrying just that field, plus
 * a map of the changed setting for the caller.
 */
public class CognitiveServiceConfigurationHelper extends ConfigurationHelper {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveServiceConfigurationHelper.class);

    /**
     * Maps each service type to the parameter names that mark it as configured. It is shared by
     * all instances, and when it is empty no license is checked.
     */
    protected static final Map<ServiceType, List<String>> serviceTypeAndConfigurationNameMap = new HashMap<>();

    private ConfigurationRepository configRepository;

    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

    /**
     * Checks licenses only for the service types whose parameters appear in the WATSON object of
     * the credentials JSON. Other top-level keys are ignored, and a null or empty value skips all
     * checks.
     */
    private void validateCognitiveServiceLicense(CallContext context, Value value) {
        if (value == null || StringUtils.isEmpty(value.getStringValue())) {
            return;
        }
        try {
            LOGGER.debug("Checking the cognitive service license value.");
            JsonObject cognitiveServiceCredentialsJson = new JsonParser().parse(value.getStringValue())
                    .getAsJsonObject();

            Object watsonJsonObj = cognitiveServiceCredentialsJson.get("WATSON");
            if (watsonJsonObj != null) {
                // The cast throws ClassCastException if WATSON holds an array or primitive; the
                // catch below turns that into 12085.
                JsonObject watsonJson = (JsonObject) watsonJsonObj;
                Set<ServiceType> serviceTypeSet = serviceTypeAndConfigurationNameMap.keySet();
                for (ServiceType serviceType : serviceTypeSet) {
                    List<String> parameters = serviceTypeAndConfigurationNameMap.get(serviceType);
                    // A service type counts as in use when at least one of its parameter names
                    // appears under WATSON. For example, with names [a, b] and only b present, the
                    // count is 1 and the license is checked. Each key must map to a non-null list,
                    // or the stream throws and the failure becomes 12085.
                    long notNullParamCount = parameters.stream().filter(param -> watsonJson.get(param) != null).count();
                    if (notNullParamCount > 0) {
                        validateServiceLicense(context, serviceType);
                        LOGGER.info("Cognitive Service {} is licensed.", serviceType);
                    }
                }
            }
        } catch (RxFrameworkException e) {
            // A license failure is rethrown unchanged so it keeps its own error code, and is not
            // logged or wrapped as 12085.
            throw e;
        } catch (Exception e) {
            // Any other failure is wrapped as error 12085. This covers unparsable JSON, a
            // top-level value that is not an object, and a WATSON entry that is not an object.
            LOGGER.error("Unable to validate CognitiveService credential license.", e);
            throw new RxFrameworkException(12085, e.getMessage(), e);
        }
    }

    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
        // A new object is built on each call, so only the field chosen by the switch is set and
        // the rest stay at their defaults.
        CognitiveServiceConfiguration cognitiveServiceConfiguration = new CognitiveServiceConfiguration();

        ServerInfoMap changedConfiguration = new ServerInfoMap();
        // Do not need to restart the server for changing cognitive service related
        // configuration.
        boolean needServerRestart = false;

        // Case labels are the positions that the ServerInfo switch table assigns to each constant.
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
        case 584:
            CognitiveServiceConfiguration cognitiveServiceConfig = configRepository
                    .getConfiguration(CognitiveServiceConfiguration.class);
            String existingCredential = cognitiveServiceConfig.getMachineLearningProviderCredentials();
            cognitiveServiceConfiguration.setMachineLearningProviderCredentials(existingCredential);
            String cognitiveServiceCredential = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setMachineLearningProviderCredentials(cognitiveServiceCredential);
            changedConfiguration.put(serverInfo,
                    new ValueImpl(cognitiveServiceConfiguration.getMachineLearningProviderCredentials()));
            break;

        case 585:
            cognitiveServiceConfig = configRepository.getConfiguration(CognitiveServiceConfiguration.class);
            // With no stored configuration the field simply starts unset; otherwise the saved
            // regions are copied first and the new value set below takes precedence.
            if (cognitiveServiceConfig != null) {
                String existingCognitiveServiceRegions = cognitiveServiceConfig
                        .getMachineLearningProviderCognitiveServiceRegions();
                cognitiveServiceConfiguration.setMachineLearningProviderCognitiveServiceRegions(existingCognitiveServiceRegions);
            }
            String cognitiveServiceRegions = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setMachineLearningProviderCognitiveServiceRegions(cognitiveServiceRegions);
            changedConfiguration.put(serverInfo,
                    new ValueImpl(cognitiveServiceConfiguration.getMachineLearningProviderCognitiveServiceRegions()));
            break;

        case 586:
            cognitiveServiceConfig = configRepository.getConfiguration(CognitiveServiceConfiguration.class);
            String existingServiceOrgDetail = cognitiveServiceConfig.getCognitiveServiceOrgDetail();
            cognitiveServiceConfiguration.setCognitiveServiceOrgDetail(existingServiceOrgDetail);
            String cognitiveServiceOrgDetail = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setCognitiveServiceOrgDetail(cognitiveServiceOrgDetail);
            changedConfiguration.put(serverInfo,
                    new ValueImpl(cognitiveServiceConfiguration.getCognitiveServiceOrgDetail()));
            break;

        case 587:
            cognitiveServiceConfig = configRepository.getConfiguration(CognitiveServiceConfiguration.class);
            String existingServiceOrgDetailMaxDataSet = cognitiveServiceConfig.getCognitiveServiceOrgDetailMaxDataSet();
            cognitiveServiceConfiguration.setCognitiveServiceOrgDetailMaxDataSet(existingServiceOrgDetailMaxDataSet);
            String cognitiveServiceOrgDetailMaxDataSet = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setCognitiveServiceOrgDetailMaxDataSet(cognitiveServiceOrgDetailMaxDataSet);
            changedConfiguration.put(serverInfo,
                    new ValueImpl(cognitiveServiceConfiguration.getCognitiveServiceOrgDetailMaxDataSet()));
            break;

        case 588:
            int maxTestRecords = getServerInfoInt(serverInfo, value);
            // Accepted range is 1 to 25000, with 6512 as the error code. The return value is not
            // used, so the input is passed to the setter as read.
            validateServerInfoInt(serverInfo, maxTestRecords, 1, 25000, 6512);
            cognitiveServiceConfiguration.setMaxTestRecords(maxTestRecords);
            // Read back through the getter so the recorded value is whatever the setter kept. It
            // is recorded as an integer Value, while the chat timeouts below are recorded as
            // strings.
            maxTestRecords = cognitiveServiceConfiguration.getMaxTestRecords();
            changedConfiguration.put(serverInfo, new ValueImpl(maxTestRecords));
            break;

        case 589:
            cognitiveServiceConfig = configRepository.getConfiguration(CognitiveServiceConfiguration.class);
            String existingCognitiveAdminCredential = cognitiveServiceConfig.getCognitiveAdminCredential();
            cognitiveServiceConfiguration.setCognitiveAdminCredential(existingCognitiveAdminCredential);
            String cognitiveAdminCredential = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setCognitiveAdminCredential(cognitiveAdminCredential);
            changedConfiguration.put(serverInfo, new ValueImpl(cognitiveServiceConfiguration.getCognitiveAdminCredential()));
            break;

        case 590:
            cognitiveServiceConfig = configRepository.getConfiguration(CognitiveServiceConfiguration.class);
            // The same copy-then-override order applies here; a missing stored configuration is
            // tolerated.
            if (cognitiveServiceConfig != null) {
                String existingCognitiveAdminTenantCredential = cognitiveServiceConfig.getCognitiveAdminTenantCredential();
                cognitiveServiceConfiguration.setCognitiveAdminTenantCredential(existingCognitiveAdminTenantCredential);
            }
            String cognitiveAdminTenantCredential = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setCognitiveAdminTenantCredential(cognitiveAdminTenantCredential);
            // Providers come from the incoming credential string only, so API keys are encrypted
            // only for providers named in the new value.
            List<MachineLearningProvider> providers = cognitiveServiceConfiguration
                    .getProvidersFromCognitiveAdminTenantCredential(cognitiveAdminTenantCredential);
            for (MachineLearningProvider provider : providers) {
                String adminPassword = cognitiveServiceConfiguration.getCognitiveAdminTenantPlatformApiKey(provider);
                String encryptedAdminPassword = encryptCharData(serverInfo, adminPassword);
                cognitiveServiceConfiguration.setCognitiveAdminTenantPlatformApiKey(provider, encryptedAdminPassword);
            }
            changedConfiguration.put(serverInfo, new ValueImpl(cognitiveServiceConfiguration.getCognitiveAdminTenantCredential()));
            break;

        case 591:
            int chatSessionIdleTimeout = getServerInfoInt(serverInfo, value);
            // Range is 300 to 1200 with error code 6503, and the returned value, not the raw
            // input, is what gets stored and recorded.
            chatSessionIdleTimeout = validateServerInfoInt(serverInfo, chatSessionIdleTimeout, 300, 1200, 6503);
            cognitiveServiceConfiguration.setChatSessionIdleTimeout(chatSessionIdleTimeout);
            changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(chatSessionIdleTimeout)));
            break;

        case 592:
            int chatUserIdleTimeout = getServerInfoInt(serverInfo, value);
            // Range is 5 to 1200 with error code 6570; the returned value is the one stored.
            chatUserIdleTimeout = validateServerInfoInt(serverInfo, chatUserIdleTimeout, 5, 1200, 6570);
            cognitiveServiceConfiguration.setChatUserIdleTimeout(chatUserIdleTimeout);
            changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(chatUserIdleTimeout)));
            break;

        case 593:
            String chatContextVariablesProcessName = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setChatContextVariablesProcessName(chatContextVariablesProcessName);
            changedConfiguration.put(serverInfo, new ValueImpl(chatContextVariablesProcessName));
            break;

        case 594:
            String chatbotProvider = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setChatbotProvider(chatbotProvider);
            changedConfiguration.put(serverInfo, new ValueImpl(chatbotProvider));
            break;

        case 595:
            int watsonMessageRetryCount = getServerInfoInt(serverInfo, value);
            // Range is 1 to 5 with error code 6566, and the result of the check is not assigned.
            validateServerInfoInt(serverInfo, watsonMessageRetryCount, 1, 5, 6566);
            cognitiveServiceConfiguration.setWatsonMessageRetryCount(watsonMessageRetryCount);
            watsonMessageRetryCount = cognitiveServiceConfiguration.getWatsonMessageRetryCount();
            changedConfiguration.put(serverInfo, new ValueImpl(watsonMessageRetryCount));
            break;

        case 596:
            int watsonMessageTimeout = getServerInfoInt(serverInfo, value);
            // Range is 5 to 20 with error code 6567, and the result of the check is not assigned.
            validateServerInfoInt(serverInfo, watsonMessageTimeout, 5, 20, 6567);
            cognitiveServiceConfiguration.setWatsonMessageTimeout(watsonMessageTimeout);
            watsonMessageTimeout = cognitiveServiceConfiguration.getWatsonMessageTimeout();
            changedConfiguration.put(serverInfo, new ValueImpl(watsonMessageTimeout));
            break;

        case 597:
            int watsonSearchRetryCount = getServerInfoInt(serverInfo, value);
            // Range is 1 to 5 with error code 6568, and the result of the check is not assigned.
            validateServerInfoInt(serverInfo, watsonSearchRetryCount, 1, 5, 6568);
            cognitiveServiceConfiguration.setWatsonSearchRetryCount(watsonSearchRetryCount);
            watsonSearchRetryCount = cognitiveServiceConfiguration.getWatsonSearchRetryCount();
            changedConfiguration.put(serverInfo, new ValueImpl(watsonSearchRetryCount));
            break;

        case 598:
            int watsonSearchTimeout = getServerInfoInt(serverInfo, value);
            // Range is 5 to 20 with error code 6569, and the result of the check is not assigned.
            validateServerInfoInt(serverInfo, watsonSearchTimeout, 5, 20, 6569);
            cognitiveServiceConfiguration.setWatsonSearchTimeout(watsonSearchTimeout);
            watsonSearchTimeout = cognitiveServiceConfiguration.getWatsonSearchTimeout();
            changedConfiguration.put(serverInfo, new ValueImpl(watsonSearchTimeout));
            break;

        case 600:
            String cognitiveSearchServiceProvider = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setCognitiveSearchServiceProvider(cognitiveSearchServiceProvider);
            changedConfiguration.put(serverInfo, new ValueImpl(cognitiveSearchServiceProvider));
            break;

        case 601:
            String classificationServiceProvider = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setClassificationServiceProvider(classificationServiceProvider);
            changedConfiguration.put(serverInfo, new ValueImpl(classificationServiceProvider));
            break;

        case 602:
            String toneAnalysisServiceProvider = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setToneAnalysisServiceProvider(toneAnalysisServiceProvider);
            changedConfiguration.put(serverInfo, new ValueImpl(toneAnalysisServiceProvider));
            break;

        case 603:
            // There is no range check. The value is recorded as text, so 0.75 becomes "0.75".
            double toneScoreThreshold = getServerInfoDouble(serverInfo, value);
            cognitiveServiceConfiguration.setToneScoreThreshold(toneScoreThreshold);
            changedConfiguration.put(serverInfo, new ValueImpl(Double.toString(toneScoreThreshold)));
            break;

        case 604:
            String gcpServiceCredential = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setGcpServiceCredential(gcpServiceCredential);
            changedConfiguration.put(serverInfo, new ValueImpl(gcpServiceCredential));
            break;

        case 605:
            String gcpProjectId = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setGcpProjectId(gcpProjectId);
            changedConfiguration.put(serverInfo, new ValueImpl(gcpProjectId));
            break;

        case 606:
            String gcpRegion = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setGcpRegion(gcpRegion);
            changedConfiguration.put(serverInfo, new ValueImpl(gcpRegion));
            break;

        case 607:
            String gcpTranslationServiceCredential = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setGcpTranslationServiceCredential(gcpTranslationServiceCredential);
            changedConfiguration.put(serverInfo, new ValueImpl(gcpTranslationServiceCredential));
            break;

        case 608:
            String translationServiceProvider = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setTranslationServiceProvider(translationServiceProvider);
            changedConfiguration.put(serverInfo, new ValueImpl(translationServiceProvider));
            break;

        case 609:
            String microsoftServiceCredential = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setMicrosoftServiceCredential(microsoftServiceCredential);
            changedConfiguration.put(serverInfo, new ValueImpl(microsoftServiceCredential));
            break;

        case 611:
            // There is no range check on the poll value before it is stored.
            int liveChatClientPoll = getServerInfoInt(serverInfo, value);
            cognitiveServiceConfiguration.setLiveChatClientPoll(liveChatClientPoll);
            changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(liveChatClientPoll)));
            break;

        case 612:
            cognitiveServiceConfig = configRepository.getConfiguration(CognitiveServiceConfiguration.class);
            // A missing stored configuration is tolerated; the incoming endpoint string replaces
            // any copied value.
            if (cognitiveServiceConfig != null) {
                String existingSummarizationEndpointConfigurations =
                        cognitiveServiceConfig.getSummarizationEndpointConfigurations();
                cognitiveServiceConfiguration.setSummarizationEndpointConfigurations(
                        existingSummarizationEndpointConfigurations);
            }
            String summarizationServiceEndpointConfigurations = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setSummarizationEndpointConfigurations(
                    summarizationServiceEndpointConfigurations);
            // Providers come from the incoming endpoint string only, so passwords are encrypted
            // only for providers named in the new value.
            List<SummarizationProvider> summarizationProviders = cognitiveServiceConfiguration
                    .getProvidersFromSummarizationEndpointConfigurations(summarizationServiceEndpointConfigurations);
            for (SummarizationProvider summarizationProvider : summarizationProviders) {
                String summarizationEndpointPassword = cognitiveServiceConfiguration
                        .getSummarizationEndpointPasswordForProvider(summarizationProvider);
                String encryptedSummarizationEndpointPassword = encryptCharData(serverInfo,
                        summarizationEndpointPassword);
                cognitiveServiceConfiguration.setSummarizationEndpointPasswordForProvider(summarizationProvider,
                        encryptedSummarizationEndpointPassword);
            }
            // Read back after the loop so the recorded value reflects the per-provider passwords
            // set above.
            changedConfiguration.put(serverInfo, new ValueImpl(
                    cognitiveServiceConfiguration.getSummarizationEndpointConfigurations()));
            break;

        case 613:
            cognitiveServiceConfig = configRepository.getConfiguration(CognitiveServiceConfiguration.class);
            // Unlike the endpoint setting above, the tenant configuration is stored as given, with
            // nothing encrypted.
            if (cognitiveServiceConfig != null) {
                String existingSummarizationTenantConfiguration =
                        cognitiveServiceConfig.getSummarizationTenantConfiguration();
                cognitiveServiceConfiguration.setSummarizationTenantConfiguration(existingSummarizationTenantConfiguration);
            }
            String summarizationTenantConfiguration = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setSummarizationTenantConfiguration(summarizationTenantConfiguration);
            changedConfiguration.put(serverInfo, new ValueImpl(
                    cognitiveServiceConfiguration.getSummarizationTenantConfiguration()));
            break;

        case 620:
            String watsonConversationEndpoint = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setWatsonConversationEndpoint(watsonConversationEndpoint);
            changedConfiguration.put(serverInfo, new ValueImpl(watsonConversationEndpoint));
            break;

        case 621:
            String watsonClassifierEndpoint = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setWatsonClassifierEndpoint(watsonClassifierEndpoint);
            changedConfiguration.put(serverInfo, new ValueImpl(watsonClassifierEndpoint));
            break;

        case 622:
            String watsonDiscoveryEndpoint = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setWatsonDiscoveryEndpoint(watsonDiscoveryEndpoint);
            changedConfiguration.put(serverInfo, new ValueImpl(watsonDiscoveryEndpoint));
            break;

        // Positions without a case return a configuration with no field set and an empty changed
        // map.
        default:
            break;
        }

        // needServerRestart is never set to true in this method, so no cognitive setting asks for
        // a restart.
        return createConfigurationInfo(cognitiveServiceConfiguration, changedConfiguration, needServerRestart);
    }

}
