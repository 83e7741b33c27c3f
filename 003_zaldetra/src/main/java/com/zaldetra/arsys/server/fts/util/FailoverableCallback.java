package com.zaldetra.arsys.server.fts.util;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.fts.FTSService;

/**
 * Callback that runs a search against a given FTS service, used by the failover utilities.
 */
public interface FailoverableCallback<T> {

    /**
     * An ARException thrown here lets FTSFailoverUtil retry on another service.
     */
    T search(FTSService ftsService) throws ARException;
}
