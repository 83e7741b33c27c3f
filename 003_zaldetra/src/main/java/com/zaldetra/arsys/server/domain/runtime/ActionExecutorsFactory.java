/*
 * Maps each workflow action to the executor instance that runs it, and records usage counters for
 * filter and escalation actions along the way. The constructor receives one executor per action
 * kind, plus two repositories that give access to the server-wide and per-form statistics
 * managers, and keeps them all in final fields. getActionExecutor walks an instanceof chain to
 * pick the executor. At the same time it collects, in four local lists, the server and form
 * statistics that kind of action counts toward; set-fields actions get extra entries per field
 * assignment through a helper. Those lists are applied only when a context is given, and the
 * action's own type decides whether the filter or the escalation lists are used.
 */
package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.statistics.FormStatistic;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.webhook.WebhookAction;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.CancelProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.DSOAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.FilterMessageAction;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCurrentTransaction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCustomAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromFilterAPI;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromRESTWebService;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromSQL;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromWebService;
import com.zaldetra.arsys.domain.workflow.SignalProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.StartProcessServiceAction;
import com.zaldetra.arsys.server.domain.ebo.webhook.impl.WebhookActionExecutor;
import com.zaldetra.arsys.server.domain.repository.ApplicationStatisticRepository;
import com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.SetFieldsFromRESTWebServiceActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.CallGuideActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.CancelProcessServiceActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.DSOActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.DirectSqlActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.ExitGuideActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.FilterMessageActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.GotoActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.GotoGuideLabelActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.LogActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.NotifyActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.PushFieldsActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.RunProcessActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.ServiceActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SetFieldsFromCurrentTransactionActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SetFieldsFromCustomActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SetFieldsFromFilterAPIActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SetFieldsFromFormActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SetFieldsFromSQLActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SetFieldsFromWebServiceActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SignalProcessServiceActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.StartProcessServiceActionExecutor;
import com.zaldetra.arsys.server.domain.statistics.ApplicationStatisticsManager;
import com.zaldetra.arsys.server.domain.statistics.FormStatisticsInfo;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This factory class hides the creation and the configuration of ActionExecutors.
 * It acts as a registry of the executors passed to its constructor.
 *
 */
public class ActionExecutorsFactory {

    /**
     * Source of the server-wide statistics manager, which is looked up on every getActionExecutor
     * call before it is known whether any counter will be raised.
     */
    private final ServerStatisticRepository serverStatisticRepository ;
    /**
     * Source of the per-form statistics manager, consulted only when a context names a current
     * form.
     */
    private final ApplicationStatisticRepository applicationStatisticRepository ;

    /**
     * One executor per action kind, held for the factory's lifetime; every request for a given
     * kind returns this same instance rather than a new one.
     */
    private final CallGuideActionExecutor         callGuideActionExecutor;
    private final DirectSqlActionExecutor         directSqlActionExecutor;
    private final ExitGuideActionExecutor         exitGuideActionExecutor;
    private final GotoGuideLabelActionExecutor    gotoGuideLabelActionExecutor;
    private final GotoActionExecutor              gotoActionExecutor;
    private final LogActionExecutor               logActionExecutor;
    private final FilterMessageActionExecutor     filterMessageActionExecutor;
    private final NotifyActionExecutor            notifyActionExecutor;
    private final PushFieldsActionExecutor        pushFieldsActionExecutor;
    private final DSOActionExecutor              dsoActionExecutor;
    private final RunProcessActionExecutor        runProcessActionExecutor;
    private final SetFieldsFromCurrentTransactionActionExecutor  setFieldsFromCurrentTransactionActionExecutor;
    private final SetFieldsFromSQLActionExecutor  setFieldsFromSQLActionExecutor;
    private final SetFieldsFromWebServiceActionExecutor setFieldsFromWebServiceActionExecutor;
    private final SetFieldsFromFilterAPIActionExecutor setFieldsFromFilterAPIActionExecutor;
    /**
     * Receives FormServiceAction actions that did not match one of the three process service
     * checks placed ahead of it in the dispatch chain.
     */
    private final ServiceActionExecutor           serviceActionExecutor;
    private final SetFieldsFromFormActionExecutor setFieldsFromFormActionExecutor;
    private final SetFieldsFromRESTWebServiceActionExecutor setFieldsFromRESTWebServiceActionExecutor;
    /**
     * Webhook actions are dispatched to this executor but never add statistics.
     */
    private final WebhookActionExecutor webhookActionExecutor;
    private final SetFieldsFromCustomActionExecutor setFieldsFromCustomActionExecutor;
    private final StartProcessServiceActionExecutor startProcessServiceActionExecutor;
    private final CancelProcessServiceActionExecutor cancelProcessServiceActionExecutor;
    private final SignalProcessServiceActionExecutor signalProcessServiceActionExecutor;


