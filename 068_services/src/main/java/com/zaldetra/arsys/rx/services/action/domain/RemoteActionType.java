/*
 * Describes an action that runs remotely, adding a connector type name and an execution path to
 * the common action metadata. The scope is always PUBLIC and there is no custom action manager,
 * since both are passed to the superclass as constants.
 */
package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.common.domain.Scope;

import java.util.List;

/**
 * Implementation of {@link ActionType} for remote executed action.
 */
public class RemoteActionType extends ActionType {

	private static final long serialVersionUID = 1L;
	
	/** Name of the connector type */
	private String connectorTypeName;

	/** Path of execution */
	private String executionPath;

	public RemoteActionType(String connectorTypeName, String fullPath, String actionName, String displayName, boolean deprecated, String deprecatedText,
							String bundleId, String bundleVersion, String serviceName,
							List<ServiceParameter> paramIn, ServiceParameter paramOut, boolean expandOutputParamOnGet) {
		super(actionName, displayName, deprecated, deprecatedText, bundleId, bundleVersion, serviceName, paramIn, paramOut, Scope.PUBLIC,
								expandOutputParamOnGet, null);
		this.connectorTypeName = connectorTypeName;
		// The fullPath argument is stored as the execution path; unlike the inherited fields, both
		// remote fields can be changed later through setters.
		this.executionPath = fullPath;
	}
	
	public String getConnectorTypeName() {
		return connectorTypeName;
	}
	public void setConnectorTypeName(String connectorTypeName) {
		this.connectorTypeName = connectorTypeName;
	}
	public String getExecutionPath() {
		return executionPath;
	}
	public void setExecutionPath(String executionPath) {
		this.executionPath = executionPath;
	}

}
