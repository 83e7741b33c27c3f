package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.cognitive.domain.CategorizationTrainingDataMapper;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassifiedClass;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.EvaluationStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.InnovationSuiteDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingDataMapper;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.server.domain.cognitive.CategoryInfo;
import com.zaldetra.arsys.server.domain.cognitive.ClassifierDetail;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.MachineLearningProviderCredential;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;

/**
 * This class holds the provider-neutral steps for machine learning data sets: writing and
 * attaching result CSVs, recording status and errors, and checking data-source JSON.
 * Provider-specific classifier and chat calls are left to subclasses.
 */
public abstract class AbstractMachineLearningRepository extends ArRepository implements MachineLearningRepository, ConfigurationChangeListener {

	protected static final Logger LOGGER;

	private static List<Integer> cognitiveTrainingDataDescriptorFieldIds;

	protected EntryRepository entryRepository;

	protected static final String UTF8_BOM;

	private File generateResultsCSV(SortedMap<String, CategoryInfo> categoryInfoMap, CategoryInfo totalMatricesCategoryInfo,
			Entry cognitiveServiceTestResultsEntry) throws IOException {

		File resultsCSV = createFile("results",
				cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).getStringValue(),
				".csv");

		FileWriter fileWriter = new FileWriter(resultsCSV, StandardCharsets.UTF_8, false);
		// The BOM is written straight to the UTF-8 FileWriter before the CSV writer wraps it, so
		// it forms the first bytes of the file.
		fileWriter.write(UTF8_BOM);
		CSVWriter resultsWriter = new CSVWriter(fileWriter);
		resultsWriter.flush();
		try {
			final String[] resultsCSVHeaderLine = { "Output", "Accuracy", "Precision", "Recall", "F-Score" };
			resultsWriter.writeNext(resultsCSVHeaderLine);

			// One array is reused for every row. This works because writeNext is called before
			// each overwrite.
			String[] resultsCSVLine = new String[5];
			// The total row always comes first. Category rows follow in the sorted key order of
			// the map.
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
			// Both writers are closed even when writing a row fails.
			closeResources(Arrays.asList(fileWriter, resultsWriter));
		}

