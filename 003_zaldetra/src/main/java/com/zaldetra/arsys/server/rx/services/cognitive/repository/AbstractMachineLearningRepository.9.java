package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.domain.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplateType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveSearchDataSetType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.TextToneAnalysis;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtteranceData;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtterancesToneAnalysis;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetIntentMappingService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplateService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.ibm.watson.assistant.v1.model.RuntimeIntent;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public abstract class AbstractMachineLearningRepository extends ArRepository implements MachineLearningRepository, ConfigurationChangeListener {

    protected static final Logger LOGGER;

    protected EntryRepository entryRepository;

    protected FormRepository formRepository;

    protected AccessControlService arAccessControlService;

    protected CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;

    protected CognitiveServiceChatbotKnowledgeArticleTemplateService cognitiveServiceChatbotKnowledgeArticleTemplateService;

    protected CognitiveDataSetIntentMappingService cognitiveDataSetIntentMappingService;

    private static JoinPoint.StaticPart ajc$tjp_0;

    private static JoinPoint.StaticPart ajc$tjp_1;

    private static JoinPoint.StaticPart ajc$tjp_2;

    /**
     * Matches the entry whose record ID equals the given value.
     */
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
            RelationalQualification providerNameQualification = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.COGNITIVE_SERVICE_PROVIDER_NAME.id()), RelationalQualification.OPERATOR.Equal,
                    new ValueOperand(new ValueImpl(providerName)));

            RelationalQualification dataSetGuidQualification = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_GUID.id()), RelationalQualification.OPERATOR.Equal,
                    new ValueOperand(new ValueImpl(dataSetGuid)));

            // Only entries that match both the provider name and the dataset GUID are deleted.
            // Another provider's mappings for the same dataset are kept.
            BinaryLogicalQualification completeQualification = new BinaryLogicalQualificationImpl(providerNameQualification, BinaryLogicalQualification.OPERATOR.And, dataSetGuidQualification);

            // All matching entries are read first and then deleted one at a time, each with its
            // own workflow executor context.
            List<Entry> entries = entryRepository.getEntries(callContext, cognitiveDataSetIntentMappingFormName, completeQualification, new ArrayList<>(), null, 0, 999999999, null);
            for (Entry entry : entries) {
                entryRepository.deleteEntry(new WorkflowExecutorContext(callContext), callContext, entry.getLocator());
            }
        } catch (ARException ex) {
            // An ARException from the lookup or from any delete is logged and swallowed. Deletion
            // stops at the first failure and the caller is not told.
            LOGGER.error(new StringBuilder().append("Error while removing CognitiveDataSetIntentMapping entries for provider name ").append(providerName).append(" and data set guid ")
                    .append(dataSetGuid).toString(), ex);
        }
    }

    protected String createCognitiveDataSetIntentMapping(CallContext callContext, String category, String providerName, String dataSetGuid) throws ARException {

        Entry entry = prepareCognitiveDataSetIntentMappingEntry(category, providerName, dataSetGuid);
        arEntryService.createEntry(createFilterExecutorContext(callContext), entry);
        FieldLocator fieldLocator = new FieldLocatorImpl(SystemFormType.COGNITIVE_SERVICE_DATA_SET_INTENT_MAPPING.getDefaultName(), ReservedFieldId.RECORD_ID.id());
        // The record ID is not among the prepared field values, so it can only come from
        // createEntry filling it into the entry. This method returns that value.
        Value value = entry.get(fieldLocator);
        return value.getStringValue();
    }

    protected Entry prepareCognitiveDataSetIntentMappingEntry(String category, String providerName, String dataSetGuid) {

        Map<FieldLocator, Value> fieldValues = new HashMap<>();

        // The short description is always this fixed label. The other three fields are set only
        // when their values are non-null.
        addToFieldValuesForAliasMappingForm(fieldValues, "CognitiveDataSetIntentMapping", CoreField.SHORT_DESCRIPTION.id());
        addToFieldValuesForAliasMappingForm(fieldValues, dataSetGuid, ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_GUID.id());
        addToFieldValuesForAliasMappingForm(fieldValues, providerName, ReservedFieldId.COGNITIVE_SERVICE_PROVIDER_NAME.id());
        addToFieldValuesForAliasMappingForm(fieldValues, category, ReservedFieldId.COGNITIVE_SERVICE_INTENT.id());

        return new EntryImpl(SystemFormType.COGNITIVE_SERVICE_DATA_SET_INTENT_MAPPING.getDefaultName(), fieldValues);
    }

    protected void addToFieldValuesForAliasMappingForm(Map<FieldLocator, Value> fieldValues, String val, int fieldId) {
        // Null values are skipped, which leaves the field absent from the entry rather than set to
        // a null value.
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
            return cognitiveDataSetIntentMappingService.get(intentString).getIntent();
        } catch (ARException e) {
            LOGGER.error("Category string not found for Intent: {} Dataset: {}", intentString, absoluteTrainingDataSetName);
            // A failed lookup surfaces as RxFrameworkException carrying the intent and the dataset
            // name.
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
        // Each newline, tab or carriage return becomes one space, so "a\r\nb" becomes "a  b" with
        // two spaces. The line must be non-null.
        validatedLine = validatedLine.replaceAll("[\\n\\t\\r]", " ");
        return validatedLine;
    }

    public void onPostDeleteSearchDataSet(final String searchDataSetName, final String searchDataSetId, final String searchDataSetInfo) {}

    /**
     * Get the template for Search dataset, specified by name, and channel type.
     */
    protected String getTemplate(String datasetName, final String channelType) {

        String datasetDescriptorId = null;
        String templateContent = null;

        try {
            datasetDescriptorId = cognitiveDataSetDescriptorService.get(datasetName).get(ReservedFieldId.RECORD_ID.id()).getStringValue();
            AttachmentValue template = cognitiveServiceChatbotKnowledgeArticleTemplateService.getTemplateByTemplateTypeAndCognitiveDataSetDescriptorId(ContextUtils.getContext(),
                    CognitiveServiceChatbotKnowledgeArticleTemplateType.fromValue(channelType).getId(),datasetDescriptorId);
            // Returns null when no template is stored or the template has no bytes. Stored bytes
            // are decompressed before being decoded as UTF-8.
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
            locale = cognitiveDataSetDescriptorService.get(datasetName).get(ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id()).getStringValue();
            return locale;
        } catch (ARException e) {
            LOGGER.error(new StringBuilder().append("Exception in getting locale for dataset : ").append(datasetName).toString(), e);
            throw new RxFrameworkException(e);
        }
    }

    private void setContextRunAsUser(boolean runAsUser) {
        // Builds a workflow context that keeps the current messages, REST URL and rx-call flag.
        // Callers must undo it with ContextUtils.resetCallContext.
        CallContext currentContext = ContextUtils.getContext();
        InternalCallContext callContext = arAccessControlService.createWorkflowCallContext(currentContext, runAsUser, true);
        callContext.setMessages(currentContext.getMessages());
        callContext.setRestUrl(currentContext.getRestUrl());
        callContext.setRxCall(currentContext.isRxCall());
        ContextUtils.setCallContext(callContext);
    }

    protected List<String> getPermittedEntries(String recordDefinitionGuid, final List<String> entryIds) {
        List<String> permittedEntryIds = new ArrayList<>();
        try {
            // Entries are read under a run-as-user context, and resetCallContext in the finally
            // block drops that context even when the read fails.
            setContextRunAsUser(true);
            String formName = getFormName(recordDefinitionGuid);
            List<Integer> fieldIds = new ArrayList<>(Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id()));
            // Only the core entry ID field is requested. An entry counts as permitted only if it
            // comes back non-null with a non-empty ID.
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
        // Reached only when the service returns a null map, in which case the caller gets an empty
        // list.
        return permittedEntryIds;
    }

    private String getFormName(String recordDefinitionGuid) throws ARException {
        // The GUID is resolved to a form ID and then to the form name that the entry service
        // takes.
        int formId = formRepository.getIdByGuid(recordDefinitionGuid);
        Form form = formRepository.get(formId);
        String formName = form.getName();
        return formName;
    }

	@Override
	public boolean checkCognitiveRegion(String cognitiveRegion) {
		// The default accepts every region.
		return true;
	}

	@Override public String getEntityValue(final List<?> entities, final String entityName) {
		return null;
	}

	@Override
	public void updateChatWorkspaceInfo(final ChatDefinition chatDefinition, final Properties configurationProperties) {

	}

	@Override public String createDiscoveryEnvironmentIfNotExist(final boolean validateEnvironmentId, final String size) {
		return "";
	}

	protected void setClassificationServiceProviderValue(RecordInstance trainingDataSetDescriptor, MachineLearningProvider machineLearningProvider) {

		// setting the cognitive_service_classification_service_provider's value in dataSetDescriptor form, only when this field is empty
		String classificationServiceProviderValue = trainingDataSetDescriptor.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id());
		if (StringUtils.isBlank(classificationServiceProviderValue)) {
			// The provider is stored as its enum ordinal, so reordering the
			// MachineLearningProvider constants changes what existing descriptor rows mean. A
			// non-blank value already present is never overwritten.
			classificationServiceProviderValue = Integer.toString(machineLearningProvider.ordinal());
			trainingDataSetDescriptor.setFieldValue(ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id(), classificationServiceProviderValue);
		}
	}

	@Override public TextToneAnalysis analyzeTextTone(final String text, final String language, final boolean containsHTML,
			final boolean sentenceLevelAnalysis, final Double toneScoreThreshold) {
		// Default for providers without tone analysis. The message names the provider returned by
		// getMachineLearningProvider.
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
        // Only one leading byte order mark is removed. The string must be non-null.
        if (str.startsWith("\uFEFF")) {
            str = str.substring(1);
        }
        return str;
    }

    /**
     * Builds the static join-point descriptors handed to the transaction advice for
     * retrainCognitiveService, suggestCategoriesForPerformanceMatrices and persistEntryInNewTxn.
     */
    private static void ajc$preClinit() {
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

    /**
     * Trains every dataset whose descriptor matches the natural language classifier qualification,
     * using the given context. A failure on one dataset is logged and the loop moves on, so one
     * bad dataset does not stop the rest.
     */
    static final void retrainCognitiveService_aroundBody0(final AbstractMachineLearningRepository repository, CallContext context, JoinPoint point) {
        LOGGER.info("Cognitive service retraining started");
        // Saved so that it can be put back on the thread in the finally block once the run ends,
        // whether or not it fails.
        CallContext currentContext = ContextUtils.getContext();
        try {
            ContextUtils.setCallContext(context);
            ThreadLocalStorage.setCallContext(context);
            ThreadLocalStorage.initialize(context);

            Qualification qualification = repository.getNaturalLanguageClassifierQualification();
            List<Entry> entries = repository.getAllDataSetDescriptorEntries(qualification);
            for (Entry entry : entries) {
                String applicationName = entry.get(ReservedFieldId.APPLICATION_NAME.id()).getStringValue();
                String dataSetName = entry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).getStringValue();
                // Datasets are addressed as "application:dataset". For example, application
                // "Sales" and dataset "Intents" give "Sales:Intents".
                String absoluteDataSetName = applicationName + ":" + dataSetName;
                try {
                    LOGGER.info("Cognitive service retraining started for dataset: " + absoluteDataSetName);
                    repository.trainCognitiveService(absoluteDataSetName);
                } catch (Exception e) {
                    LOGGER.error("Error in Cognitive service retraining for dataset: " + absoluteDataSetName, e);
                }
            }
        } finally {
            // Thread-local state is cleared and the call context reset before the saved context is
            // restored, so the restored one is what remains on the thread.
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
            ThreadLocalStorage.setCallContext(currentContext);
            LOGGER.info("Cognitive service retraining completed");
        }
    }

    /**
     * Runs the retraining body inside the Spring transaction aspect's around advice. The state
     * array holds the body's arguments in parameter order.
     */
    static final void retrainCognitiveService_aroundBody2(final AbstractMachineLearningRepository repository, CallContext context, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = repository;
        state[1] = context;
        state[2] = point;
        aspect
                .ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(repository, new AbstractMachineLearningRepository$AjcClosure1(state),
                        ajc$tjp_0);
    }

    /**
     * Writes the descriptor entry with the current time under the given context. Thread-local
     * state and the call context are always cleared afterwards, whether or not the write succeeds.
     */
    static final void persistEntryInNewTxn_aroundBody4(AbstractMachineLearningRepository repository, CallContext callContext, Entry modifiedDescriptorEntry, JoinPoint point) throws ARException {
        try {
            ThreadLocalStorage.initialize(callContext);
            ContextUtils.setCallContext(callContext);
            Date currentTime = new Date();
            repository.entryRepository.setEntryNow(ThreadLocalStorage.getCallContext(), modifiedDescriptorEntry, currentTime, true);
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

    /**
     * Same wrapping as for retraining, applied to persisting a descriptor entry inside the
     * transaction advice.
     */
    static final void persistEntryInNewTxn_aroundBody6(AbstractMachineLearningRepository repository, CallContext callContext, Entry modifiedDescriptorEntry, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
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
