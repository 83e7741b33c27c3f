package com.zaldetra.arsys.demo.archgidutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The change-id tool as its main runs it, in a child JVM: the login it reads from standard input
 * goes to a closed localhost port, and the tool reports the refused connection and exits with 1
 * before asking for any change.
 */
public class ArchgidCommandLineUtilTest {

    @Test(timeout = 120000)
    public void loginToAClosedPortFailsCleanly() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();

        ProcessBuilder builder = new ProcessBuilder(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                ArchgidCommandLineUtil.class.getName());
        builder.redirectErrorStream(true);
        Process process = builder.start();

        // User, password, no authentication string, server and port, as the prompts ask for them.
        OutputStream in = process.getOutputStream();
        in.write(("Demo\nsecret\n-\nlocalhost\n" + port + "\n").getBytes(StandardCharsets.UTF_8));
        in.close();

        String output = read(process.getInputStream());
        assertEquals(output, 1, process.waitFor());
        assertTrue(output, output.contains("Change Id operation failed"));
        assertTrue(output, output.contains("Connection refused localhost"));
    }

    private static String read(InputStream stream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
