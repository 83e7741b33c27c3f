/*
 * Tests the server's REST data endpoints against one shared server started once for the class:
 * record queries, attachments, associations, named lists, PII jobs, data sources, web API
 * connections, SQL and data-source queries, knowledge articles and document definitions. Each test
 * logs in for a token and creates the definitions and records it needs, mostly through the helpers
 * below, which add the token as an "AR-JWT" Authorization header. It then calls the endpoint under
 * test and asserts on status codes, exact or partial JSON bodies, or the message number in an
 * error body. All tests write into the same running server, so they depend on unique names rather
 * than on cleanup.
 */
package com.zaldetra.arsys.server.platform.launcher;

import static com.zaldetra.arsys.server.platform.launcher.TestServer.designCall;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.login;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.request;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data jobs of the REST API (record queries, attachments, associations, named lists) on the started server. */
public class DataApiTest {

	/**
	 * Put in front of every record, association, named list and document definition name these
	 * tests create; each test adds its own suffix so definitions from different tests on the
	 * shared server never share a name.
	 */
	private static final String PREFIX = "com.zaldetra.arsys.rx.foundation:Data";
	/**
	 * Passed as the dataPageType parameter to select record-instance queries on the datapage
	 * endpoint.
	 */
	private static final String RECORD_QUERY = "com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery";

