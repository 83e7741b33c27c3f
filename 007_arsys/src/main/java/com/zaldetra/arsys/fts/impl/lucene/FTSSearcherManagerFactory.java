package com.zaldetra.arsys.fts.impl.lucene;

import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.FSDirectory;

/**
 * This is a factory class for creating {@link FTSSearcherManager} instances
 * from the per-schema search managers it keeps and refreshes.
 */
public final class FTSSearcherManagerFactory {
    /**
     * The thread name
     */
    private static final String FTS_SEARCHER_MANAGER_REFRESHER_THREAD = "FTSSearcherManager-RefresherThread";

    /**
     * The logger
     */
    private static final ARLogger LOGGER = ARLogger.getLogger(FTSSearcherManagerFactory.class);

    /**
     * The default refresh period
     */
    private static final int DEFAULT_REFRESH_PERIOD = 1000 * 2;

    private static final int INIT_CAPACITY = 50;

    /**
     * Base root of the index dir for schemaId specific collections.
     */
    private final String baseIndexDir;

    /**
     * many readers and few writers. Hence, reading class level variable should
     * be thread safe.
     */
    private static volatile FTSSearcherManagerFactory me;

    /**
     * SearcherManager for each schemaId.
     */
    private volatile ConcurrentMap<String, SearcherManager> schemaSearcherManagerMap;

    /**
     * Initially, 1-time refresher thread runs and, till the time its value is
     * true, it keeps on running. Once the value is false, it waits and exits.
     */
    private volatile boolean keepRunning = true;

    /**
     * The delay to be used for the refresh thread.
     */
    private volatile long refreshDelay = FTSSearcherManagerFactory.DEFAULT_REFRESH_PERIOD;

    /**
     * Returns the single instance of this class, creating it on first use.
     *
     * @param collectionDir
     * @return FTSSearcherManagerFactory
     */
    public static synchronized FTSSearcherManagerFactory getInstance(String collectionDir) {
        // Only the first call's collectionDir is used. Later calls return the existing instance
        // whatever directory they pass.
        if (me != null) {
            return me;
        }

        me = new FTSSearcherManagerFactory(collectionDir);
        return me;
    }

    /**
     * Class constructor. Sets the index dir; then starts refresher thread.
     *
     * @param collectionDir
     */
    private FTSSearcherManagerFactory(String collectionDir) {
        this.schemaSearcherManagerMap = new ConcurrentHashMap<>(FTSSearcherManagerFactory.INIT_CAPACITY);
        this.baseIndexDir = collectionDir;
        // The refresher thread starts here, so it runs from the first getInstance call until
        // closeAll().
        refreshPeriodically();
    }

    /**
     * Return an instance of {@link FTSSearcherManager} for given set of schemaIds.
     *
     * @param querySchemasList
     * @return the searcher manager, or null if the list is null or empty
     * @throws FTSServiceException
     */
    public FTSSearcherManager getSearcherManager(final List<FTSService.QuerySchemas> querySchemasList)
            throws FTSServiceException {

        // Returns null for null or empty input. Any other list always yields an instance, even
        // when no schema has an index.
        if ((querySchemasList == null) || (querySchemasList.size() == 0)) {
            return null;
        }

        FTSSearcherManager searcherManager = createSearcherManager(querySchemasList);

        return searcherManager;
    }

    /**
     * Return an instance of {@link FTSSearcherManager} for the given schemaId.
     *
     * @param schemaId
     * @return the searcher manager, or null if the schema has no index
     * @throws FTSServiceException
     */
    public FTSSearcherManager getSearcherManager(final String schemaId)
            throws FTSServiceException {

        // Returns null when the schema has no collection directory.
        FTSSearcherManager searcherManager = createSearcherManager(schemaId);

        return searcherManager;
    }

    /**
     * Create a {@link FTSSearcherManager} for a single schema.
     *
     * @return FTSSearcherManager
     * @throws FTSServiceException
     */
    private FTSSearcherManager createSearcherManager(
            final String schemaId)
            throws FTSServiceException {

        FTSSearcherManager multiReaderSearcherManager = null;

        try {
            SearcherManager tmpSm = createIndexReaderIfAbsent(schemaId);

            if (tmpSm != null) {
                multiReaderSearcherManager = new FTSSearcherManager(tmpSm);
            }

        } catch (IOException ioE) {
            // Raised when the directory exists but a manager can't be opened on it, for example
            // because it holds no index.
            throw new FTSServiceException(
                    this.getClass().getName()
                            + " getIndexSearcher: Error getting index searcher.  Likely cause is index does not exist",
                    ioE);
        }

        return multiReaderSearcherManager;
    }

    /**
     * Closes the index reader and removes entry from {@link #schemaSearcherManagerMap}.
     *
     * @param schemaId
     * @throws IOException
     */
    public void close(String schemaId)
            throws IOException {
        // Removing before closing means a later lookup opens a new manager instead of returning
        // the closed one. A refresh already iterating may still reach it and gets
        // AlreadyClosedException.
        SearcherManager searcherManager = this.schemaSearcherManagerMap.remove(schemaId);
        if (searcherManager != null) {
            searcherManager.close();
        }
    }

    public synchronized void closeAll() throws IOException {
        // The thread is stopped first so it doesn't keep refreshing managers while they are being
        // closed.
        stopRefresherThread();
        for (SearcherManager sm : this.schemaSearcherManagerMap.values()) {
            sm.close();
        }
        this.schemaSearcherManagerMap.clear();
    }

