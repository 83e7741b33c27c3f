package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArCreateEntry12In;
import com.zaldetra.arsys.arrpc.ArCreateEntry12Out;
import com.zaldetra.arsys.arrpc.ArCreateField14In;
import com.zaldetra.arsys.arrpc.ArCreateSchema14In;
import com.zaldetra.arsys.arrpc.ArDeleteEntry12In;
import com.zaldetra.arsys.arrpc.ArEntryIdList;
import com.zaldetra.arsys.arrpc.ArEntryIdType;
import com.zaldetra.arsys.arrpc.ArEntryListFieldList;
import com.zaldetra.arsys.arrpc.ArEntryListFieldStruct;
import com.zaldetra.arsys.arrpc.ArEntryListFieldValueStruct6;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4Out;
import com.zaldetra.arsys.arrpc.ArEsVendorFieldList;
import com.zaldetra.arsys.arrpc.ArEsVendorFieldStruct;
import com.zaldetra.arsys.arrpc.ArFieldValueStruct;
import com.zaldetra.arsys.arrpc.ArGetEntry12In;
import com.zaldetra.arsys.arrpc.ArGetEntry12Out;
import com.zaldetra.arsys.arrpc.ArGetListEntry12In;
import com.zaldetra.arsys.arrpc.ArGetListEntry12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleEntries12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleEntries12Out;
import com.zaldetra.arsys.arrpc.ArGetOneEntryWithFields14In;
import com.zaldetra.arsys.arrpc.ArGetOneEntryWithFields14Out;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArQualifierStruct8;
import com.zaldetra.arsys.arrpc.ArSetEntry12In;
import com.zaldetra.arsys.arrpc.ArSortList;
import com.zaldetra.arsys.arrpc.ArSortStruct;
import com.zaldetra.arsys.arrpc.ArStatusBuffer12Out;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.arrpc;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Entries of vendor forms (schema type 5), whose data an ARDBC plugin keeps: the entry calls on
 * such a form (1 get, 2 set, 3 create, 4 delete, 5 and 73 list, 67 get multiple, 181 get one) go
 * to the plugin the form's vendor name names, through the plugin server of the settings
 * ({@link PluginServerClient}): create, set and delete as the ARDBC calls of the same name, the
 * reads as its get-list-entries-with-fields call (with the client's qualification when it gives
 * one). What the plugin returns is laid into the form's table {@code T<schemaId>} (emptied
 * first), from which the entry procedures answer the read as for any form. Each field's vendor
 * column name is the one its definition maps it to. Calls on other forms run the entry
 * procedures unchanged.
 */
class VendorFormProcedures extends Procedures {

    private static final int VENDOR = 5;
    private static final int ARDBC_CREATE = 2, ARDBC_SET = 4, ARDBC_DELETE = 5, ARDBC_GET_LIST = 7;
    /** A name's and an entry id's size on the wire. */
    private static final int NAME_SIZE = 255, ID_SIZE = 16;

    /** The plugin's own id of each entry laid into a form's table, by the id kept there. */
    private final Map<Integer, Map<String, String>> pluginIds = new HashMap<>();

