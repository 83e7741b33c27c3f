/*
 * Hooks association and row-level security handling into filter execution. The constructor
 * registers the listener with the filter executor, after which the overridden callbacks act on the
 * current workflow context: on DELETE, phase 2 processes entries reached through the form's
 * associations, and on CREATE or SET for Rx definition forms, phase 1 pushes row security groups
 * outward when the record's security labels changed, while the current-context phase 1 pulls
 * groups in when the form has dynamic access fields. After pending work is released, a referential
 * integrity check runs unless the call is archiving.
 */
package com.zaldetra.arsys.server.domain.runtime.listener.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalSavePoint;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.association.AssociationReferentialIntegrityChecker;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.WorkflowExecutorImpl;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.RowSecurityGroupPushFieldActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.RowSecurityGroupSetFieldActionExecutor;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.RelatedEntryService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.logger.FilterLogger;

import java.util.Map;
import java.util.Set;

public class AssociationFilterExecutionListenerImpl extends FilterExecutorListenerImpl {

    /**
     * Built with WorkflowExecutorImpl.class, so these messages are attributed to that class rather
     * than this one.
     */
    private static final FilterLogger LOGGER = new FilterLogger (WorkflowExecutorImpl.class);

    private final AssociationRepository associationRepository;
    private final FormRepository formRepository;
    private final EntryService entryService;
	private final RelatedEntryService relatedEntryService;
	private final KeywordEvaluator keywordEvaluatior;
	private FeatureService featureService;
    
    /**
     * Registration is the last step, so every field is assigned before the executor gets a
     * reference to this listener; the executor itself is not kept.
     */
    public AssociationFilterExecutionListenerImpl (final FilterExecutor pFilterExecutor, final EntryService pEntryService, final RelatedEntryService pRelatedEntryService, final AssociationRepository pAssociationRepository, final FormRepository pFormRepository, final KeywordEvaluator pKeywordEvaluator, final FeatureService featureService) {
        entryService = pEntryService;
        associationRepository = pAssociationRepository;
        formRepository = pFormRepository;
        keywordEvaluatior = pKeywordEvaluator;
        this.relatedEntryService = pRelatedEntryService;
        this.featureService = featureService;
        pFilterExecutor.registerListener(this);
    }
    
    /**
     * Only DELETE does anything here, and with no current context item or no transaction entry it
     * returns quietly. The entry's form name selects the associations to follow, and the related
     * entry service handles the entries they reach.
     */
    @Override
    public void postPhase2FilterExecution(WorkflowExecutorContext wrkflwContext) throws ARException {
        if(Filter.ExecutionEvent.DELETE == wrkflwContext.getExecutionEvent()) {
            WorkflowExecutorContextItem filterContext = wrkflwContext.getCurrentWorkflowContextItem();
            if(null != filterContext && null != filterContext.getTxnEntry()) {
            	EntryLocator entryLocator = filterContext.getTxnEntry().getLocator();
                relatedEntryService.processRelatedEntries(wrkflwContext, entryLocator, associationRepository.getAssociationsToFollow(entryLocator.getFormLocator().getFormName()));
            }
        }
    }
    
    /**
     * The answer depends only on the event: DELETE gives true, any other event or null gives
     * false, and neither the form nor the call context is consulted.
     */
    @Override
    public boolean wouldExecuteListener(final CallContext context, final Form pForm, final Filter.ExecutionEvent pExecutionEvent) {
    	boolean wouldExecuteListener = false;
    	if(pExecutionEvent == Filter.ExecutionEvent.DELETE ) {
    		wouldExecuteListener = true;
    	}
    	return wouldExecuteListener;
    }
    
    /**
     * A new checker is built on each call from the same repositories; archive contexts skip the
     * check entirely.
     */
    @Override
    public void postReleasePending(WorkflowExecutorContext workflowContext) throws ARException {
    	if (!workflowContext.getCallContext().isArchiveContext()) {
    		AssociationReferentialIntegrityChecker checker =
    				new AssociationReferentialIntegrityChecker(associationRepository, entryService, formRepository, keywordEvaluatior);
    		checker.doReferentialIntegrityCheck(workflowContext);
    	}
    }
    
    
	/**
	 * The current item is cast to FilterExecutorJavaContextItem, so another item type throws
	 * ClassCastException. Work happens only with a transaction entry, a CREATE or SET event, an Rx
	 * definition form and a dynamic access field on that form; the set-field executor then
	 * retrieves row security groups onto the entry.
	 */
	@Override
	public void postPhase1CurrContextFilterExecution(WorkflowExecutorContext context) throws ARException {
		FilterExecutorJavaContextItem currentFilterContext =
				(FilterExecutorJavaContextItem) context.getCurrentWorkflowContextItem();
		Entry currentTxnEntry = context.getCurrentTxnEntry();
		if (currentTxnEntry != null) {
			String formName = currentTxnEntry.getLocator().getFormLocator().getFormName();
			if (currentFilterContext != null && (currentFilterContext.getEvent() == Filter.ExecutionEvent.CREATE || currentFilterContext.getEvent() == Filter.ExecutionEvent.SET)) {
				Form currentForm = formRepository.get(formName);
				if (!currentForm.isRxDefinition() || !hasRowLevelSecurityFieldsPresentInForm(formName)) {
					return;
				}
				LOGGER.info(context.getCallContext(), String.format("Retrieving row security groups to entry id: %s of Form: %s through SetField Action", currentTxnEntry.getEntryId(), formName), false, 9);
				RowSecurityGroupSetFieldActionExecutor actionExecutor = new RowSecurityGroupSetFieldActionExecutor(entryService, formRepository, associationRepository, relatedEntryService);
				actionExecutor.execute(context);
			}
		}
	}

