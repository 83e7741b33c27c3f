/*
 * Writes audit records for entry create, set and delete operations as a listener on the filter
 * executor, which it registers with itself when it is constructed. Before phase 1 it decides, for
 * create and delete on forms audited to a separate form, whether a shared join audit GUID is
 * stored on the current filter context. After phase 1 or phase 2 it audits the entry. For join
 * forms it splits the entry into member A and B entries and audits those members recursively. Each
 * record is mapped by an AuditEntryMapper and then created under an internal audit user, and the
 * caller's call context is restored afterwards.
 */
package com.zaldetra.arsys.server.domain.runtime.listener.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.audit.AuditSourceElement;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.Field.FieldOption;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.DisplayOnlyForm;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Form.FormType;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.PlaceholderForm;
import com.zaldetra.arsys.domain.form.impl.MainFormAuditInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter.ExecutionEvent;
import com.zaldetra.arsys.server.domain.audit.impl.AuditEntryMapper;
import com.zaldetra.arsys.server.domain.audit.impl.AuditMapperFactory;
import com.zaldetra.arsys.server.domain.audit.impl.LikeIdEntryMapper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorCompositeContextItemImpl;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl.LazyEntry;
import com.zaldetra.arsys.server.domain.runtime.impl.WorkflowExecutorImpl;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.domain.util.runtime.QualificationEvaluator;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.collections.CollectionUtils;

public class AuditListenerImpl extends FilterExecutorListenerImpl {
	private static final FilterLogger LOGGER = new FilterLogger(WorkflowExecutorImpl.class);
	private final FormRepository formRepository;
	private final QualAssignEvaluationService evalService;
	private final EntryService entryService;
	private final EntryRepository entryRepository;
	private final Configurator configurator;
	private final KeywordEvaluator keywordEvaluator;

	/**
	 * Set through a setter rather than the constructor, so it holds null until
	 * setArAssociationService runs; it is handed to every LikeIdEntryMapper that is built.
	 */
	private AssociationService arAssociationService;

	private FormService formService;

	/**
	 * Registering with filterExecutor here means every later filter execution calls this
	 * listener's phase hooks.
	 */
	public AuditListenerImpl(
			FormRepository formRep,
			EntryService entrySvc,
			QualAssignEvaluationService evalService,
			FilterExecutor filterExecutor,
			Configurator configurator,
			KeywordEvaluator keywordEvaluator,
			EntryRepository entryRep) {

		super();
		formRepository = formRep;
		entryService = entrySvc;
		this.evalService = evalService;
		entryRepository = entryRep;
		this.configurator = configurator;
		filterExecutor.registerListener(this);
		this.keywordEvaluator = keywordEvaluator;
	}

	public void setArAssociationService(AssociationService arSvc) {
		arAssociationService = arSvc;
	}

	public void setFormService(FormService service) {
		this.formService = service;
	}

