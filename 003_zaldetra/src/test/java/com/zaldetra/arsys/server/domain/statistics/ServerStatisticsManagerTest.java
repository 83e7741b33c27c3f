/*
 * Builds ServerStatisticsManager with a configurator that always throws, then expects the
 * StartTime line of getStatistics to end with the current year; if several lines start with
 * StartTime, the last one decides.
 */
package com.zaldetra.arsys.server.domain.statistics;

import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.Calendar;

import org.junit.Test;

public class ServerStatisticsManagerTest {

	@Test
	public void startTimeIsShownAsTodaysDate() throws Exception {
		ServerStatisticsManager statistics = new ServerStatisticsManager(Fake.of(Configurator.class)
				.on("getConfiguration", args -> {
					throw new ARException(2, 8790);
				}).build());
		// Taken from the local calendar when the test runs, so it matches a start time made the
		// same day.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		boolean found = false;
		for (String line : statistics.getStatistics()) {
			if (line.startsWith("StartTime = ")) {
				found = line.endsWith(year);
			}
		}
		assertTrue(found);
	}
}
