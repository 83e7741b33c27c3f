/*
 * Builds Watson service clients on first use, from the cognitive service configuration and the
 * current context's provider credential, and keeps them in volatile fields. resetServiceClients
 * drops them whenever credentials, endpoints, region or tenant setup change. Classification trains
 * and queries Assistant workspaces through the SDK, while chat workspaces go either through the
 * SDK or, as raw JSON, through a JAX-RS client that adds its own Basic authorisation header.
 * Cognitive search keeps one Discovery environment ID cached, stores each data set as a collection
 * in it, and answers a multi-collection search by querying the collections in parallel and merging
 * the results by score. Most provider failures are rethrown through convertException as
 * RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportServiceInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotApplicationConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityValue;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassifiedClass;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceRegionName;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.TextToneAnalysis;
import com.zaldetra.arsys.rx.services.cognitive.domain.Tone;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtteranceData;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtterancesToneAnalysis;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.cognitive.ClassifierDetail;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.MachineLearningProviderCredential;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.google.gson.Gson;
import com.ibm.cloud.sdk.core.security.Authenticator;
import com.ibm.cloud.sdk.core.security.BasicAuthenticator;
import com.ibm.cloud.sdk.core.service.exception.NotFoundException;
import com.ibm.watson.assistant.v1.Assistant;
import com.ibm.watson.assistant.v1.model.Context;
import com.ibm.watson.assistant.v1.model.CreateIntent;
import com.ibm.watson.assistant.v1.model.CreateWorkspaceOptions;
import com.ibm.watson.assistant.v1.model.DeleteWorkspaceOptions;
import com.ibm.watson.assistant.v1.model.DialogNode;
import com.ibm.watson.assistant.v1.model.Example;
import com.ibm.watson.assistant.v1.model.GetWorkspaceOptions;
import com.ibm.watson.assistant.v1.model.Intent;
import com.ibm.watson.assistant.v1.model.ListWorkspacesOptions;
import com.ibm.watson.assistant.v1.model.MessageInput;
import com.ibm.watson.assistant.v1.model.MessageOptions;
import com.ibm.watson.assistant.v1.model.MessageResponse;
import com.ibm.watson.assistant.v1.model.RuntimeIntent;
import com.ibm.watson.assistant.v1.model.RuntimeResponseGeneric;
import com.ibm.watson.assistant.v1.model.UpdateWorkspaceOptions;
import com.ibm.watson.assistant.v1.model.Workspace;
import com.ibm.watson.discovery.v1.Discovery;
import com.ibm.watson.discovery.v1.model.AddDocumentOptions;
import com.ibm.watson.discovery.v1.model.Collection;
import com.ibm.watson.discovery.v1.model.CreateCollectionOptions;
import com.ibm.watson.discovery.v1.model.CreateEnvironmentOptions;
import com.ibm.watson.discovery.v1.model.DeleteCollectionOptions;
import com.ibm.watson.discovery.v1.model.DeleteDocumentOptions;
import com.ibm.watson.discovery.v1.model.DocumentAccepted;
import com.ibm.watson.discovery.v1.model.Environment;
import com.ibm.watson.discovery.v1.model.GetCollectionOptions;
import com.ibm.watson.discovery.v1.model.ListEnvironmentsResponse;
import com.ibm.watson.discovery.v1.model.QueryOptions;
import com.ibm.watson.discovery.v1.model.QueryResponse;
import com.ibm.watson.discovery.v1.model.QueryResult;
import com.ibm.watson.discovery.v1.model.UpdateCollectionOptions;
import com.ibm.watson.discovery.v1.model.UpdateDocumentOptions;
import com.ibm.watson.tone_analyzer.v3.ToneAnalyzer;
import com.ibm.watson.tone_analyzer.v3.model.SentenceAnalysis;
import com.ibm.watson.tone_analyzer.v3.model.ToneAnalysis;
import com.ibm.watson.tone_analyzer.v3.model.ToneChatOptions;
import com.ibm.watson.tone_analyzer.v3.model.ToneChatScore;
import com.ibm.watson.tone_analyzer.v3.model.ToneOptions;
import com.ibm.watson.tone_analyzer.v3.model.ToneScore;
import com.ibm.watson.tone_analyzer.v3.model.Utterance;
import com.ibm.watson.tone_analyzer.v3.model.UtteranceAnalysis;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.client.ClientProperties;
import org.slf4j.Logger;

/**
 * Machine-learning repository backed by Watson: classification and chat run on Watson Assistant
 * workspaces, cognitive search on Watson Discovery collections. The service addresses come from
 * the cognitive service configuration (conversation, classifier and discovery endpoints) and the
 * credentials from the Watson provider credential, or from the credential properties a caller
 * passes ("credentialType", "userName", "secret"; credential type "0" is an API key).
 */
public class WatsonMachineLearningRepository extends AbstractMachineLearningRepository {

	private static final Logger WATSON_LOGGER = PlatformLogFactory.getCommonLogger(WatsonMachineLearningRepository.class);

	/** Version dates of the Watson APIs this repository was written against. */
	static final String ASSISTANT_VERSION = WatsonWorkspaceSystemSettings.VERSION_USED;
	static final String DISCOVERY_VERSION = "2019-04-30";
	/** Version date of the Discovery projects API (v2). */
	static final String DISCOVERY_PROJECTS_VERSION = "2020-08-30";
	/**
	 * Version date given to every Tone Analyzer client that buildToneAnalyzer creates.
	 */
	static final String TONE_ANALYZER_VERSION = "2017-09-21";

	/** Keys of the credential properties that callers pass along with a workspace. */
	public static final String PROPERTY_CREDENTIAL_TYPE = "credentialType";
	public static final String PROPERTY_USER_NAME = "userName";
	public static final String PROPERTY_SECRET = "secret";
	/** Credential type of an API key; any other type is a user name and password. */
	public static final String CREDENTIAL_TYPE_API_KEY = "0";
	/**
	 * Written for user name and password credentials; getUserAndSecret treats a type other than
	 * "0" as user and password, unless both the type and the user name are empty.
	 */
	private static final String CREDENTIAL_TYPE_USER_PASSWORD = "1";
	/** Watson accepts an API key as the password of this fixed user name. */
	private static final String API_KEY_USER_NAME = "apikey";

	/**
	 * Relative path of the Assistant v1 workspace resource; workspaceTarget appends the workspace
	 * ID as a further segment, and both targets add the API version as the version query
	 * parameter.
	 */
	private static final String WORKSPACES_PATH = "/v1/workspaces";
	/**
	 * Name and description of the Discovery environment that createDiscoveryEnvironmentIfNotExist
	 * creates when the listing holds no writable environment.
	 */
	private static final String DISCOVERY_ENVIRONMENT_NAME = "Innovation Suite Search";
	private static final String DISCOVERY_ENVIRONMENT_DESCRIPTION = "Environment of the platform's cognitive search data sets";

	/** Metadata keys that the search indexer writes with every document. */
	static final String METADATA_RECORD_DEFINITION_GUID = "recordDefinitionGuid";
	/**
	 * Metadata key holding the record ID; buildDocumentFileName names each uploaded document after
	 * it and getDocumentId filters on it.
	 */
	static final String METADATA_RECORD_ID = "recordId";

	/** Query predicate carrying an optional Discovery filter expression for a search. */
	static final String SEARCH_FILTER_PREDICATE = "filter";

	/**
	 * Keys of the map that searchByCollection returns and search reads back: the collection's
	 * matching count and its list of result maps.
	 */
	static final String SEARCH_RESULT_TOTAL_SIZE = "totalSize";
	static final String SEARCH_RESULT_DATA = "data";
	/**
	 * Keys added to each result map; they overwrite any document field of the same name, and
	 * search sorts the merged results on the score key.
	 */
	static final String SEARCH_RESULT_ID = "id";
	static final String SEARCH_RESULT_COLLECTION_ID = "collectionId";
	static final String SEARCH_RESULT_SCORE = "score";
	static final String SEARCH_RESULT_METADATA = "metadata";

	/**
	 * Connect and read timeouts in milliseconds for the JAX-RS client only; the SDK clients built
	 * below are not given these values.
	 */
	private static final int CONNECT_TIMEOUT_MILLIS = 30000;
	private static final int READ_TIMEOUT_MILLIS = 60000;
	/**
	 * Upper bound on the result count that a search asks one collection for, and the count used
	 * when no page size is given.
	 */
	private static final long DISCOVERY_MAX_COUNT = 10000;
	/**
	 * Page size of the ID-only queries in queryDocumentIds; a request for more IDs is fetched in
	 * pages of this size.
	 */
	private static final int DOCUMENT_ID_QUERY_PAGE = 1000;

	/**
	 * JAX-RS client for the workspace calls that exchange raw workspace JSON; the same package's
	 * helpers (WatsonWorkspaceSystemSettings) build their targets on it.
	 */
	Client client;

	/**
	 * Lazily built shared clients. They are volatile so the unlocked first read in the getters
	 * sees a fully built client, and resetServiceClients nulls them under the same monitor the
	 * builders lock.
	 */
	private volatile Assistant assistant;
	/**
	 * Assistant client for classification; it may use its own endpoint and credential (see
	 * getClassifierEndpoint and getCredentialProperties).
	 */
	private volatile Assistant classifierAssistant;
	private volatile Discovery discovery;
	/**
	 * Environment found or created by createDiscoveryEnvironmentIfNotExist; it stays cached until
	 * the clients are reset, so data set calls after the first skip the environment lookup.
	 */
	private volatile String discoveryEnvironmentId;

