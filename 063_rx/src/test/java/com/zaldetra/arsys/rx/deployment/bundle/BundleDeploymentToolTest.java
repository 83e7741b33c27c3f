/*
 * Drives BundleDeploymentTool.processCommand with argument arrays against an in-process JDK
 * HttpServer on the loopback address. Each test first fills answers with canned replies keyed by
 * method and path, then runs the tool, then inspects requests through request() and count(); the
 * server's handler thread appends to that list. startServer and stopServer wrap every test with a
 * server on a free port. JUnit makes a new instance for each test method, so answers and requests
 * start empty each time.
 */
package com.zaldetra.arsys.rx.deployment.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Runs the bundle deployment tool the way its main method does, against a small REST server on
 * 127.0.0.1 that stands for the platform, and checks the requests the tool sends and the return
 * code it reports.
 */
public class BundleDeploymentToolTest {

    /**
     * Caps each test at 60 s, which also bounds the pkgLost run should the tool keep polling after
     * the interrupt.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * A new directory for each test, removed afterwards; it holds the package and the localization
     * files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String serverUrl;
    /** Answers by "METHOD path": status, content type, body and Location (may be null). */
    private final Map<String, String[]> answers = new HashMap<>();
    /**
     * Synchronized because the handler thread adds to it while the test thread reads it; request()
     * and count() also lock it while they iterate, as a synchronizedList requires.
     */
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * A snapshot of one received request: the headers the tool is expected to send, and the whole
     * body as UTF-8 text.
     */
    private static final class Request {
        String method;
        String uri;
        String authorization;
        String requestedBy;
        String packageType;
        String contentType;
        String body;
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single context on "/" sends every path to answer(HttpExchange).
        server.createContext("/", this::answer);
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Records the request before replying, so a test can inspect it even when the reply is a 404.
     */
    private void answer(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.uri = exchange.getRequestURI().toString();
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        request.requestedBy = exchange.getRequestHeaders().getFirst("X-Requested-By");
        request.packageType = exchange.getRequestHeaders().getFirst("Expect-Package-Type");
        request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(request);

        // The key uses the path without the query, so GET .../com.example.app?bundleVersion=1.2
        // matches "GET " + STATUS + "/com.example.app", while request.uri keeps the query for the
        // assertions.
        String[] answer = answers.get(request.method + " " + exchange.getRequestURI().getPath());
        if (answer == null) {
            // A route that has no answer gets a 404, so the tool sees a failure instead of
            // waiting.
            answer = new String[] {"404", "text/plain", "no such resource", null};
        }
        byte[] body = answer[2].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", answer[1]);
        if (answer[3] != null) {
            exchange.getResponseHeaders().add("Location", serverUrl + answer[3]);
        }
        // For an empty body such as the 201's, the length is 0, which makes HttpExchange use
        // chunked encoding; writing no bytes then sends an empty body.
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Adds or replaces the reply for "METHOD path", and a later call with the same key wins;
     * deployReportsEachOutcomeWithItsReturnCode relies on this to change the upload and login
     * replies between runs.
     */
    private void answer(String methodAndPath, int status, String contentType, String body, String location) {
        answers.put(methodAndPath, new String[] {String.valueOf(status), contentType, body, location});
    }

    /**
     * Returns the first recorded request that matches. pathStart is a prefix of the full URI,
     * query included, and an AssertionError reports how many requests came in when none matches.
     */
    private Request request(String method, String pathStart) {
        synchronized (requests) {
            for (Request request : requests) {
                if (request.method.equals(method) && request.uri.startsWith(pathStart)) {
                    return request;
                }
            }
        }
        throw new AssertionError("no " + method + " " + pathStart + " among " + requests.size() + " requests");
    }

    private int count(String method, String pathStart) {
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.method.equals(method) && r.uri.startsWith(pathStart)).count();
        }
    }

    /**
     * The answer keys and the prefixes passed to request() and count() are built from these paths.
     */
    private static final String LOGIN = "/api/rx/authentication/loginrequest";
    private static final String PACKAGES = "/api/rx/application/bundle/deploymentpackage";
    private static final String STATUS = "/api/rx/application/bundle/deploymentstatus";

