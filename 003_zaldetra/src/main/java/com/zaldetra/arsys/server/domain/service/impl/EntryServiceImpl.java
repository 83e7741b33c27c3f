/*
 * Implements the server's entry service: it reads, lists, summarizes, creates, sets, merges and
 * deletes form entries, and also handles multi-form queries, statistics, associations and
 * confidential-data checks. Reads follow one pipeline: a per-form action restriction check,
 * listener calls, a form access check, validation, and authorization that yields an
 * EntryAccessHelper. That helper pre-processes the qualification before the repository call and
 * post-processes the results afterwards. Writes do not call the repository for the change itself;
 * they pass the entry to the filter executor for the matching workflow event and then queue a full
 * text index update. The form, user and access-control services arrive through setters and must be
 * set before use; init() hands the access-control service on, so it must be set first. Some state
 * crosses calls through the call context and thread-local storage: the get-by-id flag, deferred
 * deletes, diary merge settings and the query-set row counter.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ARDBCLDAPConfigKey;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EntryApiOptions;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.EntryListFieldInfoImpl;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ARNativeTransactionService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.EntryApiMode;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.impl.DeleteEntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItemImpl;
import com.zaldetra.arsys.server.domain.runtime.event.FilterCreateEntryEventParam;
import com.zaldetra.arsys.server.domain.runtime.event.FilterDeleteEntryEventParam;
import com.zaldetra.arsys.server.domain.runtime.event.FilterExecutionEventParam;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import java.util.Iterator;
import java.util.Locale;
import com.zaldetra.arsys.domain.constants.AREALDAPConfigKey;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.Locator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.query.QueryBase;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.RecursiveQuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import java.util.Collection;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueListImpl;
import com.zaldetra.arsys.domain.workflow.DSOAction;
import com.zaldetra.arsys.server.domain.configuration.data.DSOConfiguration;
import com.zaldetra.arsys.server.domain.runtime.event.FilterSetEntryEventParam;
import com.zaldetra.arsys.server.domain.runtime.listener.impl.DSOExecutorListenerImpl;
import java.util.Date;
import java.util.SortedSet;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import java.util.Collections;
import org.apache.commons.lang3.StringUtils;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationFormKeyMapping;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.query.impl.RecursiveQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;
import java.util.Arrays;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.TimeZoneUtil;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.qual.impl.FieldAliasOperand;
import com.zaldetra.arsys.domain.query.impl.QuerySetImpl;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import org.apache.commons.lang3.tuple.ImmutablePair;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;

/**
 * Instance fields hold only collaborators and the lazily cached executor factory. Per-request data
 * travels in the CallContext or WorkflowExecutorContext passed to each method. The static lists
 * below are built once and shared by every instance.
 */
public class EntryServiceImpl implements EntryService
{
    /**
     * Repository for reads, counts, statistics, temp-table cleanup and raw SQL. Entry creates,
     * sets and deletes in this class go through the filter executor instead.
     */
    private final EntryRepository  entryRepository;

    private static final Logger    LOGGER                        = PlatformLogFactory.getLogger(EntryServiceImpl.class);

    /**
     * Batch size for qualified deletes; deleteEntries writes the same value 1000 as a literal.
     */
    private static final int       MAX_DELETE_ENTRY_WITH_QUAL_CHUNK_SIZE = 1000;
    /**
     * Codes that getSharedComponentType returns for the shared and smartit component types. Those
     * methods use the literals 1 and 2 directly, and 0 means neither type.
     */
    private static final int       SERVER_SHARED_CONFIG_COMPONENT = 1;
    private static final int       SMART_IT_SHARED_CONFIG_COMPONET = 2;
    /**
     * Form name, compared ignoring case in changePasswordValueforEntry; on this form the field
     * REGISTRY_ADMIN_PWD is masked.
     */
    private static final String    SERVER_INFORMATION_FORM       = "AR System Administration: Server Information";
    /**
     * Same text as the literal that getEntriesWithLoadAttachmentOption compares against when it
     * masks setting values.
     */
    private static final String    SERVER_CCS_FORM               = "AR System Configuration Component Setting";
    private static final int       REGISTRY_ADMIN_PWD            = 16474;
    /**
     * Setting name added to passwordFieldList; a setting row with this name has its value field
     * masked.
     */
    private static final String    MONITORING_USER_PASSWORD      = "Monitoring-User-Pass";
    /**
     * Field ids of the setting name and setting value. The masking code in
     * getEntriesWithLoadAttachmentOption uses the literals 3204 and 3205.
     */
    private static final int       FIELD_ID_SETTING_NAME         = 3204;
    private static final int       FIELD_ID_SETTING_VALUE        = 3205;
    /**
     * Mask text; changePasswordValue writes the same literal.
     */
    protected static final String  HIDDENPASSWORDVALUE           = "********";
    /**
     * Thread-local key for the next row number given to each sub-query of a query set; the methods
     * use the literal string directly.
     */
    private static final String    ROW_IDENTIFIER                = "rowIdentifier";
    private FormService            formService;
    private final FTSService       ftsService;
    private final MFSService       mfsService;
    private final FormRepository   formRepository;
    private final AssociationRepository associationRepository;
    private final EntryServiceListener entryServiceListenerRegistrar;
    private final EntryValidationHandler validationHandler;

    private AccessControlService   accessControlService;
    private final Configurator     configurator;
    private WorkflowExecutorFactory filterExecFactory;
    private final ARNativeTransactionService  arNativeTxnService;
    private UserService            userService;
    private final KeywordEvaluator keywordEvaluator;

    /**
     * defaultSdescList holds the short description at width 254 with an empty separator.
     * defaultList holds the request id at width 15 followed by ";". passwordFieldList holds
     * setting names whose values count as passwords. All three are filled in the static block.
     */
    private static List<EntryListFieldInfo> defaultSdescList     = new ArrayList<EntryListFieldInfo>();
    private static List<EntryListFieldInfo> defaultList;
    private static List<String>    passwordFieldList;
    /**
     * Form searched for functional roles when a login has no user-form entry;
     * getCTMPeopleISPersonasForLoginId uses the same text as a literal.
     */
    private static final String    CTM_PEOPLE_IS_PERSONAS        = "CTM:People IS Personas";
    /**
     * Field read from that persona form as one functional role id; the lookup writes the same
     * number as a literal.
     */
    private static final int       FUNCTIONAL_ROLE_GUID          = 304436621;
    /**
     * Lazily filled table mapping each MergeType ordinal to the case number used in mergeEntry's
     * switches.
     */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$entry$MergeType;
    /**
     * Runs once at class load. The lists are mutable and shared, and getEntryListFieldInfo can
     * return them, so callers must not add to or remove from what it returns.
     */
    static
    {
        final EntryListFieldInfo id = new EntryListFieldInfoImpl(CoreField.REQUEST_ID.id(), 15, ";");
        final EntryListFieldInfo Sdesc = new EntryListFieldInfoImpl(CoreField.SHORT_DESCRIPTION.id(), 254, "");
        defaultSdescList.add(Sdesc);
        defaultList = new ArrayList<EntryListFieldInfo>();
        defaultList.add(id);
        passwordFieldList = new ArrayList<String>();
        passwordFieldList.add(ARDBCLDAPConfigKey.PASSWORD.getKey());
        passwordFieldList.add(SharedServerConfigKey.AuthTokenSignatureSalt.getKey());
        passwordFieldList.add(SharedServerConfigKey.CognitiveServiceUserPassword.getKey());
        passwordFieldList.add(MONITORING_USER_PASSWORD);
    }

    /**
     * Takes the collaborators that stay fixed for the object's life. The form, user and
     * access-control services come later through setters, and the filter executor factory is
     * fetched on first use.
     */
    public EntryServiceImpl(final EntryRepository p_entryRepository,  final EntryServiceListener p_entryServiceListenerRegistrar, final FTSService p_ftsService, final MFSService p_mfsService,
            final EntryValidationHandler p_EntryValidationHandler, final Configurator p_configurator, final FormRepository p_formRepository,
            final ARNativeTransactionService p_ARNativeTransactionService, final AssociationRepository p_associationRepository, final KeywordEvaluator p_KeywordEvaluator)
    {
        entryRepository = p_entryRepository;

        entryServiceListenerRegistrar = p_entryServiceListenerRegistrar;
        ftsService = p_ftsService;
        mfsService = p_mfsService;
        validationHandler = p_EntryValidationHandler;
        configurator = p_configurator;
        formRepository = p_formRepository;
        arNativeTxnService = p_ARNativeTransactionService;
        associationRepository = p_associationRepository;
        keywordEvaluator = p_KeywordEvaluator;
    }
    
    /**
     * Needed by buildDataFieldList and splitJoinEntry, which call it directly.
     */
    public void setFormService(final FormService formService)
    {
        this.formService = formService;
    }
    
    /**
     * Used by the private setEntry to look up the user whose updates to field 102 on the user form
     * are serialized.
     */
    public void setUserService(final UserService userService)
    {
    	this.userService = userService;
    }
    
    public UserService getUserService()
    {
    	return userService;
    }

    /**
     * Used for access checks throughout the class. Set it before init(), because init() passes the
     * current value to the native transaction service.
     */
    public void setAccessControlService(final AccessControlService p_accessControlService)
    {
        accessControlService = p_accessControlService;
    }
    
   
    /**
     * Returns the cached factory, fetching the shared WorkflowExecutorFactory instance on the
     * first call. Being protected, it can be overridden by a subclass.
     */
    protected WorkflowExecutorFactory getFilterExecutorFactory()
    {
        if (filterExecFactory == null)
        {
        	filterExecFactory = WorkflowExecutorFactory.getInstance();
        }
        return filterExecFactory;
    }

    /**
     * The repository is initialized first because the native transaction service is then given
     * that repository along with the access-control service.
     */
    @Override
    public void init()
    {
    	entryRepository.init(configurator);
    	arNativeTxnService.init(configurator, entryRepository, accessControlService);
    } 
    
    
    
    /**
     * Builds one fixed-width text line per entry, keyed by entry id in list order (LinkedHashMap).
     * The form parameter is not read. A null entries list, or a null fields list, still returns a
     * map; in the second case every line is empty.
     */
    private Map<String, String> getSummaryFromEntries(final CallContext context, final List<Entry> entries, final Form form, final List<EntryListFieldInfo> fields, final int maxSize) throws ARException
    {
        final CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        final boolean formatDateOnServer = commonConfig.getFormatDateOnServer();
        final Map<String, String> ret = new LinkedHashMap<String, String>();
        if (entries != null)
        {
            for (final Entry entry : entries)
            {
                final String entryId = entry.getEntryId();
                final StringBuilder sdesc = new StringBuilder();
                if (fields != null)
                {
                    for (final EntryListFieldInfo field : fields)
                    {
                        // A field the entry lacks gives an empty string. That string is then
                        // padded to the column width, so each column keeps its place.
                        Value value = entry.get(field.getFieldId());
                        String strVal = "";
                        if (value != null)
                        {
                            strVal = value.getStringValue(formatDateOnServer);
                        }
                        // A value whose string form is null contributes nothing, but the separator
                        // is still appended below, so later columns stay aligned by separator.
                        if (strVal != null)
                        {
                            final int strLen = strVal.length();
                            final int colLen = field.getColumnWidth();
                            String desc = strVal;
                            // Short values are padded through Util.rightPad. Long values are cut:
                            // a 20-character value in a 15-wide column keeps its first 15
                            // characters.
                            if (strLen < colLen)
                            {
                                desc = Util.rightPad(strVal, ' ', colLen);
                            }
                            else if (strLen > colLen)
                            {
                                if (! ReservedFieldId.isReservedPasswordFieldId(field.getFieldId()))
                                {
                                    // truncate the value to the column width, except for password fields
                                    desc = strVal.substring(0, colLen);
                                }
                            }

                            sdesc.append(desc);
                        }
                        // Added after every column, including the last; the default short
                        // description list uses an empty separator, so nothing trails the line.
                        sdesc.append(field.getSeparator());
                    }
                }
                String outStr = sdesc.toString();
                // The whole line is cut to maxSize. For example, 300 characters with maxSize 254
                // keep 254. Warning 8911 is added for each line that is cut, and the entry still
                // appears in the map.
                if (sdesc.length() > maxSize)
                {
                    outStr = sdesc.substring(0, maxSize);
                    context.addMessage(1, 8911);
                }
                ret.put(entryId, outStr);
            }
            return ret;
        }
        else
        {
            return ret;
        }
    }
    
    /**
     * Resolves which columns to use. It takes the caller's list if non-empty, else the form's own
     * entry-list infos, else a default. Regular forms default to the short description. Other
     * forms use it only when they have that field, and otherwise use the request id. The result
     * can hold Integer ids from the caller or EntryListFieldInfo objects, so callers check element
     * types.
     */
    private List<?> getEntryListFieldInfo(final Form form, final List<?> fieldIds)
    {
        List<?> fieldIdsTemp = fieldIds;
        if (fieldIdsTemp == null || fieldIdsTemp.size() == 0)
        {
             fieldIdsTemp = form.getEntryListFieldInfos();
        }

        if (fieldIdsTemp == null || fieldIdsTemp.size() == 0)
        {
             if (form.getFormType() == Form.FormType.REGULAR)
             {
                 fieldIdsTemp = defaultSdescList;
             }
             else
             {
                 // non-regular form: use the short description if the form has it, else the request id
                 Field shortDesc = form.getField(CoreField.SHORT_DESCRIPTION.id());
                 if(shortDesc != null)
                 {
                     fieldIdsTemp = defaultSdescList;
                 }
                 else{
                     fieldIdsTemp = defaultList;
                 }
             }
        }
        return fieldIdsTemp;
    }
    
    /**
     * Flattens the resolved column list into field ids. It accepts EntryListFieldInfo or Integer
     * elements; any other element type fails the Integer cast.
     */
    private List<Integer> getFieldIdList(final Form form, final List<?> fieldIds)
    {
        List<Integer> fields = new ArrayList<Integer>();
        List<?> fieldIdsTemp = getEntryListFieldInfo(form, fieldIds);
    
        if (fieldIdsTemp != null)
        {
            for (final Object obj: fieldIdsTemp)
            {
                if (obj instanceof EntryListFieldInfo)
                    fields.add(((EntryListFieldInfo)obj).getFieldId());
                else
                    fields.add((Integer) obj);
            }
        }
        else
        {
            // Reached only when the resolved list is null; every field id of the form is then
            // selected.
            final Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
            fields.addAll(unmodifiableFields.keySet());
        }
        return fields;
    }
    

    /*
     * Gets the entry identified by the given locator.
     */
    @Override
    public Entry getEntry(final WorkflowExecutorContext context, final EntryLocator locator, List<Integer> fieldIds) throws ARException
    {
        // With a null locator, formName stays null, and the restriction, access and validation
        // steps below run with a null name.
        String formName = null;
        if (locator != null)
        {
            formName = locator.getFormLocator().getFormName();
        }
        // Runs before listeners and access checks, so a restricted form fails with 9113 before any
        // listener hears of the read.
        validateForRestriction(context.getCallContext(), formName, Filter.ExecutionEvent.GET);
        // notify the listener registrar if one is registered
        if (entryServiceListenerRegistrar != null && locator != null)
        {
            entryServiceListenerRegistrar.beforeGetEntry(context, locator, fieldIds);
            // Storing the registrar in thread-local storage lets code reached later in this call,
            // such as filter actions, find it.
            ThreadLocalStorage.putEntryServiceListenerRegistrar(entryServiceListenerRegistrar);
        }

        // First direct check for form access, if not having access then throw exception
        if (!accessControlService.hasAccess(context.getCallContext(), formName, ServerObjectType.ARSYS_FORM))
        {
            throw new ARException(2, 353, formName);
        }

        final CallContext callContext = context.getCallContext();

        // Validation sees the caller's list before it is replaced or copied below.
        validationHandler.validateGetEntry(callContext, formName, fieldIds, locator);

        // A null or empty request means all data fields of the form. Otherwise a copy is taken, so
        // the removals at the end of this method do not change the caller's list.
        boolean emptyFieldIds = fieldIds == null || fieldIds.isEmpty();
        if(emptyFieldIds)
            fieldIds = buildDataFieldList(callContext,formName);
        else
            fieldIds = new ArrayList<Integer>(fieldIds);

        final Form form = formRepository.get(formName);

        // For a join form, make sure its base form information is set
        if (form instanceof JoinForm)
            setJoinFormWithBaseFormInfoIfNotSet((JoinForm) form);

        // The helper carries the authorization result into preProcessQualifier and
        // postProcessReadResults. The read is by locator, so a null qualification goes in, and
        // whatever qualification the helper returns is the only one applied to the repository
        // read.
        EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntry(callContext, fieldIds, emptyFieldIds, form);
        Qualification qual = accessControlService.preProcessQualifier(entryAccessHelper, (Qualification) null);

        // Reads by entry id with the access qualification; the result may be null when nothing
        // matches.
        Entry entry = entryRepository.getEntry(callContext, locator, qual, fieldIds);

        FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(context.getCallContext(), form, Filter.ExecutionEvent.GET);

        // GET filters run before access post-processing and before fields are pruned, so workflow
        // sees the entry as read from the database.
        executor.execute(entry, context, Filter.ExecutionEvent.GET);
        if (entry != null)
        {
            accessControlService.postProcessReadResults(entryAccessHelper, entry);
            // The request id is dropped unless it is in the field ids in use. When the request was
            // empty, the data-field list decides.
            if (fieldIds != null && !fieldIds.contains(CoreField.REQUEST_ID.id()))
                entry.remove(CoreField.REQUEST_ID.id());

            // For client type value 9, password-like values are replaced by the mask text after
            // the filters have run.
            if ((context.getClientType()).value() == 9)	
                changePasswordValueforEntry(entry);
        }
        else
        {
            // A missing entry yields warning 302 and a null return, not an exception.
            context.addMessage(2, 302);
        }

        if (entryServiceListenerRegistrar != null && entry != null)
        {
            // The listener may return a different entry object, which then replaces the one read.
            entry = entryServiceListenerRegistrar.afterGetEntry(entry, context, locator, fieldIds);
        }
        // When specific fields were requested, drop any field values that were not requested
        if (entry != null && !emptyFieldIds)
        {
            for (final Integer fieldId : entry.getFieldIds())
            {
                if (fieldIds != null && !fieldIds.contains(fieldId))
                    entry.remove(fieldId.intValue());
            }
        }
        return entry;
    }
    
    /**
     * Masks values in place: every reserved password field present, the encrypted-string field,
     * and one form-specific field. That field is the registry admin password on the server
     * information form, or the OAuth2 client secret on the email configuration form. Form names
     * compare ignoring case. Null or empty values are left unchanged by changePasswordValue.
     */
    private void changePasswordValueforEntry(final Entry entry)
    {
        final String formNameForPwdMask = entry.getLocator().getFormLocator().getFormName();

        // Iterate all the fields and mask password
        for(final Integer fieldId : entry.getFieldIds())
        {
            if (ReservedFieldId.isReservedPasswordFieldId(fieldId))
            {
                changePasswordValue(entry, fieldId);
            }
        }

        // The encrypted string field is masked as well
        if (entry.getFieldIds().contains(ReservedFieldId.ENCRYPTED_STRING.id()))
        {
            changePasswordValue(entry, ReservedFieldId.ENCRYPTED_STRING.id());
        }

        // Mask the password value for server information form
        if(formNameForPwdMask.equalsIgnoreCase(SERVER_INFORMATION_FORM) && entry.getFieldIds().contains(REGISTRY_ADMIN_PWD)) 
        {
            changePasswordValue(entry, REGISTRY_ADMIN_PWD);
        }
        else if (formNameForPwdMask.equalsIgnoreCase(SystemFormType.EMAIL_CONFIGURATION.getDefaultName()) 
        		&& entry.getFieldIds().contains(ReservedFieldId.EMAIL_CONFIG_OAUTH2_CLIENT_SECRET.id()))
        {
        	changePasswordValue(entry, ReservedFieldId.EMAIL_CONFIG_OAUTH2_CLIENT_SECRET.id());
        }

    }
    /*
     * This method is to get entry for given qualification
     */
    @Override
    public Entry getEntry(final WorkflowExecutorContext filterExecContext, final String formName, final Qualification qual, final List<Integer> requestedFieldIds,
                          final List<SortInfo> sortInfo, final boolean useLocale, final Value numMatches) throws ARException
    {
        // Check any restriction for given operation & event type and throw an exception
        validateForRestriction(filterExecContext.getCallContext(), formName, Filter.ExecutionEvent.GET);

        // The multi-form search form cannot be read as a single entry. Message 694 is added, and
        // an empty entry, not null, is returned before listeners or access checks run.
        if (formName.equals(MFSServiceImpl.getMFSformName()))
        {
            filterExecContext.getCallContext().addMessage(694, "ARGetEntry");
            return ( new EntryImpl());
        }


        final CallContext callContext = filterExecContext.getCallContext();

        // Fire all the listener to the getEntry()
        if (entryServiceListenerRegistrar != null)
            entryServiceListenerRegistrar.beforeGetEntry(filterExecContext, formName, qual, requestedFieldIds, sortInfo, useLocale, numMatches);

        // Form access is checked after the before-listeners, so listeners run even for callers who
        // then fail with 353.
        checkFormAccess(callContext, formName);

        final Form form = formRepository.get(formName);

        // Display-only and placeholder forms hold no entries; null is returned with no message.
        if (!validFormTypeForGet(form))
        {
            return null;
        }

        List<SortInfo> sortList = sortInfo;

        if (sortList == null)
            sortList = new ArrayList<SortInfo>();

        // Validation, access pre-processing and FTS work on this clone, not the caller's object.
        // If the qualification cannot be cloned, the original is used.
        Qualification qualification = clonedQualification(qual);

        Map<String, com.zaldetra.arsys.fts.FTSService.EntryData> entriesData = new HashMap<String, com.zaldetra.arsys.fts.FTSService.EntryData>();
        // Keep a copy of the requested field ids; the validation below may remove
        // invalid ones from the original list
        List<Integer> nonExistingReqField = new ArrayList<Integer>();
        if (requestedFieldIds != null)
            nonExistingReqField.addAll(requestedFieldIds);
        // Validated with start 0 and max 1, the same window the repository read uses below.
        validationHandler.validateGetEntries(callContext, formName, qualification, requestedFieldIds, sortList, 0, 1, null);

        // keep only the ids that were removed as invalid
        if (requestedFieldIds != null)
        {
            // Example: a request of [7, 999, 8] that validation turns into [7, 0, 8] leaves
            // nonExistingReqField as [999], which is used below to rename field 0.
            nonExistingReqField.removeAll(requestedFieldIds);
        }
        
        // Computed after validation, which may have changed the list; it tells authorization
        // whether the caller named any fields.
        boolean emptyFieldIds = (requestedFieldIds == null || requestedFieldIds.isEmpty());

        // This methods builds the list of fields ids based on current form
        // and requestedFieldIds
        List<Integer> fieldIds = getFieldIdList(form, requestedFieldIds);

        // This variant passes the real emptiness flag and the caller's requested ids to
        // authorization; getEntriesWithLoadAttachmentOption passes true and null instead.
        EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntries(callContext, fieldIds, emptyFieldIds, form, qualification, sortList, requestedFieldIds);

        qualification = accessControlService.preProcessQualifier(entryAccessHelper, qualification);

        // Let the FTS service process the qualification when available
        if (ftsService != null)
            ftsService.useFTSearch(callContext, form, qualification);

        List<Entry> entries = null;

        // call on repository to get the list of entries
        if (useLocale == false || !canPerformLocalizedQuery(form))
        {
            // Only the first match is fetched, so the sort list decides which entry is returned
            // when several match.
            entries = entryRepository.getEntries(callContext,formName,qualification,fieldIds,sortList,0,1,numMatches);
        }
        else
        {
            // The localized path falls back through locale strings as getLocalizedEntries
            // describes; no FTS score map is passed.
            entries = getLocalizedEntries(callContext, formName, qualification, fieldIds, sortList, null, 0, 1, numMatches, false);
        }
        Entry returnedEntry = null;
        if (entries != null && entries.size() > 0)
        {
            returnedEntry = entries.get(0);

            // Here masking happens before the GET filters run, the reverse of the order in the
            // locator-based getEntry.
            if ((filterExecContext.getClientType()).value() == 9)
            {
                changePasswordValueforEntry(returnedEntry);
            }

            FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(filterExecContext.getCallContext(), form, Filter.ExecutionEvent.GET);

            executor.execute(returnedEntry, filterExecContext, Filter.ExecutionEvent.GET);

            // Workflow could attach fields not in the original request list.
            // This call will cull out those fields.
            removeWorkflowAddedFields(form, returnedEntry, fieldIds);

            if (returnedEntry != null)
            {
                // Access post-processing runs after filters and after the join clean-up above.
                accessControlService.postProcessReadResults(entryAccessHelper, returnedEntry);
            }
            if (returnedEntry != null)
            {
                if (fieldIds != null && fieldIds.size() > 0)
                {
                    if (!(fieldIds.contains(CoreField.REQUEST_ID.id())))
                    {
                        // Remove the Request Id when it was not requested
                        returnedEntry.remove(CoreField.REQUEST_ID.id());
                    }

                    // Replace values of field id 0 with empty values for the requested fields that do not exist
                    for (int i = 0; i < fieldIds.size(); i++)
                    {
                        Integer id = fieldIds.get(i);
                        if (id.intValue() == 0)
                        {
                            // Each field id 0 in the list is paired, in order, with the next id in
                            // nonExistingReqField. The entry's field 0 is replaced by that id with
                            // a null value, so the caller gets the id it asked for with no value.
                            FieldLocator fieldLocator = new FieldLocatorImpl(nonExistingReqField.get(0).intValue());
                            returnedEntry.remove(0);
                            returnedEntry.put(fieldLocator, null);
                            //remove the first element of nonExistingReqField from nonExistingReqField also as
                            //that element has already been processed
                            nonExistingReqField.remove(0);
                        }
                    }

                    if (fieldIds.contains(ReservedFieldId.WEIGHT.id()) && !entriesData.isEmpty())
                    {
                        FieldLocator fieldLocator = new FieldLocatorImpl(ReservedFieldId.WEIGHT.id());
                        com.zaldetra.arsys.fts.FTSService.EntryData entryData = entriesData.get(returnedEntry.getEntryId());
                        if (entryData != null)
                        {
                            float score = entryData.score;
                            Value scoreValue = new ValueImpl(score);
                            returnedEntry.put(fieldLocator, scoreValue);
                        }
                    }
                }
            }
        }

        // Drop warning message 66
        callContext.removeErrorMessage(1, 66);

        if (entryServiceListenerRegistrar != null && returnedEntry != null)
        {
            // The after-listener receives the caller's original qualification, not the processed
            // clone, and the sort list after null was replaced by an empty list.
            returnedEntry = entryServiceListenerRegistrar.afterGetEntry(filterExecContext, returnedEntry, formName, qual, requestedFieldIds, sortList, useLocale, numMatches);
        }
        return returnedEntry;
    }
    
