/*
 * Keeps cognitive-service server settings in step between stored configuration, a
 * CognitiveServiceConfiguration object and the server-info map. initConfiguration reads every
 * setting once and fills the object and two maps; validateSetServerInfo and
 * validateConfigurationValue check admin rights, licenses and JSON shapes of incoming values.
 * convert turns one incoming value into a fresh configuration object with a change map of at most
 * one entry, encrypting passwords inside two JSON settings. prepareStoreConfiguration takes a
 * ConfigurationInfo of that shape and copies each changed field onto the live configuration, the
 * configuration map and configDelegator. The three switches share one lazily built table from each
 * ServerInfo ordinal to ordinal plus one.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.SummarizationProvider;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationProvider;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.MicrosoftServiceCredential;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.stream.Collectors;
import org.apache.commons.lang3.EnumUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Relies on inherited helpers for reading stored values (getConfigurationStringValue,
 * getConfigurationIntValue, getConfigurationDoubleValue), parsing incoming values
 * (getServerInfoChar, getServerInfoInt, getServerInfoDouble), integer bounds
 * (validateServerInfoInt), the configuration map (updateConfigurationMapItem), building results
 * (createConfigurationInfo) and writing properties through the inherited configDelegator; only the
 * cognitive-specific rules are kept here.
 */
