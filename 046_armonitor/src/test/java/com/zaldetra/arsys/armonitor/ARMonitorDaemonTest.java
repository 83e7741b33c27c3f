/*
 * Assembles a throwaway install tree in a temporary folder, then runs the daemon and a series of
 * admin clients as separate java processes whose working directory is that tree. The daemon's
 * classes are copied into bin/classes and left out of the child class path, so the daemon finds
 * its install directory from the copy. Free ports for RMI, notifications and the server are picked
 * beforehand and written into the configuration. The test polls isalive, queries status, connects
 * to the server port and finally stops the daemon, killing every descendant process on the way
 * out.
 */
package com.zaldetra.arsys.armonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * ARMonitorDaemon and ARMonitorAdmin as their mains run them, in child JVMs, from an install
 * directory made here (the monitor finds its install directory from where its classes lie:
 * {@code <install>/bin/classes}): the daemon starts the stand-in server named in its
 * armonitor.conf as its server process, the admin client finds the daemon alive with that process
 * started, and its stop signal ends the daemon together with the server.
 */
public class ARMonitorDaemonTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The two-minute timeout covers the up to 60 one-second polls plus the admin calls.
     */
    @Test(timeout = 120000)
    public void theAdminClientTalksToTheDaemonThatStartedTheServer() throws Exception {
        Path install = dir.getRoot().toPath();
        Path classes = install.resolve("bin").resolve("classes");
        copy(Paths.get(ARMonitorDaemon.class.getProtectionDomain().getCodeSource().getLocation().toURI()), classes);
        // Each port is one the system handed to a socket on port 0, and that socket is closed
        // again at once.
        int rmiPort = freePort(), notificationPort = freePort(), serverPort = freePort();
        write(install.resolve("bin/ARMonitor.properties"), "com.zaldetra.arsys.armonitor.RMIPort=" + rmiPort
                + "\ncom.zaldetra.arsys.armonitor.RemoteObjectPort=0\ncom.zaldetra.arsys.armonitor.notificationPort=" + notificationPort + "\n");
        write(install.resolve("bin/arsystem"), "AR_SERVER_ID=stub\n");
        write(install.resolve("conf/ar.conf"), "Server-Name: localhost\nTCD-Specific-Port: " + serverPort + "\n");
        // The monitor takes the command holding arserver.jar as its server process.
        Path serverJar = install.resolve("bin/arserver.jar");
        copyJarOf(ARServerStub.class, serverJar);
        // The conf line is the full server command: this JVM's java, the jar plus the remaining
        // test class path, the stub's main class, and -p with the chosen server port.
        write(install.resolve("conf/stub/armonitor.conf"), java() + " -cp " + serverJar + File.pathSeparator + classPath()
                + " " + ARServerStub.class.getName() + " -p " + serverPort + "\n");

        // The daemon's output and errors go to daemon.out in the install tree, so a failed run
        // leaves them behind.
        Process daemon = new ProcessBuilder(java(), "-cp", classes + File.pathSeparator + classPath(), ARMonitorDaemon.class.getName())
                .directory(install.toFile()).redirectErrorStream(true).redirectOutput(install.resolve("daemon.out").toFile()).start();
        try {
            String alive = "";
            // Stops at the first reply containing the running message or after 60 tries one second
            // apart; the assert below reports the last reply.
            for (int i = 0; i < 60 && !alive.contains("ARMonitor is running."); i++) {
                Thread.sleep(1000);
                alive = admin(install, classes, "isalive");
            }
            assertTrue(alive, alive.contains("ARMonitor is running."));
            String status = admin(install, classes, "allprocessesstatus");
            assertTrue(status, status.contains("Started-Processes -> ARSERVER,"));
            assertTrue(admin(install, classes, "isserverstarting").contains("Is Server Process starting : true."));
            // A successful connection shows the server process is listening, not only that the
            // daemon recorded it as started.
            try (java.net.Socket server = new java.net.Socket("127.0.0.1", serverPort)) {
                assertTrue(server.isConnected());
            }

            // The stand-in ignores the STOP_SERVER signal the daemon writes to its server's input,
            // so the server process is ended here.
            List<ProcessHandle> started = new ArrayList<ProcessHandle>();
            // Descendants are captured before the stop, because once the daemon exits its children
            // may no longer be reachable through it.
            daemon.descendants().forEach(started::add);
            admin(install, classes, "stoparmonitor");
            daemon.waitFor();
            assertEquals(false, daemon.isAlive());
            started.forEach(ProcessHandle::destroyForcibly);
        } finally {
            // Runs even when an assertion fails, so no daemon or server process outlives the test.
            daemon.descendants().forEach(ProcessHandle::destroyForcibly);
            daemon.destroyForcibly();
        }
    }

    /**
     * Runs ARMonitorAdmin with one operation in the install tree and returns its combined output;
     * reading the stream to its end before waitFor keeps the child from blocking on a full pipe.
     */
    private static String admin(Path install, Path classes, String operation) throws Exception {
        Process admin = new ProcessBuilder(java(), "-cp", classes + File.pathSeparator + classPath(), ARMonitorAdmin.class.getName(), operation)
                .directory(install.toFile()).redirectErrorStream(true).start();
        String output = new String(admin.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        admin.waitFor();
        return output;
    }

    private static String java() {
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    /** The test class path without this module's own classes, which the install directory holds. */
    private static String classPath() throws Exception {
        // Entries are compared as absolute paths, so a relative class-path entry still matches the
        // module's own location.
        String own = Paths.get(ARMonitorDaemon.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        List<String> entries = new ArrayList<String>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!Paths.get(entry).toAbsolutePath().toString().equals(own)) {
                entries.add(entry);
            }
        }
        return String.join(File.pathSeparator, entries);
    }

    /**
     * Gives the monitor the arserver.jar it looks for, whether the class was loaded from a jar or
     * from a class folder.
     */
    private static void copyJarOf(Class<?> type, Path target) throws Exception {
        Path source = Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI());
        Files.createDirectories(target.getParent());
        if (Files.isDirectory(source)) {
            // Built classes rather than a jar: a jar named arserver.jar holding them.
            try (java.util.jar.JarOutputStream jar = new java.util.jar.JarOutputStream(Files.newOutputStream(target));
                 Stream<Path> files = Files.walk(source)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Jar entry names use forward slashes, so a Windows path a\B.class becomes the
                    // entry a/B.class.
                    jar.putNextEntry(new java.util.jar.JarEntry(source.relativize(file).toString().replace(File.separatorChar, '/')));
                    jar.write(Files.readAllBytes(file));
                    jar.closeEntry();
                }
            }
        } else {
            Files.copy(source, target);
        }
    }

    /**
     * Files.walk lists each folder before its contents, so createDirectories has run before any
     * file is copied into that folder.
     */
    private static void copy(Path source, Path target) throws IOException {
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Resolving by string lets source and target sit on different file systems.
                Path to = target.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
    }

    private static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
