/*
 * Serves the server's entry operations (reads, queries, creates, sets, merges, deletes,
 * associations, statistics, bulk calls and transaction workers) and hands the actual work to
 * EntryService, or to XMLEntryService for the calls inside a bulk request. Each public method
 * builds a JoinPoint from its static part and its boxed arguments, then enters a chain of static
 * around steps, each of which wraps the next step in a closure. The steps a method gets follow its
 * annotations: a method without @AccessControlledMethod has no access step, one without
 * @PostTransactionalOps has no post-transaction step, and one without @TraceableApiMethod is not
 * traced. The static parts are class-wide state filled once in ajc$preClinit, and the annotation
 * slots are filled by reflection on first use. Exceptions from any step leave through rethrow$
 * unchanged, so a checked ARException reaches the caller as thrown.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.bulk.BulkEntryArgument;
import com.zaldetra.arsys.domain.bulk.BulkEntryCallType;
import com.zaldetra.arsys.domain.bulk.BulkEntryResult;
import com.zaldetra.arsys.domain.bulk.impl.XMLCreateBulkEntryArgument;
import com.zaldetra.arsys.domain.bulk.impl.XMLDeleteBulkEntryArgument;
import com.zaldetra.arsys.domain.bulk.impl.XMLSetBulkEntryArgument;
import com.zaldetra.arsys.domain.constants.ARServerError;
import com.zaldetra.arsys.domain.constants.TransactionType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.XMLEntryService;
import com.zaldetra.arsys.server.facade.EntryFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryStatisticsMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.EntryStatisticsAspect;
import com.zaldetra.arsys.server.internal.aspects.PluginServiceTransactionHandler;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over the entry operations. Each public method builds its join point and runs the woven
 * chain: entry statistics, API tracing, access control, post-transaction operations, the entry
 * API transaction (with the plugin commit or rollback around it) and the Spring transaction, with
 * the work itself in the innermost body, which goes to EntryService.
 */
public class EntryFacadeImpl implements EntryFacade {

    /**
     * Every entry operation of this facade ends in this service. It must be set before any
     * facade method is called.
     */
    private EntryService entryService;

    /**
     * Runs the XML calls that a bulk entry call carries. Without it a bulk call holding an XML
     * argument fails with an ARException.
     */
    private XMLEntryService xmlEntryService;

    // One static join point part per public method; the annotation slots are filled on first use.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Cached AccessControlledMethod of getAttachment, read by getAttachment_aroundBody6 on its
     * first call; anno$1 holds the same method's TraceableApiMethod for getAttachment_aroundBody8.
     * Through anno$41 the slots come in pairs in this order, the access annotation first and the
     * tracing one second, one pair per method.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    /**
     * Static part of the qualification form of getEntry, kept apart from tjp_1 because the two
     * overloads have different parameter lists.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static Annotation ajc$anno$14;
    private static Annotation ajc$anno$15;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static Annotation ajc$anno$20;
    private static Annotation ajc$anno$21;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static Annotation ajc$anno$22;
    private static Annotation ajc$anno$23;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static Annotation ajc$anno$24;
    private static Annotation ajc$anno$25;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static Annotation ajc$anno$26;
    private static Annotation ajc$anno$27;
    /**
     * Belongs to the deleteEntryByGUID overload that takes a WorkflowExecutorContext. That
     * overload has no access or tracing step, so no annotation slot follows it.
     */
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static Annotation ajc$anno$28;
    private static Annotation ajc$anno$29;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static Annotation ajc$anno$30;
    private static Annotation ajc$anno$31;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static Annotation ajc$anno$32;
    private static Annotation ajc$anno$33;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static Annotation ajc$anno$34;
    private static Annotation ajc$anno$35;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static Annotation ajc$anno$36;
    private static Annotation ajc$anno$37;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static Annotation ajc$anno$38;
    private static Annotation ajc$anno$39;
    /**
     * tjp_21 to tjp_24 serve the four transaction-worker methods, which read no annotation by
     * reflection, so no annotation slots sit between them; tjp_25 serves bulkEntry.
     */
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    /**
     * Access and tracing annotations of bulkEntry, read by bulkEntry_aroundBody234 and
     * bulkEntry_aroundBody236.
     */
    private static Annotation ajc$anno$40;
    private static Annotation ajc$anno$41;
    private static JoinPoint.StaticPart ajc$tjp_26;
    /**
     * Only annotation read for associateEntries, its AccessControlledMethod. disassociateEntries
     * uses anno$43 the same way, because neither method has a tracing step, and this breaks the
     * access-then-trace pairing of the earlier slots.
     */
    private static Annotation ajc$anno$42;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static Annotation ajc$anno$43;
    private static JoinPoint.StaticPart ajc$tjp_28;
    /**
     * Pair for getListValuesFromEntries; anno$46 and anno$47 form the pair for
     * getListValuesFromMultiSchemaEntries.
     */
    private static Annotation ajc$anno$44;
    private static Annotation ajc$anno$45;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static Annotation ajc$anno$46;
    private static Annotation ajc$anno$47;
    private static JoinPoint.StaticPart ajc$tjp_30;
    /**
     * anno$48 to anno$52 each hold the TraceableApiMethod of one NoAuth method, in the order
     * getEntryNoAuth, setEntryNoAuth, createEntryNoAuth, deleteEntryNoAuth, mergeEntryNoAuth.
     * These methods have no access step, so they have no access slot.
     */
    private static Annotation ajc$anno$48;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static Annotation ajc$anno$49;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static Annotation ajc$anno$50;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static Annotation ajc$anno$51;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static Annotation ajc$anno$52;
    private static JoinPoint.StaticPart ajc$tjp_35;
    /**
     * AccessControlledMethod of validateConfidential, whose only step besides the service call is
     * this access check.
     */
    private static Annotation ajc$anno$53;

    static {
        // Fills all thirty-six tjp fields when the class is initialised, before any instance
        // exists, so every public method finds its static part already set when it calls
        // Factory.makeJP.
        ajc$preClinit();
    }

    /**
     * Leaves both services null.
     */
    public EntryFacadeImpl() {
    }

    /**
     * xmlEntryService stays null until setXmlEntryService is called. Facade calls other than
     * bulkEntry never read it.
     */
    public EntryFacadeImpl(EntryService entryService) {
        this.entryService = entryService;
    }

    /**
     * Neither argument is checked here. A null entryService shows up only when a facade method
     * reaches its service call, as a NullPointerException.
     */
    public EntryFacadeImpl(EntryService entryService, XMLEntryService xmlEntryService) {
        this.entryService = entryService;
        this.xmlEntryService = xmlEntryService;
    }

    /**
     * Each body reads this field at the moment it calls the service, not when the public method
     * starts. A service swapped here is therefore picked up by any call that has not yet reached
     * its innermost step.
     */
    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    /**
     * requireXmlEntryService reads this field at each XML call of a bulk request, so a value set
     * here applies to the next such call.
     */
    public void setXmlEntryService(XMLEntryService xmlEntryService) {
        this.xmlEntryService = xmlEntryService;
    }

