/*
 * Computes the next date on or after a search date on which a business-time recurrence falls, for
 * daily, weekly, monthly, yearly or explicit-date rules. Callers configure the rule through its
 * setters, several of which reject out-of-range values with ARException. They then call
 * nextOccurrence with the series start date and the date to search from. nextOccurrence dispatches
 * on the type, and for monthly and yearly rules chooses between a day-of-month form and an
 * nth-weekday form. Most helpers first move a search date that is earlier than the start date up
 * to the start date. The daily, weekly and monthly helpers read a frequency of zero or less as 1.
 */
package com.zaldetra.arsys.server.domain.util.businesstime;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.businesstime.impl.BusinessTimeRecurrenceType;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class BusinessTimeRecurringRule
{
	protected BusinessTimeRecurrenceType type;
	/**
	 * Stays null until addDayOfWeek creates it; the monthly and yearly weekday forms use only its
	 * first element.
	 */
	protected List<BusinessTimeWeekDay>  daysOfWeek;

	// week of month value that stands for the last week of the month
	public static final short LAST_WEEK_OF_MONTH = 5;

	/**
	 * Zero until set; when lastDayOfMonth is true the monthly date form ignores it and uses the
	 * month's actual length instead.
	 */
	private int               dayOfMonth;
	private int               weekOfMonth;
	private boolean           lastDayOfMonth;
	/**
	 * Zero-based like Calendar.MONTH, so 0 is January and 11 is December.
	 */
	private int               monthOfYear;

	/**
	 * Interval in days, weeks or months, depending on the type; the yearly helpers ignore it.
	 */
	private int                    frequency;
	/**
	 * Explicit periods used by the DATES type, scanned in iteration order.
	 */
	private BusinessTimePeriodList dates;


	public BusinessTimeRecurringRule()
	{
		init();
	}

	public BusinessTimeRecurringRule(final BusinessTimeRecurrenceType type, final int frequency)
	{
		init();
		this.type = type;
		this.frequency = frequency;
	}

	private void init()
	{
		// A weekOfMonth of zero makes monthly and yearly rules use the day-of-month form.
		dayOfMonth = weekOfMonth = monthOfYear = frequency = 0;
		lastDayOfMonth = false;
	}

	public void setType(final BusinessTimeRecurrenceType type)
	{
		this.type = type;
	}

	public BusinessTimeRecurrenceType getType()
	{
		return type;
	}

	public void setFrequency(final int frequency)
	{
		this.frequency = frequency;
	}

	public int getFrequency()
	{
		return frequency;
	}

	public boolean addDayOfWeek(final BusinessTimeWeekDay dayOfTheWeek) throws ARException
	{
		if (dayOfTheWeek == null)
			{
				throw new ARException(2, 9957);
			}
		if (daysOfWeek == null)
			{
				daysOfWeek = new ArrayList<BusinessTimeWeekDay>();

			}
		// Duplicates are accepted and insertion order is kept. The weekly search takes the first
		// listed day that is not earlier in the week than the search date, so list order decides
		// which day is found.
		return daysOfWeek.add(dayOfTheWeek);
	}

	public boolean removeDayOfWeek(final BusinessTimeWeekDay dayOfTheWeek)
	{
		// With no list yet, reports true as though the day had been removed.
		return ((daysOfWeek != null) ? daysOfWeek.remove(dayOfTheWeek) : true);
	}

	public List<BusinessTimeWeekDay> getDaysOfWeek()
	{
		return daysOfWeek;
	}

	// valid values are 1-31, unless the last day of the month is used
	public void setDayOfMonth(final int dayOfMonth) throws ARException
	{
		// The range check is skipped once lastDayOfMonth is set, so setLastDayOfMonth must be
		// called first if a value outside 1-31 is to be stored.
		if (!lastDayOfMonth && (dayOfMonth < 1 || dayOfMonth > 31))
			{
				throw new ARException(2, 9955);
			}
		this.dayOfMonth = dayOfMonth;
	}

	public int getDayOfMonth()
	{
		return dayOfMonth;
	}

	public void setLastDayOfMonth(final boolean lastDayOfMonth)
	{
		this.lastDayOfMonth = lastDayOfMonth;
	}

	public boolean isLastDayOfMonth()
	{
		return lastDayOfMonth;
	}

	// Valid values are 0-11
	public void setMonthOfYear(final int monthOfYear) throws ARException
	{
		if (monthOfYear < 0 || monthOfYear > 11)
			{
				throw new ARException(2, 9953);
			}
		this.monthOfYear = monthOfYear;
	}

	public int getMonthOfYear()
	{
		return monthOfYear;
	}

	public void setDates(final BusinessTimePeriodList dates)
	{
		this.dates = dates;
	}

	public BusinessTimePeriodList getDates()
	{
		return dates;
	}

	// we allow set 1, 2, 3, 4, or 5 (last week of the month) for this.
	public void setWeekOfMonth(final int weekOfMonth) throws ARException
	{
		// 5 is LAST_WEEK_OF_MONTH, which the weekday forms turn into Calendar's -1, meaning the
		// last such weekday.
		if (weekOfMonth < 1 || weekOfMonth > 5)
			{
				throw new ARException(2, 9954);
			}
		this.weekOfMonth = weekOfMonth;
	}

	public int getWeekOfMonth()
	{
		return weekOfMonth;
	}

	public boolean validate()
	{
		return true;

	}

	public Date nextOccurrence(final Date startDate, final Date fromDate)
	{
		// Monthly and yearly rules use the weekday form only when a week of month and at least one
		// weekday are both set; otherwise they fall back to dayOfMonth.
		switch (getType())
		{
			case DAILY:
				{
					return nextDailyOccurrence(startDate, fromDate);
				}
			case DATES:
				{
					return nextDatesOccurrence(startDate, fromDate);
				}
			case MONTHLY:
				{
					if (weekOfMonth == 0 || daysOfWeek == null || daysOfWeek.size() == 0)
						{
							return nextMonthlyDateOccurrence(startDate, fromDate);
						}
					else
						{
							return nextMonthlyDayOccurrence(startDate, fromDate);
						}
				}
			case WEEKLY:
				{
					return nextWeeklyOccurrence(startDate, fromDate, true);
				}

			case YEARLY:
				{
					if (weekOfMonth == 0 || daysOfWeek == null || daysOfWeek.size() == 0)
						{
							return nextYearlyDateOccurrence(startDate, fromDate);
						}
					else
						{
							return nextYearlyDayOccurrence(startDate, fromDate);
						}
				}

		}

		// A type with no case here yields null.
		return null;
	}

	private Date nextDailyOccurrence(final Date startDate, final Date fromDate)
	{
		int freq = (frequency <= 0 ? 1 : frequency);

		BusinessTimeCalendarDate calStartDate = new BusinessTimeCalendarDate( TimeZone.getDefault(), startDate );
		BusinessTimeCalendarDate calFromDate = new BusinessTimeCalendarDate( TimeZone.getDefault(), ( fromDate.before( startDate ) ? startDate : fromDate ) );

		// Example: with freq 3, if daysUntil gives 4, the remainder is 1, so 2 days are added to
		// reach the next multiple of 3 days from the start. A remainder of 0 keeps the search date
		// unchanged.
		int numDaysToAdd = calStartDate.daysUntil( calFromDate ) % freq;
		if( numDaysToAdd > 0 )
		{
			calFromDate = calFromDate.addDays( freq - numDaysToAdd );
		}
		
		return calFromDate.toDate( TimeZone.getDefault() );
	}

	private Date nextWeeklyOccurrence(final Date startDate, final Date fromDate, boolean isFirstCall)
	{
		Calendar occurenceCal = new GregorianCalendar();
		{
			occurenceCal.setTime(fromDate.before(startDate) ? startDate : fromDate);
		}
		int freq = (frequency <= 0 ? 1 : frequency);

		BusinessTimePeriod period = new BusinessTimePeriod(startDate, occurenceCal.getTime());
		int numWeeksBetween = period.weeksBetween();
		// Zero means the search date lies in a week on which the rule recurs; otherwise the whole
		// week is skipped.
		int currentRecWeek = numWeeksBetween % freq;
		int i = 0;

		while(currentRecWeek == 0 && i < daysOfWeek.size())
		{
			// getDay counts 0-6 from Sunday while Calendar.DAY_OF_WEEK counts 1-7 from Sunday,
			// hence the +1; listed days earlier in the week than the search date are passed over.
			if ((daysOfWeek.get(i).getDay() + 1) < occurenceCal.get(Calendar.DAY_OF_WEEK))
				{

					i++;
					continue;
				}
			else
				{

					// On the first call, a Sunday search date is moved forward by adding the day's
					// offset. Later calls set the weekday within the current Calendar week.
					if (occurenceCal.get(Calendar.DAY_OF_WEEK) == 1 && isFirstCall)
						{

							occurenceCal.add(Calendar.DAY_OF_WEEK, daysOfWeek.get(i).getDay());
						}
					else
						{

							occurenceCal.set(Calendar.DAY_OF_WEEK, daysOfWeek.get(i).getDay() + 1);
						}

					break;
				}
		}

		// This branch runs when the week is not a recurrence week or no listed day remains in it;
		// it jumps to a later week and searches again.
		if (currentRecWeek > 0 || i == daysOfWeek.size())
			{
				Calendar _tempCal = new GregorianCalendar();
				{
					_tempCal.setTime(occurenceCal.getTime());
				}
				// move to the next week
				int weeksToAdd = freq - currentRecWeek;
				occurenceCal.set(Calendar.WEEK_OF_YEAR, occurenceCal.get(Calendar.WEEK_OF_YEAR) + weeksToAdd);
				// If setting WEEK_OF_YEAR left the date before where it started, the year is
				// advanced by one.
				if (_tempCal.getTime().after(occurenceCal.getTime()))
					{
						occurenceCal.set(Calendar.YEAR, occurenceCal.get(Calendar.YEAR) + 1);
					}
				// reset the to the first date of the week and time
				occurenceCal.set(Calendar.DAY_OF_WEEK, 1);
				occurenceCal.set(Calendar.HOUR_OF_DAY, 0);
				occurenceCal.set(Calendar.MINUTE, 0);
				occurenceCal.set(Calendar.SECOND, 0);
				occurenceCal.set(Calendar.MILLISECOND, 0);
				isFirstCall = false;

				// The recursive call starts at midnight on the week's first day, and isFirstCall
				// false makes it set the weekday directly.
				return nextWeeklyOccurrence(startDate, occurenceCal.getTime(), isFirstCall);
			}

		return occurenceCal.getTime();
	}

	private Date nextMonthlyDateOccurrence(final Date startDate, final Date fromDate)
	{
		Calendar calFromDate = new GregorianCalendar();
		calFromDate.setTime(fromDate.before(startDate) ? startDate : fromDate);

		int freq = (frequency <= 0 ? 1 : frequency);

		BusinessTimePeriod period = new BusinessTimePeriod(startDate, calFromDate.getTime());
		int numMonthsBetween = period.monthsBetween();
		// Zero-based here: freq 3 and 4 months between give 1, so 2 months are added.
		int currentRecMonth = (numMonthsBetween % freq);

		// When the search date is in the start month and freq exceeds 1, a whole cycle is skipped;
		// for example, with freq 3, a search in the start month moves 3 months ahead.
		int monthsToAdd = 0;

		// handle the case of same month and this is a recurring instance
		if (numMonthsBetween == 0 && frequency > 1)
			{
				monthsToAdd = freq;
			}
		else if (numMonthsBetween > 0 && currentRecMonth > 0)
			{
				// add the remaining months
				monthsToAdd = freq - currentRecMonth;
			}

		calFromDate.add(Calendar.MONTH, monthsToAdd);

		// A date moved to a later month starts from the 1st, so any day in the target month still
		// qualifies.
		if (monthsToAdd > 0)
			{
				calFromDate.set(Calendar.DAY_OF_MONTH, 1);
			}

		int dayToSet = dayOfMonth;
		if (lastDayOfMonth)
			{
				// With lastDayOfMonth set, the target day is the month's real length, for example
				// 28 or 29 in February.
				dayToSet = calFromDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
		// handle the case the day has already passed in this month
		if (calFromDate.get(Calendar.DAY_OF_MONTH) > dayToSet)
			{
				// Jumping freq months keeps the result on the recurrence cycle.
				calFromDate.add(Calendar.MONTH, freq);
			}

		// handle the case the month has less number of days
		if (calFromDate.getActualMaximum(Calendar.DAY_OF_MONTH) < dayToSet)
			{
				// A message is added to the current call context before the search retries freq
				// months later from the 1st; for example, day 31 in a 30-day month takes this
				// path.
				CallContext context = ThreadLocalStorage.getCallContext();
				context.addMessage(1, 9959);

				calFromDate.add(Calendar.MONTH, freq);
				calFromDate.set(Calendar.DAY_OF_MONTH, 1);

				return nextMonthlyDateOccurrence(startDate, calFromDate.getTime());
			}
		else
			{
				calFromDate.set(Calendar.DAY_OF_MONTH, dayToSet);
			}

		return calFromDate.getTime();
	}

	private Date nextMonthlyDayOccurrence(final Date startDate, final Date fromDate)
	{
		Calendar recDate = new GregorianCalendar();
		recDate.setTime(fromDate.before(startDate) ? startDate : fromDate);

		int freq = (frequency <= 0 ? 1 : frequency);

		BusinessTimePeriod period = new BusinessTimePeriod(startDate, recDate.getTime());
		int numMonthsBetween = period.monthsBetween();
		int currentRecMonth = (numMonthsBetween % freq);

		int monthsToAdd = 0;

		// handle the case of same month and this is a recurring instance
		if (numMonthsBetween == 0 && frequency > 1)
			{
				monthsToAdd = freq;
			}
		else if (numMonthsBetween > 0 && currentRecMonth > 0)
			{
				// add the remaining months
				monthsToAdd = freq - currentRecMonth;
			}

		recDate.add(Calendar.MONTH, monthsToAdd);

		// Uses the first listed weekday, converted to Calendar's 1-7, and its nth occurrence;
		// LAST_WEEK_OF_MONTH becomes -1, which Calendar reads as the last such weekday of the
		// month.
		recDate.set(Calendar.DAY_OF_WEEK, (daysOfWeek.get(0)).getDay() + 1);
		recDate.set(Calendar.DAY_OF_WEEK_IN_MONTH, (weekOfMonth == LAST_WEEK_OF_MONTH ? -1 : weekOfMonth));

		// If that weekday already lies before the search date, the search retries freq months
		// later from the 1st.
		if (recDate.getTime().before(fromDate))
			{
				recDate.add(Calendar.MONTH, freq);
				recDate.set(Calendar.DAY_OF_MONTH, 1);

				return nextMonthlyDayOccurrence(startDate, recDate.getTime());
			}

		return recDate.getTime();
	}

	private Date nextDatesOccurrence(final Date startDate, final Date fromDate)
	{
		Date useDate = fromDate;
		// Unlike the other helpers, this one accepts a null startDate, in which case the search
		// date is used as given.
		if (startDate != null && fromDate.before(startDate))
			{
				useDate = startDate;
			}

		// Returns the start of the first period whose end is not before the search date, so a
		// period still in progress yields its own start, which can be earlier than the search
		// date. Returns null when every period has ended.
		Iterator<?> i = dates.iterator();
		while (i.hasNext())
			{
				BusinessTimePeriod period = (BusinessTimePeriod) i.next();
				if (period.getEnd().before(useDate))
					{
						continue;
					}
				else
					{
						return period.getStart();
					}
			}

		return null;
	}

	private Date nextYearlyDateOccurrence(final Date startDate, final Date fromDate)
	{
		Calendar calFromDate = new GregorianCalendar();
		calFromDate.setTime(fromDate.before(startDate) ? startDate : fromDate);

		// from date is past the rule's date in this year
		if (calFromDate.get(Calendar.MONTH) > monthOfYear || (calFromDate.get(Calendar.MONTH) == monthOfYear && calFromDate.get(Calendar.DAY_OF_MONTH) > dayOfMonth))
			{
				// Restarts from January 1st of the next year, where the recursion finds the rule's
				// date in that year.
				calFromDate.set(Calendar.MONTH, 0);
				calFromDate.set(Calendar.DAY_OF_MONTH, 1);
				calFromDate.set(Calendar.YEAR, calFromDate.get(Calendar.YEAR) + 1);

				return nextYearlyDateOccurrence(startDate, calFromDate.getTime());
			}

		// keep the month change from rolling over into the following month
		calFromDate.set(Calendar.DAY_OF_MONTH, 1);
		calFromDate.set(Calendar.MONTH, monthOfYear);

		// handle the case the month has less number of days
		if (calFromDate.getActualMaximum(Calendar.DAY_OF_MONTH) < dayOfMonth)
			{
				// For example, day 29 of February (month 1) in a non-leap year is retried in the
				// following year.
				calFromDate.set(Calendar.YEAR, calFromDate.get(Calendar.YEAR) + 1);

				return nextYearlyDateOccurrence(startDate, calFromDate.getTime());
			}
		else
			{
				calFromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		return calFromDate.getTime();
	}

	private Date nextYearlyDayOccurrence(final Date startDate, final Date fromDate)
	{
		Calendar calFromDate = new GregorianCalendar();
		calFromDate.setTime(fromDate.before(startDate) ? startDate : fromDate);

		Calendar calRecDate = new GregorianCalendar();
		calRecDate.setTime(calFromDate.getTime());

		// Builds the nth given weekday of monthOfYear in the search date's year.
		calRecDate.set(Calendar.YEAR, calFromDate.get(Calendar.YEAR));
		calRecDate.set(Calendar.MONTH, monthOfYear);
		calRecDate.set(Calendar.DAY_OF_WEEK, (daysOfWeek.get(0)).getDay() + 1);
		calRecDate.set(Calendar.DAY_OF_WEEK_IN_MONTH, (weekOfMonth == LAST_WEEK_OF_MONTH ? -1 : weekOfMonth));

		// If that date already passed, the search retries from January 1st of the next year.
		if (calRecDate.before(calFromDate))
			{
				calFromDate.set(Calendar.MONTH, 0);
				calFromDate.set(Calendar.DAY_OF_MONTH, 1);
				calFromDate.set(Calendar.YEAR, calFromDate.get(Calendar.YEAR) + 1);

				return nextYearlyDayOccurrence(startDate, calFromDate.getTime());
			}

		return calRecDate.getTime();
	}

	@Override
	public final String toString()
	{
		StringBuilder b = new StringBuilder();

		b.append("Recurrence: ").append("Type ").append(getType().toString());
		b.append(";Frequency ").append(frequency);

		if (daysOfWeek != null && daysOfWeek.size() > 0)
			{
				b.append(";Days of week ").append(daysOfWeek.toString());
			}
		// Zero values are left out, so a monthOfYear of 0 (January) does not appear in the text.
		if (dayOfMonth > 0)
			{
				b.append(";Day of month ").append(dayOfMonth);
			}
		if (weekOfMonth > 0)
			{
				b.append(";Week of month ").append(weekOfMonth);
			}
		if (monthOfYear > 0)
			{
				b.append(";Month of year ").append(monthOfYear);
			}
		if (dates != null && dates.size() > 0)
			{
				b.append(";Dates ").append(dates.toString());
			}

		return b.toString();
	}

}
