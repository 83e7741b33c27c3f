package com.zaldetra.arsys.common.socket;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;

public class ARSocket {

    private static final Logger logger = PlatformLogFactory.getCommonLogger(ARSocket.class);


    // The client socket.
    private Socket clientSocket;

    private static final int DEFAULT_CONNECTION_TIMEOUT = 20000;

    /**
     * Returns the underlying socket, creating it on first use.
     *
     * @return Socket the underlying Socket
     * @throws IOException
     */
    public Socket getSocket() throws IOException {
        // The first call creates an unconnected socket and caches it. Later calls return the same
        // instance, so bind, connect, write and read all act on one socket.
        Socket ret = clientSocket;
        if (ret == null) {
            ret = createSocket();
            clientSocket = ret;
        }
        return ret;
    }




    /**
     * Connect this socket to the specified remote host address.
     *
     * @param remoteAddress On remote host to connect.
     * @throws IOException If an I/O error occurs when connecting socket.
     * @throws InterruptedException For errors while connecting.
     */
    public void connect(SocketAddress remoteAddress) throws IOException, InterruptedException {
        // Blocks for at most DEFAULT_CONNECTION_TIMEOUT milliseconds (20000, i.e. 20 seconds). A
        // connect that takes longer fails with an IOException.
        try {
            getSocket().connect(remoteAddress, DEFAULT_CONNECTION_TIMEOUT);
        } catch (IOException e) {
            // A failed connect closes the socket; drop it so the next call creates a new one.
            if (clientSocket != null && clientSocket.isClosed()) {
                clientSocket = null;
            }
            throw e;
        }
    }

    public void connect(SocketAddress bindAddress, SocketAddress remoteAddress) throws IOException, InterruptedException {
        // Binding has to come before connect. A null bind address skips binding and leaves the
        // local address to the system.
        if (bindAddress != null) {
            logger.debug("binding to address: " + bindAddress);
            getSocket().bind(bindAddress);
        }
        connect(remoteAddress);
    }

    /**
     * Method to write buffer on to socket stream.
     *
     * @param data The Byte array to write.
     * @throws IOException
     */
    public void write(byte[] data) throws IOException {
        getSocket().getOutputStream().write(data);
    }


    /**
     * Method used to close the socket.
     *
     * @throws IOException
     */
    public final void close() throws IOException {
        // Before getSocket, connect, write or read creates the socket, or after a failed connect
        // dropped it, clientSocket is null and there is nothing to close.
        if (clientSocket != null) {
            clientSocket.close();
        }
    }

    /**
     * Get socket's connection status.
     *
     * @return boolean True if socket is connected else false.
     */
    public boolean isConnected() {
        return clientSocket != null && clientSocket.isConnected();
    }

    /**
     * Method used to read from the socket.
     *
     * @param buffer The buffer in which data has to be written.
     * @param length The max amount of data to read from buffer.
     * @param maxTimeout Timeout in milliseconds.
     * @return int The number of bytes read.
     * @throws IOException
     * @throws TimeoutException
     */
    public int read(byte[] buffer, int length, long maxTimeout) throws IOException, TimeoutException {
        long startTime = System.currentTimeMillis();
        long currentTime = System.currentTimeMillis();
        int i = 0;
        InputStream in = getSocket().getInputStream();
        int numBytes = 0;

        // poll for available data with exponentially growing sleeps, capped at the time left
        while ((numBytes = in.available()) == 0 && (maxTimeout >= (currentTime - startTime))) {
            currentTime = System.currentTimeMillis();
            try {
                Thread.sleep(Math.min(Math.round(Math.pow(2, i)), Math.max(0, maxTimeout - (currentTime - startTime))));
                i++;
            } catch (InterruptedException e) {
                // ignored
            }
        }

        if (numBytes == 0) {
            throw new TimeoutException("buffer read timed out");
        }

        // This may return fewer than length bytes, or -1 at end of stream. The buffer must hold at
        // least length bytes.
        int result = getSocket().getInputStream().read(buffer, 0, length);
        return result;

    }

    /**
     * Method used to create a new unconnected socket.
     *
     * @return Socket will return an unconnected java.net Socket.
     * @throws IOException
     */
    private Socket createSocket() throws IOException {
        Socket ret = new Socket();
        return ret;
    }

}
