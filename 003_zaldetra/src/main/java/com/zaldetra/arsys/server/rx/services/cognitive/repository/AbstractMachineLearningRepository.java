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

/**
 * Abstract base for machine-learning repositories. It registers itself for
 * CognitiveServiceConfiguration changes and attaches itself to that configuration at init().
 */
public abstract class AbstractMachineLearningRepository extends ArRepository
		implements MachineLearningRepository, ConfigurationChangeListener {
	protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AbstractMachineLearningRepository.class);
	
	protected static final String COGNITIVE_SERVICE_DATA_DESCRIPTOR_RECORD_DEFINITION_NAME = "Cognitive Service Data Set Descriptor";
	protected static final String COGNITIVE_SERVICE_TEST_RESULTS_RECORD_DEFINITION_NAME = "Cognitive Service Test Results";

	protected static final String COGNITIVE_DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive";
	protected static final String COGNITIVE_CLASSIFY = "classify";
	private static final int MAX_LENGTH_FOR_TRAINING_TEXT_ALLOWED = -1;
	private static final int MAX_NUM_OF_TRAINING_RECORDS_PER_FILE = -1;
	private static final int MAX_NUM_OF_TESTING_RECORDS_PER_FILE = -1;
	protected static final char CSV_COLUMN_SEPARATOR = ',';
	protected static final long MIN_CSV_ROWS_LIMIT = 5;
	private static final char CATEGORY_FIELDS_SEPARATOR = '|';
	private static final String DATA_SOURCE_JSON_IS_SCHEDULE_ENABLED_PROP = "isScheduleEnabled";
	private static final String DATA_SOURCE_JSON_TIME_CRITERIA_PROP = "timeCriteria";

	protected static final String TESTING_DATA_CSV_FILENAME_PREFIX = "test";
	protected static final String TRAINING_DATA_CSV_FILENAME_PREFIX = "train";
	protected static final String CLASSIFICATION_RESULTS_CSV_FILENAME_PREFIX = "results";
	protected static final String CSV_FILE_EXTENSION = ".csv";
	/**
	 * EF BB BF is the UTF-8 encoding of U+FEFF, so this holds the same one-character string as
	 * UTF8_BOM_CHAR.
	 */
	protected static final String UTF8_BOM = new String(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, StandardCharsets.UTF_8);
	public static final String UTF8_BOM_CHAR = "\ufeff";
	protected static final String TEST_CSV_HEADER_CATEGORY_COLUMN = "Category";
	protected static final String TEST_CSV_HEADER_TEXT_COLUMN = "Text";
	private static final String TEST_CSV_HEADER_PREDICTED_CATEGORY_COLUMN = "Predicted Category";
	private static final String TEST_CSV_HEADER_MATCH_COLUMN = "Match";
	protected static final String COGNITIVE_MAX_TEST_RECORDS_SERVER_INFO_KEY = "cognitiveMaxTestRecords";
	protected static final String COGNITIVE_TOTAL_MATRICES_CATEGORY_NAME = "1-Total Metrics";
	private static final String RESULTS_CSV_HEADER_OUTPUT_COLUMN = "Output";
	private static final String RESULTS_CSV_HEADER_ACCURACY_COLUMN = "Accuracy";
	private static final String RESULTS_CSV_HEADER_PRECISION_COLUMN = "Precision";
	private static final String RESULTS_CSV_HEADER_RECALL_COLUMN = "Recall";
	private static final String RESULTS_CSV_HEADER_FSCORE_COLUMN = "F-Score";
	
	private static final int RESULTS_CSV_MATRICES_PRECISION = 4;
	
	private static final String DEFAULT_CHATBOT_BUNDLE_ID = "com.zaldetra.dsm.chatbot";
	
	protected static final String NO_MATCHING_CATEGORY = "No matching Class"; 
	
	protected static final int EXAMPLE_INDEX = 0;    // 0th index is example
	protected static final int INTENT_INDEX = 1;	 // 1st index is intent in matrix column

	private static final int MAX_ENTRIES = 2000;

	private static final int MAX_SEARCH_DATASET_ERROR_MESSAGE_LENGTH = 254;
	
	
	private static final String COGNITIVE_TRAINING_FOLDER = "cognitivetraining";
	
	private static List<Integer> cognitiveTrainingDataDescriptorFieldIds;
	private static List<Integer> cognitiveTestResultsFieldIds;
	/**
	 * Maps descriptor property display names to reserved field ids. The field id list below is
	 * built from this map's values, so this map must be filled first in the static block.
	 */
	private static Map<String, Integer> cognitiveTrainingDataDescriptorPropertyNameToIds = new HashMap<>();

	static {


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

		// This list takes the map values in HashMap iteration order, then appends the extra ids.
		// Callers should not depend on the position of any id.
		cognitiveTrainingDataDescriptorFieldIds = new ArrayList<>(
				cognitiveTrainingDataDescriptorPropertyNameToIds.values());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.RECORD_ID.id());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.CORE_SUBMITTER.id());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.APPLICATION_NAME.id());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_BOT_ID.id());
		cognitiveTrainingDataDescriptorFieldIds.add(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_LOCALE.id());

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
	}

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

	@Override
	public void init() {
		// Registration comes before the first read, so a configuration change after init still
		// reaches this listener.
		arConfigurator.registerConfigurationChangeListener(CognitiveServiceConfiguration.class, this, false, true);
		setCognitiveConfiguration(arConfigurator);
	}
	
	@Override
	public Map<String, Map<String, String>> getSearchConsumptionDetail() {
		// Returns a new, empty, mutable map on every call. Subclasses that report consumption
		// override this.
		return new HashMap<>();
	}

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

	/**
	 * Hands this repository to the current CognitiveServiceConfiguration. A null configuration is
	 * skipped silently, and an ARException is rethrown unchecked as RxFrameworkException.
	 */
	private void setCognitiveConfiguration(Configurator arConfigurator) {
		try {
			final CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
					.<CognitiveServiceConfiguration>getConfiguration(CognitiveServiceConfiguration.class);
			if (cognitiveServiceConfiguration != null) {
				cognitiveServiceConfiguration.setMachineLearningRepository(this);
			}
		} catch (final ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Trains the classifier for the named data set. The steps run in order: reject a data set that
	 * is already training, build the CSV, optionally split it, create the classifier, update the
	 * descriptor, and write test results. An unknown data set name, or a null CSV from the data
	 * source, makes this a no-op.
	 */
	@Override
	public void trainCognitiveService(String absoluteTrainingDataSetName) {
		final Entry entry = getTrainingDataSetDescriptorEntryByDataSetName(absoluteTrainingDataSetName);
		if (entry != null) {
			final int statusEnum = entry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
			// Rejects a second training request while one is still running on the same descriptor,
			// with error 12127.
			if (statusEnum == TrainingStatus.TRAINING.getValue()) {
				throw new RxFrameworkException(12127);
			}			
			// Both a missing field and a field with a null value leave this at 0, which means no
			// split and no test results.
			int testingPercentage = 0;
			if (entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()) != null) {
				testingPercentage = entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getValue() != null ? 
						  entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getIntValue() : 0;
			}
			
			final String dataSourceJson = entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id()).getStringValue();
			final CognitiveServiceDataSource trainingDataSource = readTrainingDataSourceFromJSON(dataSourceJson);
			File trainingDataCSV = getTrainingDataFile(entry.getEntryId());
			final String trainingLocale = getValidatedLocale(entry);
			// Replaces the file from getTrainingDataFile with the CSV built from the data source.
			// A null result skips training entirely.
			trainingDataCSV = getTrainingFileFromInnovationSuiteDataSource(entry, testingPercentage, trainingDataSource,
						trainingDataCSV, trainingLocale);
				
			if (trainingDataCSV != null) {
				File splittedTrainingDataCSV = null;
				File splittedTestingDataCSV = null;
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
							// Moves testingPercentage percent of the rows into the testing file
							// and the rest into the training file. For example, 20 sends about 20
							// of every 100 rows to testing.
							splitTrainingDataForTesting(trainingDataCSV, splittedTrainingDataCSV,
									splittedTestingDataCSV, testingPercentage);
						} catch (final IOException e) {
							// The descriptor is marked with the error before the exception leaves,
							// so its stored state does not stay at the pre-training values.
							updateTrainingDataSetDescriptorEntryOnError(ContextUtils.getContext(),
									entry, e.getLocalizedMessage());
							throw new RxFrameworkException(301, e);
						}
					}

					// create the classifier
					ClassifierDetail classifierDetail = null;
					// Any failure here is recorded on the descriptor and then rethrown unchanged.
					try {
						classifierDetail = createClassifier(absoluteTrainingDataSetName,
								entry.get(ReservedFieldId.RECORD_ID.id()).getStringValue(), trainingLocale,
								splittedTrainingDataCSV);
					} catch (final Exception e) {
						updateTrainingDataSetDescriptorEntryOnError(ContextUtils.getContext(), entry,
								e.getLocalizedMessage());
						throw e;
					}

					// The descriptor is updated only after the classifier was created, so a failed
					// creation never records the request.
					updateTrainingDataSetDescriptorEntryOnTrainRequest(entry,classifierDetail);
					
					// Create the test results
					if(testingPercentage != 0) {
						try {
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
					// These deletes run on success and on every failure path, after the test
					// results have been written. The temporary CSVs must not be needed once this
					// method returns.
					deleteFile(splittedTrainingDataCSV);
					deleteFile(splittedTestingDataCSV);
				}
			}
		}
	}
	
	/**
	 * Empty here, so search relevancy training has no effect unless a subclass overrides it.
	 */
	@Override
	public void trainCognitiveSearchService(List<RelevancyTrainingData> searchTrainingData) {
	}
	
	
	/**
	 * Returns null when the entry has no locale field. A locale already in the supported list is
	 * used as is. Otherwise its language code is tried, for example a full locale reduced to its
	 * language. A locale matching neither is rejected with error 874.
	 */
	protected String getValidatedLocale(final Entry entry) {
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


}
