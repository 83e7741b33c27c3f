package com.zaldetra.arsys.fts.impl.lucene;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiFields;
import org.apache.lucene.util.Bits;

/**
 * Iterator to iterate over documents in a Lucene index.
 */
public class IndexDocIterator {

    /** the index reader. */
    private final IndexReader indexReader;
    /** the total number of documents. */
    private final int totalNumDocs;

    /** the current doc being accessed. */
    private int currentDocNum;

    /**
     * Constructs a new IndexDocIterator.
     * 
     * @param indexReader
     *        the index reader
     * @param totalNumDocs
     *        the total number of docs
     */
    public IndexDocIterator(IndexReader indexReader, int totalNumDocs) {
        // totalNumDocs bounds the scan: document numbers 0 to totalNumDocs - 1 are read.
        this.indexReader = indexReader;
        this.totalNumDocs = totalNumDocs;
        currentDocNum = 0;
    }

    /**
     * Gets the next non deleted document.
     * 
     * @return the next non deleted docs
     * @throws IOException
     *         exception
     */
    public Document next() throws IOException {
        Document doc = null;
        // Skips deleted documents and returns null once all totalNumDocs numbers have been
        // visited.
        while (currentDocNum < totalNumDocs && doc == null) {
            try {
                if (!isDeleted(currentDocNum)) {
                    doc = indexReader.document(currentDocNum);
                }
            }
            finally {
                // Advancing in finally means a document whose read throws is passed over on the
                // next call instead of failing again.
                currentDocNum++;
            }
        }
        return doc;
    }

    /**
     * Checks whether a document is deleted.
     * 
     * @param docNumber
     *        the document number
     * @return true if document was deleted
     */
    private boolean isDeleted(int docNumber) {
        // live docs are null when the index has no deletions; a set bit marks a live document
        Bits liveDocBits = MultiFields.getLiveDocs(indexReader);
        return (liveDocBits != null && !liveDocBits.get(docNumber));
    }

    /**
     * reset Document Search
     * 
     */
    public void reset() {
        currentDocNum = 0;
    }

    /**
     * Gets the total number of documents.
     * 
     * @return the total number of documents
     */
    public int getTotalNumDocs() {
        return totalNumDocs;
    }

    /**
     * Gets the current document number.
     * 
     * @return the current document number
     */
    public int getCurrentDocNum() {
        // One past the last document returned or skipped.
        return currentDocNum;
    }
}
