/*
 * Wraps one typed datum as a DataType tag plus the object holding it, built either from a native
 * Java object or by parsing a string for a given type. The typed getters only cast the stored
 * object, so callers must check getDataType before picking one. equals, hashCode and clone each
 * switch on the tag to compare, hash or copy the stored object. The string renderers produce raw,
 * print or locale-aware text, and some output depends on a call context read from a thread-local.
 * negate and the evaluated-keyword slot change the instance in place.
 */
package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.util.string.StrongStringPoolInterner;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Class to hold the datatypes supported by AR.
 */
public class ValueImpl implements Cloneable, Serializable ,  Value
{
	private static final long serialVersionUID = 8176908615342565971L;

    /**
     * Tag that decides how _value is read by every getter, by equals, by clone and by the
     * renderers; setDataType and setValue change it and _value independently, so callers must keep
     * the pair consistent.
     */
    private DataType _dataType;

    /**
     * Holds the Java object for the tag, for example Integer for INTEGER and ENUM, Long for ULONG
     * and BITMASK, Date for TIME, BigDecimal for DECIMAL.
     */
    private Object _value;

    /**
     * Line break used between diary rows and inside each formatted diary item.
     */
    private static final String EOL = "\r\n";

    /**
     * Indent used by formatDiaryItem: one before the timestamp and user, two before the text.
     */
    private static final String TAB = "   ";

    /**
     * Keyword kept apart from _value by setEvaluatedKeyword; super.clone copies it by reference
     * into clones.
     */
    private Keyword _keyWord;

    
    
    /**
     * An empty value carries the NULL tag and a null object, which getStringValue renders as an
     * empty string.
     */
    public ValueImpl()
    {
    	this._value = null;
    	this._dataType = DataType.NULL;    	
    }
    
    
    /**
     * Create Value Object of datatype
     */
    public ValueImpl(String stringRepresentation, DataType valueType)
    {
        // A null string gives the NULL tag whatever type was asked for, and _value keeps its
        // default null.
        if (stringRepresentation == null)
        {
            this._dataType = DataType.NULL;
            return;
        }

        // Dispatches on the numeric code of the type; any code without a case below reaches the
        // default and throws, so types such as KEYWORD or ATTACHMENT cannot be built from a string
        // here.
        switch(valueType.toInt())
        {
            case 10: // DECIMAL
                // An empty decimal string is taken as no value rather than handed to BigDecimal,
                // which would throw on it.
                if (stringRepresentation.length() == 0)
                {
                    this._value = null;
                    this._dataType = DataType.NULL;
                    break;
                }
                // A lone "." is not accepted by the BigDecimal string constructor, so it is read
                // as zero.
                if (".".equals(stringRepresentation))
                {
                    stringRepresentation = "0";
                }
                this._value = new BigDecimal(stringRepresentation);
                this._dataType = DataType.DECIMAL;
                break;
            case 2: // INTEGER
                // Surrounding spaces are trimmed for INTEGER, REAL, ENUM and ULONG, but not for
                // DECIMAL or the decimal form of BITMASK.
                this._value = new Integer(stringRepresentation.trim());
                this._dataType = DataType.INTEGER;
                break;
            case 3: // REAL
                this._value = new Double(stringRepresentation.trim());
                this._dataType = DataType.REAL;
                break;
            case 4: // CHAR
                this._value = stringRepresentation;
                this._dataType = DataType.CHAR;
                break;
            case 5: // DIARY
                DiaryListValue diary = new DiaryListValueImpl();
                diary.setAppendedText(stringRepresentation);                
                this._value = diary;
                this._dataType = DataType.DIARY;
                break;
            case 6: // ENUM
                try {
                    // The tag is set before parsing, so if both parses below fail the
                    // NumberFormatException from the Long parse escapes with the tag already ENUM.
                    this._dataType = DataType.ENUM;
                    this._value = new Integer(stringRepresentation.trim());
                }
                catch (NumberFormatException e) {
                    // Text that parses as a long but not as an int is narrowed by intValue, which
                    // keeps the low 32 bits; for example "4294967295" becomes -1.
                    Long val = new Long(stringRepresentation.trim());
                    this._value = val.intValue(); 
                }
                break;
            case 7: // TIME
                // UNIX format ONLY !
                long millis = ConversionUtil.getLongValue(stringRepresentation);
                // The input is read as Unix seconds and scaled to the milliseconds Date expects,
                // so "60" gives a Date at 60000 ms after the epoch; getTimestampValue reverses
                // this.
                millis = millis * 1000L;
                this._value = new Date(millis);
                this._dataType = DataType.TIME;
                break;
            case 8: // BITMASK
            	// A "0x" or "0X" prefix selects base 16, so "0x1F" is stored as 31L; otherwise the
            	// text is read as a decimal long.
            	if(stringRepresentation.startsWith("0x") || stringRepresentation.startsWith("0X")){
            		this._value = Long.parseLong(stringRepresentation.substring(2), 16);
            	} else
            	{
	                this._value = new Long(stringRepresentation);
            	}
                this._dataType = DataType.BITMASK;
                break;
            case 13: // DATE
                // DATE and TIME_OF_DAY strings are handed whole to the DateInfo and Time
                // constructors, which decide the accepted format.
                this._value = new DateInfo(stringRepresentation);
                this._dataType = DataType.DATE;
                break;
            case 14: // TIME_OF_DAY
                this._value = new Time(stringRepresentation);
                this._dataType = DataType.TIME_OF_DAY;
                break;
            case 12: // CURRENCY
                this._value = new CurrencyValueImpl(stringRepresentation);
                this._dataType = DataType.CURRENCY;
                break;
            case 40: // ULONG
                this._value = new Long(stringRepresentation.trim());
                this._dataType = DataType.ULONG;
                break;
            case 42: // VIEW
                // VIEW and DISPLAY strings go through the shared strong interner, so equal texts
                // share one String object.
                this._value = StrongStringPoolInterner.getInstance().intern(stringRepresentation);
                this._dataType = DataType.VIEW;
                break;
            case 43: // DISPLAY
                this._value = StrongStringPoolInterner.getInstance().intern(stringRepresentation);
                this._dataType = DataType.DISPLAY;
                break;

            
            default:
                // The message carries the numeric type code, matching the code the switch above
                // dispatched on.
                throw new IllegalArgumentException("datatype not supported by this method. The datatype is " + valueType.toInt());

        }
    }


