/*
 * Base for tests of tools that have their own main. Before each test it starts an ARServerStub
 * in-process and logs a Demo user in to it; after each test it logs out and closes the stub. The
 * form, entry and entries helpers use that user to build the forms and rows a tool reads. login()
 * gives the matching command-line options, so the tool reaches the same server. Both the setup and
 * the teardown clear the shared ARCommandHelper instance.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.IntegerField;
import com.zaldetra.arsys.api.IntegerFieldLimit;
import com.zaldetra.arsys.api.RegularForm;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Shared by the ToolsMain tests of the tools that have a main of their own: starts the stand-in
 * server in-process and makes on it, through the API, the forms and entries a tool reads.
 */
public abstract class ToolsMainStandIn {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ARServerStub server;
    protected ARServerUser user;

    @Before
    public void startServer() throws Exception {
        // ARCommandHelper is reached through getInstance, so a connection or context left by an
        // earlier test would otherwise carry into this one; it is cleared again in stopServer.
        ARCommandHelper.getInstance().setARConnection(null);
        ARCommandHelper.getInstance().setContext(null);
        // Port 0 is passed, and the port actually in use is read back through getPort, both for
        // this login and for the options login() builds.
        server = new ARServerStub(0, null);
        user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
        user.login();
    }

    @After
    public void stopServer() {
        user.logout();
        ARCommandHelper.getInstance().setARConnection(null);
        ARCommandHelper.getInstance().setContext(null);
        server.close();
    }

    /** The login options of a tool's command line. */
    protected String[] login(String... more) {
        // The eight fixed options come first and the extra ones follow in order; login("-o", "1")
        // gives ten elements, ending with "-o", "1".
        String[] line = new String[8 + more.length];
        System.arraycopy(new String[] {"-x", "127.0.0.1", "-t", String.valueOf(server.getPort()), "-u", "Demo", "-p", ""}, 0, line, 0, 8);
        System.arraycopy(more, 0, line, 8, more.length);
        return line;
    }

    /** A regular form with optional character, integer and attachment fields; field 8 optional too. */
    protected void form(String name, int[] chars, int[] ints, int... attachments) throws ARException {
        RegularForm form = new RegularForm();
        form.setName(name);
        form.setOwner("Demo");
        user.createForm(form);
        for (int id : chars) {
            CharacterField field = new CharacterField();
            field.setFieldLimit(new CharacterFieldLimit(255, 1, 1, null, null, 0));
            add(name, id, field);
        }
        for (int id : ints) {
            IntegerField field = new IntegerField();
            field.setFieldLimit(new IntegerFieldLimit(-2147483647, 2147483647));
            add(name, id, field);
        }
        for (int id : attachments) {
            AttachmentField field = new AttachmentField();
            field.setFieldLimit(new AttachmentFieldLimit(0, 1));
            add(name, id, field);
        }
        // Field 8 exists once the form is created, since getField reads it back here; it gets the
        // same option 2 that add gives every new field.
        Field shortDescription = user.getField(name, 8);
        shortDescription.setFieldOption(2);
        user.setField(shortDescription);
    }

    private void add(String form, int id, Field field) throws ARException {
        field.setForm(form);
        field.setFieldID(id);
        // Each added field is named from its id, so id 536870913 becomes "F536870913".
        field.setName("F" + id);
        field.setFieldOption(2);
        field.setCreateMode(1);
        user.createField(field, false);
    }

    /** Creates an entry from field id / value pairs (String or Integer values). */
    protected String entry(String form, Object... idValues) throws ARException {
        Entry entry = new Entry();
        // Fields 2 and 7 are put before the caller's pairs, so a pair with id 2 or 7 replaces
        // these values.
        entry.put(2, new Value("Demo"));
        entry.put(7, new Value(0));
        // idValues is read as id, value pairs: entry("F", 536870913, "x", 536870914, 5) sets one
        // String and one Integer value. An odd count fails at idValues[i + 1], a non-Integer id
        // fails its cast, and any value that is not an Integer is cast to String.
        for (int i = 0; i < idValues.length; i += 2) {
            Object value = idValues[i + 1];
            entry.put((Integer) idValues[i], value instanceof Integer ? new Value((Integer) value) : new Value((String) value));
        }
        return user.createEntry(form, entry);
    }

    /** Every entry of the form with the given fields. */
    protected List<Entry> entries(String form, int... fields) throws ARException {
        // Each entry the stub returns carries only the field ids passed in fields.
        return user.getListEntryObjects(form, null, 0, 0, null, fields, false, null);
    }
}
