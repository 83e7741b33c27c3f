/*
 * Builds application-pending clients: each call to create returns a new
 * ApplicationPendingClientImpl wired with the given server, listener, start delay and category,
 * and nothing is cached or shared between calls.
 */
package com.zaldetra.arsys.companion.client.applicationpending;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.applicationpending.impl.ApplicationPendingClientImpl;

public class ApplicationPendingClientFactory {

  public ApplicationPendingClient create(
      String serverName,
      ARServerUser serverUser,
      ApplicationPendingListener listener,
      int initialActivateTimeInSeconds,
      String category) {
    ApplicationPendingClient client = new ApplicationPendingClientImpl(
        serverName,
        serverUser,
        listener,
        initialActivateTimeInSeconds,
      category);
    return client;
  }

}
