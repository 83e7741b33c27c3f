package com.zaldetra.arsys.api;

import com.zaldetra.arsys.utils.CatalogReader;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/*-------------------------------------------------------------------------------------------
 * DiaryListValue 
 * <p>
 * The container class for diary (list) field values.
 * 
 * @see               DiaryItem        
 *-------------------------------------------------------------------------------------------*/

public class DiaryListValue extends ArrayList<DiaryItem> implements Cloneable, Serializable
{
    private static final long serialVersionUID = -351544304667070934L;
    /**
     * capture log4j related activity.
     */
    private static Logger logger = Logger.getLogger(DiaryListValue.class);

    /**
     * Diary text to append on the next set/create operation
     */
    private String appendedText;
	
	/**
	 * Separators of the encoded form: SEP ends each entry, and COMMA splits an entry into
	 * timestamp, user and text. String.split takes a regex, and these single control characters
	 * match literally.
	 */
	public static final String AR_DEFN_DIARY_SEP = new String(new char[]{3});
	public static final String AR_DEFN_DIARY_COMMA = new String(new char[]{4});


	/*-------------------------------------------------------------------------------------------
	 * Equals
	 * <p>
	 * Does a deep compare to determine whether two DiaryLisvtVallue objects have the same values.
	 * 
	 * @param o The reference object with which to compare.
	 * 
	 * @return true if the two objects have the same value. False otherwise.
	 *-------------------------------------------------------------------------------------------*/

   public boolean equals(Object o)
   {
	   /*
	    * return false when obj is not an instance of DiaryListValue
	    */
	   if (!(o instanceof DiaryListValue))
		   return false;
	
	   /*
	    * return true when obj is same instance as this
	    */
	   if (this == o)
		   return true;
	   
	   /*
	    * If comparison is required with another instance of Diary List Value,  
	    * which is not the same as this - than compare data fields  
	    */
       
       DiaryListValue rhs = (DiaryListValue) o;
       // List equality is ordered and uses DiaryItem.equals for each entry; appendedText must also
       // match.
       return new EqualsBuilder()
    		   			.appendSuper(super.equals(o))
    		   			.append(this.appendedText, rhs.appendedText)
    		   			.isEquals();
    		   				
   }

   /**
    * Null input gives an empty list. Each entry needs at least a timestamp, user and text,
    * otherwise ARException(2, 339) is thrown with the whole input.
    */
   static public DiaryListValue decode(String value) 
		   throws ARException
   {
      DiaryListValue diaryListValue = new DiaryListValue ();
      String         diaryItem;
      String []      items;
      String         temp;
	  String         timestamp;
      String         user;
      
      if (value != null) {
         items =    value.split (AR_DEFN_DIARY_SEP);
         
         for (String item : items) {
            // Empty pieces come from leading or adjacent separators and are skipped.
            if (item.length() == 0) {
               continue;
            }
            
            // Split this diary item into its components
            String [] aItems = item.split (AR_DEFN_DIARY_COMMA, -1);
            
            // First 3 are required, others form diary text
            if (aItems.length < 3) {
               throw new ARException(2, 339, value);
            }
            
            timestamp = aItems[0];
            long timeLong = 0;
            
            // Make sure the timestamp string is an integer
            try
            {
            	// A non-numeric timestamp is logged as a warning and stored as 0; the decode does
            	// not fail.
            	timeLong = Long.parseLong(timestamp);
            } catch (Exception e)
            {
            	String msg = CatalogReader.getInstance ().getMessage (339);
            	logger.warn(msg + " for timestamp " + item);
            }
            user = aItems[1];
            temp = aItems[2];
            
            int realItems = aItems.length;
            // Text that contained COMMA was split apart; rejoining restores it. Example: parts
            // 100, u, a, b give user u and text a + COMMA + b.
            for (int j = 3; j < realItems; j++) {
               temp += AR_DEFN_DIARY_COMMA + aItems[j];
            }
            
            diaryItem = temp;
            
            // add this diary item to the list
            diaryListValue.add(new DiaryItem(user,  diaryItem, new Timestamp(timeLong)));
         }
      }
      
      return diaryListValue;
   }

   public String encode()
   {
	   StringBuilder valueString = new StringBuilder ();
	   for( DiaryItem diaryItem : this)
	   {
            // Each entry is written as timestamp, COMMA, user, COMMA, text, SEP, so the output
            // ends with SEP. An empty list gives an empty string. appendedText is not included.
            valueString.append (new Long(diaryItem.getTimestamp().getValue()).toString ());
            valueString.append (AR_DEFN_DIARY_COMMA);
            valueString.append (diaryItem.getUser ());
            valueString.append (AR_DEFN_DIARY_COMMA);
            valueString.append (diaryItem.getText ());
            valueString.append (AR_DEFN_DIARY_SEP);
	   }
	   
	   return valueString.toString();
   }

/*-------------------------------------------------------------------------------------------
 * Clone
 * <p>
 * Performs a deep copy of this object.
 * 
 * @return Returns a a deep copy of this object.
 *-------------------------------------------------------------------------------------------*/

  public Object clone()
  {
      // The copy holds cloned DiaryItems and the same appendedText.
      DiaryListValue other = new DiaryListValue();

      // DiaryItem implements Cloneable, so the catch below is not expected to run.
      try {
         for(DiaryItem aDiaryItem : this)
         {
             other.add((DiaryItem)aDiaryItem.clone());
         }
      }
      catch( CloneNotSupportedException ex ) {}
      other.appendedText = appendedText;

    return( other );
  }
  
/*-------------------------------------------------------------------------------------------
 * ToVariant
 * <p>
 * Converts a DiaryListValue object to a variant type. The appended text is returned if set,
 * otherwise the encoded diary items.
 * </p>
 * 
 * @return Returns a generic variant type object containing diary value structure.
 *-------------------------------------------------------------------------------------------*/

   Object toVariant(ARServerUser context)
   {
	   
	// When set, appended text replaces the whole value sent out, and the list entries are not
	// used.
	if ( this.appendedText != null )
          return (Object)this.appendedText;
    return (Object)encode();
   }

/*-------------------------------------------------------------------------------------------
 * GetAppendedText
 * <p>
 * Provides the current appended text of the diary field.
 * </p>
 * 
 * @return Returns the current appended diary text.
 *-------------------------------------------------------------------------------------------*/

  public String getAppendedText()
  {
    return this.appendedText;
  }

/*-------------------------------------------------------------------------------------------
 * SetAppendedText
 * <p>
 * Defines the current appended diary text.
 * </p>
 * 
 * @param appendedText  The currently appended diary text.
 *-------------------------------------------------------------------------------------------*/

  public void setAppendedText(String appendedText)
  {
    this.appendedText = appendedText;
  }
  
  /**
   * @return string representation of a DiaryListValue object.
   */
   public String toString() {

	   return new ToStringBuilder (this, Config.getInstance ().getToStringStyle ())
	       .appendSuper(super.toString())
	       .append("Appended Text", this.appendedText)
	       .toString();
   }

   /**
     * @return hash code.
     */
   public int hashCode() {
       // Same fields as equals: the list contents in order plus appendedText.
       return new HashCodeBuilder(17, 37)
	   			.appendSuper(super.hashCode())
	   			.append(this.appendedText)
	   			.toHashCode();    		   

   }

}
