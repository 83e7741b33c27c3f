package com.zaldetra.arsys.server.domain.ebo;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;

import java.util.List;

/**
 * Implementations also take part in startup through Initializer and in cache handling through
 * Cachable, not only in data access. Most operations come in pairs, with and without a
 * CallContext, and a change to one twin's contract should be made to the other too. get(String),
 * isExist(String) and isExist(int) answer from the cache, while get(String, Qualification),
 * getFromDB and the qualification-based getObjects read stored entries. The two can therefore
 * disagree until a scheduled reload makes the cache current, and a just-stored entry may still
 * report false from isExist. set replaces the whole object across all layers, so only a complete
 * object should be passed to it; setPartial writes only the changed properties. The getObjects
 * overload that takes fieldIds first receives its qualification as a long, not as a Qualification.
 */
public interface EBOService<T extends EntryBackedObject> extends Initializer, Cachable  {

    /**
     * Checks in cache if an EBO exists with this name
     * 
     * @param name Name of the object to check.
     * @return TRUE if the EBO exists, FALSE otherwise
     */
    boolean isExist(final String name) throws ARException;

    /**
     * Returns a List of the names of the EBO belongs to the specified application
     * 
     * @param applicationID ID of the application containing the desired objects
     * @return List containing names of the objects
     * @throws ARException
     */
    List<String> getNameList(long applicationID) throws ARException;

    /**
     * Returns List of the EBO belongs to the specified application
     * 
     * @param appID ID of the application containing the desired objects
     * @return List containing objects which belongs to application defined by the 'appID'
     * @throws ARException
     */
    List<T> getObjects(long appID) throws ARException;

    /**
     * Returns List of object which matches given qualification
     * 
     * @param qual Qualification
     * @return List of object which match given qualification
     * @throws ARException
     */
    List<T> getObjects(Qualification qual) throws ARException;

    /**
     * Returns result List of object which matches given qualification
     * 
     * @param qualification Qualification
     * @param fieldIds list of fieldIds to be retrieved
     * @param startRow starting row index
     * @param pageSize max number of rows to be retrieved
     * @return List of object which match given qualification
     * @throws ARException
     */
    List<T> getObjects(Qualification qualification, List<Integer> fieldIds, int startRow, int pageSize)
            throws ARException;

    /**
     * Creates a new EBO using the information from the given object.
     * 
     * @param ebo object with Object metadata
     * @throws ARException If there is an issue with any of the metadata in the EBO
     */
    void create(T ebo) throws ARException;

    /**
     * Creates a new EBO using the information from the given EBO.
     * 
     * @param callContext CallContext
     * @param ebo EBO with EBO metadata
     * @throws ARException If there is an issue with any of the metadata in the EBO
     */
    void create(CallContext callContext, T ebo) throws ARException;

    /**
     * Delete EBO with given entry name.
     * 
     * @param entryName name of the EBO to delete.
     * @throws ARException Application Exception
     */
    String delete(String entryName) throws ARException;

    /**
     * Delete EBO with given entry name.
     * 
     * @param callContext CallContext
     * @param entryName name of the EBO to delete.
     * @throws ARException Application Exception
     */
    String delete(CallContext callContext, String entryName) throws ARException;

    /**
     * Delete EBO with given EntryId.
     * 
     * @param callContext CallContext
     * @param entryId entry Id
     * @throws ARException Application Exception
     */
    void deleteByEntryId(CallContext callContext, String entryId) throws ARException;

    /**
     * Delete EBO with given EntryId.
     * 
     * @param entryId entry Id of the EBO to delete.
     * @throws ARException Application Exception
     */
    void deleteByEntryId(String entryId) throws ARException;

    /**
     * Replace the object provided over existing EBO. This replaces all layers!.
     * 
     * @param ebo EBO to set
     * @throws ARException Application Exception
     */
    void set(T ebo) throws ARException;

    /**
     * Replace the object using given EBO. This replaces all layers!.
     * 
     * @param callContext CallContext
     * @param ebo EBO to set
     * @throws ARException Application Exception
     */
    void set(CallContext callContext, T ebo) throws ARException;

