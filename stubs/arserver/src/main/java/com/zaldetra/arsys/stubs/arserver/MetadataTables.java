package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArArchiveInfoStruct;
import com.zaldetra.arsys.arrpc.ArAuditInfoStruct14;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArCharLimitsStruct14;
import com.zaldetra.arsys.arrpc.ArCompoundSchema12;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArCreateEntry12In;
import com.zaldetra.arsys.arrpc.ArCreateContainer12In;
import com.zaldetra.arsys.arrpc.ArCreateField14In;
import com.zaldetra.arsys.arrpc.ArCreateSchema14In;
import com.zaldetra.arsys.arrpc.ArDisplayInstanceList;
import com.zaldetra.arsys.arrpc.ArEnumLimitsStruct;
import com.zaldetra.arsys.arrpc.ArFieldLimitStruct14;
import com.zaldetra.arsys.arrpc.ArFieldMappingStruct10;
import com.zaldetra.arsys.arrpc.ArFieldValueList;
import com.zaldetra.arsys.arrpc.ArFieldValueStruct;
import com.zaldetra.arsys.arrpc.ArIntegerLimitsStruct;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArNameList8;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArPermissionList;
import com.zaldetra.arsys.arrpc.ArPermissionStruct;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.ArViewMappingStruct8;
import com.zaldetra.arsys.arrpc.ArViewSchema12;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * What the stand-in keeps for the clients besides their own definitions, made at its first start
 * (the forms through its own create procedures) and kept in step with what it stores:
 * <ul>
 * <li>the metadata view forms the tools read through entries: "AR System Metadata: arschema"
 * (20000 name, 20038 form type, 20400 schema id, 30086 overlay: 1 when the form has one, else 0,
 * 30087 name and 30088 schema id as resolved), "...: field" (20004 field id, 20018 schema id,
 * 20030 name, 20033 option, 20502 data type, 30087 form name), "...: field_curr" (the currency
 * fields: 20004, 20018), "...: schema_audit" (20505 0 for an audit form, the one an audited form
 * names, 1 for the audited form; 20400 its schema id) and "...: schema_archive" (20502 0 for an
 * archive form, 1 for the form archived to it; 20400). Their entry tables {@code T<schemaId>} are
 * SQL views over {@code arschema}, {@code field}, {@code aroverlay} and the form definitions in
 * {@code ardef}, with the zero-padded key in {@code C1};
 * <li>the form "AR System Currency Codes" (1521 code, 8 its name): a regular form with an entry
 * for each ISO 4217 code the Java runtime knows;
 * <li>the form "User" (101 login name, 102 password, 103 e-mail address, 104 group list), whose
 * entries log in besides the administrator of the settings;
 * <li>when the settings give a JMX port ({@code jmx.port}), the form "AR System Configuration
 * Setting" (3204 setting name, 3205 its value) with the entry JMXPort holding that port, made
 * again at each start that gives it;
 * <li>the vendor catalogs the tools' SQL names: Oracle's {@code ALL_TAB_COLUMNS} and DB2's
 * {@code SYSCAT.VIEWS} (its views, 'X' in VALID when one no longer compiles) as views on H2's own
 * catalog, and the server group tables {@code servgrp_*}, empty, as the stand-in is in no group;
 * <li>what the recon tool's SQL lists workflow by: views {@code filter}, {@code actlink},
 * {@code escalation} (name, overlaygroup) and {@code arcontainer} (name, containerType,
 * overlaygroup) over the definitions in {@code ardef}, overlaygroup 1 for an overlay's copy and 0
 * for the rest, and {@code arschema}'s column overlayGroup (0: a form's overlay stays in
 * {@code aroverlay}).
 * </ul>
 * The forms are hidden from the lists of forms. The control row (data dictionary version, next
 * schema id) is the store's own.
 */
public class MetadataTables {

    private static final int DEF_FORM = 9;
    private static final int DEF_FIELD = 14;
    private static final int DEF_FILTER = 23;
    private static final int DEF_ACTIVE_LINK = 40;
    private static final int DEF_ESCALATION = 50;
    private static final int DEF_CONTAINER = 76;
    private static final int CREATE_ENTRY = 3;

