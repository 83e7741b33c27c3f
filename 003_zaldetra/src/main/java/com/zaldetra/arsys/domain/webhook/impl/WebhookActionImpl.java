/*
 * Implements the webhook workflow action. It wraps one Webhook and reports a fixed action type and
 * phase. These fixed values let the workflow code treat this action like its other filter actions.
 */
package com.zaldetra.arsys.domain.webhook.impl;

import com.zaldetra.arsys.domain.webhook.Webhook;
import com.zaldetra.arsys.domain.webhook.WebhookAction;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.domain.workflow.impl.ActionImpl;

public class WebhookActionImpl extends ActionImpl implements WebhookAction
{

    private static final long serialVersionUID = -5629438631445635021L;

    private Webhook webhook;

    /**
     * The webhook is stored as given and is not checked for null.
     */
    public WebhookActionImpl(Webhook webhook)
    {
        super();
        this.webhook = webhook;
    }

    @Override
    public WorkflowActionType getActionType()
    {
        return WorkflowActionType.WEBHOOK;
    }

    @Override
    public Webhook getWebhook()
    {
        return webhook;
    }

    @Override
    public FilterAction.ActionPhase getActionPhase()
    {
        // The phase is always THIRD_PHASE, whatever the wrapped webhook's settings are.
        return FilterAction.ActionPhase.THIRD_PHASE;
    }

}
