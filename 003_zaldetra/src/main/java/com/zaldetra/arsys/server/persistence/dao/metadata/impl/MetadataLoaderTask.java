/*
 * Base for Callable loaders that each carry one slice of a metadata load: a from/to range, an id
 * chunk, a changedSince value and a readOnly flag. All are stored as given for use by subclasses.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import java.util.List;
import java.util.concurrent.Callable;

public abstract class MetadataLoaderTask<V> implements Callable<V> {

    protected int from;
    protected int to;
    protected long changedSince;
    protected List<Integer> chunk;
    protected boolean readOnly;
    
    public MetadataLoaderTask(int from, int to, long changedSince, List<Integer> ids, boolean readOnly) {
        this.from = from;
        this.to = to;
        this.changedSince = changedSince;
        this.chunk = ids;
        this.readOnly = readOnly;
    }
}
