/*
 * Extends the metadata repository for Event objects, adding locator lookups by schema id and
 * property map, with an optional Qualification.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

public interface EventRepository extends MetadataRepository<Event, MetadataInfo>
{
    List<MetadataDefLocator> getObjectLocators(long schemaId, ObjectPropertyMap ppmQual) throws ARException;

    List<MetadataDefLocator> getObjectLocators(long schemaId, ObjectPropertyMap ppmQual, Qualification qualification) throws ARException;

    @Override
    public String getNameByGuid(String guid) throws ARException;

    @Override
    public int getIdByGuid(String guid) throws ARException;
}
