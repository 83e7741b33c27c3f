package com.zaldetra.arsys.api;

import com.zaldetra.arsys.utils.CatalogReader;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Represents diary information as a list of {@link DiaryItem} elements.
 * 
 * The wire representation of a diary is a single string containing all of the
 * diary entries. Each entry is made of timestamp, user name and text.
 * 
 * Note: The ASCII 3 character marks the end of a diary entry. It is equivalent to the 
 * 		<code>AR_DEFN_DIARY_SEP</code> constant.
 * Note: The ASCII 4 character separates the parts within a diary entry. It is equivalent to the 
 * 		<code>AR_DEFN_DIARY_COMMA</code> constant. 
 * 
 */
public class DiaryListValue extends ArrayList<DiaryItem> implements Cloneable,Serializable {
	/**
	 * Constant used for serialization.
	 */
	private static final long serialVersionUID = -351544304667070934L;
	private static Logger logger = Logger.getLogger(DiaryListValue.class);
	
	/**
	 * Diary separator.
	 */
	public static final String AR_DEFN_DIARY_SEP = new String(new char [] {3});
	/**
	 * Diary comma separator.
	 */
	public static final String AR_DEFN_DIARY_COMMA = new String(new char [] {4});

    /**
     * Determines if this is equal to an object.
     * 
     * @param object Object to compare with.
     *
     * @return True if this equals <code>object</code>, false otherwise.
     *
     * @see Object#equals
     */
    @Override
    public boolean equals(Object object)
    {
        if ( object != null
             && object instanceof DiaryListValue )
        {
            if ( this == object )
            {
                return true;
            }

            DiaryListValue obj = (DiaryListValue)object;

            // Both the list contents and appendedText must match. The instanceof check above keeps
            // other List types unequal even when their elements match.
            EqualsBuilder builder = new EqualsBuilder()
                .appendSuper(super.equals(object))
                .append(appendedText, obj.appendedText);
                
            return builder.isEquals();
        }
        else
        {
            return false;
        }
    }
	private String appendedText;


	/**
	 * Decodes an encoded diary string into a DiaryListValue object. The string contains
	 * all information for all diary entries, encoded in a consistent way.
	 * 
	 * @param encodedDiary encoded diary string
	 * 
	 * @return a diary list containing the diary entries
	 * 
	 * @throws ARException if the string cannot be parsed
	 */
	public static DiaryListValue decode(String encodedDiary) throws ARException {
		DiaryListValue diary = new DiaryListValue();
		if (encodedDiary != null) {
			// split() takes a regular expression, and the ASCII 3 and 4 characters have no special
			// meaning in one. Trailing empty strings are dropped, and empty entries left by a
			// leading or doubled separator are skipped below.
			String entries[] = encodedDiary.split(AR_DEFN_DIARY_SEP);
			for (String entry : entries) {
				if (entry.length() == 0) {
					continue;
				}
				String elements[] = entry.split(AR_DEFN_DIARY_COMMA, -1);
				// Every entry needs a timestamp, a user and a text. One short entry rejects the
				// whole diary.
				if ((elements.length < 3)) {
					throw new ARException(2, 339, encodedDiary);
				}

				String timestampString = elements[0];
				long timestampNum = 0L;
				// An unparsable timestamp only logs a warning. The entry is kept with timestamp 0.
				try {
					timestampNum = Long.parseLong(timestampString);
				} catch (Exception e) {
					String msg = CatalogReader.getInstance().getMessage(339);
					logger.warn(msg + " for timestamp " + entry);
				}
				String username = elements[1];
				String message = elements[2];
				//this is needed in case the diary text contains the ASCII 4 character that is already used as a separator
				for (int i=3,len=elements.length; i<len; ++i) {
					 message += AR_DEFN_DIARY_COMMA + elements[i];
				}
				diary.add(new DiaryItem(username, message, new Timestamp(timestampNum)));
			}
	    }
		return diary;
	}
	/**
	 * Converts this <code>DiaryListValue</code> into an encoded string for wire transfer. 
	 * @return A string representing this object, appropriate for wire transfer.
	 */
	public String encode() {
		
		StringBuilder encoded = new StringBuilder();
		// Each entry is written as timestamp, ASCII 4, user, ASCII 4, text, ASCII 3. For example,
		// timestamp 100, user "u" and text "t" give "100", ASCII 4, "u", ASCII 4, "t", ASCII 3. A
		// null text also drops its separator.
		for (DiaryItem diaryItem : this) {
			if (diaryItem != null) {
				encoded.append(new Long(diaryItem.getTimestamp().getValue()).toString());
				encoded.append(AR_DEFN_DIARY_COMMA);
				encoded.append(diaryItem.getUser());
				if (diaryItem.getText() != null) {
					encoded.append(AR_DEFN_DIARY_COMMA);
					encoded.append(diaryItem.getText());
				}
			}
			// This is also written for a null item, leaving a bare separator that decode() skips
			// as an empty entry.
			encoded.append(AR_DEFN_DIARY_SEP);
		}
		return encoded.toString();
	}

    /**
     * Creates and returns a copy of this object.
     * 
     * @return Clone of this object.
     */
    @Override
    public Object clone()
    {
    	DiaryListValue result = new DiaryListValue();
        try
        {
	        // Each item is cloned, so editing an entry of the copy leaves this list untouched.
	        for (DiaryItem diaryItem : this) {
	        	result.add((DiaryItem)diaryItem.clone());
			}
        }
        catch (CloneNotSupportedException e)
        {
            // should never happen with this Cloneable object
        }
        result.appendedText = appendedText;
        return result;
    }
    
    /**
     * Converts this diary into its wire format.
     * @return Text if text has been appended to this object, {@link #encode()} otherwise.
     */
	Object toVariant(ARServerUser context) {
		if (appendedText != null) {
			// appended text is sent in place of the encoded diary
			return appendedText;
		}
		
		return encode();
	}

	/**
	 * Returns the text that is appended to the diary entry.
	 * @return The text that is appended to the diary entry, or 
	 * <code>null</code> if no text is appended to the entry.
	 */
   public String getAppendedText(){
	   return appendedText ;
   }
   /**
    * Sets the text to append to the diary entry.
    * @param text text to append.
    */
   public void setAppendedText(String text){
	   // Setting null makes toVariant() send the encoded list again.
	   appendedText = text;
   }
    /**
     * Return a string representation of this object.
     * 
     * @return String representation of this object.
     */
    @Override
    public String toString()
    {
        return new ToStringBuilder(this,
                Config.getInstance().getToStringStyle())
            .appendSuper(super.toString())
            .append("Appended Text", appendedText)
            .toString();
    }
    
    /**
     * Returns the hash code value for this <code>DiaryListValue</code> object.  
     *
	 * @return A hash code value for this object.
	 * 
     * @see     org.apache.commons.lang.builder.HashCodeBuilder#HashCodeBuilder(int, int)
     */
    @Override
    public int hashCode() {
        // Built from the same parts as equals(), so equal diaries get equal hash codes.
        return new HashCodeBuilder(17, 37)
                .appendSuper(super.hashCode())
                .append(appendedText)
                .toHashCode();
    }

}
