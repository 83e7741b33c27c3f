package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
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
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.EvaluationStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.InnovationSuiteDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.server.domain.cognitive.ClassifierDetail;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base repository that keeps training data set descriptors, test results and chat definitions as
 * entries. Every ARException from the entry repository leaves as an RxFrameworkException, so
 * callers only handle that type.
 */
public abstract class AbstractMachineLearningRepository extends ArRepository implements MachineLearningRepository, ConfigurationChangeListener {
    private static List<Integer> cognitiveTrainingDataDescriptorFieldIds;
    private static List<Integer> cognitiveTestResultsFieldIds;
    protected EntryRepository entryRepository;

    /**
     * Two lookups, each capped at one row and sorted newest-modified first. The Queued test result
     * of the given chat data set is preferred. If none is queued, the newest result of any status
     * is used. If both lookups are empty, error 302 is thrown with the name given by the caller.
     */
    private Entry getChatTestResultsEntry(String absoluteTrainingDataSetName) {
        // A name with exactly one colon is read as bundle:name, so "com.app:Intents" gives bundle
        // "com.app" and name "Intents". Any other shape is taken whole as the name, with the
        // bundle taken from the thread's default scope. That covers no colon, two colons, and a
        // trailing colon such as "app:", which split() reduces to one segment.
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

        // Reuses datasetNameQualification without the status clause, which makes the second lookup
        // accept any status.
        Qualification datasetNameAndTypeQualification = new BinaryLogicalQualificationImpl(
                datasetNameQualification, BinaryLogicalQualification.OPERATOR.And, datasetTypeQualification);

        Entry entry = null;

        try {
            List<SortInfo> sortInfos = new ArrayList<>();
            SortInfo sortInfo = new SortInfoImpl(ReservedFieldId.CORE_MODIFIED_DATE.id(), SortInfo.SortOrder.DESCENDING);
            sortInfos.add(sortInfo);

            // Start 0 with a limit of 1 after the descending sort yields only the most recently
            // modified match.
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

				// Reached only when neither lookup found a row.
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
            // The repository result is returned without a not-found check, unlike
            // getTrainingDataSetDescriptorEntryByGUID, which throws 302.
            return entryRepository.getEntryByAppGUID(ThreadLocalStorage.getCallContext(), "Cognitive Service Data Set Descriptor", recordInstanceId, cognitiveTrainingDataDescriptorFieldIds);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * The change/update helpers mutate descriptorEntry in place and return the same object, so
     * descriptorEntry and modifiedDescriptorEntry are one entry. Sets status TRAINING, stores the
     * new classifier ID and service instance GUID, and blanks any earlier error text.
     */
    private void updateTrainingDataSetDescriptorEntryOnTrainRequest(Entry descriptorEntry, ClassifierDetail classifierDetail) {
        Entry modifiedDescriptorEntry = changeStatusOfTrainingDataSetDescriptor(descriptorEntry, TrainingStatus.TRAINING);
        modifiedDescriptorEntry = updateNewClassifierIDOfTrainingDataSetDescriptor(modifiedDescriptorEntry, classifierDetail.getClassifierID());
        modifiedDescriptorEntry = updateNewServiceInstanceGUIDOfTrainingDataSetDescriptor(modifiedDescriptorEntry, classifierDetail.getServiceInstanceGUID());
        Value errorValue = new ValueImpl("");
        modifiedDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), errorValue);
        try {
            persistTrainingDataSetDescriptorEntry(modifiedDescriptorEntry);
        } catch (RxFrameworkException ex) {
            deleteClassifier(classifierDetail.getClassifierID(),
                    descriptorEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue(),
                    classifierDetail.getServiceInstanceGUID(),
                    true);
            throw ex;
        }
    }

