/*
 * Exercises the identity and access endpoints of the running test server over HTTP: users, groups,
 * roles, functional roles, the SCIM views, licence usage and agreements, telemetry preferences,
 * tenants and OAuth configurations. Three private helpers wrap TestServer.request and send, adding
 * the AR-JWT header and, for writes, a JSON content type. Each test logs in on its own and works
 * on records with names of its own, because whatever one test creates stays on the shared server.
 * Two tests bring their own counterpart: one uses a Kafka producer that writes to the tenant's
 * telemetry topic, and the other uses a local HTTP server that answers as an OAuth provider's
 * token endpoint.
 */
package com.zaldetra.arsys.server.platform.launcher;

import static com.zaldetra.arsys.server.platform.launcher.TestServer.login;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.request;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.BeforeClass;
import org.junit.Test;

/** The identity and access jobs of the REST API (users, groups, roles, SCIM, licences, tenants) on the started server. */
public class IdentityApiTest {

	/**
	 * This bundle id serves as a role's application, as a path segment in the role, functional
	 * role, licence and telemetry URLs, and as the bundleId of an agreement.
	 */
	private static final String APPLICATION = "com.zaldetra.arsys.rx.foundation";

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	/**
	 * Authenticated GET. The other helpers differ only in the method and in sending a JSON body.
	 */
	private static HttpResponse<String> get(String token, String path) throws Exception {
		return send(request(path).header("Authorization", "AR-JWT " + token).GET());
	}

