package com.zaldetra.arsys.server.domain.util.businesstime;

import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Represents a period of time. It is used in business time operations.
 * 
 */
public class BusinessTimePeriod implements Comparable<Object> {
	/**
	 * Together with LAST_SUPPORTED_DATE, this bounds the range isFullPeriod checks for: 00:00:00
	 * on the first date to 23:59:59 on the last.
	 */
	public static final BusinessTimeCalendarDate EARLIEST_SUPPORTED_DATE = new BusinessTimeCalendarDate(1600, 1, 1);
	public static final BusinessTimeCalendarDate LAST_SUPPORTED_DATE = new BusinessTimeCalendarDate(2500, 1, 1);
	public static final int START_OF_DAY_SECONDS = 0;
	/**
	 * 86399, the last whole second of a day; 86400 would be midnight of the next day.
	 */
	public static final int END_OF_DAY_SECONDS = 60 * 60 * 24 - 1;

	// Combined with INCLUSIVE_END both ends are inclusive - see includes()
	public static final int INCLUSIVE_START = 0x1;
	public static final int INCLUSIVE_END = 0x2;

	private Date startDate;
	private Date endDate;
	/**
	 * When true, the period reaches one second past endDate, so an end of 23:59:59 extends to the
	 * next midnight. getEndWithEndOfDay, contains(Date), adjacent, daysBetween and getDuration
	 * honour it; equals, hashCode, compareTo, isEmpty and includes do not.
	 */
	private boolean endOfDay; // Whether end date includes end of day

	/**
	 * Create at BusinessTimePeriod with a start and end time.
	 * 
	 * @param start the start time of this period
	 * @param end the end time of this period
	 */
	public BusinessTimePeriod(Date start, Date end) {
		Calendar startCalendar = new GregorianCalendar();
		startCalendar.setTime(start);
		// Milliseconds are dropped so periods compare and hash at whole-second precision.
		startCalendar.set(Calendar.MILLISECOND, 0);
		this.startDate = fixDSTTime(startCalendar);
		Calendar endCalendar = new GregorianCalendar();
		endCalendar.setTime(end);
		endCalendar.set(Calendar.MILLISECOND, 0);
		this.endDate = fixDSTTime(endCalendar);
		this.endOfDay = false;
	}

	/**
	 * Create at BusinessTimePeriod with a start and end time, and an end of day indication.
	 * The end is a point in time when the period ends; endOfDay indicates that end of a day on the end date is included
	 * in the period. Inclusion of the end of day information is needed to support calculations, such as
	 * days between two moments in time
	 * 
	 * @param start the start time of this period
	 * @param end the end time of this period
	 * @param endOfDay whether to include end of day between start and end
	 */
	public BusinessTimePeriod(Date start, Date end, boolean endOfDay) {
		this(start, end);
		this.endOfDay = endOfDay;
	}

	/**
	 * Create at BusinessTimePeriod with a start time and a duration.
	 * 
	 * @param start the start time of this period
	 * @param duration integer for the number of seconds from the start to get the end time
	 */
	public BusinessTimePeriod(Date start, int duration) {
		Calendar cal = new GregorianCalendar();
		// Lenient, so the added seconds roll over into minutes, hours and days. For example, start
		// 10:00:00 and duration 5400 gives an end of 11:30:00. A negative duration gives an end
		// before the start, which validate() rejects.
		cal.setLenient(true);
		cal.setTime(start);
		cal.set(Calendar.MILLISECOND, 0);
		this.startDate = fixDSTTime(cal);
		cal.add(Calendar.SECOND, duration);
		this.endDate = fixDSTTime(cal);
		this.endOfDay = false;
	}

