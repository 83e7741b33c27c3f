/*
 * Checks how the chatbot usage converter groups statistics rows by the chatbotId attribute and
 * counts them per month of each row's interval. The two rows of a1-b2, both named Helper, fall in
 * different months and so come out under Helper with a count of 1 in each month. The two rows of
 * c3-d4, the first without a name, share a month and come out under the id c3-d4 with a count of
 * 2.
 */
package com.zaldetra.arsys.server.rx.services.license.converter;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsPerTimePeriod;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsageCount;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Rows of one bot, named or not, count under one bot that carries its name.
 */
public class UniqueUsersByChatbotDataPageToLicenseUsageConvertorTest {

	@Test
	public void aBotWithAHyphenatedIdIsCountedOnceUnderItsName() {
		List<EventStatisticsPerTimePeriod> rows = Arrays.asList(row("a1-b2", "Helper", "2024-01-05"),
				row("a1-b2", "Helper", "2024-02-07"), row("c3-d4", null, "2024-01-09"), row("c3-d4", "Guide", "2024-01-10"));

		// chatbotId names the attribute the rows are grouped by; it is the key row() stores each
		// id under.
		List<LicenseUsageCount> counts = new UniqueUsersByChatbotDataPageToLicenseUsageConvertor(
				new DataPage(rows.size(), rows), "chatbotId", null, null).convert();

		Map<String, Map<String, Long>> byBundle = new HashMap<>();
		// Each LicenseUsageCount is mapped from its bundle id, which holds the bot's label, to its
		// per-month counts.
		counts.forEach(count -> byBundle.put(count.getBundleId(), count.getCount()));
		assertEquals(2, byBundle.size());
		assertEquals("{2024-01=1, 2024-02=1}", byBundle.get("Helper").toString());
		assertEquals("{2024-01=2}", byBundle.get("c3-d4").toString());
	}

	private static EventStatisticsPerTimePeriod row(String id, String name, String interval) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("chatbotId", id);
		// A null name leaves chatbotName absent from the map rather than present with a null
		// value.
		if (name != null) {
			attributes.put("chatbotName", name);
		}
		EventStatisticsPerTimePeriod row = new EventStatisticsPerTimePeriod();
		row.setGroupByAttributeValuesByName(attributes);
		row.setInterval(interval);
		return row;
	}
}
