/*
 * Runs a form Service action. The service form name is resolved at run time against the current
 * workflow item. The evaluation service is then called with the action's request ID map, its input
 * and output field mappings and the workflow's get-data-as-user flag. Nothing happens without a
 * current workflow item.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.ServiceAction;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;

public class ServiceActionExecutor extends AbstractActionExecutor<ServiceAction> 
{

	private final QualAssignEvaluationService mEvalService;
		
    public ServiceActionExecutor(final QualAssignEvaluationService evalService)
    {
        super();
        mEvalService = evalService;
    }

    @Override
	public void execute( final WorkflowExecutorContext context, final ServiceAction action) throws ARException
	{
        final WorkflowExecutorContextItem currentFilterContext = context.getCurrentWorkflowContextItem();
        if (currentFilterContext == null) {
            return;
        }
        // Every ServiceAction handled here must be a FormServiceAction; any other subtype fails
        // this cast with ClassCastException.
        final FormServiceAction formServiceAction = (FormServiceAction) action;
		String serviceForm = formServiceAction.getServiceForm();
		// The configured service form name is passed in and replaced by whatever name the
		// evaluation service resolves.
		serviceForm = mEvalService.getDynamicFormName(context, currentFilterContext, formServiceAction, serviceForm);
		mEvalService.service(context, serviceForm, formServiceAction.getRequestIdMap(), formServiceAction.getInputFieldMapping(), 
				formServiceAction.getOutputFieldMapping(), action.getWorkflowDef().isFilterGetDataAsUser(),action); 
	}

	@Override
	public int getCatalogMessageId()
	{
		return 1588;
	}

	/**
	 * The description names the action's form name, not the resolved service form name.
	 */
	@Override
	public String getAppendedLogMessageDescription(final WorkflowExecutorContext context, final ServiceAction action)
	{
		return "on schema -> \"" + ((FormServiceAction) action).getFormName() + "\"";
	}
}
