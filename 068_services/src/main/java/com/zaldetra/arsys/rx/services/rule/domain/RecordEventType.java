/*
 * Lists record lifecycle events, each with a distinct power-of-two code: the ON_ events use 2 to
 * 16 and the AFTER_ events 256 to 2048. An event can be resolved from its code or from its
 * constant name.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum RecordEventType
{
  ON_UPDATE(2),
  ON_CREATE(4),
  ON_DELETE(8),
  ON_IMPORT(16),
  AFTER_UPDATE(256),
  AFTER_CREATE(512),
  AFTER_DELETE(1024),
  AFTER_IMPORT(2048);
  
  private int val;
  
  private RecordEventType(int val)
  {
    this.val = val;
  }
  
  private static final Map<Integer, RecordEventType> LOOKUP;

  static 
  {
    LOOKUP = new HashMap<Integer, RecordEventType>();
    for (RecordEventType eventType: EnumSet.allOf(RecordEventType.class))
    {
      LOOKUP.put(eventType.val, eventType);
    }
  }
  
  /**
   * Only exact codes match, so a combined value such as 6 (ON_UPDATE 2 plus ON_CREATE 4) is not a
   * key and returns null.
   */
  public static RecordEventType getEnum(int val)
  {
    return LOOKUP.get(val);
  }
  
  /**
   * Catches the exception valueOf throws for an unknown or null name and returns null; for example
   * "ON_SAVE" gives null.
   */
  public static RecordEventType getEnum(String name)
  {
    try 
    {
      return RecordEventType.valueOf(name);
    }
    catch (Exception e) 
    {
      return null;
    }
  }
  
  public int value()
  {
    return this.val;
  }
}
