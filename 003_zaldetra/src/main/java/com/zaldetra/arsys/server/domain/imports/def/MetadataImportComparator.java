package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.metadata.MetadataDef;

import java.util.Comparator;

/**
 * Metadata object import comparator. establishes the import ordering considering overlaid objects
 * 
 *
 * 
 */
public class MetadataImportComparator implements Comparator<MetadataDef> {

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(MetadataDef metadata1, MetadataDef metadata2) {

        // make sure overlaid objects are placed first
        if (metadata1.isOverlayPropertySet(1)) {
            // metadata1 is tested first, so when both objects have overlay property 1 set,
            // metadata1 goes first.
            return -1;
        }
        if (metadata2.isOverlayPropertySet(1)) {
            return 1;
        }
        // the two objects can be placed in any order
        return 1;
    }

}
