package com.zaldetra.arsys.server.domain.ebo.webhook;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.webhook.Webhook;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

/**
 * Filters are selected per form, execution event and assigned group ID. Changing any one of them
 * picks a different set.
 */
public interface WebhookEboService extends EBOService<Webhook> {
	
	/**
     * Return back a list of webhook filters for the given form and operation
     * @param formName the name of the form.
     * @param operation the execution event of the request
     * @param assignedGroupID the assigned Group ID
     * @return The list of filters for that form
     * @throws ARException
     */
    List<Filter> getWebhookFilters (String formName,
                                    Filter.ExecutionEvent operation,
                                    int assignedGroupID)
            throws ARException;
}
