// Stand-in for the Kaazing client's com.kaazing.gateway.client.html5.ByteSocketEvent (written from this project's callers).
package com.kaazing.gateway.client.html5;

import java.nio.ByteBuffer;
import java.util.EventObject;

/** An event of a {@link ByteSocket}: its kind and, for a message, the bytes received. */
public class ByteSocketEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public enum Type { OPEN, MESSAGE, CLOSED }

    private final Type type;
    private final ByteBuffer data;

    public ByteSocketEvent(ByteSocket source, Type type, ByteBuffer data) {
        super(source);
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    /** The message's bytes (read-only), or null for an open or close event. */
    public ByteBuffer getData() {
        return data == null ? null : data.asReadOnlyBuffer();
    }
}
