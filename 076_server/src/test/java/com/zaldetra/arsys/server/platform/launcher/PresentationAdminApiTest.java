/*
 * Drives the server's presentation and administration REST resources end to end over HTTP against
 * one server started once for the class. Requests use hand-built JSON or multipart bodies, and the
 * tests check status codes and response text. Each test logs in for its own token and sends it as
 * an AR-JWT Authorization header, usually through the json helper. Some writes, such as view and
 * record definitions, localized strings and system settings, go through designCall, and the rest
 * go through send. Created resources stay on the shared server, and a second view of the same name
 * is refused, so names must stay unique across tests. Several failures share status 500, so errors
 * are told apart by the messageNumber in the body.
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

/** The presentation and administration resources of the REST API over HTTP on the started server (TestServer). */
public class PresentationAdminApiTest {

	/**
	 * Bundle that created definitions, localized strings and the descriptor lookup are scoped to.
	 * Definition names are formed as BUNDLE plus a colon plus a local name, e.g.
	 * com.zaldetra.arsys.rx.foundation:PresentationViewOne.
	 */
	private static final String BUNDLE = "com.zaldetra.arsys.rx.foundation";

	/**
	 * Runs once before the class's tests, which then all hit the same server and see each other's
	 * data.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	/**
	 * Builds a request with the token as an AR-JWT Authorization header and a JSON Content-Type.
	 * Tests that send multipart or plain text build on request directly instead, because this
	 * header would mislabel their bodies.
	 */
	private static HttpRequest.Builder json(String path, String token) {
		return request(path).header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json");
	}

	@Test
	public void aViewDefinitionIsCreatedReadAndDeleted() throws Exception {
		String token = login();
		String name = BUNDLE + ":PresentationViewOne";
		// The layout is a JSON document held as a string inside the definition, so its quotes are
		// escaped twice: the Java literal \\\" becomes \" in the body, which the JSON parser reads
		// as a quote inside the layout string.
		String definition = "{\"name\":\"" + name + "\",\"scope\":\"BUNDLE\",\"layout\":\"{\\\"outlets\\\":[]}\",\"componentDefinitions\":[]}";
		HttpResponse<String> response = designCall(json("rx/application/view/viewdefinition", token)
				.POST(HttpRequest.BodyPublishers.ofString(definition)));
		// The body is passed as the assertion message, so a wrong status shows the server's error
		// text.
		assertEquals(response.body(), 201, response.statusCode());

		response = send(json("rx/application/view/viewdefinition/" + name, token).GET());
		assertEquals(response.body(), 200, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"name\":\"" + name + "\""));
		// The server fills in owner with the logged-in user's name and type REGULAR, since the
		// posted definition names neither.
		assertTrue(response.body(), response.body().contains("\"owner\":\"Admin\""));
		assertTrue(response.body(), response.body().contains("\"type\":\"REGULAR\""));

