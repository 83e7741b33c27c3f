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
 * The application bundles' REST resources (foundation, assignment, standard library) over HTTP on
 * the started server (TestServer), on record definitions made through the API with the names and
 * field ids the bundles' code reads.
 */
public class BundlesApiTest {

	private static final String RECORD_DEFINITION = "com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition";
	private static final String FIELD = "com.zaldetra.arsys.rx.standardlib.record.";
	private static final String REGION = "com.zaldetra.arsys.rx.foundation:Region";
	private static final String PERSON = "com.zaldetra.arsys.rx.foundation:Person";
	private static final String OPERATIONAL_CATEGORY = "com.zaldetra.arsys.rx.foundation:Operational Category";
	private static final String TYPES = "com.zaldetra.arsys.rx.foundation:BundlesApiTest Types";
	private static final String ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Organization";
	private static final String PERSON_TO_PRIMARY_ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Person to Primary Organization";

	private static String token;

	@BeforeClass
	public static void startServerAndMakeDefinitions() throws Exception {
		TestServer.start();
		token = login();
		createDefinition("rx/application/record/recorddefinition", definition(REGION,
				character(260000001, "Location Name", 100) + "," + character(1000000000, "Location Description", 255) + ","
						+ character(304410971, "Parent Region ID", 40) + ",{\"resourceType\":\"" + FIELD
						+ "SelectionFieldDefinition\",\"name\":\"Region Type\",\"id\":304410961,\"fieldOption\":\"OPTIONAL\","
						+ "\"optionNamesById\":{\"100\":\"Physical\",\"200\":\"Logical\",\"10000\":\"Other\"}}"));
		createDefinition("rx/application/record/recorddefinition", definition(PERSON,
				character(1000000019, "First Name", 60) + "," + character(1000000018, "Last Name", 60) + ","
						+ character(1000000048, "Email Address", 255) + "," + character(1000000023, "Job Title", 128) + ","
						+ character(1000000017, "Full Name", 255) + "," + character(300000001, "Type of Person", 30) + ","
						+ character(1000000056, "Phone Number Business", 50) + "," + character(1000003974, "Notification Language", 60) + ","
						+ character(536870913, "Primary Organization ID", 40) + "," + selection(1000000026, "VIP", "\"100\":\"Yes\",\"200\":\"No\"")
						+ "," + selection(1000000025, "Agent Type", "\"0\":\"Yes\",\"1\":\"No\"") + "," + selection(304411011, "Person Selection",
								"\"100\":\"Agent\",\"200\":\"Customer\",\"300\":\"Employee\",\"400\":\"Vendor\"") + ","
						+ selection(430000003, "Default Notify Mechanism", "\"0\":\"None\",\"1\":\"Alert\",\"2\":\"Email\"")));
		createDefinition("rx/application/record/recorddefinition", definition(ORGANIZATION, character(1000000010, "Organization Name", 100)
				+ "," + character(1000000000, "Organization Description", 255) + "," + character(304417291, "Primary Organization Type", 60)
				+ "," + selection(304410941, "Organization Selection", "\"100\":\"Business Unit\",\"200\":\"Department\",\"900\":\"Primary Organization\"")));
		// the person cards name this association by its guid
		createDefinition("rx/application/association/associationdefinition", "{\"name\":\"" + PERSON_TO_PRIMARY_ORGANIZATION + "\",\"guid\":"
				+ "\"c21aa0cb-ffb9-4298-b28e-9dde82e4c1a2\",\"scope\":\"BUNDLE\",\"nodeAId\":\"" + ORGANIZATION + "\",\"nodeBId\":\"" + PERSON
				+ "\",\"nodeAName\":\"Primary Organization\",\"nodeBName\":\"Person\",\"nodeAKeys\":[379],\"nodeBKeys\":[536870913],"
				+ "\"cardinality\":\"ONE_TO_MANY\",\"isEnabled\":true}");
		createDefinition("rx/application/record/recorddefinition", definition("com.zaldetra.arsys.rx.assignment:Assignment Policies",
				character(61001, "Application Bundle ID", 254) + "," + character(500067200, "Process Name", 254) + ","
						+ character(500000400, "Request Form", 254) + "," + character(301091200, "Group Assignment Field ID", 40) + ","
						+ character(400082100, "Individual Assignment Field ID", 40) + "," + character(500012900, "Return Code Field ID", 40)
						+ "," + character(500002700, "Return Code Description Field ID", 40) + ","
						+ character(500000600, "Individual Level Assignment", 40)));
		createDefinition("rx/application/record/recorddefinition", definition("com.zaldetra.arsys.rx.assignment:Assignment Rules",
				character(61001, "Application Bundle ID", 254) + "," + character(500067200, "Rule Name", 254) + ","
						+ character(500001400, "Qualification String", 2000) + "," + character(500003900, "Assignment Method", 40) + ","
						+ character(301122700, "Condition Query String", 2000) + "," + character(301098900, "Execution Order", 40) + ","
						+ character(301091200, "Support Group ID", 40) + "," + character(301088800, "Support Group Name", 254) + ","
						+ character(500000200, "Associated Policy ID", 40)));
		createDefinition("rx/application/record/recorddefinition", definition(OPERATIONAL_CATEGORY,
				character(304405421, "Categorization Name", 100) + "," + character(304405431, "Categorization Type", 60) + ","
						+ character(1000000000, "Categorization Description", 255) + ",{\"resourceType\":\"" + FIELD
						+ "SelectionFieldDefinition\",\"name\":\"Category Selection\",\"id\":304410911,\"fieldOption\":\"OPTIONAL\","
						+ "\"optionNamesById\":{\"100\":\"operational\",\"200\":\"product\",\"300\":\"resolution\",\"400\":\"rootcause\"}}"));
		// the categories' parent and child links, read with every category
		createDefinition("rx/application/association/associationdefinition", "{\"name\":"
				+ "\"com.zaldetra.arsys.rx.foundation:Categorization to Categorization\",\"scope\":\"BUNDLE\",\"nodeAId\":\""
				+ OPERATIONAL_CATEGORY + "\",\"nodeBId\":\"" + OPERATIONAL_CATEGORY + "\",\"nodeAName\":\"Parent\",\"nodeBName\":\"Child\","
				+ "\"nodeAKeys\":[379],\"nodeBKeys\":[379],\"cardinality\":\"ONE_TO_MANY\",\"isEnabled\":true}");
		createDefinition("rx/application/record/recorddefinition", definition(TYPES, "{\"resourceType\":\"" + FIELD
				+ "IntegerFieldDefinition\",\"name\":\"Pages\",\"id\":536870913,\"fieldOption\":\"OPTIONAL\",\"minValue\":0,\"maxValue\":5000},"
				+ "{\"resourceType\":\"" + FIELD + "BooleanFieldDefinition\",\"name\":\"In Print\",\"id\":536870915,\"fieldOption\":\"OPTIONAL\"},"
				+ "{\"resourceType\":\"" + FIELD + "DateOnlyFieldDefinition\",\"name\":\"Release Day\",\"id\":536870917,\"fieldOption\":\"OPTIONAL\"}"));
	}

