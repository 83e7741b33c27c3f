/*
 * notifyListeners compares a previous and a current member set and sorts the members into joined,
 * left and unchanged. Each left or joined member gets its own pooled task, which calls
 * notifyOnLeft or notifyOnJoin. Those methods pass an AjcClosure to ARTransactionalManager, and
 * the closure calls the matching aroundBody method, which walks the shared listeners list. The
 * caller waits for both pools to stop, then sends the unchanged list to every listener on its own
 * thread. Only the listeners registered by the time the tasks run are notified.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.distribution.ServerGroupCacheManagerPeerProvider;
import com.zaldetra.arsys.server.domain.service.impl.ServerGroupServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;

/**
 * Holds the latest snapshot of the server group members and notifies the
 * registered listeners about members that joined, left or stayed unchanged.
 */
public class LifeCycleContext{
	/**
	 * Describes the execution of notifyOnLeft. It is built once in ajc$preClinit and passed to
	 * Factory.makeJP on every call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/**
	 * Describes the execution of notifyOnJoin, in the same way as ajc$tjp_0.
	 */
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		// Runs before the logger fields are set, so both static parts exist before any instance
		// can call notifyOnLeft or notifyOnJoin.
		ajc$preClinit();
	}

	private static final ServerGroupLogger LOGGER = new ServerGroupLogger(LifeCycleContext.class);
	/**
	 * This named logger traces the start and end of each step of a refresh cycle.
	 */
	private static final Logger SG_REFRESH_LOGGER = LoggerFactory.getLogger("SGRefreshCycleLogger");
	protected boolean enabled; 
	protected MemberNode localMemberNode;
	/**
	 * setMemberNodesSnapshot replaces this set as a whole rather than changing it, and it starts
	 * empty.
	 */
	protected Set<MemberNode> memberNodesSnapshot; 
	protected List<ServerGroupLifeCycleListener> listeners;
	/**
	 * Names threads as prefix, dash, counter, for example ServerGroupJoinNotifier-0, then -1.
	 * notifyListeners makes new factories on every call, so the numbering starts again at 0 each
	 * cycle.
	 */
	private class NotificationThreadFactory implements ThreadFactory {
		private int counter = 0;
		private String prefix = "";

		public NotificationThreadFactory(String prefix) {
			this.prefix = prefix;
		}
		
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, prefix + "-" + (counter++));			
		}
		
	}
	
	public LifeCycleContext(MemberNode memberNode) {
		localMemberNode = memberNode;
		memberNodesSnapshot = new HashSet<>();
		listeners = new ArrayList<>();
	}
	
	public MemberNode getLocalMemberNode() {
		return localMemberNode;
	}

	public Set<MemberNode> getMemberNodesSnapshot() {
		return memberNodesSnapshot;
	}
	
	public synchronized void setMemberNodesSnapshot(Set<MemberNode> memberNodesSnapshot) {
		this.memberNodesSnapshot = memberNodesSnapshot;
	}

	public void registerListener(ServerGroupLifeCycleListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Returns the first listener, in registration order, that is a
	 * ServerGroupCacheManagerPeerProvider, or null if none is registered.
	 */
	public ServerGroupLifeCycleListener getServerGroupLifeCycleExtListener() {
		for(ServerGroupLifeCycleListener listener: listeners) {
			if (!(listener instanceof ServerGroupCacheManagerPeerProvider))
				continue;
			return listener;
		}
		
		return null;
	}
	
	public ServerGroupServiceImpl getServerGroupServiceListener() {
		return getServerGroupServiceImplListener(listeners);
	}
	
	/**
	 * Static, so it can search any list. It returns the first ServerGroupServiceImpl found, or
	 * null.
	 */
	public static ServerGroupServiceImpl getServerGroupServiceImplListener(List<ServerGroupLifeCycleListener> listListeners) {
		for(ServerGroupLifeCycleListener listener: listListeners) {
			if (!(listener instanceof ServerGroupServiceImpl))
				continue;
			return (ServerGroupServiceImpl)listener;
		}
		
		return null;
	}

	/**
	 * Example: last {A, B} and current {B, C} give joined [C], left [A] and unchanged [B].
	 * Matching uses MemberNode.equals, which compares only the host and ignores case, so a member
	 * back on the same host with a new port counts as unchanged.
	 */
	public void notifyListeners(Set<MemberNode> lastMemberSnapshot, Set<MemberNode> currentMemberSnapshot) {
		SG_REFRESH_LOGGER.info("Lifecycle context notifyListeners start");
		List<MemberNode> membersJoined = new LinkedList<>();
		List<MemberNode> membersLeft = new LinkedList<>(); 
		List<MemberNode> membersUnchanged = new LinkedList<>();

		//all new members joining this group, which were uknown at the
		//time of recent checking
		for(MemberNode member: currentMemberSnapshot) {
			// contains depends on the host-only hashCode and equals in MemberNode.
			if (lastMemberSnapshot.contains(member) == false)
				membersJoined.add(member);
			else
				membersUnchanged.add(member);
		}
		
		//all members leaving this group
		for(MemberNode member: lastMemberSnapshot) {
			// This is a second pass over the old set, because the first pass only finds members
			// that are in the current set.
			if (currentMemberSnapshot.contains(member) == false)
				membersLeft.add(member);
		}
		
		NotificationThreadFactory leftNotificationThreadFactory = new NotificationThreadFactory("ServerGroupLeftNotifier");
		NotificationThreadFactory joinNotificationThreadFactory = new NotificationThreadFactory("ServerGroupJoinNotifier");
		
		// Each pool has 10 threads, so up to 10 left and 10 join notifications run at once. The
		// two pools run side by side, so no order holds between left and join callbacks.
		ThreadPoolExecutor leftNotificationExecutor = (ThreadPoolExecutor)Executors.newFixedThreadPool(10, leftNotificationThreadFactory);
		ThreadPoolExecutor joinNotificationExecutor = (ThreadPoolExecutor)Executors.newFixedThreadPool(10, joinNotificationThreadFactory);
		
		for (final MemberNode memberNode: membersLeft) {
			Runnable leftNotifierTask = new Runnable() {

				@Override
				public void run() {
					try {
						// Each task sets the internal ARSERVER call context in thread-local
						// storage before the transactional call. The finally block clears it even
						// if the notification throws.
						ThreadLocalStorage.initialize(new InternalUserCallContext(InternalUsers.ARSERVER));
						SG_REFRESH_LOGGER.info("notifyOnLeft for membe node "+memberNode.toString()+" start");
						// The current snapshot is passed, not the last one, so listeners see the
						// membership after the change.
						notifyOnLeft(memberNode, currentMemberSnapshot);
						SG_REFRESH_LOGGER.info("notifyOnLeft for membe node "+memberNode.toString()+" end");
					} finally {
						ThreadLocalStorage.cleanUp();
					}
				}
			};
			leftNotificationExecutor.execute(leftNotifierTask);
		}

		for (final MemberNode memberNode: membersJoined) {
			Runnable joinNotifierTask = new Runnable() {

				@Override
				public void run() {
					try {
						ThreadLocalStorage.initialize(new InternalUserCallContext(InternalUsers.ARSERVER));
						SG_REFRESH_LOGGER.info("notifyOnJoin for membe node "+memberNode.toString()+" start");
						notifyOnJoin(memberNode, currentMemberSnapshot);
						SG_REFRESH_LOGGER.info("notifyOnJoin for membe node "+memberNode.toString()+" end");
					} finally {
						ThreadLocalStorage.cleanUp();
					}
				}
			};
			joinNotificationExecutor.execute(joinNotifierTask);
		}

		try {
			// shutdown lets tasks already queued finish but takes no new ones. Each
			// awaitTermination then waits up to 10 minutes, 20 in the worst case. A false result
			// is only logged, and the method carries on.
			leftNotificationExecutor.shutdown();
			joinNotificationExecutor.shutdown();
			
			boolean awaitFlag = leftNotificationExecutor.awaitTermination(10, TimeUnit.MINUTES);
			SG_REFRESH_LOGGER.info("leftNotificationExecutor completed with "+awaitFlag);
			awaitFlag = joinNotificationExecutor.awaitTermination(10, TimeUnit.MINUTES);
			SG_REFRESH_LOGGER.info("joinNotificationExecutor completed with "+awaitFlag);
		} catch (InterruptedException e) {
		}
		
		// Unchanged members are reported only after both waits, on the caller's thread, and
		// without the entry API transaction wrapper.
		notifyUnchangedMembers(membersUnchanged);
		SG_REFRESH_LOGGER.info("notifyUnchangedMembers end");
		SG_REFRESH_LOGGER.info("Lifecycle context notifyListeners end");
	}

	protected void notifyUnchangedMembers(List<MemberNode> membersUnchanged) {
		// Each listener gets one call with the whole list, even when the list is empty.
		for(ServerGroupLifeCycleListener listener: listeners) {
			listener.unchangedMembers(membersUnchanged);
		}		
	}

	// Runs the notification inside an entry API transaction managed by ARTransactionalManager.
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	protected void notifyOnLeft(MemberNode memberNode, Set<MemberNode> memberSnapshot) {
		try {
			// The join point carries this object and both arguments, so the aspect can see what
			// was called. The closure then runs notifyOnLeft_aroundBody0 inside the managed
			// transaction.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, memberNode, memberSnapshot);
			Object[] closureState = new Object[] { this, memberNode, memberSnapshot, joinPoint };
			ARTransactionalManager.aspectOf().manageEntryApiTransaction(
					new LifeCycleContext$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// Any Throwable from the aspect or a listener, checked ones included, escapes without
			// being wrapped.
			throw rethrow(t);
		}
	}
	

	
	// Runs the notification inside an entry API transaction managed by ARTransactionalManager.
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	protected void notifyOnJoin(MemberNode memberNode, Set<MemberNode> memberSnapshot) {
		try {
			// Same steps as notifyOnLeft, but the closure runs notifyOnJoin_aroundBody2.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, memberNode, memberSnapshot);
			Object[] closureState = new Object[] { this, memberNode, memberSnapshot, joinPoint };
			ARTransactionalManager.aspectOf().manageEntryApiTransaction(
					new LifeCycleContext$AjcClosure3(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Calls onLeftMember on each listener in registration order. An exception from one listener
	 * skips the rest and goes up through notifyOnLeft.
	 */
	static final void notifyOnLeft_aroundBody0(LifeCycleContext context, MemberNode memberNode, Set<MemberNode> memberSnapshot, JoinPoint joinPoint) {
			LOGGER.info(null, memberNode + " left server group");
			for(ServerGroupLifeCycleListener listener: context.listeners) {
				listener.onLeftMember(memberNode, memberSnapshot);
			}		
	}

	/**
	 * Calls onJoinMember on each listener in registration order. An exception from one listener
	 * skips the rest and goes up through notifyOnJoin.
	 */
	static final void notifyOnJoin_aroundBody2(LifeCycleContext context, MemberNode memberNode, Set<MemberNode> memberSnapshot, JoinPoint joinPoint) {
			LOGGER.info(null, memberNode + " joined server group");
			for(ServerGroupLifeCycleListener listener: context.listeners) {
				listener.onJoinMember(memberNode, memberSnapshot);
			}
	}
	
	/**
	 * Only ServerGroupCacheManagerPeerProvider listeners get onUndetectedRestart, once for each
	 * member. For example, 2 members and 1 provider make 2 calls. It runs on the caller's thread,
	 * with no transaction.
	 */
	public void notifyListenerForUnDetectedRestart(Set<MemberNode> newActiveMembersForPeerRefresh, Set<MemberNode> memberSnapshot) {
		for (MemberNode memberForPeerRefresh:newActiveMembersForPeerRefresh) {
			for(ServerGroupLifeCycleListener listener: listeners) {
				if (listener instanceof ServerGroupCacheManagerPeerProvider) {
					listener.onUndetectedRestart(memberForPeerRefresh, memberSnapshot);
				}
			}
		}
	}

	/**
	 * Builds one method-execution static part for each of notifyOnLeft and notifyOnJoin, with the
	 * declaring type, parameter types and names, and the void return type.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("LifeCycleContext.java", LifeCycleContext.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "notifyOnLeft",
						"com.zaldetra.arsys.server.domain.servergroup.monitor.LifeCycleContext",
						"com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode:java.util.Set", "memberNode:memberSnapshot",
						"", "void"), 267);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "notifyOnJoin",
						"com.zaldetra.arsys.server.domain.servergroup.monitor.LifeCycleContext",
						"com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode:java.util.Set", "memberNode:memberSnapshot",
						"", "void"), 285);
	}

	// Rethrows any throwable without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so any Throwable is thrown as it is. The
		// RuntimeException return type lets callers write throw rethrow(t), though that throw is
		// never reached.
		throw (T) thrown;
	}

}
