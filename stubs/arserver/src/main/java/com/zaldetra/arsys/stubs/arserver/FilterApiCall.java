package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArEsFilterApi4In;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4Out;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArValueList;
import com.zaldetra.arsys.arrpc.ArValueStruct;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Filter API call as the server sends it when a filter's Set Fields action names a Filter API
 * plugin: the plugin's name and the input values to the plugin server (RPC program 390695,
 * procedure 13) through {@link PluginServerClient}, for the user given (the filter's user); the
 * values the plugin returns are printed, one a line (an attachment as its name and size). An input
 * that is a whole number goes as an integer, an empty one as no value (NULL), one that starts with
 * a single quote as the characters after it, {@code @} and a whole number as a time (seconds since
 * 1970), any other as characters.
 *
 * <pre>java ... FilterApiCall [-h host] -p port [-w plugin password] [-u user] plugin-name [value ...]</pre>
 */
public final class FilterApiCall {

    private static final int FILTER_API = 13;

    private FilterApiCall() {
    }

    /** Sends the call and returns the plugin's values as text. */
    public static List<String> call(PluginServerClient client, String plugin, List<String> inputs) throws Exception {
        ArEsFilterApi4In in = new ArEsFilterApi4In();
        in.serviceName = new ArNameType8(Arrays.copyOf(plugin.getBytes(StandardCharsets.ISO_8859_1), 255));
        ArValueStruct[] values = new ArValueStruct[inputs.size()];
        for (int i = 0; i < values.length; i++) {
            String input = inputs.get(i);
            values[i] = input.isEmpty() ? new ArValueStruct() : input.startsWith("'") ? new ArValueStruct(4, input.substring(1))
                    : input.matches("@\\d{1,10}") ? new ArValueStruct(7, new ArTimestamp(Integer.parseInt(input.substring(1))))
                    : input.matches("-?\\d{1,9}")
                    ? new ArValueStruct(2, Integer.valueOf(input)) : new ArValueStruct(4, input);
        }
        in.inValues = new ArValueList(values);
        ArEsFilterApi4Out out = client.call(FILTER_API, in, new ArEsFilterApi4Out());
        List<String> result = new ArrayList<>();
        for (ArValueStruct value : out.outValues == null || out.outValues.value == null ? new ArValueStruct[0] : out.outValues.value) {
            result.add(text(value));
        }
        return result;
    }

    private static String text(ArValueStruct value) {
        switch (value.dataType) {
        case 0:
            return "";
        case 2:
            return String.valueOf(value.intVal);
        case 3:
            return String.valueOf(value.realVal);
        case 4:
            return value.charVal;
        case 6:
            return String.valueOf(value.enumVal);
        case 7:
            return value.timeVal == null ? "" : String.valueOf(value.timeVal.value);
        case 10:
            return value.decimalVal;
        case 11:
            return value.attachVal == null ? "" : value.attachVal.name + " (" + value.attachVal.origSize + " bytes)";
        case 49:
            // an attachment as the plugin server sends it
            return value.attachVal8 == null ? "" : value.attachVal8.name + " (" + value.attachVal8.origSize + " bytes)";
        default:
            return value.charVal == null ? "" : value.charVal;
        }
    }

    public static void main(String[] args) throws Exception {
        String host = null;
        String password = null;
        String user = null;
        int port = -1;
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if ("-h".equals(args[i]) && i + 1 < args.length) {
                host = args[++i];
            } else if ("-p".equals(args[i]) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if ("-w".equals(args[i]) && i + 1 < args.length) {
                password = args[++i];
            } else if ("-u".equals(args[i]) && i + 1 < args.length) {
                user = args[++i];
            } else {
                rest.add(args[i]);
            }
        }
        if (port < 0 || rest.isEmpty()) {
            System.err.println("usage: FilterApiCall [-h host] -p port [-w plugin password] [-u user] plugin-name [value ...]");
            System.exit(1);
        }
        try {
            for (String value : call(new PluginServerClient(host, port, password).user(user), rest.get(0), rest.subList(1, rest.size()))) {
                System.out.println(value);
            }
        } catch (Procedures.ServerError e) {
            System.err.println("ERROR (" + e.number + "): " + e.getMessage() + (e.appended == null ? "" : "; " + e.appended));
            System.exit(2);
        }
    }
}
