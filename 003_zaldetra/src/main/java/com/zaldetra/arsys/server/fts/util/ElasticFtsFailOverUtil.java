/*
 * Runs one search through the FTS service that the FtsServiceManager selects for the SEARCH
 * operation, and never retries on another server. The constructor stores the callback, the manager
 * and the indexer flag. doSearch asks the manager for a service, passes it to the callback and
 * returns the callback's result. When the manager returns no service it raises an ARException
 * instead.
 */
package com.zaldetra.arsys.server.fts.util;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.server.fts.impl.FTSOperationType;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;

/**
 * This Failover Util class cover subset of functionality. Its used only for case of search operations.
 */
public class ElasticFtsFailOverUtil<T> implements IFTSFailOverUtil<T> {

	private LogContext context;
	private FailoverableCallback<T> callback;
	private FtsServiceManager ftsServiceManager;
	private boolean isIndexer;
	
	
	public ElasticFtsFailOverUtil(LogContext context, FailoverableCallback<T> callback,
			FtsServiceManager ftsServiceManager, boolean isIndexer) {
		this.context = context;
		this.callback = callback;
		this.ftsServiceManager = ftsServiceManager;
		this.isIndexer = isIndexer;
	}

	public T doSearch() throws ARException {
		FTSService ftsService = null;
		ftsService = ftsServiceManager.getFtsService(FTSOperationType.SEARCH, isIndexer);
		if (ftsService == null) {
			throw new ARException(2, 657);
		}
		return callback.search(ftsService);
	}

}
