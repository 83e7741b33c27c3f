/*
 * Service contract for callback processor configurations: it inherits the generic
 * entry-backed-object operations and cache participation, and adds one lookup that fetches a
 * single configuration by its GUID and may throw ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.consumer;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface WebhookCallbackProcessorConfigurationService extends EBOService<WebhookCallbackProcessorConfiguration>, Cachable {

    WebhookCallbackProcessorConfiguration getByGUID(String webhookCallbackXYZGuid) throws ARException;
}
