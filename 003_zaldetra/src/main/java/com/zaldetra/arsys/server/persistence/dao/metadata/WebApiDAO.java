package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

/**
 * A MetadataDAO that can also delete web API requests, which are identified by String.
 */
public interface WebApiDAO extends MetadataDAO  {

    /**
     *  This method is responsible for deleting web api requests which are excess
     *  
     * @param webApiRequests
     * @throws ARException
     */
    public void deleteWebApiRequests(List<String> webApiRequests) throws ARException;

}
