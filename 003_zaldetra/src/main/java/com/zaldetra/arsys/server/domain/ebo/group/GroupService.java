/*
 * Declares the group service contract: looking up groups by name, numeric id, entry id and GUID,
 * keeping a group cache table, and querying the group hierarchy, mapped roles and organizations.
 * It extends the generic entity service for Group and the Cachable contract, and exposes the
 * HierarchicalGroupService, which declares its own ancestor and descendant queries. Some lookups
 * take a CallContext and others do not, so a caller picks the variant that matches the context it
 * holds.
 */
package com.zaldetra.arsys.server.domain.ebo.group;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

public interface GroupService extends EBOService<Group>, Cachable {
    Group getGroupByName(String groupName) throws ARException;

    Group getGroupById(int groupId) throws ARException;

    Group getGroupByEntryId(String entryId) throws ARException;

    /**
     * This method gets all Groups.
     * 
     * @throws ARException
     */
    Collection<Group> getAllGroups() throws ARException;

    Collection<Group> getAllGroupsSorted() throws ARException;

    /**
     * Adding and the two delete overloads are the write side of the group cache table; a delete is
     * keyed either by group name plus the previous entry id or by a whole Entry.
     */
    void addToGroupCacheTable(CallContext callContext, Group group) throws ARException;

    void deleteFromGroupCacheTable(CallContext callContext, String groupName, String oldEntryId) throws ARException;
    
    void deleteFromGroupCacheTable(CallContext callContext, Entry entry) throws ARException;

    /**
     * Declares no checked exception, unlike most lookups here, so callers can read it without
     * handling ARException.
     */
    Date getGroupsLastChanged();

    /**
     * Takes a List of ids but returns a Set, so duplicate input ids collapse in the result; unlike
     * the ancestor and descendant queries below, it declares no ARException.
     */
    Set<Integer> getCompleteGroupHierarchy(List<Integer> groupIds);
    
    /**
     * Ancestor lookup starts from a set of ids, while descendant lookup starts from a single id;
     * both return Integer sets.
     */
    Set<Integer> getAllAncestorGroupIds(Set<Integer> groupIds) throws ARException;

    Set<Integer> getAllDescendantGroupIds(int groupId) throws ARException;

    /**
     * These four overloads return no value and differ only in the permission level type of the
     * item collection and the object it belongs to, with an extra index flag for fields; each can
     * only pass a result back through its arguments or through other state.
     */
    void getAllDescendantGroupIds(Collection<PermissionItem<NotApplicablePermissionLevel>> notApplicablePermissionItemList, ActiveLink activeLink)
            throws ARException;

    void getAllDescendantGroupIds(Collection<PermissionItem<ContainerPermissionLevel>> containerPermissionItemList, Container container)
            throws ARException;

    void getAllDescendantGroupIds(Collection<PermissionItem<FieldPermissionLevel>> fieldPermissionItemList, Field field, boolean isIndex)
            throws ARException;

    void getAllDescendantGroupIds(Collection<PermissionItem<FormPermissionLevel>> formPermissionItemList, Form form) throws ARException;

    boolean existsById(int groupId) throws ARException;

    void registerEntryListener() throws ARException;

    String getNameById(int id) throws ARException;

    GroupType getGroupType(int groupId) throws ARException;

    GroupCategoryType getGroupCategory(int groupId) throws ARException;
    
    void setAccessControlService(AccessControlService accessControlService);

    public void removeGroupFromInternalCache(String groupName) throws ARException;

    List<Group> getChildGroups(CallContext callContext, int groupId) throws ARException;
    
    int getGroupIdByName(CallContext callContext, String groupName) throws ARException;
    
    /**
     * Both existence checks, by id and by name, declare no ARException, unlike existsById, so they
     * cannot pass a checked ARException on to their callers.
     */
    boolean isGroupExist(CallContext callContext, int groupId);
    
    boolean isGroupExist(CallContext callContext, String groupName);
    
    String getGroupNameById(CallContext callContext, int groupId) throws ARException;
    
    public String getGroupNameById(CallContext callContext, int groupId, boolean isRPCOldClient) throws ARException;
    
    /**
     * Returns a plain Object, so a caller must know which type to cast to for the method value it
     * passed.
     */
    Object getGroupTree(CallContext callContext, int groupId, int method) throws ARException;
    
    Group getGroupByGUID(CallContext callContext, String entryId) throws ARException;
    
    HierarchicalGroupService getHierarchicalGroupsService();
    
    List<Group> getGroupsByOverlayGroup(CallContext callContext, String entryId) throws ARException;

    /**
     * Fetches mapped roles for given group ids
     *
     * @param callContext
     * @param groupIds
     * @return batch mapped roles for given group ids
     */
    List<String> getRolesMappedToGroups(CallContext callContext, List<Integer> groupIds);

    /**
     * Clears mapped roles for given group name
     *
     * @param callContext
     * @param groupName
     * @throws ARException
     */
    void clearMappedRoles(CallContext callContext, String groupName) throws ARException;

    /**
     * Fetches first level child group ids of given group
     *
     * @param groupId
     * @return List<Integer>
     * @throws ARException
     */
    List<Integer> getChildGroupIds(final int groupId) throws ARException;
    
    /**
     * Fetches all group Ids associated with provided organization Ids.
     * 
     * @param orgIds
     * @return List<String>
     * @throws ARException
     */
    public List<String> getGroupIdsByOrganizationIds(final List<String> orgIds) throws ARException;

	/**
	 * Name-based companion to getGroupIdsByOrganizationIds, taking the same list of organization
	 * ids.
	 */
	List<String> getGroupNamesByOrganizationIds(List<String> orgIds) throws ARException;
}
