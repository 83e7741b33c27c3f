/*
 * Binds the generic MetadataDAOManagerImpl behaviour to Event, adding no methods of its own and
 * handing the DAO and converter to the superclass.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.EventDAOManager;

public class EventDAOManagerImpl
		extends MetadataDAOManagerImpl<Event>
		implements EventDAOManager
{
	public EventDAOManagerImpl(MetadataDAO metadataDAO, MetadataDefConverter<Event, ObjectEntity> converter)
	{
		super(metadataDAO, converter);
	}

}