    /**
     * Marks the descriptor FAILED and stores errorMessage in the error field. The callcontext
     * argument is not used, and the save goes through ContextUtils.getContext().
     */
    protected void updateTrainingDataSetDescriptorEntryOnError(CallContext callcontext, Entry descriptorEntry, String errorMessage) {
        Entry modifiedDescriptorEntry = changeStatusOfTrainingDataSetDescriptor(descriptorEntry, TrainingStatus.FAILED);
        Value errorValue = new ValueImpl(errorMessage);
        modifiedDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), errorValue);

        persistTrainingDataSetDescriptorEntry(modifiedDescriptorEntry);
    }

    /**
     * Returns null when the descriptor has no CSV attachment. The stored bytes are compressed and
     * are decompressed before writing. A decompression failure maps to error 12086, and a file
     * write failure maps to 301.
     */
    protected File getTrainingDataFile(String entryId) {
        File trainingDataFile = null;
        AttachmentValue attachmentValue;
        try {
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

    // Commits in its own transaction, independent of the caller's transaction.
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void persistEntryInNewTxn(CallContext context, Entry modifiedDescriptorEntry) throws ARException {
        entryRepository.persistEntry(context, modifiedDescriptorEntry);
    }

    /**
     * Mutates the passed entry and returns it; no copy is made.
     */
    protected Entry changeStatusOfTrainingDataSetDescriptor(Entry descriptorEntry, TrainingStatus trainingStatus) {
        Value value = new ValueImpl(trainingStatus.getValue());
        descriptorEntry.put(ReservedFieldId.CORE_STATUS.id(), value);
        return descriptorEntry;
    }

    /**
     * Writes the "new" data set ID field. The field without the NEW prefix is written by
     * updateClassifierIDOfTrainingDataSetDescriptor.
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

    /**
     * Same bundle:name splitting as getChatTestResultsEntry, without the status and type clauses.
     */
    private Qualification buildQualificationForGetTrainingDataSetDescriptorByDataSetName(
            String absoluteTrainingDataSetName) {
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

    /**
     * Every value is compared as text with Equal, so numeric fields such as status are passed as
     * their string form.
     */
    private RelationalQualification buildRelationalQualification(int fieldId, String param) {
        ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(param));
        FieldOperand leftOperand = new FieldOperand(fieldId);
        RelationalQualification bundleRelationalQualification = new RelationalQualificationImpl(
                leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        return bundleRelationalQualification;
    }

    /**
     * Acts only when the entry is present and its current (not "new") data set ID is non-empty.
     * The instance GUID sent with it comes from the current GUID field.
     */
    private void deleteClassifierFromMachineLearningProvider(Entry descriptorEntry, boolean shouldDeleteIntentMappings) {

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

    /**
     * Returns false as soon as the classes differ. For InnovationSuiteDataSource it also returns
     * false when query expression, record definition name or training data mapper differ, with two
     * nulls counted as equal. Returns true otherwise, including for any other data source class.
     */
    private boolean isMetadataOfTrainingDataSourceChanged(CognitiveServiceDataSource trainingDataSourceOriginal,
                                                          CognitiveServiceDataSource trainingDataSourceNew)
    {
        if (trainingDataSourceOriginal.getClass() != trainingDataSourceNew.getClass())
            return false;

        if (trainingDataSourceOriginal instanceof InnovationSuiteDataSource && trainingDataSourceNew instanceof InnovationSuiteDataSource)
        {
            InnovationSuiteDataSource innovationSuiteDataSourceOriginal = (InnovationSuiteDataSource) trainingDataSourceOriginal;
            InnovationSuiteDataSource innovationSuiteDataSourceNew = (InnovationSuiteDataSource) trainingDataSourceNew;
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
        Entry entry = getChatDefinitionEntry(recordInstanceId);
        ChatDefinition chatDefinition = getChatDefinition(entry);
        if (chatDefinition != null) {
            String workspaceId = chatDefinition.getMachineLearningProviderWorkspaceId();
            if (!StringUtils.isEmpty(workspaceId)) {
                TrainingStatus chatWorkspaceStatus = getChatWorkspaceStatus(workspaceId);
                if (chatWorkspaceStatus == TrainingStatus.TRAINED || chatWorkspaceStatus == TrainingStatus.FAILED) {
                    Value chatWorkspaceStatusValue = new ValueImpl(chatWorkspaceStatus.toString());
                    // DATATAG holds the status enum's toString() text, not its numeric value.
                    entry.put(ReservedFieldId.DATATAG.id(), chatWorkspaceStatusValue);
                    if (chatWorkspaceStatus == TrainingStatus.TRAINED) {
                        // Only TRAINED rewrites the stored definition, with the train time set to
                        // now. FAILED updates DATATAG alone.
                        chatDefinition.setLastTrainTime(new Date());
                        chatDefinition.setStatus(TrainingStatus.TRAINED);
                        String chatDefinitionJson = ObjectUtils.serializeJsonString(chatDefinition);
                        entry.put(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id(),
                                new ValueImpl(new AttachmentValueImpl(chatDefinition.getName(),
                                        chatDefinitionJson.getBytes(Charset.forName("UTF-8")), false)));
                    }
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

    /**
     * Fetches only the attachment, application name and DATATAG fields, and at most one row with
     * no sort order. Throws 302 when no row matches.
     */
    private Entry getChatDefinitionEntry(String recordInstanceId) {
        Qualification qual = buildQualificationForGetChatDefinitionEntryByRecordId(recordInstanceId);
        Entry entry = null;
        try {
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

    /**
     * Returns null when the entry, the attachment field or its content is missing. The content is
     * decompressed before it is parsed as JSON.
     */
    private ChatDefinition getChatDefinition(Entry entry) {
        try {
            ChatDefinition chatDefinition = null;
            if (entry != null) {
                Value value = entry.get(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id());
                if (value != null) {
                    AttachmentValue attachmentValue = (AttachmentValue) value.getValue();
                    byte [] content = attachmentValue.getContent();
                    if (content != null) {
                        content = CompressionUtils.decompressBytes(content);
                        String chatDefinitionJson = new String(content, StandardCharsets.UTF_8);
                        chatDefinition = (ChatDefinition) ObjectUtils.deserializeJsonString(chatDefinitionJson, ChatDefinition.class);
                    }
                }
            }

            return chatDefinition;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

}
