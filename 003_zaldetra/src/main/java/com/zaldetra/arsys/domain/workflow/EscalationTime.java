package com.zaldetra.arsys.domain.workflow;

import java.util.BitSet;

/**
 * The escalation time/schedule object.
 */
public interface EscalationTime extends EscalationTimeCriteria, Cloneable {
   /**
    * Bit position of each day in the week-day set, starting with SUNDAY at 0. For example, Monday
    * and Friday set bits 1 and 5, which as an int is 2 + 32 = 34.
    */
   public enum WeekDayBitIndex {SUNDAY(0), MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6);
      private final int index;

      WeekDayBitIndex(int index){this.index = index;}

      public int value(){ return index;}
   }

   /**
    * BitSet form of the hours. setHours is overloaded for a BitSet and an int mask, and an int
    * argument always picks the mask version.
    */
   public BitSet getHours();

   public void setHours(BitSet hours);

   /**
    * Get the minute field.
    * @return 0 to 59.
    */
   public int getMinute();
   
   /**
    * Set the minute field.
    * @param minute 0 to 59.
    */
   public void setMinute(int minute);

   /**
    * Get the seconds field.
    * @return 0 to 59.
    */
   public int getSeconds();

   /**
    * Set the seconds field.
    * @param seconds 0 to 59.
    */
   public void setSeconds(int seconds);

   /**
    * Gets the Month days (bit mask) or 0 for infinite.
    * @return the months days.
    */
   public int getMonthDayMask();

   /**
    * Sets the Month days (bit mask) or 0 for infinite.
    * @param monthDays the month days.
    */
   public void setMonthDays(int monthDays);

   /**
    * Gets the week days (bit mask) or 0 for infinite.
    * @return the week days.
    */
   public int getWeekDayMask();

   /**
    * Sets the week days (bit mask) or 0 for infinite.
    * @param weekDays the week days.
    */
   public void setWeekDays(int weekDays);

   /**
    * Gets the hour (bit mask) or 0 for infinite.
    * @return the hour.
    */
   public int getHourMask();

   /**
    * Sets the hour (bit mask) or 0 for infinite.
    * @param hour the hour.
    */
   public void setHours(int hour);
   
   /**
    * Month days in BitSet form, next to the int form from getMonthDayMask.
    */
   public BitSet getMonthDays();

   public void setMonthDays(BitSet monthDays);

   public BitSet getWeekDays();

   public void setWeekDays(BitSet weekDays);

   /**
    * Covariant return, so a copy needs no cast.
    */
   public EscalationTime clone() throws CloneNotSupportedException;
   
   public boolean isScheduleEmpty();
}
