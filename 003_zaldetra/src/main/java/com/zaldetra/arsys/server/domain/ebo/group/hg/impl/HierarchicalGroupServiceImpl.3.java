package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.server.cache.IdOnlyObjectCache;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask.HGTaskStatusType;
import com.zaldetra.arsys.server.domain.hg.HGControl;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HierarchicalGroupServiceImpl implements HierarchicalGroupService {

	private static final Logger LOGGER = LoggerFactory.getLogger(HierarchicalGroupServiceImpl.class);

	private final GroupService groupService;
	private final IdOnlyObjectCache<HierarchicalGroup> cache;
	
	private final Configurator configurator;

	private boolean adminOperationOwner;

	private ThreadPoolExecutor hgWorkerPoolExecutor;

	private ExecutorService hgShutdownExecutor;

	private final Map<Integer, HierarchicalGroupWorkerTask> hgWorkerTasks = new ConcurrentHashMap<Integer, HierarchicalGroupWorkerTask>();
	private int hgDelayInterval;
	private int hgThreadPoolSize;
	private boolean isHGDisabled;
	private int hgChunkSize;
	private int operatingMode;
	private Timer cleanupTimer;

	private CleanupTask refCleanupTask;
	private boolean dataImportMode;
	private Map<Integer, Integer> groupVsParentMap;
	private static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$group$hg$HierarchicalGroupWorkerTask$HGTaskStatusType;
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
	

    /**
     * Inverts group-to-parent pairs, for example (2→1), (3→1), (4→2) gives {1:[2,3], 2:[4]}.
     */
    private Map<Integer, List<Integer>> buildParentChildDataStructure(Collection<Group> groups) {
        ConcurrentHashMap<Integer, List<Integer>> parentChildMap = new ConcurrentHashMap<Integer, List<Integer>>();
        for (Group group : groups) {
            final int groupId = group.getGroupId();
            final int parentId = group.getGroupParentId();
            buildParentChildDataStructure(parentChildMap, groupId, parentId);
        }
        return parentChildMap;
    }

	private Map<Integer, List<Integer>> buildParentChildDataStructure(Map<Integer, Integer> groupVsParentMap) {
		ConcurrentHashMap<Integer, List<Integer>> parentChildMap = new ConcurrentHashMap<Integer, List<Integer>>();
		for (Entry<Integer, Integer> entry : groupVsParentMap.entrySet()) {
			final int groupId = entry.getKey();
			final int parentId = entry.getValue();
			buildParentChildDataStructure(parentChildMap, groupId, parentId);
		}
		return parentChildMap;
	}

	private void buildParentChildDataStructure(
			ConcurrentHashMap<Integer, List<Integer>> parentChildMap,
			int groupId, int parentId) {
		// Children are grouped under their parent id. A group listed twice appears twice, and a
		// parent id gets a key even if it is not itself a group.
		List<Integer> children = parentChildMap.get(parentId);
		if (children != null) {
			children.add(groupId);
		} else {
			children = new ArrayList<Integer>();
			children.add(groupId);
			parentChildMap.put(parentId, children);
		}
	}

	@Override
	public Set<Integer> getChildrenIds(int groupId) throws ARException {
		Set<Integer> childrenIDs = null;
		HierarchicalGroup hGroup = cache.get(groupId);
		if (hGroup != null) {
			childrenIDs = new HashSet<Integer>(hGroup.getChildIds());
		}
		// An empty child set is returned as null, so a leaf group and an unknown group look the
		// same to the caller.
		if (childrenIDs != null && childrenIDs.size() == 0) {
			childrenIDs = null;
		}
		return childrenIDs;
	}

	@Override
	public List<Integer> getAncestorIds(int groupId) throws ARException {
		List<Integer> ancestorIds = null;
		HierarchicalGroup hGroup = cache.get(groupId);
		if (hGroup != null) {
			// Unlike getChildrenIds, an empty ancestor list is returned as is. null means the
			// group is not cached.
			ancestorIds = new ArrayList<Integer>(hGroup.getAncestorIds());
		}
		return ancestorIds;
	}

	/**
	 * Reload HG cache. The groups are built up in a temporary copy of the cache
	 * and each one is then written back in a new transaction.
	 */
	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {

		if (invalidateBeforeReload) {
			invalidateCache();
		}

		Collection<Group> allGroups = null;
		Map<Integer, List<Integer>> tempParentChildMap;
		long startTime = System.currentTimeMillis();
		if (dataImportMode) {
			tempParentChildMap = buildParentChildDataStructure(groupVsParentMap);
		} else {
			allGroups = groupService.getAllGroups();
			tempParentChildMap = buildParentChildDataStructure(allGroups);
		}
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("HGS: Time required for fetching all the groups"+(System.currentTimeMillis() - startTime)+" ms");
		}

		IdOnlyObjectCache<HierarchicalGroup> reloadTempCache = new MapIdOnlyObjectCache(cache);

		Set<Integer> unfoundParents = new HashSet<Integer>();
		Set<Integer> groupsModifiedInLocalCache  = new HashSet<Integer>();
		long addGroupStartTime = System.currentTimeMillis();
		// allGroups is null only in data import mode, where groupVsParentMap is the source.
		if (allGroups != null) {
			for (Group group : allGroups) {
				final int groupId = group.getGroupId();
				final int parentId = group.getGroupParentId();
				// Each group receives only its own child list, which is null for a leaf.
				add(groupId,parentId,reloadTempCache,unfoundParents,groupsModifiedInLocalCache, tempParentChildMap.get(groupId));
			}
		} else {
			for (Entry<Integer, Integer> entry : groupVsParentMap.entrySet()) {
				final int groupId = entry.getKey();
				final int parentId = entry.getValue();
				add(groupId,parentId,reloadTempCache,unfoundParents,groupsModifiedInLocalCache, tempParentChildMap.get(groupId));
			}
		}
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("HGS: Time required for adding all groups "+(System.currentTimeMillis() - addGroupStartTime)+" ms");
			LOGGER.debug("HGS: Total Time required reloadCache "+(System.currentTimeMillis() - startTime)+" ms");
		}
		// Nothing reaches the live cache until every group has been added to the temporary cache.
		for(HierarchicalGroup hg : reloadTempCache.getAllCached() ){
			updateToCacheInNewTransaction(hg);	
		}
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ARConfiguration config = configurationInfo.getConfiguration();
		ServerInfoMap changed = configurationInfo.getChangedConfiguration();
		// Only CommonConfiguration changes are handled, and other configuration types are ignored.
		if (config instanceof CommonConfiguration) {
			updateCommonConfiguration((CommonConfiguration) config, changed);
		}
	}

	@Override
	public void initHGServices(ServerGroupContext context) throws ARException {
		try {
			// Only a server that is not a group member starts processing here. Failures are logged
			// and swallowed so initialisation continues.
			if (!context.isGroupMember()) {
				LOGGER.info("Initializing HG Execution");
				adminOperationOwner = true;
					restartHGExecution();
			}
		} catch (Exception e) {
			LOGGER.error("Error while starting HG processing", e);
		}
	}


	@Override
	public void restartHGExecution() throws ARException {
		try {
			LOGGER.info("Starting HG Execution ...");
			adminOperationOwner = true;
			loadConfiguration();

			// Returns early only when processing is disabled and the server is standalone. In
			// every other case a fresh pool is built.
			if (isDisabled(true) && isStandalone()) {
				return;
			}

			// The queue is unbounded and core equals maximum, so submissions are never rejected
			// and the pool never grows beyond hgThreadPoolSize.
			BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();
			hgWorkerPoolExecutor = new ThreadPoolExecutor(hgThreadPoolSize,
					hgThreadPoolSize, 0L, TimeUnit.SECONDS, blockingQueue,
					new NamedThreadFactory("HG"));

			// refCleanupTask marks that the cleanup timer is already scheduled, so a restart does
			// not schedule it a second time.
			if (refCleanupTask == null) {
				scheduleCleanupTimer();
				refCleanupTask = new CleanupTask();
			}

			// Control entries are handled before pending entries, on a separate thread so the
			// caller is not blocked.
			new Thread(new Runnable() {

				@Override
				public void run() {
					processHGControlEntries();
					processHGPendingEntries();
				}
			}).start();

		} catch (Exception e) {
			LOGGER.error("Error while starting HG processing", e);
		}

	}

	@Override
	public void stopHGExecution() throws ARException {

		LOGGER.info("Stopping Execution: failover, requesting threads to shutdown");
		if (hgShutdownExecutor == null) {
			hgShutdownExecutor = Executors.newSingleThreadExecutor();
		}

		// The caller returns at once and shutdown runs on one background thread, which is created
		// once and reused by later calls.
		hgShutdownExecutor.submit(new Runnable() {

			@Override
			public void run() {
				LOGGER.debug("HG execution shutdown in progress in background");
				// The owner flag is cleared before waiting, so configuration changes made during
				// shutdown are ignored by the setters.
				adminOperationOwner = false;
				try {
					// Waits up to 60 seconds for the workers, then shutdownNow interrupts whatever
					// is still running.
					hgWorkerPoolExecutor.awaitTermination(60L,
							TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// ignore
				}
				hgWorkerPoolExecutor.shutdownNow();

				if (cleanupTimer != null) {
					cleanupTimer.cancel();
				}
			}
		});

	}

	private void updateCommonConfiguration(CommonConfiguration config,
			ServerInfoMap changedConfig) {

		try {
			// Only the owner applies changed settings. Any Throwable is dropped so a bad setting
			// cannot escape update.
			if (!adminOperationOwner) {
				return;
			}
			Set<ServerInfoTag> changedConfiguration = changedConfig.keySet();
			for (ServerInfoTag serverInfoTag : changedConfiguration) {
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
				case 502:
					setOperatingMode(config.getOperatingMode());
					break;
				case 475:
					setHGDelayInterval(config.getHgInterval());
					break;
				case 476:
					setHGThreadPoolSize(config.getHgThreadPoolSize());
					break;
				case 477:
					setHGChunkSize(config.getHgChunkSize());
					break;
				case 474:
					setHGDisabled(config.isHgDisable());
					break;

				default:
					break;
				}
			}
		} catch (Throwable t) {
			// Ignore.
		}
	}
	
	private void setHGDisabled(boolean hgDisable) throws ARException {

        // The disabled state is compared before and after the change, so only a real transition
        // suspends or restarts processing. The new value is stored even when this server is not
        // the owner.
        final boolean prevIsDisabled = isDisabled(false);
        isHGDisabled = hgDisable;
        final boolean newIsDisabled = isDisabled(false);

        if (!adminOperationOwner) {
            return;
        } else if (!prevIsDisabled && newIsDisabled) {
            LOGGER.info("Disabled HG processing");
            disableHGExecution();
        } else if (prevIsDisabled && !newIsDisabled) {
            LOGGER.info("Enabled HG processing.");
            restartHGExecution();
        }
    }

    private void disableHGExecution() {
        for (Entry<Integer, HierarchicalGroupWorkerTask> taskEntry : hgWorkerTasks.entrySet()) {
            HierarchicalGroupWorkerTask workerTask = taskEntry.getValue();
            // Only tasks that are NEW or INPROCESS are suspended. Tasks that are completed, quit
            // or already suspended are left alone, and no task is removed from the map.
            if (workerTask != null && (workerTask.getStatus() == HGTaskStatusType.INPROCESS || workerTask.getStatus() == HGTaskStatusType.NEW)) {
                workerTask.setStatus(HGTaskStatusType.SUSPEND);
            
                HGControl hgControl = workerTask.getHgControl();
                // "NA" replaces a missing control or group list so the log line never dereferences
                // null.
                String groupList = hgControl != null && hgControl.getGroupList() != null ? hgControl.getGroupsSeperatedByGroupSeperator() : "NA";
                String schemaId = hgControl == null ? "NA" :  String.valueOf(hgControl.getSchemaId());
                LOGGER.info(new StringBuilder("Suspending worker task for SchemaId : ").append(schemaId).append(", GroupList : ").append(groupList).toString());
            }
        }
    }

    private void setOperatingMode(int mode) throws ARException {

        final boolean prevIsDisabled = isDisabled(false);
        operatingMode = mode;
        final boolean newIsDisabled = isDisabled(false);

        if (!adminOperationOwner) {
            return;
        } else if (!prevIsDisabled && newIsDisabled) {
            LOGGER.info("Disabled HG processing");
            disableHGExecution();
        } else if (prevIsDisabled && !newIsDisabled) {
            LOGGER.info("Enabled HG processing.");
            restartHGExecution();
        }
    }

	private void setHGDelayInterval(int hgInterval) {

		// The timer is rescheduled only when the interval actually changes.
		if (hgDelayInterval != hgInterval) {
			hgDelayInterval = hgInterval;
			scheduleHGPendingTimer();
		}
	}

	private void setHGThreadPoolSize(int poolSize) {
		if (hgThreadPoolSize != poolSize) {
			hgThreadPoolSize = poolSize;
			// the maximum may never drop below the core size, so shrink the core first
			if (poolSize < hgWorkerPoolExecutor.getCorePoolSize()) {
				hgWorkerPoolExecutor.setCorePoolSize(poolSize);
				hgWorkerPoolExecutor.setMaximumPoolSize(poolSize);
			} else {
				// When growing, the maximum is raised before the core size so the core never
				// exceeds the maximum at any point; ThreadPoolExecutor rejects a core size above
				// the maximum.
				hgWorkerPoolExecutor.setMaximumPoolSize(poolSize);
				hgWorkerPoolExecutor.setCorePoolSize(poolSize);
			}
		}
	}
	

	private void setHGChunkSize(int chunkSize) {
		if (hgChunkSize != chunkSize) {
			hgChunkSize = chunkSize;
		}
	}

	protected void setAdminOperationOwner(boolean adminOperationOwner) {
		this.adminOperationOwner = adminOperationOwner;
	}

	protected void setHGDisabledFlag(boolean hgDisabled) {
		isHGDisabled = hgDisabled;
	}

	@Override
	public void invalidateAndReloadNameIdCache() throws ARException {
	}
	
	@Override
	public void addToParentChildMap(Group group) {
		// A later call for the same group id replaces its parent. reloadCache reads this map in
		// data import mode.
		groupVsParentMap.put(group.getGroupId(), group.getGroupParentId());
	}
	
	
	private void removeFromParentChildMap(Group group) {
		groupVsParentMap.remove(group.getGroupId());
	}
	
	private boolean isUpgradeRunning()
	{
		try
		{
			// Reports false when the configuration is missing or cannot be read.
			CommonConfiguration configuration = configurator.getConfiguration(CommonConfiguration.class);
			if (configuration!=null && configuration.isUpgradeMode())
				return true;
			else
				return false;
		}
		catch(ARException exception)
		{
			return false;
		}
	}

	/**
	 * The table is built lazily and cached. Concurrent first calls may each build one, with
	 * identical contents.
	 */
	static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$group$hg$HierarchicalGroupWorkerTask$HGTaskStatusType() {
		int[] table = $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$group$hg$HierarchicalGroupWorkerTask$HGTaskStatusType;
		if (table != null) {
			return table;
		}
		int[] newTable = new int[HGTaskStatusType.values().length];
		try {
			newTable[HGTaskStatusType.COMPLETED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			newTable[HGTaskStatusType.INPROCESS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			newTable[HGTaskStatusType.NEW.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			newTable[HGTaskStatusType.QUIT.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			newTable[HGTaskStatusType.SUSPEND.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		$SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$group$hg$HierarchicalGroupWorkerTask$HGTaskStatusType = newTable;
		return newTable;
	}

}
