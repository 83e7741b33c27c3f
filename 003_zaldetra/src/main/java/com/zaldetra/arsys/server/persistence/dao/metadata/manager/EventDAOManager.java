/*
 * Binds the generic metadata contract to Event and adds no members.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.event.Event;

public abstract interface EventDAOManager
  extends MetadataDAOManager<Event>
{}
