package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.listener.ContainerListener;

import java.util.Collection;

/**
 * Combines container listening with a read of every filter guide as a Collection.
 */
public interface FilterGuideRepository extends ContainerListener
{
    public Collection<FilterGuide> getFilterGuides() throws ARException;
}
