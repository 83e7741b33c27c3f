/*
 * Hooks DSO handling into filter execution. Before phase 1, for merges sent by the DSO client, it
 * strips a DSO operation suffix from the transaction and DB entry ids and records the resulting
 * DSO type as a DSOContext on the context item. After the current context's phase 1, it may reject
 * a SET, or build at most one DSO action and hand it to the executor the factory supplies. The
 * merge branch there reads the DSOContext back, so it relies on the pre-phase-1 parse having
 * stored it. Each decision is a run-if qualification over reserved DISTRIB fields, evaluated by
 * the evaluation service, and nothing happens unless the license configuration reports DSO as
 * licensed.
 */
package com.zaldetra.arsys.server.domain.runtime.listener.impl;

import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.DSOAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.impl.DSOActionImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.form.DsoFieldGroups;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.ActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.ActionExecutorsFactory;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.logger.FilterLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *	DSOExecutorListener implementation.
 *	<p>
 *	Parses DSO entry ids on MERGE events issued by the DSO process, and issues the
 *	DSO delete/update actions after phase 1 filter execution of the current context.
 */
public class DSOExecutorListenerImpl extends FilterExecutorListenerImpl {

	/**
	 * Resolves the current form so the post-phase-1 hook can check that it has the basic DSO field
	 * group.
	 */
	private final FormRepository								formRepository;
	/**
	 * Evaluates the run-if qualifications built here against the call or workflow context and the
	 * filter context item.
	 */
	private final QualAssignEvaluationService					evalService;
	/**
	 * Supplies the executor for the DSO action built after phase 1; a null executor is only
	 * logged.
	 */
	private final ActionExecutorsFactory						actionExecutorFactory;
	/**
	 * Read on every license check; nothing is cached.
	 */
	private final Configurator									configurator;

	/**
	 * Compared as an ENUM value in the post-init check that blocks non-DSO modifications.
	 */
	private static final int									ARDS_MASTER_NO	= 0;
	/**
	 * Compared as an INTEGER value in the post-phase-1 run-if qualifications.
	 */
	private static final int									ARDS_MASTER_YES	= 1;

	private static final FilterLogger							LOGGER			= new FilterLogger(
	DSOExecutorListenerImpl.class);
	/**
	 * Reserved DISTRIB field ids (13 in total). A SET whose DB entry field ids all fall in this
	 * set issues no DSO update.
	 */
	private static final Set<Integer>							DSO_UNMAPPED_FIELDIDS;
	
