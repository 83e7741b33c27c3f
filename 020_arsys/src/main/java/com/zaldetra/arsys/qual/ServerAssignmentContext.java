package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.Field;

import java.util.List;

/**
 * The assignment context of a set-fields or push-fields action on the server: the fields of the
 * form set, the fields and name of the form the values come from, the match field and the
 * current qualification; or, for formatting, the fields and the target of the assignment.
 */
public class ServerAssignmentContext extends AssignmentContext {

    private Field matchField;
    private String currentQualification;
    private int actionType;
    private String fieldSchema;
    private String joinSchema;
    private String sendTo;
    private Field schemaField;
    private boolean noMap;

    /**
     * The context of a parse.
     *
     * @param actionType 7 for a push-fields action, 8 for another action, 0 for set fields
     * @param actionFlag the control flags of the parse, its configuration
     */
    public ServerAssignmentContext(List<Field> fields, int display, String col2Suffix, List<Field> joinFields,
            String locale, Field matchField, String currentQualification, int actionType, String fieldSchema,
            String joinSchema, int actionFlag) {
        super(fields, display, col2Suffix, joinFields, locale, actionFlag);
        this.matchField = matchField;
        this.currentQualification = currentQualification;
        this.actionType = actionType;
        this.fieldSchema = fieldSchema;
        this.joinSchema = joinSchema;
    }

    /**
     * The context of a format.
     *
     * @param sendTo the target the assignment is formatted for
     * @param schemaField the field that holds the assignment's form
     * @param noMap whether field IDs are kept instead of mapped to names
     */
    public ServerAssignmentContext(List<Field> fields, String sendTo, Field schemaField, boolean noMap) {
        super(fields, 0, "", null);
        this.sendTo = sendTo;
        this.schemaField = schemaField;
        this.noMap = noMap;
    }

    public String getSourceServer() {
        return CURRENT_SERVER;
    }

    public String getSourceForm() {
        return joinSchema != null && joinSchema.length() > 0 ? joinSchema : null;
    }

    public Field getMatchField() {
        return matchField;
    }

    public String getCurrentQualification() {
        return currentQualification;
    }

    public int getActionType() {
        return actionType;
    }

    public String getFieldSchema() {
        return fieldSchema;
    }

    public String getSendTo() {
        return sendTo;
    }

    public Field getSchemaField() {
        return schemaField;
    }

    public boolean isNoMap() {
        return noMap;
    }
}
