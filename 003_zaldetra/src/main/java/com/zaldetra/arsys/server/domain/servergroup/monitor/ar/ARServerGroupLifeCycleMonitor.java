package com.zaldetra.arsys.server.domain.servergroup.monitor.ar;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.ServerGroupBoardRepository;
import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;
import com.zaldetra.arsys.server.domain.servergroup.impl.MemberNodeBoardImpl;
import com.zaldetra.arsys.server.domain.servergroup.monitor.AbstractServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of life cycle monitor of a server group,
 * which relies on a persistence layer, i.e. server group bulletin board, to determine the liveness of active members
 * in the server group.
 */
public class ARServerGroupLifeCycleMonitor extends AbstractServerGroupLifeCycleMonitor implements ServerGroupLifeCycleMonitor, ServerGroupLifeCycleListener {
	
	/**
	 * Default for numMissesBeforeInactivation. A node is dropped on the third refresh in a row in
	 * which its board count has not moved, once its miss count reaches 3 and so exceeds 2.
	 */
	public static final int DEFAULT_NUM_MISSES = 2;
	private final static ServerGroupLogger LOGGER = 
		new ServerGroupLogger(ARServerGroupLifeCycleMonitor.class);	
	private final static Logger SG_REFRESH_LOGGER = LoggerFactory.getLogger("SGRefreshCycleLogger");
	private final ServerGroupBoardRepository serverGroupBoardRepository;
	private int numMissesBeforeInactivation;
	/**
	 * Per-node view of the last count seen and the run of misses. It is kept across refreshes and
	 * reached only through getBulletinBoardView.
	 */
	private final Map<MemberNode, MemberNodeBulletinBoard> bulletinBoardViewMap;
	private ServerGroupResources resources;
		
	/**
	 * Creates a <code>ServerGroupLifeCycleMonitor</code> instance.
	 * 
	 * @param serverGroupBoardRepository the repository holding the server group bulletin board
	 */
	public ARServerGroupLifeCycleMonitor(ServerGroupBoardRepository serverGroupBoardRepository) {
		this.serverGroupBoardRepository = serverGroupBoardRepository;
		this.bulletinBoardViewMap = new HashMap<MemberNode, MemberNodeBulletinBoard>();	
		this.numMissesBeforeInactivation = DEFAULT_NUM_MISSES;
	}

	@Override
	public void init() throws ARException {
		// Starts this node's board at count 0. A board already stored for this host keeps its
		// operations and is overwritten, not inserted a second time.
		final MemberNode currentNode = context.getLocalMemberNode();
		resources = serverGroupBoardRepository.buildLocalResources();
		MemberNodeBoard memberNodeBoard = serverGroupBoardRepository.get(currentNode.getHost());
		//Register this node's board with a count of 0
		if(memberNodeBoard == null) {
			serverGroupBoardRepository.insert(new MemberNodeBoardImpl(currentNode, 0, resources));
		} else {
			//Keep the operations already stored for this node
			serverGroupBoardRepository.set(new MemberNodeBoardImpl(currentNode, 0, resources, memberNodeBoard.getOperations()));
		}
		serverGroupBoardRepository.setServerGroupResources(resources);
	}
	
	/**
	 * Return number of misses of a server node's count to increase in database before declared as dead.
	 * @return <code>int</code>
	 */
	public int getNumMissesBeforeInactivation() {
		return numMissesBeforeInactivation;
	}
	
	/**
	 * Set number of misses of a server node's count to increase in database before
	 * it is declared as dead.
	 * @param numMissesBeforeInactivation
	 */
	public void setNumMissesBeforeInactivation(int numMissesBeforeInactivation) {
		this.numMissesBeforeInactivation = numMissesBeforeInactivation;
	}

	
	@Override
	public void refresh(boolean notifyListeners) {
		SG_REFRESH_LOGGER.info("refreshActiveMembers start");
		refreshActiveMembers(notifyListeners);
		SG_REFRESH_LOGGER.info("refreshActiveMembers end");
		
		SG_REFRESH_LOGGER.info("refreshServerGroupResources start");
		refreshServerGroupResources();
		SG_REFRESH_LOGGER.info("refreshServerGroupResources end");
	}

