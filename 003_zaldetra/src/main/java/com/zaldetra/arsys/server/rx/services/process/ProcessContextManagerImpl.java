/*
 * Keeps one process context record per process instance, holding its variable values, owner,
 * status, context key, activity results and caught errors. Attachment variables live as separate
 * records in the context attachment form, and those records point back to the context record.
 * Creation and update first split incoming values into plain values and attachments, write each
 * attachment as its own record with a reference string in the variable, then convert every value
 * into an entry field through the process parameter definitions. When an instance completes, its
 * record and attachment records are copied to the historic forms and removed from the active ones,
 * and the engine's history rows can then be deleted. Read methods look in the active form first,
 * fall back to the historic form, turn stored values back into strings, maps or typed objects, and
 * hide some values from non-admin REST callers.
 */
package com.zaldetra.arsys.server.rx.services.process;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.process.AttachmentProcessVariable;
import com.zaldetra.arsys.domain.process.ListProcessVariable;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.SelectionProcessVariable;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.Type;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.process.ProcessEngineAdapter;
import com.zaldetra.arsys.rx.services.process.domain.ProcessActivityInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldInstance;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.HasFieldInstanceType;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.AttachmentFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.ListFieldDefinition;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.form.systemform.ActivitiEngineFormType;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.serializer.ValueSerializer;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.EntryServiceWrapper;
import com.zaldetra.arsys.server.rx.services.record.converter.ArValueToFieldInstanceConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.FieldInstanceToArValueConverter;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.regex.Matcher;

import lombok.SneakyThrows;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the injected services, the only mutable instance state is the lazily filled
 * deleteSqlByFormName cache; every other method works on entries it reads or builds per call, so
 * each service a method uses must have been set before that method runs.
 */
public class ProcessContextManagerImpl implements ProcessContextManager {
	/**
	 * Resolved once from the system form types when the class loads; they are public static and
	 * not final, and methods read them at each call, so this active form name and
	 * SystemFormType.PROCESS_CONTEXT.getDefaultName(), which some methods use directly, start out
	 * equal.
	 */
	public static String PROCESS_CONTEXT_FORM_NAME                   = SystemFormType.PROCESS_CONTEXT.getDefaultName();
	public static String HISTORIC_PROCESS_CONTEXT_FORM_NAME          = SystemFormType.HISTORIC_PROCESS_CONTEXT.getDefaultName();
	public static String PROCESS_CONTEXT_ATTACHMENT                  = SystemFormType.PROCESS_CONTEXT_ATTACHMENT.getDefaultName();
	public static String HISTORIC_PROCESS_CONTEXT_ATTACHMENT         = SystemFormType.HISTORIC_PROCESS_CONTEXT_ATTACHMENT.getDefaultName();	
	
    protected static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(ProcessContextManagerImpl.class);
	
    private static final String PROCESS_DEF_CORE_FIELD_PREFIX_NAME = "Process Instance"; 

	/**
	 * Key under which getProcessVariables adds the stored activity results to the map of variable
	 * names to values; it is put after the variables, so a process variable with exactly this name
	 * would be replaced by the results.
	 */
	private static final String PROCESS_ACTIVITY_RESULTS_FIELD_NAME = "Process Instance Activity Results";

	private static final String PROCESS_INSTANCE_ERRORS_FIELD_NAME = "Process Instance Errors"; 

    /**
     * Quotes the login name in the assigned group value built by createProcessContext: for login
     * name user1 the value becomes 'user1'; with a trailing semicolon, and attachment records copy
     * that same value.
     */
    private static final String USER_DELIMITER = "'";

    /**
     * getProcessVariables treats a call as a process instance REST call when the call context's
     * REST URL contains this path anywhere, which turns on the masking of values for non-admin
     * users.
     */
    private static final String PROCESSINSTANCE_URL_PATH = "/api/rx/application/process/processinstance/";

    /** Serialized JSON of a record instance resource: its type property names the RecordInstance class. */
    private static final java.util.regex.Pattern RECORD_INSTANCE_RESOURCE_PATTERN = java.util.regex.Pattern.compile(
            "\"resourceType\"\\s*:\\s*\"" + java.util.regex.Pattern.quote(RecordInstance.class.getName()) + "\"");

    /**
     * The name-based updateProcessContext returns at once for these names, so values written under
     * them never reach the context record.
     */
    private static final List<String> IGNORE_VARIABLE_NAMES = Arrays.asList("nrOfInstances", "nrOfActiveInstances", 
    		"nrOfCompletedInstances", "loopCounter");

	private EntryServiceWrapper entryServiceWrapper;
	private BundleService bundleService;
	private ProcessDefinitionRepository processRepository;
	private ProcessService arProcessService;
	private EntryService arEntryService;
	private FormService arFormService;
	private ProcessEngineAdapter processEngineAdapter;
    private FeatureService featureService;
	/**
	 * Filled once by buildDeleteSqlByFormName with one statement per ActivitiEngineFormType
	 * history form; the byte array form maps to a prefix ending in IN that still needs a
	 * placeholder list, and every other form maps to a statement with a single placeholder for the
	 * process instance id.
	 */
	private Map<String, String> deleteSqlByFormName = new HashMap<String, String>();
	@Override
	public String getProcessContextFormName() {
		return PROCESS_CONTEXT_FORM_NAME;
	}
	@Override
	public String getHistoricProcessContextFormName() {
		return HISTORIC_PROCESS_CONTEXT_FORM_NAME;
	}
	@Override
	public String getHistoricProcessContextAttachmentFormName() {
		return HISTORIC_PROCESS_CONTEXT_ATTACHMENT;
	}
	
	// ******************************************************************************************************************
	// Setters
	// ******************************************************************************************************************
	
	
	public void setEntryServiceWrapper(EntryServiceWrapper entryServiceWrapper) {
		// The wrapper gets a back reference to this manager, so this setter must receive a
		// non-null wrapper and must run before any method that uses it.
		this.entryServiceWrapper = entryServiceWrapper;
		this.entryServiceWrapper.setProcessContextManager(this);
	}	

	public void setProcessRepository(ProcessDefinitionRepository processRepository) {
		this.processRepository = processRepository;
	}
	

	public void setBundleService(BundleService bundleService) {
		this.bundleService = bundleService;
	}
	

	public void setArProcessService(ProcessService arProcessService) {
		this.arProcessService = arProcessService;
	}
	

	public void setArEntryService(EntryService arEntryService) {
		this.arEntryService = arEntryService;
	}
	

	public void setArFormService(FormService arFormService) {
		this.arFormService = arFormService;
	}
	

	public void setProcessEngineAdapter(ProcessEngineAdapter processEngineAdapter) {
		this.processEngineAdapter = processEngineAdapter;
	}
	

	public void setFeatureService(FeatureService featureService) {
		this.featureService = featureService;
	}

	// ******************************************************************************************************************
	// Creates the process context record for a new process instance, together with its attachment records.
	// ******************************************************************************************************************
	@Override
	public Entry createProcessContext(String processName, Map<Integer,Object> processVariables,String parentProcessInstanceId) {
		// The split returns inputVariables, where attachments are already replaced by reference
		// strings, and inputAttachments, holding the attachment values themselves; for a null or
		// empty input the inputVariables entry is that same map and no inputAttachments entry
		// exists.
		Map<String, Map<Integer,Object>> processVariablesMap = splitAttachmentInputValues(processVariables, processName);		
		CallContext callContext = ContextUtils.getContext();
		if (PROCESS_LOGGER.isInfoEnabled(callContext)) {
			PROCESS_LOGGER.info(callContext, String.format("Start process execution -- %s", processName), true, 4);
			if (!processVariables.isEmpty()) {				
				PROCESS_LOGGER.info(callContext, String.format("--> Inputs: %s", processVariablesMap.get("inputVariables")), true, 9);
			}
		}
        // A locator with no record id marks a new entry; the record id is only known after the
        // record is created further down.
        EntryLocator entryLocator = new EntryLocatorImpl(PROCESS_CONTEXT_FORM_NAME, null);
        Entry processContextEntry = new EntryImpl(entryLocator);       
        // Defaults are written into the inputVariables map before conversion, so they go through
        // the same conversion as supplied values and count when the context key is computed; a key
        // that is present with a null value keeps its null.
        populateDefaultValues(processName, processVariablesMap.get("inputVariables"));        
        setValuesToProcessVariables(processName, processVariablesMap.get("inputVariables"), processContextEntry);
        // The parent link is stored only for a non-empty id, so top-level instances leave the
        // field unset.
        if (StringUtils.isNotEmpty(parentProcessInstanceId)) { 
        	processContextEntry.put(ReservedFieldId.PROCESS_PARENT_PROCESS_INSTANCE_ID.id(), new ValueImpl(parentProcessInstanceId));
        }
        
        //Add default bundle scope
        String defaultBundleScope = Definition.getDefaultBundleScope();
        // Only a name that starts with a colon and not with the default scope gets the scope
        // prepended: with scope bundle.one and name :Approve the name becomes bundle.one:Approve.
        // Defaults and values were already resolved with the unprefixed name, while the short
        // description, GUID lookup, context key and attachments use the prefixed one.
        if(!StringUtils.isBlank(defaultBundleScope) && !processName.startsWith(defaultBundleScope)
				&& processName.startsWith(":")){
			processName = defaultBundleScope.concat(processName);
		}
        
        //set core short description with process name
        processContextEntry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(processName));
        
        // set process guid in entry
        String processGuid = processRepository.getProcessGuidByName(processName);
        // The GUID links the context record to its definition; deleteProcessContext selects
        // records by it and updateProcessContext turns it back into a process name.
        processContextEntry.put(ReservedFieldId.PROCESS_DEFINITION_GUID.id(), new ValueImpl(processGuid));

