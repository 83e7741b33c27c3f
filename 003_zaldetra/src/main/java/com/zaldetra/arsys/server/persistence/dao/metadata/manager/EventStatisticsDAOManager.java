/*
 * Adds to the EventStatistics-typed metadata contract one locator search. It takes a name pattern,
 * a last-changed time, overlay groups and an excludeOverlay flag, and declares ARException.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import java.util.List;

public abstract interface EventStatisticsDAOManager
  extends MetadataDAOManager<EventStatistics>
{
  public abstract List<MetadataDefLocator> getSearchMetadata(String namePattern, long lastChangedTime, int[] overlayGroups, boolean excludeOverlay)
    throws ARException;
}
