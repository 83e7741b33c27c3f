/*
 * Declares server operations on users, groups, roles and auth tokens, each taking a CallContext
 * except token invalidation. Groups can be looked up by numeric id, name or GUID, and the
 * name-to-id and id-to-name methods let callers move between the two keys. Most methods throw
 * ARException, but the two existence checks and token invalidation declare no checked exception.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.overlay.OverlayGroupInfo;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.user.User;

import java.util.Collection;
import java.util.List;

public interface AccessControlFacade {

  /**
   * Returns a boolean array, and this interface does not fix what each position means.
   */
  boolean[] verifyUser( CallContext callCtxt ) throws ARException;

  List<User> getUsers( CallContext callCtxt, int objCount, long idFrom ) throws ARException;

  List<Group> getGroups( CallContext callCtxt, String app, String regExpr ) throws ARException;

  List<Role> getListRolesForApplication( CallContext callCtxt, String appName ) throws ARException;

  List<Role> getListRolesForApplication( CallContext callCtxt, String appName, String objName, String param3OrSchema ) throws ARException;


  void createUser( CallContext callCtxt, User user ) throws ARException;

  void createGroup( CallContext callCtxt, Group containerDefn ) throws ARException;


  void deleteUser( CallContext callCtxt, String ownerName, String modName ) throws ARException;

  void deleteGroup( CallContext callCtxt, String param2, String param3 ) throws ARException;


  void releaseCurrentUser( CallContext callCtxt, String status, int semaphore ) throws ARException;

  String getGroupNameById( CallContext callCtxt, int groupId ) throws ARException;

  int getGroupIdByName( CallContext callCtxt, String groupName ) throws ARException;

  int getGroupCacheEvent( CallContext callCtxt, boolean reconcile ) throws ARException;

  /**
   * Neither existence check declares ARException, so callers can use them in conditions without a
   * try block.
   */
  boolean isGroupExist( CallContext callCtxt, int groupId );

  boolean isGroupExist( CallContext callCtxt, String groupName );


  String createAuthToken( CallContext callCtxt ) throws ARException;

  Group getGroupByGUID( CallContext callCtxt, String guid ) throws ARException;

  String getGroupEntryIdByName( CallContext callCtxt, String groupName ) throws ARException;

  Group getGroupByName( CallContext callCtxt, String groupName ) throws ARException;

  Group getGroupById( CallContext callCtxt, int groupId ) throws ARException;


  /**
   * Declared to return Object, so callers must cast the result to the type the implementation
   * produces.
   */
  Object getGroupTree( CallContext callCtxt, int maxGroups, int maxActivityLen ) throws ARException;


  /**
   * Needs only the token string, with no CallContext, and declares no checked exception.
   */
  void invalidateAuthToken( String authToken );

  Collection<OverlayGroupInfo> getUserAccessibleOverlayGroups( CallContext callCtxt ) throws ARException;

}
