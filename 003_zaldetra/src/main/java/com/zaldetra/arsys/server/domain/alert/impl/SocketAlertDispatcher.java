/*
 * Sends alert messages to alert clients over a socket and waits for a short acknowledgement. A
 * caller gets a session from getAlertDispatcherSession and calls dispatch on it. Dispatch picks a
 * serializer by client version, compresses the serialized bytes, puts an 8-byte header in front,
 * connects from a local bind port to the client's address, writes, then reads "ack" back. When
 * serverBindPort is nonzero, sessions come from a pool in which each session owns one local port
 * counted up from that base. The pool doubles when it runs empty and halves when most sessions are
 * free. Every session reads the outer instance's settings.
 */
package com.zaldetra.arsys.server.domain.alert.impl;

import com.zaldetra.arsys.common.socket.ARSocket;
import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.server.domain.alert.AlertDispatcher;
import com.zaldetra.arsys.server.domain.alert.AlertDispatcherSession;
import com.zaldetra.arsys.server.domain.alert.AlertMessageSerializer;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.alert.AlertSourceType;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.IOException;
import java.io.SyncFailedException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeoutException;

public class SocketAlertDispatcher implements AlertDispatcher {

    private static final ARLogger LOGGER = new ARLogger(AlerterImpl.class, LogType.ALRT);
    /**
     * Expected reply from the client; its length of 3 also sizes the read buffer and the read
     * count.
     */
    private static final String AR_ALERT_ACK = "ack";
    /**
     * Its four UTF-8 bytes fill the first half of the 8-byte header built by createHeaderBuf.
     */
    private static final String MESSAGE_HEADER = "2059";

    private static final String UTF_8 = "UTF-8";

    /**
     * When true, dispatch returns before doing anything, so no socket is opened.
     */
    private boolean disableAlerts = false;

    /**
     * True sends to getClientIP, false to getActualClientIP; the chosen string is then looked up
     * in alertIPAddressMap.
     */
    private boolean ignoreActualClientIP = false;

    private int maxConnectionRetries;
    /**
     * Keys are client IP strings and values are replacement addresses; null or empty means no
     * remapping.
     */
    private Map<String, String> alertIPAddressMap;
    /**
     * Passed to the socket read that waits for the acknowledgement.
     */
    private long dataTransferTimeoutMS;
    /**
     * 0 means sessions are unpooled and bind local port 0; any other value is the first port of
     * the session pool.
     */
    private int serverBindPort = 0;

    private SocketAlertDispatcherSessionPool sessionPool;

    /**
     * Keyed by the lowest client version a serializer supports; sorted order lets
     * getMessageSerializer fall back to the nearest lower key.
     */
    private final SortedMap<Integer, AlertMessageSerializer> versionToMessageSerializersMap = new TreeMap<Integer, AlertMessageSerializer>();

