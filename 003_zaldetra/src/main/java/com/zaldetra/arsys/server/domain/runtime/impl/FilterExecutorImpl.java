/*
 * Runs server-side filter workflow for one entry operation, in three phases. Phase 1 picks the
 * filters for the event, a called guide or an error handler, runs qualifying actions inline and
 * queues the rest on the current context item. After phase 1 the entry is persisted, post-persist
 * actions run, and post-phase filter work is published as messages. Phase 2 then runs the queued
 * phase 2 actions, pending bulk entries are released and after-entry listeners are called. Phase 3
 * runs only at the bottom of the stack and can give actions their own transactions. The shared
 * WorkflowExecutorContext holds a stack of context items; join forms are split into member items
 * through the executor's own listener hooks, and LazyEntryImpl loads database values only when a
 * field is first read.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalSavePoint;
import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.context.UserContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.CompositeEntryImpl;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.DisplayOnlyForm;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.PlaceholderForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.FormStatistic;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.utils.ProcessCodeEvaluator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webhook.WebhookAction;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.DSOAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.domain.workflow.impl.ActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.FilterImpl;
import com.zaldetra.arsys.domain.workflow.impl.WorkflowDefImpl;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.PostPhaseMessagePublisher;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.ExitGuideExceptionHolder;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookEboService;
import com.zaldetra.arsys.server.domain.repository.ApplicationStatisticRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ApplicationStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.ActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.ActionExecutorsFactory;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.PostEntryPersistActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorCompositeContextItemImpl;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItemImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WSParentChildContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.event.FilterDeleteEntryEventParam;
import com.zaldetra.arsys.server.domain.runtime.event.FilterExecutionEventParam;
import com.zaldetra.arsys.server.domain.runtime.event.FilterSetEntryEventParam;
import com.zaldetra.arsys.server.domain.runtime.exception.ExitGuideException;
import com.zaldetra.arsys.server.domain.runtime.exception.GoToException;
import com.zaldetra.arsys.server.domain.runtime.exception.GoToGuideLabelException;
import com.zaldetra.arsys.server.domain.runtime.exception.WorkflowException;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.PhaseTwoFilterAction;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.PhaseTwoFilterActionImpl;
import com.zaldetra.arsys.server.domain.runtime.jms.PostPhaseActionData;
import com.zaldetra.arsys.server.domain.runtime.listener.FilterExecutorListener;
import com.zaldetra.arsys.server.domain.runtime.stack.WorkflowCallFrame;
import com.zaldetra.arsys.server.domain.service.ARNativeTransactionService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.domain.statistics.ApplicationStatisticsManager;
import com.zaldetra.arsys.server.domain.statistics.FormStatisticsInfo;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterExecutorImpl extends WorkflowExecutorImpl<Entry> implements FilterExecutor
                                                                             , FilterExecutorListener
{
	protected static final FilterLogger LOGGER = new FilterLogger(FilterExecutorImpl.class);
	private static final SqlLogger                SQL_LOGGER                                             = new SqlLogger(FilterExecutorImpl.class);
	private static final Logger                   AR_ERROR_LOGGER                                        = LoggerFactory.getLogger(ARErrorLogger.class);

	/**
	 * Holder class: its logger is created only when the class is first used, which in this file
	 * happens in handleException when it writes the stack trace of a failed filter action.
	 */
	private static final class DebugLog {
		static final Logger LOG = LoggerFactory.getLogger(DebugLog.class);
	}
	/**
	 * Process codes of run process actions that are executed in their own
	 * transaction during phase 3.
	 */
	public static final Set<ProcessCode> TRANSACTIONAL_PROC_CODES = Collections.unmodifiableSet(EnumSet.of(
			ProcessCode.DeleteEntry,
			ProcessCode.QueryDelete,
			ProcessCode.OnDemandFTSReIndexForm,
			ProcessCode.Event,
			ProcessCode.Command,
			ProcessCode.StartProcess,
			ProcessCode.CancelProcess,
			ProcessCode.SignalProcess));
	public static final Set<ProcessCode> TRANSACTIONAL_PROC_CODES_THROW_ERROR = Collections.unmodifiableSet(EnumSet.of(
			ProcessCode.OnDemandFTSReIndexForm,
			ProcessCode.Event,
			ProcessCode.InvokeExternalFilter,
			ProcessCode.ReleasePending));

	protected final FilterRepository  		filterRepository;
	protected final EntryService    		entryService;
	private final ContainerRepository       containerRep;
	private final ServerStatisticsManager   serverStatManager;
	private final ApplicationStatisticsManager      appStatisticManager;
	private final ApplicationStatisticRepository    appStatisticRepository;
	private final ServerStatisticRepositoryImpl serverStatisticRepository;
	/**
	 * Evaluates run-if qualifications, lists the database field references that seed the lazy
	 * entry, and expands references in run-process command lines.
	 */
	protected QualAssignEvaluationService evalService;
	private final ARNativeTransactionService arNativeTxnService;
	private ARTransactionalManager          arTransactionManager;
	private final EntryServiceListener      entryServiceListenerRegistrar;
	/**
	 * Listeners called by processListeners at each stage. It is a copy-on-write list, so a
	 * listener may register or unregister while the list is being walked; the walk keeps the
	 * snapshot taken when it started. The executor itself is added first by the constructor.
	 */
	private final List<FilterExecutorListener> filterExecutorListeners;
	private final HierarchicalGroupService  hierarchicalGroupService;
	private final AccessControlUtil         accessControlUtil;
	private final FTSService ftsService;
	private WebhookEboService               webhookEboService;
	/**
	 * Read once from the system property of the same name; Boolean.getBoolean gives true only when
	 * the property equals "true", ignoring case. When it is true, getFiltersForExecutionEvent
	 * returns null for contexts whose workflow is disabled, and no filters run.
	 */
	private boolean                         dataImportMode;
	private final AssociationRepository     assocationRepository;
	private final PostPhaseMessagePublisher postPhaseActionPublisher;
	
	public FilterExecutorImpl(EntryRepository entryRep,
	                          FormRepository formRep,
	                          FilterRepository filterRep,
	                          ContainerRepository containerRep,
	                          ActionExecutorsFactory actionExecFactory,
	                          QualAssignEvaluationService evalService,
	                          ServerStatisticRepositoryImpl serverStatisticRepository,
	                          ApplicationStatisticRepositoryImpl applicationStatisticRepository,
	                          EntryService entrySvc,
	                          ARNativeTransactionService arNativeTxnService,
	                          Configurator configurator,
	                          EntryServiceListener entryServiceListenerRegistrar,
	                          HierarchicalGroupService hierarchicalGroupService,
	                          AccessControlUtil accessControlUtil,
	                          FTSService ftsService,
	                          ARNativeTransactionService arNativeTransactionService,
	                          WebhookEboService webhookEboService,
	                          AssociationRepository assocationRepository, PostPhaseMessagePublisher postPhaseActionPublisher)
	{
		// The superclass receives the arNativeTransactionService argument, while
		// arNativeTxnService is kept here and used by persistEntry for CREATE.
		super(configurator, entryRep, formRep, actionExecFactory, arNativeTransactionService);
		filterRepository = filterRep;
		this.containerRep = containerRep;
		this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
		this.webhookEboService = webhookEboService;
		appStatisticRepository = applicationStatisticRepository;
		this.assocationRepository = assocationRepository;
		this.serverStatisticRepository = serverStatisticRepository;
		this.evalService = evalService;
		entryService = entrySvc;
		this.arNativeTxnService = arNativeTxnService;
		// The statistics managers are cached once here and stay null when no repository is
		// supplied; execute records timings only when both are non-null.
		if (serverStatisticRepository != null) {
			serverStatManager = serverStatisticRepository.getServerStatisticsManager();
		} else {
			serverStatManager = null;
		}
		if (applicationStatisticRepository != null) {
			appStatisticManager = applicationStatisticRepository.getApplicationStatisticsManager();
		} else {
			appStatisticManager = null;
		}
		// Gives the action executors a back reference to this executor; this is skipped when no
		// factory is passed.
		if( actionExecFactory != null ) {
			actionExecFactory.setWorkflowExecutor(this);
		}
		filterExecutorListeners = new CopyOnWriteArrayList<>();
		// The executor registers itself first, so its own join-form hooks
		// (prePhase1FilterExecution, postPhase1FilterExecution,
		// prePhase1CurrContextFilterExecution) run before any listener added later. The list must
		// exist before this call, which is why it is created on the line above.
		registerListener(this);
		this.hierarchicalGroupService = hierarchicalGroupService;
		this.accessControlUtil = accessControlUtil;
		this.ftsService = ftsService;
		dataImportMode = Boolean.getBoolean("dataImportMode");
		this.postPhaseActionPublisher  = postPhaseActionPublisher;
	}

	public void setArTransactionManager( ARTransactionalManager arTransactionManager )
	{
		this.arTransactionManager = arTransactionManager;
	}

	/**
	 * Looks the manager up from the repository on every call instead of using the cached
	 * serverStatManager field. Returns null when no repository was given, and every caller checks
	 * for null before counting.
	 */
	private ServerStatisticsManager getServerStatisticsManager() {
		if (serverStatisticRepository != null) {
			return serverStatisticRepository.getServerStatisticsManager();
		}
		return null;
	}

	/**
	 * Builds the list of field ids that filters may read from the database for a form.
	 * Display-only and placeholder forms give an empty list. Fields that are not data fields are
	 * skipped, except STATUS_HISTORY, and so are fields with the DISPLAY option. STATUS_HISTORY is
	 * then dropped when the form has status history disabled. Diary fields are always left out.
	 * Example: data fields 1, 7 and 8 (8 a diary) plus STATUS_HISTORY on a form with history
	 * enabled gives 1, 7 and STATUS_HISTORY.
	 */
	protected List<Integer> getFieldReferenceInFilters(Form form) {
		Map<Integer, Field> fields = form.getUnmodifiableFields();
		Set<Integer> fieldIds = fields.keySet();
		List<Integer> refDataFieldIds = new ArrayList<>();
		if (form instanceof DisplayOnlyForm || (form instanceof PlaceholderForm)) {
			return refDataFieldIds;
		} else {
			for (Integer id : fieldIds) {
				Field field = fields.get(id);
				if ( (!(field instanceof DataField) && id != CoreField.STATUS_HISTORY.id())
						|| field.getFieldOption() == Field.FieldOption.DISPLAY) {
					continue;
				}
				// Taken case by case, this condition is true only for STATUS_HISTORY on a form
				// whose status history is disabled; every other id falls through to the diary
				// check.
				if ( (id != CoreField.STATUS_HISTORY.id() || form.isStatusHistoryDisabled())
				                && id == CoreField.STATUS_HISTORY.id()) {
					continue;
				}
				if (field.getDataType() != DataType.DIARY) {
					refDataFieldIds.add(id);
				}
			}
			return refDataFieldIds;
		}
	}

	/**
	 * Installs a LazyEntryImpl as the current item's database entry, once per item. Nothing is
	 * read from the database here; the lazy entry fetches the referenced fields on first access.
	 * Items that already have a database entry, and an empty stack, are left unchanged.
	 */
	protected void populateCurrentEntry(WorkflowExecutorContext filterExecContext) throws ARException {
		FilterExecutorContextItem filterExecContextItem =
			(FilterExecutorContextItem) filterExecContext.getCurrentWorkflowContextItem();
		Form form = null;
		if ( filterExecContextItem != null && filterExecContextItem.getDbEntry() == null ) {
			form = formRepository.get(filterExecContextItem.getFormName());
			// This list is passed to the lazy entry's constructor, which removes STATUS_HISTORY
			// from it, and LazyEntryImpl.get adds it back only when that field is requested.
			List<Integer> refDataFieldIds = evalService.getDBReferences(form, false);
			Entry txnEntry = filterExecContextItem.getTxnEntry();
			EntryLocator entryId = txnEntry.getLocator();
			Filter.ExecutionEvent event = filterExecContextItem.getEvent();
			Entry dbEntry = new LazyEntryImpl(filterExecContext, entryId, event, refDataFieldIds);
			filterExecContextItem.setDbEntry(dbEntry);
		} else {
			return;
		}
	}

	/**
	 * Collects the filters that run for an entry event on a form, sorted by FilterComparator.
	 * Filters of the source forms whose workflow the form inherits are gathered separately, and so
	 * are filters for the matching after-event (post-phase) when there is one. Returns null in
	 * data import mode when workflow is disabled; executeFilters treats null as "no filters".
	 */
	private List<Filter> getFiltersForExecutionEvent(WorkflowExecutorContext filterExecContext,
			int overlayGroup, Filter.ExecutionEvent event, String formName) throws ARException {
		if (dataImportMode && !filterExecContext.isWorkflowEnabled()) {
			return null;
		}

		Form form = formRepository.get(formName);
		// TreeSet with FilterComparator puts post-phase filters last and the rest by order, then
		// id. Two filters that compare equal count as one, so the first one added wins.
		SortedSet<Filter> filtersForEvent = new TreeSet<>(new FilterComparator());
		SortedSet<Filter> InheritedfiltersForEvent = new TreeSet<>(new FilterComparator());
		Set<String> sourceForms = new HashSet<>();

		// Get the forms whose workflow is inherited by form and find their workflows
		formRepository.getFieldInheritanceAllSourceFormsInheritingWorkflow(form, sourceForms);
		for(String sourceFormName : sourceForms) {
			populateFilters(overlayGroup, event, sourceFormName, InheritedfiltersForEvent);
		}

		// Find the workflow for current form.
		populateFilters(overlayGroup, event, form, filtersForEvent);

		// Post-phase filters are collected with the entry event so that executeFilter can spot
		// them and defer their actions instead of running them.
		Filter.ExecutionEvent afterEvent = Filter.ExecutionEvent.getAfterEventFromEntryEvent(event);
		if (afterEvent != null) {
			for(String sourceFormName : sourceForms) {
				populateFilters(overlayGroup, afterEvent, sourceFormName, InheritedfiltersForEvent);
			}
			populateFilters(overlayGroup, afterEvent, form, filtersForEvent);
		}

		if (!InheritedfiltersForEvent.isEmpty()) {
			for (Filter filter : InheritedfiltersForEvent) {
				// An inherited filter is added only when no filter of the form itself compares
				// equal to it. Only the filters actually added are flagged as inherited, which
				// drives the "-- Inherited Filter" log suffix.
				if(filtersForEvent.add(filter)) {
					((FilterImpl)filter).setInherited(true);
				}
			}
		}

		return new ArrayList<>(filtersForEvent);
	}

	/**
	 * Resolves the form by name and delegates; used for the inherited source forms.
	 */
	private void populateFilters(int overlayGroup, Filter.ExecutionEvent event, String formName, SortedSet<Filter> filtersForEvent) throws ARException {
		Form form = formRepository.get(formName);
		populateFilters(overlayGroup, event, form, filtersForEvent);
	}

	/**
	 * Adds to filtersForEvent the filters of one form for one event. The cache of filter ids per
	 * overlay group and event lives on FormImpl. On a miss, all of the form's filters are loaded
	 * once and the cache is filled for every event, so later events for the same form and overlay
	 * group are cache hits. Forms that are not FormImpl contribute only webhook filters.
	 */
	private void populateFilters(int overlayGroup, Filter.ExecutionEvent event, Form form, SortedSet<Filter> filtersForEvent) throws ARException {
		if (form instanceof FormImpl) {
			Set<Integer> filterIdsForEvent =
				((FormImpl) form).getFromFilterCache(overlayGroup, event);
			if (filterIdsForEvent == null) {
				List<Integer> allFilterIds = filterRepository.getObjectIds(0L, null, form.getName());
				if (allFilterIds.isEmpty()) {
					// A form with no filters still gets an empty set cached for every event, so it
					// does not go back to the repository on the next call.
					for (Filter.ExecutionEvent e : Filter.ExecutionEvent.values()) {
						((FormImpl)form).addToFilterCache(
								overlayGroup, e, new LinkedHashSet<Integer>());
					}
				} else {
					List<Filter> filters = filterRepository.getObjects(0L,
							new LinkedHashSet<> (allFilterIds));
					// For each event, ids keep the repository's order in a LinkedHashSet. Only
					// filters matching the requested event are added to the result on this pass.
					for (Filter.ExecutionEvent e : Filter.ExecutionEvent.values()) {
						Set<Integer> filterIdsToCache = new LinkedHashSet<>();
						for (Filter f : filters) {
							if (f.getExecutionEvents().contains(e)) {
								filterIdsToCache.add(f.getId());
								if (e == event) {
									filtersForEvent.add(f);
								}
							}
						}
						((FormImpl) form).addToFilterCache(
								overlayGroup, e, (LinkedHashSet<Integer>)filterIdsToCache);
					}
				}
			} else {
				// Cache hit: an empty cached set means the form has no filters for this event, and
				// the repository is not called.
				if (!filterIdsForEvent.isEmpty()) {
					List<Filter> filters = filterRepository.getObjects(0L, filterIdsForEvent);
					filtersForEvent.addAll(filters);
				}
			}
		}
		// Webhook filters are fetched on every call and are not cached. They are merged into the
		// same sorted set as the form's filters.
		if (webhookEboService != null) {
			List<Filter> webhookFilters = webhookEboService.getWebhookFilters(form.getName(), event, 1001);
			if (webhookFilters != null) {
				filtersForEvent.addAll(webhookFilters);
			}
		}
	}

	/**
	 * Turns a filter guide into the ordered list of filters that apply to formName. FILTER
	 * references are kept only when formName is one of the filter's forms or a form reached
	 * through workflow inheritance; filters that apply only through inheritance are flagged
	 * inherited. NULL_STRING references are guide labels. They collect until the next kept filter,
	 * which is then wrapped in FilterInGuideImpl carrying those labels. Example: [label L1, F1,
	 * F2, label L2] gives [F1 with L1, F2, dummy with L2]. An unknown name, or a container that is
	 * not a filter guide, gives an empty list and a warning.
	 */
	private List<Filter> populateCallGuideFilterCollections(String guideName, String formName,
			LogContext logContext)
		throws ARException
	{
		List<Filter> fList = new ArrayList<>();
		Container container = null;
		// A failed lookup leaves container null, and the warning after the guide branch reports
		// "not found".
		try {
			container = containerRep.get(guideName);
		} catch (ARException e) {
			// Container could not be found, handled below
		}
		if (container instanceof FilterGuide) {
			FilterGuide guide = (FilterGuide) container;
			List<String> filterLabelList = null;
			String filterLabel = null;
			Collection<Reference> filterItems = guide.getReferences();
			for (Reference reference : filterItems) {
				ReferenceType refType = reference.getReferenceType();
				if (refType.equals(ReferenceType.FILTER)) {
					Filter f = filterRepository.getModifiableCopy(reference.getValue().getStringValue());
					Set<String> formListIncludingInheritorForms = new HashSet<>();
					List<String> formList = f.getFullFormList();
					for(String filterFormName : formList) {
						formRepository.getFieldInheritanceAllSourceFormsInheritingWorkflow(filterFormName,
									formListIncludingInheritorForms);
					}

					// The filter's own forms are added to the forms reached through inheritance.
					// Membership of formName then decides inclusion, and membership in formList
					// alone decides whether the filter is flagged inherited.
					formListIncludingInheritorForms.addAll(formList);

					if(formListIncludingInheritorForms.contains(formName)) {
						if(!formList.contains(formName)){
							((WorkflowDefImpl)f).setInherited(true);
						}
						// Labels seen before a filter that does not apply to this form stay
						// pending and attach to the next filter that does.
						if (filterLabelList != null && !filterLabelList.isEmpty()) { // we need to wrap the filter before adding.
							f = new FilterInGuideImpl(f, filterLabelList);
							filterLabelList = null;
						}
						fList.add(f);
					}
				} else if (refType.equals(ReferenceType.NULL_STRING)) { // end of a label, so add what we got so far.
					filterLabel = reference.getLabel();
					if (filterLabelList == null) {
						filterLabelList = new ArrayList<>();
					}
					filterLabelList.add(filterLabel);
				}
			}
			// if we have a label list not put in to a filter yet, encapsulate it in a dummy filter
			if (filterLabelList != null) {
				Filter dummyFilter = new FilterImpl();
				dummyFilter.setHelpText("Filter created as the owner of an orphan guide label");
				dummyFilter = new FilterInGuideImpl(dummyFilter, filterLabelList);
				fList.add(dummyFilter);
			}
			
			if (fList.isEmpty()) {
				LOGGER.warn(logContext, "No filters in this guide"); 
			}

			return fList;
		}
		if(container == null){
			LOGGER.warn(logContext, new StringBuilder("Guide ").append(guideName).append(" not found, ignore it.").toString());
		}else{
			LOGGER.warn(logContext, new StringBuilder("Guide ").append(guideName).append(" is not a filter guide, ignore it.").toString());
		}
		return fList;
	}

	/**
	 * @param label The label to find the filter for
	 * @return -1 if not found
	 */
	private int findNextFilter(String label, List<Filter> filters, LogContext logContext) {
		if(label == null || label.length() == 0 || filters == null) {
			return -1;
		}

		for(int i = 0; i < filters.size(); i++) {
			Filter f = filters.get(i);
			List<String> runtimeLabelList = null;
			if (f instanceof FilterInGuideImpl) {
				runtimeLabelList = ((FilterInGuideImpl)f).getGuideLabelList();
			}

			if (runtimeLabelList != null && runtimeLabelList.contains(label)) {
				// found it
				if (LOGGER.isDebugEnabled(logContext)) {
					LOGGER.debug(logContext, new StringBuilder("Skip actions, goto guide label ").append(label).toString(), false, 9);
				}
				return i;
			}
		}

		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, new StringBuilder("Could not find the guide label ").append(label).append(", action ignored").toString(), false, 9);
		}
		return -1;
	}

	/**
	 * @param currExecOrder The goto filter's exec order
	 * @param newExecOrder The order of the filter to goto
	 * @return index of the first filter with an order of at least newExecOrder, if not found return size of filters
	 */
	private int findNextFilter(int currExecOrder, int newExecOrder, List<Filter> filters, LogContext logContext) {
		for(int i = 0; i < filters.size(); i++) {
			Filter f = filters.get(i);
			int order = f.getOrder();
			if(order >= newExecOrder) {
				return i;	//find it
			} else if (order > currExecOrder) {
				// it is skipped, output the filter name and exec order to the debug log
				if (LOGGER.isDebugEnabled(logContext) &&
						LOGGER.isDebugEnabled(logContext)) {
					LOGGER.debug(logContext, new StringBuilder("Skipped the filter: ").append(f.getName()).append(" (").append(order).append(")").toString(), false, 4);
				}
			}
		}
		return filters.size();
	}

	/**
	 * Writes the current item's transaction entry for the item's event. SET passes the timestamp
	 * from a FilterSetEntryEventParam, or null. SET and CREATE first fill the dynamic group
	 * fields. Other events write nothing.
	 */
	protected void persistEntry(WorkflowExecutorContext filterExecContext) throws ARException {
		FilterExecutorContextItem currentFilterContextItem = ((FilterExecutorContextItem) filterExecContext
				.getCurrentWorkflowContextItem());
		if (currentFilterContextItem == null) {
			return;
		}
		
		// If an Entry initiated with MERGE context launches the filter process then CORE fields should not be updated
		boolean updateCoreFieldValues = true;
		if (currentFilterContextItem.getEntryEvent() == Filter.ExecutionEvent.MERGE) {
			updateCoreFieldValues = false;
		}
		
		Filter.ExecutionEvent event = currentFilterContextItem.getEvent();

		Entry txnEntry = currentFilterContextItem.getTxnEntry();
		CallContext callContext = filterExecContext.getCallContext();
		switch (event) {
			case SET:
				Date lastReadTimeStamp = null;
				FilterExecutionEventParam eventParam = currentFilterContextItem.getEventArgument();
				if (eventParam instanceof FilterSetEntryEventParam ) {
					lastReadTimeStamp = ((FilterSetEntryEventParam) eventParam ).getTimestamp();
				}
				populateAncestorGroups(callContext, txnEntry);
				populateDescendantGroups(callContext, txnEntry);
				entryRepository.setEntry(filterExecContext, callContext, txnEntry, lastReadTimeStamp, updateCoreFieldValues);
				break;
			case CREATE:
				populateAncestorGroups(callContext, txnEntry);
				populateDescendantGroups(callContext, txnEntry);
				arNativeTxnService.persist(filterExecContext, callContext, txnEntry, updateCoreFieldValues);
				break;
			case DELETE:
				// Inside an Rx instance transaction the delete is left to prePhase3, which deletes
				// the child items' entries after phase 2.
				if (!callContext.isWithinRxInstanceTransaction()) {
					entryRepository.deleteEntry(filterExecContext, callContext, txnEntry.getLocator());
				}
				break;
			default:
				break;
		}
	}

	public void populateAncestorGroups(CallContext context, Entry entry) throws ARException {
		populateDynamicGroups(context, entry, true);
	}

	public void populateDescendantGroups(CallContext context, Entry entry) throws ARException {
		populateDynamicGroups(context, entry, false);
	}

	/**
	 * Fills target group fields from source group fields. accessControlUtil gives pairs
	 * [sourceFieldId, targetFieldId]. Each source value is split on ";", each part parsed as a
	 * group id, related ids gathered from the hierarchical group service, and the id itself
	 * removed. Example: "5;7", where 5 relates to {5, 8} and 7 to {7, 9}, gives {8, 9}. That is
	 * stored as ";8;9;" in hash-set order. An empty set is stored as an empty string.
	 */
	private void populateDynamicGroups(CallContext context, Entry entry, boolean isAncestor) throws ARException {
		FormLocator formLocator  = entry.getParentLocator();
		Form form = formRepository.get(formLocator.getFormName());
		List<Integer[]> dynamicGroups = isAncestor ?
						accessControlUtil.getFormDynamicGroupsToAncestor(form) :
						accessControlUtil.getFormDynamicGroupsToDescendant(form);
		Map<FieldLocator, Set<Integer>> fieldValuesToSet = new HashMap<>();
		if (dynamicGroups != null && !dynamicGroups.isEmpty()) {
			for (Integer[] dynamicGroup : dynamicGroups) {
				int groupFieldId = dynamicGroup[0];
				int targetGroupFieldId = dynamicGroup[1];
				FieldLocator targetGroupFieldLocator = new FieldLocatorImpl(entry.getParentLocator(), targetGroupFieldId);
				Value charValue = entry.get(groupFieldId);
				// A missing source value removes the target field from the entry, so nothing is
				// written for it.
				if (charValue == null) {
					entry.remove(targetGroupFieldLocator);
					continue;
				}
				// A NULL-typed source value clears the target to an empty ValueImpl.
				if (charValue.getDataType() == DataType.NULL) {
					entry.put(targetGroupFieldLocator, new ValueImpl());
					continue;
				}
				String childStringValue = charValue.getStringValue();
				// Parts that are not integers, such as the empty part before a leading ";", are
				// skipped through the NumberFormatException.
				String[] assignedGroupsToChild = childStringValue.trim().split(";");
				Set<Integer> targetGroupIds = new HashSet<>();
				for (String assignedGroup : assignedGroupsToChild) {
					int tmp = 0;
					try {
						tmp = Integer.parseInt(assignedGroup);
					} catch (NumberFormatException e) {
						continue;
					}
					// With isAncestor true the descendant ids of each group are added, and with
					// false the ancestor ids, exactly as the service calls are paired here.
					targetGroupIds.addAll(isAncestor ?
									hierarchicalGroupService.getAllDescendantIDs(tmp) : 
									hierarchicalGroupService.getAllAncestorIDs(tmp));
					targetGroupIds.remove(tmp);
				}
				fieldValuesToSet.put(targetGroupFieldLocator, targetGroupIds);
			}
			for (FieldLocator targetGroupFieldLocator : fieldValuesToSet.keySet()) {
				Set<Integer> targetGroupIds = fieldValuesToSet.get(targetGroupFieldLocator);
				StringBuilder builder = new StringBuilder();
				if (targetGroupIds != null && targetGroupIds.size() > 0) {
					builder.append(";");
					for (Integer targetId : targetGroupIds) {
						// An id equal to the target field's own id is left out of the stored list.
						if (targetId == targetGroupFieldLocator.getFieldId()) {
							// Same id as the target group field itself, not saved.
							continue;
						}
						builder.append(targetId);
						builder.append(";");
					}
				}
				Value finalValue = new ValueImpl(builder.toString());
				entry.getFieldValues().put(targetGroupFieldLocator, finalValue);
			}
		}
	}

	/**
	 * Creates the Java context item and registers it in thread-local storage for deferred and
	 * transaction entries. Items made any other way, such as member items in the join code, are
	 * registered only for deferred entries.
	 */
	protected FilterExecutorContextItem createFilterExecutorContextItem(Entry entry,
	                                                                    Filter.ExecutionEvent event,
	                                                                    FilterExecutionEventParam param) {
		FilterExecutorJavaContextItem item = new FilterExecutorJavaContextItemImpl(entry, event, param);
		ThreadLocalStorage.initializeDeferredEntriesForContext( item );
		ThreadLocalStorage.initializeTransactionEntriesForContext( item );
		return item;
	}

	/**
	 * Checks and unpacks the varargs of execute: args[0] must be the WorkflowExecutorContext,
	 * otherwise ARException(2, 8005); args[1] is the event; an optional args[2] is the event
	 * parameter. The call context is made an admin user, a new item is pushed, and the stack depth
	 * is checked against the configured maximum. A depth over the maximum logs and throws
	 * ARException(2, 299).
	 */
	protected WorkflowExecutorContext initParameters(Entry entry, Object... args) throws ARException {
		WorkflowExecutorContext filterExecContext = null;
		if (args[0] instanceof WorkflowExecutorContext) {
			filterExecContext = (WorkflowExecutorContext) args[0];
			promoteToWorkflowUser(filterExecContext);
			Filter.ExecutionEvent event = (Filter.ExecutionEvent) args[1];
			FilterExecutionEventParam param = null;
			if (args.length > 2)
				param = (FilterExecutionEventParam) args[2];
			FilterExecutorContextItem execContextItem = createFilterExecutorContextItem(entry, event, param);
			filterExecContext.pushWorkflowContextItem(execContextItem);
			// Parent/child data left on the context by prephase2 is moved to the new item and
			// cleared from the context, so only this nested call picks it up.
			WSParentChildContext wsInfo =  filterExecContext.getWsParentChildInfo();
			if (wsInfo != null) {
				((FilterExecutorJavaContextItem)execContextItem).setWsParentChildInfo(wsInfo);
				filterExecContext.setWsParentChildInfo(null);
			}
			// Falls back to 100 when the workflow configuration cannot be read. The check runs
			// after the push, so with a limit of 100 the 101st nested item fails.
			int maxStack = 100;
			try {
				WorkflowConfiguration wfConf = configurator.getConfiguration(WorkflowConfiguration.class);
				maxStack = wfConf.getFilterMaxStack();
			} catch (ARException e) {
				// unable to get the configuration for filter stack
			}
			if (filterExecContext.getWorkflowStackDepth() > maxStack) {
				AR_ERROR_LOGGER.error(CatalogReader.getInstance().getMessage(299) +
				             " - " +
				             filterExecContext.getCurrentForm() +
				             " (" +
				             filterExecContext.getCurrentWorkflowName() +
				             ") at filter level " +
				             filterExecContext.getWorkflowStackDepth());
				throw new ARException(2, 299, "max stack is " + maxStack);
			}
		} else {
			throw new ARException(2, 8005);
		}
		return filterExecContext;
	}

	/**
	 * Entry point for a filter run on one entry. Phase 1 runs filters for each child of the
	 * current item between listener calls. Then each child is persisted, its post-persist actions
	 * run, and its database entry is adjusted for table loops. Queued post-phase work is
	 * published, phase 2 runs per child, and prePhase3 and executePhase3 follow. The finally block
	 * always pops the item pushed by initParameters and records the elapsed time. Any failure
	 * restores the user's admin flag when the stack has one item left and notifies the call frame
	 * manager.
	 */
	@Override
	public void execute(Entry entry, Object... args) throws ARException {
		long filterStartTimeExecute = System.currentTimeMillis();
		WorkflowExecutorContext filterExecContext = initParameters(entry, args);
		CallContext callContext = filterExecContext.getCallContext();
		String formName = filterExecContext.getCurrentForm();
		FilterExecutorJavaContextItem currentFilterContext = null;
		ExitGuideExceptionHolder exitGuideExceptionHolder = null;
		try {
			// The lazy database entry must exist before the entry id is filled and the PRE_PHASE1
			// listeners run, because the join hooks read and replace the current item.
			populateCurrentEntry(filterExecContext);
			populateEntryId(callContext, formName, entry);
			processListeners(filterExecContext, ProcessStage.PRE_PHASE1);
			currentFilterContext = (FilterExecutorJavaContextItem) filterExecContext.getCurrentWorkflowContextItem();
			if (currentFilterContext != null) {
				currentFilterContext.resetIterator();
				// Call recursive filters if this is a composite context
				while (currentFilterContext.hasNextChildWorkflowContext()) {
					currentFilterContext.nextChildWorkflowContext();
					processListeners(filterExecContext, ProcessStage.PRE_PHASE1_CURR_CONTEXT);
					exitGuideExceptionHolder = executeFiltersOnContextItem(filterExecContext, null, null);
					processListeners(filterExecContext, ProcessStage.POST_PHASE1_CURR_CONTEXT);
				}
				processListeners(filterExecContext, ProcessStage.POST_PHASE1);
				// Read again because the POST_PHASE1 join hook may have replaced the current item
				// with a composite.
				currentFilterContext = (FilterExecutorJavaContextItem) filterExecContext.getCurrentWorkflowContextItem();
				if (currentFilterContext != null) {
					currentFilterContext.resetIterator();
					// Call recursive filters if this is a composite context
					while (currentFilterContext.hasNextChildWorkflowContext()) {
						currentFilterContext.nextChildWorkflowContext();

						try {
							// Post-persist actions are drained in the finally block, so they run
							// even when persisting fails.
							persistEntry(filterExecContext);
						} finally {
							// run the actions waiting for the entry to be persisted
							while (filterExecContext.hasPendingPostEntryPersistActions()) {
								PostEntryPersistActionExecutor executor = filterExecContext.getPendingPostEntryPersistAction();
								executor.executeActionPostEntryPersist(filterExecContext);
							}
						}
						fixDbEntryForPostponedActions(filterExecContext);
					}
					// Published after every child is persisted and before phase 2.
					publishPostPhaseActions(filterExecContext);
					currentFilterContext.resetIterator();
					while (currentFilterContext.hasNextChildWorkflowContext()) {
						FilterExecutorContextItem currentFilterProcessingContext = currentFilterContext.nextChildWorkflowContext();
						executePhase2(filterExecContext, currentFilterProcessingContext);
					}
					processListeners(filterExecContext, ProcessStage.POST_PHASE2);
					// prePhase3 may throw the exit-guide exception held from phase 1, after
					// persistence and the after-entry listeners have already run.
					prePhase3(filterExecContext, exitGuideExceptionHolder);
					executePhase3(filterExecContext);

					if (currentFilterContext instanceof FilterExecutorCompositeContextItemImpl) {
						Filter.ExecutionEvent joinEntryEvent = currentFilterContext.getEntryEvent();
						if (joinEntryEvent == Filter.ExecutionEvent.SET) {
							// For a join SET, the first child is the join item itself
							// (postPhase1FilterExecution adds it first), so it is skipped. Each
							// member entry after it is sent to full-text indexing when licensed;
							// indexing failures are only logged at debug level.
							currentFilterContext.resetIterator();
							currentFilterContext.nextChildWorkflowContext();
							while (currentFilterContext.hasNextChildWorkflowContext()) {
								FilterExecutorContextItem item = currentFilterContext.nextChildWorkflowContext();
								// IndexEntry to FT Queue
								if (ftsService.isFTSLicensed()) {
									try {
										ftsService.sendIndexEntryToFTSQueue(
												formRepository.get(item.getFormName()),
												item.getTxnEntry(), FTSActionType.SET_ENTRY);
									} catch (ARException e) {
										if (LOGGER.isDebugEnabled(filterExecContext.getCallContext())) {
											LOGGER.debug(filterExecContext.getCallContext(), "Join set entry : Failure " +
													"to create FT indexing record for form: " +
													item.getFormName() + ", Entry Id : " +
													item.getTxnEntry().getEntryId());
										}
									}
								}
							}
						}
					}

					// Only the outermost item restores the original admin flag and finishes the
					// call frames; nested runs leave both in place for the caller.
					if (filterExecContext.isBottomWorkflowContextItem(currentFilterContext)) {
						resetToOriginalUser(filterExecContext);
						callFrameManager.onFinish(filterExecContext);
					}
				}
			}
		} catch (Exception e) {
			// Restores the admin flag when the item being abandoned is the bottom one, then
			// reports the failure to the call frame manager before rethrowing.
			if (filterExecContext.isBottomWorkflowContextItem(filterExecContext.getCurrentWorkflowContextItem())) {
				resetToOriginalUser(filterExecContext);
			}
			callFrameManager.onExceptionThrown(filterExecContext, e);
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else if (e instanceof ARException) {
				throw (ARException) e;
			}
		}finally {
			WorkflowExecutorContextItem lastContextItem = filterExecContext.popWorkflowContextItem();
			// For SERVICE, the current table row values from the popped item's database entry are
			// copied into the caller's entry before it returns.
			if (currentFilterContext != null && currentFilterContext.getEvent() == Filter.ExecutionEvent.SERVICE) { // Update the database entry back to the original entry
				storeTableValuesinEntry(lastContextItem.getDbEntry(), entry); // Backup the table field value for the note to be displayed in arsystem.
			}
			// The duration covers this whole call, including nested filter runs, and is added to
			// both the server statistic and the form's statistic.
			if (serverStatManager != null && appStatisticManager != null) {
				long filterEndTimeExecute = System.currentTimeMillis();
				long filterDuration = filterEndTimeExecute - filterStartTimeExecute;
				serverStatManager.addTimeToStatisticValue(
						filterExecContext.
						getCallContext().
						getRpcSocketNum(),
								ServerStatistic.FilterProcessTime, filterDuration, false);
				FormStatisticsInfo formStatisticsInfo =
						appStatisticManager.getFormStatisticsInfo(formName);
				if (formStatisticsInfo != null) {
					formStatisticsInfo.addTimeToStatisticValue(
							FormStatistic.TotalFilterProcessTime, filterDuration);
				}
			}
		}
	}

	/**
	 * Sends every post-phase action queued on any Java context item on the stack, not only the
	 * current one. Each message gets the item's transaction entry and the thread's operation id
	 * (an empty string when none is set). A messaging failure is logged and the next action is
	 * still sent. Each item's queue is cleared afterwards, so nothing is sent twice.
	 */
	protected void publishPostPhaseActions( WorkflowExecutorContext filterExecContext )
	{
		if( filterExecContext.isEmptyWorkflowContextItemStack() ) {
			return;
		}
		List<WorkflowExecutorContextItem> workflowExecutorContextItems = filterExecContext.getUnmodifiableWorkflowContextItems();

		Object opId = ThreadLocalContext.getOperationId();
		String operationId = opId != null ? opId.toString() : "";

		for( WorkflowExecutorContextItem workflowExecutorContextItem : workflowExecutorContextItems ) {
			if( workflowExecutorContextItem instanceof FilterExecutorJavaContextItem ) {
				List<PostPhaseActionData> postPhaseActions = ((FilterExecutorJavaContextItem) workflowExecutorContextItem).getPostPhaseActions();
				for (PostPhaseActionData postPhaseActionData : postPhaseActions) {
					
					Entry txnEntry = workflowExecutorContextItem.getTxnEntry();
					postPhaseActionData.setTxnEntry(txnEntry);

					postPhaseActionData.setOperationId(operationId);
					
					try {
						postPhaseActionPublisher.sendMessage(postPhaseActionData);
					} catch (MessagingException e) {
						LOGGER.error(filterExecContext.getCallContext(), "Error in publishPostPhaseActions. Post filter phase Rules, Webhooks etc. " +
						             "invocation may not work. " +
						             e.getMessage());
						LOGGER.error(filterExecContext.getCallContext(), e);
					}
					
				}
				((FilterExecutorJavaContextItem) workflowExecutorContextItem).clearPostPhaseActions();
			}
		}
	}

	/**
	 * Turns an ExitGuideException from phase 1 into a holder so that persistence, phase 2 and
	 * listeners still run; returns null when no exit guide occurred.
	 */
	protected ExitGuideExceptionHolder executeFiltersOnContextItem(WorkflowExecutorContext filterExecContext, Filter.ExecutionEvent filterEvent, Object eventParam) throws ARException {
		try{
			executeFilters(filterExecContext, filterEvent, eventParam);
			return null;
		}catch(ExitGuideException ex){
			return new ExitGuideExceptionHolder(ex);
		}
	}

	/**
	 * Queues a post-phase filter for later publication instead of running its actions. The message
	 * data captures the default bundle scope from thread-local context, the security labels
	 * changed under save points, a clone of the call context with its messages cleared, and a
	 * detached snapshot of the database entry. If the call context cannot be cloned,
	 * ARException(2, 8790) is thrown.
	 */
	private void deferPostPhaseActions(WorkflowExecutorContext filterExecContext, String filterGuid,
			Filter.ExecutionEvent event) throws ARException {

		String defaultBundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope");
		
		Set<String> changedSecurityLabels = ThreadLocalSavePoint.getAllSavePointSecurityLabelRecordIds();
		PostPhaseActionData postPhaseActionData = new PostPhaseActionData(null, null, null, filterGuid, event, null, defaultBundleScope, changedSecurityLabels );

		try {
			// Messages are cleared on the clone, so errors collected so far are not carried into
			// the post-phase message.
			CallContext postPhaseActionCallContext = (CallContext) filterExecContext.getCallContext().clone();
			postPhaseActionCallContext.setMessages(null);
			postPhaseActionData.setCallContext(postPhaseActionCallContext);
		} catch (CloneNotSupportedException e) {
			throw new ARException(2, 8790, e);
		}
		Entry dbEntry = buildPostPhaseDbEntryFromLazyEntry(filterExecContext);
		postPhaseActionData.setDbEntry(dbEntry);
		FilterExecutorJavaContextItem currentFilterContext = (FilterExecutorJavaContextItem)filterExecContext.getCurrentWorkflowContextItem();
		currentFilterContext.addPostPhaseActions(postPhaseActionData);
		
	}

	/**
	 * Forces the lazy database entry to load by reading RECORD_ID, then builds a plain EntryImpl
	 * from its id, locator and field values, so the published data does not depend on the lazy
	 * entry. Returns null when the stack is empty or there is no database entry.
	 */
	private Entry buildPostPhaseDbEntryFromLazyEntry(WorkflowExecutorContext filterExecContext) {

		Entry lazyDbEntry = null;
		if( filterExecContext.getCurrentWorkflowContextItem() != null ) {
			lazyDbEntry = filterExecContext.getCurrentWorkflowContextItem().getDbEntry();
		}
		
		if( lazyDbEntry == null ) {
			return null;
		}
		
		// triggers loading of the lazy entry
		lazyDbEntry.get( ReservedFieldId.RECORD_ID.id() );
		
		Entry result = new EntryImpl();
		result.setEntryId( lazyDbEntry.getEntryId() );
		result.setEntryLocator( lazyDbEntry.getLocator() );
		result.setFieldValues( lazyDbEntry.getFieldValues() );

		return result;
		
	}
	
	/**
	 * Inside an Rx instance transaction, an entry without an id gets the next formatted id for its
	 * form before filters run. This applies only when the repository yields an id; entries that
	 * already have one are left as they are.
	 */
	private void populateEntryId(CallContext callContext, String formName, Entry entry) throws ARException {
		if (callContext.isWithinRxInstanceTransaction()) {
			String entryId = entry.getEntryId();
			Form form = formRepository.get(formName);
			if (entryId == null) {
				entryId = ((EntryRepositoryImpl)entryRepository).getNextEntryId(form);
				if (entryId != null) {
					entryId = ((EntryRepositoryImpl)entryRepository).formatEntryId(form, entryId);
					entry.setEntryId(entryId);
				}
			}
		}
	}

	/**
	 * Creates or updates the child entries that come with a parent and child payload before the
	 * phase 2 actions run. The parent/child data is taken from the current item, or from the
	 * processing child when the current item has none. Each sub-entry with its own children leaves
	 * the nested data on the context for the next entryService call. New entries receive the
	 * foreign key from the parent and are created, and their ids are recorded per form; existing
	 * ones are set with the current time.
	 */
	protected void prephase2(WorkflowExecutorContext filterExecContext, FilterExecutorContextItem currentFilterProcessingContext) throws ARException {
		FilterExecutorJavaContextItem currentFilterContext = (FilterExecutorJavaContextItem) filterExecContext.getCurrentWorkflowContextItem();
		CallContext callContext = filterExecContext.getCallContext();
		WSParentChildContext wsInfo = currentFilterContext.getWsParentChildInfo();
		if (wsInfo == null || wsInfo.getWsChildEntries() == null || wsInfo.getWsChildEntries().isEmpty()) {
			currentFilterContext = (FilterExecutorJavaContextItem) currentFilterProcessingContext;
			wsInfo = currentFilterContext.getWsParentChildInfo();
		}
		try {
			if (wsInfo != null) {
				List<EntryTree> subEntries = wsInfo.getWsChildEntries();
				if (!subEntries.isEmpty()) {
					for (EntryTree subEntryTree : subEntries) {
						Entry subEntry = subEntryTree.getParentEntry();
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(callContext, new StringBuilder("0 : Push Fields -> \"").
									append(subEntry.getLocator().getFormLocator().getFormName()).
									append("\"").toString(), false, 9);
							LOGGER.debug(callContext, CatalogReader.getInstance().
									getMessage("arcatalog_misc", 1582, new Object[]{"auto-generated for webservice child entries"}, null, null), false, 15);
						}
						List<EntryTree> childEntries = subEntryTree.getSubEntries();
						if (childEntries != null && !childEntries.isEmpty()) {
							String parentKey = subEntryTree.getParentKeyId();
							String foreignKey = subEntryTree.getForeignKeyId();
							// initParameters of the nested create or set moves this data onto the
							// child's own item, which is how deeper levels get processed.
							filterExecContext.setWsParentChildInfo(new WSParentChildContext(wsInfo.getParentExecutionEvent(), childEntries, foreignKey, parentKey));
						}
						String entryId = null;
						if (subEntry.getEntryId() == null) {
							populateRelationshipData(currentFilterContext, subEntry, subEntryTree.getForeignKeyId(), subEntryTree.getParentKeyId());
							entryId = entryService.createEntry(filterExecContext, subEntry);
						} else {
							entryService.setEntry(filterExecContext, subEntry, new Date(System.currentTimeMillis()));
						}
						if (entryId != null) {
							String formName = subEntry.getLocator().getFormLocator().getFormName();
							filterExecContext.addEntryIdToWsParentChildMap(formName, entryId);
						}
					}
				}
			}
		} finally {
			// Cleared in finally on whichever item was chosen, so the same children are not
			// processed again by a later phase 2.
			currentFilterContext.setWsParentChildInfo(null);
		}
	}

	/**
	 * Copies the parent key value into the child's foreign key field. A foreign key id of "1" is
	 * skipped; both ids must be numeric strings for Integer.valueOf. Order of preference: a clone
	 * of the non-NULL parent value (from the transaction entry, or from the database entry when
	 * the transaction value is missing or has no data type), then the child's own non-NULL value,
	 * then a new empty ValueImpl.
	 */
	private void populateRelationshipData(FilterExecutorJavaContextItem currentFilterContext, Entry entry, String foreignKeyId, String primaryKeyId){
		if (Integer.valueOf(foreignKeyId) != 1) {
			FieldLocator fieldLocator = new FieldLocatorImpl(entry.getParentLocator(), Integer.valueOf(foreignKeyId));
			Value foreignKeyVal = null;
			Value foreignKeyValFromChild = entry.get(fieldLocator);
			Value foreignKeyValueFromParent = currentFilterContext.getTxnEntry().get(Integer.valueOf(primaryKeyId));
			// A transaction value with no data type counts as missing here, while a NULL-typed
			// value does not. A NULL-typed parent value is not looked up in the database entry.
			if (foreignKeyValueFromParent == null || foreignKeyValueFromParent.getDataType() == null) {
				foreignKeyValueFromParent = currentFilterContext.getDbEntry().get(Integer.valueOf(primaryKeyId));
			}
			boolean isChildValueNull = (foreignKeyValFromChild == null || foreignKeyValFromChild.getDataType() == DataType.NULL);
			boolean isParentValueNull = (foreignKeyValueFromParent == null || foreignKeyValueFromParent.getDataType() == DataType.NULL);
			if(!isParentValueNull){
				try {
					// When cloning is unsupported, foreignKeyVal stays null and the child value or
					// the empty value is used.
					foreignKeyVal = (Value)foreignKeyValueFromParent.clone();
				}
				catch(CloneNotSupportedException e){
					/* Do nothing as anyway the null value is handled below */
				}
			}
			if((foreignKeyVal == null || foreignKeyVal.getDataType() == DataType.NULL) && !isChildValueNull){
				foreignKeyVal = foreignKeyValFromChild;
			}
			
			if (foreignKeyVal == null){
				// set <empty> value for the foreign key field which was id from the parent form. 
				foreignKeyVal =  new ValueImpl();
			}
			entry.getFieldValues().put(fieldLocator, foreignKeyVal);
		}
	}

	/**
	 * Phase 1 for the current item. The filter list comes from the guide named by eventParam for
	 * CALL_GUIDE, is the single handler filter for ERROR_HANDLER, and otherwise is the form's
	 * filters for the item's entry event. Filters run in list order, and a filter's failure
	 * decides whether the loop continues, jumps or stops. Nothing runs when the list is empty,
	 * workflow is disabled or the call context accesses all fields.
	 */
	@Override
	public void executeFilters(WorkflowExecutorContext filterExecContext, Filter.ExecutionEvent filterEvent, Object eventParam) throws ARException {
		FilterExecutorContextItem currentFilterContext = (FilterExecutorContextItem) filterExecContext.getCurrentWorkflowContextItem();
		if (currentFilterContext == null) {
			return;
		}

		LogContext logContext = filterExecContext.getCallContext();
		beginFilterPhase(filterExecContext, 1, filterEvent);
		List<Filter> filters = null;
		String guideName = null;
		if (filterEvent == Filter.ExecutionEvent.CALL_GUIDE) {
			guideName = (String) eventParam;
			filters = populateCallGuideFilterCollections(guideName, currentFilterContext.getFormName(), logContext);
		} else if (filterEvent == Filter.ExecutionEvent.ERROR_HANDLER) {
			Filter errFilter = (Filter) eventParam;
			filters = new ArrayList<>();
			filters.add(errFilter);
		} else {
			// For ordinary runs, the passed event is replaced by the item's entry event, and that
			// event is what the filters are checked against.
			filterEvent = currentFilterContext.getEntryEvent();
			filters = getFiltersForExecutionEvent(filterExecContext, logContext.getOverlayGroup(), filterEvent, currentFilterContext.getFormName());
		}
		if( filters == null || filters.size() == 0 || !filterExecContext.isWorkflowEnabled() || filterExecContext.getCallContext().isAccessAllFields()) {
			//no workflow enabled or no filters
			endFilterPhase(filterExecContext, 1, filterEvent);
			return;
		} else {
			// The lazy database entry is created only when at least one filter will run.
			populateCurrentEntry(filterExecContext);
		}

		processListeners(filterExecContext, ProcessStage.POST_INIT_DB_ENTRY);

		try {
			for( int i=0; i<filters.size(); i++ ) {
				Filter f = filters.get(i);
				// Always indicate what filter we are attempting to execute
				logFilterInformation(filterExecContext, f.getName(), f.getOrder(), isInheritedFilter(f) );

				try {
					executeFilter(filterExecContext, f, filterEvent);
				} catch (ExitGuideException e) {
					/* If filter is configured to catch exit guide exception
					 * or it directly invoked a guide then throw the exception
					 */
					if (WorkflowExecutorImpl.shouldThrowExitGuideException(e, filterExecContext, currentFilterContext)) {
						// Inside a guide, an exit-guide exception that
						// shouldThrowExitGuideException accepts is passed up to the guide's
						// caller.
						if (filterEvent == Filter.ExecutionEvent.CALL_GUIDE) {
							throw e;
						}
					}
					// Outside that case, the exception propagates only while a guide name is set
					// and it carries this item's form; otherwise it is dropped and the next filter
					// runs.
					if ((guideName != null) && (e.getFormName() != null) && (e.getFormName().equals(currentFilterContext.getFormName()))) {
						throw e;
					}
				} catch(WorkflowException ex) {
					int newIndex = -1;
					// GoTo jumps by execution order. A go-to label is honoured only inside a
					// guide; elsewhere newIndex stays -1 and the next filter runs.
					if( ex instanceof GoToException ) {
						int newExecOrder = ((GoToException)ex).getNextExecOrder();
						newIndex = findNextFilter(f.getOrder(), newExecOrder, filters, logContext);
					} else if( ex instanceof GoToGuideLabelException && filterEvent == Filter.ExecutionEvent.CALL_GUIDE ) {
						String label = ((GoToGuideLabelException)ex).getLabel();
						newIndex = findNextFilter(label, filters, logContext);
					}
					if(newIndex >= 0) {
						// Set to one less than the target because the loop's i++ runs before the
						// next pass.
						i = newIndex - 1;
					}
				} catch (Exception e) {
					// Any other failure is logged with its message and rethrown, which ends phase
					// 1 for this item.
					LOGGER.error(logContext, new StringBuilder("Error occurred: ").append(e.getMessage()).toString());
					throw e;
				}
			}
		} finally {
			endFilterPhase(filterExecContext, 1, filterEvent);
		}
	}

	/**
	 * FilterImpl is read through its WorkflowDefImpl base, and guide-wrapped filters report their
	 * own flag; any other Filter counts as not inherited.
	 */
	private boolean isInheritedFilter(Filter f) {
		if(f instanceof FilterImpl) {
			return ((WorkflowDefImpl)f).isInherited();
		} else if(f instanceof FilterInGuideImpl) {
			return ((FilterInGuideImpl)f).isInherited();
		}
		return false;
	}

	/**
	 * Runs one filter: it evaluates the run-if qualification on a clone, picks the action list or
	 * the else list, and then either defers the whole filter as post-phase or runs or queues each
	 * action. Disabled filters, filters without a name and an empty stack return at once; disabled
	 * filters are counted in statistics. Call frame exit, bulk mode restore and removal of the (1,
	 * 66) message happen in finally.
	 */
	@Override
	public void executeFilter(WorkflowExecutorContext filterExecContext, Filter f,
	                          Filter.ExecutionEvent event) throws ARException {

		String filterName = f.getName();
		if (filterName == null) {
			return;
		}
		FilterExecutorJavaContextItem currentFilterContext = (FilterExecutorJavaContextItem) filterExecContext.
				getCurrentWorkflowContextItem();
		if (currentFilterContext == null) {
			return;
		}
		LogContext logContext = filterExecContext.getCallContext();
		// The lazy database entry is created here as well, for callers such as guides that reach
		// this method directly.
		if( filterExecContext.getCurrentWorkflowContextItem().getDbEntry() == null ){
			populateCurrentEntry(filterExecContext);
		}

		ApplicationStatisticsManager appStatisticManager =
				appStatisticRepository.getApplicationStatisticsManager();
		FormStatisticsInfo formStatisticsInfo = null;

		if (appStatisticManager != null) {
			formStatisticsInfo = appStatisticManager.getFormStatisticsInfo(currentFilterContext.getFormName());
		}

		if (!f.isEnable()) {
			if (LOGGER.isDebugEnabled(logContext)) {
				LOGGER.debug(logContext, CatalogReader.getInstance().getMessage("arcatalog_misc", 1537));
			}
			ServerStatisticsManager serverStatisticsManager = getServerStatisticsManager();
			if (serverStatisticsManager != null) {
				serverStatisticsManager.
				incrementStatisticValue(filterExecContext.getCallContext().getRpcSocketNum(),
						ServerStatistic.DisabledFilterCount, false);
			}
			if (formStatisticsInfo != null) {
				formStatisticsInfo.incrementStatisticValue(
						FormStatistic.FilterSkippedDisabledCount);
			}
			return;
		}

		// Counted only for enabled filters, after the disabled check; the count appears in the
		// filter log line.
		filterExecContext.incrementNumberOfFilters();

		WorkflowCallFrame callFrame = callFrameManager.createWorkflowCallFrame(filterExecContext, f);
		callFrame.onEnter(filterExecContext);

		FilterAction action;
		BulkEntryMode existingBulkEntryMode = null;
		// The qualification is cloned before evaluation; when cloning is unsupported, the filter's
		// own qualification is evaluated.
		Qualification runIfQual = f.getQualification();
		if( runIfQual != null ) {
			try {
				runIfQual = (Qualification)runIfQual.clone();
			} catch (CloneNotSupportedException e) {
				runIfQual = f.getQualification();
			}
		}
		try {
			List<FilterAction> actions;
			if (evalService.evaluateQualification(filterExecContext,
			                                      currentFilterContext,
			                                      runIfQual,
			                                      event
			                                      )) {
				// successful
				if (LOGGER.isDebugEnabled(logContext)) {
					LOGGER.debug(logContext, CatalogReader.getInstance().getMessage("arcatalog_misc", 1515), false, 4);
				}
				ServerStatisticsManager serverStatisticsManager = getServerStatisticsManager();
				if (serverStatisticsManager != null) {
					serverStatisticsManager.
					incrementStatisticValue(filterExecContext.getCallContext().getRpcSocketNum(),
							ServerStatistic.PassedFilterCount, false);
				}
				if (formStatisticsInfo != null) {
					formStatisticsInfo.
					incrementStatisticValue(FormStatistic. TotalFilterActionsCount);
				}

				actions = f.getActionList();
			} else {
				// failure
				actions = f.getElseList();
				// If there is no else log specific message
				if (LOGGER.isDebugEnabled(logContext)) {
					// The debug message depends on whether an else list with actions exists.
					LOGGER.debug(logContext, CatalogReader.getInstance().getMessage("arcatalog_misc",
					                                                                  actions != null  && actions.size() > 0 ? 1546 : 1514), false, 4);
				}
				ServerStatisticsManager serverStatisticsManager = getServerStatisticsManager();
				if (serverStatisticsManager != null) {
					serverStatisticsManager.
					incrementStatisticValue(filterExecContext.getCallContext().getRpcSocketNum(),
							ServerStatistic.FailedFilterCount, false);
				}
				if (formStatisticsInfo != null) {
					formStatisticsInfo.
					incrementStatisticValue(FormStatistic.FilterSkippedQualCount);
				}
			}

			// A filter whose chosen list is empty ends here; the post-phase check below is not
			// reached.
			if( actions == null || actions.isEmpty() ) {
				return;
			}
			// If the filter also fires on the after-event of this event, none of its actions run
			// now; one post-phase message per filter is queued instead.
			Filter.ExecutionEvent afterEvent = Filter.ExecutionEvent.getAfterEventFromEntryEvent(event);
			if (actions != null && afterEvent != null && f.getExecutionEvents() != null &&
			                f.getExecutionEvents().contains(afterEvent)) {
				if ( LOGGER.isInfoEnabled(logContext)) {
					LOGGER.info(logContext, new StringBuilder("Defer post phase filter <").append(f.getName()).append(">").toString(), false, 4);
				}
				deferPostPhaseActions(filterExecContext, f.getGuid(), event);
				// post phase filter actions are not executed here
				return;
			}

			/* Do the following only if the filter does not
			 * have one of the advanced filter events in the
			 * Execution Event list.
			 */
			if (isInlineFilter(filterName) && entryRepository.getBulkEntryMode() == BulkEntryMode.START) {
				// Inline filters, whose names end in "`!", pause bulk entry mode while their
				// actions run; the START mode is restored in finally.
				existingBulkEntryMode = BulkEntryMode.START;
				entryRepository.setBulkEntryMode(filterExecContext, BulkEntryMode.PAUSE);
			}

			// Inside a guide, shouldProceedInline decides on this original event instead of
			// CALL_GUIDE.
			Filter.ExecutionEvent originalEvent = currentFilterContext.getEvent();

			for (int i = 0; i < actions.size(); i++) {
				action = actions.get( i );
				((ActionImpl) action).setActionId(i);
				if (shouldProceedInline(filterName, action, event, originalEvent)) {
					executeAction(filterExecContext, action);
				} else {
					addDeferredAction(filterExecContext, action, event,
							currentFilterContext, logContext);
				}
				// An executed action may leave pending actions on the context. They are taken and
				// cleared at once, so a pending action that adds more is handled on the next
				// round.
				List<Action> pendingActions = filterExecContext.getPendingActions();
				if (pendingActions != null && !pendingActions.isEmpty()) {
					filterExecContext.setPendingActions(null);
					for (int j=0; j < pendingActions.size(); j++) {
						Action pendAction = pendingActions.get(j);
						pendAction.setWorkflowDef(action.getWorkflowDef());
						// Pending actions inherit the running action's workflow definition and
						// take ids from 100 upwards, apart from the list's own ids. Pending
						// actions that are not FilterAction are skipped.
						if (pendAction instanceof FilterAction) {
							FilterAction pendFilterAction = (FilterAction) pendAction;
							((ActionImpl) pendFilterAction).setActionId(j+100);
							if (shouldProceedInline(filterName, pendFilterAction, event, originalEvent)) {
								executeAction(filterExecContext, pendFilterAction);
							} else {
								addDeferredAction(filterExecContext, pendFilterAction, event,
										currentFilterContext, logContext);
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			// Unwraps an ARException that was wrapped in a RuntimeException, as LazyEntryImpl does
			// when loading fails, so callers see the ARException.
			if (e.getCause() instanceof ARException) {
				throw (ARException) e.getCause();
			} else {
				throw e;
			}
		} finally {
			if (existingBulkEntryMode != null) {
				entryRepository.setBulkEntryMode(filterExecContext, existingBulkEntryMode);
			}
			callFrame.onExit(filterExecContext);

			filterExecContext.getCallContext().removeErrorMessage(1, 66);
		}
	}

	/**
	 * After persistence, each table value of the database entry that has child entries causes the
	 * database entry to be rebuilt from the first child row. The loop walks the old entry's
	 * values, while updateDbEntryForLoop sets a new entry on the item.
	 */
	private void fixDbEntryForPostponedActions(WorkflowExecutorContext context) {
		WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
		Entry dbEntry = contextItem.getDbEntry();
		if (dbEntry != null) {
			// FIX through update child entry records.
			for (Value value : dbEntry.getFieldValues().values()) {
				if (value != null && value.getDataType() == DataType.ENTRY) {
					CompositeEntryImpl entry = (CompositeEntryImpl) value.getEntryValue();
					if (!entry.getChildEntries().isEmpty()) { // at least one child entry.
						updateDbEntryForLoop(contextItem, entry.getChildEntries().get(0));
					}
				}
			}
		}
	}

	/**
	 * For SERVICE, each table field with a current row of 0 or more has its table value and that
	 * row's values copied into the caller's entry. The row's REQUEST_ID is left out, so the
	 * temporary row id is not carried over. Example: current row 2 of 5 copies row index 2; when
	 * the row index is not below the row count, only the table value itself is copied.
	 */
	private void storeTableValuesinEntry(Entry dbEntry, Entry txnEntry) {
		// In case of Service filters,
		if (dbEntry != null) { // update table values to table field
			Map<FieldLocator, Value> fieldValues = dbEntry.getFieldValues();

			Set<FieldLocator> keySet = fieldValues.keySet();
			for (FieldLocator fieldLocator : keySet) {
				int fieldId = fieldLocator.getFieldId();
				Value value = fieldValues.get(fieldLocator);
				if (value != null && value.getDataType() == DataType.ENTRY
						&& value.getValue() instanceof CompositeEntryImpl) { 
					CompositeEntryImpl entry = (CompositeEntryImpl) value.getEntryValue(); // in memory list
					int currentRowNum = entry.getCurrentRow(); 
					if (currentRowNum > -1) {
						txnEntry.put(fieldId, value);
						// Get the entry value from the memory data	
						List<Entry> childEntries = entry.getChildEntries();
						if (childEntries.size() > currentRowNum) {
							Entry currentRow = childEntries.get(currentRowNum);
							if (currentRow != null 
									&& currentRow.getFieldValues() != null) {
								HashMap<FieldLocator, Value> rowValues = new HashMap<FieldLocator, Value>();
								rowValues.putAll(currentRow.getFieldValues());
								// Remove the temporary entry ID
								rowValues.remove(new FieldLocatorImpl(currentRow.getParentLocator(), CoreField.REQUEST_ID.id()));
								// update the value of current row to table field.
								txnEntry.getFieldValues().putAll(rowValues);
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Keeps the lazy type when the old entry is lazy, so unloaded fields can still be fetched. The
	 * child row's values are set first, then the old entry's values are put on top, and the result
	 * replaces the item's database entry.
	 */
	private void updateDbEntryForLoop(WorkflowExecutorContextItem contextItem, Entry entry) {
		Entry oldDbEntry = contextItem.getDbEntry();
		Entry newDbEntry = null;
		if (oldDbEntry instanceof LazyEntry) {
			newDbEntry = ((LazyEntry)oldDbEntry).createEmptyEntry();
		} else {
			newDbEntry = new EntryImpl(oldDbEntry.getLocator());
		}
		newDbEntry.setFieldValues(entry.getFieldValues());
		// copy back the fields that did not load from original database Entry
		newDbEntry.putAll(oldDbEntry);
		contextItem.setDbEntry(newDbEntry);
	}

	/**
	 * Runs the queued phase 2 actions of the current item. It returns early when there are no
	 * actions and no parent/child payload on either the item or the context's current parent/child
	 * data. prephase2 writes the child entries before any action runs. The call guide deferred
	 * actions are reset in finally.
	 */
	private void executePhase2(WorkflowExecutorContext filterExecContext, FilterExecutorContextItem currentFilterProcessingContext) throws ARException {
		FilterExecutorJavaContextItem currentFilterContext = (FilterExecutorJavaContextItem) filterExecContext.getCurrentWorkflowContextItem();
		if (currentFilterContext == null) {
			return;
		}
		List<FilterAction> phase2Actions = currentFilterContext.getPhase2Actions();
		WSParentChildContext currentWSParentChildContext = currentFilterContext.getCurrentWsParentChildInfo();
		if (phase2Actions.size() == 0 &&
			((currentFilterContext.getWsParentChildInfo() == null ||
			currentFilterContext.getWsParentChildInfo().getWsChildEntries() == null ||
			currentFilterContext.getWsParentChildInfo().getWsChildEntries().size() == 0) &&
			(currentWSParentChildContext == null ||
			currentWSParentChildContext.getWsChildEntries() == null ||
			currentWSParentChildContext.getWsChildEntries().size() == 0)))
		{
			return;
		}
		beginFilterPhase(filterExecContext, 2, null);
		prephase2(filterExecContext, currentFilterProcessingContext);

		try {
			for (Action action : phase2Actions) {
				// The filter line is logged only at debug level and only when the action belongs
				// to a Filter.
				if( LOGGER.isDebugEnabled() && action.getWorkflowDef() instanceof Filter ) {
					Filter f = (Filter)action.getWorkflowDef();
					logFilterInformation(filterExecContext, f.getName(), f.getOrder(), isInheritedFilter(f) );
				}
				executeAction(filterExecContext, action);			
			}
		} finally {
			filterExecContext.setCallGuideDeferredActions(Collections.emptyList());
			endFilterPhase(filterExecContext, 2, null);
		}
	}

	/**
	 * Work between phase 2 and phase 3. Inside an Rx instance transaction, the DELETE children are
	 * deleted here, because persistEntry skipped them. At the bottom of the stack the accumulated
	 * bulk entries are released. After-entry listeners are then called, and last of all the
	 * exit-guide exception from phase 1 is rethrown.
	 */
	private void prePhase3(WorkflowExecutorContext context, ExitGuideExceptionHolder processExitGuideException) throws ARException {
		CallContext callContext = context.getCallContext();
		FilterExecutorJavaContextItem currentFilterContext = (FilterExecutorJavaContextItem) context.getCurrentWorkflowContextItem();
		if (currentFilterContext != null && callContext.isWithinRxInstanceTransaction()) {
			currentFilterContext.resetIterator();
			while (currentFilterContext.hasNextChildWorkflowContext()) {
				currentFilterContext.nextChildWorkflowContext();
				if (currentFilterContext.getEvent() == Filter.ExecutionEvent.DELETE) {
					entryRepository.deleteEntry(context, callContext, currentFilterContext.getTxnEntry().getLocator());
				}
			}
		}
		// If all filters have been executed
		if (context.isBottomWorkflowContextItem(context.getCurrentWorkflowContextItem())) {
			// Perform bulk POST-PHASE 1 operations if applicable
			releaseAccumulatedEntries(context, true);
		}
		// Called for every item, nested or not, after any release.
		callAfterEntryListeners(context);

		if (processExitGuideException != null && processExitGuideException.isExitGuideEncountered()) {
			throw processExitGuideException.getExitGuideException();
		}
	}

	/**
	 * Calls the entry service listener that matches the item's entry event. For MERGE, the inner
	 * event decides between create and set. SET and DELETE are signalled only when an event
	 * parameter exists. DELETE gets a null locator when that parameter is not a
	 * FilterDeleteEntryEventParam.
	 */
	private void callAfterEntryListeners(WorkflowExecutorContext context) throws ARException {

		WorkflowExecutorContextItem currentContextItem = context.getCurrentWorkflowContextItem();
		if( currentContextItem == null ) {
			return;
		}

		FilterExecutorContextItem filterContextItem = null;
		if( currentContextItem instanceof FilterExecutorContextItem ) {
			filterContextItem = (FilterExecutorContextItem)currentContextItem;
		}

		if( filterContextItem == null ) {
			return;
		}

		Entry entry = filterContextItem.getTxnEntry();
		FilterExecutionEventParam eventParam = filterContextItem.getEventArgument();

		if( entry == null || entryServiceListenerRegistrar == null ) {
			return;
		}

		if ((filterContextItem.getEntryEvent() == Filter.ExecutionEvent.CREATE) || 
			( filterContextItem.getEntryEvent() == Filter.ExecutionEvent.MERGE &&
			  filterContextItem.getEvent() == Filter.ExecutionEvent.CREATE) ) {
			entryServiceListenerRegistrar.afterCreateEntry(entry.getEntryId(), context, entry);

		} else if ((filterContextItem.getEntryEvent() == Filter.ExecutionEvent.SET) || 
				( filterContextItem.getEntryEvent() == Filter.ExecutionEvent.MERGE &&
				  filterContextItem.getEvent() == Filter.ExecutionEvent.SET) ) {
			if( eventParam != null ) {
				Date timeStamp = null;
				if( eventParam instanceof FilterSetEntryEventParam ) {
					timeStamp = ((FilterSetEntryEventParam)eventParam).getTimestamp();
				}
				entryServiceListenerRegistrar.afterSetEntry(context, entry, timeStamp, Filter.ExecutionEvent.SET);
			}
		} else if ( (filterContextItem.getEntryEvent() == Filter.ExecutionEvent.DELETE) ) {
			if( eventParam != null ) {
				EntryLocator locator = null;
				if( eventParam instanceof FilterDeleteEntryEventParam ) {
					locator = ((FilterDeleteEntryEventParam)eventParam).getLocator();
				}
				entryServiceListenerRegistrar.afterDeleteEntry(context, locator);
			}
		}

	}

	/**
	 * Flushes bulk entries by switching to RELEASE, then runs the post-entry thread-local
	 * listeners and the POST_RELEASE_PENDING hooks. On ARException the deadlock handler either
	 * rethrows or starts a new transaction, and this method calls itself again. The retry runs
	 * inside the catch, so the nested call's finally runs before this one. Each finally clears
	 * deferred and referential-integrity entries and restores the bulk mode read at its start.
	 */
	@Override
	public void releaseAccumulatedEntries(WorkflowExecutorContext context, boolean includeCurrentItem) throws ARException {
		BulkEntryMode existingMode = entryRepository.getBulkEntryMode();
		try {
			entryRepository.setBulkEntryMode(context, BulkEntryMode.RELEASE, includeCurrentItem);
			ThreadLocalStorage.executeListenersForPostEntryProcessing( context, includeCurrentItem );
			processListeners(context, ProcessStage.POST_RELEASE_PENDING);
		} catch (ARException ex) {
			handleDeadlockException(context.getCallContext(), ex);
			releaseAccumulatedEntries(context, includeCurrentItem);
		} finally {
			ThreadLocalStorage.removeDeferredEntries( context.getCurrentWorkflowContextItem(), includeCurrentItem );
			ThreadLocalStorage.removeEntriesAddedForReferentialIntegrityCheck();
			entryRepository.setBulkEntryMode(context, existingMode);
		}
	}

	/**
	 * Retries only when the transaction is not client-managed or bulk and the first status carries
	 * message number 566; every other failure is rethrown. The retry count and delay come from the
	 * database configuration, or from the ServerConfigKey defaults when that cannot be read. A
	 * thread-local counter is incremented on each call. Example: with 3 retries allowed, the
	 * fourth call (count 4) rethrows.
	 */
	protected void handleDeadlockException(CallContext context, ARException ex) throws ARException {
		if(!context.isClientManagedOrBulkEntryTransaction() && ex.getLastStatus().first().getMessageNum() == 566) {
			int maxDeadlockRetries = ServerConfigKey.DbDeadlockRetries.getIntDefaultValue();
			int deadlockRetryDelay = ServerConfigKey.DbDeadlockRetryDelay.getIntDefaultValue();

			try {
				DBConfiguration dbConf = configurator.getConfiguration(DBConfiguration.class);
				maxDeadlockRetries = dbConf.getDbDeadlockRetries();
				deadlockRetryDelay = dbConf.getDbDeadlockRetryDelay();
			} catch (ARException configEx) {
				//ignore, use the defaults
			}

			if (ThreadLocalStorage.incrementAndGetDeadlockRetryCount() > maxDeadlockRetries) {
				throw ex;
			} else {
				SQL_LOGGER.info(context, "DEADLOCK RETRY");
				if (deadlockRetryDelay > 0) {
					try {
						// The delay is configured in seconds. An interrupt restores the thread's
						// interrupt flag and rethrows the original error instead of retrying.
						Thread.sleep(deadlockRetryDelay * 1000L);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw ex;
					}
				}

				// The failed database transaction is rolled back and a new one is started, so the
				// caller's retry runs in a fresh transaction.
				arTransactionManager.rollbackDBTransaction(ex);
				arTransactionManager.startDBTransaction("deadlockRetryReleaseBulkEntries");
			}
		} else {
			throw ex;
		}
	}

	/**
	 * Phase 3 runs only for the bottom item and drains every item queued with phase 3 actions.
	 * Transactional actions first commit the phase 1 and 2 work, once, and then each runs in its
	 * own transaction. Errors from any action are logged and not thrown, and the fatal flag and
	 * messages are cleared after each action so one failure does not affect the next. The messages
	 * and fatal flag from phases 1 and 2 are restored at the end.
	 */
	private void executePhase3(WorkflowExecutorContext filterExecContext) {
		if( filterExecContext.isBottomWorkflowContextItem(filterExecContext.getCurrentWorkflowContextItem()) ) {
			CallContext context = filterExecContext.getCallContext();

			boolean isPhaseOneAndTwoCommitted = false;
			// These flags are set on the context and not reset here. handleException reads the
			// first flag to rethrow run-process and notify errors at once.
			filterExecContext.setExecutingPhaseThreeActions(true);
			filterExecContext.setWorkflowApiBlocked(true);
			SortedSet<StatusInfo> msgsFromPhase1And2 = context.getMessages();
			boolean fatalError = context.hasFatalError();

			// delete WS child entries after first phase completion
			isPhaseOneAndTwoCommitted = deleteWSChildEntriesIfNeeded(filterExecContext, isPhaseOneAndTwoCommitted);
			while (filterExecContext.hasPhaseThreeContexts()) {
				FilterExecutorJavaContextItem item = filterExecContext.getPhaseThreeContextItem();
				List<FilterAction> phase3Actions = item.getPhase3Actions();
				if (!phase3Actions.isEmpty()) {
					
					boolean isContextItemPushed = false;
					// The queued item is pushed only when it is not already current, so actions
					// see their own item; it is popped again in finally.
					if (filterExecContext.getCurrentWorkflowContextItem() != item) {
						filterExecContext.pushWorkflowContextItem(item);
						isContextItemPushed = true;
					}
					try {
						beginFilterPhase(filterExecContext, 3, null);
											
						CallContext callContext = filterExecContext.getCallContext();
						ListIterator<FilterAction> itr = phase3Actions.listIterator();
						while( itr.hasNext() ) {
							FilterAction action = itr.next();
							boolean isTransactionStarted = false;
							// May replace the list element with a copy whose command has its
							// references expanded. Client-managed and bulk transactions never get
							// their own transaction.
							if( isTransactionalPhaseThreeAction(filterExecContext, itr, action ) ) {
								if (!callContext.isClientManagedOrBulkEntryTransaction()) {
									if (!isPhaseOneAndTwoCommitted) {
										try {
											arTransactionManager.commitTransactions();
											isPhaseOneAndTwoCommitted = true;
										}catch(Throwable ex) {
											// When the commit of phases 1 and 2 fails, the cache
											// and JMS transaction states are set to false and the
											// error is wrapped in a RuntimeException, which leaves
											// phase 3.
											ThreadLocalStorage.setCacheTransactionState(false);
											ThreadLocalStorage.setJMSTransactionState(false);
											throw new RuntimeException(ex);
										}
									}
									isTransactionStarted = true;
								}
							}
							try {
								if (isTransactionStarted) {
									arTransactionManager.startTransactions("executePhaseThreeAction");
								}
								if (LOGGER.isDebugEnabled(callContext)) {
									final String message = CatalogReader.getInstance().getMessage("arcatalog_misc", 1582,
											new Object[]{action.getWorkflowDef().getName()}, null, null);
									LOGGER.debug(callContext, message, false, 15);
								}
								executeAction(filterExecContext, action);
								if( isTransactionStarted ) {
									try {
										arTransactionManager.commitTransactions();
									}
									catch(Throwable ex) {
										LOGGER.error(context, ex);
									}
								}
							}
							catch(Throwable e) {
								// A failed action rolls back only its own transaction; phase 1 and
								// 2 work that was already committed stays committed.
								LOGGER.error(callContext, e);
								if( isTransactionStarted ) {
									arTransactionManager.rollbackTransactions(e);
								}
							} finally {
								context.setFatalError(false);
								context.removeErrorMessages();
							}
						}				
						endFilterPhase(filterExecContext, 3, null);
					}
					finally {
						if (isContextItemPushed) {
							filterExecContext.popWorkflowContextItem();
						}
					}
				}
			}

			// reset msgs from phase1 and 2
			context.setMessages(msgsFromPhase1And2);
			// When earlier work was committed, new transactions are started so that the caller has
			// an open transaction to complete.
			context.setFatalError(fatalError);			
			if(isPhaseOneAndTwoCommitted) {
				try {
					arTransactionManager.startTransactions("postPhaseThreeAction");
				}
				catch(Throwable e) {
					LOGGER.error(context, e);
				}
			}
		}
	}

	/**
	 * Deletes the parent/child entries marked for deletion during phase 1, one transaction per
	 * entry. The phase 1 and 2 work is committed first, once, unless the transaction is
	 * client-managed or bulk. Each delete runs through entryService with a fresh filter context
	 * marked as phase three that shares the visited entries. Delete failures are rolled back and
	 * swallowed, and commit failures are logged. Returns whether phases 1 and 2 are now committed.
	 */
	protected boolean deleteWSChildEntriesIfNeeded(WorkflowExecutorContext filterExecContext, boolean isPhaseOneAndTwoCommitted) {
		// delete WS child entries after first phase completion
		Map<String, List<Entry>> formToDeleteEntries = filterExecContext.getWsChildEntriesToDelete();
		if (formToDeleteEntries != null) {
			Set<String> deleteEntriesFormsName = formToDeleteEntries.keySet();
			CallContext callContext = filterExecContext.getCallContext();
			for (String name : deleteEntriesFormsName) {				
				List<Entry> formEntries = formToDeleteEntries.get(name);
				if (formEntries != null) {
					for (Entry entry : formEntries) {
						try {
							if( !callContext.isClientManagedOrBulkEntryTransaction() ) {
								if (!isPhaseOneAndTwoCommitted) {
									try {
										arTransactionManager.commitTransactions();
										isPhaseOneAndTwoCommitted = true;
									}catch(Throwable ex) {
										ThreadLocalStorage.setCacheTransactionState(false);
										ThreadLocalStorage.setJMSTransactionState(false);
										throw new RuntimeException(ex);
									}
								}
							}

							// Writes a log line in the same layout as logFilterInformation, with a
							// fixed level 0, a count of 1 and the name "arserverfilter".
							if (LOGGER.isDebugEnabled()) {
								StringBuilder sb = new StringBuilder();
								sb.append("<Filter Level:0");
								sb.append(" Number Of Filters:1> ");
								sb.append(CatalogReader.getInstance().getMessage("arcatalog_misc", 1513));
								sb.append(" \"");
								sb.append("arserverfilter");
								sb.append("\"");
								LOGGER.debug(callContext, sb.toString());
								LOGGER.debug(callContext, "0 : Process", false, 9);
								LOGGER
										.debug(callContext, new StringBuilder("Application-Delete-Entry").append(" \"").
												append(name).append("\" ").append(entry.getEntryId()).toString(), false, 15);
							}

							// start transaction
							arTransactionManager.startTransactions("executePhaseThreeAction");
							WorkflowExecutorContext newWkflowContext = WorkflowExecutorFactory.getInstance()
									.createFilterExecutorContext(filterExecContext.getCallContext());
							newWkflowContext.setExecutingPhaseThreeActions(true);
							// Sharing the visited entries lets the nested delete's workflow
							// recognise entries this run has already handled.
							newWkflowContext.addToVisitedEntries(filterExecContext.getVisitedEntries());
							entryService.deleteEntry(newWkflowContext, entry.getLocator());
							try {
								arTransactionManager.commitTransactions();
							}catch(Throwable ex) {
								LOGGER.error(callContext, ex);
							}
						} catch (Throwable e) {
							arTransactionManager.rollbackTransactions(e);
						}
					}
				}
			}
		}
		return isPhaseOneAndTwoCommitted;
	}

	/**
	 * Runs prePhase3 and phase 3 for a context without an exit-guide result.
	 */
	@Override
	public void executeDeferredOps(WorkflowExecutorContext filterExecContext) throws ARException{
		prePhase3(filterExecContext, null);
		executePhase3(filterExecContext);
	}

	/**
	 * Decides whether a phase 3 action gets its own transaction. Notify, DSO and webhook actions
	 * always do. A run-process action does when its command maps to a process code in
	 * TRANSACTIONAL_PROC_CODES. Every other action runs in the current transaction.
	 */
	public boolean isTransactionalPhaseThreeAction(WorkflowExecutorContext filterExecContext, ListIterator<FilterAction> itr, FilterAction action) {
		if( action instanceof NotifyAction || action instanceof DSOAction || action instanceof WebhookAction ) {
			return true;
		}

		if( action instanceof RunProcessAction ) {
			RunProcessAction procAction = (RunProcessAction) action;
			
			String command = procAction.getCommandLine();
			// When keywords or parameters are present, references are expanded first and the list
			// element is replaced by a clone carrying the expanded command. Any failure is
			// ignored, and the code is taken from whatever command text was reached.
			if( procAction.getKeywordString() != null || procAction.getParameterString() != null ) { // substitution is involved.. get rid of $$ and do ProcessCode validation
				try {
					command = evalService.expandReferencesInString(filterExecContext, command);

					// replace s.command to the command with substitued parameter
					RunProcessAction copyAction = (RunProcessAction)procAction.clone();
					copyAction.setCommandLine(command);
					itr.set(copyAction);
				} catch( Throwable e ) {}
			}

			ProcessCode processCode = ProcessCodeEvaluator.getProcessCodeFromCommand(command);
			if( TRANSACTIONAL_PROC_CODES.contains(processCode) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Inline filters are marked by a name ending in "`!"; their actions all run at once, never
	 * deferred. The name must not be null; executeFilter returns before this when it is.
	 */
	public static boolean isInlineFilter(String filterName) {
		if (filterName.endsWith("`!")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles a failed filter action. The error is logged and its first status added to the call
	 * context, unless records are being force-deleted or a bundle is being undeployed. Then, in
	 * order: an enabled error-handler filter is tried; failing that, the error is routed through
	 * the call guide action of a phase 2 wrapper; otherwise it is thrown. Throwing is suppressed
	 * during force delete or undeployment, in which case it is only logged.
	 */
	@Override
	public void handleException(WorkflowExecutorContext filterExecContext, Action action, ARException e) throws ARException {
		StatusInfo errorInfo = null;
		if ( e.getLastStatus().size() > 0) { 
			errorInfo = e.getLastStatus().first();
		}
		CallContext callContext = filterExecContext.getCallContext();
		if( errorInfo != null  ) {
			String errorNum = new StringBuilder("Error Number: ").append(errorInfo.getMessageNum()).toString();
			LOGGER.error(callContext, "**** Error while performing filter action. " + errorNum);
			DebugLog.LOG.error(new StringBuilder().append("**** Error while performing filter action. ").append(errorNum).toString(), e);
			LOGGER.error(callContext, e.toString());

		}

		// check if the exception is thrown by a run process or notify action
		// while executing the phase 3 actions of the bottom context
		if (filterExecContext.isExecutingPhaseThreeActions() &&
				filterExecContext.getUnmodifiableWorkflowContextItems().size() == 1 &&
				(action.getActionType() ==  WorkflowActionType.RUN_PROCESS ||
				action.getActionType() ==  WorkflowActionType.NOTIFY)) {
			// During phase 3 with a single item on the stack, run-process and notify errors are
			// thrown right away, before any error handler is tried.
			throwException(e, callContext);
		}
		CallGuideAction callGuideAction = null;
		// Phase 2 actions queued inside a guide carry the guide's call action, so the error can be
		// handled again as that guide action's failure.
		if (action instanceof PhaseTwoFilterAction) {
			callGuideAction = ((PhaseTwoFilterAction) action).getCallGuideAction();				
		}
		if (errorInfo != null) {
			// Check whether import/undeploy failures are intentionally ignored or not.
			if(! (ContextUtils.getContext().isForceDeleteRecords() || ContextUtils.getContext().isBundleUndeploymentCall()) ){
				callContext.addMessage(errorInfo );
			}else{
				LOGGER.info(callContext, "Record instance deletion errors ignored during undeployment", e);
			}
		}
		String filterName =  "";
		final Filter f = (Filter) action.getWorkflowDef();
		if (f != null) {
			filterName =  f.getName();
		}
		if (f != null && f.isErrorHandlingFilterEnabled()) {
			Filter errorHandlerFilter = null;
			String errorHandlerName = f.getErrorHandlingFilter();
			if(errorHandlerName != null){
				errorHandlerFilter = filterRepository.get(errorHandlerName);
			}
			
			// A configured handler name that cannot be found adds status (2, 8003, name) to the
			// error, and handling continues with the call guide or the throw below. A disabled
			// handler changes nothing.
			if( errorHandlerFilter == null ) {
				e.addLastStatus(2, 8003, errorHandlerName);
			}
			else if( errorHandlerFilter.isEnable() == false ) {
				//filter is disabled.  Do nothing here, check if there is a callguide.
			}
			else {
				boolean runIfAction = false;
				if( LOGGER.isDebugEnabled(callContext) ) {
					LOGGER.debug(callContext, new StringBuilder("**** Filter \"").append(filterName).append("\"").append(": ")
								 .append(CatalogReader.getInstance().getMessage("arcatalog_misc", 1508)).append(" \"").append(errorHandlerName).append("\"").toString());
				}

				// The messages and fatal flag are saved and the fatal flag cleared, so the
				// handler's run-if and actions are not blocked by this error.
				List<StatusInfo> origMsg = new ArrayList<> ( callContext.getMessages() );
				boolean origHasFatalError = callContext.hasFatalError();
				callContext.setFatalError(false);

				try {
					// The run-if is evaluated here only to decide the outcome; executeFilters with
					// ERROR_HANDLER runs the handler, and executeFilter evaluates the run-if
					// again.
					runIfAction =
						evalService.evaluateQualification(filterExecContext,
														  filterExecContext.getCurrentWorkflowContextItem(),
														  errorHandlerFilter.getQualification());

					// After evaluating the qualification we have to execute the error handler filter
					executeFilters(filterExecContext, Filter.ExecutionEvent.ERROR_HANDLER, errorHandlerFilter);

					// When the run-if passed and the handler ran without error, the original error
					// is dropped: messages are cleared and nothing is thrown.
					if( runIfAction == true ) {
						//RunIf is success. error handler filter is run.  So we need to clear error messages.
						callContext.removeErrorMessages();
						if( LOGGER.isDebugEnabled(callContext) ) {
							LOGGER.debug(callContext, new StringBuilder("**** Filter \"").append(errorHandlerName).append("\": ")
										 .append(CatalogReader.getInstance().getMessage("arcatalog_misc", 1509)).toString());
						}
						//do not execute call guide.
						return;
					}
				}
				catch (ARException ex) {
					//Runif encountered error or error handler filter failed.
					if( runIfAction == true ) {
						//RunIf is true, so error handler filter is run and clear messages
						e.clearAllStatus();
						callContext.removeErrorMessages();
					}
					// The handler's own statuses are appended to the original error, which is
					// thrown below.
					e.addLastStatus(ex.getLastStatus());
				}
				catch( ExitGuideException ex ) {
					if( runIfAction == true ) {
						//RunIf is true, so error handler filter is run and clear messages
						callContext.removeErrorMessages();
					}
					// An exit guide from the handler propagates unchanged; messages are cleared
					// first only when the run-if passed.
					throw ex;
				}


				if( runIfAction == false ) {
					//remove only the new messages
					callContext.getMessages().retainAll(origMsg);
					callContext.setFatalError(origHasFatalError);
				}

				LOGGER.error(callContext, new StringBuilder("**** Filter \"").append(errorHandlerName).append("\": ")
							 .append(CatalogReader.getInstance().getMessage("arcatalog_misc", 1510)).toString());
				// Once an enabled handler has been tried without success, the error is thrown here
				// and the call guide branch is not reached.
				throwException(e, callContext);
			}
		}
		if (callGuideAction != null) {
			/* We need to handle the exception caused in call guide
			 * action to set Return status with appropriate number
			 */
			handleException(filterExecContext, callGuideAction, e);
		} else {
			if (LOGGER.isInfoEnabled(callContext)) {
				LOGGER.info(callContext, new StringBuilder("**** Filter \"").append(filterName).append("\": No enabled error handler").toString());
			}
			throwException(e, callContext);
		}

	}

	/**
	 * Rethrows, except while records are force-deleted or a bundle is undeployed; then the error
	 * is only logged at info level and the caller carries on.
	 */
	public void throwException(ARException e, CallContext callContext) throws ARException {
		// Check whether import/undeploy failures are intentionally ignored or not.
		if(! (ContextUtils.getContext().isForceDeleteRecords() || ContextUtils.getContext().isBundleUndeploymentCall()) ){
			throw e;
		}else{
			LOGGER.info(callContext, "Record instance deletion errors ignored during undeployment", e);
		}
	}

	/**
	 * Decides whether an action runs now in phase 1 or is deferred. Error-handler runs and inline
	 * filters run everything now. Inside a guide, the original event is used. Notify actions are
	 * deferred on SET, CREATE and MERGE. Run-process actions are deferred on those events unless
	 * they are FIRST_PHASE. Every other action runs now only when it is FIRST_PHASE. Example: a
	 * notify on GET runs now, while a SECOND_PHASE action on GET is deferred.
	 */
	private boolean shouldProceedInline(String filterName, FilterAction action, Filter.ExecutionEvent event,
	                                    Filter.ExecutionEvent originalEvent) {
		if (event == Filter.ExecutionEvent.ERROR_HANDLER ||
		                isInlineFilter(filterName)) {
			return true;
		}

		if (event == Filter.ExecutionEvent.CALL_GUIDE) {
			event = originalEvent;
		}

		boolean scmEvent = (event == Filter.ExecutionEvent.SET ||
		                    event == Filter.ExecutionEvent.CREATE ||
		                    event == Filter.ExecutionEvent.MERGE);

		FilterAction.ActionPhase phase = action.getActionPhase();
		boolean runInLine = true;

		if (action instanceof NotifyAction) {
			if (scmEvent) {
				runInLine = false;
			}
		} else if (action instanceof RunProcessAction) {
			if (scmEvent && phase != FilterAction.ActionPhase.FIRST_PHASE) {
				runInLine = false;
			} else {
				runInLine = true;
			}
		} else {
			runInLine = (phase == FilterAction.ActionPhase.FIRST_PHASE);
		}
		return runInLine;
	}

	/**
	 * Queues the action for phase 2 or phase 3 according to its action phase.
	 */
	private <A extends FilterAction> void addDeferredAction(WorkflowExecutorContext filterExecContext, A action, Filter.ExecutionEvent event, FilterExecutorJavaContextItem currWkflowCtx, LogContext logContext) throws ARException {

		// Only SECOND_PHASE and THIRD_PHASE actions are queued; an action with any other phase
		// value is not stored here.
		if (LOGGER.isDebugEnabled(logContext)) {
			ActionExecutor<A> executor = actionExecFactory.getActionExecutor(action);
			LOGGER.debug(logContext, buildActionDebugMessage(filterExecContext, action, executor), false, 9);
		}
		FilterAction.ActionPhase actionPhase = action.getActionPhase();
		if (actionPhase == FilterAction.ActionPhase.SECOND_PHASE) {
			if (LOGGER.isDebugEnabled(logContext)) {
				LOGGER.debug(logContext, CatalogReader.getInstance().getMessage("arcatalog_misc", 1577), false, 15);
			}
			CallGuideAction callGuide = null;
			if (event == Filter.ExecutionEvent.CALL_GUIDE) {
				callGuide = filterExecContext.getLastCallGuideAction();
			}
			// Inside a guide, the action is wrapped with the last call guide action, so
			// handleException can route a phase 2 failure through the guide.
			if (callGuide != null) {
				PhaseTwoFilterAction p2Action = new PhaseTwoFilterActionImpl(action, callGuide);
				currWkflowCtx.addPhase2Action(p2Action);
			} else {
				currWkflowCtx.addPhase2Action(action);
			}

			// Also recorded as a call guide deferred action when the call context's event is
			// CALL_GUIDE or the item has a last guide name. executePhase2 empties that list in its
			// finally.
			if (filterExecContext.getCallContext().getExecutionEvent() == Filter.ExecutionEvent.CALL_GUIDE || 
								(currWkflowCtx.getLastGuideName() != null)) {
				/* We are saving the callguide deferred actions to be executed later with the phase
				* 2 context only if the callguide has some deferred actions */
				filterExecContext.addCallGuideDeferredAction(action);
			}
		} else if (actionPhase == FilterAction.ActionPhase.THIRD_PHASE) {
			if (LOGGER.isDebugEnabled(logContext)) {
				LOGGER.debug(logContext, CatalogReader.getInstance().getMessage("arcatalog_misc", 1532), false, 15);
			}
			// The item is registered for phase 3 each time a phase 3 action is added;
			// executePhase3 drains these registrations.
			currWkflowCtx.addPhase3Action(action);
			filterExecContext.addPhaseThreeContextItem(currWkflowCtx);
		}
	}

	/**
	 * A read-only view over the live copy-on-write list.
	 */
	@Override
	public List<FilterExecutorListener> getRegisteredFilterExecListeners() {
		return Collections.unmodifiableList( filterExecutorListeners );
	}


	@Override
	public void registerListener( FilterExecutorListener listener ) {
		if( filterExecutorListeners != null ) {
			filterExecutorListeners.add(listener);
		}
	}

	@Override
	public void unregisterListener( FilterExecutorListener listener ) {
		if( filterExecutorListeners != null ) {
			filterExecutorListeners.remove(listener);
		}
	}

	/**
	 * Calls the method matching the stage on each registered listener in registration order, the
	 * executor itself first. POST_INIT_DB_ENTRY is skipped when there is no current item. A
	 * listener's ARException stops the remaining listeners.
	 */
	@Override
	public void processListeners( WorkflowExecutorContext filterExecContext, FilterExecutorListener.ProcessStage stage ) throws ARException {
		if( filterExecutorListeners == null ) {
			return;
		}

		for( FilterExecutorListener listener : filterExecutorListeners ) {
			switch( stage ) {
				case POST_INIT_DB_ENTRY:
					FilterExecutorContextItem currentFilterContext =
					(FilterExecutorContextItem) filterExecContext.getCurrentWorkflowContextItem();
					if( currentFilterContext != null ) {
						listener.postDbEntryInitialization(filterExecContext.getCallContext(), currentFilterContext );
					}
					break;
				case PRE_PHASE1:
					listener.prePhase1FilterExecution( filterExecContext );
					break;
				case POST_PHASE1:
					listener.postPhase1FilterExecution(filterExecContext);
					break;
				case PRE_PHASE1_CURR_CONTEXT:
					listener.prePhase1CurrContextFilterExecution( filterExecContext );
					break;
				case POST_PHASE1_CURR_CONTEXT:
					listener.postPhase1CurrContextFilterExecution( filterExecContext );
					break;
				case POST_PHASE2:
					listener.postPhase2FilterExecution(filterExecContext);
					break;
				case POST_RELEASE_PENDING:
					listener.postReleasePending(filterExecContext);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Rebuilds, for a join GET, the flat list of items that a composite item walks. The join entry
	 * is split into member entries, each member gets an item, and the join item records them as
	 * primary and secondary. Nested joins recurse; the B side recurses only when splitJoinEntry
	 * returned true. Members come first and the join item last. Example: J over A and K, with K
	 * over B1 and B2, gives [A, B1, B2, K, J].
	 */
	private List<FilterExecutorJavaContextItem> recreateJoinFormFilterContextList(JoinForm joinForm, FilterExecutorJavaContextItem joinContext ) throws ARException {
		Filter.ExecutionEvent event = joinContext.getEvent();
		FilterExecutionEventParam eventPam = joinContext.getEventArgument();

		Entry entryA = new EntryImpl();
		Entry entryB = new EntryImpl();

		boolean hasEntry = entryService.splitJoinEntry( joinForm, joinContext.getTxnEntry(), entryA, entryB, event );

		FilterExecutorJavaContextItem memberAContext = new FilterExecutorJavaContextItemImpl( entryA, event, eventPam );
		ThreadLocalStorage.initializeDeferredEntriesForContext( memberAContext );

		joinContext.setPrimaryContextItem( memberAContext );

		FilterExecutorJavaContextItem memberBContext = new FilterExecutorJavaContextItemImpl( entryB, event, eventPam );
		ThreadLocalStorage.initializeDeferredEntriesForContext(memberBContext);

		joinContext.setSecondaryContextItem( memberBContext );

		Form formA = joinForm.getMemberA();

		// Member forms not attached to the join object are loaded by name.
		if( formA == null ) {
			String memberA = joinForm.getMemberAName();
			formA = formRepository.get(memberA);
		}

		Form formB = joinForm.getMemberB();

		if( formB == null ) {
			String memberB = joinForm.getMemberBName();
			formB = formRepository.get(memberB);
		}

		List<FilterExecutorJavaContextItem> returnList = new ArrayList<> ();

		if( formA.getFormType() == Form.FormType.JOIN ) {
			returnList.addAll(recreateJoinFormFilterContextList((JoinForm)formA, memberAContext));
		}
		else {
			returnList.add( memberAContext );
		}

		if( formB.getFormType() == Form.FormType.JOIN ) {
			if( hasEntry ) {
				returnList.addAll(recreateJoinFormFilterContextList((JoinForm)formB, memberBContext));
			}
		} else {
			returnList.add( memberBContext );
		}


		// Keeping the join item last lets prePhase1CurrContextFilterExecution copy member changes
		// into it after the members' filters have run.
		returnList.add( joinContext );

		return returnList;
	}
	
	/**
	 * Listener hook: for a join form on GET, replaces the current item with a composite over the
	 * rebuilt member items. Forms that are not joins, other events and an empty stack are left
	 * unchanged.
	 */
	@Override
	public void prePhase1FilterExecution( WorkflowExecutorContext callContext ) throws ARException {
		String formName = callContext.getCurrentForm();

		FormInfo formInfo = formRepository.getInfo(formName);
		if( formInfo.getFormType() != Form.FormType.JOIN ) {
			return;
		}

		FilterExecutorContextItem filterContext =
			(FilterExecutorContextItem) callContext.getCurrentWorkflowContextItem();

		if( filterContext == null) {
			return;
		}

		Form form = formRepository.get(formName);

		//Find the join form that this entry belongs to, recreate the whole workflow stack that it belongs to.
		//First, we need to replace it with a composite context..
		if ( filterContext.getEvent() == Filter.ExecutionEvent.GET ) {
			FilterExecutorJavaContextItem joinContext = (FilterExecutorJavaContextItem) callContext.popWorkflowContextItem();
			try {
				List<FilterExecutorJavaContextItem> contextList =
					this.recreateJoinFormFilterContextList((JoinForm)form, joinContext);
				filterContext = new FilterExecutorCompositeContextItemImpl(contextList);
			}
			finally {
				// Pushed in finally so the stack stays balanced. If rebuilding fails, the original
				// join item is pushed back.
				callContext.pushWorkflowContextItem( filterContext );
			}
			// Deferred entries registered for the original join item are linked to the composite
			// that replaced it.
			ThreadLocalStorage.relateContextItemForDeferredEntries( joinContext, (FilterExecutorJavaContextItem)filterContext );
		}
	}

	/**
	 * For a join SET, runs each member's filters as a nested item and appends the member items to
	 * contextList. The members come in A then B order, and nested joins recurse depth-first. Each
	 * member item is pushed only while its filters run, and its database entry is read before the
	 * pop. For non-join members, the join qualification's field operands are worked out at most
	 * once and the join set option is checked. Empty member entries are skipped.
	 */
	private void executeJoinFormFilters( WorkflowExecutorContext callContext, JoinForm joinForm, FilterExecutorContextItem joinContext, List<FilterExecutorJavaContextItem> contextList ) throws ARException {
		Filter.ExecutionEvent event = joinContext.getEvent();
		Filter.ExecutionEvent joinEntryEvent = joinContext.getEntryEvent();
		FilterExecutionEventParam eventPam = joinContext.getEventArgument();

		Entry entryA = new EntryImpl();
		Entry entryB = new EntryImpl();

		entryService.splitJoinEntry( joinForm, joinContext.getTxnEntry(), entryA, entryB, event );

		List<String> formNames = new ArrayList<>();

		String memberA = joinForm.getMemberAName();
		formNames.add(memberA);

		String memberB = joinForm.getMemberBName();
		formNames.add(memberB);

		List<QueryFieldLocator> queryFieldLocators = null;

		// Member filters run before the join's key values are changed, so the member database
		// entries are loaded with their stored values.
		if( entryA.isEmptyEntry() == false ) {
			FilterExecutorJavaContextItem memberAContext = new FilterExecutorJavaContextItemImpl( entryA, event, eventPam );
			ThreadLocalStorage.initializeDeferredEntriesForContext( memberAContext );
			contextList.add( memberAContext );
			callContext.pushWorkflowContextItem(memberAContext);
			Entry dbEntryA = null;
			try {

				// For a join form, it needs to pre-load both member forms before the back indexing values are changed.
				executeJoinFormFiltersWithListeners( callContext, joinEntryEvent, entryA );

				dbEntryA = memberAContext.getDbEntry();
			}
			finally {
				callContext.popWorkflowContextItem();
			}

			if( formRepository.getInfo(memberA).getFormType() == Form.FormType.JOIN ) {
				JoinForm formA = ( JoinForm ) formRepository.get(memberA);
				executeJoinFormFilters( callContext, formA, memberAContext, contextList );
			}
			else {
				queryFieldLocators = FieldOperandEvaluator.getFieldOperands( joinForm.getJoinQualification(), formNames, false );
				// The check compares member A against member B's transaction entry; the B branch
				// below compares in the other direction.
				checkJoinSetOption( callContext, memberA, entryA, dbEntryA, queryFieldLocators, entryB );
			}
		}

		if( entryB.isEmptyEntry() == false ) {
			FilterExecutorJavaContextItem memberBContext = new FilterExecutorJavaContextItemImpl( entryB, event, eventPam );
			ThreadLocalStorage.initializeDeferredEntriesForContext( memberBContext );
			contextList.add( memberBContext );
			callContext.pushWorkflowContextItem(memberBContext);
			Entry dbEntryB = null;
			try {

				// For a join form, it needs to pre-load both member forms before the back indexing values are changed.
				executeJoinFormFiltersWithListeners( callContext, joinEntryEvent, entryB );

				dbEntryB = memberBContext.getDbEntry();
			}
			finally {
				callContext.popWorkflowContextItem();
			}

			if( formRepository.getInfo(memberB).getFormType() == Form.FormType.JOIN ) {
				JoinForm formB = ( JoinForm ) formRepository.get(memberB);
				executeJoinFormFilters( callContext, formB, memberBContext, contextList );
			}
			else {
				if( queryFieldLocators == null ) {
					queryFieldLocators = FieldOperandEvaluator.getFieldOperands( joinForm.getJoinQualification(), formNames, false );
				}
				checkJoinSetOption( callContext, memberB, entryB, dbEntryB, queryFieldLocators, entryA );
			}
		}
	}

	/**
	 * With join set option 1, the set fails with ARException(2, 387) when a qualification field of
	 * this member changed against its database value and also differs from, or is missing in, the
	 * other member's transaction entry.
	 */
	private void checkJoinSetOption( WorkflowExecutorContext callContext, String formName, Entry tnxEntryA, Entry dbEntryA, List<QueryFieldLocator> queryFieldLocators, Entry tnxEntryB ) throws ARException {
		if( callContext.getJoinSetOption() != null &&
			callContext.getJoinSetOption().intValue() == 1 &&
			containsLocalFieldInQual( callContext, formName, tnxEntryA, dbEntryA, queryFieldLocators ) &&
			isDifferentJoinFieldTxnValues( formName, tnxEntryA, queryFieldLocators, tnxEntryB) ) {
			throw new ARException( 2, 387 );
		}
	}

	/*
	 * With join set option 1 a set on a join entry is rejected when a field of
	 * this member form used in the join qualification has a transaction value
	 * that differs from its database value and from the value in the other
	 * member's transaction entry.
	 */
	public boolean isDifferentJoinFieldTxnValues( String formName, Entry tnxEntryA, List<QueryFieldLocator> queryFieldLocators, Entry tnxEntryB ) throws ARException {
		// Example: the qualification uses field 536 of this form, A holds "x" and B holds "y", or
		// B has no 536, so the result is true. Fields absent from A's transaction entry are not
		// compared, and the first difference ends the scan.
		Set<Integer> fieldIds = tnxEntryA.getFieldIds();
		boolean isDifferent = false;
		if( queryFieldLocators != null ) {
			for( QueryFieldLocator qfl : queryFieldLocators ) {
				if( formName.equals(qfl.getQuerySourceLocator().getName()) ) {
					int fieldIdInQual = qfl.getFieldId();
					if( fieldIds.contains(fieldIdInQual) ) {
						Value tnxValue = tnxEntryA.get(fieldIdInQual);
						Value tnxValueB = null;
						if( tnxEntryB != null ) {
							tnxValueB = tnxEntryB.get(fieldIdInQual);
						}
						if( tnxValueB == null ) {
							isDifferent = true;
							break;
						}
						else {
							if( tnxValueB.equals(tnxValue) == false ) {
								isDifferent = true;
								break;
							}
						}
					}
				}
			}
		}
		return isDifferent;
	}

	/**
	 * Returns true when the first qualification field of this form that is present in the
	 * transaction entry holds a value different from the database. The database entry is fetched
	 * on demand for all transaction field ids. Pairs where both values are missing or NULL-typed
	 * count as unchanged. When the transaction value is set and non-NULL but the database value is
	 * missing, no branch returns and the scan goes on to the next field.
	 */
	public boolean containsLocalFieldInQual( WorkflowExecutorContext callContext, String formName, Entry tnxEntry, Entry dbEntry, List<QueryFieldLocator> queryFieldLocators ) throws ARException {
		Set<Integer> fieldIds = tnxEntry.getFieldIds();
		if( queryFieldLocators != null ) {
			for( QueryFieldLocator qfl : queryFieldLocators ) {
				if( formName.equals(qfl.getQuerySourceLocator().getName()) ) {
					int fieldIdInQual = qfl.getFieldId();
					if( fieldIds.contains(fieldIdInQual) ) {
						if( dbEntry == null ) {
							List<Integer> entryFieldIds = new ArrayList<>();
							entryFieldIds.addAll(tnxEntry.getFieldIds());
							dbEntry = entryRepository.getEntry(callContext.getCallContext(), tnxEntry.getLocator(), entryFieldIds);
						}
						Value tnxValue = tnxEntry.get(fieldIdInQual);
						Value dbValue = dbEntry.get(fieldIdInQual);

						if( tnxValue != null && dbValue != null ) {
							boolean result = tnxValue.equals(dbValue);
							return !result;
						}
						else if( tnxValue != null && tnxValue.getDataType().equals(DataType.NULL) &&
								 ( dbValue == null || dbValue.getDataType().equals(DataType.NULL) ) ) {
							return false;
						}
						else if( dbValue != null && dbValue.getDataType().equals(DataType.NULL) &&
								 ( tnxValue == null || tnxValue.getDataType().equals(DataType.NULL) ) ) {
							return false;
						}
						else if( tnxValue == null && dbValue == null ) {
							return false;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Runs the member's filters wrapped in the entry service listener calls that a real SET or
	 * SERVICE would make. The SET calls use the call context's last operation time. All other
	 * events just run the filters.
	 */
	private void executeJoinFormFiltersWithListeners( WorkflowExecutorContext context, Filter.ExecutionEvent entryEvent, Entry entry ) throws ARException {
		switch( entryEvent ) {
			case SET:
				Date timestamp = context.getCallContext().getLastOperationTime();
				entryServiceListenerRegistrar.beforeSetEntry( context, entry, timestamp, entryEvent );
				executeFilters( context, null, null );
				entryServiceListenerRegistrar.afterSetEntry( context, entry, timestamp, entryEvent );
				break;
			case SERVICE:
				entryServiceListenerRegistrar.beforeServiceEntry( context, entry, null );
				executeFilters( context, null, null );
				entryServiceListenerRegistrar.afterServiceEntry( entry, context, entry, null );
			break;
			default:
				executeFilters( context, null, null );
				break;
		}
	}

	/**
	 * Reports that the join hooks act for join forms on SET, SERVICE and GET.
	 */
	@Override
	public boolean wouldExecuteListener( CallContext context, Form form, Filter.ExecutionEvent event ) {
		if( form.getFormType() == Form.FormType.JOIN &&
			( event == Filter.ExecutionEvent.SET ||
			  event == Filter.ExecutionEvent.SERVICE ||
			  event == Filter.ExecutionEvent.GET ) ) {
			return true;
		}
		return false;
	}

	/**
	 * Listener hook: for a join form whose entry event is SET, runs the member filters and then
	 * replaces the current item with a composite. The composite starts with the join item and
	 * continues with the members, so execute skips the first child when queuing indexing.
	 * Parent/child data and deferred entries move from the popped item to the composite.
	 */
	@Override
	public void postPhase1FilterExecution( WorkflowExecutorContext callContext ) throws ARException {
		String formName = callContext.getCurrentForm();

		FormInfo formInfo = formRepository.getInfo(formName);
		if( formInfo.getFormType() != Form.FormType.JOIN ) {
			return;
		}

		FilterExecutorJavaContextItem joinContext =
			(FilterExecutorJavaContextItem) callContext.getCurrentWorkflowContextItem();

		if( joinContext == null) {
			return;
		}

		Filter.ExecutionEvent joinEntryEvent = joinContext.getEntryEvent();

		if ( joinEntryEvent == Filter.ExecutionEvent.SET ) {
			Form form = formRepository.get(formName);
			List<FilterExecutorJavaContextItem> contextList = new ArrayList<> ();
			contextList.add( joinContext );
			executeJoinFormFilters( callContext, (JoinForm)form, joinContext, contextList );
			FilterExecutorContextItem filterContext = new FilterExecutorCompositeContextItemImpl(contextList);
			ThreadLocalStorage.initializeDeferredEntriesForContext( (FilterExecutorJavaContextItem)filterContext );
			FilterExecutorJavaContextItem poppedItem =
				(FilterExecutorJavaContextItem) callContext.popWorkflowContextItem();
			
			if (poppedItem != null) {
				((FilterExecutorJavaContextItem)filterContext).setWsParentChildInfo(poppedItem.getWsParentChildInfo());
			}
			callContext.pushWorkflowContextItem( filterContext );
			ThreadLocalStorage.relateContextItemForDeferredEntries( poppedItem, (FilterExecutorJavaContextItem)filterContext );
		}

	}

	/**
	 * No work is needed after the database entry is initialised, so the hook is left empty.
	 */
	@Override
	public void postDbEntryInitialization( CallContext callContext, FilterExecutorContextItem filterContext ) throws ARException {

	}

	/**
	 * Before a GET child runs its filters, this copies member values into a join's transaction
	 * entry through the field mappings. Only the join item has primary and secondary items, so it
	 * is the only item changed. Fields with id 1, unmapped fields, and fields mapped to id 1 or
	 * RECORD_ID are skipped. A member without the mapped value leaves the join field unchanged.
	 */
	@Override
	public void prePhase1CurrContextFilterExecution( WorkflowExecutorContext workflowContext ) throws ARException {
		FilterExecutorJavaContextItem contextItem = (FilterExecutorJavaContextItem) workflowContext.getCurrentWorkflowContextItem();
		if ( contextItem.getEvent() == Filter.ExecutionEvent.GET ) {
			FilterExecutorJavaContextItem primaryCI = contextItem.getPrimaryContextItem();
			FilterExecutorJavaContextItem secondaryCI = contextItem.getSecondaryContextItem();
			if( primaryCI != null && secondaryCI != null ) {
				Entry currentTxnEntry = contextItem.getTxnEntry();
				JoinForm joinForm = (JoinForm) formRepository.get(contextItem.getFormName());
				// Copy the mapped member values into the join entry
				for(Field field : joinForm.getUnmodifiableFields().values()){
					int fieldId = field.getId();
					JoinFieldMapping fieldMapping = (JoinFieldMapping) field.getFieldMap();
					if (fieldId == 1
							|| fieldMapping == null
							|| fieldMapping.getFieldId() == 1
							|| fieldMapping.getFieldId() == CoreField.RECORD_ID.id()) {
						continue;
					}
					Entry childEntry = null;
					if(fieldMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) {
						childEntry = primaryCI.getTxnEntry();
					} else {
						childEntry = secondaryCI.getTxnEntry();
					}
					Value value = childEntry.get(fieldMapping.getFieldId());
					if (value != null) {
						currentTxnEntry.put(fieldId, value);
					}
				}
			}
		}

	}

	/**
	 * No work is needed after phase 1 for one child, so the hook is left empty.
	 */
	@Override
	public void postPhase1CurrContextFilterExecution( WorkflowExecutorContext workflowContext ) throws ARException {

	}

	/**
	 * No work is needed after phase 2, so the hook is left empty.
	 */
	@Override
	public void postPhase2FilterExecution( WorkflowExecutorContext callContext ) throws ARException {

	}

	/**
	 * Workflow runs as an admin user; the previous state is restored by resetToOriginalUser from
	 * the context's wasAdmin flag.
	 */
	protected static void promoteToWorkflowUser( WorkflowExecutorContext workflowContext )
	{
		if( workflowContext == null ) {
			return;
		}

		UserContext user = workflowContext.getCallContext();
		if( user != null  )
		{
			user.setAdminUser(true);
		}
	}

	/**
	 * Called only when the bottom item finishes or fails, so nested runs keep admin rights until
	 * the outer run ends.
	 */
	protected static void resetToOriginalUser( WorkflowExecutorContext workflowContext )
	{
		if( workflowContext == null ) {
			return;
		}

		UserContext user = workflowContext.getCallContext();
		if( user != null  )
		{
			user.setAdminUser(workflowContext.wasAdmin());
		}
	}
	
	/**
	 * Chooses the catalog message for the start of phase 1, 2 or 3; any other phase number uses 0.
	 */
	@Override
	public void beginFilterPhase(WorkflowExecutorContext workflowContext, int phaseNumber, Filter.ExecutionEvent filterEvent) {
		int msg = 0;
		switch (phaseNumber) {
			case 1:
				msg = 1517;
				break;
			case 2:
				msg = 1575;
				break;
			case 3:
				msg = 1531;
				break;
			default: break;
		}
		
		beginEndFilterPhase(workflowContext, msg, filterEvent);
	}
	
	/**
	 * Chooses the catalog message for the end of phase 1, 2 or 3; any other phase number uses 0.
	 */
	@Override
	public void endFilterPhase(WorkflowExecutorContext workflowContext, int phaseNumber, Filter.ExecutionEvent filterEvent) {
		int msg = 0;
		switch (phaseNumber) {
			case 1:
				msg = 1518;
				break;
			case 2:
				msg = 1576;
				break;
			case 3:
				msg = 1530;
				break;
			default: break;
		}
		
		beginEndFilterPhase(workflowContext, msg, filterEvent);
	}
	
	/**
	 * Debug line showing the phase message, the entry event, the form and the entry id, with
	 * "<NULL>" for a missing or empty id. Nothing is written for CALL_GUIDE. It needs a current
	 * filter item with a transaction entry.
	 */
	private void beginEndFilterPhase(WorkflowExecutorContext workflowContext, int msg, Filter.ExecutionEvent executionEvent) {
		LogContext logContext = workflowContext.getCallContext();
		if (LOGGER.isDebugEnabled(logContext) && executionEvent != Filter.ExecutionEvent.CALL_GUIDE) {
			StringBuilder sb = new StringBuilder();
			sb.append("   ");
			sb.append(CatalogReader.getInstance().getMessage("arcatalog_misc", msg));
			sb.append(" - ");
			FilterExecutorContextItem filterExecContextItem = (FilterExecutorContextItem) workflowContext.getCurrentWorkflowContextItem();
			sb.append(filterExecContextItem.getEntryEvent());
			sb.append(" on ");
			sb.append(filterExecContextItem.getTxnEntry().getLocator().getFormLocator().getFormName());
			sb.append(" - ");
			String entryId = filterExecContextItem.getTxnEntry().getLocator().getEntryId();
			if( entryId == null || entryId.isEmpty() ) {
				entryId = "<NULL>";
			}
			sb.append(entryId);
			LOGGER.debug(logContext, sb.toString());
		}
	}
	
	/**
	 * Writes the per-filter line, gated on the info level. Level is stack depth minus one, never
	 * below 0: depth 1 shows level 0, and depth 3 shows level 2. The count is the number of
	 * enabled filters entered so far in the context.
	 */
	private void logFilterInformation(WorkflowExecutorContext filterExecContext, String filterName, int filterOrder, boolean isInheritedFilter) {
		LogContext logContext = filterExecContext.getCallContext();
		if(LOGGER.isInfoEnabled(logContext)) {
			StringBuilder sb = new StringBuilder();
			sb.append("<Filter Level:");
			int filterLevel = (filterExecContext.getWorkflowStackDepth() - 1);
			int assignedLevel = (filterLevel >= 0)? filterLevel : 0;                   
			sb.append(assignedLevel);
			sb.append(" Number Of Filters:");
			sb.append(filterExecContext.getNumberOfFilters());
			sb.append("> ");
			sb.append(CatalogReader.getInstance().getMessage("arcatalog_misc", 1513));
			sb.append(" \"");
			sb.append(filterName);
			sb.append("\" (");
			sb.append(filterOrder);
			sb.append(")");

			if(isInheritedFilter){
				sb.append(" -- Inherited Filter");
			}
			LOGGER.debug(logContext, sb.toString());
		}
	}

	/**
	 * Orders filters so that post-phase filters come after all others, then by execution order,
	 * then by id. Example: A (order 100, id 5), B (order 100, id 3) and post-phase C (order 10)
	 * sort as B, A, C. In the sorted sets, a result of 0 makes two filters count as the same.
	 */
	public final static class FilterComparator implements Comparator< Filter > {

		@Override
		public int compare(Filter filter1, Filter filter2) {
			if (filter1.isPostPhaseFilter()) {
				if (filter2.isPostPhaseFilter()) {
					return compareByOrderAndId(filter1, filter2);
				} else {
					return 1;
				}
			} else if (filter2.isPostPhaseFilter()) {
				return -1;
			} else {
				return compareByOrderAndId(filter1, filter2);
			}			
		}		
		
		/**
		 * Orders are read as long before the difference is cast back to int; ids are subtracted as
		 * ints.
		 */
		private int compareByOrderAndId(Filter filter1, Filter filter2) {
			long execOrder1 = filter1.getOrder();
			long execOrder2 = filter2.getOrder();
			if (execOrder1 != execOrder2) {
				return (int) (execOrder1 - execOrder2);
			} else {
				return (filter1.getId() - filter2.getId());
			}
		}
	}

	/**
	 * Database entry that filters read lazily: workflow, audit and DSO each load their own field
	 * sets on demand, and the flags report what has been loaded.
	 */
	public interface LazyEntry extends Entry {
		void initEntryForWorkflow(List<Integer> fieldIds);
		void initForAudit(Set<Integer> fieldIds) throws ARException;
		void initForDSO(Set<Integer> fieldIds) throws ARException;
		Filter.ExecutionEvent getEvent();
		boolean isInitialized();
		boolean isInitializedForAudit();
		boolean isInitializedForDSO();
		List<Integer> getFieldIdList();
		LazyEntry createEmptyEntry();
	}

	/**
	 * No work is needed after pending entries are released, so the hook is left empty.
	 */
	@Override
	public void postReleasePending(WorkflowExecutorContext callContext) throws ARException {
		
	}
	
	/**
	 * Inner class, so it can use the enclosing executor's entry repository and listeners. Values
	 * are fetched only when a field is read. Reads of unloaded fields trigger one fetch of every
	 * listed field not yet present. Load errors are wrapped in RuntimeException, which
	 * executeFilter unwraps.
	 */
	public final class LazyEntryImpl extends EntryImpl implements LazyEntry {
		private static final long serialVersionUID = 6867302527786446946L;
		private final Filter.ExecutionEvent event;
		private final List<Integer> fieldIdList;
		private boolean initialized;
		private boolean initializedForAudit;
		private final List<Integer> auditFieldIdList;
		private boolean initializedForDSO;
		private final List<Integer> dsoFieldIdList;
		final private WorkflowExecutorContext wfContext;

		/**
		 * Reports the configured field ids, whether or not they have been loaded yet.
		 */
		@Override
		public Set<Integer> getFieldIds() {
			Set<Integer> fieldIds = new LinkedHashSet<>();
			fieldIds.addAll(fieldIdList);
			return fieldIds;
		}

		/**
		 * True for configured fields even before they are loaded, so presence checks do not
		 * trigger a fetch.
		 */
		@Override
		public boolean contains(int fieldId) {
			if (super.contains(fieldId) || fieldIdList.contains(fieldId)) {
				return true;
			}
			return false;
		}

		@Override
		public boolean contains(FieldLocator fieldId) {
			if (super.contains(fieldId) || fieldIdList.contains(fieldId.getFieldId())) {
				return true;
			}
			return false;
		}

		/**
		 * Returns the stored value without loading when the entry is already initialised (except
		 * for STATUS_HISTORY), when the field is CORE_ENTRY_ID, or when a value is already
		 * present. Otherwise the listed fields are loaded, with STATUS_HISTORY added to the
		 * entry's own list when it is the field asked for. After loading, a missing value is
		 * looked up among the non-existing field values.
		 */
		@Override
		public Value get( FieldLocator fieldId ) {
			Value returnVal = (getFieldValues() != null) ? getFieldValues().get( fieldId ) : null;
			if ((initialized && fieldId.getFieldId() != CoreField.STATUS_HISTORY.id()) || fieldId.getFieldId() == ReservedFieldId.CORE_ENTRY_ID.id()
			    || returnVal != null || super.contains(fieldId)) {
				return returnVal;
			} else {
				List<Integer> fieldIdList2 = getFieldIdList();
				if (fieldId.getFieldId() == CoreField.STATUS_HISTORY.id()) {
					// The shared list is extended for good, so every later load also includes
					// STATUS_HISTORY.
					if (!fieldIdList2.contains(CoreField.STATUS_HISTORY.id())) {
						fieldIdList2.add(fieldId.getFieldId());
					}
				}
				initEntryForWorkflow(fieldIdList2);
			}
			Value val = getFieldValues().get( fieldId );
			if (val == null && !getNonExistingFieldValues().isEmpty() && getNonExistingFieldValues().containsKey(fieldId.getFieldId())) {
				return getNonExistingFieldValues().get(fieldId.getFieldId());
			} else {
				return val;
			}
		}

		/**
		 * The new lazy entry shares this entry's locator, event and field id list object; its
		 * constructor removes STATUS_HISTORY from that same list.
		 */
		@Override
		public LazyEntry createEmptyEntry() {
			LazyEntry emptyEntry = new LazyEntryImpl( this.wfContext, getLocator(), this.getEvent(), this.getFieldIdList());
			return emptyEntry;
		}

		/**
		 * Fetches only the listed fields not already present and merges them in. With nothing
		 * missing, the repository is not called.
		 */
		private void initEntry( List<Integer> fieldIdList ) {
			List<Integer> existing = new ArrayList<>(super.getFieldIds());
			List<Integer> toget = new ArrayList<>(fieldIdList);
			toget.removeAll(existing);
			
			if( toget.size() == 0 ) {
				return;
			}
			
			// check if EntryId is null, if yes, no need to try to get record, just return
			if(getLocator().getEntryId() == null || getLocator().getEntryId().equalsIgnoreCase("null")
					|| getLocator().getEntryId().equalsIgnoreCase("")){
				// An entry id that is null, the text "null" or empty means there is no stored row
				// to read.
				return;
			}
			
			try {
				Entry entry = entryRepository.getEntry(this.wfContext.getCallContext(), this.getLocator(), toget);
				this.putAll( entry );
			} catch (ARException e) {
				// For DELETE and SERVICE a failed read is ignored and the entry keeps what it has;
				// other events fail with a RuntimeException.
				if( this.event == Filter.ExecutionEvent.DELETE || this.event == Filter.ExecutionEvent.SERVICE ) {
					//do nothing.. could be purge.. nothing to execute the filter on.
				}
				else {
					throw new RuntimeException( e );
				}
			}
		}

		@Override
		public void initEntryForWorkflow( List<Integer> fieldList ) {
			// CREATE never loads, since the entry is new. Once initialised, the entry loads again
			// only when the requested list includes STATUS_HISTORY.
			if( (initialized && !fieldList.contains(CoreField.STATUS_HISTORY.id())) || event == Filter.ExecutionEvent.CREATE ) {
				return;
			}
			initEntry( fieldList );
			try {
				// Listeners are told about the loaded database entry after every workflow load,
				// and only then is the entry marked initialised.
				FilterExecutorImpl.this.processListeners(this.wfContext, FilterExecutorListener.ProcessStage.POST_INIT_DB_ENTRY);
			} catch (ARException e) {
				throw new RuntimeException(e);
			}
			this.initialized = true;
		}

		@Override
		public List<Integer> getFieldIdList() {
			return fieldIdList;
		}

		@Override
		public void initForAudit(Set<Integer> auditAndCopyableFields) throws ARException {
			// Audit loading is skipped for CREATE and GET, after a full workflow load, and after
			// an earlier audit load; the requested fields are added to the audit list before
			// loading.
			if (event == Filter.ExecutionEvent.CREATE || event == Filter.ExecutionEvent.GET
					|| initialized || initializedForAudit) {
				return;
			}
			this.auditFieldIdList.addAll(auditAndCopyableFields);
			initEntry( this.auditFieldIdList );
			this.initializedForAudit = true;
		}

		@Override
		public void initForDSO(Set<Integer> dsoFields) throws ARException {
			// Same rules as initForAudit, applied to the DSO field list and flag.
			if (event == Filter.ExecutionEvent.CREATE || event == Filter.ExecutionEvent.GET
					|| initialized || initializedForDSO) {
				return;
			}
			this.dsoFieldIdList.addAll(dsoFields);
			initEntry( this.dsoFieldIdList );
			this.initializedForDSO = true;
		}

		private LazyEntryImpl( WorkflowExecutorContext wfContext, EntryLocator locator, Filter.ExecutionEvent event,
				List<Integer> fieldIdList) {
			super(locator);
			this.event = event;
			this.fieldIdList = fieldIdList;
			// Mutates the caller's list: STATUS_HISTORY is left out of the default load and is
			// fetched only when explicitly read.
			this.fieldIdList.remove(Integer.valueOf(CoreField.STATUS_HISTORY.id()));
			this.initialized = false;
			this.wfContext = wfContext;
			this.initializedForAudit=false;
			this.initializedForDSO=false;
			this.auditFieldIdList = new ArrayList<>();
			this.dsoFieldIdList = new ArrayList<>();
		}

		@Override
		public Filter.ExecutionEvent getEvent() {
			return this.event;
		}

		@Override
		public boolean isInitialized() {
			return initialized;
		}

		@Override
		public boolean isInitializedForAudit() {
			return initializedForAudit;
		}

		@Override
		public boolean isInitializedForDSO() {
			return initializedForDSO;
		}
	}
}
