/*
 * Checked exception declared by the ServerGroupMessagingManager methods; its three constructors
 * pass a message, a cause, or both straight to Exception.
 */
package com.zaldetra.arsys.server.domain.servergroup.messaging;

public class ServerGroupMessagingException extends Exception
{
    private static final long serialVersionUID = 1731546029757648213L;

    public ServerGroupMessagingException(
        String message)
    {
        super(message);
    }

    public ServerGroupMessagingException(
        Throwable cause)
    {
        super(cause);
    }

    public ServerGroupMessagingException(
        String message,
        Throwable cause)
    {
        super(message, cause);
    }
}
