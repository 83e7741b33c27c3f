package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterInfo;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Extends the workflow repository for Filter objects described by FilterInfo, adding reference
 * searches by error-handler guid and guide name, info lookup by locators, form renaming in
 * actions, and event and field-name queries.
 */
public interface FilterRepository extends WorkflowRepository<Filter, FilterInfo> {
    List<Filter> getReferencesForErrorHandler(String errorGuid) throws ARException;

    List<String> getFiltersWithCallGuideAction(String guideName) throws ARException;

    List<FilterInfo> getInfos(Collection<MetadataDefLocator> locatorList) throws ARException;

    List<String> renameFormInFilterActions(String oldFormName, String newFormName) throws ARException;

    List<Filter> getObjects(long schemaId, List<String> lookupKeys, Boolean allowDuplicates,
                            ObjectPropertyMap propVals2) throws ARException;

    Set<Integer> getIdsByEvent(String clientType) throws ARException;

    /**
     * Returns untyped Object arrays for the given schema id, schema name and placeholder string.
     */
    List<Object[]> getFieldNameRefsInFilterActions(int schemaId, String schemaName, String placeHolder)
            throws ARException;
}