    /*
     * This method is to get entry for given GUID
     */
    @Override
    public Entry searchEntryByGUID(final WorkflowExecutorContext filterExecContext, final String formName, final String guid, final List<Integer> fieldIds) throws ARException
    {
        // The guid is matched against the record id field through getEntryByRecordID. Any error
        // other than 302 is rethrown at once. On 302, inheritor forms are tried only when the
        // form's data is not shared and it has inheritors.
        Entry entry = null;
        try
        {
            entry = getEntryByRecordID(filterExecContext, formName, guid, fieldIds);
            return entry;
        }
        catch (ARException ex)
        {
            if (!ExceptionUtil.isExceptionIgnorable(ex, 302))
            {
                throw ex;
            }
            
            // The form must be a FormImpl; any other implementation fails this cast.
            FormImpl form = (FormImpl)formRepository.get(formName);
            
            //Try to search in inheritor forms unless the form's data is shared
            if (form.isDataShared() || 
                form.getInheritorForms() == null || 
                form.getInheritorForms().isEmpty())
            {
                throw ex;
            }
            
            //Search for guid in inheritor forms
            Set<String> inheritorFormNames = new HashSet<String>();
            // Fills the set with inheritor form names, including forms that inherit associations.
            // Set order decides which inheritor is tried first.
            formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(formName, inheritorFormNames);
            for (String inheritorFormName : inheritorFormNames)
            {
                try
                {
                    entry = getEntryByRecordID(filterExecContext, inheritorFormName, guid, fieldIds);
                }
                catch (ARException ex1)
                {
                    if (!ExceptionUtil.isExceptionIgnorable(ex1, 302))
                    {
                        throw ex1;
                    }
                    continue;
                }
                // The first inheritor that returns an entry ends the search; a 302 from an
                // inheritor just moves on to the next one.
                break;
            }
            if (entry == null)
            {
                // When no inheritor holds the value, the original 302 from the base form is
                // rethrown.
                throw ex;
            }
            
            return entry;
        }
    }
    
    /*
     * Similar to getEntry() but instead of searching with a qualification
     * this searches with the record ID
     */
    @Override
    public Entry getEntryByRecordID(final WorkflowExecutorContext filterExecContext, final String formName, final String recordId, final List<Integer> fieldIds) throws ARException
    {
        // Builds "record id = recordId" and delegates to the qualified getEntry, so that method's
        // restriction, access, validation, filter and masking steps all apply.
        final FieldOperand leftOperand = new FieldOperand(ReservedFieldId.RECORD_ID.id());
        final ValueOperand rightOperand = new ValueOperand(new ValueImpl(recordId));
        final Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        boolean emptyFieldIds = fieldIds == null || fieldIds.isEmpty();
        List<Integer> localFieldIds = null;
        
        if(emptyFieldIds)
        {
            // A null or empty request is replaced by the form's data fields before delegation;
            // otherwise a copy is passed on.
            localFieldIds = buildDataFieldList(filterExecContext.getCallContext(),formName);
        }
        else
        {
            localFieldIds = new ArrayList<Integer>(fieldIds);
        }
        Entry entry = null;
        try
        {
            // The get-by-id flag is raised on the call context only for the delegated read and is
            // cleared in finally, even when the read throws.
            filterExecContext.getCallContext().setGetByIdCall(true);
            entry = getEntry(filterExecContext, formName, qualification, localFieldIds, null, false, null);
        }
        finally
        {
            filterExecContext.getCallContext().setGetByIdCall(false);
        }
        if (entry == null)
        {
            // A null result becomes error 302 with "form:recordId", so callers never receive null
            // from this method.
            throw new ARException(2,
                    302,
                    formName + ":" + recordId);
        }
        return entry;
    }

	@Override
	public Entry getEntryByGUID(WorkflowExecutorContext filterExecContext, String formName, String guid, List<Integer> fieldIds) throws ARException
	{
		// Same flow as getEntryByRecordID but matches the GUID field. It is the lookup behind the
		// by-GUID set, merge and delete calls.
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.GUID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
		Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		boolean emptyFieldIds = fieldIds == null || fieldIds.isEmpty();
		if (emptyFieldIds)
		{
			fieldIds = buildDataFieldList(filterExecContext.getCallContext(), formName);
		}
		else
		{
			// Make a copy so the caller's list is not changed
			fieldIds = new ArrayList<Integer>(fieldIds);
		}

		Entry entry = null;
		try
		{
			filterExecContext.getCallContext().setGetByIdCall(true);
			entry = getEntry(filterExecContext, formName, qualification, fieldIds, null, false, null);
		}
		finally
		{
			filterExecContext.getCallContext().setGetByIdCall(false);
		}
		if (entry == null)
		{
			// The exception text is "form:guid"; String.valueOf turns a null form name into
			// "null".
			throw new ARException(2, 302, new StringBuilder(
					String.valueOf(formName)).append(":").append(guid).toString());
		}

		return entry;
	}

