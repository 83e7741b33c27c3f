/*
 * Checks next-run computation two ways: through the filter plugin with Value arguments, and
 * through Schedule.parse and getNextTime directly. Every time is built with GregorianCalendar in
 * the default zone, so expected and computed values compare equal in any zone the test runs in.
 */
package com.zaldetra.arsys.plugins.report.schedule;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/** The report scheduler plugin answers a report schedule's next run time. */
public class ReportSchedulerPluginTest {

    @Test
    public void aWeeklyScheduleRunsNextOnItsWeekdayAtTheStartTime() throws Exception {
        // The end falls at midnight the day after the start, before the run computed below.
        Timestamp mondayStart = at(2099, Calendar.JANUARY, 5, 9, 30);
        Timestamp tuesdayEnd = at(2099, Calendar.JANUARY, 6, 0, 0);

        // start, recurrence (weekly, every week, on Wednesday), next run, type, previous run, end
        List<Value> out = new ReportSchedulerPlugin().filterAPICall(new ARPluginContext("Demo", null, null),
                Arrays.asList(new Value(mondayStart), new Value("frequency=1;weekdays=3"), new Value(),
                        new Value(4), new Value(), new Value(tuesdayEnd)));

        // The next run lands two days after the start at the same time, which is past the end, so
        // output 2 reports 1.
        assertEquals(at(2099, Calendar.JANUARY, 7, 9, 30), out.get(0).getValue());
        assertEquals("finished: the next run lies past the end", 1, out.get(2).getIntValue());
    }

    @Test
    public void aWeeklyScheduleOnTwoDaysRunsOnTheSecondDayOfTheSameWeek() throws Exception {
        Date monday = new GregorianCalendar(2099, Calendar.JANUARY, 5, 9, 30).getTime();
        // With two weekdays in one week, the run after the first day is the second day of that
        // week, two days on, not a week later.
        Schedule mondayAndWednesday = Schedule.parse(Schedule.WEEKLY, 1, null,
                new int[] { Schedule.MONDAY, Schedule.WEDNESDAY }, null, null, null, monday);

        assertEquals(new GregorianCalendar(2099, Calendar.JANUARY, 7, 9, 30).getTime(),
                mondayAndWednesday.getNextTime(monday, false));
    }

    @Test
    public void aMonthlyScheduleOnThe31stRunsOnTheLastDayOfFebruary() throws Exception {
        Date january31 = new GregorianCalendar(2099, Calendar.JANUARY, 31, 9, 30).getTime();
        // The next month has no 31st, so the expected run is its last day, the 28th, at the same
        // time.
        Schedule on31st = Schedule.parse(Schedule.MONTHLY, 1, null, null, null, null, 31, january31);

        assertEquals(new GregorianCalendar(2099, Calendar.FEBRUARY, 28, 9, 30).getTime(),
                on31st.getNextTime(january31, false));
    }

    /**
     * month is zero-based, as the Calendar constants passed in are.
     */
    private static Timestamp at(int year, int month, int day, int hour, int minute) {
        return new Timestamp(new GregorianCalendar(year, month, day, hour, minute).getTime());
    }
}
