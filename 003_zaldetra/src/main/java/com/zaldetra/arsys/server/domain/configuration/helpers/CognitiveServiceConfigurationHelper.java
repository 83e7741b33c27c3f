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

public class CognitiveServiceConfigurationHelper extends ConfigurationHelper {

  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveServiceConfigurationHelper.class);
  private static final String GOOGLE_CLASSIFICATION_SERVICE_PROVIDER_VALUE = "GOOGLE";
  public static final double WATSON_TONE_SCORE_MIN_LIMIT = 0.5;
  public static final double WATSON_TONE_SCORE_MAX_LIMIT = 1.0;
  private static final String WATSON = "WATSON";

  //Classification config keys.
  private static final String NLC_CREDENTIALS = "naturalLanguageClassifierPassword";
  private static final String NLC_API_KEY = "naturalLanguageClassifierAPIKey";
  private static final String NLC_USERNAME = "naturalLanguageClassifierUsername";

  //Chat api config keys.
  private static final String CONVERSATION_USERNAME = "conversationUsername";
  private static final String CONVERSATION_CREDENTIALS = "conversationPassword";
  private static final String CONVERSATION_API_KEY =	"conversationAPIKey";

  //Search config keys.
  private static final String SEARCH_USERNAME = "searchUsername";
  private static final String SEARCH_CREDENTIALS = "searchPassword";
  private static final String SEARCH_API_KEY = "searchAPIKey";

  //Watson tone analyzer config keys.
  private static final String TONE_ANALYZER_API_KEY = "toneAnalyzerAPIKey";
  private static final String TONE_ANALYZER_USERNAME = "toneAnalyzerPassword";
  private static final String TONE_ANALYZER_CREDENTIALS = "toneAnalyzerUsername";

  private ConfigurationRepository configRepository;
  private CognitiveService cognitiveService;

  /** Mapping between service and its corresponding configs. */
  protected static final Map<ServiceType, List<String>> serviceTypeAndConfigurationNameMap = new HashMap<>();

  static {
    // Each service type maps to its three config key names; List.of lists cannot be changed and
    // reject null entries.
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
  static {
    try {
      // A failure here is only logged, not rethrown, so the class still loads and later encrypt or
      // decrypt calls run against the encryptor as it stands.
      charDataEncryptor.setPasswordKeyForEncryption(0);
    } catch (AREncryptionException exp) {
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
    String output = null;
    // The config key is read before the null check, so serverInfo must be non-null even when input
    // is null.
    ConfigKeyWithDefaults serverConfigKey = serverInfo.getConfigKeyWithDefaults();
    // A null input returns null without touching the encryptor; an empty string is still passed
    // through it.
    if (input != null) {
      try {
        // The input is encoded as UTF-8 before encryption, and the result bytes are turned back
        // into a String.
        byte[] bytes = charDataEncryptor.encryptCharData(input.getBytes(Charset.forName("UTF-8")));
        output = new String(bytes);
      } catch (AREncryptionException exp) {
        LOGGER.error(
                "CognitiveServiceConfigurationHelper: Failed to encrypt string for server configuration " + serverConfigKey
                        .getKey());
        // The encryption exception is logged, then replaced by an ARException carrying the config
        // key's text; the original exception is not attached.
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
    String decrypted = null;
    ConfigKeyWithDefaults serverConfigKey = serverInfo.getConfigKeyWithDefaults();
    // A null input returns null without touching the encryptor; the config key is still read
    // first, so serverInfo must be non-null.
    if (input != null) {
      try {
        byte[] decryptedBytes = charDataEncryptor.decryptCharData(input.getBytes(Charset.forName("UTF-8")));
        decrypted = new String(decryptedBytes);
      } catch (AREncryptionException exp) {
        LOGGER.error(
            "CognitiveServiceConfigurationHelper: Failed to decrypt string for server configuration " + serverConfigKey.getKey());
        // The decryption exception is logged, then replaced by an ARException carrying the config
        // key's text; the original exception is not attached.
        throw new ARException(2, 9004, serverConfigKey.toString());
      }
    }
    return decrypted;
  }

  /**
   * Validate the percentage value; it must lie within 1-50.
   */
  public static void validateSummarizationPercentage(int summarizationPercentage) {
    // Both ends are inclusive: 1 and 50 pass, while 0 and 51 throw.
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
    super(configRepository, configBundleService, configDelegator);
    // The repository is kept in this class's own field as well as being passed to the superclass.
    this.configRepository = configRepository;
  }

}
