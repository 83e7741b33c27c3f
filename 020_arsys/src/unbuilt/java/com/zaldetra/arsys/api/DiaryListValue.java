package com.zaldetra.arsys.api;

import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * <p>
 * The DiaryListValue class is a convenience class for an {@link Object} of type
 * AR_DATA_TYPE_DIARY_LIST. This class extends {@link ArrayList} of {@link DiaryItem}.
 * </p>
 * 
 * 
 */
public class DiaryListValue extends ArrayList<DiaryItem> implements Cloneable, Serializable
{
	// This is the text appended to the Diary List value
	private String appendedText;
	
	public static final String AR_DEFN_DIARY_SEP;
	public static final String AR_DEFN_DIARY_COMMA;
	
	private static Logger logger = Logger.getLogger(DiaryListValue.class);

	

	// Initialize the field separator and comma substitute for parsing the Diary List Fields
	static {
		// Entries are separated by AR_DEFN_DIARY_SEP, and fields within an entry by
		// AR_DEFN_DIARY_COMMA.
		char tempSep = 0x03;
		char tempComma= 0x04;
		
		AR_DEFN_DIARY_SEP = new String (new char []{tempSep});
		AR_DEFN_DIARY_COMMA = new String (new char []{tempComma});
	}

	/**
	 * Returns <code>true</code> if this object is the same as the obj
	 * argument; <code>false</code> otherwise.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if ((obj instanceof DiaryListValue) == false)
		{
			return false;
		}

		if (this == obj)
			return true;
		else
		{
			DiaryListValue rhs = (DiaryListValue)obj;
			EqualsBuilder builder = new EqualsBuilder();
			// Appended text counts toward equality as well as the items.
			return builder.appendSuper(super.equals(obj)).append(this.appendedText, rhs.appendedText).isEquals();

		}

	}

	public static DiaryListValue decode(String diaryListString) throws ARException
	{
		DiaryListValue diaryList = new DiaryListValue();
		
		if (diaryListString != null) {
			// Neither separator is a regex metacharacter, so split treats them literally. Trailing
			// empty pieces from the final separator are dropped.
			String []strings = diaryListString.split(AR_DEFN_DIARY_SEP);
			
			for (String aDiaryString : strings)
			{
				// If the string is empty, skip it.
				if( aDiaryString.length() == 0 )
					continue;
				
				String []diaryFields = aDiaryString.split(AR_DEFN_DIARY_COMMA, -1);
				
				// Make sure there's a timestamp, user and text characters.
				if( diaryFields.length < 3 )
					throw new ARException(2, 339, diaryListString);
				
				String tstampSection = diaryFields[0];
				long tstamp = 0L;
				try
				{
					// A non-numeric timestamp is only logged, and the item gets timestamp 0.
					tstamp = Long.parseLong(tstampSection);
				}
				catch( Exception e )
				{
					String strToLog = CatalogReader.getInstance().getMessage(339);
					strToLog += " for timestamp " + aDiaryString;
					logger.warn(strToLog);
				}
				
				String userSection = diaryFields[1];
				String text = diaryFields[2];
				
				// the text may itself contain separators; join the remaining parts back
				for (int i = 3, ilen = diaryFields.length; i < ilen; i++)
				{
					text += AR_DEFN_DIARY_COMMA + diaryFields[i];				
				}
				
				diaryList.add( new DiaryItem(userSection, text, new Timestamp(tstamp)) );
			}
		}

		return diaryList;		
	}
	
	/**
	 * Get the string representation of this DiaryListValue object
	 * 
	 * @return String This DiaryListValue's string value
	 */
	public String encode()
	{
		// Each item is written as timestamp, COMMA, user, COMMA, text, then SEP. Every item,
		// including the last, ends with SEP. For example, one item gives "100" COMMA "admin" COMMA
		// "hi" SEP.
		StringBuilder buf = new StringBuilder();
		
		for( DiaryItem d : this )
		{
			buf.append( new Long(d.getTimestamp().getValue()).toString() );
			buf.append(AR_DEFN_DIARY_COMMA);
			buf.append(d.getUser());
			buf.append(AR_DEFN_DIARY_COMMA);
			buf.append(d.getText());
			buf.append(AR_DEFN_DIARY_SEP);
		}
		
		return buf.toString();
	}
	
	@Override
	public Object clone()
	{
		DiaryListValue o = new DiaryListValue();
		try {
			for (DiaryItem d : this) {
		        o.add((DiaryItem)d.clone());
		    }
		} catch( CloneNotSupportedException ex ) {}
		o.appendedText = appendedText;
		return o;
	}

    Object toVariant(ARServerUser serverUser)
	{
    	// When appended text is set, only that text is sent, not the encoded list.
    	if (appendedText != null)
    		return appendedText;
    	return encode();
	}

	/**
	 * Create a string representation of this DiaryListValue object
	 * 
	 * @return String This DiaryListValue object's string representation
	 */
	@Override
	public String toString()
	{

		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString())
				.append("Appended Text", appendedText).toString();

	}

	/**
	 * Get the hash code for this object.
	 */
	@Override
	public int hashCode()
	{
		HashCodeBuilder builder = new HashCodeBuilder(17, 37);
		return builder.appendSuper(super.hashCode()).append(appendedText).toHashCode();
	}
	
    /**
     * Returns text being appended when saving setting this value during create or modify
     * @return Value being appended to the current value upon save
     */
    public String getAppendedText()
    {
    	return appendedText;
    }
    
    /**
     * 
     * @param _appendedText text that will be appended when this value is saved during create or modify
     */
    public void setAppendedText(String _appendedText)
    {
    	appendedText = _appendedText;
    }

	private static final long serialVersionUID = -351544304667070934L;

}