    /**
     * Stores every dependency as given with no null checks, so a null executor argument only shows
     * up later as a null return from getActionExecutor for that kind.
     */
    public ActionExecutorsFactory(ServerStatisticRepository serverStatisticRepository,
                                  ApplicationStatisticRepository applicationStatisticRepository,
                                  CallGuideActionExecutor callGuideActionExecutor,
                                  DirectSqlActionExecutor directSqlActionExecutor,
                                  ExitGuideActionExecutor exitGuideActionExecutor,
                                  GotoGuideLabelActionExecutor gotoGuideLabelActionExecutor,
                                  GotoActionExecutor gotoActionExecutor,
                                  LogActionExecutor logActionExecutor,
                                  FilterMessageActionExecutor filterMessageActionExecutor,
                                  NotifyActionExecutor notifyActionExecutor,
                                  PushFieldsActionExecutor pushFieldsActionExecutor,
                                  DSOActionExecutor dsoActionExecutor,
                                  RunProcessActionExecutor runProcessActionExecutor,
                                  SetFieldsFromCurrentTransactionActionExecutor setFieldsFromCurrentTransactionActionExecutor,
                                  SetFieldsFromSQLActionExecutor setFieldsFromSQLActionExecutor,
                                  SetFieldsFromWebServiceActionExecutor setFieldsFromWebServiceActionExecutor,
                                  SetFieldsFromFilterAPIActionExecutor setFieldsFromFilterAPIActionExecutor,
                                  ServiceActionExecutor serviceActionExecutor,
                                  SetFieldsFromFormActionExecutor setFieldsFromFormActionExecutor,
                                  SetFieldsFromRESTWebServiceActionExecutor setFieldsFromRESTWebServiceActionExecutor,
								  WebhookActionExecutor webhookActionExecutor,
								  SetFieldsFromCustomActionExecutor setFieldsFromCustomActionExecutor,
                                  StartProcessServiceActionExecutor startProcessServiceActionExecutor,
                                  CancelProcessServiceActionExecutor cancelProcessServiceActionExecutor,
                                  SignalProcessServiceActionExecutor signalProcessServiceActionExecutor)
    {

        super();

        this.serverStatisticRepository = serverStatisticRepository ;
        this.applicationStatisticRepository = applicationStatisticRepository ;

        this.callGuideActionExecutor = callGuideActionExecutor;
        this.directSqlActionExecutor = directSqlActionExecutor;
        this.exitGuideActionExecutor = exitGuideActionExecutor;

        this.gotoGuideLabelActionExecutor = gotoGuideLabelActionExecutor;
        this.gotoActionExecutor = gotoActionExecutor;
        this.logActionExecutor = logActionExecutor;

        this.filterMessageActionExecutor = filterMessageActionExecutor;
        this.notifyActionExecutor = notifyActionExecutor;
        this.pushFieldsActionExecutor = pushFieldsActionExecutor;

        this.dsoActionExecutor = dsoActionExecutor;
        this.runProcessActionExecutor = runProcessActionExecutor;
        this.setFieldsFromCurrentTransactionActionExecutor = setFieldsFromCurrentTransactionActionExecutor;
        this.setFieldsFromSQLActionExecutor = setFieldsFromSQLActionExecutor;
        this.setFieldsFromWebServiceActionExecutor = setFieldsFromWebServiceActionExecutor;
        this.setFieldsFromFilterAPIActionExecutor = setFieldsFromFilterAPIActionExecutor;
        this.serviceActionExecutor = serviceActionExecutor;
        this.setFieldsFromFormActionExecutor = setFieldsFromFormActionExecutor;

        this.setFieldsFromRESTWebServiceActionExecutor = setFieldsFromRESTWebServiceActionExecutor;
        this.webhookActionExecutor = webhookActionExecutor;

        this.startProcessServiceActionExecutor = startProcessServiceActionExecutor;
        this.cancelProcessServiceActionExecutor = cancelProcessServiceActionExecutor;
        this.signalProcessServiceActionExecutor = signalProcessServiceActionExecutor;
        this.setFieldsFromCustomActionExecutor = setFieldsFromCustomActionExecutor;

    }