public class CognitiveServiceConfigurationHelper extends ConfigurationHelper {

  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveServiceConfigurationHelper.class);
  private static final String GOOGLE_CLASSIFICATION_SERVICE_PROVIDER_VALUE = "GOOGLE";
  /**
   * Public bounds for the tone score threshold; the tone-threshold check in
   * validateConfigurationValue uses the same 0.5 and 1 as literals rather than reading these
   * constants, so changing them does not change that check.
   */
  public static final double WATSON_TONE_SCORE_MIN_LIMIT = 0.5;
  public static final double WATSON_TONE_SCORE_MAX_LIMIT = 1.0;
  private static final String WATSON = "WATSON";

  //Classification config keys.
  private static final String NLC_CREDENTIALS = "naturalLanguageClassifierPassword";
  /**
   * These classification names, with NLC_CREDENTIALS above, are member names looked up inside the
   * WATSON object of the credential JSON; any one of them being present is enough to trigger the
   * CLASSIFICATION license check.
   */
  private static final String NLC_API_KEY = "naturalLanguageClassifierAPIKey";
  private static final String NLC_USERNAME = "naturalLanguageClassifierUsername";

  //Chat api config keys.
  private static final String CONVERSATION_USERNAME = "conversationUsername";
  /**
   * Chat names; the presence of any of them inside the WATSON object makes
   * validateCognitiveServiceLicense check the CHAT license.
   */
  private static final String CONVERSATION_CREDENTIALS = "conversationPassword";
  private static final String CONVERSATION_API_KEY =	"conversationAPIKey";

  //Search config keys.
  private static final String SEARCH_USERNAME = "searchUsername";
  /**
   * Search names; any one of them present under WATSON triggers the SEARCH license check.
   */
  private static final String SEARCH_CREDENTIALS = "searchPassword";
  private static final String SEARCH_API_KEY = "searchAPIKey";

  //Watson tone analyzer config keys.
  private static final String TONE_ANALYZER_API_KEY = "toneAnalyzerAPIKey";
  /**
   * Tone analyzer names; only their membership in the TONE_ANALYZER list matters, since the
   * license check counts which names are present and never reads the role each one plays.
   */
  private static final String TONE_ANALYZER_USERNAME = "toneAnalyzerPassword";
  private static final String TONE_ANALYZER_CREDENTIALS = "toneAnalyzerUsername";


    /**
     * Kept alongside the copy handed to the superclass: it supplies the LicenseService for license
     * checks and, in convert, the currently stored CognitiveServiceConfiguration whose values are
     * copied before the incoming one is applied.
     */
    private ConfigurationRepository configRepository;
  /**
   * Filled lazily by getCognitiveService; stays null until an OSGi lookup has returned a service.
   */
  private CognitiveService cognitiveService;

    /**
     * Maps each service type to the three WATSON member names that belong to it, filled by the
     * static block below. validateCognitiveServiceLicense walks its keys, so adding a service type
     * here with its names is enough to have its license checked when those names appear. HashMap
     * iteration order is unspecified, so when several services appear and more than one is
     * unlicensed, which one is reported first is not fixed.
     */
    protected static final Map<ServiceType, List<String>> serviceTypeAndConfigurationNameMap = new HashMap<>();

  static {
    // List.of makes each name list unmodifiable; only the outer HashMap could still change, and
    // nothing in this class changes it after this block.
    serviceTypeAndConfigurationNameMap.put(ServiceType.CLASSIFICATION,
        List.of(NLC_API_KEY, NLC_USERNAME, NLC_CREDENTIALS));
    serviceTypeAndConfigurationNameMap.put(ServiceType.SEARCH,
        List.of(SEARCH_API_KEY, SEARCH_USERNAME, SEARCH_CREDENTIALS));
    serviceTypeAndConfigurationNameMap.put(ServiceType.CHAT,
        List.of(CONVERSATION_API_KEY, CONVERSATION_CREDENTIALS, CONVERSATION_USERNAME));
    serviceTypeAndConfigurationNameMap.put(ServiceType.TONE_ANALYZER,
        List.of(TONE_ANALYZER_API_KEY, TONE_ANALYZER_USERNAME, TONE_ANALYZER_CREDENTIALS));
  }

  /**
   * charDataEncryption which is to be used for encryption and decryption of data.
   */
  final private static CharDataEncryption charDataEncryptor = new CharDataEncryption(true, false);

    /**
     * Cache for the ServerInfo case table built by the method of the same name at the end of the
     * class; null until its first call, after which all three switches reuse the same array.
     */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
  static {
    // Static initializers run in textual order, so charDataEncryptor already exists when this
    // block runs, and the key is chosen before encryptCharData or decryptCharData can be called.
    try {
      charDataEncryptor.setPasswordKeyForEncryption(0);
    } catch (AREncryptionException exp) {
      // A key failure is only logged: class loading still completes and no error reaches any
      // caller from this block.
      LOGGER.error("CognitiveServiceConfigurationHelper: Character encoder set password key failed.", exp);
    }
  }

  /**
   * Method for encrypting input string.
   * @param serverInfo serverInfo object
   * @param input the input string to be encrypted.
   * @return encrypted string.
   */
  public static String encryptCharData(ServerInfo serverInfo, String input)
      throws ARException {
    // Stays null when input is null, so a null input gives a null result without touching the
    // encryptor; convert passes such nulls through for providers that have no password or key.
    String output = null;
    // Fetched before the null check, so serverInfo must be non-null even when input is null; the
    // key serves only the log text and the error detail.
    ConfigKeyWithDefaults serverConfigKey = serverInfo.getConfigKeyWithDefaults();
    if (input != null) {
      try {
        // The text is encoded as UTF-8 before encryption, and the encrypted bytes are turned back
        // into a String, which is the form convert writes back into the credential JSON.
        byte[] bytes = charDataEncryptor.encryptCharData(input.getBytes(Charset.forName("UTF-8")));
        output = new String(bytes);
      } catch (AREncryptionException exp) {
        LOGGER.error(
                "CognitiveServiceConfigurationHelper: Failed to encrypt string for server configuration " + serverConfigKey
                        .getKey());
        // Every encryption failure reaches callers as an ARException whose detail is the
        // configuration key, after the key name has been logged; convert lets it propagate, so one
        // failed encryption aborts the whole conversion.
        throw new ARException(2, 9004, serverConfigKey
            .toString());
      }
    }
    return output;
  }

  /**
   * Method for decrypting input string.
   * @param serverInfo serverInfo object
   * @param input the input string to be decrypted.
   * @return decrypted string.
   */
  public static String decryptCharData(ServerInfo serverInfo, String input)
      throws ARException {
    // Mirror of encryptCharData using the same static encryptor and key: null input returns null,
    // serverInfo must still be non-null, and failures become the same ARException built from the
    // configuration key.
    String decrypted = null;
    ConfigKeyWithDefaults serverConfigKey = serverInfo.getConfigKeyWithDefaults();
    if (input != null) {
      try {
        // Expects text of the kind encryptCharData produces; the stored string is encoded as UTF-8
        // before it is decrypted.
        byte[] decryptedBytes = charDataEncryptor.decryptCharData(input.getBytes(Charset.forName("UTF-8")));
        decrypted = new String(decryptedBytes);
      } catch (AREncryptionException exp) {
        LOGGER.error(
            "CognitiveServiceConfigurationHelper: Failed to decrypt string for server configuration " + serverConfigKey.getKey());
        throw new ARException(2, 9004, serverConfigKey.toString());
      }
    }
    return decrypted;
  }

  /**
   * Validate the percentage value; it must lie within 1-50.
   */
  public static void validateSummarizationPercentage(int summarizationPercentage) {
    // Both ends are inclusive: 1 and 50 pass, while 0 or 51 throw RxFrameworkException 6549;
    // validateSummarizationTenantConfiguration catches that and rethrows it as an ARException with
    // the same message.
    if (!(summarizationPercentage >= 1
        && summarizationPercentage <= 50)) {
      throw new RxFrameworkException(6549,
          "valid range for Summarization percentage is 1-50");
    }
  }

  /**
   * Constructor that accepts configuration repository to initialize.
   */
  public CognitiveServiceConfigurationHelper(ConfigurationRepository configRepository,
      Configuration configBundleService, ARConfigDelegator configDelegator) {
    // The superclass receives all three collaborators; configDelegator, used in
    // prepareStoreConfiguration, comes from the superclass side.
    super(configRepository, configBundleService, configDelegator);
    this.configRepository = configRepository;
  }

    /**
     * Initializes the configuration value for the cognitiveService configuration provider
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {

        // Loads every cognitive setting from stored configuration into the given object and
        // returns them all as a ServerInfoMap. The argument must be a
        // CognitiveServiceConfiguration; any other ARConfiguration fails here with
        // ClassCastException before anything is read.
        CognitiveServiceConfiguration cognitiveServiceConfiguration = (CognitiveServiceConfiguration) configuration;

        // Collects every setting read below and is what the method returns, separate from the map
        // that updateConfigurationMapItem maintains.
        ServerInfoMap serverInfoList = new ServerInfoMap();

        String cognitiveServiceCredential;
        String cognitiveServiceTenantConfiguration;
        // Each block below repeats one pattern: take the ServerInfo's ConfigKeyWithDefaults, read
        // the stored value, set it on the configuration object, record it through
        // updateConfigurationMapItem and put it in the returned map. A new setting needs all four
        // steps, or the object and the two maps fall out of step.
        ServerInfo serverInfo = ServerInfo.COGNITIVE_SERVICE_CREDENTIAL;
        ConfigKeyWithDefaults configKey = serverInfo.getConfigKeyWithDefaults();

        // set the cognitiveServiceCredential
        cognitiveServiceCredential = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setMachineLearningProviderCredentials(cognitiveServiceCredential);
        // Two separate ValueImpl instances are created, so the configuration map and the returned
        // map never share one value object.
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
        // Only here in this method is a null read replaced by the key's default; every other
        // string setting is passed on exactly as read, null included.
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
        // Read as a double; the returned map gets its text form (0.75 becomes "0.75") while the
        // configuration map gets a ValueImpl built from the double itself.
        double toneScoreThreshold = getConfigurationDoubleValue(configKey);
        cognitiveServiceConfiguration.setToneScoreThreshold(toneScoreThreshold);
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
        // Integer settings follow the same split: the configuration map holds the int, while the
        // returned map holds its decimal string, for example 600 and "600".
        int chatSessionIdleTimeout = getConfigurationIntValue(configKey);
        cognitiveServiceConfiguration.setChatSessionIdleTimeout(chatSessionIdleTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(chatSessionIdleTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(chatSessionIdleTimeout)));


        //set the ChatUserIdleTimeout
        serverInfo = ServerInfo.CHAT_USER_IDLE_TIMEOUT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int chatUserIdleTimeout = getConfigurationIntValue(configKey);
        cognitiveServiceConfiguration.setChatUserIdleTimeout(chatUserIdleTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(chatUserIdleTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(chatUserIdleTimeout)));

        //set the LiveChatClientPoll
        serverInfo = ServerInfo.LIVE_CHAT_CLIENT_POLL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int liveChatClientPoll = getConfigurationIntValue(configKey);
        cognitiveServiceConfiguration.setLiveChatClientPoll(liveChatClientPoll);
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
        int maxTestRecords = getConfigurationIntValue(configKey);
        // if no configKey value found set to default
        if (maxTestRecords == 0) {
            // A value explicitly stored as 0 is treated like a missing one and also replaced by
            // the key's integer default; the four Watson retry and timeout settings below apply
            // the same rule, so none of these five passes a stored 0 on as it is.
            maxTestRecords = configKey.getIntDefaultValue();
        }
        cognitiveServiceConfiguration.setMaxTestRecords(maxTestRecords);
        // Read back from the configuration object after the setter, so both maps record what the
        // object holds rather than the raw number passed in; each Watson setting below is read
        // back the same way.
        maxTestRecords = cognitiveServiceConfiguration.getMaxTestRecords();
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxTestRecords));
        // Unlike the timeouts above, this entry and the four Watson entries go into the returned
        // map as int-based ValueImpl, not as strings.
        serverInfoList.put(serverInfo, new ValueImpl(maxTestRecords));

        //set WATSON_MESSAGE_RETRY_COUNT
        serverInfo = ServerInfo.WATSON_MESSAGE_RETRY_COUNT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int watsonMessageRetryCount = getConfigurationIntValue(configKey);
        if (watsonMessageRetryCount == 0) {
            watsonMessageRetryCount = configKey.getIntDefaultValue();
        }
        cognitiveServiceConfiguration.setWatsonMessageRetryCount(watsonMessageRetryCount);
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
        watsonSearchTimeout = cognitiveServiceConfiguration.getWatsonSearchTimeout();
        updateConfigurationMapItem(serverInfo, new ValueImpl(watsonSearchTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(watsonSearchTimeout));

        //set the cognitive admin credential.
        serverInfo = ServerInfo.COGNITIVE_ADMIN_CREDENTIAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // Credential strings are recorded in both maps exactly as read; nothing is decrypted in
        // this method.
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
        // The endpoint JSON is loaded as one string; any passwords that convert encrypted inside
        // it are left as they are here.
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
        // The four Watson endpoints are plain strings with no default or fallback applied in this
        // method.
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

        //set the cognitive tone analyzer service end point.
        serverInfo = ServerInfo.AR_SERVER_INFO_WATSON_TONE_ANALYZER_ENDPOINT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String watsonToneAnalyzerEndpoint = getConfigurationStringValue(configKey);
        cognitiveServiceConfiguration.setWatsonToneAnalyzerEndpoint(watsonToneAnalyzerEndpoint);
        updateConfigurationMapItem(serverInfo, new ValueImpl(watsonToneAnalyzerEndpoint));
        serverInfoList.put(serverInfo, new ValueImpl(watsonToneAnalyzerEndpoint));

        // The returned map holds one entry for each setting handled above, each matching what the
        // configuration object now holds.
        return serverInfoList;
    }


    /**
     * Throws RxFrameworkException 14065 carrying the service's display name when the license
     * service reports the service unlicensed. When the repository has no LicenseService, the check
     * is skipped and every service passes.
     */
    private void validateServiceLicense(CallContext context, ServiceType serviceType) throws RxFrameworkException {

        LicenseService licenseService = configRepository.getLicenseService();
        if (licenseService != null) {
            boolean isServiceLicensed = licenseService.isServiceLicensed(context, serviceType);
            if (!isServiceLicensed)
                throw new RxFrameworkException(14065, new Object[]{serviceType.getDisplayName()});
        }
    }

    /**
     * Reads the machine learning credential JSON and checks licenses only for the services whose
     * member names appear under its WATSON object. Null or empty values pass unchecked. Example:
     * {"WATSON":{"searchAPIKey":"k"}} contains one SEARCH name and none of the others, so only
     * SEARCH is checked; JSON without a WATSON member checks nothing at all.
     */
    private void validateCognitiveServiceLicense(CallContext context, Value value) {
        if (value == null || StringUtils.isEmpty(value.getStringValue())) {
            return;
        }
        try {
            LOGGER.debug("Checking the cognitive service license value.");
            // Malformed JSON makes parse throw, and valid JSON that is not an object makes
            // getAsJsonObject throw; both reach the generic catch below and become error 12085.
            JsonObject cognitiveServiceCredentialsJson = new JsonParser().parse(value.getStringValue())
                    .getAsJsonObject();

            Object watsonJsonObj = cognitiveServiceCredentialsJson.get("WATSON");
            // get returns null only when the member is absent; a WATSON member that is not a JSON
            // object makes the cast below throw ClassCastException, which also ends as error
            // 12085.
            if (watsonJsonObj != null) {
                JsonObject watsonJson = (JsonObject) watsonJsonObj;
                Set<ServiceType> serviceTypeSet = serviceTypeAndConfigurationNameMap.keySet();
                for (ServiceType serviceType : serviceTypeSet) {
                    List<String> parameters = serviceTypeAndConfigurationNameMap.get(serviceType);
                    // Counts names present under WATSON; Gson keeps an explicit JSON null as a
                    // JsonNull element, so "searchAPIKey": null still counts as present and
                    // triggers the check.
                    long notNullParamCount = parameters.stream().filter(param -> watsonJson.get(param) != null).count();
                    if (notNullParamCount > 0) {
                        validateServiceLicense(context, serviceType);
                        LOGGER.info("Cognitive Service {} is licensed.", serviceType);
                    }
                }
            }
        } catch (RxFrameworkException e) {
            // License failures already carry their own code and service name, so they are rethrown
            // unchanged instead of being wrapped as 12085.
            throw e;
        } catch (Exception e) {
            LOGGER.error("Unable to validate CognitiveService credential license.", e);
            // Any other failure, including parse and cast errors, is logged and wrapped with its
            // message and cause.
            throw new RxFrameworkException(12085, e.getMessage(), e);
        }
    }

    /**
     * Builds a ConfigurationInfo for one incoming setting: the value is parsed by the inherited
     * getServerInfo helpers, some integers pass through validateServerInfoInt, and the result is
     * set on a new CognitiveServiceConfiguration. For several JSON and credential settings the
     * stored value is copied in first, and two JSON settings have their per-provider secrets
     * encrypted. Licenses, admin rights and JSON shapes are not checked here; those rules sit in
     * the validate methods.
     */
    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
        // A fresh object receives only the field being changed; every other field keeps the
        // class's initial value, which is why prepareStoreConfiguration copies only the keys named
        // in the change map.
        CognitiveServiceConfiguration cognitiveServiceConfiguration = new CognitiveServiceConfiguration();

        // Holds at most one entry, the incoming ServerInfo with the value as it will be stored; it
        // stays empty for keys that no case handles.
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        // Do not need to restart the server for changing cognitive service related
        // configuration.
        boolean needServerRestart = false;

        // Case labels are the positions that the ServerInfo switch table assigns to each constant.
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
        case 584:
            // The stored credential is copied in first and then replaced by the incoming value, so
            // the change map ends up with the incoming value as the configuration object reports
            // it.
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
            // A missing stored configuration is tolerated here; only the incoming value is then
            // set.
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
            // Parsed as an int and passed to validateServerInfoInt with bounds 1 and 25000; the
            // parsed value is set and then read back from the object before it goes into the
            // change map.
            int maxTestRecords = getServerInfoInt(serverInfo, value);
            validateServerInfoInt(serverInfo, maxTestRecords, 1, 25000, 6512);
            cognitiveServiceConfiguration.setMaxTestRecords(maxTestRecords);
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
            // The admin tenant credential names providers (found by
            // getProvidersFromCognitiveAdminTenantCredential) with a platform API key for each.
            // After the incoming value is set, each provider's key is read, passed through
            // encryptCharData and written back; the change map then gets whatever
            // getCognitiveAdminTenantCredential returns after those updates. A provider without a
            // key yields null, which encryptCharData returns unchanged.
            cognitiveServiceConfig = configRepository.getConfiguration(CognitiveServiceConfiguration.class);
            if (cognitiveServiceConfig != null) {
                String existingCognitiveAdminTenantCredential = cognitiveServiceConfig.getCognitiveAdminTenantCredential();
                cognitiveServiceConfiguration.setCognitiveAdminTenantCredential(existingCognitiveAdminTenantCredential);
            }
            String cognitiveAdminTenantCredential = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setCognitiveAdminTenantCredential(cognitiveAdminTenantCredential);
            List<MachineLearningProvider> providers = cognitiveServiceConfiguration
                    .getProvidersFromCognitiveAdminTenantCredential(cognitiveAdminTenantCredential);
            for (MachineLearningProvider provider : providers) {
                String adminPassword = cognitiveServiceConfiguration.getCognitiveAdminTenantPlatformApiKey(provider);
                // Any encryption failure throws ARException out of convert, so no partly encrypted
                // credential reaches the change map.
                String encryptedAdminPassword = encryptCharData(serverInfo, adminPassword);
                cognitiveServiceConfiguration.setCognitiveAdminTenantPlatformApiKey(provider, encryptedAdminPassword);
            }
            changedConfiguration.put(serverInfo, new ValueImpl(cognitiveServiceConfiguration.getCognitiveAdminTenantCredential()));
            break;

        case 591:
            int chatSessionIdleTimeout = getServerInfoInt(serverInfo, value);
            // Here the number validateServerInfoInt returns is the one stored, with bounds 300 and
            // 1200, and it goes on as a decimal string.
            chatSessionIdleTimeout = validateServerInfoInt(serverInfo, chatSessionIdleTimeout, 300, 1200, 6503);
            cognitiveServiceConfiguration.setChatSessionIdleTimeout(chatSessionIdleTimeout);
            changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(chatSessionIdleTimeout)));
            break;

        case 592:
            int chatUserIdleTimeout = getServerInfoInt(serverInfo, value);
            // Bounds 5 and 1200; again the returned value is the one stored and sent on as a
            // decimal string.
            chatUserIdleTimeout = validateServerInfoInt(serverInfo, chatUserIdleTimeout, 5, 1200, 6570);
            cognitiveServiceConfiguration.setChatUserIdleTimeout(chatUserIdleTimeout);
            changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(chatUserIdleTimeout)));
            break;

        case 593:
            // Plain string settings like this one are set and recorded as parsed, with no copy of
            // the stored value and no checks here.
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
            // Retry counts use bounds 1 and 5; the parsed value is set, then read back from the
            // object for the change map.
            validateServerInfoInt(serverInfo, watsonMessageRetryCount, 1, 5, 6566);
            cognitiveServiceConfiguration.setWatsonMessageRetryCount(watsonMessageRetryCount);
            watsonMessageRetryCount = cognitiveServiceConfiguration.getWatsonMessageRetryCount();
            changedConfiguration.put(serverInfo, new ValueImpl(watsonMessageRetryCount));
            break;

        case 596:
            int watsonMessageTimeout = getServerInfoInt(serverInfo, value);
            // Message and search timeouts use bounds 5 and 20 with the same read-back.
            validateServerInfoInt(serverInfo, watsonMessageTimeout, 5, 20, 6567);
            cognitiveServiceConfiguration.setWatsonMessageTimeout(watsonMessageTimeout);
            watsonMessageTimeout = cognitiveServiceConfiguration.getWatsonMessageTimeout();
            changedConfiguration.put(serverInfo, new ValueImpl(watsonMessageTimeout));
            break;

        case 597:
            int watsonSearchRetryCount = getServerInfoInt(serverInfo, value);
            validateServerInfoInt(serverInfo, watsonSearchRetryCount, 1, 5, 6568);
            cognitiveServiceConfiguration.setWatsonSearchRetryCount(watsonSearchRetryCount);
            watsonSearchRetryCount = cognitiveServiceConfiguration.getWatsonSearchRetryCount();
            changedConfiguration.put(serverInfo, new ValueImpl(watsonSearchRetryCount));
            break;

        case 598:
            int watsonSearchTimeout = getServerInfoInt(serverInfo, value);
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
            // convert applies no range here; the 0.5 to 1 limit lives in
            // validateConfigurationValue. The change map gets the text form, so 0.8 becomes "0.8".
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
            // No bounds are applied to the client poll value anywhere in this class.
            int liveChatClientPoll = getServerInfoInt(serverInfo, value);
            cognitiveServiceConfiguration.setLiveChatClientPoll(liveChatClientPoll);
            changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(liveChatClientPoll)));
            break;

        case 612:
            // Works like the admin tenant credential branch, but for summarization: after the
            // incoming JSON is set, each provider's endpoint password is passed through
            // encryptCharData and written back, and the change map gets
            // getSummarizationEndpointConfigurations after those updates.
            cognitiveServiceConfig = configRepository.getConfiguration(CognitiveServiceConfiguration.class);
            if (cognitiveServiceConfig != null) {
                String existingSummarizationEndpointConfigurations =
                        cognitiveServiceConfig.getSummarizationEndpointConfigurations();
                cognitiveServiceConfiguration.setSummarizationEndpointConfigurations(
                        existingSummarizationEndpointConfigurations);
            }
            String summarizationServiceEndpointConfigurations = getServerInfoChar(serverInfo, value);
            cognitiveServiceConfiguration.setSummarizationEndpointConfigurations(
                    summarizationServiceEndpointConfigurations);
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
            changedConfiguration.put(serverInfo, new ValueImpl(
                    cognitiveServiceConfiguration.getSummarizationEndpointConfigurations()));
            break;

        case 613:
            // Only copies the stored tenant configuration and then replaces it; the enable flag
            // and percentage inside are checked in validateSummarizationTenantConfiguration, not
            // here.
            cognitiveServiceConfig = configRepository.getConfiguration(CognitiveServiceConfiguration.class);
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
            // The Watson endpoint strings are taken as parsed; no URI check is made on them in
            // this class.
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

        // Unhandled keys leave both the object and the change map untouched.
        default:
            break;
        }

        // The object, change map and restart flag go to createConfigurationInfo;
        // prepareStoreConfiguration later expects that object to be a
        // CognitiveServiceConfiguration, as this one is.
        return createConfigurationInfo(cognitiveServiceConfiguration, changedConfiguration, needServerRestart);
    }

	/**
	 * Same admin test as isAdmin below: the call context's user object is handed to the
	 * GenericAccessControl singleton. This variant guards max test records and the summarization
	 * endpoint JSON, with error 6514.
	 */
	private boolean isAdminUser(CallContext context) {
		User user = context.getUserObject();

		return GenericAccessControl.getInstance().isAdminUser(user);
	}

	/**
	 * Applies a converted change: for each ServerInfo in info's change map, the field's value is
	 * taken from info's configuration, set on config, recorded through updateConfigurationMapItem
	 * and written to configDelegator under the key's config key. Returns true whenever the change
	 * map is non-empty, even when no key in it has a case below.
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo info, ARConfiguration config) throws ARException {
		boolean needToPersistChanges = false;
		CognitiveServiceConfiguration newCognitiveConfig = (CognitiveServiceConfiguration) config;
		// Values flow from info's configuration, the object convert filled, into config, the one
		// passed in.
		CognitiveServiceConfiguration oldCognitiveConfig = (CognitiveServiceConfiguration) info.getConfiguration();
		ServerInfoMap configurationChangeMap = info.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

		if (!changedConfiguration.isEmpty()) {
			needToPersistChanges = true;
		}

		for (ServerInfoTag tag : changedConfiguration) {
			// Every tag in the change map must be a ServerInfo; any other ServerInfoTag
			// implementation fails here with ClassCastException.
			ServerInfo key = (ServerInfo) tag;
			// case labels are the ServerInfo switch-table entries of the cognitive settings
			switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[key.ordinal()]) {
			case 584:
				// Each case moves one field through the same four steps; a setting added to
				// convert needs a matching case here, or its change counts toward the true result
				// but is never copied.
				String cognitiveServiceCredential = oldCognitiveConfig.getMachineLearningProviderCredentials();
				newCognitiveConfig.setMachineLearningProviderCredentials(cognitiveServiceCredential);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveServiceCredential));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), cognitiveServiceCredential);
				break;
			case 585:
				String cognitiveServiceRegions = oldCognitiveConfig.getMachineLearningProviderCognitiveServiceRegions();
				newCognitiveConfig.setMachineLearningProviderCognitiveServiceRegions(cognitiveServiceRegions);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveServiceRegions));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), cognitiveServiceRegions);
				break;
			case 586:
				String cognitiveServiceOrgDetail = oldCognitiveConfig.getCognitiveServiceOrgDetail();
				newCognitiveConfig.setCognitiveServiceOrgDetail(cognitiveServiceOrgDetail);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveServiceOrgDetail));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), cognitiveServiceOrgDetail);
				break;
			case 587:
				String cognitiveServiceOrgDetailMaxDataSet = oldCognitiveConfig
						.getCognitiveServiceOrgDetailMaxDataSet();
				newCognitiveConfig.setCognitiveServiceOrgDetailMaxDataSet(cognitiveServiceOrgDetailMaxDataSet);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveServiceOrgDetailMaxDataSet));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), cognitiveServiceOrgDetailMaxDataSet);
				break;
			case 588:
				int maxTestRecords = oldCognitiveConfig.getMaxTestRecords();
				newCognitiveConfig.setMaxTestRecords(maxTestRecords);
				updateConfigurationMapItem(key, new ValueImpl(maxTestRecords));
				// Numeric settings are handed to configDelegator as numbers rather than as
				// strings.
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), maxTestRecords);
				break;
			case 589:
				String cognitiveAdminCredential = oldCognitiveConfig.getCognitiveAdminCredential();
				newCognitiveConfig.setCognitiveAdminCredential(cognitiveAdminCredential);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveAdminCredential));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), cognitiveAdminCredential);
				break;
			case 590:
				// The admin tenant credential is copied as convert left it, after its per-provider
				// keys went through encryptCharData.
				String cognitiveAdminTenantCredential = oldCognitiveConfig.getCognitiveAdminTenantCredential();
				newCognitiveConfig.setCognitiveAdminTenantCredential(cognitiveAdminTenantCredential);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveAdminTenantCredential));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), cognitiveAdminTenantCredential);
				break;
			case 591:
				int chatSessionIdleTimeout = oldCognitiveConfig.getChatSessionIdleTimeout();
				newCognitiveConfig.setChatSessionIdleTimeout(chatSessionIdleTimeout);
				updateConfigurationMapItem(key, new ValueImpl(chatSessionIdleTimeout));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), chatSessionIdleTimeout);
				break;
			case 592:
				int chatUserIdleTimeout = oldCognitiveConfig.getChatUserIdleTimeout();
				newCognitiveConfig.setChatUserIdleTimeout(chatUserIdleTimeout);
				updateConfigurationMapItem(key, new ValueImpl(chatUserIdleTimeout));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), chatUserIdleTimeout);
				break;
			case 593:
				String chatContextVariablesProcessName = oldCognitiveConfig.getChatContextVariablesProcessName();
				newCognitiveConfig.setChatContextVariablesProcessName(chatContextVariablesProcessName);
				updateConfigurationMapItem(key, new ValueImpl(chatContextVariablesProcessName));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), chatContextVariablesProcessName);
				break;
			case 594:
				String chatbotProvider = oldCognitiveConfig.getChatbotProvider();
				newCognitiveConfig.setChatbotProvider(chatbotProvider);
				updateConfigurationMapItem(key, new ValueImpl(chatbotProvider));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), chatbotProvider);
				break;
			case 595:
				int watsonMessageRetryCount = oldCognitiveConfig.getWatsonMessageRetryCount();
				newCognitiveConfig.setWatsonMessageRetryCount(watsonMessageRetryCount);
				updateConfigurationMapItem(key, new ValueImpl(watsonMessageRetryCount));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), watsonMessageRetryCount);
				break;
			case 596:
				int watsonMessageTimeout = oldCognitiveConfig.getWatsonMessageTimeout();
				newCognitiveConfig.setWatsonMessageTimeout(watsonMessageTimeout);
				updateConfigurationMapItem(key, new ValueImpl(watsonMessageTimeout));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), watsonMessageTimeout);
				break;
			case 597:
				int watsonSearchRetryCount = oldCognitiveConfig.getWatsonSearchRetryCount();
				newCognitiveConfig.setWatsonSearchRetryCount(watsonSearchRetryCount);
				updateConfigurationMapItem(key, new ValueImpl(watsonSearchRetryCount));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), watsonSearchRetryCount);
				break;
			case 598:
				int watsonSearchTimeout = oldCognitiveConfig.getWatsonSearchTimeout();
				newCognitiveConfig.setWatsonSearchTimeout(watsonSearchTimeout);
				updateConfigurationMapItem(key, new ValueImpl(watsonSearchTimeout));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), watsonSearchTimeout);
				break;
			case 600:
				String cognitiveSearchServiceProvider = oldCognitiveConfig.getCognitiveSearchServiceProvider();
				newCognitiveConfig.setCognitiveSearchServiceProvider(cognitiveSearchServiceProvider);
				updateConfigurationMapItem(key, new ValueImpl(cognitiveSearchServiceProvider));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), cognitiveSearchServiceProvider);
				break;
			case 601:
				String classificationServiceProvider = oldCognitiveConfig.getClassificationServiceProvider();
				newCognitiveConfig.setClassificationServiceProvider(classificationServiceProvider);
				updateConfigurationMapItem(key, new ValueImpl(classificationServiceProvider));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), classificationServiceProvider);
				break;
			case 602:
				String toneAnalysisServiceProvider = oldCognitiveConfig.getToneAnalysisServiceProvider();
				newCognitiveConfig.setToneAnalysisServiceProvider(toneAnalysisServiceProvider);
				updateConfigurationMapItem(key, new ValueImpl(toneAnalysisServiceProvider));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), toneAnalysisServiceProvider);
				break;
			case 603:
				double toneScoreThreshold = oldCognitiveConfig.getToneScoreThreshold();
				newCognitiveConfig.setToneScoreThreshold(toneScoreThreshold);
				updateConfigurationMapItem(key, new ValueImpl(toneScoreThreshold));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), toneScoreThreshold);
				break;
			case 604:
				String gcpServiceCredential = oldCognitiveConfig.getGcpServiceCredential();
				newCognitiveConfig.setGcpServiceCredential(gcpServiceCredential);
				updateConfigurationMapItem(key, new ValueImpl(gcpServiceCredential));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), gcpServiceCredential);
				break;
			case 605:
				String gcpProjectId = oldCognitiveConfig.getGcpProjectId();
				newCognitiveConfig.setGcpProjectId(gcpProjectId);
				updateConfigurationMapItem(key, new ValueImpl(gcpProjectId));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), gcpProjectId);
				break;
			case 606:
				String gcpRegion = oldCognitiveConfig.getGcpRegion();
				newCognitiveConfig.setGcpRegion(gcpRegion);
				updateConfigurationMapItem(key, new ValueImpl(gcpRegion));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), gcpRegion);
				break;
			case 607:
				String gcpTranslationServiceCredential = oldCognitiveConfig.getGcpTranslationServiceCredential();
				newCognitiveConfig.setGcpTranslationServiceCredential(gcpTranslationServiceCredential);
				updateConfigurationMapItem(key, new ValueImpl(gcpTranslationServiceCredential));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), gcpTranslationServiceCredential);
				break;
			case 608:
				String translationServiceProvider = oldCognitiveConfig.getTranslationServiceProvider();
				newCognitiveConfig.setTranslationServiceProvider(translationServiceProvider);
				updateConfigurationMapItem(key, new ValueImpl(translationServiceProvider));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), translationServiceProvider);
				break;
			case 609:
				String microsoftServiceCredential = oldCognitiveConfig.getMicrosoftServiceCredentialConfigurations();
				newCognitiveConfig.setMicrosoftServiceCredential(microsoftServiceCredential);
				updateConfigurationMapItem(key, new ValueImpl(microsoftServiceCredential));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), microsoftServiceCredential);
				break;
			case 611:
				int liveChatClientPoll = oldCognitiveConfig.getLiveChatClientPoll();
				newCognitiveConfig.setLiveChatClientPoll(liveChatClientPoll);
				updateConfigurationMapItem(key, new ValueImpl(liveChatClientPoll));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), liveChatClientPoll);
				break;
			case 612:
				// The summarization endpoint JSON is copied the same way, with its passwords as
				// convert left them.
				String summarizationEndpointConfigurations = oldCognitiveConfig
						.getSummarizationEndpointConfigurations();
				newCognitiveConfig.setSummarizationEndpointConfigurations(summarizationEndpointConfigurations);
				updateConfigurationMapItem(key, new ValueImpl(summarizationEndpointConfigurations));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), summarizationEndpointConfigurations);
				break;
			case 613:
				String summarizationTenantConfiguration = oldCognitiveConfig.getSummarizationTenantConfiguration();
				newCognitiveConfig.setSummarizationTenantConfiguration(summarizationTenantConfiguration);
				updateConfigurationMapItem(key, new ValueImpl(summarizationTenantConfiguration));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), summarizationTenantConfiguration);
				break;
			case 620:
				String watsonConversationEndpoint = oldCognitiveConfig.getWatsonConversationEndpoint();
				newCognitiveConfig.setWatsonConversationEndpoint(watsonConversationEndpoint);
				updateConfigurationMapItem(key, new ValueImpl(watsonConversationEndpoint));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), watsonConversationEndpoint);
				break;
			case 621:
				String watsonClassifierEndpoint = oldCognitiveConfig.getWatsonClassifierEndpoint();
				newCognitiveConfig.setWatsonClassifierEndpoint(watsonClassifierEndpoint);
				updateConfigurationMapItem(key, new ValueImpl(watsonClassifierEndpoint));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), watsonClassifierEndpoint);
				break;
			case 622:
				String watsonDiscoveryEndpoint = oldCognitiveConfig.getWatsonDiscoveryEndpoint();
				newCognitiveConfig.setWatsonDiscoveryEndpoint(watsonDiscoveryEndpoint);
				updateConfigurationMapItem(key, new ValueImpl(watsonDiscoveryEndpoint));
				configDelegator.setProperty(key.getConfigKeyWithDefaults().getKey(), watsonDiscoveryEndpoint);
				break;
			default:
				break;
			}
		}

		return needToPersistChanges;
	}

	/**
	 * Checks a whole batch of incoming settings. A key counts as present only when its value is
	 * non-null, so a key mapped to null is skipped. The max-test-records admin test runs first,
	 * then the summarization endpoint, summarization tenant and region tenant checks; any of them
	 * can throw and stop the rest.
	 */
	@Override
	public void validateSetServerInfo(CallContext ctx, ServerInfoMap newConfiguration) throws ARException {
		final boolean hasCognitiveMaxTestRecords = newConfiguration.get(ServerInfo.COGNITIVE_MAX_TEST_RECORDS) != null;
		if (hasCognitiveMaxTestRecords && !isAdminUser(ctx)) {
			// only administrators may change the maximum number of test records
			throw new ARException(2, 6514, ServerInfo.COGNITIVE_MAX_TEST_RECORDS.getConfigurationName());
		}
		final boolean hasSummarizationEndpointConfiguration = newConfiguration
				.get(ServerInfo.SUMMARIZATION_SERVICE_ENDPOINT_CONFIGURATION) != null;
		if (hasSummarizationEndpointConfiguration) {
			// The same private checks serve validateConfigurationValue, so a setting submitted on
			// its own or in a batch meets one rule set.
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

    /**
     * Checks one incoming value for one setting. Keys without a case pass. Several cases let a
     * null Value through unchecked, while the license-only cases check the license whatever the
     * value is.
     */
    @Override
    public void validateConfigurationValue(final CallContext context, final ServerInfo serverInfo, final Value value) throws ARException, RxFrameworkException {
        // The switch table maps each ServerInfo ordinal to its case label
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
            case 584:
                // Only the licenses implied by the credential JSON are checked; no other rule is
                // applied to this credential here.
                validateCognitiveServiceLicense(context, value);
                break;
            case 585:
                validateCognitiveServiceRegionTenantConfiguration(context, serverInfo, value);
                break;
            case 601:
                // The provider must equal WATSON or NATIVE exactly, or GOOGLE in any letter case:
                // "GOOGLE" and "google" pass, "watson" fails with 6526. A null Value is accepted,
                // but a Value with empty text is rejected.
                if (value != null) {
                    final String provider = value.getStringValue();
                    if (provider == null || StringUtils.isEmpty(provider)) {
                        throw new ARException(2, 6526, "Provider cannot be null or empty");
                    }
                    if (!provider.equals(MachineLearningProvider.WATSON.name())
                            && !provider.equals(MachineLearningProvider.NATIVE.name()) && !provider.equalsIgnoreCase("GOOGLE")) {
                        throw new ARException(2, 6526, "Invalid provider specified");
                    }
                }
                break;
            case 607:
                // License-only: the TRANSLATION license is required whenever this setting is
                // submitted, even with a null value.
                validateServiceLicense(context, ServiceType.TRANSLATION);
                break;
            case 608:
                if (value != null) {
                    final String translationProvider = value.getStringValue();
                    if (translationProvider == null || StringUtils.isEmpty(translationProvider)) {
                        throw new ARException(2, 6558, "Translation Provider cannot be null or empty");
                    }
                    // EnumUtils.isValidEnum matches constant names exactly and case-sensitively;
                    // the error lists every TranslationProvider by toString, joined with ", ".
                    if (!EnumUtils.isValidEnum(TranslationProvider.class, translationProvider)) {
                        throw new ARException(2, 6558,
                                "Valid values are " + Arrays.stream(TranslationProvider.values()).map(t -> t.toString()).collect(Collectors.joining(", ")));
                    }
                }
                break;
            case 606:
                // getCognitiveService throws 6527 itself when the OSGi lookup fails; this null
                // test covers a lookup that returned no service.
                if (getCognitiveService() == null) {
                    throw new ARException(2, 6527, "Unable to perform cognitive region validation");
                }
                // A null value skips the region check. On a failed check the error is built from
                // the messages held by the current ContextUtils context rather than from a fixed
                // code.
                if ((value != null) && !getCognitiveService().checkCognitiveRegion(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER, value.getStringValue())) {
                    throw new ARException(ContextUtils.getContext().getMessages());
                }
                break;
            case 588:
                // Same admin rule as in validateSetServerInfo, applied when the setting is
                // validated on its own.
                if (!isAdminUser(context)) {
                    throw new ARException(2, 6514, ServerInfo.COGNITIVE_MAX_TEST_RECORDS.getConfigurationName());
                }
                break;
            case 604:
                // License-only: CLASSIFICATION is required whenever this setting is submitted.
                validateServiceLicense(context, ServiceType.CLASSIFICATION);
                break;
            case 609:
                if (value != null) {
                    // The TRANSLATION license is checked before parsing, so an unlicensed server
                    // gets the license error even for malformed JSON. Jackson maps the text onto
                    // MicrosoftServiceCredential, any parse failure becomes 6559, and getApiKey,
                    // getServiceURL and getAuthURL must all return non-empty text afterwards.
                    validateServiceLicense(context, ServiceType.TRANSLATION);
                    final String microsoftServiceCredentialJson = value.getStringValue();
                    if (microsoftServiceCredentialJson == null || StringUtils.isEmpty(microsoftServiceCredentialJson)) {
                        throw new ARException(2, 6559, "Microsoft service credential cannot be null or empty");
                    }
                    MicrosoftServiceCredential microsoftServiceCredential = null;
                    try {
                        microsoftServiceCredential = new ObjectMapper().readValue(microsoftServiceCredentialJson, MicrosoftServiceCredential.class);
                    } catch (Exception ex) {
                        throw new ARException(2, 6559, ex, "Invalid microsoft service credential");
                    }
                    if (StringUtils.isEmpty(microsoftServiceCredential.getApiKey()) || StringUtils.isEmpty(microsoftServiceCredential.getServiceURL())
                            || StringUtils.isEmpty(microsoftServiceCredential.getAuthURL())) {
                        throw new ARException(2, 6559, "Microsoft service credential values cannot be null or empty");
                    }
                }
                break;
            case 602:
                if (value != null) {
                    final String toneAnalysisServiceProvider = value.getStringValue();
                    // Empty text passes; anything else must equal WATSON exactly, so "watson" is
                    // rejected with 6556.
                    if (!StringUtils.isEmpty(toneAnalysisServiceProvider) && !toneAnalysisServiceProvider.equals(MachineLearningProvider.WATSON.name())) {
                        throw new ARException(2, 6556);
                    }
                }
                break;
            case 603:
                if (value != null) {
                    final double toneScoreThreshold = value.getDoubleValue();
                    // Inclusive range 0.5 to 1: 0.5 and 1.0 pass, 0.49 and 1.01 fail with 6557.
                    if ((toneScoreThreshold < 0.5) || (toneScoreThreshold > 1)) {
                        throw new ARException(2, 6557);
                    }
                }
                break;
            case 612:
                // Summarization settings share their checks with validateSetServerInfo through the
                // two private methods below.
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
     * Admin only (error 6730). The value is JSON mapping provider names to objects of cognitive
     * service type prefix to region name. Each top-level name must be a MachineLearningProvider
     * constant (else 447), non-WATSON providers are skipped, and under WATSON each prefix and each
     * region name must pass CognitiveServiceConfiguration's checks (6561, 6562). Example:
     * {"NATIVE":{"p":"r"}} passes untouched, while {"WATSON":{"p":"r"}} passes only if both "p"
     * and "r" are accepted.
     */
    private void validateCognitiveServiceRegionTenantConfiguration(final CallContext context, final ServerInfo serverInfo, final Value value) throws ARException {
        if (!isAdmin(context)) {
            throw new ARException(2, 6730, serverInfo.getConfigurationName());
        }
        String machineLearningProviderCognitiveServiceRegionsJson = null;
        if (value != null) {
            machineLearningProviderCognitiveServiceRegionsJson = value.getStringValue();
        }
        // Null or empty text skips the content checks once the admin test has passed.
        if (!StringUtils.isEmpty(machineLearningProviderCognitiveServiceRegionsJson)) {
            final Map<String, Map<String, String>> cognitiveServiceRegionsByName =
                    ObjectUtils.deserializeJsonString(machineLearningProviderCognitiveServiceRegionsJson, Map.class);
            // Check cognitive service type and region for every WATSON property
            for (final String providerName : cognitiveServiceRegionsByName.keySet()) {
                MachineLearningProvider provider = null;
                try {
                    // valueOf accepts only exact, case-sensitive constant names; any other name
                    // becomes error 447 naming the setting.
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
     * Admin only (6730), after which the SUMMARIZATION license is required even for an empty
     * value. Non-empty JSON must hold enableSummarization as 0 or 1 (6551) and
     * summarizationPercentage from 1 to 50 (6549). Example:
     * {"enableSummarization":1,"summarizationPercentage":30} passes; a percentage of 60 or a
     * missing enableSummarization fails.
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
            if (enableSummarization != 0 && enableSummarization != 1) {
                throw new ARException(2, 6551, "valid values are 0 or 1");
            }
            // summarization percentage
            final Integer summarizationPercentage = summarizationTenantPropertiesByName.get("summarizationPercentage");
            if (summarizationPercentage == null) {
                throw new ARException(2, 6549, "Missing setting for summarizationPercentage");
            }
            try {
                validateSummarizationPercentage(summarizationPercentage);
            } catch (final RxFrameworkException e) {
                // The RxFrameworkException from the shared range check becomes ARException 6549
                // carrying the same range message.
                throw new ARException(2, 6549, "valid range for Summarization percentage is 1-50");
            }
        }
    }

    /**
     * Same test as isAdminUser; used by the two tenant-level checks, which report error 6730.
     */
    private boolean isAdmin(final CallContext context) {
        final User user = context.getUserObject();
        final GenericAccessControl accessControlInstance = GenericAccessControl.getInstance();
        return accessControlInstance.isAdminUser(user);
    }

    /**
     * Looks the service up in the OSGi registry through this class's bundle on first use and
     * caches it in the field. Being protected, it can be overridden to provide the service some
     * other way.
     */
    protected CognitiveService getCognitiveService() throws ARException {
        if (cognitiveService == null) {
            try {
                // FrameworkUtil.getBundle returns null when the class was not loaded by an OSGi
                // bundle, which makes getBundleContext throw here; every exception in the lookup
                // is logged and becomes ARException 6527.
                final BundleContext context = FrameworkUtil.getBundle(CognitiveServiceConfigurationHelper.class).getBundleContext();
                final ServiceReference<CognitiveService> serviceReference = context.getServiceReference(CognitiveService.class);
                // getService can return null, for example once the service is unregistered; the
                // field then stays null, the next call looks it up again, and callers such as
                // validateConfigurationValue must test for null.
                cognitiveService = context.getService(serviceReference);
            } catch (final Exception ex) {
                LOGGER.error("Unable get instance of CognitiveService", ex);
                throw new ARException(2, 6527, "Unable to perform validation");
            }
        }
        return cognitiveService;
    }

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        // Not synchronized: threads racing on the first call may each build a table, but the
        // tables are identical, so whichever is stored last gives the same case labels.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // values() lists constants in ordinal order, so table[k] is k + 1; the case labels
                // in the switches are therefore ordinal plus one and shift if ServerInfo constants
                // are inserted or reordered.
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }
}
