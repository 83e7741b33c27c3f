/*
 * Records one tool run through UpgradeTracker on an ARServerStub loaded with the tracker form. The
 * entry is created as STARTED, updated in place to PASSED with a description, then read back by
 * tool name.
 */
package com.zaldetra.arsys.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.Test;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * A tool's run recorded in the upgrade tracker form of a stand-in server
 * (samples/upgrade-tracker.def): started, then passed, as the tools record it.
 */
public class UpgradeTrackerServerTest {

    @Test
    public void aRunIsRecordedAndUpdated() throws Exception {
        try (ARServerStub server = new ARServerStub(0, null)) {
            // The stub is opened with port 0, and the port it reports is the one connected to.
            ARServerUser user = new ARServerUser("Demo", "", "", "localhost", server.getPort());
            user.importDefFromFile(new File("samples/upgrade-tracker.def").getAbsolutePath());

            UpgradeTracker tracker = new UpgradeTracker("Renaming Tool");
            tracker.setComponentVersion("1.0");
            tracker.setComponentStatus(UpgradeTracker.StatusType.STARTED);
            String entryId = tracker.creatEntry(user);
            tracker.setComponentStatus(UpgradeTracker.StatusType.PASSED);
            tracker.setDescription("The tool passed successfully");
            tracker.updateEntry(user, entryId, true);

            // Exactly one entry shows that updateEntry changed the created entry instead of adding
            // another; 43002 holds the status and 43004 the description.
            List<Entry> entries = new UpgradeTracker().readEntryList(user, "Renaming Tool");
            assertEquals(1, entries.size());
            assertEquals("PASSED", entries.get(0).get(43002).toString());
            assertEquals("The tool passed successfully", entries.get(0).get(43004).toString());
        }
    }
}