	/**
	 * Runs only for CREATE and DELETE on forms whose auditable form uses AuditStyle.AUDIT_FORM. It
	 * leaves on the current context the join GUID that performAudit later passes to the mapper.
	 * GET returns at once, and SET is not handled here.
	 */
	@Override
	public void prePhase1FilterExecution(WorkflowExecutorContext filterExecContext) throws ARException {
		FilterExecutorContextItem currentFilterContext = getFilterContext(filterExecContext);
		if (currentFilterContext == null) {
			LOGGER.info(filterExecContext.getCallContext(),
					"Skipping audit listener processing, since it is not FilterExecutorContextItem");
			return;
		}
		ExecutionEvent event = currentFilterContext.getEvent();
		if (event == ExecutionEvent.GET) {
			return;
		}

		if ((event == ExecutionEvent.CREATE || event == ExecutionEvent.DELETE)) {
			Entry txnEntry = currentFilterContext.getTxnEntry();
			Form form = this.formRepository.get(txnEntry.getLocator().getFormLocator().getFormName());
			// The auditable form can be a different form from the entry's own form, and null means
			// the form is not audited, so that case returns before any context state changes.
			form = this.formRepository.getAuditableForm(form);
			if (form == null || form.getAuditStyle() != AuditStyle.AUDIT_FORM) {
				return;
			}
			Entry dbEntry = currentFilterContext.getDbEntry();
			// On delete, the lazy db entry is asked to load the required, reserved, auditable and
			// copyable fields now, so those values are present when the audit is mapped.
			if (event == ExecutionEvent.DELETE && dbEntry instanceof LazyEntry) {
				LazyEntry lazyDBEntry  = (LazyEntry)dbEntry;
				lazyDBEntry.initForAudit(getAllCopyableAndAuditableFields(form));
			}

			// A non-null previous context is the nearest filter item that ran before this one in
			// the same workflow context, which is the operation this one is nested in.
			FilterExecutorContextItem prevFilterContext = getPrevFilterContext(filterExecContext, currentFilterContext);
			new Uuid32Generator(configurator);
			String auditJoinGuid = null;
			if (prevFilterContext != null) {
				if (prevFilterContext.getTxnEntry() != null) {
					Form prevForm = prevFilterContext.getCurrentForm();
					if (prevForm == null) {
						prevForm = formRepository.get(prevFilterContext.getFormName());
					}
					// Nested under a join operation: if this form is neither member A nor member B
					// of that join, the method returns without setting a GUID. Otherwise the
					// join's GUID is inherited. A join member that is itself a join and finds no
					// GUID gets a new "AD" GUID, so nested joins share one GUID down the chain.
					if (prevForm.getFormType() == FormType.JOIN) {
						if (!((JoinForm) prevForm).getMemberAName().equals(form.getName())
								&& !((JoinForm) prevForm).getMemberBName().equals(form.getName())) {
							return;
						}

						auditJoinGuid = prevFilterContext.getAuditJoinGuid();
						if (auditJoinGuid == null && form.getFormType() == FormType.JOIN) {
							auditJoinGuid = Uuid32Generator.generate32ByteGuiD("AD");
						}
					}
				}
			}
			else {
				// Top-level join: a GUID is generated only if the audit qualification passes and
				// at least one auditable element exists. For example, a join with an empty
				// auditable element list keeps a null GUID.
				if (form.getFormType() == FormType.JOIN) {
					if (evaluateAuditQual(
							filterExecContext,
							form,
							currentFilterContext.getTxnEntry(),
							currentFilterContext.getDbEntry()) && form.getAuditableElements() != null
							&& form.getAuditableElements().size() > 0) {

						auditJoinGuid = Uuid32Generator.generate32ByteGuiD("AD");
					}
				}
			}
			// A null GUID is also stored explicitly, which overwrites any value left on this
			// context by an earlier call.
			currentFilterContext.setAuditJoinGuid(auditJoinGuid);
		}
	}

	/**
	 * Walks the items in collection order and remembers the last FilterExecutorContextItem seen
	 * before the current one. It returns null when the current item is the first filter item. If
	 * the current item is not in the collection at all, it returns the last filter item.
	 */
	private FilterExecutorContextItem getPrevFilterContext(
			WorkflowExecutorContext filterExecContext,
			FilterExecutorContextItem currentFilterContext) {

		Collection<WorkflowExecutorContextItem> workflowContexts = filterExecContext
				.getUnmodifiableWorkflowContextItems();
		FilterExecutorContextItem prevFilterContext = null;
		for (WorkflowExecutorContextItem wfItem : workflowContexts) {
			if (!(wfItem instanceof FilterExecutorContextItem)) {
				continue;
			}

			FilterExecutorContextItem item = (FilterExecutorContextItem) wfItem;
			if (item == currentFilterContext) {
				break;
			}

			prevFilterContext = item;
		}
		return prevFilterContext;
	}

	/**
	 * Audits SET here only inside an Rx instance transaction or when the thread-local post-phase
	 * flag is true. Every other case is left to postPhase2FilterExecution.
	 */
	@Override
	public void postPhase1FilterExecution(WorkflowExecutorContext filterExecContext) throws ARException {
		FilterExecutorContextItem filterContext = getFilterContext(filterExecContext);
		CallContext callContext = filterExecContext.getCallContext();
		if (filterContext == null) {
			LOGGER.info(callContext, "Skipping audit listener processing, since it is not FilterExecutorContextItem");
			return;
		}
		ExecutionEvent event = filterContext.getEvent();
		boolean withinRxInstanceTransaction = callContext.isWithinRxInstanceTransaction();
		final boolean isPostPhaseAction = isPostPhaseAction();
		if ((isPostPhaseAction || withinRxInstanceTransaction) && event == ExecutionEvent.SET) {
			performAudit(filterExecContext, filterContext);
		}
	}

	/**
	 * A missing "post_phase_action" thread-local value counts as false.
	 */
	private boolean isPostPhaseAction() {
		Object value = ThreadLocalContext.getValue("post_phase_action");
		if (value != null) {
			return (boolean) value;
		} else {
			return false;
		}
	}

