// Part of the stand-in for the reporting sync services (com.zaldetra.usersync.services.impl).
package com.zaldetra.usersync.services.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.Value;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What was last synced, per server: the rows read from a form, by request id, with
 * the time of the read. The sync services read from the server and keep the result here.
 */
final class SyncState {
    /** per "server/form": the rows synced (request id to the values of the fields read). */
    private static final Map<String, Map<String, Map<Integer, Object>>> SYNCED = new ConcurrentHashMap<>();
    /** per "server/form": the time (seconds, this machine's clock) of the last full or instant sync. */
    private static final Map<String, Long> LAST_SYNC = new ConcurrentHashMap<>();

    private SyncState() {
    }

    /**
     * Reads the rows of form (all, or those modified since the last sync if sinceLast) with
     * fieldIds, records them, and returns how many were read.
     */
    static int sync(ARServerUser server, String form, int[] fieldIds, boolean sinceLast) throws Exception {
        String key = server.getServer() + "/" + form;
        long now = System.currentTimeMillis() / 1000L;
        QualifierInfo qual = null;
        Long last = LAST_SYNC.get(key);
        if (sinceLast && last != null) {
            qual = server.parseQualification(form, "'6' >= " + last);
        }
        List<Entry> rows = server.getListEntryObjects(form, qual, 0, 0, null, fieldIds, false, new OutputInteger());
        Map<String, Map<Integer, Object>> synced = SYNCED.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
        if (!sinceLast) {
            synced.clear();
        }
        for (Entry e : rows) {
            Map<Integer, Object> values = new TreeMap<>();
            for (Map.Entry<Integer, Value> v : e.entrySet()) {
                values.put(v.getKey(), v.getValue() == null ? null : v.getValue().getValue());
            }
            synced.put(e.getEntryId(), values);
        }
        LAST_SYNC.put(key, now);
        return rows.size();
    }
}
