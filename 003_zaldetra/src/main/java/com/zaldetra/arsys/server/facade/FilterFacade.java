/*
 * Declares the contract for filter definitions, with the same method shapes as the escalation
 * contract. create, the long delete and set take the overlayGroup/objectId pair. Name and locator
 * listings widen by nameSpace, long changedSince and an ObjectPropertyMap. Definitions can also be
 * read from a byte array or grouped by ListType. Every method takes a CallContext and declares
 * ARException. No run operation is declared here, unlike escalations.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Filter;

import java.util.List;
import java.util.Map;

/**
 * This is a Facade Layer used as a bridge for all filters related operations.
 */
public abstract interface FilterFacade {
	/**
	 * overlayGroup and objectId recur as the trailing pair on setFilter and the long deleteFilter
	 * overload.
	 */
	public abstract void createFilter(final CallContext callContext, final Filter filterObj, final String overlayGroup,
			final String objectId) throws ARException;

	/**
	 * The name parameter is not final, while other overloads mark theirs final; on an interface
	 * method that modifier does not bind implementations.
	 */
	public abstract Filter getFilter(final CallContext callContext, String name) throws ARException;

	public abstract Filter getFilter(final CallContext callContext, final String nameId,
			final FilterGetCriteria filterGetCriteria) throws ARException;

	/**
	 * Looks the filter up by a MetadataDefLocator, the element type getFilterLocators returns.
	 */
	public abstract Filter getFilter(final CallContext callContext, MetadataDefLocator locator,
			final FilterGetCriteria filterGetCriteria) throws ARException;

	public abstract void deleteFilter(final CallContext callContext, String name) throws ARException;

	/**
	 * Adds a DeleteOptions mask and the overlay pair to the name-only delete.
	 */
	public abstract void deleteFilter(final CallContext callContext, String name,
			final DeleteOptions deleteOptionMask, final String overlayGroup, final String objectId)
			throws ARException;

	public abstract void setFilter(final CallContext callContext, final Filter newFilter,
			final FilterSetCriteria filterSetCriteria, final String overlayGroup, final String objectId)
			throws ARException;

	/**
	 * Five overloads build up the listing: nothing, nameSpace, changedSince, both, then both plus
	 * an ObjectPropertyMap.
	 */
	public abstract List<String> getFilterNames(final CallContext callContext) throws ARException;

	public abstract List<String> getFilterNames(final CallContext callContext, final String nameSpace)
			throws ARException;

	/**
	 * A literal 0 widens to long and lands here, whereas null can only bind to the String
	 * nameSpace overload.
	 */
	public abstract List<String> getFilterNames(final CallContext callContext, final long changedSince)
			throws ARException;

	public abstract List<String> getFilterNames(final CallContext callContext, final String nameSpace,
			final long changedSince) throws ARException;

	public abstract List<String> getFilterNames(final CallContext callContext, final String nameSpace,
			final long changedSince, final ObjectPropertyMap propInfoToFilterObject) throws ARException;

	public abstract List<MetadataDefLocator> getFilterLocators(final CallContext callContext, final String nameSpace,
			final long changedSince, final ObjectPropertyMap propSelection) throws ARException;

	/**
	 * The four getFilters overloads select by changedSince, by a name list, or by both. The widest
	 * also adds a boxed Boolean ignoreOverlaidObjects and an ObjectPropertyMap scope.
	 */
	public abstract List<Filter> getFilters(final CallContext callContext, final long changedSince,
			final FilterGetMultiCriteria criteria) throws ARException;

	public abstract List<Filter> getFilters(final CallContext callContext, final List<String> nameList,
			final FilterGetMultiCriteria filterGetMultiCriteria) throws ARException;

	/**
	 * The Boolean parameter is boxed, so null is a legal argument in addition to true and false.
	 */
	public abstract List<Filter> getFilters(final CallContext callContext, final Boolean ignoreOverlaidObjects,
			final long changedSince, final List<String> nameList,
			final FilterGetMultiCriteria filterGetMultiCriteria, final ObjectPropertyMap propSelectionScope)
			throws ARException;

	public abstract List<Filter> getFilters(final CallContext callContext, final long changedSince,
			final List<String> nameList, final FilterGetMultiCriteria filterGetMultiCriteria) throws ARException;

	/**
	 * The wildcard element type lets a list of any MetadataDefLocator subtype be passed as is.
	 */
	public abstract List<Filter> getFiltersByLocators(final CallContext callContext, final long changedSince,
			final List<? extends MetadataDefLocator> locatorList, final FilterGetMultiCriteria filterGetMultiCriteria)
			throws ARException;

	/**
	 * Takes raw bytes plus an int overwriteQuery and a boolean skipDefValidation, and returns
	 * Filter lists keyed by String.
	 */
	public abstract Map<String, List<Filter>> getFiltersFromDef(final CallContext callContext, final byte[] dataFile,
			final List<String> nameList, final int overwriteQuery, final boolean skipDefValidation)
			throws ARException;

	/**
	 * Same filter arguments as the widest names overload, with the names split into lists keyed by
	 * ListType.
	 */
	public abstract Map<ListType, List<String>> getAllFilterNames(final CallContext callContext,
			final String nameSpace, final long changedSince, final ObjectPropertyMap propInfoToFilterObject)
			throws ARException;

}
