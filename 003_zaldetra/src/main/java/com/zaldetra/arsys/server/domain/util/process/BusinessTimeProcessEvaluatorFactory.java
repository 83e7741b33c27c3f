package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.businesstime.domain.BusinessTimeAmountUnit;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeHolidays;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeHolidaysService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegment;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentEntity;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentEntityService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeWorkdays;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeWorkdaysService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.impl.BusinessTimeRecurrenceType;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeCalendar;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeEvent;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeEventList;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimePeriod;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimePeriodList;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeRecurringRule;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeWeekDay;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers one evaluator per business time process code; every evaluator shares the services held
 * here.
 */
public final class BusinessTimeProcessEvaluatorFactory extends AbstractProcEvaluatorFactory {
	/**
	 * Upper bound for the level argument of the free window functions, which accept 1 to 1000.
	 */
	private final static int MAX_SEG_LEVEL = 1000;

	private static BusinessTimeProcessEvaluatorFactory instance;

	private final BusinessTimeHolidaysService holidayService;
	private final BusinessTimeWorkdaysService workdayService;
	private final BusinessTimeSegmentService  segmentService;
	private final BusinessTimeSegmentEntityService segmentEntityService;
	
	public static BusinessTimeProcessEvaluatorFactory getInstance() {
		return instance;
	}

	private BusinessTimeProcessEvaluatorFactory(QualAssignEvaluationService evalSvc,
			BusinessTimeHolidaysService holidaySvc,
			BusinessTimeWorkdaysService workdaySvc,
			BusinessTimeSegmentService segmentSvc,
			BusinessTimeSegmentEntityService segmentEntitySvc) {
		
		evalService = evalSvc;
		holidayService = holidaySvc;
		workdayService = workdaySvc;
		segmentService = segmentSvc;
		segmentEntityService = segmentEntitySvc;

		registerEvaluator(new BusTimeAddProcessEvaluator());
		registerEvaluator(new BusTimeDiffProcessEvaluator());
		registerEvaluator(new BusTimeSubtractProcessEvaluator());
		registerEvaluator(new BusTime2AddProcessEvaluator());
		registerEvaluator(new BusTime2DiffProcessEvaluator());
		registerEvaluator(new BusTime2SubtractProcessEvaluator());
		registerEvaluator(new BusTime2NextWindowProcessEvaluator());
		registerEvaluator(new BusTime2FreeWindowProcessEvaluator());
		registerEvaluator(new BusTime2AssocAddProcessEvaluator());
		registerEvaluator(new BusTime2AssocDiffProcessEvaluator());
		registerEvaluator(new BusTime2AssocSubtractProcessEvaluator());
		registerEvaluator(new BusTime2AssocNextWindowProcessEvaluator());
		registerEvaluator(new BusTime2AssocFreeWindowProcessEvaluator());
		
		registerEvaluator(new GetNextRecurrenceProcessEvaluator());
		
		// The instance is published only after every evaluator is registered; getInstance returns
		// null before construction and again after destroy.
		instance = this;
	}

	@Override
	public void destroy() {
		super.destroy();

		instance = null;
	}

	/**
	 * Helper routine that loads a target holiday and gets all dates as events.
	 * 
	 * @param context
	 * @param holidayName
	 * @return
	 * @throws ARException
	 */
	private BusinessTimeEventList parseHoliday(
			WorkflowExecutorContext context,
			String holidayName)
					throws ARException {
		BusinessTimeEventList btEvents = new BusinessTimeEventList();
		// A missing or empty holiday name means no holidays and is not an error, while a named
		// holiday that cannot be found or has no entry fails with 637.
		if (holidayName==null || holidayName.length()==0)
			return btEvents;
		BusinessTimeHolidays btHolidays = holidayService.getHolidayByName(holidayName);
		if (btHolidays == null || btHolidays.isEmptyEntry())
			throw new ARException(2, 637, holidayName);
		
		// Convert into events and add each one
		boolean warnBadPeriod = false;
		for (BusinessTimePeriod period : btHolidays.getHolidayDates()) {
			// A holiday period whose start is after its end is still kept as an event; it only
			// triggers one warning for the whole holiday.
			warnBadPeriod = warnBadPeriod || period.getStart().after(period.getEnd());
			BusinessTimeEvent bt = new BusinessTimeEvent(holidayName, period, false, 2, null, null); 
			btEvents.add(bt);
		}

		// If detected one or more events had bad dates, tell the user
		if (warnBadPeriod && context != null) {
			context.addMessage(1, 625, holidayName+"");
		}
		
		// Done, return events back to the caller
		return btEvents;
	}
	
