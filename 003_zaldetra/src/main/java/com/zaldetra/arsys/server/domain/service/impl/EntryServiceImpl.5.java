package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueListImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.DSOAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.DSOConfiguration;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.event.FilterExecutionEventParam;
import com.zaldetra.arsys.server.domain.runtime.event.FilterSetEntryEventParam;
import com.zaldetra.arsys.server.domain.runtime.listener.impl.DSOExecutorListenerImpl;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class EntryServiceImpl implements EntryService {
    private final EntryRepository entryRepository;
    private final FTSService ftsService;
    private final FormRepository formRepository;
    private final EntryServiceListener entryServiceListenerRegistrar;
    private final EntryValidationHandler validationHandler;
    private AccessControlService accessControlService;
    private final Configurator configurator;
    private UserService userService;
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$entry$MergeType;

    @Override
    public Map<String, Boolean> getEntryExistsList(CallContext context, String formName, List<String> entryIds) throws ARException
    {
    	// Checks form access before anything else, including for forms that hold no rows.
    	checkFormAccess(context, formName);

    	Map<String, Boolean> ret = new HashMap<String, Boolean>();

    	Form form = formRepository.get(formName);
    
    	// Display-only and placeholder forms are never queried, so every id passed in is reported
    	// as false.
    	boolean checkFormType = (form.getFormType()==Form.FormType.DISPLAY_ONLY || form.getFormType()==Form.FormType.PLACEHOLDER);

    	if(!checkFormType){
    		List<Integer> fieldIds = new ArrayList<Integer>();
    		fieldIds.add(CoreField.REQUEST_ID.id());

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

    	// Every requested id gets a key, and ids that were not found default to false. Duplicate
    	// ids share one key.
    	for(int i=0;i<entryIds.size();i++){
    		String entryId = entryIds.get(i);
    		if(ret.get(entryId)==null)
    			ret.put(entryId, false);
    	}

    	return ret;
    }

    @Override
    public String mergeEntryByGUID(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options, String guid) throws ARException {
    	// Fills in the entry id from its GUID. After that the merge runs like a plain merge.
    	populateEntryIdByGUID(context, entry);
    	//no qualification specified
    	return mergeEntry(context, entry, options, null);
    }

    /**
     * A DSO entry id ends in a five-character suffix: a three-character operation code followed by
     * a two-digit length of the real id. This reads the code at positions length-5 to length-3 and
     * returns null when the id is null or the code is not a known operation.
     */
    private DSOAction.DsoOperation extractDSOOperationFromEntryId(StringBuilder entryId)
    {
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
     * Strips the DSO suffix from entryId in place and returns the merge type it implies. Example:
     * a 15-character id plus a three-character code plus "15" is 20 characters long; the code is
     * read at indices 15 to 17, the length "15" is read from the last two characters, and the
     * builder is cut back to its first 15 characters.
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

        // A Transfer operation leaves mergeType null, so the caller keeps the merge type already
        // in the options, but the id is still stripped.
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
        // A non-numeric length is left at 0, which the range check below rejects.
        try
        {
          String entryIdLenStr = entryId.substring(entryId.length() - 2);
          entryIdLen = Integer.parseInt(entryIdLenStr);
        }
        catch (NumberFormatException ignored)
        {
        }
        // The declared length must fit in front of the suffix. Otherwise null is returned and the
        // builder is not touched, so the caller keeps the id exactly as it was sent.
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

        if(!accessControlService.hasAccess(context.getCallContext(), entry.getLocator().getFormLocator().getFormName(), ServerObjectType.ARSYS_FORM)){
            throw new ARException(2, 353, entry.getLocator().getFormLocator().getFormName());
        }

        String formName = entry.getLocator().getFormLocator().getFormName();
        Form form = formRepository.get(formName);

        form = fixFormLocatorsForInheritance(context, entry.getLocator(), entry, form);
        formName = form.getName();

        if(entryServiceListenerRegistrar != null)
            entryServiceListenerRegistrar.beforeMergeEntry(context, entry, options);
        CallContext callContext = context.getCallContext();

        // Only admin users may turn off workflow or associations. For anyone else the request is
        // overridden to enabled, and warning 8038 or 8042 is added.
        if (!options.isWorkflowEnabled() && !context.getCallContext().isAdminUser()) {
            context.addMessage(1, 8038);
            context.setWorkflowEnabled(true);
        } else {
            context.setWorkflowEnabled(options.isWorkflowEnabled());
        }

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
        // For DSO clients the incoming id may carry the operation suffix. It is stripped before
        // validation so the lookup uses the real id.
        if (PredefinedClientType.DSO.equals(context.getClientType()) && (entryId != null) && (entryId.length() > 0))
        {
            StringBuilder newEntryId = new StringBuilder(entryId);
            MergeType dsoMergeType = extractEntryIdAndMergeTypeForDSOOperation(newEntryId);
            if (dsoMergeType != null)
            {
                options.setMergeType(dsoMergeType);
            }
            entryLocator = new EntryLocatorImpl(formName, newEntryId.toString());

            entry.setEntryId(newEntryId.toString());

            oldEntry = validationHandler.validateMergeEntry(callContext, entry, options, qualification);

            // With a qualification, the validation result decides the id. A matched entry gets
            // back its id with the suffix re-attached, so later DSO handling can still parse it,
            // while entryId holds the plain id. DupNewId instead clears the id so that a new entry
            // is created.
            if (qualification != null)
            {
                if (oldEntry != null)
                {
                    DSOAction.DsoOperation dsoOp = extractDSOOperationFromEntryId(new StringBuilder(entryId));
                    String paddedEntryId = oldEntry.getEntryId();
                    if (dsoOp != null) {
                        paddedEntryId = oldEntry.getEntryId() + dsoOp.toString() + oldEntry.getEntryId().length();
                    }
                    if (dsoMergeType == MergeType.DupNewId)
                    {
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
                // Without a qualification the entry keeps the id as it was sent, suffix included,
                // and only the local entryId is stripped.
                entry.setEntryId(entryId);
                entryId = newEntryId.toString();
            }
        }else {
            oldEntry = validationHandler.validateMergeEntry(callContext, entry, options, qualification);
            if(oldEntry != null)
                entryId = oldEntry.getEntryId();
            else
                entryId = entry.getEntryId();
        }

        {

            Form.FormType formType = form.getFormType();
            // Clearing oldEntry sends these forms to the create path below, even when an id was
            // resolved.
            if (formType == Form.FormType.JOIN|| formType==Form.FormType.DISPLAY_ONLY) {
		/*
		 * join and display-only forms are never merged into an
		 * existing entry
		 */
                oldEntry = null;
            }
            // entryIdIn is the id after any DSO stripping but before it is resolved against a
            // qualification.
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
            if ((entryId != null) && (entryId.length() > 0))
            {
                MergeType mergeType = options.getMergeType();
                mergeSwitch:
                switch ($SWITCH_TABLE$com$bmc$arsys$domain$entry$MergeType()[mergeType.ordinal()])
                {
                    // The merge types at these indices create an entry when no existing one was
                    // found. When one was found, the inner switch picks the action.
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
                                // An existing entry is an error 338 here.
                                case 1:
                                {
                                    throw new ARException(2, 338, oldEntry.getEntryId());
                                }
                                case 2:
                                {
                                    // The id is cleared so the merge creates a separate entry, and
                                    // the id it returns is the one passed back to the caller.
                                    entry.setEntryId(formName, null);
                                    entryId = createEntry(context, entry, Filter.ExecutionEvent.MERGE);
                                    break mergeSwitch;
                                }
                                case 3:
                                {
                                    // Overwrite blanks the fields that were not supplied, so the
                                    // stored entry ends up holding only the values in this
                                    // request.
                                    Entry newEntry = getEntryToOverwrite(context.getCallContext(), form, entry);
                                    setEntryWithOverwriteOption(context, newEntry, null, 0, Filter.ExecutionEvent.MERGE);
                                    break mergeSwitch;
                                }
                                case 4: {
                                    break;
                                }
                                case 6:
                                {
                                    // The supplied id must match the entry that the qualification
                                    // found. Otherwise error 9736 names both ids.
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

                            // Only the cases that break out of the inner switch fall through to
                            // this in-place merge.
                            setEntryWithMergeOption(context, entry, null, 0, Filter.ExecutionEvent.MERGE);
                        } else {
                            entryId = createEntry(context, entry, Filter.ExecutionEvent.MERGE);
                        }
                        break;
                    }
                    // This merge type always creates a new entry with a fresh id, whether or not
                    // one already exists.
                    case 5:
                    {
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

        return entryId;
    }

    /**
     * Builds the full set of values used to overwrite an entry. Fields above 99, other than GUID
     * and RECORD_ID, and core fields that are not required, get an empty value when absent. This
     * is what clears them in the stored entry.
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
            if( ((fieldId > 99 && fieldId != ReservedFieldId.GUID.id() && fieldId != ReservedFieldId.RECORD_ID.id())
                    || (field != null && fieldId <= 99 && field.getFieldOption() != Field.FieldOption.REQUIRED))
                    && !values.containsKey(fldLoc)){
                values.put(fldLoc, new ValueImpl());
            }
        }
        Value createDateValue = entry.get(CoreField.CREATE_DATE.id());
        // A missing or NULL create date is replaced with the current time.
        if(createDateValue == null || createDateValue.getDataType() == DataType.NULL)
            entry.put(CoreField.CREATE_DATE.id(), new ValueImpl(new Date()));

        // Status history is rebuilt from scratch. Only the current status and enum item 0 are
        // stamped with the caller and the current time, and every other status is left without a
        // user or time.
        if(entry.contains(CoreField.STATUS.id())) {
            Value statusValue = entry.get(CoreField.STATUS.id());
            SelectionField field = (SelectionField) form.getField(CoreField.STATUS.id());
            SortedSet<EnumItem> unmodifiableValues = field.getUnmodifiableValues();
            StatusHistoryValueListImpl statusHistoryValueListImpl = new StatusHistoryValueListImpl();
            List<StatusHistoryValue> statusHistoryList = new ArrayList<StatusHistoryValue>(unmodifiableValues.size());
            String user;
            Date date;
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


        // Form access is checked here, while the entry-level permission is checked in
        // setEntryWithMergeOption.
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
        setEntry(context, entry, timestamp, 0);
    }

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
        // The list of supplied diary fields is set only for merges. The finally block clears it so
        // that a later call on the same thread does not see a stale list.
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
        // The replace flag is always cleared in the finally block, even when the set fails.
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
        String formName = entry.getParentLocator().getFormName();
        validateForRestriction(context.getCallContext(),formName, Filter.ExecutionEvent.SET);

        configurator.adjustTimestamp(timestamp);

        Form form = formRepository.getFormWithFieldsOfAllOverlayGroups(context.getCallContext(), formName);

        form = fixFormLocatorsForInheritance(context, entry.getLocator(), entry, form);
        formName = form.getName();

        if(entryServiceListenerRegistrar != null)
        {
            entryServiceListenerRegistrar.beforeSetEntry(context, entry, timestamp, origEvent);
            ThreadLocalStorage.putEntryServiceListenerRegistrar(entryServiceListenerRegistrar);
        }

        FilterExecutionEventParam param = new FilterSetEntryEventParam(timestamp, origEvent);
        // Only the first set option is kept, so a set running inside another one does not replace
        // the outer value.
        if(context.getJoinSetOption()==null)
            context.setJoinSetOption(new Integer(setOption));
        // Filters are chosen for the original event (MERGE on a merge), but they are executed as
        // SET.
        FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(context.getCallContext(), form, origEvent!=null ? origEvent : Filter.ExecutionEvent.SET);
        String userFormName = accessControlService.getSystemFormService().getFormName(SystemFormType.USER, false);
        // updates of field 102 on the user form are serialized per user name
        if (userFormName != null && userFormName.equalsIgnoreCase(formName) && (entry.get(102) != null))
        {
            // DSO ids are parsed back to the plain id before the user lookup.
            String entryId = entry.getEntryId();
            if (PredefinedClientType.DSO.equals(context.getClientType())) {
                entryId = DSOExecutorListenerImpl.parseDSOEntryId(entryId, null);
            }
            User user = this.userService.getUserByEntryId(entryId, false);

            // interned() returns one shared instance for equal names, so concurrent updates to the
            // same user's record run one at a time, while updates to different users still run in
            // parallel.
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
        if (ftsService!=null && ftsService.isFTSLicensed() && !dataImportMode) {
            ftsService.sendIndexEntryToFTSQueue(form, entry, FTSActionType.SET_ENTRY);
        }

    }
}
