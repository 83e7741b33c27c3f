/*
 * Implements FilterExecutor with every operation doing nothing, so using it where a filter
 * executor is expected runs no filters, actions or deferred operations and invokes no listeners.
 * Each void method returns at once without reading its arguments or throwing, and
 * getRegisteredFilterExecListeners returns null rather than an empty list. The long constructor
 * takes repositories, services and configuration but discards them all. No state is kept, so calls
 * may come in any order.
 */
package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ApplicationStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.listener.FilterExecutorListener;
import com.zaldetra.arsys.server.domain.service.ARNativeTransactionService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;

import java.util.List;

public class FilterDummyExecutorImpl implements FilterExecutor
{

	public FilterDummyExecutorImpl()
	{
		super();
	}
	
	
	
	
	/**
	 * Every argument is ignored and null is accepted for each; delegating to this() makes the
	 * instance identical to one built with no arguments.
	 */
	public FilterDummyExecutorImpl(EntryRepository entryRep,
			FormRepository formRep, FilterRepository filterRep,
			ContainerRepository containerRep,
			ActionExecutorsFactory actionExecFactory,
			QualAssignEvaluationService evalService,
			ServerStatisticRepositoryImpl serverStatisticRepository,
			ApplicationStatisticRepositoryImpl applicationStatisticRepository,
			EntryService entrySvc, ARNativeTransactionService arNativeTxnService, Configurator configurator,
			EntryServiceListener entryServiceListenerRegistrar, HierarchicalGroupService hierarchicalGroupService, AccessControlUtil accessControlUtil, FTSService ftsService,
			AssociationRepository assocationRepository)
	{
		this();
	}




	/**
	 * No phase state is recorded, so begin and end calls need not be paired.
	 */
	public void beginFilterPhase(WorkflowExecutorContext workflowContext,
			int sequence, Filter.ExecutionEvent filterEvent)
	{
		
	}

	public void endFilterPhase(WorkflowExecutorContext workflowContext,
			int sequence, Filter.ExecutionEvent filterEvent)
	{
		
	}

	/**
	 * The filter is never evaluated and its actions never run, so the context's entry is left as
	 * it was.
	 */
	public void executeFilter(WorkflowExecutorContext filterExecContext,
			Filter f, Filter.ExecutionEvent filterEvent) throws ARException
	{
		
	}

	public void execute(Entry context, Object... arguments)
			throws ARException
	{
		
	}

	public void executeAction(WorkflowExecutorContext context, Action a)
			throws ARException
	{
		
	}

	/**
	 * Nothing is deferred, so this never throws despite the declared ARException.
	 */
	public void executeDeferredOps(WorkflowExecutorContext context)
			throws ARException
	{
		
	}

	public void executeFilters(WorkflowExecutorContext filterExecContext,
			Filter.ExecutionEvent filterEvent, Object eventParameter)
			throws ARException
	{
		
	}

	/**
	 * Returns null, not an empty list, since registerListener keeps nothing.
	 */
	public List<FilterExecutorListener> getRegisteredFilterExecListeners()
	{
		return null;
	}

	public void processListeners(WorkflowExecutorContext filterExecContext,
			FilterExecutorListener.ProcessStage stage) throws ARException
	{
		
	}

	/**
	 * The listener is not stored, so it is never returned or called later.
	 */
	public void registerListener(FilterExecutorListener listener)
	{
		
		
	}
	
	/**
	 * includeCurrentItem is ignored; nothing is accumulated, so nothing is released.
	 */
	public void releaseAccumulatedEntries(WorkflowExecutorContext context, boolean includeCurrentItem) throws ARException
	{
		
	}

	/**
	 * With nothing ever registered, there is nothing to remove.
	 */
	public void unregisterListener(FilterExecutorListener listener)
	{
		
	}

}
