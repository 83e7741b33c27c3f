/*
 * Drives the change-id handler in this JVM by replacing System.in with scripted answers, then
 * checks the renumbered field through the API and in the server's database. System.in is put back
 * in the finally block whatever the outcome.
 */
package com.zaldetra.arsys.demo.archgidutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.RegularForm;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The change-id tool, answered as a user types at its prompts, changes a field's id on the
 * stand-in server: the field and its entry column take the new id.
 */
public class ChangeIdTest {

    @Test(timeout = 60000)
    public void changesAFieldId() throws Exception {
        Path dir = Files.createTempDirectory("archgid");
        // The server is given this directory, whose properties hold the same Demo/demo login that
        // the API user and the scripted answers use.
        Files.write(dir.resolve("arserver.properties"), "admin.user=Demo\nadmin.password=demo\n".getBytes(StandardCharsets.ISO_8859_1));
        InputStream stdin = System.in;
        try (ARServerStub server = new ARServerStub(0, dir.toFile())) {
            ARServerUser user = new ARServerUser("Demo", "demo", "en_US", "127.0.0.1", server.getPort());
            RegularForm form = new RegularForm();
            form.setName("HelpDesk");
            form.setOwner("Demo");
            user.createForm(form);
            CharacterField field = new CharacterField();
            field.setForm("HelpDesk");
            field.setName("Summary");
            field.setFieldID(536870913);
            field.setFieldOption(2);
            field.setOwner("Demo");
            field.setCreateMode(1);
            field.setFieldLimit(new CharacterFieldLimit(40, 1, 1, "", "", 0));
            user.createField(field, false);

            // Login, field ids (2), the form's place in the sorted list the tool shows, the tenth
            // field listed (536870913), the new id.
            List<String> forms = user.getListForm();
            Collections.sort(forms);
            // indexOf is 0-based, and the tool numbers forms from 1, hence the + 1.
            int place = forms.indexOf("HelpDesk") + 1;
            System.setIn(new ByteArrayInputStream(("Demo\ndemo\n-\n127.0.0.1\n" + server.getPort() + "\n2\n" + place + "\n10\n536870950\n")
                    .getBytes(StandardCharsets.ISO_8859_1)));
            assertTrue(new ArchgidInteractiveHandler().run(new String[0]));

            assertEquals("Summary", user.getField("HelpDesk", 536870950).getName());
            // The new id takes the place of 536870913 after the nine ids the form starts with.
            assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 15, 536870950), user.getListField("HelpDesk", 511, 0));
            // The entry table is named T plus the form's schemaId, with one column named C plus
            // each field id, so a count of 1 means the column for 536870950 exists.
            try (ResultSet column = server.getStore().connection().createStatement().executeQuery(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS c JOIN arschema a ON c.TABLE_NAME = 'T' || a.schemaId"
                    + " WHERE a.name = 'HelpDesk' AND c.COLUMN_NAME = 'C536870950'")) {
                column.next();
                assertEquals(1, column.getInt(1));
            }
        } finally {
            // System.in is shared by the whole JVM, so it is restored even when an assertion
            // fails.
            System.setIn(stdin);
        }
    }
}
