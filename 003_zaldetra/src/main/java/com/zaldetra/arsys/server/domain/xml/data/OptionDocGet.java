/*
 * Immutable holder of paging options for a document get: the maximum number of entries to return
 * and the entry to start at.
 */
package com.zaldetra.arsys.server.domain.xml.data;

public class OptionDocGet {

    private final int maxReturnEntries;
    private final int startAtEntry;

    public OptionDocGet(int maxReturnEntries, int startAtEntry) {
        this.maxReturnEntries = maxReturnEntries;
        this.startAtEntry = startAtEntry;
    }

    public int getMaxReturnEntries() {
        return maxReturnEntries;
    }

    public int getStartAtEntry() {
        return startAtEntry;
    }

}
