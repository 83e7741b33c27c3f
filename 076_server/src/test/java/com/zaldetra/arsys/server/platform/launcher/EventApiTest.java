/*
 * Checks event definitions and their per-user daily statistics end to end on the shared test
 * server, plus the refusal of a metrics query that has no frequency. The first test builds a chain
 * of definitions: an event, statistics over that event, a record definition, and a rule that
 * publishes the event whenever a record of that definition is created. It then creates three
 * records and polls the metrics data page until the aggregated rows show up. The events travel
 * through the tenant's telemetry topic, so the result arrives asynchronously and the test has to
 * poll up to a deadline rather than read once.
 */
package com.zaldetra.arsys.server.platform.launcher;

import static com.zaldetra.arsys.server.platform.launcher.TestServer.designCall;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.login;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.request;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Event definitions and their statistics: the server sends its events to the tenant's telemetry
 * topic, from which the telemetry service's stand-in that TestServer starts computes them.
 */
public class EventApiTest {

	/**
	 * Both tests use this query: the first 50 rows, for the statistics definition that the first
	 * test creates. Callers append fromDate and toDate, and may also append frequency.
	 */
	private static final String METRICS = "rx/application/datapage?dataPageType="
			+ "com.zaldetra.arsys.rx.application.event.datapage.EventMetricsDataPageQuery&pageSize=50&startIndex=0"
			+ "&eventStatisticsDefinition=com.zaldetra.arsys.rx.foundation:EventLoginStats";

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once, before this class's tests. Every test still logs in on its own.
		TestServer.start();
	}

	@Test
	public void eventsThatARulePublishesAreCountedPerUserAndDay() throws Exception {
		String token = login();
		// The event has three attributes, and only duration is optional. The statistics and the
		// rule below refer to UserName and duration by these exact names.
		HttpResponse<String> event = designCall(request("rx/application/event/eventdefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"name\":"
						+ "\"com.zaldetra.arsys.rx.foundation:EventLogin\",\"scope\":\"BUNDLE\",\"isEnabled\":true,\"eventAttributes\":["
						+ "{\"name\":\"UserName\",\"dataType\":\"TEXT\",\"isRequired\":true},"
						+ "{\"name\":\"CreatedDate\",\"dataType\":\"DATETIME\",\"isRequired\":true},"
						+ "{\"name\":\"duration\",\"dataType\":\"INTEGER\"}]}")));
		// The response body is passed as the assertion message, so a failure prints the server's
		// reply.
		assertEquals(event.body(), 201, event.statusCode());
		// Groups by UserName and computes AVG, MAX and SUM of duration per DAILY interval, with a
		// count. The metrics assertions below read exactly these figures.
		HttpResponse<String> statistics = designCall(request("rx/application/event/eventstatisticsdefinition")
				.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"com.zaldetra.arsys.rx.foundation:EventLoginStats\","
						+ "\"scope\":\"BUNDLE\",\"isEnabled\":true,\"eventName\":\"com.zaldetra.arsys.rx.foundation:EventLogin\","
						+ "\"groupByKeys\":[\"UserName\"],\"eventStatisticsOperations\":[{\"name\":\"Duration\","
						+ "\"operandExpression\":\"duration\",\"operations\":[\"AVG\",\"MAX\",\"SUM\"]}],\"frequencies\":[\"DAILY\"],"
						+ "\"shouldGetCount\":true}")));
		assertEquals(statistics.body(), 201, statistics.statusCode());

		// a rule that publishes an event for each visit record created, with its user and minutes
		HttpResponse<String> record = designCall(request("rx/application/record/recorddefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"resourceType\":"
						+ "\"com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition\",\"name\":"
						+ "\"com.zaldetra.arsys.rx.foundation:EventVisit\",\"scope\":\"BUNDLE\",\"fieldDefinitions\":[{\"resourceType\":"
						+ "\"com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition\",\"name\":\"Title\",\"id\":536870913,"
						+ "\"fieldOption\":\"OPTIONAL\",\"maxLength\":100},{\"resourceType\":\"com.zaldetra.arsys.rx.standardlib.record."
						+ "IntegerFieldDefinition\",\"name\":\"Minutes\",\"id\":536870914,\"fieldOption\":\"OPTIONAL\"}]}")));
		assertEquals(record.body(), 201, record.statusCode());
		// On each create of an EventVisit record, the rule publishes EventLogin. The Title field
		// fills UserName and the Minutes field fills duration, so the Title of a visit carries the
		// user's name.
		HttpResponse<String> rule = designCall(request("rx/application/rule/ruledefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"name\":"
						+ "\"com.zaldetra.arsys.rx.foundation:EventVisitRule\",\"scope\":\"BUNDLE\",\"recordDefinitionNames\":"
						+ "[\"com.zaldetra.arsys.rx.foundation:EventVisit\"],\"isEnabled\":true,\"triggerEvent\":{\"resourceType\":"
						+ "\"com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent\",\"eventTypes\":[\"ON_CREATE\"]},\"actions\":"
						+ "[{\"resourceType\":\"com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction\",\"name\":\"publish\","
						+ "\"actionTypeName\":\"publishEvent\",\"runAsUser\":false,\"inputMap\":[{\"assignTarget\":\"eventDefinitionName\","
						+ "\"expression\":\"\\\"com.zaldetra.arsys.rx.foundation:EventLogin\\\"\"},{\"assignTarget\":\"values[\\\"UserName\\\"]\","
						+ "\"expression\":\"${ruleContext.Title}\"},{\"assignTarget\":\"values[\\\"duration\\\"]\","
						+ "\"expression\":\"${ruleContext.Minutes}\"}]}]}")));
		assertEquals(rule.body(), 201, rule.statusCode());

		// three visits, whose events the server sends through the broker (no bundle named by the requests)
		String[][] visits = { { "EventAllen", "40" }, { "EventAllen", "110" }, { "EventBob", "7" } };
		// Each visit row gives a Title and a Minutes value. Field 8 is set to the same text on all
		// three records.
		for (String[] visit : visits) {
			HttpResponse<String> created = send(request("rx/application/record/recordinstance").header("Authorization", "AR-JWT " + token)
					.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"recordDefinitionName\":"
							+ "\"com.zaldetra.arsys.rx.foundation:EventVisit\",\"fieldInstances\":{\"8\":{\"id\":8,\"value\":\"visit\"},"
							+ "\"536870913\":{\"id\":536870913,\"value\":\"" + visit[0] + "\"},"
							+ "\"536870914\":{\"id\":536870914,\"value\":\"" + visit[1] + "\"}}}")));
			assertEquals(created.body(), 201, created.statusCode());
		}

		// the stand-in reads them from the topic: the statistics hold all three once it has
		String today = LocalDate.now(ZoneOffset.UTC).toString();
		HttpResponse<String> metrics;
		// The loop sleeps before each request and gives up after about 30 seconds. It waits for
		// EventBob's row with count 1, which comes from the last visit sent. On timeout it falls
		// through, so the assertions below report the last body.
		long deadline = System.currentTimeMillis() + 30000;
		do {
			Thread.sleep(1000);
			metrics = send(request(METRICS + "&fromDate=" + today + "&toDate=" + today + "&frequency=DAILY")
					.header("Authorization", "AR-JWT " + token).GET());
		} while (!metrics.body().contains("\"EventBob\"},\"interval\":\"" + today + "\",\"count\":1,")
				&& System.currentTimeMillis() < deadline);
		// The status is checked only after polling, so an error status keeps the loop running
		// until the deadline.
		assertEquals(metrics.body(), 200, metrics.statusCode());
		// Two groups, EventAllen and EventBob, give two rows.
		assertTrue(metrics.body(), metrics.body().contains("\"totalSize\":2"));
		// Worked figures for EventAllen: 40 + 110 = 150 for the sum, 150 / 2 = 75 for the average,
		// and a count of 2. The fragment also depends on the order in which the server writes the
		// JSON fields.
		assertTrue(metrics.body(), metrics.body().contains("{\"groupByAttributeValuesByName\":{\"UserName\":\"EventAllen\"},"
				+ "\"interval\":\"" + today + "\",\"count\":2,\"bundleId\":\"com.zaldetra.arsys.rx.foundation\",\"attributeStatistics\":"
				+ "[{\"name\":\"duration\",\"sum\":150.0,\"average\":75.0,"));
		// EventBob had one visit of 7 minutes, so its sum and average are both 7.
		assertTrue(metrics.body(), metrics.body().contains("\"sum\":7.0,\"average\":7.0,"));
	}

	@Test
	public void eventStatisticsWithoutAFrequencyAreRefused() throws Exception {
		// Gives a date range but no frequency parameter. The server answers 500 with the message
		// number asserted below.
		HttpResponse<String> response = send(request(METRICS + "&fromDate=2026-12-01&toDate=2026-12-31")
				.header("Authorization", "AR-JWT " + login()).GET());
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":12097"));
	}
}
