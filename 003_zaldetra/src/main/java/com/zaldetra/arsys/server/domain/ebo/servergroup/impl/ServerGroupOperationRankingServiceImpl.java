/*
 * Keeps the per-operation ranking of the servers in a server group and tracks which member owns
 * each operation, as seen from this server. init loads the operation master records into
 * operationMap, creates ranking entries for this server when it has none, loads the sorted ranking
 * into ServerGroupRankingCache and seeds the operation-to-owner cache from the other members'
 * boards. Join, leave and responsibility events go through updateRanking, which passes the sorted
 * ranking to ServerGroupRanker, applies the resulting takeovers and releases to the owner cache
 * and this server's board, and hands the same contexts to the group service. Ownership also
 * decides server configuration values, which are written under the configuration service's change
 * lock. Changes to the ranking form mark the cached ranking stale, so the next read reloads it
 * from the database.
 */
package com.zaldetra.arsys.server.domain.ebo.servergroup.impl;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.cache.ServerGroupOperation2ServerCache;
import com.zaldetra.arsys.server.cache.ServerGroupRankingCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingServiceExt;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ServerGroupBoardRepository;
import com.zaldetra.arsys.server.domain.repository.ServerGroupRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupCoordinatorService;
import com.zaldetra.arsys.server.domain.servergroup.ranking.ServerGroupRanker;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.util.process.ProcessEvaluatorFactory;
import com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Serves the entries of the SVR_GROUP_OP_RANK system form through the EBO base class, and is
 * registered as an entry listener on that form so the after-entry callbacks at the end of the
 * class run when the form changes.
 */
