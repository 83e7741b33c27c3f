/*
 * Immutable bulk argument holding three strings, all set once in the constructor, whose getType
 * always reports XMLCreateEntry. Equality compares all three fields null-safely, and hashCode
 * combines the same three, so instances behave consistently as hash keys.
 */
package com.zaldetra.arsys.domain.bulk.impl;

import com.zaldetra.arsys.domain.bulk.BulkEntryArgument;
import com.zaldetra.arsys.domain.bulk.BulkEntryCallType;

public class XMLCreateBulkEntryArgument implements BulkEntryArgument {

    private final String inputDoc;
    private final String inputMapping;
    private final String outputMapping;

    public XMLCreateBulkEntryArgument(String inputDoc, String inputMapping, String outputMapping) {
        this.inputDoc = inputDoc;
        this.inputMapping = inputMapping;
        this.outputMapping = outputMapping;
    }

    public String getInputDoc() {
        return inputDoc;
    }

    public String getInputMapping() {
        return inputMapping;
    }

    public String getOutputMapping() {
        return outputMapping;
    }

    /**
     * Constant for every instance and independent of the field values; equals does not compare it,
     * which is consistent because the class check already fixes it.
     */
    @Override
    public BulkEntryCallType getType() {
        return BulkEntryCallType.XMLCreateEntry;
    }

    /**
     * Starts at 1 and folds in each field as result*31 plus that field's hash, counting null as 0;
     * with all three fields null the steps give 31, 961 and 29791.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((inputDoc == null) ? 0 : inputDoc.hashCode());
        result = prime * result + ((inputMapping == null) ? 0 : inputMapping.hashCode());
        result = prime * result + ((outputMapping == null) ? 0 : outputMapping.hashCode());
        return result;
    }

    /**
     * Requires the same runtime class, then compares the three strings in order and returns false
     * at the first mismatch; two nulls in the same field count as equal.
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
        XMLCreateBulkEntryArgument other = (XMLCreateBulkEntryArgument) obj;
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
        if (outputMapping == null) {
            if (other.outputMapping != null) {
                return false;
            }
        } else if (!outputMapping.equals(other.outputMapping)) {
            return false;
        }
        return true;
    }

}