	/**
	 * Helper routine that loads a target workday and parses all work periods as events.
	 * 
	 * @param context
	 * @param workDayName
	 * @return
	 * @throws ARException
	 */
	private BusinessTimeEventList parseWorkday(
			WorkflowExecutorContext context,
			String workDayName)
					throws ARException {
		BusinessTimeEventList btEvents = new BusinessTimeEventList();
		if (workDayName==null || workDayName.length()==0)
			return btEvents;
		
		// Get target workday
		BusinessTimeWorkdays btWorkdays = workdayService.getWorkdayByName(workDayName);
		if (btWorkdays == null || btWorkdays.isEmptyEntry())
			throw new ARException(2, 640, workDayName);

		// Convert into events and add each one
		btEvents.addAll(btWorkdays.getWorkdayEvents());
		
		// If detected one or more events had bad dates, tell the user and
		// remove them from the returned list.
		BusinessTimeEventList badEvents = btEvents.validate();
		// Unlike holidays, workday events that fail validation are dropped, with one warning for
		// the whole workday.
		if (badEvents.size() > 0) {
			context.addMessage(1, 626, workDayName+"");
			btEvents.removeAll(badEvents);
		}
		
		// Done, return events back to the caller
		return btEvents;
	}

	private BusinessTimeEvent loadBusinessTimeSegment(
			WorkflowExecutorContext context,
			String segmentName,
			String formName,
			int level)
					throws ARException {
		if (segmentName==null || segmentName.length()==0)
			return null;
	
		// Load and validate segment
		BusinessTimeSegment segment = null;
		// Lookup is by form only when a form name is given; only GetNextRecurrence passes one,
		// every other caller passes null.
		if(formName == null || formName.isEmpty()) {
			segment  = segmentService.getSegmentByName(segmentName);
		} else {
			segment  = segmentService.getSegmentByName(segmentName, formName, context);
			} 
		
		// Disabled or unpublished segments are skipped silently instead of failing the whole
		// calculation.
		if(!segment.isEnabled() || !segment.isPublished())
			return null;
		// Levels 1 and 2 always apply, other levels only at or above the requested one
		if(segment.getLevel() != 1 && segment.getLevel() != 2 && segment.getLevel() < level)
			return null;
		// Validation runs only for segments that passed the filters above, so skipped segments
		// never raise errors.
		validateBusinessTimeSegment(segment);

		// Flatten segment into an event without loading any recurring dates
		BusinessTimeEvent event = new BusinessTimeEvent(
				segmentName,
				segment.getPeriod(),
				segment.isAvailable(), 
				segment.getLevel(),
				segment.getTimeZone(),
				null);

		// Duration type 1 marks a recurring segment, the same test validateBusinessTimeSegment
		// uses; other segments get no recurring rule.
		if (segment.getDurationType() == 1) {
			//
			// Load all the recurrence details into the event.
			//
			BusinessTimeRecurringRule rule = new BusinessTimeRecurringRule();
			BusinessTimeRecurrenceType recType = segment.getRecurrenceType();
			rule.setType(recType);
			if (recType == BusinessTimeRecurrenceType.DAILY) {
				rule.setFrequency(segment.getDailyFreq());
			} else if (recType == BusinessTimeRecurrenceType.WEEKLY) {
				rule.setFrequency(segment.getWeeklyFreq());
				// A day flag of zero or more selects that weekday; a negative value leaves it out.
				if (segment.getWeeklySunday() >= 0) rule.addDayOfWeek(BusinessTimeWeekDay.SU);
				if (segment.getWeeklyMonday() >= 0) rule.addDayOfWeek(BusinessTimeWeekDay.MO);
				if (segment.getWeeklyTuesday() >= 0) rule.addDayOfWeek(BusinessTimeWeekDay.TU);
				if (segment.getWeeklyWednesday() >= 0) rule.addDayOfWeek(BusinessTimeWeekDay.WE);
				if (segment.getWeeklyThursday() >= 0) rule.addDayOfWeek(BusinessTimeWeekDay.TH);
				if (segment.getWeeklyFriday() >= 0) rule.addDayOfWeek(BusinessTimeWeekDay.FR);
				if (segment.getWeeklySaturday() >= 0) rule.addDayOfWeek(BusinessTimeWeekDay.SA);
			} else if (recType == BusinessTimeRecurrenceType.MONTHLY) {
				if (segment.isSpecificDateOfMonth()) {
					rule.setFrequency(segment.getMonthlyDayFreq());
					rule.setLastDayOfMonth(segment.isLastDayOfMonth());
					rule.setDayOfMonth(segment.getMonthlyDayDom());
				} else {
					rule.setFrequency(segment.getMonthlyDowFreq());
					rule.setWeekOfMonth(segment.getMonthlyDowWom());
					if(segment.getMonthlyDayOfWeek()>=0)
					rule.addDayOfWeek(BusinessTimeWeekDay.valueOf(segment.getMonthlyDayOfWeek()));
				}
			} else if (recType == BusinessTimeRecurrenceType.YEARLY) {
				// Yearly rules always repeat every year; no frequency is read from the segment.
				rule.setFrequency(1);
				if (segment.isSpecificDateOfYear()) {
					rule.setDayOfMonth(segment.getYearlyDom());
					rule.setMonthOfYear(segment.getYearlyMoy());
				} else {
					rule.setWeekOfMonth(segment.getYearlyDowWom());
					if(segment.getYearlyDowDow()>=0)
					rule.addDayOfWeek(BusinessTimeWeekDay.valueOf(segment.getYearlyDowDow()));
					rule.setMonthOfYear(segment.getYearlyDowMoy());
				}
			} else if (recType == BusinessTimeRecurrenceType.DATES) {
				BusinessTimePeriodList periods = new BusinessTimePeriodList();
				for (Date date : segment.getSpecificDatesList()) {
					// Each specific date becomes a one-day period that reuses the segment's own
					// start and end times.
					BusinessTimePeriod period = new BusinessTimePeriod(date, date, event.getPeriod().getStart(), event.getPeriod().getEnd());
					period.setEndOfDay(event.getPeriod().isEndOfDay());
					periods.add(period);
				}
				rule.setDates(periods);
			}
			event.setRecurringRule(rule);
		}
		
		// Return event back to the caller
		return event;
	}
	
