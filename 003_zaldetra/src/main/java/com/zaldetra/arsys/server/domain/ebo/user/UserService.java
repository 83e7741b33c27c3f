/*
 * Declares user lookup and user-cache maintenance on top of the generic EBO operations for User.
 * Users can be fetched by name, by name or email, by GUID, by entry id, by group id, or by login
 * type and address. Other methods add users to or remove them from a user cache table and an
 * internal cache, and read or update bad-password and auto-unlock state for a User.
 */
package com.zaldetra.arsys.server.domain.ebo.user;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.persistence.dao.UserCacheDAO;

import java.util.Date;
import java.util.List;

public interface UserService extends EBOService<User>
{
    public UserCacheDAO getUserCacheDAO();

    public User getUserByName(String name) throws ARException;

    public User getUserByName(String name, boolean autogen) throws ARException;
    /**
     * The three getUserByName overloads differ only in the autogen and check flags; what those
     * flags change is set by the implementing class.
     */
    public User getUserByName(String name, boolean autogen,boolean check)
            throws ARException;

    public User getUserForAuth(String name, CallContext ctx)
            throws ARException;

    public List<User> getUsersByGroupID(int groupID) throws ARException;

    public List<User> getUsers(int loginType, long ipadr) throws ARException;

    public Date getUserLastChanged(String name) throws ARException;

    /**
     * The addToUserCacheTable overloads add the delete and then the flushRequired flags in turn,
     * each taking the call context and user.
     */
    public void addToUserCacheTable(CallContext ctx, User usr, boolean add)
            throws ARException;

    public void addToCache(User usr, boolean ins) throws ARException;

    /**
     * This overload returns a boolean and matches by name and password, while the Entry-based
     * overload below returns nothing.
     */
    public boolean deleteFromUserCacheTable(String name, String passwd)
            throws ARException;
    public void deleteFromUserCacheTable(Entry entry) throws ARException;

    public void addToInternalCache(User usr) throws ARException;

    public void removeUserFromInternalCache(String name) throws ARException;

    public void removeUserFromInternalCache(String name, boolean removeFromBinaryCache) throws ARException;
    
    @Override
    public void init() throws ARException;
    
    /**
     * Bad-password count, next auto-unlock time and auto-unlock counter are read per User, and
     * updateBadPasswordAttempts writes the attempts back with a flag for resetting auto-unlock.
     */
    public int getUserBadPasswordAttempt(User usr) throws ARException;
    public Date getZNextAutoUnlockTime(User usr) throws ARException;    
    public int getZAutoUnlockCounter(User usr) throws ARException;
    public void updateBadPasswordAttempts(User usr,boolean isAutoUnlockReset) throws ARException;
    public void updatePasswordOnly(User usr) throws ARException;
    
    public void invalidateUserAccount(User user) throws ARException;
    
    public void addToUserCacheTable(CallContext ctx, User usr, boolean add, boolean delete)
            throws ARException;
    
    public void addToUserCacheTable(CallContext ctx, User usr, boolean add, boolean delete,
                            boolean flushRequired) throws ARException;

	public User getUserByNameOrEmailId(String parameter)throws ARException;
	
	public User getByGuid( String id ) throws ARException;

	public User getUserByEntryId(String userID, boolean autogen)throws ARException;
    
}
