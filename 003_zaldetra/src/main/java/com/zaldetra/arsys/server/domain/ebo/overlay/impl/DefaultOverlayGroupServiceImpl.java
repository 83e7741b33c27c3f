package com.zaldetra.arsys.server.domain.ebo.overlay.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.overlay.OverlayGroupImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.scheduler.EscalationScheduler;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

/**
 * An implementation of OverlayGroupService that does not know anything about
 * real overlay groups. It simply defines the built-in overlay group hierarchy.
 */
public class DefaultOverlayGroupServiceImpl implements OverlayGroupService {

	/**
	 * Root group, id 0. These fields stay null until init() runs, so every lookup here throws
	 * NullPointerException if called before init().
	 */
	private OverlayGroup defaultOverlayGroup;
	/**
	 * Only child of the root, id 1. Its parent and ancestors are {0}, matching what
	 * getAncestorOverlayGroups returns for any non-zero id.
	 */
	private OverlayGroup systemDefaultOverlayGroup;
	/**
	 * Static description of invalidateCacheInTransaction, built once in the static block below.
	 * Every call's join point is made from it.
	 */
	private static JoinPoint.StaticPart invalidateCacheJoinPoint;

	static {
		initJoinPoints();
	}

	public void init() {
		initOverlayGroups();
	}

	private void initOverlayGroups() {
		defaultOverlayGroup = new OverlayGroupImpl();
		defaultOverlayGroup.setEntryLocator(null);
		defaultOverlayGroup.setOverlayGroupId(0);
		defaultOverlayGroup.setOverlayGroupDescription("Overlay Group of BMC Software, Inc");
		defaultOverlayGroup.setOverlayGroupName("BMC Software, Inc");
		defaultOverlayGroup.setOverlayGroupAssigneeGroups(0 + ";");
		// The root lists 1 as its child so that the stored objects agree with
		// getOverlayGroupsChildTree(0) == {0, 1}.
		defaultOverlayGroup.addChildOverlayGroup(1);

		systemDefaultOverlayGroup = new OverlayGroupImpl();
		systemDefaultOverlayGroup.setEntryLocator(null);
		systemDefaultOverlayGroup.setOverlayGroupId(1);
		systemDefaultOverlayGroup.setOverlayGroupDescription("An Overlay Group for the System Default Overlay Mode");
		systemDefaultOverlayGroup.setOverlayGroupName("System Default Overlay Group");
		systemDefaultOverlayGroup.setOverlayGroupAssigneeGroups(0 + ";");
		systemDefaultOverlayGroup.setParentOverlayGroupId(0);
		// A new int[1] holds {0}, so the root is the only ancestor.
		systemDefaultOverlayGroup.setAncestorOverlayGroups(new int[1]);
		systemDefaultOverlayGroup.setChildOverlayGroups(null);
	}

    /**
     * Returns the overlay group object based on overlay group name
     *
     * @param name of the overlay group
     * @return OverlayGroup object
     * @throws ARException
     */
    public OverlayGroup getOverlayGroupByName(String name) throws ARException {
		// An unknown or null name matches neither built-in group, so the result stays null;
		// nothing is thrown.
		OverlayGroup result = null;
		if (defaultOverlayGroup.getName().equals(name)) {
			result = defaultOverlayGroup;
		} else if (systemDefaultOverlayGroup.getName().equals(name)) {
			result = systemDefaultOverlayGroup;
		}

		return result;
	}

    /**
     * Returns the overlay group object based on overlay group id
     *
     * @param groupId Id of the overlay group
     * @return OverlayGroup
     * @throws ARException
     */
    public OverlayGroup getOverlayGroupById(int groupId) throws ARException {
		OverlayGroup result = null;
		if (defaultOverlayGroup.getOverlayGroupId() == groupId) {
			result = defaultOverlayGroup;
		} else if (systemDefaultOverlayGroup.getOverlayGroupId() == groupId) {
			result = systemDefaultOverlayGroup;
		}

		return result;
	}

    /**
     * Returns a list of all overlay group objects
     *
     * @return a list of all overlay group objects
     * @throws ARException
     */
    public List<OverlayGroup> getAllOverlayGroups() throws ARException {
		// Returns a new list on each call, so callers may change it without affecting the two
		// stored groups.
		List<OverlayGroup> allOverlayGroups = new ArrayList<OverlayGroup>(2);
		allOverlayGroups.add(defaultOverlayGroup);
		allOverlayGroups.add(systemDefaultOverlayGroup);

		return allOverlayGroups;
	}

