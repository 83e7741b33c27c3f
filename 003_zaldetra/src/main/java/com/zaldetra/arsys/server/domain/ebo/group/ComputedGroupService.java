package com.zaldetra.arsys.server.domain.ebo.group;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.group.impl.ComputedGroup;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;

import java.util.List;
import java.util.Set;

/**
 * Takes part in caching through Cachable and in startup through Initializer, so implementations
 * must meet both contracts.
 */
public interface ComputedGroupService extends Cachable, Initializer {

    /**
     *  This method recomputes the groups to which the user is part of (based on dynamic modification)
     * @param callContext
     * @param executionEvent
     * @param keyEntry
     * @param loginName
     * @throws ARException
     */
    void updateComputedGroupsForUser(CallContext callContext, Filter.ExecutionEvent executionEvent, Entry keyEntry,
                                            String loginName) throws ARException;

    void updateComputedGroupsAfterDelete(Group group, boolean propagateToParent) throws ARException;

    /**
     * Same parameters as updateComputedGroupsAfterDelete. Callers choose between the two variants
     * by name only, since the signatures are identical.
     */
    void updateComputedGroupsAfterDeleteInTransaction(Group group, boolean propagateToParent) throws ARException;

    /**
     * isSet is passed separately from executionEvent, so both must describe the same operation.
     */
    void updateComputedGroupsAfterCreateSet(Filter.ExecutionEvent executionEvent, Entry keyEntry, boolean isSet)
            throws ARException;

    void updateComputedGroupsAfterCreateSetInTransaction(Filter.ExecutionEvent executionEvent, Entry keyEntry, boolean isSet)
            throws ARException;

    /**
     * Returns the computed groups for the given user and groups.
     * @param userName The user name
     * @param groupIds The group ids
     */
    List<ComputedGroup> getAllComputedGroupsForTheUserAndGroups(String userName, Set<String> groupIds) throws ARException;

    /**
     * Unlike the update methods, this takes only the group and no event or entry.
     */
    public void addToCache(Group group) throws ARException;
}
