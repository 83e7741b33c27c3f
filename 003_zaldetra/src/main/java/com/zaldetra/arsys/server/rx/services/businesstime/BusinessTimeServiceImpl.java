/*
 * Performs business-time arithmetic: adding or subtracting an amount from a date, measuring
 * business time between two dates, and finding free or next windows. Each public operation first
 * builds a BusinessTimeEventList, either from a named holiday and workday definition
 * (parseHoliday, parseWorkday) or from a list of segment names (parseSegments), then hands the
 * calculation to that list. Segment names are resolved through getBusinessTimeSegment, which drops
 * disabled, unpublished or out-of-level segments, validates the rest and attaches a recurring
 * rule; names after "-e" are entity names whose associated segments are loaded instead. The four
 * lookup services are injected by setters and must be set before any operation that reaches them.
 */
package com.zaldetra.arsys.server.rx.services.businesstime;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.businesstime.BusinessTimeService;
import com.zaldetra.arsys.rx.services.businesstime.domain.BusinessTimeAmountUnit;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeHolidays;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeHolidaysService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegment;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentEntity;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentEntityService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeWorkdays;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeWorkdaysService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.impl.BusinessTimeRecurrenceType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeEvent;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeEventList;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimePeriod;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimePeriodList;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeRecurringRule;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeWeekDay;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * The only state is the four injected lookup services; every event list, rule and clamped argument
 * is built fresh on each call.
 */
