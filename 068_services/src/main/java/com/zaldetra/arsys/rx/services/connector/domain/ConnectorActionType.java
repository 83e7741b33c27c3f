package com.zaldetra.arsys.rx.services.connector.domain;

import com.zaldetra.arsys.rx.services.action.domain.ActionType;

/**
This ConnectorActionType class extends ActionType class provides connector action type name for generating logically unique id for action
**/

public class ConnectorActionType extends ActionType {

	private static final long serialVersionUID = 1L;

	public ConnectorActionType() {
		// The type name "connector" matches ConnectorService.CONNECTOR_ACTION_TYPE_NAME, so the
		// two should be kept in step.
		super("connector", null, false, null, null, null, null, null, null, null, true, null);
	}

	/** Run by its own executor. */
	@Override
	public boolean hasCustomExecutor() {
		return true;
	}
}