    /**
     * Returns list of OverlayGroups which members of user
     *
     * @param user to get list for
     * @return List of OverlayGroups which members of user
     * @throws ARException
     */
    public List<OverlayGroup> getOverlayGroupIds(User user) throws ARException {
        // Every user is treated as a member of both built-in groups; the user argument is not
        // read.
        return getAllOverlayGroups();
	}

    /**
     * This method returns gives all the possible ancestors of given overlay group.
     * For example Base overlay group can have SysDem overlay group. So if you ask for
     * the ancestors of base then below results will be given. In this example if an object
     * is changed on Base overlay group and if the same object is also overlaid on any of
     * its ancestors then the particular overlay must be deleted.
     * <p/>
     * Base   => null
     * SysDem => Base
     *
     * @param overlayGroupId
     * @return int[]
     * @throws ARException
     */
    public int[] getAncestorOverlayGroups(int overlayGroupId) throws ARException {
		// Any id other than 0 gets {0}, even one that matches neither built-in group. Only 0 (the
		// root) gets null, as the contract requires.
		int[] ancestors = null;
		if (overlayGroupId != 0) {
			ancestors = new int[1];
		}
		
		return ancestors;
	}

    /**
     * This method returns an array containing order of overlay group family tree including the
     * root overlay group
     *
     * @param overlayGroup
     * @return int[]
     * @throws ARException
     */
    public int[] getOverlayGroupsFamilyTree(int overlayGroup) throws ARException {
		// Example: 1 gives ancestors {0}, so the result is {1, 0}. For 0 the ancestors are null,
		// so the result is just {0}.
		int[] ancestor = getAncestorOverlayGroups(overlayGroup);
		int[] result;

		if (ancestor == null) {
			result = new int[]{overlayGroup};
		} else {
			int numAncestors = ancestor.length;
			result = new int[numAncestors + 1];

			result[0] = overlayGroup;
			System.arraycopy(ancestor, 0, result, 1, numAncestors);
		}

		return result;
	}

    /**
     * This method returns an array containing the given overlay group followed by
     * its child overlay groups
     *
     * @param overlayGroup
     * @return int[]
     * @throws ARException
     */
    public int[] getOverlayGroupsChildTree(int overlayGroup) throws ARException {
		// 0 gives {0, 1}, 1 gives {1}, and any other id gives null rather than an empty array.
		if (overlayGroup == defaultOverlayGroup.getOverlayGroupId()) {
			return new int[] { overlayGroup, systemDefaultOverlayGroup.getOverlayGroupId() };
		}
		
		if (overlayGroup == systemDefaultOverlayGroup.getOverlayGroupId()) {
			return new int[] { overlayGroup };
		}

		return null;
	}
	
	public boolean isAncestor(int ancestorId, int descendantId) throws ARException{
		// Overlay group 0 is the ancestor of all other overlay groups
		if(ancestorId == 0 && descendantId!=0){
			return true;
		} else {
			return false;
		}
		
	}
	
	public void setEscalationScheduler(EscalationScheduler escalationScheduler) {
		// do nothing
	}

    public int getEffectiveBaseOverlayGroup(CallContext callContext) {
        boolean isDesignCall = false;
        if(callContext instanceof CallContext){
            CallContext privCallContext = callContext;
            // Design and bundle-deployment calls always resolve to the root, 0. All other calls
            // use the system default group configured in GenericAccessControl.
            isDesignCall = privCallContext.isDesignCall() || privCallContext.isBundleDeploymentCall();
        }
        int effectiveOverlayGroup = GenericAccessControl.getInstance().getSystemDefaultOverlayGroup();
        if (isDesignCall) {
            effectiveOverlayGroup = 0;
        }

        return effectiveOverlayGroup;
    }

    public int getDefaultOverlayGroupId(CallContext context) throws ARException {
        // A null context fails the instanceof test, so isOverlayGroupSet is never called on null.
        // It then resolves to the system default group.
        if (context instanceof CallContext && context.isOverlayGroupSet()) {
             return context.getOverlayGroup();
        } else {
            return getEffectiveBaseOverlayGroup(context);
        }
    }

    ///Not supported Methods
    public List<String> getNameList(long changedSince) throws ARException{return null;}
	public List<OverlayGroup> getObjects(long changedSince) throws ARException {return null;}
	public void set(OverlayGroup object) throws ARException {}
	public OverlayGroup get(String name) throws ARException {return null;}
	public OverlayGroup get(String name, Qualification nameQual) throws ARException {return null;}
	public boolean usesEBOCache() {return false;}
	public void scheduleCacheReload(boolean reloadCache, int toWaitInSeconds, MessagingSignalType signalType, Object data) {}
	public int getCurrrentCacheCount(boolean object) {return 0;}
	public boolean isCacheCurrent() {return false;}
	public void performCacheOperation(MessagingSignalType signalType, Object data) throws ARException {}
	public void invalidateCache() throws ARException {}
	public String getEntryIdByName(String name) throws ARException {return null;}

