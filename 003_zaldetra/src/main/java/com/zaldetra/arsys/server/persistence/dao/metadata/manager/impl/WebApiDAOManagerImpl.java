/*
 * Persists web API metadata through the inherited generic manager and adds one operation, deleting
 * web API requests by their guids, which runs on the shared DAO viewed as a WebApiDAO.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.WebApiDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.WebApiDAOManager;

import java.util.List;

public class WebApiDAOManagerImpl extends MetadataDAOManagerImpl<WebApi> implements WebApiDAOManager
{

    public WebApiDAOManagerImpl(MetadataDAO metadataDAO, MetadataDefConverter<WebApi, ObjectEntity> converter)
    {
        super(metadataDAO, converter);
    }

    @Override
    public void deleteWebApiRequests(List<String> apiRequestGuids) throws ARException
    {
        this.getWebApiDAO().deleteWebApiRequests(apiRequestGuids);
    }

    /**
     * Package-private accessor over the inherited metadataDAO field; it depends on the constructor
     * having been given a WebApiDAO, otherwise the cast throws ClassCastException.
     */
    WebApiDAO getWebApiDAO()
    {
        return (WebApiDAO)this.metadataDAO;
    }

}
