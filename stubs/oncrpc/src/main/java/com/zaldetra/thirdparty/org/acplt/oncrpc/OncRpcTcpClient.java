/*
 * Stands in for the Remote Tea class org.acplt.oncrpc.OncRpcTcpClient (relocated to
 * com.zaldetra.thirdparty.org.acplt.oncrpc), with the members Remote Tea's own classes use and
 * those this project's code calls: the connection as an ArNetworkSocket made by an overridable
 * factory, overridable factories of the XDR streams, and overridable steps of a call.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;

/**
 * ONC/RPC client over TCP (RFC 5531). A call is the call header and the parameters, sent as one
 * record; the client then reads records until the reply with the call's transaction id, checks
 * the reply header and decodes the result.
 * <p>
 * Each step of a call is a method of its own that subclasses may extend: beginEncoding,
 * encodeParams, endEncoding, beginDecoding, decodeResult and endDecoding.
 */
public class OncRpcTcpClient extends OncRpcClient {

    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private static final int MIN_BUFFER_SIZE = 1024;
    private static final int DEFAULT_TRANSMISSION_TIMEOUT = 30000;

    /** Keys of the connection settings that ask for a tunnelled connection instead of a socket. */
    private static final String WEB_SOCKET_URL = "webSocket.URL";
    private static final String WEB_SOCKET_SERVER = "webSocket.server";

    /** The object that carries the bytes, a java.net.Socket for a plain connection. */
    private Object socket;
    private ArNetworkSocket socketHelper;
    protected XdrTcpEncodingStream sendingXdr;
    protected XdrTcpDecodingStream receivingXdr;
    /** Read timeout in milliseconds once a reply has started to arrive. */
    protected int transmissionTimeout = DEFAULT_TRANSMISSION_TIMEOUT;

    /** A client of program and version at host; the port is asked of the host's portmapper. */
    public OncRpcTcpClient(InetAddress host, int program, int version) throws OncRpcException, IOException {
        this(host, program, version, 0, 0);
    }

    /** A client of program and version at host and port (0: ask the portmapper). */
    public OncRpcTcpClient(InetAddress host, int program, int version, int port) throws OncRpcException, IOException {
        this(host, program, version, port, 0);
    }

    /** As above, with XDR buffers of bufferSize bytes (0: the default size). */
    public OncRpcTcpClient(InetAddress host, int program, int version, int port, int bufferSize)
        throws OncRpcException, IOException {
        this(host, program, version, port, bufferSize, -1, null);
    }

    /** As above; timeout bounds the time to connect in milliseconds (negative: the system's). */
    public OncRpcTcpClient(InetAddress host, int program, int version, int port, int bufferSize, int timeout)
        throws OncRpcException, IOException {
        this(host, program, version, port, bufferSize, timeout, null);
    }

    /** As above, with further connection settings handed to createNewtowrkSocketHelper. */
    public OncRpcTcpClient(InetAddress host, int program, int version, int port, int bufferSize,
                           Map<Object, Object> otherParams) throws OncRpcException, IOException {
        this(host, program, version, port, bufferSize, -1, otherParams);
    }

    /**
     * A client of program and version at host and port.
     *
     * @param port        the server's port; 0 asks the portmapper of host
     * @param bufferSize  size of the XDR buffers; 0 gives the default, less than 1024 gives 1024
     * @param timeout     time in milliseconds to connect; negative leaves it to the system
     * @param otherParams further connection settings, handed to createNewtowrkSocketHelper
     */
    public OncRpcTcpClient(InetAddress host, int program, int version, int port, int bufferSize, int timeout,
                           Map<Object, Object> otherParams) throws OncRpcException, IOException {
        super(host, program, version, port, OncRpcProtocols.ONCRPC_TCP);
        if (bufferSize == 0) {
            bufferSize = DEFAULT_BUFFER_SIZE;
        } else if (bufferSize < MIN_BUFFER_SIZE) {
            bufferSize = MIN_BUFFER_SIZE;
        }
        ArNetworkSocket helper = createNewtowrkSocketHelper(host, this.port, timeout < 0 ? 0 : timeout, otherParams);
        if (helper != null) {
            this.socketHelper = helper;
            if (this.socket == null && helper.getSocket() instanceof Socket) {
                this.socket = helper.getSocket();
            }
        }
        sendingXdr = aNewXdrTcpEncodingStream(null, getSocketHelper(), bufferSize);
        receivingXdr = aNewXdrTcpDecodingStream(null, getSocketHelper(), bufferSize);
    }