	/**
	 * Remove the values added by workflow from the entry object of a join form.
	 * Every value that was not requested is removed, except the request ID.
	 */
	private void removeWorkflowAddedFields(Form form, Entry returnedEntry, List<Integer> fieldIds) {
		if (returnedEntry != null && form.getFormType() == Form.FormType.JOIN && fieldIds != null && fieldIds.size() > 0) {
			// Iterates over an array copy of the ids, so removing values inside the loop does not
			// disturb the iteration.
			Integer[] ids = returnedEntry.getFieldIds().toArray(new Integer[0]);
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].intValue() != CoreField.REQUEST_ID.id() && !fieldIds.contains(ids[i]))
					returnedEntry.remove(ids[i].intValue());
			}
		}
	}

	@Override
	public Map<String, String> getEntriesSummary(CallContext context, String formName, Qualification qual, List<EntryListFieldInfo> fieldIds, List<SortInfo> sortInfo, int startEntry,
			int maxEntries, boolean useLocale, Value numMatches) throws ARException {
		// A null qualification is refused unless unqualified queries are enabled. Form access is
		// checked before the start value is examined.
		validateUnqualifiedSearch(qual);

		checkFormAccess(context, formName);
		// A negative start, or a display-only or placeholder form, yields an empty map without any
		// query.
		if (startEntry < 0) {
			return new HashMap<String, String>();
		}

		Form form = formRepository.get(formName);
		if (!validFormTypeForGet(form)) {
			return new HashMap<String, String>();
		}

		if (sortInfo == null)
			sortInfo = new ArrayList<SortInfo>();
		
		Qualification qualification = clonedQualification(qual);
		validationHandler.validateGetEntriesSummary(context, formName, qualification, fieldIds, sortInfo, startEntry, maxEntries, numMatches);
	
		List<Integer> fields = getFieldIdList(form, fieldIds);
		// Reads through getEntries, which adds the action restriction check to the shared loader.
		// The after-listeners are then called here with the resolved field ids rather than the
		// caller's column infos.
		List<Entry> entries = getEntries(context, formName, qualification, fields, sortInfo, startEntry, maxEntries, useLocale, numMatches);
		entries = callAfterGetEntriesListeners(context, formName, qualification, fields, sortInfo, startEntry, maxEntries, useLocale, numMatches, entries);

		// When the caller gave no columns, this picks up the form's or the default column infos,
		// so getSummaryFromEntries knows widths and separators.
		List<?> elfInfo = getEntryListFieldInfo(form, fieldIds);
		if (elfInfo != null && elfInfo.size() > 0 && elfInfo.get(0) instanceof EntryListFieldInfo) {
			@SuppressWarnings("unchecked")
			List<EntryListFieldInfo> entryListFieldInfo = (List<EntryListFieldInfo>) elfInfo;
			fieldIds = entryListFieldInfo;
		}

		// 254 is the maximum line length; longer lines are cut and warning 8911 is added.
		return getSummaryFromEntries(context, entries, form, fieldIds, 254);

	}

	/**
	 * A null form counts as valid; only display-only and placeholder forms are refused.
	 */
	private boolean validFormTypeForGet(Form form) {
		if (form != null
				&& (form.getFormType() == Form.FormType.DISPLAY_ONLY || form.getFormType() == Form.FormType.PLACEHOLDER)) {
			return false;
		}
		return true;
	}

	@Override
	public void deleteEntry(WorkflowExecutorContext context, String formName, String entryId, int deleteOption) throws ARException
	{
		// Builds a plain locator from form name and id; the option value is passed on unchanged.
		deleteEntry(context, new EntryLocatorImpl(formName, entryId), deleteOption);
	}

	@Override
	public void deleteEntry(CallContext callContext, String formName, String entryId, EntryApiOptions options) throws ARException
	{
		// A null options object means delete option 0.
		deleteEntry(new WorkflowExecutorContext(callContext), formName, entryId, options != null ? options.getOptions() : 0);
	}

	@Override
	public void deleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException
	{
		// Option 0 means no forced delete and workflow enabled.
		deleteEntry(context, locator, 0);
	}

	@Override
	public void deleteEntry(WorkflowExecutorContext context, EntryLocator locator, int deleteOption) throws ARException
	{
		// No repository delete is called here. The work is handed to the DELETE filter run, with a
		// bare entry that holds only the locator.
		String formName = locator.getFormLocator().getFormName();
		Form form = formRepository.get(formName);

		validateForRestriction(context.getCallContext(), formName, Filter.ExecutionEvent.DELETE);
		// May switch the form to an inheritor whose GUID matches the stored entry. The locator
		// rebuilt below still uses the caller's form name, so only filters and indexing see the
		// switched form.
		form = fixFormLocatorsForInheritance(context, locator, null, form);

		// creating new locator
		if (locator instanceof DeleteEntryLocatorImpl)
		{
			// The rebuilt locator keeps the call source of a DeleteEntryLocatorImpl, such as
			// PROCESS set by deleteEntryChunk.
			locator = new DeleteEntryLocatorImpl(formName, locator.getEntryId(),
					((DeleteEntryLocatorImpl) locator).getCallSource());
		}
		else
		{
			locator = new EntryLocatorImpl(formName, locator.getEntryId());
		}

		CallContext callContext = context.getCallContext();
		// option 1 forces the deletion of records
		if (deleteOption == 1)
		{
			// Force-delete is set only when the option equals 1 exactly. The flag stays set on the
			// call context after this method returns.
			callContext.setForceDeleteRecords(true);
		}
		validationHandler.validateDeleteEntry(callContext, locator, deleteOption);

		// Entry-level permission check on the rebuilt locator, with no entry data.
		accessControlService.shouldAllowEntryOperation(context.getCallContext(), Filter.ExecutionEvent.DELETE, null, locator);

		if (entryServiceListenerRegistrar != null)
		{
			entryServiceListenerRegistrar.beforeDeleteEntry(context, locator);
			ThreadLocalStorage.putEntryServiceListenerRegistrar(entryServiceListenerRegistrar);
		}
		FilterExecutionEventParam param = new FilterDeleteEntryEventParam(locator, Filter.ExecutionEvent.DELETE);
		int schemaType = form.getFormType().value();
		// only regular (1) and join (3) forms are indexed
		if (ftsService != null && (schemaType == 1 || schemaType == 3))
		{
			// The index delete is queued before the filters run, so it is already queued if the
			// filter run then fails.
			ftsService.sendDeleteEntryIndexToFTSQueue(locator.getEntryId(), form);
			// Regular forms that are Rx definitions also re-index the join entries that depend on
			// this entry.
			if (form instanceof RegularForm && ((RegularForm) form).isRxDefinition())
			{
				ftsService.indexDependentJoinEntries(form.getId(), locator.getEntryId(),
						FTSActionType.DELETE_ENTRY);
			}
		}
		// bit 2 of the delete option disables filter execution
		context.setWorkflowEnabled(((deleteOption & 2) != 2));
		FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(context.getCallContext(), form, Filter.ExecutionEvent.DELETE);
		executor.execute(new EntryImpl(locator), context, Filter.ExecutionEvent.DELETE, param);
	}

	/**
	 * Deletes one batch. A fresh deferred-entries store is set up for the context item, each entry
	 * is deleted with call source PROCESS, and the deferred operations gathered during the batch
	 * are then run once.
	 */
	private void deleteEntryChunk(WorkflowExecutorContext wkflowContext, FilterExecutorJavaContextItem contextItem,
			String formName, List<Entry> entries, int delOption) throws ARException
	{
		validateForRestriction(wkflowContext.getCallContext(), formName, Filter.ExecutionEvent.DELETE);
		CallContext callContext = wkflowContext.getCallContext();

		ThreadLocalStorage.initializeDeferredEntriesForContext(contextItem);
		for (Entry entry : entries)
		{
			deleteEntry(
					wkflowContext,
					new DeleteEntryLocatorImpl(formName, entry.getEntryId(),
							DeleteEntryLocatorImpl.CallSource.PROCESS), delOption);
		}

		// The executor is requested with no form because only deferred operations are run on it.
		FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(callContext, null, Filter.ExecutionEvent.DELETE);
		executor.executeDeferredOps(wkflowContext);
	}

	@Override
	public void deleteEntries(WorkflowExecutorContext wkflowContext, String formName, Qualification qual, int delOption) throws ARException
	{
		// bit 2 of the delete option disables filter execution
		wkflowContext.setWorkflowEnabled(((delOption & 2) != 2));

		CallContext callContext = wkflowContext.getCallContext();
		// Only the request id is read, sorted ascending, so batches can be paged by id.
		List<Integer> fieldIds = new ArrayList<Integer>();
		fieldIds.add(CoreField.REQUEST_ID.id());

		List<SortInfo> sortInfo = new ArrayList<SortInfo>(1);
		sortInfo.add(new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING));

		// entries are fetched and deleted in chunks of 1000
		List<Entry> entries = entryRepository
				.getEntries(callContext, formName, qual, fieldIds, sortInfo, 0, 1000, null);
		// When nothing matches, the method returns before any context item is pushed.
		if (entries == null || entries.size() <= 0)
		{
			return;
		}

		FilterExecutorJavaContextItem contextItem = new FilterExecutorJavaContextItemImpl(null,
				Filter.ExecutionEvent.SERVICE, null);

		// One context item is pushed for the whole operation and shared by every batch.
		wkflowContext.pushWorkflowContextItem(contextItem);
		do
		{

			deleteEntryChunk(wkflowContext, contextItem, formName, entries, delOption);

			// A batch shorter than 1000 means no rows remain; a full batch may be followed by
			// more.
			if (entries.size() < 1000)
			{
				return;
			}

			Entry lastEntry = entries.get(entries.size() - 1);
			Value lastEntryId = lastEntry.get(CoreField.REQUEST_ID.id());

			// Keyset paging: the next query is the original qualification AND core entry id
			// greater than the last id handled. Example: a batch ending at id 000000000001000
			// makes the next read start after that id.
			RelationalQualification requestIdQualifier = new RelationalQualificationImpl(new FieldOperand(
					ReservedFieldId.CORE_ENTRY_ID.id()), RelationalQualification.OPERATOR.GreaterThan,
					new ValueOperand(lastEntryId));
			Qualification appendedQualification = BinaryLogicalQualificationImpl.merge(qual, requestIdQualifier,
					BinaryLogicalQualification.OPERATOR.And);

			entries = entryRepository.getEntries(callContext, formName, appendedQualification, fieldIds,
					sortInfo, 0, 1000, null);
		}
		while (entries != null && entries.size() > 0);

	}

	@Override
	public void deleteEntryByGUID(WorkflowExecutorContext filterExecContext, String formName, String guid,
			int deleteOption) throws ARException
	{
		// The internal id is resolved first; a GUID with no match throws 302 from getEntryByGUID
		// before any delete starts.
		Entry dbEntry = getEntryByGUID(filterExecContext, formName, guid, null);
		deleteEntry(filterExecContext, new EntryLocatorImpl(formName, dbEntry.getEntryId()),
				deleteOption);
	}

	@Override
	public void deleteEntryByRecordID(WorkflowExecutorContext filterExecContext, String formName,
			String recordID, int deleteOption) throws ARException
	{
		// Same as deleteEntryByGUID but resolves the id through the record id field.
		Entry dbEntry = getEntryByRecordID(filterExecContext, formName, recordID, null);
		deleteEntry(filterExecContext, new EntryLocatorImpl(formName, dbEntry.getEntryId()),
				deleteOption);
	}

	@Override
	public String createEntry(WorkflowExecutorContext context, Entry entry) throws ARException
	{
		// Validates the entry, then runs the shared create path with a plain CREATE event.
		validationHandler.validateCreateEntry(context.getCallContext(), entry);
		return createEntry(context, entry, null);
	}

	@Override
	public String createEntry(WorkflowExecutorContext context, String formName, Map<FieldLocator, Value> fieldValues)
			throws ARException
	{
		// The new locator has no entry id, so the create path works from the values alone.
		Entry entry = new EntryImpl(new EntryLocatorImpl(formName, null), fieldValues);

		validationHandler.validateCreateEntry(context.getCallContext(), entry);
		return createEntry(context, entry, null);
	}
	
	/**
	 * Checks the per-form action restriction map from the common configuration; SaaS admins skip
	 * it. For GET, a listed form is blocked only when its value is 0. SET and DELETE are blocked
	 * for any listed form. CREATE is blocked for any value other than 2. Example: value 1 allows
	 * GET but blocks CREATE, SET and DELETE; value 2 allows GET and CREATE. Unlisted forms, and
	 * events such as SERVICE, pass.
	 */
	private void validateForRestriction(CallContext context, String formName, Filter.ExecutionEvent event)
			throws ARException {
		boolean isRestricted = false;
		if (!context.isSaasAdmin()) {
			try {
				CommonConfiguration commonConfig = null;
				commonConfig = configurator.getConfiguration(CommonConfiguration.class);
				Map<String, Integer> formActionRestriction = commonConfig.getFormActionRestriction();

				if (null != formActionRestriction) {
					Integer restriction = formActionRestriction.get(formName);
					if (null != restriction) {
						switch (event) {
						case GET:
							if (restriction.intValue() == 0)
								isRestricted = true;
							break;
						case SET:
						case DELETE:
							isRestricted = true;
							break;
						case CREATE:
							if (restriction.intValue() != 2)
								isRestricted = true;
							break;
						default:
							break;

						}
					}
				}
			} catch (ARException e) {
				// Protecting in case configuration is not accessible
			}
		}

		if (isRestricted) {
			// The message names the form and event and is thrown with 9113.
			String message = new StringBuilder("Form Name: ").append(formName).append(" Action: ").append(event.name())
					.toString();
			throw new ARException(2, 9113, message);
		}

	}

	/**
	 * Shared create path for direct creates, merges and association rows. When origEvent is given
	 * it picks the filters the executor is built for and travels in the event parameter, while
	 * execute always receives CREATE. The returned id is read from the entry after the filter run.
	 */
	private String createEntry(WorkflowExecutorContext context, Entry entry, Filter.ExecutionEvent origEvent) throws ARException
	{
		String formName = entry.getParentLocator().getFormName();
		Form form = formRepository.get(formName);

		validateForRestriction(context.getCallContext(), formName, Filter.ExecutionEvent.CREATE);

		// check whether the entry is valid
		validationHandler.validateCreateEntryAllowedForForm(form);
		// Entry-level permission check with the entry's values, after the form-level create check
		// by validation.
		accessControlService.shouldAllowEntryOperation(context.getCallContext(), Filter.ExecutionEvent.CREATE,
				entry, entry.getLocator());

		if (entryServiceListenerRegistrar != null)
		{
			entryServiceListenerRegistrar.beforeCreateEntry(context, entry);
			// Stored in thread-local storage so code reached during the filter run can find the
			// registrar.
			ThreadLocalStorage.putEntryServiceListenerRegistrar(entryServiceListenerRegistrar);
		}
		FilterExecutionEventParam param = null;
		if (origEvent != null)
		{
			param = new FilterCreateEntryEventParam(origEvent);
		}
		FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(context.getCallContext(), form, origEvent != null ? origEvent:Filter.ExecutionEvent.CREATE);
		executor.execute(entry, context, Filter.ExecutionEvent.CREATE, param);
		// notify FTS
		boolean dataImportMode = Boolean.getBoolean("dataImportMode");
		// Indexing needs FTS present and licensed, and the JVM system property dataImportMode not
		// set to true; Boolean.getBoolean reads that property.
		if (ftsService != null && ftsService.isFTSLicensed() && !dataImportMode)
		{
			ftsService.sendIndexEntryToFTSQueue(form, entry, FTSActionType.CREATE_ENTRY);
		}

		return entry.getEntryId();
	}


	/**
	 * Resets the entry API mode to NONE only when the flag says it was set.
	 */
	private void resetEntryApiMode(CallContext context, boolean isEntryApiModeSet) {
		if (isEntryApiModeSet)
			context.setEntryApiMode(EntryApiMode.NONE);
	}

	/**
	 * True when the server is configured as localized and the form, if given, has the
	 * localized-schema locale field. Multi-form callers pass null, which skips the field check. A
	 * configuration error yields false.
	 */
	private boolean canPerformLocalizedQuery(Form form) {
		boolean canLocalize = false;
		try {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			if (commonConfig.isLocalized()
					&& (form == null || form.containsField(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id())))
				canLocalize = true;
		} catch (ARException e) {
			canLocalize = false;
		}
		return canLocalize;
	}
	
	/**
	 * ANDs "locale field = localeStr" onto the qualification. When localeStr is null, the value
	 * operand is built from a null string.
	 */
	private Qualification buildQualifierForLocale(Qualification qual, String localeStr) {	
		FieldOperand fieldOp = new FieldOperand(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id());
		ValueOperand valueOp = new ValueOperand(new ValueImpl(localeStr));
		RelationalQualification localeQual = new RelationalQualificationImpl(fieldOp, RelationalQualification.OPERATOR.Equal, valueOp);
		return BinaryLogicalQualificationImpl.merge(qual, localeQual, BinaryLogicalQualification.OPERATOR.And);
	}

	/**
	 * Tries the query with locale strings from most to least specific. Example: for "en_US" it
	 * tries locale "en_US", then "en", then a null locale. If all return nothing, it runs once
	 * more with no locale condition. loadAttachmentContent picks the repository method that also
	 * loads attachment content.
	 */
	private List<Entry> getLocalizedEntries(CallContext context, String formName, Qualification qual,
			List<Integer> fieldIds, List<SortInfo> sortInfo, Map<String, Float> entryScoreMap, int startEntry,
			int maxEntries, Value numMatches, boolean loadAttachmentContent) throws ARException {
		
		String localeStr = retrieveLocaleString(context);
		List<Entry> entries = null;
		// fall back from the full locale to its language part, then to no locale
		do {
			Qualification newQual = buildQualifierForLocale(qual, localeStr);
			entries = loadAttachmentContent ? entryRepository.getEntriesWithAttachments(context, formName, newQual, fieldIds, sortInfo,
					startEntry, maxEntries, numMatches, entryScoreMap) : entryRepository.getEntries(context, formName, newQual, fieldIds,
					sortInfo, startEntry, maxEntries, numMatches, entryScoreMap);
			// Only an empty result moves to the next locale; any non-empty result ends the loop.
			if (entries.size() == 0) {
				if (localeStr == null)
					break;
				else
					localeStr = retrieveNextLocalString(localeStr);
			}

		} while (entries.size() == 0);
		
		if (entries.size() == 0)
			entries = loadAttachmentContent ? entryRepository.getEntriesWithAttachments(context, formName, qual, fieldIds, sortInfo,
					startEntry, maxEntries, numMatches, entryScoreMap) : entryRepository.getEntries(context, formName, qual, fieldIds,
					sortInfo, startEntry, maxEntries, numMatches, entryScoreMap);
		 
		return entries;
	}

	/**
	 * Drops everything from the first underscore on: "en_US_POSIX" gives "en". A string with no
	 * underscore, or one that starts with it, gives null, which ends the fallback.
	 */
	private String retrieveNextLocalString(String localeStr) {
		int bIndex = localeStr.indexOf('_');
		if (bIndex > 0) {
			localeStr = localeStr.substring(0, bIndex);
		}
		else
			localeStr = null;
		return localeStr;
	}

	/**
	 * Builds the locale string from the context locale. Hyphens become underscores, and a leading
	 * underscore is stripped, so a country-only locale printed as "_US" becomes "US". A null
	 * locale gives null.
	 */
	private String retrieveLocaleString(CallContext context) {
		String localeStr = null;
		Locale locale = context.getLocalizationInfo().getLocale();

		if (locale != null) {
			localeStr = locale.toString().trim();
			localeStr = localeStr.replace("-", "_");
			if (localeStr.startsWith("_")) {
				localeStr = localeStr.substring(1);
			}

		}
		return localeStr;
	}
	
	@Override
	public List<Entry> apiGetEntries(WorkflowExecutorContext filterExecContext, 
			String formName, Qualification qual,
			List<Integer> requestedFieldIds, List<SortInfo> sortInfo,
			int startEntry, int maxEntries, boolean useLocale,
			Value numMatches, boolean useGetFilters) throws ARException
	{
		// Adds the unqualified-search check, an optional Dev Studio filter for Rx-restricted
		// metadata forms, optional GET filters and the after-listeners on top of getEntries.
		validateUnqualifiedSearch(qual);
		
		// in dev studio form metadata analysis view for RX restriction forms
		boolean filterRxObjects = false;
		if ((filterExecContext.getCallContext() != null)
				&& (PredefinedClientType.DevStudio.equals(filterExecContext.getCallContext().getClientType()))
				&& MetadataUtil.isMetadataViewRxRestrictionFormForDevStudio(formName))
		{
			filterRxObjects = true;
		}
		
		boolean addedsmObjProp = false;
		
		// Field 20013 is needed to spot Rx definitions, so it is added to the caller's own list
		// when missing and removed from kept entries later. With a null or empty request, all
		// fields are read and nothing is added.
		if (filterRxObjects
				&& requestedFieldIds != null
				&& !requestedFieldIds.isEmpty()
				&& !requestedFieldIds.contains(20013))
		{
			requestedFieldIds.add(20013);
			addedsmObjProp = true;
		}

		CallContext callContext = filterExecContext.getCallContext();

		// getEntries calls no listeners; the after-listeners run at the end of this method
		// instead.
		List<Entry> entries = getEntries(callContext, formName,
				qual,
				requestedFieldIds, sortInfo, startEntry, maxEntries, useLocale,
				numMatches);

		// GET filters run per entry only when asked. Fields they add beyond a non-empty request
		// are removed again.
		if (useGetFilters)
		{
			Form form = formRepository.get(formName);
			FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(callContext, form, Filter.ExecutionEvent.GET);

			boolean emptyFieldIds = requestedFieldIds == null || requestedFieldIds.isEmpty();
			for (Entry entry : entries)
			{
				executor.execute(entry, filterExecContext, Filter.ExecutionEvent.GET);

				if (entry != null && !emptyFieldIds)
				{
					
					for (Integer fieldId : entry.getFieldIds())
					{
						if (requestedFieldIds != null && !requestedFieldIds.contains(fieldId))
						{
							entry.remove(fieldId.intValue());
						}
					}
				}
			}
		}
		
		// filter RX restriction objects
		if (filterRxObjects)
		{
			// Entries whose field 20013 marks an Rx definition leave the list; this runs after the
			// filters, so listeners see only kept entries.
			Iterator<Entry> iterator = entries.iterator();
			while (iterator.hasNext())
			{
				Entry entry = iterator.next();
				Value smobjProp = entry.get(20013);
				if (smobjProp != null && MetadataUtil.isRxDefinition(smobjProp.getStringValue()))
				{
					iterator.remove();
				}
				else if (addedsmObjProp)
				{
					entry.remove(20013);
				}
			}
		}
		
		if (entryServiceListenerRegistrar != null && entries != null)
		{
			entries = entryServiceListenerRegistrar.afterGetEntries(entries, callContext, formName, 
					qual, requestedFieldIds,
					sortInfo, startEntry, maxEntries, useLocale, numMatches);
		}
		
		return entries;
	}

    @Override
    public List<Entry> apiGetEntries(
            CallContext context,
            String formName,
            Qualification qual,
            List<Integer> requestedFieldIds,
            List<SortInfo> sortInfo,
            int startEntry,
            int maxEntries,
            boolean useLocale,
            Value numMatches
    ) throws ARException {
        // No unqualified-search check, filters or Rx filtering here; only getEntries and then the
        // after-listeners.
        List<Entry> entries = getEntries(context, formName, qual, requestedFieldIds, sortInfo, startEntry,
                                        maxEntries, useLocale, numMatches);
        if (entryServiceListenerRegistrar != null && entries != null) {
            entries = entryServiceListenerRegistrar.afterGetEntries(entries, context, formName, qual, requestedFieldIds,
                    sortInfo, startEntry, maxEntries, useLocale, numMatches);
        }
        return entries;
    }

    @Override
    public Entry apiGetEntry(WorkflowExecutorContext filterExecContext, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, boolean useLocale, Value numMatches) throws ARException {
        // Adds the unqualified-search check to the qualified single-entry read.
        validateUnqualifiedSearch(qual);
        Entry ret = getEntry(filterExecContext, formName, qual, fieldIds, sortInfo, useLocale, numMatches);

        return ret;
    }

    /**
     * A null qualification is allowed only when the configuration enables unqualified queries;
     * otherwise error 361 is thrown. A non-null qualification is not inspected.
     */
    private void validateUnqualifiedSearch(Qualification qual) throws ARException {
        if(qual == null) {
            CommonConfiguration configuration = configurator.getConfiguration(CommonConfiguration.class);
            boolean unqualifiedQueries = configuration.isUnqualifiedQueries();
            if(!unqualifiedQueries) {
                throw new ARException(2, 361, "");
            }
        }
    }

    @Override
    public List<Entry> getEntries(CallContext context,
                                  String formName,
                                  Qualification qual,
                                  List<Integer> requestedFieldIds,
                                  List<SortInfo> sortInfo,
                                  int startEntry,
                                  int maxEntries,
                                  Value numMatches) throws ARException {
        // Shorthand for the variant below with useLocale false.
        return getEntries(context, formName, qual, requestedFieldIds, sortInfo, startEntry, maxEntries, false, numMatches);
    }

    @Override
    public List<Entry> getEntries(CallContext context,
                                  String formName,
                                  Qualification qual,
                                  List<Integer> requestedFieldIds,
                                  List<SortInfo> sortInfo,
                                  int startEntry,
                                  int maxEntries,
                                  boolean useLocale,
                                  Value numMatches) throws ARException {

        // The restriction check is made here, before the shared loader; getEntriesWithAttachments
        // calls the loader without it.
        validateForRestriction(context, formName, Filter.ExecutionEvent.GET);

        return getEntriesWithLoadAttachmentOption(context, formName, qual, requestedFieldIds, sortInfo,
                startEntry, maxEntries, useLocale, numMatches, false);
    }

    /**
     * True only for a single relational Equal whose left side is the request id field and right
     * side the character value "0", and only when FTS returned no scores. Any other shape returns
     * false.
     */
    private boolean finalResultSetWillBeEmpty(Map<String, Float> entryScoreMap,
                                              Qualification qual) {

        boolean willBeEmpty = false;

        if (qual instanceof RelationalQualification &&
            ((RelationalQualification) qual).getOperator() == RelationalQualification.OPERATOR.Equal &&
            (entryScoreMap == null || entryScoreMap.size() == 0)) {

            // IF there WAS an FT index, we should have a positive value for
            // the supplied relational qual.  The fact that we don't indicates
            // that there is no index for the qual.  The search will be empty.

            ArithmeticOrRelationalOperand leftOperand = ((RelationalQualification) qual).getLeftOperand();

            if (leftOperand instanceof FieldOperand) {

                ArithmeticOrRelationalOperand rightOperand = ((RelationalQualification) qual).getRightOperand();

                if (rightOperand instanceof ValueOperand) {

                    int leftFieldId = ((FieldOperand) leftOperand).getFieldId();
                    Value rightValue = ((ValueOperand) rightOperand).getValue();

                    if (leftFieldId == CoreField.REQUEST_ID.id() &&
                            rightValue.getDataType() == DataType.CHAR &&
                            rightValue.getStringValue().equals("0")) {

                        // Search is looking for: '1' = "0"
                        // Where the '1' is meant to be the Request ID field,
                        // and the "0" is meant to be a string indicating the
                        // string expression in a full text search.
                        // An entry is not to be returned

                        willBeEmpty = true;
                    }
                }
            }
        }

        return(willBeEmpty);
    }

    private List<Entry> getEntriesWithLoadAttachmentOption(CallContext context,
                                                           String formName,
                                                           Qualification qual,
                                                           List<Integer> requestedFieldIds,
                                                           List<SortInfo> sortInfo,
                                                           int startEntry,
                                                           int maxEntries,
                                                           boolean useLocale,
                                                           Value numMatches,
                                                           boolean loadAttachmentContent) throws ARException {

            // Delegates with no workflow context; validation and FTS then receive null for it.
            return getEntriesWithLoadAttachmentOption(context, null,
                                                      formName, qual, requestedFieldIds, sortInfo,
                                                      startEntry, maxEntries, useLocale, numMatches, loadAttachmentContent);
        }

    private List<Entry> getEntriesWithLoadAttachmentOption(CallContext context,
                                                           WorkflowExecutorContext workflowContext,
                                                           String formName,
                                                           Qualification qual,
                                                           List<Integer> requestedFieldIds,
                                                           List<SortInfo> sortInfo,
                                                           int startEntry,
                                                           int maxEntries,
                                                           boolean useLocale,
                                                           Value numMatches,
                                                           boolean loadAttachmentContent) throws ARException {

        checkFormAccess(context, formName);

        // update component name in qualification for clients with an older API version
        if(context.getClientApiVersion() < 26 && formName.equals(SystemFormType.CONFIGURATION_COMPONENT_JOIN.getDefaultName())){
            // Rewrites the caller's own qualification in place, before it is cloned below.
            updateComponentNameInQual(qual);
        }


        // A negative start returns an empty list. When a numMatches holder is given, it is set to
        // integer 0.
        if (startEntry < 0) {
            if (numMatches != null) {
                numMatches.setValue(0);
                numMatches.setDataType(DataType.INTEGER);
            }
            return new ArrayList<>(0);
        }

        Form form = formRepository.get(formName);

        // Display-only and placeholder forms get the same empty result and zero count.
        if (!validFormTypeForGet(form)) {
            if (numMatches != null) {
                numMatches.setValue(0);
                numMatches.setDataType(DataType.INTEGER);
            }
            return new ArrayList<>();
        }

        if (form instanceof JoinForm) {
            setJoinFormWithBaseFormInfoIfNotSet((JoinForm) form);
        }

        if (sortInfo == null) {
            sortInfo = new ArrayList<>();
        }

        // Authorization, pre-processing, FTS and the repository all work on this clone, not the
        // caller's qualification.
        Qualification qualification = clonedQualification(qual);

        validationHandler.validateGetEntries(context, workflowContext,
                                             formName, qualification,
                                             requestedFieldIds, sortInfo,
                                             startEntry, maxEntries,
                                             numMatches);

        List<Integer> fieldIds = getFieldIdList(form, requestedFieldIds);

        // The empty flag is always true and requested ids null here, whatever the caller asked;
        // authorization works from the resolved field list.
        EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntries(context, fieldIds, true, form,
                qualification, sortInfo, null);

        qualification = accessControlService.preProcessQualifier(entryAccessHelper, qualification);

        Map<String, Float> entryScoreMap = null;
        if (ftsService != null) {
            try {
                // FTS may return a score map keyed by entry id; null means no scores were
                // produced.
                entryScoreMap = ftsService.useFTSearch(context, workflowContext, form, qualification);
            } catch (ARException ex) {
                // FTS error 657 becomes warning 682 in the thread's log context, and the read goes
                // on. Without a log context, or for any other error, the exception propagates.
                StatusInfo info = ex.getLastStatus().first();
                if (info != null && info.getMessageNum() == 657) {
                    LogContext logCtx = ThreadLocalStorage.getLogContext();
                    if (logCtx != null) {
                        StatusInfo replacementInfo = new StatusInfo(1, 682, "");
                        logCtx.getMessages().add(replacementInfo);
                    } else {
                        throw ex;
                    }
                } else {
                    throw ex;
                }
            }
        }

        List<Entry> entries = null;

        // Skips the database when FTS has shown the query cannot match. numMatches is set to 0 and
        // an empty list returned.
        if (finalResultSetWillBeEmpty(entryScoreMap, qualification)) {

            if (numMatches != null) {
                numMatches.setValue(0);
                numMatches.setDataType(DataType.INTEGER);
            }

            return(new ArrayList<Entry>(0));
        }

        // Recorded before reading, because the request id comes back anyway and is removed
        // afterwards unless it was asked for.
        boolean returnRequestId = fieldIds.contains(CoreField.REQUEST_ID.id());

        try {
            //Skip architecture specific strategy for Upgrade utilities
            String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
            // The system property com.zaldetra.arsys.boot.flavor, trimmed and ignoring case, equal
            // to upgradeutils bypasses the locale and multi-form branches. The plain read in that
            // mode passes no score map.
            if (bootFlavor != null && bootFlavor.trim().equalsIgnoreCase("upgradeutils")) {
                entries = loadAttachmentContent ? entryRepository.getEntriesWithAttachments(context, formName, qualification,
                        fieldIds, sortInfo, startEntry, maxEntries, numMatches, entryScoreMap) : entryRepository.getEntries(context, formName, qualification,
                        fieldIds, sortInfo, startEntry, maxEntries, numMatches);
            }else {
                // Order of choice: a localized read, then the multi-form search for the MFS form,
                // then a read that loads attachment content, then a plain read.
                if (useLocale && canPerformLocalizedQuery(form)) {
                    entries = getLocalizedEntries(context, formName, qualification,
                                                  fieldIds, sortInfo, entryScoreMap,
                                                  startEntry, maxEntries, numMatches, loadAttachmentContent);

                }   else if (formName.equals(MFSServiceImpl.getMFSformName())) {
                    // The multi-form search receives the caller's requested ids, not the resolved
                    // list.
                    entries = mfsService.searchMultiForm(context, formName,
                                                         qualification, requestedFieldIds,
                            sortInfo, startEntry, maxEntries, numMatches);
                } else if (loadAttachmentContent) {
                    entries = entryRepository.getEntriesWithAttachments(context, formName, qualification,
                            fieldIds, sortInfo, startEntry, maxEntries, numMatches, entryScoreMap);
                } else {
                    entries = entryRepository.getEntries(context, formName, qualification,
                            fieldIds, sortInfo, startEntry, maxEntries, numMatches, entryScoreMap);
                }
            }

            if (entries != null && entries.size() > 0) {
                // Access post-processing runs before the weight field is added and before the
                // request id is removed.
                accessControlService.postProcessReadResults(entryAccessHelper, entries);
                addWeightField(formName, fieldIds, entryScoreMap, entries);

                if (!returnRequestId) {
                    for (Entry entry : entries) {
                        entry.remove(CoreField.REQUEST_ID.id());
                    }
                }
            } else if (entries == null) {
                // A null result becomes an empty list so callers can iterate without a check.
                entries = new ArrayList<>();
            }
        } finally {
            // When a score map was used, the repository's temp tables for this qualification are
            // cleaned even if the read threw. Vendor forms are skipped.
            if (entryScoreMap != null && entryScoreMap.size() > 0) {
                if (!(form instanceof VendorForm)) {
                    entryRepository.cleanTempTables(qualification, form);
                }
            }
        }


        //Mask password values returned to client type 9
        if (context.getClientType().value() == 9 && entries != null) {
            for (Entry entry: entries) {
                if (entry != null) {
                    // On the configuration component setting form, field 3205 is masked when field
                    // 3204 exactly names a setting from passwordFieldList or contains the
                    // bind-password key.
                    if ("AR System Configuration Component Setting".equalsIgnoreCase(formName)) {
                        //Entry has password list values
                        if (isPasswordField(entry, 3204, passwordFieldList) ||
                            containsEntryFieldStringValue(entry, 3204, AREALDAPConfigKey.BIND_PASSWORD.getKey())) {
                            changePasswordValue(entry, 3205);
                        }
                    } else if (formName.equalsIgnoreCase(SystemFormType.EMAIL_CONFIGURATION.getDefaultName())) {
                        if (entry.getFieldIds().contains(ReservedFieldId.EMAIL_CONFIG_OAUTH2_CLIENT_SECRET.id())) {
                            changePasswordValue(entry, ReservedFieldId.EMAIL_CONFIG_OAUTH2_CLIENT_SECRET.id());
                        }
                    }
                }
            }
            return entries;
        }
        return entries;
    }

    // Helper methods
    private boolean isPasswordField (Entry entry, int fieldId, List<String> passwordFieldList) {
        boolean isEqual = false;
        if (entry.get(fieldId) != null && entry.get(fieldId).getValue() != null &&
                passwordFieldList.contains(entry.get(fieldId).getValue().toString())) {
            isEqual = true;
        }
        return isEqual;
    }

    /**
     * Substring test, unlike isPasswordField's exact match: a setting name that merely includes
     * the given key counts.
     */
    private boolean containsEntryFieldStringValue(Entry entry, int fieldId, String value) {
        boolean contains = false;
        if (entry.get(fieldId) != null && entry.get(fieldId).getValue() != null &&
                entry.get(fieldId).getValue().toString().contains(value)) {
            contains = true;
        }
        return contains;
    }

    /**
     * Replaces a non-empty value with the mask. A missing, null or empty value is left unchanged.
     */
    private void changePasswordValue (Entry entry, int fieldId) {
        if (entry.get(fieldId) != null && entry.get(fieldId).getValue() != null && !entry.get(fieldId).getValue().toString().isEmpty()){
            entry.put(fieldId, new ValueImpl("********"));
        }
    }

    /**
     * The component type is looked up anywhere in a top-level AND tree, and then every name leaf
     * in that tree is rewritten. For example, 'type' = "com.zaldetra.arsys.server.shared" AND 'name' =
     * "shared" becomes 'type' = ... AND 'name' = "*". A qualification whose top node is not an AND
     * is never changed.
     */
    private void updateComponentNameInQual(Qualification qual) {
        if(qual == null){
            return;
        }
        // For the shared component type the name "shared", and for the smartit
        // component type the name "Default", is replaced by "*"
        if(isLogicalAndQual(qual)){
            int sharedComponentType = getSharedComponentType(qual);
            if(sharedComponentType != 0){
                replaceComponentNameInQual(qual, sharedComponentType);
            }
        }
    }

    /**
     * Accepts the name field on either side of the operator. A pair that is not one field and one
     * value, or a field other than the component name, is left alone.
     */
    private void replaceComponentNameInQual(RelationalQualification componentNameQual, int sharedComponentType) {
        if(componentNameQual == null || componentNameQual.getLeftOperand() == null || componentNameQual.getRightOperand() == null){
            return;
        }
        ArithmeticOrRelationalOperand leftOperand = componentNameQual.getLeftOperand();
        ArithmeticOrRelationalOperand rightOperand = componentNameQual.getRightOperand();
        FieldOperand fieldOp = null;
        ValueOperand valueOp = null;

        if (leftOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field && rightOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Value) {
             fieldOp = (FieldOperand) leftOperand;
             valueOp = (ValueOperand) rightOperand;
        } else if (rightOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field && leftOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Value) {
             fieldOp = (FieldOperand) rightOperand;
             valueOp = (ValueOperand) leftOperand;
        }

        if(fieldOp == null || valueOp == null || fieldOp.getFieldId() != ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id()
                || valueOp.getValue() == null){
            return;
        }
        updateComponentNameInValueOperand(fieldOp, valueOp, sharedComponentType);
    }

    /**
     * Walks nested AND nodes; an OR or NOT branch is not entered, so names under it keep their
     * value.
     */
    private void replaceComponentNameInQual(Qualification qual, int sharedComponentType) {
        if(isLogicalAndQual(qual)){
            final BinaryLogicalQualification binaryLogicalQual = (BinaryLogicalQualification) qual;
            Qualification leftOperand = binaryLogicalQual.getLeftOperand();
            Qualification rightOperand = binaryLogicalQual.getRightOperand();
            replaceComponentNameInQual(leftOperand, sharedComponentType);
            replaceComponentNameInQual(rightOperand, sharedComponentType);
        }else if(qual instanceof RelationalQualification){
            replaceComponentNameInQual((RelationalQualification) qual, sharedComponentType);
        }
    }

    private boolean isLogicalAndQual(Qualification qual){
        if(qual instanceof BinaryLogicalQualification){
            final BinaryLogicalQualification logicalQual = (BinaryLogicalQualification) qual;
            if(logicalQual.getOperator() == BinaryLogicalQualification.OPERATOR.And){
                return  true;
            }
        }
        return false;
    }

    /**
     * Recognizes only "type field = value" with the field on the left. Returns 1 for the shared
     * type and 2 for smartit, comparing names ignoring case, and 0 otherwise.
     */
    private int getSharedComponentType(RelationalQualification componentQual){
        if(componentQual.getLeftOperand().getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field && componentQual.getRightOperand().getOperandType() == ArithmeticOrRelationalOperand.OperandType.Value){
            FieldOperand fieldOp = (FieldOperand) componentQual.getLeftOperand();
            ValueOperand valueOp = (ValueOperand) componentQual.getRightOperand();
            if(fieldOp.getFieldId() == ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id() && valueOp.getValue() != null){
                final String componentType = valueOp.getValue().getStringValue();
                if("com.zaldetra.arsys.server.shared".equalsIgnoreCase(componentType)){
                    return 1;
                } else if("com.zaldetra.arsys.smartit".equalsIgnoreCase(componentType)){
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * Searches an AND tree depth first, left side before right, and returns the first non-zero
     * code; any other node type gives 0.
     */
    private int getSharedComponentType(Qualification componentQual){
        int sharedComponentType = 0;
        if(componentQual == null){
            return sharedComponentType;
        }
        if(isLogicalAndQual(componentQual)){
            final BinaryLogicalQualification binaryLogicalQual = (BinaryLogicalQualification) componentQual;
            sharedComponentType = getSharedComponentType(binaryLogicalQual.getLeftOperand());
            if(sharedComponentType == 0){
                sharedComponentType = getSharedComponentType(binaryLogicalQual.getRightOperand());
            }
        }else if(componentQual instanceof RelationalQualification){
            sharedComponentType = getSharedComponentType((RelationalQualification) componentQual);
        }
        return sharedComponentType;
    }

    /**
     * Name values compare case-sensitively: "shared" for code 1 and "Default" for code 2. A
     * NULL-typed value is not touched. The value operand is changed in place, which is how the
     * caller's qualification is rewritten.
     */
    private void updateComponentNameInValueOperand(FieldOperand fieldOp, ValueOperand valueOp, int sharedComponentType) {
            if(fieldOp.getFieldId() == ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id() && valueOp.getValue() != null && (valueOp.getValue().getDataType() != DataType.NULL)){
                final String componentName = valueOp.getValue().getStringValue();
                switch(sharedComponentType){
                    case 1:
                        if("shared".equals(componentName)){
                            valueOp.setValue(new ValueImpl("*"));
                        }
                        break;
                    case 2:
                        if("Default".equals(componentName)){
                            valueOp.setValue(new ValueImpl("*"));
                        }
                        break;
                    default:
                        break;
                }
            }
    }

    /**
     * Throws 353 with the form name when the caller lacks access to the form object.
     */
    private void checkFormAccess(CallContext context, String formName) throws ARException {
        if (!accessControlService.hasAccess(context, formName, ServerObjectType.ARSYS_FORM)) {
            throw new ARException(2, 353, formName);
        }
    }

    @Override
    public void setJoinFormWithBaseFormInfoIfNotSet(JoinForm join) throws ARException {
        // Readers call this before querying a join so the join's base form information is present.
        entryRepository.setJoinFormWithBaseFormInfoIfNotSet(join);
    }

    @Override
    public List<Entry> getEntriesWithAttachments(CallContext context,
                                                 WorkflowExecutorContext workflowContext,
                                                 String formName, Qualification qual,
                                                 List<Integer> requestedFieldIds,
                                                 List<SortInfo> sortInfo,
                                                 int startEntry,
                                                 int maxEntries,
                                                 boolean useLocale,
                                                 Value numMatches) throws ARException {

        // Delegates with callListeners false, so no after-listener runs.
        return getEntriesWithAttachments(context, workflowContext, formName, qual, requestedFieldIds, sortInfo,
                startEntry, maxEntries, useLocale, numMatches, false);
    }

    @Override
    public List<Entry> getEntriesWithAttachments(CallContext context,
                                                 WorkflowExecutorContext workflowContext,
                                                 String formName, Qualification qual,
                                                 List<Integer> requestedFieldIds,
                                                 List<SortInfo> sortInfo,
                                                 int startEntry,
                                                 int maxEntries,
                                                 boolean useLocale,
                                                 Value numMatches,
                                                 boolean callListeners) throws ARException {

        // Goes straight to the shared loader with attachment loading on; unlike getEntries, no
        // action restriction check is made first.
        List<Entry> entries = getEntriesWithLoadAttachmentOption(context, workflowContext, formName, qual,
                requestedFieldIds, sortInfo, startEntry, maxEntries, useLocale, numMatches, true);
        if(callListeners) {
            entries = callAfterGetEntriesListeners(context, formName, qual, requestedFieldIds, sortInfo, startEntry,
                    maxEntries, useLocale, numMatches, entries);
        }

        return entries;
    }

    /**
     * Returns the listener's list, which may be a different object. With no registrar or a null
     * list, the input is returned as is.
     */
    private List<Entry> callAfterGetEntriesListeners(CallContext context,
                                                     String formName,
                                                     Qualification qual,
                                                     List<Integer> requestedFieldIds,
                                                     List<SortInfo> sortInfo,
                                                     int startEntry,
                                                     int maxEntries,
                                                     boolean useLocale, Value numMatches, List<Entry> entries) throws ARException {
        if (entryServiceListenerRegistrar != null && entries != null) {
            entries = entryServiceListenerRegistrar.afterGetEntries(entries, context, formName, qual, requestedFieldIds, sortInfo, startEntry, maxEntries, useLocale, numMatches);
        }
        return entries;
    }

    private void addWeightField(String formName,
                                List<Integer> fieldIds,
                                Map<String, Float> entryScoreMap,
                                List<Entry> entries) {

        // Weight is set only when the weight field is in the resolved ids. FTS scores are cut to
        // whole numbers, so 87.6 gives 87. Entries with no score in the map get no weight value.
        // Without any score map, every entry gets 100.
        if (fieldIds.contains(ReservedFieldId.WEIGHT.id())) {
            if (entryScoreMap != null && !entryScoreMap.isEmpty()) {
                FieldLocator fieldLocator =
                        new FieldLocatorImpl(formName, ReservedFieldId.WEIGHT.id());

                for (Entry entry : entries) {
                    Float scoreAsFloat = entryScoreMap.get(entry.getEntryId());
                    if (scoreAsFloat != null) {
                        int score = scoreAsFloat.intValue();
                        // Truncate from x.xx to x
                        Value scoreValue = new ValueImpl(score);
                        entry.put(fieldLocator, scoreValue);
                    }
                }
            } else {
                // If we are not using FTS, we can just assume that the weight
                // field is 100% for all entries.
                FieldLocator fieldLocator =
                        new FieldLocatorImpl(formName, ReservedFieldId.WEIGHT.id());

                for (Entry entry : entries) {
                    Value scoreValue = new ValueImpl(100);
                    entry.put(fieldLocator, scoreValue);
                }
            }
        }
    }

    /**
     * Returns null for null. When the qualification refuses cloning, the original object is
     * returned, so callers may then modify the caller's instance.
     */
    private Qualification clonedQualification(Qualification qual) {
        if(qual == null) {
            return qual;
        }

        try {
            return (Qualification) qual.clone();
        } catch(CloneNotSupportedException e) {
            return qual;
        }
    }
    
    /**
     * Reads entries by id list. It makes no action restriction check, and ids with no readable
     * entry simply produce no element in the result.
     */
    private List<Entry> getEntriesFromRepository(CallContext callContext, Form form, List<String> entryIds, List<Integer> fieldIds) throws ARException {
        String formName = form.getName();
        
        // 1. listeners
        if (entryServiceListenerRegistrar != null)
            entryServiceListenerRegistrar.beforeGetEntries(callContext, formName, entryIds, fieldIds);
        
        // 2. basic checks
        
        checkFormAccess(callContext, formName);
        
        if (!validFormTypeForGet(form))
            return new ArrayList<Entry>();
        
        validationHandler.validateGetEntries(callContext, formName, entryIds, fieldIds);
        
        // 3. field ids
        
        boolean emptyFieldIds = (fieldIds == null || fieldIds.isEmpty());
        if (emptyFieldIds) {
            fieldIds = buildDataFieldList(callContext, formName);
        }
        else {
            // work on a copy of the caller's list
            fieldIds = new ArrayList<Integer>(fieldIds);
        }
        
        // 4. access control
        
        EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntries(callContext, form, entryIds, fieldIds, emptyFieldIds);
        Qualification qual = accessControlService.preProcessQualifier(entryAccessHelper, (Qualification) null);
        // The repository receives both the id list and the access qualification, so entries the
        // caller may not see are not returned.
        List<Entry> entries = entryRepository.getEntries(callContext, formName, entryIds, fieldIds, qual);
        accessControlService.postProcessReadResults(entryAccessHelper, entries);
        
        return entries;        
    }

	/**
	 * Builds a map where each key is an entry-id from entryIds, while value is either
	 * the matching Entry from entries, or an empty entry (all field ids with null
	 * values) if an entry-id is missing in entries.
	 */
    private Map<String, Entry> buildEntryMap(
		List<String> entryIds, List<Integer> fieldIds, boolean returnRequestId, List<Entry> entries)
    {
        // Exactly one empty entry object is built, and the same instance is stored for every
        // missing id.
        Entry emptyEntry = new EntryImpl();
		if (!entries.isEmpty()) {
			// take the field ids from the first returned entry rather than from
			// the list of fieldIds given to getEntries
			fieldIds = new ArrayList<Integer>(entries.get(0).getFieldIds());
		}
        if (fieldIds != null) {
            for (Integer fid : fieldIds) {
                emptyEntry.put(fid.intValue(), null);
            }
        }
        // Keys follow the order of entryIds. A returned entry replaces its placeholder in that
        // position; an entry whose id is not among them is appended at the end.
        Map<String, Entry> entryMap = new LinkedHashMap<String, Entry>(entryIds.size());
        for (int j = 0, size = entryIds.size(); j < size; j++)
            entryMap.put(entryIds.get(j), emptyEntry);
        
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            // remove request ID if not wanted
            if (!returnRequestId) {
                entry.remove(CoreField.REQUEST_ID.id());
            }
			entryMap.put(entry.getEntryId(), entry);
		}
		return entryMap;
	}
    
	/**
	 * @param fieldIds
	 *            the list of fields, for which values must be returned. May be
	 *            null or empty, in which case all data fields of the form are used.
	 * @return a map of entries, indexed by entryId
	 * @throws ARException
	 */
	@Override
	public Map<String, Entry> getEntries(CallContext callContext, String formName, List<String> entryIds,
										 List<Integer> fieldIds, boolean retrieveAttachmentData) throws ARException
	{
        // The request id is kept only when listed explicitly. A null or empty list reads the
        // form's data fields and then drops the request id.
        boolean returnRequestId = false;
        if (fieldIds != null) {
            returnRequestId = fieldIds.contains(CoreField.REQUEST_ID.id());
        }        
		Form form = formRepository.get(formName);
        // A null list becomes an empty one, which getEntriesFromRepository treats as all data
        // fields.
        if (fieldIds == null) {
            fieldIds = new ArrayList<Integer>();
		}
        List<Entry> entries = getEntriesFromRepository(callContext, form, entryIds, fieldIds);
        // Attachment fields are filled with their full content only on request; by default they
        // keep what the read returned.
        if (retrieveAttachmentData) {
        	buildEntryWithAttachements(callContext, formName, fieldIds, entries);
		}
        return buildEntryMap(entryIds, fieldIds, returnRequestId, entries);
	}

	/**
	 * Replaces each attachment value with the full attachment fetched through getAttachment, which
	 * repeats the access checks per field. Only fields that are both requested and of attachment
	 * type are handled, so an empty request does nothing here even though all data fields were
	 * read.
	 */
	private void buildEntryWithAttachements(CallContext callContext, String formName, List<Integer> fieldIds,
            List<Entry> entries) throws ARException {
        if (fieldIds == null || fieldIds.isEmpty())
            return;
        // prescreen field list to find attachments
        List<Integer> attachFieldIds = new ArrayList<Integer>();
        Form form = formRepository.get(formName);
        for (Field field : form.getUnmodifiableFields().values()) {
            int fieldId = field.getId();
            if (fieldIds.contains(fieldId) && field.getDataType() == DataType.ATTACHMENT)
                attachFieldIds.add(fieldId);
        }
        if (attachFieldIds.isEmpty())
            return;
        // now check each entry for attachment values; get them, and set them
        for (Entry entry : entries) {
            for (int attachField : attachFieldIds) {
                Value value = entry.get(attachField);
                if (value != null && value.getDataType() == DataType.ATTACHMENT) {
                    AttachmentValue attachement = getAttachment(callContext,
							new EntryLocatorImpl(formName, entry.getEntryId()), attachField);
                    // The value object is updated in place, so the entry keeps the same value
                    // reference.
                    value.setValue(attachement);
                }
            }
        }
    }
    
    @Override
    public Map<String, Entry> getEntries(WorkflowExecutorContext filterExecContext, String formName, List<String> entryIds,
            List<Integer> fieldIds) throws ARException {
        // Here an empty list keeps the request id while null drops it: [] gives true and null
        // gives false. GET filters run per entry, and fields they add are not pruned.
        CallContext callContext = filterExecContext.getCallContext();
        boolean returnRequestId = false;
        if (fieldIds != null) {
            returnRequestId = fieldIds.isEmpty() || fieldIds.contains(CoreField.REQUEST_ID.id());
        }
        Form form = formRepository.get(formName);
        if (form instanceof JoinForm) {
            setJoinFormWithBaseFormInfoIfNotSet((JoinForm) form);
        }
        List<Entry> entries = getEntriesFromRepository(callContext, form, entryIds, fieldIds);
        FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(callContext, form, Filter.ExecutionEvent.GET);
        for (Entry entry : entries) {
            executor.execute(entry, filterExecContext, Filter.ExecutionEvent.GET);
        }
        return buildEntryMap(entryIds, fieldIds, returnRequestId, entries);
    }	
	
	/**
	 * Walks a join tree. Locale conditions of direct form children go into the join's ON
	 * qualifier. For a LEFT join the left child's condition is also ANDed into the outer
	 * qualifier, and for a RIGHT join the right child's. Example: a LEFT join of localized forms A
	 * and B gets "ON ... AND A.locale = x AND B.locale = x", and the outer qualifier gains
	 * "A.locale = x". Nested joins may extend the outer qualifier, and recursive children are
	 * changed in place.
	 */
	private Qualification buildQualifierForLocale(JoinQuerySource joinSource, Qualification qualifier, String localeString)
    {
        // recursively check left and right
        Qualification leftLocaleQual = null;
        Qualification rightLocaleQual = null;
        QuerySource leftS = joinSource.getLeftSource();
        if (leftS instanceof JoinQuerySource)
            qualifier = buildQualifierForLocale((JoinQuerySource) leftS, qualifier, localeString);
        else if (leftS instanceof FormQuerySource)
            leftLocaleQual = buildQualifierForLocale((FormQuerySource) leftS, null, localeString);
        else if (leftS instanceof RecursiveQuerySource)
            buildQualifierForLocale((RecursiveQuerySource) leftS, localeString);
        QuerySource rightS = joinSource.getRightSource();
        if (rightS instanceof JoinQuerySource)
            qualifier = buildQualifierForLocale((JoinQuerySource) rightS, qualifier, localeString);
        else if (rightS instanceof FormQuerySource)
            rightLocaleQual = buildQualifierForLocale((FormQuerySource) rightS, null, localeString);
        else if (rightS instanceof RecursiveQuerySource)
            buildQualifierForLocale((RecursiveQuerySource) rightS, localeString);
        // now we should have locale quals from left- or right sub-sources; if
        // any was set, update and copy into join-qual and/or qualifier
        if (leftLocaleQual != null || rightLocaleQual != null) {
            Qualification joinCriteria = joinSource.getJoinQualifier();
            joinCriteria = BinaryLogicalQualificationImpl.merge(joinCriteria, leftLocaleQual,
                    BinaryLogicalQualification.OPERATOR.And);
            joinCriteria = BinaryLogicalQualificationImpl.merge(joinCriteria, rightLocaleQual,
                    BinaryLogicalQualification.OPERATOR.And);
            joinSource.setJoinQualifier(joinCriteria);
            switch (joinSource.getJoinType()) {
                case LEFT:
                    qualifier = BinaryLogicalQualificationImpl.merge(qualifier, leftLocaleQual,
                            BinaryLogicalQualification.OPERATOR.And);
                    break;
                case RIGHT:
                    qualifier = BinaryLogicalQualificationImpl.merge(qualifier, rightLocaleQual,
                            BinaryLogicalQualification.OPERATOR.And);
                    break;
                default:
                    break;
            }
        }
        return qualifier;
    }
	
	/**
	 * Sets the locale-condition in *both* the qualifier and the recursion-qualifier,
	 * if any of the sources refers to a form that has a Localized Schema field.
	 */
	private void buildQualifierForLocale(RecursiveQuerySource recursiveSource, String localeString)
    {
        // Builds the locale condition from the recursive source's own sources, starting from no
        // qualifier, so only localized forms add terms.
        Qualification localeQual = buildQualifierForLocale(recursiveSource.getSources(), null, localeString);
        if (localeQual != null) {
            Qualification startQual = recursiveSource.getQualifier();
            Qualification recursionQual = recursiveSource.getRecursionQualifier();
            startQual = BinaryLogicalQualificationImpl.merge(startQual, localeQual,
                    BinaryLogicalQualification.OPERATOR.And);
            recursionQual = BinaryLogicalQualificationImpl.merge(recursionQual, localeQual,
                    BinaryLogicalQualification.OPERATOR.And);
            recursiveSource.setQualifier(startQual);
            recursiveSource.setRecursionQualifier(recursionQual);
        }
    }

	private Qualification buildQualifierForLocale(FormQuerySource formQuerySource, Qualification qual, String localeString)
    {
        // The field is addressed through the source alias, so a form used twice under two aliases
        // gets one condition per alias.
        QuerySourceLocator sourceLocator = new QuerySourceFormLocator(formQuerySource.getAlias());
        QueryFieldLocator localizedFormFdLocator = new QueryFieldLocatorImpl(
            ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id(), sourceLocator);
        if (formQuerySource.containsField(localizedFormFdLocator)) {
            FieldOperand fieldOp = new FieldOperand(localizedFormFdLocator);
            ValueOperand valueOp = new ValueOperand(new ValueImpl(localeString));
            RelationalQualification localeQual = new RelationalQualificationImpl(fieldOp,
                    RelationalQualification.OPERATOR.Equal, valueOp);
            qual = BinaryLogicalQualificationImpl.merge(qual, localeQual, BinaryLogicalQualification.OPERATOR.And);
        }
        return qual;
    }

	/**
	 * Adds the locale-condition for every source of the list that refers to a
	 * localized form, and returns the resulting qualifier.
	 */
	protected Qualification buildQualifierForLocale(
		List<QuerySource> sources, Qualification qualifier, String localeString)
    {
        // Conditions from form and join sources accumulate in the returned qualifier; recursive
        // sources and query sets are changed in place.
        for (QuerySource s : sources) {
            if (s instanceof FormQuerySource)
                qualifier = buildQualifierForLocale((FormQuerySource) s, qualifier, localeString);
            else if (s instanceof JoinQuerySource)
                qualifier = buildQualifierForLocale((JoinQuerySource) s, qualifier, localeString);
            else if (s instanceof RecursiveQuerySource)
                buildQualifierForLocale((RecursiveQuerySource) s, localeString);
			else if (s instanceof QuerySet)
				buildQualifierForLocale((QuerySet) s, localeString);
        }
        return qualifier;
    }
	
	private void buildQualifierForLocale(QuerySet querySet, String localeString)
	{
		// Recurses through both sides. For a TopQuery side, the list variant is applied to that
		// query's sources, starting from its qualifier.
		QueryBase leftQuery = querySet.getLeftQuery();
		QueryBase rightQuery = querySet.getRightQuery();
		if (leftQuery != null)
			if (leftQuery instanceof QuerySet)
				buildQualifierForLocale((QuerySet) leftQuery, localeString);
			else if (leftQuery instanceof TopQuery) {
				TopQuery query = (TopQuery) leftQuery;
				buildQualifierForLocale(query.getSources(), query.getQualifier(), localeString);
			}
		if (rightQuery != null)
			if (rightQuery instanceof QuerySet)
				buildQualifierForLocale((QuerySet) rightQuery, localeString);
			else if (rightQuery instanceof TopQuery) {
				TopQuery query = (TopQuery) rightQuery;
				buildQualifierForLocale(query.getSources(), query.getQualifier(), localeString);
			}
	}
    
    /**
     * Gives each locale attempt its own cloned sources to modify. A source that refuses cloning
     * raises error 8790 with the exception text.
     */
    private List<QuerySource> cloneSources(List<QuerySource> sources)
        throws ARException
    {
        List<QuerySource> newSources = new ArrayList<QuerySource>(sources.size());
        for (QuerySource s : sources) {
            try {
                newSources.add((QuerySource) s.clone());
            }
            catch (CloneNotSupportedException ex) {
                throw new ARException(2, 8790, ex.toString());
            }
        }
        return newSources;
    }
	
	@Override
	public QueryResultSet getEntriesFromMultipleForms(
		CallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, Value numMatches)
	throws ARException
	{
		// Validation returns the data stores used by the repository and, at the end, for
		// temp-table cleanup.
		List<FieldAwareDataStore> dataStores = validationHandler.validateGetEntriesFromMultipleForms(context, query, startEntry, maxEntries, null);
		//need to know if this query has any recursive subqueries
		context.setEntryApiCallWithRecursiveSource(isEntryCallWithRecursiveQuerySource(query));
        EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntriesFromMultipleForms(context, query);
		// A negative start returns null, not an empty result, and only after authorization has
		// already run.
		if (startEntry < 0) {
			return null;
		}
        // Error 9989 names the user when no query fields are left.
        if (query.getFields() == null || query.getFields().size() == 0)
            throw new ARException(2, 9989, context.getUser());
        // The query is pre-processed in place, so later attempts and the plain query below all
        // carry the access conditions.
        accessControlService.preProcessQualifier(entryAccessHelper, query);
		if (ftsService != null) {
			// Recursive sources get FTS handling for their recursion qualifiers first. The
			// top-level qualifier is then handled with no form.
			updateQualifierInQuerySourcesUsingFTS(context, query.getSources());
			ftsService.useFTSearch(context, null, query.getQualifier());
		}
        QueryResultSet results = null;
        // Localized attempts run on clones with locale strings from full, to language only, to
        // null. An empty final result falls through to the plain query below.
        if (useLocale && canPerformLocalizedQuery(null)) {
            // start with the full locale, then fall back to the next locale string
            String localeStr = retrieveLocaleString(context);
            do {
                List<QuerySource> newSources = cloneSources(query.getSources());
                Qualification newQual = buildQualifierForLocale(newSources, query.getQualifier(), localeStr);
				TopQuery newQuery = new TopQuery(newSources, query.getFields(), newQual, query.getHaving(),
												 query.getGroupBy(), query.getSortBy());
                results = entryRepository.getEntriesFromMultipleForms(context, newQuery, startEntry, maxEntries, numMatches, dataStores);
				if (results.size() == 0) {
					if (localeStr == null)
						break;
                    localeStr = retrieveNextLocalString(localeStr);
				}
            } while (results.size() == 0);
        }
        if (results == null || results.size() == 0) {
            // Dev Studio reads of Rx-restricted metadata forms add field 20013 when needed and
            // then drop rows holding Rx definitions.
            boolean filterRxObjects = PredefinedClientType.DevStudio.equals(context.getClientType()) &&
                isMetadataViewFormSource(query.getSources());
            boolean addedSmObjProp = false;
            if (filterRxObjects) {                
                addedSmObjProp = addQueryFieldForSmObjProp(query);
            }
            results = entryRepository.getEntriesFromMultipleForms(context, query, startEntry, maxEntries, numMatches, dataStores);
            if (filterRxObjects && results != null) {
                filterMetadataViewResultsForDevStudio(results.getResults(), addedSmObjProp);
            }
        }
        accessControlService.postProcessResultsFromMultipleForm(entryAccessHelper, results);
		Collection<Form> forms = null;
		// Temp tables are cleaned using the first form of the first data store, together with the
		// top-level qualifier.
		if (dataStores != null && dataStores.iterator().hasNext()) {
			FieldAwareDataStore src = dataStores.iterator().next();
			if (src != null && src.getForms() != null) {
				forms = src.getForms().values();
				if (forms != null) {
					if (forms.iterator().hasNext() && query != null) {
						Form form = forms.iterator().next();
						entryRepository.cleanTempTables(query.getQualifier(), form);
					}
				}
			}
		}

        // drop request ids of sources whose request id was not asked for
        for (Map<QueryFieldLocator, Value> row : results.getResults()) {
            Iterator<QueryFieldLocator> itr = row.keySet().iterator();
            while(itr.hasNext()) {
                boolean valueset = false;
                QueryFieldLocator locator = itr.next();
                if (locator.getFieldId() == CoreField.REQUEST_ID.id())
                {
                    // A request-id column is kept only when the query fields ask for the request
                    // id of a source with the same name.
                    for(QueryFieldLocator fieldLocator: query.getFields()) {
                        if ((fieldLocator.getQuerySourceLocator().getName().equals(locator.getQuerySourceLocator().getName()))
                                && fieldLocator.getFieldId() == CoreField.REQUEST_ID.id()) {
                            valueset = true;
                            break;
                        }
                    }
                    if (!valueset) {
                        itr.remove();
                    }
                }
            }
        }
		return results;
	}

	/**
	 * This method identifies if there are any recursive subqueries in the given entry API query.
	 * @return if there are any recursive subqueries in the given entry API query
	 */
	private boolean isEntryCallWithRecursiveQuerySource(TopQuery query) {
		boolean isEntryCallWithRecursiveQuerySource = false;
		List<QuerySource> sources = query.getSources();
		if (sources != null) {
			Iterator<QuerySource> iterator = sources.iterator();
			while(iterator.hasNext()) {
				QuerySource source = iterator.next();
				if (containsRecursiveQuerySource(source)) {
					 isEntryCallWithRecursiveQuerySource = true;
					 break;
				}
			}
		}
		return isEntryCallWithRecursiveQuerySource;
	}
	/**
	 * This method identifies if there are any recursive subqueries in the given query source
	 * @return if there are any recursive subqueries in the given query source
	 */
	private boolean containsRecursiveQuerySource(QuerySource source) {
		boolean flag = false;
		if (source instanceof RecursiveQuerySource) {
			flag = true;
		} else if (source instanceof JoinQuerySource) {
			// A join contains recursion when either side does; a TopQuery source is searched
			// through its own sources.
			JoinQuerySource joinQuerySource = (JoinQuerySource)source;
			flag = containsRecursiveQuerySource(joinQuerySource.getLeftSource());
			flag = flag || containsRecursiveQuerySource(joinQuerySource.getRightSource());
		} else if (source instanceof TopQuery) {
			TopQuery topQuery = (TopQuery)source;
			List<QuerySource> querySources = topQuery.getSources();
			Iterator<QuerySource> iterator = querySources.iterator();
			while (iterator.hasNext()) {
				QuerySource individualSource = iterator.next();
				if (containsRecursiveQuerySource(individualSource)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

    
    @Override
    public AttachmentValue getAttachment(CallContext context, EntryLocator locator, int fieldId) throws ARException
    {
        // permissions are checked here too, in case the client bypasses the getEntry(s)
        String formName = locator.getFormLocator().getFormName();
        
        // Permissions are checked here too, because a client can ask for an attachment directly
        // without first reading the entry.
        checkFormAccess(context, formName);
        // A field the caller may not read gives warning 60 and a null result, not an error.
        if (!accessControlService.hasAccess(context, formRepository.get(formName), fieldId)) {
            context.addMessage(1, 60,
                formName + " : <" + fieldId + ">");
            return null;
        }
        
        FormInfo formInfo = formRepository.get(formName); 
        // Display-only and placeholder forms give null without touching the repository.
        if (formInfo.getFormType() == Form.FormType.DISPLAY_ONLY || formInfo.getFormType() == Form.FormType.PLACEHOLDER) {
        	return null;
        }
        
        // Validation may return a replacement entry locator and field locator, at indexes 0 and 1,
        // to read from instead; an empty list keeps the given locator and field.
        List<Locator> locators = validationHandler.validateGetAttachment(context, locator, fieldId);
        if (locators.size() > 0) {
            return entryRepository.getAttachment(context, (EntryLocator) locators.get(0), ((FieldLocator) locators.get(1)).getFieldId());
        }
        return entryRepository.getAttachment(context, locator, fieldId);
    }

    @Override
    public Map<String, Boolean> getEntryExistsList(CallContext context, String formName, List<String> entryIds) throws ARException
    {
    	// Checks form access, then for each requested id reports whether a readable entry exists.
    	checkFormAccess(context, formName);

    	Map<String, Boolean> ret = new HashMap<String, Boolean>();

    	Form form = formRepository.get(formName);
    
    	boolean checkFormType = (form.getFormType()==Form.FormType.DISPLAY_ONLY || form.getFormType()==Form.FormType.PLACEHOLDER);

    	if(!checkFormType){
    		List<Integer> fieldIds = new ArrayList<Integer>();
    		fieldIds.add(CoreField.REQUEST_ID.id());

    		// Only the request id is read; existence, not content, is being tested.
    		validationHandler.validateGetEntries(context, formName, entryIds, fieldIds);

    		//authorizes the read and returns the helper used to pre-process the qualification and post-process the results
    		EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntries(context, form, entryIds, fieldIds, false);

    		Qualification qual = accessControlService.preProcessQualifier(entryAccessHelper, (Qualification) null);

    		List<Entry> entries = entryRepository.getEntries(context, formName, entryIds, fieldIds, qual);

    		//drops the entries the caller may not read
    		accessControlService.postProcessReadResults(entryAccessHelper, entries);

    		for(int i=0;i<entries.size();i++){
    			Entry entry = entries.get(i);
    			ret.put(entry.getEntryId(), true);
    		}
    	}

    	// Every requested id gets a key. Ids not returned after access filtering map to false,
    	// which includes all ids for display-only and placeholder forms.
    	for(int i=0;i<entryIds.size();i++){
    		String entryId = entryIds.get(i);
    		if(ret.get(entryId)==null)
    			ret.put(entryId, false);
    	}

    	return ret;
    }

    @Override
    public String mergeEntryByGUID(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options, String guid) throws ARException {
    	// The guid argument is not read. The GUID value inside the entry resolves the entry id,
    	// and the merge then runs with no qualification.
    	populateEntryIdByGUID(context, entry);
    	//no qualification specified
    	return mergeEntry(context, entry, options, null);
    }

    private DSOAction.DsoOperation extractDSOOperationFromEntryId(StringBuilder entryId)
    {
      // Reads the three characters just before the last two. Example: a 20-character id has them
      // at positions 15 to 17. An unknown operation string gives null.
      DSOAction.DsoOperation dsoOp = null;
      if (entryId != null)
      {
        int start = entryId.length() - 5;
        int end = start + 3;
        String appendedOpStr = entryId.substring(start, end);
        dsoOp = DSOAction.DsoOperation.getDsoOperation(appendedOpStr);
      }
      return dsoOp;
    }

    /**
     * Strips the operation suffix from a DSO id. Any operation other than Transfer selects
     * DupOverwrite or DupMerge, depending on the configured merge style. The last two characters
     * are the original id length. Example: 20 characters ending in "15" pass the check because 15
     * <= 20 - 5, and the builder is cut to its first 15 characters. A bad or out-of-range length
     * returns null and leaves the builder unchanged.
     */
    private MergeType extractEntryIdAndMergeTypeForDSOOperation(StringBuilder entryId) throws ARException
    {
      MergeType mergeType = null;
      DSOConfiguration dsoConfig = this.configurator.getConfiguration(DSOConfiguration.class);
      boolean dsoMergeOldStyle = dsoConfig.isDsoMergeStyle();
      if (entryId != null)
      {
        DSOAction.DsoOperation dsoOp = extractDSOOperationFromEntryId(entryId);
        if (dsoOp == null) {
          return null;
        }

        if (dsoOp != DSOAction.DsoOperation.Transfer)
        {
          if (dsoMergeOldStyle) {
            mergeType = MergeType.DupOverwrite;
          }
          else {
            mergeType = MergeType.DupMerge;
          }
        }
        int entryIdLen = 0;
        try
        {
          String entryIdLenStr = entryId.substring(entryId.length() - 2);
          entryIdLen = Integer.parseInt(entryIdLenStr);
        }
        catch (NumberFormatException ignored)
        {
        }
        if ((entryIdLen < 1) || (entryIdLen > entryId.length() - 5)) {
          return null;
        }
        entryId.delete(entryIdLen, entryId.length());
      }

      return mergeType;
    }

    @Override
    public String mergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options, Qualification qual)
            throws ARException {

        // Checks form access on the form named by the entry locator, before the inheritance fix-up
        // may switch forms.
        if(!accessControlService.hasAccess(context.getCallContext(), entry.getLocator().getFormLocator().getFormName(), ServerObjectType.ARSYS_FORM)){
            throw new ARException(2, 353, entry.getLocator().getFormLocator().getFormName());
        }

        String formName = entry.getLocator().getFormLocator().getFormName();
        Form form = formRepository.get(formName);

        // May switch to an inheritor form whose GUID matches the stored entry, rewriting the
        // entry's locators.
        form = fixFormLocatorsForInheritance(context, entry.getLocator(), entry, form);
        formName = form.getName();

        if(entryServiceListenerRegistrar != null)
            entryServiceListenerRegistrar.beforeMergeEntry(context, entry, options);
        CallContext callContext = context.getCallContext();

        // Only admin users may turn workflow off. For others, warning 8038 is added and workflow
        // stays on.
        if (!options.isWorkflowEnabled() && !context.getCallContext().isAdminUser()) {
            context.addMessage(1, 8038);
            context.setWorkflowEnabled(true);
        } else {
            context.setWorkflowEnabled(options.isWorkflowEnabled());
        }

        // The same rule applies to associations, with warning 8042.
        if (!options.isAssociationsEnabled() && !context.getCallContext().isAdminUser()) {
            context.addMessage(1, 8042);
            context.setAssociationsEnabled(true);
        } else {
            context.setAssociationsEnabled(options.isAssociationsEnabled());
        }

        EntryLocator entryLocator = entry.getLocator();
        String entryId = null;
        Entry oldEntry = null;
        entryId = entryLocator.getEntryId();

        Qualification qualification = clonedQualification(qual);
        // DSO clients send ids that carry an operation and length suffix. It is stripped into
        // newEntryId, and the merge type may be overridden to match.
        if (PredefinedClientType.DSO.equals(context.getClientType()) && (entryId != null) && (entryId.length() > 0))
        {
            StringBuilder newEntryId = new StringBuilder(entryId);
            MergeType dsoMergeType = extractEntryIdAndMergeTypeForDSOOperation(newEntryId);
            if (dsoMergeType != null)
            {
                options.setMergeType(dsoMergeType);
            }
            // Both the locator used below and the entry now carry the stripped id.
            entryLocator = new EntryLocatorImpl(formName, newEntryId.toString());

            entry.setEntryId(newEntryId.toString());

            // Validation returns the stored entry that the merge would update, or null when none
            // matches.
            oldEntry = validationHandler.validateMergeEntry(callContext, entry, options, qualification);

            if (qualification != null)
            {
                if (oldEntry != null)
                {
                    // The operation is read again from the original suffixed id, because
                    // newEntryId has already been cut.
                    DSOAction.DsoOperation dsoOp = extractDSOOperationFromEntryId(new StringBuilder(entryId));
                    String paddedEntryId = oldEntry.getEntryId();
                    if (dsoOp != null) {
                        // Rebuilds the suffix on the stored id: the id, then the operation text,
                        // then the id length. A 15-character id ends in "15".
                        paddedEntryId = oldEntry.getEntryId() + dsoOp.toString() + oldEntry.getEntryId().length();
                    }
                    if (dsoMergeType == MergeType.DupNewId)
                    {
                        // With the new-id merge type the id is cleared, so a new entry is created
                        // instead of updating the match.
                        entry.setEntryId(null);
                        entryId = null;
                    }
                    else
                    {
                        entry.setEntryId(paddedEntryId);
                        entryId = oldEntry.getEntryId();
                    }
                }
                else if ((newEntryId == null) || (newEntryId.toString() == null) || (newEntryId.toString().isEmpty()))
                {
                    entry.setEntryId(null);
                    entryId = null;
                }
                else
                {
                    entryId = newEntryId.toString();
                }
            }
            else
            {
                // Without a qualification, the entry keeps the original suffixed id while the
                // local entryId is the stripped one.
                entry.setEntryId(entryId);
                entryId = newEntryId.toString();
            }
        }else {
            // For other clients, a match found by validation decides the id; otherwise the entry's
            // own id is used.
            oldEntry = validationHandler.validateMergeEntry(callContext, entry, options, qualification);
            if(oldEntry != null)
                entryId = oldEntry.getEntryId();
            else
                entryId = entry.getEntryId();
        }

        {

            Form.FormType formType = form.getFormType();
            if (formType == Form.FormType.JOIN|| formType==Form.FormType.DISPLAY_ONLY) {
		/*
		 * join and display-only forms are never merged into an
		 * existing entry
		 */
                oldEntry = null;
            }
            // The id from the locator after any DSO stripping, compared with the resolved id
            // below.
            String entryIdIn = entryLocator.getEntryId();
            // the case numbers are MergeType switch-table indices
            if ((entryIdIn != null) && (!entryIdIn.isEmpty()) && ((entryId == null) || (entryId.isEmpty())))
            {
                MergeType mergeType = options.getMergeType();
                switch ($SWITCH_TABLE$com$bmc$arsys$domain$entry$MergeType()[mergeType.ordinal()])
                {
                    case 6:
                    {
                        String entryidsMsg = String.format("Form : %s, Entry Id : %s", new Object[] { formName, entryIdIn });
                        throw new ARException(2, 9736, entryidsMsg);
                    }
                    default:
                        break;
                }

            }
            // With a resolved id, the merge type's case number picks the action. Case numbers are
            // the MergeType ordinals plus one, as built by the switch-table accessor.
            if ((entryId != null) && (entryId.length() > 0))
            {
                MergeType mergeType = options.getMergeType();
                mergeSwitch:
                switch ($SWITCH_TABLE$com$bmc$arsys$domain$entry$MergeType()[mergeType.ordinal()])
                {
                    // For cases 1 to 4 and 6 an existing entry changes the outcome; without one, a
                    // new entry is created with the given id.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    {
                        if (oldEntry != null)
                        {
                            switch ($SWITCH_TABLE$com$bmc$arsys$domain$entry$MergeType()[mergeType.ordinal()])
                            {
                                case 1:
                                {
                                    // Case 1 refuses to touch an existing entry and throws 338
                                    // with its id.
                                    throw new ARException(2, 338, oldEntry.getEntryId());
                                }
                                case 2:
                                {
                                    // Case 2 clears the id, so a new entry is created and the
                                    // existing one stays as it is.
                                    entry.setEntryId(formName, null);
                                    entryId = createEntry(context, entry, Filter.ExecutionEvent.MERGE);
                                    break mergeSwitch;
                                }
                                case 3:
                                {
                                    // Case 3 overwrites. Fields missing from the input get empty
                                    // values, and create date and status history are rebuilt. The
                                    // set then runs with the overwrite permission check and
                                    // replace behavior for diaries.
                                    Entry newEntry = getEntryToOverwrite(context.getCallContext(), form, entry);
                                    setEntryWithOverwriteOption(context, newEntry, null, 0, Filter.ExecutionEvent.MERGE);
                                    break mergeSwitch;
                                }
                                case 4: {
                                    // Case 4 leaves only the inner switch and falls through to the
                                    // merge below.
                                    break;
                                }
                                case 6:
                                {
                                    // Case 6 merges only when the given id, if any, equals the
                                    // stored id; otherwise 9736 names both ids.
                                    if ((entryIdIn != null) && (!entryIdIn.isEmpty()) && (!entryIdIn.equals(entryId)))
                                    {
                                        String entryidsMsg = String.format("Form : %s, Existing Id : %s, New Id : %s", new Object[] { formName, entryId, entryIdIn });
                                        throw new ARException(2, 9736, entryidsMsg);
                                    }
                                    break;
                                }
                                default:
                                    break mergeSwitch;
                            }

                            // Merge path: a set with MERGE as the original event. The diary fields
                            // present in the input are recorded for the duration of the call.
                            setEntryWithMergeOption(context, entry, null, 0, Filter.ExecutionEvent.MERGE);
                        } else {
                            entryId = createEntry(context, entry, Filter.ExecutionEvent.MERGE);
                        }
                        break;
                    }
                    case 5:
                    {
                        // Case 5 always creates a new entry with a fresh id, whether or not one
                        // exists.
                        entry.setEntryId(formName, null);
                        entryId = createEntry(context, entry, Filter.ExecutionEvent.MERGE);
                        break;
                    }
                    default:
                        break;
                }
            }
            else
            {
			/*
			 *  no entry id: create a new entry
			 */

                entryId = createEntry(context, entry, Filter.ExecutionEvent.MERGE);
            }
        }

        // Returns the resolved id for updates, the new id for creates, or the id as resolved when
        // no branch acted.
        return entryId;
    }

    /**
     * Prepares an entry so that an overwrite replaces every field rather than merging. Defaults
     * are added to the entry's value map first. Then each form field still absent gets an empty
     * value, the create date is set if missing, and the status history is rebuilt from the status
     * field's items.
     */
    private Entry getEntryToOverwrite(CallContext callContext, Form form, Entry entry) throws ARException {
        Map<Integer, Field> fields = form.getUnmodifiableFields();
        Map<FieldLocator, Value> values = entry.getFieldValues();
        //add the fields that have default values
        entryRepository.addFieldsWithDefaultValues(callContext, form, values);

        Set<Integer> fieldIds = fields.keySet();
        for(int fieldId : fieldIds){
            Field field = fields.get(fieldId);
            FieldLocator fldLoc = new FieldLocatorImpl(entry.getLocator().getFormLocator(), fieldId);
            // Example: an absent field 1000 gets an empty value; an absent field 50 gets one only
            // when it is not REQUIRED. The GUID and record id fields are excluded from the over-99
            // rule.
            if( ((fieldId > 99 && fieldId != ReservedFieldId.GUID.id() && fieldId != ReservedFieldId.RECORD_ID.id())
                    || (field != null && fieldId <= 99 && field.getFieldOption() != Field.FieldOption.REQUIRED))
                    && !values.containsKey(fldLoc)){
                values.put(fldLoc, new ValueImpl());
            }
        }
        Value createDateValue = entry.get(CoreField.CREATE_DATE.id());
        // A missing or NULL create date becomes the current time.
        if(createDateValue == null || createDateValue.getDataType() == DataType.NULL)
            entry.put(CoreField.CREATE_DATE.id(), new ValueImpl(new Date()));

        if(entry.contains(CoreField.STATUS.id())) {
            Value statusValue = entry.get(CoreField.STATUS.id());
            SelectionField field = (SelectionField) form.getField(CoreField.STATUS.id());
            SortedSet<EnumItem> unmodifiableValues = field.getUnmodifiableValues();
            StatusHistoryValueListImpl statusHistoryValueListImpl = new StatusHistoryValueListImpl();
            List<StatusHistoryValue> statusHistoryList = new ArrayList<StatusHistoryValue>(unmodifiableValues.size());
            String user;
            Date date;
            // Every status item gets an entry in the history. The item equal to the current
            // status, and item number 0, are stamped with the caller's user and the current time;
            // the others get null user and date.
            for(EnumItem enumItem : unmodifiableValues) {
                user = null;
                date = null;
                if(enumItem.getEnumItemNumber() == statusValue.getEnumValue() || enumItem.getEnumItemNumber() == 0) {
                    user = callContext.getUser();
                    date = new Date();
                }
                StatusHistoryValue statusHistoryValue = new StatusHistoryValueImpl(enumItem, user, date);
                statusHistoryList.add(statusHistoryValue);
            }
            statusHistoryValueListImpl.setStatusList(statusHistoryList);
            entry.put(CoreField.STATUS_HISTORY.id(), new ValueImpl(statusHistoryValueListImpl, DataType.STATUS_HISTORY));
            return entry;
        }
        return entry;
    }

    @Override
    public void setEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, int setOption)
            throws ARException {


        // Form access is checked first, then validation, then the merge-option wrapper with no
        // original event, which adds the entry-level permission check.
        if(!accessControlService.hasAccess(context.getCallContext(), entry.getLocator().getFormLocator().getFormName(), ServerObjectType.ARSYS_FORM)){
            throw new ARException(2, 353, entry.getLocator().getFormLocator().getFormName());
        }

        //not required to call fix form locators here as it is already done in called method
        validationHandler.validateSetEntry(context.getCallContext(), entry);
        setEntryWithMergeOption(context, entry, timestamp, setOption, null);
    }

    @Override
    public void setEntry(WorkflowExecutorContext context, Entry entry, Date timestamp)
            throws ARException {
        // setOption 0.
        setEntry(context, entry, timestamp, 0);
    }

    /**
     * Collects ids of fields whose value in the entry has diary type; null values are skipped.
     */
    private List<Integer> getDiaryFieldIdsInEntry(Entry entry) {
        List<Integer> fieldIds = new ArrayList<Integer>();
        Map<FieldLocator, Value> fieldValueMap = entry.getFieldValues();
        //each map entry is fldlocator-value pair
        for (Map.Entry<FieldLocator, Value> mapEntry : fieldValueMap.entrySet()) {
            Value fieldValue = mapEntry.getValue();
            if (fieldValue != null && fieldValue.getDataType() == DataType.DIARY) {
                FieldLocator fieldLocator = mapEntry.getKey();
                fieldIds.add(fieldLocator.getFieldId());
            }
        }
        return fieldIds;
    }

    /**
     * Wrapper around the private setEntry which, on a merge, records the diary fields
     * provided with the entry for the duration of the call.
     * Done through {@link ThreadLocalStorage#setProvidedDiaryFieldsOnMerge(java.util.List)}
     */
    private void setEntryWithMergeOption(WorkflowExecutorContext context, Entry entry, Date timestamp,
                                         int setOption, Filter.ExecutionEvent origEvent) throws ARException {

        accessControlService.shouldAllowEntryOperation(context.getCallContext(), Filter.ExecutionEvent.SET,
                entry,entry.getLocator());
        // The diary list is set only for merges and is cleared in finally even when the set
        // throws.
        if (origEvent != null && origEvent == Filter.ExecutionEvent.MERGE) {
            List<Integer> fieldIds = getDiaryFieldIdsInEntry(entry);
            ThreadLocalStorage.setProvidedDiaryFieldsOnMerge(fieldIds);
        }
        try {
            setEntry(context, entry, timestamp, setOption, origEvent);
        } finally {
            if (origEvent != null && origEvent == Filter.ExecutionEvent.MERGE) {
                ThreadLocalStorage.setProvidedDiaryFieldsOnMerge(null);
            }
        }
    }

    /**
     * Wrapper around the private setEntry for overwriting an entry: it checks the overwrite
     * permission, records the diary fields provided on a merge and makes diary fields
     * replace their old content for the duration of the call.
     */
    private void setEntryWithOverwriteOption(WorkflowExecutorContext context, Entry entry, Date timestamp,
                                         int setOption, Filter.ExecutionEvent origEvent) throws ARException {

        accessControlService.shouldAllowSetEntryWithOverwriteOption(context.getCallContext(), Filter.ExecutionEvent.SET,
                entry,entry.getLocator());
        if (origEvent != null && origEvent == Filter.ExecutionEvent.MERGE) {
            List<Integer> fieldIds = getDiaryFieldIdsInEntry(entry);
            ThreadLocalStorage.setProvidedDiaryFieldsOnMerge(fieldIds);
        }
        // Replace behavior is set for every overwrite, merge or not, and reset to null in finally.
        ThreadLocalStorage.setReplaceBehaviorOnDiaryMerge(true);
        try {
            setEntry(context, entry, timestamp, setOption, origEvent);
        } finally {
            ThreadLocalStorage.setReplaceBehaviorOnDiaryMerge(null);
            if (origEvent != null && origEvent == Filter.ExecutionEvent.MERGE) {
                ThreadLocalStorage.setProvidedDiaryFieldsOnMerge(null);
            }
        }
    }

    /**
     * Runs the set-entry filters on the entry and queues it for full text indexing.
     * Set and merge share this code path so that diary fields behave the same.
     */
    private void setEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, int setOption,
                          Filter.ExecutionEvent origEvent) throws ARException {
        // Shared set path for set, merge and overwrite. It checks the restriction, adjusts the
        // timestamp, resolves inheritance, notifies listeners, runs filters with SET as the
        // executed event, and queues indexing.
        String formName = entry.getParentLocator().getFormName();
        validateForRestriction(context.getCallContext(),formName, Filter.ExecutionEvent.SET);

        configurator.adjustTimestamp(timestamp);

        // Loads the form with fields from every overlay group, unlike the other paths, which use
        // formRepository.get.
        Form form = formRepository.getFormWithFieldsOfAllOverlayGroups(context.getCallContext(), formName);

        form = fixFormLocatorsForInheritance(context, entry.getLocator(), entry, form);
        formName = form.getName();

        if(entryServiceListenerRegistrar != null)
        {
            entryServiceListenerRegistrar.beforeSetEntry(context, entry, timestamp, origEvent);
            ThreadLocalStorage.putEntryServiceListenerRegistrar(entryServiceListenerRegistrar);
        }

        FilterExecutionEventParam param = new FilterSetEntryEventParam(timestamp, origEvent);
        // The join set option is stored only when none is present, so a later set in the same
        // context keeps the first option.
        if(context.getJoinSetOption()==null)
            context.setJoinSetOption(new Integer(setOption));
        // As in create, origEvent picks the filters the executor is built for, while execute
        // receives SET.
        FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(context.getCallContext(), form, origEvent!=null ? origEvent : Filter.ExecutionEvent.SET);
        String userFormName = accessControlService.getSystemFormService().getFormName(SystemFormType.USER, false);
        // updates of field 102 on the user form are serialized per user name
        if (userFormName != null && userFormName.equalsIgnoreCase(formName) && (entry.get(102) != null))
        {
            // DSO ids carry a suffix, which is parsed away before the user lookup.
            String entryId = entry.getEntryId();
            if (PredefinedClientType.DSO.equals(context.getClientType())) {
                entryId = DSOExecutorListenerImpl.parseDSOEntryId(entryId, null);
            }
            User user = this.userService.getUserByEntryId(entryId, false);

            // intern() makes equal names share one String object. Concurrent updates to the same
            // user's entry therefore run their filters one at a time within this JVM, while
            // different users do not wait for each other.
            String userNameForSync = user.getName().intern();
            synchronized (userNameForSync) {
                executor.execute(entry, context, Filter.ExecutionEvent.SET, param);
            }
        }
        else {
            executor.execute(entry, context, Filter.ExecutionEvent.SET, param);
        }

        //don't synchronize to FTS for bulk-import
        boolean dataImportMode = Boolean.getBoolean("dataImportMode");
        // Indexing follows the same licensing and dataImportMode rule as creates.
        if (ftsService!=null && ftsService.isFTSLicensed() && !dataImportMode) {
            ftsService.sendIndexEntryToFTSQueue(form, entry, FTSActionType.SET_ENTRY);
        }

    }

	/**
	 * Acts only on data-shared forms whose fields other forms inherit. It reads the stored entry's
	 * form UUID; if that names an inheritor rather than this form, it returns the inheritor and
	 * rewrites the entry's locators. A missing entry (302) leaves the form unchanged, while any
	 * other read error propagates.
	 */
	private Form fixFormLocatorsForInheritance(WorkflowExecutorContext context, EntryLocator entryLocator, Entry entry, Form form) throws ARException {
		// entry locator points to the old (super) form. predict the locator
		// will point to the inherited form when the guid of the entry was
		// changed as part of the field inheritance

		if (form.isDataShared() && ((FormImpl) form).isFieldInheritedByOtherForms()) {
			Entry dbEntry = null;
			try {
				List<Integer> fieldIds = new ArrayList<Integer>(1);
				fieldIds.add(Integer.valueOf(ReservedFieldId.SCHEMA_UUID.id()));
				dbEntry = entryRepository.getEntry(context.getCallContext(), entryLocator, fieldIds);
			} catch (ARException ex) {
				if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
					throw ex;
				}
			}
			if (dbEntry != null) {
				Value entryFormUuid = dbEntry.get(ReservedFieldId.SCHEMA_UUID.id());

				if (entryFormUuid != null && !entryFormUuid.getStringValue().equals(form.getGuid())) {
					Set<String> inheritorFormNames = new HashSet<String>();
					formRepository.getFieldInheritanceAllInheritorForms(form.getName(), inheritorFormNames);
					// The first inheritor whose GUID equals the stored UUID wins; when none
					// matches, the original form is returned.
					for (String childFormName : inheritorFormNames) {
						Form childForm = formRepository.get(childFormName);
						if (entryFormUuid.getStringValue().equals(childForm.getGuid())) {
							form = childForm;
							if (entry != null) {
								fixFormNameLocatorInEntryValues(entry, childFormName);
							}
							break;
						}
					}
				}
			}
		}
		return form;
	}

	/**
	 * Rebuilds the locator and every field-value key under the actual form name, keeping field ids
	 * and values, and sets a new map on the entry.
	 */
	private void fixFormNameLocatorInEntryValues(Entry entry, String actualFormName) {
		entry.setEntryLocator(new EntryLocatorImpl(actualFormName, entry.getEntryId()));
		Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
		Map<FieldLocator, Value> newFieldValues = new HashMap<FieldLocator, Value>();
		for (Map.Entry<FieldLocator, Value> fieldValue : fieldValues.entrySet()) {
			newFieldValues.put(new FieldLocatorImpl(new FormLocatorImpl(actualFormName), fieldValue.getKey().getFieldId()), fieldValue.getValue());
		}
		entry.setFieldValues(newFieldValues);
	}

	@Override
	public void setEntryByRecordID(WorkflowExecutorContext filterExecContext, Entry entry, Date timestamp, int setOption) throws ARException {

		// this method looks up entry by record id and calls setEntry

		// get record id from entry
		// call getEntryByRecordID
		populateEntryIdByRecordId(filterExecContext, entry);

		setEntry(filterExecContext, entry, timestamp, setOption);
	}

	@Override
	public void setEntryByRecordID(WorkflowExecutorContext filterExecContext, Entry entry, Date timestamp) throws ARException {

		// this method looks up entry by record id and calls setEntry

		populateEntryIdByRecordId(filterExecContext, entry);

		setEntry(filterExecContext, entry, timestamp);

	}

	@Override
	public String mergeEntryByRecordID(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options, String recordId) throws ARException {

		// this method looks up entry by record id and calls merge entry

		populateEntryIdByRecordId(context, entry);

		String entryId = mergeEntry(context, entry, options, null);

		return entryId;

	}

	/**
	 * Reads the record id from the entry; a missing or blank value throws 302 with no extra text.
	 * The stored entry is looked up with only the core entry id field, and its id is written into
	 * the entry.
	 */
	private void populateEntryIdByRecordId(WorkflowExecutorContext filterExecContext, Entry entry) throws ARException {
		String guid = null;
		Value guidValue = entry.get(ReservedFieldId.RECORD_ID.id());
		if (guidValue != null && org.apache.commons.lang3.StringUtils.isNotBlank(guidValue.getStringValue())) {
			guid = guidValue.getStringValue();
		}
		if (guid == null) {
			throw new ARException(2, 302);
		}

		String formName = entry.getParentLocator().getFormName();
		Entry dbEntry = getEntryByRecordID(filterExecContext, formName, guid, Collections.singletonList(ReservedFieldId.CORE_ENTRY_ID.id()));
		entry.setEntryId(dbEntry.getEntryId());
	}

	@Override
	public void setEntryByGUID(WorkflowExecutorContext filterExecFactory, Entry entry, Date timestamp, int setOption) throws ARException {
		// get guid from entry
		// call getEntryByGUID
		populateEntryIdByGUID(filterExecFactory, entry);

		setEntry(filterExecFactory, entry, timestamp, setOption);

	}

	@Override
	public void setEntryByGUID(WorkflowExecutorContext filterExecContext, Entry entry, Date timestamp) throws ARException {
		populateEntryIdByGUID(filterExecContext, entry);

		setEntry(filterExecContext, entry, timestamp);
	}

	/**
	 * Same as populateEntryIdByRecordId but matches the GUID field, which getEntryByGUID queries.
	 */
	private void populateEntryIdByGUID(WorkflowExecutorContext filterExecContext, Entry entry) throws ARException {
		String guid = null;
		Value guidValue = entry.get(ReservedFieldId.GUID.id());
		if (guidValue != null && org.apache.commons.lang3.StringUtils.isNotBlank(guidValue.getStringValue())) {
			guid = guidValue.getStringValue();
		}
		if (guid == null) {
			throw new ARException(2, 302);
		}

		String formName = entry.getParentLocator().getFormName();
		Entry dbEntry = getEntryByGUID(filterExecContext, formName, guid, Collections.singletonList(ReservedFieldId.CORE_ENTRY_ID.id()));
		entry.setEntryId(dbEntry.getEntryId());
	}

	@Override
	public Entry serviceEntry(WorkflowExecutorContext context, Entry entry, List<Integer> fieldIds) throws ARException {
		Form form = null;
		// Runs SERVICE workflow on an input entry, fills it from the stored entry where inputs are
		// missing, and strips non-data values before returning it.
		String formName = entry.getParentLocator().getFormName();
		if (entryServiceListenerRegistrar != null) {
			entryServiceListenerRegistrar.beforeServiceEntry(context, entry, fieldIds);
		}
		boolean suppressWarningMessage = true;

		if (!accessControlService.hasAccess(context.getCallContext(), formName, ServerObjectType.ARSYS_FORM)) {
			throw new ARException(2, 353, formName);
		}
		CallContext callContext = context.getCallContext();
		validationHandler.validateServiceEntry(callContext, entry);
		form = formRepository.get(formName);
		String entryId = entry.getLocator().getEntryId();
		// Display-only forms never count as having an existing entry, whatever id is given.
		boolean entryIdExists = entryId != null && entryId.length() > 0 && form.getFormType() != Form.FormType.DISPLAY_ONLY;
		if (entryIdExists) {
			// check that the entry exists and is visible to the caller
			List<Integer> onlyEntryId = new ArrayList<Integer>(1);
			// Authorizes reading field 1 alone, then counts entries matching "field 1 = entryId"
			// merged with the access qualification.
			onlyEntryId.add(Integer.valueOf(1));
			EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntry(callContext, onlyEntryId, true, form);
			Qualification rlsQual = accessControlService.preProcessQualifier(entryAccessHelper, (Qualification) null);
			FieldOperand fieldOp = new FieldOperand(1);
			ValueOperand valueOp = new ValueOperand(new ValueImpl(entryId));
			Qualification entryIdQual = new RelationalQualificationImpl(fieldOp, RelationalQualification.OPERATOR.Equal, valueOp);
			Qualification mergedQual = BinaryLogicalQualificationImpl.merge(entryIdQual, rlsQual, BinaryLogicalQualification.OPERATOR.And);
			int numRecords = entryRepository.getNumberOfEntriesInDB(context.getCallContext(), form, mergedQual);
			// An id that is absent, or hidden from the caller, is treated as no id. Otherwise
			// postProcessServiceEntry is told not to suppress its warning.
			if (numRecords == 0) {
				entryIdExists = false;
			} else {
				suppressWarningMessage = false;
			}
		}
		FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(context.getCallContext(), form, Filter.ExecutionEvent.SERVICE);
		// SERVICE filters run on the input entry before stored values are merged in below.
		executor.execute(entry, context, Filter.ExecutionEvent.SERVICE);

		boolean useOldServiceEntryFlow = false;
		try {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			if (commonConfig != null) {
				useOldServiceEntryFlow = commonConfig.isUseOldServiceEntry();
				LOGGER.debug(new StringBuilder("useOldServiceEntryFlow variable value ").append(useOldServiceEntryFlow).toString());
			}
		} catch (Exception e) {
			LOGGER.debug("error getting the Configuration service", e);
		}

		// When the configuration cannot be read the new flow is used; the old flow only logs.
		if (useOldServiceEntryFlow) {
			LOGGER.debug("Service Entry with native flow");
		} else {
			boolean emptyFieldIds = fieldIds == null || fieldIds.isEmpty();
			// For an existing entry, each requested field that the input lacks, or holds as NULL,
			// is read from the database and added to the entry.
			if (entryIdExists) {
				if (emptyFieldIds) {
					fieldIds = buildDataFieldList(callContext, formName);
				} else {
					fieldIds = new ArrayList<Integer>(fieldIds);
				}
				List<Integer> ids = new ArrayList<Integer>();
				for (Integer id : fieldIds) {
					Value value = entry.get(id.intValue());
					if (value == null || value.getDataType() == DataType.NULL) {
						ids.add(id);
					}
				}
				// Load Data which is not set (not in input)
				if (ids.size() > 0) {

					Entry dbEntry = entryRepository.getEntry(callContext, entry.getLocator(), ids);
					entry.putAll(dbEntry);
				}
			}
		}
		// When no existing entry was found, fieldIds is passed on as the caller gave it, possibly
		// null.
		accessControlService.postProcessServiceEntry(callContext, fieldIds, suppressWarningMessage, form, entry);
		if (entryServiceListenerRegistrar != null) {
			// The listener gets the entry both as the result and as the input, and its return
			// value replaces the entry.
			entry = entryServiceListenerRegistrar.afterServiceEntry(entry, context, entry, fieldIds);
		}
		// removes non updatable fields from entry

		List<Integer> fieldsToBeRemoved = new ArrayList<Integer>();
		Map<FieldLocator, Value> allFields = entry.getFieldValues();
		for (Map.Entry<FieldLocator, Value> field : allFields.entrySet()) {
			// Remove trim, control, Page, page_holder, attachment_pool, table,
			// entry
			if (field.getValue() != null
					&& (field.getValue().getDataType() == DataType.TRIM || field.getValue().getDataType() == DataType.CONTROL
							|| field.getValue().getDataType() == DataType.PAGE || field.getValue().getDataType() == DataType.PAGE_HOLDER
							|| field.getValue().getDataType() == DataType.ATTACHMENT_POOL || field.getValue().getDataType() == DataType.TABLE || field
							.getValue().getDataType() == DataType.ENTRY)) {
				fieldsToBeRemoved.add(Integer.valueOf(field.getKey().getFieldId()));
			}
		}
		// Removal happens after the loop so the value map is not changed while it is being
		// iterated.
		for (Integer integer : fieldsToBeRemoved) {
			int fieldId = integer.intValue();
			entry.remove(fieldId);
		}

		return entry;
	}

	@Override
	public List<Integer> buildDataFieldList(CallContext context, String formName) throws ARException {
		// Delegates to the form service; callers use the result as the field list for requests
		// that name no fields.
		List<Integer> fieldIds = formService.getFieldIds(context, formName, 1, 0, false, null);
		return fieldIds;
	}

	@Override
	public boolean splitJoinEntry(JoinForm joinForm, Entry joinEntry, Entry baseAEntry, Entry baseBEntry, Filter.ExecutionEvent execEvent) throws ARException {
		// Splits a join entry into its two member entries. The join id is cut into per-member id
		// columns; join-mapped field values are copied to base field ids on the primary (A) or
		// secondary (B) side, and the record id is split the same way. Returns false when an outer
		// join has no B entry, and then no B values are copied.
		boolean hasBEntry = true;
		String joinEntryId = joinEntry.getEntryId();
		String[] joinIds = EntryImpl.splitEntryId(joinEntryId);

		List<String> returnListA = new ArrayList<String>();
		List<String> returnListB = new ArrayList<String>();
		formService.getJoinDownLinkRegularForms(joinForm, returnListA, returnListB);

		int numEntryIdA = returnListA.size();
		int numEntryIdB = returnListB.size();

		// get number of vendor entry id columns

		int numVendorEntryIdA = getNumVendorEntryIdCols(joinForm.getMemberA());

		// A vendor member may spread its id over more columns than its down-link forms suggest, so
		// the larger count is used.
		if (numVendorEntryIdA > numEntryIdA) {
			numEntryIdA = numVendorEntryIdA;
		}

		int numVendorEntryIdB = getNumVendorEntryIdCols(joinForm.getMemberB());

		if (numVendorEntryIdB > numEntryIdB) {
			numEntryIdB = numVendorEntryIdB;
		}

		// Without a splittable id, only CREATE and SERVICE may proceed; other events get error 106
		// with the join name and id.
		if (joinIds == null && execEvent != Filter.ExecutionEvent.CREATE && execEvent != Filter.ExecutionEvent.SERVICE) {
			throw new ARException(2, 106,
					new StringBuilder(String.valueOf(joinForm.getName())).append(", ").append(joinEntryId).toString());
		}

		String formAName = joinForm.getMemberAName();
		FormInfo memberAInfo = formRepository.getInfo(formAName);
		String formBName = joinForm.getMemberBName();
		FormInfo memberBInfo = formRepository.getInfo(formBName);

		StringBuilder baseAEntryId = new StringBuilder();
		StringBuilder baseBEntryId = new StringBuilder();

		if (joinIds != null) // only set the Parent and Child Entry if joinIds
		// exist
		{
			// Example: a join whose A side is itself a join of two regular forms has numEntryIdA
			// 2, so joinIds[0] and joinIds[1] become "a0|a1". Vendor members get their parts
			// concatenated with no separator.
			for (int i = 0; i < numEntryIdA; i++) {
				if (i != 0 && !(memberAInfo instanceof VendorForm)) {
					baseAEntryId.append("|");
				}
				baseAEntryId.append(joinIds[i]);
			}

			// B columns follow the A columns, and the loop stops at the end of joinIds when fewer
			// parts exist.
			for (int i = numEntryIdA; i < numEntryIdA + numEntryIdB && i < joinIds.length; i++) {
				if (i != numEntryIdA && !(memberBInfo instanceof VendorForm)) {
					baseBEntryId.append("|");
				}
				baseBEntryId.append(joinIds[i]);
			}

			// For an outer join, a B id made only of separators, or an empty one, means there is
			// no B entry.
			if (joinForm.getJoinOption() == JoinForm.JoinOption.OUTER && StringUtils.containsOnly(baseBEntryId.toString(), "|")) {
				hasBEntry = false;
			}
		}

		baseAEntry.setEntryId(formAName, baseAEntryId.toString());
		baseBEntry.setEntryId(formBName, baseBEntryId.toString());

		Map<FieldLocator, Value> fieldValues = joinEntry.getFieldValues();

		// if joinEntry is of LazyEntry type, load the fields of its field id
		// list that are not yet present in the field values

		if (joinEntry instanceof FilterExecutorImpl.LazyEntry) {
			FilterExecutorImpl.LazyEntry joinedDbLazyEntry = (FilterExecutorImpl.LazyEntry) joinEntry;

			// Do not load existing fields
			List<Integer> existingFieldIds = new ArrayList<Integer>();

			// Ids the lazy entry lists but has not loaded yet are fetched by calling get, so the
			// mapping loop below reads them.
			List<Integer> fieldIds = new ArrayList<Integer>(joinedDbLazyEntry.getFieldIdList());

			Set<FieldLocator> keyset = fieldValues.keySet();

			for (FieldLocator locator : keyset) {
				existingFieldIds.add(Integer.valueOf(locator.getFieldId()));
			}

			fieldIds.removeAll(existingFieldIds);

			for (Integer fieldId : fieldIds) {
				joinedDbLazyEntry.get(fieldId.intValue());
			}
		}

		Set<FieldLocator> keyset = fieldValues.keySet();
		Value recordIdValue = null;

		for (FieldLocator fieldLocator : keyset) {
			Field f = joinForm.getField(fieldLocator.getFieldId());

			if (f == null) {
				continue; // field has been removed so we shouldn't put it to
				// joined entry
			}

			FieldMapping fmapping = f.getFieldMap();

			if (fmapping != null && fmapping.getMappingType() == FieldMapping.MappingType.JOIN) {
				if (f.getId() == CoreField.REQUEST_ID.id()) {
					// The request id is not copied, because the member ids were set from the split
					// above.
					continue; // ignore entry id we only create the appropriate
					// ones above
				} else if (f.getId() == CoreField.RECORD_ID.id()) {
					recordIdValue = fieldValues.get(fieldLocator);
				} else {
					JoinFieldMapping joinFieldMapping = (JoinFieldMapping) fmapping;
					int baseFieldId = joinFieldMapping.getFieldId();
					Value val = fieldValues.get(fieldLocator);

					// PRIMARY-index mappings feed member A; all others feed member B, and only
					// when a B entry exists.
					if (joinFieldMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) {
						baseAEntry.put(baseFieldId, val);
					} else {
						if (hasBEntry) {
							baseBEntry.put(baseFieldId, val);
						}
					}
				}
			}
		}

		// add guid if it exists in join

		if (recordIdValue != null && recordIdValue.getDataType() != DataType.NULL) {
			StringBuilder baseAGuid = new StringBuilder();
			StringBuilder baseBGuid = new StringBuilder();
			String[] guids = EntryImpl.splitGUID(recordIdValue.getStringValue());

			if (guids != null) // only set the Parent and Child Entry Guids if
			// guids exist
			{
				// GUIDs are split and rejoined with the same column counts and separator rule as
				// the ids.
				for (int i = 0; i < numEntryIdA; i++) {
					if (i != 0 && !(memberAInfo instanceof VendorForm)) {
						baseAGuid.append("|");
					}
					baseAGuid.append(guids[i]);
				}

				for (int i = numEntryIdA; i < numEntryIdA + numEntryIdB; i++) {
					if (i != numEntryIdA && !(memberBInfo instanceof VendorForm)) {
						baseBGuid.append("|");
					}
					baseBGuid.append(guids[i]);
				}
			}

			// Vendor members do not receive a record id value.
			if (!(memberAInfo instanceof VendorForm)) {
				baseAEntry.put(CoreField.RECORD_ID.id(), new ValueImpl(baseAGuid.toString()));
			}

			if (!(memberBInfo instanceof VendorForm)) {
				baseBEntry.put(CoreField.RECORD_ID.id(), new ValueImpl(baseBGuid.toString()));
			}
		}

		return hasBEntry;

	}

	@Override
	public List<Entry> splitJoinEntry(JoinForm joinForm, Entry joinEntry, boolean isJoinFirst, Filter.ExecutionEvent execEvent) throws ARException {
		return splitJoinEntry(joinForm, joinEntry, isJoinFirst, null, execEvent);
	}

	/**
	 * Recursively splits nested joins into one flat list. With isJoinFirst each join precedes its
	 * members; otherwise it follows them. The A side always comes before the B side. Example: join
	 * J of (join K of X and Y) and Z gives [J, K, X, Y, Z] with isJoinFirst, else [X, Y, K, Z, J].
	 */
	private List<Entry> splitJoinEntry(JoinForm joinForm, Entry joinEntry, boolean isJoinFirst, List<Entry> entryCollection, Filter.ExecutionEvent execEvent)
			throws ARException {
		if (entryCollection == null) {
			entryCollection = new ArrayList<Entry>();
		}

		if (isJoinFirst) {
			entryCollection.add(joinEntry);
		}

		Entry entryA = new EntryImpl();
		Entry entryB = new EntryImpl();

		// The boolean result is ignored here, so an outer join with no B entry still adds an empty
		// member B entry.
		splitJoinEntry(joinForm, joinEntry, entryA, entryB, execEvent);

		String memberA = joinForm.getMemberAName();
		Form formA = formRepository.get(memberA);
		String memberB = joinForm.getMemberBName();
		Form formB = formRepository.get(memberB);

		if (formA.getFormType() == Form.FormType.JOIN) {
			splitJoinEntry((JoinForm) formA, entryA, isJoinFirst, entryCollection, execEvent);
		} else {
			entryCollection.add(entryA);
		}

		if (formB.getFormType() == Form.FormType.JOIN) {
			splitJoinEntry((JoinForm) formB, entryB, isJoinFirst, entryCollection, execEvent);
		} else {
			entryCollection.add(entryB);
		}

		if (!isJoinFirst) {
			entryCollection.add(joinEntry);
		}

		return entryCollection;

	}

	
	/**
	 * If a member of the join form is another join form with vendor sources or a vendor form,
	 * the request id columns of both sides of the join are added up to the total number of
	 * request id columns.
	 */
	private int getNumVendorEntryIdCols(Form form)
	{
		int numEntryIdCols = 0;
		if (form != null)
		{
			if (form instanceof JoinForm && ((JoinForm) form).getVendorSourcesCount() > 0) 
			{
				Form memberA = ((JoinForm) form).getMemberA();
				if (memberA instanceof JoinForm && ((JoinForm) memberA).getVendorSourcesCount() > 0) 
				{
                    for (VendorQuerySource vqs : ((JoinForm) memberA).getVendorSources())
                    {
                        // Example: a member join with 2 vendor sources, each with a 40-character
                        // id (3 columns), adds 3 - 2 = 1 per source, 2 in total.
                        numEntryIdCols += countVendorEntryIdCols(vqs.getForm()) - ((JoinForm) memberA).getVendorSourcesCount();
                    }
                }
				else if (memberA instanceof VendorForm) 
				{
                    numEntryIdCols += countVendorEntryIdCols(memberA);
                }
                else
                {
                	// A plain member adds one column.
                	numEntryIdCols += 1;
                }

				Form memberB = ((JoinForm) form).getMemberB();
				if (memberB instanceof JoinForm && ((JoinForm) memberB).getVendorSourcesCount() > 0) 
				{
                    for (VendorQuerySource vqs : ((JoinForm) memberB).getVendorSources())
                    {
                        numEntryIdCols += countVendorEntryIdCols(vqs.getForm()) - ((JoinForm) memberB).getVendorSourcesCount();
                    }
                }
				else if (memberB instanceof VendorForm) 
				{
                    numEntryIdCols += countVendorEntryIdCols(memberB);
                }
                else
                {
                	numEntryIdCols += 1;
                }
			}
			else if (form instanceof VendorForm) 
			{
				numEntryIdCols = countVendorEntryIdCols(form);
			}
		}
		return numEntryIdCols;
	}

	// a vendor request id longer than 15 characters is spread over several columns
	private int countVendorEntryIdCols(Form vendorForm)
	{
		// Example: a maximum length of 40 gives ceil(40 / 15.0) = 3 columns. A length of 15 or
		// less, or a request id that is not a character field, gives 1.
		int numEntryIdCols = 1;
        Field entryId = vendorForm.getField(CoreField.REQUEST_ID.id());
        if (entryId instanceof CharacterField && ((CharacterField) entryId).getMaxLength() > 15) 
        {
        	int maxLength = ((CharacterField) entryId).getMaxLength();
        	numEntryIdCols = (int) Math.ceil(maxLength / 15.0);
        }
        return numEntryIdCols;
	}
	
	@Override
	public List<EntryStatisticsResult> getEntryStatistics(CallContext context,
			String formName, Qualification qual, List<Integer> groupByList,
			StatisticEnum statistic, ArithmeticOrRelationalOperand operand)
			throws ARException 
	{
		// Follows the same order as the readers: access check, clone, listener, validation,
		// authorization and pre-processing. There is no action restriction check and no
		// after-listener.
		checkFormAccess(context, formName);

		Qualification qualification = clonedQualification(qual);
		
		if (entryServiceListenerRegistrar != null)
			entryServiceListenerRegistrar.beforeGetEntryStatistics(context, formName,
					qualification, groupByList, statistic, operand);
		
		validationHandler.validateGetEntryStatistics(context, formName,
				qualification, groupByList, statistic, operand);
		
		EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntryStatistics(context, formName,
				qualification, groupByList, statistic, operand);

		qualification = accessControlService.preProcessQualifier(entryAccessHelper, qualification);
		
		List<EntryStatisticsResult> entryStatistics = entryRepository.getEntryStatistics(context, formName, qualification, groupByList, statistic, operand);
		return entryStatistics;
	}

	
	/**
	 * Handles only RecursiveQuery sources at this level. Their recursion qualifier goes through
	 * FTS with the recursive form, if any, and their own sources are searched the same way. Join
	 * sources are not descended.
	 */
	private void updateQualifierInQuerySourcesUsingFTS(CallContext context,
			List<QuerySource> querySources) throws ARException {
		if (querySources != null) {
			for (QuerySource qs : querySources) {
				if (qs instanceof RecursiveQuery) {

					Qualification recQual = ((RecursiveQuery) qs)
							.getRecursionQualifier();
					FormQuerySource formQuerySrc = ((RecursiveQuery) qs)
							.getRecursiveForm();
					Form form = null;
					if (formQuerySrc != null) {
						String formName = formQuerySrc.getFormName();
						form = formRepository.get(formName);
					}
					ftsService.useFTSearch(context, form, recQual);

					List<QuerySource> querySourceList = ((RecursiveQuery) qs)
							.getSources();
					updateQualifierInQuerySourcesUsingFTS(context,
							querySourceList);

				}
			}
		}
	}
	
	/**
	 * True when any form source, reached through joins on either side, is an Rx-restricted
	 * metadata form for Dev Studio. Recursive and set sources are not searched.
	 */
	private boolean isMetadataViewFormSource(List<QuerySource> querySources) throws ARException{
		
		boolean isMetadataViewSrc = false;
		if (querySources != null) {
			for (QuerySource qs : querySources) {
				isMetadataViewSrc = isMetadataViewFormSource(qs);
				if(isMetadataViewSrc){
					break;
				}
			}
		}
		return isMetadataViewSrc;
	}
	
	private boolean isMetadataViewFormSource(QuerySource qs) throws ARException{

		boolean isMetadataViewSrc = false;
		if(qs instanceof JoinQuerySource){
			isMetadataViewSrc = isMetadataViewFormSource(((JoinQuerySource)qs).getLeftSource());
			if(isMetadataViewSrc){
				return isMetadataViewSrc;
			}
			isMetadataViewSrc = isMetadataViewFormSource(((JoinQuerySource)qs).getRightSource());
		} else if(qs instanceof FormQuerySource) {
			isMetadataViewSrc = MetadataUtil.isMetadataViewRxRestrictionFormForDevStudio(((FormQuerySource)qs).getFormName());
		}
		return isMetadataViewSrc;
	}
	
	/**
	 * Returns the alias of the first such form source, left side before right; that alias
	 * addresses field 20013 when it is added to the query.
	 */
	private String getMetadataViewFormSourceAlias(List<QuerySource> querySources) throws ARException{
		
		String alias = null;
		if (querySources != null) {
			for (QuerySource qs : querySources) {
				alias = getMetadataViewFormSourceAlias(qs);
				if(alias != null){
					break;
				}
			}
		}
		return alias;
	}
	
	private String getMetadataViewFormSourceAlias(QuerySource qs) throws ARException{

		String alias = null;
		if(qs instanceof JoinQuerySource){
			alias = getMetadataViewFormSourceAlias(((JoinQuerySource)qs).getLeftSource());
			if(alias != null){
				return alias;
			}
			alias = getMetadataViewFormSourceAlias(((JoinQuerySource)qs).getRightSource());
		} else if(qs instanceof FormQuerySource) {
			if(MetadataUtil.isMetadataViewRxRestrictionFormForDevStudio(((FormQuerySource)qs).getFormName())){
				alias = ((FormQuerySource)qs).getAlias();
			}
		}
		
		return alias;
	}
	
	/**
	 * Drops rows whose field 20013 marks an Rx definition. In kept rows, field 20013 is removed
	 * when it was added only for this check.
	 */
	private void filterMetadataViewResultsForDevStudio(List<LinkedHashMap<QueryFieldLocator, Value>> list, boolean removeSmobjProp) {
		
		if (list != null) {
			for(Iterator<LinkedHashMap<QueryFieldLocator, Value>> itr = list.iterator(); itr.hasNext();) {
				LinkedHashMap<QueryFieldLocator, Value> row = itr.next();
				if (row != null) {
					Set entrySet = row.entrySet();
					for(Iterator itr_entry = entrySet.iterator(); itr_entry.hasNext();) {
						Map.Entry<QueryFieldLocator, Value> entry = (Map.Entry<QueryFieldLocator, Value>)itr_entry.next();
						if (entry != null && entry.getKey().getFieldId() == 20013) {
							if (entry.getValue() != null && MetadataUtil.isRxDefinition(entry.getValue().getStringValue())) {
								// rows holding Rx definitions are dropped
								itr.remove();
								continue;
							} else {
								if (removeSmobjProp)
									itr_entry.remove();
							}
						}			
					}
				}
			}
		}
	}
	
	/**
	 * Adds field 20013 of the metadata form source to the query fields only when that source
	 * exists and the field is not selected yet. The true result later tells the filter to strip it
	 * again.
	 */
	private boolean addQueryFieldForSmObjProp(TopQuery query) throws ARException {
		String alias = getMetadataViewFormSourceAlias(query.getSources());
		if (alias != null) {
			QueryFieldLocator locator = new QueryFieldLocatorImpl(20013, new QuerySourceNamedQueryLocator(alias));
			if (query.getField(locator) == null) {
				query.addField(locator);
				return true;
			}
		}
		return false;
	}

	@Override
	public int getNumberOfEntriesInDB(CallContext context, String form,
			Qualification qual) throws ARException {
		// no ACL checks are performed here
		validationHandler.validateGetEntries(context, form, qual, null, null, 0, 0, null);
		// Validates the call, then counts through the repository with the caller's qualification
		// unchanged.
		return entryRepository.getNumberOfEntriesInDB(context, formRepository.get(form), qual);
	}

	@Override
	public void invokeTransactionWorker(CallContext context,
			TransactionWorker worker) throws ARException {
		
		// the first transaction type runs the worker within a bulk entry transaction
		switch (context.getTxType().ordinal()) {
		case 0:
			// The previous flag is saved and restored in finally, so a nested call leaves the
			// outer value in place.
			boolean withinTx = context.isWithinBulkEntryTransaction();
			try {
				context.setWithinBulkEntryTransaction(true);
				worker.invoke(context);
			} finally {
				context.setWithinBulkEntryTransaction(withinTx);
			}
			break;
        default: {
        	// Other transaction types run the worker without touching the bulk-transaction flag.
        	worker.invoke(context);
        }

		}
	}

	/**
	 * Archive shadow forms look up associations through their source form's id.
	 */
	private List<Association> getAssiciations(AssociationsToFollow assocsToFollow, Form form) throws ARException {
		
		int formId = form.getId();
		
		if (form.isArchiveShadowForm()) {
			formId = formRepository.getIdByName(form.getArchiveTargetDef().getSourceForm());
		}
		
		return associationRepository.calculateAssociationsToFollow(formId, assocsToFollow);
		
	}
	
	
	@Override
	public void associateEntries(WorkflowExecutorContext filterExecContext, AssociationsToFollow assocsToFollow, Entry primaryFormEntry,
			Entry secondaryFormEntry) throws ARException {
		// Links two entries along each enabled, valid association whose primary form is the first
		// entry's form. Indirect associations get a new row in the association form holding both
		// sides' keys. Direct associations copy keys into the secondary entry and update it by
		// record id.
		String formName = primaryFormEntry.getLocator().getFormLocator().getFormName();
		Form form = formRepository.get(formName);
		List<Association> associations = getAssiciations(assocsToFollow, form);
		for (Association assoc : associations) {
			
			if (form.isArchiveShadowForm()) {
				// For archive shadow forms, each association is swapped for its archive
				// counterpart, which may be null and is then skipped.
				assoc = associationRepository.getArchiveAssociationFromSource(assoc);
			}
			
			if ((assoc != null) && assoc.isEnabled() && assoc.isValid()) {
				if (assoc.getPrimaryForm().equals(formName)) {
					if (assoc.getAssociationType() == AssociationType.INDIRECT) {
						EntryLocator entryLocator = new EntryLocatorImpl(((IndirectAssociation) assoc).getAssociationForm(), null);
						Entry entry = new EntryImpl(entryLocator);
						AssociationFormKeyMapping mappings = ((IndirectAssociation) assoc).getKeyMappingToAssociationForm();
						// Each primary key value of the primary entry goes into its mapped foreign
						// key field of the new row, and likewise for the secondary entry.
						for (PKFKMapping pkfkMapping : mappings.getPrimaryFormKeyMapping()) {
							Value value = primaryFormEntry.get(pkfkMapping.getPrimaryKeyFieldId());
							entry.put(pkfkMapping.getForeignKeyFieldId(), value);
						}
						for (PKFKMapping pkfkMapping : mappings.getSecondaryFormKeyMapping()) {
							Value value = secondaryFormEntry.get(pkfkMapping.getPrimaryKeyFieldId());
							entry.put(pkfkMapping.getForeignKeyFieldId(), value);
						}
						//copy association id, guid, a-name and b-name to the entry for the definition store form
						if(mappings.getPrimaryFormKeyMapping().size() == 1 && mappings.getSecondaryFormKeyMapping().size() == 1
								&& ((IndirectAssociation) assoc).getAssociationForm().equals("IndirectAssociationRecordDefinition")
								&& assoc.isRxDefinition()
										){
							entry.put(ReservedFieldId.ASSOCIATION_ID.id(), new ValueImpl(assoc.getId()));
							entry.put(ReservedFieldId.ASSOCIATION_GUID.id(), new ValueImpl(assoc.getGuid()));
							entry.put(ReservedFieldId.NODE_A_NAME.id(), new ValueImpl(assocsToFollow.getNodeAName()));
							entry.put(ReservedFieldId.NODE_B_NAME.id(), new ValueImpl(assocsToFollow.getNodeBName()));	
						}
						
						// Created through the public createEntry, so validation, restriction and
						// CREATE workflow apply to the association row.
						createEntry(filterExecContext, entry);
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug((new StringBuilder())
									.append(entry.getEntryId())
									.append(" is being created for association -")
									.append(assoc.getName()).toString());
						}
					} else if (assoc.getAssociationType() == AssociationType.DIRECT) {
						List<Integer> foreignKeys = ((DirectAssociation) assoc).getForeignKeys();
						List<Integer> primaryKeys = ((DirectAssociation) assoc).getPrimaryKeys();
						for (int i = 0; i < primaryKeys.size(); i++) {
							// Copies primary key values into the secondary entry's foreign key
							// fields by position: primaryKeys[i] goes to foreignKeys[i].
							secondaryFormEntry.put(foreignKeys.get(i).intValue(), primaryFormEntry.get(primaryKeys.get(i).intValue()));
						}

						//rebuild the absolute record definition name from the form name of the entry
						String inheritedRecordDefinitionName = secondaryFormEntry.getLocator().getFormLocator().getFormName();

						EntryLocator entryLocator = new EntryLocatorImpl(
								RecordDefinition.buildAbsoluteName(inheritedRecordDefinitionName),
								secondaryFormEntry.getAsString(ReservedFieldId.RECORD_ID.id()));
						secondaryFormEntry.setEntryLocator(entryLocator);
						// forward the record id with the entry
						secondaryFormEntry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(secondaryFormEntry.getAsString(ReservedFieldId.RECORD_ID.id())));
						// Updates the secondary entry through setEntryByRecordID, which resolves
						// the record id to an internal id before the set.
						this.setEntryByRecordID(filterExecContext, secondaryFormEntry, null, 0);
					}
				}
			}
		}
	}

	@Override
	public void disassociateEntries(WorkflowExecutorContext filterExecContext, AssociationsToFollow assocsToFollow,
			Entry primaryFormEntry, Entry secondaryFormEntry) throws ARException {
		
		// Removes the indirect-association row that links the two entries. It builds an AND of key
		// equalities plus any qualifications on the association, looks up one matching row and
		// deletes it.
		String formName = primaryFormEntry.getLocator().getFormLocator().getFormName();
		Form form = formRepository.get(formName);
		List<Association> associations = getAssiciations(assocsToFollow, form);
		for (Association assoc : associations) {
			
			if (form.isArchiveShadowForm()) {
				assoc = associationRepository.getArchiveAssociationFromSource(assoc);
			}
			
			if ((assoc != null)
					&& assoc.isEnabled()
					&& assoc.isValid()
					&& assoc.getPrimaryForm().equals(formName)
					&& assoc.getAssociationType() == AssociationType.INDIRECT) {

				List<Qualification> qualifications = new ArrayList<Qualification>();
				AssociationFormKeyMapping mappings = ((IndirectAssociation) assoc)
						.getKeyMappingToAssociationForm();
				for (PKFKMapping pkfkMapping : mappings.getPrimaryFormKeyMapping()) {
					Value value = primaryFormEntry.get(pkfkMapping.getPrimaryKeyFieldId());
					ArithmeticOrRelationalOperand left = new FieldOperand(pkfkMapping.getForeignKeyFieldId());
					ArithmeticOrRelationalOperand right = new ValueOperand(value);
					Qualification qual = new RelationalQualificationImpl(left,
							RelationalQualification.OPERATOR.Equal, right);
					qualifications.add(qual);
				}
				for (PKFKMapping pkfkMapping : mappings.getSecondaryFormKeyMapping()) {
					Value value = secondaryFormEntry.get(pkfkMapping.getPrimaryKeyFieldId());
					ArithmeticOrRelationalOperand left = new FieldOperand(pkfkMapping.getForeignKeyFieldId());
					ArithmeticOrRelationalOperand right = new ValueOperand(value);
					Qualification qual = new RelationalQualificationImpl(left,
							RelationalQualification.OPERATOR.Equal, right);
					qualifications.add(qual);
				}
				if (((IndirectAssociation) assoc).getAssociationFormQualification() != null) {
					qualifications.add(((IndirectAssociation) assoc).getAssociationFormQualification());
				}
				if (assoc.getPrimaryFormQualification() != null) {
					qualifications.add(assoc.getPrimaryFormQualification());
				}
				if (assoc.getSecondaryFormQualification() != null) {
					qualifications.add(assoc.getSecondaryFormQualification());
				}
				Qualification qualification = null;
				if (qualifications.size() > 1) {
					
					// With two or more conditions they are chained left-deep: ((q0 AND q1) AND q2)
					// AND q3.
					qualification = new BinaryLogicalQualificationImpl(
							qualifications.get(0),
							BinaryLogicalQualification.OPERATOR.And,
							qualifications.get(1));
					for (int i = 2; i < qualifications.size(); i++) {
						Qualification rightQualification = qualifications.get(i);
						qualification = new BinaryLogicalQualificationImpl(
								qualification,
								BinaryLogicalQualification.OPERATOR.And,
								rightQualification);
					}
				}
				// Reads one association row with useLocale true and only the request id. If found,
				// it is deleted through deleteEntry with option 0, so DELETE workflow runs.
				Entry entry = getEntry(filterExecContext,
						((IndirectAssociation) assoc).getAssociationForm(), qualification,
						Arrays.asList(CoreField.REQUEST_ID.id()), null, true, null);
				if (entry != null) {
					deleteEntry(filterExecContext, entry.getLocator());
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug((new StringBuilder())
								.append(entry.getEntryId())
								.append(" is deleted for association -")
								.append(assoc.getName()).toString());
					}
				}
			}
		}

	}

	@Override
	public Entry getEntryFromDB(CallContext context, EntryLocator locator,
			List<Integer> fieldIds) throws ARException {
		// Reads straight from the repository, with no access, restriction, validation or workflow
		// steps.
		return entryRepository.getEntry(context, locator, fieldIds);
	}


	@Override
	public List<EntryValueList> getListValuesFromEntries(CallContext context, String formName, Qualification qual, List<ArithmeticOrRelationalOperand> selectionList, List<SortInfo> sortInfo, List<ArithmeticOrRelationalOperand> groupByList, Qualification having,
			int startEntry, int maxEntries, boolean useLocale, boolean distinct, Value numMatches)
			throws ARException
	{

		// don't support MFS
		if (formName.equals(MFSServiceImpl.getMFSformName()))
		{
			// The multi-form search form is refused with error 891.
			throw new ARException(2, 891, MFSServiceImpl.getMFSformName());
		}

		validateUnqualifiedSearch(qual);
		checkFormAccess(context, formName);

		// validate the range of entrylist
		if (startEntry < 0)
		{
			// A negative start, or a display-only or placeholder form, gives an empty list without
			// querying.
			return new ArrayList<EntryValueList>(0);
		}

		final Form form = formRepository.get(formName);
		if (!validFormTypeForGet(form))
		{
			return new ArrayList<EntryValueList>();
		}
		if (form instanceof JoinForm)
		{
			setJoinFormWithBaseFormInfoIfNotSet((JoinForm) form);
		}

		if (sortInfo == null)
		{
			sortInfo = new ArrayList<SortInfo>();
		}

		Qualification qualification = clonedQualification(qual);

		// verify the parameters
		validationHandler.validateGetListValueFromEntries(context, formName, qual, selectionList, sortInfo, groupByList, having, startEntry, maxEntries, distinct, numMatches);
		// An empty selection becomes the form's resolved column fields before authorization.
		selectionList = getSelectionList(form, selectionList);
		final EntryAccessHelper entryAccessHelper = accessControlService.getListValueFromEntries(context, selectionList, form, qualification, sortInfo, groupByList, having);

		qualification = accessControlService.preProcessQualifier(entryAccessHelper, qualification);

		Map<String, Float> entryScoreMap = null;
		if (ftsService != null)
		{ // if this is a server without FTS plugged in can be null
			entryScoreMap = ftsService.useFTSearch(context, form, qualification);
		}
		List<EntryValueList> entryValues = null;
		if (useLocale && canPerformLocalizedQuery(form))
		{
			// Localized reads fall back through locale strings, as getLocalizedValuesFromEntries
			// does.
			entryValues = getLocalizedValuesFromEntries(context, formName, qualification, selectionList, sortInfo, entryScoreMap, groupByList, having, startEntry, maxEntries, distinct, numMatches);
		}
		else
		{
			entryValues = entryRepository.getListValuesFromEntries(context, formName, qualification, selectionList, sortInfo, groupByList, having, startEntry, maxEntries, numMatches, distinct, entryScoreMap);
		}

		return entryValues;
	}

	/**
	 * Same locale fallback as getLocalizedEntries, applied to value lists: full locale, then
	 * language, then null locale, then no locale condition.
	 */
	private List<EntryValueList> getLocalizedValuesFromEntries(CallContext context, String formName, Qualification qual, List<ArithmeticOrRelationalOperand> selectionList, List<SortInfo> sortInfo, Map<String, Float> entryScoreMap,
			List<ArithmeticOrRelationalOperand> groupByList, Qualification having, int startEntry, int maxEntries, boolean distinct, Value numMatches) throws ARException
	{
		String localeStr = retrieveLocaleString(context);
		List<EntryValueList> entryValues = null;
		do
		{
			Qualification newQual = buildQualifierForLocale(qual, localeStr);
			entryValues = entryRepository.getListValuesFromEntries(context, formName, newQual, selectionList, sortInfo, groupByList, having, startEntry, maxEntries, numMatches, distinct, entryScoreMap);
			if (entryValues.size() == 0)
			{
				if (localeStr == null)
				{
					break;
				}

				localeStr = retrieveNextLocalString(localeStr);
			}

		} while (entryValues.size() == 0);

		if (entryValues.size() == 0)
		{
			entryValues = entryRepository.getListValuesFromEntries(context, formName, qual, selectionList, sortInfo, groupByList, having, startEntry, maxEntries, numMatches, distinct, entryScoreMap);
		}

		return entryValues;
	}

	/**
	 * A null or empty selection becomes one field operand per resolved column field, addressed
	 * through the form name as query source. A given selection is returned unchanged.
	 */
	private List<ArithmeticOrRelationalOperand> getSelectionList(Form form, List<ArithmeticOrRelationalOperand> selectionList)
	{
		if (selectionList == null || selectionList.isEmpty())
		{
			final List<Integer> fieldIds = getFieldIdList(form, null);
			selectionList = new ArrayList<ArithmeticOrRelationalOperand>(fieldIds.size());

			for (int fieldId : fieldIds)
			{
				selectionList.add(new FieldOperand(new QueryFieldLocatorImpl(fieldId, new QuerySourceFormLocator(form.getName()))));
			}
			return selectionList;
		}
		return selectionList;
	}

	@Override
	public List<EntryValueList> getListValuesFromMultiSchemaEntries(CallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, boolean selectDistinct, Value numMatches) throws ARException
	{

		List<EntryValueList> results = null;
		ImmutablePair<List<EntryValueList>, SelectSqlBuilder> entryValuesToSelectBuilder = null;
		try
		{
			// check for DST offset only if DST applicable
			final String timeZone = context.getLocalizationInfo().getTimezone().getID();
			final CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			// Inside a DST time zone, handling is on unless the configuration ignores DST. The
			// query's dst value 2 then forces it on and 1 forces it off. Outside a DST zone this
			// method leaves the context flag alone.
			if (TimeZoneUtil.isDSTApplicable(timeZone))
			{
				// check for DST offset only if DST handling is enabled
				if (!commonConfig.isIgnoreDSTHandling())
				{
					context.setHandleDST(true);
				}
				// if DST override has been passed, override context settings
				if (query.getDst() == 2)
				{
					context.setHandleDST(true);
				}
				else if (query.getDst() == 1)
				{
					context.setHandleDST(false);
				}
			}

			final boolean isSelEmpty = (query.getSelectionList() == null || query.getSelectionList().isEmpty()) ? true : false;

			final List<List<FieldAwareDataStore>> dataStores = validationHandler.validateGetListValuesFromMultiSchemaEntries(context, query, selectDistinct);

			context.setEntryApiCallWithRecursiveSource(isEntryCallWithRecursiveQuerySource(query));

			if (isSelEmpty)
			{ // populate select list for the set query
				// A set query with no selection list gets one built for it.
				query.populateSelectionListForSetQuery();
			}
			// The original selection is saved once, before access processing and dynamic fields
			// rewrite the list.
			if (query.getOriginalSelectionList() == null)
			{
				// store original selection list
				final List<ArithmeticOrRelationalOperand> originalSelectionList = new ArrayList<ArithmeticOrRelationalOperand>();
				originalSelectionList.addAll(query.getSelectionList());
				query.setOriginalSelectionList(originalSelectionList);
			}

			// validate the range of entrylist
			if (startEntry < 0)
			{
				// A negative start returns null after validation, as in
				// getEntriesFromMultipleForms.
				return null;
			}

			// IsQuerySet starts false on this thread; doPreProcessing sets it true when it meets a
			// query set.
			ThreadLocalContext.putValue("IsQuerySet", Boolean.FALSE);
			Map<TopQuery, EntryAccessHelper> entryAccessHelperMap = new HashMap<TopQuery, EntryAccessHelper>();
			doPreProcessing(context, query, entryAccessHelperMap);

			boolean isQuerySet = ((Boolean) ThreadLocalContext.getValue("IsQuerySet")).booleanValue();

			// Dynamic columns are added only for query sets with at least one access helper.
			if (!entryAccessHelperMap.isEmpty() && isQuerySet)
			{
				processQuerySetDynamicFields(query, entryAccessHelperMap);
			}

			if (useLocale && canPerformLocalizedQuery(null))
			{
				entryValuesToSelectBuilder = getLocalizedValuesFromMultiSchemaEntries(context, query, startEntry, maxEntries, selectDistinct, numMatches, dataStores);
				results = entryValuesToSelectBuilder != null ? entryValuesToSelectBuilder.getLeft() : Collections.<EntryValueList> emptyList();
			}

			// The plain read runs when localization is off or every locale attempt came back
			// empty.
			if (results == null || results.size() == 0)
			{
				entryValuesToSelectBuilder = entryRepository.getListValuesFromMultiSchemaEntries(context, query, startEntry, maxEntries, selectDistinct, numMatches, dataStores);
				results = entryValuesToSelectBuilder != null ? entryValuesToSelectBuilder.getLeft() : Collections.<EntryValueList> emptyList();
			}

			// Each TopQuery's helper post-processes the shared result list. With no helpers or no
			// rows, the results are returned without post-processing.
			if (!entryAccessHelperMap.isEmpty() && results != null && results.size() > 0)
			{
				for (Map.Entry<TopQuery, EntryAccessHelper> eahEntry : entryAccessHelperMap.entrySet())
				{
					accessControlService.postProcessResultsFromMultiSchemaEntries(eahEntry.getValue(), eahEntry.getKey(), results);
				}

				return results;
			}
		}
		finally
		{
			// Post-select SQL from the builder runs in finally, whether the read succeeded or not.
			if (entryValuesToSelectBuilder != null && entryValuesToSelectBuilder.getRight() != null)
			{
				entryRepository.executePostSelectSQL(entryValuesToSelectBuilder.getRight());
			}

		}
		return results;
	}

	/**
	 * Collects every field any sub-query must post-process and gives each a column. Example: a top
	 * selection of 2 operands becomes [select$1, op1, op2], and two dynamic fields then add
	 * select$4 and select$5. Each sub-query then gets a row number and matching columns through
	 * addSourceColumn, starting at 1.
	 */
	private void processQuerySetDynamicFields(TopQuery query, Map<TopQuery, EntryAccessHelper> entryAccessHelperMap)
	{

		Set<QueryFieldLocatorImpl> dynamicFields = new HashSet<QueryFieldLocatorImpl>();

		for (Map.Entry<TopQuery, EntryAccessHelper> eahEntry : entryAccessHelperMap.entrySet())
		{
			EntryAccessHelper eah = eahEntry.getValue();

			if (eah.hasAnyFieldForPostProcess())
			{
				Set<QueryFieldLocator> fieldsForPostProcessing = eah.getFieldsForPostProcessing();

				for (QueryFieldLocator qfl : fieldsForPostProcessing)
				{
					if (qfl instanceof QueryFieldLocatorImpl)
					{
						dynamicFields.add((QueryFieldLocatorImpl) qfl);
					}
				}
			}

		}

		if (!dynamicFields.isEmpty())
		{
			List<ArithmeticOrRelationalOperand> newSelectionList = new ArrayList<ArithmeticOrRelationalOperand>();

			// Adding queryIdentifier as first element in selectionList
			FieldAliasOperand fo = new FieldAliasOperand("select$1");
			newSelectionList.add(fo);

			List<ArithmeticOrRelationalOperand> selectionList = query.getSelectionList();
			newSelectionList.addAll(selectionList);

			addDynamicFieldsToSelectionList(newSelectionList, dynamicFields);

			query.setSelectionList(newSelectionList);

			// The row counter starts at 1 for each call and is advanced by addSourceColumn.
			ThreadLocalContext.putValue("rowIdentifier", 1);
			addSourceColumn(query, dynamicFields, entryAccessHelperMap);

		}
	}

	/**
	 * Tags a sub-query with the next row number, which is prepended as a value column, and appends
	 * one column per dynamic field. A set source is walked instead of tagged.
	 */
	private void addSourceColumn(TopQuery query, Set<QueryFieldLocatorImpl> dynamicFields, Map<TopQuery, EntryAccessHelper> entryAccessHelperMap)
	{
		List<QuerySource> sourceList = query.getSources();

		if (sourceList != null && sourceList.size() == 1 && sourceList.get(0) instanceof QuerySet)
		{
			getTopQueryFromQuerySet((QuerySet) sourceList.get(0), dynamicFields, entryAccessHelperMap);
		}
		else
		{
			int rowIdent = ((Integer) ThreadLocalContext.getValue("rowIdentifier")).intValue();
			EntryAccessHelper entryAccessHelper = entryAccessHelperMap.get(query);

			query.setQueryIdentifier(rowIdent);
			// The helper gets the same number, so it can tell which sub-query produced each result
			// row.
			entryAccessHelper.setRowIdentifier(rowIdent);

			ValueOperand vo = new ValueOperand(new ValueImpl(rowIdent));

			List<ArithmeticOrRelationalOperand> newSelectionList = new ArrayList<ArithmeticOrRelationalOperand>();
			newSelectionList.add(vo);
			newSelectionList.addAll(query.getSelectionList());
			addDynamicFieldsToSelectionList(newSelectionList, dynamicFields, entryAccessHelper);
			query.setSelectionList(newSelectionList);

			rowIdent++;
			ThreadLocalContext.putValue("rowIdentifier", rowIdent);
		}
	}

	private void addDynamicFieldsToSelectionList(List<ArithmeticOrRelationalOperand> newSelectionList, Set<QueryFieldLocatorImpl> dynamicFields)
	{
		// Aliases continue numbering from the current list size.
		int count = newSelectionList.size();

		for (QueryFieldLocator locator : dynamicFields)
		{
			count++;
			FieldAliasOperand fo = new FieldAliasOperand(new StringBuilder("select$").append(count).toString());
			newSelectionList.add(fo);
		}
	}

	private void addDynamicFieldsToSelectionList(List<ArithmeticOrRelationalOperand> newSelectionList, Set<QueryFieldLocatorImpl> dynamicFields, EntryAccessHelper entryAccessHelper)
	{
		Set<QueryFieldLocator> fieldsForPostProcessing = entryAccessHelper.getFieldsForPostProcessing();

		// Iterates the same unmodified set as the alias overload, so the per-query columns line up
		// with the aliases. A field this query does not post-process is filled with a null value.
		for (QueryFieldLocator qfl : dynamicFields)
		{
			ArithmeticOrRelationalOperand op = null;

			if (fieldsForPostProcessing.contains(qfl))
			{
				op = new FieldOperand(qfl);
			}
			else
			{
				op = new ValueOperand(new ValueImpl());
			}

			newSelectionList.add(op);
		}
	}

	/**
	 * Walks a set right side first, then left, so in "A UNION B" B gets row number 1 and A gets 2.
	 */
	private void getTopQueryFromQuerySet(QueryBase queryBase, Set<QueryFieldLocatorImpl> dynamicFields, Map<TopQuery, EntryAccessHelper> entryAccessHelperMap)
	{
		if (queryBase instanceof TopQuery)
		{
			TopQuery query = (TopQuery) queryBase;
			addSourceColumn(query, dynamicFields, entryAccessHelperMap);
		}
		else if (queryBase instanceof QuerySet)
		{
			QuerySet querySet = (QuerySet) queryBase;

			QueryBase rightQuery = querySet.getRightQuery();

			if (rightQuery != null)
			{
				if (rightQuery instanceof QuerySet)
				{
					getTopQueryFromQuerySet(rightQuery, dynamicFields, entryAccessHelperMap);
				}
				else
				{
					addSourceColumn((TopQuery) rightQuery, dynamicFields, entryAccessHelperMap);
				}
			}

			QueryBase leftQuery = querySet.getLeftQuery();

			if (leftQuery != null)
			{
				if (leftQuery instanceof QuerySet)
				{
					getTopQueryFromQuerySet(leftQuery, dynamicFields, entryAccessHelperMap);
				}
				else
				{
					addSourceColumn((TopQuery) leftQuery, dynamicFields, entryAccessHelperMap);
				}
			}
		}
	}

	/**
	 * Each attempt builds a new TopQuery on cloned sources, keeping the current selection list and
	 * DST value, and copies the attempt's selection list back onto the original query. With no
	 * locale left and still no rows, the last empty attempt is returned.
	 */
	private ImmutablePair<List<EntryValueList>, SelectSqlBuilder> getLocalizedValuesFromMultiSchemaEntries(CallContext context, TopQuery query, int startEntry, int maxEntries, boolean selectDistinct, Value numMatches,
			List<List<FieldAwareDataStore>> dataStores) throws ARException
	{
		List<EntryValueList> results = null;
		ImmutablePair<List<EntryValueList>, SelectSqlBuilder> entryValuesToSelectBuilder = null;
		String localeStr = retrieveLocaleString(context);
		do
		{
			final List<QuerySource> newSources = cloneSources(query.getSources());
			final Qualification newQual = buildQualifierForLocale(newSources, query.getQualifier(), localeStr);
			final TopQuery newQuery = new TopQuery(newSources, newQual, query.getSelectionList(), query.getHaving(), query.getGroupByOperands(), query.getSortBy(), query.getDst());

			entryValuesToSelectBuilder = entryRepository.getListValuesFromMultiSchemaEntries(context, newQuery, startEntry, maxEntries, selectDistinct, numMatches, dataStores);
			results = entryValuesToSelectBuilder != null ? entryValuesToSelectBuilder.getLeft() : Collections.<EntryValueList> emptyList();
			query.setSelectionList(newQuery.getSelectionList());
			if (results.size() == 0)
			{
				if (localeStr == null)
				{
					return entryValuesToSelectBuilder;
				}

				localeStr = retrieveNextLocalString(localeStr);
			}

		} while (results.size() == 0);

		return entryValuesToSelectBuilder;
	}

	/**
	 * Authorizes and pre-processes one TopQuery and records its helper. A query over a single set
	 * source is walked through the set instead. An empty selection after authorization throws 9989
	 * with the user name.
	 */
	private Map<TopQuery, EntryAccessHelper> doPreProcessing(CallContext context, TopQuery query, Map<TopQuery, EntryAccessHelper> entryAccessHelperMap) throws ARException
	{

		List<QuerySource> sourceList = query.getSources();

		if (sourceList != null && sourceList.size() == 1 && sourceList.get(0) instanceof QuerySet)
		{// its nested query

			doPreProcessing(context, (QuerySet) sourceList.get(0), entryAccessHelperMap);
		}

		else
		{
			EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetValuesFromMultiSchemaEntries(context, query);

			if (query.getSelectionList() == null || query.getSelectionList().size() == 0)
			{// no fields left to select for this query
				throw new ARException(2, 9989, context.getUser());
			}

			// Pre-processing changes the query in place.
			accessControlService.preProcessQualifier(entryAccessHelper, query);

			if (ftsService != null)
			{ // if this is a server without FTS plugged in can be null
				updateQualifierInQuerySourcesUsingFTS(context, query.getSources());
				ftsService.useFTSearch(context, null, query.getQualifier());
			}

			// Queries with no helper are left out of the map, so no post-processing runs for them.
			if (entryAccessHelper != null)
			{
				entryAccessHelperMap.put(query, entryAccessHelper);
			}
		}

		return entryAccessHelperMap;
	}

	/**
	 * Visits the right side of a set before the left, matching the order of
	 * getTopQueryFromQuerySet. Always returns null; the helpers are collected in the map.
	 */
	private EntryAccessHelper doPreProcessing(CallContext context, QueryBase queryBase, Map<TopQuery, EntryAccessHelper> entryAccessHelperMap) throws ARException
	{
		EntryAccessHelper entryAccessHelper = null;

		if (queryBase instanceof TopQuery)
		{
			TopQuery query = (TopQuery) queryBase;

			doPreProcessing(context, query, entryAccessHelperMap);
		}
		else if (queryBase instanceof QuerySet)
		{
			ThreadLocalContext.putValue("IsQuerySet", Boolean.TRUE);
			QuerySet querySet = (QuerySet) queryBase;

			QueryBase rightQuery = querySet.getRightQuery();

			if (rightQuery != null)
			{
				if (rightQuery instanceof QuerySet)
				{
					doPreProcessing(context, rightQuery, entryAccessHelperMap);
				}
				else
				{
					doPreProcessing(context, (TopQuery) rightQuery, entryAccessHelperMap);
				}
			}

			QueryBase leftQuery = querySet.getLeftQuery();

			if (leftQuery != null)
			{
				if (leftQuery instanceof QuerySet)
				{
					doPreProcessing(context, leftQuery, entryAccessHelperMap);
				}
				else
				{
					doPreProcessing(context, (TopQuery) leftQuery, entryAccessHelperMap);
				}
			}
		}

		return entryAccessHelper;
	}

	/**
	 * For a query over one set source, every sort operand must be in the selection list; when the
	 * outer list is empty, the set's first-query list is used. A sort with no selection list, or
	 * an operand missing from it, throws 9045. Other queries pass unchecked.
	 */
	private void verifySortListForSetQuery(CallContext context, TopQuery query, boolean bSelListEmpty) throws ARException
	{

		if (query == null)
		{
			return;
		}

		// for a set query source, every sort operand must appear in the selection list
		if (query.getSources().size() == 1 && query.getSources().get(0) instanceof QuerySetImpl)
		{
			List<ArithmeticOrRelationalOperand> selList = null;
			if (bSelListEmpty)
			{
				final QuerySetImpl querySet = (QuerySetImpl) query.getSources().get(0);
				if (querySet != null)
				{
					selList = querySet.getFirstQuerySelectionList();
				}
			}
			else
			{
				selList = query.getSelectionList();
			}
			final List<SortInfo> sortInfoList = query.getSortBy();
			if (selList == null || selList.isEmpty())
			{
				if (sortInfoList != null && !sortInfoList.isEmpty())
				{
					throw new ARException(2, 9045);
				}

			}
			else
			{
				if (sortInfoList != null && !sortInfoList.isEmpty())
				{
					for (SortInfo sortInfo : sortInfoList)
					{
						final ArithmeticOrRelationalOperand sortOperand = sortInfo.getSortOperand();
						if (!selList.contains(sortOperand))
						{
							throw new ARException(2, 9045);
						}
					}
				}
			}
		}
	}

	@Override
	public Map<Integer, Integer> getFieldPermissionTypeByFieldId(CallContext context, String formName, Collection<Integer> fieldIds, Entry entry) throws ARException
	{
		// Delegates to the access-control service.
		return accessControlService.getFieldPermissionTypeByFieldId(context, formName, fieldIds, entry);
	}

	@Override
    public void validateConfidentialDataAccess(CallContext context, String formName) throws ARException {
        // Only admins and impersonating callers are checked. A shadow form is checked against its
        // source form when that form exists. An audit shadow whose type is not REGULAR returns
        // with no check.
        if (context.isAdminUser() || context.isImpersonating()) {
            Form form = formRepository.get(formName);
            if (form.isShadowForm()) {
                if (form.isAuditShadowForm()) {
                    ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo) form.getAuditInfo();
                    if (shadowAuditInfo.getShadowFormType() != ShadowFormAuditInfo.ShadowFormType.REGULAR) {
                        return;
                    }
                    String srcForm = ((RegularShadowFormAuditInfo) shadowAuditInfo).getMainForm();
                    if (formRepository.isExist(srcForm, context.getOverlayGroup()))
                        form = formRepository.get(srcForm);
                } else if (form.isArchiveShadowForm()) { //validate access on the source form
                    ArchiveTargetDef shadowArchiveInfo = form.getArchiveTargetDef();
                    String srcForm = shadowArchiveInfo.getSourceForm();
                    if (formRepository.isExist(srcForm, context.getOverlayGroup())) {
                        form = formRepository.get(srcForm);
                    }
                }
            }
            validateConfidentialDataAccess(context, form);
        }
    }

    /**
     * Confidential data needs a functional role from the form's permission list. For a join with a
     * confidential secondary side, the role must also be on that side's list. If only the
     * secondary side is confidential, it is checked as the primary. Internal users other than
     * MT_USER skip the check.
     */
    private void validateConfidentialDataAccess(CallContext context, Form form) throws ARException {
        ConfidentialDataInfo confidentialDataInfo = form.getConfidentialDataInfo();
        ConfidentialDataInfo secondaryConfidentialDataInfo = null;
        if (form instanceof JoinForm) {
            secondaryConfidentialDataInfo = ((JoinForm) form).getSecondaryConfidentialDataInfo();
            if (secondaryConfidentialDataInfo != null && !secondaryConfidentialDataInfo.isConfidential()) {
                secondaryConfidentialDataInfo = null;
            }
        }
        if (confidentialDataInfo == null || !confidentialDataInfo.isConfidential()) {
            if (secondaryConfidentialDataInfo == null) {
                return;
            } else {
                confidentialDataInfo = secondaryConfidentialDataInfo;
                secondaryConfidentialDataInfo = null;
            }
        } 
        
        if (isInternalUser(context.getUser())) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Skipping confidential data validation on record: " + form.getName() + ", for Internal User: " + context.getUser());
            }
            return;
        }
        
        // An empty or missing permission list denies access with the final 353 below.
        List<String> permissionIds = confidentialDataInfo.getFunctionalRoleIdPermissions();
        if (permissionIds != null && !permissionIds.isEmpty()) {
        	List<String> secondaryPermissionIds = null;
            if (secondaryConfidentialDataInfo != null) {
            	secondaryPermissionIds = secondaryConfidentialDataInfo.getFunctionalRoleIdPermissions();
            	// A confidential secondary side with no permission ids denies access even when the
            	// primary list matches.
            	if (secondaryPermissionIds == null || secondaryPermissionIds.isEmpty()) {
            		throw new ARException(2, 353,
                        form.getName() + " since Parent Record might contain sensitive personal data");
            	}            	
            }
            // A user with no roles gets a 353 that says additional functional roles are needed.
            String[] functionalRoles = getFunctionalRolesForUser(context);
            if (functionalRoles != null && functionalRoles.length != 0) {
                boolean primaryAccess = false;
                boolean seconadryAccess = true;
                for (String id : functionalRoles) {
                    if (permissionIds.contains(id)) {
                        primaryAccess = true;
                        break;
                    }                   
                }
                
                if (secondaryPermissionIds != null) 
                {
                	seconadryAccess = false;
	                for (String id : functionalRoles) {
	                    if (secondaryPermissionIds.contains(id)) {
	                        seconadryAccess = true;
	                        break;
	                    }                   	                
	                }
                }
                
                if( primaryAccess && seconadryAccess)
                {                	                
                    return;
                }
                else
                {	                
	                throw new ARException(2, 353, form.getName() + " contains confidential data");
                }
            } else {
                throw new ARException(2, 353,
                        form.getName() + " since it might contain sensitive personal data. Additional functional roles are required to access this data");
            }
        }

        throw new ARException(2, 353,
                form.getName() + " since it might contain sensitive personal data");
    }

    /**
     * True for a known internal user name other than MT_USER.
     */
    private boolean isInternalUser(String user) {
        InternalUsers internalUsers = InternalUsers.getInternalUserByName(user);
        if (internalUsers == null || user.equals(InternalUsers.MT_USER.name())) {
            return false;
        }
        return true;
    }

    /**
     * When impersonating, the roles of the impersonated user are read through an internal server
     * context. Otherwise the actual user is read with the caller's own context.
     */
    private String[] getFunctionalRolesForUser(CallContext context) {
        CallContext internalCallContext;
        String loginId;
        String[] functionalRoleIds = null;
        if (context.isImpersonating()) {
            internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER);
            loginId = context.getUser();
        } else {
            internalCallContext = context;
            loginId = context.getActualUser();
        }

        Entry person = getUserEntryForLoginId(internalCallContext, loginId);
        if (person != null) {
            Value functionalRoles = person.get(ReservedFieldId.FUNCTIONAL_ROLE_LIST.id());
            String value = (functionalRoles != null) ? functionalRoles.getStringValue() : null;
            if (StringUtils.isNotBlank(value)) {
                // The user form holds the roles as one ";"-separated list; a blank list leaves the
                // result null.
                functionalRoleIds = value.split(";");
            }
        } else {
            // Used only when the login has no user-form entry. Each persona entry gives one role
            // id from the role field.
            List<Entry> ctmPeopleIsPersonas = getCTMPeopleISPersonasForLoginId(internalCallContext, loginId);
            if (ctmPeopleIsPersonas != null && !ctmPeopleIsPersonas.isEmpty()) {
                functionalRoleIds = new String[ctmPeopleIsPersonas.size()];
                for (int i = 0; i < ctmPeopleIsPersonas.size(); i++) {
                    Entry entry = ctmPeopleIsPersonas.get(i);
                    Value functionalRoles = entry.get(304436621);
                    functionalRoleIds[i] = functionalRoles.getStringValue();
                }
            }
        }
        return functionalRoleIds;
    }

    /**
     * Looks up at most one user-form entry by login name through getEntries, so access and
     * restriction checks apply to the context used. Errors yield null.
     */
    private Entry getUserEntryForLoginId(CallContext internalCallContext, String loginId) {
        Entry person = null;
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.USER_NAME.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(loginId));
        Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        List<Integer> personFieldIds = new ArrayList<>();
        personFieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
        personFieldIds.add(ReservedFieldId.RECORD_ID.id());
        personFieldIds.add(ReservedFieldId.USER_NAME.id());
        personFieldIds.add(ReservedFieldId.FUNCTIONAL_ROLE_LIST.id());
        try {
            Value numMatches = new ValueImpl(Integer.valueOf(1), DataType.INTEGER);
            List<Entry> entryList = getEntries(internalCallContext, SystemFormType.USER.getDefaultName(), qual, personFieldIds, null, 0, 1, numMatches);
            if (entryList != null && !entryList.isEmpty()) {
                person = entryList.get(0);
            }
        } catch (ARException ignored) {
            //lookup errors are treated as no match
        }
        return person;
    }

    /**
     * Looks up persona entries assigned to the login, asking for at most one, so the result holds
     * one role id at most. Errors yield null.
     */
    private List<Entry> getCTMPeopleISPersonasForLoginId(CallContext internalCallContext, String loginId) {
        List<Entry> ctmPeopleIsPersonas = null;
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CORE_ASSIGNED_TO.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(loginId));
        Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        List<Integer> personFieldIds = new ArrayList<>();
        personFieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
        personFieldIds.add(ReservedFieldId.CORE_ASSIGNED_TO.id());
        personFieldIds.add(304436621);
        try {
            Value numMatches = new ValueImpl(Integer.valueOf(1), DataType.INTEGER);
            ctmPeopleIsPersonas = getEntries(internalCallContext, "CTM:People IS Personas", qual, personFieldIds, null, 0, 1, numMatches);
        } catch (ARException ignored) {
            //lookup errors are treated as no match
        }
        return ctmPeopleIsPersonas;
    }

    @Override
    public void executeSql(String sqlCommand) throws ARException {
        // Passes the SQL straight to the repository with no checks in this class.
        entryRepository.executeSql(sqlCommand);
    }

    @Override
    public void executeSql(String sqlCommand, List<String> instanceIds) throws ARException {
        entryRepository.executeSql(sqlCommand, instanceIds);
    }

    

    /**
     * Case positions of the switches over MergeType: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$entry$MergeType() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$entry$MergeType;
        if (table == null) {
            com.zaldetra.arsys.domain.entry.MergeType[] values = com.zaldetra.arsys.domain.entry.MergeType.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // values() is in declaration order, so each ordinal maps to ordinal + 1; the third
                // constant, for example, is case 3.
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$entry$MergeType = table;
        }
        return table;
    }
}
