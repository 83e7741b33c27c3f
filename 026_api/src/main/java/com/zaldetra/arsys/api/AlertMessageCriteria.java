/*
 * Selects which of nine alert message members a criteria request covers. Each member has a bit
 * index from 0 to 8, and its public constant is 2 raised to that index, so callers or constants
 * together into one mask. The constructor sizes the inherited CriteriaFlags to TOTAL_PARAMS, and
 * equality, hashing and the string form add nothing to what CriteriaFlags gives.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AlertMessageCriteria extends CriteriaFlags
   implements Serializable
{
   private static final long serialVersionUID = -3509046968531113957L;
   /**
    * Equals the count of indices below, 0 through 8, and is the member count handed to
    * CriteriaFlags; a new member needs a new index and a larger total.
    */
   static final int TOTAL_PARAMS = 9;
   static final int TIMESTAMP_INDEX = 0;
   static final int SOURCETYPE_INDEX = 1;
   static final int PRIORITY_INDEX = 2;
   static final int ALERTTEXT_INDEX = 3;
   static final int SOURCETAG_INDEX = 4;
   static final int SERVERNAME_INDEX = 5;
   static final int FORMNAME_INDEX = 6;
   static final int OBJECTID_INDEX = 7;
   static final int SERVERADDR_INDEX = 8;
   
   /**
    * The double from Math.pow casts exactly at these small exponents: TIMESTAMP is 1, PRIORITY is
    * 4, so TIMESTAMP | PRIORITY gives the mask 5.
    */
   public static final int TIMESTAMP = (int)Math.pow(2, TIMESTAMP_INDEX);
   public static final int SOURCETYPE = (int)Math.pow(2, SOURCETYPE_INDEX);
   public static final int PRIORITY = (int)Math.pow(2, PRIORITY_INDEX);
   public static final int ALERTTEXT = (int)Math.pow(2, ALERTTEXT_INDEX);
   public static final int SOURCETAG = (int)Math.pow(2, SOURCETAG_INDEX);
   public static final int SERVERNAME = (int)Math.pow(2, SERVERNAME_INDEX);
   /**
    * SERVERADDR is declared before FORMNAME and OBJECTID, yet its value comes from index 8 and is
    * 256, the highest bit; each value follows its index, not the order of declaration.
    */
   public static final int SERVERADDR = (int)Math.pow(2, SERVERADDR_INDEX);
   public static final int FORMNAME = (int)Math.pow(2, FORMNAME_INDEX);
   public static final int OBJECTID = (int)Math.pow(2, OBJECTID_INDEX);
   
   public AlertMessageCriteria()
   {
      super(TOTAL_PARAMS);
   }
   
   public boolean equals(Object obj)
   {
      // Null or another class fails the type test, and the outcome otherwise rests wholly on the
      // CriteriaFlags comparison.
      if (!(obj instanceof AlertMessageCriteria))
      {
         return false;
      }
      if (this == obj)
      {
         return true;
      }
      EqualsBuilder equalsBuilder = new EqualsBuilder();
      equalsBuilder.appendSuper(super.equals(obj));
      return equalsBuilder.isEquals();
   }

   public int hashCode()
   {
      HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
      hashCodeBuilder.appendSuper(super.hashCode());
      return hashCodeBuilder.toHashCode();
   }

   public String toString()
   {
      ToStringBuilder toStringBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
      toStringBuilder.appendSuper(super.toString());
      return toStringBuilder.toString();
   }
}
