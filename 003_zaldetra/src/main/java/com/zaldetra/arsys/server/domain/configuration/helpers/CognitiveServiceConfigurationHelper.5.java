package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.SummarizationProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationProvider;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.MicrosoftServiceCredential;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

public class CognitiveServiceConfigurationHelper extends ConfigurationHelper {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveServiceConfigurationHelper.class);

    private CognitiveService cognitiveService;

    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

    /**
     * Dispatches on the setting being changed and throws when the new value is rejected. Settings
     * without a case pass unchecked, and in most cases a null value is accepted as is.
     */
    @Override
    public void validateConfigurationValue(final CallContext context, final ServerInfo serverInfo, final Value value) throws ARException, RxFrameworkException {
        // The switch table maps each ServerInfo ordinal to its case label
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
            case 584:
                validateCognitiveServiceLicense(context, value);
                break;
            case 585:
                validateCognitiveServiceRegionTenantConfiguration(context, serverInfo, value);
                break;
            case 601:
                if (value != null) {
                    final String provider = value.getStringValue();
                    if (provider == null || StringUtils.isEmpty(provider)) {
                        throw new ARException(2, 6526, "Provider cannot be null or empty");
                    }
                    // WATSON and NATIVE must match the constant names exactly, while GOOGLE is
                    // accepted in any letter case.
                    if (!provider.equals(MachineLearningProvider.WATSON.name())
                            && !provider.equals(MachineLearningProvider.NATIVE.name()) && !provider.equalsIgnoreCase("GOOGLE")) {
                        throw new ARException(2, 6526, "Invalid provider specified");
                    }
                }
                break;
            case 607:
                validateServiceLicense(context, ServiceType.TRANSLATION);
                break;
            case 608:
                if (value != null) {
                    final String translationProvider = value.getStringValue();
                    if (translationProvider == null || StringUtils.isEmpty(translationProvider)) {
                        throw new ARException(2, 6558, "Translation Provider cannot be null or empty");
                    }
                    // The match is case-sensitive against the enum constant names. The error text
                    // lists every provider so the caller can see the accepted spellings.
                    if (!EnumUtils.isValidEnum(TranslationProvider.class, translationProvider)) {
                        throw new ARException(2, 6558,
                                "Valid values are " + Arrays.stream(TranslationProvider.values()).map(t -> t.toString()).collect(Collectors.joining(", ")));
                    }
                }
                break;
            case 606:
                // getCognitiveService throws on a failed lookup itself, so this guard only covers
                // a lookup that returned no service without failing.
                if (getCognitiveService() == null) {
                    throw new ARException(2, 6527, "Unable to perform cognitive region validation");
                }
                if ((value != null) && !getCognitiveService().checkCognitiveRegion(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER, value.getStringValue())) {
                    // The error carries the messages held by the current call context rather than
                    // a fixed error code.
                    throw new ARException(ContextUtils.getContext().getMessages());
                }
                break;
            case 588:
                // This message always names COGNITIVE_MAX_TEST_RECORDS, whatever the serverInfo
                // is.
                if (!isAdminUser(context)) {
                    throw new ARException(2, 6514, ServerInfo.COGNITIVE_MAX_TEST_RECORDS.getConfigurationName());
                }
                break;
            case 604:
                validateServiceLicense(context, ServiceType.CLASSIFICATION);
                break;
            case 609:
                if (value != null) {
                    // Unlike case 607, the translation license is only checked here when a value
                    // is supplied.
                    validateServiceLicense(context, ServiceType.TRANSLATION);
                    final String microsoftServiceCredentialJson = value.getStringValue();
                    if (microsoftServiceCredentialJson == null || StringUtils.isEmpty(microsoftServiceCredentialJson)) {
                        throw new ARException(2, 6559, "Microsoft service credential cannot be null or empty");
                    }
                    MicrosoftServiceCredential microsoftServiceCredential = null;
                    try {
                        // Any parse or mapping failure is reported as 6559, with the original
                        // exception kept as the cause.
                        microsoftServiceCredential = new ObjectMapper().readValue(microsoftServiceCredentialJson, MicrosoftServiceCredential.class);
                    } catch (Exception ex) {
                        throw new ARException(2, 6559, ex, "Invalid microsoft service credential");
                    }
                    // All three credential fields must be non-empty. A credential with only an API
                    // key is still rejected.
                    if (StringUtils.isEmpty(microsoftServiceCredential.getApiKey()) || StringUtils.isEmpty(microsoftServiceCredential.getServiceURL())
                            || StringUtils.isEmpty(microsoftServiceCredential.getAuthURL())) {
                        throw new ARException(2, 6559, "Microsoft service credential values cannot be null or empty");
                    }
                }
                break;
            case 602:
                if (value != null) {
                    final String toneAnalysisServiceProvider = value.getStringValue();
                    // A null or empty provider is accepted and leaves the setting cleared. Any
                    // other value must be exactly WATSON.
                    if (!StringUtils.isEmpty(toneAnalysisServiceProvider) && !toneAnalysisServiceProvider.equals(MachineLearningProvider.WATSON.name())) {
                        throw new ARException(2, 6556);
                    }
                }
                break;
            case 603:
                if (value != null) {
                    final double toneScoreThreshold = value.getDoubleValue();
                    // The bounds are inclusive. 0.5 and 1.0 pass, while 0.49 or 1.01 fail with
                    // 6557.
                    if ((toneScoreThreshold < 0.5) || (toneScoreThreshold > 1)) {
                        throw new ARException(2, 6557);
                    }
                }
                break;
            case 612:
                validateSummarizationEndpointConfiguration(context, serverInfo, value);
                break;
            case 613:
                validateSummarizationTenantConfiguration(context, serverInfo, value);
                break;
            default:
                break;
        }
    }

    /**
     * Expects JSON shaped as provider name to a map of service-type prefix to region name. An
     * unknown provider name fails with 447. Only WATSON entries have their prefixes and region
     * names checked, and those failures surface as RxFrameworkException 6561 or 6562.
     */
    private void validateCognitiveServiceRegionTenantConfiguration(final CallContext context, final ServerInfo serverInfo, final Value value) throws ARException {
        if (!isAdmin(context)) {
            throw new ARException(2, 6730, serverInfo.getConfigurationName());
        }
        String machineLearningProviderCognitiveServiceRegionsJson = null;
        if (value != null) {
            machineLearningProviderCognitiveServiceRegionsJson = value.getStringValue();
        }
        if (!StringUtils.isEmpty(machineLearningProviderCognitiveServiceRegionsJson)) {
            final Map<String, Map<String, String>> cognitiveServiceRegionsByName =
                    ObjectUtils.deserializeJsonString(machineLearningProviderCognitiveServiceRegionsJson, Map.class);
            // Check cognitive service type and region for every WATSON property
            for (final String providerName : cognitiveServiceRegionsByName.keySet()) {
                MachineLearningProvider provider = null;
                try {
                    provider = MachineLearningProvider.valueOf(providerName);
                } catch (final IllegalArgumentException exception) {
                    throw new ARException(2, 447, serverInfo.getConfigurationName());
                }
                if (provider == null) {
                    continue;
                }
                if (!MachineLearningProvider.valueOf(providerName).equals(MachineLearningProvider.WATSON)) {
                    continue;
                }
                final Map<String, String> cognitiveServiceRegionsProperties = cognitiveServiceRegionsByName.get(providerName);
                for (final String cognitiveServiceTypePropertyPrefix : cognitiveServiceRegionsProperties.keySet()) {
                    if (!CognitiveServiceConfiguration.isCognitiveServiceTypePrefixValid(cognitiveServiceTypePropertyPrefix)) {
                        throw new RxFrameworkException(6561, new Object[0]);
                    }
                    final String cognitiveServiceRegionName = cognitiveServiceRegionsProperties.get(cognitiveServiceTypePropertyPrefix);
                    if (!CognitiveServiceConfiguration.isCognitiveServiceRegionNameValid(cognitiveServiceRegionName)) {
                        throw new RxFrameworkException(6562, new Object[0]);
                    }
                }
            }
        }
    }

    /**
     * Expects JSON shaped as provider name to a property map. An absent or empty "endpoint" is
     * allowed. Otherwise it must parse as a URI. That is a syntax check only, so a relative string
     * passes, while "a b" fails because of the space.
     */
    private void validateSummarizationEndpointConfiguration(final CallContext context, final ServerInfo serverInfo, final Value value) throws ARException {
        if (!isAdminUser(context)) {
            throw new ARException(2, 6514, serverInfo.getConfigurationName());
        }
        String summarizationEndpointConfigurationsJson = null;
        if (value != null) {
            summarizationEndpointConfigurationsJson = value.getStringValue();
        }
        if (!StringUtils.isEmpty(summarizationEndpointConfigurationsJson)) {
            final Map<String, Map<String, String>> summarizationEndpointPropertiesByName =
                    ObjectUtils.deserializeJsonString(summarizationEndpointConfigurationsJson, Map.class);
            // Check summarization provider and endpoint for every property
            for (final String providerName : summarizationEndpointPropertiesByName.keySet()) {
                SummarizationProvider provider = null;
                try {
                    provider = SummarizationProvider.valueOf(providerName);
                } catch (final IllegalArgumentException exception) {
                    // A provider key that is not a SummarizationProvider constant rejects the
                    // whole configuration.
                    throw new ARException(2, 447, serverInfo.getConfigurationName());
                }
                if (provider == null) {
                    continue;
                }
                final Map<String, String> summarizationEndpointProperties = summarizationEndpointPropertiesByName.get(providerName);
                final String endpoint = summarizationEndpointProperties.get("endpoint");
                if (!StringUtils.isEmpty(endpoint)) {
                    try {
                        new URI(endpoint);
                    } catch (final URISyntaxException e) {
                        throw new ARException(2, 6550, "Summarization endpoint");
                    }
                }
            }
        }
    }

    /**
     * The order is admin check, then license, then content. So a missing license fails even when
     * the value is empty.
     */
    private void validateSummarizationTenantConfiguration(final CallContext context, final ServerInfo serverInfo, final Value value) throws ARException {
        // check admin
        if (!isAdmin(context)) {
            throw new ARException(2, 6730, serverInfo.getConfigurationName());
        }
        // check license
        validateServiceLicense(context, ServiceType.SUMMARIZATION);
        String summarizationTenantConfigurationJson = null;
        if (value != null) {
            summarizationTenantConfigurationJson = value.getStringValue();
        }
        if (!StringUtils.isEmpty(summarizationTenantConfigurationJson)) {
            final Map<String, Integer> summarizationTenantPropertiesByName = ObjectUtils.deserializeJsonString(summarizationTenantConfigurationJson, Map.class);
            // enable summarization
            final Integer enableSummarization = summarizationTenantPropertiesByName.get("enableSummarization");
            if (enableSummarization == null) {
                throw new ARException(2, 6551, "Missing setting for enableSummarization");
            }
            // enableSummarization acts as a flag, and only 0 and 1 are accepted.
            if (enableSummarization != 0 && enableSummarization != 1) {
                throw new ARException(2, 6551, "valid values are 0 or 1");
            }
            // summarization percentage
            final Integer summarizationPercentage = summarizationTenantPropertiesByName.get("summarizationPercentage");
            if (summarizationPercentage == null) {
                throw new ARException(2, 6549, "Missing setting for summarizationPercentage");
            }
            // The range itself is enforced by the inherited validateSummarizationPercentage. Its
            // failure is rethrown as 6549 with the 1-50 range in the message.
            try {
                validateSummarizationPercentage(summarizationPercentage);
            } catch (final RxFrameworkException e) {
                throw new ARException(2, 6549, "valid range for Summarization percentage is 1-50");
            }
        }
    }

    /**
     * Uses the GenericAccessControl singleton, unlike the isAdminUser check used for the other
     * admin-only settings. Both paths must be kept in mind when changing who counts as an
     * administrator.
     */
    private boolean isAdmin(final CallContext context) {
        final User user = context.getUserObject();
        final GenericAccessControl accessControlInstance = GenericAccessControl.getInstance();
        return accessControlInstance.isAdminUser(user);
    }

    /**
     * The OSGi service is looked up once and then cached in the field for later calls. Any lookup
     * failure is logged and turned into ARException 6527, so callers only see ARException.
     */
    protected CognitiveService getCognitiveService() throws ARException {
        if (cognitiveService == null) {
            try {
                final BundleContext context = FrameworkUtil.getBundle(CognitiveServiceConfigurationHelper.class).getBundleContext();
                final ServiceReference<CognitiveService> serviceReference = context.getServiceReference(CognitiveService.class);
                cognitiveService = context.getService(serviceReference);
            } catch (final Exception ex) {
                LOGGER.error("Unable get instance of CognitiveService", ex);
                throw new ARException(2, 6527, "Unable to perform validation");
            }
        }
        return cognitiveService;
    }

}
