package com.zaldetra.arsys.plugin;

import java.util.List;

/**
 * One page of search results. The constructor does not check the counts against each other or
 * against the size of the data.
 */
public class SearchResults<T> {
    /**
     * The first row retrieved. In all likelihood, must be a non-negative value.
     */
    private int firstRetrieved;
    /**
     * The actual number of records retrieved.
     */
    private int numberRetrieved;
    /**
     * The total number that matched the criteria (<code>&ge;</code> to {@link #numberRetrieved}).
     */
    private int numberMatched;
    /**
     * The data.
     */
    private List<T> data;

    public SearchResults(int firstRetrieved, int numberRetrieved, int numberMatched, List<T> data)
    {
        this.firstRetrieved = firstRetrieved;
        this.numberRetrieved = numberRetrieved;
        this.numberMatched = numberMatched;
        // The list is stored as given, so later changes by the caller show through getData.
        this.data = data;
    }
    public List<T> getData() { return data; }
    public int getFirstRetrieved() { return firstRetrieved; }
    public int getNumberMatched() { return numberMatched; }
    public int getNumberRetrieved() { return numberRetrieved; }
    @Override
    public String toString() {
        // Example: first 10, 5 retrieved, 42 matched prints "1st = 10; 5 retrieved; 42 matched".
        return "1st = " + firstRetrieved + "; " +
               numberRetrieved + " retrieved; " +
               numberMatched + " matched";
    }
}