	/**
	 * Audits every non-SET event after phase 2, and SET only when neither the Rx transaction nor
	 * the post-phase flag applies.
	 */
	@Override
	public void postPhase2FilterExecution(WorkflowExecutorContext filterExecContext) throws ARException {
		FilterExecutorContextItem filterContext = getFilterContext(filterExecContext);
		CallContext callContext = filterExecContext.getCallContext();
		if (filterContext == null) {
			LOGGER.info(callContext, "Skipping audit listener processing, since it is not FilterExecutorContextItem");
			return;
		}
		ExecutionEvent event = filterContext.getEvent();
		boolean withinRxInstanceTransaction = callContext.isWithinRxInstanceTransaction();
		final boolean isPostPhaseAction = isPostPhaseAction();
		// This condition is the exact negation of the phase 1 test, so each SET is audited in
		// exactly one phase. For example, SET inside an Rx transaction is audited after phase 1
		// and skipped here, while SET outside any transaction with the flag false is audited only
		// here.
		if (!withinRxInstanceTransaction && !isPostPhaseAction || event != ExecutionEvent.SET) {
			performAudit(filterExecContext, filterContext);
		}
	}

	/**
	 * Audits the entry on the current filter context. Join forms without an auditable form of
	 * their own are split into members, and auditable forms go to the form-level performAudit.
	 */
	private void performAudit(
			WorkflowExecutorContext filterExecContext,
			FilterExecutorContextItem filterContext) throws ARException {
		ExecutionEvent event = filterContext.getEvent();
		if (event == ExecutionEvent.GET) {
			return;
		}
		//do nothing for get event
		filterContext.initIteratorToFirst();
		Entry txnEntry = filterContext.getTxnEntry();
		Form form = this.formRepository.get(txnEntry.getLocator().getFormLocator().getFormName());
		ExecutionEvent auditEvent = filterContext.getEntryEvent();
		String auditJoinGuid = null;
		// For CREATE and DELETE on AUDIT_FORM forms, a join is not audited here at all. Any other
		// form picks up the GUID chosen in prePhase1FilterExecution.
		if ((event == ExecutionEvent.CREATE || event == ExecutionEvent.DELETE)
				&& form != null
				&& (form.getAuditStyle() == AuditStyle.AUDIT_FORM)) {
			if (form.getFormType() == FormType.JOIN) {
				return;
			}
			auditJoinGuid = filterContext.getAuditJoinGuid();
		}
		Form auditableForm = this.formRepository.getAuditableForm(form);
		// if the form is join and neither the form nor its definition form is auditable
		// then audit base member forms
		if (auditableForm == null && form != null && form.getFormType() == FormType.JOIN
				&& (event != ExecutionEvent.CREATE && event != ExecutionEvent.DELETE)) {
			splitAndAudit(filterExecContext, form, txnEntry, filterContext.getDbEntry(), auditJoinGuid);
		}
		// Audit the form if it has an auditable form
		if (auditableForm != null
				&& auditEvent != ExecutionEvent.SERVICE
				&& auditableForm.getFormType() != Form.FormType.PLACEHOLDER) {
			// A create has no stored row, so only other events load the lazy db entry before
			// mapping.
			if (event != ExecutionEvent.CREATE) {
				// Set up DB Entry from lazy for form elements
				Entry dbEntry = filterContext.getDbEntry();
				if (dbEntry != null && dbEntry instanceof LazyEntry) {
					((LazyEntry)dbEntry).initForAudit(getAllCopyableAndAuditableFields(form));
				}
			}
			performAudit(
					filterExecContext, form, txnEntry, filterContext.getDbEntry(), auditJoinGuid, auditEvent);
		}
	}

	/**
	 * Returns null when the current workflow item is not a filter item, and every caller then logs
	 * and skips auditing.
	 */
	private FilterExecutorContextItem getFilterContext(WorkflowExecutorContext filterExecContext) {
		FilterExecutorContextItem filterContext = null;
		WorkflowExecutorContextItem workflowExecutorContextItem =
				filterExecContext.getCurrentWorkflowContextItem();
		if (workflowExecutorContextItem instanceof FilterExecutorContextItem) {
			filterContext = (FilterExecutorContextItem)workflowExecutorContextItem;
		}
		return filterContext;
	}

