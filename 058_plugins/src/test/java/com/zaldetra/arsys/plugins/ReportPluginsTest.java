/*
 * Starts one plugin server for the whole class from five plugin entries, then drives each plugin
 * the way the server would. Filter API plugins are called through FilterApiCall with a client
 * logged in as "Demo"; the ARDBC report plugin is reached by creating an entry on a vendor form
 * bound to it. The forms callback creates the Demo user, and the Job, Pending Job, Job Item and
 * Report Queue forms, with character fields whose ids the plugins look for. The processor plugin's
 * install directory holds one processor, FormatProcessor, described by a details file. The server
 * is shared by all tests and closed once after them.
 */
package com.zaldetra.arsys.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.RegularForm;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorFieldMapping;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.plugins.processors.IProcessor;
import com.zaldetra.arsys.plugins.processors.IProcessorContext;
import com.zaldetra.arsys.plugins.processors.SchedulerException;
import com.zaldetra.arsys.pluginsvr.PluginServerRun;
import com.zaldetra.arsys.stubs.arserver.FilterApiCall;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report and processor plugins of 058, each loaded by the running plugin server from its
 * {@code <plugin>} entry and called as the server calls it: the query parser, report scheduler,
 * report publishing and schedule processor through Filter API calls (FilterApiCall), the report
 * forms through their vendor form on the stand-in. The server forms they read (found by the panel
 * field each holds) and the user they log in as are made on the stand-in first.
 */
public class ReportPluginsTest {

    /** A schedule processor installed under the processor plugin's execinstallpath; it needs a format. */
    public static class FormatProcessor implements IProcessor {
        public void init() {
        }

        /**
         * A job with no "format" parameter fails here; the schedule processor test gives
         * "format=pdf", so its job passes.
         */
        public void execute(IProcessorContext context) throws SchedulerException {
            if (context.getJobParameters().get("format") == null) {
                throw new SchedulerException("no format");
            }
        }
    }

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static PluginServerRun run;

    @BeforeClass
    public static void start() throws Exception {
        // An empty folder passed as config to the publish and report-forms plugins.
        String birt = "<birtinstallpath>" + dir.newFolder("birt") + "</birtinstallpath>";
        File processors = dir.newFolder("processors");
        File format = new File(processors, "Formatter");
        format.mkdir();
        // The details file names the processor, its version and the entry class the processor
        // plugin loads.
        Files.write(new File(format, "details.txt").toPath(),
                Arrays.asList("Name=Formatter", "Version=1", "EntryClass=" + FormatProcessor.class.getName()));
        // The jar holds no classes, so FormatProcessor can only be reached through the test's own
        // classpath.
        new JarOutputStream(new FileOutputStream(new File(format, "Formatter.jar")), new Manifest()).close();
        // The forms callback runs against the started server, so the forms and user exist before
        // any test calls a plugin.
        run = new PluginServerRun(entry("ARSYS.ARF.QUERYPARSER", "report.QueryParserPlugin", "FilterAPI", "")
                + entry("ARSYS.ARF.REPORTSCHEDULER", "report.schedule.ReportSchedulerPlugin", "FilterAPI", "")
                + entry("ARSYS.ARF.PUBLISHREPORT", "report.PublishReport", "FilterAPI", birt)
                + entry("ARSYS.ARDBC.REPORT", "report.ReportForms", "ARDBC", birt)
                + entry("ARSYS.FILTERAPI.ARSCHEDULEPROCESSOR", "processors.ARScheduleProcessorFilter", "FilterAPI",
                        "<execinstallpath>" + processors + "</execinstallpath>"), ReportPluginsTest::forms);
    }

    /**
     * Builds one plugin element; className is relative to com.zaldetra.arsys.plugins, and
     * userDefined carries the plugin's config items as raw XML.
     */
    private static String entry(String name, String className, String type, String userDefined) {
        return "<plugin><name>" + name + "</name><type>" + type + "</type><code>Java</code><classname>com.zaldetra.arsys.plugins."
                + className + "</classname><userDefined>" + userDefined + "</userDefined></plugin>";
    }

    /** The user the plugins call for, and the job, pending job, job item and report queue forms. */
    private static void forms(ARServerUser user) throws Exception {
        // Creates the "Demo" user that run.client("Demo") logs in as and that owns the forms.
        user.createEntry("User", entry(101, "Demo", 2, "Demo", 8, "Demo"));
        // The first field id of each form is the panel field the plugins search forms by;
        // FakeArServer maps the same three ids, 90029, 90028 and 90032, to the Job, Pending Job
        // and Job Item forms.
        form(user, "Job", 90029, 179, 90021, 90014);
        form(user, "Pending Job", 90028, 179, 90015, 90033);
        form(user, "Job Item", 90032, 90015, 90016);
        form(user, "Report Queue", 90034, 90100, 90101, 90102, 90105, 90106, 90107, 90111, 90112, 90113);
    }

    /**
     * Each id becomes a character field named "F" plus the id, with no vendor mapping; the query
     * parser test refers to field 90021 by such a name.
     */
    private static void form(ARServerUser user, String name, int... fieldIds) throws Exception {
        RegularForm form = new RegularForm();
        form.setName(name);
        form.setOwner("Demo");
        user.createForm(form);
        for (int id : fieldIds) {
            user.createField(field(name, id, "F" + id, null), false);
        }
    }

    private static CharacterField field(String form, int id, String name, String column) {
        CharacterField field = new CharacterField();
        field.setForm(form);
        field.setFieldID(id);
        field.setName(name);
        // Field 1 gets a different option from every other field.
        field.setFieldOption(id == 1 ? 1 : 2);
        field.setCreateMode(1);
        field.setFieldLimit(new CharacterFieldLimit(0, 1, 1, null, null, 0));
        // Only the vendor form's fields pass a column, which maps the field to the same-named
        // column of the plugin's table.
        if (column != null) {
            field.setFieldMap(new VendorFieldMapping(column));
        }
        return field;
    }

