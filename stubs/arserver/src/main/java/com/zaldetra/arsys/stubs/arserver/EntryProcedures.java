package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arcompress.ARCompressor;
import com.zaldetra.arsys.arcompress.ARDecompressor;
import com.zaldetra.arsys.arrpc.ArAttachStruct8;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArBooleanList;
import com.zaldetra.arsys.arrpc.ArBufStruct8;
import com.zaldetra.arsys.arrpc.ArBulkEntry12In;
import com.zaldetra.arsys.arrpc.ArBulkEntry12Out;
import com.zaldetra.arsys.arrpc.ArBulkEntryArgStruct12;
import com.zaldetra.arsys.arrpc.ArBulkEntryReturn12;
import com.zaldetra.arsys.arrpc.ArBulkEntryReturnList12;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArCreateEntry12In;
import com.zaldetra.arsys.arrpc.ArCreateEntry12Out;
import com.zaldetra.arsys.arrpc.ArCreateField14In;
import com.zaldetra.arsys.arrpc.ArCurrencyCodeType;
import com.zaldetra.arsys.arrpc.ArCurrencyStruct;
import com.zaldetra.arsys.arrpc.ArDeleteEntry12In;
import com.zaldetra.arsys.arrpc.ArEntryIdList;
import com.zaldetra.arsys.arrpc.ArEntryIdType;
import com.zaldetra.arsys.arrpc.ArEntryListFieldList;
import com.zaldetra.arsys.arrpc.ArEntryListFieldStruct;
import com.zaldetra.arsys.arrpc.ArEntryListList8;
import com.zaldetra.arsys.arrpc.ArEntryListStruct8;
import com.zaldetra.arsys.arrpc.ArEnumItemStruct;
import com.zaldetra.arsys.arrpc.ArEnumLimitsStruct;
import com.zaldetra.arsys.arrpc.ArFieldValueList;
import com.zaldetra.arsys.arrpc.ArFieldValueListList;
import com.zaldetra.arsys.arrpc.ArFieldValueStruct;
import com.zaldetra.arsys.arrpc.ArFuncCurrencyList;
import com.zaldetra.arsys.arrpc.ArFuncCurrencyStruct;
import com.zaldetra.arsys.arrpc.ArGetEntry12In;
import com.zaldetra.arsys.arrpc.ArGetEntry12Out;
import com.zaldetra.arsys.arrpc.ArGetEntryBLOB12In;
import com.zaldetra.arsys.arrpc.ArGetListEntry12In;
import com.zaldetra.arsys.arrpc.ArGetListEntry12Out;
import com.zaldetra.arsys.arrpc.ArGetListEntryWithMultiSchemaFields14In;
import com.zaldetra.arsys.arrpc.ArGetMultipleEntries12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleEntries12Out;
import com.zaldetra.arsys.arrpc.ArGetOneEntryWithFields14In;
import com.zaldetra.arsys.arrpc.ArGetOneEntryWithFields14Out;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArInternalIdList;
import com.zaldetra.arsys.arrpc.ArLocStruct8;
import com.zaldetra.arsys.arrpc.ArMergeEntry12In;
import com.zaldetra.arsys.arrpc.ArMultiSchemaFieldIdStruct;
import com.zaldetra.arsys.arrpc.ArMultiSchemaQueryFromStruct;
import com.zaldetra.arsys.arrpc.ArMultiSchemaSortStruct;
import com.zaldetra.arsys.arrpc.ArQualifierStruct8;
import com.zaldetra.arsys.arrpc.ArServiceEntry12In;
import com.zaldetra.arsys.arrpc.ArServiceEntry12Out;
import com.zaldetra.arsys.arrpc.ArSetEntry12In;
import com.zaldetra.arsys.arrpc.ArSortList;
import com.zaldetra.arsys.arrpc.ArSortStruct;
import com.zaldetra.arsys.arrpc.ArStatusBuffer12Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.arrpc;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Entries: 1 get, 2 set, 3 create, 4 delete, 5 get list, 37 merge, 67 get multiple, 73 get list
 * with fields, 80 attachment bytes, 134 bulk transaction, 136 service, 171 multi-form query and
 * 181 get one entry with fields. An entry of form S is a row of T&lt;S&gt;: its request id in C1,
 * a column C&lt;fieldId&gt; per data field (the forms group creates them); the bytes of an
 * attachment are in B&lt;S&gt;C&lt;fieldId&gt;(entryId, data). Qualifications are turned into SQL
 * by {@link Qualifier}. Lists of entries with their fields (73, 171) go back in one compressed text
 * buffer, in the layout the client's Entry and QuerySourceValues read.
 */
class EntryProcedures extends Procedures {

    private static final String DIARY_SEP = "\u0003";
    private static final String DIARY_COMMA = "\u0004";

    EntryProcedures(Store store) {
        super(store);
    }