    private File deploymentPackage() throws IOException {
        // A folder with a space: -l takes the path as several words and joins them back.
        File dir = folder.newFolder("my packages");
        // The file holds a few marker bytes that the upload test later looks for in the multipart
        // body.
        File zip = new File(dir, "app.zip");
        Files.write(zip.toPath(), "PACKAGE-BYTES".getBytes(StandardCharsets.UTF_8));
        return zip;
    }

    private String[] deployArgs(File zip, String... more) {
        List<String> args = new ArrayList<>();
        // -u is given two words, "rx" and "admin"; the login test expects them joined as "rx
        // admin".
        Collections.addAll(args, "-o", "deploy", "-r", serverUrl, "-u", "rx", "admin", "-p", "secret", "-l");
        // Splitting on spaces passes the path to -l in pieces, for example ".../my" and
        // "packages/app.zip", so the test passes only if the tool joins them again with a space.
        Collections.addAll(args, zip.getAbsolutePath().split(" "));
        Collections.addAll(args, more);
        return args.toArray(new String[0]);
    }

    private void loginAnswersToken() {
        // The token comes back as plain text, and later requests must carry it as "AR-JWT tok123".
        answer("POST " + LOGIN, 200, "text/plain", "tok123", null);
    }

    private void uploadIsScheduledAs(String packageGuid) {
        // A 201 with an empty body: the reply carries the package id only as the last segment of
        // the Location.
        answer("POST " + PACKAGES, 201, "application/json", "", PACKAGES + "/" + packageGuid);
    }

    @Test
    public void deployLogsInUploadsThePackageAndPollsItsStatusUntilDeployed() throws Exception {
        loginAnswersToken();
        uploadIsScheduledAs("pkg42");
        answer("GET " + STATUS + "/pkg42", 200, "application/json",
                "{\"packageDeployStatus\":\"Deployed\",\"packageName\":\"app\"}", null);

        int returnCode = new BundleDeploymentTool().processCommand(deployArgs(deploymentPackage()));

        assertEquals(0, returnCode);
        Request login = request("POST", LOGIN);
        // The two -u words arrive joined by a single space.
        assertTrue(login.body, login.body.contains("\"userName\":\"rx admin\""));
        assertTrue(login.body, login.body.contains("\"password\":\"secret\""));
        assertEquals("DeploymentHeader", login.requestedBy);

        Request upload = request("POST", PACKAGES);
        assertEquals("AR-JWT tok123", upload.authorization);
        assertEquals("DeploymentHeader", upload.requestedBy);
        assertEquals("INSTALL", upload.packageType);
        // startsWith is used because the content type is followed by a boundary parameter.
        assertTrue(upload.contentType, upload.contentType.startsWith("multipart/form-data"));
        assertTrue(upload.body, upload.body.contains("name=\"file\""));
        assertTrue(upload.body, upload.body.contains("filename=\"app.zip\""));
        assertTrue(upload.body, upload.body.contains("PACKAGE-BYTES"));

        // The status poll for the id taken from the Location carries the same token.
        assertEquals("AR-JWT tok123", request("GET", STATUS + "/pkg42").authorization);
    }