    /**
     * Construct from ReservedKeywords (one keyword)
     * 
     */
    public ValueImpl(Keyword keyword)
    {
        this._value = keyword;
        this._dataType = DataType.KEYWORD;
    }

   

    /**
     * Construct from boolean
     */
    public ValueImpl(boolean booleanValue)
    {
        // Booleans are kept as INTEGER 1 or 0, not as BOOLEAN, so getIntValue works on them and
        // equals compares them as integers.
        this((booleanValue ? 1 : 0));
    }

    /**
     * Construct from int
     */
    public ValueImpl(int intValue)
    {
        // Plain ints are tagged INTEGER; the constructor taking a long tags ULONG, so the Java
        // type chosen at the call site decides the tag.
        this._value = new Integer(intValue);
        this._dataType = DataType.INTEGER;
    }

    /**
     * Construct from double
     */
    public ValueImpl(double doubleValue)
    {
        this._value = new Double(doubleValue);
        this._dataType = DataType.REAL;
    }

    /**
     * Construct from String/char
     */
    public ValueImpl(String stringValue)
    {
        this._value = stringValue;
        if (stringValue != null)
        {
            this._dataType = DataType.CHAR;
        }
        else
        {
            this._dataType = DataType.NULL;
        }
    }
    
    public ValueImpl(LocalizedFieldValue stringValue)
    {
        this._value = stringValue;
        if (stringValue != null)
        {
            this._dataType = DataType.LOCALIZED_CHAR;
        }
        else
        {
            this._dataType = DataType.NULL;
        }
    }

    public ValueImpl(DiaryListValue diaryValue)
    {
        this._value = diaryValue;
        this._dataType = DataType.DIARY;
    }

    /**
     * Construct from unsigned long
     */
    public ValueImpl(long longValue)
    {
        // Any long, including a negative one, is stored as is under the ULONG tag; no range check
        // happens here.
        this._value = new Long(longValue);
        this._dataType = DataType.ULONG;
    }

    /**
     * Construct from ByteListValue
     * @param bytes
     */
    public ValueImpl(ByteListValue bytes) 
    {
        this._value = bytes;
        this._dataType = DataType.BYTES;
    }

    /**
     * Constructor from java.util.Date
     */
    public ValueImpl(Date dateValue)
    {
        // The Date is stored by reference, so later changes to it by the caller show through this
        // value.
        this._value = dateValue;
        this._dataType = DataType.TIME;
    }

    /**
     * Constructor from Time
     */
    public ValueImpl(Time time)
    {
        this._value = time;
        this._dataType = DataType.TIME_OF_DAY;
    }

    /**
     * Constructor from java.lang.BigDecimal
     */
    public ValueImpl(BigDecimal decimal)
    {
        this._value = decimal;
        this._dataType = DataType.DECIMAL;
    }

