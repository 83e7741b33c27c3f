/*
 * Base class for server-group lifecycle monitors. It holds the shared LifeCycleContext and
 * provides no-op init, pause and resume. It derives the current-member and membership checks from
 * the activeMembers set that each subclass supplies.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Set;

public abstract class AbstractServerGroupLifeCycleMonitor implements ServerGroupLifeCycleMonitor {

    /**
     * Null until setContext is called; registerListener needs it to be set first.
     */
    protected LifeCycleContext context;

    @Override
    public void init() throws ARException {
        // do nothing
    }

    @Override
    public void setContext(final LifeCycleContext context) {
        this.context = context;
    }

    @Override
    public void pauseMonitoring() {
        /* The default behavior is to do nothing. */
    }

    @Override
    public void resumeMonitoring() {
		/* The default behavior is to do nothing. */
    }

    @Override
    public MemberNode getCurrentMember() {
        // Null when no context is set or the context has no local node.
        return null != context ? context.getLocalMemberNode() : null;
    }

    @Override
    public boolean isCurrentNodeActive() {
        // Returns false when there is no current member. Otherwise membership is tested with
        // MemberNode's equals and hashCode against the subclass's active set.
        final MemberNode currentMember = getCurrentMember();
        if (null != currentMember) {
            final Set<MemberNode> activeMembers = activeMembers();
            return activeMembers.contains(currentMember);
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleMonitor#isMemberNodeActive(com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode)
     */
    @Override
    public boolean isMemberNodeActive(final MemberNode memberNode) {
        final Set<MemberNode> activeMembers = activeMembers();
        return activeMembers.contains(memberNode);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleMonitor#registerListener(com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener)
     */
    @Override
    public void registerListener(final ServerGroupLifeCycleListener listener) {
        // Listeners live in the shared context, so every monitor using that context sees the same
        // registrations.
        context.registerListener(listener);
    }

    @Override
    public boolean doesSupportRefresh() {
        // Subclasses that return false are skipped by the composite monitor's refresh.
        return true;
    }
}
