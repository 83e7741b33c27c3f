package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ARDBCLDAPConfigKey;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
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

public class EntryServiceImpl implements EntryService
{
    private final EntryRepository  entryRepository;

    private static final Logger    LOGGER                        = PlatformLogFactory.getLogger(EntryServiceImpl.class);

    private static final int       MAX_DELETE_ENTRY_WITH_QUAL_CHUNK_SIZE = 1000;
    private static final int       SERVER_SHARED_CONFIG_COMPONENT = 1;
    private static final int       SMART_IT_SHARED_CONFIG_COMPONET = 2;
    private static final String    SERVER_INFORMATION_FORM       = "AR System Administration: Server Information";
    private static final String    SERVER_CCS_FORM               = "AR System Configuration Component Setting";
    private static final int       REGISTRY_ADMIN_PWD            = 16474;
    private static final String    MONITORING_USER_PASSWORD      = "Monitoring-User-Pass";
    private static final int       FIELD_ID_SETTING_NAME         = 3204;
    private static final int       FIELD_ID_SETTING_VALUE        = 3205;
    protected static final String  HIDDENPASSWORDVALUE           = "********";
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

    private static List<EntryListFieldInfo> defaultSdescList     = new ArrayList<EntryListFieldInfo>();
    private static List<EntryListFieldInfo> defaultList;
    private static List<String>    passwordFieldList;
    private static final String    CTM_PEOPLE_IS_PERSONAS        = "CTM:People IS Personas";
    private static final int       FUNCTIONAL_ROLE_GUID          = 304436621;
    /**
     * Summary defaults are the request id in a 15-wide column ending in ";" and the short
     * description in a 254-wide column with no separator. These lists are shared by all instances
     * and are returned as they are from getEntryListFieldInfo.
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
    
    public void setFormService(final FormService formService)
    {
        this.formService = formService;
    }
    
    public void setUserService(final UserService userService)
    {
    	this.userService = userService;
    }
    
    public UserService getUserService()
    {
    	return userService;
    }

    /**
     * This must be set before any getEntry call, because both getEntry variants use
     * accessControlService without a null check.
     */
    public void setAccessControlService(final AccessControlService p_accessControlService)
    {
        accessControlService = p_accessControlService;
    }
    
   
    /**
     * The factory singleton is fetched on first use unless one is already set.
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
     * accessControlService must be set through its setter before init, since it is handed over
     * here. entryRepository is initialized before it is passed to the transaction service.
     */
    @Override
    public void init()
    {
    	entryRepository.init(configurator);
    	arNativeTxnService.init(configurator, entryRepository, accessControlService);
    } 
    
    
    
