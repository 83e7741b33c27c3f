package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArCreateField14In;
import com.zaldetra.arsys.arrpc.ArCreateSchema14In;
import com.zaldetra.arsys.arrpc.ArEnumQueryStruct;
import com.zaldetra.arsys.arrpc.ArIndexStruct10;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArJoinMappingStruct;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

import org.h2.api.Trigger;
import org.h2.tools.SimpleResultSet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data dictionary tables that the id-change tool's SQL names besides the stand-in's own
 * ({@code arschema}, {@code field}, {@code field_char}, {@code vui}, {@code control}), and how its
 * changes there reach the stand-in's definitions:
 * <ul>
 * <li>views over the definitions kept in {@code ardef}, for what the tool reads back:
 * {@code schema_index} (a form's indexes: indexName {@code I<schemaId>_<position>}, as the database
 * index of a form's table is named after it, numFields, isUnique, f1..f16), {@code schema_join} (a
 * join form's memberA, memberB), {@code join_mapping} (a join form's field: memberIndex 0 or 1,
 * mfieldId the member's field), {@code field_table} (a table field: tfSchema, sampleSchema),
 * {@code field_column} (a table column: parent, dataField, dataSource) and {@code field_enum} (a
 * selection field: enumStyle, and schemaName, nameField, numberField of a query list; the stand-in
 * keeps no query text, so queryShort and queryLong are null);
 * <li>empty tables for the rest, which the tool only updates: what the stand-in keeps inside the
 * definitions (list, sort and display fields, permissions, the data types' limits, mappings) or
 * does not keep (references, object relationships, archive and audit rows);
 * <li>triggers: a change of id in {@code field}, {@code vui} or {@code arschema}, and a change in
 * a row of the views above, made by a client's SQL (procedure 59), is applied once the statement
 * ends (H2 runs no table changes inside a trigger) as the id changes of procedure 183 are: the
 * definitions, the form's list, sort and index fields, the {@code T<schemaId>} column and the
 * {@code T}, {@code B}, {@code H} tables follow. A row of a view changes its definition: a new
 * schemaId or fieldId there is the form's or field's id change, the other columns are written into
 * the definition (the index name follows the form's id).
 * </ul>
 */
public class DataDictionary {

    private static final int DEF_FORM = 9;
    private static final int DEF_FIELD = 14;
    private static final int ENUM = 6;
    private static final int TABLE = 33;
    private static final int COLUMN = 34;
    private static final int JOIN_FIELD = 2;
    private static final int JOIN_FORM = 2;
    private static final int QUERY_LIST = 3;
    private static final int MAX_INDEX_FIELDS = 16;

    /** The tables the tool only updates: name and columns. */
    private static final String[] TABLES = { "schema_group_ids (schemaId INT, groupId INT)",
            "subadmin_group (schemaId INT, groupId INT)", "schema_list_fields (schemaId INT, fieldId INT)",
            "schema_sort (schemaId INT, fieldId INT)", "schema_view (schemaId INT)", "schema_vendor (schemaId INT)",
            "field_dispprop (schemaId INT, fieldId INT, vuiId INT)", "field_int (schemaId INT, fieldId INT)",
            "field_real (schemaId INT, fieldId INT)", "field_diary (schemaId INT, fieldId INT)",
            "field_enum_values (schemaId INT, fieldId INT, enumId INT, \"VALUE\" VARCHAR(254))",
            "field_permissions (schemaId INT, fieldId INT, groupId INT)",
            "field_attach (schemaId INT, fieldId INT, maxSize INT, attachType INT)", "field_dec (schemaId INT, fieldId INT)",
            "field_view (schemaId INT, fieldId INT)", "field_display (schemaId INT, fieldId INT, vuiId INT)",
            "field_curr (schemaId INT, fieldId INT)", "field_date (schemaId INT, fieldId INT)",
            "view_mapping (schemaId INT, fieldId INT)", "vendor_mapping (schemaId INT, fieldId INT)",
            "filter_mapping (schemaId INT, filterId INT)", "escal_mapping (schemaId INT, escalationId INT)",
            "actlink_mapping (schemaId INT, actlinkId INT, objIndex INT)",
            "arreference (referenceObjId INT, referenceType INT)", "cntnr_ownr_obj (ownerObjId INT, ownerObjType INT)",
            "ardefnrel (objectType INT, objectId INT, relatedObjType INT, relatedObjId INT, relatedObjId2 INT)",
            "schema_archive (schemaId INT, archiveFromForm INT)", "schema_audit (schemaId INT, form INT)" };

    /** The views over the definitions: name, columns (schemaId first, then fieldId for a field's), function. */
    private static final String[][] VIEWS = {
            { "schema_index", "schemaId, indexName, numFields, isUnique" + indexColumns(), "indexes" },
            { "schema_join", "schemaId, memberA, memberB", "joins" },
            { "join_mapping", "schemaId, fieldId, memberIndex, mfieldId", "joinMappings" },
            { "field_table", "schemaId, fieldId, tfSchema, sampleSchema", "tableFields" },
            { "field_column", "schemaId, fieldId, parent, dataField, dataSource", "columnFields" },
            { "field_enum", "schemaId, fieldId, enumStyle, schemaName, nameField, numberField, queryShort, queryLong",
                    "enumFields" } };

    /** The changes recorded while a client's statement runs on this thread; null when none is recorded. */
    private static final ThreadLocal<List<Change>> RECORDED = new ThreadLocal<>();

    private final Store store;

    DataDictionary(Store store) {
        this.store = store;
    }

    /** Makes what is missing: the tables, the views and the triggers. */
    void create() throws SQLException {
        for (String table : TABLES) {
            store.update("CREATE TABLE IF NOT EXISTS " + table);
        }
        String recorder = Recorder.class.getName();
        for (String[] view : VIEWS) {
            String function = "AR_DD_" + view[0].toUpperCase();
            store.update("CREATE ALIAS IF NOT EXISTS " + function + " FOR '" + DataDictionary.class.getName() + "." + view[2] + "'");
            store.update("CREATE VIEW IF NOT EXISTS " + view[0] + " (" + view[1] + ") AS SELECT * FROM " + function + "()");
            store.update("CREATE TRIGGER IF NOT EXISTS AR_DD_" + view[0] + " INSTEAD OF UPDATE ON " + view[0]
                    + " FOR EACH ROW CALL '" + recorder + "'");
        }
        for (String table : new String[] { "field", "vui", "arschema" }) {
            store.update("CREATE TRIGGER IF NOT EXISTS AR_DD_" + table + " AFTER UPDATE ON " + table + " FOR EACH ROW CALL '"
                    + recorder + "'");
        }
    }

    private static String indexColumns() {
        StringBuilder columns = new StringBuilder();
        for (int i = 1; i <= MAX_INDEX_FIELDS; i++) {
            columns.append(", f").append(i);
        }
        return columns.toString();
    }

    // ------------------------------------------------------------------------------------------
    // Recording a statement's changes, and applying them after it

    /** A row's change in a table or view: its values before and after. */
    static final class Change {
        final String table;
        final Object[] before;
        final Object[] after;

        Change(String table, Object[] before, Object[] after) {
            this.table = table;
            this.before = before;
            this.after = after;
        }

        int before(int column) {
            return ((Number) before[column]).intValue();
        }

        int after(int column) {
            return ((Number) after[column]).intValue();
        }

        boolean changed(int column) {
            return !java.util.Objects.equals(before[column], after[column]);
        }
    }

    /** While open, the triggers record the changes of this thread's statements. */
    static final class Recording implements AutoCloseable {
        private final List<Change> changes = new ArrayList<>();

        Recording() {
            RECORDED.set(changes);
        }

        /** What was recorded; recording stops. */
        List<Change> changes() {
            close();
            return changes;
        }

        @Override
        public void close() {
            RECORDED.remove();
        }
    }

    static Recording record() {
        return new Recording();
    }

    /** The trigger of the tables and views: records each row's change when a recording is open. */
    public static class Recorder implements Trigger {
        private String table;

        @Override
        public void init(Connection connection, String schema, String trigger, String table, boolean before, int type) {
            this.table = table.toLowerCase();
        }

        @Override
        public void fire(Connection connection, Object[] before, Object[] after) {
            List<Change> changes = RECORDED.get();
            if (changes != null && before != null && after != null) {
                changes.add(new Change(table, before, after));
            }
        }
    }

    /** Applies a statement's changes to what the stand-in keeps, in their order. */
    void apply(List<Change> changes) throws Exception {
        ChangeIdProcedures ids = new ChangeIdProcedures(store);
        for (Change change : changes) {
            switch (change.table) {
            case "field":
                // columns: schemaId, fieldId, ...; a field stays on its form
                if (!change.changed(0) && change.changed(1)) {
                    ids.fieldChanged(change.after(0), change.before(1), change.after(1));
                }
                break;
            case "vui":
                if (!change.changed(0) && change.changed(1)) {
                    ids.viewChanged(change.after(0), change.before(1), change.after(1));
                }
                break;
            case "arschema":
                if (change.changed(0)) {
                    ids.formChanged(change.before(0), change.after(0));
                }
                break;
            default:
                applyToView(ids, change);
            }
        }
    }

    private void applyToView(ChangeIdProcedures ids, Change change) throws Exception {
        Object[] row = change.after;
        int schemaId = change.after(0);
        if (change.changed(0)) {
            ids.formChanged(change.before(0), schemaId);
        }
        boolean ofField = !"schema_index".equals(change.table) && !"schema_join".equals(change.table);
        if (ofField && change.changed(1)) {
            ids.fieldChanged(schemaId, change.before(1), change.after(1));
        }
        if (!ofField) {
            ArCreateSchema14In form = definition(DEF_FORM, schemaId, 0, new ArCreateSchema14In());
            if (form == null) {
                return;
            }
            if ("schema_join".equals(change.table)) {
                if (form.schema != null && form.schema.schemaType == JOIN_FORM && form.schema.join != null) {
                    form.schema.join.memberA = name((String) row[1]);
                    form.schema.join.memberB = name((String) row[2]);
                }
            } else {
                // the index at the position its name gives
                String index = (String) change.before[1];
                int position = Integer.parseInt(index.substring(index.lastIndexOf('_') + 1)) - 1;
                ArIndexStruct10 struct = form.indexList.value[position];
                int numFields = Math.min(((Number) row[2]).intValue(), MAX_INDEX_FIELDS);
                struct.numFields = numFields;
                struct.unique = new ArBoolean((byte) (((Number) row[3]).intValue() != 0 ? 1 : 0));
                // the definition keeps all 16 places, the unused ones 0
                struct.fieldIds = new ArInternalId[MAX_INDEX_FIELDS];
                for (int i = 0; i < MAX_INDEX_FIELDS; i++) {
                    struct.fieldIds[i] = new ArInternalId(i >= numFields || row[4 + i] == null ? 0 : ((Number) row[4 + i]).intValue());
                }
            }
            put(DEF_FORM, schemaId, 0, form);
            return;
        }
        int fieldId = change.after(1);
        ArCreateField14In field = definition(DEF_FIELD, schemaId, fieldId, new ArCreateField14In());
        if (field == null) {
            return;
        }
        switch (change.table) {
        case "join_mapping":
            if (field.fieldMap != null && field.fieldMap.fieldType == JOIN_FIELD) {
                field.fieldMap.join = new ArJoinMappingStruct(((Number) row[2]).intValue(),
                        new ArInternalId(((Number) row[3]).intValue()));
            }
            break;
        case "field_table":
            if (field.limit != null && field.limit.dataType == TABLE && field.limit.tableLimits != null) {
                field.limit.tableLimits.schema = name((String) row[2]);
                field.limit.tableLimits.sampleSchema = name((String) row[3]);
            }
            break;
        case "field_column":
            if (field.limit != null && field.limit.dataType == COLUMN && field.limit.columnLimits != null) {
                field.limit.columnLimits.parent = new ArInternalId(((Number) row[2]).intValue());
                field.limit.columnLimits.dataField = new ArInternalId(((Number) row[3]).intValue());
                field.limit.columnLimits.dataSource = ((Number) row[4]).intValue();
            }
            break;
        default:
            // field_enum: the query list's form and fields
            ArEnumQueryStruct query = field.limit != null && field.limit.dataType == ENUM && field.limit.enumLimits != null
                    && field.limit.enumLimits.listStyle == QUERY_LIST ? field.limit.enumLimits.queryList : null;
            if (query != null) {
                query.schema = name((String) row[3]);
                query.nameField = new ArInternalId(row[4] == null ? 0 : ((Number) row[4]).intValue());
                query.numberField = new ArInternalId(row[5] == null ? 0 : ((Number) row[5]).intValue());
            }
        }
        put(DEF_FIELD, schemaId, fieldId, field);
    }

    private <T extends XdrAble> T definition(int objType, int schemaId, int itemId, T into) throws SQLException, IOException {
        List<Object[]> rows = store.query("SELECT data FROM ardef WHERE objType = ? AND schemaId = ? AND itemId = ?", objType,
                schemaId, itemId);
        return rows.isEmpty() ? null : Store.unxdr((byte[]) rows.get(0)[0], into);
    }

    private void put(int objType, int schemaId, int itemId, XdrAble definition) throws SQLException, IOException {
        store.update("UPDATE ardef SET data = ?, timestamp = ? WHERE objType = ? AND schemaId = ? AND itemId = ?",
                Store.xdr(definition), Store.now(), objType, schemaId, itemId);
    }

    // ------------------------------------------------------------------------------------------
    // The views' rows, read from the definitions

    /** SQL function of view schema_index: the indexes of the stored forms. */
    public static ResultSet indexes(Connection connection) throws SQLException, IOException {
        Object[] types = new Object[4 + MAX_INDEX_FIELDS];
        Arrays.fill(types, Types.INTEGER);
        types[1] = Types.VARCHAR;
        SimpleResultSet rows = result(types);
        if (columnsOnly(connection)) {
            return rows;
        }
        for (Object[] def : definitions(connection, DEF_FORM)) {
            ArCreateSchema14In form = Store.unxdr((byte[]) def[2], new ArCreateSchema14In());
            ArIndexStruct10[] indexes = form.indexList == null || form.indexList.value == null ? new ArIndexStruct10[0]
                    : form.indexList.value;
            for (int i = 0; i < indexes.length; i++) {
                Object[] row = new Object[4 + MAX_INDEX_FIELDS];
                row[0] = def[0];
                row[1] = "I" + def[0] + "_" + (i + 1);
                int numFields = indexes[i].fieldIds == null ? 0
                        : Math.min(Math.min(indexes[i].numFields, indexes[i].fieldIds.length), MAX_INDEX_FIELDS);
                row[2] = numFields;
                row[3] = indexes[i].unique != null && indexes[i].unique.value != 0 ? 1 : 0;
                for (int f = 0; f < numFields; f++) {
                    row[4 + f] = indexes[i].fieldIds[f] == null ? null : indexes[i].fieldIds[f].value;
                }
                rows.addRow(row);
            }
        }
        return rows;
    }

    /** SQL function of view schema_join: the join forms' members. */
    public static ResultSet joins(Connection connection) throws SQLException, IOException {
        SimpleResultSet rows = result(Types.INTEGER, Types.VARCHAR, Types.VARCHAR);
        if (columnsOnly(connection)) {
            return rows;
        }
        for (Object[] def : definitions(connection, DEF_FORM)) {
            ArCreateSchema14In form = Store.unxdr((byte[]) def[2], new ArCreateSchema14In());
            if (form.schema != null && form.schema.schemaType == JOIN_FORM && form.schema.join != null) {
                rows.addRow(def[0], string(form.schema.join.memberA), string(form.schema.join.memberB));
            }
        }
        return rows;
    }

    /** SQL function of view join_mapping: the join forms' fields and the member fields they show. */
    public static ResultSet joinMappings(Connection connection) throws SQLException, IOException {
        SimpleResultSet rows = result(Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER);
        if (columnsOnly(connection)) {
            return rows;
        }
        for (Object[] def : definitions(connection, DEF_FIELD)) {
            ArCreateField14In field = Store.unxdr((byte[]) def[2], new ArCreateField14In());
            if (field.fieldMap != null && field.fieldMap.fieldType == JOIN_FIELD && field.fieldMap.join != null) {
                rows.addRow(def[0], def[1], field.fieldMap.join.schemaIndex,
                        field.fieldMap.join.realId == null ? null : field.fieldMap.join.realId.value);
            }
        }
        return rows;
    }

    /** SQL function of view field_table: the table fields and the forms they show. */
    public static ResultSet tableFields(Connection connection) throws SQLException, IOException {
        SimpleResultSet rows = result(Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR);
        if (columnsOnly(connection)) {
            return rows;
        }
        for (Object[] def : definitions(connection, DEF_FIELD)) {
            ArCreateField14In field = Store.unxdr((byte[]) def[2], new ArCreateField14In());
            if (field.limit != null && field.limit.dataType == TABLE && field.limit.tableLimits != null) {
                rows.addRow(def[0], def[1], string(field.limit.tableLimits.schema), string(field.limit.tableLimits.sampleSchema));
            }
        }
        return rows;
    }

    /** SQL function of view field_column: the table columns, their table field and the field they show. */
    public static ResultSet columnFields(Connection connection) throws SQLException, IOException {
        SimpleResultSet rows = result(Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER);
        if (columnsOnly(connection)) {
            return rows;
        }
        for (Object[] def : definitions(connection, DEF_FIELD)) {
            ArCreateField14In field = Store.unxdr((byte[]) def[2], new ArCreateField14In());
            if (field.limit != null && field.limit.dataType == COLUMN && field.limit.columnLimits != null) {
                rows.addRow(def[0], def[1], id(field.limit.columnLimits.parent), id(field.limit.columnLimits.dataField),
                        field.limit.columnLimits.dataSource);
            }
        }
        return rows;
    }

    /** SQL function of view field_enum: the selection fields, with the form and fields of a query list. */
    public static ResultSet enumFields(Connection connection) throws SQLException, IOException {
        SimpleResultSet rows = result(Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER,
                Types.VARCHAR, Types.VARCHAR);
        if (columnsOnly(connection)) {
            return rows;
        }
        for (Object[] def : definitions(connection, DEF_FIELD)) {
            ArCreateField14In field = Store.unxdr((byte[]) def[2], new ArCreateField14In());
            if (field.limit != null && field.limit.dataType == ENUM && field.limit.enumLimits != null) {
                ArEnumQueryStruct query = field.limit.enumLimits.listStyle == QUERY_LIST ? field.limit.enumLimits.queryList : null;
                rows.addRow(def[0], def[1], field.limit.enumLimits.listStyle, query == null ? null : string(query.schema),
                        query == null ? null : id(query.nameField), query == null ? null : id(query.numberField), null, null);
            }
        }
        return rows;
    }

    private static SimpleResultSet result(Object... types) {
        SimpleResultSet rows = new SimpleResultSet();
        for (int i = 0; i < types.length; i++) {
            int type = (Integer) types[i];
            rows.addColumn("C" + (i + 1), type, type == Types.VARCHAR ? 254 : 10, 0);
        }
        return rows;
    }

    /** H2 calls a table function first for its columns only. */
    private static boolean columnsOnly(Connection connection) throws SQLException {
        return "jdbc:columnlist:connection".equals(connection.getMetaData().getURL());
    }

    /** The stored definitions of a type: schema id, item id, data. */
    private static List<Object[]> definitions(Connection connection, int objType) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        try (Statement statement = connection.createStatement();
                ResultSet result = statement.executeQuery("SELECT schemaId, itemId, data FROM ardef WHERE objType = " + objType
                        + " ORDER BY schemaId, itemId")) {
            while (result.next()) {
                rows.add(new Object[] { result.getInt(1), result.getInt(2), result.getBytes(3) });
            }
        }
        return rows;
    }

    private static Integer id(ArInternalId id) {
        return id == null ? null : id.value;
    }

    private static String string(ArNameType8 name) {
        return name == null ? null : string(name.value);
    }

    private static String string(byte[] value) {
        if (value == null) {
            return null;
        }
        int end = 0;
        while (end < value.length && value[end] != 0) {
            end++;
        }
        return new String(value, 0, end, StandardCharsets.ISO_8859_1);
    }

    /** A name as the definitions keep it: its bytes in 255, zero-padded. */
    private static ArNameType8 name(String name) {
        byte[] bytes = (name == null ? "" : name).getBytes(StandardCharsets.ISO_8859_1);
        return new ArNameType8(Arrays.copyOf(bytes, 255));
    }
}
