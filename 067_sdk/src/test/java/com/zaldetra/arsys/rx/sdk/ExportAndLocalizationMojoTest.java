/*
 * Runs the definition export and localization goals against a JDK HttpServer on a loopback port,
 * with their fields filled by reflection through set. The server's answer method logs each
 * request, including its query, into the shared requests list. It serves fixed replies: a login
 * token, a command reply whose body is the status URL, a JSON status naming the package URL, and a
 * zip holding one definition file and one jar. The export test follows that chain and checks what
 * lands in the definitions folder. The localization test checks the two string uploads and their
 * query parameters.
 */
package com.zaldetra.arsys.rx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Runs the export-definitions and localization goals, their parameters set as Maven would set
 * them, against a small REST server on 127.0.0.1 that stands for the platform.
 */
public class ExportAndLocalizationMojoTest {

    /**
     * The package download path; the status reply gives it as packageExportUrl, and the export
     * goal must then GET it.
     */
    private static final String PACKAGE = "/api/rx/application/bundle/deploymentpackage/com.example.app/pkg9";

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /** "METHOD path?query" of each request, then its body. */
    private final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = exchange.getRequestMethod() + " " + path;
        String query = exchange.getRequestURI().getQuery();
        // Entry [0] is the method and path, with "?" and the query appended when there is one;
        // entry [1] is the body as UTF-8.
        requests.add(new String[] {query == null ? call : call + "?" + query,
            new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
        // Reply bodies hold absolute URLs built from this base, so the goal follows them back to
        // this server.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String type = "text/plain";
        byte[] body = new byte[0];
        // Every call gets status 200; calls not matched below get an empty body rather than a 404.
        if (call.equals("POST /api/rx/authentication/loginrequest")) {
            body = "tok123".getBytes(StandardCharsets.UTF_8);
        } else if (call.equals("POST /api/rx/application/command")) {
            // The command reply body is a plain-text URL pointing at the creation status below.
            body = (base + "/api/rx/application/bundle/createpackagestatus/pkg9").getBytes(StandardCharsets.UTF_8);
        } else if (call.equals("GET /api/rx/application/bundle/createpackagestatus/pkg9")) {
            type = "application/json";
            // The status is PackageCreated on the first poll, so one poll is enough to reach the
            // download URL.
            body = ("{\"packageExportStatus\":\"PackageCreated\",\"packageExportUrl\":\"" + base + PACKAGE + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (call.equals("GET " + PACKAGE)) {
            type = "application/zip";
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            // Closing the ZipOutputStream writes the archive's end records before toByteArray;
            // reading the bytes earlier would give a truncated zip.
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                // A definition file under db/record and a one-byte jar at the root; the test
                // expects only the former to be written out.
                out.putNextEntry(new ZipEntry("db/record/Greeting.def"));
                out.write("begin record definition".getBytes(StandardCharsets.UTF_8));
                out.putNextEntry(new ZipEntry("com.example.app-1.0.jar"));
                out.write(1);
            }
            body = zip.toByteArray();
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        // A length of -1 means no body, as for the localization posts, whose replies are empty.
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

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

    @Test
    public void exportsTheBundlesDefinitionsIntoAFreshFolderWithoutOverwrite() throws Exception {
        // The folder is not created beforehand; it does not exist until the goal runs.
        File definitions = new File(folder.getRoot(), "src/main/definitions");
        ExportDefinitionsMojo mojo = new ExportDefinitionsMojo();
        set(mojo, "username", "rx");
        set(mojo, "password", "secret");
        set(mojo, "url", new URL("http://127.0.0.1:" + server.getAddress().getPort()));
        set(mojo, "bundleId", "com.example.app");
        set(mojo, "defFolder", definitions);
        set(mojo, "overwrite", false);
        set(mojo, "projectBuildDirectory", folder.newFolder("target").getPath());
        set(mojo, "licenseExportDirectory", folder.getRoot().getPath());

        mojo.execute();

        // Index 1 because index 0 is the login request.
        String[] create = requests.get(1);
        assertEquals("POST /api/rx/application/command", create[0]);
        assertTrue(create[1], create[1].contains("QueueCreateDeploymentPackageCommand")
                && create[1].contains("\"id\":\"com.example.app\""));
        // The download is checked as the last request; the count is not asserted.
        assertEquals("GET " + PACKAGE, requests.get(requests.size() - 1)[0]);
        // Only the definition files of the package are written.
        assertEquals("begin record definition",
                new String(Files.readAllBytes(new File(definitions, "db/record/Greeting.def").toPath()), StandardCharsets.UTF_8));
        // The root holds one entry, the db directory, so the jar from the zip was not written
        // there.
        assertEquals(1, definitions.list().length);
    }

    @Test
    public void sendsTheClientAndServerStringsOfALocale() throws Exception {
        File json = folder.newFile("localized-strings.json");
        Files.write(json.toPath(), "{\"hello.label\":\"Salutation\"}".getBytes(StandardCharsets.UTF_8));
        File properties = folder.newFile("localized-strings.properties");
        Files.write(properties.toPath(), "greeting.title=Bonjour\n".getBytes(StandardCharsets.UTF_8));
        LocalizationMojo mojo = new LocalizationMojo();
        set(mojo, "username", "rx");
        set(mojo, "password", "secret");
        set(mojo, "url", new URL("http://127.0.0.1:" + server.getAddress().getPort()));
        set(mojo, "bundleId", "com.example.app");
        set(mojo, "locale", "fr");
        set(mojo, "serverDeleteExcessStrings", true);
        set(mojo, "clientStringsFile", json.getPath());
        set(mojo, "serverStringsFile", properties.getPath());

        mojo.execute();

        // The three requests are login, then the client strings, then the server strings.
        assertEquals(3, requests.size());
        assertTrue(requests.get(0)[1], requests.get(0)[1].contains("\"userName\":\"rx\""));
        String path = "POST /api/rx/application/localizedstrings/com.example.app?locale=fr";
        // The client upload sends deleteExtraStrings=false even though serverDeleteExcessStrings
        // is true; that flag shows up only on the server upload.
        assertEquals(path + "&deleteExtraStrings=false&ownerType=client", requests.get(1)[0]);
        assertEquals("{\"hello.label\":\"Salutation\"}", requests.get(1)[1]);
        assertEquals(path + "&deleteExtraStrings=true&ownerType=server", requests.get(2)[0]);
        // The server properties file is sent as JSON: greeting.title=Bonjour becomes
        // {"greeting.title":"Bonjour"}.
        assertEquals("{\"greeting.title\":\"Bonjour\"}", requests.get(2)[1]);
    }
}
