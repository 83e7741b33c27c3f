/*
 * Declares storage operations for alert-user records: insert one, delete the one matched by user
 * name, client IP and port, and list all, reporting failures as ARException.
 */
package com.zaldetra.arsys.server.persistence.dao.alert;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.AlertUserEntity;

import java.util.List;

public interface AlertUserDAO {

    void insert(AlertUserEntity alertUser) throws ARException;
    void delete(String userName, String clientIP, int clientPort) throws ARException;
    List<AlertUserEntity> getAll() throws ARException;
}
