package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArAccessNameList;
import com.zaldetra.arsys.arrpc.ArAccessNameType;
import com.zaldetra.arsys.arrpc.ArArchiveInfoList;
import com.zaldetra.arsys.arrpc.ArArchiveInfoStruct;
import com.zaldetra.arsys.arrpc.ArAuditInfoList14;
import com.zaldetra.arsys.arrpc.ArAuditInfoStruct14;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArBooleanList;
import com.zaldetra.arsys.arrpc.ArCharLimitsStruct14;
import com.zaldetra.arsys.arrpc.ArCompoundSchema12;
import com.zaldetra.arsys.arrpc.ArCompoundSchemaList12;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArCreateField12Out;
import com.zaldetra.arsys.arrpc.ArCreateField14In;
import com.zaldetra.arsys.arrpc.ArCreateMultipleFields13Out;
import com.zaldetra.arsys.arrpc.ArCreateMultipleFields14In;
import com.zaldetra.arsys.arrpc.ArCreateSchema14In;
import com.zaldetra.arsys.arrpc.ArCreateVUI12In;
import com.zaldetra.arsys.arrpc.ArCreateVUI12Out;
import com.zaldetra.arsys.arrpc.ArDeleteField12In;
import com.zaldetra.arsys.arrpc.ArDeleteMultipleFields12In;
import com.zaldetra.arsys.arrpc.ArDeleteObject12In;
import com.zaldetra.arsys.arrpc.ArDeleteVUI12In;
import com.zaldetra.arsys.arrpc.ArDisplayInstanceList;
import com.zaldetra.arsys.arrpc.ArDisplayInstanceListList;
import com.zaldetra.arsys.arrpc.ArDisplayInstanceStruct;
import com.zaldetra.arsys.arrpc.ArEntryListFieldList;
import com.zaldetra.arsys.arrpc.ArEntryListFieldListList;
import com.zaldetra.arsys.arrpc.ArEnumLimitsStruct;
import com.zaldetra.arsys.arrpc.ArFieldLimitList14;
import com.zaldetra.arsys.arrpc.ArFieldLimitStruct14;
import com.zaldetra.arsys.arrpc.ArFieldMappingList10;
import com.zaldetra.arsys.arrpc.ArFieldMappingStruct10;
import com.zaldetra.arsys.arrpc.ArGetField12In;
import com.zaldetra.arsys.arrpc.ArGetField14Out;
import com.zaldetra.arsys.arrpc.ArGetListByName12In;
import com.zaldetra.arsys.arrpc.ArGetListField12In;
import com.zaldetra.arsys.arrpc.ArGetListField12Out;
import com.zaldetra.arsys.arrpc.ArGetListId12Out;
import com.zaldetra.arsys.arrpc.ArGetListOfNames12Out;
import com.zaldetra.arsys.arrpc.ArGetListSchema12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleFields12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleFields14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleSchemas12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleSchemas14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleVUIs12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleVUIs12Out;
import com.zaldetra.arsys.arrpc.ArGetSchema14Out;
import com.zaldetra.arsys.arrpc.ArGetVUI12In;
import com.zaldetra.arsys.arrpc.ArGetVUI12Out;
import com.zaldetra.arsys.arrpc.ArIndexList10;
import com.zaldetra.arsys.arrpc.ArIndexListList10;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArInternalIdList;
import com.zaldetra.arsys.arrpc.ArInternalIdListList;
import com.zaldetra.arsys.arrpc.ArJoinSchema8;
import com.zaldetra.arsys.arrpc.ArLocaleList12;
import com.zaldetra.arsys.arrpc.ArLocaleType;
import com.zaldetra.arsys.arrpc.ArLocaleType12;
import com.zaldetra.arsys.arrpc.ArNameList;
import com.zaldetra.arsys.arrpc.ArNameList8;
import com.zaldetra.arsys.arrpc.ArNameMask12In;
import com.zaldetra.arsys.arrpc.ArNameType;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArPermissionList;
import com.zaldetra.arsys.arrpc.ArPermissionListList;
import com.zaldetra.arsys.arrpc.ArPermissionStruct;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropListList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArSchemaInheritanceList;
import com.zaldetra.arsys.arrpc.ArSchemaInheritanceListList;
import com.zaldetra.arsys.arrpc.ArSetField14In;
import com.zaldetra.arsys.arrpc.ArSetMultipleFields13Out;
import com.zaldetra.arsys.arrpc.ArSetMultipleFields14In;
import com.zaldetra.arsys.arrpc.ArSetSchema14In;
import com.zaldetra.arsys.arrpc.ArSetVUI12In;
import com.zaldetra.arsys.arrpc.ArSortList;
import com.zaldetra.arsys.arrpc.ArSortListList;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusListList6;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArTextString;
import com.zaldetra.arsys.arrpc.ArTextStringList;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArTimestampList;
import com.zaldetra.arsys.arrpc.ArUnsignedIntList;
import com.zaldetra.arsys.arrpc.ArValueList;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.arrpc;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Forms, fields and views: 7 get, 8 set (also rename), 9 create, 10 delete, 11 list and 86 get
 * multiple forms; 12 get, 13 set, 14 create, 15 list, 43 delete, 56 delete multiple, 79 get
 * multiple, 151 create multiple and 152 set multiple fields; 62 get, 63 set, 64 create, 65
 * delete, 66 list and 88 get multiple views.
 *
 * A form is a row of {@code arschema}, a field a row of {@code field} (and of {@code field_char}
 * with its length when it is a character field), a view a row of {@code vui}; each keeps its
 * whole definition as the XDR of its create call in {@code ardef} (form 9, field 14, view 64),
 * all keyed by the form's schema id, so that a rename changes names only. A regular form keeps
 * its entries in {@code T<schemaId>}: created with the form, one column per data field, added
 * and dropped with the field (attachments also get {@code B<schemaId>C<fieldId>}). Creating a
 * regular form adds its core fields (1-8 and 15, Status History) as the server does, since the
 * create call carries no fields; a later create of one of those core field ids (a definition
 * import carries them) replaces the server's own definition. Ids the server gives are the next
 * free ones from 536870913 for fields and 536870912 for views, in one id space per form.
 */
class FormProcedures extends Procedures {

    private static final int DEF_FORM = 9;
    private static final int DEF_FIELD = 14;
    private static final int DEF_VIEW = 64;

    private static final int REGULAR = 1;
    private static final int JOIN = 2;
    private static final int FIRST_FIELD_ID = 536870913;
    private static final int FIRST_VIEW_ID = 536870912;
    /** Field ids up to this are the core fields' range. */
    private static final int MAX_CORE_FIELD_ID = 99;
    /** Added to a list type to include hidden forms. */
    private static final int HIDDEN_INCREMENT = 1024;

    private static final char DIARY_SEP = 3;
    private static final char DIARY_COMMA = 4;