    @Override
    public Set<MemberNode> activeMembers() {
        // Returns a copy, so that replacing the snapshot later does not change the "before" set
        // that refreshActiveMembers compares against.
        return new HashSet<MemberNode>(context.getMemberNodesSnapshot());
    }

	/**
	 * Failures are only logged, so a refresh always goes on past this step.
	 */
	void refreshServerGroupResources() {
		// Reload the server group resources if they are not known yet.
		try {
			serverGroupBoardRepository.refreshServerGroupResourcesIfNull();
		} catch (ARException e) {
			LOGGER.warn(null, "failed to refresh server group resources: " + e.getMessage());
		}
	}
	
	/**
	 * Refresh the active members view by checking the server group status in the extended layer (DB). 
	 */
	public void refreshActiveMembers(boolean notifyListeners) {
		Set<MemberNode> activeMembersView = activeMembers();
		Set<MemberNode> newActiveMembers = new HashSet<MemberNode>();
		Set<MemberNode> newlyRestartedActiveMembers = new HashSet<MemberNode>();
		try {
			Map<MemberNode, MemberNodeBoard> allCacheSnapshot = serverGroupBoardRepository.getAllBoards();
			for (MemberNodeBoard memberNodeBoard : allCacheSnapshot.values()) {
				MemberNodeBulletinBoard lastBoardView = getBulletinBoardView(memberNodeBoard.getMemberNode());
				// Every live node raises its own count once per refresh through updateMyCounter.
				// An unchanged count therefore counts as one miss.
				boolean countChanged = memberNodeBoard.getCount() != lastBoardView.localCount;
				if(countChanged ||
				   lastBoardView.numMisses > numMissesBeforeInactivation) {
					if(countChanged) {
						// Any change, up or down, ends the run of misses.
						lastBoardView.numMisses = 0;
						/*
						 * A count lower than the last one seen means the node has restarted.
						 */
						if(memberNodeBoard.getCount() < lastBoardView.localCount) {
							newlyRestartedActiveMembers.add(memberNodeBoard.getMemberNode());
						}
					}
				} else {
					lastBoardView.numMisses += 1;
				}
				// A node is active if it has not run out of misses, or has never been seen with a
				// non-zero count. It must also either have shown a new count or already be in the
				// previous view. An unknown node with an unchanged count is never added.
				if((lastBoardView.numMisses <= numMissesBeforeInactivation
					|| lastBoardView.localCount == 0	/* server's first refresh e.g. single server*/)
					&&
				   (countChanged
					|| activeMembersView.contains(memberNodeBoard.getMemberNode()))) {		/* existing is active */
					newActiveMembers.add(memberNodeBoard.getMemberNode());
				}
				// Updated after the checks above, which compare against the previous value.
				lastBoardView.localCount = memberNodeBoard.getCount();
			}

			// Bumps this node's own count so that other members see it as alive. A missing board
			// is inserted with count 1.
			MemberNodeBoard me = allCacheSnapshot.get(context.getLocalMemberNode());
			updateMyCounter(me);
		} catch (Exception e) {
			LOGGER.warn(null, "failed to refresh server group view: " + e.getMessage());
			// Keep the previous members when the group view cannot be read.
			newActiveMembers.addAll(activeMembersView);
			// The counter is still bumped when the group view cannot be read. Otherwise other
			// members would count misses against this node.
			try {
				MemberNode localMemberNode = context.getLocalMemberNode();
				if (localMemberNode != null) {
					MemberNodeBoard me = serverGroupBoardRepository.get(localMemberNode.getHost());
					updateMyCounter(me);
				}
			} catch (Exception e1) {
				LOGGER.warn(null, "failed to increase server group counter: " + e1.getMessage());
			}
		}
		// Set before listeners run, so they see the new membership.
		context.setMemberNodesSnapshot(newActiveMembers);
		
		/*
		 * Restarted nodes that were already active do not show up as membership changes,
		 * so listeners are notified about them explicitly.
		 */
		newlyRestartedActiveMembers = getNodesForExplicitNotification(newlyRestartedActiveMembers, activeMembersView, newActiveMembers, notifyListeners);
		if(!newlyRestartedActiveMembers.isEmpty()) {
			context.notifyListenerForUnDetectedRestart(newlyRestartedActiveMembers, newActiveMembers);
		}
		if(notifyListeners) {
			context.notifyListeners(activeMembersView, newActiveMembers);
		}
	}
	