	/**
	 * Builds the ids of required data fields, the GUID and record id fields, and every auditable
	 * and copyable element, with duplicates collapsed by the set. For example, required field 100,
	 * auditable 100 and 7, and copyable 7 give {100, 7, GUID id, RECORD_ID id}. Display-only and
	 * placeholder forms yield an empty set.
	 */
	private Set<Integer> getAllCopyableAndAuditableFields(Form form) {
		Set<Integer> auditAndCopyableFields = new HashSet<Integer>();
		if (form instanceof DisplayOnlyForm || form instanceof PlaceholderForm) {
			return auditAndCopyableFields;
		}
		Map<Integer, Field> fields = form.getUnmodifiableFields();
		// Start with adding all required fields (Including System fields)
		for (Map.Entry<Integer, Field> mapEntry : fields.entrySet()) {
			Integer id = mapEntry.getKey();
			Field field = mapEntry.getValue();
			if ((field instanceof DataField && field.getFieldOption() == FieldOption.REQUIRED)
					|| ReservedFieldId.GUID.id() == id
					|| ReservedFieldId.RECORD_ID.id() == id) {
				auditAndCopyableFields.add(id);
			}
		}
		// add all auditable elements
		List<AuditSourceElement> auditSourceElements =  form.getAuditableElements();
		if (auditSourceElements != null) {
			for (AuditSourceElement auditSourceElement: auditSourceElements) {
				auditAndCopyableFields.add(auditSourceElement.getId());
			}
		}
		// add all copyable elements
		auditSourceElements =  form.getCopyableElements();
		if (auditSourceElements != null) {
			for (AuditSourceElement auditSourceElement: auditSourceElements) {
				auditAndCopyableFields.add(auditSourceElement.getId());
			}
		}
		return auditAndCopyableFields;
	}

	/**
	 * Splits a join entry and its db entry into member A and B entries with the entry service,
	 * pulls newer auditable values from member child contexts, and then audits each member. A
	 * member that is itself a join is split again recursively with the same GUID.
	 */
	private void splitAndAudit(
			WorkflowExecutorContext filterExecContext, Form form, Entry txnEntry, Entry dbEntry, String auditJoinGuid)
					throws ARException {
		FilterExecutorContextItem filterContext =
				(FilterExecutorContextItem)filterExecContext.getCurrentWorkflowContextItem();
		if (filterContext == null) {
			return;
		}

		JoinForm joinForm = (JoinForm)form;
		Entry txnEntryA = (Entry)new EntryImpl();
		Entry txnEntryB = (Entry)new EntryImpl();
		Entry dbEntryA = (Entry)new EntryImpl();
		Entry dbEntryB = (Entry)new EntryImpl();

		Form memberAForm = this.formRepository.get(joinForm.getMemberAName());
		Form memberBForm = this.formRepository.get(joinForm.getMemberBName());
		Form auditableFormA = this.formRepository.getAuditableForm(memberAForm);
		Form auditableFormB = this.formRepository.getAuditableForm(memberBForm);
		// Nothing is split when neither member is auditable and neither is a join, because no
		// member could produce a record.
		if (auditableFormA != null
				|| auditableFormB != null
				|| memberAForm.getFormType() == FormType.JOIN
				|| memberBForm.getFormType() == FormType.JOIN) {
			boolean hasBEntry = true;
			hasBEntry = entryService.splitJoinEntry(joinForm, txnEntry, txnEntryA, txnEntryB, filterContext.getEvent());
			// get split up FilterExec entries to retrieve entries that split up if there are changes
			// and get the old values.
			hasBEntry = entryService.splitJoinEntry(joinForm, dbEntry, dbEntryA, dbEntryB, filterContext.getEvent());
			copyAuditableFieldsFromJoinedForm(filterContext, joinForm, txnEntryA, txnEntryB, dbEntryA, dbEntryB);

			// Member A is audited or split whenever it qualifies, but member B also needs the
			// split to report a B entry.
			if (auditableFormA != null) {
				performAudit(filterExecContext, memberAForm, txnEntryA, dbEntryA, auditJoinGuid, filterContext.getEntryEvent());
			} else if (memberAForm.getFormType() == FormType.JOIN) {
				splitAndAudit(filterExecContext, memberAForm, txnEntryA, dbEntryA, auditJoinGuid);
			}
			if (hasBEntry) {
				if (auditableFormB != null) {
					performAudit(filterExecContext, memberBForm, txnEntryB, dbEntryB, auditJoinGuid, filterContext.getEntryEvent());
				} else if (memberBForm.getFormType() == FormType.JOIN) {
					splitAndAudit(filterExecContext, memberBForm, txnEntryB, dbEntryB, auditJoinGuid);
				}
			}
		}
	}

