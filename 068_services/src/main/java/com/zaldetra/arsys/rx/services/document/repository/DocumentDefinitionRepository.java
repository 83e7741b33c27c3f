/*
 * Extends the generic CRUD repository, keyed by String, with document-definition operations:
 * rename, partial update, name and guid lookups, reverting customization and a paged query.
 */
package com.zaldetra.arsys.rx.services.document.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;

import java.util.List;
import java.util.Set;

public interface DocumentDefinitionRepository extends CrudRepository<DocumentDefinition, String> {
    void rename(String oldName, String newName);

    void update(DocumentDefinition documentDefinition, boolean isPartialUpdate);

    List<String> getDocumentDefinitionNames();

    String getDocumentDefinitionNameByGuid(String documentGuid);

    String getDocumentDefinitionGuidByName(String name);

    void revertCustomization(String documentDefinitionName);

    /**
     * Unlike the service-level query, the caller also passes a list of definition names and a set
     * of allowed submitters alongside the paging parameters.
     */
    DataPage getDocumentDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters, List<String> definitionNames, Set<String> allowedSubmitters);
    String getId(String name);
}