    /**
     * One session per local bind port: equals, hashCode and compareTo all use bindPort alone, so
     * the pool's TreeSet holds at most one session per port and iterates lowest port first.
     */
    class SocketAlertDispatcherSession implements AlertDispatcherSession,
            Comparable<SocketAlertDispatcherSession> {
        private final int bindPort;
        private final SocketAlertDispatcherSessionPool pool;
        /**
         * Volatile because isOpen and dispatchMessage read it outside the pool lock that setClosed
         * runs under.
         */
        private volatile boolean closed;

        /**
         * Pooled sessions are created closed; an unpooled session gets a null pool, so close only
         * sets the flag.
         */
        public SocketAlertDispatcherSession(int bindPort, boolean closed,
                final SocketAlertDispatcherSessionPool pool) {
            super();
            this.bindPort = bindPort;
            this.pool = pool;
            this.closed = closed;
        }

        /**
         * The session is flagged before being returned to the pool, and releaseSession also sets
         * closed.
         */
        @Override
        public void close() {
            this.closed = true;
            if (pool != null) {
                pool.releaseSession(this);
            }
        }

        private void setClosed(boolean closed) {
            this.closed = closed;
        }

        @Override
        public void dispatch(ConnectionInfo connectionInfo,
                AlertDataInfo alertDataInfo) throws IOException,
                InterruptedException, TimeoutException {

            // Checked before the closed test in dispatchMessage, so a closed session does not
            // throw while alerts are disabled.
            if (disableAlerts) {
                return;
            }

            dispatchMessage(connectionInfo, alertDataInfo);
        }

        @Override
        public boolean isOpen() {
            return !closed;
        }

        private void dispatchMessage(ConnectionInfo connectionInfo,
                AlertDataInfo alertDataInfo) throws IOException,
                InterruptedException, TimeoutException {

            if (closed) {
                throw new IllegalStateException(
                        "AlertDispatcher session is closed");
            }

            AlertMessageSerializer messageSerializer = getMessageSerializer(connectionInfo
                    .getClientVersion());
            if (messageSerializer == null) {
                throw new IllegalStateException(
                        "Message serializer not found for client version "
                                + connectionInfo.getClientVersion());
            }

            // The header length later counts the compressed size, not this serialized size.
            byte[] serializedMessage = messageSerializer.serializeMessage(
                    connectionInfo, alertDataInfo);

            byte[] compressedOutputBytes = CompressionUtils
                    .compressBytes(serializedMessage);

            dispatchBytes(connectionInfo, compressedOutputBytes, alertDataInfo);
        }

        private void dispatchBytes(ConnectionInfo connectionInfo,
                byte[] outputBytes, AlertDataInfo alertDataInfo)
                throws IOException, InterruptedException, TimeoutException {
            // A fresh socket for each message, closed in the finally block whatever happens.
            ARSocket arSocket = createARSocket();

            CallContext logContext = ThreadLocalStorage.getCallContext();

            String clientIP = ignoreActualClientIP ? connectionInfo
                    .getClientIP() : connectionInfo.getActualClientIP();

            // Map the client IP through the configured alert IP address map
            if (null != alertIPAddressMap && !alertIPAddressMap.isEmpty()) {
                // IPs with no entry pass through unchanged.
                String mappedTo = alertIPAddressMap.get(clientIP);
                if (null != mappedTo) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(logContext, "Alert Address IP was mapped from "
                                + clientIP + " to " + mappedTo);
                    }
                    clientIP = mappedTo;
                }
            }
            SocketAddress clientAddress = new InetSocketAddress(clientIP,
                    connectionInfo.getClientPort());
            // Local end is the host's own address with this session's port, so two sessions from
            // one pool never bind the same port.
            SocketAddress serverBindAddress = new InetSocketAddress(
                    InetAddress.getLocalHost().getHostAddress(), bindPort);

