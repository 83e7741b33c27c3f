/*
 * Declares alert-user operations in terms of domain objects: insert a ConnectionInfo, delete by a
 * ConnectionInfoLocator, and list all stored connections as ConnectionInfo values.
 */
package com.zaldetra.arsys.server.persistence.dao.alert.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.locators.ConnectionInfoLocator;

import java.util.List;

public interface AlertUserDAOManager {

    void insert(ConnectionInfo connectionInfo) throws ARException;
    void delete(ConnectionInfoLocator connectionInfoLocator) throws ARException;
    List<ConnectionInfo> getAll() throws ARException;
}
