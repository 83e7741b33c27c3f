package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArChangeId14In;
import com.zaldetra.arsys.arrpc.ArChangeId14Out;
import com.zaldetra.arsys.arrpc.ArChangeIdInfoStruct;
import com.zaldetra.arsys.arrpc.ArCreateField14In;
import com.zaldetra.arsys.arrpc.ArCreateSchema14In;
import com.zaldetra.arsys.arrpc.ArCreateVUI12In;
import com.zaldetra.arsys.arrpc.ArDisplayInstanceStruct;
import com.zaldetra.arsys.arrpc.ArEntryListFieldStruct;
import com.zaldetra.arsys.arrpc.ArIndexStruct10;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArPermissionStruct;
import com.zaldetra.arsys.arrpc.ArSortStruct;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusListList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.arrpc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 183, id changes, each one on its own, its statuses in the reply's list of the same place:
 * <ul>
 * <li>a field (1): its rows of {@code field} and {@code field_char}, its {@code ardef} row (item
 * id and the id inside the definition), the form definition's list, sort and index fields, the
 * {@code C<id>} column of {@code T<schemaId>} and its attachment table {@code B<schemaId>C<id>};
 * <li>a view (2): its row of {@code vui}, its {@code ardef} row and the fields' display instances
 * of it;
 * <li>a form (3), named, with its schema id (or 0) as the old id: its {@code arschema}, {@code field},
 * {@code field_char}, {@code vui} and {@code ardef} rows, and its {@code T}, {@code B}, {@code H}
 * and {@code B<id>C<fieldId>} tables;
 * <li>a group (4), an entry of the form "Group" (id 106): that entry, the group lists of the "User"
 * form's entries (104) and the permissions of the stored forms and fields.
 * </ul>
 * Core fields (ids up to 99), the built-in groups (1-3) and ids in use stay as they are. Only
 * administrators change ids. A client's SQL that changes a field's, view's or form's id in the
 * data dictionary tables comes to the same changes ({@link DataDictionary}).
 */
class ChangeIdProcedures extends Procedures {

    private static final int FIELD = 1;
    private static final int VIEW = 2;
    private static final int FORM = 3;
    private static final int GROUP = 4;

    private static final int DEF_FORM = 9;
    private static final int DEF_FIELD = 14;
    private static final int DEF_VIEW = 64;
    private static final int MAX_CORE_ID = 99;

    /** The stand-in's own numbers for a refused id (no client tests for them). */
    private static final int RESERVED_ID = 8950;
    private static final int NO_GROUP = 8951;
    private static final int BAD_KIND = 8952;

    ChangeIdProcedures(Store store) {
        super(store);
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        try {
            // the data dictionary tables the clients' SQL changes ids in, which come to the same changes
            new DataDictionary(store).create();
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create the data dictionary tables", e);
        }
        on(procedures, arrpc.ArChangeId, ArChangeId14In::new, ArChangeId14Out::new, (in, out) -> {
            if (!new SessionProcedures(store).groupsOf(user(in)).contains(SessionProcedures.ADMIN_GROUP)) {
                throw new ServerError(353, "Only administrators can perform this operation", user(in));
            }
            ArChangeIdInfoStruct[] changes = in.changeIdInfoList == null || in.changeIdInfoList.value == null
                    ? new ArChangeIdInfoStruct[0] : in.changeIdInfoList.value;
            ArStatusList6[] lists = new ArStatusList6[changes.length];
            for (int i = 0; i < changes.length; i++) {
                lists[i] = new ArStatusList6(new ArStatusStruct6[0]);
                try {
                    change(changes[i]);
                } catch (ServerError e) {
                    lists[i].value = new ArStatusStruct6[] { new ArStatusStruct6(2, e.number, e.getMessage(),
                            e.appended == null ? "" : e.appended) };
                } catch (SQLException e) {
                    lists[i].value = new ArStatusStruct6[] { new ArStatusStruct6(2, 552,
                            "Failure during SQL operation to the database", e.getMessage()) };
                }
            }
            out.statusListList = new ArStatusListList6(lists);
        });
    }

