/*
 * Keeps Event metadata in a shared metadata cache and answers locator and name searches over it,
 * reusing the generic repository base class. init loads the objects the DAO manager returns for
 * changed-since 0 into the cache, then loads the disabled-bundles cache. Searches query the DAO
 * manager across the current user's overlay group family tree. The results are then filtered here
 * by overlay version, by duplicate and, when asked, by required properties.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.EventRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.EventDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;

public class EventRepositoryImpl extends MetadataRepositoryImpl<Event, MetadataInfo> implements EventRepository
{
	public EventRepositoryImpl(MetadataRelationshipRepository relationshipRepository, MetadataDAOManager<Event> daoManager, MetadataCache<MetadataInfo> cache,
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
		return 5200;
	}

	@Override
	protected int getObjectNotExistError()
	{
		return 5201;
	}

	@Override
	public int getNoAccessError() {
		return 5202;
	}

	@Override
	protected String getInfoTypeString()
	{
		return "EventInfo";
	}
	
	@Override
	protected String getTypeString()
	{
		return "Event";
	}
	
	@Override
	public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propsToSearch) throws ARException
	{
		return getObjectLocators(changedSince, propsToSearch, null);
	}
	
	/**
	 * The DAO query covers the whole family tree of the caller's overlay group, but each locator
	 * must still pass checkSearchResultOverlayVersion for that group itself. The kept order
	 * follows the DAO result.
	 */
	@Override
	public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException
	{
		int overlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		List<MetadataDefLocator> locators = getDAOManager().getSearchMetadata(changedSince, searchOverlayGroups, queryQualification);

		// A null map and an empty map both mean no property filtering.
		boolean usePropertyMap = propsToSearch != null && propsToSearch.size() > 0;				

		List<MetadataDefLocator> locatorsToReturn = new ArrayList<MetadataDefLocator>();

		for (MetadataDefLocator locator : locators)
		{
			// contains compares with the locator's equals against those already kept, so a
			// repeated locator is dropped before the overlay check runs.
			if (!locatorsToReturn.contains(locator) && checkSearchResultOverlayVersion(locator, overlayGroup))
			{
				if (usePropertyMap)
				{
					// Info is read for the caller's overlay group, not for the group stored in the
					// locator.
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
		// Names carry all the filtering and ordering of the locator search above.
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
			List<Event> objects = getEventObjects();
			
			if (STARTUP_LOGGER.isStartupTraceEnabled())
			{
				STARTUP_LOGGER.info("Loading all event objects into cache.");
			}
			
			for (Event event : objects)
			{
				initAddToCache(event);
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
	private List<Event> getEventObjects() throws ARException
	{
		return daoManager.getObjects(0L);
	}

	@CacheOnlyTransactional(propagation = Propagation.REQUIRED, rollbackFor = ARException.class, readOnly = true)
	void initAddToCache(Event event) throws ARException
	{
		addToCache(event, true);
	}

	/**
	 * The cast holds only if the constructor received an EventDAOManager; otherwise each call
	 * throws ClassCastException.
	 */
	EventDAOManager getDAOManager() {
		return (EventDAOManager)daoManager;
	}

}
