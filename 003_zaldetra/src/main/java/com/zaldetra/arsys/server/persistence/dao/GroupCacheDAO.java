/*
 * Contract for the groups cache store: add, update and delete single groups or all of them, and
 * look groups up by id, entry id, index range or the restrictInformationType argument.
 */
package com.zaldetra.arsys.server.persistence.dao;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Groups cache dao
 * 
 */
public interface GroupCacheDAO
{
    void addGroup(Group group) throws ARException;

    /**
     * Besides the entry id, the caller passes the row version it expects the stored group to have.
     */
    void deleteGroup(String entryId, int expectedRowVersion) throws ARException;

    void deleteAllGroups() throws ARException;

    void updateGroup(Group group) throws ARException;

    Date getGroupsLastChanged() throws ARException;

    Collection<Group> getGroups() throws ARException;

    /**
     * Returns the groups between the two indexes, so callers can walk the cache in chunks instead
     * of loading it whole.
     */
    List<Group> getGroupChunk(int fromIndex, int toIndex) throws ARException;

    Group getGroupById(int groupId) throws ARException;
    
    List<Group> getGroupsById(int restrictInformationType)throws ARException;

    Group getGroupByEntryId(String entryId) throws ARException;

    List<Integer> getChildGroupIds(int groupId) throws ARException;

}