	/**
	 * Create at BusinessTimePeriod with two dates and two times for the dates.
	 * 
	 * @param startDate the date value to use as the start
	 * @param endDate the date value to use as the end; if null, the start date is used
	 * @param startTime the start time
	 * @param endTime the end time
	 */
	public BusinessTimePeriod(Date startDate, Date endDate, Date startTime, Date endTime) {
		Calendar calDateOnly = new GregorianCalendar();
		calDateOnly.setTime(startDate);

		Calendar calTime = new GregorianCalendar();
		calTime.setTime(startTime);
		// The day and milliseconds come from startDate; only hour, minute and second are taken
		// from startTime.
		calDateOnly.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
		calDateOnly.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
		calDateOnly.set(Calendar.SECOND, calTime.get(Calendar.SECOND));
		this.startDate = fixDSTTime(calDateOnly);

		calTime.clear();
		calTime.setTime(endTime);
		// When endDate is null, the calendar still holds the start day, so the end is that day at
		// endTime's clock.
		if (endDate != null) {
			calDateOnly.clear();
			calDateOnly.setTime(endDate);
		}
		calDateOnly.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
		calDateOnly.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
		calDateOnly.set(Calendar.SECOND, calTime.get(Calendar.SECOND));
		this.endDate = fixDSTTime(calDateOnly);

		this.endOfDay = false;
	}

	/**
	 * Create at BusinessTimePeriod with two dates and two time values given as seconds
	 * 
	 * @param startDate the date value to use as the start of the period
	 * @param endDate the date value to use as the end of the period
	 * @param startTime the start time in seconds
	 * @param endTime the end time in seconds
	 */
	public BusinessTimePeriod(Date startDate, Date endDate, int startTime, int endTime) {
		Calendar calDateOnly = new GregorianCalendar();
		calDateOnly.setLenient(true);
		calDateOnly.setTime(startDate);
		// A value of 0 or less leaves startDate's own clock untouched. For example, 30600 gives 8
		// h, remainder 1800, so the start is 08:30:00.
		if (startTime > 0) {
			int hours = startTime / 3600;
			int remainder = startTime % 3600;
			int minutes = remainder / 60;
			int seconds = remainder % 60;
			calDateOnly.set(Calendar.HOUR_OF_DAY, hours);
			calDateOnly.set(Calendar.MINUTE, minutes);
			calDateOnly.set(Calendar.SECOND, seconds);
			calDateOnly.set(Calendar.MILLISECOND, 0);
		}
		this.startDate = fixDSTTime(calDateOnly);

		// Reusing the lenient calendar means an endTime of 86400 gives hour 24, which rolls to
		// 00:00:00 on the day after endDate.
		calDateOnly.setTime(endDate);
		if (endTime > 0) {
			int hours = endTime / 3600;
			int remainder = endTime % 3600;
			int minutes = remainder / 60;
			int seconds = remainder % 60;
			calDateOnly.set(Calendar.HOUR_OF_DAY, hours);
			calDateOnly.set(Calendar.MINUTE, minutes);
			calDateOnly.set(Calendar.SECOND, seconds);
			calDateOnly.set(Calendar.MILLISECOND, 0);
		}
		this.endDate = fixDSTTime(calDateOnly);
		this.endOfDay = false;
	}

	/**
	 * endOfDay keeps its default false. Each Time value is applied as seconds from midnight.
	 */
	public BusinessTimePeriod(DateInfo startDateInfo, DateInfo endDateInfo, Time startTime, Time endTime) {
		// Null date part of date info is not allowed
		startDate = fixDSTTime(setTimeInSeconds(startDateInfo.getCalendar().getTime(), startTime));
		endDate = fixDSTTime(setTimeInSeconds(endDateInfo.getCalendar().getTime(), endTime));
	}

	@Override
	public final int compareTo(Object other) {
		return compareTo((BusinessTimePeriod) other);
	}

