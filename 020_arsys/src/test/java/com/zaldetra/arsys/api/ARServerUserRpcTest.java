package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12In;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12Out;
import com.zaldetra.arsys.arrpc.ArVerifyUser12In;
import com.zaldetra.arsys.arrpc.ArVerifyUser12Out;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcTcpServerTransport;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * A program's login: ARServerUser through ProxyManager, ProxyJRpc and the ONC RPC session to a
 * fake server on 127.0.0.1 that answers the server-info calls of the connection set-up and the
 * verify-user call.
 */
public class ARServerUserRpcTest {

    @Test(timeout = 60000)
    public void loginVerifiesTheUserOnTheServer() throws Exception {
        // The dispatcher adds to this list on a server thread while the test reads it on its own
        // thread, so the list is copy-on-write.
        List<String> calls = new CopyOnWriteArrayList<>();
        OncRpcDispatchable server = (call, program, version, procedure) -> {
            calls.add(program + "/" + version + "/" + procedure);
            switch (procedure) {
                case 97: // server info asked before encryption is negotiated
                case 36: // server info
                    call.retrieveCall(new ArGetServerInfo12In());
                    call.reply(new ArGetServerInfo12Out());
                    break;
                case 32: { // verify user
                    ArVerifyUser12In in = new ArVerifyUser12In();
                    call.retrieveCall(in);
                    // Records the user name decoded from the request, so the test can check that
                    // the client's user went over the wire.
                    calls.add("user=" + in.control.user);
                    call.reply(new ArVerifyUser12Out(null, new ArBoolean((byte) 1), null, null, null));
                    break;
                }
                default:
                    call.failProcedureUnavailable();
            }
        };
        // Port 0 lets the system pick a free port, which getPort returns after listen.
        OncRpcTcpServerTransport transport = new OncRpcTcpServerTransport(server, InetAddress.getByName("127.0.0.1"), 0,
                new OncRpcServerTransportRegistrationInfo[] { new OncRpcServerTransportRegistrationInfo(390620, 14) }, 32768);
        transport.listen();
        try {
            ARServerUser user = new ARServerUser("Demo", "secret", "en_US", "127.0.0.1", transport.getPort());
            user.login();
            assertTrue(user.isAdministrator());
            // The message shows every recorded call when the user name is missing.
            assertTrue(calls.toString(), calls.contains("user=Demo"));
        } finally {
            // Closes in finally so the port and server threads are released even when login or an
            // assertion fails.
            transport.close();
        }
    }

    @Test(timeout = 60000)
    public void connectionSetUpRetriesAfterOneAuthenticationError() throws Exception {
        // Counted on a server thread and read on the test thread, hence atomic.
        AtomicInteger serverInfoCalls = new AtomicInteger();
        OncRpcDispatchable server = (call, program, version, procedure) -> {
            switch (procedure) {
                case 97:
                    call.retrieveCall(new ArGetServerInfo12In());
                    call.reply(new ArGetServerInfo12Out());
                    break;
                case 36:
                    call.retrieveCall(new ArGetServerInfo12In());
                    // Only the first post-encryption server-info call fails with an authentication
                    // error. A second call gets a normal reply.
                    if (serverInfoCalls.incrementAndGet() == 1) {
                        call.failAuthenticationFailed(1);
                    } else {
                        call.reply(new ArGetServerInfo12Out());
                    }
                    break;
                case 32:
                    call.retrieveCall(new ArVerifyUser12In());
                    call.reply(new ArVerifyUser12Out(null, new ArBoolean((byte) 1), null, null, null));
                    break;
                default:
                    call.failProcedureUnavailable();
            }
        };
        OncRpcTcpServerTransport transport = new OncRpcTcpServerTransport(server, InetAddress.getByName("127.0.0.1"), 0,
                new OncRpcServerTransportRegistrationInfo[] { new OncRpcServerTransportRegistrationInfo(390620, 14) }, 32768);
        transport.listen();
        try {
            ARServerUser user = new ARServerUser("Demo", "secret", "en_US", "127.0.0.1", transport.getPort());
            user.login();
            assertTrue(user.isAdministrator());
            // Exactly two server-info calls: the failed one and one retry. A count of 1 would mean
            // no retry, and 3 or more would mean repeated retries.
            assertEquals(2, serverInfoCalls.get());
        } finally {
            transport.close();
        }
    }

    @Test(timeout = 60000)
    public void bulkTransactionCanBeginAgainAfterARollback() throws Exception {
        // Only the server-info procedures are answered, so this test expects no verify-user call.
        // The user never calls login.
        OncRpcDispatchable server = (call, program, version, procedure) -> {
            switch (procedure) {
                case 97:
                case 36:
                    call.retrieveCall(new ArGetServerInfo12In());
                    call.reply(new ArGetServerInfo12Out());
                    break;
                default:
                    call.failProcedureUnavailable();
            }
        };
        OncRpcTcpServerTransport transport = new OncRpcTcpServerTransport(server, InetAddress.getByName("127.0.0.1"), 0,
                new OncRpcServerTransportRegistrationInfo[] { new OncRpcServerTransportRegistrationInfo(390620, 14) }, 32768);
        transport.listen();
        try {
            ARServerUser user = new ARServerUser("Demo", "secret", "en_US", "127.0.0.1", transport.getPort());
            user.beginBulkEntryTransaction();
            // Ending the transaction with action 2 is expected to return null.
            assertNull(user.endBulkEntryTransaction(2));
            // Passes only if the earlier end left no transaction open that would block a new
            // begin.
            user.beginBulkEntryTransaction();
        } finally {
            transport.close();
        }
    }
}
