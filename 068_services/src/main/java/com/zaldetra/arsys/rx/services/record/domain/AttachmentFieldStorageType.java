/*
 * Storage settings for an attachment field: a maximum size, and an optional search definition
 * whose FTS flag backs the searchable property.
 */
package com.zaldetra.arsys.rx.services.record.domain;

public class AttachmentFieldStorageType extends StorageType {
    private int maxSize;
    private SearchDefinition searchDefinition;
    
    public AttachmentFieldStorageType() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Returns false when no search definition is set, rather than failing on null.
     */
    public boolean isSearchable() {
    	if (searchDefinition != null)
    		return searchDefinition.isEnableFTSSearch();
    	return false;
    }

    /**
     * Creates a search definition on first use; an existing one keeps its other settings and only
     * its flag changes.
     */
    public void setSearchable(boolean searchable) {
    	if (searchDefinition == null) {
    		searchDefinition = new SearchDefinition();
    	} 
    	searchDefinition.setEnableFTSSearch(searchable);
    }

	public SearchDefinition getSearchDefinition() {
		return searchDefinition;
	}

	public void setSearchDefinition(SearchDefinition searchDefinition) {
		this.searchDefinition = searchDefinition;
	}
}
