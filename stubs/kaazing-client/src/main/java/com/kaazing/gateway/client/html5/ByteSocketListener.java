// Stand-in for the Kaazing client's com.kaazing.gateway.client.html5.ByteSocketListener (written from this project's callers).
package com.kaazing.gateway.client.html5;

/** Receives the open, message and close events of a {@link ByteSocket}. */
public interface ByteSocketListener {
    void onOpen(ByteSocketEvent event);

    void onMessage(ByteSocketEvent event);

    void onClose(ByteSocketEvent event);
}
