/*
 * Converts values in both directions between the API Value objects used by plug-ins and the
 * ArValueStruct wire structures, and does the same for property lists by converting each
 * property's value. setValueObject reads the Value's data type code, turns an absent value of most
 * types into type 0, and fills the struct field for that type, deflating attachment content on the
 * way out. getValueObject does the reverse, switching on the struct's type code and inflating
 * attachment content. The compressor and decompressor are static, so all calls share their state,
 * and each use sets its input just before reading the output.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.ByteListValue;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.PropInfo;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.apiconverter.ArAttachmentInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.arcompress.ARCompressor;
import com.zaldetra.arsys.arcompress.ARDecompressor;
import com.zaldetra.arsys.arrpc.ArAttachStruct8;
import com.zaldetra.arsys.arrpc.ArBufStruct8;
import com.zaldetra.arsys.arrpc.ArLocStruct8;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.pluginsvr.converter.ArTypeConverter;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

public class ValueConverter
{
	/**
	 * Shared by every call of the class; see setValueObject and getValueObject for the
	 * input-then-output order each use follows.
	 */
	private static ARCompressor compressor = new ARCompressor();
	private static ARDecompressor decompressor = new ARDecompressor();  

/**
 * apiFipId is not used; the call forwards val and serverVersion to the two-argument form.
 */
public static ArValueStruct setValueObject(int apiFipId, Value val, String serverVersion)
throws ARException
{
    return setValueObject(val, serverVersion);
}

public static ArValueStruct setValueObject(Value val, String serverVersion)
throws ARException
{
	// A null Value gives an empty struct, not null, so callers such as setPropList always get an
	// object to send.
	if (val==null)
		return new ArValueStruct();
	ArValueStruct dv = null;
	int dataType = val.getDataType().toInt();
	Object value = val.getValue();
	// With a null payload, the listed codes become type 0, so the typed cases below, which cast
	// value, are not reached with null for them; codes not listed keep their own type.
	if (value == null)
	{
		// A missing value of these types is sent as a null value
		switch (dataType)
		{
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 40:
		case 41:
		case 42:
		case 43:
			dataType = 0;
		}
	}
   
	switch (dataType)
	{
	case 9: // bytes
		dv = new ArValueStruct(dataType, ArTypeConverter.getInstance()
		        .toArByteList((ByteListValue) value));
		    break;
	case 11: // attachment
		// The content is deflated, and the stored compressed size is set to the deflated length
		// before it is copied into the struct. Null content sends an empty buffer and leaves the
		// stored compressed size as it was.
		AttachmentValue curValue = (AttachmentValue) value;
		byte[] compressed = curValue.getContent();
	    byte[] uncompressed = new byte[0];
	    if (compressed != null)
	    {
	        compressor.setInput(compressed);
	        uncompressed = compressor.deflate();
	        curValue.setCompressedSize(uncompressed.length);
	    }

	    ArLocStruct8 locStruct8 = new ArLocStruct8(curValue
	        .getLocationType(), new ArBufStruct8(uncompressed));
	    // The attachment goes out under code 49 with the version 8 structure rather than code 11,
	    // and both sizes are narrowed to int by cast.
	    dv = new ArValueStruct(
	        49,
	        new ArAttachStruct8(curValue.getName(), (int)curValue.getOriginalSize(), (int)curValue.getCompressedSize(), locStruct8));
		break;
	case 4: // char
		dv = new ArValueStruct(dataType, value);
		break;
	case 12: // currency
	    dv = new ArValueStruct(dataType, ArTypeConverter.getInstance()
	        .toArCurrencyStruct((CurrencyValue) value));
	    break;
	case 13: // date
		dv = new ArValueStruct(dataType, ((DateInfo)value).getValue());
		break;
	case 5: // diary
		// Appended text, when present, is sent instead of encoding the whole diary list; a plain
		// String is sent as is.
		if  (value instanceof DiaryListValue) {
        	if ( ((DiaryListValue)value).getAppendedText() != null) {
                dv = new ArValueStruct(dataType, ((DiaryListValue)value).getAppendedText());
        	}
        	else  {
                dv = new ArValueStruct(dataType, ((DiaryListValue)value).encode());
        	}
        } else if (value instanceof String) {
            dv = new ArValueStruct(dataType, value);
        } else {
  		    // Neither a diary list nor a string
            dv = new ArValueStruct(dataType, "");  // Send empty string
        }
        break;
    case 10: // decimal
      dv = new ArValueStruct(dataType,
          ConversionUtil.getStringValue((BigDecimal) value));
      break;	
	case 8: // bitmask
	case 40: // unsigned long
		dv = new ArValueStruct(dataType, 
		 		StringByteUtil.longToULong(((Long) value).longValue()));
		break;
	case 41: // coordinate list
        dv = new ArValueStruct(dataType,
            ArTypeConverter.getInstance().toArCoordList((List) value));
        break;

	case 6: // enum
		dv = new ArValueStruct(
	        dataType, 
	    ((Number)val.getValue()).intValue());
	  	break;
	  case 7: // timestamp
	    // The cast keeps only the low 32 bits, so a long outside the int range wraps.
	    dv = new ArValueStruct(dataType, new ArTimestamp((int) ((Timestamp) value).getValue()));
	    break;
	case 14: // time of day
		dv = new ArValueStruct(dataType, (int) ((Time) value).getValue());
	  	break;
	case 1: // keyword
		dv = new ArValueStruct(dataType, ((Keyword) val.getValue()).toInt());
		break;
	default:
		dv = new ArValueStruct(dataType,value);
	  	break;
	}
	return dv;
}

