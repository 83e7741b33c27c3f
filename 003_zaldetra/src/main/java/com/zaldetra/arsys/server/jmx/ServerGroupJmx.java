/*
 * Exposes server group membership details over JMX, reading from the group service and the
 * bulletin board repository given to the constructor. Each of the four interface methods returns
 * null when the local server is not a group member. refreshBulletinBoardList does not run its body
 * directly. It builds a join point, wraps this instance and that point in
 * ServerGroupJmx$AjcClosure1, and passes the closure to ARTransactionalManager, so
 * refreshBulletinBoardListBody runs inside a cache-only transaction and formats each board through
 * formatBoardsAsString.
 */
package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.ServerGroupBoardRepository;
import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;
import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

public class ServerGroupJmx implements ServerGroupJmxMBean {

	private final ServerGroupService serverGroupService;
	private final ServerGroupBoardRepository serverGroupBoardRepository;
	/**
	 * Static description of the refreshBulletinBoardList execution, set once by the static
	 * initializer before any instance exists.
	 */
	private static JoinPoint.StaticPart refreshJoinPointPart;

	static {
		initJoinPoints();
	}

	/*
	 * <p>Constructor for {@link ServerGroupJmx}.</p>
	 * 
	 */
	public ServerGroupJmx(ServerGroupBoardRepository repo, ServerGroupService service) {
		serverGroupBoardRepository = repo;
		serverGroupService = service;
	}

