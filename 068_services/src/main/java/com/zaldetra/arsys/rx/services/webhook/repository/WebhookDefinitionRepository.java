/*
 * Persistence for webhook definitions keyed by String GUID, adding paged listing, name lookup and
 * enabling or disabling by GUID on top of the generic CRUD operations.
 */
package com.zaldetra.arsys.rx.services.webhook.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;

public interface WebhookDefinitionRepository extends CrudRepository<WebhookDefinition,String>{
	DataPage getWebhookDefinitionDataPage(DataPageQueryParameters queryParameters);
	String getNameByGuid(String guid);
	void enableWebhookDefinition(String guid);
	void disableWebhookDefinition(String guid);
	WebhookDefinition get(String guid, boolean isFetchedEntryPoints);
}
