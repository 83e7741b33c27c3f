/*
 * Answers export and import calls, backed by the store. Export writes each asked item as a block
 * of text, compresses it and prefixes two 4-byte sizes: the plain length, then the compressed
 * length. Import keeps each user's chunks in the shared pending map until a chunk's control has
 * done set to 1, then inflates the joined bytes and splits the text into blocks. It replays each
 * wanted block through the create, set and delete procedures by invoke. A failing block adds an
 * error status to the reply, and the remaining blocks are still imported.
 */
package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arcompress.ARCompressor;
import com.zaldetra.arsys.arcompress.ARDecompressor;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArCreateActiveLink14In;
import com.zaldetra.arsys.arrpc.ArCreateCharMenu12In;
import com.zaldetra.arsys.arrpc.ArCreateContainer12In;
import com.zaldetra.arsys.arrpc.ArCreateEscalation14In;
import com.zaldetra.arsys.arrpc.ArCreateField14In;
import com.zaldetra.arsys.arrpc.ArCreateFilter14In;
import com.zaldetra.arsys.arrpc.ArCreateSchema14In;
import com.zaldetra.arsys.arrpc.ArCreateVUI12In;
import com.zaldetra.arsys.arrpc.ArDeleteField12In;
import com.zaldetra.arsys.arrpc.ArDeleteImage14In;
import com.zaldetra.arsys.arrpc.ArDeleteObject12In;
import com.zaldetra.arsys.arrpc.ArDeleteVUI12In;
import com.zaldetra.arsys.arrpc.ArExport12In;
import com.zaldetra.arsys.arrpc.ArImport14In;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArSetCreateImage14In;
import com.zaldetra.arsys.arrpc.ArSetField14In;
import com.zaldetra.arsys.arrpc.ArSetSchema14In;
import com.zaldetra.arsys.arrpc.ArSetVUI12In;
import com.zaldetra.arsys.arrpc.ArStatusBuffer12Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArStructItemStruct8;
import com.zaldetra.arsys.arrpc.ArTextString;
import com.zaldetra.arsys.arrpc.arrpc;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.zip.DataFormatException;

/**
 * Definition text: 34 export writes the asked definitions as the text of a definition file, 35
 * import reads such text and creates each definition again through the create procedures (and the
 * set and delete procedures when it overwrites), so that it is stored just as when a client
 * created it.
 *
 * The text is a char-set line, then one block per object: {@code begin schema} (a form with its
 * fields), {@code begin vui} (the form's views, each in {@code vui  { ... }}), {@code begin filter},
 * {@code begin active link}, {@code begin escalation}, {@code begin char menu}, {@code begin
 * container} and {@code begin image}, each closed by {@code end}. A block holds the header lines
 * the clients' definition-file parser reads ({@code name}, {@code timestamp}, {@code owner},
 * {@code last-changed}; a container's {@code type}; a view's id, name, label, locale and type) and
 * the whole definition in a {@code definition} line: the base64 of the XDR of its create call.
 */
class DefinitionTextProcedures extends Procedures {

    /** Struct item types (the API's StructItemInfo constants). */
    private static final int SCHEMA = 1, SCHEMA_DEFN = 2, SCHEMA_VIEW = 3, FILTER = 5, ACTIVE_LINK = 6, CHAR_MENU = 8,
            ESCALATION = 9, SCHEMA_VIEW_MIN = 11, CONTAINER = 12, VUI = 14, FIELD = 15, APPLICATION = 16, IMAGE = 17,
            VUI_2 = 103;
    /** The flag of an item type that asks for the item in the compact (XML) form. */
    private static final int TYPE_FLAG = 0x40000000;

    /** Import options: overwrite; keep the fields and the views the text lacks. */
    private static final int OVERWRITE = 0x1, KEEP_EXCESS_FIELDS = 0x40, KEEP_EXCESS_VIEWS = 0x1000;

