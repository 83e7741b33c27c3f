package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

/**
 * Query result wrapper object
 *
 * @param <T> - Object type of List to return
 */
public class QueryResult<T> {
    /**
     * Holds one list of rows together with the match count as a Value. Both are stored exactly as
     * given.
     */
    private List<T> result;
    private Value numMatches;

    public QueryResult(List<T> result, Value numMatches) {
        this.result = result;
        this.numMatches = numMatches;
    }

    public List<T> getResult() {
        return result;
    }

    public Value getNumMatches() {
        return numMatches;
    }
}