    FormProcedures(Store store) {
        super(store);
        try {
            store.update("CREATE TABLE IF NOT EXISTS field_char (schemaId INT NOT NULL, fieldId INT NOT NULL,"
                    + " maxLength INT DEFAULT 0 NOT NULL, PRIMARY KEY (schemaId, fieldId))");
            store.update("CREATE TABLE IF NOT EXISTS vui (schemaId INT NOT NULL, vuiId INT NOT NULL,"
                    + " vuiName VARCHAR(254) NOT NULL, locale VARCHAR(64), vuiType INT, timestamp INT,"
                    + " owner VARCHAR(254), lastChanged VARCHAR(254), PRIMARY KEY (schemaId, vuiId))");
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create the tables of forms, fields and views", e);
        }
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        // forms
        on(procedures, arrpc.ArGetSchema, ArNameMask12In::new, ArGetSchema14Out::new, (in, out) -> getForm(in.name, out));
        on(procedures, arrpc.ArSetSchema, ArSetSchema14In::new, ArStatusOnly12Out::new, (in, out) -> setForm(in));
        on(procedures, arrpc.ArCreateSchema, ArCreateSchema14In::new, ArStatusOnly12Out::new, (in, out) -> createForm(in));
        on(procedures, arrpc.ArDeleteSchema, ArDeleteObject12In::new, ArStatusOnly12Out::new, (in, out) -> deleteForm(in.name, in.deleteOption));
        on(procedures, arrpc.ArGetListSchema, ArGetListSchema12In::new, ArGetListOfNames12Out::new, (in, out) -> {
            List<ArTextString> names = new ArrayList<>();
            for (String name : listForms(in.changedSince, new int[] { in.schemaType }, in.name, in.inheritanceList,
                    in.objPropList)) {
                names.add(new ArTextString(bytes(name)));
            }
            out.nameList = new ArTextStringList(names.toArray(new ArTextString[0]));
        });
        on(procedures, arrpc.ArGetMultipleSchemas, ArGetMultipleSchemas12In::new, ArGetMultipleSchemas14Out::new, this::getMultipleForms);
        // fields
        on(procedures, arrpc.ArGetField, ArGetField12In::new, ArGetField14Out::new, this::getField);
        on(procedures, arrpc.ArSetField, ArSetField14In::new, ArStatusOnly12Out::new, (in, out) -> setField(in));
        on(procedures, arrpc.ArCreateField, ArCreateField14In::new, ArCreateField12Out::new,
                (in, out) -> out.fieldId = new ArInternalId(createField(in)));
        on(procedures, arrpc.ArGetListField, ArGetListField12In::new, ArGetListField12Out::new, (in, out) -> {
            int schemaId = form(in.name).schemaId;
            List<ArInternalId> ids = new ArrayList<>();
            for (Object[] row : store.query("SELECT fieldId, datatype FROM field WHERE schemaId = ? AND timestamp >= ?"
                    + " ORDER BY fieldId", schemaId, time(in.changedSince))) {
                if ((fieldType(((Number) row[1]).intValue()) & in.fieldType) != 0) {
                    ids.add(new ArInternalId(((Number) row[0]).intValue()));
                }
            }
            out.idList = new ArInternalIdList(ids.toArray(new ArInternalId[0]));
        });
        on(procedures, arrpc.ArDeleteField, ArDeleteField12In::new, ArStatusOnly12Out::new,
                (in, out) -> deleteField(in.schema, in.fieldId.value, in.deleteOption));
        on(procedures, arrpc.ArDeleteMultipleFields, ArDeleteMultipleFields12In::new, ArStatusOnly12Out::new, (in, out) -> {
            form(in.schema);
            for (ArInternalId id : ids(in.fieldIdList)) {
                deleteField(in.schema, id.value, in.deleteOption);
            }
        });
        on(procedures, arrpc.ArGetMultipleFields, ArGetMultipleFields12In::new, ArGetMultipleFields14Out::new, this::getMultipleFields);
        on(procedures, arrpc.ArCreateMultipleFields, ArCreateMultipleFields14In::new, ArCreateMultipleFields13Out::new, this::createMultipleFields);
        on(procedures, arrpc.ArSetMultipleFields, ArSetMultipleFields14In::new, ArSetMultipleFields13Out::new, this::setMultipleFields);
        // views
        on(procedures, arrpc.ArGetVUI, ArGetVUI12In::new, ArGetVUI12Out::new, this::getView);
        on(procedures, arrpc.ArSetVUI, ArSetVUI12In::new, ArStatusOnly12Out::new, (in, out) -> setView(in));
        on(procedures, arrpc.ArCreateVUI, ArCreateVUI12In::new, ArCreateVUI12Out::new,
                (in, out) -> out.vuiId = new ArInternalId(createView(in)));
        on(procedures, arrpc.ArDeleteVUI, ArDeleteVUI12In::new, ArStatusOnly12Out::new, (in, out) -> deleteView(in.name, in.vuiId.value));
        on(procedures, arrpc.ArGetListVUI, ArGetListByName12In::new, ArGetListId12Out::new, (in, out) -> {
            int schemaId = form(in.name).schemaId;
            List<ArInternalId> ids = new ArrayList<>();
            for (Object[] row : store.query("SELECT vuiId FROM vui WHERE schemaId = ? AND timestamp >= ? ORDER BY vuiId",
                    schemaId, time(in.changedSince))) {
                ids.add(new ArInternalId(((Number) row[0]).intValue()));
            }
            out.idList = new ArInternalIdList(ids.toArray(new ArInternalId[0]));
        });
        on(procedures, arrpc.ArGetMultipleVUIs, ArGetMultipleVUIs12In::new, ArGetMultipleVUIs12Out::new, this::getMultipleViews);
    }

    // ------------------------------------------------------------------------------------------
    // Forms

    /** A form's row of arschema. */
    private static final class FormRow {
        int schemaId;
        String name;
        int schemaType;
        int timestamp;
        String owner;
        String lastChanged;
    }

    /** The form of that name, or error 303. */
    private FormRow form(String name) throws SQLException, ServerError {
        List<Object[]> rows = store.query("SELECT schemaId, name, schemaType, timestamp, owner, lastChanged FROM arschema"
                + " WHERE name = ?", name == null ? "" : name);
        if (rows.isEmpty()) {
            throw new ServerError(303, "Form does not exist on server", name);
        }
        return formRow(rows.get(0));
    }

    private static FormRow formRow(Object[] row) {
        FormRow form = new FormRow();
        form.schemaId = ((Number) row[0]).intValue();
        form.name = (String) row[1];
        form.schemaType = ((Number) row[2]).intValue();
        form.timestamp = row[3] == null ? 0 : ((Number) row[3]).intValue();
        form.owner = row[4] == null ? "" : (String) row[4];
        form.lastChanged = row[5] == null ? "" : (String) row[5];
        return form;
    }

    private ArCreateSchema14In formDef(FormRow form) throws Exception {
        ArCreateSchema14In def = new ArCreateSchema14In();
        if (!definition(DEF_FORM, form.schemaId, 0, def)) {
            throw new ServerError(303, "Form does not exist on server", form.name);
        }
        return def;
    }

    private void createForm(ArCreateSchema14In in) throws Exception {
        String name = text(in.name).trim();
        if (name.isEmpty()) {
            throw new ServerError(102, "Name required", null);
        }
        if (store.schemaId(name) != null) {
            throw new ServerError(317, "Duplicate name", name);
        }
        String user = user(in);
        int schemaType = in.schema == null || in.schema.schemaType == 0 ? REGULAR : in.schema.schemaType;
        int schemaId = store.next("schemaId");
        int now = Store.now();
        in.name = name;
        in.owner = text(in.owner).isEmpty() ? user : in.owner;
        in.changeDiary = diary("", in.changeDiary, user);
        store.update("INSERT INTO arschema (schemaId, name, schemaType, nextId, timestamp, owner, lastChanged)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", schemaId, name, schemaType, FIRST_VIEW_ID, now, in.owner, user);
        saveDefinition(DEF_FORM, schemaId, 0, name, in, user);
        if (schemaType == REGULAR) {
            store.update("CREATE TABLE IF NOT EXISTS T" + schemaId + " (C1 VARCHAR(15) PRIMARY KEY)");
            for (ArCreateField14In core : coreFields(name, in.owner)) {
                core.control = in.control;
                createField(core);
            }
        }
    }

