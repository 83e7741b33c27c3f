/*
 * Runs the ARDBC sample plugin against a fresh SQLite file for each test, configured through a
 * context whose getConfigItem reads the config map. Before each test two tables are created, one
 * with the "ar_" prefix and one without, and "dburl" and "driver" are set. Each test calls
 * initialize itself, and terminate runs after each test. The tests cover which tables become
 * vendor forms, entries created and read back with their row numbers as entry ids, and the error
 * raised when the driver class cannot be loaded.
 */
package com.zaldetra.arsys.plugin.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sample ARDBC plugin serves the "ar" tables of a JDBC datasource as vendor forms, as the
 * plugin server calls it: initialize with the plugin's config items, then the ARDBC calls.
 */
public class ARDBCSampleTest {

    /**
     * Each test gets its own database file, so tables and rows from one test never meet another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Map<String, String> config = new HashMap<String, String>();
    /**
     * Config items are looked up by key alone, ignoring pluginInfo; a key that is not set yields
     * null.
     */
    private final ARPluginContext context = new ARPluginContext("Demo", null, null) {
        @Override
        public String getConfigItem(ARPluginInfo pluginInfo, String configKey) {
            return config.get(configKey);
        }
    };
    private final ARDBCSample plugin = new ARDBCSample();
    /**
     * Field 1 carries the row number that serves as the entry id; the other two field ids are the
     * ones the order helper writes.
     */
    private static final List<ARVendorField> FIELDS = Arrays.asList(
            new ARVendorField("RowNumber", 1, 4),
            new ARVendorField("item", 536870913, 4),
            new ARVendorField("qty", 536870914, 2));

    @Before
    public void datasource() throws Exception {
        // The SQLite JDBC driver has to be on the test classpath for this URL to connect.
        String url = "jdbc:sqlite:" + tmp.newFile("sample.db").getPath();
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("create table ar_orders (item varchar(40), qty integer)");
            // This table lacks the "ar" prefix, so the form-list test expects it to be left out.
            s.executeUpdate("create table payroll (x integer)");
        }
        config.put("dburl", url);
        config.put("driver", "org.sqlite.JDBC");
    }

    @After
    public void terminate() throws Exception {
        // Runs after every test, including the one whose initialize failed.
        plugin.terminate(context);
    }

    @Test
    public void onlyTheArTablesAreVendorForms() throws Exception {
        plugin.initialize(context);

        List<VendorForm> forms = plugin.getListForms(context);

        assertEquals(1, forms.size());
        assertEquals("ar_orders", forms.get(0).getTableName());
    }

    @Test
    public void createdEntriesAreReadBackWithTheirRowNumbers() throws Exception {
        plugin.initialize(context);

        // The first row created in an empty table is expected to get id "1", its row number.
        assertEquals("1", plugin.createEntry(context, "ar_orders", FIELDS, 1L, order("pen", 3)));
        plugin.createEntry(context, "ar_orders", FIELDS, 1L, order("ink", 7));

        // The remaining query arguments are null or zero; the test expects the two rows back in
        // the order they were inserted.
        List<Entry> all = plugin.getListEntryWithFields(context, "ar_orders", FIELDS, 1L, null, null, null, 0, 0, null);
        assertEquals(2, all.size());
        assertEquals("pen", all.get(0).get(536870913).toString());
        // Reads the second row by its id "2"; field 1 is expected to echo that id.
        Entry second = plugin.getEntry(context, "ar_orders", FIELDS, 1L, "2", null);
        assertEquals("2", second.get(1).toString());
        assertEquals("ink", second.get(536870913).toString());
        assertEquals("7", second.get(536870914).toString());
    }

    @Test
    public void anUnreachableDatasourceFailsInitializeWith1000() throws Exception {
        // Replacing the driver with a class that cannot be loaded makes initialize fail; the test
        // expects message number 1000 in the first status.
        config.put("driver", "no.such.Driver");
        try {
            plugin.initialize(context);
            fail("initialized");
        } catch (ARException e) {
            assertEquals(1000L, e.getLastStatus().get(0).getMessageNum());
        }
    }

    private static Entry order(String item, int qty) {
        Entry e = new Entry();
        e.put(536870913, new Value(item));
        e.put(536870914, new Value(qty));
        return e;
    }
}
