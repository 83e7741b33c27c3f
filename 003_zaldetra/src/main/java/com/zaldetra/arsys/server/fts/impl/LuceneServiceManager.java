package com.zaldetra.arsys.server.fts.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.PluginServerConfiguration;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.plugin.PluginIdentification;
import com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.PluginService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.FTSServiceImpl;
import com.zaldetra.arsys.server.fts.util.FTSFailoverUtil;
import com.zaldetra.arsys.server.fts.util.FailoverableCallback;
import com.zaldetra.arsys.server.fts.util.IFTSFailOverUtil;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Picks one of three FTSService references per call (local Lucene, the default ARSYS.ARF.FTS
 * plugin, or the ranked-failover plugin) and keeps a timer that holds calls on the failover plugin
 * for a while after a switch.
 */
public class LuceneServiceManager implements FtsServiceManager {

	private final FtsLogger logger = new FtsLogger(FTSServiceImpl.class);

	/**
	 * Two inits of the local service closer together than this are spaced out by sleeping in
	 * initialize.
	 */
	private static final int MIN_LUCENE_INIT_DELAY_IN_MILLISECONDS = 10 * 1000;
	
	//time after a failover before returning to the default plugin
	private static final int RETURN_TO_DEFAULT_PLUGIN_INTERVAL_IN_MILLISECONDS = 2 * 60 * 1000;

	//points to local server instance of lucene
	private final FTSService luceneServiceDirect;

	//This one is for the search offload scenario and points to arsys.arf.fts for the default server
	private final FTSService luceneServiceViaPlugin;

	//This one is for failover to the ranked ARINTERNAL.FTS.* plugins
	private final FTSService luceneServiceViaPluginForFailover;

	private ServerGroupService serverGroupService;

	private ServerGroupOperationRankingService rankingService;

	private Configurator configurator;

	/**
	 * Static, so the spacing applies across all instances; 0 means never initialized, so the first
	 * init never waits.
	 */
	private static long lastTimeStampOfLuceneInit;

	/**
	 * 0 means no failover is active; otherwise it holds the millisecond time the failover plugin
	 * took over, cleared by checkFailoverTimer after two minutes.
	 */
	private long failoverServerBecameActiveTime;

	private PluginService pluginService;

	public LuceneServiceManager(FTSService luceneServiceDirect,
			FTSService luceneServiceViaPlugin,
			FTSService luceneServiceViaPluginForFailover) {
		this.luceneServiceDirect = luceneServiceDirect;
		this.luceneServiceViaPlugin = luceneServiceViaPlugin;
		this.luceneServiceViaPluginForFailover = luceneServiceViaPluginForFailover;
	}

	/**
	 * The fields must be set before alias registration, which reads rankingService, configurator
	 * and pluginService.
	 */
	@Override
	public void init(ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService, Configurator configurator, PluginService pluginService) {
		this.serverGroupService = serverGroupService;
		this.rankingService = rankingService;
		this.configurator = configurator;
		this.pluginService = pluginService;

		//after setting the above services, lets register the aliases
		//this will allow the plugin service to try "ARINTERNAL.FTS.server_name"
		//for the ranked servers besides "ARSYS.ARF.FTS" -
		//the name of the default server for this server group.
		initializeRemoteFTSAliases();
	}

	/////////////
	//public api for fulltext service and others
	/////////////

	@Override
	public String extractFTSPluginServer() throws ARException {
		// Returns the server of the ARSYS.ARF.FTS alias, null if that alias has no server id, or
		// this server's name with domain if the alias is absent.
		PluginServerConfiguration pluginServerConfig = 
				configurator.getConfiguration(PluginServerConfiguration.class);
		Map<String, PluginIdentification> pluginAliasMap = pluginServerConfig.getPluginAliasMap();  	
		
		
		//always grab this guy - it is the default for FTS
		PluginIdentification ftsPluginId = pluginAliasMap.get("ARSYS.ARF.FTS");
		
		if (ftsPluginId != null) {
			
			PluginServerIdentification ftsPluginServerId = ftsPluginId.getServerId();
			if(ftsPluginServerId != null){
				return ftsPluginServerId.getServerName();
			}
			return null;
		} else { //no such FTS plugin? local machine's server_name
			ImmutableConfiguration immutableConfig = 
					configurator.getConfiguration(ImmutableConfiguration.class);
			return immutableConfig.getServerNameWithDomain();
		}
	}
	