    /**
     * Sets the FilterAction executor to be shared by FilterActions containing CallGuide actions as a sub-action
     * @param filterExecutor - workflow executor
     */
    public void setWorkflowExecutor(FilterExecutor filterExecutor) {
        // Only the call-guide executor receives the filter executor; the factory keeps no
        // reference to it itself.
        callGuideActionExecutor.setFilterExecutor(filterExecutor);
    }

    /**
     * Convenience form without a context: the executor is resolved exactly as in the two-argument
     * version, but because the context is null no server or form statistic is incremented.
     */
    public <A extends Action> ActionExecutor<A> getActionExecutor( A action ) {

        return getActionExecutor(null, action);
    }

    /**
     * This method returns the executor of an action passed as parameter.
     *
     * @param context - The execution context - may be null
     * @param action - The action to be executed.
     * @param <A> - Generic - from 'Action' to any of its descendants.
     * @return - The executor of the requested action.
     */
    public <A extends Action> ActionExecutor<A> getActionExecutor(WorkflowExecutorContext context, A action) {

        // Stays null when the action matches none of the checked types, including a null action,
        // since instanceof is false for null; callers then receive null.
        ActionExecutor<A> executor = null; // optional return value

        // server statistic
        ServerStatisticsManager serverStatisticsManager = serverStatisticRepository.getServerStatisticsManager();
        // Four parallel lists hold the server and form counters for the filter case and for the
        // escalation case. A branch may fill both pairs, and which pair is applied is decided only
        // after dispatch, from the action's own type.
        List<ServerStatistic> filterServerStatisticList = new ArrayList<>();
        List<ServerStatistic> escalServerStatisticList = new ArrayList<>();

        // application statistic
        List<FormStatistic> filterAppStatisticList = new ArrayList<>();
        List<FormStatistic> escalAppStatisticList = new ArrayList<>();

        // Checks run top to bottom and the first match wins. If an action class is an instance of
        // more than one listed type, its position in this chain decides both the executor and the
        // counters it adds, so reordering branches can change behaviour.
        if ( action instanceof CallGuideAction )
        {
            // This cast is unchecked because of generic erasure, so correctness rests on each
            // instanceof test being paired with the matching executor field.
            executor =  (ActionExecutor<A>) callGuideActionExecutor;
            // Call-guide actions add only filter entries; an escalation action of this kind still
            // gets the executor but increments nothing, because its escalation lists stay empty.
            filterServerStatisticList.add(ServerStatistic.FilterCallGuideActionCount);
            filterAppStatisticList.add(FormStatistic.FilterCallGuideActionCount);
        }
            else if ( action instanceof DirectSqlAction )
        {
            executor =  (ActionExecutor<A>) directSqlActionExecutor;
                filterServerStatisticList.add(ServerStatistic.FilterDirectSqlActionCount);
                // Direct SQL adds entries to both the filter and escalation lists; only one pair
                // is used later, chosen by whether the action is a FilterAction or an
                // EscalationAction.
                escalServerStatisticList.add(ServerStatistic.EscalationDirectSqlActionCount);
                filterAppStatisticList.add(FormStatistic.FilterDirectSqlActionCount);
                escalAppStatisticList.add(FormStatistic.EscalationDirectSqlActionCount);
        }
            else if ( action instanceof ExitGuideAction )
        {
            executor =  (ActionExecutor<A>) exitGuideActionExecutor;

                // Exit-guide actions count only in the filter lists.
                filterServerStatisticList.add(ServerStatistic.FilterExitGuideActionCount);
                filterAppStatisticList.add(FormStatistic.FilterExitGuideActionCount);
        }
        else if ( action instanceof GotoGuideLabelAction )
        {
            executor =  (ActionExecutor<A>) gotoGuideLabelActionExecutor;
            filterServerStatisticList.add(ServerStatistic.FilterGotoGuideLabelActionCount);
            filterAppStatisticList.add(FormStatistic.FilterGotoGuideLabelActionCount);

        }
        else if ( action instanceof GotoAction )
        {
            executor =  (ActionExecutor<A>) gotoActionExecutor;
            filterServerStatisticList.add(ServerStatistic.FilterGotoActionCount);
            filterAppStatisticList.add(FormStatistic.FilterGotoActionCount);

        }
        else if ( action instanceof LogAction )
        {
            executor =  (ActionExecutor<A>) logActionExecutor;
            filterServerStatisticList.add(ServerStatistic.FilterLogActionCount);
            // Log actions count for both filters and escalations.
            escalServerStatisticList.add(ServerStatistic.EscalationLogActionCount);

            filterAppStatisticList.add(FormStatistic.FilterLogActionCount);
            escalAppStatisticList.add(FormStatistic.EscalationLogActionCount);
        }
        else if ( action instanceof FilterMessageAction )
        {
            // Message actions count only as filter actions.
            executor =  (ActionExecutor<A>) filterMessageActionExecutor;
            filterServerStatisticList.add(ServerStatistic.FilterMessageActionCount);
            filterAppStatisticList.add(FormStatistic.FilterMessageActionCount);

        }
        else if ( action instanceof NotifyAction )
        {
            // Notify counts for both filters and escalations.
            executor =  (ActionExecutor<A>) notifyActionExecutor;
            filterServerStatisticList.add(ServerStatistic.FilterNotifyActionCount);
            escalServerStatisticList.add(ServerStatistic.EscalationNotifyActionCount);

            filterAppStatisticList.add(FormStatistic.FilterNotifyActionCount);
            escalAppStatisticList.add(FormStatistic.EscalationNotifyActionCount);
        }
        else if ( action instanceof PushFieldsAction )
        {
            executor =  (ActionExecutor<A>) pushFieldsActionExecutor;
            filterServerStatisticList.add(ServerStatistic.FilterPushFieldsActionCount);
            escalServerStatisticList.add(ServerStatistic.EscalationPushFieldsActionCount);

            filterAppStatisticList.add(FormStatistic.FilterPushFieldsActionCount);
            escalAppStatisticList.add(FormStatistic.EscalationPushFieldsActionCount);
        }
        else if ( action instanceof DSOAction )
        {
            // DSO actions get an executor but add no statistics, so nothing is incremented for
            // them even when a context is given.
            executor =  (ActionExecutor<A>) dsoActionExecutor;
        }
        else if ( action instanceof RunProcessAction )
        {
            executor =  (ActionExecutor<A>) runProcessActionExecutor;
            filterServerStatisticList.add(ServerStatistic.FilterRunProcessActionCount);
            escalServerStatisticList.add(ServerStatistic.EscalationRunProcessActionCount);

            filterAppStatisticList.add(FormStatistic.FilterRunProcessActionCount);
            escalAppStatisticList.add(FormStatistic.EscalationRunProcessActionCount);
        }
        else if ( action instanceof SetFieldsFromCurrentTransaction )
        {
            executor =  (ActionExecutor<A>) setFieldsFromCurrentTransactionActionExecutor;
            // Adds the general set-fields counters, plus one entry for each Process, SQL or
            // FilterApi assignment in the action.
            addServerStatisticsSetFieldCount(action, filterServerStatisticList, escalServerStatisticList, filterAppStatisticList, escalAppStatisticList);
        }
        else if ( action instanceof SetFieldsFromSQL )
        {
            executor =  (ActionExecutor<A>) setFieldsFromSQLActionExecutor;
            addServerStatisticsSetFieldCount(action, filterServerStatisticList, escalServerStatisticList, filterAppStatisticList, escalAppStatisticList);
        }
        else if ( action instanceof SetFieldsFromWebService )
        {
            executor =  (ActionExecutor<A>) setFieldsFromWebServiceActionExecutor;
            addServerStatisticsSetFieldCount(action, filterServerStatisticList, escalServerStatisticList, filterAppStatisticList, escalAppStatisticList);
        }
        else if ( action instanceof SetFieldsFromRESTWebService )
        {
            // Unlike the other set-fields variants, REST web-service actions are not passed to the
            // statistics helper and so add no counters.
            executor =  (ActionExecutor<A>) setFieldsFromRESTWebServiceActionExecutor;
        }
        else if ( action instanceof SetFieldsFromCustomAction )
        {
            executor =  (ActionExecutor<A>) setFieldsFromCustomActionExecutor;
            addServerStatisticsSetFieldCount(action, filterServerStatisticList, escalServerStatisticList, filterAppStatisticList, escalAppStatisticList);
        }
        else if ( action instanceof SetFieldsFromFilterAPI )
        {
            executor =  (ActionExecutor<A>) setFieldsFromFilterAPIActionExecutor;
            addServerStatisticsSetFieldCount(action, filterServerStatisticList, escalServerStatisticList, filterAppStatisticList, escalAppStatisticList);
        }
        else if ( action instanceof StartProcessServiceAction )
        {
            // The three process service checks come before the FormServiceAction check; if these
            // actions are also FormServiceAction instances, moving that branch earlier would send
            // them to the general service executor.
            executor = (ActionExecutor<A>) startProcessServiceActionExecutor;
        }
        else if ( action instanceof CancelProcessServiceAction )
        {
            executor = (ActionExecutor<A>) cancelProcessServiceActionExecutor;
        }
        else if ( action instanceof SignalProcessServiceAction )
        {
            executor = (ActionExecutor<A>) signalProcessServiceActionExecutor;
        }
        else if ( action instanceof FormServiceAction )
        {
            // Form service actions are dispatched without any statistics.
            executor =  (ActionExecutor<A>) serviceActionExecutor;
        }
        else if ( action instanceof SetFieldsFromForm )
        {
            executor =  (ActionExecutor<A>) setFieldsFromFormActionExecutor;
            addServerStatisticsSetFieldCount(action, filterServerStatisticList, escalServerStatisticList, filterAppStatisticList, escalAppStatisticList);
        }
        else if ( action instanceof WebhookAction )
        {
            executor =  (ActionExecutor<A>) webhookActionExecutor;
        }

        // Statistics are applied only with a context; otherwise the lists built above are simply
        // discarded.
        if(context != null) {
            // Fetched before it is known whether anything will be counted; it is null when the
            // context has no current form or when the manager has no info for that form.
            FormStatisticsInfo formStatisticsInfo = getFormStatisticsInfo(context);

            // Only the server filter list is tested for emptiness; every branch that fills it also
            // fills the form filter list, so the two stay in step. A FilterAction with an empty
            // list falls through to the escalation test.
            if( action instanceof FilterAction && !filterServerStatisticList.isEmpty()) {
                for(ServerStatistic serverStatistic : filterServerStatisticList) {
                    // Each list entry is one increment, keyed by the call's RPC socket number.
                    // Repeated entries, such as two SQL assignments in one set-fields action,
                    // raise the same statistic twice.
                    serverStatisticsManager.incrementStatisticValue(context.getCallContext().getRpcSocketNum(), serverStatistic, false);
                }

                // Form counters are skipped when no per-form info was found, while the server
                // counters above are still raised.
                if(formStatisticsInfo != null) {
                    for (FormStatistic formStatistic : filterAppStatisticList) {
                        formStatisticsInfo.incrementStatisticValue(formStatistic);
                    }
                }
            } else if( action instanceof EscalationAction && !escalServerStatisticList.isEmpty()) {
                // Performs the same increments for escalation actions, using the escalation lists
                // filled by the matching branch.
                for(ServerStatistic serverStatistic : escalServerStatisticList) {
                    serverStatisticsManager.incrementStatisticValue(context.getCallContext().getRpcSocketNum(), serverStatistic, false);
                }

                if(formStatisticsInfo != null) {
                    for (FormStatistic formStatistic : escalAppStatisticList) {
                        formStatisticsInfo.incrementStatisticValue(formStatistic);
                    }
                }
            }
        }

        // Null for an unrecognised action; for recognised ones, any statistics have already been
        // recorded by the time the executor is returned.
        return executor;
    }

