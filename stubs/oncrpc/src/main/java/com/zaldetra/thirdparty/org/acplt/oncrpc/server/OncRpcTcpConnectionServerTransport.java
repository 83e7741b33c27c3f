/*
 * Stands in for the Remote Tea class org.acplt.oncrpc.server.OncRpcTcpConnectionServerTransport
 * (relocated to com.zaldetra.thirdparty.org.acplt.oncrpc.server), with the members Remote Tea's
 * own classes use and those this project's code calls: access to the socket, replacement of the
 * XDR streams, and overridable dispatch of a call and set-up and clean-up of the serving thread.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc.server;

import java.io.IOException;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcCallMessage;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcMessageType;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpEncodingStream;

/**
 * Server side of one accepted TCP connection: a thread of its own reads call records from the
 * connection, hands each to the dispatcher and sends the replies (RFC 5531 over TCP record
 * marking), until the client closes the connection.
 */
public class OncRpcTcpConnectionServerTransport extends OncRpcServerTransport {

    private static final int MIN_BUFFER_SIZE = 1024;

    private Socket socket;
    private XdrTcpEncodingStream sendingXdr;
    private XdrTcpDecodingStream receivingXdr;
    /** The arguments of the current call are not read to their end yet. */
    private boolean pendingDecoding;
    /** A reply to the current call has been started. */
    private boolean replyStarted;
    private OncRpcTcpServerTransport parent;
    /** Read timeout in milliseconds while a call is arriving. */
    protected int transmissionTimeout;
    private String characterEncoding;

    /** Serves one program version on an accepted connection. */
    public OncRpcTcpConnectionServerTransport(OncRpcDispatchable dispatcher, Socket socket, int program, int version,
                                              int bufferSize, OncRpcTcpServerTransport parent, int transmissionTimeout)
        throws OncRpcException, IOException {
        this(dispatcher, socket,
            new OncRpcServerTransportRegistrationInfo[] { new OncRpcServerTransportRegistrationInfo(program, version) },
            bufferSize, parent, transmissionTimeout);
    }

    /** Serves the given program versions on an accepted connection. */
    public OncRpcTcpConnectionServerTransport(OncRpcDispatchable dispatcher, Socket socket,
                                              OncRpcServerTransportRegistrationInfo[] info, int bufferSize,
                                              OncRpcTcpServerTransport parent, int transmissionTimeout)
        throws OncRpcException, IOException {
        super(dispatcher, 0, info);
        this.parent = parent;
        this.transmissionTimeout = transmissionTimeout;
        if (bufferSize < MIN_BUFFER_SIZE) {
            bufferSize = MIN_BUFFER_SIZE;
        }
        this.socket = socket;
        this.port = socket.getLocalPort();
        socket.setTcpNoDelay(true);
        sendingXdr = new XdrTcpEncodingStream(socket, bufferSize);
        receivingXdr = new XdrTcpDecodingStream(socket, bufferSize);
    }

