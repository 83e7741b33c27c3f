package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcTcpServerTransport;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Stand-in for the API's server (ONC RPC program 390620), which this repository does not hold.
 * It listens on 127.0.0.1, answers the procedures that the client programs send with the
 * project's own arrpc In/Out classes over Remote Tea's server
 * transport, and keeps what the clients create (users, groups, definitions, entries) in an
 * embedded H2 database under its data directory. It answers on any program number the clients
 * use (the main, admin and private queues). When its settings give a JMX port ({@code jmx.port}),
 * it also serves the server's JMX connector there, as an RMI registry holding {@code ARServer}
 * (the platform MBean server; administrators log in with their name and password).
 *
 * <pre>java ... ARServerStub [-p port] [-d directory]</pre>
 * Port 0 takes a free one; the chosen port is printed. Without -d the data stay in memory. Started
 * by the process monitor (046, environment variable ARSERVERPORT), it notifies the monitor on that
 * port once it listens, prints its process id and stops on STOP_SERVER from standard input.
 */
public class ARServerStub implements AutoCloseable {

    private final Store store;
    private final OncRpcTcpServerTransport transport;
    private Registry jmxRegistry;
    private JMXConnectorServer jmx;

    public ARServerStub(int port, File directory) throws Exception {
        this.store = new Store(directory);
        Dispatcher dispatcher = new Dispatcher(store);
        new MetadataTables(store).create();
        // Strings travel as ISO-8859-1 so that each byte the client sends comes back unchanged
        // (the password arrives as encrypted bytes in a string's place).
        this.transport = new OncRpcTcpServerTransport(dispatcher, InetAddress.getByName("127.0.0.1"), port,
                new OncRpcServerTransportRegistrationInfo[] { new OncRpcServerTransportRegistrationInfo(390620, 14) }, 65536);
        transport.setCharacterEncoding("ISO-8859-1");
        transport.listen();
        String jmxPort = store.setting("jmx.port");
        if (jmxPort != null) {
            jmxRegistry = LocateRegistry.createRegistry(Integer.parseInt(jmxPort));
            jmx = JMXConnectorServerFactory.newJMXConnectorServer(
                    new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + jmxPort + "/ARServer"),
                    Map.of(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) new SessionProcedures(store)::jmxLogin),
                    ManagementFactory.getPlatformMBeanServer());
            jmx.start();
        }
    }

    public int getPort() {
        return transport.getPort();
    }

    public Store getStore() {
        return store;
    }

    @Override
    public void close() {
        transport.close();
        if (jmx != null) {
            try {
                jmx.stop();
                UnicastRemoteObject.unexportObject(jmxRegistry, true);
            } catch (IOException e) {
                // closing anyway
            }
        }
        store.close();
    }

    public static void main(String[] args) throws Exception {
        int port = 0;
        File directory = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("-p".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("-d".equals(args[i])) {
                directory = new File(args[i + 1]);
            } else {
                System.err.println("usage: ARServerStub [-p port] [-d directory]");
                System.exit(1);
            }
        }
        ARServerStub server = new ARServerStub(port, directory);
        System.out.println("ARServerStub listening on 127.0.0.1:" + server.getPort()
                + (directory == null ? " (in memory)" : " with data in " + directory.getAbsolutePath()));
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        String monitorPort = System.getenv("ARSERVERPORT");
        if (monitorPort != null) {
            // started by the process monitor: tell it the server is up, and stop when it says so
            System.out.println("Server Process ID: " + ProcessHandle.current().pid());
            try (java.net.Socket notify = new java.net.Socket("127.0.0.1", Integer.parseInt(monitorPort.trim()))) {
                notify.getOutputStream().write("Server started".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            }
            java.io.BufferedReader stdin = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
            for (String line; (line = stdin.readLine()) != null; ) {
                if (line.contains("STOP_SERVER")) {
                    break;
                }
            }
            System.exit(0);
        }
        Thread.currentThread().join();
    }
}
