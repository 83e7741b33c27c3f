/*
 * Describes the field that an audit writes to, by its data type and id, both fixed at
 * construction. equals and hashCode use exactly these two, so equal targets hash alike and a
 * source element holding a target can rely on that for its own equality.
 */
package com.zaldetra.arsys.domain.audit.impl;

import com.zaldetra.arsys.domain.audit.AuditTargetElement;
import com.zaldetra.arsys.domain.value.DataType;

/**
 * Immutable audit target element: the id of the field written in the audit form or log, and
 * its data type. Equality and hashing use both.
 */
public class AuditTargetElementImpl implements AuditTargetElement {

    private final DataType dataType;
    private final int id;

    /**
     * Neither argument is checked; a null data type is allowed and hashes as 0.
     */
    public AuditTargetElementImpl( DataType dataType, int id ) {
        this.dataType = dataType;
        this.id = id;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditTargetElement#getId()
     */
    @Override
    public int getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditTargetElement#getDataType()
     */
    @Override
    public DataType getDataType() {
        return dataType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Data type first, then id; with a null type and id 4 the steps are 31 and then 31 * 31 +
        // 4 = 965.
        result = prime * result + ((dataType == null) ? 0 : dataType.hashCode());
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance is never equal even with the same type and id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AuditTargetElementImpl other = (AuditTargetElementImpl) obj;
        // Compared with !=, so the two data types must be the same instance.
        if (dataType != other.dataType) {
            return false;
        }
        if (id != other.id) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "AuditTargetElement [id=" + id + ", dataType=" + dataType + "]";
    }
}
