/*
 * Caches field metadata per form in static maps that registerForm fills once from a list of Field
 * objects. Two maps are kept under the converted form name: column name to field ID string, and
 * field code to a renamed Field. getColumnMap and getField read those maps and throw SQLException
 * when the form was never registered. A currency field is spread over several columns that share
 * one field ID. The static maps are shared by every caller of getInstance, and each public method
 * that touches them is synchronized on that one instance.
 */
package com.zaldetra.arsys.jdbc.form;

import com.zaldetra.arsys.api.CurrencyDetail;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.jdbc.query.ArApiClient;
import com.zaldetra.arsys.jdbc.util.NameUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormRegistry {
    /**
     * Created eagerly; clone is blocked, so this is the only instance.
     */
    private static final FormRegistry instance = new FormRegistry();
    /**
     * Converted form name to a LinkedHashMap of converted column name to field ID string.
     */
    private static Map forms = new HashMap();
    /**
     * Converted form name to a LinkedHashMap of field code, or ID prefix plus part name for
     * currency parts, to Field.
     */
    private static Map fields = new HashMap();
    /**
     * Keyed by the form string exactly as passed, with no name conversion.
     */
    private static Map outputLists = new HashMap();
    /**
     * Keyed by the raw form name, with the value 1.
     */
    private static Map loadedForms = new HashMap();

    public static FormRegistry getInstance() {
        return instance;
    }

    public synchronized void registerForm(String form, List fieldList, ArApiClient client)
            throws Exception {
        // Returns without registering anything when NameUtil.isSet rejects the form.
        if (!NameUtil.isSet(form))
            return;
        // A second registration of the same form does nothing, so changed fields are only picked
        // up after clearForms.
        if (forms.containsKey(NameUtil.toArsysName(form)))
            return;
        // Linked maps keep the columns in the order of fieldList.
        Map mFields = new LinkedHashMap();
        Map mFieldObjs = new LinkedHashMap();
        for (Object item : fieldList) {
            Field field = (Field) item;
            // field ID 15 is never registered
            if (field.getFieldID() == 15)
                continue;
            // The column name depends on the form and the client as well as the field.
            String fieldNameArsys = NameUtil.toArsysName(NameUtil.getFieldName(field, form, client));
            String fieldCode = Integer.toString(field.getFieldID());
            if (field.getDataType() == DataType.CURRENCY.toInt()) {
                // a currency field becomes one column per part: value, type, date and each functional currency
                String baseField = fieldNameArsys + NameUtil.toArsysName(".Value");
                // Prefix for the part keys in mFieldObjs, built from the ID and a dot; for ID 8
                // the parts become prefix+"Value", "Type", "Date" and one per currency code.
                String fieldCodeValue = NameUtil.toArsysName(field.getFieldID() + ".");
                mFields.put(baseField, fieldCode);
                // Each part gets its own clone, so renaming one part leaves the others and the
                // source field unchanged.
                mFieldObjs.put(fieldCodeValue + "Value", copyWithName(field, baseField));

                baseField = fieldNameArsys + NameUtil.toArsysName(".Type");
                mFields.put(baseField, fieldCode);
                mFieldObjs.put(fieldCodeValue + "Type", copyWithName(field, baseField));

                baseField = fieldNameArsys + NameUtil.toArsysName(".Date");
                mFields.put(baseField, fieldCode);
                mFieldObjs.put(fieldCodeValue + "Date", copyWithName(field, baseField));

                // A currency field's limit must be a CurrencyFieldLimit, or this cast throws
                // ClassCastException.
                CurrencyFieldLimit limit = (CurrencyFieldLimit) field.getFieldLimit();
                // Two functional currencies with the same code write the same keys, and the later
                // one replaces the earlier.
                for (Object value : limit.getFunctional()) {
                    String currencyField = fieldNameArsys + NameUtil.toArsysName("." + ((CurrencyDetail) value).getCurrencyCode());
                    mFields.put(currencyField, fieldCode);
                    mFieldObjs.put(fieldCodeValue + ((CurrencyDetail) value).getCurrencyCode(),
                            copyWithName(field, currencyField));
                }

            } else {
                mFields.put(fieldNameArsys, fieldCode);
                // Unlike currency parts, the caller's Field object is renamed in place, so the
                // passed list sees the converted name.
                field.setName(fieldNameArsys);
                mFieldObjs.put(fieldCode, field);
            }
        }

        // Both maps use the converted name, while loadedForms below uses the raw form name.
        String formKey = NameUtil.toArsysName(form);
        forms.put(formKey, mFields);
        fields.put(formKey, mFieldObjs);
        loadedForms.put(form, 1);
    }

    public Field copyWithName(Field field, String name) throws CloneNotSupportedException {
        // The name is set on the object returned by clone, not on field.
        Field f = (Field) field.clone();
        f.setName(name);
        return f;
    }

    /**
     * A key equal to "fieldName", ignoring case, selects the name-to-ID map; any other key selects
     * the code-to-Field map; the stored map itself is returned.
     */
    public synchronized Map getColumnMap(String key, String form) throws SQLException {
        Object map = null;
        form = NameUtil.toArsysName(form);
        // Throws for an unregistered form before either map is read.
        requireForm(form);
        if (key.equalsIgnoreCase("fieldName")) {
            map = (Map) forms.get(form);
        } else {
            map = (Map) fields.get(form);
        }
        if (map == null)
            throw new SQLException("Form not found : " + form);

        return (Map) map;
    }

    /**
     * Returns the field ID string stored for the converted field name, with separate errors for a
     * missing form and a missing field.
     */
    public synchronized Object getField(String fieldName, String form)
            throws SQLException {
        form = NameUtil.toArsysName(form);
        Map map = (Map) forms.get(form);
        if (map != null) {
            Object o = map.get(NameUtil.toArsysName(fieldName));
            if (o == null) {
                throw new SQLException(
                        "Field '" + fieldName + "'"
                                + " not found on Form '" + form + "'. Note that Field Names and case-sensitive."
                );
            }
            return o;
        }
        throw new SQLException(
                "Form not found: '" + form + "'. Note that form names are case sensitive and form names with spaces or special characters must be enclosed in backticks (`)"
        );
    }


    public synchronized List getOutputList(String form) throws SQLException {
        // No name conversion is applied; returns null when nothing was stored for this exact
        // string.
        List lst = (List) outputLists.get(form);
        return lst;
    }


    public synchronized void setOutputList(String form, List fields)
            throws SQLException {
        outputLists.put(form, fields);
    }

    /**
     * Compares against converted keys, so callers must pass an already converted name, as
     * getColumnMap does.
     */
    public synchronized boolean hasForm(String form) {
        if (!NameUtil.isSet(form))
            return false;
        return forms.containsKey(form);
    }

    private boolean requireForm(String form) throws SQLException {
        if (!hasForm(form))
            throw new SQLException(
                    "Form not found: '" + form + "'. Note that form names are case sensitive and form names with spaces or special characters must be enclosed in backticks (`)"
            );
        return true;
    }

    public synchronized void clearForms() {
        // Only forms and loadedForms are emptied; fields and output lists stay until a new
        // registration replaces the fields entry.
        forms.clear();
        loadedForms.clear();
    }

    @Override
    protected Object clone()
            throws CloneNotSupportedException {
        // Blocks copying the shared instance through clone.
        throw new CloneNotSupportedException();
    }


}
