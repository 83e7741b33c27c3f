package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContextListener;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportServiceInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLanguages;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.user.UserService;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatUserMappingService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotConfigurationImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.internal.annotation.ServiceLicense;
import com.zaldetra.arsys.server.internal.aspects.ServiceLicenseAspect;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;

public class ChatServiceImpl implements ChatService, Service, ConfigurationChangeListener {

	private static final Logger LOGGER;
	public static final String CHAT = "chat";
	private final Map<String, ChatContextListener> bundleIdToChatContextListenersMap = new HashMap<>();

	private UserService userService;
	private CognitiveService cognitiveService;
	private ProcessService processService;
	private ExpressionService expressionService;
	private ChatbotConfigurationService chatbotConfigurationService;
	private ChatbotLocaleService chatbotLocaleService;
	private ChatUserMappingService chatUserMappingService;
	private ChatContextRepository chatContextRepository;
	private LiveAgentChatManager liveAgentChatManager;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static Annotation ajc$anno$1;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static Annotation ajc$anno$2;

	@ServiceLicense(service = ServiceType.CHAT)
	public ChatbotConfiguration getChatbotLocale(String chatbotConfigurationId, boolean translateWelcomeMessage, boolean skipUserGreetingTranslation) {
		try {
			// The license check runs through the ServiceLicense aspect around the actual method body
			Object[] arguments = new Object[3];
			arguments[0] = chatbotConfigurationId;
			// Join point arguments are Objects, so the boolean flags are boxed.
			arguments[1] = Conversions.booleanObject(translateWelcomeMessage);
			arguments[2] = Conversions.booleanObject(skipUserGreetingTranslation);
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, arguments);
			ServiceLicenseAspect aspect = ServiceLicenseAspect.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
			Annotation annotation = ajc$anno$1;
			if (annotation == null) {
				// The annotation is looked up reflectively on first use and cached in a static
				// field. Concurrent first calls may each do the lookup, but they store the same
				// annotation.
				annotation = ChatServiceImpl.class.getDeclaredMethod("getChatbotLocale", String.class, boolean.class, boolean.class).getAnnotation(ServiceLicense.class);
				ajc$anno$1 = annotation;
			}
			return (ChatbotConfiguration) getChatbotLocale_aroundBody17$advice(this, chatbotConfigurationId, translateWelcomeMessage, skipUserGreetingTranslation, joinPoint, aspect, proceedingJoinPoint, (ServiceLicense) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}


	/**
	 * Unlike the list-based lookup, an empty bundle id is rejected with 12049 before any query. An
	 * ARException from the service is wrapped as 6508.
	 */
	public List<String> getChatbotConfigurationIds(String bundleId) {
		List<String> chatbotConfigurationIds = new ArrayList<>();
		try {
			if (StringUtils.isEmpty(bundleId)) {
				throw new RxFrameworkException(12049, "default-bundle-scope is null / empty");
			}
			List<com.zaldetra.arsys.domain.chat.ChatbotConfiguration> chatbotConfigurations = chatbotConfigurationService.getChatbotConfigurations(ContextUtils.getContext(), bundleId);
			if (chatbotConfigurations != null) {
				chatbotConfigurations.stream().forEach(chatbotConfiguration -> chatbotConfigurationIds.add(chatbotConfiguration.getGUID()));
			}
			return chatbotConfigurationIds;
		} catch (ARException e) {
			throw new RxFrameworkException(6508, e);
		}
	}

	public List<Map<String, Object>> getChatbotConfigurations(List<String> bundleIds, List<String> fieldNames) {
		return getChatbotConfigurations(bundleIds, fieldNames, null);
	}


	public List<Map<String, Object>> getChatbotConfigurations(List<String> bundleIds, List<String> fieldNames, String queryExpression) {
		List<Map<String, Object>> chatbotConfigurationsWithProperties = new ArrayList<>();
		try {

			// A null or empty selection means every known field. The parameter is reassigned to a
			// new list, so the caller's list is not modified.
			if(fieldNames == null || fieldNames.isEmpty()) {
				fieldNames = new ArrayList<>(ChatbotConfigurationImpl.getAllFieldNames());
			}

			if (validateFields(fieldNames)) {
				Qualification queryQual = buildQualificationUsingQueryExpression(expressionService, SystemFormType.CHATBOT_CONFIGURATION.getDefaultName(), queryExpression);
				validateAndUpdateQueryExpressionQualification(queryQual);
				final List<String> fieldNamesClone = fieldNames; //to avoid effectively final lambda expression error
				List<String> editableBundleList = getAccessibleBundles(bundleIds);
				// One lookup per accessible bundle with the same qualification. Rows are appended
				// in bundle order, and a bundle id listed twice is queried twice.
				for (String bundleId : editableBundleList) {
					List<com.zaldetra.arsys.domain.chat.ChatbotConfiguration> chatbotConfigurations = chatbotConfigurationService.getChatbotConfigurations(ContextUtils.getContext(), bundleId, queryQual);
					if (chatbotConfigurations != null) {
						chatbotConfigurations.stream().forEach(chatbotConfiguration -> chatbotConfigurationsWithProperties.add(chatbotConfiguration.getFieldNamesWithValue(fieldNamesClone)));
					}
				}

			}
			return chatbotConfigurationsWithProperties;
		} catch (ARException e) {
			throw new RxFrameworkException(6508, e);
		}
	}

	/**
	 * Passes a null bundle id to the configuration service instead of iterating accessible
	 * bundles, and applies no query qualification.
	 */
	List<Map<String, Object>> getAllChatbotConfigurations(List<String> fieldNames) {
		List<Map<String, Object>> chatbotConfigurationsWithProperties = new ArrayList<>();
		try {

			if(fieldNames == null || fieldNames.isEmpty()) {
				fieldNames = new ArrayList<>(ChatbotConfigurationImpl.getAllFieldNames());
			}

			if (validateFields(fieldNames)) {
				final List<String> fieldNamesClone = fieldNames; //to avoid effectively final lambda expression error
				List<com.zaldetra.arsys.domain.chat.ChatbotConfiguration> chatbotConfigurations = chatbotConfigurationService.getChatbotConfigurations(ContextUtils.getContext(), null);
				if (chatbotConfigurations != null) {
					chatbotConfigurations.stream().forEach(chatbotConfiguration -> chatbotConfigurationsWithProperties.add(chatbotConfiguration.getFieldNamesWithValue(fieldNamesClone)));
				}
			}
			return chatbotConfigurationsWithProperties;
		} catch (ARException e) {
			throw new RxFrameworkException(6508, e);
		}
	}

	@Override
	public DataPage getChatbotConfigurationDataPage(DataPageQueryParameters dataPageQueryParameters) {

		List<String> fieldNames = dataPageQueryParameters.getPropertySelections();

		String bundleId = null;
		// The bundle id stays null when no default bundle scope is set on the thread.
		if (ThreadLocalContext.getValue("default-bundle-scope") != null){
			bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
		}

		final String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");

		// Boolean.valueOf gives false for a missing or non-"true" value, so dependent bundles are
		// included only when the predicate is "true" (any case).
		List<String> bundleIds = getBundleService().getBundles(bundleId, Boolean.valueOf(isRequireDependent));
		Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

		String queryExpression = null;
		QueryPredicate queryExpressionPredicate = queryPredicatesByName.get("queryExpression");
		if(queryExpressionPredicate!=null) {
			queryExpression = queryExpressionPredicate.getRightOperand();
		}

		List<Map<String, Object>> chatbotConfigurationIds = getChatbotConfigurations(bundleIds, fieldNames, queryExpression);

		// The total is the size of this list, so all matching configurations come back as a single
		// page.
		return new DataPage(Integer.valueOf(chatbotConfigurationIds.size()), chatbotConfigurationIds);
	}

	private List<String> getAccessibleBundles(List<String> bundleIds) {
		List<String> updatedBundles = new ArrayList<>();
		// Bundles pass through unchanged for admins, for a null list, or when no entry is the
		// empty string. Only a non-admin request containing "" is replaced wholesale by the
		// current user's editable bundles, and the other requested ids are dropped. For example, a
		// non-admin asking for ["", "b1"] gets only what getEditableBundles returns. A null input
		// yields an empty list, so callers query nothing.
		if (ContextUtils.getContext().isAdminUser() || bundleIds == null || !bundleIds.contains("")) {
			if (bundleIds != null) {
				updatedBundles.addAll(bundleIds);
			}
		} else {
			final String USER_GROUP_LEVEL = "$USER$";
			List<String> editiableBundles = userService.getUser(USER_GROUP_LEVEL).getEditableBundles();
			if (editiableBundles != null) {
				updatedBundles.addAll(editiableBundles);
			}
		}
		return updatedBundles;
	}


	/**
	 * Any name outside ChatbotConfigurationImpl.getAllFieldNames() fails the whole call with error
	 * 935 listing the unknown names. This never returns false, so the callers' guarded branch
	 * always runs when no exception is thrown. For example, ["name", "foo", "foo"] fails with
	 * "[foo, foo]", since removeAll drops only the known names.
	 */
	private boolean validateFields(List<String> fields) {
		List<String> invalidProperties = new ArrayList<>(fields);
		invalidProperties.removeAll(ChatbotConfigurationImpl.getAllFieldNames());
		if (invalidProperties.size() > 0) {
			throw new RxFrameworkException(935, invalidProperties.toString());
		}
		return true;
	}

	private String getWorkpaceId(String bundleId, String locale) {
		ChatbotConfiguration configuration = getUserLocaleChatbotConfiguration(bundleId, locale);
		// A missing configuration for the bundle and locale fails with 12132 instead of returning
		// null.
		if(configuration == null) {
			throw new RxFrameworkException(12132);
		}
		return configuration.getChatbotLocale().getWorkspaceId();
	}
	public List<ChatImportServiceInfo> getImportStatus(String chatbotId, List<ChatImportServiceInfo> chatImportServiceInfos) {
		// Defaults the locale to "en".
		return getImportStatus(chatbotId, "en", chatImportServiceInfos);
	}
	public List<ChatImportServiceInfo> getImportStatus(String chatbotId,String locale,List<ChatImportServiceInfo> chatImportServiceInfos) {
		List<ChatImportServiceInfo> result = null;
		try {
			com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(ContextUtils.getContext(), chatbotId, locale);
			Properties properties = getCredentials(chatbotLocaleEBO);
			result = cognitiveService.getImportStatus(chatbotLocaleEBO.getChatbotWorkspace(),chatImportServiceInfos,properties);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return result;
	}

	/**
	 * An empty chat id is a no-op. A failure while removing the user mapping is only logged, so
	 * the context is still published and any live agent session still terminated.
	 */
	private void publishContextAndTerminateSession(String chatId) {
		if(!StringUtils.isEmpty(chatId)) {
			ChatContext chatContext = chatContextRepository.getChatContext(chatId);
			String chatContextBundleId = chatContext.getBundleId();
			try {
				// The provider comparison ignores case; user mappings are removed only for these
				// two providers.
				if ("Twilio".equalsIgnoreCase(chatContext.getChatbotProvider()) ||
                              "WhatsApp".equalsIgnoreCase(chatContext.getChatbotProvider())) {
					ChatUserMapping chatUserMapping = getChatUserMapping(chatContext.getChatUserId());
					if (chatUserMapping != null) {
						chatUserMappingService.delete(ContextUtils.getContext(), chatUserMapping.getChatUserId());
					}
				}
			}catch(ARException ex){
				LOGGER.warn("Exception while removing userMapping:", ex);
			}

			// The context goes to the listener registered for its own bundle. With no listener for
			// that bundle, publishing is skipped.
			ChatContextListener listener = bundleIdToChatContextListenersMap.get(chatContextBundleId);
			if(listener != null) {
				listener.publishChatContextToBundle(chatContext);
			}
			// Only chats that carry a live agent context are terminated.
			if (chatContext.getLiveAgentContext() != null) {
				liveAgentChatManager.terminateSession(chatContext, "!_SM+msg_sessionExpired+%USER%SM_!");
			}
		}
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ServerInfoMap changedConfig = configurationInfo.getChangedConfiguration();
		ARConfiguration config = configurationInfo.getConfiguration();
		if(config instanceof CognitiveServiceConfiguration) {
			for(ServerInfoTag serverInfoTag : changedConfig.keySet()) {
				ServerInfo serverInfo = (ServerInfo)serverInfoTag;
				if(ServerInfo.CHAT_CONTEXT_VARIABLES_PROCESS_NAME.equals(serverInfo)) {
					String chatContextVariablesProcessName = ((CognitiveServiceConfiguration) config).getChatContextVariablesProcessName();
					if(!StringUtils.isEmpty(chatContextVariablesProcessName))
						validateProcessName(chatContextVariablesProcessName);
				}
			}
		}
	}


	/**
	 * Any exception from the lookup, not only ARException, is reported as 4609 with the process
	 * name, and the original cause is not attached.
	 */
	private void validateProcessName(String processName) throws ARException {
		try {
			processService.getProcessDefinitionNoFlowElements(processName);
		}
		catch (Exception e) {
			throw new ARException(2, 4609, processName);
		}
	}

	@Override
	public  String getChatLocale(String chatId) {
		// Returns null when no context exists for the chat id.
		if(chatContextRepository.isChatContextExists(chatId)) {
			ChatContext chatContext = chatContextRepository.getChatContext(chatId);
			return chatContext.getLocale();
		}
		return null;
	}

	public ChatDefinition getChatDefintionDetails(String chatWorkspaceId) {
		Properties properties = getCredentialsFromWorkspaceId(chatWorkspaceId);
		return getChatDefintionDetails(chatWorkspaceId, properties);
	}

	public ChatDefinition getChatDefintionDetails(String chatWorkspaceId, Properties properties) {
		ChatDefinition chatDefinition = cognitiveService.getChatWorkspaceInfo(chatWorkspaceId, properties);
		return chatDefinition;
	}

	@ServiceLicense(service = ServiceType.CHAT)
	public ChatDefinition getChatDefintionDetailsFromChatbotLocale(com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {
		try {
			// The license check runs through the ServiceLicense aspect around the actual method body
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, chatbotLocale);
			ServiceLicenseAspect aspect = ServiceLicenseAspect.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
			Annotation annotation = ajc$anno$2;
			if (annotation == null) {
				// Same lazy caching as the other licensed method, keyed on this method's exact
				// parameter type.
				annotation = ChatServiceImpl.class.getDeclaredMethod("getChatDefintionDetailsFromChatbotLocale", com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale.class).getAnnotation(ServiceLicense.class);
				ajc$anno$2 = annotation;
			}
			return (ChatDefinition) getChatDefintionDetailsFromChatbotLocale_aroundBody19$advice(this, chatbotLocale, joinPoint, aspect, proceedingJoinPoint, (ServiceLicense) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	private Properties getCredentialsFromWorkspaceId(String chatWorkspaceId) {

		Properties properties;
		com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO;
		try {

			chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByWokrspaceId(ContextUtils.getContext(), chatWorkspaceId);
			properties = getCredentials(chatbotLocaleEBO);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return properties;
	}

	/**
	 * The stored secret is decrypted before the properties are built. A decryption failure
	 * surfaces as RxFrameworkException.
	 */
	private Properties getCredentials(com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO) {
		String credentialType = chatbotLocaleEBO.getCredentialType();
		String userName = chatbotLocaleEBO.getUserName();
		String secret = null;
		try {
			secret = EncryptionUtil.decryptData(chatbotLocaleEBO.getSecret(), 0);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return buildCredentialProperties(credentialType, userName, secret);
	}

	/**
	 * A workspace id is always required. Credential type and secret are required only for a locale
	 * without an id; one with an id is not checked for them.
	 */
	private void validateChatbotLocale(com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {
		if(StringUtils.isEmpty(chatbotLocale.getWorkspaceId())) {
			throw new IllegalArgumentException("Workspace id is empty");
		} else if(StringUtils.isEmpty(chatbotLocale.getChatbotLocaleId())) {
			String credentialType = chatbotLocale.getCredentialType();
			String secret = chatbotLocale.getSecret();
			if(StringUtils.isEmpty(credentialType) || StringUtils.isEmpty(secret)) {
				throw new IllegalArgumentException("Credential information is empty");
			}
		}
	}

	/**
	 * The user name key is omitted when empty. Credential type and secret are always put, and
	 * Properties rejects null values with NullPointerException.
	 */
	private Properties buildCredentialProperties(String credentialType, String userName, String secret) {
		Properties properties = new Properties();
		properties.put("credentialType", credentialType);
		if (!StringUtils.isEmpty(userName)) {
			properties.put("userName", userName);
		}
		properties.put("secret", secret);
		return properties;
	}

	@Override
	public String getLocaleFromWorkspace(com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {
		Properties properties = getCredentialPropertiesFromChatbotLocale(chatbotLocale);
		String locale = cognitiveService.getLocaleFromWorkspace(chatbotLocale.getWorkspaceId(), properties);
		return locale;
	}

	/**
	 * With a locale id, the stored credentials are loaded and decrypted. Without an id, a
	 * non-blank user name fails with 13555. Otherwise, the given secret is used as is with
	 * credential type "0" and no user name.
	 */
	private Properties getCredentialPropertiesFromChatbotLocale(com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {

		Properties properties = new Properties();
		if (chatbotLocale.getChatbotLocaleId() != null) {
			com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotLocaleId(ContextUtils.getContext(), chatbotLocale.getChatbotLocaleId());
			properties = getCredentials(chatbotLocaleEBO);
		} else if(StringUtils.isNotBlank(chatbotLocale.getUserName())) {
			throw new RxFrameworkException(13555);
		} else {
			properties = buildCredentialProperties("0", null, chatbotLocale.getSecret());
		}
		return properties;
	}

	public String getSupportedLocales() {
		return ChatbotLanguages.getLanguages();
	}
}
