/*
 * Gives each object kind the remover handles an integer code and a lower-case name; the remover
 * matches its type strings case-insensitively against these names. Both lookups scan values() in
 * declaration order and return AR_OBJECT_NULL rather than null when nothing matches.
 */
package com.zaldetra.arsys.artools.arobjectremover;

/**
 * Enumeration for Object Types.
 */
public enum ARObjectType 
{
    AR_OBJECT_ACTIVELINK(4, "active link"),
    AR_OBJECT_CONTAINER(10,"container"),
    AR_OBJECT_FIELD(2, "field"),
    AR_OBJECT_FILTER(3, "filter"),
    AR_OBJECT_ESCALATION(7,"escalation"),
    AR_OBJECT_MENU(6,"menu"),
    AR_OBJECT_VUI(8,"view"),
    AR_OBJECT_FORM(1, "form"),
    AR_OBJECT_NULL(-1, "null");

  private int intValue;
  private String objName;

  private ARObjectType(int i, String name)
  {
    this.intValue = i;
    this.objName = name;
  }

  public static ARObjectType getObjType(int i)
  {
    for (ARObjectType type : ARObjectType.values())
    {
      if (type.toIntValue() == i)
      {
        return type;
      }
    }
    return ARObjectType.AR_OBJECT_NULL;
  }

  /**
   * Matching ignores case, so "Active Link" finds AR_OBJECT_ACTIVELINK.
   */
  public static ARObjectType getObjType(String name)
  {
    for (ARObjectType type : ARObjectType.values())
    {
      if (type.toObjectName().equalsIgnoreCase(name))
      {
        return type;
      }
    }
    return ARObjectType.AR_OBJECT_NULL;
  }

  public int toIntValue()
  {
    return this.intValue;
  }

  public String toObjectName()
  {
    return this.objName;
  }
}