	/**
	 * Registers one "ARINTERNAL.FTS.<server>" alias per ranked server, all on the same port. Does
	 * nothing without a ranking service or rankings; a ranking whose server id cannot be built is
	 * logged and left out.
	 */
	private void initializeRemoteFTSAliases() {
		if(rankingService == null) { return; }

		Set<ServerGroupOperationRanking> definedServerGroupOperationRankings = rankingService.getServerGroupOperationRankings(OperationType.FULL_TEXT_INDEX);
		if(definedServerGroupOperationRankings == null) { return; }

		//sort the ranking by rank so lowest to highest
		SortedSet<ServerGroupOperationRanking> serverGroupOperationRankings = new TreeSet<ServerGroupOperationRanking>(definedServerGroupOperationRankings);
		// If the port lookup throws, the aliases are still built with port 0.
		int port = 0;
		try {
			port = this.extractFTSPluginPort();
		} catch (ARException arme) {
			this.logger.warn(ThreadLocalStorage.getLogContext(), "Unable to determine plugin port", arme);
		}
		

		//build the map of aliases to the remote plugins
		Map<String, PluginIdentification> mapAliases = new HashMap<String, PluginIdentification>();

		for(ServerGroupOperationRanking serverGroupOperationRanking : serverGroupOperationRankings) {
			String ftsPluginName = "ARINTERNAL.FTS." + serverGroupOperationRanking.getServer();
			try {
				PluginServerIdentification remotePluginId = new PluginServerIdentification(serverGroupOperationRanking.getServer(), port);
				mapAliases.put(ftsPluginName, new PluginIdentification(ftsPluginName, remotePluginId));
			} catch (ARException arme) {	
				this.logger.error(ThreadLocalStorage.getLogContext(), "Invalid port specified for " + serverGroupOperationRanking.getServer(), arme);
			} 
			
		}


		if(pluginService != null) {
			try {
				pluginService.registerRemoteFTSPluginAliases(mapAliases);
			} catch (ARException arme) {	
				this.logger.error(ThreadLocalStorage.getLogContext(), "Unable to register plugin aliases", arme);
			}
		}
	}
	
	/**
	 * The ARSYS.ARF.FTS alias port takes precedence over the general plugin port; 0 when there is
	 * no configuration.
	 */
	private int extractFTSPluginPort() throws ARException {
		PluginServerConfiguration configuration = configurator.getConfiguration(PluginServerConfiguration.class);
		int port = 0;
		if (configuration != null) {
			
			port = configuration.getPluginPort();
			
			Map<String, PluginIdentification> pluginAliases = configuration.getPluginAliasMap();
			if(pluginAliases != null && pluginAliases.containsKey("ARSYS.ARF.FTS")) {
				PluginIdentification pluginId = pluginAliases.get("ARSYS.ARF.FTS");
				PluginServerIdentification serverId = pluginId.getServerId();
				if (serverId != null) {
					return serverId.getPort();
				}
			}
			
		}
		
		//else return the default port
		return port;
	}
	
	@Override
	public FTSService getFtsService(FTSOperationType opType,
			boolean isIndexer) {
		
		return getLuceneServiceFailover(opType, isIndexer, false);
	
	}
	
	/**
	 * With failover configured, or on any error, the local service is used. Only a non-indexer
	 * SEARCH on a server group member where full text indexing is not operation-controlled goes
	 * through a plugin.
	 */
	private FTSService getLuceneServiceFailover(FTSOperationType opType, boolean isIndexer, boolean returnFailover) {
		try {
			ARFTSConfiguration ftsConfiguration = configurator.getConfiguration(ARFTSConfiguration.class);
			
			
			if (ftsConfiguration != null && ftsConfiguration.isFtsFailover()) {
				return luceneServiceDirect;
			} else {
				
				switch(opType) {
				case SEARCH:

					if (isIndexer) {
						//Indexer should always use local lucene directly regardless
						//of who is primary
						return luceneServiceDirect;
					} else if (serverGroupService != null && 
							serverGroupService.isServerGroupMember() &&
							!serverGroupService.isOperationControlled(OperationType.FULL_TEXT_INDEX)) {
						
						return returnFailover ? luceneServiceViaPluginForFailover : luceneServiceViaPlugin;
					}
				// A SEARCH that did not qualify for plugin routing falls through to the local
				// reference.
				default:
					//do nothing we want to use the direct reference
				}
				return luceneServiceDirect;
			}
		} catch (Throwable t) {
			logger.error(null, "Error while determining correct lucene referece. Lucene Direct referece will be used.", t);
			return luceneServiceDirect;
		}
	}
	
	private FTSService getLuceneServiceFailover(FTSOperationType opType, boolean isIndexer) {
		return getLuceneServiceFailover(opType, isIndexer, true);
	}


