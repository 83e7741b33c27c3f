/*
 * Groups entries by form name in a map: addEntry appends to a per-form list created on first use,
 * while addEntries stores the given list.
 */
package com.zaldetra.arsys.server.domain.xml.data;

import com.zaldetra.arsys.domain.entry.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBRelatedEntries {

    private Map<String, List<Entry>> formToEntries = new HashMap<String, List<Entry>>();

    /**
     * Replaces any list already held for this form name instead of merging with it.
     */
    public void addEntries(String formName, List<Entry> entries) {
        formToEntries.put(formName, entries);
    }

    public void addEntry(String formName, Entry entry) {
        List<Entry> entryList = formToEntries.get(formName);
        if (entryList == null) {
            entryList = new ArrayList<Entry>();
            formToEntries.put(formName, entryList);
        }
        entryList.add(entry);
    }

    /**
     * Returns the live map, so changes made by callers show up in this object.
     */
    public Map<String, List<Entry>> getFormToEntries() {
        return formToEntries;
    }
}
