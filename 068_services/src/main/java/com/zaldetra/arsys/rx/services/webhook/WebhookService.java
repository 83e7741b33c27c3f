/*
 * Operations on webhook definitions addressed by name: create, fetch, delete, list by page, and
 * switch on or off.
 */
package com.zaldetra.arsys.rx.services.webhook;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;

public interface WebhookService {
    public void createWebhookDefinition(WebhookDefinition webhookDefinition);

    public WebhookDefinition getWebhookDefinition(String name);

    public void deleteWebhookDefinition(String name);

    public DataPage getWebhookDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters);

    public void enableWebhookDefinition(String name);

    public void disableWebhookDefinition(String name);

    /**
     * A separate read from getWebhookDefinition; how the two results differ is left to the
     * implementation.
     */
    public WebhookDefinition getRawWebhookDefinition(String name);
}
