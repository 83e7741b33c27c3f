/*
 * Runs ArrayCentralConfig against an in-memory AR server user that holds both forms as maps of
 * rows, evaluates AND and relational qualifiers itself, and pages results. On create it fills in
 * request ids, GUIDs and the status copied from the component. Each test seeds an AR server
 * component plus a plugin server component with hostname, path and port settings, then registers
 * plugins and reads settings back through one ArrayCentralConfig. Components must be seeded before
 * their settings.
 */
package com.zaldetra.arsys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.BulkEntryReturn;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Central configuration of the plugin server (PluginServerConfigTask's job): a plugin definition is
 * registered among the settings of the plugin server that serves this AR server from the given
 * pluginsvr_config.xml, read back, and replaced by a second registration.
 */
public class ArrayCentralConfigTest {

    static final String COMPONENTS = "AR System Configuration Component";
    static final String SETTINGS = "AR System Configuration Component Setting";
    static final String PLUGIN_SERVER = "com.zaldetra.arsys.pluginServer";
    /**
     * The plugin server's path setting; registerPlugin and getPlugin receive the same text to find
     * that server.
     */
    static final String XML = "/opt/ar/pluginsvr/pluginsvr_config.xml";

    /** The two forms in memory; queries are evaluated on the rows and answered two rows a page. */
    static class FormsUser extends ARServerUser {
        /**
         * Form name to rows keyed by request id; LinkedHashMap keeps creation order, which decides
         * the row getOneEntryObject returns.
         */
        final Map<String, Map<String, Entry>> forms = new HashMap<>();
        int nextId = 1;

        FormsUser() {
            super("Demo", "", "en_US", "arhost");
        }

        List<Entry> matching(String form, QualifierInfo q) {
            List<Entry> rows = new ArrayList<>();
            // computeIfAbsent lets a query on a form with no rows yet return an empty list instead
            // of failing.
            for (Entry row : forms.computeIfAbsent(form, f -> new LinkedHashMap<>()).values()) {
                if (matches(row, q)) {
                    rows.add(row);
                }
            }
            return rows;
        }

        /**
         * Only AND and relational nodes are understood; any other operation throws AssertionError,
         * so a new qualifier shape built by the code under test fails the test rather than
         * matching wrongly.
         */
        static boolean matches(Entry row, QualifierInfo q) {
            switch (q.getOperation()) {
                case QualifierInfo.AR_COND_OP_AND:
                    return matches(row, q.getLeftOperand()) && matches(row, q.getRightOperand());
                case QualifierInfo.AR_COND_OP_REL_OP:
                    RelationalOperationInfo rel = q.getRelationalOperationInfo();
                    Value stored = row.get((Integer) rel.getLeftOperand().getValue());
                    Object wanted = ((Value) rel.getRightOperand().getValue()).getValue();
                    Object have = stored == null ? null : stored.getValue();
                    if (rel.getOperation() == RelationalOperationInfo.AR_REL_OP_LIKE) {
                        // Pattern.quote wraps the text in \Q...\E, and each % closes the quote,
                        // inserts .* and reopens it: "GUID%" becomes \QGUID\E.*\Q\E, which matches
                        // "GUID000000000000001".
                        String regex = Pattern.quote(String.valueOf(wanted)).replace("%", "\\E.*\\Q");
                        return have != null && String.valueOf(have).matches(regex);
                    }
                    // Every other relational operator is treated as equality of string forms, so
                    // the Integer 9999 and "9999" compare equal.
                    return String.valueOf(wanted).equals(String.valueOf(have));
                default:
                    throw new AssertionError("operation " + q.getOperation());
            }
        }

        @Override
        public List<Entry> getListEntryObjects(String form, QualifierInfo q, int start, int max, List<SortInfo> sort,
                int[] fields, boolean total, OutputInteger count) {
            List<Entry> rows = matching(form, q);
            if (count != null) {
                count.setValue(rows.size());
            }
            // A non-positive max means a page of two rows. With three matches and max 0, start 0
            // gives rows 0-1 and start 2 gives row 2, so a caller that never asks again from a
            // later start sees at most two rows.
            int end = Math.min(rows.size(), start + (max > 0 ? max : 2));
            // Math.min(start, end) keeps subList from throwing when start lies past the matches;
            // the page is copied out of the subList view.
            return new ArrayList<>(rows.subList(Math.min(start, end), end));
        }

        @Override
        public Entry getOneEntryObject(String form, QualifierInfo q, List<SortInfo> sort, int[] fields, boolean total,
                OutputInteger count) {
            List<Entry> rows = matching(form, q);
            return rows.isEmpty() ? null : rows.get(0);
        }

        @Override
        public String createEntry(String form, Entry entry) {
            String id = String.format("%015d", nextId++);
            Entry row = new Entry(entry);
            row.put(1, new Value(id));
            if (form.equals(COMPONENTS)) {
                // nextId is shared by both forms, so the second row created anywhere gets
                // "000000000000002" and, as a component, "GUID000000000000002".
                row.put(179, new Value("GUID" + id));
            } else {
                // the setting form joins the component form: a setting shows its component's status
                for (Entry c : forms.get(COMPONENTS).values()) {
                    // The component form must already hold rows, as forms.get returns null
                    // otherwise; a component matches on both its name (3200) and type (3201).
                    if (c.get(3200).equals(row.get(3200)) && c.get(3201).equals(row.get(3201))) {
                        row.put(7, c.get(7));
                    }
                }
            }
            forms.computeIfAbsent(form, f -> new LinkedHashMap<>()).put(id, row);
            return id;
        }

        @Override
        public void deleteEntry(String form, String id, int option) {
            forms.get(form).remove(id);
        }

        /**
         * These do nothing, so each create and delete takes effect at once and the code under test
         * sees its own writes inside a bulk transaction.
         */
        @Override
        public void beginBulkEntryTransaction() {
        }

        @Override
        public List<BulkEntryReturn> endBulkEntryTransaction(int option) {
            return null;
        }

        void component(String name, String type) {
            Entry e = new Entry();
            e.put(3200, new Value(name));
            e.put(3201, new Value(type));
            e.put(7, new Value(0));
            createEntry(COMPONENTS, e);
        }

        void setting(String component, String type, String name, String value) {
            Entry e = new Entry();
            e.put(3200, new Value(component));
            e.put(3201, new Value(type));
            e.put(3204, new Value(name));
            e.put(3205, new Value(value));
            createEntry(SETTINGS, e);
        }
    }

    @Test
    public void registersReadsBackAndReplacesAPluginDefinition() throws Exception {
        // The hostname setting differs from the component name arhost in case and domain; the
        // plugin server is reached through its path setting, XML.
        FormsUser server = new FormsUser();
        server.component("arhost", "com.zaldetra.arsys.server");
        server.component("PluginServer_arhost", PLUGIN_SERVER);
        server.setting("PluginServer_arhost", PLUGIN_SERVER, "hostname", "ARHOST.corp.example");
        server.setting("PluginServer_arhost", PLUGIN_SERVER, "path", XML);
        server.setting("PluginServer_arhost", PLUGIN_SERVER, "port", "9999");
        ArrayCentralConfig config = new ArrayCentralConfig(server, COMPONENTS, SETTINGS);

        ARPluginDefinition def = new ARPluginDefinition("ARSYS.ARF.MIGRATE", "/opt/ar/pluginsvr/armigrate.jar",
                "com.example.Migrate");
        def.setClassPathJars(new ArrayList<>(Arrays.asList("/lib/a.jar", "/lib/b.jar", "/lib/c.jar")));
        Map<String, String> params = new HashMap<>();
        params.put("installPath", "/opt/ar/pluginsvr/ReconReportUtility");
        def.setUserDefinedParams(params);
        config.registerPlugin(def, XML, null);

        ARPluginDefinition read = config.getPlugin("ARSYS.ARF.MIGRATE", XML, null);
        assertEquals("/opt/ar/pluginsvr/armigrate.jar", read.getFileName());
        assertEquals("com.example.Migrate", read.getClassName());
        assertEquals(Arrays.asList("/lib/a.jar", "/lib/b.jar", "/lib/c.jar"), read.getClassPathJars());
        assertEquals(params, read.getUserDefinedParams());

        read.setClassPathJars(new ArrayList<>(Arrays.asList("/lib/c.jar", "/lib/d.jar")));
        // The returned map is cleared in place, so it is modifiable, and the second registration
        // carries no parameters.
        read.getUserDefinedParams().clear();
        config.registerPlugin(read, XML, null);
        ARPluginDefinition again = config.getPlugin("ARSYS.ARF.MIGRATE", XML, null);
        assertEquals(Arrays.asList("/lib/c.jar", "/lib/d.jar"), again.getClassPathJars());
        assertEquals(new HashMap<String, String>(), again.getUserDefinedParams());
        // After two registrations of one name the plugins setting lists it once, so the second
        // replaces rather than adds.
        assertEquals(Arrays.asList("ARSYS.ARF.MIGRATE"),
                config.getConfigSettingsAsMap("PluginServer_arhost", PLUGIN_SERVER, "plugins").get("plugins"));

        // another pluginsvr_config.xml names no plugin server of this AR server
        assertNull(config.getPlugin("ARSYS.ARF.MIGRATE", "/elsewhere/pluginsvr/pluginsvr_config.xml", null));
    }

    /** The plugin's alias goes to the AR server the plugin server names, once however often it is registered. */
    @Test
    public void theAliasIsSetOnTheARServerComponentOnce() throws Exception {
        FormsUser server = new FormsUser();
        server.component("arhost", "com.zaldetra.arsys.server");
        server.component("PluginServer_arhost", PLUGIN_SERVER);
        server.setting("PluginServer_arhost", PLUGIN_SERVER, "hostname", "arhost");
        server.setting("PluginServer_arhost", PLUGIN_SERVER, "path", XML);
        server.setting("PluginServer_arhost", PLUGIN_SERVER, "port", "9999");
        ArrayCentralConfig config = new ArrayCentralConfig(server, COMPONENTS, SETTINGS);
        ARPluginDefinition def = new ARPluginDefinition("ARSYS.ARF.MIGRATE", "/opt/ar/pluginsvr/armigrate.jar",
                "com.example.Migrate");
        config.registerPlugin(def, XML, null);
        config.registerPlugin(def, XML, null);
        // The alias is the plugin name twice, then the plugin server's hostname and port settings;
        // after two registrations the setting holds exactly one value.
        assertEquals(Arrays.asList("ARSYS.ARF.MIGRATE ARSYS.ARF.MIGRATE arhost:9999"), config.getConfigSettingsAsMap(
                "arhost", "com.zaldetra.arsys.server", "Server-Plugin-Alias").get("Server-Plugin-Alias"));
    }
}