    @Test
    public void deployReportsEachOutcomeWithItsReturnCode() throws Exception {
        File zip = deploymentPackage();
        loginAnswersToken();

        // The server refuses to schedule the package: 2, but 1 in development mode.
        answer("POST " + PACKAGES, 400, "application/json", "[{\"messageText\":\"Bad package\"}]", null);
        assertEquals(2, new BundleDeploymentTool().processCommand(deployArgs(zip)));
        // The same refused upload; only the -developmentMode flag changes the code.
        assertEquals(1, new BundleDeploymentTool().processCommand(deployArgs(zip, "-developmentMode")));

        // Scheduled, but the deployment ends in Error: 1.
        uploadIsScheduledAs("pkgErr");
        // uploadIsScheduledAs has replaced the 400 reply under the same key, so this run gets past
        // the upload.
        answer("GET " + STATUS + "/pkgErr", 200, "application/json", "{\"packageDeployStatus\":\"Error\"}", null);
        assertEquals(1, new BundleDeploymentTool().processCommand(deployArgs(zip)));

        // Scheduled, but no status can be had: the tool waits 5 s before it asks again, and a
        // poll cut short leaves the deployment pending, 3.
        uploadIsScheduledAs("pkgLost");
        // A one-slot array lets the lambda hand the code back; join() makes its write visible to
        // this thread.
        int[] lostCode = new int[1];
        Thread lost = new Thread(() -> {
            try {
                lostCode[0] = new BundleDeploymentTool().processCommand(deployArgs(zip));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A daemon thread, so a tool that ignores the interrupt cannot keep the JVM alive.
        lost.setDaemon(true);
        lost.start();
        // Waits for the first status poll, which gets a 404 because pkgLost has no answer, or for
        // the thread to end early.
        while (count("GET", STATUS + "/pkgLost") == 0 && lost.isAlive()) {
            Thread.sleep(50);
        }
        Thread.sleep(1000);
        // After 1 s, well inside the 5 s pause, exactly one poll must have been made; a second
        // poll would mean the tool did not wait.
        assertEquals(1, count("GET", STATUS + "/pkgLost"));
        lost.interrupt();
        lost.join();
        // The interrupted wait must end in 3, not in a failure code.
        assertEquals(3, lostCode[0]);

        // A login the server refuses: 1, and nothing is uploaded.
        requests.clear();
        // A 401 replaces the token answer for the login key; the list was cleared just before, so
        // the size check counts this run only.
        answer("POST " + LOGIN, 401, "text/plain", "", null);
        assertEquals(1, new BundleDeploymentTool().processCommand(deployArgs(zip)));
        // Only the refused login reached the server.
        assertEquals(1, requests.size());

        // An operation the tool does not know: 1, and the server is not called.
        requests.clear();
        // The unknown operation "redeploy" is rejected before any request is made.
        assertEquals(1, new BundleDeploymentTool().processCommand(new String[] {
            "-o", "redeploy", "-r", serverUrl, "-u", "rx", "-p", "secret"}));
        assertTrue(requests.isEmpty());
    }

    @Test
    public void exportFailsWhenThePackageCreationEndsInErrorWithoutMessages() throws Exception {
        loginAnswersToken();
        // The command's reply is the status URL as plain text, and the GET answer below serves
        // that URL with an Error status and no messages.
        answer("POST /api/rx/application/command", 200, "text/plain",
                serverUrl + "/api/rx/application/bundle/createpackagestatus/pkg5", null);
        answer("GET /api/rx/application/bundle/createpackagestatus/pkg5", 200, "application/json",
                "{\"packageExportStatus\":\"Error\"}", null);

        int returnCode = new BundleDeploymentTool().processCommand(new String[] {
            "-o", "export", "-r", serverUrl, "-u", "rx", "-p", "secret", "-b", "com.example.app",
            "-l", new File(folder.getRoot(), "exported").getAbsolutePath()});

        // An Error status with no message list still ends in 1.
        assertEquals(1, returnCode);
    }

    @Test
    public void undeployWithATokenOverHttpSkipsLoginDeletesTheVersionAndPollsIt() throws Exception {
        // 202 with a Location. Since -authToken is given, this test expects no login request at
        // all.
        answer("DELETE " + PACKAGES + "/com.example.app/1.2", 202, "application/json", "",
                PACKAGES + "/com.example.app/1.2");
        answer("GET " + STATUS + "/com.example.app", 200, "application/json",
                "{\"packageDeployStatus\":\"UndeployedVersion\"}", null);

        int returnCode = new BundleDeploymentTool().processCommand(new String[] {
            "-o", "undeploy", "-r", serverUrl, "-u", "rx", "-p", "secret", "-authToken", "oauth-1",
            "-b", "com.example.app", "-v", "1.2"});

        assertEquals(0, returnCode);
        // Two requests only, the DELETE and a single poll, and no login POST.
        assertEquals(2, requests.size());
        Request delete = request("DELETE", PACKAGES + "/com.example.app/1.2");
        // The -authToken value is sent as a Bearer token, not as AR-JWT.
        assertEquals("Bearer oauth-1", delete.authorization);
        assertEquals("DeploymentHeader", delete.requestedBy);
        Request poll = request("GET", STATUS + "/com.example.app");
        // The version travels as a query parameter on the bundle's status path.
        assertEquals(STATUS + "/com.example.app?bundleVersion=1.2", poll.uri);
        assertEquals("Bearer oauth-1", poll.authorization);
    }

    @Test
    public void localizationPostsTheClientThenTheServerStringsOfTheBundle() throws Exception {
        loginAnswersToken();
        // One answer serves both posts, because the lookup key leaves out the query where the two
        // differ.
        answer("POST /api/rx/application/localizedstrings/com.example.app", 204, "text/plain", "", null);
        File clientFile = folder.newFile("client.json");
        // A JSON null value: the expected client body below no longer contains it.
        Files.write(clientFile.toPath(), "{\"greeting\":\"Bonjour\",\"dropped\":null}".getBytes(StandardCharsets.UTF_8));
        File serverFile = folder.newFile("server.properties");
        Files.write(serverFile.toPath(), "farewell=Au revoir\n".getBytes(StandardCharsets.UTF_8));

        int returnCode = new BundleDeploymentTool().processCommand(new String[] {
            "-o", "localization", "-r", serverUrl, "-u", "rx", "-p", "secret", "-b", "com.example.app",
            "-l", "fr", "-cfile", clientFile.getAbsolutePath(), "-cdes", "true",
            "-sfile", serverFile.getAbsolutePath(), "-sdes", "false"});

        assertEquals(0, returnCode);
        // Login, then client, then server: the get(1) and get(2) below rely on that order.
        assertEquals(3, requests.size());
        Request client = requests.get(1);
        Request server = requests.get(2);
        String path = "/api/rx/application/localizedstrings/com.example.app?";
        // -cdes true becomes deleteExtraStrings=true with ownerType=client.
        assertEquals(path + "locale=fr&deleteExtraStrings=true&ownerType=client", client.uri);
        assertEquals("{\"greeting\":\"Bonjour\"}", client.body);
        assertEquals("AR-JWT tok123", client.authorization);
        assertTrue(client.contentType, client.contentType.startsWith("application/json"));
        assertEquals(path + "locale=fr&deleteExtraStrings=false&ownerType=server", server.uri);
        // The .properties line is sent as a one-entry JSON object.
        assertEquals("{\"farewell\":\"Au revoir\"}", server.body);
    }

    @Test
    public void localizationPostsNothingForAFileThatIsNeitherJsonNorProperties() throws Exception {
        loginAnswersToken();
        answer("POST /api/rx/application/localizedstrings/com.example.app", 204, "text/plain", "", null);
        // A .txt file, which is neither JSON nor properties.
        File clientFile = folder.newFile("client.txt");
        Files.write(clientFile.toPath(), "greeting=Bonjour\n".getBytes(StandardCharsets.UTF_8));
        File serverFile = folder.newFile("server.properties");
        Files.write(serverFile.toPath(), "farewell=Au revoir\n".getBytes(StandardCharsets.UTF_8));

        new BundleDeploymentTool().processCommand(new String[] {
            "-o", "localization", "-r", serverUrl, "-u", "rx", "-p", "secret", "-b", "com.example.app",
            "-l", "fr", "-cfile", clientFile.getAbsolutePath(), "-cdes", "true",
            "-sfile", serverFile.getAbsolutePath(), "-sdes", "false"});

        // Only the login and the server strings: the client's strings are not replaced by none.
        assertEquals(2, requests.size());
        // The one post that remains is the server strings'.
        assertTrue(requests.get(1).uri, requests.get(1).uri.endsWith("ownerType=server"));
    }
}
