package com.zaldetra.arsys.rx.services.document;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;

import java.util.List;

public interface DocumentService {

    void createDocumentDefinition(DocumentDefinition documentDefinition);

    void updateDocumentDefinition(DocumentDefinition documentDefinition);

    /**
     * The single-argument overload leaves out isPartialUpdate, so the caller does not say whether
     * the update is partial.
     */
    void updateDocumentDefinition(DocumentDefinition documentDefinition, boolean isPartialUpdate);

    /**
     * Definitions are addressed by name, because getId returns the name, so a rename needs both
     * the current and the new name.
     */
    void renameDocumentDefinition(String oldName, String newName);

    DocumentDefinition getDocumentDefinition(String name);

    List<String> getDocumentDefinitionNames();

    DataPage getDocumentDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters);

    void deleteDocumentDefinition(String name);

    void deleteDocumentDefinitions(List<String> names);

    /**
     * Reverts Out of Box Document overlays in runtime, this will delete the customization record for the
     * document with the given document definition name.
     *
     * @param documentDefinitionName the name of the document for which we want to revert.
     */
    void revertCustomization(String documentDefinitionName);

    /**
     * Import a Document Definition.  This operation will merge the incoming definition
     * fields with the target definition.  This is used when you wish to force the definition upon the system and
     * be fine with the definition being merged into the existing one.
     */
    void importDocumentDefinition(DocumentDefinition documentDefinition);

    /**
     * Guid and name both identify one definition; these two methods convert between them.
     */
    String getDocumentDefinitionNameByGuid(String documentGuid);

    String getDocumentDefinitionGuidByName(String name);

    /**
     * Copies a document definition under a new name.
     */
    void copyDocumentDefinition(String srcDocumentDefinitionName, String destDocumentDefinitionName);
}
