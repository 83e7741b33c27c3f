package com.zaldetra.arsys.server.platform.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST API's jobs over HTTP on the started server: its home made from the shipped template
 * (003_zaldetra/src/main/dist) with the password tool, on a fresh PostgreSQL database (role
 * aradmin, as .ci/run makes it) that is dropped afterwards.
 */
public class RestApiTest {

	private static final String DB_URL = "jdbc:postgresql://localhost:5432/";
	private static final String DB_ROLE = "aradmin";
	private static final String DB_NAME = "ar22d_test_" + ProcessHandle.current().pid();
	private static final String ADMIN_PASSWORD = "admin22";

	private static Path home;
	private static ServerMain server;
	private static final HttpClient HTTP = HttpClient.newHttpClient();

	@BeforeClass
	public static void startServer() throws Exception {
		try (Connection connection = DriverManager.getConnection(DB_URL + "postgres", DB_ROLE, DB_ROLE);
				Statement statement = connection.createStatement()) {
			statement.execute("DROP DATABASE IF EXISTS " + DB_NAME);
			statement.execute("CREATE DATABASE " + DB_NAME);
		}
		home = Files.createTempDirectory("arhome");
		Path template = Paths.get("..", "003_zaldetra", "src", "main", "dist");
		try (Stream<Path> files = Files.walk(template)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = home.resolve(template.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// the first administrator's password, set in the home's copy as README says
		Path userForm = home.resolve("installforms/en/user.def");
		String user = new String(Files.readAllBytes(userForm), StandardCharsets.UTF_8);
		Files.write(userForm, user.replace("@ADMIN_PASSWORD@", ADMIN_PASSWORD).getBytes(StandardCharsets.UTF_8));
		Path arConf = home.resolve("conf/ar.conf");
		String conf = new String(Files.readAllBytes(arConf), StandardCharsets.UTF_8);
		conf = conf.replaceFirst("(?m)^Db-name: .*$", "Db-name: " + DB_NAME).replaceFirst("(?m)^Jetty-Port: .*$", "Jetty-Port: 0");
		Files.write(arConf, conf.getBytes(StandardCharsets.UTF_8));
		// the database password written by the server's password tool, as README says
		Process tool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"),
				"com.zaldetra.arsys.server.domain.configuration.connect.Main", "-i", home.toString(), "-encryptdbpw", DB_ROLE)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, tool.waitFor());

		System.setProperty("com.zaldetra.arsys.homedir", home.toString());
		System.setProperty("com.zaldetra.arsys.boot.flavor", "upgradeutils");
		server = ServerMain.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		try (Connection connection = DriverManager.getConnection(DB_URL + "postgres", DB_ROLE, DB_ROLE);
				Statement statement = connection.createStatement()) {
			statement.execute("DROP DATABASE IF EXISTS " + DB_NAME + " WITH (FORCE)");
		}
	}

