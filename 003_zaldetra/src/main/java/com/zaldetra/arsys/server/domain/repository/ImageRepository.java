/*
 * Extends MetadataRepository for ImageObject definitions with MetadataInfo summaries, adding a
 * name listing and a locator listing that take the same filters: a timestamp, a keyword, a list of
 * resource strings and an ObjectPropertyMap.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

public interface ImageRepository extends MetadataRepository<ImageObject, MetadataInfo> {

    /**
     * Gets a list of object names (as Strings)
     */
    List<String> getObjectNames(long ts, String keyword, List<String> resources, ObjectPropertyMap typeQual) throws ARException;

    /**
     * Gets a list of MetadataDefLocators
     */
    List<MetadataDefLocator> getObjectLocators(long ts, String keyword, List<String> resources, ObjectPropertyMap typeQual)
            throws ARException;
}
