/*
 * Runs the package deployment goal end to end against a JDK HttpServer on a loopback port. The
 * server's answer method records every request in the shared requests list, which the test then
 * checks in order. The goal's fields are filled by reflection through set, walking up the class
 * hierarchy. deployStatus is written by the test thread and read by the server thread, so setting
 * it before each execute decides how the deployment ends. The goal is run twice on the same
 * instance, first for success and then for failure.
 */
package com.zaldetra.arsys.rx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.DefaultArtifact;
import org.apache.maven.artifact.handler.DefaultArtifactHandler;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.project.MavenProject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Runs the deploy-package goal with its parameters set as Maven would set them, against a small
 * REST server on 127.0.0.1 that stands for the platform, and checks what the goal uploads.
 */
public class DeployPackageMojoTest {

    /**
     * The only paths the server answers; any other method and path pair gets 404 with an empty
     * body.
     */
    private static final String LOGIN = "/api/rx/authentication/loginrequest";
    private static final String PACKAGES = "/api/rx/application/bundle/deploymentpackage";
    /**
     * The id pkg7 here matches the end of the Location header returned for the upload, so the goal
     * must poll this path for that package.
     */
    private static final String STATUS = "/api/rx/application/bundle/deploymentstatus/pkg7";

    /**
     * A goal that keeps waiting on the server fails the test after 60 seconds instead of hanging
     * the build.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private volatile String deployStatus;
    /** "METHOD path" of each request, then its headers and body of interest. */
    private final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which the tests read back through
        // getAddress().getPort(); backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context at "/" sends every path to answer, so unexpected calls are recorded too.
        server.createContext("/", this::answer);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        // Only the path is kept; any query string is dropped.
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        // Recorded before replying: [0] call, [1] Authorization, [2] Expect-Package-Type, [3] body
        // as UTF-8; a missing header gives null.
        requests.add(new String[] {call,
            exchange.getRequestHeaders().getFirst("Authorization"),
            exchange.getRequestHeaders().getFirst("Expect-Package-Type"),
            new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
        int status = 404;
        String type = "text/plain";
        String body = "";
        if (call.equals("POST " + LOGIN)) {
            status = 200;
            body = "tok123";
        } else if (call.equals("POST " + PACKAGES)) {
            status = 201;
            exchange.getResponseHeaders().add("Location",
                    "http://127.0.0.1:" + server.getAddress().getPort() + PACKAGES + "/pkg7");
        } else if (call.equals("GET " + STATUS)) {
            status = 200;
            type = "application/json";
            // Example: with deployStatus "Deployed" the body is
            // {"packageDeployStatus":"Deployed","packageName":"app"}.
            body = "{\"packageDeployStatus\":\"" + deployStatus + "\",\"packageName\":\"app\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        // A length of -1 tells HttpServer no body follows, as for the empty 201 upload reply.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    /**
     * Tries the runtime class and then each superclass until one declares the field; if no class
     * declares it, the walk ends in an exception after Object.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Class<?> type = target.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }

    /**
     * Builds com.example:app:1.0 with compile scope, no classifier, and the given type as both
     * artifact type and handler type.
     */
    private static Artifact attached(File file, String type) {
        Artifact artifact = new DefaultArtifact("com.example", "app", "1.0", "compile", type, null,
                new DefaultArtifactHandler(type));
        artifact.setFile(file);
        return artifact;
    }

    @Test
    public void deploysTheProjectsAttachedZipAndFailsTheBuildOnADeploymentError() throws Exception {
        File zip = folder.newFile("app-1.0.zip");
        Files.write(zip.toPath(), "PACKAGE-BYTES".getBytes(StandardCharsets.UTF_8));
        MavenProject project = new MavenProject();
        // The jar is attached before the zip, so the assertions below show the goal picks the zip
        // by type, not the first attachment.
        project.addAttachedArtifact(attached(folder.newFile("app-1.0.jar"), "jar"));
        project.addAttachedArtifact(attached(zip, "zip"));

        DeployPackageMojo mojo = new DeployPackageMojo();
        set(mojo, "username", "rx");
        set(mojo, "password", "secret");
        set(mojo, "url", new URL("http://127.0.0.1:" + server.getAddress().getPort()));
        set(mojo, "mavenProject", project);

        deployStatus = "Deployed";
        mojo.execute();

        // Three requests are login, upload and one status poll, so a Deployed status on the first
        // poll ends the polling.
        assertEquals(3, requests.size());
        String[] login = requests.get(0);
        assertEquals("POST " + LOGIN, login[0]);
        assertTrue(login[3], login[3].contains("\"userName\":\"rx\"") && login[3].contains("\"password\":\"secret\""));
        String[] upload = requests.get(1);
        assertEquals("POST " + PACKAGES, upload[0]);
        // The token is the plain-text body of the login reply, sent with the AR-JWT prefix.
        assertEquals("AR-JWT tok123", upload[1]);
        assertEquals("INSTALL", upload[2]);
        assertTrue(upload[3], upload[3].contains("filename=\"app-1.0.zip\"") && upload[3].contains("PACKAGE-BYTES"));
        assertEquals("GET " + STATUS, requests.get(2)[0]);
        assertEquals("AR-JWT tok123", requests.get(2)[1]);

        // The same goal run again, the server now ending the deployment in Error: the build fails.
        deployStatus = "Error";
        // The second run appends more requests; only the exception is checked.
        try {
            mojo.execute();
            fail("a deployment that ends in Error must fail the goal");
        } catch (MojoFailureException expected) {
            assertTrue(String.valueOf(expected.getCause()), expected.getCause().getMessage().contains("Error"));
        }
    }
}
