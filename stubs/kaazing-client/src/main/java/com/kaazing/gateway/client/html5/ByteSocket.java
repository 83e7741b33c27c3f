// Stand-in for the Kaazing client's com.kaazing.gateway.client.html5.ByteSocket (written from this project's callers).
package com.kaazing.gateway.client.html5;

import com.kaazing.gateway.client.security.BasicChallengeHandler;
import com.kaazing.gateway.client.security.ChallengeHandler;
import com.kaazing.gateway.client.security.ChallengeHandlers;
import com.kaazing.gateway.client.security.DispatchChallengeHandler;
import com.kaazing.gateway.client.security.LoginHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.net.http.WebSocketHandshakeException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

/**
 * A binary WebSocket. connect starts the handshake and returns; listeners hear onOpen once it
 * is open, onMessage for each binary message and onClose when it ends (or when it fails). Basic
 * authentication comes from the default challenge handler registered for the URL: its login
 * handler is asked for credentials, and asked again once if the gateway answers 401.
 */
public class ByteSocket {

    public enum ReadyState { CONNECTING, OPEN, CLOSING, CLOSED }

    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static final int MAX_LOGIN_TRIES = 2;

    private final List<ByteSocketListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ReadyState readyState = ReadyState.CLOSED;
    private volatile WebSocket webSocket;

    public ByteSocket() {
    }

    public void addByteSocketListener(ByteSocketListener listener) {
        listeners.add(listener);
    }

    public void removeByteSocketListener(ByteSocketListener listener) {
        listeners.remove(listener);
    }

    public ReadyState getReadyState() {
        return readyState;
    }

    /** Starts the connection to location; the outcome is told to the listeners. */
    public void connect(URI location) throws IOException {
        if (readyState == ReadyState.CONNECTING || readyState == ReadyState.OPEN) {
            throw new IOException("ByteSocket is already " + readyState);
        }
        readyState = ReadyState.CONNECTING;
        Thread t = new Thread(() -> handshake(location), "ByteSocket-connect " + location);
        t.setDaemon(true);
        t.start();
    }

    private void handshake(URI location) {
        LoginHandler loginHandler = loginHandlerFor(location);
        for (int attempt = 1; ; attempt++) {
            WebSocket.Builder builder = CLIENT.newWebSocketBuilder();
            if (loginHandler != null) {
                PasswordAuthentication pa = loginHandler.getCredentials();
                if (pa != null) {
                    String token = pa.getUserName() + ":" + new String(pa.getPassword());
                    builder.header("Authorization",
                            "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
                }
            }
            try {
                webSocket = builder.buildAsync(location, new Receiver()).get();
                readyState = ReadyState.OPEN;
                fire(new ByteSocketEvent(this, ByteSocketEvent.Type.OPEN, null));
                return;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                closed();
                return;
            } catch (ExecutionException e) {
                Throwable cause = e.getCause() instanceof CompletionException ? e.getCause().getCause() : e.getCause();
                boolean unauthorized = cause instanceof WebSocketHandshakeException
                        && ((WebSocketHandshakeException) cause).getResponse().statusCode() == 401;
                if (unauthorized && loginHandler != null && attempt < MAX_LOGIN_TRIES) {
                    continue;
                }
                closed();
                return;
            }
        }
    }

    private static LoginHandler loginHandlerFor(URI location) {
        ChallengeHandler ch = ChallengeHandlers.getDefault();
        if (ch instanceof DispatchChallengeHandler) {
            ch = ((DispatchChallengeHandler) ch).lookup(location.toString());
        }
        return ch instanceof BasicChallengeHandler ? ((BasicChallengeHandler) ch).getLoginHandler() : null;
    }

    /** Sends the remaining bytes of buf as one binary message. */
    public void send(ByteBuffer buf) throws IOException {
        WebSocket ws = webSocket;
        if (ws == null || readyState != ReadyState.OPEN) {
            throw new IOException("ByteSocket is not open (" + readyState + ")");
        }
        ByteBuffer copy = ByteBuffer.allocate(buf.remaining());
        copy.put(buf).flip();
        try {
            ws.sendBinary(copy, true).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("send interrupted", e);
        } catch (ExecutionException e) {
            throw new IOException(e.getCause());
        }
    }

    public void close() {
        WebSocket ws = webSocket;
        if (ws != null && readyState == ReadyState.OPEN) {
            readyState = ReadyState.CLOSING;
            ws.sendClose(WebSocket.NORMAL_CLOSURE, "").whenComplete((w, e) -> {
                if (e != null) {
                    ws.abort();
                    closed();
                }
            });
        } else if (readyState != ReadyState.CLOSED) {
            if (ws != null) {
                ws.abort();
            }
            closed();
        }
    }

    private synchronized void closed() {
        if (readyState == ReadyState.CLOSED && webSocket == null) {
            return;
        }
        readyState = ReadyState.CLOSED;
        webSocket = null;
        fire(new ByteSocketEvent(this, ByteSocketEvent.Type.CLOSED, null));
    }

    private void fire(ByteSocketEvent event) {
        for (ByteSocketListener l : listeners) {
            switch (event.getType()) {
                case OPEN: l.onOpen(event); break;
                case MESSAGE: l.onMessage(event); break;
                default: l.onClose(event); break;
            }
        }
    }

    /** Joins message fragments and hands whole binary messages to the listeners. */
    private class Receiver implements WebSocket.Listener {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        @Override
        public CompletionStage<?> onBinary(WebSocket ws, ByteBuffer data, boolean last) {
            byte[] b = new byte[data.remaining()];
            data.get(b);
            pending.write(b, 0, b.length);
            if (last) {
                ByteBuffer message = ByteBuffer.wrap(pending.toByteArray());
                pending.reset();
                fire(new ByteSocketEvent(ByteSocket.this, ByteSocketEvent.Type.MESSAGE, message));
            }
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
            closed();
            return CompletableFuture.completedFuture(null);
        }

        @Override
        public void onError(WebSocket ws, Throwable error) {
            closed();
        }
    }
}
