package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import java.util.Set;

/**
 * Configuration helper for the cognitive service settings. On store it copies each changed setting
 * into the new configuration, and before a set-server-info request it checks permissions and
 * values.
 */
public class CognitiveServiceConfigurationHelper extends ConfigurationHelper {

	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

	/**
	 * Reads the caller's user object on every call and asks the shared access-control instance
	 * whether that user is an administrator.
	 */
	private boolean isAdminUser(CallContext context) {
		User user = context.getUserObject();

		return GenericAccessControl.getInstance().isAdminUser(user);
	}

	/**
	 * Returns true whenever the change map is not empty. For each recognised changed key it also
	 * rewrites the value in config, in the configuration map and in configDelegator.
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo info, ARConfiguration config) throws ARException {
		boolean needToPersistChanges = false;
		// Both casts throw ClassCastException if the configuration passed in, or the one held by
		// info, is of another type.
		CognitiveServiceConfiguration newCognitiveConfig = (CognitiveServiceConfiguration) config;
		CognitiveServiceConfiguration oldCognitiveConfig = (CognitiveServiceConfiguration) info.getConfiguration();
		ServerInfoMap configurationChangeMap = info.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

		// The result depends only on whether any key changed. A change to a key with no case below
		// still makes the caller persist, and an empty change map returns false without entering
		// the loop.
		if (!changedConfiguration.isEmpty()) {
			needToPersistChanges = true;
		}

		// For every changed key the value used is the one held by info's configuration, not the
		// one already in config. It is then written to config, the configuration map and
		// configDelegator, so all three hold the same value afterwards.
		for (ServerInfoTag tag : changedConfiguration) {
			// Throws ClassCastException if a changed tag is not a ServerInfo.
			ServerInfo key = (ServerInfo) tag;
			// case labels are the ServerInfo switch-table entries of the cognitive settings
			switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[key.ordinal()]) {
			case 584:
				String cognitiveServiceCredential = oldCognitiveConfig.getMachineLearningProviderCredentials();
				newCognitiveConfig.setMachineLearningProviderCredentials(cognitiveServiceCredential);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveServiceCredential));
				configDelegator.setProperty(key.getKey(), cognitiveServiceCredential);
				break;
			case 585:
				String cognitiveServiceRegions = oldCognitiveConfig.getMachineLearningProviderCognitiveServiceRegions();
				newCognitiveConfig.setMachineLearningProviderCognitiveServiceRegions(cognitiveServiceRegions);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveServiceRegions));
				configDelegator.setProperty(key.getKey(), cognitiveServiceRegions);
				break;
			case 586:
				String cognitiveServiceOrgDetail = oldCognitiveConfig.getCognitiveServiceOrgDetail();
				newCognitiveConfig.setCognitiveServiceOrgDetail(cognitiveServiceOrgDetail);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveServiceOrgDetail));
				configDelegator.setProperty(key.getKey(), cognitiveServiceOrgDetail);
				break;
			case 587:
				String cognitiveServiceOrgDetailMaxDataSet = oldCognitiveConfig
						.getCognitiveServiceOrgDetailMaxDataSet();
				newCognitiveConfig.setCognitiveServiceOrgDetailMaxDataSet(cognitiveServiceOrgDetailMaxDataSet);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveServiceOrgDetailMaxDataSet));
				configDelegator.setProperty(key.getKey(), cognitiveServiceOrgDetailMaxDataSet);
				break;
			// Integer settings go into the map and into configDelegator as int values, not
			// strings. The other int cases do the same, and the tone threshold case passes a
			// double.
			case 588:
				int maxTestRecords = oldCognitiveConfig.getMaxTestRecords();
				newCognitiveConfig.setMaxTestRecords(maxTestRecords);
				updateConfigurationMapItem(key, new ValueImpl(maxTestRecords));
				configDelegator.setProperty(key.getKey(), maxTestRecords);
				break;
			case 589:
				String cognitiveAdminCredential = oldCognitiveConfig.getCognitiveAdminCredential();
				newCognitiveConfig.setCognitiveAdminCredential(cognitiveAdminCredential);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveAdminCredential));
				configDelegator.setProperty(key.getKey(), cognitiveAdminCredential);
				break;
			case 590:
				String cognitiveAdminTenantCredential = oldCognitiveConfig.getCognitiveAdminTenantCredential();
				newCognitiveConfig.setCognitiveAdminTenantCredential(cognitiveAdminTenantCredential);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveAdminTenantCredential));
				configDelegator.setProperty(key.getKey(), cognitiveAdminTenantCredential);
				break;
			case 591:
				int chatSessionIdleTimeout = oldCognitiveConfig.getChatSessionIdleTimeout();
				newCognitiveConfig.setChatSessionIdleTimeout(chatSessionIdleTimeout);
				updateConfigurationMapItem(key, new ValueImpl(chatSessionIdleTimeout));
				configDelegator.setProperty(key.getKey(), chatSessionIdleTimeout);
				break;
			case 592:
				int chatUserIdleTimeout = oldCognitiveConfig.getChatUserIdleTimeout();
				newCognitiveConfig.setChatUserIdleTimeout(chatUserIdleTimeout);
				updateConfigurationMapItem(key, new ValueImpl(chatUserIdleTimeout));
				configDelegator.setProperty(key.getKey(), chatUserIdleTimeout);
				break;
			case 593:
				String chatContextVariablesProcessName = oldCognitiveConfig.getChatContextVariablesProcessName();
				newCognitiveConfig.setChatContextVariablesProcessName(chatContextVariablesProcessName);
				updateConfigurationMapItem(key, new ValueImpl(chatContextVariablesProcessName));
				configDelegator.setProperty(key.getKey(), chatContextVariablesProcessName);
				break;
			case 594:
				String chatbotProvider = oldCognitiveConfig.getChatbotProvider();
				newCognitiveConfig.setChatbotProvider(chatbotProvider);
				updateConfigurationMapItem(key, new ValueImpl(chatbotProvider));
				configDelegator.setProperty(key.getKey(), chatbotProvider);
				break;
			case 595:
				int watsonMessageRetryCount = oldCognitiveConfig.getWatsonMessageRetryCount();
				newCognitiveConfig.setWatsonMessageRetryCount(watsonMessageRetryCount);
				updateConfigurationMapItem(key, new ValueImpl(watsonMessageRetryCount));
				configDelegator.setProperty(key.getKey(), watsonMessageRetryCount);
				break;
			case 596:
				int watsonMessageTimeout = oldCognitiveConfig.getWatsonMessageTimeout();
				newCognitiveConfig.setWatsonMessageTimeout(watsonMessageTimeout);
				updateConfigurationMapItem(key, new ValueImpl(watsonMessageTimeout));
				configDelegator.setProperty(key.getKey(), watsonMessageTimeout);
				break;
			case 597:
				int watsonSearchRetryCount = oldCognitiveConfig.getWatsonSearchRetryCount();
				newCognitiveConfig.setWatsonSearchRetryCount(watsonSearchRetryCount);
				updateConfigurationMapItem(key, new ValueImpl(watsonSearchRetryCount));
				configDelegator.setProperty(key.getKey(), watsonSearchRetryCount);
				break;
			case 598:
				int watsonSearchTimeout = oldCognitiveConfig.getWatsonSearchTimeout();
				newCognitiveConfig.setWatsonSearchTimeout(watsonSearchTimeout);
				updateConfigurationMapItem(key, new ValueImpl(watsonSearchTimeout));
				configDelegator.setProperty(key.getKey(), watsonSearchTimeout);
				break;
			case 600:
				String cognitiveSearchServiceProvider = oldCognitiveConfig.getCognitiveSearchServiceProvider();
				newCognitiveConfig.setCognitiveSearchServiceProvider(cognitiveSearchServiceProvider);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveSearchServiceProvider));
				configDelegator.setProperty(key.getKey(), cognitiveSearchServiceProvider);
				break;
			case 601:
				String classificationServiceProvider = oldCognitiveConfig.getClassificationServiceProvider();
				newCognitiveConfig.setClassificationServiceProvider(classificationServiceProvider);
				updateConfigurationMapItem(key, new ValueImpl(classificationServiceProvider));
				configDelegator.setProperty(key.getKey(), classificationServiceProvider);
				break;
			case 602:
				String toneAnalysisServiceProvider = oldCognitiveConfig.getToneAnalysisServiceProvider();
				newCognitiveConfig.setToneAnalysisServiceProvider(toneAnalysisServiceProvider);
				updateConfigurationMapItem(key, new ValueImpl(toneAnalysisServiceProvider));
				configDelegator.setProperty(key.getKey(), toneAnalysisServiceProvider);
				break;
			case 603:
				double toneScoreThreshold = oldCognitiveConfig.getToneScoreThreshold();
				newCognitiveConfig.setToneScoreThreshold(toneScoreThreshold);
				updateConfigurationMapItem(key, new ValueImpl(toneScoreThreshold));
				configDelegator.setProperty(key.getKey(), toneScoreThreshold);
				break;
			case 604:
				String gcpServiceCredential = oldCognitiveConfig.getGcpServiceCredential();
				newCognitiveConfig.setGcpServiceCredential(gcpServiceCredential);
				updateConfigurationMapItem(key, new ValueImpl(gcpServiceCredential));
				configDelegator.setProperty(key.getKey(), gcpServiceCredential);
				break;
			case 605:
				String gcpProjectId = oldCognitiveConfig.getGcpProjectId();
				newCognitiveConfig.setGcpProjectId(gcpProjectId);
				updateConfigurationMapItem(key, new ValueImpl(gcpProjectId));
				configDelegator.setProperty(key.getKey(), gcpProjectId);
				break;
			case 606:
				String gcpRegion = oldCognitiveConfig.getGcpRegion();
				newCognitiveConfig.setGcpRegion(gcpRegion);
				updateConfigurationMapItem(key, new ValueImpl(gcpRegion));
				configDelegator.setProperty(key.getKey(), gcpRegion);
				break;
			case 607:
				String gcpTranslationServiceCredential = oldCognitiveConfig.getGcpTranslationServiceCredential();
				newCognitiveConfig.setGcpTranslationServiceCredential(gcpTranslationServiceCredential);
				updateConfigurationMapItem(key, new ValueImpl(gcpTranslationServiceCredential));
				configDelegator.setProperty(key.getKey(), gcpTranslationServiceCredential);
				break;
			case 608:
				String translationServiceProvider = oldCognitiveConfig.getTranslationServiceProvider();
				newCognitiveConfig.setTranslationServiceProvider(translationServiceProvider);
				updateConfigurationMapItem(key, new ValueImpl(translationServiceProvider));
				configDelegator.setProperty(key.getKey(), translationServiceProvider);
				break;
			case 609:
				String microsoftServiceCredential = oldCognitiveConfig.getMicrosoftServiceCredentialConfigurations();
				newCognitiveConfig.setMicrosoftServiceCredential(microsoftServiceCredential);
				updateConfigurationMapItem(key, new ValueImpl(microsoftServiceCredential));
				configDelegator.setProperty(key.getKey(), microsoftServiceCredential);
				break;
			case 611:
				int liveChatClientPoll = oldCognitiveConfig.getLiveChatClientPoll();
				newCognitiveConfig.setLiveChatClientPoll(liveChatClientPoll);
				updateConfigurationMapItem(key, new ValueImpl(liveChatClientPoll));
				configDelegator.setProperty(key.getKey(), liveChatClientPoll);
				break;
			case 612:
				String summarizationEndpointConfigurations = oldCognitiveConfig
						.getSummarizationEndpointConfigurations();
				newCognitiveConfig.setSummarizationEndpointConfigurations(summarizationEndpointConfigurations);
				updateConfigurationMapItem(key, new ValueImpl(summarizationEndpointConfigurations));
				configDelegator.setProperty(key.getKey(), summarizationEndpointConfigurations);
				break;
			case 613:
				String summarizationTenantConfiguration = oldCognitiveConfig.getSummarizationTenantConfiguration();
				newCognitiveConfig.setSummarizationTenantConfiguration(summarizationTenantConfiguration);
				updateConfigurationMapItem(key, new ValueImpl(summarizationTenantConfiguration));
				configDelegator.setProperty(key.getKey(), summarizationTenantConfiguration);
				break;
			case 620:
				String watsonConversationEndpoint = oldCognitiveConfig.getWatsonConversationEndpoint();
				newCognitiveConfig.setWatsonConversationEndpoint(watsonConversationEndpoint);
				updateConfigurationMapItem(key, new ValueImpl(watsonConversationEndpoint));
				configDelegator.setProperty(key.getKey(), watsonConversationEndpoint);
				break;
			case 621:
				String watsonClassifierEndpoint = oldCognitiveConfig.getWatsonClassifierEndpoint();
				newCognitiveConfig.setWatsonClassifierEndpoint(watsonClassifierEndpoint);
				updateConfigurationMapItem(key, new ValueImpl(watsonClassifierEndpoint));
				configDelegator.setProperty(key.getKey(), watsonClassifierEndpoint);
				break;
			case 622:
				String watsonDiscoveryEndpoint = oldCognitiveConfig.getWatsonDiscoveryEndpoint();
				newCognitiveConfig.setWatsonDiscoveryEndpoint(watsonDiscoveryEndpoint);
				updateConfigurationMapItem(key, new ValueImpl(watsonDiscoveryEndpoint));
				configDelegator.setProperty(key.getKey(), watsonDiscoveryEndpoint);
				break;
			// Keys whose table entry matches no label, including entries that fall in the gaps
			// between labels, are left unchanged in config, in the map and in configDelegator.
			default:
				break;
			}
		}

		return needToPersistChanges;
	}

	@Override
	public void validateSetServerInfo(CallContext ctx, ServerInfoMap newConfiguration) throws ARException {
		// A setting is checked only when the request carries a non-null value for it. The admin
		// check runs first, so a non-admin request that includes the test-record limit fails
		// before any other setting is validated.
		final boolean hasCognitiveMaxTestRecords = newConfiguration.get(ServerInfo.COGNITIVE_MAX_TEST_RECORDS) != null;
		if (hasCognitiveMaxTestRecords && !isAdminUser(ctx)) {
			// only administrators may change the maximum number of test records
			throw new ARException(2, 6514, ServerInfo.COGNITIVE_MAX_TEST_RECORDS.getConfigurationName());
		}
		final boolean hasSummarizationEndpointConfiguration = newConfiguration
				.get(ServerInfo.SUMMARIZATION_SERVICE_ENDPOINT_CONFIGURATION) != null;
		// Each validator gets the raw Value from the request. The first one that throws stops the
		// rest, so the endpoint setting is checked before the tenant setting, and the tenant
		// setting before the region setting.
		if (hasSummarizationEndpointConfiguration) {
			Value value = newConfiguration.get(ServerInfo.SUMMARIZATION_SERVICE_ENDPOINT_CONFIGURATION);
			validateSummarizationEndpointConfiguration(ctx,
					ServerInfo.SUMMARIZATION_SERVICE_ENDPOINT_CONFIGURATION, value);
		}
		final boolean hasSummarizationTenantConfiguration = newConfiguration
				.get(ServerInfo.SUMMARIZATION_SERVICE_TENANT_CONFIGURATION) != null;
		if (hasSummarizationTenantConfiguration) {
			Value value = newConfiguration.get(ServerInfo.SUMMARIZATION_SERVICE_TENANT_CONFIGURATION);
			validateSummarizationTenantConfiguration(ctx, ServerInfo.SUMMARIZATION_SERVICE_TENANT_CONFIGURATION,
					value);
		}
		final boolean hasCognitiveServiceRegionTenantConfiguration = newConfiguration
				.get(ServerInfo.COGNITIVE_SERVICE_REGION_TENANT_CONFIGURATION) != null;
		if (hasCognitiveServiceRegionTenantConfiguration) {
			Value value = newConfiguration.get(ServerInfo.COGNITIVE_SERVICE_REGION_TENANT_CONFIGURATION);
			validateCognitiveServiceRegionTenantConfiguration(ctx,
					ServerInfo.COGNITIVE_SERVICE_REGION_TENANT_CONFIGURATION, value);
		}
	}

}
