/*
 * Carries the settings for registering a record definition with approval: the definition name, the
 * names of its request ID, requestor and summary fields, optional tooltip and notes fields, four
 * field label mappings, permission ids, a justification field name and a new-configuration flag.
 * It only stores values; ApprovalProcessRecordInstance reads the definition, requestor field and
 * justification field name when building a process record.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

public class ApprovalRegistrationDetails {


	@NotNull
    private String recordDefinition;

    @NotNull
    private String requestIDField;

    @NotNull
    private String requestorField;

    @NotNull
    private String summaryField;

    private String toolTipField;

    private String notesField;

    private FieldLabelMapping field3Mapping;

    private FieldLabelMapping field4Mapping;

    private FieldLabelMapping field5Mapping;

    private FieldLabelMapping field6Mapping;

    /**
     * Starts as an empty list; the setter replaces the reference, so a caller can set null or hand
     * in a list it keeps using.
     */
    private List<Integer> permissionsFromSecurityLabels = new ArrayList<Integer>();
	
	/**
	 * When non-empty, it must name a field on recordDefinition, since the process record resolves
	 * that field's numeric id from the definition.
	 */
	private String justificationFieldName;
    private boolean isNewConfiguration;

    /**
     * With this getter name, bean tools such as Jackson see the property as "isNewConfiguration".
     */
    public boolean getIsNewConfiguration() {return isNewConfiguration;}

    public void setIsNewConfiguration(boolean isNewConfiguration){this.isNewConfiguration=isNewConfiguration;}

    public String getRecordDefinition() {
        return recordDefinition;
    }

    public void setRecordDefinition(String recordDefinition) {
        this.recordDefinition = recordDefinition;
    }

    public String getRequestIDField() {
        return requestIDField;
    }

    public void setRequestIDField(String requestIDField) {
        this.requestIDField = requestIDField;
    }

    /**
     * The name stored here is wrapped in dollar signs when written to the process record, e.g.
     * "Submitter" becomes "$Submitter$".
     */
    public String getRequestorField() {
        return requestorField;
    }

    public void setRequestorField(String requestorField) {
        this.requestorField = requestorField;
    }

    public String getSummaryField() {
        return summaryField;
    }

    public void setSummaryField(String summaryField) {
        this.summaryField = summaryField;
    }

    public String getToolTipField() {
        return toolTipField;
    }

    public void setToolTipField(String toolTipField) {
        this.toolTipField = toolTipField;
    }

    public String getNotesField() {
        return notesField;
    }

    public void setNotesField(String notesField) {
        this.notesField = notesField;
    }

    public FieldLabelMapping getField3Mapping() {
        return field3Mapping;
    }

    public void setField3Mapping(FieldLabelMapping field3Mapping) {
        this.field3Mapping = field3Mapping;
    }

    public FieldLabelMapping getField4Mapping() {
        return field4Mapping;
    }

    public void setField4Mapping(FieldLabelMapping field4Mapping) {
        this.field4Mapping = field4Mapping;
    }

    public FieldLabelMapping getField5Mapping() {
        return field5Mapping;
    }

    public void setField5Mapping(FieldLabelMapping field5Mapping) {
        this.field5Mapping = field5Mapping;
    }

    public FieldLabelMapping getField6Mapping() {
        return field6Mapping;
    }

    public void setField6Mapping(FieldLabelMapping field6Mapping) {
        this.field6Mapping = field6Mapping;
    }

    public List<Integer> getPermissionsFromSecurityLabels() {
        return permissionsFromSecurityLabels;
    }

    public void setPermissionsFromSecurityLabels(List<Integer> permissionsFromSecurityLabels) {
        this.permissionsFromSecurityLabels = permissionsFromSecurityLabels;
    }

    public String getJustificationFieldName() {
		return justificationFieldName;
	}

    public void setJustificationFieldName(String justificationFieldName) {
        this.justificationFieldName = justificationFieldName;
    }

}
