package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService,
        ServerGroupLifeCycleListener {

    private static final FtsLogger LOGGER;

    private static final int FT_COMMIT_ENTRIES = 30;

    // variables for pending entries in ft_pending table to be commited
    protected final FTSRepository ftsRepository;
    private boolean disableIndexing;
    private com.zaldetra.arsys.fts.FTSService ftsService;
    private final List<FTSPending> copy1OfFtPendingEntriesToCommit = Collections.synchronizedList(new ArrayList<FTSPending>());
    private final List<FTSPending> copy2OfFtPendingEntriesToCommit = Collections.synchronizedList(new ArrayList<FTSPending>());
    //initially ftPendingEntriesToCommit points to copy1OfFtPendingEntriesToCommit
    private volatile List<FTSPending> ftPendingEntriesToCommit = copy1OfFtPendingEntriesToCommit;
    private boolean commitTimerToggle;
    private FTPendingCommitTimerTask commitTimer;
    // set while a schema reindex is in progress
    protected static AtomicBoolean reindexInProgress;

    private class FTPendingCommitTimerTask extends TimerTask {

        @Override
        public void run() {

            // Initialize thread local storage context
            boolean initialized = FTSUtil.InitializeThreadLocalStorage();

            try {
                LogContext context = ThreadLocalStorage.getLogContext();

                // No entries to commit, do nothing
                if (ftPendingEntriesToCommit.size() == 0) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(context, "Timer: No ft_pending entries to commit"); //$NON-NLS-1$
                    }
                } else {

                    // Keeps the list being committed while the swap below sends newly added
                    // entries to the other copy.
                    List<FTSPending> ftPendingEntries = ftPendingEntriesToCommit;

                    // Switch pending entries list
                    if (commitTimerToggle) {
                        ftPendingEntriesToCommit = copy1OfFtPendingEntriesToCommit;
                        commitTimerToggle = false;
                    } else {
                        ftPendingEntriesToCommit = copy2OfFtPendingEntriesToCommit;
                        commitTimerToggle = true;
                    }

                    // Commit all the pending entries
                    try {
                        ftsService.commitAll();
                    } catch (Exception e) {
                        logError("Timer: Exception in commitAll", e); //$NON-NLS-1$
                        // If the commit fails, we leave the ft_pending entries as they are. They will be recommited in the next cycle.
                        return;
                    }

                    int commitEntriesSize = ftPendingEntries.size();

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(context, "Timer: Committed [" + commitEntriesSize + //$NON-NLS-1$
                                "] indexing entries in bulk"); //$NON-NLS-1$
                    }

                    try {
                        // If the commit is successful  for entries size more than FT_COMMIT_ENTRIES then deleting entries in chunk of FT_COMMIT_ENTRIES
                        for (int startIndex = 0; startIndex < commitEntriesSize; startIndex += FT_COMMIT_ENTRIES) {
                            List<FTSPending> ftPendingEntriesChunkList = ftPendingEntries.subList(startIndex, Math.min(startIndex + FT_COMMIT_ENTRIES, commitEntriesSize));
                            ftsRepository.deleteFTSPendingInBulk(ftPendingEntriesChunkList);
                        }
                        // checking in case bulk index in progress then we should reset the reindexInProgress to false
                        if (reindexInProgress.get()) {
                            boolean tasksIncludedSchemaReindex = false;
                            String indexServerName = "";
                            // Only the first SCHEMA_REINDEX entry is used, so its index server
                            // alone decides whether the reindex has ended.
                            for (FTSPending ftPendingEntry : ftPendingEntries) {
                                if (ftPendingEntry.getFTSActionType() == FTSActionType.SCHEMA_REINDEX) {
                                    tasksIncludedSchemaReindex = true;
                                    indexServerName = ftPendingEntry.getIndexServerName();
                                    break;
                                }
                            }
                            // The selection is released and the flag reset only when a schema
                            // reindex was part of this batch and the bulk operation has finished.
                            if (tasksIncludedSchemaReindex && isBulkIndexOperationEnded(indexServerName)) {
                                releaseReIndexingSelection(); // reindex completed
                                reindexInProgress.set(false);
                            }
                        }
                        // Cleared only after every slice is deleted, so a failed delete keeps the
                        // entries in this copy for a later run.
                        ftPendingEntries.clear();
                    } catch (Exception e) {
                        LOGGER.debug(context, "Timer: Exception while deleting entries from ft_pending, will try to commit in next cycle: " + e); //$NON-NLS-1$
                    }
                }

                // Runs even when nothing was pending, so the timer stops itself once this server
                // no longer owns FTS work or indexing is disabled.
                if (!isFtsOperationOwner() || disableIndexing) {
                    if (commitTimer != null) {
                        commitTimer.cancel();
                        commitTimer = null;
                    }
                }

            } finally {

                // Clean up thread local storage context
                if (initialized) {
                    FTSUtil.cleanupThreadLocalStorage();
                }
            }
        }
    }
    // Helper class to store all the in process reindexed forms
    private static class ReIndexFormsInProcess {
        private final Map<String, Integer> reIndexFormInProcess = new HashMap<String, Integer>();

        synchronized void add(String formName) {
            if (reIndexFormInProcess.containsKey(formName)) {
                int incrementedCounter = reIndexFormInProcess.get(formName) + 1;
                reIndexFormInProcess.put(formName, incrementedCounter);
            } else {
                reIndexFormInProcess.put(formName, 1);
            }
        }

        /**
         * Removing a form that is not present does nothing, and the count never drops below one
         * before the key is dropped.
         */
        synchronized void remove(String formName) {
            if (reIndexFormInProcess.containsKey(formName)) {
                int counter = reIndexFormInProcess.get(formName);
                if (counter > 1) {
                    reIndexFormInProcess.put(formName, counter - 1);
                } else {
                    reIndexFormInProcess.remove(formName);

                }
            }
        }

        synchronized boolean exists(String formName) {
            return reIndexFormInProcess.containsKey(formName);
        }

        /**
         * Returns the map's own key view, which changes with later add and remove calls.
         */
        synchronized Set<String> getAll() {
            return reIndexFormInProcess.keySet();
        }

    }
}