		// a second one of the same name: "already exists"
		response = designCall(json("rx/application/view/viewdefinition", token).POST(HttpRequest.BodyPublishers.ofString(definition)));
		// The duplicate is refused with 500 and message 1701; the first definition stays in place
		// and is deleted next.
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":1701"));

		response = designCall(json("rx/application/view/viewdefinition/" + name, token).DELETE());
		assertEquals(response.body(), 204, response.statusCode());
		response = send(json("rx/application/view/viewdefinition/" + name, token).GET());
		// After the delete, a read gives 404 with message 1700, the same answer as for a name that
		// was never created.
		assertEquals(404, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":1700"));
	}

	@Test
	public void aViewWithAContainerAndAFieldComponentIsCreatedAndReadBack() throws Exception {
		String token = login();
		String recordDefinition = BUNDLE + ":PresentationViewItem";
		// The record definition is created first so the view's record editor can name it in
		// recordDefinitionName and its field component can point at the Title field's id
		// 536870913.
		HttpResponse<String> response = designCall(json("rx/application/record/recorddefinition", token).POST(HttpRequest.BodyPublishers.ofString(
				"{\"resourceType\":\"com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition\",\"name\":\"" + recordDefinition
						+ "\",\"scope\":\"BUNDLE\",\"fieldDefinitions\":[{\"resourceType\":\"com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition\","
						+ "\"name\":\"Title\",\"id\":536870913,\"fieldOption\":\"OPTIONAL\",\"maxLength\":100}]}")));
		assertEquals(response.body(), 201, response.statusCode());
		// each component names its kind in resourceType: a record editor holding a character field
		// (component guids are unique on the server)
		String name = BUNDLE + ":PresentationViewTwo";
		// The container's own layout lists its child by guid in the DEFAULT outlet, and the child
		// appears in componentDefinitions under that same guid, PresentationViewTwoTitle. The
		// view's layout in turn lists the container's guid, PresentationViewTwoEditor.
		String container = "{\"resourceType\":\"com.zaldetra.arsys.rx.services.view.domain.ContainerViewComponentDefinition\",\"guid\":\"PresentationViewTwoEditor\","
				+ "\"type\":\"rx-record-editor\",\"propertiesByName\":{\"recordDefinitionName\":\"" + recordDefinition + "\"},"
				+ "\"layout\":\"{\\\"outlets\\\":[{\\\"name\\\":\\\"DEFAULT\\\",\\\"columns\\\":[{\\\"children\\\":[\\\"PresentationViewTwoTitle\\\"]}]}]}\","
				+ "\"componentDefinitions\":[{\"resourceType\":\"com.zaldetra.arsys.rx.services.view.domain.ViewComponentDefinition\","
				+ "\"guid\":\"PresentationViewTwoTitle\",\"type\":\"rx-character-field\",\"propertiesByName\":{\"fieldId\":\"536870913\"}}]}";
		response = designCall(json("rx/application/view/viewdefinition", token).POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"" + name
				+ "\",\"scope\":\"BUNDLE\",\"layout\":\"{\\\"outlets\\\":[{\\\"name\\\":\\\"DEFAULT\\\",\\\"columns\\\":[{\\\"children\\\":"
				+ "[\\\"PresentationViewTwoEditor\\\"]}]}]}\",\"componentDefinitions\":[" + container + "]}")));
		assertEquals(response.body(), 201, response.statusCode());

		response = send(json("rx/application/view/viewdefinition/" + name, token).GET());
		assertEquals(response.body(), 200, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"resourceType\":\"com.zaldetra.arsys.rx.services.view.domain.ContainerViewComponentDefinition\""));
		assertTrue(response.body(), response.body().contains("\"recordDefinitionName\":\"" + recordDefinition + "\""));
		// The layout comes back as an escaped string, so the match looks for
		// children\":[\"PresentationViewTwoTitle\"]. Its leading quote is the one that ends the
		// escape before children, which is why only that quote carries no backslash.
		assertTrue(response.body(), response.body().contains("\"children\\\":[\\\"PresentationViewTwoTitle\\\"]"));
		assertTrue(response.body(), response.body().contains("\"resourceType\":\"com.zaldetra.arsys.rx.services.view.domain.ViewComponentDefinition\""));
		// Checks the field's properties as one run of text, which also requires type and
		// propertiesByName to be serialized next to each other and in that order.
		assertTrue(response.body(), response.body().contains("\"type\":\"rx-character-field\",\"propertiesByName\":{\"fieldId\":\"536870913\"}"));
	}

	@Test
	public void aViewDefinitionThatDoesNotExistIsNotFound() throws Exception {
		HttpResponse<String> response = send(json("rx/application/view/viewdefinition/" + BUNDLE + ":PresentationNoSuchView", login()).GET());
		assertEquals(404, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":1700"));
		// The error body echoes the missing view's local name.
		assertTrue(response.body(), response.body().contains("PresentationNoSuchView"));
	}

	@Test
	public void localizedStringsAreStoredInTheDefaultLocaleAndTranslated() throws Exception {
		String token = login();
		// Strings posted without a locale go to the default locale, and ownerType=client is sent
		// with both writes. The French write adds a translation for the same key, which the next
		// test shows is accepted only because a default string exists for that key.
		HttpResponse<String> response = designCall(json("rx/application/localizedstrings/" + BUNDLE + "?ownerType=client", token)
				.POST(HttpRequest.BodyPublishers.ofString("{\"presentation.greeting\":\"Hello\"}")));
		assertEquals(response.body(), 200, response.statusCode());
		response = designCall(json("rx/application/localizedstrings/" + BUNDLE + "?locale=fr&ownerType=client", token)
				.POST(HttpRequest.BodyPublishers.ofString("{\"presentation.greeting\":\"Bonjour\"}")));
		assertEquals(response.body(), 200, response.statusCode());

		// A read without a locale returns Hello and a read with locale=fr returns Bonjour, so
		// neither write overwrote the other.
		response = send(json("rx/application/localizedstrings/" + BUNDLE, token).GET());
		assertEquals(response.body(), 200, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"presentation.greeting\":\"Hello\""));
		response = send(json("rx/application/localizedstrings/" + BUNDLE + "?locale=fr", token).GET());
		assertEquals(response.body(), 200, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"presentation.greeting\":\"Bonjour\""));
	}

	@Test
	public void aTranslationWithoutADefaultStringIsNotImported() throws Exception {
		// The key presentation.nodefault has no default-locale string, so the import still answers
		// 200 but reports the key as not imported.
		HttpResponse<String> response = designCall(json("rx/application/localizedstrings/" + BUNDLE + "?locale=de&ownerType=client", login())
				.POST(HttpRequest.BodyPublishers.ofString("{\"presentation.nodefault\":\"Hallo\"}")));
		assertEquals(response.body(), 200, response.statusCode());
		assertTrue(response.body(), response.body().contains("were not imported") && response.body().contains("presentation.nodefault"));
	}

	@Test
	public void aThemeCssIsStoredAndRead() throws Exception {
		String token = login();
		String boundary = "PresentationBoundary";
		// Hand-built multipart/form-data body with one part named file. Lines end in CRLF, a blank
		// line separates the part headers from the CSS, and the closing delimiter is the boundary
		// followed by --.
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"presentation.css\"\r\n"
				+ "Content-Type: text/css\r\n\r\n.presentation { color: red; }\r\n--" + boundary + "--\r\n";
		// json is not used here because the Content-Type must announce multipart together with its
		// boundary.
		HttpResponse<String> response = send(request("rx/application/theme/presentation.css").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).PUT(HttpRequest.BodyPublishers.ofString(body)));
		assertEquals(response.body(), 201, response.statusCode());

		response = send(request("rx/application/theme/presentation.css").header("Authorization", "AR-JWT " + token).GET());
		assertEquals(response.body(), 200, response.statusCode());
		// The GET returns exactly the CSS text, without the multipart framing or the trailing
		// CRLF.
		assertEquals(".presentation { color: red; }", response.body());

		// only css files are themes
		response = send(request("rx/application/theme/presentation.txt").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).PUT(HttpRequest.BodyPublishers.ofString(body)));
		// The same body goes to a .txt name, so only the extension differs; the server refuses it
		// with 500 and names the extension.
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("Unsupported file extension txt"));
	}

	@Test
	public void theLoginCssIsStoredAndReadBack() throws Exception {
		String token = login();
		String boundary = "PresentationBoundary";
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"login.css\"\r\n"
				+ "Content-Type: text/css\r\n\r\n.login { color: red; }\r\n--" + boundary + "--\r\n";
		HttpResponse<String> response = send(request("rx/application/logincontent/login.css").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).PUT(HttpRequest.BodyPublishers.ofString(body)));
		assertEquals(response.body(), 201, response.statusCode());
		// the login page asks for it before anyone logs in
		response = send(request("rx/application/logincontent/login.css").GET());
		assertEquals(response.body(), 200, response.statusCode());
		assertEquals(".login { color: red; }", response.body());
		// its attachment row records the content's size
		String table = "B" + sql(token, "SELECT schemaid FROM arschema WHERE name = 'AR System Administration: ThemeContent'").replaceAll("\\D", "");
		// 22 is the length of .login { color: red; }: six for .login, four spaces, two braces, six
		// for color: and four for red; add up to 22.
		assertEquals("[{\"co41201\":22}]", sql(token, "SELECT co41201 FROM " + table + " WHERE c41201 = 'login.css'"));
	}

	@Test
	public void aPinStoredHashedIsVerified() throws Exception {
		String token = login();
		String recordDefinition = BUNDLE + ":PresentationPinHolder";
		// shouldPersistHashed on the Pin field is what makes its value stored hashed and so
		// checkable by verifypin later.
		HttpResponse<String> response = designCall(json("rx/application/record/recorddefinition", token).POST(HttpRequest.BodyPublishers.ofString(
				"{\"resourceType\":\"com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition\",\"name\":\"" + recordDefinition
						+ "\",\"scope\":\"BUNDLE\",\"fieldDefinitions\":[{\"resourceType\":\"com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition\","
						+ "\"name\":\"Pin\",\"id\":536870913,\"fieldOption\":\"OPTIONAL\",\"maxLength\":30,\"shouldPersistHashed\":true}]}")));
		assertEquals(response.body(), 201, response.statusCode());
		response = send(json("rx/application/record/recordinstance", token).POST(HttpRequest.BodyPublishers.ofString(
				"{\"recordDefinitionName\":\"" + recordDefinition + "\",\"fieldInstances\":{\"8\":{\"id\":8,\"value\":\"pin holder\"},"
						+ "\"536870913\":{\"id\":536870913,\"value\":\"4711\"}}}")));
		assertEquals(response.body(), 201, response.statusCode());
		String location = response.headers().firstValue("Location").orElse("");
		// The new record's id is the last path segment of the Location header, e.g. a Location
		// ending in /ABC gives ABC. A missing header gives an empty id, because lastIndexOf
		// returns -1 and substring(0) of an empty string is empty.
		String recordId = location.substring(location.lastIndexOf('/') + 1);

		// Format template in which %d takes the field id and %s the pin, so each check below
		// reuses the same record and definition.
		String pinRequest = "{\"recordDefinitionName\":\"" + recordDefinition + "\",\"fieldId\":%d,\"recordId\":\"" + recordId + "\",\"pin\":\"%s\"}";
		response = send(json("rx/application/pinrequest/verifypin", token)
				.POST(HttpRequest.BodyPublishers.ofString(String.format(pinRequest, 536870913, "4711"))));
		assertEquals(response.body(), 200, response.statusCode());
		// verifypin answers 200 with a bare true or false body, so a wrong pin is a result rather
		// than an error.
		assertEquals("true", response.body());
		response = send(json("rx/application/pinrequest/verifypin", token)
				.POST(HttpRequest.BodyPublishers.ofString(String.format(pinRequest, 536870913, "0000"))));
		assertEquals(response.body(), 200, response.statusCode());
		assertEquals("false", response.body());
		// a field that is not stored hashed holds no pin
		response = send(json("rx/application/pinrequest/verifypin", token)
				.POST(HttpRequest.BodyPublishers.ofString(String.format(pinRequest, 8, "0000"))));
		// Field 8 is stored in plain form, so asking it to verify a pin fails with 500 and message
		// 13507 instead of returning false.
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":13507"));
	}

	@Test
	public void aSharedViewPresetNeedsItsFeature() throws Exception {
		HttpResponse<String> response = send(json("rx/application/configuration/viewpreset", login())
				.POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"PresentationPreset\"}")));
		// the feature is not enabled on the server: "feature disabled" with its id
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":9875"));
		// Besides message 9875, the body names the feature flag SHARABLE_VIEW_PRESET.
		assertTrue(response.body(), response.body().contains("SHARABLE_VIEW_PRESET"));
	}

	@Test
	public void aTelemetryNotificationConfigurationNeedsDomainAndAction() throws Exception {
		// Only domain is given and there is no action parameter, which triggers the validation
		// error.
		HttpResponse<String> response = send(json("rx/application/telemetry/notification/config?domain=presentation", login()).GET());
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":6701"));
		assertTrue(response.body(), response.body().contains("Domain and action must be provided"));
	}

	@Test
	public void aBundleDescriptorListsItsDependentBundles() throws Exception {
		String token = login();
		HttpResponse<String> response = send(json("rx/application/bundle/bundledescriptor/" + BUNDLE, token).GET());
		assertEquals(response.body(), 200, response.statusCode());
		// startsWith requires id to be the first property, followed directly by name Foundation,
		// so reordering the descriptor's fields breaks this check.
		assertTrue(response.body(), response.body().startsWith("{\"id\":\"" + BUNDLE + "\",\"name\":\"Foundation\""));
		// standardlib must be the first entry in dependentBundles.
		assertTrue(response.body(), response.body().contains("\"dependentBundles\":[{\"id\":\"standardlib\""));

		// a bundle that is not deployed: "bundle not found"
		response = send(json("rx/application/bundle/bundledescriptor/com.zaldetra.arsys.rx.presentationnosuchbundle", token).GET());
		assertEquals(404, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":6104"));
	}

	@Test
	public void aRequestWithoutATokenIsRefused() throws Exception {
		// Uses request alone, which, unlike json, adds no Authorization header.
		HttpResponse<String> response = send(request("rx/application/localizedstrings/" + BUNDLE).GET());
		assertEquals(500, response.statusCode());
		// no user: "a user name must be supplied"
		assertTrue(response.body(), response.body().contains("\"messageNumber\":149"));
	}

	@Test
	public void aTextTemplateIsCreatedReadChangedAndDeleted() throws Exception {
		String token = login();
		String template = "PresentationWelcome";
		HttpResponse<String> response = send(json("rx/application/texttemplate", token).POST(HttpRequest.BodyPublishers
				.ofString("{\"templateName\":\"" + template + "\",\"text\":\"Hello ${name}, welcome to the caf\u00e9\"}")));
		assertEquals(response.body(), 201, response.statusCode());
		// The Location header must end in /api/rx/application/texttemplate/ followed by the
		// template name.
		assertTrue(response.headers().firstValue("Location").get(),
				response.headers().firstValue("Location").get().endsWith("/api/rx/application/texttemplate/" + template));

		// the text comes back from the template's attachment in the form AR System Email Templates
		response = send(json("rx/application/texttemplate/" + template, token).GET());
		assertEquals(response.body(), 200, response.statusCode());
		// The whole body is compared exactly, which checks the property order (templateName, then
		// text) and the é in one step.
		assertEquals("{\"templateName\":\"" + template + "\",\"text\":\"Hello ${name}, welcome to the caf\u00e9\"}", response.body());

		// posting the same name again replaces the text
		response = send(json("rx/application/texttemplate", token).POST(HttpRequest.BodyPublishers
				.ofString("{\"templateName\":\"" + template + "\",\"text\":\"Second text\"}")));
		// Posting an existing name answers 201 again rather than reporting a conflict, and the
		// next GET shows the new text.
		assertEquals(response.body(), 201, response.statusCode());
		response = send(json("rx/application/texttemplate/" + template, token).GET());
		assertEquals("{\"templateName\":\"" + template + "\",\"text\":\"Second text\"}", response.body());

		response = send(json("rx/application/texttemplate/" + template, token).DELETE());
		assertEquals(response.body(), 204, response.statusCode());
		// gone: "template not found" with its name
		response = send(json("rx/application/texttemplate/" + template, token).GET());
		assertEquals(404, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":13503"));
		assertTrue(response.body(), response.body().contains(template));
	}

	@Test
	public void theSmartReportingUrlOfAReportIsMade() throws Exception {
		// %3D is the URL-encoded equals sign, so the query value is reportUUID=7, which reappears
		// at the end of the returned URL.
		HttpResponse<String> response = send(request("rx/application/smartreporting/url?query=reportUUID%3D7")
				.header("Authorization", "AR-JWT " + login()).GET());
		assertEquals(response.body(), 200, response.statusCode());
		// the configured reporting server's URL with the report's entry
		assertEquals("http://reports.example/sr?tenant=t1&entry=VIEWREPORT&reportUUID=7", response.body());
	}

	@Test
	public void anAdminComponentIsCreatedReadAndDeleted() throws Exception {
		String token = login();
		// The component carries one en locale entry with its label and first menu, and one
		// setting, s1, with its own en label and grouping.
		String body = "{\"componentName\":\"Presentation Comp\",\"status\":\"Active\",\"supportsMultiple\":false,\"showInNAVBar\":true,"
				+ "\"viewToOpen\":\"CommonSettings\",\"showInLocation\":\"Both\",\"impactRowVisibility\":\"None\",\"localeList\":[{\"locale\":\"en\","
				+ "\"componentLabel\":\"Presentation Comp\",\"firstMenu\":\"General\"}],\"settingMetaData\":[{\"id\":\"s1\",\"dataType\":"
				+ "\"com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition\",\"fieldOrder\":1,\"localeList\":[{\"locale\":\"en\","
				+ "\"settingLabel\":\"S1\",\"fieldGrouping\":\"G\"}]}]}";
		HttpResponse<String> response = send(json("rx/application/admin-settings/component", token).POST(HttpRequest.BodyPublishers.ofString(body)));
		assertEquals(response.body(), 201, response.statusCode());
		// The space in the component name is URL-encoded as %20 in the path.
		response = send(json("rx/application/admin-settings/component/Presentation%20Comp", token).GET());
		assertEquals(response.body(), 200, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"componentLabel\":\"Presentation Comp\""));
		assertTrue(response.body(), response.body().contains("\"status\":\"Active\""));

		response = send(json("rx/application/admin-settings/component/Presentation%20Comp", token).DELETE());
		// Deleting a component answers 200, unlike the 204 of the view and template deletes.
		assertEquals(response.body(), 200, response.statusCode());
		response = send(json("rx/application/admin-settings/component/Presentation%20Comp", token).GET());
		// After the delete, only the body is checked for Invalid Component Name; the status is not
		// asserted.
		assertTrue(response.body(), response.body().contains("Invalid Component Name"));
	}

	@Test
	public void aChatSettingIsSavedReadAndRangeChecked() throws Exception {
		String token = login();
		String path = "rx/application/systemconfiguration/chatSessionIdleTimeout";
		// The value is sent as the string 600 but read back as the number 600, as the exact
		// comparison below shows.
		HttpResponse<String> response = designCall(json(path, token)
				.PUT(HttpRequest.BodyPublishers.ofString("{\"name\":\"chatSessionIdleTimeout\",\"value\":\"600\"}")));
		assertEquals(response.body(), 204, response.statusCode());
		assertEquals("{\"name\":\"chatSessionIdleTimeout\",\"value\":600}", send(json(path, token).GET()).body());
		// out of its range: the code's error, and the saved value stays
		response = designCall(json(path, token).PUT(HttpRequest.BodyPublishers.ofString("{\"name\":\"chatSessionIdleTimeout\",\"value\":\"10\"}")));
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":6503"));
		assertEquals("{\"name\":\"chatSessionIdleTimeout\",\"value\":600}", send(json(path, token).GET()).body());
	}

	@Test
	public void theChatbotHealthCheckAnswersItsChecks() throws Exception {
		HttpResponse<String> response = send(json("rx/application/health/chatbot", login()).GET());
		assertEquals(response.body(), 200, response.statusCode());
		// With no chat configuration set up, the check still answers 200 and reports Virtual Chat
		// Configuration as NOT_CONFIGURED.
		assertTrue(response.body(), response.body().contains("{\"configurationName\":\"Virtual Chat Configuration\",\"status\":\"NOT_CONFIGURED\"}"));
	}

	@Test
	public void theChatConfigurationIsReadAndAnUnknownProviderGivesTheCodesError() throws Exception {
		String token = login();
		HttpResponse<String> chatbots = send(json("rx/application/chat/chatbotconfiguration/availablechatbots/en", token).GET());
		// the chatbots installed so far on the shared server (ChatApiTest installs one)
		assertTrue(chatbots.body(), chatbots.body().matches("\\{\"chatbots\":\\[.*\\],\"displayContent\":true,\"chatbotCount\":\\d+\\}"));
		// the provider's default configuration record in the bundle the request names
		HttpResponse<String> provider = send(json("rx/application/chat/chatapplicationconfiguration/chatbot-ui?locale=en", token)
				.header("default-bundle-scope", BUNDLE).GET());
		assertEquals(provider.body(), 200, provider.statusCode());
		assertTrue(provider.body(), provider.body().contains("chatbot-ui"));
		HttpResponse<String> unknown = send(json("rx/application/chat/chatapplicationconfiguration/NoSuchProvider?locale=en", token)
				.header("default-bundle-scope", BUNDLE).GET());
		// An unknown provider gives 500 with message 13502, not a 404.
		assertEquals(500, unknown.statusCode());
		assertTrue(unknown.body(), unknown.body().contains("\"messageNumber\":13502"));
	}

	@Test
	public void aSkinningSettingIsCompiledIntoTheThemeCss() throws Exception {
		String token = login();
		// the standard library's theme.scss, its _variables.scss value overridden by the setting of the same name
		HttpResponse<String> response = designCall(json("rx/application/admin-settings/local/component-settings/Skinning/Skinning", token)
				.PUT(HttpRequest.BodyPublishers.ofString("[{\"settingId\":\"ADMINSETTINGVALUE-SKINNING-RXTHEMELINKCOLOR\",\"settingName\":"
						+ "\"rx-theme-link-color\",\"settingValue\":\"#123456\",\"componentName\":\"Skinning\",\"ownerKeyValue1\":\"Skinning\"}]")));
		// The PUT takes a JSON array of settings; here it holds one, whose settingName
		// rx-theme-link-color is the variable it replaces.
		assertEquals(response.body(), 200, response.statusCode());
		response = send(request("rx/application/theme/theme.css").header("Authorization", "AR-JWT " + token).GET());
		assertEquals(response.body(), 200, response.statusCode());
		// The compiled CSS shows the override as the link colour, while background-color keeps
		// #ffffff, which this setting does not touch.
		assertTrue(response.body(), response.body().contains("a { color: #123456; }"));
		assertTrue(response.body(), response.body().contains("background-color: #ffffff"));
	}

	@Test
	public void theSystemHealthCheckReachesTheMessageBrokerAndTheRulePoolsAreCounted() throws Exception {
		String token = login();
		HttpResponse<String> health = send(json("rx/application/healthcheck/system?isInternal=true", token).GET());
		assertEquals(health.body(), 200, health.statusCode());
		// Only the Active MQ entry is checked; other entries in the health body may report any
		// status.
		assertTrue(health.body(), health.body().contains("\"configurationName\":\"Active MQ\",\"status\":\"SUCCESS\""));
		// the escalation queue's threads, one without a Private-RPC-Socket line for it
		HttpResponse<String> pools = send(json("rx/application/systemconfiguration/rulepool/numberofavailablepools", token).GET());
		assertEquals("{\"value\":1}", pools.body());
	}

	@Test
	public void aUsersPreferenceComponentIsListed() throws Exception {
		String token = login();
		// Creates the preference component as a raw record in AppLocalConfigComponentBase. The
		// listing below shows the value of field 3255 as label and the value of field 3200 as
		// compName.
		HttpResponse<String> created = send(json("rx/application/record/recordinstance", token).POST(HttpRequest.BodyPublishers.ofString(
				"{\"recordDefinitionName\":\"AppLocalConfigComponentBase\",\"fieldInstances\":{\"2\":{\"id\":2,\"value\":\"Admin\"},"
						+ "\"7\":{\"id\":7,\"value\":0},\"8\":{\"id\":8,\"value\":\"x\"},\"61002\":{\"id\":61002,\"value\":300},"
						+ "\"3265\":{\"id\":3265,\"value\":2},\"61001\":{\"id\":61001,\"value\":\"com.zaldetra.arsys.rx.settings\"},"
						+ "\"3200\":{\"id\":3200,\"value\":\"Presentation Pref\"},\"3255\":{\"id\":3255,\"value\":\"Presentation Preference\"}}}")));
		assertEquals(created.body(), 201, created.statusCode());
		HttpResponse<String> list = send(json("rx/application/admin-settings/user-preferences", token).GET());
		assertEquals(list.body(), 200, list.statusCode());
		assertTrue(list.body(), list.body().contains("{\"label\":\"Presentation Preference\",\"defaultBundleScope\":\"\",\"compName\":\"Presentation Pref\"}"));
	}

	@Test
	public void theLiveChatMonitorReportsItsPollJob() throws Exception {
		HttpResponse<String> response = send(json("rx/application/chat/livechat/monitor", login()).GET());
		assertEquals(response.body(), 200, response.statusCode());
		// The poll escalation is reported as NOT_CONFIGURED while the monitor itself still answers
		// 200.
		assertTrue(response.body(), response.body().contains("\"configurationName\":\"Poll Live Chat Messages Escalation\",\"status\":\"NOT_CONFIGURED\""));
	}

	/**
	 * Runs a raw SQL query through the query resource and returns the body unchanged, a JSON array
	 * of rows. It uses request rather than json because the query is sent as text/plain.
	 */
	private static String sql(String token, String query) throws Exception {
		return send(request("rx/application/query/sql").header("Authorization", "AR-JWT " + token).header("Content-Type", "text/plain")
				.POST(HttpRequest.BodyPublishers.ofString(query))).body();
	}

	@Test
	public void aChatbotLocalesSecretIsStoredEncryptedAndReadMasked() throws Exception {
		String token = login();
		// The secret goes into field 123, next to the description in field 8, which the SQL below
		// uses to find the row.
		HttpResponse<String> created = send(json("rx/application/record/recordinstance", token).POST(HttpRequest.BodyPublishers.ofString(
				"{\"recordDefinitionName\":\"Chatbot Locale\",\"fieldInstances\":{\"2\":{\"id\":2,\"value\":\"Admin\"},\"7\":{\"id\":7,"
						+ "\"value\":0},\"8\":{\"id\":8,\"value\":\"Presentation locale\"},\"123\":{\"id\":123,\"value\":\"s3cret\"}}}")));
		assertEquals(created.body(), 201, created.statusCode());
		// Location holds the new record's full URI, so the read is built on it directly rather
		// than through request.
		HttpResponse<String> read = send(HttpRequest.newBuilder(URI.create(created.headers().firstValue("Location").get()))
				.header("Authorization", "AR-JWT " + token).GET());
		// Through the API the secret comes back masked as five asterisks.
		assertTrue(read.body(), read.body().contains("\"id\":123,\"value\":\"*****\""));
		// the column holds the value encrypted with the key the key store keeps
		String table = "T" + sql(token, "SELECT schemaid FROM arschema WHERE name = 'Chatbot Locale'").replaceAll("\\D", "");
		String stored = sql(token, "SELECT C123 FROM " + table + " WHERE C8 = 'Presentation locale'");
		// The stored column must carry the !={ecpv2}=! marker and must not contain the plain
		// secret anywhere.
		assertTrue(stored, stored.contains("!={ecpv2}=!") && !stored.contains("s3cret"));
	}
}