	/**
	 * Runs once before any test in the class, so all tests see the records and definitions that
	 * earlier tests left behind.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	/**
	 * Form-encodes a query-parameter value as UTF-8, so quotes, spaces, colons and commas survive
	 * the URL; for example "'536870914' > 260" becomes "%27536870914%27+%3E+260".
	 */
	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/**
	 * Sends JSON with the token header and returns the response without checking its status, so
	 * tests can assert on both success and error replies.
	 */
	private static HttpResponse<String> post(String token, String path, String json) throws Exception {
		return send(request(path).header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(json)));
	}

	/**
	 * Same header as post but a plain GET; the status is left to the caller as well.
	 */
	private static HttpResponse<String> get(String token, String path) throws Exception {
		return send(request(path).header("Authorization", "AR-JWT " + token).GET());
	}

	/**
	 * Goes through designCall rather than send, and asserts 201 with the body as the failure
	 * message, so a rejected definition shows the server's reply.
	 */
	private static void createDefinition(String token, String path, String json) throws Exception {
		HttpResponse<String> created = designCall(request(path).header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)));
		assertEquals(created.body(), 201, created.statusCode());
	}

	/**
	 * Builds one optional field definition; type is appended to the standard-library record
	 * package, and extra is raw JSON that must start with a comma or be empty. For example,
	 * ("IntegerFieldDefinition", "Pages", 536870914, "") gives
	 * {"resourceType":"...IntegerFieldDefinition","name":"Pages","id":536870914,"fieldOption":"OPTIONAL"}.
	 */
	private static String field(String type, String name, int id, String extra) {
		return "{\"resourceType\":\"com.zaldetra.arsys.rx.standardlib.record." + type + "\",\"name\":\"" + name + "\",\"id\":" + id
				+ ",\"fieldOption\":\"OPTIONAL\"" + extra + "}";
	}

	/**
	 * Creates a regular record definition in bundle scope; the field JSON strings are joined with
	 * commas, so passing none yields an empty fieldDefinitions array.
	 */
	private static void createRecordDefinition(String token, String name, String... fields) throws Exception {
		createDefinition(token, "rx/application/record/recorddefinition", "{\"resourceType\":"
				+ "\"com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition\",\"name\":\"" + name
				+ "\",\"scope\":\"BUNDLE\",\"fieldDefinitions\":[" + String.join(",", fields) + "]}");
	}

	/** Creates a record with the required Description (8) and the given field values (JSON values); returns its id. */
	private static String createRecord(String token, String definition, String... idsAndValues) throws Exception {
		// Starts with field 8, so the list is never empty and every appended pair can begin with a
		// comma. idsAndValues alternates id and raw JSON value, so string values must carry their
		// own quotes and an odd count throws on idsAndValues[i + 1].
		StringBuilder fields = new StringBuilder("\"8\":{\"id\":8,\"value\":\"x\"}");
		// For example, the pair ("536870913", "\"Dune\"") appends
		// ,"536870913":{"id":536870913,"value":"Dune"}.
		for (int i = 0; i < idsAndValues.length; i += 2) {
			fields.append(",\"").append(idsAndValues[i]).append("\":{\"id\":").append(idsAndValues[i]).append(",\"value\":")
					.append(idsAndValues[i + 1]).append('}');
		}
		HttpResponse<String> record = post(token, "rx/application/record/recordinstance",
				"{\"recordDefinitionName\":\"" + definition + "\",\"fieldInstances\":{" + fields + "}}");
		assertEquals(record.body(), 201, record.statusCode());
		// The new record's id is whatever follows the last slash of the Location path; a missing
		// Location header makes get() throw.
		String location = URI.create(record.headers().firstValue("Location").get()).getPath();
		return location.substring(location.lastIndexOf('/') + 1);
	}

	/**
	 * Title is a character field of at most 100 and Pages an integer. The three books have 412,
	 * 300 and 250 pages, so a Pages > 260 filter keeps exactly Dune and Emma.
	 */
	private static void createBooks(String token, String definition) throws Exception {
		createRecordDefinition(token, definition, field("CharacterFieldDefinition", "Title", 536870913, ",\"maxLength\":100"),
				field("IntegerFieldDefinition", "Pages", 536870914, ""));
		createRecord(token, definition, "536870913", "\"Dune\"", "536870914", "412");
		createRecord(token, definition, "536870913", "\"Emma\"", "536870914", "300");
		createRecord(token, definition, "536870913", "\"Beloved\"", "536870914", "250");
	}

	/**
	 * The qualification keeps Dune (412) and Emma (300) and drops Beloved (250). The leading minus
	 * in sortBy makes the sort descending, so 412 comes first.
	 */
	@Test
	public void recordsAreQueriedWithAQueryExpressionAndSortedDescending() throws Exception {
		String token = login();
		String books = PREFIX + "QueryBook";
		createBooks(token, books);
		HttpResponse<String> page = get(token, "rx/application/datapage?dataPageType=" + RECORD_QUERY
				+ "&pageSize=10&startIndex=0&recorddefinition=" + encode(books) + "&propertySelection=536870913,536870914"
				+ "&queryExpression=" + encode("'536870914' > 260") + "&sortBy=-536870914");
		assertEquals(page.body(), 200, page.statusCode());
		// Exact equality also fixes the JSON shape: Title comes back as a string, Pages as a
		// number, keys are field ids, and totalSize counts only matching records.
		assertEquals("{\"totalSize\":2,\"data\":[{\"536870913\":\"Dune\",\"536870914\":412},"
				+ "{\"536870913\":\"Emma\",\"536870914\":300}]}", page.body());
	}

	@Test
	public void aQueryExpressionOnAnUnknownFieldGivesTheCodesError() throws Exception {
		String token = login();
		String books = PREFIX + "BadQueryBook";
		// Only Title exists, so the field 'Nope' in the qualification cannot be resolved.
		createRecordDefinition(token, books, field("CharacterFieldDefinition", "Title", 536870913, ",\"maxLength\":100"));
		HttpResponse<String> page = get(token, "rx/application/datapage?dataPageType=" + RECORD_QUERY
				+ "&pageSize=10&startIndex=0&recorddefinition=" + encode(books) + "&propertySelection=536870913"
				+ "&queryExpression=" + encode("'Nope' = \"Emma\""));
		// The server reports this rejection as 500 with its message in the body, not as a 4xx.
		assertEquals(500, page.statusCode());
		// the qualification names a field the record definition does not have
		assertTrue(page.body(), page.body().contains("\"messageNumber\":1587"));
		// The error message must quote the unknown field name as it appeared in the qualification.
		assertTrue(page.body(), page.body().contains("'Nope'"));
	}

	@Test
	public void anAttachmentIsUploadedReadAndDeleted() throws Exception {
		String token = login();
		String files = PREFIX + "File";
		// The attachment field id 536870920 is also the multipart part name used below.
		createRecordDefinition(token, files, field("AttachmentFieldDefinition", "Scan", 536870920, ",\"maxSize\":0"));
		// Only the Description field is filled; the attachment is added afterwards through its own
		// endpoint.
		String id = createRecord(token, files);
		String path = "rx/application/record/attachment/" + files + "/" + id;
		// The boundary string must match the one declared in the Content-Type header and must not
		// occur inside the part's content.
		String boundary = "dataApiTestBoundary";
		// Hand-built multipart body with CRLF line ends. The trailing "\n" belongs to the file
		// content, while the CRLF before the closing "--boundary--" is the delimiter, so the file
		// read back is exactly "hello attachment\n".
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"536870920\"; filename=\"note.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nhello attachment\n\r\n--" + boundary + "--\r\n";
		HttpResponse<String> uploaded = send(request(path).header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofString(body)));
		assertEquals(uploaded.body(), 201, uploaded.statusCode());

		// The attachment is addressed by appending the field id to the record's attachment path.
		HttpResponse<String> read = get(token, path + "/536870920");
		assertEquals(read.body(), 200, read.statusCode());
		assertEquals("hello attachment\n", read.body());
		// The original file name from the upload must come back in the download's
		// Content-Disposition header.
		assertEquals("attachment; filename=\"note.txt\"", read.headers().firstValue("Content-Disposition").get());

		HttpResponse<String> deleted = send(request(path + "/536870920").header("Authorization", "AR-JWT " + token).DELETE());
		assertEquals(deleted.body(), 204, deleted.statusCode());
		// nothing left to delete: the code's own error
		deleted = send(request(path + "/536870920").header("Authorization", "AR-JWT " + token).DELETE());
		// After the first delete succeeds, the same delete is reported as 500 with the server's
		// message, not as another 204.
		assertEquals(500, deleted.statusCode());
		assertTrue(deleted.body(), deleted.body().contains("\"messageNumber\":12036"));
	}

	@Test
	public void recordsAreAssociatedAndQueriedThroughTheAssociation() throws Exception {
		String token = login();
		String authors = PREFIX + "Author";
		String notes = PREFIX + "Note";
		String association = PREFIX + "AuthorNotes";
		// Authors are node A and notes node B of a one-to-many association.
		createRecordDefinition(token, authors, field("CharacterFieldDefinition", "Name", 536870913, ",\"maxLength\":100"));
		// The note's AuthorId field (536870915) is the node-B key; node A's key is field 379 of
		// the author record.
		createRecordDefinition(token, notes, field("CharacterFieldDefinition", "Text", 536870913, ",\"maxLength\":100"),
				field("CharacterFieldDefinition", "AuthorId", 536870915, ",\"maxLength\":254"));
		createDefinition(token, "rx/application/association/associationdefinition", "{\"name\":\"" + association
				+ "\",\"scope\":\"BUNDLE\",\"nodeAId\":\"" + authors + "\",\"nodeBId\":\"" + notes + "\",\"nodeAName\":\"Author\","
				+ "\"nodeBName\":\"Note\",\"cardinality\":\"ONE_TO_MANY\",\"nodeAModality\":\"OPTIONAL\",\"isEnabled\":true,"
				+ "\"nodeAKeys\":[379],\"nodeBKeys\":[536870915]}");
		// The note is created without AuthorId; only the associate command fills it.
		String author = createRecord(token, authors, "536870913", "\"Herbert\"");
		String note = createRecord(token, notes, "536870913", "\"first note\"");

		HttpResponse<String> associated = post(token, "rx/application/command", "{\"resourceType\":"
				+ "\"com.zaldetra.arsys.rx.application.association.command.AssociateCommand\",\"associationDefinitionName\":\""
				+ association + "\",\"nodeAId\":\"" + author + "\",\"nodeBId\":\"" + note + "\"}");
		// A successful association answers 204 with no body.
		assertEquals(associated.body(), 204, associated.statusCode());
		// the foreign key of the note now holds the author's id
		HttpResponse<String> read = get(token, "rx/application/record/recordinstance/" + notes + "/" + note);
		// The author's record id appears as the value of field 536870915 in the note's field
		// instances.
		assertTrue(read.body(), read.body().contains("\"id\":536870915,\"value\":\"" + author + "\""));

		HttpResponse<String> definition = get(token, "rx/application/association/associationdefinition/" + association);
		assertEquals(definition.body(), 200, definition.statusCode());
		// Takes the first "guid" value in the definition's JSON; the data-page property path below
		// refers to the association by this guid, not by its name.
		Matcher guid = Pattern.compile("\"guid\":\"([^\"]+)\"").matcher(definition.body());
		assertTrue(definition.body(), guid.find());
		// Selects field 536870913 (Name) of the first node-A record associated with each note, for
		// example "recordContext._associations.<guid>.nodeA[0].536870913".
		String authorName = "recordContext._associations." + guid.group(1) + ".nodeA[0].536870913";
		HttpResponse<String> page = get(token, "rx/application/datapage?dataPageType=" + RECORD_QUERY
				+ "&pageSize=10&startIndex=0&recorddefinition=" + encode(notes) + "&propertySelection=" + encode("536870913," + authorName));
		assertEquals(page.body(), 200, page.statusCode());
		// The association column comes back keyed by the full property path, holding the author's
		// name.
		assertTrue(page.body(), page.body().contains("\"" + authorName + "\":\"Herbert\""));
		assertTrue(page.body(), page.body().contains("\"536870913\":\"first note\""));
	}

	@Test
	public void manyToManyAssociatedRecordsAreQueriedFromEitherSide() throws Exception {
		String token = login();
		String books = PREFIX + "M2mBook";
		String authors = PREFIX + "M2mAuthor";
		String association = PREFIX + "BookAuthors";
		createRecordDefinition(token, books, field("CharacterFieldDefinition", "Title", 536870913, ",\"maxLength\":100"));
		createRecordDefinition(token, authors, field("CharacterFieldDefinition", "Name", 536870913, ",\"maxLength\":100"));
		// Both nodes use field 379 as their key, and cardinality is many-to-many, so no
		// foreign-key field is declared on either side.
		createDefinition(token, "rx/application/association/associationdefinition", "{\"name\":\"" + association
				+ "\",\"scope\":\"BUNDLE\",\"nodeAId\":\"" + books + "\",\"nodeBId\":\"" + authors + "\",\"nodeAName\":\"Book\","
				+ "\"nodeBName\":\"Author\",\"cardinality\":\"MANY_TO_MANY\",\"isEnabled\":true,\"nodeAKeys\":[379],\"nodeBKeys\":[379]}");
		String dune = createRecord(token, books, "536870913", "\"Dune\"");
		String emma = createRecord(token, books, "536870913", "\"Emma\"");
		String herbert = createRecord(token, authors, "536870913", "\"Herbert\"");
		String austen = createRecord(token, authors, "536870913", "\"Austen\"");
		// the same pair twice is kept once
		for (String[] pair : new String[][] { { dune, herbert }, { dune, austen }, { emma, herbert }, { dune, herbert } }) {
			HttpResponse<String> associated = post(token, "rx/application/command", "{\"resourceType\":"
					+ "\"com.zaldetra.arsys.rx.application.association.command.AssociateCommand\",\"associationDefinitionName\":\""
					+ association + "\",\"nodeAId\":\"" + pair[0] + "\",\"nodeBId\":\"" + pair[1] + "\"}");
			assertEquals(associated.body(), 204, associated.statusCode());
		}
		// Shared query prefix for association data pages; nodeToQuery picks which side is returned
		// and associatedRecordInstanceId picks the record on the other side.
		String query = "rx/application/datapage?dataPageType=com.zaldetra.arsys.rx.application.association.datapage.AssociationInstanceDataPageQuery"
				+ "&pageSize=-1&startIndex=0&propertySelection=379,536870913&associationDefinition=" + encode(association);
		// Dune is linked to Herbert and Austen; the repeated Dune–Herbert pair must not raise
		// totalSize above 2.
		String authorsOfDune = get(token, query + "&nodeToQuery=nodeB&associatedRecordInstanceId=" + dune).body();
		assertTrue(authorsOfDune, authorsOfDune.startsWith("{\"totalSize\":2,") && authorsOfDune.contains("\"Herbert\"")
				&& authorsOfDune.contains("\"Austen\""));
		// Queried from the author side, Herbert is linked to Dune and Emma.
		String booksOfHerbert = get(token, query + "&nodeToQuery=nodeA&associatedRecordInstanceId=" + herbert).body();
		assertTrue(booksOfHerbert, booksOfHerbert.startsWith("{\"totalSize\":2,") && booksOfHerbert.contains("\"Dune\"")
				&& booksOfHerbert.contains("\"Emma\""));
	}

	@Test
	public void associatingThroughAnUnknownAssociationGivesTheCodesError() throws Exception {
		// The node ids are placeholders; the association name is not one any test creates.
		HttpResponse<String> associated = post(login(), "rx/application/command", "{\"resourceType\":"
				+ "\"com.zaldetra.arsys.rx.application.association.command.AssociateCommand\",\"associationDefinitionName\":\""
				+ PREFIX + "NoSuchAssociation\",\"nodeAId\":\"A1\",\"nodeBId\":\"B1\"}");
		assertEquals(500, associated.statusCode());
		// The unknown association is reported through the server's message number with status 500.
		assertTrue(associated.body(), associated.body().contains("\"messageNumber\":493"));
	}

	@Test
	public void aNamedListIsCreatedReadAndListsItsRecords() throws Exception {
		String token = login();
		String books = PREFIX + "ListBook";
		String list = PREFIX + "BookTitles";
		createBooks(token, books);
		// The label field is Title and the value field Pages. The criteria is given with field ids
		// and keeps Pages > 260, so Beloved is filtered out.
		createDefinition(token, "rx/application/namedlist/namedlistdefinition", "{\"name\":\"" + list + "\",\"scope\":\"BUNDLE\","
				+ "\"recordDefinitionName\":\"" + books + "\",\"labelFieldId\":536870913,\"valueFieldId\":536870914,"
				+ "\"queryCriteria\":\"'536870914' > 260\"}");
		// Reading the definition back shows how the server stored the criteria.
		HttpResponse<String> definition = get(token, "rx/application/namedlist/namedlistdefinition/" + list);
		assertEquals(definition.body(), 200, definition.statusCode());
		// the criteria is kept with field names
		assertTrue(definition.body(), definition.body().contains("\"queryCriteria\":\"'Pages' > 260\""));

		HttpResponse<String> page = get(token, "rx/application/datapage?dataPageType="
				+ "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDataPageQuery&pageSize=10&startIndex=0"
				+ "&namedlistdefinition=" + encode(list));
		assertEquals(page.body(), 200, page.statusCode());
		// Each entry maps the label to the value, and the integer Pages value comes back as a
		// string, such as {"Dune":"412"}; only two of the three books pass the criteria.
		assertEquals("{\"totalSize\":2,\"data\":[{\"Dune\":\"412\"},{\"Emma\":\"300\"}]}", page.body());

		// Lists named-list definition names; the new list must appear, and the count must be
		// nonzero.
		HttpResponse<String> names = get(token, "rx/application/datapage?dataPageType="
				+ "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDefinitionNamesDataPageQuery&pageSize=-1&startIndex=0");
		assertEquals(names.body(), 200, names.statusCode());
		assertTrue(names.body(), names.body().contains("\"" + list + "\""));
		assertFalse(names.body(), names.body().contains("\"totalSize\":0"));
	}

	@Test
	public void anUnknownNamedListGivesTheCodesError() throws Exception {
		// No named list with this name is created by any test.
		HttpResponse<String> page = get(login(), "rx/application/datapage?dataPageType="
				+ "com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDataPageQuery&pageSize=10&startIndex=0"
				+ "&namedlistdefinition=NoSuchList");
		assertEquals(500, page.statusCode());
		assertTrue(page.body(), page.body().contains("\"messageNumber\":320"));
		// The error body must echo the requested list name.
		assertTrue(page.body(), page.body().contains("NoSuchList"));
	}

	@Test
	public void aPiiSearchJobIsRecordedListedAndRun() throws Exception {
		String token = login();
		// Creates a user whose email address the PII search should later find in the User form.
		HttpResponse<String> user = post(token, "rx/application/user", "{\"loginName\":\"pii_jane\",\"fullName\":\"Jane Pii\","
				+ "\"password\":\"Passw0rd!\",\"emailAddress\":\"jane@example.com\",\"licenseType\":\"0\"}");
		assertEquals(user.body(), 201, user.statusCode());
		// A search job with one label/string pair, restricted to the User form.
		HttpResponse<String> created = post(token, "rx/application/pii/jobs/search", "{\"comments\":\"data api search\","
				+ "\"piiInfos\":[{\"label\":\"Email\",\"piiString\":\"jane@example.com\"}],\"formsToInclude\":[\"User\"]}");
		assertEquals(created.body(), 201, created.statusCode());
		String location = URI.create(created.headers().firstValue("Location").get()).getPath();
		String jobId = location.substring(location.lastIndexOf('/') + 1);
		// The Location path includes the /api/ prefix that request paths in these tests leave out.
		assertEquals("/api/rx/application/pii/jobs/" + jobId, location);

		// the job (form PiiJobInfo) with its operation (form AR System:PDP Operation), as they were stored
		String operation = "{\"operationType\":\"SEARCH\",\"jobId\":\"" + jobId + "\",\"status\":\"CREATED\",\"label\":\"Email\","
				+ "\"piiString\":\"jane@example.com\",\"replaceString\":\"\"}";
		HttpResponse<String> job = get(token, "rx/application/pii/jobs/" + jobId);
		assertEquals(job.body(), 200, job.statusCode());
		// The job JSON starts with its type and id; the field order after them is checked piece by
		// piece below.
		assertTrue(job.body(), job.body().startsWith("{\"jobType\":\"SEARCH\",\"jobId\":\"" + jobId + "\","));
		assertTrue(job.body(), job.body().contains("\"comments\":\"data api search\",\"status\":\"CREATED\",\"createdTimestamp\":"));
		assertTrue(job.body(), job.body().contains("\"approveForgetFlag\":false,\"piiInfos\":[" + operation + "],"
				+ "\"formsToInclude\":[\"User\"],\"formsToExclude\":[]}"));
		// its create date, in seconds
		Matcher createdAt = Pattern.compile("\"createdTimestamp\":(\\d+)").matcher(job.body());
		assertTrue(job.body(), createdAt.find());
		// Compares the stored seconds with the current time in seconds and allows 600 seconds of
		// difference either way.
		assertTrue(job.body(), Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(createdAt.group(1))) < 600);

		// the list of all jobs holds it, with the count of jobs
		HttpResponse<String> jobs = get(token, "rx/application/pii/jobs?startIndex=0&pageSize=10");
		assertEquals(jobs.body(), 200, jobs.statusCode());
		assertTrue(jobs.body(), jobs.body().startsWith("{\"totalSize\":"));
		assertFalse(jobs.body(), jobs.body().startsWith("{\"totalSize\":0"));
		// The entry in the job list must be byte-for-byte the same JSON as the single-job read.
		assertTrue(jobs.body(), jobs.body().contains(job.body()));

		// the PII scheduler, started when the server takes over its operations, runs the search within a
		// minute: its result (form AR System:PDP SearchResult) is the user's email field
		HttpResponse<String> records = get(token, "rx/application/pii/jobs/" + jobId + "/searchRecords?startIndex=0&pageSize=10");
		// Polls up to 60 more times, 5 seconds apart (about five minutes in all), stopping as soon
		// as the status shows the search completed; if it never does, the assertion after the loop
		// fails and shows the last body.
		for (int i = 0; i < 60 && !records.body().contains("\"status\":\"SEARCH_COMPLETED\""); i++) {
			Thread.sleep(5000);
			records = get(token, "rx/application/pii/jobs/" + jobId + "/searchRecords?startIndex=0&pageSize=10");
		}
		// Exactly one search record is expected, for the one user carrying that email.
		assertTrue(records.body(), records.body().startsWith("{\"totalSize\":1,\"jobId\":\"" + jobId + "\",\"status\":\"SEARCH_COMPLETED\""));
		// The match is reported in the User form under field name "103".
		assertTrue(records.body(), records.body().contains("\"content\":\"jane@example.com\",\"ignorable\":false,\"status\":\"SUCCESS\","
				+ "\"formName\":\"User\",\"fieldName\":\"103\""));
	}

	@Test
	public void aPiiForgetJobGetsAReplaceStringAndWaitsForItsSearch() throws Exception {
		String token = login();
		// A forget job is created with a label and string but no form list.
		HttpResponse<String> created = post(token, "rx/application/pii/jobs/forget", "{\"comments\":\"data api forget\","
				+ "\"piiInfos\":[{\"label\":\"Name\",\"piiString\":\"Jane Roe\"}]}");
		assertEquals(created.body(), 201, created.statusCode());
		String location = URI.create(created.headers().firstValue("Location").get()).getPath();
		String jobId = location.substring(location.lastIndexOf('/') + 1);

		// a forget job lists its forget operation, whose replace string the server generated
		HttpResponse<String> job = get(token, "rx/application/pii/jobs/" + jobId);
		assertEquals(job.body(), 200, job.statusCode());
		assertTrue(job.body(), job.body().startsWith("{\"jobType\":\"FORGET\",\"jobId\":\"" + jobId + "\","));
		// The generated replaceString must be "PII" followed by at least one word character; this
		// is the only part of the operation not known in advance.
		assertTrue(job.body(), Pattern.compile("\"piiInfos\":\\[\\{\"operationType\":\"FORGET\",\"jobId\":\"" + jobId
				+ "\",\"status\":\"CREATED\",\"label\":\"Name\",\"piiString\":\"Jane Roe\",\"replaceString\":\"PII\\w+\"\\}\\]")
				.matcher(job.body()).find());

		// approving the forget before its search has completed: the code's error
		HttpResponse<String> approved = post(token, "rx/application/pii/jobs/" + jobId, "{\"action\":\"FORGET\"}");
		assertEquals(500, approved.statusCode());
		assertTrue(approved.body(), approved.body().contains("\"messageNumber\":6713"));
	}

	@Test
	public void aPiiJobThatDoesNotExistOrHasTooManyStringsGivesTheCodesError() throws Exception {
		String token = login();
		// The id is not one the server created.
		HttpResponse<String> job = get(token, "rx/application/pii/jobs/NOSUCHPIIJOB");
		assertEquals(500, job.statusCode());
		assertTrue(job.body(), job.body().contains("\"messageNumber\":6711"));
		// The error body must echo the unknown job id.
		assertTrue(job.body(), job.body().contains("NOSUCHPIIJOB"));

		// Four label/string pairs in one search job are rejected with status 500 and the server's
		// message number.
		HttpResponse<String> created = post(token, "rx/application/pii/jobs/search", "{\"piiInfos\":[{\"label\":\"a\",\"piiString\":\"1\"},"
				+ "{\"label\":\"b\",\"piiString\":\"2\"},{\"label\":\"c\",\"piiString\":\"3\"},{\"label\":\"d\",\"piiString\":\"4\"}]}");
		assertEquals(500, created.statusCode());
		assertTrue(created.body(), created.body().contains("\"messageNumber\":6714"));
	}

	/**
	 * Sends a raw SELECT as plain text to the SQL endpoint, asserts 200, and returns the body as
	 * JSON rows for callers to pick apart.
	 */
	private static String sql(String token, String select) throws Exception {
		HttpResponse<String> rows = send(request("rx/application/query/sql").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "text/plain").POST(HttpRequest.BodyPublishers.ofString(select)));
		assertEquals(rows.body(), 200, rows.statusCode());
		return rows.body();
	}

	@Test
	public void aDataSourceIsConfiguredReadAndAnUnknownOneIsNotFound() throws Exception {
		String token = login();
		// Creates a web API data source; the server answers with its Location.
		HttpResponse<String> created = post(token, "rx/application/datasource/configuration", "{\"resourceType\":"
				+ "\"com.zaldetra.arsys.rx.services.datasource.domain.WebApiDataSource\",\"dataSourceName\":\"Data Orders API\",\"webApiDataSourceGuid\":\"W1\"}");
		assertEquals(created.body(), 201, created.statusCode());
		// Removes "/api/" from the Location path to get the same relative form the other calls
		// pass to request.
		String read = get(token, URI.create(created.headers().firstValue("Location").get()).getPath().substring("/api/".length())).body();
		// The server adds the type label "Web Api" to the stored fields.
		assertTrue(read, read.contains("\"dataSourceName\":\"Data Orders API\",\"type\":\"Web Api\",\"webApiDataSourceGuid\":\"W1\""));
		HttpResponse<String> unknown = get(token, "rx/application/datasource/configuration/NOSUCH");
		// Unlike most errors in this class, an unknown configuration is answered with 404.
		assertEquals(404, unknown.statusCode());
		assertTrue(unknown.body(), unknown.body().contains("\"messageNumber\":5151"));
	}

	@Test
	public void webApiConnectionsAreListedWithTheirSecretsMasked() throws Exception {
		String token = login();
		// A connection with basic-auth details whose credential must not come back in the listing.
		HttpResponse<String> created = post(token, "rx/application/webapi/connection", "{\"name\":\"DataConnection\",\"hostname\":\"127.0.0.1\","
				+ "\"uri\":\"http://127.0.0.1:18034\",\"authTypeCode\":\"BASIC_AUTH\",\"authTypeDetails\":{\"username\":\"data\",\"credentials\":\"secret\"}}");
		assertEquals(created.body(), 201, created.statusCode());
		HttpResponse<String> page = get(token, "rx/application/datapage?dataPageType="
				+ "com.zaldetra.arsys.rx.application.webapi.datapage.WebApiConnectionDataPageQuery&pageSize=50&startIndex=0");
		assertEquals(page.body(), 200, page.statusCode());
		// The escaped quotes show that authTypeDetails is listed as a JSON string inside the page
		// JSON, with the credential replaced by five asterisks.
		assertTrue(page.body(), page.body().contains("{\\\"username\\\":\\\"data\\\",\\\"credentials\\\":\\\"*****\\\"}"));
	}

	@Test
	public void anSqlQueryReturnsRowsWithFormattedDatesAndAnUnknownTableGivesTheCodesError() throws Exception {
		String token = login();
		// The dateFormat parameter sets the pattern used to format date columns in the returned
		// rows.
		HttpResponse<String> rows = send(request("rx/application/query/sql?dateFormat=dd.MM.yyyy").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "text/plain").POST(HttpRequest.BodyPublishers.ofString(
						"SELECT name, CAST('2024-05-01' AS date) AS d FROM arschema WHERE name = 'QueryDataSource'")));
		assertEquals(rows.body(), 200, rows.statusCode());
		// Rows come as an array of objects keyed by the lowercase column aliases, with the cast
		// date rendered as day.month.year text.
		assertEquals("[{\"name\":\"QueryDataSource\",\"d\":\"01.05.2024\"}]", rows.body());
		HttpResponse<String> bad = send(request("rx/application/query/sql").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "text/plain").POST(HttpRequest.BodyPublishers.ofString("SELECT x FROM no_such_table")));
		assertEquals(500, bad.statusCode());
		// An SQL error is reported as 500 with the server's message number.
		assertTrue(bad.body(), bad.body().contains("\"messageNumber\":481"));
	}

	@Test
	public void aQueryDataSourceReadsItsFormAndAnUnknownOneGivesTheCodesError() throws Exception {
		String token = login();
		// Regex tail that captures a quoted run of capital letters and digits and discards
		// everything after it.
		String guid = "\"([A-Z0-9]+)\".*";
		// Creates the data source record named dataUsers in the QueryDataSource form.
		post(token, "rx/application/record/recordinstance", "{\"recordDefinitionName\":\"QueryDataSource\",\"fieldInstances\":{"
				+ "\"2\":{\"id\":2,\"value\":\"Admin\"},\"8\":{\"id\":8,\"value\":\"dataUsers\"}}}");
		// The form's table is T plus its schema id. The result JSON keys the column as lowercase
		// c379, and replaceAll keeps only the captured value; this works only when the body is on
		// one line, because '.' does not match line breaks.
		String source = sql(token, "SELECT q.C379 FROM T" + schemaId(token, "QueryDataSource") + " q WHERE q.C8 = 'dataUsers'")
				.replaceAll(".*\"c379\":" + guid, "$1");
		// Registers the User form under the alias usr for this data source; field 10004 carries
		// the data source's c379 value that links them.
		post(token, "rx/application/record/recordinstance", "{\"recordDefinitionName\":\"QueryDataSourceForms\",\"fieldInstances\":{"
				+ "\"2\":{\"id\":2,\"value\":\"Admin\"},\"8\":{\"id\":8,\"value\":\"User\"},\"10004\":{\"id\":10004,\"value\":\"" + source
				+ "\"},\"10001\":{\"id\":10001,\"value\":1},\"10005\":{\"id\":10005,\"value\":\"usr\"},\"10009\":{\"id\":10009,\"value\":1},"
				+ "\"100010\":{\"id\":100010,\"value\":1}}}");
		// Finds the new form entry by that link value to get its own c379 value.
		String form = sql(token, "SELECT f.C379 FROM T" + schemaId(token, "QueryDataSourceForms") + " f WHERE f.C10004 = '" + source + "'")
				.replaceAll(".*\"c379\":" + guid, "$1");
		// Adds loginName as a field of that form: field 10001 holds 101 and field 10002 links it
		// to the form entry.
		post(token, "rx/application/record/recordinstance", "{\"recordDefinitionName\":\"QueryDataSourceFormFields\",\"fieldInstances\":{"
				+ "\"2\":{\"id\":2,\"value\":\"Admin\"},\"8\":{\"id\":8,\"value\":\"loginName\"},\"10001\":{\"id\":10001,\"value\":101},"
				+ "\"10002\":{\"id\":10002,\"value\":\"" + form + "\"}}}");
		// Queries the data source by name with the alias-qualified condition; only the selected
		// loginName column comes back.
		assertEquals("[{\"loginName\":\"Admin\"}]", get(token, "rx/application/query/datasource/dataUsers?query=" + encode("usr.loginName = \"Admin\"")).body());
		HttpResponse<String> unknown = get(token, "rx/application/query/datasource/nosuch");
		assertEquals(500, unknown.statusCode());
		// An unknown data source name is reported as 500 with the server's message number.
		assertTrue(unknown.body(), unknown.body().contains("\"messageNumber\":303"));
	}

	private static String schemaId(String token, String form) throws Exception {
		// Removes every non-digit from the SQL reply, so a body like [{"schemaid":123}] yields
		// "123"; the column name holds no digits, and rows for more than one form would run their
		// digits together.
		return sql(token, "SELECT schemaid FROM arschema WHERE name = '" + form + "'").replaceAll("\\D", "");
	}

	@Test
	public void aKnowledgeArticleIsFoundReadAndVotedOn() throws Exception {
		String token = login();
		// Posts an article through the knowledge endpoint's request parameter; this endpoint
		// answers 200, not 201.
		HttpResponse<String> posted = post(token, "rx/application/knowledge?ComAroundRequest=v1/articles",
				"{\"id\":\"kt1\",\"title\":\"Reset your password\",\"content\":\"Open the password page.\",\"category\":\"Accounts\"}");
		assertEquals(posted.body(), 200, posted.statusCode());
		HttpResponse<String> found = get(token, "rx/application/knowledge/search?searchPhrase=password");
		// The search for "password" must find exactly this one article, which the test relies on
		// no other test creating.
		assertTrue(found.body(), found.body().startsWith("{\"totalCount\":1,") && found.body().contains("\"id\":\"kt1\""));
		// A single helpful vote, which the read below must show as a count of 1.
		HttpResponse<String> vote = post(token, "rx/application/knowledge/vote", "{\"articleId\":\"kt1\",\"helpful\":true}");
		assertEquals(vote.body(), 200, vote.statusCode());
		HttpResponse<String> read = get(token, "rx/application/knowledge/article/kt1");
		assertTrue(read.body(), read.body().contains("\"helpfulCount\":1"));
		// a locale the code doesn't know: its own error
		HttpResponse<String> badLocale = get(token, "rx/application/knowledge/article/kt1?updateViewCount=true&locale=xx_QQ");
		// Only the message number is checked here, not the status code.
		assertTrue(badLocale.body(), badLocale.body().contains("\"messageNumber\":14077"));
	}

	@Test
	public void aDocumentDefinitionIsCreatedRenamedListedAndDeleted() throws Exception {
		String token = login();
		String name = PREFIX + "Invoice";
		// documentSchema is itself JSON, sent as an escaped string inside the definition.
		createDefinition(token, "rx/application/document/documentdefinition", "{\"name\":\"" + name + "\",\"scope\":\"BUNDLE\","
				+ "\"documentSchema\":\"{\\\"type\\\":\\\"object\\\"}\"}");
		HttpResponse<String> read = get(token, "rx/application/document/documentdefinition/" + name);
		// The schema must come back as the same escaped string.
		assertTrue(read.body(), read.body().contains("\"documentSchema\":\"{\\\"type\\\":\\\"object\\\"}\""));
		// Renaming is a command and goes through designCall, as definition creation does.
		HttpResponse<String> renamed = designCall(request("rx/application/command").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"resourceType\":"
						+ "\"com.zaldetra.arsys.rx.application.document.command.RenameDocumentDefinitionCommand\",\"name\":\"" + name
						+ "\",\"newName\":\"" + PREFIX + "Bill\"}")));
		assertEquals(renamed.body(), 204, renamed.statusCode());
		String list = get(token, "rx/application/datapage?dataPageType=com.zaldetra.arsys.rx.application.document.datapage."
				+ "DocumentDefinitionDataPageQuery&pageSize=50&startIndex=0").body();
		// The full old name must be gone; checking only PREFIX would not work, because the new
		// name shares it.
		assertTrue(list, list.contains("\"name\":\"" + PREFIX + "Bill\"") && !list.contains(name));
		// The definition is deleted under its new name.
		assertEquals(204, send(request("rx/application/document/documentdefinition/" + PREFIX + "Bill")
				.header("Authorization", "AR-JWT " + token).DELETE()).statusCode());
		HttpResponse<String> gone = get(token, "rx/application/document/documentdefinition/" + PREFIX + "Bill");
		// Reading a deleted definition gives 404 with the server's message number.
		assertEquals(404, gone.statusCode());
		assertTrue(gone.body(), gone.body().contains("\"messageNumber\":1800"));
	}
}
