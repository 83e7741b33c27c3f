package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * When the data of a flashboard variable is collected: the schedule type and its frequency,
 * hours, month, day of month, week and week days. All fields map to XML attributes; a null field
 * means the attribute is absent. The getters report 0 when a field is unset, so use isSet to tell
 * an unset field from an explicit zero.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scheduleParams")
public class ScheduleParams
{
   @XmlAttribute
   protected Integer type;
   @XmlAttribute
   protected Integer frequency;
   @XmlAttribute
   protected Integer hours;
   @XmlAttribute
   protected Integer month;
   @XmlAttribute
   protected Integer monthday;
   @XmlAttribute
   protected Integer week;
   @XmlAttribute
   protected Integer weekdays;

   public int getType()
   {
      if (type == null)
         return 0;
      else
         return type.intValue();
   }

   public void setType(int value)
   {
      type = Integer.valueOf(value);
   }

   public boolean isSetType()
   {
      return type != null;
   }

   public void unsetType()
   {
      type = null;
   }

   public int getFrequency()
   {
      if (frequency == null)
         return 0;
      else
         return frequency.intValue();
   }

   public void setFrequency(int value)
   {
      frequency = Integer.valueOf(value);
   }

   public boolean isSetFrequency()
   {
      return frequency != null;
   }

   public int getHours()
   {
      if (hours == null)
         return 0;
      else
         return hours.intValue();
   }

   public void setHours(int value)
   {
      hours = Integer.valueOf(value);
   }

   public boolean isSetHours()
   {
      return hours != null;
   }

   public int getMonth()
   {
      if (month == null)
         return 0;
      else
         return month.intValue();
   }

   public void setMonth(int value)
   {
      month = Integer.valueOf(value);
   }

   public boolean isSetMonth()
   {
      return month != null;
   }

   public int getMonthday()
   {
      if (monthday == null)
         return 0;
      else
         return monthday.intValue();
   }

   public void setMonthday(int value)
   {
      monthday = Integer.valueOf(value);
   }

   public boolean isSetMonthday()
   {
      return monthday != null;
   }

   public int getWeek()
   {
      if (week == null)
         return 0;
      else
         return week.intValue();
   }

   public void setWeek(int value)
   {
      week = Integer.valueOf(value);
   }

   public boolean isSetWeek()
   {
      return week != null;
   }

   public int getWeekdays()
   {
      if (weekdays == null)
         return 0;
      else
         return weekdays.intValue();
   }

   public void setWeekdays(int value)
   {
      weekdays = Integer.valueOf(value);
   }

   public boolean isSetWeekdays()
   {
      return weekdays != null;
   }
}
