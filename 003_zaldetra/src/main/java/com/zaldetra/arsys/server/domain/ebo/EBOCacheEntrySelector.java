/*
 * Declares a single method that picks one Entry from a given list of entries.
 */
package com.zaldetra.arsys.server.domain.ebo;

import com.zaldetra.arsys.domain.entry.Entry;

import java.util.List;

public interface EBOCacheEntrySelector {
    public Entry selectEntry(List<Entry> entries);
}
