/*
 * Lets callers run a search through either failover helper by calling doSearch.
 */
package com.zaldetra.arsys.server.fts.util;

import com.zaldetra.arsys.domain.etc.ARException;

public interface IFTSFailOverUtil<T> {

    T doSearch() throws ARException;
}