    /**
     * Constructor from CurrencyValue
     * @param currency
     */
    public ValueImpl(CurrencyValue currency)
    {
        this._value = currency;
        this._dataType = DataType.CURRENCY;
    }

    /**
     * Constructor from DateInfo
     * 
     */
    public ValueImpl(DateInfo dateInfo)
    {
        this._value = dateInfo;
        this._dataType = DataType.DATE;
    }
    
    /**
     * Constructor for AttachmentValue
     */
    public ValueImpl(AttachmentValue attachmentValue)
    {
        this._value = attachmentValue;
        this._dataType = DataType.ATTACHMENT;
    }
    
    public ValueImpl(List<CoordinateInfo> coordinates)
    {
    	this._value = coordinates;
    	this._dataType = DataType.COORDS;
    }
    
    public ValueImpl(Entry entry)
    {
    	this._value = entry;
    	this._dataType = DataType.ENTRY;
    }

    /**
     * Get the stored object value for this object.
     */
    public Object getValue()
    {
        return _value;
    }

    /**
     * Get the type of the data object.
     */
    public DataType getDataType()
    {
        return _dataType;
    }

    /**
     * Get the stored value of this object as an int. Assumes that the data type
     * is int.
     */
    public int getIntValue()
    {
        // Works for any Number, so an ENUM, ULONG or BITMASK value also reads here, narrowed to
        // int; a non-Number object throws ClassCastException.
        return ((Number)_value).intValue();
    }

    /**
     * Gets the keyword value for this object.
     */
    public Keyword getKeywordValue()
    {
        return (Keyword)_value;
    }

    /**
     * Get the stored value of this object as an double. Assumes that the data
     * type is real number
     */
    public double getDoubleValue()
    {
        return ((Number)_value).doubleValue();
    }

    /**
     * Get the stored value of this object as an BigDeimal. Assumes that the data
     * type is decimal number
     */
    public BigDecimal getDecimalValue()
    {
        return (BigDecimal)_value;
    }

    /**
     * Get the stored value of this object as an unsigned long.
     */
    public long getLongValue()
    {
        // Any Number is widened or narrowed to long, so INTEGER and ENUM values read here too.
        return ((Number)_value).longValue();
    }

    /**
     * @see com.zaldetra.arsys.domain.value.Value#getEnumValue()
     */
    public int getEnumValue()
    {
        return ((Number)_value).intValue();
    }

    /**
     * Get the index of this enumeration value. Assumes that the data
     * type is enum.
     */
    public int getEnumIndex(SelectionField field)
    {
        // Maps the stored enum number to its position in the field's list, using the same number
        // getEnumValue returns.
        return field.getEnumIndex(getEnumValue()); 
    }

    /**
     * Get the UNIX timestamp value of this object.
     */
    public long getTimestampValue()
    {
        // Integer division drops the sub-second part, so a Date at 1999 ms gives 1.
        return ((Date)_value).getTime() / 1000L;
    }

    /**
     * Returns thetimevalue
     */
    public long getTimeValue()
    {
        return ((Time)_value).getValue();
    }

    /**
     * Returns DateInfo
     */
    public int getDateValue()
    {
        return ((DateInfo)_value).getValue();
    }

    /**
     * Get the stored value of this object as an DiaryListValue.
     */
    public DiaryListValue getDiaryValue()
    {
        return (DiaryListValue)_value;
    }

    /**
     * @see com.zaldetra.arsys.domain.value.Value#getCurrencyValue()
     */
    public CurrencyValue getCurrencyValue()
    {
        return (CurrencyValue)_value;
    }

    /**
     * Returns AttachmentValue
     */
    public AttachmentValue getAttachmentValue()
    {
        return (AttachmentValue)_value;
    }

    /**
     * Returns the coordinate list
     */
    public List<CoordinateInfo> getCoordinateValue()
    {
        return (List<CoordinateInfo>)_value;
    }
    
    public Entry getEntryValue()
    {
    	return (Entry)_value;
    }

    
    public ByteListValue getByteListValue()
    {
    	return (ByteListValue)_value;
    }

    /**
     * Returns the value list
     */
    public List<Value> getValueListValue()
    {
        return (List<Value>)_value;
    }

    
    /**
     * Returns the status history list, decoding it if stored as a string
     */
    public StatusHistoryValueList getStatusHistoryValueList() throws ARException
    {
    	// A status history may be held in its encoded text form; it is decoded on every call and
    	// not stored back, so repeated calls decode again.
    	if (_value instanceof String) {
    		return StatusHistoryValueListImpl.decode(getStringValue());
    	}
        return (StatusHistoryValueList)_value;
    }

    
    /**
     * Dump of the value object.
     */
    