		return resultsCSV;
	}

	/**
	 * Locale.ENGLISH fixes the decimal separator to '.' and grouping is off. With 4 digits, 0.5
	 * becomes "0.5000" and 1234.56789 becomes "1234.5679".
	 */
	private String getValueAsString(double number, int precision){
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		nf.setMaximumFractionDigits(precision);
		nf.setMinimumFractionDigits(precision);
		nf.setGroupingUsed(false);
		return nf.format(number);
	}

	protected void updateCognitiveServiceTestResultsEntryWithTestCSVAndResults(Entry cognitiveServiceTestResultsEntry, 
			File trainingDataCSV, File testingDataCSV, File resultsCSV,
			double accuracy, double recall, double precision, double fscore, String chatWorkspaceId, String errorMessage)
					throws IOException, ARException {

		// The training CSV is optional. The testing and results files are read unconditionally and
		// must not be null.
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

		// A blank workspace id leaves any existing data set id unchanged.
		if(!StringUtils.isBlank(chatWorkspaceId)){
			cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(), new ValueImpl(chatWorkspaceId));
		}

		// Any non-null errorMessage, even an empty one, marks the evaluation Failed. The error
		// field is written only in that case.
		final int evaluationStatus = null == errorMessage ? EvaluationStatus.Completed.getValue() : EvaluationStatus.Failed.getValue();
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(evaluationStatus));
		if (null != errorMessage) {
			cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), new ValueImpl(errorMessage));
		}

		final Date currentTime = new Date();
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_LAST_TESTED.id(), new ValueImpl(currentTime));

		// The same timestamp is used for the last-tested field and for setEntryNow.
		entryRepository.setEntryNow(ThreadLocalStorage.getCallContext(), cognitiveServiceTestResultsEntry, currentTime, true);
	}

	protected void updateCognitiveTestResultsEntryStatusAndError(Entry cognitiveServiceTestResultsEntry, String error){
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(EvaluationStatus.Failed.getValue()));
		cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), new ValueImpl(error));

		//Persist will be done in different transaction
		try {
			persistEntryInNewTxn(ContextUtils.getContext(), cognitiveServiceTestResultsEntry);
		} catch (ARException ex) {
			// The record id is read only to identify the entry in the log before the failure is
			// rethrown wrapped.
			String cognitiveTrainingDataSetEntryId = cognitiveServiceTestResultsEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
			LOGGER.error("Exception in updateCognitiveTestResultsEntryStatusAndError : cognitiveServiceTestResultsEntry GUID : " + cognitiveTrainingDataSetEntryId, ex);
			throw new RxFrameworkException(ex);
		}
	}

	protected void updateSearchDataSetWithError(String dataSetName, String message){
		// A blank message returns before the descriptor lookup, so nothing is read or persisted.
		if(StringUtils.isBlank(message)){
			return;
		}
		Entry cogSearchDatasetDescriptorEntry = getSearchDataSetDescriptorEntryByDataSetName(dataSetName);
		// The error field holds at most 254 characters. A 300-character message keeps only its
		// first 254.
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
		// The server and escalation users bypass the check. Other users get error 12109 while the
		// stored status equals TRAINING. The comparison is done on the status as a string.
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
			trainingDataSourceName = mapper.readTree(trainingDataSourceJson).get("resourceType").textValue(); 
			// only data source types may be loaded and instantiated from the given type name
			trainingDataSourceClass = Class.forName(trainingDataSourceName, false, AbstractMachineLearningRepository.class.getClassLoader()).asSubclass(CognitiveServiceDataSource.class); 
			trainingDataSource  = trainingDataSourceClass.getConstructor().newInstance(); 
			// The JSON is read a second time, into an instance of the named class, and its
			// properties are copied onto the reflectively built object.
			BeanUtils.copyProperties(mapper.readValue(trainingDataSourceJson, trainingDataSource.getClass()), trainingDataSource );	      
		} 

		catch (IOException | ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) { 
			// Every listed failure, from bad JSON to a missing constructor, becomes error 12085
			// carrying the raw JSON.
			throw new RxFrameworkException(12085, trainingDataSourceJson, e);
		} 

		return trainingDataSource;
	}

	public boolean compareTrainingDataSourceOnUpdate(String recordInstanceId, String trainingDataSourceJson){
		boolean changed=false;
		final Entry entry = getTrainingDataSetDescriptorEntry(recordInstanceId);
		String existingDataSourceJson = entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id()).getStringValue();
		// The stored JSON goes through the same parsing, so a malformed stored value also raises
		// 12085.
		changed = isMetadataOfTrainingDataSourceChanged(readTrainingDataSourceFromJSON(existingDataSourceJson), readTrainingDataSourceFromJSON(trainingDataSourceJson));
		return changed;
	}

	/**
	 * Only a deploy by the server user rewrites the JSON. The incoming isScheduleEnabled is always
	 * replaced with the stored value, which is false when there is no stored entry or it lacks the
	 * flag. For example, {"isScheduleEnabled":true} for a new data set comes back as
	 * {"isScheduleEnabled":false}. The incoming JSON must be a top-level object for the cast
	 * below.
	 */
	public String disableScheduleOnDeploy(String absoluteTrainingDataSetName, String dataSourceJson){
		if(!StringUtils.isEmpty(dataSourceJson) && ContextUtils.getContext().getUser().equals(InternalUsers.ARSERVER.getName())){
			JsonNode existingTimeCriteria = null;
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
			// A stored timeCriteria replaces the incoming one. When none is stored, the incoming
			// value is kept as is.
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


	protected MachineLearningProviderCredential getMachineLearningProviderCredential(final CallContext context) {
		MachineLearningProviderCredential machineLearningProviderCredential;
		try {
			// Configuration errors are rethrown wrapped in RxFrameworkException, so callers see no
			// checked exception.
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

		// A missing username is returned as an empty string, never null.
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
		// A missing password is returned as an empty string, never null.
		if (password == null) {
			password = "";
		}

		return password;
	}

	protected int getMaxLengthForTrainingTextAllowed(){
		return -1;
	}

	@Override
	public int getMaxNumberOfTrainingRecordsPerFile() {
		return -1;
	}
	
	public int getMaxNumberOfTestingRecordsPerFile() {
		return -1;
	}
	
	protected abstract ClassifierDetail createClassifier(final String classifierName, final String trainingDataSetName,
			final String trainingDataSetType, final File trainingDataCSV);
	
	protected abstract void deleteClassifier(final String classifierId, final String recordGUID, final String classifierName, final boolean isCreationFailed);
	
	protected abstract TrainingStatus getClassifierStatus(final String classifierId, final String classifierName);
	
	protected abstract TrainingStatus getChatWorkspaceStatus(ChatbotConfiguration chatCognitiveServiceDataSource);

	@Deprecated
	protected abstract TrainingStatus getChatWorkspaceStatus(String dataSetId);

	protected abstract String classifyIntoCategory(String classifierId, String text, String classifierName);
	
	protected abstract List<ClassifiedClass> classifyIntoCategories(String classifierId, String text, String classifierName);
	
	protected abstract ClassifiedClass classifyIntoChatCategory(ChatbotConfiguration chatCognitiveServiceDataSource, String text);

	protected abstract void setCognitiveServiceCredential();

	protected abstract void setCognitiveAdminCredential(final ServerInfoMap config);
	
	protected abstract void updateCognitiveServiceRegionForTenant(final ServerInfoMap config) throws ARException;
	
	protected abstract void initCognitiveServiceForTenant();

	protected abstract void removeCognitiveServiceForTenant();
	
	protected Entry getTrainingDataSetDescriptorEntryByClassifier(final String classifierId) throws ARException {

		Qualification qual = buildQualificationForGetTrainingDataSetDescriptorByClassifier(classifierId);
		Entry entry = null;
		try {	
			// At most one entry is fetched, from offset 0, using the descriptor field id list.
			final List<Entry> entryList = entryRepository.getEntries(ThreadLocalStorage.getCallContext(), "Cognitive Service Data Set Descriptor", qual, cognitiveTrainingDataDescriptorFieldIds, null, 0, 1, null);
			if (entryList != null && !entryList.isEmpty()) {
				entry = entryList.get(0);
			}
			// No match raises error 302 with the classifier id. The catch below wraps it, so
			// callers see RxFrameworkException rather than ARException.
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
		// The extension check ignores case, so "DATA.CSV" passes. Any other name raises 12110
		// naming the training or testing file.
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

		// Only categorization mappers produce rows. For any other mapper type nothing is written.
		if (trainingDataMapper instanceof CategorizationTrainingDataMapper) {

			CategorizationTrainingDataMapper categorizationTrainingDataMapper = (CategorizationTrainingDataMapper) trainingDataMapper;

			List<? extends Object> trainingData = trainingDataPage.getData();
			boolean areAnyLinesTruncated = false;

			for (Object obj : trainingData) {

				final String[] line = buildCSVLine((Map<String, Object>) obj, categorizationTrainingDataMapper);
				// A row with an empty first or second column is dropped before any cleaning or
				// truncation.
				if (line[0].isEmpty() || line[1].isEmpty()) {
					continue;
				}
				// Special characters are stripped only from two-column lines, and only from the
				// first column.
				if(line.length == 2){
					//removing other special characters
					line[0]=removeSpecialCharactersFromExample(line[0]);
				}
				// The flag only ever goes from false to true, so one truncated line is enough for
				// the single warning after the loop.
				boolean isLineTruncated = truncateTrainingDataLine(line);
				if(isLineTruncated){
					areAnyLinesTruncated = isLineTruncated;
				}
				writer.writeNext(line);
			}
			if (areAnyLinesTruncated) {
				// The warning quotes getMaxLengthForTrainingTextAllowed, which returns -1 unless a
				// subclass overrides it.
				ContextUtils.getContext().addMessage(1, 6504,
						getMachineLearningProvider().getName() + " does not support text longer than " + getMaxLengthForTrainingTextAllowed());
			}
		}
	}
}