public class ServerGroupOperationRankingServiceImpl extends EBOServiceImpl<ServerGroupOperationRanking>
		implements ServerGroupOperationRankingService,ServerGroupOperationRankingServiceExt{

	 private static final ServerGroupLogger LOGGER = new ServerGroupLogger(ServerGroupOperationRankingServiceImpl.class);

    private static final Logger SG_REFRESH_LOGGER = LoggerFactory.getLogger("SGRefreshCycleLogger");

	/**
	 * Enum used to denote type of Server Group policy event
	 */
    enum SGEventType{ON_JOIN, ON_LEFT, UPDATE_RESPONSIBILITY}
    
	/**
	 * Maps the server group configuration labels to the corresponding server group Operation Types.
	 */
	
	public enum ServerGroupOperationsLables{
		
		/**
		 * Each key is the name of a server configuration setting.
		 * validatePeripheralOperationConfigurations looks changed settings up by key, and
		 * updatePeripheralOperationConfiguration writes the DSO_PLACEHOLDER_MODE key for the DSO
		 * operation instead of that operation's own config label.
		 */
		APPROVAL_SERVER_SUSPENDED("Approval-Server-Suspended",OperationType.APPROVAL_SERVER),
		ASSIGNMENT_ENGINE_SUSPENDED("Assignment-Engine-Suspended",OperationType.ASSIGNMENT_ENGINE),
		BUSINESS_RULES_ENGINE_SUSPENDED("Business-Rules-Engine-Suspended",OperationType.BUSINESS_RULES_ENGINE),
		CMDB_SERVICE_SUSPENDED("CMDB-Service-Suspended",OperationType.CMDB),
		RECONCILIATION_ENGINE_SUSPENDED("Reconciliation-Engine-Suspended",OperationType.RECONCILIATION_ENGINE),
		SLM_COLLECTOR_SUSPENDED("SLM-Collector-Suspended",OperationType.SLM_COLLECTOR),
		SMART_REPORTING_USER_SYNC_SUSPENDED("Smart-Reporting-User-Sync-Suspended",OperationType.USER_SYNC),
	    DSO_PLACEHOLDER_MODE("DSO-Placeholder-Mode",OperationType.DSO);
		
		private String key;
		private OperationType opType;
		
		private ServerGroupOperationsLables(String key, OperationType opType){
			this.key = key;
			this.opType = opType;
		}
		
		public String getKey(){
			return this.key;
		}
		
		public OperationType getOperationType(){
			return this.opType;
		}

        /**
         * Both maps are filled once by the static block below. A second label with the same key or
         * operation type would replace the first in that map; with the eight constants as
         * declared, every key and every operation type is distinct, so each map has eight entries.
         */
        private static final Map<String,ServerGroupOperationsLables> lookup = new HashMap<String,ServerGroupOperationsLables>();
        private static final Map<OperationType,ServerGroupOperationsLables> OpTypeLookup = new HashMap<OperationType,ServerGroupOperationsLables>();

        static {
            for (ServerGroupOperationsLables label : ServerGroupOperationsLables.values()){
                lookup.put(label.getKey(), label);
                OpTypeLookup.put(label.getOperationType(), label);
            }
        }

        /**
         * Returns null for any string that is not a key; getPeripheralOperationConfigLabels and
         * validatePeripheralOperationConfigurations rely on that null to drop settings with no
         * matching label.
         */
        public static ServerGroupOperationsLables getByKey(String key){
            return lookup.get(key);
        }

        /**
         * Returns the key set of the static lookup map, so testing membership here gives the same
         * answer as getByKey returning a non-null label.
         */
        public static Set<String> getKeys(){
            return lookup.keySet();
        }

        public static ServerGroupOperationsLables getByOperationType(OperationType operationType){
            return OpTypeLookup.get(operationType);
        }

        public static Set<OperationType> getOperationTypes(){
            return OpTypeLookup.keySet();
        }
	}

	public static final Integer DEFAULT_RANK = 1;
	/**
	 * Written as the delinquent threshold of every ranking entry that initRankingEntries creates
	 * for this server.
	 */
	public static final Integer DEFAULT_THRESHOLD = 2;
	
    private final ServerGroupRankingCache serverGroupRankingCache;
    private final ServerGroupOperation2ServerCache serverGroupOperation2ServerCache;

    private final Configurator configurator;
    private final ServerGroupRepository serverGroupOpRepository;
    private final ServerGroupBoardRepository serverGroupBoardRepository;
    private final ServerGroupService serverGroupService;
    private final ServerGroupCoordinatorService serverGroupCoordinatorService;
    private final EventHandlingService eventHandlingService;
    
    private ServerGroupRanker serverGroupRanker;
    
	private String currentServerName;
	
    /**
     * Operation name to master record, filled once by loadOperation during init and only read
     * after that. It stays empty on servers that are not group members, so every lookup there
     * returns null and the configuration updates find no operations.
     */
    private final Map<String, ServerGroupOpMstr> operationMap;
    /**
     * Operation name to this server's delinquent threshold, refreshed by each refreshRanking and
     * passed to ServerGroupRanker on responsibility updates. Entries are only put, never removed,
     * so an operation that loses its ranked entry for this server keeps its last threshold here.
     */
    private final Map<String, Integer> currentServerOperationToThreshold;
    
    /**
     * Set when this service creates ranking entries or when the ranking form is created, set or
     * deleted through the entry callbacks; getRankingFromCache then reloads from the database
     * instead of trusting the cache, and clears the flag.
     */
    private boolean newRankingEntriesHasBeenCreated;
    
    /**
     * Copied from the server group configuration in init and passed into each context built by
     * getServerGroupContext.
     */
    private boolean serverGroupMember;

	/**
	 * Passed to OperationType.getOperations to choose the peripheral operations whose settings
	 * follow ownership; DSO is appended to that list each time it is built.
	 */
	private static int srvgrpExternalOp = -1;

    /**
     * Separates the categories in an operation record's category string; createApplicationCommand
     * uses only the first category.
     */
    private static String srvgrpOpCategorySeparator = ";";

	private ConfigurationService configurationService;

    public ServerGroupOperationRankingServiceImpl(final EBOCache<ServerGroupOperationRanking> ebo,
                                                  final ServerGroupRankingCache serverGroupRankingCache,
                                                  final ServerGroupOperation2ServerCache serverGroupOperation2ServerCache,
                                                  final Configurator configurator,
                                                  final ServerGroupRepository serverGroupOpRepository,
                                                  final ServerGroupBoardRepository serverGroupBoardRepository,
                                                  final ServerGroupService serverGroupService,
                                                  final ServerGroupCoordinatorService serverGroupCoordinatorService,
                                                  final EventHandlingService eventHandlingService) throws ARException {
        // Binds the base service to the SVR_GROUP_OP_RANK form, so getObjects, create, delete and
        // the entry callbacks below all work on that form's entries.
        super(ebo, SystemFormType.SVR_GROUP_OP_RANK);

        this.serverGroupRankingCache = serverGroupRankingCache;
        this.serverGroupOperation2ServerCache = serverGroupOperation2ServerCache;
        this.configurator = configurator;
        this.serverGroupOpRepository = serverGroupOpRepository;
        this.serverGroupBoardRepository = serverGroupBoardRepository;
        this.serverGroupService = serverGroupService;
        this.serverGroupCoordinatorService = serverGroupCoordinatorService;
        this.eventHandlingService = eventHandlingService;

        operationMap = new HashMap<String, ServerGroupOpMstr>();
        currentServerOperationToThreshold = new HashMap<String, Integer>();
    }

    @Override
	@EntryApiTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() throws ARException {
    	super.init();

		// Read before the ranker is built because ServerGroupRanker takes the name in its
		// constructor, and every later step that decides local ownership compares against this
		// same name.
		currentServerName = serverGroupService.getThisServerName();

		serverGroupRanker = new ServerGroupRanker(serverGroupService.getMessagingManager(),
				serverGroupOperation2ServerCache,
				currentServerName,
        eventHandlingService);

		// Hands this service and the inherited entry service to the group service, which can then
		// call back into ranking updates and entry handling.
		serverGroupService.setRankingService(this);
		// set entry service in serverGroupService
		serverGroupService.setEntryService(entryService);

		ServerGroupConfiguration serverGroupConfiguration = configurator
				.getConfiguration(ServerGroupConfiguration.class);

		serverGroupMember = serverGroupConfiguration.isServerGroupMember();


		// Non-members stop here: no listener is registered, no ranking entries are created and
		// neither cache is loaded, so operationMap stays empty for the life of this service.
		if (serverGroupConfiguration.isServerGroupMember()) {

			String formName = SystemFormType.SVR_GROUP_OP_RANK.name();

			systemFormService.registerEntryServiceListener(formName, this);

			// The order matters: initRankingEntries and initOperation2ServerCache both iterate
			// operationMap, so the operations must be loaded first, and refreshRanking must come
			// after initRankingEntries so the entries just created are part of the cached ranking.
			loadOperation();
			initRankingEntries();

			refreshRanking();
			// initialize the operation to server cache from db
			initOperation2ServerCache();
			serverGroupRanker.setOperationMap(operationMap);
		}
    }

    @Override
    public void invalidateCache() throws ARException {
        super.removeAllFromCache();
    }

    @Override
    public void reloadCache(boolean invalidateBeforeReload) throws ARException {
        if (invalidateBeforeReload) {
            invalidateCache();
        }

        // The ranking cache is rebuilt from the database on every call, whether or not the entity
        // cache was emptied first.
        refreshRanking();
    }

    private void loadOperation() throws ARException {
        List<ServerGroupOpMstr> operations = serverGroupOpRepository
                .getAllOperations();

		for (ServerGroupOpMstr serverGroupOpMstr : operations) {
			// Keyed by operation name; a later record with the same name replaces an earlier one.
			operationMap.put(serverGroupOpMstr.getOperation(), serverGroupOpMstr);
		}
	}

    private void initRankingEntries() throws ARException {
    	// Add new entry for current server
		FieldOperand leftOperand = new FieldOperand(732);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(
				currentServerName));

        RelationalQualificationImpl qualification = new RelationalQualificationImpl(
                leftOperand, RelationalQualification.OPERATOR.Equal,
                rightOperand);

        List<ServerGroupOperationRanking> objects = getObjects(qualification);

        // Entries are created only when this server has none at all; a server that already has
        // some entries gets none for operations that were added to the master list later.
        if (objects == null || objects.isEmpty()) {

            LOGGER.debug(ThreadLocalStorage.getCallContext(),
                    "Could not find existing ranking entries for current server - "
                            + currentServerName);

            // Makes the next getRankingFromCache reload from the database, so the entries created
            // below are part of the ranking used by the next event.
            this.newRankingEntriesHasBeenCreated = true;
            Integer rankDefaulValue = null;
            List<String> nameList  = getNameList(0L);

            // The rank is 1 only when getNameList(0L) comes back empty; otherwise the new entries
            // keep a null rank, and sortRanking leaves null-ranked entries out, so this server
            // appears in no operation's ranking until a rank is set on the form.
            if(nameList.isEmpty()){
                LOGGER.debug(ThreadLocalStorage.getCallContext(), "There is no entry exists in ranking form.");
                rankDefaulValue = 1;
            }

                // The form name is resolved once and shared by the locator of every entry created
                // in the loop.
                String formName = systemFormService.getFormName(systemFormType, true);
				EntryLocator entryLocator = new EntryLocatorImpl(formName, null);

			Set<String> operations = operationMap.keySet();
				// One entry per master operation except the email engine, each with status 0, this
				// server's name, the rank chosen above, the default threshold and the short
				// description SG.
				for (String operation : operations) {

					// The email engine operation gets no ranking entry
					if (OperationType.EMAIL_ENGINE.getDescription().equals(
							operation)) {
						continue;
					}

					ServerGroupOpMstr serverGroupOpMstr = operationMap.get(operation);

					ServerGroupOperationRanking serverRanking = new ServerGroupOperationRankingImpl(entryLocator);
					serverRanking.setStatus(0L);
					serverRanking.setOperation(serverGroupOpMstr.getOperation());
					serverRanking.setServer(currentServerName);
					serverRanking.setRank(rankDefaulValue);
					serverRanking.setDelinquentThreshold(DEFAULT_THRESHOLD);
					serverRanking.setShortDescription("SG");

                    create(serverRanking);
                }
            }
        }

    /**
     * Method to initialize the data for Cache operation to server cache from DB.
     */
    private void initOperation2ServerCache() {
        
		// Seeds the owner cache from the boards of the other active members: each operation a
		// board lists is set to that board's server, and an operation the cache gives to that
		// server but its board no longer lists is removed. Example: board B lists only X while the
		// cache holds Y owned by B, so X is set to B and Y is removed. This server's own board and
		// boards of servers missing from the active list are skipped.
		try {
			Set<MemberNode> activeMemberNodes = serverGroupService.activeMemberNodes();
			List<String> activeServers = ServerGroupRanker
					.convertToActiveServersList(activeMemberNodes);
			Map<MemberNode, MemberNodeBoard> boardsMap = serverGroupBoardRepository.getAllBoards();
			
			Collection<MemberNodeBoard> boards = boardsMap.values();

			for (MemberNodeBoard board : boards) {
				String serverName = board.getName();
				boolean serverIsActive = activeServers.contains(serverName);
				// The local board is skipped because this server's ownership is maintained by
				// updateOperation2ServerCache, which writes it to the board itself.
				if(!currentServerName.equalsIgnoreCase(serverName) && serverIsActive) {
					Set<String> operations = board.getOperations();
	
					for (String operation : operations) {
						serverGroupOperation2ServerCache.set(operation, serverName,true);
					}
	
					for (Map.Entry<String,ServerGroupOpMstr> opMstrEntry : operationMap.entrySet()) {
						String operationMstrKey = opMstrEntry.getKey();
	
						if (operations != null
								&& !operations.contains(operationMstrKey)) {
							String opSvrName = serverGroupOperation2ServerCache
									.get(operationMstrKey);
	
							// Removal only happens when the cached owner is this board's own
							// server, so an operation that has already passed to another member
							// keeps its owner.
							if (opSvrName != null && opSvrName.equals(serverName)) {
								serverGroupOperation2ServerCache.remove(
										operationMstrKey,true);
							}
						}
					}
				}
			}
		} catch (ARException e) {
			// The failure is logged and not rethrown, so init and the ranking update that called
			// this go on with the cache as far as it was filled.
			LOGGER.error(null, "Failed to init opFlags in DB", e);
		}
	}

     /**
     * Triggered on join member event
     */
    @Override
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public synchronized void onJoinMember(MemberNode node, Set<MemberNode> membersSnapshot) {
        // These three entry points are synchronized on this service, so join, leave and
        // responsibility updates run one at a time and their cache and board writes never
        // interleave.
        addServerAddedLogMsg(node.getHost());
        updateRanking(SGEventType.ON_JOIN, node, membersSnapshot);
    }

    /**
     * Triggered on left member event
     */
    @Override
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public synchronized void onLeftMember(MemberNode node, Set<MemberNode> membersSnapshot) {
        addServerRemovedLogMsg(node.getHost());
        updateRanking(SGEventType.ON_LEFT, node, membersSnapshot);
    }

    /**
     * Triggered on update responsibility event
     */
    @Override
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    @PostTransactionalOps
    @ConfigChangeMethod
    public synchronized void updateRankingResponsibility(Set<MemberNode> membersSnapshot){
    	updateRanking(SGEventType.UPDATE_RESPONSIBILITY, null, membersSnapshot);
    }

    /**
     * Method to update ranking, handles all policy envets
     */
	private void updateRanking(SGEventType operationType, 
			MemberNode node,
			Set<MemberNode> membersSnapshot) {

		SG_REFRESH_LOGGER.info("update rankin start");
		// When the ranking can be neither read from the cache nor reloaded, the update ends here
		// and no contexts are produced, so owners and component responsibility stay as they are.
		Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking = getRankingFromCache();

		if (sortedRanking == null) {
			SG_REFRESH_LOGGER.info("update rankin end");
			return;
		}
		
		// getting the current list of operations
		List<String> localOperations = getLocalOperations();

		
		LOGGER.info(ThreadLocalStorage.getCallContext(),
				"Locally owned operations: "
				+ ((localOperations == null) ? "" : localOperations.toString()));

    	MemberNode coordinatorNode = serverGroupService.getCoordinator();
    	boolean isCordinator = serverGroupService.isCoordinator();
    	List<ServerGroupContext> serverGroupContextList = null;
		switch(operationType){
			case ON_JOIN:
				// Join and leave events without a node produce no contexts, so nothing below runs
				// for them.
				if(node != null){
					serverGroupContextList = serverGroupRanker.onJoinMemeber(node, membersSnapshot, coordinatorNode, sortedRanking, localOperations, isCordinator);
				}
				break;
			case ON_LEFT:
				if(node != null){
					serverGroupContextList = serverGroupRanker.onLeftMember(node, membersSnapshot, coordinatorNode, sortedRanking, localOperations, isCordinator);
				}
				break;
			case UPDATE_RESPONSIBILITY:
				// Only the responsibility update passes this server's thresholds, taken from the
				// last refreshRanking.
				serverGroupContextList = serverGroupRanker.updateRankingResponsibility(membersSnapshot, 
																					   coordinatorNode, 
																					   currentServerOperationToThreshold, 
																					   sortedRanking, 
																					   localOperations, 
																					   isCordinator);
				break;
		}

		// The owner cache and this server's board are brought up to date before
		// updateComponentResponsibility receives the same contexts, in which
		// updateOperation2ServerCache has set or cleared the defer-takeover flag.
		if(serverGroupContextList != null){
			updateOperation2ServerCache(serverGroupContextList, membersSnapshot);
            SG_REFRESH_LOGGER.info("updateOperation2ServerCache done");
            
			serverGroupService.updateComponentResponsibility(serverGroupContextList);
		}
        SG_REFRESH_LOGGER.info("update rankin end");
	}


    @Override
    public Map<String, SortedSet<ServerGroupOperationRanking>> refreshRanking() {

        // Returns null when loading fails; the ranking cache and the threshold map then keep their
        // previous contents.
        Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking = null;
        try {
            // Reads the ranking entries with no qualification, so the sorted map covers every
            // server and operation on the form.
            List<ServerGroupOperationRanking> rankings = getObjects(null);
            sortedRanking = sortRanking(rankings);
            serverGroupRankingCache.setServerGroupRanking(sortedRanking);
            updateMapOperationToThreshold(sortedRanking);
        } catch (ARException e) {
            LOGGER.error(null, "Failed to load ranking entries from DB", e);
        }

        return sortedRanking;
    }

    /**
     * Method to update owner for each opertaion into the cache.
     * 
     * @param serverGroupContextList List contains all server group component
     */
    private void updateOperation2ServerCache(List<ServerGroupContext> serverGroupContextList, Set<MemberNode> membersSnapshot) {
    	
    	// Active here means present in the membership snapshot of the current event, not in the
    	// live member list.
    	List<String> activeServers = ServerGroupRanker.convertToActiveServersList(membersSnapshot);
        for (ServerGroupContext serverGroupContext : serverGroupContextList) {
            String operation = serverGroupContext.getOperation().getOperation();
            int opNum = serverGroupContext.getOperation().getOpNum();

            // Administration is taken over at once. Any other operation is deferred while the
            // cache still names an owner and the previous owner is in the snapshot; the context is
            // flagged so the configuration step writes nothing for it this cycle. Example: X owned
            // by B and B still active gives a deferral; B gone, or no cached owner, makes this
            // server the owner.
            if (serverGroupContext.isTakeover()) {
                if (opNum == OperationType.ADMINISTRATION.getOpNum()) {
                    serverGroupOperation2ServerCache.set(operation, currentServerName, true);
					serverGroupContext.setDeferTakeoverToNextCycle(false);
					LOGGER.debug(null,
							"Operation =" + operation + " owner updated in cache to :" + currentServerName);

                } else {
					
					if( serverGroupOperation2ServerCache.get(operation) != null && 
						ServerGroupRanker.isServerActive(activeServers, serverGroupContext.getPreviousOwnerServer())) {
						// The previous owner is still active, so the takeover is deferred to the next cycle.
						serverGroupContext.setDeferTakeoverToNextCycle(true);
						LOGGER.debug(null,
						"Operation =" + operation + " deferred takeover by " + currentServerName);
					}else {
						serverGroupOperation2ServerCache.set(operation, currentServerName, true);
						serverGroupContext.setDeferTakeoverToNextCycle(false);
						LOGGER.debug(null,
								"Operation =" + operation + " owner updated in cache to :" + currentServerName);
					}
               
                }
            } else {
                // A release clears the cache only when this server was the previous owner;
                // getPreviousOwnerServer must not be null for any context that is not a takeover.
                if (serverGroupContext.getPreviousOwnerServer().equals(currentServerName)) {
                    serverGroupOperation2ServerCache.remove(operation,true);
                    LOGGER.debug(null,
                            "Operation =" + operation + " previous owner removed from cache :" + currentServerName);
                }
            }
        }

        // Update current server operation flag  in DB
        try {
        	 // getting the current list of operations
    		List<String> cachedOps = getLocalOperations();
            // The board is rewritten from the owner cache's view of this server's operations, so
            // it already includes the takeovers and releases applied above.
            Set<String> newOperations = new HashSet<String>(cachedOps);
            MemberNodeBoard board = this.serverGroupBoardRepository.get(currentServerName);

            board.setOperations(newOperations);

			serverGroupBoardRepository.set(board);
       } catch (ARException e) {
       		LOGGER.error(null, "Failed to update opFlags in DB", e);
       }
		// initialize the operation to server cache from db
		initOperation2ServerCache();
    }


	@Override
	public List<String> getLocalOperations() {
		// Ownership is read from the shared owner cache on every call instead of being kept in
		// this service, so it reflects the latest set and remove calls.
		List<String> localOperation = serverGroupOperation2ServerCache.getAllServerOperation(currentServerName);
		
		return localOperation;
	}


    @Override
    public String getControlledServer(String operationName) {
        String currentServer = serverGroupOperation2ServerCache
                .get(operationName);

        if (currentServer == null) {
            LOGGER.info(ThreadLocalStorage.getCallContext(),
                    "Operation owner name is null for operation : "
                            + operationName);
        }

        return currentServer;
    }

    @Override
    public boolean isOperationControlled(String operationName) {
    	// True only when the owner cache lists the operation among this server's operations.
    	List<String> localOperations = getLocalOperations();
        return localOperations.contains(operationName);
    }

    @Override
    public ServerGroupContext getServerGroupContext(String operationName) {
        // An unknown operation, or any operation on a non-member server, gives a null master
        // record, and the context is built with that null.
        ServerGroupOpMstr serverGroupOpMstr = operationMap.get(operationName);

        String currentServer = getControlledServer(operationName);

        ServerGroupMessagingManager messagingManager = serverGroupService
                .getMessagingManager();

        boolean coordinator = serverGroupService.isCoordinator();

        return new ServerGroupContext(serverGroupOpMstr, null, currentServer,
                false, 0, serverGroupMember, messagingManager, coordinator);
    }

    /**
     * A pending change flag always forces a reload; otherwise the cached ranking is used and
     * reloaded only when the cache holds none. The flag is cleared after the reload even when
     * refreshRanking returned null.
     */
    private Map<String, SortedSet<ServerGroupOperationRanking>> getRankingFromCache() {
    	
    	Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking = null;
    	
		if(newRankingEntriesHasBeenCreated){
			sortedRanking = refreshRanking();
            this.newRankingEntriesHasBeenCreated = false;
		} else {
	        sortedRanking = serverGroupRankingCache
	                .getServerGroupRanking();
	
	        if (sortedRanking == null) {
	            sortedRanking = refreshRanking();
            }
        }
        return sortedRanking;
    }

    /**
     * Groups entries by operation into TreeSets that order them by the entries' own comparison,
     * leaving out entries with a null rank; two entries that compare as equal are kept once.
     * Example: (X,A,1), (X,B,2), (Y,A,null) give X mapped to {A,B} and no key for Y.
     */
    private Map<String, SortedSet<ServerGroupOperationRanking>> sortRanking(
            List<ServerGroupOperationRanking> rankings) {

        Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking = new HashMap<String, SortedSet<ServerGroupOperationRanking>>();

        for (ServerGroupOperationRanking ranking : rankings) {
    		if(ranking.getRank() != null){
       			String operation = ranking.getOperation();
       			SortedSet<ServerGroupOperationRanking> treeSet = sortedRanking
       	                .get(operation);

       			if (treeSet == null) {
        			treeSet = new TreeSet<ServerGroupOperationRanking>();
        			sortedRanking.put(operation, treeSet);
    			}

        		treeSet.add(ranking);
			}
        }

        return sortedRanking;
    }

    /**
     * Update threshold for current server instance
     * @param sortedRanking
     */

    private void updateMapOperationToThreshold(
            Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking) {
        // For each operation the first entry in ranking order whose server matches this server's
        // name, ignoring case, supplies the threshold; operations where this server has no ranked
        // entry keep any earlier value or stay absent.
        Set<String> operations = sortedRanking.keySet();

		for (String operation : operations) {
            SortedSet<ServerGroupOperationRanking> treeSet = sortedRanking
                    .get(operation);

            for (ServerGroupOperationRanking serverGroupOperationRanking : treeSet) {
                String serverName = serverGroupOperationRanking.getServer();

                if (serverName.equalsIgnoreCase(currentServerName)) {
                    this.currentServerOperationToThreshold.put(operation,
                            serverGroupOperationRanking
                                    .getDelinquentThreshold());
                    break;
                }
            }
        }
    }

    private void addServerAddedLogMsg(String server) {
        LOGGER.info(ThreadLocalStorage.getCallContext(), "Server " + server
                + " has been added to the server group");
    }

    private void addServerRemovedLogMsg(String server) {
        LOGGER.info(ThreadLocalStorage.getCallContext(), "Server " + server
                + " has been removed from the server group");
    }

    @Override
    public void unchangedMembers(List<MemberNode> members) {

    }

    public void onRankingChange() {

    }

    public void setConfigurationService (ConfigurationService configurationService) {
    	this.configurationService = configurationService;
    }

	public ConfigurationService getConfigurationService() {
		return this.configurationService;
	}


	@Override
	public void updateServerConfiguration(List<ServerGroupContext> serverGroupContextList, boolean initConfig) {
		// Runs with this service's own call context installed in thread-local storage, which is
		// cleaned up in every case. The administration setting and then the peripheral settings
		// are written while holding the configuration change lock, released in finally. Any error
		// is logged and swallowed, so callers are not told whether the settings were written.
		CallContext callContext = this.getContext();


        try {
			ThreadLocalStorage.initialize(callContext);
			if (serverGroupService != null) {
				List<ServerInfo> info = new ArrayList<ServerInfo>();
				// Only DISABLE_ADMIN_OPERATIONS is fetched; its current value lets
				// updateServerOperationConfiguration skip a write that would leave it unchanged.
				info.add(ServerInfo.DISABLE_ADMIN_OPERATIONS);
				ServerInfoMap map = configurationService.getServerInfo(info);
				Lock lock = configurationService.getConfigChangeLock();
				lock.lock();
				try{
					updateServerOperationConfiguration(callContext,
							serverGroupContextList, initConfig,
							OperationType.ADMINISTRATION, map,
							ServerInfo.DISABLE_ADMIN_OPERATIONS);
					updatePeripheralOperationConfigurations(callContext,
							serverGroupContextList, initConfig);
				} finally {
					lock.unlock();
				}
			}
		} catch (Throwable t) {
   			// The exception is logged and swallowed.
			LOGGER.error(callContext, "Error while updating server configurations for Server Group - " + t.getMessage() );
		} finally {
			ThreadLocalStorage.cleanUp();
        }
    }

	/**
	 *
	 * Validation method to validate the existing config directly updated by admin and reset the settings that do not match the current ownership
	 * @param configurationInfo
	 */
	@Override 
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	@PostTransactionalOps
	@ConfigChangeMethod
	public void validatePeripheralOperationConfigurations(final ConfigurationInfo configurationInfo){
		// Checks each changed setting whose name is a label key against current ownership and
		// queues a correction. On the owner, a value that is neither F nor false (ignoring case)
		// queues a takeover context, written back as F; on any other server, a value that is
		// neither T nor true queues a release context, written back as T.
		List<ServerGroupContext> serverGroupContextList = new ArrayList<>();
		List<OperationType> externalOp = OperationType.getOperations(srvgrpExternalOp);
		externalOp.add(OperationType.DSO);
		ServerInfoMap serverInfoMap = configurationInfo.getChangedConfiguration();
		if(serverInfoMap != null){
		serverInfoMap.keySet().forEach(serverInfo->{
            if (serverInfo.getKey() != null) {
                String settingName = serverInfo.getKey().getKey();
                if (settingName != null
                        && ServerGroupOperationsLables.getKeys().contains(settingName)) {
                    ServerGroupOperationsLables sgLabel = ServerGroupOperationsLables
                            .getByKey(settingName);
                    if (sgLabel != null) {
                        OperationType opType = sgLabel.getOperationType();
                        ServerGroupOpMstr opMaster = operationMap.get(opType.getDescription());
                        Value settingValue = serverInfoMap.get(serverInfo);
                        // Settings with no operation record for their type, or with a missing
                        // value, are ignored.
                        if (opMaster != null && settingValue != null && settingValue.getValue() != null) {
                            String currentCachedOwner = serverGroupOperation2ServerCache
                                    .get(opMaster.getOperation());
							// With no recorded owner, ownership cannot be judged, so the admin's
							// value stands.
							if (currentCachedOwner != null) {
								if (currentCachedOwner
										.equalsIgnoreCase(currentServerName)) {
									// Example: this server owns the operation and the admin sets
									// T; T is neither F nor false, so a takeover context is queued
									// and updatePeripheralOperationConfigurations writes F back.
									if (!"F".equalsIgnoreCase(settingValue
											.getStringValue())
											&& !"false"
													.equalsIgnoreCase(settingValue
															.getStringValue())) {
                                        // Built with no owner and no messaging manager; the
                                        // configuration update reads only the operation, the
                                        // takeover flag and the defer flag from these contexts.
                                        serverGroupContextList.add(new ServerGroupContext(opMaster, null, null, true, 0, true, null, false));
									}
								} else {
									if (!"T".equalsIgnoreCase(settingValue
											.getStringValue())
											&& !"true".equalsIgnoreCase(settingValue
													.getStringValue())) {
										// If the current server is not the
										// owner and the server info setting value is
										// no longer true, reset the setting value to
                                        // true.
                                        serverGroupContextList.add(new ServerGroupContext(opMaster, null, null, false, 0, true, null, false));
									}
								}
							}

                        }
                    }
                }
            }
                  });
        }

        // initConfig is false, so operations without a queued context are left untouched.
        if (!serverGroupContextList.isEmpty()) {
            updateServerConfiguration(serverGroupContextList, false);
        }
    }

    @Override
    public List<String> getPeripheralOperationConfigLabels() {
		// Only config labels that are keys of ServerGroupOperationsLables are returned, in the
		// iteration order of operationMap, which a HashMap leaves unspecified.
		List<String> configLabels = new ArrayList<String>();
		Collection<ServerGroupOpMstr> opRecords = operationMap.values();
		for (ServerGroupOpMstr opRecord : opRecords) {
			String label = opRecord.getConfigLabel();
			if (label != null && !label.isEmpty()
					&& ServerGroupOperationsLables.getByKey(label) != null) {
				configLabels.add(label);
			}
		}
		return configLabels;
    }

    private void createApplicationCommand(CallContext context, ServerGroupOpMstr opRecord){
    	//(Create AppCmd Record)
		try {
			// Builds the command line from the Command process code name, the first category, the
			// record's config command, the -o option and this server's name, then runs it through
			// the process evaluator. A null category string gives an empty category token.
			// Failures only log a warning, and the context's messages are cleared in every case so
			// the command's messages do not reach the caller.
			String category = opRecord.getCategoryStrs();
			String[] split = (category != null ? category : "").split(srvgrpOpCategorySeparator);
			StringBuilder appCommand = new StringBuilder();
			appCommand.append(ProcessCode.Command.getName());
			appCommand.append(" ");
			appCommand.append(split != null ? split[0] : "");
			appCommand.append(" ");
			appCommand.append(opRecord.getConfigCommand());
			appCommand.append(" ");
			appCommand.append("-o");
			appCommand.append(" ");
			appCommand.append(currentServerName);
			ProcessEvaluatorFactory.getInstance().execute(appCommand.toString());
		} catch (ARException e) {
			LOGGER.warn(null, "Error encountered while creating a Config Check Application Pending record for " + opRecord.getOperation(),e);
		}finally {
			context.getMessages().clear();
		}
	}

	private void updatePeripheralOperationConfiguration(CallContext context, ServerGroupOpMstr opRecord,
			String newValue){
		// The DSO operation writes the DSO placeholder setting and every other operation its own
		// config label. The configuration service writes only when the value differs, with F as
		// the default; on a change the config command runs for every operation but DSO. Errors go
		// to both loggers and are swallowed, so one operation's failure does not stop the rest of
		// the loop in updatePeripheralOperationConfigurations.
		SG_REFRESH_LOGGER.info("updatePeripheralOperationConfiguration for " + opRecord + " start ");

		String settingName = null;
        String opName = opRecord.getOperation();
        try{
			String opeartion = opRecord.getOperation();
			if (OperationType.DSO.name().equals(opeartion)) {
				settingName = ServerGroupOperationsLables.DSO_PLACEHOLDER_MODE.getKey();
			} else {
				settingName = opRecord.getConfigLabel();
			}

			String defaultValue = "F";

        	// (Update server info)

			boolean valueChanged = configurationService.updateConfigurationIfChanged(context, settingName, newValue, defaultValue);

			if (valueChanged) {
				if (LOGGER.isInfoEnabled()){
					LOGGER.info(context, String.format("Value for %s set to %s for server - %s", settingName, newValue.toString(), currentServerName));
				}

				if(! OperationType.DSO.name().equals(opeartion)){ //skip for DSO servergroup changes
                	createApplicationCommand(context, opRecord);
                }
			}
		}
		catch(ARException e){
			LOGGER.error(context, "Error while updating server group configuration for "  + opName , e);
			SG_REFRESH_LOGGER.error("Error while updating server group configuration for "  + opName , e);
		}
		SG_REFRESH_LOGGER.info("updatePeripheralOperationConfiguration for " + opRecord + " end ");
	}


	/**
	 * Util method to update all peripheral operation configurations for the local server
	 */
	private void updatePeripheralOperationConfigurations(CallContext context,
			List<ServerGroupContext> serverGroupContextList,
            boolean initConfig) {
		// Maps each operation's contexts to a setting value: takeover gives F, release gives T,
		// and a deferred takeover or no context gives no write, except that with initConfig an
		// operation with no context gets T. No break is taken, so when several contexts match one
		// operation the last one decides.
		List<OperationType> externalOp = OperationType.getOperations(srvgrpExternalOp);
		externalOp.add(OperationType.DSO);

		for (OperationType type : externalOp) {
			
			ServerGroupOpMstr opRecord = operationMap.get(type.getDescription());
			// Operations without a master record are skipped, so on a server whose operationMap is
			// empty nothing is written.
			if (opRecord == null) {
				continue;
            }
            String newValue = null;

            for (ServerGroupContext sgContext : serverGroupContextList) {
                // Matched by equals on the master record itself, while
                // updateServerOperationConfiguration matches by operation name.
                if (sgContext.getOperation().equals(opRecord)) {
                    if (sgContext.isTakeover()) {
						// A deferred takeover leaves the value unchanged
						if(sgContext.isDeferTakeoverToNextCycle()) {
							newValue = null;
						}else {
							newValue = "F";
						}
						
                    } else {
                        newValue = "T";
                    }
				}

			}
            if (newValue == null && initConfig) {
                newValue = "T";
            }
            if (newValue != null) {
                updatePeripheralOperationConfiguration(context, opRecord,
                        newValue);
                }
			}
		}

    private void updateServerOperationConfiguration(CallContext callContext,
			List<ServerGroupContext> serverGroupContextList, boolean initConfig,
			OperationType type, ServerInfoMap map, ServerInfo serverInfo) {
        // Same mapping as the peripheral settings but with integer values: takeover gives 0,
        // release 1, deferral nothing, and no context 1 only with initConfig; the first matching
        // context decides. The write is skipped when the map already holds the expected value.
        // Example: this server takes over administration while the map holds 1, so 0 is written.
        try{
            Value expectedValue = null;
			for (ServerGroupContext context : serverGroupContextList) {
				if (context.getOperation().getOperation().equals(type.getDescription())) {
                    if (context.isTakeover()) {
						// A deferred takeover leaves the value unchanged
						if(context.isDeferTakeoverToNextCycle()) {
							expectedValue = null;
						}else {
							expectedValue = new ValueImpl(0);
						}
						
                    } else {
                        expectedValue = new ValueImpl(1);
					}
                    break;
                }
            }
            if (expectedValue == null && initConfig) {
                expectedValue = new ValueImpl(1);
            }
            if (expectedValue != null) {
                Value existValue = map.get(serverInfo);
                if (existValue != null && existValue.equals(expectedValue)) {
					return;
				}
				SG_REFRESH_LOGGER.info("setServerInfo for " + serverInfo + " expected value = "+expectedValue + " start ");
                setServerInfo(callContext, expectedValue, serverInfo);
				SG_REFRESH_LOGGER.info("setServerInfo for " + serverInfo + " expected value = "+expectedValue + " end ");

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(callContext, String.format(
							"Value for %s set to %s for server - %s",
							serverInfo.getKey().getKey(), expectedValue.toString(),
							currentServerName));
				}
        	}
		}catch(ARException e){
			// Errors are logged and not rethrown, so the peripheral settings are still processed
			// after a failed administration write.
			LOGGER.error(callContext, String.format(
						"Error while updating server configuration for %s - %s", serverInfo.getKey(), e.getMessage()));
				}
			}

    @Override
    public String afterCreateEntry(String request, WorkflowExecutorContext context, Entry entry)
            throws ARException {
        // Every create, set or delete on the ranking form marks the cached ranking stale so the
        // next read reloads it; create and set also run the duplicate-rank check.
        this.newRankingEntriesHasBeenCreated = true;
        String result = super.afterCreateEntry(request, context, entry);
		checkDuplicateRanking();
		return result;
	}

    @Override
    public void afterDeleteEntry(WorkflowExecutorContext context,
                                 EntryLocator locator) throws ARException {
        super.afterDeleteEntry(context, locator);
        this.newRankingEntriesHasBeenCreated = true;
	}

    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry,
                              Date requestTime, Filter.ExecutionEvent origEvent) throws ARException {
        super.afterSetEntry(context, entry, requestTime, origEvent);
        this.newRankingEntriesHasBeenCreated = true;
        checkDuplicateRanking();
    }

    /**
     * Writes one setting through a one-entry map, so no other setting is sent in the same call.
     */
    private void setServerInfo(CallContext callContext, Value disableAdminOperation, ServerInfo info) throws ARException {
        ServerInfoMap serverInfoMap = new ServerInfoMap();
        serverInfoMap.put(info, disableAdminOperation);
        configurationService.setServerInfo(callContext, serverInfoMap);
	}

    /**
     * Reads all entries sorted by rank, then operation, and compares each with the one before it,
     * logging a warning when consecutive entries share operation and rank. It only logs: nothing
     * is changed or rejected, and a read failure is logged as well.
     */
    private void checkDuplicateRanking() {
 		try {
 			List<ServerGroupOperationRanking> list = null;
 			List<SortInfo> sortInfoList = new ArrayList<SortInfo>();
	        SortInfo info =  new SortInfoImpl();
	        info.setSortOrder(SortInfo.SortOrder.ASCENDING);
	        info.setFieldId(ReservedFieldId.SG_RANK.id());
	        sortInfoList.add(info);
	        info =  new SortInfoImpl();
	        info.setSortOrder(SortInfo.SortOrder.ASCENDING);
	        info.setFieldId(ReservedFieldId.SG_OPERATION.id());
	        sortInfoList.add(info);
	        list = getObjects(null,sortInfoList);
 			
	        if(list != null){
 		        String operation = null;
 		        // Starting with a null operation means the first entry is never reported.
 		        Integer rank = 0;
 		        Integer currentRank = 0;
 		        String currentOperation = null;
 		        
 				for(ServerGroupOperationRanking ranking : list){
 					currentOperation = ranking.getOperation();
 					currentRank = ranking.getRank();
 					
 					if( operation != null &&
 		            	rank != null &&
 		            	operation.equals(currentOperation) &&
 		            			rank == currentRank){
 							LOGGER.warn(null, "Duplicate server group ranking value encountered in the ranking form for " + operation);	
 					}
 					
 					rank = currentRank;
 					operation = currentOperation;
 		        }
 	        }
		} catch (ARException e) {
			LOGGER.error(null, "Error while checking if duplicate ranking exists " + e.getMessage());
 		}
 	}

    @Override
	public OperationType getOperationTypeForCategory(String category){
		
		// Null categories, and categories matched by no record, give GENERAL.
		if(category == null || operationMap == null){
			return OperationType.GENERAL;
		}
		
		for(ServerGroupOpMstr op: operationMap.values()){
			String opCategories = op.getCategoryStrs();
			
			// Matches by substring on the raw category string, and the first record in
			// operationMap's iteration order that contains the category wins. Example: category B
			// matches a record whose category string is A;B.
			if(opCategories != null && opCategories.contains(category)){
				return OperationType.get(op.getOperation());
			}
		}
		
		return OperationType.GENERAL;
    }

    @Override
    public void create(ServerGroupOperationRanking in) throws ARException {
        // Passes getContext() as the call context instead of taking one from the caller; delete
        // does the same.
        create(getContext(), in);
    }

    @Override
    public String delete(String id) throws ARException {
        return delete(getContext(), id);
    }

    @Override
    public Set<ServerGroupOperationRanking> getServerGroupOperationRankings(OperationType operationType) {

        // Returns null when the operation has no ranked entries or the ranking cannot be loaded;
        // otherwise the set is in ranking order.
        Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking = getRankingFromCache();
        SortedSet<ServerGroupOperationRanking> serverSet = null;
        if (null != sortedRanking) {
            for (String operation : sortedRanking.keySet()) {
                if (operation.equals(operationType.getDescription())) {
                    serverSet = sortedRanking.get(operation);
                    break;
                }
            }
        }

        return serverSet;
    }
    
    @Override
  	public List<ServerGroupOperationRanking> getAllServersInServerGroup(OperationType operationType){
    	
  		List<ServerGroupOperationRanking> operationTypeRanking  = new ArrayList<ServerGroupOperationRanking>();
  		
		try {
			// Reads from the database instead of the ranking cache, so entries with a null rank
			// are included; a read failure gives an empty list, while the overload below returns
			// null.
			List<ServerGroupOperationRanking> rankings = getObjects(null);
						
			for(ServerGroupOperationRanking ranking : rankings) {
				String operation = ranking.getOperation();
				if(operation.compareTo(operationType.getDescription()) == 0) {
					operationTypeRanking.add(ranking);
				}
			}
			
		} catch (ARException e) {
			LOGGER.error(null, "Failed to load ranking entries from DB", e);
		}
		
		return operationTypeRanking;
  	}

	@Override
	public List<ServerGroupOperationRanking> getAllServersInServerGroup(){
		List<ServerGroupOperationRanking> rankings = null;

		try {
			rankings = getObjects(null);
		} catch (ARException e) {
			LOGGER.error(ThreadLocalStorage.getCallContext(), "Failed to load ranking entries from DB", e);
		}
		
		return rankings;
	}

	/**
	 * Checks whether a backup of the currently configured ranking has been taken
	 * during upgrade. Only non-null values of the backup field (740) are considered.
     */
    @Override
    public boolean isBackupTaken(CallContext context, boolean primary) {

    	// Starts at true, so a failed query reports the backup as taken; only a successful query
    	// that finds no entry with a value in field 740 gives false.
    	boolean backupExists = true;
        try {
        	// Checking if backup has taken or not
        	FieldOperand backupFieldOperand = new FieldOperand(740);

        	Qualification qualification = new RelationalQualificationImpl(backupFieldOperand,
        			RelationalQualification.OPERATOR.NotEqual,
        			new ValueOperand(new ValueImpl()));
        	
        	List<ServerGroupOperationRanking> rankings =  getObjects(qualification);

			// No rankings have been backed up
        	
        	if( rankings == null || rankings.isEmpty()) {
				backupExists = false;
			}
		} catch (ARException e) {
			LOGGER.error(context, "Exception in finding backup entries for rankings: " + e, e);
		}
        
        return backupExists;
    }

	/**
     * Backup the existing ranking entries for upgrade purposes.
     * The existing rank is kept in the operation backup field and the rank is
     * cleared for the operations this server does not keep. Only done on the primary server.
     * @param context CallContext object
     * @throws ARException
     */
    @Override
    public void backupAndRemoveRankingsForUpgradeMode(CallContext context, boolean primary) throws ARException {
    	if (LOGGER.isTraceEnabled()){
    		LOGGER.trace(context, "THREAD [" + Thread.currentThread().getId() + "]:- Thread Method Call Stacktrace for method backupAndRemoveRankingsForUpgradeMode : ");
    		
    		final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
    		for (int i = 0; i < ste.length; i++) {
    			LOGGER.trace(context, "THREAD CALLING HIERARCHY :- " + ste[i]);
    		}
    	}
    	if (LOGGER.isInfoEnabled()) {
    		LOGGER.info(context, "Backing up ranking entries for server - " + currentServerName + ", Primary server upgrade flag is - " + Boolean.toString(primary));
		}
        // On any server but the primary this method and restoreRankingsForUpgradeMode only log, so
        // the ranking form is changed by the primary alone.
        if(primary){

            backupOrRestoreRanking(context, true);
        }
    }

    /**
     * Restore the rankings after an upgrade from the rank kept in the
     * operation backup field. Only done on the primary server.
     */
    @Override
    public void restoreRankingsForUpgradeMode(CallContext context, boolean primary) throws ARException {
    	if (LOGGER.isInfoEnabled()){
    		LOGGER.info(context, "Restoring ranking entries for server - " + currentServerName +" , Primary server upgrade flag is - " + Boolean.toString(primary));
    	}
    	if(primary){

            backupOrRestoreRanking(context, false);
        }
    }

	private void backupOrRestoreRanking(CallContext context, boolean takeBackup) throws ARException{
		List<ServerGroupOperationRanking> rankings = getObjects(0L);

        backupOrRestoreRankingEntry(context, rankings, takeBackup);
	}

    private void backupOrRestoreRankingEntry(CallContext context, List<ServerGroupOperationRanking> rankings, boolean takeBackup)
			throws ARException {
		for (ServerGroupOperationRanking ranking : rankings) {
			// Each update goes through a new object carrying only the entry's locator, the new
			// rank and the backup text.
			ServerGroupOperationRanking newRanking = new ServerGroupOperationRankingImpl(ranking.getLocator());
			Integer rank = null;
			String backup = null;

			// The current rank text goes into the backup field. The rank is kept only for this
			// server's administration and full text index entries and for other servers' entries
			// other than administration; every other rank is cleared. Example, run on server A:
			// A/administration 1 stays 1, B/administration 2 becomes null, B/X 3 stays 3, A/X 4
			// becomes null.
			if(takeBackup) {
				Value rankValue = ranking.get(733);
				boolean rankNull = (rankValue == null || rankValue.getValue() == null);
				rank = rankNull?null:Integer.valueOf(rankValue.getIntValue());
				backup = rankNull?null:rankValue.getStringValue();

				Value serverNameValue = ranking.get(732);
				Value operationValue = ranking.get(731);

				if(! currentServerName.equals(serverNameValue.getStringValue())){
					// Check if we are trying back-up the rank for a server other than current-server.
					if(OperationType.ADMINISTRATION.getDescription().equals(operationValue.getStringValue())){
						rank = null;
					}
				}
				else{
					// If the current-server is trying to backup
					if(! OperationType.ADMINISTRATION.getDescription().equals(operationValue.getStringValue()) &&
							! OperationType.FULL_TEXT_INDEX.getDescription().equals(operationValue.getStringValue())){
						// Only the administration and full text index ranks are kept
						rank = null;
					}
				}

				if (LOGGER.isInfoEnabled()){
					LOGGER.info(new StringBuilder("Backing up ranking for operation - ")
						.append(serverNameValue.getStringValue()).append(":").append(operationValue.getStringValue())
						.append(", Existing Rank - ").append(backup)
						.append(" And new rank is - ").append(rank).toString());
				}
			}
			else{
				Value backupValue = ranking.get(740);
				Value operationValue = ranking.get(731);
				Value serverNameValue = ranking.get(732);

				try {
					// A backup text that is not an integer is logged as a warning, and the rank is
					// then written as null.
					rank = ((backupValue == null || backupValue.getValue() == null)? null : Integer.parseInt(backupValue.getStringValue()));
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info(
								new StringBuilder("Trying to restore ranking for operation - ").append(serverNameValue.getStringValue()).append(":")
										.append(operationValue.getStringValue()).append(", new Rank would be - ").append(rank).toString());
					}
				}
				catch (NumberFormatException e) {
					LOGGER.warn(context, "Invalid value found in operation backup " + backupValue);
				}

			}

			newRanking.setRank(rank);
			// On backup the old ranking value goes into the backup field;
			// on restore the backup field is cleared
			newRanking.setOperationBackup(backup);
            // Each entry is written on its own; an ARException from any write propagates and stops
            // the loop.
            entryService.setEntry(createWorkflowExecutorContext(context), newRanking, null);
        }
    }
}
