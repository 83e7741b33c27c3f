/*
 * Notification message that exposes a type string and an integer signal.
 */
package com.zaldetra.arsys.companion.remote;

public interface ApplicationSignalMessage extends NotificationMessage {
    
    String TYPE = "type";
    String SIGNAL = "signal";
    
    String getType();

    Integer getSignal();
}
