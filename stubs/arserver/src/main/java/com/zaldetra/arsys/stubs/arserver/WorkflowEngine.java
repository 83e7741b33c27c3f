package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArActiveLinkActionStruct14;
import com.zaldetra.arsys.arrpc.ArArithOpAssignStruct8;
import com.zaldetra.arsys.arrpc.ArArithOpStruct8;
import com.zaldetra.arsys.arrpc.ArAssignFieldStruct8;
import com.zaldetra.arsys.arrpc.ArAssignStruct8;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArCreateActiveLink14In;
import com.zaldetra.arsys.arrpc.ArCreateEntry12In;
import com.zaldetra.arsys.arrpc.ArCreateEscalation14In;
import com.zaldetra.arsys.arrpc.ArCreateField14In;
import com.zaldetra.arsys.arrpc.ArCreateVUI12In;
import com.zaldetra.arsys.arrpc.ArDisplayInstanceStruct;
import com.zaldetra.arsys.arrpc.ArEntryIdList;
import com.zaldetra.arsys.arrpc.ArEntryIdType;
import com.zaldetra.arsys.arrpc.ArEntryListFieldList;
import com.zaldetra.arsys.arrpc.ArEntryListStruct8;
import com.zaldetra.arsys.arrpc.ArFieldAssignStruct8;
import com.zaldetra.arsys.arrpc.ArFieldValueList;
import com.zaldetra.arsys.arrpc.ArFieldValueOrArithStruct8;
import com.zaldetra.arsys.arrpc.ArFieldValueStruct;
import com.zaldetra.arsys.arrpc.ArFilterActionStruct14;
import com.zaldetra.arsys.arrpc.ArGetEntry12In;
import com.zaldetra.arsys.arrpc.ArGetEntry12Out;
import com.zaldetra.arsys.arrpc.ArGetListEntry12In;
import com.zaldetra.arsys.arrpc.ArGetListEntry12Out;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArInternalIdList;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArPushFieldsStruct8;
import com.zaldetra.arsys.arrpc.ArQualifierStruct8;
import com.zaldetra.arsys.arrpc.ArSetEntry12In;
import com.zaldetra.arsys.arrpc.ArSortList;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.stubs.arserver.Procedures.ServerError;
import com.zaldetra.arsys.stubs.arserver.WorkflowProcedures.Stored;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What stored workflow refers to and does, for {@link WorkflowProcedures}: the menus that forms'
 * character fields and active links' change-field actions name (menu lists by form or active
 * link), the images that forms' fields and views show (image lists by form), and running an
 * escalation (169): its run-if qualification picks the entries of each of its forms, and its
 * set-fields and push-fields actions change or create entries through the entry procedures.
 */
final class WorkflowEngine {

    /** Display properties that name an image: image, button image, detail pane, title bar icon, tree root. */
    private static final int[] IMAGE_PROPERTIES = { 100, 101, 167, 200, 5113 };
    /** The display property listing a table column's images, separated by backslashes (backquote escapes). */
    private static final int COLUMN_IMAGES = 5115;

    private final WorkflowProcedures procedures;
    private final Store store;

    WorkflowEngine(WorkflowProcedures procedures) {
        this.procedures = procedures;
        this.store = procedures.store;
    }

    // ------------------------------------------------------------------------------------------
    // References

    /** The menus the character fields of the forms and the change-field actions of the active links name. */
    List<String> menusOf(List<String> forms, List<String> activeLinks) throws Exception {
        Set<String> menus = new LinkedHashSet<>();
        for (String form : forms) {
            Integer schemaId = store.schemaId(form);
            if (schemaId == null) {
                continue;
            }
            for (Object[] row : store.query("SELECT data FROM ardef WHERE objType = 14 AND schemaId = ?", schemaId)) {
                ArCreateField14In field = Store.unxdr((byte[]) row[0], new ArCreateField14In());
                if (field.limit != null && field.limit.dataType == 4 && field.limit.charLimits != null) {
                    String menu = WorkflowProcedures.text(field.limit.charLimits.charMenu);
                    if (!menu.isEmpty()) {
                        menus.add(menu);
                    }
                }
            }
        }
        for (String name : activeLinks) {
            Stored<ArCreateActiveLink14In> link = procedures.find(WorkflowProcedures.ACTIVE_LINK, name, ArCreateActiveLink14In::new);
            if (link == null) {
                continue;
            }
            List<ArActiveLinkActionStruct14> actions = new ArrayList<>();
            for (ArActiveLinkActionStruct14[] list : new ArActiveLinkActionStruct14[][] {
                    link.def.actionList == null ? null : link.def.actionList.value,
                    link.def.elseList == null ? null : link.def.elseList.value }) {
                if (list != null) {
                    actions.addAll(List.of(list));
                }
            }
            for (ArActiveLinkActionStruct14 action : actions) {
                if (action.action == 5 && action.characteristics != null && action.characteristics.charMenu != null
                        && !action.characteristics.charMenu.isEmpty()) {
                    menus.add(action.characteristics.charMenu);
                }
            }
        }
        return new ArrayList<>(menus);
    }

