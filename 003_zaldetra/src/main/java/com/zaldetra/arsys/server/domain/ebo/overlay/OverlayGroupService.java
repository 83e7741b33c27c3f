package com.zaldetra.arsys.server.domain.ebo.overlay;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.scheduler.EscalationScheduler;

import java.util.List;

/**
 * Service for overlay groups, which form a tree of ids. The tree-walking methods return plain int
 * arrays: getAncestorOverlayGroups gives null for the root, and the family-tree and child-tree
 * arrays always start with the group that was asked for. getDefaultOverlayGroupId takes the group
 * set on the CallContext first. When none is set, it falls back to getEffectiveBaseOverlayGroup,
 * so callers always get an id. In the built-in implementation, a null context also reaches that
 * fallback and yields the system default group.
 */
public interface OverlayGroupService extends EBOService<OverlayGroup> {

	/**
	 * Returns the overlay group object based on overlay group name
	 * 
	 * @param name of the overlay group
	 * @return OverlayGroup object
	 * @throws ARException
	 */
	OverlayGroup getOverlayGroupByName(String name) throws ARException;
	
	/**
	 * Returns the overlay group object based on overlay group id
	 * 
	 * @param groupId Id of the overlay group
	 * @return OverlayGroup
	 * @throws ARException
	 */
	OverlayGroup getOverlayGroupById(int groupId) throws ARException;
	
	/**
	 * Returns a list of all overlay group objects
	 * 
	 * @return a list of all overlay group objects
	 * @throws ARException
	 */
	List<OverlayGroup> getAllOverlayGroups() throws ARException;

	/**
	 * Returns list of OverlayGroups which members of user
	 * 
	 * @param user to get list for
	 * @return List of OverlayGroups which members of user
	 * @throws ARException
	 */
	List<OverlayGroup> getOverlayGroupIds(User user) throws ARException;
	
	/**
	 * This method returns gives all the possible ancestors of given overlay group.
	 * For example Base overlay group can have SysDem overlay group. So if you ask for
	 * the ancestors of base then below results will be given. In this example if an object
	 * is changed on Base overlay group and if the same object is also overlaid on any of 
	 * its ancestors then the particular overlay must be deleted.
	 * 
	 * Base   => null
	 * SysDem => Base
	 * 
	 * @param overlayGroupId
	 * @return int[]
	 * @throws ARException
	 */
	int[] getAncestorOverlayGroups(int overlayGroupId) throws ARException;
	
	/**
	 * This method returns an array containing order of overlay group family tree including the 
	 * root overlay group
	 * 
	 * @param overlayGroup
	 * @return int[]
	 * @throws ARException
	 */
	int[] getOverlayGroupsFamilyTree(int overlayGroup) throws ARException;

    /**
     * This method returns an array containing the given overlay group followed by
     * its child overlay groups
     *
     * @param overlayGroup
     * @return int[]
     * @throws ARException
     */
	int[] getOverlayGroupsChildTree(int overlayGroup) throws ARException;

	/**
	 * This method returns true if the ancestor id is the ancestor of the descendant id passed,
	 * otherwise false
	 * 
	 * @param ancestorId
	 * @param descendantId
	 * @return boolean
	 * @throws ARException
	 */
	boolean isAncestor(int ancestorId, int descendantId) throws ARException;
	
	/**
	 * This method set an escalation scheduler used to perform escalations
	 * 
	 * @param escalationScheduler used to perform escalations
	 */
	public void setEscalationScheduler(EscalationScheduler escalationScheduler);

	/**
     * Returns effective base overlay group for given context. This is base overlay group (System default overlay group or Base overlay group)
     * which is overlaid by given overlay group in input context.
     *
     * @param callContext
     * @return
     */
    int getEffectiveBaseOverlayGroup(CallContext callContext);

    /**
     * Returns the overlay group set in {@link CallContext}. If no overlay group is set in {@link CallContext}
     * then the effective base overlay group is returned.
     *
     * @param context
     * @return
     * @throws ARException
     */
    int getDefaultOverlayGroupId(CallContext context) throws ARException;
}
