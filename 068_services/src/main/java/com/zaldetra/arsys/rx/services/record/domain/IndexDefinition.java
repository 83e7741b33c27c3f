/*
 * Plain bean describing one index. It computes and checks nothing, so the name, field ids and
 * flags are only as valid as the caller makes them.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import java.util.List;

/**
 * An index of a record definition: the fields it is made of and whether values must be unique.
 */
public class IndexDefinition {
    private String indexName;
    /**
     * Field ids in list order. The list may be null, and duplicates are not rejected.
     */
    private List<Integer> indexFieldIds;
    private boolean unique;
    /**
     * Defaults to false, like unique, when only the setters are used.
     */
    private boolean ignoreBlankValues;

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public List<Integer> getIndexFieldIds() {
        return indexFieldIds;
    }

    public void setIndexFieldIds(List<Integer> indexFieldIds) {
        this.indexFieldIds = indexFieldIds;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isIgnoreBlankValues() {
        return ignoreBlankValues;
    }

    public void setIgnoreBlankValues(boolean ignoreBlankValues) {
        this.ignoreBlankValues = ignoreBlankValues;
    }
}