public class BusinessTimeServiceImpl implements
    BusinessTimeService, Service
{
	// holiday business time
	private BusinessTimeHolidaysService holidayService;
	// workday business time
	private BusinessTimeWorkdaysService workdayService;
	// segment business time
	private BusinessTimeSegmentService segmentService;
    /**
     * Used only by loadBusinessTimeEntityAssociation, to map an entity name to the segment IDs
     * associated with it.
     */
    private BusinessTimeSegmentEntityService segmentEntityService;
   
    public void setHolidayService(
        BusinessTimeHolidaysService holidayService)
    {
        this.holidayService = holidayService;
    }

    public void setWorkdayService(
        BusinessTimeWorkdaysService workdayService)
    {
        this.workdayService = workdayService;
    }

    public void setSegmentService(
        BusinessTimeSegmentService segmentService)
    {
        this.segmentService = segmentService;
    }

    public void setSegmentEntityService(BusinessTimeSegmentEntityService segmentEntityService)
    {
    	this.segmentEntityService = segmentEntityService;
    }
    
    /**
     * Reads the current context from ContextUtils on every call instead of caching it, so each
     * operation sees the context of the call in progress.
     */
    private CallContext getCallContext()
    {
    	CallContext callContext = ContextUtils.getContext();
    	return callContext;
    }

    public Date businessTimeAdd (
        Date startDate,
        int amount, 
        BusinessTimeAmountUnit unit,
        String holiday,
        String  workday)
        throws ARException
    { 
    	BusinessTimeEventList events = new BusinessTimeEventList();
    	if(!StringUtils.isEmpty(holiday))
    	{
    		// parseHoliday returns a new list that replaces the empty one, so it has to run before
    		// the workday events are appended; swapping the two steps would discard the workday
    		// events.
    		events = parseHoliday(getCallContext(), holiday);
    	}
    	if(!StringUtils.isEmpty(workday))
    	{
    		events.addAll(parseWorkday(getCallContext(), workday));
    	}
    	Date resultDate = null;
    	
    	// A negative amount is clamped to 1, not 0, so -5 still moves one unit forward; an amount
    	// of 0 is kept and leaves the date unchanged.
    	int amnt = amount;
    	if (amnt < 0)
    	{
    		amnt = 1;
    	}
    	long seconds = 0;
    	// With a null unit, seconds stays 0, and since null is not DAYS the addTime branch runs
    	// with zero seconds.
    	if(unit != null)
    	{
	        seconds = unit.getSeconds(amnt);
    	}
    	
    	// DAYS passes the raw day count to the day-based calculation; every other unit is
    	// converted to seconds first.
    	if (unit == BusinessTimeAmountUnit.DAYS)
    		resultDate = events.addDays(startDate, amnt);
    	else
    		resultDate = events.addTime(startDate, seconds);
    	// A null result is replaced by the epoch date, so callers never receive null from this
    	// method.
    	if (resultDate == null)
    		resultDate = new Date(0);
    	return resultDate;
    }
    	
    /**
     * Same flow as the holiday/workday overload, but the events come from named segments resolved
     * at level 1.
     */
    public Date businessTimeAdd (
    @ActionParameter(name = "startDate") @NotNull Date startDate,
    @ActionParameter(name = "amount") @NotNull int amount, 
    @ActionParameter(name = "unit") @NotNull BusinessTimeAmountUnit unit,
    @ActionParameter(name = "segments") List<String> segments)
    throws ARException
    {
    	CallContext context = getCallContext();

    	BusinessTimeEventList events = new BusinessTimeEventList();
    	int amnt = amount;
    	if (amnt < 0)
    		amnt = 1;
    	long seconds = 0;
    	if(unit != null)
    	{
	        seconds = unit.getSeconds(amnt);
    	}
    	// A null segment list is treated as empty, so parseSegments always gets a list to iterate.
    	List<String> segmnt = segments;
    	if (segmnt == null)
    	{
        	segmnt = new ArrayList<String>(0);
    	}
    	
    	Date resultDate = null;
    	// This replaces the empty list created above; every segment is resolved at level 1, so all
    	// enabled, published segments are kept.
    	events = parseSegments(context, segmnt, 1);

    	if (unit == BusinessTimeAmountUnit.DAYS)
    		resultDate = events.addDays(startDate, amnt);
    	else
    		resultDate = events.addTime(startDate, seconds);
    	if (resultDate == null)
    		resultDate = new Date(0);
    	
    	return resultDate;
    }
    		    
    /**
     * Mirror of the holiday/workday add. The clamping is identical, so a negative amount still
     * subtracts one unit rather than adding.
     */
    public Date businessTimeSubtract (
        Date startDate,
        int amount, 
        BusinessTimeAmountUnit unit,
        String holiday,
        String workday)
        throws ARException
    {
		CallContext context = getCallContext();
    	BusinessTimeEventList events = new BusinessTimeEventList();
    	Date resultDate = null;
    	
    	int amnt = amount;
    	if (amnt < 0)
    	{
    		amnt = 1;
    	}
    	
    	// Holidays must be parsed before workdays for the same reason as in businessTimeAdd: the
    	// holiday result replaces the list.
    	if(!StringUtils.isEmpty(holiday))
    	{
    		events = parseHoliday(context, holiday);
    	}  	
    	if(!StringUtils.isEmpty(workday))
    	{
    		events.addAll(parseWorkday(context, workday));
    	} 
    	
    	long seconds = 0;
    	if(unit != null)
    	{
	        seconds = unit.getSeconds(amnt);
    	}
    	if (unit == BusinessTimeAmountUnit.DAYS)
    		resultDate = events.subtractDays(startDate, amnt);
    	else
    		resultDate = events.subtractTime(startDate, seconds);
    	if (resultDate == null)
    		resultDate = new Date(0);
    	
    	return resultDate;
    }

    /**
     * Segment-based mirror of the segment add, calling the subtract variants of the event list.
     */
    public Date businessTimeSubtract (
    @ActionParameter(name = "startDate") @NotNull Date startDate,
    @ActionParameter(name = "amount") @NotNull int amount, 
    @ActionParameter(name = "unit") @NotNull BusinessTimeAmountUnit unit,
    @ActionParameter(name = "segments") List<String> segments)
    throws ARException
    {
		CallContext context = getCallContext();
    	BusinessTimeEventList events = new BusinessTimeEventList();
    	
    	int amnt = amount;
    	if (amnt < 0)
    		amnt = 1;
    	long seconds = 0;
    	if(unit != null)
    	{
	        seconds = unit.getSeconds(amnt);
    	}
    	List<String> segmnt = segments;
    	if (segmnt == null)
        	segmnt = new ArrayList<String>(0);
    	
    	Date resultDate = null;
    	events = parseSegments(context, segmnt, 1);

    	if (unit == BusinessTimeAmountUnit.DAYS)
    		resultDate = events.subtractDays(startDate, amnt);
    	else
    		resultDate = events.subtractTime(startDate, seconds);
    	if (resultDate == null)
    		resultDate = new Date(0);
    	
    	return resultDate;
    }
    
    public int businessTimeDifference(
        Date startDate,
        Date endDate, 
        String holiday,
        String workday)
        throws ARException
    {
		CallContext context = getCallContext();
    	BusinessTimeEventList events = new BusinessTimeEventList();
    	
    	// An end date equal to or before the start returns 0 before any lookup, so an unknown
    	// holiday or workday name raises no error for such inputs.
    	if (endDate.before(startDate) || endDate.equals(startDate)) {
    		return 0;
    	}
    	
    	if(!StringUtils.isEmpty(holiday))
    	{
    		events = parseHoliday(context, holiday);
    	}  	
    	if(!StringUtils.isEmpty(workday))
    	{
    		events.addAll(parseWorkday(context, workday));
    	}	
    	
    	// The difference comes entirely from the event list; this method only assembles that list.
    	return events.diffTime(startDate, endDate);
    }   
    
    public int businessTimeDifference(
        @ActionParameter(name = "startDate") @NotNull Date startDate,
        @ActionParameter(name = "endDate") @NotNull Date endDate, 
        @ActionParameter(name = "segments") List<String> segments)
        throws ARException
    {
    	// As in the holiday overload, the early return skips the segment lookups and their
    	// validation errors.
    	if (endDate.before(startDate) || endDate.equals(startDate))
    		return 0;

    	List<String> segmnt = segments;
    	if (segmnt == null)
        	segmnt = new ArrayList<String>(0);

    	CallContext context = getCallContext();
    	BusinessTimeEventList events = new BusinessTimeEventList();
    	events = parseSegments(context, segmnt, 1);
    	
    	return events.diffTime(startDate, endDate);
    }   

    /**
     * Unlike the add and subtract methods, this returns null, not the epoch, when the end is
     * before the start; equal dates are allowed through.
     */
    public Date businessTimeFreeWindow(
    @ActionParameter(name = "startDate") @NotNull Date startDate,
    @ActionParameter(name = "endDate") @NotNull Date endDate,
    @ActionParameter(name = "level") @NotNull int level,
    @ActionParameter(name = "duration") @NotNull int duration,   
    @ActionParameter(name = "earliestStart") @NotNull int earliestStart,
    @ActionParameter(name = "latestEnd") @NotNull int latestEnd,
    @ActionParameter(name = "segments") List<String> segments)
    throws ARException
    {
    	CallContext context = getCallContext();
    	
    	if(endDate.before(startDate))
    	{
    		return null;
    	}
    	// A level of zero or below is replaced by 1 rather than rejected.
    	int lvl = level;
    	if (lvl <= 0)
    		lvl = 1;
    	
    	// Negative duration, earliest-start and latest-end values are each clamped to 0.
    	int timeDuration = duration;
    	if (timeDuration < 0)
    		timeDuration = 0;
    	int earliestStartTime = earliestStart;
    	if (earliestStartTime < 0){
    		earliestStartTime = 0;
    	}
    	int latestEndTime = latestEnd;
    	if (latestEndTime < 0)
    		latestEndTime = 0;
    	List<String> segmnt = segments;
    	if (segmnt == null)
        	segmnt = new ArrayList<String>(0);
    	// After the clamp above, lvl is at least 1, so only the upper bound can fail here: a level
    	// of 1500 throws error 645 carrying "1500", while a level of 0 quietly becomes 1.
    	if (lvl < 1 || lvl > 1000)
    		throw new ARException(2, 645, String.valueOf(lvl));
    	// The same level drives the segment filter, so segments whose level is below it are
    	// dropped, except levels 1 and 2.
    	BusinessTimeEventList events = parseSegments(context, segmnt, lvl);
    	
    	return events.getFreeWindow(startDate, endDate, lvl, timeDuration, earliestStartTime, latestEndTime);
    }

    public String businessTimeNextWindow(
        @ActionParameter(name = "startDate") @NotNull Date startDate,
        @ActionParameter(name = "endDate") @NotNull Date endDate,
        @ActionParameter(name = "duration") @NotNull int duration,
        @ActionParameter(name = "windowFlag") @NotNull int windowFlag,	        
        @ActionParameter(name = "segments") List<String> segments)
        throws ARException
    {    	
       	int timeDuration = duration;
    	if (timeDuration < 0)
    		timeDuration = 0;
    	int winFlag = windowFlag;
    	// A negative flag becomes 1, which sets only the collect-available bit.
    	if (winFlag < 0)
    		winFlag = 1;
    	
    	if(endDate.before(startDate))
    	{
    		// When the end is before the start, the start time is returned as whole seconds since
    		// the epoch: a start at 1,000,500 ms gives "1000".
    		return Long.toString(startDate.getTime() / 1000);
    	}
    	List<String> segmnt = segments;
    	if (segmnt == null) 
    		segmnt = new ArrayList<String>(0);
    	
    	CallContext context = getCallContext();
    	BusinessTimeEventList events = parseSegments(context, segmnt, 1);
    	// Bit 0 selects collectAvailable and bit 1 selects allEvents: a flag of 3 sets both, 2
    	// only allEvents, and 0 neither.
    	boolean collectAvailable = (winFlag & 0x01) > 0;
    	boolean allEvents        = (winFlag & 0x02) > 0;

        return events.getNextWindow(startDate, endDate, timeDuration, collectAvailable, allEvents);
    }

    /**
     * Returns null for a null or empty entity name, and parseSegments checks for that. Otherwise
     * each associated segment is resolved by its segment ID with no form name, and segments
     * filtered out by getBusinessTimeSegment are skipped.
     */
    private BusinessTimeEventList loadBusinessTimeEntityAssociation(CallContext context, 
    		String entityName, int level ) throws ARException {
    	
    	if(entityName != null && entityName.length() != 0) {
    		List<BusinessTimeSegmentEntity> segmentEntityList = segmentEntityService.getSegmentEntityByName(entityName);
    		BusinessTimeEventList events = new BusinessTimeEventList();
    		for (BusinessTimeSegmentEntity entity:segmentEntityList){
    			BusinessTimeEvent event = getBusinessTimeSegment(context, entity.getSegmentID(), null, level);
    			if (event != null){
    				events.add(event);
    			}
    		}
    		return events;	
    	}
    	else
    	{
    		return null;
    	}
    }
  
    public BusinessTimeEvent getBusinessTimeSegment(CallContext context,
            String segmentName, 
            String formName, 
            int level) throws ARException {
        
        // Empty names yield null rather than an error, and callers skip null events.
        if (segmentName == null || segmentName.length() == 0) {
            return null;
        }
        BusinessTimeSegment segment = null;
        
        // A non-empty form name switches to the form-qualified lookup, which also needs a workflow
        // executor context built from the call context.
        if ((formName != null) && (!formName.isEmpty())) {
            segment = segmentService.getSegmentByName(segmentName, formName, createWorkflowExecutorContext(context));
        }
        else
        {
            segment = segmentService.getSegmentByName(segmentName);
        }
        
        // Disabled or unpublished segments are dropped. Levels 1 and 2 are kept whatever level is
        // requested, and other levels only when they are at least the requested level: for a
        // request of 5, a level-3 segment is dropped while level-7 and level-2 segments are kept.
        if (!segment.isEnabled() || !segment.isPublished() ||
            (segment.getLevel().intValue() != 1 &&
             segment.getLevel().intValue() != 2 &&
             segment.getLevel().intValue() < level))
            return null;
        // Validation runs only on segments that passed the filter, so a filtered-out segment never
        // raises a validation error.
        validateBusinessTimeSegment(segment);

        // A non-recurring segment is returned as this single event; only recurring ones get a rule
        // attached below.
        BusinessTimeEvent event = new BusinessTimeEvent(segmentName, segment.getPeriod(), 
                segment.isAvailable(), segment.getLevel().intValue(), segment.getTimeZone(), null);
        // duration type 1 is a recurring segment
        if (segment.getDurationType() == 1)
        {
            BusinessTimeRecurringRule rule = new BusinessTimeRecurringRule();
            
            // Each branch fills only the rule fields its recurrence type uses; a type matched by
            // no branch gets a rule carrying just the type.
            BusinessTimeRecurrenceType recType = segment.getRecurrenceType();
            rule.setType(recType);
            if (recType == BusinessTimeRecurrenceType.DAILY)
            {
                rule.setFrequency(segment.getDailyFreq());
            }
            else if (recType == BusinessTimeRecurrenceType.WEEKLY)
            {
                rule.setFrequency(segment.getWeeklyFreq());
                // Weekly rules need both a frequency and the set of weekdays, which setFrequency
                // adds.
                setFrequency(segment, rule);  
            }
            else if (recType == BusinessTimeRecurrenceType.MONTHLY)
            {
                // Monthly rules take one of two forms: a specific day of the month (optionally the
                // last day), or a week of the month plus a single weekday. That weekday is added
                // only when its stored value is zero or more.
                if (segment.isSpecificDateOfMonth())
                {
                    rule.setFrequency(segment.getMonthlyDayFreq());
                    rule.setLastDayOfMonth(segment.isLastDayOfMonth());
                    rule.setDayOfMonth(segment.getMonthlyDayDom());  
                }
                else
                {
                    rule.setFrequency(segment.getMonthlyDowFreq());
                    rule.setWeekOfMonth(segment.getMonthlyDowWom()); 
                    if (segment.getMonthlyDayOfWeek() >= 0)
                        rule.addDayOfWeek(BusinessTimeWeekDay.valueOf(segment.getMonthlyDayOfWeek()));
                }
   
            }
            else if (recType == BusinessTimeRecurrenceType.YEARLY)
            {
                // Yearly rules always use a frequency of 1 and select either a fixed day and
                // month, or a week-of-month weekday within a month.
                rule.setFrequency(1);
                if (segment.isSpecificDateOfYear())
                {
                    rule.setDayOfMonth(segment.getYearlyDom());
                    rule.setMonthOfYear(segment.getYearlyMoy());
                }
                else
                {
                    rule.setWeekOfMonth(segment.getYearlyDowWom());
                    if (segment.getYearlyDowDow() >= 0)
                        rule.addDayOfWeek(BusinessTimeWeekDay.valueOf(segment.getYearlyDowDow()));
                    
                    rule.setMonthOfYear(segment.getYearlyDowMoy());

                }
            }
            else if(recType == BusinessTimeRecurrenceType.DATES)
            {      
                // Each listed date becomes a one-day period that reuses the segment's daily start,
                // end and end-of-day flag, so three dates give three periods with the same hours.
                BusinessTimePeriodList periods = new BusinessTimePeriodList();
                for (Date date : segment.getSpecificDatesList())
                {
                    BusinessTimePeriod period = new BusinessTimePeriod(date, date, 
                            event.getPeriod().getStart(), event.getPeriod().getEnd()); 
                    period.setEndOfDay(event.getPeriod().isEndOfDay());
                    periods.add(period);
                }
                rule.setDates(periods);        
            }
            // The rule is attached for every recurring segment, including the DATES case, where it
            // carries only the period list.
            event.setRecurringRule(rule);               
        }
        
        return event;
    }

    /**
     * Despite its name, this adds days to the rule: each weekday whose weekly field on the segment
     * is zero or more, checked from Sunday to Saturday. A negative value leaves that day out.
     */
    private void setFrequency(BusinessTimeSegment segment,
            BusinessTimeRecurringRule rule) throws ARException {
        if (segment.getWeeklySunday() >= 0)
            rule.addDayOfWeek(BusinessTimeWeekDay.SU);
        if (segment.getWeeklyMonday() >= 0)
            rule.addDayOfWeek(BusinessTimeWeekDay.MO);
        if (segment.getWeeklyTuesday() >= 0)
            rule.addDayOfWeek(BusinessTimeWeekDay.TU);
        if (segment.getWeeklyWednesday() >= 0)
            rule.addDayOfWeek(BusinessTimeWeekDay.WE);
        if (segment.getWeeklyThursday() >= 0)
            rule.addDayOfWeek(BusinessTimeWeekDay.TH);
        if (segment.getWeeklyFriday() >= 0)
            rule.addDayOfWeek(BusinessTimeWeekDay.FR);
        if (segment.getWeeklySaturday() >= 0)
            rule.addDayOfWeek(BusinessTimeWeekDay.SA);          
    }
  
    /**
     * An empty or null name returns an empty list. A name that resolves to nothing, or to an empty
     * entry, throws error 637.
     */
    public BusinessTimeEventList parseHoliday(CallContext context, String holidayName)
            throws ARException
        {
            BusinessTimeEventList btEvents = new BusinessTimeEventList();
            if(holidayName != null && holidayName.length() != 0)
            {
                BusinessTimeHolidays btHolidays = holidayService.getHolidayByName(holidayName);
                if(btHolidays == null || btHolidays.isEmptyEntry())
                {
                    throw new ARException(2, 637, holidayName);
                }
           
                // Periods whose start is after their end are still added; the flag only ensures a
                // single warning 625 for the whole holiday set.
                boolean warnBadPeriod = false;
                for(Iterator iterator = btHolidays.getHolidayDates().iterator(); iterator.hasNext();)
                {
                    BusinessTimePeriod period = (BusinessTimePeriod) iterator.next();
                    warnBadPeriod |= period.getStart().after(period.getEnd());
                    // Each holiday period becomes an unavailable level-2 event with no time zone.
                    BusinessTimeEvent bt = new BusinessTimeEvent(holidayName, period, false, 2, null, null);  
                    btEvents.add(bt);
                }
                // The null check is on the context parameter, but the warning is written to the
                // context fetched from ContextUtils.
                if (warnBadPeriod && context != null) {
                    ContextUtils.getContext().addMessage(1, 625, holidayName);
                }
            }
            return btEvents;
        }
  
    /**
     * Walks the arguments in order. "-e" is never looked up itself; it sets a flag that stays set,
     * so every later name is treated as an entity. For ["A","-e","E1","B"], A is resolved as a
     * segment and both E1 and B as entity names.
     */
    public BusinessTimeEventList parseSegments(CallContext context, List<String> args, int level) throws ARException
    {
    	BusinessTimeEventList events = new BusinessTimeEventList();
    	// A one-element array reused on each pass, so the inner loop runs exactly once per
    	// argument.
    	String[] segments = new String[1];
    	boolean foundEntity = false;

    	// Predefined segment name; names after "-e" are entity names
    	for (int i = 0; i < args.size(); i++)
    	{
    		segments[0] = args.get(i);
    		if (!segments[0].equals("-e"))
    		{
    			for(String segment : segments)
    			{
    				// Empty strings are skipped, and an empty argument list returns an empty event
    				// list.
    				if(segment.length() != 0)
    				{
    					if(!foundEntity)
    					{
    						BusinessTimeEvent event = getBusinessTimeSegment(context, segment, null, level);
    						if (event != null){
    							events.add(event);
    						}
    					}
    					else
    					{
    						// Entity associations
    						BusinessTimeEventList evList = loadBusinessTimeEntityAssociation(context, segment, level);
    						if(evList != null)
    						{
    							events.addAll(evList);
    						}
    					}
    				}
    			}
    		} else{
    			foundEntity = true;
    		}
    	}
    	return events;
    }
    
    public BusinessTimeEventList parseWorkday(CallContext context, String workDayName)
        throws ARException
    {
        BusinessTimeEventList btEvents = new BusinessTimeEventList();
        if(workDayName != null && workDayName.length() != 0)
        {
            // A name that resolves to nothing, or to an empty entry, throws error 640.
            BusinessTimeWorkdays btWorkdays = workdayService.getWorkdayByName(workDayName);
            if(btWorkdays == null || btWorkdays.isEmptyEntry())
                throw new ARException(2, 640, workDayName);

            btEvents.addAll(btWorkdays.getWorkdayEvents());
            // Invalid workday events do not fail the call: they are removed from the result and
            // warning 626 is added to the current context.
            BusinessTimeEventList badEvents = btEvents.validate();
            if (badEvents.size() > 0) {
            	ContextUtils.getContext().addMessage(1, 626, workDayName);
            	btEvents.removeAll(badEvents);
            }
        }
        return btEvents;
    }
    
    private void validateBusinessTimeSegment(BusinessTimeSegment segment)
        throws ARException {
        String segmentName = segment.getName();
        // Level 1 segments must be available and level 2 segments unavailable, otherwise error 648
        // is thrown; other levels are not checked here.
        if (((segment.getLevel().intValue() == 1) && (!segment.isAvailable())) 
                 || ((segment.getLevel().intValue() == 2) && (segment.isAvailable()))) {
            throw new ARException(2, 648, segmentName);
        }
        
        boolean isRecurring = (segment.getDurationType() == 1) ;
        BusinessTimeRecurrenceType recType = segment.getRecurrenceType();
        // A recurring segment needs a recurrence type, because getBusinessTimeSegment builds its
        // rule from that type.
        if ((isRecurring) && (recType == null))
            throw new ARException(2, 9952);
        // Start must be strictly before end, so equal start and end times also throw error 649.
        // Non-recurring segments skip this check.
        if ((isRecurring) &&  (segment.getStartTime().compareTo(segment.getEndTime()) >= 0)) {
            throw new ARException(2, 
                    649, segmentName);
        }
    }
    
    /**
     * Used only for form-qualified segment lookups; being protected, it can be overridden to
     * supply a different executor context.
     */
    protected WorkflowExecutorContext createWorkflowExecutorContext(CallContext context)
    {
        return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
    }
}
