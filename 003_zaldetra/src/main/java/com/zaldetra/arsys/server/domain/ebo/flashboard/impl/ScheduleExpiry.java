/*
 * Holds a schedule expiry as three optional XML attributes bound directly through fields. Nullable
 * wrappers keep an absent attribute distinct from a stored zero or empty string: the getters
 * report 0 or "" when a value is absent, and the isSet methods report whether a value is actually
 * held.
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scheduleExpiry")
public class ScheduleExpiry
{
   /**
    * A null field is omitted from the XML. setType and setUnits always store a value, and
    * unsetType and unsetUnits clear it again.
    */
   @XmlAttribute
   protected Integer type;
   @XmlAttribute
   protected String keepdata;
   @XmlAttribute
   protected Integer units;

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

   public String getKeepdata()
   {
      if (keepdata == null)
         return "";
      else
         return keepdata;
   }

   /**
    * Passing null clears keepdata, since there is no separate unset method for it.
    */
   public void setKeepdata(String value)
   {
      keepdata = value;
   }

   public boolean isSetKeepdata()
   {
      return keepdata != null;
   }

   public int getUnits()
   {
      if (units == null)
         return 0;
      else
         return units.intValue();
   }

   public void setUnits(int value)
   {
      units = Integer.valueOf(value);
   }

   public boolean isSetUnits()
   {
      return units != null;
   }

   public void unsetUnits()
   {
      units = null;
   }
}
