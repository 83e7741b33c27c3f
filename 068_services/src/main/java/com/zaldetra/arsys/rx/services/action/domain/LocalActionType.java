package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Method;
import java.util.List;

/**
 * This class provides the types for the Actions.
 */
public class LocalActionType extends ActionType {
	
	/** The method for the action */
	@JsonIgnore
	private final Method method;
	
	/**The service */
 	@JsonIgnore
	private final Service service;
 	
	/**
	 * Action type constructor.
	 * 
	 * @param actionTypeName - name of the action.
	 * @param isDeprecated - if action is deprecated {@link Boolean}
	 * @param deprecatedText - Text describing the deprecation.
	 * @param bundleId - Identifier of the bundle.
	 * @param bundleVersion - Version of the bundle.
	 * @param serviceName - Name of the service.
	 * @param paramIn - {@link List} of incoming parameters.
	 * @param paramOut - {@link ServiceParameter} of the outgoing parameter.
	 * @param scope - {@link Scope} of the action
	 */
 	@JsonCreator
	public LocalActionType(String actionTypeName, String displayName, boolean isDeprecated, String deprecatedText, String bundleId,
						   String bundleVersion, String serviceName, Service service, Method method, List<ServiceParameter> paramIn,
						   ServiceParameter paramOut, Scope scope, boolean expandOutputParamOnGet, CustomActionManager manager) {
		// Scope and manager pass through unchanged, whereas RemoteActionType always fixes
		// Scope.PUBLIC and a null manager.
		super(actionTypeName, displayName, isDeprecated, deprecatedText, bundleId, bundleVersion, serviceName, paramIn, paramOut, scope,
								expandOutputParamOnGet, manager);
		// method and service are left out of JSON by @JsonIgnore. ActionType's defaultImpl makes
		// this the type chosen when resourceType is absent.
		this.method = method;
		this.service = service;
	}

	/**
	 * Final, so subclasses cannot override these getters.
	 */
	public final Method getMethod() {
		return method;
	}

	public final Service getService() {
		return service;
	}
}
