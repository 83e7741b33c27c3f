/*
 * Exposes every WebServiceContainer as a collection and, by extending ContainerListener, also
 * takes on whatever callbacks that listener interface declares.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.container.WebServiceContainer;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.listener.ContainerListener;

import java.util.Collection;

public interface WebServiceRepository extends ContainerListener {

    Collection<WebServiceContainer> getWebServiceContainers() throws ARException;
}