    /** Closes the connection and leaves the parent transport's list of connections. */
    @Override
    public void close() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // nothing is left to do with a connection that fails to close
            }
        }
        try {
            if (sendingXdr != null) {
                sendingXdr.close();
            }
            if (receivingXdr != null) {
                receivingXdr.close();
            }
        } catch (IOException | OncRpcException e) {
            // the streams only drop their references
        }
        OncRpcTcpServerTransport p = parent;
        parent = null;
        if (p != null) {
            p.removeTransport(this);
        }
    }

    /** A connection is not registered with the portmapper; its listening transport is. */
    @Override
    public void register() throws OncRpcException {
        throw new OncRpcException(OncRpcException.RPC_FAILED,
            "ONC/RPC: a TCP connection transport cannot be registered with the portmapper");
    }

    /** Decodes the arguments of the current call into call, and ends reading the call. */
    @Override
    public void retrieveCall(XdrAble call) throws OncRpcException, IOException {
        call.xdrDecode(receivingXdr);
        endDecoding();
    }

    @Override
    protected XdrDecodingStream getXdrDecodingStream() {
        return receivingXdr;
    }

    /** Ends reading the current call; arguments not read are skipped. */
    @Override
    protected void endDecoding() throws OncRpcException, IOException {
        if (pendingDecoding) {
            pendingDecoding = false;
            receivingXdr.endDecoding();
        }
    }

    @Override
    protected XdrEncodingStream getXdrEncodingStream() {
        return sendingXdr;
    }

    /** Starts the reply record to callInfo's call with the reply header state. */
    @Override
    protected void beginEncoding(OncRpcCallInformation callInfo, OncRpcServerReplyMessage state)
        throws OncRpcException, IOException {
        endDecoding();
        replyStarted = true;
        sendingXdr.beginEncoding(callInfo.peerAddress, callInfo.peerPort);
        state.xdrEncode(sendingXdr);
    }

    /** Ends and sends the reply record. */
    @Override
    protected void endEncoding() throws OncRpcException, IOException {
        sendingXdr.endEncoding();
    }

    /** Sends a reply: the header state and, when not null, the result reply. */
    @Override
    protected void reply(OncRpcCallInformation callInfo, OncRpcServerReplyMessage state, XdrAble reply)
        throws OncRpcException, IOException {
        beginEncoding(callInfo, state);
        if (reply != null) {
            reply.xdrEncode(sendingXdr);
        }
        endEncoding();
    }

    /** Starts the thread that serves the connection, and returns. */
    @Override
    public void listen() {
        Thread thread = new Thread("ONC/RPC TCP connection " + socket) {
            @Override
            public void run() {
                serve();
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Hands a call to the dispatcher. Subclasses may look at the call first, change it or answer
     * it themselves.
     */
    protected void dispatchCall(OncRpcCallInformation callInfo) throws IOException, OncRpcException {
        OncRpcCallMessage call = callInfo.callMessage;
        dispatcher.dispatchOncRpcCall(callInfo, call.program, call.version, call.procedure);
    }

    /** Runs once on the serving thread before the first call is read. */
    protected void initializeThreadData() {
    }

    /** Runs once on the serving thread after the connection has ended. */
    protected void cleanUp() {
    }

    private void serve() {
        initializeThreadData();
        try {
            OncRpcCallInformation callInfo = new OncRpcCallInformation(this);
            for (;;) {
                Socket s = socket;
                if (s == null) {
                    return;
                }
                callInfo.peerAddress = s.getInetAddress();
                callInfo.peerPort = s.getPort();
                try {
                    // wait for the next call as long as the client keeps the connection
                    s.setSoTimeout(0);
                    receivingXdr.beginDecoding();
                    pendingDecoding = true;
                    replyStarted = false;
                    if (transmissionTimeout > 0) {
                        s.setSoTimeout(transmissionTimeout);
                    }
                } catch (IOException | OncRpcException e) {
                    // the client closed the connection, or it broke
                    close();
                    return;
                }
                try {
                    try {
                        callInfo.callMessage.xdrDecode(receivingXdr);
                    } catch (OncRpcAuthenticationException e) {
                        endDecoding();
                        callInfo.failAuthenticationFailed(e.getAuthStatus());
                        continue;
                    }
                    if (callInfo.callMessage.messageType != OncRpcMessageType.ONCRPC_CALL) {
                        // not a call: nothing to answer
                        endDecoding();
                        continue;
                    }
                    if (callInfo.callMessage.oncRpcVersion != OncRpcCallMessage.ONCRPC_VERSION) {
                        endDecoding();
                        callInfo.failOncRpcVersionMismatch();
                        continue;
                    }
                    try {
                        dispatchCall(callInfo);
                    } catch (RuntimeException | OncRpcException e) {
                        if (!replyStarted) {
                            endDecoding();
                            callInfo.failSystemError();
                        } else {
                            throw e;
                        }
                    }
                    endDecoding();
                } catch (IOException | OncRpcException | RuntimeException e) {
                    close();
                    return;
                }
            }
        } finally {
            cleanUp();
        }
    }

    /** The accepted connection. */
    public Socket getSocket() {
        return socket;
    }

    /** Puts another stream in place of the one replies are encoded into. */
    protected void setXdrTcpEncodingStream(XdrTcpEncodingStream stream) {
        this.sendingXdr = stream;
        if (characterEncoding != null) {
            stream.setCharacterEncoding(characterEncoding);
        }
    }

    /** Puts another stream in place of the one calls are decoded from. */
    protected void setXdrTcpDecodingStream(XdrTcpDecodingStream stream) {
        this.receivingXdr = stream;
        if (characterEncoding != null) {
            stream.setCharacterEncoding(characterEncoding);
        }
    }

    @Override
    public void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
        sendingXdr.setCharacterEncoding(characterEncoding);
        receivingXdr.setCharacterEncoding(characterEncoding);
    }

    @Override
    public String getCharacterEncoding() {
        return characterEncoding;
    }
}