    private static final int VIEW_FORM = 3;
    private static final int REGULAR = 1;
    private static final int CHAR = 4;
    private static final int INTEGER = 2;
    private static final int ENUM = 6;
    /** The group everyone is in, which the forms and fields let see them. */
    private static final int PUBLIC = 0;

    private static final String CURRENCY_CODES = "AR System Currency Codes";
    private static final int CURRENCY_CODE = 1521;
    private static final String USER = "User";
    private static final String CONFIGURATION_SETTING = "AR System Configuration Setting";

    private final Store store;

    MetadataTables(Store store) {
        this.store = store;
    }

    /** Makes what is missing; the views are made again at each start. */
    void create() throws Exception {
        store.update("CREATE OR REPLACE VIEW ALL_TAB_COLUMNS AS SELECT TABLE_NAME, COLUMN_NAME, DATA_TYPE"
                + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC'");
        store.update("CREATE SCHEMA IF NOT EXISTS SYSCAT");
        store.update("CREATE OR REPLACE VIEW SYSCAT.VIEWS AS SELECT TABLE_NAME VIEWNAME,"
                + " 'CREATE OR REPLACE VIEW \"' || TABLE_NAME || '\" AS ' || VIEW_DEFINITION TEXT,"
                + " CASE STATUS WHEN 'VALID' THEN 'Y' ELSE 'X' END VALID FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = 'PUBLIC'");
        for (String table : new String[] { "servgrp_board (serverName VARCHAR(254))",
                "servgrp_config (coordinator VARCHAR(254))", "servgrp_resources (serverName VARCHAR(254))",
                "servgrp_userlic (serverName VARCHAR(254), groupId INT)", "servgrp_ftslic (serverName VARCHAR(254), groupId INT)",
                "servgrp_applic (serverName VARCHAR(254), groupId INT)" }) {
            store.update("CREATE TABLE IF NOT EXISTS " + table);
        }
        store.update("CREATE ALIAS IF NOT EXISTS AR_AUDIT_FORM FOR '" + MetadataTables.class.getName() + ".auditForm'");
        store.update("CREATE ALIAS IF NOT EXISTS AR_ARCHIVE_FORM FOR '" + MetadataTables.class.getName() + ".archiveForm'");

        String formKey = "LPAD(CAST(s.schemaId AS VARCHAR), 15, '0')";
        String fieldKey = "LPAD(CAST(f.schemaId AS VARCHAR), 5, '0') || LPAD(CAST(f.fieldId AS VARCHAR), 10, '0')";
        viewForm("AR System Metadata: arschema", "arschema", "schemaId",
                "SELECT " + formKey + " C1, s.name C20000, s.schemaType C20038, s.schemaId C20400, CASE WHEN EXISTS"
                        + " (SELECT 1 FROM aroverlay o WHERE o.objType = 9 AND o.schemaId = s.schemaId) THEN 1 ELSE 0 END C30086,"
                        + " s.name C30087, s.schemaId C30088 FROM arschema s",
                field(20000, "name", CHAR), field(20038, "schemaType", INTEGER), field(20400, "schemaId", INTEGER),
                field(30086, "overlayProp", INTEGER), field(30087, "resolvedName", CHAR),
                field(30088, "resolvedSchemaId", INTEGER));
        viewForm("AR System Metadata: field", "field", "fieldId",
                "SELECT " + fieldKey + " C1, f.fieldId C20004, f.schemaId C20018, f.fieldName C20030, f.fOption C20033,"
                        + " f.datatype C20502, s.name C30087 FROM field f JOIN arschema s ON s.schemaId = f.schemaId",
                field(20004, "fieldId", INTEGER), field(20018, "schemaId", INTEGER), field(20030, "fieldName", CHAR),
                field(20033, "fOption", INTEGER), field(20502, "datatype", INTEGER), field(30087, "resolvedName", CHAR));
        viewForm("AR System Metadata: field_curr", "field_curr", "fieldId",
                "SELECT " + fieldKey + " C1, f.fieldId C20004, f.schemaId C20018 FROM field f WHERE f.datatype = 12",
                field(20004, "fieldId", INTEGER), field(20018, "schemaId", INTEGER));
        viewForm("AR System Metadata: schema_audit", "schema_audit", "schemaId", roles("AR_AUDIT_FORM", 20505),
                enumField(20505, "auditRole", "Audit Form", "Audited Form"), field(20400, "schemaId", INTEGER));
        viewForm("AR System Metadata: schema_archive", "schema_archive", "schemaId", roles("AR_ARCHIVE_FORM", 20502),
                enumField(20502, "archiveRole", "Archive Form", "Archived Form"), field(20400, "schemaId", INTEGER));
        currencyCodes();
        users();
        configurationSetting();
        reconTables();
    }

    /** The recon tool's tables; an overlay's copy is a definition of its own, named in aroverlay. */
    private void reconTables() throws Exception {
        store.update("ALTER TABLE arschema ADD COLUMN IF NOT EXISTS overlayGroup INT DEFAULT 0 NOT NULL");
        store.update("CREATE ALIAS IF NOT EXISTS AR_CONTAINER_TYPE FOR '" + MetadataTables.class.getName() + ".containerType'");
        String overlay = "CASE WHEN EXISTS (SELECT 1 FROM aroverlay o WHERE o.objType = d.objType AND o.schemaId = 0"
                + " AND o.overlayName = d.name AND o.name <> d.name) THEN 1 ELSE 0 END";
        for (Object[] workflow : new Object[][] { { "filter", DEF_FILTER }, { "actlink", DEF_ACTIVE_LINK },
                { "escalation", DEF_ESCALATION } }) {
            store.update("CREATE OR REPLACE VIEW " + workflow[0] + " (name, overlaygroup) AS SELECT d.name, " + overlay
                    + " FROM ardef d WHERE d.objType = " + workflow[1] + " AND d.schemaId = 0");
        }
        store.update("CREATE OR REPLACE VIEW arcontainer (name, containerType, overlaygroup) AS SELECT d.name,"
                + " AR_CONTAINER_TYPE(d.data), " + overlay + " FROM ardef d WHERE d.objType = " + DEF_CONTAINER
                + " AND d.schemaId = 0");
    }

    /** The rows of a form's part in auditing or archiving: 0 the form another one names, 1 the form naming it. */
    private static String roles(String function, int roleField) {
        return "SELECT LPAD(CAST(s.schemaId AS VARCHAR), 14, '0') || '0' C1, 0 C" + roleField + ", s.schemaId C20400"
                + " FROM arschema s WHERE s.name IN (SELECT " + function + "(d.data) FROM ardef d WHERE d.objType = 9)"
                + " UNION SELECT LPAD(CAST(d.schemaId AS VARCHAR), 14, '0') || '1', 1, d.schemaId FROM ardef d"
                + " WHERE d.objType = 9 AND " + function + "(d.data) IN (SELECT name FROM arschema)";
    }

    /** Makes the view form when it is missing, then its entry table as the view of what it shows. */
    private void viewForm(String name, String table, String key, String select, ArCreateField14In... fields) throws Exception {
        Integer schemaId = store.schemaId(name);
        if (schemaId == null) {
            ArCreateSchema14In form = form(name);
            form.schema = new ArCompoundSchema12(VIEW_FORM, new ArViewSchema12(fixed(table, 2048), new ArNameType8(fixed(key, 255))));
            run(DEF_FORM, form);
            schemaId = store.schemaId(name);
            ArCreateField14In id = field(1, "Request ID", CHAR);
            id.option = 3;
            id.fieldMap = new ArFieldMappingStruct10(3, new ArViewMappingStruct8(new ArNameType8(fixed(key, 255))));
            fields = prepend(id, fields);
            for (ArCreateField14In field : fields) {
                field.schema = name;
                run(DEF_FIELD, field);
            }
        }
        store.update("CREATE OR REPLACE VIEW T" + schemaId + " AS " + select);
    }

    /** Makes the currency codes form and its entries when it is missing. */
    private void currencyCodes() throws Exception {
        if (store.schemaId(CURRENCY_CODES) != null) {
            return;
        }
        run(DEF_FORM, form(CURRENCY_CODES));
        ArCreateField14In code = field(CURRENCY_CODE, "Currency Code", CHAR);
        code.option = 1;
        code.fieldMap = new ArFieldMappingStruct10(1, null);
        code.limit = new ArFieldLimitStruct14(CHAR, new ArCharLimitsStruct14(3, 2, 1, new ArNameType8(), "", 0, 0, 0));
        code.schema = CURRENCY_CODES;
        run(DEF_FIELD, code);
        TreeMap<String, String> codes = new TreeMap<>();
        for (Currency currency : Currency.getAvailableCurrencies()) {
            codes.put(currency.getCurrencyCode(), currency.getDisplayName(Locale.ENGLISH));
        }
        String admin = store.setting("admin.user");
        for (java.util.Map.Entry<String, String> currency : codes.entrySet()) {
            ArFieldValueStruct[] values = { value(2, new ArValueStruct(CHAR, admin)), value(7, new ArValueStruct(ENUM, 0)),
                    value(8, new ArValueStruct(CHAR, currency.getValue())),
                    value(CURRENCY_CODE, new ArValueStruct(CHAR, currency.getKey())) };
            run(CREATE_ENTRY, new ArCreateEntry12In(control(), CURRENCY_CODES, new ArFieldValueList(values)));
        }
    }

    /** Makes the form of the users when it is missing. */
    private void users() throws Exception {
        if (store.schemaId(USER) != null) {
            return;
        }
        run(DEF_FORM, form(USER));
        for (ArCreateField14In field : new ArCreateField14In[] { field(101, "Login Name", CHAR), field(102, "Password", CHAR),
                field(103, "Email Address", CHAR), field(104, "Group List", CHAR) }) {
            field.fieldMap = new ArFieldMappingStruct10(1, null);
            field.schema = USER;
            run(DEF_FIELD, field);
        }
    }

    /** With a JMX port set: makes the configuration setting form when it is missing, and its entry JMXPort anew. */
    private void configurationSetting() throws Exception {
        String port = store.setting("jmx.port");
        if (port == null) {
            return;
        }
        if (store.schemaId(CONFIGURATION_SETTING) == null) {
            run(DEF_FORM, form(CONFIGURATION_SETTING));
            for (ArCreateField14In field : new ArCreateField14In[] { field(3204, "Setting Name", CHAR), field(3205, "Setting Value", CHAR) }) {
                field.fieldMap = new ArFieldMappingStruct10(1, null);
                field.schema = CONFIGURATION_SETTING;
                run(DEF_FIELD, field);
            }
        }
        store.update("DELETE FROM T" + store.schemaId(CONFIGURATION_SETTING) + " WHERE C3204 = ?", "JMXPort");
        ArFieldValueStruct[] values = { value(2, new ArValueStruct(CHAR, store.setting("admin.user"))),
                value(7, new ArValueStruct(ENUM, 0)), value(8, new ArValueStruct(CHAR, "JMX port")),
                value(3204, new ArValueStruct(CHAR, "JMXPort")), value(3205, new ArValueStruct(CHAR, port)) };
        run(CREATE_ENTRY, new ArCreateEntry12In(control(), CONFIGURATION_SETTING, new ArFieldValueList(values)));
    }

    private static ArFieldValueStruct value(int fieldId, ArValueStruct value) {
        return new ArFieldValueStruct(new ArInternalId(fieldId), value);
    }

    private ArCreateSchema14In form(String name) {
        ArCreateSchema14In form = new ArCreateSchema14In();
        form.control = control();
        form.name = name;
        form.schema = new ArCompoundSchema12(REGULAR, null);
        // everyone reaches it; hidden (2) from the lists of forms, which show the clients' own
        form.groupList = new ArPermissionList(new ArPermissionStruct[] { new ArPermissionStruct(new ArInternalId(PUBLIC), 2) });
        form.owner = store.setting("admin.user");
        return form;
    }

    /** A field the form shows, seen by everyone; a view form's field reads the column of its name. */
    private ArCreateField14In field(int id, String name, int dataType) {
        ArCreateField14In field = new ArCreateField14In();
        field.control = control();
        field.fieldId = new ArInternalId(id);
        field.reservedIdOK = new ArBoolean((byte) 1);
        field.fieldName = name;
        field.fieldMap = new ArFieldMappingStruct10(3, new ArViewMappingStruct8(new ArNameType8(fixed(name, 255))));
        field.dataType = dataType;
        field.option = 2;
        field.createMode = 2;
        field.defaultVal = new ArValueStruct();
        field.permissions = new ArPermissionList(new ArPermissionStruct[] { new ArPermissionStruct(new ArInternalId(PUBLIC), 1) });
        field.limit = dataType == CHAR ? new ArFieldLimitStruct14(CHAR, new ArCharLimitsStruct14(254, 2, 1, new ArNameType8(),
                "", 0, 0, 0)) : new ArFieldLimitStruct14(INTEGER, new ArIntegerLimitsStruct(Integer.MIN_VALUE, Integer.MAX_VALUE));
        field.dInstanceList = new ArDisplayInstanceList();
        field.owner = store.setting("admin.user");
        return field;
    }

    private ArCreateField14In enumField(int id, String name, String... items) {
        ArCreateField14In field = field(id, name, ENUM);
        ArNameType8[] names = new ArNameType8[items.length];
        for (int i = 0; i < items.length; i++) {
            names[i] = new ArNameType8(fixed(items[i], 255));
        }
        field.limit = new ArFieldLimitStruct14(ENUM, new ArEnumLimitsStruct(1, new ArNameList8(names)));
        return field;
    }

    private ArControlStruct12 control() {
        ArControlStruct12 control = new ArControlStruct12();
        control.user = store.setting("admin.user");
        return control;
    }

    /** Runs a procedure in-process; an error it replies stops the start. */
    private void run(int procedure, ArRpcXdrIn request) throws Exception {
        ArRpcXdrOut reply = store.dispatcher.procedure(procedure).run(request);
        ArStatusList6 status = (ArStatusList6) reply.getStatus();
        if (status != null && status.value != null) {
            for (ArStatusStruct6 s : status.value) {
                if (s.messageType >= 2) {
                    throw new IllegalStateException("cannot make the stand-in's metadata (procedure " + procedure + "): "
                            + s.messageNum + " " + s.messageText + " " + s.appendedText);
                }
            }
        }
    }

    private static ArCreateField14In[] prepend(ArCreateField14In first, ArCreateField14In[] rest) {
        List<ArCreateField14In> all = new ArrayList<>();
        all.add(first);
        all.addAll(java.util.Arrays.asList(rest));
        return all.toArray(new ArCreateField14In[0]);
    }

    /** A name in a fixed-size field: its bytes, zero-padded. */
    private static byte[] fixed(String s, int size) {
        byte[] value = new byte[size];
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(b, 0, value, 0, Math.min(b.length, size - 1));
        return value;
    }

    private static String string(ArNameType8 name) {
        if (name == null || name.value == null) {
            return null;
        }
        int end = 0;
        while (end < name.value.length && name.value[end] != 0) {
            end++;
        }
        return end == 0 ? null : new String(name.value, 0, end, StandardCharsets.ISO_8859_1);
    }

    /** SQL function AR_AUDIT_FORM: the audit form a stored form definition names, or null. */
    public static String auditForm(byte[] definition) throws IOException {
        ArAuditInfoStruct14 audit = Store.unxdr(definition, new ArCreateSchema14In()).auditInfo;
        return audit == null ? null : string(audit.formName);
    }

    /** SQL function AR_CONTAINER_TYPE: the type of a stored container definition. */
    public static int containerType(byte[] definition) throws IOException {
        return Store.unxdr(definition, new ArCreateContainer12In()).type;
    }

    /** SQL function AR_ARCHIVE_FORM: the archive form a stored form definition names, or null. */
    public static String archiveForm(byte[] definition) throws IOException {
        ArArchiveInfoStruct archive = Store.unxdr(definition, new ArCreateSchema14In()).archiveInfo;
        return archive == null || archive.archiveTarget == null
                || archive.archiveTarget.tag != 1 && archive.archiveTarget.tag != 3 ? null : string(archive.archiveTarget.formName);
    }
}