	private void validateBusinessTimeSegment(BusinessTimeSegment segment)
			throws ARException {
		String segmentName = segment.getName();

		// Validate level and level usage
		if ((segment.getLevel() == 1 && segment.isAvailable()==false) ||
			(segment.getLevel() == 2 && segment.isAvailable()==true)) {
			throw new ARException(2, 648, segmentName);
		}

		// Validate duration-recurrence type usage
		boolean isRecurring = (segment.getDurationType() == 1);
		BusinessTimeRecurrenceType recType = segment.getRecurrenceType();
		if (isRecurring && recType == null) {
			throw new ARException(2, 9952);
		}

		// Validate time ranges on the segment
		if (isRecurring && segment.getStartTime().compareTo(segment.getEndTime()) >= 0) {
			throw new ARException(2, 649, segmentName);
		}
	}

	/*
	 * Helper routine that loads all the segments defined in a target entity.
	 * 
	 */
	private BusinessTimeEventList loadBusinessTimeEntityAssociation(
			WorkflowExecutorContext context,
			String entityName,
			int level)
					throws ARException {
		// basic sanity checking
		if (entityName==null || entityName.length()==0)
			return null;
		
		// Load the segments associated to this entity 
		List<BusinessTimeSegmentEntity> segmentEntityList = segmentEntityService.getSegmentEntityByName(entityName);
		
		// Parse and return segments as a list of events
		BusinessTimeEventList events = new BusinessTimeEventList();
		// Segment IDs from the association are looked up as segment names; those filtered out by
		// level or state are skipped.
		for (BusinessTimeSegmentEntity entity : segmentEntityList) {
			BusinessTimeEvent event = loadBusinessTimeSegment(context, entity.getSegmentID(),null, level);
			if (event != null)
				events.add(event);
		}

		// Return collection of parsed segments as events
		return events;
	}