    VendorFormProcedures(Store store) {
        super(store);
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        read(procedures, 1, ArGetEntry12Out::new, in -> ((ArGetEntry12In) in).schema, in -> null);
        read(procedures, 5, ArGetListEntry12Out::new, in -> ((ArGetListEntry12In) in).schema,
                in -> ((ArGetListEntry12In) in).qualifier);
        read(procedures, 67, ArGetMultipleEntries12Out::new, in -> ((ArGetMultipleEntries12In) in).schema, in -> null);
        read(procedures, 73, ArStatusBuffer12Out::new, in -> ((ArGetListEntry12In) in).schema,
                in -> ((ArGetListEntry12In) in).qualifier);
        read(procedures, 181, ArGetOneEntryWithFields14Out::new, in -> ((ArGetOneEntryWithFields14In) in).schema,
                in -> ((ArGetOneEntryWithFields14In) in).qualifier);

        Procedure<?, ?> create = procedures.get(3);
        on(procedures, arrpc.ArCreateEntry, () -> (ArCreateEntry12In) create.newIn(), ArCreateEntry12Out::new, (in, out) -> {
            Vendor vendor = vendor(in.schema, in);
            if (vendor == null) {
                copy(create.run(in), out);
                return;
            }
            ArEsArdbcCreate4In call = vendor.call(new ArEsArdbcCreate4In(), c -> c.vendorName = vendor.name(),
                    c -> c.tableName = vendor.table, c -> c.vendorFieldList = vendor.fields());
            call.fieldValueList = in.fieldList;
            ArEsArdbcCreate4Out reply = vendor.client.call(ARDBC_CREATE, call, new ArEsArdbcCreate4Out());
            out.entryId = new ArEntryIdType(Arrays.copyOf(id(reply.entryId).getBytes(StandardCharsets.ISO_8859_1), ID_SIZE));
        });
        Procedure<?, ?> set = procedures.get(2);
        on(procedures, arrpc.ArSetEntry, () -> (ArSetEntry12In) set.newIn(), ArStatusOnly12Out::new, (in, out) -> {
            Vendor vendor = vendor(in.schema, in);
            if (vendor == null) {
                copy(set.run(in), out);
                return;
            }
            ArEsArdbcSet4In call = vendor.call(new ArEsArdbcSet4In(), c -> c.vendorName = vendor.name(),
                    c -> c.tableName = vendor.table, c -> c.vendorFieldList = vendor.fields());
            call.entryId = pluginId(vendor, in.entryId);
            call.fieldValueList = in.fieldList;
            vendor.client.call(ARDBC_SET, call, new ArEsArdbcSet4Out());
        });
        Procedure<?, ?> delete = procedures.get(4);
        on(procedures, arrpc.ArDeleteEntry, () -> (ArDeleteEntry12In) delete.newIn(), ArStatusOnly12Out::new, (in, out) -> {
            Vendor vendor = vendor(in.schema, in);
            if (vendor == null) {
                copy(delete.run(in), out);
                return;
            }
            ArEsArdbcDelete4In call = vendor.call(new ArEsArdbcDelete4In(), c -> c.vendorName = vendor.name(),
                    c -> c.tableName = vendor.table, c -> c.vendorFieldList = vendor.fields());
            call.entryId = pluginId(vendor, in.entryId);
            vendor.client.call(ARDBC_DELETE, call, new ArEsArdbcDelete4Out());
        });
    }

    /** A read of the entry procedures, run on the plugin's entries when the form is a vendor form. */
    private <O extends ArRpcXdrOut> void read(Map<Integer, Procedure<?, ?>> procedures, int number, Supplier<O> out,
            Function<ArRpcXdrIn, String> form, Function<ArRpcXdrIn, ArQualifierStruct8> qualifier) {
        Procedure<?, ?> original = procedures.get(number);
        on(procedures, number, () -> (ArRpcXdrIn) original.newIn(), out, (in, reply) -> {
            Vendor vendor = vendor(form.apply(in), in);
            if (vendor != null) {
                load(vendor, qualifier.apply(in));
            }
            copy(original.run(in), reply);
        });
    }

    /** A vendor form: its schema id, plugin, table and fields (id, column, data type). */
    private final class Vendor {
        int schemaId;
        String plugin;
        String table;
        final Map<Integer, String> columns = new LinkedHashMap<>();
        final Map<Integer, Integer> types = new HashMap<>();
        PluginServerClient client;

        ArNameType8 name() {
            return new ArNameType8(Arrays.copyOf(plugin.getBytes(StandardCharsets.ISO_8859_1), NAME_SIZE));
        }

