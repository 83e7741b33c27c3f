package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOperationInfo;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SignalType;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArCreateField14In;
import com.zaldetra.arsys.arrpc.ArDeleteEntry12In;
import com.zaldetra.arsys.arrpc.ArEntryListStruct8;
import com.zaldetra.arsys.arrpc.ArExecuteProcess12In;
import com.zaldetra.arsys.arrpc.ArExecuteProcess12Out;
import com.zaldetra.arsys.arrpc.ArExecuteProcessForActiveLink12In;
import com.zaldetra.arsys.arrpc.ArExecuteProcessForActiveLink12Out;
import com.zaldetra.arsys.arrpc.ArFieldLimitStruct14;
import com.zaldetra.arsys.arrpc.ArFieldValueStruct;
import com.zaldetra.arsys.arrpc.ArGetCacheEvent14In;
import com.zaldetra.arsys.arrpc.ArGetCacheEvent14Out;
import com.zaldetra.arsys.arrpc.ArGetListEntry12In;
import com.zaldetra.arsys.arrpc.ArGetListEntry12Out;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArInternalIdList;
import com.zaldetra.arsys.arrpc.ArQualifierStruct8;
import com.zaldetra.arsys.arrpc.ArSignal12In;
import com.zaldetra.arsys.arrpc.ArSignalStruct9;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.arrpc;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.qual.QualificationParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Application commands and settings: 61 runs a command line, 117 the same for non-administrators
 * through the special active link *RemedyApplicationCommand (its first parameter the command's
 * number, the others its arguments); 100 signals the server; 182 answers the cache events the
 * callers wait for. The commands: Application-Parse-Qual "form" qualification (the text parsed
 * against the form's stored fields by the API's own local parser, answered in the API's encoded
 * form), Application-Format-Qual-SField "form" "other form" encoded (formatted back to text with
 * the API's formatter: 'fields' of the first form, $fields$ of the other), Application-Generate-GUID
 * [prefix] and Application-Query-Delete-Entry "form" qualification (every matching entry deleted
 * through the entry procedures 5 and 4).
 */
class ApplicationProcedures extends Procedures {

    /** The error of a command or command number this server does not run. */
    static final int COMMAND_NOT_SUPPORTED = 118;

    /** The commands by the numbers the non-administrators' path sends, with their argument counts. */
    private static final Map<Integer, String> COMMANDS = new HashMap<>();
    private static final Map<String, Integer> ARGUMENTS = new LinkedHashMap<>();

    static {
        COMMANDS.put(2, "Application-Parse-Qual");
        COMMANDS.put(11, "Application-Format-Qual-SField");
        COMMANDS.put(19, "Application-Generate-GUID");
        ARGUMENTS.put("Application-Parse-Qual", 2);
        ARGUMENTS.put("Application-Format-Qual-SField", 3);
        ARGUMENTS.put("Application-Generate-GUID", 1);
        ARGUMENTS.put("Application-Query-Delete-Entry", 2);
    }

    private static final char[] GUID_CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final int GUID_LENGTH = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The API's own parser, encoder and formatter run in-process through a user that stays
     * unconnected; the strings here hold the bytes the client sent, so its character set is the
     * byte-preserving one.
     */
    private final ARServerUser api = new ARServerUser() {
        @Override
        public String getServerCharSet() {
            return "ISO-8859-1";
        }
    };

    ApplicationProcedures(Store store) {
        super(store);
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, arrpc.ArExecuteProcess, ArExecuteProcess12In::new, ArExecuteProcess12Out::new, (in, out) -> {
            out.returnString = run(in.control, in.command).getBytes(StandardCharsets.ISO_8859_1);
        });
        on(procedures, arrpc.ArExecuteProcessForActiveLink, ArExecuteProcessForActiveLink12In::new,
                ArExecuteProcessForActiveLink12Out::new, (in, out) -> {
            String activeLink = Qualifier.name(in.schema);
            if (!activeLink.substring(Math.min(1, activeLink.length())).equalsIgnoreCase("RemedyApplicationCommand")) {
                throw new ServerError(COMMAND_NOT_SUPPORTED, "Only the application command active link runs on this server", activeLink);
            }
            out.returnString = run(in.control, command(in.parameterList == null ? null : in.parameterList.value))
                    .getBytes(StandardCharsets.ISO_8859_1);
        });
        on(procedures, arrpc.ArSignal, ArSignal12In::new, ArStatusOnly12Out::new, (in, out) -> {
            // Every definition and entry is read from the store when asked for, so a signal has
            // nothing to reload; each must still name a signal the server knows.
            for (ArSignalStruct9 signal : in.signalList.value) {
                if (signalType(signal.signalType) == null) {
                    throw new ServerError(COMMAND_NOT_SUPPORTED, "Unknown signal", String.valueOf(signal.signalType));
                }
            }
        });
        on(procedures, arrpc.ArGetCacheEvent, ArGetCacheEvent14In::new, ArGetCacheEvent14Out::new, (in, out) -> {
            // The callers wait for the cache events they name (2: the cache is current again after
            // a recache). The stand-in keeps no cache apart from its store, so they have all
            // happened once asked for: the reply names them, with the one cache there is.
            out.eventIdList = new ArInternalIdList(in.eventIdList.value == null ? new ArInternalId[0] : in.eventIdList.value);
            out.cacheCount = 1;
        });
    }

    private static SignalType signalType(int value) {
        for (SignalType type : SignalType.values()) {
            if (type.value() == value) {
                return type;
            }
        }
        return null;
    }

    /** The command line of *RemedyApplicationCommand: the command named by the first value, then the others. */
    private static String command(ArFieldValueStruct[] parameters) throws ServerError {
        if (parameters == null || parameters.length == 0 || parameters[0].value == null || parameters[0].value.dataType != 2) {
            throw new ServerError(COMMAND_NOT_SUPPORTED, "Specify the command's number as an integer and its parameters", null);
        }
        String name = COMMANDS.get(parameters[0].value.intVal);
        if (name == null) {
            throw new ServerError(COMMAND_NOT_SUPPORTED, "Command not supported", String.valueOf(parameters[0].value.intVal));
        }
        StringBuilder command = new StringBuilder(name);
        for (int i = 1; i < parameters.length; i++) {
            command.append(' ').append(text(parameters[i].value));
        }
        return command.toString();
    }

    private static String text(ArValueStruct value) {
        if (value == null) {
            return "";
        }
        switch (value.dataType) {
        case 0:
            return "";
        case 2:
            return String.valueOf(value.intVal);
        case 3:
            return String.valueOf(value.realVal);
        case 4:
            return value.charVal == null ? "" : value.charVal;
        case 6:
            return String.valueOf(value.enumVal);
        case 10:
            return value.decimalVal == null ? "" : value.decimalVal;
        default:
            return String.valueOf(value.charVal);
        }
    }

    /** Runs a command line and gives its output. */
    String run(ArControlStruct12 control, String line) throws Exception {
        String trimmed = line == null ? "" : line.trim();
        int space = indexOfSpace(trimmed, 0);
        String name = space < 0 ? trimmed : trimmed.substring(0, space);
        Integer count = null;
        for (Map.Entry<String, Integer> known : ARGUMENTS.entrySet()) {
            if (known.getKey().equalsIgnoreCase(name)) {
                name = known.getKey();
                count = known.getValue();
            }
        }
        if (count == null) {
            throw new ServerError(COMMAND_NOT_SUPPORTED, "Command not supported by this server", name);
        }
        List<String> args = arguments(space < 0 ? "" : trimmed.substring(space + 1), count,
                !name.equals("Application-Generate-GUID"));
        switch (name) {
        case "Application-Parse-Qual": {
            QualifierInfo qualifier = parse(args.get(0), args.get(1));
            return qualifier == null ? "" : api(() -> api.encodeQualification(qualifier));
        }
        case "Application-Format-Qual-SField":
            return format(args.get(0), args.get(1), args.get(2));
        case "Application-Generate-GUID":
            return guid(args.isEmpty() ? null : args.get(0));
        default:
            deleteEntries(control, args.get(0), args.get(1));
            return "";
        }
    }

    /**
     * The arguments of a command line: words or quoted strings ("" a quote inside; quoted and plain
     * parts side by side join, as the client quotes $tokens$ within an argument). With lastAsIs
     * the last of count arguments is the rest of the line as it stands.
     */
    private static List<String> arguments(String rest, int count, boolean lastAsIs) throws ServerError {
        List<String> args = new ArrayList<>();
        int i = 0;
        while (true) {
            while (i < rest.length() && Character.isWhitespace(rest.charAt(i))) {
                i++;
            }
            if (i >= rest.length()) {
                break;
            }
            if (lastAsIs && args.size() == count - 1) {
                String last = rest.substring(i).trim();
                args.add(last);
                break;
            }
            StringBuilder arg = new StringBuilder();
            while (i < rest.length() && !Character.isWhitespace(rest.charAt(i))) {
                char c = rest.charAt(i++);
                if (c != '"') {
                    arg.append(c);
                    continue;
                }
                while (i < rest.length()) {
                    c = rest.charAt(i++);
                    if (c == '"') {
                        if (i < rest.length() && rest.charAt(i) == '"') {
                            arg.append('"');
                            i++;
                            continue;
                        }
                        break;
                    }
                    arg.append(c);
                }
            }
            args.add(arg.toString());
            if (args.size() > count) {
                throw new ServerError(COMMAND_NOT_SUPPORTED, "Too many arguments for the command", rest);
            }
        }
        if (lastAsIs) {
            while (args.size() < count) {
                args.add("");
            }
        }
        return args;
    }

    private static int indexOfSpace(String s, int from) {
        for (int i = from; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The qualification text parsed against the form's fields; null for an empty text. An == out
     * of quoted text is the server's equality, read as =.
     */
    private QualifierInfo parse(String form, String qualification) throws Exception {
        List<Field> fields = fields(form);
        if (qualification.isEmpty()) {
            return null;
        }
        String[] parts = qualification.split("\"", -1);
        for (int i = 0; i < parts.length; i += 2) {
            parts[i] = parts[i].replace("==", "=");
        }
        return api(() -> api.parseQualification(String.join("\"", parts), fields, null, 0));
    }

    /**
     * An encoded qualification as text: the fields of the first form in single quotes, those of
     * the second (the current form of a set-fields or push-fields action, member A of a join) in
     * dollar signs.
     */
    private String format(String form, String currentForm, String encoded) throws Exception {
        List<Field> fields = new ArrayList<>(fields(form));
        List<Field> current = fields(currentForm);
        if (encoded.isEmpty()) {
            return "";
        }
        QualifierInfo qualifier = api(() -> api.decodeQualification(encoded));
        if (qualifier == null) {
            return "";
        }
        // The formatter names every field from one list: the current form's fields join it under
        // ids the first form does not use, and the $field$ references are moved to those ids.
        Map<Integer, Integer> moved = new HashMap<>();
        Map<Integer, Field> byId = new HashMap<>();
        for (Field field : current) {
            byId.put(field.getFieldID(), field);
        }
        int[] free = { Integer.MAX_VALUE };
        java.util.Set<Integer> used = new java.util.HashSet<>();
        for (Field field : fields) {
            used.add(field.getFieldID());
        }
        OperandMover mover = id -> {
            Integer to = moved.get(id);
            if (to == null) {
                while (used.contains(free[0])) {
                    free[0]--;
                }
                to = free[0]--;
                moved.put(id, to);
                Field named = new CharacterField();
                named.setFieldID(to);
                named.setName(byId.containsKey(id) ? byId.get(id).getName() : String.valueOf(id));
                fields.add(named);
            }
            return to;
        };
        move(qualifier, mover);
        return api(() -> QualificationParser.formatQualifierInfo(api, qualifier, fields, current, null, 0, false, false));
    }

    private interface OperandMover {
        int to(int fieldId);
    }

    private static void move(QualifierInfo qualifier, OperandMover mover) {
        if (qualifier == null) {
            return;
        }
        switch (qualifier.getOperation()) {
        case QualifierInfo.AR_COND_OP_AND:
        case QualifierInfo.AR_COND_OP_OR:
            move(qualifier.getLeftOperand(), mover);
            move(qualifier.getRightOperand(), mover);
            break;
        case QualifierInfo.AR_COND_OP_NOT:
            move(qualifier.getNotOperand(), mover);
            break;
        case QualifierInfo.AR_COND_OP_REL_OP: {
            RelationalOperationInfo relation = qualifier.getRelationalOperationInfo();
            relation.setLeftOperand(move(relation.getLeftOperand(), mover));
            relation.setRightOperand(move(relation.getRightOperand(), mover));
            break;
        }
        default:
            break;
        }
    }

    private static ArithmeticOrRelationalOperand move(ArithmeticOrRelationalOperand operand, OperandMover mover) {
        if (operand == null) {
            return null;
        }
        if (operand.getType().equals(OperandType.FIELDID_CURRENT)) {
            return new ArithmeticOrRelationalOperand(OperandType.FIELDID_CURRENT,
                    mover.to(((Number) operand.getValue()).intValue()));
        }
        if (operand.getType().equals(OperandType.ARITHMETIC_OP)) {
            ArithmeticOperationInfo arith = (ArithmeticOperationInfo) operand.getValue();
            arith.setOperandLeft(move(arith.getLeftOperand(), mover));
            arith.setOperandRight(move(arith.getRightOperand(), mover));
        }
        return operand;
    }

    /** A new GUID: the prefix, then upper-case letters and digits up to 32 characters in all. */
    static String guid(String prefix) {
        StringBuilder guid = new StringBuilder(GUID_LENGTH);
        if (prefix != null) {
            guid.append(prefix.length() >= GUID_LENGTH ? prefix.substring(0, GUID_LENGTH - 1) : prefix);
        }
        while (guid.length() < GUID_LENGTH) {
            guid.append(GUID_CHARACTERS[RANDOM.nextInt(GUID_CHARACTERS.length)]);
        }
        return guid.toString();
    }

    /** Deletes every entry of the form that the qualification matches, as the caller. */
    private void deleteEntries(ArControlStruct12 control, String form, String qualification) throws Exception {
        QualifierInfo qualifier = parse(form, qualification);
        ArGetListEntry12In list = new ArGetListEntry12In();
        list.control = control;
        list.schema = form;
        list.qualifier = Converter.qualifier(qualifier);
        ArGetListEntry12Out found = (ArGetListEntry12Out) checked(invoke(arrpc.ArGetListEntry, list));
        if (found.entryList == null || found.entryList.value == null) {
            return;
        }
        for (ArEntryListStruct8 entry : found.entryList.value) {
            checked(invoke(arrpc.ArDeleteEntry, new ArDeleteEntry12In(control, form, entry.entryId, 0)));
        }
    }

    /** The reply of a procedure run in-process; its error, if it has one, becomes this call's error. */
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

    /** The form's fields as the API describes them, from their stored definitions. */
    List<Field> fields(String form) throws Exception {
        Integer schemaId = store.schemaId(form);
        if (schemaId == null) {
            throw new ServerError(303, "Form does not exist on server", form);
        }
        List<Field> fields = new ArrayList<>();
        java.util.Set<Integer> defined = new java.util.HashSet<>();
        for (Object[] row : store.query("SELECT data FROM ardef WHERE objType = 14 AND schemaId = ? ORDER BY itemId", schemaId)) {
            ArCreateField14In definition = Store.unxdr((byte[]) row[0], new ArCreateField14In());
            Field field = Converter.field(api, definition.dataType, definition.limit);
            field.setForm(form);
            field.setFieldID(definition.fieldId.value);
            field.setName(definition.fieldName);
            field.setFieldOption(definition.option);
            field.setCreateMode(definition.createMode);
            fields.add(field);
            defined.add(definition.fieldId.value);
        }
        // Fields the form table lists without a stored definition still have a name and a type.
        for (Object[] row : store.query("SELECT fieldId, fieldName, datatype, fOption FROM field WHERE schemaId = ? ORDER BY fieldId",
                schemaId)) {
            int id = ((Number) row[0]).intValue();
            if (defined.add(id)) {
                Field field = Converter.field(api, ((Number) row[2]).intValue(), null);
                field.setForm(form);
                field.setFieldID(id);
                field.setName(String.valueOf(row[1]));
                if (row[3] != null) {
                    field.setFieldOption(((Number) row[3]).intValue());
                }
                fields.add(field);
            }
        }
        return fields;
    }

    private interface ApiCall<T> {
        T call() throws ARException;
    }

    /** Runs an API call; its error becomes the server's error status. */
    private static <T> T api(ApiCall<T> call) throws ServerError {
        try {
            return call.call();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && !status.isEmpty()) {
                StatusInfo first = status.get(0);
                throw new ServerError((int) first.getMessageNum(), first.getMessageText(), first.getAppendedText());
            }
            throw new ServerError(COMMAND_NOT_SUPPORTED, e.getMessage(), null);
        }
    }

    /**
     * The API's own conversions between its objects and the RPC structures (the client's
     * converter, which the API keeps to its package): a field of a data type with its limits, and
     * a qualification as the client sends it.
     */
    static final class Converter {
        private static final Object CONVERTER;
        private static final Method FIELD_TYPE;
        private static final Method FIELD_LIMIT;
        private static final Method TO_QUALIFIER;

        static {
            try {
                Class<?> type = Class.forName("com.zaldetra.arsys.api.RpcHandConverter");
                Constructor<?> constructor = type.getDeclaredConstructor(String.class);
                constructor.setAccessible(true);
                CONVERTER = constructor.newInstance("ISO-8859-1");
                FIELD_TYPE = type.getDeclaredMethod("fromRpcArFieldType", ARServerUser.class, int.class);
                FIELD_LIMIT = type.getDeclaredMethod("fromRpcArFieldLimitStruct14", ARServerUser.class, ArFieldLimitStruct14.class);
                TO_QUALIFIER = type.getDeclaredMethod("toRpcArQualifierStruct8", QualifierInfo.class);
                FIELD_TYPE.setAccessible(true);
                FIELD_LIMIT.setAccessible(true);
                TO_QUALIFIER.setAccessible(true);
            } catch (ReflectiveOperationException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        static Field field(ARServerUser user, int dataType, ArFieldLimitStruct14 limit) throws ServerError {
            Field field = (Field) call(FIELD_TYPE, user, dataType);
            if (limit != null) {
                field.setFieldLimit((FieldLimit) call(FIELD_LIMIT, user, limit));
            }
            return field;
        }

        static ArQualifierStruct8 qualifier(QualifierInfo qualifier) throws ServerError {
            return (ArQualifierStruct8) call(TO_QUALIFIER, qualifier);
        }

        private static Object call(Method method, Object... args) throws ServerError {
            try {
                return method.invoke(CONVERTER, args);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof ARException) {
                    ARException error = (ARException) e.getCause();
                    return api(() -> {
                        throw error;
                    });
                }
                throw new ServerError(COMMAND_NOT_SUPPORTED, "Conversion failed", String.valueOf(e.getCause()));
            } catch (IllegalAccessException e) {
                throw new ServerError(COMMAND_NOT_SUPPORTED, "Conversion failed", e.toString());
            }
        }
    }
}
