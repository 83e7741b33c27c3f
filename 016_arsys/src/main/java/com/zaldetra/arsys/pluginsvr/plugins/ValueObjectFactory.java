/*
 * Converts between the API's Value objects and the RPC-level ArValueStruct, in both directions,
 * and applies the same conversion to whole property lists. setValueObject switches on the Value's
 * integer data-type code to choose the struct payload, and getValueObject switches on the struct's
 * dataType field to rebuild a Value. Attachment content is deflated on the way out and inflated on
 * the way in. Those two steps use one compressor and one decompressor held in static fields and
 * shared by all callers. getPropList and setPropList walk their lists and hand each element to
 * these two methods.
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
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

public class ValueObjectFactory
{
    /**
     * This method is used to put the value in right format in ArValueStruct
     * depending upon the ARValueStruct.dataType(value.getDataType().toInt())
     *
     * @param dummy unused parameter
     * @param value is the object of type Value
     * @return the filled ArValueStruct
     */
    public static ArValueStruct setValueObject(int dummy, Value value, String mode) throws ARException
    {
        // The int argument is dropped, so this overload gives the same result as the two-argument
        // form.
        return setValueObject(value , mode);
    }

    /**
     * A single instance serves every thread, so each setInput/deflate pair must run inside one
     * synchronized block on this object. Otherwise one thread could compress another thread's
     * input.
     */
    private static ARCompressor compresser = new ARCompressor();
    private static ARDecompressor decompresser = new ARDecompressor();
    public static ArValueStruct setValueObject(Value value, String mode) throws ARException
   {
       // A missing Value becomes an empty struct rather than null, so callers always get an object
       // to send.
       if(value == null)
            return new ArValueStruct();

       Object obj = null;
       int datatype = value.getDataType().toInt();
       obj = value.getValue();
       // For the listed codes a Value with no payload is sent with its code rewritten to 0. Codes
       // not listed keep their code and reach the switch below with a null payload.
       if( obj == null )
       {

           // types without a value are sent as the null data type
           switch(datatype)
           {
            	case 4 :
            	case 5 :
            	case 6 :
            	case 7 :
            	case 8 :
            	case 9 :
            	case 10 :
            	case 11 :
            	case 12 :
            	case 13 :
            	case 14 :
            	case 40 :
            	case 41 :
            	case 42 :
            	case 43 :
                    datatype = 0;	
                	break;
 	           default:
 		           break;
           }
       }
       ArValueStruct valueStruct = null;
       switch(datatype)
       {
            case 1:
            	// Reads the payload again through value.getValue() and turns the Keyword into its
            	// int form.
            	valueStruct = new ArValueStruct(datatype, ((Integer) ((Keyword) value.getValue()).toInt()));
            	break;
            case 4:
                valueStruct = new ArValueStruct(datatype, obj);
                break;
            case 13:
                valueStruct = new ArValueStruct(datatype, (Integer) (((DateInfo)obj).getValue()));
                break;
            case 14:
                valueStruct = new ArValueStruct(datatype, Integer.valueOf((int)((Time) obj).getValue()));
                break;
            case 9:
            	valueStruct = new ArValueStruct(datatype, ApiToRpcMapping.getInstance().toRpcArByteList((ByteListValue) obj));
                break;
            case 8:
            case 40:
                // Codes 8 and 40 both carry a Long that StringByteUtil.longToULong folds into an
                // int for the struct. getValueObject widens it back with intToULong.
                valueStruct = new ArValueStruct(datatype, Integer.valueOf(StringByteUtil.longToULong(((Long) obj).longValue())));
                break;
            case 41:
                valueStruct = new ArValueStruct(datatype, ApiToRpcMapping.getInstance().toRpcArCoordList((List) obj));
                break;
            case 10: 
            	valueStruct = new ArValueStruct(datatype, ConversionUtil.getStringValue((BigDecimal) obj));
                break;
            case 5:
            	// Diary payloads can take three forms. A DiaryListValue sends only its appended
            	// text when that is set, and otherwise sends its whole encoded list. A plain
            	// String is sent as-is. Any other object is sent as an empty string.
            	if(obj instanceof DiaryListValue)
            	{
            		if(((DiaryListValue)obj).getAppendedText()!=null)
            			valueStruct = new ArValueStruct(datatype,((DiaryListValue)obj).getAppendedText());
            		else
            			valueStruct = new ArValueStruct(datatype,((DiaryListValue)obj).encode());
            	}
            	else if(obj instanceof String )
            		valueStruct = new ArValueStruct(datatype, obj);
            	else
            		valueStruct = new ArValueStruct(datatype,"");
                break;
            case 7:
                // The Timestamp's long value is narrowed to int for ArTimestamp, so only its low
                // 32 bits are kept.
                ArTimestamp arTimestamp = new ArTimestamp((int) ((Timestamp) obj).getValue());
                valueStruct = new ArValueStruct(datatype, arTimestamp);
            	break;
            case 6:
            	// Any Number is accepted here and truncated to its int value.
            	valueStruct = new ArValueStruct(datatype, ((Number) value.getValue()).intValue());
                break;
             case 12: 
            	 valueStruct = new ArValueStruct(datatype, ApiToRpcMapping.getInstance().toRpcArCurrencyStruct((CurrencyValue) obj));
                 break;
            case 11:
            	AttachmentValue av = (AttachmentValue) obj;
            	// Null content is sent as a zero-length buffer, and in that case the Value's
            	// compressed size is left unchanged.
            	byte[] unCompData = av.getContent();
            	byte[] compData = new byte[0];
            	if(unCompData != null) {
                	synchronized (compresser) {
                		compresser.setInput(unCompData);
                		compData = compresser.deflate();
                	}
                	// Writes the compressed length back onto the caller's AttachmentValue, which
                	// the struct below then reads.
                	av.setCompressedSize(compData.length);
            	}
            	ArLocStruct8 locStruct = new ArLocStruct8(av.getLocationType(),new ArBufStruct8(compData));
            	
            	// TODO: should be able to get rid of the 'magic' number 49 constant 
            	return new ArValueStruct(49, new ArAttachStruct8(av.getName(), (int)av.getOriginalSize(), (int)av.getCompressedSize(), locStruct));
            default:
                // Any other code, including 2, 3, 42 and 43, sends the raw payload object
                // unchanged.
                valueStruct = new ArValueStruct(datatype, obj);
                break;
        }
        
        return valueStruct;
    }

    /**
     * Factory method to create Value object from ArValueStruct
     *
     * @param dummy unused parameter
     * @param valueStruct ArValueStruct object type
     * @return Value object
     */
    public static Value getValueObject(int dummy, ArValueStruct valueStruct, String encoding) throws ARException
    {
    	// The int and String arguments are both ignored.
    	return getValueObject(valueStruct);
    }
    
    public static Value getValueObject(ArValueStruct valueStruct) throws ARException
    {	
        // A null struct decodes to an empty Value, mirroring the empty struct that setValueObject
        // builds for a null Value.
        if(valueStruct == null)
            return new Value();
        Value value = null;
        
        switch(valueStruct.dataType)
        {
            case 0:
                value = new Value();
                break;
            case 4:
            // Codes 42 and 43 are read from charVal, just like code 4.
            case 42: 
            case 43 :
                value = new Value(valueStruct.charVal);
                break;
            case 13:
                value = new Value(new DateInfo(valueStruct.dateVal));
                break;
            case 14:
                value = new Value(new Time(valueStruct.timeOfDayVal));
                break;
            case 9:
                // The rebuilt ByteListValue is always tagged 41, whatever type the struct's byte
                // list carried.
                value = new Value(new ByteListValue(41, valueStruct.byteListVal.getBytes()));
                break;
            case 40: 
            	value = new Value(intToULong(valueStruct.ulongVal));
                break;
            case 10: 
            	value = new Value(new BigDecimal(valueStruct.decimalVal));
                break;
            case 41:
                value = new Value(ApiToRpcMapping.getInstance().fromRpcArCoordList(valueStruct.coordListVal));
                break;
            case 5  :
            {
                // If the diary text cannot be decoded as a list, it is kept as a raw string typed
                // DIARY, so malformed text does not fail the call.
                try
                {
                    DiaryListValue dv = DiaryListValue.decode(valueStruct.diaryVal);
                    value = new Value(dv);
                }
                catch ( ARException e ) 
                {
                    value = new Value(valueStruct.diaryVal, DataType.DIARY);
                }
                break;
            }
            case 6:
            	value = new Value(new Integer(valueStruct.enumVal), DataType.toDataType(6));
            	break;
            case 2:
                value = new Value(valueStruct.intVal);
                break;
            case 3:
                value = new Value(valueStruct.realVal);
                break;
            case 1:
                value = new Value(valueStruct.keyNum);
                break;
            case 8:
                value = new Value(intToULong(valueStruct.maskVal));
                break;
            case 12: 
            	value = new Value(ApiToRpcMapping.getInstance().fromRpcArCurrencyStructToCurrencyInfo(valueStruct.currencyVal));
                break;                
            case 7:
                value = new Value(new Timestamp(valueStruct.timeVal.getValue()));
            	break;
            case 49 :
            {
                ArAttachStruct8 attStruct = valueStruct.attachVal8;
                
                // When attachVal8 is null no Value is built, and this method returns null for code
                // 49. Content decoded here is wrapped as ArAttachmentInfo instead of being
                // inflated, unlike code 11.
                if ( attStruct != null ) 
                	value = new Value(new ArAttachmentInfo(attStruct.getName(), attStruct.getOrigSize(), attStruct.getCompSize(), attStruct.getLoc().buf.getBuffer(),ArAttachmentInfo.UNCOMPRESS));
            }
                break;
            case 11:
            {
            	try
            	{
            		byte[] compData = valueStruct.attachVal.getLoc().buf.getBuffer();
            		byte[] unCompData;
            		// Holds the shared decompressor lock across setInput and inflate so concurrent
            		// decodes cannot swap inputs.
            		synchronized (decompresser) {
            			decompresser.setInput(compData);
            			unCompData = decompresser.inflate();
            		}
            		// Sizes are copied from the struct rather than measured from the inflated
            		// bytes.
            		AttachmentValue av = new AttachmentValue(valueStruct.attachVal.getName(), unCompData);
            		av.setCompressedSize(valueStruct.attachVal.getCompSize());
            		av.setOriginalSize(valueStruct.attachVal.getOrigSize());
            		
            		value = new Value(av);
            	}
            	catch (DataFormatException e)
				{
            		// Corrupt compressed data surfaces as an ARException, so callers only need to
            		// handle the declared exception type.
            		throw new ARException(2, 160, e.getMessage());
				}	
            }
                break;
               
            default:
                // Codes not listed fail with an unchecked exception, not ARException.
                throw new IllegalArgumentException("datatype not supported by Value");

        }
        return value;
    }

    /**
     * Masking after widening drops the sign extension, so for example -1 becomes 4294967295.
     */
    public static long intToULong(int i)
    {
        return i & 0xFFFFFFFFL;
    }

    /**
     * The int cast keeps the low 32 bits, so for example 4294967295 becomes -1 and 4294967296
     * becomes 0.
     */
    public static int uLongToInt(long l)
    {
        return (int)(l & 0xFFFFFFFF);
    }
    
    public static PropInfo[] getPropList(ArPropList arProp) throws ARException
    {
    	// A null list maps to null, not to an empty array.
    	if( arProp == null )
    		return null;
    	// The result has one slot per entry, in input order, with each property tag paired with
    	// its decoded value.
    	PropInfo[] propInfo = new PropInfo[arProp.value.length];
    	
    	for(int i=0; i < arProp.value.length;i++ )
    	{
    		Value value = getValueObject(arProp.value[i].value);
    		propInfo[i] = new PropInfo(arProp.value[i].prop, value);
    	}
    	
    	return propInfo;
    	
    }

    public static ArPropList setPropList(PropInfo[] propInfoList) throws ARException
    {
    	if(propInfoList == null)
    		return null;
    	
    	List<ArPropStruct> propStructList = new ArrayList<ArPropStruct>();

    			
        for(int i = 0; i < propInfoList.length; i++)
        {
        	// Null entries are skipped, so the RPC list can be shorter than the input. With input
        	// {a, null, b} it holds two entries.
        	if(propInfoList[i] != null)
        	{
            	// Passes a null mode, which setValueObject does not read.
            	ArValueStruct valueStruct = ValueObjectFactory.setValueObject(propInfoList[i].getPropertyValue(),null);
                propStructList.add(new ArPropStruct(propInfoList[i].getPropertyTag(), valueStruct));
        	}
        }
        
        ArPropList propList=new ArPropList(
        		propStructList.toArray(new ArPropStruct[propStructList.size()]));
       
        return propList;

    }   
}