    /**
     * Whether the connection settings ask for a connection other than a direct socket to the
     * server (a tunnel URL or a tunnel server is given). The client then does not open the socket
     * itself.
     */
    public static boolean checkForSkipConnection(Map<Object, Object> otherParams) {
        if (otherParams == null || otherParams.isEmpty()) {
            return false;
        }
        Object url = otherParams.get(WEB_SOCKET_URL);
        if (url != null && url.toString().length() > 0) {
            return true;
        }
        Object server = otherParams.get(WEB_SOCKET_SERVER);
        return server != null && server.toString().length() > 0;
    }

    /**
     * Makes the connection to the server: a plain TCP socket, connected unless
     * checkForSkipConnection(otherParams) says otherwise.
     *
     * @param connectTimeout time in milliseconds to connect; 0 leaves it to the system
     */
    protected ArNetworkSocket createNewtowrkSocketHelper(InetAddress host, int port, int connectTimeout,
                                                         Map<Object, Object> otherParams) throws IOException {
        ArNetworkSocketHelper helper = new ArNetworkSocketHelper(host, port, connectTimeout, otherParams);
        if (!checkForSkipConnection(otherParams)) {
            helper.connect();
            try {
                helper.setTcpNoDelay(true);
            } catch (IOException e) {
                // a socket that cannot turn Nagle off still works
            }
        }
        return helper;
    }

    /** Makes the stream calls are encoded into. */
    protected XdrTcpEncodingStream aNewXdrTcpEncodingStream(Object rpcCallContext, ArNetworkSocket socket, int bufferSize)
        throws IOException {
        return new XdrTcpEncodingStream(socket, bufferSize);
    }

    /** Makes the stream replies are decoded from. */
    protected XdrTcpDecodingStream aNewXdrTcpDecodingStream(Object rpcCallContext, ArNetworkSocket socket, int bufferSize)
        throws IOException {
        return new XdrTcpDecodingStream(socket, bufferSize);
    }

    /** The connection to the server. */
    public ArNetworkSocket getSocketHelper() {
        return socketHelper;
    }

    /** The object that carries the bytes, a java.net.Socket for a plain connection. */
    public Object getSocket() {
        return socket;
    }

    public void setSocket(Object socket) {
        this.socket = socket;
    }

    /** Sets the read timeout of the connection in milliseconds. */
    public void setSoTimeout(int timeout) throws IOException {
        ArNetworkSocket helper = getSocketHelper();
        if (helper != null && helper.getSocket() != null) {
            helper.setSoTimeout(timeout);
        } else if (socket instanceof Socket) {
            ((Socket) socket).setSoTimeout(timeout);
        }
    }

    /** Closes the connection. */
    protected void closeSocket() {
        ArNetworkSocket helper = socketHelper;
        socketHelper = null;
        try {
            if (helper != null) {
                helper.close();
            } else if (socket instanceof Socket) {
                ((Socket) socket).close();
            }
        } catch (IOException e) {
            // nothing is left to do with a connection that fails to close
        }
        socket = null;
    }

    /** Closes the connection and the XDR streams. */
    @Override
    public void close() throws OncRpcException {
        closeSocket();
        try {
            if (sendingXdr != null) {
                sendingXdr.close();
            }
            if (receivingXdr != null) {
                receivingXdr.close();
            }
        } catch (IOException e) {
            throw new OncRpcException(OncRpcException.RPC_FAILED, e, e.getLocalizedMessage());
        } finally {
            sendingXdr = null;
            receivingXdr = null;
        }
    }

