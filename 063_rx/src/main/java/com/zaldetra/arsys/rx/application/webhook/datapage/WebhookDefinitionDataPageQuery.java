/*
 * Returns a page of webhook definitions: the query parameters given at construction are stored by
 * the parent class, then read back in execute and passed to the webhook service, whose page is
 * returned unchanged. Execute is marked to run in a read-only definition transaction and to
 * require administrator authorization.
 */
package com.zaldetra.arsys.rx.application.webhook.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.webhook.WebhookService;

/**
 * Webhook definition data page query.
 */
public class WebhookDefinitionDataPageQuery extends DataPageQuery {

    public WebhookDefinitionDataPageQuery(final DataPageQueryParameters dataPageQueryParameters) {
        // The parent keeps these parameters, and execute later reads them back through
        // getDataPageQueryParameters.
        super(dataPageQueryParameters);
    }

    /**
     * Execute/Run the query.
     * @return pageQuery dataPage result
     */
    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization =  AccessControlledMethod.AuthorizationLevel.Administrator)
    public DataPage execute() {
        // The service is looked up anew on each call rather than held in a field.
        final WebhookService webhookService = ServiceLocator.getWebhookService();
        final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        final DataPage dataPage = webhookService.getWebhookDefinitionDataPage(dataPageQueryParameters);
        return dataPage;
    }
}
