/*
 * Describes an entry-backed business time segment. It has start and end dates and times,
 * recurrence fields for yearly, monthly, weekly and daily rules and a date list, enabled,
 * available, publish and deleted values, and time zone data. Stored fields come as getter and
 * setter pairs. A set of methods near the end has no setters and returns further views: the
 * period, the recurrence type as an enum, calendars and the time zone. Many pairs read an int or a
 * boolean but are set from a Long, so a getter's result cannot be passed straight back to its
 * setter.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.domain.ebo.businesstime.impl.BusinessTimeRecurrenceType;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimePeriod;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public interface BusinessTimeSegment extends EntryBackedObject
{
   public String getRequestID();
   public void setRequestID(String requestID);
   
   public String getSubmitter();
   public void   setSubmitter(String submitter);

   public Date getCreateDate();
   public  void setCreateDate(Date createDate);

   public String getAssignedTo();
   public void   setAssignedTo(String assignedTo);

   public String getLastModifiedBy(); 
   public void   setLastModifiedBy(String lastModifiedBy);

   public Date getModifiedDate();
   public  void setModifiedDate(Date modifiedDate);
   
   /**
    * Status is read as an int but set from a Long, unlike the segment entity interface, which uses
    * Long both ways.
    */
   public int getStatus(); 
   public void setStatus(Long status); 
   
   public String getDescription(); 
   public void setDescription(String description); 
   
   public String getStatusHistory(); 
   public void setStatusHistory(String statusHistory); 
   
   public String getAssigneeGroups();
   public void   setAssigneeGroups(String assigneeGroups);

   public String getID(); 
   public void setID(String id); 
   
   public String getRecurrenceTag(); 
   public void setRecurrenceTag(String recurrenceTag); 
   
   /**
    * This is the raw int form, and its setter is setRecurrenceType. A separate getRecurrenceType
    * below returns a BusinessTimeRecurrenceType instead.
    */
   public int getReccurrenceType(); 
   public void setRecurrenceType(Long recurrenceType); 
   
   /**
    * Among the yearly fields, the ByDom, ByDow, Wom, Dow and Moy values are read as int from a
    * Long. The plain day of month is an Integer both ways, so it can be null.
    */
   public int getYearlyByDom(); 
   public void setYearlyByDom(Long yearlyByDom); 
   
   public int getYearlyMoy(); 
   public void setYearlyMoy(Long yearlyMoy); 
   
   public Integer getYearlyDom(); 
   public void setYearlyDom(Integer yearlyDom); 
   
   public int getYearlyByDow(); 
   public void setYearlyByDow(Long yearlyByDow); 
   
   public int getYearlyDowWom(); 
   public void setYearlyDowWom(Long yearlyDowWom); 
   
   public int getYearlyDowDow(); 
   public void setYearlyDowDow(Long yearlyDowDow); 
   
   public int getYearlyDowMoy(); 
   public void setYearlyDowMoy(Long yearlyDowMoy); 
   
   /**
    * The monthly fields follow the same split: ByDay, ByDow and Wom are read as int from a Long,
    * while DayDom, DayFreq and DowFreq are nullable Integers.
    */
   public int getMonthlyByDay(); 
   public void setMonthlyByDay(Long monthlyByDay); 
   
   public Integer getMonthlyDayDom(); 
   public void setMonthlyDayDom(Integer monthlyDayDom); 
   
   public Integer getMonthlyDayFreq(); 
   public void setMonthlyDayFreq(Integer monthlyDayFreq); 
   
   public int getMonthlyByDow(); 
   public void setMonthlyByDow(Long monthlyByDow); 
   
   public int getMonthlyDowWom(); 
   public void setMonthlyDowWom(Long monthlyDowWom); 
   
   /**
    * The monthly Dow value is read through getMonthlyDayOfWeek but written through
    * setMonthlyDowDow.
    */
   public int getMonthlyDayOfWeek(); 
   public void setMonthlyDowDow(Long monthlyDowDow); 
   
   public Integer getMonthlyDowFreq(); 
   public void setMonthlyDowFreq(Integer monthlyDowFreq); 
   
   /**
    * The weekly frequency is a nullable Integer. Each weekday below, from Sunday to Saturday, has
    * its own pair that is read as an int and set from a Long.
    */
   public Integer getWeeklyFreq(); 
   public void setWeeklyFreq(Integer weeklyFreq); 
   
   public int getWeeklySunday(); 
   public void setWeeklySunday(Long weeklySunday); 
   
   public int getWeeklyMonday(); 
   public void setWeeklyMonday(Long weeklyMonday); 
   
   public int getWeeklyTuesday(); 
   public void setWeeklyTuesday(Long weeklyTuesday); 
   
   public int getWeeklyWednesday(); 
   public void setWeeklyWednesday(Long weeklyWednesday); 
   
   public int getWeeklyThursday(); 
   public void setWeeklyThursday(Long weeklyThursday); 
   
   public int getWeeklyFriday(); 
   public void setWeeklyFriday(Long weeklyFriday); 
   
   public int getWeeklySaturday(); 
   public void setWeeklySaturday(Long weeklySaturday); 
   
   /**
    * The daily frequency is a nullable Integer, like the weekly and monthly frequencies.
    */
   public Integer getDailyFreq(); 
   public void setDailyFreq(Integer dailyFreq); 
   
   /**
    * The date list is kept here as one raw String. getSpecificDatesList below returns a List of
    * Date instead.
    */
   public String getDateList(); 
   public void setDateList(String dateList); 
   
   /**
    * This is read as an int from a Long; isLastDayOfMonth below returns a boolean instead.
    */
   public int getLastDayofMonth(); 
   public void setLastDayofMonth(Long lastDayofMonth); 
   
   public String getInternalID(); 
   public void setInternalID(String internalID); 
   
   /**
    * Enabled and availability are set from a Long but read only as a boolean, so the stored number
    * itself cannot be seen through this interface.
    */
   public boolean isEnabled(); 
   public void setEnable(Long enabled); 

   public Integer getLevel(); 
   public void setLevel(Integer level); 
   
   public boolean isAvailable(); 
   public void setAvailability(Long availability); 
    
   public Integer getzTmpCount01(); 
   public void setzTmpCount01(Integer zTmpCount01); 
   
   public Integer getzTmpInteger1(); 
   public void setzTmpInteger1(Integer zTmpInteger1); 
   
   public Integer getzTmpInteger2(); 
   public void setzTmpInteger2(Integer zTmpInteger2); 
   
   public String getSelectActivity(); 
   public void setSelectActivity(String selectActivity); 
   
   /**
    * Dates use DateInfo and times use Time. getStartCalendar and getEndCalendar at the end return
    * Calendar objects instead.
    */
   public DateInfo getStartDate(); 
   public void setStartDate(DateInfo startDate); 
   
   public DateInfo getEndDate(); 
   public void setEndDate(DateInfo endDate); 
   
   public Time getStartTime(); 
   public void setStartTime(Time startTime); 
   
   public Time getEndTime(); 
   public void setEndTime(Time endTime); 
   
   public int getDurationType(); 
   public void setDurationType(Long durationType); 
   
   public Date getzTmpDateTimeField1(); 
   public void setzTmpDateTimeField1(Date zTmpDateTimeField1); 
   
   public Date getzTmpDateTimeField2(); 
   public void setzTmpDateTimeField2(Date zTmpDateTimeField2); 
   
   public String getNonConflictingActivities(); 
   public void setNonConflictingActivities(String nonConflictingActivities); 
   
   public String getWFCommand(); 
   public void setWFCommand(String wFCommand); 
    
   public Date getNextFreeDateTime(); 
   public void setNextFreeDateTime(Date nextFreeDateTime); 
   
   /**
    * The search range bounds are Dates, the earliest start and latest end are Time values, and the
    * duration is a nullable Integer.
    */
   public Date getStartDateSearchRange(); 
   public void setStartDateSearchRange(Date startDateSearchRange); 
      
   public Date getEndDateSearchRange(); 
   public void setEndDateSearchRange(Date endDateSearchRange); 
      
   public Time getEarliestStartTime(); 
   public void setEarliestStartTime(Time earliestStartTime); 
   
   public Integer getDuration(); 
   public void setDuration(Integer duration); 
   
   public Time getLatestEndTime(); 
   public void setLatestEndTime(Time latestEndTime); 
   
   /**
    * Create, find, publish, remove and draft are int getters with Long setters. isPublished below
    * returns a boolean instead.
    */
   public int getCreateAsDescribed(); 
   public void setCreateAsDescribed(Long createAsDescribed); 
   
   public int getCreateNextFree(); 
   public void setCreateNextFree(Long createNextFree); 
   
   public int getFindNextFree(); 
   public void setFindNextFree(Long findNextFree); 
   
   public int getPublish(); 
   public void setPublish(Long publish); 
   
   public int getRemove(); 
   public void setRemove(Long remove); 
   
   public int getDraft();
   public void setDraft(Long draft);
   
   public Integer getzTmpInteger3(); 
   public void setzTmpInteger3(Integer zTmpInteger3); 
   
   public Integer getzTmpInteger4(); 
   public void setzTmpInteger4(Integer zTmpInteger4); 
   
   public String getCategory(); 
   public void setCategory(String category); 
   
   public String getzTmpChar1(); 
   public void setzTmpChar1(String zTmpChar1); 
   
   public String getzTmpPassedInFlag(); 
   public void setzTmpPassedInFlag(String zTmpPassedInFlag); 
   
   public String getzTmpEntityID(); 
   public void setzTmpEntityID(String zTmpEntityID); 
     
   public String getCategoryID(); 
   public void setCategoryID(String categoryID); 
     
   public int getDeleted(); 
   public void setDeleted(Long deleted); 
     
   public Date getEndDateTime(); 
   public void setEndDateTime(Date endDateTime); 
     
   public Date getzTmpDateTime01(); 
   public void setzTmpDateTime01(Date zTmpDateTime01); 
   
   public Date getzTmpDateTime02(); 
   public void setzTmpDateTime02(Date zTmpDateTime02); 
   
   public DateInfo getzTmpDate1(); 
   public void setzTmpDate1(DateInfo zTmpDate1); 
    
   /**
    * The offset is set as a String but read as a SimpleTimeZone, so a value read here cannot be
    * handed back to the setter.
    */
   public SimpleTimeZone getOffset();
   public void setOffset(String offset);

   /**
    * End of day is a boolean read from a Long. Its getter uses the get prefix, not is.
    */
   public boolean getEndOfDay(); 
   public void setEndOfDay(Long endOfDay); 

   /**
    * getTimezone returns an int. getTimeZone at the end differs only in letter case and returns a
    * java.util.TimeZone.
    */
   public int getTimezone(); 
   public void setTimezone(Long timezone); 

   /**
    * The tmp offset is a BigDecimal both ways, unlike the String and SimpleTimeZone forms of the
    * offset above.
    */
   public BigDecimal gettmpOffset(); 
   public void settmpOffset(BigDecimal tmpOffset); 

   public String getLocationCompany(); 
   public void setLocationCompany(String locationCompany); 

   public String getz1DAction(); 
   public void setz1DAction(String z1DAction); 

   public Integer getz1DPermissionGroupID(); 
   public void setz1DPermissionGroupID(Integer z1DPermissionGroupID); 

   public String getz1DPermissionGroupList(); 
   public void setz1DPermissionGroupList(String z1DPermissionGroupList); 

   /**
    * Name, period and recurrence type have no setters here, so their values come only from the
    * implementation.
    */
   public String getName();
   
   public BusinessTimePeriod getPeriod();
   public BusinessTimeRecurrenceType getRecurrenceType();
   
   public boolean isLastDayOfMonth();
   public boolean isPublished();
      
   /**
    * These are boolean checks for the monthly and yearly cases, and none of them has a setter.
    */
   public boolean isSpecificDayOfMonth();
   public boolean isSpecificDateOfMonth();
   
   public boolean isSpecificDayOfYear();
   public boolean isSpecificDateOfYear();
   
   /**
    * Returns a List of Date rather than the raw date list String, and can fail with ARException,
    * so callers must handle it.
    */
   public List<Date> getSpecificDatesList() throws ARException;

   public Calendar getStartCalendar();
   public Calendar getEndCalendar();
   public TimeZone getTimeZone();
}
