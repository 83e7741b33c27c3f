package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.QualifierInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The context of an assignment parse: the fields of the form being set (primary list) and of the
 * form the values come from (source list), the qualification that selects the source entry, and
 * the names of both forms.
 */
public abstract class AssignmentContext extends QualifierFieldContext {

    /** The server of a field of the current transaction. */
    public static final String CURRENT_SERVER = "@";
    /** The form of a field of the current transaction. */
    public static final String CURRENT_FORM = "@";

    private final List<Field> sourceFields;
    private QualifierInfo qualifierInfo = null;

    protected AssignmentContext(List<Field> fields, int display, String col2Suffix, List<Field> sourceFields) {
        super(fields, display, col2Suffix, sourceFields);
        this.sourceFields = sourceFields != null ? sourceFields : new ArrayList<Field>();
    }

    protected AssignmentContext(List<Field> fields, int display, String col2Suffix, List<Field> sourceFields,
            String locale, int configuration) {
        super(fields, display, col2Suffix, sourceFields, locale, configuration);
        this.sourceFields = sourceFields != null ? sourceFields : new ArrayList<Field>();
    }

    /**
     * Finds a field named in an assignment ($name$ or $id$): among the source fields first, then
     * among the fields of the form being set.
     */
    public Field findField(String name) {
        if (name == null) {
            return null;
        }
        Field field = getFieldByName(name);
        return field != null ? field : getFieldById(name);
    }

    /** Whether the field is one of the source form's fields. */
    public boolean isSourceField(Field field) {
        if (field == null) {
            return false;
        }
        for (Field f : sourceFields) {
            if (f.getFieldID() == field.getFieldID()) {
                return true;
            }
        }
        return false;
    }

    /** The qualification that selects the source entry. */
    public QualifierInfo getQualifierInfo() {
        return qualifierInfo;
    }

    public void setQualifierInfo(QualifierInfo qualifierInfo) {
        this.qualifierInfo = qualifierInfo;
    }

    /** The server of the source form. */
    public abstract String getSourceServer();

    /** The name of the source form, or null when the values come from the current transaction. */
    public abstract String getSourceForm();
}
