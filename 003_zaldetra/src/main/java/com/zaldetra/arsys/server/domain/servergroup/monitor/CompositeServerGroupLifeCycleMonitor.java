/*
 * Combines several lifecycle monitors into one view of the server group. Every child shares this
 * monitor's context, and each child's refresh leaves its view in the context snapshot. The
 * composite reads that snapshot after each child and keeps only nodes present in every view, then
 * stores the result and optionally notifies listeners. It also elects a coordinator through a
 * coordinator service. Under a database lock it checks a second time before writing the current
 * member as coordinator, and it refreshes the cached coordinator afterwards.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompositeServerGroupLifeCycleMonitor extends AbstractServerGroupLifeCycleMonitor {

    private static final ServerGroupLogger LOGGER = new ServerGroupLogger(CompositeServerGroupLifeCycleMonitor.class);

    private static final Logger SG_REFRESH_LOGGER = LoggerFactory.getLogger("SGRefreshCycleLogger");

    /**
     * Children are initialised, refreshed, paused and resumed in the order they were added.
     */
    private final List<ServerGroupLifeCycleMonitor> monitors = new ArrayList<ServerGroupLifeCycleMonitor>(2);

    private final ServerGroupCoordinatorService serverGroupCoordinatorService;

    public CompositeServerGroupLifeCycleMonitor(final ServerGroupCoordinatorService serverGroupCoordinatorService) {
        this.serverGroupCoordinatorService = serverGroupCoordinatorService;
    }

    @Override
    public void init() throws ARException {
        super.init();

        for (final ServerGroupLifeCycleMonitor monitor : monitors) {
            // An exception from one child stops the loop, so later children are not initialised.
            monitor.init();
        }
    }

    @Override
    public void setContext(final LifeCycleContext context) {
        super.setContext(context);
        for (final ServerGroupLifeCycleMonitor monitor : monitors) {
            // All children are pointed at the same context, which refresh relies on to read each
            // child's result.
            monitor.setContext(context);
        }
    }

    public void addServerGroupLifeCycleMonitor(final ServerGroupLifeCycleMonitor monitor) {
        // If called before setContext, the child gets a null context until setContext is called on
        // the composite.
        monitor.setContext(context);
        monitors.add(monitor);
    }

    @Override
    public Set<MemberNode> activeMembers() {
        // Returns a new set, so callers cannot change the stored snapshot through it.
        return new HashSet<MemberNode>(context.getMemberNodesSnapshot());
    }

    @Override
    public void refresh(final boolean notifyListeners) {
        SG_REFRESH_LOGGER.info("Composite SG Lifecycle Monitor refresh start");
        // Copied before any child overwrites the snapshot, so listeners get the view from before
        // the refresh.
        final Set<MemberNode> initialView = new HashSet<MemberNode>(context.getMemberNodesSnapshot());
        Set<MemberNode> compositeView = null;
        try {
            for (final ServerGroupLifeCycleMonitor monitor : monitors) {
                if (!monitor.doesSupportRefresh()) {
                    continue;
                }
                // The snapshot is read right after this call, so each child's result is whatever
                // it left in the shared context.
                monitor.refresh(false); // refresh the view, but don't notify listeners
                final Set<MemberNode> refreshedSnapshot = context.getMemberNodesSnapshot();
                if (compositeView == null) { // for first one
                    compositeView = refreshedSnapshot;
                } else { // for any on top
                    // Keeps only common nodes: {A,B,C} followed by {B,C,D} gives {B,C}.
                    compositeView = mergeView(compositeView, refreshedSnapshot);
                }
            }
        } finally {
            // The finally block runs even if a child throws. An empty view is stored when no child
            // refreshed, or a partial intersection when one failed, and listeners are still
            // notified before the exception propagates.
            if (compositeView == null) {
                compositeView = new HashSet<MemberNode>(1);
            }
            context.setMemberNodesSnapshot(compositeView);
            if (notifyListeners) {
                context.notifyListeners(initialView, compositeView);
            }
        }
        SG_REFRESH_LOGGER.info("Composite SG Lifecycle Monitor refresh end");
    }

    @Override
    public void pauseMonitoring() {
        for (final ServerGroupLifeCycleMonitor monitor : monitors) {
            monitor.pauseMonitoring();
        }
    }

    @Override
    public void resumeMonitoring() {
        for (final ServerGroupLifeCycleMonitor monitor : monitors) {
            monitor.resumeMonitoring();
        }
    }

    /**
     * Computes the intersection of two sets of {@link MemberNode}.
     *
     * @param viewA
     *            First set.
     * @param viewB
     *            Second set.
     * @return View intersection.
     */
    private Set<MemberNode> mergeView(final Set<MemberNode> viewA, final Set<MemberNode> viewB) {
        // Walks viewA and keeps nodes also in viewB; both inputs are left unchanged.
        Set<MemberNode> ret = new HashSet<MemberNode>();
        for (final MemberNode memberNode : viewA) {
            if (viewB.contains(memberNode)) {
                ret.add(memberNode);
            }
        }
        return ret;
    }

    public MemberNode getCoordinator() {
        return serverGroupCoordinatorService.getCoordinator();
    }

    public void initCoordinator(final boolean serverGroupMember) throws ARException {
        // Passing null selects the check that elects a coordinator when none is recorded or the
        // recorded one is inactive.
        serverGroupCoordinatorService.setServerGroupMember(serverGroupMember);
        setCoordinator(null);
    }

    public void setCoordinatorOnNodeLeft(final MemberNode leftNode) throws ARException {
        // A null node is ignored entirely, so the coordinator cache is not refreshed either.
        if (null != leftNode) {
            setCoordinator(leftNode);
        }
    }

    private void setCoordinator(final MemberNode leftNode) throws ARException {
        // The first check runs without the lock to avoid locking when nothing needs to change. The
        // second check inside the lock catches a coordinator written by another node in the
        // meantime.
        if (shouldSetCoordinator(leftNode)) {
            // Starts as true, so if acquireCoordinatorLock throws, the finally block still passes
            // true to the release call.
            boolean lockAcquired = true;
            try {
                lockAcquired = serverGroupCoordinatorService.acquireCoordinatorLock();
                if (lockAcquired) {
                    // Since some other node might have set the coordinator already
                    // In a new transaction
                    // check again to see whether to set the coordinator
                    if (shouldSetCoordinator(leftNode)) {
                        // Writes this server's member, taken from the shared context, as the
                        // coordinator.
                        serverGroupCoordinatorService.setCoordinatorInDB(getCurrentMember());
                    }
                } else {
                    LOGGER.error(null, "Acquiring Coordinator lock failed");
                }
            } finally {
                serverGroupCoordinatorService.releaseCoordinatorLock(lockAcquired);
            }
        }
        // Runs on every call, whether or not the database was written, so the cache reflects
        // whichever node won.
        serverGroupCoordinatorService.refreshCoordinatorInCache();
    }

    /**
     *
     * @param leftNode node that has just left active node list
     * @return when leftNode is given, true if the coordinator in the db is the one which left;
     *         otherwise true if there is no coordinator in the db or it is not an active member
     * @throws ARException
     */
    private boolean shouldSetCoordinator(final MemberNode leftNode) throws ARException {
        // Read in a new transaction so a coordinator committed by another node is seen. With
        // leftNode given, the result is true only if it equals this coordinator. Without it, the
        // result is true when the coordinator is null or not active, for example coordinator X
        // with active members {A,B}.
        final MemberNode coordinator = serverGroupCoordinatorService.getCoordinatorFromDBInNewTransaction();
        boolean shouldSetCoordinator = false;
        if (leftNode != null) {
            shouldSetCoordinator = leftNode.equals(coordinator);
            if (shouldSetCoordinator) {
                LOGGER.info(ThreadLocalStorage.getCallContext(), new StringBuilder("[CompositeServerGroupLifeCycleMonitor]: Coordinator : ").append(coordinator).toString());
                LOGGER.info(ThreadLocalStorage.getCallContext(), new StringBuilder("[CompositeServerGroupLifeCycleMonitor]: leftNode : ").append(leftNode).toString());
            }
            return shouldSetCoordinator;
        } else {
            final Set<MemberNode> activeMembers = activeMembers();
            shouldSetCoordinator = coordinator == null || !activeMembers.contains(coordinator);
            if (shouldSetCoordinator) {
                LOGGER.info(ThreadLocalStorage.getCallContext(), new StringBuilder("[CompositeServerGroupLifeCycleMonitor]: Coordinator : ").append(coordinator).toString());
                // Logs each active host with a counter that starts at 1, only when an election is
                // due.
                final Iterator<MemberNode> itr = activeMembers.iterator();
                int i = 1;
                while (itr.hasNext()) {
                    final MemberNode activeNode = itr.next();
                    LOGGER.info(ThreadLocalStorage.getCallContext(), new StringBuilder("[CompositeServerGroupLifeCycleMonitor]: ActiveNode").append(i).append(" is : ").append(activeNode.getHost()).toString());
                    i++;
                }
            }
            return shouldSetCoordinator;
        }
    }
}