	/**
	 * Core logic for business time add functionality. This logic computes a date based on
	 * workdays and holidays, or a set of target segments.
	 * 
	 * @param context
	 * @param args
	 * @param processCode
	 * @return
	 * @throws ARException
	 */
	private Date businessTimeAdd(
			WorkflowExecutorContext context,
			List<String> args,
			ProcessCode processCode)
					throws ARException {
		int idx = 1, parsedAmountUnits;
		Date startDate;
		
		// Process the first argument into a target date
		String arg = args.get(0);
		try {
			if (arg.isEmpty()) {
				startDate = new Date();
			} else {
				startDate = parseDateTimeWithFallback(arg, null);
			}
		} catch (ARException e) {
			// Throw a better message
			throw new ARException(2, 4568, arg);
		}

		// Process the second argument into an amount
		int amount = 1;
		long seconds = 3600;
		BusinessTimeAmountUnit units = BusinessTimeAmountUnit.HOURS;
		try {
			if (args.size() > idx) {
				arg = args.get(idx);
				if (arg.length() > 0) {
					Double amountInDouble = Double.parseDouble(arg);
					// The amount is truncated toward zero, so "2.9" gives 2 and "-0.5" gives 0;
					// only a result below zero falls back to 1, so "-3" gives 1.
					amount = amountInDouble.intValue();
					if (amount < 0) amount = 1;
				}
				// A parse failure skips this increment, so the unparsable argument and everything
				// after it are passed on below as holiday, workday or segment names.
				idx++;
			}
	
			// Process the third argument into a number of seconds
			if (args.size() > idx) {
				arg = args.get(idx);
				if (arg.length() > 0) {
					parsedAmountUnits = Integer.parseInt(arg);
					// Unit codes outside the SECS..DAYS range are ignored and the unit stays
					// HOURS.
					if (parsedAmountUnits >= BusinessTimeAmountUnit.SECS.getUnit() && parsedAmountUnits <= BusinessTimeAmountUnit.DAYS.getUnit()) {
						units = BusinessTimeAmountUnit.valueOf(parsedAmountUnits);
					}
					// valueOf can still yield null inside the range; fall back to hours rather
					// than fail on getSeconds.
					if (units == null) units = BusinessTimeAmountUnit.HOURS;
					// Seconds are recomputed from the amount only when a unit argument is present
					// and non-empty; otherwise they stay at the 3600 set above.
					seconds = units.getSeconds(amount);
				}
				idx++;
			}
		} catch (NumberFormatException e) {
			// If detect bad parm, we just use default values and continue on.
		}

		// Get the target events, if any, and call time add (in seconds) to compute the new date
		BusinessTimeEventList events = new BusinessTimeEventList();
		switch (processCode) {
			case BusTimeAdd:
				// For BusTimeAdd the next argument is a holiday name and the one after it a
				// workday name; with neither, the event list stays empty.
				if (args.size() > idx) {
					// Parse the holiday name into events
					events = parseHoliday(context, args.get(idx));
					idx++;
			
					// Parse any workday names and add to events
					if (args.size() > idx) {
						events.addAll(parseWorkday(context, args.get(idx)));
					}
				}
				// Day units count business days with the raw amount; every other unit works on the
				// converted seconds.
				if (units == BusinessTimeAmountUnit.DAYS)
					return events.addDays(startDate, amount);
				else
					return events.addTime(startDate, seconds);
	
			case BusTimeSubt:
				if (args.size() > idx) {
					// Parse the holiday name into events
					events = parseHoliday(context, args.get(idx));
					idx++;
			
					// Parse any workday names and add to events
					if (args.size() > idx) {
						events.addAll(parseWorkday(context, args.get(idx)));
					}
				}
				if (units == BusinessTimeAmountUnit.DAYS)
					return events.subtractDays(startDate, amount);
				else
					return events.subtractTime(startDate, seconds);
	
			case BusTime2Add:
			case BusTime2AssocAdd:
				// Initialize events from all segments that are available times
				events = parseSegments(context, args.subList(idx,args.size()), 1);
				
				if (units == BusinessTimeAmountUnit.DAYS)
					return events.addDays(startDate, amount);
				else
					return events.addTime(startDate, seconds);
	
			case BusTime2Subt:
			case BusTime2AssocSubt:
				// Initialize events from all segments that are available times
				events = parseSegments(context, args.subList(idx,args.size()), 1);
				
				if (units == BusinessTimeAmountUnit.DAYS)
					return events.subtractDays(startDate, amount);
				else
					return events.subtractTime(startDate, seconds);
		}
		
		// shouldn't reach here, but it may
		return startDate;
	}
	