	public boolean isExist(int id) {
		if( (defaultOverlayGroup.getId() == id) || ( systemDefaultOverlayGroup.getId() == id)){
			return true;
		}
		return false;
	}

	public boolean isExistByGUID(String overlayGroup) {
		try {
			// The GUID is expected to be the numeric id as text. Any non-numeric string, including
			// null, makes parseInt throw, and the method reports false.
			int og = Integer.parseInt(overlayGroup);
			return isExist(og);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void invalidateCacheInTransaction() throws ARException {
		// Runs invalidateCache() inside a cache-only transaction managed by ARTransactionalManager
		try {
			// Builds this call's join point from the static part. The closure takes the service
			// first and the join point second; the closure's run method reads them back in that
			// order.
			JoinPoint joinPoint = Factory.makeJP(invalidateCacheJoinPoint, this, this);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureState = new Object[2];
			closureState[0] = this;
			closureState[1] = joinPoint;
			manager.manageCacheOnlyTransaction(new InvalidateCacheInTransactionClosure(closureState)
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			// Passes ARException and runtime exceptions from the managed call up unwrapped, so
			// callers see the original type.
			throw rethrow(undeclared);
		}
	}
	
	public void reloadCache(boolean object) throws ARException {}

	public void invalidateAndReloadNameIdCache() throws ARException {}
	public List<OverlayGroup> getObjects(List<Integer> requestedFieldIds, long changedSince, int firstValue, int finalValue)
			throws ARException {return null;}
	public OverlayGroup getFromDB(String name) throws ARException {return null;}
	public void setPartial(OverlayGroup partialObject) throws ARException {}

	public void setPartial(CallContext callContext, OverlayGroup partialObject) throws ARException {}

	public List<OverlayGroup> getObjects(Qualification qualification) throws ARException {
		return null;
	}
	
	public List<OverlayGroup> getObjects(Qualification qualification,List<Integer> requestedFieldIds, int start, int end) throws ARException {
		return null;
	}

	public List<OverlayGroup> getObjects(Qualification qualification, int end) throws ARException {
		return null;
	}

	@Override
	public String delete(String name) throws ARException {
		return null;
	}

    @Override
    public boolean isExist(String name) throws ARException {
        if (name == null)
            return false;
        if(defaultOverlayGroup.getName().equals(name) || systemDefaultOverlayGroup.getName().equals(name)){
            return true;
        } else{
            return false;
        }
    }

	@Override
	public void create(CallContext callContext, OverlayGroup object) throws ARException {
        throw new UnsupportedOperationException("Create overlay group is not supported");
	}

	@Override
	public String delete(CallContext callContext, String name) throws ARException {
        throw new UnsupportedOperationException("Delete overlay group is not supported");
	}

    @Override
    public void deleteByEntryId(CallContext callContext, String entryId) throws ARException {
        throw new UnsupportedOperationException("Delete overlay group is not supported");
    }

    @Override
	public void set(CallContext callContext, OverlayGroup object) throws ARException {
        throw new UnsupportedOperationException("Set overlay group is not supported");
	}

	@Override
	public OverlayGroup getByEntryId(CallContext callContext, String entryId) throws ARException {
		return null;
	}

	@Override
	public OverlayGroup getByEntryId(String entryId) throws ARException {
		return null;
	}

	@Override
	public void deleteByEntryId(String entryId) throws ARException {
		throw new UnsupportedOperationException("Delete overlay group is not supported");

	}
	
	@Override
	public void create(OverlayGroup object) throws ARException {
        throw new UnsupportedOperationException("Create overlay group is not supported");
	}

	/**
	 * Body run by the closure once the transaction manager proceeds. Because it goes through
	 * rethrow, a checked exception from invalidateCache leaves without being wrapped.
	 */
	static final void invalidateCacheInTransactionBody(DefaultOverlayGroupServiceImpl service, JoinPoint joinPoint) {
		try {
			service.invalidateCache();
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("DefaultOverlayGroupServiceImpl.java", DefaultOverlayGroupServiceImpl.class);
		invalidateCacheJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "invalidateCacheInTransaction",
				"com.zaldetra.arsys.server.domain.ebo.overlay.impl.DefaultOverlayGroupServiceImpl", "", "",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 218);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type, so checked exceptions pass through without a throws
		// clause. The return type lets callers write throw rethrow(x) so the compiler sees the
		// path end.
		throw (T) thrown;
	}
}
