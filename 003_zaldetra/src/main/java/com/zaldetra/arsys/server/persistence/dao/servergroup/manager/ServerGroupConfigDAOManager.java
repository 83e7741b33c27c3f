/*
 * Declares create, update, read and delete for the server group configuration. get and delete take
 * no key, so one record is addressed.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ServerGroupConfig;

public interface ServerGroupConfigDAOManager {
    void create(ServerGroupConfig serverGroupConfig) throws ARException;

    void set(ServerGroupConfig serverGroupConfig) throws ARException;

    ServerGroupConfig get() throws ARException;

    void delete() throws ARException;
}
