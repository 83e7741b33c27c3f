package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.webapi.WebApi;

import java.util.List;

/**
 * DAO manager for web APIs.
 */
public interface WebApiDAOManager extends MetadataDAOManager<WebApi> {
    /**
     * Deletes given list of web api requests
     *
     * @param requestNames web api request names
     */
    void deleteWebApiRequests(List<String> requestNames) throws ARException;
}
