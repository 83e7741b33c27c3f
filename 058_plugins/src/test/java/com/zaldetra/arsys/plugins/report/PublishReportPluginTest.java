/*
 * Starts a plugin server with the report publisher configured, seeds three forms and their
 * entries, then calls the publisher the way a filter would and polls the publish entry until its
 * result fields are filled. The class rule's temporary folder supplies the install path passed in
 * the plugin's user-defined config. start builds the server with forms as its setup callback, and
 * stop closes it. Both tests share the one server and the entries that forms creates; the second
 * test adds its own publish entry.
 */
package com.zaldetra.arsys.plugins.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.RegularForm;
import com.zaldetra.arsys.api.SelectionFieldLimit;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.PluginServerRun;
import com.zaldetra.arsys.stubs.arserver.FilterApiCall;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report publisher, loaded by the running plugin server from its {@code <plugin>} entry and
 * called as a filter calls it: it renders a web report stored on the stand-in (the Report and
 * Report Definition forms, design {@code samples/weekly-sales.rptdesign}) through the BIRT engine
 * and puts the result on the publish entry named by its GUID.
 */
public class PublishReportPluginTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /**
     * Shared by both tests and null if start failed, which is why stop checks it.
     */
    private static PluginServerRun run;

    @BeforeClass
    public static void start() throws Exception {
        // The XML names the plugin, its FilterAPI type and Java class, and passes the fresh "birt"
        // folder as birtinstallpath; forms is handed over as the callback that receives a server
        // user.
        run = new PluginServerRun("<plugin><name>ARSYS.ARF.PUBLISHREPORT</name><type>FilterAPI</type><code>Java</code>"
                + "<classname>com.zaldetra.arsys.plugins.report.PublishReport</classname><userDefined><birtinstallpath>"
                + dir.newFolder("birt") + "</birtinstallpath></userDefined></plugin>", PublishReportPluginTest::forms);
    }

    /** The report, its definition and the publish entry the result goes to. */
    private static void forms(ARServerUser user) throws Exception {
        // form makes a character field for each listed id and one attachment field with the last
        // id. On Report, 2010005 carries the name the publisher is called with, and 179 carries
        // the same "RPT-1" as the definition.
        form(user, "Report", new int[] { 2010005, 179, 160, 2000011, 2000010 }, 2000012);
        form(user, "Report Definition", new int[] { 179 }, 2010012);
        // The test reads 90109 as the outcome text and 90108 as its message, and expects the
        // rendered file in attachment 90104.
        form(user, "AR System Publish Report", new int[] { 179, 90109, 90108 }, 90104);
        // the publisher sets the publish entry's status by name
        Field status = user.getField("AR System Publish Report", 7);
        // Selection values are numbered from zero, so "Done" is 2, the value the first test
        // expects in field 7.
        status.setFieldLimit(new SelectionFieldLimit(new String[] { "Pending", "Processing", "Done" }));
        user.setField(status);
        // The relative path means the test must run from the module directory that holds samples.
        byte[] design = Files.readAllBytes(new File("samples/weekly-sales.rptdesign").toPath());
        user.createEntry("Report", entry(2010005, "Weekly Sales", 179, "RPT-1", 2000011, "Web", 2000010, "Sample:Orders"));
        Entry definition = entry(179, "RPT-1");
        definition.put(2010012, new Value(new AttachmentValue("weekly-sales.rptdesign", design)));
        user.createEntry("Report Definition", definition);
        // "GUID-1" is how the first test finds this entry, and it is the last argument passed to
        // the publisher.
        user.createEntry("AR System Publish Report", entry(179, "GUID-1"));
    }

    /**
     * The form is created before its fields because each field refers to the form by name.
     */
    private static void form(ARServerUser user, String name, int[] chars, int attachment) throws Exception {
        RegularForm form = new RegularForm();
        form.setName(name);
        form.setOwner("Demo");
        user.createForm(form);
        for (int id : chars) {
            CharacterField field = new CharacterField();
            field.setFieldLimit(new CharacterFieldLimit(0, 1, 1, null, null, 0));
            add(user, name, id, field);
        }
        AttachmentField field = new AttachmentField();
        field.setFieldLimit(new AttachmentFieldLimit(0, 1));
        add(user, name, attachment, field);
    }

    private static void add(ARServerUser user, String form, int id, Field field) throws Exception {
        field.setForm(form);
        field.setFieldID(id);
        // Field names are "F" plus the id, for example "F179".
        field.setName("F" + id);
        field.setFieldOption(2);
        field.setCreateMode(1);
        user.createField(field, false);
    }

    /**
     * Arguments alternate id and string value, so entry(179, "GUID-1") puts "GUID-1" at 179. Field
     * 8 gets "Weekly" first, so a pair with id 8 replaces it. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-Integer id throws ClassCastException.
     */
    private static Entry entry(Object... idsAndValues) {
        Entry entry = new Entry();
        entry.put(8, new Value("Weekly"));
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
    public void publishesTheRenderedReportOnThePublishEntry() throws Exception {
        // report name, run-as user, parameters, timezone, export option 4 (html), GUID
        List<String> out = FilterApiCall.call(run.client("Demo"), "ARSYS.ARF.PUBLISHREPORT",
                Arrays.asList("Weekly Sales", "Demo", "", "GMT", "4", "GUID-1"));
        // The call answers with these outputs at once and the publish finishes afterwards, which
        // is why the entry is polled below.
        assertEquals(Arrays.asList("Not Available", "Ready", ""), out);

        ARServerUser user = run.user();
        // The qualification on field 179 finds the entry made in forms; get(0) needs at least one
        // match.
        String id = user.getListEntry("AR System Publish Report", user.parseQualification("AR System Publish Report",
                "'179' = \"GUID-1\""), 0, 0, null, null, false, null).get(0).getEntryID();
        // Polls every half second until 90109 has a value and fails after 50 seconds, inside the
        // 60-second test timeout.
        long end = System.currentTimeMillis() + 50000;
        while (user.getEntry("AR System Publish Report", id, new int[] { 90109 }).get(90109).getValue() == null) {
            assertTrue("the report is published", System.currentTimeMillis() < end);
            Thread.sleep(500);
        }
        Entry published = user.getEntry("AR System Publish Report", id, new int[] { 7, 90104, 90108, 90109 });
        // 90108 is used as the assertion message, so a failure shows the publisher's text.
        assertEquals(published.get(90108).toString(), "Success", published.get(90109).toString());
        assertEquals(2, published.get(7).getIntValue());
        // The attachment is named after the report, plus the html extension that export option 4
        // selects.
        assertEquals("Weekly Sales.html", ((AttachmentValue) published.get(90104).getValue()).getName());
        // The content comes through the blob call and is decoded as UTF-8 before the text checks.
        String html = new String(user.getEntryBlob("AR System Publish Report", id, 90104), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Weekly Sales") && html.contains("Pens sold: 42"));
    }

    @Test(timeout = 60000)
    public void aReportThatDoesNotExistIsPublishedAsFailure() throws Exception {
        ARServerUser user = run.user();
        // The test makes its own publish entry with "GUID-2" so the shared "GUID-1" entry stays
        // untouched. No Report entry is named "Monthly Sales".
        String id = user.createEntry("AR System Publish Report", entry(179, "GUID-2"));
        FilterApiCall.call(run.client("Demo"), "ARSYS.ARF.PUBLISHREPORT",
                Arrays.asList("Monthly Sales", "Demo", "", "GMT", "4", "GUID-2"));
        long end = System.currentTimeMillis() + 50000;
        while (user.getEntry("AR System Publish Report", id, new int[] { 90109 }).get(90109).getValue() == null) {
            assertTrue("the publish entry is updated", System.currentTimeMillis() < end);
            Thread.sleep(500);
        }
        Entry published = user.getEntry("AR System Publish Report", id, new int[] { 90108, 90109 });
        // As above, the message field is the assertion message, so a failure shows why the publish
        // failed.
        assertEquals(published.get(90108).toString(), "Failure", published.get(90109).toString());
    }
}
