package com.zaldetra.arsys.server.domain.ebo;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Collection;
import java.util.Set;

/**
 * Holds elements of type T by entry ID, with side mappings between the entry ID and a numeric ID,
 * a GUID and a name; every lookup and mutation except the getAllCached forms and setLocalCacheMode
 * may throw ARException.
 */
public interface EBOCache<T> {

    public T get(String entryId) throws ARException;
    
    public T getById(int id) throws ARException;

    public T getByGUID(String guid) throws ARException;

    public T getByName(String name) throws ARException;
   
     /**
     * Put the element into the local cache.
     *
     * @param element the element to put into the local cache
     * @param ignored flag to distinguish an invocation
     * @throws ARException if an error occurs
     */
    public void set(T element, boolean ignored) throws ARException;
    
    /**
     * The one-argument form pairs with the flagged set above the way remove(String) pairs with
     * remove(String, boolean).
     */
    public void set(T element) throws ARException;
   
    
    /**
     * Remove the element from the distributed cache.
     *
     * @param entryId the element entryId to remove
     * @throws ARException if an error occurs
     */
    public void remove(String entryId) throws ARException;
    
    /**
     * Remove the element from the local cache.
     *
     * @param entryId the element entryId to remove
     * @param ignored flag to distinguish a purely local cache operation
     * @throws ARException if an error occurs
     */
    public void remove(String entryId, boolean ignored) throws ARException;
    
    /**
     * Mark element in distributed cache invalid.
     */
    public void invalidate(String entryId) throws ARException;

    public void putEntryIdToNameMapping(String entryId, String name, boolean ignored) throws ARException;
    
    public void removeEntryIdToNameMapping(String entryId) throws ARException;
    
    public void putEntryIdToIdMapping(String entryId, int id, boolean ignored) throws ARException;
    
    public void removeEntryIdToIdMapping(String entryId) throws ARException;
    
    public void putEntryIdToGUIDMapping(String entryId, String guid) throws ARException;

    public void putEntryIdToGUIDMapping(String entryId, String guid, boolean ignored) throws ARException;

    public void removeEntryIdToGUIDMapping(String entryId) throws ARException;

    public void removeEntryIdToGUIDMapping(String entryId, boolean evict) throws ARException;

    public String getEntryIdById(int id) throws ARException;
    
    /**
     * Returns a primitive int, so a missing mapping cannot come back as null.
     */
    public int getIdByEntryId(String entryId) throws ARException;
    
    public String getEntryIdByName(String name) throws ARException;
    
    public String getNameByEntryId(String entryId) throws ARException;    
    
    public String getEntryIdByGUID(String guid) throws ARException;
    
    public String getGUIDByEntryId(String entryId) throws ARException;

    // returns all elements within the cache for a particular type
    public Collection<T> getAllCached();

    // returns a list of all names out of the cache
    public Set<String> getAllCachedNames();

    // returns a list of all entryIds out of the cache
    public Set<String> getAllCachedEntryIds();

    public void removeAll() throws ARException;
    
    public void setLocalCacheMode(boolean localCacheMode);
    /**
     * For the cache to be able to support single cache construct for 
     * different EBO types, we get all the objects
     * and filter for a particular string.
     */
    public Collection<T> getAllCached(String identifier);



    /**
     * Works on a whole collection under one identifier, the counterpart of getAllCached(String).
     * It declares no ARException, so failures here can only surface as unchecked exceptions.
     */
    void set(String identifier, Collection<T> collection);
}