    /**
     * Returns the refresh delay in milliseconds.
     *
     * @return the refresh delay
     */
    public long getRefreshDelay() {
        return this.refreshDelay;
    }

    /**
     * Set the refresh delay in milliseconds.
     *
     * @param tmpRefreshDelay
     */
    public synchronized void setRefreshDelay(long tmpRefreshDelay) {
        // The new value takes effect after the refresher's current sleep ends.
        this.refreshDelay = tmpRefreshDelay;
    }

    /**
     * Create a {@link FTSSearcherManager} over all given schemas that have an
     * index.
     *
     * @return FTSSearcherManager
     * @throws FTSServiceException
     */
    private FTSSearcherManager createSearcherManager(
            final List<FTSService.QuerySchemas> querySchemasList)
            throws FTSServiceException {

        FTSSearcherManager multiReaderSearcherManager = null;

        try {
            List<SearcherManager> schemaSeacherManagers = new ArrayList<>(querySchemasList.size());
            for (FTSService.QuerySchemas querySchemas : querySchemasList) {
                // Schemas without a collection directory are left out silently, so the combined
                // searcher may cover fewer schemas than were requested.
                SearcherManager tmpSm = createIndexReaderIfAbsent(querySchemas.schemaId);
                if (tmpSm != null) {
                    schemaSeacherManagers.add(tmpSm);
                }
            }

            multiReaderSearcherManager = new FTSSearcherManager(schemaSeacherManagers);

        } catch (IOException ioE) {
            throw new FTSServiceException(
                    this.getClass().getName()
                            + " getIndexSearcher: Error getting index searcher.  Likely cause is index does not exist",
                    ioE);
        }

        return multiReaderSearcherManager;
    }

    /**
     * Initial refresh of the searcher manager done, and while the refresher
     * thread is on, the searcher of searchManager gets updated after time-span
     * equal to refreshDelay. To stop the thread, method {@link #stopRefresherThread()} should be
     * invoked.
     */
    private void refreshPeriodically() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                // keepRunning is checked only between sleeps, so stopping can take up to one
                // refreshDelay (2000 ms by default).
                while (FTSSearcherManagerFactory.this.keepRunning) {
                    try {
                        FTSSearcherManagerFactory.this.maybeRefresh();
                    } catch (Exception e) {
                        LOGGER.error("Problem refreshing SearcherManager", e);
                    }
                    try {
                        Thread.sleep(FTSSearcherManagerFactory.this.refreshDelay);
                    } catch (InterruptedException e) {
                        LOGGER.error("Problem refreshing SearcherManager", e);
                    }
                }
                LOGGER.debug("refreshPeriodically(): Stopping the refresh thread ...");
            }
        }, FTSSearcherManagerFactory.FTS_SEARCHER_MANAGER_REFRESHER_THREAD);
        t.start();
    }

    /**
     * Check whether the searcher manager should be refreshed.
     *
     * @throws IOException
     */
    private void maybeRefresh() throws IOException {
        for (SearcherManager sm : this.schemaSearcherManagerMap.values()) {
            try {
                sm.maybeRefresh();
            } catch (AlreadyClosedException e) {
                // A manager closed via close(schemaId) while this loop runs is skipped.
                LOGGER.debug("SM is already closed so ignore it.");
            }
        }
        LOGGER.trace("maybeRefresh() called ...");
    }

    /**
     * Return the search manager for the schema, creating it if it does not
     * exist yet.
     *
     * @param schemaId
     * @return the search manager, or null if the schema has no collection dir
     * @throws IOException
     */
    private synchronized SearcherManager createIndexReaderIfAbsent(
            final String schemaId)
            throws IOException {
        // The method is synchronized so two callers asking for the same new schema open only one
        // manager for it.
        SearcherManager searcherManager;
        if (this.schemaSearcherManagerMap.containsKey(schemaId)) {
            searcherManager = this.schemaSearcherManagerMap.get(schemaId);
        } else {
            File dir = getSchemaCollectionDir(schemaId);
            if (dir == null) {
                return null;
            }
            FSDirectory fsDir = FSDirectory.open(dir);
            // A null SearcherFactory makes the manager build plain IndexSearchers, which
            // FTSSearcherManager casts to.
            searcherManager = new SearcherManager(fsDir, null);
            this.schemaSearcherManagerMap.put(schemaId, searcherManager);

        }
        return searcherManager;
    }

    /**
     * Stops the running thread.
     */
    private void stopRefresherThread() {
        this.keepRunning = false;
        try {
            // Sleeps one refresh period to give the loop time to see the flag. It does not join
            // the thread.
            Thread.sleep(this.refreshDelay);
        } catch (final InterruptedException e) {
            // ignore
        }
    }

    /**
     * Return the collection dir for the given schemaId
     *
     * @param schemaId
     * @return the dir, or null if it does not exist
     * @throws IOException
     */
    private File getSchemaCollectionDir(String schemaId)
            throws IOException {
        // For example, base dir "idx" and schema "S1" give "idx/S1" on Unix.
        String schemaCollectionDir = this.baseIndexDir
                + FileSystems.getDefault().getSeparator() + schemaId;
        File f = new File(schemaCollectionDir);
        // Only existence is checked here; opening the index happens in the caller.
        if (!f.exists()) {
            f = null;
        }
        return f;
    }
}
