package com.zaldetra.arsys.server.domain.failover.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.companion.remote.FailoverServiceMessage;
import com.zaldetra.arsys.companion.remote.FailoverServiceMessageImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverRanking;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverRankingService;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboard;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboardService;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

 /** This is the central location for making changes to service providers.
  *  When an active provider stops sending heartbeats, it is set to SUSPENDING and sent a suspend message;
  *  a waiting provider is activated once no provider is active or suspending.
  *  If more than one active provider exists, all but the best ranked one are suspended.
  */
public class FailoverMonitor implements Runnable {
    private static Logger logger = PlatformLogFactory.getCommonLogger(FailoverMonitor.class);
    
    private static final int CHECK_INTERVAL_SEC = 60;
    /**
     * All thresholds are in seconds and are multiplied by 1000 for Date arithmetic. Each is twice
     * CHECK_INTERVAL_SEC, so a provider can miss one check before it times out.
     */
    private static final int WAITING_SILENT_THRESHOLD_SEC = 120;
    // If the SP is inactive or non-responsive
    private static final int ACTIVE_SILENT_THRESHOLD_SEC = 120;
    private static final int SUSPENDING_SILENT_THRESHOLD_SEC = 120;
    
    /**
     * These are the status values stored on the whiteboard entry and compared as Long.
     */
    public static final int WHITEBOARD_STATUS_UNAVAILABLE = 0;
    public static final int WHITEBOARD_STATUS_WAITING = 1;
    public static final int WHITEBOARD_STATUS_ACTIVE = 2;
    public static final int WHITEBOARD_STATUS_SUSPENDING = 3;
    
    private final Object work = new Object();
    private final FailoverWhiteboardService whiteboardService;
    private final FailoverRankingService rankingService;
    private boolean stopped;
    private ServerGroupMessagingManager messagingManager;
    private final MessagePublisher failoverLocalPublisher;
    

	public ServerGroupMessagingManager getMessagingManager() {
		return messagingManager;
	}

	public void setMessagingManager(ServerGroupMessagingManager messagingManager) {
		this.messagingManager = messagingManager;
	}
	
    public FailoverMonitor(FailoverWhiteboardService whiteboardService, FailoverRankingService rankingService, MessagePublisher failoverLocalPublisher) {
        this.whiteboardService = whiteboardService;
        this.rankingService = rankingService;
        this.failoverLocalPublisher = failoverLocalPublisher;
        
    }
    
    public void stop() {
        stopped = true;
        // This takes the same lock that run() holds during execute(). The notify therefore arrives
        // only after a running round has finished.
        synchronized(work) {
            work.notify();
        }
    }
    
