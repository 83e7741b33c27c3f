/*
 * Keeps EventStatistics metadata in a shared metadata cache and answers locator and name searches
 * over it, reusing the generic repository base class. init loads the objects the DAO manager
 * returns for changed-since 0 into the cache, then loads the disabled-bundles cache. Locator and
 * plain name searches query the DAO across the caller's overlay group family tree, then filter by
 * overlay version, by duplicate and, optionally, by required properties. A further name search
 * narrows results to an event GUID and removes duplicates by name instead of by locator.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.EventStatisticsDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;

public class EventStatisticsRepositoryImpl extends MetadataRepositoryImpl<EventStatistics, MetadataInfo> implements EventStatisticsRepository
{
	public EventStatisticsRepositoryImpl(MetadataRelationshipRepository relationshipRepository, MetadataDAOManager<EventStatistics> daoManager, MetadataCache<MetadataInfo> cache,
			Configurator configurator)
	{
		super(relationshipRepository, daoManager, cache, configurator);
	}

	@Override
	protected void expandMetadataInfoProperties(Collection<MetadataInfo> metadataInfos) throws ARException
	{
		// Nothing to expand
	}

	/**
	 * The three error codes for this type form a consecutive block: duplicate, then missing
	 * object, then no access.
	 */
	@Override
	protected int getDupErrorCode()
	{
		return 1950;
	}

	@Override
	protected int getObjectNotExistError()
	{
		return 1951;
	}

	@Override
	public int getNoAccessError() {
		return 1952;
	}

	@Override
	protected String getInfoTypeString()
	{
		return "EventStatisticsInfo";
	}
	
    @Override
    protected String getTypeString()
    {
        return "EventStatistics";
    }

	@Override
	public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propsToSearch) throws ARException
	{
		return getObjectLocators(changedSince, propsToSearch, null);
	}
	
	/**
	 * A locator equal to one already kept is skipped before the overlay version check. With a
	 * non-empty property map, getInfo is read per surviving locator for the caller's overlay
	 * group, and only locators whose info holds every searched property are kept.
	 */
	@Override
	public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException
	{
		int overlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		List<MetadataDefLocator> locators = getDAOManager().getSearchMetadata(changedSince, searchOverlayGroups, queryQualification);

		boolean usePropertyMap = propsToSearch != null && propsToSearch.size() > 0;				

		List<MetadataDefLocator> locatorsToReturn = new ArrayList<MetadataDefLocator>();

		for (MetadataDefLocator locator : locators)
		{
			if (!locatorsToReturn.contains(locator) && checkSearchResultOverlayVersion(locator, overlayGroup))
			{
				if (usePropertyMap)
				{
					MetadataInfo info = getInfo(locator.getMetadataDefId(), overlayGroup);

					if (containAllProperties(propsToSearch, info))
					{
						locatorsToReturn.add(locator);
					}
				}
				else
				{
					locatorsToReturn.add(locator);
				}
			}
		}

		return locatorsToReturn;
	}


	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch) throws ARException
	{
		return getObjectNames(changedSince, propsToSearch, null);
	}
	
	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException
	{
		List<MetadataDefLocator> locators = getObjectLocators(changedSince, propsToSearch, queryQualification);

		return MetadataDefLocatorImpl.toNamesList(locators);
	}		
	
	/**
	 * Any ARException from reading, caching or loading disabled bundles is rethrown unchecked, so
	 * a failed init stops the caller. Only debug logging records the cause; otherwise just a fixed
	 * message is logged.
	 */
	@Override
	public void init()
	{		
		try
		{
			//
			// Populate cache
			//
			List<EventStatistics> objects = getEventStatisticsObjects();
			
			if (STARTUP_LOGGER.isStartupTraceEnabled())
			{
				STARTUP_LOGGER.info("Loading all process objects into cache.");
			}
			
			for (EventStatistics eventStatististics : objects)
			{
				initAddToCache(eventStatististics);
			}
						
			//
			// Load disabling bundles into their cache
			//			
			initDisabledBundlesCache();
			
		}
		catch(ARException e)
		{
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("Failed to initialize", e);
			}
			else
			{
				LOGGER.error("Failed to initialize MetadataRepository");
			}
            
			throw new RuntimeException(e);
		}
		
	}
	
	@SuppressWarnings("unchecked")
	@CacheOnlyTransactional(propagation = Propagation.REQUIRED, rollbackFor = ARException.class, readOnly = true)
	private List<EventStatistics> getEventStatisticsObjects() throws ARException
	{
		return daoManager.getObjects(0L);
	}

	@CacheOnlyTransactional(propagation = Propagation.REQUIRED, rollbackFor = ARException.class, readOnly = true)
	void initAddToCache(EventStatistics eventStatististics) throws ARException
	{
		addToCache(eventStatististics, true);
	}
	
	/**
	 * Unlike getObjectLocators, no overlay version check is applied here, so what the DAO returns
	 * for the GUID is the only overlay filter. Duplicates are removed by name string rather than
	 * by locator.
	 */
	@Override
	public List<String> getObjectNames(String eventGuid, long changedSince, ObjectPropertyMap propsToSearch) throws ARException
	{
		int overlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		List<MetadataDefLocator> locators = getDAOManager().getSearchMetadata(eventGuid, changedSince, searchOverlayGroups, false);

		boolean usePropertyMap = propsToSearch != null && propsToSearch.size() > 0;				

		List<String> names = new ArrayList<String>();

		for (MetadataDefLocator locator : locators)
		{
			String name = locator.getMetadataDefName();			
			
			// Only names already added are skipped. If the first locator named "X" fails the
			// property check, a later locator named "X" is still tested and may add it.
			if (!names.contains(name))
			{
				if (usePropertyMap)
				{
					// Info is read for the caller's overlay group, not for the group stored in the
					// locator.
					MetadataInfo info = getInfo(locator.getMetadataDefId(), overlayGroup);

					if (containAllProperties(propsToSearch, info))
					{
						names.add(name);
					}
				}
				else
				{
					names.add(name);
				}
			}
		}

		return names;
	}	
	
	/**
	 * For any group other than -2, the locator's group must match exactly. For example, with
	 * overlayGroup 3, a locator in group 3 passes and one in group 5 fails.
	 */
	protected boolean checkSearchResultOverlayVersionForSameOverlay(MetadataDefLocator locator, int overlayGroup)
	{
		// Overlay group -2 lets every locator through
		if(overlayGroup == -2)
		{
			return true;
		}

		// If the ID is different from the current overlay group
		if (locator.getOverlayGroup() != overlayGroup)
		{
			return false;
		}

		return true;
	}		
	
	/**
	 * The cast holds only if the constructor received an EventStatisticsDAOManager; otherwise each
	 * call throws ClassCastException.
	 */
	EventStatisticsDAOManager getDAOManager() {
		return (EventStatisticsDAOManager)daoManager;
	}	

}
