/*
 * Holds one row's values by column name, filled from a query result. Fields are read in the order
 * Table.streamFields gives, key fields first and then expression fields. The typed getters cast
 * the values of the three shared key columns.
 */
package com.zaldetra.dwpc.processupgrader.process.tables;

import com.zaldetra.dwpc.processupgrader.db.DbException;
import com.zaldetra.dwpc.processupgrader.db.ResultReader;
import com.google.api.client.util.ArrayMap;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Record {

    private final Map<String, Object> values = new ArrayMap<>();

    public Object getValue(String field) {
        return values.get(field);
    }

    public void setValue(String field, Object value) {
        values.put(field, value);
    }

    public String getStringValue(String field) {
        Object value = values.get(field);
        // A missing value and a stored null both give null, not the text "null".
        return value != null ? String.valueOf(value) : null;
    }

    public Integer getProcessId() {
        // Returns null when no process id was stored; a value of another type throws
        // ClassCastException.
        return (Integer) getValue(Field.FIELD_PROCESS_ID);
    }

    public String getGuid() {
        return (String) getValue(Field.FIELD_GUID);
    }

    public String getOverlayGroup() {
        return (String) getValue(Field.FIELD_OVERLAY_GROUP);
    }

    private void readField(int index, Field field, ResultReader resultReader) throws SQLException {
        Object value = field.getFieldType().read(resultReader, index);
        setValue(field.getName(), value);
    }

    public static Record create(Table table, ResultReader resultReader) {
        Record record = new Record();
        record.read(table, resultReader);
        return record;
    }

    public void read(Table table, ResultReader resultReader) {

        // A counter holder is used because the lambda cannot change a local variable.
        // incrementAndGet makes the first field read index 1, so the query must select its columns
        // in streamFields order.
        AtomicInteger i = new AtomicInteger(0);
        table.streamFields().forEach(field -> {
            int index = i.incrementAndGet();
            try {
                readField(index, field, resultReader);
            } catch (SQLException e) {
                // The checked SQLException cannot leave the lambda, so it is wrapped with the name
                // of the field that failed.
                throw new DbException("while reading query result for field " + field.getName(), e);
            }
        });
    }

    /**
     * Produces text such as "processid=12, guid=ab, overlaygroup=null", with keys in table order;
     * a missing value prints as null.
     */
    public String getKeyDescription(Table table) {

        StringBuilder sb = new StringBuilder();

        for (KeyField keyField : table.getKeyFields()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }

            String keyFieldValue = getStringValue(keyField.getName());
            sb.append(keyField.getName())
                    .append('=')
                    .append(keyFieldValue);
        }

        return sb.toString();
    }
}
