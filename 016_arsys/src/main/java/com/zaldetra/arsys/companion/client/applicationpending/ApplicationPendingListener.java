/*
 * Callback that receives each pending application record delivered to a client.
 */
package com.zaldetra.arsys.companion.client.applicationpending;

public interface ApplicationPendingListener {

  void process(ApplicationPending ApplicationPending);
}
