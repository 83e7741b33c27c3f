package com.zaldetra.arsys.companion.remote;

import java.util.Date;

public interface ConfigurationMessage extends NotificationMessage {
    
    /**
     * Configuration type string.
     */
    String CONFIG_TYPE        = "config-type";
    
    /**
     * Configuration name.
     */
    String CONFIG_NAME        = "config-name";
    
    /**
     * Date of last configuration update.
     */
    String CONFIG_LAST_UPDATE = "config-last-update";
    
    String getType();

    String getName();

    Date getLastUpdate();
}
