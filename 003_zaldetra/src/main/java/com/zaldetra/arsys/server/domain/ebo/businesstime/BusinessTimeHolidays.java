/*
 * Describes an entry-backed holiday record that holds its holidays as one String, together with a
 * tag and an ID.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimePeriod;

import java.util.List;

public interface BusinessTimeHolidays extends EntryBackedObject
{
   public String getHolidays(); 
   public void setHolidays(String holidays); 
   
   public String getTag(); 
   public void setTag(String tag); 
   
   public String getHolidayID(); 
   public void setHolidayID(String holidayID); 
   
   /**
    * Returns the holidays as a list of periods instead of the raw String, and may throw
    * ARException.
    */
   public List<BusinessTimePeriod> getHolidayDates() throws ARException;   
}