	@Override
	public void initialize(FTSConfiguration ftsConfiguration, boolean isWriter,
			boolean updateIndex) throws ARException {

		try {
			// The lock makes the elapsed-time check, the init and the timestamp update one step.
			// Example: last init 4000 ms ago, so the wait is 10000 - 4000 + 10 = 6010 ms.
			synchronized (this.luceneServiceDirect) {
				long diff = System.currentTimeMillis() - lastTimeStampOfLuceneInit;
				if(diff > MIN_LUCENE_INIT_DELAY_IN_MILLISECONDS) {
					luceneServiceDirect.init(ftsConfiguration, isWriter, updateIndex);
				} else {
					//let's wait for some time
					long waitTime = MIN_LUCENE_INIT_DELAY_IN_MILLISECONDS - diff + 10L;
					logger.trace(null, "Waiting for " + waitTime + "milliseconds as it is too frequent lucene init.");
					Thread.sleep(waitTime);
					
					luceneServiceDirect.init(ftsConfiguration, isWriter, updateIndex);
				}
				// Stamped after init finishes, so the next gap is measured from the end of this
				// one.
				lastTimeStampOfLuceneInit = System.currentTimeMillis();
			}
			// The plugin services are initialized outside the lock and without spacing.
			luceneServiceViaPlugin.init(ftsConfiguration);
			//initialize the failover service as well
			luceneServiceViaPluginForFailover.init(ftsConfiguration);
			
			logger.info(ThreadLocalStorage.getLogContext(), "Lucene services has been initialized with current fts configuration.");
			
		} catch(FTSServiceException e) {
			logger.error(null, "Error while initializing Lucene FTS service - " + e.getMessage(), e);
			// Both failure kinds surface as the same ARException (2, 656).
			throw new ARException(2, 656, e);
		} catch (InterruptedException e) {
			logger.error(null, "Interrupt exception while waiting to initialize lucene. Lucene is not initialized properly.");
			throw new ARException(2, 656, e);
		}
	}

	private synchronized void checkFailoverTimer() {
		//if the interval since last failover has expired reset the failover timer to 0
		if ((this.failoverServerBecameActiveTime > 0)
				&& (this.failoverServerBecameActiveTime + RETURN_TO_DEFAULT_PLUGIN_INTERVAL_IN_MILLISECONDS < System.currentTimeMillis())) {
			this.failoverServerBecameActiveTime = 0;
		}
	}

	/**
	 * serversTried is keyed by rank, with -1 for the default alias. An empty map is seeded with -1
	 * and gets the default reference; otherwise the next ranked server after the last tried is
	 * returned. Null means no failover target remains.
	 */
	@Override
	public FTSService getFtsService(final FTSOperationType opType,
			SortedMap<Integer, String> serversTried, 
			boolean isIndexer)
					throws ARException {

		//check to see if we are waiting for a favored plugin
		if (this.failoverServerBecameActiveTime > 0) {
			//look at the failover timer - may reset to 0
			checkFailoverTimer();
			
			// While the timer runs, every call goes to the failover plugin and serversTried is
			// left untouched.
			if (this.failoverServerBecameActiveTime > 0) { //we should use the failed over plugin
				return getLuceneServiceFailover(opType, isIndexer);
			}
		} else { //no failover has occurred
			if (serversTried != null) { //we have a list of servers tried previously
				if (serversTried.isEmpty()) { //this is the first time
					serversTried.put(-1,"ARSYS.ARF.FTS");
					//this will tell the plugin service to initially try
					//arsys.arf.fts as a preferred plugin for this call.
					return getFtsService(opType, isIndexer);
				} else { //there have been some servers tried previously
					NavigableSet<ServerGroupOperationRanking> serverGroupOperationRankings = new TreeSet<ServerGroupOperationRanking>();

					Set<ServerGroupOperationRanking> rankings = rankingService.getServerGroupOperationRankings(OperationType.FULL_TEXT_INDEX);

					if(rankings != null) {
						serverGroupOperationRankings.addAll(rankings);
					}

					// Only the last key matters, since initAndGetLuceneServiceForNextRank leaves
					// exactly one entry.
					Integer lastRankTried = serversTried.lastKey();
					if (serverGroupOperationRankings.isEmpty()) {
						//no servers are ranked - so, we just try what we have already done.
						return null;
					} else {
						//do we include the hosting server or not?

						if (isIndexer) { //If I am an indexer, let's remove my own ranking
							// An indexer skips its own server. A searcher skips the default
							// plugin's server, which was already tried under -1.
							String thisServerName;
							thisServerName = serverGroupService.getThisServerName();
							//remove this server name
							removeServer(serverGroupOperationRankings, thisServerName);
						} else {
							//If I am searching, let's remove the gateway server
							String configuredPluginServerName = extractFTSPluginServer();
							//remove the gateway server since we are doing search
							removeServer(serverGroupOperationRankings, configuredPluginServerName);
						}

						//if there is nothing left return null, indicating a failover is impossible.
						if (serverGroupOperationRankings.isEmpty()) 
							return null;

						//if the last rank tried was -1 (extracted server) then try the lowest rank
						if (lastRankTried.intValue() == -1) {
							ServerGroupOperationRanking serverGroupOperationRanking = serverGroupOperationRankings.first();
							return initAndGetLuceneServiceForNextRank(serversTried, serverGroupOperationRanking, opType, isIndexer);
						} else {
							//go through list of servers rankings and find the one beyond the one failed
							//find the first rank above the last tried
							for(final ServerGroupOperationRanking serverGroupOperationRanking : serverGroupOperationRankings) {
								// Matched by rank value; if the last tried rank is no longer
								// ranked, the loop ends and null is returned.
								if (serverGroupOperationRanking.getRank().equals(lastRankTried)) { 
									ServerGroupOperationRanking serverGroupOperationRankingNextHigher = serverGroupOperationRankings.higher(serverGroupOperationRanking);
									if (serverGroupOperationRankingNextHigher != null) { //if this is the last then return null
										return initAndGetLuceneServiceForNextRank(serversTried, serverGroupOperationRankingNextHigher, opType, isIndexer);
									} else {
										return null;
									}
								}//end if last one tried
							}//end for each ranking
							//the last rank tried is no longer ranked
							return null;
						}//end else (lastRankTried was > -1)
					}  //end else (there are ranked servers)
				} //there are servers tried
			}// there were servers tried passed in
		} //end else (failoverServerBecameActiveTime == 0)
		//failover timer expired or no servers tried: use the default reference
		return getFtsService(opType, isIndexer);
	}

