package com.zaldetra.arsys.server.platform.launcher;

import static com.zaldetra.arsys.server.platform.launcher.TestServer.designCall;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.login;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.request;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.send;
import static com.zaldetra.arsys.server.platform.launcher.TestServer.telemetryRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;

/** Event definitions and their statistics, read from the telemetry service's stand-in that TestServer starts. */
public class EventApiTest {

	private static final String METRICS = "rx/application/datapage?dataPageType="
			+ "com.zaldetra.arsys.rx.application.event.datapage.EventMetricsDataPageQuery&pageSize=50&startIndex=0"
			+ "&eventStatisticsDefinition=com.zaldetra.arsys.rx.foundation:EventLoginStats";

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void eventStatisticsAreCountedPerUserAndDay() throws Exception {
		String token = login();
		HttpResponse<String> event = designCall(request("rx/application/event/eventdefinition").header("Authorization", "AR-JWT " + token)
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"name\":"
						+ "\"com.zaldetra.arsys.rx.foundation:EventLogin\",\"scope\":\"BUNDLE\",\"isEnabled\":true,\"eventAttributes\":["
						+ "{\"name\":\"UserName\",\"dataType\":\"TEXT\",\"isRequired\":true},"
						+ "{\"name\":\"CreatedDate\",\"dataType\":\"DATETIME\",\"isRequired\":true},"
						+ "{\"name\":\"duration\",\"dataType\":\"INTEGER\"}]}")));
		assertEquals(event.body(), 201, event.statusCode());
		HttpResponse<String> statistics = designCall(request("rx/application/event/eventstatisticsdefinition")
				.header("Authorization", "AR-JWT " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"com.zaldetra.arsys.rx.foundation:EventLoginStats\","
						+ "\"scope\":\"BUNDLE\",\"isEnabled\":true,\"eventName\":\"com.zaldetra.arsys.rx.foundation:EventLogin\","
						+ "\"groupByKeys\":[\"UserName\"],\"eventStatisticsOperations\":[{\"name\":\"Duration\","
						+ "\"operandExpression\":\"duration\",\"operations\":[\"AVG\",\"MAX\",\"SUM\"]}],\"frequencies\":[\"DAILY\"],"
						+ "\"shouldGetCount\":true}")));
		assertEquals(statistics.body(), 201, statistics.statusCode());

		// the events, as the telemetry service receives them
		String today = LocalDate.now().toString();
		String[][] logins = { { "EventAllen", "40" }, { "EventAllen", "110" }, { "EventBob", "7" } };
		for (String[] login : logins) {
			HttpResponse<String> sent = send(telemetryRequest("event").header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString("{\"actionNs\":\"com.zaldetra.arsys.rx.foundation\",\"action\":\"EventLogin\","
							+ "\"sourceSubSystemId\":\"com.zaldetra.arsys.rx.foundation\",\"createdTimestamp\":\"" + today + "T10:00:00\","
							+ "\"attributesMap\":{\"UserName\":\"" + login[0] + "\",\"CreatedDate\":\"" + today + "T10:00:00\","
							+ "\"duration\":\"" + login[1] + "\"}}")));
			assertEquals(sent.body(), 201, sent.statusCode());
		}

		HttpResponse<String> metrics = send(request(METRICS + "&fromDate=" + today + "&toDate=" + today + "&frequency=DAILY")
				.header("Authorization", "AR-JWT " + token).GET());
		assertEquals(metrics.body(), 200, metrics.statusCode());
		assertTrue(metrics.body(), metrics.body().contains("\"totalSize\":2"));
		assertTrue(metrics.body(), metrics.body().contains("{\"groupByAttributeValuesByName\":{\"UserName\":\"EventAllen\"},"
				+ "\"interval\":\"" + today + "\",\"count\":2,"));
		assertTrue(metrics.body(), metrics.body().contains("\"sum\":150"));
	}

	@Test
	public void eventStatisticsWithoutAFrequencyAreRefused() throws Exception {
		HttpResponse<String> response = send(request(METRICS + "&fromDate=2026-12-01&toDate=2026-12-31")
				.header("Authorization", "AR-JWT " + login()).GET());
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"messageNumber\":12097"));
	}
}
