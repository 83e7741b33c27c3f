/*
 * Provides an EscalationExecutor whose operations do nothing: execute, executeEscalationOnDemand,
 * executeAction, init and the ownership setter all return at once. isEscalationRunningNow always
 * reports false. Either constructor can be used, and the eight-argument one accepts the same kind
 * of dependencies as a working executor but keeps none of them.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ApplicationStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.ActionExecutorsFactory;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;

public class EscalationExecutorDummyImpl implements EscalationExecutor
{
    public EscalationExecutorDummyImpl()
    {
        // Nothing to do here, just Dummy
    }

    /**
     * Neither stores nor checks any argument, so any of them may be null without effect.
     */
    public EscalationExecutorDummyImpl(EntryService entryService, ActionExecutorsFactory actionExecutorFactory, EntryRepository entryRepository,
            FormRepository formRepository, ServerStatisticRepositoryImpl serverStatisticRepositoryImpl, ApplicationStatisticRepositoryImpl appStatisticRepository,
            QualAssignEvaluationService qaEvalService, Configurator configurator)
    {
        // Delegates to the no-argument constructor, which sets up nothing.
        this();
    }

    @Override
    public void execute(Escalation escalation, Object... callableParameters) throws ARException
    {
        // Nothing to do here, just Dummy
    }

    public void init() throws ARException
    {
    }

    @Override
    public void executeEscalationOnDemand(Escalation escalation, CallContext callContext)
    {
    }

    @Override
    public void executeAction(WorkflowExecutorContext context, Action action) throws ARException
    {
    }

    @Override
    public void setCurrentServerOwnsEscalationOps(boolean currentServerOwnsAlertConfiguration)
    {
    }

    @Override
    public boolean isEscalationRunningNow()
    {
        // Constant false: since execute does nothing, no escalation is ever in progress.
        return false;
    }

}
