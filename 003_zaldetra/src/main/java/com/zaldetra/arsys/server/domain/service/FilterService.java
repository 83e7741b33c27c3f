package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.Filter;

import java.util.List;
import java.util.Map;

/**
 * Service interface for manipulating filters.
 */
public interface FilterService extends ARService {
    /**
     * Creates a new filter.
     * @param context - Call-specific context
     * @param filter - The filter to create
     * @throws ARException
     */
	public void createFilter(CallContext context, Filter filter) throws ARException;

    /**
     * Gets an existing filter by name.
     * @param context - Call-specific context
     * @param name - The name of the filter to retrieve
     * @param getCriteria - Defines what to include in the result
     * @return A filter object with the retrieved filter
     * @throws ARException
     */
	public Filter getFilter(CallContext context, String name, FilterGetCriteria getCriteria) throws ARException;

    /**
     * Gets an existing filter by metadata definition locator.
     * @param context - Call-specific context
     * @param locator - The locator of the filter to retrieve
     * @param getCriteria - Defines what to include in the result
     * @return A filter object with the retrieved filter
     * @throws ARException
     */
	public Filter getFilter(CallContext context, MetadataDefLocator locator, FilterGetCriteria getCriteria) throws ARException;

    /**
     * Gets an existing filter by ID.
     * @param context - Call-specific context
     * @param id - The filter id
     * @param getCriteria - Defines what to include in the result
     * @return A filter object with the retrieved filter
     * @throws ARException
     */
	public Filter getFilter(CallContext context, int id, FilterGetCriteria getCriteria) throws ARException;

    /**
     * Deletes an existing filter.
     * @param context - Call-specific context
     * @param name - The name of the filter to delete
     * @param deleteOptions - Defines how the deletion should be executed
     * @throws ARException
     */
	public void deleteFilter(CallContext context, String name, DeleteOptions deleteOptions) throws ARException;

    /**
     * Updates data of an existing filter.
     * @param context - Call-specific context
     * @param filter - The filter to update
     * @param setCriteria - Defines how the update should be executed
     * @throws ARException
     */
	public void setFilter(CallContext context, Filter filter, FilterSetCriteria setCriteria) throws ARException;

    /**
     * Updates data of an existing filter.
     * @param context - Call-specific context
     * @param filter - The filter to update
     * @param setCriteria - Defines how the update should be executed
     * @param isSCAInstall - Additional update flag
     * @throws ARException
     */
    void setFilter(CallContext context, Filter filter, FilterSetCriteria setCriteria, boolean isSCAInstall) throws ARException;

    /**
     * Gets filter names
     * @param context - Call-specific context
     * @param filterName - Filter name pattern to filter returned filters
     * @param lastChanged - Modification date (epoch time) to filter returned filters
     * @param propertyMap - List of properties to include/exclude from the result
     * @return A list of filter names
     * @throws ARException
     */
	public List<String> getFilterNames(CallContext context, String filterName, long lastChanged, ObjectPropertyMap propertyMap) throws ARException;

    /**
     * Gets filter names
     * @param context - Call-specific context
     * @param filterName - Filter name pattern to filter returned filters
     * @param lastChanged - Modification date (epoch time) to filter returned filters
     * @param propertyMap - List of properties to include/exclude from the result
     * @param qualification - Qualification to filter returned filters
     * @return A list of filter names
     * @throws ARException
     */
	public List<String> getFilterNames(CallContext context, String filterName, long lastChanged, ObjectPropertyMap propertyMap, Qualification qualification) throws ARException;

    /**
     * Gets a filter locators
     * @param context - Call-specific context
     * @param filterName - Filter name pattern to filter returned filters
     * @param lastChanged - Modification date (epoch time) to filter returned filters
     * @param propertyMap - List of properties to include/exclude from the result
     * @return A list of filter locators
     * @throws ARException
     */
	public List<MetadataDefLocator> getFilterLocators(CallContext context, String filterName, long lastChanged, ObjectPropertyMap propertyMap) throws ARException;

