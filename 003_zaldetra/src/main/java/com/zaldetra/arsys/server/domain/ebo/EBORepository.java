/*
 * Declares storage for one entry-backed object type. It covers lookup by name or entry id, create,
 * update, delete, listing by application or qualification, and translation between names and ids.
 * It also has explicit cache operations: add, removal by id or name, and listing what is cached.
 */
package com.zaldetra.arsys.server.domain.ebo;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.persistence.dao.entry.EBORegistry;

import java.util.Collection;
import java.util.List;

/**
 * Simple entry backed object Repository supporting reading objects
 * 
 */
public interface EBORepository<T extends EntryBackedObject> {

    boolean isExist(String name) throws ARException;

    void create(T object) throws ARException;

    T get(String name) throws ARException;

    T get(int entryId) throws ARException;

    void update(T object) throws ARException;

    /**
     * Takes a String id while the other id-based methods take an int; which identifier is expected
     * is left to the implementation.
     */
    void delete(String id) throws ARException;

    List<T> getObjects(long applicationID) throws ARException;

    String getNameById(int id) throws ARException;

    List<String> getNameList(long applicationID) throws ARException;

    int getIdByName(String name) throws ARException;

    EBORegistry getEboRegistry();

    void removeFromCache(int entryId) throws ARException;

    void removeFromCache(String name) throws ARException;

    List<T> getObjects(Qualification qualification) throws ARException;

    void addToCache(final T object) throws ARException;

    Collection<T> getAllCached();

}
