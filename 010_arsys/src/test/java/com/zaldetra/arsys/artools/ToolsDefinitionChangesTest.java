/*
 * Each test types one or more tool commands and then reads the result back in one of three ways: a
 * fresh ARServerUser login, SQL through column, or a report file found by its name prefix in a new
 * temporary folder.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.StructItemInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The tools that change definitions, each run from ARToolDriver's command line against the
 * stand-in server, their changes read back from it.
 */
public class ToolsDefinitionChangesTest extends ToolsStandInBase {

    /**
     * Fails unless exactly one file in the folder starts with the prefix; listFiles gives null for
     * a path that is not a readable directory, and the assertion catches that too.
     */
    private static String report(File dir, String prefix) throws Exception {
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
        assertTrue("no report " + prefix + " in " + dir, files != null && files.length == 1);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void arcurrencyAddsAnAllowedCurrencyToTheFormsCurrencyField() throws Exception {
        File dir = folder.newFolder();
        // The first run (-m 0) adds JPY/2 to the allowed currencies. The second (-m 1) writes the
        // after report, where Cost, field 536870923, must list USD/2 then JPY/2.
        drive("arcurrency " + login() + " -m 0 -f " + FORM + " -c JPY/2 -R " + new File(dir, "change.csv"),
                "arcurrency " + login() + " -m 1 -f " + FORM + " -R " + new File(dir, "after.csv"));
        assertTrue(report(dir, "after").contains("\"W19_Tickets\",\"Cost\",\"536870923\",\"USD/2;JPY/2;\""));
    }

    @Test
    public void arcurrencySetsTheDefaultCurrencyGivenInLowerCase() throws Exception {
        // -d is given jpy/2 in lower case, yet the saved default must read back as the code JPY.
        drive("arcurrency " + login() + " -m 0 -f " + FORM + " -c USD/2 -d jpy/2 -R " + new File(folder.newFolder(), "change.csv"));
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
        user.login();
        CurrencyValue value = (CurrencyValue) user.getField(FORM, 536870923).getDefaultValue().getValue();
        user.logout();
        assertEquals("JPY", value.getCurrencyCode());
    }

    @Test
    public void ftshandlerReportsThenDisablesFullTextIndexing() throws Exception {
        File before = folder.newFolder();
        File after = folder.newFolder();
        // The tool reports, then disables field 536870920 with -d 1, then reports again. The
        // field's row must be in the first report, and its id must appear nowhere in the second.
        drive("ftshandler " + login() + " -d 2 -s " + FORM + " -R " + before,
                "ftshandler " + login() + " -d 1 -s " + FORM + " -f 536870920",
                "ftshandler " + login() + " -d 2 -s " + FORM + " -R " + after);
        assertTrue(report(before, "FTS_Property").contains("W19_Tickets,536870920,,,,,FTS and MFS,False,False,False"));
        assertFalse(report(after, "FTS_Property").contains("536870920"));
    }

    @Test
    public void arobjectremoverDeletesAFieldOfTheForm() throws Exception {
        drive("arobjectremover " + login() + " -m 4 -o field -n 536870922 -s " + FORM);
        // Only ids above 536870912 are listed, so the form's lower-numbered fields stay out of the
        // check; after 536870922 is removed, the three others remain in order.
        assertEquals(List.of("536870920", "536870921", "536870923"), column("SELECT f.fieldId FROM field f JOIN arschema a"
                + " ON a.schemaId = f.schemaId WHERE a.name = 'W19_Tickets' AND f.fieldId > 536870912 ORDER BY f.fieldId"));
    }

    @Test
    public void ardefloaderDeletesThenImportsTheFormOfADefinitionFile() throws Exception {
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
        user.login();
        File def = folder.newFile("tickets.def");
        // The form is exported to a file as ISO-8859-1 bytes before the tool runs, so the same
        // definition can be deleted and then loaded back.
        Files.write(def.toPath(), user.exportDef(new ArrayList<StructItemInfo>(List.of(new StructItemInfo(StructItemInfo.SCHEMA, FORM))))
                .getBytes(StandardCharsets.ISO_8859_1));
        user.logout();
        String forms = "SELECT name FROM arschema WHERE name = 'W19_Tickets'";
        // -d 1 removes the form named in the file and -i 1 imports it again. arschema is checked
        // after each step, and ardef must then list the two names under objType 64.
        drive("ardefloader " + login() + " -d 1 -file " + def);
        assertEquals(List.of(), column(forms));
        drive("ardefloader " + login() + " -i 1 -file " + def);
        assertEquals(List.of(FORM), column(forms));
        assertEquals(List.of("Default Admin View", "Vue Admin"), column("SELECT name FROM ardef WHERE objType = 64 ORDER BY name"));
    }
}
