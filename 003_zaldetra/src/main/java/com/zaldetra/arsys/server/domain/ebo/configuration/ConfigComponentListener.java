package com.zaldetra.arsys.server.domain.ebo.configuration;

import com.zaldetra.arsys.domain.configuration.ConfigComponent;

/**
 * Receives notifications about configuration component lifecycle
 */
public interface ConfigComponentListener {
    /**
     * Signals component has become active
     *
     * @param component activated configuration component
     */
    void activated(ConfigComponent component);


    /**
     * Signals component has become inactive
     *
     * @param component deactivated configuration component
     */
    void deactivated(ConfigComponent component);
    /**
     * Signals active component has received an update
     *
     * @param component updated configuration component
     */
    void activeUpdated(ConfigComponent component);

}