	/**
	 * Runs one query task per collection for search. The pool grows on demand and reuses idle
	 * threads; its threads are daemons, so a pending query never keeps the JVM from exiting.
	 */
	private final ExecutorService searchExecutor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "Watson-Search-Query");
		thread.setDaemon(true);
		return thread;
	});

	public WatsonMachineLearningRepository() {
		// One JAX-RS client per repository, shared by every raw workspace call.
		this.client = buildWebClient();
	}

	/**
	 * Overridable factory of the JAX-RS client, applying the connect and read timeouts.
	 */
	protected Client buildWebClient() {
		return ClientBuilder.newClient()
				.property(ClientProperties.CONNECT_TIMEOUT, CONNECT_TIMEOUT_MILLIS)
				.property(ClientProperties.READ_TIMEOUT, READ_TIMEOUT_MILLIS);
	}

	@Override
	public MachineLearningProvider getMachineLearningProvider() {
		return MachineLearningProvider.WATSON;
	}

	// ---------------------------------------------------------------------------------------
	// Configuration, credentials and service clients
	// ---------------------------------------------------------------------------------------

	private CognitiveServiceConfiguration getCognitiveServiceConfiguration() {
		try {
			// Each call asks the configurator again; the checked ARException is rethrown wrapped
			// in the unchecked RxFrameworkException.
			return arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	private String requireEndpoint(String endpoint, String settingName) {
		// A blank endpoint fails with an IllegalStateException that names the setting. Otherwise
		// the value is trimmed and one trailing slash is removed, so " host/ " becomes "host" and
		// paths can be appended to it.
		if (StringUtils.isBlank(endpoint)) {
			throw new IllegalStateException("The Watson " + settingName + " endpoint is not configured.");
		}
		return StringUtils.removeEnd(endpoint.trim(), "/");
	}

	protected String getConversationEndpoint() {
		return requireEndpoint(getCognitiveServiceConfiguration().getWatsonConversationEndpoint(), "conversation");
	}

	protected String getClassifierEndpoint() {
		// A blank classifier endpoint falls back to the conversation endpoint, which must then be
		// configured itself.
		String classifierEndpoint = getCognitiveServiceConfiguration().getWatsonClassifierEndpoint();
		return StringUtils.isBlank(classifierEndpoint) ? getConversationEndpoint()
				: requireEndpoint(classifierEndpoint, "classifier");
	}

	protected String getDiscoveryEndpoint() {
		return requireEndpoint(getCognitiveServiceConfiguration().getWatsonDiscoveryEndpoint(), "discovery");
	}

	/**
	 * The configured Watson credential of a service type as credential properties. Classification
	 * falls back to the chat credential when it has none of its own.
	 */
	protected Properties getCredentialProperties(CognitiveServiceType serviceType) {
		// The credential is looked up for the current call context; without one the method fails
		// before any property is written.
		MachineLearningProviderCredential credential = getMachineLearningProviderCredential(ContextUtils.getContext());
		if (credential == null) {
			throw new IllegalStateException("No Watson credential is configured.");
		}
		CognitiveServiceType type = serviceType;
		// Example: asked for NATURAL_LANGUAGE_CLASSIFIER when the credential holds neither an API
		// key nor a user name for that type, the properties are built from the CHAT entries
		// instead.
		if (type == CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER && !hasCredential(credential, type)) {
			type = CognitiveServiceType.CHAT;
		}
		Properties properties = new Properties();
		// An API key is written as type "0" with the key as secret; otherwise type "1" is written
		// with user name and password, and a null in either becomes an empty string.
		if (credential.isApiKey(type)) {
			properties.setProperty(PROPERTY_CREDENTIAL_TYPE, CREDENTIAL_TYPE_API_KEY);
			properties.setProperty(PROPERTY_SECRET, credential.getApiKey(type));
		} else {
			properties.setProperty(PROPERTY_CREDENTIAL_TYPE, CREDENTIAL_TYPE_USER_PASSWORD);
			properties.setProperty(PROPERTY_USER_NAME, StringUtils.defaultString(credential.getUsername(type)));
			properties.setProperty(PROPERTY_SECRET, StringUtils.defaultString(credential.getPassword(type)));
		}
		return properties;
	}

	private static boolean hasCredential(MachineLearningProviderCredential credential, CognitiveServiceType type) {
		// A service type counts as configured when it uses an API key or has a non-blank user
		// name; the password is not checked.
		return credential.isApiKey(type) || StringUtils.isNotBlank(credential.getUsername(type));
	}

	private static String[] getUserAndSecret(Properties properties) {
		// Turns credential properties into the user and password for Basic authentication; null
		// properties and an empty secret are both rejected with IllegalArgumentException.
		if (properties == null) {
			throw new IllegalArgumentException("Credential information is empty");
		}
		String credentialType = properties.getProperty(PROPERTY_CREDENTIAL_TYPE);
		String secret = properties.getProperty(PROPERTY_SECRET);
		if (StringUtils.isEmpty(secret)) {
			throw new IllegalArgumentException("Credential information is empty");
		}
		// Because && binds tighter than ||, the user is "apikey" when the type is "0", or when the
		// type and the user name are both empty. In every other case it is the userName property,
		// or an empty string when that is missing. Example: type "1" with user "u" gives {"u",
		// secret}.
		String user = CREDENTIAL_TYPE_API_KEY.equals(credentialType) || StringUtils.isEmpty(credentialType)
				&& StringUtils.isEmpty(properties.getProperty(PROPERTY_USER_NAME))
				? API_KEY_USER_NAME : properties.getProperty(PROPERTY_USER_NAME, "");
		return new String[] { user, secret };
	}

	protected Authenticator buildAuthenticator(Properties properties) {
		// Every SDK client built here authenticates this way, so an API key is sent as the
		// password of the user "apikey".
		String[] userAndSecret = getUserAndSecret(properties);
		return new BasicAuthenticator(userAndSecret[0], userAndSecret[1]);
	}

	private Properties getChatbotCredentialProperties(ChatbotConfiguration chatbotConfiguration) {
		// Per-locale credentials win. When the chatbot locale carries a non-empty secret, its own
		// credential type (default "0"), its user name if set, and its secret are used; otherwise
		// the configured CHAT credential applies.
		ChatbotLocale chatbotLocale = chatbotConfiguration == null ? null : chatbotConfiguration.getChatbotLocale();
		if (chatbotLocale != null && StringUtils.isNotEmpty(chatbotLocale.getSecret())) {
			Properties properties = new Properties();
			properties.setProperty(PROPERTY_CREDENTIAL_TYPE, StringUtils.defaultString(chatbotLocale.getCredentialType(), CREDENTIAL_TYPE_API_KEY));
			if (StringUtils.isNotEmpty(chatbotLocale.getUserName())) {
				properties.setProperty(PROPERTY_USER_NAME, chatbotLocale.getUserName());
			}
			properties.setProperty(PROPERTY_SECRET, chatbotLocale.getSecret());
			return properties;
		}
		return getCredentialProperties(CognitiveServiceType.CHAT);
	}

	protected Assistant buildAssistant(String endpoint, Properties credentialProperties) {
		// Builds a new, uncached client. Callers that pass per-chatbot or caller credentials get a
		// fresh client each time; only getAssistant and getClassifierAssistant keep theirs.
		Assistant service = new Assistant(ASSISTANT_VERSION, buildAuthenticator(credentialProperties));
		service.setServiceUrl(endpoint);
		return service;
	}

	protected ToneAnalyzer buildToneAnalyzer() {
		// Tone Analyzer clients are never cached: each analysis builds one with the TONE_ANALYZER
		// credential and the configured endpoint, so a credential change applies to the next call.
		ToneAnalyzer service = new ToneAnalyzer(TONE_ANALYZER_VERSION, buildAuthenticator(getCredentialProperties(CognitiveServiceType.TONE_ANALYZER)));
		service.setServiceUrl(requireEndpoint(getCognitiveServiceConfiguration().getWatsonToneAnalyzerEndpoint(), "tone analyzer"));
		return service;
	}

	protected Discovery buildDiscovery(String endpoint, Properties credentialProperties) {
		Discovery service = new Discovery(DISCOVERY_VERSION, buildAuthenticator(credentialProperties));
		service.setServiceUrl(endpoint);
		return service;
	}

	protected Assistant getAssistant() {
		// Double-checked locking. The volatile field is read once into a local without locking;
		// only when it is null does the thread lock, check again and build, so concurrent first
		// callers share one client. If building throws, the field stays null and the next call
		// tries again.
		Assistant current = assistant;
		if (current == null) {
			synchronized (this) {
				if (assistant == null) {
					assistant = buildAssistant(getConversationEndpoint(), getCredentialProperties(CognitiveServiceType.CHAT));
				}
				current = assistant;
			}
		}
		return current;
	}

	protected Assistant getClassifierAssistant() {
		// Same double-checked pattern as getAssistant, for the classifier endpoint and credential.
		Assistant current = classifierAssistant;
		if (current == null) {
			synchronized (this) {
				if (classifierAssistant == null) {
					classifierAssistant = buildAssistant(getClassifierEndpoint(),
							getCredentialProperties(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER));
				}
				current = classifierAssistant;
			}
		}
		return current;
	}

	protected Discovery getDiscovery() {
		// Same pattern for the Discovery v1 client, built with the SEARCH credential.
		Discovery current = discovery;
		if (current == null) {
			synchronized (this) {
				if (discovery == null) {
					discovery = buildDiscovery(getDiscoveryEndpoint(), getCredentialProperties(CognitiveServiceType.SEARCH));
				}
				current = discovery;
			}
		}
		return current;
	}

	private Assistant getAssistant(Properties properties) {
		// Caller properties get a new, uncached client on the conversation endpoint; null
		// properties mean the shared chat client.
		return properties == null ? getAssistant() : buildAssistant(getConversationEndpoint(), properties);
	}

	/** Drops the cached service clients so that the next call builds them from the settings. */
	protected synchronized void resetServiceClients() {
		// Runs under the same monitor as the lazy builders, so a reset cannot interleave with a
		// build. The cached environment ID is dropped too, since it belongs to the Discovery
		// service being dropped.
		assistant = null;
		classifierAssistant = null;
		discovery = null;
		discoveryEnvironmentId = null;
	}

	@Override
	protected void setCognitiveServiceCredential() {
		WATSON_LOGGER.debug("Watson credentials changed, the service clients are rebuilt on next use.");
		resetServiceClients();
	}

	@Override
	protected void setCognitiveAdminCredential(final ServerInfoMap config) {
		// Only the keys of the changed settings are logged, not their values, before the clients
		// are dropped.
		WATSON_LOGGER.debug("Watson endpoints or admin credential changed: {}", config == null ? null : config.keySet());
		resetServiceClients();
	}

	@Override
	protected void updateCognitiveServiceRegionForTenant(final ServerInfoMap config) throws ARException {
		// The region picks the Watson service instance, whose addresses and credentials come with
		// the configuration; the clients of the old region must not be used any more.
		WATSON_LOGGER.debug("Watson service region changed for the tenant.");
		resetServiceClients();
	}

	@Override
	protected void initCognitiveServiceForTenant() {
		// Drops the clients of any previous setup, then eagerly builds the chat and Discovery
		// clients when their endpoint and credential are configured; the classifier client is
		// still built on first use.
		resetServiceClients();
		CognitiveServiceConfiguration configuration = getCognitiveServiceConfiguration();
		if (StringUtils.isNotBlank(configuration.getWatsonConversationEndpoint())
				&& configuration.validateMachineLearningProviderCredentialPresent(MachineLearningProvider.WATSON, CognitiveServiceType.CHAT)) {
			getAssistant();
		}
		if (StringUtils.isNotBlank(configuration.getWatsonDiscoveryEndpoint())
				&& configuration.validateMachineLearningProviderCredentialPresent(MachineLearningProvider.WATSON, CognitiveServiceType.SEARCH)) {
			getDiscovery();
		}
	}

	@Override
	protected void removeCognitiveServiceForTenant() {
		resetServiceClients();
	}

	@Override
	public boolean checkCognitiveServiceProviderSetup() {
		CognitiveServiceConfiguration configuration = getCognitiveServiceConfiguration();
		// Only the chat endpoint and the chat credential are checked; the search, classifier and
		// tone settings do not affect the result.
		return StringUtils.isNotBlank(configuration.getWatsonConversationEndpoint())
				&& configuration.validateMachineLearningProviderCredentialPresent(MachineLearningProvider.WATSON, CognitiveServiceType.CHAT);
	}

	@Override
	public CognitiveServiceRegionName getChatbotWorkspaceRegion(CognitiveServiceType cognitiveServiceType) {
		// The configured region name is matched case-insensitively against each constant's name,
		// display name and region ID, in declaration order. The first match wins, and a blank or
		// unknown name gives null.
		String regionName = getCognitiveServiceConfiguration().getCognitiveServiceRegionName(MachineLearningProvider.WATSON, cognitiveServiceType);
		if (StringUtils.isBlank(regionName)) {
			return null;
		}
		for (CognitiveServiceRegionName region : CognitiveServiceRegionName.values()) {
			if (regionName.equalsIgnoreCase(region.name()) || regionName.equalsIgnoreCase(region.getName())
					|| regionName.equalsIgnoreCase(region.getRegionId())) {
				return region;
			}
		}
		return null;
	}

	/**
	 * Checks that the configured Watson service answers with the given credential: the caller
	 * passes the user name (or "apikey") and the password (or API key) of the service type.
	 */
	@Override
	public void ping(String userName, String password, CognitiveServiceType serviceType) {
		// The properties come from the arguments alone, not from the stored credential. Example:
		// user "apikey" or an empty user gives type "0"; any other user gives type "1" with that
		// user name.
		Properties properties = new Properties();
		if (StringUtils.isEmpty(userName) || API_KEY_USER_NAME.equals(userName)) {
			properties.setProperty(PROPERTY_CREDENTIAL_TYPE, CREDENTIAL_TYPE_API_KEY);
		} else {
			properties.setProperty(PROPERTY_CREDENTIAL_TYPE, CREDENTIAL_TYPE_USER_PASSWORD);
			properties.setProperty(PROPERTY_USER_NAME, userName);
		}
		// A null password becomes empty; getUserAndSecret rejects it inside the try below, so it
		// is logged and converted like any failed call.
		properties.setProperty(PROPERTY_SECRET, StringUtils.defaultString(password));
		try {
			// Each probe is a cheap read of its service: listing Discovery environments, or
			// listing a single Assistant workspace on the classifier or conversation endpoint. A
			// missing endpoint also throws inside the try and is converted.
			if (serviceType == CognitiveServiceType.SEARCH) {
				buildDiscovery(getDiscoveryEndpoint(), properties).listEnvironments().execute();
			} else if (serviceType == CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER) {
				buildAssistant(getClassifierEndpoint(), properties)
						.listWorkspaces(new ListWorkspacesOptions.Builder().pageLimit(1).build()).execute();
			} else {
				buildAssistant(getConversationEndpoint(), properties)
						.listWorkspaces(new ListWorkspacesOptions.Builder().pageLimit(1).build()).execute();
			}
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Watson {} service could not be reached", serviceType, e);
			throw convertException(e);
		}
	}

	private RxFrameworkException convertException(Exception e) {
		// An RxFrameworkException passes through unchanged so it is not wrapped twice; any other
		// exception is wrapped with the fixed codes used throughout this class.
		if (e instanceof RxFrameworkException) {
			return (RxFrameworkException) e;
		}
		return new RxFrameworkException(2, 6700, e);
	}

	// ---------------------------------------------------------------------------------------
	// Classification (Watson Assistant workspaces whose intents are the data set's categories)
	// ---------------------------------------------------------------------------------------

	/**
	 * Creates one workspace per training: every category of the CSV becomes an intent, named by
	 * the record ID of its intent mapping, with the category's texts as examples.
	 */
	@Override
	protected ClassifierDetail createClassifier(final String absoluteTrainingDataSetName, final String trainingDataSetGuid,
			final String locale, final File trainingDataCSV) {
		// Texts grouped by category by the inherited CSV parser; an empty map stops here, before
		// any intent mapping or workspace is created.
		Map<String, List<String>> examplesByCategory = getCategoryMapFromCSVFile(trainingDataCSV);
		if (examplesByCategory.isEmpty()) {
			throw new RxFrameworkException(2, 6700, new IllegalArgumentException(
					"The training data of " + absoluteTrainingDataSetName + " holds no category."));
		}
		CallContext callContext = ContextUtils.getContext();
		List<CreateIntent> intents = new ArrayList<>();
		try {
			// Each category first gets an intent mapping record, and the name returned for it
			// becomes the intent name; all mappings are written before the workspace call below.
			for (Map.Entry<String, List<String>> category : examplesByCategory.entrySet()) {
				String intentName = createCognitiveDataSetIntentMapping(callContext, category.getKey(),
						MachineLearningProvider.WATSON.toString(), trainingDataSetGuid);
				List<Example> examples = new ArrayList<>();
				for (String text : category.getValue()) {
					// Blank texts are left out, so a category may reach Watson with fewer examples
					// than it has CSV rows, or with none.
					if (StringUtils.isNotBlank(text)) {
						examples.add(new Example.Builder(text).build());
					}
				}
				// The category text itself becomes the intent description, cut to 128 characters.
				intents.add(new CreateIntent.Builder(intentName).description(StringUtils.left(category.getKey(), 128))
						.examples(examples).build());
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		// The classifier client is used, so a separate classifier endpoint and credential take
		// effect here.
		Assistant service = getClassifierAssistant();
		// The workspace name is cut to 64 characters and the data set GUID is stored as the
		// description; a language is sent only when a locale is given.
		CreateWorkspaceOptions.Builder options = new CreateWorkspaceOptions.Builder()
				.name(StringUtils.left(absoluteTrainingDataSetName, 64))
				.description(trainingDataSetGuid)
				.intents(intents);
		if (StringUtils.isNotBlank(locale)) {
			options.language(locale);
		}
		try {
			Workspace workspace = service.createWorkspace(options.build()).execute().getResult();
			// The classifier detail pairs the new workspace ID with the service URL of the client
			// that created it.
			return new ClassifierDetail(workspace.getWorkspaceId(), service.getServiceUrl());
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Creating the Watson classifier of {} failed", absoluteTrainingDataSetName, e);
			throw convertException(e);
		}
	}

	@Override
	protected void deleteClassifier(final String classifierId, final String trainingDataSetGuid,
			final String serviceInstanceGuid, final boolean shouldDeleteIntentMappings) {
		// An empty ID skips the Watson call, and a workspace that is already gone counts as
		// deleted, so a repeated delete succeeds.
		if (StringUtils.isNotEmpty(classifierId)) {
			try {
				getClassifierAssistant().deleteWorkspace(new DeleteWorkspaceOptions.Builder(classifierId).build()).execute();
			} catch (NotFoundException e) {
				WATSON_LOGGER.debug("Watson classifier {} no longer exists", classifierId);
			} catch (RuntimeException e) {
				WATSON_LOGGER.error("Deleting the Watson classifier {} failed", classifierId, e);
				throw convertException(e);
			}
		}
		// Intent mappings are removed only when asked and a data set GUID is known, and only after
		// the workspace step has not thrown.
		if (shouldDeleteIntentMappings && StringUtils.isNotEmpty(trainingDataSetGuid)) {
			try {
				deleteCognitiveDataSetIntentMappingEntries(ContextUtils.getContext(),
						MachineLearningProvider.WATSON.toString(), trainingDataSetGuid);
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}
		}
	}

	@Override
	protected TrainingStatus getClassifierStatus(final String classifierId, final String serviceInstanceGuid) {
		return getWorkspaceStatus(getClassifierAssistant(), classifierId);
	}

	@Override
	protected TrainingStatus getChatWorkspaceStatus(ChatbotConfiguration chatbotConfiguration) {
		// Without a chatbot locale or workspace ID the chatbot counts as untrained and no call is
		// made; otherwise a client is built with the chatbot's own credentials.
		ChatbotLocale chatbotLocale = chatbotConfiguration == null ? null : chatbotConfiguration.getChatbotLocale();
		if (chatbotLocale == null || StringUtils.isEmpty(chatbotLocale.getWorkspaceId())) {
			return TrainingStatus.UNTRAINED;
		}
		Assistant service = buildAssistant(getConversationEndpoint(), getChatbotCredentialProperties(chatbotConfiguration));
		return getWorkspaceStatus(service, chatbotLocale.getWorkspaceId());
	}

	@Override
	@Deprecated
	protected TrainingStatus getChatWorkspaceStatus(String workspaceId) {
		return getWorkspaceStatus(getAssistant(), workspaceId);
	}

	private TrainingStatus getWorkspaceStatus(Assistant service, String workspaceId) {
		// An empty ID, or a workspace Watson no longer has, maps to UNTRAINED rather than to an
		// error; any other failure is logged and converted.
		if (StringUtils.isEmpty(workspaceId)) {
			return TrainingStatus.UNTRAINED;
		}
		try {
			Workspace workspace = service.getWorkspace(new GetWorkspaceOptions.Builder(workspaceId).build()).execute().getResult();
			return toTrainingStatus(workspace.getStatus());
		} catch (NotFoundException e) {
			return TrainingStatus.UNTRAINED;
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Reading the status of Watson workspace {} failed", workspaceId, e);
			throw convertException(e);
		}
	}

	/** Watson workspace states: Available, Training, Failed, Unavailable, NonExistent, Processing. */
	static TrainingStatus toTrainingStatus(String workspaceStatus) {
		if (workspaceStatus == null) {
			return TrainingStatus.UNTRAINED;
		}
		// Matching ignores case. Example: "Training" and "Processing" both give TRAINING, while
		// "NonExistent" and any state not listed fall to UNTRAINED.
		switch (workspaceStatus.toLowerCase()) {
			case "available":
				return TrainingStatus.TRAINED;
			case "training":
			case "processing":
				return TrainingStatus.TRAINING;
			case "failed":
			case "unavailable":
				return TrainingStatus.FAILED;
			default:
				return TrainingStatus.UNTRAINED;
		}
	}

	private MessageResponse classify(Assistant service, String workspaceId, String text, boolean alternateIntents) {
		// Sends the text as a single message turn; with alternateIntents true, Watson returns a
		// ranked list of intents instead of only the top one.
		MessageInput input = new MessageInput();
		input.setText(text);
		MessageOptions options = new MessageOptions.Builder(workspaceId).input(input).alternateIntents(alternateIntents).build();
		return service.message(options).execute().getResult();
	}

	@Override
	protected String classifyIntoCategory(String classifierId, String absoluteTrainingDataSetName, String textToClassify) {
		try {
			// Only the top intent is asked for. No intent yields NO_MATCHING_CATEGORY; otherwise
			// the intent is turned back into a category string by the inherited getCategoryString.
			MessageResponse response = classify(getClassifierAssistant(), classifierId, textToClassify, false);
			List<RuntimeIntent> intents = response.getIntents();
			if (intents == null || intents.isEmpty()) {
				return NO_MATCHING_CATEGORY;
			}
			return getCategoryString(intents.get(0), absoluteTrainingDataSetName);
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Watson classification with {} failed", classifierId, e);
			throw convertException(e);
		}
	}

	@Override
	protected List<ClassifiedClass> classifyIntoCategories(String classifierId, String absoluteTrainingDataSetName, String textToClassify) {
		try {
			// Every returned intent becomes one category with its confidence, in the order Watson
			// returns them; no intents gives an empty list.
			MessageResponse response = classify(getClassifierAssistant(), classifierId, textToClassify, true);
			List<ClassifiedClass> categories = new ArrayList<>();
			if (response.getIntents() != null) {
				for (RuntimeIntent intent : response.getIntents()) {
					categories.add(new ClassifiedClass(getCategoryString(intent, absoluteTrainingDataSetName), intent.confidence()));
				}
			}
			return categories;
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Watson classification with {} failed", classifierId, e);
			throw convertException(e);
		}
	}

	/** Chat intents carry their own names, so the top intent is returned as it is. */
	@Override
	protected ClassifiedClass classifyIntoChatCategory(ChatbotConfiguration chatbotConfiguration, String textToClassify) {
		ChatbotLocale chatbotLocale = chatbotConfiguration == null ? null : chatbotConfiguration.getChatbotLocale();
		if (chatbotLocale == null || StringUtils.isEmpty(chatbotLocale.getWorkspaceId())) {
			throw new IllegalArgumentException("The chatbot has no Watson workspace.");
		}
		try {
			Assistant service = buildAssistant(getConversationEndpoint(), getChatbotCredentialProperties(chatbotConfiguration));
			MessageResponse response = classify(service, chatbotLocale.getWorkspaceId(), textToClassify, false);
			List<RuntimeIntent> intents = response.getIntents();
			// No intent gives NO_MATCHING_CATEGORY with confidence 0.
			if (intents == null || intents.isEmpty()) {
				return new ClassifiedClass(NO_MATCHING_CATEGORY, 0d);
			}
			return new ClassifiedClass(intents.get(0).intent(), intents.get(0).confidence());
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Watson chat classification failed", e);
			throw convertException(e);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Training data set descriptors
	// ---------------------------------------------------------------------------------------

	@Override
	public void onCreateTrainingDataSetDescriptor(RecordInstance trainingDataSetDescriptor, List<Attachment> attachments) {
		// Search and chatbot data sets carry no training CSV, so only classification data sets get
		// the CSV and combined-percentage checks. Every new descriptor starts as UNTRAINED with
		// Watson as its provider.
		if (!isSearchDataSet(trainingDataSetDescriptor) && !isChatbotDataSet(trainingDataSetDescriptor)) {
			validateTrainingDataCSVFile(trainingDataSetDescriptor, attachments);
			validateCombinedPercentage(trainingDataSetDescriptor);
		}
		trainingDataSetDescriptor.setFieldValue(ReservedFieldId.CORE_STATUS.id(), Integer.toString(TrainingStatus.UNTRAINED.getValue()));
		setClassificationServiceProviderValue(trainingDataSetDescriptor, MachineLearningProvider.WATSON);
	}

	@Override
	public void onUpdateTrainingDataSetDescriptor(RecordInstance trainingDataSetDescriptor, String trainingDataSetDescriptorDeveloperID,
			List<Attachment> attachments, String trainingDataSetName, String trainingDataSetType, String bundleID) {
		// The training-status check runs before the CSV checks; the data set type comes from the
		// argument, not from the record.
		validateUpdateIfStatusTraining(trainingDataSetDescriptor.getId());
		if (!isSearchDataSet(trainingDataSetType) && !isChatbotDataSet(trainingDataSetType)) {
			validateTrainingDataCSVFile(trainingDataSetDescriptor, attachments);
			validateCombinedPercentage(trainingDataSetDescriptor);
		}
	}

	/** Removes the data set's classifier (and the one still training) with its intent mappings. */
	@Override
	public void onDeleteTrainingDataSetDescriptor(String trainingDataSetDescriptorID, String trainingDataSetDescriptorDeveloperID,
			String trainingDataSetType) {
		if (isSearchDataSet(trainingDataSetType) || isChatbotDataSet(trainingDataSetType)) {
			return;
		}
		try {
			deleteClassifierFromMachineLearningProvider(trainingDataSetDescriptorID);
		} catch (RuntimeException e) {
			// Deleting the descriptor is not blocked by a provider failure.
			WATSON_LOGGER.error("Removing the Watson classifier of {} failed", trainingDataSetDescriptorID, e);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Chat workspaces
	// ---------------------------------------------------------------------------------------

	/**
	 * Request builder for a Watson workspace call: JSON in and out, authorised with the
	 * credential properties (API key or user name and password).
	 */
	public Invocation.Builder buildWebInvocationBuilder(WebTarget webTarget, Properties properties) {
		// Null properties fall back to the configured chat credential. The header is built by hand
		// as the Base64 of "user:secret" in UTF-8, so an API key goes out as "apikey:" followed by
		// the key.
		String[] userAndSecret = getUserAndSecret(properties == null ? getCredentialProperties(CognitiveServiceType.CHAT) : properties);
		String token = Base64.getEncoder().encodeToString((userAndSecret[0] + ":" + userAndSecret[1]).getBytes(StandardCharsets.UTF_8));
		return webTarget.request(MediaType.APPLICATION_JSON_TYPE)
				.header(HttpHeaders.AUTHORIZATION, "Basic " + token);
	}

	private WebTarget workspacesTarget() {
		// The conversation endpoint is read again on every call, so a changed configuration
		// applies to the next request.
		return client.target(getConversationEndpoint()).path(WORKSPACES_PATH).queryParam("version", ASSISTANT_VERSION);
	}

	private WebTarget workspaceTarget(String workspaceId) {
		// The workspace ID is appended as its own path segment after the workspaces path.
		return client.target(getConversationEndpoint()).path(WORKSPACES_PATH).path(workspaceId)
				.queryParam("version", ASSISTANT_VERSION);
	}

	private static String readSuccessfulEntity(Response response, String action) {
		// The body is read before the status check so that a failure message can quote Watson's
		// answer. The response is closed in every case, even when this throws, and null is
		// returned when it has no body.
		try {
			String body = response.hasEntity() ? response.readEntity(String.class) : null;
			if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
				throw new RxFrameworkException(2, 6700, new IllegalStateException(
						action + " failed with status " + response.getStatus() + ": " + body));
			}
			return body;
		} finally {
			response.close();
		}
	}

	@Override
	@Deprecated
	public String createChatWorkspace(String workspaceJson) {
		return createChatWorkspace(workspaceJson, null);
	}

	/** Creates a workspace from its JSON and returns the new workspace's ID. */
	@Override
	public String createChatWorkspace(String workspaceJson, Properties properties) {
		// Posts the raw workspace JSON to the workspaces collection. The new ID is read from the
		// "workspace_id" field of the answer, and null is returned when the answer yields no map.
		Response response = buildWebInvocationBuilder(workspacesTarget(), properties).post(Entity.json(workspaceJson));
		String body = readSuccessfulEntity(response, "Creating the Watson workspace");
		Map<String, Object> created = WatsonWorkspaceSystemSettings.jsonToMap(body);
		return created == null ? null : (String) created.get("workspace_id");
	}

	@Override
	@Deprecated
	public String getChatWorkspace(ChatbotApplicationConfiguration configuration) {
		return getChatWorkspace(configuration.getChatWorkspaceId());
	}

	@Override
	@Deprecated
	public String getChatWorkspace(String chatbotWorkspaceId) {
		return getChatWorkspace(chatbotWorkspaceId, null);
	}

	/** The exported workspace JSON, with intents, entities and dialog nodes. */
	@Override
	public String getChatWorkspace(String chatbotWorkspaceId, Properties properties) {
		// export=true makes Watson return the full workspace content, not only its summary.
		Response response = buildWebInvocationBuilder(workspaceTarget(chatbotWorkspaceId).queryParam("export", true), properties).get();
		return readSuccessfulEntity(response, "Reading the Watson workspace " + chatbotWorkspaceId);
	}

	@Override
	public void updateChatWorkspace(ChatbotApplicationConfiguration configuration, String chatbotWorkspace) {
		// Posting to a single workspace's URL updates that workspace with the given JSON; the
		// shared chat credential is used because no properties are passed.
		Response response = buildWebInvocationBuilder(workspaceTarget(configuration.getChatWorkspaceId()), null)
				.post(Entity.json(chatbotWorkspace));
		readSuccessfulEntity(response, "Updating the Watson workspace " + configuration.getChatWorkspaceId());
	}

	@Override
	public void deleteChatWorkspace(ChatbotApplicationConfiguration configuration) {
		deleteChatWorkspace(configuration.getChatWorkspaceId());
	}

	@Override
	public void deleteChatWorkspace(String workspaceId) {
		// An empty ID is a no-op and an already deleted workspace is only logged, so deleting
		// twice is harmless.
		if (StringUtils.isEmpty(workspaceId)) {
			return;
		}
		try {
			getAssistant().deleteWorkspace(new DeleteWorkspaceOptions.Builder(workspaceId).build()).execute();
		} catch (NotFoundException e) {
			WATSON_LOGGER.debug("Watson workspace {} no longer exists", workspaceId);
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	private ChatDefinitionToWatsonWorkspaceConverter convert(ChatDefinition chatDefinition) {
		// A new converter per definition; convert() must run before its intents, entities and
		// dialog nodes are read.
		ChatDefinitionToWatsonWorkspaceConverter converter = new ChatDefinitionToWatsonWorkspaceConverter(chatDefinition);
		converter.convert();
		return converter;
	}

	@Override
	public String createChatWorkspace(ChatDefinition chatDefinition) {
		return createWorkspace(getAssistant(), chatDefinition.getName(), chatDefinition);
	}

	private String createWorkspace(Assistant service, String name, ChatDefinition chatDefinition) {
		ChatDefinitionToWatsonWorkspaceConverter converter = convert(chatDefinition);
		// The name is cut to 64 characters; the definition's locale becomes the workspace language
		// only when it is not blank.
		CreateWorkspaceOptions.Builder options = new CreateWorkspaceOptions.Builder()
				.name(StringUtils.left(name, 64))
				.intents(converter.getIntents())
				.entities(converter.getEntities())
				.dialogNodes(converter.getDialogNodes());
		if (StringUtils.isNotBlank(chatDefinition.getLocale())) {
			options.language(chatDefinition.getLocale());
		}
		try {
			return service.createWorkspace(options.build()).execute().getResult().getWorkspaceId();
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	@Override
	public void updateChatWorkspace(ChatDefinition chatDefinition) {
		// append is false, so the workspace content is replaced by the definition's intents,
		// entities and dialog nodes.
		updateWorkspace(getAssistant(), chatDefinition.getMachineLearningProviderWorkspaceId(), chatDefinition, false);
	}

	private void updateWorkspace(Assistant service, String workspaceId, ChatDefinition chatDefinition, boolean append) {
		// A missing workspace ID fails before any conversion. The append flag decides whether
		// Watson adds the elements to the workspace (true) or replaces its content with them
		// (false).
		if (StringUtils.isEmpty(workspaceId)) {
			throw new IllegalArgumentException("The chat definition " + chatDefinition.getName() + " has no Watson workspace.");
		}
		ChatDefinitionToWatsonWorkspaceConverter converter = convert(chatDefinition);
		UpdateWorkspaceOptions.Builder options = new UpdateWorkspaceOptions.Builder(workspaceId)
				.intents(converter.getIntents())
				.entities(converter.getEntities())
				.dialogNodes(converter.getDialogNodes())
				.append(append);
		if (StringUtils.isNotBlank(chatDefinition.getLocale())) {
			options.language(chatDefinition.getLocale());
		}
		try {
			service.updateWorkspace(options.build()).execute();
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	/**
	 * Adds the chat definition's intents, entities and dialog nodes to the workspace it names, or
	 * creates a workspace under the given name when it has none; returns the workspace ID.
	 */
	@Override
	public String importChatDefinition(String workspaceName, ChatDefinition chatDefinition, Properties properties) {
		// Caller properties choose the credential. A new workspace is named after workspaceName,
		// or after the definition when that is empty; an existing workspace is appended to, not
		// replaced.
		Assistant service = getAssistant(properties);
		String workspaceId = chatDefinition.getMachineLearningProviderWorkspaceId();
		if (StringUtils.isEmpty(workspaceId)) {
			return createWorkspace(service, StringUtils.defaultIfEmpty(workspaceName, chatDefinition.getName()), chatDefinition);
		}
		updateWorkspace(service, workspaceId, chatDefinition, true);
		return workspaceId;
	}

	@Override
	public void updateChatWorkspaceInfo(final ChatDefinition chatDefinition, final Properties configurationProperties) {
		// Appends rather than replaces, using the caller's credential when one is given.
		updateWorkspace(getAssistant(configurationProperties), chatDefinition.getMachineLearningProviderWorkspaceId(), chatDefinition, true);
	}

	private Workspace exportWorkspace(String workspaceId, Properties properties) {
		try {
			// The export carries intents, entities and dialog nodes, which the readers below need;
			// every failure is converted.
			return getAssistant(properties).getWorkspace(new GetWorkspaceOptions.Builder(workspaceId).export(true).build())
					.execute().getResult();
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	/** Marks each service as imported when the workspace holds a dialog node for it. */
	@Override
	public List<ChatImportServiceInfo> getImportStatus(String workspaceId, List<ChatImportServiceInfo> serviceInfos, Properties properties) {
		// With nothing to check, the input comes back as it is, null included, and no Watson call
		// is made.
		if (serviceInfos == null || serviceInfos.isEmpty() || StringUtils.isEmpty(workspaceId)) {
			return serviceInfos;
		}
		Workspace workspace = exportWorkspace(workspaceId, properties);
		// Every non-empty dialog node ID, title and condition goes into one set of keys.
		Set<String> nodeKeys = new LinkedHashSet<>();
		if (workspace.getDialogNodes() != null) {
			for (DialogNode node : workspace.getDialogNodes()) {
				addIfNotEmpty(nodeKeys, node.dialogNode());
				addIfNotEmpty(nodeKeys, node.title());
				addIfNotEmpty(nodeKeys, node.conditions());
			}
		}
		for (ChatImportServiceInfo serviceInfo : serviceInfos) {
			boolean imported = false;
			// A service counts as imported when its version GUID, or else its ID, occurs as a
			// substring of any key. Example: service ID "s1" matches a node whose condition is
			// "#s1_order". The given objects are updated in place.
			for (String key : new String[] { serviceInfo.getServiceVersionGuid(), serviceInfo.getServiceId() }) {
				if (StringUtils.isNotEmpty(key) && nodeKeys.stream().anyMatch(nodeKey -> nodeKey.contains(key))) {
					imported = true;
					break;
				}
			}
			serviceInfo.setIsImported(imported);
		}
		return serviceInfos;
	}

	private static void addIfNotEmpty(Set<String> values, String value) {
		if (StringUtils.isNotEmpty(value)) {
			values.add(value);
		}
	}

	@Override
	public List<IntentDefinition> getIntents(String workspaceId) {
		return getIntents(workspaceId, null);
	}

	@Override
	public List<IntentDefinition> getIntents(String workspaceId, Properties properties) {
		return toIntentDefinitions(exportWorkspace(workspaceId, properties));
	}

	private static List<IntentDefinition> toIntentDefinitions(Workspace workspace) {
		List<IntentDefinition> intentDefinitions = new ArrayList<>();
		if (workspace.getIntents() != null) {
			for (Intent intent : workspace.getIntents()) {
				IntentDefinition intentDefinition = new IntentDefinition();
				intentDefinition.setName(intent.getIntent());
				intentDefinition.setDescription(intent.getDescription());
				// Each Watson example becomes an IntentExample holding only the example text.
				List<com.zaldetra.arsys.rx.services.chat.domain.IntentExample> examples = new ArrayList<>();
				if (intent.getExamples() != null) {
					intent.getExamples().forEach(example -> examples.add(
							com.zaldetra.arsys.rx.services.chat.domain.IntentExample.createIntentExample(example.text())));
				}
				intentDefinition.setExamples(examples);
				intentDefinitions.add(intentDefinition);
			}
		}
		return intentDefinitions;
	}

	@Override
	public List<EntityDefinition> getEntities(String workspaceId) {
		return getEntities(workspaceId, null);
	}

	@Override
	public List<EntityDefinition> getEntities(String workspaceId, Properties properties) {
		return toEntityDefinitions(exportWorkspace(workspaceId, properties));
	}

	private static List<EntityDefinition> toEntityDefinitions(Workspace workspace) {
		List<EntityDefinition> entityDefinitions = new ArrayList<>();
		if (workspace.getEntities() != null) {
			for (com.ibm.watson.assistant.v1.model.Entity entity : workspace.getEntities()) {
				EntityDefinition entityDefinition = new EntityDefinition();
				entityDefinition.setName(entity.getEntity());
				entityDefinition.setDescription(entity.getDescription());
				List<EntityValue> values = new ArrayList<>();
				if (entity.getValues() != null) {
					for (com.ibm.watson.assistant.v1.model.Value value : entity.getValues()) {
						EntityValue entityValue = new EntityValue();
						entityValue.setValue(value.value());
						// The value doubles as the label. Synonyms are preferred over patterns
						// even when the synonym list is empty, and with neither the alternatives
						// are an empty list. Example: value "red" with synonyms ["crimson"] gives
						// alternatives ["crimson"].
						entityValue.setLabel(value.value());
						entityValue.setAlternativeValues(value.synonyms() != null ? new ArrayList<>(value.synonyms())
								: value.patterns() != null ? new ArrayList<>(value.patterns()) : new ArrayList<>());
						values.add(entityValue);
					}
				}
				entityDefinition.setValues(values);
				entityDefinitions.add(entityDefinition);
			}
		}
		return entityDefinitions;
	}

	@Override
	public List<CharacterChatVariableDefinition> getVariables(String workspaceId) {
		return getVariables(workspaceId, null);
	}

	@Override
	public List<CharacterChatVariableDefinition> getVariables(String workspaceId, Properties properties) {
		return toVariableDefinitions(exportWorkspace(workspaceId, properties));
	}

	/** The context variables the workspace's dialog nodes set, each once. */
	private static List<CharacterChatVariableDefinition> toVariableDefinitions(Workspace workspace) {
		// The set keeps first-seen order and drops names that several dialog nodes set; only the
		// names are read, never the values.
		Set<String> names = new LinkedHashSet<>();
		if (workspace.getDialogNodes() != null) {
			for (DialogNode node : workspace.getDialogNodes()) {
				if (node.context() != null) {
					names.addAll(node.context().keySet());
				}
			}
		}
		List<CharacterChatVariableDefinition> variables = new ArrayList<>();
		for (String name : names) {
			CharacterChatVariableDefinition variable = new CharacterChatVariableDefinition();
			variable.setName(name);
			variables.add(variable);
		}
		return variables;
	}

	@Override
	public ChatDefinition getChatWorkspaceInfo(String workspaceId) {
		return getChatWorkspaceInfo(workspaceId, null);
	}

	@Override
	public ChatDefinition getChatWorkspaceInfo(String workspaceId, Properties properties) {
		// One export serves every part of the definition; the workspace state is mapped by
		// toTrainingStatus and the workspace's update time is used as the last train time.
		Workspace workspace = exportWorkspace(workspaceId, properties);
		ChatDefinition chatDefinition = new ChatDefinition();
		chatDefinition.setName(workspace.getName());
		chatDefinition.setDescription(workspace.getDescription());
		chatDefinition.setLocale(workspace.getLanguage());
		chatDefinition.setMachineLearningProviderWorkspaceId(workspace.getWorkspaceId());
		chatDefinition.setStatus(toTrainingStatus(workspace.getStatus()));
		chatDefinition.setLastTrainTime(workspace.getUpdated());
		chatDefinition.setIntentDefinitions(toIntentDefinitions(workspace));
		chatDefinition.setEntityDefinitions(toEntityDefinitions(workspace));
		chatDefinition.setChatVariables(toVariableDefinitions(workspace));
		return chatDefinition;
	}

	@Override
	public String getLocaleFromWorkspace(String workspaceId, Properties properties) {
		try {
			// A plain read without export is enough, since only the language is needed.
			return getAssistant(properties).getWorkspace(new GetWorkspaceOptions.Builder(workspaceId).build())
					.execute().getResult().getLanguage();
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	/**
	 * Sends one user turn to the chatbot's workspace, carrying the chat variables as the Watson
	 * context, and returns the texts, intents, entities and the updated variables.
	 */
	@Override
	public CognitiveChatResponse message(ChatbotConfiguration chatbotConfiguration, String channel, CognitiveChatRequest chatRequest) {
		ChatbotLocale chatbotLocale = chatbotConfiguration == null ? null : chatbotConfiguration.getChatbotLocale();
		if (chatbotLocale == null || StringUtils.isEmpty(chatbotLocale.getWorkspaceId())) {
			throw new IllegalArgumentException("The chatbot has no Watson workspace.");
		}
		// Each turn builds a new client with the chatbot's credential.
		Assistant service = buildAssistant(getConversationEndpoint(), getChatbotCredentialProperties(chatbotConfiguration));
		MessageInput input = new MessageInput();
		// A null input text is sent as an empty string; extra input properties are added to the
		// same input object.
		input.setText(StringUtils.defaultString(chatRequest.getInputText()));
		if (chatRequest.getAdditionalInputProperties() != null) {
			chatRequest.getAdditionalInputProperties().forEach(input::put);
		}
		// Chat variables become the Watson context. The channel is put after them, so it overrides
		// a variable of the same name.
		Context context = new Context();
		if (chatRequest.getChatVariables() != null) {
			chatRequest.getChatVariables().forEach(context::put);
		}
		if (StringUtils.isNotEmpty(channel)) {
			context.put("channel", channel);
		}
		Gson gson = new Gson();
		MessageOptions.Builder options = new MessageOptions.Builder(chatbotLocale.getWorkspaceId()).input(input).context(context);
		if (chatRequest.getCurrentIntents() != null) {
			// Current intents and entities are turned into Watson model objects by writing them to
			// JSON and reading that JSON back as arrays, so their JSON shape must match the Watson
			// models.
			RuntimeIntent[] intents = gson.fromJson(gson.toJson(chatRequest.getCurrentIntents()), RuntimeIntent[].class);
			if (intents != null) {
				for (RuntimeIntent intent : intents) {
					options.addIntent(intent);
				}
			}
		}
		if (chatRequest.getCurrentEntities() != null) {
			com.ibm.watson.assistant.v1.model.RuntimeEntity[] entities = gson.fromJson(gson.toJson(chatRequest.getCurrentEntities()),
					com.ibm.watson.assistant.v1.model.RuntimeEntity[].class);
			if (entities != null) {
				for (com.ibm.watson.assistant.v1.model.RuntimeEntity entity : entities) {
					options.addEntity(entity);
				}
			}
		}
		MessageResponse response;
		try {
			response = service.message(options.build()).execute().getResult();
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Watson message to workspace {} failed", chatbotLocale.getWorkspaceId(), e);
			throw convertException(e);
		}
		List<ResponseText> outputTexts = new ArrayList<>();
		// Generic responses are preferred, and only their text entries are kept; the older text
		// list of the output is read only when no generic responses came back.
		if (response.getOutput() != null) {
			if (response.getOutput().getGeneric() != null && !response.getOutput().getGeneric().isEmpty()) {
				for (RuntimeResponseGeneric generic : response.getOutput().getGeneric()) {
					if (generic.text() != null) {
						outputTexts.add(new ResponseText(generic.text()));
					}
				}
			} else if (response.getOutput().getText() != null) {
				response.getOutput().getText().forEach(text -> outputTexts.add(new ResponseText(text)));
			}
		}
		// The returned variables are the context's dynamic properties plus the conversation ID,
		// which the Watson context exposes through its own getter and so is added under its name.
		Map<String, Object> chatVariables = new HashMap<>();
		if (response.getContext() != null) {
			chatVariables.putAll(response.getContext().getProperties());
			if (response.getContext().getConversationId() != null) {
				chatVariables.put("conversation_id", response.getContext().getConversationId());
			}
		}
		return new CognitiveChatResponse(chatVariables, response.getIntents(), response.getEntities(), outputTexts);
	}

	// ---------------------------------------------------------------------------------------
	// Cognitive search (Watson Discovery collections)
	// ---------------------------------------------------------------------------------------

	/**
	 * The Discovery environment that holds the data set collections: the first writable one, or a
	 * new one of the given size when there is none.
	 */
	@Override
	public String createDiscoveryEnvironmentIfNotExist(final boolean validateEnvironmentId, final String size) {
		// Fast path without the lock: a cached ID is returned unless the caller asks for
		// validation.
		String environmentId = discoveryEnvironmentId;
		if (environmentId != null && !validateEnvironmentId) {
			return environmentId;
		}
		// Under the lock the environments are listed again, so concurrent callers on this instance
		// cannot both create one. Example: with validateEnvironmentId true, a cached ID is
		// replaced by whatever the current listing yields.
		synchronized (this) {
			try {
				Discovery service = getDiscovery();
				ListEnvironmentsResponse environments = service.listEnvironments().execute().getResult();
				environmentId = null;
				if (environments.getEnvironments() != null) {
					for (Environment environment : environments.getEnvironments()) {
						// An environment whose read-only flag is unset counts as writable; the
						// first writable one in the listing is taken.
						if (!Boolean.TRUE.equals(environment.isReadOnly())) {
							environmentId = environment.getEnvironmentId();
							break;
						}
					}
				}
				if (environmentId == null) {
					CreateEnvironmentOptions.Builder options = new CreateEnvironmentOptions.Builder(DISCOVERY_ENVIRONMENT_NAME)
							.description(DISCOVERY_ENVIRONMENT_DESCRIPTION);
					// The size is sent only when given.
					if (StringUtils.isNotBlank(size)) {
						options.size(size);
					}
					environmentId = service.createEnvironment(options.build()).execute().getResult().getEnvironmentId();
				}
				discoveryEnvironmentId = environmentId;
				return environmentId;
			} catch (RuntimeException e) {
				WATSON_LOGGER.error("Finding or creating the Watson Discovery environment failed", e);
				throw convertException(e);
			}
		}
	}

	/**
	 * The Discovery service of the projects API (v2), at the discovery endpoint and with the
	 * search credentials.
	 */
	protected com.ibm.watson.discovery.v2.Discovery buildDiscoveryProjectService() {
		// Not cached: each project call builds a new v2 client.
		com.ibm.watson.discovery.v2.Discovery service = new com.ibm.watson.discovery.v2.Discovery(DISCOVERY_PROJECTS_VERSION,
				buildAuthenticator(getCredentialProperties(CognitiveServiceType.SEARCH)));
		service.setServiceUrl(getDiscoveryEndpoint());
		return service;
	}

	/**
	 * Creates a Discovery project of the given type, named after its type.
	 */
	@Override
	public void createDiscoveryProject(final String projectType) {
		try {
			// The project type serves as both the name and the type of the new project.
			buildDiscoveryProjectService().createProject(
					new com.ibm.watson.discovery.v2.model.CreateProjectOptions.Builder(projectType, projectType).build()).execute();
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Creating the Watson Discovery project of type {} failed", projectType, e);
			throw convertException(e);
		}
	}

	/**
	 * All Discovery projects, each with its id, name, type and number of collections, as one page.
	 */
	@Override
	public DataPage getProjectDetailsPage(final DataPageQueryParameters dataPageQueryParameters) {
		try {
			// All projects come from a single listing, and the page total is simply the number of
			// items.
			List<com.ibm.watson.discovery.v2.model.ProjectListDetails> projects = buildDiscoveryProjectService().listProjects()
					.execute().getResult().getProjects();
			List<Map<String, Object>> data = new ArrayList<>();
			if (projects != null) {
				for (com.ibm.watson.discovery.v2.model.ProjectListDetails project : projects) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("projectId", project.getProjectId());
					item.put("name", project.getName());
					item.put("type", project.getType());
					item.put("collectionCount", project.getCollectionCount());
					data.add(item);
				}
			}
			return new DataPage(data.size(), data);
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	/**
	 * The collections of the project named by the projectId predicate, each with its id and name,
	 * as one page.
	 */
	@Override
	public DataPage getCollectionDetailsPage(final DataPageQueryParameters dataPageQueryParameters) {
		// The project is taken from the "projectId" query predicate.
		String projectId = dataPageQueryParameters.getQueryPredicateValue("projectId");
		try {
			List<com.ibm.watson.discovery.v2.model.Collection> collections = buildDiscoveryProjectService()
					.listCollections(new com.ibm.watson.discovery.v2.model.ListCollectionsOptions.Builder(projectId).build())
					.execute().getResult().getCollections();
			List<Map<String, Object>> data = new ArrayList<>();
			if (collections != null) {
				for (com.ibm.watson.discovery.v2.model.Collection collection : collections) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("collectionId", collection.getCollectionId());
					item.put("name", collection.getName());
					data.add(item);
				}
			}
			return new DataPage(data.size(), data);
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	private String getDiscoveryEnvironmentId() {
		// Environment of all data set calls; after the first lookup it comes from the cache
		// without a Watson call.
		return createDiscoveryEnvironmentIfNotExist(false, null);
	}

	@Override
	public String createDataSet(String name, String description) {
		try {
			// A data set is one Discovery collection in that environment, and its collection ID is
			// returned as the data set ID.
			Collection collection = getDiscovery().createCollection(new CreateCollectionOptions.Builder(getDiscoveryEnvironmentId(), name)
					.description(description).build()).execute().getResult();
			return collection.getCollectionId();
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	@Override
	public void updateDataSet(String collectionId, String description) {
		try {
			Discovery service = getDiscovery();
			String environmentId = getDiscoveryEnvironmentId();
			// The collection is read first because the update call requires its name; the name is
			// kept and only the description changes.
			Collection collection = service.getCollection(new GetCollectionOptions.Builder(environmentId, collectionId).build())
					.execute().getResult();
			service.updateCollection(new UpdateCollectionOptions.Builder(environmentId, collectionId, collection.getName())
					.description(description).build()).execute();
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	@Override
	public void deleteDataSet(String collectionId) {
		try {
			// An already deleted collection is only logged, so a repeated delete succeeds.
			getDiscovery().deleteCollection(new DeleteCollectionOptions.Builder(getDiscoveryEnvironmentId(), collectionId).build()).execute();
		} catch (NotFoundException e) {
			WATSON_LOGGER.debug("Watson collection {} no longer exists", collectionId);
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	@Override
	public void validateDataSetByCollectionId(String collectionId) {
		try {
			// Unlike deleteDataSet, a missing collection is an error here: every failure, not
			// found included, is converted and thrown.
			getDiscovery().getCollection(new GetCollectionOptions.Builder(getDiscoveryEnvironmentId(), collectionId).build()).execute();
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	@Override
	public void onPostCreateSearchDataSet(RecordInstance dataSet) {
		// A data set that names a collection must point at an existing one; a data set without a
		// collection ID is not checked.
		String collectionId = dataSet.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id());
		if (StringUtils.isNotEmpty(collectionId)) {
			validateDataSetByCollectionId(collectionId);
		}
	}

	@Override
	public void onPostUpdateSearchDataSet(String originalDataSetName, String originalDescription, String requestId, String notificationMethod) {
		WATSON_LOGGER.debug("Search data set {} updated", originalDataSetName);
	}

	/** Removes the data set's Discovery collection along with its documents. */
	@Override
	public void onPostDeleteSearchDataSet(final String searchDataSetName, final String searchDataSetId,
			final String searchDataSetType, final String bundleId) {
		if (StringUtils.isNotEmpty(searchDataSetId)) {
			deleteDataSet(searchDataSetId);
		}
	}

	@Override
	public String createDocument(String dataSetName, String collectionId, Map<String, String> documentMetadata, InputStream documentStream) {
		// Documents are uploaded as HTML files named after their record ID, and the metadata map
		// is sent as JSON so that the metadata filters below can match it.
		AddDocumentOptions.Builder options = new AddDocumentOptions.Builder(getDiscoveryEnvironmentId(), collectionId)
				.file(documentStream)
				.filename(buildDocumentFileName(documentMetadata))
				.fileContentType(MediaType.TEXT_HTML);
		if (documentMetadata != null && !documentMetadata.isEmpty()) {
			options.metadata(new Gson().toJson(documentMetadata));
		}
		try {
			DocumentAccepted accepted = getDiscovery().addDocument(options.build()).execute().getResult();
			return accepted.getDocumentId();
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Adding a document to the data set {} failed", dataSetName, e);
			throw convertException(e);
		}
	}

	@Override
	public void updateDocument(String dataSetName, String collectionId, String documentId, Map<String, String> documentMetadata,
			InputStream documentStream) {
		UpdateDocumentOptions.Builder options = new UpdateDocumentOptions.Builder(getDiscoveryEnvironmentId(), collectionId, documentId)
				.file(documentStream)
				.filename(buildDocumentFileName(documentMetadata))
				.fileContentType(MediaType.TEXT_HTML);
		if (documentMetadata != null && !documentMetadata.isEmpty()) {
			options.metadata(new Gson().toJson(documentMetadata));
		}
		try {
			getDiscovery().updateDocument(options.build()).execute();
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Updating document {} of the data set {} failed", documentId, dataSetName, e);
			throw convertException(e);
		}
	}

	private static String buildDocumentFileName(Map<String, String> documentMetadata) {
		// Example: record ID "R7" gives "R7.html"; no metadata, or no record ID, gives
		// "document.html".
		String recordId = documentMetadata == null ? null : documentMetadata.get(METADATA_RECORD_ID);
		return StringUtils.defaultIfEmpty(recordId, "document") + ".html";
	}

	@Override
	public void deleteDocument(String dataSetName, String collectionId, String documentId) {
		try {
			getDiscovery().deleteDocument(new DeleteDocumentOptions.Builder(getDiscoveryEnvironmentId(), collectionId, documentId).build()).execute();
		} catch (NotFoundException e) {
			WATSON_LOGGER.debug("Document {} no longer exists in the data set {}", documentId, dataSetName);
		} catch (RuntimeException e) {
			throw convertException(e);
		}
	}

	private static String metadataFilter(String key, String value) {
		// Builds an exact-match Discovery filter with inner quotes escaped. Example: key recordId
		// and value ab"c give metadata.recordId::"ab\"c".
		return "metadata." + key + "::\"" + value.replace("\"", "\\\"") + "\"";
	}

	/** The Discovery document holding the record, or null. */
	@Override
	public String getDocumentId(String dataSetName, String collectionId, String recordId) {
		// At most one ID is asked for; when several documents carry the record, the first one
		// Discovery returns is used.
		List<String> documentIds = queryDocumentIds(collectionId, metadataFilter(METADATA_RECORD_ID, recordId), 1);
		return documentIds.isEmpty() ? null : documentIds.get(0);
	}

	/** The Discovery documents of a record definition. */
	@Override
	public List<String> getDocumentIds(String collectionId, String recordDefinitionGuid) {
		// Integer.MAX_VALUE asks for every matching document, fetched page by page.
		return queryDocumentIds(collectionId, metadataFilter(METADATA_RECORD_DEFINITION_GUID, recordDefinitionGuid), Integer.MAX_VALUE);
	}

	@Override
	public Map<String, List<String>> getDocumentIdsByDataSetId(String dataSetId, List<String> recordDefinitionGuids) {
		// One query run per record definition, keyed in the given order; a null list gives an
		// empty map.
		Map<String, List<String>> documentIdsByRecordDefinition = new LinkedHashMap<>();
		if (recordDefinitionGuids != null) {
			for (String recordDefinitionGuid : recordDefinitionGuids) {
				documentIdsByRecordDefinition.put(recordDefinitionGuid, getDocumentIds(dataSetId, recordDefinitionGuid));
			}
		}
		return documentIdsByRecordDefinition;
	}

	private List<String> queryDocumentIds(String collectionId, String filter, int maxCount) {
		List<String> documentIds = new ArrayList<>();
		// Pages through ID-only results until maxCount IDs are held, a page comes back empty, or
		// the offset reaches Discovery's matching count. Example: maxCount Integer.MAX_VALUE and
		// 2500 matches give pages at offsets 0, 1000 and 2000, stopping once the offset reaches
		// 2500.
		String environmentId = getDiscoveryEnvironmentId();
		long offset = 0;
		try {
			while (documentIds.size() < maxCount) {
				// The last page asks only for what is still missing, so maxCount 1 sends a single
				// query with count 1.
				long count = Math.min(DOCUMENT_ID_QUERY_PAGE, (long) maxCount - documentIds.size());
				QueryResponse response = getDiscovery().query(new QueryOptions.Builder(environmentId, collectionId)
						.filter(filter).xReturn("id").count(count).offset(offset).build()).execute().getResult();
				List<QueryResult> results = response.getResults();
				if (results == null || results.isEmpty()) {
					break;
				}
				results.forEach(result -> documentIds.add(result.getId()));
				offset += results.size();
				if (response.getMatchingResults() != null && offset >= response.getMatchingResults()) {
					break;
				}
			}
		} catch (RuntimeException e) {
			throw convertException(e);
		}
		return documentIds;
	}

	/**
	 * Runs one natural-language query on one collection and returns the matching count under
	 * "totalSize" and the results under "data", each result a map of its fields plus "id",
	 * "collectionId", "score" and "metadata".
	 */
	public Map<String, Object> searchByCollection(DataPageQueryParameters dataPageQueryParameters, String collectionId,
			String naturalLanguageQuery, String discoveryFilterExpression) {
		// The count covers start index plus page size, so each collection returns enough results
		// to fill the requested page after merging.
		long count = getResultCount(dataPageQueryParameters);
		QueryOptions.Builder options = new QueryOptions.Builder(getDiscoveryEnvironmentId(), collectionId).count(count);
		if (StringUtils.isNotBlank(naturalLanguageQuery)) {
			options.naturalLanguageQuery(naturalLanguageQuery);
		}
		if (StringUtils.isNotBlank(discoveryFilterExpression)) {
			options.filter(discoveryFilterExpression);
		}
		QueryResponse response;
		try {
			response = getDiscovery().query(options.build()).execute().getResult();
		} catch (RuntimeException e) {
			WATSON_LOGGER.error("Watson search in collection {} failed", collectionId, e);
			throw convertException(e);
		}
		List<Map<String, Object>> data = new ArrayList<>();
		if (response.getResults() != null) {
			for (QueryResult result : response.getResults()) {
				// Document fields are copied first, so the fixed keys below overwrite any field of
				// the same name. A missing result collection ID falls back to the queried one, and
				// the score is null without result metadata.
				Map<String, Object> item = new LinkedHashMap<>(result.getProperties());
				item.put(SEARCH_RESULT_ID, result.getId());
				item.put(SEARCH_RESULT_COLLECTION_ID, StringUtils.defaultIfEmpty(result.getCollectionId(), collectionId));
				item.put(SEARCH_RESULT_SCORE, result.getResultMetadata() == null ? null : result.getResultMetadata().getScore());
				item.put(SEARCH_RESULT_METADATA, result.getMetadata());
				data.add(item);
			}
		}
		Map<String, Object> searchResult = new HashMap<>();
		// A missing matching count is reported as 0.
		searchResult.put(SEARCH_RESULT_TOTAL_SIZE, response.getMatchingResults() == null ? 0L : response.getMatchingResults());
		searchResult.put(SEARCH_RESULT_DATA, data);
		return searchResult;
	}

	/** Enough results to fill the requested page: start index plus page size, within Watson's limit. */
	private static long getResultCount(DataPageQueryParameters dataPageQueryParameters) {
		Integer pageSize = dataPageQueryParameters == null ? null : dataPageQueryParameters.getPageSize();
		Integer startIndex = dataPageQueryParameters == null ? null : dataPageQueryParameters.getStartIndex();
		// Example: page size 20 at start index 40 asks for 60 results; page size 0 at index 0 asks
		// for 1; a null or negative page size asks for 10000.
		if (pageSize == null || pageSize < 0) {
			return DISCOVERY_MAX_COUNT;
		}
		long count = (long) pageSize + (startIndex == null ? 0 : startIndex);
		return Math.max(1, Math.min(count, DISCOVERY_MAX_COUNT));
	}

	@Override
	public DataPage search(DataPageQueryParameters dataPageQueryParameters, String collectionId, String naturalLanguageQuery) {
		// A single collection goes through the same parallel merge path.
		return search(dataPageQueryParameters, Collections.singletonList(collectionId), naturalLanguageQuery);
	}

	/**
	 * Queries every collection in parallel, merges the results by score and returns the requested
	 * page; the total is the sum of the collections' matching counts.
	 */
	@Override
	public DataPage search(DataPageQueryParameters dataPageQueryParameters, List<String> collectionIds, String naturalLanguageQuery) {
		// The filter expression and the caller's context are read on this thread and handed to
		// every task.
		String filter = getFilterExpression(dataPageQueryParameters);
		CallContext callContext = ContextUtils.getContext();
		List<Future<Map<String, Object>>> futures = new ArrayList<>();
		for (String collectionId : collectionIds) {
			// All tasks are submitted before any result is awaited, so the collection queries run
			// concurrently.
			futures.add(searchExecutor.submit(new QueryCollectionCallable(callContext, dataPageQueryParameters, collectionId,
					naturalLanguageQuery, filter, this)));
		}
		// The timeout applies to each wait separately, counted from the start of that wait.
		int timeoutSeconds = getCognitiveServiceConfiguration().getWatsonSearchTimeout();
		long totalSize = 0;
		List<Map<String, Object>> merged = new ArrayList<>();
		for (Future<Map<String, Object>> future : futures) {
			try {
				Map<String, Object> result = future.get(timeoutSeconds, TimeUnit.SECONDS);
				// Each collection adds its matching count to the total and its results to the
				// merged list.
				totalSize += ((Number) result.get(SEARCH_RESULT_TOTAL_SIZE)).longValue();
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> data = (List<Map<String, Object>>) result.get(SEARCH_RESULT_DATA);
				merged.addAll(data);
			} catch (ExecutionException e) {
				// When a query fails or runs late, every task is cancelled; the cause is then
				// converted, or wrapped when it is checked.
				futures.forEach(other -> other.cancel(true));
				throw e.getCause() instanceof RuntimeException ? convertException((RuntimeException) e.getCause())
						: new RxFrameworkException(2, 6700, e.getCause());
			} catch (TimeoutException e) {
				futures.forEach(other -> other.cancel(true));
				throw new RxFrameworkException(2, 6700, e);
			} catch (InterruptedException e) {
				// The interrupt flag is restored before failing, so the caller's thread still sees
				// it.
				Thread.currentThread().interrupt();
				throw new RxFrameworkException(2, 6700, e);
			}
		}
		// Highest score first; a result without a numeric score sorts as 0.
		merged.sort((first, second) -> Double.compare(score(second), score(first)));
		Integer startIndex = dataPageQueryParameters == null ? null : dataPageQueryParameters.getStartIndex();
		Integer pageSize = dataPageQueryParameters == null ? null : dataPageQueryParameters.getPageSize();
		// The page is cut from the merged list, with the start clamped to 0 through size and the
		// end at start plus page size or the list's end. Example: 75 results, start 40, size 20
		// give items 40 to 59; start 80 gives an empty page. The total is capped at
		// Integer.MAX_VALUE.
		int from = Math.min(startIndex == null ? 0 : Math.max(0, startIndex), merged.size());
		int to = pageSize == null || pageSize < 0 ? merged.size() : Math.min(merged.size(), from + pageSize);
		return new DataPage((int) Math.min(totalSize, Integer.MAX_VALUE), new ArrayList<>(merged.subList(from, to)));
	}

	private static double score(Map<String, Object> result) {
		Object score = result.get(SEARCH_RESULT_SCORE);
		return score instanceof Number ? ((Number) score).doubleValue() : 0d;
	}

	private static String getFilterExpression(DataPageQueryParameters dataPageQueryParameters) {
		if (dataPageQueryParameters == null || dataPageQueryParameters.getQueryPredicatesByName() == null) {
			return null;
		}
		// The right operand of the "filter" predicate is passed to Discovery as a raw filter
		// expression; without it the search is unfiltered.
		QueryPredicate filterPredicate = dataPageQueryParameters.getQueryPredicatesByName().get(SEARCH_FILTER_PREDICATE);
		return filterPredicate == null ? null : filterPredicate.getRightOperand();
	}

	// ---------------------------------------------------------------------------------------
	// Tone analysis (Watson Tone Analyzer): the strongest tone at or above the score threshold
	// ---------------------------------------------------------------------------------------

	@Override
	public TextToneAnalysis analyzeTextTone(final String text, final String language, final boolean containsHTML,
			final boolean sentenceLevelAnalysis, final Double toneScoreThreshold) {
		// Sentence results are requested only when asked, and the text is sent as HTML or as plain
		// text according to containsHTML.
		ToneOptions.Builder options = new ToneOptions.Builder().sentences(sentenceLevelAnalysis).contentLanguage(language);
		ToneAnalyzer toneAnalyzer = buildToneAnalyzer();
		ToneAnalysis analysis;
		try {
			analysis = toneAnalyzer.tone((containsHTML ? options.html(text) : options.text(text)).build()).execute().getResult();
		} catch (RuntimeException e) {
			throw convertException(e);
		}
		double threshold = getToneScoreThreshold(toneScoreThreshold);
		TextToneAnalysis textToneAnalysis = new TextToneAnalysis();
		// The document gets one top tone; one top tone per sentence is added only when Watson
		// returned sentence results.
		textToneAnalysis.setDocumentTone(getTopTone(analysis.getDocumentTone().getTones(), threshold));
		if (analysis.getSentencesTone() != null) {
			List<Tone> sentencesTone = new ArrayList<>();
			for (SentenceAnalysis sentence : analysis.getSentencesTone()) {
				sentencesTone.add(getTopTone(sentence.getTones(), threshold));
			}
			textToneAnalysis.setSentencesTone(sentencesTone);
		}
		return textToneAnalysis;
	}

	@Override
	public UtterancesToneAnalysis analyzeCustomerEngagementTone(final List<UtteranceData> utterancesData, final String language,
			final Double toneScoreThreshold) {
		ToneChatOptions.Builder options = new ToneChatOptions.Builder().contentLanguage(language);
		// Utterances are sent in the given order, each with its user; the result holds one top
		// tone per analysed utterance in Watson's order.
		for (UtteranceData utteranceData : utterancesData) {
			options.addUtterances(new Utterance.Builder().text(utteranceData.getText()).user(utteranceData.getUser()).build());
		}
		ToneAnalyzer toneAnalyzer = buildToneAnalyzer();
		List<UtteranceAnalysis> analyses;
		try {
			analyses = toneAnalyzer.toneChat(options.build()).execute().getResult().getUtterancesTone();
		} catch (RuntimeException e) {
			throw convertException(e);
		}
		double threshold = getToneScoreThreshold(toneScoreThreshold);
		List<Tone> utterancesTone = new ArrayList<>();
		for (UtteranceAnalysis analysis : analyses) {
			utterancesTone.add(getTopChatTone(analysis.getTones(), threshold));
		}
		UtterancesToneAnalysis utterancesToneAnalysis = new UtterancesToneAnalysis();
		utterancesToneAnalysis.setUtterancesTone(utterancesTone);
		return utterancesToneAnalysis;
	}

	private double getToneScoreThreshold(Double toneScoreThreshold) {
		// An explicit threshold wins; otherwise the configured tone score threshold applies.
		return toneScoreThreshold != null ? toneScoreThreshold : getCognitiveServiceConfiguration().getToneScoreThreshold();
	}

	/** The tone with the highest score not below the threshold; an empty tone when none reaches it. */
	private static Tone getTopTone(List<ToneScore> scores, double threshold) {
		Tone tone = new Tone();
		for (ToneScore score : scores == null ? Collections.<ToneScore>emptyList() : scores) {
			keepTopTone(tone, score.getToneId(), score.getToneName(), score.getScore(), threshold);
		}
		return tone;
	}

	private static Tone getTopChatTone(List<ToneChatScore> scores, double threshold) {
		// Same selection as getTopTone, for the score type of chat analysis.
		Tone tone = new Tone();
		for (ToneChatScore score : scores == null ? Collections.<ToneChatScore>emptyList() : scores) {
			keepTopTone(tone, score.getToneId(), score.getToneName(), score.getScore(), threshold);
		}
		return tone;
	}

	private static void keepTopTone(Tone tone, String toneId, String toneName, Double score, double threshold) {
		// A score must reach the threshold and strictly beat the current one, so among equal
		// scores the first stays. Example: threshold 0.5 with joy 0.6, anger 0.8 and fear 0.8
		// keeps anger; with only 0.4 scores the tone stays empty.
		if (score != null && score >= threshold && (tone.getScore() == null || score > tone.getScore())) {
			tone.setToneId(toneId);
			tone.setToneName(toneName);
			tone.setScore(score);
		}
	}
}
