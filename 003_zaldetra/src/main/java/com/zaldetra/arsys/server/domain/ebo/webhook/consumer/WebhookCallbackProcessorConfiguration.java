/*
 * Read-only view of an entry-backed record giving a callback processor's config name, bundle ID,
 * processor number and metadata.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.consumer;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface WebhookCallbackProcessorConfiguration extends EntryBackedObject {

    String getConfigName();

    String getBundleId();

    int getProcessor();

    String getMetadata();
}
