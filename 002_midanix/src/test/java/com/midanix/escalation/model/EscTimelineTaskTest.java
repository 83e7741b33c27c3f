package com.midanix.escalation.model;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.api.EscalationInterval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

/**
 * The escalation timeline lays out the runs of interval escalations over a window and marks the
 * runs of one pool that start in the same minute as conflicting.
 */
public class EscTimelineTaskTest {

	private static APLEsc interval(String name, int pool, long seconds) {
		APLEsc esc = new APLEsc(name, pool);
		esc.setType(new EscalationInterval(seconds));
		return esc;
	}

	@Test
	public void runsOfOnePoolInTheSameMinuteConflict() {
		Calendar start = new GregorianCalendar(2024, Calendar.MARCH, 4, 0, 0);
		Calendar end = new GregorianCalendar(2024, Calendar.MARCH, 4, 2, 0);
		List<APLEscRun> runs = new ArrayList<APLEscRun>();
		runs.addAll(EscTimelineTask.getRuns(interval("Every 30", 1, 1800), start, end));
		runs.addAll(EscTimelineTask.getRuns(interval("Every 60", 1, 3600), start, end));
		runs.addAll(EscTimelineTask.getRuns(interval("Other pool", 2, 3600), start, end));
		assertEquals(8, runs.size());

		EscTimelineTask.markConflicts(runs);

		// name, pool and start time of each run -> whether it was marked
		TreeMap<String, Boolean> marked = new TreeMap<String, Boolean>();
		for (APLEscRun run : runs) {
			marked.put(run.getName() + " " + run.getPoolS() + " " + run.getStartTimeS(), run.hasConflict());
		}
		TreeMap<String, Boolean> expected = new TreeMap<String, Boolean>();
		expected.put("Every 30 1 2024/03/04 00:00", true);
		expected.put("Every 30 1 2024/03/04 00:30", false);
		expected.put("Every 30 1 2024/03/04 01:00", true);
		expected.put("Every 30 1 2024/03/04 01:30", false);
		expected.put("Every 60 1 2024/03/04 00:00", true);
		expected.put("Every 60 1 2024/03/04 01:00", true);
		expected.put("Other pool 2 2024/03/04 00:00", false);
		expected.put("Other pool 2 2024/03/04 01:00", false);
		assertEquals(expected, marked);
	}
}
