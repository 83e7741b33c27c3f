package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.utils.XMLDateUtil;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Holds each status of an entry with its time in seconds since epoch and the user
 * that set the status.
 */
public class StatusHistoryValueListImpl implements Cloneable, Serializable, StatusHistoryValueList {

	private static final long serialVersionUID = 3838889924091981582L;

	/**
	 * Character 3 ends each status entry in the encoded history.
	 */
	public static final String AR_DEFN_SH_SEP = new String(new char[] {3});
	/**
	 * Character 4 splits an entry into its seconds value and its user.
	 */
	public static final String AR_DEFN_SH_COMMA = new String(new char[] {4});
	
	/**
	 * The XML form uses private-use characters instead, because XML 1.0 does not allow control
	 * characters 3 and 4.
	 */
	private static final String AR_DEFN_DIARY_SEP_FOR_XML = new String(new char[] {(char) 0xF8E2});
	private static final String AR_DEFN_DIARY_COMMA_FOR_XML = new String(new char[] {(char) 0xF8E3});
	
    private List<StatusHistoryValue> statusList = new ArrayList<StatusHistoryValue>();
    
    /**
     * {@inheritDoc}
     */
    public List<StatusHistoryValue> getStatusList() {
    	return statusList;
    }

    /**
     * {@inheritDoc}
     */
    public void setStatusList(List<StatusHistoryValue> statusList) {
    	this.statusList = statusList;
    }

    /**
     * Parses the encoded status history string and creates a new StatusHistoryValueList.
     * 
     * @param statusHistoryEncodedList a String representing the status history
     * @return a StatusHistoryValueList object
     * @throws ARException in-case of any type of error
     */
    @Deprecated
    public static StatusHistoryValueList decode(String statusHistoryEncodedList) throws ARException {
    	return decode(statusHistoryEncodedList, null);
    }

    /**
     * Parses the encoded status history string and creates a new StatusHistoryValueList.
     * 
     * @param statusHistoryEncodedList a String representing the status history
     * @param statusField the status field used to look up enum names, or null for the core status values
     * @return a StatusHistoryValueList object
     * @throws ARException in-case of any type of error
     */
    public static StatusHistoryValueList decode(String statusHistoryEncodedList, SelectionField statusField) throws ARException {    
    	StatusHistoryValueList statusHistoryValueList = new StatusHistoryValueListImpl();
    	List<StatusHistoryValue> statusList = new ArrayList<StatusHistoryValue>();    	
    	
    	if (statusHistoryEncodedList != null) {
            // item number is a counter, which is also the enum item number
            String[] lines = statusHistoryEncodedList.split(AR_DEFN_SH_SEP);
            // An empty segment still uses up an index, so unset statuses keep their slots. With
            // "100,bob", then an empty segment, then "200,amy" (using character 4 for the comma
            // and 3 between segments), only items 0 and 2 are created. String.split drops trailing
            // empty segments, so trailing separators add nothing.
            for (int itemNumber=0; itemNumber<lines.length; itemNumber++) {
            	String line = lines[itemNumber];
            	if (line.length() == 0) {
            		continue;
            	}
            	
            	String[] parts = line.split(AR_DEFN_SH_COMMA);
            	// An entry holds at most a time and a user. More than two parts rejects the whole
            	// string.
            	if (parts.length > 2) {
            		// too many parts
                    throw new ARException(2, 340, statusHistoryEncodedList);
            	}

            	// determine the enum name
    	        String statusValue = null;
    	        if (statusField != null) {
    	        	// With a field, the name comes from its enum at this index. A null or empty
    	        	// name makes the entry be skipped below.
    	        	statusValue = statusField.getEnumNameByIndex(itemNumber);
    	        } else {
        	        CoreField.StatusValues statusValuesEnum = CoreField.StatusValues.get(itemNumber);
        	        if (statusValuesEnum != null) {
        	        	statusValue = statusValuesEnum.enumName();
        	        } else {
        	        	// A core index with no known status falls back to the number itself as its
        	        	// name, so it is never skipped.
        	        	statusValue = new Integer(itemNumber).toString();
        	        }                	                	        	
    	        }
    	        
    	        // create the item
    	        if ((statusValue != null) && (!statusValue.isEmpty())) {
        	        EnumItem enumItem = new EnumItem(statusValue, itemNumber);
        	        
        	        // user and time
        	        String timeValStr = parts[0];
        	        long timeVal = 0;
        	        if (timeValStr != null) {
        	        	// seconds since epoch
        	        	try {
        	        		// Stored as seconds and held as milliseconds: 1000 becomes 1000000 ms.
        	        		// A non-numeric value, including an empty one, rejects the whole
        	        		// string.
        	        		timeVal = Long.parseLong(timeValStr) * 1000;
        	        	} catch (NumberFormatException nfe) {
            	    		throw new ARException(2, 340, statusHistoryEncodedList);        	        		
        	        	}
        	        }
        	        
        	        // A missing user becomes "", never null, so encode writes the entry back.
        	        String user = "";
        	        if ((parts.length == 2) && (parts[1] != null)) {
        	        	user = parts[1];
        	        }
        	        
        	        StatusHistoryValue statusHistoryValue = new StatusHistoryValueImpl(enumItem, user, new Date(timeVal));
        	        statusList.add(statusHistoryValue);
    	        }
            }
    	}
    	
    	statusHistoryValueList.setStatusList(statusList);
    	return statusHistoryValueList;    	
    }

