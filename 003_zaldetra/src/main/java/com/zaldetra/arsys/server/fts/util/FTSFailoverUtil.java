/*
 * Runs a search through the FTS service the FtsServiceManager picks, and when the search fails,
 * tries again with the next service the manager returns. The same sorted map of servers tried is
 * passed to the manager on every recursive call, and its highest-key entry names the server used
 * in log messages. After a successful search through a plugin-backed service, the manager's
 * failover plugin timer is set for that plugin. When a retry also fails, the caller gets the first
 * exception raised, not the later one.
 */
package com.zaldetra.arsys.server.fts.util;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.server.domain.service.impl.MFSServiceImpl;
import com.zaldetra.arsys.server.fts.impl.FTSOperationType;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;
import com.zaldetra.arsys.server.fts.impl.LuceneFTSServiceViaPlugin;
import com.zaldetra.arsys.server.logger.SqlLogger;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

public class FTSFailoverUtil<T> implements IFTSFailOverUtil<T> {

	private static final SqlLogger LOGGER = new SqlLogger(MFSServiceImpl.class);

    private final FailoverableCallback<T> callback;
    private final FtsServiceManager ftsServiceManager;
    private final boolean isIndexer;
    private final LogContext context;

    public FTSFailoverUtil(LogContext context, FailoverableCallback<T> callback, FtsServiceManager ftsServiceManager, boolean isIndexer) {
        this.context = context;
        this.callback = callback;
        this.ftsServiceManager = ftsServiceManager;
        this.isIndexer = isIndexer;
    }

    /**
     * Starts with no servers tried; the private overload creates the empty map.
     */
    public T doSearch() throws ARException {
        return doSearch(null);
    }

    private T doSearch(SortedMap<Integer, String> serversTried) throws ARException {
        T result = null;
        // This label stays in use only when the map is empty and the service is not plugin-backed.
        String serverName = "Failover Plugin";
        if (serversTried == null) {
            serversTried = new TreeMap<Integer, String>();
        }
        FTSService luceneSearchService = ftsServiceManager.getFtsService(FTSOperationType.SEARCH, serversTried, isIndexer);
        if (luceneSearchService == null) {
            throw new ARException(2, 657);
        }
        if (!serversTried.isEmpty()) {
            // Once the manager has recorded servers, the value at the highest key is logged as the
            // current server.
            serverName = serversTried.get(serversTried.lastKey());
        } else if (luceneSearchService instanceof LuceneFTSServiceViaPlugin) {
            LuceneFTSServiceViaPlugin luceneSearchServiceViaPlugin = (LuceneFTSServiceViaPlugin)luceneSearchService;
            if (luceneSearchServiceViaPlugin.getFtsPluginName() != null) {
                // For example, a plugin name "ARINTERNAL.FTS.abc" becomes "abc" after the prefix
                // is removed.
                serverName = ( (LuceneFTSServiceViaPlugin) luceneSearchService ).getFtsPluginName().replace( FTSConstants.FTS_PLUGIN_ALIAS_PREFIX, "");
            }
        }
        // NOTE: If the FTS plugin name is the principal FTS plugin, log the server extracted by the service manager instead.
        if(FTSConstants.FTS_PLUGIN_NAME.equals(serverName)){
        	serverName = ftsServiceManager.extractFTSPluginServer();
        }
		LOGGER.info(context, new StringBuilder("Using ").append(serverName).append(" for FTS/MFS search operation.").toString());
        try {
            result = callback.search(luceneSearchService);
            // The timer is set only after a search succeeds, and only for plugin-backed services.
            if (luceneSearchService instanceof LuceneFTSServiceViaPlugin) {
                LuceneFTSServiceViaPlugin luceneSearchServiceViaPlugin = (LuceneFTSServiceViaPlugin)luceneSearchService;
                ftsServiceManager.establishFailoverPluginTimer(luceneSearchServiceViaPlugin.getFtsPluginName());
            }
        } catch (ARException e) {
            boolean doContinue = true;
            SortedSet<StatusInfo> lastStatus = e.getLastStatus();
            for (StatusInfo statusInfo : lastStatus) {
                // A status with message number 690 or 691 stops failover, and the error is
                // rethrown at once. Any other error moves on to the next server.
                if (statusInfo.getMessageNum() == 691 || statusInfo.getMessageNum() == 690) {
                    doContinue = false;
                    break;
                }
            }
            if (doContinue) {
                String logMessage = new StringBuilder("FTS/MFS request failed with server ").append(serverName).toString();
                if (e.getMessage() != null) {
                    logMessage = new StringBuilder(logMessage).append(" [").append(e.getMessage()).append("]").toString();
                }
                LOGGER.warn(context, logMessage);
                try {
                    // Passing the same map lets the next call see every server already tried.
                    result = doSearch(serversTried);
                } catch (ARException e2) {
                    // A failed retry is dropped, so the exception from this level is the one
                    // reported.
                    throw e;
                }
            } else {
                throw e;
            }
        }
        return result;

    }
}
