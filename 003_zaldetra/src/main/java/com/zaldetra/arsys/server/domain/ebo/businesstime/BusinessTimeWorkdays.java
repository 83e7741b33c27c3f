/*
 * Describes an entry-backed workday schedule. It carries submitter, assignee, date, status and tag
 * fields, help text, change and scheduling diaries, and four sets of start and end times per
 * weekday. The unsuffixed set and the sets suffixed 1, 2 and 3 each cover Sunday through Saturday
 * with plain Time getter and setter pairs. An offset in hours is stored as a Long, and getOffset
 * returns a SimpleTimeZone that has no setter. getWorkdayEvents returns a BusinessTimeEventList
 * and may throw ARException, while every raw time is read without that risk.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeEventList;

import java.util.Date;
import java.util.SimpleTimeZone;

public interface BusinessTimeWorkdays extends EntryBackedObject {
	/**
	 * Name has no setter, so it comes from the implementation; the ID is carried by getWorkdayID
	 * and setWorkdayID instead.
	 */
	public String getName();

	public String getWorkdayID();
	public void setWorkdayID(String workdayID);

	public String getSubmitter();
	public void setSubmitter(String submitter);

	public Date getCreateDate();
	public void setCreateDate(Date createDate);

	public String getAssignedTo();
	public void setAssignedTo(String assignedTo);

	/**
	 * Last modified is a String, while the modified date below is a Date.
	 */
	public String getLastModified();
	public void setLastModified(String lastModified);

	public Date getModifiedDate();
	public void setModifiedDate(Date modifiedDate);

	/**
	 * Status is a Long both ways here, unlike the int status getter on segments.
	 */
	public Long getStatus();
	public void setStatus(Long status);

	public String getTag();
	public void setTag(String tag);

	public String getStatusHistory();
	public void setStatusHistory(String statusHistory);

	/**
	 * The change history and the scheduling diary below are DiaryListValue objects rather than
	 * Strings.
	 */
	public DiaryListValue getChangeHistory();
	public void setChangeHistory(DiaryListValue changeHistory);

	public String getHelpText();
	public void setHelpText(String helpText);

	/*
	 * START: getter and setter for segments
	 */
	public Time getStartTimeSunday();
	/**
	 * These are the start times of the unsuffixed set, one per weekday. Nothing in this interface
	 * checks a start time against the end time for the same day.
	 */
	public void setStartTimeSunday(Time startTimeSunday);
	public Time getStartTimeMonday();
	public void setStartTimeMonday(Time startTimeMonday);
	public Time getStartTimeTuesday();
	public void setStartTimeTuesday(Time startTimeTuesday);
	public Time getStartTimeWednesday();
	public void setStartTimeWednesday(Time startTimeWednesday);
	public Time getStartTimeThursday();
	public void setStartTimeThursday(Time startTimeThursday);
	public Time getStartTimeFriday();
	public void setStartTimeFriday(Time startTimeFriday);
	public Time getStartTimeSaturday();
	public void setStartTimeSaturday(Time startTimeSaturday);

	/**
	 * The end times of the unsuffixed set follow the same Sunday-to-Saturday order as the start
	 * times above.
	 */
	public Time getEndTimeSunday();
	public void setEndTimeSunday(Time endTimeSunday);
	public Time getEndTimeMonday();
	public void setEndTimeMonday(Time endTimeMonday);
	public Time getEndTimeTuesday();
	public void setEndTimeTuesday(Time endTimeTuesday);
	public Time getEndTimeWednesday();
	public void setEndTimeWednesday(Time endTimeWednesday);
	public Time getEndTimeThursday();
	public void setEndTimeThursday(Time endTimeThursday);
	public Time getEndTimeFriday();
	public void setEndTimeFriday(Time endTimeFriday);
	public Time getEndTimeSaturday();
	public void setEndTimeSaturday(Time endTimeSaturday);
	/* END: getter and setter for segments
	  */

	public Long getSelectOffsetHours();
	/**
	 * The offset in hours is a Long both ways. It is separate from the SimpleTimeZone that
	 * getOffset returns at the end, which cannot be set.
	 */
	public void setSelectOffsetHours(Long selectOffsetHours);

	/**
	 * The scheduling diary has the same DiaryListValue type as the change history above.
	 */
	public DiaryListValue getSchedulingDiary();
	public void setSchedulingDiary(DiaryListValue schedulingDiary);

	/*
	 * START: getter and setter for segments
	 */
	public Time getStartTimeSunday1();
	/**
	 * Set 1 repeats the seven start times as Time values that are independent of the unsuffixed
	 * set.
	 */
	public void setStartTimeSunday1(Time startTimeSunday1);
	public Time getStartTimeMonday1();
	public void setStartTimeMonday1(Time startTimeMonday1);
	public Time getStartTimeTuesday1();
	public void setStartTimeTuesday1(Time startTimeTuesday1);
	public Time getStartTimeWednesday1();
	public void setStartTimeWednesday1(Time startTimeWednesday1);
	public Time getStartTimeThursday1();
	public void setStartTimeThursday1(Time startTimeThursday1);
	public Time getStartTimeFriday1();
	public void setStartTimeFriday1(Time startTimeFriday1);
	public Time getStartTimeSaturday1();
	public void setStartTimeSaturday1(Time startTimeSaturday1);

	/**
	 * The end times of set 1 follow the same day order as its start times.
	 */
	public Time getEndTimeSunday1();
	public void setEndTimeSunday1(Time endTimeSunday1);
	public Time getEndTimeMonday1();
	public void setEndTimeMonday1(Time endTimeMonday1);
	public Time getEndTimeTuesday1();
	public void setEndTimeTuesday1(Time endTimeTuesday1);
	public Time getEndTimeWednesday1();
	public void setEndTimeWednesday1(Time endTimeWednesday1);
	public Time getEndTimeThursday1();
	public void setEndTimeThursday1(Time endTimeThursday1);
	public Time getEndTimeFriday1();
	public void setEndTimeFriday1(Time endTimeFriday1);
	public Time getEndTimeSaturday1();
	public void setEndTimeSaturday1(Time endTimeSaturday1);
	/* END: getter and setter for segments
	  */

	/*
	 * START: getter and setter for segments
	 */
	public Time getStartTimeSunday2();
	/**
	 * Set 2 holds its own seven start times, again one Time per weekday.
	 */
	public void setStartTimeSunday2(Time startTimeSunday2);
	public Time getStartTimeMonday2();
	public void setStartTimeMonday2(Time startTimeMonday2);
	public Time getStartTimeTuesday2();
	public void setStartTimeTuesday2(Time startTimeTuesday2);
	public Time getStartTimeWednesday2();
	public void setStartTimeWednesday2(Time startTimeWednesday2);
	public Time getStartTimeThursday2();
	public void setStartTimeThursday2(Time startTimeThursday2);
	public Time getStartTimeFriday2();
	public void setStartTimeFriday2(Time startTimeFriday2);
	public Time getStartTimeSaturday2();
	public void setStartTimeSaturday2(Time startTimeSaturday2);

	/**
	 * The end times of set 2 follow the same day order as its start times.
	 */
	public Time getEndTimeSunday2();
	public void setEndTimeSunday2(Time endTimeSunday2);
	public Time getEndTimeMonday2();
	public void setEndTimeMonday2(Time endTimeMonday2);
	public Time getEndTimeTuesday2();
	public void setEndTimeTuesday2(Time endTimeTuesday2);
	public Time getEndTimeWednesday2();
	public void setEndTimeWednesday2(Time endTimeWednesday2);
	public Time getEndTimeThursday2();
	public void setEndTimeThursday2(Time endTimeThursday2);
	public Time getEndTimeFriday2();
	public void setEndTimeFriday2(Time endTimeFriday2);
	public Time getEndTimeSaturday2();
	public void setEndTimeSaturday2(Time endTimeSaturday2);
	/* END: getter and setter for segments
	  */

	/*
	 * START: getter and setter for segments
	 */
	public Time getStartTimeSunday3();
	/**
	 * Set 3 is the last set and holds its own seven start times.
	 */
	public void setStartTimeSunday3(Time startTimeSunday3);
	public Time getStartTimeMonday3();
	public void setStartTimeMonday3(Time startTimeMonday3);
	public Time getStartTimeTuesday3();
	public void setStartTimeTuesday3(Time startTimeTuesday3);
	public Time getStartTimeWednesday3();
	public void setStartTimeWednesday3(Time startTimeWednesday3);
	public Time getStartTimeThursday3();
	public void setStartTimeThursday3(Time startTimeThursday3);
	public Time getStartTimeFriday3();
	public void setStartTimeFriday3(Time startTimeFriday3);
	public Time getStartTimeSaturday3();
	public void setStartTimeSaturday3(Time startTimeSaturday3);

	/**
	 * The end times of set 3 follow the same day order as its start times.
	 */
	public Time getEndTimeSunday3();
	public void setEndTimeSunday3(Time endTimeSunday3);
	public Time getEndTimeMonday3();
	public void setEndTimeMonday3(Time endTimeMonday3);
	public Time getEndTimeTuesday3();
	public void setEndTimeTuesday3(Time endTimeTuesday3);
	public Time getEndTimeWednesday3();
	public void setEndTimeWednesday3(Time endTimeWednesday3);
	public Time getEndTimeThursday3();
	public void setEndTimeThursday3(Time endTimeThursday3);
	public Time getEndTimeFriday3();
	public void setEndTimeFriday3(Time endTimeFriday3);
	public Time getEndTimeSaturday3();
	public void setEndTimeSaturday3(Time endTimeSaturday3);
	/*  END: getter and setter for segments */

	public SimpleTimeZone getOffset();
	/**
	 * Returns the schedule's events as a BusinessTimeEventList. Unlike the plain Time getters
	 * above, it may throw ARException, so callers reading events must handle it.
	 */
	public BusinessTimeEventList getWorkdayEvents() throws ARException;
}