            try {
                // connect to the alert client.
                arSocket.connect(serverBindAddress, clientAddress);

                // Header and payload are copied into one array for a single write; for 100
                // compressed bytes the array is 108 bytes and the header's length field holds 108.
                byte[] headerBytes = createHeaderBuf(outputBytes.length)
                        .array();
                byte[] toAlertClient = new byte[headerBytes.length
                        + outputBytes.length];

                System.arraycopy(headerBytes, 0, toAlertClient, 0,
                        headerBytes.length);
                System.arraycopy(outputBytes, 0, toAlertClient,
                        headerBytes.length, outputBytes.length);

                /* Sending the header and the message together to arsocket. */
                arSocket.write(toAlertClient);

                // read the ack back from the alert reader
                byte[] ackBuffer = new byte[AR_ALERT_ACK.length()];

                // Reads exactly three bytes, bounded by the configured timeout.
                arSocket.read(ackBuffer, AR_ALERT_ACK.length(),
                        getDataTransferTimeoutMS());

                String ackStr = new String(ackBuffer, UTF_8);
                // Any other three bytes throw SyncFailedException; being an IOException, it is
                // caught below and rethrown with the "failed connecting to" text.
                if (!AR_ALERT_ACK.equals(ackStr)) {
                    throw new SyncFailedException(
                            "failed to receive acknowledgement from address "
                                    + ARHostAddressUtil.convertHostPort(
                                            clientIP,
                                            connectionInfo.getClientPort()));
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(
                            logContext,
                            "Alert for user "
                                    + connectionInfo.getRegisteredUser()
                                    + " successfully sent to address "
                                    + clientIP + " on port "
                                    + connectionInfo.getClientPort() + " "
                                    + "(" + alertDataInfo.getMessage() + ")");
                }
            } catch (IOException e) {
                // Only the message of the caught exception is carried over: its type and stack are
                // replaced by a plain IOException.
                throw new IOException("failed connecting to "
                        + ARHostAddressUtil.convertHostPort(clientIP,
                                connectionInfo.getClientPort())
                        + " - " + e.getMessage());
            } finally {
                // Close failures are only logged, so they never replace a result or exception from
                // the try block.
                try {
                    arSocket.close();
                } catch (IOException e) {
                    LOGGER.debug(logContext, "failed closing arSocket", e);
                }

            }
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + bindPort;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SocketAlertDispatcherSession other = (SocketAlertDispatcherSession) obj;
            if (this.bindPort != other.bindPort)
                return false;
            return true;
        }

        @Override
        public int compareTo(SocketAlertDispatcherSession o) {
            // Subtraction cannot overflow because ports lie between 0 and 65535.
            return bindPort - o.bindPort;
        }
    }

    public SocketAlertDispatcher() {
        // Builds a pool at base 0 with sessions for ports 0 through 9; getAlertDispatcherSession
        // does not use it while serverBindPort stays 0.
        this.sessionPool = new SocketAlertDispatcherSessionPool(serverBindPort);
    }

    @Override
    public void addSerializer(int minSupportedVersion,
            AlertMessageSerializer alertMessageSerializer) {
        // Registering a second serializer for the same version replaces the first.
        versionToMessageSerializersMap.put(minSupportedVersion,
                alertMessageSerializer);

    }

    @Override
    public AlertDataInfo generateAck() {
        // Fills every text field with an empty string, FIRST as source, the current time and 0.
        AlertDataInfo dataInfo = new AlertDataInfo("", AlertSourceType.FIRST,
                "", "", "", "", System.currentTimeMillis(), 0, "");
        return dataInfo;
    }

    public boolean isDisableAlerts() {
        return disableAlerts;
    }

    public int getMaxConnectionRetries() {
		return maxConnectionRetries;
	}

	public void setMaxConnectionRetries(int maxConnectionRetries) {
		this.maxConnectionRetries = maxConnectionRetries;
	}
    
	public void setDisableAlerts(boolean disableAlerts) {
        this.disableAlerts = disableAlerts;
    }

    public void setIgnoreActualClientIP(boolean ignoreActualClientIP) {
        this.ignoreActualClientIP = ignoreActualClientIP;
    }

    public boolean isIgnoreActualClientIP() {
        return ignoreActualClientIP;
    }

    public Map<String, String> getAlertIPAddressMap() {
        return alertIPAddressMap;
    }

    public void setAlertIPAddressMap(Map<String, String> alertIPAddressMap) {
        this.alertIPAddressMap = alertIPAddressMap;
    }

    public int getServerBindPort() {
        return serverBindPort;
    }

    public void setServerBindPort(int serverBindPort) {
        this.serverBindPort = serverBindPort;
        // Replaces the whole pool; sessions taken from the old pool still go back to it when
        // closed.
        this.sessionPool = new SocketAlertDispatcherSessionPool(serverBindPort);
    }

    public long getDataTransferTimeoutMS() {
        return dataTransferTimeoutMS;
    }

    public void setDataTransferTimeoutMS(long dataTransferTimeoutMS) {
        this.dataTransferTimeoutMS = dataTransferTimeoutMS;
    }

    @Override
    public AlertDispatcherSession getAlertDispatcherSession() {
        AlertDispatcherSession ret = null;
        if (serverBindPort == 0) {
            // Each call makes a new, open, unpooled session, so callers do not share state on this
            // path.
            ret = new SocketAlertDispatcherSession(0, false, null);
        } else {
            ret = sessionPool.getSession();
        }
        return ret;
    }

    private ByteBuffer createHeaderBuf(int messageLength)
            throws UnsupportedEncodingException {
        // Layout: four header characters, then a big-endian int giving the total frame length
        // including these 8 bytes.
        ByteBuffer ret = ByteBuffer.allocate(8);
        ret.order(ByteOrder.BIG_ENDIAN);
        byte[] messageHeaderBytes = MESSAGE_HEADER.getBytes(UTF_8);
        ret.put(messageHeaderBytes, 0, messageHeaderBytes.length);
        ret.putInt(messageLength + 8);
        // flip sets position 0 and limit 8; the caller's array() returns the whole backing array
        // anyway.
        ret.flip();
        return ret;
    }

    private ARSocket createARSocket() {
        ARSocket ret = new ARSocket();
        return ret;
    }

    /**
     * Exact version match first, else the greatest key below it; with keys 5 and 8, version 7 gets
     * 5, version 9 gets 8, and version 4 gets null, which makes dispatchMessage throw.
     */
    private AlertMessageSerializer getMessageSerializer(int clientVersion) {
        AlertMessageSerializer ret = null;
        ret = versionToMessageSerializersMap.get(clientVersion);

        if (ret == null) {
            SortedMap<Integer, AlertMessageSerializer> headMap = versionToMessageSerializersMap
                    .headMap(clientVersion);
            if (!headMap.isEmpty()) {
                Integer lastKey = headMap.lastKey();
                ret = headMap.get(lastKey);
            }
        }
        return ret;
    }

    private class SocketAlertDispatcherSessionPool {
        private static final int MIN_POOL_SIZE = 10;
        private static final int MAX_PORT = 65535;

        /**
         * Number of ports from bindPortBase that count as valid; validateSession accepts only
         * ports below bindPortBase + sessionPoolSize.
         */
        private volatile int sessionPoolSize = 0;
        private final int bindPortBase;
        private final SortedSet<SocketAlertDispatcherSession> freeSessions = new TreeSet<SocketAlertDispatcherSession>();

        public SocketAlertDispatcherSessionPool(int bindPortBase) {
            super();
            this.bindPortBase = bindPortBase;
            // Creates sessions for ports bindPortBase through bindPortBase + 9.
            updatePoolSize(MIN_POOL_SIZE);
        }

        public synchronized SocketAlertDispatcherSession getSession() {
            SocketAlertDispatcherSession ret = null;
            ret = getFreeSession();
            // Marks the session open; it stays open until close releases it back here.
            ret.setClosed(false);
            return ret;
        }

        public synchronized void releaseSession(
                SocketAlertDispatcherSession session) {
            session.setClosed(true);
            // A session whose port is outside a shrunk range is dropped instead of returning to
            // the free set.
            if (validateSession(session)) {
                freeSessions.add(session);
            }

            // Shrinks when more than three quarters are free: at size 40 with 31 free the size
            // becomes 20, never below 10.
            if (sessionPoolSize > MIN_POOL_SIZE
                    && freeSessions.size() > sessionPoolSize * 3 / 4) {
                updatePoolSize(Math.max(sessionPoolSize / 2, MIN_POOL_SIZE));
            }
        }

        private void updatePoolSize(int poolSize) {
            // Growth adds sessions only for the new ports, from bindPortBase + old size up to
            // bindPortBase + new size − 1; shrinking only lowers the count, and higher-port
            // sessions still in freeSessions are discarded later when polled.
            int bindPortCounter = bindPortBase + sessionPoolSize;
            if (poolSize > sessionPoolSize) {

                // Caps the size so the highest port, bindPortBase + poolSize − 1, stays below
                // 65535.
                if (bindPortBase + poolSize > MAX_PORT) {
                    poolSize = MAX_PORT - bindPortBase;
                }

                for (int i = sessionPoolSize; i < poolSize; i++) {
                    freeSessions.add(new SocketAlertDispatcherSession(
                            bindPortCounter++, true, this));
                }
            }
            sessionPoolSize = poolSize;
        }

        /**
         * Discards polled sessions that fail validation and doubles the pool whenever the free set
         * is empty; if doubling adds nothing because the port cap is reached, the poll returns
         * null, the loop ends and an exception is thrown.
         */
        private SocketAlertDispatcherSession getFreeSession() {
            SocketAlertDispatcherSession ret = null;
            ret = pollFreeSession();

            do {
                if (ret != null && validateSession(ret)) {
                    break;
                }

                ret = pollFreeSession();
                if (ret == null) {
                    updatePoolSize(sessionPoolSize * 2);
                    ret = pollFreeSession();
                }
            } while (ret != null);

            if (ret == null) {
                throw new IllegalStateException(
                        "Failed to create alert session!");
            }

            return ret;
        }

        private SocketAlertDispatcherSession pollFreeSession() {
            SocketAlertDispatcherSession ret = null;

            // TreeSet order means the lowest free port is always handed out first.
            Iterator<SocketAlertDispatcherSession> iterator = freeSessions
                    .iterator();
            if (iterator.hasNext()) {
                ret = iterator.next();
                iterator.remove();
            }

            return ret;
        }

        private boolean validateSession(SocketAlertDispatcherSession session) {
            if (session.bindPort < bindPortBase + sessionPoolSize) {
                return true;
            }
            return false;
        }

    }

}
