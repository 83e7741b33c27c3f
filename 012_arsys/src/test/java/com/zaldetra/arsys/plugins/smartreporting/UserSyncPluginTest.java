/*
 * Starts one plugin server run before the tests and closes it once after them. Its config
 * registers the UserSync class under the name ARSYS.ARF.USERSYNC, and forms seeds it with two User
 * entries plus a Report form holding one entry. The single test sends the action "usersync", then
 * "contentsync", and expects no output values from either. It then searches the run's log for the
 * user and report counts the sync recorded.
 */
package com.zaldetra.arsys.plugins.smartreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.RegularForm;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.PluginServerRun;
import com.zaldetra.arsys.stubs.arserver.FilterApiCall;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user sync plugin, loaded by the running plugin server from its {@code <plugin>} entry and
 * called as a filter calls it: "usersync" syncs the stand-in's users, "contentsync" its web
 * reports, each read by the sync services (stubs/usersync) as the application service user, which
 * log what they read.
 */
public class UserSyncPluginTest {

    /**
     * Shared by every test in the class; it stays null if the constructor throws, which is why
     * stop checks it before closing.
     */
    private static PluginServerRun run;

    @BeforeClass
    public static void start() throws Exception {
        // The second argument is the seeding callback, so the counts asserted later (2 users, 1
        // report) come from exactly what forms creates.
        run = new PluginServerRun("<plugin><name>ARSYS.ARF.USERSYNC</name><type>FilterAPI</type><code>Java</code>"
                + "<classname>com.zaldetra.arsys.plugins.smartreporting.UserSync</classname></plugin>", UserSyncPluginTest::forms);
    }

    /** Two users and one web report. */
    private static void forms(ARServerUser user) throws Exception {
        user.createEntry("User", entry(101, "Demo", 8, "Demo", 103, "demo@localhost"));
        user.createEntry("User", entry(101, "jdoe", 8, "Jane Doe", 103, "jdoe@localhost"));
        // The Report form and its three character fields must exist before the next line creates
        // an entry that sets them.
        form(user, "Report", 2010005, 2000010, 2000011);
        user.createEntry("Report", entry(2010005, "Weekly Sales", 2000010, "Sample:Orders", 2000011, "Web", 8, "Weekly Sales"));
    }

    /**
     * Each id becomes a character field named "F" plus the id, so ids 2010005, 2000010 and 2000011
     * give F2010005, F2000010 and F2000011.
     */
    private static void form(ARServerUser user, String name, int... fieldIds) throws Exception {
        RegularForm form = new RegularForm();
        form.setName(name);
        form.setOwner("Demo");
        user.createForm(form);
        for (int id : fieldIds) {
            CharacterField field = new CharacterField();
            field.setForm(name);
            field.setFieldID(id);
            field.setName("F" + id);
            field.setFieldOption(2);
            field.setCreateMode(1);
            field.setFieldLimit(new CharacterFieldLimit(0, 1, 1, null, null, 0));
            user.createField(field, false);
        }
    }

    /**
     * Arguments alternate Integer id and String value: entry(101, "Demo", 8, "Demo") puts ids 101
     * and 8. An odd count throws ArrayIndexOutOfBoundsException, and other types throw
     * ClassCastException.
     */
    private static Entry entry(Object... idsAndValues) {
        Entry entry = new Entry();
        for (int i = 0; i < idsAndValues.length; i += 2) {
            entry.put((Integer) idsAndValues[i], new Value((String) idsAndValues[i + 1]));
        }
        return entry;
    }

    @AfterClass
    public static void stop() throws Exception {
        if (run != null) {
            run.close();
        }
    }

    @Test(timeout = 60000)
    public void syncsTheServersUsersAndReports() throws Exception {
        // Both calls use a client for user Demo and expect an empty list of output values.
        assertEquals(Collections.emptyList(), FilterApiCall.call(run.client("Demo"), "ARSYS.ARF.USERSYNC", Arrays.asList("usersync")));
        assertEquals(Collections.emptyList(), FilterApiCall.call(run.client("Demo"), "ARSYS.ARF.USERSYNC", Arrays.asList("contentsync")));
        String log = run.log();
        // "2 users" matches the two User entries and "1 reports" the one Report entry; the whole
        // log is the failure message.
        assertTrue(log, log.contains("User sync (full) read 2 users from 127.0.0.1"));
        assertTrue(log, log.contains("Report content sync read 1 reports from 127.0.0.1"));
    }
}
