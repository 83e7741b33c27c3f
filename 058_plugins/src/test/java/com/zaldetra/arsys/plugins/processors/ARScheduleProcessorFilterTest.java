/*
 * Calls ARScheduleProcessorFilter directly, with FakeArServer installed as the admin user, so its
 * forms and entries come from fixed maps and its writes are recorded. Before each test a
 * "Recorder" processor is installed under the class's temporary folder, the three forms are mapped
 * by panel field, and initialize gets a context whose only config item is execinstallpath. Each
 * test then puts one Job entry and calls filterAPICall with a job id and a GUID. The run itself
 * finishes after the call returns, so the tests wait on the server's written latch before checking
 * the status written to the Pending Job entry.
 */
package com.zaldetra.arsys.plugins.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.FakeArServer;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The schedule processor plugin: a filter hands it a job id and a pending job GUID; it reads the
 * job, runs the processor installed for the job's type and writes the outcome to the pending job.
 */
public class ARScheduleProcessorFilterTest {

    /** The processor installed under execinstallpath: remembers what it was given. */
    public static class RecordingProcessor implements IProcessor {
        /**
         * Static, so the test can see the context from whichever instance the plugin creates;
         * volatile, because it is set on the thread that runs the job and read by the test thread.
         */
        static volatile IProcessorContext ran;

        public void init() {
        }

        public void execute(IProcessorContext context) {
            ran = context;
            // A "fail" parameter makes the processor throw, which the failure test uses.
            if (context.getJobParameters().containsKey("fail")) {
                throw new IllegalStateException("processor failed");
            }
        }
    }

    @ClassRule
    public static TemporaryFolder install = new TemporaryFolder();

    private final ARScheduleProcessorFilter plugin = new ARScheduleProcessorFilter();
    private ARPluginContext context;
    private FakeArServer server;

    @Before
    public void initialized() throws Exception {
        File dir = new File(install.getRoot(), "Recorder");
        // The folder is a class rule, so mkdir succeeds only on the first test and the files are
        // written once.
        if (dir.mkdir()) {
            Files.write(new File(dir, "details.txt").toPath(), Arrays.asList("Name=Recorder", "Version=1",
                    "EntryClass=" + RecordingProcessor.class.getName()));
            // An empty jar with a bare manifest; RecordingProcessor itself comes from the test
            // classpath.
            new JarOutputStream(new FileOutputStream(new File(dir, "Recorder.jar")), new Manifest()).close();
        }
        // A new server for each test gives a fresh latch and an empty write list; installed() puts
        // it in ServerContext's static admin user field.
        server = new FakeArServer().installed();
        server.formsByField.put(90029, "Job");
        server.formsByField.put(90028, "Pending Job");
        server.formsByField.put(90032, "Job Item");
        // The fake returns these entries for any query on the form, whatever the qualifier.
        server.entries.put("Job Item", Collections.singletonList(entry(8, "Sales item", 90016, "region=EU")));
        // The write under test must target this entry id, which the fake returns for the pending
        // job whatever GUID is passed.
        server.entries.put("Pending Job", Collections.singletonList(entry(1, "000000000000042")));
        context = new ARPluginContext("Demo", null, null, new String[0],
                new ARPluginInfo("ARSYS.FILTERAPI.ARSCHEDULEPROCESSOR", plugin)) {
            @Override
            public String getConfigItem(ARPluginInfo pluginInfo, String configKey) {
                // execinstallpath is the only config item; every other key yields null.
                return "execinstallpath".equals(configKey) ? install.getRoot().getPath() : null;
            }
        };
        plugin.initialize(context);
    }

    @After
    public void terminated() throws Exception {
        plugin.terminate(context);
    }

    @Test(timeout = 30000)
    public void theJobRunsOnItsProcessorAndIsMarkedCompleted() throws Exception {
        // The type "recorder" differs in case from the installed "Recorder", and the test expects
        // it to match.
        server.entries.put("Job", Collections.singletonList(
                entry(179, "JOB-1", 90021, "recorder", 8, "Nightly", 90014, "format=pdf;copies=2")));

        List<Value> out = plugin.filterAPICall(context, Arrays.asList(new Value("JOB-1"), new Value("GUID-1")));

        // The call returns STATUS_PROCESSING before the processor has run.
        assertEquals(Constants.STATUS_PROCESSING, out.get(0).getIntValue());
        // The latch opens on the first createEntry or setEntry, which here is the status write.
        assertTrue(server.written.await(20, TimeUnit.SECONDS));
        IProcessorContext ran = RecordingProcessor.ran;
        assertEquals("pdf", ran.getJobParameters().get("format"));
        assertEquals("region=EU", ran.getJobItems().get(0).getParameters());
        // The first write is expected to go to Pending Job, under the id of the fake's entry, with
        // field 7 set to STATUS_COMPLETED.
        Object[] write = server.writes.get(0);
        assertEquals("Pending Job", write[0]);
        assertEquals("000000000000042", write[1]);
        assertEquals(Constants.STATUS_COMPLETED, ((Entry) write[2]).get(7).getIntValue());
    }

    @Test(timeout = 30000)
    public void aJobWhoseProcessorThrowsIsMarkedFailed() throws Exception {
        server.entries.put("Job", Collections.singletonList(
                entry(179, "JOB-3", 90021, "recorder", 8, "Nightly", 90014, "fail=yes")));

        plugin.filterAPICall(context, Arrays.asList(new Value("JOB-3"), new Value("GUID-3")));

        assertTrue(server.written.await(20, TimeUnit.SECONDS));
        // An exception from the processor is expected to turn into STATUS_FAILURE on the pending
        // job rather than reach the caller.
        assertEquals(Constants.STATUS_FAILURE, ((Entry) server.writes.get(0)[2]).get(7).getIntValue());
    }

    @Test
    public void aJobTypeWithoutProcessorFails() throws Exception {
        // No processor is installed for "Mailer", so failure comes back from the call itself, with
        // a message naming the type, and nothing needs waiting for.
        server.entries.put("Job", Collections.singletonList(entry(179, "JOB-2", 90021, "Mailer")));

        List<Value> out = plugin.filterAPICall(context, Arrays.asList(new Value("JOB-2"), new Value("GUID-2")));

        assertEquals(Constants.STATUS_FAILURE, out.get(0).getIntValue());
        assertTrue(out.get(1).toString().contains("Mailer"));
    }

    /**
     * Arguments alternate an Integer field id and a String value.
     */
    private static Entry entry(Object... idsAndValues) {
        Entry e = new Entry();
        for (int i = 0; i < idsAndValues.length; i += 2) {
            e.put((Integer) idsAndValues[i], new Value((String) idsAndValues[i + 1]));
        }
        return e;
    }
}
