/*
 * Notification asking for a named service on a given server and port to be activated or suspended,
 * as chosen by its Type.
 */
package com.zaldetra.arsys.companion.remote;

public interface FailoverServiceMessage extends NotificationMessage {

    enum Type {
        ACTIVATE,
        SUSPEND
    }

    String MESSAGE_TYPE = "message-type";

    String SERVICE_NAME = "service-name";

    String SERVER_NAME = "server-name";

    String PORT = "port";

    boolean isActivateMessage();

    boolean isSuspendMessage();

    String getServiceName();

    String getServerName();

    Type getMessageType();

    int getPort();
}
