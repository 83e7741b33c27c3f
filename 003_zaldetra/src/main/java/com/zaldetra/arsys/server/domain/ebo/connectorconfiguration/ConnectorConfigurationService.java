package com.zaldetra.arsys.server.domain.ebo.connectorconfiguration;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * The connector configuration records.
 */
public interface ConnectorConfigurationService extends EBOService<ConnectorConfiguration> {

	/** The configuration with the GUID; ARException when there is none. */
	ConnectorConfiguration getConnectorConfigurationByGUID(CallContext context, String guid) throws ARException;

	/** The configuration of the named connector target; ARException when there is none. */
	ConnectorConfiguration getConnectorConfigurationByConnectorTargetName(CallContext context, String targetName)
			throws ARException;
}
