package com.zaldetra.arsys.domain.bulk;

import com.zaldetra.arsys.domain.etc.StatusInfo;

import java.util.Collection;

/**
 * The top-level interface for getting BulkEntryResult.
 * All of the bulk entries call will return object of this type.
 */
public interface BulkEntryResult {
    /**
     * Return the type of the bulk entry call that need to be made.
     * 
     * @return BulkEntryCallType.
     */
    BulkEntryCallType getType();

    /**
     * Returns the Status information
     * 
     * @return StatusInfo
     */
    Collection<StatusInfo> getStatusInfo();
}
