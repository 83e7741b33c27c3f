package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.IdOnlyObjectCache;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask.HGTaskStatusType;
import com.zaldetra.arsys.server.domain.hg.HGPending;
import com.zaldetra.arsys.server.domain.repository.HierarchicalGroupRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Hierarchical group service holding the group cache, the repository, one worker task per schema
 * and the counter used to number HG_Pending records.
 */
public class HierarchicalGroupServiceImpl implements
		HierarchicalGroupService {

	private static final Logger LOGGER;

	private final IdOnlyObjectCache<HierarchicalGroup> cache;

	private final HierarchicalGroupRepository hgRepository;

	/**
	 * When false and dataImportMode is false, saveHGPending writes nothing.
	 */
	private boolean adminOperationOwner;

	/** HG worker tasks keyed by schemaId. Holds the current status of
	 * each schema undergoing hierarchical group processing. */
	private final Map<Integer, HierarchicalGroupWorkerTask> hgWorkerTasks = new ConcurrentHashMap<Integer, HierarchicalGroupWorkerTask>();

	/** Last HG_Pending seqNum; -1 until read from the repository.
	 * Incremented for each added record. */
	private int lastHGPendingSeqNum = -1;

	/**
	 * Lets HG_Pending records be saved on a non-admin server, but stops the pending timer from
	 * being scheduled.
	 */
	private boolean dataImportMode;

	/**
	 * Filled once in ajc$preClinit. Each one describes the execution of a single method of this
	 * class.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;

	/**
	 * Timer task that processes the HG_Pending entries.
	 */
	private class HGPendingProcessor extends TimerTask {
		@Override
		public void run() {
			processHGPendingEntries();
		}
	}

	/**
	 * Removes worker tasks that are completed, suspended or quit
	 * from the task map.
	 */
	private class CleanupTask extends TimerTask {

		@Override
		public void run() {

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Begin clean up any suspended tasks");
			}

			// Get current set of keys
			Set<Integer> keySet = hgWorkerTasks.keySet();
			// The iterator over a ConcurrentHashMap key set never throws
			// ConcurrentModificationException. Its remove deletes the whole mapping, so tasks
			// added meanwhile by other threads are left alone.
			Iterator<Integer> itr = keySet.iterator();

			// Iterate through each. Remove if it is finished.
			int schemaId;
			HierarchicalGroupWorkerTask hgTask;
			while (itr.hasNext()) {
				schemaId = itr.next();
				hgTask = hgWorkerTasks.get(schemaId);
				HGTaskStatusType status = hgTask.getStatus(); 

				// Only these three states are dropped. Tasks in any other state stay in the map.
				if (status == HGTaskStatusType.COMPLETED
						|| status == HGTaskStatusType.SUSPEND
						|| status == HGTaskStatusType.QUIT) {
					itr.remove();
				}
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("End clean up of suspended tasks");
			}
		}
	}

	/**
	 * Saves a Hierarchical Group entry to HG_Pending with the next seqNum.
	 * Only done on the admin server or in data import mode.
	 */
	static final void saveHGPending_aroundBody20(final HierarchicalGroupServiceImpl  hierarchicalGroupServiceImpl, final HGPending  hgPending, JoinPoint point) {
		try {
			// Unless this is the admin server or data import mode is on, nothing is written and
			// the record is dropped after an info log.
			if (hierarchicalGroupServiceImpl.adminOperationOwner || hierarchicalGroupServiceImpl.dataImportMode) {
				// Retrieve last seqNum when it is not known yet.
				if (hierarchicalGroupServiceImpl.lastHGPendingSeqNum == -1) {
					// -1 means the last seqNum is not known yet, so the repository is read only
					// once. After that numbers come from the local counter: if the repository
					// returns 41, the next records get 42, then 43.
					hierarchicalGroupServiceImpl.lastHGPendingSeqNum = hierarchicalGroupServiceImpl.hgRepository.getHGPendingLastSeqNumber();
				}

				// Locking the service instance makes each increment and its setSeqNum one step, so
				// concurrent callers never give two records the same seqNum.
				synchronized(hierarchicalGroupServiceImpl) {
					hierarchicalGroupServiceImpl.lastHGPendingSeqNum += 1;
					hgPending.setSeqNum(hierarchicalGroupServiceImpl.lastHGPendingSeqNum);
				}

				// Insert the HGPending record.
				try {
					// A failed insert is only logged and not rethrown. The seqNum it took is not
					// handed out again, and the timer below is still scheduled.
					hierarchicalGroupServiceImpl.hgRepository.create(hgPending);
				} catch (Exception e) {
					LOGGER.error("Error encountered while creating HGPending record "+ e.getMessage());
				}

				// In data import mode records pile up in HG_Pending and are not processed until
				// the timer is scheduled some other way.
				if (!hierarchicalGroupServiceImpl.dataImportMode)
					hierarchicalGroupServiceImpl.scheduleHGPendingTimer();

			} else {
				LOGGER.info("Not an Admin server skpping add to HG_Pending");
			}
		} catch (Throwable throwable) {
			// Rethrows the original throwable unchanged, including checked ARException.
			throw rethrow$(throwable);
		}
	}

	/** Runs the saveHGPending body inside the transaction aspect. */
	static final void saveHGPending_aroundBody22(HierarchicalGroupServiceImpl impl, HGPending pending, JoinPoint point) {
		// Runs the saveHGPending body through the Spring transaction aspect, passing instance,
		// record and join point to the closure and ajc$tjp_5 as the saveHGPending signature.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = pending;
		os[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new HierarchicalGroupServiceImpl$AjcClosure21(os), ajc$tjp_5);
	}

	static final void updateToCacheInNewTransaction_aroundBody24(final HierarchicalGroupServiceImpl hierarchicalGroupServiceImpl, final HierarchicalGroup hg, JoinPoint point) {
		try {
			hierarchicalGroupServiceImpl.cache.set(hg);
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	static final void deleteFromCacheInNewTransaction_aroundBody26(final HierarchicalGroupServiceImpl hierarchicalGroupServiceImpl, final int groupId, JoinPoint point) {
		try {
			hierarchicalGroupServiceImpl.cache.remove(groupId);
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	static final void saveHGPendingMultiGroupChangeInTransaction_aroundBody28(HierarchicalGroupServiceImpl hierarchicalGroupServiceImpl, Set  pendingRecords, JoinPoint point) {
		try {
			hierarchicalGroupServiceImpl.saveHGPendingMultiGroupChange(pendingRecords);
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/** Runs the saveHGPendingMultiGroupChangeInTransaction body inside the transaction aspect. */
	static final void saveHGPendingMultiGroupChangeInTransaction_aroundBody30(HierarchicalGroupServiceImpl impl, Set set, JoinPoint point) {
		// Same as saveHGPending_aroundBody22, but for saveHGPendingMultiGroupChangeInTransaction,
		// described by ajc$tjp_8.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = set;
		os[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new HierarchicalGroupServiceImpl$AjcClosure29(os), ajc$tjp_8);
	}

	static final void invalidateCacheInTransaction_aroundBody32(HierarchicalGroupServiceImpl hierarchicalGroupServiceImpl, JoinPoint point) {
		try {
			hierarchicalGroupServiceImpl.invalidateCache();
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	static private void ajc$preClinit() {
		Factory localFactory = new Factory("HierarchicalGroupServiceImpl.java", HierarchicalGroupServiceImpl.class);
		ajc$tjp_0 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "init", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "", "", "com.zaldetra.arsys.domain.etc.ARException", "void"), 153);
		ajc$tjp_1 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "processHGControlEntries", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "", "", "", "void"), 229);
		ajc$tjp_2 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "processHGPendingEntries", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "", "", "", "void"), 266);
		ajc$tjp_3 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("2", "updateHgControlInNewTransaction", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "com.zaldetra.arsys.server.domain.hg.HGControl:com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask:boolean", "hgControl:task:cleanupFlag", "com.zaldetra.arsys.domain.etc.ARException", "void"), 492);
		ajc$tjp_4 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "markSchemaInProgress", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "int", "schemaId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 511);
		ajc$tjp_5 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "saveHGPending", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "com.zaldetra.arsys.server.domain.hg.HGPending", "hgPending", "com.zaldetra.arsys.domain.etc.ARException", "void"), 566);
		ajc$tjp_6 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("2", "updateToCacheInNewTransaction", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroup", "hg", "com.zaldetra.arsys.domain.etc.ARException", "void"), 664);
		ajc$tjp_7 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("2", "deleteFromCacheInNewTransaction", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "int", "groupId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 669);
		ajc$tjp_8 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("2", "saveHGPendingMultiGroupChangeInTransaction", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "java.util.Set", "pendingRecords", "com.zaldetra.arsys.domain.etc.ARException", "void"), 988);
		ajc$tjp_9 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "invalidateCacheInTransaction", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "", "", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1046);
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked, so checked throwables pass through unwrapped without being
		// declared. The RuntimeException return type only lets callers write "throw
		// rethrow$(...)"; this method never returns normally.
		throw (T) thrown;
	}

	/** Simple local cache backed by map. */
	private static final class MapIdOnlyObjectCache implements IdOnlyObjectCache<HierarchicalGroup> {

		/** Backing map for storage */
		private final Map<Integer, HierarchicalGroup> map = new HashMap<Integer, HierarchicalGroup>();

		/** Constructor
		 * @param copyFrom Copy current data from here into map instance.   */
		public MapIdOnlyObjectCache(IdOnlyObjectCache<HierarchicalGroup> copyFrom) throws ARException {
			// Copies the source contents once. Later changes to copyFrom are not seen here.
			for (HierarchicalGroup hg : copyFrom.getAllCached())
				set(hg);
		}

		@Override
		public void set(HierarchicalGroup object) throws ARException {
			// Keyed by group id, so a second set with the same id replaces the first.
			map.put(object.getGroupId(), object);
		}

		/**
		 * The local flag is ignored, because this map is only ever local.
		 */
		@Override
		public void set(HierarchicalGroup object, boolean local)
				throws ARException {
			set(object);			
		}

		@Override
		public void remove(int id) throws ARException {
			map.remove(id);
		}

		@Override
		public void removeAll() throws ARException {
			map.clear();
		}

		@Override
		public HierarchicalGroup get(int id) throws ARException {
			// Returns null when no group with that id is cached.
			return map.get(id);
		}

		@Override
		public Collection<HierarchicalGroup> getAllCached() {
			// Returns a new list, so callers can change it without touching the map.
			return new ArrayList<>(map.values());
		}

		@Override
		public boolean isEmpty() {
			return map.isEmpty();
		}
	}
}
