/*
 * Exercises the REST resources of the application bundles over HTTP, against one server started
 * for the whole class. Every request carries a log-in token in the "AR-JWT" Authorization header.
 * The class setup waits until the shipped association definitions can be read, then registers the
 * Region record definition for approvals, which the approval tests rely on. Helpers create
 * records, associate them and send GET or JSON calls, and record names start with BundlesApiTest
 * so that list queries can single them out. The error cases check for status 500 and the message
 * number that RxExceptionMapper puts in the JSON body.
 */
package com.zaldetra.arsys.server.platform.launcher;

import static com.zaldetra.arsys.server.platform.launcher.TestServer.designCall;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.login;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.request;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The application bundles' REST resources (foundation, assignment, approval, standard library) over
 * HTTP on the started server (TestServer), on the record definitions and associations the bundles
 * ship (src/main/definitions of 064-066), with records made through the API.
 */
public class BundlesApiTest {

	/**
	 * Resource type of the record definition posted in the field types test.
	 */
	private static final String RECORD_DEFINITION = "com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition";
	/**
	 * Package prefix to which the field definition class names are appended.
	 */
	private static final String FIELD = "com.zaldetra.arsys.rx.standardlib.record.";
	private static final String REGION = "com.zaldetra.arsys.rx.foundation:Region";
	private static final String SITE = "com.zaldetra.arsys.rx.foundation:Site";
	private static final String PERSON = "com.zaldetra.arsys.rx.foundation:Person";
	private static final String OPERATIONAL_CATEGORY = "com.zaldetra.arsys.rx.foundation:Operational Category";
	/**
	 * Not shipped: the field types test creates this record definition itself.
	 */
	private static final String TYPES = "com.zaldetra.arsys.rx.foundation:BundlesApiTest Types";
	private static final String ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Organization";
	private static final String PERSON_TO_PRIMARY_ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Person to Primary Organization";
	/**
	 * Data page query for approval notifications, the first 50 from index 0, used to find stored
	 * notifications.
	 */
	private static final String NOTIFICATIONS = "rx/application/datapage?dataPageType=com.zaldetra.arsys.rx.approval.application.datapage"
			+ ".ApprovalNotificationDataPageQuery&pageSize=50&startIndex=0";

	/**
	 * Obtained once in the class setup and shared by every test. Each helper sends it in the form
	 * the server's token filter reads.
	 */
	private static String token;

	@BeforeClass
	public static void startServerAndRegisterTheRegionsForApprovals() throws Exception {
		TestServer.start();
		token = login();
		// the shipped definitions are imported once the server administers its group (11 to 70 s after the start)
		for (String association : new String[] { "com.zaldetra.arsys.rx.approval:Notification To Flow Association",
				"com.zaldetra.arsys.rx.foundation:Categorization to Categorization", PERSON_TO_PRIMARY_ORGANIZATION,
				"com.zaldetra.arsys.rx.foundation:Region to Site" }) {
			// Each association gets its own 120 s budget, polled every 2 s. When the budget runs
			// out the loop moves on without failing, and the tests that need the association fail
			// later instead.
			long deadline = System.currentTimeMillis() + 120000;
			// Spaces in the name are encoded as %20 for the path.
			while (get("rx/application/association/associationdefinition/" + association.replace(" ", "%20")).statusCode() != 200
					&& System.currentTimeMillis() < deadline) {
				Thread.sleep(2000);
			}
		}
		// Registers Region with field 1 as the request id and 260000001 as the summary; 260000001
		// is the field that holds the region names created below. The registration test reads
		// these values back, and the approval tests post against Region.
		HttpResponse<String> registered = call("POST", "rx/application/approval/registration",
				"{\"recordDefinition\":\"" + REGION + "\",\"requestIDField\":\"1\",\"summaryField\":\"260000001\"}");
		assertEquals(registered.body(), 201, registered.statusCode());
	}

	/** A person in a new primary organization; returns the organization's and the person's ids. */
	private static String[] personOfNewOrganization(String organization, String login, String personFields) throws Exception {
		// Field 304410941 set to 900 is read back as "Primary Organization" in the organizations
		// test.
		String org = createRecord(ORGANIZATION, "\"1000000010\":{\"id\":1000000010,\"value\":\"" + organization + "\"},"
				+ "\"304410941\":{\"id\":304410941,\"value\":900}");
		// Field 4 holds the login by which the people and organization lists are queried.
		String person = createRecord(PERSON, "\"4\":{\"id\":4,\"value\":\"" + login + "\"}," + personFields);
		// The organization is node A and the person node B of the association.
		associate(PERSON_TO_PRIMARY_ORGANIZATION, org, person);
		return new String[] { org, person };
	}