	// Tries each parse type in turn and rethrows the last failure if none of them matches
	private Date parseDateTimeWithFallback(String stringRepresentation, Locale locale) throws ARException {
		Date returnDate = null;
		int exceptions = 0;
		// Parse types are tried in this order, so a string that several types accept is read by
		// the lowest one.
		int[] types = new int[]{0, 1, 2};
		for (int type : types) {
			try {
				returnDate = DateTimeUtil.parseDateTime(stringRepresentation, locale, type);
				break;
			} catch (ARException ae) {
				// Only the failure of the last type escapes; earlier failures fall through to the
				// next type, and the first success wins.
				if (++exceptions == types.length) throw ae;
			}
		}
		return returnDate;
	}
	
	/**
	 * Core logic for business time diff functionality. This logic returns the diff
	 * between two dates assuming subject to the constraints of active workdays and holidays
	 * or a set of target segments.
	 * 
	 * @param context
	 * @param args
	 * @param processCode
	 * @return
	 * @throws ARException
	 */
	private int businessTimeDiff(
			WorkflowExecutorContext context,
			List<String> args,
			ProcessCode processCode)
					throws ARException {
		Date startDate;
		Date endDate;

		// Process first 2 parms into valid dates
		String arg = args.get(0);
		try {
			if (arg.isEmpty()) {
				startDate = new Date();
			} else {
				startDate = parseDateTimeWithFallback(arg, null);
			}
		} catch (ARException e) {
			// Start-date fallback: after the full parse fails, accept a time only, first as a
			// 12-hour "hh.mm.ss a" value such as "09.30.00 PM", then as parse type 2, and put
			// today's date on it.
			Date parsedTime = null;
			try {
				// A new formatter is built on each use because SimpleDateFormat is not
				// thread-safe.
				DateFormat formatter = new SimpleDateFormat("hh.mm.ss a"); 
				parsedTime = formatter.parse(arg);
			} catch (ParseException pe) {
				try {
					parsedTime = DateTimeUtil.parseDateTime(arg, null, 2);
				} catch(ARException ane) {
					throw new ARException(2, 4568, arg);
				}
			}
			startDate = getCurrentDateWithTimeAsProvided(parsedTime);
		}

		arg = args.get(1);
		try {
			if (arg.isEmpty()) {
				endDate = new Date();
			} else {
				// Unlike the start date, the end date tries only parse type 0 before the time-only
				// fallback.
				endDate = DateTimeUtil.parseDateTime(arg, null, 0);
			}
		} catch (ARException e) {
			Date parsedTime = null;
			try {
				DateFormat formatter = new SimpleDateFormat("hh.mm.ss a"); 
				parsedTime = formatter.parse(arg);
			} catch (ParseException pe) {
				try {
					parsedTime = DateTimeUtil.parseDateTime(arg, null, 2);
				} catch(ARException ane) {
					throw new ARException(2, 4568, arg);
				}
			}
			endDate = getCurrentDateWithTimeAsProvided(parsedTime);
		}

		// Add arguments into events
		if(endDate.before(startDate) || endDate.equals(startDate))
			return 0;
		BusinessTimeEventList events;
		// Only the BusTimeDiff code with at least three arguments uses holiday and workday names;
		// every other case reads the remaining arguments as segments, and an empty remainder gives
		// an empty event list.
		if (processCode==ProcessCode.BusTimeDiff && args.size() >= 3) {
  		events = parseHoliday(context, args.get(2));
  		if (args.size() >= 4) {
  			events.addAll(parseWorkday(context, args.get(3)));
  		}
  } else {
  	events = parseSegments(context, args.subList(2,args.size()), 1);
		}
		
		return events.diffTime(startDate, endDate);
	}