public static Value getValueObject(int inferredApiFipId, 
        ArValueStruct ds, 
        String xmlSchemaVersion)
throws ARException
{
    return getValueObject(ds);
}

/**
 * A null struct gives an empty Value; a type code with no case throws IllegalArgumentException
 * rather than ARException.
 */
public static Value getValueObject(ArValueStruct struct) throws ARException 
{
    if (struct == null) {return new Value();}
	Value result = null;
	
	switch (struct.dataType)
	{
		case 10: // decimal
			// A decimal string that BigDecimal cannot parse throws NumberFormatException out of
			// this method.
			result = new Value(new BigDecimal(struct.decimalVal)); // decimal arrives as a string
			break;	
		
		case 8: // bitmask
			// The int mask is read as unsigned, so -1 becomes 4294967295.
			result = new Value(intToULong(struct.maskVal));
			break;
			
		case 49: // attachment with version 8 structure
		{
			ArAttachStruct8 attachVal8 = struct.attachVal8;
			// When attachVal8 is null, result stays null and the method returns null for this
			// type.
			if (attachVal8 != null) {
				result = new Value(new ArAttachmentInfo(attachVal8.getName(), attachVal8.getOrigSize(),
						attachVal8.getCompSize(), attachVal8.getLoc().buf.getBuffer(),
						ArAttachmentInfo.UNCOMPRESS));
			}
			break;
		}
			
		case 41: // coordinate list
		    result = new Value( (ArTypeConverter.getInstance()
                    .toCoordinateInfos(struct.coordListVal)));
		    break;
			
		case 40: // unsigned long
		    result = new Value(intToULong(struct.ulongVal));
		    break;
		
		case 0: // null
			result = new Value();
			break;
			
		case 42:
		case 43:
			result = new Value(struct.charVal);
			break;

		case 9: // bytes
			result = new Value(new ByteListValue(41, struct.byteListVal.getBytes()));
			break;
			
		case 11: // attachment
			try {
			    byte[] compressedValue = struct.attachVal.getLoc().buf.getBuffer();
				// The buffer is inflated with the shared decompressor; a DataFormatException from
				// bad data is rethrown as an ARException carrying its message.
				decompressor.setInput(compressedValue);
				byte[] uncompressedValue = decompressor.inflate();
				AttachmentValue av = new AttachmentValue(struct.attachVal.getName(), uncompressedValue);
				av.setCompressedSize(struct.attachVal.getCompSize());
				// The sizes come from the struct as sent, not from the length of the inflated
				// bytes.
				av.setOriginalSize(struct.attachVal.getOrigSize());
				result = new Value(av);
			} catch (DataFormatException e) {
			    throw new ARException(2, 160, e.getMessage());
			}
			break;
		case 4: // char
			result = new Value(struct.charVal);
			break;
		case 12: // currency
		    result = new Value(ArTypeConverter.getInstance().toCurrencyValue(struct.currencyVal));
			break;
		case 13: // date
			result = new Value(new DateInfo(struct.dateVal));
			break;
		case 5: // diary
		    try {
		        // If the diary string cannot be decoded, the raw string is kept and tagged with
		        // the DIARY type, so a bad diary does not fail the whole conversion.
		        result = new Value(DiaryListValue.decode(struct.diaryVal));
		    } catch (ARException e) {
		        // decoding failed, so keep the raw diary string
		        result = new Value(struct.diaryVal, DataType.DIARY);
		    }			
			break;
		case 6: // enum
			result = new Value(Integer.valueOf(struct.enumVal), DataType.toDataType(6));
			break;
		case 2: // integer
			result = new Value(struct.intVal);
			break;
			
		case 3: // real
			result = new Value(struct.realVal);
			break;

		case 1: // keyword
			result = new Value(struct.keyNum);
			break;

		case 7: // timestamp
			result = new Value(new Timestamp(struct.timeVal.getValue()));
			break;

		case 14: // time of day
			result = new Value(new Time(struct.timeOfDayVal));
			break;
			
		default:
			throw new IllegalArgumentException("datatype not supported by Value");
	}
	return result;
}

