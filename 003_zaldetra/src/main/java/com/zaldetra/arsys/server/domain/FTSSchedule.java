/*
 * Records, for one index server and schema, the time of the last scan. Equality and hash cover all
 * three fields and are built with the commons-lang builders. Because lastScanTime has a setter and
 * takes part in both, calling setLastScanTime on an instance held in a hash set or used as a map
 * key leaves it filed under its old hash.
 */
package com.zaldetra.arsys.server.domain;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class FTSSchedule implements Serializable
{
    private static final long serialVersionUID = -280323954043953303L;

    private String indexServerName;
    private int schemaId;
    private int lastScanTime;

    public FTSSchedule(String indexServerName, int schemaId, int lastScanTime) {
        super();
        this.indexServerName = indexServerName;
        this.schemaId = schemaId;
        this.lastScanTime = lastScanTime;
    }

    public String getIndexServerName() {
        return indexServerName;
    }

    public int getSchemaId() {
        return schemaId;
    }

    public int getLastScanTime() {
        return lastScanTime;
    }

    public void setLastScanTime(int lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder b = new HashCodeBuilder();
        b.append(indexServerName);
        b.append(schemaId);
        b.append(lastScanTime);
        return b.toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for null, before the same-instance check
        // runs.
        if(!(obj instanceof FTSSchedule))
        {
            return false;
        }

        if(obj == this)
        {
            return true;
        }

        FTSSchedule lhs = this;
        FTSSchedule rhs = (FTSSchedule)obj;

        // Compares fields in the same order they are hashed: the two ints by value and
        // indexServerName with null-aware equality.
        EqualsBuilder b = new EqualsBuilder();
        b.append(lhs.indexServerName, rhs.indexServerName);
        b.append(lhs.schemaId, rhs.schemaId);
        b.append(lhs.lastScanTime, rhs.lastScanTime);
        return b.isEquals();
    }
}
