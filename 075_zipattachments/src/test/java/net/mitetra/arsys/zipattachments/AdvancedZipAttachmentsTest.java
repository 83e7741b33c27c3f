/*
 * Runs AdvancedZipAttachments.filterAPICall against an anonymous ARServerUser: parsing returns an
 * empty qualifier, the listing returns the queued entries whatever the query, and blobs come from
 * a map. The plugin's static fields are filled by reflection before each test. Each test queues
 * entries and calls the plugin with a form, a qualification and a field list. It then checks the
 * two returned values, the zip attachment and a status.
 */
package net.mitetra.arsys.zipattachments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Filter API call gathers the attachments of the matching entries into one zip attachment.
 * init() logs in to the AR server, so the state it sets up is set here instead, with an AR
 * server user answering the three calls the plugin makes from fixed entries.
 */
public class AdvancedZipAttachmentsTest {

    /**
     * The two attachment field ids the call asks for; each queued entry holds its attachment in
     * one of them.
     */
    private static final int FILE_A = 536870913;
    private static final int FILE_B = 536870914;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ARPluginContext context = new ARPluginContext("Demo", null, null);
    /** The entries the qualification matches, and the stored attachment bytes by entry/field. */
    private final List<Entry> matches = new ArrayList<Entry>();
    /**
     * Keyed "entryId/fieldId", e.g. "000000000000001/536870913".
     */
    private final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
    /** Thrown by the attachment fetch when set. */
    private ARException fetchFailure;

    private final ARServerUser server = new ARServerUser() {
        @Override
        public QualifierInfo parseQualification(String schema, String qualText) {
            return new QualifierInfo();
        }

        @Override
        public List<Entry> getListEntryObjects(String schema, QualifierInfo q, int first, int max,
                List<SortInfo> sort, int[] fields, boolean total, OutputInteger n) {
            // A copy of every queued entry whatever the qualifier, so changes to the returned list
            // leave matches untouched.
            return new ArrayList<Entry>(matches);
        }

        @Override
        public byte[] getEntryBlob(String schema, String entryId, int fieldId) throws ARException {
            if (fetchFailure != null) {
                throw fetchFailure;
            }
            return blobs.get(entryId + "/" + fieldId);
        }
    };

    /**
     * Every field is set again before each test because the values outlive a test; exe is the
     * discarded type that drops setup.exe below, and fileName points into the temporary folder,
     * which JUnit deletes after each test.
     */
    @Before
    public void initialized() throws Exception {
        set("context", context);
        set("arsUser", server);
        set("maxNumberOfFiles", 10);
        set("maxSizeOfSingleFile", 1000);
        set("maxSizeOfOutputFile", 100000);
        set("discardFileTypes", "exe");
        set("discardFileNames", "Thumbs.db");
        set("compressionLevel", 5);
        set("outputFileName", "attachments.zip");
        set("fileName", tmp.getRoot().getPath() + "/Attachments-1.zip");
    }

    @Test
    public void attachmentsOfAllMatchingEntriesAreReturnedAsOneZip() throws Exception {
        entry("000000000000001", FILE_A, "report.pdf", "first report");
        entry("000000000000002", FILE_A, "report.pdf", "second report");
        entry("000000000000003", FILE_B, "setup.exe", "discarded");

        List<Value> out = call(new AdvancedZipAttachments());

        // Value 1 is the status, 0 when a zip was produced; value 0 holds the zip attachment.
        assertEquals(0, out.get(1).getIntValue());
        AttachmentValue zip = (AttachmentValue) out.get(0).getValue();
        assertEquals("attachments.zip", zip.getName());
        Map<String, String> files = unzip(zip.getValue());
        assertEquals("first report", files.get("report.pdf"));
        // Two attachments named report.pdf become report.pdf and report(1).pdf, the second taking
        // a (1) before its extension.
        assertEquals("second report", files.get("report(1).pdf"));
        // Only two files, as setup.exe was discarded by its type.
        assertEquals(2, files.size());
    }

    /** The plugin server keeps one instance per worker and calls it again and again. */
    @Test
    public void aLaterCallWithoutFilesReturnsNoneFromAnEarlierCall() throws Exception {
        AdvancedZipAttachments plugin = new AdvancedZipAttachments();
        entry("000000000000001", FILE_A, "report.pdf", "first report");
        entry("000000000000002", FILE_A, "notes.txt", "notes");
        call(plugin);

        // The qualification now matches nothing; the null attachment and status 1 show that files
        // gathered by the first call were not carried into this one.
        matches.clear();
        List<Value> out = call(plugin);

        assertNull(out.get(0));
        assertEquals(1, out.get(1).getIntValue());
    }

    /** A failed attachment fetch reaches the plugin server as an error, not as "no files" (status 1). */
    @Test(expected = ARException.class)
    public void aFailedAttachmentFetchIsAnError() throws Exception {
        entry("000000000000001", FILE_A, "report.pdf", "first report");
        // With the fetch failing, the exception must leave filterAPICall rather than become an
        // empty result.
        fetchFailure = new ARException(2, 9999, "fetch failed");
        call(new AdvancedZipAttachments());
    }

    private List<Value> call(AdvancedZipAttachments plugin) throws Exception {
        // The arguments are the form, the qualification text, and the attachment field ids
        // separated by a space.
        return plugin.filterAPICall(context, Arrays.asList(new Value("HR:Case"),
                new Value("'Status' = \"Closed\""), new Value(FILE_A + " " + FILE_B)));
    }

    private void entry(String id, int field, String name, String content) {
        Entry e = new Entry();
        e.put(1, new Value(id));
        // The entry's own attachment holds no bytes, so zipped content can only come from
        // getEntryBlob.
        e.put(field, new Value(new AttachmentValue(name, new byte[0])));
        matches.add(e);
        blobs.put(id + "/" + field, content.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> unzip(byte[] zip) throws Exception {
        // A TreeMap of name to UTF-8 text; zip entries sharing a name would collapse into one, so
        // the size check also shows the names differ.
        Map<String, String> files = new TreeMap<String, String>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                files.put(e.getName(), new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    private static void set(String name, Object value) throws Exception {
        Field f = AdvancedZipAttachments.class.getDeclaredField(name);
        f.setAccessible(true);
        // A null target works only for static fields, so these values are shared by every plugin
        // instance; getDeclaredField fails the test if a field is renamed.
        f.set(null, value);
    }
}
