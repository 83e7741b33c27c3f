package com.zaldetra.arsys.domain.workflow;

/**
 * Escalation interval.
 */
public interface EscalationInterval extends EscalationTimeCriteria{
   /**
    * Gets the number of days or 0 for infinite.
    * @return the number of days.
    */
   public int getDays();

   /**
    * Sets the number of days or 0 for infinite.
    * @param days the number of days.
    */
   public void setDays(int days);

   /**
    * Gets the number of hours or 0 for infinite.
    * @return the number of hours.
    */
   public int getHours();

   /**
    * Sets the number of hours or 0 for infinite.
    * @param hours the number of hours.
    */
   public void setHours(int hours);

   /**
    * Gets the number of minutes or 0 for infinite.
    * @return the number of minutes.
    */
   public int getMinutes();

   /**
    * Sets the number of minutes or 0 for infinite.
    * @param minutes the number of minutes.
    */
   public void setMinutes(int minutes);

   /**
    * Gets the number of seconds or 0 for infinite.
    * @return the number of seconds.
    */
   public int getSeconds();

   /**
    * Sets the number of seconds or 0 for infinite.
    * @param seconds the number of seconds.
    */
   public void setSeconds(int seconds);

   /**
    * Gets the value used to create an interval because ARSystem understands this value
    * to create an interval.
    *
    * @return the number of seconds.
    */
   public long getValue();

   /**
    * Sets the number of seconds or 0 for infinite because ARSystem understands this value
    * to create an interval.
    * @param interval the interval.
    */
   public void setValue(long interval);
}
