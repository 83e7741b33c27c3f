/*
 * Describes one action type as a plain data holder: its name, display name, deprecation flag and
 * text, service name, scope, and the input and output parameter lists built from
 * ServiceParameterDTO. Every field is final and is set once by one of two constructors, which
 * differ only in whether operationType is supplied. Getters return the stored values unchanged.
 */
package com.zaldetra.arsys.rx.application.action.dto;

import com.zaldetra.arsys.rx.services.common.domain.Scope;

import java.util.List;

public class ActionTypeDTO {

    private final String actionTypeName;

    private final String operationType;

    private final String displayName;

    private final boolean isDeprecated;

    private final String deprecatedText;

    private final String serviceName;

    private final Scope scope;

    private final List<ServiceParameterDTO> inputParams;

    private final List<ServiceParameterDTO> outputParams;

    /**
     * Eight-argument form for callers without an operation type: operationType is set to null
     * here, so getOperationType returns null for objects built this way.
     */
    public ActionTypeDTO(String actionTypeName, String displayName, boolean isDeprecated,
            String deprecatedText, String serviceName, Scope scope,
            List<ServiceParameterDTO> inputParams, List<ServiceParameterDTO> outputParams) {
        this.actionTypeName = actionTypeName;
        this.displayName = displayName;
        this.isDeprecated = isDeprecated;
        this.deprecatedText = deprecatedText;
        this.serviceName = serviceName;
        this.scope = scope;
        this.inputParams = inputParams;
        this.outputParams = outputParams;
        this.operationType = null;
    }

    /**
     * Takes operationType as the third argument, between displayName and isDeprecated, so its
     * parameters are not the other constructor's list with one argument appended.
     */
    public ActionTypeDTO(String actionTypeName, String displayName, String operationType, boolean isDeprecated,
            String deprecatedText, String serviceName, Scope scope,
            List<ServiceParameterDTO> inputParams, List<ServiceParameterDTO> outputParams) {
        this.actionTypeName = actionTypeName;
        this.displayName = displayName;
        this.isDeprecated = isDeprecated;
        this.deprecatedText = deprecatedText;
        this.serviceName = serviceName;
        this.scope = scope;
        this.inputParams = inputParams;
        this.outputParams = outputParams;
        this.operationType = operationType;
    }

    public String getActionTypeName() {
        return actionTypeName;
    }

    /**
     * Null when the object came from the eight-argument constructor.
     */
    public String getOperationType() { return operationType; }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getIsDeprecated() {
        return isDeprecated;
    }

    public String getDeprecatedText() {
        return deprecatedText;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Scope getScope() {
        return scope;
    }

    /**
     * Returns the same list reference the constructor received, with no copy, so later changes to
     * that list by the caller show through here, and a null argument comes back as null.
     */
    public List<ServiceParameterDTO> getInputParams() {
        return inputParams;
    }

    public List<ServiceParameterDTO> getOutputParams() {
        return outputParams;
    }
}