    private void setForm(ArSetSchema14In in) throws Exception {
        FormRow form = form(in.name);
        ArCreateSchema14In def = formDef(form);
        String user = user(in);
        int mask = in.mask;
        String name = form.name;
        if (has(mask, 0) && !text(in.newName).trim().isEmpty() && !in.newName.trim().equals(form.name)) {
            name = in.newName.trim();
            if (store.schemaId(name) != null) {
                throw new ServerError(317, "Duplicate name", name);
            }
            def.name = name;
        }
        if (has(mask, 1)) {
            def.groupList = in.groupList;
        }
        if (has(mask, 2)) {
            def.helpText = in.helpText;
        }
        if (has(mask, 3)) {
            def.owner = in.owner;
        }
        if (has(mask, 4)) {
            def.changeDiary = diary(def.changeDiary, in.changeDiary, user);
        }
        if (has(mask, 7)) {
            def.objPropList = in.objPropList;
        }
        if (has(mask, 8) && in.schema != null && in.schema.schemaType != 0) {
            if (in.schema.schemaType != form.schemaType) {
                throw new ServerError(8790, "The type of a form cannot change", form.name);
            }
            def.schema = in.schema;
        }
        if (has(mask, 9)) {
            def.admingrpList = in.admingrpList;
        }
        if (has(mask, 10)) {
            def.getListFields = in.getListFields;
        }
        if (has(mask, 11)) {
            def.sortList = in.sortList;
        }
        if (has(mask, 12)) {
            def.indexList = in.indexList;
        }
        if (has(mask, 13)) {
            def.defaultVui = in.defaultVui;
        }
        if (has(mask, 14)) {
            def.archiveInfo = in.archiveInfo;
        }
        if (has(mask, 15)) {
            def.auditInfo = in.auditInfo;
        }
        store.update("UPDATE arschema SET name = ?, timestamp = ?, owner = ?, lastChanged = ? WHERE schemaId = ?",
                name, Store.now(), text(def.owner), user, form.schemaId);
        saveDefinition(DEF_FORM, form.schemaId, 0, name, def, user);
    }

    private void getForm(String name, ArGetSchema14Out out) throws Exception {
        FormRow form = form(name);
        ArCreateSchema14In def = formDef(form);
        out.schema = def.schema == null ? new ArCompoundSchema12() : def.schema;
        out.groupList = or(def.groupList, new ArPermissionList());
        out.admingrpList = or(def.admingrpList, new ArInternalIdList());
        out.getListFields = or(def.getListFields, new ArEntryListFieldList());
        out.sortList = or(def.sortList, new ArSortList());
        out.indexList = or(def.indexList, new ArIndexList10());
        out.archiveInfo = or(def.archiveInfo, new ArArchiveInfoStruct());
        out.auditInfo = or(def.auditInfo, new ArAuditInfoStruct14());
        out.defaultVui = new ArNameType(fixed(def.defaultVui, 31));
        out.helpText = bytes(def.helpText);
        out.timestamp = new ArTimestamp(form.timestamp);
        out.owner = new ArAccessNameType(fixed(form.owner, 255));
        out.lastChanged = new ArAccessNameType(fixed(form.lastChanged, 255));
        out.changeDiary = bytes(def.changeDiary);
        out.objPropList = store.overlayProperties(def.objPropList, DEF_FORM, form.schemaId, 0);
    }

    private void deleteForm(String name, int option) throws Exception {
        FormRow form = form(name);
        if (option == 0) {
            List<String> dependents = new ArrayList<>();
            for (Object[] row : store.query("SELECT schemaId, name, schemaType, timestamp, owner, lastChanged FROM arschema"
                    + " WHERE schemaType = ? AND schemaId <> ?", JOIN, form.schemaId)) {
                if (joinMembers(formDef(formRow(row))).contains(form.name)) {
                    dependents.add((String) row[1]);
                }
            }
            if (!dependents.isEmpty()) {
                throw new ServerError(276, "The form has dependent forms", form.name + " has dependent form "
                        + String.join(" ", dependents));
            }
        }
        for (Object[] row : store.query("SELECT fieldId FROM field WHERE schemaId = ? AND datatype = 11", form.schemaId)) {
            store.update("DROP TABLE IF EXISTS B" + form.schemaId + "C" + ((Number) row[0]).intValue());
        }
        for (String prefix : new String[] { "T", "B", "H" }) {
            store.update("DROP TABLE IF EXISTS " + prefix + form.schemaId);
        }
        store.update("DELETE FROM ardef WHERE schemaId = ? AND objType IN (?, ?, ?)", form.schemaId, DEF_FORM, DEF_FIELD,
                DEF_VIEW);
        store.update("DELETE FROM field_char WHERE schemaId = ?", form.schemaId);
        store.update("DELETE FROM field WHERE schemaId = ?", form.schemaId);
        store.update("DELETE FROM vui WHERE schemaId = ?", form.schemaId);
        store.update("DELETE FROM arschema WHERE schemaId = ?", form.schemaId);
    }

    /**
     * The names of the forms of the given list types (plus 1024: with hidden forms), changed since
     * the time, holding all the field ids and matching every property of the qualifier; sorted.
     */
    private List<String> listForms(ArTimestamp changedSince, int[] types, String candidate, ArInternalIdList fieldIds,
            ArPropList properties) throws Exception {
        Set<String> members = new LinkedHashSet<>();
        if (candidate != null && !candidate.isEmpty() && store.schemaId(candidate) != null) {
            members.addAll(joinMembers(formDef(form(candidate))));
        }
        List<String> names = new ArrayList<>();
        for (Object[] row : store.query("SELECT schemaId, name, schemaType, timestamp, owner, lastChanged FROM arschema"
                + " WHERE timestamp >= ? ORDER BY name", time(changedSince))) {
            FormRow form = formRow(row);
            ArCreateSchema14In def = formDef(form);
            boolean typeMatches = types.length == 0;
            for (int type : types) {
                typeMatches |= isOfListType(form, def, type % HIDDEN_INCREMENT, candidate, members)
                        && (type >= HIDDEN_INCREMENT || !isHidden(def));
            }
            if (typeMatches && hasFields(form.schemaId, fieldIds) && hasProperties(def.objPropList, properties)) {
                names.add(form.name);
            }
        }
        return names;
    }

    /** Whether the form is of a list type: 0 all, 1 regular, 2 join, 3 view, 4 joins on the candidate, 5 the candidate's members, 6 display-only, 7 all with data, 8 vendor, 9 searchable. */
    private static boolean isOfListType(FormRow form, ArCreateSchema14In def, int type, String candidate, Set<String> members)
            throws Exception {
        switch (type) {
        case 0:
            return true;
        case 1:
        case 9:
            return form.schemaType == REGULAR;
        case 2:
            return form.schemaType == JOIN;
        case 3:
            return form.schemaType == 3;
        case 4:
            return candidate != null && form.schemaType == JOIN && joinMembers(def).contains(candidate);
        case 5:
            return members.contains(form.name);
        case 6:
            return form.schemaType == 4;
        case 7:
            return form.schemaType != 4;
        case 8:
            return form.schemaType == 5;
        default:
            return false;
        }
    }

    /** A form whose permissions are all "hidden" (2) is left out of lists that do not ask for hidden forms. */
    private static boolean isHidden(ArCreateSchema14In def) {
        if (def.groupList == null || def.groupList.value == null || def.groupList.value.length == 0) {
            return false;
        }
        for (ArPermissionStruct permission : def.groupList.value) {
            if (permission.permissions == 1) {
                return false;
            }
        }
        return true;
    }

