/*
 * Immutable bulk argument carrying five strings (an input pair, a query pair and an options
 * string), all fixed by the constructor; getType always reports XMLDeleteEntry. hashCode and
 * equals both cover all five fields null-safely, so the two stay consistent.
 */
package com.zaldetra.arsys.domain.bulk.impl;

import com.zaldetra.arsys.domain.bulk.BulkEntryArgument;
import com.zaldetra.arsys.domain.bulk.BulkEntryCallType;

public class XMLDeleteBulkEntryArgument implements BulkEntryArgument {

    private final String inputDoc;
    private final String inputMapping;
    private final String queryDoc;
    private final String queryMapping;
    private final String optionsDoc;

    /**
     * Accepts null for any argument; nothing is validated here, and the strings are stored as
     * given.
     */
    public XMLDeleteBulkEntryArgument(String inputDoc, String inputMapping, String queryDoc, String queryMapping,
            String optionsDoc) {
        this.inputDoc = inputDoc;
        this.inputMapping = inputMapping;
        this.queryDoc = queryDoc;
        this.queryMapping = queryMapping;
        this.optionsDoc = optionsDoc;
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

    /**
     * Constant regardless of the fields, so it needs no place in equals or hashCode.
     */
    @Override
    public BulkEntryCallType getType() {
        return BulkEntryCallType.XMLDeleteEntry;
    }

    /**
     * Folds the fields in alphabetical order rather than constructor order: inputDoc,
     * inputMapping, optionsDoc, queryDoc, queryMapping. With all five null the result runs 31,
     * 961, 29791, 923521 and ends at 28629151; a non-null field adds its String hash before the
     * next multiply, and the int arithmetic may wrap around.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((inputDoc == null) ? 0 : inputDoc.hashCode());
        result = prime * result + ((inputMapping == null) ? 0 : inputMapping.hashCode());
        result = prime * result + ((optionsDoc == null) ? 0 : optionsDoc.hashCode());
        result = prime * result + ((queryDoc == null) ? 0 : queryDoc.hashCode());
        result = prime * result + ((queryMapping == null) ? 0 : queryMapping.hashCode());
        return result;
    }

    /**
     * Requires the exact runtime class, so an instance never equals an XMLSetBulkEntryArgument
     * even when their shared fields are identical. It compares the five strings in the same order
     * as hashCode and treats matching nulls as equal.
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
        XMLDeleteBulkEntryArgument other = (XMLDeleteBulkEntryArgument) obj;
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
