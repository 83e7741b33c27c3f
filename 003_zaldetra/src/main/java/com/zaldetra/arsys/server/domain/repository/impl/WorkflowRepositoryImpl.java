/*
 * Supplies the search logic shared by workflow metadata repositories, with subclasses fixing the
 * workflow and info types. Searches resolve an optional form name to an id, expand the overlay
 * group into its family tree and query the WorkflowDAOManager. They keep only locators whose
 * overlay version fits the group and, when properties are given, whose info holds every one of
 * them. Id and name searches drop duplicates and keep first-seen order. getObjectLocators filters
 * the DAO list in place and drops locators whose lookup fails with one of a listed set of error
 * numbers.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.OverlayPropertyAware;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.repository.WorkflowRepository;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.WorkflowDAOManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public abstract class WorkflowRepositoryImpl<T extends WorkflowDef, V extends WorkflowInfo> extends MetadataRepositoryImpl<T, V> implements WorkflowRepository<T, V> {
	/**
	 * Used only to turn a form name into the form id passed to the DAO search.
	 */
	private final FormRepository formRepository;

	public WorkflowRepositoryImpl(final MetadataRelationshipRepository relationshipRepository,
	                              final WorkflowDAOManager<T> daoManager,
	                              final MetadataCache<V> metadataCache, final FormRepository formRepository,
	                              final Configurator configurator) {
		super(relationshipRepository, daoManager, metadataCache, configurator);
		this.formRepository = formRepository;
	}

	@Override
	public List<Integer> getObjectIds(long changedSince, ObjectPropertyMap propsToSearch, String formName)
			throws ARException {
		List<Integer> returnIds = new ArrayList<Integer>();
		// A null or empty map turns property filtering off.
		boolean usePropertyMap = (propsToSearch != null && propsToSearch.size() > 0);
		int overlayGroup = getCurrentUserOverlayGroup();
		// Uses the current user's overlay group, unlike getObjectLocators, which takes the group
		// as a parameter.
		List<MetadataDefLocator> locators = getSearchMetadata(changedSince, formName, overlayGroup);
		for (MetadataDefLocator locator : locators) {
			int workflowId = locator.getMetadataDefId();
			// Duplicates are detected by workflow id, so the first locator with a given id wins.
			if (returnIds.contains(workflowId)) {
				continue;
			}
			if (checkSearchResultOverlayVersion(locator, overlayGroup)) {
				if (usePropertyMap) {
					MetadataInfo info = getInfo(workflowId, overlayGroup);
					boolean isMatch = containAllProperties(propsToSearch, info);
					if (!isMatch) {
						continue;
					}
				}
				returnIds.add(workflowId);
			}
		}
		return returnIds;
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		// The String cast picks the formName overload; a bare null would match both the String and
		// Qualification overloads.
		return getObjectNames(changedSince, propsToSearch, (String) null);
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException {
		return getObjectNames(changedSince, propsToSearch, null, queryQualification);
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch, String formName) throws ARException {
		return getObjectNames(changedSince, propsToSearch, formName, null);
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch, String formName, Qualification queryQual) throws ARException {
		// LinkedHashSet removes duplicate names while keeping first-seen order for the returned
		// list.
		Set<String> tempNames = new LinkedHashSet<String>();
		boolean usePropertyMap = (propsToSearch != null && propsToSearch.size() > 0);
		int overlayGroup = getCurrentUserOverlayGroup();
		List<MetadataDefLocator> locators = getSearchMetadata(changedSince, formName, overlayGroup, queryQual);
		for (MetadataDefLocator locator : locators) {
			String workflowName = locator.getMetadataDefName();
			// Deduplication is by name, so locators with the same name but different ids yield one
			// entry.
			if (tempNames.contains(workflowName)) {
				continue;
			}
			if (checkSearchResultOverlayVersion(locator, overlayGroup)) {
				if (usePropertyMap) {
					MetadataInfo info = getInfo(locator.getMetadataDefId(), overlayGroup);
					boolean isMatch = containAllProperties(propsToSearch, info);
					if (!isMatch) {
						continue;
					}
				}
				tempNames.add(workflowName);
			}
		}
		List<String> returnNames = new ArrayList<String>(tempNames);
		return returnNames;
	}

	@Override
	public List<MetadataDefLocator> getObjectLocators(long changedSince, String formName, int overlayGroup) throws ARException {
		return getObjectLocators(changedSince, formName, overlayGroup, null);
	}

	@Override
	public List<MetadataDefLocator> getObjectLocators(long changedSince, String formName, int overlayGroup, ObjectPropertyMap properties) throws ARException {
		// Here emptiness is checked with isEmpty, matching the size checks used by the other
		// searches.
		final boolean usePropertyMap = (properties != null && !properties.isEmpty());
		List<MetadataDefLocator> locators = getSearchMetadata(changedSince, formName, overlayGroup);
		// Non-matching locators are removed through the iterator from the list the DAO returned,
		// and that same list is returned, so it must be modifiable.
		Iterator<MetadataDefLocator> itr = locators.iterator();
		while (itr.hasNext()) {
			MetadataDefLocator locator = itr.next();
			// Starting from false means a locator whose lookup throws an ignorable error is
			// removed.
			boolean isMatch = false;
			try {
				isMatch = checkSearchResultOverlayVersion(locator, overlayGroup);
				// we use case of -2 to identify we need to load the actual overlays that we are querying
				// if we aren't it a overlays context, we don't need to take this performance hit
				if (isMatch && (usePropertyMap || (overlayGroup == -2))) {
					// Info is loaded from the locator itself, and its overlay property is copied
					// onto the locator, which must implement OverlayPropertyAware.
					final V info = getInfo(locator);
					((OverlayPropertyAware) locator).setOverlayProperty(info.getOverlayProperty());
					if (usePropertyMap) {
						isMatch = containAllProperties(properties, info);
					}
				}
			} catch (ARException e) {
				// These message numbers are passed to ExceptionUtil, which decides whether the
				// error may be ignored for this locator.
				final List<Integer> ignore = Arrays.asList(346, 8843, 366, 8845, 323, 8844);
				if (ExceptionUtil.isExceptionIgnorable(e, ignore)) {
					// we just need to not include it in the results as the overlay doesn't exist
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(e.getMessage(), e);
					} else {
						LOGGER.error(e.getMessage());
					}
				} else {
					// Any other error aborts the whole search.
					throw e;
				}
			}
			if (!isMatch) {
				itr.remove();
			}
		}
		return locators;
	}

	private List<MetadataDefLocator> getSearchMetadata(long changedSince, String formName, int overlayGroup) throws ARException {
		return getSearchMetadata(changedSince, formName, overlayGroup, null);
	}

	private List<MetadataDefLocator> getSearchMetadata(long changedSince, String formName, int overlayGroup, Qualification queryQualification) throws ARException {
		// Without a form name, formId stays 0 for the DAO search.
		int formId = 0;

		if (formName != null && formName.length() > 0) {
			try {
				formId = formRepository.getIdByName(formName);
			} catch (ARException ex) {
				SortedSet<StatusInfo> status = ex.getLastStatus();
				// When the first status has message number 303, the search returns an empty list
				// instead of failing; any other error, or a missing status, propagates.
				if (status != null && status.size() > 0 && status.first().getMessageNum() == 303) {
					return new ArrayList<MetadataDefLocator>();
				} else {
					throw ex;
				}
			}
		}

		// The family tree of the given group, not just the group itself, is passed to the DAO.
		final int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		WorkflowDAOManager<T> workflowDAOManager = (WorkflowDAOManager<T>) daoManager;
		return workflowDAOManager.getSearchMetadata(changedSince, formId, searchOverlayGroups, queryQualification);
	}
}
