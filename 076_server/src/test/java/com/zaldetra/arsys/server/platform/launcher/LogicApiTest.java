/*
 * Integration tests that drive the server's workflow and integration endpoints over real HTTP:
 * function listing, webhook callbacks and outgoing webhooks, web API connections and definitions,
 * rules, remote servers and their connection instances, processes and user tasks. Every test sends
 * its requests through the static TestServer helpers to one server started once for the class, so
 * stored data lasts from test to test. Tests that create resources use their own distinct names.
 * The tests for outgoing webhooks and remote servers also start a small local JDK HttpServer that
 * the server under test calls back, and stop it in a finally block.
 */
package com.zaldetra.arsys.server.platform.launcher;

import static com.zaldetra.arsys.server.platform.launcher.TestServer.designCall;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.login;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.request;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The Logic group's jobs (functions, web API definitions and connections, webhooks, rules, events) over HTTP. */
public class LogicApiTest {

	/**
	 * Runs once before any test in the class, so every test talks to the same started server and
	 * sees what earlier tests stored.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void theWorkflowFunctionsAreListed() throws Exception {
		// Asks the data page endpoint for function descriptors with a page of 50 from index 0.
		// That page is large enough to hold the whole list, so the asserted total can be checked
		// on a single call.
		HttpResponse<String> response = send(request("rx/application/datapage?dataPageType="
				+ "com.zaldetra.arsys.rx.application.workflow.datapage.FunctionDescriptorDataPageQuery&pageSize=50&startIndex=0")
				.header("Authorization", "AR-JWT " + login()).GET());
		assertEquals(response.body(), 200, response.statusCode());
		// The total is an exact count of the functions the server exposes, so adding or removing a
		// workflow function means changing this number.
		assertTrue(response.body(), response.body().contains("\"totalSize\":18"));
		// Checks for one known entry by its JSON form, which catches a wrong serialisation of the
		// name even when the count is right.
		assertTrue(response.body(), response.body().contains("\"functionName\":\"LENGTH\""));
	}

	@Test
	public void aWebhookCallbackIsCheckedByItsProcessorAndRecorded() throws Exception {
		// One token serves both the API calls and the data page read at the end. The callback
		// calls themselves use Basic authentication instead.
		String token = login();
		HttpResponse<String> processors = send(request("rx/application/webhook/processorsmetadata").header("Authorization", "AR-JWT " + token).GET());
		assertEquals(processors.body(), 200, processors.statusCode());
		// The processor metadata lists a Credentials parameter flagged secure with an empty value.
		// The configuration that follows still passes its credentials as non-secure parameters.
		assertTrue(processors.body(), processors.body().contains("{\"name\":\"Credentials\",\"value\":\"\",\"secure\":true}"));
		// a configuration of the native processor (1), its user and credentials as plain parameters
		HttpResponse<String> created = send(request("rx/application/record/recordinstance").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"recordDefinitionName\":"
						+ "\"Webhook Callback Processor Configuration\",\"fieldInstances\":{\"2\":{\"id\":2,\"value\":\"Admin\"},"
						+ "\"7\":{\"id\":7,\"value\":\"0\"},\"8\":{\"id\":8,\"value\":\"logicHook\"},\"56600\":{\"id\":56600,\"value\":"
						+ "\"logicHook\"},\"56601\":{\"id\":56601,\"value\":1},\"56602\":{\"id\":56602,\"value\":\"com.example.app\"},"
						+ "\"56603\":{\"id\":56603,\"value\":\"[{\\\"name\\\":\\\"User Name\\\",\\\"value\\\":\\\"hookuser\\\",\\\"secure\\\":false},"
						+ "{\\\"name\\\":\\\"Credentials\\\",\\\"value\\\":\\\"plain\\\",\\\"secure\\\":false}]\"}}}")));
		// A 201 is needed because the callback URL is built from the new configuration's id, which
		// is taken from the Location header.
		assertEquals(created.body(), 201, created.statusCode());
		// Optional.get throws if the Location header is absent, which fails the test before any
		// URL is built.
		String location = created.headers().firstValue("Location").get();
		// Takes the text after the last slash of the Location as the configuration id and appends
		// a trailing path segment. A Location ending in "/ABC" gives
		// "rx/application/webhook_callback/ABC/t1".
		String callback = "rx/application/webhook_callback/" + location.substring(location.lastIndexOf('/') + 1) + "/t1";
		// Builds the Basic header from the user name and credentials stored as the configuration's
		// parameters, so the processor accepts it.
		String basic = "Basic " + Base64.getEncoder().encodeToString("hookuser:plain".getBytes(StandardCharsets.UTF_8));
		// An XML body with the matching user is answered with 200. The data page check later
		// expects this body to be stored converted to JSON.
		assertEquals(200, send(request(callback).header("Authorization", basic).header("Content-Type", "text/xml")
				.POST(HttpRequest.BodyPublishers.ofString("<event><name>signed</name></event>"))).statusCode());
		// Another Basic header with a JSON body must be refused with 401. The check further on
		// shows that a refused call is still recorded.
		assertEquals(401, send(request(callback).header("Authorization", "Basic d3Jvbmc6d3Jvbmc=").header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"event\":\"x\"}"))).statusCode());
		// A callback to an id with no configuration answers 400 even without an Authorization
		// header.
		assertEquals(400, send(request("rx/application/webhook_callback/NOSUCHGUID/t1").GET()).statusCode());
		// each call is recorded with its answer; an XML body also as JSON
		String entries = send(request("rx/application/datapage?dataPageType=com.zaldetra.arsys.rx.application.record.datapage."
				+ "RecordInstanceDataPageQuery&recorddefinition=Webhook%20Callback%20Entry%20Data&pageSize=100&startIndex=0"
				+ "&propertySelection=56614,56616").header("Authorization", "AR-JWT " + token).GET()).body();
		// The entry with status 200 stores the XML body as nested JSON: the root element becomes
		// an object key and the child element a string field.
		assertTrue(entries, entries.contains("\"56614\":\"200\",\"56616\":\"{\\\"event\\\":{\\\"name\\\":\\\"signed\\\"}}\""));
		// The refused call leaves an entry carrying its 401 status.
		assertTrue(entries, entries.contains("\"56614\":\"401\""));
	}

	@Test
	public void aWebApiConnectionIsCreatedReadAndChanged() throws Exception {
		// One token serves the create, read and update calls in this test.
		String token = login();
		// The connection is posted with the symbolic auth type BASIC_AUTH. The read further on
		// must return it as a code.
		HttpResponse<String> created = send(request("rx/application/webapi/connection").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"LogicConnection\","
						+ "\"hostname\":\"127.0.0.1\",\"uri\":\"http://127.0.0.1:18033\",\"authTypeCode\":\"BASIC_AUTH\","
						+ "\"authTypeDetails\":{\"username\":\"logic\",\"credentials\":\"secret\"}}")));
		assertEquals(created.body(), 201, created.statusCode());
		// HttpRequest.newBuilder needs an absolute http or https URI, so this test relies on the
		// Location header being absolute. It is used as is rather than rebuilt through request().
		URI location = URI.create(created.headers().firstValue("Location").get());
		HttpResponse<String> read = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token).GET());
		assertEquals(read.body(), 200, read.statusCode());
		// The URI is returned exactly as posted.
		assertTrue(read.body(), read.body().contains("\"uri\":\"http://127.0.0.1:18033\""));
		// basic authentication (code 0), the secret masked
		assertTrue(read.body(), read.body().contains("\"authTypeCode\":\"0\",\"authTypeDetails\":{\"username\":\"logic\",\"credentials\":\"*****\"}"));

		// a masked secret keeps the stored one
		HttpResponse<String> changed = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString("{\"name\":\"LogicConnection\","
						+ "\"hostname\":\"127.0.0.1\",\"uri\":\"https://127.0.0.1:18443\",\"authTypeCode\":\"BASIC_AUTH\","
						+ "\"authTypeDetails\":{\"username\":\"logic2\",\"credentials\":\"*****\"}}")));
		// The update answers 200 with a changed URI and user name and the placeholder in place of
		// the credentials.
		assertEquals(changed.body(), 200, changed.statusCode());
		read = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token).GET());
		// Re-reading after the PUT shows that the new URI and user name were stored.
		assertTrue(read.body(), read.body().contains("\"uri\":\"https://127.0.0.1:18443\""));
		assertTrue(read.body(), read.body().contains("\"username\":\"logic2\""));
	}

	@Test
	public void aWebApiConnectionWithoutAHostIsRefused() throws Exception {
		// The body carries only a name, with no hostname or URI, to reach the server's validation.
		HttpResponse<String> response = send(request("rx/application/webapi/connection").header("Authorization", "AR-JWT " + login())
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"LogicConnectionNoHost\"}")));
		// The validation failure comes back as a 500 whose body carries a message number and text,
		// not as a 400.
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":5005"));
		assertTrue(response.body(), response.body().contains("Invalid Name, Host Name, Port, Secure Code"));
	}

	@Test
	public void aWebApiConnectionThatDoesNotExistGivesTheCodesError() throws Exception {
		// Asks for an id that no test creates.
		HttpResponse<String> response = send(request("rx/application/webapi/connection/LOGICNOSUCHID")
				.header("Authorization", "AR-JWT " + login()).GET());
		// An unknown connection answers 500, while the unknown web API definition, rule and event
		// below answer 404. The tests pin down both forms.
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":302"));
		assertTrue(response.body(), response.body().contains("WebAPI Connection, id=LOGICNOSUCHID"));
	}

	@Test
	public void aWebApiDefinitionIsCreatedAndRead() throws Exception {
		String token = login();
		// Definitions are posted through designCall, while records and commands go through send.
		HttpResponse<String> created = TestServer.designCall(request("rx/application/webapi/webapidefinition")
				.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"com.zaldetra.arsys.rx.foundation:LogicApi\",\"scope\":\"BUNDLE\","
						+ "\"requestDefinitions\":[{\"name\":\"health\",\"method\":\"GET\",\"path\":\"/rcf/health\",\"responseCode\":200}]}")));
		assertEquals(created.body(), 201, created.statusCode());
		// The Location header is again used as an absolute URI to read the definition back.
		URI location = URI.create(created.headers().firstValue("Location").get());
		HttpResponse<String> read = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token).GET());
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"name\":\"com.zaldetra.arsys.rx.foundation:LogicApi\""));
		// The request definition's method and path come back next to each other in that order.
		assertTrue(read.body(), read.body().contains("\"method\":\"GET\",\"path\":\"/rcf/health\""));
	}

	@Test
	public void aWebApiDefinitionThatDoesNotExistGivesTheCodesError() throws Exception {
		HttpResponse<String> response = send(request("rx/application/webapi/webapidefinition/com.zaldetra.arsys.rx.foundation:LogicNoApi")
				.header("Authorization", "AR-JWT " + login()).GET());
		// An unknown web API definition gives 404 with its own message number.
		assertEquals(404, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":5001"));
	}

	@Test
	public void aRuleThatDoesNotExistGivesTheCodesError() throws Exception {
		// The rule name does not exist. The message must name it, as the next assertions check.
		HttpResponse<String> response = send(request("rx/application/rule/ruledefinition/com.zaldetra.arsys.rx.foundation:LogicNoRule")
				.header("Authorization", "AR-JWT " + login()).GET());
		assertEquals(404, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":323"));
		// Only the local part of the name is asserted, so the message may quote the full name in
		// any form that contains it.
		assertTrue(response.body(), response.body().contains("LogicNoRule"));
	}

	@Test
	public void anEventThatDoesNotExistGivesTheCodesError() throws Exception {
		HttpResponse<String> response = send(request("rx/application/event/eventdefinition/com.zaldetra.arsys.rx.foundation:LogicNoEvent")
				.header("Authorization", "AR-JWT " + login()).GET());
		assertEquals(404, response.statusCode());
		// An unknown event definition gives 404 with its own message number.
		assertTrue(response.body(), response.body().contains("\"messageNumber\":5201"));
	}

	/**
	 * Posts a regular record definition with one optional character field, Title (id 536870913,
	 * max 100). It returns the raw response, so callers assert the 201 themselves. The name and
	 * scope are spliced into the JSON without escaping, so they must hold no quotes or
	 * backslashes.
	 */
	private static HttpResponse<String> createRecordDefinition(String token, String name, String scope) throws Exception {
		return TestServer.designCall(request("rx/application/record/recorddefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"resourceType\":"
						+ "\"com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition\",\"name\":\"" + name + "\",\"scope\":\""
						+ scope + "\",\"fieldDefinitions\":[{\"resourceType\":\"com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition\","
						+ "\"name\":\"Title\",\"id\":536870913,\"fieldOption\":\"OPTIONAL\",\"maxLength\":100}]}")));
	}

	@Test
	public void aRuleIsCreatedAndRead() throws Exception {
		String token = login();
		// The rule refers to this record definition by name, so the definition must exist before
		// the rule is posted.
		HttpResponse<String> record = createRecordDefinition(token, "com.zaldetra.arsys.rx.foundation:LogicRuleItem", "BUNDLE");
		assertEquals(record.body(), 201, record.statusCode());
		// The rule fires on record creation and runs a custom action whose inputs are string
		// literals, written as escaped quoted expressions.
		HttpResponse<String> created = TestServer.designCall(request("rx/application/rule/ruledefinition")
				.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"com.zaldetra.arsys.rx.foundation:LogicNotifyRule\",\"scope\":\"BUNDLE\","
						+ "\"recordDefinitionNames\":[\"com.zaldetra.arsys.rx.foundation:LogicRuleItem\"],\"isEnabled\":true,\"triggerEvent\":"
						+ "{\"resourceType\":\"com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent\",\"eventTypes\":[\"ON_CREATE\"]},"
						+ "\"actions\":[{\"resourceType\":\"com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction\",\"name\":\"notify\","
						+ "\"actionTypeName\":\"sendUserMessage\",\"runAsUser\":false,\"inputMap\":[{\"assignTarget\":\"subject\","
						+ "\"expression\":\"\\\"Logic\\\"\"},{\"assignTarget\":\"body\",\"expression\":\"\\\"created\\\"\"},"
						+ "{\"assignTarget\":\"recipients\",\"expression\":\"\\\"Admin\\\"\"}]}]}")));
		assertEquals(created.body(), 201, created.statusCode());
		URI location = URI.create(created.headers().firstValue("Location").get());
		HttpResponse<String> read = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token).GET());
		assertEquals(read.body(), 200, read.statusCode());
		// Each checked fragment shows one part of the posted rule kept on read: the trigger event
		// types, the record definitions and the action type.
		assertTrue(read.body(), read.body().contains("\"eventTypes\":[\"ON_CREATE\"]"));
		assertTrue(read.body(), read.body().contains("\"recordDefinitionNames\":[\"com.zaldetra.arsys.rx.foundation:LogicRuleItem\"]"));
		assertTrue(read.body(), read.body().contains("\"actionTypeName\":\"sendUserMessage\""));
	}

	@Test
	public void aRuleWithAnOutputMapSetsTheFieldOnEachNewRecord() throws Exception {
		String token = login();
		// The record definition gets a second field, Summary (id 536870914), as the target of the
		// rule's output map.
		HttpResponse<String> record = TestServer.designCall(request("rx/application/record/recorddefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"resourceType\":"
						+ "\"com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition\",\"name\":\"com.zaldetra.arsys.rx.foundation:LogicSeenItem\","
						+ "\"scope\":\"BUNDLE\",\"fieldDefinitions\":[{\"resourceType\":\"com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition\","
						+ "\"name\":\"Title\",\"id\":536870913,\"fieldOption\":\"OPTIONAL\",\"maxLength\":100},{\"resourceType\":"
						+ "\"com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition\",\"name\":\"Summary\",\"id\":536870914,"
						+ "\"fieldOption\":\"OPTIONAL\",\"maxLength\":200}]}")));
		// The definition must exist before the rule that names it is posted.
		assertEquals(record.body(), 201, record.statusCode());
		// the action's result goes to the record's Summary through the output map
		HttpResponse<String> created = TestServer.designCall(request("rx/application/rule/ruledefinition")
				.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"com.zaldetra.arsys.rx.foundation:LogicSeenRule\",\"scope\":\"BUNDLE\","
						+ "\"recordDefinitionNames\":[\"com.zaldetra.arsys.rx.foundation:LogicSeenItem\"],\"isEnabled\":true,\"triggerEvent\":"
						+ "{\"resourceType\":\"com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent\",\"eventTypes\":[\"ON_CREATE\"]},"
						+ "\"actions\":[{\"resourceType\":\"com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction\",\"name\":\"seen\","
						+ "\"actionTypeName\":\"computeValue\",\"runAsUser\":false,\"inputMap\":[{\"assignTarget\":\"expressionText\","
						+ "\"expression\":\"\\\"Seen: \\\" + ${ruleContext.Title}\"}],\"outputMap\":[{\"assignTarget\":\"Summary\","
						+ "\"expression\":\"${actionResult.output}\"}]}]}")));
		// Without a 201 no rule is in place and the record checks below would fail on a missing
		// Summary.
		assertEquals(created.body(), 201, created.statusCode());
		// Two records show the rule runs on every creation, not only the first. Title "first" must
		// give Summary "Seen: first", and "second" must give "Seen: second".
		for (String title : new String[] { "first", "second" }) {
			HttpResponse<String> item = send(request("rx/application/record/recordinstance").header("Authorization", "AR-JWT " + token)
					.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"recordDefinitionName\":"
							+ "\"com.zaldetra.arsys.rx.foundation:LogicSeenItem\",\"fieldInstances\":{\"8\":{\"id\":8,\"value\":\"seen\"},"
							+ "\"536870913\":{\"id\":536870913,\"value\":\"" + title + "\"}}}")));
			assertEquals(item.body(), 201, item.statusCode());
			HttpResponse<String> read = send(HttpRequest.newBuilder(URI.create(item.headers().firstValue("Location").get()))
					.header("Authorization", "AR-JWT " + token).GET());
			assertEquals(read.body(), 200, read.statusCode());
			// Summary is read back right after the create, so the output map must have been
			// applied by the time the create call returned.
			assertTrue(read.body(), read.body().contains("\"id\":536870914,\"value\":\"Seen: " + title + "\""));
		}
	}

	@Test
	public void aWebhookIsCreatedPostsACreatedRecordToItsUrlAndIsDisabled() throws Exception {
		// the webhook's URL: answers and keeps the call it gets
		CompletableFuture<String> call = new CompletableFuture<>();
		// Port 0 binds a free port, read back later to build the webhook's URL, so parallel runs
		// do not clash on a fixed port.
		HttpServer hook = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hook.createContext("/hook", exchange -> {
			// Completes the future with the Authorization header, a space and the body, so one
			// string carries both for the assertions. Any later call cannot change it, because
			// complete does nothing on an already completed future.
			call.complete(exchange.getRequestHeaders().getFirst("Authorization") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends the 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		hook.start();
		// The try block ensures the local hook server is stopped whatever the assertions do.
		try {
			String token = login();
			// a webhook's record definition must be public
			HttpResponse<String> record = createRecordDefinition(token, "com.zaldetra.arsys.rx.foundation:LogicHookItem", "PUBLIC");
			assertEquals(record.body(), 201, record.statusCode());
			// The webhook listens for create events on the record definition and calls the local
			// URL with Basic authentication. It sets includeAllFields alongside payloadFieldIds
			// [8].
			HttpResponse<String> created = TestServer.designCall(request("rx/application/webhook/webhookdefinition")
					.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"com.zaldetra.arsys.rx.foundation:LogicItemHook\",\"enabled\":true,"
							+ "\"event\":{\"resourceType\":\"com.zaldetra.arsys.rx.services.webhook.domain.WebhookRecordEvent\","
							+ "\"recordDefinitionName\":\"com.zaldetra.arsys.rx.foundation:LogicHookItem\",\"recordEvents\":[\"create\"]},"
							+ "\"callback\":{\"url\":\"http://127.0.0.1:" + hook.getAddress().getPort() + "/hook\",\"payloadFieldIds\":[8],"
							+ "\"authentication\":{\"resourceType\":\"com.zaldetra.arsys.rx.services.webapi.domain.BasicAuthenticationType\","
							+ "\"username\":\"logic\",\"credentials\":\"secret\"}},\"includeAllFields\":true}")));
			assertEquals(created.body(), 201, created.statusCode());
			// The Location header is kept for the disabling PUT and the reads that follow.
			URI location = URI.create(created.headers().firstValue("Location").get());
			// a record created: its event and fields reach the URL, after the save, through the message broker
			HttpResponse<String> item = send(request("rx/application/record/recordinstance").header("Authorization", "AR-JWT " + token)
					.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"recordDefinitionName\":"
							+ "\"com.zaldetra.arsys.rx.foundation:LogicHookItem\",\"fieldInstances\":{\"8\":{\"id\":8,\"value\":\"a book\"}}}")));
			// Creating a record triggers the webhook. The call reaches the hook server on another
			// thread, so the test does not check for it here.
			assertEquals(item.body(), 201, item.statusCode());
			// Waits up to 60 seconds for the hook to be called. A TimeoutException fails the test
			// if the message never arrives.
			String posted = call.get(60, TimeUnit.SECONDS);
			// The header must be Basic with the webhook's configured user and credentials, so the
			// stored secret is used unmasked when calling out.
			assertTrue(posted, posted.startsWith("Basic " + Base64.getEncoder().encodeToString("logic:secret".getBytes(StandardCharsets.UTF_8))));
			// The payload names the event and carries field 8 keyed by its id as a string.
			assertTrue(posted, posted.contains("\"recordEvent\":\"create\"") && posted.contains("\"8\":\"a book\""));
			// the record kept: the message stored with it in Message Pending, as persistence is on by default
			HttpResponse<String> kept = send(HttpRequest.newBuilder(URI.create(item.headers().firstValue("Location").get()))
					.header("Authorization", "AR-JWT " + token).GET());
			assertEquals(kept.body(), 200, kept.statusCode());

			// A PUT with only the enabled flag answers 204. The reads below show that the rest of
			// the definition is kept.
			HttpResponse<String> disabled = TestServer.designCall(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token)
					.header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString("{\"enabled\":false}")));
			assertEquals(disabled.body(), 204, disabled.statusCode());
			HttpResponse<String> read = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token).GET());
			assertEquals(read.body(), 200, read.statusCode());
			// The flag is off after the partial update.
			assertTrue(read.body(), read.body().contains("\"enabled\":false"));
			// The event's record definition and events are unchanged by the partial update.
			assertTrue(read.body(), read.body().contains("\"recordDefinitionName\":\"com.zaldetra.arsys.rx.foundation:LogicHookItem\",\"recordEvents\":[\"create\"]"));
			// the secret masked
			assertTrue(read.body(), read.body().contains("\"username\":\"logic\",\"credentials\":\"*****\""));

			// A webhook definition without a callback object must be refused.
			HttpResponse<String> refused = TestServer.designCall(request("rx/application/webhook/webhookdefinition")
					.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"com.zaldetra.arsys.rx.foundation:LogicNoCallbackHook\",\"enabled\":true,"
							+ "\"event\":{\"resourceType\":\"com.zaldetra.arsys.rx.services.webhook.domain.WebhookRecordEvent\","
							+ "\"recordDefinitionName\":\"com.zaldetra.arsys.rx.foundation:LogicHookItem\",\"recordEvents\":[\"create\"]},"
							+ "\"includeAllFields\":true}")));
			// This failure is reported as a 500 with a message number and a text naming the absent
			// callback definition.
			assertEquals(500, refused.statusCode());
			assertTrue(refused.body(), refused.body().contains("\"messageNumber\":1878"));
			assertTrue(refused.body(), refused.body().contains("WebhookCallBackDefinition is null"));
		} finally {
			// Stopping with a delay of 0 releases the port at once, even when an assertion has
			// failed.
			hook.stop(0);
		}
	}

	@Test
	public void aRemoteServerIsRegisteredReadChangedAsAConnectionInstanceAndUnregistered() throws Exception {
		// a small remote server answering the descriptor and health paths the registration calls
		HttpServer remote = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Returns a JSON descriptor with an empty connector list, enough for registration to
		// succeed.
		remote.createContext("/rcf/descriptor", exchange -> {
			byte[] body = "{\"connectors\":[]}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			// The exact length is sent before the body is written, as HttpExchange requires.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// Answers the health path with "OK". The listing must report it as the server's status and
		// message.
		remote.createContext("/rcf/health", exchange -> {
			byte[] body = "OK".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		remote.start();
		try {
			String token = login();
			// Built from the bound ephemeral port, so the registered base URL points at the local
			// stub.
			String baseUrl = "http://127.0.0.1:" + remote.getAddress().getPort();
			HttpResponse<String> created = send(request("rx/application/remoteserver").header("Authorization", "AR-JWT " + token)
					.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"LogicRemoteServer\","
							+ "\"baseUrl\":\"" + baseUrl + "\",\"username\":\"logic\",\"password\":\"secret\",\"trustAllSSLKeys\":false}")));
			// The Location header of the new registration gives both the URI used for the DELETE
			// and the id of the connection instance.
			assertEquals(created.body(), 201, created.statusCode());
			URI location = URI.create(created.headers().firstValue("Location").get());

			// Lists all remote servers. The assertion below matches the new entry by its exact
			// JSON form.
			HttpResponse<String> read = send(request("rx/application/remoteserver").header("Authorization", "AR-JWT " + token).GET());
			assertEquals(read.body(), 200, read.statusCode());
			// the password masked, the health check answered by the remote server
			assertTrue(read.body(), read.body().contains("\"name\":\"LogicRemoteServer\",\"baseUrl\":\"" + baseUrl
					+ "\",\"username\":\"logic\",\"password\":\"****\",\"trustAllSSLKeys\":false,\"status\":{\"status\":200,\"statusMessage\":\"OK\"}"));

			// its connection instance: the Remote Servers component's entry, changed by its owner key
			String id = location.getPath().substring(location.getPath().lastIndexOf('/') + 1);
			// The body is an array of id and properties pairs. Here it renames the instance owned
			// by the new registration.
			HttpResponse<String> changed = send(request("rx/application/connectioninstance/Remote%20Servers").header("Authorization", "AR-JWT " + token)
					.header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString("[{\"id\":\"" + id
							+ "\",\"properties\":{\"name\":\"LogicRemoteRenamed\"}}]")));
			assertEquals(changed.body(), 200, changed.statusCode());
			// Runs a service method through the command endpoint. Each parameter value is itself a
			// JSON text, which is why the String argument is sent with escaped quotes.
			HttpResponse<String> executed = send(request("rx/application/command").header("Authorization", "AR-JWT " + token)
					.header("Accept", "application/json").header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(
							"{\"resourceType\":\"com.zaldetra.arsys.rx.application.remoting.command.ExecuteServiceCommand\",\"serviceClassName\":"
							+ "\"com.zaldetra.arsys.rx.services.remoting.RemotingService\",\"serviceMethodName\":\"getConnectionInstances\","
							+ "\"parameterTypes\":[\"java.lang.String\"],\"parameterValues\":[\"\\\"Remote Servers\\\"\"],\"designCall\":false}")));
			assertEquals(executed.body(), 201, executed.statusCode());
			// The result is a type-tagged array. The first element names the list class, and the
			// rest must contain the owner key and the new name.
			assertTrue(executed.body(), executed.body().startsWith("[\"java.util.ArrayList\",") && executed.body().contains(id)
					&& executed.body().contains("LogicRemoteRenamed"));
			// An owner key with no registration is rejected with a message naming the key. Only
			// the body is checked, not the status.
			HttpResponse<String> unknownOwner = send(request("rx/application/connectioninstance/Remote%20Servers").header("Authorization", "AR-JWT " + token)
					.header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString("[{\"id\":\"NOSUCHID\",\"properties\":{}}]")));
			assertTrue(unknownOwner.body(), unknownOwner.body().contains("Invalid Owner Key NOSUCHID"));
			// An unknown connector name gives its own message number.
			HttpResponse<String> unknown = send(request("rx/application/connectioninstance/NoSuchConnector").header("Authorization", "AR-JWT " + token).GET());
			assertTrue(unknown.body(), unknown.body().contains("\"messageNumber\":8100"));

			// Unregistering answers 204 with no content.
			HttpResponse<String> removed = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token).DELETE());
			assertEquals(removed.body(), 204, removed.statusCode());
			HttpResponse<String> after = send(request("rx/application/remoteserver").header("Authorization", "AR-JWT " + token).GET());
			assertEquals(after.body(), 200, after.statusCode());
			// After the delete, the listing no longer contains the name the server was registered
			// under.
			assertTrue(after.body(), !after.body().contains("LogicRemoteServer"));
		} finally {
			remote.stop(0);
		}
	}

	@Test
	public void theAdminCommonSettingComponentsAreListed() throws Exception {
		// Only checks that the components list is answered with a JSON array.
		HttpResponse<String> response = send(request("rx/application/admin-settings/components-list")
				.header("Authorization", "AR-JWT " + login()).GET());
		assertEquals(response.body(), 200, response.statusCode());
		assertTrue(response.body(), response.body().startsWith("["));
	}

	@Test
	public void theTelemetryNotificationHistoryIsRead() throws Exception {
		HttpResponse<String> response = send(request("rx/application/telemetry/notification/history?domain=LogicDomain&action=LogicAction")
				.header("Authorization", "AR-JWT " + login()).GET());
		assertEquals(response.body(), 200, response.statusCode());
		// A domain and action with no notifications give exactly an empty JSON array, not a
		// wrapped page.
		assertEquals("[]", response.body());
	}

	@Test
	public void aProcessIsDefinedStartedAndReadAsCompletedAndAnUnknownOneIsNotStarted() throws Exception {
		String token = login();
		// The name and the domain class prefix are reused when building the definition JSON and
		// the start commands.
		String name = "com.zaldetra.arsys.rx.foundation:LogicHello";
		String process = "com.zaldetra.arsys.rx.services.process.domain.";
		// The definition links one start event to one end event by a sequence flow. Ticket is its
		// required input and its context key.
		HttpResponse<String> created = designCall(request("rx/application/process/processdefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"" + name + "\",\"scope\":\"BUNDLE\","
						+ "\"isEnabled\":true,\"contextKeyParam\":\"Ticket\",\"inputParams\":[{\"resourceType\":\"com.zaldetra.arsys.rx.standardlib.record."
						+ "CharacterFieldDefinition\",\"id\":1001,\"name\":\"Ticket\",\"fieldOption\":\"REQUIRED\",\"maxLength\":100}],"
						+ "\"flowElements\":[{\"resourceType\":\"" + process + "StartEventDefinition\",\"guid\":\"lh-start\",\"name\":\"Start\"},"
						+ "{\"resourceType\":\"" + process + "EndEventDefinition\",\"guid\":\"lh-end\",\"name\":\"End\"},"
						+ "{\"resourceType\":\"" + process + "SequenceFlowDefinition\",\"guid\":\"lh-flow\",\"name\":\"f1\",\"sourceNode\":\"lh-start\","
						+ "\"targetNode\":\"lh-end\"}]}")));
		assertEquals(created.body(), 201, created.statusCode());
		HttpResponse<String> definition = send(request("rx/application/process/processdefinition/" + name).header("Authorization", "AR-JWT " + token).GET());
		assertEquals(definition.body(), 200, definition.statusCode());
		// On read, each flow element carries an id equal to the guid it was posted with.
		assertTrue(definition.body(), definition.body().contains("\"id\":\"lh-start\",\"guid\":\"lh-start\""));

		// Shared prefix of the start command. The definition name and the inputs are appended for
		// both the known and the unknown process.
		String start = "{\"resourceType\":\"com.zaldetra.arsys.rx.application.process.command.StartProcessInstanceCommand\",\"processDefinitionName\":\"";
		HttpResponse<String> started = send(request("rx/application/command").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(start + name + "\",\"processInputValues\":{\"Ticket\":\"TCK-42\"}}")));
		// The command answers 201 and a Location that points at the new process instance.
		assertEquals(started.body(), 201, started.statusCode());
		// a start event leading straight to the end completes during the start; the read comes from the historic context
		HttpResponse<String> read = send(HttpRequest.newBuilder(URI.create(started.headers().firstValue("Location").get()))
				.header("Authorization", "AR-JWT " + token).GET());
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"status\":\"COMPLETED\""));
		assertTrue(read.body(), read.body().contains("\"processDefinitionName\":\"" + name + "\""));
		// the context key is the input the definition names; the version the engine's of the deployed definition
		assertTrue(read.body(), read.body().contains("\"contextKey\":\"TCK-42\""));
		assertTrue(read.body(), read.body().contains("\"processDefinitionVersion\":\"1\""));

		// The same command for a name with no definition.
		HttpResponse<String> unknown = send(request("rx/application/command").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(start
						+ "com.zaldetra.arsys.rx.foundation:LogicNoSuch\",\"processInputValues\":{}}")));
		// The failure is checked only by its message number in the body.
		assertTrue(unknown.body(), unknown.body().contains("\"messageNumber\":901"));
	}

	@Test
	public void aUserTaskWaitsForItsRecordAndTheProcessCompletesWhenItsConditionHolds() throws Exception {
		String token = login();
		// The record definition that holds the task's records. The user task refers to it by name.
		String task = "com.zaldetra.arsys.rx.foundation:LogicTask";
		String name = "com.zaldetra.arsys.rx.foundation:LogicUser";
		String process = "com.zaldetra.arsys.rx.services.process.domain.";
		// Shared opening of a character field definition, reused for the Note field and the Ticket
		// input.
		String character = "{\"resourceType\":\"com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition\",";
		// The Note field (id 536870913) receives the Ticket through the task's input map, and the
		// completion condition tests it.
		HttpResponse<String> record = designCall(request("rx/application/record/recorddefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"resourceType\":"
						+ "\"com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition\",\"name\":\"" + task + "\",\"scope\":\"BUNDLE\","
						+ "\"fieldDefinitions\":[" + character + "\"name\":\"Note\",\"id\":536870913,\"fieldOption\":\"OPTIONAL\",\"maxLength\":100}]}")));
		assertEquals(record.body(), 201, record.statusCode());
		// The flow is start → user task → end. The task creates a record whose Note is the Ticket,
		// and it completes when Note equals "done".
		HttpResponse<String> created = designCall(request("rx/application/process/processdefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"" + name + "\",\"scope\":\"BUNDLE\","
						+ "\"isEnabled\":true,\"contextKeyParam\":\"Ticket\",\"inputParams\":[" + character + "\"id\":1001,\"name\":\"Ticket\","
						+ "\"fieldOption\":\"REQUIRED\",\"maxLength\":100}],\"flowElements\":[{\"resourceType\":\"" + process
						+ "StartEventDefinition\",\"guid\":\"lu-start\",\"name\":\"Start\"},{\"resourceType\":\"" + process + "UserTaskDefinition\","
						+ "\"guid\":\"lu-task\",\"name\":\"Task\",\"recordDefinitionName\":\"" + task + "\",\"inputMap\":[{\"assignTarget\":\"Description\","
						+ "\"expression\":\"\\\"Check\\\"\"},{\"assignTarget\":\"Note\",\"expression\":\"${processContext.Ticket}\"}],\"outputMap\":[],\"completeTaskCondition\":"
						+ "\"${userTask.Note} = \\\"done\\\"\"},{\"resourceType\":\"" + process + "EndEventDefinition\",\"guid\":\"lu-end\",\"name\":\"End\"},"
						+ "{\"resourceType\":\"" + process + "SequenceFlowDefinition\",\"guid\":\"lu-f1\",\"name\":\"f1\",\"sourceNode\":\"lu-start\","
						+ "\"targetNode\":\"lu-task\"},{\"resourceType\":\"" + process + "SequenceFlowDefinition\",\"guid\":\"lu-f2\",\"name\":\"f2\","
						+ "\"sourceNode\":\"lu-task\",\"targetNode\":\"lu-end\"}]}")));
		assertEquals(created.body(), 201, created.statusCode());
		HttpResponse<String> started = send(request("rx/application/command").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"resourceType\":"
						+ "\"com.zaldetra.arsys.rx.application.process.command.StartProcessInstanceCommand\",\"processDefinitionName\":\"" + name
						+ "\",\"processInputValues\":{\"Ticket\":\"TCK-88\"}}")));
		assertEquals(started.body(), 201, started.statusCode());
		// The instance URI is kept for the first read and the polling loop.
		URI instance = URI.create(started.headers().firstValue("Location").get());
		String read = send(HttpRequest.newBuilder(instance).header("Authorization", "AR-JWT " + token).GET()).body();
		// Right after the start, the instance is active and waiting at the user task, found by its
		// guid.
		assertTrue(read, read.contains("\"contextKey\":\"TCK-88\"") && read.contains("\"status\":\"ACTIVE\"")
				&& read.contains("\"activityGuid\":\"lu-task\""));
		// the task's record, made with the Ticket as its Note, changed so that the condition holds
		String page = send(request("rx/application/datapage?dataPageType=com.zaldetra.arsys.rx.application.record.datapage."
				+ "RecordInstanceDataPageQuery&recorddefinition=" + task + "&propertySelection=379,536870913&pageSize=10&startIndex=0")
				.header("Authorization", "AR-JWT " + token).GET()).body();
		// The Note holds the Ticket, which shows that the input map ran when the task record was
		// created.
		assertTrue(page, page.contains("\"536870913\":\"TCK-88\""));
		// With (?s) the dots also match newlines, so the whole body is replaced by the captured
		// 379 value. Because .* is greedy, the last match in the page wins. If nothing matches,
		// the body is returned unchanged.
		String id = page.replaceAll("(?s).*\"379\":\"([^\"]+)\".*", "$1");
		// Setting Note to "done" makes the completion condition true. The PUT names the same id in
		// its path and its body.
		HttpResponse<String> changed = send(request("rx/application/record/recordinstance/" + task + "/" + id).header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString("{\"id\":\"" + id + "\",\"recordDefinitionName\":\""
						+ task + "\",\"fieldInstances\":{\"536870913\":{\"id\":536870913,\"value\":\"done\"}}}")));
		assertEquals(changed.body(), 204, changed.statusCode());
		// the change reaches the task through the message broker
		for (int i = 0; i < 40 && !read.contains("\"status\":\"COMPLETED\""); i++) {
			Thread.sleep(500);
			read = send(HttpRequest.newBuilder(instance).header("Authorization", "AR-JWT " + token).GET()).body();
		}
		// Fails with the last body read if the process never completed within the polling window.
		assertTrue(read, read.contains("\"status\":\"COMPLETED\""));
	}
}
