/*
 * Declares storage for alert registrations: a cache keyed by registration locators, lookups by
 * entry ID or plugin values, per-user listings and a connection status per registration. It also
 * reads older alert user entities for migration and removes old alert table rows matched by user
 * name, host string and port.
 */
package com.zaldetra.arsys.server.domain.alert;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.AlertRegistrationLocator;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.internal.ConnectionStatus;
import com.zaldetra.arsys.server.persistence.AlertUserEntity;

import java.util.List;

public interface AlertRegistrationRepository {

  /**
   * Takes the registration's starting connection status together with the registration itself.
   */
  void addToCache(AlertRegistration alertReg, ConnectionStatus connStatus);

  void updateToCache(AlertRegistration alertReg);

  AlertRegistration getFromCache(AlertRegistrationLocator regLoc);

  AlertRegistration findByEntryID(String val);

  AlertRegistration findByPluginValues(AlertRegistrationLocator regLoc, String entryID);

  void deleteFromCache(AlertRegistrationLocator regLoc);

  List<AlertRegistration> getUserAlertRegistrations(String userName);

  List<String> getRegisteredUsers();

  ConnectionStatus getConnectionStatus(AlertRegistrationLocator regLoc);

  void setConnectionStatus(AlertRegistrationLocator regLoc, ConnectionStatus connStatus);

  EntryLocator getEntryLocator(AlertRegistrationLocator regloc);

  List<AlertUserEntity> getAlertEntitiesToMigrate() throws ARException;

  /**
   * Old rows are matched on all three of user name, host string and port.
   */
  void removeOldAlertTableEntities(String userName, String connHostString, int connHostPort) throws ARException;

}
