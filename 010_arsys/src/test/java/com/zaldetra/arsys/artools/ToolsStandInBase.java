package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.CurrencyDetail;
import com.zaldetra.arsys.api.CurrencyField;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.FieldAssignInfo;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.RegularForm;
import com.zaldetra.arsys.api.SetFieldsFromCurrentTransaction;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewDisplayPropertyMap;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Shared by the ToolsSql and ToolsDefinition tests: starts the stand-in server in-process, makes
 * on it through the API what the tools work on (form W19_Tickets with an index, two views, one of
 * them French, labelled and full-text indexed fields, a currency field, three entries, a custom
 * filter; the metadata forms the currency and rename tools read are the stand-in's own), and types
 * command lines into ARToolDriver's command loop.
 */
public abstract class ToolsStandInBase {
    protected static final String FORM = "W19_Tickets";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ARServerStub server;

    @Before
    public void startServer() throws Exception {
        // Without this a tool could reuse the connection left from the previous test's server,
        // which listens on another port.
        ARCommandHelper.getInstance().setARConnection(null);
        ARCommandHelper.getInstance().setContext(null);
        server = new ARServerStub(0, settings());
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
        user.login();
        makeTickets(user);
        user.logout();
    }

    @After
    public void stopServer() {
        // Cleared again so a later test or class does not inherit a connection to the server
        // closed below.
        ARCommandHelper.getInstance().setARConnection(null);
        ARCommandHelper.getInstance().setContext(null);
        server.close();
    }

    /** The stand-in's data folder (with its arserver.properties), or null for one in memory. */
    protected File settings() throws Exception {
        return null;
    }

    /** The login options every tool line takes. */
    protected String login() {
        return "-x localhost -t " + server.getPort() + " -u Demo";
    }

    /** Types the lines into the tool driver, then its exit command. */
    protected void drive(String... lines) throws Exception {
        // The static field is replaced by reflection, so processCommands reads these lines instead
        // of standard input. It keeps this reader until the next drive call sets another.
        Field reader = InputReader.class.getDeclaredField("bufferedReader");
        reader.setAccessible(true);
        reader.set(null, new BufferedReader(new StringReader(String.join("\n", lines) + "\ne\n")));
        new ARToolDriver().processCommands();
    }

    /** The first column of each row the stand-in's database answers. */
    protected List<String> column(String sql) throws Exception {
        List<String> values = new ArrayList<String>();
        // Only the statement and result set are closed; the store's connection stays open for the
        // server.
        try (Statement statement = server.getStore().connection().createStatement();
                ResultSet rows = statement.executeQuery(sql)) {
            while (rows.next()) {
                values.add(rows.getString(1));
            }
        }
        return values;
    }

    /** The entry table of W19_Tickets, T and its schema id. */
    protected String tickets() throws Exception {
        // For example, schemaId 5 gives T5. If the form does not exist, get(0) throws
        // IndexOutOfBoundsException.
        return "T" + column("SELECT schemaId FROM arschema WHERE name = '" + FORM + "'").get(0);
    }

    /** Runs a statement on the stand-in's database through the API's SQL call, as a client does. */
    protected void sql(String statement) throws Exception {
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
        user.login();
        // The rows returned are discarded; only the statement's effect on the store matters.
        user.getListSQL(statement, 0, false);
        user.logout();
    }

    private static void makeTickets(ARServerUser u) throws ARException {
        RegularForm form = new RegularForm();
        form.setName(FORM);
        form.setOwner("Demo");
        // The unique index covers Code, 536870921; ToolsArchgidTest checks that it follows Code to
        // its new id.
        form.setIndexInfo(new ArrayList<IndexInfo>(List.of(new IndexInfo(new ArrayList<Integer>(List.of(536870921)), true, "IDX_Code"))));
        form.setProperties(props(2));
        u.createForm(form);
        // The ids of the two views, 536870912 and 536870913, are the ones character() gives
        // display instances; the second view is French through its fr_FR locale.
        View admin = new View(FORM, "Default Admin View", 536870912, new ViewDisplayPropertyMap());
        admin.setLocale("");
        u.createView(admin);
        View french = new View(FORM, "Vue Admin", 536870913, new ViewDisplayPropertyMap());
        french.setLocale("fr_FR");
        u.createView(french);
        // Only Summary is created with 1 as the last limit argument. Summary2 shares the label
        // "Summary" but is a separate field.
        character(u, FORM, 536870920, "Summary", "Summary", 1);
        character(u, FORM, 536870921, "Code", "Code", 0);
        character(u, FORM, 536870922, "Summary2", "Summary", 0);
        CurrencyField cost = new CurrencyField();
        cost.setForm(FORM);
        cost.setFieldID(536870923);
        cost.setName("Cost");
        cost.setFieldOption(2);
        cost.setCreateMode(1);
        // The detail list is copied for the second argument, so the limit gets two distinct lists
        // holding the same USD entry.
        List<CurrencyDetail> usd = new ArrayList<CurrencyDetail>(List.of(new CurrencyDetail("USD", 2)));
        cost.setFieldLimit(new CurrencyFieldLimit("0", "1000", 2, usd, new ArrayList<CurrencyDetail>(usd)));
        u.createField(cost, true);
        // Summary gets one, one, two and Code gets A, B, C. The repeated "one" is what uivr counts
        // and arsrename replaces, and the Code values stay unique under IDX_Code.
        for (String[] e : new String[][] { { "one", "A" }, { "one", "B" }, { "two", "C" } }) {
            Entry entry = entry("entry " + e[1]);
            entry.put(536870920, new Value(e[0]));
            entry.put(536870921, new Value(e[1]));
            u.createEntry(FORM, entry);
        }
        Filter filter = new Filter();
        filter.setName("W19 Filter");
        filter.setOrder(500);
        filter.setFormList(new ArrayList<String>(List.of(FORM)));
        filter.setOpSet(2);
        filter.setEnable(true);
        filter.setProperties(props(4));
        AssignInfo assign = new AssignInfo();
        assign.setAssignType(AssignInfo.AR_ASSIGN_TYPE_VALUE);
        assign.setValue(new Value("filtered"));
        // The filter's single action assigns the value "filtered" to Summary2, 536870922.
        filter.setActionList(new ArrayList<>(List.of(new SetFieldsFromCurrentTransaction(
                new ArrayList<FieldAssignInfo>(List.of(new FieldAssignInfo(536870922, assign)))))));
        u.createFilter(filter);
    }

    private static void character(ARServerUser u, String form, int id, String name, String label, int fullText) throws ARException {
        CharacterField field = new CharacterField();
        field.setForm(form);
        field.setFieldID(id);
        field.setName(name);
        field.setFieldOption(2);
        field.setCreateMode(1);
        field.setFieldLimit(new CharacterFieldLimit(254, 1, 1, null, null, fullText));
        // Every call here passes a label, so all three character fields get display instances.
        if (label != null) {
            DisplayInstanceMap display = new DisplayInstanceMap();
            // These must match the view ids created in makeTickets; a display instance for an id
            // with no view would not attach to one.
            for (int view : new int[] { 536870912, 536870913 }) {
                display.put(view, new DisplayPropertyMap());
                display.setProperty(view, 4, new Value(1));
                display.setProperty(view, 20, new Value(label));
            }
            field.setDisplayInstance(display);
        }
        // Only Summary2, the field the filter writes, gets the custom properties from props(4).
        if (id == 536870922) {
            field.setObjectProperty(props(4));
        }
        u.createField(field, true);
    }

    private static Entry entry(String description) {
        Entry entry = new Entry();
        entry.put(2, new Value("Demo"));
        entry.put(7, new Value(0));
        entry.put(8, new Value(description));
        return entry;
    }

    /** Overlay type (90015: 2 overlay, 4 custom) and application (90002) object properties. */
    private static ObjectPropertyMap props(int overlay) {
        ObjectPropertyMap map = new ObjectPropertyMap();
        // For example, props(2) gives 90015 = 2 and 90002 = "W19 App".
        map.put(90015, new Value(overlay));
        map.put(90002, new Value("W19 App"));
        return map;
    }
}
