package com.zaldetra.arsys.server.domain.xml.data.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents one field of a form Wrapper over ElementTag class. Use if field is simple element
 * (and is not wrapper over some fields - this is resolved by ElementTag class)
 *
 */
public class FieldMapping extends ElementTag {

    private final int fieldId;
    private final String fieldPart;
    private final String defaultAttachName;

    private Map<String, Integer> fieldEnumValues;

    /**
     * A null enumValuesAsString leaves the enum map null rather than empty, so getFieldEnumValues
     * then returns null.
     */
    public FieldMapping(ElementTag element,
            int fieldId,
            String fieldPart,
            String defaultAttachName,
            String enumValuesAsString) {
        super(element);
        this.fieldId = fieldId;
        this.fieldPart = fieldPart;
        this.defaultAttachName = defaultAttachName;

        if (enumValuesAsString != null) {
            parseEnumValues(enumValuesAsString);
        }
    }

    /**
     * Maps each comma-separated label to its zero-based position, e.g. "Low,Medium,High" gives
     * Low=0, Medium=1, High=2. Labels are not trimmed, and a repeated label keeps the index of its
     * last occurrence.
     */
    private void parseEnumValues(String enumValuesAsString) {
        fieldEnumValues = new HashMap<String, Integer>();
        if (enumValuesAsString != null) {
            String[] enums = enumValuesAsString.split(",");
            for (int i = 0; i < enums.length; i++) {
                fieldEnumValues.put(enums[i], i);
            }
        }
    }

    /**
     * 
     * @return id of this field
     */
    public int getFieldId() {
        return fieldId;
    }

    /**
     * If field is diaryField, than this field contains part of this
     * diary field
     *
     * @return part of this field
     */
    public String getFieldPart() {
        return fieldPart;
    }

    /**
     * name of the attachment, if those cannot be resolved from submitter
     * during importing process
     *
     * @return name of the attachment
     */
    public String getDefaultAttachName() {
        return defaultAttachName;
    }

    /**
     * Return all enum values of this field
     *
     * @return enum values of this field
     */
    public Map<String, Integer> getFieldEnumValues() {
        return fieldEnumValues;
    }

    @Override
    public String toString() {
        return toString(0);
    }

    @Override
    public String toString(int level) {

        String indentation = getIndentation(level);

        StringBuilder sb = new StringBuilder();
        sb.append(indentation);
        sb.append("FieldMapping -->");
        sb.append("   fieldEnumValues:=").append(fieldEnumValues);
        sb.append("   fieldId:=").append(fieldId);
        sb.append("   fieldPart:=").append(fieldPart);
        sb.append("   defaultAttachName:=").append(defaultAttachName);
        sb.append("   " + super.toString(level + 1));

        return sb.toString();
    }
}