        ArEsVendorFieldList fields() {
            List<ArEsVendorFieldStruct> list = new ArrayList<>();
            for (Map.Entry<Integer, String> column : columns.entrySet()) {
                ArEsVendorFieldStruct field = new ArEsVendorFieldStruct();
                field.fieldName = new ArNameType8(Arrays.copyOf(column.getValue().getBytes(StandardCharsets.ISO_8859_1), NAME_SIZE));
                field.fieldId = new ArInternalId(column.getKey());
                field.dataType = types.get(column.getKey());
                list.add(field);
            }
            ArEsVendorFieldList fields = new ArEsVendorFieldList();
            fields.value = list.toArray(new ArEsVendorFieldStruct[0]);
            return fields;
        }

        /** Fills the common part of an ARDBC call. */
        @SafeVarargs
        final <C> C call(C call, java.util.function.Consumer<C>... parts) {
            for (java.util.function.Consumer<C> part : parts) {
                part.accept(call);
            }
            return call;
        }
    }

    /** The vendor form of that name, or null when it is none; its calls are made for the caller of {@code in}. */
    private Vendor vendor(String formName, ArRpcXdrIn in) throws Exception {
        List<Object[]> found = store.query("SELECT schemaId FROM arschema WHERE UPPER(name) = UPPER(?) AND schemaType = ?",
                formName, VENDOR);
        if (found.isEmpty()) {
            return null;
        }
        Vendor vendor = new Vendor();
        vendor.schemaId = ((Number) found.get(0)[0]).intValue();
        vendor.client = PluginServerClient.of(store);
        if (vendor.client == null) {
            throw new ServerError(8760, "No plugin server is set for vendor forms", "pluginserver.port");
        }
        vendor.client.user(user(in));
        for (Object[] row : store.query("SELECT data FROM ardef WHERE objType = 9 AND schemaId = ?", vendor.schemaId)) {
            ArCreateSchema14In form = Store.unxdr((byte[]) row[0], new ArCreateSchema14In());
            vendor.plugin = Qualifier.name(form.schema.vendor.vendorName);
            vendor.table = text(form.schema.vendor.tableName);
        }
        for (Object[] row : store.query("SELECT data FROM ardef WHERE objType = 14 AND schemaId = ?", vendor.schemaId)) {
            ArCreateField14In field = Store.unxdr((byte[]) row[0], new ArCreateField14In());
            String column = field.fieldMap == null || field.fieldMap.vendor == null ? ""
                    : Qualifier.name(field.fieldMap.vendor.fieldName);
            if (column.isEmpty() || columnType(field.dataType) == null) {
                continue;
            }
            vendor.columns.put(field.fieldId.value, column);
            vendor.types.put(field.fieldId.value, field.dataType);
        }
        return vendor;
    }

