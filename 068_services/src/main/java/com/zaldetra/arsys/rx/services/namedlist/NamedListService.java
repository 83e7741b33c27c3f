package com.zaldetra.arsys.rx.services.namedlist;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;

import java.util.List;

/**
 * A service providing methods to manipulate named list definitions.
 */
public interface NamedListService {

	/**
	 * Creates a named list definition.
	 *
	 * @param namedListDefinition The named list definition to create.
	 */
	void createNamedListDefinition(NamedListDefinition namedListDefinition);

	/**
	 * Retrieves a named list definition using the name.
	 *
	 * @param name The name of the named list definition to retrieve.
	 */
	NamedListDefinition getNamedListDefinition(String name);

	/**
	 * Updates a named list definition.
	 *
	 * @param namedListDefinition The named list definition to update.
	 */
	void updateNamedListDefinition(NamedListDefinition namedListDefinition);

	/**
	 * Updates a named list definition with a flag indicating if the definition
	 * customized overlay should be created or updated.
	 *
	 * @param namedListDefinition The named list definition to update.
	 * @param createCustomizationOverlay A flag to indicate if the definition
	 * customized overlay should be created or updated.
	 */
	void updateNamedListDefinition(NamedListDefinition namedListDefinition, boolean createCustomizationOverlay);

	/**
	 * Renames a named list definition.
	 *
	 * @param currentName The current name of the named list definition to
	 * rename.
	 * @param newName The new name of the named list definition.
	 */
	void renameNamedListDefinition(String currentName, String newName);

	/**
	 * Deletes a named list definition.
	 *
	 * @param name The name of the named list definition to delete.
	 */
	void deleteNamedListDefinition(String name);

	/**
	 * Deletes named list definitions.
	 *
	 * @param namedListIds A list of IDs of the named list definitions to delete.
	 */
	void deleteNamedListDefinitions(List<String> namedListIds);

	/**
	 * Retrieves a named list data page for the given data page query parameters.
	 *
	 * @param queryParameters the query parameters.
	 * @return A data page containing the named list definition definitions.
	 */
	DataPage getNamedListDataPage(DataPageQueryParameters queryParameters);

	/**
	 * Retrieves a page of of named list definition names using specified query parameters.
	 *
	 * This will retrieve only one page from the data set that corresponds to the given data page query parameters, which indicate
	 * the number of names per page and page number associated with the paged data.
	 *
	 * @param queryParameters the query parameters.
	 * @return A data page containing the named list definition names.
	 */
	DataPage getNamedListDefinitionNamesDataPage(DataPageQueryParameters queryParameters);

    /**
     * Retrieves a page of of named list definitions using specified query parameters.
     *
     * This will retrieve only one page from the data set that corresponds to the given data page query parameters, which indicate
     * the number of named list definitions per page and page number associated with the paged data..
     *
     * @param queryParameters the query parameters.
     * @return A data page containing the named list definitions.
     */
	DataPage getNamedListDefinitionDataPage(DataPageQueryParameters queryParameters);

	/**
	 * Retrieves the ID for a named list definition with the specified name.
	 *
	 * @param name The name of the named list definition.
	 * @return The ID for a named list definition with the specified name.
	 */
	String getNamedListDefinitionId(String name);

	/**
	 * Creates or updates named list definitions. This operation will create a new named list definition if the
	 * named list definition does not currently exist, otherwise it will be updated accordingly
	 *
	 * @param namedListDefinition The named list definitions to create or update.
	 */
	void importNamedListDefinition(NamedListDefinition namedListDefinition);

    /**
     * A page of the named lists in their second form, as the query parameters select them.
     */
    DataPage getNamedListV2DataPage(DataPageQueryParameters dataPageQueryParameters);

    /**
     * Copies a named list definition under a new name.
     */
    void copyNamedListDefinition(String srcNameListDefinitionName, String destNameListDefinitionName);
}