    private void change(ArChangeIdInfoStruct change) throws Exception {
        switch (change.infoType) {
        case FIELD:
            changeField(change.formName, change.oldId, change.newId);
            break;
        case VIEW:
            changeView(change.formName, change.oldId, change.newId);
            break;
        case FORM:
            changeForm(change.formName, change.oldId, change.newId);
            break;
        case GROUP:
            changeGroup(change.oldId, change.newId);
            break;
        default:
            throw new ServerError(BAD_KIND, "Unknown kind of id change", String.valueOf(change.infoType));
        }
    }

    // ------------------------------------------------------------------------------------------

    private int schemaId(String form) throws Exception {
        Integer schemaId = store.schemaId(form == null ? "" : form);
        if (schemaId == null) {
            throw new ServerError(303, "Form does not exist on server", form);
        }
        return schemaId;
    }

    /** A new field or view id must be free on the form: neither a field nor a view has it. */
    private void free(int schemaId, String form, int id) throws Exception {
        if (store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldId = ?", schemaId, id)
                + store.queryInt("SELECT COUNT(*) FROM vui WHERE schemaId = ? AND vuiId = ?", schemaId, id) > 0) {
            throw new ServerError(407, "Field or view id already in use on this form", form + " : <" + id + ">");
        }
    }

    /** Fields and views created later take ids after the highest one given. */
    private void raiseNextId(int schemaId, int id) throws SQLException {
        store.update("UPDATE arschema SET nextId = ? WHERE schemaId = ? AND nextId <= ?", id + 1, schemaId, id);
    }

    private void changeField(String form, int oldId, int newId) throws Exception {
        int schemaId = schemaId(form);
        if (store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldId = ?", schemaId, oldId) == 0) {
            throw new ServerError(314, "Field does not exist on current form", form + " : <" + oldId + ">");
        }
        if (oldId <= MAX_CORE_ID || newId <= MAX_CORE_ID) {
            throw new ServerError(RESERVED_ID, "The id of a core field cannot change, nor another id to a core id",
                    form + " : <" + oldId + "> <" + newId + ">");
        }
        free(schemaId, form, newId);
        fieldChanged(schemaId, oldId, newId);
    }

    /**
     * A field's id changes on the form: its row of {@code field} (when not already changed, as
     * the clients' SQL does) and all the stand-in keeps of it under its id.
     */
    void fieldChanged(int schemaId, int oldId, int newId) throws Exception {
        raiseNextId(schemaId, newId);
        store.update("UPDATE field SET fieldId = ?, timestamp = ? WHERE schemaId = ? AND fieldId = ?", newId, Store.now(),
                schemaId, oldId);
        int dataType = store.queryInt("SELECT datatype FROM field WHERE schemaId = ? AND fieldId = ?", schemaId, newId);
        store.update("UPDATE field_char SET fieldId = ? WHERE schemaId = ? AND fieldId = ?", newId, schemaId, oldId);
        ArCreateField14In field = new ArCreateField14In();
        if (store.getDefinition(DEF_FIELD, schemaId, oldId, name(DEF_FIELD, schemaId, oldId), field)) {
            field.fieldId = new ArInternalId(newId);
            store.update("DELETE FROM ardef WHERE objType = ? AND schemaId = ? AND itemId = ?", DEF_FIELD, schemaId, oldId);
            store.putDefinition(DEF_FIELD, schemaId, newId, field.fieldName, field);
        }
        ArCreateSchema14In def = new ArCreateSchema14In();
        String formName = name(DEF_FORM, schemaId, 0);
        if (store.getDefinition(DEF_FORM, schemaId, 0, formName, def) && renumberFormFields(def, oldId, newId)) {
            store.putDefinition(DEF_FORM, schemaId, 0, formName, def);
        }
        if (hasColumn("T" + schemaId, "C" + oldId)) {
            store.update("ALTER TABLE T" + schemaId + " ALTER COLUMN C" + oldId + " RENAME TO C" + newId);
        }
        if (dataType == 11) {
            rename("B" + schemaId + "C" + oldId, "B" + schemaId + "C" + newId);
        }
    }