	/**
	 * When only the time is provided, we need to provide the current date as
	 * the date part. This code merges the two together.
	 * @param parsedTime the date that is parsed out from the string
	 * @return returns the edited date with current date but with time as parsed same as the incoming one. 
	 */
	private Date getCurrentDateWithTimeAsProvided(Date parsedTime) {
		// Date fields come from the current default-zone calendar and only the time of day from
		// the parsed value; parsed 21:30:00 gives today at 21:30:00.
		Calendar currentDate = Calendar.getInstance();
		Calendar parsedTimeCal = Calendar.getInstance();
		parsedTimeCal.setTime(parsedTime);
		
		currentDate.set(Calendar.HOUR_OF_DAY, parsedTimeCal.get(Calendar.HOUR_OF_DAY));
		currentDate.set(Calendar.MINUTE, parsedTimeCal.get(Calendar.MINUTE));
		currentDate.set(Calendar.SECOND, parsedTimeCal.get(Calendar.SECOND));
		currentDate.set(Calendar.MILLISECOND, parsedTimeCal.get(Calendar.MILLISECOND));
		
		return currentDate.getTime();
	}
	
	/**
	 * Core logic for business time next window functionality. This logic returns the next time window
	 * subject to the constraints of a set of target segments.
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws ARException
	 */
	private String businessTimeNextWindow(WorkflowExecutorContext context, List<String> args)
			throws ARException {
		Date startDate;
		Date endDate;
		
		// Process first 2 parms into valid dates
		String arg = args.get(0);
		try {
			if (arg.isEmpty()) {
				startDate = new Date();
			} else {
				startDate = DateTimeUtil.parseDateTime(arg, null, 0);
			}
		} catch (ARException e) {
			throw new ARException(2, 4568, arg);
		}

		arg = args.get(1);
		try {
			if (arg.isEmpty()) {
				endDate = new Date();
			} else {
				endDate = DateTimeUtil.parseDateTime(arg, null, 0);
			}
		} catch (ARException e) {
			throw new ARException(2, 4568);
		}
		
		// Return the starting date if they are looking for a next window period that ends before its starting date is hit.
		if (endDate.before(startDate))
			return Long.toString(startDate.getTime() / 1000);
		
		// Parse optional duration and window mode parameters after the two dates
		int duration = 0;
		int windowFlag = 1;
		int idx = 2;
		// idx counts only the optional numbers that parsed; on a bad number the rest, including
		// the bad argument, are read as segment names, and an empty one is skipped there.
		try {
			if (args.size() > 2) {
				arg = args.get(2);
				duration = Integer.parseInt(arg);
				if (duration < 0) duration = 0;
				idx++;
			}
			if (args.size() > 3) {
				arg = args.get(3);
				windowFlag = Integer.parseInt(arg);
				if (windowFlag < 0) windowFlag = 1;
				idx++;
			}
		} catch (NumberFormatException e) {
			// If detect bad parm, we just use default values and continue on.
		}

		// Initialize events from all segments that are available times
		BusinessTimeEventList events = parseSegments(context, args.subList(idx,args.size()), 1);
		// Bit 0 of the flag selects available time and bit 1 selects all events; 3 sets both, 0
		// sets neither, and a negative flag was already reset to 1.
		boolean collectAvailable = (windowFlag & 1) == 1;
		boolean allEvents = (windowFlag & 2) == 2;
		return events.getNextWindow(startDate, endDate, duration, collectAvailable, allEvents);
	}

