/*
 * Runs UpgradeTracker against a connection that records each create and set call and answers
 * server-time requests from a counter. The run is created with its version, status and a log
 * file's text, then updated with its result and description. The assertions pin which fields each
 * write carries and which server time each one uses.
 */
package com.zaldetra.arsys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An upgrader's run recorded in "AR System Upgrade Tracker" (as BestPracticeConversionUtility does):
 * an entry at the start, carrying the log, then the result and the end time on the same entry.
 */
public class UpgradeTrackerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Answers the tracker's calls in memory: server time (info 116), create and set entry. */
    static class RecordingUser extends ARServerUser {
        final List<Object[]> writes = new ArrayList<>();
        /**
         * Each getServerInfo call returns the next value, 1000 then 1001, so a timestamp shows
         * which request produced it.
         */
        long clock = 1000;

        RecordingUser() {
            super("Demo", "", "en_US", "arhost");
        }

        @Override
        public ServerInfoMap getServerInfo(int[] ids) {
            ServerInfoMap map = new ServerInfoMap();
            // Answers whichever id is asked first, so this holds only while the tracker requests
            // one info value per call.
            map.put(ids[0], new Value(new Timestamp(clock++)));
            return map;
        }

        @Override
        public String createEntry(String form, Entry entry) {
            // Stored as form, request id (null for a create) and the entry sent.
            writes.add(new Object[] { form, null, entry });
            return "000000000000001";
        }

        @Override
        public void setEntry(String form, String id, Entry entry, Timestamp ts, int option) {
            writes.add(new Object[] { form, id, entry });
        }
    }

    @Test
    public void recordsTheRunWithItsLogThenItsResult() throws Exception {
        File log = tmp.newFile("upgrade.log");
        Files.write(log.toPath(), "step 1 done\nstep 2 done\n".getBytes());
        RecordingUser user = new RecordingUser();

        UpgradeTracker tracker = new UpgradeTracker("Best Practice Coversion Utility");
        tracker.setComponentVersion("9.1.10");
        tracker.setComponentStatus(UpgradeTracker.StatusType.STARTED);
        // The whole log text, newlines included, ends up in field 43007 of the created entry.
        tracker.appendLogFileToLongDescription(log.getPath());
        String id = tracker.creatEntry(user);

        tracker.setComponentStatus(UpgradeTracker.StatusType.PASSED);
        tracker.setDescription("ran successfully");
        tracker.updateEntry(user, id, true);

        // Exactly two writes: one create, then one set on the id the create returned.
        assertEquals(2, user.writes.size());
        Entry created = (Entry) user.writes.get(0)[2];
        assertEquals("AR System Upgrade Tracker", user.writes.get(0)[0]);
        assertEquals("Best Practice Coversion Utility", created.get(43001).getValue());
        assertEquals("STARTED", created.get(43002).getValue());
        assertEquals("9.1.10", created.get(43003).getValue());
        assertEquals(new Timestamp(1000), created.get(43006).getValue());
        assertEquals("step 1 done\nstep 2 done\n", created.get(43007).getValue());
        // 43011 carries the server name given to the connection's constructor.
        assertEquals("arhost", created.get(43011).getValue());
        assertFalse(created.containsKey(43009));

        Entry updated = (Entry) user.writes.get(1)[2];
        assertEquals("000000000000001", user.writes.get(1)[1]);
        assertEquals("PASSED", updated.get(43002).getValue());
        assertEquals("ran successfully", updated.get(43004).getValue());
        assertEquals(new Timestamp(1001), updated.get(43005).getValue());
        // The end time is the second server time, 1001, while the start time 1000 is carried over
        // from the create rather than fetched again.
        assertEquals(new Timestamp(1000), updated.get(43006).getValue());
    }
}
