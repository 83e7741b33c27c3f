/*
 * Trains, evaluates and queries text classifiers and chat workspaces for cognitive service data
 * sets, which are stored as descriptor entries. Training reads a descriptor and builds a CSV,
 * either from its attachment or from paged record queries. It can split that CSV into training and
 * testing files, calls the subclass's createClassifier, and marks the descriptor TRAINING.
 * checkTrainingStatus later promotes the new classifier ID. Evaluation classifies each test row,
 * then stores per-category and weighted metrics, a results CSV and the rewritten test CSV on a
 * test results entry. Failure states are saved through persistEntryInNewTxn in a separate
 * transaction, and temp files are deleted in finally blocks.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassificationLanguages;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.search.domain.RelevancyTrainingData;
import com.zaldetra.arsys.server.domain.cognitive.ClassifierDetail;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetIntentMappingService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplateService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.cognitive.AutomaticTrainingRuleManager;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.EvaluationStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.FileDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.InnovationSuiteDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingDataMapper;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadConstants;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import java.io.Closeable;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassifiedClass;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.server.domain.cognitive.CategoryNode;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.annotation.ConsumptionMeasuredMethod;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.cognitive.CategoryInfo;
import java.util.SortedMap;
import java.util.TreeMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;
import com.zaldetra.arsys.rx.services.cognitive.domain.Translation;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import java.math.BigDecimal;
import com.zaldetra.arsys.rx.services.cognitive.domain.CategorizationTrainingDataMapper;
import com.zaldetra.arsys.server.domain.configuration.data.MachineLearningProviderCredential;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.Locale;
import org.springframework.beans.BeanUtils;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import java.nio.charset.Charset;
import com.zaldetra.arsys.domain.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplateType;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveSearchDataSetType;
import com.zaldetra.arsys.rx.services.cognitive.domain.TextToneAnalysis;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtteranceData;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtterancesToneAnalysis;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.ibm.watson.assistant.v1.model.RuntimeIntent;
import java.util.Properties;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Concrete subclasses supply every provider call through the abstract methods near the end:
 * classifier create, delete and status, classification, and credential and region updates. This
 * class keeps the descriptor and test results bookkeeping, CSV preparation and metric computation.
 * It also listens for CognitiveServiceConfiguration changes and forwards credential, endpoint and
 * region changes to those hooks.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractMachineLearningRepository extends ArRepository
		implements MachineLearningRepository, ConfigurationChangeListener {
	protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AbstractMachineLearningRepository.class);
	
	/**
	 * Form names of the data set descriptor and test results records; the queries below pass the
	 * same names as literal strings, so a rename has to change both places.
	 */
	protected static final String COGNITIVE_SERVICE_DATA_DESCRIPTOR_RECORD_DEFINITION_NAME = "Cognitive Service Data Set Descriptor";
	protected static final String COGNITIVE_SERVICE_TEST_RESULTS_RECORD_DEFINITION_NAME = "Cognitive Service Test Results";

	protected static final String COGNITIVE_DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive";
	protected static final String COGNITIVE_CLASSIFY = "classify";
	/**
	 * The split and validation checks treat a negative record limit as no limit, and text is only
	 * truncated for a positive length; subclasses set real limits by overriding the getters near
	 * the abstract methods, which return -1 here.
	 */
	private static final int MAX_LENGTH_FOR_TRAINING_TEXT_ALLOWED = -1;
	private static final int MAX_NUM_OF_TRAINING_RECORDS_PER_FILE = -1;
	private static final int MAX_NUM_OF_TESTING_RECORDS_PER_FILE = -1;
	protected static final char CSV_COLUMN_SEPARATOR = ',';
	/**
	 * Minimum number of data rows a CSV must keep; validateFileForMinimumNumberOfRecords applies
	 * the same value, 5, both before and after the testing share is taken out.
	 */
	protected static final long MIN_CSV_ROWS_LIMIT = 5;
	private static final char CATEGORY_FIELDS_SEPARATOR = '|';
	private static final String DATA_SOURCE_JSON_IS_SCHEDULE_ENABLED_PROP = "isScheduleEnabled";
	private static final String DATA_SOURCE_JSON_TIME_CRITERIA_PROP = "timeCriteria";

	protected static final String TESTING_DATA_CSV_FILENAME_PREFIX = "test";
	protected static final String TRAINING_DATA_CSV_FILENAME_PREFIX = "train";
	protected static final String CLASSIFICATION_RESULTS_CSV_FILENAME_PREFIX = "results";
	protected static final String CSV_FILE_EXTENSION = ".csv";
	/**
	 * Written at the start of every CSV this class generates, through a UTF-8 writer; each reader
	 * here passes the first cell of the first row through removeUTF8BOMChar, so the marker is
	 * stripped again before the text is used as an example or category.
	 */
	protected static final String UTF8_BOM = new String(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, StandardCharsets.UTF_8);
	public static final String UTF8_BOM_CHAR = "\ufeff";
	protected static final String TEST_CSV_HEADER_CATEGORY_COLUMN = "Category";
	protected static final String TEST_CSV_HEADER_TEXT_COLUMN = "Text";
	private static final String TEST_CSV_HEADER_PREDICTED_CATEGORY_COLUMN = "Predicted Category";
	private static final String TEST_CSV_HEADER_MATCH_COLUMN = "Match";
	protected static final String COGNITIVE_MAX_TEST_RECORDS_SERVER_INFO_KEY = "cognitiveMaxTestRecords";
	/**
	 * Key under which computeMatrices stores the weighted totals; performEvaluationUsingTestData
	 * removes it from the map again so generateResultsCSV writes it once, as the first data row,
	 * and not again in the per-category loop.
	 */
	protected static final String COGNITIVE_TOTAL_MATRICES_CATEGORY_NAME = "1-Total Metrics";
	private static final String RESULTS_CSV_HEADER_OUTPUT_COLUMN = "Output";
	private static final String RESULTS_CSV_HEADER_ACCURACY_COLUMN = "Accuracy";
	private static final String RESULTS_CSV_HEADER_PRECISION_COLUMN = "Precision";
	private static final String RESULTS_CSV_HEADER_RECALL_COLUMN = "Recall";
	private static final String RESULTS_CSV_HEADER_FSCORE_COLUMN = "F-Score";
	
	/**
	 * Fraction digits for every metric in the results CSV; generateResultsCSV passes the literal 4
	 * to getValueAsString.
	 */
	private static final int RESULTS_CSV_MATRICES_PRECISION = 4;
	
	private static final String DEFAULT_CHATBOT_BUNDLE_ID = "com.zaldetra.dsm.chatbot";
	
	/**
	 * Prediction recorded for a test row when the classifier returns an empty list; it is compared
	 * with the expected category like any other name, so such a row counts as a miss and gets its
	 * own metrics row.
	 */
	protected static final String NO_MATCHING_CATEGORY = "No matching Class"; 
	
	protected static final int EXAMPLE_INDEX = 0;    // 0th index is example
	protected static final int INTENT_INDEX = 1;	 // 1st index is intent in matrix column

	private static final int MAX_ENTRIES = 2000;

	/**
	 * Upper bound on the error text stored on a search data set descriptor;
	 * updateSearchDataSetWithError cuts longer messages to this many characters.
	 */
	private static final int MAX_SEARCH_DATASET_ERROR_MESSAGE_LENGTH = 254;
	
	
	/**
	 * Sub-folder of the Java temp folder in which createFile places split, results and downloaded
	 * training files.
	 */
	private static final String COGNITIVE_TRAINING_FOLDER = "cognitivetraining";

    /**
     * Field IDs requested for every descriptor lookup. They are built in the static block from the
     * property map plus extra core and chat fields. A field that code reads from a descriptor
     * entry has to be in this list, because getEntries receives only these IDs.
     */
    private static List<Integer> cognitiveTrainingDataDescriptorFieldIds;

    /**
     * Field IDs requested with test results entries, including both CSV attachments and the status
     * that evaluation reads.
     */
    private static List<Integer> cognitiveTestResultsFieldIds;
	/**
	 * Maps display property names to reserved field IDs; only the map's values are used below, as
	 * the start of the descriptor field list.
	 */
	private static Map<String, Integer> cognitiveTrainingDataDescriptorPropertyNameToIds = new HashMap<>();

	static {


		// Each put pairs a display name with a reserved field ID; HashMap order decides the order
		// of the IDs in the list built below, which the queries receive as their field selection.
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Bundle ID",
				ReservedFieldId.APPLICATION_NAME.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Data Set ID",
				ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Data Set Name",
				ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Locale", ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Training Type",
				ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Error", ReservedFieldId.COGNITIVE_SERVICE_ERROR.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Date Last Submitted",
				ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_SUBMITTED.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Date Last Trained",
				ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_TRAINED.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Data Source",
				ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Use Seed Training Data",
				ReservedFieldId.COGNITIVE_SERVICE_USE_SEED_TRAINING_DATA.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("New Data Set ID",
				ReservedFieldId.COGNITIVE_SERVICE_NEW_DATA_SET_ID.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Status", ReservedFieldId.CORE_STATUS.id());

		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Service Instance GUID",
				ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_GUID.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("New Service Instance GUID",
				ReservedFieldId.COGNITIVE_SERVICE_NEW_INSTANCE_GUID.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Train Data Percent",
				ReservedFieldId.COGNITIVE_SERVICE_TRAIN_DATA_PERCENT.id());
		cognitiveTrainingDataDescriptorPropertyNameToIds.put("Test Data Percent",
				ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id());

		// Copies the map values, then appends the record ID, submitter and the chat bot and chat
		// locale fields that chat evaluation reads; two of the appended IDs are already among the
		// map values.
		cognitiveTrainingDataDescriptorFieldIds = new ArrayList<>(
				cognitiveTrainingDataDescriptorPropertyNameToIds.values());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.RECORD_ID.id());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.CORE_SUBMITTER.id());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.APPLICATION_NAME.id());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_BOT_ID.id());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_LOCALE.id());

		// Test results lookups need the entry ID, record ID, bundle, data set ID, name and type,
		// both CSV attachments and the status, since evaluation reads all of them.
		cognitiveTestResultsFieldIds = new ArrayList<>();
		cognitiveTestResultsFieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
		cognitiveTestResultsFieldIds.add(ReservedFieldId.RECORD_ID.id());
		cognitiveTestResultsFieldIds.add(ReservedFieldId.APPLICATION_NAME.id());
		cognitiveTestResultsFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id());
		cognitiveTestResultsFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id());
		cognitiveTestResultsFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());

		cognitiveTestResultsFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_TRAINING_DATA_CSV.id());
		cognitiveTestResultsFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id());
		cognitiveTestResultsFieldIds.add(ReservedFieldId.CORE_STATUS.id());

		// Fills the join point static parts used by the transactional wrappers; running inside the
		// static initializer means the parts exist before any instance calls
		// retrainCognitiveService or persistEntryInNewTxn.
		ajc$preClinit();
	}

	/**
	 * Collaborators are set through the setters below and used directly by the methods, with no
	 * null checks.
	 */
	protected RecordService recordService;
	protected EntryRepository entryRepository;
	protected TenantService tenantService;
	protected UserService userService;
	protected FormRepository formRepository;
	protected AccessControlService arAccessControlService;
	private SystemConfigurationService systemConfigurationService;
	private ChatbotConfigurationService chatbotConfigurationService;
	private ChatbotLocaleService chatbotLocaleService;
	protected FeatureService featureService;
	protected LocalizationService localizationService;
	protected AutomaticTrainingRuleManager trainingRuleManager;
	protected CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;
	protected CognitiveServiceChatbotKnowledgeArticleTemplateService cognitiveServiceChatbotKnowledgeArticleTemplateService;
	protected CognitiveDataSetIntentMappingService cognitiveDataSetIntentMappingService;
	protected TranslationRepositoryFactory translationRepositoryFactory;

    /**
     * Static join point part describing retrainCognitiveService; it is passed to the transaction
     * aspect together with the closure that runs the method body.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * Static part describing suggestCategoriesForPerformanceMatrices, created in ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;

    /**
     * Static part describing persistEntryInNewTxn, passed to the transaction aspect by
     * persistEntryInNewTxn_aroundBody6.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;

	@Override
	public void init() {
		// Registers for CognitiveServiceConfiguration changes so that update() receives later
		// credential, endpoint and region changes, then hands this repository to the configuration
		// loaded now.
		arConfigurator.registerConfigurationChangeListener(CognitiveServiceConfiguration.class, this, false, true);
		setCognitiveConfiguration(arConfigurator);
	}
	
	@Override
	public Map<String, Map<String, String>> getSearchConsumptionDetail() {
		// Returns a new empty map on each call; no search consumption is recorded at this level.
		return new HashMap<>();
	}

	/**
	 * Setter injection; each setter stores the reference exactly as given.
	 */
	public void setEntryRepository(EntryRepository entryRepository) {
		this.entryRepository = entryRepository;
	}

	public void setFormRepository(FormRepository formRepository) {
		this.formRepository = formRepository;
	}

	public void setArAccessControlService(AccessControlService arAccessControlService) {
		this.arAccessControlService = arAccessControlService;
	}

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public SystemConfigurationService getSystemConfigurationService() {
		return systemConfigurationService;
	}

	public void setSystemConfigurationService(SystemConfigurationService systemConfigurationService) {
		this.systemConfigurationService = systemConfigurationService;
	}

	public void setChatbotConfigurationService(ChatbotConfigurationService chatbotConfigurationService) {
		this.chatbotConfigurationService = chatbotConfigurationService;
	}
	
	public void setChatbotLocaleService(ChatbotLocaleService chatbotLocaleService) {
		this.chatbotLocaleService = chatbotLocaleService;
	}

	public void setFeatureService(FeatureService featureService) {
		this.featureService = featureService;
	}

	public void setLocalizationService(LocalizationService localizationService) {
		this.localizationService = localizationService;
	}

	public void setTrainingRuleManager(AutomaticTrainingRuleManager trainingRuleManager) {
		this.trainingRuleManager = trainingRuleManager;
	}

	public void setCognitiveDataSetDescriptorService(
			CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService) {
		this.cognitiveDataSetDescriptorService = cognitiveDataSetDescriptorService;
	}

	public void setCognitiveServiceChatbotKnowledgeArticleTemplateService(
			CognitiveServiceChatbotKnowledgeArticleTemplateService cognitiveServiceChatbotKnowledgeArticleTemplateService) {
		this.cognitiveServiceChatbotKnowledgeArticleTemplateService = cognitiveServiceChatbotKnowledgeArticleTemplateService;
	}

	public void setCognitiveDataSetIntentMappingService(
			CognitiveDataSetIntentMappingService cognitiveDataSetIntentMappingService) {
		this.cognitiveDataSetIntentMappingService = cognitiveDataSetIntentMappingService;
	}

	public void setTranslationRepositoryFactory(TranslationRepositoryFactory translationRepositoryFactory) {
		this.translationRepositoryFactory = translationRepositoryFactory;
	}

	private void setCognitiveConfiguration(Configurator arConfigurator) {
		try {
			// Loads the current CognitiveServiceConfiguration and gives it a reference back to
			// this repository; when no configuration exists nothing is set, and a load failure is
			// rethrown unchecked as RxFrameworkException.
			final CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
					.<CognitiveServiceConfiguration>getConfiguration(CognitiveServiceConfiguration.class);
			if (cognitiveServiceConfiguration != null) {
				cognitiveServiceConfiguration.setMachineLearningRepository(this);
			}
		} catch (final ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void trainCognitiveService(String absoluteTrainingDataSetName) {
		// Resolves the descriptor by absolute name among natural language classifier data sets
		// only; the lookup throws when no descriptor matches, so the null check below does not
		// stop a missing name.
		final Entry entry = getTrainingDataSetDescriptorEntryByDataSetName(absoluteTrainingDataSetName);
		if (entry != null) {
			// A data set already in TRAINING is rejected with 12127, so a second request cannot
			// start another classifier while the first is still pending.
			final int statusEnum = entry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
			if (statusEnum == TrainingStatus.TRAINING.getValue()) {
				throw new RxFrameworkException(12127);
			}			
			// The testing share defaults to 0 when the percent field is missing or holds no value;
			// 0 means the whole CSV trains the classifier and no test results entry is created.
			int testingPercentage = 0;
			if (entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()) != null) {
				testingPercentage = entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getValue() != null ? 
						  entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getIntValue() : 0;
			}
			
			// The stored JSON decides the concrete data source class; see
			// readTrainingDataSourceFromJSON.
			final String dataSourceJson = entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id()).getStringValue();
			final CognitiveServiceDataSource trainingDataSource = readTrainingDataSourceFromJSON(dataSourceJson);
			// Downloads the descriptor's CSV attachment into a temp file, or gets null when none
			// is attached; for InnovationSuite sources this file serves only as seed data.
			File trainingDataCSV = getTrainingDataFile(entry.getEntryId());
			final String trainingLocale = getValidatedLocale(entry);
			// For InnovationSuite sources this replaces the file with one exported from the record
			// definition, with seed rows appended; other sources keep the attachment. A null
			// result ends the method with no training and no status change. Examples are a missing
			// attachment or an InnovationSuite source without a mapper.
			trainingDataCSV = getTrainingFileFromInnovationSuiteDataSource(entry, testingPercentage, trainingDataSource,
						trainingDataCSV, trainingLocale);
				
			if (trainingDataCSV != null) {
				File splittedTrainingDataCSV = null;
				File splittedTestingDataCSV = null;
				// Both split paths are only named here and created on disk when the split writes
				// them; createFile also makes the cognitivetraining folder when it is missing.
				try {
					// split training data file in training and testing data file
					splittedTrainingDataCSV = createFile(TRAINING_DATA_CSV_FILENAME_PREFIX,
							entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).getStringValue(),
							CSV_FILE_EXTENSION);
					
					splittedTestingDataCSV = createFile(TESTING_DATA_CSV_FILENAME_PREFIX,
							entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).getStringValue(),
							CSV_FILE_EXTENSION);

					// split the complete data into training and testing data
					// only if testing data percent is mentioned, otherwise pass complete data for
					// trainning
					if (testingPercentage == 0) {
						// pass the complete data for training, as no testing data is mentioned
						splittedTrainingDataCSV = trainingDataCSV;
					} else {
						// split the complete file data in Training and Testing Data
						try {
							// Only a non-zero share splits the file, moving about
							// testingPercentage percent of the lines into a testing file with a
							// Text,Category header. With 0, the full file goes to createClassifier
							// and the testing path is never written.
							splitTrainingDataForTesting(trainingDataCSV, splittedTrainingDataCSV,
									splittedTestingDataCSV, testingPercentage);
						} catch (final IOException e) {
							// A split failure marks the descriptor FAILED with the message, saved
							// in its own transaction, before the unchecked 301 error is thrown.
							updateTrainingDataSetDescriptorEntryOnError(ContextUtils.getContext(),
									entry, e.getLocalizedMessage());
							throw new RxFrameworkException(301, e);
						}
					}

					// create the classifier
					ClassifierDetail classifierDetail = null;
					try {
						// The subclass receives the absolute data set name, the descriptor record
						// ID, the validated locale and the CSV to train on, and returns the new
						// classifier ID and service instance GUID.
						classifierDetail = createClassifier(absoluteTrainingDataSetName,
								entry.get(ReservedFieldId.RECORD_ID.id()).getStringValue(), trainingLocale,
								splittedTrainingDataCSV);
					} catch (final Exception e) {
						// Any provider failure marks the descriptor FAILED with the message and
						// then rethrows the same exception unchanged.
						updateTrainingDataSetDescriptorEntryOnError(ContextUtils.getContext(), entry,
								e.getLocalizedMessage());
						throw e;
					}

					// Moves the descriptor to TRAINING with the new classifier ID and GUID stored
					// in the NEW fields; checkTrainingStatus promotes them once the provider
					// reports the outcome.
					updateTrainingDataSetDescriptorEntryOnTrainRequest(entry,classifierDetail);
					
					// Create the test results
					if(testingPercentage != 0) {
						try {
							// Creates a Queued test results entry holding both split files, with
							// WATSON recorded as the provider; evaluation starts once
							// checkTrainingStatus sees the classifier trained and sets the entry
							// Running.
							createCognitiveServiceTestResultsEntry(entry, splittedTrainingDataCSV,
									splittedTestingDataCSV, MachineLearningProvider.WATSON);
						} catch (final ARException e) {
							updateTrainingDataSetDescriptorEntryOnError(ContextUtils.getContext(),
									entry, e.getLocalizedMessage());
							throw new RxFrameworkException(e);
						} catch (final IOException e) {
							updateTrainingDataSetDescriptorEntryOnError(ContextUtils.getContext(),
									entry, e.getLocalizedMessage());
							throw new RxFrameworkException(301, e);
						}
					}
				} finally {
					// delete the files after test results are created from data
					deleteFile(trainingDataCSV);
					// With no testing share, splittedTrainingDataCSV is the same file as
					// trainingDataCSV, so this second delete finds nothing and File.delete just
					// returns false.
					deleteFile(splittedTrainingDataCSV);
					deleteFile(splittedTestingDataCSV);
				}
			}
		}
	}
	
	/**
	 * Default does nothing; search training is left to subclasses that override it.
	 */
	@Override
	public void trainCognitiveSearchService(List<RelevancyTrainingData> searchTrainingData) {
	}
	
	
	protected String getValidatedLocale(final Entry entry) {
		// Returns null when the descriptor has no locale field. Otherwise it returns the stored
		// value if ClassificationLanguages supports it as is, or else its mapped language code if
		// that is supported. If neither is supported, 874 is thrown.
		String trainingLocale = null;
		final Value locale = entry.get(ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id());
		if (locale != null) {
			final String language = locale.getStringValue();
			if (ClassificationLanguages.getSupportedLanguages().contains(language)) {
				trainingLocale = language;
			} else if (ClassificationLanguages.getSupportedLanguages()
					.contains(ClassificationLanguages.getLanguageCode(language))) {
				trainingLocale = ClassificationLanguages.getLanguageCode(language);
			} else {
				// could not train as locale not supported by classification engine(watson)
				throw new RxFrameworkException(874,
						"Locale not supported by Watson assistant to train data");
			}
		}
		return trainingLocale;
	}

   private int getMaxEntriesPerQueryFromConfiguration() {
      // Starting from 2000 leaves a usable chunk size when the configuration cannot be read; the
      // configured long is narrowed to int.
      int entriesChunkSize = 2000;

      try {
         CommonConfiguration commonConf = arConfigurator.getConfiguration(CommonConfiguration.class);

         entriesChunkSize = (int) commonConf.getServerMaxEntries();
      } catch (ARException arException) {
         LOGGER.debug("Ignoring exception while getting server max entry configuration.", arException);
      }
      return entriesChunkSize;
   }

   /**
    * This Method construct the CSV file from InnovationSuite Data source.
    * 
    * @param trainingDataSetDescriptorEntry
    * @param testingPercentage
    * @param trainingDataSource
    * @param trainingDataOrSeedDataCSV
    * @param trainingLocale
    * @return CSV file
    */
   protected File getTrainingFileFromInnovationSuiteDataSource(Entry trainingDataSetDescriptorEntry,
         int testingPercentage, CognitiveServiceDataSource trainingDataSource, File trainingDataOrSeedDataCSV,
         String trainingLocale) {

      // Stays null when the source is InnovationSuite but has no training data mapper, and that
      // null is returned, which makes trainCognitiveService skip training; non-InnovationSuite
      // sources get the given file back at the end.
      File innovationSuiteTrainingDataCSV = null;
      if (trainingDataSource instanceof InnovationSuiteDataSource) {
         InnovationSuiteDataSource innovationSuiteDataSource = (InnovationSuiteDataSource) trainingDataSource;
         TrainingDataMapper trainingDataMapper = innovationSuiteDataSource.getTrainingDataMapper();
         if (trainingDataMapper != null) {

            // Read before the export so that appendSeedDataForTraining knows whether seed rows
            // were used on the last training; the value 1 means they were.
            boolean isSeedDataUsedOnPreviousTrain = trainingDataSetDescriptorEntry
                  .get(ReservedFieldId.COGNITIVE_SERVICE_USE_SEED_TRAINING_DATA.id()).getIntValue() == 1;

            // Count-only query: the returned page carries the total size, which decides between a
            // single query and chunked paging.
            DataPage dataPageWithPageCount = getTrainingDataPage(innovationSuiteDataSource, trainingLocale,
                  testingPercentage, 0, DataPage.RETRIEVE_PAGE_COUNT_ONLY);// Get total record count only

            int entriesChunkSize = getMaxEntriesPerQueryFromConfiguration();

            DataPage dataPage = null;
            int totalRecordProcessed = 0;
            int startIndex = 0;

            StringBuilder fileName = new StringBuilder();
            // Colons in the record definition name become dashes so the name can be used as a file
            // name, and the descriptor entry id is added, for example "app:Rec" becomes
            // "app-Rec-<entry id>-training-data.csv".
            fileName.append(innovationSuiteDataSource.getRecordDefinitionName().replace(":", "-"));
            fileName.append("-").append(trainingDataSetDescriptorEntry.getEntryId());
            fileName.append("-training-data.csv");

            // Placed directly in the Java temp folder with a fixed name per record definition and
            // descriptor, so repeated trainings of one descriptor overwrite the same file.
            innovationSuiteTrainingDataCSV = new File(
                  Constants.JAVA_TEMP_FOLDER + File.separator + fileName.toString());
            CSVWriter writer = null;
            CSVReader reader = null;
            try {
               // The file is overwritten, so any content already in the file is replaced by the BOM
               // and new rows.
               FileWriter innovationSuiteTrainingDataFileWriter = new FileWriter(innovationSuiteTrainingDataCSV,
                     StandardCharsets.UTF_8, false);
               innovationSuiteTrainingDataFileWriter.write(UTF8_BOM);
               writer = new CSVWriter(innovationSuiteTrainingDataFileWriter);
               writer.flush();

               // Example with a chunk size of 2000 and 4500 matching records: queries start at 0,
               // 2000 and 4000, the processed count reaches 2000, 4000 and 4500, and the loop
               // stops. An empty page stops it early if fewer rows come back than were counted.
               if (dataPageWithPageCount.getTotalSize() > entriesChunkSize) {

                  while (totalRecordProcessed < dataPageWithPageCount.getTotalSize()) {
                     dataPage = getTrainingDataPage(innovationSuiteDataSource, trainingLocale, testingPercentage,
                           startIndex, entriesChunkSize);// fetch the next chunk of records
                     if (dataPage.getData().isEmpty()) {
                        break;
                     }
                     totalRecordProcessed += dataPage.getData().size();
                     buildTrainingDataCSVFile(dataPage, innovationSuiteDataSource, writer);
                     startIndex = startIndex + entriesChunkSize;
                  }
               } else {
                  // The total fits in one chunk, so a single query from index 0 is enough.
                  dataPage = getTrainingDataPage(innovationSuiteDataSource, trainingLocale, testingPercentage, 0,
                        entriesChunkSize);
                  totalRecordProcessed += dataPage.getData().size();
                  buildTrainingDataCSVFile(dataPage, innovationSuiteDataSource, writer);
               }
               // The processed count is passed so that seed rows can be limited against the
               // training record limit.
               appendSeedDataForTraining(trainingDataOrSeedDataCSV, trainingDataSetDescriptorEntry,
                     isSeedDataUsedOnPreviousTrain, testingPercentage, writer, reader, totalRecordProcessed);
            } catch (IOException e) {
               // IO failures while writing the export become error 301 without the cause attached.
               throw new RxFrameworkException(301);
            } finally {
               // Closing the CSV writer flushes and closes the FileWriter beneath it; close errors
               // are ignored so the finished file is still returned.
               if (writer != null) {
                  try {
                     writer.close();
                  } catch (IOException ex) {
                  }
               }
               if (reader != null) {
                  try {
                     reader.close();
                  } catch (IOException ex) {
                  }
               }
            }
         }
         return innovationSuiteTrainingDataCSV;
      }
      return trainingDataOrSeedDataCSV;
   }

   /** {@inheritDoc} */
   @Override
   public void globalRetrainCognitiveService() {

      // SaaS admin callers retrain under the internal ARSERVER admin context; every other caller
      // retrains under its own context.
      CallContext callContext = ThreadLocalStorage.getCallContext();

      if (callContext.isSaasAdmin()) {
         // Switch to the internal admin user.
         CallContext tadminContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);

         retrainCognitiveService(tadminContext);
      } else {
         retrainCognitiveService(callContext);
      }
   }

   /**
    * Runs in a new transaction that rolls back on ARException; the arguments are wrapped in a join
    * point and passed to retrainCognitiveService_aroundBody2, which hands a closure over the body
    * to the Spring transaction aspect.
    */
   @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
   private void retrainCognitiveService(CallContext context) {
      // The body (retrainCognitiveService_aroundBody0) runs inside the transaction advice.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context);
      retrainCognitiveService_aroundBody2(this, context, joinPoint);
   };

   private Qualification getNaturalLanguageClassifierQualification() {
      // Matches descriptors whose type field equals the natural language classifier ordinal in
      // text form, which is how the type is stored.
      Qualification qual = buildRelationalQualification(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
            String.valueOf(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.ordinal()));
      return qual;
   }

   /**
    * This method generates the file Name.
    * 
    * @param fileNamePrefix
    * @param datasetName
    * @param fileNameExtension
    * @return
    */
   protected String getFileName(String fileNamePrefix, String datasetName, String fileNameExtension) {
      // Builds prefix-dataset-timestamp plus the extension, with the timestamp in yyyyMMddHHmmss
      // form. For example, prefix train, data set Tickets and .csv give train-Tickets- followed by
      // 14 digits and .csv. Two calls with the same prefix and data set within one second get the
      // same name.
      LocalDateTime date = LocalDateTime.now();
      DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
      String timestamp = date.format(formatter);

      StringBuilder fileName = new StringBuilder(fileNamePrefix).append("-").append(datasetName).append("-")
            .append(timestamp).append(fileNameExtension);

      return fileName.toString();
   }

   /**
    * This method creates the file for specific file Name.
    * 
    * @param fileNamePrefix
    * @param datasetName
    * @param fileNameExtension
    * @return
    */
   protected File createFile(String fileNamePrefix, String datasetName, String fileNameExtension) {
      // The folder is made with mkdir, so the Java temp folder must already exist; deleteOnExit on
      // a folder only removes it at JVM exit if it is empty by then.
      String folderPath = DataLoadConstants.JAVA_TEMP_FOLDER + File.separator + "cognitivetraining" + File.separator;
      File folderFile = new File(folderPath);
      if (!folderFile.exists()) {
         folderFile.mkdir();
         folderFile.deleteOnExit();
      }
      String filename = getFileName(fileNamePrefix, datasetName, fileNameExtension);
      // Only a path is returned; no file exists on disk until something writes to it.
      return new File(folderPath + filename);
   }

   /**
    * This method if dataset type is file return the File name of CSV.
    * 
    * @param dataSetGuid
    * @param csvFileName
    * @return
    */
   protected String getFileNameFromFileDataSource(String dataSetGuid, String csvFileName) {
      // Returns the fileName property of the stored data source JSON when the descriptor for
      // dataSetGuid uses a FileDataSource. For other sources, or when the descriptor or its JSON
      // is missing, csvFileName comes back unchanged.
      ObjectMapper mapper = new ObjectMapper();

      Entry descriptorEntry = getTrainingDataSetDescriptorEntry(dataSetGuid);
      if (descriptorEntry != null) {
         String dataSourceJson = descriptorEntry.getAsString(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
         if (dataSourceJson != null) {
            CognitiveServiceDataSource trainingDataSource = readTrainingDataSourceFromJSON(dataSourceJson);
            if (trainingDataSource instanceof FileDataSource) {
               try {
                  // The JSON is parsed again as a tree because only the raw fileName property is
                  // needed; a parse failure becomes 12085 carrying the JSON.
                  String trainingDataFileName = mapper.readTree(dataSourceJson).get("fileName").textValue();
                  return trainingDataFileName;
               } catch (IOException e) {
                  throw new RxFrameworkException(12085, dataSourceJson, e);
               }
            }
         }
      }
      return csvFileName;
   }

   /**
    * This method takes the CSV data set and split it into testing and training dataset by generating random lines based
    * on the testingPercentage.
    * 
    * @param completeDataCSV
    * @param splittedTrainingDataCSV
    * @param splittedTestingDataCSV
    * @param testingPercentage
    * @throws IOException
    */
   private void splitTrainingDataForTesting(File completeDataCSV, File splittedTrainingDataCSV,
         File splittedTestingDataCSV, int testingPercentage) throws IOException {
      // Does nothing when the share is 0 or either output file is null, so both outputs stay
      // unwritten.
      CSVWriter splittedTrainingDataWriter = null;
      CSVWriter splittedTestingDataWriter = null;
      CSVReader completeDataReader = null;

      FileWriter trainingFileWriter = null;
      FileWriter testingFileWriter = null;
      FileReader fileReader = null;
      if (testingPercentage != 0 && splittedTrainingDataCSV != null && splittedTestingDataCSV != null) {
         try {
            // Like the InnovationSuite export, both split files are overwritten rather than
            // appended to.
            trainingFileWriter = new FileWriter(splittedTrainingDataCSV, StandardCharsets.UTF_8, false);
            trainingFileWriter.write(UTF8_BOM);
            splittedTrainingDataWriter = new CSVWriter(trainingFileWriter);
            // The flush after wrapping pushes the BOM into the file before any CSV rows follow.
            splittedTrainingDataWriter.flush();

            testingFileWriter = new FileWriter(splittedTestingDataCSV, StandardCharsets.UTF_8, false);
            testingFileWriter.write(UTF8_BOM);
            splittedTestingDataWriter = new CSVWriter(testingFileWriter);
            splittedTestingDataWriter.flush();

            fileReader = new FileReader(completeDataCSV);
            // Comma separator, double-quote quote character and no strict quotes, the same reader
            // settings used throughout this class.
            completeDataReader = new CSVReader(fileReader, ',', '"', false);

            // Counts the physical lines of the raw file, including a header row if present; this
            // count sets how many lines go to testing.
            int totalNumberOfLinesToBeSplitted = getNumberOfLines(completeDataCSV);

            createTestAndTrainCSV(testingPercentage, splittedTrainingDataWriter, splittedTestingDataWriter,
                  completeDataReader, totalNumberOfLinesToBeSplitted);
         } finally {
            closeResources(Arrays.asList(
                  // file writers closed before their wrapping CSV writers
                  trainingFileWriter, testingFileWriter,

                  // file reader closed before its wrapping CSV reader
                  fileReader, completeDataReader,

                  // CSV writers closed last
                  splittedTestingDataWriter, splittedTrainingDataWriter));
         }
      }
   }

   /**
    * method deletes a file from the file system
    * 
    * @param file
    */
   protected void deleteFile(File file) {
      // A null file is ignored and the result of File.delete is not checked, so a file that cannot
      // be removed is left in place silently.
      if (file != null) {
         file.delete();
      }
   }

   /**
    * This method closes all resources in the order that is passed to the function.
    * 
    * @param closeables
    */
   protected void closeResources(List<Closeable> closeables) {
      // Closes in list order; null entries are skipped, and an IOException from one resource is
      // logged at debug so the remaining ones still close.
      for (Closeable closeable : closeables) {
         if (closeable != null) {
            try {
               closeable.close();
            } catch (IOException e) {
               LOGGER.debug("This IO exception is ignored", e);
            }
         }
      }
   }

   private void createTestAndTrainCSV(int testingPercentage, CSVWriter splittedTrainingDataWriter,
         CSVWriter splittedTestingDataWriter, CSVReader completeDataReader, int totalNumberOfLinesToBeSplitted)
         throws IOException {
      // An empty source writes nothing, not even the test header. For example, 57 lines at 20
      // percent give 57*20/100 = 11 by integer division. So 11 distinct random line numbers are
      // picked for testing and the other lines go to training.
      if (totalNumberOfLinesToBeSplitted != 0) {
         int numOfTrainingRecords = 0;
         int numOfTestingRecords = 0;
         int lineNumber = 0;
         int numberOfLinesToBeTested = (totalNumberOfLinesToBeSplitted * testingPercentage) / 100;
         List<Integer> randomLineNumbers = getRandomNumbers(totalNumberOfLinesToBeSplitted, numberOfLinesToBeTested);

         // Only the testing file gets a header; the training file holds data rows alone.
         String[] testCSVHeaderLine = { "Text", "Category" };
         splittedTestingDataWriter.writeNext(testCSVHeaderLine);
         String[] line = completeDataReader.readNext();
         // The first row may begin with the BOM written by this class, so it is stripped before
         // the row is copied.
         if (line != null && line.length > 0) {
            line[0] = removeUTF8BOMChar(line[0]);
         }

         boolean trainingFileNoOfRecordsExceededWarningAdded = false;
         boolean testingFileNoOfRecordsExceededWarningAdded = false;
         while (line != null) {

            // Lines whose running number is among the random picks go to testing and all others to
            // training; writeNext with false quotes only the fields that need it.
            if (randomLineNumbers.contains(lineNumber)) {
               // A negative limit means unlimited; once the limit is reached, further rows for
               // that file are dropped and a warning is added once.
               if (getMaxNumberOfTestingRecordsPerFile() < 0 || numOfTestingRecords < getMaxNumberOfTestingRecordsPerFile()) {
                  splittedTestingDataWriter.writeNext(line, false);
                  numOfTestingRecords++;
               } else {
                  testingFileNoOfRecordsExceededWarningAdded = isTestingRecordsLimitAlreadyExceeded(
                        testingFileNoOfRecordsExceededWarningAdded);
               }
            } else {
               if (getMaxNumberOfTrainingRecordsPerFile() < 0 || numOfTrainingRecords < getMaxNumberOfTrainingRecordsPerFile()) {
                  splittedTrainingDataWriter.writeNext(line, false);
                  numOfTrainingRecords++;
               } else {
                  trainingFileNoOfRecordsExceededWarningAdded = isTrainingRecordsLimitAlreadyExceeded(
                        trainingFileNoOfRecordsExceededWarningAdded);
               }
            }
            lineNumber++;
            // Reading stops early only when both files have hit their limits; until then the loop
            // keeps reading and dropping excess rows.
            if (testingFileNoOfRecordsExceededWarningAdded && trainingFileNoOfRecordsExceededWarningAdded) {
               return;
            }
            line = completeDataReader.readNext();
         }
      }
   }

   private boolean isTrainingRecordsLimitAlreadyExceeded(boolean trainingFileNoOfRecordsExceededWarningAdded) {
      if (!trainingFileNoOfRecordsExceededWarningAdded) {
         // Adds warning 6504 to the call context the first time only and returns true, so the
         // caller passes true back on later rows and the message is not repeated.
         ContextUtils.getContext().addMessage(1, 6504,
               getMachineLearningProvider().getName() + " does not support training records more than "
                     + getMaxNumberOfTrainingRecordsPerFile());
         trainingFileNoOfRecordsExceededWarningAdded = true;
      }
      return trainingFileNoOfRecordsExceededWarningAdded;
   }

   private boolean isTestingRecordsLimitAlreadyExceeded(boolean testingFileNoOfRecordsExceededWarningAdded) {
      if (!testingFileNoOfRecordsExceededWarningAdded) {
         // Same once-only pattern for the testing file, with message 6513.
         ContextUtils.getContext().addMessage(1, 6513, "Testing is restricted to "
               + getMaxNumberOfTestingRecordsPerFile() + " records by the administrator.");
         testingFileNoOfRecordsExceededWarningAdded = true;
      }
      return testingFileNoOfRecordsExceededWarningAdded;
   }

   /**
    * Picks distinct numbers from 1 to totalNumberOfLinesToBeSplitted and sorts them. The loop ends
    * only because the requested count never exceeds the total while the percent is at most 100.
    * The caller never passes a total of 0, which nextInt would reject.
    */
   private List<Integer> getRandomNumbers(long totalNumberOfLinesToBeSplitted, int numberOfLinesToBeTested) {
      Random random = new Random();
      Set<Integer> randomNumbers = new HashSet<Integer>();

      while (randomNumbers.size() < numberOfLinesToBeTested) {
         Integer next = random.nextInt((int) totalNumberOfLinesToBeSplitted) + 1;
         randomNumbers.add(next);
      }
      List<Integer> sortedRandomNumbers = new ArrayList<Integer>(randomNumbers);
      Collections.sort(sortedRandomNumbers);
      return sortedRandomNumbers;
   }

   protected int getNumberOfLines(File trainingDataCSV) throws IOException {
      int numberOfLines = 0;
      // skip(Long.MAX_VALUE) reads to the end of the file, so getLineNumber then holds the number
      // of line terminators seen.
      LineNumberReader lineNumberReader = new LineNumberReader(new FileReader(trainingDataCSV));
      lineNumberReader.skip(Long.MAX_VALUE);
      numberOfLines = lineNumberReader.getLineNumber();
      lineNumberReader.close();
      return numberOfLines;
   }

   protected Entry createCognitiveServiceTestResultsEntry(Entry cognitiveServiceDatasetDescriptorEntry,
         File splittedTrainingDataCSV, File splittedTestingDataCSV, MachineLearningProvider machineLearningProvider)
         throws ARException, IOException {

      // Builds a new test results entry from the descriptor's name, data set ID, type and bundle
      // and creates it through arEntryService with a filter executor context; the returned entry
      // is the same object that was built.
      Entry cognitiveServiceTestResultsEntry = new EntryImpl("Cognitive Service Test Results", null);

      cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id(),
            cognitiveServiceDatasetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()));
      cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(),
            cognitiveServiceDatasetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id()));
      cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
            cognitiveServiceDatasetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id()));

      cognitiveServiceTestResultsEntry.put(ReservedFieldId.APPLICATION_NAME.id(),
            cognitiveServiceDatasetDescriptorEntry.get(ReservedFieldId.APPLICATION_NAME.id()));

      if (splittedTrainingDataCSV != null) {
         // Attachments are built from the raw file bytes with the flag set to true and the
         // original size taken from the file length; a null file leaves that attachment field
         // unset.
         AttachmentValue attachmentValue = new AttachmentValueImpl(splittedTrainingDataCSV.getName(),
               FileUtil.readBytesFromFile(splittedTrainingDataCSV), true);
         attachmentValue.setOriginalSize(splittedTrainingDataCSV.length());
         cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_TRAINING_DATA_CSV.id(),
               new ValueImpl(attachmentValue));
      }

      if (splittedTestingDataCSV != null) {
         AttachmentValue attachmentValue = new AttachmentValueImpl(splittedTestingDataCSV.getName(),
               FileUtil.readBytesFromFile(splittedTestingDataCSV), true);
         attachmentValue.setOriginalSize(splittedTestingDataCSV.length());
         cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id(),
               new ValueImpl(attachmentValue));
      }

      // New entries start Queued, the status that testChatbot, getChatTestResultsEntry and
      // getTestResultsEntryByDataSetNameAndStatus look for first.
      cognitiveServiceTestResultsEntry.put(ReservedFieldId.CORE_STATUS.id(),
            new ValueImpl(EvaluationStatus.Queued.getValue()));

      // The data set name doubles as the short description, and the provider field holds the enum
      // ordinal.
      cognitiveServiceTestResultsEntry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
            cognitiveServiceDatasetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()));

      cognitiveServiceTestResultsEntry.put(
            ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id(),
            new ValueImpl(machineLearningProvider.ordinal()));
      // create classification test results entry for testing
      arEntryService.createEntry(createFilterExecutorContext(), cognitiveServiceTestResultsEntry);
      return cognitiveServiceTestResultsEntry;
   }

   /**
    * This method will check if committed training data set entry is of Search type or not
    * 
    * @param trainingDataSetDescriptor
    * @return
    */
   protected boolean isSearchDataSet(RecordInstance trainingDataSetDescriptor) {
      // Reads the type field as text and delegates to the string overload.
      String trainingDataSourceType = trainingDataSetDescriptor
            .getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
      return isSearchDataSet(trainingDataSourceType);
   }

   /**
    * This method will check if committed training data set entry is of Search type or not
    * 
    * @param trainingDataSourceType
    * @return
    */
   protected boolean isSearchDataSet(String trainingDataSourceType) {
      // The type is stored as the enum ordinal in text form, so the comparison is against
      // String.valueOf of the ordinal; a null type gives false.
      if (trainingDataSourceType != null && trainingDataSourceType
            .equalsIgnoreCase(String.valueOf(CognitiveServiceType.SEARCH.ordinal()))) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * This method will check if committed training data set entry is of ChatBot type or not
    * 
    * @param trainingDataSetDescriptor
    * @return
    */
   protected boolean isChatbotDataSet(RecordInstance trainingDataSetDescriptor) {
      String trainingDataSourceType = trainingDataSetDescriptor
            .getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
      return isChatbotDataSet(trainingDataSourceType);
   }

    protected boolean isChatbotDataSet(String trainingDataSetType) {
        // Same check against the chat type's ordinal.
        if (trainingDataSetType != null && trainingDataSetType.equalsIgnoreCase(String.valueOf(CognitiveServiceType.CHAT.ordinal())))  {
            return true;
        }
        return false;
    }

    @Override
    public void testChatbot(String absoluteDataSetName){
       // Finds the chat data set descriptor by absolute name; the lookup throws when none exists.
       Entry cogDatasetDescriptorEntry  = this.getTestingDataSetDescriptorEntryByDataSetName(absoluteDataSetName);
       if (cogDatasetDescriptorEntry != null) {
           Value dataSetTypeValue = cogDatasetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
           // A type that is set but is not CHAT is rejected with 874; a type field without a value
           // passes.
           if (dataSetTypeValue != null && dataSetTypeValue.getValue() != null) {
               int dataSetType = dataSetTypeValue.getIntValue();
               if (dataSetType != CognitiveServiceType.CHAT.ordinal()) {
                   throw new RxFrameworkException(874, "Data Set Type must be Chat");
               }
           }

           // Takes the newest Queued chat test results entry, or else the newest one in any
           // status.
           Entry cogServiceTestResultsEntry  = this.getChatTestResultsEntry(absoluteDataSetName);
           int evaluationStatus = cogServiceTestResultsEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
           // Only a Queued entry gets its test CSV validated and rewritten; an entry in another
           // status reuses the CSV it already stores.
           if (EvaluationStatus.get(evaluationStatus) == EvaluationStatus.Queued) {
               validateChatTestCSV(absoluteDataSetName, cogServiceTestResultsEntry);
           }

           // Marks the entry Running with an empty error and saves it through setEntryByRecordID
           // with a filter executor context; no classification happens in this method.
           cogServiceTestResultsEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(EvaluationStatus.Running.getValue()));
           Value errorValue = new ValueImpl("");
           cogServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), errorValue);
           try {
               Date currentTime = new Date();
               WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
               arEntryService.setEntryByRecordID(filterExecContext,cogServiceTestResultsEntry,currentTime,0);
           } catch(ARException e) {
               // A save failure marks the entry Failed in its own transaction and is rethrown
               // unchecked.
               updateCognitiveTestResultsEntryStatusAndError(cogServiceTestResultsEntry, e.getLocalizedMessage());
               throw new RxFrameworkException(e);
           }
       }
    }

    private void validateChatTestCSV(String absoluteDataSetName, Entry cogServiceTestResultsEntry){
        // With no attachment there is nothing to validate, and the entry is left as it was.
        AttachmentValue attachmentValue = cogServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id()) != null ? cogServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id()).getAttachmentValue() : null;
        File testingDataCSV = null;
        if (attachmentValue != null){
            try {
                // The attachment is decompressed into the temp folder under its own name;
                // createFileFromAttachmentValue rejects names that would point outside that
                // folder.
                testingDataCSV = createFileFromAttachmentValue(attachmentValue, attachmentValue.getName());
                // Validation checks the .csv extension and two columns per row, drops rows with an
                // empty cell, and truncates long text. It also applies the testing record limit
                // and returns a new _validated file.
                testingDataCSV = validateTestingDataCSVFile(testingDataCSV);
                // The validated bytes replace the attachment on the in-memory entry; testChatbot
                // saves them together with the Running status.
                AttachmentValue validatedAttachmentValue = new AttachmentValueImpl(attachmentValue.getName(), FileUtil.readBytesFromFile(testingDataCSV), true);
                validatedAttachmentValue.setOriginalSize(testingDataCSV.length());
                cogServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id(), new ValueImpl(validatedAttachmentValue));
            } catch (Exception e) {
                LOGGER.error(new StringBuilder("Exception in evaluating chat workspace with test data : datasetName : ").append(absoluteDataSetName).toString(), e);
                // Any failure, including a row without exactly two cells, marks the entry Failed
                // with the message and is rethrown as error 301 inside an ARException.
                updateCognitiveTestResultsEntryStatusAndError(cogServiceTestResultsEntry, e.getMessage());
                throw new RxFrameworkException(new ARException(2, 301, e));
            }
            finally {
                deleteFile(testingDataCSV);
            }
        }
    }

    @Override
    public String[] suggestCategory(String absoluteTrainingDataSetName, String phraseToClassify) {
        // Returns null unless a phrase is given and the descriptor is TRAINED, PENDING_RETRAINING
        // or TRAINING. During TRAINING the current DATA_SET_ID is used, not the classifier still
        // being trained.
        String[] categories = null;
        if (phraseToClassify != null) {
            Entry descriptorEntry = getTrainingDataSetDescriptorEntryByDataSetName(absoluteTrainingDataSetName);
            if (descriptorEntry != null) {
                int statusEnum = descriptorEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
                if (statusEnum == TrainingStatus.TRAINED.getValue() || statusEnum == TrainingStatus.PENDING_RETRAINING.getValue()||
                        statusEnum == TrainingStatus.TRAINING.getValue()) {
                    Value existingClassifierIDVal = descriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id());
                    String classifierID = null;
                    String classifierOutput = null;

                    if (existingClassifierIDVal != null) {
                        classifierID = existingClassifierIDVal.getStringValue();
                        // An empty classifier ID skips classification, and buildCategoriesArray
                        // then returns null for the missing output.
                        if (classifierID != null && !classifierID.isEmpty()){
                            classifierOutput = classifyIntoCategory(classifierID, absoluteTrainingDataSetName, phraseToClassify);
                        }
                    }
                    categories = buildCategoriesArray(classifierOutput, descriptorEntry);
                }
            }
        }
        LOGGER.debug("suggestCategory- Text to classify: {} Categories: {}", phraseToClassify, categories!=null? Arrays.toString(categories): "");
        return categories;
    }

	/**
	 * Each call is measured as a classify operation in the cognitive domain; only the evaluation
	 * loop in performClassification calls this method, so every test row classified there is
	 * counted.
	 */
	@ConsumptionMeasuredMethod(domain = "com.zaldetra.dsm.innovationsuite.cognitive", operation = "classify", serviceType = "Classification")
	private List<ClassifiedClass> suggestCategoriesForPerformanceMatrices(String absoluteTrainingDataSetName, String trainingDataSetGUID, String phraseToClassify) {
		return suggestCategories(absoluteTrainingDataSetName,trainingDataSetGUID,phraseToClassify);
	}
	
    @Override
    public List<ClassifiedClass> suggestCategories(String absoluteTrainingDataSetName, String trainingDataSetGUID, String phraseToClassify) {
        Entry descriptorEntry = null;

        // Exactly one of name and GUID must be given: both blank throws 12141, and both set throws
        // 12142.
        if (StringUtils.isBlank(absoluteTrainingDataSetName) && StringUtils.isBlank(trainingDataSetGUID)) {
            throw new RxFrameworkException(12141);
        }

        if (StringUtils.isNotBlank(absoluteTrainingDataSetName) && StringUtils.isNotBlank(trainingDataSetGUID)) {
            throw new RxFrameworkException(12142);
        }

        List<ClassifiedClass> identiefiedCategories = null;
        // A null phrase returns null without looking up the descriptor.
        if (phraseToClassify != null) {
            if (StringUtils.isNotBlank(absoluteTrainingDataSetName)) {
                descriptorEntry = getTrainingDataSetDescriptorEntryByDataSetName(absoluteTrainingDataSetName);
            } else if(StringUtils.isNotBlank(trainingDataSetGUID)) {
                descriptorEntry = getTrainingDataSetDescriptorEntryByGUID(trainingDataSetGUID);
            }
            if (descriptorEntry != null) {
                int statusEnum = descriptorEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
                // Same status rule as suggestCategory; any other status returns null.
                if (statusEnum == TrainingStatus.TRAINED.getValue() || statusEnum == TrainingStatus.PENDING_RETRAINING.getValue() ||
                        statusEnum == TrainingStatus.TRAINING.getValue()) {
                    Value existingClassifierIDVal = descriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id());
                    String classifierID = null;

                    if (existingClassifierIDVal != null) {
                        classifierID = existingClassifierIDVal.getStringValue();
                        if (classifierID != null && !classifierID.isEmpty()){
                            identiefiedCategories = classifyIntoCategories(classifierID, absoluteTrainingDataSetName, phraseToClassify);
                        }
                    }
                }
            }
        }
        LOGGER.debug("suggestCategories- Text to classify: {} Categories: {}", phraseToClassify, identiefiedCategories!=null? identiefiedCategories.toString(): "");
        return identiefiedCategories;
    }

    public ClassifiedClass suggestChatCategory(String textToClassify, ChatbotConfiguration chatbotConfiguration) {
        ClassifiedClass identiefiedCategory = null;
        // A null text returns null without calling the provider; otherwise the subclass classifies
        // the text against the chatbot's workspace.
        if (textToClassify != null) {
            identiefiedCategory = classifyIntoChatCategory(chatbotConfiguration, textToClassify);
        }
        return identiefiedCategory;
    }

    /**
     * @see ConfigurationChangeListener#update(ConfigurationInfo)
     *
     * @param configurationInfo
     * @throws ARException
     */
    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        // Only CognitiveServiceConfiguration changes are handled; each changed key group triggers
        // its own hook, so one update can call several of them.
        ServerInfoMap changed = configurationInfo.getChangedConfiguration();
        ARConfiguration config = configurationInfo.getConfiguration();
        ThreadLocalStorage.getCallContext();
         if(config instanceof CognitiveServiceConfiguration){
            if(changed.containsKey(ServerInfo.COGNITIVE_SERVICE_CREDENTIAL)){
            	setCognitiveServiceCredential();
            }
            // An admin credential change and either endpoint change share one hook, which receives
            // the whole changed map.
            if(changed.containsKey(ServerInfo.COGNITIVE_ADMIN_CREDENTIAL)
            	|| changed.containsKey(ServerInfo.AR_SERVER_INFO_WATSON_CONVERSATION_ENDPOINT)
            	|| changed.containsKey(ServerInfo.AR_SERVER_INFO_WATSON_DISCOVERY_ENDPOINT)){
                setCognitiveAdminCredential(changed);
            }
            
            if(changed.containsKey(ServerInfo.COGNITIVE_SERVICE_REGION_TENANT_CONFIGURATION)) {
            	updateCognitiveServiceRegionForTenant(changed);
            }
         }
    }

    /**
     * Delete classifier from Machine Learning Provider
     *
     * @param trainingDataSetRecordId
     */
    public void deleteClassifierFromMachineLearningProvider(String trainingDataSetRecordId) {
        // Empty IDs do nothing. The current classifier is deleted together with its intent
        // mappings. If the descriptor is still TRAINING, the classifier being trained, held in the
        // NEW fields, is deleted as well.
        if (!StringUtils.isEmpty(trainingDataSetRecordId)) {
            Entry descriptorEntry = this.getTrainingDataSetDescriptorEntry(trainingDataSetRecordId);
            deleteClassifierFromMachineLearningProvider(descriptorEntry, true);
            //also delete the classifier that is still being trained
            if (descriptorEntry != null) {
                final int statusEnum = descriptorEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
                if ( statusEnum == TrainingStatus.TRAINING.getValue()){
                    Value trainingClassifierIDVal = descriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_NEW_DATA_SET_ID.id());
                    String classifierID = null;
                    if (trainingClassifierIDVal != null) {
                        classifierID = trainingClassifierIDVal.getStringValue();
                        if (!StringUtils.isEmpty(classifierID)) {
                            Value serviceInstanceGUIDValue = descriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_NEW_INSTANCE_GUID.id());
                            this.deleteClassifier(classifierID, descriptorEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue(), serviceInstanceGUIDValue.getStringValue(), true);
                        }
                    }
                }
            }
        }
    }

    /*
       Description - Unless the caller is the AR server internal user, throws an exception if
       1. Developer id on the record is empty but not on the server, or
       2. Developer id on the record is not the same as on the server
    */
    public void validateDeveloperID(String trainingDataSetDescriptorDeveloperID) {
        String serverDeveloperID = getDeveloperId();
        // Calls by the internal ARSERVER user skip the check. Example: an empty record ID with an
        // empty server ID passes. A set record ID with an empty server ID throws 12109, because
        // the two differ.
        if (!ContextUtils.getContext().getUser().equals(InternalUsers.ARSERVER.getName())) {
            //when the record developerId is empty and the server developerId is not
            if (StringUtils.isEmpty(trainingDataSetDescriptorDeveloperID)) {
                if (!StringUtils.isEmpty(serverDeveloperID)) {
                    throw new RxFrameworkException(12109);
                }
                //if customer developerId is not same as Server developerId
            } else if (!trainingDataSetDescriptorDeveloperID.equals(serverDeveloperID)) {
                throw new RxFrameworkException(12109);
            }
        }
    }

    public File validateTrainingDataCSVFile(File csvFile) {
        // Rejects names not ending in .csv, then returns the validated copy, or null if reading or
        // writing it failed.
        validateDataFileType(csvFile.getName(), true);
        return validateCSVFileContent(csvFile, true);
    }
    private File validateTestingDataCSVFile(File csvFile) {
        validateDataFileType(csvFile.getName(), false);
        return validateCSVFileContent(csvFile, false);
    }
    
    /*
     * Description - Throws an exception if
     * 1. Combined percentage is not equal to 100
     */
	protected void validateCombinedPercentage(RecordInstance trainingDataSetDescriptor) {
		// Checks only when both percentages are set, and each must parse as an int. Example: 70
		// and 30 pass, while 70 and 20 throw 874.
		String testingPercentageField = trainingDataSetDescriptor
				.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id());
		String trainingPercentageField = trainingDataSetDescriptor
				.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TRAIN_DATA_PERCENT.id());

		if (testingPercentageField != null && trainingPercentageField != null) {
			int testingPercentage = Integer.parseInt(trainingDataSetDescriptor
					.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()));
			int trainingPercentage = Integer.parseInt(trainingDataSetDescriptor
					.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TRAIN_DATA_PERCENT.id()));
			if (testingPercentage + trainingPercentage != 100) {
				throw new RxFrameworkException(874, "Combined percentage of training data set and test data set should be 100 percent");
			}
		}
	}

    /*
      Description - Throws an exception if
      1. The data source is a file and no CSV data file is attached, or
      2. The attached CSV data file is not a valid csv file
   */
    protected void validateTrainingDataCSVFile(RecordInstance trainingDataSetDescriptor, final List<Attachment> attachments) {
        // A descriptor whose source is a FileDataSource must come with at least one attachment,
        // else 442 is thrown.
        String dataSourceJson = trainingDataSetDescriptor.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
        if (dataSourceJson != null) {
            final CognitiveServiceDataSource trainingDataSource = this.readTrainingDataSourceFromJSON(dataSourceJson);
            if (trainingDataSource instanceof FileDataSource) {
                checkCSVAttached(attachments);
            }
        }

        Attachment attachment = null;
        if (attachments != null) {
            // Only the first attachment in the CSV file field is validated; other attachments are
            // left untouched.
            for (Attachment att : attachments) {
                if (att.getAttachmentFieldId() == ReservedFieldId.COGNITIVE_SERVICE_CSV_FILE.id()) {
                    attachment = att;
                    break;
                }
            }
        }
        InputStream inputStream = null;
        if (attachment != null) {
            // The temp name comes from the attachment's base name with an empty data set. For
            // example, data.csv becomes data.csv-- followed by a timestamp and .csv, in the
            // cognitivetraining folder. getName drops any directory part of the supplied name.
            File tempFile = createFile(new File(attachment.getFileName()).getName(), "", ".csv");
            File result = null;
            try {
                //Saving the byte array to the temp file
                FileUtils.writeByteArrayToFile(tempFile, attachment.getBinaryData());
                //Validating the CSV data file
                result = validateTrainingDataCSVFile(tempFile);

                byte[] fileData = null;
                inputStream = new FileInputStream(result);
                // The validated bytes replace the attachment's binary data in place, so the caller
                // goes on with the cleaned CSV instead of the uploaded one.
                fileData = IOUtils.toByteArray(inputStream);
                //Attach the validated file to the attachment's binary data
                attachment.setBinaryData(fileData);
            } catch (IOException e) {
                // Reading or writing failures become 301 without the cause attached.
                throw new RxFrameworkException(301);
            } finally {
                IOUtils.closeQuietly(inputStream);
                // Both the raw temp copy and the validated copy are removed whatever happened
                // above.
                if(tempFile.exists()){
                    tempFile.delete();
                }
                if(result != null && result.exists()) {
                    result.delete();
                }
            }
        }
    }

    /**
     * Description - Throws an exception if no attachment is given
     * @param attachments
     */
    protected void checkCSVAttached(final List<Attachment> attachments) {
        // Checks only that some attachment exists, not which field it belongs to; the argument
        // names the descriptor CSV field in the error.
        if (attachments == null || attachments.isEmpty()) {
            Object[] args = {"Cognitive Service Data Set Descriptor : CSV File"};
            throw new RxFrameworkException(442, args);
        }
    }

    /**
     * Constructs a map of labels/categories and array of example strings from the {@link File} representing CSV files.
     *
     * @param csvFile the CSV file.
     * @return the class category map containing classified categories and its corresponding examples.
     */
    public Map<String, List<String>> getCategoryMapFromCSVFile(File csvFile) {
        // Keys are lower-cased categories, so Access and access merge into one node that keeps the
        // spelling seen first.
        Map<String, CategoryNode> categoryNodeMap = new HashMap<>();
        FileReader fileReader = null;
        CSVReader reader = null;
        long numCSVRows = 0;
        try {
            fileReader = new FileReader(csvFile);
            reader = new CSVReader(fileReader, ',', '"', false);
            //read one line at a time
            String[] columns;
            // Each row is one example followed by any number of category cells; a row with a
            // single cell adds nothing.
            while ((columns = reader.readNext()) != null) {
                numCSVRows++;
                //if this is the first line, there may be a UTF-8 BOM character at 
                //the beginning that needs to be removed
                if (numCSVRows == 1 && columns != null && columns.length > 0) {
                    columns[0] = removeUTF8BOMChar(columns[0]);
                }

                //first column is the example text for the categories
                //in the subsequent columns on this row
                String example = columns[0];

                for (int i = 1; i < columns.length; i++) {
                    String category = columns[i];
                    // Example: rows "reset pw,Access" and "Reset PW,access" yield Access with the
                    // single example reset pw, because the second example matches the first when
                    // case is ignored.
                    CategoryNode categoryNode = categoryNodeMap.get(category.toLowerCase());
                    List<String> examples = categoryNode == null ? null : categoryNode.getExamples();
                    if (examples != null) {
                        if(!examples.stream().filter(t -> t.equalsIgnoreCase(example)).findFirst().isPresent()){
                            examples.add(example);
                        }
                    } else {
                        examples = new ArrayList<>();
                        examples.add(example);
                        categoryNodeMap.put(category.toLowerCase(), new CategoryNode(category, examples));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a malformed file, is logged at debug and the categories read
            // so far are still returned.
            LOGGER.debug("Exception reading CSV File" + csvFile.getName(), e);
        } finally {
            try {
                if(fileReader != null) {
                    fileReader.close();
                }
                if(reader != null) {
                    reader.close();
                }
            } catch(IOException ignored) {}
        }
        return createCategoryMap(categoryNodeMap);
    }

	protected void validateFileForMinimumNumberOfRecords(String fileName, long numCSVRows) {
		// Example: a file with 4 rows throws 12133 with the file name, 4 and 5 as arguments.
		if (numCSVRows < 5L) {
			throw new RxFrameworkException(12133, new Exception(""),
					new Object[] { fileName, Long.valueOf(numCSVRows), Long.valueOf(5L) });
		}
	}

	protected void validateFileForMinimumNumberOfRecords(String fileName, long numCSVRows, long testingPercentage) {
		validateFileForMinimumNumberOfRecords(fileName, numCSVRows);
		// rows left for training once the testing share is taken out
		int minRowAfterPercentageCalc = (int) ((float) numCSVRows * (100L - testingPercentage) / 100.0F);
		// Example: 6 rows at 20 percent testing keep 6*80/100 = 4.8, cut to 4, which is below 5
		// and throws. 7 rows keep 5.6, cut to 5, and pass.
		if (minRowAfterPercentageCalc < 5L) {
			throw new RxFrameworkException(12133, new Exception(""),
					new Object[] { fileName, Integer.valueOf(minRowAfterPercentageCalc), Long.valueOf(5L) });
		}
	}

	/**
	 * Turns the lower-cased keys back into the first-seen spelling of each category, each mapped
	 * to its example list.
	 */
	private Map<String, List<String>> createCategoryMap(Map<String, CategoryNode> categoryNodeMap) {
		Map<String, List<String>> categoryMap = new HashMap<String, List<String>>();
		for (Map.Entry<String, CategoryNode> categoryNodeEntry : categoryNodeMap.entrySet()) {
			CategoryNode categoryNode = categoryNodeEntry.getValue();
			categoryMap.put(categoryNode.getCategory(), categoryNode.getExamples());
		}
		return categoryMap;
	}

	public String getDeveloperId() {
		// Read from CommonConfiguration; a read failure is rethrown unchecked rather than treated
		// as an empty ID.
		String developerId = "";
		try {
			CommonConfiguration commonConf = arConfigurator.getConfiguration(CommonConfiguration.class);
			developerId = commonConf.getDeveloperId();

		} catch (ARException arException) {
			throw new RxFrameworkException(arException);
		}
		return developerId;
	}

	@Override
	public String getTrainingDataSetDescriptorId(final String absoluteTrainingDataSetName) {
		// Throws when no natural language classifier descriptor has the name; the record ID comes
		// back through Value.toString.
		Entry entry = getTrainingDataSetDescriptorEntryByDataSetName(absoluteTrainingDataSetName);
		return entry.get(ReservedFieldId.RECORD_ID.id()).toString();
	}

	@Override
	public String getTrainingDataSetName(final String recordInstanceId) {
		// Builds bundle:name from the descriptor, both parts taken through Value.toString.
		Entry entry = getTrainingDataSetDescriptorEntry(recordInstanceId);
		String relativeName = entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).toString();
		String bundleId = entry.get(ReservedFieldId.APPLICATION_NAME.id()).toString();
		return new StringBuilder(bundleId).append(":").append(relativeName).toString();
	}

	public String getTrainingDataSetDataSource(final String id) {
		String dataSetSource = null;
		Entry entry = getTrainingDataSetDescriptorEntry(id);
		Value dataSetSourceValue = entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
		// Returns null when the field is missing or holds a NULL value.
		if (dataSetSourceValue != null && dataSetSourceValue.getDataType() != DataType.NULL) {
			dataSetSource = dataSetSourceValue.toString();
		}
		return dataSetSource;
	}

	@Override
	public void computeClassificationMatrices(final String trainingDataTestResultsInstanceID) {

		Entry cognitiveTrainingTestResultsEntry = getCognitiveTrainingTestResultsEntryByGUID(trainingDataTestResultsInstanceID);
		// When no default bundle scope is set, the entry's bundle is stored under
		// default-bundle-scope in the thread context. Later lookups of names without a bundle
		// prefix then resolve within it. The value is not cleared afterwards.
		String defaultBundleScope = Definition.getDefaultBundleScope();
		if (StringUtils.isBlank(defaultBundleScope)) {
			String bundleId = cognitiveTrainingTestResultsEntry.get(ReservedFieldId.APPLICATION_NAME.id()).getStringValue();
			ThreadLocalContext.putValue("default-bundle-scope", bundleId);
		}
		evaluateClassificationWorkspaceWithTestData(cognitiveTrainingTestResultsEntry);
	}

	protected Entry getCognitiveTrainingTestResultsEntryByGUID(String trainingDataTestResultsInstanceID) {
		RelationalQualification guidQualification = buildRelationalQualification(ReservedFieldId.RECORD_ID.id(),
				trainingDataTestResultsInstanceID);

		Entry entry = null;
		try {
			// Fetches at most one entry with its attachments; no match becomes ARException 302,
			// which is logged and rethrown unchecked.
			List<Entry> entryList = entryRepository.getEntriesWithAttachments(ThreadLocalStorage.getCallContext(),
					"Cognitive Service Test Results", guidQualification, cognitiveTestResultsFieldIds, null,
					0, 1, null);

			if (entryList != null && !entryList.isEmpty()) {
				entry = entryList.get(0);
			}
			if (entry == null) {
				throw new ARException(2, 302,
						"Cognitive Service Test Results GUID : " + trainingDataTestResultsInstanceID);
			}
		} catch (ARException e) {
			LOGGER.error("Exception in getCognitiveTrainingTestResultsEntryByGUID : RecordInstanceId : " + trainingDataTestResultsInstanceID, e);
			throw new RxFrameworkException(e);
		}

		return entry;
	}

	@Override
	public void checkTrainingStatus(final String recordInstanceId) {
		// Polls the provider only when a new classifier ID exists. Statuses other than TRAINED or
		// FAILED leave everything unchanged, so the next poll checks again.
		Entry entry = getTrainingDataSetDescriptorEntry(recordInstanceId);
		int testingPercentage = 0;
		if (entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()) != null) {
			testingPercentage = entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getValue() != null ? entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getIntValue() : 0;
		}
		String classifierID = entry.get(ReservedFieldId.COGNITIVE_SERVICE_NEW_DATA_SET_ID.id()).getStringValue();
		if (StringUtils.isEmpty(classifierID) == false) {
			String serviceInstanceGUID = entry.get(ReservedFieldId.COGNITIVE_SERVICE_NEW_INSTANCE_GUID.id()).getStringValue();
			TrainingStatus classifierStaus = getClassifierStatus(classifierID, serviceInstanceGUID);
			if (classifierStaus == TrainingStatus.TRAINED || classifierStaus == TrainingStatus.FAILED) {

				Entry modifiedDescriptorEntry = changeStatusOfTrainingDataSetDescriptor(entry, classifierStaus);
				if (classifierStaus == TrainingStatus.TRAINED) {
					// The old classifier is deleted before DATA_SET_ID is overwritten, because
					// that method reads the ID to delete from the same field; intent mappings are
					// kept since the flag is false.
					deleteClassifierFromMachineLearningProvider(entry, false);
					// The NEW ID becomes the current one; the NEW fields keep their values.
					modifiedDescriptorEntry = updateClassifierIDOfTrainingDataSetDescriptor(entry, classifierID);
					// A blank service instance GUID leaves the current GUID as it was.
					if (StringUtils.isEmpty(serviceInstanceGUID) == false) {
						modifiedDescriptorEntry = updateServiceInstanceGUIDOfTrainingDataSetDescriptor(entry, serviceInstanceGUID);
					}

					// add Date Last Trained in the form
					Value value = new ValueImpl(new Date());
					modifiedDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_TRAINED.id(), value);

					persistTrainingDataSetDescriptorEntry(modifiedDescriptorEntry);


					if (testingPercentage != 0) {
						// Moves the Queued test results entry to Running and gives it the newly
						// promoted classifier ID.
						updateCognitiveTrainingTestResultsEntryStatusAndDatasetID(modifiedDescriptorEntry, EvaluationStatus.Running);
					}
				} else {
					
					// FAILED leaves DATA_SET_ID untouched; suggestCategory and suggestCategories
					// return null for a descriptor in this status.
					persistTrainingDataSetDescriptorEntry(modifiedDescriptorEntry);
					
					if (testingPercentage != 0) {
						// training has failed: record the error on the Cognitive Service Test Results entry
						String datasetAbsoluteName = getDatasetAbsoluteName(modifiedDescriptorEntry);
						// The Queued test results entry is marked Failed with the absolute data
						// set name in the error.
						Entry cognitiveServiceTestResultsEntry = getTestResultsEntryByDataSetNameAndStatus(datasetAbsoluteName);
						updateCognitiveTestResultsEntryStatusAndError(cognitiveServiceTestResultsEntry,
								"Dataset training has failed : " + datasetAbsoluteName);
					}

				}

			}

		}
	}

	protected void updateCognitiveTrainingTestResultsEntryStatusAndDatasetID(Entry cognitiveTrainingDataSetDescriptorEntry,
			EvaluationStatus evaluationStatus) {
		// A null descriptor is ignored. Otherwise the Queued test results entry is set to Running
		// and given the descriptor's current data set ID, which checkTrainingStatus has just
		// promoted.
		if (cognitiveTrainingDataSetDescriptorEntry != null) {
			Entry cognitiveServiceTestResultsEntry = null;
			try {
				String datasetAbsoluteName = getDatasetAbsoluteName(cognitiveTrainingDataSetDescriptorEntry);
				cognitiveServiceTestResultsEntry = getTestResultsEntryByDataSetNameAndStatus(datasetAbsoluteName);

				// set Dataset_ID, Evaluation Status in Cognitive Service Test Results form
				cognitiveServiceTestResultsEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(EvaluationStatus.Running.getValue()));
				cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(),
						cognitiveTrainingDataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id()));

				Date currentTime = new Date();
				WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
				// Saved with a filter executor context; a failure marks the entry Failed in its
				// own transaction and is rethrown.
				arEntryService.setEntryByRecordID(filterExecContext, cognitiveServiceTestResultsEntry, currentTime, 0);

			} catch (ARException e) {
				updateCognitiveTestResultsEntryStatusAndError(cognitiveServiceTestResultsEntry, e.getLocalizedMessage());
				throw new RxFrameworkException(e);
			}
		}

	}


	private void evaluateClassificationWorkspaceWithTestData(Entry cognitiveServiceTestResultsEntry) {

		// Evaluation runs only for entries in Running status with a non-empty test CSV. Every
		// other case, and any exception, ends with the entry marked Failed and an explanatory
		// error.
		String datasetAbsoluteName = getDatasetAbsoluteName(cognitiveServiceTestResultsEntry);

		int evaluationStatus = cognitiveServiceTestResultsEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();

		AttachmentValue attachmentValue = cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id()) != null ? cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id()).getAttachmentValue() : null;

		// The type decides between classifier predictions and chat workspace predictions.
		boolean isNLClassification = cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id()).getEnumValue() == CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.ordinal() ? true : false;

		File splittedTestingDataCSV = null;
		try {
			// create files from attachment values
			if (attachmentValue != null) {
				// Decompressed into the temp folder under the attachment's stored file name, and
				// deleted in finally.
				splittedTestingDataCSV = createFileFromAttachmentValue(attachmentValue, attachmentValue.getValueFileName());
			}

			// if evaluation status is running
			if (evaluationStatus == EvaluationStatus.Running.getValue()) {
				if (splittedTestingDataCSV != null && splittedTestingDataCSV.length() != 0L) {
					performEvaluationUsingTestData(datasetAbsoluteName, cognitiveServiceTestResultsEntry, splittedTestingDataCSV,
							isNLClassification);
				} else {
					updateCognitiveTestResultsEntryStatusAndError(cognitiveServiceTestResultsEntry, 
							"Dataset's file is null or size is zero  : for dataset : " + datasetAbsoluteName );
				}
			} else {
				updateCognitiveTestResultsEntryStatusAndError(cognitiveServiceTestResultsEntry, 
						"Dataset's evaluation status : " + EvaluationStatus.get(evaluationStatus) + " for dataset : " + datasetAbsoluteName );
			}
		} catch (Exception e) {
			LOGGER.error("Exception in evaluating workspace with test data : datasetName : " + datasetAbsoluteName,e);
			updateCognitiveTestResultsEntryStatusAndError(cognitiveServiceTestResultsEntry, e.getMessage());
		} finally {
			// delete the files
			deleteFile(splittedTestingDataCSV);
		}

	}
	
	protected String getDatasetAbsoluteName(Entry cognitiveServiceTestResultsEntry) {
		// Example: bundle app and name Tickets give app:Tickets; a null bundle becomes the text
		// null through String.valueOf.
		String datasetName = cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).getStringValue();
		String applicationName = cognitiveServiceTestResultsEntry.get(ReservedFieldId.APPLICATION_NAME.id()).getStringValue();
		String datasetAbsoluteName = new StringBuilder(String.valueOf(applicationName)).append(":").append(datasetName).toString();
		return datasetAbsoluteName;
	}

	private File createFileFromAttachmentValue(AttachmentValue attachmentValue, String fileName) throws ARException, IOException {
		File dataCSV = null;

		if (attachmentValue != null) {
			byte[] decompressedBytes = null;

			// Decompress the byte[].
			decompressedBytes = CompressionUtils.decompressBytes(attachmentValue.getValue());

			// Create the .csv file from the byte[].
			String baseFolder = new StringBuilder(String.valueOf(Constants.JAVA_TEMP_FOLDER)).append(File.separator).toString();
			// The path is built by appending the name to the temp folder and then checked with
			// canonical paths, so a name containing ../ that points outside the folder fails with
			// IOException before anything is written.
			dataCSV = new File(new StringBuilder(baseFolder).append(fileName).toString());
			if (!isInsideFolder(new File(baseFolder), dataCSV)) {
				throw new IOException("Invalid attachment file name : " + fileName);
			}

			// Write the data to a file.
			FileUtils.writeByteArrayToFile(dataCSV, decompressedBytes);
		}

		return dataCSV;
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		// The trailing separator stops a sibling folder with the same prefix from matching; for
		// example, a file in /tmpx is not inside /tmp, because /tmpx/ does not start with /tmp/.
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}

	protected void performEvaluationUsingTestData(final String absoluteTrainingDataSetName, final Entry cognitiveServiceTestResultsEntry,
			final File testingDataCSV, final boolean isNLClassification) throws IOException, ARException {

		String workspaceId = "";
		SortedMap<String, CategoryInfo> categoryInfoMap = new TreeMap<String, CategoryInfo>();

		ChatbotConfiguration chatbotConfiguration = null;
		String dataSetLocale = null;
		// Chat evaluation needs the chatbot configuration for the descriptor, whose workspace ID
		// is also stored on the results. It also needs the data set's chat locale, which decides
		// whether test text is translated.
		if (isNLClassification == false) {
			String datasetAbsoluteName = getDatasetAbsoluteName(cognitiveServiceTestResultsEntry);
			Entry dataSetDescriptorEntry = getTestingDataSetDescriptorEntryByDataSetName(datasetAbsoluteName);
			chatbotConfiguration = getChatbotConfigurationForDataset(dataSetDescriptorEntry);
			if (chatbotConfiguration != null) {
				workspaceId = chatbotConfiguration.getChatbotLocale().getWorkspaceId();
			} 
			dataSetLocale = dataSetDescriptorEntry.getAsString(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_LOCALE.id());
			
		}

		// Rewrites testingDataCSV with the predicted and match columns, fills categoryInfoMap, and
		// returns the last per-row error or null.
		String lastErrorMessage = performClassification(absoluteTrainingDataSetName, dataSetLocale, testingDataCSV, isNLClassification, categoryInfoMap, chatbotConfiguration);
		
		String errorMessage = null;
		// Row errors do not stop evaluation; the metrics are still computed and stored, but the
		// status ends as Failed with this message.
		if (lastErrorMessage != null) {
			errorMessage = "Test cycle completed with Errors, Please check " + testingDataCSV.getName() + " file for more details : datasetName : " + absoluteTrainingDataSetName + " Last Error message = " + lastErrorMessage;
			
			LOGGER.error(errorMessage);
		}
				
		computeMatrices(categoryInfoMap);

		CategoryInfo totalMatricesCategoryInfo = categoryInfoMap.get("1-Total Metrics");
		categoryInfoMap.remove("1-Total Metrics");

		// The results file lists the totals first, then each category in sorted order.
		File resultsCSV = generateResultsCSV(categoryInfoMap, totalMatricesCategoryInfo, cognitiveServiceTestResultsEntry);

		try {
			// No training CSV is passed, so the stored training attachment stays as it was; the
			// results file is deleted even when saving fails.
			updateCognitiveServiceTestResultsEntryWithTestCSVAndResults(cognitiveServiceTestResultsEntry, null,
					testingDataCSV, resultsCSV, totalMatricesCategoryInfo.getAccuracy(), totalMatricesCategoryInfo.getRecall(),
					totalMatricesCategoryInfo.getPrecision(), totalMatricesCategoryInfo.getFscore(), workspaceId, errorMessage);
		} finally {
			// Delete the Results.csv file.
			deleteFile(resultsCSV);
		}
	}

	/**
	 * 
	 * Performs classification on the testingDataCSV and returns the last failed classification exception message if any.
	 * 
	 * The results are written back to testingDataCSV with the "Predicted Category" and "Match" columns.
	 * 
	 */
	private String performClassification(String absoluteTrainingDataSetName,
										 String dataSetLocale,
										 File testingDataCSV, 
										 boolean isNLClassification,
										 SortedMap<String, CategoryInfo> categoryInfoMap,
										 ChatbotConfiguration chatbotConfiguration) throws IOException {
		// The outer catch passes every throwable through rethrow$, so checked and unchecked errors
		// leave the method unchanged.
		try {
			CSVReader splittedTestingDataReader = null;
			CSVWriter  classificationResultsWriter = null;
			String lastErrorMessage = null;
			FileWriter fileWriter = null;
			FileReader fileReader = null;
			try{
				
				    fileReader = new FileReader(testingDataCSV);
					splittedTestingDataReader = new CSVReader(fileReader, ',', '"', false);
		
					List<String[]> linesToBeWrittenToTestCSV = new ArrayList<>();
					
					List<ClassifiedClass> classifiedClasses = new ArrayList<>();
					
					String[] testCSVHeaderLine = {"Text", "Category", "Predicted Category", "Match"};
		
					linesToBeWrittenToTestCSV.add(testCSVHeaderLine);
					
					// The first row is the header and is read only to skip it; data starts at the
					// second row.
					String[] line = splittedTestingDataReader.readNext();
					
					if (line != null && line.length > 0) {
						line[0] = removeUTF8BOMChar(line[0]);
					}
					
					// All rows are collected in memory because the same file is overwritten with
					// the results afterwards.
					while ((line = splittedTestingDataReader.readNext()) != null) {
						
						String[] lineToBeWritten = new String[4];
						
						String predictedClassName = null;
						
						String expectedClassName = null;
						
						String match = null;
					 			
						if (isNLClassification) {
							try {
								// The name lookup matches natural language classifier data sets;
								// the top-ranked class is the prediction, or No matching Class
								// when the list is empty.
								classifiedClasses = suggestCategoriesForPerformanceMatrices(absoluteTrainingDataSetName, null, line[0]);
								if (classifiedClasses.isEmpty()) {
									predictedClassName = "No matching Class";
								} else {
									predictedClassName = classifiedClasses.get(0).getClassName();
								}
							} catch(Exception e) {
								// A failing row records the exception message as its prediction,
								// which then counts as a miss and adds a category named after that
								// message.
								predictedClassName = e.getMessage();
								lastErrorMessage = e.getMessage();
								LOGGER.info("This exception can be ignored as we are in test cycle of classification dataset : {} ", absoluteTrainingDataSetName, e);
							}
						} else {
							try {
								String textToClassify = line[0];
								// The text is first translated from the data set locale to the
								// chatbot locale when a data set locale is set and differs from
								// it.
								if (StringUtils.isNotBlank(dataSetLocale) && !StringUtils.equals(dataSetLocale, chatbotConfiguration.getChatbotLocale().getChatLocale())) {
									textToClassify = getTranslatedText(textToClassify, dataSetLocale, chatbotConfiguration.getChatbotLocale().getChatLocale());
								}
								ClassifiedClass classifiedClass = suggestChatCategory(textToClassify, chatbotConfiguration);
								predictedClassName = classifiedClass.getClassName();
							} catch(Exception e) {
								predictedClassName = e.getMessage();
								lastErrorMessage = e.getMessage();
								LOGGER.info("This exception can be ignored as we are in test cycle of chatbot dataset : {} ", absoluteTrainingDataSetName, e);
							}
						}
						
						// line[1] is read outside the try blocks, so a row with a single column
						// throws and stops the whole evaluation.
						expectedClassName = line[1];
							
						lineToBeWritten[0] = line[0];
						
						lineToBeWritten[1] = expectedClassName;
						
						lineToBeWritten[2] = predictedClassName;
						
						// Exact, case-sensitive comparison; for example, Access against access
						// counts as a miss.
						match = expectedClassName.equals(predictedClassName) ? "Y" : "N"; 
						lineToBeWritten[3] = match;
						
						linesToBeWrittenToTestCSV.add(lineToBeWritten);
						
						updateCategoryInfoCounts(categoryInfoMap, expectedClassName, predictedClassName, match);
		
						}
					// Overwrites the test CSV with the BOM, the four-column header and all
					// collected rows.
					fileWriter = new FileWriter(testingDataCSV, StandardCharsets.UTF_8, false);
					fileWriter.write(UTF8_BOM);
					classificationResultsWriter = new CSVWriter(fileWriter);
					classificationResultsWriter.flush();
					for (String[] classificationResultLine : linesToBeWrittenToTestCSV) {
						classificationResultsWriter.writeNext(classificationResultLine);
					}
			return lastErrorMessage; 
			}
			finally {
				closeResources(Arrays.asList(new Closeable[]{fileReader, fileWriter, splittedTestingDataReader, classificationResultsWriter}));
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	private String getTranslatedText(String text, String sourceLanguage, String targetLanguage) {

		String translatedText = text;

		// Sends one text and one target language; the first translation of the first result is
		// used, or the input text when none comes back.
		List<TranslationResult> translateResults = translationRepositoryFactory.getTranslationRepositoryUsingConfiguration().translate(Arrays.asList(new String[]{text}), sourceLanguage, new String[]{targetLanguage});

		if (translateResults.size() > 0 && translateResults.get(0).getTranslations().size() > 0) {
			translatedText = translateResults.get(0).getTranslations().get(0).getTranslatedText();
		}

		return translatedText;
	}

	private ChatbotConfiguration getChatbotConfigurationForDataset(Entry dataSetDescriptorEntry) {
		String chatWorkspaceId = "";

		ChatbotConfiguration chatbotConfiguration;

		// The descriptor's locale selects the chatbot locale, and the bot ID selects the chatbot
		// configuration.
		String dataSetLocale = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id()).getStringValue();

		String botConfigId = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_BOT_ID.id()).getStringValue();

		chatbotConfiguration = getChatbotConfiguration(botConfigId, dataSetLocale);

		if (chatbotConfiguration != null && chatbotConfiguration.getChatbotLocale() != null) {
			chatWorkspaceId = chatbotConfiguration.getChatbotLocale().getWorkspaceId();
		}

		// A blank workspace ID, or the placeholder text <Please enter valid configuration>, means
		// no workspace is set up, and error 12137 is thrown.
		if (StringUtils.isBlank(chatWorkspaceId) || "<Please enter valid configuration>".equals(chatWorkspaceId)) {
			throw new RxFrameworkException(12137, new Object[0]);
		}

		// The workspace must report TRAINED, else 12136 is thrown naming the workspace ID.
		checkIsChatWorkspaceTrained(chatbotConfiguration);

		return chatbotConfiguration;
	}

	private ChatbotConfiguration getChatbotConfiguration(String botConfigId, String locale) {
		try {
			com.zaldetra.arsys.domain.chat.ChatbotConfiguration configurationEbo = chatbotConfigurationService.getChatbotConfiguration(ContextUtils.getContext(), botConfigId);
			// Requests the given locale with en as fallback. For example, a request for fr with no
			// fr locale falls back to en. The mismatch check below then throws 12135 with the
			// requested locale.
			ChatbotConfiguration chatbotConfiguration = getChatbotLocale(configurationEbo.getGUID(), locale, "en");

			if (chatbotConfiguration != null && chatbotConfiguration.getChatbotLocale() != null && locale != null && !locale.equals(chatbotConfiguration.getChatbotLocale().getChatLocale())) {
				throw new RxFrameworkException(12135, new Exception(""), new Object[]{locale});
			}

			return chatbotConfiguration;

		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	private ChatbotConfiguration getChatbotLocale(String chatbotConfigurationId, String locale, String defaultLocale) throws ARException {
		ChatbotConfiguration chatbotConfiguration;

		boolean useDefault = false;
		chatbotConfiguration = null;
		try {
			// A blank locale is requested as en.
			chatbotConfiguration = getChatbotLocale(chatbotConfigurationId, StringUtils.isNotBlank(locale) ? locale : "en");
			if (chatbotConfiguration == null) {
				useDefault = true;
			}
		} catch (ARException ex) {
			// A null result, or message number 6500 on the last status, switches to the default
			// locale; any other ARException is rethrown.
			if (ex.getLastStatus().last().getMessageNum() != 6500) {
				throw ex;
			} else {
				useDefault = true;
			}
		}
		if (useDefault) {
			chatbotConfiguration = getChatbotLocale(chatbotConfigurationId, defaultLocale);
		}
		return chatbotConfiguration;
	}

	private ChatbotConfiguration getChatbotLocale(String chatbotConfigurationId, String locale) throws ARException {

		ChatbotConfiguration chatbotConfiguration = null;

		ChatbotLocale chatbotLocale = null;

		// An empty configuration ID throws 6509, while a configuration that does not exist returns
		// null.
		if (!StringUtils.isEmpty(chatbotConfigurationId)) {
			com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigurationEBO = chatbotConfigurationService
					.getChatbotConfiguration(ContextUtils.getContext(), chatbotConfigurationId);

			if (chatbotConfigurationEBO != null) {

				chatbotConfiguration = new ChatbotConfiguration();
				chatbotConfiguration.setBundleId(chatbotConfigurationEBO
						.getRxBundleId());

				chatbotConfiguration.setChatbotConfigurationId(chatbotConfigurationEBO.getGUID());

				chatbotConfiguration.setName(chatbotConfigurationEBO
						.getName());

				chatbotConfiguration.setChatBubbleColor(chatbotConfigurationEBO.getChatBubbleColor());

				chatbotConfiguration
						.setMaxNumberOfKnowledgeArticles(chatbotConfigurationEBO.getMaxNumberOfKnowledgeArticles());

				chatbotConfiguration
						.setMaxPassagesCharacters(chatbotConfigurationEBO.getMaxPassagesCharacters());

				chatbotConfiguration.setMaxNumberOfStatusRequests(
						chatbotConfigurationEBO.getMaxNumberOfStatusRequests());

				chatbotConfiguration.setHeaderColor(chatbotConfigurationEBO.getHeaderColor());

				chatbotConfiguration
						.setFooterColor(chatbotConfigurationEBO.getFooterColor());

				chatbotConfiguration.setBrandName(chatbotConfigurationEBO.getBrandName());

				chatbotConfiguration.setName(chatbotConfigurationEBO.getName());

				chatbotConfiguration.setHeaderBorderColor(chatbotConfigurationEBO.getHeaderBorderColor());

				chatbotConfiguration.setHeaderTextColor(chatbotConfigurationEBO.getHeaderTextColor());

				chatbotConfiguration.setEnableChatbotAnimation(chatbotConfigurationEBO.getEnableChatbotAnimation());

				chatbotConfiguration.setNumberOfButtonsToDisplay(chatbotConfigurationEBO.getNumberOfButtonsToDisplay());

				chatbotConfiguration.setSelectedTheme(chatbotConfigurationEBO.getSelectedTheme());

				com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(
						ContextUtils.getContext(), chatbotConfigurationId, locale);
				// Without a locale record the configuration carries a null chatbot locale, which
				// getChatbotConfigurationForDataset treats as having no workspace.
				if (chatbotLocaleEBO != null) {
					chatbotLocale = new ChatbotLocale();
					chatbotLocale.setChatbotName(chatbotLocaleEBO.getLocalizedChatbotName());
					chatbotLocale.setWorkspaceId(chatbotLocaleEBO.getChatbotWorkspace());
					chatbotLocale.setFooterMessage(chatbotLocaleEBO.getChatbotFooterMessage());
					chatbotLocale.setWelcomeMessage(chatbotLocaleEBO.getChatbotWelcomeMessage());
					chatbotLocale.setChatbotConfigurationId(chatbotLocaleEBO.getChatbotConfigurationId());
					chatbotLocale.setChatLocale(chatbotLocaleEBO.getChatbotLocale());
					chatbotLocale.setCredentialType(chatbotLocaleEBO.getCredentialType());
					chatbotLocale.setUserName(chatbotLocaleEBO.getUserName());
					String secret = null;
					try {
						// The stored secret is decrypted before it is placed on the locale; a
						// decryption failure is rethrown unchecked.
						secret = EncryptionUtil.decryptData(chatbotLocaleEBO.getSecret(), 0);
					} catch (ARException e) {
						throw new RxFrameworkException(e);
					}
					chatbotLocale.setSecret(secret);
				}

				chatbotConfiguration.setChatbotLocale(chatbotLocale);

				chatbotConfiguration.setEnableTranslation(chatbotConfigurationEBO.getEnableTranslation());

				chatbotConfiguration.setTranslationSkillLocale(chatbotConfigurationEBO.getTranslationSkillLocale());

				chatbotConfiguration.setRatingScalePresentationDefaultOrder(chatbotConfigurationEBO.getRatingScalePresentationDefaultOrder());

				chatbotConfiguration.setUserNamePresentation(chatbotConfigurationEBO.getUserNamePresentation());

				chatbotConfiguration.setEnableLookupTranslation(chatbotConfigurationEBO.getEnableLookupTranslation());

				// The web API key is not copied from the stored configuration; this object gets a
				// fixed masked string instead.
				chatbotConfiguration.setFirebaseWebApiKey("*****");

				chatbotConfiguration.setFirebaseDomain(chatbotConfigurationEBO.getFirebaseDomain());

				chatbotConfiguration.setEnableNotifications(chatbotConfigurationEBO.getEnableNotifications());

			}

			return chatbotConfiguration;
		} else {
			throw new RxFrameworkException(6509, new Object[0]);
		}
	}

	private void checkIsChatWorkspaceTrained(ChatbotConfiguration chatbotConfiguration) {
		TrainingStatus chatWorkspaceStatus = getChatWorkspaceStatus(chatbotConfiguration);

		if (chatWorkspaceStatus != TrainingStatus.TRAINED) {
			throw new RxFrameworkException(12136, new Exception(""),
					new Object[]{chatbotConfiguration.getChatbotLocale().getWorkspaceId()});
		}
	}

	private void updateCategoryInfoCounts(SortedMap<String, CategoryInfo> categoryInfoMap, 
										   String expectedClassName,
			                               String predictedClassName,
			                               String match) {
		
		// Rows with no expected, predicted or match value add nothing.
		if (isEmptyCategoryRow(expectedClassName, predictedClassName, match)) {
			return;
		}
		
		CategoryInfo expectedCategoryInfo = getCategoryInfo(categoryInfoMap, expectedClassName);
		
		// Example: expected A with predicted B adds one gold to A and one prediction to B.
		// Expected A with predicted A adds one gold, one prediction and one true positive to A.
		expectedCategoryInfo.incrementTotalGold();
		
		boolean isMatch = match.equals("Y");
		
		if (isMatch) {
			expectedCategoryInfo.incrementTotalPredicted();
			expectedCategoryInfo.incrementTotalTruePositives();
		} else {
			CategoryInfo predictedCategoryInfo = getCategoryInfo(categoryInfoMap, predictedClassName);
			predictedCategoryInfo.incrementTotalPredicted();
		}
	}

	/**
	 * Creates zeroed counters for a class the first time it appears, whether as expected or as
	 * predicted.
	 */
	private CategoryInfo getCategoryInfo(SortedMap<String, CategoryInfo> categoryInfoMap, String className) {
		CategoryInfo categoryInfo = categoryInfoMap.get(className);
		if (categoryInfo == null) {
			categoryInfo = new CategoryInfo();
			categoryInfoMap.put(className, categoryInfo);
		}
		return categoryInfo;
	}

	private boolean isEmptyCategoryRow(String expectedClassName, String predictedClassName, String match) {
		if (expectedClassName == null
				&& predictedClassName == null
				&& match == null) {
			return true;
		}
		return false;
	}

	private void computeMatrices(SortedMap<String, CategoryInfo> categoryInfoMap) {
		// Per-category metrics come first, since the totals are weighted sums of them.
		for (Map.Entry<String, CategoryInfo> categoryInfoEntry : categoryInfoMap.entrySet()) {
			computeCategoryMatrix(categoryInfoEntry.getValue());
		}
		
		CategoryInfo totalMatricesCategoryInfo = new CategoryInfo();
		totalMatricesCategoryInfo.setAccuracy(0.0d);
		totalMatricesCategoryInfo.setRecall(0.0d);
		totalMatricesCategoryInfo.setPrecision(0.0d);
		totalMatricesCategoryInfo.setFscore(0.0d);
		
		computeTotalMatrices(categoryInfoMap, totalMatricesCategoryInfo);
		
		//the "1-" prefix places the total row near the start of the sorted map
		categoryInfoMap.put("1-Total Metrics", totalMatricesCategoryInfo);
	}

	private void computeCategoryMatrix(CategoryInfo categoryInfo) {
		
		// Accuracy and recall are both true positives over the gold count, so the two columns hold
		// the same value for each category.
		categoryInfo.setAccuracy(computeCategoryAccuracy(categoryInfo.getTotalTruePositives(), categoryInfo.getTotalGold()));
		categoryInfo.setRecall(computeCategoryRecall(categoryInfo.getTotalTruePositives(), categoryInfo.getTotalGold()));
		categoryInfo.setPrecision(computeCategoryPrecision(categoryInfo.getTotalTruePositives(), categoryInfo.getTotalPredicted()));
		categoryInfo.setFscore(computeCategoryFscore(categoryInfo.getPrecision(), categoryInfo.getRecall()));
	}

	private double computeCategoryAccuracy(int totalTruePositives, int totalGold) {
		double accuracy = totalGold == 0? 0.0d : ((double)totalTruePositives/totalGold);
		return accuracy;
	}

	private double computeCategoryRecall(int totalTruePositives, int totalGold) {
		double recall = totalGold == 0? 0.0d : ((double)totalTruePositives/totalGold);
		return recall;
	}

	/**
	 * Example: 3 true positives out of 4 predictions give 0.75; a class never predicted gets 0.
	 */
	private double computeCategoryPrecision(int totalTruePositives, int totalPredicted) {
		
		double precision = totalPredicted == 0? 0.0d : ((double)totalTruePositives/totalPredicted);
		return precision;
	}
		
	/**
	 * Harmonic mean of precision and recall, or 0 when both are zero. Example: precision 0.5 and
	 * recall 1.0 give 2*0.5/1.5 = 0.6667.
	 */
	private double computeCategoryFscore(double precision, double recall) {
		
		//the zero checks are done on BigDecimal values
		BigDecimal bprecision = BigDecimal.valueOf(precision);
		BigDecimal brecall = BigDecimal.valueOf(recall);
		
		double fscore =  bprecision.compareTo(BigDecimal.ZERO) == 0 && brecall.compareTo(BigDecimal.ZERO) == 0? 0.0d : (2*((precision*recall)/(precision+recall)));
		return fscore;
	}
	
	private void computeTotalMatrices(SortedMap<String, CategoryInfo> categoryInfoMap, CategoryInfo totalMatricesCategoryInfo) {
		int totalSamples = 0;
		totalSamples = computeTotalSamples(categoryInfoMap);
		// With no gold rows at all, the totals keep the zeros set by computeMatrices.
		if (totalSamples != 0) {
			computeTotalAccuracyPrecisionRecall(categoryInfoMap, totalMatricesCategoryInfo, totalSamples);
		}
	}

	private void computeTotalAccuracyPrecisionRecall(SortedMap<String, CategoryInfo> categoryInfoMap,
													 CategoryInfo totalMatricesCategoryInfo,
													 int totalSamples) {
		for (Map.Entry<String, CategoryInfo> categoryInfoEntry : categoryInfoMap.entrySet()) {
			CategoryInfo categoryInfo = categoryInfoEntry.getValue();
			// Each category weighs by its share of gold rows, so classes that appear only as
			// predictions weigh 0. Example: A with 3 gold rows and recall 2/3, and B with 1 gold
			// row and recall 1. Total recall is then 0.75*0.6667 + 0.25*1 = 0.75.
			double categoryWeight = categoryInfo.getTotalGold()/((double)totalSamples);
			
			double totalAccuracy = totalMatricesCategoryInfo.getAccuracy();
			totalAccuracy += (categoryWeight * categoryInfo.getAccuracy());
			totalMatricesCategoryInfo.setAccuracy(totalAccuracy);
			
			double totalRecall = totalMatricesCategoryInfo.getRecall();
			totalRecall += (categoryWeight * categoryInfo.getRecall());
			totalMatricesCategoryInfo.setRecall(totalRecall);
			
			double totalPrecision = totalMatricesCategoryInfo.getPrecision();
			totalPrecision += (categoryWeight * categoryInfo.getPrecision());
			totalMatricesCategoryInfo.setPrecision(totalPrecision);
		}
		
		// The total F-score comes from the weighted precision and recall, not from averaging the
		// per-category F-scores.
		double totalFscore = computeCategoryFscore(totalMatricesCategoryInfo.getPrecision(), totalMatricesCategoryInfo.getRecall());
		totalMatricesCategoryInfo.setFscore(totalFscore);
	}
	
	private int computeTotalSamples(SortedMap<String, CategoryInfo> categoryInfoMap) {
		int totalSamples = 0;
		for (Map.Entry<String, CategoryInfo> categoryInfoEntry : categoryInfoMap.entrySet()) {
			totalSamples += categoryInfoEntry.getValue().getTotalGold();
		}
		return totalSamples;
	}

	private File generateResultsCSV(SortedMap<String, CategoryInfo> categoryInfoMap, CategoryInfo totalMatricesCategoryInfo,
			Entry cognitiveServiceTestResultsEntry) throws IOException {

		// Named results-<data set>-<timestamp>.csv inside the cognitivetraining folder.
		File resultsCSV = createFile("results",
				cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).getStringValue(),
				".csv");

		FileWriter fileWriter = new FileWriter(resultsCSV, StandardCharsets.UTF_8, false);
		fileWriter.write(UTF8_BOM);
		CSVWriter resultsWriter = new CSVWriter(fileWriter);
		resultsWriter.flush();
		try {
			final String[] resultsCSVHeaderLine = { "Output", "Accuracy", "Precision", "Recall", "F-Score" };
			resultsWriter.writeNext(resultsCSVHeaderLine);

			// The array is reused for every row; writeNext writes it out before the next
			// overwrite.
			String[] resultsCSVLine = new String[5];
			resultsCSVLine[0] = "1-Total Metrics";
			resultsCSVLine[1] = getValueAsString(totalMatricesCategoryInfo.getAccuracy(), 4);
			resultsCSVLine[2] = getValueAsString(totalMatricesCategoryInfo.getPrecision(), 4);
			resultsCSVLine[3] = getValueAsString(totalMatricesCategoryInfo.getRecall(), 4);
			resultsCSVLine[4] = getValueAsString(totalMatricesCategoryInfo.getFscore(), 4);

			resultsWriter.writeNext(resultsCSVLine);

			for (Map.Entry<String, CategoryInfo> categoryInfoEntry : categoryInfoMap.entrySet()) {
				resultsCSVLine[0] = categoryInfoEntry.getKey();
				CategoryInfo categoryInfo = categoryInfoEntry.getValue();
				resultsCSVLine[1] = getValueAsString(categoryInfo.getAccuracy(), 4);
				resultsCSVLine[2] = getValueAsString(categoryInfo.getPrecision(), 4);
				resultsCSVLine[3] = getValueAsString(categoryInfo.getRecall(), 4);
				resultsCSVLine[4] = getValueAsString(categoryInfo.getFscore(), 4);
				resultsWriter.writeNext(resultsCSVLine);
			}
		} finally {
			closeResources(Arrays.asList(fileWriter, resultsWriter));
		}

		return resultsCSV;
	}

	private String getValueAsString(double number, int precision){
		// Fixed four decimals with English digits and no grouping; for example, 0.75 gives 0.7500
		// and 1234.5 gives 1234.5000.
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		nf.setMaximumFractionDigits(precision);
		nf.setMinimumFractionDigits(precision);
		nf.setGroupingUsed(false);
		return nf.format(number);
	}

	/**
	 * Stores the CSVs as compressed attachments, the four metrics, the chat workspace ID when
	 * given, the status and the last tested time, then saves the entry.
	 */
	protected void updateCognitiveServiceTestResultsEntryWithTestCSVAndResults(Entry cognitiveServiceTestResultsEntry, 
			File trainingDataCSV, File testingDataCSV, File resultsCSV,
			double accuracy, double recall, double precision, double fscore, String chatWorkspaceId, String errorMessage)
					throws IOException, ARException {

		// A null training file leaves the stored training CSV attachment in place.
		if (null != trainingDataCSV) {
			final AttachmentValue trainingDataAttachmentValue = new AttachmentValueImpl(
					trainingDataCSV.getName(), FileUtil.readBytesFromFile(trainingDataCSV), true);
			trainingDataAttachmentValue.setOriginalSize(trainingDataCSV.length());

			cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_TRAINING_DATA_CSV.id(), new ValueImpl(trainingDataAttachmentValue));
		}

		final AttachmentValue testDataAttachmentValue = new AttachmentValueImpl(testingDataCSV.getName(), FileUtil.readBytesFromFile(testingDataCSV), true);
		testDataAttachmentValue.setOriginalSize(testingDataCSV.length());
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id(), new ValueImpl(testDataAttachmentValue));

		final AttachmentValue overallResultsAttachmentValue = new AttachmentValueImpl(resultsCSV.getName(), FileUtil.readBytesFromFile(resultsCSV), true);
		overallResultsAttachmentValue.setOriginalSize(resultsCSV.length());
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_RESULTS_CSV.id(), new ValueImpl(overallResultsAttachmentValue));

		cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ACCURACY.id(), new ValueImpl(accuracy));
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_RECALL.id(), new ValueImpl(recall));
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_PRECISION.id(), new ValueImpl(precision));
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_FSCORE.id(), new ValueImpl(fscore));

		if(!StringUtils.isBlank(chatWorkspaceId)){
			cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(), new ValueImpl(chatWorkspaceId));
		}

		// Status is Completed when there is no error message and Failed when there is one; the
		// error field is written only in the failing case.
		final int evaluationStatus = null == errorMessage ? EvaluationStatus.Completed.getValue() : EvaluationStatus.Failed.getValue();
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(evaluationStatus));
		if (null != errorMessage) {
			cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), new ValueImpl(errorMessage));
		}

		final Date currentTime = new Date();
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_LAST_TESTED.id(), new ValueImpl(currentTime));

		// Saved in the caller's context and transaction, unlike the failure path, which goes
		// through persistEntryInNewTxn.
		entryRepository.setEntryNow(ThreadLocalStorage.getCallContext(), cognitiveServiceTestResultsEntry, currentTime, true);
	}

	protected void updateCognitiveTestResultsEntryStatusAndError(Entry cognitiveServiceTestResultsEntry, String error){
		// The Failed status and the error are saved in a separate transaction, so they are
		// committed even if the caller's transaction later rolls back.
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(EvaluationStatus.Failed.getValue()));
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), new ValueImpl(error));

		//Persist will be done in different transaction
		try {
			persistEntryInNewTxn(ContextUtils.getContext(), cognitiveServiceTestResultsEntry);
		} catch (ARException ex) {
			String cognitiveTrainingDataSetEntryId = cognitiveServiceTestResultsEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
			LOGGER.error("Exception in updateCognitiveTestResultsEntryStatusAndError : cognitiveServiceTestResultsEntry GUID : " + cognitiveTrainingDataSetEntryId, ex);
			throw new RxFrameworkException(ex);
		}
	}

	protected void updateSearchDataSetWithError(String dataSetName, String message){
		// Blank messages are ignored, and longer ones are cut to the first 254 characters; a 300
		// character message keeps 254.
		if(StringUtils.isBlank(message)){
			return;
		}
		Entry cogSearchDatasetDescriptorEntry = getSearchDataSetDescriptorEntryByDataSetName(dataSetName);
		String errorMessage = message.length() > 254 ? message.substring(0, 254) : message;
		cogSearchDatasetDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), new ValueImpl(errorMessage));
		//Persist will be done in different transaction
		try {
			persistEntryInNewTxn(ContextUtils.getContext(), cogSearchDatasetDescriptorEntry);
		} catch (ARException ex) {
			String cognitiveSearchDatasetEntryId = cogSearchDatasetDescriptorEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
			LOGGER.error("Exception in updateSearchDataSetWithError. Cognitive Search Dataset "
					+ "Descriptor Entry GUID : " + cognitiveSearchDatasetEntryId + " Datasetname: "+dataSetName, ex);
			throw new RxFrameworkException(ex);
		}

	}

	public void validateUpdateIfStatusTraining(String recordInstanceId){
		// The internal ARSERVER and escalation users may update a descriptor in any status; other
		// users get 12109 while it is TRAINING.
		if(ContextUtils.getContext().getUser().equals(InternalUsers.ARSERVER.getName()) || ContextUtils.getContext().getUser().equals(InternalUsers.ESCALATION_USER.getName())){
			return;
		}
		final Entry entry = getTrainingDataSetDescriptorEntry(recordInstanceId);
		String existingStatus = entry.get(ReservedFieldId.CORE_STATUS.id()).getStringValue();
		if(Integer.toString(TrainingStatus.TRAINING.getValue()).equals(existingStatus)){
			throw new RxFrameworkException(12109, new Object[] { });
		}
	}

	public CognitiveServiceDataSource readTrainingDataSourceFromJSON(String trainingDataSourceJson){
		ObjectMapper mapper = new ObjectMapper(); 
		String trainingDataSourceName = null;
		Class<? extends CognitiveServiceDataSource> trainingDataSourceClass = null ;
		CognitiveServiceDataSource trainingDataSource = null;
		try { 
			// resourceType holds a fully qualified class name; the class is loaded through this
			// class's loader without running its static initializer.
			trainingDataSourceName = mapper.readTree(trainingDataSourceJson).get("resourceType").textValue(); 
			// only data source types may be loaded and instantiated from the given type name
			trainingDataSourceClass = Class.forName(trainingDataSourceName, false, AbstractMachineLearningRepository.class.getClassLoader()).asSubclass(CognitiveServiceDataSource.class); 
			// The type needs a public no-argument constructor. A class that is not a
			// CognitiveServiceDataSource has already failed asSubclass with ClassCastException,
			// which is not among the caught types.
			trainingDataSource  = trainingDataSourceClass.getConstructor().newInstance(); 
			// Jackson reads the JSON into a new instance of that class, and BeanUtils copies its
			// bean properties onto the instance created above.
			BeanUtils.copyProperties(mapper.readValue(trainingDataSourceJson, trainingDataSource.getClass()), trainingDataSource );	      
		} 

		catch (IOException | ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) { 
			throw new RxFrameworkException(12085, trainingDataSourceJson, e);
		} 

		return trainingDataSource;
	}

	/**
	 * Returns true when both JSON sources deserialize to the same class and, for InnovationSuite
	 * sources, have equal query expression, record definition name and mapper; any difference
	 * gives false.
	 */
	public boolean compareTrainingDataSourceOnUpdate(String recordInstanceId, String trainingDataSourceJson){
		boolean changed=false;
		final Entry entry = getTrainingDataSetDescriptorEntry(recordInstanceId);
		String existingDataSourceJson = entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id()).getStringValue();
		changed = isMetadataOfTrainingDataSourceChanged(readTrainingDataSourceFromJSON(existingDataSourceJson), readTrainingDataSourceFromJSON(trainingDataSourceJson));
		return changed;
	}

	public String disableScheduleOnDeploy(String absoluteTrainingDataSetName, String dataSourceJson){
		// Applies only to calls by the internal ARSERVER user with non-empty JSON; all other calls
		// get the JSON back unchanged.
		if(!StringUtils.isEmpty(dataSourceJson) && ContextUtils.getContext().getUser().equals(InternalUsers.ARSERVER.getName())){
			JsonNode existingTimeCriteria = null;
			// isScheduleEnabled defaults to false, so the result disables scheduling when the
			// stored source lacks the flag. Example: incoming true with no stored flag gives
			// false.
			boolean existingIsScheduleEnabled = false;
			ObjectMapper mapper = new ObjectMapper();
			final Entry descriptorEntry = getTrainingDataSetDescriptorEntryByDataSetName(absoluteTrainingDataSetName);
			if(descriptorEntry != null){
				String existingDataSourceJson = descriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id()).getStringValue();
				try{
				JsonNode dataSourceNode = mapper.readTree(existingDataSourceJson);
				if(dataSourceNode.has("timeCriteria")) {
					existingTimeCriteria = dataSourceNode.get("timeCriteria");
				}
				if(dataSourceNode.has("isScheduleEnabled")) {
					existingIsScheduleEnabled = dataSourceNode.get("isScheduleEnabled").asBoolean();
				}
				}catch (IOException e) {
					throw new RxFrameworkException(12085, dataSourceJson, e);
				}
			}
			try{
			JsonNode dataSourceNode = mapper.readTree(dataSourceJson);
			((ObjectNode)dataSourceNode).put("isScheduleEnabled", existingIsScheduleEnabled);
			// A stored timeCriteria replaces the incoming one; with none stored, the incoming
			// value stays.
			if(existingTimeCriteria != null) {
				((ObjectNode)dataSourceNode).set("timeCriteria", existingTimeCriteria);
			}
			return dataSourceNode.toString();
			}catch (IOException e) {
				throw new RxFrameworkException(12085, dataSourceJson, e);
			}
		}
		else{
			return dataSourceJson;
		}
	}


	/**
	 * Reads the credential for getMachineLearningProvider() from the current configuration; a read
	 * failure is rethrown unchecked.
	 */
	protected MachineLearningProviderCredential getMachineLearningProviderCredential(final CallContext context) {
		MachineLearningProviderCredential machineLearningProviderCredential;
		try {
			CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
			machineLearningProviderCredential = cognitiveServiceConfiguration.getMachineLearningProviderCredential(getMachineLearningProvider());
		} catch (ARException arException) {
			throw new RxFrameworkException(arException);
		}

		return machineLearningProviderCredential;
	}
	
	protected String getMachineLearningProviderUsername(final CallContext context, final CognitiveServiceType serviceType) {
		String username = null;
		try {
			CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
			username = cognitiveServiceConfiguration.getMachineLearningProviderUsername(getMachineLearningProvider(), serviceType);
		} catch (ARException arException) {
			throw new RxFrameworkException(arException);
		}

		// A missing username becomes an empty string; the password getter below does the same.
		if (username == null) {
			username = "";
		}

		return username;
	}
	
	protected String getMachineLearningProviderPassword(final CallContext context, final CognitiveServiceType serviceType) {
		String password = null;
		try {
			CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
			password = cognitiveServiceConfiguration.getMachineLearningProviderPassword(getMachineLearningProvider(), serviceType);
		} catch (ARException arException) {
			throw new RxFrameworkException(arException);
		}
		if (password == null) {
			password = "";
		}

		return password;
	}

	protected int getMaxLengthForTrainingTextAllowed(){
		// A non-positive length means no truncation; truncateTrainingDataLine only cuts when this
		// value is positive.
		return -1;
	}

	/**
	 * A negative value means no limit in the split and validation code; seed rows in
	 * appendSeedDataForTraining are only appended when a subclass returns a positive limit.
	 */
	@Override
	public int getMaxNumberOfTrainingRecordsPerFile() {
		return -1;
	}
	
	public int getMaxNumberOfTestingRecordsPerFile() {
		return -1;
	}
	
	/**
	 * Called by trainCognitiveService with the absolute data set name, the descriptor record ID,
	 * the validated locale and the training CSV, in that order; must return the new classifier ID
	 * and service instance GUID.
	 */
	protected abstract ClassifierDetail createClassifier(final String classifierName, final String trainingDataSetName,
			final String trainingDataSetType, final File trainingDataCSV);
	
	/**
	 * Callers pass the classifier ID, the descriptor record ID, the service instance GUID and
	 * whether to delete intent mappings.
	 */
	protected abstract void deleteClassifier(final String classifierId, final String recordGUID, final String classifierName, final boolean isCreationFailed);
	
	/**
	 * checkTrainingStatus passes the NEW classifier ID and NEW service instance GUID and acts only
	 * on TRAINED or FAILED.
	 */
	protected abstract TrainingStatus getClassifierStatus(final String classifierId, final String classifierName);
	
	/**
	 * Only TRAINED lets checkIsChatWorkspaceTrained pass.
	 */
	protected abstract TrainingStatus getChatWorkspaceStatus(ChatbotConfiguration chatCognitiveServiceDataSource);

	/**
	 * checkChatTrainingStatus passes the workspace ID from the chat definition.
	 */
	@Deprecated
	protected abstract TrainingStatus getChatWorkspaceStatus(String dataSetId);

	/**
	 * suggestCategory passes the classifier ID, the absolute data set name and the phrase, in that
	 * order; a returned string may join several categories with |.
	 */
	protected abstract String classifyIntoCategory(String classifierId, String text, String classifierName);
	
	/**
	 * Returns ranked classes, and performClassification takes the first one as the prediction.
	 */
	protected abstract List<ClassifiedClass> classifyIntoCategories(String classifierId, String text, String classifierName);
	
	protected abstract ClassifiedClass classifyIntoChatCategory(ChatbotConfiguration chatCognitiveServiceDataSource, String text);

	/**
	 * Called from update when the service credential changes.
	 */
	protected abstract void setCognitiveServiceCredential();

	/**
	 * Called with the changed map when the admin credential or an endpoint changes.
	 */
	protected abstract void setCognitiveAdminCredential(final ServerInfoMap config);
	
	/**
	 * Called when the tenant region configuration changes; its ARException passes out of update.
	 */
	protected abstract void updateCognitiveServiceRegionForTenant(final ServerInfoMap config) throws ARException;
	
	protected abstract void initCognitiveServiceForTenant();

	protected abstract void removeCognitiveServiceForTenant();
	
	protected Entry getTrainingDataSetDescriptorEntryByClassifier(final String classifierId) throws ARException {

		// Finds the first descriptor whose DATA_SET_ID equals the classifier ID; no match becomes
		// an unchecked 302.
		Qualification qual = buildQualificationForGetTrainingDataSetDescriptorByClassifier(classifierId);
		Entry entry = null;
		try {	
			final List<Entry> entryList = entryRepository.getEntries(ThreadLocalStorage.getCallContext(), "Cognitive Service Data Set Descriptor", qual, cognitiveTrainingDataDescriptorFieldIds, null, 0, 1, null);
			if (entryList != null && !entryList.isEmpty()) {
				entry = entryList.get(0);
			}
			if(entry == null){
				throw new ARException(2, 302, "ClassifierId: "+classifierId);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return entry;
	}
	
	private Qualification buildQualificationForGetTrainingDataSetDescriptorByClassifier(final String classifierId){
		RelationalQualification classifierIdQual  = buildRelationalQualification(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(),classifierId);
		return classifierIdQual;
	}

	private void validateDataFileType(final String fileName, final boolean isTrainingDataCSV) {
		// Case-insensitive suffix check, so Data.CSV passes, while data.txt throws 12110 with
		// training or testing and the file name.
		boolean isValid = fileName
				.toLowerCase()
				.endsWith(".csv");

		if (!isValid) {
			String messageParameter = isTrainingDataCSV ? "training" : "testing";
			throw new RxFrameworkException(12110, messageParameter, fileName);
		}
	}

	private void buildTrainingDataCSVFile(final DataPage trainingDataPage, final InnovationSuiteDataSource innovationSuiteDataSource, final CSVWriter writer) {

		TrainingDataMapper trainingDataMapper = innovationSuiteDataSource.getTrainingDataMapper();

		// Only categorization mappers produce rows; a page for any other mapper writes nothing.
		if (trainingDataMapper instanceof CategorizationTrainingDataMapper) {

			CategorizationTrainingDataMapper categorizationTrainingDataMapper = (CategorizationTrainingDataMapper) trainingDataMapper;

			List<? extends Object> trainingData = trainingDataPage.getData();
			boolean areAnyLinesTruncated = false;

			for (Object obj : trainingData) {

				final String[] line = buildCSVLine((Map<String, Object>) obj, categorizationTrainingDataMapper);
				// Rows with empty text or category are skipped. Text is non-empty once any text
				// field has a value, since each value is followed by a space. With two or more
				// category fields the category holds | separators even when every field is null.
				if (line[0].isEmpty() || line[1].isEmpty()) {
					continue;
				}
				// buildCSVLine returns two cells, so newlines, tabs and carriage returns in the
				// text are always replaced here.
				if(line.length == 2){
					//removing other special characters
					line[0]=removeSpecialCharactersFromExample(line[0]);
				}
				boolean isLineTruncated = truncateTrainingDataLine(line);
				if(isLineTruncated){
					areAnyLinesTruncated = isLineTruncated;
				}
				writer.writeNext(line);
			}
			// One truncation warning is added per page, not per row.
			if (areAnyLinesTruncated) {
				ContextUtils.getContext().addMessage(1, 6504,
						getMachineLearningProvider().getName() + " does not support text longer than " + getMaxLengthForTrainingTextAllowed());
			}
		}
	}

    private void appendSeedDataForTraining(File seedCSVFile,
            Entry trainingDataSetDescriptor,
            boolean isSeedDataUsedOnPreviousTrain, int testingPercentage,
            CSVWriter writer, CSVReader reader, int numOfRecords)
            throws FileNotFoundException, IOException {

        boolean isSeedDataUsed = false;

        // Seed rows are added only when the last training used them, a seed file exists, and the
        // exported count is below the training limit. With the default limit of -1 the count is
        // never below it, so no seed rows are added.
        if (isSeedDataUsedOnPreviousTrain
                && this.isDataSizeExceedsMaxNumberOfTrainingRecordsLimit(
                        numOfRecords)
                && (seedCSVFile != null)) {
            reader = new CSVReader(new FileReader(seedCSVFile), ',', '"',
                    false);
            String[] line;

            line = reader.readNext();
            if (line != null && line.length > 0) {
                line[0] = this.removeUTF8BOMChar(line[0]);

            }

            // Without testing, rows are appended until the count reaches the limit; with testing,
            // every seed row is appended.
            while (lineShouldBeWrittenToFile(numOfRecords, line,
                    testingPercentage)) {
                writer.writeNext(line);
                numOfRecords++;
                line = reader.readNext();
                isSeedDataUsed = true;
            }
        }
        // The flag is set on the in-memory descriptor; trainCognitiveService saves it when it
        // persists that same entry on the train request.
        Value value = new ValueImpl(isSeedDataUsed);
        trainingDataSetDescriptor.put(
                ReservedFieldId.COGNITIVE_SERVICE_USE_SEED_TRAINING_DATA.id(),
                value);
    }

    protected boolean isDataSizeExceedsMaxNumberOfTrainingRecordsLimit(
            int size) {
        // True while size is strictly below the limit: with a limit of 1000, 999 gives true and
        // 1000 gives false; a negative limit gives false for every size.
        if (size < this.getMaxNumberOfTrainingRecordsPerFile()) {
            return true;
        }
        return false;
    }

    private boolean lineShouldBeWrittenToFile(int numOfRecords, String[] line,
            int testingPercentage) {
        if (testingPercentage == 0) {
            if (line != null
                    && this.isDataSizeExceedsMaxNumberOfTrainingRecordsLimit(
                            numOfRecords)) {
                return true;
            }
        } else if (line != null) {
            return true;
        }
        return false;
    }

    private String[] buildCategoriesArray(String classifierOutput,
            Entry descriptorEntry) {
        // The data source decides how the classifier's |-joined output is split.
        String dataSourceJson = descriptorEntry
                .get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id())
                .getStringValue();
        CognitiveServiceDataSource trainingDataSource = this
                .readTrainingDataSourceFromJSON(dataSourceJson);
        String[] categories = null;

        if (!StringUtils.isEmpty(classifierOutput)) {
            if (trainingDataSource instanceof InnovationSuiteDataSource) {
                InnovationSuiteDataSource innovationSuiteDataSource = (InnovationSuiteDataSource) trainingDataSource;
                TrainingDataMapper trainingDataMapper = innovationSuiteDataSource
                        .getTrainingDataMapper();
                if (trainingDataMapper != null && trainingDataMapper instanceof CategorizationTrainingDataMapper) {
                    CategorizationTrainingDataMapper categorizationTrainingDataMapper = (CategorizationTrainingDataMapper) trainingDataMapper;
                    // For a categorization mapper the array has one slot per category field,
                    // padded with empty strings. Example: output Hardware|Laptop with three
                    // category fields gives Hardware, Laptop and an empty string. Parts beyond the
                    // field count are dropped.
                    categories = new String[categorizationTrainingDataMapper
                        .getCategoryFields().length];
                    Arrays.fill(categories, "");


                    String[] classifierOutputArray = classifierOutput.split("\\|");
                    System.arraycopy(classifierOutputArray, 0, categories, 0, Math.min(classifierOutputArray.length, categories.length));
                }
            } else {
                // the category is a single string (potentially with | as separator)
                categories = classifierOutput.split("\\|");
            }
        }
        // A null output, or an InnovationSuite source without a categorization mapper, returns
        // null; in the other branch String.split drops trailing empty parts, so a|| becomes one
        // element.
        return categories;
    }

    private String[] buildCSVLine(Map<String, Object> recordInstance,
            CategorizationTrainingDataMapper categorizationTrainingDataMapper) {

        String[] line = new String[2];
        StringBuilder textFieldString = new StringBuilder();
        StringBuilder categoryFieldString = new StringBuilder();
        // Example: text fields holding Cannot login and null give "Cannot login " with a trailing
        // space. Category fields holding Access and null give "Access|", which keeps the separator
        // position.
        for (String textField : categorizationTrainingDataMapper
                .getTextFields()) {
            Object value = recordInstance.get(textField);
            if (value != null) {

                textFieldString = textFieldString
                        .append(value.toString() + " ");
            }
        }
        line[0] = textFieldString.toString();

        for (int i = 0; i < categorizationTrainingDataMapper
                .getCategoryFields().length; i++) {
            Object value = recordInstance
                    .get(categorizationTrainingDataMapper.getCategoryFields()[i]);
            if (value != null) {
                categoryFieldString = categoryFieldString.append(value.toString());
            }
            if (i < categorizationTrainingDataMapper
                    .getCategoryFields().length - 1) {
                categoryFieldString.append('|');
            }
        }
        line[1] = categoryFieldString.toString();
        return line;
    }

    private DataPage getTrainingDataPage(
            InnovationSuiteDataSource innovationSuiteDataSource,
            String trainingLocale, int testingPercentage, int startIndex,
            int pageSize) {

        // Other mapper types get an empty page with total 0.
        DataPage dataPage = new DataPage(0, new ArrayList());

        if (innovationSuiteDataSource.getTrainingDataMapper() instanceof CategorizationTrainingDataMapper) {
            CategorizationTrainingDataMapper categorizationTrainingDataMapper = (CategorizationTrainingDataMapper) innovationSuiteDataSource
                .getTrainingDataMapper();
            Map<String, QueryPredicate> queryPredicatesByName;
            List<String> propertySelections = null;
            queryPredicatesByName = new HashMap<>();
            List<SortByValue> sortByValues = new ArrayList<>();
            RecordDefinition recordDefinition = this.recordService.getRecordDefinition(innovationSuiteDataSource.getRecordDefinitionName());
            FieldDefinition<?> createDateFieldDef = recordDefinition.getFieldDefinitionById(ReservedFieldId.CORE_CREATE_DATE.id());
            // Sorts on create date only when the record definition has that field.
            if (createDateFieldDef != null) {
                SortByValue lastCreated = new SortByValue(Integer.toString(ReservedFieldId.CORE_CREATE_DATE.id()));
                sortByValues.add(lastCreated);
            }

            // Filters by record definition, plus the stored query expression when one is set.
            queryPredicatesByName.put("recorddefinition",
                new QueryPredicate("recorddefinition",
                    innovationSuiteDataSource
                        .getRecordDefinitionName()));

            if (!StringUtils.isEmpty(innovationSuiteDataSource.getQueryExpression())) {
                queryPredicatesByName.put("queryExpression",
                    new QueryPredicate("queryExpression", innovationSuiteDataSource.getQueryExpression()));
            }

            // Selects the category fields and then the text fields, the only properties
            // buildCSVLine reads.
            propertySelections = new ArrayList<>();
            if (categorizationTrainingDataMapper
                    .getCategoryFields() != null) {
                for (String categoryField : categorizationTrainingDataMapper
                        .getCategoryFields()) {
                    propertySelections.add(categoryField);
                }
            }
            if (categorizationTrainingDataMapper
                    .getTextFields() != null) {
                for (String textField : categorizationTrainingDataMapper
                        .getTextFields()) {
                    propertySelections.add(textField);
                }
            }
            // pageSize and startIndex come from the caller; for the count-only call, pageSize is
            // DataPage.RETRIEVE_PAGE_COUNT_ONLY.
            DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(pageSize, startIndex, propertySelections,
                sortByValues, queryPredicatesByName);
            dataPage = this.recordService
                    .getRecordInstancesByIdDataPage(dataPageQueryParameters);
        }
        return dataPage;
    }

    protected File validateCSVFileContent(File csvFile,
            boolean isTrainingDataCSV) {

        File validatedCsvFile;
        CSVReader reader = null;
        CSVWriter writer = null;
        // Example: Train.CSV becomes train_validated.csv in the Java temp folder, so two uploads
        // with the same base name share one output path.
        final String validatedCsvFileName = csvFile.getName().toLowerCase()
                .replace(".csv", "") + "_validated.csv";
        validatedCsvFile = new File(Constants.JAVA_TEMP_FOLDER + File.separator
                + validatedCsvFileName);
        String[] line;
        int maxNumberOfRecords = isTrainingDataCSV
                ? this.getMaxNumberOfTrainingRecordsPerFile()
                : this.getMaxNumberOfTestingRecordsPerFile();
        boolean firstLine = true;
        try {

            reader = new CSVReader(new InputStreamReader(
                    new FileInputStream(csvFile), StandardCharsets.UTF_8), ',',
                    '"', false);
            Writer validatedCsvFileWriter = new OutputStreamWriter(
                    new FileOutputStream(validatedCsvFile, false),
                    StandardCharsets.UTF_8);
            validatedCsvFileWriter.write(UTF8_BOM);
            writer = new CSVWriter(validatedCsvFileWriter);
            writer.flush();
            int numberOfLines = 0;
            boolean areAnyLinesTruncated = false;
            while ((line = reader.readNext()) != null) {
                if (firstLine) {
                    if (line != null && line.length > 0) {
                        line[0] = this.removeUTF8BOMChar(line[0]);
                    }
                    firstLine = false;
                }
                // Every row must have exactly two cells, else 12157 is thrown with one more than
                // the rows written so far; skipped rows are not counted in that number.
                if (line.length != 2) {
                    throw new RxFrameworkException(12157, numberOfLines + 1);
                } else {
                    // Rows with an empty text or category are dropped without a message.
                    if (line[0].isEmpty() || line[1].isEmpty()) {
                        continue;
                    }

                    // Only training rows get newline and tab replacement; both kinds are truncated
                    // when a length limit is set.
                    if (isTrainingDataCSV) {
                        line[0] = this.removeSpecialCharactersFromExample(
                                line[0]);
                    }
                    boolean isLineTruncated = truncateTrainingDataLine(line);
                    if (isLineTruncated) {
                        areAnyLinesTruncated = isLineTruncated;
                    }
                    writer.writeNext(line);
                    numberOfLines++;
                    // Training stops once the written count equals the limit, and testing once it
                    // exceeds it. So with a limit of 100 a training file keeps 100 rows and a
                    // testing file keeps 101, its first row being the header.
                    if (this.numberOfRecordsNotInLimit(isTrainingDataCSV,
                            maxNumberOfRecords, numberOfLines)) {
                        if (isTrainingDataCSV) {
                            ContextUtils.getContext().addMessage(
                                    1,
                                    6504,
                                    this.getMachineLearningProvider().getName()
                                            + " does not support training records more than "
                                            + maxNumberOfRecords);
                        } else {
                            ContextUtils.getContext().addMessage(
                                    1,
                                    6513,
                                    "Testing is restricted to "
                                            + maxNumberOfRecords
                                            + " records by the administrator.");
                        }
                        break;
                    }
                }
            }

            if (isTrainingDataCSV && areAnyLinesTruncated) {
                ContextUtils.getContext().addMessage(
                        1,
                        6504,
                        this.getMachineLearningProvider().getName()
                                + " does not support text longer than "
                                + this.getMaxLengthForTrainingTextAllowed()
                                + " characters");
            }

        } catch (IOException e) {
            // An IO failure returns null instead of a file, so callers receive no validated copy.
            validatedCsvFile = null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        }
        return validatedCsvFile;
    }

    private boolean numberOfRecordsNotInLimit(boolean isTrainingDataCSV,
            int maxNumberOfRecords, int numberOfLines) {
        if (maxNumberOfRecords < 0) {
            return false;
        }
        if (isTrainingDataCSV) {
            if (numberOfLines >= maxNumberOfRecords) {
                return true;
            }
        } else {
            if (numberOfLines > maxNumberOfRecords) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates the line as training example and truncates if the example text is longer than the vendor limit.
     *
     * @param line String[] contains text and class values. Text is at [0], Classes are at [1]
     * @return true if truncated otherwise false.
     */
    private boolean truncateTrainingDataLine(String[] line) {

        if (line.length == 2) {
            String textValue = line[0];

            // Example: with a limit of 10, a 14 character text loses its last 4 characters and the
            // method returns true.
            if (getMaxLengthForTrainingTextAllowed() > 0 && textValue.length() > getMaxLengthForTrainingTextAllowed()) {
                int lengthNeedsToBeTruncated = textValue.length() - getMaxLengthForTrainingTextAllowed();
                textValue = textValue.substring(0,
                        textValue.length() - lengthNeedsToBeTruncated);

                line[0] = textValue;
                return true;
            }
        }

        return false;
    }

    protected Entry getTrainingDataSetDescriptorEntryByDataSetName(
            String absoluteTrainingDataSetName) {
        // Matches the bundle and data set name parsed from the absolute name, restricted to
        // natural language classifier descriptors; no match throws.
        Qualification datasetNameQualification = this
                .buildQualificationForGetTrainingDataSetDescriptorByDataSetName(
                        absoluteTrainingDataSetName);
        RelationalQualification datasetTypeQualification = this
                .buildRelationalQualification(
                        ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
                        String.valueOf(
                                CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER
                                        .ordinal()));
        Qualification nameAndTypeQualification = new BinaryLogicalQualificationImpl(
                datasetNameQualification,
                BinaryLogicalQualification.OPERATOR.And,
                datasetTypeQualification);
        return this.getDataSetDescriptorEntry(absoluteTrainingDataSetName,
                nameAndTypeQualification);
    }

    private Entry getSearchDataSetDescriptorEntryByDataSetName(
            String absoluteTestingDataSetName) {

        // Same lookup, restricted to search data sets.
        Qualification datasetNameQualification = this
                .buildQualificationForGetTrainingDataSetDescriptorByDataSetName(
                        absoluteTestingDataSetName);
        RelationalQualification datasetTypeQualification = this
                .buildRelationalQualification(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
                        String.valueOf(
                                CognitiveServiceType.SEARCH.ordinal()));
        Qualification nameAndTypeQualification = new BinaryLogicalQualificationImpl(
                datasetNameQualification,
                BinaryLogicalQualification.OPERATOR.And,
                datasetTypeQualification);
        return this.getDataSetDescriptorEntry(absoluteTestingDataSetName,
                nameAndTypeQualification);
    }

    private Entry getTestingDataSetDescriptorEntryByDataSetName(
            String absoluteTestingDataSetName) {

        // Same lookup, restricted to chat data sets.
        Qualification datasetNameQualification = this
                .buildQualificationForGetTrainingDataSetDescriptorByDataSetName(
                        absoluteTestingDataSetName);
        RelationalQualification datasetTypeQualification = this
                .buildRelationalQualification(
                        ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
                        String.valueOf(
                                CognitiveServiceType.CHAT.ordinal()));
        Qualification nameAndTypeQualification = new BinaryLogicalQualificationImpl(
                datasetNameQualification,
                BinaryLogicalQualification.OPERATOR.And,
                datasetTypeQualification);
        return this.getDataSetDescriptorEntry(absoluteTestingDataSetName,
                nameAndTypeQualification);
    }

    /**
     * Retrieve the entry from the dataset descriptor, qualified by the given qualification
     *
     * @param absoluteDataSetName  the absolute dataset name
     * @param nameAndTypeQualification provide the qualification to filter
     * @return the first matching dataset descriptor entry
     */
    private Entry getDataSetDescriptorEntry(String absoluteDataSetName, Qualification nameAndTypeQualification) {
        Entry entry = null;
        try {

            // Asks for at most one entry; when several match, the repository decides which one
            // comes back.
            List<Entry> entryList = this.entryRepository.getEntries(
                    ThreadLocalStorage.getCallContext(),
                    "Cognitive Service Data Set Descriptor",
                    nameAndTypeQualification,
                    cognitiveTrainingDataDescriptorFieldIds, null, 0, 1, null);
            if ((entryList != null) && (!entryList.isEmpty())) {
                entry = entryList.get(0);
            }
            if (entry == null) {
                // if entry is null build a formatted message
                throw new ARException(2,
                        302,
                        "DataSet Name: " + absoluteDataSetName);
            }
        } catch (ARException e) {

            throw new RxFrameworkException(e);
        }
        return entry;

    }

    private List<Entry> getAllDataSetDescriptorEntries(
            Qualification typeQualification) {
        List<Entry> dataSetDescriptors = new ArrayList<>();
        try {
            dataSetDescriptors = this.entryRepository.getEntries(
                    ThreadLocalStorage.getCallContext(),
                    "Cognitive Service Data Set Descriptor", typeQualification,
                    cognitiveTrainingDataDescriptorFieldIds, null, 0, 0, null);
        } catch (ARException e) {

            throw new RxFrameworkException(e);
        }
        return dataSetDescriptors;
    }

    protected Entry getTestResultsEntryByDataSetNameAndStatus(
            String absoluteTrainingDataSetName) {
        Entry entry = null;
        //absolute dataset name may be two forms, qualified or not => appName:datasetName
        String[] pathSegments = absoluteTrainingDataSetName.split(":");
        final String bundleId;
        final String trainingDtaSetName;
        // Example: app:Tickets gives bundle app and name Tickets. A name with no colon, or with
        // several such as a:b:c, is used whole, and the bundle is taken from default-bundle-scope
        // in the thread context.
        if (pathSegments.length == 2) {
            bundleId = pathSegments[0];
            trainingDtaSetName = pathSegments[1];
        } else {
            bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
            trainingDtaSetName = absoluteTrainingDataSetName;
        }

        RelationalQualification bundleQual = this.buildRelationalQualification(
                ReservedFieldId.APPLICATION_NAME.id(), bundleId);

        RelationalQualification dataSetNameQual = this
                .buildRelationalQualification(
                        ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id(),
                        trainingDtaSetName);


        // Only Queued entries match, so an entry already set Running is not found again by this
        // lookup.
        RelationalQualification statusQual = this.buildRelationalQualification(
                ReservedFieldId.CORE_STATUS.id(),
                String.valueOf(EvaluationStatus.Queued.getValue()));

        Qualification qualification = new BinaryLogicalQualificationImpl(bundleQual, BinaryLogicalQualification.OPERATOR.And, dataSetNameQual);
        qualification = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And, statusQual);

        try {

            List<Entry> entryList = this.entryRepository
                    .getEntriesWithAttachments(
                            ThreadLocalStorage.getCallContext(),
                            "Cognitive Service Test Results",
                            qualification, cognitiveTestResultsFieldIds, null,
                            0, 1, null);
            if (entryList != null && !entryList.isEmpty()) {
                entry = entryList.get(0);
            }
            if (entry == null) {
                throw new ARException(2,
                        302,
                        "TrainingDataSetName: " + absoluteTrainingDataSetName);
            }
        } catch (ARException e) {

            throw new RxFrameworkException(e);
        }
        return entry;
    }

    private Entry getChatTestResultsEntry(String absoluteTrainingDataSetName) {
        String[] pathSegments = absoluteTrainingDataSetName.split(":");
        String bundleId;
        String trainingDtaSetName;
        if (pathSegments.length == 2) {
            bundleId = pathSegments[0];
            trainingDtaSetName = pathSegments[1];
        } else {
            bundleId = (String) (ThreadLocalContext.getValue("default-bundle-scope"));
            trainingDtaSetName = absoluteTrainingDataSetName;
        }

        RelationalQualification bundleQual = buildRelationalQualification(
                ReservedFieldId.APPLICATION_NAME.id(), bundleId);
        RelationalQualification dataSetNameQual = buildRelationalQualification(
                ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id(), trainingDtaSetName);
        RelationalQualification queuedStatusQual = buildRelationalQualification(
                ReservedFieldId.CORE_STATUS.id(), String.valueOf(EvaluationStatus.Queued.getValue()));

        Qualification datasetNameQualification = new BinaryLogicalQualificationImpl(
                bundleQual, BinaryLogicalQualification.OPERATOR.And, dataSetNameQual);
        Qualification datasetNameAndStatusQualification = new BinaryLogicalQualificationImpl(
                datasetNameQualification, BinaryLogicalQualification.OPERATOR.And, queuedStatusQual);

        RelationalQualification datasetTypeQualification = buildRelationalQualification(
                        ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(), String.valueOf(CognitiveServiceType.CHAT.ordinal()));

        Qualification datasetNameStatusAndTypeQualification = new BinaryLogicalQualificationImpl(
                datasetNameAndStatusQualification, BinaryLogicalQualification.OPERATOR.And, datasetTypeQualification);

        Qualification datasetNameAndTypeQualification = new BinaryLogicalQualificationImpl(
                datasetNameQualification, BinaryLogicalQualification.OPERATOR.And, datasetTypeQualification);

        Entry entry = null;

        try {
            List<SortInfo> sortInfos = new ArrayList<>();
            // Newest modification first, so the latest Queued run is chosen.
            SortInfo sortInfo = new SortInfoImpl(ReservedFieldId.CORE_MODIFIED_DATE.id(), SortInfo.SortOrder.DESCENDING);
            sortInfos.add(sortInfo);

            List<Entry> entryList = entryRepository.getEntriesWithAttachments(ThreadLocalStorage.getCallContext(),
                    "Cognitive Service Test Results",
                    datasetNameStatusAndTypeQualification,
                    cognitiveTestResultsFieldIds,
                    sortInfos,
                    0,
                    1, null);
            if (entryList != null && !entryList.isEmpty()) {
                entry = entryList.get(0);
            }

            if (entry == null) {
                // Falls back to the newest chat run in any status, so a chat data set whose last
                // run is no longer Queued still resolves to that run.
                entryList = entryRepository.getEntriesWithAttachments(ThreadLocalStorage.getCallContext(),
						"Cognitive Service Test Results",
						datasetNameAndTypeQualification,
						cognitiveTestResultsFieldIds,
                        sortInfos,
                        0,
                        1, null);
                if (entryList != null && !entryList.isEmpty()) {
                    entry = entryList.get(0);
                }

				if (entry == null)
					throw new ARException(2, 302,
										  "TrainingDataSetName: " + absoluteTrainingDataSetName);
			}
		} catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        return entry;
    }

    private Entry getTrainingDataSetDescriptorEntryByGUID(String trainingDataSetGUID) {
        Entry entry = null;
        try {
            // Lookup by the descriptor's GUID; a null result becomes an unchecked 302.
            entry = entryRepository.getEntryByAppGUID(ThreadLocalStorage.getCallContext(), "Cognitive Service Data Set Descriptor", trainingDataSetGUID, cognitiveTrainingDataDescriptorFieldIds);
            if (entry == null) {
                throw new ARException(2, 302,
                        "TrainingDataSetGUID: " + trainingDataSetGUID);
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        return entry;
    }

    protected Entry getTrainingDataSetDescriptorEntry(String recordInstanceId) {
        try {
            // Returns whatever the repository gives for the GUID, without turning a null result
            // into an error.
            return entryRepository.getEntryByAppGUID(ThreadLocalStorage.getCallContext(), "Cognitive Service Data Set Descriptor", recordInstanceId, cognitiveTrainingDataDescriptorFieldIds);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    private void updateTrainingDataSetDescriptorEntryOnTrainRequest(Entry descriptorEntry, ClassifierDetail classifierDetail) {
        // All changes go onto the same entry object: status TRAINING, the new classifier ID and
        // GUID, and a cleared error.
        Entry modifiedDescriptorEntry = changeStatusOfTrainingDataSetDescriptor(descriptorEntry, TrainingStatus.TRAINING);
        modifiedDescriptorEntry = updateNewClassifierIDOfTrainingDataSetDescriptor(modifiedDescriptorEntry, classifierDetail.getClassifierID());
        modifiedDescriptorEntry = updateNewServiceInstanceGUIDOfTrainingDataSetDescriptor(modifiedDescriptorEntry, classifierDetail.getServiceInstanceGUID());
        Value errorValue = new ValueImpl("");
        modifiedDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), errorValue);
        try {
            persistTrainingDataSetDescriptorEntry(modifiedDescriptorEntry);
        } catch (RxFrameworkException ex) {
            // If the save fails, the classifier just created is deleted, so the provider does not
            // keep one that no descriptor records, and then the failure is rethrown.
            deleteClassifier(classifierDetail.getClassifierID(),
                    descriptorEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue(),
                    classifierDetail.getServiceInstanceGUID(),
                    true);
            throw ex;
        }
    }

    protected void updateTrainingDataSetDescriptorEntryOnError(CallContext callcontext, Entry descriptorEntry, String errorMessage) {
        // Saved in its own transaction, so the FAILED status is committed even when the caller's
        // transaction rolls back after the thrown error.
        Entry modifiedDescriptorEntry = changeStatusOfTrainingDataSetDescriptor(descriptorEntry, TrainingStatus.FAILED);
        Value errorValue = new ValueImpl(errorMessage);
        modifiedDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), errorValue);

        persistTrainingDataSetDescriptorEntry(modifiedDescriptorEntry);
    }

    protected File getTrainingDataFile(String entryId) {
        File trainingDataFile = null;
        AttachmentValue attachmentValue;
        try {
            // Reads the descriptor's CSV attachment by entry ID; a missing attachment returns
            // null.
            attachmentValue = entryRepository.getAttachment(ContextUtils.getContext(), new EntryLocatorImpl("Cognitive Service Data Set Descriptor",
                        entryId), ReservedFieldId.COGNITIVE_SERVICE_CSV_FILE.id());
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        if (attachmentValue != null) {
            byte[] decompressedBytes = null;
            try {
                decompressedBytes = CompressionUtils.decompressBytes(attachmentValue.getValue());
            } catch (ARException e) {
                throw new RxFrameworkException(12086, new Object[0]);
            }

            // Example: attachment tickets.csv for entry 000123 is written as
            // tickets.csv-000123-<timestamp>.csv in the cognitivetraining folder.
            trainingDataFile = createFile(attachmentValue.getValueFileName(), entryId, ".csv");
            try {
                FileUtils.writeByteArrayToFile(trainingDataFile, decompressedBytes);
            } catch (IOException e) {
                throw new RxFrameworkException(301, new Object[0]);
            }
        }
        return trainingDataFile;
    }

    protected void persistTrainingDataSetDescriptorEntry(Entry modifiedDescriptorEntry) {
        try {
            persistEntryInNewTxn(ContextUtils.getContext(), modifiedDescriptorEntry);
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked at run time because T is erased, so any throwable, checked or not,
        // is thrown unchanged; the RuntimeException return type lets callers write throw
        // rethrow$(e).
        throw (T) thrown;
    }

    // Commits in its own transaction, independent of the caller's transaction.
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void persistEntryInNewTxn(CallContext context, Entry modifiedDescriptorEntry) throws ARException {
        // The body (persistEntryInNewTxn_aroundBody4) runs inside the transaction advice.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, context, modifiedDescriptorEntry);
        // Passes the arguments and join point to persistEntryInNewTxn_aroundBody6, which hands a
        // closure over the body to the Spring transaction aspect together with the static part
        // made in ajc$preClinit.
        persistEntryInNewTxn_aroundBody6(this, context, modifiedDescriptorEntry, joinPoint);
    }

    protected Entry changeStatusOfTrainingDataSetDescriptor(Entry descriptorEntry, TrainingStatus trainingStatus) {
        // Changes the given entry in place and returns it, so the update helpers below can be
        // chained on one object.
        Value value = new ValueImpl(trainingStatus.getValue());
        descriptorEntry.put(ReservedFieldId.CORE_STATUS.id(), value);
        return descriptorEntry;
    }

    /**
     * Like the other setters that follow, writes one field on the given entry and returns the same
     * entry.
     */
    private Entry updateNewClassifierIDOfTrainingDataSetDescriptor(Entry descriptorEntry, String classifierID) {
        Value value = new ValueImpl(classifierID);
        descriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_NEW_DATA_SET_ID.id(), value);
        return descriptorEntry;
    }

    private Entry updateNewServiceInstanceGUIDOfTrainingDataSetDescriptor(Entry descriptorEntry, String serviceInstanceGUID){
        Value value = new ValueImpl(serviceInstanceGUID);
        descriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_NEW_INSTANCE_GUID.id(), value);
        return descriptorEntry;
    }

    private Entry updateServiceInstanceGUIDOfTrainingDataSetDescriptor(Entry descriptorEntry, String serviceInstanceGUID){
        Value value = new ValueImpl(serviceInstanceGUID);
        descriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_GUID.id(), value);
        return descriptorEntry;
    }

    private Entry updateClassifierIDOfTrainingDataSetDescriptor(Entry descriptorEntry, String classifierID) {
        Value value = new ValueImpl(classifierID);
        descriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(), value);
        return descriptorEntry;
    }

    private Qualification buildQualificationForGetTrainingDataSetDescriptorByDataSetName(
            String absoluteTrainingDataSetName) {
        // Same bundle and name split rule as the test results lookup; a missing
        // default-bundle-scope value makes the bundle condition compare against null.
        String[] pathSegments = absoluteTrainingDataSetName.split(":");
        String bundleId;
        String trainingDtaSetName;
        if (pathSegments.length == 2) {
            bundleId = pathSegments[0];
            trainingDtaSetName = pathSegments[1];
        } else {
            bundleId = (String) (ThreadLocalContext.getValue("default-bundle-scope"));
            trainingDtaSetName = absoluteTrainingDataSetName;
        }

        RelationalQualification bundleQual = buildRelationalQualification(
                ReservedFieldId.APPLICATION_NAME.id(), bundleId);
        RelationalQualification dataSetNameQual = buildRelationalQualification(
                ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id(), trainingDtaSetName);

        return new BinaryLogicalQualificationImpl(
                bundleQual, BinaryLogicalQualification.OPERATOR.And, dataSetNameQual);
    }

    private RelationalQualification buildRelationalQualification(int fieldId, String param) {
        // The value is always wrapped as a string, so numeric fields such as type and status are
        // matched by their text form.
        ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(param));
        FieldOperand leftOperand = new FieldOperand(fieldId);
        RelationalQualification bundleRelationalQualification = new RelationalQualificationImpl(
                leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        return bundleRelationalQualification;
    }

    private void deleteClassifierFromMachineLearningProvider(Entry descriptorEntry, boolean shouldDeleteIntentMappings) {

            // Uses the current DATA_SET_ID and INSTANCE_GUID, not the NEW ones; a missing or empty
            // classifier ID does nothing.
            if (descriptorEntry != null) {
                Value existingClassifierIDVal = descriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id());
                String classifierID = null;
                if (existingClassifierIDVal != null) {
                    classifierID = existingClassifierIDVal.getStringValue();
                    if (!StringUtils.isEmpty(classifierID)) {
                        Value existingServiceInstanceGUIDValue = descriptorEntry.get(
                                ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_GUID.id());

                        deleteClassifier(classifierID,
                                descriptorEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue(),
                                existingServiceInstanceGUIDValue.getStringValue(),
                                shouldDeleteIntentMappings);
                    }
                }
            }
    }

    private boolean isMetadataOfTrainingDataSourceChanged(CognitiveServiceDataSource trainingDataSourceOriginal,
                                                          CognitiveServiceDataSource trainingDataSourceNew)
    {
        // Different classes give false at once, and equal classes other than InnovationSuite give
        // true.
        if (trainingDataSourceOriginal.getClass() != trainingDataSourceNew.getClass())
            return false;

        if (trainingDataSourceOriginal instanceof InnovationSuiteDataSource && trainingDataSourceNew instanceof InnovationSuiteDataSource)
        {
            InnovationSuiteDataSource innovationSuiteDataSourceOriginal = (InnovationSuiteDataSource) trainingDataSourceOriginal;
            InnovationSuiteDataSource innovationSuiteDataSourceNew = (InnovationSuiteDataSource) trainingDataSourceNew;
            // Each pair counts as equal when both are null or equals holds; the first difference
            // returns false.
            if (innovationSuiteDataSourceOriginal.getQueryExpression() == null)
            {
                if (innovationSuiteDataSourceNew.getQueryExpression() != null)
                    return false;
            }
            else if (!innovationSuiteDataSourceOriginal.getQueryExpression().equals(innovationSuiteDataSourceNew.getQueryExpression()))
                return false;

            if (innovationSuiteDataSourceOriginal.getRecordDefinitionName() == null)
            {
                if (innovationSuiteDataSourceNew.getRecordDefinitionName() != null)
                    return false;
            }
            else if (!innovationSuiteDataSourceOriginal.getRecordDefinitionName().equals(innovationSuiteDataSourceNew.getRecordDefinitionName()))
                return false;

            if (innovationSuiteDataSourceOriginal.getTrainingDataMapper() == null)
            {
                if (innovationSuiteDataSourceNew.getTrainingDataMapper() != null)
                    return false;
            }
            else if (!innovationSuiteDataSourceOriginal.getTrainingDataMapper().equals(innovationSuiteDataSourceNew.getTrainingDataMapper()))
                return false;
        }


        return true;

    }

    @Override
    public void checkChatTrainingStatus(String recordInstanceId) {
        // Finds the chat definition resource entry by record ID and reads its JSON attachment.
        Entry entry = getChatDefinitionEntry(recordInstanceId);
        ChatDefinition chatDefinition = getChatDefinition(entry);
        if (chatDefinition != null) {
            String workspaceId = chatDefinition.getMachineLearningProviderWorkspaceId();
            if (!StringUtils.isEmpty(workspaceId)) {
                // Only TRAINED or FAILED changes the entry, and the status name is stored in the
                // DATATAG field.
                TrainingStatus chatWorkspaceStatus = getChatWorkspaceStatus(workspaceId);
                if (chatWorkspaceStatus == TrainingStatus.TRAINED || chatWorkspaceStatus == TrainingStatus.FAILED) {
                    Value chatWorkspaceStatusValue = new ValueImpl(chatWorkspaceStatus.toString());
                    entry.put(ReservedFieldId.DATATAG.id(), chatWorkspaceStatusValue);
                    if (chatWorkspaceStatus == TrainingStatus.TRAINED) {
                        // A trained workspace also rewrites the stored definition JSON with the
                        // train time and TRAINED status, as an attachment named after the
                        // definition.
                        chatDefinition.setLastTrainTime(new Date());
                        chatDefinition.setStatus(TrainingStatus.TRAINED);
                        String chatDefinitionJson = ObjectUtils.serializeJsonString(chatDefinition);
                        entry.put(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id(),
                                new ValueImpl(new AttachmentValueImpl(chatDefinition.getName(),
                                        chatDefinitionJson.getBytes(Charset.forName("UTF-8")), false)));
                    }
                    // Saved in its own transaction.
                    persistChatDefinitionEntry(entry);
                }
            }
        }
    }

    private void persistChatDefinitionEntry(Entry entry) {
        try {
            persistEntryInNewTxn(ContextUtils.getContext(), entry);
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    private Entry getChatDefinitionEntry(String recordInstanceId) {
        Qualification qual = buildQualificationForGetChatDefinitionEntryByRecordId(recordInstanceId);
        Entry entry = null;
        try {
            // Fetches only the definition attachment, the bundle and the DATATAG field.
            List<Integer> fieldIds = new ArrayList<>();
            fieldIds.add(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id());
            fieldIds.add(ReservedFieldId.APPLICATION_NAME.id());
            fieldIds.add(ReservedFieldId.DATATAG.id());

            List<Entry> entryList = entryRepository.getEntriesWithAttachments(ContextUtils.getContext(),
                    SystemFormType.RESOURCE_DEF.getDefaultName(),
                    qual, fieldIds, null, 0, 1, null);
            if (entryList != null && entryList.size() > 0) {
                entry = entryList.get(0);
            }
            if (entry == null)
                throw new ARException(2, 302,
                        "Record ID of chat definition: " + recordInstanceId);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        return entry;
    }

    private ChatDefinition getChatDefinition(Entry entry) {
        try {
            ChatDefinition chatDefinition = null;
            if (entry != null) {
                Value value = entry.get(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id());
                if (value != null) {
                    AttachmentValue attachmentValue = (AttachmentValue) value.getValue();
                    byte [] content = attachmentValue.getContent();
                    if (content != null) {
                        // The attachment content is decompressed and read as UTF-8 JSON; with no
                        // attachment or no content, null is returned.
                        content = CompressionUtils.decompressBytes(content);
                        String chatDefinitionJson = new String(content, StandardCharsets.UTF_8);
                        chatDefinition = ObjectUtils.deserializeJsonString(chatDefinitionJson, ChatDefinition.class);
                    }
                }
            }

            return chatDefinition;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    private Qualification buildQualificationForGetChatDefinitionEntryByRecordId(String recordInstanceId) {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.RECORD_ID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(recordInstanceId));
        Qualification recordIdQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        return recordIdQual;
    }

    protected void deleteCognitiveDataSetIntentMappingEntries(CallContext callContext, String providerName, String dataSetGuid) throws ARException {
        String cognitiveDataSetIntentMappingFormName = SystemFormType.COGNITIVE_SERVICE_DATA_SET_INTENT_MAPPING.getDefaultName();

        try {
            LOGGER.info(new StringBuilder().append("Starting delete CognitiveDataSetIntentMapping entries for provider name ").append(providerName).append(" and data set guid ").append(dataSetGuid).toString());
            // Deletes every mapping with the given provider name and data set GUID, fetched with
            // no field selection and a very large limit.
            RelationalQualification providerNameQualification = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.COGNITIVE_SERVICE_PROVIDER_NAME.id()), RelationalQualification.OPERATOR.Equal,
                    new ValueOperand(new ValueImpl(providerName)));

            RelationalQualification dataSetGuidQualification = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_GUID.id()), RelationalQualification.OPERATOR.Equal,
                    new ValueOperand(new ValueImpl(dataSetGuid)));

            BinaryLogicalQualification completeQualification = new BinaryLogicalQualificationImpl(providerNameQualification, BinaryLogicalQualification.OPERATOR.And, dataSetGuidQualification);

            List<Entry> entries = entryRepository.getEntries(callContext, cognitiveDataSetIntentMappingFormName, completeQualification, new ArrayList<>(), null, 0, 999999999, null);
            for (Entry entry : entries) {
                entryRepository.deleteEntry(new WorkflowExecutorContext(callContext), callContext, entry.getLocator());
            }
        } catch (ARException ex) {
            // Failures are logged and swallowed, so some mappings may already be gone while the
            // caller sees no exception.
            LOGGER.error(new StringBuilder().append("Error while removing CognitiveDataSetIntentMapping entries for provider name ").append(providerName).append(" and data set guid ")
                    .append(dataSetGuid).toString(), ex);
        }
    }

    protected String createCognitiveDataSetIntentMapping(CallContext callContext, String category, String providerName, String dataSetGuid) throws ARException {

        Entry entry = prepareCognitiveDataSetIntentMappingEntry(category, providerName, dataSetGuid);
        // After creation the record ID is read from the same entry object, so the returned ID
        // depends on createEntry filling it in.
        arEntryService.createEntry(createFilterExecutorContext(callContext), entry);
        FieldLocator fieldLocator = new FieldLocatorImpl(SystemFormType.COGNITIVE_SERVICE_DATA_SET_INTENT_MAPPING.getDefaultName(), ReservedFieldId.RECORD_ID.id());
        Value value = entry.get(fieldLocator);
        return value.getStringValue();
    }

    protected Entry prepareCognitiveDataSetIntentMappingEntry(String category, String providerName, String dataSetGuid) {

        Map<FieldLocator, Value> fieldValues = new HashMap<>();

        // The short description is the fixed label CognitiveDataSetIntentMapping, and null values
        // are left out of the entry.
        addToFieldValuesForAliasMappingForm(fieldValues, "CognitiveDataSetIntentMapping", CoreField.SHORT_DESCRIPTION.id());
        addToFieldValuesForAliasMappingForm(fieldValues, dataSetGuid, ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_GUID.id());
        addToFieldValuesForAliasMappingForm(fieldValues, providerName, ReservedFieldId.COGNITIVE_SERVICE_PROVIDER_NAME.id());
        addToFieldValuesForAliasMappingForm(fieldValues, category, ReservedFieldId.COGNITIVE_SERVICE_INTENT.id());

        return new EntryImpl(SystemFormType.COGNITIVE_SERVICE_DATA_SET_INTENT_MAPPING.getDefaultName(), fieldValues);
    }

    protected void addToFieldValuesForAliasMappingForm(Map<FieldLocator, Value> fieldValues, String val, int fieldId) {
        if (val != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(SystemFormType.COGNITIVE_SERVICE_DATA_SET_INTENT_MAPPING.getDefaultName(), fieldId);
            Value value = new ValueImpl(val);
            fieldValues.put(fieldLocator, value);
        }
    }

    protected WorkflowExecutorContext createFilterExecutorContext(CallContext context) {
        return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
    }

    protected String getCategoryString(RuntimeIntent intent, final String absoluteTrainingDataSetName) {
        String intentString = intent.intent();
        try {
            // Maps a provider intent name back to the stored category text; a lookup failure is
            // logged and thrown as 12145 with the intent and the data set name.
            return cognitiveDataSetIntentMappingService.get(intentString).getIntent();
        } catch (ARException e) {
            LOGGER.error("Category string not found for Intent: {} Dataset: {}", intentString, absoluteTrainingDataSetName);
            throw new RxFrameworkException(12145, intentString, absoluteTrainingDataSetName);
        }
    }

    protected String getDataSetNameById(String dataSetId) {

        String datasetName = null;
        try {
            datasetName = cognitiveDataSetDescriptorService.getDataSetNameById(ContextUtils.getContext(), dataSetId);
            return datasetName;
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }
    }

    protected CognitiveSearchDataSetType getSearchDataSetTypeById(String dataSetId) {

        // The initial value is never returned, because either the lookup result or an exception
        // replaces it.
        CognitiveSearchDataSetType cognitiveSearchDataSetType = CognitiveSearchDataSetType.InnovationSuite;
        try {
            cognitiveSearchDataSetType = cognitiveDataSetDescriptorService.getSearchDataSetTypeById(ContextUtils.getContext(), dataSetId);
            return cognitiveSearchDataSetType;
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }
    }

    protected Double getConfidenceScoreThreshold(String dataSetId) {

        try {
            return cognitiveDataSetDescriptorService.getConfidenceScoreThreshold(ContextUtils.getContext(), dataSetId);
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }
    }

    String removeSpecialCharactersFromExample(String line) {
        String validatedLine = line;
        // Example: a\nb\tc becomes a b c; each newline, tab or carriage return becomes one space.
        validatedLine = validatedLine.replaceAll("[\\n\\t\\r]", " ");
        return validatedLine;
    }

    /**
     * Default does nothing after a search data set is deleted.
     */
    public void onPostDeleteSearchDataSet(final String searchDataSetName, final String searchDataSetId, final String searchDataSetInfo) {}

    /**
     * Get the template for Search dataset, specified by name, and channel type.
     */
    protected String getTemplate(String datasetName, final String channelType) {

        String datasetDescriptorId = null;
        String templateContent = null;

        try {
            // Finds the descriptor by name, then the template for the channel type and that
            // descriptor; the content is decompressed and read as UTF-8, and null comes back when
            // no template exists.
            datasetDescriptorId = cognitiveDataSetDescriptorService.get(datasetName).get(ReservedFieldId.RECORD_ID.id()).getStringValue();
            AttachmentValue template = cognitiveServiceChatbotKnowledgeArticleTemplateService.getTemplateByTemplateTypeAndCognitiveDataSetDescriptorId(ContextUtils.getContext(),
                    CognitiveServiceChatbotKnowledgeArticleTemplateType.fromValue(channelType).getId(),datasetDescriptorId);
            if(template != null && template.getValue() != null){
                templateContent = new String(CompressionUtils.decompressBytes(template.getValue()), StandardCharsets.UTF_8);
            }
            return templateContent;

        } catch (ARException e) {
            LOGGER.error(new StringBuilder().append("Exception in getting template for dataset : ").append(datasetName).append(" and channel type : ").append(channelType).toString(), e);
            throw new RxFrameworkException(e);
        }
    }

    protected String getLocale(String datasetName) {

        String locale = null;

        try {
            // Reads the descriptor's locale field; lookup failures are logged and rethrown
            // unchecked.
            locale = cognitiveDataSetDescriptorService.get(datasetName).get(ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id()).getStringValue();
            return locale;
        } catch (ARException e) {
            LOGGER.error(new StringBuilder().append("Exception in getting locale for dataset : ").append(datasetName).toString(), e);
            throw new RxFrameworkException(e);
        }
    }

    private void setContextRunAsUser(boolean runAsUser) {
        CallContext currentContext = ContextUtils.getContext();
        // Replaces the thread's call context with a workflow context for the current user, copying
        // messages, REST URL and the rx flag; callers have to reset it with
        // ContextUtils.resetCallContext, as getPermittedEntries does.
        InternalCallContext callContext = arAccessControlService.createWorkflowCallContext(currentContext, runAsUser, true);
        callContext.setMessages(currentContext.getMessages());
        callContext.setRestUrl(currentContext.getRestUrl());
        callContext.setRxCall(currentContext.isRxCall());
        ContextUtils.setCallContext(callContext);
    }

    protected List<String> getPermittedEntries(String recordDefinitionGuid, final List<String> entryIds) {
        List<String> permittedEntryIds = new ArrayList<>();
        try {
            // Entries are fetched under the run-as-user context, and only IDs that come back with
            // a non-empty entry ID are returned; the context is reset in finally.
            setContextRunAsUser(true);
            String formName = getFormName(recordDefinitionGuid);
            List<Integer> fieldIds = new ArrayList<>(Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id()));
            Map<String, Entry> entryMap = arEntryService.getEntries(ContextUtils.getContext(), formName, entryIds, fieldIds, false);
            if (entryMap != null) {
                for (String entryId : entryMap.keySet()) {
                    Entry entry = entryMap.get(entryId);
                    if (entry != null && !StringUtils.isEmpty(entry.getEntryId())) {
                        permittedEntryIds.add(entryId);
                    }
                }
                return permittedEntryIds;
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        } finally {
            ContextUtils.resetCallContext();
        }
        return permittedEntryIds;
    }

    private String getFormName(String recordDefinitionGuid) throws ARException {
        // Resolves the record definition GUID to the form's ID and then to its name.
        int formId = formRepository.getIdByGuid(recordDefinitionGuid);
        Form form = formRepository.get(formId);
        String formName = form.getName();
        return formName;
    }

	@Override
	public boolean checkCognitiveRegion(String cognitiveRegion) {
		// Default accepts every region.
		return true;
	}

	@Override public String getEntityValue(final List<?> entities, final String entityName) {
		// Default returns null for any entity.
		return null;
	}

	@Override
	public void updateChatWorkspaceInfo(final ChatDefinition chatDefinition, final Properties configurationProperties) {

	}

	/**
	 * Default creates nothing and returns an empty string.
	 */
	@Override public String createDiscoveryEnvironmentIfNotExist(final boolean validateEnvironmentId, final String size) {
		return "";
	}

	protected void setClassificationServiceProviderValue(RecordInstance trainingDataSetDescriptor, MachineLearningProvider machineLearningProvider) {

		// setting the cognitive_service_classification_service_provider's value in dataSetDescriptor form, only when this field is empty
		String classificationServiceProviderValue = trainingDataSetDescriptor.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id());
		// An existing value is kept; a blank field gets the provider ordinal as text.
		if (StringUtils.isBlank(classificationServiceProviderValue)) {
			classificationServiceProviderValue = Integer.toString(machineLearningProvider.ordinal());
			trainingDataSetDescriptor.setFieldValue(ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id(), classificationServiceProviderValue);
		}
	}

	/**
	 * This method and the discovery, tone and log methods after it throw
	 * UnsupportedOperationException naming the provider unless a subclass overrides them.
	 */
	@Override public void createDiscoveryProject(final String projectType) {
		// Default for providers without discovery projects.
		throw new UnsupportedOperationException(getMachineLearningProvider() + " does not support discovery projects.");
	}

	@Override public DataPage getProjectDetailsPage(final DataPageQueryParameters dataPageQueryParameters) {
		throw new UnsupportedOperationException(getMachineLearningProvider() + " does not support discovery projects.");
	}

	@Override public DataPage getCollectionDetailsPage(final DataPageQueryParameters dataPageQueryParameters) {
		throw new UnsupportedOperationException(getMachineLearningProvider() + " does not support discovery projects.");
	}

	@Override public TextToneAnalysis analyzeTextTone(final String text, final String language, final boolean containsHTML,
			final boolean sentenceLevelAnalysis, final Double toneScoreThreshold) {
		throw new UnsupportedOperationException(getMachineLearningProvider() + " does not support tone analysis.");
	}

	@Override public UtterancesToneAnalysis analyzeCustomerEngagementTone(final List<UtteranceData> utterancesData, final String language, final Double toneScoreThreshold) {
		throw new UnsupportedOperationException(getMachineLearningProvider() + " does not support customer engagement tone analysis.");
	}

	/**
	 * get the chatbot Logs
	 */
	@Override public DataPage getChatbotLogs(String workspaceId, Properties configurationProperties, final DataPageQueryParameters dataPageQueryParameters) {
		throw new UnsupportedOperationException(getMachineLearningProvider() + " does not support retrieval of chatbot logs.");
	}

	/**
	 * Default implementation performs no validation.
	 */
	@Override public void validateClassificationCredentialsPresence() {
	}

    protected static String removeUTF8BOMChar(String str) {
        if (str.startsWith("\uFEFF")) {
            str = str.substring(1);
        }
        return str;
    }

    private static void ajc$preClinit() {
        // Creates three static parts, one each for retrainCognitiveService,
        // suggestCategoriesForPerformanceMatrices and persistEntryInNewTxn, with their parameter
        // names and types.
        Factory factory = new Factory("AbstractMachineLearningRepository.java", AbstractMachineLearningRepository.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "retrainCognitiveService", "com.zaldetra.arsys.server.rx.services.cognitive.repository.AbstractMachineLearningRepository",
                        "com.zaldetra.arsys.domain.context.CallContext", "context", "", "void"), 849);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "suggestCategoriesForPerformanceMatrices", "com.zaldetra.arsys.server.rx.services.cognitive.repository.AbstractMachineLearningRepository",
                        "java.lang.String:java.lang.String:java.lang.String", "absoluteTrainingDataSetName:trainingDataSetGUID:phraseToClassify", "", "java.util.List"),
                1317);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "persistEntryInNewTxn",
                "com.zaldetra.arsys.server.rx.services.cognitive.repository.AbstractMachineLearningRepository", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry",
                "context:modifiedDescriptorEntry", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4051);
    }

    static final void retrainCognitiveService_aroundBody0(final AbstractMachineLearningRepository repository, CallContext context, JoinPoint point) {
        // The previous context is captured first, then the given context is installed in both
        // ContextUtils and ThreadLocalStorage for the whole run.
        LOGGER.info("Cognitive service retraining started");
        CallContext currentContext = ContextUtils.getContext();
        try {
            ContextUtils.setCallContext(context);
            ThreadLocalStorage.setCallContext(context);
            ThreadLocalStorage.initialize(context);

            Qualification qualification = repository.getNaturalLanguageClassifierQualification();
            List<Entry> entries = repository.getAllDataSetDescriptorEntries(qualification);
            // Each natural language classifier data set is retrained in turn; a failure, such as
            // one already in TRAINING, is logged and the loop moves on.
            for (Entry entry : entries) {
                String applicationName = entry.get(ReservedFieldId.APPLICATION_NAME.id()).getStringValue();
                String dataSetName = entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).getStringValue();
                String absoluteDataSetName = applicationName + ":" + dataSetName;
                try {
                    LOGGER.info("Cognitive service retraining started for dataset: " + absoluteDataSetName);
                    repository.trainCognitiveService(absoluteDataSetName);
                } catch (Exception e) {
                    LOGGER.error("Error in Cognitive service retraining for dataset: " + absoluteDataSetName, e);
                }
            }
        } finally {
            // Cleans up thread storage and resets the context, then puts the caller's context back
            // into ThreadLocalStorage.
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
            ThreadLocalStorage.setCallContext(currentContext);
            LOGGER.info("Cognitive service retraining completed");
        }
    }

    static final void retrainCognitiveService_aroundBody2(final AbstractMachineLearningRepository repository, CallContext context, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Packs the repository, context and join point into the closure state so the aspect can
        // run the body inside a new transaction.
        Object[] state = new Object[3];
        state[0] = repository;
        state[1] = context;
        state[2] = point;
        aspect
                .ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(repository, new AbstractMachineLearningRepository$AjcClosure1(state),
                        ajc$tjp_0);
    }

    static final void persistEntryInNewTxn_aroundBody4(AbstractMachineLearningRepository repository, CallContext callContext, Entry modifiedDescriptorEntry, JoinPoint point) throws ARException {
        try {
            // Installs the given context, saves the entry with the current time, then clears
            // thread storage and resets the context in finally, whether or not the save succeeded.
            ThreadLocalStorage.initialize(callContext);
            ContextUtils.setCallContext(callContext);
            Date currentTime = new Date();
            repository.entryRepository.setEntryNow(ThreadLocalStorage.getCallContext(), modifiedDescriptorEntry, currentTime, true);
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

    static final void persistEntryInNewTxn_aroundBody6(AbstractMachineLearningRepository repository, CallContext callContext, Entry modifiedDescriptorEntry, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Same packing as retrainCognitiveService_aroundBody2, with the entry as an extra state
        // element.
        Object[] state = new Object[4];
        state[0] = repository;
        state[1] = callContext;
        state[2] = modifiedDescriptorEntry;
        state[3] = point;
        aspect
                .ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(repository, new AbstractMachineLearningRepository$AjcClosure5(state),
                        ajc$tjp_2);
    }


}
