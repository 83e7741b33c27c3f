/*
 * Exercises core REST resources over HTTP against a server started once for the class. The tests
 * cover login and its failures, listing record definitions and reading a component's admin
 * settings. One test creates a record definition whose record is then created, read and changed.
 * Each test logs in for its own token and sends it as an AR-JWT Authorization header, and failures
 * are identified by the messageNumber in a 500 body.
 */
package com.zaldetra.arsys.server.platform.launcher;

import static com.zaldetra.arsys.server.platform.launcher.TestServer.login;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.request;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/** The REST API's jobs over HTTP on the started server (TestServer). */
public class RestApiTest {

	/**
	 * Runs once before the class's tests, which then share one server and its data.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void aRequestWithoutATokenIsRefused() throws Exception {
		// No Authorization header is added, so the server has no user to run the data page query
		// as.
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
		// Logs in with a password made wrong by a not prefix and checks the raw login response
		// instead of a token.
		HttpResponse<String> response = TestServer.login("not" + TestServer.ADMIN_PASSWORD);
		assertEquals(500, response.statusCode());
		// authentication failed
		assertTrue(response.body(), response.body().contains("\"messageNumber\":623"));
	}

	@Test
	public void theAdminSettingsOfAComponentAreReadWithTheLoginsToken() throws Exception {
		String token = login();
		// An empty token would send an AR-JWT header with no credentials, so the token's presence
		// is checked first.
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
		// The Book definition belongs to the foundation bundle and adds one optional Title
		// character field, id 536870913, of at most 100 characters.
		HttpResponse<String> created = TestServer.designCall(request("rx/application/record/recorddefinition")
				.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(definition)));
		assertEquals(created.body(), 201, created.statusCode());

		// the required Description (8) and the new Title field
		HttpResponse<String> record = send(request("rx/application/record/recordinstance").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"recordDefinitionName\":"
						+ "\"com.zaldetra.arsys.rx.foundation:Book\",\"fieldInstances\":{\"8\":{\"id\":8,\"value\":\"a book\"},"
						+ "\"536870913\":{\"id\":536870913,\"value\":\"Dune\"}}}")));
		assertEquals(record.body(), 201, record.statusCode());
		// Location is a full URI, so it is used directly for the read and for the later change.
		URI location = URI.create(record.headers().firstValue("Location").get());
		HttpResponse<String> read = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token).GET());
		assertTrue(read.body(), read.body().contains("\"value\":\"Dune\""));

		// getPath drops any query string before the last segment is taken as the record id, e.g. a
		// path ending in /ID5 gives ID5.
		String id = location.getPath().substring(location.getPath().lastIndexOf('/') + 1);
		// The PUT body repeats the id and definition name but lists only the Title field, so
		// Description is not sent again.
		HttpResponse<String> changed = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString("{\"id\":\"" + id
						+ "\",\"recordDefinitionName\":\"com.zaldetra.arsys.rx.foundation:Book\",\"fieldInstances\":"
						+ "{\"536870913\":{\"id\":536870913,\"value\":\"Dune Messiah\"}}}")));
		assertEquals(changed.body(), 204, changed.statusCode());
		// The 204 carries no body, so a new read confirms the changed title.
		read = send(HttpRequest.newBuilder(location).header("Authorization", "AR-JWT " + token).GET());
		assertTrue(read.body(), read.body().contains("\"value\":\"Dune Messiah\""));
	}
}