    /**
     * Reads one attachment field of one entry. The chain starts at the statistics advice, and the
     * caller gets back whatever that advice returns, cast to AttachmentValue. A checked
     * ARException from any inner step comes out unchanged, because the catch hands it to rethrow$
     * rather than wrapping it.
     */
    @TraceableApiMethod(logMessage = "schema %s entry %s field %d, schemaName, entryId, fieldValue")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public AttachmentValue getAttachment(CallContext callContext, String schemaName, String entryId, int fieldValue) throws ARException {
        try {
            // Conversions boxes the int so that getArgs on the join point shows all four arguments
            // in declared order, fieldValue as an Integer.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { callContext, schemaName, entryId, Conversions.intObject(fieldValue) });
            // The same JoinPoint object is passed twice: once as the plain join point that the
            // inner steps carry along, and once cast to ProceedingJoinPoint to fit the advice
            // parameters.
            return (AttachmentValue) getAttachment_aroundBody9$advice(this, callContext, schemaName, entryId, fieldValue, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            // ARException and unchecked exceptions alike leave through here without being wrapped.
            // The throw keyword only tells the compiler that this branch ends.
            throw rethrow$(thrown);
        }
    }

    /**
     * Fetches one entry by form name and entry id, limited to fieldIdList. Its steps read
     * annotations into anno$2 and anno$3, and the Spring step uses tjp_1. A change to this
     * signature must therefore be made in those reflective lookups and in ajc$preClinit as well.
     */
    @TraceableApiMethod(logMessage = "schema %s entry %s, schemaName, entryId")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public Entry getEntry(CallContext callContext, String schemaName, String entryId, List<Integer> fieldIdList, int datePrecision) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision) });
            return (Entry) getEntry_aroundBody19$advice(this, callContext, schemaName, entryId, fieldIdList, datePrecision, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Fetches one entry chosen by a qualification on schemaName, passing sortInfoList, loadAll and
     * value through to EntryService.apiGetEntry. loadAll is boxed into the JoinPoint as a Boolean,
     * and only schemaName appears in the trace message.
     */
    @TraceableApiMethod(logMessage = "schema %s, schemaName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public Entry getEntry(CallContext callContext, String schemaName, Qualification qualification, List<Integer> fieldIdList, List<SortInfo> sortInfoList, boolean loadAll, Value value) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.booleanObject(loadAll), value });
            return (Entry) getEntry_aroundBody29$advice(this, callContext, schemaName, qualification, fieldIdList, sortInfoList, loadAll, value, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same steps and rules as the id form of getEntry, but the entry is located by guidValue. The
     * service receives the schema name and GUID as plain strings rather than as an
     * EntryLocatorImpl.
     */
    @TraceableApiMethod(logMessage = "schema %s guid %s, schemaName, guidValue")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public Entry getEntryByGUID(CallContext callContext, String schemaName, String guidValue, List<Integer> fieldIdList, int datePrecision) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { callContext, schemaName, guidValue, fieldIdList, Conversions.intObject(datePrecision) });
            return (Entry) getEntryByGUID_aroundBody39$advice(this, callContext, schemaName, guidValue, fieldIdList, datePrecision, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Reads several entries of one form by id and returns them in a map keyed by String. Unlike
     * getMultipleEntries, its service call receives a WorkflowExecutorContext built from the
     * caller's context.
     */
    @TraceableApiMethod(logMessage = "schema %s, formName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public Map<String, Entry> getEntries(CallContext callContext, String formName, List<String> entryIds, List<Integer> fieldIds) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { callContext, formName, entryIds, fieldIds });
            return (Map) getEntries_aroundBody49$advice(this, callContext, formName, entryIds, fieldIds, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Takes the same arguments as the four-argument getEntries and runs the same kinds of steps.
     * Its body, however, calls the five-argument EntryService.getEntries with the raw CallContext
     * and a trailing true.
     */
    @TraceableApiMethod(logMessage = "schema %s, formName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public Map<String, Entry> getMultipleEntries(CallContext callContext, String formName, List<String> entryList, List<Integer> fieldIdList) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { callContext, formName, entryList, fieldIdList });
            return (Map) getMultipleEntries_aroundBody59$advice(this, callContext, formName, entryList, fieldIdList, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns a String-to-Boolean map for the ids in entryIds, as computed by
     * EntryService.getEntryExistsList, which receives the raw CallContext.
     */
    @TraceableApiMethod(logMessage = "schema %s, formName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public Map<String, Boolean> getEntryExistsList(CallContext callContext, String formName, List<String> entryIds) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { callContext, formName, entryIds });
            return (Map) getEntryExistsList_aroundBody69$advice(this, callContext, formName, entryIds, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Pages a qualified query on schemaName: firstRetrieve and maxRetrieve reach
     * EntryService.apiGetEntries unchanged, together with the raw CallContext. This overload and
     * the ten-argument one differ in the trailing fetchInfo flag and in the context type the
     * service gets, so a call with nine arguments lands here.
     */
    @TraceableApiMethod(logMessage = "schema %s, schemaName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public List<Entry> getEntries(CallContext callContext, String schemaName, Qualification qualification, List<Integer> fieldIdList, List<SortInfo> sortInfoList, int firstRetrieve, int maxRetrieve, boolean loadAll, Value value) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(loadAll), value });
            return (List) getEntries_aroundBody79$advice(this, callContext, schemaName, qualification, fieldIdList, sortInfoList, firstRetrieve, maxRetrieve, loadAll, value, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The ten-argument query. fetchInfo is passed on, and the service gets a
     * WorkflowExecutorContext. The two ints and three booleans are boxed into the JoinPoint in
     * declared order: dateCheckFlag before value, and fetchInfo after it.
     */
    @TraceableApiMethod(logMessage = "schema %s, schemaName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public List<Entry> getEntries(CallContext callContext, String schemaName, Qualification qualification, List<Integer> fieldIdList, List<SortInfo> sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, boolean fetchInfo) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, Conversions.booleanObject(fetchInfo) });
            return (List) getEntries_aroundBody89$advice(this, callContext, schemaName, qualification, fieldIdList, sortInfoList, firstRetrieve, maxRetrieve, dateCheckFlag, value, fetchInfo, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs one TopQuery across forms and returns its QueryResultSet. Because no form name is among
     * the arguments, the trace message is built from callContext.getUser().
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public QueryResultSet getEntriesFromMultipleForms(CallContext callContext, TopQuery multiFormQuery, int firstRetrieve, int maxRetrieve, boolean checkDate, Value value) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { callContext, multiFormQuery, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(checkDate), value });
            return (QueryResultSet) getEntriesFromMultipleForms_aroundBody99$advice(this, callContext, multiFormQuery, firstRetrieve, maxRetrieve, checkDate, value, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns a String-to-String map for the entries that the qualification selects, with the
     * listed columns described by entryListFieldInfoList. The service receives the raw
     * CallContext.
     */
    @TraceableApiMethod(logMessage = "schema %s, schemaName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public Map<String, String> getEntriesSummary(CallContext callContext, String schemaName, Qualification qualification, List<EntryListFieldInfo> entryListFieldInfoList, List<SortInfo> sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] { callContext, schemaName, qualification, entryListFieldInfoList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value });
            return (Map) getEntriesSummary_aroundBody109$advice(this, callContext, schemaName, qualification, entryListFieldInfoList, sortInfoList, firstRetrieve, maxRetrieve, dateCheckFlag, value, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Creates newEntry and returns the String that the service returns for it. It needs both a
     * valid user and ARSystem licensing, and it has a post-transaction step. The trace expression
     * checks for a null entry or a null locator and prints NULL in that case.
     */
    @TraceableApiMethod(logMessage = "schema %s, ((newEntry != null && newEntry.getParentLocator() != null) ? newEntry.getParentLocator().getFormName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem, checkSchemaForSpecialAccess = true)
    @PostTransactionalOps
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public String createEntry(CallContext callContext, Entry newEntry) throws ARException {
        try {
            // With only two arguments, the makeJP overload that takes them directly is used
            // instead of an Object array; getArgs still yields them in declared order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, callContext, newEntry);
            return (String) createEntry_aroundBody121$advice(this, callContext, newEntry, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Deletes one entry by schema and id, passing deleteOption through untouched. Nothing is
     * returned, so the steps below pass null upward and the plugin commit receives null.
     */
    @TraceableApiMethod(logMessage = "schema %s entry %s, schemaName, entryId")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem, checkSchemaForSpecialAccess = true)
    @PostTransactionalOps
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void deleteEntry(CallContext callContext, String schemaName, String entryId, int deleteOption) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, new Object[] { callContext, schemaName, entryId, Conversions.intObject(deleteOption) });
            deleteEntry_aroundBody133$advice(this, callContext, schemaName, entryId, deleteOption, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Deletes by GUID with access control, licensing, statistics and tracing, but without a
     * post-transaction step. Its body does not call EntryService itself: it calls the public
     * executor-context overload, so ARTransactionalManager and the Spring transaction step are
     * entered a second time inside this method's own.
     */
    @TraceableApiMethod(logMessage = "schema %s guid %s, schemaName, guidValue")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void deleteEntryByGUID(CallContext callContext, String schemaName, String guidValue, int datePrecision) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] { callContext, schemaName, guidValue, Conversions.intObject(datePrecision) });
            deleteEntryByGUID_aroundBody143$advice(this, callContext, schemaName, guidValue, datePrecision, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void deleteEntryByGUID(WorkflowExecutorContext executorContext, String schemaName, String guidValue, int deleteOption) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, new Object[] { executorContext, schemaName, guidValue, Conversions.intObject(deleteOption) });
            // The public method enters ARTransactionalManager directly; the closure carries the
            // executor context, both strings, the boxed deleteOption and the join point.
            ARTransactionalManager.aspectOf().manageTransaction(
                    new EntryFacadeImpl$AjcClosure147(new Object[] { this, executorContext, schemaName, guidValue, Conversions.intObject(deleteOption), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Merges entry under mergeEntryOptions, passing qualification on, and returns the service's
     * String. Its annotations match createEntry's, including the post-transaction step.
     */
    @TraceableApiMethod(logMessage = "schema %s, ((entry != null && entry.getParentLocator() != null) ? entry.getParentLocator().getFormName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem, checkSchemaForSpecialAccess = true)
    @PostTransactionalOps
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public String mergeEntry(CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] { callContext, entry, mergeEntryOptions, qualification });
            return (String) mergeEntry_aroundBody159$advice(this, callContext, entry, mergeEntryOptions, qualification, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Updates newEntry, with timestamp and flags passed through. setGetEntry calls this public
     * method, so this whole chain also runs for the set half of that call.
     */
    @TraceableApiMethod(logMessage = "schema %s, ((newEntry != null && newEntry.getParentLocator() != null) ? newEntry.getParentLocator().getFormName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem, checkSchemaForSpecialAccess = true)
    @PostTransactionalOps
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void setEntry(CallContext callContext, Entry newEntry, Date timestamp, int flags) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, new Object[] { callContext, newEntry, timestamp, Conversions.intObject(flags) });
            setEntry_aroundBody171$advice(this, callContext, newEntry, timestamp, flags, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @TraceableApiMethod(logMessage = "schema %s, ((newEntry != null && newEntry.getParentLocator() != null) ? newEntry.getParentLocator().getFormName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void setEntryByGUID(CallContext callContext, Entry newEntry, Date timestamp, int flags) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, new Object[] { callContext, newEntry, timestamp, Conversions.intObject(flags) });
            setEntryByGUID_aroundBody181$advice(this, callContext, newEntry, timestamp, flags, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns the Entry that EntryService.serviceEntry produces for entry and fieldIdList. It
     * needs a valid user but no licensing level, unlike the create, set, merge and delete methods,
     * and its Spring transaction is writable.
     */
    @TraceableApiMethod(logMessage = "schema %s, ((entry != null && entry.getParentLocator() != null) ? entry.getParentLocator().getFormName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @PostTransactionalOps
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public Entry serviceEntry(CallContext callContext, Entry entry, List<Integer> fieldIdList) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, new Object[] { callContext, entry, fieldIdList });
            return (Entry) serviceEntry_aroundBody193$advice(this, callContext, entry, fieldIdList, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Computes a statistic of type statisticsType over the entries of schemaName that the
     * qualification selects, passing the grouping field ids and the value operand through
     * unchanged. The raw CallContext reaches the service, and the service's list is returned as
     * is.
     */
    @TraceableApiMethod(logMessage = "schema %s, schemaName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public List<EntryStatisticsResult> getEntryStatistics(CallContext callContext, String schemaName, Qualification qualification, List<Integer> groupByFieldIds, StatisticEnum statisticsType, ArithmeticOrRelationalOperand statisticsValueOperand) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, new Object[] { callContext, schemaName, qualification, groupByFieldIds, statisticsType, statisticsValueOperand });
            return (List) getEntryStatistics_aroundBody203$advice(this, callContext, schemaName, qualification, groupByFieldIds, statisticsType, statisticsValueOperand, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @TraceableApiMethod(logMessage = "schema %s entry %s, schemaName, setEntryId")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @Override
    public Entry setGetEntry(CallContext callContext, String schemaName, String setEntryId, List<Integer> getFieldIdList, int getDatePrecision, Entry entry, Date timestamp, int flags) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, new Object[] { callContext, schemaName, setEntryId, getFieldIdList, Conversions.intObject(getDatePrecision), entry, timestamp, Conversions.intObject(flags) });
            return (Entry) setGetEntry_aroundBody209$advice(this, callContext, schemaName, setEntryId, getFieldIdList, getDatePrecision, entry, timestamp, flags, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs a TransactionWorker inside a REQUIRED Spring transaction after marking the context
     * BULK. None of the four worker methods has statistics, tracing, access control or a plugin
     * step; the public method passes control straight to ARTransactionalManager.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = ARException.class)
    @Override
    public void invokeTransactionWorkerBulk(CallContext callContext, TransactionWorker workerInterfaceName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, callContext, workerInterfaceName);
            ARTransactionalManager.aspectOf().manageTransaction(
                    new EntryFacadeImpl$AjcClosure213(new Object[] { this, callContext, workerInterfaceName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same as the BULK form, but marks the context REQUIRED. REQUIRED propagation joins a Spring
     * transaction already bound to the thread, or starts one if there is none.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = ARException.class)
    @Override
    public void invokeTransactionWorkerRequired(CallContext callContext, TransactionWorker workerInterfaceName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, callContext, workerInterfaceName);
            ARTransactionalManager.aspectOf().manageTransaction(
                    new EntryFacadeImpl$AjcClosure217(new Object[] { this, callContext, workerInterfaceName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Marks the context REQUIRED_NEW. REQUIRES_NEW makes Spring suspend any current transaction
     * and run the worker in a fresh one, so the worker's changes commit or roll back on their own.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    @Override
    public void invokeTransactionWorkerNew(CallContext callContext, TransactionWorker workerInterfaceName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this, callContext, workerInterfaceName);
            ARTransactionalManager.aspectOf().manageTransaction(
                    new EntryFacadeImpl$AjcClosure221(new Object[] { this, callContext, workerInterfaceName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Marks the context NESTED. With NESTED propagation, Spring runs the worker in a savepoint of
     * an existing transaction when the transaction manager supports savepoints, so a failure rolls
     * back only the worker's part; without an outer transaction it behaves like REQUIRED.
     */
    @Transactional(readOnly = false, propagation = Propagation.NESTED, rollbackFor = ARException.class)
    @Override
    public void invokeTransactionWorkerNested(CallContext callContext, TransactionWorker workerInterfaceName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this, callContext, workerInterfaceName);
            ARTransactionalManager.aspectOf().manageTransaction(
                    new EntryFacadeImpl$AjcClosure225(new Object[] { this, callContext, workerInterfaceName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs a list of bulk calls and returns one BulkEntryResult per argument, in the same order.
     * The whole list shares this method's single chain, so one plugin commit or rollback and one
     * Spring transaction cover every call. A failing call ends the list, and its exception leaves
     * through the usual steps.
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem, checkSchemaForSpecialAccess = true)
    @PostTransactionalOps
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public List<BulkEntryResult> bulkEntry(CallContext callContext, List<BulkEntryArgument> arguments) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_25, this, this, callContext, arguments);
            return (List) bulkEntry_aroundBody237$advice(this, callContext, arguments, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Links sourceEntry to destinationEntry, following associationsToFollow. The public method
     * goes straight to the access check with anno$42 and skips statistics and tracing. Its other
     * steps are the plugin handler, ARTransactionalManager and the Spring transaction.
     */
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem)
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void associateEntries(CallContext callContext, Entry sourceEntry, Entry destinationEntry, AssociationsToFollow associationsToFollow) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_26, this, this, new Object[] { callContext, sourceEntry, destinationEntry, associationsToFollow });
            // The access check receives this closure and nothing else runs before it, so a refused
            // caller reaches none of the transaction steps.
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure243(new Object[] { this, callContext, sourceEntry, destinationEntry, associationsToFollow, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$42;
            // Looked up once by reflection and kept in anno$42. The class list must name this
            // method's exact parameter types, or getDeclaredMethod throws NoSuchMethodException at
            // the first call.
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("associateEntries", CallContext.class, Entry.class, Entry.class, AssociationsToFollow.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$42 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Counterpart of associateEntries, using anno$43 and EntryService.disassociateEntries. The
     * service takes associationsToFollow before the two entries, the reverse of this method's
     * parameter order.
     */
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem)
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void disassociateEntries(CallContext callContext, Entry sourceEntry, Entry destinationEntry, AssociationsToFollow associationsToFollow) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_27, this, this, new Object[] { callContext, sourceEntry, destinationEntry, associationsToFollow });
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure249(new Object[] { this, callContext, sourceEntry, destinationEntry, associationsToFollow, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$43;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("disassociateEntries", CallContext.class, Entry.class, Entry.class, AssociationsToFollow.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$43 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns value lists computed from the entries that the qualification selects, passing
     * operands, sort fields, grouping and paging on as given. All twelve arguments are boxed into
     * the JoinPoint in declared order, and the same order is spelled out again in the
     * getDeclaredMethod lookups and in ajc$preClinit.
     */
    @TraceableApiMethod(logMessage = "schema %s, schemaName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public List<EntryValueList> getListValuesFromEntries(CallContext callContext, String schemaName, Qualification qualification, List<ArithmeticOrRelationalOperand> valueOperands, List<SortInfo> sortFields, List<ArithmeticOrRelationalOperand> groupByValueOperand, Qualification groupByQualification, int firstRetrieve, int maxRetrieve, boolean accessOption, boolean sortOptionPresent, Value value) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this, new Object[] { callContext, schemaName, qualification, valueOperands, sortFields, groupByValueOperand, groupByQualification, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(accessOption), Conversions.booleanObject(sortOptionPresent), value });
            return (List) getListValuesFromEntries_aroundBody259$advice(this, callContext, schemaName, qualification, valueOperands, sortFields, groupByValueOperand, groupByQualification, firstRetrieve, maxRetrieve, accessOption, sortOptionPresent, value, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Multi-form counterpart of getListValuesFromEntries, driven by a TopQuery. Here the argument
     * order is sortOption then accessOption, while the single-form method takes accessOption
     * before sortOptionPresent.
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public List<EntryValueList> getListValuesFromMultiSchemaEntries(CallContext callContext, TopQuery topQueryList, int firstRetrieve, int maxRetrieve, boolean sortOption, boolean accessOption, Value value) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, this, this, new Object[] { callContext, topQueryList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(sortOption), Conversions.booleanObject(accessOption), value });
            return (List) getListValuesFromMultiSchemaEntries_aroundBody269$advice(this, callContext, topQueryList, firstRetrieve, maxRetrieve, sortOption, accessOption, value, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @TraceableApiMethod(logMessage = "schema %s entry %s, schemaName, entryId")
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public Entry getEntryNoAuth(CallContext callContext, String schemaName, String entryId, List<Integer> fieldIdList, int datePrecision) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this, new Object[] { callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision) });
            return (Entry) getEntryNoAuth_aroundBody277$advice(this, callContext, schemaName, entryId, fieldIdList, datePrecision, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The setEntry path without an access step. Its Date argument, named datePrecision here,
     * reaches the service in the timestamp position, and idGetOption reaches it in the flags
     * position.
     */
    @TraceableApiMethod(logMessage = "schema %s, ((setEntry != null && setEntry.getParentLocator() != null) ? setEntry.getParentLocator().getFormName() : \"NULL\")")
    @PostTransactionalOps
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void setEntryNoAuth(CallContext callContext, Entry setEntry, Date datePrecision, int idGetOption) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_31, this, this, new Object[] { callContext, setEntry, datePrecision, Conversions.intObject(idGetOption) });
            setEntryNoAuth_aroundBody287$advice(this, callContext, setEntry, datePrecision, idGetOption, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * createEntry without an access step: the same service call, the same post-transaction step
     * and the same plugin handling.
     */
    @TraceableApiMethod(logMessage = "schema %s, ((entry != null && entry.getParentLocator() != null) ? entry.getParentLocator().getFormName() : \"NULL\")")
    @PostTransactionalOps
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public String createEntryNoAuth(CallContext callContext, Entry entry) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_32, this, this, callContext, entry);
            return (String) createEntryNoAuth_aroundBody297$advice(this, callContext, entry, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * deleteEntry without an access step. deleteOption still reaches the service unchanged.
     */
    @TraceableApiMethod(logMessage = "schema %s entry %s, schemaName, entryId")
    @PostTransactionalOps
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void deleteEntryNoAuth(CallContext callContext, String schemaName, String entryId, int deleteOption) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_33, this, this, new Object[] { callContext, schemaName, entryId, Conversions.intObject(deleteOption) });
            deleteEntryNoAuth_aroundBody307$advice(this, callContext, schemaName, entryId, deleteOption, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * mergeEntry without an access step. It returns the service's String through the same
     * post-transaction, plugin and Spring steps.
     */
    @TraceableApiMethod(logMessage = "schema %s, ((entry != null && entry.getParentLocator() != null) ? entry.getParentLocator().getFormName() : \"NULL\")")
    @PostTransactionalOps
    @EntryStatisticsMethod
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public String mergeEntryNoAuth(CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_34, this, this, new Object[] { callContext, entry, mergeEntryOptions, qualification });
            return (String) mergeEntryNoAuth_aroundBody317$advice(this, callContext, entry, mergeEntryOptions, qualification, joinPoint, EntryStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Checks the caller's access to confidential data on schemaName. Its only steps are the access
     * check, requiring a valid user, and the call to EntryService.validateConfidentialDataAccess;
     * there is no transaction, statistics or tracing.
     */
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public void validateConfidential(CallContext callContext, String schemaName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_35, this, this, callContext, schemaName);
            // This method has no steps beyond the access check and the closure it proceeds into.
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure319(new Object[] { this, callContext, schemaName, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$53;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("validateConfidential", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$53 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step for getAttachment. It wraps schemaName and entryId in an EntryLocatorImpl and
     * asks EntryService for field fieldValue, passing the plain CallContext rather than a
     * WorkflowExecutorContext.
     */
    static final AttachmentValue getAttachment_aroundBody0(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int fieldValue, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.getAttachment(callContext, new EntryLocatorImpl(schemaName, entryId), fieldValue);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final AttachmentValue getAttachment_aroundBody2(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int fieldValue, JoinPoint joinPoint) {
        return (AttachmentValue) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure1(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(fieldValue), joinPoint }), ajc$tjp_0);
    }

    /**
     * Brackets the AR transaction with the plugin handler. setCopyCache runs before it;
     * resetCopyCache runs in a finally on success and failure alike; commit receives the result
     * only after a normal return; rollback receives the exception otherwise. Because commit sits
     * inside the try, an exception thrown by commit also reaches rollback.
     */
    static final AttachmentValue getAttachment_aroundBody4(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int fieldValue, JoinPoint joinPoint) {
        try {
            try {
                AttachmentValue result;
                try {
                    // Inside the try, so resetCopyCache in the finally runs even when setCopyCache
                    // itself throws, and rollback is then called as well.
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (AttachmentValue) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure3(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(fieldValue), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                // Reached only after manageTransaction has returned and resetCopyCache has already
                // run, so commit always sees the cache reset.
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                // Called for any Exception from setCopyCache, the transaction, resetCopyCache or
                // commit, and the same exception is thrown again afterwards. Throwables that are
                // not Exceptions skip rollback and go straight to rethrow$.
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs the access check with getAttachment's AccessControlledMethod (valid user, with the
     * special-access check on the schema) before any inner step. The class list must match
     * getAttachment's parameters exactly, int.class included, or the lookup throws
     * NoSuchMethodException on the first call.
     */
    static final AttachmentValue getAttachment_aroundBody6(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int fieldValue, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure5(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(fieldValue), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getAttachment", CallContext.class, String.class, String.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (AttachmentValue) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Traces the call through ApiTracer with getAttachment's TraceableApiMethod, cached in anno$1
     * on first use. The inner result returns through the tracer and is cast back to
     * AttachmentValue.
     */
    static final AttachmentValue getAttachment_aroundBody8(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int fieldValue, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure7(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(fieldValue), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getAttachment", CallContext.class, String.class, String.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            return (AttachmentValue) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Outermost step for getAttachment. It wraps a call to getAttachment_aroundBody8 in a
     * ProceedClosure and lets EntryStatisticsAspect.monitor decide when to proceed. The state
     * array repeats the facade, the arguments (fieldValue boxed) and the join point in the layout
     * the other closures use.
     */
    private static final Object getAttachment_aroundBody9$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int fieldValue, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(fieldValue), joinPoint },
                    () -> getAttachment_aroundBody8(ajc$this, callContext, schemaName, entryId, fieldValue, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Builds a WorkflowExecutorContext around the caller's context and an EntryLocatorImpl from
     * schemaName and entryId, then lets EntryService.getEntry fetch the fields listed in
     * fieldIdList.
     */
    static final Entry getEntry_aroundBody10(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.getEntry(new WorkflowExecutorContext(callContext), new EntryLocatorImpl(schemaName, entryId), fieldIdList);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Entry getEntry_aroundBody12(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        return (Entry) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure11(new Object[] { ajc$this, callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision), joinPoint }), ajc$tjp_1);
    }

    /**
     * Plugin bracket around the AR transaction for this read. The copy cache is set and reset
     * around it, and the Entry goes to commit only when no exception occurred.
     */
    static final Entry getEntry_aroundBody14(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            try {
                Entry result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (Entry) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure13(new Object[] { ajc$this, callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check for the id form of getEntry, with the annotation cached in anno$2. The lookup
     * lists the five parameter types of that overload, which keeps it apart from the qualification
     * overload.
     */
    static final Entry getEntry_aroundBody16(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure15(new Object[] { ajc$this, callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntry", CallContext.class, String.class, String.class, List.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (Entry) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$3; the trace message names schemaName and entryId.
     */
    static final Entry getEntry_aroundBody18(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure17(new Object[] { ajc$this, callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntry", CallContext.class, String.class, String.class, List.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            return (Entry) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for the id form of getEntry. When the aspect proceeds, the ProceedClosure
     * runs getEntry_aroundBody18, the tracing step.
     */
    private static final Object getEntry_aroundBody19$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision), joinPoint },
                    () -> getEntry_aroundBody18(ajc$this, callContext, schemaName, entryId, fieldIdList, datePrecision, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Passes the query to EntryService.apiGetEntry in a new WorkflowExecutorContext and returns
     * the service's Entry unchanged.
     */
    static final Entry getEntry_aroundBody20(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, boolean loadAll, Value value, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.apiGetEntry(new WorkflowExecutorContext(callContext), schemaName, qualification, fieldIdList, sortInfoList,
                    loadAll, value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step bound to ajc$tjp_2, the static part of the qualification overload.
     */
    static final Entry getEntry_aroundBody22(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, boolean loadAll, Value value, JoinPoint joinPoint) {
        return (Entry) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure21(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.booleanObject(loadAll), value, joinPoint }), ajc$tjp_2);
    }

    /**
     * Plugin bracket for the qualified single-entry read; loadAll travels boxed in the closure
     * that ARTransactionalManager runs.
     */
    static final Entry getEntry_aroundBody24(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, boolean loadAll, Value value, JoinPoint joinPoint) {
        try {
            try {
                Entry result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (Entry) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure23(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.booleanObject(loadAll), value, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$4. Its lookup spells out the seven parameter types of the
     * qualification overload, boolean.class included.
     */
    static final Entry getEntry_aroundBody26(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, boolean loadAll, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure25(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.booleanObject(loadAll), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntry", CallContext.class, String.class, Qualification.class, List.class, List.class, boolean.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            return (Entry) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$5; only schemaName goes into the trace message.
     */
    static final Entry getEntry_aroundBody28(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, boolean loadAll, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure27(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.booleanObject(loadAll), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntry", CallContext.class, String.class, Qualification.class, List.class, List.class, boolean.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            return (Entry) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for the qualification overload; proceeding runs getEntry_aroundBody28.
     */
    private static final Object getEntry_aroundBody29$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, boolean loadAll, Value value, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.booleanObject(loadAll), value, joinPoint },
                    () -> getEntry_aroundBody28(ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, loadAll, value, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Hands schemaName and guidValue to EntryService.getEntryByGUID inside a
     * WorkflowExecutorContext, with fieldIdList choosing the returned fields.
     */
    static final Entry getEntryByGUID_aroundBody30(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.getEntryByGUID(new WorkflowExecutorContext(callContext), schemaName, guidValue, fieldIdList);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_3.
     */
    static final Entry getEntryByGUID_aroundBody32(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        return (Entry) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure31(new Object[] { ajc$this, callContext, schemaName, guidValue, fieldIdList, Conversions.intObject(datePrecision), joinPoint }), ajc$tjp_3);
    }

    /**
     * Plugin bracket for the GUID read; the Entry goes to commit on success.
     */
    static final Entry getEntryByGUID_aroundBody34(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            try {
                Entry result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (Entry) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure33(new Object[] { ajc$this, callContext, schemaName, guidValue, fieldIdList, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$6. The parameter list matches the id form of getEntry, but the method
     * name differs, so the two lookups cannot pick up each other's annotations.
     */
    static final Entry getEntryByGUID_aroundBody36(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure35(new Object[] { ajc$this, callContext, schemaName, guidValue, fieldIdList, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntryByGUID", CallContext.class, String.class, String.class, List.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            return (Entry) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$7; the message names schemaName and guidValue.
     */
    static final Entry getEntryByGUID_aroundBody38(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure37(new Object[] { ajc$this, callContext, schemaName, guidValue, fieldIdList, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntryByGUID", CallContext.class, String.class, String.class, List.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            return (Entry) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for getEntryByGUID; proceeding runs getEntryByGUID_aroundBody38.
     */
    private static final Object getEntryByGUID_aroundBody39$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, List fieldIdList, int datePrecision, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, guidValue, fieldIdList, Conversions.intObject(datePrecision), joinPoint },
                    () -> getEntryByGUID_aroundBody38(ajc$this, callContext, schemaName, guidValue, fieldIdList, datePrecision, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Wraps the caller's context in a WorkflowExecutorContext and passes the form name, id list
     * and field ids on unchanged.
     */
    static final Map getEntries_aroundBody40(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, List fieldIds, JoinPoint joinPoint) {
        try {
            // Workflow (GET filters) runs on each entry read here.
            return ajc$this.entryService.getEntries(new WorkflowExecutorContext(callContext), formName, entryIds, fieldIds);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_4.
     */
    static final Map getEntries_aroundBody42(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, List fieldIds, JoinPoint joinPoint) {
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure41(new Object[] { ajc$this, callContext, formName, entryIds, fieldIds, joinPoint }), ajc$tjp_4);
    }

    /**
     * Plugin bracket; the Map from the service goes to commit as it is.
     */
    static final Map getEntries_aroundBody44(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, List fieldIds, JoinPoint joinPoint) {
        try {
            try {
                Map result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (Map) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure43(new Object[] { ajc$this, callContext, formName, entryIds, fieldIds, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$8. getDeclaredMethod with the parameter types String, List and List
     * selects this overload, not the nine- or ten-argument getEntries.
     */
    static final Map getEntries_aroundBody46(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, List fieldIds, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure45(new Object[] { ajc$this, callContext, formName, entryIds, fieldIds, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntries", CallContext.class, String.class, List.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$9.
     */
    static final Map getEntries_aroundBody48(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, List fieldIds, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure47(new Object[] { ajc$this, callContext, formName, entryIds, fieldIds, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntries", CallContext.class, String.class, List.class, List.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            return (Map) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for the four-argument getEntries; proceeding runs getEntries_aroundBody48.
     */
    private static final Object getEntries_aroundBody49$advice(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, List fieldIds, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, formName, entryIds, fieldIds, joinPoint },
                    () -> getEntries_aroundBody48(ajc$this, callContext, formName, entryIds, fieldIds, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Calls the five-argument EntryService.getEntries with the plain CallContext and true as its
     * last argument. No WorkflowExecutorContext is built on this path.
     */
    static final Map getMultipleEntries_aroundBody50(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryList, List fieldIdList, JoinPoint joinPoint) {
        try {
            // Read straight from the database, attachment data included, without GET workflow.
            return ajc$this.entryService.getEntries(callContext, formName, entryList, fieldIdList, true);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_5.
     */
    static final Map getMultipleEntries_aroundBody52(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryList, List fieldIdList, JoinPoint joinPoint) {
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure51(new Object[] { ajc$this, callContext, formName, entryList, fieldIdList, joinPoint }), ajc$tjp_5);
    }

    /**
     * Plugin bracket for getMultipleEntries; the map from the service goes to commit.
     */
    static final Map getMultipleEntries_aroundBody54(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryList, List fieldIdList, JoinPoint joinPoint) {
        try {
            try {
                Map result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (Map) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure53(new Object[] { ajc$this, callContext, formName, entryList, fieldIdList, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$10.
     */
    static final Map getMultipleEntries_aroundBody56(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryList, List fieldIdList, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure55(new Object[] { ajc$this, callContext, formName, entryList, fieldIdList, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getMultipleEntries", CallContext.class, String.class, List.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$11.
     */
    static final Map getMultipleEntries_aroundBody58(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryList, List fieldIdList, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure57(new Object[] { ajc$this, callContext, formName, entryList, fieldIdList, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getMultipleEntries", CallContext.class, String.class, List.class, List.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            return (Map) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for getMultipleEntries; proceeding runs getMultipleEntries_aroundBody58.
     */
    private static final Object getMultipleEntries_aroundBody59$advice(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryList, List fieldIdList, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, formName, entryList, fieldIdList, joinPoint },
                    () -> getMultipleEntries_aroundBody58(ajc$this, callContext, formName, entryList, fieldIdList, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Passes the plain CallContext, formName and entryIds to EntryService.getEntryExistsList and
     * returns its map.
     */
    static final Map getEntryExistsList_aroundBody60(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.getEntryExistsList(callContext, formName, entryIds);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_6.
     */
    static final Map getEntryExistsList_aroundBody62(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, JoinPoint joinPoint) {
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure61(new Object[] { ajc$this, callContext, formName, entryIds, joinPoint }), ajc$tjp_6);
    }

    /**
     * Plugin bracket for the existence check.
     */
    static final Map getEntryExistsList_aroundBody64(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, JoinPoint joinPoint) {
        try {
            try {
                Map result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (Map) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure63(new Object[] { ajc$this, callContext, formName, entryIds, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$12; its lookup names three parameters: CallContext, String and List.
     */
    static final Map getEntryExistsList_aroundBody66(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure65(new Object[] { ajc$this, callContext, formName, entryIds, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntryExistsList", CallContext.class, String.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$13.
     */
    static final Map getEntryExistsList_aroundBody68(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure67(new Object[] { ajc$this, callContext, formName, entryIds, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntryExistsList", CallContext.class, String.class, List.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            return (Map) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for getEntryExistsList; proceeding runs getEntryExistsList_aroundBody68.
     */
    private static final Object getEntryExistsList_aroundBody69$advice(EntryFacadeImpl ajc$this, CallContext callContext, String formName, List entryIds, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, formName, entryIds, joinPoint },
                    () -> getEntryExistsList_aroundBody68(ajc$this, callContext, formName, entryIds, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Nine-argument query. The plain CallContext reaches EntryService.apiGetEntries with paging
     * and loadAll unchanged: for example, firstRetrieve 20 and maxRetrieve 10 arrive there as 20
     * and 10, and this facade applies no paging rule of its own.
     */
    static final List getEntries_aroundBody70(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean loadAll, Value value, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.apiGetEntries(callContext, schemaName, qualification, fieldIdList, sortInfoList,
                    firstRetrieve, maxRetrieve, loadAll, value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_7.
     */
    static final List getEntries_aroundBody72(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean loadAll, Value value, JoinPoint joinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure71(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(loadAll), value, joinPoint }), ajc$tjp_7);
    }

    /**
     * Plugin bracket; the list the service returns goes to commit.
     */
    static final List getEntries_aroundBody74(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean loadAll, Value value, JoinPoint joinPoint) {
        try {
            try {
                List result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (List) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure73(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(loadAll), value, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$14. The lookup lists nine parameter types ending in boolean and
     * Value, which tells this overload apart from the ten-argument one.
     */
    static final List getEntries_aroundBody76(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean loadAll, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure75(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(loadAll), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntries", CallContext.class, String.class, Qualification.class, List.class, List.class, int.class, int.class, boolean.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$15.
     */
    static final List getEntries_aroundBody78(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean loadAll, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure77(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(loadAll), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntries", CallContext.class, String.class, Qualification.class, List.class, List.class, int.class, int.class, boolean.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            return (List) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for the nine-argument getEntries; proceeding runs getEntries_aroundBody78.
     */
    private static final Object getEntries_aroundBody79$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean loadAll, Value value, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(loadAll), value, joinPoint },
                    () -> getEntries_aroundBody78(ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, firstRetrieve, maxRetrieve, loadAll, value, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Ten-argument query. Unlike the nine-argument body, it wraps the context in a
     * WorkflowExecutorContext and passes fetchInfo as the last service argument.
     */
    static final List getEntries_aroundBody80(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, boolean fetchInfo, JoinPoint joinPoint) {
        try {
            // fetchInfo asks for the match count to be returned as well.
            return ajc$this.entryService.apiGetEntries(new WorkflowExecutorContext(callContext), schemaName, qualification, fieldIdList,
                    sortInfoList, firstRetrieve, maxRetrieve, dateCheckFlag, value, fetchInfo);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_8.
     */
    static final List getEntries_aroundBody82(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, boolean fetchInfo, JoinPoint joinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure81(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, Conversions.booleanObject(fetchInfo), joinPoint }), ajc$tjp_8);
    }

    /**
     * Plugin bracket for the ten-argument query.
     */
    static final List getEntries_aroundBody84(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, boolean fetchInfo, JoinPoint joinPoint) {
        try {
            try {
                List result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (List) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure83(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, Conversions.booleanObject(fetchInfo), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$16; its lookup lists ten parameter types ending in boolean.class.
     */
    static final List getEntries_aroundBody86(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, boolean fetchInfo, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure85(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, Conversions.booleanObject(fetchInfo), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntries", CallContext.class, String.class, Qualification.class, List.class, List.class, int.class, int.class, boolean.class, Value.class, boolean.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$17.
     */
    static final List getEntries_aroundBody88(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, boolean fetchInfo, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure87(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, Conversions.booleanObject(fetchInfo), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntries", CallContext.class, String.class, Qualification.class, List.class, List.class, int.class, int.class, boolean.class, Value.class, boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            return (List) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for the ten-argument getEntries; proceeding runs getEntries_aroundBody88.
     */
    private static final Object getEntries_aroundBody89$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List fieldIdList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, boolean fetchInfo, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, Conversions.booleanObject(fetchInfo), joinPoint },
                    () -> getEntries_aroundBody88(ajc$this, callContext, schemaName, qualification, fieldIdList, sortInfoList, firstRetrieve, maxRetrieve, dateCheckFlag, value, fetchInfo, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Passes the TopQuery, paging, checkDate and value to EntryService.getEntriesFromMultipleForms
     * with the plain CallContext.
     */
    static final QueryResultSet getEntriesFromMultipleForms_aroundBody90(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery multiFormQuery, int firstRetrieve, int maxRetrieve, boolean checkDate, Value value, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.getEntriesFromMultipleForms(callContext, multiFormQuery, firstRetrieve, maxRetrieve,
                    checkDate, value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_9.
     */
    static final QueryResultSet getEntriesFromMultipleForms_aroundBody92(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery multiFormQuery, int firstRetrieve, int maxRetrieve, boolean checkDate, Value value, JoinPoint joinPoint) {
        return (QueryResultSet) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure91(new Object[] { ajc$this, callContext, multiFormQuery, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(checkDate), value, joinPoint }), ajc$tjp_9);
    }

    /**
     * Plugin bracket; the QueryResultSet goes to commit.
     */
    static final QueryResultSet getEntriesFromMultipleForms_aroundBody94(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery multiFormQuery, int firstRetrieve, int maxRetrieve, boolean checkDate, Value value, JoinPoint joinPoint) {
        try {
            try {
                QueryResultSet result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (QueryResultSet) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure93(new Object[] { ajc$this, callContext, multiFormQuery, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(checkDate), value, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$18; its lookup names TopQuery as the second parameter type.
     */
    static final QueryResultSet getEntriesFromMultipleForms_aroundBody96(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery multiFormQuery, int firstRetrieve, int maxRetrieve, boolean checkDate, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure95(new Object[] { ajc$this, callContext, multiFormQuery, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(checkDate), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntriesFromMultipleForms", CallContext.class, TopQuery.class, int.class, int.class, boolean.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            return (QueryResultSet) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$19; the trace message uses the caller's user.
     */
    static final QueryResultSet getEntriesFromMultipleForms_aroundBody98(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery multiFormQuery, int firstRetrieve, int maxRetrieve, boolean checkDate, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure97(new Object[] { ajc$this, callContext, multiFormQuery, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(checkDate), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntriesFromMultipleForms", CallContext.class, TopQuery.class, int.class, int.class, boolean.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            return (QueryResultSet) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for getEntriesFromMultipleForms; proceeding runs
     * getEntriesFromMultipleForms_aroundBody98.
     */
    private static final Object getEntriesFromMultipleForms_aroundBody99$advice(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery multiFormQuery, int firstRetrieve, int maxRetrieve, boolean checkDate, Value value, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, multiFormQuery, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(checkDate), value, joinPoint },
                    () -> getEntriesFromMultipleForms_aroundBody98(ajc$this, callContext, multiFormQuery, firstRetrieve, maxRetrieve, checkDate, value, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Hands the summary query to EntryService.getEntriesSummary with the plain CallContext,
     * passing entryListFieldInfoList in the position of the fields to list.
     */
    static final Map getEntriesSummary_aroundBody100(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List entryListFieldInfoList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.getEntriesSummary(callContext, schemaName, qualification, entryListFieldInfoList,
                    sortInfoList, firstRetrieve, maxRetrieve, dateCheckFlag, value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_10.
     */
    static final Map getEntriesSummary_aroundBody102(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List entryListFieldInfoList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, JoinPoint joinPoint) {
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure101(new Object[] { ajc$this, callContext, schemaName, qualification, entryListFieldInfoList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, joinPoint }), ajc$tjp_10);
    }

    /**
     * Plugin bracket for the summary read.
     */
    static final Map getEntriesSummary_aroundBody104(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List entryListFieldInfoList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, JoinPoint joinPoint) {
        try {
            try {
                Map result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (Map) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure103(new Object[] { ajc$this, callContext, schemaName, qualification, entryListFieldInfoList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$20.
     */
    static final Map getEntriesSummary_aroundBody106(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List entryListFieldInfoList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure105(new Object[] { ajc$this, callContext, schemaName, qualification, entryListFieldInfoList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntriesSummary", CallContext.class, String.class, Qualification.class, List.class, List.class, int.class, int.class, boolean.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$20 = annotation;
            }
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$21.
     */
    static final Map getEntriesSummary_aroundBody108(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List entryListFieldInfoList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure107(new Object[] { ajc$this, callContext, schemaName, qualification, entryListFieldInfoList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$21;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntriesSummary", CallContext.class, String.class, Qualification.class, List.class, List.class, int.class, int.class, boolean.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$21 = annotation;
            }
            return (Map) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for getEntriesSummary; proceeding runs getEntriesSummary_aroundBody108.
     */
    private static final Object getEntriesSummary_aroundBody109$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List entryListFieldInfoList, List sortInfoList, int firstRetrieve, int maxRetrieve, boolean dateCheckFlag, Value value, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, qualification, entryListFieldInfoList, sortInfoList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(dateCheckFlag), value, joinPoint },
                    () -> getEntriesSummary_aroundBody108(ajc$this, callContext, schemaName, qualification, entryListFieldInfoList, sortInfoList, firstRetrieve, maxRetrieve, dateCheckFlag, value, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Wraps the caller's context in a WorkflowExecutorContext and lets EntryService.createEntry
     * store newEntry. Its String result is passed up through every outer step.
     */
    static final String createEntry_aroundBody110(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.createEntry(new WorkflowExecutorContext(callContext), newEntry);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step (readOnly false) using ajc$tjp_11. It rolls back on ARException as well
     * as on unchecked exceptions.
     */
    static final String createEntry_aroundBody112(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure111(new Object[] { ajc$this, callContext, newEntry, joinPoint }), ajc$tjp_11);
    }

    /**
     * Plugin bracket for the create. The String result goes to commit, and an exception from the
     * create reaches rollback before it is thrown again.
     */
    static final String createEntry_aroundBody114(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, JoinPoint joinPoint) {
        try {
            try {
                String result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (String) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure113(new Object[] { ajc$this, callContext, newEntry, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final String createEntry_aroundBody116(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, JoinPoint joinPoint) {
        try {
            return (String) PostTransactionalOpsHandler.aspectOf().monitor(
                    new EntryFacadeImpl$AjcClosure115(new Object[] { ajc$this, callContext, newEntry, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$22. The annotation read here asks for ARSystem licensing as well as a
     * valid user.
     */
    static final String createEntry_aroundBody118(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure117(new Object[] { ajc$this, callContext, newEntry, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$22;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("createEntry", CallContext.class, Entry.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$22 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$23. The trace expression reads the form name from newEntry's parent
     * locator.
     */
    static final String createEntry_aroundBody120(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure119(new Object[] { ajc$this, callContext, newEntry, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$23;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("createEntry", CallContext.class, Entry.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$23 = annotation;
            }
            return (String) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for createEntry; proceeding runs createEntry_aroundBody120.
     */
    private static final Object createEntry_aroundBody121$advice(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, newEntry, joinPoint },
                    () -> createEntry_aroundBody120(ajc$this, callContext, newEntry, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Passes deleteOption untouched to EntryService.deleteEntry, together with a new
     * WorkflowExecutorContext; nothing is returned.
     */
    static final void deleteEntry_aroundBody122(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        try {
            ajc$this.entryService.deleteEntry(new WorkflowExecutorContext(callContext), schemaName, entryId, deleteOption);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_12. Its result is dropped, since deleteEntry returns
     * nothing.
     */
    static final void deleteEntry_aroundBody124(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure123(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint }), ajc$tjp_12);
    }

    /**
     * Void form of the plugin bracket: commit receives null because the delete yields no value.
     */
    static final void deleteEntry_aroundBody126(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure125(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, null);
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction step for deleteEntry. The handler's result is discarded.
     */
    static final void deleteEntry_aroundBody128(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(
                    new EntryFacadeImpl$AjcClosure127(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$24; it needs a valid user and ARSystem licensing.
     */
    static final void deleteEntry_aroundBody130(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure129(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$24;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("deleteEntry", CallContext.class, String.class, String.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$24 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$25.
     */
    static final void deleteEntry_aroundBody132(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure131(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$25;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("deleteEntry", CallContext.class, String.class, String.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$25 = annotation;
            }
            ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for deleteEntry. The lambda runs the tracing step and then returns null,
     * which gives EntryStatisticsAspect.monitor a value to pass back for a void method.
     */
    private static final Object deleteEntry_aroundBody133$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint },
                    () -> {
                        deleteEntry_aroundBody132(ajc$this, callContext, schemaName, entryId, deleteOption, joinPoint);
                        // Null stands for the void result; the public deleteEntry ignores whatever
                        // the advice returns.
                        return null;
                    }).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Its int argument, named datePrecision here, is handed on unchanged as the overload's fourth
     * parameter, deleteOption.
     */
    static final void deleteEntryByGUID_aroundBody134(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, int datePrecision, JoinPoint joinPoint) {
        try {
            // The delete runs through the executor-context overload below, in the workflow context made here.
            ajc$this.deleteEntryByGUID(new WorkflowExecutorContext(callContext), schemaName, guidValue, datePrecision);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_13, the static part of the CallContext overload.
     */
    static final void deleteEntryByGUID_aroundBody136(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, int datePrecision, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure135(new Object[] { ajc$this, callContext, schemaName, guidValue, Conversions.intObject(datePrecision), joinPoint }), ajc$tjp_13);
    }

    /**
     * Void plugin bracket for the GUID delete. It covers the inner call to the executor-context
     * overload as well.
     */
    static final void deleteEntryByGUID_aroundBody138(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, int datePrecision, JoinPoint joinPoint) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure137(new Object[] { ajc$this, callContext, schemaName, guidValue, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, null);
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$26. The lookup names CallContext as the first parameter, so it cannot
     * select the executor-context overload, which has no access annotation.
     */
    static final void deleteEntryByGUID_aroundBody140(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, int datePrecision, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure139(new Object[] { ajc$this, callContext, schemaName, guidValue, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$26;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("deleteEntryByGUID", CallContext.class, String.class, String.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$26 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$27.
     */
    static final void deleteEntryByGUID_aroundBody142(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, int datePrecision, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure141(new Object[] { ajc$this, callContext, schemaName, guidValue, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$27;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("deleteEntryByGUID", CallContext.class, String.class, String.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$27 = annotation;
            }
            ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for the GUID delete. The lambda returns null after the tracing step,
     * standing in for the void result.
     */
    private static final Object deleteEntryByGUID_aroundBody143$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String guidValue, int datePrecision, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, guidValue, Conversions.intObject(datePrecision), joinPoint },
                    () -> {
                        deleteEntryByGUID_aroundBody142(ajc$this, callContext, schemaName, guidValue, datePrecision, joinPoint);
                        return null;
                    }).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of the executor-context overload. The WorkflowExecutorContext it was given
     * goes to EntryService.deleteEntryByGUID as is, and no new one is built.
     */
    static final void deleteEntryByGUID_aroundBody144(EntryFacadeImpl ajc$this, WorkflowExecutorContext executorContext, String schemaName, String guidValue, int deleteOption, JoinPoint joinPoint) {
        try {
            ajc$this.entryService.deleteEntryByGUID(executorContext, schemaName, guidValue, deleteOption);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteEntryByGUID_aroundBody146(EntryFacadeImpl ajc$this, WorkflowExecutorContext executorContext, String schemaName, String guidValue, int deleteOption, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure145(new Object[] { ajc$this, executorContext, schemaName, guidValue, Conversions.intObject(deleteOption), joinPoint }), ajc$tjp_14);
    }

    /**
     * Passes entry, mergeEntryOptions and qualification to EntryService.mergeEntry within a new
     * WorkflowExecutorContext and returns its String.
     */
    static final String mergeEntry_aroundBody148(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.mergeEntry(new WorkflowExecutorContext(callContext), entry, mergeEntryOptions, qualification);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_15.
     */
    static final String mergeEntry_aroundBody150(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure149(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint }), ajc$tjp_15);
    }

    /**
     * Plugin bracket for the merge; the String result goes to commit.
     */
    static final String mergeEntry_aroundBody152(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        try {
            try {
                String result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (String) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure151(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction step for mergeEntry; the handler's result is returned as the merge's
     * String.
     */
    static final String mergeEntry_aroundBody154(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        try {
            return (String) PostTransactionalOpsHandler.aspectOf().monitor(
                    new EntryFacadeImpl$AjcClosure153(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$28; its lookup lists MergeEntryOptions and Qualification after the
     * Entry.
     */
    static final String mergeEntry_aroundBody156(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure155(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$28;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("mergeEntry", CallContext.class, Entry.class, MergeEntryOptions.class, Qualification.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$28 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$29.
     */
    static final String mergeEntry_aroundBody158(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure157(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$29;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("mergeEntry", CallContext.class, Entry.class, MergeEntryOptions.class, Qualification.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$29 = annotation;
            }
            return (String) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for mergeEntry; proceeding runs mergeEntry_aroundBody158.
     */
    private static final Object mergeEntry_aroundBody159$advice(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint },
                    () -> mergeEntry_aroundBody158(ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Hands newEntry, timestamp and flags to EntryService.setEntry inside a new
     * WorkflowExecutorContext.
     */
    static final void setEntry_aroundBody160(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            ajc$this.entryService.setEntry(new WorkflowExecutorContext(callContext), newEntry, timestamp, flags);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_16.
     */
    static final void setEntry_aroundBody162(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure161(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint }), ajc$tjp_16);
    }

    /**
     * Void plugin bracket for the set: commit receives null.
     */
    static final void setEntry_aroundBody164(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure163(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, null);
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction step for setEntry; the handler's result is discarded.
     */
    static final void setEntry_aroundBody166(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(
                    new EntryFacadeImpl$AjcClosure165(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$30; it needs a valid user and ARSystem licensing.
     */
    static final void setEntry_aroundBody168(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure167(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$30;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("setEntry", CallContext.class, Entry.class, Date.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$30 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$31.
     */
    static final void setEntry_aroundBody170(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure169(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$31;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("setEntry", CallContext.class, Entry.class, Date.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$31 = annotation;
            }
            ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for setEntry. The lambda returns null after the tracing step, because the
     * set has no result.
     */
    private static final Object setEntry_aroundBody171$advice(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint },
                    () -> {
                        setEntry_aroundBody170(ajc$this, callContext, newEntry, timestamp, flags, joinPoint);
                        return null;
                    }).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Takes the same arguments as the setEntry body, but routes them to
     * EntryService.setEntryByGUID within a new WorkflowExecutorContext.
     */
    static final void setEntryByGUID_aroundBody172(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            ajc$this.entryService.setEntryByGUID(new WorkflowExecutorContext(callContext), newEntry, timestamp, flags);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_17.
     */
    static final void setEntryByGUID_aroundBody174(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure173(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint }), ajc$tjp_17);
    }

    /**
     * Void plugin bracket for setEntryByGUID.
     */
    static final void setEntryByGUID_aroundBody176(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure175(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, null);
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$32. Its lookup has the same parameter types as setEntry's, so only
     * the method name keeps the two apart.
     */
    static final void setEntryByGUID_aroundBody178(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure177(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$32;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("setEntryByGUID", CallContext.class, Entry.class, Date.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$32 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$33.
     */
    static final void setEntryByGUID_aroundBody180(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure179(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$33;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("setEntryByGUID", CallContext.class, Entry.class, Date.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$33 = annotation;
            }
            ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for setEntryByGUID; the lambda returns null for the void result.
     */
    private static final Object setEntryByGUID_aroundBody181$advice(EntryFacadeImpl ajc$this, CallContext callContext, Entry newEntry, Date timestamp, int flags, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, newEntry, timestamp, Conversions.intObject(flags), joinPoint },
                    () -> {
                        setEntryByGUID_aroundBody180(ajc$this, callContext, newEntry, timestamp, flags, joinPoint);
                        return null;
                    }).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Passes entry and fieldIdList to EntryService.serviceEntry in a new WorkflowExecutorContext
     * and returns the Entry it produces.
     */
    static final Entry serviceEntry_aroundBody182(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, List fieldIdList, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.serviceEntry(new WorkflowExecutorContext(callContext), entry, fieldIdList);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_18, even though serviceEntry returns an Entry rather than
     * writing one through this facade.
     */
    static final Entry serviceEntry_aroundBody184(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, List fieldIdList, JoinPoint joinPoint) {
        return (Entry) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure183(new Object[] { ajc$this, callContext, entry, fieldIdList, joinPoint }), ajc$tjp_18);
    }

    /**
     * Plugin bracket for serviceEntry; the returned Entry goes to commit.
     */
    static final Entry serviceEntry_aroundBody186(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, List fieldIdList, JoinPoint joinPoint) {
        try {
            try {
                Entry result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (Entry) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure185(new Object[] { ajc$this, callContext, entry, fieldIdList, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction step for serviceEntry; the handler's result is returned as the Entry.
     */
    static final Entry serviceEntry_aroundBody188(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, List fieldIdList, JoinPoint joinPoint) {
        try {
            return (Entry) PostTransactionalOpsHandler.aspectOf().monitor(
                    new EntryFacadeImpl$AjcClosure187(new Object[] { ajc$this, callContext, entry, fieldIdList, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$34. The annotation asks for a valid user but no licensing level.
     */
    static final Entry serviceEntry_aroundBody190(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, List fieldIdList, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure189(new Object[] { ajc$this, callContext, entry, fieldIdList, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$34;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("serviceEntry", CallContext.class, Entry.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$34 = annotation;
            }
            return (Entry) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$35.
     */
    static final Entry serviceEntry_aroundBody192(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, List fieldIdList, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure191(new Object[] { ajc$this, callContext, entry, fieldIdList, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$35;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("serviceEntry", CallContext.class, Entry.class, List.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$35 = annotation;
            }
            return (Entry) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for serviceEntry; proceeding runs serviceEntry_aroundBody192.
     */
    private static final Object serviceEntry_aroundBody193$advice(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, List fieldIdList, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, entry, fieldIdList, joinPoint },
                    () -> serviceEntry_aroundBody192(ajc$this, callContext, entry, fieldIdList, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Passes the plain CallContext and every statistics argument, unchanged, to
     * EntryService.getEntryStatistics.
     */
    static final List getEntryStatistics_aroundBody194(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List groupByFieldIds, StatisticEnum statisticsType, ArithmeticOrRelationalOperand statisticsValueOperand, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.getEntryStatistics(callContext, schemaName, qualification, groupByFieldIds,
                    statisticsType, statisticsValueOperand);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_19.
     */
    static final List getEntryStatistics_aroundBody196(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List groupByFieldIds, StatisticEnum statisticsType, ArithmeticOrRelationalOperand statisticsValueOperand, JoinPoint joinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure195(new Object[] { ajc$this, callContext, schemaName, qualification, groupByFieldIds, statisticsType, statisticsValueOperand, joinPoint }), ajc$tjp_19);
    }

    /**
     * Plugin bracket for the statistics read; the result list goes to commit.
     */
    static final List getEntryStatistics_aroundBody198(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List groupByFieldIds, StatisticEnum statisticsType, ArithmeticOrRelationalOperand statisticsValueOperand, JoinPoint joinPoint) {
        try {
            try {
                List result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (List) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure197(new Object[] { ajc$this, callContext, schemaName, qualification, groupByFieldIds, statisticsType, statisticsValueOperand, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$36; its lookup includes StatisticEnum and
     * ArithmeticOrRelationalOperand as parameter types.
     */
    static final List getEntryStatistics_aroundBody200(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List groupByFieldIds, StatisticEnum statisticsType, ArithmeticOrRelationalOperand statisticsValueOperand, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure199(new Object[] { ajc$this, callContext, schemaName, qualification, groupByFieldIds, statisticsType, statisticsValueOperand, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$36;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntryStatistics", CallContext.class, String.class, Qualification.class, List.class, StatisticEnum.class, ArithmeticOrRelationalOperand.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$36 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$37.
     */
    static final List getEntryStatistics_aroundBody202(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List groupByFieldIds, StatisticEnum statisticsType, ArithmeticOrRelationalOperand statisticsValueOperand, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure201(new Object[] { ajc$this, callContext, schemaName, qualification, groupByFieldIds, statisticsType, statisticsValueOperand, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$37;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntryStatistics", CallContext.class, String.class, Qualification.class, List.class, StatisticEnum.class, ArithmeticOrRelationalOperand.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$37 = annotation;
            }
            return (List) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for getEntryStatistics; proceeding runs getEntryStatistics_aroundBody202.
     */
    private static final Object getEntryStatistics_aroundBody203$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List groupByFieldIds, StatisticEnum statisticsType, ArithmeticOrRelationalOperand statisticsValueOperand, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, qualification, groupByFieldIds, statisticsType, statisticsValueOperand, joinPoint },
                    () -> getEntryStatistics_aroundBody202(ajc$this, callContext, schemaName, qualification, groupByFieldIds, statisticsType, statisticsValueOperand, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * schemaName and setEntryId are used only by the read; the set locates its entry through entry
     * itself. If the set throws, the read is not attempted and the set's exception leaves
     * unchanged.
     */
    static final Entry setGetEntry_aroundBody204(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String setEntryId, List getFieldIdList, int getDatePrecision, Entry entry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            // The set and the get each run through this facade in their own transaction; the entry is
            // read back only after the set has committed.
            ajc$this.setEntry(callContext, entry, timestamp, flags);
            // getDatePrecision becomes the read's datePrecision argument; the entry returned is
            // the one read after the set.
            return ajc$this.getEntry(callContext, schemaName, setEntryId, getFieldIdList, getDatePrecision);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$38. The annotation read here asks for ARSystem licensing as well as a
     * valid user, although the inner getEntry call needs no licensing of its own.
     */
    static final Entry setGetEntry_aroundBody206(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String setEntryId, List getFieldIdList, int getDatePrecision, Entry entry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure205(new Object[] { ajc$this, callContext, schemaName, setEntryId, getFieldIdList, Conversions.intObject(getDatePrecision), entry, timestamp, Conversions.intObject(flags), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$38;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("setGetEntry", CallContext.class, String.class, String.class, List.class, int.class, Entry.class, Date.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$38 = annotation;
            }
            return (Entry) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$39; the message names schemaName and setEntryId.
     */
    static final Entry setGetEntry_aroundBody208(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String setEntryId, List getFieldIdList, int getDatePrecision, Entry entry, Date timestamp, int flags, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure207(new Object[] { ajc$this, callContext, schemaName, setEntryId, getFieldIdList, Conversions.intObject(getDatePrecision), entry, timestamp, Conversions.intObject(flags), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$39;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("setGetEntry", CallContext.class, String.class, String.class, List.class, int.class, Entry.class, Date.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$39 = annotation;
            }
            return (Entry) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Outermost step of setGetEntry. Proceeding runs setGetEntry_aroundBody208; setGetEntry has no
     * plugin, post-transaction or Spring step of its own.
     */
    private static final Object setGetEntry_aroundBody209$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String setEntryId, List getFieldIdList, int getDatePrecision, Entry entry, Date timestamp, int flags, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, setEntryId, getFieldIdList, Conversions.intObject(getDatePrecision), entry, timestamp, Conversions.intObject(flags), joinPoint },
                    () -> setGetEntry_aroundBody208(ajc$this, callContext, schemaName, setEntryId, getFieldIdList, getDatePrecision, entry, timestamp, flags, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Marks the caller's context as a BULK transaction before EntryService runs the worker. The
     * mark stays on that context after the call, because nothing here resets it.
     */
    static final void invokeTransactionWorkerBulk_aroundBody210(EntryFacadeImpl ajc$this, CallContext callContext, TransactionWorker workerInterfaceName, JoinPoint joinPoint) {
        try {
            callContext.setTxType(TransactionType.BULK);
            ajc$this.entryService.invokeTransactionWorker(callContext, workerInterfaceName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void invokeTransactionWorkerBulk_aroundBody212(EntryFacadeImpl ajc$this, CallContext callContext, TransactionWorker workerInterfaceName, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure211(new Object[] { ajc$this, callContext, workerInterfaceName, joinPoint }), ajc$tjp_21);
    }

    /**
     * Same as the BULK body, but with TransactionType.REQUIRED set on the context.
     */
    static final void invokeTransactionWorkerRequired_aroundBody214(EntryFacadeImpl ajc$this, CallContext callContext, TransactionWorker workerInterfaceName, JoinPoint joinPoint) {
        try {
            callContext.setTxType(TransactionType.REQUIRED);
            ajc$this.entryService.invokeTransactionWorker(callContext, workerInterfaceName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring step using ajc$tjp_22, with REQUIRED propagation.
     */
    static final void invokeTransactionWorkerRequired_aroundBody216(EntryFacadeImpl ajc$this, CallContext callContext, TransactionWorker workerInterfaceName, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure215(new Object[] { ajc$this, callContext, workerInterfaceName, joinPoint }), ajc$tjp_22);
    }

    /**
     * Sets TransactionType.REQUIRED_NEW on the context before running the worker, matching the
     * REQUIRES_NEW propagation of this method.
     */
    static final void invokeTransactionWorkerNew_aroundBody218(EntryFacadeImpl ajc$this, CallContext callContext, TransactionWorker workerInterfaceName, JoinPoint joinPoint) {
        try {
            callContext.setTxType(TransactionType.REQUIRED_NEW);
            ajc$this.entryService.invokeTransactionWorker(callContext, workerInterfaceName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring step using ajc$tjp_23. REQUIRES_NEW suspends any transaction bound to the thread for
     * the length of this call and resumes it afterwards.
     */
    static final void invokeTransactionWorkerNew_aroundBody220(EntryFacadeImpl ajc$this, CallContext callContext, TransactionWorker workerInterfaceName, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure219(new Object[] { ajc$this, callContext, workerInterfaceName, joinPoint }), ajc$tjp_23);
    }

    /**
     * Sets TransactionType.NESTED on the context before running the worker, matching this method's
     * NESTED propagation.
     */
    static final void invokeTransactionWorkerNested_aroundBody222(EntryFacadeImpl ajc$this, CallContext callContext, TransactionWorker workerInterfaceName, JoinPoint joinPoint) {
        try {
            callContext.setTxType(TransactionType.NESTED);
            ajc$this.entryService.invokeTransactionWorker(callContext, workerInterfaceName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring step using ajc$tjp_24, with NESTED propagation.
     */
    static final void invokeTransactionWorkerNested_aroundBody224(EntryFacadeImpl ajc$this, CallContext callContext, TransactionWorker workerInterfaceName, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure223(new Object[] { ajc$this, callContext, workerInterfaceName, joinPoint }), ajc$tjp_24);
    }

    /**
     * Runs each bulk argument through performBulkEntryCall in list order and collects the results.
     * A null list yields an empty, mutable ArrayList rather than null, and an empty list gives the
     * same result through the loop.
     */
    static final List bulkEntry_aroundBody226(EntryFacadeImpl ajc$this, CallContext callContext, List arguments, JoinPoint joinPoint) {
        try {
            List<BulkEntryResult> results = new ArrayList<BulkEntryResult>();
            if (arguments == null) {
                return results;
            }
            // Every call of the bulk runs in the one transaction opened for this method.
            boolean withinBulk = callContext.isWithinBulkEntryTransaction();
            // The flag read above is restored in the finally, so a nested bulk call leaves an
            // outer bulk's value in place. From a plain call, false is read, true is set and false
            // is restored; inside a bulk, true is read and true is restored.
            try {
                callContext.setWithinBulkEntryTransaction(true);
                // Each element is cast to BulkEntryArgument. A null element reaches
                // performBulkEntryCall and fails there with an ARException, which ends the loop.
                for (Object argument : arguments) {
                    results.add(ajc$this.performBulkEntryCall(callContext, (BulkEntryArgument) argument));
                }
            } finally {
                // Runs on failure as well, so an exception from any call does not leave the flag
                // changed.
                callContext.setWithinBulkEntryTransaction(withinBulk);
            }
            return results;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_25. Every call in the list runs inside this one
     * transaction.
     */
    static final List bulkEntry_aroundBody228(EntryFacadeImpl ajc$this, CallContext callContext, List arguments, JoinPoint joinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure227(new Object[] { ajc$this, callContext, arguments, joinPoint }), ajc$tjp_25);
    }

    /**
     * One plugin commit or rollback covers the whole list, with the full result list as the
     * committed value.
     */
    static final List bulkEntry_aroundBody230(EntryFacadeImpl ajc$this, CallContext callContext, List arguments, JoinPoint joinPoint) {
        try {
            try {
                List result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (List) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure229(new Object[] { ajc$this, callContext, arguments, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction step for bulkEntry; the handler's result is returned as the list of
     * results.
     */
    static final List bulkEntry_aroundBody232(EntryFacadeImpl ajc$this, CallContext callContext, List arguments, JoinPoint joinPoint) {
        try {
            return (List) PostTransactionalOpsHandler.aspectOf().monitor(
                    new EntryFacadeImpl$AjcClosure231(new Object[] { ajc$this, callContext, arguments, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$40; it needs a valid user and ARSystem licensing for the whole list.
     */
    static final List bulkEntry_aroundBody234(EntryFacadeImpl ajc$this, CallContext callContext, List arguments, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure233(new Object[] { ajc$this, callContext, arguments, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$40;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("bulkEntry", CallContext.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$40 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$41; the trace message uses the caller's user.
     */
    static final List bulkEntry_aroundBody236(EntryFacadeImpl ajc$this, CallContext callContext, List arguments, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure235(new Object[] { ajc$this, callContext, arguments, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$41;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("bulkEntry", CallContext.class, List.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$41 = annotation;
            }
            return (List) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for bulkEntry; proceeding runs bulkEntry_aroundBody236.
     */
    private static final Object bulkEntry_aroundBody237$advice(EntryFacadeImpl ajc$this, CallContext callContext, List arguments, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, arguments, joinPoint },
                    () -> bulkEntry_aroundBody236(ajc$this, callContext, arguments, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Wraps the caller's context and passes associationsToFollow first, then sourceEntry and
     * destinationEntry. The two entries share one type, so the compiler would not catch them being
     * swapped.
     */
    static final void associateEntries_aroundBody238(EntryFacadeImpl ajc$this, CallContext callContext, Entry sourceEntry, Entry destinationEntry, AssociationsToFollow associationsToFollow, JoinPoint joinPoint) {
        try {
            ajc$this.entryService.associateEntries(new WorkflowExecutorContext(callContext), associationsToFollow, sourceEntry, destinationEntry);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step for associateEntries, using ajc$tjp_26.
     */
    static final void associateEntries_aroundBody240(EntryFacadeImpl ajc$this, CallContext callContext, Entry sourceEntry, Entry destinationEntry, AssociationsToFollow associationsToFollow, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure239(new Object[] { ajc$this, callContext, sourceEntry, destinationEntry, associationsToFollow, joinPoint }), ajc$tjp_26);
    }

    /**
     * Void plugin bracket for associateEntries: commit receives null.
     */
    static final void associateEntries_aroundBody242(EntryFacadeImpl ajc$this, CallContext callContext, Entry sourceEntry, Entry destinationEntry, AssociationsToFollow associationsToFollow, JoinPoint joinPoint) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure241(new Object[] { ajc$this, callContext, sourceEntry, destinationEntry, associationsToFollow, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, null);
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same shape as the associate body, with EntryService.disassociateEntries taking
     * associationsToFollow before the source and destination entries.
     */
    static final void disassociateEntries_aroundBody244(EntryFacadeImpl ajc$this, CallContext callContext, Entry sourceEntry, Entry destinationEntry, AssociationsToFollow associationsToFollow, JoinPoint joinPoint) {
        try {
            ajc$this.entryService.disassociateEntries(new WorkflowExecutorContext(callContext), associationsToFollow, sourceEntry, destinationEntry);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step for disassociateEntries, using ajc$tjp_27.
     */
    static final void disassociateEntries_aroundBody246(EntryFacadeImpl ajc$this, CallContext callContext, Entry sourceEntry, Entry destinationEntry, AssociationsToFollow associationsToFollow, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure245(new Object[] { ajc$this, callContext, sourceEntry, destinationEntry, associationsToFollow, joinPoint }), ajc$tjp_27);
    }

    /**
     * Void plugin bracket for disassociateEntries: commit receives null.
     */
    static final void disassociateEntries_aroundBody248(EntryFacadeImpl ajc$this, CallContext callContext, Entry sourceEntry, Entry destinationEntry, AssociationsToFollow associationsToFollow, JoinPoint joinPoint) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure247(new Object[] { ajc$this, callContext, sourceEntry, destinationEntry, associationsToFollow, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, null);
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Passes the plain CallContext and all eleven query arguments, in declared order, to
     * EntryService.getListValuesFromEntries.
     */
    static final List getListValuesFromEntries_aroundBody250(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List valueOperands, List sortFields, List groupByValueOperand, Qualification groupByQualification, int firstRetrieve, int maxRetrieve, boolean accessOption, boolean sortOptionPresent, Value value, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.getListValuesFromEntries(callContext, schemaName, qualification, valueOperands, sortFields,
                    groupByValueOperand, groupByQualification, firstRetrieve, maxRetrieve, accessOption, sortOptionPresent, value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_28.
     */
    static final List getListValuesFromEntries_aroundBody252(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List valueOperands, List sortFields, List groupByValueOperand, Qualification groupByQualification, int firstRetrieve, int maxRetrieve, boolean accessOption, boolean sortOptionPresent, Value value, JoinPoint joinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure251(new Object[] { ajc$this, callContext, schemaName, qualification, valueOperands, sortFields, groupByValueOperand, groupByQualification, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(accessOption), Conversions.booleanObject(sortOptionPresent), value, joinPoint }), ajc$tjp_28);
    }

    /**
     * Plugin bracket for the value-list read.
     */
    static final List getListValuesFromEntries_aroundBody254(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List valueOperands, List sortFields, List groupByValueOperand, Qualification groupByQualification, int firstRetrieve, int maxRetrieve, boolean accessOption, boolean sortOptionPresent, Value value, JoinPoint joinPoint) {
        try {
            try {
                List result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (List) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure253(new Object[] { ajc$this, callContext, schemaName, qualification, valueOperands, sortFields, groupByValueOperand, groupByQualification, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(accessOption), Conversions.booleanObject(sortOptionPresent), value, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$44. Its lookup lists twelve parameter types, including two
     * Qualification and three List types.
     */
    static final List getListValuesFromEntries_aroundBody256(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List valueOperands, List sortFields, List groupByValueOperand, Qualification groupByQualification, int firstRetrieve, int maxRetrieve, boolean accessOption, boolean sortOptionPresent, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure255(new Object[] { ajc$this, callContext, schemaName, qualification, valueOperands, sortFields, groupByValueOperand, groupByQualification, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(accessOption), Conversions.booleanObject(sortOptionPresent), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$44;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getListValuesFromEntries", CallContext.class, String.class, Qualification.class, List.class, List.class, List.class, Qualification.class, int.class, int.class, boolean.class, boolean.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$44 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$45.
     */
    static final List getListValuesFromEntries_aroundBody258(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List valueOperands, List sortFields, List groupByValueOperand, Qualification groupByQualification, int firstRetrieve, int maxRetrieve, boolean accessOption, boolean sortOptionPresent, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure257(new Object[] { ajc$this, callContext, schemaName, qualification, valueOperands, sortFields, groupByValueOperand, groupByQualification, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(accessOption), Conversions.booleanObject(sortOptionPresent), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$45;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getListValuesFromEntries", CallContext.class, String.class, Qualification.class, List.class, List.class, List.class, Qualification.class, int.class, int.class, boolean.class, boolean.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$45 = annotation;
            }
            return (List) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for getListValuesFromEntries; proceeding runs
     * getListValuesFromEntries_aroundBody258.
     */
    private static final Object getListValuesFromEntries_aroundBody259$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, Qualification qualification, List valueOperands, List sortFields, List groupByValueOperand, Qualification groupByQualification, int firstRetrieve, int maxRetrieve, boolean accessOption, boolean sortOptionPresent, Value value, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, qualification, valueOperands, sortFields, groupByValueOperand, groupByQualification, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(accessOption), Conversions.booleanObject(sortOptionPresent), value, joinPoint },
                    () -> getListValuesFromEntries_aroundBody258(ajc$this, callContext, schemaName, qualification, valueOperands, sortFields, groupByValueOperand, groupByQualification, firstRetrieve, maxRetrieve, accessOption, sortOptionPresent, value, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Passes the TopQuery, paging, sortOption, accessOption and value to
     * EntryService.getListValuesFromMultiSchemaEntries with the plain CallContext.
     */
    static final List getListValuesFromMultiSchemaEntries_aroundBody260(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery topQueryList, int firstRetrieve, int maxRetrieve, boolean sortOption, boolean accessOption, Value value, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.getListValuesFromMultiSchemaEntries(callContext, topQueryList, firstRetrieve, maxRetrieve,
                    sortOption, accessOption, value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_29.
     */
    static final List getListValuesFromMultiSchemaEntries_aroundBody262(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery topQueryList, int firstRetrieve, int maxRetrieve, boolean sortOption, boolean accessOption, Value value, JoinPoint joinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure261(new Object[] { ajc$this, callContext, topQueryList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(sortOption), Conversions.booleanObject(accessOption), value, joinPoint }), ajc$tjp_29);
    }

    /**
     * Plugin bracket for the multi-form value-list read.
     */
    static final List getListValuesFromMultiSchemaEntries_aroundBody264(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery topQueryList, int firstRetrieve, int maxRetrieve, boolean sortOption, boolean accessOption, Value value, JoinPoint joinPoint) {
        try {
            try {
                List result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (List) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure263(new Object[] { ajc$this, callContext, topQueryList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(sortOption), Conversions.booleanObject(accessOption), value, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check with anno$46.
     */
    static final List getListValuesFromMultiSchemaEntries_aroundBody266(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery topQueryList, int firstRetrieve, int maxRetrieve, boolean sortOption, boolean accessOption, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure265(new Object[] { ajc$this, callContext, topQueryList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(sortOption), Conversions.booleanObject(accessOption), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$46;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getListValuesFromMultiSchemaEntries", CallContext.class, TopQuery.class, int.class, int.class, boolean.class, boolean.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$46 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$47; the trace message uses the caller's user.
     */
    static final List getListValuesFromMultiSchemaEntries_aroundBody268(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery topQueryList, int firstRetrieve, int maxRetrieve, boolean sortOption, boolean accessOption, Value value, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure267(new Object[] { ajc$this, callContext, topQueryList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(sortOption), Conversions.booleanObject(accessOption), value, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$47;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getListValuesFromMultiSchemaEntries", CallContext.class, TopQuery.class, int.class, int.class, boolean.class, boolean.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$47 = annotation;
            }
            return (List) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for getListValuesFromMultiSchemaEntries; proceeding runs
     * getListValuesFromMultiSchemaEntries_aroundBody268.
     */
    private static final Object getListValuesFromMultiSchemaEntries_aroundBody269$advice(EntryFacadeImpl ajc$this, CallContext callContext, TopQuery topQueryList, int firstRetrieve, int maxRetrieve, boolean sortOption, boolean accessOption, Value value, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, topQueryList, Conversions.intObject(firstRetrieve), Conversions.intObject(maxRetrieve), Conversions.booleanObject(sortOption), Conversions.booleanObject(accessOption), value, joinPoint },
                    () -> getListValuesFromMultiSchemaEntries_aroundBody268(ajc$this, callContext, topQueryList, firstRetrieve, maxRetrieve, sortOption, accessOption, value, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same service call as the id form of getEntry: an EntryLocatorImpl from schemaName and
     * entryId, fields from fieldIdList, in a new WorkflowExecutorContext.
     */
    static final Entry getEntryNoAuth_aroundBody270(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.getEntry(new WorkflowExecutorContext(callContext), new EntryLocatorImpl(schemaName, entryId), fieldIdList);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring step using ajc$tjp_30.
     */
    static final Entry getEntryNoAuth_aroundBody272(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        return (Entry) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure271(new Object[] { ajc$this, callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision), joinPoint }), ajc$tjp_30);
    }

    /**
     * Plugin bracket for the read without an access step.
     */
    static final Entry getEntryNoAuth_aroundBody274(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            try {
                Entry result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (Entry) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure273(new Object[] { ajc$this, callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$48, the only annotation read by reflection on this path.
     */
    static final Entry getEntryNoAuth_aroundBody276(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure275(new Object[] { ajc$this, callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$48;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("getEntryNoAuth", CallContext.class, String.class, String.class, List.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$48 = annotation;
            }
            return (Entry) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for getEntryNoAuth; proceeding runs getEntryNoAuth_aroundBody276.
     */
    private static final Object getEntryNoAuth_aroundBody277$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, List fieldIdList, int datePrecision, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, entryId, fieldIdList, Conversions.intObject(datePrecision), joinPoint },
                    () -> getEntryNoAuth_aroundBody276(ajc$this, callContext, schemaName, entryId, fieldIdList, datePrecision, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Calls EntryService.setEntry exactly as the setEntry body does, with the Date argument in the
     * timestamp slot and idGetOption in the flags slot.
     */
    static final void setEntryNoAuth_aroundBody278(EntryFacadeImpl ajc$this, CallContext callContext, Entry setEntry, Date datePrecision, int idGetOption, JoinPoint joinPoint) {
        try {
            ajc$this.entryService.setEntry(new WorkflowExecutorContext(callContext), setEntry, datePrecision, idGetOption);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_31.
     */
    static final void setEntryNoAuth_aroundBody280(EntryFacadeImpl ajc$this, CallContext callContext, Entry setEntry, Date datePrecision, int idGetOption, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure279(new Object[] { ajc$this, callContext, setEntry, datePrecision, Conversions.intObject(idGetOption), joinPoint }), ajc$tjp_31);
    }

    /**
     * Void plugin bracket for setEntryNoAuth.
     */
    static final void setEntryNoAuth_aroundBody282(EntryFacadeImpl ajc$this, CallContext callContext, Entry setEntry, Date datePrecision, int idGetOption, JoinPoint joinPoint) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure281(new Object[] { ajc$this, callContext, setEntry, datePrecision, Conversions.intObject(idGetOption), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, null);
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction step for setEntryNoAuth; the handler's result is discarded.
     */
    static final void setEntryNoAuth_aroundBody284(EntryFacadeImpl ajc$this, CallContext callContext, Entry setEntry, Date datePrecision, int idGetOption, JoinPoint joinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(
                    new EntryFacadeImpl$AjcClosure283(new Object[] { ajc$this, callContext, setEntry, datePrecision, Conversions.intObject(idGetOption), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$49, read from setEntryNoAuth.
     */
    static final void setEntryNoAuth_aroundBody286(EntryFacadeImpl ajc$this, CallContext callContext, Entry setEntry, Date datePrecision, int idGetOption, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure285(new Object[] { ajc$this, callContext, setEntry, datePrecision, Conversions.intObject(idGetOption), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$49;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("setEntryNoAuth", CallContext.class, Entry.class, Date.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$49 = annotation;
            }
            ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for setEntryNoAuth; the lambda returns null for the void result.
     */
    private static final Object setEntryNoAuth_aroundBody287$advice(EntryFacadeImpl ajc$this, CallContext callContext, Entry setEntry, Date datePrecision, int idGetOption, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, setEntry, datePrecision, Conversions.intObject(idGetOption), joinPoint },
                    () -> {
                        setEntryNoAuth_aroundBody286(ajc$this, callContext, setEntry, datePrecision, idGetOption, joinPoint);
                        return null;
                    }).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same service call as the createEntry body, with entry stored under a new
     * WorkflowExecutorContext.
     */
    static final String createEntryNoAuth_aroundBody288(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.createEntry(new WorkflowExecutorContext(callContext), entry);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_32.
     */
    static final String createEntryNoAuth_aroundBody290(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure289(new Object[] { ajc$this, callContext, entry, joinPoint }), ajc$tjp_32);
    }

    /**
     * Plugin bracket for createEntryNoAuth; the String result goes to commit.
     */
    static final String createEntryNoAuth_aroundBody292(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, JoinPoint joinPoint) {
        try {
            try {
                String result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (String) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure291(new Object[] { ajc$this, callContext, entry, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction step for createEntryNoAuth.
     */
    static final String createEntryNoAuth_aroundBody294(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, JoinPoint joinPoint) {
        try {
            return (String) PostTransactionalOpsHandler.aspectOf().monitor(
                    new EntryFacadeImpl$AjcClosure293(new Object[] { ajc$this, callContext, entry, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$50.
     */
    static final String createEntryNoAuth_aroundBody296(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure295(new Object[] { ajc$this, callContext, entry, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$50;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("createEntryNoAuth", CallContext.class, Entry.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$50 = annotation;
            }
            return (String) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for createEntryNoAuth; proceeding runs createEntryNoAuth_aroundBody296.
     */
    private static final Object createEntryNoAuth_aroundBody297$advice(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, entry, joinPoint },
                    () -> createEntryNoAuth_aroundBody296(ajc$this, callContext, entry, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same service call as the deleteEntry body, passing deleteOption through untouched.
     */
    static final void deleteEntryNoAuth_aroundBody298(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        try {
            ajc$this.entryService.deleteEntry(new WorkflowExecutorContext(callContext), schemaName, entryId, deleteOption);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_33.
     */
    static final void deleteEntryNoAuth_aroundBody300(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure299(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint }), ajc$tjp_33);
    }

    /**
     * Void plugin bracket for deleteEntryNoAuth.
     */
    static final void deleteEntryNoAuth_aroundBody302(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure301(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, null);
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction step for deleteEntryNoAuth; the handler's result is discarded.
     */
    static final void deleteEntryNoAuth_aroundBody304(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(
                    new EntryFacadeImpl$AjcClosure303(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$51.
     */
    static final void deleteEntryNoAuth_aroundBody306(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure305(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$51;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("deleteEntryNoAuth", CallContext.class, String.class, String.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$51 = annotation;
            }
            ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for deleteEntryNoAuth; the lambda returns null for the void result.
     */
    private static final Object deleteEntryNoAuth_aroundBody307$advice(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, int deleteOption, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, schemaName, entryId, Conversions.intObject(deleteOption), joinPoint },
                    () -> {
                        deleteEntryNoAuth_aroundBody306(ajc$this, callContext, schemaName, entryId, deleteOption, joinPoint);
                        return null;
                    }).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same service call as the mergeEntry body, returning the service's String.
     */
    static final String mergeEntryNoAuth_aroundBody308(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        try {
            return ajc$this.entryService.mergeEntry(new WorkflowExecutorContext(callContext), entry, mergeEntryOptions, qualification);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring step using ajc$tjp_34.
     */
    static final String mergeEntryNoAuth_aroundBody310(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EntryFacadeImpl$AjcClosure309(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint }), ajc$tjp_34);
    }

    /**
     * Plugin bracket for mergeEntryNoAuth; the String result goes to commit.
     */
    static final String mergeEntryNoAuth_aroundBody312(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        try {
            try {
                String result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (String) ARTransactionalManager.aspectOf().manageTransaction(
                            new EntryFacadeImpl$AjcClosure311(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction step for mergeEntryNoAuth.
     */
    static final String mergeEntryNoAuth_aroundBody314(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        try {
            return (String) PostTransactionalOpsHandler.aspectOf().monitor(
                    new EntryFacadeImpl$AjcClosure313(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing step with anno$52.
     */
    static final String mergeEntryNoAuth_aroundBody316(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new EntryFacadeImpl$AjcClosure315(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$52;
            if (annotation == null) {
                annotation = EntryFacadeImpl.class.getDeclaredMethod("mergeEntryNoAuth", CallContext.class, Entry.class, MergeEntryOptions.class, Qualification.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$52 = annotation;
            }
            return (String) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Statistics advice for mergeEntryNoAuth; proceeding runs mergeEntryNoAuth_aroundBody316.
     */
    private static final Object mergeEntryNoAuth_aroundBody317$advice(EntryFacadeImpl ajc$this, CallContext callContext, Entry entry, MergeEntryOptions mergeEntryOptions, Qualification qualification, JoinPoint joinPoint,
            EntryStatisticsAspect ajc$aspectInstance, ProceedingJoinPoint pjp) {
        try {
            // The statistics advice proceeds into the rest of the chain through this closure.
            ProceedingJoinPoint proceeding = new ProceedClosure(new Object[] { ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint },
                    () -> mergeEntryNoAuth_aroundBody316(ajc$this, callContext, entry, mergeEntryOptions, qualification, joinPoint)).linkClosureAndJoinPoint(69648);
            return ajc$aspectInstance.monitor(proceeding);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Passes the plain CallContext and schemaName to EntryService.validateConfidentialDataAccess.
     * The method returns nothing, so a failure can reach the caller only as an exception.
     */
    static final void validateConfidential_aroundBody318(EntryFacadeImpl ajc$this, CallContext callContext, String schemaName, JoinPoint joinPoint) {
        try {
            ajc$this.entryService.validateConfidentialDataAccess(callContext, schemaName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs one call of a bulk entry call and returns its result: the call type, the text the
     * call returned (null for a delete) and the messages the call added to the call context.
     */
    private BulkEntryResult performBulkEntryCall(CallContext callContext, BulkEntryArgument argument)
            throws ARException {
        // A null argument or a missing call type is rejected before the message snapshot and
        // before any service call, so nothing has run for it.
        if (argument == null || argument.getType() == null) {
            throw new ARException(2, ARServerError.AR_ERROR_SYSTEM_ERROR, "bulk entry argument without a call type");
        }
        // Copying into a HashSet keeps the snapshot fixed while the context's messages grow.
        // Membership tests rely on StatusInfo's equals and hashCode.
        Set<StatusInfo> before = new HashSet<StatusInfo>(callContext.getMessages());
        String output = null;
        // The call type decides which argument class to cast to. An argument whose class does not
        // match its type fails with a ClassCastException, which is not an ARException.
        switch (argument.getType()) {
        case XMLCreateEntry: {
            XMLCreateBulkEntryArgument create = (XMLCreateBulkEntryArgument) argument;
            // requireXmlEntryService runs before any getter of the argument is read, so with no
            // XML service the call stops before touching the document.
            output = requireXmlEntryService().xmlCreateEntry(callContext, create.getInputMapping(), create.getInputDoc(),
                    create.getOutputMapping());
            break;
        }
        case XMLSetEntry: {
            XMLSetBulkEntryArgument set = (XMLSetBulkEntryArgument) argument;
            // The set takes six parts in this order: query mapping, query document, input mapping,
            // input document, output mapping and options document.
            output = requireXmlEntryService().xmlSetEntry(callContext, set.getQueryMapping(), set.getQueryDoc(),
                    set.getInputMapping(), set.getInputDoc(), set.getOutputMapping(), set.getOptionsDoc());
            break;
        }
        case XMLDeleteEntry: {
            XMLDeleteBulkEntryArgument delete = (XMLDeleteBulkEntryArgument) argument;
            // Nothing from the delete is stored, so output stays null for this type.
            requireXmlEntryService().xmlDeleteEntry(callContext, delete.getQueryMapping(), delete.getQueryDoc(),
                    delete.getInputMapping(), delete.getInputDoc(), delete.getOptionsDoc());
            break;
        }
        default:
            // Only the XML calls have an argument type in this server.
            throw new ARException(2, ARServerError.AR_ERROR_SYSTEM_ERROR,
                    "bulk entry call type " + argument.getType() + " is not supported");
        }
        // Collects the messages that were not present before the call, in the context's own order.
        // A new message equal to an earlier one counts as old: with A before the call and A and B
        // after it, only B is kept.
        List<StatusInfo> added = new ArrayList<StatusInfo>();
        for (Object message : callContext.getMessages()) {
            if (!before.contains(message)) {
                added.add((StatusInfo) message);
            }
        }
        // The result takes the list built here, which the context does not hold, and wraps it
        // read-only.
        return new CallResult(argument.getType(), output, added);
    }

    /**
     * Returns the XML service or throws an ARException. The check runs at each XML call, so a bulk
     * list with no XML service fails at its first argument.
     */
    private XMLEntryService requireXmlEntryService() throws ARException {
        if (xmlEntryService == null) {
            throw new ARException(2, ARServerError.AR_ERROR_SYSTEM_ERROR, "no XML entry service for the bulk entry call");
        }
        return xmlEntryService;
    }

    /**
     * Result of one call of a bulk entry call.
     */
    public static final class CallResult implements BulkEntryResult {
        private final BulkEntryCallType type;
        private final String output;
        private final Collection<StatusInfo> statusInfo;

        /**
         * Package-private, so results are built only in this package. Type, output and messages
         * are stored as given, a null output included.
         */
        CallResult(BulkEntryCallType type, String output, Collection<StatusInfo> statusInfo) {
            this.type = type;
            this.output = output;
            // unmodifiableCollection wraps without copying, so the view follows the collection
            // passed in. performBulkEntryCall keeps no other reference to the list it passes.
            this.statusInfo = Collections.unmodifiableCollection(statusInfo);
        }

        @Override
        public BulkEntryCallType getType() {
            return type;
        }

        /**
         * The XML the call returned; null for a delete.
         */
        public String getOutput() {
            return output;
        }

        /**
         * Callers get the unmodifiable view, so add or remove calls on it throw
         * UnsupportedOperationException.
         */
        @Override
        public Collection<StatusInfo> getStatusInfo() {
            return statusInfo;
        }
    }

    /**
     * What runs the rest of a call's chain when the entry statistics advice proceeds.
     */
    private interface Proceed {
        /**
         * May throw any Throwable; ProceedClosure.run passes it on unchanged.
         */
        Object proceed() throws Throwable;
    }

    /**
     * The closure the entry statistics advice proceeds through. Its state is laid out like the
     * numbered closures: the facade, the call's arguments, then the join point.
     */
    private static final class ProceedClosure extends AroundClosure {
        /**
         * The step to run. run uses only this and ignores both its args parameter and the state
         * array given to the superclass.
         */
        private final Proceed proceed;

        /**
         * state must follow the layout of facade, arguments, join point. The lambdas built in the
         * statistics advice steps supply it in that order.
         */
        ProceedClosure(Object[] state, Proceed proceed) {
            super(state);
            this.proceed = proceed;
        }

        @Override
        public Object run(Object[] args) throws Throwable {
            // Whatever the step returns, null for void methods, becomes the result of the
            // statistics advice.
            return proceed.proceed();
        }
    }


    /**
     * Builds one method-execution static part for each tjp field from a Factory tied to this
     * class. Each signature lists the declaring class, the fully qualified parameter types and the
     * parameter names separated by colons, and ARException as thrown. These strings must change
     * together with the public method they describe, or the join points report a different method
     * from the one running.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("EntryFacadeImpl.java", EntryFacadeImpl.class);
        // getAttachment's int parameter is written as int here, matching the int.class used in its
        // annotation lookups.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttachment",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:int",
                "callContext:schemaName:entryId:fieldValue", "com.zaldetra.arsys.domain.etc.ARException", "void"), 209);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntry",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.util.List:int",
                "callContext:schemaName:entryId:fieldIdList:datePrecision", "com.zaldetra.arsys.domain.etc.ARException", "void"), 224);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntry",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:boolean:com.zaldetra.arsys.domain.value.Value",
                "callContext:schemaName:qualification:fieldIdList:sortInfoList:loadAll:value", "com.zaldetra.arsys.domain.etc.ARException", "void"), 239);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntryByGUID",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.util.List:int",
                "callContext:schemaName:guidValue:fieldIdList:datePrecision", "com.zaldetra.arsys.domain.etc.ARException", "void"), 254);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntries",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List:java.util.List",
                "callContext:formName:entryIds:fieldIds", "com.zaldetra.arsys.domain.etc.ARException", "void"), 269);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMultipleEntries",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List:java.util.List",
                "callContext:formName:entryList:fieldIdList", "com.zaldetra.arsys.domain.etc.ARException", "void"), 284);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntryExistsList",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List",
                "callContext:formName:entryIds", "com.zaldetra.arsys.domain.etc.ARException", "void"), 299);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntries",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:int:int:boolean:com.zaldetra.arsys.domain.value.Value",
                "callContext:schemaName:qualification:fieldIdList:sortInfoList:firstRetrieve:maxRetrieve:loadAll:value", "com.zaldetra.arsys.domain.etc.ARException", "void"), 314);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntries",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:int:int:boolean:com.zaldetra.arsys.domain.value.Value:boolean",
                "callContext:schemaName:qualification:fieldIdList:sortInfoList:firstRetrieve:maxRetrieve:dateCheckFlag:value:fetchInfo", "com.zaldetra.arsys.domain.etc.ARException", "void"), 329);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntriesFromMultipleForms",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.query.impl.TopQuery:int:int:boolean:com.zaldetra.arsys.domain.value.Value",
                "callContext:multiFormQuery:firstRetrieve:maxRetrieve:checkDate:value", "com.zaldetra.arsys.domain.etc.ARException", "void"), 344);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntriesSummary",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:int:int:boolean:com.zaldetra.arsys.domain.value.Value",
                "callContext:schemaName:qualification:entryListFieldInfoList:sortInfoList:firstRetrieve:maxRetrieve:dateCheckFlag:value", "com.zaldetra.arsys.domain.etc.ARException", "void"), 359);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createEntry",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry",
                "callContext:newEntry", "com.zaldetra.arsys.domain.etc.ARException", "void"), 375);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEntry",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:int",
                "callContext:schemaName:entryId:deleteOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 391);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEntryByGUID",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:int",
                "callContext:schemaName:guidValue:datePrecision", "com.zaldetra.arsys.domain.etc.ARException", "void"), 406);
        // The only static part whose first parameter type is WorkflowExecutorContext; it describes
        // the executor-context overload of deleteEntryByGUID.
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEntryByGUID",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext:java.lang.String:java.lang.String:int",
                "executorContext:schemaName:guidValue:deleteOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 416);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "mergeEntry",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.entry.MergeEntryOptions:com.zaldetra.arsys.domain.qual.Qualification",
                "callContext:entry:mergeEntryOptions:qualification", "com.zaldetra.arsys.domain.etc.ARException", "void"), 433);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEntry",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry:java.util.Date:int",
                "callContext:newEntry:timestamp:flags", "com.zaldetra.arsys.domain.etc.ARException", "void"), 449);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEntryByGUID",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry:java.util.Date:int",
                "callContext:newEntry:timestamp:flags", "com.zaldetra.arsys.domain.etc.ARException", "void"), 464);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "serviceEntry",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry:java.util.List",
                "callContext:entry:fieldIdList", "com.zaldetra.arsys.domain.etc.ARException", "void"), 480);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntryStatistics",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:com.zaldetra.arsys.domain.statistics.StatisticEnum:com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand",
                "callContext:schemaName:qualification:groupByFieldIds:statisticsType:statisticsValueOperand", "com.zaldetra.arsys.domain.etc.ARException", "void"), 495);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setGetEntry",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.util.List:int:com.zaldetra.arsys.domain.entry.Entry:java.util.Date:int",
                "callContext:schemaName:setEntryId:getFieldIdList:getDatePrecision:entry:timestamp:flags", "com.zaldetra.arsys.domain.etc.ARException", "void"), 508);
        // The four worker static parts share one signature shape and differ only in method name.
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invokeTransactionWorkerBulk",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.services.v1.platform.TransactionWorker",
                "callContext:workerInterfaceName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 519);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invokeTransactionWorkerRequired",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.services.v1.platform.TransactionWorker",
                "callContext:workerInterfaceName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 531);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invokeTransactionWorkerNew",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.services.v1.platform.TransactionWorker",
                "callContext:workerInterfaceName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 543);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invokeTransactionWorkerNested",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.services.v1.platform.TransactionWorker",
                "callContext:workerInterfaceName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 555);
        // bulkEntry's parameter appears as java.util.List without an element type, because generic
        // types are erased in these signature strings.
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bulkEntry",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.util.List",
                "callContext:arguments", "com.zaldetra.arsys.domain.etc.ARException", "void"), 572);
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "associateEntries",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.association.impl.AssociationsToFollow",
                "callContext:sourceEntry:destinationEntry:associationsToFollow", "com.zaldetra.arsys.domain.etc.ARException", "void"), 585);
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "disassociateEntries",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.association.impl.AssociationsToFollow",
                "callContext:sourceEntry:destinationEntry:associationsToFollow", "com.zaldetra.arsys.domain.etc.ARException", "void"), 604);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListValuesFromEntries",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:java.util.List:com.zaldetra.arsys.domain.qual.Qualification:int:int:boolean:boolean:com.zaldetra.arsys.domain.value.Value",
                "callContext:schemaName:qualification:valueOperands:sortFields:groupByValueOperand:groupByQualification:firstRetrieve:maxRetrieve:accessOption:sortOptionPresent:value", "com.zaldetra.arsys.domain.etc.ARException", "void"), 625);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListValuesFromMultiSchemaEntries",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.query.impl.TopQuery:int:int:boolean:boolean:com.zaldetra.arsys.domain.value.Value",
                "callContext:topQueryList:firstRetrieve:maxRetrieve:sortOption:accessOption:value", "com.zaldetra.arsys.domain.etc.ARException", "void"), 640);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntryNoAuth",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.util.List:int",
                "callContext:schemaName:entryId:fieldIdList:datePrecision", "com.zaldetra.arsys.domain.etc.ARException", "void"), 654);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEntryNoAuth",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry:java.util.Date:int",
                "callContext:setEntry:datePrecision:idGetOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 669);
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createEntryNoAuth",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry",
                "callContext:entry", "com.zaldetra.arsys.domain.etc.ARException", "void"), 684);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEntryNoAuth",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:int",
                "callContext:schemaName:entryId:deleteOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 699);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "mergeEntryNoAuth",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.entry.MergeEntryOptions:com.zaldetra.arsys.domain.qual.Qualification",
                "callContext:entry:mergeEntryOptions:qualification", "com.zaldetra.arsys.domain.etc.ARException", "void"), 714);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "validateConfidential",
                "com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String",
                "callContext:schemaName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 724);
    }

    // Throws any throwable unchanged without the compiler asking for it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast lets T be whatever the caller infers, so a checked exception is
        // thrown as it is. The declared RuntimeException is never returned, and call sites write
        // throw rethrow$(...) only so that the compiler treats the branch as ending.
        throw (T) thrown;
    }
}
