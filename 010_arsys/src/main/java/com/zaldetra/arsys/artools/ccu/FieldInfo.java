/*
 * Renders one form field as comparison text. getValidProps writes its permissions, default value,
 * audit, create and set-field options, type-specific limits, object properties and help text.
 * getInvalidProps writes the name, data type, field type, field map, one field option and column
 * limit details. A table field's entry looks up its column IDs in the map handed in by the
 * builder, and when a writer was given, each method also stores a CSV row in an inherited field
 * keyed by field ID and form name.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.ColumnField;
import com.zaldetra.arsys.api.ColumnFieldLimit;
import com.zaldetra.arsys.api.CurrencyField;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.TableField;

import java.io.BufferedWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FieldInfo extends AbstractObjectInfo {

    private Field field = null;
    /**
     * Maps a table field ID to its column field IDs. It is never null after construction, because
     * a null argument is replaced by an empty map.
     */
    private Map<Integer, List<Integer>> tableColumnFieldMap = null;
    /**
     * Set only by the boolean constructor. When true, getInvalidProps reports field type 0 instead
     * of the field's own type.
     */
    private boolean switchFieldType = false;

    public FieldInfo(Field field, Map<Integer, List<Integer>> tableColumnFieldMap) {

        super(field, field.getObjectProperty());
        this.field = field;
        this.tableColumnFieldMap = (tableColumnFieldMap == null) ? new HashMap<Integer, List<Integer>>() : tableColumnFieldMap;

    }

    /**
     * Builds an info with an empty column map, so a table field lists its columns as null.
     */
    public FieldInfo(Field field, boolean switchFieldType) {

        super(field, field.getObjectProperty());
        this.field = field;
        this.tableColumnFieldMap = new HashMap<Integer, List<Integer>>();
        this.switchFieldType = switchFieldType;
    }

    public FieldInfo(Field field, Map<Integer, List<Integer>> tableColumnFieldMap, BufferedWriter bufferedWriter) {

        super(field, field.getObjectProperty(), bufferedWriter);
        this.field = field;
        this.tableColumnFieldMap = (tableColumnFieldMap == null) ? new HashMap<Integer, List<Integer>>() : tableColumnFieldMap;
    }

    public String getValidProps() {

        StringBuilder sbValidProps = new StringBuilder();
        if ((field.getAssignedGroup() != null) && (field.getAssignedGroup().size() > 0)) {

            Collections.sort(field.getAssignedGroup(), new AbstractObjectInfo.PermissionInfoComparator());
            sbValidProps.append("Assigned Group=").append(field.getAssignedGroup()).append(";");
        }

        // The default value is left out for fields of currency data type; fields of any other data
        // type print it whenever it is set.
        if (field.getDefaultValue() != null && field.getDataType() != DataType.CURRENCY.toInt()) {
            sbValidProps.append("Default Value=").append(field.getDefaultValue()).append(";");
        }

        sbValidProps.append("Audit Option=").append(field.getAuditOption()).append(";");

        // Only option values 1 and 2 appear in this text. Value 4 appears in getInvalidProps
        // instead, and other values appear in neither.
        if (field.getFieldOption() == 1 || field.getFieldOption() == 2) {
            sbValidProps.append("Field Option=").append(field.getFieldOption()).append(";");
        }

        sbValidProps.append("Create Mode=").append(field.getCreateMode()).append(";");
        sbValidProps.append("Set-Field Option=").append(field.getSetFieldOptions()).append(";");

        // Limits print according to the field class. Character fields list each limit property,
        // table fields add their column IDs from tableColumnFieldMap, and column fields give only
        // the column length. Currency fields give range and precision, and any other class falls
        // back to the limit's own text.
        if (field.getFieldLimit() != null) {
            if (field instanceof CharacterField) {
                CharacterFieldLimit charLimit = (CharacterFieldLimit) field.getFieldLimit();
                sbValidProps.append("Field Limit=[");
                sbValidProps.append("Menu Style=").append(charLimit.getMenuStyle());
                sbValidProps.append(",");
                sbValidProps.append("QBEMatch Operation=").append(charLimit.getQBEMatch());
                sbValidProps.append(",");
                sbValidProps.append("Char Menu=").append(charLimit.getCharMenu());
                sbValidProps.append(",");
                sbValidProps.append("Pattern=").append(charLimit.getPattern());
                sbValidProps.append(",");
                sbValidProps.append("Full-Text Option=").append(charLimit.getFullTextOption());
                sbValidProps.append(",");
                sbValidProps.append("Length Units=").append(charLimit.getLengthUnits());
                sbValidProps.append(",");
                sbValidProps.append("Max Length=").append(charLimit.getMaxLength());
                sbValidProps.append("];");
            } else if (field instanceof TableField) {
                sbValidProps.append("Field Limit=[").append(field.getFieldLimit());
                sbValidProps.append(",");
                // The key is the table's own field ID. For example, table 100 with the map
                // {100=[101, 102]} prints Column IdList=[101, 102].
                sbValidProps.append("Column IdList=").append(tableColumnFieldMap.get(new Integer(field.getFieldID())));
                sbValidProps.append("];");
            } else if (field instanceof ColumnField) {
                ColumnFieldLimit colLimit = (ColumnFieldLimit) (Object) field.getFieldLimit();
                sbValidProps.append("Field Limit=[");
                sbValidProps.append("Col length=").append(colLimit.getColumnLength());
                sbValidProps.append("];");
            } else if (field instanceof CurrencyField) {
                CurrencyFieldLimit currlimit = (CurrencyFieldLimit) (Object) field.getFieldLimit();
                sbValidProps.append("Field Limit=[");
                sbValidProps.append("Low Range=").append(currlimit.getLowRange());
                sbValidProps.append("High Range=").append(currlimit.getHighRange());
                sbValidProps.append("Precision=").append(currlimit.getPrecision());
                sbValidProps.append("];");
            } else {
                sbValidProps.append("Field Limit=").append(field.getFieldLimit()).append(";");
            }
        }
        ObjectPropertyMap objProps = field.getObjectProperty();

        sbValidProps.append("Obj Props=[");
        if ((objProps != null) && (objProps.size() > 0)) {
            int indx = 0;
            Iterator itr = objProps.keySet().iterator();
            // Properties print as [key=value] in the map's key iteration order.
            while (itr.hasNext()) {
                Integer key = (Integer) itr.next();

                if (skipObjectProperty(key)) {
                    continue;
                }

                // The counter rises only for properties kept by skipObjectProperty, so a comma
                // goes between kept entries only.
                if (++indx > 1) {
                    sbValidProps.append(",");
                }
                sbValidProps.append("[").append(key).append("=").append((Object) objProps.get(key)).append("]");
            }
        }
        sbValidProps.append("];");

        if ((field.getHelpText() != null) && (field.getHelpText().length() > 0)) {
            sbValidProps.append("Help Text=[").append(field.getHelpText()).append("];");
        }

        // Get object properties values which will be saved in csv File
        if (fileWriter != null) {
            // The CSV row puts the field ID in the name column and the parent form in the next
            // one, followed by the valid marker and the property text run through validateString.
            StringBuilder validPropAsCsv = new StringBuilder();
            validPropAsCsv.append(serverVersion).append(","); // Ar System Server version
            validPropAsCsv.append(ObjectInfoType.FIELD).append(","); // ObjectType
            validPropAsCsv.append(String.valueOf(field.getFieldID())).append(","); // Field id
            validPropAsCsv.append(field.getForm()).append(","); // Parent Object name
            validPropAsCsv.append("valid").append(","); // Its valid or not
            validPropAsCsv.append(validateString(sbValidProps.toString()));
            validPropToWriteIntoFile = validPropAsCsv.toString();
        }

        return sbValidProps.toString();

    }

    @Override
    public String getInvalidProps() {
        StringBuilder sbInvalidProps = new StringBuilder();

        sbInvalidProps.append("Field Name=").append(field.getName()).append(";");

        sbInvalidProps.append("Data Type=").append(field.getDataType()).append(";");

        if (switchFieldType) {
            sbInvalidProps.append("Field Type=").append("0").append(";");
        } else {
            sbInvalidProps.append("Field Type=").append(field.getFieldType()).append(";");
        }

        // A null field map is written as an empty list, so the entry is present in every result.
        if (field.getFieldMap() != null) {
            sbInvalidProps.append("Field Map=").append(field.getFieldMap()).append(";");
        } else {
            sbInvalidProps.append("Field Map=[];");
        }

        if (field.getFieldOption() == 4) {
            sbInvalidProps.append("Field Option=").append(field.getFieldOption()).append(";");
        }

        if ((field.getFieldLimit() != null)) {
            // Only column fields add limit details here: their parent table ID, data field and
            // data source.
            if (field instanceof ColumnField) {
                ColumnFieldLimit colLimit = (ColumnFieldLimit) (Object) field.getFieldLimit();
                sbInvalidProps.append("Field Limit=[");
                sbInvalidProps.append("Parent=").append(colLimit.getParent());
                sbInvalidProps.append(",");
                sbInvalidProps.append("Data Field=").append(colLimit.getDataField());
                sbInvalidProps.append(",");
                sbInvalidProps.append("Data Source=").append(colLimit.getDataSource());
                sbInvalidProps.append("];");
            }
        }

        // Get object properties values which will be saved in csv File
        if (fileWriter != null) {
            // Uses the same column layout as the valid row, with the invalid marker.
            StringBuilder invalidPropAsCsv = new StringBuilder();
            invalidPropAsCsv.append(serverVersion).append(","); // Ar System Server version
            invalidPropAsCsv.append(ObjectInfoType.FIELD).append(","); // ObjectType
            invalidPropAsCsv.append(String.valueOf(field.getFieldID())).append(","); // Field id
            invalidPropAsCsv.append(field.getForm()).append(",");// Parent Form Name
            invalidPropAsCsv.append("invalid").append(","); // Is it invalid or not
            invalidPropAsCsv.append(validateString(sbInvalidProps.toString()));
            inValidPropToWriteIntoFile = invalidPropAsCsv.toString();
        }

        return sbInvalidProps.toString();
    }

    /**
     * Fields are keyed by numeric ID rather than by name; for example, ID 8 gives "8".
     */
    public String getUniqueKey() {
        return String.valueOf(field.getFieldID());
    }

}
