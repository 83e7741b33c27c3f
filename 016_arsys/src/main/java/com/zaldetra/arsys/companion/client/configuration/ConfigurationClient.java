package com.zaldetra.arsys.companion.client.configuration;

import com.zaldetra.arsys.companion.client.BackgroundClient;
import com.zaldetra.arsys.companion.client.notification.NotificationCapable;

/**
 * The interface for clients that monitor changes to configuration components.
 * This client allows for the addition of a listener which can take action when
 * configuration changes.
 *
 */
public interface ConfigurationClient extends BackgroundClient, NotificationCapable {
	/**
	 * Add a configuration that needs to be observed.  Changes to that configuration 
	 * will beget a call to update() in the ConfigurationListener.  The global
	 * settings ("*") of the given type are observed as well.
	 *   
	 * @param type The type of the configuration to observe.
	 * @param name The name of the configuration to observe.
	 */
    void addConfiguration(String type, String name);

    /**
	 * Remove a configuration currently being observed, together with the global
	 * settings ("*") of the given type.
	 * 
	 * @param type The type of the configuration to stop observing.
	 * @param name The name of the configuration to stop observing.
	 */
    void removeConfiguration(String type, String name);
}