    /**
     * Arguments alternate an Integer field id and a String value; every value is stored as
     * character data.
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
        // run is still null if start failed before the server came up.
        if (run != null) {
            run.close();
        }
    }

    @Test(timeout = 60000)
    public void reportFormsPutAJobProcessorEntryInThePublishQueue() throws Exception {
        ARServerUser user = run.user();
        // The vendor form binds to the ARSYS.ARDBC.REPORT plugin; the second argument is the table
        // name the plugin serves.
        user.createForm(new VendorForm("ARSYS.ARDBC.REPORT", "AR System Report Job Processor") {
            {
                setName("Report Job Processor");
                setOwner("Demo");
            }
        });
        user.createField(field("Report Job Processor", 1, "Request ID", "Request ID"), false);
        user.createField(field("Report Job Processor", 90150, "Report Publish Parameters", "Report Publish Parameters"), false);
        user.createField(field("Report Job Processor", 90151, "Report Name", "Report Name"), false);
        user.createField(field("Report Job Processor", 90152, "Report Parameters", "Report Parameters"), false);

        // The publish parameters are semicolon-separated name=value pairs. The asserts below
        // expect emailto to land in 90102, runas in field 2 and tz in 90105, while the report name
        // goes to field 8 and the report parameters to 90101.
        String id = user.createEntry("Report Job Processor",
                entry(90151, "Weekly Sales", 90152, "region=EU", 90150, "emailto=boss@localhost;runas=Demo;tz=GMT"));

        // The queue entry is read under the id returned by the vendor form's create, so the test
        // expects the two ids to match.
        Entry queued = user.getEntry("Report Queue", id, new int[] { 2, 8, 90101, 90102, 90105 });
        assertEquals("Weekly Sales", queued.get(8).toString());
        assertEquals("region=EU", queued.get(90101).toString());
        assertEquals("boss@localhost", queued.get(90102).toString());
        assertEquals("Demo", queued.get(2).toString());
        assertEquals("GMT", queued.get(90105).toString());
    }

    @Test(timeout = 60000)
    public void scheduleProcessorRunsTheJobOnItsProcessorAndCompletesThePendingJob() throws Exception {
        ARServerUser user = run.user();
        // The job type "formatter" differs only in case from the installed processor "Formatter",
        // and the test expects it to be found anyway.
        user.createEntry("Job", entry(179, "JOB-1", 90021, "formatter", 8, "Nightly", 90014, "format=pdf;copies=2"));
        user.createEntry("Job Item", entry(90015, "JOB-1", 8, "Sales item", 90016, "region=EU"));
        // Field 179 of the pending job holds the GUID that the filter call is given next.
        String pending = user.createEntry("Pending Job", entry(179, "GUID-1", 90015, "JOB-1", 8, "Nightly run"));

        // The plugin answers at once, with "1" and an empty message, which is the same first
        // output the filter test compares with STATUS_PROCESSING; the job itself finishes later,
        // hence the polling below.
        assertEquals(Arrays.asList("1", ""), call("ARSYS.FILTERAPI.ARSCHEDULEPROCESSOR", "JOB-1", "GUID-1"));
        long end = System.currentTimeMillis() + 20000;
        // Polls every 200 ms, for up to 20 seconds, until the pending job's field 7 reads 2, the
        // value this test takes as completion.
        while (user.getEntry("Pending Job", pending, new int[] { 7 }).get(7).getIntValue() != 2) {
            assertTrue("the job completes", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    private static List<String> call(String plugin, String... inputs) throws Exception {
        // Every Filter API call goes through a client logged in as Demo.
        return FilterApiCall.call(run.client("Demo"), plugin, Arrays.asList(inputs));
    }

    @Test(timeout = 60000)
    public void queryParserEncodesAQualificationOnTheFormsFields() throws Exception {
        // (a leading quote marks characters for FilterApiCall)
        List<String> out = call("ARSYS.ARF.QUERYPARSER", "''F90021' = \"nightly\"", "Job", "", "parse");
        // The parse step is expected to return the whole qualification as one string.
        assertEquals(1, out.size());
        // The parsed string is sent back with a leading quote so it travels as characters;
        // formatting is expected to give the qualification with the field name F90021 replaced by
        // its id.
        assertEquals(Arrays.asList("'90021' = \"nightly\""), call("ARSYS.ARF.QUERYPARSER", "'" + out.get(0), "Job", "", "format"));
    }

    @Test(timeout = 60000)
    public void reportSchedulerGivesTheNextWeeklyRun() throws Exception {
        // start Monday 2037-01-05 09:30, weekly (4) on Wednesdays, no next or previous run, end the next day
        List<String> out = call("ARSYS.ARF.REPORTSCHEDULER", at(5, 9, 30), "frequency=1;weekdays=3", "", "4", "", at(6, 0, 0));
        // Wednesday is day 7, so the next run falls two days after the start at the same time. The
        // output has no "@" prefix, hence the substring; the second output is empty and the third
        // is "1".
        assertEquals(Arrays.asList(at(7, 9, 30).substring(1), "", "1"), out);
    }

    /** A time of January 2037 as FilterApiCall sends it. */
    private static String at(int day, int hour, int minute) {
        // Whole seconds since the epoch in the default time zone, prefixed with "@"; the division
        // drops the milliseconds.
        return "@" + new GregorianCalendar(2037, Calendar.JANUARY, day, hour, minute).getTimeInMillis() / 1000;
    }
}
