/*
 * Specialises the metadata repository for process definitions, fixing T to the domain Process type
 * and V to plain MetadataInfo. It adds listings that return locators beside the inherited name
 * listings, and an update that receives a call context and a ProcessSetCriteria. Its @Override
 * lines redeclare inherited signatures unchanged.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

public interface ProcessRepository extends MetadataRepository<com.zaldetra.arsys.domain.process.Process, MetadataInfo> {

    List<MetadataDefLocator> getObjectLocators(long lastChanged, ObjectPropertyMap userOwnerProp) throws ARException;

    List<MetadataDefLocator> getObjectLocators(long lastChanged, ObjectPropertyMap userOwnerProp, Qualification qual) throws ARException;

    @Override
    List<String> getObjectNames(long lastChanged, ObjectPropertyMap userOwnerProp, Qualification qual) throws ARException;

    @Override
    String getNameByGuid(String guid) throws ARException;

    @Override
    int getIdByGuid(String guid) throws ARException;

    /**
     * Sits beside the inherited update(T), which takes no call context and no criteria object.
     */
    void update(CallContext context, com.zaldetra.arsys.domain.process.Process definition, ProcessSetCriteria setCriteria) throws ARException;

    List<String> getCallerProcessDefinitionNames(String name) throws ARException;
}