/**
 * @param intValue - value to convert
 * @return - the unsigned 32-bit value
 */
public static long intToULong(int intValue) {
    long longValue;

    // The mask keeps the low 32 bits without sign extension: -1 gives 4294967295 and 5 gives 5.
    longValue = intValue & 0xFFFFFFFFL;
    return longValue;
}
			
/**
 * @param longValue - value to convert
 * @return - int equivalent
 */
public static int uLongToInt(long longValue) {
    int intValue;

    // The literal 0xFFFFFFFF is the int -1, which widens to the long -1, so the mask keeps every
    // bit and the cast alone keeps the low 32 bits: 4294967295 gives -1.
    intValue = (int) (longValue & 0xFFFFFFFF);
    return intValue;
}


public static PropInfo[] getPropList(ArPropList propList)
throws ARException
{
    // A null list gives null, not an empty array.
    if (propList == null)
        return null;

    PropInfo[] result = new PropInfo[propList.value.length];
    // Entries keep their order, and each value goes through getValueObject, so an ARException from
    // any entry aborts the whole list.
    for(int i=0; i<propList.value.length; i++) {
        Value v = getValueObject(propList.value[i].value);
        result[i] = new PropInfo(propList.value[i].prop, v);
    }
    return result;
}
	
public static ArPropList setPropList(PropInfo[] props)
throws ARException
{
    if (props == null)
        return null;

    List<ArPropStruct> plist = new ArrayList<ArPropStruct>();
    for(int i=0; i<props.length; i++)
	{
    	// Null entries are skipped, so the result can be shorter than props and indexes do not
    	// line up with the input.
    	if (props[i] == null)
    		continue;
        // No server version is passed, and setValueObject hands none on to any type conversion.
        ArValueStruct v = setValueObject(props[i].getPropertyValue(), null);
        plist.add(new ArPropStruct( props[i].getPropertyTag(), v ));
	}
    return new ArPropList( plist.toArray(new ArPropStruct[plist.size()]));
}
}