	/**
	 * Core logic for business time free window functionality. This logic returns the time window
	 * subject to the constraints of a set of target segments.
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws ARException
	 */
	private Date businessTimeFreeWindow(WorkflowExecutorContext context, List<String> args)
			throws ARException {
		Date startDate;
		Date endDate;
		
		// Process first 2 parms into valid dates
		String arg = args.get(0);
		try {
			if (arg.isEmpty()) {
				startDate = new Date();
			} else {
				startDate = DateTimeUtil.parseDateTime(arg, null, 0);
			}
		} catch (ARException e) {
			throw new ARException(2, 4568, arg);
		}

		arg = args.get(1);
		try {
			if (arg.isEmpty()) {
				endDate = new Date();
			} else {
				endDate = DateTimeUtil.parseDateTime(arg, null, 0);
			}
		} catch (ARException e) {
			throw new ARException(2, 4568);
		}
	
		// Validate the end date
		if (endDate.before(startDate))
			return null;

		// Parse following parameters
		int duration = 0;
		int level = 1;
		int idx = 2;
		int earliestStart = 0;
		int latestEnd = 0;
		try {
			if (args.size() > 2) {
				arg = args.get(2);
				level = Integer.parseInt(arg);
				if (level < 1 || level > MAX_SEG_LEVEL)
					throw new ARException(2, 645, arg);
				idx++;
			}
			if (args.size() > 3) {
				arg = args.get(3);
				duration = Integer.parseInt(arg);
				if (duration < 0) duration = 0;
				idx++;
			}
			if (args.size() > 4) {
				arg = args.get(4);
				// time is expected and stored as a (long) value
				earliestStart = (int)(new Time(arg).getValue());
				idx++;
			}
			if (args.size() > 5) {
				arg = args.get(5);
				latestEnd = (int)(new Time(arg).getValue());
				idx++;
			}
		} catch (ARException | NumberFormatException e) {
			// On a bad parm, keep the values parsed so far and continue on.
		}

		// Initialize events from all segments that are free times at or above the input level
		BusinessTimeEventList events = parseSegments(context, args.subList(idx,args.size()), level);
		return events.getFreeWindow(startDate, endDate, level, duration, earliestStart, latestEnd);
	}

	/**
	 * Helper main routine that loads a list of targeted segments and optional 
	 * segment entity association names into events. This routine uses the semantics
	 * of the segment entity association logic provided by loadBusinessTimeEntityAssociation, 
	 * so it expects all parameters that are non-zero length strings before the "-e" 
	 * marker are plain segments, and all parameters after the "-e" marker 
	 * are treated as segment entity associations names.
	 * 
	 * @param context
	 * @param args
	 * @param level - minimum required segment level, 1 = all segments
	 * @return
	 * @throws ARException
	 */
	private BusinessTimeEventList parseSegments(
			WorkflowExecutorContext context,
			List<String> args,
			int level)
					throws ARException {
		BusinessTimeEventList events = new BusinessTimeEventList();
		boolean foundEntity = false;

		for (int i = 0 ; i < args.size(); i++) {
			String[] segments = new String[] { args.get(i) };
			
			// "-e" is a one-way switch; every later argument is read as a segment entity
			// association name, and the marker itself is not a name.
			if (segments[0].equals("-e")) {
				foundEntity = true;
				continue;
			}
			
			// Process all segment names in the current parameter
			for (String segment : segments) {
				// Empty arguments are skipped in both modes, so unused optional slots cost
				// nothing.
				if (segment.length() == 0)
					continue;
				if (!foundEntity) {
					BusinessTimeEvent event = loadBusinessTimeSegment(context, segment,null, level);
					if (event != null)
						events.add(event);
				} else {
					// A name given twice is loaded twice and its events are added twice.
					BusinessTimeEventList evList = loadBusinessTimeEntityAssociation(context, segment, level);
					if (evList != null)
						events.addAll(evList);
				}
			}
		}
		
		// Return collection of parsed segments as events
		return events;
	}