	/*
	 * @see com.zaldetra.arsys.server.jmx.ServerGroupJmxMBean#refreshBulletinBoardList()
	 */
	@Override
	@CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRED)
	@SuppressWarnings("unchecked")
	public List<String> refreshBulletinBoardList() throws ARException {
		try {
			// runs the body inside a cache-only transaction
			JoinPoint point = Factory.makeJP(refreshJoinPointPart, this, this);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[2];
			state[0] = this;
			state[1] = point;
			// The manager runs the closure, which calls refreshBulletinBoardListBody with the
			// instance and join point held in state; the result is cast back to the list type.
			return (List<String>) manager.manageCacheOnlyTransaction(((AroundClosure) new ServerGroupJmx$AjcClosure1(
					state)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Rethrows whatever the manager or body threw, checked or not, without wrapping, so an
			// ARException reaches the caller as itself.
			throw rethrow(thrown);
		}
	}

	/**
	 * @param nodeBoard {@link MemberNodeBoard} to convert to string
	 * @return string describing {@link MemberNodeBoard}
	 */
	private String formatBoardsAsString(MemberNodeBoard nodeBoard) {
		StringBuilder builder = new StringBuilder();
		builder.append("Server: ").append(nodeBoard.getName()).append("\n");

		// Active members and the coordinator are fetched again for every board formatted, so one
		// refresh queries the service once per board for each.
		final Set<MemberNode> activeMemberNodes = serverGroupService.activeMemberNodes();
		// Connected is true when the board's member node is in the active set.
		builder.append("   ").append("Connected: ").append(activeMemberNodes.contains(nodeBoard.getMemberNode()))
				.append("\n");
		builder.append("   ").append("Count Index: ").append(nodeBoard.getCount()).append("\n");
		builder.append("   ").append("Is Dirty: ").append(nodeBoard.isRefreshBoardData()).append("\n");

		final String coordinator = getCoordinator();
		// getCoordinator yields null for a non-member, which makes this false; otherwise the names
		// are matched ignoring case.
		final boolean isCoordinator = coordinator != null
				&& coordinator.equalsIgnoreCase(nodeBoard.getMemberNode().toString());
		builder.append("   ").append("Coordinator: ").append(isCoordinator).append("\n");

		// Missing resources or missing JMS resources leave the JMS section out entirely.
		final JmsResources jmsResources = nodeBoard.getResources() == null ? null : nodeBoard.getResources()
				.getJmsResources();
		if (jmsResources != null) {
			builder.append("   ").append("JMS Resources: ").append("\n");
			// Broker details are printed only under the coordinator's board; other boards get just
			// the heading.
			if (isCoordinator) {
				builder.append("   ").append("   ").append("JMS Broker URL: ").append(jmsResources.getBrokerUrl())
						.append("\n");
				builder.append("   ").append("   ").append("JMS Broker Port: ").append(
						jmsResources.getBrokerPortNumber()).append("\n");
				// Only whether a password is set is shown: an empty string when there is none,
				// asterisks otherwise.
				builder.append("   ").append("   ").append("JMS Broker Password: ").append(
						jmsResources.getBrokerConnectionPassword() == null ? "" : "********").append("\n");
				builder.append("   ").append("   ").append("JMS Broker MaxInactivityDurationIniDelay: ").append(
						jmsResources.getBrokerMaxInactivityDurationIniDelay()).append("\n");
				builder.append("   ").append("   ").append("JMS Broker MaxInactivityDuration: ").append(
						jmsResources.getBrokerMaxInactivityDuration()).append("\n");
			}
		}

		return builder.toString();
	}

	/*
	 * @see
	 * com.zaldetra.arsys.server.jmx.ServerGroupJmxMBean#getComponentHandledByCurrentServer
	 * ()
	 */
	@Override
	public List<String> getComponentHandledByCurrentServer() {
		// Non-members get null, not an empty list.
		if(!serverGroupService.isServerGroupMember()){
			return null;
		}
		return serverGroupService.getLocalOperations();
	}

	/*
	 * @see com.zaldetra.arsys.server.jmx.ServerGroupJmxMBean#getCoordinator()
	 */
	@Override
	public String getCoordinator() {
		if(!serverGroupService.isServerGroupMember()){
			return null;
		}
		String ret = null;
		// Also null when the service reports no coordinator node.
		MemberNode memberNode = serverGroupService.getCoordinator();
		if (memberNode != null) {
			ret = memberNode.toString();
		}
		return ret;
	}

	/*
	 * @see com.zaldetra.arsys.server.jmx.ServerGroupJmxMBean#getServerList()
	 */
	@Override
	public List<String> getServerList() {
		List<String> ret = new LinkedList<String>();
		if(!serverGroupService.isServerGroupMember()){
			return null;
		}
		// Each active member becomes its toString text, in the set's iteration order.
		Set<MemberNode> activeMemberNodes = serverGroupService.activeMemberNodes();
		for (MemberNode memberNode : activeMemberNodes) {
			ret.add(memberNode.toString());
		}
		return ret;
	}

	/*
	 * Body of refreshBulletinBoardList, invoked through ServerGroupJmx$AjcClosure1.
	 */
	static final List<String> refreshBulletinBoardListBody(ServerGroupJmx self, JoinPoint point) {
		try {
			List<String> ret = new LinkedList<String>();
			// if current server is not the member of any server group return null
			if(!self.serverGroupService.isServerGroupMember()){
				return null;
			}
			// One formatted string per board, in the map's value order; an empty board map gives
			// an empty list.
			Map<?, MemberNodeBoard> boards = self.serverGroupBoardRepository.getAllBoards();

			for (MemberNodeBoard nodeBoard : boards.values()) {
				ret.add(self.formatBoardsAsString(nodeBoard));
			}
			return ret;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds the join point part for the public, parameterless refreshBulletinBoardList that
	 * declares ARException and returns List; every refresh call reuses it.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("ServerGroupJmx.java", ServerGroupJmx.class);
		refreshJoinPointPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "refreshBulletinBoardList", "com.zaldetra.arsys.server.jmx.ServerGroupJmx", "",
						"", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 42);
	}

	/*
	 * Rethrows any throwable without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Erasure makes the cast to T unchecked, so any Throwable, checked ones included, leaves
		// unwrapped. The RuntimeException return type lets callers write throw rethrow(...) so the
		// compiler sees the method end there, though the call never returns.
		throw (T) thrown;
	}

}
