package com.zaldetra.arsys.domain.webservice.restapi;

import com.zaldetra.arsys.domain.entry.Entry;

import java.util.List;

/**
 * This class encapsulates the merged Entry and its REST mappings.
 */
public class ARCombinedRESTMapping {

    //List of rest mappings
    List<ARRESTMapping> restMappings;
    
    //Merged Entry
    Entry mergedEntry;

    /**
     * Both fields are null until their setters are called. Lists and entries are kept by
     * reference, not copied.
     */
    public List<ARRESTMapping> getRestMappings() {
        return restMappings;
    }

    public void setRestMappings(List<ARRESTMapping> restMappings) {
        this.restMappings = restMappings;
    }

    public Entry getMergedEntry() {
        return mergedEntry;
    }

    public void setMergedEntry(Entry mergedEntry) {
        this.mergedEntry = mergedEntry;
    }

}
