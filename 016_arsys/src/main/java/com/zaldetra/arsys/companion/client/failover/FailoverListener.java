/*
 * Callback contract for suspending or activating a given service provider.
 */
package com.zaldetra.arsys.companion.client.failover;

public interface FailoverListener {

    public void suspend(ServiceProvider serviceProvider);

    public void activate(ServiceProvider serviceProvider);
}
