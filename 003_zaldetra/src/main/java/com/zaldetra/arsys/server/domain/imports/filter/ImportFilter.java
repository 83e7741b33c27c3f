package com.zaldetra.arsys.server.domain.imports.filter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;

/**
 * Interface for import filters.
 */
public interface ImportFilter {

    /**
     * Method that allows the filter to check if an entry is allowed to be imported.
     * @param entry entry to filter
     * @return true if it is allowed to use the entry, else false.
     */
    boolean allowImportEntry(Entry entry);

    /**
     * Method that allows the filter to check if an importItem is allowed to be imported.
     * @param item importItem to filter
     * @return true if it is allowed to use the importItem, else false.
     */
    boolean allowImportItem(ImportItemInfo item);

}
