/*
 * Immutable bulk argument holding six strings (the five of the delete argument plus an output
 * mapping), all set in the constructor; getType always reports XMLSetEntry. Equality and hashing
 * both use all six fields, with null-safe handling, so equal instances always share a hash code.
 */
package com.zaldetra.arsys.domain.bulk.impl;

import com.zaldetra.arsys.domain.bulk.BulkEntryArgument;
import com.zaldetra.arsys.domain.bulk.BulkEntryCallType;

public class XMLSetBulkEntryArgument implements BulkEntryArgument {

    private final String inputDoc;
    private final String inputMapping;
    private final String queryDoc;
    private final String queryMapping;
    private final String optionsDoc;
    private final String outputMapping;

    /**
     * Stores each argument as given with no null check, so any getter may return null.
     */
    public XMLSetBulkEntryArgument(String inputDoc, String inputMapping, String queryDoc, String queryMapping,
            String optionsDoc, String outputMapping) {
        this.inputDoc = inputDoc;
        this.inputMapping = inputMapping;
        this.queryDoc = queryDoc;
        this.queryMapping = queryMapping;
        this.optionsDoc = optionsDoc;
        this.outputMapping = outputMapping;
    }

    public String getInputDoc() {
        return inputDoc;
    }

    public String getInputMapping() {
        return inputMapping;
    }

    public String getQueryDoc() {
        return queryDoc;
    }

    public String getQueryMapping() {
        return queryMapping;
    }

    public String getOptionsDoc() {
        return optionsDoc;
    }

    public String getOutputMapping() {
        return outputMapping;
    }

    /**
     * Fixed per class rather than per instance, so it stays out of equals and hashCode.
     */
    @Override
    public BulkEntryCallType getType() {
        return BulkEntryCallType.XMLSetEntry;
    }

    /**
     * Folds the fields alphabetically: inputDoc, inputMapping, optionsDoc, outputMapping,
     * queryDoc, queryMapping. With all six null the result runs 31, 961, 29791, 923521, 28629151
     * and finally 887503681; each non-null string adds its hash before the next multiply, and int
     * overflow simply wraps.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((inputDoc == null) ? 0 : inputDoc.hashCode());
        result = prime * result + ((inputMapping == null) ? 0 : inputMapping.hashCode());
        result = prime * result + ((optionsDoc == null) ? 0 : optionsDoc.hashCode());
        result = prime * result + ((outputMapping == null) ? 0 : outputMapping.hashCode());
        result = prime * result + ((queryDoc == null) ? 0 : queryDoc.hashCode());
        result = prime * result + ((queryMapping == null) ? 0 : queryMapping.hashCode());
        return result;
    }

    /**
     * Demands the same runtime class, so instances of the create or delete argument types never
     * compare equal to this one. It then checks the six strings in hashCode's order and stops at
     * the first difference, with two nulls counting as a match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        XMLSetBulkEntryArgument other = (XMLSetBulkEntryArgument) obj;
        if (inputDoc == null) {
            if (other.inputDoc != null) {
                return false;
            }
        } else if (!inputDoc.equals(other.inputDoc)) {
            return false;
        }
        if (inputMapping == null) {
            if (other.inputMapping != null) {
                return false;
            }
        } else if (!inputMapping.equals(other.inputMapping)) {
            return false;
        }
        if (optionsDoc == null) {
            if (other.optionsDoc != null) {
                return false;
            }
        } else if (!optionsDoc.equals(other.optionsDoc)) {
            return false;
        }
        if (outputMapping == null) {
            if (other.outputMapping != null) {
                return false;
            }
        } else if (!outputMapping.equals(other.outputMapping)) {
            return false;
        }
        if (queryDoc == null) {
            if (other.queryDoc != null) {
                return false;
            }
        } else if (!queryDoc.equals(other.queryDoc)) {
            return false;
        }
        if (queryMapping == null) {
            if (other.queryMapping != null) {
                return false;
            }
        } else if (!queryMapping.equals(other.queryMapping)) {
            return false;
        }
        return true;
    }

}