	/**
	 * Only composite filter contexts carry per-member child contexts. For each child whose form
	 * name matches member A or member B, its values are copied into the split entries. Member
	 * forms that are loaded here are stored back on the join form for reuse.
	 */
	private void copyAuditableFieldsFromJoinedForm(FilterExecutorContextItem filterContext, JoinForm joinForm,
			Entry txnEntryA, Entry txnEntryB, Entry dbEntryA, Entry dbEntryB) throws ARException {

		if (!(filterContext instanceof FilterExecutorCompositeContextItemImpl)) {
			return;
		}
		// Fills member A and member B on the join form from its base form information when either
		// one is missing.
		if (joinForm.getMemberA() == null || joinForm.getMemberB() == null) {
			formRepository.setJoinFormWithBaseFormInfo(joinForm);
		}
		FilterExecutorCompositeContextItemImpl filterContextItem = (FilterExecutorCompositeContextItemImpl) filterContext;
		List<? extends FilterExecutorJavaContextItem> workFlowContexts = filterContextItem
				.getUnmodifiableWorkflowContexts();
		if (workFlowContexts == null || workFlowContexts.size() <= 0) {
			return;
		}
		for (FilterExecutorJavaContextItem filterExecutorJavaContextItem : workFlowContexts) {
			String formName = filterExecutorJavaContextItem.getFormName();

			if (formName.equals(joinForm.getMemberAName())) {
				Form form = joinForm.getMemberA();
				if (form == null) {
					form = formRepository.get(joinForm.getMemberAName());
					joinForm.setMemberA(form);
				}
				Entry filterTxnEntryA = filterExecutorJavaContextItem.getTxnEntry();
				Entry filterDBEntryA = filterExecutorJavaContextItem.getDbEntry();
				copyAuditableFieldFromForm(txnEntryA, dbEntryA, form, filterTxnEntryA, filterDBEntryA);
			} else if (formName.equals(joinForm.getMemberBName())) {
				Form form = joinForm.getMemberB();
				if (form == null) {
					form = formRepository.get(joinForm.getMemberBName());
					joinForm.setMemberB(form);
				}
				Entry filterTxnEntryB = filterExecutorJavaContextItem.getTxnEntry();
				Entry filterDBEntryB = filterExecutorJavaContextItem.getDbEntry();
				copyAuditableFieldFromForm(txnEntryB, dbEntryB, form, filterTxnEntryB, filterDBEntryB);
			}
		}
	}

	/**
	 * For each auditable element, a non-null child transaction value that differs from the split
	 * transaction value replaces it, and the child's db value replaces the split db value. For
	 * example, if the split entry holds "Open" and the child holds "Closed", the entry gets
	 * "Closed" along with the child's stored old value. A null child db entry leaves everything
	 * unchanged.
	 */
	private void copyAuditableFieldFromForm(Entry txnEntry, Entry dbEntry, Form form, Entry filterTxnEntry,
			Entry filterDBEntry) throws ARException {
		if (filterDBEntry == null) {
			return;
		}
		if (filterDBEntry instanceof LazyEntry) {
			((LazyEntry) filterDBEntry).initForAudit(getAllCopyableAndAuditableFields(form));
		}
		for (AuditSourceElement auditableElem : form.getAuditableElements()) {
			Value filterVal = filterTxnEntry.get(auditableElem.getId());
			Value value = txnEntry.get(auditableElem.getId());
			if (filterVal != null && (value == null || !filterVal.equals(value))) {
				txnEntry.put(auditableElem.getId(), filterVal);
				Value filterDbValue = filterDBEntry.get(auditableElem.getId());
				dbEntry.put(auditableElem.getId(), filterDbValue);
			}
		}
	}

	/**
	 * A form without audit info always qualifies. Otherwise its qualifier is evaluated against the
	 * transaction and db entries.
	 */
	private boolean evaluateAuditQual(WorkflowExecutorContext filterExecContext, Form form, Entry txnEntry, Entry dbEntry)
			throws ARException {
		MainFormAuditInfo auditInfo = (MainFormAuditInfoImpl)form.getAuditInfo();
		if (auditInfo == null) {
			return true;
		}

		QualificationEvaluator qualificationEvaluator = new QualificationEvaluator(
				filterExecContext, auditInfo.getQualifier(), form, txnEntry, dbEntry, keywordEvaluator);
		qualificationEvaluator.setEvaluationService(evalService);
		return qualificationEvaluator.qualify();
	}

