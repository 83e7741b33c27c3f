package com.zaldetra.arsys.test;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.ARPluginRPCCallQueueProcessor;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.PluginGroup;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.oncrpcext.ARPluginSvrTcpServerTransport;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/**
 * The job of PluginServerLiveTest: check that a plugin server answers at a host and port. The
 * check connects, runs the key exchange the server's policy asks for, and sends a signal call.
 * It runs here against the plugin server's own RPC dispatcher and TCP transport on localhost,
 * with encryption allowed (policy 0), so the key exchange runs in full. The plugin server's worker
 * logs in to its server first (to record its deploy status): the stand-in server serves that.
 */
public class PluginServerLiveCheckTest {

    @Test(timeout = 60000)
    public void liveCheckPassesAgainstARunningPluginServer() throws Throwable {
        try (ARServerStub arServer = new ARServerStub(0, null)) {
            liveCheck(arServer.getPort());
        }
    }

    private void liveCheck(int arServerPort) throws Throwable {
        ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();
        ARServerUser arServerUser = new ARServerUser("Demo", "", null, "127.0.0.1", arServerPort);
        arServerUser.login();
        set(config, "arSvrUsr", arServerUser);
        // What the server reads from its configuration and from the AR server's server info.
        set(config, "mTopLevelPlugins", new ArrayList<ARPluginDefinition>());
        set(config, "mPluginGroups", new HashMap<String, PluginGroup>());
        set(config, "mCmdLineArgs", new String[0]);
        set(config, "mEncryptionSecurityPolicy", 1);
        set(config, "mPublicKeyAlgorithm", 4);
        set(config, "mPublicKeyExpiry", 3600);
        set(config, "mDataEncryptionAlgorithm", 1);
        set(config, "mDataEncryptionKeyExpiry", 3600);
        set(config, "numSelectorThreads", 1);
        set(config, "numCoreThreads", 1);
        set(config, "maxThreads", 1);
        ARPluginServerEncryptionInfo.initialize();

        InetAddress loopback = InetAddress.getLoopbackAddress();
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        ARPluginRPCCallQueueProcessor dispatcher = new ARPluginRPCCallQueueProcessor(loopback, 0, false);
        ARPluginSvrTcpServerTransport transport =
                new ARPluginSvrTcpServerTransport(dispatcher, loopback, port, dispatcher.info, 132768, false);
        Thread server = new Thread(transport::run);
        server.setDaemon(true);
        server.start();
        try {
            // Throws if the connection, the key exchange or the signal call fails.
            new PluginServerLiveTest().checkIfPluginServerIsLive("localhost", port, 10);
        } finally {
            server.interrupt();
            transport.cleanUp();
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