	/**
	 * The timer starts only on the first switch to a non-default plugin. Calls while it is running
	 * do not extend it.
	 */
	@Override
	public synchronized void establishFailoverPluginTimer(String ftsPluginName) {
		//are we already in failover mode?
		if ((this.failoverServerBecameActiveTime != 0) ||
				//was the plugin just attempted the default?
				ftsPluginName == null ||
				ftsPluginName.equals("ARSYS.ARF.FTS")
				) { //if so, we should not bother setting up the timer
			return;
		} else {
			//if we are possibly failed over let's set up
			//the return to default plugin timer
			this.failoverServerBecameActiveTime = System.currentTimeMillis();
		}
	}

	@Override
	public <T> IFTSFailOverUtil<T> getFtsFailOverUtil(
			LogContext context,
			FailoverableCallback<T> callback,
			FtsServiceManager ftsServiceManager,
			boolean isIndexer) {
		
		FTSFailoverUtil<T> util = new FTSFailoverUtil<T>(context, callback, ftsServiceManager, isIndexer);
		return util;
	}
	

	/**
	 * Removes only the first entry for the server; a null name is ignored.
	 */
	private void removeServer(
			Set<ServerGroupOperationRanking> serverGroupOperationRankings,
			String serverName) {
		if (serverName == null) {
			return;
		}
		ServerGroupOperationRanking removeThis = null;
		for (final ServerGroupOperationRanking serverGroupOperationRanking : serverGroupOperationRankings) {
			if (serverName.equals(serverGroupOperationRanking.getServer())) {
				removeThis = serverGroupOperationRanking;
				break;
			}
		}
		if (removeThis != null) {
			serverGroupOperationRankings.remove(removeThis);
		}
	}

	private FTSService initAndGetLuceneServiceForNextRank(
			SortedMap<Integer, String> serversTried, 
			ServerGroupOperationRanking serverGroupOperationRanking,
			FTSOperationType opType,
			boolean isIndexer) {
		
		String serverConnectName = serverGroupOperationRanking.getServer();
		Integer nextRank = serverGroupOperationRanking.getRank();


		String ftsPluginName = "ARINTERNAL.FTS." + serverConnectName;

		//record the server being tried and point the failover service
		//at its plugin
		serversTried.clear();
		serversTried.put(nextRank, serverConnectName);
		
		// This retargets the one shared failover service, so it affects every caller routed
		// through it.
		luceneServiceViaPluginForFailover.reInitializeSearchEngines(ftsPluginName);
		
		return getLuceneServiceFailover(opType, isIndexer);
	}

	public static enum LuceneOperation {
		SEARCH,
		INDEX;
	}
}
