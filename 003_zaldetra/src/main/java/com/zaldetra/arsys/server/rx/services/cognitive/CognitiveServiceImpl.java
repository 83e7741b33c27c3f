/*
 * Routes cognitive operations (classification, chat workspaces, natural-language search,
 * summarization, tone analysis and translation) to provider repositories held in injected
 * name-keyed maps, or to a translation repository factory. Many callers name a service type as the
 * string form of a CognitiveServiceType ordinal, which getMachineLearningRepository parses back to
 * choose a repository from configuration, otherwise using the WATSON entry. Search calls first
 * turn a data set name into its descriptor id. Onboarding writes per-service regions and API keys
 * into system configuration, and restores the earlier region if a ping or write fails.
 */
package com.zaldetra.arsys.server.rx.services.cognitive;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.cognitive.CognitiveDataSetDescriptor;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.RecordDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.action.domain.TrainingDataSetDescriptorNameIdConverter;
import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportServiceInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotApplicationConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassifiedClass;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceRegionName;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.SummarizationProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.TextToneAnalysis;
import com.zaldetra.arsys.rx.services.cognitive.domain.Tone;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtteranceData;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtterancesToneAnalysis;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.rx.services.cognitive.repository.SummarizationRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.datastreaming.DataStreamingService;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.license.LicensableService;
import com.zaldetra.arsys.rx.services.license.LicenseService;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseCountType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsage;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.search.domain.RelevancyTrainingData;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.impl.CognitiveDataSetDescriptorServiceImpl;
import com.zaldetra.arsys.server.internal.annotation.ConsumptionMeasuredMethod;
import com.zaldetra.arsys.server.internal.annotation.ServiceLicense;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.RecordActionManager;
import com.zaldetra.arsys.server.rx.services.cognitive.repository.TranslationRepositoryFactory;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.datastreaming.DataStreamingServiceImpl;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cloud.sdk.core.service.exception.ServiceResponseException;

import java.io.InputStream;
import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.hibernate.validator.constraints.NotBlank;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;

public class CognitiveServiceImpl implements CognitiveService, LicensableService, Service {
	/**
	 * Shared by every method here, including the failure paths of onboarding and JSON conversion.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveServiceImpl.class);
	/**
	 * Assigned only through setLicenseService, which also registers this instance; getLicenseUsage
	 * is the one reader.
	 */
	private LicenseService licenseService;

	public static final String DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive";
	/**
	 * Matched case-insensitively in getLicenseUsage to select storage-based usage.
	 */
	public static final String CLASSIFIER = "classifier";
	public static final String CHAT = "chat";
	/**
	 * Operation under which message consumption is measured, and one of the three operations
	 * getLicenseUsage sends to the general usage query.
	 */
	public static final String CHAT_BY_USER = "chatbyuser";
	/**
	 * Operation recorded for classification, summarization and tone analysis consumption alike;
	 * the serviceType attribute tells them apart.
	 */
	public static final String CLASSIFY = "classify";
	/**
	 * Service type label on the classification consumption annotations of suggestCategories and
	 * suggestCategory.
	 */
	public static final String CLASSIFICATION = "Classification";
	/**
	 * Service type label on both summarization consumption annotations.
	 */
	public static final String SUMMARIZATION = "Summarization";
	/**
	 * Service type label on both tone analysis consumption annotations.
	 */
	public static final String TONE_ANALYZER = "Tone Analyzer";
	/**
	 * Operation recorded for every translation call, including the list-of-strings overload.
	 */
	public static final String TRANSLATE = "Translate";
	public static final String RECORD_DEFINITION_GUID = "recordDefinitionGuid";
	public static final String RECORD_ID = "recordId";
	public static final String DATA_SET_GUID = "dataSetGuid";
	public static final String EVENT_ATTRIBUTE_MAX_DOCUMENT_USAGE = "maxDocumentUsage";
	public static final String EVENT_ATTRIBUTE_DOCUMENT_USAGE = "documentUsage";
	public static final String EVENT_ATTRIBUTE_MAX_DISK_USAGE = "maxDiskUsage";
	public static final String EVENT_ATTRIBUTE_DISK_USAGE = "diskUsage";
	/**
	 * Holds the same text as DOMAIN and is passed as both domain arguments when
	 * updateSearchConsumption publishes telemetry.
	 */
	public static final String SEARCH_DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive";
	public static final String SEARCH = "search";
	/**
	 * Together with SEARCH_DOCUMENT_USAGE, routes getLicenseUsage to the general usage query
	 * rather than the API call query.
	 */
	public static final String SEARCH_DISK_USAGE = "searchdiskusage";
	public static final String SEARCH_DOCUMENT_USAGE = "searchdocumentusage";

	/**
	 * Record definition name that checkTrainingStatus reads to find a descriptor's
	 * COGNITIVE_SERVICE_TYPE.
	 */
	public static final String COGNITIVE_SERVICE_DATA_DESCRIPTOR_RECORD_DEFINITION_NAME = "Cognitive Service Data Set Descriptor";
	/**
	 * Record definition name that afterUpdateComputeClassificationMatrices reads to find the test
	 * result's COGNITIVE_SERVICE_TYPE.
	 */
	public static final String COGNITIVE_SERVICE_TEST_RESULTS_RECORD_DEFINITION_NAME = "Cognitive Service Test Results";
	/**
	 * Appended to CognitiveServiceType.getPropertyPrefix() to form the API key property name, both
	 * when reading the onboarding map and when writing the credential configuration; a prefix P
	 * gives the key PAPIKey.
	 */
	private static final String APIKEY_PROP_SUFFIX = "APIKey";
	/**
	 * Appended to the same prefix to form the region key read from the onboarding map; a prefix P
	 * gives PRegion. The stored region entry itself uses the bare prefix.
	 */
	private static final String REGION_PROP_SUFFIX = "Region";

	/**
	 * Resolves data set names, ids and GUIDs for the search methods; getDataSetNameByGuid needs it
	 * to be a CognitiveDataSetDescriptorServiceImpl because of a cast.
	 */
	private CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;
	/**
	 * Loads the test result and descriptor records whose COGNITIVE_SERVICE_TYPE field picks the
	 * repository.
	 */
	private RecordService recordService;
    /**
     * Source of CognitiveServiceConfiguration, which names the search provider and holds the
     * tenant's current region per service.
     */
    private Configurator arConfigurator;
	/**
	 * Keyed by the cognitiveSearchServiceProvider value of CognitiveServiceConfiguration; there is
	 * no default entry, so an unconfigured provider fails with 12154 before any lookup.
	 */
	private Map<String, MachineLearningRepository> cognitiveSearchRepositoryByName;
	/**
	 * Keyed by provider name; the entry under MachineLearningProvider.WATSON.toString() serves
	 * most chat, workspace and discovery calls, and is the fallback for classification and for
	 * blank service types.
	 */
	private Map<String, MachineLearningRepository> machineLearningRepositoryByName;
	/**
	 * Keyed by SummarizationProvider name; only the NATIVE entry is ever looked up here.
	 */
	private Map<String, SummarizationRepository> summarizationRepositoryByName;
	/**
	 * Keyed by the toneAnalysisServiceProvider system configuration value, with the WATSON entry
	 * used when that value is missing or empty.
	 */
	private Map<String, MachineLearningRepository> toneAnalysisRepositoryByName;
	/**
	 * Created eagerly so translation works without injection; every translation call asks it for
	 * the configured repository again rather than caching one.
	 */
	private TranslationRepositoryFactory translationRepositoryFactory = new TranslationRepositoryFactory();
	private FeatureService featureService;
	private SystemConfigurationService systemConfigurationService;
	/**
	 * Must be a DataStreamingServiceImpl at runtime, because updateSearchConsumption casts it to
	 * reach publishToTelemetryService.
	 */
	private DataStreamingService dataStreamingService;

	public void setDataStreamingService(DataStreamingService dataStreamingService) {
		this.dataStreamingService = dataStreamingService;
	}

	public CognitiveDataSetDescriptorService getCognitiveDataSetDescriptorService() {
		return cognitiveDataSetDescriptorService;
	}

	public void setCognitiveDataSetDescriptorService(CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService) {
		this.cognitiveDataSetDescriptorService = cognitiveDataSetDescriptorService;
	}

	/**
	 * Registration runs inside the setter, once per injection, and needs a non-null argument; the
	 * key is the CognitiveService interface name, not this class's name.
	 */
	public void setLicenseService(final LicenseService licenseService) {
		this.licenseService = licenseService;
		this.licenseService.registerLicensableService(this, CognitiveService.class.getName());
	}

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	public void setArConfigurator(Configurator aArConfigurator) {
		this.arConfigurator = aArConfigurator;
	}

