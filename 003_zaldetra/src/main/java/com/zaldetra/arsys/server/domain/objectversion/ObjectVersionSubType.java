/*
 * Subtypes that tell kinds of container objects apart, each with an id in steps of ten. getSubType
 * maps a ContainerType to its subtype and getSubTypeById maps an id back. Both fall back to NONE
 * for anything unmapped, a null ContainerType included, so neither returns null.
 */
package com.zaldetra.arsys.server.domain.objectversion;

import com.zaldetra.arsys.domain.container.ContainerType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ObjectVersionSubType {
  NONE(0),
  ACTIVELINK_GUIDE(10),
  APPLICATION(20),
  FILTER_GUIDE(30),
  PACKINGLIST(40),
  WEBSERVICE(50);
  
  private int val;
  /**
   * Filled once in the static block from every constant, e.g. 40 maps to PACKINGLIST.
   */
  private static final Map<Integer, ObjectVersionSubType> LOOKUP = new HashMap<Integer, ObjectVersionSubType>();
  
  static {
	  for(ObjectVersionSubType s : EnumSet.allOf(ObjectVersionSubType.class))
	        LOOKUP.put(s.value(), s);
  }

  private ObjectVersionSubType(int val) {
    this.val = val;
  }
    
  public static ObjectVersionSubType getSubType(ContainerType containerType)
  {
    if (ContainerType.ACTIVELINK_GUIDE.equals(containerType))
      return ACTIVELINK_GUIDE;
    else if (ContainerType.APPLICATION.equals(containerType))
      return APPLICATION;
    else if (ContainerType.PACKINGLIST.equals(containerType))
      return PACKINGLIST;
    else if (ContainerType.FILTER_GUIDE.equals(containerType))
      return FILTER_GUIDE;
    else if (ContainerType.WEBSERVICE.equals(containerType))
      return WEBSERVICE;
    else
      return NONE;
  }
  
  public int value()
  {
    return val;
  }
  
  public static ObjectVersionSubType getSubTypeById (int typeId)
  {
	  ObjectVersionSubType type = LOOKUP.get(typeId);
	  if (type == null)
	  	  type = ObjectVersionSubType.NONE;
	  return type;
  }

}
