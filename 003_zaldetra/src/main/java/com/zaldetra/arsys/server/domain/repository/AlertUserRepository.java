/*
 * Holds connection info for alert users, keyed by ConnectionInfoLocator, together with a
 * ConnectionStatus for each entry. Entries can be listed per user or by registered user name.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.locators.ConnectionInfoLocator;
import com.zaldetra.arsys.server.internal.ConnectionStatus;

import java.util.List;

public interface AlertUserRepository
{

  /**
   * Only init, insert and delete declare ARException; the lookups and the status getter and setter
   * declare no checked exception.
   */
  void init() throws ARException;

  void insert(final ConnectionInfo connectionInfo, final ConnectionStatus status) throws ARException;

  void delete(final ConnectionInfoLocator connectionInfoLocator) throws ARException;

  ConnectionInfo getConnectionInfo(final ConnectionInfoLocator connectionInfoLocator);

  List<ConnectionInfo> getUserConnectionInfo(final String user);

  List<String> getRegisteredUsers();

  ConnectionStatus getConnectionStatus(final ConnectionInfoLocator connectionInfoLocator);

  void setConnectionStatus(final ConnectionInfoLocator connectionInfoLocator, final ConnectionStatus connectionStatus);
}
