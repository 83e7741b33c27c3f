/*
 * Declares filter persistence on top of WorkflowDAO. It covers error-handler references,
 * call-guide and form-name lookups in actions, per-form scripts keyed by locator, field-name
 * references and the last issued filter id.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import java.util.List;
import java.util.Map;

public interface FilterDAO extends WorkflowDAO {
	List<Integer> getReferencesForErrorHandler(int filterId) throws ARException;
	
	List<String> getFiltersWithCallGuideAction(String srcCallGuideName) throws ARException;
	
	Map<MetadataDefLocator, String> getFilterScriptsForForm(int formId) throws ARException;

    List<String> renameFormInFilterActions(String schemaName, String newName) throws ARException;
    
    int getLastFilterId();
    
    /**
     * Each row comes back as an untyped Object array, so callers must cast its elements.
     */
    List<Object[]> getFieldNameRefsInFilterActions(int fieldId, String fieldName, String schemaName) throws ARException;
}
