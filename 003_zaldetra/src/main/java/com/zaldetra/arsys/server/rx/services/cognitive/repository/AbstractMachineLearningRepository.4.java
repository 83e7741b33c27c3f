package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.EvaluationStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.cognitive.CategoryInfo;
import com.zaldetra.arsys.server.domain.cognitive.CategoryNode;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public abstract class AbstractMachineLearningRepository extends ArRepository implements MachineLearningRepository,
        ConfigurationChangeListener {

	protected static final Logger LOGGER;
	protected EntryRepository entryRepository;
	private static List<Integer> cognitiveTestResultsFieldIds;

	protected void validateFileForMinimumNumberOfRecords(String fileName, long numCSVRows) {
		// Fewer than 5 rows is rejected with error 12133. The message arguments are the file name,
		// the actual count and the minimum of 5.
		if (numCSVRows < 5L) {
			throw new RxFrameworkException(12133, new Exception(""),
					new Object[] { fileName, Long.valueOf(numCSVRows), Long.valueOf(5L) });
		}
	}

	/**
	 * The whole file must pass the 5-row minimum first. The rows left after removing the testing
	 * share must also reach 5.
	 */
	protected void validateFileForMinimumNumberOfRecords(String fileName, long numCSVRows, long testingPercentage) {
		validateFileForMinimumNumberOfRecords(fileName, numCSVRows);
		// rows left for training once the testing share is taken out
		int minRowAfterPercentageCalc = (int) ((float) numCSVRows * (100L - testingPercentage) / 100.0F);
		if (minRowAfterPercentageCalc < 5L) {
			throw new RxFrameworkException(12133, new Exception(""),
					new Object[] { fileName, Integer.valueOf(minRowAfterPercentageCalc), Long.valueOf(5L) });
		}
	}

	private Map<String, List<String>> createCategoryMap(Map<String, CategoryNode> categoryNodeMap) {
		Map<String, List<String>> categoryMap = new HashMap<String, List<String>>();
		for (Map.Entry<String, CategoryNode> categoryNodeEntry : categoryNodeMap.entrySet()) {
			CategoryNode categoryNode = categoryNodeEntry.getValue();
			categoryMap.put(categoryNode.getCategory(), categoryNode.getExamples());
		}
		return categoryMap;
	}

	public String getDeveloperId() {
		String developerId = "";
		try {
			CommonConfiguration commonConf = arConfigurator.getConfiguration(CommonConfiguration.class);
			developerId = commonConf.getDeveloperId();

		} catch (ARException arException) {
			// A configuration lookup failure is rethrown unchecked rather than returning the empty
			// default.
			throw new RxFrameworkException(arException);
		}
		return developerId;
	}

	@Override
	public String getTrainingDataSetDescriptorId(final String absoluteTrainingDataSetName) {
		// This takes the record ID of the descriptor matched by the absolute name
		// ("bundle:dataset").
		Entry entry = getTrainingDataSetDescriptorEntryByDataSetName(absoluteTrainingDataSetName);
		return entry.get(ReservedFieldId.RECORD_ID.id()).toString();
	}

	@Override
	public String getTrainingDataSetName(final String recordInstanceId) {
		Entry entry = getTrainingDataSetDescriptorEntry(recordInstanceId);
		String relativeName = entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).toString();
		String bundleId = entry.get(ReservedFieldId.APPLICATION_NAME.id()).toString();
		return new StringBuilder(bundleId).append(":").append(relativeName).toString();
	}

	public String getTrainingDataSetDataSource(final String id) {
		String dataSetSource = null;
		Entry entry = getTrainingDataSetDescriptorEntry(id);
		Value dataSetSourceValue = entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
		// Null is returned when the field is absent or holds a NULL-typed value.
		if (dataSetSourceValue != null && dataSetSourceValue.getDataType() != DataType.NULL) {
			dataSetSource = dataSetSourceValue.toString();
		}
		return dataSetSource;
	}

	@Override
	public void computeClassificationMatrices(final String trainingDataTestResultsInstanceID) {

		Entry cognitiveTrainingTestResultsEntry = getCognitiveTrainingTestResultsEntryByGUID(trainingDataTestResultsInstanceID);
		String defaultBundleScope = Definition.getDefaultBundleScope();
		// A scope already set on this thread is kept. Only when none is set does the entry's
		// application name become the default bundle scope for the evaluation below.
		if (StringUtils.isBlank(defaultBundleScope)) {
			String bundleId = cognitiveTrainingTestResultsEntry.get(ReservedFieldId.APPLICATION_NAME.id()).getStringValue();
			ThreadLocalContext.putValue("default-bundle-scope", bundleId);
		}
		evaluateClassificationWorkspaceWithTestData(cognitiveTrainingTestResultsEntry);
	}

	/**
	 * Only the first returned entry is used. When none is found, ARException 302 is raised, logged
	 * and rethrown as RxFrameworkException.
	 */
	protected Entry getCognitiveTrainingTestResultsEntryByGUID(String trainingDataTestResultsInstanceID) {
		RelationalQualification guidQualification = buildRelationalQualification(ReservedFieldId.RECORD_ID.id(),
				trainingDataTestResultsInstanceID);

		Entry entry = null;
		try {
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
		Entry entry = getTrainingDataSetDescriptorEntry(recordInstanceId);
		int testingPercentage = 0;
		// A missing field or a field without a value counts as 0%. At 0% there is no test results
		// entry, so none is updated.
		if (entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()) != null) {
			testingPercentage = entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getValue() != null ? entry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getIntValue() : 0;
		}
		String classifierID = entry.get(ReservedFieldId.COGNITIVE_SERVICE_NEW_DATA_SET_ID.id()).getStringValue();
		// Nothing changes unless a new classifier ID exists and the provider reports TRAINED or
		// FAILED. Other statuses leave the descriptor as it is, so a later call can check again.
		if (StringUtils.isEmpty(classifierID) == false) {
			String serviceInstanceGUID = entry.get(ReservedFieldId.COGNITIVE_SERVICE_NEW_INSTANCE_GUID.id()).getStringValue();
			TrainingStatus classifierStaus = getClassifierStatus(classifierID, serviceInstanceGUID);
			if (classifierStaus == TrainingStatus.TRAINED || classifierStaus == TrainingStatus.FAILED) {

				Entry modifiedDescriptorEntry = changeStatusOfTrainingDataSetDescriptor(entry, classifierStaus);
				if (classifierStaus == TrainingStatus.TRAINED) {
					deleteClassifierFromMachineLearningProvider(entry, false);
					modifiedDescriptorEntry = updateClassifierIDOfTrainingDataSetDescriptor(entry, classifierID);
					if (StringUtils.isEmpty(serviceInstanceGUID) == false) {
						modifiedDescriptorEntry = updateServiceInstanceGUIDOfTrainingDataSetDescriptor(entry, serviceInstanceGUID);
					}

					// add Date Last Trained in the form
					Value value = new ValueImpl(new Date());
					// The last-trained date is set before persisting, so it is saved in the same
					// write as the new status and IDs.
					modifiedDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_TRAINED.id(), value);

					persistTrainingDataSetDescriptorEntry(modifiedDescriptorEntry);


					if (testingPercentage != 0) {
						// The test results entry is updated only after the descriptor is
						// persisted, so evaluation starts from the stored dataset ID.
						updateCognitiveTrainingTestResultsEntryStatusAndDatasetID(modifiedDescriptorEntry, EvaluationStatus.Running);
					}
				} else {
					
					persistTrainingDataSetDescriptorEntry(modifiedDescriptorEntry);
					
					if (testingPercentage != 0) {
						// training has failed: record the error on the Cognitive Service Test Results entry
						String datasetAbsoluteName = getDatasetAbsoluteName(modifiedDescriptorEntry);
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
		// A null descriptor entry is ignored without any update.
		if (cognitiveTrainingDataSetDescriptorEntry != null) {
			Entry cognitiveServiceTestResultsEntry = null;
			try {
				String datasetAbsoluteName = getDatasetAbsoluteName(cognitiveTrainingDataSetDescriptorEntry);
				cognitiveServiceTestResultsEntry = getTestResultsEntryByDataSetNameAndStatus(datasetAbsoluteName);

				// set Dataset_ID, Evaluation Status in Cognitive Service Test Results form
				cognitiveServiceTestResultsEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(EvaluationStatus.Running.getValue()));
				// The results entry takes the dataset ID from the descriptor, linking the
				// evaluation to the trained dataset.
				cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(),
						cognitiveTrainingDataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id()));

				Date currentTime = new Date();
				WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
				arEntryService.setEntryByRecordID(filterExecContext, cognitiveServiceTestResultsEntry, currentTime, 0);

			} catch (ARException e) {
				// The error is recorded on the results entry before the exception is rethrown
				// wrapped.
				updateCognitiveTestResultsEntryStatusAndError(cognitiveServiceTestResultsEntry, e.getLocalizedMessage());
				throw new RxFrameworkException(e);
			}
		}

	}


	/**
	 * This method never throws for evaluation problems. Each failure, including a non-Running
	 * status or an empty CSV, is written as an error on the results entry instead.
	 */
	private void evaluateClassificationWorkspaceWithTestData(Entry cognitiveServiceTestResultsEntry) {

		String datasetAbsoluteName = getDatasetAbsoluteName(cognitiveServiceTestResultsEntry);

		int evaluationStatus = cognitiveServiceTestResultsEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();

		AttachmentValue attachmentValue = cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id()) != null ? cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id()).getAttachmentValue() : null;

		// The stored enum value is compared with the ordinal, so this depends on the declaration
		// order of CognitiveServiceType.
		boolean isNLClassification = cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id()).getEnumValue() == CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.ordinal() ? true : false;

		File splittedTestingDataCSV = null;
		try {
			// create files from attachment values
			if (attachmentValue != null) {
				splittedTestingDataCSV = createFileFromAttachmentValue(attachmentValue, attachmentValue.getValueFileName());
			}

			// if evaluation status is running
			if (evaluationStatus == EvaluationStatus.Running.getValue()) {
				// A file that exists but has zero length counts as missing test data.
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
	
	/**
	 * The name has the form "application:dataset". A null application name becomes the text "null"
	 * through String.valueOf.
	 */
	protected String getDatasetAbsoluteName(Entry cognitiveServiceTestResultsEntry) {
		String datasetName = cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).getStringValue();
		String applicationName = cognitiveServiceTestResultsEntry.get(ReservedFieldId.APPLICATION_NAME.id()).getStringValue();
		String datasetAbsoluteName = new StringBuilder(String.valueOf(applicationName)).append(":").append(datasetName).toString();
		return datasetAbsoluteName;
	}

	/**
	 * The attachment bytes are stored compressed and are decompressed before writing. Null is
	 * returned when there is no attachment.
	 */
	private File createFileFromAttachmentValue(AttachmentValue attachmentValue, String fileName) throws ARException, IOException {
		File dataCSV = null;

		if (attachmentValue != null) {
			byte[] decompressedBytes = null;

			// Decompress the byte[].
			decompressedBytes = CompressionUtils.decompressBytes(attachmentValue.getValue());

			// Create the .csv file from the byte[].
			String baseFolder = new StringBuilder(String.valueOf(Constants.JAVA_TEMP_FOLDER)).append(File.separator).toString();
			dataCSV = new File(new StringBuilder(baseFolder).append(fileName).toString());
			// The containment check runs before any bytes are written. An attachment file name
			// that resolves outside the temp folder therefore leaves no file behind.
			if (!isInsideFolder(new File(baseFolder), dataCSV)) {
				throw new IOException("Invalid attachment file name : " + fileName);
			}

			// Write the data to a file.
			FileUtils.writeByteArrayToFile(dataCSV, decompressedBytes);
		}

		return dataCSV;
	}

	/**
	 * Both paths are canonicalised, so ".." segments and symbolic links are resolved before
	 * comparing. A separator is appended to the folder path so that a sibling such as "/tmp/datax"
	 * does not pass as being inside "/tmp/data".
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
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
		// Only non-NL (chat) datasets read a chatbot configuration and locale. The workspace ID
		// stays empty when no configuration is found.
		if (isNLClassification == false) {
			String datasetAbsoluteName = getDatasetAbsoluteName(cognitiveServiceTestResultsEntry);
			Entry dataSetDescriptorEntry = getTestingDataSetDescriptorEntryByDataSetName(datasetAbsoluteName);
			chatbotConfiguration = getChatbotConfigurationForDataset(dataSetDescriptorEntry);
			if (chatbotConfiguration != null) {
				workspaceId = chatbotConfiguration.getChatbotLocale().getWorkspaceId();
			} 
			dataSetLocale = dataSetDescriptorEntry.getAsString(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_LOCALE.id());
			
		}

		String lastErrorMessage = performClassification(absoluteTrainingDataSetName, dataSetLocale, testingDataCSV, isNLClassification, categoryInfoMap, chatbotConfiguration);
		
		String errorMessage = null;
		// A non-null message means some rows failed classification. Evaluation still continues,
		// and the message is stored with the results.
		if (lastErrorMessage != null) {
			errorMessage = "Test cycle completed with Errors, Please check " + testingDataCSV.getName() + " file for more details : datasetName : " + absoluteTrainingDataSetName + " Last Error message = " + lastErrorMessage;
			
			LOGGER.error(errorMessage);
		}
				
		computeMatrices(categoryInfoMap);

		// The totals entry is read before it is removed, and it is dereferenced below, so
		// computeMatrices must add it. After removal only per-category rows remain, in the
		// TreeMap's sorted order, for the results CSV.
		CategoryInfo totalMatricesCategoryInfo = categoryInfoMap.get("1-Total Metrics");
		categoryInfoMap.remove("1-Total Metrics");

		File resultsCSV = generateResultsCSV(categoryInfoMap, totalMatricesCategoryInfo, cognitiveServiceTestResultsEntry);

		try {
			updateCognitiveServiceTestResultsEntryWithTestCSVAndResults(cognitiveServiceTestResultsEntry, null,
					testingDataCSV, resultsCSV, totalMatricesCategoryInfo.getAccuracy(), totalMatricesCategoryInfo.getRecall(),
					totalMatricesCategoryInfo.getPrecision(), totalMatricesCategoryInfo.getFscore(), workspaceId, errorMessage);
		} finally {
			// Delete the Results.csv file.
			deleteFile(resultsCSV);
		}
	}



}
