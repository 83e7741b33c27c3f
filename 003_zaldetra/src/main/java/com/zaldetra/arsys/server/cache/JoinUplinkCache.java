/*
 * Declares a cache of string lists keyed by form name and int ID.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

public interface JoinUplinkCache {

    /**
     * Takes an array of IDs but returns one list, while the setter and the remover each work on a
     * single ID.
     */
    List<String> getJoinUplinks(final String formName, final int[] ids) throws ARException;

    void setJoinUplinks(final String formName, final int id, final List<String> uplinks) throws ARException;

    void removeJoinUplinks(final String formName, final int id) throws ARException;

    void invalidateAllJoinUplinks() throws ARException;
}
