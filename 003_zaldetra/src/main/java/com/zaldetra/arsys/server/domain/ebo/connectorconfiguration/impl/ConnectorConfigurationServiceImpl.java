package com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfiguration;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfigurationService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

/**
 * The connector configurations of the Connector Configurations system form, read from the form on
 * each call (no cache): by the GUID of the entry, or by the connector target name they are
 * filed under.
 */
public class ConnectorConfigurationServiceImpl extends EBOServiceImpl<ConnectorConfiguration>
		implements ConnectorConfigurationService {

	public ConnectorConfigurationServiceImpl() {
		super(null, SystemFormType.CONNECTOR_CONFIGURATIONS);
	}

	@Override
	public ConnectorConfiguration getConnectorConfigurationByGUID(CallContext context, String guid) throws ARException {
		return getByGUID(guid);
	}

	@Override
	public ConnectorConfiguration getConnectorConfigurationByConnectorTargetName(CallContext context, String targetName)
			throws ARException {
		return get(targetName);
	}
}