	static {
		// Filled once at class load and only read afterwards.
		DSO_UNMAPPED_FIELDIDS = new HashSet<Integer>();
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_TO_MAPPING.id());
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_TRANS_STATE.id());
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_UPDATE_STATE.id());
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_MASTER_FLAG.id());
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_FROM_MAPPING.id());
		
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_FROM_ENTRYID.id());
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_TO_ENTRYID.id());
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_MAP_HISTORY.id());
		
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_FROM_SCHEMA_2.id());
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_FROM_SERVER_2.id());
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_FROM_POOL.id());
		
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_TO_SCHEMA_2.id());
		DSO_UNMAPPED_FIELDIDS.add(ReservedFieldId.DISTRIB_TO_SERVER_2.id());
	}

	/**
	 * Creates the listener and registers it with the given filter executor.
	 */
	public DSOExecutorListenerImpl(FormRepository formRepository,
								   QualAssignEvaluationService evalService,
								   ActionExecutorsFactory actionExecutorFactory,
								   Configurator configurator,
								   FilterExecutor filterExecutor) {
		this.formRepository = formRepository;
		this.evalService = evalService;
		this.actionExecutorFactory = actionExecutorFactory;
		this.configurator = configurator;
		// Registration happens in the constructor, so the filter executor holds this instance from
		// the moment it is created.
		filterExecutor.registerListener(this);
	}

	/**
	 * Returns false if the license configuration cannot be read.
	 */
	private boolean isDsoLicensed() {
		// Any ARException while reading the configuration is treated as "not licensed" rather than
		// propagated, so DSO handling is silently skipped.
		try {
			LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
			return config.isDsoLicensed();
		} catch (ARException e) {
			return false;
		}

	}

	/**
	 * Returns false iff the set of fields is not a subset of the unmapped DSO fieldset
	 */
	private boolean containsOnlyUnmappedDsoFields(Set<Integer> fieldIds) {
		// containsAll is true for an empty id set, so a SET with no field ids also counts as
		// touching only unmapped fields.
		return DSO_UNMAPPED_FIELDIDS.containsAll(fieldIds);
	}
	
	/**
	 * Builds a qualification statement to determine that the DISTRIB-MASTER-FLAG is NO
	 */
	private Qualification buildPostInitRunIfQual() {
		Qualification qualification = null;
		// Master flag NO is 0, wrapped as an ENUM value.
		Value value = new ValueImpl(ARDS_MASTER_NO, DataType.ENUM);
		RelationalQualification relOp = new RelationalQualificationImpl();
		ArithmeticOrRelationalOperand leftOperand;
		ArithmeticOrRelationalOperand rightOperand;
		
		// Uses a plain FieldOperand, unlike the DB or transaction operands chosen in
		// buildFieldValueRelOp.
		leftOperand = new FieldOperand(ReservedFieldId.DISTRIB_MASTER_FLAG.id());
		rightOperand = new ValueOperand(value);
		relOp.setLeftOperand(leftOperand);
		relOp.setRightOperand(rightOperand);
		relOp.setOperator(RelationalQualification.OPERATOR.Equal);
		qualification = relOp;
		
		return qualification;
	}
	
	/**
	 * Builds a relational qualification statement for a field/constant value comparison
	 */
	private RelationalQualification buildFieldValueRelOp(int fieldId, boolean isDb, Value value, RelationalQualification.OPERATOR operator) {
		RelationalQualification relOp = new RelationalQualificationImpl();
		ArithmeticOrRelationalOperand leftOperand;
		ArithmeticOrRelationalOperand rightOperand;
		
		// isDb picks whether the field is read from the DB entry (FieldDBOperand) or from the
		// transaction entry (FieldTranOperand).
		if (isDb) {
			leftOperand = new FieldDBOperand(fieldId);
		} else {
			leftOperand = new FieldTranOperand(fieldId);
		}
		rightOperand = new ValueOperand(value);
		relOp.setLeftOperand(leftOperand);
		relOp.setRightOperand(rightOperand);
		relOp.setOperator(operator);
		
		return relOp;
	}
	
	/**
	 * Builds the run-if qualification for the DSO actions issued after phase 1: the
	 * DISTRIB-FROM-SERVER and DISTRIB-FROM-SCHEMA fields must both be set, combined with a
	 * DISTRIB-MASTER-FLAG check depending on the event and client.
	 * Returns null if the event is neither DELETE nor SET/MERGE.
	 */
	private Qualification buildPostPhase1RunIfQual(FilterExecutorContextItem filterContext, CallContext context) {
		// Stays null when neither the DELETE branch nor the SET/MERGE branch below is taken.
		Qualification runIf = null;

		// (DISTRIB-MASTER-FLAG != NULL )
		RelationalQualification masterNullRelOp = buildFieldValueRelOp(ReservedFieldId.DISTRIB_MASTER_FLAG.id(), true, new ValueImpl(null, DataType.NULL), RelationalQualification.OPERATOR.NotEqual);
		// (DISTRIB-MASTER-FLAG == YES )
		RelationalQualification masterYesRelOp = buildFieldValueRelOp(ReservedFieldId.DISTRIB_MASTER_FLAG.id(), true, new ValueImpl(ARDS_MASTER_YES, DataType.INTEGER), RelationalQualification.OPERATOR.Equal);

		// For a MERGE entry event the FROM fields are read from the transaction entry; for any
		// other event they are read from the DB entry.
		RelationalQualification fromServerRelOp;
		RelationalQualification fromFormRelOp;
		if (filterContext.getEntryEvent() == Filter.ExecutionEvent.MERGE) {
			// ((DISTRIB-FROM-SERVER != NULL )
			fromServerRelOp = buildFieldValueRelOp(ReservedFieldId.DISTRIB_FROM_SERVER_2.id(), false, new ValueImpl(null, DataType.NULL), RelationalQualification.OPERATOR.NotEqual);
			// ((DISTRIB-FROM-SCHEMA != NULL )
			fromFormRelOp = buildFieldValueRelOp(ReservedFieldId.DISTRIB_FROM_SCHEMA_2.id(), false, new ValueImpl(null, DataType.NULL), RelationalQualification.OPERATOR.NotEqual);
		} else {
			// ((DISTRIB-FROM-SERVER != NULL )
			fromServerRelOp = buildFieldValueRelOp(ReservedFieldId.DISTRIB_FROM_SERVER_2.id(), true, new ValueImpl(null, DataType.NULL), RelationalQualification.OPERATOR.NotEqual);
			// ((DISTRIB-FROM-SCHEMA != NULL )
			fromFormRelOp = buildFieldValueRelOp(ReservedFieldId.DISTRIB_FROM_SCHEMA_2.id(), true, new ValueImpl(null, DataType.NULL), RelationalQualification.OPERATOR.NotEqual);

		}

		// (DISTRIB-FROM-SERVER != NULL )AND (DISTRIB-FROM-SCHEMA != NULL)
		Qualification setMergeQual = new BinaryLogicalQualificationImpl(fromServerRelOp, BinaryLogicalQualification.OPERATOR.And, fromFormRelOp);
		// This branch tests getEvent, while the next one tests getEntryEvent. When both match, the
		// second assignment wins and replaces the DELETE qualification.
		if(filterContext.getEvent() == Filter.ExecutionEvent.DELETE) {
			// Example: a DELETE from the DSO client only requires that the master flag is set at
			// all. Any other client requires the flag to equal 1 (YES).
			if (PredefinedClientType.DSO.equals(context.getClientType())) {
				//(DISTRIB-MASTER-FLAG != NULL ) AND
				runIf = new BinaryLogicalQualificationImpl(masterNullRelOp, BinaryLogicalQualification.OPERATOR.And, setMergeQual);
			} else {
				//(DISTRIB-MASTER-FLAG == YES ) AND
				runIf = new BinaryLogicalQualificationImpl(masterYesRelOp, BinaryLogicalQualification.OPERATOR.And, setMergeQual);
			}
		}
		// Example: a SET or MERGE from the DSO client needs only both FROM fields set; any other
		// client additionally needs master flag YES.
		if ((filterContext.getEntryEvent() == Filter.ExecutionEvent.SET || filterContext.getEntryEvent() == Filter.ExecutionEvent.MERGE)) {
			if (PredefinedClientType.DSO.equals(context.getClientType())) {
				// ((DISTRIB-FROM-SERVER != NULL )AND (DISTRIB-FROM-SCHEMA != NULL))
				runIf = setMergeQual;
			} else {
				// (DISTRIB-MASTER-FLAG == YES ) AND ((DISTRIB-FROM-SERVER != NULL )AND (DISTRIB-FROM-SCHEMA != NULL))
				runIf = new BinaryLogicalQualificationImpl(masterYesRelOp, BinaryLogicalQualification.OPERATOR.And, setMergeQual);
			}
		}

		// The qualification is rebuilt on every call; nothing is cached between events.
		return runIf;
	}

	@Override
	public void prePhase1FilterExecution(WorkflowExecutorContext execContext) throws ARException {
		// Parse the DSO entry id, recording the determined DSO type in the context item
		WorkflowExecutorContextItem ctxItem = execContext.getCurrentWorkflowContextItem();
		// Without a current context item there is no entry to parse.
		if (ctxItem == null) {
			return;
		}
		FilterExecutorContextItem filterContext = null;
		if (ctxItem instanceof FilterExecutorContextItem) {
			filterContext = (FilterExecutorContextItem) ctxItem;
		}
		// Items that are not filter context items are handled like merges. For filter context
		// items, only MERGE entry events go through the DSO parse.
		if (filterContext == null || filterContext.getEntryEvent() == Filter.ExecutionEvent.MERGE) {
			// Check if merge is originated by DSO
        	if (!PredefinedClientType.DSO.equals(execContext.getClientType()) || !isDsoLicensed()) {
				return;
			}
			
			// Each parseDSOEntryId call also stores a DSOContext on ctxItem, so when the DB id is
			// parsed below, its result replaces the one stored from the transaction id.
			String txnEntryId = ctxItem.getTxnEntry().getEntryId();
			String parsedEntryId = parseDSOEntryId(txnEntryId, ctxItem);
            if (parsedEntryId != null) {
            	ctxItem.getTxnEntry().setEntryId(parsedEntryId);
            	// When both entries carried the same raw id, the DB entry gets the same parsed id
            	// and the second parse is skipped.
            	if (txnEntryId.equals(ctxItem.getDbEntry().getEntryId())) {
            		ctxItem.getDbEntry().setEntryId(parsedEntryId);
            		return;
            	}
            }
            
            // Reached when the transaction id parsed to null or differed from the DB id; the DB id
            // is parsed on its own.
            parsedEntryId = parseDSOEntryId(ctxItem.getDbEntry().getEntryId(), ctxItem);
            if (parsedEntryId != null) {
            	ctxItem.getDbEntry().setEntryId(parsedEntryId);
            }
		}
	}

	/**
	 * Strips a DSO suffix (three-character operation code, then a two-digit original length) from
	 * entryId and stores a DSOContext with the decoded type on ctxItem when it is not null.
	 */
	public static String parseDSOEntryId(String entryId, WorkflowExecutorContextItem ctxItem) {
		// A null id yields DsoType.None and a null result, which callers treat as "leave the id
		// unchanged".
		if (entryId == null) {
			DSOContext dsoContext = new DSOContext(DSOAction.DsoType.None);
            if (ctxItem != null) {
	            ctxItem.setDsoContext(dsoContext);
            }
            // entry id is null - no op return null
            return null;
		}

        // the DSO operation code and the original entry id length are appended to the entry id
        int start = entryId.length() - 5;
        // Example: a 20-character id has its code at indexes 15 to 17 and its length digits at 18
        // and 19.
        int end = start + 3;
        String appendedOpStr = entryId.substring(start, end);
        DSOAction.DsoType type = DSOAction.DsoOperation.getDsoType(appendedOpStr);
        // An unrecognised code means no DSO suffix, and the id is returned as given.
        if (type == DSOAction.DsoType.None) {
            DSOContext dsoContext = new DSOContext(DSOAction.DsoType.None);
            if (ctxItem != null) {
	            ctxItem.setDsoContext(dsoContext);
            }
            // we got here because is not a dso operation - simply return
            return entryId;
        }

		int entryIdLen = 0;
        try {
            String entryIdLenStr = entryId.substring(entryId.length() - 2);
            // Non-numeric length digits leave entryIdLen at 0, which the range check below turns
            // into DsoType.None.
            entryIdLen = Integer.parseInt(entryIdLenStr);
        } catch (NumberFormatException ex) {
        }
        
        // The stated length must fit in front of the 5 suffix characters. Example: a 20-character
        // id with length digits 15 passes, but 16 would reset the type to None.
        if (entryIdLen < 1 || entryIdLen > entryId.length() - 5) {
        	type = DSOAction.DsoType.None;
        }
        // Truncation happens even when the type was just reset to None. Example: length 15 on a
        // 20-character id keeps the first 15 characters.
        if (entryIdLen <= entryId.length()) {
			entryId = entryId.substring(0, entryIdLen);
		}
		
		DSOContext dsoContext = new DSOContext(type);
		if (ctxItem != null) {
            ctxItem.setDsoContext(dsoContext);
        }
		return entryId;
	}
	
	/**
	 * Does nothing for DSO; the DSO key fields are loaded later in
	 * postPhase1CurrContextFilterExecution instead.
	 */
	@Override
	public void postDbEntryInitialization(CallContext callContext, FilterExecutorContextItem filterContext)
	throws ARException {
	}

	@Override
	public void postPhase1CurrContextFilterExecution(WorkflowExecutorContext workflowExecContext) throws ARException {
		// The cast assumes the current workflow item is a filter context item.
		FilterExecutorContextItem filterContext = (FilterExecutorContextItem)workflowExecContext.getCurrentWorkflowContextItem();
		if (filterContext == null || !isDsoLicensed()) {
			return;
		}
		// Applies only to forms with basic DSO field group
		Form form = formRepository.get(workflowExecContext.getCurrentForm());
		if (!DsoFieldGroups.hasDsoBasicFields(form)) {
			return;
		}	

		// Computed before any DSO action is built, from the phase-3 actions or the stored
		// DSOContext.
		boolean updateNeeded = isUpdateNeeded(filterContext);
		CallContext callContext = workflowExecContext.getCallContext();
		Entry dbEntry = filterContext.getDbEntry();
		
		// For DELETE and SET on a lazily loaded DB entry, the DSO key fields are initialised here,
		// ahead of the run-if checks that read DISTRIB fields through DB operands.
		if ((filterContext.getEvent() == Filter.ExecutionEvent.DELETE || filterContext.getEvent() == Filter.ExecutionEvent.SET) &&
				dbEntry instanceof FilterExecutorImpl.LazyEntry) {
			((FilterExecutorImpl.LazyEntry) dbEntry).initForDSO(DsoFieldGroups.getDsoKeyFieldIds());
		}

		// A client other than the DSO process may not modify an entry whose DISTRIB-MASTER-FLAG is NO
        if (filterContext.getEvent() == Filter.ExecutionEvent.SET &&
                !PredefinedClientType.DSO.equals(callContext.getClientType())) {
			Qualification runIf = buildPostInitRunIfQual();
			// Evaluated against the CallContext, while the later checks use the workflow context.
			final boolean runIfPassed = evalService.evaluateQualification(callContext, filterContext, runIf);
			if (runIfPassed) {
				// A passing check means the master flag is NO, and the SET is aborted with an
				// ARException carrying the entry id.
				throw new ARException(2, 376, dbEntry.getEntryId());
			}
		}

		// At most one DSO action is issued: delete, update, or chained update for DSO merges
		DSOAction action = null;
		DSOContext dsoContext = filterContext.getDsoContext();
		// delete
		if (filterContext.getEvent() == Filter.ExecutionEvent.DELETE) {
			Qualification runIf = buildPostPhase1RunIfQual(filterContext, callContext);
			final boolean runIfPassed = evalService.evaluateQualification(workflowExecContext, filterContext, runIf);

			if (runIfPassed) {
				// Only the command line is set for a delete. It names the entry id, FROM entry id,
				// FROM schema, FROM server and FROM pool fields as $fieldId$ references.
				action = new DSOActionImpl();
	            // build the distributed delete command line
	            String distributedCmd = new StringBuilder(DSOAction.DsoType.Delete.toString()).append(" -e ").append("$")
		            .append(ReservedFieldId.CORE_ENTRY_ID.id()).append("$").append(" -E ").append("$")
		            .append(ReservedFieldId.DISTRIB_FROM_ENTRYID.id()).append("$").append(" -s ").append("$")
		            .append(ReservedFieldId.DISTRIB_FROM_SCHEMA_2.id()).append("$").append(" -x ").append("$")
		            .append(ReservedFieldId.DISTRIB_FROM_SERVER_2.id()).append("$").append(" -p ").append("$")
		            .append(ReservedFieldId.DISTRIB_FROM_POOL.id()).append("$").append(" -o").toString();
					action.setCommandLine(distributedCmd);
			}
		// modify
		} else if (filterContext.getEvent() == Filter.ExecutionEvent.SET &&
				!containsOnlyUnmappedDsoFields(dbEntry.getFieldIds()) &&
						(dsoContext == null || !dsoContext.hasPerformedDsoReturnCmd())) {
			// A SET is forwarded only when it touches a field outside DSO_UNMAPPED_FIELDIDS and no
			// DSO return command has already been performed.
			Qualification runIf = buildPostPhase1RunIfQual(filterContext, callContext);
			final boolean runIfPassed = evalService.evaluateQualification(workflowExecContext, filterContext, runIf);
			if (runIfPassed && updateNeeded) {
				action = new DSOActionImpl();
				
				// A modification made by the DSO client itself continues the chain; one made by
				// any other client starts a plain update.
				if (PredefinedClientType.DSO.equals(callContext.getClientType())) {
					action.setType(DSOAction.DsoType.UpdateChained);
				} else {
					action.setType(DSOAction.DsoType.Update);
				}
			}
		} else if ((filterContext.getEntryEvent() == Filter.ExecutionEvent.MERGE) &&
				PredefinedClientType.DSO.equals(callContext.getClientType()) &&
				(dsoContext.getDsoType() == DSOAction.DsoType.Update || dsoContext.getDsoType() == DSOAction.DsoType.UpdateChained || dsoContext.getDsoType() == DSOAction.DsoType.Return)) {
			// Handles merges from the DSO client whose parsed suffix was Update, UpdateChained or
			// Return; each of these is forwarded as a chained update.
			Qualification runIf = buildPostPhase1RunIfQual(filterContext, callContext);
			final boolean runIfPassed = evalService.evaluateQualification(workflowExecContext, filterContext, runIf);
			if (runIfPassed) {
				action = new DSOActionImpl();
				action.setType(DSOAction.DsoType.UpdateChained);
			}
		}

        // With no action chosen, this hook makes no further changes.
        if (action != null) {
			ActionExecutor<DSOAction> executor = actionExecutorFactory.getActionExecutor(workflowExecContext, action);
    		if (executor != null) {
    			executor.execute(workflowExecContext, action);
    		} else {
    			// A missing executor is only logged, and the event continues without the DSO
    			// action.
    			LOGGER.error(callContext, "action " + action + " missing executor.");
    		}
    	}
	}

	/**
	 * Returns false when a DSO return is already pending, so the SET branch skips issuing its
	 * update.
	 */
	private boolean isUpdateNeeded(FilterExecutorContextItem filterContext) {
		boolean updateNeeded = true;
		if (filterContext instanceof FilterExecutorJavaContextItem) {
			 // Java context items are checked through their queued phase-3 actions: any DSOAction
			 // of type Return clears the flag, and an empty list keeps it true.
			 List<FilterAction> ph3Actions = ((FilterExecutorJavaContextItem) filterContext).getPhase3Actions();
			 for (FilterAction act : ph3Actions) {
				 if (act instanceof DSOAction) {
					 if(((DSOAction) act).getType() == DSOAction.DsoType.Return) {
						 updateNeeded = false;
					 }
				 }
			 }
		} else {
			// Other context items rely on the DSOContext stored by parseDSOEntryId; a missing
			// context keeps the flag true.
			DSOContext dsoContext = filterContext.getDsoContext();
			// has a return been executed yet
			if (dsoContext != null && dsoContext.hasDsoReturnCmd()) {
				updateNeeded = false;
			}
		}
		return updateNeeded;
	}
	
	@Override
	public boolean wouldExecuteListener(CallContext context, Form form, Filter.ExecutionEvent event) {
		// Forms with DSO master fields always qualify; otherwise only a DSO-client MERGE does.
		boolean wouldExecute = DsoFieldGroups.hasDsoMasterFields(form) ||
			(
				PredefinedClientType.DSO.equals(context.getClientType()) &&
				event == Filter.ExecutionEvent.MERGE
			);
		// The license is read only after the cheaper checks pass, thanks to short-circuit
		// evaluation.
		if (wouldExecute && isDsoLicensed())
			return true;
		else
			return false;
	}

}
