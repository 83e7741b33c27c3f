/*
 * Describes a list field by its integer sub-type and search definition. It copies both values from
 * a ListFieldStorageType on construction and writes them into a new one in buildStorageType.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.ListFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SearchDefinition;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties that have no matching member instead of failing, so payloads
 * carrying extra keys still deserialize into this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListFieldDefinition extends FieldDefinition<ListFieldStorageType> {
    private SearchDefinition searchDefinition;
    /**
     * Passed through unchanged in both directions; this class does not check its value.
     */
    private int              subType;

    public ListFieldDefinition(ListFieldStorageType storageType) {
        super (storageType);
        this.setSubType(storageType.getSubType());
        this.setSearchDefinition(storageType.getSearchDefinition());
    }

    /**
     * Leaves subType at 0 and searchDefinition null.
     */
    protected ListFieldDefinition(){}

    public SearchDefinition getSearchDefinition() {
        return searchDefinition;
    }

    public void setSearchDefinition(SearchDefinition searchDefinition) {
        this.searchDefinition = searchDefinition;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Sets subType and the search definition, then passes the storage type to the base class's
     * buildStorageType before returning it.
     */
    @Override
    public ListFieldStorageType buildStorageType() {
        ListFieldStorageType storageType = new ListFieldStorageType();
        storageType.setSubType(this.getSubType());
        storageType.setSearchDefinition(this.getSearchDefinition());

        super.buildStorageType(storageType);
        return storageType;
    }
}
