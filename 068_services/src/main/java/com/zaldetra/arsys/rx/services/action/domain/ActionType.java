package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class provides the types for the Actions.
 */
@JsonTypeInfo(
		use = JsonTypeInfo.Id.CLASS,
		include = JsonTypeInfo.As.PROPERTY,
		property = "resourceType",
		defaultImpl = LocalActionType.class
)
public abstract class ActionType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Appended after a name with one space. For example, display name "Send Mail" gives "Send Mail
	 * has been deprecated and is scheduled for removal."
	 */
	private static final String ACTION_DEPRECATED_DEFAULT_MESSAGE = "has been deprecated and is scheduled for removal.";

    /** Name of the action. */
    private final String actionTypeName;

    /** Is Action deprecated */
    private final boolean isDeprecated;

    /** Visibility of the Action. */
    private final Scope scope;

    /** External bundle identifier */
    private final String bundleId;


	/** Version of the bundle */
	private final String bundleVersion;

	/** The display name of the action */
	private String displayName;

	/** * The deprecated text */
	private String deprecatedText;

	/**
	 * Name of the service.
	 */
	private final String serviceName;

	/** A list of the parameters on the action. */
	private final List<ServiceParameter> paramIn;

	/** The single parameter out on the action. */
	private final ServiceParameter paramOut;

	/** Whether the output parameter is expanded on get */
	private boolean expandOutputParamOnGet;

    /**
     * Not final. RemoteActionType always passes null here.
     */
    private CustomActionManager manager;


    /**
	 * Action type constructor.
	 *
	 * @param actionTypeName - name of the action.
	 * @param displayName - The display name of the action.
	 * @param isDeprecated - if action is deprecated {@link Boolean}
	 * @param deprecatedText - Text describing the deprecation.
	 * @param bundleId - Identifier of the bundle.
	 * @param bundleVersion - Version of the bundle.
	 * @param serviceName - Name of the service.
	 * @param paramIn - {@link List} of incoming parameters.
	 * @param paramOut - {@link ServiceParameter} of the outgoing parameter.
	 */
	public ActionType(String actionTypeName, String displayName, boolean isDeprecated, String deprecatedText, String bundleId,
			String bundleVersion, String serviceName, List<ServiceParameter> paramIn, ServiceParameter paramOut, Scope scope,
						boolean expandOutputParamOnGet, CustomActionManager manager) {
		super();
		this.actionTypeName = actionTypeName;
		this.isDeprecated = isDeprecated;
		// A blank display name is not stored, so displayName stays null rather than empty or
		// whitespace.
		if (StringUtils.isNotBlank(displayName)) {
			this.displayName = displayName;
		}
		// deprecatedText is set only for deprecated actions and stays null otherwise. A blank text
		// is replaced by the default message.
		if (isDeprecated) {
			if (StringUtils.isBlank(deprecatedText))
				this.deprecatedText = getDefaultDeprecatedText(displayName, actionTypeName);
			else
				this.deprecatedText = deprecatedText;
		}
		this.bundleVersion = bundleVersion;
		this.bundleId = bundleId;
		this.serviceName = serviceName;
		this.paramIn = paramIn;
		this.paramOut = paramOut;
		this.scope = scope;
		this.expandOutputParamOnGet = expandOutputParamOnGet;
		this.manager = manager;
	}

	/**
	 * Copy constructor for action type.
	 *
	 * @param actionType the {@link ActionType} to copy from.
	 */
	public ActionType(ActionType actionType) {

		// Applies the same blank-display-name and deprecation rules as the main constructor.
		this.actionTypeName = actionType.getActionTypeName();
		this.isDeprecated = actionType.getIsDeprecated();
		if (StringUtils.isNotBlank(actionType.getDisplayName())) {
			this.displayName = actionType.getDisplayName();
		}
		if (this.isDeprecated) {
			if (StringUtils.isBlank(actionType.getDeprecatedText()))
				this.deprecatedText = getDefaultDeprecatedText(actionType.getDisplayName(), actionType.getActionTypeName());
			else
				this.deprecatedText = actionType.getDeprecatedText();
		}
		this.bundleVersion = actionType.getBundleVersion();
		this.bundleId = actionType.getBundleId();
		this.serviceName = actionType.getServiceName();
		// The parameter list is shared with the source object, because getParamIn returns the
		// field itself.
		this.paramIn = actionType.getParamIn();
		this.paramOut = actionType.getParamOut();
		this.scope = actionType.scope;
		this.expandOutputParamOnGet = actionType.isExpandOutputParamOnGet();
		this.manager = actionType.getManager();
	}

	public String getActionTypeName() {
		return actionTypeName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean getIsDeprecated() {
		return isDeprecated;
	}

	public String getDeprecatedText() {
		return deprecatedText;
	}

	public String getBundleVersion() {
		return bundleVersion;
	}

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Returns the list held by this object, not a copy, so changes made through it are seen by
	 * every holder.
	 */
	public List<ServiceParameter> getParamIn() {
		return paramIn;
	}

	public ServiceParameter getParamOut() {
		return paramOut;
	}

	public Scope getScope() {
		return scope;
	}

	public boolean isExpandOutputParamOnGet() {
		return expandOutputParamOnGet;
	}

	/**
	 * expandOutputParamOnGet is one of only two fields here that can change after construction.
	 */
	public void setExpandOutputParamOnGet(boolean expandOutputParamOnGet) {
		this.expandOutputParamOnGet = expandOutputParamOnGet;
	}

	public String getBundleId() {
		return bundleId;
	}

	public CustomActionManager getManager() {
		return manager;
	}

	/**
	 * Whether actions of this type run through their own executor rather than the default one;
	 * such types have no fixed parameters to describe their results.
	 */
	public boolean hasCustomExecutor() {
		return false;
	}

	/**
	 * Prefers the display name. Otherwise the action name is reduced to its relative name and
	 * prettified by Definition before the message is appended.
	 */
	private String getDefaultDeprecatedText(String actionDisplayName, String actionName) {
		String defaultDeprecatedText = ACTION_DEPRECATED_DEFAULT_MESSAGE;
		if (StringUtils.isNotBlank(actionDisplayName))
			defaultDeprecatedText = actionDisplayName + " " + defaultDeprecatedText;
		else
			defaultDeprecatedText = Definition.getPrettifiedRelativeName(Definition.getRelativeName(actionName)) + " " + defaultDeprecatedText;
		return defaultDeprecatedText;
	}
}