    /** The list, sort and index fields of a form definition that name the field; true when one did. */
    private static boolean renumberFormFields(ArCreateSchema14In def, int oldId, int newId) {
        boolean changed = false;
        if (def.getListFields != null && def.getListFields.value != null) {
            for (ArEntryListFieldStruct column : def.getListFields.value) {
                changed |= renumber(column.fieldId, oldId, newId);
            }
        }
        if (def.sortList != null && def.sortList.value != null) {
            for (ArSortStruct sort : def.sortList.value) {
                changed |= renumber(sort.fieldId, oldId, newId);
            }
        }
        if (def.indexList != null && def.indexList.value != null) {
            for (ArIndexStruct10 index : def.indexList.value) {
                for (int i = 0; index.fieldIds != null && i < index.fieldIds.length; i++) {
                    changed |= renumber(index.fieldIds[i], oldId, newId);
                }
            }
        }
        return changed;
    }

    private static boolean renumber(ArInternalId id, int oldId, int newId) {
        if (id != null && id.value == oldId) {
            id.value = newId;
            return true;
        }
        return false;
    }

    private void changeView(String form, int oldId, int newId) throws Exception {
        int schemaId = schemaId(form);
        if (store.queryInt("SELECT COUNT(*) FROM vui WHERE schemaId = ? AND vuiId = ?", schemaId, oldId) == 0) {
            throw new ServerError(388, "View does not exist on form", form + " : " + oldId);
        }
        if (newId <= MAX_CORE_ID) {
            throw new ServerError(RESERVED_ID, "A view cannot take a core id", form + " : <" + newId + ">");
        }
        free(schemaId, form, newId);
        viewChanged(schemaId, oldId, newId);
    }

    /** A view's id changes on the form: its row of {@code vui} (when not already changed) and its definitions. */
    void viewChanged(int schemaId, int oldId, int newId) throws Exception {
        raiseNextId(schemaId, newId);
        store.update("UPDATE vui SET vuiId = ?, timestamp = ? WHERE schemaId = ? AND vuiId = ?", newId, Store.now(), schemaId,
                oldId);
        ArCreateVUI12In view = new ArCreateVUI12In();
        if (store.getDefinition(DEF_VIEW, schemaId, oldId, name(DEF_VIEW, schemaId, oldId), view)) {
            view.vuiId = new ArInternalId(newId);
            store.update("DELETE FROM ardef WHERE objType = ? AND schemaId = ? AND itemId = ?", DEF_VIEW, schemaId, oldId);
            store.putDefinition(DEF_VIEW, schemaId, newId, view.vuiName, view);
        }
        for (Object[] row : store.query("SELECT itemId, name, data FROM ardef WHERE objType = ? AND schemaId = ?", DEF_FIELD,
                schemaId)) {
            ArCreateField14In field = Store.unxdr((byte[]) row[2], new ArCreateField14In());
            boolean changed = false;
            if (field.dInstanceList != null && field.dInstanceList.dInstance != null) {
                for (ArDisplayInstanceStruct instance : field.dInstanceList.dInstance) {
                    changed |= renumber(instance.vui, oldId, newId);
                }
            }
            if (changed) {
                store.putDefinition(DEF_FIELD, schemaId, ((Number) row[0]).intValue(), (String) row[1], field);
            }
        }
    }

    private void changeForm(String form, int id, int newId) throws Exception {
        int oldId = schemaId(form);
        if (id != 0 && id != oldId) {
            throw new ServerError(303, "Form does not exist on server", form + " : <" + id + ">");
        }
        if (newId <= 0) {
            throw new ServerError(RESERVED_ID, "A form id is a positive number", form + " : <" + newId + ">");
        }
        if (store.queryInt("SELECT COUNT(*) FROM arschema WHERE schemaId = ?", newId) > 0) {
            throw new ServerError(317, "Duplicate name", "schema id " + newId);
        }
        formChanged(oldId, newId);
    }

    /**
     * A form's id changes: its row of {@code arschema} (when not already changed), its fields,
     * views and definitions, and its tables.
     */
    void formChanged(int oldId, int newId) throws Exception {
        for (String table : new String[] { "arschema", "field", "field_char", "vui", "ardef" }) {
            store.update("UPDATE " + table + " SET schemaId = ? WHERE schemaId = ?", newId, oldId);
        }
        store.update("UPDATE arschema SET timestamp = ? WHERE schemaId = ?", Store.now(), newId);
        for (String prefix : new String[] { "T", "B", "H" }) {
            rename(prefix + oldId, prefix + newId);
        }
        for (Object[] row : store.query("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"
                + " AND TABLE_NAME LIKE ?", "B" + oldId + "C%")) {
            String table = (String) row[0];
            if (table.substring(("B" + oldId + "C").length()).matches("\\d+")) {
                rename(table, "B" + newId + table.substring(("B" + oldId).length()));
            }
        }
        // Forms created later take ids after the highest one given.
        store.update("UPDATE control SET schemaId = ? WHERE schemaId <= ?", newId + 1, newId);
    }

