/*
 * Binds the generic metadata manager to Document objects and adds no behavior of its own, so every
 * call runs the inherited logic with the DAO and converter given to the constructor.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.DocumentDAOManager;

public class DocumentDAOManagerImpl extends MetadataDAOManagerImpl<Document>
                                    implements DocumentDAOManager
{
    public DocumentDAOManagerImpl( final MetadataDAO metadataDAO,
                 final MetadataDefConverter<Document, ObjectEntity> converter ) {
        // Both arguments go straight to the base class, which keeps and uses them; nothing here
        // checks them for null.
        super(metadataDAO, converter);
    }
    
}