    private Map<String, String> getSummaryFromEntries(final CallContext context, final List<Entry> entries, final Form form, final List<EntryListFieldInfo> fields, final int maxSize) throws ARException
    {
        final CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        final boolean formatDateOnServer = commonConfig.getFormatDateOnServer();
        // Keyed by entry id in the order of the entries. A repeated id keeps its first position
        // but takes the later summary. Null entries give an empty map.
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
                        Value value = entry.get(field.getFieldId());
                        String strVal = "";
                        if (value != null)
                        {
                            strVal = value.getStringValue(formatDateOnServer);
                        }
                        if (strVal != null)
                        {
                            final int strLen = strVal.length();
                            final int colLen = field.getColumnWidth();
                            String desc = strVal;
                            // Each value fills exactly its column width, so "AB" in a width-5
                            // column becomes "AB   ". A null value is treated as empty and padded
                            // too. A null string from getStringValue adds nothing, but its
                            // separator is still appended.
                            if (strLen < colLen)
                            {
                                desc = Util.rightPad(strVal, ' ', colLen);
                            }
                            else if (strLen > colLen)
                            {
                                // Because password values are never shortened, their text can be
                                // wider than the column, and only the maxSize cut below limits it.
                                if (! ReservedFieldId.isReservedPasswordFieldId(field.getFieldId()))
                                {
                                    // truncate the value to the column width, except for password fields
                                    desc = strVal.substring(0, colLen);
                                }
                            }

                            sdesc.append(desc);
                        }
                        sdesc.append(field.getSeparator());
                    }
                }
                String outStr = sdesc.toString();
                // The cut applies to the whole summary, separators included, after the per-column
                // padding and truncation, and it adds warning 1/8911 to the context. For example,
                // two columns of width 15 with ";" separators give 32 characters per entry, so a
                // maxSize of 20 keeps only the first 20.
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
    
    private List<?> getEntryListFieldInfo(final Form form, final List<?> fieldIds)
    {
        List<?> fieldIdsTemp = fieldIds;
        if (fieldIdsTemp == null || fieldIdsTemp.size() == 0)
        {
             fieldIdsTemp = form.getEntryListFieldInfos();
        }

        // The fallback order is the caller's ids, then the form's own entry list fields, then a
        // default. Both defaults are non-empty, so the result is never null or empty.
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
    
    private List<Integer> getFieldIdList(final Form form, final List<?> fieldIds)
    {
        List<Integer> fields = new ArrayList<Integer>();
        List<?> fieldIdsTemp = getEntryListFieldInfo(form, fieldIds);
    
        if (fieldIdsTemp != null)
        {
            // Elements may be EntryListFieldInfo objects from the form or the defaults, or plain
            // Integer ids from the caller. Any other element type fails the cast.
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
        String formName = null;
        if (locator != null)
        {
            formName = locator.getFormLocator().getFormName();
        }
        validateForRestriction(context.getCallContext(), formName, Filter.ExecutionEvent.GET);
        // notify the listener registrar if one is registered
        if (entryServiceListenerRegistrar != null && locator != null)
        {
            entryServiceListenerRegistrar.beforeGetEntry(context, locator, fieldIds);
            // The registrar is put in thread-local storage only when beforeGetEntry has been
            // called for a non-null locator.
            ThreadLocalStorage.putEntryServiceListenerRegistrar(entryServiceListenerRegistrar);
        }

        // First direct check for form access, if not having access then throw exception
        if (!accessControlService.hasAccess(context.getCallContext(), formName, ServerObjectType.ARSYS_FORM))
        {
            throw new ARException(2, 353, formName);
        }

        final CallContext callContext = context.getCallContext();

        validationHandler.validateGetEntry(callContext, formName, fieldIds, locator);

        // Null or empty fieldIds means all data fields. A non-empty list is copied, so the
        // caller's list is not changed here.
        boolean emptyFieldIds = fieldIds == null || fieldIds.isEmpty();
        if(emptyFieldIds)
            fieldIds = buildDataFieldList(callContext,formName);
        else
            fieldIds = new ArrayList<Integer>(fieldIds);

        final Form form = formRepository.get(formName);

        // For a join form, make sure its base form information is set
        if (form instanceof JoinForm)
            setJoinFormWithBaseFormInfoIfNotSet((JoinForm) form);

        EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntry(callContext, fieldIds, emptyFieldIds, form);
        // There is no caller qualification on this path. Whatever preProcessQualifier returns from
        // the access helper alone is passed to the repository.
        Qualification qual = accessControlService.preProcessQualifier(entryAccessHelper, (Qualification) null);

        Entry entry = entryRepository.getEntry(callContext, locator, qual, fieldIds);

        FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(context.getCallContext(), form, Filter.ExecutionEvent.GET);

        // GET workflow runs even when no entry was found. A null entry only produces message 2/302
        // below and a null return, not an exception.
        executor.execute(entry, context, Filter.ExecutionEvent.GET);
        if (entry != null)
        {
            accessControlService.postProcessReadResults(entryAccessHelper, entry);
            // The request id is checked against the final list, including one built by
            // buildDataFieldList, and removed unless it is in that list.
            if (fieldIds != null && !fieldIds.contains(CoreField.REQUEST_ID.id()))
                entry.remove(CoreField.REQUEST_ID.id());

            // Here masking for client type 9 runs after GET workflow and access post-processing,
            // unlike in the qualification-based getEntry.
            if ((context.getClientType()).value() == 9)	
                changePasswordValueforEntry(entry);
        }
        else
        {
            context.addMessage(2, 302);
        }

        if (entryServiceListenerRegistrar != null && entry != null)
        {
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

        // The MFS form is never read through this path. The caller gets an empty entry plus
        // message 694, and no listener, access check or workflow runs.
        if (formName.equals(MFSServiceImpl.getMFSformName()))
        {
            filterExecContext.getCallContext().addMessage(694, "ARGetEntry");
            return ( new EntryImpl());
        }


        final CallContext callContext = filterExecContext.getCallContext();

        // Fire all the listener to the getEntry()
        if (entryServiceListenerRegistrar != null)
            entryServiceListenerRegistrar.beforeGetEntry(filterExecContext, formName, qual, requestedFieldIds, sortInfo, useLocale, numMatches);

        checkFormAccess(callContext, formName);

        final Form form = formRepository.get(formName);

        // An unsupported form type yields null with no message, after the listener's
        // beforeGetEntry has already fired.
        if (!validFormTypeForGet(form))
        {
            return null;
        }

        List<SortInfo> sortList = sortInfo;

        if (sortList == null)
            sortList = new ArrayList<SortInfo>();

        Qualification qualification = clonedQualification(qual);

        Map<String, com.zaldetra.arsys.fts.FTSService.EntryData> entriesData = new HashMap<String, com.zaldetra.arsys.fts.FTSService.EntryData>();
        // Keep a copy of the requested field ids; the validation below may remove
        // invalid ones from the original list
        List<Integer> nonExistingReqField = new ArrayList<Integer>();
        if (requestedFieldIds != null)
            nonExistingReqField.addAll(requestedFieldIds);
        // Only the first match is needed, so both validation and the fetch below use start 0 and a
        // limit of 1.
        validationHandler.validateGetEntries(callContext, formName, qualification, requestedFieldIds, sortList, 0, 1, null);

        // keep only the ids that were removed as invalid
        if (requestedFieldIds != null)
        {
            nonExistingReqField.removeAll(requestedFieldIds);
        }
        
        boolean emptyFieldIds = (requestedFieldIds == null || requestedFieldIds.isEmpty());

        // This methods builds the list of fields ids based on current form
        // and requestedFieldIds
        List<Integer> fieldIds = getFieldIdList(form, requestedFieldIds);

        EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntries(callContext, fieldIds, emptyFieldIds, form, qualification, sortList, requestedFieldIds);

        qualification = accessControlService.preProcessQualifier(entryAccessHelper, qualification);

        // Let the FTS service process the qualification when available
        if (ftsService != null)
            ftsService.useFTSearch(callContext, form, qualification);

        List<Entry> entries = null;

        // call on repository to get the list of entries
        if (useLocale == false || !canPerformLocalizedQuery(form))
        {
            entries = entryRepository.getEntries(callContext,formName,qualification,fieldIds,sortList,0,1,numMatches);
        }
        else
        {
            entries = getLocalizedEntries(callContext, formName, qualification, fieldIds, sortList, null, 0, 1, numMatches);
        }
        Entry returnedEntry = null;
        if (entries != null && entries.size() > 0)
        {
            returnedEntry = entries.get(0);

            // For client type 9, masking happens before GET workflow runs, so the filters run on
            // the masked entry.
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
                            // Each 0 in fieldIds is paired, in list order, with the next id left
                            // in nonExistingReqField, and the entry gets a null value under that
                            // requested id instead of under 0. For example, with fieldIds [1, 0,
                            // 8] and nonExistingReqField [99], the value under 0 is dropped and 99
                            // is added with a null value.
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

        // The listener receives the caller's original qual, the requestedFieldIds list as
        // validation left it, and the non-null sort list.
        if (entryServiceListenerRegistrar != null && returnedEntry != null)
        {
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
        Entry entry = null;
        try
        {
            // Only a not-found error (302) from the named form leads to the inheritor search. Any
            // other error is rethrown unchanged.
            entry = getEntryByRecordID(filterExecContext, formName, guid, fieldIds);
            return entry;
        }
        catch (ARException ex)
        {
            if (!ExceptionUtil.isExceptionIgnorable(ex, 302))
            {
                throw ex;
            }
            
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
            formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(formName, inheritorFormNames);
            // The set has no order, so when several inheritors hold the GUID, which one answers is
            // unspecified. The first hit ends the loop, and a non-302 error from any inheritor
            // ends the search at once.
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
                break;
            }
            // entry stays null only when every inheritor reported not found or none was collected.
            // The caller then sees the original form's error, not an inheritor's.
            if (entry == null)
            {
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
        final FieldOperand leftOperand = new FieldOperand(ReservedFieldId.RECORD_ID.id());
        final ValueOperand rightOperand = new ValueOperand(new ValueImpl(recordId));
        final Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        // Empty fieldIds means all data fields of the form. Otherwise a copy is passed, so
        // validation in getEntry cannot change the caller's list.
        boolean emptyFieldIds = fieldIds == null || fieldIds.isEmpty();
        List<Integer> localFieldIds = null;
        
        if(emptyFieldIds)
        {
            localFieldIds = buildDataFieldList(filterExecContext.getCallContext(),formName);
        }
        else
        {
            localFieldIds = new ArrayList<Integer>(fieldIds);
        }
        Entry entry = null;
        try
        {
            // The by-id flag is reset in finally, so it never stays set on the call context after
            // getEntry fails.
            filterExecContext.getCallContext().setGetByIdCall(true);
            // No sort and no locale are used. getEntry replaces the null sort list with an empty
            // one.
            entry = getEntry(filterExecContext, formName, qualification, localFieldIds, null, false, null);
        }
        finally
        {
            filterExecContext.getCallContext().setGetByIdCall(false);
        }
        // getEntry returns null both when no row matches and when validFormTypeForGet rejects the
        // form. Both cases become error 302 with the text "formName:recordId", for example
        // "MyForm:000123".
        if (entry == null)
        {
            throw new ARException(2,
                    302,
                    formName + ":" + recordId);
        }
        return entry;
    }

    }
