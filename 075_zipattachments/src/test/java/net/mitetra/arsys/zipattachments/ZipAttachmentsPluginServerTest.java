/*
 * Checks end to end that the zip attachments plugin, configured through the user-defined settings
 * of its plugin entry, answers a filter API call with one zip attachment. The setup lambda given
 * to PluginServerRun creates, through the ARServerUser it receives, a form with one attachment
 * field and three entries. The call then names that form, a qualification and the field's id. Only
 * the returned status and the start of the returned name are asserted.
 */
package net.mitetra.arsys.zipattachments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.RegularForm;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.PluginServerRun;
import com.zaldetra.arsys.stubs.arserver.FilterApiCall;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The zip attachments plugin loaded by the running plugin server from its {@code <plugin>} entry
 * (its limits as user-defined settings), logging in to the stand-in as the application service,
 * and called as a filter's Set Fields calls it: the attachments of a form's matching entries come
 * back as one zip attachment with status 0.
 */
public class ZipAttachmentsPluginServerTest {

    /**
     * The test fails if the whole run, server start included, takes more than 60 s.
     */
    @Test(timeout = 60000)
    public void attachmentsOfTheMatchingEntriesComeBackAsOneZip() throws Exception {
        // A fresh temporary folder, handed to the plugin as its tempFolder setting.
        String temp = Files.createTempDirectory("zip").toString();
        // Try-with-resources closes the run after the assertions. The limits allow 10 files of at
        // most 1000 bytes each, and the three short entries stay inside both.
        try (PluginServerRun run = new PluginServerRun("<plugin><name>MITETRA.ZIPATTACHMENTS</name><type>FilterAPI</type>"
                + "<code>Java</code><classname>net.mitetra.arsys.zipattachments.AdvancedZipAttachments</classname><userDefined>"
                + "<maxNumberOfFiles>10</maxNumberOfFiles><maxSizeOfSingleFile>1000</maxSizeOfSingleFile>"
                + "<maxSizeOfOutputFile>100000</maxSizeOfOutputFile><discardFileTypes>exe</discardFileTypes><discardFileNames>Thumbs.db</discardFileNames>"
                + "<outputFileName>attachments.zip</outputFileName><serverPort>{standInPort}</serverPort><tempFolder>" + temp + "</tempFolder>"
                + "</userDefined></plugin>", user -> {
                    RegularForm form = new RegularForm();
                    form.setName("Docs");
                    form.setOwner("Demo");
                    user.createForm(form);
                    AttachmentField file = new AttachmentField();
                    file.setFieldLimit(new AttachmentFieldLimit(0, 1));
                    file.setForm("Docs");
                    // The same id is the third argument of the call below, so the plugin reads
                    // this field.
                    file.setFieldID(536870913);
                    file.setName("File");
                    file.setFieldOption(2);
                    file.setCreateMode(1);
                    user.createField(file, false);
                    entry(user, "report.pdf", "first report");
                    entry(user, "notes.txt", "notes");
                    entry(user, "setup.exe", "discarded");
                })) {
            // The arguments, in order, are the form, the qualification that selects the entries
            // and the attachment field's id.
            List<String> out = FilterApiCall.call(run.client("Demo"), "MITETRA.ZIPATTACHMENTS",
                    Arrays.asList("Docs", "1 = 1", "536870913"));
            // The second value returned is the status, expected to be 0.
            assertEquals("0", out.get(1));
            // The first value must begin with the outputFileName setting followed by " (". The
            // rest of it is not checked.
            assertTrue(out.get(0), out.get(0).startsWith("attachments.zip ("));
        }
    }

    private static void entry(ARServerUser user, String name, String text) throws Exception {
        Entry entry = new Entry();
        entry.put(2, new Value("Demo"));
        entry.put(8, new Value("a document"));
        // ISO-8859-1 gives one byte per character, so the attachment of "notes" is 5 bytes.
        entry.put(536870913, new Value(new AttachmentValue(name, text.getBytes(StandardCharsets.ISO_8859_1))));
        user.createEntry("Docs", entry);
    }
}
