/*
 * Exposes server operations to workflow scripts by passing entry, attachment, form, field,
 * keyword, qualification and extension calls to the injected services. Nearly every public method
 * first reads the executing workflow context from thread-local storage. It passes that context,
 * with its own WorkflowMethods constant, to the call validator, and only then calls a service with
 * the context or its call context. Read-only methods check whether the context is running phase
 * three actions; if so, they go through a private helper that makes the same service call with the
 * same arguments, most of them annotated as cache-only, read-only transactions. The role and
 * access queries skip the validator and are instead gated by administrator-level access-control
 * annotations.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.extension.impl.ValidateWorkflowCall;
import com.zaldetra.arsys.server.extension.impl.WorkflowMethods;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;
import com.zaldetra.arsys.services.v1.platform.Workflow;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;

/**
 * Workflow API interface to expose script functions to access server APIs.
 */
public class WorkflowImpl implements Workflow
{
	/**
	 * The constructor sets these six collaborators once, and only destroy changes them afterwards,
	 * by setting each to null.
	 */
	private EntryService entryService;
	private FormService formService;
	/**
	 * Called at the start of each workflow-facing method with that method's WorkflowMethods
	 * constant, before any service is touched.
	 */
	private ValidateWorkflowCall workflowCallValidator;
	private ExtensionFactory extensionFactory;
	private KeywordEvaluator keywordEvaluator;
	private GenericService genService;
	
	/** 
	 * All parameter constructor
	 */
	public WorkflowImpl(EntryService entryService
			 			, FormService formService
			 			, ValidateWorkflowCall workflowCallValidator
			 			, ExtensionFactory extensionFactory
			 			, KeywordEvaluator keywordEvaluator
			 			, GenericService service) {
		// References are stored as given with no null checks, so a missing service shows up as a
		// NullPointerException in the first method that dereferences it.
		this.entryService = entryService;
		this.formService = formService;
		this.workflowCallValidator = workflowCallValidator;
		this.extensionFactory = extensionFactory;
		this.keywordEvaluator = keywordEvaluator;
		this.genService = service;
	}

	/**
	 * Release all the references that we have created.
	 */
	public void destroy()
	{
		// After this runs, any method that reaches the validator or a service dereferences a null
		// field and throws NullPointerException. hasUserAccess still returns false when no
		// workflow context is bound, because it touches genService only when a context is present.
		this.entryService = null;
		this.formService = null;
		this.workflowCallValidator = null;
		this.extensionFactory = null;
		this.keywordEvaluator = null;
		this.genService = null;
	}
	
