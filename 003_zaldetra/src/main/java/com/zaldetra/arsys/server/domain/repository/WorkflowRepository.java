/*
 * Narrows the metadata repository to workflow definitions, keeping T and V generic but bound to
 * WorkflowDef and WorkflowInfo, so each concrete workflow repository supplies its own types. It
 * adds listings by change time and owner properties that take the qualification as a String,
 * optionally with a Qualification object, and locator listings filtered by an object type string
 * and an int mask.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;

import java.util.Collection;
import java.util.List;

public interface WorkflowRepository<T extends WorkflowDef, V extends WorkflowInfo> extends MetadataRepository<T, V> {

    List<String> getObjectNames(long lastChanged, ObjectPropertyMap userOwnerProp, String qualificationDef) throws ARException;

    List<String> getObjectNames(long lastChanged, ObjectPropertyMap userOwnerProp, String qualificationDef, Qualification targetForm) throws ARException;

    List<Integer> getObjectIds(long lastChanged, ObjectPropertyMap userOwnerProp, String qualificationDef) throws ARException;

    List<MetadataDefLocator> getObjectLocators(long lastChanged, String objectType, int objectTypeMask) throws ARException;

    List<MetadataDefLocator> getObjectLocators(long lastChanged, String objectType, int objectTypeMask, ObjectPropertyMap userOwnerProp) throws ARException;

    /**
     * Redeclares the inherited collection form of invalidateInCache unchanged; only the parameter
     * name differs.
     */
    @Override
    void invalidateInCache(Collection<String> objectNames) throws ARException;
}
