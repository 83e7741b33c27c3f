/*
 * Describes an attachment field in both directions: the storage-type constructor copies the
 * maximum size and search definition into the definition, and buildStorageType copies them back
 * into a fresh storage type. The old searchable flag is kept only as a stub.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SearchDefinition;

public class AttachmentFieldDefinition extends FieldDefinition<AttachmentFieldStorageType> {
    private int maxSize;

    private SearchDefinition searchDefinition;

    public AttachmentFieldDefinition(AttachmentFieldStorageType storageType) {
        super(storageType);
        this.setMaxSize(storageType.getMaxSize());
        this.setSearchDefinition(storageType.getSearchDefinition());
    }

    /**
     * Leaves maxSize at 0 and searchDefinition null until the setters run.
     */
    protected AttachmentFieldDefinition() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Always reports false whatever was set, because searching is now described by the search
     * definition.
     */
    @Deprecated
    public boolean isSearchable() {
        return false;
    }

    /**
     * Accepts a value and ignores it, so calls from older code still compile and have no effect.
     */
    @Deprecated
    public void setSearchable(boolean searchable) {
    }

    public SearchDefinition getSearchDefinition() {
        return searchDefinition;
    }

    public void setSearchDefinition(SearchDefinition searchDefinition) {
        this.searchDefinition = searchDefinition;
    }

    /**
     * Fills in the attachment-specific values first, then passes the storage type to the base
     * class's buildStorageType before returning it.
     */
    @Override
    public AttachmentFieldStorageType buildStorageType() {
        AttachmentFieldStorageType storageType = new AttachmentFieldStorageType();
        storageType.setMaxSize(this.getMaxSize());
        storageType.setSearchDefinition(this.getSearchDefinition());

        super.buildStorageType(storageType);
        return storageType;
    }
}
