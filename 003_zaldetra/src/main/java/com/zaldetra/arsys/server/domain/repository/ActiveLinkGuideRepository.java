/*
 * Returns every active link guide, and can also be passed as a ContainerListener to
 * ContainerRepository.registerListener.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.container.ActiveLinkGuide;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.listener.ContainerListener;

import java.util.Collection;

public interface ActiveLinkGuideRepository extends ContainerListener
{
  Collection<ActiveLinkGuide> getActiveLinkGuides() throws ARException;
}
