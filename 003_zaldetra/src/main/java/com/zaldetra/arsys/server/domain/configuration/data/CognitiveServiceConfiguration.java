/*
 * Holds the cognitive-service settings of a server configuration: machine learning provider
 * credentials, per-service region names, org details, admin tenant API keys, summarization
 * endpoint and tenant settings, chat and retry limits, and provider choices. Most compound
 * settings travel as JSON strings. Each setter parses a two-level map keyed by provider enum name,
 * skips unknown names after adding a message to the thread's CallContext, and writes into
 * per-provider holder objects that the constructor created. The matching getter rebuilds the map
 * from those holders and serializes it. The machine learning credential export encrypts passwords
 * and API keys, or masks them for display, and its setter decrypts incoming values.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveSearchProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceRegionName;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.SummarizationProvider;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.server.domain.cognitive.SummarizationEndpointConfiguration;
import com.zaldetra.arsys.server.domain.cognitive.SummarizationTenantConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.MicrosoftServiceCredential;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Configuration data for Cognitive Services.
 */
@SuppressWarnings("deprecation")
public class CognitiveServiceConfiguration extends ARConfiguration {
    /**
     * Placeholder written instead of an API key in display output; the machine learning, admin
     * tenant and MicrosoftServiceCredential exports all use it.
     */
    private static final String MASKED_KEY = "****";
    private static final long serialVersionUID = 1L;
    /**
     * Suffixes appended to a service type's property prefix to form per-service JSON keys. A
     * prefix p yields pUsername, pPassword and pAPIKey, both when exporting and when parsing
     * credentials.
     */
    private static final String USERNAME_PROP_SUFFIX = "Username";
    private static final String PASSOWORD_PROP_SUFFIX = "Password";
    private static final String APIKEY_PROP_SUFFIX = "APIKey";
    
    /**
     * Keys of the inner JSON object for one summarization provider. The endpoint key is public;
     * the username and password keys are private to this class.
     */
    public static final String SUMMARIZATION_ENDPOINT_PROP = "endpoint";
    private static final String SUMMARIZATION_USERNAME_PROP = "username";
    private static final String SUMMARIZATION_PASSWORD_PROP = "password";
    /**
     * Value written in place of the summarization password in display output, whether or not a
     * password is set.
     */
    private static final String MASKED_SUMMARIZATION_PASSWORD = "****";
 
    /**
     * Keys of the flat summarization tenant JSON object, read by
     * setSummarizationTenantConfiguration and written by getSummarizationTenantConfiguration.
     */
    public static final String ENABLE_SUMMARIZATION_PROP = "enableSummarization";
    public static final String SUMMARIZATION_PERCENTAGE_PROP = "summarizationPercentage";
    
    /**
     * Inclusive bounds enforced by validateSummarizationPercentage: 1 and 50 are accepted, 0 and
     * 51 throw.
     */
    public static final int MIN_SUMMARIZATION_PERCENTAGE = 1;
    public static final int MAX_SUMMARIZATION_PERCENTAGE = 50;

    // Max number of idle seconds before timing out chat session
    public static final int MAX_CHAT_SESSION_IDLE_TIMEOUT = 20 * 60;

    // Min/lower bound value of the above setting
    public static final int MIN_CHAT_SESSION_IDLE_TIMEOUT = 5 * 60;

    // Max number of idle seconds before timing out chat user session
    public static final int MAX_CHAT_USER_IDLE_TIMEOUT = 20 * 60;

    // Min/lower bound value of the above setting
    public static final int MIN_CHAT_USER_IDLE_TIMEOUT = 5;

    // Default number of test records
    public static final int DEF_MAX_TEST_RECORDS = 10000;

    // Max number of test records
    public static final int MAX_TEST_RECORDS_LIMIT = 25000;

    // Min number of Test records
    public static final int MIN_TEST_RECORDS_LIMIT = 1;

    // Default number of retry attempts Message requests
    public static final int DEF_WATSON_MESSAGE_RETRY_COUNT = 3;

    // Min number of retry attempts for message requests
    public static final int MIN_WATSON_MESSAGE_RETRY_COUNT = 1;

    // Max number of retry attempts for message requests
    public static final int MAX_WATSON_MESSAGE_RETRY_COUNT = 5;

    // Default timeout in seconds for message requests
    public static final int DEF_WATSON_MESSAGE_TIMEOUT = 8;

    // Min timeout in seconds for message requests
    public static final int MIN_WATSON_MESSAGE_TIMEOUT = 5;

    // Max timeout in seconds for message requests
    public static final int MAX_WATSON_MESSAGE_TIMEOUT = 20;

    // Default number of retry attempts search requests
    public static final int DEF_WATSON_SEARCH_RETRY_COUNT = 3;

    // Min number of retry attempts for search requests
    public static final int MIN_WATSON_SEARCH_RETRY_COUNT = 1;

    // Max number of retry attempts for search requests
    public static final int MAX_WATSON_SEARCH_RETRY_COUNT = 5;

    // Default timeout in seconds for search requests
    public static final int DEF_WATSON_SEARCH_TIMEOUT = 8;

    // Min timeout in seconds for search requests
    public static final int MIN_WATSON_SEARCH_TIMEOUT = 5;

    // Max timeout in seconds for search requests
    public static final int MAX_WATSON_SEARCH_TIMEOUT = 20;

    /**
     * Inner JSON key holding a provider's admin platform API key in the admin tenant credential
     * JSON.
     */
    private static final String COGNITIVE_ADMIN_PLATFORM_API_KEY_CONFIG_PROP = "cognitiveAdminPlatformApiKey";
    /**
     * Inner JSON key holding the region name in the admin credential JSON. The value is stored on
     * the provider credential under the WATSON service type.
     */
    private static final String COGNITIVE_ADMIN_REGIONNAME_CONFIG_PROP = "cognitiveAdminRegionName";
    /**
     * Inner JSON keys of the org detail JSON. Each one maps to a field stored under the WATSON
     * service type of the provider credential.
     */
    private static final String COGNITIVE_SERVICE_ORG_DETAIL_ORG_NAME ="orgName";
    private static final String COGNITIVE_SERVICE_ORG_DETAIL_SPACE_NAME = "spaceName";    
    private static final String COGNITIVE_SERVICE_ORG_DETAIL_RESOURCE_GROUP_NAME = "resourceGroupName";
    private static final String COGNITIVE_SERVICE_ORG_DETAIL_SERVICE_PLAN = "servicePlan";
    /**
     * Inner JSON key of the max data set JSON. Its value is read with Integer.parseInt and written
     * back with String.valueOf.
     */
    private static final String COGNITIVE_SERVICE_ORG_DETAIL_MAX_DATASET ="maxDataSet";
    /**
     * Classification provider value, compared without regard to letter case, that
     * setClassificationServiceProvider replaces with the NATIVE provider name.
     */
    private static final String GOOGLE_CLASSIFICATION_SERVICE_PROVIDER_VALUE = "GOOGLE";
    /**
     * Starts at 0 until set. setMaxTestRecords clamps it into
     * MIN_TEST_RECORDS_LIMIT..MAX_TEST_RECORDS_LIMIT.
     */
    private int maxTestRecords;
    private int watsonMessageRetryCount;
    private int watsonMessageTimeout;
    private int watsonSearchRetryCount;
    private int watsonSearchTimeout;
    /**
     * Per-provider credential holders. The constructor puts an entry only for WATSON and no other
     * code here adds one, so every loop over this map's keys covers WATSON alone.
     */
    private Map<MachineLearningProvider, MachineLearningProviderCredential> machineLearningProviderCredentials = new HashMap<MachineLearningProvider, MachineLearningProviderCredential>();
    /**
     * Region names per provider, keyed by service type property prefix. The map starts empty and
     * is filled only by setMachineLearningProviderCognitiveServiceRegions, which accepts WATSON
     * entries only.
     */
    private Map<MachineLearningProvider, Map<String, String>> machineLearningProviderCognitiveServiceRegions = new HashMap<MachineLearningProvider, Map<String,String>>();
    /**
     * Admin platform API key holders. Unlike the credential map, the constructor adds one for
     * every MachineLearningProvider constant.
     */
    private Map<MachineLearningProvider, MachineLearningProviderAdminTenantCredential> machineLearningProviderAdminTenantCredentials = new HashMap<MachineLearningProvider, MachineLearningProviderAdminTenantCredential>();
    /**
     * Created in the constructor with an entry only for the NATIVE summarization provider.
     */
    private Map<SummarizationProvider, SummarizationEndpointConfiguration> summarizationEndpointConfigurations;
    /**
     * Created last in the constructor; setSummarizationTenantConfiguration and the summarization
     * tenant getters read it.
     */
    private SummarizationTenantConfiguration summarizationTenantConfiguration;

    // We essentially store the valid types for which credentials are set
    private List<String> cognitiveServicesEnabled = new ArrayList<String>();
    private int chatSessionIdleTimeout;
    private int chatUserIdleTimeout;
    private int liveChatClientPoll;
    private String chatContextVariablesProcessName;

