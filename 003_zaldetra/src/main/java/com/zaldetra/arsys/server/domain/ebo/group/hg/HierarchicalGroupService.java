/*
 * Declares hierarchical group operations: add, update (given both the new and the old version) and
 * delete a group, and answer ancestor, descendant and child id queries. The interface annotation
 * marks it as a server-group component of the administration operation type. The method
 * annotations tie initHGServices, restartHGExecution and stopHGExecution to server-group init,
 * takeover and failover. It also saves pending work and tracks schema computation progress for
 * each group.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.hg.HGPending;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

import java.util.List;
import java.util.Set;

@ServerGroupComponent(type=OperationType.ADMINISTRATION)
public interface HierarchicalGroupService extends ConfigurationChangeListener, Cachable, Initializer {

    void update(Group newGroup, Group oldGroup) throws ARException;

    void delete(Group group) throws ARException;

    void add(Group group) throws ARException;

    /**
     * Ancestors come back as a Set here and as a List from getAncestorIds.
     */
    Set<Integer> getAllAncestorIDs(final int groupId) throws ARException;

    Set<Integer> getAllDescendantIDs(final int groupId) throws ARException;


    void saveHGPending(final HGPending hgPending) throws ARException;

    @ServerGroupInit
    void initHGServices(final ServerGroupContext grpCntxt) throws ARException;

    @OnTakeover
    void restartHGExecution() throws ARException;

    @OnFailover
    void stopHGExecution() throws ARException;

    /**
     * The mark, clear and query calls for schema progress all take a group id, so a caller that
     * marks a group should clear the same id once it is done.
     */
    void markSchemaInProgress(final int groupId) throws ARException;

    void clearSchemaProgressFromCache(final int groupId) throws ARException;

    boolean isSchemaComputationInProgress(final int groupId) throws ARException;

    EventHandlingService getEventHandlingService();

    void addToParentChildMap(final Group grp);

    Set<Integer> getChildrenIds(final int parentGrpId) throws ARException;

    List<Integer> getAncestorIds(final int groupId) throws ARException;
}