		//Set process user in entry		
        StringBuilder permittedUsers = new StringBuilder(USER_DELIMITER);
        String userLoginName = ContextUtils.getUserNameWithDomain();
        permittedUsers.append(userLoginName).append(USER_DELIMITER).append(";");
        processContextEntry.put(ReservedFieldId.ASSIGNED_GROUP.id(), new ValueImpl(permittedUsers.toString()));
        processContextEntry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(userLoginName));
        processContextEntry.put(ReservedFieldId.CORE_ASSIGNED_TO.id(), new ValueImpl(userLoginName));
        
        //Set overlay group
		processContextEntry.put(ReservedFieldId.PROCESS_OVERLAY_GROUP.id(), new ValueImpl(callContext.getOverlayGroup()));
		
		// Set instance context key param
		String contextKey = getContextKeyValue(processName,processVariablesMap.get("inputVariables")); 
		// The key comes from the input values including defaults, and is null when the definition
		// names no key parameter. The record is then created before its attachments because each
		// attachment record reads this entry's record id as its context id.
		processContextEntry.put(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id(), new ValueImpl(contextKey));
		
		// persist the context entry before adding attachments to the process context form
		this.entryServiceWrapper.createEntry(processContextEntry);

		// add attachments to process context form 
		createProcessContextAttachments(processName,processContextEntry, processVariablesMap.get("inputAttachments"));
        
        return processContextEntry;
	}
	
	// ******************************************************************************************************************
	// This method retrieves the process parameter defintions for the process name, if any of the process parameters are of 
	// attachment type, and are present in the input params, they are created as an attachment entry
	// ******************************************************************************************************************		
	void createProcessContextAttachments(String processName, Entry processContextEntry, Map<Integer, Object> attachmentMap) {
		// Nothing is created when the split found no attachments, and also when the process has no
		// parameter definitions.
		if ((attachmentMap == null) || (attachmentMap.isEmpty())) {
			return;
		}

		// retrieve process parameter definitions for the given process
		Map<Integer, FieldDefinition<? extends StorageType>>  processParameters = processRepository.getProcessParametersById(processName);
		if ((processParameters == null) || (processParameters.isEmpty())) {
			return;
		}

		// Keys without a definition, or whose definition is neither an attachment nor a list, are
		// skipped, as are lists whose subtype is not attachment; a single attachment is stored
		// with index 0 and list elements with indexes 0, 1, 2 in list order.
		for (Integer fieldId : attachmentMap.keySet()) {
			FieldDefinition<? extends StorageType> fieldDefinition = processParameters.get(fieldId);
			if (fieldDefinition instanceof AttachmentFieldDefinition) {
				handleAttachmentTypeForCreate(attachmentMap.get(fieldId), fieldId, fieldDefinition, processContextEntry, 0);
			} else if (fieldDefinition instanceof ListFieldDefinition) {
				Object processValue = attachmentMap.get(fieldId);
				if (processValue instanceof List<?>) {
					if (((ListFieldDefinition) fieldDefinition).getSubType() == DataType.ATTACHMENT.toInt()) {
						List<Object> attachmentList = (List<Object>) processValue;
						int listIndex = 0;
						for (Object attachment : attachmentList) {
							handleAttachmentTypeForCreate(attachment, fieldId, fieldDefinition, processContextEntry, listIndex++);
						}
					}
				}		
			}
		}		
	}

    private void handleAttachmentTypeForCreate(Object variableValue, Integer fieldId, FieldDefinition<? extends StorageType> fieldDefinition, Entry processContextEntry, Integer index) {
    	// buildAttachmentValue yields null for anything other than an Attachment or a Value, and
    	// such input creates no record; the size is checked before this attachment's record is
    	// created, so an oversize value throws and no record is written for it.
    	Value value = buildAttachmentValue(variableValue);
    	if (value == null) {
			return;
		}
    	validateAttachmentSize(fieldDefinition, value);
		createProcessContextAttachmentEntry(value, fieldId.toString(), index, processContextEntry);
    }
    
	private void validateAttachmentSize(FieldDefinition<? extends StorageType> fieldDefinition, Value value) {
		AttachmentValue attachmentValue = null;
		// Only a Value of ATTACHMENT type against an AttachmentFieldDefinition is checked; list
		// parameters arrive here with a ListFieldDefinition and pass without a size check.
		attachmentValue = (value != null && value.getDataType()==DataType.ATTACHMENT)? value.getAttachmentValue(): null;
		if (attachmentValue != null && fieldDefinition instanceof AttachmentFieldDefinition) {
			AttachmentFieldDefinition attachmentFieldDefinition = (AttachmentFieldDefinition)fieldDefinition;
			if (attachmentFieldDefinition.getMaxSize() <= 0) {
				// 0 means unlimited
				return;
			}
			// The limit is compared with the size set on the value, not the byte length: with a
			// limit of 1000 an attachment whose size is 1500 throws, one of exactly 1000 passes,
			// and a limit of 0 or below never reaches this comparison.
			if (attachmentValue.getOriginalSize() > attachmentFieldDefinition.getMaxSize()) {
				throw new RxFrameworkException(new ARException(2, 
						 306, String.format("Attachment parameter: '%s', limit: %s, attachment value size: %s", attachmentFieldDefinition.getName(), attachmentFieldDefinition.getMaxSize(), attachmentValue.getOriginalSize())));
			}
		}
	}

	private String createProcessContextAttachmentEntry(Value value, String fieldId, Entry processContextEntry) {
		// Used for single activity outputs, which are stored with list index 0 just like single
		// attachment parameters.
		return createProcessContextAttachmentEntry(value, fieldId, 0, processContextEntry);
	}
	
    // ******************************************************************************************************************
	// This method creates an Entry that shall be persisted into the database as an attachment record
	// ******************************************************************************************************************
	private String createProcessContextAttachmentEntry(Value value, String fieldId, int listIndex, Entry processContextEntry) {
		// The record copies the definition GUID, the context record's id as context id and the
		// assigned group from the context entry, so it is found by that context id and carries the
		// same permitted users.
		EntryLocator entryLocator = new EntryLocatorImpl(SystemFormType.PROCESS_CONTEXT_ATTACHMENT.getDefaultName(), null);
		Entry entry = new EntryImpl(entryLocator);
		entry.put(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_VALUE.id(), value);
		entry.put(ReservedFieldId.PROCESS_DEFINITION_GUID.id(),  processContextEntry.get(ReservedFieldId.PROCESS_DEFINITION_GUID.id()));
		entry.put(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_CONTEXT_ID.id(),  processContextEntry.get(ReservedFieldId.RECORD_ID.id()));
		// Parameter ids are stored as text; for activity outputs this is the activity definition
		// id, which getContextAttachmentsByParameterId leaves out when it is not numeric.
		entry.put(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_PARAMETER_ID.id(), new ValueImpl(fieldId));
		entry.put(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_LIST_INDEX.id(), new ValueImpl(listIndex));
		entry.put(ReservedFieldId.ASSIGNED_GROUP.id(), processContextEntry.get(ReservedFieldId.ASSIGNED_GROUP.id()));
		String processName = processContextEntry.getAsString(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
		if(StringUtils.isNotBlank(processName)) {			
			entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(processName));
		}
		// The attachment's parent field holds the parent's context record id, looked up from the
		// parent process instance id in the active context form, not the instance id itself.
		String parentProcessInstanceId = processContextEntry.getAsString(ReservedFieldId.PROCESS_PARENT_PROCESS_INSTANCE_ID.id());
		if (StringUtils.isNotBlank(parentProcessInstanceId)) {
			String parentContextId = entryServiceWrapper.getRecordInstanceIdByProcessInstanceId(SystemFormType.PROCESS_CONTEXT.getDefaultName(), parentProcessInstanceId);
			entry.put(ReservedFieldId.PROCESS_PARENT_PROCESS_INSTANCE_ID.id(), new ValueImpl(parentContextId));
		}		
		try {
			// The create goes straight to the entry service with a new WorkflowExecutorContext
			// over the current call context, not through the wrapper used for the context record;
			// its ARException is rethrown unchecked.
			arEntryService.createEntry(new WorkflowExecutorContext(ContextUtils.getContext()), entry);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}		
		// The returned record id is what reference strings use as the attachment id and what later
		// upserts match on.
		return entry.getAsString(ReservedFieldId.RECORD_ID.id());
	}
	
    // ******************************************************************************************************************
	// This method retrieves the process parameter defintions for the process name, if any of the process parameters are of 
	// attachment type, and are present in the input params, the attachment records are created or updated in database
	// ******************************************************************************************************************		
	void updateProcessContextAttachments(String processName, Entry processContextEntry, Map<String, Map<Integer,Object>> processVariablesMap) {
		// Only the inputAttachments part of the split drives this method; the inputVariables map
		// is changed in place so that its reference strings carry the attachment record ids that
		// exist after this call.
		Map<Integer, Object> attachmentMap = processVariablesMap.get("inputAttachments");
		if ((attachmentMap == null) || (attachmentMap.isEmpty())) {
			return;
		}

		// retrieve process parameter definitions for the given process
		Map<Integer, FieldDefinition<? extends StorageType>>  processParameters = processRepository.getProcessParametersById(processName);
		if ((processParameters == null) || (processParameters.isEmpty())) {
			return;
		}

		// retrieve process context id
		String contextId = processContextEntry.getAsString(ReservedFieldId.RECORD_ID.id());

		// At split time each reference holds the parameter id as its id; here every attachment
		// parameter's entry in the variable map is replaced by a reference built from the
		// attachment record id.
		Map<Integer, Object> variableMap = processVariablesMap.get("inputVariables");
		// Existing attachment records are grouped by numeric parameter id; a failed lookup gives
		// an empty map, so every attachment is then created anew.
		Map<Integer,List<Entry>> contextAttachmentsById = getContextAttachmentsByParameterId(contextId);
		for (Integer fieldId : attachmentMap.keySet()) {
			FieldDefinition<? extends StorageType> fieldDefinition = processParameters.get(fieldId);
			Object fieldValue = attachmentMap.get(fieldId);
			if (fieldDefinition instanceof AttachmentFieldDefinition) {				
				// A single attachment updates the first existing record for its parameter in place
				// and keeps its record id; without one, a new record is created. Passing a null
				// index leaves the index part out of the reference.
				Entry existingEntry = contextAttachmentsById.get(fieldId) == null ? null : contextAttachmentsById.get(fieldId).get(0);
				Value value = handleAttachmentTypeForUpdate(fieldValue, fieldId, existingEntry, processContextEntry, null);
				variableMap.put(fieldId, value);
			} else if (fieldDefinition instanceof ListFieldDefinition) {
				if (fieldValue instanceof List<?>) {
					if (((ListFieldDefinition) fieldDefinition).getSubType() == DataType.ATTACHMENT.toInt()) {
						// For a list, every old record of the parameter is deleted first and the
						// new elements are created from index 0, so a list that shrinks from three
						// elements to two leaves no record at index 2.
						deleteExistingAttachmentEntries(contextAttachmentsById.get(fieldId));						

						List<Object> attachmentList = (List<Object>) fieldValue;
						List<Value> serializedValues = new ArrayList<Value>();
						int listIndex = 0;
						for (Object attachment : attachmentList) {
							Value value = handleAttachmentTypeForUpdate(attachment, fieldId, null, processContextEntry, listIndex++);
							serializedValues.add(value);
						}
						variableMap.put(fieldId, new ValueImpl(serializedValues, DataType.VALUELIST));
					}
				}		
			}
		}		
	}


	private void deleteExistingAttachmentEntries(List<Entry> oldAttachmentEntries) {
		if (oldAttachmentEntries == null || oldAttachmentEntries.isEmpty()) {
			return;
		}
		// The filter executor context comes from the wrapper; the first failing delete throws, and
		// the records after it in the list are not attempted.
		WorkflowExecutorContext workflowExecutorContext = entryServiceWrapper.getFilterExecutorContext();
		for (Entry attachmentEntry : oldAttachmentEntries) {
			String entryId = attachmentEntry.getEntryId();
			try {
				arEntryService.deleteEntry(workflowExecutorContext, SystemFormType.PROCESS_CONTEXT_ATTACHMENT.getDefaultName(), entryId, 0);
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}	
		}
	}

	
    private Value handleAttachmentTypeForUpdate(Object value, Integer fieldId, Entry exisitingAttachmentEntry, Entry processContextEntry, Integer index) {
		// Input that is neither an Attachment nor a Value yields an empty Value, which the caller
		// stores in place of that variable, and no record is touched.
		Value attachVal = buildAttachmentValue(value);
		if (attachVal == null) {
			return new ValueImpl();
		}
		// A null index is stored as 0 in the record, while the reference still gets the null index
		// and so has no index part.
		String id = upsertProcessContextAttachmentEntry(exisitingAttachmentEntry, attachVal, fieldId, processContextEntry, (index == null)? 0: index);
		AttachmentValue attachValue = attachVal.getAttachmentValue();
		return buildProcessContextValueForAttachmentVariable(id, attachValue != null ? attachValue.getValueFileName() : "", index);
    }
    
	private String upsertProcessContextAttachmentEntry(Entry exisitingAttachmentEntry, Value value, Integer fieldId, Entry processContextEntry, Integer index) {
		String id;
		if (exisitingAttachmentEntry == null) {
			id = createProcessContextAttachmentEntry(value, fieldId.toString(), index, processContextEntry);
		} else {
			id = exisitingAttachmentEntry.getAsString(ReservedFieldId.RECORD_ID.id());
			// The update entry carries only the new content, GUID and record id, so the other
			// fields of the existing record, such as its parameter id and list index, are not part
			// of the update and the record id stays the same.
			Entry cloneEntry = new EntryImpl(exisitingAttachmentEntry.getLocator());
			cloneEntry.put(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_VALUE.id(), value);
			cloneEntry.put(ReservedFieldId.GUID.id(), exisitingAttachmentEntry.get(ReservedFieldId.GUID.id()));
			cloneEntry.put(ReservedFieldId.RECORD_ID.id(), exisitingAttachmentEntry.get(ReservedFieldId.RECORD_ID.id()));
			
			try {
				arEntryService.setEntry(new WorkflowExecutorContext(ContextUtils.getContext()), cloneEntry, new Date());
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}	
		}
		return id;
	}

	Map<Integer,List<Entry>> getContextAttachmentsByParameterId(String contextId) {
		// Example: three records with parameter ids 101, 101 and act1 give one key, 101, mapped to
		// two entries in query order; act1 is not numeric and is dropped. A null query result
		// gives an empty map.
		Map<Integer, List<Entry>> resultMap = new HashMap<Integer,List<Entry>>();
		List<Entry> entryList = getContextAttachmentEntryList(contextId);
		if (entryList != null) {
			for (Entry entry : entryList) {
				String parameterId = entry.getAsString(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_PARAMETER_ID.id());
				if (StringUtils.isNumeric(parameterId)) {
					Integer paramId = Integer.parseInt(parameterId);
					List<Entry> entries = resultMap.get(paramId);
					if (entries == null) {
						entries = new ArrayList<Entry>();
					}
					entries.add(entry);
					resultMap.put(paramId, entries);
				}
			}
			return resultMap;
		} else {
			return resultMap;
		}
	}
	
	// convert a value representing an attachment parameter to an attachment Value; returns null for other types
    private Value buildAttachmentValue(Object valueObject) {
    	// An Attachment becomes an attachment Value whose size field is set from the attachment's
    	// size, which validateAttachmentSize then compares; a Value is returned unchanged whatever
    	// its data type; anything else gives null.
    	if (valueObject instanceof Attachment) {
    		Attachment attachment = (Attachment) valueObject;
    		AttachmentValue attachmentValue = new AttachmentValueImpl(attachment.getFileName(), attachment.getBinaryData(), true);
    		attachmentValue.setOriginalSize(attachment.getSize());
    		return new ValueImpl(attachmentValue);
		} else if (valueObject instanceof Value) {
			return (Value)valueObject;
		}
		return null;
	}



    // ******************************************************************************************************************
	// This method splits the input values into the variableMap, in which attachment values are replaced by process
	// context attachment references, and the attachmentMap holding the original attachment values
	// ******************************************************************************************************************	
	Map<String, Map<Integer,Object>> splitAttachmentInputValues(Map<Integer,Object> processVariables, String processName) {
		// The caller's map is never changed here: a non-empty input is copied key by key into two
		// new maps, and a null or empty one is returned as is under inputVariables.
		Map<String, Map<Integer,Object>> resultMap = new HashMap<String, Map<Integer,Object>>();  
		if (processVariables == null) {
			resultMap.put("inputVariables", processVariables);
		} else if (processVariables.isEmpty()) {
			resultMap.put("inputVariables", processVariables);
		} else {
			Map<Integer,Object> variableMap = new HashMap<Integer,Object>();				
			Map<Integer,Object> attachmentMap = new HashMap<Integer,Object>();	
			for  (Integer key : processVariables.keySet()) {
				Object value = processVariables.get(key);
				
				// The list check comes first so a single attachment assigned to a
				// list-of-attachment parameter is wrapped in a one-element list. Example: key 101
				// holding an Attachment named a.pdf, where 101 is such a list parameter, gives
				// [a.pdf] in the attachment map and a VALUELIST holding
				// {ProcessContextAttachment:101;a.pdf;0} in the variable map.
				if (isListOfAttachmentAssignment(key, value, processName)){
					List<Object> attachmentList = value instanceof List<?>? (List<Object>)value : Arrays.asList(value);
					attachmentMap.put(key, attachmentList);
					List<Value> convertedValues = new ArrayList<Value>();
					int listIndex = 0;
					for (Object obj : attachmentList) {
						Value convertedValue = handleAttachmentType(key, obj, listIndex++);
						convertedValues.add(convertedValue);
					}
					variableMap.put(key, new ValueImpl(convertedValues, DataType.VALUELIST));
					continue;
				}
				
				// A single attachment gets a reference with no index part, such as
				// {ProcessContextAttachment:102;b.pdf}, while any other value passes through
				// unchanged.
				if (isAttachmentType(value)) {
					attachmentMap.put(key, value);
					Value convertedValue = handleAttachmentType(key, value, null);
					variableMap.put(key, convertedValue);
				} else {
					variableMap.put(key, value);
				}
			}
			resultMap.put("inputVariables", variableMap);
			if (attachmentMap.size() > 0) {
				resultMap.put("inputAttachments", attachmentMap);
			}
		}
		
		return resultMap;
	}
	
    /**
	 * the value is list of attachment has 2 forms:
	 * 1. the process variable is list of attachment type
	 * 2. the process variable is of attachment type, but it assigned to an index of array ([]value)
	 */
	private boolean isListOfAttachmentAssignment(Integer fieldId, Object value, String processName) {
		// A list counts when its first element is an attachment; a single attachment counts only
		// when the parameter's definition is a list with attachment subtype, which costs one
		// repository lookup per attachment value.
		boolean result = false;
    	if (value instanceof List<?> && isListOfAttachment(value)) {
    		result = true;
    	} else if (isAttachmentType(value)){
    		FieldDefinition<? extends StorageType> fieldDefinition = getFieldDefinition(processName, fieldId);
    		if (fieldDefinition instanceof ListFieldDefinition) {
    			if (((ListFieldDefinition)fieldDefinition).getSubType() == DataType.ATTACHMENT.toInt()) {
    				result = true;
    			}
    		}
    	} 
    		
    	return result;
	}
    
	@Override
	public boolean isListOfAttachment(Object value) {
		// The decision rests on the first element alone, so a list whose first element is an
		// attachment counts even if later elements are not, and an empty list never counts.
		if (value instanceof List<?>) {
			List<Object> list = (List<Object>)value;
			if (!list.isEmpty()) {
				return  isAttachmentType(list.get(0));
			}
		}
		return false;
	}
	
	@Override
	public boolean isList(Object value) {
		return value instanceof List<?>;
	}
	
	public FieldDefinition<? extends StorageType> getFieldDefinition(String processName, Integer processParamId) {
		// The parameter map from the repository is dereferenced directly, so the repository must
		// return a map for the process name; an unknown parameter id gives null.
		Map<Integer, FieldDefinition<? extends StorageType>> processParametersById = this.processRepository.getProcessParametersById(processName);
		return processParametersById.get(processParamId);
	}
	
	@Override
	public boolean isListAssignment(String processName, Object value, Integer processParamId) {
		// Parameter id 0 is rejected without a lookup. The result is true only when the parameter
		// is a list definition and the value is a Value whose payload is a List; a raw List passed
		// directly gives false.
		if (processParamId == 0) {
			return false;
		}
		FieldDefinition<? extends StorageType> fieldDefinition = getFieldDefinition (processName, processParamId);
		if (!(fieldDefinition instanceof ListFieldDefinition)) {
    		return false;
    	}
		if (value instanceof Value) {
			Value val = (Value)value;
			return isList(val.getValue());
		}
		return false;
	}
    
	@Override
    public boolean isAttachmentType(Object value) {
    	// Both forms of attachment are accepted: a Value of ATTACHMENT type and a raw Attachment.
    	if ((value instanceof Value && ((Value)value).getDataType() == DataType.ATTACHMENT )  
    			|| (value instanceof Attachment)) {
    		return true;
    	}
    	return false;
    }
    
    private Value handleAttachmentType(Integer key, Object value, Integer index) {
    	String fileName;
    	// Callers pass only values that isAttachmentType accepted, so in the else branch the value
    	// is a raw Attachment.
    	if (value instanceof Value) {
    		AttachmentValue attachValue = ((Value)value).getAttachmentValue();
    		fileName = attachValue.getValueFileName();
    	} else {
    		fileName = ((Attachment)value).getFileName();
    	}
    	// No attachment record exists yet at split time, so the reference uses the parameter key
    	// as its id: key 102 with file b.pdf and index 1 gives
    	// {ProcessContextAttachment:102;b.pdf;1}.
    	return buildProcessContextValueForAttachmentVariable(key.toString(), fileName, index);
    }
    
	@Override
	public String getProcessContextKeyFromProcessContext(Entry processContextEntry, int contextKeyParamId) {
		// The value is read from the given context entry, so the key reflects what was stored
		// there; a missing or NULL value gives null.
		String contextKey = null;
		Value contextKeyParamValue =  processContextEntry.get(contextKeyParamId);
		if ((contextKeyParamValue != null) &&  (contextKeyParamValue.getDataType() != DataType.NULL)) {
			boolean isContextKeyRecordInstanceType = false;
			// A record instance is recognized either by ENTRY data type or by its text matching
			// RECORD_INSTANCE_RESOURCE_PATTERN; any other value is used as the key text as it
			// stands.
			if (contextKeyParamValue.getDataType() == DataType.ENTRY) {
				isContextKeyRecordInstanceType = true;
			} else {
				Matcher recordInstanceMatcher = RECORD_INSTANCE_RESOURCE_PATTERN.matcher(contextKeyParamValue.getStringValue());
				if (recordInstanceMatcher.find()) {	
					isContextKeyRecordInstanceType = true;
				}
			}
	        if (isContextKeyRecordInstanceType) {
	        	RecordInstanceFieldInstance recordInstanceFieldInstance = new RecordInstanceFieldInstance();
	        	recordInstanceFieldInstance.setValue(contextKeyParamValue.getStringValue());
				RecordInstance recordInstance = recordInstanceFieldInstance.getRecordInstance();
				// Without a display id, field 1 of the referenced record is fetched by record id
				// to get its entry id; a failed or empty fetch leaves the display id blank and the
				// key is still built.
				if (StringUtils.isBlank(recordInstance.getDisplayId())) {
	
					List<Integer> fieldList = new ArrayList<Integer>();
					fieldList.add(1);
					Entry entry = null;
					try {
						entry =  arEntryService.getEntryByRecordID(entryServiceWrapper.getFilterExecutorContext(), 
								recordInstance.getRecordDefinitionName(), recordInstance.getId(), fieldList);
					} catch (ARException e) {    
						// Don't let an exception prevent us from attempting to create the context key from the record Id
					}
	                 if (entry != null) {
	                 	recordInstance.setDisplayId(entry.getEntryId().toString());
	                 }
			    }
				// The key joins the relative definition name and the display id with one space, so
				// relative name Ticket and display id 7 give "Ticket 7".
				contextKey = buildContextKey(recordInstance.getRecordDefinitionName(), recordInstance.getDisplayId());                    			
			} else { // if processInstanceKey is given as scalar value, use it as is.
				contextKey = contextKeyParamValue.getStringValue();
			}
		}
		return contextKey;
	}
	
	// Build context key based on record definition name and display Id
	@Override
	public String buildContextKey(String recordDefinitionName, String displayId) {
    	return String.format("%s %s", Definition.getRelativeName(recordDefinitionName), displayId); 
	}
	
	@Override
	public void updateProcessContext(String contextId,Map<Integer,Object> processVariables) {
		// Null or empty input returns before any read, so no record is fetched and nothing is
		// written.
		if((processVariables==null)||(processVariables.isEmpty())) {
			return;
		}
		
		// The whole record is read so that attachment records can be matched by its record id, and
		// the process name is resolved from the stored GUID because the split and the conversions
		// look up parameter definitions by name.
		Entry processContextEntry = entryServiceWrapper.getEntry(PROCESS_CONTEXT_FORM_NAME,contextId);
        String processGuid        = processContextEntry.get(ReservedFieldId.PROCESS_DEFINITION_GUID.id()).getStringValue();
        String processName        = null;
        try {
			processName = arProcessService.getProcessNameByGuid(processGuid); 
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
        Map<String, Map<Integer,Object>> processVariablesMap = splitAttachmentInputValues(processVariables, processName);        
        // Attachments are handled before values are set because that step rewrites the
        // inputVariables references with attachment record ids, and setValuesToProcessVariables
        // then writes those rewritten references into the record.
        updateProcessContextAttachments(processName,processContextEntry, processVariablesMap);
        setValuesToProcessVariables(processName, processVariablesMap.get("inputVariables"), processContextEntry);      
		entryServiceWrapper.updateEntry(processContextEntry, false);							
	}

	@Override
	public void updateProcessContext(String processDefinitionName,String contextId,String variableName,Object value)
	{  
	    if (IGNORE_VARIABLE_NAMES.contains(variableName)) {
            return;
        }
	    
		Process process = null;				
		try {
			process = arProcessService.getProcess(ContextUtils.getContext(), Definition.buildAbsoluteName(processDefinitionName), null);
		} catch (ARException e) {
			 throw new RxFrameworkException(e);
		}
		// The variable is found by a linear scan for an exact name match, first match wins; an
		// unknown name leaves the map empty and the other overload returns without writing.
		Map<Integer,Object> processVariablesValuesById = new HashMap<Integer,Object>(); 
		Map<Integer,ProcessVariable> processVariablesById = process.getProcessVariables();
		for(Map.Entry<Integer,ProcessVariable> processVariableEntry:processVariablesById.entrySet()) 
		{
			ProcessVariable processVariable = processVariableEntry.getValue();
			if(processVariable.getName().equals(variableName))
			{
				processVariablesValuesById.put(processVariableEntry.getKey(),value);
				break;
			}                
		}	
		updateProcessContext(contextId,processVariablesValuesById);
	}
	
	@SuppressWarnings("unchecked")
	private void setValuesToProcessVariables(String processName, Map<Integer,Object> processVariableValues, Entry processContextEntry)
	{
		// Nothing is written when the process has no parameter definitions or no values are given.
		Map<Integer, FieldDefinition<? extends StorageType>>  paramFieldDefinitions = processRepository.getProcessParametersById(processName);
		if((paramFieldDefinitions == null) || (processVariableValues == null))
		{
			return;
		}
		Value entryValue ;
		for(Map.Entry<Integer,Object> processVariableValueEntry:processVariableValues.entrySet())
		{
			Integer processVariableId = processVariableValueEntry.getKey();
			Object processVariableValue = processVariableValueEntry.getValue();
			// Each value is reset first, so a null input, or a plain value whose parameter has no
			// definition or no field instance type, puts null for that field id.
			entryValue = null;
			if(processVariableValue != null)
			{	    
				// Branches are tried in this order: an Entry is wrapped as ENTRY, a Value is used
				// as is, and a RecordInstance is turned into an entry using the fields of its
				// record definition's form.
				if (processVariableValue instanceof Entry)
	            {
	               entryValue = new ValueImpl(processVariableValue, DataType.ENTRY) ;
	            } else if (processVariableValue instanceof Value) 
				{
					entryValue = (Value)processVariableValue ; 
				} else if (processVariableValue instanceof RecordInstance) {
				    RecordInstance recordInstance = (RecordInstance)processVariableValue;
				    Map<Integer,Field> fields        = getFieldsForForm(recordInstance.getRecordDefinitionName());
				    entryValue = new ValueImpl(ObjectUtils.buildEntry(recordInstance, fields), DataType.ENTRY);				    
				} else if (processVariableValue instanceof Map<?,?>) {
				    // A map is first given an absolute record definition name, then serialized; if
				    // the JSON matches the record instance pattern it is stored as an ENTRY built
				    // without form fields, otherwise as the JSON text.
				    checkAndUpdateRecordInstanceRefWithAbsoluteDefinition(processVariableValue);
					String serializedValue = ObjectUtils.serializeJsonString(processVariableValue);
	    			boolean isRecordInstanceResource = false;  
			        Matcher recordInstanceMatcher = RECORD_INSTANCE_RESOURCE_PATTERN.matcher(serializedValue);
					if (recordInstanceMatcher.find()) {	   
						isRecordInstanceResource = true;
				    }	                    
	                if (isRecordInstanceResource) {
	                	RecordInstanceFieldInstance recordInstanceFieldInstance = new RecordInstanceFieldInstance();
	                	recordInstanceFieldInstance.setValue(serializedValue);
	    				RecordInstance recordInstance = recordInstanceFieldInstance.getRecordInstance();
	                    entryValue = new ValueImpl(ObjectUtils.buildEntry(recordInstance, null), DataType.ENTRY);
	                } else {
	                	entryValue = new ValueImpl(serializedValue);
	                }
				} else {
					// Remaining plain values go through the parameter's definition; this is the
					// only branch that uses paramFieldDefinitions.
					FieldDefinition<? extends StorageType> prcessVariableFieldDefinition = paramFieldDefinitions.get(processVariableId);
				    if (prcessVariableFieldDefinition != null)
				    {
				    	// For selection parameters a text value is turned into an option id first:
				    	// "Closed" becomes the id of the option named Closed, "3" becomes 3, and
				    	// an unmatched text is passed on unchanged.
				    	if (prcessVariableFieldDefinition.getStorageTypeClass().
				    			isAssignableFrom(SelectionFieldStorageType.class))
						{
							StorageType processFieldStorageType = prcessVariableFieldDefinition.buildStorageType();
							Integer fieldOptionId = getSelectionFieldOptionId(processVariableValue.toString(), 
									((SelectionFieldStorageType)processFieldStorageType));
							if (fieldOptionId != null)
							{
								processVariableValue = fieldOptionId;
							}
						}
				    	
					    // The value is turned into a field instance and then into a stored value
					    // by the converter for the definition's storage type; a null field
					    // instance leaves the field null.
					    FieldInstance fieldInstance = buildProcessFieldInstance(prcessVariableFieldDefinition, processVariableValue);      
					    if( fieldInstance != null)
					    {
					    	FieldInstanceToArValueConverter converter = FieldInstanceToArValueConverter.create(
									prcessVariableFieldDefinition.getStorageTypeClass(), fieldInstance);
					    	entryValue = converter.convert();
					    }
				    }
				}
			}
			processContextEntry.put(processVariableId,entryValue);		    
		}    
	}

	/**
	 * Populate process context with default values if input values are not supplied. 
	 */
	@SuppressWarnings("unchecked")
	private void populateDefaultValues(String processName, Map<Integer,Object> processVariableValues) {		
		// The caller's map is changed in place; only absent keys get a default, and a null default
		// adds nothing.
		Map<Integer,ProcessVariable> processVariablesDefinitions = getProcessVariableDefinitions(processName);		
		for(Map.Entry<Integer,ProcessVariable> processVariablesDefinition : processVariablesDefinitions.entrySet()) {				
			int variableId = processVariablesDefinition.getKey();	
			ProcessVariable variable = processVariablesDefinition.getValue();	
			if (!processVariableValues.containsKey(variableId) && variable.getDefaultValue() != null) {
				processVariableValues.put(variableId, variable.getDefaultValue());
			}	
		}			
	}
	
	private Map<Integer,ProcessVariable> getProcessVariableDefinitions(String processName) {
		Map<Integer,ProcessVariable> processVariablesDefinitions;
		try {
			// The name is turned into an absolute name before lookup; a failed lookup is rethrown
			// unchecked.
			Process process = arProcessService.getProcessNoCopy(ContextUtils.getContext(), ProcessDefinition.buildAbsoluteName(processName));			
			processVariablesDefinitions = process.getProcessVariables(); 
		} catch (ARException e) {
			 throw new RxFrameworkException(e);
		}			
		return processVariablesDefinitions;
	}
	@Override
	public FieldInstance buildProcessFieldInstance(FieldDefinition<? extends StorageType> paramFieldDefinition, Object value) {		
		// The field type is resolved from the default field types first, then from the bundle
		// service's composite types, falling back to the default lookup; when none of them
		// implements HasFieldInstanceType the result is null.
		FieldInstance fieldInstance = null ; 
		String fieldTypeClassName = paramFieldDefinition.getFieldTypeName();
		Type type = null ;
		Object defaultFieldType;
		if(FieldInstance.isDefaultFieldType(fieldTypeClassName))
		{
			defaultFieldType = FieldInstance.getDefaultFieldType(fieldTypeClassName) ;
		} else {
			defaultFieldType = bundleService.getCompositeType(fieldTypeClassName);
			if (defaultFieldType == null || !(defaultFieldType instanceof HasFieldInstanceType)) {
				defaultFieldType = FieldInstance.getDefaultFieldType(fieldTypeClassName);
			}
		}      

		if((defaultFieldType != null) && (defaultFieldType instanceof HasFieldInstanceType)) 
		{
			HasFieldInstanceType hasFieldInstanceType = (HasFieldInstanceType)defaultFieldType ;

			fieldInstance = FieldInstance.createFieldInstanceFromHasFieldInstanceType(hasFieldInstanceType, fieldTypeClassName);

			String stringValue = null;
			// The value reaches the field instance as text: a String as is, an ENTRY Value as the
			// JSON of the record instance built from it, any other Value through toString, and
			// anything else as JSON after its record definition name is made absolute.
			if (value instanceof String) {
			    stringValue = (String)value;
			} else if (value instanceof Value) {
				if(((Value)value).getDataType().equals(DataType.ENTRY)) {
					RecordInstance recordInstance = ObjectUtils.buildRecordInstance(((Value) value).getEntryValue());
					stringValue = ObjectUtils.serializeJsonString(recordInstance);
				} else {
					stringValue = value.toString();
				}
			} else {
                checkAndUpdateRecordInstanceRefWithAbsoluteDefinition(value);
				stringValue = ObjectUtils.serializeJsonString(value);				
			}
			fieldInstance.setId(paramFieldDefinition.getId());
			fieldInstance.setValue(stringValue);
		}

		return fieldInstance;
	}

    private void checkAndUpdateRecordInstanceRefWithAbsoluteDefinition(Object value) {
        // The map is changed in place, and only when it has both an id and a recordDefinitionName
        // key, whose value must be a String; other objects are left alone.
        if ((value instanceof Map<?, ?>)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> valueMap = (Map<String, Object>)value;
            if (valueMap.containsKey("id") && valueMap.containsKey("recordDefinitionName")) {
                String recordDefinitionName = (String)(valueMap.get("recordDefinitionName"));
                recordDefinitionName = Definition.buildAbsoluteName(recordDefinitionName);
                valueMap.put("recordDefinitionName", recordDefinitionName );
            }
        }        
    }
	
	@Override
	public  void updateProcessContextWithProcessInstanceId (String contextId,
			String processInstanceId,
			String processContextKey) 
	{
        // A null or empty instance id writes nothing.
        if (processInstanceId == null || processInstanceId.isEmpty()) {
            // no value for the processInstanceID 
            return;
        }

        // The update entry carries only the context GUID, which identifies the record, the
        // instance id and, when given, the context key, so no other field is part of this update.
        EntryLocator entryLocator = (EntryLocator) new EntryLocatorImpl(PROCESS_CONTEXT_FORM_NAME, null);
        Entry entry = new EntryImpl(entryLocator);

        entry.put(ProcessContextManager.CORE_GUID_FIELD_ID, new ValueImpl(contextId));
        entry.put(ProcessContextManager.PROCESS_INSTANCEID_FIELD_ID, new ValueImpl(processInstanceId));

        // context key is updated only when supplied
        if (!StringUtils.isEmpty(processContextKey)) {
           entry.put(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id(), new ValueImpl(processContextKey));
        }
        entryServiceWrapper.updateEntry(entry, true);

	}
	
	private List<Entry>  getContextAttachmentEntryList(String contextId)
	{
		// All attachment records of one context are matched by context id, whatever their
		// parameter; only the listed fields are requested, so the attachment content itself is
		// fetched separately with getAttachment.
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_CONTEXT_ID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(contextId));
		Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		List<Integer> fieldIds   = new ArrayList<Integer>();

		fieldIds.add(ReservedFieldId.RECORD_ID.id());  
		fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
		fieldIds.add(ReservedFieldId.GUID.id());
		fieldIds.add(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_CONTEXT_ID.id()); 
		fieldIds.add(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_PARAMETER_ID.id());
		fieldIds.add(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
		fieldIds.add(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
		fieldIds.add(ReservedFieldId.ASSIGNED_GROUP.id());
		fieldIds.add(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_LIST_INDEX.id());
		fieldIds.add(ReservedFieldId.PROCESS_PARENT_PROCESS_INSTANCE_ID.id());

		Value numMatches = new ValueImpl(0);
		List<Entry> resultList = null;
		try {

			resultList = arEntryService.getEntries(ContextUtils.getContext(), SystemFormType.PROCESS_CONTEXT_ATTACHMENT.getDefaultName(), qual, fieldIds, null, 0, 0, numMatches);
		} catch (ARException e) {
			PROCESS_LOGGER.error(ContextUtils.getContext(), String.format("Error while getting context attachments -- contextId: %s", contextId), e);
		}
		// A failed query is logged and gives null, which every caller here treats as no
		// attachments.
		return resultList;
	}
	
	@Override
	public Attachment getProcessContextAttachment (String processDefinitionName, 
			String contextId,
			String paramterId,
			Integer index)
	{
		// The parameter id must be non-blank, and the index must be non-null because it is unboxed
		// for the qualification.
		Attachment attachment = null;
		if(StringUtils.isBlank(paramterId))
		{
			throw new RxFrameworkException(new ARException(2, 
					924, 
					processDefinitionName + ":" + ":" + "paramterId is null"));
		}
		// The record is matched on context id, parameter id and list index together; single
		// attachments are stored with index 0, so callers pass 0 for them.
		FieldOperand instanceFieledOperand = new FieldOperand(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_CONTEXT_ID.id());
		ValueOperand instanceValueOperand = new ValueOperand(new ValueImpl(contextId));
		Qualification instanceQual = (Qualification) new RelationalQualificationImpl(instanceFieledOperand, RelationalQualification.OPERATOR.Equal, instanceValueOperand);

		FieldOperand parameterFieledOperand = new FieldOperand(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_PARAMETER_ID.id());
		ValueOperand parameterValueOperand = new ValueOperand(new ValueImpl(paramterId));
		Qualification parameterQual = (Qualification) new RelationalQualificationImpl(parameterFieledOperand, RelationalQualification.OPERATOR.Equal, parameterValueOperand);

		FieldOperand indexOperand = new FieldOperand(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_LIST_INDEX.id());
		ValueOperand indexValueOperand = new ValueOperand(new ValueImpl(index.intValue()));
		Qualification indexQual = (Qualification) new RelationalQualificationImpl(indexOperand, RelationalQualification.OPERATOR.Equal, indexValueOperand);

		Qualification completeQual = new BinaryLogicalQualificationImpl(
				new BinaryLogicalQualificationImpl(instanceQual,
						BinaryLogicalQualification.OPERATOR.And, parameterQual),
						BinaryLogicalQualification.OPERATOR.And, indexQual);

		List<Integer> fieldIds   = new ArrayList<Integer>();
		fieldIds.add(ReservedFieldId.RECORD_ID.id());  
		fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
		Value numMatches = new ValueImpl(0);
		try {
			Entry result = arEntryService.getEntry(new WorkflowExecutorContext(ContextUtils.getContext()), SystemFormType.PROCESS_CONTEXT_ATTACHMENT.getDefaultName(), completeQual, fieldIds, null,  false, numMatches);

			// The active attachment form is searched first and the historic one only when nothing
			// is found, so the lookup works both before and after the instance completes.
			if (result == null) {
				result = arEntryService.getEntry(new WorkflowExecutorContext(ContextUtils.getContext()), SystemFormType.HISTORIC_PROCESS_CONTEXT_ATTACHMENT.getDefaultName(), completeQual, fieldIds, null,  false, numMatches);
			}
			if (result == null) {
				throw new RxFrameworkException(12036, 
						processDefinitionName + ":" + contextId + ":" + paramterId);
			} else {
				AttachmentValue attachmentValue = arEntryService.getAttachment(ContextUtils.getContext(), result.getLocator(), ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_VALUE.id()); 
				if (attachmentValue != null) {
					byte[] decompressedBytes = null;
					try {
						// Stored content is decompressed before it is handed back, and a
						// decompression failure is reported as its own error rather than as the
						// ARException.
						decompressedBytes = CompressionUtils.decompressBytes(attachmentValue.getValue());
					} catch (ARException e) {
						throw new RxFrameworkException(12086, new Object[0]);
					}
					// A non-numeric parameter id, such as an activity definition id, is reported
					// as 0 in the returned Attachment.
					int id;
					if (StringUtils.isNumeric(paramterId)) {
						id = Integer.parseInt(paramterId);
					} else {
						id = 0;
					}			
					attachment = new Attachment(processDefinitionName, contextId, 
											attachmentValue.getValueFileName(), 
											id, 
											decompressedBytes);	
					return attachment;
				}
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		throw new RxFrameworkException(12036, 
				processDefinitionName + ":" + contextId + ":" + paramterId);
	}
	
    @Override
    public  void  updateProcessContextWithStatusCompleted(String processInstanceId, String processContextKey) 
    {
        // A blank instance id and an instance with no active record both return without change.
        if (StringUtils.isBlank(processInstanceId)) {
            return; // do nothing
        }
        
        Entry entry = entryServiceWrapper.getEntryByProcessInstanceId(PROCESS_CONTEXT_FORM_NAME, processInstanceId);
        if (entry != null) {
            // Status and key are saved on the active record first; the move refetches the record
            // and lays this entry's fields over it, so the historic copy carries the completed
            // status and the key.
            entry.put(CoreField.STATUS.id(), new ValueImpl(ProcessInstanceStatus.COMPLETED.enumNum()));

            // context key is updated only when supplied
            if (!StringUtils.isEmpty(processContextKey)) {
               entry.put(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id(), new ValueImpl(processContextKey));
            }
            entryServiceWrapper.updateEntry(entry, true);

            moveCompletedProcessContextToHistoricProcessContext(entry);
        } 
        
        return;
    }
	
	@Override
	public void updateProcessContextWithStatusSuspended(String processInstanceId) {
		 if (StringUtils.isBlank(processInstanceId)) {
			 return;
		 }
		 // set up the process executor context for the current thread before updating the entry
		 ProcessContextUtils.initProcessExecutorContext();

		 // Only the status changes here; the context key is left as it is.
		 Entry entry = entryServiceWrapper.getEntryByProcessInstanceId(PROCESS_CONTEXT_FORM_NAME, processInstanceId);
		 if (entry != null) {
			 entry.put(CoreField.STATUS.id(), new ValueImpl(ProcessInstanceStatus.SUSPENDED.enumNum()));
			 entryServiceWrapper.updateEntry(entry, true);
		 }
		  
	}
	
	@Override
	public void updateProcessContextWithStatusActive(String processInstanceId, String processContextKey) {
		 // Same as the suspended case, except that a non-empty context key is saved along with the
		 // ACTIVE status.
		 if (StringUtils.isBlank(processInstanceId)) {
			 return;
		 }
		 // set up the process executor context for the current thread before updating the entry
		 ProcessContextUtils.initProcessExecutorContext();
		 
		 Entry entry = entryServiceWrapper.getEntryByProcessInstanceId(PROCESS_CONTEXT_FORM_NAME, processInstanceId);
		 if (entry != null) {
			 entry.put(CoreField.STATUS.id(), new ValueImpl(ProcessInstanceStatus.ACTIVE.enumNum()));
			 // context key is updated only when supplied
			 if (!StringUtils.isEmpty(processContextKey)) {
			    entry.put(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id(), new ValueImpl(processContextKey));
			 }
			 entryServiceWrapper.updateEntry(entry, true);
		 }
		  
	}
	
	@Override
	public String getActiveProcessContextIdByProcessInstance(String processInstanceId){
		// Only the active context form is searched, so a completed instance gives whatever the
		// wrapper returns for no match.
		return entryServiceWrapper.getRecordInstanceIdByProcessInstanceId(PROCESS_CONTEXT_FORM_NAME, processInstanceId);
	}
	
	@Override
	public  Map<String, String> getProcessContext(String processName,String contextId, ProcessInstanceStatus processInstanceStatus)
	{
		Entry processContextEntry = null;
        // Only COMPLETED reads the historic form; any other status, including null, reads the
        // active form.
        if (ProcessInstanceStatus.COMPLETED.equals(processInstanceStatus)) {
        	processContextEntry = entryServiceWrapper.getEntry(HISTORIC_PROCESS_CONTEXT_FORM_NAME, contextId);
        } else {
        	processContextEntry = entryServiceWrapper.getEntry(PROCESS_CONTEXT_FORM_NAME, contextId);
        }
        if (processContextEntry == null) {
        	return null;
        }
		Process process = null;				
		try {
			process = arProcessService.getProcess(ContextUtils.getContext(), Definition.buildAbsoluteName(processName), null);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}		
		return getProcessVariables(process, processContextEntry);
	}
	
	@Override
	@SneakyThrows
	public List<ProcessActivityInstance> getProcessActivityInstances(ProcessDefinition processDefinition, String processInstanceId, String contextId, ProcessInstanceStatus processInstanceStatus) {
		List<ProcessActivityInstance> processActivityInstances = new ArrayList<>();
		// Only completed instances read the flow stored in the historic record's activity flow
		// field; other statuses go straight to the engine adapter.
		if (ProcessInstanceStatus.COMPLETED.equals(processInstanceStatus)) { 
			Entry processContextEntry = entryServiceWrapper.getEntry(HISTORIC_PROCESS_CONTEXT_FORM_NAME, contextId);	
			Value value =  processContextEntry.get(ReservedFieldId.PROCESS_ACTIVITY_FLOW.id());
			if (value != null && value.getDataType() != DataType.NULL ) {	
				String obj = value.getStringValue();
				if (StringUtils.isNotBlank(obj)) {
					ObjectMapper objMaper = new ObjectMapper();
					try {
						ProcessActivityInstance[] myObjects = objMaper.readValue(obj, ProcessActivityInstance[].class);
						processActivityInstances  = Arrays.asList(myObjects);
					} catch (JsonProcessingException jsonProccessingException) {
						//logging the exception but not throwing back to the user
						PROCESS_LOGGER.debug(ContextUtils.getContext(), "Error in getProcessActivityInstances", jsonProccessingException);	
						// A flow that cannot be parsed returns the empty list at once, without
						// asking the engine adapter.
						return processActivityInstances;
					}
				}
				
			} 
		}
		// An empty result, whether from a blank or missing stored flow or from a non-completed
		// status, falls back to the engine adapter.
		if (processActivityInstances.isEmpty()) {
			processActivityInstances = processEngineAdapter.getProcessActivityInstances(processDefinition, processInstanceId);
		}
		return processActivityInstances;
	}
	
	@Override
	public boolean isProcessInstanceExist(String processName, String processInstanceId) {
        Entry processContextEntry = null;
        try {
        	// A missing definition gives false without touching the context forms.
        	if (!arProcessService.isProcessExist(ContextUtils.getContext(), ProcessDefinition.buildAbsoluteName(processName))) {
                if (PROCESS_LOGGER.isDebugEnabled(ContextUtils.getContext())) {
                    PROCESS_LOGGER.debug(ContextUtils.getContext(), String.format("Process Definition not found while getting instance from context -- process: %s, instanceId: %s", processName, processInstanceId), true, 4);
                }
                return false;
        	}
        	// The active form is searched before the historic one; any exception on the way is
        	// logged and counts as not found.
        	processContextEntry = entryServiceWrapper.getEntryByProcessInstanceId(PROCESS_CONTEXT_FORM_NAME, processInstanceId);
        	if (processContextEntry == null) {
        		processContextEntry = entryServiceWrapper.getEntryByProcessInstanceId(HISTORIC_PROCESS_CONTEXT_FORM_NAME, processInstanceId);
        	}
        } catch (Exception e) {
            PROCESS_LOGGER.error(ContextUtils.getContext(), String.format("Error while getting instance from context -- process: %s, instanceId: %s", processName, processInstanceId), e);
            processContextEntry = null;
        }
        if (processContextEntry != null) {
        	return true;
        }
        return false;
	}
	
	private  Map<String, String> getProcessVariables(Process process, Entry processContextEntry) {
		// A context entry with no field values gives null rather than an empty map.
		Map<Integer, ProcessVariable> processVariablesById = process.getProcessVariables();
		Map<FieldLocator, Value> fieldValuesByLocator = processContextEntry.getFieldValues();
		
		if ((fieldValuesByLocator == null) || (fieldValuesByLocator.isEmpty())) {
			return null;
		}
		
        // in process instance REST calls only administrators get the values of parameter type 0 variables and activity results
        boolean isProcessInstanceRestCall  = ContextUtils.getContext().getRestUrl() != null && ContextUtils.getContext().getRestUrl().contains(PROCESSINSTANCE_URL_PATH);
        // Callers that are not process instance REST calls are treated as admin, so masking only
        // applies to those REST calls made by non-admin users.
        boolean isAdminUser = true;
        if (isProcessInstanceRestCall) {
            isAdminUser = GenericAccessControl.getInstance().isAdminUser(ContextUtils.getContext().getUserObject());
        }		
		
		Map<String, String> processVariableValues = new HashMap<String, String>();
		
		if ((processVariablesById != null) && (!processVariablesById.isEmpty())) {
			for (Map.Entry<Integer, ProcessVariable> processVariableEntry : processVariablesById.entrySet()) {
				Integer fieldId = processVariableEntry.getKey();				
				ProcessVariable processField = processVariableEntry.getValue();
	            // Masked variables of parameter type 0 still appear in the map, with an empty
	            // string, so the key set is the same for every caller.
	            if ((processField.getParameterType() == 0) && !isAdminUser && isProcessInstanceRestCall) {
	                processVariableValues.put(processField.getName(), "");
	            } else {
					Value instanceVariableValue = processContextEntry.get(fieldId);
					processVariableValues.put(processField.getName(), getFieldValue(instanceVariableValue, processField));
	            }
			}
		}

		// Get activity results as a string and put it in process-variables hash map
		Value activityResultFieldValue = processContextEntry.get(ReservedFieldId.PROCESS_ACTIVITY_RESULTS.id());
		// Activity results are always added under the fixed results key, as an empty string when
		// masked.
		String activityResultFieldStringValue =  activityResultFieldValue.getStringValue();

        if (!isAdminUser && isProcessInstanceRestCall) {
            activityResultFieldStringValue = "";
        }
		processVariableValues.put(PROCESS_ACTIVITY_RESULTS_FIELD_NAME, activityResultFieldStringValue);
		
		// Get Errors and put it in process-variables hash map
		Value processInstanceErrorsFieldValue = processContextEntry.get(ReservedFieldId.PROCESS_INSTANCE_ERRORS.id());
		// Errors are added only when the field has a value, and they are not masked.
		if (processInstanceErrorsFieldValue != null) {
             processVariableValues.put(PROCESS_INSTANCE_ERRORS_FIELD_NAME, processInstanceErrorsFieldValue.getStringValue());
		}
		
		return processVariableValues;
	}


	
	// retrieve field value
	private String getFieldValue(Value fieldValue, Field processField) {		
		// A missing or NULL value gives null.
		String resultValue = null;
		if ((fieldValue != null) && (!DataType.NULL.equals(fieldValue.getDataType())))  {
			resultValue = fieldValue.getStringValue();
			// FieldValue is integer ID of SelectionField's option. It needs to be converted to string by the
			// field itself. 
			if(processField instanceof SelectionProcessVariable) {
				// The stored value of a selection variable is its option id, so it must parse as
				// an integer; a non-numeric stored value throws NumberFormatException here.
				SelectionProcessVariable selectionProcessVariable = (SelectionProcessVariable)processField;
				resultValue = selectionProcessVariable.getEnumName(Integer.parseInt(resultValue));	
		    } 
	        // attachment values stored as text are returned as is
		    else if((processField instanceof AttachmentProcessVariable || isProcessVariableTypeOfListOfAttachment(processField))
		    		&& DataType.CHAR.equals(fieldValue.getDataType())) {
				// Attachment variables stored as text hold reference strings, which are returned
				// without conversion; removeContextAttachmentKeyFromValues can later turn them
				// into file names.
				resultValue = fieldValue.getStringValue();
			} else {
				// Every other type goes through the converter created for the variable and its
				// stored value, with the bundle service handed to it first.
				ArValueToFieldInstanceConverter fieldConverter = ArValueToFieldInstanceConverter.create(processField, fieldValue);
				fieldConverter.setBundleService(bundleService);
				FieldInstance fieldInstance = fieldConverter.convert();
				resultValue =  fieldInstance.getValue();			    	    
		    }
		}
		
		return resultValue;
	}



	private boolean isProcessVariableTypeOfListOfAttachment(Field processField) {
		if (processField instanceof ListProcessVariable) {
			if (((ListProcessVariable) processField).getSubType() == DataType.ATTACHMENT.toInt()) {
				return true;
			}
		}
		return false;
	}

	// convert field value to selection field option's integer id
	private Integer getSelectionFieldOptionId(String fieldValue, 
			SelectionFieldStorageType selectionFieldStorageType)
	{
		// Blank text gives null.
		Integer fieldOptionId = null;
		if(StringUtils.isNotBlank(fieldValue)) 
		{
			// Digits-only text is taken as the option id without checking that such an option
			// exists; "-1" or "1.5" are not digits-only and go to the name search.
			if (StringUtils.isNumeric(fieldValue)) {
				fieldOptionId = Integer.valueOf(fieldValue);
			} else {
				// Names match case-insensitively and the first match in the map's iteration order
				// wins: with options 0 New and 1 Closed, "closed" gives 1 and "Open" gives null.
				Map<Integer, String> optionNamesById = selectionFieldStorageType.getOptionNamesById();

		        if((fieldValue != null) && (optionNamesById != null) && (!optionNamesById.isEmpty()))
		        {
		        	for (Map.Entry<Integer, String> optionEntry : optionNamesById.entrySet())  
		        	{
		        		String optionName = optionEntry.getValue();
		        		if(optionName.equalsIgnoreCase(fieldValue))
		        		{
		        			fieldOptionId = optionEntry.getKey();
		        			break;
		        		}
		        	}
		        }
			}
         }
		
		return fieldOptionId;
	}	
	
	@Override
	public Map<String, Object> getActivityResults(String contextId) {
        // A blank id gives null, while an absent results field gives an empty map.
        if (StringUtils.isBlank(contextId)) {
            // no value is present
            return null;
        }
		
        Entry entry = entryServiceWrapper.getEntry(PROCESS_CONTEXT_FORM_NAME, contextId);
        // get the activity results field value from the process context and convert it to a hash map   
        Value activityResultsFieldValue = entry.get(ReservedFieldId.PROCESS_ACTIVITY_RESULTS.id());
        Map<String, Object> activityResultsMap = new HashMap<String, Object>();
        if (activityResultsFieldValue != null && activityResultsFieldValue.getValue()!= null) {
        	// A HashMap stored as OBJECT is returned as that same instance, after its JSON string
        	// entries are turned into maps in place; any other stored form is parsed from its
        	// text.
        	if(DataType.OBJECT.equals(activityResultsFieldValue.getDataType()) && (activityResultsFieldValue.getValue() instanceof HashMap)) {
    			activityResultsMap = (Map<String, Object>) activityResultsFieldValue.getValue();
    			convertMapEntriesJsonStringToMap(activityResultsMap);
        	} else {
        		activityResultsMap = (Map<String, Object>)buildMapFromJsonString(activityResultsFieldValue.getStringValue());        		
        	}
        }

        return activityResultsMap;
	}

    @SuppressWarnings("unchecked")
    private void convertMapEntriesJsonStringToMap(Map<String, Object> activityResultsMap) {                
        // Strings that are context attachment references are kept as text; other strings pass
        // through buildMapFromJsonString, which returns non-JSON text unchanged, and parsed maps
        // are converted recursively. Nested maps are converted without reparsing.
        for(Map.Entry<String, Object> mapEntry : activityResultsMap.entrySet()) {
            Object mapEntryValue = mapEntry.getValue();
            if(mapEntryValue instanceof String && !ProcessContextUtils.isContextAttachment((String)mapEntryValue) && !ProcessContextUtils.isContextListOfAttachment((String)mapEntryValue)) {
                Object jsonMap = buildMapFromJsonString((String)mapEntryValue);
                if (jsonMap instanceof Map<?,?>) {
                    convertMapEntriesJsonStringToMap((Map<String,Object>)jsonMap);
                }
                // Replacing values through Map.Entry.setValue while iterating is allowed and does
                // not change the key set.
                mapEntry.setValue(jsonMap);                
            } else if (mapEntryValue instanceof Map<?,?>) {
                convertMapEntriesJsonStringToMap((Map<String,Object>)mapEntryValue);
            }
        }
    }
	
	// return Json string converted to map. if string is not a valid JSON representation, return value as object
	@Override
	public Object buildMapFromJsonString(String jsonString) {
		// Blank text or text that is not one JSON object is returned unchanged: [1,2] and hello
		// stay strings, while {"a":1} becomes a map with a = 1.
		Object jsonMap = jsonString;
		if (StringUtils.isBlank(jsonString) || !isJsonFormat(jsonString)) {
			return jsonMap;
		}
        ObjectMapper mapper = new ObjectMapper();
		// This literal check only matches the compact form with no spaces around the colon; on a
		// match the text is read as a RecordInstance, and a failed read falls through to the map
		// parse.
		if (jsonString.contains("\"resourceType\":\"com.zaldetra.arsys.rx.services.record.domain.RecordInstance\"")) {
            try {
				return mapper.readValue(jsonString, RecordInstance.class);
			} catch (IOException e) {
				// Just let it try to build the Map
			}
		}
		
        try {
			// Text that passed isJsonFormat but fails the Jackson map parse is reported as error
			// 8790.
			jsonMap = mapper.readValue(jsonString, Map.class);
		} catch (IOException ioException) {
            throw new RxFrameworkException(8790, ioException, new Object[0]);
		}
		return jsonMap;
	}
	
	private boolean isJsonFormat(String jsonString) {
		// The text must start with { and end with } and parse as an org.json JSONObject; arrays
		// and scalars are rejected.
		boolean validJSonFormat = true;
		if ((jsonString.startsWith("{") && jsonString.endsWith("}"))) {
			try {
				new JSONObject(jsonString);
			} catch (JSONException e) {
				validJSonFormat = false;
			}
		} else {
			validJSonFormat = false;
		}
		
		return validJSonFormat;
	}

	@Override
	public Map<String, Object> getErrors(String contextId) {
		
        // A blank id gives null; an absent errors field gives an empty map.
        if (StringUtils.isBlank(contextId)) {
            // no value is present
            return null;
        }
		
		Map<String, Object> errors = getFieldValueMapFromProcessContext(contextId, ReservedFieldId.PROCESS_INSTANCE_ERRORS.id());

		return errors;
	}
	
    // ******************************************************************************************************************
	// Retrieve field value from process context as map
	// ******************************************************************************************************************
	private Map<String, Object> getFieldValueMapFromProcessContext(String contextId, int fieldId) {
        // The field's text is parsed with a plain Jackson mapper; null or empty text gives an
        // empty map and invalid JSON gives error 8790.
        Entry entry = entryServiceWrapper.getEntry(PROCESS_CONTEXT_FORM_NAME, contextId);
        // get the field value from the process context and convert its JSON string to a map 
        Value activityResultsFieldValue = entry.get(fieldId);
        String activityResultsJsonString =  activityResultsFieldValue != null ? activityResultsFieldValue.getStringValue(): null;
        Map<String, Object> activityResultsMap;
        if((activityResultsJsonString == null)||(activityResultsJsonString.isEmpty())) {
        	activityResultsMap = new HashMap<String, Object>();
        } else {   
        	ObjectMapper mapper = new ObjectMapper();
         	try {
				activityResultsMap = mapper.readValue(activityResultsJsonString, Map.class);
			} catch (IOException e) {
				throw new RxFrameworkException(8790, e, new Object[0]);
			}
        }
        return activityResultsMap;
	}
	

	@Override
	public void appendErrorsCaughtDuringExecution(String processDefinitionName, String processInstanceId, Map<String, Object> errorsCaught) { 

        // Nothing is written for a blank id or an empty error map.
        if ((StringUtils.isBlank(processInstanceId))||(MapUtils.isEmpty(errorsCaught))) {
            return;
        }
        Map<String, Object> existingErrors =  getErrors(processInstanceId);
 
        // New errors are merged over the stored ones, so an error key that already exists takes
        // the new value; with no stored errors the caller's map itself is serialized.
        if (MapUtils.isEmpty(existingErrors)) {
        	existingErrors = errorsCaught;
        } else {       	
            existingErrors.putAll(errorsCaught);
        }
    	// The update entry identifies the record by GUID and carries only the merged errors, the
    	// definition GUID field set from processDefinitionName and the SUSPENDED status, so
    	// recording errors also suspends the instance.
    	EntryLocator entryLocator = (EntryLocator) new EntryLocatorImpl(PROCESS_CONTEXT_FORM_NAME, null);
        Entry processContextEntry = new EntryImpl(entryLocator);       
        processContextEntry.put(ProcessContextManager.CORE_GUID_FIELD_ID, new ValueImpl(processInstanceId));  
        
        // Convert Map object to Json string
        String errorsCaughtJsonString = convertMapToJsonString(existingErrors);
        // set process guid in entry
        processContextEntry.put(ReservedFieldId.PROCESS_DEFINITION_GUID.id(), new ValueImpl(processDefinitionName));
        processContextEntry.put(ReservedFieldId.PROCESS_INSTANCE_ERRORS.id(), new ValueImpl(errorsCaughtJsonString));
        processContextEntry.put(CoreField.STATUS.id(), new ValueImpl(ProcessInstanceStatus.SUSPENDED.enumNum()));
		
		entryServiceWrapper.updateEntry(processContextEntry, true);		
	}

	private String convertMapToJsonString(Map<String, Object> inputObject) {
        // A new mapper is built per call with a module registering ValueSerializer, so Value
        // objects inside the map are written through that serializer.
        ObjectMapper mapper = new ObjectMapper();
        
        // Create a module
        final SimpleModule module = new SimpleModule("module", new Version(1, 0, 0, null, null, null));

        // Create and set the custom serializer
        module.addSerializer(new ValueSerializer());
        mapper.registerModule(module);
        String jsonString;
		try {
			jsonString = mapper.writeValueAsString(inputObject);
		} catch (JsonProcessingException e) {
			throw new RxFrameworkException(8790, e, new Object[0]);
		}
		return jsonString;		
	}

	private void setActivityResultsMapInContext(String contextId, Map<String, Object> activityResultsMap) {
		// Blank ids and empty maps write nothing.
		if (StringUtils.isBlank(contextId)||(activityResultsMap == null) || (activityResultsMap.isEmpty())) {
            // no value is present
            return;
		}

    	EntryLocator entryLocator = (EntryLocator) new EntryLocatorImpl(PROCESS_CONTEXT_FORM_NAME, null);
        Entry processContextEntry = new EntryImpl(entryLocator);       
        processContextEntry.put(ProcessContextManager.CORE_GUID_FIELD_ID, new ValueImpl(contextId));  
        // The map is stored as an OBJECT value, which is why getActivityResults checks for an
        // OBJECT HashMap before parsing text.
        processContextEntry.put(ReservedFieldId.PROCESS_ACTIVITY_RESULTS.id(), new ValueImpl(activityResultsMap, DataType.OBJECT));
		entryServiceWrapper.updateEntry(processContextEntry, false);
	}	
	
	
    // ******************************************************************************************************************
	// Stores attachment outputs of an activity result as process context attachment records and replaces them
	// in the result by their process context attachment references
	// ******************************************************************************************************************
	void setActivityResultsMapInContextAttachment(String contextId, String scopeId, String activityDefinitionId,Object activityResult) {
		// Only a map result is handled, and only its output entry; the map is changed in place, so
		// the caller serializes the result with references instead of attachments.
		if( activityResult instanceof Map ) { 
			Map<String,Object> resultMap = (Map< String,Object>)activityResult ;
			Object resultObject =  resultMap.get("output");
			// A single attachment output is stored under the activity definition id with index 0,
			// and the output becomes a reference without an index part.
			if (resultObject instanceof Value && ((Value)resultObject).getDataType() == DataType.ATTACHMENT) {
				Entry processContextEntry = entryServiceWrapper.getEntry(SystemFormType.PROCESS_CONTEXT.getDefaultName(), contextId);
				String id = createProcessContextAttachmentEntry((Value)resultObject, activityDefinitionId, processContextEntry);
				AttachmentValue attachValue = ((Value)resultObject).getAttachmentValue();
				resultMap.put("output", buildProcessContextValueForAttachmentVariable(id, attachValue != null ? attachValue.getValueFileName() : "", null));
			} else if (isListOfAttachment(resultObject)) {
				// Each list element gets its own record under the activity definition id, and the
				// reference for element n carries index n, matching the index stored in its
				// record.
				Entry processContextEntry = entryServiceWrapper.getEntry(SystemFormType.PROCESS_CONTEXT.getDefaultName(), contextId);
				List<Object> attachments = (List<Object>) resultObject;
				List<Value> serializedValues = new ArrayList<>();
				int listIndex = 0;
				for (Object attachment : attachments) {
					Value attachmentValue = buildAttachmentValue(attachment);				
					String id = createProcessContextAttachmentEntry(attachmentValue, activityDefinitionId, listIndex , processContextEntry);
					AttachmentValue attachValue = attachmentValue == null ? null : attachmentValue.getAttachmentValue();			
					serializedValues.add(buildProcessContextValueForAttachmentVariable(id, attachValue != null ? attachValue.getValueFileName() :  "", listIndex++));
				}	
				resultMap.put("output", new ValueImpl(serializedValues, DataType.VALUELIST));												
			}
		}
	}

	@Override
	public void appendToActivityResultsInContext(String contextId, String currentScopeId, Map<String, Object> contextVariables, String activityDefinitionId, Object activityResultsObject) {
        // A blank context id writes nothing.
        if (StringUtils.isBlank(contextId)) {
            // no value is present for the processInstanceID 
            return;
        }    	
    	// insert the output information into the activity results. if the output is null, only add the scope id, but not the output
		setActivityResultsMapInContextAttachment(contextId, currentScopeId, activityDefinitionId, activityResultsObject);
    	// Attachments are stored first so the result being serialized already holds reference
    	// strings; null results, as passed by the recursion, stay null.
    	Object resultObject = serializeActivityResultObject(activityResultsObject);
		LogContext logContext = ContextUtils.getContext();
		// The stored results map scope ids to per-scope maps, each holding activity ids to results
		// plus an optional parentScopeId.
		Map<String, Object> scopeToActivityResultsMap = this.getActivityResults(contextId);
		// Get current scope's activity results. Create scope entry in scope map, if it is missing  
		Map<String, Object> currentScopeActivityResults = getCurrentScopeActivityResults(currentScopeId, scopeToActivityResultsMap);		
    	
		String parentScopeId = null;
		// get parent scope id from scope to parent scope map in variables
		Map<String, String> currentScopeToParentScopeMap = null;
        // The parent scope comes from the scope-hierarchy-map entry of the context variables,
        // which maps each scope id to its parent id.
        if ((contextVariables != null)&&(contextVariables.size() > 0)){
        	currentScopeToParentScopeMap = (Map<String, String>) contextVariables.get("scope-hierarchy-map");
        	parentScopeId = currentScopeToParentScopeMap != null ? currentScopeToParentScopeMap.get(currentScopeId) : null;
        }
        
        // if scope map exists, add parent scope id  to current scope map     
        if (currentScopeToParentScopeMap != null) {
        	// When a hierarchy map exists the parentScopeId key is set even if the parent is null,
        	// which marks a top-level scope.
        	currentScopeActivityResults.put("parentScopeId", parentScopeId);
        }
        // add activity results in current scope map
        if (resultObject != null) {
        	// A null result adds nothing, so a recursive call only creates the scope's entry and
        	// its parent link.
        	currentScopeActivityResults.put(activityDefinitionId, resultObject);
        }
        if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
			PROCESS_LOGGER.info(logContext, String.format("--> Activity Result: %s", resultObject), true, 9);
        }      
    
        // Insert current scope result map into scope result map
        if (scopeToActivityResultsMap != null) {
        	// Each call writes the whole results map back to the record.
        	scopeToActivityResultsMap.put(currentScopeId, currentScopeActivityResults);
        }
        
        // then call set context activity results with scope result map to save activity results map in the context
        setActivityResultsMapInContext(contextId, scopeToActivityResultsMap);
          
       // if the parent scope map is null, we should stop recursion (it means we have reached the top level scope or there is no scope variables in process definition)
       if ((parentScopeId != null)&&(scopeToActivityResultsMap != null)&& (scopeToActivityResultsMap.get(parentScopeId) == null)&&(currentScopeToParentScopeMap != null)) {
    	   // The recursion climbs only while the parent scope has no entry yet. Example: with
    	   // scopes child, mid and root and no entries, a result in child writes child, then
    	   // creates mid with parentScopeId root, then root with parentScopeId null, and stops;
    	   // each level reads and writes the record again.
    	   appendToActivityResultsInContext(contextId, parentScopeId, contextVariables,null, null);
       }
	}
	
   // ******************************************************************************************************************
	// Prepares an activity result for storing in the process context
	// ******************************************************************************************************************
	private Object serializeActivityResultObject(Object activityResultsObject) {
    	
    	// A non-map result is stored as it is.
    	Object resultObject = activityResultsObject;  
    	if(activityResultsObject instanceof Map<?, ?>) {
    		// If Activity result contains Record Instance object, keep it as a map with numeric keys turned into strings,
    		// otherwise convert it to JSON String
    		if(this.isActivityResultContainsRecordInstance((Map<String,Object>) activityResultsObject)) {
    			// When a record instance is found anywhere in the map, the map itself is kept and
    			// its numeric keys become strings in place: {1=rec, x=2} becomes {"1"=rec, x=2}.
    			// Entries are collected, removed through the iterator, then added back with string
    			// keys, so the map is not changed by other means during iteration.
    			Object activityResultWithStringKeys = new HashMap<String, Object>();
    			Map<?, ?> activityResultMap = (Map<?, ?>) activityResultsObject;
    			Iterator<? extends Map.Entry<?, ?>> activityResultIterator = ((Map<?, ?>) activityResultsObject).entrySet().iterator();
    			while(activityResultIterator.hasNext()) {
    				Map.Entry activityResultEntry = (Map.Entry) activityResultIterator.next();
    				if(activityResultEntry.getKey() instanceof Number) {
    					((Map<String, Object>) activityResultWithStringKeys).put(activityResultEntry.getKey().toString(), activityResultEntry.getValue());
    					activityResultIterator.remove();
    				}
    			}
    			if(!((Map<String, Object>) activityResultWithStringKeys).isEmpty()) {
    				((Map<String, Object>)activityResultMap).putAll((Map<? extends String, ? extends Object>) activityResultWithStringKeys);
    			}
    			return resultObject;
    		} else {
    			// Maps without record instances are stored as JSON text through serializeObject.
    			resultObject = this.serializeObject((Map<String,Object>)activityResultsObject);	
    		} 
    	}
    	
    	return resultObject;
    } 
    
    // converts object to Json string format 
    @Override
    public String serializeObject(Object objectToSerialize) {
        // Same mapper set-up as convertMapToJsonString; a serialization failure is reported as
        // error 8790.
        ObjectMapper mapper = new ObjectMapper();
        
        // Create a module
        final SimpleModule module = new SimpleModule("module", new Version(1, 0, 0, null, null, null));

        // Create and set the custom serializer
        module.addSerializer(new ValueSerializer());
        mapper.registerModule(module);
        String serializedString = null;
        try {
			serializedString = mapper.writeValueAsString(objectToSerialize);
		} catch (JsonProcessingException e) {
			throw new RxFrameworkException(8790, e, new Object[0]);
		}
        
        return serializedString;
    }
    
    private boolean isActivityResultContainsRecordInstance(Map<String, Object> activityResultsObject) {
    	boolean isResultRecordInstance = false;
    	// A value counts when it is a RecordInstance, an Entry, or a Value wrapping an Entry;
    	// nested maps are searched recursively, collections only for direct RecordInstance
    	// elements, and the loop stops at the first hit.
    	for(Map.Entry<String, Object> mapEntry : activityResultsObject.entrySet()) {
    		Object mapValue = mapEntry.getValue();
    		if(mapValue instanceof RecordInstance 
    				|| mapValue instanceof Entry 
    				|| (mapValue instanceof Value && ((Value)mapValue).getValue() instanceof Entry )) {
    			isResultRecordInstance = true;
    		} else if(mapValue instanceof Map<?, ?>) {
    			isResultRecordInstance= isActivityResultContainsRecordInstance((Map<String, Object>)mapValue);
    		} else if(mapValue instanceof Collection<?>) {
    			isResultRecordInstance = isActivityResultContainsRecordInstance(((Collection<?>)mapValue));
    		}
    		if(isResultRecordInstance) {
    			break;
    		}
    	}
    	return isResultRecordInstance;
    }
    
    private boolean isActivityResultContainsRecordInstance(Collection<?> valueCollection) {
    	boolean isResultRecordInstance = false;
    	// Only direct elements are checked, so an Entry or a nested map inside a collection does
    	// not count.
    	for(Object valueObject : valueCollection) {
    		if(valueObject instanceof RecordInstance) {
    			isResultRecordInstance = true;
    			break;
    		}
    	}
    	
    	return isResultRecordInstance;
    }
	
	private Map<String, Object> getCurrentScopeActivityResults(String currentScopeId, Map<String, Object> scopeToActivityResultsMap) {
		// The existing scope map is returned as the same instance; a new one is not added to the
		// results map here, the caller puts it in after filling it.
		Map<String, Object> currentScopeActivityResults = null;
    	// Get current scope's activity results. Create scope entry in scope map, if it is missing
    	if (scopeToActivityResultsMap != null) {
    		currentScopeActivityResults = (Map<String, Object>)scopeToActivityResultsMap.get(currentScopeId);
    	}
    	if (currentScopeActivityResults == null) {
    		currentScopeActivityResults = new HashMap<String, Object>();
    	}
    	return currentScopeActivityResults;
	}


	@Override
	public Map<String, Object> buildCurrentScopeResultObject(String processContextDefinitionName, String contextId, Map<String, Object> inputResultObjects, String currentScopeId, Map<String, Object> inputVariables) {
		Map<String, Object> resultObject = new HashMap<String, Object>();
    	
    	// A missing scope id or no results gives an empty map.
    	if ((currentScopeId == null)||(inputResultObjects == null)||(inputResultObjects.isEmpty())) {
    		return resultObject;
    	}
    	
    	// put all results (including all scope results) at the top level
    	for (Map.Entry<String, Object> inputResultObjectEntry : inputResultObjects.entrySet()) {
    		// Every scope's results are first merged at the top level in the results map's
    		// iteration order, so an activity id used in two scopes keeps whichever value is
    		// merged last.
    		resultObject.putAll((Map<String, Object>) inputResultObjectEntry.getValue());
    	}
    	
    	// put activity results for the current scope at the first level to support relative addressing inside the current scope 
    	Map<String, Object> scopeActivityResults = (Map<String, Object>)inputResultObjects.get(currentScopeId);
    	// The current scope's results then overwrite those keys, so relative names resolve within
    	// the scope; each scope map also brings its parentScopeId key along.
    	if((scopeActivityResults != null) && (!scopeActivityResults.isEmpty())) {
			resultObject.putAll(scopeActivityResults);
    	}
        
    	// add the activity results of all parent scopes of the current scope,
    	// using the scope to parent scope map in variables
		Map<String, String> currentScopeToParentScopeMap = (inputVariables != null) ? (Map<String, String>) inputVariables.get("scope-hierarchy-map") : null;
		// Ancestors are merged after the current scope, nearest first, so for a key present in
		// both the current scope and an ancestor, the value from the farthest ancestor that has it
		// ends up in the result.
		if((currentScopeToParentScopeMap != null) && (!currentScopeToParentScopeMap.isEmpty())) {  
			addCurrentScopeResult(currentScopeToParentScopeMap.get(currentScopeId), inputResultObjects, currentScopeToParentScopeMap, resultObject);
		}
		return resultObject;
	}

    private void addCurrentScopeResult(String currentScopeId, Map<String, Object> inputResultObjects,Map<String, String> currentScopeToParentScopeMap, Map<String, Object> resultObject) {
    	// Recursion ends at a blank or missing parent id, so the hierarchy map must not contain a
    	// cycle.
    	if (StringUtils.isBlank(currentScopeId)) {
    		return;
    	}
		// Obtain current scope activity result entry for inside map for the given scope
		Map<String, Object> scopeActivityResults = (Map<String, Object>)inputResultObjects.get(currentScopeId);
		if((scopeActivityResults != null)&& (!scopeActivityResults.isEmpty())) {  
			resultObject.putAll(scopeActivityResults);
		}
		String parrentId = currentScopeToParentScopeMap.get(currentScopeId);
		addCurrentScopeResult(parrentId, inputResultObjects, currentScopeToParentScopeMap, resultObject);
	}

	public void deleteProcessContext(String processName) {
		// The GUID is looked up through the absolute name, and every record in the four forms with
		// that definition GUID is deleted.
		String processGuid        = processRepository.getProcessGuidByName(Definition.buildAbsoluteName(processName));
		
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(processGuid));

		Qualification processGuidQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		
		WorkflowExecutorContext workflowContext = entryServiceWrapper.getFilterExecutorContext();
		
		String form = PROCESS_CONTEXT_FORM_NAME;
		try {
			// Forms are cleared in this order: active and historic context, then active and
			// historic attachments; the first failure is rethrown and the remaining forms are not
			// cleared.
			arEntryService.deleteEntries(workflowContext, form, processGuidQual, 0);	 
			form = HISTORIC_PROCESS_CONTEXT_FORM_NAME;
			arEntryService.deleteEntries(workflowContext, form, processGuidQual, 0);
			form = SystemFormType.PROCESS_CONTEXT_ATTACHMENT.getDefaultName();
			arEntryService.deleteEntries(workflowContext, form, processGuidQual, 0);
			form = SystemFormType.HISTORIC_PROCESS_CONTEXT_ATTACHMENT.getDefaultName();
			arEntryService.deleteEntries(workflowContext, form, processGuidQual, 0);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}
	
	@Override
	public void deleteProcessContext(Process process) {
		// Same deletion as the name-based overload, taking the GUID from the process itself.
		String processGuid        = process.getGuid();
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(processGuid));

		Qualification processGuidQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		
		WorkflowExecutorContext workflowContext = entryServiceWrapper.getFilterExecutorContext();
		
		String form = PROCESS_CONTEXT_FORM_NAME;
		try {
			arEntryService.deleteEntries(workflowContext, form, processGuidQual, 0);	 
			form = HISTORIC_PROCESS_CONTEXT_FORM_NAME;
			arEntryService.deleteEntries(workflowContext, form, processGuidQual, 0);
			form = SystemFormType.PROCESS_CONTEXT_ATTACHMENT.getDefaultName();
			arEntryService.deleteEntries(workflowContext, form, processGuidQual, 0);
			form = SystemFormType.HISTORIC_PROCESS_CONTEXT_ATTACHMENT.getDefaultName();
			arEntryService.deleteEntries(workflowContext, form, processGuidQual, 0);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}
	
	@Override
	public Map<Integer,Object> getProcessOutputVariables(String processName,String contextId) {
		// A null or empty name or id gives null; only the active context form is read.
		if (validateInputParam(processName, contextId)) {
			return null;
		}		
		
		Entry processContextEntry = entryServiceWrapper.getEntry(PROCESS_CONTEXT_FORM_NAME, contextId);
        return getProcessOutputVariables(processName, processContextEntry);
	}

	private boolean validateInputParam(String processName, String contextId) {
		return (processName == null || processName.isEmpty())
	            	|| (contextId == null || contextId.isEmpty());
	}
		
	private Map<Integer, Object> getProcessOutputVariables(String processName, Entry processContextEntry) {  	   
		// The definitions come from getProcessParameters with argument 2; no definitions, no entry
		// or an entry without values gives null.
		List<FieldDefinition<? extends StorageType>>  outputFieldDefinitions = processRepository.getProcessParameters(processName,2);
        if ((outputFieldDefinitions == null) 
        		|| (outputFieldDefinitions.isEmpty())
        		|| (processContextEntry == null)) {
        	// output fields are not set or entry is invalid
            return null;
        }       
        Map<FieldLocator, Value> fieldValuesByLocator = processContextEntry.getFieldValues();
        if ((fieldValuesByLocator == null)||(fieldValuesByLocator.isEmpty())) {
        	// no field value is set or entry is invalid
            return null;        	
        }
	    
        // Every such parameter gets a key; missing or NULL values map to null.
        Map<Integer,Object> processOutputVariables = new HashMap<Integer,Object>();
        Value instanceVariableValue;
        Integer fieldId;
        Object value;              
        for(FieldDefinition<? extends StorageType> outputFieldDefintion:outputFieldDefinitions) {
        	fieldId = outputFieldDefintion.getId(); 			
            instanceVariableValue = processContextEntry.get(fieldId.intValue());
            value = null;
            if((instanceVariableValue != null) && 
            		(!DataType.NULL.equals(instanceVariableValue.getDataType()))) {
                                
                Object rawValue = instanceVariableValue.getValue();
                // Date values become text in time format, DateInfo values text in date format and
                // Time values text in time-of-day format, through DateTimeConversionUtil.
                if(rawValue instanceof Date) {
                    Date dateValue = (Date)rawValue;
                    value = DateTimeConversionUtil.dateToStringInTimeFormat(dateValue);
                } else if(rawValue instanceof DateInfo) {
                    DateInfo dateInfoValue = (DateInfo)rawValue;
                    Date date = DateTimeConversionUtil.dateInfoToDate(dateInfoValue);
                    value = DateTimeConversionUtil.dateToStringInDateFormat(date);                  
                } else if (rawValue instanceof Time) {
                	Time  arTime = (Time )rawValue;
                	value =  DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat(arTime);
                } else if (rawValue instanceof Entry) {
                    // An Entry payload is returned still wrapped in its Value, while a
                    // RecordInstance payload is returned bare; everything else is converted to its
                    // Java type.
                    value = instanceVariableValue;   
                } else if (rawValue instanceof RecordInstance) {
                	value = rawValue;
                } else {                	              
                    value = DatatypeConversionUtil.convertValueToJavaType(instanceVariableValue, instanceVariableValue.getDataType());             
                }
            }

       	    processOutputVariables.put(fieldId, value);
        }
        return processOutputVariables;
	}
	
	@Override
	public void performDeferredProcessContextUpdate() {
		entryServiceWrapper.performDeferredProcessContextUpdate();
	}
	@Override
	public Form buildPseudoProcessContextForm(String processName) {
		// The absolute name is used for lookup; a failed lookup is rethrown unchecked.
		Process process = null;
		try {
			String absoluteProcessName = Definition.buildAbsoluteName(processName);
			process = arProcessService.getProcessNoCopy(ContextUtils.getContext(),absoluteProcessName, null);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		RegularForm processContextForm = new RegularFormImpl();		
		// The pseudo form takes its name from ProcessContextUtils and has the active context form
		// as its data form.
		processContextForm.setName(ProcessContextUtils.getPseudoProcessContextFormName(process.getName()));
		((RegularFormImpl)processContextForm).setDataFormName(PROCESS_CONTEXT_FORM_NAME);
		if(process.getProcessVariables() == null) {
			return processContextForm;
		}
		// Each process variable is added as a field, so the form's fields are exactly the process
		// variables; with no variables the form has none.
		List<Object> processFields = new ArrayList<Object>(process.getProcessVariables().values());						
		for(Object processField: processFields) {					
			processContextForm.addField((Field) processField);
		}		
		return processContextForm; 
	}
	
	private  void  moveCompletedProcessContextToHistoricProcessContext(Entry entry) {
		// The overlay group is carried over from the caller's context, and the reset runs in
		// finally, so it also happens when the move throws.
		CallContext existingCallContext = null;

		try {
			// the move is done with an internal process orchestration call context instead of the current one;
			// the current call context is restored afterwards
						
			existingCallContext = ContextUtils.getContext();
			InternalCallContext callContext = arProcessService.createProcessOrchestrationContext();
			callContext.setOverlayGroup(existingCallContext.getOverlayGroup());			
			ContextUtils.setCallContext(callContext);

			if (entry != null) {

				WorkflowExecutorContext workflowExecutorContext = entryServiceWrapper.getFilterExecutorContext(); 

				// All field ids of the active form are requested, so the refetch returns fields
				// the given entry may lack.
				List<Integer> fieldIds = entryServiceWrapper.getFormFieldIds(workflowExecutorContext, PROCESS_CONTEXT_FORM_NAME);

				// first refetch the entry from database to obtain new fields possibly added during process execution
				String guidValue = entry.get(ProcessContextManager.CORE_GUID_FIELD_ID).getStringValue();

				Entry freshEntry = arEntryService.getEntry(workflowExecutorContext, entry.getLocator(), fieldIds);

				Map<FieldLocator, Value> fieldValuesByLocator = freshEntry.getFieldValues();

				//copy all fields of the given entry over the refetched ones.
				fieldValuesByLocator.putAll(entry.getFieldValues());

				// The entry id of the refetched record is kept for the delete, and the start time
				// is taken from the active record's create date, because
				// convertProcessContextEntryToProcessInstance reads a historic record's own create
				// date as its end time.
				String processContextEntryId = freshEntry.get(ReservedFieldId.CORE_ENTRY_ID.id()).getStringValue();

				Value startTime = entry.get(ReservedFieldId.CORE_CREATE_DATE.id());

				// The copy is moved to the historic form with no entry id, prepared by the
				// wrapper, and marked not to be deleted; the context key is copied again only when
				// non-empty.
				Entry historicProcessContext = freshEntry.cloneEntryForNewForm(HISTORIC_PROCESS_CONTEXT_FORM_NAME);
				historicProcessContext.setEntryId(null);  

				historicProcessContext.put(ReservedFieldId.HISTORIC_PROCESS_CONTEXT_START_TIME.id(), startTime);	
				historicProcessContext = entryServiceWrapper.buildProcessContextEntryForPersistence(historicProcessContext);

				// make sure we send these records to archive form
				historicProcessContext.put(ReservedFieldId.PROCESS_MARK_TO_DELETE.id(), new ValueImpl(false));

				String contextKey = entry.get(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id()).getStringValue();
				if (!StringUtils.isEmpty(contextKey)) {
					historicProcessContext.put(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id(), new ValueImpl(contextKey));
				}

				// The historic record is created before the active one is deleted, so a failing
				// create throws and leaves the active record in place.
				arEntryService.createEntry(workflowExecutorContext, historicProcessContext);			

				// delete original process context from process context form
				arEntryService.deleteEntry(workflowExecutorContext, PROCESS_CONTEXT_FORM_NAME, processContextEntryId, 0);

				// Attachments are moved last, looked up with the context record's GUID value.
				moveProcessContextAttachToHistoricProcessContextAttachment(workflowExecutorContext, guidValue);			
			} 
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		} finally {
			ContextUtils.resetCallContext();
		}	
	}
	
	private void moveProcessContextAttachToHistoricProcessContextAttachment(WorkflowExecutorContext workflowExecutorContext,  String contextId) {

		// No attachment records means nothing to move.
		List<Entry> attachmentEntryList =  getContextAttachmentEntryList(contextId);
		if ((attachmentEntryList == null)||(attachmentEntryList.isEmpty())) { 
			return;
		}
		for (Entry attachmentEntry : attachmentEntryList) {
			try {
				// The content is fetched per record because the list query does not return it; a
				// record without content is skipped and stays in the active form.
				AttachmentValue value =  arEntryService.getAttachment(ContextUtils.getContext(), attachmentEntry.getLocator(), ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_VALUE.id());            
				if (value == null) {
					continue;
				}
				String attachmentEntryId = attachmentEntry.getAsString(ReservedFieldId.CORE_ENTRY_ID.id());
			    String parentProcessInstanceId = attachmentEntry.getAsString(ReservedFieldId.PROCESS_PARENT_PROCESS_INSTANCE_ID.id());	
				Entry historicProcessContext =  attachmentEntry.cloneEntryForNewForm(SystemFormType.HISTORIC_PROCESS_CONTEXT_ATTACHMENT.getDefaultName());
				if(StringUtils.isBlank(parentProcessInstanceId)) {
					historicProcessContext.put(ReservedFieldId.PROCESS_PARENT_PROCESS_INSTANCE_ID.id(),  new ValueImpl(parentProcessInstanceId));
				}     
				// The copy gets no entry id, its own content value and no entry id field, and is
				// marked not to be deleted before it is created.
				historicProcessContext.setEntryId(null);  			
				historicProcessContext.put(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_VALUE.id(), new ValueImpl(value));
				historicProcessContext.remove(ReservedFieldId.CORE_ENTRY_ID.id());

				// make sure we send these records to archive form
				historicProcessContext.put(ReservedFieldId.PROCESS_MARK_TO_DELETE.id(), new ValueImpl(false));

				arEntryService.createEntry(workflowExecutorContext, historicProcessContext);

				arEntryService.deleteEntry(workflowExecutorContext, SystemFormType.PROCESS_CONTEXT_ATTACHMENT.getDefaultName(), attachmentEntryId, 0);            
			} catch (ARException e) {
				// A failure on one record skips it and moves on, so that record stays in the
				// active form while the rest are moved.
				continue;
			}
		}
	}

	public void addActivityFlowInContextAndCleanActTables(
			WorkflowExecutorContext workflowContext, Entry contextEntry,
			boolean updateContext) throws ARException{
		
		// The definition GUID and the instance id must both be present; otherwise the method
		// returns without reading the engine.
		Value value =  contextEntry.get(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
		if (value == null || StringUtils.isBlank(value.getStringValue())) {
			return; 
		} 

		String processDefinitionGuid = value.getStringValue();			

		ProcessDefinition processDefinition = processRepository.getProcessByGuid(processDefinitionGuid);

		value  =  contextEntry.get(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
		if (value == null || StringUtils.isBlank(value.getStringValue())) {
			return; 
		} 					

		String processInstanceId = value.getStringValue();							
		// A null flow from the engine adapter is treated as an empty list.
		List<ProcessActivityInstance> activityInstances = 
				processEngineAdapter.getProcessActivityInstances(processDefinition, processInstanceId);
		if (activityInstances==null) {
			activityInstances = new ArrayList<ProcessActivityInstance>();
		}
		// When asked, the flow is stored on the record as an OBJECT value through an update entry
		// holding only that field; getProcessActivityInstances later reads it back from a historic
		// record as JSON.
		if (updateContext) {					
			// store activityFlow in the context entry
			Entry updateContextEntry = new EntryImpl(contextEntry.getLocator());
			updateContextEntry.put(ReservedFieldId.PROCESS_ACTIVITY_FLOW.id(), new ValueImpl(activityInstances,DataType.OBJECT));
			arEntryService.setEntry(workflowContext, updateContextEntry, new Date());
		}

		// clean up activity and process execution tables
		if (activityInstances.size() > 0) {
			// Engine history is only cleared when the flow is non-empty.
			clearActivityTablesForCompletedInstance(processDefinition, processInstanceId);
		}	
		
	}

	private void clearActivityTablesForCompletedInstance( ProcessDefinition processDefinition, String processInstanceId) throws ARException {

		// Byte array ids are read from the variable history rows before those rows are deleted,
		// since the ids are taken from those rows.
		WorkflowExecutorContext workflowContext =  new WorkflowExecutorContext(ContextUtils.getContext());

		List<Integer> requestedFieldIds   = new ArrayList<Integer>();
		// Always add core Entry Id as field ID and 1 as field id
		requestedFieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
		requestedFieldIds.add(ReservedFieldId.RECORD_ID.id());

		// get byte array ids from hist_var_inst, to be deleted from byte array
		requestedFieldIds.add(ReservedFieldId.PROCESS_OE_BYTEARRAY_ID.id());

		Value numMatches = new ValueImpl(0);
		// Only variable history rows of this instance that have a byte array id are requested.
		Qualification varInstQualification = buildQualificationForVarInstData(processInstanceId);


		List<Entry> varInstEntries = arEntryService.getEntries(
				workflowContext.getCallContext(),
				ActivitiEngineFormType.ACT_HI_VARINST.getName(),
				varInstQualification,
				requestedFieldIds,
				null,
				0,
				0,
				numMatches);


		List<String> byteArrayIdList =  new ArrayList<String>(); 
		if(varInstEntries!=null){
			for(Entry varInstEntry : varInstEntries){
				String byteArrayId = varInstEntry.getAsString(ReservedFieldId.PROCESS_OE_BYTEARRAY_ID.id());
				if(StringUtils.isNotBlank(byteArrayId)){
					byteArrayIdList.add(byteArrayId);
				}
			}
		}

		// History rows are deleted before the byte arrays; a failure here is thrown, while a
		// failure deleting byte arrays is only logged.
		deleteActivitiHistoryByInstanceId(processInstanceId); 


		if(!byteArrayIdList.isEmpty()){ 
			deleteByteArrayByInstanceId(byteArrayIdList);
		}
	}

	private Qualification buildQualificationForVarInstData(String processInstanceId) {

		// The qualification is instance id equal to the given id AND byte array id not NULL.
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.PROCESS_OE_PROC_INST_ID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(processInstanceId));

		Qualification procInstQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		// only entries which have a byte array id linked

		FieldOperand leftOperand2 = new FieldOperand(ReservedFieldId.PROCESS_OE_BYTEARRAY_ID.id());
		ValueOperand rightOperand2 = new ValueOperand(new ValueImpl(null, DataType.NULL));

		Qualification procInstQualification2 = new RelationalQualificationImpl(leftOperand2, RelationalQualification.OPERATOR.NotEqual, rightOperand2);

		Qualification resultQualification = new BinaryLogicalQualificationImpl(procInstQualification, BinaryLogicalQualification.OPERATOR.And, procInstQualification2);					


		return resultQualification;
	}

	private synchronized void buildDeleteSqlByFormName() {

		// The emptiness check is repeated inside the synchronized method so that a second thread
		// waiting here does not build the statements again.
		if(this.deleteSqlByFormName.isEmpty()){

			List<String> formNames = Arrays.asList( ActivitiEngineFormType.ACT_HI_ACTINST.getName(), 
					ActivitiEngineFormType.ACT_HI_IDENTITYLINK.getName(), ActivitiEngineFormType.ACT_HI_TASKINST.getName(), 
					ActivitiEngineFormType.ACT_HI_VARINST.getName(), ActivitiEngineFormType.ACT_GE_BYTEARRAY.getName());


			List<Integer> formIds = null;
			try {
				// Form ids are matched to names by position, so getFormIds must return them in the
				// order of formNames. A failure is logged and leaves the map empty, so the next
				// caller tries again.
				formIds = arFormService.getFormIds(ContextUtils.getContext(), formNames);
				int index = 0;
				for(String form: formNames){
					if(form.equals(ActivitiEngineFormType.ACT_GE_BYTEARRAY.getName())){ 
						// Example: with form id 500 and field id 7, the byte array entry is
						// "delete from t500 where c7 IN " and the placeholder list is appended
						// later; the other forms get "= ?" on the instance id field instead.
						String byteArrayDeleteSql =  String.format("delete from t%s where c%s IN ", formIds.get(index), ReservedFieldId.RECORD_ID.id());
						this.deleteSqlByFormName.put(form, byteArrayDeleteSql);
					}else{
						String sql =  String.format("delete from t%s where c%s = ?", formIds.get(index), ReservedFieldId.PROCESS_OE_PROC_INST_ID.id());
						this.deleteSqlByFormName.put(form, sql);
					}
					index++;
				}
			} catch (ARException e) {
				PROCESS_LOGGER.error(ContextUtils.getContext(), "Error while building DeleteSqlByFormName", e);
			}
		}
	}

	private void deleteActivitiHistoryByInstanceId(String instanceId) throws ARException {
		// Each history statement runs with the one instance id; the byte array statement is
		// skipped here. If the statements could not be built, the map stays empty and nothing is
		// deleted.
		if(this.deleteSqlByFormName.isEmpty()){
			buildDeleteSqlByFormName();
		}
		List<String> instanceIds = new ArrayList<String>();
		instanceIds.add(instanceId);
		for(String formName: this.deleteSqlByFormName.keySet()){
			if(formName.equals(ActivitiEngineFormType.ACT_GE_BYTEARRAY.getName())){
				continue;
			}
			String prerbuildSql = this.deleteSqlByFormName.get(formName);
			arEntryService.executeSql(prerbuildSql, instanceIds);
		}

	}

	private void deleteByteArrayByInstanceId(List<String> instanceIds) {
		if(this.deleteSqlByFormName.isEmpty()){
			buildDeleteSqlByFormName();
		}
		String preBuildSql = this.deleteSqlByFormName.get(ActivitiEngineFormType.ACT_GE_BYTEARRAY.getName());
		// One placeholder per id: three ids give (?, ?, ?), appended to the IN prefix, and the ids
		// are passed along with the statement.
		StringBuilder sb = new StringBuilder("(");
		boolean addComma = false;
		for(int i=0; i<instanceIds.size(); i++){
			if(addComma){
				sb.append(", ");
			}else{
				addComma = true;
			}
			sb.append("?");
		}
		sb.append(")");
		String sql = preBuildSql + sb.toString();
		try {
			// Failures are only logged, so the caller is not interrupted.
			arEntryService.executeSql(sql, instanceIds);
		} catch (ARException e) {
			// a failure to clear the activiti byte array table is only logged
			PROCESS_LOGGER.error(ContextUtils.getContext(), "Error while deleting entries from : ACT_GE_BYTEARRAY", e);
		}

	}

	@Override
	public Map<Integer, Object> getProcessOutputVariablesByProcessInstanceId(String processName, String processInstanceId) {
		// The active form is searched first, then the historic one; when neither has the instance
		// the private overload gets null and returns null.
		Entry entry =  this.entryServiceWrapper.getEntryByProcessInstanceId(PROCESS_CONTEXT_FORM_NAME, processInstanceId);
		if (entry == null) {
		    entry = this.entryServiceWrapper.getEntryByProcessInstanceId(HISTORIC_PROCESS_CONTEXT_FORM_NAME, processInstanceId);
		}
		Map<Integer, Object> outputProcessVariables = this.getProcessOutputVariables(processName, entry);
		return outputProcessVariables;
	}
	
	@Override
	public ProcessInstance getProcessInstanceFromProcessContext(String processName, String processInstanceId) {
		// The status is inferred from which form holds the record: ACTIVE for the active form
		// whatever its status field says, COMPLETED for the historic form.
		Entry entry = null;
		ProcessInstanceStatus instanceStatus = ProcessInstanceStatus.ACTIVE;
		
		entry =  this.entryServiceWrapper.getEntryByProcessInstanceId(PROCESS_CONTEXT_FORM_NAME, processInstanceId);
		if (entry == null) {
			entry = this.entryServiceWrapper.getEntryByProcessInstanceId(HISTORIC_PROCESS_CONTEXT_FORM_NAME, processInstanceId);
			instanceStatus = ProcessInstanceStatus.COMPLETED;
		}
		// No record in either form raises error 909 with both names in the message.
		if (entry == null) {
			throw new RxFrameworkException(909,  
					new StringBuilder("Process Definition Name: <").append(processName).append("> process Instance ID: <").append(processInstanceId).append(">").toString());							
		}
		return convertProcessContextEntryToProcessInstance(processName, processInstanceId, entry, instanceStatus);
	}
	@Override
	public ProcessInstance convertProcessContextEntryToProcessInstance(String processName,
			String processInstanceId, Entry entry, ProcessInstanceStatus instanceStatus) {
		com.zaldetra.arsys.domain.process.Process process;
		try {
			// A null name is resolved from the entry's definition GUID before the process is
			// loaded.
			if (processName == null) {
				processName = this.arProcessService.getNameByGuid(entry.getAsString(ReservedFieldId.PROCESS_DEFINITION_GUID.id()));
			}
			
			process = arProcessService.getProcessNoCopy(ContextUtils.getContext(), ProcessDefinition.buildAbsoluteName(processName));
		} catch (ARException e) {
			 throw new RxFrameworkException(e);
		}		
		
		Date startTime = null;
		Date endTime = null;
		boolean isProcessStartInstanceErrored = false;		
		String processInstanceOwner = entry.getAsString(ReservedFieldId.CORE_SUBMITTER.id());
		
		// Access is checked before the remaining values are read; the owner is the record's
		// submitter.
		validateProcessInstanceAccess(processInstanceOwner, processName);
		
		String instanceId = entry.getAsString(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
		String processContextId = entry.getAsString(ReservedFieldId.GUID.id());
		String processInstanceContextKey = entry.getAsString(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id());
		// The start error flag is read only for ERRORED or COMPLETED status and counts only when
		// stored as "1", which is what createEntryForErroredProcessInHistoricProcessContext
		// writes.
		if ((instanceStatus == ProcessInstanceStatus.ERRORED) || (instanceStatus == ProcessInstanceStatus.COMPLETED)) {
			String processStartInstanceError = entry.getAsString(ReservedFieldId.PROCESS_START_INSTANCE_ERROR.id());
			if (processStartInstanceError != null && processStartInstanceError.equals("1")) {
				isProcessStartInstanceErrored = true;
			} else {
				isProcessStartInstanceErrored = false;
			}
		}
		
		// For active records the start time is the create date; for completed ones it is the
		// stored start time, and the create date of the historic record becomes the end time.
		Value dateValue = entry.get(ReservedFieldId.CORE_CREATE_DATE.id());
		startTime = (Date) dateValue.getValue();
		
		if (instanceStatus == ProcessInstanceStatus.COMPLETED) {
			Value startTimeValue = entry.get(ReservedFieldId.HISTORIC_PROCESS_CONTEXT_START_TIME.id());
			startTime = (Date)startTimeValue.getValue();
			endTime = (Date)dateValue.getValue();
		}
		String exceptionMsg = null;
		ProcessInstance rxProcessInstance = null;
		String parentProcessInstanceId = null;
		String processGuid = process.getGuid();
		exceptionMsg = entry.getAsString(ReservedFieldId.PROCESS_INSTANCE_ERRORS.id());
		// Stored errors turn the status into ERRORED only together with the start error flag;
		// errors alone keep the status.
		if ((exceptionMsg != null && !exceptionMsg.isEmpty()) && isProcessStartInstanceErrored) {
			// only errors of a failed start mark the instance as errored
			instanceStatus = ProcessInstanceStatus.ERRORED;
		}		
		
		// The parent instance id is always passed as null here.
		rxProcessInstance = new ProcessInstance(processGuid,
				instanceId,
				parentProcessInstanceId,
				processContextId,
				processInstanceContextKey,
				processInstanceOwner,
				instanceStatus,
				startTime,
				endTime,
				exceptionMsg);
		String processDefinitionName = process.getName();
		rxProcessInstance.setProcessDefinitionName(processDefinitionName);
		rxProcessInstance.setProcessDefinitionOverlayGroup(process.getOverlayGroupIdStr());
		if (isProcessStartInstanceErrored) {
			rxProcessInstance.setIsStartInstanceError(true);
		} else {
			rxProcessInstance.setIsStartInstanceError(false);
		}
		
		Map<String, String> processVariables = getProcessVariables(process, entry);
		rxProcessInstance.setProcessVariables(processVariables);

		return rxProcessInstance;
	}


	@Override
	public void validateProcessInstanceAccess(String owner, String processName) {
		// check if we are impersonating and allow that
		try {
			// Admins pass at once; others must match the owner either as themselves or as the
			// impersonated user, compared without domain.
			CallContext callContext = ContextUtils.getContext();
			if (callContext.isAdminUser()) { //  admin user has access to get instance from both process context and archive form
				return;
			}
			String contextUser = ContextUtils.getUserNameWithoutDomain();
			if (StringUtils.isBlank(contextUser) || StringUtils.isBlank(owner) || (!owner.equals(contextUser))) {
				String impersonatedUser = ContextUtils.getUserNameWithoutDomain(callContext.getImpersonatedUser());
				// A blank owner or blank user names fail both checks, so a non-admin can never
				// read a record with no submitter.
				if (StringUtils.isBlank(impersonatedUser) || StringUtils.isBlank(owner) || (!owner.equals(impersonatedUser))) {				
					throw new ARException(2, 918, processName);
				}
			}
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}
	@Override
	public String getActiveProcessInstanceOwner(String contextId) {
		// Null when the active record is missing; completed instances are not searched.
		String processInstanceOwner = null;
		Entry processContextEntry = entryServiceWrapper.getEntry(PROCESS_CONTEXT_FORM_NAME, contextId);
		if(processContextEntry != null) {
			Value value = processContextEntry.get(ReservedFieldId.CORE_SUBMITTER.id());
			processInstanceOwner = value.getStringValue();
		}
		return processInstanceOwner;
	}
	/**
	 * Builds the process context attachment reference value: {ProcessContextAttachment:id;fileName[;index]}
	 */
	Value buildProcessContextValueForAttachmentVariable(String id, String fileName, Integer index) {
		// Example: id 000AB, file a.pdf and index 2 give {ProcessContextAttachment:000AB;a.pdf;2};
		// with a null index the result is {ProcessContextAttachment:000AB;a.pdf}.
		String indexVal = "";
		if (index != null ) {
			indexVal = ";" + Integer.toString(index);
		}
		return new ValueImpl("{ProcessContextAttachment:" +id+ ";" + fileName + indexVal + "}");
	}

	
	@Override
	public void removeContextAttachmentKeyFromValues(Map<String,String> processVariables) {
		// Null or empty maps are left alone.
		if (processVariables == null || processVariables.isEmpty()) {
			return;
		}
		// Replacements are collected in a separate map and applied after the loop, so the map is
		// not changed while its keys are iterated; values that are not references stay as they
		// are.
		Map<String, String> contextAttachmentProcessVariables = new HashMap<String, String>();
		for (String key : processVariables.keySet()) {
			String value = processVariables.get(key);
			if (ProcessContextUtils.isContextAttachment(value)) {
				String newValue =ProcessContextUtils.getContextAttachmentName(value);
				contextAttachmentProcessVariables.put(key, newValue);
			} else if (ProcessContextUtils.isContextListOfAttachment(value)) {
				// A list reference becomes a JSON array: files a.pdf and b.pdf at indexes 0 and 1
				// give [{"fileName":"a.pdf","index":"0"},{"fileName":"b.pdf","index":"1"}], with
				// the index kept as text.
				Map<String, List<String>> tokens = ProcessContextUtils.parseListContextAttachmentValue(value);
				ArrayNode arrayNode = JsonNodeFactory.instance.arrayNode();
				List<String> fileNames = tokens.get("fileNames");
				List<String> indexes = tokens.get("indexes");
				for (int index = 0; index < fileNames.size(); index++) {
					ObjectNode objectNode = JsonNodeFactory.instance.objectNode();
					objectNode.put("fileName", fileNames.get(index));
					objectNode.put("index", indexes.get(index));
					arrayNode.add(objectNode);	
				}
				contextAttachmentProcessVariables.put(key, serializeObject(arrayNode));
			}
		}
		processVariables.putAll(contextAttachmentProcessVariables);	
	}



	@Override
	public int getProcessInstanceCount(String formName, Qualification qual) {
		// No fields are requested, so the query serves only to fill numMatches with the match
		// count.
		Value numMatches = new ValueImpl();
		try {
			arEntryService.getEntries(ContextUtils.getContext(), formName, qual, null, null, 0, 0, numMatches);
			return numMatches.getIntValue();
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}
	
	private Map<Integer,Field> getFieldsForForm(String formName){
        // The form's fields are what ObjectUtils.buildEntry uses to turn a record instance into an
        // entry.
        Form form            = null;
        try {
            form = arFormService.getFormWithoutArDisplayProperties(ContextUtils.getContext(), formName);
        } catch (ARException e) {
             throw new RxFrameworkException(e);
        }		
        return form.getUnmodifiableFields();

	}
	
	@Override
	public void createEntryForErroredProcessInHistoricProcessContext(Entry processContextEntry, String erroredActivityDetails, String processInstanceContextKey) {
		// Unlike the completion path, the active record is not deleted here; a historic copy
		// marked as a failed start is created and the attachments are moved.
		WorkflowExecutorContext workflowExecutorContext = entryServiceWrapper.getFilterExecutorContext();
		// retrieve process context id
		String guidValue = processContextEntry.get(CORE_GUID_FIELD_ID).getStringValue();
		// The copy takes the active record's create date as start time, has its entry id cleared
		// and is prepared by the wrapper before the error fields are set.
		Entry historicProcessContext =  processContextEntry.cloneEntryForNewForm(HISTORIC_PROCESS_CONTEXT_FORM_NAME);
		// the create date of the process context is the start time
		Value startTime = processContextEntry.get(ReservedFieldId.CORE_CREATE_DATE.id());
		historicProcessContext.setEntryId(null);  
		historicProcessContext = entryServiceWrapper.buildProcessContextEntryForPersistence(historicProcessContext);
		// Start error 1 is what convertProcessContextEntryToProcessInstance checks as "1" to
		// report the instance as ERRORED; the overlay group comes from the current call context
		// rather than from the record.
		historicProcessContext.put(ReservedFieldId.PROCESS_START_INSTANCE_ERROR.id(), new ValueImpl(1));
		historicProcessContext.put(ReservedFieldId.PROCESS_INSTANCE_ERRORS.id(), new ValueImpl(erroredActivityDetails));
		historicProcessContext.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(ProcessInstanceStatus.ERRORED.enumNum()));
		historicProcessContext.put(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id(), new ValueImpl(processInstanceContextKey));
		historicProcessContext.put(ReservedFieldId.HISTORIC_PROCESS_CONTEXT_START_TIME.id(), startTime);
		historicProcessContext.put(ReservedFieldId.PROCESS_OVERLAY_GROUP.id(), new ValueImpl(ContextUtils.getContext().getOverlayGroup()));		
		
		try {
			// The historic record is created before attachments are moved, and attachment moves
			// that fail are skipped one by one.
			arEntryService.createEntry(workflowExecutorContext, historicProcessContext);
			// move any pending attachment entries to the historic attachment form as well
			moveProcessContextAttachToHistoricProcessContextAttachment(workflowExecutorContext, guidValue);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public List<Entry> getProcessInstancesFromHistoricProcContext(Qualification qual, List<Integer> fieldIds, int startIndex, int pageSize, Value numMatches, List<SortByValue> sortList) {
		// Each requested field id is looked up in the form definition and mapped by name before
		// the sort order is built.
		try {
			Form form = arFormService.getForm(ContextUtils.getContext(), HISTORIC_PROCESS_CONTEXT_FORM_NAME);			    
			Map<String, Integer> fieldNameIdMap = new HashMap<String, Integer>();
			for (int fieldId: fieldIds) {
			    Field field = form.getField(fieldId);	
			    fieldNameIdMap.put(field.getName(), fieldId);				    
			}
			List<SortInfo> sortInfo = getSortInfo(sortList, fieldNameIdMap, HISTORIC_PROCESS_CONTEXT_FORM_NAME);
			List<Entry> entries = arEntryService.getEntries(ContextUtils.getContext(), 
					HISTORIC_PROCESS_CONTEXT_FORM_NAME, qual, fieldIds, sortInfo, startIndex, pageSize, numMatches);	
			// After the query, a pagination warning the query may have added to the call context
			// messages is removed, unless the page size is negative.
			suppressPaginationWarningMessage(pageSize);
			return entries;
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}
	
	@Override
	public List<Entry> getProcessInstancesFromProcContext(Qualification qual, List<Integer> fieldIds, int startIndex, int pageSize, Value numMatches, List<SortByValue> sortList) {
		try {
		    Form form = arFormService.getForm(ContextUtils.getContext(), PROCESS_CONTEXT_FORM_NAME);			    
		    Map<String, Integer> fieldNameIdMap = new HashMap<String, Integer>();
            for (int fieldId: fieldIds) {
                Field field = form.getField(fieldId);
                fieldNameIdMap.put(field.getName(), fieldId);
            }
            List<SortInfo> sortInfo = getSortInfo(sortList, fieldNameIdMap, PROCESS_CONTEXT_FORM_NAME);
            List<Entry> entries = arEntryService.getEntries(ContextUtils.getContext(), PROCESS_CONTEXT_FORM_NAME, qual, fieldIds, sortInfo, startIndex, pageSize, numMatches);  
            suppressPaginationWarningMessage(pageSize);
			return entries;
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}
	
	public List<SortInfo> getSortInfo (List<SortByValue> sortList, Map<String, Integer> fieldNameIdMap, String formName) {
		// A null sort list gives an empty list, so no sort order is passed.
		List<SortInfo> sortInfo = new ArrayList<SortInfo> () ;
		if (sortList == null) {
			return sortInfo;
		}
		
		for (SortByValue sortByValue:sortList) {
			SortInfo sortInfoInstance = new SortInfoImpl();
			
			if (sortByValue.getIsAscending()) {
				sortInfoInstance.setSortOrder(SortInfo.SortOrder.ASCENDING);
			} else {				
				sortInfoInstance.setSortOrder(SortInfo.SortOrder.DESCENDING);
			}
			
			// startTime sorts by the stored start time on the historic form and by create date on
			// the active one; endTime only has a field on the historic form, where it is the
			// create date; unknown names sort by instance id.
			switch (sortByValue.getPropertyName()){
				case "instanceId":
					sortInfoInstance.setFieldId(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
					break;
					
				case "processDefinitionName": 
					sortInfoInstance.setFieldId(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
					break;
										
				case "startTime" : 
					if(formName.equals(HISTORIC_PROCESS_CONTEXT_FORM_NAME)) {
						sortInfoInstance.setFieldId(ReservedFieldId.HISTORIC_PROCESS_CONTEXT_START_TIME.id());
					} else {
						sortInfoInstance.setFieldId(ReservedFieldId.CORE_CREATE_DATE.id());
					}
					break;
					
				// On the active form endTime sets no field id on that sort entry.
				case "endTime" : 
					if(formName.equals(HISTORIC_PROCESS_CONTEXT_FORM_NAME)) {
						sortInfoInstance.setFieldId(ReservedFieldId.CORE_CREATE_DATE.id());
					}
					break;
					
				case "owner" : 
					sortInfoInstance.setFieldId(ReservedFieldId.CORE_SUBMITTER.id());
					break;
					
				case "isStartInstanceError" : 
					sortInfoInstance.setFieldId(ReservedFieldId.PROCESS_START_INSTANCE_ERROR.id());
					break;
										
				default: 
					sortInfoInstance.setFieldId(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
					break;								
			}
			sortInfo.add(sortInfoInstance);
		}
				
		return sortInfo;
	}

	protected void suppressPaginationWarningMessage(int pageSize) {
		// A negative page size keeps all messages.
		if (pageSize < 0) {
	  	    return;
		}
		
		CallContext callcontext = ContextUtils.getContext();
		// The messages are the call context's own set, and removing through its iterator changes
		// what the caller later sees.
		SortedSet<StatusInfo> sortedStatusInfo = callcontext.getMessages();
		Iterator<StatusInfo> sortedStatusInfoIterator = sortedStatusInfo.iterator();
		while(sortedStatusInfoIterator.hasNext())
		{
			StatusInfo statusInfo = sortedStatusInfoIterator.next();
			// remove warning 66 (pagination)
			if ((statusInfo.getMessageType() == 1) && (statusInfo.getMessageNum() == 66)) {
				sortedStatusInfoIterator.remove();
			}
		}                
	}	
	
	private String getContextKeyValue (String processName, Map<Integer, Object> processVariableValues)
	{
			// No key parameter on the definition gives null before any parameter lookup.
			String contextKeyValue = null;
		    ProcessDefinition processDefintion = this.processRepository.get(processName);
		    String contextKeyParam = processDefintion.getContextKeyParam();
		    if (contextKeyParam == null || contextKeyParam.isEmpty()) {
		    	return null;
		    }
		    
		    Map<Integer, FieldDefinition<? extends StorageType>>  paramFieldDefinitions = processRepository.getProcessParametersById(processName);
			if ((paramFieldDefinitions == null) || (processVariableValues == null)) {
				return null;		
			}
				
			for (Map.Entry<Integer, FieldDefinition<? extends StorageType>> paramField : paramFieldDefinitions.entrySet()) {
			    Integer processVariableId = paramField.getKey();
	    	    FieldDefinition<? extends StorageType> inputField = paramField.getValue();   
			    // The key parameter is matched by field name, and the last match wins. A missing
			    // input value gives no key.
			    if(contextKeyParam.equals(inputField.getName())) {
			    	// The raw input value is used through toString: a parameter named ticketId
			    	// holding 42 gives "42", while a Value or record instance gives its own
			    	// toString text.
			    	Object contextKeyObject = processVariableValues.get(processVariableId);
			    	contextKeyValue = contextKeyObject != null ? contextKeyObject.toString() : null;
			    }
			}
		return contextKeyValue;
	}
	    
}
