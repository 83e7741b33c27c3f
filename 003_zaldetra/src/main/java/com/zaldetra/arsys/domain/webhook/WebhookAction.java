/*
 * Declares a workflow filter action that carries one webhook definition.
 */
package com.zaldetra.arsys.domain.webhook;

import com.zaldetra.arsys.domain.workflow.FilterAction;

public interface WebhookAction extends FilterAction
{
    public Webhook getWebhook();
}