	/**
	 * The database entry is read first so the record id can fall back to it; the push-field
	 * executor runs only for CREATE or SET on an Rx definition form whose record appears among the
	 * save point security label ids.
	 */
	@Override
	public void postPhase1FilterExecution(WorkflowExecutorContext context) throws ARException {
		FilterExecutorJavaContextItem currentFilterContext = (FilterExecutorJavaContextItem) context.getCurrentWorkflowContextItem();
		Entry dbEntry = currentFilterContext.getDbEntry();
		Entry currentTxnEntry = context.getCurrentTxnEntry();
		
		if (currentTxnEntry != null && (currentFilterContext.getEvent() == Filter.ExecutionEvent.CREATE || currentFilterContext.getEvent() == Filter.ExecutionEvent.SET)) {
			String currentFormName = currentTxnEntry.getLocator().getFormLocator().getFormName();
			Form currentForm = formRepository.get(currentFormName);
			if (!currentForm.isRxDefinition()) {
				return;
			}
			if (currentTxnEntry != null && hasRowLevelSecurityFieldsPresentInTxnEntry(context, currentTxnEntry, dbEntry)) {
				LOGGER.info(context.getCallContext(), String.format("Propagating row security groups from entry id: %s of Form: %s through PushField Action", currentTxnEntry.getEntryId(), currentTxnEntry.getLocator().getFormLocator().getFormName()), false, 9);
				RowSecurityGroupPushFieldActionExecutor actionExecutor = new RowSecurityGroupPushFieldActionExecutor(entryService, relatedEntryService, formRepository);
				actionExecutor.execute(context);
			}
			
		}
	}
	
	/**
	 * The record id comes from the transaction entry's RECORD_ID field, or from the database entry
	 * when the transaction entry lacks it; with no id, or with no saved ids, the answer is false.
	 */
	private boolean hasRowLevelSecurityFieldsPresentInTxnEntry(WorkflowExecutorContext context, Entry txnEntry, Entry dbEntry) {
		if (txnEntry != null) {
			try{
				// check whether the record's security labels changed, using the record ids kept in the thread local save points
				String recordInstanceId = null;
				if (txnEntry.get(ReservedFieldId.RECORD_ID.id()) != null) {
					recordInstanceId = txnEntry.get(ReservedFieldId.RECORD_ID.id()).toString();
				} else if (dbEntry != null){
					Value value = dbEntry.get(ReservedFieldId.RECORD_ID.id());
					if (value != null) {
						recordInstanceId = value.toString();
					}
				}
				Set<String> changedInstanceIds = ThreadLocalSavePoint.getAllSavePointSecurityLabelRecordIds();
				if (recordInstanceId == null || changedInstanceIds == null || changedInstanceIds.isEmpty()) {
					return false;
				}
				// Matching uses endsWith, so for record id "A1" both "A1" and "xA1" in the saved
				// set count as changed.
				for(String changedInstanceId:changedInstanceIds) {
					if(changedInstanceId.endsWith(recordInstanceId)){
						return true;
					}
				}
				return false;
			}catch (RuntimeException runtimeException) {
				Throwable cause = runtimeException.getCause();
				if (cause instanceof ARException) {
					ARException arException = (ARException)cause;
					if (arException.getLastStatus() != null) {
						if(arException.getLastStatus().first().getMessageNum() == 302) {
							return false;
						}
					}
				}
				LOGGER.error(context.getCallContext(), "Could not retrieve DB entry", runtimeException);
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Fetches the form by name and checks the ids of its unmodifiable fields; an ARException from
	 * the repository propagates to the caller.
	 */
	private boolean hasRowLevelSecurityFieldsPresentInForm(String formName) throws ARException {
		Form form = formRepository.get(formName) ;
		Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
		Set<Integer> fieldIds = unmodifiableFields.keySet();
		return hasRowLevelSecurityFieldsPresent(fieldIds);
	}

	/**
	 * Returns true at the first id that ReservedFieldId classifies as a dynamic access field; an
	 * empty set gives false.
	 */
	private boolean hasRowLevelSecurityFieldsPresent(Set<Integer> fieldIds) {
		for(int fieldId : fieldIds) {
			if (ReservedFieldId.isDynamicAccessField(fieldId)) {
				return true;
			}
		}
		return false;
	}


}
