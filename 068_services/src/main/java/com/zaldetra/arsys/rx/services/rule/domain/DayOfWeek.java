/*
 * Lists the seven days with numeric codes from 0 for Sunday to 6 for Saturday. It supports reverse
 * lookup from a code through a table built once when the enum class initialises.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DayOfWeek
{
  SUNDAY(0),
  MONDAY(1),
  TUESDAY(2),
  WEDNESDAY(3),
  THURSDAY(4),
  FRIDAY(5),
  SATURDAY(6);
  
  private final int index;
  
  // Lookup table for valueOf(int)
  private static final Map<Integer, DayOfWeek> LOOK_UP;
  /**
   * This runs after all constants are constructed, so allOf sees all seven entries.
   */
  static 
  {
    LOOK_UP = new HashMap<Integer, DayOfWeek>();                                             
    for (DayOfWeek day : EnumSet.allOf(DayOfWeek.class))                  
      LOOK_UP.put(day.value(), day);
  }    
    
  private DayOfWeek(int value) 
  {                  
    index = value;               
  }              
    
  public int value() 
  { 
    return index;               
  }              
    
  /**
   * Overloads the name-based Enum.valueOf with an int form; an unknown code such as 7 or -1 gives
   * null instead of throwing.
   */
  public static DayOfWeek valueOf(int dayOfWeekValue) 
  {   
    return LOOK_UP.get(dayOfWeekValue);               
  }
}