	/**
	 * Orders by start, then by end; endOfDay is ignored. A BusinessTimePeriodList therefore holds
	 * one element per start and end pair, and a later period that differs only in endOfDay is not
	 * added.
	 */
	public final int compareTo(BusinessTimePeriod other) {
		if (other == null) {
			return -1;
		}

		int startCompare = this.getStart().compareTo(other.getStart());
		if (startCompare != 0) {
			return startCompare;
		}

		// If this end is null, the ends are not compared and equal starts give 0.
		if (this.getEnd() != null) {
			int endCompare = this.getEnd().compareTo(other.getEnd());
			if (endCompare != 0) {
				return endCompare;
			}
		}

		return 0;
	}

	/**
	 * Sets the start date of the period
	 * 
	 * @param startDate the start date of the period
	 */
	public void setStart(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Get the start date of the period
	 * 
	 * @return the start date of the period
	 */
	public Date getStart() {
		return startDate;
	}

	/**
	 * Set the end date of this period.
	 * 
	 * @param endDate the end date
	 */
	public void setEnd(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Get the end date of this period.
	 * 
	 * @return the end date
	 */
	public Date getEnd() {
		return endDate;
	}

	/**
	 * Convenience method for getting end date for periods that might have endOfDay = true. The method can be used to
	 * avoid repeated checks on endOfDay by callers.
	 * 
	 * @return if endOfDay is TRUE, end date will be advanced by one second; end date otherwise.
	 */
	public Date getEndWithEndOfDay() {
		// A new Date is returned on each call. For example, an end of 23:59:59 with endOfDay gives
		// 00:00:00 on the next day.
		Date end = new Date(endOfDay ? endDate.getTime() + 1000 : endDate.getTime());
		return end;
	}

	public void setEndOfDay(boolean endOfDay) {
		this.endOfDay = endOfDay;
	}

	public boolean isEndOfDay() {
		return this.endOfDay;
	}

	/**
	 * Validates the period to make sure the start date is before or equal to the end date.
	 * 
	 * @return true if start date before or equal, false otherwise.
	 */
	public boolean validate() {
		if (startDate == null || endDate == null) {
			return false;
		} else
			if (startDate.after(endDate)) {
				return false;
			}
		return true;
	}

	public void setStartDate(Calendar dateOnly, int addSeconds) {
		startDate = calcDate(dateOnly, addSeconds);
	}

	/**
	 * Calculates a date. Truncates milliseconds.
	 * @param date the calendar whose day is used; it is modified
	 * @param seconds the seconds from midnight
	 * @return the calculated date
	 */
	protected Date calcDate(Calendar date, int seconds) {
		// Lenient, so seconds past 86399 spill into the next day. For example, 3661 gives 01:01:01
		// and 90000 gives 01:00:00 on the following day. The caller's calendar is changed.
		date.setLenient(true);
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, seconds);
		date.set(Calendar.MILLISECOND, 0);
		return date.getTime();
	}

	/**
	 * Tests to see if a specific timestamp is between a start and end date/time
	 * 
	 * @param date date to test
	 * @return true if between startDate and endDate (including end of day), or equal to.
	 */
	public boolean contains(Date date) {
		// Both ends are inclusive, and the end includes the end-of-day second.
		if (date.before(startDate) || date.after(this.getEndWithEndOfDay())) {
			return false;
		}
		return true;
	}

	/**
	 * Calculates the number of months between the start date and end date. This calculation does not factor in time
	 * between.
	 * 
	 * @return an integer indicating the number of months between the months of the two dates
	 */
	public int monthsBetween() {
		Calendar calStartDateFirstDay = new GregorianCalendar();
		calStartDateFirstDay.setTime(startDate);
		// Both dates are moved to day 1 so the day of the month does not affect the month count.
		calStartDateFirstDay.set(Calendar.DAY_OF_MONTH, 1);

		Calendar calEndDateFirstDay = new GregorianCalendar();
		calEndDateFirstDay.setTime(endDate);
		calEndDateFirstDay.set(Calendar.DAY_OF_MONTH, 1);

		BusinessTimeCalendarDate calDateEndDateFirstDay =
				new BusinessTimeCalendarDate(TimeZone.getDefault(), calEndDateFirstDay.getTime());
		BusinessTimeCalendarDate calDateStartDateFirstDay =
				new BusinessTimeCalendarDate(TimeZone.getDefault(), calStartDateFirstDay.getTime());
		int monthCount = calDateStartDateFirstDay.monthsUntil(calDateEndDateFirstDay);
		return monthCount;
	}

	/**
	 * Calculates the number of weeks between the start date and end date. This calculation does not factor in time
	 * between. It factors out partial weeks.
	 * 
	 * @return an integer indicating the number of weeks between the weeks of the two dates
	 */
	public int weeksBetween() {
		Calendar calStartDateFirstWeekDay = new GregorianCalendar();
		calStartDateFirstWeekDay.setTime(startDate);
		// Each date is moved to the first day of its own week, using the default locale's first
		// weekday, so the day difference is a whole multiple of 7.
		calStartDateFirstWeekDay.set(Calendar.DAY_OF_WEEK, calStartDateFirstWeekDay.getFirstDayOfWeek());

		Calendar calEndDateFirstWeekDay = new GregorianCalendar();
		calEndDateFirstWeekDay.setTime(endDate);
		calEndDateFirstWeekDay.set(Calendar.DAY_OF_WEEK, calEndDateFirstWeekDay.getFirstDayOfWeek());

		BusinessTimeCalendarDate calDateStartDateFirstWeekDay =
				new BusinessTimeCalendarDate(TimeZone.getDefault(), calStartDateFirstWeekDay.getTime());
		BusinessTimeCalendarDate calDateEndDateFirstWeekDay =
				new BusinessTimeCalendarDate(TimeZone.getDefault(), calEndDateFirstWeekDay.getTime());
		int weekCount = calDateStartDateFirstWeekDay.daysUntil(calDateEndDateFirstWeekDay) / 7;
		weekCount = (int) Math.floor(weekCount);
		return weekCount;
	}

	/**
	 * Calculates the number of days between the start and end date. This calculation does not factor in time between.
	 * If endOfDay is set, the end is advanced by one second first.
	 * 
	 * @return an integer indicating the difference in days between the two dates
	 */
	public int daysBetween() {
		BusinessTimeCalendarDate startCal = new BusinessTimeCalendarDate(TimeZone.getDefault(), startDate);
		// For example, Monday 00:00:00 to Monday 23:59:59 with endOfDay counts as 1 day rather
		// than 0.
		Date end = new Date(endOfDay ? endDate.getTime() + 1000 : endDate.getTime());
		BusinessTimeCalendarDate endCal = new BusinessTimeCalendarDate(TimeZone.getDefault(), end);
		int dayCount = startCal.daysUntil(endCal);

		return dayCount;
	}

	/**
	 * endOfDay is not considered, so start equal to end counts as empty even though getDuration
	 * then returns 1.
	 */
	public final boolean isEmpty() {
		return this.getStart().equals(this.getEnd());
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BusinessTimePeriod)) {
			return false;
		}
		BusinessTimePeriod period = (BusinessTimePeriod) o;
		// Only start and end are compared, consistent with hashCode and compareTo.
		return new EqualsBuilder().append(this.getStart(), period.getStart()).append(this.getEnd(), period.getEnd())
				.isEquals();
	}

	@Override
	public final String toString() {
		StringBuilder b = new StringBuilder();
		b.append(startDate.toString()).append('/').append(endDate.toString()).append("; end of day ").append(endOfDay);
		return b.toString();
	}

	/**
	 * @param date
	 * @return true if this period inclusively contains date
	 */
	public final boolean includes(Date date) {
		return this.includes(date, INCLUSIVE_START | INCLUSIVE_END);
	}

	/**
	 * Determines if this period contains the indicated date using inclusivity bit mask.
	 * With INCLUSIVE_START set the start is included, otherwise excluded; with INCLUSIVE_END set the end is
	 * included, otherwise excluded.
	 * 
	 * @param date date to test
	 * @param inclusiveMask combination of INCLUSIVE_START and INCLUSIVE_END
	 * @return this period contains date considering inclusivity marks
	 */
	public final boolean includes(Date date, int inclusiveMask) {
		boolean includes = true;
		// A mask of 0 excludes both ends and 3 includes both. The raw end is used, so endOfDay
		// does not extend it here, unlike contains(Date).
		if ((inclusiveMask & INCLUSIVE_START) > 0) {
			includes = includes && !this.getStart().after(date);
		} else {
			includes = includes && this.getStart().before(date);
		}
		if ((inclusiveMask & INCLUSIVE_END) > 0) {
			includes = includes && !this.getEnd().before(date);
		} else {
			includes = includes && this.getEnd().after(date);
		}
		return includes;
	}

	/**
	 * @param period
	 * @return true if this period is before period
	 */
	public final boolean before(BusinessTimePeriod period) {
		// Strict comparison: periods that touch at one instant are neither before nor after each
		// other.
		return this.getEnd().before(period.getStart());
	}

	/**
	 * @param period
	 * @return true if this period is after period
	 */
	public final boolean after(BusinessTimePeriod period) {
		return this.getStart().after(period.getEnd());
	}

	/**
	 * Note that this will return false for adjacent time periods
	 * Adjacent time period means that one ends when another starts. For example, Jan 1 to Jan 5 and Jan 5 to Jan 10
	 * 
	 * @param period
	 * @return true if this period intersects period
	 */
	public final boolean intersects(BusinessTimePeriod period) {

		// Check if this starts in the midst of period
		if (period.contains(this.getStart())) {
			// If the start of this is on the finish of period, these couldn't overlap, not even endOfDay wise:
			if (!period.getEnd().equals(this.getStart())) {
				return true;
			}
		}
		// Check if period starts in the midst of this
		if (this.contains(period.getStart())) {
			// If the start of period is on the finish of this, these couldn't overlap, not even endOfDay wise:
			if (!this.getEnd().equals(period.getStart())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Note that this will return true for adjacent time periods
	 * Adjacent time period means that one ends when another starts. For example, Jan 1 to Jan 5 and Jan 5 to Jan 10
	 * 
	 * @param period
	 * @return true if this period is adjacent to period
	 */
	public final boolean adjacent(BusinessTimePeriod period) {
		// NOTE: "Adjacent" means one period ends exactly where the other starts.
		// Because an endOfDay period ends one second after its end date, the end of day offset is used
		// for the end of each period

		// This is the end of the other
		if (this.getStart().equals(period.getEndWithEndOfDay())) {
			return true;
		}

		// This is the start of the other
		if (this.getEndWithEndOfDay().equals(period.getStart())) {
			return true;
		}

		return false;
	}

	/**
	 * Returns true if this period contains period, or if they are equal
	 * 
	 * @param period
	 * @return true if this period contains period
	 */
	public final boolean contains(BusinessTimePeriod period) {
		// Uses inclusive ends without the end-of-day second, so equal periods contain each other.
		if (this.includes(period.getStart()) && this.includes(period.getEnd())) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a BusinessTimePeriod that is the sum of this period and period, which must intersect.
	 * 
	 * @param period
	 */
	public final BusinessTimePeriod add(BusinessTimePeriod period) {
		Date newPeriodStart, newPeriodEnd;
		boolean localEndOfDay = endOfDay;

		if (period == null) {
			// A null period gives a new copy of this with its own endOfDay.
			newPeriodStart = this.getStart();
			newPeriodEnd = this.getEnd();
		} else {
			if (this.getStart().before(period.getStart())) {
				newPeriodStart = this.getStart();
			} else {
				newPeriodStart = period.getStart();
			}

			// To avoid losing end of day, extend end-of-day period using the period that has later end date -
			// make it the sum period's end. If period has later end, use its endOfDay setting; otherwise,
			// use localEndOfDay which is this.endOfDay
			if (this.getEnd().after(period.getEnd())) {
				newPeriodEnd = this.getEnd();
			} else {
				// On equal ends, period's endOfDay is the one taken.
				newPeriodEnd = period.getEnd();
				localEndOfDay = period.isEndOfDay();
			}
		}

		return new BusinessTimePeriod(newPeriodStart, newPeriodEnd, localEndOfDay);
	}

	/**
	 * Returns a BusinessTimePeriodList that is the time period resulting from subtracting period from this object.
	 * 
	 * @param period
	 */
	public final BusinessTimePeriodList subtract(BusinessTimePeriod period) {
		Date newPeriodStart, newPeriodEnd;
		BusinessTimePeriodList result = new BusinessTimePeriodList();

		// A fully covered period leaves nothing. A period that does not overlap, including one
		// that is merely adjacent, is returned as this same instance.
		if (period.contains(this)) {
			return result;
		}

		if (!period.intersects(this)) {
			result.add(this);
			return result;
		}

		boolean localEndOfDay = this.isEndOfDay();
		// For example, this 08:00–17:00 minus 12:00–13:00 gives 08:00–12:00 and 13:00–17:00. Only
		// the piece ending at this end keeps this endOfDay.
		if (!period.getStart().after(this.getStart())) {
			// This basically removes the part of this timeperiod before period
			newPeriodStart = period.getEnd();
			newPeriodEnd = this.getEnd();
		} else {
			if (!period.getEnd().before(this.getEnd())) {
				// This basically removes the part of this timeperiod after period
				newPeriodStart = this.getStart();
				newPeriodEnd = period.getStart();
				// The piece now ends where period starts, so this end-of-day second no longer
				// belongs to it.
				localEndOfDay = false;
			} else {
				// This basically removes the part of this timeperiod in the middle between period
				newPeriodStart = this.getStart();
				newPeriodEnd = period.getStart();
				result.add(new BusinessTimePeriod(newPeriodStart, newPeriodEnd, false));

				newPeriodStart = period.getEnd();
				newPeriodEnd = this.getEnd();
			}
		}

		result.add(new BusinessTimePeriod(newPeriodStart, newPeriodEnd, localEndOfDay));
		return result;
	}

	/**
	 * The method is needed for time-aware periods, as it correctly time difference for periods that end at midnight by
	 * factoring endOfDay in.
	 * 
	 * @return period duration in seconds
	 */
	public long getDuration() {
		// Null or reversed periods count as 0 rather than a negative value. For example, 08:00:00
		// to 23:59:59 with endOfDay is 57600 seconds.
		if (!this.validate()) {
			return 0;
		}

		Date end = new Date(endOfDay ? endDate.getTime() + 1000 : endDate.getTime());
		return (end.getTime() - startDate.getTime()) / 1000;
	}

	/**
	 * Determines if the end date of this period falls on the same day as the indicated last date.
	 * 
	 * @param last - the last date for which rule may be in effect
	 * @return Boolean indicating whether the day of the endDate is also the last day, given the indicated last
	 *         date
	 */
	public boolean isLastDay(Date last) {
		// 0 days means the end date and last fall on the same calendar day in the default time
		// zone.
		BusinessTimePeriod period = new BusinessTimePeriod(endDate, last);
		if (period.daysBetween() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return new HashCodeBuilder().append(startDate).append(endDate).toHashCode();
	}

	/**
	 * Adjusts a time between 1 and 2 am on a day whose DST offset at that time differs from the one at midnight.
	 * 
	 * @param dateCheck the date to check
	 * @return the adjusted date, or the unchanged date if no adjustment applies
	 */
	private Date fixDSTTime(Date dateCheck) {
		// In order to be non-destructive of the date we will make a clone
		// Clone and make sure leniency is true
		Calendar calendarCheck = new GregorianCalendar();
		// A fresh calendar is used so the caller's Date is not changed.
		calendarCheck.setLenient(true);
		calendarCheck.setTime(dateCheck);

		return fixDSTTime(calendarCheck);
	}

	/**
	 * Adjusts a time between 1 and 2 am on a day whose DST offset at that time differs from the one at midnight.
	 * The time is rebuilt by adding the clock fields to midnight of that day; the rebuilt time is used only if its
	 * hour matches the original hour.
	 * 
	 * @param calendarCheck the calendar to check
	 * @return the adjusted date, or the unchanged date if no adjustment applies
	 */
	private Date fixDSTTime(Calendar calendarCheck) {

		// If hour is not between 1 and 2 am
		if (calendarCheck.get(Calendar.HOUR_OF_DAY) >= 2 || calendarCheck.get(Calendar.HOUR_OF_DAY) < 1) {
			// Only times from 01:00:00 to 01:59:59 are examined; every other hour is returned as
			// given.
			return calendarCheck.getTime(); // Nothing to do
		}

		// Check if daylight savings
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(calendarCheck.getTime());
		// Zero out time
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// If not different DST
		if (calendar.get(Calendar.DST_OFFSET) == calendarCheck.get(Calendar.DST_OFFSET)) {
			// Then there is nothing to do.
			return calendarCheck.getTime();
		}

		// Adding the clock fields to midnight as elapsed time crosses the DST change, so the
		// rebuilt time differs from the wall-clock reading by the offset difference between
		// midnight and the checked time.
		calendar.add(Calendar.HOUR_OF_DAY, calendarCheck.get(Calendar.HOUR_OF_DAY));
		calendar.add(Calendar.MINUTE, calendarCheck.get(Calendar.MINUTE));
		calendar.add(Calendar.SECOND, calendarCheck.get(Calendar.SECOND));
		calendar.add(Calendar.MILLISECOND, calendarCheck.get(Calendar.MILLISECOND));

		// If the hour has changed then the date stays unchanged
		if (calendar.get(Calendar.HOUR_OF_DAY) != calendarCheck.get(Calendar.HOUR_OF_DAY)) {
			return calendarCheck.getTime();
		}
		return calendar.getTime();
	}

	/**
	 * Sets the time in seconds as an offset of the Date supplied. Returns a new object.
	 * 
	 * @param toDate the date to used as a basis for the date/time created
	 * @param seconds the time in seconds from midnight to the given date
	 * 
	 * @return a new Date object
	 */
	private Date setTimeInSeconds(Date toDate, long seconds) {
		Calendar calDateOnly = new GregorianCalendar();
		calDateOnly.setTime(toDate);

		// For example, 86399 gives 23 h, remainder 3599, so the time is 23:59:59.
		int hours = (int) (seconds / 3600);
		int remainder = (int) (seconds % 3600);
		int minutes = remainder / 60;
		int sec = remainder % 60;
		calDateOnly.set(Calendar.HOUR_OF_DAY, hours);
		calDateOnly.set(Calendar.MINUTE, minutes);
		calDateOnly.set(Calendar.SECOND, sec);
		calDateOnly.set(Calendar.MILLISECOND, 0);
		return calDateOnly.getTime();
	}

	/**
	 * Sets the time in seconds as an offset of the Date supplied. Returns a new object.
	 * 
	 * @param toDate the date to used as a basis for the date/time created
	 * @param time the time component
	 * 
	 * @return a new Date object
	 */
	private Date setTimeInSeconds(Date toDate, Time time) {
		return setTimeInSeconds(toDate, time.getValue());
	}

	public boolean isFullPeriod() {
		// A full period must equal both bounds exactly; endOfDay is not considered.
		Date earliestDate = setTimeInSeconds(EARLIEST_SUPPORTED_DATE.toDate(), START_OF_DAY_SECONDS);
		Date latestDate = setTimeInSeconds(LAST_SUPPORTED_DATE.toDate(), END_OF_DAY_SECONDS);

		if (earliestDate.equals(this.getStart()) && latestDate.equals(this.getEnd())) {
			return true;
		} else {
			return false;
		}
	}
}
