/*
 * Decides, for the current server, which server group operations it should take over or release
 * when a member leaves, when a member joins, or when a refresh cycle runs. Each public entry point
 * returns a list of ServerGroupContext entries for the caller to act on, and every takeover is
 * also added to the caller's localOperations list. Rankings arrive per operation as sorted sets
 * that are walked in order. The operation map must be set with setOperationMap first. A server
 * ranked below an inactive one waits in pendingOperation, which persists across calls and is aged
 * by each updateRankingResponsibility until a threshold lets it take over.
 */
package com.zaldetra.arsys.server.domain.servergroup.ranking;

import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.server.cache.ServerGroupOperation2ServerCache;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;
import com.zaldetra.arsys.server.domain.ebo.servergroup.impl.ServerGroupOperationRankingServiceImpl;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerGroupRanker {

	private static final ServerGroupLogger LOGGER = new ServerGroupLogger(
			ServerGroupRanker.class);
	/**
	 * Separate named logger used only to mark the start and end of updateRankingResponsibility and
	 * checkRanking.
	 */
	private final static Logger SG_REFRESH_LOGGER = LoggerFactory
			.getLogger("SGRefreshCycleLogger");

	private final String currentServerName;
	private final ServerGroupOperation2ServerCache serverGroupOperation2ServerCache;
	/**
	 * Operations this server is ranked for but does not rank first on, keyed by operation name;
	 * entries survive between calls and are aged, dropped or taken over in
	 * updateRankingResponsibility.
	 */
	private final Map<String, ServerGroupContext> pendingOperation;
	/**
	 * Maps each operation name to its master record and is supplied by setOperationMap; its key
	 * set drives every ranking pass.
	 */
	private Map<String, ServerGroupOpMstr> operationMap;

	private final ServerGroupMessagingManager messagingManager;

	private final EventHandlingService eventHandlingService;

	public ServerGroupRanker(
			ServerGroupMessagingManager messagingManager,
			ServerGroupOperation2ServerCache serverGroupOperation2ServerCache,
			String currentServer, EventHandlingService eventHandlingService) {

		this.messagingManager = messagingManager;
		currentServerName = currentServer;
		this.serverGroupOperation2ServerCache = serverGroupOperation2ServerCache;
		this.eventHandlingService = eventHandlingService;

		pendingOperation = new HashMap<String, ServerGroupContext>();
	}

	/**
	 * If the left host is this server (compared ignoring case), every local operation is released
	 * with no target server; otherwise the ranking is rechecked with the left server skipped.
	 */
	public List<ServerGroupContext> onLeftMember(MemberNode node,
			Set<MemberNode> membersSnapshot, MemberNode coordinatorNode,
			Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking,
			List<String> localOperations, boolean isCordinator) {

		List<ServerGroupContext> retOperation = new ArrayList<ServerGroupContext>();

		String leftServer = node.getHost();

		LOGGER.info(
				ThreadLocalStorage.getCallContext(),
				new StringBuilder("Entering the onLeftMember leftServer is ")
						.append(leftServer).append("currentServerName is ")
						.append(currentServerName).toString());

		List<String> activeServers = convertToActiveServersList(membersSnapshot);

		if (leftServer.equalsIgnoreCase(currentServerName)) {

			// connection to cluster cache lost

			for (String operation : localOperations) {
				// Needs setOperationMap to have run, since the map is read here without a null
				// check.
				ServerGroupOpMstr serverGroupOpMstr = operationMap
						.get(operation);

				if (localOperations.contains(operation)) {
					prepareToReleaseOperation(retOperation, operation,
							serverGroupOpMstr, localOperations, null,
							isCordinator);
					LOGGER.info(
							ThreadLocalStorage.getCallContext(),
							new StringBuilder("Release ")
									.append(operation)
									.append(" operation due to cluster cache connection lose")
									.toString());
				}

			}

			// Returns early, so no ranking check runs when this server is itself the one that
			// left.
			return retOperation;
		}

		// offload any component that conflicts with the active node
		checkRanking(leftServer, sortedRanking, retOperation, activeServers,
				localOperations, coordinatorNode, isCordinator);

		return retOperation;
	}

	/**
	 * The joining host counts as active even if it is missing from the snapshot; for each
	 * operation the ranking walk stops at the first entry that leads to a decision.
	 */
	public List<ServerGroupContext> onJoinMemeber(MemberNode node,
			Set<MemberNode> membersSnapshot, MemberNode coordinator,
			Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking,
			List<String> localOperations, boolean isCordinator) {

		List<ServerGroupContext> retOperation = new ArrayList<ServerGroupContext>();

		String joinServer = node.getHost();

		LOGGER.info(
				ThreadLocalStorage.getCallContext(),
				new StringBuilder("Entering the onJoinMemeber joinServer is ")
						.append(joinServer).append("currentServerName is ")
						.append(currentServerName).toString());

		List<String> activeServers = convertToActiveServersList(membersSnapshot);

		if (currentServerName.equalsIgnoreCase(joinServer)) {

			LOGGER.info(ThreadLocalStorage.getCallContext(),
					new StringBuilder("Server ").append(currentServerName)
							.append(" determined to be operational")
							.toString());

		}
		Set<String> operations = operationMap.keySet();
		serv: for (String operation : operations) {

			ServerGroupOpMstr serverGroupOpMstr = operationMap.get(operation);

			SortedSet<ServerGroupOperationRanking> treeSet = sortedRanking
					.get(operation);

			// Without a ranking the coordinator owns the operation: the coordinator takes it over
			// and any other server releases it to the coordinator.
			if (treeSet == null || treeSet.isEmpty()) {

				setCoordinatorControl(null, activeServers, operation,
						localOperations, retOperation, coordinator,
						isCordinator, sortedRanking);
				continue serv;
			}

			String serverName;
			// An entry for this server ends the walk if it is active or joining, taking over only
			// if the operation is not yet local; an entry for another active or joining server
			// ends it only when this server holds the operation, releasing it to that server, and
			// otherwise the walk moves on to the next entry.
			for (ServerGroupOperationRanking next : treeSet) {

				serverName = next.getServer();
				if (serverName.equalsIgnoreCase(currentServerName)) {

					if (activeServers.contains(serverName)
							|| serverName.equals(joinServer)) {
						// take over if not already being managed
						if (!localOperations.contains(operation)) {
							prepareToTakeOverOperation(null, activeServers,
									retOperation, operation, serverGroupOpMstr,
									localOperations, isCordinator, sortedRanking);
						}
						continue serv;
					}

				} else {
					if ((activeServers.contains(serverName)
							|| serverName.equals(joinServer))
							&& localOperations.contains(operation)) {
						// yield to that node
						prepareToReleaseOperation(retOperation, operation,
								serverGroupOpMstr, localOperations,
								serverName, isCordinator);
						continue serv;
					}

				}
			}
		}

		return retOperation;
	}

	/**
	 * Runs once per refresh cycle: it first ages each pending operation, then rechecks the ranking
	 * for all operations with no server skipped.
	 */
	public List<ServerGroupContext> updateRankingResponsibility(
			Set<MemberNode> activeMemberNodes, MemberNode coordinatorNode,
			Map<String, Integer> currentServerOperationToThreshold,
			Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking,
			List<String> localOperations, boolean isCordinator) {

		List<ServerGroupContext> retOperation = new ArrayList<ServerGroupContext>();
		List<String> activeServers = convertToActiveServersList(activeMemberNodes);

		LOGGER.info(
				ThreadLocalStorage.getCallContext(),
				new StringBuilder(
						"Entering the updateRankingResponsibility on refreshCycle currentServerName is ")
						.append(currentServerName).toString());

		SG_REFRESH_LOGGER.info("updateRankingResponsibility start");

		Set<String> operations = pendingOperation.keySet();

		// Removal goes through the iterator, because removing from the map directly inside this
		// loop would throw ConcurrentModificationException.
		for (Iterator<String> iterator = operations.iterator(); iterator
				.hasNext();) {

			String operation = iterator.next();

			ServerGroupContext serverGroupContext = pendingOperation
					.get(operation);

			String prevOwnerServer = serverGroupContext
					.getPreviousOwnerServer();

			// When the previous owner is active again, this server stops waiting and the operation
			// leaves the pending map.
			if (activeServers.contains(prevOwnerServer)) {

				LOGGER.info(
						ThreadLocalStorage.getCallContext(),
						new StringBuilder("For Pending Operation: ")
								.append(operation)
								.append(" prevOwnerServer ")
								.append(prevOwnerServer)
								.append("is active and hence removing the operation from pending operation map.")
								.toString());
				iterator.remove();
				continue;
			}

			Integer threshold = currentServerOperationToThreshold
					.get(operation);
			// Operations missing from the threshold map use
			// ServerGroupOperationRankingServiceImpl.DEFAULT_THRESHOLD.
			if (threshold == null) {
				threshold = ServerGroupOperationRankingServiceImpl.DEFAULT_THRESHOLD;
			}

			int thresholdCounter = serverGroupContext.getThresholdCounter();

			// Example with threshold 3: an entry created with counter 0 goes to 1, 2 and 3 over
			// three cycles, and on the fourth cycle 3 >= 3 triggers the takeover attempt.
			if (thresholdCounter >= threshold) {

				LOGGER.info(
						ThreadLocalStorage.getCallContext(),
						new StringBuilder("For Pending Operation: ")
								.append(operation)
								.append(" threshold is breached.").toString());

				ServerGroupOpMstr serverGroupOpMstr = operationMap
						.get(operation);

				String previousOwnerServer = serverGroupContext
						.getPreviousOwnerServer();

				boolean tookOver = prepareToTakeOverOperation(
						previousOwnerServer, activeServers, retOperation,
						operation, serverGroupOpMstr, localOperations,
						isCordinator, sortedRanking);

				// Only a successful takeover records a SERVGROUP_FAILOVER event, and that event
				// names the previous owner.
				if (tookOver) {
					// add takeover event
					eventHandlingService.addServerGroupEventToList(
							ServerEventCause.SERVGROUP_FAILOVER,
							currentServerName, operation, previousOwnerServer);

					LOGGER.info(
							ThreadLocalStorage.getCallContext(),
							new StringBuilder("Add to takeover list ")
									.append(operation).append(" from ")
									.append(previousOwnerServer).append(" to ")
									.append(currentServerName).toString());
				}

				// The entry is removed whether or not the takeover succeeded; the operation can
				// return to pending through the checkRanking call below.
				iterator.remove();

			} else {

				// Below the threshold the counter grows by one per cycle and is stored back on the
				// context object held in the map.
				thresholdCounter = thresholdCounter + 1;
				serverGroupContext.setThresholdCounter(thresholdCounter);

				LOGGER.info(ThreadLocalStorage.getCallContext(),
						new StringBuilder("For Pending Operation: ")
								.append(operation)
								.append(" threshold is incremented to ")
								.append(thresholdCounter).toString());
			}

		}

		// check the ranking to see if we offload any component
		checkRanking(null, sortedRanking, retOperation, activeServers,
				localOperations, coordinatorNode, isCordinator);

		SG_REFRESH_LOGGER.info("updateRankingResponsibility end");

		return retOperation;
	}

	/**
	 * For each operation, finds the first ranked server that is active and is not the left server,
	 * then has this server take over, wait as pending, or release to match it. With no ranking, or
	 * no active ranked server, a held operation is released with no target. Does nothing when
	 * operationMap is null.
	 */
	private void checkRanking(String leftServer,
			Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking,
			List<ServerGroupContext> retOperation, List<String> activeServers,
			List<String> localOperations, MemberNode coordinatorNode,
			boolean isCordinator) {

		LOGGER.info(
				ThreadLocalStorage.getCallContext(),
				new StringBuilder(
						"Entering the checkRanking where the leftServer is  ")
						.append(leftServer)
						.append(" ( null if call is from updateRankingResponsibility). ")
						.append("The currentServerName is ")
						.append(currentServerName).toString());

		SG_REFRESH_LOGGER.info("checkRanking start");
		if (operationMap != null) {

			Set<String> operations = operationMap.keySet();
			for (String operation : operations) {
				ServerGroupOpMstr serverGroupOpMstr = operationMap
						.get(operation);

				SortedSet<ServerGroupOperationRanking> treeSet = sortedRanking
						.get(operation);
				boolean isTreeSetEmpty = ((treeSet == null) || treeSet
						.isEmpty());

				if (isTreeSetEmpty) {
					if (localOperations.contains(operation)) {

						boolean released = prepareToReleaseOperation(
								retOperation, operation, serverGroupOpMstr,
								localOperations, null, isCordinator);

						if (released) {
							eventHandlingService.addServerGroupEventToList(
									ServerEventCause.SERVGROUP_RELINQUISH,
									currentServerName, operation, null);
						}
					}

				} else {

					// ranking counts every entry visited, skipped ones included, so it is the
					// position in the sorted set rather than among active servers. Example:
					// entries [A, current] with A inactive reach current at ranking 2, which makes
					// the operation pending instead of an immediate takeover.
					int ranking = 0;
					String serverName = null;
					boolean isOperationOwnerFound = false;
					for (ServerGroupOperationRanking serverGroupOperationRanking : treeSet) {
						serverName = serverGroupOperationRanking.getServer();
						ranking++;

						if (leftServer != null
								&& serverName.equalsIgnoreCase(leftServer)) {
							// skip the server that left
							continue;
						}

						boolean serverIsActive = isServerActive(activeServers,
								serverName);

						if (!serverIsActive) {
							continue;
						}

						if (serverName.equalsIgnoreCase(currentServerName)) {

							if (!localOperations.contains(operation)) {
								if (ranking > 1) {
									// The cache's current owner becomes the previous owner that
									// updateRankingResponsibility watches for.
									String prevServer = serverGroupOperation2ServerCache
											.get(operation);
									// We are not the primary to hold this
									// operation so add it to the pending
									// operation
									ServerGroupContext serverGroupContext = new ServerGroupContext(
											serverGroupOpMstr, prevServer,
											currentServerName, true, 0, true,
											messagingManager, isCordinator);

									// An existing pending entry is kept, so a later pass does not
									// reset its threshold counter.
									if (!pendingOperation
											.containsKey(operation)) {
										LOGGER.info(
												ThreadLocalStorage
														.getCallContext(),
												new StringBuilder(
														"Operation: ")
														.append(operation)
														.append(" added to pending operation map for server: ")
														.append(currentServerName)
														.toString());
										pendingOperation.put(operation,
												serverGroupContext);

									}

								} else {

									boolean tookOver = prepareToTakeOverOperation(
											leftServer, activeServers,
											retOperation, operation,
											serverGroupOpMstr, localOperations,
											isCordinator, sortedRanking);

									if (tookOver) {
										eventHandlingService
												.addServerGroupEventToList(
														ServerEventCause.SERVGROUP_TAKEOVER,
														currentServerName,
														operation, null);
									}
								}

							}

						} else {

							// Another server is the first active one in the ranking, so an
							// operation held here is released to it.
							if (localOperations.contains(operation)) {

								boolean released = prepareToReleaseOperation(
										retOperation, operation,
										serverGroupOpMstr, localOperations,
										serverName, isCordinator);

								if (released) {
									eventHandlingService
											.addServerGroupEventToList(
													ServerEventCause.SERVGROUP_RELINQUISH,
													currentServerName,
													operation, serverName);
								}

							}

						}

						// Reached for the first active server that is not the left one, whatever
						// the outcome, so servers ranked below it are never examined.
						isOperationOwnerFound = true;
						break;
					}

					// Every ranked server was inactive or was the left server.
					if (!isOperationOwnerFound
							&& localOperations.contains(operation)) {
						// no active ranked server was found, so release the
						// operation
						boolean released = prepareToReleaseOperation(
								retOperation, operation, serverGroupOpMstr,
								localOperations, null, isCordinator);

						if (released) {
							eventHandlingService.addServerGroupEventToList(
									ServerEventCause.SERVGROUP_RELINQUISH,
									currentServerName, operation, null);
						}
					}

				}

			}
		}

		SG_REFRESH_LOGGER.info("checkRanking end");

	}

	/**
	 * Whether the given server is among the active servers.
	 * 
	 * @param activeServers
	 *            The active servers to consider
	 * @param serverName
	 *            The server to look for
	 * @return true if the server is active
	 */
	public static boolean isServerActive(List<String> activeServers,
			String serverName) {
		// Matches ignoring case; a null list or a null name gives false.
		boolean result = false;
		if ((activeServers != null) && (serverName != null)) {
			for (String server : activeServers) {
				if (serverName.equalsIgnoreCase(server)) {
					// find the server is active.
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Needs a non-null coordinatorNode, whose host name decides between takeover and release.
	 */
	private void setCoordinatorControl(String leftServer,
			List<String> activeServers, String operation,
			List<String> localOperations,
			List<ServerGroupContext> retOperation, MemberNode coordinatorNode,
			boolean isCordinator,
			Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking) {

		ServerGroupOpMstr serverGroupOpMstr = operationMap.get(operation);

		String coordinatorServerName = coordinatorNode.getHost();

		if (coordinatorServerName.equalsIgnoreCase(currentServerName)) {

			if (!localOperations.contains(operation)) {

				prepareToTakeOverOperation(leftServer, activeServers,
						retOperation, operation, serverGroupOpMstr,
						localOperations, isCordinator, sortedRanking);
			}
		} else {
			if (localOperations.contains(operation)) {
				prepareToReleaseOperation(retOperation, operation,
						serverGroupOpMstr, localOperations,
						coordinatorServerName, isCordinator);
			}
		}
	}

	/**
	 * Queues a release context that records this server and the given target server, null when
	 * there is none, with a false takeover flag. localOperations is not changed, and the result is
	 * true in every case.
	 */
	private boolean prepareToReleaseOperation(
			List<ServerGroupContext> retOperation, String operation,
			ServerGroupOpMstr serverGroupOpMstr, List<String> localOperations,
			String serverName, boolean isCordinator) {

		ServerGroupContext operationInfo = new ServerGroupContext(
				serverGroupOpMstr, currentServerName, serverName, false, 0,
				true, messagingManager, isCordinator);
		retOperation.add(operationInfo);

		LOGGER.info(
				ThreadLocalStorage.getCallContext(),
				new StringBuilder("Server ")
						.append(currentServerName)
						.append(" is no longer qualified to run the ")
						.append(operation).append(" operation").toString());
		
		return true;

	}

	/**
	 * Takes over only when the cache owner equals the left server, is null, is inactive, or ranks
	 * below this server. On success the operation is also added to localOperations so later checks
	 * treat it as local; otherwise it waits for the owner to release it.
	 */
	private boolean prepareToTakeOverOperation(String leftServer,
			List<String> activeServers,
			List<ServerGroupContext> retOperation, String operation,
			ServerGroupOpMstr serverGroupOpMstr, List<String> localOperations,
			boolean isCordinator,
			Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking) {
		
		// current owner of the operation according to the cache
		String ownerInCache = serverGroupOperation2ServerCache.get(operation);

		if (leftServer != null && leftServer.equals(ownerInCache)
				|| ownerInCache == null
				|| !isServerActive(activeServers, ownerInCache)
				|| isServerHigherInRanking(operation, sortedRanking,
						ownerInCache, currentServerName)) {
			ServerGroupContext operationInfo = new ServerGroupContext(
					serverGroupOpMstr, ownerInCache, currentServerName, true, 0,
					true, messagingManager, isCordinator);
			// A context already listed for the same operation is only logged; the new context is
			// still added after this loop.
			for (ServerGroupContext sgContextInList : retOperation) {
				if (sgContextInList.getOperation().equals(
						operationInfo.getOperation())) {

					LOGGER.info(
							ThreadLocalStorage.getCallContext(),
							new StringBuilder(
									" **** ServerGroupContext List already has the operation being added.  operation is  ")
									.append(operationInfo.getOperation())
									.append(" In new \"is takeover\" is ")
									.append(operationInfo.isTakeover())
									.append(" In existing \"is takeover\" is ")
									.append(sgContextInList.isTakeover())
									.toString());
				}
			}

			retOperation.add(operationInfo);
			localOperations.add(operation);
			LOGGER.info(ThreadLocalStorage.getCallContext(), new StringBuilder(
					"Operation: ").append(operation)
					.append(" takeover set to True for server: ")
					.append(currentServerName).toString());
			return true;
		}

		LOGGER.info(
				ThreadLocalStorage.getCallContext(),
				new StringBuilder("Pending take over operation ")
						.append(operation).append(" until server ")
						.append(ownerInCache).append(" relinquishes it")
						.toString());
		
		return false;
	}

	/**
	 * Compares rank numbers from the operation's set, where a smaller number ranks higher and a
	 * server absent from the set counts as Integer.MAX_VALUE. Example: owner rank 2 and server
	 * rank 1 give true; if both are absent, MAX_VALUE < MAX_VALUE gives false, as does a null map
	 * or set.
	 */
	private boolean isServerHigherInRanking(String operation,
			Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking,
			String ownerInCache, String serverName) {
		
		boolean isCurrentServerHigherInRanking = false;
		if (sortedRanking != null) {

			SortedSet<ServerGroupOperationRanking> operationRankingSet = sortedRanking
					.get(operation);
			if (operationRankingSet != null) {
				int ownerRank = Integer.MAX_VALUE;
				int serverRank = Integer.MAX_VALUE;
				for (ServerGroupOperationRanking serverGroupOperationRanking : operationRankingSet) {

					if (serverGroupOperationRanking.getServer().equals(
							ownerInCache)) {
						ownerRank = serverGroupOperationRanking.getRank();
					}

					if (serverGroupOperationRanking.getServer().equals(
							serverName)) {
						serverRank = serverGroupOperationRanking.getRank();
					}
				}

				isCurrentServerHigherInRanking = (serverRank < ownerRank);
			}
		}
		
		return isCurrentServerHigherInRanking;

	}

	/**
	 * Must be called before onLeftMember, onJoinMemeber or updateRankingResponsibility, since
	 * those read the map without a null check.
	 */
	public void setOperationMap(Map<String, ServerGroupOpMstr> operationMap) {
		this.operationMap = operationMap;
	}

	/**
	 * Collects each member's host name; a null snapshot yields an empty list.
	 */
	public static List<String> convertToActiveServersList(
			Set<MemberNode> membersSnapshot) {

		List<String> activeServers = new ArrayList<String>();

		if (membersSnapshot != null) {
			for (MemberNode serverNode : membersSnapshot) {
				activeServers.add(serverNode.getHost());
			}
		}

		return activeServers;
	}
}