	/**
	 * When listeners are notified, keeps only the restarted nodes that were already active.
	 */
	private Set<MemberNode> getNodesForExplicitNotification(Set<MemberNode> newlyRestartedActiveMembers, Set<MemberNode> activeMembersView, Set<MemberNode> newActiveMembers, boolean notifyListeners) {
		// When notifyListeners is false, every restarted node is returned unchanged. When it is
		// true, the set passed in is filtered in place.
		if(!newlyRestartedActiveMembers.isEmpty() && notifyListeners) {
			Iterator<MemberNode> memberItr = newlyRestartedActiveMembers.iterator();
			while(memberItr.hasNext()) {
				MemberNode node = memberItr.next();
				if(!activeMembersView.contains(node)) {
					memberItr.remove();
				}
			}
			return newlyRestartedActiveMembers;
		}
		return newlyRestartedActiveMembers;
	}

	/**
	 * Keeps member, operations and resources from the stored board and only adds 1 to the count.
	 * For example, count 41 is written as 42.
	 */
	private void updateMyCounter(MemberNodeBoard oldBoard) throws ARException {
		if(oldBoard == null) {
			MemberNodeBoard newMe = new MemberNodeBoardImpl(getCurrentMember(), 1, resources);
			serverGroupBoardRepository.insert(newMe);
		} else {
			//Prefer the resources stored on the board
			ServerGroupResources myResources = oldBoard.getResources();
			myResources = myResources != null ? myResources : resources;
			MemberNodeBoard newMe = new MemberNodeBoardImpl(oldBoard.getMemberNode(), oldBoard.getCount()+1, myResources, oldBoard.getOperations());
			// A full set is written only when the board asks for its data to be refreshed.
			// Otherwise only the counter is stored.
			if(oldBoard.isRefreshBoardData()) {
				serverGroupBoardRepository.set(newMe);
			} else {
				serverGroupBoardRepository.setCounter(newMe);
			}
		}
	}

	/**
	 * Guards the HashMap, which is not thread-safe, for calls from refresh and from onJoinMember.
	 */
	private synchronized MemberNodeBulletinBoard getBulletinBoardView(MemberNode memberNode) {
		MemberNodeBulletinBoard ret = bulletinBoardViewMap.get(memberNode);
		if (ret == null) {
			ret = new MemberNodeBulletinBoard();
			bulletinBoardViewMap.put(memberNode, ret);
		}
		return ret;
	}
	
	@Override
	public void onJoinMember(MemberNode node, Set<MemberNode> membersSnapshot) {
		MemberNodeBulletinBoard bulletinBoardView = getBulletinBoardView(node);
		// A node that has just joined starts with no misses, so misses from before the join do not
		// drop it at once.
		bulletinBoardView.numMisses = 0;
	}
	
	@Override
	public void onLeftMember(MemberNode node, Set<MemberNode> membersSnapshot) {		
	}
	
	/**
	 * Used internally to track a server node's board view.
	 */
	private static class MemberNodeBulletinBoard {
		private int localCount = 0;	// Last count seen in the board.
		private int numMisses = 0;	// Number of consecutive misses to increase its count.
		public MemberNodeBulletinBoard() {}
	}

	@Override
	public void unchangedMembers(List<MemberNode> membersSnapshot) {		
	}
}
