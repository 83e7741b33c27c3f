package com.zaldetra.arsys.plugins;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.plugins.processors.ServerContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The AR server as the plugins' shared "Remedy Application Service" user sees it: forms found by
 * the panel field they hold, fixed entries per form, and the writes made. ServerContext logs this
 * user in from the AR configuration, which needs a server, so it is put in place of that user.
 */
public class FakeArServer extends ARServerUser {

    public final Map<Integer, String> formsByField = new HashMap<Integer, String>();
    public final Map<String, List<Entry>> entries = new HashMap<String, List<Entry>>();
    public final List<Object[]> writes = Collections.synchronizedList(new ArrayList<Object[]>());
    public final CountDownLatch written = new CountDownLatch(1);

    public FakeArServer installed() throws Exception {
        Field f = ServerContext.class.getDeclaredField("ADMINSERVERUSER");
        f.setAccessible(true);
        f.set(null, this);
        return this;
    }

    @Override
    public List<String> getListForm(long changedSince, int formType, String candidate, int[] fields) {
        String form = formsByField.get(fields[0]);
        return form == null ? Collections.<String>emptyList() : Collections.singletonList(form);
    }

    @Override
    public List<Entry> getListEntryObjects(String schema, QualifierInfo q, int first, int max,
            List<SortInfo> sort, int[] fields, boolean total, OutputInteger n) {
        List<Entry> found = entries.get(schema);
        return found == null ? new ArrayList<Entry>() : found;
    }

    @Override
    public String createEntry(String schema, Entry entry) {
        writes.add(new Object[] { schema, null, entry });
        written.countDown();
        return "000000000000007";
    }

    @Override
    public void setEntry(String schema, String entryId, Entry entry, Timestamp t, int option) {
        writes.add(new Object[] { schema, entryId, entry });
        written.countDown();
    }
}