    /**
     * Converts a StatusHistoryValueList object to its encoded string representation.
     * 
     * @param statusHistoryValueList the StatusHistoryValueList object to convert
     * @return the encoded string value of the StatusHistoryValueList object
     */
    public static String encode(StatusHistoryValueList statusHistoryValueList) {
    	StringBuilder stringBuilder = new StringBuilder();
    	
    	if (statusHistoryValueList != null) {
	    	List<StatusHistoryValue> statusList = statusHistoryValueList.getStatusList();
	    	
	    	// Sorts the caller's list in place, so encoding reorders the list held by the
	    	// argument.
	    	Collections.sort(statusList, new StatusHistoryComperator());
	    	
	    	int counter = 0;
	    	for (StatusHistoryValue statusHistoryValue: statusList) {
	    		counter++;
	    		// An entry that is null or has a null user writes only its separator, leaving an
	    		// empty slot. The slot index is the element's position after sorting, not its item
	    		// number.
	    		if ((statusHistoryValue != null) && (statusHistoryValue.getUser() != null)) {
		    		// Milliseconds back to seconds, truncated: 1500 ms is written as 1.
		    		stringBuilder.append(statusHistoryValue.getDate().getTime() / 1000);
		    		stringBuilder.append(AR_DEFN_SH_COMMA);
		    		stringBuilder.append(statusHistoryValue.getUser());
	    		}

	    		// separator is written for every item, so positions match the enum item numbers
	    		stringBuilder.append(AR_DEFN_SH_SEP);
	    	}	    	
    	}

    	return stringBuilder.toString();
    }

    /**
     * Converts a StatusHistoryValueList object to its encoded string representation
     * for use in XML.
     * 
     * @param statusHistoryValueList the StatusHistoryValueList object to convert
     * @return the encoded string value of the StatusHistoryValueList object
     */
    public static String encodeForXML(StatusHistoryValueList statusHistoryValueList) {
    	StringBuilder stringBuilder = new StringBuilder();
    	
    	if (statusHistoryValueList != null) {
	    	List<StatusHistoryValue> statusList = statusHistoryValueList.getStatusList();
	    	
	    	// Sorts the caller's list in place, as encode does.
	    	Collections.sort(statusList, new StatusHistoryComperator());
	    	
	    	for (StatusHistoryValue statusHistoryValue: statusList) {
	    		if ((statusHistoryValue != null) && (statusHistoryValue.getUser() != null)) {
		    		// Writes a formatted date-time instead of the seconds count used by encode.
		    		stringBuilder.append(XMLDateUtil.formatDateTimeValue(statusHistoryValue.getDate()));
		    		stringBuilder.append(AR_DEFN_DIARY_COMMA_FOR_XML);
		    		stringBuilder.append(statusHistoryValue.getUser());
	    		}

	    		// separator is written for every item
	    		stringBuilder.append(AR_DEFN_DIARY_SEP_FOR_XML);
	    	}	    	
    	}

    	return stringBuilder.toString();
    }

    
    /**
     * Returns the string representation of the object
     */
    @Override
    public String toString() {
    	StringBuilder stringBuilder = new StringBuilder();
    	List<StatusHistoryValue> statusList =  getStatusList();
    	int listSize = statusList.size();	    	
    	// Sorts the stored list itself, so calling toString reorders getStatusList().
    	Collections.sort(statusList, new StatusHistoryComperator());
    	int counter = 0;
    	for (StatusHistoryValue statusHistoryValue : statusList) {
    		if ((statusHistoryValue != null) && (statusHistoryValue.getUser() != null)) {
	    		stringBuilder.
	    		append(CoreField.StatusValues.get(statusHistoryValue.getEnumItem().getEnumItemNumber())).
	    		append(",");

	    		stringBuilder.
	    		append(statusHistoryValue.getDate().getTime() / 1000). // sec since epoch
	    		append(",");

	    		stringBuilder.
	    		append(statusHistoryValue.getUser());
    		}
    		// A newline goes between elements but not after the last one. A skipped element still
    		// produces an empty line.
    		if (++counter < listSize){
    			stringBuilder.append("\n");
    		}
    	}

        return stringBuilder.toString();
    }


    /**
     * {@inheritDoc}
     */
	@Override
	public Object clone() throws CloneNotSupportedException {
		StatusHistoryValueList obj = (StatusHistoryValueList)super.clone();
		
		if (statusList != null) {
			int len = statusList.size();
			List<StatusHistoryValue> listObj = new ArrayList<StatusHistoryValue>(len);

			for (StatusHistoryValue stat : statusList) {
				// Each element is cloned, so changing the copy's entries leaves the original
				// unchanged.
				listObj.add((StatusHistoryValue) stat.clone());
			}
			
			obj.setStatusList(listObj);
		}
		
		return obj;
	}
	
    /**
     * Orders status history values by their enum item number; null values count as 0.
     */
    public static class StatusHistoryComperator implements Comparator<StatusHistoryValue> {

    	/**
    	 * {@inheritDoc}
    	 */
		@Override
		public int compare(StatusHistoryValue lshv, StatusHistoryValue rshv) {
			// Null sorts as item 0, next to a real item 0.
			int lshi = (lshv != null) ? lshv.getEnumItem().getEnumItemNumber() : 0;
			int rshi = (rshv != null) ? rshv.getEnumItem().getEnumItemNumber() : 0;				
			
			return lshi - rshi;
		}
	}
}
