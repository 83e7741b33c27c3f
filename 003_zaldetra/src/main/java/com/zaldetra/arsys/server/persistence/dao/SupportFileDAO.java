/*
 * Contract for support file records keyed by schema id, filter entry id, field id and a history
 * flag, letting callers create, delete and list them.
 */
package com.zaldetra.arsys.server.persistence.dao;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.SupportFileEntity;

import java.util.List;

/**
 * Defines contract to access the data related to {@link SupportFileEntity}
 */
public interface SupportFileDAO
{
    /**
     * Takes an array of show-log values, while the delete method takes a single one.
     */
    List<SupportFileEntity> getSupportFileEntity(int schemaId, int filterEntryId, int fieldId, int isHistory, int[] showLogArray) throws ARException;

    List<SupportFileEntity> getSupportFileEntities(int schemaId, int fieldId) throws ARException;

    void createSupportFileEntity(SupportFileEntity supportFileEntity) throws ARException;

    void deleteSupportFileEntity(int schemaId, int filterEntryId, int fieldId, int isHistory, int showlog) throws ARException;
    
    List<Integer> getListSupportFileEntity(int schemaId, int filterEntryId, int fieldId, int isHistory, int schemaTimestamp) throws ARException;

}
