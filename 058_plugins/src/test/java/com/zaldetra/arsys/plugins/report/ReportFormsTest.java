/*
 * Drives the ReportForms ARDBC plugin directly against a FakeArServer. Its plugin context answers
 * only birtinstallpath, with the per-test temporary folder, and returns null for every AR config
 * entry. Each test installs a fake server, calls the static init with the context, then asks for a
 * vendor form's fields. The first test creates a job entry and inspects what was written to the
 * server; the second checks the designer form's field ids for repeats.
 */
package com.zaldetra.arsys.plugins.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arreporting.ReportConstants;
import com.zaldetra.arsys.plugins.FakeArServer;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report forms ARDBC plugin: an entry made on its "AR System Report Job Processor" vendor
 * form puts the report in the publish queue (the form holding field 90034).
 */
public class ReportFormsTest {

    /**
     * A per-test rule, so each test gets a fresh install folder.
     */
    @Rule
    public TemporaryFolder birt = new TemporaryFolder();

    private static final String JOB_PROCESSOR = "AR System Report Job Processor";

    @Test
    public void aJobProcessorEntryQueuesTheReportForPublishing() throws Exception {
        FakeArServer server = new FakeArServer().installed();
        // The fake server answers that field 90034 lives on "Publish Report", and the write below
        // is expected to go to that form.
        server.formsByField.put(90034, "Publish Report");
        ReportForms plugin = new ReportForms();
        ARPluginContext context = new ARPluginContext("Demo", null, null, new String[0],
                new ARPluginInfo("ARSYS.ARDBC.REPORT", plugin)) {
            @Override
            public String getConfigItem(ARPluginInfo pluginInfo, String configKey) {
                return "birtinstallpath".equals(configKey) ? birt.getRoot().getPath() : null;
            }

            @Override
            public String getARConfigEntry(String configKey) {
                return null;
            }
        };
        // In both tests init runs with the context before any instance method of the plugin.
        ReportForms.init(context);
        // The returned field list is passed back into createEntry.
        List<ARVendorField> fields = plugin.getMultipleFields(context, new VendorForm("ARSYS.ARDBC.REPORT", JOB_PROCESSOR));

        Entry job = new Entry();
        job.put(ReportConstants.JOBPROCESSOR_JOBITEM_NAME.toInt(), new Value("Weekly Sales"));
        job.put(ReportConstants.JOBPROCESSOR_JOBITEM_PARAMETERS.toInt(), new Value("region=EU"));
        // Job parameters are a semicolon-separated key=value list; the asserts below expect the
        // emailto and runas values to land in separate fields of the queued entry.
        job.put(ReportConstants.JOBPROCESSOR_JOB_PARAMETERS.toInt(), new Value("emailto=boss@localhost;runas=Demo;tz=GMT"));
        String id = plugin.createEntry(context, JOB_PROCESSOR, fields, 0L, job);

        // The id is whatever the fake server hands back, a 15-character zero-padded string.
        assertEquals("000000000000007", id);
        // Each recorded write is an Object[] whose element 0 is the form name and element 2 the
        // entry.
        Object[] write = server.writes.get(0);
        assertEquals("Publish Report", write[0]);
        Entry queued = (Entry) write[2];
        assertEquals("Weekly Sales", queued.get(ReportConstants.JOBPROCESSOR_REPORT_REPORT_NAME.toInt()).toString());
        assertEquals("region=EU", queued.get(ReportConstants.JOBPROCESSOR_REPORT_PARAMS.toInt()).toString());
        assertEquals("boss@localhost", queued.get(ReportConstants.JOBPROCESSOR_EMAIL_LIST.toInt()).toString());
        assertEquals("Demo", queued.get(ReportConstants.JOBPROCESSOR_REPORT_RUN_AS.toInt()).toString());
    }

    @Test
    public void theReportDesignerFormListsEachFieldOnce() throws Exception {
        new FakeArServer().installed();
        ReportForms plugin = new ReportForms();
        ARPluginContext context = context(plugin);
        ReportForms.init(context);
        List<ARVendorField> fields = plugin.getMultipleFields(context, new VendorForm("ARSYS.ARDBC.REPORT", "AR System Report Designer"));

        Set<Integer> ids = new HashSet<>();
        for (ARVendorField field : fields) {
            // HashSet.add returns false on a repeated id, so the failure message names the
            // duplicate field.
            assertTrue("field " + field.getFieldId() + " listed twice", ids.add(field.getFieldId()));
        }
    }

    /**
     * Builds the same context as the first test's inline one; birt is read when the config is
     * asked for, not when the context is built.
     */
    private ARPluginContext context(ReportForms plugin) {
        return new ARPluginContext("Demo", null, null, new String[0],
                new ARPluginInfo("ARSYS.ARDBC.REPORT", plugin)) {
            @Override
            public String getConfigItem(ARPluginInfo pluginInfo, String configKey) {
                return "birtinstallpath".equals(configKey) ? birt.getRoot().getPath() : null;
            }

            @Override
            public String getARConfigEntry(String configKey) {
                return null;
            }
        };
    }
}
