package com.zaldetra.arsys.server.domain.imports.filter.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.imports.filter.ImportFilter;

import java.util.List;

/**
 * {@link ImportFilter} implementation that allows combining multiple filters.
 */
public class CompositeImportFilter implements ImportFilter {

    /**
     * Filters run in list order. A null or empty list allows everything.
     */
    List<ImportFilter> importFilters;

    /**
     * The list reference is kept as given, so later changes to that list change what this filter
     * allows.
     */
    public CompositeImportFilter(List<ImportFilter> importFilters) {
        this.importFilters = importFilters;
    }

    /**
     * Method that allows the filter to check if an entry is allowed to be imported.
     * @param entry entry to filter
     * @return true if it is allowed to use the entry, else false.
     */
    @Override
    public boolean allowImportEntry(Entry entry) {
        boolean importEntry = true;

        if (importFilters != null) {
            for (ImportFilter importFilter : importFilters) {
                // The first filter that rejects decides the result, and later filters are not
                // called. The item is allowed only if every filter allows it.
                if (!importFilter.allowImportEntry(entry)) {
                    importEntry = false;
                    break;
                }
            }
        }

        return importEntry;
    }

    /**
     * Method that allows the filter to check if an importItem is allowed to be imported.
     * @param item importItem to filter
     * @return true if it is allowed to use the importItem, else false.
     */
    @Override
    public boolean allowImportItem(ImportItemInfo item) {
        boolean importItem = true;

        if (importFilters != null) {
            for (ImportFilter importFilter : importFilters) {
                if (!importFilter.allowImportItem(item)) {
                    importItem = false;
                    break;
                }
            }
        }

        return importItem;
    }
}