    /** The stored definition types (their create procedures) of the workflow blocks. */
    private static final Map<String, Integer> BLOCKS = new LinkedHashMap<>();
    private static final Map<Integer, String> BLOCK_OF = new LinkedHashMap<>();
    private static final Map<Integer, Integer> DELETE = Map.of(18, 19, 23, 24, 40, 41, 50, 51, 76, 77, 157, 158);
    /** The errors when a definition to export does not exist. */
    private static final Map<Integer, Integer> MISSING = Map.of(9, 303, 18, 320, 23, 323, 40, 346, 50, 366, 76, 8804,
            157, 882);

    static {
        BLOCKS.put("char menu", 18);
        BLOCKS.put("filter", 23);
        BLOCKS.put("active link", 40);
        BLOCKS.put("escalation", 50);
        BLOCKS.put("container", 76);
        BLOCKS.put("image", 157);
        for (Map.Entry<String, Integer> block : BLOCKS.entrySet()) {
            BLOCK_OF.put(block.getValue(), block.getKey());
        }
    }

    private static final String PAD = "   ";
    private static final String SUB = "      ";

    DefinitionTextProcedures(Store store) {
        super(store);
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, arrpc.ArExport, ArExport12In::new, ArStatusBuffer12Out::new, (in, out) -> {
            StringBuilder text = new StringBuilder("char-set: UTF-8\n");
            for (ArStructItemStruct8 item : in.structList.value) {
                export(text, item.type & ~TYPE_FLAG, Qualifier.name(item.name), selected(item));
            }
            // The client reads the text as one compressed chunk after an 8-byte header (here the
            // two sizes), as with the other compressed buffers.
            byte[] data = text.toString().getBytes(StandardCharsets.ISO_8859_1);
            byte[] compressed = compress(data);
            out.outputBuf = ByteBuffer.allocate(8 + compressed.length).putInt(data.length).putInt(compressed.length)
                    .put(compressed).array();
            out.getControl().done = new ArBoolean((byte) 1);
        });
        on(procedures, arrpc.ArImport, ArImport14In::new, ArStatusOnly12Out::new, (in, out) -> {
            // The client sends the text compressed, in chunks when it is long: all but the last
            // are kept until the last arrives.
            String user = user(in);
            ByteArrayOutputStream sent = pending.computeIfAbsent(user, u -> new ByteArrayOutputStream());
            if (in.importBuf != null) {
                sent.write(in.importBuf);
            }
            if (in.control.done == null || in.control.done.value != 1) {
                out.getControl().requestId = in.control.requestId;
                return;
            }
            pending.remove(user);
            String text = new String(inflate(sent.toByteArray()), StandardCharsets.ISO_8859_1);
            importText(in.control, text, in.structList.value, in.importOption, out);
        });
    }

    /** The import text each user has sent so far, while its chunks arrive. */
    private final Map<String, ByteArrayOutputStream> pending = new java.util.HashMap<>();

    private static byte[] compress(byte[] data) {
        ARCompressor compressor = new ARCompressor();
        try {
            compressor.setInput(data);
            return compressor.deflate();
        } finally {
            compressor.end();
        }
    }

    private static byte[] inflate(byte[] data) throws ServerError {
        if (data.length == 0) {
            return data;
        }
        ARDecompressor decompressor = new ARDecompressor();
        try {
            decompressor.setInput(data);
            return decompressor.inflate();
        } catch (DataFormatException e) {
            throw new ServerError(160, "The import buffer is not compressed as expected", e.getMessage());
        } finally {
            decompressor.end();
        }
    }

    private static List<String> selected(ArStructItemStruct8 item) {
        List<String> names = new ArrayList<>();
        if (item.selectedElements != null && item.selectedElements.value != null) {
            for (ArTextString element : item.selectedElements.value) {
                String name = element.value == null ? "" : new String(element.value, StandardCharsets.ISO_8859_1);
                int end = name.indexOf('\0');
                names.add(end < 0 ? name : name.substring(0, end));
            }
        }
        return names;
    }

    // ------------------------------------------------------------------------------------------
    // Export

    private void export(StringBuilder text, int type, String name, List<String> selected) throws Exception {
        switch (type) {
        case SCHEMA:
        case SCHEMA_DEFN:
            exportForm(text, name, null);
            exportViews(text, name, null);
            break;
        case FIELD:
            exportForm(text, name, selected);
            break;
        case SCHEMA_VIEW:
        case SCHEMA_VIEW_MIN:
        case VUI:
        case VUI_2:
            exportViews(text, name, selected);
            break;
        case FILTER:
            exportObject(text, 23, name);
            break;
        case ACTIVE_LINK:
            exportObject(text, 40, name);
            break;
        case CHAR_MENU:
            exportObject(text, 18, name);
            break;
        case ESCALATION:
            exportObject(text, 50, name);
            break;
        case CONTAINER:
        case APPLICATION:
            exportObject(text, 76, name);
            break;
        case IMAGE:
            exportObject(text, 157, name);
            break;
        default:
            throw new ServerError(ApplicationProcedures.COMMAND_NOT_SUPPORTED,
                    "Export of this kind of definition is not supported by this server", String.valueOf(type));
        }
    }

    /** A form block: the form's definition and its fields' (all, or those whose ids are selected). */
    private void exportForm(StringBuilder text, String name, List<String> selectedFields) throws Exception {
        Integer schemaId = store.schemaId(name);
        List<Object[]> rows = schemaId == null ? List.of()
                : store.query("SELECT s.timestamp, s.owner, s.lastChanged, d.data FROM arschema s JOIN ardef d"
                        + " ON d.objType = 9 AND d.schemaId = s.schemaId WHERE s.schemaId = ?", schemaId);
        if (rows.isEmpty()) {
            throw new ServerError(303, "Form does not exist on server", name);
        }
        Object[] form = rows.get(0);
        text.append("begin schema\n");
        header(text, name, form[0], form[1], form[2]);
        line(text, PAD, "definition", encoded((byte[]) form[3], new ArCreateSchema14In()));
        for (Object[] field : store.query("SELECT itemId, name, data FROM ardef WHERE objType = 14 AND schemaId = ?"
                + " ORDER BY itemId", schemaId)) {
            if (selectedFields != null && !selectedFields.isEmpty() && !selectedFields.contains(String.valueOf(field[0]))) {
                continue;
            }
            text.append(PAD).append("field {\n");
            line(text, SUB, "id", field[0]);
            line(text, SUB, "name", field[1]);
            line(text, SUB, "definition", encoded((byte[]) field[2], new ArCreateField14In()));
            text.append(PAD).append("}\n");
        }
        text.append("end\n");
    }

    /** A views block: the form's views (all, or those named), in the layout the clients read. */
    private void exportViews(StringBuilder text, String name, List<String> selectedViews) throws Exception {
        Integer schemaId = store.schemaId(name);
        if (schemaId == null) {
            throw new ServerError(303, "Form does not exist on server", name);
        }
        List<Object[]> views = store.query("SELECT itemId, name, data, timestamp FROM ardef WHERE objType = 64 AND schemaId = ?"
                + " ORDER BY itemId", schemaId);
        if (views.isEmpty()) {
            return;
        }
        text.append("begin vui\n");
        line(text, PAD, "name", name);
        for (Object[] view : views) {
            if (selectedViews != null && !selectedViews.isEmpty() && !selectedViews.contains(String.valueOf(view[1]))) {
                continue;
            }
            ArCreateVUI12In def = Store.unxdr((byte[]) view[2], new ArCreateVUI12In());
            text.append("vui  {\n");
            line(text, PAD, "id", view[0]);
            line(text, PAD, "name", view[1]);
            line(text, PAD, "label", view[1]);
            line(text, PAD, "timestamp", view[3]);
            line(text, PAD, "vui-locale", def.locale == null ? "" : def.locale);
            line(text, PAD, "vui-type", def.vuiType);
            line(text, PAD, "definition", encoded((byte[]) view[2], new ArCreateVUI12In()));
            text.append("}\n");
        }
        text.append("end\n");
    }

    /** A workflow or other named definition's block. */
    private void exportObject(StringBuilder text, int objType, String name) throws Exception {
        List<Object[]> rows = store.query("SELECT data, timestamp FROM ardef WHERE objType = ? AND schemaId = 0 AND name = ?",
                objType, name);
        if (rows.isEmpty()) {
            throw new ServerError(MISSING.get(objType), "Definition does not exist on server", name);
        }
        ArRpcXdrIn def = Store.unxdr((byte[]) rows.get(0)[0], newIn(objType));
        text.append("begin ").append(BLOCK_OF.get(objType)).append('\n');
        line(text, PAD, "name", name);
        if (def instanceof ArCreateContainer12In) {
            line(text, PAD, "type", ((ArCreateContainer12In) def).type);
        }
        header(text, null, rows.get(0)[1], field(def, "owner"), ((ArControlStruct12) def.getControl()).user);
        line(text, PAD, "definition", encoded((byte[]) rows.get(0)[0], newIn(objType)));
        text.append("end\n");
    }

    private static void header(StringBuilder text, String name, Object timestamp, Object owner, Object lastChanged) {
        if (name != null) {
            line(text, PAD, "name", name);
        }
        line(text, PAD, "timestamp", timestamp == null ? 0 : timestamp);
        line(text, PAD, "owner", owner == null ? "" : owner);
        line(text, PAD, "last-changed", lastChanged == null ? "" : lastChanged);
    }

    /** One "key : value" line, the key padded as the definition files have it. */
    private static void line(StringBuilder text, String indent, String key, Object value) {
        StringBuilder padded = new StringBuilder(key);
        while (padded.length() < 15) {
            padded.append(' ');
        }
        text.append(indent).append(padded).append(": ").append(String.valueOf(value).replace("\n", " ")).append('\n');
    }

    /** A stored definition as the text keeps it: without the last changer's control, in base64. */
    private static String encoded(byte[] data, ArRpcXdrIn into) throws Exception {
        ArRpcXdrIn def = Store.unxdr(data, into);
        setField(def, "control", new ArControlStruct12());
        return Base64.getEncoder().encodeToString(Store.xdr(def));
    }

    // ------------------------------------------------------------------------------------------
    // Import

    /** A block of the text: its kind, name, header values, definition and sub-blocks. */
    private static final class Block {
        final String kind;
        final Map<String, String> values = new LinkedHashMap<>();
        final List<Map<String, String>> items = new ArrayList<>();

        Block(String kind) {
            this.kind = kind;
        }

        String name() {
            return values.getOrDefault("name", "");
        }
    }

    private static List<Block> blocks(String text) {
        List<Block> blocks = new ArrayList<>();
        Block block = null;
        Map<String, String> item = null;
        for (String raw : text.split("\r?\n")) {
            if (raw.startsWith("begin ")) {
                block = new Block(raw.substring("begin ".length()).trim());
                blocks.add(block);
                item = null;
            } else if (block == null) {
                continue;
            } else if (raw.startsWith("end")) {
                block = null;
            } else if (raw.trim().endsWith("{")) {
                item = new LinkedHashMap<>();
                block.items.add(item);
            } else if (raw.trim().equals("}")) {
                item = null;
            } else {
                int colon = raw.indexOf(" : ");
                if (colon > 0) {
                    String key = raw.substring(0, colon).trim();
                    String value = raw.substring(colon + 3);
                    (item != null ? item : block.values).putIfAbsent(key, value);
                }
            }
        }
        return blocks;
    }

    private void importText(ArControlStruct12 control, String text, ArStructItemStruct8[] items, int options,
            ArStatusOnly12Out out) throws Exception {
        List<Block> blocks = blocks(text);
        boolean any = false;
        for (Block block : blocks) {
            try {
                if (block.kind.equals("schema")) {
                    if (wanted(items, block.name(), SCHEMA, SCHEMA_DEFN, FIELD)) {
                        importForm(control, block, options);
                        any = true;
                    }
                } else if (block.kind.equals("vui")) {
                    if (wanted(items, block.name(), SCHEMA, SCHEMA_DEFN, SCHEMA_VIEW, SCHEMA_VIEW_MIN, VUI, VUI_2)) {
                        importViews(control, block, options);
                        any = true;
                    }
                } else if (BLOCKS.containsKey(block.kind)) {
                    int objType = BLOCKS.get(block.kind);
                    if (wanted(items, block.name(), itemType(objType), objType == 76 ? APPLICATION : -1)) {
                        importObject(control, objType, block, options);
                        any = true;
                    }
                }
            } catch (ServerError e) {
                status(out, 2, e.number, e.getMessage(), e.appended);
            }
        }
        if (!any && out.getStatus().value.length == 0) {
            throw new ServerError(ApplicationProcedures.COMMAND_NOT_SUPPORTED, "The text holds no definition to import", null);
        }
    }

    private static int itemType(int objType) {
        switch (objType) {
        case 18:
            return CHAR_MENU;
        case 23:
            return FILTER;
        case 40:
            return ACTIVE_LINK;
        case 50:
            return ESCALATION;
        case 76:
            return CONTAINER;
        default:
            return IMAGE;
        }
    }

    /** Whether the items to import (all when none are given) name this object under one of the types. */
    private static boolean wanted(ArStructItemStruct8[] items, String name, int... types) {
        if (items == null || items.length == 0) {
            return true;
        }
        for (ArStructItemStruct8 item : items) {
            for (int type : types) {
                if ((item.type & ~TYPE_FLAG) == type && Qualifier.name(item.name).equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void importForm(ArControlStruct12 control, Block block, int options) throws Exception {
        ArCreateSchema14In form = decoded(block.values, new ArCreateSchema14In(), control);
        String name = block.name();
        form.name = name;
        Integer schemaId = store.schemaId(name);
        if (schemaId != null && (options & OVERWRITE) != 0) {
            ArSetSchema14In set = new ArSetSchema14In();
            set.control = control;
            set.name = name;
            set.newName = name;
            // Everything but the name and the change diary, which keeps its history.
            set.mask = ~((1 << 0) | (1 << 4));
            set.schema = form.schema;
            set.schemaInheritanceList = form.schemaInheritanceList;
            set.groupList = form.groupList;
            set.admingrpList = form.admingrpList;
            set.getListFields = form.getListFields;
            set.sortList = form.sortList;
            set.indexList = form.indexList;
            set.archiveInfo = form.archiveInfo;
            set.auditInfo = form.auditInfo;
            set.defaultVui = form.defaultVui;
            set.helpText = form.helpText;
            set.owner = form.owner;
            set.changeDiary = form.changeDiary;
            set.objPropList = form.objPropList;
            checked(invoke(arrpc.ArSetSchema, set));
        } else {
            checked(invoke(arrpc.ArCreateSchema, form));
            schemaId = store.schemaId(name);
        }
        Set<Integer> imported = new HashSet<>();
        for (Map<String, String> item : block.items) {
            ArCreateField14In field = decoded(item, new ArCreateField14In(), control);
            field.schema = name;
            imported.add(field.fieldId.value);
            boolean exists = store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldId = ?", schemaId,
                    field.fieldId.value) > 0;
            if (exists && (options & OVERWRITE) != 0) {
                ArSetField14In set = new ArSetField14In();
                set.control = control;
                set.schema = name;
                set.fieldId = field.fieldId;
                set.fieldName = field.fieldName;
                set.mask = ~(1 << 4);
                set.fieldMap = field.fieldMap;
                set.option = field.option;
                set.createMode = field.createMode;
                set.fieldOption = field.fieldOption;
                set.defaultVal = field.defaultVal;
                set.permList = field.permissions;
                set.limit = field.limit;
                set.dInstanceList = field.dInstanceList;
                set.helpText = field.helpText;
                set.owner = field.owner;
                set.changeDiary = field.changeDiary;
                checked(invoke(arrpc.ArSetField, set));
            } else {
                // A new form's core fields are the server's until the text's own replace them.
                checked(invoke(arrpc.ArCreateField, field));
            }
        }
        if ((options & OVERWRITE) != 0 && (options & KEEP_EXCESS_FIELDS) == 0 && !block.items.isEmpty()) {
            for (Object[] row : store.query("SELECT fieldId FROM field WHERE schemaId = ? ORDER BY fieldId", schemaId)) {
                int id = ((Number) row[0]).intValue();
                if (!imported.contains(id) && id > 99) {
                    checked(invoke(arrpc.ArDeleteField, new ArDeleteField12In(control, name, new ArInternalId(id), 2)));
                }
            }
        }
    }

    private void importViews(ArControlStruct12 control, Block block, int options) throws Exception {
        String name = block.name();
        Integer schemaId = store.schemaId(name);
        if (schemaId == null) {
            throw new ServerError(303, "Form does not exist on server", name);
        }
        Set<Integer> imported = new HashSet<>();
        for (Map<String, String> item : block.items) {
            ArCreateVUI12In view = decoded(item, new ArCreateVUI12In(), control);
            view.schema = name;
            imported.add(view.vuiId.value);
            boolean exists = store.queryInt("SELECT COUNT(*) FROM ardef WHERE objType = 64 AND schemaId = ? AND itemId = ?",
                    schemaId, view.vuiId.value) > 0;
            if (exists && (options & OVERWRITE) != 0) {
                ArSetVUI12In set = new ArSetVUI12In();
                set.control = control;
                set.schema = name;
                set.vuiId = view.vuiId;
                set.vuiName = view.vuiName;
                set.locale = view.locale;
                set.vuiType = view.vuiType;
                set.mask = ~(1 << 4);
                set.dPropList = view.dPropList;
                set.helpText = view.helpText;
                set.owner = view.owner;
                set.changeDiary = view.changeDiary;
                checked(invoke(arrpc.ArSetVUI, set));
            } else {
                checked(invoke(arrpc.ArCreateVUI, view));
            }
        }
        if ((options & OVERWRITE) != 0 && (options & KEEP_EXCESS_VIEWS) == 0) {
            for (Object[] row : store.query("SELECT itemId FROM ardef WHERE objType = 64 AND schemaId = ?", schemaId)) {
                int id = ((Number) row[0]).intValue();
                if (!imported.contains(id)) {
                    checked(invoke(arrpc.ArDeleteVUI, new ArDeleteVUI12In(control, name, new ArInternalId(id))));
                }
            }
        }
    }

    private void importObject(ArControlStruct12 control, int objType, Block block, int options) throws Exception {
        ArRpcXdrIn def = decoded(block.values, newIn(objType), control);
        String name = block.name();
        setField(def, "name", name);
        boolean exists = store.queryInt("SELECT COUNT(*) FROM ardef WHERE objType = ? AND schemaId = 0 AND name = ?",
                objType, name) > 0;
        if (exists && (options & OVERWRITE) != 0) {
            checked(invoke(DELETE.get(objType), objType == 157
                    ? new ArDeleteImage14In(control, name, new ArBoolean((byte) 0))
                    : new ArDeleteObject12In(control, name, 0)));
        }
        checked(invoke(objType, def));
    }

    /** The definition line of a block decoded into its create call, run as the importing user. */
    private static <T extends ArRpcXdrIn> T decoded(Map<String, String> values, T into, ArControlStruct12 control)
            throws Exception {
        String definition = values.get("definition");
        if (definition == null) {
            throw new ServerError(ApplicationProcedures.COMMAND_NOT_SUPPORTED, "A definition block lacks its definition line",
                    values.get("name"));
        }
        Store.unxdr(Base64.getDecoder().decode(definition.trim()), into);
        setField(into, "control", control);
        return into;
    }

    private static ArRpcXdrOut checked(ArRpcXdrOut reply) throws ServerError {
        ArStatusList6 status = (ArStatusList6) reply.getStatus();
        if (status != null && status.value != null) {
            for (ArStatusStruct6 s : status.value) {
                if (s.messageType >= 2) {
                    throw new ServerError(s.messageNum, s.messageText, s.appendedText);
                }
            }
        }
        return reply;
    }

    private static final Map<Integer, Supplier<ArRpcXdrIn>> CREATES = Map.of(18, ArCreateCharMenu12In::new,
            23, ArCreateFilter14In::new, 40, ArCreateActiveLink14In::new, 50, ArCreateEscalation14In::new,
            76, ArCreateContainer12In::new, 157, ArSetCreateImage14In::new);

    private static ArRpcXdrIn newIn(int objType) {
        return CREATES.get(objType).get();
    }

    /** A public field of a create call's In class (control, name, owner: each of them has these). */
    private static Object field(Object def, String name) throws Exception {
        return def.getClass().getField(name).get(def);
    }

    private static void setField(Object def, String name, Object value) throws Exception {
        def.getClass().getField(name).set(def, value);
    }
}
