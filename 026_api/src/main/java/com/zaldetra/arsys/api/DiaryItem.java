package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A class representing a single diary entry.
 * The DiaryItem class describes a single diary item. DiaryItem objects are a 
 * member of a DiaryListValue object.
 */

public class DiaryItem implements Cloneable, Serializable
{
    private static final long serialVersionUID = -6203908726222408476L;
    /**
     * The AR System user login name for this diary entry.
     */
    private String    user;
    /**
     * The AR System  timestamp separating diary entries in the diary field. 
     */
    private Timestamp timeVal;
    /**
     * The textual diary entry.
     */
    private String    text;
   
   /**
    * Constructs a DiaryItem object.
    * @param userValue the AR System user login name.
    * @param textValue  the textual diary entry.
    * @param timeValue  the AR System  timestamp. 
    */
    public DiaryItem(String userValue,  String textValue, Timestamp timeValue) {
    	// The parameter order is user, text, time. Swapping the two Strings still compiles, so
    	// callers must follow this order.
    	this.user = userValue;
    	this.timeVal = timeValue;
    	this.text = textValue;
    }
   
   
    /**
     * Provides the user who made the diary entry.
     * @return Returns the user who made the diary entry.
     */
    public String getUser()
    {
       return this.user;
    }
    
    /**
     * Provides the timestamp of the diary entry.
     * @return Returns the the timestamp.
     */
    public Timestamp getTimestamp()
    {
       return this.timeVal;
    }
    
    /**
     * Provides the textual description of the diary entry.
     * @return Retuns the textual description of the diary entry.
     */
    public String getText()
    {
       return this.text;
    }
    
    /**
     * Strings are immutable, so only the Timestamp is copied. A null timestamp stays null in the
     * clone.
     */
    public Object clone() throws CloneNotSupportedException
    {
    	DiaryItem obj = (DiaryItem)super.clone();
    	
    	// make deep copy of Timestamp
    	if (this.timeVal != null)
    	   obj.timeVal = (Timestamp)this.timeVal.clone();
    	
    	return obj;
    }
    
    /**
     * @return string representation of a DiaryItem object
     */
    public String toString() 
    {
    	return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.append("User", this.user)
			.append("Time Val", this.timeVal)
			.append("Text", this.text)
			.toString();
    }

   /**
     * @return hash code.
     */
   public int hashCode() {
       return new HashCodeBuilder(17, 37)
	   		  .append(this.user)
	   		  .append(this.timeVal)
	   		  .append(this.text)
	   		  .toHashCode();    		   
   }   
   
  /** 
   * @param obj the reference object with which to compare.
   * @return true if data fields are same in other another intance of Diary Item log
   */
   public boolean equals(Object obj) {
  	 /*
  	  * return false when obj is not an instance of DiaryItem
  	  */
     if (!(obj instanceof DiaryItem))
         return false;
     
     /*
      * return true when obj is same instance as this
      */
    if (this == obj)
      return true;
        
    /*
     * If comparison is required with another instance of Diary Item,  
     * which is not the same as this - than compare data fields  
     */
     DiaryItem rhs = (DiaryItem) obj;
     // Any of the three fields may be null; EqualsBuilder treats two nulls as equal. hashCode uses
     // the same three fields.
     return new EqualsBuilder()
     			.append(this.user, rhs.user)
     			.append(this.timeVal, rhs.timeVal)
     			.append(this.text, rhs.text)
     			.isEquals();
     				
   } 
}
