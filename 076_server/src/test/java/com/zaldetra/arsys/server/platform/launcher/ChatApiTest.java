/*
 * Exercises the chat and cognitive HTTP resources against one server started once for the class.
 * startServer runs before any test: it starts the server and creates a Feature Descriptor record,
 * and if that insert does not return 201 no test runs. Each test logs in for its own token. Most
 * calls are built with json, which adds the token, a JSON content type and the bundle scope
 * header, but the multipart install call sets its headers by hand. Assertions pass the response
 * body as the failure message, so a wrong status shows what the server said.
 */
package com.zaldetra.arsys.server.platform.launcher;

import static com.zaldetra.arsys.server.platform.launcher.TestServer.designCall;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.login;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.request;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

/**
 * The chat and cognitive resources over HTTP on the started server (TestServer), whose assistant and
 * tone analyzer settings point at the cognitive stand-in (stubs/cognitive) that TestServer starts.
 */
public class ChatApiTest {

	/**
	 * Sent as the default-bundle-scope header and used as the prefix of the chat definition name,
	 * so the definition is created and read back as BUNDLE:Chat.
	 */
	private static final String BUNDLE = "com.zaldetra.arsys.rx.foundation";

	/**
	 * Sent as the file part of the template install: two intents with two examples each, and one
	 * dialog node that answers when order_pizza matches.
	 */
	private static final String WORKSPACE = "{\"name\":\"Helper\",\"language\":\"en\",\"intents\":["
			+ "{\"intent\":\"order_pizza\",\"examples\":[{\"text\":\"I want to order a pizza\"},{\"text\":\"get me a large pizza please\"}]},"
			+ "{\"intent\":\"reset_password\",\"examples\":[{\"text\":\"I forgot my password\"},{\"text\":\"please reset my password\"}]}],"
			+ "\"dialog_nodes\":[{\"dialog_node\":\"pizza\",\"conditions\":\"#order_pizza\",\"output\":{\"text\":{\"values\":[\"Your pizza is on its way.\"]}}}]}";

