package com.zaldetra.arsys.server.dataaccess;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Base Data Access layer Interface All Data Access layers should extend this interface.
 */
public interface DataAccessBase<T> {
    public T get(String name) throws ARException;
    public T get(int id) throws ARException;
    public void set(T object) throws ARException;
    public void remove(String name) throws ARException;
    public void remove(int id) throws ARException;
    public String getNameById(int id) throws ARException;
    public int getIdByName(String name) throws ARException;
}
