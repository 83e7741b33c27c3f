/*
 * Performs business-time arithmetic over a list of calendar events: adding or subtracting working
 * seconds or working days, counting working seconds between two dates, and finding free or busy
 * windows. Each public calculation first makes sure a level-one event exists, then takes the
 * offset from normalizeTimeZones off its input dates and adds it back to its results. It then
 * walks day by day, asking getAvailablePeriods for that day's merged available periods. Events
 * that can no longer occur in the walk direction are removed from the list, which is what ends the
 * size() > 0 loops, so calculations change the list they run on.
 */
package com.zaldetra.arsys.server.domain.util.businesstime;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.businesstime.impl.BusinessTimeRecurrenceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.SimpleTimeZone;
import java.util.SortedSet;
import java.util.TimeZone;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * An ArrayList of events that is also the calculation engine; its only state is the element list,
 * which the calculation methods add to, remove from and modify.
 */
public class BusinessTimeEventList
  extends ArrayList<BusinessTimeEvent>
  implements Cloneable, Serializable
{
  private static final long serialVersionUID = -351544304667070934L;
  
  /**
   * Equal only to another BusinessTimeEventList, using ArrayList's element-by-element equality
   * wrapped in EqualsBuilder.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof BusinessTimeEventList)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return (new EqualsBuilder().appendSuper(super.equals(obj))).isEquals();
  }
  
  /**
   * ArrayList.clone gives a shallow copy, so the clone shares the BusinessTimeEvent objects, and
   * time zone or availability changes made while calculating on it reach this list's events too.
   */
  public Object clone()
  {
    return super.clone();
  }
  
  /**
   * Joins each event's toString with a newline between entries and none at the end; an empty list
   * gives an empty string.
   */
  public String toString()
  {
    StringBuilder b = new StringBuilder();
    for (Iterator<BusinessTimeEvent> i = iterator(); i.hasNext();)
    {
      b.append(i.next().toString());
      if (i.hasNext()) {
        b.append('\n');
      }
    }
    return b.toString();
  }
  
  /**
   * Matches equals by deriving the value only from ArrayList's element-based hash code.
   */
  public int hashCode()
  {
    return (new HashCodeBuilder(17, 37).appendSuper(super.hashCode()))
      .toHashCode();
  }
  
  /**
   * Returns a new list holding the events whose own validate() fails; an empty result means every
   * event passed, and this list is left unchanged.
   */
  public BusinessTimeEventList validate()
  {
    BusinessTimeEventList badEvents = new BusinessTimeEventList();
    for (BusinessTimeEvent event : this) {
      if (!event.validate()) {
        badEvents.add(event);
      }
    }
    return badEvents;
  }
  
  /**
   * Returns the instant that lies the given number of working seconds after startDate, or null if
   * the events run out first.
   */
  public Date addTime(Date startDate, long seconds)
    throws ARException
  {
    // A missing level-one event is supplied by addLevelOneEvent before any calculation.
    if ((getLevelOneEvent() == null) && (!addLevelOneEvent())) {
      return null;
    }
    // The millisecond offset is taken off the input here and added back onto the result, so all
    // day boundaries are computed in shifted time.
    int offset = normalizeTimeZones();
    Date start = new Date(startDate.getTime() - offset);
    
    // The first day's window runs from the start instant to that day's end, so earlier time on the
    // start day is not counted.
    BusinessTimeCalendar fromCal = new BusinessTimeCalendar(start);
    BusinessTimeCalendar untilCal = new BusinessTimeCalendar(start);
    untilCal.setEndOfDay();
    
    long collectedSecs = 0L;
    // Ends once the needed seconds are exceeded or getNonRecurringEvents has removed every event;
    // in the latter case null is returned.
    while ((collectedSecs <= seconds) && (size() > 0))
    {
      BusinessTimePeriodList availablePeriods = 
        getAvailablePeriods(new BusinessTimePeriod(fromCal
        .getTime(), untilCal.getTime(), true), false);
      if (availablePeriods != null) {
        for (BusinessTimePeriod period : availablePeriods)
        {
          long duration = period.getDuration();
          // Strict > means a period that exactly uses up the amount is consumed whole. Example:
          // seconds 3600, periods 09:00-09:30 (1800) and 10:00-11:00 (3600): after the first, 1800
          // are collected; 1800 + 3600 > 3600, so the result is 10:00 plus 1800 seconds, 10:30.
          if (collectedSecs + duration > seconds)
          {
            Calendar addedCal = new GregorianCalendar();
            addedCal.setTime(period.getStart());
            if (offset != 0) {
              // Calendar field 14 is MILLISECOND and 13 below is SECOND; the offset is restored
              // before the remaining seconds are added.
              addedCal.add(14, offset);
            }
            addedCal.add(13, (int)(seconds - collectedSecs));
            return addedCal.getTime();
          }
          collectedSecs += duration;
        }
      }
      fromCal.addDay(true);
      // Field 5 is DAY_OF_MONTH, so the window end moves one calendar day forward.
      untilCal.add(5, 1);
    }
    return null;
  }
  
  /**
   * Returns the instant the given number of working days after startDate, keeping startDate's time
   * of day where that day's periods allow. Example: start Monday 10:00, days 2, availability
   * Monday to Friday 09:00-17:00: counting begins Tuesday, whose period covers 10:00 (1 day);
   * Wednesday makes 2, and Wednesday 10:00 lies in its period, so it is returned.
   */
  public Date addDays(Date startDate, int days)
    throws ARException
  {
    if ((getLevelOneEvent() == null) && (!addLevelOneEvent())) {
      return null;
    }
    int offset = normalizeTimeZones();
    Date start = new Date(startDate.getTime() - offset);
    
    boolean miss = true;
    // A start on a day without availability moves to the next valid occurrence, but only when that
    // lies on a later calendar date.
    Date startValid = nextValidOccurence(start);
    if ((startValid != null) && (startValid.after(start)))
    {
      BusinessTimeCalendar startCal = new BusinessTimeCalendar(start);
      BusinessTimeCalendar startValidCal = new BusinessTimeCalendar(
        startValid);
      if (startValidCal.dateOfYearAfter(startCal)) {
        start = startValidCal.getTime();
      }
    }
    BusinessTimeCalendar fromCal = new BusinessTimeCalendar(start);
    BusinessTimeCalendar untilCal = new BusinessTimeCalendar(start);
    // For a positive count the first day examined is the day after start; otherwise the start day
    // itself is examined first.
    if (days > 0)
    {
      fromCal.addDay(false);
      untilCal.addDay(false);
    }
    fromCal.setStartOfDay();
    untilCal.setEndOfDay();
    
    Calendar lastFoundCal = new GregorianCalendar();
    lastFoundCal.setTime(start);
    
    int collectedDays = 0;
    boolean reachedLastDay = false;
    while (size() > 0)
    {
      BusinessTimePeriodList availablePeriods = 
        getAvailablePeriods(new BusinessTimePeriod(fromCal
        .getTime(), untilCal.getTime(), true), false);
      if ((availablePeriods != null) && (availablePeriods.size() > 0))
      {
        // calFinal is start's time of day placed on the date being examined; fields 1, 2 and 5 are
        // YEAR, MONTH and DAY_OF_MONTH.
        Calendar calFinal = new GregorianCalendar();
        calFinal.setTime(start);
        calFinal.set(untilCal.get(1), untilCal.get(2), 
          untilCal.get(5));
        // The day counts fully when its last period covers or runs past that time of day.
        if ((availablePeriods.last().includes(calFinal.getTime())) || 
          (availablePeriods.last().getEnd().after(calFinal.getTime())))
        {
          collectedDays++;
          
          miss = false;
        }
        else
        {
          // A day whose periods end before that time is skipped right after a fully counted day,
          // unless it completes the count; after another such day it counts.
          if ((miss) || (collectedDays + 1 >= days)) {
            collectedDays++;
          }
          miss = true;
        }
        lastFoundCal = calFinal;
        // On reaching the count the result is that time of day inside a covering period, else the
        // start of the first later period; if the day has neither, reachedLastDay makes the next
        // day with periods return its first period start.
        if (collectedDays >= days)
        {
          if (reachedLastDay) {
            return new Date(availablePeriods.first()
              .getStart().getTime() + offset);
          }
          for (BusinessTimePeriod period : availablePeriods)
          {
            if (period.includes(calFinal.getTime(), 1)) {
              return new Date(calFinal.getTimeInMillis() + offset);
            }
            if (period.getStart().after(calFinal.getTime())) {
              return new Date(period.getStart().getTime() + offset);
            }
          }
          reachedLastDay = true;
        }
      }
      fromCal.addDay(true);
      untilCal.add(5, 1);
    }
    return null;
  }
  
  /**
   * Backward counterpart of addTime: returns the instant the given working seconds before
   * startDate. Unlike the other calculations it returns startDate itself, not null, when no
   * level-one event is present and none could be added.
   */
  public Date subtractTime(Date startDate, long seconds)
    throws ARException
  {
    if ((getLevelOneEvent() == null) && (!addLevelOneEvent())) {
      return startDate;
    }
    int offset = normalizeTimeZones();
    Date start = new Date(startDate.getTime() - offset);
    
    BusinessTimeCalendar fromCal = new BusinessTimeCalendar(start);
    // The first window runs from the start of start's day up to start; when start is exactly
    // midnight that window is empty, so the search begins with the whole previous day, flagged as
    // running to end of day.
    fromCal.setStartOfDay();
    boolean endOfDay = false;
    BusinessTimeCalendar untilCal = new BusinessTimeCalendar(start);
    if (untilCal.equals(fromCal))
    {
      fromCal.add(5, -1);
      untilCal.addDays(-1, true);
      endOfDay = true;
    }
    long collectedSecs = 0L;
    BusinessTimePeriod lastValidPeriod = null;
    while ((collectedSecs <= seconds) && (size() > 0))
    {
      BusinessTimePeriodList availablePeriods = 
        getAvailablePeriods(new BusinessTimePeriod(fromCal
        .getTime(), untilCal.getTime(), endOfDay), true);
      if (availablePeriods != null)
      {
        // Periods are taken latest first so time is consumed backwards from start.
        SortedSet<BusinessTimePeriod> flattenedPeriods = availablePeriods
          .reverseCopy();
        for (BusinessTimePeriod period : flattenedPeriods)
        {
          // A period containing start is cut off at start so time after it is not counted.
          if (period.contains(start))
          {
            period.setEnd(start);
            period.setEndOfDay(false);
          }
          lastValidPeriod = period;
          long duration = period.getDuration();
          // Example: seconds 1800, start 12:00, period 09:00-17:00 cut to 09:00-12:00 (10800
          // seconds): 10800 > 1800, so the result is 12:00 minus 1800 seconds, 11:30.
          if (collectedSecs + duration > seconds)
          {
            Calendar subtractedCal = new GregorianCalendar();
            subtractedCal.setTime(period.getEndWithEndOfDay());
            if (offset != 0) {
              subtractedCal.add(14, offset);
            }
            subtractedCal.add(13, (int)(-(seconds - collectedSecs)));
            subtractedCal.set(14, subtractedCal.get(14));
            return subtractedCal.getTime();
          }
          collectedSecs += duration;
        }
      }
      fromCal.add(5, -1);
      // At the earliest supported date the remaining seconds are taken back from the end of the
      // last period seen, or null is returned if none was seen.
      if (isEarliestAllowedDate(fromCal))
      {
        if (lastValidPeriod != null)
        {
          Calendar subtractedCal = new GregorianCalendar();
          subtractedCal.setTime(lastValidPeriod.getEndWithEndOfDay());
          if (offset != 0) {
            subtractedCal.add(14, offset);
          }
          subtractedCal.add(13, (int)(-(seconds - collectedSecs)));
          subtractedCal.set(14, subtractedCal.get(14));
          return subtractedCal.getTime();
        }
        return null;
      }
      untilCal.addDays(-1, true);
      endOfDay = true;
    }
    return null;
  }
  
  /**
   * Backward counterpart of addDays: returns the instant the given number of working days before
   * startDate, using startDate's time of day on the target day.
   */
  public Date subtractDays(Date startDate, int days)
    throws ARException
  {
    if ((getLevelOneEvent() == null) && (!addLevelOneEvent())) {
      return null;
    }
    Date startValid = null;
    boolean usePrevOccurrence = true;
    int offset = normalizeTimeZones();
    Date start = new Date(startDate.getTime() - offset);
    
    // A start on a day without availability moves back to the previous valid occurrence when that
    // lies on an earlier calendar date.
    startValid = previousValidOccurence(start);
    if ((startValid != null) && (startValid.before(start)))
    {
      BusinessTimeCalendar startCal = new BusinessTimeCalendar(start);
      BusinessTimeCalendar startValidCal = new BusinessTimeCalendar(
        startValid);
      if (startValidCal.dateOfYearBefore(startCal)) {
        start = startValidCal.getTime();
      }
    }
    BusinessTimeCalendar fromCal = new BusinessTimeCalendar(start);
    fromCal.setStartOfDay();
    BusinessTimeCalendar untilCal = new BusinessTimeCalendar(start);
    untilCal.setEndOfDay();
    
    Calendar lastFoundCal = new GregorianCalendar();
    lastFoundCal.setTime(start);
    
    // The count starts at -1 because the walk begins on the start day itself, whose match brings
    // it to 0.
    int collectedDays = -1;
    BusinessTimePeriodList availablePeriods = 
      getAvailablePeriods(new BusinessTimePeriod(fromCal
      .getTime(), untilCal.getTime(), true), true);
    // When the shifted or moved start lies before startDate and the start day's first period does
    // not end at startDate's time of day, the start day is treated as already counted by starting
    // at 0.
    if ((new BusinessTimeCalendar(startDate)).after(start)) {
      if ((availablePeriods != null) && (availablePeriods.size() > 0))
      {
        Calendar calFinal = new GregorianCalendar();
        calFinal.setTime(startDate);
        calFinal.set(untilCal.get(1), untilCal.get(2), 
          untilCal.get(5));
        if (!availablePeriods.first().getEnd().equals(calFinal.getTime())) {
          collectedDays = 0;
        }
      }
    }
    boolean reachedLastDay = false;
    
    boolean miss = true;
    
    BusinessTimePeriod lastValidPeriod = null;
    while (size() > 0)
    {
      availablePeriods = 
        getAvailablePeriods(new BusinessTimePeriod(fromCal.getTime(), untilCal
        .getTime(), true), true);
      if ((availablePeriods != null) && (availablePeriods.size() > 0))
      {
        Calendar calFinal = new GregorianCalendar();
        // usePrevOccurrence is never changed, so calFinal always takes startDate's unshifted time
        // of day on the examined date.
        calFinal.setTime(usePrevOccurrence ? startDate : start);
        calFinal.set(untilCal.get(1), untilCal.get(2), 
          untilCal.get(5));
        // The day counts fully when its first period covers or starts before that time; the skip
        // rule below matches addDays.
        if ((availablePeriods.first().includes(calFinal.getTime())) || 
          (availablePeriods.first().getStart().before(calFinal.getTime())))
        {
          collectedDays++;
          
          miss = false;
        }
        else if (lastFoundCal != null)
        {
          if ((miss) || (collectedDays + 1 >= days)) {
            collectedDays++;
          }
          miss = true;
        }
        lastFoundCal = calFinal;
        if (collectedDays >= days)
        {
          // Searching latest first, the result is that time of day inside a period, or the end of
          // the latest period that ends before it.
          SortedSet<BusinessTimePeriod> flattenedPeriods = 
            availablePeriods.reverseCopy();
          if (reachedLastDay)
          {
            // After a target day with nothing suitable, the next earlier day with periods gives
            // the end of its latest period; lastValidPeriod still holds the last period checked on
            // the target day and decides between the end-of-day and plain end forms.
            Date date2 = new Date(flattenedPeriods.first()
              .getEndWithEndOfDay().getTime() + offset);
            if (lastValidPeriod != null)
            {
              if (lastValidPeriod.includes(date2, 1)) {
                return date2;
              }
              return new Date(flattenedPeriods.first().getEnd()
                .getTime() + offset);
            }
            return date2;
          }
          for (BusinessTimePeriod period : flattenedPeriods)
          {
            lastValidPeriod = period;
            if (period.includes(calFinal.getTime(), 2)) {
              return new Date(calFinal.getTimeInMillis() + offset);
            }
            if (period.getEndWithEndOfDay().before(calFinal.getTime())) {
              return new Date(period.getEndWithEndOfDay().getTime() + 
                offset);
            }
          }
          reachedLastDay = true;
        }
      }
      fromCal.add(5, -1);
      untilCal.addDays(-1, true);
      // At the earliest supported date the end of the last period checked is returned, or null if
      // none was checked.
      if (isEarliestAllowedDate(fromCal))
      {
        if (lastValidPeriod != null) {
          return new Date(lastValidPeriod.getEndWithEndOfDay()
            .getTime() + offset);
        }
        return null;
      }
    }
    return null;
  }
  
  /**
   * Finds the closest day at or before from on which an available event has time not taken by
   * unavailable events. Each available event is asked for its next occurrence from a date that
   * steps back a day per try, and getAvailablePeriod tests it against that day's unavailable
   * events. A result on from's day returns from; otherwise the latest result before from wins, and
   * from is returned when there is none.
   */
  private Date previousValidOccurence(Date from)
  {
    BusinessTimeCalendar prevFromDate = null;
    BusinessTimeCalendar fromCal = new BusinessTimeCalendar(from);
    BusinessTimeEventList nonAvailableEvents = new BusinessTimeEventList();
    for (BusinessTimeEvent ev : this) {
      if (!ev.isAvailable()) {
        nonAvailableEvents.add(ev);
      }
    }
    for (BusinessTimeEvent ev : this) {
      if (ev.isAvailable())
      {
        BusinessTimeCalendar tempFromCal = new BusinessTimeCalendar(
          fromCal.getTime());
        BusinessTimeCalendar nextOccurenceCal = null;
        Date validOccurrence = null;
        Date nextOccurence = null;
        while (true)
        {
          nextOccurence = ev.nextOccurrence(tempFromCal.getTime());
          if (nextOccurence != null)
          {
            validOccurrence = nextOccurence;
            
            validOccurrence = getAvailablePeriod(tempFromCal.getTime(), 
              nextOccurence, nonAvailableEvents, ev);
            tempFromCal.add(5, -1);
            // An occurrence still after from is replaced by the day before the date tried, which
            // tempFromCal now holds.
            if ((validOccurrence != null) && 
              (new BusinessTimeCalendar(validOccurrence).after(from)))
            {
              validOccurrence = tempFromCal.getTime();
            }
            else if ((validOccurrence == null) && 
              (tempFromCal.getTime().after(ev.getPeriod().getStart())))
            {
              continue;
            }
          }
          break;
        }
        if (validOccurrence != null)
        {
          nextOccurenceCal = new BusinessTimeCalendar(validOccurrence);
          if (nextOccurenceCal.isSameDay(fromCal)) {
            return fromCal.getTime();
          }
          if ((nextOccurenceCal.before(fromCal)) && 
            ((prevFromDate == null) || 
            (nextOccurenceCal.after(prevFromDate)))) {
            prevFromDate = nextOccurenceCal;
          }
        }
      }
    }
    return prevFromDate == null ? fromCal.getTime() : prevFromDate.getTime();
  }
  
  /**
   * Counts working seconds between startDate and endDate; returns 0 when startDate is not before
   * endDate. Example: start Monday 08:00, end Monday 12:00, period 09:00-17:00: the period
   * contains end, so (12:00 - 09:00) / 1000 ms gives 10800 seconds.
   */
  public int diffTime(Date startDate, Date endDate)
    throws ARException
  {
    if ((!startDate.before(endDate)) || 
      ((getLevelOneEvent() == null) && (!addLevelOneEvent()))) {
      return 0;
    }
    int offset = normalizeTimeZones();
    Date start = new Date(startDate.getTime() - offset);
    Date end = new Date(endDate.getTime() - offset);
    
    BusinessTimeCalendar fromCal = new BusinessTimeCalendar(start);
    BusinessTimeCalendar untilCal = new BusinessTimeCalendar(start);
    // untilCal starts a day back because each pass first moves it a day forward.
    untilCal.addDays(-1, true);
    
    int collectedSecs = 0;
    for (;;)
    {
      untilCal.addDay(false);
      
      BusinessTimePeriodList availablePeriods = 
        getAvailablePeriods(new BusinessTimePeriod(fromCal
        .getTime(), untilCal.getTime(), true), false);
      if (availablePeriods != null) {
        for (BusinessTimePeriod period : availablePeriods)
        {
          // A period containing end adds only its part up to end; a period starting after end adds
          // nothing and ends the count.
          if (period.contains(end))
          {
            collectedSecs = (int)(collectedSecs + (end
              .getTime() - period.getStart().getTime()) / 1000L);
            return collectedSecs;
          }
          if (period.getStart().after(end))
          {
            return collectedSecs;
          }
          collectedSecs = (int)(collectedSecs + period.getDuration());
        }
      }
      fromCal.addDay(true);
      // Ends once the day's window reaches end, even when no period contained it.
      if (!end.after(untilCal.getTime())) {
        return collectedSecs;
      }
    }
  }
  
  /**
   * Returns window start times as epoch seconds joined by ';' between startDate and endDate. With
   * collectAvailable, windows are available periods at least duration seconds long; otherwise they
   * are gaps between available periods. With allEvents false the search stops after the first
   * window. A start not before end returns startDate in seconds.
   */
  public String getNextWindow(Date startDate, Date endDate, int duration, boolean collectAvailable, boolean allEvents)
    throws ARException
  {
    if ((!startDate.before(endDate)) || 
      ((getLevelOneEvent() == null) && (!addLevelOneEvent()))) {
      return Long.toString(startDate.getTime() / 1000L);
    }
    int offset = normalizeTimeZones();
    Date start = new Date(startDate.getTime() - offset);
    Date end = new Date(endDate.getTime() - offset);
    
    BusinessTimeCalendar fromCal = new BusinessTimeCalendar(start);
    
    BusinessTimeCalendar untilCal = new BusinessTimeCalendar(start);
    untilCal.setEndOfDay();
    
    StringBuilder nextWindows = new StringBuilder();
    // duration arrives in seconds and is compared in milliseconds from here on, so getDuration()
    // values are multiplied by 1000 to match.
    duration *= 1000;
    
    // lastFromPrevDay carries a stretch reaching one day's end so it can join the next day's
    // stretch; it is used only while its getDuration() is above zero, and is reset to this new
    // Date()/0 form.
    BusinessTimePeriod lastFromPrevDay = new BusinessTimePeriod(new Date(), 0);
    do
    {
      BusinessTimePeriodList collectedPeriods = 
        getAvailablePeriods(new BusinessTimePeriod(fromCal.getTime(),
        untilCal.getTime(), true), false);
      if ((collectedPeriods != null) && (collectedPeriods.size() > 0))
      {
        BusinessTimePeriod prevPeriod = null;
        for (BusinessTimePeriod period : collectedPeriods)
        {
          Date windowAdd = null;
          if (collectAvailable)
          {
            // An available period adjacent to the carried stretch yields a window at the carry's
            // start when both together are long enough.
            if ((lastFromPrevDay.getDuration() > 0L) && 
              (period.adjacent(lastFromPrevDay)) && 
              (period.getDuration() * 1000L + lastFromPrevDay
              .getDuration() * 1000L >= duration))
            {
              windowAdd = lastFromPrevDay.getStart();
            }
            else if (period.getDuration() * 1000L >= duration)
            {
              windowAdd = period.getStart();
              lastFromPrevDay = new BusinessTimePeriod(new Date(), 0);
            }
            else if ((collectedPeriods.last().equals(period)) && 
              (period.isEndOfDay()))
            {
              lastFromPrevDay = period;
            }
          }
          else
          {
            if (prevPeriod == null)
            {
              // The gap before the first period runs from fromCal and may join a carry. Example:
              // duration 3600, fromCal 00:00, first period 09:00: the 9-hour gap is at least
              // 3600000 ms, so 00:00 is a window.
              long millisBeforePeriod = period.getStart().getTime() - 
                fromCal.getTimeInMillis();
              if ((millisBeforePeriod > 0L) && 
                (millisBeforePeriod + lastFromPrevDay.getDuration() * 
                1000L >= duration)) {
                windowAdd = 
                  lastFromPrevDay.getDuration() > 0L ? lastFromPrevDay
                  .getStart() : fromCal.getTime();
              }
              lastFromPrevDay = new BusinessTimePeriod(new Date(), 0);
            }
            else if (period.getStart().getTime() - 
              prevPeriod.getEndWithEndOfDay().getTime() >= duration)
            {
              windowAdd = prevPeriod.getEndWithEndOfDay();
            }
            if ((windowAdd == null) && (collectedPeriods.last().equals(period)))
            {
              // The trailing gap is measured to untilCal plus 1000 ms; a gap too short is carried
              // into the next day.
              long millisAfterPeriod = 
                untilCal.getTimeInMillis() + 1000L - 
                period.getEndWithEndOfDay().getTime();
              if (millisAfterPeriod > 0L) {
                if (millisAfterPeriod >= duration) {
                  windowAdd = period.getEndWithEndOfDay();
                } else {
                  lastFromPrevDay = new BusinessTimePeriod(period
                    .getEnd(), untilCal.getTime(), true);
                }
              }
            }
            prevPeriod = period;
          }
          if (windowAdd != null)
          {
            nextWindows.append(Long.toString((windowAdd.getTime() + 
              offset) / 1000L));
            nextWindows.append(";");
            if (!allEvents) {
              break;
            }
          }
        }
      }
      else if (!collectAvailable)
      {
        // A day with no available periods is one whole gap, joined with an adjacent carry; if the
        // total is still too short it extends or replaces the carry.
        BusinessTimePeriod currentDayPeriod = new BusinessTimePeriod(
          fromCal.getTime(), untilCal.getTime(), true);
        
        long totalDuration = currentDayPeriod.getDuration();
        long nextWindow = (fromCal.getTimeInMillis() + offset) / 1000L;
        if ((lastFromPrevDay.getDuration() > 0L) && 
          (currentDayPeriod.adjacent(lastFromPrevDay)))
        {
          totalDuration += lastFromPrevDay.getDuration();
          nextWindow = (lastFromPrevDay.getStart().getTime() + offset) / 1000L;
        }
        if (totalDuration * 1000L >= duration)
        {
          nextWindows.append(Long.toString(nextWindow));
          nextWindows.append(";");
        }
        else if ((lastFromPrevDay.getDuration() > 0L) && 
          (currentDayPeriod.adjacent(lastFromPrevDay)))
        {
          lastFromPrevDay.setEnd(currentDayPeriod.getEnd());
          lastFromPrevDay.setEndOfDay(currentDayPeriod.isEndOfDay());
        }
        else
        {
          lastFromPrevDay = currentDayPeriod;
        }
      }
      fromCal.addDay(true);
      untilCal.addDay(false);
      // On end's own day the window is clipped to end's time of day; other days run to end of day.
      if (untilCal.isSameDay(end))
      {
        BusinessTimeCalendar endCal = new BusinessTimeCalendar(end);
        untilCal.set(11, endCal.get(11));
        untilCal.set(12, endCal.get(12));
        untilCal.set(13, endCal.get(13));
        untilCal.set(14, endCal.get(14));
      }
      else
      {
        untilCal.setEndOfDay();
      }
    } while (((untilCal.getTime().before(end)) || 
      (untilCal.getTime().equals(end))) && 
      ((allEvents) || (nextWindows.length() == 0)));
    // Drops the trailing ';'.
    if (nextWindows.length() > 0) {
      nextWindows.deleteCharAt(nextWindows.length() - 1);
    }
    return nextWindows.toString();
  }
  
  /**
   * Returns the start of the first available stretch at least duration seconds long between
   * startDate and endDate, after limiting events by level; earliestStart and latestEnd are passed
   * to BusinessTimePeriod to bound each period. Returns null when nothing fits or a period starts
   * after end.
   */
  public Date getFreeWindow(Date startDate, Date endDate, int level, int duration, int earliestStart, int latestEnd)
    throws ARException
  {
    if ((!startDate.before(endDate)) || 
      ((getLevelOneEvent() == null) && (!addLevelOneEvent()))) {
      return null;
    }
    int offset = normalizeTimeZones();
    Date start = new Date(startDate.getTime() - offset);
    Date end = new Date(endDate.getTime() - offset);
    
    // Changes the availability flags of the list's events, and the change remains after the call.
    normalizeForFreeWindow(level);
    
    BusinessTimeCalendar fromCal = new BusinessTimeCalendar(start);
    BusinessTimeCalendar untilCal = new BusinessTimeCalendar(start);
    untilCal.setEndOfDay();
    
    BusinessTimePeriodList collectedPeriods = new BusinessTimePeriodList();
    do
    {
      BusinessTimePeriodList availablePeriods = 
        getAvailablePeriods(new BusinessTimePeriod(fromCal.getTime(),
        untilCal.getTime(), true), false);
      if ((availablePeriods != null) && (availablePeriods.size() > 0))
      {
        for (BusinessTimePeriod period : availablePeriods)
        {
          if (period.getStart().after(end)) {
            return null;
          }
          // A stretch carried from the previous day's end is merged with this period; if they do
          // not form one period the carry is dropped, and if they do and it is long enough its
          // start is returned.
          if (collectedPeriods.size() >= 1)
          {
            BusinessTimePeriodList newList = 
              collectedPeriods.add(period, true);
            if (newList.size() > 1) {
              collectedPeriods.clear();
            } else {
              if (newList.first().getDuration() >= duration) {
                return new Date(newList.first().getStart()
                  .getTime() + offset);
              }
              collectedPeriods.addAll(newList);
            }
          }
          BusinessTimePeriod earliestLatest = new BusinessTimePeriod(
            period.getStart(), period.getEnd(), earliestStart, 
            latestEnd);
          // With latestEnd 0 the bound keeps the period's own end-of-day flag.
          if (latestEnd == 0) {
            earliestLatest.setEndOfDay(period.isEndOfDay());
          }
          // The period is clipped to its intersection with the bound before its length is tested.
          if (period.intersects(earliestLatest))
          {
            if (!period.getStart().after(earliestLatest.getStart())) {
              period.setStart(earliestLatest.getStart());
            }
            if (!period.getEnd().before(
              earliestLatest.getEndWithEndOfDay()))
            {
              period.setEnd(earliestLatest.getEndWithEndOfDay());
              period.setEndOfDay(false);
            }
            if (period.getDuration() >= duration)
            {
              Calendar diffCal = new GregorianCalendar();
              diffCal.setTime(period.getStart());
              diffCal
                .set(14, diffCal.get(14));
              if (offset != 0) {
                diffCal.add(14, offset);
              }
              return diffCal.getTime();
            }
            // A clipped period still running to end of day is kept to merge with the next day's
            // first period.
            if (period.isEndOfDay()) {
              collectedPeriods.add(period);
            }
          }
        }
      }
      fromCal.add(5, 1);
      // Every later day's window begins at its start of day, not at the start instant's time.
      fromCal.setStartOfDay();
      untilCal.addDay(false);
      if (untilCal.isSameDay(end))
      {
        BusinessTimeCalendar endCal = new BusinessTimeCalendar(end);
        untilCal.set(11, endCal.get(11));
        untilCal.set(12, endCal.get(12));
        untilCal.set(13, endCal.get(13));
        untilCal.set(14, endCal.get(14));
      }
      else
      {
        untilCal.setEndOfDay();
      }
    } while ((untilCal.getTime().before(end)) || 
      (untilCal.getTime().equals(end)));
    return null;
  }
  
  /**
   * Level 1 events become available; level 2 events and those at or above the given level become
   * unavailable; others keep their flag. Example with level 5: levels 1, 2, 3 and 6 become
   * available, unavailable, unchanged and unavailable.
   */
  private void normalizeForFreeWindow(int level)
  {
    for (BusinessTimeEvent event : this) {
      if (event.getLevel() == 1) {
        event.setAvailable(true);
      } else if (event.getLevel() == 2) {
        event.setAvailable(false);
      } else if (event.getLevel() >= level) {
        event.setAvailable(false);
      }
    }
  }
  
  /**
   * Expands events into one-time occurrences within interval, sorts them with their compareTo, and
   * folds each period in through add(period, available). Returns null when there are no
   * occurrences, none is available, or the fold empties the list after the last available
   * occurrence.
   */
  private BusinessTimePeriodList getAvailablePeriods(BusinessTimePeriod interval, boolean subtract)
  {
    BusinessTimeEventList oneTimeEvents = getNonRecurringEvents(interval, subtract);
    
    if ((oneTimeEvents != null) && (oneTimeEvents.size() > 0))
    {
      Collections.sort(oneTimeEvents);
      
      BusinessTimePeriodList periods = new BusinessTimePeriodList();
      boolean validList = false;
      for (BusinessTimeEvent event : oneTimeEvents)
      {
        if (event.isAvailable()) {
          validList = true;
        }
        periods = periods.add(event.getPeriod(), event.isAvailable());
        if (periods.size() == 0) {
          validList = false;
        }
      }
      return validList ? periods : null;
    }
    return null;
  }
  
  /**
   * Builds a one-time event for each occurrence inside interval, copying name, availability, level
   * and time zone with no recurrence rule. An event with no occurrences whose period lies wholly
   * before the interval when moving forward, or wholly after it when subtracting, is removed from
   * this list, which is what ends the callers' size() > 0 loops.
   */
  private BusinessTimeEventList getNonRecurringEvents(BusinessTimePeriod interval, boolean subtract)
  {
    BusinessTimeEventList oneTimeEvents = new BusinessTimeEventList();
    BusinessTimeEventList removeEvents = new BusinessTimeEventList();
    for (BusinessTimeEvent ev : this)
    {
      BusinessTimePeriodList occurrences = ev.nextOccurrences(interval,
        subtract);
      if (occurrences == null)
      {
        if (((subtract) && 
          (interval.getEnd().before(ev.getPeriod().getStart()))) || 
          ((!subtract) && 
          (interval.getStart().after(ev.getPeriod().getEnd())))) {
          removeEvents.add(ev);
        }
      }
      else if (occurrences.size() != 0) {
        for (BusinessTimePeriod occurencePeriod : occurrences)
        {
          BusinessTimeEvent oneTime = new BusinessTimeEvent(ev.getName(), 
            occurencePeriod, ev.isAvailable(), ev.getLevel(), ev
            .getTimeZone(), null);
          oneTimeEvents.add(oneTime);
        }
      }
    }
    if (removeEvents.size() > 0) {
      removeAll(removeEvents);
    }
    return oneTimeEvents;
  }
  
  /**
   * Returns the first event whose level is 1, or null.
   */
  private BusinessTimeEvent getLevelOneEvent()
  {
    for (Iterator iterator = iterator(); iterator.hasNext();)
    {
      BusinessTimeEvent event = (BusinessTimeEvent)iterator.next();
      if (event.getLevel() == 1) {
        return event;
      }
    }
    return null;
  }
  
  /**
   * Adds an available event named Level1 at level 1 with no time zone, recurring weekly on all
   * seven days over a period from 1970 into 2038; the result is that of ArrayList.add, which
   * returns true.
   */
  private boolean addLevelOneEvent()
    throws ARException
  {
    Calendar startCal = new GregorianCalendar(1970, 1, 1, 0, 0, 0);
    Calendar endCal = new GregorianCalendar(2038, 1, 1, 23, 59, 59);
    BusinessTimeRecurringRule rule = new BusinessTimeRecurringRule(
      BusinessTimeRecurrenceType.WEEKLY, 1);
    rule.addDayOfWeek(BusinessTimeWeekDay.SU);
    rule.addDayOfWeek(BusinessTimeWeekDay.MO);
    rule.addDayOfWeek(BusinessTimeWeekDay.TU);
    rule.addDayOfWeek(BusinessTimeWeekDay.WE);
    rule.addDayOfWeek(BusinessTimeWeekDay.TH);
    rule.addDayOfWeek(BusinessTimeWeekDay.FR);
    rule.addDayOfWeek(BusinessTimeWeekDay.SA);
    BusinessTimeEvent event = new BusinessTimeEvent("Level1", 
      new BusinessTimePeriod(startCal.getTime(), endCal.getTime(), true), 
      true, 1, null, rule);
    return add(event);
  }
  
  /**
   * Among level-one events, the first with a SimpleTimeZone sets the offset to its raw offset in
   * milliseconds, after which every event's zone is cleared and callers shift dates instead.
   * Without a non-zero offset, the first level-one zone whose ID differs from the string form of
   * 100 is given to every event whose zone has that ID.
   */
  private int normalizeTimeZones()
  {
    int offset = 0;
    TimeZone levelOneZone = null;
    for (BusinessTimeEvent event : this)
    {
      if (event.getLevel() != 1) {
        continue;
      }
      TimeZone tz = event.getTimeZone();
      if (tz == null) {
        continue;
      }
      if ((tz instanceof SimpleTimeZone))
      {
        offset = tz.getRawOffset();
        break;
      }
      if ((!tz.getID().equals(Integer.toString(100))) && 
        (levelOneZone == null)) {
        levelOneZone = tz;
      }
    }
    if (offset != 0)
    {
      for (BusinessTimeEvent ev : this) {
        ev.setTimeZone(null);
      }
    }
    else if (levelOneZone != null)
    {
      for (BusinessTimeEvent ev : this) {
        if ((ev.getTimeZone() != null) && 
          (ev.getTimeZone().getID().equals(Integer.toString(100)))) {
          ev.setTimeZone(levelOneZone);
        }
      }
    }
    return offset;
  }
  
  /**
   * Compares year, month (Calendar months are zero-based, hence + 1) and day separately against
   * EARLIEST_SUPPORTED_DATE; all three must be at or below it.
   */
  private boolean isEarliestAllowedDate(Calendar date)
  {
    if ((date.get(1) <= BusinessTimePeriod.EARLIEST_SUPPORTED_DATE.getYear()) && 
      (date.get(2) + 1 <= BusinessTimePeriod.EARLIEST_SUPPORTED_DATE.getMonth()) && 
      (date.get(5) <= BusinessTimePeriod.EARLIEST_SUPPORTED_DATE.getDayOfMonth())) {
      return true;
    }
    return false;
  }
  
  /**
   * Forward counterpart of previousValidOccurence: each available event tries successive days
   * until getAvailablePeriod accepts an occurrence or the event period ends. A result on from's
   * day is returned at once; otherwise the earliest result after from, or from itself when there
   * is none.
   */
  private Date nextValidOccurence(Date from)
  {
    BusinessTimeCalendar nextDateCal = null;
    BusinessTimeCalendar fromCal = new BusinessTimeCalendar(from);
    BusinessTimeEventList nonAvailableEvents = new BusinessTimeEventList();
    for (BusinessTimeEvent ev : this) {
      if (!ev.isAvailable()) {
        nonAvailableEvents.add(ev);
      }
    }
    for (BusinessTimeEvent ev : this) {
      if (ev.isAvailable())
      {
        BusinessTimeCalendar tempFromCal = new BusinessTimeCalendar(from);
        BusinessTimeCalendar nextOccurenceCal = null;
        Date validOccurrence = null;
        Date nextOccurence = null;
        while (true)
        {
          nextOccurence = ev.nextOccurrence(tempFromCal.getTime());
          if (nextOccurence != null)
          {
            validOccurrence = nextOccurence;
            
            validOccurrence = getAvailablePeriod(tempFromCal.getTime(), 
              nextOccurence, nonAvailableEvents, ev);
            tempFromCal.add(5, 1);
            if ((validOccurrence == null) && 
              (tempFromCal.getTime().before(ev.getPeriod().getEnd()))) {
              continue;
            }
          }
          break;
        }
        if (validOccurrence != null)
        {
          nextOccurenceCal = new BusinessTimeCalendar(validOccurrence);
          if (nextOccurenceCal.isSameDay(fromCal)) {
            return nextOccurenceCal.getTime();
          }
          if ((nextOccurenceCal.after(fromCal)) && 
            ((nextDateCal == null) || 
            (nextOccurenceCal.before(nextDateCal)))) {
            nextDateCal = nextOccurenceCal;
          }
        }
      }
    }
    return nextDateCal == null ? from : nextDateCal.getTime();
  }
  
  /**
   * Tests an occurrence starting at nextStart against unavailable events whose next occurrence is
   * on the same day. With none, nextStart is returned; otherwise that day's periods are built from
   * the current event and those events, and the result is nextStart when a period covers it, else
   * the first later period start, or null when the last period ends before nextStart.
   */
  private Date getAvailablePeriod(Date fromDate, Date nextStart, BusinessTimeEventList nonAvailableEvents, BusinessTimeEvent currentEvent)
  {
    Date validOccurrence = null;
    BusinessTimeEventList eventsOnSameDay = new BusinessTimeEventList();
    for (BusinessTimeEvent event : nonAvailableEvents)
    {
      Date nextOccurrence = event.nextOccurrence(nextStart);
      if ((nextOccurrence != null) && 
        (new BusinessTimeCalendar(nextOccurrence).isSameDay(nextStart))) {
        eventsOnSameDay.add(event);
      }
    }
    if (eventsOnSameDay.size() == 0)
    {
      validOccurrence = nextStart;
    }
    else
    {
      eventsOnSameDay.add(currentEvent);
      BusinessTimeCalendar availablePeriodStart = new BusinessTimeCalendar(
        nextStart);
      availablePeriodStart.setStartOfDay();
      BusinessTimeCalendar availablePeriodEnd = new BusinessTimeCalendar(
        nextStart);
      availablePeriodEnd.setEndOfDay();
      BusinessTimePeriod availablePeriod = new BusinessTimePeriod(
        availablePeriodStart.getTime(), availablePeriodEnd.getTime());
      BusinessTimePeriodList availablePeriods = getPeriods(
        availablePeriod, eventsOnSameDay, false);
      if ((availablePeriods != null) && (availablePeriods.size() > 0))
      {
        Calendar calFinal = new GregorianCalendar();
        calFinal.setTime(nextStart);
        calFinal.set(availablePeriodEnd.get(1), 
          availablePeriodEnd.get(2), availablePeriodEnd
          .get(5));
        if ((availablePeriods.last().includes(calFinal.getTime())) || 
          (availablePeriods.last().getEnd().after(calFinal.getTime()))) {
          for (BusinessTimePeriod period : availablePeriods)
          {
            if (period.includes(calFinal.getTime(), 1))
            {
              validOccurrence = new Date(calFinal.getTimeInMillis());
              break;
            }
            if (period.getStart().after(calFinal.getTime()))
            {
              validOccurrence = new Date(period.getStart().getTime());
              break;
            }
          }
        }
      }
    }
    return validOccurrence;
  }
  
  /**
   * Same fold as getAvailablePeriods, but over the given events only.
   */
  private BusinessTimePeriodList getPeriods(BusinessTimePeriod interval, BusinessTimeEventList eventsOnSameDay, boolean subtract)
  {
    BusinessTimeEventList oneTimeEvents = 
      getNonRecurringEvents(interval, eventsOnSameDay, subtract);
    if ((oneTimeEvents != null) && (oneTimeEvents.size() > 0))
    {
      Collections.sort(oneTimeEvents);
      
      BusinessTimePeriodList periods = new BusinessTimePeriodList();
      boolean validList = false;
      for (BusinessTimeEvent event : oneTimeEvents)
      {
        if (event.isAvailable()) {
          validList = true;
        }
        periods = periods.add(event.getPeriod(), event.isAvailable());
        if (periods.size() == 0) {
          validList = false;
        }
      }
      return validList ? periods : null;
    }
    return null;
  }
  
  /**
   * Same expansion as the other getNonRecurringEvents over the given events, without removing
   * anything from this list.
   */
  private BusinessTimeEventList getNonRecurringEvents(BusinessTimePeriod interval, BusinessTimeEventList eventsOnSameDay, boolean subtract)
  {
    BusinessTimeEventList oneTimeEvents = new BusinessTimeEventList();
    for (BusinessTimeEvent ev : eventsOnSameDay)
    {
      BusinessTimePeriodList occurrences = ev.nextOccurrences(interval,
        subtract);
      if ((occurrences != null) && (occurrences.size() > 0)) {
        for (BusinessTimePeriod occurencePeriod : occurrences)
        {
          BusinessTimeEvent oneTime = new BusinessTimeEvent(ev.getName(), 
            occurencePeriod, ev.isAvailable(), ev.getLevel(), ev
            .getTimeZone(), null);
          oneTimeEvents.add(oneTime);
        }
      }
    }
    return oneTimeEvents;
  }
}