    /**
     * Gets list of filters by (partial) names
     * @param context - Call-specific context
     * @param lastChanged - Modification date (epoch time) to filter returned filters
     * @param names - List of names to return
     * @param getCriteria - Defines what to include in the result
     * @return A list of filter objects with the filters requested
     * @throws ARException
     */
	public List<Filter> getFilters(CallContext context, long lastChanged, List<String> names, FilterGetMultiCriteria getCriteria) throws ARException;

    /**
     * Gets filter instances depending on the search criteria
     *  @param context - Call-specific context
     * @param getEnabled - flag to get only enabled filters
     * @param lastChanged - Modification date (epoch time) to filter returned filters
     * @param name - Filter name pattern to filter the returned filters
     * @param getCriteria - Defines what to include in the result
     * @param properties - Map of properties to include/exclude from the result
     * @return A list of filter objects
     * @throws ARException
     */
	public List<Filter> getFilters(CallContext context, Boolean getEnabled, long lastChanged, List<String> name, FilterGetMultiCriteria getCriteria, ObjectPropertyMap properties) throws ARException;

    /**
     * Gets list of filters by locators
     * @param context - Call-specific context
     * @param lastChanged - Modification date (epoch time) to filter returned filters
     * @param locatorList - List of filter locators to return
     * @param getCriteria - Defines what to include in the result
     * @return A list of filter objects with the filters requested
     * @throws ARException
     */
	public List<Filter> getFiltersByLocators(CallContext context, long lastChanged, List<? extends MetadataDefLocator> locatorList, FilterGetMultiCriteria getCriteria) throws ARException;

    /**
     * Invalidates the cache for filters
     * @param context - Call-specific context
     * @param names - list of filter names to invalidate
     * @throws ARException
     */
	public void invalidateInCache(CallContext context, List<String> names) throws ARException;

    /**
     * Renames a form in filter actions
     * @param oldFormName - the old form name
     * @param newFormName - the new form name
     * @throws ARException
     */
	public List<String> renameFormInFilterActions(String oldFormName, String newFormName) throws ARException;

    /**
     * Gets all filters for given metadata
     * @param context - Call-specific context
     * @param importDef - Metadata definition in XML or binary format (may contain multiple object types)
     * @param filterNames - List of filter names to return
     * @param impOptions - Import options
     * @param skipInvalidEntries - Flag which suppresses errors
     * @return A map of filter definitions with wrapper objects for each filter
     * @throws ARException
     */
	public Map<String, List<Filter>> getFiltersFromDef(CallContext context, byte[] importDef, List<String> filterNames, int impOptions, boolean skipInvalidEntries) throws ARException;

    /**
     * Gets all filter names, grouped by list type.
     * @param context - Call-specific context
     * @param formName - Filter name pattern to filter returned filters
     * @param lastChanged - Timestamp to filter filters
     * @param propertyMap - filter flags to include/exclude from the result
     */
	public Map<ListType, List<String>> getAllFilterNames(CallContext context, String formName, long lastChanged, ObjectPropertyMap propertyMap) throws ARException;

    /**
     * Deletes all workflow from the given schema (inclusive guide lines and escalations)
     * @param context - Call-specific context
     * @param schemaId - The schema ID
     * @throws ARException
     */
	public void deleteAll(CallContext context, int schemaId) throws ARException;

    /**
     * Gets a filter name by filter GUID.
     * @param guid
     * @return The filter name
     * @throws ARException
     */
    public String getNameByGuid(String guid) throws ARException;
    
    /**
     * Gets a filter GUID by filter name
     * @param name
     * @return The filter guid
     * @throws ARException
     */
    public String getGuidByName(String name) throws ARException;
    
    /**
     * Gets scope locatory by filter name 
     * @param filterName
     * @return The scope locator
     * @throws ARException
     */
    public ScopeLocator getScopeLocatorByName(String filterName) throws ARException;

    /**
     * Renames field in SetFieldAction
     * @param context
     * @param fieldId
     * @param formName
     * @param newFieldName
     * @throws ARException
     */
	public void renameFieldInSetAction(CallContext context, int fieldId, String formName, String newFieldName) throws ARException;
}
