package com.zaldetra.arsys.server.rx.services.cognitive.repository;
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassifiedClass;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.EvaluationStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.FileDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.cognitive.CategoryNode;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.ConsumptionMeasuredMethod;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.opencsv.CSVReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractMachineLearningRepository extends ArRepository implements MachineLearningRepository, ConfigurationChangeListener {
    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractMachineLearningRepository.class);
    protected boolean isChatbotDataSet(String trainingDataSetType) {
        // The stored type is the decimal text of the CHAT ordinal, compared as a string. Null
        // gives false.
        if (trainingDataSetType != null && trainingDataSetType.equalsIgnoreCase(String.valueOf(CognitiveServiceType.CHAT.ordinal())))  {
            return true;
        }
        return false;
    }

    @Override
    public void testChatbot(String absoluteDataSetName){
       Entry cogDatasetDescriptorEntry  = this.getTestingDataSetDescriptorEntryByDataSetName(absoluteDataSetName);
       // When no testing descriptor exists for the name, nothing is done and no error is raised.
       if (cogDatasetDescriptorEntry != null) {
           Value dataSetTypeValue = cogDatasetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
           // A descriptor with no type value is not rejected. Only a type that is present and not
           // Chat throws 874.
           if (dataSetTypeValue != null && dataSetTypeValue.getValue() != null) {
               int dataSetType = dataSetTypeValue.getIntValue();
               if (dataSetType != CognitiveServiceType.CHAT.ordinal()) {
                   throw new RxFrameworkException(874, "Data Set Type must be Chat");
               }
           }

           Entry cogServiceTestResultsEntry  = this.getChatTestResultsEntry(absoluteDataSetName);
           // This assumes a chat test results entry exists for the data set. The status is read as
           // an enum value.
           int evaluationStatus = cogServiceTestResultsEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
           // The attached test CSV is validated and replaced only while the run is still Queued. A
           // run started from any other status keeps the attachment as it is.
           if (EvaluationStatus.get(evaluationStatus) == EvaluationStatus.Queued) {
               validateChatTestCSV(absoluteDataSetName, cogServiceTestResultsEntry);
           }

           // Marking the entry Running and clearing the previous error go out in one save. If that
           // save fails, the status and error are written through the helper and the failure is
           // rethrown.
           cogServiceTestResultsEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(EvaluationStatus.Running.getValue()));
           Value errorValue = new ValueImpl("");
           cogServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), errorValue);
           try {
               Date currentTime = new Date();
               WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
               arEntryService.setEntryByRecordID(filterExecContext,cogServiceTestResultsEntry,currentTime,0);
           } catch(ARException e) {
               updateCognitiveTestResultsEntryStatusAndError(cogServiceTestResultsEntry, e.getLocalizedMessage());
               throw new RxFrameworkException(e);
           }
       }
    }

    private void validateChatTestCSV(String absoluteDataSetName, Entry cogServiceTestResultsEntry){
        // A test results entry with no CSV attachment skips validation entirely.
        AttachmentValue attachmentValue = cogServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id()) != null ? cogServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id()).getAttachmentValue() : null;
        File testingDataCSV = null;
        if (attachmentValue != null){
            try {
                // The attachment is written to a file first because validation works on files.
                testingDataCSV = createFileFromAttachmentValue(attachmentValue, attachmentValue.getName());
                testingDataCSV = validateTestingDataCSVFile(testingDataCSV);
                // The stored attachment is rebuilt from the validated file, and its original size
                // is taken from that file rather than from the upload.
                AttachmentValue validatedAttachmentValue = new AttachmentValueImpl(attachmentValue.getName(), FileUtil.readBytesFromFile(testingDataCSV), true);
                validatedAttachmentValue.setOriginalSize(testingDataCSV.length());
                cogServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id(), new ValueImpl(validatedAttachmentValue));
            } catch (Exception e) {
                LOGGER.error(new StringBuilder("Exception in evaluating chat workspace with test data : datasetName : ").append(absoluteDataSetName).toString(), e);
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
                        if (classifierID != null && !classifierID.isEmpty()){
                            classifierOutput = classifyIntoCategory(classifierID, absoluteTrainingDataSetName, phraseToClassify);
                        }
                    }
                    // This is reached with a null classifier output when the descriptor holds no
                    // classifier ID.
                    categories = buildCategoriesArray(classifierOutput, descriptorEntry);
                }
            }
        }
        LOGGER.debug("suggestCategory- Text to classify: {} Categories: {}", phraseToClassify, categories!=null? Arrays.toString(categories): "");
        return categories;
    }

	@ConsumptionMeasuredMethod(domain = "com.zaldetra.dsm.innovationsuite.cognitive", operation = "classify", serviceType = "Classification")
	private List<ClassifiedClass> suggestCategoriesForPerformanceMatrices(String absoluteTrainingDataSetName, String trainingDataSetGUID, String phraseToClassify) {
		return suggestCategories(absoluteTrainingDataSetName,trainingDataSetGUID,phraseToClassify);
	}
	
    @Override
    public List<ClassifiedClass> suggestCategories(String absoluteTrainingDataSetName, String trainingDataSetGUID, String phraseToClassify) {
        Entry descriptorEntry = null;

        // Exactly one of name or GUID must be given. Both blank throws 12141, and both set throws
        // 12142. These checks run before the null-phrase check.
        if (StringUtils.isBlank(absoluteTrainingDataSetName) && StringUtils.isBlank(trainingDataSetGUID)) {
            throw new RxFrameworkException(12141);
        }

        if (StringUtils.isNotBlank(absoluteTrainingDataSetName) && StringUtils.isNotBlank(trainingDataSetGUID)) {
            throw new RxFrameworkException(12142);
        }

        List<ClassifiedClass> identiefiedCategories = null;
        if (phraseToClassify != null) {
            if (StringUtils.isNotBlank(absoluteTrainingDataSetName)) {
                descriptorEntry = getTrainingDataSetDescriptorEntryByDataSetName(absoluteTrainingDataSetName);
            } else if(StringUtils.isNotBlank(trainingDataSetGUID)) {
                descriptorEntry = getTrainingDataSetDescriptorEntryByGUID(trainingDataSetGUID);
            }
            if (descriptorEntry != null) {
                int statusEnum = descriptorEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
                // TRAINING is accepted because the classifier in COGNITIVE_SERVICE_DATA_SET_ID
                // keeps answering while a new one is trained under a separate ID.
                if (statusEnum == TrainingStatus.TRAINED.getValue() || statusEnum == TrainingStatus.PENDING_RETRAINING.getValue() ||
                        statusEnum == TrainingStatus.TRAINING.getValue()) {
                    Value existingClassifierIDVal = descriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id());
                    String classifierID = null;

                    if (existingClassifierIDVal != null) {
                        classifierID = existingClassifierIDVal.getStringValue();
                        if (classifierID != null && !classifierID.isEmpty()){
                            // On the GUID path the data set name passed on is blank.
                            identiefiedCategories = classifyIntoCategories(classifierID, absoluteTrainingDataSetName, phraseToClassify);
                        }
                    }
                }
            }
        }
        LOGGER.debug("suggestCategories- Text to classify: {} Categories: {}", phraseToClassify, identiefiedCategories!=null? identiefiedCategories.toString(): "");
        // The result is null for a null phrase, an unknown descriptor, a status outside the three
        // above, or a missing classifier ID.
        return identiefiedCategories;
    }

    public ClassifiedClass suggestChatCategory(String textToClassify, ChatbotConfiguration chatbotConfiguration) {
        ClassifiedClass identiefiedCategory = null;
        // Null text returns null without calling the classifier.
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
        ServerInfoMap changed = configurationInfo.getChangedConfiguration();
        ARConfiguration config = configurationInfo.getConfiguration();
        ThreadLocalStorage.getCallContext();
         // Only cognitive service configuration changes are acted on. Each changed key triggers
         // its own refresh independently.
         if(config instanceof CognitiveServiceConfiguration){
            if(changed.containsKey(ServerInfo.COGNITIVE_SERVICE_CREDENTIAL)){
            	setCognitiveServiceCredential();
            }
            // Endpoint changes also go through the admin credential refresh, which receives the
            // whole change map.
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
        // A null or empty record ID does nothing.
        if (!StringUtils.isEmpty(trainingDataSetRecordId)) {
            Entry descriptorEntry = this.getTrainingDataSetDescriptorEntry(trainingDataSetRecordId);
            // The current classifier is removed first. A descriptor still in TRAINING also owns a
            // second classifier, recorded in the NEW_* fields, which must be removed too or it is
            // left behind at the provider.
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
                            // This assumes the new-instance GUID is set whenever a new classifier
                            // ID is.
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
        // Calls made as the AR server internal user skip the developer ID check.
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
        // The flag selects training (true) or testing (false) rules. Callers must use the returned
        // file, not the one passed in.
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
		String testingPercentageField = trainingDataSetDescriptor
				.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id());
		String trainingPercentageField = trainingDataSetDescriptor
				.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TRAIN_DATA_PERCENT.id());

		if (testingPercentageField != null && trainingPercentageField != null) {
			int testingPercentage = Integer.parseInt(trainingDataSetDescriptor
					.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()));
			int trainingPercentage = Integer.parseInt(trainingDataSetDescriptor
					.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TRAIN_DATA_PERCENT.id()));
			// For example, 30 + 70 passes and 30 + 60 throws. The check is skipped unless both
			// fields are present. A non-numeric value throws NumberFormatException.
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
        String dataSourceJson = trainingDataSetDescriptor.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
        // Without a data source value no attachment is required. A file data source only needs a
        // non-empty attachment list, not one in the CSV field.
        if (dataSourceJson != null) {
            final CognitiveServiceDataSource trainingDataSource = this.readTrainingDataSourceFromJSON(dataSourceJson);
            if (trainingDataSource instanceof FileDataSource) {
                checkCSVAttached(attachments);
            }
        }

        Attachment attachment = null;
        if (attachments != null) {
            for (Attachment att : attachments) {
                // Only the first attachment bound to the CSV field is validated. If none exists,
                // the method returns without validating.
                if (att.getAttachmentFieldId() == ReservedFieldId.COGNITIVE_SERVICE_CSV_FILE.id()) {
                    attachment = att;
                    break;
                }
            }
        }
        InputStream inputStream = null;
        if (attachment != null) {
            File tempFile = createFile(attachment.getFileName(), "", ".csv");
            File result = null;
            try {
                //Saving the byte array to the temp file
                FileUtils.writeByteArrayToFile(tempFile, attachment.getBinaryData());
                //Validating the CSV data file
                result = validateTrainingDataCSVFile(tempFile);

                byte[] fileData = null;
                inputStream = new FileInputStream(result);
                fileData = IOUtils.toByteArray(inputStream);
                //Attach the validated file to the attachment's binary data
                attachment.setBinaryData(fileData);
            } catch (IOException e) {
                // Only I/O failures become 301. Validation errors propagate unchanged.
                throw new RxFrameworkException(301);
            } finally {
                IOUtils.closeQuietly(inputStream);
                // Both the raw temp file and the validated file are removed whether or not
                // validation succeeded.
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
        Map<String, CategoryNode> categoryNodeMap = new HashMap<>();
        FileReader fileReader = null;
        CSVReader reader = null;
        long numCSVRows = 0;
        try {
            fileReader = new FileReader(csvFile);
            // Comma separator, double-quote quoting, strictQuotes off.
            reader = new CSVReader(fileReader, ',', '"', false);
            //read one line at a time
            String[] columns;
            while ((columns = reader.readNext()) != null) {
                numCSVRows++;
                //if this is the first line, there may be a UTF-8 BOM character at 
                //the beginning that needs to be removed
                if (numCSVRows == 1 && columns != null && columns.length > 0) {
                    // Only the first cell of the first row can carry the BOM. Leaving it would
                    // glue it onto the first example text.
                    columns[0] = removeUTF8BOMChar(columns[0]);
                }

                //first column is the example text for the categories
                //in the subsequent columns on this row
                String example = columns[0];

                for (int i = 1; i < columns.length; i++) {
                    String category = columns[i];
                    // Categories are keyed by their lower-cased text, so "Access" and "access"
                    // merge into one node that keeps the spelling seen first. A blank category
                    // cell becomes its own category under the key "".
                    CategoryNode categoryNode = categoryNodeMap.get(category.toLowerCase());
                    List<String> examples = categoryNode == null ? null : categoryNode.getExamples();
                    if (examples != null) {
                        // Examples are de-duplicated ignoring case, keeping the first spelling.
                        // For the rows "Reset password,Access" and "reset PASSWORD,access", the
                        // result is one "access" node with the single example "Reset password".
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
            // Any read or parse failure is only logged at debug level. The map is still built from
            // the rows read before the failure, so a broken file can yield a partial or empty
            // result.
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
}