    public void run() {
        stopped = false;
        boolean firstTime = true;
        while (stopped == false) {
            synchronized (work) {
                try {
                    if (firstTime) {
                        firstTime = false;
                    } else {
                        // The first pass runs at once; later passes wait up to 60 seconds (60 *
                        // 1000 ms). stop() can end the wait early.
                        work.wait(CHECK_INTERVAL_SEC * 1000);
                    }
                    // Checked after the wait, so a stop() that wakes the thread does not trigger
                    // one more round.
                    if (stopped) {
                        break; 
                    }
                    
                    execute();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Throwable t) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Error in failover monitor", t);
                    } else {
                        logger.error("Error in failover monitor " + t.getMessage());
                    }
                }
            }
        }  
    }
    
    
    /** execute method accesses the whiteboard and examines the state of the service providers.
     *  Each serviceName has a separate failover group.
     *  The operations conducted for each failover group:
     *  Categorize the service providers into Active, Waiting, and Suspending 
     *  Determine whether the Active has timed out, and if so, suspend it
     *  Determine if any Waiting or Suspending have not responded in a timely fashion, and set them to Unavailable
     *  Activate a new SP if there is no Active and nothing is Suspending
     *  Ensure that there is one Active SP for the failover group, and Suspend the others
     */
    public void execute() {
        logger.debug("Failover monitor checking service providers");
        
        try {

	        // Since this is performed as a background thread, treat as internal user call

	          InternalUserCallContext internalUserCallContext = new InternalUserCallContext(InternalUsers.ARSERVER);

	          ThreadLocalStorage.initialize(internalUserCallContext);

	          // Each round gets a fresh operation id.
	          ThreadLocalContext.setOperationId(CommonUuid32Generator.generate32ByteGuiD("OP"));

	        
	        List<FailoverWhiteboard> providers = getProviders(); 
	        // A null list means the whiteboard could not be read. The round is skipped and retried
	        // after the next interval.
	        if (providers != null) {
	            Map<String, List<FailoverWhiteboard>> providersByService = splitProviders(providers);
	            
	            // Groups come from a HashMap, so their processing order is unspecified. An
	            // ARException thrown by changeActive ends the whole round, and the remaining
	            // groups wait for the next pass.
	            for (Map.Entry<String, List<FailoverWhiteboard>> providersForService : providersByService.entrySet()) {
	                // One context per group per round. Its "now" is captured once, so all
	                // thresholds in the group are measured from the same instant.
	                FailoverMonitorContext context = new FailoverMonitorContext();
	                
	                // in this method, set the state to unavailable if the waiting SP has not responded within threshold period
	                handleWaitingProviders(providersForService.getValue(), context);
	                
	                // if an active SP has not made a heartbeat, mark it to be suspended
	                handleActiveProviders(providersForService.getValue(), context);
	                
	                // Check suspending SP to see if they've timed out
	                handleSuspendingProviders(providersForService.getValue(), context);
	                
	                /* changeActive determines which SP to activate and which additional Active SPs to suspend;
	                 * the suspensions and the activation are then applied
	                 */
	                changeActive(context);
	                // Activation and suspension never happen in the same round. A stale active
	                // sets waitToActivate, so changeActive chooses nothing to activate. It also
	                // chooses an activation only when no fresh active exists, and in that case the
	                // suspend list is empty.
	                for (FailoverWhiteboard suspendProvider : context.getSuspend()) {
	                    changeSuspendProviders(suspendProvider);
	                }
	                changeActiveProviders(context);

	                /* Used for failover ranking
	                 */
	                createRanking(context);
	                
	            }
	        }
        }
        catch(ARException ex) {
	        if (logger.isDebugEnabled())
	        	logger.debug("Error in failover monitor", ex);
	        else
	        	logger.error("Error in failover monitor " + ex.getMessage());
        }
        finally {
        	
            // The thread is reused for every round, so the internal-user context and operation id
            // are cleared here, even when a round fails.
            ThreadLocalStorage.cleanUp();
            

        }
        
        

    }
    
    /** Sets the Service Provider to Suspending and notifies it
     * @param suspendProvider
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private void changeSuspendProviders(FailoverWhiteboard suspendProvider) 
    {
        suspendProvider.setStatus((long) WHITEBOARD_STATUS_SUSPENDING);
        // Resetting the heartbeat starts the SUSPENDING clock now. The provider then gets the full
        // 120 seconds before handleSuspendingProviders marks it unavailable, and it blocks
        // activation during that time.
        suspendProvider.setLastHeartbeat(new Date());
        
        try {
            whiteboardService.heartbeat(suspendProvider);
            // The message goes out only after the status change is stored. If heartbeat throws,
            // the provider is not told to suspend.
            sendSuspendProviderMessage(suspendProvider);

        } catch (ARException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error in failover monitor", e);
            } else {
                logger.error("Error in failover monitor " + e.getMessage());
            }
        }        
    }
    
    /** After Active, Waiting, and Suspending have been categorized and changed as necessary, deal with Active 
     * If new Active, set it to Active status
     * @param context
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void changeActiveProviders(FailoverMonitorContext context) {
	    try {
	        if (context.getActivate() != null) {
	            // The heartbeat time is not reset here. It stays at the waiting provider's last
	            // heartbeat, which was within the last 120 seconds.
	            context.getActivate().setStatus((long) WHITEBOARD_STATUS_ACTIVE);
	            whiteboardService.heartbeat(context.getActivate());
	            // The message is sent only after the ACTIVE status is stored.
	            sendActivateProviderMessage(context.getActivate());
	        }
	    } catch (ARException e) {
	        if (logger.isDebugEnabled()) {
	            logger.debug("Error in failover monitor", e);
	        } else {
	            logger.error("Error in failover monitor " + e.getMessage());
	        }
	    }
		
	}

	/**
	 * Used to create default rank for a Service Provider.
	 * @param context
	 */
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void createRanking(FailoverMonitorContext context) {

	    // Unranked flags are set only inside changeActive. When that method skips its work
	    // (waitToActivate set, or nothing ranked), no ranking rows are created in this round, even
	    // for providers that lack one.
	    for (RankedFailoverWhiteboard r : context.getRanked()) {
	        if (r.isUnranked()) {
	            FailoverWhiteboard fw = r.getFailoverWhiteboard();
	            
	            try {
	                rankingService.createWithAppropriateRank(fw.getServerName(), fw.getServerPort(), fw.getServiceName());
	            } catch (ARException e) {
	                if (logger.isDebugEnabled()) {
	                    logger.debug("Unable to create ranking entry for " + fw.toString(), e);
	                } else {
	                    logger.error("Unable to create ranking entry for " + fw.toString());
	                }
	            }
	            
	        }
	    }
	}
    
    /**
     * Retrieve all Service providers from the whiteboard
     * @return all whiteboard entries, or null if they could not be read
     */
    @Transactional(readOnly=true, rollbackFor = ARException.class, propagation=Propagation.REQUIRED)
	private List<FailoverWhiteboard> getProviders()
    {

        List t =  null;
        try {
            t =  whiteboardService.getObjects(0L);
        } catch (ARException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error in failover monitor", e);
            } else {
                logger.error("Error in failover monitor " + e.getMessage());
            }
        }
        return t;
    }
    	

	/**
	 * Sets the status of the Waiting service providers to Unavailable if they haven't responded in a timely manner,
	 * the others are added to the ranked list
	 * @param providers
	 * @param context
	 */
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void handleWaitingProviders(List<FailoverWhiteboard> providers, FailoverMonitorContext context) {
        try {
            List<FailoverWhiteboard> waitingProviders = getAllWaiting(providers);
            // getAllByState always returns a list, possibly empty.
            if (waitingProviders != null) {
                // Example: with now at 10:00:00 the expiry is 09:58:00 (120000 ms earlier). A last
                // heartbeat at 09:57:50 is expired; one at 09:58:30 is kept and ranked.
                Date expiry = new Date(context.getNow().getTime() - (WAITING_SILENT_THRESHOLD_SEC * 1000)); 
                for (FailoverWhiteboard waitingProvider : waitingProviders) {
                    if (expiry.after(waitingProvider.getLastHeartbeat())) {
                        waitingProvider.setStatus((long) WHITEBOARD_STATUS_UNAVAILABLE);
                        // heartbeat() stores the changed status. An UNAVAILABLE entry is dropped
                        // by splitProviders from then on.
                        whiteboardService.heartbeat(waitingProvider);
                    } else {
                        context.getRanked().add(new RankedFailoverWhiteboard(waitingProvider));
                    }
                }
            }
        } catch (ARException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error in failover monitor", e);
            } else {
                logger.error("Error in failover monitor " + e.getMessage());
            }
        }
	}

    /** Handles suspending providers.  If they haven't responded within the timeout period, set to unavailable
     *  otherwise, set the context waitToActivate to true
     * @param providers
     * @param context
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void handleSuspendingProviders(List<FailoverWhiteboard> providers, FailoverMonitorContext context) {
		try {
			List<FailoverWhiteboard> suspendingProviders = getSuspending(providers);
			for (FailoverWhiteboard suspendingProvider : suspendingProviders) {
				Date expiry = new Date(context.getNow().getTime() - (SUSPENDING_SILENT_THRESHOLD_SEC * 1000));
				// if its not expired, do not report back, we want to give it
				// enough time to suspend.
				if (expiry.after(suspendingProvider.getLastHeartbeat())) {
					suspendingProvider.setStatus((long) WHITEBOARD_STATUS_UNAVAILABLE);
					whiteboardService.heartbeat(suspendingProvider);
				} else {
					// A suspending provider that is still within its grace period keeps any new
					// provider from being activated in this group.
					context.setWaitToActivate(true);
				}
			}
		} catch (ARException e) {
	        if (logger.isDebugEnabled()) {
	            logger.debug("Error in failover monitor", e);
	        } else {
	            logger.error("Error in failover monitor " + e.getMessage());
	        }
		}
	}
    
    /**
     * Examine the current active providers and determine if they are active and responding
     * @param providers
     * @param context
     * @throws ARException
     */
    private void handleActiveProviders(List<FailoverWhiteboard> providers, FailoverMonitorContext context) throws ARException {
        List<FailoverWhiteboard> activeProviders = getActive(providers);
        for (FailoverWhiteboard activeProvider : activeProviders) {
        	
        	// Has the most recent HB exceeded the threshold
        	
            Date expiry = new Date(context.getNow().getTime() - (ACTIVE_SILENT_THRESHOLD_SEC * 1000));
            if (expiry.after(activeProvider.getLastHeartbeat())) {
            	
            	// This service is not responding: suspend it and do not activate another one in this round
            	
                context.getSuspend().add(activeProvider);
                // Activation waits until the stale provider has gone through SUSPENDING, so two
                // providers are never told to be active at once.
                context.setWaitToActivate(true);
            } else {
            	// Add it to the ranked providers, the ranking is used to break ties
                context.getRanked().add(new RankedFailoverWhiteboard(activeProvider));
                context.setAnyActive(true);
            }
        }
    }
	
    @Transactional(readOnly=true, rollbackFor = ARException.class, propagation=Propagation.REQUIRED)
    private void changeActive(FailoverMonitorContext context) throws ARException {
    	
    	// if not waiting to activate and there are ranked providers

        if (!context.isWaitToActivate() && !context.getRanked().isEmpty()) {
            
        	// For each of the ranked providers, get the ranking from the database
        	
            List<RankedFailoverWhiteboard> ranked = context.getRanked();
            for (RankedFailoverWhiteboard provider : ranked) {
                FailoverWhiteboard p = provider.getFailoverWhiteboard(); 
                FailoverRanking ranking = null;
                try {
                    // A read failure leaves ranking null, and the provider is then treated like
                    // one with no ranking row.
                    ranking = rankingService.get(p.getServerName(), p.getServerPort(), p.getServiceName());
                } catch (ARException e) {
                    // a provider without a readable ranking is treated as unranked
                }
                
                if (ranking != null) {
                    Integer r = ranking.getRank();
                    // A missing rank sorts as Integer.MAX_VALUE, so it ends up behind every
                    // provider that has a stored rank. Only a missing or unreadable ranking row
                    // marks the provider as unranked.
                    provider.setRank(r == null ? Integer.MAX_VALUE : ranking.getRank());
                } else {
                    provider.setRank(Integer.MAX_VALUE);
                    provider.setUnranked(true);
                }
            }
            
            // One provider for this failover group - see if its Waiting - if so, activate
            
            if (ranked.size() == 1) {
                // With a single candidate there is nothing to compare. A lone waiting provider is
                // activated, and a lone active one is left as it is.
                if (ranked.get(0).getFailoverWhiteboard().getStatus().equals((long) WHITEBOARD_STATUS_WAITING)) {
                    context.setActivate(ranked.get(0).getFailoverWhiteboard());
                }
                return;
            }
            
            // Sort them based on best rank
            
            RankingComparator com = new RankingComparator();
            Collections.sort(ranked, com);
            
    
            // anyActive is set only for actives that are still heartbeating. Stale actives never
            // reach this point, because they set waitToActivate.
            if (context.isAnyActive() == true) {
            	// the failover group has Active SP
            	
                if (ranked.get(0).getFailoverWhiteboard().getStatus().equals((long) WHITEBOARD_STATUS_ACTIVE)) {
                    // Active's at the top, we are fine, but if there are others active, then suspend them
                    int i = 0;
                    for (RankedFailoverWhiteboard r : ranked) {
                        // Index 0 is the active that keeps running. Any later active is suspended,
                        // even one with the same rank.
                        if (i > 0 && r.getFailoverWhiteboard().getStatus().equals((long) WHITEBOARD_STATUS_ACTIVE)) {
                            // This is a second active, suspend it.
                            context.getSuspend().add(r.getFailoverWhiteboard());
                        }
                        i++;
                    }
                } else {
                    // There's an active, but its not at the top of collection, suspend all actives
                    for (RankedFailoverWhiteboard r : ranked) {
                        // The best-ranked entry is a waiting provider, so every active is
                        // suspended. Nothing is activated now; in a later round the suspended ones
                        // hold activation off until they expire.
                        if (r.getFailoverWhiteboard().getStatus().equals((long) WHITEBOARD_STATUS_ACTIVE)) {
                            context.getSuspend().add(r.getFailoverWhiteboard());
                        }
                    }
                }
            } else {
                // pick the first WAITING to activate
                RankedFailoverWhiteboard availableProvider = ranked.get(0);
                if (availableProvider != null) {
                    // With no fresh active, ranked holds only fresh waiting providers. After
                    // sorting, index 0 is the best-ranked of them.
                    context.setActivate(availableProvider.getFailoverWhiteboard());
                }
                
            }
        }
    }


	private void sendSuspendProviderMessage(FailoverWhiteboard activeProvider) {
        sendProviderMessage(activeProvider, FailoverServiceMessage.Type.SUSPEND);
	    
	}
	
	private void sendActivateProviderMessage(FailoverWhiteboard activeProvider) {
        sendProviderMessage(activeProvider, FailoverServiceMessage.Type.ACTIVATE);
        
    }
	
	private void sendProviderMessage(FailoverWhiteboard activeProvider, FailoverServiceMessage.Type type) {
        try {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("message-type", type);
            data.put("server-name", activeProvider.getServerName());
            data.put("port", activeProvider.getServerPort());
            data.put("service-name", activeProvider.getServiceName());
            FailoverServiceMessageImpl impl = new FailoverServiceMessageImpl(data);
            
            // A failed send is only logged. The status change already stored stays in place.
            failoverLocalPublisher.sendMessage(impl);
        } catch (MessagingException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Unable to notify service-", e);
            } else {
                logger.error("Unable to notify service-" + e.getMessage());
            }
        }
	}

    private Map<String, List<FailoverWhiteboard>> splitProviders(List<FailoverWhiteboard> providers) {
        Map<String, List<FailoverWhiteboard>> ret = new HashMap<String, List<FailoverWhiteboard>>();
        for (FailoverWhiteboard provider : providers) {
            // UNAVAILABLE entries are left out of every group. An empty or all-unavailable list
            // gives an empty map, so no work is done.
            if (provider.getStatus().longValue() != WHITEBOARD_STATUS_UNAVAILABLE) {
                List<FailoverWhiteboard> providersForService = ret.get(provider.getServiceName());
                if (providersForService == null) {
                    providersForService = new ArrayList<FailoverWhiteboard>();
                    ret.put(provider.getServiceName(), providersForService);
                }
                providersForService.add(provider);
            }
            
        }
        return ret;
    }
    

    /**
     * Get all Active providers for the FailoverGroup 
     * @param providers
     * @return list of active SP for the failover group
     */
    private List<FailoverWhiteboard> getActive(List<FailoverWhiteboard> providers) {

        return getAllByState(providers, WHITEBOARD_STATUS_ACTIVE);
    }

    private List<FailoverWhiteboard> getSuspending(List<FailoverWhiteboard> providers) {
        return getAllByState(providers, WHITEBOARD_STATUS_SUSPENDING);
    }
    
    private FailoverWhiteboard getWaiting(List<FailoverWhiteboard> providers) {
        return getFirstByState(providers, WHITEBOARD_STATUS_WAITING);
    }

    private List<FailoverWhiteboard> getAllWaiting(List<FailoverWhiteboard> providers) {
        return getAllByState(providers, WHITEBOARD_STATUS_WAITING);
    }
    
    /**
     * Find first FailoverWhiteboard that matches the specified status
     * @param providers
     * @param state
     * @return FailoverWhiteboard
     */
    private FailoverWhiteboard getFirstByState(List<FailoverWhiteboard> providers, long state) {
        for (FailoverWhiteboard provider : providers) {
            if (provider.getStatus().longValue() == state) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Get all given a specified state
     * @param providers
     * @param state
     * @return list of Failover whiteboards matching state
     */
    private List<FailoverWhiteboard> getAllByState(List<FailoverWhiteboard> providers, long state) {
        List<FailoverWhiteboard> ret = new ArrayList<FailoverWhiteboard>();
        for (FailoverWhiteboard provider : providers) {
            if (provider.getStatus().longValue() == state) {
                ret.add(provider);
            }
        }
        return ret;
    }

    /**
     * Working state for one failover group in one round. It collects what the handle* steps found,
     * and changeActive and the change* steps act on it.
     */
    static class FailoverMonitorContext {
        private FailoverMonitorContext() {}

        private final List<RankedFailoverWhiteboard> ranked = new ArrayList<RankedFailoverWhiteboard>();
        private final List<FailoverWhiteboard> suspend = new ArrayList<FailoverWhiteboard>();
        private FailoverWhiteboard activate;
        private boolean waitToActivate;
        private boolean anyActive;
        /**
         * Fixed when the context is created, not when each provider is checked.
         */
        private final Date now = new Date();

        public boolean isWaitToActivate() {
            return waitToActivate;
        }

        public void setWaitToActivate(boolean waitToActivate) {
            this.waitToActivate = waitToActivate;
        }

        public boolean isAnyActive() {
            return anyActive;
        }

        public void setAnyActive(boolean anyActive) {
            this.anyActive = anyActive;
        }

        public List<RankedFailoverWhiteboard> getRanked() {
            return ranked;
        }

        public List<FailoverWhiteboard> getSuspend() {
            return suspend;
        }

        public Date getNow() {
            return now;
        }

        public FailoverWhiteboard getActivate() {
            return activate;
        }

        public void setActivate(FailoverWhiteboard activate) {
            this.activate = activate;
        }
    }
    private static class RankingComparator implements Comparator<RankedFailoverWhiteboard> {
        public int compare(RankedFailoverWhiteboard o1, RankedFailoverWhiteboard o2) {
            // Ascending rank, so the lowest number wins. On equal rank an ACTIVE entry sorts
            // first, so a running provider is kept rather than swapped for an equally ranked
            // waiter.
            int ret = o1.getRank() - o2.getRank(); 
            if (ret == 0) {
                if (o1.getFailoverWhiteboard().getStatus().equals((long) WHITEBOARD_STATUS_ACTIVE)) {
                    ret = -1;
                } else if (o2.getFailoverWhiteboard().getStatus().equals((long) WHITEBOARD_STATUS_ACTIVE)) {
                    ret = 1;
                }
            }
            return ret;
        }        
    }

}