    private boolean hasFields(int schemaId, ArInternalIdList fieldIds) throws SQLException {
        for (ArInternalId id : ids(fieldIds)) {
            if (store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldId = ?", schemaId, id.value) == 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasProperties(ArPropList have, ArPropList wanted) throws Exception {
        if (wanted == null || wanted.value == null) {
            return true;
        }
        for (ArPropStruct want : wanted.value) {
            boolean found = false;
            if (have != null && have.value != null) {
                for (ArPropStruct prop : have.value) {
                    found |= prop.prop == want.prop && Arrays.equals(Store.xdr(prop.value), Store.xdr(want.value));
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static Set<String> joinMembers(ArCreateSchema14In def) throws Exception {
        Set<String> members = new LinkedHashSet<>();
        if (def.schema != null && def.schema.schemaType == JOIN && def.schema.join != null) {
            ArJoinSchema8 join = def.schema.join;
            members.add(string(join.memberA == null ? null : join.memberA.value));
            members.add(string(join.memberB == null ? null : join.memberB.value));
        }
        return members;
    }

    private void getMultipleForms(ArGetMultipleSchemas12In in, ArGetMultipleSchemas14Out out) throws Exception {
        List<String> names = new ArrayList<>();
        if (in.nameList == null || in.nameList.value == null || in.nameList.value.length == 0) {
            int[] types = in.schemaTypeList == null || in.schemaTypeList.value == null ? new int[0] : in.schemaTypeList.value;
            names.addAll(listForms(in.changedSince, types, null, in.inheritanceList, null));
        } else {
            for (ArNameType8 name : in.nameList.value) {
                names.add(string(name.value));
            }
        }
        int n = names.size();
        ArBoolean[] exist = new ArBoolean[n];
        ArNameType8[] nameList = new ArNameType8[n];
        ArCompoundSchema12[] schemas = new ArCompoundSchema12[n];
        ArSchemaInheritanceList[] inheritance = new ArSchemaInheritanceList[n];
        ArPermissionList[] groups = new ArPermissionList[n];
        ArInternalIdList[] admins = new ArInternalIdList[n];
        ArEntryListFieldList[] listFields = new ArEntryListFieldList[n];
        ArSortList[] sorts = new ArSortList[n];
        ArIndexList10[] indexes = new ArIndexList10[n];
        ArArchiveInfoStruct[] archives = new ArArchiveInfoStruct[n];
        ArAuditInfoStruct14[] audits = new ArAuditInfoStruct14[n];
        ArNameType[] defaultVuis = new ArNameType[n];
        ArTextString[] helpTexts = new ArTextString[n];
        ArTimestamp[] timestamps = new ArTimestamp[n];
        ArAccessNameType[] owners = new ArAccessNameType[n];
        ArAccessNameType[] lastChanged = new ArAccessNameType[n];
        ArTextString[] diaries = new ArTextString[n];
        ArPropList[] properties = new ArPropList[n];
        for (int i = 0; i < n; i++) {
            Integer schemaId = store.schemaId(names.get(i));
            ArGetSchema14Out one = new ArGetSchema14Out();
            boolean exists = schemaId != null
                    && store.queryInt("SELECT timestamp FROM arschema WHERE schemaId = ?", schemaId) >= time(in.changedSince);
            if (exists) {
                getForm(names.get(i), one);
            }
            exist[i] = new ArBoolean((byte) (exists ? 1 : 0));
            nameList[i] = new ArNameType8(fixed(names.get(i), 255));
            schemas[i] = one.schema;
            inheritance[i] = new ArSchemaInheritanceList();
            groups[i] = one.groupList;
            admins[i] = one.admingrpList;
            listFields[i] = one.getListFields;
            sorts[i] = one.sortList;
            indexes[i] = one.indexList;
            archives[i] = one.archiveInfo;
            audits[i] = one.auditInfo;
            defaultVuis[i] = one.defaultVui;
            helpTexts[i] = new ArTextString(one.helpText);
            timestamps[i] = one.timestamp;
            owners[i] = one.owner;
            lastChanged[i] = one.lastChanged;
            diaries[i] = new ArTextString(one.changeDiary);
            properties[i] = one.objPropList;
        }
        out.existList = new ArBooleanList(exist);
        out.nameList = new ArNameList8(nameList);
        out.schemaList = new ArCompoundSchemaList12(schemas);
        out.schemaInheritanceListList = new ArSchemaInheritanceListList(inheritance);
        out.groupListList = new ArPermissionListList(groups);
        out.admingrpListList = new ArInternalIdListList(admins);
        out.getListFieldsList = new ArEntryListFieldListList(listFields);
        out.sortListList = new ArSortListList(sorts);
        out.indexListList = new ArIndexListList10(indexes);
        out.archiveInfoList = new ArArchiveInfoList(archives);
        out.auditInfoList = new ArAuditInfoList14(audits);
        out.defaultVuiList = new ArNameList(defaultVuis);
        out.helpTextList = new ArTextStringList(helpTexts);
        out.timestampList = new ArTimestampList(timestamps);
        out.ownerList = new ArAccessNameList(owners);
        out.lastChangedList = new ArAccessNameList(lastChanged);
        out.changeDiaryList = new ArTextStringList(diaries);
        out.objPropListList = new ArPropListList(properties);
    }

    // ------------------------------------------------------------------------------------------
    // Fields

    /** The column type that holds a field's data, or null for a field without data. */
    private static String columnType(int dataType) {
        switch (dataType) {
        case 2:
        case 6:
        case 8:
        case 13:
        case 14:
            return "INT";
        case 3:
            return "DOUBLE";
        case 4:
        case 11:
        case 12:
            return "VARCHAR";
        case 5:
            return "CLOB";
        case 7:
            return "BIGINT";
        case 10:
            return "DECIMAL(38,10)";
        default:
            return null;
        }
    }

    /** The field type bit a data type lists under: 2 trim, 4 control, 8 page, 16 page holder, 32 table, 64 column, 128 attachment, 256 attachment pool, else 1 data. */
    private static int fieldType(int dataType) {
        switch (dataType) {
        case 31:
            return 2;
        case 32:
            return 4;
        case 35:
            return 8;
        case 36:
            return 16;
        case 33:
            return 32;
        case 34:
            return 64;
        case 11:
            return 128;
        case 37:
            return 256;
        default:
            return 1;
        }
    }

    private ArCreateField14In fieldDef(FormRow form, int fieldId) throws Exception {
        ArCreateField14In def = new ArCreateField14In();
        if (!definition(DEF_FIELD, form.schemaId, fieldId, def)) {
            throw new ServerError(314, "Field does not exist on current form", form.name + " : <" + fieldId + ">");
        }
        return def;
    }

    /** Creates a field; returns its id. */
    private int createField(ArCreateField14In in) throws Exception {
        FormRow form = form(in.schema);
        String user = user(in);
        String name = text(in.fieldName).trim();
        if (name.isEmpty()) {
            throw new ServerError(102, "Name required", form.name);
        }
        int id = in.fieldId == null ? 0 : in.fieldId.value;
        if (store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldName = ? AND fieldId <> ?",
                form.schemaId, name, id) > 0) {
            throw new ServerError(317, "Duplicate name", form.name + " : " + name);
        }
        boolean replace = false;
        if (id == 0) {
            id = nextId(form.schemaId, FIRST_FIELD_ID);
        } else if (isUsed(form.schemaId, id)) {
            replace = id <= MAX_CORE_FIELD_ID
                    && store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldId = ?", form.schemaId, id) > 0;
            if (!replace) {
                throw new ServerError(407, "Field or view id already in use on this form", form.name + " : <" + id + ">");
            }
        } else {
            store.update("UPDATE arschema SET nextId = ? WHERE schemaId = ? AND nextId <= ?", id + 1, form.schemaId, id);
        }
        int oldType = replace ? store.queryInt("SELECT datatype FROM field WHERE schemaId = ? AND fieldId = ?",
                form.schemaId, id) : -1;
        in.fieldId = new ArInternalId(id);
        in.fieldName = name;
        in.owner = text(in.owner).isEmpty() ? user : in.owner;
        in.changeDiary = diary("", in.changeDiary, user);
        int now = Store.now();
        store.update("MERGE INTO field (schemaId, fieldId, fieldName, datatype, fOption, createMode, timestamp, owner,"
                + " lastChanged) KEY (schemaId, fieldId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", form.schemaId, id, name,
                in.dataType, in.option, in.createMode, now, in.owner, user);
        saveLength(form.schemaId, id, in.dataType, in.limit);
        if (form.schemaType == REGULAR && oldType != in.dataType) {
            if (oldType >= 0) {
                dropColumn(form.schemaId, id, oldType);
            }
            addColumn(form.schemaId, id, in.dataType);
        }
        saveDefinition(DEF_FIELD, form.schemaId, id, name, in, user);
        return id;
    }

    private void addColumn(int schemaId, int fieldId, int dataType) throws SQLException {
        String type = columnType(dataType);
        if (type != null && fieldId != 1) {
            store.update("ALTER TABLE T" + schemaId + " ADD COLUMN IF NOT EXISTS C" + fieldId + " " + type);
        }
        if (dataType == 11) {
            store.update("CREATE TABLE IF NOT EXISTS B" + schemaId + "C" + fieldId
                    + " (entryId VARCHAR(15) PRIMARY KEY, data VARBINARY)");
        }
    }

    private void dropColumn(int schemaId, int fieldId, int dataType) throws SQLException {
        // C1, the request id, is the table's key and stays.
        if (columnType(dataType) != null && fieldId != 1) {
            store.update("ALTER TABLE T" + schemaId + " DROP COLUMN IF EXISTS C" + fieldId);
        }
        if (dataType == 11) {
            store.update("DROP TABLE IF EXISTS B" + schemaId + "C" + fieldId);
        }
    }

    /** Keeps a character field's maximum length in field_char. */
    private void saveLength(int schemaId, int fieldId, int dataType, ArFieldLimitStruct14 limit) throws SQLException {
        if (dataType == 4) {
            int length = limit != null && limit.dataType == 4 && limit.charLimits != null ? limit.charLimits.maxLength : 0;
            store.update("MERGE INTO field_char (schemaId, fieldId, maxLength) KEY (schemaId, fieldId) VALUES (?, ?, ?)",
                    schemaId, fieldId, length);
        } else {
            store.update("DELETE FROM field_char WHERE schemaId = ? AND fieldId = ?", schemaId, fieldId);
        }
    }

    /** Whether a field or a view of the form has the id. */
    private boolean isUsed(int schemaId, int id) throws SQLException {
        return store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldId = ?", schemaId, id)
                + store.queryInt("SELECT COUNT(*) FROM vui WHERE schemaId = ? AND vuiId = ?", schemaId, id) > 0;
    }

    /** The next id that no field or view of the form has, from the form's next id and at least the given first one. */
    private int nextId(int schemaId, int first) throws SQLException {
        int id = Math.max(first, store.queryInt("SELECT nextId FROM arschema WHERE schemaId = ?", schemaId));
        while (isUsed(schemaId, id)) {
            id++;
        }
        store.update("UPDATE arschema SET nextId = ? WHERE schemaId = ? AND nextId <= ?", id + 1, schemaId, id);
        return id;
    }

    private void setField(ArSetField14In in) throws Exception {
        FormRow form = form(in.schema);
        ArCreateField14In def = fieldDef(form, in.fieldId.value);
        int id = def.fieldId.value;
        String user = user(in);
        int mask = in.mask;
        if (has(mask, 0) && !text(in.fieldName).trim().isEmpty()) {
            String name = in.fieldName.trim();
            if (store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldName = ? AND fieldId <> ?",
                    form.schemaId, name, id) > 0) {
                throw new ServerError(317, "Duplicate name", form.name + " : " + name);
            }
            def.fieldName = name;
        }
        if (has(mask, 1)) {
            def.permissions = in.permList;
        }
        if (has(mask, 2)) {
            def.helpText = in.helpText;
        }
        if (has(mask, 3)) {
            def.owner = in.owner;
        }
        if (has(mask, 4)) {
            def.changeDiary = diary(def.changeDiary, in.changeDiary, user);
        }
        if (has(mask, 8)) {
            def.fieldMap = in.fieldMap;
        }
        if (has(mask, 10)) {
            def.option = in.option;
        }
        if (has(mask, 11)) {
            def.createMode = in.createMode;
        }
        if (has(mask, 12)) {
            def.fieldOption = in.fieldOption;
        }
        if (has(mask, 13)) {
            def.defaultVal = in.defaultVal;
        }
        if (has(mask, 14)) {
            def.limit = in.limit;
            saveLength(form.schemaId, id, def.dataType, def.limit);
        }
        if (has(mask, 15)) {
            def.dInstanceList = in.dInstanceList;
        }
        store.update("UPDATE field SET fieldName = ?, fOption = ?, createMode = ?, timestamp = ?, owner = ?, lastChanged = ?"
                + " WHERE schemaId = ? AND fieldId = ?", def.fieldName, def.option, def.createMode, Store.now(),
                text(def.owner), user, form.schemaId, id);
        saveDefinition(DEF_FIELD, form.schemaId, id, def.fieldName, def, user);
    }

    /** Deletes a field; with option 0 (clean delete) a field that holds data is refused (315). */
    private void deleteField(String formName, int fieldId, int option) throws Exception {
        FormRow form = form(formName);
        ArCreateField14In def = fieldDef(form, fieldId);
        if (form.schemaType == REGULAR && option == 0 && columnType(def.dataType) != null && fieldId != 1
                && store.queryInt("SELECT COUNT(*) FROM T" + form.schemaId + " WHERE C" + fieldId + " IS NOT NULL") > 0) {
            throw new ServerError(315, "The field holds data; it can be deleted only with the data",
                    form.name + " : <" + fieldId + ">");
        }
        if (form.schemaType == REGULAR) {
            dropColumn(form.schemaId, fieldId, def.dataType);
        }
        store.update("DELETE FROM ardef WHERE objType = ? AND schemaId = ? AND itemId = ?", DEF_FIELD, form.schemaId, fieldId);
        store.update("DELETE FROM field_char WHERE schemaId = ? AND fieldId = ?", form.schemaId, fieldId);
        store.update("DELETE FROM field WHERE schemaId = ? AND fieldId = ?", form.schemaId, fieldId);
    }

    private void getField(ArGetField12In in, ArGetField14Out out) throws Exception {
        FormRow form = form(in.schema);
        ArCreateField14In def = fieldDef(form, in.fieldId.value);
        Object[] row = fieldRow(form.schemaId, in.fieldId.value);
        out.fieldName = new ArNameType8(fixed(def.fieldName, 255));
        out.fieldMap = or(def.fieldMap, new ArFieldMappingStruct10(1, null));
        out.dataType = def.dataType;
        out.option = def.option;
        out.createMode = def.createMode;
        out.fieldOption = def.fieldOption;
        out.defaultVal = or(def.defaultVal, new ArValueStruct());
        out.permissions = or(def.permissions, new ArPermissionList());
        out.limit = or(def.limit, new ArFieldLimitStruct14());
        out.dInstanceList = or(def.dInstanceList, new ArDisplayInstanceList());
        out.helpText = bytes(def.helpText);
        out.timestamp = new ArTimestamp(row[0] == null ? 0 : ((Number) row[0]).intValue());
        out.owner = new ArAccessNameType(fixed((String) row[1], 255));
        out.lastChanged = new ArAccessNameType(fixed((String) row[2], 255));
        out.changeDiary = bytes(def.changeDiary);
    }

    private Object[] fieldRow(int schemaId, int fieldId) throws SQLException {
        List<Object[]> rows = store.query("SELECT timestamp, owner, lastChanged FROM field WHERE schemaId = ? AND fieldId = ?",
                schemaId, fieldId);
        return rows.isEmpty() ? new Object[3] : rows.get(0);
    }

    private void getMultipleFields(ArGetMultipleFields12In in, ArGetMultipleFields14Out out) throws Exception {
        FormRow form = form(in.schema);
        List<Integer> ids = new ArrayList<>();
        if (ids(in.idList).length == 0) {
            for (Object[] row : store.query("SELECT fieldId FROM field WHERE schemaId = ? ORDER BY fieldId", form.schemaId)) {
                ids.add(((Number) row[0]).intValue());
            }
        } else {
            for (ArInternalId id : ids(in.idList)) {
                ids.add(id.value);
            }
        }
        int n = ids.size();
        ArBoolean[] exist = new ArBoolean[n];
        ArInternalId[] idList = new ArInternalId[n];
        ArNameType8[] names = new ArNameType8[n];
        ArFieldMappingStruct10[] maps = new ArFieldMappingStruct10[n];
        int[] dataTypes = new int[n];
        int[] options = new int[n];
        int[] createModes = new int[n];
        int[] auditOptions = new int[n];
        ArValueStruct[] defaults = new ArValueStruct[n];
        ArPermissionList[] permissions = new ArPermissionList[n];
        ArFieldLimitStruct14[] limits = new ArFieldLimitStruct14[n];
        ArDisplayInstanceList[] instances = new ArDisplayInstanceList[n];
        ArTextString[] helpTexts = new ArTextString[n];
        ArTimestamp[] timestamps = new ArTimestamp[n];
        ArAccessNameType[] owners = new ArAccessNameType[n];
        ArAccessNameType[] lastChanged = new ArAccessNameType[n];
        ArTextString[] diaries = new ArTextString[n];
        ArPropList[] properties = new ArPropList[n];
        int since = time(in.changedSince);
        for (int i = 0; i < n; i++) {
            ArGetField14Out one = new ArGetField14Out();
            boolean exists = store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldId = ? AND timestamp >= ?",
                    form.schemaId, ids.get(i), since) > 0;
            if (exists) {
                ArGetField12In get = new ArGetField12In();
                get.schema = form.name;
                get.fieldId = new ArInternalId(ids.get(i));
                getField(get, one);
            }
            exist[i] = new ArBoolean((byte) (exists ? 1 : 0));
            idList[i] = new ArInternalId(ids.get(i));
            names[i] = one.fieldName;
            maps[i] = exists ? one.fieldMap : new ArFieldMappingStruct10(1, null);
            dataTypes[i] = one.dataType;
            options[i] = one.option;
            createModes[i] = one.createMode;
            auditOptions[i] = one.fieldOption;
            defaults[i] = one.defaultVal;
            permissions[i] = one.permissions;
            limits[i] = one.limit;
            instances[i] = one.dInstanceList;
            helpTexts[i] = new ArTextString(one.helpText);
            timestamps[i] = one.timestamp;
            owners[i] = one.owner;
            lastChanged[i] = one.lastChanged;
            diaries[i] = new ArTextString(one.changeDiary);
            properties[i] = exists ? store.overlayProperties(null, DEF_FIELD, form.schemaId, ids.get(i)) : new ArPropList();
        }
        out.existList = new ArBooleanList(exist);
        out.fieldIdList = new ArInternalIdList(idList);
        out.fieldNameList = new ArNameList8(names);
        out.fieldMapList = new ArFieldMappingList10(maps);
        out.dataTypeList = new ArUnsignedIntList(dataTypes);
        out.optionList = new ArUnsignedIntList(options);
        out.createModeList = new ArUnsignedIntList(createModes);
        out.fieldOptionList = new ArUnsignedIntList(auditOptions);
        out.defaultValList = new ArValueList(defaults);
        out.permListList = new ArPermissionListList(permissions);
        out.limitList = new ArFieldLimitList14(limits);
        out.dInstanceListList = new ArDisplayInstanceListList(instances);
        out.helpTextList = new ArTextStringList(helpTexts);
        out.timestampList = new ArTimestampList(timestamps);
        out.ownerList = new ArAccessNameList(owners);
        out.lastChangedList = new ArAccessNameList(lastChanged);
        out.changeDiaryList = new ArTextStringList(diaries);
        out.objPropListList = new ArPropListList(properties);
    }

    private void createMultipleFields(ArCreateMultipleFields14In in, ArCreateMultipleFields13Out out) throws Exception {
        form(in.schema);
        ArInternalId[] ids = ids(in.fieldIdList);
        ArInternalId[] created = new ArInternalId[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ArCreateField14In one = new ArCreateField14In();
            one.control = in.control;
            one.schema = in.schema;
            one.fieldId = ids[i];
            one.reservedIdOK = at(in.reservedIdOKList == null ? null : in.reservedIdOKList.value, i, new ArBoolean());
            one.fieldName = string(at(in.fieldNameList == null ? null : in.fieldNameList.value, i, new ArNameType8()).value);
            one.fieldMap = at(in.fieldMapList == null ? null : in.fieldMapList.value, i, new ArFieldMappingStruct10(1, null));
            one.dataType = intAt(in.dataTypeList, i);
            one.option = intAt(in.optionList, i);
            one.createMode = intAt(in.createModeList, i);
            one.fieldOption = intAt(in.fieldOptionList, i);
            one.defaultVal = at(in.defaultValList == null ? null : in.defaultValList.value, i, new ArValueStruct());
            one.permissions = at(in.permissionListList == null ? null : in.permissionListList.value, i, new ArPermissionList());
            one.limit = at(in.limitList == null ? null : in.limitList.value, i, new ArFieldLimitStruct14());
            one.dInstanceList = at(in.dInstanceListList == null ? null : in.dInstanceListList.value, i,
                    new ArDisplayInstanceList());
            one.helpText = string(at(in.helpTextList == null ? null : in.helpTextList.value, i, new ArTextString()).value);
            one.owner = string(at(in.ownerList == null ? null : in.ownerList.value, i, new ArAccessNameType()).value);
            one.changeDiary = string(at(in.changeDiaryList == null ? null : in.changeDiaryList.value, i,
                    new ArTextString()).value);
            created[i] = new ArInternalId(createField(one));
        }
        out.fieldIdList = new ArInternalIdList(created);
    }

    private void setMultipleFields(ArSetMultipleFields14In in, ArSetMultipleFields13Out out) throws Exception {
        form(in.schema);
        ArInternalId[] ids = ids(in.fieldIdList);
        ArStatusList6[] statuses = new ArStatusList6[ids.length];
        ServerError first = null;
        for (int i = 0; i < ids.length; i++) {
            ArSetField14In one = new ArSetField14In();
            one.control = in.control;
            one.schema = in.schema;
            one.fieldId = ids[i];
            one.fieldName = string(at(in.fieldNameList == null ? null : in.fieldNameList.value, i, new ArNameType8()).value);
            one.mask = intAt(in.maskList, i);
            one.fieldMap = at(in.fieldMapList == null ? null : in.fieldMapList.value, i, null);
            one.option = intAt(in.optionList, i);
            one.createMode = intAt(in.createModeList, i);
            one.fieldOption = intAt(in.fieldOptionList, i);
            one.defaultVal = at(in.defaultValList == null ? null : in.defaultValList.value, i, null);
            one.permList = at(in.permListList == null ? null : in.permListList.value, i, null);
            one.limit = at(in.limitList == null ? null : in.limitList.value, i, null);
            one.dInstanceList = at(in.dInstanceListList == null ? null : in.dInstanceListList.value, i, null);
            one.helpText = string(at(in.helpTextList == null ? null : in.helpTextList.value, i, new ArTextString()).value);
            one.owner = string(at(in.ownerList == null ? null : in.ownerList.value, i, new ArAccessNameType()).value);
            one.changeDiary = string(at(in.changeDiaryList == null ? null : in.changeDiaryList.value, i,
                    new ArTextString()).value);
            statuses[i] = new ArStatusList6();
            try {
                setField(one);
            } catch (ServerError e) {
                statuses[i] = new ArStatusList6(new ArStatusStruct6[] {
                        new ArStatusStruct6(2, e.number, e.getMessage(), e.appended == null ? "" : e.appended) });
                first = first == null ? e : first;
            }
        }
        out.setFieldStatusList = new ArStatusListList6(statuses);
        if (first != null) {
            status(out, 2, first.number, first.getMessage(), first.appended);
        }
    }

    /** The core fields the server adds to a new regular form, as its create-field calls. */
    private static List<ArCreateField14In> coreFields(String form, String owner) {
        List<ArCreateField14In> fields = new ArrayList<>();
        // id, name, data type, option (1 required, 2 optional, 3 system), create mode (1 open, 2 protected), length
        fields.add(coreField(form, owner, 1, "Request ID", 4, 3, 2, 15, 0, 3, 4));
        fields.add(coreField(form, owner, 2, "Submitter", 4, 1, 1, 254, 3, 4));
        fields.add(coreField(form, owner, 3, "Create Date", 7, 3, 2, 0, 3, 4));
        fields.add(coreField(form, owner, 4, "Assigned To", 4, 2, 2, 254, 4));
        fields.add(coreField(form, owner, 5, "Last Modified By", 4, 3, 2, 254, 4));
        fields.add(coreField(form, owner, 6, "Modified Date", 7, 3, 2, 0, 4));
        ArCreateField14In status = coreField(form, owner, 7, "Status", 6, 1, 2, 0, 3);
        // group 4 (assignee) may change the status; group 3 (submitter) sees it
        status.permissions = new ArPermissionList(new ArPermissionStruct[] {
                new ArPermissionStruct(new ArInternalId(3), 1), new ArPermissionStruct(new ArInternalId(4), 2) });
        String[] values = { "New", "Assigned", "Fixed", "Rejected", "Closed" };
        ArNameType8[] items = new ArNameType8[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = new ArNameType8(fixed(values[i], 255));
        }
        status.limit = new ArFieldLimitStruct14(6, new ArEnumLimitsStruct(1, new ArNameList8(items)));
        status.defaultVal = new ArValueStruct(6, 0);
        fields.add(status);
        fields.add(coreField(form, owner, 8, "Short Description", 4, 1, 1, 254, 3, 4));
        fields.add(coreField(form, owner, 15, "Status History", 4, 3, 2, 0, 3, 4));
        return fields;
    }

    /** A core field, seen (permission 1) by the given groups. */
    private static ArCreateField14In coreField(String form, String owner, int id, String name, int dataType, int option,
            int createMode, int length, int... viewers) {
        ArCreateField14In field = new ArCreateField14In();
        field.schema = form;
        field.fieldId = new ArInternalId(id);
        field.reservedIdOK = new ArBoolean((byte) 1);
        field.fieldName = name;
        field.fieldMap = new ArFieldMappingStruct10(1, null);
        field.dataType = dataType;
        field.option = option;
        field.createMode = createMode;
        field.defaultVal = new ArValueStruct();
        ArPermissionStruct[] permissions = new ArPermissionStruct[viewers.length];
        for (int i = 0; i < viewers.length; i++) {
            permissions[i] = new ArPermissionStruct(new ArInternalId(viewers[i]), 1);
        }
        field.permissions = new ArPermissionList(permissions);
        // character fields: menu style overwrite (2), query by example matching anywhere (1)
        field.limit = dataType == 4 ? new ArFieldLimitStruct14(4, new ArCharLimitsStruct14(length, 2, 1, new ArNameType8(),
                "", 0, 0, 0)) : new ArFieldLimitStruct14(dataType, null);
        field.dInstanceList = new ArDisplayInstanceList();
        field.helpText = "";
        field.owner = owner;
        field.changeDiary = "";
        return field;
    }

    // ------------------------------------------------------------------------------------------
    // Views

    private ArCreateVUI12In viewDef(FormRow form, int vuiId) throws Exception {
        ArCreateVUI12In def = new ArCreateVUI12In();
        if (!definition(DEF_VIEW, form.schemaId, vuiId, def)) {
            throw new ServerError(388, "View does not exist on form", form.name + " : " + vuiId);
        }
        return def;
    }

    private int createView(ArCreateVUI12In in) throws Exception {
        FormRow form = form(in.schema);
        String user = user(in);
        String name = text(in.vuiName).trim();
        if (name.isEmpty()) {
            throw new ServerError(102, "Name required", form.name);
        }
        if (store.queryInt("SELECT COUNT(*) FROM vui WHERE schemaId = ? AND vuiName = ?", form.schemaId, name) > 0) {
            throw new ServerError(317, "Duplicate name", form.name + " : " + name);
        }
        int id = in.vuiId == null ? 0 : in.vuiId.value;
        if (id == 0) {
            id = nextId(form.schemaId, FIRST_VIEW_ID);
        } else if (isUsed(form.schemaId, id)) {
            throw new ServerError(389, "Field or view id already in use on this form", form.name + " : " + id);
        } else {
            store.update("UPDATE arschema SET nextId = ? WHERE schemaId = ? AND nextId <= ?", id + 1, form.schemaId, id);
        }
        in.vuiId = new ArInternalId(id);
        in.vuiName = name;
        in.owner = text(in.owner).isEmpty() ? user : in.owner;
        in.changeDiary = diary("", in.changeDiary, user);
        store.update("INSERT INTO vui (schemaId, vuiId, vuiName, locale, vuiType, timestamp, owner, lastChanged)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", form.schemaId, id, name, text(in.locale), in.vuiType, Store.now(),
                in.owner, user);
        saveDefinition(DEF_VIEW, form.schemaId, id, name, in, user);
        return id;
    }

    private void setView(ArSetVUI12In in) throws Exception {
        FormRow form = form(in.schema);
        ArCreateVUI12In def = viewDef(form, in.vuiId.value);
        int id = def.vuiId.value;
        String user = user(in);
        int mask = in.mask;
        if (has(mask, 0) && !text(in.vuiName).trim().isEmpty()) {
            String name = in.vuiName.trim();
            if (store.queryInt("SELECT COUNT(*) FROM vui WHERE schemaId = ? AND vuiName = ? AND vuiId <> ?", form.schemaId,
                    name, id) > 0) {
                throw new ServerError(317, "Duplicate name", form.name + " : " + name);
            }
            def.vuiName = name;
        }
        if (has(mask, 2)) {
            def.helpText = in.helpText;
        }
        if (has(mask, 3)) {
            def.owner = in.owner;
        }
        if (has(mask, 4)) {
            def.changeDiary = diary(def.changeDiary, in.changeDiary, user);
        }
        if (has(mask, 7)) {
            def.dPropList = in.dPropList;
        }
        if (has(mask, 8)) {
            def.locale = in.locale;
        }
        if (has(mask, 9)) {
            def.vuiType = in.vuiType;
        }
        store.update("UPDATE vui SET vuiName = ?, locale = ?, vuiType = ?, timestamp = ?, owner = ?, lastChanged = ?"
                + " WHERE schemaId = ? AND vuiId = ?", def.vuiName, text(def.locale), def.vuiType, Store.now(),
                text(def.owner), user, form.schemaId, id);
        saveDefinition(DEF_VIEW, form.schemaId, id, def.vuiName, def, user);
    }

    /** Deletes a view and the fields' display properties in it. */
    private void deleteView(String formName, int vuiId) throws Exception {
        FormRow form = form(formName);
        viewDef(form, vuiId);
        for (Object[] row : store.query("SELECT itemId FROM ardef WHERE objType = ? AND schemaId = ?", DEF_FIELD,
                form.schemaId)) {
            ArCreateField14In field = fieldDef(form, ((Number) row[0]).intValue());
            ArDisplayInstanceStruct[] instances = field.dInstanceList == null ? null : field.dInstanceList.dInstance;
            if (instances != null) {
                List<ArDisplayInstanceStruct> kept = new ArrayList<>();
                for (ArDisplayInstanceStruct instance : instances) {
                    if (instance.vui == null || instance.vui.value != vuiId) {
                        kept.add(instance);
                    }
                }
                if (kept.size() < instances.length) {
                    field.dInstanceList.dInstance = kept.toArray(new ArDisplayInstanceStruct[0]);
                    store.putDefinition(DEF_FIELD, form.schemaId, field.fieldId.value, field.fieldName, field);
                }
            }
        }
        store.update("DELETE FROM ardef WHERE objType = ? AND schemaId = ? AND itemId = ?", DEF_VIEW, form.schemaId, vuiId);
        store.update("DELETE FROM vui WHERE schemaId = ? AND vuiId = ?", form.schemaId, vuiId);
    }

    private void getView(ArGetVUI12In in, ArGetVUI12Out out) throws Exception {
        FormRow form = form(in.schema);
        ArCreateVUI12In def = viewDef(form, in.vuiId.value);
        Object[] row = store.query("SELECT timestamp, owner, lastChanged FROM vui WHERE schemaId = ? AND vuiId = ?",
                form.schemaId, in.vuiId.value).get(0);
        out.vuiName = new ArNameType(fixed(def.vuiName, 31));
        out.locale = new ArLocaleType(fixed(def.locale, 16));
        out.vuiType = def.vuiType;
        out.dPropList = or(def.dPropList, new ArPropList());
        out.helpText = bytes(def.helpText);
        out.timestamp = new ArTimestamp(row[0] == null ? 0 : ((Number) row[0]).intValue());
        out.owner = new ArAccessNameType(fixed((String) row[1], 255));
        out.lastChanged = new ArAccessNameType(fixed((String) row[2], 255));
        out.changeDiary = bytes(def.changeDiary);
    }

    private void getMultipleViews(ArGetMultipleVUIs12In in, ArGetMultipleVUIs12Out out) throws Exception {
        FormRow form = form(in.schema);
        List<Integer> ids = new ArrayList<>();
        if (ids(in.idList).length == 0) {
            for (Object[] row : store.query("SELECT vuiId FROM vui WHERE schemaId = ? ORDER BY vuiId", form.schemaId)) {
                ids.add(((Number) row[0]).intValue());
            }
        } else {
            for (ArInternalId id : ids(in.idList)) {
                ids.add(id.value);
            }
        }
        int n = ids.size();
        ArBoolean[] exist = new ArBoolean[n];
        ArInternalId[] idList = new ArInternalId[n];
        ArNameType[] names = new ArNameType[n];
        ArLocaleType12[] locales = new ArLocaleType12[n];
        int[] types = new int[n];
        ArPropList[] displayProperties = new ArPropList[n];
        ArTextString[] helpTexts = new ArTextString[n];
        ArTimestamp[] timestamps = new ArTimestamp[n];
        ArAccessNameType[] owners = new ArAccessNameType[n];
        ArAccessNameType[] lastChanged = new ArAccessNameType[n];
        ArTextString[] diaries = new ArTextString[n];
        ArPropList[] properties = new ArPropList[n];
        int since = time(in.changedSince);
        for (int i = 0; i < n; i++) {
            ArGetVUI12Out one = new ArGetVUI12Out();
            boolean exists = store.queryInt("SELECT COUNT(*) FROM vui WHERE schemaId = ? AND vuiId = ? AND timestamp >= ?",
                    form.schemaId, ids.get(i), since) > 0;
            String locale = "";
            if (exists) {
                ArGetVUI12In get = new ArGetVUI12In();
                get.schema = form.name;
                get.vuiId = new ArInternalId(ids.get(i));
                getView(get, one);
                locale = text(viewDef(form, ids.get(i)).locale);
            }
            exist[i] = new ArBoolean((byte) (exists ? 1 : 0));
            idList[i] = new ArInternalId(ids.get(i));
            names[i] = one.vuiName;
            locales[i] = new ArLocaleType12(fixed(locale, 65));
            types[i] = one.vuiType;
            displayProperties[i] = one.dPropList;
            helpTexts[i] = new ArTextString(one.helpText);
            timestamps[i] = one.timestamp;
            owners[i] = one.owner;
            lastChanged[i] = one.lastChanged;
            diaries[i] = new ArTextString(one.changeDiary);
            properties[i] = exists ? store.overlayProperties(null, DEF_VIEW, form.schemaId, ids.get(i)) : new ArPropList();
        }
        out.existList = new ArBooleanList(exist);
        out.vuiIdList = new ArInternalIdList(idList);
        out.vuiNameList = new ArNameList(names);
        out.localeList = new ArLocaleList12(locales);
        out.vuiTypeList = new ArUnsignedIntList(types);
        out.dPropListList = new ArPropListList(displayProperties);
        out.helpTextList = new ArTextStringList(helpTexts);
        out.timestampList = new ArTimestampList(timestamps);
        out.ownerList = new ArAccessNameList(owners);
        out.lastChangedList = new ArAccessNameList(lastChanged);
        out.changeDiaryList = new ArTextStringList(diaries);
        out.objPropListList = new ArPropListList(properties);
    }

    // ------------------------------------------------------------------------------------------
    // Definitions and small parts

    /** Reads a stored definition of a form's item (its overlay where the call sees that); false when there is none. */
    private boolean definition(int objType, int schemaId, int itemId, XdrAble into) throws Exception {
        byte[] overlay = store.overlay(objType, schemaId, itemId);
        if (overlay != null) {
            Store.unxdr(overlay, into);
            return true;
        }
        List<Object[]> rows = store.query("SELECT data FROM ardef WHERE objType = ? AND schemaId = ? AND itemId = ?",
                objType, schemaId, itemId);
        if (rows.isEmpty()) {
            return false;
        }
        Store.unxdr((byte[]) rows.get(0)[0], into);
        return true;
    }

    /**
     * Stores a definition under its current name (a rename replaces the old row). The call's
     * control is kept with the user alone, without the password it came with.
     */
    private void saveDefinition(int objType, int schemaId, int itemId, String name, XdrAble definition, String user)
            throws Exception {
        ArControlStruct12 control = new ArControlStruct12();
        control.user = user;
        if (definition instanceof ArCreateSchema14In) {
            ((ArCreateSchema14In) definition).control = control;
        } else if (definition instanceof ArCreateField14In) {
            ((ArCreateField14In) definition).control = control;
        } else if (definition instanceof ArCreateVUI12In) {
            ((ArCreateVUI12In) definition).control = control;
        }
        if (store.overlay(objType, schemaId, itemId) != null) {
            // a call that sees the item's overlay changes the overlay
            store.update("UPDATE aroverlay SET data = ?, timestamp = ? WHERE objType = ? AND schemaId = ? AND itemId = ?",
                    Store.xdr(definition), Store.now(), objType, schemaId, itemId);
            return;
        }
        store.update("DELETE FROM ardef WHERE objType = ? AND schemaId = ? AND itemId = ?", objType, schemaId, itemId);
        store.putDefinition(objType, schemaId, itemId, name, definition);
    }

    /**
     * The change diary after appending a text: entries of time, user and text. A text that is
     * already an encoded diary (a definition import carries it) is taken as it is.
     */
    private static String diary(String old, String appended, String user) {
        String diary = old == null ? "" : old;
        if (appended == null || appended.isEmpty()) {
            return diary;
        }
        if (appended.indexOf(DIARY_SEP) >= 0) {
            return diary + appended;
        }
        return diary + Store.now() + DIARY_COMMA + user + DIARY_COMMA + appended + DIARY_SEP;
    }

    private static boolean has(int mask, int bit) {
        return (mask & (1 << bit)) != 0;
    }

    private static int time(ArTimestamp timestamp) {
        return timestamp == null ? 0 : timestamp.value;
    }

    private static ArInternalId[] ids(ArInternalIdList list) {
        return list == null || list.value == null ? new ArInternalId[0] : list.value;
    }

    private static int intAt(ArUnsignedIntList list, int i) {
        return list == null || list.value == null || i >= list.value.length ? 0 : list.value[i];
    }

    private static <T> T at(T[] values, int i, T otherwise) {
        return values == null || i >= values.length || values[i] == null ? otherwise : values[i];
    }

    private static <T> T or(T value, T otherwise) {
        return value == null ? otherwise : value;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A name in a fixed-size field: its bytes, zero-padded (at most size - 1 of them). */
    private static byte[] fixed(String s, int size) {
        byte[] value = new byte[size];
        byte[] b = bytes(s);
        System.arraycopy(b, 0, value, 0, Math.min(b.length, size - 1));
        return value;
    }

    /** The text of a zero-terminated or zero-padded byte field. */
    private static String string(byte[] value) {
        if (value == null) {
            return "";
        }
        int end = 0;
        while (end < value.length && value[end] != 0) {
            end++;
        }
        return new String(value, 0, end, StandardCharsets.ISO_8859_1);
    }
}
