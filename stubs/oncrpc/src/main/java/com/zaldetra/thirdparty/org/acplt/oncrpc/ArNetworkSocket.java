/*
 * Stands in for the class ArNetworkSocket of the Remote Tea build this project's code was written
 * against (package org.acplt.oncrpc, relocated to com.zaldetra.thirdparty.org.acplt.oncrpc):
 * Remote Tea 1.1.3 has no such class. Only the members this project's code calls.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * The connection an ONC/RPC TCP client talks through: a plain TCP socket
 * ({@link ArNetworkSocketHelper}) or any other byte stream connection, such as a tunnel.
 */
public interface ArNetworkSocket {

    /** Opens the connection. */
    void connect() throws IOException;

    void setTcpNoDelay(boolean tcpNoDelay) throws SocketException;

    void setSendBufferSize(int size) throws SocketException;

    int getSendBufferSize() throws SocketException;

    void setReceiveBufferSize(int size) throws SocketException;

    int getReceiveBufferSize() throws SocketException;

    /** Sets the read timeout in milliseconds; 0 waits for ever. */
    void setSoTimeout(int timeout) throws SocketException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void close() throws IOException;

    /** The object that carries the bytes, a java.net.Socket for a plain connection. */
    Object getSocket();

    void setSocket(Object socket);
}
