/*
 * Turns on service licenses for three cognitive features when their configuration is already
 * present. Chatbot per-conversation is enabled when any chatbot locale exists, automation when any
 * of four automation services is configured, and search when Watson search credentials are
 * present. enableServiceLicenses puts an internal admin call context on the thread, runs the three
 * checks in turn, and clears the thread state afterwards. Each check catches and logs its own
 * exceptions, so one failing check does not stop the others. All three write through
 * enableServiceLicenseInDB, which creates a missing license record with a count of 1 or raises a
 * count of 0 to 1.
 */
package com.zaldetra.arsys.server.rx.services.platformdeployment.task;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.license.LicenseInfoImpl;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.license.ServiceLicenseType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.List;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ServiceLicenseActivationTask {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ServiceLicenseActivationTask.class);

    /**
     * License counts written and compared by enableServiceLicenseInDB: a stored record holding 0
     * is treated as disabled and raised to 1, and any other count is left untouched.
     */
    public static final int LICENSE_NUMBER_ENABLED_VALUE = 1;
    public static final int LICENSE_NUMBER_DISABLED_VALUE = 0;

    private TenantService tenantService;

    private ChatbotLocaleService chatbotLocaleService;

    private Configurator arConfigurator;

    private LicenseService licenseService;


    public ServiceLicenseActivationTask(TenantService tenantService, ChatbotLocaleService chatbotLocaleService, Configurator arConfigurator, LicenseService licenseService) {
        this.tenantService = tenantService;
        this.chatbotLocaleService = chatbotLocaleService;
        this.arConfigurator = arConfigurator;
        this.licenseService = licenseService;
    }

    /**
     * The thread's current call context is read before the admin context replaces it, and that
     * earlier context is what the checks pass on to license creation; the finally block clears
     * both thread-local stores even when something throws.
     */
    public void enableServiceLicenses() {
        CallContext existingCallContext = ThreadLocalStorage.getCallContext();
        CallContext callContext = createCallContext(existingCallContext);
        try {
            // Both ThreadLocalStorage and ContextUtils get the new context, so the service calls
            // made by the checks below run under the internal admin user.
            ThreadLocalStorage.initialize(callContext);
            ContextUtils.setCallContext(callContext);

            enableLicenseForHelixCognitiveChatbotPerConversation(existingCallContext);
            enableLicenseForHelixCognitiveAutomation(existingCallContext);
            enableLicenseForHelixCognitiveSearch(existingCallContext);

        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

    private void enableLicenseForHelixCognitiveChatbotPerConversation(CallContext callContext) {
        LOGGER.info(String.format("Checking if need to enable license %s...", ServiceLicenseType.HelixCognitiveChatbotPerConversation.getName()));
        try {
            LOGGER.info("Checking if Chatbot Locale configured...");
            // Any non-empty locale list is enough to enable the license, whatever its contents; a
            // null result is handled the same way as an empty one.
            List<ChatbotLocale> localeList = chatbotLocaleService.getObjects(0L);
            // if any chat locale is configured then enable the chat per conversation license
            if (localeList != null && !localeList.isEmpty()) {
                LOGGER.info(String.format("Chatbot Locale configured, enable license %s", ServiceLicenseType.HelixCognitiveChatbotPerConversation.getName()));
                enableServiceLicenseInDB(callContext, ServiceLicenseType.HelixCognitiveChatbotPerConversation);
            }
        } catch (Exception e) {
            LOGGER.error(String.format("Failed to enable license %s, Exception: %s", ServiceLicenseType.HelixCognitiveChatbotPerConversation.getName(), e.getMessage()), e);
        }

    }

    private void enableLicenseForHelixCognitiveAutomation(CallContext callContext) {
        LOGGER.info(String.format("Checking if need to enable license %s...", ServiceLicenseType.HelixCognitiveAutomation.getName()));
        try {
            // True as soon as any one of the automation services is found to be configured; false
            // leaves the license record untouched.
            boolean enableLicense = isAnyHelixCognitiveAutomationServiceConfigured(callContext);
            if (enableLicense) {
                enableServiceLicenseInDB(callContext, ServiceLicenseType.HelixCognitiveAutomation);
            }
        } catch (Exception e) {
            LOGGER.error(String.format("Failed to enable license %s, Exception: %s", ServiceLicenseType.HelixCognitiveAutomation.getName(), e.getMessage()), e);
        }

    }

    private void enableLicenseForHelixCognitiveSearch(CallContext callContext) {
        LOGGER.info(String.format("Checking if need to enable license %s...", ServiceLicenseType.HelixCognitiveSearch.getName()));
        try {
            CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
            LOGGER.info("Checking if Watson Search is configured %s...");
            // Only Watson credentials for the search service type are checked; no other provider
            // enables this license.
            boolean isSearchLicenseEnabled = cognitiveServiceConfiguration.validateMachineLearningProviderCredentialPresent(MachineLearningProvider.WATSON, CognitiveServiceType.SEARCH);
            if (isSearchLicenseEnabled) {
                LOGGER.info(String.format("Watson Search is configured, enable license %s", ServiceLicenseType.HelixCognitiveSearch.getName()));
                enableServiceLicenseInDB(callContext, ServiceLicenseType.HelixCognitiveSearch);
            }
        } catch (Exception e) {
            LOGGER.error(String.format("Failed to enable license %s, Exception: %s", ServiceLicenseType.HelixCognitiveSearch.getName(), e.getMessage()), e);
        }
    }

    /**
     * Looks the license up by the type's name. When it is absent, a record is created whose type
     * and short description are both that name, with a count of 1, using the given context. When
     * it is present with a count of 0, the count is set to 1 and saved through licenseService.set.
     * Any other count, for example 5, is kept, so repeated runs change nothing. An ARException
     * from the license service propagates to the caller's catch block.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    private void enableServiceLicenseInDB(CallContext context, ServiceLicenseType licenseType) throws ARException {
        LicenseInfo licInfo = licenseService.get(licenseType.getName());
        if (licInfo == null) {
            licInfo = new LicenseInfoImpl();
            licInfo.setLicenseType(licenseType.getName());
            licInfo.setNumberOfLicenses(LICENSE_NUMBER_ENABLED_VALUE);
            licInfo.setShortDescription(licenseType.getName());
            licenseService.create(context, licInfo);
        } else {
            if (licInfo.getNumberOfLicenses() == LICENSE_NUMBER_DISABLED_VALUE) {
                licInfo.setNumberOfLicenses(LICENSE_NUMBER_ENABLED_VALUE);
                licenseService.set(licInfo);
            }
        }
    }

    /**
     * Checks four services in a fixed order and returns true at the first one found: the Watson
     * tone analyzer, the Watson natural language classifier, a non-empty GCP service credential,
     * then the summarization flag. Later checks are skipped once one succeeds, and false is
     * returned only when none holds.
     */
    private boolean isAnyHelixCognitiveAutomationServiceConfigured(CallContext callContext) throws ARException {
        boolean isLicenseEnabled = false;
        CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);

        LOGGER.info("Checking Tone-Analyzer Service...");
        boolean isToneAnalyzerConfigured = cognitiveServiceConfiguration.validateMachineLearningProviderCredentialPresent(MachineLearningProvider.WATSON, CognitiveServiceType.TONE_ANALYZER);
        if (isToneAnalyzerConfigured) {
            LOGGER.info(String.format("Tone-Analyzer Service is enabled, now enable ServiceLicense  %s", ServiceLicenseType.HelixCognitiveAutomation.getName()));
            return isToneAnalyzerConfigured;
        }

        LOGGER.info("Checking Watson-Classification Service...");
        boolean isWatsonClassificationConfigured = cognitiveServiceConfiguration.validateMachineLearningProviderCredentialPresent(MachineLearningProvider.WATSON, CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER);
        if (isWatsonClassificationConfigured) {
            LOGGER.info(String.format("Watson Classification Service is enabled, now enable ServiceLicense  %s", ServiceLicenseType.HelixCognitiveAutomation.getName()));
            return isWatsonClassificationConfigured;
        }

        LOGGER.info("Checking GCP-Classification Service...");
        String gcpServiceCredentials = cognitiveServiceConfiguration.getGcpServiceCredential();
        // A null or empty credential string counts as not configured; any other value, even a
        // blank one, counts as configured.
        boolean isGoogleClassificationConfigured = gcpServiceCredentials != null && !gcpServiceCredentials.isEmpty();
        if (isGoogleClassificationConfigured) {
            LOGGER.info(String.format("GCP Classification Service is enabled, now enable ServiceLicense  %s", ServiceLicenseType.HelixCognitiveAutomation.getName()));
            return isGoogleClassificationConfigured;
        }

        LOGGER.info("Checking Summarization Service...");
        boolean isSummarizationConfigured = cognitiveServiceConfiguration.getEnableSummarizationFlag();
        if (isSummarizationConfigured) {
            LOGGER.info(String.format("Summarization Service is enabled, now enable ServiceLicense  %s", ServiceLicenseType.HelixCognitiveAutomation.getName()));
            return isSummarizationConfigured;
        }

        return isLicenseEnabled;
    }

    /**
     * Builds a new internal admin call context for the server user; enableServiceLicenses installs
     * it on the thread for the duration of the checks.
     */
    CallContext createCallContext(CallContext callContext) {
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        return context;
    }

}