	public void setCognitiveSearchRepositoryByName(final Map<String, MachineLearningRepository> cognitiveSearchRepositoryByName) {
		this.cognitiveSearchRepositoryByName = cognitiveSearchRepositoryByName;
	}

	public void setMachineLearningRepositoryByName(final Map<String, MachineLearningRepository> machineLearningRepositoryByName) {
		this.machineLearningRepositoryByName = machineLearningRepositoryByName;
	}

	public void setSummarizationRepositoryByName(final Map<String, SummarizationRepository> summarizationRepositoryByName) {
		this.summarizationRepositoryByName = summarizationRepositoryByName;
	}

	public void setToneAnalysisRepositoryByName(final Map<String, MachineLearningRepository> toneAnalysisRepositoryByName) {
		this.toneAnalysisRepositoryByName = toneAnalysisRepositoryByName;
	}

	public void setFeatureService(final FeatureService featureService) {
		this.featureService = featureService;
	}

	public void setSystemConfigurationService(SystemConfigurationService systemConfigurationService) {
		this.systemConfigurationService = systemConfigurationService;
	}

	public void setTranslationRepositoryFactory(TranslationRepositoryFactory translationRepositoryFactory) {
		this.translationRepositoryFactory = translationRepositoryFactory;
	}

	/**
	 * Routes by the explicit trainingDataSetType parameter rather than by the field stored on the
	 * descriptor record; a null or empty type reaches the WATSON repository.
	 */
	@Action(name = "onUpdateTrainingDataSetDescriptor", scope = Scope.PLATFORM_ONLY)
	public void onUpdate(@Valid @NotNull @ActionParameter(name = "trainingDataSetDescriptor") RecordInstance trainingDataSetDescriptor,
			@ActionParameter(name = "trainingDataSetDescriptorDeveloperID") @Valid String trainingDataSetDescriptorDeveloperID,
			@ActionParameter(name = "attachments") @Valid List<Attachment> attachments,
			@ActionParameter(name = "trainingDataSetName") @Valid @NotNull String trainingDataSetName,
			@ActionParameter(name = "trainingDataSetType") @Valid @NotNull String trainingDataSetType,
      @ActionParameter(name = "bundleID") @Valid @NotNull String bundleID) {

		getMachineLearningRepository(trainingDataSetType).onUpdateTrainingDataSetDescriptor(trainingDataSetDescriptor, trainingDataSetDescriptorDeveloperID, attachments,
				trainingDataSetName, trainingDataSetType, bundleID);
	}

	/**
	 * Routes by trainingDataSetType in the same way as onUpdate; the repository receives the
	 * descriptor ID, the developer ID and the type.
	 */
	@Action(name = "onDeleteTrainingDataSetDescriptor", scope = Scope.PLATFORM_ONLY)
	public void onDelete(@ActionParameter(name = "trainingDataSetDescriptorID") @NotBlank String trainingDataSetDescriptorID,
			@ActionParameter(name = "trainingDataSetDescriptorDeveloperID") @Valid String trainingDataSetDescriptorDeveloperID,
			@ActionParameter(name = "trainingDataSetName") @Valid @NotNull String trainingDataSetName, @ActionParameter(name = "trainingDataSetType") @Valid @NotNull String trainingDataSetType,
			@ActionParameter(name = "bundleID") @Valid @NotNull String bundleID) {
		getMachineLearningRepository(trainingDataSetType).onDeleteTrainingDataSetDescriptor(trainingDataSetDescriptorID, trainingDataSetDescriptorDeveloperID, trainingDataSetType);
	}

	@Action(name = "onCreateTrainingDataSetDescriptor", scope = Scope.PLATFORM_ONLY)
	public void onCreate(@Valid @NotNull @ActionParameter(name = "trainingDataSetDescriptor") RecordInstance trainingDataSetDescriptor,
			@ActionParameter(name = "attachments") @Valid List<Attachment> attachments) {

		// The type comes from the record's COGNITIVE_SERVICE_TYPE field, so it must be blank or a
		// numeric CognitiveServiceType ordinal, or getMachineLearningRepository throws while
		// parsing or indexing it.
		final String trainingDataSetType = trainingDataSetDescriptor.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
		getMachineLearningRepository(trainingDataSetType).onCreateTrainingDataSetDescriptor(trainingDataSetDescriptor, attachments);
	}

	/**
	 * Computes the classification matrices for a test result. The repository is resolved from the service type stored on the test results record.
	 */
	@Action(name = "afterUpdateComputeClassificationMatrices", scope = Scope.PLATFORM_ONLY)
	public void afterUpdateComputeClassificationMatrices(
			@ActionParameter(name = "trainingDataTestResultsInstanceID") @Valid @NotNull String trainingDataTestResultsInstanceID) {

		// The test results record is read only to learn its service type; the chosen repository is
		// then handed just the record id.
		RecordInstance cogSrvcTestResultsRecordInstance = recordService.getRecordInstance(COGNITIVE_SERVICE_TEST_RESULTS_RECORD_DEFINITION_NAME, trainingDataTestResultsInstanceID);
		String trainingDataSetType = cogSrvcTestResultsRecordInstance.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
		getMachineLearningRepository(trainingDataSetType).computeClassificationMatrices(trainingDataTestResultsInstanceID);
	}

	@Action(scope = Scope.PLATFORM_ONLY)
	public void checkTrainingStatus(@ActionParameter(name = "trainingDataSetDescriptorID") @NotBlank String trainingDataSetDescriptorID) {
		// Same pattern as the test results action: load the descriptor record, read its stored
		// type, and let that type pick the repository that checks training.
		RecordInstance cogSrvcDataDescriptorRecordInstance = recordService.getRecordInstance(COGNITIVE_SERVICE_DATA_DESCRIPTOR_RECORD_DEFINITION_NAME, trainingDataSetDescriptorID);
		String trainingDataSetType = cogSrvcDataDescriptorRecordInstance.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
		getMachineLearningRepository(trainingDataSetType).checkTrainingStatus(trainingDataSetDescriptorID);

	}


	@Action(scope = Scope.PLATFORM_ONLY)
	public void checkChatTrainingStatus(@ActionParameter(name = "resourceDefinitionID") final @NotBlank String resourceDefinitionID) {
		// Chat training is always checked through the WATSON repository, whatever provider
		// configuration exists.
		getWatsonMachineLearningRepository().checkChatTrainingStatus(resourceDefinitionID);
	}

	@ServiceLicense(service = ServiceType.SEARCH)
	@Action(name = "updateSearchConsumption", scope = Scope.PLATFORM_ONLY)
	public void updateSearchConsumption() {
		// Each entry maps an event name to its attribute map; an empty map publishes nothing.
		Map<String, Map<String, String>> events = getWatsonMachineLearningRepository().getSearchConsumptionDetail();
		LOGGER.debug("invoking call to update search consumption");
		// One telemetry publish per event, in the map's iteration order, with SEARCH_DOMAIN given
		// as both domain arguments.
		for (final Map.Entry<String, Map<String, String>> event : events.entrySet()) {
			((DataStreamingServiceImpl) dataStreamingService).publishToTelemetryService(SEARCH_DOMAIN, SEARCH_DOMAIN, event.getKey(), event.getValue());
		}

	}

	@ServiceLicense(service = ServiceType.CLASSIFICATION)
	@Action(name = "trainCognitiveService", scope = Scope.PLATFORM_ONLY)
	public void trainCognitiveService(@ActionParameter(name = "absoluteTrainingDataSetName") @NotBlank String absoluteTrainingDataSetName) {
		// Training always uses the classifier ordinal, so the repository follows the
		// classificationServiceProvider system configuration, with WATSON as the fallback.
		String trainingDataSetType = String.valueOf(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.ordinal());

		// Credentials are checked before training so a missing credential stops the call; each of
		// these two lines resolves the repository again from configuration.
		this.<MachineLearningRepository>getMachineLearningRepository(trainingDataSetType).validateClassificationCredentialsPresence();
		this.<MachineLearningRepository>getMachineLearningRepository(trainingDataSetType).trainCognitiveService(absoluteTrainingDataSetName);
	}

	/* Trains the configured cognitive search provider with relevancy data */
	public void trainCognitiveSearchService(List<RelevancyTrainingData> relevancyTrainingDatas) {
		// The SEARCH ordinal sends this to the repository named by CognitiveServiceConfiguration,
		// which throws 12153 or 12154 when that configuration is unreadable or blank.
		String cognitiveSearchServiceType = String.valueOf(CognitiveServiceType.SEARCH.ordinal());
		this.getMachineLearningRepository(cognitiveSearchServiceType).trainCognitiveSearchService(relevancyTrainingDatas);
	}