    /**
     * Appends to all four lists: first one general set-fields entry each, then, for each field
     * assignment, an extra entry chosen by its assign type. Example: assignments of types Process,
     * SQL and SQL make the filter server list hold FilterSetFieldsActionCount,
     * FilterSetFieldsProcessActionCount and FilterSetFieldSqlsActionCount twice, so one filter run
     * raises four server counters.
     */
    private void addServerStatisticsSetFieldCount(Action action, List<ServerStatistic> filterServerStatisticList, List<ServerStatistic> escalServerStatisticList, List<FormStatistic> filterAppStatisticList, List<FormStatistic> escalAppStatisticList) {
        // general count
        filterServerStatisticList.add(ServerStatistic.FilterSetFieldsActionCount);
        escalServerStatisticList.add(ServerStatistic.EscalationSetFieldsActionCount);

        filterAppStatisticList.add(FormStatistic.FilterSetFieldsActionCount);
        escalAppStatisticList.add(FormStatistic.EscalationSetFieldsActionCount);

        // deeper content depends on the assignment
        List<FieldAssignmentPair> fieldAssignments = ((SetFieldsAction) action).getFieldAssignments();
        // The cast above throws ClassCastException for an action that is not a SetFieldsAction. An
        // empty assignment list leaves only the general counts, and a null list would throw
        // NullPointerException here.
        for(FieldAssignmentPair fieldAssignmentPair : fieldAssignments) {
            Assignment.AssignType assignType = fieldAssignmentPair.getAssignment().getAssignType();
            // Assign types other than the three listed add nothing, since the switch has no
            // default; a null assign type would throw NullPointerException at the switch.
            switch (assignType) {
                case Process:
                    filterServerStatisticList.add(ServerStatistic.FilterSetFieldsProcessActionCount);
                    escalServerStatisticList.add(ServerStatistic.EscalationSetFieldsProcessActionCount);

                    filterAppStatisticList.add(FormStatistic.FilterSetFieldsProcessActionCount);
                    escalAppStatisticList.add(FormStatistic.EscalationSetFieldsProcessActionCount);
                    // Each break keeps one assignment from adding the counters of the following
                    // case as well.
                    break;
                case SQL:
                    filterServerStatisticList.add(ServerStatistic.FilterSetFieldSqlsActionCount);
                    escalServerStatisticList.add(ServerStatistic.EscalationSetFieldSqlsActionCount);

                    filterAppStatisticList.add(FormStatistic.FilterSetFieldSqlsActionCount);
                    escalAppStatisticList.add(FormStatistic.EscalationSetFieldSqlsActionCount);
                    break;
                case FilterApi:
                    filterServerStatisticList.add(ServerStatistic.FilterSetFieldsFilterApiActionCount);
                    escalServerStatisticList.add(ServerStatistic.EscalationSetFieldsFilterApiActionCount);

                    filterAppStatisticList.add(FormStatistic.FilterSetFieldsFilterApiActionCount);
                    escalAppStatisticList.add(FormStatistic.EscalationSetFieldsFilterApiActionCount);
                    break;
            }
        }
    }

    /**
     * Returns null in two cases: the context has no current form, or the application statistics
     * manager returns null for that form name.
     */
    private FormStatisticsInfo getFormStatisticsInfo(WorkflowExecutorContext callContext) {
        FormStatisticsInfo formStatisticsInfo = null;
        String currentForm = callContext.getCurrentForm();
        if(currentForm != null) {
            // The application statistics manager is looked up only once a form name is known.
            ApplicationStatisticsManager applicationStatisticsManager = applicationStatisticRepository.getApplicationStatisticsManager();
            formStatisticsInfo = applicationStatisticsManager.getFormStatisticsInfo(currentForm);
        }
        return formStatisticsInfo;
    }
}
