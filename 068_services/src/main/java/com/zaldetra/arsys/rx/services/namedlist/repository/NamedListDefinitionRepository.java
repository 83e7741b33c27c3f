package com.zaldetra.arsys.rx.services.namedlist.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;

import java.util.List;
import java.util.Set;

/**
 * Repository for retrieving and managing persistence of named lists.
 */
public interface NamedListDefinitionRepository extends CrudRepository<NamedListDefinition, String> {

	/**
	 * Retrieves a named list definition using the name as a unique identifier.
	 * The name must match to ensure that lower and uppercase naming is no ignored.
	 *
	 * @param name The name of the named list definition to retrieve.
	 * @return A named list definition.
	 */
    @Override
	NamedListDefinition get(String name);

    /**
     * Retrieves a named list data page for the given data page query parameters.
     *
     * @param queryParameters the query parameters.
     * @return A data page containing the named list definition definitions.
     */
    DataPage getNamedListDataPage(DataPageQueryParameters queryParameters);

    /**
     * Retrieves a page of of named list definition names using specified query parameters and names and ids to filter the result.
     *
     * This will retrieve only one page from the data set that corresponds to the given data page query parameters, which indicate
     * the number of names per page and page number associated with the paged data.
     *
     * @param queryParameters the query parameters.
     * @param ids A list of IDs of the named list definition names to retrieve.
     * @param names A list of names of the named list definition names to retrieve.
     * @return A data page containing the named list definition names.
     */
    DataPage getNamedListDefinitionNamesDataPage(
    		DataPageQueryParameters queryParameters,
    		List<String> ids,
    		Set<String> names);

    /**
     * Retrieves a page of of named list definitions using specified query parameters and names and ids to filter the result.
     *
     * This will retrieve only one page from the data set that corresponds to the given data page query parameters, which indicate
     * the number of named list definitions per page and page number associated with the paged data..
     *
     * @param queryParameters the query parameters.
     * @param ids A list of IDs of the named list definition names to retrieve.  If this parameter is null (no IDs match filter) all named
     * list definitions are retrieved, if this parameter is an empty list (no IDs match filter) no named list definitions are retrieved.
     * @param names A set of names of the named list definition names to retrieve.  If this parameter is null (no names match filter) all named
     * list definitions are retrieved, if this parameter is an empty set (no names match filter) no named list definitions are retrieved.
     * @return A data page containing the named list definitions.
     */
    DataPage getNamedListDefinitionDataPage(
    		DataPageQueryParameters queryParameters,
    		List<String> ids,
    		Set<String> names);

    /**
     * Renames a named list definition.
	 *
	 * @param currentName The current name of the named list definition to rename.
     * @param newName The new name of the named list definition.
     */
    void rename(String currentName, String newName);

    /**
     * Retrieves the ID for a named list definition using the name.
     *
     * @param name The name of the named list definition.
     * @return The ID of the named list definition.
     */
    String getId(String name);

    /**
     * Updates a named list definition with a flag indicating if the definition
	 * customized overlay should be created or updated.
     *
     * @param namedListDefinition The named list definition to update.
     * @param createCustomizationOverlay A flag to indicate if the definition
	 * customized overlay should be created or updated.
     */
    void update(NamedListDefinition namedListDefinition, boolean createCustomizationOverlay);
}