	@Action(name = "testChatbot", scope = Scope.PLATFORM_ONLY)
	public void testChatbot(@ActionParameter(name = "absoluteTrainingDataSetName") @NotBlank String absoluteTrainingDataSetName) {
		// Always goes to the WATSON repository; the data set name is passed through unchanged.
		getWatsonMachineLearningRepository().testChatbot(absoluteTrainingDataSetName);
	}

	/**
	 * Suggest categories to classify text {@link MachineLearningRepository#suggestCategories} The consumption will be measured for all the categories from
	 * the response
	 */
	@ServiceLicense(service = ServiceType.CLASSIFICATION)
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = CLASSIFY, serviceType = CLASSIFICATION)
	public List<ClassifiedClass> suggestCategories(String trainingDataSetName, String trainingDataSetGUID, String textToClassify) {

		// Exactly one of name and GUID must be non-blank; the check runs before any repository is
		// resolved, so invalid input never reaches configuration lookups.
		validate(trainingDataSetName, trainingDataSetGUID);
		// As with training, the classifier ordinal makes the provider come from system
		// configuration.
		String trainingDataSetType = String.valueOf(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.ordinal());

		// The credential check and the classification each resolve the repository separately; both
		// read the same configuration value.
		this.<MachineLearningRepository>getMachineLearningRepository(trainingDataSetType).validateClassificationCredentialsPresence();
		return this.<MachineLearningRepository>getMachineLearningRepository(trainingDataSetType).suggestCategories(trainingDataSetName, trainingDataSetGUID, textToClassify);

	}

	/**
	 * Enforces that exactly one identifier is given. ("a", null) passes, (null, " ") fails with
	 * 12141 since both are blank, and ("a", "g") fails with 12142 since both are set.
	 */
	private void validate(String absoluteTrainingDataSetName, String trainingDataSetGUID) {
		if (StringUtils.isBlank(absoluteTrainingDataSetName) && StringUtils.isBlank(trainingDataSetGUID)) {
			throw new RxFrameworkException(12141);
		}
		if (StringUtils.isNotBlank(absoluteTrainingDataSetName) && StringUtils.isNotBlank(trainingDataSetGUID)) {
			throw new RxFrameworkException(12142);
		}
	}

	/**
	 * Suggest category to classify text {@link MachineLearningRepository#suggestCategory} The consumption will be measured for all the categories from the
	 * response
	 */
	@ServiceLicense(service = ServiceType.CLASSIFICATION)
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = CLASSIFY, serviceType = CLASSIFICATION)
	@Action(name = "automaticCategorySuggestion")
	public String[] suggestCategory(@ActionParameter(name = "trainingDataSetName", persistenceConverter = TrainingDataSetDescriptorNameIdConverter.class) @NotBlank String trainingDataSetName,
			@ActionParameter(name = "textToClassify") @NotBlank String textToClassify) {

		// Unlike suggestCategories, no credential check or name/GUID validation runs here; the
		// action parameter arrives through TrainingDataSetDescriptorNameIdConverter before
		// reaching the repository.
		String trainingDataSetType = String.valueOf(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.ordinal());
		return this.<MachineLearningRepository>getMachineLearningRepository(trainingDataSetType).suggestCategory(trainingDataSetName, textToClassify);

	}

	/**
	 * performOnBoardActivity calls this with a null user name and the API key as the password, so
	 * a ping failure there aborts onboarding for that service.
	 */
	public void ping(String userName, String password, CognitiveServiceType serviceType) {
		// The ordinal round-trips through getMachineLearningRepository, so the given type alone
		// decides which provider repository is pinged.
		String cognitiveServiceType = String.valueOf(serviceType.ordinal());
		this.<MachineLearningRepository>getMachineLearningRepository(cognitiveServiceType).ping(userName, password, serviceType);
	}

	public String getTrainingDataSetDescriptorId(String trainingDataSetName) {
		// Name-to-id and id-to-name lookups for training data sets both go to the WATSON
		// repository.
		return getWatsonMachineLearningRepository().getTrainingDataSetDescriptorId(trainingDataSetName);
	}

	public String getTrainingDataSetName(String id) {
		return getWatsonMachineLearningRepository().getTrainingDataSetName(id);
	}

	@ServiceLicense(service = ServiceType.CHAT)
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = CHAT_BY_USER)
	@Override
	public CognitiveChatResponse message(ChatbotConfiguration chatbotConfiguration, String channel, CognitiveChatRequest chatRequest) {

		// Consumption is counted under CHAT_BY_USER without a serviceType attribute, unlike the
		// classification and tone methods.
		return getWatsonMachineLearningRepository().message(chatbotConfiguration, channel, chatRequest);

	}

	/**
	 * Watson CreateWorkspace method
	 */
	@ServiceLicense(service = ServiceType.CHAT)
	@Override
	public String createChatWorkspace(String workSpaceJSONString) {

		// Workspace creation and the other chat workspace calls below always use the WATSON
		// repository; none consult provider configuration.
		return getWatsonMachineLearningRepository().createChatWorkspace(workSpaceJSONString);

	}

	@ServiceLicense(service = ServiceType.CHAT)
	@Override
	public String createChatWorkspace(String workSpaceJSONString, Properties properties) {

		// Same as the one-argument form, with the properties passed on to the repository.
		return getWatsonMachineLearningRepository().createChatWorkspace(workSpaceJSONString, properties);

	}

	public String getChatWorkspace(String botUUID) {
		return getWatsonMachineLearningRepository().getChatWorkspace(botUUID);
	}

	public String getChatWorkspace(String botUUID, Properties properties) {
		return getWatsonMachineLearningRepository().getChatWorkspace(botUUID, properties);
	}

	@Deprecated
	public String getChatWorkspace(ChatbotApplicationConfiguration chatbotApplicationConfiguration) {
		// Takes only the workspace id from the application configuration and goes through the
		// one-argument getChatWorkspace.
		String chatBotUUID = chatbotApplicationConfiguration.getChatWorkspaceId();
		return getChatWorkspace(chatBotUUID);
	}

	@ServiceLicense(service = ServiceType.CHAT)
	public void updateChatWorkspace(ChatbotApplicationConfiguration chatbotApplicationConfiguration, String workSpaceJSONString) {

		// The whole application configuration goes to the repository together with the workspace
		// JSON.
		getWatsonMachineLearningRepository().updateChatWorkspace(chatbotApplicationConfiguration, workSpaceJSONString);

	}

	@ServiceLicense(service = ServiceType.CHAT)
	@Override
	public void updateChatWorkspaceInfo(ChatDefinition chatDefinition, Properties properties) {

		getWatsonMachineLearningRepository().updateChatWorkspaceInfo(chatDefinition, properties);

	}

	public void deleteChatWorkspace(ChatbotApplicationConfiguration chatbotApplicationConfiguration) {
		// Unlike the String overload below, this form carries no @ServiceLicense annotation.
		getWatsonMachineLearningRepository().deleteChatWorkspace(chatbotApplicationConfiguration);
	}

	// Natural Language Search API

	@ServiceLicense(service = ServiceType.SEARCH)
	@Override
	public String createDocument(String dataSetName, Map<String, String> documentMetadata, InputStream documentStream) {
		// Each document call first turns the name into a descriptor id; a descriptor service
		// ARException is rethrown as RxFrameworkException before the search repository is chosen.
		String dataSetId = getDataSetId(dataSetName);
		// The search repository is resolved from CognitiveServiceConfiguration on every call, so
		// provider changes apply without restart.
		return getCognitiveSearchRepositoryUsingConfiguration().createDocument(dataSetName, dataSetId, documentMetadata, documentStream);
	}

	@ServiceLicense(service = ServiceType.SEARCH)
	@Override
	public void updateDocument(String dataSetName, String documentId, Map<String, String> documentMetadata, InputStream documentStream) {
		// Needs both the data set id and the repository's own document id; the name is also passed
		// on.
		String dataSetId = getDataSetId(dataSetName);
		getCognitiveSearchRepositoryUsingConfiguration().updateDocument(dataSetName, dataSetId, documentId, documentMetadata, documentStream);
	}

	@ServiceLicense(service = ServiceType.SEARCH)
	@Override
	public void deleteDocument(String dataSetName, String documentId) {
		// Same lookup order as create and update: data set id first, then the configured search
		// repository.
		String dataSetId = getDataSetId(dataSetName);
		getCognitiveSearchRepositoryUsingConfiguration().deleteDocument(dataSetName, dataSetId, documentId);
	}

	@ServiceLicense(service = ServiceType.SEARCH)
	@Override
	public DataPage search(DataPageQueryParameters searchDataPageQueryParameters, String dataSetName, String naturalLanguageQuery) {
		// Resolves the single name to its descriptor id before building the id-to-name predicate.
		String dataSetId = getDataSetId(dataSetName);
		// A one-entry map from id to name; a data set named b:ds with id 42 becomes the JSON
		// {"42":"b:ds"}.
		Map<String, String> dataSetNamesByDataSetId = new HashMap<String, String>();
		dataSetNamesByDataSetId.put(dataSetId, dataSetName);
		// Writes into the caller's parameters object, replacing any existing predicate named
		// dataSetNamesByDataSetId.
		searchDataPageQueryParameters.getQueryPredicatesByName().put("dataSetNamesByDataSetId",
				new QueryPredicate("dataSetNamesByDataSetId", convertMapToJsonString(dataSetNamesByDataSetId)));
		return getCognitiveSearchRepositoryUsingConfiguration().search(searchDataPageQueryParameters, dataSetId, naturalLanguageQuery);
	}

	@ServiceLicense(service = ServiceType.SEARCH)
	@Override
	public DataPage search(DataPageQueryParameters searchDataPageQueryParameters, final List<String> dataSetNames, String naturalLanguageQuery) {
		// Ids keep the order and duplicates of dataSetNames, while the map collapses repeated
		// names into one entry.
		final List<String> dataSetIds = new ArrayList<>();
		final Map<String, String> dataSetNamesmap = new HashMap<>();
		// An empty list yields no ids and the predicate {} from the JSON conversion.
		for (final String dataSetName : dataSetNames) {
			dataSetIds.add(getDataSetId(dataSetName));
			// Looks up the descriptor again for the map entry; a lookup failure on either call
			// aborts the whole search.
			dataSetNamesmap.put(getDataSetId(dataSetName), dataSetName);
		}
		// As in the single-name search, this replaces any existing predicate of the same name on
		// the caller's parameters.
		searchDataPageQueryParameters.getQueryPredicatesByName().put("dataSetNamesByDataSetId",
				new QueryPredicate("dataSetNamesByDataSetId", convertMapToJsonString(dataSetNamesmap)));
		return getCognitiveSearchRepositoryUsingConfiguration().search(searchDataPageQueryParameters, dataSetIds, naturalLanguageQuery);
	}

	/**
	 * Serializes the id-to-name map with a fresh Jackson ObjectMapper per call.
	 */
	private String convertMapToJsonString(final Map<String, String> dataSetnamesByDataSetId) {
		final ObjectMapper mapper = new ObjectMapper();
		// Fallback value returned when serialization fails, so callers still get a JSON object
		// string.
		String json = "{ }";
		try {
			json = mapper.writeValueAsString(dataSetnamesByDataSetId);
		} catch (final JsonProcessingException e) {
			// The failure is only logged; the search continues with the fallback predicate.
			LOGGER.error("Error converting map to json String", e);
		}
		return json;
	}

	@Override
	public String getDocumentId(String dataSetName, String recordId) {
		// Resolves the descriptor id first; the repository needs both the name and the id to find
		// the document for the record.
		String datasetId = getDataSetId(dataSetName);
		return getCognitiveSearchRepositoryUsingConfiguration().getDocumentId(dataSetName, datasetId, recordId);
	}

	@Override
	public String getDataSetNameByGuid(String guid) {

		try {
			// The cast means this works only when the injected descriptor service is a
			// CognitiveDataSetDescriptorServiceImpl; getByGUID is reached only through that cast.
			CognitiveDataSetDescriptor cognitiveDataSetDescriptor = ((CognitiveDataSetDescriptorServiceImpl) cognitiveDataSetDescriptorService).getByGUID(guid);
			// Builds the qualified name as bundle id, colon, descriptor name; bundle b and name ds
			// give b:ds.
			return cognitiveDataSetDescriptor.getBundleId() + ":" + cognitiveDataSetDescriptor.getDataSetDescriptorName();
		} catch (ARException e) {
			// Wraps ARException so callers see only RxFrameworkException.
			throw new RxFrameworkException(e);
		}
	}

	private String getDataSetId(String dataSetName) {
		String datasetId;
		try {
			// Looks the name up in the current request context from ContextUtils.
			CognitiveDataSetDescriptor cognitiveDataSetDescriptor = cognitiveDataSetDescriptorService.getCognitiveDatasetDescriptorByName(ContextUtils.getContext(), dataSetName);
			datasetId = cognitiveDataSetDescriptor.getDataSetDescriptorId();
		} catch (ARException arException) {
			// Keeps the ARException as the cause so its message reaches the caller.
			throw new RxFrameworkException(arException);
		}
		return datasetId;
	}

	/**
	 * Looks up the data set name for the given data set id.
	 */
	private String getDataSetName(String id) {
		String dataSetName;
		try {
			// The reverse lookup of getDataSetId, also in the current request context.
			dataSetName = cognitiveDataSetDescriptorService.getDataSetNameById(ContextUtils.getContext(), id);
		} catch (ARException arException) {
			// Wrapped the same way as in getDataSetId.
			throw new RxFrameworkException(arException);
		}
		return dataSetName;
	}

	public List<String> getDocumentIds(String dataSetName, String recordDefinitionGuid) {
		String datasetId = getDataSetId(dataSetName);
		// The record definition GUID limits the ids returned to documents from that definition.
		return getCognitiveSearchRepositoryUsingConfiguration().getDocumentIds(datasetId, recordDefinitionGuid);
	}

	public Map<String, List<String>> getDocumentIdsByDataSetName(String recordDefinitionGuid) {

		// Get All Search Data set Ids
		List<String> searchDataSetIds = cognitiveDataSetDescriptorService.getAllSearchDataSetIds();
		// Keyed by data set name, so two ids that share a name leave only the last one's document
		// ids.
		Map<String, List<String>> datasetIdsByDataSetName = new HashMap<>();
		for (String id : searchDataSetIds) {

			// One descriptor lookup per id; any ARException stops the whole map.
			String dataSetName = getDataSetName(id);

			// Document ids come from the WATSON repository here, not from the configured search
			// repository used by getDocumentIds.
			datasetIdsByDataSetName.put(dataSetName, getWatsonMachineLearningRepository().getDocumentIds(id, recordDefinitionGuid));
		}
		return datasetIdsByDataSetName;
	}

	@Override
	public LicenseUsage getLicenseUsage(String operation, String subscriptionType, LicenseCountType countType, Date startDate, Date endDate) {
		// Exactly one of the three branches below assigns it.
		LicenseUsage licenseUsage = null;
		// "Classifier" in any case selects storage-based usage, queried with the operation
		// lowercased.
		if (CLASSIFIER.equalsIgnoreCase(operation)) {
			licenseUsage = licenseService.getLicenseUsageOfStorage(operation.toLowerCase(), DOMAIN, subscriptionType, countType, startDate, endDate);
		} else if (StringUtils.equalsAnyIgnoreCase(operation, SEARCH_DISK_USAGE, SEARCH_DOCUMENT_USAGE, CHAT_BY_USER)) {
			licenseUsage = licenseService.getLicenseUsage(operation, DOMAIN, subscriptionType, null, countType, startDate, endDate);
		} else {
			// Any other operation, such as classify or translate, is counted as API calls.
			licenseUsage = licenseService.getLicenseUsageOfApiCalls(operation, DOMAIN, subscriptionType, countType, startDate, endDate);
		}
		return licenseUsage;
	}

	@Action(scope = Scope.PLATFORM_ONLY)
	public void postCreateSearchDataSet(@ActionParameter(name = "searchDataSetDescriptor") @Valid @NotNull RecordInstance searchDataSetDescriptor) {
		// Data set lifecycle hooks all go to the configured search repository.
		getCognitiveSearchRepositoryUsingConfiguration().onPostCreateSearchDataSet(searchDataSetDescriptor);
	}

	@Action(scope = Scope.PLATFORM_ONLY)
	public void postUpdateSearchDataSet(@ActionParameter(name = "recordId") @Valid @NotNull String recordId,
			@ActionParameter(name = "searchDataSetName") @Valid @NotNull String searchDataSetName, @ActionParameter(name = "locale") @Valid @NotNull String locale,
			@ActionParameter(name = "bundleID") @Valid @NotNull String bundleID) {
		// Passes the record id, name, locale and bundle of the updated data set to the configured
		// search repository.
		getCognitiveSearchRepositoryUsingConfiguration().onPostUpdateSearchDataSet(recordId, searchDataSetName, locale, bundleID);
	}

	@Action(scope = Scope.PLATFORM_ONLY)
	public void postDeleteSearchDataSet(@ActionParameter(name = "searchDataSetName") @Valid @NotNull String searchDataSetName,
			@ActionParameter(name = "searchDataSetId") @Valid @NotNull String searchDataSetId, @ActionParameter(name = "searchDataSetType") @Valid @NotNull String searchDataSetType,
			@ActionParameter(name = "bundleID") @Valid @NotNull String bundleID) {
		// Passes the name, id, type and bundle of the deleted data set to the configured search
		// repository.
		getCognitiveSearchRepositoryUsingConfiguration().onPostDeleteSearchDataSet(searchDataSetName, searchDataSetId, searchDataSetType, bundleID);
	}

	@ServiceLicense(service = ServiceType.CHAT)
	@Override
	public String createChatWorkspace(ChatDefinition chatDefinition) {

		// Returns whatever id string the WATSON repository produces for the new workspace.
		return getWatsonMachineLearningRepository().createChatWorkspace(chatDefinition);

	}

	@ServiceLicense(service = ServiceType.CHAT)
	@Override
	public void updateChatWorkspace(ChatDefinition chatDefinition) {
		// Updates the workspace described by the chat definition through the WATSON repository.
		getWatsonMachineLearningRepository().updateChatWorkspace(chatDefinition);
	}

	@ServiceLicense(service = ServiceType.CHAT)
	@Override
	public void deleteChatWorkspace(String workspaceId) {
		// Deletes the workspace by id through the WATSON repository.
		getWatsonMachineLearningRepository().deleteChatWorkspace(workspaceId);
	}

	@Override
	public List<ChatImportServiceInfo> getImportStatus(String workspaceId, List<ChatImportServiceInfo> chatImportServiceInfos, Properties chatProperties) {
		// The current import infos are passed in and an updated list comes back from the
		// repository.
		return getWatsonMachineLearningRepository().getImportStatus(workspaceId, chatImportServiceInfos, chatProperties);
	}

	@Override
	public List<IntentDefinition> getIntents(String workspaceId) {
		// Intents, entities and variables are each read from the WATSON repository, with or
		// without properties.
		return getWatsonMachineLearningRepository().getIntents(workspaceId);
	}

	@Override
	public List<EntityDefinition> getEntities(String workspaceId) {
		return getWatsonMachineLearningRepository().getEntities(workspaceId);
	}

	@Override
	public List<CharacterChatVariableDefinition> getVariables(String workspaceId) {
		return getWatsonMachineLearningRepository().getVariables(workspaceId);
	}

	@Override
	public List<IntentDefinition> getIntents(String workspaceId, Properties properties) {
		return getWatsonMachineLearningRepository().getIntents(workspaceId, properties);
	}

	@Override
	public List<EntityDefinition> getEntities(String workspaceId, Properties properties) {
		return getWatsonMachineLearningRepository().getEntities(workspaceId, properties);
	}

	@Override
	public List<CharacterChatVariableDefinition> getVariables(String workspaceId, Properties properties) {
		return getWatsonMachineLearningRepository().getVariables(workspaceId, properties);
	}

	@ServiceLicense(service = ServiceType.CHAT)
	@Override
	public String importChatDefinition(String workspaceId, ChatDefinition chatDefinition, Properties properties) {
		// Returns the repository's result for importing the definition into the given workspace.
		return getWatsonMachineLearningRepository().importChatDefinition(workspaceId, chatDefinition, properties);
	}

	@Override
	public ChatDefinition getChatWorkspaceInfo(String chatWorkspaceId) {
		// Workspace info is read through the WATSON repository, with or without properties.
		return getWatsonMachineLearningRepository().getChatWorkspaceInfo(chatWorkspaceId);
	}

	@Override
	public ChatDefinition getChatWorkspaceInfo(String chatWorkspaceId, Properties properties) {
		return getWatsonMachineLearningRepository().getChatWorkspaceInfo(chatWorkspaceId, properties);
	}

	@Override
	public String getLocaleFromWorkspace(String chatBotUUID, Properties properties) {
		// Locale is read from the workspace through the WATSON repository.
		return getWatsonMachineLearningRepository().getLocaleFromWorkspace(chatBotUUID, properties);
	}

	Clock getClock() {
		// Returns a clock in the JVM's default time zone each time it is called.
		return Clock.systemDefaultZone();
	}

	/**
	 * Maps a stringified CognitiveServiceType ordinal to a repository.
	 * String.valueOf(SEARCH.ordinal()) parses back to SEARCH and selects the configured search
	 * repository; a non-numeric string throws NumberFormatException and an out-of-range number
	 * ArrayIndexOutOfBoundsException.
	 */
	private MachineLearningRepository getMachineLearningRepository(String cognitiveServiceType) {

		// Fetched first so that the blank-type case can return it at once.
		MachineLearningRepository machineLearningRepository = getWatsonMachineLearningRepository();
		// If cognitive service type is not defined, using watson platform by default
		if (cognitiveServiceType == null || cognitiveServiceType.isEmpty()) {
			return machineLearningRepository;
		}
		// Based on service type and configured provider, repository is selected[trainingdatasetName based on the trainingdatasettype
		// ordinal]

		int cognitiveServiceTypeOrdinal = Integer.parseInt(cognitiveServiceType);
		// Relies on the enum's declaration order matching the ordinals callers stored.
		CognitiveServiceType cognitiveServiceTypeRequested = CognitiveServiceType.values()[cognitiveServiceTypeOrdinal];
		switch (cognitiveServiceTypeRequested) {

		// Classification follows the classificationServiceProvider system configuration, falling
		// back to WATSON.
		case NATURAL_LANGUAGE_CLASSIFIER:
			machineLearningRepository = getClassificationServiceRepositoryUsingConfiguration();
			break;

		// Chat has no configurable provider here and always uses WATSON.
		case CHAT:
			machineLearningRepository = getWatsonMachineLearningRepository();
			break;

		// Search has no WATSON fallback; a blank provider throws 12154.
		case SEARCH:
			machineLearningRepository = getCognitiveSearchRepositoryUsingConfiguration();
			break;

		// Tone analysis uses its own repository map, chosen by the toneAnalysisServiceProvider
		// system configuration.
		case TONE_ANALYZER:
			machineLearningRepository = getToneAnalysisRepositoryUsingConfiguraion();
			break;

		// Any other service type also uses the WATSON repository.
		default:
			machineLearningRepository = getWatsonMachineLearningRepository();
			break;
		}

		return machineLearningRepository;
	}

	private MachineLearningRepository getWatsonMachineLearningRepository() {
		// The key is MachineLearningProvider.WATSON.toString(), the same key used for the
		// fallbacks elsewhere.
		return this.machineLearningRepositoryByName.get(MachineLearningProvider.WATSON.toString());
	}

	private MachineLearningRepository getClassificationServiceRepositoryUsingConfiguration() {
		// Reads the provider name from system configuration on every call, so no restart is needed
		// after a change.
		String classificationProviderConfiguration = getServiceProviderConfiguration("classificationServiceProvider");
		MachineLearningRepository machineLearningRepository = null;
		if (classificationProviderConfiguration != null && !classificationProviderConfiguration.isEmpty()) {
			// A configured name with no entry in the map yields null.
			machineLearningRepository = this.machineLearningRepositoryByName.get(classificationProviderConfiguration);
		} else {
			machineLearningRepository = this.machineLearningRepositoryByName.get(MachineLearningProvider.WATSON.toString());
		}
		return machineLearningRepository;
	}

	/**
	 * Looks up the named system configuration and returns its value as a string, or null when none
	 * exists; the parameter is reused to hold the result.
	 */
	private String getServiceProviderConfiguration(String configurationValue) {
		SystemConfiguration systemConfiguration = systemConfigurationService.getConfiguration(configurationValue);
		configurationValue = systemConfiguration != null ? systemConfiguration.getValue().toString() : null;
		return configurationValue;
	}

	private MachineLearningRepository getToneAnalysisRepositoryUsingConfiguraion() {
		// Same lookup as for classification but against the tone map and the
		// toneAnalysisServiceProvider key.
		String toneAnalysisProviderConfiguration = getServiceProviderConfiguration("toneAnalysisServiceProvider");
		if (toneAnalysisProviderConfiguration != null && !toneAnalysisProviderConfiguration.isEmpty()) {
			// A configured name missing from the tone map yields null.
			return this.toneAnalysisRepositoryByName.get(toneAnalysisProviderConfiguration);
		} else {
			return this.toneAnalysisRepositoryByName.get(MachineLearningProvider.WATSON.toString());
		}

	}

	public void globalRetrainCognitiveService() {
		// Global retraining always goes through the WATSON repository.
		getWatsonMachineLearningRepository().globalRetrainCognitiveService();

	}

	private MachineLearningRepository getCognitiveSearchRepositoryUsingConfiguration() {
		/* Configuration will be the source to get the search provider name */
        CognitiveServiceConfiguration cognitiveServiceConfiguration =null;
        try{
            // Read on every call, so the search provider can change at runtime.
            cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
        } catch (ARException exception){
            String errorString = exception.getMessage();
            // Only the exception message is kept, under error 12153.
            throw new RxFrameworkException(12153, errorString);
        }
        String cognitiveSearchServiceProvider =cognitiveServiceConfiguration.getCognitiveSearchServiceProvider();

		// Blank covers null, empty and whitespace; unlike classification and tone there is no
		// fallback provider.
		if(StringUtils.isBlank(cognitiveSearchServiceProvider))
        {
            throw new RxFrameworkException(12154);
        }

		// A configured name with no entry in the search map yields null.
		return this.cognitiveSearchRepositoryByName.get(cognitiveSearchServiceProvider);
	}

	public boolean checkCognitiveServiceProviderSetup(CognitiveServiceType serviceType) {
		// The service type chooses the repository through getMachineLearningRepository, so the
		// check runs against the configured provider.
		String trainingDataSetType = String.valueOf(serviceType.ordinal());
		return getMachineLearningRepository(trainingDataSetType).checkCognitiveServiceProviderSetup();
	}

	@Override
	public boolean checkCognitiveRegion(CognitiveServiceType serviceType, String region) {
		String trainingDataSetType = String.valueOf(serviceType.ordinal());
		// Region validity is checked by the repository that the service type and configuration
		// select.
		return getMachineLearningRepository(trainingDataSetType).checkCognitiveRegion(region);
	}

	private SummarizationRepository getSummarizationRepositoryByProviderName(String provider) {
		// Returns null when no repository is registered under that name.
		return this.summarizationRepositoryByName.get(provider);
	}

	private SummarizationRepository getNativeSummarizationRepository() {
		// Every summarization method below uses this NATIVE repository; none consult
		// configuration.
		return this.getSummarizationRepositoryByProviderName(SummarizationProvider.NATIVE.toString());
	}

	/**
	 * Pings summarization service link:<a href="CognitiveService#pingSummarizationService"> {@link CognitiveService#pingSummarizationService}</a>
	 */
	@ServiceLicense(service = ServiceType.SUMMARIZATION)
	public void pingSummarizationService(String endPoint, String userName, String password) {
		// Endpoint and credentials are given by the caller, not read from configuration.
		this.getNativeSummarizationRepository().pingSummarizationService(endPoint, userName, password);
	}

	/**
	 * Summarizes texts with the native summarization repository. The consumption is measured under the Summarization service type.
	 */
	@ServiceLicense(service = ServiceType.SUMMARIZATION)
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = CLASSIFY, serviceType = SUMMARIZATION)
	@Override
	public List<String> summarizeText(List<String> dataToSummarize, String dataSource, int summarizationPercentage) {
		// The percentage is passed through unchanged to the native repository.
		return this.getNativeSummarizationRepository().summarizeText(dataToSummarize, dataSource, summarizationPercentage);
	}

	/**
	 * Summarizes a field of a record instance into another field. The consumption is measured under the Summarization service type.
	 */
	@ServiceLicense(service = ServiceType.SUMMARIZATION)
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = CLASSIFY, serviceType = SUMMARIZATION)
	public void summarizeFromRecInst(String recordDefinitionName, String recordID, int textInputFieldId, int summaryOutputFieldId, String dataSource, int summarizationPercentage) {
		// The repository reads the input field of the record and writes the summary into the
		// output field.
		this.getNativeSummarizationRepository().summarizeFromRecInst(recordDefinitionName, recordID, textInputFieldId, summaryOutputFieldId, dataSource, summarizationPercentage);
	}

	/**
	 * link:<a href="CognitiveService#summarizeText"> {@link CognitiveService#summarizeFromRecInst}</a>
	 */
	@Action(name = "summarizeText", scope = Scope.PUBLIC, manager = RecordActionManager.class)
	public void summarizeFromRecInstAction(@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) @NotBlank String recordDefinitionName,
			@ActionParameter(name = "recordID") @NotBlank String recordID, @ActionParameter(name = "dataSource") @NotBlank String dataSource,
			@ActionParameter(name = "textInputField") int textInputFieldId, @ActionParameter(name = "summaryOutputField") int summaryOutputFieldId,
			@ActionParameter(name = "summarizationPercentage") int summarizationPercentage) {
		// The action takes dataSource before the field ids and reorders the arguments for
		// summarizeFromRecInst.
		this.summarizeFromRecInst(recordDefinitionName, recordID, textInputFieldId, summaryOutputFieldId, dataSource, summarizationPercentage);
	}

	/**
	 * Get entity value
	 * 
	 */
	@Override
	public String getEntityValue(List<?> entities, String entityName) {
		// Entity extraction always uses the WATSON repository.
		return getWatsonMachineLearningRepository().getEntityValue(entities, entityName);
	}

	/**
	 * Analyze text with tone analyzer
	 */

	@ServiceLicense(service = ServiceType.TONE_ANALYZER)
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = CLASSIFY, serviceType = TONE_ANALYZER)
	@Override
	public TextToneAnalysis analyzeTextTone(String text, String language, boolean containsHtml, boolean sentenceLevelAnalysis, Double toneScoreThreshold) {

		// The tone ordinal sends this to the repository from toneAnalysisServiceProvider, or
		// WATSON.
		String cognitiveServiceType = String.valueOf(CognitiveServiceType.TONE_ANALYZER.ordinal());
		return this.<MachineLearningRepository>getMachineLearningRepository(cognitiveServiceType).analyzeTextTone(text, language, containsHtml, sentenceLevelAnalysis, toneScoreThreshold);

	}

	/**
	 * Translate texts using translation service
	 */

	@ServiceLicense(service = ServiceType.TRANSLATION)
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = TRANSLATE)
	public void translate(Map<String, String> translatable, List<String> translateValueForKeys, String sourceLang, String targetLang) {

		// Start time is taken before the repository is chosen, so the logged time includes that
		// lookup.
		long startTime = Instant.now().toEpochMilli();
		// Entries of translatable for the keys listed are translated by the configured repository.
		this.translationRepositoryFactory.getTranslationRepositoryUsingConfiguration().translate(translatable, translateValueForKeys, sourceLang, targetLang);
		// The end time and formatting run only when info logging is on.
		if (LOGGER.isInfoEnabled()) {
			long endTime = Instant.now().toEpochMilli();
			// The pattern has seconds and milliseconds only; a call of 1234 ms logs 01sec 234ms.
			LOGGER.info("Translation time taken {}", DurationFormatUtils.formatPeriod(startTime, endTime, "ss'sec' SSS'ms'"));
		}

	}

	/**
	 * Translate a list of fields with translation service
	 *
	 * @param translatables list of model objects
	 */

	@ServiceLicense(service = ServiceType.TRANSLATION)
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = TRANSLATE)
	@Override
	public void translateObject(List<?> translatables, String sourceLang, String targetLang) {
		// Timed and logged the same way as the map-based translate.
		long startTime = Instant.now().toEpochMilli();
		// The list of model objects is handed to the configured repository with the source and
		// target languages.
		this.translationRepositoryFactory.getTranslationRepositoryUsingConfiguration().translateObject(translatables, sourceLang, targetLang);
		if (LOGGER.isInfoEnabled()) {
			long endTime = Instant.now().toEpochMilli();
			LOGGER.info("Translation time taken {}", DurationFormatUtils.formatPeriod(startTime, endTime, "ss'sec' SSS'ms'"));
		}
	}

	/**
	 * Translate a list of strings with translation service
	 * 
	 * @param texts the list of strings to be translation
	 * @param sourceLang the source lang code
	 * @param targetLang the target lang code
	 */
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = TRANSLATE)
	@Override
	public List<TranslationResult> translate(List<String> texts, String sourceLang, String targetLang) {
		long startTime = Instant.now().toEpochMilli();
		// Logged without a level check, so the string is built on every call; the length counts
		// brackets and separators, so ["ab", "c"] logs 7.
		LOGGER.info("Translation Text Size {} Chars", texts.toString().length());
		// The single target language is wrapped in a one-element array, matching the repository's
		// multi-target signature.
		LinkedList<TranslationResult> translationResultList = translationRepositoryFactory.getTranslationRepositoryUsingConfiguration().translate(texts, sourceLang,
				new String[] { targetLang });
		if (LOGGER.isInfoEnabled()) {
			long endTime = Instant.now().toEpochMilli();
			LOGGER.info("Translation time taken {}", DurationFormatUtils.formatPeriod(startTime, endTime, "ss'sec' SSS'ms'"));
		}
		// Returns the repository's LinkedList directly.
		return translationResultList;
	}

	/**
	 * Pings translation service link:<a href="CognitiveService#pingTranslationService"> {@link CognitiveService#pingTranslationService}</a>
	 */
	@ServiceLicense(service = ServiceType.TRANSLATION)
	public void pingTranslationService(String credential) {
		try {
			// Any other failure, or 6558 with a non-blank credential, propagates to the caller.
			translationRepositoryFactory.getTranslationRepositoryUsingConfiguration().ping(credential);
		} catch (RxFrameworkException e) {
			// Error 6558 is tolerated when no credential is given
			if (StringUtils.isBlank(credential) && e.getFirstMessageNum() == 6558)
				return;
			else
				throw e;
		}
	}

	/**
	 * Analyze text with tone analyzer
	 */

	@ServiceLicense(service = ServiceType.TONE_ANALYZER)
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = CLASSIFY, serviceType = TONE_ANALYZER)
	public UtterancesToneAnalysis analyzeCustomerEngagementTone(List<UtteranceData> utterances, String language, Double toneScoreThreshold) {

		// Same repository choice as analyzeTextTone.
		String cognitiveServiceType = String.valueOf(CognitiveServiceType.TONE_ANALYZER.ordinal());
		return this.<MachineLearningRepository>getMachineLearningRepository(cognitiveServiceType).analyzeCustomerEngagementTone(utterances, language, toneScoreThreshold);

	}

	@Action(name = "analyzeUserEngagementTone", scope = Scope.PUBLIC)
	public Tone analyzeUserEngagementToneAction(@ActionParameter(name = "utteranceText") @NotBlank String utteranceText, @ActionParameter(name = "user") String user,
			@ActionParameter(name = "language") String language, @ActionParameter(name = "toneScoreThreshold") String toneScoreThreshold) {
		// Null when no threshold is given, passed on as null to the tone call.
		Double scoreThreshold = null;
		if (StringUtils.isNotBlank(toneScoreThreshold))
			try {
				// "0.5" becomes 0.5; "abc" throws NumberFormatException, which becomes error 874.
				scoreThreshold = Double.parseDouble(toneScoreThreshold);
			} catch (NumberFormatException e) {
				throw new RxFrameworkException(874, "tone score threshold");
			}
		UtteranceData utteranceData = new UtteranceData();
		utteranceData.setText(utteranceText);
		utteranceData.setUser(user);
		// Wraps the single utterance in a one-element list so the multi-utterance analysis can be
		// reused.
		UtterancesToneAnalysis utterancesToneAnalysis = analyzeCustomerEngagementTone(Collections.<UtteranceData>singletonList(utteranceData), language, scoreThreshold);
		List<Tone> tones = utterancesToneAnalysis.getUtterancesTone();
		// Returns the first tone, or an empty Tone when the analysis has none, so the action never
		// returns null from an empty result.
		Tone tone = CollectionUtils.isNotEmpty(tones) ? tones.get(0) : new Tone();
		return tone;
	}

	@Override
	public DataPage getChatbotLogs(String chatWorkspaceId, Properties chatProperties, DataPageQueryParameters searchDataPageQueryParameters) {
		// The CHAT ordinal always resolves to the WATSON repository in
		// getMachineLearningRepository.
		String cognitiveSearchServiceType = String.valueOf(CognitiveServiceType.CHAT.ordinal());
		return this.getMachineLearningRepository(cognitiveSearchServiceType).getChatbotLogs(chatWorkspaceId, chatProperties, searchDataPageQueryParameters);
	}

	@Override
	public CognitiveServiceRegionName getChatbotWorkspaceRegion(CognitiveServiceType serviceType) {
		// Region lookup always goes through the WATSON repository.
		return getWatsonMachineLearningRepository().getChatbotWorkspaceRegion(serviceType);
	}

	public void onBoardServiceProvider(String ownCognitiveProvidersConfiguration) {
		// Expects JSON mapping provider names to flat maps of property names and values.
		Map<String, Map<String, String>> cognitiveProvidersMap = ObjectUtils.deserializeJsonString(ownCognitiveProvidersConfiguration, Map.class);
		for (String providerName : cognitiveProvidersMap.keySet()) {
			try {
				// valueOf throws IllegalArgumentException for a name that matches no enum
				// constant; the catch below turns it into 12140.
				MachineLearningProvider machineLearningProvider = MachineLearningProvider.valueOf(providerName);
				Map<String, String> credentialProvidersDetails = cognitiveProvidersMap.get(providerName);

				// WATSON and any other constant share one branch.
				switch (machineLearningProvider) {
				case WATSON:
				default:
					// Extract service details for watson
					Map<CognitiveServiceType, String> watsonProviderRegionDetails = getWatsonRegionDetails(credentialProvidersDetails);
					Map<CognitiveServiceType, String> watsonProviderCredentialDetails = getWatsonCredentialDetails(credentialProvidersDetails);
					// Services are processed in the order classifier, chat, tone; the first
					// failure stops the rest, and services already done keep their new settings.
					performOnBoardActivity(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER, watsonProviderRegionDetails, watsonProviderCredentialDetails, true);
					// false means the chat credential is pinged but not stored.
					performOnBoardActivity(CognitiveServiceType.CHAT, watsonProviderRegionDetails, watsonProviderCredentialDetails, false);
					performOnBoardActivity(CognitiveServiceType.TONE_ANALYZER, watsonProviderRegionDetails, watsonProviderCredentialDetails, true);
					break;

				}
			} catch (Exception e) {
				// The check covers the whole try, so an IllegalArgumentException from onboarding a
				// service is also reported as 12140.
				if (e instanceof IllegalArgumentException) {
					LOGGER.error("Unsupported provider " + providerName);
					throw new RxFrameworkException(12140, "Unsupported provider " + providerName + " supported provider is " + MachineLearningProvider.WATSON);
				}
				// Other exceptions, including the RxFrameworkException from
				// performOnBoardActivity, pass through unchanged.
				throw e;
			}
		}

	}

    private void performOnBoardActivity(CognitiveServiceType serviceType, Map<CognitiveServiceType, String> watsonProviderRegionDetails,
                                        Map<CognitiveServiceType, String> watsonProviderCredentialDetails, boolean updateServiceCredentials) {

        //Credentials are only stored after a successful ping, and only when updateServiceCredentials is set

        String previousCognitiveServiceRegion = null;
        try {

            //If region information is available, remember the previous region and update the tenant configuration
            if (watsonProviderRegionDetails.get(serviceType) != null) {

            	// Read before overwriting so the catch can restore it; null when there was none or
            	// the configuration could not be read, in which case nothing is restored.
            	previousCognitiveServiceRegion = getTenantRegionForService(serviceType);
                //Update region configuration
                updateTenantConfiguration(SharedServerConfigKey.CognitiveServiceRegionTenantConfiguration.toString(), serviceType, watsonProviderRegionDetails.get(serviceType));
            }

            //Validate credentials
            if(watsonProviderCredentialDetails.get(serviceType)!=null) {
                // Pings with a null user name and the API key as password; a failure skips the
                // credential write and enters the catch.
                ping(null, watsonProviderCredentialDetails.get(serviceType), serviceType);

                //ping successful so go ahead and update credentials if this service type credential should be updated
                if( updateServiceCredentials)
                    updateTenantConfiguration(SharedServerConfigKey.CognitiveServiceCredential.toString(), serviceType, watsonProviderCredentialDetails.get(serviceType));
            }

		} catch (Exception e) {

            // Restores only when a region was read, which also means the new region had been
            // written.
            if (previousCognitiveServiceRegion != null)
            {
            		// Done through the method annotated for a new transaction, so the restore is
            		// separate from the transaction of the failed work.
            		updateTenantConfigurationInNewTransaction(SharedServerConfigKey.CognitiveServiceRegionTenantConfiguration.toString(), serviceType, previousCognitiveServiceRegion);
            }

            // Keeps the original message for logging; the exceptions thrown below carry only the
            // service name.
            String errorMessage = e.getMessage();
            // Becomes the argument of errors 12123 and 12156.
            String serviceName = new StringBuilder().append( " Service Type ").append(serviceType.getName()).toString();
            // With debug on, the stack trace is logged; otherwise only the message at error level.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Call to external cognitive service failed for service " + serviceType.getName(), e);
            } else {
                LOGGER.error("Call to external cognitive service failed for Service  : " + serviceType.getName() + " " + errorMessage);
            }

            // Errors from the cloud SDK become 12123.
            if (e instanceof ServiceResponseException) {
                final ServiceResponseException serviceResponseException = (ServiceResponseException) e;
                errorMessage = String.format("status %d, error %s", serviceResponseException.getStatusCode(), errorMessage);
                throw new RxFrameworkException(12123, serviceName);
            }else if(e instanceof RxFrameworkException){
                RxFrameworkException rxFrameworkException = (RxFrameworkException)e;
                // A 14065 error is passed on as is; any other RxFrameworkException becomes 12156.
                if(14065 == rxFrameworkException.getFirstMessageNum()) {
                    throw rxFrameworkException;
                }
            }

            // Reached for every failure not thrown above.
            throw new RxFrameworkException(12156, serviceName);
        }

    }

	private String getTenantRegionForService(CognitiveServiceType cognitiveServiceType) {

		String cognitiveServiceRegionsForTenant = null;
		try {
			// Reads the whole tenant CognitiveServiceConfiguration and picks the WATSON region for
			// the given service.
			CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
			if (cognitiveServiceConfiguration != null)
			{
				cognitiveServiceRegionsForTenant = cognitiveServiceConfiguration.getCognitiveServiceRegionName(MachineLearningProvider.WATSON, cognitiveServiceType);
			}

		} catch (ARException exception) {
			// Read failure is logged at debug level and treated as no previous region.
			LOGGER.debug("getTenantRegionForService: Exception getting Cognitive service configuration", exception);
		}

		return cognitiveServiceRegionsForTenant;

	}

	/* Updates tenant configuration in a separate new transaction, used for restoring old values */

	@RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, propagation = Propagation.REQUIRES_NEW)
	private void updateTenantConfigurationInNewTransaction(String sharedServerConfigKey, CognitiveServiceType cognitiveServiceType, String cognitiveConfigurationDetails){

		// The same write as updateTenantConfiguration, under the new-transaction annotation.
		updateTenantConfiguration(sharedServerConfigKey, cognitiveServiceType, cognitiveConfigurationDetails);

	}

	private void updateTenantConfiguration(String sharedServerConfigKey, CognitiveServiceType cognitiveServiceType, String cognitiveConfigurationDetails) {

		// A null value leaves the configuration unchanged
		if (cognitiveConfigurationDetails != null) {
			// Empty strings pass this check and are written.
			setConfiguration(sharedServerConfigKey, cognitiveServiceType, cognitiveConfigurationDetails);
		}
	}

	private void setConfiguration(String sharedServerConfigKey, CognitiveServiceType cognitiveServiceType, String cognitiveConfigurationDetails) {
		// Fresh object each call, named by the shared server config key.
		SystemConfiguration tenantConfiguration = new SystemConfiguration();
		tenantConfiguration.setName(sharedServerConfigKey);

		Map<String, Map<String, String>> tenantconfigurationDetails = new HashMap<>();
		Map<String, String> configurationDetails = new HashMap<>();

		// A credential key stores the value under prefix + APIKey; any other key, such as the
		// region key, stores it under the bare prefix.
		if (SharedServerConfigKey.CognitiveServiceCredential.toString().equals(sharedServerConfigKey)) {
			configurationDetails.put(cognitiveServiceType.getPropertyPrefix() + APIKEY_PROP_SUFFIX, cognitiveConfigurationDetails);
		} else {
			configurationDetails.put(cognitiveServiceType.getPropertyPrefix(), cognitiveConfigurationDetails);
		}
		// Nested under MachineLearningProvider.WATSON.toString(), giving JSON of the form
		// {"<provider>":{"<property>":"<value>"}} with this one service's entry.
		tenantconfigurationDetails.put(MachineLearningProvider.WATSON.toString(), configurationDetails);
		String configurationInJsonString = ObjectUtils.serializeJsonString(tenantconfigurationDetails);
		tenantConfiguration.setValue(configurationInJsonString);
		// Stored under the same key used as the object's name.
		systemConfigurationService.setConfiguration(sharedServerConfigKey, tenantConfiguration);

	}

	/*
	 * Wrapper convenience method to extract credentials for each watson service
	 *
	 * @param mlPropertiesMap map of onboarded service details
	 *
	 * @returns service credential
	 */
    private Map<CognitiveServiceType, String> getWatsonCredentialDetails(Map<String, String> mlPropertiesMap) {
        // Reads prefix + APIKey for the classifier, chat and tone services; blank values are
        // skipped so they never reach ping or storage.
        Map<CognitiveServiceType, String> credentialDetails = new HashMap<>();
        // Each lookup builds the key twice, once for the check and once for the value.
        if (!StringUtils.isBlank(mlPropertiesMap.get(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.getPropertyPrefix() + APIKEY_PROP_SUFFIX))) {
            credentialDetails.put(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER, mlPropertiesMap.get(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.getPropertyPrefix() + APIKEY_PROP_SUFFIX));
        }
        if (!StringUtils.isBlank(mlPropertiesMap.get(CognitiveServiceType.CHAT.getPropertyPrefix() + APIKEY_PROP_SUFFIX))) {
            credentialDetails.put(CognitiveServiceType.CHAT, mlPropertiesMap.get(CognitiveServiceType.CHAT.getPropertyPrefix() + APIKEY_PROP_SUFFIX));
        }
        if (!StringUtils.isBlank(mlPropertiesMap.get(CognitiveServiceType.TONE_ANALYZER.getPropertyPrefix() + APIKEY_PROP_SUFFIX))) {
            credentialDetails.put(CognitiveServiceType.TONE_ANALYZER, mlPropertiesMap.get(CognitiveServiceType.TONE_ANALYZER.getPropertyPrefix() + APIKEY_PROP_SUFFIX));
        }

        // Holds at most three entries, one per supported service.
        return credentialDetails;
    }


	/*
	 * Wrapper convenience method to extract region for each watson service
	 *
	 * @param mlPropertiesMap map of onboarded service details
	 *
	 * @returns service region
	 */

	private Map<CognitiveServiceType, String> getWatsonRegionDetails(Map<String, String> mlPropertiesMap) {
		// Same shape as the credential extraction, using prefix + Region keys.
		Map<CognitiveServiceType, String> regionDetails = new HashMap<>();
		if (!StringUtils.isBlank(mlPropertiesMap.get(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.getPropertyPrefix() + REGION_PROP_SUFFIX))) {
			regionDetails.put(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER, mlPropertiesMap.get(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.getPropertyPrefix() + REGION_PROP_SUFFIX));
		}
		if (!StringUtils.isBlank(mlPropertiesMap.get(CognitiveServiceType.CHAT.getPropertyPrefix() + REGION_PROP_SUFFIX))) {
			regionDetails.put(CognitiveServiceType.CHAT, mlPropertiesMap.get(CognitiveServiceType.CHAT.getPropertyPrefix() + REGION_PROP_SUFFIX));
		}
		if (!StringUtils.isBlank(mlPropertiesMap.get(CognitiveServiceType.TONE_ANALYZER.getPropertyPrefix() + REGION_PROP_SUFFIX))) {
			regionDetails.put(CognitiveServiceType.TONE_ANALYZER, mlPropertiesMap.get(CognitiveServiceType.TONE_ANALYZER.getPropertyPrefix() + REGION_PROP_SUFFIX));
		}

		// Services without a region are absent, so performOnBoardActivity neither reads nor
		// overwrites their region.
		return regionDetails;

	}

	@Override
	public String[] getStartAndEndTagsToSkipTranslation() {
		// The tags come from whichever translation repository is configured at the time of the
		// call.
		return this.translationRepositoryFactory.getTranslationRepositoryUsingConfiguration().getStartAndEndTagsToSkipTranslation();
	}

	@Override
	public void createDiscoveryProject(String projectType) {
		// Discovery project and environment calls always use the WATSON repository.
		this.getWatsonMachineLearningRepository().createDiscoveryProject(projectType);
	}

	@Override
	public DataPage getCollectionDetailsPage(DataPageQueryParameters dataPageQueryParameters) {
		// Collection details are paged through the WATSON repository.
		return this.getWatsonMachineLearningRepository().getCollectionDetailsPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getProjectDetailsPage(DataPageQueryParameters dataPageQueryParameters) {
		// Project details are paged through the WATSON repository.
		return this.getWatsonMachineLearningRepository().getProjectDetailsPage(dataPageQueryParameters);
	}

	public String createDiscoveryEnvironment(String size) {
		// Passes true and the size to createDiscoveryEnvironmentIfNotExist, so an existing
		// environment is reused rather than created again.
		return this.getWatsonMachineLearningRepository().createDiscoveryEnvironmentIfNotExist(true, size);
	}

}
