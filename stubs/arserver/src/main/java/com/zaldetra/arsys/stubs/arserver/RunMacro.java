package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for the server's runmacro program, which this repository does not hold, written
 * from its two callers (ardataextraction and arsgdprrename of 010_arsys): it logs in to the server
 * through the API, reads the entries of a form that match a qualification (parsed on the form by
 * the server, which reads == as =) with all the form's data fields, and writes them to a file,
 * CSV (a title row of the field names, a row per entry) or ARX (as DataImport reads it).
 * Attachments are not written. The file is the -o name with .arx or .csv added, unless it ends so.
 * -T, -V and -w are taken and ignored. Exit status 0 once the file is written, 1 with a message
 * otherwise.
 *
 * <pre>java ... RunMacro -x server -a port -U user -P password (-s|-f) form -t arx|csv [-q qualification] -o file</pre>
 */
public final class RunMacro {

    /** The ARX names of the API's data types, by their number. */
    private static final String[] DTYPES = { "", "", "INTEGER", "REAL", "CHAR", "DIARY", "ENUM", "TIME", "", "",
            "DECIMAL", "ATTACH", "CURRENCY", "DATE", "TIMEOFDAY" };

    private RunMacro() {
    }

    public static void main(String[] args) {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        String form = options.getOrDefault("-s", options.get("-f"));
        String format = options.getOrDefault("-t", "arx");
        String file = options.get("-o");
        if (form == null || file == null || options.get("-x") == null || !(format.equals("arx") || format.equals("csv"))) {
            System.err.println("usage: runmacro -x server [-a port] -U user [-P password] (-s|-f) form -t arx|csv [-q qualification] -o file");
            System.exit(1);
        }
        if (!file.endsWith("." + format)) {
            file = file + "." + format;
        }
        try {
            ARServerUser user = new ARServerUser(options.get("-U"), options.getOrDefault("-P", ""), null, options.get("-x"),
                    Integer.parseInt(options.getOrDefault("-a", "0")));
            user.login();
            List<Field> fields = new ArrayList<>(user.getListFieldObjects(form, 1));
            fields.sort(Comparator.comparingInt(Field::getFieldID));
            int[] ids = new int[fields.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = fields.get(i).getFieldID();
            }
            List<SortInfo> byId = new ArrayList<>(List.of(new SortInfo(1, 1)));
            List<Entry> entries = user.getListEntryObjects(form, user.parseQualification(form, options.getOrDefault("-q", "")), 0, 0,
                    byId, ids, false, null);
            try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
                if (format.equals("arx")) {
                    writeArx(out, form, fields, entries);
                } else {
                    writeCsv(out, fields, entries);
                }
            }
            user.logout();
            System.out.println(entries.size() + " entries of " + form + " written to " + file);
        } catch (ARException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        } catch (Exception e) {
            System.err.println(e);
            System.exit(1);
        }
    }

    private static void writeArx(PrintWriter out, String form, List<Field> fields, List<Entry> entries) {
        StringBuilder names = new StringBuilder("FIELDS");
        StringBuilder ids = new StringBuilder("FLD-ID");
        StringBuilder types = new StringBuilder("DTYPES");
        for (Field field : fields) {
            names.append(" \"").append(arxText(field.getName())).append('"');
            ids.append(' ').append(field.getFieldID());
            types.append(' ').append(field.getDataType() < DTYPES.length ? DTYPES[field.getDataType()] : "");
        }
        out.println("CHAR-SET UTF-8");
        out.println("SCHEMA \"" + arxText(form) + "\"");
        out.println(names);
        out.println(ids);
        out.println(types);
        for (Entry entry : entries) {
            StringBuilder data = new StringBuilder("DATA");
            for (Field field : fields) {
                Value value = entry.get(field.getFieldID());
                boolean number = value != null && (value.getValue() instanceof Number || number(value.getValue()) != null);
                data.append(' ').append(number ? text(value) : "\"" + arxText(text(value)) + "\"");
            }
            out.println(data);
        }
    }

    private static void writeCsv(PrintWriter out, List<Field> fields, List<Entry> entries) {
        List<String> row = new ArrayList<>();
        for (Field field : fields) {
            row.add(csvText(field.getName()));
        }
        out.println(String.join(",", row));
        for (Entry entry : entries) {
            row.clear();
            for (Field field : fields) {
                row.add(csvText(text(entry.get(field.getFieldID()))));
            }
            out.println(String.join(",", row));
        }
    }

    /** A time, date or time of day as its number, if the value is one; null otherwise. */
    private static Long number(Object value) {
        if (value instanceof Timestamp) {
            return ((Timestamp) value).getValue();
        } else if (value instanceof DateInfo) {
            return (long) ((DateInfo) value).getValue();
        } else if (value instanceof Time) {
            return ((Time) value).getValue();
        }
        return null;
    }

    /** A value as the text written for it: numbers for times, amount and code for a currency, nothing for an attachment. */
    private static String text(Value value) {
        if (value == null || value.getValue() == null || value.getValue() instanceof AttachmentValue) {
            return "";
        }
        Object object = value.getValue();
        if (number(object) != null) {
            return String.valueOf(number(object));
        } else if (object instanceof CurrencyValue) {
            return ((CurrencyValue) object).getValueString() + " " + ((CurrencyValue) object).getCurrencyCode();
        }
        return value.toString();
    }

    private static String arxText(String text) {
        return text.replace("\\", "\\\\").replace("\r\n", "\\r\\n").replace("\n", "\\r\\n").replace("\"", "\\\"");
    }

    private static String csvText(String text) {
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }
}
