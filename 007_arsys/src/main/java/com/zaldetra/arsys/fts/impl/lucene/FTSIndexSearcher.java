/*
 * Wraps a Lucene IndexSearcher and adds a counter that callers move up or down by one, guarded by
 * the object's lock.
 */
package com.zaldetra.arsys.fts.impl.lucene;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;

public class FTSIndexSearcher extends IndexSearcher {

    public FTSIndexSearcher(IndexReader indexReader) {
        super(indexReader);
    }

    private  int count=0;
    /**
     * True adds one and false subtracts one; nothing stops the count from going below zero.
     */
    public synchronized void setCount(boolean bIncCount)
    {
        if (bIncCount == true)
            count++;
        else
            count--;
    }
    public synchronized int getCount()
    {
        return count;

    }
}
