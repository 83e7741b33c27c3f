package com.zaldetra.arsys.server.platform.launcher;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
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
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.springframework.context.ApplicationContext;

import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.telemetry.TelemetryServiceUtils;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub;
import com.zaldetra.arsys.stubs.telemetry.KafkaBroker;
import com.zaldetra.arsys.stubs.telemetry.TelemetryStub;

/**
 * The server the REST tests call over HTTP, started once for the test JVM: its home made from the
 * shipped template (003_zaldetra/src/main/dist) with the password tool, on a fresh PostgreSQL
 * database (role aradmin, as .ci/run makes it) that is dropped when the JVM ends.
 */
final class TestServer {

	private static final String DB_URL = "jdbc:postgresql://localhost:5432/";
	private static final String DB_ROLE = "aradmin";
	private static final String DB_NAME = "ar22d_test_" + ProcessHandle.current().pid();
	static final String ADMIN_PASSWORD = "admin22";

	private static ServerMain server;
	private static int telemetryPort;
	/** The Kafka broker's address (host:port), which the server's data streaming names. */
	static String brokers;
	private static final HttpClient HTTP = HttpClient.newHttpClient();

	private TestServer() {
	}

	static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		try (Connection connection = DriverManager.getConnection(DB_URL + "postgres", DB_ROLE, DB_ROLE);
				Statement statement = connection.createStatement()) {
			statement.execute("DROP DATABASE IF EXISTS " + DB_NAME);
			statement.execute("CREATE DATABASE " + DB_NAME);
		}
		Path home = Files.createTempDirectory("arhome");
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
		// the data streaming brokers: one Kafka broker, on two free ports
		int brokerPort;
		int controllerPort;
		try (ServerSocket broker = new ServerSocket(0); ServerSocket controller = new ServerSocket(0)) {
			brokerPort = broker.getLocalPort();
			controllerPort = controller.getLocalPort();
		}
		brokers = KafkaBroker.start(brokerPort, controllerPort, Files.createTempDirectory("kafka"));
		telemetryPort = TelemetryStub.start(0, brokers);
		String cognitive = "http://127.0.0.1:" + CognitiveStub.start(0);
		// the message broker the server publishes its system events to
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		TransportConnector brokerConnector = broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		conf = conf.replaceFirst("(?m)^Db-name: .*$", "Db-name: " + DB_NAME).replaceFirst("(?m)^Jetty-Port: .*$", "Jetty-Port: 0")
				// the reporting server the smart reporting URL names (none is called)
				+ "Smart-Reporting-Server-Url: http://reports.example/sr?tenant=t1\n"
				// the address the OAuth redirect names (the browser's, never called)
				+ "Server-Web-Path: http://app.example\n"
				+ "Default-messageBroker-location: 127.0.0.1\nDefault-messaging-port: " + brokerConnector.getConnectUri().getPort() + "\n"
				// the telemetry and data streaming services the telemetry registration below registers the
				// tenant with: the stand-in started above, over the Kafka broker
				+ "Telemetry-Service-Endpoint: 127.0.0.1:" + telemetryPort + "\nTelemetry-App-Name: " + TelemetryStub.APPLICATION + "\n"
				+ "Innovation-Suite-Pod-Id: testpod\nTelemetry-User: tel\nTelemetry-User-Password: tel\n"
				+ "Data-Streaming-Service-Endpoint: 127.0.0.1:" + telemetryPort + "\nData-Streaming-Broker-List: " + brokers + "\n"
				+ "Data-Streaming-Super-User: streaming\nData-Streaming-Super-User-Password: streaming\n"
				// the assistant and tone analyzer services the chat and cognitive jobs call: the stand-in started above
				+ "Watson-Conversation-Endpoint-Url: " + cognitive + "/assistant\nWatson-Tone-Analyzer-Endpoint-Url: " + cognitive + "/tone-analyzer\n"
				// the translator of the stand-in, which translation calls once its provider is MICROSOFT
				+ "Microsoft-Service-Credential: {\"apiKey\":\"k\",\"authURL\":\"" + cognitive + "/translator/issueToken\",\"serviceURL\":\"" + cognitive + "/translator\"}\n";
		Files.write(arConf, conf.getBytes(StandardCharsets.UTF_8));
		// the database password written by the server's password tool, as README says
		Process tool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"),
				"com.zaldetra.arsys.server.domain.configuration.connect.Main", "-i", home.toString(), "-encryptdbpw", DB_ROLE)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, tool.waitFor());

		System.setProperty("com.zaldetra.arsys.homedir", home.toString());
		server = ServerMain.start();
		Runtime.getRuntime().addShutdownHook(new Thread(TestServer::stop));

		// the telemetry registration, which the server that has taken over its group's administration
		// runs (at its first group refresh), for the tenant whose topic the server's events go to: a
		// test tenant (the code's test domain), beside which one other tenant may be created
		ApplicationContext context = ContextFactory.getSpringAppContext();
		waitFor(() -> context.getBean("configurator", Configurator.class).isAdminServer());
		String token = login();
		HttpResponse<String> tenant = send(request("rx/application/tenant").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"TestTenant\","
						+ "\"domainIdentifier\":\"test.vendor.example\",\"virtualHostname\":\"testtenant\"}")));
		assertEquals(tenant.body(), 201, tenant.statusCode());
		HttpResponse<String> registration = send(request("rx/application/command").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(
						"{\"resourceType\":\"com.zaldetra.arsys.rx.application.telemetry.TelemetryRegistrationCommand\"}")));
		assertEquals(registration.body(), 204, registration.statusCode());
		waitFor(() -> context.getBean("telemetryServiceUtils", TelemetryServiceUtils.class).areRequiredRegistrationsDone());
	}

	/** Waits until the condition holds, for two minutes at most. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 120000;
		while (!condition.call() && System.currentTimeMillis() < deadline) {
			Thread.sleep(1000);
		}
	}

	private static void stop() {
		try {
			server.stop();
			try (Connection connection = DriverManager.getConnection(DB_URL + "postgres", DB_ROLE, DB_ROLE);
					Statement statement = connection.createStatement()) {
				statement.execute("DROP DATABASE IF EXISTS " + DB_NAME + " WITH (FORCE)");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Sends a design call (one that creates or changes a definition). The server runs design calls
	 * once it has taken over its group's operations, at its first group refresh (11 to 70 s after
	 * the start); until then it forwards them to an administration server it has no address for,
	 * so the call is sent again until that answer stops.
	 */
	static HttpResponse<String> designCall(HttpRequest.Builder request) throws Exception {
		long deadline = System.currentTimeMillis() + 120000;
		HttpResponse<String> response;
		while ((response = send(request)).statusCode() == 500 && response.body().contains("MalformedURLException")
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(2000);
		}
		return response;
	}

	static HttpRequest.Builder request(String path) {
		return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getPort() + "/api/" + path));
	}

	static HttpResponse<String> login(String password) throws Exception {
		return send(request("rx/authentication/loginrequest").header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"userName\":\"Admin\",\"password\":\"" + password + "\"}")));
	}

	/** Logs the administrator in and returns the session token. */
	static String login() throws Exception {
		HttpResponse<String> response = login(ADMIN_PASSWORD);
		assertEquals(response.body(), 200, response.statusCode());
		return response.body();
	}
}