    /** The image names the display properties of the forms' fields and views hold. */
    List<String> imagesOf(List<String> forms) throws Exception {
        Set<String> images = new LinkedHashSet<>();
        for (String form : forms) {
            Integer schemaId = store.schemaId(form);
            if (schemaId == null) {
                continue;
            }
            for (Object[] row : store.query("SELECT data FROM ardef WHERE objType = 14 AND schemaId = ?", schemaId)) {
                ArCreateField14In field = Store.unxdr((byte[]) row[0], new ArCreateField14In());
                if (field.dInstanceList != null) {
                    imageNames(field.dInstanceList.commonProps, images);
                    if (field.dInstanceList.dInstance != null) {
                        for (ArDisplayInstanceStruct instance : field.dInstanceList.dInstance) {
                            imageNames(instance.props, images);
                        }
                    }
                }
            }
            for (Object[] row : store.query("SELECT data FROM ardef WHERE objType = 64 AND schemaId = ?", schemaId)) {
                imageNames(Store.unxdr((byte[]) row[0], new ArCreateVUI12In()).dPropList, images);
            }
        }
        return new ArrayList<>(images);
    }

    private static void imageNames(ArPropList props, Set<String> into) {
        if (props == null || props.value == null) {
            return;
        }
        for (ArPropStruct prop : props.value) {
            if (prop.value == null || prop.value.dataType != 4 || prop.value.charVal == null || prop.value.charVal.isEmpty()) {
                continue;
            }
            if (prop.prop == COLUMN_IMAGES) {
                StringBuilder token = new StringBuilder();
                String list = prop.value.charVal;
                for (int i = 0; i < list.length(); i++) {
                    char c = list.charAt(i);
                    if (c == '`' && i + 1 < list.length()) {
                        token.append(list.charAt(++i));
                    } else if (c == '\\') {
                        into.add(token.toString());
                        token.setLength(0);
                    } else {
                        token.append(c);
                    }
                }
                into.add(token.toString());
            } else {
                for (int p : IMAGE_PROPERTIES) {
                    if (prop.prop == p) {
                        into.add(prop.value.charVal);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Running an escalation

    /**
     * Runs the escalation once, enabled or not: on each entry of each of its forms that its
     * run-if qualification picks, its actions in order. Returns the actions it does not carry
     * out (notify, message, log, process, SQL, guides, services), to be reported as warnings.
     */
    List<String> runEscalation(String name, String user) throws Exception {
        ArCreateEscalation14In escalation = procedures.load(WorkflowProcedures.ESCALATION, name, ArCreateEscalation14In::new).def;
        List<String> skipped = new ArrayList<>();
        ArFilterActionStruct14[] actions = escalation.actionList == null || escalation.actionList.value == null
                ? new ArFilterActionStruct14[0] : escalation.actionList.value;
        List<String> forms = escalation.workflowConnect == null || escalation.workflowConnect.type != 1 ? List.of()
                : WorkflowProcedures.names(escalation.workflowConnect.schemaList);
        for (String form : forms) {
            for (String id : entries(form, escalation.query, user)) {
                Map<Integer, ArValueStruct> current = entry(form, id, user);
                for (ArFilterActionStruct14 action : actions) {
                    if (action.action == 4) {
                        setFields(form, id, current, action.fieldList == null ? null : action.fieldList.value, user);
                    } else if (action.action == 6) {
                        pushFields(form, current, action.pushFieldsList == null ? null : action.pushFieldsList.value, user);
                    } else if (!skipped.contains("action " + action.action)) {
                        skipped.add("action " + action.action);
                    }
                }
            }
        }
        return skipped;
    }

    /** Set fields on the current entry: each field gets its assignment's value (unless "no action"). */
    private void setFields(String form, String id, Map<Integer, ArValueStruct> current, ArFieldAssignStruct8[] assignments,
            String user) throws Exception {
        List<ArFieldValueStruct> values = new ArrayList<>();
        for (ArFieldAssignStruct8 assignment : assignments == null ? new ArFieldAssignStruct8[0] : assignments) {
            ArValueStruct value = assign(assignment.assignment, form, current, user);
            if (value != null) {
                values.add(new ArFieldValueStruct(assignment.fieldId, value));
                current.put(assignment.fieldId.value, value);
            }
        }
        if (!values.isEmpty()) {
            ArSetEntry12In set = new ArSetEntry12In();
            set.control = control(user);
            set.schema = form;
            set.entryId = new ArEntryIdList(new ArEntryIdType[] { new ArEntryIdType(WorkflowProcedures.bytes(id)) });
            set.fieldList = new ArFieldValueList(values.toArray(new ArFieldValueStruct[0]));
            set.getTime = new ArTimestamp(0);
            call(2, set);
        }
    }

    /**
     * Push fields: the assignments going to one form with one push-if qualification make one
     * push. Without a qualification it creates an entry; with one, it sets the matching entries
     * as the no-match and multiple-match options say (380 or 9719 for "error").
     */
    private void pushFields(String form, Map<Integer, ArValueStruct> current, ArPushFieldsStruct8[] pushes, String user)
            throws Exception {
        Map<String, List<ArPushFieldsStruct8>> targets = new LinkedHashMap<>();
        for (ArPushFieldsStruct8 push : pushes == null ? new ArPushFieldsStruct8[0] : pushes) {
            String key = WorkflowProcedures.text(push.field.schema) + "\u0000"
                    + new String(Store.xdr(push.field.qualifier), StandardCharsets.ISO_8859_1) + "\u0000"
                    + push.field.noMatchOption + "\u0000" + push.field.multiMatchOption;
            targets.computeIfAbsent(key, k -> new ArrayList<>()).add(push);
        }
        for (List<ArPushFieldsStruct8> group : targets.values()) {
            ArAssignFieldStruct8 target = group.get(0).field;
            String targetForm = targetForm(target.schema, form);
            List<ArFieldValueStruct> values = new ArrayList<>();
            for (ArPushFieldsStruct8 push : group) {
                ArValueStruct value = assign(push.assign, form, current, user);
                if (value != null && push.field.field != null && push.field.field.tag == 1) {
                    values.add(new ArFieldValueStruct(push.field.field.fieldId, value));
                }
            }
            ArFieldValueList fields = new ArFieldValueList(values.toArray(new ArFieldValueStruct[0]));
            if (target.qualifier == null || target.qualifier.operation == 0) {
                create(targetForm, fields, user);
                continue;
            }
            List<String> matches = entries(targetForm, current(target.qualifier, current), user);
            if (matches.isEmpty()) {
                if (target.noMatchOption == 1) {
                    throw new ServerError(380, "No entry matches the push fields qualification", targetForm);
                } else if (target.noMatchOption == 4) {
                    create(targetForm, fields, user);
                }
                continue;
            }
            if (matches.size() > 1) {
                if (target.multiMatchOption == 1) {
                    throw new ServerError(9719, "More than one entry matches the push fields qualification", targetForm);
                } else if (target.multiMatchOption == 3) {
                    matches = matches.subList(0, 1);
                } else if (target.multiMatchOption != 5) {
                    continue;
                }
            }
            for (String id : matches) {
                ArSetEntry12In set = new ArSetEntry12In();
                set.control = control(user);
                set.schema = targetForm;
                set.entryId = new ArEntryIdList(new ArEntryIdType[] { new ArEntryIdType(WorkflowProcedures.bytes(id)) });
                set.fieldList = fields;
                set.getTime = new ArTimestamp(0);
                call(2, set);
            }
        }
    }

    /**
     * The value an assignment gives on the current entry; null for "no action". Values, fields of
     * the current entry or of another form's entry found by a qualification, and arithmetic.
     */
    private ArValueStruct assign(ArAssignStruct8 a, String form, Map<Integer, ArValueStruct> current, String user)
            throws Exception {
        switch (a == null ? 0 : a.assignType) {
        case 1:
            return keyword(a.value, user);
        case 2: {
            ArAssignFieldStruct8 f = a.field;
            if (f.field == null || f.field.tag != 1) {
                throw new ServerError(Qualifier.NOT_SUPPORTED, "Field assignment not supported by this server",
                        String.valueOf(f.field == null ? 0 : f.field.tag));
            }
            int fieldId = f.field.fieldId.value;
            String source = targetForm(f.schema, form);
            if (source.equalsIgnoreCase(form) && (f.qualifier == null || f.qualifier.operation == 0)) {
                ArValueStruct value = current.get(fieldId);
                return value == null ? new ArValueStruct() : value;
            }
            List<String> matches = entries(source, current(f.qualifier, current), user);
            if (matches.isEmpty()) {
                if (f.noMatchOption == 1) {
                    throw new ServerError(380, "No entry matches the set fields qualification", source);
                }
                return f.noMatchOption == 2 ? new ArValueStruct() : null;
            }
            if (matches.size() > 1 && f.multiMatchOption != 3 && f.multiMatchOption != 5) {
                if (f.multiMatchOption == 1) {
                    throw new ServerError(9719, "More than one entry matches the set fields qualification", source);
                }
                return f.multiMatchOption == 2 ? new ArValueStruct() : null;
            }
            ArValueStruct value = entry(source, matches.get(0), user).get(fieldId);
            return value == null ? new ArValueStruct() : value;
        }
        case 4: {
            ArArithOpAssignStruct8 arith = a.arithOp;
            ArValueStruct right = assign(arith.operandRight, form, current, user);
            if (arith.operation == 6) {
                return arithmetic(3, new ArValueStruct(2, -1), right);
            }
            return arithmetic(arith.operation, assign(arith.operandLeft, form, current, user), right);
        }
        default:
            throw new ServerError(Qualifier.NOT_SUPPORTED, "Assignment not supported by this server",
                    String.valueOf(a == null ? 0 : a.assignType));
        }
    }

    /** $USER$ and $TIMESTAMP$ as their values; other values as they are. */
    private static ArValueStruct keyword(ArValueStruct v, String user) throws ServerError {
        if (v == null || v.dataType != 1) {
            return v;
        }
        switch (v.keyNum) {
        case 1:
            return new ArValueStruct(4, user);
        case 2:
            return new ArValueStruct(7, new ArTimestamp(Store.now()));
        default:
            throw new ServerError(Qualifier.NOT_SUPPORTED, "Keyword not supported in an assignment by this server",
                    String.valueOf(v.keyNum));
        }
    }

    /** +, -, *, / and modulo on numbers (a time plus seconds stays a time), + joins text; NULL gives NULL. */
    private static ArValueStruct arithmetic(int op, ArValueStruct left, ArValueStruct right) throws ServerError {
        if (left == null || right == null || left.dataType == 0 || right.dataType == 0) {
            return new ArValueStruct();
        }
        if (op == 1 && (left.dataType == 4 || right.dataType == 4)) {
            return new ArValueStruct(4, text(left) + text(right));
        }
        Double l = number(left);
        Double r = number(right);
        if (l == null || r == null || ((op == 4 || op == 5) && r == 0)) {
            throw new ServerError(Qualifier.NOT_SUPPORTED, "Arithmetic not supported on these values by this server",
                    left.dataType + " " + op + " " + right.dataType);
        }
        double result = op == 1 ? l + r : op == 2 ? l - r : op == 3 ? l * r : op == 4 ? l / r : l % r;
        if (left.dataType == 7 || right.dataType == 7) {
            return new ArValueStruct(7, new ArTimestamp((int) result));
        }
        if ((left.dataType == 2 || left.dataType == 6) && (right.dataType == 2 || right.dataType == 6) && op != 4) {
            return new ArValueStruct(2, (int) result);
        }
        return new ArValueStruct(3, result);
    }

    private static Double number(ArValueStruct v) {
        switch (v.dataType) {
        case 2:
            return (double) v.intVal;
        case 3:
            return v.realVal;
        case 6:
            return (double) v.enumVal;
        case 7:
            return (double) v.timeVal.value;
        case 10:
            return Double.valueOf(v.decimalVal.trim());
        default:
            return null;
        }
    }

    private static String text(ArValueStruct v) {
        switch (v.dataType) {
        case 4:
            return v.charVal;
        case 2:
            return String.valueOf(v.intVal);
        case 3:
            return String.valueOf(v.realVal);
        case 10:
            return v.decimalVal;
        default:
            return "";
        }
    }

    /**
     * A copy of a qualification on another form with the current entry's fields ($field$: the
     * transaction and database references) put in as values.
     */
    private static ArQualifierStruct8 current(ArQualifierStruct8 qualifier, Map<Integer, ArValueStruct> current)
            throws Exception {
        ArQualifierStruct8 copy = Store.unxdr(Store.xdr(qualifier), new ArQualifierStruct8());
        substitute(copy, current);
        return copy;
    }

    private static void substitute(ArQualifierStruct8 q, Map<Integer, ArValueStruct> current) {
        if (q == null) {
            return;
        }
        switch (q.operation) {
        case 1:
            substitute(q.andQual.operandLeft, current);
            substitute(q.andQual.operandRight, current);
            break;
        case 2:
            substitute(q.orQual.operandLeft, current);
            substitute(q.orQual.operandRight, current);
            break;
        case 3:
            substitute(q.notQual, current);
            break;
        case 4:
            substitute(q.relOp.operandLeft, current);
            substitute(q.relOp.operandRight, current);
            break;
        default:
            break;
        }
    }

    private static void substitute(ArFieldValueOrArithStruct8 o, Map<Integer, ArValueStruct> current) {
        if (o == null) {
            return;
        }
        if (o.tag == 50 || o.tag == 51) {
            ArValueStruct value = current.get((o.tag == 50 ? o.fieldIdTran : o.fieldIdDB).value);
            o.tag = 2;
            o.value = value == null ? new ArValueStruct() : value;
        } else if (o.tag == 3 && o.arithOp != null) {
            ArArithOpStruct8 arith = o.arithOp;
            substitute(arith.operandLeft, current);
            substitute(arith.operandRight, current);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Entries, through the entry procedures

    /** The form an assignment names: "@" (or nothing) is the current one. */
    private static String targetForm(com.zaldetra.arsys.arrpc.ArNameType8 schema, String form) {
        String name = WorkflowProcedures.text(schema);
        return name.isEmpty() || name.equals("@") ? form : name;
    }

    private List<String> entries(String form, ArQualifierStruct8 qualifier, String user) throws Exception {
        ArGetListEntry12In list = new ArGetListEntry12In();
        list.control = control(user);
        list.schema = form;
        list.qualifier = qualifier == null ? new ArQualifierStruct8() : qualifier;
        list.getListFields = new ArEntryListFieldList();
        list.sortList = new ArSortList();
        list.useLocale = new ArBoolean((byte) 0);
        List<String> ids = new ArrayList<>();
        ArGetListEntry12Out out = (ArGetListEntry12Out) call(5, list);
        if (out.entryList != null && out.entryList.value != null) {
            for (ArEntryListStruct8 entry : out.entryList.value) {
                String id = new String(entry.entryId.value[0].value, StandardCharsets.ISO_8859_1);
                ids.add(id.indexOf(0) >= 0 ? id.substring(0, id.indexOf(0)) : id);
            }
        }
        return ids;
    }

    private Map<Integer, ArValueStruct> entry(String form, String id, String user) throws Exception {
        ArGetEntry12In get = new ArGetEntry12In();
        get.control = control(user);
        get.schema = form;
        get.entryId = new ArEntryIdList(new ArEntryIdType[] { new ArEntryIdType(WorkflowProcedures.bytes(id)) });
        get.idList = new ArInternalIdList(new ArInternalId[0]);
        Map<Integer, ArValueStruct> values = new LinkedHashMap<>();
        ArGetEntry12Out out = (ArGetEntry12Out) call(1, get);
        if (out.fieldList != null && out.fieldList.value != null) {
            for (ArFieldValueStruct value : out.fieldList.value) {
                values.put(value.fieldId.value, value.value);
            }
        }
        return values;
    }

    private void create(String form, ArFieldValueList fields, String user) throws Exception {
        ArCreateEntry12In create = new ArCreateEntry12In();
        create.control = control(user);
        create.schema = form;
        create.fieldList = fields;
        call(3, create);
    }

    private static ArControlStruct12 control(String user) {
        ArControlStruct12 control = new ArControlStruct12();
        control.user = user;
        return control;
    }

    /** Runs an entry procedure in-process; its error comes back as this call's error. */
    private ArRpcXdrOut call(int number, ArRpcXdrIn in) throws Exception {
        ArRpcXdrOut out = procedures.invoke(number, in);
        ArStatusList6 status = (ArStatusList6) out.getStatus();
        if (status != null && status.value != null) {
            for (ArStatusStruct6 s : status.value) {
                if (s.messageType >= 2) {
                    throw new ServerError(s.messageNum, s.messageText, s.appendedText);
                }
            }
        }
        return out;
    }
}