	private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpRequest.Builder request(String path) {
		return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getPort() + "/api/" + path));
	}

	private static HttpResponse<String> login(String password) throws Exception {
		return send(request("rx/authentication/loginrequest").header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"userName\":\"Admin\",\"password\":\"" + password + "\"}")));
	}

	private static String login() throws Exception {
		HttpResponse<String> response = login(ADMIN_PASSWORD);
		assertEquals(response.body(), 200, response.statusCode());
		return response.body();
	}

	@Test
	public void aRequestWithoutATokenIsRefused() throws Exception {
		HttpResponse<String> response = send(request("rx/application/datapage?dataPageType="
				+ "com.zaldetra.arsys.rx.application.record.datapage.RecordDefinitionDataPageQuery&pageSize=50&startIndex=0").GET());
		assertEquals(500, response.statusCode());
		// no user: "a user name must be supplied"
		assertTrue(response.body(), response.body().contains("\"messageNumber\":149"));
	}

	@Test
	public void aRecordOfADefinitionThatDoesNotExistGivesTheCodesError() throws Exception {
		HttpResponse<String> response = send(request("rx/application/record/recordinstance/NoSuchRecord/ID1")
				.header("Authorization", "AR-JWT " + login()).GET());
		assertEquals(500, response.statusCode());
		// no such form
		assertTrue(response.body(), response.body().contains("\"messageNumber\":303"));
		assertTrue(response.body(), response.body().contains("NoSuchRecord"));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		HttpResponse<String> response = login("not" + ADMIN_PASSWORD);
		assertEquals(500, response.statusCode());
		// authentication failed
		assertTrue(response.body(), response.body().contains("\"messageNumber\":623"));
	}

	@Test
	public void theAdminSettingsOfAComponentAreReadWithTheLoginsToken() throws Exception {
		String token = login();
		assertFalse(token.isEmpty());
		HttpResponse<String> response = send(request("rx/application/admin-settings/component-settings/Logger%20Configuration")
				.header("Authorization", "AR-JWT " + token).GET());
		// the component the home's adminSettings.def ships, with its stored values
		assertEquals(response.body(), 200, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"settingName\":\"level\",\"settingValue\":\"40000\""));
	}

	@Test
	public void recordDefinitionsAreListed() throws Exception {
		String token = login();
		HttpResponse<String> response = send(request("rx/application/datapage?dataPageType="
				+ "com.zaldetra.arsys.rx.application.record.datapage.RecordDefinitionDataPageQuery&pageSize=50&startIndex=0")
				.header("Authorization", "AR-JWT " + token).GET());
		assertEquals(response.body(), 200, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"totalSize\""));
		// the system forms imported at the first start
		assertTrue(response.body(), response.body().contains("\"name\":\"Alias Mapping\""));
	}

	@Test
	public void aRecordDefinitionIsCreatedAndItsRecordsAreCreatedReadAndChanged() throws Exception {
		String token = login();
		String definition = "{\"resourceType\":\"com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition\","
				+ "\"name\":\"com.zaldetra.arsys.rx.foundation:Book\",\"scope\":\"BUNDLE\",\"fieldDefinitions\":[{\"resourceType\":"
				+ "\"com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition\",\"name\":\"Title\",\"id\":536870913,"
				+ "\"fieldOption\":\"OPTIONAL\",\"maxLength\":100}]}";
		// a design call runs once the server has taken over its group's operations, at its first
		// group refresh (11 to 70 s after the start)
		long deadline = System.currentTimeMillis() + 120000;
		HttpResponse<String> created;
		while ((created = send(request("rx/application/record/recorddefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(definition)))).statusCode() != 201
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(2000);
		}
		assertEquals(created.body(), 201, created.statusCode());

		// the required Description (8) and the new Title field
		HttpResponse<String> record = send(request("rx/application/record/recordinstance").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"recordDefinitionName\":"
						+ "\"com.zaldetra.arsys.rx.foundation:Book\",\"fieldInstances\":{\"8\":{\"id\":8,\"value\":\"a book\"},"
						+ "\"536870913\":{\"id\":536870913,\"value\":\"Dune\"}}}")));
		assertEquals(record.body(), 201, record.statusCode());
		URI location = URI.create(record.headers().firstValue("Location").get());
		HttpResponse<String> read = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token).GET());
		assertTrue(read.body(), read.body().contains("\"value\":\"Dune\""));

		String id = location.getPath().substring(location.getPath().lastIndexOf('/') + 1);
		HttpResponse<String> changed = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString("{\"id\":\"" + id
						+ "\",\"recordDefinitionName\":\"com.zaldetra.arsys.rx.foundation:Book\",\"fieldInstances\":"
						+ "{\"536870913\":{\"id\":536870913,\"value\":\"Dune Messiah\"}}}")));
		assertEquals(changed.body(), 204, changed.statusCode());
		read = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token).GET());
		assertTrue(read.body(), read.body().contains("\"value\":\"Dune Messiah\""));
	}
}
