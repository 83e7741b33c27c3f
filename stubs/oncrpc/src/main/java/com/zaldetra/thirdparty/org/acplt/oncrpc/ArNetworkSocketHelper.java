/*
 * Stands in for the class ArNetworkSocketHelper of the Remote Tea build this project's code was
 * written against (package org.acplt.oncrpc, relocated to com.zaldetra.thirdparty.org.acplt.oncrpc):
 * Remote Tea 1.1.3 has no such class. Only the members this project's code calls.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;

/**
 * An {@link ArNetworkSocket} over a plain TCP socket. The socket is made by {@link #connect()},
 * or handed in ready-made through the constructor or {@link #setSocket(Object)}.
 */
public class ArNetworkSocketHelper implements ArNetworkSocket {

    private final InetAddress host;
    private final int port;
    private final int connectTimeout;
    private final Map<Object, Object> otherParams;
    private Socket socket;

    /** Sizes asked for before the socket exists; applied when it is made (0: system default). */
    private int sendBufferSize;
    private int receiveBufferSize;

    /**
     * @param host           the server
     * @param port           the server's TCP port
     * @param connectTimeout the time in milliseconds that connect() may take; 0 or less waits as
     *                       long as the system does
     * @param otherParams    further connection settings of the caller, kept for subclasses
     */
    public ArNetworkSocketHelper(InetAddress host, int port, int connectTimeout, Map<Object, Object> otherParams) {
        this.host = host;
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.otherParams = otherParams;
    }

    /** Wraps a socket that is already connected. */
    public ArNetworkSocketHelper(Socket socket) {
        this(socket.getInetAddress(), socket.getPort(), 0, null);
        this.socket = socket;
    }

    @Override
    public void connect() throws IOException {
        if (socket != null && socket.isConnected() && !socket.isClosed()) {
            return;
        }
        Socket s = new Socket();
        try {
            if (sendBufferSize > 0) {
                s.setSendBufferSize(sendBufferSize);
            }
            if (receiveBufferSize > 0) {
                s.setReceiveBufferSize(receiveBufferSize);
            }
            s.connect(new InetSocketAddress(host, port), Math.max(connectTimeout, 0));
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
                // the connect failure is what the caller needs to see
            }
            throw e;
        }
        socket = s;
    }

    @Override
    public void setTcpNoDelay(boolean tcpNoDelay) throws SocketException {
        connected().setTcpNoDelay(tcpNoDelay);
    }

    @Override
    public void setSendBufferSize(int size) throws SocketException {
        sendBufferSize = size;
        if (socket != null) {
            socket.setSendBufferSize(size);
        }
    }

    @Override
    public int getSendBufferSize() throws SocketException {
        return socket != null ? socket.getSendBufferSize() : sendBufferSize;
    }

    @Override
    public void setReceiveBufferSize(int size) throws SocketException {
        receiveBufferSize = size;
        if (socket != null) {
            socket.setReceiveBufferSize(size);
        }
    }

    @Override
    public int getReceiveBufferSize() throws SocketException {
        return socket != null ? socket.getReceiveBufferSize() : receiveBufferSize;
    }

    @Override
    public void setSoTimeout(int timeout) throws SocketException {
        connected().setSoTimeout(timeout);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connected().getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connected().getOutputStream();
    }

    @Override
    public void close() throws IOException {
        Socket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public Object getSocket() {
        return socket;
    }

    /** Takes over a java.net.Socket; anything else is refused. */
    @Override
    public void setSocket(Object socket) {
        if (socket != null && !(socket instanceof Socket)) {
            throw new IllegalArgumentException("not a java.net.Socket: " + socket.getClass().getName());
        }
        this.socket = (Socket) socket;
    }

    public InetAddress getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    protected Map<Object, Object> getOtherParams() {
        return otherParams;
    }

    private Socket connected() throws SocketException {
        if (socket == null) {
            throw new SocketException("socket to " + host + ":" + port + " is not connected");
        }
        return socket;
    }

    @Override
    public String toString() {
        return "ArNetworkSocketHelper[" + (socket != null ? socket.toString() : host + ":" + port + " unconnected") + "]";
    }
}