    /**
     * Replace only changed properties in persistent store. NOT CHANGED PROPERTIES REMAIN!
     * 
     * @param ebo EBO to set partially
     * @throws ARException Application Exception
     */
    void setPartial(T ebo) throws ARException;

    /**
     * Replace only changed properties in persistent store. NOT CHANGED PROPERTIES REMAIN!
     * 
     * @param callContext CallContext
     * @param ebo EBO to set partially
     * @throws ARException Application Exception
     */
    void setPartial(CallContext callContext, T ebo) throws ARException;

    /**
     * Loads EBO object by name (from cache or directly from db)
     * 
     * @param name EBO name
     * @throws ARException
     */
    T get(String name) throws ARException;

    /**
     * Selects EBO entry with and loads EBO object from selected entry (not from the cache)
     * 
     * @param name EBO name
     * @return EBO
     * @throws ARException
     */
    T get(String name, Qualification qual) throws ARException;

    /**
     * Loads EBO object by entry id
     * 
     * @param context CallContext
     * @param entryId EBO entry id
     * @throws ARException
     */
    T getByEntryId(CallContext context, String entryId) throws ARException;

    /**
     * Loads EBO object by entry id
     * 
     * @param entryId EBO entry id
     * @throws ARException
     */
    T getByEntryId(String entryId) throws ARException;

    /**
     * Checks if an EBO wants to use EBO-Cache mechanism
     * 
     * @return TRUE if an EBO wants to use EBO-Cache mechanism, FALSE otherwise.
     */
    boolean usesEBOCache();

    /**
     * Schedules a Cache Reload
     * 
     * @param fullReload Whether a whole refresh shall be preformed
     * @param delayInSeconds Delay in seconds to the reload
     * @param signalType Which signal shall trigger the reload (for logging)
     * @param cacheReloadData Cache reload data
     */
    void scheduleCacheReload(final boolean fullReload, int delayInSeconds, MessagingSignalType signalType,
            final Object cacheReloadData);

    /**
     * Returns the number of cached/loaded EBO at this moment
     * 
     * @return Number of cached/loaded EBO at this moment
     */
    int getCurrrentCacheCount(boolean refreshIfRequired);

    /**
     * Returns TRUE if cache is current, FALSE otherwise
     * 
     * @return TRUE if cache is current, FALSE otherwise
     */
    boolean isCacheCurrent();

    /**
     * Performs a Messaging Message Operation
     * 
     * @param signalType Message Type
     * @param cacheReloadData Cache reload data
     * @throws ARException
     */
    void performCacheOperation(MessagingSignalType signalType, Object cacheReloadData) throws ARException;

    /**
     * Returns list of EBO which matches fiven criteria
     * 
     * @param fieldIds fieldIds to be retrived
     * @param qual Qualifcation
     * @param startRow starting row index
     * @param pageSize max number of rows to be retrieved
     * @return List<T> list of EBO which matches given criteria
     * @throws ARException
     */
    List<T> getObjects(List<Integer> fieldIds, long qual, int startRow, int pageSize) throws ARException;

    /**
     * Returns EntryId for EBO with given name
     * 
     * @param name EBO name for entry Id to be retrived
     * @return String EntryId for given EBO
     * @throws ARException
     */
    String getEntryIdByName(String name) throws ARException;

    /**
     * Returns TRUE if given EntryId has already been loaded
     * 
     * @param entryId EntryId to be checked
     * @return TRUE if the EntryId is already present in cache
     */
    boolean isExist(int entryId);

    /**
     * Returns TRUE if given EBOGuid has already used
     * 
     * @param ebogGuid EBOGuid to be checked
     * @return TRUE if the EBOGuid is already used
     */
    boolean isExistByGUID(String ebogGuid);

    /**
     * Loads EBO object by name (from db)
     * 
     * @param name EBO name
     * @throws ARException
     */
    T getFromDB(String name) throws ARException;

    /**
     * Returns result List of object which matches given qualification
     * 
     * @param qualification Qualification
     * @param maxLimit limit MAX number of rows to be retrieved
     * @return List of object which match given qualification
     * @throws ARException
     */
    List<T> getObjects(Qualification qualification, final int maxLimit) throws ARException;

}