    /**
     * Transient, so Java serialization does not keep it. On a deserialized copy it must be set
     * again with setMachineLearningRepository before getMaxNumberOfTrainingRecordsPerFile is
     * called.
     */
    private transient MachineLearningRepository machineLearningRepository;

    private String chatbotProvider;

    /**
     * Holds the value after setClassificationServiceProvider has mapped it. The GOOGLE value in
     * any letter case becomes the NATIVE provider name; every other value is kept unchanged.
     */
    private String classificationServiceProvider;
    // Google Cloud Platform Service Credential Json as string for classification service
    private String gcpServiceCredential;
    // Google Cloud Platform project id for classification service
    private String gcpProjectId;
    // Google Cloud Platform region for classification service
    private String gcpRegion;

    /**
     * Set only through setCognitiveSearchServiceProvider. That setter rejects blank or
     * unrecognized names, so once set this holds a name that CognitiveSearchProvider.get resolved.
     */
    private String cognitiveSearchServiceProvider;

    /**
     * These endpoint strings are stored as given; unlike the summarization endpoint, no URI syntax
     * check is made.
     */
    private String watsonConversationEndpoint;
    private String watsonClassifierEndpoint;
    private String watsonDiscoveryEndpoint;
    private String watsonToneAnalyzerEndpoint;

    public double getToneScoreThreshold() {
        return toneScoreThreshold;
    }

    public void setToneScoreThreshold(double toneScoreThreshold) {
        this.toneScoreThreshold = toneScoreThreshold;
    }

    private String toneAnalysisServiceProvider;
    private double toneScoreThreshold;
    // Google Cloud Platform Service Credential Json as string for translation service
    private String gcpTranslationServiceCredential;
    private String translationServiceProvider;
    // microsoft Service Credential Json as string
    private String microsoftServiceCredential;

    public String getToneAnalysisServiceProvider() {
        return toneAnalysisServiceProvider;
    }

    public void setToneAnalysisServiceProvider(String toneAnalysisServiceProvider) {
        this.toneAnalysisServiceProvider = toneAnalysisServiceProvider;
    }

    public String getClassificationServiceProvider() {
        return classificationServiceProvider;
    }

    /**
     * Maps the GOOGLE value to the NATIVE machine learning provider name, so "GOOGLE", "google"
     * and "Google" are all stored as NATIVE.toString(). Any other value, and null, is stored
     * unchanged.
     */
    public void setClassificationServiceProvider(String classificationServiceProvider) {
        if(classificationServiceProvider != null) {

            classificationServiceProvider = classificationServiceProvider
                    .equalsIgnoreCase(GOOGLE_CLASSIFICATION_SERVICE_PROVIDER_VALUE)
                            ? MachineLearningProvider.NATIVE.toString() : classificationServiceProvider;
            this.classificationServiceProvider = classificationServiceProvider;
        }else{
            this.classificationServiceProvider = classificationServiceProvider;
        }
    }

    public String getGcpServiceCredential() {
        return gcpServiceCredential;
    }

    public void setGcpServiceCredential(String gcpServiceCredential) {
        this.gcpServiceCredential = gcpServiceCredential;
    }

    public String getGcpProjectId() {
        return gcpProjectId;
    }

    public void setGcpProjectId(String gcpProjectId) {
        this.gcpProjectId = gcpProjectId;
    }

    public String getGcpRegion() {
        return gcpRegion;
    }

    public void setGcpRegion(String gcpRegion) {
        this.gcpRegion = gcpRegion;
    }

    public String getChatbotProvider() {
        return chatbotProvider;
    }

    public void setChatbotProvider(String chatbotProvider) {
        this.chatbotProvider = chatbotProvider;
    }

    public String getWatsonConversationEndpoint() {
        return watsonConversationEndpoint;
    }

    public void setWatsonConversationEndpoint(String watsonConversationEndpoint) {
        this.watsonConversationEndpoint = watsonConversationEndpoint;
    }

    public String getWatsonClassifierEndpoint() {
        return watsonClassifierEndpoint;
    }

    public void setWatsonClassifierEndpoint(String watsonClassifierEndpoint) {
        this.watsonClassifierEndpoint = watsonClassifierEndpoint;
    }

    public String getWatsonDiscoveryEndpoint() {
        return watsonDiscoveryEndpoint;
    }

    public void setWatsonDiscoveryEndpoint(String watsonDiscoveryEndpoint) {
        this.watsonDiscoveryEndpoint = watsonDiscoveryEndpoint;
    }

    public String getWatsonToneAnalyzerEndpoint() {
        return watsonToneAnalyzerEndpoint;
    }

    public void setWatsonToneAnalyzerEndpoint(String watsonToneAnalyzerEndpoint) {
        this.watsonToneAnalyzerEndpoint = watsonToneAnalyzerEndpoint;
    }

    /**
     * The holders are created before the default JSON values are fed to the setters. Each setter
     * looks up the existing holder for a provider and writes into it; none of them creates one.
     */
    public CognitiveServiceConfiguration() {
        super();

        // Populate the maps with empty credential objects
        for (MachineLearningProvider key : EnumSet.allOf(MachineLearningProvider.class)) {
            // Credentials are only kept for the WATSON provider
            if(key == MachineLearningProvider.WATSON) {
                // WATSON is the only provider that gets a credential holder. The credential, admin
                // region and org detail setters therefore have an object to write into only for
                // WATSON.
                machineLearningProviderCredentials.put(key, new MachineLearningProviderCredential());
            }

            // Every provider gets an admin tenant credential entry
            machineLearningProviderAdminTenantCredentials.put(key, new MachineLearningProviderAdminTenantCredential());

        }

        // Each default from SharedServerConfigKey goes through the public setter, so it is parsed
        // and checked by the same code as a value set at runtime. An empty default leaves the
        // holders blank.
        String machinelearningProviderCredentialsJson = SharedServerConfigKey.CognitiveServiceCredential.getDefaultValue();
        setMachineLearningProviderCredentials(machinelearningProviderCredentialsJson);

        String machineLearningProviderCognitiveServiceRegionsJson = SharedServerConfigKey.CognitiveServiceRegionTenantConfiguration.getDefaultValue();
        setMachineLearningProviderCognitiveServiceRegions(machineLearningProviderCognitiveServiceRegionsJson);

        // Org details and the admin region are written onto the same WATSON credential holder that
        // the credential JSON has just filled.
        String machinelearningProviderOrgDetailJson = SharedServerConfigKey.CognitiveServiceOrgDetail.getDefaultValue();
        setCognitiveServiceOrgDetail(machinelearningProviderOrgDetailJson);

        String cognitiveAdminCredentialJson = SharedServerConfigKey.CognitiveAdminCredential.getDefaultValue();
        setCognitiveAdminCredential(cognitiveAdminCredentialJson);

        // The admin tenant default can name any provider, because every provider already has an
        // admin holder from the loop above.
        String cognitiveAdminTenantCredentialJson = SharedServerConfigKey.CognitiveAdminTenantCredential.getDefaultValue();
        setCognitiveAdminTenantCredential(cognitiveAdminTenantCredentialJson);

        // Populate the map with empty summarization endpoint configurations
        summarizationEndpointConfigurations = new HashMap<SummarizationProvider, SummarizationEndpointConfiguration>();
        // This map is filled before its default JSON is applied, because
        // setSummarizationEndpointConfigurations reads the holder for each provider it names.
        for (SummarizationProvider key : EnumSet.allOf(SummarizationProvider.class)) {
            // Endpoint configurations are only kept for the NATIVE summarization provider
            if(key == SummarizationProvider.NATIVE) {
                summarizationEndpointConfigurations.put(key, new SummarizationEndpointConfiguration());
            }

        }

        String summarizationEndpointConfigurationsJson = SharedServerConfigKey.SummarizationServiceEndpointConfiguration.getDefaultValue();
        setSummarizationEndpointConfigurations(summarizationEndpointConfigurationsJson);
        // The tenant configuration starts empty; no default JSON is applied to it here.
        summarizationTenantConfiguration = new SummarizationTenantConfiguration();
    }

    /**
     * Supplies the repository that getMaxNumberOfTrainingRecordsPerFile delegates to, so it must
     * be called before that getter.
     */
    public void setMachineLearningRepository(MachineLearningRepository machineLearningRepository) {
        this.machineLearningRepository = machineLearningRepository;
    }

    /**
     * Returns the machine learning provider credentials as JSON, with passwords and API keys encrypted.
     * 
     * @return
     */
    public String getMachineLearningProviderCredentials() {
        // Non-display export with encrypted secrets, in the per-service key layout that
        // setMachineLearningProviderCredentials parses and decrypts.
        return getMachineLearningProviderCredentials(false);
    }

    /**
     * This method returns the same as in getMachineLearningProviderCredentials(), however
     * API keys are masked and passwords are left out.
     * 
     * @return
     */
    public String getMachineLearningProviderCredentialsForDisplay() {
        // Display export; it still lists usernames, so an admin view can show which service types
        // use username authentication.
        return getMachineLearningProviderCredentials(true);
    }