    /**
     * Calls procedure procedureNumber of version versionNumber of the program with params and
     * decodes the reply into result.
     */
    @Override
    public synchronized void call(int procedureNumber, int versionNumber, XdrAble params, XdrAble result)
        throws OncRpcException {
        int refreshesLeft = 1;
        for (;;) {
            if (sendingXdr == null || receivingXdr == null) {
                throw new OncRpcException(OncRpcException.RPC_FAILED, "ONC/RPC client is closed");
            }
            nextXid();
            int callId = xid;
            OncRpcClientCallMessage callHeader =
                new OncRpcClientCallMessage(callId, program, versionNumber, procedureNumber, auth);
            OncRpcClientReplyMessage replyHeader = new OncRpcClientReplyMessage(auth);

            try {
                beginEncoding(callId, host, port);
                callHeader.xdrEncode(sendingXdr);
                encodeParams(params);
                endEncoding(callId);
            } catch (IOException e) {
                throw new OncRpcException(OncRpcException.RPC_CANTSEND, e, e.getLocalizedMessage());
            }

            boolean inReply = false;
            try {
                setSoTimeout(timeout);
                for (;;) {
                    beginDecoding(callId);
                    inReply = true;
                    replyHeader.xdrDecode(receivingXdr);
                    if (replyHeader.messageId == callHeader.messageId) {
                        break;
                    }
                    // the reply to an earlier call that was given up: skip it
                    inReply = false;
                    endDecoding(callId);
                }
                setSoTimeout(transmissionTimeout);
                if (!replyHeader.successfullyAccepted()) {
                    inReply = false;
                    endDecoding(callId);
                    if (replyHeader.replyStatus == OncRpcReplyStatus.ONCRPC_MSG_DENIED
                        && replyHeader.rejectStatus == OncRpcRejectStatus.ONCRPC_AUTH_ERROR
                        && auth != null && auth.canRefreshCred() && refreshesLeft-- > 0) {
                        continue;
                    }
                    throw replyHeader.newException();
                }
                decodeResult(result);
                inReply = false;
                endDecoding(callId);
                return;
            } catch (InterruptedIOException e) {
                throw new OncRpcTimeoutException();
            } catch (IOException e) {
                throw new OncRpcException(OncRpcException.RPC_CANTRECV, e, "can not receive ONC/RPC data");
            } catch (OncRpcException e) {
                if (inReply) {
                    skipReply(callId);
                }
                throw e;
            }
        }
    }

    /** Leaves the rest of a reply that could not be decoded, so that the next one can be read. */
    private void skipReply(int callId) {
        try {
            endDecoding(callId);
        } catch (Exception e) {
            // the connection is broken; the next call reports it
        }
    }

    /**
     * Sends a call without waiting for a reply (the server sends none for a batched call). With
     * flush false the call may stay in the connection's buffer until the next flush.
     */
    public synchronized void batchCall(int procedureNumber, XdrAble params, boolean flush) throws OncRpcException {
        if (sendingXdr == null) {
            throw new OncRpcException(OncRpcException.RPC_FAILED, "ONC/RPC client is closed");
        }
        nextXid();
        OncRpcClientCallMessage callHeader = new OncRpcClientCallMessage(xid, program, version, procedureNumber, auth);
        try {
            beginEncoding(xid, host, port);
            callHeader.xdrEncode(sendingXdr);
            encodeParams(params);
            sendingXdr.endEncoding(flush);
        } catch (IOException e) {
            throw new OncRpcException(OncRpcException.RPC_CANTSEND, e, e.getLocalizedMessage());
        }
    }

    /** Starts the record of call callId. */
    protected void beginEncoding(int callId, InetAddress dstAddr, int dstPort) throws IOException, OncRpcException {
        sendingXdr.beginEncoding(dstAddr, dstPort);
    }

    /** Encodes the parameters of the call. */
    protected void encodeParams(XdrAble params) throws OncRpcException, IOException {
        params.xdrEncode(sendingXdr);
    }

    /** Ends and sends the record of call callId. */
    protected void endEncoding(int callId) throws IOException, OncRpcException {
        sendingXdr.endEncoding();
    }

    /** Starts reading a reply record while waiting for the reply to call callId. */
    protected void beginDecoding(int callId) throws IOException, OncRpcException {
        receivingXdr.beginDecoding();
    }

    /** Decodes the result of the call. */
    protected void decodeResult(XdrAble result) throws OncRpcException, IOException {
        result.xdrDecode(receivingXdr);
    }

    /** Ends the reply record being read while waiting for the reply to call callId. */
    protected void endDecoding(int callId) throws IOException, OncRpcException {
        receivingXdr.endDecoding();
    }

    /** Sets the time in milliseconds to wait for a reply; 0 or less waits for ever. */
    @Override
    public void setTimeout(int milliseconds) {
        super.setTimeout(milliseconds < 0 ? 0 : milliseconds);
    }

    /** Sets the read timeout in milliseconds once a reply has started to arrive. */
    public void setTransmissionTimeout(int milliseconds) {
        if (milliseconds <= 0) {
            throw new IllegalArgumentException("transmission timeout must be positive");
        }
        transmissionTimeout = milliseconds;
    }

    public int getTransmissionTimeout() {
        return transmissionTimeout;
    }

    /** Sets the character encoding of strings in both XDR streams. */
    @Override
    public void setCharacterEncoding(String characterEncoding) {
        if (sendingXdr != null) {
            sendingXdr.setCharacterEncoding(characterEncoding);
        }
        if (receivingXdr != null) {
            receivingXdr.setCharacterEncoding(characterEncoding);
        }
    }

    @Override
    public String getCharacterEncoding() {
        return sendingXdr != null ? sendingXdr.getCharacterEncoding() : null;
    }
}