    public String toString()
    {
        // Returns null, not an empty string, for an empty value; otherwise time-like types give
        // their raw numbers through the non-print form.
        if (null == _value)
        {
            return null;
        }
        return getStringValue(false);
    }

    /**
     * Create a new Value of with the datatype and value passed in parameter
     */
    public ValueImpl(Object value, DataType dataType)
    {
        // The tag is trusted as given; only ENUM values are normalised, so the object must already
        // match the tag for the typed getters to work.
        _value = changeEnumValueIfNeeded(value,dataType);
        _dataType = dataType;
    }

    /**
     * Values with datatype == ENUM that are numbers but not Integer are
     * transformed to Integer.
     * @param value the value to check
     * @param dataType the datatype of the value
     * @return the value, converted to Integer if needed
     */
    private Object changeEnumValueIfNeeded(Object value,DataType dataType) {
    	Object result = value;
    	// Turns a Long or other Number under the ENUM tag into an Integer, for example 3L into 3,
    	// because equals and clone later treat ENUM objects as Integer.
    	if(dataType.equals(DataType.ENUM) && value instanceof Number && !(value instanceof Integer)){
    		result = ((Number)value).intValue();
    	}
		return result;
	}

	/**
     * Determines whther snother Value is equal to this one
     * 
     * @param obj
     * @return
     */
    
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null || !(obj instanceof Value))
        {
            return false;
        }

        Value otherValue = (Value)obj;

        // A null tag only equals another null tag; a null tag on one side and a set tag on the
        // other is a mismatch.
        if( (_dataType == null && otherValue.getDataType() != null) ||
             (_dataType != null && otherValue.getDataType() == null) )
        {           
            return false;
        }

        // With both tags null there is no type to dispatch on, so the stored objects are compared
        // directly.
        if( _dataType == null && otherValue.getDataType() == null)
        {
            return ((_value == null) ? (otherValue.getValue() == null) : _value.equals(otherValue.getValue()));
        }
       
        if( _dataType == null )
            return false;
        // Values of different tags are never equal, even when the stored objects would compare
        // equal, so INTEGER 1 differs from ULONG 1.
        if( !_dataType.equals(otherValue.getDataType()) )
            return false;

        // Once tags match, a null object equals only another null object; past this point _value
        // is non-null.
        if (_value == null)
        {
            if(otherValue.getValue() == null) 
                return true;
            else 
                return false;
        }

        switch (_dataType.toInt())
        {
            case 0: // NULL
                return true;
            case 5: // DIARY
                return ((_value == null) ? (otherValue.getValue() == null) : _value.equals(otherValue.getValue()));
            case 1: // KEYWORD
	            return ((Keyword)_value).equals(otherValue.getValue());

            case 7: // TIME
                return ((Date)_value).equals(otherValue.getValue());
            case 8: // BITMASK
            case 40: // ULONG
                return ((Long)_value).equals(otherValue.getValue());
            case 4: // CHAR
                return ((String)_value).equals(otherValue.getValue());
            case 10: // DECIMAL
                // compareTo ignores scale, so 2.5 and 2.50 are equal here; the other object must
                // be a BigDecimal, since it is cast before comparing.
                if( ((BigDecimal)_value).compareTo((BigDecimal)otherValue.getValue()) == 0 )
                    return true;
                else
                    return false;
            case 3: // REAL
                return ((Double)_value).equals(otherValue.getValue());
            case 2: // INTEGER
            case 6: // ENUM
                // The other object passes through ConversionUtil.getIntValue and the result is
                // boxed before Integer.equals compares it with the stored Integer.
                return ((Integer)_value).equals(ConversionUtil.getIntValue(otherValue.getValue()));
            case 12: // CURRENCY
                return ((CurrencyValue)_value).equals(otherValue.getValue());
            case 13: // DATE
                return ((DateInfo)_value).equals(otherValue.getValue());
            case 14: // TIME_OF_DAY
                return ((Time)_value).equals(otherValue.getValue());
	        case 41:
                return _value.equals(otherValue.getValue());
            default:
                return _value.equals(otherValue.getValue());
        }
    }

    /**
     * Computes the hashcode for this value object.
     *
     * @return An integer representing the hashcode of this object.
     */
    
    public int hashCode()
    {
        // Hashes the tag and the object together, so values with different tags usually land in
        // different buckets, matching equals.
        HashCodeBuilder builder = new HashCodeBuilder(17, 37);

        builder.append(_dataType);
        Object hashValue = _value;
        // Decimal equality ignores scale, so the hash must too: 2.50 and 2.5 both strip to 2.5 and
        // hash alike.
        if (_dataType == DataType.DECIMAL && _value instanceof BigDecimal)
        {
            BigDecimal decimal = (BigDecimal)_value;
            // Every zero, whatever its scale, such as 0.00 or 0E+3, is hashed as BigDecimal.ZERO,
            // so zeros that compareTo calls equal get one hash.
            hashValue = decimal.signum() == 0 ? BigDecimal.ZERO : decimal.stripTrailingZeros();
        }
        builder.append(hashValue);        
        return builder.toHashCode();
    }

    
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies the fields shallowly, including the tag and the evaluated keyword;
        // the switch then replaces the shared object with a copy where the type needs it.
        Value val = (Value)super.clone();
        int iLoop;

        switch (getDataType())
        {
            // Keywords, and further down VIEW and DISPLAY strings, keep the same object in the
            // clone.
            case KEYWORD:
                val.setValue(_value);
                break;
            case INTEGER:
                val.setValue(new Integer(getIntValue()));
                break;
            case CHAR:
                // getStringValue is used here rather than a cast; for CHAR it returns the stored
                // text, or "" when the object is null.
                val.setValue(new String(getStringValue()));
                break;
            case REAL:
                val.setValue(new Double(getDoubleValue()));
                break;
            case DIARY:
                // A diary of another DiaryListValue class is not copied; the clone gets a new
                // empty DiaryListValueImpl instead.
                if (_value instanceof DiaryListValueImpl)
                {
                    val.setValue(((DiaryListValueImpl)_value).clone());
                }
                else
                {
                    // This replaces the entries and appended text with an empty list, so the copy
                    // can differ from the source in this branch.
                    val.setValue(new DiaryListValueImpl());
                }
                break;
            case TIME:
                if (_value != null)
                {
                    val.setValue(((Date)_value).clone());
                }
                break;
            case ENUM:
                if (_value != null)
                {
                    val.setValue(new Integer(getIntValue()));
                }
                break;
            case BITMASK:
                val.setValue(new Long(getLongValue()));
                break;
            case BYTES :
                if (_value != null)
                    val.setValue(((ByteListValueImpl)_value).clone());
                break;

            case DECIMAL :
                val.setValue(new BigDecimal(((BigDecimal)_value).toString()));
                    break;
            case ATTACHMENT :
                if (_value != null)
                    val.setValue(((AttachmentValueImpl)_value).clone());
                break;
            case CURRENCY :
                if (_value != null)
                    val.setValue(((CurrencyValueImpl)_value).clone());
                break;
            case DATE :
                if (_value != null)
                    val.setValue(((DateInfo)_value).clone());
                break;
            case TIME_OF_DAY :
                if (_value != null)
                    val.setValue(((Time)_value).clone());
                break;
            case ULONG :
                val.setValue(new Long(getLongValue()));
                break;
            case COORDS:
            	if(_value != null)
	            {
                	// Builds a new list with each CoordinateInfo cloned at the same index, so
                	// edits to the clone's coordinates leave the source list untouched.
                	List<CoordinateInfo> vnew = new ArrayList<CoordinateInfo>(((List<CoordinateInfo>) _value).size());
                    List<?> current = (List<?>)_value;
                    for (iLoop = 0; iLoop < current.size(); iLoop++)
                    {
                        CoordinateInfo element = (CoordinateInfo)current.get(iLoop);
                        vnew.add(iLoop, (CoordinateInfo)element.clone());
                    }
                    val.setValue(vnew);
	            }
	            break;
	        case VIEW : 
	            val.setValue(_value);
	            break;
	        case DISPLAY : 
	            val.setValue(_value);
	            break;
	        case VALUELIST:
	            if (_value != null)
	            {
	                List<Value> newList = new ArrayList<Value>(((List<Value>) _value).size());
	                List<Value> current = (List<Value>)_value;
	                for (iLoop = 0; iLoop < current.size(); iLoop++)
	                {
                        Value element = current.get(iLoop);
                        // Each member Value is cloned recursively through its own clone method,
                        // and null members stay null in the copy.
                        newList.add(iLoop, element == null ? null : (Value)element.clone());
                    }
                    val.setValue(newList);
                }
                break;
            case ENTRY :
    	        // ENTRY and LOCALIZED_CHAR are cast and cloned without a null check, so a null
    	        // object under these tags throws NullPointerException.
    	        val.setValue(((Entry)_value).clone());
            	break;
            
            case LOCALIZED_CHAR:
                val.setValue( ((LocalizedFieldValueImpl)_value).clone());
            	break;
            // Any tag not listed above, such as NULL, BOOLEAN, OBJECT or STATUS_HISTORY, leaves
            // the clone with a null object while keeping the source's tag.
            default :
                val.setValue(null);

        }
        return val;
    }

    public void setDataType(DataType dt)
    {
        _dataType = dt;
    }    
   
    public void setValue(Object obj)
    {
        _value = obj;
    }

   
    /** 
     * The string representation of the value
     * For Time/Date related fields, the return string is just the big integer(Time, Timeofday) or integer(date) value
     * @param forPrint true : the string returned is for print purpose 
     *                 false : for other non-print purpose  
     */
    public String getStringValue(boolean forPrint)
    {
        // The non-print form gives raw numbers for time-like types, for example a TIME holding
        // 60000 ms yields "60"; everything else, and the print form, falls through to the generic
        // renderer.
        if (!forPrint)
        {
            switch(getDataType())
            {
                case TIME:
                    // Unlike the generic renderer, these three cases do not check for a null
                    // object, so a null object here throws NullPointerException.
                    return Long.toString(((Date)_value).getTime() / 1000L);
                case DATE:
                    return Integer.toString(((DateInfo)_value).getValue());
                case TIME_OF_DAY:
                    return Long.toString(((Time)_value).getValue());
                default:
                    break;
            }
        }
        return getStringValue();
    }

    public String getStringValue()
    {
        String s = null;

        // A null object yields "" before the switch, so no case below has to handle null.
        if (getValue() == null)
        {
            return "";
        }

        // Reads the call context from the thread-local; it may be null, and only the ATTACHMENT
        // and VALUELIST cases look at it.
        CallContext context = (CallContext)ThreadLocalContext.getContext(InternalCallContext.class.getName());
        
        switch (getDataType())
        {
        	case LOCALIZED_CHAR:
        		s = getLocalizationString();
        		break;
            case OBJECT:
            	s = getJsonOfObject();
            	break;
        	case ENTRY:
        		s = getJsonOfEntry();
        		break;
            case KEYWORD:
            case CHAR:
            case DIARY:
            case VIEW:
            case DISPLAY:
                s = getValue().toString();
                break;
            case NULL:
                s = "";
                break;
            case INTEGER:
            case REAL:
            case ENUM:
            case ULONG:
                s = getValue().toString();
                break;
            case DECIMAL:
                // toPlainString avoids exponent notation, so 1E+3 renders as "1000".
                s = ((BigDecimal)_value).toPlainString();
                break;
            case TIME:
                s = DateTimeUtil.formatDateTime(_value, null);
                break;
            case DATE:
            	 s = ((DateInfo)_value).toString();
            	 break;
            case TIME_OF_DAY:
                s = DateTimeUtil.formatTimeOfDay(_value, null);
                break;    
            case BOOLEAN:
                s = ((Boolean)getValue()).toString();
                break;
            case ATTACHMENT:
                String attStr = null;
                AttachmentValue attVal = getAttachmentValue();
                // Renders original size, compressed size and name joined by semicolons, for
                // example 100, 40 and "a.txt" give "100;40;a.txt"; in an Rx call a newline is
                // appended.
                if (context != null && context.isRxCall())
                    attStr = attVal.getOriginalSize() + ";" + attVal.getCompressedSize() + ";" + attVal.getName() + "\n";
                else
                    attStr = attVal.getOriginalSize() + ";" + attVal.getCompressedSize() + ";" + attVal.getName();
                s = attStr;
                break;
            case CURRENCY:
                CurrencyValue cur = (CurrencyValue)getValue();
                s = cur.getValueString() + " " + cur.getCurrencyCode();
                break;
            case STATUS_HISTORY:
                s = StatusHistoryValueListImpl.encode((StatusHistoryValueList)getValue());
                break;
            case VALUELIST:
                // Outside an Rx call a value list renders only its first member's string; inside
                // one the whole list's toString is used.
                if (context == null || !context.isRxCall())
                {
                    List<Value> listVal = getValueListValue();
                    if (listVal != null && listVal.size() > 0)
                    {
                        Iterator<Value> iterator = listVal.iterator();
                        Value childVal = null;
                        if (iterator.hasNext())
                        {
                            // A fresh iterator is taken here, so this reads the list's first
                            // element, the same one the iterator above would return.
                            Object childValObject = listVal.iterator().next();
                            if (childValObject instanceof Value)
                                childVal = (Value)childValObject;
                        }
                        // A first element that is not a Value, or a null one, gives an empty
                        // string.
                        s = childVal == null ? "" : childVal.getStringValue();
                    }
                    else
                    {
                        s = "";
                    }
                }
                else
                    s = getValue().toString();
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    private String getLocalizationString()
    {
    	String localizedString = "";
        Object object = getValue();
		if (object instanceof LocalizedFieldValue)
		{
			LocalizedFieldValue localizedFieldValue = (LocalizedFieldValue) object;
			localizedString = localizedFieldValue.getValue();
		}
		return localizedString;
	}
	
    private String getJsonOfEntry() {
		
		// The entry's string form is a small JSON object built from its record id, its core entry
		// id and its form name.
		Entry entry = (Entry)getValue();
		Value guidValue = entry.get(ReservedFieldId.RECORD_ID.id());
		String guid = (guidValue != null && guidValue.getValue() != null) ? guidValue.getStringValue() : "";
		
		Value displayIdValue = entry.get(ReservedFieldId.CORE_ENTRY_ID.id());
		EntryLocator entryLocator = entry.getLocator();
		FormLocator formLocator = entryLocator.getFormLocator();
		String recordDefinitionName = formLocator.getFormName();
		// The display id is cast straight to String, so a non-String object in that field throws
		// ClassCastException; a missing field gives "".
		String displayId = displayIdValue != null ? (String)displayIdValue.getValue() : "";
		
		StringBuilder stringBuilder = new StringBuilder();
		// Field values are appended as raw text between quotes, so their characters appear in the
		// output exactly as stored.
		stringBuilder.append("{ \"id\" : \"").append(guid).append("\", ");
		stringBuilder.append("\"displayId\" : \"").append(displayId).append("\", ");
		stringBuilder.append("\"recordDefinitionName\" : \"").append(recordDefinitionName).append("\" }");
		
		return stringBuilder.toString();
	}

	private String getJsonOfObject() {
		Object object = getValue();
		String jsonString = "";
		if(object!=null) {
		        // A new ObjectMapper is created on each call and serialises the object with
		        // default Jackson settings.
		        ObjectMapper mapper = new ObjectMapper();
                try {
                        jsonString = mapper.writeValueAsString(object);
                } catch (JsonProcessingException e) {
                    // Serialisation failures are rethrown unchecked, so callers of getStringValue
                    // see a RuntimeException rather than an empty string.
                    throw new RuntimeException(e);
                }
		}
		return jsonString;

	}

	/**
     * Gets the string value for this object. If the underlying value is a
     * keyword, then the string associated with the keyword is looked up and is returned.
     * For displaying purposes.
     */
    public String getFormattedStringValue()
    {
        Object value = getValue();
        // if value is keyword then formatted value is associated string.
        if (value != null && getDataType() == DataType.KEYWORD)
        {
            // Keywords render through toString3 here; every other type, and a null keyword, goes
            // through getStringValue.
            return (((Keyword)value).toString3());
        }
        return getStringValue();
    }

    /**
     * Format the diary text for the given locale
     */
    public String formatDiaryText(Locale locale, DiaryListValue diaryList)throws ARException
    {
        StringBuilder builder = new StringBuilder();
        boolean firstRow = true;

        // An empty diary that still has appended text renders as that text alone, with no leading
        // line break.
        if (diaryList != null && diaryList.size() == 0 && diaryList.getAppendedText() != null)
        {
            builder.append(diaryList.getAppendedText());
        }
        else
        {
            // Every other case starts with a line break, so a null or empty diary without appended
            // text yields just "\r\n".
            builder.append(EOL);
            if (diaryList != null)
            {
                for (DiaryItem diaryItem : diaryList)
                {
                    // Items are separated by a line break placed before every item except the
                    // first, so there is no trailing break.
                    if (!firstRow)
                    {                    
                        builder.append(EOL);
                    }
                    builder.append(formatDiaryItem(locale,diaryItem));                
                    firstRow = false;               
                }
            }
        }        
        return builder.toString();
    }
    
    /**
     * Format a diary item for the given locale 
     */
    public String formatDiaryItem(Locale locale, DiaryItem diaryItem)
    {
        StringBuilder builder = new StringBuilder();
        // Layout is indent, timestamp, indent, user, line break, two indents, then the text.
        builder.append(TAB);
        builder.append(DateTimeUtil.formatDateTime(diaryItem.getTimestamp(), locale));
        builder.append(TAB);
        builder.append(diaryItem.getUser());
        builder.append(EOL);
        builder.append(TAB).append(TAB);
        builder.append(diaryItem.getText());
        return builder.toString();
    }
    
    /**
     * The stringvalue of the value based on the locale. 
     */
    public String getStringValue(Locale locale)
    {
        String s = null;
        // A null locale falls back to the JVM default, so every case below has a locale to format
        // with.
        if (locale == null)
        {
            locale = Locale.getDefault();
        }
        
        switch(getDataType())
        {
            case LOCALIZED_CHAR: 
            	LocalizedFieldValue localizedFieldValue = (LocalizedFieldValue) getValue();
            	Map<String, String> valuesByLocale = localizedFieldValue.getValueByLocale();
            	String localizedString = null;
            	// No lookup is made when the map is null or empty; the value's own text is used
            	// instead.
            	if (valuesByLocale != null && !valuesByLocale.isEmpty())
            	{
            		// keys are "language" or "language-COUNTRY", e.g. "fr" or "en-US"
            		localizedString = valuesByLocale.get(locale.getCountry().isEmpty() ? locale.getLanguage()
            				: locale.getLanguage() + "-" + locale.getCountry());
            	}
            	// When the locale's key is missing, or maps to null, the value's own text is used.
            	if (localizedString == null)
            	{
            		localizedString = localizedFieldValue.getValue();
            	}
            	s = localizedString;
            	break;
            case DECIMAL:
            case REAL:
                // NumberFormat applies the locale's grouping and decimal marks; for example 1234.5
                // in Locale.US gives "1,234.5", and by default at most three fraction digits are
                // kept.
                s = NumberFormat.getInstance(locale).format(_value);
                break;
            case CURRENCY:
                CurrencyValue cur = (CurrencyValue)getValue();
                // The currency's BigDecimal amount is formatted the same way as DECIMAL, then the
                // currency code is appended after a space.
                s = NumberFormat.getInstance(locale).format(cur.getValue());
                s += " " + cur.getCurrencyCode();
                break;                     
            case DATE:
            	s = ((DateInfo)_value).toString(locale);
                break; 
            case TIME_OF_DAY:
            	s = ((Time)_value).toString(locale);
                break;
            case TIME:
                s = DateTimeUtil.formatDateTime(_value, locale);
                break;
            case DIARY:
                DiaryListValue diaryList = null;
                try
                {
                    diaryList = getDiaryValue();
                    // A diary object is formatted through formatDiaryText with this locale; a null
                    // one falls back to the generic renderer, which returns "".
                    s = (diaryList != null) ? formatDiaryText(locale,diaryList):getStringValue();
                }
                catch (ARException exception)
                {
                    // If diary formatting throws ARException, the plain string form is returned
                    // instead.
                    s = getStringValue();
                }            
                break;          
            default:
                s = getStringValue();
        }
        return s;
    }
                

    /**
     * Negates the value (only applicable for integer, real, decimal and currency)
     * @exception ARException
     */
    public void negate() throws ARException
    {

        switch(getDataType())
        {
    
            case INTEGER:
                // Negating Integer.MIN_VALUE overflows and gives Integer.MIN_VALUE again; other
                // ints just change sign.
                int val = getIntValue();
                setValue(new Integer(-val));
                break;
    
            case REAL:
                double dval = getDoubleValue();
                setValue(new Double(-dval));
                break;
                
            case DECIMAL:
                BigDecimal bdval = (BigDecimal )getValue();
                if ( bdval != null )
                {
                    BigDecimal nbdval = bdval.negate();
                    setValue(nbdval);
                }
                break;
            
            case CURRENCY:
                // The amount is negated inside the existing CurrencyValue object, so anyone else
                // holding that object sees the change; clone first to keep the original.
                CurrencyValue curvalue = (CurrencyValue)getValue();
                if ( curvalue != null ) {
                    BigDecimal curbd = curvalue.getValue();
                    if ( curbd != null )
                    {
                        BigDecimal ncurbd = curbd.negate();
                        curvalue.setValue( ncurbd );
                    }
                }
                // Stores the same CurrencyValue object back, which may be null if none was set.
                setValue(curvalue);
                break;
                
            default:
                // Every other tag, such as ULONG, ENUM or CHAR, throws this ARException and the
                // value is left unchanged.
                throw new ARException(2, 312);
    
        }
    }

    public int compareTo(Value v) {
        return 0;
    }

	@Override
	public Assignment.AssignType getAssignType() {
		// Marks this object as a literal value when it is used as an Assignment.
		return Assignment.AssignType.Value;
	}

	@Override
	public void setEvaluatedKeyword(Keyword keyword) {
		// Stores the keyword apart from _value, so the tag, the stored object and the rendered
		// text do not change.
		_keyWord = keyword;
	}

	@Override
	public Keyword getEvaluatedKeyword() {
		return _keyWord;
	}
}