    /**
     * Returns null when the provider has no credential holder, which is the case for every
     * provider except WATSON. Otherwise it returns the holder's value for the service type.
     */
    public String getMachineLearningProviderUsername(MachineLearningProvider provider, CognitiveServiceType serviceType) {

        String username = null;

        MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);
        if (credential != null) {
            username = credential.getUsername(serviceType);
        }

        return username;
    }

    /**
     * Returns the decrypted password held in memory, because
     * setOneMachineLearningProviderCredential decrypts before storing. Returns null when the
     * provider has no holder.
     */
    public String getMachineLearningProviderPassword(MachineLearningProvider provider, CognitiveServiceType serviceType) {

        String password = null;

        MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);
        if (credential != null) {
            password = credential.getPassword(serviceType);
        }

        return password;
    }

    /**
     * Reads the region name stored on the credential holder, which setCognitiveAdminCredential
     * writes under CognitiveServiceType.WATSON. This is separate from the per-service region map
     * that getCognitiveServiceRegionName reads.
     */
    public String getCognitiveAdminRegionName(MachineLearningProvider provider, CognitiveServiceType serviceType) {

        String username = null;

        MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);
        if (credential != null) {
            username = credential.getRegionName(serviceType);
        }

        return username;
    }

    /**
     * This and the org detail getters below return null for a provider without a holder.
     * setCognitiveServiceOrgDetail fills these values under the WATSON service type.
     */
    public String getCognitiveServicePlanName(MachineLearningProvider provider, CognitiveServiceType serviceType) {

        String servicePlanName = null;

        MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);
        if (credential != null) {
            servicePlanName = credential.getServicePlan(serviceType);
        }

        return servicePlanName;
    }
    public String getCognitiveOrgName(MachineLearningProvider provider, CognitiveServiceType serviceType) {

        String orgName = null;

        MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);
        if (credential != null) {
            orgName = credential.getOrgName(serviceType);
        }

        return orgName;
    }
    public String getCognitiveSpaceName(MachineLearningProvider provider, CognitiveServiceType serviceType) {

        String spaceName = null;

        MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);
        if (credential != null) {
            spaceName = credential.getSpaceName(serviceType);
        }

        return spaceName;
    }


    public String getCognitiveResourceGroupName(MachineLearningProvider provider, CognitiveServiceType serviceType) {

        String resourceGroupName = null;

        MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);
        if (credential != null) {
            resourceGroupName = credential.getResourceGroupName(serviceType);
        }

        return resourceGroupName;
    }

    /**
     * Returns 0, not an error, when the provider has no credential holder. Otherwise it returns
     * the value set by setCognitiveServiceOrgDetailMaxDataSet.
     */
    public int getCognitiveMaxDataSet(MachineLearningProvider provider, CognitiveServiceType serviceType) {

        int maxDataSet = 0;

        MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);
        if (credential != null) {
            maxDataSet = credential.getMaxDataSet(serviceType);
        }

        return maxDataSet;
    }

    public int getChatSessionIdleTimeout() {
        return chatSessionIdleTimeout;
    }

    public void setChatSessionIdleTimeout(int chatSessionIdleTimeout) {
        this.chatSessionIdleTimeout = chatSessionIdleTimeout;
    }

    public int getChatUserIdleTimeout() {
        return chatUserIdleTimeout;
    }

    public void setChatUserIdleTimeout(int chatUserIdleTimeout) {
        this.chatUserIdleTimeout = chatUserIdleTimeout;
    }

    public int getLiveChatClientPoll() {
        return liveChatClientPoll;
    }

    public void setLiveChatClientPoll(int liveChatClientPoll) {
        this.liveChatClientPoll = liveChatClientPoll;
    }

    public String getChatContextVariablesProcessName() {
        return chatContextVariablesProcessName;
    }

    public void setChatContextVariablesProcessName(String chatContextVariablesProcessName) {
        this.chatContextVariablesProcessName = chatContextVariablesProcessName;
    }

    /**
     * Joins the recorded service type names with commas: two names a and b give "a,b", and an
     * empty list gives an empty string. The credential setters add names and no code in this class
     * removes them.
     */
    public String getCognitiveServicesEnabled() {
        return StringUtils.join(cognitiveServicesEnabled.toArray(), ",");
    }

    /**
     * This method collects the credentials of the different cognitive service types
     * and places them together in a cognitive service type based property map for each provider.
     * 
     * @param isDisplay
     * @return
     */
    private String getMachineLearningProviderCredentials(boolean isDisplay) {
        // Only providers with a credential holder appear, so the result holds one WATSON entry
        // whose inner map is built per service type.
        Map<MachineLearningProvider, Map<String, String>> credentialsByName = new HashMap<>();

        // For each machine learning provider
        for (MachineLearningProvider provider : machineLearningProviderCredentials.keySet()) {

            MachineLearningProviderCredential providerCredential = machineLearningProviderCredentials
                    .get(provider);
            if (providerCredential == null) {
                continue;
            }

            /*
             * Get the properties (username, password, api key) for each service type - chat ,
             * natural language classifier , search and tone analyzer.
             */
            List<CognitiveServiceType> cognitiveServiceTypes = Arrays.asList(new CognitiveServiceType[] { CognitiveServiceType.CHAT,
                    CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER, CognitiveServiceType.SEARCH, CognitiveServiceType.TONE_ANALYZER });
            // The four service types listed here are the same set that
            // setMachineLearningProviderCredentials parses, so the keys in this export line up
            // with what the setter reads.
            Map<String, String> innerObject = getCredentialPropertiesForServiceType(isDisplay, provider, providerCredential,
                    cognitiveServiceTypes);
            credentialsByName.put(provider, innerObject);
        }

        return ObjectUtils.serializeJsonString(credentialsByName);
    }

    /*
     * Multiple cognitive service type credentials are accumulated into a Map
     */
    private Map<String, String> getCredentialPropertiesForServiceType(boolean isDisplay, MachineLearningProvider provider,
            MachineLearningProviderCredential providerCredential, List<CognitiveServiceType> cognitiveServiceTypes) {
        // Builds one flat map over all the given types; the property prefix keeps each type's keys
        // apart. For prefix p in non-display mode, an API-key type adds {pAPIKey: encrypted key}
        // and a username type adds {pUsername: name, pPassword: encrypted password}.
        Map<String, String> innerObject = new HashMap<String, String>();

        /*
         * Iterate over the multiple types , get the properties and place them in a map
         */
        for (CognitiveServiceType serviceType : cognitiveServiceTypes) {
            String apiKeyProp = serviceType.getPropertyPrefix() + APIKEY_PROP_SUFFIX;
            
            // Prepare property names for the service type
            String userNameProp = serviceType.getPropertyPrefix() + USERNAME_PROP_SUFFIX;
            String passwordProp = serviceType.getPropertyPrefix() + PASSOWORD_PROP_SUFFIX;          
            // Each service type uses either an API key or a username and password; the credential
            // holder decides which. The username is left out for API-key types.
            boolean isApiKey = providerCredential.isApiKey(serviceType);
            
            if (!isApiKey) {
                innerObject.put(userNameProp, providerCredential.getUsername(serviceType));
            }  
            
            // The secret goes under pAPIKey or pPassword, so readers tell the mode by which key is
            // present. In display mode a password is left out entirely, while an API key is
            // replaced by MASKED_KEY; display output carries neither secret.
            String encryptedProp = isApiKey ? apiKeyProp : passwordProp;
            
            // In case of display , we just return without the password
            if (!isDisplay) {
                // Encrypt the password
                String encryptedString = isApiKey ? encryptApiKey(providerCredential.getApiKey(serviceType), provider, serviceType)
                        : encryptPassword(providerCredential.getPassword(serviceType), provider, serviceType);
                // An encryption failure is thrown as RxFrameworkException by the helper methods
                // and aborts the whole export.
                innerObject.put(encryptedProp, encryptedString);             
            } else if (isApiKey) {
                // Set a masked string because of display
                innerObject.put(encryptedProp, MASKED_KEY);
            }          
        }
        return innerObject;
    }

    /**
     * Checks whether the given machine learning provider's credential is present or not for the given
     * type of the cognitive service.
     * 
     * @param machineLearningProvider
     * @param cognitiveServiceType
     * @return
     */
    public boolean validateMachineLearningProviderCredentialPresent(MachineLearningProvider machineLearningProvider, CognitiveServiceType cognitiveServiceType) {
        // Reuses the non-display export for a single type. The values checked are therefore the
        // encrypted forms, and an encryption failure throws instead of returning false.
        boolean credentialsPresent = true;

        // Get machine learning provider's credentials for the given provider
        MachineLearningProviderCredential providerCredential = machineLearningProviderCredentials.get(machineLearningProvider);
        if (providerCredential == null) {
            // No provider credentials available
            return false;
        }

        /*
         * Get the provider's properties for the given service type
         */
        Map<String, String> credentialProperties = getCredentialPropertiesForServiceType(
                false, machineLearningProvider, providerCredential, Arrays.asList(
                        new CognitiveServiceType[] { cognitiveServiceType }));
        String apiKeyProp = cognitiveServiceType.getPropertyPrefix() + APIKEY_PROP_SUFFIX;
        String userNameProp = cognitiveServiceType.getPropertyPrefix() + USERNAME_PROP_SUFFIX;
        String passwordProp = cognitiveServiceType.getPropertyPrefix() + PASSOWORD_PROP_SUFFIX;       
        // An API-key type yields a pAPIKey entry and no username, so the presence of that key
        // identifies the mode.
        boolean isUsingApiKey = credentialProperties.containsKey(apiKeyProp);
        
        if (isUsingApiKey) {
            // we just check that API property is not empty
            if (StringUtils.isBlank(credentialProperties.get(apiKeyProp))) {
                credentialsPresent = false;
            }
        } else {
            // this would be for username password authentication
            // we just check that username and password properties are not empty
            if (StringUtils.isBlank(credentialProperties.get(userNameProp))
                    || StringUtils.isBlank(credentialProperties
                            .get(passwordProp))){
                credentialsPresent = false;
            }
         
        }
        
        return credentialsPresent;
    }

    /**
     * Get the MachineLearningProviderCredential object for the given machine learning provider
     * 
     * @param provider
     * @return
     */
    public MachineLearningProviderCredential getMachineLearningProviderCredential(MachineLearningProvider provider)
    {
        // Returns the live holder, not a copy, so changes made through it affect this
        // configuration. Only WATSON gives a non-null result.
        return machineLearningProviderCredentials.get(provider);
    }

    /**
     * Encrypts the given password.
     * 
     * @param password
     * @param provider
     * @param serviceType
     * @return
     */
    private String encryptPassword(String password, MachineLearningProvider provider, CognitiveServiceType serviceType) {
        // Wraps any encryption failure in RxFrameworkException 8784, whose text names the provider
        // and service type.
        try {
            return EncryptionHelper.encrypt(password, 0);
        } catch (AREncryptionException e) {
            throw new RxFrameworkException(8784, provider.getName() + " "
                    + serviceType.getName() + " pasword");
        }
    }
    
    /**
     * Encrypts the given api key.
     * 
     * @param apiKey
     * @param provider
     * @param serviceType
     * @return
     */
 
    private String encryptApiKey(String apiKey, MachineLearningProvider provider, CognitiveServiceType serviceType) {
        try {
            // API keys use a different helper overload than passwords, and the error text names
            // apiKey instead of the password.
            return EncryptionHelper.encrypt(apiKey, 0, false);
        } catch (AREncryptionException e) {
            throw new RxFrameworkException(8784, provider.getName() + " "
                    + serviceType.getName() + " apiKey");
        }
    }
    
    /**
     * @param providerCredentialsJson
     *            - Map of provider names and their credentials as JSON
     */
    public void setMachineLearningProviderCredentials(String providerCredentialsJson) {
        // A null or empty string is ignored and existing credentials stay. Any other string must
        // parse as an object of objects keyed by provider enum name.
        if (StringUtils.isEmpty(providerCredentialsJson)) {
            return;
        }

        // The top-level map (parsed in JSON) keys are the provider name
        @SuppressWarnings("unchecked")
        Map<String, Map<String, String>> credentialPropertiesByName = (Map<String, Map<String, String>>) ObjectUtils
                .deserializeJsonString(providerCredentialsJson, Map.class);

        // For each provider
        for (String providerName : credentialPropertiesByName.keySet()) {

            // An unrecognized provider name only adds message 447 to the thread's CallContext,
            // when one exists. That entry is skipped and the remaining providers are still
            // processed.
            MachineLearningProvider provider = null;
            try {
                provider = MachineLearningProvider.valueOf(providerName);
            } catch (IllegalArgumentException e) {
                CallContext callContext = ThreadLocalStorage.getCallContext();
                if (callContext != null) {
                    callContext.addMessage(1, 447,
                            "CognitiveServiceConfiguration");
                }
            }
            if (provider == null) {
                continue;
            }

            // Get the properties for usernames and passwords for each
            // provider. E.g. watson : {"chatusername" : "value" , "chatpassword" : "value" , ..}
            Map<String, String> credentialProperties = credentialPropertiesByName.get(providerName);
            // For WATSON this is the holder the constructor created; values are written into it in
            // place.
            MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);

            // Set the credential object with the API key or the username and password of each service type
            for (CognitiveServiceType serviceType : Arrays.asList(new CognitiveServiceType[] { CognitiveServiceType.CHAT,
                    CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER, CognitiveServiceType.SEARCH, CognitiveServiceType.TONE_ANALYZER })) {

                // Prepare property names for the service type
                String apiKeyProp = serviceType.getPropertyPrefix() + APIKEY_PROP_SUFFIX;
                String userNameProp = serviceType.getPropertyPrefix() + USERNAME_PROP_SUFFIX;
                String passwordProp = serviceType.getPropertyPrefix() + PASSOWORD_PROP_SUFFIX;        
                // containsKey, not a blank check, picks the mode. An API key entry wins over a
                // username in the same object, and if its value is null the type stays unchanged.
                // A type with neither key keeps its previous credential.
                boolean isUsingApiKey = credentialProperties.containsKey(apiKeyProp); 
                boolean isUsingUserName = credentialProperties.containsKey(userNameProp);
                
                if (isUsingApiKey) {
                    setOneMachineLearningProviderCredential(credentialProperties.get(apiKeyProp), provider, serviceType, credential);
                } else if(isUsingUserName) {
                    // The password may be absent. In that case the only effect is the API key
                    // reset inside setOneMachineLearningProviderCredential.
                    setOneMachineLearningProviderCredential(credentialProperties.get(userNameProp), credentialProperties.get(passwordProp), provider,
                            serviceType, credential);
                    
                }          
                
            }

        }
    }

    /**
   * @param machineLearningProviderCognitiveServiceRegionsJson
   *            - Map of provider names and thier Cognitive Service Region tenant configuration as JSON
   */
  public void setMachineLearningProviderCognitiveServiceRegions(String machineLearningProviderCognitiveServiceRegionsJson) {
        // Empty input keeps the current regions. Otherwise entries are merged into the existing
        // per-provider map, so prefixes not mentioned keep their old region.
        if (StringUtils.isEmpty(machineLearningProviderCognitiveServiceRegionsJson)) {
            return;
        }

    // The top-level map (parsed in JSON) keys are the provider name
    @SuppressWarnings("unchecked")
    Map<String, Map<String, String>> cognitiveServiceRegionsByName = (Map<String, Map<String, String>>) ObjectUtils
        .deserializeJsonString(machineLearningProviderCognitiveServiceRegionsJson, Map.class);

    // For each provider
    for (String providerName : cognitiveServiceRegionsByName.keySet()) {

      // Unknown provider names add message 447 with this property's name and are skipped, as in
      // the other JSON setters.
      MachineLearningProvider provider = null;
      try {
        provider = MachineLearningProvider.valueOf(providerName);
      } catch (IllegalArgumentException e) {
        CallContext callContext = ThreadLocalStorage.getCallContext();
        if (callContext != null) {
          callContext.addMessage(1, 447,
              "cognitiveServiceRegionTenantConfiguration");
        }
      }
      if (provider == null) {
        continue;
            }
            // Region names are only kept for the WATSON machine learning provider
            if(!MachineLearningProvider.valueOf(providerName).equals(MachineLearningProvider.WATSON)){
                continue;
            }
      // Get the properties for all the available cognitive region keys for each
      // provider. E.g. watson: {"CHAT": "US_SOUTH" , "NL-CLASSIFIER" : "EU_GB" , ..}
      Map<String, String> cognitiveServiceRegionsProperties = cognitiveServiceRegionsByName.get(providerName);
      Map<String, String> currentCognitiveServiceRegionsProperties = machineLearningProviderCognitiveServiceRegions
          .get(MachineLearningProvider.valueOf(providerName));
      // The first region update for a provider starts a fresh map; later updates reuse and extend
      // that map.
      if (currentCognitiveServiceRegionsProperties == null) {
    	  currentCognitiveServiceRegionsProperties = new HashMap<String, String>();
      }

      // Get all the cognitive region properties
      for (String cognitiveServiceTypePropertyPrefix : cognitiveServiceRegionsProperties.keySet()) {
      
      // Put the corresponding region property only if the cognitive type and region names are valid
        if (isCognitiveServiceTypePrefixValid(cognitiveServiceTypePropertyPrefix)){
          String cognitiveServiceRegionName = cognitiveServiceRegionsProperties.get(cognitiveServiceTypePropertyPrefix);       
           if (isCognitiveServiceRegionNameValid(cognitiveServiceRegionName)){
             currentCognitiveServiceRegionsProperties.put(cognitiveServiceTypePropertyPrefix, cognitiveServiceRegionName);
           }
      }
      }

      // The map is put back on every pass, which also stores a newly created map for a provider
      // seen for the first time.
      machineLearningProviderCognitiveServiceRegions.put(MachineLearningProvider.valueOf(providerName),
          currentCognitiveServiceRegionsProperties);
      }
    }
    
    /**
     * Returns true only for a non-blank prefix that CognitiveServiceType resolves; null, "" and "
     * " all give false.
     */
    public static boolean isCognitiveServiceTypePrefixValid(String cognitiveServiceTypePropertyPrefix){
    	
        boolean isValidCognitiveServiceTypePrefix = false;
        
        if (!StringUtils.isBlank(cognitiveServiceTypePropertyPrefix)){
            isValidCognitiveServiceTypePrefix = CognitiveServiceType.getCognitiveServiceTypeByPropertyPrefix(
            		cognitiveServiceTypePropertyPrefix) != null;
       }
     
       return isValidCognitiveServiceTypePrefix;
    }
    
    /**
     * A non-blank name is valid only if its uppercase form is a CognitiveServiceRegionName
     * constant. An unknown name raises IllegalArgumentException, which is caught and gives false.
     * "" is valid. "  " is blank but not of length 0, so it is invalid. null is invalid because
     * StringUtils.isWhitespace returns false for null.
     */
    public static boolean isCognitiveServiceRegionNameValid(String cognitiveServiceRegionName){
    	boolean isValidCognitiveServiceRegionName = false;
    	try {
    		 if(!StringUtils.isBlank(cognitiveServiceRegionName))
    		 {
    			 // Enum valueOf never returns null, so this is true whenever no exception occurs.
    			 // Only the uppercase form is checked, and callers store the spelling they were
    			 // given, so a lowercase name passes and is kept lowercase.
    			 isValidCognitiveServiceRegionName = CognitiveServiceRegionName.valueOf(cognitiveServiceRegionName.toUpperCase())!=null;
             }
    		 else if(StringUtils.isWhitespace(cognitiveServiceRegionName)&& cognitiveServiceRegionName.length()==0)
    		 {
    			isValidCognitiveServiceRegionName = true;
    		}
    	}
    	catch (IllegalArgumentException e)
    	{
    		 // Unknown region name, treated as invalid
    	}
    	return isValidCognitiveServiceRegionName;
    } 

    /**
     * Gets the Machine Learning Provider CognitiveServiceRegion configuration as a JSON string.
     */
    public String getMachineLearningProviderCognitiveServiceRegions(){
      // Serializes the whole region map, which holds at most a WATSON entry and has no entries
      // until regions are set.
      return ObjectUtils.serializeJsonString(machineLearningProviderCognitiveServiceRegions);
    } 

    /*
     * Get the region name for the given Service type
     */
    public String getCognitiveServiceRegionName(MachineLearningProvider provider, CognitiveServiceType serviceType) {

      // Returns "" when the provider has no region map. It returns null when the map exists but
      // has no entry for the service type's prefix, since Map.get returns null.
      String cognitiveServiceRegionName= "";

      Map<String, String> cognitiveServiceRegions = machineLearningProviderCognitiveServiceRegions.get(provider);

      if (cognitiveServiceRegions != null) {
        cognitiveServiceRegionName = cognitiveServiceRegions.get(serviceType.getPropertyPrefix());
      }

      return cognitiveServiceRegionName;
    }

    /**
     * Returns the admin region name of each machine learning provider as JSON.
     * 
     * @return
     */
    public String getCognitiveAdminCredential() {
        return getCognitiveAdminCredential(false);
    }

    /**
     * This method returns the same as in getCognitiveAdminCredential().
     * 
     * @return
     */
    public String getCognitiveAdminCredentialForDisplay() {
        return getCognitiveAdminCredential(true);
    }

    /**
     * Builds {provider: {cognitiveAdminRegionName: region}} for each credential holder, reading
     * the region stored under the WATSON service type.
     */
    private String getCognitiveAdminCredential(boolean isDisplay) {
        Map<MachineLearningProvider, Map<String, String>> credentialsByName = new HashMap<>();
        for (MachineLearningProvider provider : machineLearningProviderCredentials.keySet()) {
            MachineLearningProviderCredential credential = machineLearningProviderCredentials
                    .get(provider);
            if (credential == null) {
                continue;
            }

            Map<String, String> innerObject = new HashMap<>();
            innerObject.put(COGNITIVE_ADMIN_REGIONNAME_CONFIG_PROP,
                    credential.getRegionName(CognitiveServiceType.WATSON));
            credentialsByName.put(provider, innerObject);
        }
        return ObjectUtils.serializeJsonString(credentialsByName);
    }

    /**
     * Stores only a non-empty region name that passes the uppercase enum check. A null or empty
     * value leaves the existing region, so this setter cannot clear it.
     */
    public void setCognitiveAdminCredential(String cognitiveAdminCredentialJson) {
        if (StringUtils.isEmpty(cognitiveAdminCredentialJson)) {
            return;
        }

        Map<String, Map<String, String>> credentialPropertiesByName = (Map<String, Map<String, String>>) ObjectUtils
                .deserializeJsonString(cognitiveAdminCredentialJson, Map.class);

        // For each provider
        for (String providerName : credentialPropertiesByName.keySet()) {

            MachineLearningProvider provider = null;
            try {
                provider = MachineLearningProvider.valueOf(providerName);
            } catch (IllegalArgumentException e) {
                CallContext callContext = ThreadLocalStorage.getCallContext();
                if (callContext != null) {
                    callContext.addMessage(1, 447,
                            "CognitiveServiceConfiguration");
                }
            }
            if (provider == null) {
                continue;
            }

            // These properties are for a cognitiveAdmin
            Map<String, String> credentialProperties = credentialPropertiesByName.get(providerName);
            MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);

            String regionNameShort = null;
            try {
                regionNameShort = credentialProperties.get(COGNITIVE_ADMIN_REGIONNAME_CONFIG_PROP);
                if (regionNameShort != null && !regionNameShort.isEmpty()) {
                    // Called only for its exception. An unknown name throws
                    // IllegalArgumentException, which is caught below; the region is then not
                    // stored and message 447 names this property.
                    CognitiveServiceRegionName.valueOf(regionNameShort.toUpperCase());
                    credential.setRegionName(CognitiveServiceType.WATSON, regionNameShort);
                }
            } catch (IllegalArgumentException e) {
                CallContext callContext = ThreadLocalStorage.getCallContext();
                if (callContext != null) {
                    callContext.addMessage(1, 447,
                            COGNITIVE_ADMIN_REGIONNAME_CONFIG_PROP);
                }
            }
        }
    }
    
    /**
     * Updates only the API key of providers named in the JSON. An empty or missing key keeps the
     * existing one, so clearing a key needs setCognitiveAdminTenantPlatformApiKey.
     */
    public void setCognitiveAdminTenantCredential(String cognitiveAdminTenantCredentialJson) {
      if (StringUtils.isEmpty(cognitiveAdminTenantCredentialJson)) {
        return;
      }

      Map<String, Map<String, String>> credentialPropertiesByName = (Map<String, Map<String, String>>) ObjectUtils
          .deserializeJsonString(cognitiveAdminTenantCredentialJson, Map.class);

      // For each provider
      for (String providerName : credentialPropertiesByName.keySet()) {

        MachineLearningProvider provider = null;
        try {
          provider = MachineLearningProvider.valueOf(providerName);
        } catch (IllegalArgumentException e) {
          CallContext callContext = ThreadLocalStorage.getCallContext();
          if (callContext != null) {
            callContext.addMessage(1, 447,
                "CognitiveAdminTenantCredential");
          }
        }
        if (provider == null) {
          continue;         
        }
        
        // Every MachineLearningProvider constant has a holder from the constructor, so this lookup
        // finds one for any recognized name.
        MachineLearningProviderAdminTenantCredential adminCredential = machineLearningProviderAdminTenantCredentials.get(provider);
        Map<String, String> credentialProperties = credentialPropertiesByName.get(providerName);

        String cognitiveAdminPlatformApiKey = credentialProperties.get(COGNITIVE_ADMIN_PLATFORM_API_KEY_CONFIG_PROP);
        if (!StringUtils.isEmpty(cognitiveAdminPlatformApiKey)) {
          adminCredential.setAdminPlatformApiKey(cognitiveAdminPlatformApiKey);
        }

      }
    }

    public String getCognitiveAdminTenantCredential() {      
      return getCognitiveAdminTenantCredential(false);
    }
    
    public String getCognitiveAdminTenantCredentialForDisplay() {      
      return getCognitiveAdminTenantCredential(true);
    }
    
    /**
     * Iterates the credential map's keys, not the admin map's. The output therefore lists only
     * WATSON, even though every provider has an admin holder.
     */
    private String getCognitiveAdminTenantCredential(boolean isDisplay) {
      Map<MachineLearningProvider, Map<String, String>> credentialsByName = new HashMap<>();
      
      for (MachineLearningProvider provider : machineLearningProviderCredentials.keySet()) {                
            
            MachineLearningProviderAdminTenantCredential adminCredential = machineLearningProviderAdminTenantCredentials.get(provider);
            
            // A blank key is written as an empty string in both modes. A set key is masked in
            // display mode and otherwise written exactly as stored, with no encryption.
            String encryptedString = StringUtils.EMPTY;
            
            if (adminCredential != null) {
              Map<String, String> innerObject = new HashMap<>();
              
              String cognitiveAdminPlatformApiKey = adminCredential.getAdminPlatformApiKey();
              
              if(StringUtils.isNotBlank(cognitiveAdminPlatformApiKey)) {
                  if (isDisplay) {                     
                    encryptedString = MASKED_KEY;                    
                  } else {
                    encryptedString = cognitiveAdminPlatformApiKey;
                  }
                }
              
              innerObject.put(COGNITIVE_ADMIN_PLATFORM_API_KEY_CONFIG_PROP, encryptedString);                      
              credentialsByName.put(provider, innerObject);
            }
          }
          
      return ObjectUtils.serializeJsonString(credentialsByName);
    }
    
    /**
     * Only reads the JSON and changes no state. It returns the recognized provider names in the
     * parsed map's iteration order. Empty input gives an empty list, and unknown names add message
     * 447 and are skipped.
     */
    public List<MachineLearningProvider> getProvidersFromCognitiveAdminTenantCredential(String cognitiveAdminTenantCredentialJson) {

        List<MachineLearningProvider> providers = new ArrayList<>();
        
        if (StringUtils.isEmpty(cognitiveAdminTenantCredentialJson)) {
          return providers;
        }

        Map<String, Map<String, String>> credentialPropertiesByName = (Map<String, Map<String, String>>) ObjectUtils
                .deserializeJsonString(cognitiveAdminTenantCredentialJson, Map.class);

        for (String providerName : credentialPropertiesByName.keySet()) {          
            MachineLearningProvider provider = null;
            try {
                provider = MachineLearningProvider.valueOf(providerName);
            } catch (IllegalArgumentException e) {
                CallContext callContext = ThreadLocalStorage.getCallContext();
                if (callContext != null) {
                    callContext.addMessage(1, 447, "CognitiveAdminTenantCredential");
                }
            }
            
            if (provider != null) {
                providers.add(provider);
            }

        }

        return providers;
    }
    
    /**
     * Returns the key as held in memory. Returns null when the provider has no holder or no key
     * has been set.
     */
    public String getCognitiveAdminTenantPlatformApiKey(MachineLearningProvider provider) {

      String adminPassword = null;

      MachineLearningProviderAdminTenantCredential adminCredential = machineLearningProviderAdminTenantCredentials.get(provider);
      if (adminCredential != null) {
        adminPassword = adminCredential.getAdminPlatformApiKey();
      }

      return adminPassword;
    }
    
    /**
     * Unlike setCognitiveAdminTenantCredential, this stores any value, including null or empty, so
     * it can clear a key. A provider without a holder is ignored.
     */
    public void setCognitiveAdminTenantPlatformApiKey(MachineLearningProvider provider, String platformApiKey) {

      MachineLearningProviderAdminTenantCredential adminCredential = machineLearningProviderAdminTenantCredentials.get(provider);
      if (adminCredential != null) {
        adminCredential.setAdminPlatformApiKey(platformApiKey);
      }
      
      return;
    }
    
    /**
     * Exports the four org details of each credential holder, all read under the WATSON service
     * type, in the layout that setCognitiveServiceOrgDetail reads.
     */
    public String getCognitiveServiceOrgDetail() {
        Map<MachineLearningProvider, Map<String, String>> credentialsByName = new HashMap<>();
        for (MachineLearningProvider provider : machineLearningProviderCredentials.keySet()) {
            MachineLearningProviderCredential credential = machineLearningProviderCredentials
                    .get(provider);
            if (credential == null) {
                continue;
            }

            Map<String, String> innerObject = new HashMap<>();
            innerObject.put(COGNITIVE_SERVICE_ORG_DETAIL_ORG_NAME, 
                    credential.getOrgName(CognitiveServiceType.WATSON));
            innerObject.put(COGNITIVE_SERVICE_ORG_DETAIL_SPACE_NAME, 
                    credential.getSpaceName(CognitiveServiceType.WATSON));
            innerObject.put(COGNITIVE_SERVICE_ORG_DETAIL_SERVICE_PLAN, 
                    credential.getServicePlan(CognitiveServiceType.WATSON));
            innerObject.put(COGNITIVE_SERVICE_ORG_DETAIL_RESOURCE_GROUP_NAME,
                    credential.getResourceGroupName(CognitiveServiceType.WATSON));
            credentialsByName.put(provider, innerObject);
        }
       return ObjectUtils.serializeJsonString(credentialsByName);
     }

    
    /**
     * Every detail is overwritten. A key missing from the provider's object sets that detail to
     * null instead of keeping the old value.
     */
    public void setCognitiveServiceOrgDetail(String cognitiveServiceOrgDetailJson) {
        if (StringUtils.isEmpty(cognitiveServiceOrgDetailJson)) {
            return;
        }

        Map<String, Map<String, String>> credentialPropertiesByName = (Map<String, Map<String, String>>) ObjectUtils
                .deserializeJsonString(cognitiveServiceOrgDetailJson, Map.class);

        // For each provider
        for (String providerName : credentialPropertiesByName.keySet()) {

            MachineLearningProvider provider = null;
            try {
                provider = MachineLearningProvider.valueOf(providerName);
            } catch (IllegalArgumentException e) {
                CallContext callContext = ThreadLocalStorage.getCallContext();
                if (callContext != null) {
                    callContext.addMessage(1, 447,
                            "CognitiveServiceConfiguration");
                }
            }
            if (provider == null) {
                continue;
            }

            // Get the properties for all the available details for each
            // provider. E.g. watson: {"orgName": "exampleorg" , "spaceName" : "examplespace" , ..}
            Map<String, String> credentialProperties = credentialPropertiesByName.get(providerName);
            MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);

            credential.setOrgName(CognitiveServiceType.WATSON, 
                    credentialProperties.get(COGNITIVE_SERVICE_ORG_DETAIL_ORG_NAME));
            credential.setResourceGroupName(CognitiveServiceType.WATSON,
                    credentialProperties.get(COGNITIVE_SERVICE_ORG_DETAIL_RESOURCE_GROUP_NAME));
            credential.setSpaceName(CognitiveServiceType.WATSON, 
                    credentialProperties.get(COGNITIVE_SERVICE_ORG_DETAIL_SPACE_NAME));
            credential.setServicePlan(CognitiveServiceType.WATSON,
                    credentialProperties.get(COGNITIVE_SERVICE_ORG_DETAIL_SERVICE_PLAN));
        }
    }
    
    /**
     * Exports the max data set as a decimal string inside {provider: {maxDataSet: ...}}; for
     * example 5 becomes "5".
     */
    public String getCognitiveServiceOrgDetailMaxDataSet() {
        Map<MachineLearningProvider, Map<String, String>> credentialsByName = new HashMap<>();
        for (MachineLearningProvider provider : machineLearningProviderCredentials.keySet()) {
            MachineLearningProviderCredential credential = machineLearningProviderCredentials
                    .get(provider);
            if (credential == null) {
                continue;
            }

            Map<String, String> innerObject = new HashMap<>();
            innerObject.put(COGNITIVE_SERVICE_ORG_DETAIL_MAX_DATASET, String.valueOf
                    (credential.getMaxDataSet(CognitiveServiceType.WATSON)));
            credentialsByName.put(provider, innerObject);
        }
       return ObjectUtils.serializeJsonString(credentialsByName);
     }

    
    /**
     * Parses the value with Integer.parseInt, which throws NumberFormatException for a missing or
     * non-numeric value. Providers handled before that point keep their new values.
     */
    public void setCognitiveServiceOrgDetailMaxDataSet(String cognitiveServiceOrgDetailMaxDataSetJson) {
        if (StringUtils.isEmpty(cognitiveServiceOrgDetailMaxDataSetJson)) {
            return;
        }

        Map<String, Map<String, String>> credentialPropertiesByName = (Map<String, Map<String, String>>) ObjectUtils
                .deserializeJsonString(cognitiveServiceOrgDetailMaxDataSetJson, Map.class);

        // For each provider
        for (String providerName : credentialPropertiesByName.keySet()) {

            MachineLearningProvider provider = null;
            try {
                provider = MachineLearningProvider.valueOf(providerName);
            } catch (IllegalArgumentException e) {
                CallContext callContext = ThreadLocalStorage.getCallContext();
                if (callContext != null) {
                    callContext.addMessage(1, 447,
                            "CognitiveServiceConfiguration");
                }
            }
            if (provider == null) {
                continue;
            }

            // Get the properties for all the available details for each
            // provider. E.g. watson: {"maxDataSet": 5 , ..}
            Map<String, String> credentialProperties = credentialPropertiesByName.get(providerName);
            MachineLearningProviderCredential credential = machineLearningProviderCredentials.get(provider);

            credential.setMaxDataSet(CognitiveServiceType.WATSON, 
                    Integer.parseInt(credentialProperties.get(COGNITIVE_SERVICE_ORG_DETAIL_MAX_DATASET)));
        }
    }
    

    /**
     * The username and decrypted password are stored, and the type recorded as enabled, only when
     * both values are non-empty. In every case the type's API key is reset afterwards, so a
     * username and password update always removes an older key.
     */
    private void setOneMachineLearningProviderCredential(String username, String password, MachineLearningProvider provider,
            CognitiveServiceType serviceType, MachineLearningProviderCredential credential) {

        if ((!StringUtils.isEmpty(username)) && (!StringUtils.isEmpty(password))) {
            // The username is set before decryption, so a decryption failure throws after the
            // username has already changed.
            credential.setUsername(serviceType, username);

            try {
                // Decrypt the password from the persisted value
                password = EncryptionHelper.decrypt(password, 0);
            } catch (AREncryptionException e) {
                throw new RxFrameworkException(8784, provider.getName() + " pasword");
            }
            credential.setPassword(serviceType, password);

            // We are recording which services/APIs have been enabled for credential storage
            if (!cognitiveServicesEnabled.contains(serviceType.getName())) {
                cognitiveServicesEnabled.add(serviceType.getName());
            }
        }
        /**
         * Reset the API key for service type , so that in case if the admin clears the username and password
         * , the existing API key is also removed.
         */
        credential.resetAPIKey(serviceType);
    }
    
    /**
     * A null key returns at once and changes nothing. "" is stored as is, which clears the key
     * without recording the type. Any other value is decrypted with EncryptionUtil, stored, and
     * recorded as enabled.
     */
    private void setOneMachineLearningProviderCredential(String apiKey, MachineLearningProvider provider,
            CognitiveServiceType serviceType, MachineLearningProviderCredential credential) {

        if (apiKey == null) {
            return;
        }

        if (!StringUtils.isEmpty(apiKey)) {
            try {
                // Decrypt the apiKey from the persisted value
                apiKey = EncryptionUtil.decryptData(apiKey, 0);
            } catch (ARException e) {
                throw new RxFrameworkException(8784, provider.getName() + " apiKey");
            }
        }

        credential.setAPIKey(serviceType, apiKey);

        /*
         * We are recording which services/APIs have been enabled for credential
         * storage
         */
        if (!StringUtils.isEmpty(apiKey) && !cognitiveServicesEnabled.contains(serviceType.getName())) {
            cognitiveServicesEnabled.add(serviceType.getName());
        }
    }

    /*
     * Maximum number of records per training file.
     */
    public int getMaxNumberOfTrainingRecordsPerFile() {
        // Delegates to the transient repository, so setMachineLearningRepository must have been
        // called on this instance first.
        return machineLearningRepository.getMaxNumberOfTrainingRecordsPerFile();
    }

    public int getMaxTestRecords() {
        return maxTestRecords;
    }

    /**
     * Clamps into 1..25000: 0 or a negative value becomes 1, 30000 becomes 25000, and 500 is kept.
     */
    public void setMaxTestRecords(int maxTestRecords) {
        if (maxTestRecords < MIN_TEST_RECORDS_LIMIT) {
            this.maxTestRecords = MIN_TEST_RECORDS_LIMIT;
        } else if (maxTestRecords > MAX_TEST_RECORDS_LIMIT) {
            this.maxTestRecords = MAX_TEST_RECORDS_LIMIT;
        } else {
            this.maxTestRecords = maxTestRecords;
        }
    }

    public int getWatsonMessageRetryCount() {
        return watsonMessageRetryCount;
    }

    public void setWatsonMessageRetryCount(int watsonMessageRetryCount) {
        this.watsonMessageRetryCount = watsonMessageRetryCount;
    }

    public int getWatsonMessageTimeout() {
        return watsonMessageTimeout;
    }

    public void setWatsonMessageTimeout(int watsonMessageTimeout) {
        this.watsonMessageTimeout = watsonMessageTimeout;
    }

    public int getWatsonSearchRetryCount() {
        return watsonSearchRetryCount;
    }

    public void setWatsonSearchRetryCount(int watsonSearchRetryCount) {
        this.watsonSearchRetryCount = watsonSearchRetryCount;
    }

    public int getWatsonSearchTimeout() {
        return watsonSearchTimeout;
    }

    public void setWatsonSearchTimeout(int watsonSearchTimeout) {
        this.watsonSearchTimeout = watsonSearchTimeout;
    }
 
    /**
     * returns the configured cognitive search service provider.
     * 
     * @return
     */
    public String getCognitiveSearchServiceProvider() {
        return cognitiveSearchServiceProvider;
    }

    /**
     * sets the provided cognitive search service provider.
     * 
     * @param cognitiveSearchServiceProvider
     */
    public void setCognitiveSearchServiceProvider(String cognitiveSearchServiceProvider) {
    	
        // A blank or unrecognized name throws RxFrameworkException 12152 carrying the given value.
        // A name that resolves is stored exactly as passed, without normalizing it.
        if (!StringUtils.isBlank(cognitiveSearchServiceProvider) &&
        		CognitiveSearchProvider.get(cognitiveSearchServiceProvider) !=null)
        {
            this.cognitiveSearchServiceProvider = cognitiveSearchServiceProvider;
        }      
       else
       {
        	throw new RxFrameworkException(12152,cognitiveSearchServiceProvider);
        }
       
    }  
  
    /**
     * Empty input keeps the current endpoints. Each recognized provider object goes through
     * setOneSummarizationEndpointConfiguration, and unknown names add message 447 and are skipped.
     */
    public void setSummarizationEndpointConfigurations(String summarizationEndpointConfigurationsJson)
  {
    if (StringUtils.isEmpty(summarizationEndpointConfigurationsJson))
    {
      return;
    }

    // The top-level map (parsed in JSON) keys are the provider name
    @SuppressWarnings("unchecked")
    Map<String, Map<String, String>> summarizationEndpointPropertiesByName = (Map<String, Map<String, String>>) ObjectUtils
        .deserializeJsonString(summarizationEndpointConfigurationsJson, Map.class);

    // For each provider
    for (String providerName : summarizationEndpointPropertiesByName.keySet())
    {
      SummarizationProvider provider = null;
      try
      {
        provider = SummarizationProvider.valueOf(providerName);
      }
      catch (IllegalArgumentException e)
      {
        CallContext callContext = ThreadLocalStorage.getCallContext();
        if (callContext != null)
        {
          callContext.addMessage(1, 447,
              "summarizationServiceEndpointConfiguration");
        }
      }
      if (provider == null)
      {
        continue;
      }      
      
      // Get the properties for available endpoint configurations for each provider
      Map<String, String> summarizationEndpointProperties = summarizationEndpointPropertiesByName.get(providerName);
      SummarizationEndpointConfiguration summarizationEndpointConfiguration = summarizationEndpointConfigurations.get(provider);

      // Missing keys come back as null, which the next method treats as leaving that value
      // unchanged.
      String endpoint = summarizationEndpointProperties.get(SUMMARIZATION_ENDPOINT_PROP);
      String username = summarizationEndpointProperties.get(SUMMARIZATION_USERNAME_PROP);
      String password = summarizationEndpointProperties.get(SUMMARIZATION_PASSWORD_PROP);
      setOneSummarizationEndpointConfiguration(endpoint, username, password, provider, summarizationEndpointConfiguration);
    }
  }
  
  /**
   * Only non-empty values change the holder. The endpoint must parse as a java.net.URI, or
   * RxFrameworkException 6550 is thrown before anything is written. Username and password are
   * stored only as a pair of non-empty values, and the password is stored as received, with no
   * decryption.
   */
  private void setOneSummarizationEndpointConfiguration(String endpoint, String username, String password, SummarizationProvider provider, SummarizationEndpointConfiguration summarizationEndpointConfiguration) {
    
    //First check if endpoint url is a valid URI
    if(!StringUtils.isEmpty(endpoint)) {
      try {
        // The URI is built only to check its syntax; the stored endpoint is the original string.
        new URI(endpoint);
      } catch (URISyntaxException e) {
        throw new RxFrameworkException(6550, "Summarization endpoint");
      }
      
      summarizationEndpointConfiguration.setEndpoint(endpoint);
    }
 
    if ((!StringUtils.isEmpty(username)) && (!StringUtils.isEmpty(password))) {      
      summarizationEndpointConfiguration.setUsername(username);
      summarizationEndpointConfiguration.setPassword(password);
    }
  }
  
  public String getSummarizationEndpointConfigurations()
  {
    return getSummarizationEndpointConfigurations(false);
  }
  
  public String getSummarizationEndpointConfigurationsForDisplay()
  {
    return getSummarizationEndpointConfigurations(true);
  }

  /**
   * Builds {provider: {endpoint, username, password}} for each holder. Display mode writes
   * MASKED_SUMMARIZATION_PASSWORD in place of the stored password.
   */
  public String getSummarizationEndpointConfigurations(boolean isDisplay)
  {
    Map<SummarizationProvider, Map<String, String>> summarizationEndpointConfigurationsByName = new HashMap<>();
    for (SummarizationProvider provider : summarizationEndpointConfigurations.keySet())
    {
      SummarizationEndpointConfiguration summarizationEndpointConfiguration = summarizationEndpointConfigurations.get(provider);
      if (summarizationEndpointConfiguration == null)
      {
        continue;
      }

      Map<String, String> innerObject = new HashMap<>();

      innerObject.put(SUMMARIZATION_ENDPOINT_PROP, summarizationEndpointConfiguration.getEndpoint());
      innerObject.put(SUMMARIZATION_USERNAME_PROP, summarizationEndpointConfiguration.getUsername());
      if (!isDisplay)
      {
        innerObject.put(SUMMARIZATION_PASSWORD_PROP, summarizationEndpointConfiguration.getPassword());
      }
      else
      {
        innerObject.put(SUMMARIZATION_PASSWORD_PROP, MASKED_SUMMARIZATION_PASSWORD);
      }
      summarizationEndpointConfigurationsByName.put(provider, innerObject);
    }

    return ObjectUtils.serializeJsonString(summarizationEndpointConfigurationsByName);
  }
  
  /**
   * Only reads the JSON: returns the recognized provider names and changes no state. Unknown names
   * add message 447 and are skipped.
   */
  public List<SummarizationProvider> getProvidersFromSummarizationEndpointConfigurations(String summarizationEndpointConfigurationsJson)
  {
    List<SummarizationProvider> providers = new ArrayList<>();
    if (StringUtils.isEmpty(summarizationEndpointConfigurationsJson))
    {
      return providers;
    }

    Map<String, Map<String, String>> summarizationEndpointPropertiesByName = (Map<String, Map<String, String>>) ObjectUtils
        .deserializeJsonString(summarizationEndpointConfigurationsJson, Map.class);

    for (String providerName : summarizationEndpointPropertiesByName.keySet())
    {
      SummarizationProvider provider = null;
      try
      {
        provider = SummarizationProvider.valueOf(providerName);
      }
      catch (IllegalArgumentException e)
      {
        CallContext callContext = ThreadLocalStorage.getCallContext();
        if (callContext != null)
        {
          callContext.addMessage(1, 447,
              "summarizationServiceEndpointConfiguration");
        }
      }

      if (provider != null)
      {
        providers.add(provider);
      }

    }

    return providers;
  }
  
 
  /**
   * Returns the password as stored. Returns null for a provider without a holder; only NATIVE has
   * one.
   */
  public String getSummarizationEndpointPasswordForProvider(SummarizationProvider provider)
  {

    String summarizationEndpointPassword = null;

    SummarizationEndpointConfiguration summarizationEndpointConfiguration = summarizationEndpointConfigurations.get(provider);
    if (summarizationEndpointConfiguration != null)
    {
      summarizationEndpointPassword = summarizationEndpointConfiguration.getPassword();
    }

    return summarizationEndpointPassword;
  }
  
  /**
   * A provider without a holder is ignored without any message.
   */
  public void setSummarizationEndpointPasswordForProvider(SummarizationProvider provider, String summarizationEndpointPassword)
  {
    SummarizationEndpointConfiguration summarizationEndpointConfiguration = summarizationEndpointConfigurations.get(provider);
    if (summarizationEndpointConfiguration != null)
    {
      summarizationEndpointConfiguration.setPassword(summarizationEndpointPassword);
    }

    return;
  }
  
  /**
   * Returns the live holder, or null for any provider other than NATIVE.
   */
  public SummarizationEndpointConfiguration getSummarizationEndpointConfigurationForProvider(SummarizationProvider provider){
    return summarizationEndpointConfigurations.get(provider);
  }

  /**
   * Empty input keeps the current tenant settings. The enable flag is applied before the
   * percentage is checked, so JSON with a valid flag and an out-of-range percentage updates the
   * flag, then throws and leaves the old percentage.
   */
  public void setSummarizationTenantConfiguration(String summarizationTenantConfigurationJson)
  {
    if (StringUtils.isEmpty(summarizationTenantConfigurationJson))
    {
      return;
    }

    // The top-level map (parsed in JSON) keys are the tenant properties
    @SuppressWarnings("unchecked")
    Map<String, Integer> summarizationTenantPropertiesByName = (Map<String, Integer>) ObjectUtils
        .deserializeJsonString(summarizationTenantConfigurationJson, Map.class);

    Integer enableSummarization = summarizationTenantPropertiesByName.get(ENABLE_SUMMARIZATION_PROP);
    if(enableSummarization != null) {
      summarizationTenantConfiguration.setEnableSummarization(enableSummarization);
    }
    
    Integer summarizationPercentage = summarizationTenantPropertiesByName.get(SUMMARIZATION_PERCENTAGE_PROP);
    if(summarizationPercentage !=null) {
      validateSummarizationPercentage(summarizationPercentage);
      summarizationTenantConfiguration.setSummarizationPercentage(summarizationPercentage);
    }
  }
  
  /**
   * Inclusive range check: 1 and 50 pass, while 0 and 51 throw RxFrameworkException 6549.
   */
  private void validateSummarizationPercentage(int summarizationPercentage) {
    if(summarizationPercentage < MIN_SUMMARIZATION_PERCENTAGE || summarizationPercentage > MAX_SUMMARIZATION_PERCENTAGE)
    {
      throw new RxFrameworkException(6549, "valid range for Summarization percentage is 1-50");
    }
  }
  
  /**
   * Always writes both tenant properties as integers, whether or not they were ever set.
   */
  public String getSummarizationTenantConfiguration()
  {
    Map<String, Integer> summarizationTenantPropertiesByName = new HashMap<>();

    summarizationTenantPropertiesByName.put(ENABLE_SUMMARIZATION_PROP, summarizationTenantConfiguration.getEnableSummarization());
    summarizationTenantPropertiesByName.put(SUMMARIZATION_PERCENTAGE_PROP, summarizationTenantConfiguration.getSummarizationPercentage());

    return ObjectUtils.serializeJsonString(summarizationTenantPropertiesByName);
  }
  
  /**
   * Any non-zero value counts as enabled, so 1 and 2 both give true and only 0 gives false.
   */
  public boolean getEnableSummarizationFlag()
  {
    boolean enableSummarizationFlag = ((summarizationTenantConfiguration.getEnableSummarization() == 0) ? false : true);
    return enableSummarizationFlag;
  }
 
  public int getSummarizationPercentage(){
    return summarizationTenantConfiguration.getSummarizationPercentage();
  }

  public String getTranslationServiceProvider() {
  		return translationServiceProvider;
  }

  public void setTranslationServiceProvider(String translationServiceProvider) {
  	this.translationServiceProvider = translationServiceProvider;
  }

  public String getGcpTranslationServiceCredential() {
  	return gcpTranslationServiceCredential;
  }

  public void setGcpTranslationServiceCredential(String gcpTranslationServiceCredential) {
  	this.gcpTranslationServiceCredential = gcpTranslationServiceCredential;
  }
  
  /**
   * Returns microsoft service credential config as a json string with the api key masked.
   * 
   * @return
   */
  public String getMicrosoftServiceCredentialConfigurationsForDisplay() {
      return getMicrosoftServiceCredentialConfigurations(true);
  }

  /*
   * Return microsoft service credential config in json format
   */
  public String getMicrosoftServiceCredentialConfigurations() {
      return getMicrosoftServiceCredentialConfigurations(false);
  }

  /**
   * Return microsoft service credential config in json format , if isDisplay is true return api key as masked.
   * 
   * @param isDisplay
   * @return
   */
  public String getMicrosoftServiceCredentialConfigurations(boolean isDisplay) {
      // The stored string is parsed on every call. Display mode replaces the API key with
      // MASKED_KEY in the parsed object, so the stored string stays intact. A blank stored value
      // gives an empty string, and any parsing or serializing failure becomes RxFrameworkException
      // 6559.
      try {
          if (StringUtils.isNotBlank(microsoftServiceCredential)) {
              MicrosoftServiceCredential msCredential = ObjectUtils.deserializeJsonString(microsoftServiceCredential,
                      MicrosoftServiceCredential.class);
              if (isDisplay) {
                  msCredential.setApiKey(MASKED_KEY);
              }
              return ObjectUtils.serializeJsonString(msCredential);
          }
      } catch (Exception exception) {
          throw new RxFrameworkException(6559, "Invalid microsoft service credential");
      }
      return StringUtils.EMPTY;
  }

  /**
   * Non-blank input is parsed into MicrosoftServiceCredential and serialized again, so JSON that
   * cannot be parsed is rejected here with RxFrameworkException 6559. What is stored is the
   * re-serialized form. A blank or null value is stored as is.
   */
  public void setMicrosoftServiceCredential(String microsoftServiceCredential) {
      try {
          if (StringUtils.isNotBlank(microsoftServiceCredential)) {
              MicrosoftServiceCredential msCredential = ObjectUtils.deserializeJsonString(microsoftServiceCredential,
                      MicrosoftServiceCredential.class);
              this.microsoftServiceCredential = ObjectUtils.serializeJsonString(msCredential);
          } else {
              this.microsoftServiceCredential = microsoftServiceCredential;
          }
      } catch (Exception exception) {
          throw new RxFrameworkException(6559, "Invalid microsoft service credential");
      }
  }  

    // Holds the admin platform API key of a machine learning provider
    private class MachineLearningProviderAdminTenantCredential implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Set from the admin tenant JSON or by setCognitiveAdminTenantPlatformApiKey and kept as
         * given; masking happens only in the display export.
         */
        private String adminPlatformApiKey;     

        public void setAdminPlatformApiKey(String adminPlatformApiKey) {
            this.adminPlatformApiKey = adminPlatformApiKey;
        }

        public String getAdminPlatformApiKey() {
            return adminPlatformApiKey;
        }                
    }
}
