package com.zaldetra.arsys.server.domain.util.businesstime;

import com.zaldetra.arsys.domain.value.impl.DateInfo;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A calendar day (year, month 1-12, day of month), without time, as business time computes with
 * it: days and months between two days, a day some days later, and the instant a day starts in a
 * time zone. Instances do not change.
 */
public final class BusinessTimeCalendarDate implements Comparable<BusinessTimeCalendarDate> {

	private final LocalDate date;

	public BusinessTimeCalendarDate(int year, int month, int dayOfMonth) {
		this.date = LocalDate.of(year, month, dayOfMonth);
	}

	/** The day on which the instant falls in the time zone. */
	public BusinessTimeCalendarDate(TimeZone timeZone, Date instant) {
		GregorianCalendar calendar = new GregorianCalendar(timeZone);
		calendar.setTime(instant);
		this.date = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	private BusinessTimeCalendarDate(LocalDate date) {
		this.date = date;
	}

	public int getYear() {
		return date.getYear();
	}

	/** The month, 1 for January. */
	public int getMonth() {
		return date.getMonthValue();
	}

	public int getDayOfMonth() {
		return date.getDayOfMonth();
	}

	/** The day the given number of days later (earlier when negative). */
	public BusinessTimeCalendarDate addDays(int days) {
		return new BusinessTimeCalendarDate(date.plusDays(days));
	}

	/** The number of days from this day to the other, negative when the other is earlier. */
	public int daysUntil(BusinessTimeCalendarDate other) {
		return (int) ChronoUnit.DAYS.between(date, other.date);
	}

	/** The number of whole months from this day to the other. */
	public int monthsUntil(BusinessTimeCalendarDate other) {
		return (int) ChronoUnit.MONTHS.between(date, other.date);
	}

	/** The instant the day starts in the server's default time zone. */
	public Date toDate() {
		return toDate(TimeZone.getDefault());
	}

	/** The instant the day starts in the time zone. */
	public Date toDate(TimeZone timeZone) {
		GregorianCalendar calendar = new GregorianCalendar(timeZone);
		calendar.clear();
		calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(), 0, 0, 0);
		return calendar.getTime();
	}

	/** The day as a date value. */
	public DateInfo toDateInfo() {
		return new DateInfo(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
	}

	@Override
	public int compareTo(BusinessTimeCalendarDate other) {
		return date.compareTo(other.date);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BusinessTimeCalendarDate && date.equals(((BusinessTimeCalendarDate) obj).date);
	}

	@Override
	public int hashCode() {
		return date.hashCode();
	}

	@Override
	public String toString() {
		return date.toString();
	}
}
