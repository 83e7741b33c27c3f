/*
 * Handles event statistics metadata through the generic superclass and adds one search that casts
 * the shared DAO to EventStatisticsDAO and forwards the event guid, change time, overlay groups
 * and admin flag unchanged.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.EventStatisticsDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.EventStatisticsDAOManager;

import java.util.List;

public class EventStatisticsDAOManagerImpl
        extends MetadataDAOManagerImpl<EventStatistics>
        implements EventStatisticsDAOManager
{
	public EventStatisticsDAOManagerImpl(MetadataDAO metadataDAO, MetadataDefConverter<EventStatistics, ObjectEntity> converter)
	{
		super(metadataDAO, converter);
	}
    @Override
    public List<MetadataDefLocator> getSearchMetadata(String eventGuid, long changedSince, int[] searchOverlayGroups, boolean currentContextSaaSAdmin) throws ARException {
        // The constructor accepts any MetadataDAO, yet this search needs an EventStatisticsDAO;
        // another implementation makes the cast throw ClassCastException.
        EventStatisticsDAO eventStatisticsDAO = (EventStatisticsDAO)metadataDAO;
        return eventStatisticsDAO.getSearchMetadata(eventGuid, changedSince, searchOverlayGroups, currentContextSaaSAdmin);
    }
}
