package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.fts.domain.FtsIndexRequest;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base for full-text and cognitive search indexing. It decides which entry changes are queued for
 * indexing and turns an entry into parallel name, value, option and boost lists for the indexer.
 */
public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {

    protected final FTSRepository ftsRepository;
    private CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;

    protected boolean isFtsServiceReady;
    private static JoinPoint.StaticPart ajc$tjp_2;

    /**
     * Returns the resolved directory. The resolved path goes into changedConfiguration only when a
     * directory was already configured and that setting is relative or differs from the resolved
     * value. When existingDir is null, nothing is recorded, even if the default is used.
     */
    protected String updateAndGetDirectory(ServerInfoMap changedConfiguration, String existingDir, String defaultDir, ServerInfo serverInfoKey) throws ARException {

        String absoluteDir = this.getAbsoluteDir(existingDir, defaultDir);
        if (absoluteDir != null && existingDir != null) {
            File existingDirFile = new File(existingDir);
            if (!existingDirFile.isAbsolute() || existingDirFile.isAbsolute() && !existingDir.equals(absoluteDir)) {
                changedConfiguration.put(serverInfoKey, new ValueImpl(absoluteDir));
            }
        }
        return absoluteDir;

    }
    /**
     * The configured dir wins over defaultDir. Returns null only when both are null.
     */
    protected String getAbsoluteDir(String dir, String defaultDir) {
        String retDir = dir;
        if (retDir == null) {
            retDir = defaultDir;
        }

        if (retDir == null) {
            return null;
        }

        return retDir;
    }

    /**
     * The base gives no tenant root, so callers must accept null.
     */
    protected String getTenantRootDirectory() throws ARException {
        return null;
    }

    @Override
    public void sendIndexEntryToFTSQueue(Form form, Entry entry, FTSActionType actionType) throws ARException {
        // FTS is applicable only for regular forms and Rx join forms
        boolean isFormRegularOrJoin = form instanceof RegularForm || form instanceof JoinForm && form.isRxDefinition();
        // Other form types are dropped silently, and no message is queued.
        if (!isFormRegularOrJoin) {
            return;
        }
        //Prepare FTS message data
        final Set<Integer> combinedFields = new HashSet<>();
        final int formId = form.getId();
        // Looked up once and shared by the FTS and cognitive checks below. A null result means
        // neither path can send.
        FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(this.getCurrentServerName(), form.getId());
        boolean sendMessageForFts = false;
        if (isFTSLicensed() && isFtsServiceReady()) {
            Map<Integer, FTSFieldInfo> ftsFieldInfoMap = null;
            if (ftsFormInfo != null) {
                ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
            }
            if (ftsFieldInfoMap != null && !ftsFieldInfoMap.isEmpty()) {
                sendMessageForFts = true;
                // Only a SET_ENTRY that does not touch the FTS document boost field is narrowed to
                // changed fields. Any other action, or a boost change, sends with no FTS field ids
                // so the whole entry is handled.
                final boolean setEntryDockBoostCheck = FTSActionType.SET_ENTRY.equals(actionType) && !entry.contains(ReservedFieldId.FTS_DOC_BOOST.id());
                List<Integer> ftsFieldIds = setEntryDockBoostCheck ? getFieldsForSetEntryForFTS(form, entry, actionType, ftsFieldInfoMap) : null;
                if (ftsFieldIds != null && !ftsFieldIds.isEmpty()) {
                    combinedFields.addAll(ftsFieldIds);
                }
                // A narrowed SET_ENTRY with no indexed fields changed queues nothing for FTS. The
                // cognitive check below can still cause a send.
                if (setEntryDockBoostCheck && (ftsFieldIds == null || ftsFieldIds.isEmpty())) {
                    sendMessageForFts = false;
                }
            }
        }
        boolean sendMessageForCognitive =  false;
        if (isCognitiveSearchEnabled(form.getName())) {
            Map<Integer, FTSFieldInfo> cognitiveFieldInfoMap = null;
            if (ftsFormInfo != null) {
                cognitiveFieldInfoMap = ftsFormInfo.getCognitiveSearchFieldInfoMap();
            }
            if (cognitiveFieldInfoMap != null && !cognitiveFieldInfoMap.isEmpty()) {
                sendMessageForCognitive = true;
                // Unlike the FTS path, the document boost field does not matter here. Only the
                // action type decides whether changed fields are narrowed.
                List<Integer> cognitiveFieldIds =  FTSActionType.SET_ENTRY.equals(actionType) ? getFieldsForSetEntryForCognitiveSearch(entry, actionType, cognitiveFieldInfoMap) : null;
                if (cognitiveFieldIds != null && !cognitiveFieldIds.isEmpty()) {
                    combinedFields.addAll(cognitiveFieldIds);
                }
                if (FTSActionType.SET_ENTRY.equals(actionType) && (cognitiveFieldIds == null || cognitiveFieldIds.isEmpty())) {
                    sendMessageForCognitive = false;
                }
            }
        }
        if (sendMessageForFts || sendMessageForCognitive) {
            List<Integer> fieldIds = new ArrayList<>();
            // combinedFields is a set, so a field indexed by both FTS and cognitive search appears
            // once. The list order is not defined.
            fieldIds.addAll(combinedFields);
            // The message is built with sequence 0 and an empty trailing string.
            FTSMessageData messageData = new FTSMessageData(0, this.getCurrentServerName(), actionType, formId, entry.getEntryId(), "");
            messageData.setFieldIds(fieldIds);
            messageData.setFormName(form.getName());
            FTPendingOption ftPendingOption = getFTPendingOption(form.getFormType());
            // Cognitive routing wins. When both FTS and cognitive apply, the single message goes
            // only to the controlling server, not to every indexer.
            if (sendMessageForCognitive) {
                sendFTSMessageToControllingServer(messageData, ftPendingOption);
            } else {
                sendFTSMessageToAllIndexers(messageData, ftPendingOption);
            }
        }
    }

    boolean isFtsServiceReady() {
        return this.isFtsServiceReady;
    }

    /**
     * Returns null unless this is a SET_ENTRY without the document boost field, or when the entry
     * has no field ids. Otherwise it returns the changed fields that are FTS-indexed, plus every
     * indexed table field found on the form. Table fields are added even when unchanged. For
     * example, with entry fields {8, 536870913}, where only 536870913 is indexed, and an indexed
     * table field 536870920, the result is [536870913, 536870920]. A changed table field can
     * appear twice; the caller's set removes the duplicate.
     */
    List<Integer> getFieldsForSetEntryForFTS(Form form, Entry entry, FTSActionType actionType, Map<Integer, FTSFieldInfo> ftsFieldInfoMap) {
        List<Integer> fieldIds = null;

        if (FTSActionType.SET_ENTRY.equals(actionType) && !entry.contains(ReservedFieldId.FTS_DOC_BOOST.id())) {
            Set<Integer> fieldIdsInSetEntry = entry.getFieldIds();
            if (fieldIdsInSetEntry != null) {
                fieldIds = new ArrayList<>();
                for (int fieldId : fieldIdsInSetEntry) {
                    final FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);
                    if (ftsFieldInfo != null) {
                        fieldIds.add(fieldId);
                    }
                }
                //add table fields explicitly
                for (FTSFieldInfo ftsFieldInfo : ftsFieldInfoMap.values()) {
                    // Both the recorded data type and the form's actual field type must say table
                    // before the id is added.
                    if (ftsFieldInfo != null && DataType.TABLE.equals(ftsFieldInfo.getFieldDataType())) {
                        final Field field = form.getField(ftsFieldInfo.getFieldId());
                        if (field instanceof TableField) {
                            fieldIds.add(field.getId());
                        }
                    }
                }
            }
        }
        return fieldIds;
    }

    /**
     * Same narrowing as the FTS variant, without the table-field addition. Returns null for any
     * action other than SET_ENTRY.
     */
    List<Integer> getFieldsForSetEntryForCognitiveSearch(final Entry entry, final FTSActionType actionType, final Map<Integer, FTSFieldInfo> ftsFieldInfoMap) {
        List<Integer> fieldIds = null;
        if (FTSActionType.SET_ENTRY.equals(actionType)) {
            Set<Integer> fieldIdsInSetEntry = entry.getFieldIds();
            if (fieldIdsInSetEntry != null) {
                fieldIds = new ArrayList<>();
                for (int fieldId : fieldIdsInSetEntry) {
                    final FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);
                    if (ftsFieldInfo != null) {
                        fieldIds.add(fieldId);
                    }
                }
            }
        }
        return fieldIds;
    }

    boolean isCognitiveSearchEnabled(String formName) throws ARException {
        // With no descriptor service wired in, cognitive search counts as off.
        if (null != this.cognitiveDataSetDescriptorService) {
            CallContext callContext = ContextUtils.getContext();
            // Outside an Rx instance or definition transaction, the thread-local call context is
            // used instead of the one from ContextUtils.
            if (!callContext.isWithinRxInstanceTransaction() && !callContext.isWithinRxDefinitionTransaction()) {
                callContext = ThreadLocalStorage.getCallContext();
            }
            return this.cognitiveDataSetDescriptorService.isCognitiveSearchEnabled(callContext, formName);
        }
        return false;
    }

    boolean isCognitiveSearchEnabledByGuid(String recordDefinitionGuid) throws ARException {
        if (null != this.cognitiveDataSetDescriptorService) {
            CallContext callContext = ContextUtils.getContext();
            if (!callContext.isWithinRxInstanceTransaction() && !callContext.isWithinRxDefinitionTransaction()) {
                callContext = ThreadLocalStorage.getCallContext();
            }
            return this.cognitiveDataSetDescriptorService.isCognitiveSearchEnabledByGuid(callContext, recordDefinitionGuid);
        }
        return false;
    }

    private boolean isCognitiveSearchEnabled(FTSMessageData ftsMessageData) throws ARException {
        boolean isCognitiveSearchEnabled = false;
        // For a schema index delete, the lookup is by record data set id rather than by form. An
        // empty id means cognitive search counts as off.
        if (ftsMessageData.getFtsActionType() == FTSActionType.SCHEMA_DELETE_INDEX) {
            if (!StringUtils.isEmpty(ftsMessageData.getRecordDataSetId())) {
                isCognitiveSearchEnabled = isCognitiveSearchEnabledByGuid(ftsMessageData.getRecordDataSetId());
            }
        } else {
            // The schema id may arrive negative. Its absolute value is used to find the form, so
            // -42 and 42 resolve to the same form.
            final int schemaId = Math.abs(ftsMessageData.getSchemaId());
            Form form = getFormById(schemaId);
            isCognitiveSearchEnabled = isCognitiveSearchEnabled(form.getName());
        }
        return isCognitiveSearchEnabled;
    }

    @Transactional(
        readOnly = true,
        rollbackFor = ARException.class,
        propagation = Propagation.REQUIRED
    )
    public void indexEntry(CallContext context, String serverName, int schemaId, String entryId, List<Integer> fieldIds, FTSActionType actionType, FTPendingOption ftPendingOption, int seqNumber, int commitMode, String indexServerName, String recordDataSetId, boolean isRecoveryTask) throws ARException {
        // The arguments are packed twice: once for the join point and once as closure state, with
        // this at index 0 and the join point last. The closure reads them by position, so the
        // order must match the parameter list.
        try {
            // The indexing body runs inside the transactional aspect's closure
            Object[] joinPointArgs = new Object[12];
            joinPointArgs[0] = context;
            joinPointArgs[1] = serverName;
            joinPointArgs[2] = Conversions.intObject(schemaId);
            joinPointArgs[3] = entryId;
            joinPointArgs[4] = fieldIds;
            joinPointArgs[5] = actionType;
            joinPointArgs[6] = ftPendingOption;
            joinPointArgs[7] = Conversions.intObject(seqNumber);
            joinPointArgs[8] = Conversions.intObject(commitMode);
            joinPointArgs[9] = indexServerName;
            joinPointArgs[10] = recordDataSetId;
            joinPointArgs[11] = Conversions.booleanObject(isRecoveryTask);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, joinPointArgs);
            ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
            Object[] closureState = new Object[14];
            closureState[0] = this;
            closureState[1] = context;
            closureState[2] = serverName;
            closureState[3] = Conversions.intObject(schemaId);
            closureState[4] = entryId;
            closureState[5] = fieldIds;
            closureState[6] = actionType;
            closureState[7] = ftPendingOption;
            closureState[8] = Conversions.intObject(seqNumber);
            closureState[9] = Conversions.intObject(commitMode);
            closureState[10] = indexServerName;
            closureState[11] = recordDataSetId;
            closureState[12] = Conversions.booleanObject(isRecoveryTask);
            closureState[13] = joinPoint;
            transactionalManager.manageTransaction(((AroundClosure) new AbstractFTSServiceImpl$AjcClosure9(closureState))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Checked and unchecked failures from the transactional body are passed back to the
            // caller through rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Appends to the caller's mutable list and does nothing when the list is null. ftsFormInfo
     * must be non-null. Map keys are not checked for duplicates. The create and modified dates are
     * added only if absent, but the document boost field is always appended, so a second call
     * repeats it.
     */
    private void setFtsFieldIds(List<Integer> fieldIds, FTSFormInfo ftsFormInfo) {

        if (fieldIds != null) {
            Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
            if (ftsFieldInfoMap != null) {
                for (Integer fieldId : ftsFieldInfoMap.keySet()) {
                    fieldIds.add(fieldId);
                }
            }

            if (!fieldIds.contains(CoreField.CREATE_DATE.id())) {
                fieldIds.add(CoreField.CREATE_DATE.id());
            }

            if (!fieldIds.contains(CoreField.MODIFIED_DATE.id())) {
                fieldIds.add(CoreField.MODIFIED_DATE.id());
            }

            fieldIds.add(ReservedFieldId.FTS_DOC_BOOST.id());
        }

    }

    /**
     * Same as setFtsFieldIds, but uses the cognitive field map and ends with the record id instead
     * of the document boost field.
     */
    private void setCognitiveSearchFieldIds(List<Integer> fieldIds, FTSFormInfo ftsFormInfo) {

        if (fieldIds != null) {
            Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getCognitiveSearchFieldInfoMap();
            if (ftsFieldInfoMap != null) {
                for (Integer fieldId : ftsFieldInfoMap.keySet()) {
                    fieldIds.add(fieldId);
                }
            }

            if (!fieldIds.contains(CoreField.CREATE_DATE.id())) {
                fieldIds.add(CoreField.CREATE_DATE.id());
            }

            if (!fieldIds.contains(CoreField.MODIFIED_DATE.id())) {
                fieldIds.add(CoreField.MODIFIED_DATE.id());
            }

            fieldIds.add(CoreField.RECORD_ID.id());
        }
    }


    public void prepareEntryForBulkIndex( List<FtsIndexRequest> indexRequestsToPopulate, CallContext context,String serverName, Entry entry, FTSFormInfo ftsFormInfo, FTSActionType actionType, int seqNum,int commitMode, String indexServerName, Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId) throws ARException {
        // Entries on a form without FTS field info, or a null entry, add no request.
        if (ftsFormInfo.getFtsFieldInfoMap() == null || entry == null) {
            return;
        }
        float docBoostValue = this.getDocBoost(entry);
        int schemaId = ftsFormInfo.getFormId();
        String entryId = entry.getEntryId();
        List<String> fieldNames = new ArrayList<String>();
        List<String> fieldValues = new ArrayList<String>();
        List<BitSet> fullTextOptions = new ArrayList<BitSet>();
        List<Float> fieldBoosts = new ArrayList<Float>();
        Set<com.zaldetra.arsys.fts.FTSService.BoostedField> boostedFields = FTSUtil.getBoostedFields(ftsFormInfo.getWeightedTypeFieldMap());
        Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();

        // The four lists are filled in step, one slot per indexed field. A false result means
        // there is nothing worth indexing.
        boolean hasValidData = prepareEntryDataForIndexing(context,schemaId, ftsFieldInfoMap, serverName, seqNum, entry, fieldNames, fieldValues, fullTextOptions, fieldBoosts, ftsFormInfo, actionType, indexServerName, attachmentsByEntryIdAndFieldId, true, false);
        if (!hasValidData) {
            return;
        }
        int numInpFieldValues = fieldNames.size();
        // The lists must have equal length because the indexer pairs them by position. A mismatch
        // is logged and raised as error 441 instead of sending a misaligned request.
        if (fieldValues.size() != numInpFieldValues || fullTextOptions.size() != numInpFieldValues || fieldBoosts.size() != numInpFieldValues) {
            ARException ex = new ARException(2, 441, "Invalid data for indexing");
            logError("Expected number of input values " + numInpFieldValues + " Full Text Options size " + fullTextOptions.size() + " Field Boost size " + fieldBoosts.size(), ex);
            throw ex;
        }
        // The request is only collected here, and boosts get their defaults applied now. Sending
        // is left to the caller.
        FtsIndexRequest indexRequest = new FtsIndexRequest(seqNum,schemaId,entryId,docBoostValue,fieldNames.toArray(new String[fieldNames.size()]),fieldValues.toArray(new String[fieldValues.size()]),fullTextOptions.toArray(new BitSet[fullTextOptions.size()]),
                FTSUtil.getFieldBoostsWithDefault(fieldBoosts.toArray(new Float[fieldBoosts.size()])),commitMode,boostedFields);
        indexRequestsToPopulate.add(indexRequest);
    }

    public void indexEntry(CallContext context, String serverName, Entry entry, FTSFormInfo ftsFormInfo, FTSActionType actionType, int seqNum, int commitMode, String indexServerName, Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId, boolean isRecoveryTask) throws ARException
    {
        // Same preparation as the bulk path, but the recovery flag is passed through and the entry
        // is indexed immediately.
        if (ftsFormInfo.getFtsFieldInfoMap() == null || entry == null) {
            return;
        }

        float docBoostValue = this.getDocBoost(entry);
        int schemaId = ftsFormInfo.getFormId();
        String entryId = entry.getEntryId();
        List<String> fieldNames = new ArrayList<String>();
        List<String> fieldValues = new ArrayList<String>();
        List<BitSet> fullTextOptions = new ArrayList<BitSet>();
        List<Float> fieldBoosts = new ArrayList<Float>();
        Set<com.zaldetra.arsys.fts.FTSService.BoostedField> boostedFields = FTSUtil.getBoostedFields(ftsFormInfo.getWeightedTypeFieldMap());
        Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();

        boolean hasValidData = prepareEntryDataForIndexing(context,schemaId, ftsFieldInfoMap, serverName, seqNum, entry, fieldNames, fieldValues, fullTextOptions, fieldBoosts, ftsFormInfo, actionType, indexServerName, attachmentsByEntryIdAndFieldId, true, isRecoveryTask);
        if (!hasValidData) {
            return;
        }
        int numInpFieldValues = fieldNames.size();
        if (fieldValues.size() != numInpFieldValues || fullTextOptions.size() != numInpFieldValues || fieldBoosts.size() != numInpFieldValues) {
            ARException ex = new ARException(2, 441, "Invalid data for indexing");
            logError("Expected number of input values " + numInpFieldValues + " Full Text Options size " + fullTextOptions.size() + " Field Boost size " + fieldBoosts.size(), ex);
            throw ex;
        }

        // Raw boosts are passed here. Unlike the bulk path, no defaults are applied before this
        // call.
        indexEntryFields(serverName, schemaId, entryId,
                fieldNames.toArray(new String[fieldNames.size()]),
                fieldValues.toArray(new String[fieldValues.size()]),
                fullTextOptions.toArray(new BitSet[fullTextOptions.size()]),
                fieldBoosts.toArray(new Float[fieldBoosts.size()]),
                boostedFields, docBoostValue, seqNum, commitMode, indexServerName);
    }
}
