/*
 * Records one running filter or escalation, and optionally its current action, as a frame on the
 * call stack held by the workflow execution context. A frame made from a WorkflowDef is inline,
 * and its action is set and cleared in place. A frame made from an Action is not inline and is
 * pushed when its statement executes. onEnter counts executed workflows and pushes; onExit pops,
 * or only empties an inline frame's action; getLocation turns the frame into readable position
 * text for messages.
 */
package com.zaldetra.arsys.server.domain.runtime.stack;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowType;
import com.zaldetra.arsys.domain.workflow.impl.ActionImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.io.Serializable;

public abstract class WorkflowCallFrame implements Serializable
{

	private static final long serialVersionUID = 2052997866828555470L;
	
	private static final ARErrorLogger AR_ERROR_LOGGER = new ARErrorLogger();

	/**
	 * Fixed at construction, so later action changes only alter the suffix that getLocation adds.
	 */
	private final String baseLocation;
	private final WorkflowDef workflow;
	private Action actionInfo;
	private boolean inlineAction;
	private final Configurator configurator;
	private String formName;

	{
		// The instance initializer fetches the configurator from the Spring context before either
		// constructor body runs.
		configurator = (Configurator) ContextFactory.createSpringBean("configurator");
	}

	protected WorkflowCallFrame(WorkflowExecutorContextItem wkflExecContext, WorkflowDef wkflow)
	{
		assert(wkflow != null);

		workflow = wkflow;
		String workflowName = workflow.getName();

		final String base;

		if (wkflExecContext == null) {
			base = "Workflow " + workflowName;
		} else {
			StringBuilder locationSb = new StringBuilder();

			// The text is the event (filter contexts only), then Entry with the entry id, the
			// quoted form name, the workflow type and the quoted workflow name.
			if (wkflExecContext instanceof FilterExecutorContextItem) {
				locationSb.append(((FilterExecutorContextItem) wkflExecContext).getEvent());
			}
			locationSb.append(" Entry ");
			locationSb.append(wkflExecContext.getTxnEntry().getEntryId());
			locationSb.append(", on Form \"");
			// formName is set only here, so getFormName returns null for a frame built without a
			// context.
			formName = wkflExecContext.getFormName();
			locationSb.append(formName);
			locationSb.append("\", with ").append(getWorkflowType()).append(" \"");
			locationSb.append(workflowName);
			locationSb.append("\"");
			base = locationSb.toString();
		}

		baseLocation = base;
		inlineAction = true;
	}
	
	protected WorkflowCallFrame(WorkflowExecutorContextItem wkflContext, Action action)
	{
		// The action's own WorkflowDef names the frame, and the frame is marked non-inline before
		// the action is stored.
		this(wkflContext, action.getWorkflowDef());
		inlineAction = false;
		update(action);
	}

	public void update(Action action)
	{
		actionInfo = action;
	}

	public void onEnter(WorkflowExecutorContext wkflowExecContext) throws ARException
	{
		if (getWorkflowName() == null) return;
		wkflowExecContext.incrementTotalExecutedWorkflow();

		WorkflowConfiguration workflowConfig = configurator.getConfiguration(WorkflowConfiguration.class);
		int maxTotal = workflowConfig.getFilterMaxTotal();
		// Example: with a maximum of 100, the 101st entered frame in one context logs message 298
		// and throws, and the count has already been raised before the check.
		if (wkflowExecContext.getTotalExecutedWorkflow() > maxTotal) {

			AR_ERROR_LOGGER.error(CatalogReader.getInstance().getMessage(298) +
					" - " + getFormName() + " (" + getWorkflowName() + ") " +
					wkflowExecContext.getTotalExecutedWorkflow() + " filters processed");
			throw new ARException(2, 298,
					"max total is " + maxTotal);
		}

		WorkflowCallStack callStack = wkflowExecContext.getWorkflowCallStack();
		if (callStack == null) {
			callStack = createWorkflowCallStack(wkflowExecContext);
		}
		callStack.push(this);
	}

	public void onExit(WorkflowExecutorContext wkflExecContext)
	{
		WorkflowCallStack callStack = wkflExecContext.getWorkflowCallStack();
		if (callStack == null) return;
		if (callStack.size() <= 0) return;

		// Acts on the top frame, whichever frame onExit is called on.
		WorkflowCallFrame topFrame = callStack.peek();
		// An inline frame holding an action has just finished that action, so it stays on the
		// stack for the workflow's next action and is only emptied.
		if (topFrame != null && topFrame.isActionInline() && topFrame.isActionSet()) {
			topFrame.update(null); // keep the inline frame, only clear its action
		} else {
			callStack.pop();
		}
	}

	public void onExecuteStatement(WorkflowExecutorContext wkflExecContext)
	{
		if (actionInfo == null) return;

		WorkflowCallStack callStack = wkflExecContext.getWorkflowCallStack();
		if (callStack == null) {
			callStack = createWorkflowCallStack(wkflExecContext);
		}

		// Frames built from an action are pushed here once for each executed statement that
		// carries an action.
		if (!isActionInline()) { // only non-inline actions should push
			callStack.push(this);
		}
	}

	protected WorkflowCallStack<? extends WorkflowCallFrame> createWorkflowCallStack(WorkflowExecutorContext wkflExecContext)
	{
		WorkflowCallStack<WorkflowCallFrame> callStack = new WorkflowCallStack<WorkflowCallFrame>();
		wkflExecContext.setWorkflowCallStack(callStack);
		return callStack;
	}

	public boolean isActionInline()
	{
		return inlineAction;
	}

	public boolean isActionSet()
	{
		return (actionInfo != null);
	}

	public Action getAction()
	{
		return actionInfo;
	}
	
	public String getWorkflowName()
	{
		return workflow.getName();
	}
	
	public WorkflowDef getWorkflow()
	{
		return workflow;
	}

	abstract public WorkflowType getWorkflowType();
	
	public String getLocation() 
	{
		String actionStr = "";
		if (actionInfo != null) {
			int actionId = ((ActionImpl)actionInfo).getActionId();
			String actionName = actionInfo.getClass().getSimpleName();
			// Example: PushFieldsImpl has "Impl" at index 10 and is cut to PushFields; a name with
			// "Impl" at index 0 or 1 is kept whole.
			int index = actionName.indexOf("Impl");
			if(index > 1) {
				actionName = actionName.substring(0, index);
			}
			actionStr = "action #" + actionId + " (" + actionName + ")";
		}
		
		// With no action set, the result ends in " : " with nothing after it.
		return baseLocation + " : " + actionStr;
	}
	
	@Override
	public String toString()
	{
		return getLocation();
	}

	public String getFormName() {
		return formName;
	}
}