	@BeforeClass
	public static void startServer() throws Exception {
		// Must come first, because the record insert below and login both go through the server
		// that start brings up.
		TestServer.start();
		// the chat designer is a feature of the Feature Descriptor form, switched on by a record
		HttpResponse<String> feature = send(request("rx/application/record/recordinstance").header("Authorization", "AR-JWT " + login())
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(
				"{\"recordDefinitionName\":\"Feature Descriptor\",\"fieldInstances\":{\"2\":{\"id\":2,\"value\":\"Admin\"},"
						+ "\"8\":{\"id\":8,\"value\":\"Chat designer\"},\"1770\":{\"id\":1770,\"value\":\"Chat Designer\"},"
						+ "\"1771\":{\"id\":1771,\"value\":\"CHAT_DESIGNER\"},\"1772\":{\"id\":1772,\"value\":1}}}")));
		assertEquals(feature.body(), 201, feature.statusCode());
	}

	/**
	 * Returns a builder rather than a request, so each caller adds its own method and body; the
	 * Authorization value is AR-JWT followed by the token.
	 */
	private static HttpRequest.Builder json(String path, String token) {
		return request(path).header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.header("default-bundle-scope", BUNDLE);
	}

	@Test
	public void aChatDefinitionWithTwoIntentsIsCreatedAndReadAndAnUnknownOneIsNotFound() throws Exception {
		String token = login();
		// The create goes through designCall rather than send; the name joins BUNDLE and Chat with
		// a colon, which is the key the GET below reads back.
		HttpResponse<String> created = designCall(json("rx/application/chat/chatdefinition", token).POST(HttpRequest.BodyPublishers.ofString(
				"{\"resourceType\":\"com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition\",\"name\":\"" + BUNDLE + ":Chat\","
						+ "\"language\":\"en\",\"isEnabled\":true,\"intentDefinitions\":["
						+ "{\"name\":\"order_pizza\",\"examples\":[{\"text\":\"I want to order a pizza\"}]},"
						+ "{\"name\":\"reset_password\",\"examples\":[{\"text\":\"I forgot my password\"}]}]}")));
		assertEquals(created.body(), 201, created.statusCode());

		HttpResponse<String> read = send(json("rx/application/chat/chatdefinition/" + BUNDLE + ":Chat", token).GET());
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"name\":\"order_pizza\""));
		// The example was sent without mentions, yet the read body carries mentions set to null,
		// so the check matches the whole serialized object.
		assertTrue(read.body(), read.body().contains("{\"text\":\"I forgot my password\",\"mentions\":null}"));
		// No training was requested, so the new definition is expected to report UNTRAINED.
		assertTrue(read.body(), read.body().contains("\"status\":\"UNTRAINED\""));

		// a bundle without a chat definition
		HttpResponse<String> unknown = send(json("rx/application/chat/chatdefinition/com.zaldetra.arsys.rx.assignment:Chat", token).GET());
		// A bundle with no definition answers 404 with message number 13010 rather than an empty
		// body.
		assertEquals(404, unknown.statusCode());
		assertTrue(unknown.body(), unknown.body().contains("\"messageNumber\":13010"));
	}

	@Test
	public void aPingReachesTheAssistantServiceWithTheKeyGiven() throws Exception {
		// The ping names the CHAT service type and passes the key inline; a 204 is the only
		// success signal checked.
		HttpResponse<String> ping = send(json("rx/application/command", login()).POST(HttpRequest.BodyPublishers.ofString(
				"{\"resourceType\":\"com.zaldetra.arsys.rx.application.cognitive.command.PingCognitiveServiceCommand\","
						+ "\"serviceType\":\"CHAT\",\"apiKey\":\"testkey\"}")));
		assertEquals(ping.body(), 204, ping.statusCode());
	}

	@Test
	public void textsAreTranslatedByTheConfiguredProviderAndAnUnknownProviderIsRefused() throws Exception {
		// the translator of the stand-in whose assistant the server's settings name (Microsoft-Service-Credential of TestServer)
		String translator = ContextFactory.getSpringAppContext().getBean("configurator", Configurator.class)
				.getConfiguration(CognitiveServiceConfiguration.class).getWatsonConversationEndpoint().replace("/assistant", "/translator");
		// Goes straight to the translator URL with no auth header, not through the server; the
		// translation below can only map these six words.
		HttpResponse<String> dictionary = send(HttpRequest.newBuilder(URI.create(translator + "/dictionary/en/fr")).PUT(HttpRequest.BodyPublishers
				.ofString("{\"the\":\"le\",\"printer\":\"imprimante\",\"is\":\"est\",\"broken\":\"cassée\",\"call\":\"appelez\",\"me\":\"moi\"}")));
		assertEquals(dictionary.body(), 200, dictionary.statusCode());

		String token = login();
		// BABEL is not accepted, so the PUT is refused with 500 and message 6558, and the body
		// must list the valid values; the trailing comma keeps 6558 from matching a longer number.
		HttpResponse<String> unknown = send(json("rx/application/systemconfiguration/translationServiceProvider", token).PUT(
				HttpRequest.BodyPublishers.ofString("{\"name\":\"translationServiceProvider\",\"value\":\"BABEL\"}")));
		assertEquals(500, unknown.statusCode());
		assertTrue(unknown.body(), unknown.body().contains("\"messageNumber\":6558,") && unknown.body().contains("Valid values are MICROSOFT, GOOGLE"));
		// An accepted value is then set, answering 204 before the translate command runs.
		HttpResponse<String> provider = send(json("rx/application/systemconfiguration/translationServiceProvider", token).PUT(
				HttpRequest.BodyPublishers.ofString("{\"name\":\"translationServiceProvider\",\"value\":\"MICROSOFT\"}")));
		assertEquals(provider.body(), 204, provider.statusCode());

		HttpResponse<String> translated = send(json("rx/application/command", token).POST(HttpRequest.BodyPublishers.ofString(
				"{\"resourceType\":\"com.zaldetra.arsys.rx.application.cognitive.command.TranslateTextCommand\",\"targetLanguage\":\"fr\","
						+ "\"texts\":[\"The printer is broken.\",\"Call me!\"]}")));
		assertEquals(translated.body(), 200, translated.statusCode());
		// Worked case: The, printer, is, broken map to le, imprimante, est, cassée; the expected
		// text keeps the first capital, giving Le, and keeps the full stop. Call me! becomes
		// Appelez moi! The whole body must equal this array in input order.
		assertEquals("[\"Le imprimante est cassée.\",\"Appelez moi!\"]", translated.body());
	}

	@Test
	public void theChatbotTheAssistantAndToneAnalysisNeedTheirLicences() throws Exception {
		String token = login();
		// The chat command for chat-1 via chatbot-ui is expected to be refused with 500 and
		// message 14065, the same refusal checked for the three calls that follow.
		HttpResponse<String> answer = send(json("rx/application/command", token).POST(HttpRequest.BodyPublishers.ofString(
				"{\"resourceType\":\"com.zaldetra.arsys.rx.application.chat.command.ChatCommand\",\"chatId\":\"chat-1\","
						+ "\"inputText\":\"I want to order a pizza\",\"chatbotProvider\":\"chatbot-ui\"}")));
		assertEquals(500, answer.statusCode());
		assertTrue(answer.body(), answer.body().contains("\"messageNumber\":14065"));

		// a workspace installed from a template is made on the assistant
		String boundary = "chatApiTestBoundary";
		// Four parts are joined in order: command instance, workspace file, credential key and
		// chatbot name; the body ends with the boundary between two leading and two trailing
		// dashes.
		String body = part(boundary, "commandInstance", null,
				"{\"resourceType\":\"com.zaldetra.arsys.rx.application.chat.command.InstallChatWorkspaceTemplateCommand\"}")
				+ part(boundary, "file", "helper.json", WORKSPACE) + part(boundary, "credentials", null, "testkey")
				+ part(boundary, "chatbotName", null, "Helper Bot") + "--" + boundary + "--\r\n";
		// Not built with json, so the Content-Type can be multipart with the boundary;
		// Authorization and bundle scope are repeated by hand.
		HttpResponse<String> installed = send(request("rx/application/command").header("Authorization", "AR-JWT " + token)
				.header("default-bundle-scope", BUNDLE).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(body)));
		assertEquals(500, installed.statusCode());
		assertTrue(installed.body(), installed.body().contains("\"messageNumber\":14065"));

		// The setting value is itself a JSON string, so its inner quotes are escaped twice: once
		// for the Java literal and once inside the outer JSON.
		HttpResponse<String> saved = send(json("rx/application/systemconfiguration/cognitiveServiceCredential", token).PUT(
				HttpRequest.BodyPublishers.ofString("{\"name\":\"cognitiveServiceCredential\",\"value\":\"{\\\"WATSON\\\":{\\\"toneAnalyzerAPIKey\\\":\\\"k\\\"}}\"}")));
		assertEquals(500, saved.statusCode());
		assertTrue(saved.body(), saved.body().contains("\"messageNumber\":14065"));

		// Tone analysis of one text is the fourth call expected to fail with 500 and 14065.
		HttpResponse<String> tone = send(json("rx/application/command", token).POST(HttpRequest.BodyPublishers.ofString(
				"{\"resourceType\":\"com.zaldetra.arsys.rx.application.cognitive.command.AnalyzeTextToneCommand\",\"text\":\"I am so happy\"}")));
		assertEquals(500, tone.statusCode());
		assertTrue(tone.body(), tone.body().contains("\"messageNumber\":14065"));
	}

	/**
	 * Builds one part: the dashed boundary line, then a Content-Disposition with the field name,
	 * plus a filename and JSON content type only when fileName is non-null; a blank line separates
	 * headers from content, which ends with CRLF. For example part(b, "credentials", null,
	 * "testkey") gives --b, the disposition line, an empty line and testkey, each ending in CRLF.
	 */
	private static String part(String boundary, String name, String fileName, String content) {
		return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: application/json") + "\r\n\r\n" + content + "\r\n";
	}
}
