package com.zaldetra.thirdparty.org.acplt.oncrpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcCallInformation;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcTcpServerTransport;

/**
 * A call round trip over TCP between this stand-in's client and Remote Tea's server transport,
 * which serves each connection with this stand-in's connection transport.
 */
public class TcpRoundTripTest {

    private static final int PROGRAM = 0x20000099;
    private static final int VERSION = 1;
    private static final int PROC_ECHO = 1;
    private static final int PROC_CONCAT = 2;

    private OncRpcTcpServerTransport server;
    private int port;

    @Before
    public void startServer() throws Exception {
        OncRpcDispatchable dispatcher = new OncRpcDispatchable() {
            @Override
            public void dispatchOncRpcCall(OncRpcCallInformation call, int program, int version, int procedure)
                throws OncRpcException, IOException {
                if (procedure == PROC_ECHO) {
                    XdrDynamicOpaque arg = new XdrDynamicOpaque();
                    call.retrieveCall(arg);
                    call.reply(arg);
                } else if (procedure == PROC_CONCAT) {
                    StringPair arg = new StringPair();
                    call.retrieveCall(arg);
                    call.reply(new XdrString(arg.a + arg.b));
                } else {
                    call.failProcedureUnavailable();
                }
            }
        };
        server = new OncRpcTcpServerTransport(dispatcher, InetAddress.getLoopbackAddress(), 0,
            new OncRpcServerTransportRegistrationInfo[] { new OncRpcServerTransportRegistrationInfo(PROGRAM, VERSION) },
            1024);
        port = server.getPort();
        server.listen();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void smallAndMultiFragmentCallsRoundTrip() throws Exception {
        OncRpcTcpClient client = new OncRpcTcpClient(InetAddress.getLoopbackAddress(), PROGRAM, VERSION, port, 1024);
        try {
            client.setTimeout(10000);
            for (int size : new int[] { 0, 1, 3, 100, 1019, 1020, 5000, 70001 }) {
                byte[] data = new byte[size];
                for (int i = 0; i < size; i++) {
                    data[i] = (byte) (i * 31 + 7);
                }
                XdrDynamicOpaque result = new XdrDynamicOpaque();
                client.call(PROC_ECHO, new XdrDynamicOpaque(data), result);
                assertArrayEquals("echo of " + size + " bytes", data, result.dynamicOpaqueValue());
            }
            XdrString joined = new XdrString();
            client.call(PROC_CONCAT, new StringPair("ONC ", "RPC"), joined);
            assertEquals("ONC RPC", joined.stringValue());
        } finally {
            client.close();
        }
    }

    @Test
    public void unknownProcedureIsReported() throws Exception {
        OncRpcTcpClient client = new OncRpcTcpClient(InetAddress.getLoopbackAddress(), PROGRAM, VERSION, port);
        try {
            client.call(42, XdrVoid.XDR_VOID, XdrVoid.XDR_VOID);
            fail("procedure 42 is not served");
        } catch (OncRpcException e) {
            assertEquals(OncRpcException.RPC_PROCUNAVAIL, e.getReason());
        }
        // the connection is still usable afterwards
        XdrString joined = new XdrString();
        client.call(PROC_CONCAT, new StringPair("a", "b"), joined);
        assertEquals("ab", joined.stringValue());
        client.close();
    }

    @Test
    public void skipConnectionFollowsTunnelSettings() {
        Map<Object, Object> params = new HashMap<>();
        assertEquals(false, OncRpcTcpClient.checkForSkipConnection(null));
        params.put("other", "x");
        assertEquals(false, OncRpcTcpClient.checkForSkipConnection(params));
        params.put("webSocket.URL", "gateway.example.com");
        assertEquals(true, OncRpcTcpClient.checkForSkipConnection(params));
    }

    /** Two strings, the arguments of the concatenating procedure. */
    static class StringPair implements XdrAble {
        String a;
        String b;

        StringPair() {
        }

        StringPair(String a, String b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
            xdr.xdrEncodeString(a);
            xdr.xdrEncodeString(b);
        }

        @Override
        public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
            a = xdr.xdrDecodeString();
            b = xdr.xdrDecodeString();
        }
    }
}