	private static String definition(String name, String fields) {
		return "{\"resourceType\":\"" + RECORD_DEFINITION + "\",\"name\":\"" + name + "\",\"scope\":\"BUNDLE\",\"fieldDefinitions\":["
				+ fields + "]}";
	}

	private static String character(int id, String name, int maxLength) {
		return "{\"resourceType\":\"" + FIELD + "CharacterFieldDefinition\",\"name\":\"" + name + "\",\"id\":" + id
				+ ",\"fieldOption\":\"OPTIONAL\",\"maxLength\":" + maxLength + "}";
	}

	private static String selection(int id, String name, String options) {
		return "{\"resourceType\":\"" + FIELD + "SelectionFieldDefinition\",\"name\":\"" + name + "\",\"id\":" + id
				+ ",\"fieldOption\":\"OPTIONAL\",\"optionNamesById\":{" + options + "}}";
	}

	/** A person in a new primary organization; returns the organization's and the person's ids. */
	private static String[] personOfNewOrganization(String organization, String login, String personFields) throws Exception {
		String org = createRecord(ORGANIZATION, "\"1000000010\":{\"id\":1000000010,\"value\":\"" + organization + "\"},"
				+ "\"304410941\":{\"id\":304410941,\"value\":900}");
		String person = createRecord(PERSON, "\"4\":{\"id\":4,\"value\":\"" + login + "\"}," + personFields);
		HttpResponse<String> associated = send(request("rx/application/command").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"resourceType\":\"com.zaldetra.arsys.rx"
						+ ".application.association.command.AssociateCommand\",\"associationDefinitionName\":\"" + PERSON_TO_PRIMARY_ORGANIZATION
						+ "\",\"nodeAId\":\"" + org + "\",\"nodeBId\":\"" + person + "\"}")));
		assertEquals(associated.body(), 204, associated.statusCode());
		return new String[] { org, person };
	}

	private static void createDefinition(String path, String body) throws Exception {
		HttpResponse<String> created = designCall(request(path).header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)));
		assertEquals(created.body(), 201, created.statusCode());
	}

	/** Creates a record with the required Status (7) and Description (8) and returns its id. */
	private static String createRecord(String recordDefinitionName, String fieldInstances) throws Exception {
		HttpResponse<String> created = send(request("rx/application/record/recordinstance").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"recordDefinitionName\":\""
						+ recordDefinitionName + "\",\"fieldInstances\":{\"7\":{\"id\":7,\"value\":1},\"8\":{\"id\":8,\"value\":"
						+ "\"BundlesApiTest\"}," + fieldInstances + "}}")));
		assertEquals(created.body(), 201, created.statusCode());
		String location = URI.create(created.headers().firstValue("Location").get()).getPath();
		return location.substring(location.lastIndexOf('/') + 1);
	}

	private static HttpResponse<String> get(String path) throws Exception {
		return send(request(path).header("Authorization", "AR-JWT " + token).GET());
	}

	@Test
	public void regionsAreListedAndReadByTheFoundationLocationResource() throws Exception {
		String id = createRecord(REGION, "\"260000001\":{\"id\":260000001,\"value\":\"BundlesApiTest North\"},"
				+ "\"1000000000\":{\"id\":1000000000,\"value\":\"Northern region\"},\"304410961\":{\"id\":304410961,\"value\":100}");
		HttpResponse<String> read = get("location/region/" + id);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"locationName\":\"BundlesApiTest North\""));
		assertTrue(read.body(), read.body().contains("\"locationDescription\":\"Northern region\""));
		assertTrue(read.body(), read.body().contains("\"regionType\":{\"id\":100,\"value\":\"Physical\"}"));
		assertTrue(read.body(), read.body().contains("\"status\":{\"id\":1,\"value\":\"Enabled\"}"));

		HttpResponse<String> list = get("location/region");
		assertEquals(list.body(), 200, list.statusCode());
		assertTrue(list.body(), list.body().contains("\"id\":\"" + id + "\""));
	}

	@Test
	public void aRegionThatDoesNotExistGivesTheCodesError() throws Exception {
		HttpResponse<String> response = get("location/region/NOSUCHREGION");
		assertEquals(500, response.statusCode());
		// no such record
		assertTrue(response.body(), response.body().contains("\"messageNumber\":302"));
		assertTrue(response.body(), response.body().contains(REGION + ":NOSUCHREGION"));
	}

	@Test
	public void peopleAreListedByLoginId() throws Exception {
		String id = createRecord(PERSON, "\"4\":{\"id\":4,\"value\":\"bundlesapitestjane\"},"
				+ "\"1000000019\":{\"id\":1000000019,\"value\":\"Jane\"},\"1000000018\":{\"id\":1000000018,\"value\":\"Bundles\"},"
				+ "\"1000000048\":{\"id\":1000000048,\"value\":\"jane@bundles.example\"}");
		HttpResponse<String> people = get("person?loginId=bundlesapitestjane");
		assertEquals(people.body(), 200, people.statusCode());
		assertTrue(people.body(), people.body().startsWith("{\"totalSize\":1,"));
		assertTrue(people.body(), people.body().contains("\"id\":\"" + id + "\""));
		assertTrue(people.body(), people.body().contains("\"loginId\":\"bundlesapitestjane\""));
		assertTrue(people.body(), people.body().contains("\"firstName\":\"Jane\""));
		assertTrue(people.body(), people.body().contains("\"primaryEmailAddress\":\"jane@bundles.example\""));
	}

	@Test
	public void operationalCategoriesAreListedAndRead() throws Exception {
		String id = createRecord(OPERATIONAL_CATEGORY, "\"304405421\":{\"id\":304405421,\"value\":\"BundlesApiTest Hardware\"},"
				+ "\"304405431\":{\"id\":304405431,\"value\":\"Tier 1\"},\"304410911\":{\"id\":304410911,\"value\":100}");
		HttpResponse<String> read = get("categorization/operational/" + id);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"categorizationName\":\"BundlesApiTest Hardware\""));
		assertTrue(read.body(), read.body().contains("\"categorizationType\":\"Tier 1\""));
		assertTrue(read.body(), read.body().contains("\"categorySelection\":{\"id\":100,\"value\":\"operational\"}"));

		HttpResponse<String> list = get("categorization/operational");
		assertEquals(list.body(), 200, list.statusCode());
		assertTrue(list.body(), list.body().contains("\"id\":\"" + id + "\""));
	}

	@Test
	public void anUnsupportedCategoryTypeGivesTheCodesError() throws Exception {
		HttpResponse<String> response = get("categorization/nosuchtype");
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":100"));
		assertTrue(response.body(), response.body().contains("Unsupported Category type provided."));
	}

	@Test
	public void anAssignmentPolicyIsCreatedReadValidatedAndChanged() throws Exception {
		String rule = "{\"ruleName\":\"BundlesApiTest Rule\",\"status\":\"0\",\"description\":\"BundlesApiTest rule\",\"assignmentMethod\":1,\"qualificationString\":\"1=1\","
				+ "\"qualificationStringWithFieldIds\":\"1=1\",\"executionOrder\":1,\"supportGroupId\":\"SGP000000000001\","
				+ "\"supportGroupName\":\"BundlesApiTest Group\"";
		String policy = "\"description\":\"BundlesApiTest policy\",\"requestRecordDefinitionName\":\"" + REGION + "\","
				+ "\"groupAssignmentFieldId\":\"536870913\",\"individualAssignmentFieldId\":\"4\",\"individualLevelAssignment\":1";
		HttpResponse<String> created = send(request("rx/application/assignment/configurationdata/process")
				.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"policyName\":\"BundlesApiTest Policy\",\"status\":\"0\"," + policy
						+ ",\"assignmentRules\":[" + rule + "}]}")));
		assertEquals(created.body(), 201, created.statusCode());
		String location = URI.create(created.headers().firstValue("Location").get()).getPath();
		String id = location.substring(location.lastIndexOf('/') + 1);

		HttpResponse<String> read = get("rx/application/assignment/configurationdata/process/" + id);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"policyName\":\"BundlesApiTest Policy\""));
		// the bundle taken from the request record definition's name
		assertTrue(read.body(), read.body().contains("\"applicationBundleId\":\"com.zaldetra.arsys.rx.foundation\""));
		assertTrue(read.body(), read.body().contains("\"ruleName\":\"BundlesApiTest Rule\""));
		assertTrue(read.body(), read.body().contains("\"policyId\":\"" + id + "\""));
		HttpResponse<String> validated = get("rx/application/assignment/configurationdata/process/validate/" + id);
		assertEquals(validated.body(), 200, validated.statusCode());
		assertEquals("valid", validated.body());

		String ruleId = read.body().replaceFirst("(?s).*\"assignmentRules\":\\[\\{\"id\":\"([^\"]+)\".*", "$1");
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
		HttpResponse<String> definition = get("rx/application/record/recorddefinition/" + TYPES.replace(" ", "%20"));
		assertEquals(definition.body(), 200, definition.statusCode());
		assertTrue(definition.body(), definition.body().contains("\"resourceType\":\"" + FIELD + "IntegerFieldDefinition\",\"name\":\"Pages\""));
		assertTrue(definition.body(), definition.body().contains("\"maxValue\":5000"));
		assertTrue(definition.body(), definition.body().contains("\"resourceType\":\"" + FIELD + "BooleanFieldDefinition\",\"name\":\"In Print\""));

		String id = createRecord(TYPES, "\"536870913\":{\"id\":536870913,\"value\":412},\"536870915\":{\"id\":536870915,\"value\":true},"
				+ "\"536870917\":{\"id\":536870917,\"value\":\"2024-05-01\"}");
		HttpResponse<String> read = get("rx/application/record/recordinstance/" + TYPES.replace(" ", "%20") + "/" + id);
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"id\":536870913,\"value\":\"412\""));
		assertTrue(read.body(), read.body().contains("\"id\":536870917,\"value\":\"2024-05-01\""));
	}

	@Test
	public void aPublicRecordDefinitionRegisteredForApprovalsIsReadBackWithItsJoins() throws Exception {
		String name = "com.zaldetra.arsys.rx.approval:Bundles Trip";
		HttpResponse<String> created = designCall(request("rx/application/record/recorddefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"resourceType\":\"" + RECORD_DEFINITION
						+ "\",\"name\":\"" + name + "\",\"scope\":\"PUBLIC\",\"fieldDefinitions\":[{\"resourceType\":\"" + FIELD
						+ "CharacterFieldDefinition\",\"name\":\"Destination\",\"id\":536870913,\"fieldOption\":\"OPTIONAL\",\"maxLength\":100}]}")));
		assertEquals(created.body(), 201, created.statusCode());
		HttpResponse<String> registered = send(request("rx/application/approval/registration").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(
						"{\"recordDefinition\":\"" + name + "\",\"requestIDField\":\"1\",\"summaryField\":\"536870913\"}")));
		assertEquals(registered.body(), 201, registered.statusCode());
		HttpResponse<String> read = send(request("rx/application/approval/registration/" + name.replace(" ", "%20"))
				.header("Authorization", "AR-JWT " + token).GET());
		assertEquals(read.body(), 200, read.statusCode());
		assertTrue(read.body(), read.body().contains("\"summaryField\":\"536870913\""));
		HttpResponse<String> join = send(request("rx/application/record/recorddefinition/" + (name + " Detail Signature").replace(" ", "%20"))
				.header("Authorization", "AR-JWT " + token).GET());
		assertEquals(join.body(), 200, join.statusCode());

		// a global notification of the registered application, stored in AP:Notification; one per event
		String notification = "{\"notificationName\":\"Bundles trip\",\"primaryRecordName\":\"" + name + "\",\"notificationType\":1,"
				+ "\"notifyOn\":0,\"sendTo\":\"0\",\"notificationMethod\":\"0\",\"subject\":\"Trip to approve\",\"message\":\"Please approve\","
				+ "\"status\":\"0\",\"processList\":[]}";
		HttpRequest.Builder post = request("rx/application/approval/configuration/notification").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(notification));
		HttpResponse<String> stored = send(post);
		assertEquals(stored.body(), 200, stored.statusCode());
		HttpResponse<String> page = send(request("rx/application/datapage?dataPageType=com.zaldetra.arsys.rx.approval.application.datapage"
				+ ".ApprovalNotificationDataPageQuery&pageSize=10&startIndex=0").header("Authorization", "AR-JWT " + token).GET());
		assertTrue(page.body(), page.body().startsWith("{\"totalSize\":1,") && page.body().contains("\"subject\":\"Trip to approve\""));
		HttpResponse<String> again = send(post);
		assertEquals(500, again.statusCode());
		assertTrue(again.body(), again.body().contains("already exist"));

		// a notification of two approval flows, kept as many-to-many associations of AP:Notification and AP:Process Definition
		createDefinition("rx/application/association/associationdefinition", "{\"name\":\"com.zaldetra.arsys.rx.approval:Notification To Flow "
				+ "Association\",\"scope\":\"BUNDLE\",\"nodeAId\":\"AP:Notification\",\"nodeBId\":\"AP:Process Definition\",\"nodeAName\":"
				+ "\"Notification\",\"nodeBName\":\"Flow\",\"nodeAKeys\":[379],\"nodeBKeys\":[379],\"cardinality\":\"MANY_TO_MANY\",\"isEnabled\":true}");
		String flows = "";
		for (String flow : new String[] { "Bundles flow A", "Bundles flow B" }) {
			flows += (flows.isEmpty() ? "\"" : ",\"") + createRecord("AP:Process Definition", "\"2\":{\"id\":2,\"value\":\"Admin\"},"
					+ "\"7\":{\"id\":7,\"value\":0},\"8\":{\"id\":8,\"value\":\"x\"},\"10000\":{\"id\":10000,\"value\":\"" + flow
					+ "\"},\"10050\":{\"id\":10050,\"value\":\"" + name + "\"}") + "\"";
		}
		HttpResponse<String> scoped = send(request("rx/application/approval/configuration/notification").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(notification.replace("\"notificationType\":1",
						"\"notificationType\":0").replace("\"processList\":[]", "\"processList\":[" + flows + "]"))));
		assertEquals(scoped.body(), 200, scoped.statusCode());
		page = send(request("rx/application/datapage?dataPageType=com.zaldetra.arsys.rx.approval.application.datapage"
				+ ".ApprovalNotificationDataPageQuery&pageSize=10&startIndex=0").header("Authorization", "AR-JWT " + token).GET());
		for (String flow : flows.split(",")) {
			assertTrue(page.body(), page.body().matches("(?s).*\"processList\":\\[[^\\]]*" + flow + ".*"));
		}
	}

	/** A deployment package: its manifest and a bundle jar whose activator, compiled here, extends RxBundle. */
	private static byte[] helloPackage() throws Exception {
		Path sources = Files.createTempDirectory("hello");
		Path activator = sources.resolve("Activator.java");
		Files.write(activator, ("package com.example.bundleshello; public class Activator extends "
				+ "com.zaldetra.arsys.rx.services.common.RxBundle {}").getBytes(StandardCharsets.UTF_8));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-cp",
				System.getProperty("java.class.path"), "-d", sources.toString(), activator.toString()));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", "com.example.bundleshello");
		manifest.getMainAttributes().putValue("Bundle-Version", "1.0.0");
		manifest.getMainAttributes().putValue("Bundle-Activator", "com.example.bundleshello.Activator");
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar, manifest)) {
			out.putNextEntry(new JarEntry("com/example/bundleshello/Activator.class"));
			out.write(Files.readAllBytes(sources.resolve("com/example/bundleshello/Activator.class")));
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("package.manifest"));
			out.write("BundleId: com.example.bundleshello\nBundleVersion: 1.0.0\nDeveloperId: com.example\nPackageType: INSTALL\n"
					.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("com.example.bundleshello-1.0.0.jar"));
			out.write(jar.toByteArray());
		}
		return zip.toByteArray();
	}

	private static String packages() throws Exception {
		return send(request("rx/application/datapage?dataPageType=com.zaldetra.arsys.rx.application.bundle.datapage"
				+ ".DeploymentPackageStatusDataPageQuery&pageSize=50&startIndex=0").header("Authorization", "AR-JWT " + token).GET()).body();
	}

	/** The package list once it holds the text, or shows no package when the text is null (the tasks run on the admin queue). */
	private static String packagesOnce(String text) throws Exception {
		String list = packages();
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
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"hello.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(helloPackage());
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpResponse<String> deployed = send(request("rx/application/bundle/deploymentpackage").header("Authorization", "AR-JWT " + token)
				.header("X-Requested-By", "test").header("Expect-Package-Type", "INSTALL")
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())));
		assertEquals(deployed.body(), 201, deployed.statusCode());
		String list = packagesOnce("\"packageDeployStatus\":\"Deployed\"");
		assertTrue(list, list.contains("\"packageName\":\"com.example.bundleshello\",\"packageVersion\":\"1.0.0\""));
		String status = send(request(URI.create(deployed.headers().firstValue("Location").get()).getPath().substring("/api/".length())
				.replace("deploymentpackage", "deploymentstatus")).header("Authorization", "AR-JWT " + token).GET()).body();
		assertTrue(status, status.contains("\"serverDeploymentStatus\":{\"localhost\":\"Deployed\"}"));

		HttpResponse<String> undeployed = send(request("rx/application/bundle/deploymentpackage/com.example.bundleshello")
				.header("Authorization", "AR-JWT " + token).header("X-Requested-By", "test").DELETE());
		assertEquals(undeployed.body(), 201, undeployed.statusCode());
		list = packagesOnce(null);
		assertTrue(list, list.startsWith("{\"totalSize\":0"));
		HttpResponse<String> undeploy = send(request("rx/application/bundle/deploymentpackage/com.example.nothere")
				.header("Authorization", "AR-JWT " + token).header("X-Requested-By", "test").DELETE());
		assertTrue(undeploy.body(), undeploy.body().contains("\"messageNumber\":6104"));
	}

	@Test
	public void organizationsAndTheirPeopleAreListed() throws Exception {
		String org = personOfNewOrganization("BundlesApiTest Calbro", "bundlesapitestorg",
				"\"1000000017\":{\"id\":1000000017,\"value\":\"Org Member\"}")[0];
		HttpResponse<String> list = get("organization?orgName=BundlesApiTest%20Calbro");
		assertEquals(list.body(), 200, list.statusCode());
		assertTrue(list.body(), list.body().startsWith("{\"totalSize\":1,") && list.body().contains("\"organizationName\":\"BundlesApiTest Calbro\"")
				&& list.body().contains("\"organizationSelection\":{\"id\":900,\"value\":\"Primary Organization\"}"));
		HttpResponse<String> people = get("organization/person?orgId=" + org);
		assertEquals(people.body(), 200, people.statusCode());
		assertTrue(people.body(), people.body().startsWith("{\"totalSize\":1,") && people.body().contains("\"loginId\":\"bundlesapitestorg\""));
		HttpResponse<String> missing = get("organization/person");
		assertEquals(500, missing.statusCode());
		assertTrue(missing.body(), missing.body().contains("Mandatory parameters orgName Or orgId not found."));
	}

	@Test
	public void personCardsAreListedByPrimaryOrganizationAndRead() throws Exception {
		String[] ids = personOfNewOrganization("BundlesApiTest Cards", "bundlesapitestcard",
				"\"1000000017\":{\"id\":1000000017,\"value\":\"Card Holder\"},\"1000000026\":{\"id\":1000000026,\"value\":100}");
		// the filter reads the person's primary organization through the association
		HttpResponse<String> cards = get("person/cards?primaryOrganization=" + ids[0]);
		assertEquals(cards.body(), 200, cards.statusCode());
		assertTrue(cards.body(), cards.body().startsWith("{\"totalSize\":1,") && cards.body().contains("\"organizationName\":\"BundlesApiTest Cards\""));
		HttpResponse<String> card = get("person/cards/" + ids[1]);
		assertEquals(card.body(), 200, card.statusCode());
		assertTrue(card.body(), card.body().contains("\"fullName\":\"Card Holder\"") && card.body().contains("\"VIP\":{\"id\":100,\"value\":\"Yes\"}"));
		HttpResponse<String> missing = get("person/cards/NOSUCHPERSON");
		assertEquals(500, missing.statusCode());
		assertTrue(missing.body(), missing.body().contains("\"messageNumber\":302"));
	}
}