	private class BusTimeAddProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Date addedDate = businessTimeAdd(context, args, getProcessCode());
			// A null result is returned as Date(0), the epoch, rather than an empty value.
			return (addedDate == null) ? new ValueImpl(new Date(0)) : new ValueImpl(addedDate);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTimeAdd;
		}
	}

	private class BusTimeSubtractProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Date addedDate = businessTimeAdd(context, args, getProcessCode());
			return (addedDate == null) ? new ValueImpl(new Date(0)) : new ValueImpl(addedDate);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTimeSubt;
		}
	}

	private class BusTimeDiffProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			int diffSeconds = businessTimeDiff(context, args, getProcessCode());
			return new ValueImpl(diffSeconds);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTimeDiff;
		}
	}

	private class BusTime2AddProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Date addedDate = businessTimeAdd(context, args, getProcessCode());
			return (addedDate == null) ? new ValueImpl(new Date(0)) : new ValueImpl(addedDate);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTime2Add;
		}
	}

	private class BusTime2SubtractProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Date addedDate = businessTimeAdd(context, args, getProcessCode());
			return (addedDate == null) ? new ValueImpl(new Date(0)) : new ValueImpl(addedDate);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTime2Subt;
		}
	}

	private class BusTime2DiffProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			int secondsBetween = businessTimeDiff(context, args, getProcessCode());
			return new ValueImpl(secondsBetween);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTime2Diff;
		}
	}

	private class BusTime2NextWindowProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			String dates = businessTimeNextWindow(context, args);
			// An empty or null window becomes an empty Value here, while the association variant
			// returns null instead.
			return (dates == null || dates.length() == 0) ? new ValueImpl() : new ValueImpl(dates);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTime2NextWindow;
		}
	}

	private class BusTime2FreeWindowProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Date freeWindow = businessTimeFreeWindow(context, args);
			return (freeWindow == null) ? null : new ValueImpl(freeWindow);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTime2FreeWindow;
		}
	}

	private class BusTime2AssocAddProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Date addedDate = businessTimeAdd(context, args, getProcessCode());
			return (addedDate == null) ? new ValueImpl(new Date(0)) : new ValueImpl(addedDate);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTime2AssocAdd;
		}
	}

	private class BusTime2AssocSubtractProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Date addedDate = businessTimeAdd(context, args, getProcessCode());
			return (addedDate == null) ? new ValueImpl(new Date(0)) : new ValueImpl(addedDate);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTime2AssocSubt;
		}
	}

	private class BusTime2AssocDiffProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			int secondsBetween = businessTimeDiff(context, args, getProcessCode());
			return new ValueImpl(secondsBetween);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTime2AssocDiff;
		}
	}

	private class BusTime2AssocNextWindowProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			String dates = businessTimeNextWindow(context, args);
			Value value = null;
			if (dates != null)
				value = (dates.length() == 0) ? null : new ValueImpl(dates);
			return value;
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTime2AssocNextWindow;
		}
	}

	private class BusTime2AssocFreeWindowProcessEvaluator
		implements ProcessEvaluator {

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Date freeWindow = businessTimeFreeWindow(context, args);
			return (freeWindow == null) ? null : new ValueImpl(freeWindow);
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.BusTime2AssocFreeWindow;
		}
	}
	
	private class GetNextRecurrenceProcessEvaluator
		implements ProcessEvaluator {

		// GetNextRecurrence(SchemaName, StartDate, SegName)
		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			// Arguments are the form name, the start date, with empty meaning now, and the segment
			// name.
			String formName = args.get(0);
			String arg = args.get(1);
			Date startDate = null;
			try {
				if (arg.isEmpty()) {
					startDate = new Date();
				} else {
					startDate = DateTimeUtil.parseDateTime(arg, null, 0);
				}
			} catch (ARException e) {
				throw new ARException(2, 4568, arg);
			}
			
			arg = args.get(2);
			BusinessTimeEvent event = loadBusinessTimeSegment(context, arg, formName, 1);
			if (event != null) {
				Date nextDate = event.nextOccurrence(startDate);
				// For full-period events the next occurrence keeps the start date's time of day; a
				// start at 14:25:10 gives the next matching day at 14:25:10.
				if (event.getPeriod() != null && event.getPeriod().isFullPeriod()) {
					BusinessTimeCalendar calStartDate = new BusinessTimeCalendar(startDate);
					BusinessTimeCalendar calNextDate = new BusinessTimeCalendar(nextDate);
					calNextDate.set(Calendar.HOUR_OF_DAY, calStartDate.get(Calendar.HOUR_OF_DAY));
					calNextDate.set(Calendar.MINUTE, calStartDate.get(Calendar.MINUTE));
					calNextDate.set(Calendar.SECOND, calStartDate.get(Calendar.SECOND));
					calNextDate.set(Calendar.MILLISECOND, calStartDate.get(Calendar.MILLISECOND));
					nextDate = calNextDate.getTime();
				}
				return new ValueImpl(nextDate);
			}
			// No value when the segment name is empty or the segment is disabled or unpublished.
			return null;
		}

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.GetNextRecurrenceTime;
		}
	}
}
