/*
 * Selects which active link members a criteria request covers. The members declared here take bit
 * indices 8 to 16 above the range handled by ObjectBaseCriteria, and each public constant is 2
 * raised to its index. The constructor passes the total of 17 to the parent, and DEFAULT_CRITERIA
 * sets every one of those 17 bits; equality, hashing and the string form come from the parent.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ActiveLinkCriteria extends ObjectBaseCriteria implements Serializable
{
   private static final long serialVersionUID = -7913274938840834722L;
   /**
    * Numbering starts at 8, leaving indices 0 to 7 below it; TOTAL_PARAMS is one past the last
    * index, 16.
    */
   static final int ORDER_INDEX = 8;
   static final int WORKFLOW_CONNECT_INDEX = 9;
   static final int EXECUTE_MASK_INDEX = 10;
   static final int CONTROL_FIELD_INDEX = 11;
   static final int FOCUS_FIELD_INDEX = 12;
   static final int ENABLE_INDEX = 13;
   static final int QUERY_INDEX = 14;
   static final int ACTION_LIST_INDEX = 15;
   static final int ELSE_LIST_INDEX = 16;
   static final int TOTAL_PARAMS = 17;

   /**
    * Math.pow casts exactly here: ORDER is 256, EXECUTE_MASK 1024 and ELSE_LIST 65536, so ORDER |
    * ENABLE gives 8448.
    */
   public static final int ORDER = (int)Math.pow(2, ORDER_INDEX);
   public static final int WORKFLOW_CONNECT = (int)Math.pow(2, WORKFLOW_CONNECT_INDEX);
   public static final int EXECUTE_MASK = (int)Math.pow(2, EXECUTE_MASK_INDEX);
   public static final int CONTROL_FIELD = (int)Math.pow(2, CONTROL_FIELD_INDEX);
   public static final int FOCUS_FIELD = (int)Math.pow(2, FOCUS_FIELD_INDEX);
   public static final int ENABLE = (int)Math.pow(2, ENABLE_INDEX);
   public static final int QUERY = (int)Math.pow(2, QUERY_INDEX);
   public static final int ACTION_LIST = (int)Math.pow(2, ACTION_LIST_INDEX);
   public static final int ELSE_LIST = (int)Math.pow(2, ELSE_LIST_INDEX);
   /**
    * 2 to the 17th less 1 is 131071, every bit from 0 to 16 set, so by default all 17 members are
    * selected.
    */
   public static final int DEFAULT_CRITERIA = (int)Math.pow(2, TOTAL_PARAMS) - 1;
   
   public ActiveLinkCriteria()
   {
      super(TOTAL_PARAMS);
   }
   
   public boolean equals(Object obj){
      // Null or another class fails the type test; the answer is otherwise the parent's
      // comparison.
      if (!(obj instanceof ActiveLinkCriteria))
         return false;
      if (this == obj)
         return true;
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