	/**
	 * Audits one form's entries according to its auditable form. A join is either split or, for
	 * AUDIT_LOG, logged and then split, while a non-join form gets a single record carrying any
	 * join GUID.
	 */
	private void performAudit(
			WorkflowExecutorContext filterExecContext, Form form, Entry txnEntry, Entry dbEntry, String joinAuditGuid,
			ExecutionEvent auditEvent) throws ARException {

		Form auditableForm = this.formRepository.getAuditableForm(form);
		if (auditableForm != null && auditEvent != ExecutionEvent.SERVICE && auditableForm.getFormType() != Form.FormType.PLACEHOLDER) {
			AuditStyle auditStyle = auditableForm.getAuditStyle();
			if (auditableForm.getFormType() == FormType.JOIN) {
				// With no GUID yet and a passing qualification, a mapper decides whether anything
				// changed. If it did, a new "AD" GUID is generated and shared with the member
				// records. Otherwise the method returns without auditing the members. When the
				// qualification fails, the split below runs with a null GUID.
				if (auditStyle == AuditStyle.AUDIT_FORM) {
					if (joinAuditGuid == null
							&& evaluateAuditQual(filterExecContext, auditableForm, txnEntry, dbEntry)) {
						AuditEntryMapper auditEntryMapper = AuditMapperFactory.getFactory().createMapper(filterExecContext,
								auditableForm, form, auditEvent, filterExecContext.getUser(),
								filterExecContext.getCallContext().getLastOperationTime(), joinAuditGuid, formRepository,
								configurator, keywordEvaluator);
						auditEntryMapper.setDbEntry(dbEntry);
						auditEntryMapper.setTxnEntry(txnEntry);
						if (auditEntryMapper instanceof LikeIdEntryMapper) {
							((LikeIdEntryMapper) auditEntryMapper).setEntryService(entryService);
							((LikeIdEntryMapper) auditEntryMapper).setAssociationService(arAssociationService);
						}
						if (auditEntryMapper.isAuditingNeeded()) {
							new Uuid32Generator(configurator);
							joinAuditGuid = Uuid32Generator.generate32ByteGuiD("AD");
						} else {
							return;
						}
					}
				} else if (auditStyle == AuditStyle.AUDIT_LOG) {
					// AUDIT_LOG records the join entry itself with no GUID, and then splits it
					// into members only for events other than create and delete.
					if (evaluateAuditQual(filterExecContext, auditableForm, txnEntry, dbEntry)) {
						audit(filterExecContext, txnEntry, dbEntry, null, auditEvent);
					}
					// member forms are split and audited only for events other than create and delete
					if (auditEvent == ExecutionEvent.CREATE || auditEvent == ExecutionEvent.DELETE) {
						return;
					}
				}
				splitAndAudit(filterExecContext, auditableForm, txnEntry, dbEntry, joinAuditGuid);
			} else {
				boolean qualPassed = true;
				// Records that carry a join GUID under AUDIT_FORM skip the qualification check,
				// while AUDIT_LOG always evaluates it.
				if (joinAuditGuid == null || auditStyle == AuditStyle.AUDIT_LOG) {
					qualPassed = evaluateAuditQual(filterExecContext, auditableForm, txnEntry, dbEntry);
				}
				if (qualPassed) {
					audit(filterExecContext, txnEntry, dbEntry, joinAuditGuid, auditEvent);
				}
			}
		}
	}