    /** A form as its entries are kept. */
    private static final class Form {
        int schemaId;
        String name;
        String table;
        /** Data type of each field with a column, by field id. */
        final Map<Integer, Integer> types = new TreeMap<>();
        /** Field option of each field (1 required). */
        final Map<Integer, Integer> options = new HashMap<>();
        /** Every field of the form, stored or not. */
        final Set<Integer> fields = new HashSet<>();
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, arrpc.ArGetEntry, ArGetEntry12In::new, ArGetEntry12Out::new, (in, out) -> {
            Form form = form(in.schema);
            String id = entryId(in.entryId);
            Map<Integer, Object> row = row(form, id);
            out.fieldList = new ArFieldValueList(values(form, row, ids(in.idList)));
        });
        on(procedures, arrpc.ArSetEntry, ArSetEntry12In::new, ArStatusOnly12Out::new, (in, out) -> {
            Form form = form(in.schema);
            set(form, entryId(in.entryId), in.fieldList.value, user(in), false);
        });
        on(procedures, arrpc.ArCreateEntry, ArCreateEntry12In::new, ArCreateEntry12Out::new, (in, out) -> {
            Form form = form(in.schema);
            out.entryId = idType(create(form, in.fieldList.value, user(in), true, null, false));
        });
        on(procedures, arrpc.ArDeleteEntry, ArDeleteEntry12In::new, ArStatusOnly12Out::new, (in, out) -> {
            Form form = form(in.schema);
            String id = entryId(in.entryId);
            row(form, id);
            delete(form, id);
        });
        on(procedures, arrpc.ArGetListEntry, ArGetListEntry12In::new, ArGetListEntry12Out::new, (in, out) -> {
            Form form = form(in.schema);
            int[] count = new int[1];
            List<Map<Integer, Object>> rows = select(form, in.qualifier, in.sortList, in.firstRetrieve, in.maxRetrieve,
                    user(in), count);
            ArEntryListFieldStruct[] columns = in.getListFields == null || in.getListFields.value == null
                    ? new ArEntryListFieldStruct[0] : in.getListFields.value;
            if (columns.length == 0 && form.types.containsKey(8)) {
                columns = new ArEntryListFieldStruct[] { new ArEntryListFieldStruct(new ArInternalId(8), 128, new byte[10]) };
            }
            List<ArEntryListStruct8> list = new ArrayList<>();
            for (Map<Integer, Object> row : rows) {
                list.add(new ArEntryListStruct8(idList((String) row.get(1)), shortDescription(form, row, columns)));
            }
            out.entryList = new ArEntryListList8(list.toArray(new ArEntryListStruct8[0]));
            out.numMatches = count[0];
            done(out);
        });
        on(procedures, arrpc.ArMergeEntry, ArMergeEntry12In::new, ArCreateEntry12Out::new, (in, out) -> {
            Form form = form(in.schema);
            out.entryId = idType(merge(form, in.fieldList.value, in.mergeType, user(in)));
        });
        on(procedures, arrpc.ArGetMultipleEntries, ArGetMultipleEntries12In::new, ArGetMultipleEntries12Out::new, (in, out) -> {
            Form form = form(in.schema);
            int[] ids = ids(in.idList);
            List<ArBoolean> exist = new ArrayList<>();
            List<ArFieldValueList> lists = new ArrayList<>();
            int perEntry = 1;
            for (ArEntryIdList entry : in.entryIdList.value) {
                Map<Integer, Object> row = find(form, entryId(entry));
                exist.add(new ArBoolean((byte) (row == null ? 0 : 1)));
                ArFieldValueStruct[] values = row == null ? new ArFieldValueStruct[0] : values(form, row, ids);
                perEntry = Math.max(perEntry, values.length);
                lists.add(new ArFieldValueList(values));
            }
            out.existList = new ArBooleanList(exist.toArray(new ArBoolean[0]));
            out.fieldList = new ArFieldValueListList(lists.toArray(new ArFieldValueList[0]));
            // the client rebuilds the entries of a chunk from these two counts
            out.fieldPerEntry = perEntry;
            out.totalSent = perEntry * lists.size();
            done(out);
        });
        on(procedures, arrpc.ArGetListEntryWithFields, ArGetListEntry12In::new, ArStatusBuffer12Out::new, (in, out) -> {
            Form form = form(in.schema);
            int[] count = new int[1];
            List<Map<Integer, Object>> rows = select(form, in.qualifier, in.sortList, in.firstRetrieve, in.maxRetrieve,
                    user(in), count);
            out.outputBuf = compress(entryBuffer(form, rows, count[0], listFieldIds(form, in.getListFields)));
            done(out);
        });
        on(procedures, arrpc.ArGetEntryBLOB, ArGetEntryBLOB12In::new, ArStatusBuffer12Out::new, (in, out) -> {
            Form form = form(in.schema);
            String id = entryId(in.entryId);
            row(form, id);
            int fieldId = in.fieldId.value;
            Integer type = form.types.get(fieldId);
            if (type == null || type != 11) {
                throw new ServerError(311, "Field does not exist on current form", form.name + " " + fieldId);
            }
            byte[] data = blob(form, fieldId, id);
            byte[] compressed = compress(data == null ? new byte[0] : data);
            // the client skips an 8-byte header before the compressed bytes: here the two sizes
            out.outputBuf = ByteBuffer.allocate(8 + compressed.length).putInt(data == null ? 0 : data.length)
                    .putInt(compressed.length).put(compressed).array();
            done(out);
        });
        on(procedures, arrpc.ArBulkEntry, ArBulkEntry12In::new, ArBulkEntry12Out::new, this::bulk);
        on(procedures, arrpc.ArServiceEntry, ArServiceEntry12In::new, ArServiceEntry12Out::new, (in, out) -> {
            Form form = form(in.schema);
            Map<Integer, Object> row = new HashMap<>();
            if (in.entryId != null && in.entryId.value != null && in.entryId.value.length > 0) {
                String id = entryId(in.entryId);
                if (!id.isEmpty()) {
                    row = row(form, id);
                }
            }
            // no service workflow runs here: the output is the entry's values with the input laid over them
            Map<Integer, ArValueStruct> output = new TreeMap<>();
            for (ArFieldValueStruct value : values(form, row, new int[0])) {
                output.put(value.fieldId.value, value.value);
            }
            if (in.inputFieldList != null && in.inputFieldList.value != null) {
                for (ArFieldValueStruct value : in.inputFieldList.value) {
                    output.put(value.fieldId.value, value.value);
                }
            }
            int[] ids = ids(in.idList);
            List<ArFieldValueStruct> list = new ArrayList<>();
            for (Map.Entry<Integer, ArValueStruct> value : output.entrySet()) {
                if (ids.length == 0 || contains(ids, value.getKey())) {
                    list.add(new ArFieldValueStruct(new ArInternalId(value.getKey()), value.getValue()));
                }
            }
            out.outputFieldList = new ArFieldValueList(list.toArray(new ArFieldValueStruct[0]));
        });
        on(procedures, arrpc.ArGetListEntryWithMultiSchemaFields, ArGetListEntryWithMultiSchemaFields14In::new,
                ArStatusBuffer12Out::new, (in, out) -> {
            out.outputBuf = compress(multiFormQuery(in));
            done(out);
        });
        on(procedures, arrpc.ArGetOneEntryWithFields, ArGetOneEntryWithFields14In::new, ArGetOneEntryWithFields14Out::new, (in, out) -> {
            Form form = form(in.schema);
            int[] count = new int[1];
            List<Map<Integer, Object>> rows = select(form, in.qualifier, in.sortList, 0, 1, user(in), count);
            out.numMatches = count[0];
            out.fieldList = new ArFieldValueList(rows.isEmpty() ? new ArFieldValueStruct[0]
                    : values(form, rows.get(0), listFieldIds(form, in.getListFields)));
        });
    }

    // ------------------------------------------------------------------------------------------
    // Forms, ids and rows

    /** The form of that name (303 when there is none), its columns and field options. */
    private Form form(String name) throws Exception {
        List<Object[]> found = store.query("SELECT schemaId, name FROM arschema WHERE name = ?", name);
        if (found.isEmpty()) {
            found = store.query("SELECT schemaId, name FROM arschema WHERE UPPER(name) = UPPER(?)", name);
        }
        if (found.isEmpty()) {
            throw new ServerError(303, "Form does not exist on server", name);
        }
        Form form = new Form();
        form.schemaId = ((Number) found.get(0)[0]).intValue();
        form.name = (String) found.get(0)[1];
        form.table = "T" + form.schemaId;
        Map<Integer, Integer> declared = new HashMap<>();
        for (Object[] field : store.query("SELECT fieldId, datatype, fOption FROM field WHERE schemaId = ?", form.schemaId)) {
            int id = ((Number) field[0]).intValue();
            form.fields.add(id);
            declared.put(id, ((Number) field[1]).intValue());
            form.options.put(id, field[2] == null ? 2 : ((Number) field[2]).intValue());
        }
        List<Object[]> columns = store.query("SELECT COLUMN_NAME, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = ?", form.table);
        if (columns.isEmpty()) {
            throw new ServerError(303, "Form does not exist on server", form.name + " (it keeps no entries)");
        }
        for (Object[] column : columns) {
            String columnName = (String) column[0];
            if (columnName.matches("C\\d+")) {
                int id = Integer.parseInt(columnName.substring(1));
                Integer type = declared.get(id);
                form.types.put(id, type != null ? type : sqlType((String) column[1]));
                form.fields.add(id);
            }
        }
        for (Map.Entry<Integer, Integer> field : form.types.entrySet()) {
            if (field.getValue() == 11) {
                String table = blobTable(form, field.getKey());
                if (store.queryInt("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"
                        + " AND TABLE_NAME = ?", table) == 0) {
                    store.update("CREATE TABLE IF NOT EXISTS " + table + " (entryId VARCHAR(15) NOT NULL, data VARBINARY)");
                }
            }
        }
        return form;
    }

    /** The data type a column of a table nobody declared holds. */
    private static int sqlType(String sqlType) {
        switch (sqlType) {
        case "INTEGER":
            return 2;
        case "DOUBLE PRECISION":
        case "REAL":
        case "FLOAT":
            return 3;
        case "BIGINT":
            return 7;
        case "NUMERIC":
        case "DECIMAL":
            return 10;
        case "CHARACTER LARGE OBJECT":
            return 5;
        default:
            return 4;
        }
    }

    private static String blobTable(Form form, int fieldId) {
        return "B" + form.schemaId + "C" + fieldId;
    }

    /** The request id the client names; a number alone is padded to 15 digits, as ids are kept. */
    private static String entryId(ArEntryIdList list) throws ServerError {
        if (list == null || list.value == null || list.value.length == 0) {
            return "";
        }
        if (list.value.length > 1) {
            throw new ServerError(302, "Entry does not exist in database", "join entry ids are not kept by this server");
        }
        return normalize(text(list.value[0].value));
    }

    private static String normalize(String id) {
        id = id.trim();
        return id.matches("\\d{1,14}") ? String.format("%015d", Long.parseLong(id)) : id;
    }

    /** A zero-terminated byte string as a string. */
    private static String text(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.ISO_8859_1);
    }

    private static ArEntryIdType idType(String id) {
        return new ArEntryIdType(Arrays.copyOf(id.getBytes(StandardCharsets.ISO_8859_1), 16));
    }

    private static ArEntryIdList idList(String id) {
        return new ArEntryIdList(new ArEntryIdType[] { idType(id) });
    }

    private static int[] ids(ArInternalIdList list) {
        if (list == null || list.value == null) {
            return new int[0];
        }
        int[] ids = new int[list.value.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.value[i].value;
        }
        return ids;
    }

    private static boolean contains(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    /** The fields a list asks for; all stored fields when it names none. */
    private static int[] listFieldIds(Form form, ArEntryListFieldList list) {
        if (list == null || list.value == null || list.value.length == 0) {
            return form.types.keySet().stream().mapToInt(Integer::intValue).toArray();
        }
        int[] ids = new int[list.value.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.value[i].fieldId.value;
        }
        return ids;
    }

    /** The stored row of an entry (302 when there is none). */
    private Map<Integer, Object> row(Form form, String id) throws Exception {
        Map<Integer, Object> row = find(form, id);
        if (row == null) {
            throw new ServerError(302, "Entry does not exist in database", id);
        }
        return row;
    }

    private Map<Integer, Object> find(Form form, String id) throws Exception {
        List<Map<Integer, Object>> rows = rows(form, "SELECT " + columnList(form, "") + " FROM " + form.table + " WHERE C1 = ?",
                new Object[] { id });
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String columnList(Form form, String prefix) {
        StringBuilder sql = new StringBuilder();
        for (int id : form.types.keySet()) {
            sql.append(sql.length() == 0 ? "" : ", ").append(prefix).append('C').append(id);
        }
        return sql.toString();
    }

    /** Rows of a select of the form's columns (in field id order) as field id to value. */
    private List<Map<Integer, Object>> rows(Form form, String sql, Object[] params) throws Exception {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        for (Object[] values : store.query(sql, params)) {
            Map<Integer, Object> row = new LinkedHashMap<>();
            int i = 0;
            for (int id : form.types.keySet()) {
                row.put(id, plain(values[i++]));
            }
            rows.add(row);
        }
        return rows;
    }

    private static Object plain(Object value) throws SQLException {
        if (value instanceof Clob) {
            Clob clob = (Clob) value;
            return clob.getSubString(1, (int) clob.length());
        }
        return value;
    }

    /** Entries matching a qualification, sorted, from the first to retrieve; count gets all matches. */
    private List<Map<Integer, Object>> select(Form form, ArQualifierStruct8 qualification, ArSortList sortList, int first,
            int max, String user, int[] count) throws Exception {
        Qualifier qualifier = new Qualifier((alias, fieldId) -> {
            Integer type = form.types.get(fieldId);
            if (type == null) {
                throw new ServerError(314, "Field in the qualification does not exist on the form", form.name + " " + fieldId);
            }
            return new Qualifier.Column("t.C" + fieldId, type);
        }, user);
        String where = qualifier.where(qualification);
        Object[] params = qualifier.params.toArray();
        count[0] = store.queryInt("SELECT COUNT(*) FROM " + form.table + " t WHERE " + where, params);
        StringBuilder order = new StringBuilder();
        if (sortList != null && sortList.value != null) {
            for (ArSortStruct sort : sortList.value) {
                if (sort.fieldId != null && form.types.containsKey(sort.fieldId.value)) {
                    order.append(order.length() == 0 ? "" : ", ").append("t.C").append(sort.fieldId.value)
                            .append(sort.sortOrder == 2 ? " DESC" : " ASC");
                }
            }
        }
        order.append(order.length() == 0 ? "" : ", ").append("t.C1");
        String sql = "SELECT " + columnList(form, "t.") + " FROM " + form.table + " t WHERE " + where + " ORDER BY " + order
                + page(max);
        try {
            return rows(form, sql, pageParams(params, first, max));
        } catch (SQLException e) {
            throw new ServerError(Qualifier.NOT_SUPPORTED, "The qualification does not apply to the form's fields", e.getMessage());
        }
    }

    /** The paging clause of a list: from the first to retrieve, at most max entries (0: all). */
    private static String page(int max) {
        return " OFFSET ? ROWS" + (max > 0 ? " FETCH NEXT ? ROWS ONLY" : "");
    }

    private static Object[] pageParams(Object[] params, int first, int max) {
        Object[] all = Arrays.copyOf(params, params.length + (max > 0 ? 2 : 1));
        all[params.length] = Math.max(first, 0);
        if (max > 0) {
            all[params.length + 1] = max;
        }
        return all;
    }

    // ------------------------------------------------------------------------------------------
    // Writing entries

    /** Creates an entry; the id given (merge) or the form's next one. Returns the id. */
    private String create(Form form, ArFieldValueStruct[] values, String user, boolean requiredCheck, String id,
            boolean keepCoreTimes) throws Exception {
        Map<Integer, Object> row = new TreeMap<>();
        Map<Integer, byte[]> blobs = new HashMap<>();
        for (ArFieldValueStruct value : values == null ? new ArFieldValueStruct[0] : values) {
            int fieldId = value.fieldId.value;
            if (fieldId == 1 || !form.types.containsKey(fieldId)) {
                check(form, fieldId);
                continue;
            }
            put(form, row, blobs, fieldId, value.value, user, null, true);
        }
        Map<Integer, ArValueStruct> defaults = defaults(form);
        for (Map.Entry<Integer, ArValueStruct> value : defaults.entrySet()) {
            if (value.getKey() != 1 && form.types.containsKey(value.getKey()) && row.get(value.getKey()) == null) {
                put(form, row, blobs, value.getKey(), value.getValue(), user, null, true);
            }
        }
        long now = Store.now();
        if (row.get(2) == null) {
            row.put(2, user);
        }
        if (row.get(7) == null) {
            row.put(7, 0);
        }
        // a character field 179 given no value gets a new GUID, as the server fills it
        if (Integer.valueOf(4).equals(form.types.get(179)) && row.get(179) == null) {
            row.put(179, ApplicationProcedures.guid(null));
        }
        if (!keepCoreTimes || row.get(3) == null) {
            row.put(3, now);
        }
        if (!keepCoreTimes || row.get(6) == null) {
            row.put(6, now);
        }
        if (!keepCoreTimes || row.get(5) == null) {
            row.put(5, user);
        }
        row.keySet().retainAll(form.types.keySet());
        if (requiredCheck) {
            for (int fieldId : form.types.keySet()) {
                if (fieldId != 1 && form.options.getOrDefault(fieldId, 2) == 1 && row.get(fieldId) == null
                        && !blobs.containsKey(fieldId)) {
                    throw new ServerError(307, "Required field (without a default) not specified", String.valueOf(fieldId));
                }
            }
        }
        if (id == null) {
            id = nextId(form, defaults.get(1));
        }
        row.put(1, id);
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<Integer, Object> column : row.entrySet()) {
            columns.append(columns.length() == 0 ? "" : ", ").append('C').append(column.getKey());
            marks.append(marks.length() == 0 ? "?" : ", ?");
            params.add(column.getValue());
        }
        store.update("INSERT INTO " + form.table + " (" + columns + ") VALUES (" + marks + ")", params.toArray());
        writeBlobs(form, id, blobs);
        return id;
    }

    /** The next request id of a form: its prefix (field 1's default) and the number, 15 long. */
    private String nextId(Form form, ArValueStruct prefixValue) throws Exception {
        String prefix = prefixValue != null && prefixValue.dataType == 4 && prefixValue.charVal != null
                ? prefixValue.charVal : "";
        while (true) {
            String number = String.valueOf(store.next("entry." + form.schemaId));
            StringBuilder id = new StringBuilder(prefix);
            while (id.length() + number.length() < 15) {
                id.append('0');
            }
            id.append(number);
            if (find(form, id.toString()) == null) {
                return id.toString();
            }
        }
    }

    /** Changes the values given of an entry. */
    private void set(Form form, String id, ArFieldValueStruct[] values, String user, boolean replaceDiary) throws Exception {
        Map<Integer, Object> old = row(form, id);
        Map<Integer, Object> row = new TreeMap<>();
        Map<Integer, byte[]> blobs = new HashMap<>();
        for (ArFieldValueStruct value : values == null ? new ArFieldValueStruct[0] : values) {
            int fieldId = value.fieldId.value;
            if (fieldId == 1 || fieldId == 3 || !form.types.containsKey(fieldId)) {
                check(form, fieldId);
                continue;
            }
            Object before = old.get(fieldId);
            put(form, row, blobs, fieldId, value.value, user, before, replaceDiary);
            if (row.containsKey(fieldId) && row.get(fieldId) == null && form.options.getOrDefault(fieldId, 2) == 1) {
                throw new ServerError(326, "Required field cannot be blank", String.valueOf(fieldId));
            }
        }
        if (form.types.containsKey(6)) {
            row.put(6, (long) Store.now());
        }
        if (form.types.containsKey(5)) {
            row.put(5, user);
        }
        StringBuilder sets = new StringBuilder();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<Integer, Object> column : row.entrySet()) {
            sets.append(sets.length() == 0 ? "" : ", ").append('C').append(column.getKey()).append(" = ?");
            params.add(column.getValue());
        }
        params.add(id);
        store.update("UPDATE " + form.table + " SET " + sets + " WHERE C1 = ?", params.toArray());
        writeBlobs(form, id, blobs);
    }

    /**
     * Merge: the duplicate-id choice is the type's low ten bits (1 error, 2 new id, 3 overwrite,
     * 4 merge, 5 always a new id, 6 merge); 1024 skips the required field check.
     */
    private String merge(Form form, ArFieldValueStruct[] values, int mergeType, String user) throws Exception {
        boolean requiredCheck = (mergeType & 1024) == 0;
        int duplicate = mergeType & 1023;
        String id = "";
        for (ArFieldValueStruct value : values == null ? new ArFieldValueStruct[0] : values) {
            if (value.fieldId.value == 1 && value.value != null && value.value.dataType == 4 && value.value.charVal != null) {
                id = normalize(value.value.charVal);
            }
        }
        if (id.isEmpty() || duplicate == 5) {
            return create(form, values, user, requiredCheck, null, true);
        }
        if (id.length() > 15) {
            throw new ServerError(302, "Entry does not exist in database", id);
        }
        if (find(form, id) == null) {
            return create(form, values, user, requiredCheck, id, true);
        }
        switch (duplicate) {
        case 1:
            throw new ServerError(382, "The value(s) for this entry violate a unique index that has been defined for this form",
                    form.name + " " + id);
        case 2:
            return create(form, values, user, requiredCheck, null, true);
        case 3:
            delete(form, id);
            return create(form, values, user, requiredCheck, id, true);
        case 4:
        case 6:
            set(form, id, values, user, true);
            return id;
        default:
            throw new ServerError(Qualifier.NOT_SUPPORTED, "Merge type not supported by this server", String.valueOf(mergeType));
        }
    }

    private void delete(Form form, String id) throws Exception {
        store.update("DELETE FROM " + form.table + " WHERE C1 = ?", id);
        for (Map.Entry<Integer, Integer> field : form.types.entrySet()) {
            if (field.getValue() == 11) {
                store.update("DELETE FROM " + blobTable(form, field.getKey()) + " WHERE entryId = ?", id);
            }
        }
    }

    /** A value for a field the form has but keeps no column for is dropped; one it doesn't have is an error. */
    private static void check(Form form, int fieldId) throws ServerError {
        if (fieldId != 1 && fieldId != 15 && !form.fields.contains(fieldId)) {
            throw new ServerError(311, "Field does not exist on current form", form.name + " " + fieldId);
        }
    }

    /** A selection field takes an item's name for its number, as the server does; any other text is left as it is. */
    private Object enumItem(Form form, int fieldId, String name) throws Exception {
        List<Object[]> rows = store.query("SELECT data FROM ardef WHERE objType = 14 AND schemaId = ? AND itemId = ?",
                form.schemaId, fieldId);
        ArCreateField14In field = rows.isEmpty() ? null : Store.unxdr((byte[]) rows.get(0)[0], new ArCreateField14In());
        ArEnumLimitsStruct limits = field == null || field.limit == null ? null : field.limit.enumLimits;
        if (limits != null && limits.regularList != null && limits.regularList.value != null) {
            for (int i = 0; i < limits.regularList.value.length; i++) {
                if (name.equals(text(limits.regularList.value[i].value))) {
                    return i;
                }
            }
        }
        if (limits != null && limits.customList != null && limits.customList.value != null) {
            for (ArEnumItemStruct item : limits.customList.value) {
                if (name.equals(text(item.itemName.value))) {
                    return item.itemNumber;
                }
            }
        }
        return name;
    }

    /** The default values of the form's fields, from their stored definitions (field 1's is the id prefix). */
    private Map<Integer, ArValueStruct> defaults(Form form) throws Exception {
        Map<Integer, ArValueStruct> defaults = new HashMap<>();
        for (Object[] definition : store.query("SELECT itemId, data FROM ardef WHERE objType = 14 AND schemaId = ?",
                form.schemaId)) {
            ArCreateField14In field = Store.unxdr((byte[]) definition[1], new ArCreateField14In());
            if (field.defaultVal != null && field.defaultVal.dataType != 0) {
                defaults.put(((Number) definition[0]).intValue(), field.defaultVal);
            }
        }
        return defaults;
    }

    /** Puts the column value of a sent value into a row (and an attachment's bytes into blobs). */
    private void put(Form form, Map<Integer, Object> row, Map<Integer, byte[]> blobs, int fieldId, ArValueStruct value,
            String user, Object before, boolean replaceDiary) throws Exception {
        int type = form.types.get(fieldId);
        if (value == null || value.dataType == 0) {
            if (type == 5 && before != null) {
                return; // a diary keeps what it has
            }
            row.put(fieldId, null);
            if (type == 11) {
                blobs.put(fieldId, null);
            }
            return;
        }
        if (type == 11) {
            attachment(row, blobs, fieldId, value);
            return;
        }
        Object sent = javaValue(value, user);
        if (type == 6 && sent instanceof String) {
            sent = enumItem(form, fieldId, (String) sent);
        }
        if (type == 5) {
            row.put(fieldId, diary((String) before, sent == null ? null : sent.toString(), user, replaceDiary));
            return;
        }
        Object column = Qualifier.coerce(sent, type);
        if (column != null && !fits(column, type)) {
            throw new ServerError(306, "Value does not fall within the limits specified for the field", fieldId + ": " + column);
        }
        row.put(fieldId, column);
    }

    private static boolean fits(Object value, int type) {
        switch (type) {
        case 2:
        case 6:
        case 8:
        case 13:
        case 14:
            return value instanceof Integer;
        case 3:
            return value instanceof Double;
        case 7:
            return value instanceof Long;
        case 10:
            return value instanceof BigDecimal;
        default:
            return value instanceof String;
        }
    }

    /** The Java value of a sent value; keywords give their value now; an empty text is null. */
    private static Object javaValue(ArValueStruct v, String user) {
        switch (v.dataType) {
        case 1:
            switch (v.keyNum) {
            case 1:
                return user;
            case 2:
                return (long) Store.now();
            case 3:
                return LocalTime.now().toSecondOfDay();
            case 4:
                return Qualifier.julianDay(LocalDate.now());
            default:
                return null;
            }
        case 2:
            return v.intVal;
        case 3:
            return v.realVal;
        case 4:
        case 42:
        case 43:
            return v.charVal == null || v.charVal.isEmpty() ? null : v.charVal;
        case 5:
            return v.diaryVal == null || v.diaryVal.isEmpty() ? null : v.diaryVal;
        case 6:
            return v.enumVal;
        case 7:
            return v.timeVal == null ? null : (long) v.timeVal.value;
        case 8:
            return v.maskVal;
        case 10:
            return v.decimalVal == null || v.decimalVal.trim().isEmpty() ? null : new BigDecimal(v.decimalVal.trim());
        case 12:
            return v.currencyVal == null || v.currencyVal.value == null || v.currencyVal.value.isEmpty() ? null
                    : v.currencyVal.value + ";" + text(v.currencyVal.currencyCode == null ? null : v.currencyVal.currencyCode.value);
        case 13:
            return v.dateVal;
        case 14:
            return v.timeOfDayVal;
        case 40:
            return (long) v.ulongVal;
        default:
            return null;
        }
    }

    /** A diary after a value is written to it: a new item (time, user, text), or an encoded diary the client sends whole. */
    private static String diary(String before, String sent, String user, boolean replace) {
        if (sent == null) {
            return before;
        }
        if (sent.contains(DIARY_COMMA)) {
            return replace || before == null ? sent : before + sent;
        }
        return (before == null ? "" : before) + Store.now() + DIARY_COMMA + user + DIARY_COMMA + sent + DIARY_SEP;
    }

    /** An attachment value: its name goes in the column, its bytes (inflated) in the blob table. */
    private static void attachment(Map<Integer, Object> row, Map<Integer, byte[]> blobs, int fieldId, ArValueStruct value)
            throws Exception {
        String name;
        byte[] bytes = null;
        boolean hasBytes = true;
        if (value.dataType == 49 && value.attachVal8 != null) {
            name = value.attachVal8.name;
            ArLocStruct8 loc = value.attachVal8.loc;
            if (loc != null && loc.locType == 2 && loc.buf != null) {
                bytes = inflate(loc.buf.buffer);
            } else if (loc != null && loc.locType == 1 && loc.filename != null) {
                bytes = Files.readAllBytes(new File(loc.filename).toPath());
            } else {
                hasBytes = false;
            }
        } else if (value.dataType == 11 && value.attachVal != null) {
            name = value.attachVal.name;
            bytes = value.attachVal.loc == null || value.attachVal.loc.buf == null ? null
                    : inflate(value.attachVal.loc.buf.buffer);
        } else {
            throw new ServerError(306, "Value does not fall within the limits specified for the field", fieldId
                    + ": not an attachment");
        }
        row.put(fieldId, name == null || name.isEmpty() ? null : name);
        if (hasBytes) {
            blobs.put(fieldId, bytes == null ? new byte[0] : bytes);
        }
    }

    private static byte[] inflate(byte[] sent) throws Exception {
        if (sent == null || sent.length == 0) {
            return new byte[0];
        }
        ARDecompressor decompressor = new ARDecompressor();
        try {
            decompressor.setInput(sent);
            byte[] bytes = decompressor.inflate();
            return bytes == null ? new byte[0] : bytes;
        } finally {
            decompressor.end();
        }
    }

    private void writeBlobs(Form form, String id, Map<Integer, byte[]> blobs) throws Exception {
        for (Map.Entry<Integer, byte[]> blob : blobs.entrySet()) {
            String table = blobTable(form, blob.getKey());
            store.update("DELETE FROM " + table + " WHERE entryId = ?", id);
            if (blob.getValue() != null) {
                store.update("INSERT INTO " + table + " (entryId, data) VALUES (?, ?)", id, blob.getValue());
            }
        }
    }

    private byte[] blob(Form form, int fieldId, String id) throws Exception {
        List<Object[]> rows = store.query("SELECT data FROM " + blobTable(form, fieldId) + " WHERE entryId = ?", id);
        return rows.isEmpty() ? null : (byte[]) rows.get(0)[0];
    }

    // ------------------------------------------------------------------------------------------
    // Reading entries

    /** The values of the fields asked for (all stored fields when none), in that order. */
    private ArFieldValueStruct[] values(Form form, Map<Integer, Object> row, int[] ids) throws Exception {
        if (ids.length == 0) {
            ids = form.types.keySet().stream().mapToInt(Integer::intValue).toArray();
        }
        List<ArFieldValueStruct> values = new ArrayList<>();
        for (int id : ids) {
            if (form.types.containsKey(id)) {
                values.add(new ArFieldValueStruct(new ArInternalId(id), arValue(form, id, row.get(id), (String) row.get(1))));
            }
        }
        return values.toArray(new ArFieldValueStruct[0]);
    }

    /** A stored value as the client reads it. */
    private ArValueStruct arValue(Form form, int fieldId, Object value, String entryId) throws Exception {
        if (value == null) {
            return new ArValueStruct(0, null);
        }
        int type = fieldId == 1 ? 4 : form.types.get(fieldId);
        switch (type) {
        case 2:
        case 6:
        case 8:
        case 13:
        case 14:
            return new ArValueStruct(type, ((Number) value).intValue());
        case 3:
            return new ArValueStruct(3, ((Number) value).doubleValue());
        case 7:
            return new ArValueStruct(7, new ArTimestamp(((Number) value).intValue()));
        case 10:
            return new ArValueStruct(10, decimal(value));
        case 5:
            return new ArValueStruct(5, value.toString());
        case 11: {
            byte[] data = blob(form, fieldId, entryId);
            int size = data == null ? 0 : data.length;
            int compressed = data == null ? 0 : compress(data).length;
            // the bytes themselves come with procedure 80
            return new ArValueStruct(49, new ArAttachStruct8(value.toString(), size, compressed,
                    new ArLocStruct8(2, new ArBufStruct8(new byte[0]))));
        }
        case 12: {
            String text = value.toString();
            int split = text.indexOf(';');
            String code = split < 0 ? "" : text.substring(split + 1);
            return new ArValueStruct(12, new ArCurrencyStruct(split < 0 ? text : text.substring(0, split),
                    new ArCurrencyCodeType(Arrays.copyOf(code.getBytes(StandardCharsets.ISO_8859_1), 4)), new ArTimestamp(0),
                    new ArFuncCurrencyList(new ArFuncCurrencyStruct[0])));
        }
        default:
            return new ArValueStruct(4, value.toString());
        }
    }

    private static String decimal(Object value) {
        BigDecimal decimal = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
        decimal = decimal.stripTrailingZeros();
        return (decimal.scale() < 0 ? decimal.setScale(0) : decimal).toPlainString();
    }

    /** A stored value in the text form of the result buffers; null for no value. */
    private static String bufferText(int type, Object value) {
        if (value == null) {
            return null;
        }
        switch (type) {
        case 3:
            return String.valueOf(((Number) value).doubleValue());
        case 10:
            return decimal(value);
        case 12: {
            String text = value.toString();
            int split = text.indexOf(';');
            return split < 0 ? text : text.substring(0, split) + " " + text.substring(split + 1);
        }
        default:
            return value.toString();
        }
    }

    /** One value of a result buffer: data type, byte length and the value, each ended by a backslash. */
    private static void bufferValue(ByteArrayOutputStream buffer, int type, Object value) {
        String text = bufferText(type, value);
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.ISO_8859_1);
        write(buffer, (text == null ? 0 : type) + "\\" + bytes.length + "\\");
        buffer.write(bytes, 0, bytes.length);
        write(buffer, "\\");
    }

    private static void write(ByteArrayOutputStream buffer, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        buffer.write(bytes, 0, bytes.length);
    }

    /**
     * The buffer of a list of entries with their fields: the entry count, the match count, the
     * field count and each field id, a line each; then per entry its id on a line and each field's
     * value (but field 1's) as type\length\value\.
     */
    private static byte[] entryBuffer(Form form, List<Map<Integer, Object>> rows, int matches, int[] ids) {
        List<Integer> fields = new ArrayList<>();
        for (int id : ids) {
            if (form.types.containsKey(id)) {
                fields.add(id);
            }
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        write(buffer, rows.size() + "\n" + matches + "\n" + fields.size() + "\n");
        for (int id : fields) {
            write(buffer, id + "\n");
        }
        for (Map<Integer, Object> row : rows) {
            write(buffer, row.get(1) + "\n");
            for (int id : fields) {
                if (id != 1) {
                    bufferValue(buffer, form.types.get(id), row.get(id));
                }
            }
        }
        return buffer.toByteArray();
    }

    /** The short description of a listed entry: each list field's text in its column width, with its separator. */
    private static String shortDescription(Form form, Map<Integer, Object> row, ArEntryListFieldStruct[] columns) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            int id = columns[i].fieldId.value;
            String value = form.types.containsKey(id) ? bufferText(form.types.get(id), row.get(id)) : null;
            value = value == null ? "" : value;
            int width = columns[i].columnWidth;
            if (width > 0 && value.length() > width) {
                value = value.substring(0, width);
            }
            text.append(value);
            if (i + 1 < columns.length) {
                while (width > 0 && value.length() < width) {
                    value += " ";
                    text.append(' ');
                }
                text.append(text(columns[i].separator));
            }
        }
        return text.toString();
    }

    private static byte[] compress(byte[] data) {
        if (data.length == 0) {
            return data;
        }
        ARCompressor compressor = new ARCompressor();
        try {
            compressor.setInput(data);
            return compressor.deflate();
        } finally {
            compressor.end();
        }
    }

    /** Marks a reply of a procedure the client reads in chunks as its last chunk. */
    private static void done(ArRpcXdrOut out) {
        ArControlStruct12 control = (ArControlStruct12) out.getControl();
        control.done = new ArBoolean((byte) 1);
    }

    // ------------------------------------------------------------------------------------------
    // Bulk transaction

    /**
     * The queued create, set, delete and merge calls run in order in one database transaction; at
     * the first one that fails, all are rolled back and the error is the call's too. The results
     * come back one per call run.
     */
    private void bulk(ArBulkEntry12In in, ArBulkEntry12Out out) throws Exception {
        ArBulkEntryArgStruct12[] args = in.args == null || in.args.value == null ? new ArBulkEntryArgStruct12[0] : in.args.value;
        for (ArBulkEntryArgStruct12 arg : args) {
            // the forms are read (and their attachment tables made) before the transaction starts
            String schema = arg.entryCallType == 1 ? arg.createEntry.schema : arg.entryCallType == 2 ? arg.setEntry.schema
                    : arg.entryCallType == 3 ? arg.deleteEntry.schema : arg.entryCallType == 4 ? arg.mergeEntry.schema : null;
            if (schema != null) {
                try {
                    form(schema);
                } catch (ServerError e) {
                    // reported by the call itself
                }
            }
        }
        Connection connection = store.connection();
        List<ArBulkEntryReturn12> results = new ArrayList<>();
        ArStatusStruct6 failure = null;
        connection.setAutoCommit(false);
        try {
            for (ArBulkEntryArgStruct12 arg : args) {
                ArBulkEntryReturn12 result;
                ArRpcXdrOut reply;
                switch (arg.entryCallType) {
                case 1:
                    reply = invoke(arrpc.ArCreateEntry, arg.createEntry);
                    result = new ArBulkEntryReturn12(1, reply);
                    break;
                case 2:
                    reply = invoke(arrpc.ArSetEntry, arg.setEntry);
                    result = new ArBulkEntryReturn12(2, reply);
                    break;
                case 3:
                    reply = invoke(arrpc.ArDeleteEntry, arg.deleteEntry);
                    result = new ArBulkEntryReturn12(3, reply);
                    break;
                case 4:
                    reply = invoke(arrpc.ArMergeEntry, arg.mergeEntry);
                    result = new ArBulkEntryReturn12(4, reply);
                    break;
                default:
                    failure = new ArStatusStruct6();
                    failure.messageType = 2;
                    failure.messageNum = Qualifier.NOT_SUPPORTED;
                    failure.messageText = "Bulk call type not supported by this server";
                    failure.appendedText = String.valueOf(arg.entryCallType);
                    reply = null;
                    result = null;
                    break;
                }
                if (failure != null) {
                    break;
                }
                results.add(result);
                for (ArStatusStruct6 status : statuses(reply)) {
                    if (status.messageType == 2) {
                        failure = status;
                    }
                }
                if (failure != null) {
                    break;
                }
            }
            if (failure == null) {
                connection.commit();
            } else {
                connection.rollback();
            }
        } catch (Exception e) {
            connection.rollback();
            throw e;
        } finally {
            connection.setAutoCommit(true);
        }
        out.results = new ArBulkEntryReturnList12(results.toArray(new ArBulkEntryReturn12[0]));
        if (failure != null) {
            throw new ServerError(failure.messageNum, failure.messageText, failure.appendedText);
        }
    }

    private static ArStatusStruct6[] statuses(ArRpcXdrOut reply) {
        ArStatusList6 list = (ArStatusList6) reply.getStatus();
        return list == null || list.value == null ? new ArStatusStruct6[0] : list.value;
    }

    // ------------------------------------------------------------------------------------------
    // Multi-form query

    /** A source of a multi-form query: its alias, form and SQL alias. */
    private static final class Source {
        String alias;
        Form form;
        String sqlAlias;
    }

    /**
     * The multi-form query of a SELECT through the JDBC driver: the forms of the from list, joined
     * by their join type (0 inner, 1 left, 2 right) on their join qualification, the
     * qualification over alias.field references, the field list and sort; a field with a function
     * (1 count, 2 sum, 3 average, 4 minimum, 5 maximum) gives its aggregate over the rows, grouped
     * by the group-by fields. The buffer holds the entry count, match count and field count, a
     * line each; a line "fieldId\alias" per field; then per entry each field's value as
     * type\length\value\.
     */
    private byte[] multiFormQuery(ArGetListEntryWithMultiSchemaFields14In in) throws Exception {
        String user = user(in);
        List<Source> sources = new ArrayList<>();
        ArMultiSchemaQueryFromStruct[] from = in.queryFromList == null || in.queryFromList.value == null
                ? new ArMultiSchemaQueryFromStruct[0] : in.queryFromList.value;
        if (from.length == 0) {
            throw new ServerError(303, "Form does not exist on server", "no form in the query");
        }
        for (ArMultiSchemaQueryFromStruct item : from) {
            if (item.schemaOrQuery == null || item.schemaOrQuery.type != 0) {
                throw new ServerError(Qualifier.NOT_SUPPORTED, "Nested and recursive queries are not supported by this server", null);
            }
            Source source = new Source();
            source.form = form(Qualifier.name(item.schemaOrQuery.schemaName));
            String alias = Qualifier.name(item.queryFromAlias);
            source.alias = alias.isEmpty() ? source.form.name : alias;
            source.sqlAlias = "s" + sources.size();
            sources.add(source);
        }
        Qualifier.Columns columns = (alias, fieldId) -> {
            Source source = source(sources, alias, fieldId);
            return new Qualifier.Column(source.sqlAlias + ".C" + fieldId, source.form.types.get(fieldId));
        };
        Qualifier qualifier = new Qualifier(columns, user);
        StringBuilder sql = new StringBuilder(" FROM ");
        for (int i = 0; i < from.length; i++) {
            Source source = sources.get(i);
            String table = source.form.table + " " + source.sqlAlias;
            if (i == 0) {
                sql.append(table);
            } else if (from[i].joinQual == null || from[i].joinQual.operation == 0) {
                sql.append(" CROSS JOIN ").append(table);
            } else {
                sql.append(from[i].joinType == 1 ? " LEFT JOIN " : from[i].joinType == 2 ? " RIGHT JOIN " : " INNER JOIN ")
                        .append(table).append(" ON ").append(qualifier.where(from[i].joinQual));
            }
        }
        sql.append(" WHERE ").append(qualifier.where(in.qualifier));
        Object[] params = qualifier.params.toArray();
        List<Source> fieldSources = new ArrayList<>();
        List<Integer> fieldIds = new ArrayList<>();
        StringBuilder select = new StringBuilder();
        ArMultiSchemaFieldIdStruct[] fields = in.getListFields == null || in.getListFields.value == null
                ? new ArMultiSchemaFieldIdStruct[0] : in.getListFields.value;
        int[] funcs = in.funcList == null || in.funcList.value == null ? new int[0] : in.funcList.value;
        for (int i = 0; i < fields.length; i++) {
            ArMultiSchemaFieldIdStruct field = fields[i];
            Source source = source(sources, Qualifier.name(field.queryFromAlias), field.fieldId.value);
            fieldSources.add(source);
            fieldIds.add(field.fieldId.value);
            String column = source.sqlAlias + ".C" + field.fieldId.value;
            int func = i < funcs.length ? funcs[i] : 0;
            select.append(select.length() == 0 ? "" : ", ").append(func > 0 && func <= 5
                    ? new String[] { "COUNT", "SUM", "AVG", "MIN", "MAX" }[func - 1] + "(" + column + ")" : column);
        }
        StringBuilder group = new StringBuilder();
        if (in.groupBy != null && in.groupBy.value != null) {
            for (ArMultiSchemaFieldIdStruct field : in.groupBy.value) {
                Source source = source(sources, Qualifier.name(field.queryFromAlias), field.fieldId.value);
                group.append(group.length() == 0 ? " GROUP BY " : ", ").append(source.sqlAlias).append(".C").append(field.fieldId.value);
            }
        }
        boolean aggregate = group.length() > 0 || Arrays.stream(funcs).anyMatch(func -> func != 0);
        if (fields.length == 0) {
            for (Source source : sources) {
                for (int id : source.form.types.keySet()) {
                    fieldSources.add(source);
                    fieldIds.add(id);
                    select.append(select.length() == 0 ? "" : ", ").append(source.sqlAlias).append(".C").append(id);
                }
            }
        }
        StringBuilder order = new StringBuilder();
        if (in.sortList != null && in.sortList.value != null) {
            for (ArMultiSchemaSortStruct sort : in.sortList.value) {
                Source source = source(sources, Qualifier.name(sort.fieldId.queryFromAlias), sort.fieldId.fieldId.value);
                order.append(order.length() == 0 ? " ORDER BY " : ", ").append(source.sqlAlias).append(".C")
                        .append(sort.fieldId.fieldId.value).append(sort.sortOrder == 2 ? " DESC" : " ASC");
            }
        }
        List<Object[]> rows;
        int matches;
        try {
            // an aggregate query matches its groups (one row without a group-by)
            matches = store.queryInt(aggregate ? "SELECT COUNT(*) FROM (SELECT COUNT(*) c" + sql + group + ") q"
                    : "SELECT COUNT(*)" + sql, params);
            rows = store.query("SELECT " + select + sql + group + order + page(in.maxRetrieve),
                    pageParams(params, in.firstRetrieve, in.maxRetrieve));
        } catch (SQLException e) {
            throw new ServerError(Qualifier.NOT_SUPPORTED, "The query does not apply to the forms' fields", e.getMessage());
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        write(buffer, rows.size() + "\n" + matches + "\n" + fieldIds.size() + "\n");
        for (int i = 0; i < fieldIds.size(); i++) {
            write(buffer, fieldIds.get(i) + "\\" + fieldSources.get(i).alias + "\n");
        }
        for (Object[] row : rows) {
            for (int i = 0; i < fieldIds.size(); i++) {
                int id = fieldIds.get(i);
                int func = i < funcs.length ? funcs[i] : 0;
                // a count is an integer, an average a real; the others take their field's type
                bufferValue(buffer, func == 1 ? 2 : func == 3 ? 3 : id == 1 ? 4 : fieldSources.get(i).form.types.get(id), plain(row[i]));
            }
        }
        return buffer.toByteArray();
    }

    /** The source a field reference names; without an alias the first source that has the field. */
    private static Source source(List<Source> sources, String alias, int fieldId) throws ServerError {
        for (Source source : sources) {
            if (alias.isEmpty() ? source.form.types.containsKey(fieldId) : alias.equals(source.alias)) {
                if (!source.form.types.containsKey(fieldId)) {
                    throw new ServerError(314, "Field in the qualification does not exist on the form",
                            source.alias + " " + fieldId);
                }
                return source;
            }
        }
        throw new ServerError(314, "Field in the qualification does not exist on the form", alias + " " + fieldId);
    }
}