    /** Lays the entries the plugin returns for the qualification into the form's table. */
    private void load(Vendor vendor, ArQualifierStruct8 qualifier) throws Exception {
        ArEsArdbcGlewf4In call = vendor.call(new ArEsArdbcGlewf4In(), c -> c.vendorName = vendor.name(),
                c -> c.tableName = vendor.table, c -> c.vendorFieldList = vendor.fields());
        call.transId = new ArInternalId(0);
        call.qualifier = qualifier == null ? new ArQualifierStruct8() : qualifier;
        call.sortList = new ArSortList();
        call.sortList.value = new ArSortStruct[0];
        List<ArEntryListFieldStruct> fields = new ArrayList<>();
        for (int fieldId : vendor.columns.keySet()) {
            fields.add(new ArEntryListFieldStruct(new ArInternalId(fieldId), 0, new byte[10]));
        }
        call.getListFields = new ArEntryListFieldList(fields.toArray(new ArEntryListFieldStruct[0]));
        ArEsArdbcGlewf4Out reply = vendor.client.call(ARDBC_GET_LIST, call, new ArEsArdbcGlewf4Out());

        String table = "T" + vendor.schemaId;
        StringBuilder columns = new StringBuilder("C1 VARCHAR(15) PRIMARY KEY");
        for (Map.Entry<Integer, Integer> type : vendor.types.entrySet()) {
            if (type.getKey() != 1) {
                columns.append(", C").append(type.getKey()).append(' ').append(columnType(type.getValue()));
            }
        }
        store.update("DROP TABLE IF EXISTS " + table);
        store.update("CREATE TABLE " + table + " (" + columns + ")");
        Map<String, String> ids = new HashMap<>();
        pluginIds.put(vendor.schemaId, ids);
        int row = 0;
        for (ArEntryListFieldValueStruct6 entry : reply.entryList == null || reply.entryList.value == null
                ? new ArEntryListFieldValueStruct6[0] : reply.entryList.value) {
            String pluginId = id(entry.entryId);
            row++;
            // an id longer than the server's 15 characters (e.g. an LDAP one) is kept by its row number
            String id = pluginId.matches("\\d{1,14}") ? String.format("%015d", Long.parseLong(pluginId))
                    : pluginId.length() > 15 ? String.format("%015d", row) : pluginId;
            ids.put(id, pluginId);
            StringBuilder names = new StringBuilder("C1");
            StringBuilder marks = new StringBuilder("?");
            List<Object> values = new ArrayList<>();
            values.add(id);
            for (ArFieldValueStruct value : entry.entryValues == null || entry.entryValues.value == null
                    ? new ArFieldValueStruct[0] : entry.entryValues.value) {
                int fieldId = value.fieldId.value;
                if (fieldId != 1 && vendor.types.containsKey(fieldId)) {
                    names.append(", C").append(fieldId);
                    marks.append(", ?");
                    values.add(sqlValue(value.value));
                }
            }
            store.update("MERGE INTO " + table + " (" + names + ") KEY (C1) VALUES (" + marks + ")", values.toArray());
        }
    }

    /** The plugin's id of the entry the client names (its id as laid into the table, when it was). */
    private ArEntryIdList pluginId(Vendor vendor, ArEntryIdList id) {
        String given = id(id).trim();
        String kept = given.matches("\\d{1,14}") ? String.format("%015d", Long.parseLong(given)) : given;
        String plugin = pluginIds.getOrDefault(vendor.schemaId, new HashMap<>()).getOrDefault(kept, given);
        return new ArEntryIdList(new ArEntryIdType[] {
                new ArEntryIdType(Arrays.copyOf(plugin.getBytes(StandardCharsets.ISO_8859_1), ID_SIZE)) });
    }

    /** An entry id sent in parts (a long one is split) as one text. */
    private static String id(ArEntryIdList list) {
        StringBuilder id = new StringBuilder();
        for (ArEntryIdType part : list == null || list.value == null ? new ArEntryIdType[0] : list.value) {
            id.append(text(part.value));
        }
        return id.toString();
    }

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

    /** The column a field of the data type gets (as the forms group makes them), or null for none. */
    private static String columnType(int dataType) {
        switch (dataType) {
        case 2: case 6: case 8: case 13: case 14:
            return "INT";
        case 3:
            return "DOUBLE";
        case 4: case 11: case 12:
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

    /** A value as its column keeps it. */
    private static Object sqlValue(ArValueStruct value) {
        if (value == null) {
            return null;
        }
        switch (value.dataType) {
        case 2:
            return value.intVal;
        case 3:
            return value.realVal;
        case 4:
            return value.charVal;
        case 5:
            return value.diaryVal;
        case 6:
            return value.enumVal;
        case 7:
            return value.timeVal == null ? null : (long) value.timeVal.value;
        case 8:
            return value.maskVal;
        case 10:
            return value.decimalVal == null ? null : new BigDecimal(value.decimalVal.trim());
        case 13:
            return value.dateVal;
        case 14:
            return value.timeOfDayVal;
        default:
            return null;
        }
    }

    /** Copies the reply another procedure filled into this call's reply (both of one class). */
    private static void copy(ArRpcXdrOut from, ArRpcXdrOut to) throws IllegalAccessException {
        for (Field field : from.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.set(to, field.get(from));
            }
        }
    }
}