	/**
	 * Maps one entry pair onto the audit target form and creates the record. Before mapping, it
	 * fills the submitter, short description, status, assigned-to and dynamic access fields,
	 * taking them from the stored row or from fixed values.
	 */
	private void audit(
			WorkflowExecutorContext filterExecContext, Entry txnEntry, Entry dbEntry, String joinAuditGuid, ExecutionEvent event) throws ARException {
		List<Integer> fieldList = new ArrayList<Integer>();
		Entry entryMapped = null;
		try {
			Form sourceForm = this.formRepository.get(txnEntry.getLocator().getFormLocator().getFormName());
			sourceForm = this.formRepository.getAuditableForm(sourceForm);
			if (sourceForm != null && sourceForm.getAuditTarget() != null) {
				Form targetForm = null;
				// A failed target lookup ends the method quietly only when the custom-with-base
				// check below holds. Any other failure is rethrown.
				try {
					targetForm = this.formRepository.get(sourceForm.getAuditTarget().getName());
				} catch (ARException e) {
					// code to check if form and base form (overlay) exists in custom mode
					if (isCustomAuditFormWithBaseMode(filterExecContext.getCallContext(),
							sourceForm.getAuditTarget().getName(), e)) {
						return;
					}
					throw e;
				}
				AuditEntryMapper auditEntryMapper = AuditMapperFactory.getFactory().createMapper(filterExecContext,
						targetForm, sourceForm, event, filterExecContext.getUser(),
						filterExecContext.getCallContext().getLastOperationTime(), joinAuditGuid, formRepository, configurator,
						keywordEvaluator);
				if (auditEntryMapper instanceof LikeIdEntryMapper) {
					((LikeIdEntryMapper) auditEntryMapper).setEntryService(entryService);
					((LikeIdEntryMapper) auditEntryMapper).setAssociationService(arAssociationService);
				}
				// Check if Submitter and Short Description is present in FilterAction Entry, if not
				// then put it from DB.

				if (sourceForm.containsField(ReservedFieldId.CORE_SUBMITTER.id())) {
					if (txnEntry.get(ReservedFieldId.CORE_SUBMITTER.id()) == null) {
						fieldList.add(ReservedFieldId.CORE_SUBMITTER.id());
					}
				} else {
					Value valueUser = new ValueImpl(filterExecContext.getUser(), DataType.CHAR);
					txnEntry.put(ReservedFieldId.CORE_SUBMITTER.id(), valueUser);
				}
				if (sourceForm.containsField(ReservedFieldId.CORE_SHORT_DESCRIPTION.id())) {
					if (txnEntry.get(ReservedFieldId.CORE_SHORT_DESCRIPTION.id()) == null) {
						fieldList.add(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
					}
				} else {
					Value valueDescr = new ValueImpl(".", DataType.CHAR);
					txnEntry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), valueDescr);
				}

				// Submitter and short description are read first and placed on the db entry only
				// when the stored row returns a value.
				if (!fieldList.isEmpty()) {
					Entry entryDb = entryRepository.getEntry(
							filterExecContext.getCallContext(), dbEntry.getLocator(), fieldList);
					Value valueSub = entryDb.get(ReservedFieldId.CORE_SUBMITTER.id());
					Value valueDesc = entryDb.get(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
					if (valueSub != null) {
						dbEntry.put(ReservedFieldId.CORE_SUBMITTER.id(), valueSub);
					}
					if (valueDesc != null) {
						dbEntry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), valueDesc);
					}
				}
				if (sourceForm.containsField(ReservedFieldId.CORE_STATUS.id())) {
					if (txnEntry.get(ReservedFieldId.CORE_STATUS.id()) == null) {
						fieldList.add(ReservedFieldId.CORE_STATUS.id());
					}
				} else {
					Value valueStatus = new ValueImpl(0, DataType.INTEGER);
					txnEntry.put(ReservedFieldId.CORE_STATUS.id(), valueStatus);
				}
				if (sourceForm.containsField(ReservedFieldId.CORE_ASSIGNED_TO.id())) {
					if (txnEntry.get(ReservedFieldId.CORE_ASSIGNED_TO.id()) == null) {
						fieldList.add(ReservedFieldId.CORE_ASSIGNED_TO.id());
					}
				} else {
					Value valueAssignedTo = new ValueImpl(".", DataType.CHAR);
					txnEntry.put(ReservedFieldId.CORE_ASSIGNED_TO.id(), valueAssignedTo);
				}
				// Dynamic access fields missing from the transaction are queued too. The list
				// still holds any submitter and description ids from above, so those are read
				// again in the second fetch.
				Map<Integer, Field> fields = sourceForm.getUnmodifiableFields();
				for (Map.Entry<Integer, Field> field : fields.entrySet()) {
					if (ReservedFieldId.isDynamicAccessField(field.getKey())
							&& txnEntry.get(field.getKey()) == null) {
						fieldList.add(field.getKey());
					}
				}

				EntryLocator entryLocator = dbEntry.getLocator();
				// The second read runs only when the db entry's locator has an entry id, so an
				// entry without an id keeps only the values it already has.
				if (fieldList.size() > 0 && entryLocator.getEntryId() != null) {
					Entry entryDb = entryRepository.getEntry(filterExecContext.getCallContext(), entryLocator, fieldList);
					for (Integer fieldId : fieldList) {
						Value val = entryDb.get(fieldId);
						if (val != null) {
							dbEntry.put(fieldId, val);
						}
					}
				}
				if (auditEntryMapper != null) {
					entryMapped = auditEntryMapper.mapEntry(txnEntry, dbEntry);
				}
				if (entryMapped != null) {
					// For Rx definition targets, the mapped entry is created without GUID and
					// record id values.
					if (targetForm.isRxDefinition()) {
						entryMapped.remove(ReservedFieldId.GUID.id());
						entryMapped.remove(ReservedFieldId.RECORD_ID.id());
					}
					createEntryOnAudit(filterExecContext, entryMapped);
				}
			}
		} catch (ARException except) {
			if ((entryMapped != null && entryMapped.getLocator() != null) && (entryMapped.getLocator().getFormLocator() != null) && (entryMapped.getLocator().getFormLocator().getFormName() != null)) {
				LOGGER.error(filterExecContext.getCallContext(), "Failure to create Audit record for form "
						+ entryMapped.getLocator().getFormLocator().getFormName());
			}
			throw except;
		}
	}

	/*
	 * For a caller in base overlay group whose audit form lookup failed with message 303,
	 * checks whether the audit form read with overlay group -2 has overlay property 4 set.
	 */
	private boolean isCustomAuditFormWithBaseMode(CallContext callContext, String auditFormName, ARException e)
			throws ARException {
		// Any other status, or any non-zero overlay group, returns false, which makes the caller
		// rethrow the lookup error.
		SortedSet<StatusInfo> status = e.getLastStatus();
		if (callContext.getOverlayGroup() == 0 && CollectionUtils.isNotEmpty(status)
				&& status.first().getMessageNum() == 303) {
			Form auditForm = formRepository.get(auditFormName, -2);
			return auditForm.isOverlayPropertySet(4);
		}
		return false;
	}

	/**
	 * Creates the audit record as an internal audit user by swapping the call context in
	 * thread-local storage, ContextUtils and the workflow context. The finally block restores the
	 * original context even when creation fails.
	 */
	private void createEntryOnAudit(WorkflowExecutorContext filterExecContext,
			Entry entry) throws ARException {

		// Switching user to Core Audit User
		CallContext existingCallContext = filterExecContext.getCallContext();
		try {
			// Localization and overlay group are carried over, so the record is created with the
			// caller's locale and overlay view.
			CallContext auditUser = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.AUDIT_USER, 4);
			auditUser.setLocalizationInfo(existingCallContext.getLocalizationInfo());
			auditUser.setOverlayGroup(existingCallContext.getOverlayGroup());
			ThreadLocalStorage.putCallContext(auditUser);
			ContextUtils.setCallContext(auditUser);
			filterExecContext.setCallContext(auditUser);
			String entryId = entryService.createEntry(filterExecContext, entry);
			LOGGER.debug(filterExecContext.getCallContext(),
					"Audit record created - " + entry.getLocator().getFormLocator().getFormName() + ":" + entryId);
		} finally {
			//copy message and last entry Id back from auditor context to existing call context
			SortedSet<StatusInfo> messages = filterExecContext.getMessages();
			StatusInfo logMessage = filterExecContext.getCallContext().getLogMessage();
			String lastEntryId = filterExecContext.getLastEntryId();

			filterExecContext.setCallContext(existingCallContext);

			// Messages are copied only when there are at most 25 and the caller already holds at
			// most 25. For example, 3 new messages onto 10 are copied, 3 onto 30 are silently
			// dropped, and 30 new ones trigger the warning below instead.
			if (messages != null && !messages.isEmpty() && messages.size() <= 25) {
				if (filterExecContext.getCallContext().getMessages().size() <= 25) {
					filterExecContext.getCallContext().addMessages(messages);
				}
			} else if (messages != null && !messages.isEmpty()) {
				LOGGER.warn(filterExecContext.getCallContext(), String.format("AuditListenerImpl: CallContext message copy aborted. Sizes: From = %d, To = %d", messages.size(),
						filterExecContext.getCallContext().getMessages().size()));
			}
			filterExecContext.getCallContext().setLogMessage(logMessage);
			filterExecContext.getCallContext().setLastEntryId(lastEntryId);
			// The thread-local storage is given the caller's context again, and the ContextUtils
			// context is reset, so neither keeps the audit user after this call.
			ThreadLocalStorage.putCallContext(existingCallContext);
			ContextUtils.resetCallContext();
		}
	}

	/**
	 * Reports whether auditing could apply, which is true only for non-GET events on forms with an
	 * auditable form. A lookup error counts as false.
	 */
	@Override
	public boolean wouldExecuteListener(
			CallContext context,
			Form lazyForm, ExecutionEvent entryEvent) {
		try {
			// if get event - do not consider it
			if (entryEvent == ExecutionEvent.GET) {
				return false;
			}

			Form form = this.formRepository.getAuditableForm(lazyForm);
			return (form != null);
		} catch (ARException e) {
			return false;
		}
	}

}
