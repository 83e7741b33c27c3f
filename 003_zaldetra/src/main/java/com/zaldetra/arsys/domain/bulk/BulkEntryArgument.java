package com.zaldetra.arsys.domain.bulk;

/**
 * The top-level interface for creating a BulkEntryArgument. All of the bulk entries operations need to implement this
 * class.
 */
public interface BulkEntryArgument {
    /**
     * Return the type of the bulk entry call that need to be made.
     * 
     * @return BulkEntryCallType.
     */
    BulkEntryCallType getType();
}