	private static void associate(String association, String nodeA, String nodeB) throws Exception {
		// An AssociateCommand posted to the generic command resource; success is 204 with no body.
		HttpResponse<String> associated = send(request("rx/application/command").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"resourceType\":\"com.zaldetra.arsys.rx"
						+ ".application.association.command.AssociateCommand\",\"associationDefinitionName\":\"" + association
						+ "\",\"nodeAId\":\"" + nodeA + "\",\"nodeBId\":\"" + nodeB + "\"}")));
		assertEquals(associated.body(), 204, associated.statusCode());
	}

	/** Creates a record with the required Status (7) and Description (8) and returns its id. */
	private static String createRecord(String recordDefinitionName, String fieldInstances) throws Exception {
		// The fragment is spliced in after the Status and Description entries, so it must be
		// comma-separated "id":{...} pairs without enclosing braces.
		HttpResponse<String> created = send(request("rx/application/record/recordinstance").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"recordDefinitionName\":\""
						+ recordDefinitionName + "\",\"fieldInstances\":{\"7\":{\"id\":7,\"value\":1},\"8\":{\"id\":8,\"value\":"
						+ "\"BundlesApiTest\"}," + fieldInstances + "}}")));
		assertEquals(created.body(), 201, created.statusCode());
		return id(created);
	}

	private static String id(HttpResponse<String> created) {
		// Last path segment of the Location header: /api/a/b/ID gives ID.
		String location = URI.create(created.headers().firstValue("Location").get()).getPath();
		return location.substring(location.lastIndexOf('/') + 1);
	}

	private static HttpResponse<String> get(String path) throws Exception {
		return send(request(path).header("Authorization", "AR-JWT " + token).GET());
	}

	/**
	 * Takes any HTTP method with a JSON body; the deletes pass an empty string.
	 */
	private static HttpResponse<String> call(String method, String path, String body) throws Exception {
		return send(request(path).header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.method(method, HttpRequest.BodyPublishers.ofString(body)));
	}

	@Test
	public void aRegionAndASiteAreReadWithTheirParents() throws Exception {
		// The parent region is created first so that its id can go into the child's field
		// 304410971.
		String world = createRecord(REGION, "\"260000001\":{\"id\":260000001,\"value\":\"BundlesApiTest World\"},"
				+ "\"304410961\":{\"id\":304410961,\"value\":200}");
		String id = createRecord(REGION, "\"260000001\":{\"id\":260000001,\"value\":\"BundlesApiTest North\"},"
				+ "\"1000000000\":{\"id\":1000000000,\"value\":\"Northern region\"},\"304410961\":{\"id\":304410961,\"value\":100},"
				+ "\"304410971\":{\"id\":304410971,\"value\":\"" + world + "\"}");
		HttpResponse<String> read = get("location/region/" + id);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"locationName\":\"BundlesApiTest North\""));
		assertTrue(read.body(), read.body().contains("\"locationDescription\":\"Northern region\""));
		// The value 100 stored in 304410961 is expected back as the type Physical.
		assertTrue(read.body(), read.body().contains("\"regionType\":{\"id\":100,\"value\":\"Physical\"}"));
		assertTrue(read.body(), read.body().contains("\"status\":{\"id\":1,\"value\":\"Enabled\"}"));
		// The parent is matched by the id created above, not by its name.
		assertTrue(read.body(), read.body().contains("\"parentRegion\":{\"id\":\"" + world + "\""));
		HttpResponse<String> list = get("location/region");
		assertEquals(list.body(), 200, list.statusCode());
		// Only the new region's presence in the list is checked.
		assertTrue(list.body(), list.body().contains("\"id\":\"" + id + "\""));

		// a site of the region, through the Region to Site association
		String site = createRecord(SITE, "\"260000001\":{\"id\":260000001,\"value\":\"BundlesApiTest Site\"},"
				+ "\"304410811\":{\"id\":304410811,\"value\":100}");
		// Region as node A and site as node B; the site reads its parent through this association.
		associate("com.zaldetra.arsys.rx.foundation:Region to Site", id, site);
		// include=parentRegion asks for the parent in the site's answer.
		HttpResponse<String> siteRead = get("location/site/" + site + "?include=parentRegion");
		assertEquals(siteRead.body(), 200, siteRead.statusCode());
		assertTrue(siteRead.body(), siteRead.body().contains("\"siteType\":{\"id\":100,\"value\":\"Business\"}")
				&& siteRead.body().contains("\"parentRegion\":{\"id\":\"" + id + "\""));
		HttpResponse<String> sites = get("location/region/" + id + "/site");
		// The region is new, so exactly one site is expected.
		assertTrue(sites.body(), sites.body().startsWith("{\"totalSize\":1,") && sites.body().contains("\"id\":\"" + site + "\""));
	}

	@Test
	public void aRegionThatDoesNotExistGivesTheCodesError() throws Exception {
		HttpResponse<String> response = get("location/region/NOSUCHREGION");
		// RxExceptionMapper answers 500 unless the error's number equals the resource method's
		// notFoundErrorCode or applicationErrorCode. When request messages are present, the body
		// is their JSON, so the message number shows up in it.
		assertEquals(500, response.statusCode());
		// no such record
		assertTrue(response.body(), response.body().contains("\"messageNumber\":302"));
		// The missing id is reported qualified by its record definition's name.
		assertTrue(response.body(), response.body().contains(REGION + ":NOSUCHREGION"));
	}

	@Test
	public void peopleAreListedByLoginId() throws Exception {
		String id = createRecord(PERSON, "\"4\":{\"id\":4,\"value\":\"bundlesapitestjane\"},"
				+ "\"1000000019\":{\"id\":1000000019,\"value\":\"Jane\"},\"1000000018\":{\"id\":1000000018,\"value\":\"Bundles\"},"
				+ "\"1000000048\":{\"id\":1000000048,\"value\":\"jane@bundles.example\"}");
		HttpResponse<String> people = get("person?loginId=bundlesapitestjane");
		assertEquals(people.body(), 200, people.statusCode());
		// The login belongs to this test alone, so the query returns exactly one person.
		assertTrue(people.body(), people.body().startsWith("{\"totalSize\":1,"));
		assertTrue(people.body(), people.body().contains("\"id\":\"" + id + "\""));
		assertTrue(people.body(), people.body().contains("\"loginId\":\"bundlesapitestjane\""));
		assertTrue(people.body(), people.body().contains("\"firstName\":\"Jane\""));
		assertTrue(people.body(), people.body().contains("\"primaryEmailAddress\":\"jane@bundles.example\""));
	}

	@Test
	public void aCategoryIsReadWithItsParentAndChildren() throws Exception {
		String parent = createRecord(OPERATIONAL_CATEGORY, "\"304405421\":{\"id\":304405421,\"value\":\"BundlesApiTest Hardware\"},"
				+ "\"304405431\":{\"id\":304405431,\"value\":\"Tier 1\"},\"304410911\":{\"id\":304410911,\"value\":100}");
		// Created as a Tier 2 category and tied to the Tier 1 parent through the Categorization to
		// Categorization association.
		String child = createRecord(OPERATIONAL_CATEGORY, "\"304405421\":{\"id\":304405421,\"value\":\"BundlesApiTest Laptop\"},"
				+ "\"304405431\":{\"id\":304405431,\"value\":\"Tier 2\"},\"304410911\":{\"id\":304410911,\"value\":100}");
		associate("com.zaldetra.arsys.rx.foundation:Categorization to Categorization", parent, child);
		HttpResponse<String> read = get("categorization/operational/" + child);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"categorizationName\":\"BundlesApiTest Laptop\""));
		assertTrue(read.body(), read.body().contains("\"categorizationType\":\"Tier 2\""));
		// The child's answer names its parent by the parent's record id.
		assertTrue(read.body(), read.body().contains("\"parentCategory\":{\"id\":\"" + parent + "\""));
		HttpResponse<String> withChildren = get("categorization/operational/" + parent + "?directChildren=true");
		// directChildren=true lists the children. The parent has no parent of its own, so no
		// parentCategory appears.
		assertTrue(withChildren.body(), withChildren.body().contains("\"childCategories\":[{\"id\":\"" + child + "\"")
				&& !withChildren.body().contains("\"parentCategory\""));

		HttpResponse<String> list = get("categorization/operational");
		assertEquals(list.body(), 200, list.statusCode());
		assertTrue(list.body(), list.body().contains("\"id\":\"" + parent + "\"") && list.body().contains("\"id\":\"" + child + "\""));
	}

	@Test
	public void anUnsupportedCategoryTypeGivesTheCodesError() throws Exception {
		HttpResponse<String> response = get("categorization/nosuchtype");
		assertEquals(500, response.statusCode());
		// Unlike the not-found cases, this error carries message number 100 with its own text.
		assertTrue(response.body(), response.body().contains("\"messageNumber\":100"));
		assertTrue(response.body(), response.body().contains("Unsupported Category type provided."));
	}

	@Test
	public void anAssignmentPolicyIsCreatedReadValidatedAndChanged() throws Exception {
		// The rule's JSON has no closing brace. It can then be closed with "}", or have its
		// leading "{" dropped by substring(1) and be prefixed with an id.
		String rule = "{\"ruleName\":\"BundlesApiTest Rule\",\"status\":\"0\",\"description\":\"BundlesApiTest rule\",\"assignmentMethod\":1,\"qualificationString\":\"1=1\","
				+ "\"qualificationStringWithFieldIds\":\"1=1\",\"executionOrder\":1,\"supportGroupId\":\"SGP000000000001\","
				+ "\"supportGroupName\":\"BundlesApiTest Group\"";
		String policy = "\"description\":\"BundlesApiTest policy\",\"requestRecordDefinitionName\":\"" + REGION + "\","
				+ "\"groupAssignmentFieldId\":\"536870913\",\"individualAssignmentFieldId\":\"4\",\"individualLevelAssignment\":1";
		// The second rule is the first with its name changed and its executionOrder set to 2.
		HttpResponse<String> created = send(request("rx/application/assignment/configurationdata/process")
				.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"policyName\":\"BundlesApiTest Policy\",\"status\":\"0\"," + policy
						+ ",\"assignmentRules\":[" + rule + "}," + rule.replace("Rule", "Second Rule").replace("\"executionOrder\":1", "\"executionOrder\":2")
						+ "}]}")));
		assertEquals(created.body(), 201, created.statusCode());
		String location = URI.create(created.headers().firstValue("Location").get()).getPath();
		// The new policy's id is the last segment of the Location path.
		String id = location.substring(location.lastIndexOf('/') + 1);

		HttpResponse<String> read = get("rx/application/assignment/configurationdata/process/" + id);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"policyName\":\"BundlesApiTest Policy\""));
		// the bundle taken from the request record definition's name
		assertTrue(read.body(), read.body().contains("\"applicationBundleId\":\"com.zaldetra.arsys.rx.foundation\""));
		assertTrue(read.body(), read.body().contains("\"ruleName\":\"BundlesApiTest Rule\"")
				&& read.body().contains("\"ruleName\":\"BundlesApiTest Second Rule\""));
		assertTrue(read.body(), read.body().contains("\"policyId\":\"" + id + "\""));
		HttpResponse<String> validated = get("rx/application/assignment/configurationdata/process/validate/" + id);
		assertEquals(validated.body(), 200, validated.statusCode());
		// The validate resource answers in plain text: "valid" while the status is 0, and
		// "disabled" once the change below sets it to 1.
		assertEquals("valid", validated.body());

		// Takes the id of the first rule in the read answer. The (?s) flag lets .* span lines, and
		// $1 is the quoted id that follows "assignmentRules":[{"id":.
		String ruleId = read.body().replaceFirst("(?s).*\"assignmentRules\":\\[\\{\"id\":\"([^\"]+)\".*", "$1");
		// The change keeps only the first rule, under its own id, and sets a new name and status
		// 1.
		HttpResponse<String> changed = send(request("rx/application/assignment/configurationdata/process/" + id)
				.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.PUT(HttpRequest.BodyPublishers.ofString("{\"id\":\"" + id + "\",\"policyName\":\"BundlesApiTest Policy 2\","
						+ "\"status\":\"1\"," + policy + ",\"assignmentRules\":[{\"id\":\"" + ruleId + "\"," + rule.substring(1) + "}]}")));
		assertEquals(changed.body(), 204, changed.statusCode());
		read = get("rx/application/assignment/configurationdata/process/" + id);
		assertTrue(read.body(), read.body().contains("\"policyName\":\"BundlesApiTest Policy 2\""));
		assertTrue(read.body(), read.body().contains("\"status\":\"1\""));
		validated = get("rx/application/assignment/configurationdata/process/validate/" + id);
		assertEquals("disabled", validated.body());
	}

	@Test
	public void anAssignmentPolicyThatDoesNotExistGivesTheCodesError() throws Exception {
		HttpResponse<String> response = get("rx/application/assignment/configurationdata/process/NOSUCHPOLICY");
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":302"));
		assertTrue(response.body(), response.body().contains("com.zaldetra.arsys.rx.assignment:Assignment Policies:NOSUCHPOLICY"));
	}

	@Test
	public void theStandardLibrarysFieldTypesDefineAndHoldValues() throws Exception {
		// The definition has an integer field limited to 0..5000, a boolean field and a date-only
		// field.
		HttpResponse<String> created = designCall(request("rx/application/record/recorddefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"resourceType\":\"" + RECORD_DEFINITION
						+ "\",\"name\":\"" + TYPES + "\",\"scope\":\"BUNDLE\",\"fieldDefinitions\":[{\"resourceType\":\"" + FIELD
						+ "IntegerFieldDefinition\",\"name\":\"Pages\",\"id\":536870913,\"fieldOption\":\"OPTIONAL\",\"minValue\":0,\"maxValue\":5000},"
						+ "{\"resourceType\":\"" + FIELD + "BooleanFieldDefinition\",\"name\":\"In Print\",\"id\":536870915,\"fieldOption\":\"OPTIONAL\"},"
						+ "{\"resourceType\":\"" + FIELD + "DateOnlyFieldDefinition\",\"name\":\"Release Day\",\"id\":536870917,\"fieldOption\":\"OPTIONAL\"}]}")));
		assertEquals(created.body(), 201, created.statusCode());
		// Read back by name, with the spaces encoded.
		HttpResponse<String> definition = get("rx/application/record/recorddefinition/" + TYPES.replace(" ", "%20"));
		assertEquals(definition.body(), 200, definition.statusCode());
		assertTrue(definition.body(), definition.body().contains("\"resourceType\":\"" + FIELD + "IntegerFieldDefinition\",\"name\":\"Pages\""));
		assertTrue(definition.body(), definition.body().contains("\"maxValue\":5000"));
		assertTrue(definition.body(), definition.body().contains("\"resourceType\":\"" + FIELD + "BooleanFieldDefinition\",\"name\":\"In Print\""));

		// 412 lies inside the integer field's 0..5000 range.
		String id = createRecord(TYPES, "\"536870913\":{\"id\":536870913,\"value\":412},\"536870915\":{\"id\":536870915,\"value\":true},"
				+ "\"536870917\":{\"id\":536870917,\"value\":\"2024-05-01\"}");
		// A record instance is read by its definition's name and its id.
		HttpResponse<String> read = get("rx/application/record/recordinstance/" + TYPES.replace(" ", "%20") + "/" + id);
		assertEquals(read.body(), 200, read.statusCode());
		// The integer value comes back as the string "412".
		assertTrue(read.body(), read.body().contains("\"id\":536870913,\"value\":\"412\""));
		assertTrue(read.body(), read.body().contains("\"id\":536870917,\"value\":\"2024-05-01\""));
	}

	@Test
	public void aRecordDefinitionRegisteredForApprovalsIsReadBackWithItsJoinsAndNotifiedOncePerEvent() throws Exception {
		// Reads the registration made in the class setup.
		HttpResponse<String> read = get("rx/application/approval/registration/" + REGION);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"summaryField\":\"260000001\""));
		// A record definition named Region plus " Detail Signature" is expected to exist after the
		// registration.
		HttpResponse<String> join = get("rx/application/record/recorddefinition/" + (REGION + " Detail Signature").replace(" ", "%20"));
		assertEquals(join.body(), 200, join.statusCode());

		// a global notification of the registered record definition, stored in AP:Notification; one per event
		String notification = "{\"notificationName\":\"Bundles region\",\"primaryRecordName\":\"" + REGION + "\",\"notificationType\":1,"
				+ "\"notifyOn\":0,\"sendTo\":\"0\",\"notificationMethod\":\"0\",\"subject\":\"Region to approve\",\"message\":\"Please approve\","
				+ "\"status\":\"0\",\"processList\":[]}";
		// Storing a notification answers 200, not 201.
		HttpResponse<String> stored = call("POST", "rx/application/approval/configuration/notification", notification);
		assertEquals(stored.body(), 200, stored.statusCode());
		// The stored notification is found in the data page by its subject.
		HttpResponse<String> page = get(NOTIFICATIONS);
		assertTrue(page.body(), page.body().contains("\"subject\":\"Region to approve\""));
		// Posting the same notification again is refused with 500 and text containing "already
		// exist".
		HttpResponse<String> again = call("POST", "rx/application/approval/configuration/notification", notification);
		assertEquals(500, again.statusCode());
		assertTrue(again.body(), again.body().contains("already exist"));
	}

	@Test
	public void anApprovalProcessAndItsFlowAreCreatedReadChangedAndDeleted() throws Exception {
		// A process over Region with field 2 as the submitter and U:Admin as the approver list.
		HttpResponse<String> created = call("POST", "rx/application/approval/configuration/process", "{\"processName\":\"Bundles Region "
				+ "Approval\",\"approvalForm\":\"" + REGION + "\",\"submitterField\":\"2\",\"approversList\":\"U:Admin\"}");
		assertEquals(created.body(), 201, created.statusCode());
		String process = id(created);
		HttpResponse<String> read = get("rx/application/approval/configuration/process/" + process);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"processName\":\"Bundles Region Approval\",\"approvalForm\":\"" + REGION + "\""));

		// a flow of the process, for the record definition its creation mapped it to
		String flow = "{\"flowGroup\":\"Default\",\"approvalFlowConfigurationList\":[{\"flowName\":\"Bundles flow\",\"qualification\":"
				+ "\"'7' = 1\",\"isLevelUp\":false,\"approvers\":\"U:Admin\",\"precedence\":1}]}";
		// The flow is created under the process id given in the path.
		HttpResponse<String> flowCreated = call("POST", "rx/application/approval/approvalflow/" + process, flow);
		assertEquals(flowCreated.body(), 201, flowCreated.statusCode());
		HttpResponse<String> flows = get("rx/application/approval/approvalflow/" + process);
		// The approvers come back with a trailing ";", so U:Admin becomes U:Admin;.
		assertTrue(flows.body(), flows.body().contains("\"flowName\":\"Bundles flow\"") && flows.body().contains("\"precedence\":1,")
				&& flows.body().contains("\"approvers\":\"U:Admin;\""));
		// The path segments are the process, the flow group and the flow's name. The body changes
		// the approvers to U:Demo and the precedence to 2.
		HttpResponse<String> changed = call("PUT", "rx/application/approval/approvalflow/" + process + "/Default/Bundles%20flow",
				flow.replace("U:Admin", "U:Demo").replace("\"precedence\":1", "\"precedence\":2"));
		assertEquals(changed.body(), 204, changed.statusCode());
		flows = get("rx/application/approval/approvalflow/" + process);
		assertTrue(flows.body(), flows.body().contains("\"precedence\":2,") && flows.body().contains("\"approvers\":\"U:Demo;\""));

		// a notification scoped to the flow's own approval process, kept through the Notification To Flow Association
		String flowProcess = flows.body().replaceFirst("(?s).*\"approvalProcessId\":\"([^\"]+)\".*", "$1");
		// The processList carries the approvalProcessId taken from the flows answer with the same
		// (?s) pattern as the rule id.
		HttpResponse<String> scoped = call("POST", "rx/application/approval/configuration/notification", "{\"notificationName\":\"Bundles "
				+ "flow\",\"primaryRecordName\":\"" + REGION + "\",\"notificationType\":0,\"notifyOn\":0,\"sendTo\":\"0\",\"notificationMethod\":"
				+ "\"0\",\"subject\":\"Flow to approve\",\"message\":\"Please approve\",\"status\":\"0\",\"processList\":[\"" + flowProcess + "\"]}");
		assertEquals(scoped.body(), 200, scoped.statusCode());
		// The notification is listed with the flow's process as its only process.
		HttpResponse<String> page = get(NOTIFICATIONS);
		assertTrue(page.body(), page.body().contains("\"notificationName\":\"Bundles flow\",\"processList\":[\"" + flowProcess + "\"]"));

		// Deleting the only flow leaves an empty list of flow groups.
		HttpResponse<String> deleted = call("DELETE", "rx/application/approval/approvalflow/" + process + "/Default/Bundles%20flow", "");
		assertEquals(deleted.body(), 204, deleted.statusCode());
		assertEquals("{\"approvalFlowGroupConfigurations\":[]}", get("rx/application/approval/approvalflow/" + process).body());
		// A flow for a process that does not exist fails with message number 12116.
		HttpResponse<String> unknown = call("POST", "rx/application/approval/approvalflow/NOSUCHPROCESS", flow);
		assertEquals(500, unknown.statusCode());
		assertTrue(unknown.body(), unknown.body().contains("\"messageNumber\":12116"));
		// The process itself is deleted last, after its flow.
		assertEquals(204, call("DELETE", "rx/application/approval/configuration/process/" + process, "").statusCode());
	}

	@Test
	public void aSignatureOfAnApprovalIsListedAndApprovedThroughTheDetailSignatureJoin() throws Exception {
		// Field 10050 holds Region's record definition name.
		String detail = createRecord("AP:Detail", "\"10050\":{\"id\":10050,\"value\":\"" + REGION + "\"},"
				+ "\"10051\":{\"id\":10051,\"value\":\"BundlesApiTest request\"}");
		// Field 13188 holds the detail's id, 13191 starts at "0" and 13207 names Admin, whose open
		// approvals are listed below.
		String signature = createRecord("AP:Signature", "\"13188\":{\"id\":13188,\"value\":\"" + detail + "\"},"
				+ "\"13190\":{\"id\":13190,\"value\":\"BundlesApiTest signature\"},\"13191\":{\"id\":13191,\"value\":\"0\"},"
				+ "\"13207\":{\"id\":13207,\"value\":\"Admin\"}");
		// the join's record id is the summary's and the signature's
		String id = detail + "|" + signature;
		// The approvals open for Admin, the user set in 13207.
		HttpResponse<String> open = get("rx/application/approval/Admin");
		assertTrue(open.body(), open.body().contains("\"signatureInstanceID\":\"" + id + "\""));
		HttpResponse<String> approved = call("POST", "rx/application/approval/servercommand", "{\"resourceType\":\"com.zaldetra.arsys.rx"
				+ ".approval.application.command.ApprovalServerCommand\",\"commands\":[{\"requestID\":\"" + id + "\",\"command\":\"Approved\"}]}");
		assertEquals(approved.body(), 200, approved.statusCode());
		// Approving turns the signature's field 13191 from "0" to "1".
		assertTrue(get("rx/application/record/recordinstance/AP:Signature/" + signature).body().contains("\"id\":13191,\"value\":\"1\""));
	}

	/** A deployment package: its manifest and a bundle jar whose activator, compiled here, extends RxBundle. */
	private static byte[] helloPackage() throws Exception {
		// The source and its class file share one temporary folder.
		Path sources = Files.createTempDirectory("hello");
		Path activator = sources.resolve("Activator.java");
		Files.write(activator, ("package com.example.bundleshello; public class Activator extends "
				+ "com.zaldetra.arsys.rx.services.common.RxBundle {}").getBytes(StandardCharsets.UTF_8));
		// Compiled against the test class path so that RxBundle resolves; -proc:none skips
		// annotation processing, and a result of 0 means success. This needs a JDK, where the
		// system compiler exists.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-cp",
				System.getProperty("java.class.path"), "-d", sources.toString(), activator.toString()));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", "com.example.bundleshello");
		manifest.getMainAttributes().putValue("Bundle-Version", "1.0.0");
		// Names the class that is compiled above and written into the jar below.
		manifest.getMainAttributes().putValue("Bundle-Activator", "com.example.bundleshello.Activator");
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar, manifest)) {
			out.putNextEntry(new JarEntry("com/example/bundleshello/Activator.class"));
			out.write(Files.readAllBytes(sources.resolve("com/example/bundleshello/Activator.class")));
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			// BundleId and BundleVersion match the jar's name and its Bundle-SymbolicName and
			// Bundle-Version. PackageType INSTALL matches the Expect-Package-Type header sent with
			// the upload.
			out.putNextEntry(new ZipEntry("package.manifest"));
			out.write("BundleId: com.example.bundleshello\nBundleVersion: 1.0.0\nDeveloperId: com.example\nPackageType: INSTALL\n"
					.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("com.example.bundleshello-1.0.0.jar"));
			out.write(jar.toByteArray());
		}
		return zip.toByteArray();
	}

	private static String packages() throws Exception {
		// Lists the deployment package statuses, the first 50.
		return send(request("rx/application/datapage?dataPageType=com.zaldetra.arsys.rx.application.bundle.datapage"
				+ ".DeploymentPackageStatusDataPageQuery&pageSize=50&startIndex=0").header("Authorization", "AR-JWT " + token).GET()).body();
	}

	/** The package list once it holds the text, or shows no package when the text is null (the tasks run on the admin queue). */
	private static String packagesOnce(String text) throws Exception {
		String list = packages();
		// Up to 60 more reads, one second apart. The last list is returned even if the condition
		// was never met, so the caller's assertion reports it. With null, the wait is for a list
		// whose totalSize is 0.
		for (int i = 0; i < 60 && (text == null ? !list.startsWith("{\"totalSize\":0") : !list.contains(text)); i++) {
			Thread.sleep(1000);
			list = packages();
		}
		return list;
	}

	@Test
	public void aPackageIsDeployedListedAndUndeployedAndAnUnknownBundleIsNotUndeployed() throws Exception {
		String boundary = "BundlesBoundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The multipart body is written by hand: a boundary line, the part's headers, a blank
		// line, the zip bytes, then the closing boundary with a trailing "--".
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"hello.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(helloPackage());
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// X-Requested-By is sent on the upload and on both deletes.
		HttpResponse<String> deployed = send(request("rx/application/bundle/deploymentpackage").header("Authorization", "AR-JWT " + token)
				.header("X-Requested-By", "test").header("Expect-Package-Type", "INSTALL")
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())));
		// 201 only answers the upload; the deployment itself is awaited through the package list.
		assertEquals(deployed.body(), 201, deployed.statusCode());
		String list = packagesOnce("\"packageDeployStatus\":\"Deployed\"");
		assertTrue(list, list.contains("\"packageName\":\"com.example.bundleshello\",\"packageVersion\":\"1.0.0\""));
		// The status resource is the Location path with /api/ dropped and deploymentpackage
		// replaced by deploymentstatus: /api/rx/application/bundle/deploymentpackage/X gives
		// rx/application/bundle/deploymentstatus/X.
		String status = send(request(URI.create(deployed.headers().firstValue("Location").get()).getPath().substring("/api/".length())
				.replace("deploymentpackage", "deploymentstatus")).header("Authorization", "AR-JWT " + token).GET()).body();
		// The one server, localhost, reports the package as Deployed.
		assertTrue(status, status.contains("\"serverDeploymentStatus\":{\"localhost\":\"Deployed\"}"));

		HttpResponse<String> undeployed = send(request("rx/application/bundle/deploymentpackage/com.example.bundleshello")
				.header("Authorization", "AR-JWT " + token).header("X-Requested-By", "test").DELETE());
		// Undeploying also answers 201, after which the list is awaited until it is empty.
		assertEquals(undeployed.body(), 201, undeployed.statusCode());
		list = packagesOnce(null);
		assertTrue(list, list.startsWith("{\"totalSize\":0"));
		HttpResponse<String> undeploy = send(request("rx/application/bundle/deploymentpackage/com.example.nothere")
				.header("Authorization", "AR-JWT " + token).header("X-Requested-By", "test").DELETE());
		// Undeploying a bundle that was never deployed gives message number 6104.
		assertTrue(undeploy.body(), undeploy.body().contains("\"messageNumber\":6104"));
	}

	@Test
	public void organizationsAndTheirPeopleAreListed() throws Exception {
		// Only the organization's id is kept from the pair.
		String org = personOfNewOrganization("BundlesApiTest Calbro", "bundlesapitestorg",
				"\"1000000017\":{\"id\":1000000017,\"value\":\"Org Member\"}")[0];
		// The space in the organization name is encoded as %20 in the query.
		HttpResponse<String> list = get("organization?orgName=BundlesApiTest%20Calbro");
		assertEquals(list.body(), 200, list.statusCode());
		assertTrue(list.body(), list.body().startsWith("{\"totalSize\":1,") && list.body().contains("\"organizationName\":\"BundlesApiTest Calbro\"")
				&& list.body().contains("\"organizationSelection\":{\"id\":900,\"value\":\"Primary Organization\"}"));
		// Queried by the organization id the helper returned; the person created with it is the
		// only one expected.
		HttpResponse<String> people = get("organization/person?orgId=" + org);
		assertEquals(people.body(), 200, people.statusCode());
		assertTrue(people.body(), people.body().startsWith("{\"totalSize\":1,") && people.body().contains("\"loginId\":\"bundlesapitestorg\""));
		// Without orgName or orgId the resource answers 500 with this text.
		HttpResponse<String> missing = get("organization/person");
		assertEquals(500, missing.statusCode());
		assertTrue(missing.body(), missing.body().contains("Mandatory parameters orgName Or orgId not found."));
	}

	@Test
	public void personCardsAreListedByPrimaryOrganizationAndRead() throws Exception {
		// Field 1000000026 set to 100 is expected back as VIP Yes, and 1000000017 as the full
		// name.
		String[] ids = personOfNewOrganization("BundlesApiTest Cards", "bundlesapitestcard",
				"\"1000000017\":{\"id\":1000000017,\"value\":\"Card Holder\"},\"1000000026\":{\"id\":1000000026,\"value\":100}");
		// the filter reads the person's primary organization through the association
		HttpResponse<String> cards = get("person/cards?primaryOrganization=" + ids[0]);
		assertEquals(cards.body(), 200, cards.statusCode());
		assertTrue(cards.body(), cards.body().startsWith("{\"totalSize\":1,") && cards.body().contains("\"organizationName\":\"BundlesApiTest Cards\""));
		// A card is read by the person's record id, the second of the pair.
		HttpResponse<String> card = get("person/cards/" + ids[1]);
		assertEquals(card.body(), 200, card.statusCode());
		assertTrue(card.body(), card.body().contains("\"fullName\":\"Card Holder\"") && card.body().contains("\"VIP\":{\"id\":100,\"value\":\"Yes\"}"));
		// An unknown person id gives 500 with message number 302, as it does for regions and
		// policies.
		HttpResponse<String> missing = get("person/cards/NOSUCHPERSON");
		assertEquals(500, missing.statusCode());
		assertTrue(missing.body(), missing.body().contains("\"messageNumber\":302"));
	}
}
