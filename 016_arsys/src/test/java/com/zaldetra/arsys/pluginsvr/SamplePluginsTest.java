package com.zaldetra.arsys.pluginsvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.IntegerField;
import com.zaldetra.arsys.api.IntegerFieldLimit;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorFieldMapping;
import com.zaldetra.arsys.api.VendorForm;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ARDBC and AREA samples (056, 057) loaded by the running plugin server from their
 * {@code <plugin>} entries and called as the server calls them: the entries of a vendor form on
 * the stand-in go to the ARDBC sample's table, and a login the stand-in does not know goes to the
 * AREA sample.
 */
public class SamplePluginsTest {

    /**
     * Deleted in stop only after run is closed.
     */
    private static File db;
    private static PluginServerRun run;

    @BeforeClass
    public static void start() throws Exception {
        db = File.createTempFile("sample", ".db");
        // The table and its row ('pen', 3) must exist before the plugin server starts; the listing
        // later expects this row as the first entry.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db)) {
            c.createStatement().execute("create table ar_orders (item varchar(40), qty integer)");
            c.createStatement().execute("insert into ar_orders values ('pen', 3)");
        }
        // If this constructor throws, run stays null, so stop skips close but still deletes db.
        run = new PluginServerRun("<plugin><name>SAMPLE_JDBC_PLUGIN</name><type>ARDBC</type><code>Java</code>"
                + "<classname>com.zaldetra.arsys.plugin.sample.ARDBCSample</classname><userDefined><dburl>jdbc:sqlite:" + db
                + "</dburl><driver>org.sqlite.JDBC</driver></userDefined></plugin>"
                + "<plugin><name>SAMPLE.AREA</name><type>AREA</type><code>Java</code>"
                + "<classname>com.zaldetra.arsys.plugin.sample.AREASample</classname></plugin>", "area.plugin=SAMPLE.AREA");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (run != null) {
            run.close();
        }
        db.delete();
    }

    @Test(timeout = 60000)
    public void vendorFormEntriesAreTheArdbcSamplesRows() throws Exception {
        ARServerUser user = run.user();
        // The first argument matches the ARDBC plugin's name and the second is the table it
        // serves; each field's VendorFieldMapping names a column.
        VendorForm form = new VendorForm("SAMPLE_JDBC_PLUGIN", "ar_orders");
        form.setName("Sample Orders");
        form.setOwner("Demo");
        user.createForm(form);
        CharacterField id = new CharacterField();
        id.setForm("Sample Orders");
        id.setFieldID(1);
        id.setName("Request ID");
        id.setCreateMode(1);
        id.setFieldOption(1);
        id.setFieldLimit(new CharacterFieldLimit(40, 1, 1, null, null, 0));
        id.setFieldMap(new VendorFieldMapping("id"));
        user.createField(id, false);
        CharacterField item = new CharacterField();
        item.setForm("Sample Orders");
        item.setFieldID(536870913);
        item.setName("Item");
        item.setCreateMode(1);
        item.setFieldOption(2);
        item.setFieldLimit(new CharacterFieldLimit(40, 1, 1, null, null, 0));
        item.setFieldMap(new VendorFieldMapping("item"));
        user.createField(item, false);
        IntegerField qty = new IntegerField();
        qty.setForm("Sample Orders");
        qty.setFieldID(536870914);
        qty.setName("Qty");
        qty.setCreateMode(1);
        qty.setFieldOption(2);
        qty.setFieldLimit(new IntegerFieldLimit(0, 1000));
        qty.setFieldMap(new VendorFieldMapping("qty"));
        user.createField(qty, false);

        // The entry sets only item and qty, by the field IDs created above.
        Entry entry = new Entry();
        entry.put(536870913, new Value("ink"));
        entry.put(536870914, new Value(7));
        user.createEntry("Sample Orders", entry);

        // A separate JDBC connection reads the table, so passing shows the row went through the
        // plugin into the database.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
                ResultSet rows = c.createStatement().executeQuery("select item, qty from ar_orders where item = 'ink'")) {
            rows.next();
            assertEquals(7, rows.getInt(2));
        }
        // Two entries are expected: the seeded pen row and the ink row just created. Any other row
        // added to ar_orders would break the size and index checks.
        List<Entry> entries = user.getListEntryObjects("Sample Orders", null, 0, 0, null,
                new int[] { 1, 536870913, 536870914 }, false, null);
        assertEquals(2, entries.size());
        assertEquals("pen", entries.get(0).get(536870913).toString());
        assertEquals("7", entries.get(1).get(536870914).toString());
    }

    @Test(timeout = 60000)
    public void loginTheStandInDoesNotKnowGoesToTheAreaSample() throws Exception {
        // Good User must log in without an exception; Other User must fail, with 623 as the first
        // status message number.
        new ARServerUser("Good User", "any", null, "127.0.0.1", run.standIn().getPort()).login();
        try {
            new ARServerUser("Other User", "any", null, "127.0.0.1", run.standIn().getPort()).login();
            fail("the AREA sample accepts only Good User");
        } catch (ARException e) {
            assertEquals(623, e.getLastStatus().get(0).getMessageNum());
        }
    }
}
