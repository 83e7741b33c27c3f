package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Base FTS service that also takes part in server-group ranking and life-cycle events. The static
 * join point fields and the *_aroundBody methods below carry the bodies of methods that run under
 * Spring's AnnotationTransactionAspect.
 */
public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService,
        ServerGroupLifeCycleListener {

    private final FormRepository formRepository;

    private final EntryValidationHandler entryValidationHandler;

    protected final EntryRepository entryRepository;

    /**
     * One static join point descriptor per advised method, filled once by ajc$preClinit. The
     * transaction wrappers pass a specific index (23 for getEntries, 25 for
     * sendReindexServerFormsToFTSQueue), so renumbering must keep each index matched to the
     * signature built for it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;

    /**
     * Body of getAttachments. Every locator is validated first, so a validation ARException stops
     * the whole call. The result maps entry id to attachment. It is null when the bulk read fails
     * with an ignorable 302.
     */
    static final Map getAttachments_aroundBody72(AbstractFTSServiceImpl ajc$this, CallContext context, String formName,
            List entryLocators, int fieldId, JoinPoint point) {
        try {
            boolean isVendorForm = false;
            // Sized for the worst case, where every entry turns out to be on a vendor form.
            Map vendorFormAttachments = new HashMap<>(entryLocators.size());
            Map locatorsByEntryId = new HashMap<>();
            List entryIds = new ArrayList<>();
            int finalFieldId = fieldId;
            for (EntryLocator entryLocator : (List<EntryLocator>) entryLocators) {
                List locators = ajc$this.entryValidationHandler.validateGetAttachment(context, entryLocator, fieldId);
                EntryLocator locator = entryLocator;
                // More than one locator means the attachment lives on a vendor form: entry locator plus field locator
                if (locators.size() > 1) {
                    isVendorForm = true;
                    // Reads through the locators returned by validation, not the caller's. The
                    // field id comes from the returned FieldLocator, not from the fieldId
                    // argument.
                    AttachmentValue attachmentValue = ajc$this.entryRepository.getAttachment(context,
                            (EntryLocator) locators.get(0), ((FieldLocator) locators.get(1)).getFieldId());
                    // Keyed by the caller's entry id, so results line up with the requested
                    // locators rather than the vendor ones.
                    vendorFormAttachments.put(entryLocator.getEntryId(), attachmentValue);
                }
                // isVendorForm is never reset inside the loop. Once one entry is a vendor entry,
                // later entries are not added to entryIds, and the result holds only what
                // vendorFormAttachments collected.
                if (!isVendorForm) {
                    String entryId = locator.getEntryId();
                    locatorsByEntryId.put(entryId, locator);
                    entryIds.add(locator);
                }
            }
            // Only the final read sits in this try. ARExceptions from validation or the per-entry
            // vendor reads go straight to the outer catch and are rethrown.
            try {
                if (isVendorForm) {
                    return vendorFormAttachments;
                }
                // With an empty entryLocators list this still runs, passing an empty list to the
                // repository.
                return ajc$this.entryRepository.getAttachments(context, formName, entryIds, finalFieldId);
            } catch (ARException ex) {
                // Only an error that ExceptionUtil reports as ignorable for 302 becomes a null
                // result. Any other ARException propagates unchanged.
                if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
                    throw ex;
                }
                return null;
            }
        } catch (Throwable undeclared$) {
            // Rethrows the original throwable as is, so callers see the ARException itself, not a
            // wrapper.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Body of getEntries. Without a chunk helper it reads one page, rows start to start+max,
     * matching qual. With a helper, the helper alone decides the rows, and qual, sortInfo, start
     * and max have no effect.
     */
    static final List getEntries_aroundBody74(AbstractFTSServiceImpl ajc$this, CallContext context,
            FTSFormInfo ftsFormInfo, String formName, Qualification qual, List ftsFieldIds, List sortInfo, int start,
            int max, ChunkedEntriesHelper chunkedEntriesHelper, JoinPoint point) {
        try {
            List entries = null;
            if (chunkedEntriesHelper == null) {
                entries = ajc$this.entryRepository.getEntries(context, formName, qual, ftsFieldIds, sortInfo, start,
                        max, null);
            } else {
                // The helper keeps its own position, so each call moves to the next chunk.
                entries = chunkedEntriesHelper.getNextChunk();
            }
            return entries;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Runs getEntries inside the transaction advice
    static final List getEntries_aroundBody76(AbstractFTSServiceImpl ajc$this, CallContext context,
            FTSFormInfo ftsFormInfo, String formName, Qualification qual, List ftsFieldIds, List sortInfo, int start,
            int max, ChunkedEntriesHelper chunkedEntriesHelper, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The closure receives this array. The order (this, the nine arguments, then the join
        // point) must stay as it is.
        Object[] args = new Object[11];
        args[0] = ajc$this;
        args[1] = context;
        args[2] = ftsFormInfo;
        args[3] = formName;
        args[4] = qual;
        args[5] = ftsFieldIds;
        args[6] = sortInfo;
        // start and max are boxed because the array holds only objects.
        args[7] = Conversions.intObject(start);
        args[8] = Conversions.intObject(max);
        args[9] = chunkedEntriesHelper;
        args[10] = point;
        // The around advice opens or joins the transaction and then invokes
        // getEntries_aroundBody74 through the closure.
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AbstractFTSServiceImpl$AjcClosure75(args), ajc$tjp_23);
    }

    /**
     * Body of getModifiedDateFieldIDs. Collects the ids of join form fields that
     * isLastModifiedField accepts, in the map's key order. It returns an empty list when none
     * match.
     */
    static final List getModifiedDateFieldIDs_aroundBody78(AbstractFTSServiceImpl ajc$this, JoinForm joinForm,
            JoinPoint point) {
        try {
            List modifiedFields = new ArrayList<>();
            // Only the keys are read, so the unmodifiable view is enough.
            Map fields = joinForm.getUnmodifiableFields();
            Set keySet = fields.keySet();
            for (Integer fieldId : (Set<Integer>) keySet) {
                if (ajc$this.isLastModifiedField(joinForm, fieldId)) {
                    modifiedFields.add(fieldId);
                }
            }
            return modifiedFields;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Body of sendReindexServerFormsToFTSQueue. Queues one SCHEMA_REINDEX message per form,
     * addressed to the given server.
     */
    static final void sendReindexServerFormsToFTSQueue_aroundBody80(AbstractFTSServiceImpl ajc$this, String server,
            List formsToBeReindexed, JoinPoint point) {
        try {
            for (String formName : (List<String>) formsToBeReindexed) {
                FormInfo formInfo = ajc$this.formRepository.getInfo(formName);
                // A missing form stops the loop with error 303. Forms earlier in the list have
                // already been passed to sendFTSMessage by then.
                if (formInfo == null) {
                    throw new ARException(2, 303, formName);
                }
                // Each message takes a fresh id from getNextEntryIDForMetadataOp, so reindex
                // requests for different forms do not share an id. The sequence number is 0.
                FTSMessageData messageData = new FTSMessageData(0, ajc$this.getCurrentServerName(),
                        FTSActionType.SCHEMA_REINDEX, formInfo.getId(), ajc$this.getNextEntryIDForMetadataOp(), server);
                // YES asks sendFTSMessage to record the request as FT pending.
                ajc$this.sendFTSMessage(messageData, FTPendingOption.YES);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Runs sendReindexServerFormsToFTSQueue inside the transaction advice
    static final void sendReindexServerFormsToFTSQueue_aroundBody82(AbstractFTSServiceImpl ajc$this, String server,
            List formsToBeReindexed, JoinPoint point) {
        // Same pattern as the getEntries wrapper, with a four-slot array and ajc$tjp_25.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[4];
        args[0] = ajc$this;
        args[1] = server;
        args[2] = formsToBeReindexed;
        args[3] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
                new AbstractFTSServiceImpl$AjcClosure81(args), ajc$tjp_25);
    }

    /**
     * Builds every join point descriptor. Each makeMethodSig takes the modifiers as hex
     * java.lang.reflect.Modifier flags: "1" is public, "2" private, "4" protected, and "22" is
     * 0x22, private plus synchronized. It then takes the declaring type, colon-separated parameter
     * types and names, the declared exception, and the return type. Fields are assigned by name,
     * so the order of the statements does not matter.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AbstractFTSServiceImpl.java", AbstractFTSServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "invalidateCacheInTransaction",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "", "",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 620);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateFTSConfiguration",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration:com.zaldetra.arsys.domain.etc.ServerInfoMap",
                        "ftsConfiguration:changedConfig", "com.zaldetra.arsys.domain.etc.ARException", "void"), 766);
        ajc$tjp_10 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteCognitiveSearchIndexForSchema",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "java.lang.String:int:com.zaldetra.arsys.server.domain.service.impl.FTPendingOption:java.lang.String:java.lang.String",
                        "serverName:schemaId:ftPendingOption:indexServerName:dataSetId",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 3034);
        ajc$tjp_11 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "scanForUpdate",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "java.lang.String", "formName",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 3103);
        // An empty exception string means the method declares no checked exceptions.
        ajc$tjp_12 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "initServerPendingTimestampsWithTransaction",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "", "", "", "void"), 3560);
        ajc$tjp_13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "markFTSPendingRecordInTransaction",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "int:java.lang.String:com.zaldetra.arsys.server.fts.util.FTSConstants$FTSPendingStatus:java.lang.String",
                        "seqNumber:serverName:defferalStatus:indexServerName", "", "void"), 3895);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "markFTSPendingRecord",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "int:java.lang.String:com.zaldetra.arsys.server.fts.util.FTSConstants$FTSPendingStatus:java.lang.String:java.lang.String:int",
                        "seqNum:serverName:statusToMark:indexServerName:entryId:formId", "", "boolean"), 4418);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "markFTSPendingRecord",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "int:java.lang.String:com.zaldetra.arsys.server.fts.util.FTSConstants$FTSPendingStatus:java.lang.String:java.lang.String:int:boolean",
                        "seqNum:serverName:statusToMark:indexServerName:entryId:formId:useNewTxn", "", "boolean"), 4425);
        ajc$tjp_16 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "markFTSPendingRecordNewTX",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "int:java.lang.String:com.zaldetra.arsys.server.fts.util.FTSConstants$FTSPendingStatus:java.lang.String:java.lang.String:int",
                        "seqNum:serverName:statusToMark:indexServerName:entryId:formId",
                        "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 4473);
        ajc$tjp_17 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateFTPendingReindexStatus",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "int:java.lang.String:int:java.lang.String", "seqNum:serverName:numEntriesProcessed:indexServerName",
                        "", "void"), 4533);
        ajc$tjp_18 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getEntry",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.EntryLocator:java.util.List",
                        "context:locator:fieldIds", "com.zaldetra.arsys.domain.etc.ARException",
                        "com.zaldetra.arsys.domain.entry.Entry"), 4553);
        ajc$tjp_19 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFormById",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "int", "schemaId",
                        "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.Form"), 4560);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "indexEntry",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:java.lang.String:java.util.List:com.zaldetra.arsys.server.fts.impl.jms.FTSActionType:com.zaldetra.arsys.server.domain.service.impl.FTPendingOption:int:int:java.lang.String:java.lang.String:boolean",
                        "context:serverName:schemaId:entryId:fieldIds:actionType:ftPendingOption:seqNumber:commitMode:indexServerName:recordDataSetId:isRecoveryTask",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 1656);
        ajc$tjp_20 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getTableFieldValue",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext:com.zaldetra.arsys.domain.form.Form:int:java.util.Set:com.zaldetra.arsys.domain.locators.EntryLocator",
                        "workflowExecutorContext:form:tableFieldId:columnIds:locator",
                        "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.Value"), 4610);
        ajc$tjp_21 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAttachment",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.EntryLocator:int",
                        "context:locator:fieldId", "com.zaldetra.arsys.domain.etc.ARException",
                        "com.zaldetra.arsys.domain.value.AttachmentValue"), 4625);
        ajc$tjp_22 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAttachments",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List:int",
                        "context:formName:entryLocators:fieldId", "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.Map"), 4648);
        ajc$tjp_23 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getEntries",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.fts.impl.FTSFormInfo:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:int:int:com.zaldetra.arsys.server.domain.service.impl.ChunkedEntriesHelper",
                        "context:ftsFormInfo:formName:qual:ftsFieldIds:sortInfo:start:max:chunkedEntriesHelper",
                        "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 4693);
        ajc$tjp_24 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getModifiedDateFieldIDs",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.form.JoinForm", "joinForm", "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 4708);
        ajc$tjp_25 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "sendReindexServerFormsToFTSQueue",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "java.lang.String:java.util.List",
                        "server:formsToBeReindexed", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6105);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addEntryForCognitiveSearch",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.server.fts.impl.FTSFormInfo:com.zaldetra.arsys.server.fts.impl.jms.FTSActionType:int:java.lang.String:java.util.Map:java.lang.String:boolean",
                        "context:serverName:formName:entry:ftsFormInfo:actionType:seqNum:indexServerName:attachmentsByEntryIdAndFieldId:dataSetId:isRecoveryTask",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 1918);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("22", "reindexAllFTSForms",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "", "",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 2163);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "reIndexFieldsForCognitiveSearch",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:java.util.List:java.lang.String:com.zaldetra.arsys.server.fts.impl.jms.FTSActionType:int:java.lang.String",
                        "context:serverName:schemaId:fieldIds:specialFieldNames:actionType:seqNumber:indexServerName",
                        "com.zaldetra.arsys.domain.etc.ARException", "int"), 2400);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "validateGetEntries",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.qual.Qualification:java.lang.String",
                        "context:qual:formName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2710);
        ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "sendReindexFormsToFTSQueue",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "java.util.List",
                        "formsToBeReindexed", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2767);
        ajc$tjp_8 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "releaseReIndexingSelection",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "", "",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 2787);
        ajc$tjp_9 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteEntryDocumentForCognitiveSearch",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:int:java.lang.String", "context:schemaId:recordId",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 2963);
    }

    // Rethrows any throwable unchecked, so checked exceptions pass through methods that do not declare them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so this cast is never checked and the
        // original throwable escapes unwrapped. The method never returns, and the return type only
        // lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
