/*
 * Turns a list of entries into a single String result; it may throw ARException.
 */
package com.zaldetra.arsys.server.domain.export.data;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

public interface EntryExporter {

    String export(List<? extends Entry> entries) throws ARException;

}
