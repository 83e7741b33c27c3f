/*
 * Gives a fixed view for searching over one or several Lucene indexes, each owned by a
 * SearcherManager. The constructors acquire one searcher per manager and record the pairs in
 * smMap. With several managers, their readers are joined under a MultiReader and a new
 * IndexSearcher. With one manager, that manager's searcher is used directly. Callers search
 * through acquire and queryRewrite, then call release once to hand back every acquired searcher
 * and close the wrapping reader.
 */
package com.zaldetra.arsys.fts.impl.lucene;

import com.zaldetra.arsys.logger.ARLogger;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.store.AlreadyClosedException;

/**
 * Combines the searchers acquired from one or more search managers into a
 * single IndexSearcher.
 */
public class FTSSearcherManager {
    /**
     * The logger
     */
    private static final ARLogger LOGGER = ARLogger.getLogger(FTSSearcherManager.class);

    /**
     * Maps each manager to the searcher acquired from it, so release can give back exactly those
     * searchers.
     */
    private ConcurrentMap<SearcherManager, IndexSearcher> smMap = new ConcurrentHashMap<>();

    /**
     * Set only by the list constructor; it stays null for a single manager.
     */
    private IndexReader[] subReaders;

    // The searcher handed out by acquire().
    private IndexSearcher current;

    /**
     * Constructor
     *
     * @param schemaSeacherManagers
     */
    public FTSSearcherManager(List<SearcherManager> schemaSeacherManagers) {
        int size = schemaSeacherManagers.size();
        this.subReaders = new IndexReader[size];

        int cnt = 0;
        for (SearcherManager searcherManager : schemaSeacherManagers) {
            try {
                IndexSearcher searcher = searcherManager.acquire();
                this.smMap.putIfAbsent(searcherManager, searcher);

                // Readers keep the list order, and cnt counts only successful acquisitions.
                this.subReaders[cnt] = searcher.getIndexReader();
                cnt++;
            } catch (IOException e) {
                LOGGER.error("Error occured while creating FTSSearcherManager", e);
                throw new RuntimeException(e);
            }
        }

        // Create new MultiReader and Searcher.
        MultiReader multiReader = new MultiReader(this.subReaders, false);
        // The MultiReader was built with closeSubReaders false, so closing it later leaves the
        // managers' readers open; they are returned through release instead.
        this.current = new IndexSearcher(multiReader);
    }

    /**
     * @param schemaSearcherManager
     */
    public FTSSearcherManager(SearcherManager schemaSearcherManager) {
        try {
            this.current = schemaSearcherManager.acquire();
            this.smMap.putIfAbsent(schemaSearcherManager, this.current);
        } catch (IOException e) {
            LOGGER.error("Error occured while creating FTSSearcherManager", e);
            throw new RuntimeException(e);
        }
    }

    public void maybeRefresh() {
        for (SearcherManager sm : this.smMap.keySet()) {
            try {
                // Only the managers are refreshed; current keeps the view taken at construction,
                // so later index changes need a new instance.
                sm.maybeRefresh();
            } catch (AlreadyClosedException e) {
                LOGGER.debug("SM is already closed so ignore it.");
            } catch (IOException e) {
                LOGGER.error("IOException while performing refresh: " + e, e);
            }
        }
        LOGGER.debug("maybeRefresh() called ...");
    }

    /**
     * Acquire the searcher
     */
    public final IndexSearcher acquire() {
        // Returns the same searcher on every call without taking a reference; nothing is given
        // back until release.
        return this.current;
    }

    /**
     * Release the searcher.
     */
    public final void release() throws IOException {
        for (Map.Entry<SearcherManager, IndexSearcher> entry : this.smMap.entrySet()) {
            entry.getKey().release(entry.getValue());
        }

        try {
            // True only for the MultiReader-based searcher; in the single-manager case current is
            // the manager's own searcher, already released above, so its reader is left alone.
            if ((this.current != null) && (!this.smMap.containsValue(this.current))) {
                this.current.getIndexReader().close();
            }
        } catch (Exception e) {
            LOGGER.warn("Unable to close current index reader. May be a file handle leak");
        }
    }

    /**
     * Rewrite the query against the current index reader.
     *
     * @param query
     * @return Query
     */
    public final Query queryRewrite(Query query) throws IOException {
        // For several indexes, the rewrite sees the terms of all sub readers.
        Query query2 = query.rewrite(this.current.getIndexReader());
        return query2;
    }
}