	/**
	 * Retrieves the field values for a specific entry from the specified form
	 * in the Remedy AR System database.
	 * @param formName
	 * @param entryId
	 * @param fieldIds
	 * @return entry
	 * @throws ARException
	 */
	public Entry getEntry(String formName, String entryId, List<Integer> fieldIds) throws ARException
	{
		// The context is fetched per call from the current thread rather than held in a field, and
		// validation comes before the service call so the check guards it.
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_GET_ENTRY);
		// Unlike getAttachment, this passes the full workflow executor context to the service, not
		// just its call context; the locator is built from the form name and entry id.
		return this.entryService.getEntry(filterContext, new EntryLocatorImpl(formName, entryId), fieldIds);
	}
	
	/**
	 * Retrieves attachment from the specified form
	 * in the Remedy AR System database.
	 * @param formName
	 * @param entryId
	 * @param fieldId
	 * @return attachment value
	 * @throws ARException
	 */
	public AttachmentValue getAttachment(String formName, String entryId, int fieldId) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_GET_ATTACHMENT);
		// Only the call context is handed to the service, and the field id selects which
		// attachment field of the located entry is read.
		return this.entryService.getAttachment(filterContext.getCallContext(), new EntryLocatorImpl(formName, entryId), fieldId);
	}
	
	/**
	 * Modifies the field values for a specific entry
	 * from the specified form in the Remedy AR System database.
	 * @param formName
	 * @param entryId
	 * @param entry
	 * @param setOptions
	 * @throws ARException
	 */
	public void setEntry(String formName, String entryId, Entry entry, int setOptions) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_SET_ENTRY);
		
		// The entry is located by the form name and entry id; no previous modified time is checked.
		entry.setEntryLocator(new EntryLocatorImpl(formName, entryId));
		// The locator assignment above mutates the caller's Entry object in place, so it keeps the
		// new locator after this returns, replacing any locator it carried before; setOptions is
		// passed through unchanged.
		this.entryService.setEntry(filterContext, entry, null, setOptions);
	}

	/**
	 * Sets field values on the entry of the current transaction.
	 *  
	 * @param fieldValues
	 * @throws ARException
	 */
	public void setCurrentEntry(Map<FieldLocator, Value> fieldValues) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_SETCURRENT_ENTRY);

		// Changes go to the in-memory entry of the current transaction, not through the entry
		// service. If there is no such entry, the values are dropped silently with no error.
		Entry currentEntry = filterContext.getCurrentTxnEntry();
		if (currentEntry != null) {
			if(currentEntry.getFieldValues() != null) {
				// putAll overwrites values for locators already present and adds the rest; for
				// example, existing {A=1, B=2} plus {B=5, C=7} gives {A=1, B=5, C=7}.
				currentEntry.getFieldValues().putAll(fieldValues);
			} else {
				// When the entry has no value map yet, the passed map is installed through the
				// setter instead of being merged.
				currentEntry.setFieldValues(fieldValues);
			}
		}
	}
	
	/**
	 * Returns whatever string the entry service gives back for the entry it creates in formName;
	 * the full workflow context is passed, not only the call context.
	 */
	public String createEntry(String formName, Map<FieldLocator, Value> fieldValues) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_CREATE_ENTRY);
		return this.entryService.createEntry(filterContext, formName, fieldValues);
	}
	
	/**
	 * deleteOptions is forwarded unchanged, and the form name and entry id go to the service as
	 * separate arguments rather than as a locator.
	 */
	public void deleteEntry(String formName, String entryId, int deleteOptions) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_DELETE_ENTRY);
		this.entryService.deleteEntry(filterContext, formName, entryId, deleteOptions);
	}



	public List<Entry> getListEntryWithFields(String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo,
											  int firstRetrieve, int maxRetrieve, boolean useLocale, Value numMatches) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_GLEWF);
		
    	// Both branches issue the same getEntries call with the same arguments; the branch only
    	// decides whether it runs inside the annotated helper. firstRetrieve, maxRetrieve and
    	// numMatches pass through untouched, so paging and match counting are left to the entry
    	// service.
    	if(filterContext.isExecutingPhaseThreeActions()){ // phase three actions run in a cache-only transaction
    		return getListEntrywithFieldsInNewTransaction(formName, qual, fieldIds, sortInfo, firstRetrieve, maxRetrieve, useLocale, numMatches, filterContext);
    	} else{
    		return this.entryService.getEntries(filterContext.getCallContext(), formName, qual, fieldIds, sortInfo, firstRetrieve, maxRetrieve, useLocale, numMatches);
    	}
	}
	
	
	/**
	 * Annotated as a cache-only, read-only transaction that rolls back on ARException. The context
	 * arrives as a parameter because the helper reads nothing from thread-local storage itself.
	 */
	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
	private List<Entry> getListEntrywithFieldsInNewTransaction(String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo,
															   int firstRetrieve, int maxRetrieve, boolean useLocale, Value numMatches,
															   WorkflowExecutorContext filterContext)
			throws ARException {	
		return this.entryService.getEntries(filterContext.getCallContext(), formName, qual, fieldIds, sortInfo, firstRetrieve, maxRetrieve, useLocale, numMatches);
	}

	public Form getSchema(String formName, FormGetCriteria criteria) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_GET_SCHEMA);
		
		if(filterContext.isExecutingPhaseThreeActions()){ // phase three actions run in a cache-only transaction
    		return getSchemaInNewTransaction(formName, criteria, filterContext);
    	} else{
    		// getForm's fourth argument is null here and in the helper, which keeps the two paths
    		// equivalent.
    		return this.formService.getForm(filterContext.getCallContext(), formName, criteria, null);
    	}
	}

	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)	
	private Form getSchemaInNewTransaction(String formName, FormGetCriteria criteria,
			WorkflowExecutorContext filterContext) throws ARException {
		return this.formService.getForm(filterContext.getCallContext(), formName, criteria, null);
	}

	/**
	 * The parameters reach getFormNames in the same order on both paths; changedSince, schemaType,
	 * fieldIds and propsToSearch narrow the listing as the form service defines.
	 */
	public List<String> getListSchema(int changedSince, int schemaType, String formName, Set<Integer> fieldIds, ObjectPropertyMap propsToSearch) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_GET_LIST_SCHEMA);
		
		if(filterContext.isExecutingPhaseThreeActions()){ // phase three actions run in a cache-only transaction
    		return getListSchemaInNewTransaction(changedSince, schemaType, formName, fieldIds, propsToSearch, filterContext);
    	} else{
    		return this.formService.getFormNames(filterContext.getCallContext(), changedSince, schemaType, formName, fieldIds, propsToSearch);
    	}
	}
	
	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
	private List<String> getListSchemaInNewTransaction(int changedSince,
			int schemaType, String formName, Set<Integer> fieldIds,
			ObjectPropertyMap propsToSearch, WorkflowExecutorContext filterContext)
			throws ARException {
		return this.formService.getFormNames(filterContext.getCallContext(), changedSince, schemaType, formName, fieldIds, propsToSearch);
	}

	/**
	 * fieldId picks one field of formName, and criteria is forwarded to the form service unchanged
	 * on both paths.
	 */
	public Field getField(String formName, int fieldId, FieldGetCriteria criteria) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_GET_FIELD);
		
		if(filterContext.isExecutingPhaseThreeActions()){ // phase three actions run in a cache-only transaction
    		return getFieldInNewTransaction(formName, fieldId, criteria, filterContext);
    	} else{
    		return this.formService.getField(filterContext.getCallContext(), formName, fieldId, criteria);
    	}
	}

	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
	private Field getFieldInNewTransaction(String formName, int fieldId,
			FieldGetCriteria criteria, WorkflowExecutorContext filterContext)
			throws ARException {
		return this.formService.getField(filterContext.getCallContext(), formName, fieldId, criteria);
	}

	/**
	 * fieldTypeMask and changedSince are forwarded unchanged to getFieldIds on both paths.
	 */
	public List<Integer> getListField(String formName, int fieldTypeMask, int changedSince) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_GET_LIST_FIELD);
		
		if(filterContext.isExecutingPhaseThreeActions()){ // phase three actions run in a cache-only transaction
    		return getListFieldInNewTransaction(formName, fieldTypeMask, changedSince, filterContext);
    	} else{
    		return this.formService.getFieldIds(filterContext.getCallContext(), formName, fieldTypeMask, changedSince);
    	}
	}

	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
	private List<Integer> getListFieldInNewTransaction(String formName,
			int fieldTypeMask, int changedSince, WorkflowExecutorContext filterContext) throws ARException {
		return this.formService.getFieldIds(filterContext.getCallContext(), formName, fieldTypeMask, changedSince);
	}

	/**
	 * Runs a named filter extension on the given values. The phase three helper calls
	 * performExtensionCall itself, so lookup, invocation and message copying are identical on both
	 * paths.
	 */
	public List<Value> filterAPI(String serviceName,
			List<Value> inputValues) throws ARException
	{
		WorkflowExecutorContext wfContext = ThreadLocalStorage
				.getWorkFlowExecutorContext();
		workflowCallValidator.validate(wfContext, WorkflowMethods.ARIWF_FILTER_API);
		
		if(wfContext.isExecutingPhaseThreeActions()){ // phase three actions run in a cache-only transaction
    		return performExtensionCallInNewTransaction(serviceName,
    				inputValues, wfContext);
    	} else{
    		return performExtensionCall(serviceName, inputValues, wfContext);
    	}
		
	}
	/**
	 * Invoke the extension specified by serviceName, using the specified input values.
	 */
	private List<Value> performExtensionCall(String serviceName,
			List<Value> inputValues, WorkflowExecutorContext wfContext) throws ARException {
		// The factory is asked for an extension registered under serviceName as a FilterExtension.
		// A null result means none was found and leads to the ARException below.
		FilterExtension extension = (FilterExtension) extensionFactory.getExtension(serviceName,
				FilterExtension.class);

		if (extension != null) {
			CallContext callContext = wfContext.getCallContext();
			// The extension runs with an internal call context obtained from the caller's. Its
			// messages are copied back onto the caller's context only after invoke returns, so if
			// invoke throws, that copy never happens.
			InternalCallContext internalContext = this.extensionFactory
					.getInternalCallContext(callContext);
			List<Value> responseValues = extension.invoke(internalContext, null,
					serviceName, inputValues);
			callContext.setMessages(internalContext.getMessages());
			return responseValues;
		} else {
			// Raised when no extension is found, with serviceName passed as the error's extra
			// argument.
			throw new ARException(
					2,
					8755,
					serviceName);
		}
	}
	
	/**
	 * Invoke the extension specified by serviceName, using the specified input
	 * values, in a cache-only transaction.
	 */
	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
	private List<Value> performExtensionCallInNewTransaction(
			String serviceName, List<Value> inputValues,
			WorkflowExecutorContext wfContext) throws ARException {
		return performExtensionCall(serviceName, inputValues, wfContext);
	}

	public void setFilterPhasing(int optionsMask) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_SET_FILTER_PHASING);
		// Only bit 0 of optionsMask is kept, so the phase is 0 or 1; for example, a mask of 3
		// gives 1 and a mask of 2 gives 0. The result is stored as this thread's bulk entry mode,
		// so it affects later work on the same thread only.
		int phase = optionsMask & 1; // bitwise and with appropriate mask
		ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.getEnum(phase));
	}

	public Value convertKeywordToValue(Keyword keyword) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_CONVERT_KEYWORD_TO_VALUE);
		if(filterContext.isExecutingPhaseThreeActions()){ // phase three actions run in a cache-only transaction
    		return convertKeywordToValueInNewTransaction(keyword, filterContext);
    	} else{
    		// The keyword is evaluated against the full workflow context, with the two trailing
    		// arguments passed as null on both paths.
    		return keywordEvaluator.evaluate(filterContext, keyword, null, null);
    	}
	}
	
	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
	private Value convertKeywordToValueInNewTransaction(Keyword keyword,
			WorkflowExecutorContext filterContext) throws ARException {
		return this.keywordEvaluator.evaluate(filterContext, keyword, null, null);
	}

	public Qualification decodeQualification(String encStr) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_DECODE_QUAL);
		// Both branches make the same decodeQualification call with the call context; the branch
		// only chooses whether it goes through the helper.
		if(filterContext.isExecutingPhaseThreeActions()){
    		return decodeQualificationInNewTransaction(encStr, filterContext);
    	} else{
    		return this.genService.decodeQualification(filterContext.getCallContext(), encStr);
    	}	
	}

	/**
	 * Calls the generic service exactly as the direct branch in decodeQualification does.
	 */
	private Qualification decodeQualificationInNewTransaction(String encStr, WorkflowExecutorContext filterContext) throws ARException {
		return this.genService.decodeQualification(filterContext.getCallContext(), encStr);
	}

	public String encodeQualification(Qualification qf) throws ARException
	{
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		workflowCallValidator.validate(filterContext, WorkflowMethods.ARIWF_ENCODE_QUAL);
		if(filterContext.isExecutingPhaseThreeActions()){ // phase three actions run in a cache-only transaction
    		return encodeQualificationInNewTransaction(qf, filterContext);
    	} else{
    		// Passes the qualification to the generic service with the call context; phase three
    		// goes through the annotated helper instead.
    		return this.genService.encodeQualification(filterContext.getCallContext(), qf);
    	}	
	}

	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
	private String encodeQualificationInNewTransaction(Qualification qf,
			WorkflowExecutorContext filterContext) throws ARException {
		return this.genService.encodeQualification(filterContext.getCallContext(), qf);
	}
	
	/**
	 * Reads no workflow context and calls no validator. Access rests on the administrator
	 * annotation, and applicationName and roleId go straight to the generic service.
	 */
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
	public Integer getRoleMapping(String applicationName, int roleId) throws ARException 
	{
		return this.genService.getRoleMapping(applicationName, roleId);	
	}
	
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
	@Override
	public <L extends PermissionLevel> boolean hasUserAccess(Collection<PermissionItem<L>> permissions, L level, String applicationName, boolean addAncestorGroups) throws ARException {
		// With no workflow context on the thread, the method returns false without asking the
		// service. Otherwise the service checks the permissions, level, applicationName and
		// addAncestorGroups using the context's call context.
		WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
		if(filterContext != null) {
			return this.genService.hasUserAccess(filterContext.getCallContext(), permissions, level, applicationName, addAncestorGroups);
		}
		return false;
	}
}
