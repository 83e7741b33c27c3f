package com.zaldetra.arsys.server.domain.ebo.connectorconfiguration;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * A connector configuration record: which connector (by name) it configures, the configuration
 * id on the integration engine, and the profile used with it.
 */
public interface ConnectorConfiguration extends EntryBackedObject {

	String getConnectorName();

	String getConnectorConfigId();

	String getConnectorProfileId();
}