	private static HttpResponse<String> post(String token, String path, String json) throws Exception {
		return send(request(path).header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(json)));
	}

	private static HttpResponse<String> put(String token, String path, String json) throws Exception {
		return send(request(path).header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.PUT(HttpRequest.BodyPublishers.ofString(json)));
	}

	@Test
	public void aUserIsCreatedReadChangedAndDeleted() throws Exception {
		String token = login();
		// The logged-in account shows up as Admin in createdBy further down.
		HttpResponse<String> created = post(token, "rx/application/user", "{\"loginName\":\"identity_user1\",\"fullName\":"
				+ "\"Identity User One\",\"password\":\"Passw0rd!\",\"emailAddress\":\"identity1@example.com\",\"licenseType\":\"0\"}");
		assertEquals(created.body(), 201, created.statusCode());
		// Optional.get throws when the Location header is missing, which fails the test.
		assertTrue(created.headers().firstValue("Location").get().endsWith("/rx/application/user/identity_user1"));

		HttpResponse<String> read = get(token, "rx/application/user/identity_user1");
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"fullName\":\"Identity User One\""));
		assertTrue(read.body(), read.body().contains("\"emailAddress\":\"identity1@example.com\""));
		// the License Type selection names the number it holds
		assertTrue(read.body(), read.body().contains("\"licenseType\":\"Read\""));
		assertTrue(read.body(), read.body().contains("\"createdBy\":\"Admin\""));

		// The update leaves out the password and answers 204 with no body. The re-read below
		// confirms that both changed fields were stored.
		HttpResponse<String> changed = put(token, "rx/application/user/identity_user1", "{\"loginName\":\"identity_user1\","
				+ "\"fullName\":\"Identity User Renamed\",\"emailAddress\":\"identity1b@example.com\",\"licenseType\":\"0\"}");
		assertEquals(changed.body(), 204, changed.statusCode());
		read = get(token, "rx/application/user/identity_user1");
		assertTrue(read.body(), read.body().contains("\"fullName\":\"Identity User Renamed\""));
		assertTrue(read.body(), read.body().contains("\"emailAddress\":\"identity1b@example.com\""));

		HttpResponse<String> deleted = send(request("rx/application/user/identity_user1").header("Authorization", "AR-JWT " + token)
				.DELETE());
		assertEquals(deleted.body(), 204, deleted.statusCode());
		// After the delete, reading the same login name gives 404.
		assertEquals(404, get(token, "rx/application/user/identity_user1").statusCode());
	}

	@Test
	public void aUserThatDoesNotExistOrExistsAlreadyGivesTheCodesError() throws Exception {
		String token = login();
		HttpResponse<String> missing = get(token, "rx/application/user/identity_nosuch");
		assertEquals(missing.body(), 404, missing.statusCode());
		// no such user
		assertTrue(missing.body(), missing.body().contains("\"messageNumber\":612"));

		// The duplicate below is refused because the login name matches, even though its other
		// fields differ.
		assertEquals(201, post(token, "rx/application/user", "{\"loginName\":\"identity_user2\",\"fullName\":\"Identity User Two\","
				+ "\"password\":\"Passw0rd!\",\"licenseType\":\"0\"}").statusCode());
		HttpResponse<String> again = post(token, "rx/application/user", "{\"loginName\":\"identity_user2\",\"fullName\":\"dup\","
				+ "\"password\":\"x\"}");
		assertEquals(500, again.statusCode());
		// the user exists already
		assertTrue(again.body(), again.body().contains("\"messageNumber\":8780"));

		// A login name made only of spaces is refused, with this message text rather than a
		// message number.
		HttpResponse<String> blank = post(token, "rx/application/user", "{\"loginName\":\"  \",\"fullName\":\"blank\",\"password\":\"x\"}");
		assertEquals(500, blank.statusCode());
		assertTrue(blank.body(), blank.body().contains("Login Name cannot be empty or blank"));
	}

	@Test
	public void aGroupIsCreatedReadChangedAndListed() throws Exception {
		String token = login();
		// The group is sent with groupId 0 and groupType "1". The read below returns the type as
		// the name View.
		HttpResponse<String> created = post(token, "rx/application/group", "{\"resourceType\":"
				+ "\"com.zaldetra.arsys.rx.services.group.domain.RegularGroup\",\"groupName\":\"IdentityGroupA\",\"groupId\":0,"
				+ "\"groupType\":\"1\",\"longGroupName\":\"Identity group A\"}");
		assertEquals(created.body(), 201, created.statusCode());

		HttpResponse<String> read = get(token, "rx/application/group/IdentityGroupA");
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"longGroupName\":\"Identity group A\""));
		assertTrue(read.body(), read.body().contains("\"groupType\":\"View\""));
		assertTrue(read.body(), read.body().contains("\"createdBy\":\"Admin\""));

		// the change sends the group's id as its read gives it, so the group keeps it
		String groupId = read.body().replaceFirst("(?s).*\"groupId\":(\\d+),.*", "$1");
		HttpResponse<String> changed = put(token, "rx/application/group/IdentityGroupA", "{\"resourceType\":"
				+ "\"com.zaldetra.arsys.rx.services.group.domain.RegularGroup\",\"groupName\":\"IdentityGroupA\",\"groupId\":" + groupId
				+ ",\"groupType\":\"1\",\"longGroupName\":\"Identity group A changed\"}");
		assertEquals(changed.body(), 204, changed.statusCode());
		read = get(token, "rx/application/group/IdentityGroupA");
		// Requires groupId to come directly before longGroupName, which checks both the kept id
		// and the new name in a single match.
		assertTrue(read.body(), read.body().contains("\"groupId\":" + groupId + ",\"longGroupName\":\"Identity group A changed\""));

		HttpResponse<String> page = get(token, "rx/application/datapage?dataPageType="
				+ "com.zaldetra.arsys.rx.application.group.datapage.GroupDataPageQuery&pageSize=100&startIndex=0");
		assertEquals(page.body(), 200, page.statusCode());
		assertTrue(page.body(), page.body().contains("\"groupName\":\"IdentityGroupA\""));
		// The Administrator group already exists on the server, so the listing holds more than the
		// groups this test created.
		assertTrue(page.body(), page.body().contains("\"groupName\":\"Administrator\""));

		// a user is made a member of the new group
		assertEquals(201, post(token, "rx/application/user", "{\"loginName\":\"identity_member\",\"fullName\":\"Identity Member\","
				+ "\"password\":\"Passw0rd!\",\"licenseType\":\"0\",\"groups\":[\"IdentityGroupA\"]}").statusCode());
		// The groups given when the user was created are read back as a list.
		read = get(token, "rx/application/user/identity_member");
		assertTrue(read.body(), read.body().contains("\"groups\":[\"IdentityGroupA\"]"));
	}

	@Test
	public void aGroupThatDoesNotExistGivesTheCodesError() throws Exception {
		HttpResponse<String> missing = get(login(), "rx/application/group/IdentityNoSuchGroup");
		assertEquals(missing.body(), 404, missing.statusCode());
		assertTrue(missing.body(), missing.body().contains("\"messageNumber\":318"));
	}

	@Test
	public void aRoleIsCreatedReadChangedAndListed() throws Exception {
		String token = login();
		// The role id is negative, and production and test each name a group.
		HttpResponse<String> created = post(token, "rx/application/role", "{\"roleID\":-90001,\"roleName\":\"IdentityRoleA\","
				+ "\"applicationName\":\"" + APPLICATION + "\",\"production\":\"Administrator\",\"test\":\"Administrator\"}");
		assertEquals(created.body(), 201, created.statusCode());

		HttpResponse<String> read = get(token, "rx/application/role/" + APPLICATION + "/IdentityRoleA");
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"roleID\":-90001"));
		assertTrue(read.body(), read.body().contains("\"production\":\"Administrator\""));

		HttpResponse<String> changed = put(token, "rx/application/role/" + APPLICATION + "/IdentityRoleA", "{\"roleID\":-90001,"
				+ "\"roleName\":\"IdentityRoleA\",\"applicationName\":\"" + APPLICATION + "\",\"production\":\"Sub Administrator\","
				+ "\"test\":\"Administrator\"}");
		assertEquals(changed.body(), 204, changed.statusCode());
		read = get(token, "rx/application/role/" + APPLICATION + "/IdentityRoleA");
		assertTrue(read.body(), read.body().contains("\"production\":\"Sub Administrator\""));

		HttpResponse<String> page = get(token, "rx/application/datapage?dataPageType="
				+ "com.zaldetra.arsys.rx.application.role.datapage.RoleDataPageQuery&pageSize=100&startIndex=0");
		assertEquals(page.body(), 200, page.statusCode());
		assertTrue(page.body(), page.body().contains("\"roleName\":\"IdentityRoleA\""));

		// Unlike a missing user or group, a missing role answers 500 rather than 404.
		HttpResponse<String> missing = get(token, "rx/application/role/" + APPLICATION + "/IdentityNoSuchRole");
		assertEquals(500, missing.statusCode());
		assertTrue(missing.body(), missing.body().contains("\"messageNumber\":302"));
	}

	@Test
	public void scimListsAndReadsTheUsers() throws Exception {
		String token = login();
		assertEquals(201, post(token, "rx/application/user", "{\"loginName\":\"identity_scim1\",\"fullName\":\"Identity Scim\","
				+ "\"password\":\"Passw0rd!\",\"emailAddress\":\"identity.scim@example.com\",\"licenseType\":\"0\"}").statusCode());
		// The SCIM list shows both the new user and Admin under userName.
		HttpResponse<String> list = get(token, "scim/v2/Users");
		assertEquals(list.body(), 200, list.statusCode());
		assertTrue(list.body(), list.body().contains("\"userName\":\"identity_scim1\""));
		assertTrue(list.body(), list.body().contains("\"userName\":\"Admin\""));

		String user = get(token, "rx/application/user/identity_scim1").body();
		// The SCIM id of a user is its recordId, taken from the body of the REST read. The greedy
		// prefix takes the last recordId in the body.
		String recordId = user.replaceAll("(?s).*\"recordId\":\"([^\"]+)\".*", "$1");
		HttpResponse<String> read = get(token, "scim/v2/Users/" + recordId);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"id\":\"" + recordId + "\""));
		assertTrue(read.body(), read.body().contains("\"formatted\":\"Identity Scim\""));
		assertTrue(read.body(), read.body().contains("\"value\":\"identity.scim@example.com\""));

		// An unknown SCIM id gets the same message number as the missing role above.
		HttpResponse<String> missing = get(token, "scim/v2/Users/IDENTITYNOSUCHGUID");
		assertEquals(500, missing.statusCode());
		assertTrue(missing.body(), missing.body().contains("\"messageNumber\":302"));
	}

	@Test
	public void licenceUsageIsReportedForARegisteredService() throws Exception {
		String token = login();
		// one chat of an application, as the server sends it to its tenant's telemetry topic
		String alias = get(token, "rx/application/tenant/TestTenant").body().replaceAll(".*\"tenantAlias\":\"([^\"]+)\".*", "$1");
		// Uses the test server's brokers with string keys and values. Try-with-resources closes
		// the producer once the record is sent.
		try (KafkaProducer<String, String> producer = new KafkaProducer<String, String>(Map.of("bootstrap.servers", TestServer.brokers,
				"key.serializer", StringSerializer.class.getName(), "value.serializer", StringSerializer.class.getName()))) {
			// The topic is the tenant alias plus -TLM-TOPIC. The future's get blocks until the
			// broker acknowledges the record, so polling starts only after the record has been
			// written. sourceSubSystemId comes back as the usage's bundleId.
			producer.send(new ProducerRecord<String, String>(alias + "-TLM-TOPIC", "{\"actionNs\":\"com.zaldetra.dsm.innovationsuite.cognitive\","
					+ "\"action\":\"chat\",\"sourceSubSystemId\":\"com.example.identitychat\",\"createdTimestamp\":\"2026-06-01T10:00:00\","
					+ "\"attributesMap\":{}}")).get();
		}
		// the telemetry service's stand-in reads it from the topic
		HttpResponse<String> usage;
		// The loop polls once a second for about 30 seconds until a single chat is counted. On
		// timeout the assertions below show the last body.
		long deadline = System.currentTimeMillis() + 30000;
		do {
			Thread.sleep(1000);
			// The path names the licensable service and then the operation. The date range
			// encloses the record's createdTimestamp.
			usage = get(token, "rx/application/license/licenseusage/com.zaldetra.arsys.rx.services.cognitive"
					+ ".CognitiveService/chat?startDate=2026-01-01T00:00:00.000Z&endDate=2026-12-31T00:00:00.000Z");
		} while (!usage.body().contains("\"total\":1") && System.currentTimeMillis() < deadline);
		assertEquals(usage.body(), 200, usage.statusCode());
		assertTrue(usage.body(), usage.body().contains("\"operation\":\"chat\""));
		assertTrue(usage.body(), usage.body().contains("\"bundleId\":\"com.example.identitychat\""));
		assertTrue(usage.body(), usage.body().contains("\"total\":1"));

		// the end lies before the start
		HttpResponse<String> reversed = get(token, "rx/application/license/licenseusage/com.zaldetra.arsys.rx.services.cognitive"
				+ ".CognitiveService/chat?startDate=2026-12-31T00:00:00.000Z&endDate=2026-01-01T00:00:00.000Z");
		assertEquals(500, reversed.statusCode());
		assertTrue(reversed.body(), reversed.body().contains("\"messageNumber\":12118"));

		// no such licensable service
		HttpResponse<String> unknown = get(token, "rx/application/license/licenseusage/IdentityNoSuchService/chat"
				+ "?startDate=2026-01-01T00:00:00.000Z&endDate=2026-12-31T00:00:00.000Z");
		assertEquals(500, unknown.statusCode());
		assertTrue(unknown.body(), unknown.body().contains("\"messageNumber\":13005"));
	}

	@Test
	public void theLicenceManagementOfAnApplicationIsRead() throws Exception {
		// The path holds a 0 segment and then the bundle id. A bundle with no licences configured
		// reports a count of 0 while enforcement is on.
		HttpResponse<String> read = get(login(), "rx/application/licensemanagement/0/" + APPLICATION);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"enforceEndUserLicenses\":true"));
		assertTrue(read.body(), read.body().contains("\"applicationLicenseCount\":0"));
	}

	@Test
	public void aLicenceAgreementIsAcceptedForABundleAndReadWithWhoAcceptedIt() throws Exception {
		String token = login();
		// Accepting the agreement returns 201. The read then names Admin, the logged-in account,
		// as the one who accepted.
		HttpResponse<String> accepted = post(token, "rx/application/license/licenseagreementacceptance", "{\"bundleId\":\"" + APPLICATION + "\"}");
		assertEquals(accepted.body(), 201, accepted.statusCode());
		HttpResponse<String> read = get(token, "rx/application/license/licenseagreementacceptance/" + APPLICATION);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"bundleId\":\"" + APPLICATION + "\",\"acceptedBy\":\"Admin\",\"acceptedDate\":"));
		// a bundle whose agreement nobody accepted: no acceptance
		assertEquals(204, get(token, "rx/application/license/licenseagreementacceptance/com.example.nothere").statusCode());
	}

	@Test
	public void theUsersTelemetryPreferencesAreKeptAndItsHashedIdIsStable() throws Exception {
		String token = login();
		// The preferences are stored as sent, and the read below must return the identical JSON
		// string.
		HttpResponse<String> stored = put(token, "rx/application/telemetry/user/preferences", "{\"optIn\":true,\"surveys\":false}");
		assertEquals(stored.body(), 204, stored.statusCode());
		assertEquals("{\"optIn\":true,\"surveys\":false}", get(token, "rx/application/telemetry/user/preferences").body());
		// The id is 128 lowercase hex digits, that is 64 bytes. A second read must return the same
		// value.
		String id = get(token, "rx/application/telemetry/user").body();
		assertTrue(id, id.matches("[0-9a-f]{128}"));
		assertEquals(id, get(token, "rx/application/telemetry/user").body());
		assertTrue(get(token, "rx/application/telemetry/configuration/" + APPLICATION).body().contains("\"bundleId\":\"" + APPLICATION + "\""));
		// Reading the telemetry configuration of an unknown bundle gives 404.
		assertEquals(404, get(token, "rx/application/telemetry/configuration/com.example.nothere").statusCode());
	}

	@Test
	public void anOAuthConfigurationThatDoesNotExistIsReportedAsNotConfigured() throws Exception {
		// A missing OAuth configuration is not an error. It answers 200 with configured set to
		// false.
		HttpResponse<String> read = get(login(), "rx/application/oauth/token/IdentityNoSuchConfig");
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"configured\":false"));
	}

	@Test
	public void theTenantInformationIsReadAndAnUnknownTenantGivesTheCodesError() throws Exception {
		String token = login();
		HttpResponse<String> info = get(token, "rx/application/tenant/tenant-info");
		assertEquals(info.body(), 200, info.statusCode());
		// The logged-in account is not a SaaS administrator.
		assertTrue(info.body(), info.body().contains("\"isSaaSAdmin\":false"));

		HttpResponse<String> missing = get(token, "rx/application/tenant/IdentityNoSuchTenant");
		// An unknown tenant answers 500 rather than 404.
		assertEquals(500, missing.statusCode());
		// no such tenant
		assertTrue(missing.body(), missing.body().contains("\"messageNumber\":8605"));
	}

	@Test
	public void scimListsAndReadsALogicalUserGroupAndItsMembers() throws Exception {
		String token = login();
		// a logical user group is a record of the logical user grouping form: a name, a form and a qualification on it
		HttpResponse<String> created = post(token, "rx/application/record/recordinstance", "{\"recordDefinitionName\":"
				+ "\"Server Logical User Grouping\",\"fieldInstances\":{\"8\":{\"id\":8,\"value\":\"Identity logical group\"},"
				+ "\"24200\":{\"id\":24200,\"value\":\"IdentityLogicalGroupA\"},\"24210\":{\"id\":24210,\"value\":\"User\"},"
				+ "\"24220\":{\"id\":24220,\"value\":\"'101' = \\\"Admin\\\"\"}}}");
		assertEquals(created.body(), 201, created.statusCode());
		String location = created.headers().firstValue("Location").get();
		// The record's id is the last path segment of its Location.
		String guid = location.substring(location.lastIndexOf('/') + 1);

		HttpResponse<String> list = get(token, "scim/v2/Groups");
		assertEquals(list.body(), 200, list.statusCode());
		assertTrue(list.body(), list.body().contains("\"displayName\":\"IdentityLogicalGroupA\""));

		HttpResponse<String> read = get(token, "scim/v2/Groups/" + guid);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"id\":\"" + guid + "\""));
		assertTrue(read.body(), read.body().contains("\"description\":\"Identity logical group\""));

		// the members are the record ids of the rows the qualification selects
		String admin = get(token, "rx/application/user/Admin").body();
		// Admin's recordId is expected to appear among the group members as a SCIM value.
		String adminId = admin.replaceAll("(?s).*\"recordId\":\"([^\"]+)\".*", "$1");
		HttpResponse<String> members = get(token, "scim/v2/Groups/" + guid + "/members");
		assertEquals(members.body(), 200, members.statusCode());
		assertTrue(members.body(), members.body().contains("\"value\":\"" + adminId + "\""));
	}

	@Test
	public void aFunctionalRoleIsCreatedAndRead() throws Exception {
		String token = login();
		// Created under the bundle. The Location and the read path use the bundle and then the
		// role name.
		HttpResponse<String> created = post(token, "rx/application/functionalrole", "{\"name\":\"IdentityFunctionalRoleA\","
				+ "\"applicationName\":\"" + APPLICATION + "\",\"description\":\"Identity functional role\"}");
		assertEquals(created.body(), 201, created.statusCode());
		assertTrue(created.headers().firstValue("Location").get().endsWith("/rx/application/functionalrole/" + APPLICATION
				+ "/IdentityFunctionalRoleA"));

		HttpResponse<String> read = get(token, "rx/application/functionalrole/" + APPLICATION + "/IdentityFunctionalRoleA");
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"name\":\"IdentityFunctionalRoleA\""));
		assertTrue(read.body(), read.body().contains("\"description\":\"Identity functional role\""));
	}

	@Test
	public void aTenantIsCreatedReadAndNotCreatedTwiceAndTheServerGoesOnAnswering() throws Exception {
		String token = login();
		// The tenant is created with a domain and a virtual hostname, and the read below returns
		// the domain.
		HttpResponse<String> created = post(token, "rx/application/tenant", "{\"name\":\"IdentityTenantA\","
				+ "\"domainIdentifier\":\"identa.example.com\",\"virtualHostname\":\"identa\"}");
		assertEquals(created.body(), 201, created.statusCode());
		HttpResponse<String> read = get(token, "rx/application/tenant/IdentityTenantA");
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"domainIdentifier\":\"identa.example.com\""));
		// its name again: the code's duplicate error
		HttpResponse<String> again = post(token, "rx/application/tenant", "{\"name\":\"IdentityTenantA\","
				+ "\"domainIdentifier\":\"identa2.example.com\",\"virtualHostname\":\"identa2\"}");
		// The duplicate error arrives as a plain-text body, not as JSON with a message number.
		assertEquals(500, again.statusCode());
		assertEquals("Tenant Name already exists.", again.body());
		// the tenant cache's name mappings stay apart from its tenants, which every access check reads
		assertEquals(200, get(token, "rx/application/user/Admin").statusCode());
	}

	@Test
	public void anOAuthConfigurationGivesItsAuthorizeUrlAndItsCallbackStoresTheProvidersToken() throws Exception {
		// the provider's token endpoint: answers the code it is sent with a token
		HttpServer provider = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		provider.createContext("/sso/oauth2/token", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The handler pulls the code value out of the form body and returns tok- followed by
			// that code. For example, code=c42 yields tok-c42. A form without a code leaves the
			// whole form in the token.
			byte[] token = ("{\"access_token\":\"tok-" + form.replaceAll(".*[&^]?code=([^&]*).*", "$1")
					+ "\",\"expires_in\":3600}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			// The content length is the byte count of the reply.
			exchange.sendResponseHeaders(200, token.length);
			exchange.getResponseBody().write(token);
			exchange.close();
		});
		provider.start();
		try {
			String token = login();
			// the configurations the service reads are those of the chat bundle
			HttpResponse<String> created = post(token, "rx/application/record/recordinstance", "{\"recordDefinitionName\":"
					+ "\"OAuth Configuration\",\"fieldInstances\":{\"2\":{\"id\":2,\"value\":\"Admin\"},\"8\":{\"id\":8,\"value\":\"x\"},"
					+ "\"7\":{\"id\":7,\"value\":0},\"1780\":{\"id\":1780,\"value\":\"identity-client\"},\"1782\":{\"id\":1782,"
					+ "\"value\":\"http://127.0.0.1:" + provider.getAddress().getPort() + "/sso\"},\"1783\":{\"id\":1783,\"value\":"
					+ "\"IdentityProvider\"},\"1785\":{\"id\":1785,\"value\":1},\"61001\":{\"id\":61001,\"value\":"
					+ "\"com.zaldetra.dsm.chatbot\"}}}");
			assertEquals(created.body(), 201, created.statusCode());
			HttpResponse<String> read = get(token, "rx/application/oauth/token/IdentityProvider");
			assertEquals(read.body(), 200, read.statusCode());
			// Before the callback no token is stored, but the answer already carries the authorize
			// URL built from the base URL, the client and the encoded callback address.
			assertTrue(read.body(), read.body().contains("\"configured\":false"));
			assertTrue(read.body(), read.body().contains("/sso/oauth2/authorize?client_id=identity-client&response_type=code"
					+ "&redirect_uri=http%3A%2F%2Fapp.example%2Fapi%2Frx%2Fapplication%2Foauth%2Fcallback"));
			// Takes the state parameter up to the next & or quote, decodes it, and the call below
			// encodes it again.
			String state = URLDecoder.decode(read.body().replaceAll(".*[?&]state=([^&\"]*).*", "$1"), StandardCharsets.UTF_8);

			// The server exchanges code c42 at the local token endpoint. After that the
			// configuration reports configured as true.
			HttpResponse<String> callback = get(token, "rx/application/oauth/callback?code=c42&state="
					+ URLEncoder.encode(state, StandardCharsets.UTF_8));
			assertEquals(callback.body(), 200, callback.statusCode());
			assertTrue(get(token, "rx/application/oauth/token/IdentityProvider").body().contains("\"configured\":true"));
			// a callback without its code gives the code's own error
			assertTrue(get(token, "rx/application/oauth/callback?state=x").body().contains("\"messageNumber\":12097"));
		} finally {
			// The local provider is stopped in finally, so its port is released even when an
			// assertion fails.
			provider.stop(0);
		}
	}
}
