package com.zaldetra.arsys.server.domain.xml.data.mapping;

import java.util.LinkedList;
import java.util.List;

/**
 * This class wraps a choice tag and holds all fields
 * of this choice
 *
 */
public class ChoiceMapping extends ElementTag {

    private FieldMapping choiceField;
    private final List<FieldMapping> fields = new LinkedList<FieldMapping>();

    /**
     * Copies the wrapped tag's properties; the choice field and the candidate fields start unset
     * or empty and are filled through the setters below.
     */
    public ChoiceMapping(ElementTag element) {
        super(element);
    }

    public void setChoiceField(FieldMapping choiceField) {
        this.choiceField = choiceField;
    }

    public void addField(FieldMapping fieldMapping) {
        this.fields.add(fieldMapping);
    }

    /**
     * Return the field used for identification of the actual
     * possition ('index') in the choice
     *
     * @return the field used to point to the actual position
     */
    public FieldMapping getChoiceField() {
        return choiceField;
    }

    /**
     * Return all possible fields which contains value for this
     * choice
     *
     * @return the fields
     */
    public List<FieldMapping> getFields() {
        return fields;
    }

    /**
     * Used for refreshing the choice tag.
     * 
     * @param name
     *            the name of the actual choice's field
     * @return the field
     */
    public FieldMapping getField(String name) {
        // Null or empty name yields null; otherwise the first field whose name matches wins, so a
        // repeated name hides later fields.
        FieldMapping iFieldMapping = null;

        if (name != null && !name.isEmpty()) {
            for (FieldMapping iField : getFields()) {
                if (iField.getName().equals(name)) {
                    iFieldMapping = iField;
                    break;
                }
            }
        }

        return iFieldMapping;
    }

    @Override
    public String toString() {
        return toString(0);
    }

    @Override
    public List<ElementTag> getFieldMappingMap() {
        // Candidate fields in insertion order, then the choice field if set; unlike the base
        // version, inherited sub elements and attributes are not included.
        List<ElementTag> fieldMapping = new LinkedList<ElementTag>();

        fieldMapping.addAll(fields);

        if (choiceField != null) {
            fieldMapping.add(choiceField);
        }

        return fieldMapping;
    }

    @Override
    public String toString(int level) {
        String indentation = getIndentation(level);

        StringBuilder sb = new StringBuilder();
        sb.append(indentation);
        sb.append("ChoiceMapping -->");
        sb.append(" field:=").append(choiceField.toString(level + 1));

        if (!fields.isEmpty()) {
            sb.append(indentation);
            sb.append("   fields:=");
            for (ElementTag e : fields) {
                sb.append(indentation);
                sb.append("   " + e.getName() + " = ");
                sb.append(e.toString(level + 1));
            }
        }

        sb.append(super.toString(level));

        return sb.toString();
    }
}