    private void changeGroup(int oldId, int newId) throws Exception {
        if (oldId <= 3 || newId <= 3) {
            throw new ServerError(RESERVED_ID, "The built-in groups keep their ids", "<" + oldId + "> <" + newId + ">");
        }
        Integer groups = store.schemaId("Group");
        if (groups == null || !hasColumn("T" + groups, "C106")
                || store.queryInt("SELECT COUNT(*) FROM T" + groups + " WHERE C106 = ?", oldId) == 0) {
            throw new ServerError(NO_GROUP, "Group does not exist on server", String.valueOf(oldId));
        }
        if (store.queryInt("SELECT COUNT(*) FROM T" + groups + " WHERE C106 = ?", newId) > 0) {
            throw new ServerError(RESERVED_ID, "The group id is in use", String.valueOf(newId));
        }
        store.update("UPDATE T" + groups + " SET C106 = ? WHERE C106 = ?", newId, oldId);
        Integer users = store.schemaId("User");
        if (users != null && hasColumn("T" + users, "C104")) {
            for (Object[] row : store.query("SELECT C1, C104 FROM T" + users + " WHERE C104 IS NOT NULL")) {
                List<String> ids = new ArrayList<>();
                boolean changed = false;
                for (String id : row[1].toString().split(";", -1)) {
                    changed |= id.trim().equals(String.valueOf(oldId));
                    ids.add(id.trim().equals(String.valueOf(oldId)) ? String.valueOf(newId) : id);
                }
                if (changed) {
                    store.update("UPDATE T" + users + " SET C104 = ? WHERE C1 = ?", String.join(";", ids), row[0]);
                }
            }
        }
        for (Object[] row : store.query("SELECT schemaId, name, data FROM ardef WHERE objType = ?", DEF_FORM)) {
            ArCreateSchema14In form = Store.unxdr((byte[]) row[2], new ArCreateSchema14In());
            boolean changed = false;
            if (form.groupList != null && form.groupList.value != null) {
                for (ArPermissionStruct permission : form.groupList.value) {
                    changed |= renumber(permission.groupId, oldId, newId);
                }
            }
            if (form.admingrpList != null && form.admingrpList.value != null) {
                for (ArInternalId id : form.admingrpList.value) {
                    changed |= renumber(id, oldId, newId);
                }
            }
            if (changed) {
                store.putDefinition(DEF_FORM, ((Number) row[0]).intValue(), 0, (String) row[1], form);
            }
        }
        for (Object[] row : store.query("SELECT schemaId, itemId, name, data FROM ardef WHERE objType = ?", DEF_FIELD)) {
            ArCreateField14In field = Store.unxdr((byte[]) row[3], new ArCreateField14In());
            boolean changed = false;
            if (field.permissions != null && field.permissions.value != null) {
                for (ArPermissionStruct permission : field.permissions.value) {
                    changed |= renumber(permission.groupId, oldId, newId);
                }
            }
            if (changed) {
                store.putDefinition(DEF_FIELD, ((Number) row[0]).intValue(), ((Number) row[1]).intValue(), (String) row[2],
                        field);
            }
        }
    }

    // ------------------------------------------------------------------------------------------

    /** The name a definition is stored under in ardef. */
    private String name(int objType, int schemaId, int itemId) throws SQLException {
        List<Object[]> rows = store.query("SELECT name FROM ardef WHERE objType = ? AND schemaId = ? AND itemId = ?", objType,
                schemaId, itemId);
        return rows.isEmpty() ? "" : (String) rows.get(0)[0];
    }

    private boolean hasColumn(String table, String column) throws SQLException {
        return store.queryInt("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC'"
                + " AND TABLE_NAME = ? AND COLUMN_NAME = ?", table, column) > 0;
    }

    /** Renames a table when it exists. */
    private void rename(String from, String to) throws SQLException {
        if (store.queryInt("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = ?",
                from) > 0) {
            store.update("ALTER TABLE " + from + " RENAME TO " + to);
        }
    }
}
